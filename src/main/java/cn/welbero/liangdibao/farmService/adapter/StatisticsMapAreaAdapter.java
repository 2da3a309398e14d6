/*
 * Lists the farm points of a map statistics response. Each row shows a 1-based index, the farm
 * name and its area rounded to two decimals. Row taps go by position to an AreaClickListener. It
 * inflates the same farm row layout as TaskDetailsFarmAdapter.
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
import cn.welbero.liangdibao.util.ApiMapStatisticsV2;

import java.util.List;

public class StatisticsMapAreaAdapter extends RecyclerView.Adapter<StatisticsMapAreaAdapter.MemberListViewHoulder>{
    public List<ApiMapStatisticsV2.DataDataBean.FarmPointsDataBean> farmPoints;
    public Context context;

    public AreaClickListener listener;

    public StatisticsMapAreaAdapter(Context context, List<ApiMapStatisticsV2.DataDataBean.FarmPointsDataBean> farmPoints){
        this.farmPoints=farmPoints;
        this.context=context;
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.item_task_details_farm,parent,false);

        return new MemberListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") int position) {

        // The index is 1-based, so position 0 shows "1: ".
        holder.index.setText((position+1) +": ");
        holder.farmName.setText(farmPoints.get(position).farm_name);
        // area_num is a string parsed as a double, so it must hold a number, or parsing throws.
        // "12.3456" becomes "12.35" and "7" becomes "7.00". String.format uses the default locale,
        // so the decimal separator follows it.
        String value=String.format( "%.2f",Double.parseDouble(farmPoints.get(position).area_num));

        holder.areaText.setText(value);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bind-time position. The listener must be set before a tap.
                listener.onItemClick(position);
            }
        });

    }

    public void setListener(AreaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Row count is the live size of the held list.
        return farmPoints.size();
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder{

        public LinearLayout itemLayout;
        public TextView farmName,index,areaText;

        /**
         * Caches the index, name and area text views plus the clickable row container.
         */
        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);

            farmName=itemView.findViewById(R.id.tv_farm_name);
            index=itemView.findViewById(R.id.tv_farm_index);
            areaText=itemView.findViewById(R.id.tv_farm_area);

            itemLayout=itemView.findViewById(R.id.ll_farm_area_item);


        }
    }
    public interface AreaClickListener {

        void onItemClick(int position);

    }
}
