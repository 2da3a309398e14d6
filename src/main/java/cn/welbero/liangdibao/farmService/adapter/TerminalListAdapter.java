/*
 * Lists terminals in a RecyclerView, showing each entry's name and sn, with a detail action and a
 * delete action on every row. Both actions call the OnItemActionListener set through setListener
 * with the row's bound position. The adapter never changes dataList itself, so after a delete the
 * caller has to update the list and notify the adapter.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTerminalListData;

import java.util.List;

public class TerminalListAdapter extends RecyclerView.Adapter<TerminalListAdapter.MemberListViewHoulder> {

    /**
     * Held by reference; getItemCount and each bind read it directly.
     */
    public List<ApiTerminalListData.DataDataBean> dataList;
    /**
     * Both button handlers call it directly, so setListener has to be called before the user can
     * tap detail or delete.
     */
    public OnItemActionListener listener;
    public Context context;


    public TerminalListAdapter(Context context,List<ApiTerminalListData.DataDataBean> dataList) {
        this.dataList = dataList;

        this.context = context;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        holder.nameView.setText(dataList.get(position).name);
        holder.snView.setText(dataList.get(position).sn);

        // Handlers are reassigned on each bind so a recycled holder reports its current position.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the position; removing the entry and refreshing the list are left
                // to the listener.
                listener.delete(position);
            }
        });
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view1 = LayoutInflater.from(context).inflate(R.layout.list_item_terminal, parent, false);
        return new MemberListViewHoulder(view1);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public TextView snView;

        public TextView detailButton;
        public TextView deleteButton;

        /**
         * Binds only touch nameView, snView, detailButton and deleteButton, which are found here
         * once per inflated row.
         */
        public MemberListViewHoulder(@NonNull View view){
            super(view);


            ImageView icon = view.findViewById(R.id.icon);
            TextView nameTag = view.findViewById(R.id.terminal_name_tag);
            nameView = view.findViewById(R.id.terminal_name);
            snView = view.findViewById(R.id.terminal_sn);
            TextView batteryTag = view.findViewById(R.id.battery_tag);
            TextView battery = view.findViewById(R.id.terminal_battery);
            TextView signalTag = view.findViewById(R.id.terminal_signal_tag);
            TextView signal = view.findViewById(R.id.terminal_signal);
            TextView edit = view.findViewById(R.id.item_edit);
            detailButton = view.findViewById(R.id.item_detail);
            deleteButton = view.findViewById(R.id.item_delete);
            LinearLayout linearLayout = view.findViewById(R.id.item_detail_1);

        }
    }

    /**
     * Both methods receive the adapter position of the row whose button was tapped.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);
        void delete(int position);
    }

}
