/*
 * Shows task-info entries as selectable chips. Each row's text comes from the entry's content, and
 * its background and text colour come from the entry's isChoose flag. A click only reports the
 * position and that flag to the listener. The adapter never changes isChoose itself, so the owner
 * updates the list and notifies the adapter before any colour changes. The listener is called
 * without a null check, so set it through setListener before clicks.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiStatisticsMapFarmTaskInfo;

import java.util.List;

public class FarmServeMapTaskInfoAdapter extends RecyclerView.Adapter<FarmServeMapTaskInfoAdapter.MyViewHolder> {
    private List<ApiStatisticsMapFarmTaskInfo.DataDataBean> items;
    private Context context;
    private OnItemChooseListener listener;

    public FarmServeMapTaskInfoAdapter(Context context, List<ApiStatisticsMapFarmTaskInfo.DataDataBean> items) {
        this.items = items;
        this.context = context;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.farm_serve_statistics_task_map_task_info_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        holder.contentText.setText(items.get(position).content);
        // Chosen entries get the green button drawable with white text; others get the not-chosen
        // drawable with black text.
        if (items.get(position).isChoose) {
            //如果是选中的
            holder.itemLayout.setBackground(context.getDrawable(R.drawable.farm_serve_statistics_fertilizer_shape_button_green));
            holder.contentText.setTextColor(Color.parseColor("#ffffff"));

        } else {

            //未选中

            holder.itemLayout.setBackground(context.getDrawable(R.drawable.farm_serve_statistics_shape_button_no_choose_bg));

            holder.contentText.setTextColor(Color.parseColor("#000000"));


        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the flag as it stood before the click, so tapping a chosen chip reports
                // true.
                listener.onItemChoose(position, items.get(position).isChoose);

            }
        });


    }

    @Override
    public int getItemCount() {


        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView contentText;
        RelativeLayout itemLayout;

        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            itemLayout = itemView.findViewById(R.id.farm_serve_statistics_task_item_info_layout);
            contentText = itemView.findViewById(R.id.farm_serve_statistics_task_item_info_layout_text);


        }


    }


    public interface OnItemChooseListener {

        void onItemChoose(int position, boolean isCheck);
    }


    public void setListener(OnItemChooseListener listener) {

        this.listener = listener;
    }
}
