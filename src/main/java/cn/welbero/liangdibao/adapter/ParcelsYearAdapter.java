/*
 * Lists selectable entries by name, colouring chosen ones orange and the rest black, and passes
 * taps on a name to the host. Selection lives in each item's isChoose flag, which is never changed
 * here. After a tap, the host updates the flags and notifies the adapter.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;

import java.util.List;

public class ParcelsYearAdapter extends RecyclerView.Adapter<ParcelsYearAdapter.AdDetailViewHoulder> {

    public List<ApiMyFarmChoose> items;
    public Context context;
    public ItemClickListener listener;

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public ParcelsYearAdapter(List<ApiMyFarmChoose> items,Context context){
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public AdDetailViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_parcels_year,parent,false);
        return new AdDetailViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdDetailViewHoulder holder, int position) {

        holder.nameView.setText(items.get(position).name);
        if(items.get(position).isChoose){
            // Context.getColor needs API level 23 or later. The else branch is needed because rows
            // are recycled and would otherwise keep the orange of a previously chosen item.
            holder.nameView.setTextColor(context.getColor(R.color.orange));
        }else{
            holder.nameView.setTextColor(context.getColor(cn.welbero.liangdibao.R.color.black));
        }

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener must be set through setListener before this runs. The position reported
                // is the one from this bind.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AdDetailViewHoulder extends RecyclerView.ViewHolder {

        public TextView nameView;


        public AdDetailViewHoulder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);

        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
