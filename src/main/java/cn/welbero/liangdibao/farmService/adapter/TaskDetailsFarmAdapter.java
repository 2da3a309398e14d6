/*
 * Shows a list of plot areas as numbered rows labelled "地块" plus the 1-based plot number, each
 * area rounded to two decimals. Taps on a row go by position to a FarmClickListener. It inflates
 * the same row layout as StatisticsMapAreaAdapter, putting the plot label where that adapter puts
 * the farm name.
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

import java.util.List;

public class TaskDetailsFarmAdapter extends RecyclerView.Adapter<TaskDetailsFarmAdapter.MemberListViewHoulder>{
    public List<Double> areas;
    public Context context;

    public FarmClickListener listener;

    public TaskDetailsFarmAdapter(Context context, List<Double> areas){
        this.areas=areas;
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

        holder.index.setText((position+1) +": ");
        // Position 2 gives the index "3: " and the label "地块3".
        holder.label.setText("地块"+(position+1));
        // Formats the stored Double with two decimals in the default locale, so 3.14159 shows as
        // "3.14".
        String value=String.format( "%.2f",areas.get(position));

        holder.areaText.setText(value);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position from bind time. setListener must have been called first.
                listener.onItemClick(position);
            }
        });

    }

    public void setListener(FarmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count follows the held list, which the caller must notify the adapter about after
        // changing it.
        return areas.size();
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder{

        public LinearLayout itemLayout;
        public TextView label,index,areaText;

        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);

            // The plot label goes into the name field of the shared row layout.
            label=itemView.findViewById(R.id.tv_farm_name);
            index=itemView.findViewById(R.id.tv_farm_index);
            areaText=itemView.findViewById(R.id.tv_farm_area);

            itemLayout=itemView.findViewById(R.id.ll_farm_area_item);


        }
    }
    public interface FarmClickListener {

        void onItemClick(int position);

    }
}
