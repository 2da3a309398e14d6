package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskStatus;

import java.util.List;

/**
 * Backs every bind and click; getItemCount reads its size, so it must not be null once the adapter
 * is attached.
 */
public class MyFarmServiceTaskChooseFilterStatusAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChooseFilterStatusAdapter.MyViewHouler> {
    public List<ApiTaskStatus.DataDataBean> statuses;
    public Context context;
    public OnChooseListener listener;

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Renders task status records as toggleable filter rows, marking chosen ones with bold
     * highlighted text and a visible check icon. The listener must be supplied through setListener
     * before any tap reaches the click handler. A tap passes the position and the negated stored
     * flag to the listener and changes nothing itself. The row's look follows isChoose only when
     * it is next bound, so the caller must update the record and refresh the adapter for a tap to
     * show.
     */
    public MyFarmServiceTaskChooseFilterStatusAdapter(List<ApiTaskStatus.DataDataBean> statuses, Context context) {
        this.statuses = statuses;
        this.context = context;
    }

    /**
     * Both branches below always run one way or the other, so every holder is fully restyled
     * whatever row it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHouler houler, @SuppressLint("RecyclerView") final int position) {

        TextView nameView = houler.nameView;
        ImageView checkIcon = houler.checkIcon;

        nameView.setText(statuses.get(position).name);

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read when tapped; a status stored as not chosen at position 4
                // produces onChoose(4, true).
                boolean isChoose = statuses.get(position).isChoose;
                listener.onChoose(position, !isChoose);
            }
        });

        if (statuses.get(position).isChoose) {
            nameView.setTextColor(Color.parseColor("#FE7D55"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            nameView.setTextColor(Color.parseColor("#666666"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // GONE rather than INVISIBLE frees the icon's space on unchosen rows.
            checkIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
        return new MyViewHouler(view);
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkIcon;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameView);
            checkIcon = itemView.findViewById(R.id.iocn_check);
        }

    }

    /**
     * The flag passed in is the wanted state, so a caller can store it directly.
     */
    public interface OnChooseListener {
        public void onChoose(int position, boolean isChoose);
    }

}
