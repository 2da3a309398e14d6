/*
 * Lists farm groups by name and passes the position of a tapped row to the listener set through
 * setListener.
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
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import java.util.List;

public class MassifGroupAdapter extends RecyclerView.Adapter<MassifGroupAdapter.MassifGroupViewHoulder> {

    /**
     * Kept by reference from the constructor. getItemCount and each bind read it directly.
     */
    private List<ApiGetFarmGroupList.DataBean> dataList;

    private Context context;

    public MassifGroupAdapter(Context context, List<ApiGetFarmGroupList.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull MassifGroupViewHoulder holder, int position) {
        holder.nameView.setText(dataList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws if no listener was set. The position is the one captured at bind time, so
                // the caller looks up the group in its own list by that index.
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public MassifGroupViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_massif_group, parent, false);
        return new MassifGroupViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnGroupClickListener {
        void onItemClick(int position);
    }

    /**
     * Only one listener is kept; each setListener call replaces it. The whole row, not just the
     * name, is clickable.
     */
    private OnGroupClickListener listener;

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public class MassifGroupViewHoulder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public MassifGroupViewHoulder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.adapter_massif_group_name);
        }
    }
}
