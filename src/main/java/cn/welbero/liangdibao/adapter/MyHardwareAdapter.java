/*
 * Shows a user's hardware entries as cards with name and mac. The selection state for each card is
 * kept in selectionMap, keyed by position. A selected card shows the check icon with edit and
 * delete buttons and hides its select button, and an unselected card does the reverse. Tapping
 * select first reports the position through getItem, then marks that position alone as selected
 * and refreshes every card. There is no constructor, so context, items, selectionMap and listener
 * are public fields that must be set before binding or any tap.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetUserHardwareList;

import java.util.List;
import java.util.Map;

public class MyHardwareAdapter extends RecyclerView.Adapter<MyHardwareAdapter.MyHardwareViewHoulder> {
    public Context context;
    public List<ApiGetUserHardwareList.DataBean> items;
    /**
     * Must hold an entry for every index from 0 to items.size() - 1 before binding, because each
     * value is unboxed into a boolean.
     */
    public Map<Integer, Boolean> selectionMap;
    public HardwareListener listener;

    @NonNull
    @Override
    public MyHardwareViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hardware_card, parent, false);
        return new MyHardwareViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHardwareViewHoulder holder, final int position) {

        // The plain name is set first and then replaced when both type and sn are non-empty. For
        // example, name "Pump", type "T1" and sn "0042" give "Pump(T1,0042)". getType and getSn
        // must not return null, since equals is called on them.
        holder.nameView.setText(items.get(position).getName());
        holder.macView.setText(items.get(position).getMac());
        //显示型号与SN信息
        if(!items.get(position).getType().equals("") && !items.get(position).getSn().equals("")) {
            holder.nameView.setText(items.get(position).getName() + "(" + items.get(position).getType() + "," + items.get(position).getSn() +")");
        }

        boolean isSelected = selectionMap.get(position);
        if (isSelected) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.GONE);
            holder.editView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.VISIBLE);
            holder.editView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
        }



        holder.selectView.setOnClickListener((view) -> {
            // The listener is told before the map changes, so during getItem selectionMap still
            // shows the previous selection.
            listener.getItem(position);


            //取消原选中的设备，并选中该设备
            for (int i = 0; i < items.size(); i++) {
                if (i == position) {
                    selectionMap.put(position, true);
                } else {
                    selectionMap.put(i, false);
                }

            }
            // A full refresh is needed because the previously selected card is not tracked by
            // index and must be rebound to hide its edit and delete buttons.
            notifyDataSetChanged();
        });


        // Edit and delete can only be tapped on the selected card, since they are GONE on every
        // other card. Positions are the ones captured at bind time.
        holder.editView.setOnClickListener((v) -> {
            listener.onEditClick(position);
        });

        holder.deleteView.setOnClickListener((v) -> {
            listener.onDeleteClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyHardwareViewHoulder extends RecyclerView.ViewHolder {
        public TextView nameView, macView, editView, deleteView, selectView;
        public ImageView checkIcon;

        public MyHardwareViewHoulder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.hardwareName);
            macView = itemView.findViewById(R.id.hardwareMac);
            checkIcon = itemView.findViewById(R.id.selectIcon);
            selectView = itemView.findViewById(R.id.btSelect);
            editView = itemView.findViewById(R.id.editBtn);
            deleteView = itemView.findViewById(R.id.deleteBtn);
        }
    }

    public interface HardwareListener {
        void onEditClick(int position);
        void onDeleteClick(int position);
        void getItem(int position);

    }
}
