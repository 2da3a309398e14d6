/*
 * Lists farm groups, each row showing the group name, its plot count and area, the user's role and
 * whether it is the default group. Taps on the row, the set-default button and the manage button
 * all go by position to one OnFarmActionListener, which must be set through setListener before any
 * tap. Which buttons appear depends on the row's data: set-default only for non-default groups,
 * and manage only when the role is 管理员.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGroupList;

import com.tencent.mmkv.MMKV;

import java.util.List;

public class ChangeListAdapter extends RecyclerView.Adapter<ChangeListAdapter.ChangeListViewHoulder> {

    // 上下文，方便调用XML布局
    public Context context;
    // 列表数据源
    public List<ApiGroupList.DataDataBean.GroupDataDataBean> farms;
    public OnFarmActionListener listener;

    // 构造函数，接收上下文和列表数据源
    public ChangeListAdapter(Context mContext,List<ApiGroupList.DataDataBean.GroupDataDataBean> mList,String param2){
        this.farms = mList;
        this.context = mContext;
    }

    // ViewHolder类，用于缓存列表条目的控件
    public class ChangeListViewHoulder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public TextView farmName;
        public TextView farmCount;
        public TextView setDefault;
        public TextView managerUser;
        public TextView isDefault;
        public TextView farmRole;
        public ChangeListViewHoulder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content);
            farmName = itemView.findViewById(R.id.farm_name);
            farmCount = itemView.findViewById(R.id.farm_count);
            setDefault = itemView.findViewById(R.id.farm_set_default);
            managerUser = itemView.findViewById(R.id.farm_manage_user);
            isDefault = itemView.findViewById(R.id.is_farm_default);
            farmRole = itemView.findViewById(R.id.farm_role);


        }
    }

    // 为RecyclerView创建ViewHolder对象
    @NonNull
    @Override
    public ChangeListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 通过LayoutInflater加载条目布局
        View view= LayoutInflater.from(context).inflate(R.layout.item_change_list,parent,false);
        return new ChangeListViewHoulder(view);
    }

    // 将数据源中的数据绑定到视图上
    @Override
    public void onBindViewHolder(@NonNull ChangeListViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        final int p = position;
        // 将名称设置到标题文本上
        holder.farmName.setText(farms.get(position).name);
        // Joins count and area into one line, for example farm_count 3 and farm_area 12.5 give
        // 3个地块，12.5亩.
        holder.farmCount.setText(farms.get(position).farm_count+"个地块，"+farms.get(position).farm_area+"亩");
        // Both 队员 and 成员 are shown as 成员; any other role string is shown unchanged.
        if("队员".equals(farms.get(position).role) || "成员".equals(farms.get(position).role)){
            holder.farmRole.setText("成员");
        }else{
            holder.farmRole.setText(farms.get(position).role);
        }


        // Only is_default equal to 1 counts as default; for any other value the set-default button
        // shows instead of the default badge, so exactly one of the two is visible per row.
        if(farms.get(position).is_default==1){
            holder.isDefault.setVisibility(View.VISIBLE);
            holder.setDefault.setVisibility(View.GONE);
        }else{
            holder.isDefault.setVisibility(View.GONE);
            holder.setDefault.setVisibility(View.VISIBLE);
        }

        // 设置点击事件


        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onItemClick(p);

            }
        });
        holder.setDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only reports the position; is_default in the list stays as it is until the data
                // is changed and the rows are bound again.
                listener.onSetDefault(p);
            }
        });

        MMKV store = MMKV.mmkvWithID("measurement");
        String role = store.decodeString("user_type");

        // The manage button is visible only when the role is exactly 管理员, so rows shown as 成员
        // cannot trigger update.
        if("管理员".equals(farms.get(position).role) ) {
            holder.managerUser.setVisibility(View.VISIBLE);
        }else{

            holder.managerUser.setVisibility(View.GONE);
        }
        holder.managerUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // update gets the same position index as the other two callbacks.
                listener.update(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return farms.size();
    }

    public void setListener(OnFarmActionListener listener){
        this.listener = listener;
    }

    // 定义接口，用于处理条目点击事件
    public interface OnFarmActionListener{
        /**
         * Called with the adapter position when the row itself is tapped.
         */
        void onItemClick(int position);
        void onSetDefault(int position);
        void update(int position);
    }
}
