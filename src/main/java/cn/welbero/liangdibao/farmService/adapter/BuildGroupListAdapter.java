/*
 * Shows build groups in a RecyclerView, one row per group with its bName, styled as selected or
 * unselected from its bChoose flag. The caller passes the context and list to the constructor and
 * must call setListener before any row is tapped, since a tap only forwards the row's position to
 * the listener. The adapter never changes bChoose itself, so whoever handles the click updates the
 * flags and refreshes the list to move the highlight.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.BuildGroupBean;

import cn.welbero.liangdibao.R;

import java.util.List;

public class BuildGroupListAdapter extends RecyclerView.Adapter<BuildGroupListAdapter.BuildGroupListViewHoulder> {

    // 上下文，方便调用XML布局
    public Context context;
    // 分组数据源
    public List<BuildGroupBean> groups;
    /**
     * Receives row taps; it stays null until setListener is called.
     */
    public OnGroupClickListener listener;

    // 构造函数，接收上下文和分组数据源
    public BuildGroupListAdapter(Context mContext,List<BuildGroupBean> mList,String param2){
        // The list is held by reference, so later edits the caller makes to it show only after the
        // adapter is notified.
        this.groups = mList;
        this.context = mContext;
    }

    // ViewHolder类，用于缓存列表条目的控件
    public class BuildGroupListViewHoulder extends RecyclerView.ViewHolder {
        public ImageView selectIcon;
        public TextView groupName;
        public RelativeLayout contentLayout;
        public BuildGroupListViewHoulder(@NonNull View itemView) {
            super(itemView);
            // 初始化条目的根布局
            contentLayout = itemView.findViewById(R.id.rl_content);
            // 初始化条目的标题文本
            groupName = itemView.findViewById(R.id.group_name);
            // Check icon that is visible only on the selected group.
            selectIcon = itemView.findViewById(R.id.group_ischeck);
        }
    }

    // 为RecyclerView创建ViewHolder对象
    @NonNull
    @Override
    public BuildGroupListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 通过LayoutInflater加载条目布局
        View view= LayoutInflater.from(context).inflate(R.layout.item_build_group_list,parent,false);
        return new BuildGroupListViewHoulder(view);
    }

    // 将数据源中的数据绑定到视图上
    @Override
    public void onBindViewHolder(@NonNull BuildGroupListViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        // Copies the position into a final local so the click listener below can capture it; the
        // value is fixed at bind time.
        final int p = position;
        // 将分组名称设置到标题文本上
        holder.groupName.setText(groups.get(position).bName);
        // Selected rows get orange text, a visible check icon and the selected background, while
        // other rows get grey text, a hidden icon and the plain background. Both branches set all
        // three views because a recycled holder keeps the styling of the row it last showed.
        if(groups.get(position).bChoose){
            holder.groupName.setTextColor(Color.parseColor("#FE7D55"));
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_table_item_selected));
        }else{
            holder.groupName.setTextColor(Color.parseColor("#666666"));
            holder.selectIcon.setVisibility(View.GONE);
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_alertbtn));
        }
        // 设置点击事件

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the index rather than the group, so the receiver looks the group up in
                // the same list.
                listener.onItemClick(p);

            }
        });
    }


    @Override
    public int getItemCount() {
        // Row count follows the list size, so an empty list shows no rows.
        return groups.size();
    }

    public void setListener(OnGroupClickListener listener){
        this.listener = listener;
    }

    // 定义接口，用于处理条目点击事件
    public interface OnGroupClickListener{
        public void onItemClick(int position);
    }

}
