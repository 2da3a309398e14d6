/*
 * Lists farm groups by name. Each row has edit and delete areas, and taps on them go to the
 * OnGroupActionListener with the row's adapter position. The adapter keeps no state beyond the
 * list and the listener, so the groups list is changed only outside this class.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHoulder>{

    public List<ApiGetFarmGroupList.DataBean> groups;
    public Context context;
    public OnGroupActionListener listener;

    /**
     * Holds the given list itself; binding and getItemCount read it directly, so changes to it
     * show after the caller notifies the adapter.
     */
    public GroupAdapter(List<ApiGetFarmGroupList.DataBean> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setListener(OnGroupActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHoulder holder, int position) {
        holder.nameText.setText(groups.get(position).getName());
        String color = ""+groups.get(position).getColor();
        // The listener must be set before a row is tapped, because the handler calls it without a
        // null check. The position passed on is the one captured at bind time.
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditClick(position);
            }
        });
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });
    }

    @NonNull
    @Override
    public GroupViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("ResourceType") View view = LayoutInflater.from(context).inflate(R.layout.item_group,parent,false);
        return new GroupViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class GroupViewHoulder extends RecyclerView.ViewHolder {

        public ConstraintLayout editLayout,deleteLayout;
        public TextView nameText;
        public GroupViewHoulder(@NonNull View itemView) {
            super(itemView);
            editLayout =itemView.findViewById(R.id.edit);
            deleteLayout =itemView.findViewById(R.id.delete);
            nameText =itemView.findViewById(R.id.name);
        }
    }

    /**
     * Positions index into groups, so a receiver can find the tapped group with
     * groups.get(position).
     */
    public interface OnGroupActionListener{
        void onEditClick(int position);
        void onDeleteClick(int position);
    }
}
