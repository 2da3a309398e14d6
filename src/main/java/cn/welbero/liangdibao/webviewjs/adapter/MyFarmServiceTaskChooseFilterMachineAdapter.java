/*
 * Lists machine records as tappable filter rows, with chosen rows drawn in a bold highlight colour
 * and a visible check icon. The constructor takes the list and context, and setListener must be
 * called before any tap because the click handler calls the listener directly. A tap sends the row
 * position and the inverted choice flag to the listener. The adapter only reads isChoose, so the
 * highlight changes only after the caller updates the record and the row is bound again.
 */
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
import cn.welbero.liangdibao.util.ApiTaskMachine;

import java.util.List;

public class MyFarmServiceTaskChooseFilterMachineAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChooseFilterMachineAdapter.MyViewHouler> {
    public List<ApiTaskMachine.DataDataBean> machines;
    public Context context;
    public OnChooseListener listener;

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public MyFarmServiceTaskChooseFilterMachineAdapter(List<ApiTaskMachine.DataDataBean> machines, Context context) {
        this.machines = machines;
        this.context = context;
    }

    /**
     * Both the chosen and unchosen styling are set on every bind, because a recycled holder would
     * otherwise keep the look of the row it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHouler houler, @SuppressLint("RecyclerView") final int position) {

        TextView nameView = houler.nameView;
        ImageView checkIcon = houler.checkIcon;

        nameView.setText(machines.get(position).name);

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at tap time, not bind time. A record marked chosen after
                // binding therefore yields onChoose(position, false).
                boolean isChoose = machines.get(position).isChoose;
                listener.onChoose(position, !isChoose);
            }
        });

        if (machines.get(position).isChoose) {
            nameView.setTextColor(Color.parseColor("#FE7D55"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            nameView.setTextColor(Color.parseColor("#666666"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // GONE removes the icon from layout, so unchosen rows reserve no space for it.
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
        return machines.size();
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
     * position is the adapter index captured at the last bind; isChoose is the requested state,
     * the inverse of the stored flag.
     */
    public interface OnChooseListener {
        public void onChoose(int position, boolean isChoose);
    }

}
