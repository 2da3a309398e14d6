/*
 * Uses the same row layout and wiring as TaskListAdapter, but feeds it from the top-list data.
 * Each row shows the task text, members, status badge, farm progress, the derived area figure and
 * a nested avatar strip. Row taps, update taps and checkbox changes go out through
 * OnTaskActionListener. This adapter differs in three ways: the date row is hidden unless both
 * dates are present, the progress label colour depends on the percentage, and the season text
 * comes from niandu. Selection is kept on each item's isSelect, and setListener must be called
 * before any interaction.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.view.CustomProgressBar;
import cn.welbero.liangdibao.util.ApiTaskListTop;

import java.text.DecimalFormat;
import java.util.List;

public class TaskListTopAdapter extends RecyclerView.Adapter<TaskListTopAdapter.MemberListViewHoulder> {

  public Context context;
  public List<ApiTaskListTop.DataDataBean.ListDataBean> topList;//任务列表数据
  /**
   * Only read in onBindViewHolder, so toggling it affects rows bound afterwards.
   */
  public boolean selectMode = false;

  public TaskListTopAdapter(Context context, List<ApiTaskListTop.DataDataBean.ListDataBean> topList) {
    this.topList = topList;
    this.context = context;
  }

  /**
   * Every click and check handler calls this without a null check, so it has to be set through
   * setListener first.
   */
  public OnTaskActionListener listener;

  @Override
  public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") final int position) {

    holder.contentText.setText(topList.get(position).content);
    holder.memberCountText.setText(topList.get(position).member_count + "");
    holder.memberNameText.setText(topList.get(position).member_name);

    // TextUtils.isEmpty is true for both null and "", so a missing start or end hides the whole
    // date layout. The else branch is needed because a recycled holder may still be showing
    // another row's dates.
    if(!TextUtils.isEmpty(topList.get(position).start) && !TextUtils.isEmpty(topList.get(position).end)){
      holder.dateLayout.setVisibility(View.VISIBLE);
      holder.dateRangeText.setText(topList.get(position).start + " 至 " + topList.get(position).end);
    }else{
      holder.dateLayout.setVisibility(View.GONE);
    }

    holder.statusText.setText(topList.get(position).task_status);
    // The literal goes first, so a null status gets the second style and no exception.
    if("完成".equals(topList.get(position).task_status)){
      holder.statusText.setBackgroundResource(R.drawable.task_list_item_status_bg1);
      holder.statusText.setTextColor(Color.parseColor("#FFFFFF"));
    }else{
      holder.statusText.setBackgroundResource(R.drawable.task_list_item_status_bg);
      holder.statusText.setTextColor(Color.parseColor("#FE7D55"));
    }
    holder.completeCountText.setText(topList.get(position).farm_complete+"");
    holder.totalCountText.setText(topList.get(position).farm_total+"");
    // Example: complete area 45 of total 90 gives 0.5 * 100 = 50, and 2 of 3 gives 66.67, which
    // the cast truncates to 66. A zero total gives NaN (cast to 0) when complete is also 0, or
    // Infinity (cast to Integer.MAX_VALUE) otherwise.
    int percent=(int)((Float.parseFloat(topList.get(position).farm_complete_area+"")/Float.parseFloat(topList.get(position).farm_total_area+""))*100);
    holder.progressBar.setMaxProgress(100);
    holder.progressBar.setCurrentProgress(percent);
    // The threshold is strict: 46 gets the white label, while exactly 45 takes the same colour as
    // the pending badge. Both branches set a colour so recycled labels do not keep the old one.
    if(percent > 45){
      holder.progressText.setTextColor(Color.WHITE);
    }else {
      holder.progressText.setTextColor(Color.parseColor("#FE7D55"));
    }
    holder.progressText.setText(percent+"%");
    holder.seasonText.setText(topList.get(position).niandu);
    holder.createDateText.setText(topList.get(position).create_date);

    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    // Total area times 0.0015 with two decimals. For example, 4000 gives "6.00亩".
    String areaMoney = decimalFormat.format(Double.parseDouble(topList.get(position).farm_total_area)*0.0015);
    holder.areaMoneyText.setText(areaMoney + "亩");

    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onItemClick(position);
      }
    });

    if(selectMode){
      holder.checkBox.setVisibility(View.VISIBLE);
    }else {
      holder.checkBox.setVisibility(View.GONE);
    }

    // Detaching first stops setChecked from firing the listener left on this recycled holder,
    // which would write into the previously bound row's isSelect.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.checkBox.setChecked(topList.get(position).isSelect);
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The selection is kept on the data item so it survives scrolling, then the caller is told
        // the position.
        topList.get(position).isSelect = isChecked;
        listener.onSelectChange(position);
      }
    });

    holder.updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.update(position);
      }
    });

    // A new layout manager and icon adapter are built on every bind, so the strip always shows
    // this row's member_avatar.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false);
    holder.avatarList.setLayoutManager(linearLayoutManager);
    TaskIconsListAdapter myadapter = new TaskIconsListAdapter(context, topList.get(position).member_avatar);
    holder.avatarList.setAdapter(myadapter);

  }


  @NonNull
  @Override
  public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Shares TaskListAdapter's row layout; only this adapter looks up the date layout in it.
    View view = LayoutInflater.from(context).inflate(R.layout.task_list_recycler_item, parent, false);
    return new MemberListViewHoulder(view);
  }

  @Override
  public int getItemCount() {
    return topList.size();
  }

  public class MemberListViewHoulder extends RecyclerView.ViewHolder {
    public TextView contentText;
    public TextView memberCountText;
    public TextView memberNameText;
    public TextView dateRangeText;
    public TextView statusText;
    public TextView completeCountText;
    public TextView totalCountText;
    public TextView progressText;
    public TextView seasonText;
    public TextView createDateText;
    public TextView areaMoneyText;
    public CheckBox checkBox;
    public RelativeLayout itemLayout;
    public TextView updateButton;
    public CustomProgressBar progressBar;
    public RecyclerView avatarList;
    public LinearLayout dateLayout;

    public MemberListViewHoulder(@NonNull View itemView) {
      super(itemView);
      itemLayout = itemView.findViewById(R.id.item_layout);
      contentText = itemView.findViewById(R.id.task_item_content);
      memberCountText = itemView.findViewById(R.id.task_item_member_count);
      memberNameText = itemView.findViewById(R.id.task_item_member_name);
      avatarList = itemView.findViewById(R.id.member_avatar_list);
      dateRangeText = itemView.findViewById(R.id.task_item_date_range);
      statusText = itemView.findViewById(R.id.task_item_status);
      completeCountText = itemView.findViewById(R.id.task_item_complete_count);
      totalCountText = itemView.findViewById(R.id.task_item_total_count);
      progressText = itemView.findViewById(R.id.task_item_progress_text);
      seasonText = itemView.findViewById(R.id.task_item_date);
      createDateText = itemView.findViewById(R.id.task_item_create_date);
      checkBox = itemView.findViewById(R.id.pop_item_check_box);
      updateButton = itemView.findViewById(R.id.task_item_update);
      areaMoneyText = itemView.findViewById(R.id.task_item_area_money);
      progressBar = itemView.findViewById(R.id.task_item_progress_bar);
      dateLayout = itemView.findViewById(R.id.task_item_data_layout);

    }
  }

  public void setListener(OnTaskActionListener listener) {
    this.listener = listener;
  }

  /**
   * Each callback receives the position captured at bind time.
   */
  public interface OnTaskActionListener {
    void onItemClick(int position);
    void update(int position);
    void onSelectChange(int position);
  }

}
