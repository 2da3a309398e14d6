/*
 * Shows one row per task statistics entry in a RecyclerView, with three rounded totals as text and
 * three progress bars: tasks, farm area and farm count. Each bar is rebuilt on every bind as a
 * horizontal LinearLayout holding two child segments whose layout weights add up to 10. The
 * completed share sits on the left and the remaining share on the right, each labelled with its
 * rounded count. Row taps go to the OnItemClickListener passed to setListener, along with the
 * bound position.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskStatisticsV2;

import java.util.List;

public class TaskStatisticsListAdapter extends RecyclerView.Adapter<TaskStatisticsListAdapter.MemberListViewHoulder> {

    /**
     * Held by reference rather than copied; getItemCount and every bind read it directly, so a
     * change to the list only shows after the adapter is notified.
     */
    public List<ApiTaskStatisticsV2.DataDataBean.ListDataBean> dataList;
    /**
     * Set through setListener; the row click handler calls it directly, so it has to be set before
     * any row can be tapped.
     */
    public OnItemClickListener listener;
    public Context context;


    /**
     * The context is kept both to inflate rows and to build the bar segments and load their
     * drawables on each bind.
     */
    public TaskStatisticsListAdapter(Context context,List<ApiTaskStatisticsV2.DataDataBean.ListDataBean> dataList,String role) {
        this.dataList = dataList;

        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        // Each numeric field arrives as a string and must parse as a float, or Float.parseFloat
        // throws; totals are shown rounded to whole numbers, so "12.6" displays as 13.
        holder.contentView.setText(dataList.get(position).content);
        holder.taskTotalView.setText(Math.round(Float.parseFloat(dataList.get(position).task_total))+"");
        holder.farmAreaView.setText(Math.round(Float.parseFloat(dataList.get(position).farm_total_area))+"");
        holder.farmTotalView.setText(Math.round(Float.parseFloat(dataList.get(position).farm_total))+"");

        // Counts are rounded before the ratio is taken, so the bar and its labels agree with the
        // rounded totals shown above.
        float taskTotal = Math.round(Float.parseFloat(dataList.get(position).task_total));
        float taskComplete = Math.round(Float.parseFloat(dataList.get(position).task_complete));
        float taskRemaining = taskTotal - taskComplete;
        // Completed share on a 0 to 10 scale; a total of 0 gives 0 instead of dividing by zero.
        // Example: 3 of 12 complete gives 3/12*10 = 2.5.
        float taskweight = taskTotal == 0 ? 0 : taskComplete/taskTotal*10;

        // A nonzero share under one tenth is raised to 1 so the completed segment keeps enough
        // width for its label: 1 of 40 gives 0.25, drawn as 1, leaving 9 for the remainder.
        if (taskweight < 1&&taskweight>0){
            taskweight = 1;
        }



        // Rows are recycled, so segments added by an earlier bind are removed first; without this
        // each bind would append two more segments.
        holder.taskBar.removeAllViews();


        //已完成
        holder.taskBar.setBackground(context.getDrawable(R.drawable.unfill_bar));

        // The bar takes weight 2 of its parent LinearLayout's width and a fixed height of 56
        // pixels.
        LinearLayout.LayoutParams childParamsFarm = new LinearLayout.LayoutParams(0, 56);
        childParamsFarm.weight=2;
        holder.taskBar.setLayoutParams(childParamsFarm);

        holder.taskBar.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout child1 = new LinearLayout(context);
        child1.setGravity(Gravity.CENTER);
        // Only an exact 10, with every task complete, gets the fully filled background; anything
        // less uses the partial one.
        if (taskweight==10){
            child1.setBackground(context.getDrawable(R.drawable.all_fill_bar));
        }else{
            child1.setBackground(context.getDrawable(R.drawable.part_fill_bar));
        }

        LinearLayout.LayoutParams childParamsFarm1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // The completed segment's width is its weight out of the 10 it shares with the remaining
        // segment.
        childParamsFarm1.weight=taskweight;
        child1.setLayoutParams(childParamsFarm1);


        // At weight 0 the completed segment has no width, so its label is skipped and the
        // remaining segment fills the bar.
        if (taskweight > 0){
            TextView textView1 = new TextView(context);
            textView1.setText(Math.round(taskComplete)+"");
            textView1.setTextSize(9.0f);
            textView1.setTextColor(0xffffffff);
            textView1.setGravity(Gravity.CENTER);
            child1.addView(textView1);
        }

        //未完成
        LinearLayout child2 = new LinearLayout(context);
        child2.setGravity(Gravity.CENTER);
        // Weight 0 means nothing is complete, so the remaining segment spans the whole bar with
        // the fully unfilled background.
        if (taskweight==0){
            child2.setBackground(context.getDrawable(R.drawable.all_unfill_bar));
        }else{
            child2.setBackground(context.getDrawable(R.drawable.part_unfill_bar));
        }

        LinearLayout.LayoutParams childParamsFarm2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // The remaining segment takes the rest of the 10; when everything is complete this is 0,
        // and its label "0" sits in a zero-width segment.
        childParamsFarm2.weight=10-taskweight;
        child2.setLayoutParams(childParamsFarm2);
        TextView textView2 = new TextView(context);
        textView2.setText(Math.round(taskRemaining)+"");
        textView2.setTextSize(9.0f);
        textView2.setTextColor(Color.parseColor("#FE7D55"));
        textView2.setGravity(Gravity.CENTER);
        child2.addView(textView2);

        // The completed segment is added first so it sits on the left.
        holder.taskBar.addView(child1);
        holder.taskBar.addView(child2);

        // The farm area bar repeats the task bar's steps using farm_total_area and
        // farm_complete_area.
        float farmAreaTotal = Math.round(Float.parseFloat(dataList.get(position).farm_total_area));
        float farmAreaComplete = Math.round(Float.parseFloat(dataList.get(position).farm_complete_area));
        float farmAreaRemaining = farmAreaTotal - farmAreaComplete;
        float farmAreaweight = farmAreaTotal == 0 ? 0 : farmAreaComplete/farmAreaTotal*10;

        if (farmAreaweight < 1&&farmAreaweight>0){
            farmAreaweight = 1;
        }



        holder.areaBar.removeAllViews();


        //已完成
        holder.areaBar.setBackground(context.getDrawable(R.drawable.unfill_bar));

        LinearLayout.LayoutParams childParamsFarmArea = new LinearLayout.LayoutParams(0, 56);
        childParamsFarmArea.weight=2;
        holder.areaBar.setLayoutParams(childParamsFarmArea);

        holder.areaBar.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout child1Area = new LinearLayout(context);
        child1Area.setGravity(Gravity.CENTER);
        if (farmAreaweight==10){
            child1Area.setBackground(context.getDrawable(R.drawable.all_fill_bar));
        }else{
            child1Area.setBackground(context.getDrawable(R.drawable.part_fill_bar));
        }

        LinearLayout.LayoutParams childParamsFarm1Area = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        childParamsFarm1Area.weight=farmAreaweight;
        child1Area.setLayoutParams(childParamsFarm1Area);


        if (farmAreaweight > 0){
            TextView textView1Area = new TextView(context);
            textView1Area.setText(Math.round(farmAreaComplete)+"");
            textView1Area.setTextSize(9.0f);
            textView1Area.setTextColor(0xffffffff);
            textView1Area.setGravity(Gravity.CENTER);
            child1Area.addView(textView1Area);
        }

        //未完成
        LinearLayout child2Area = new LinearLayout(context);
        child2Area.setGravity(Gravity.CENTER);
        if (farmAreaweight==0){
            child2Area.setBackground(context.getDrawable(R.drawable.all_unfill_bar));
        }else{
            child2Area.setBackground(context.getDrawable(R.drawable.part_unfill_bar));
        }

        LinearLayout.LayoutParams childParamsFarm2Area = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        childParamsFarm2Area.weight=10-farmAreaweight;
        child2Area.setLayoutParams(childParamsFarm2Area);
        TextView textView2Area = new TextView(context);
        textView2Area.setText(Math.round(farmAreaRemaining)+"");
        textView2Area.setTextSize(9.0f);
        textView2Area.setTextColor(Color.parseColor("#FE7D55"));
        textView2Area.setGravity(Gravity.CENTER);
        child2Area.addView(textView2Area);

        holder.areaBar.addView(child1Area);
        holder.areaBar.addView(child2Area);

        // The farm count bar repeats the same steps using farm_total and farm_complete.
        float farmTotal = Math.round(Float.parseFloat(dataList.get(position).farm_total));
        float farmComplete = Math.round(Float.parseFloat(dataList.get(position).farm_complete));
        float farmRemaining = farmTotal - farmComplete;
        float farmweight = farmTotal == 0 ? 0 : farmComplete/farmTotal*10;

        if (farmweight < 1&&farmweight>0){
            farmweight = 1;
        }

        holder.farmBar.removeAllViews();

        LinearLayout.LayoutParams childFarm = new LinearLayout.LayoutParams(0,  56);
        childFarm.weight=2;
        holder.farmBar.setLayoutParams(childFarm);

        holder.farmBar.setGravity(Gravity.CENTER_VERTICAL);

        //已完成
        LinearLayout childF1 = new LinearLayout(context);
        childF1.setGravity(Gravity.CENTER);

        if (farmweight==10){
            childF1.setBackground(context.getDrawable(R.drawable.all_fill_bar));
        }else{
            childF1.setBackground(context.getDrawable(R.drawable.part_fill_bar));
        }

        LinearLayout.LayoutParams childParamsF1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        childParamsF1.weight=farmweight;
        childF1.setLayoutParams(childParamsF1);

        if (farmweight > 0){
            TextView textF1 = new TextView(context);
            textF1.setText(Math.round(farmComplete)+"");
            textF1.setTextSize(9.0f);
            textF1.setTextColor(0xffffffff);
            textF1.setGravity(Gravity.CENTER);
            childF1.addView(textF1);
        }

        //未完成
        LinearLayout childF2 = new LinearLayout(context);
        childF2.setGravity(Gravity.CENTER);
        if (farmweight==0){
            childF2.setBackground(context.getDrawable(R.drawable.all_unfill_bar));
        }else{
            childF2.setBackground(context.getDrawable(R.drawable.part_unfill_bar));
        }

        LinearLayout.LayoutParams childParamsF2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        childParamsF2.weight=10-farmweight;
        childF2.setLayoutParams(childParamsF2);

        TextView textF2 = new TextView(context);
        textF2.setText(Math.round(farmRemaining)+"");
        textF2.setTextSize(9.0f);
        textF2.setTextColor(Color.parseColor("#FE7D55"));
        textF2.setGravity(Gravity.CENTER);
        childF2.addView(textF2);

        holder.farmBar.addView(childF1);
        holder.farmBar.addView(childF2);

        // Reassigned on each bind so a recycled holder reports the position it was last bound to.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; the RecyclerView adds the row itself.
        View view1 = LayoutInflater.from(context).inflate(R.layout.list_item_task_statis, parent, false);
        return new MemberListViewHoulder(view1);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row views once per inflated row so binds only set their content; the three bar
     * fields are the containers whose children onBindViewHolder replaces.
     */
    public class MemberListViewHoulder extends RecyclerView.ViewHolder{

        public TextView taskTotalView;
        public TextView farmAreaView;
        public TextView farmTotalView;

        public LinearLayout taskBar;
        public LinearLayout areaBar;
        public LinearLayout farmBar;

        public TextView contentView;

        public RelativeLayout itemLayout;

        public MemberListViewHoulder(@NonNull View view){
            super(view);

            itemLayout  = view.findViewById(R.id.item_layout);

            contentView = view.findViewById(R.id.item_desc);

            taskTotalView = view.findViewById(R.id.task_total);
            farmAreaView = view.findViewById(R.id.task_field_area);
            farmTotalView = view.findViewById(R.id.task_field_total);


            taskBar = view.findViewById(R.id.progress_bar_task);
            areaBar = view.findViewById(R.id.progress_bar_field_area);
            farmBar = view.findViewById(R.id.progress_bar_field_total);

        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
