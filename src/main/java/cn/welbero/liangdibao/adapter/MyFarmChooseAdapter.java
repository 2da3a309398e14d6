/*
 * Lists choosable names. Items marked isChoose are drawn orange and bold with a check icon; the
 * rest are grey and regular with the icon hidden. A tap does not change the item: it passes the
 * position and the opposite of the item's isChoose to the listener. The listener must update the
 * item and refresh the list before the new look shows.
 */
package cn.welbero.liangdibao.adapter;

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
import cn.welbero.liangdibao.util.ApiMyFarmChoose;

import java.util.List;

public class MyFarmChooseAdapter extends RecyclerView.Adapter<MyFarmChooseAdapter.MyViewHouler> {


    public Context context;
    public List<ApiMyFarmChoose> items;
    /**
     * Must be set with setListener before any name is tapped, because the click handler calls it
     * directly.
     */
    public OnItemChooseListener listener;

    public MyFarmChooseAdapter(List<ApiMyFarmChoose> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_farm_choose_place, parent,false);
        return new MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        TextView nameText = holder.nameText;
        ImageView checkIcon = holder.checkIcon;
        nameText.setText(items.get(position).name);
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when this row was bound, and the second argument
                // is the requested new value.
                listener.onItemChoose(position,!items.get(position).isChoose);
            }
        });
        // Both branches set colour, weight and icon visibility, so a recycled row keeps nothing
        // from the item it showed before.
        if(items.get(position).isChoose){
            nameText.setTextColor(Color.parseColor("#FE7D55"));
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            checkIcon.setVisibility(View.VISIBLE);
        }else{
            nameText.setTextColor(Color.parseColor("#666666"));
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            checkIcon.setVisibility(View.GONE);
        }
    }

    public class MyViewHouler extends RecyclerView.ViewHolder{
        public TextView nameText;
        public ImageView checkIcon;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameText);
            checkIcon = itemView.findViewById(R.id.checkIcon);
        }
    }

    public interface OnItemChooseListener {
        void onItemChoose(int position,boolean isChosen);
    }

    public void setListener(MyFarmChooseAdapter.OnItemChooseListener listener) {
        this.listener = listener;
    }
    
}
