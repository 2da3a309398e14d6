/*
 * Builds each row from a hardware entry's name, sn and mac and sends delete taps to a
 * HardwareNewListener by position. The constructor takes the context and list and fills checkedMap
 * once from each item's is_select. setListener must be called before any delete tap.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each row shows the name, the model (kept as sn) and the phone (kept as mac) of an entry of MyHardwareActivity's
 * dialog, with a delete action. The selection icon is always
 * hidden.
 */
public class MyHardwareNewAdapter extends RecyclerView.Adapter<MyHardwareNewAdapter.MyHardwareNewViewHoulder> {

    public Context context;
    /**
     * Held by reference and read on each bind and by getItemCount.
     */
    public List<ApiGetUserHardwareList.DataBean> items;

    public HardwareNewListener listener;

    /**
     * Keys are list positions at construction time. Later changes to items do not update it.
     */
    public  Map<Integer, Boolean> checkedMap = new HashMap<>();

    public MyHardwareNewAdapter(Context context, List<ApiGetUserHardwareList.DataBean> items) {
        this.context = context;
        this.items = items;

        //初始化选中列表
        for(int i=0; i<items.size(); i++) {
            // Only the exact string "2" maps to true, and any other value, such as "1" or "", maps
            // to false. getIs_select must not return null here.
            if(items.get(i).getIs_select().equals("2")) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }

    }

    @NonNull
    @Override
    public MyHardwareNewViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_hardware, parent, false);
        return new MyHardwareNewViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHardwareNewViewHoulder holder, int position) {
        //设置名称
        holder.nameView.setText("名称：" + items.get(position).getName());
        holder.snView.setText("型号：" + items.get(position).getSn());
        holder.modelView.setText("电话：" + items.get(position).getMac());

        // 禁用选择
        holder.iconView.setVisibility(View.GONE);

        //删除设备
        holder.deleteView.setOnClickListener((v) -> {
            // The position is captured at bind time. After an entry is removed from items, the
            // rows must be rebound before the next tap reports the right index.
            listener.onDeleteClick(position);
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyHardwareNewViewHoulder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView snView, modelView;
        public ImageView iconView;
        public TextView deleteView;

        public MyHardwareNewViewHoulder(@NonNull  View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.nameView);
            snView = itemView.findViewById(R.id.snView);
            modelView = itemView.findViewById(R.id.modelView);
            iconView = itemView.findViewById(R.id.iconView);
            // The delete action is bound to the view whose id is textView in item_my_hardware, so
            // renaming that id in the layout changes which view this is.
            deleteView = itemView.findViewById(R.id.textView);
        }
    }

    public interface HardwareNewListener {
        void onDeleteClick(int position);
    }

    /**
     * Call this before the list can be tapped, because the delete handler calls the listener
     * directly.
     */
    public void setListener(HardwareNewListener listener) {
        this.listener = listener;
    }
}
