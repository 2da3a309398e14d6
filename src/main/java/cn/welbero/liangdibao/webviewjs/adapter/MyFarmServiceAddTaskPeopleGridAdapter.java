/*
 * Lists ApiTaskMember items as name-only grid cells using the shared machine grid layout.
 * onCreateViewHolder inflates item_my_farm_service_add_task_machine_grid, the holder caches
 * name_view_2, and onBindViewHolder writes the item's name there. The list and context come from
 * the constructor and are kept as references, so the caller's later changes to that list show only
 * after it notifies the adapter.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import cn.welbero.liangdibao.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiTaskMember;

import java.util.List;

public class MyFarmServiceAddTaskPeopleGridAdapter extends RecyclerView.Adapter<MyFarmServiceAddTaskPeopleGridAdapter.MyViewHouler> {

    public List<ApiTaskMember.DataDataBean> items;
    public Context context;
    public MyFarmServiceAddTaskPeopleGridAdapter(List<ApiTaskMember.DataDataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        // Only the member's name is shown, and cells get no click handling here.
        holder.nameView.setText(items.get(position).name);
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The machine and materiel grid adapters use this same layout, so a change to it affects
        // them too.
        View viewItem = LayoutInflater.from(context).inflate(R.layout.item_my_farm_service_add_task_machine_grid, parent, false);
        return new MyViewHouler(viewItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class MyViewHouler extends RecyclerView.ViewHolder {

        public TextView nameView;
        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_view_2);
            LinearLayout layout = itemView.findViewById(R.id.ll_choose);
        }
    }
}
