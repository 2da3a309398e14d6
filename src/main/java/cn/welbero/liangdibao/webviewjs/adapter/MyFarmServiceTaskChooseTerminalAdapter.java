/*
 * Shows terminal entries as a choice list whose rows appear selected, with the highlight colour,
 * bold name and check icon, whenever the item's isChoose is true. A tap sends
 * OnTerminalChooseListener the row position and the opposite of isChoose, but does not change the
 * flag itself. To make the choice visible the caller writes the flag back and refreshes the row.
 * The constructor's list is kept as is and returned by getItems.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTerminalListData;

import java.util.List;

public class MyFarmServiceTaskChooseTerminalAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChooseTerminalAdapter.MyViewHouler> {
  public List<ApiTerminalListData.DataDataBean> items;
  public Context context;
  public OnTerminalChooseListener listener;

  /**
   * Stores the given list itself rather than a copy; getItemCount and each bind read whatever it
   * holds at that moment.
   */
  public MyFarmServiceTaskChooseTerminalAdapter(List<ApiTerminalListData.DataDataBean> data, Context context){
    items = data;
    this.context = context;
  }

  @NonNull
  @Override
  public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.adapter_farm_task_choose,parent,false);
    return new MyViewHouler(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
    TextView nameText = holder.nameText;
    ImageView checkIcon = holder.checkIcon;

    nameText.setText(items.get(position).name);

    // The listener captures the bind-time position and reads the flag on each tap, so it always
    // asks for the inverse of the current stored value.
    nameText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onChoose(position,!items.get(position).isChoose);
      }
    });

    // Setting colour, typeface and icon visibility in both branches keeps a recycled view from
    // showing the selection of another terminal.
    if(items.get(position).isChoose){
      //选中了
      nameText.setTextColor(Color.parseColor("#FE7D55"));
      nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      checkIcon.setVisibility(View.VISIBLE);

    }else{
      //未选中
      nameText.setTextColor(Color.parseColor("#666666"));
      nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      checkIcon.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class MyViewHouler extends RecyclerView.ViewHolder{
    public TextView nameText;
    public ImageView checkIcon;
    public MyViewHouler(@NonNull View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.tv_farm_task_choose_owner);
      checkIcon = itemView.findViewById(R.id.iv_farm_task_choose);
    }
  }

  public interface OnTerminalChooseListener {
    void onChoose(int position,boolean isSelect);
  }

  /**
   * Must be assigned before users tap rows, because the click handler calls the listener directly.
   */
  public void setListener(OnTerminalChooseListener onTerminalChooseListener){listener = onTerminalChooseListener;}

  public static OnTerminalChooseListener getListener(MyFarmServiceTaskChooseTerminalAdapter e){
    return e.listener;
  }

  /**
   * Returns the shared backing list as a raw List, so edits through it reach later binds.
   */
  public static List getItems(MyFarmServiceTaskChooseTerminalAdapter o){
    return o.items;
  }
}
