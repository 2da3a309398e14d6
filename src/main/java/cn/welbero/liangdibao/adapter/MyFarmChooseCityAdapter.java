/*
 * Lists places by pName and colours the ones marked isSelect orange, the rest grey. A tap only
 * reports the row's bound position to OnCityClickListener. The adapter never changes isSelect
 * itself, so the listener must update the items and refresh the list for the highlight to move.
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
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;

import java.util.List;

public class MyFarmChooseCityAdapter extends RecyclerView.Adapter<MyFarmChooseCityAdapter.MyViewHouler> {


    public Context context;
    public List<ApiFarmPlaceArea> items;
    /**
     * Must be set with setListener before any name is tapped, because the click handler calls it
     * directly.
     */
    public MyFarmChooseCityAdapter.OnCityClickListener listener;

    public MyFarmChooseCityAdapter(List<ApiFarmPlaceArea> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MyFarmChooseCityAdapter.MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_farm_choose_place, parent,false);
        return new MyFarmChooseCityAdapter.MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyFarmChooseCityAdapter.MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        TextView nameText = holder.nameText;
        ImageView checkIcon = holder.checkIcon;
        nameText.setText(items.get(position).pName);
        // Both branches set the colour, so a recycled row never keeps a highlight from another
        // place.
        if(items.get(position).isSelect){
            nameText.setTextColor(Color.parseColor("#FE7D55"));
        }else{
            nameText.setTextColor(Color.parseColor("#666666"));
        }
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the position captured at bind time; the listener looks up the item
                // itself.
                listener.onCityClick(position);
            }
        });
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

    public void setListener(MyFarmChooseCityAdapter.OnCityClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called when a row's name is tapped, with that row's position.
     */
    public interface OnCityClickListener{
        void onCityClick(int position);
    }

}
