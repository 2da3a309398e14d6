/*
 * Shows task records as rows and reports which row was tapped. Each row fills four text fields
 * (content, creation date, start, end) straight from one ApiGetTaskList.DataDataBean. The caller
 * builds the adapter with the list and a Context, then registers an OnTaskClickListener through
 * setClickListener. The adapter keeps no selection state of its own. RecyclerView drives it by
 * calling getItemCount, then onCreateViewHolder to inflate rows and onBindViewHolder to fill them,
 * so edits to the caller's list appear only after the caller notifies the adapter.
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

import cn.welbero.liangdibao.util.ApiGetTaskList;

import java.util.List;

public class MyFarmServiceTaskListRunAdapter extends RecyclerView.Adapter<MyFarmServiceTaskListRunAdapter.MyViewHouler>{
    public Context context;
    /**
     * Stored as the same list object that was passed in, so later changes the caller makes to it
     * are what getItemCount and onBindViewHolder see. It must be non-null before the first layout
     * pass.
     */
    public List<ApiGetTaskList.DataDataBean> items;
    public MyFarmServiceTaskListRunAdapter.OnTaskClickListener clickListener;

    //构造方法 将菜单列表数据与上下文 保存起来
    public MyFarmServiceTaskListRunAdapter(List<ApiGetTaskList.DataDataBean> list, Context context){
        this.items=list;
        this.context=context;
    }

    @NonNull
    @Override
    public MyFarmServiceTaskListRunAdapter.MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_farm_service_task_list_run,parent,false);
        return new MyFarmServiceTaskListRunAdapter.MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyFarmServiceTaskListRunAdapter.MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        //初始化数据
        holder.contentText.setText(items.get(position).content);
        holder.createDateText.setText(items.get(position).createDate);
        holder.startText.setText(items.get(position).start);
        holder.endText.setText(items.get(position).end);

        // The listener is read only at tap time, so setClickListener must have run before any tap.
        // The index passed is the position this row was bound at; for example, tapping the third
        // row reports 2.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder{
        public LinearLayout itemLayout;
        public TextView contentText;
        public TextView createDateText;
        public TextView startText;
        public TextView endText;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            contentText = itemView.findViewById(R.id.content_text_3);
            createDateText = itemView.findViewById(R.id.create_date_text);
            startText = itemView.findViewById(R.id.start_text);
            endText = itemView.findViewById(R.id.end_text);
        }
    }

    /**
     * 创建并传输点击事件
     */
    public interface OnTaskClickListener{
        void onItemClick(int pos);
    }
    public void setClickListener(OnTaskClickListener clickListener){
        this.clickListener=clickListener;
    }
}
