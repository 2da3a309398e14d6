/*
 * Shows a list of places for star map analysis, one name per row, and reports taps back to the
 * host. The host passes the list at construction and must call setListener before the first tap,
 * since a tap goes straight to listener. Each row's text colour comes from the place's isSelect
 * flag. The adapter never edits the list, so after changing a flag the host has to notify the
 * adapter before the colour changes.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiStarMapPlaceArea;

import java.util.List;

/**
 * 用于星图分析的选择地区的Adapter
 * */
public class MyStarMapChoosePlaceAdapter extends RecyclerView.Adapter<MyStarMapChoosePlaceAdapter.MyViewHouler> {

    /**
     * Backing list, held by reference. getItemCount and every bind read it directly, so the host's
     * changes show after a notify call.
     */
    public List<ApiStarMapPlaceArea> places;
    public Context context;
    public ItemClickListener listener;

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public MyStarMapChoosePlaceAdapter(List<ApiStarMapPlaceArea> places,Context context){
        this.places = places;
        this.context = context;
    }

    @NonNull
    @Override
    public MyStarMapChoosePlaceAdapter.MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_place,parent,false);
        return new MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyStarMapChoosePlaceAdapter.MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        TextView tv = holder.nameView;
        ImageView iv = holder.iconView;
        tv.setText(places.get(position).pName);
        // Both branches set a colour because rows are recycled. For example, a row that last
        // showed a selected place would otherwise stay orange when it is rebound to an unselected
        // one.
        if(places.get(position).isSelect){
            tv.setTextColor(Color.parseColor("#FE7D55"));
        }else{
            tv.setTextColor(Color.parseColor("#666666"));
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
