/*
 * Shows machine-type names as a checklist. A chosen item gets orange bold text and a visible check
 * image, and an unchosen one gets grey normal text with the check image gone. A tap never edits
 * the item: it passes the position and the opposite of its current isChoose to the listener. The
 * owner must update the item and rebind before the row's look changes.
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
import cn.welbero.liangdibao.util.ApiMachineType;

import java.util.List;

public class MyFarmServiceMachineTypeAdapter extends RecyclerView.Adapter<MyFarmServiceMachineTypeAdapter.MyViewHouler> {

    public Context context;
    public List<ApiMachineType.DataDataBean> items;

    public MyFarmServiceMachineTypeAdapter(List<ApiMachineType.DataDataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") final int position) {
        TextView nameText = holder.nameText;
        ImageView checkImage = holder.checkImage;
        nameText.setText(items.get(position).name);

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be set before the first tap. position is the value captured when
                // this row was bound.
                listener.onItemCheck(position, !items.get(position).isChoose);
            }
        });
        // Both branches set color, typeface and visibility because a recycled holder would
        // otherwise keep the previous row's styling.
        if (items.get(position).isChoose) {

            nameText.setTextColor(Color.parseColor("#FE7D55"));
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            checkImage.setVisibility(View.VISIBLE);
        }
        else {
            nameText.setTextColor(Color.parseColor("#666666"));
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            checkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_right_date_filter, parent, false);
        return new MyViewHouler(view);
    }

    public class MyViewHouler extends RecyclerView.ViewHolder{
        public TextView nameText;
        public ImageView checkImage;
        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.y_right_date_item_Text);
            checkImage = itemView.findViewById(R.id.y_right_check_map);
        }
    }

    public interface MachineTypeCheckListener {
        void onItemCheck(int position, boolean isChoose);
    }

    public MachineTypeCheckListener listener;

    public void setListener(MachineTypeCheckListener listener) {
        this.listener = listener;
    }
}
