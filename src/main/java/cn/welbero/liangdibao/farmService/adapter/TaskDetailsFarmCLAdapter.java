/*
 * Shows a list of farm entries, each row as a 1-based index, the farm name and the farm's area
 * rounded to two decimals. The caller passes in the context and list at construction. The caller
 * must call setListener before any row can be tapped, because a tap hands the row position
 * straight to that listener. Each ViewHolder looks up its views once, and onBindViewHolder fills
 * them from the list entry at the given position.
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
import cn.welbero.liangdibao.util.ApiTaskInfoV2;

import java.util.List;

public class TaskDetailsFarmCLAdapter extends RecyclerView.Adapter<TaskDetailsFarmCLAdapter.MemberListViewHoulder> {

  public Context context;
  public List<ApiTaskInfoV2.DataDataBean.FarmDataDataBean> farmList;
  public OnItemClickListener listener;

  public TaskDetailsFarmCLAdapter(Context context, List<ApiTaskInfoV2.DataDataBean.FarmDataDataBean> farmList) {
    this.farmList = farmList;
    this.context = context;
  }

  @Override
  public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") final int position) {

    // Position is zero-based, so the first row shows "1: ".
    holder.indexText.setText(position + 1 + ": ");
    holder.nameText.setText(farmList.get(position).name);
    // parseDouble throws on null or non-numeric text. format uses the default locale, so "5.678"
    // shows as "5.68" but may get a comma as the decimal mark in some locales.
    String areaString =  String.format("%.2f", Double.parseDouble(farmList.get(position).area));
    holder.areaText.setText(areaString);

    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The callback gets the position captured when this row was bound, not whatever the
        // adapter position is at tap time.
        listener.onItemClick(position);
      }
    });
  }

  @NonNull
  @Override
  public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches item views itself, while passing parent
    // still applies its layout params.
    View view = LayoutInflater.from(context).inflate(R.layout.task_details_recycler_item, parent, false);
    return new MemberListViewHoulder(view);
  }

  @Override
  public int getItemCount() {
    return farmList.size();
  }

  public class MemberListViewHoulder extends RecyclerView.ViewHolder {
    public TextView indexText;
    public TextView nameText;
    public TextView areaText;
    public LinearLayout container;

    public MemberListViewHoulder(@NonNull View itemView) {
      super(itemView);
      indexText = itemView.findViewById(R.id.task_item_details_farm_index);
      nameText = itemView.findViewById(R.id.task_item_details_farm_name);
      areaText = itemView.findViewById(R.id.task_item_details_farm_area);
      container = itemView.findViewById(R.id.task_item_container);
    }
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

}
