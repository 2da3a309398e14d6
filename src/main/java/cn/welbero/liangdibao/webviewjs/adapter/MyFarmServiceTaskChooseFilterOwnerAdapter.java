/*
 * Shows owner records as filter rows that toggle on tap, drawing chosen owners bold in the
 * highlight colour with the check icon shown. The list and context come through the constructor,
 * and the listener through setListener, which must happen before a row is tapped. Taps only report
 * the position and the flipped flag. Nothing here writes isChoose, so a row changes state only
 * after the caller updates the record and the adapter rebinds it.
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
import cn.welbero.liangdibao.util.ApiTaskMapOwner;

import java.util.List;

public class MyFarmServiceTaskChooseFilterOwnerAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChooseFilterOwnerAdapter.MyViewHouler> {
    public List<ApiTaskMapOwner.DataDataBean> owners;
    public Context context;
    public OnChooseListener listener;

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public MyFarmServiceTaskChooseFilterOwnerAdapter(List<ApiTaskMapOwner.DataDataBean> owners, Context context) {
        this.owners = owners;
        this.context = context;
    }

    /**
     * Styling is rebuilt from the record on each bind, so recycled holders cannot carry over
     * another row's chosen look.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHouler houler, @SuppressLint("RecyclerView") final int position) {

        TextView nameView = houler.nameView;
        ImageView checkIcon = houler.checkIcon;

        // name is passed through toString before display; a null name here would throw rather than
        // show empty text.
        nameView.setText(owners.get(position).name.toString());

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a row at position 0 stored as chosen, a tap calls onChoose(0, false).
                boolean isChoose = owners.get(position).isChoose;
                listener.onChoose(position, !isChoose);
            }
        });

        if (owners.get(position).isChoose) {
            nameView.setTextColor(Color.parseColor("#FE7D55"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            nameView.setTextColor(Color.parseColor("#666666"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // GONE collapses the icon so unchosen rows take no room for it.
            checkIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
        return new MyViewHouler(view);
    }

    /**
     * owners must be non-null while attached; an empty list simply shows no rows.
     */
    @Override
    public int getItemCount() {
        return owners.size();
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

    public interface OnChooseListener {
        public void onChoose(int position, boolean isChoose);
    }

}
