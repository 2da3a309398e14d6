/*
 * Lists point records, showing each record's name, value and date in item_point_detail. The list
 * is read by reference for each bind and for the count. No tap handling is attached, so the list
 * is display only.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetPointList;

import java.util.List;

public class PointDetailAdapter extends RecyclerView.Adapter<PointDetailAdapter.DetailedViewHoulder> {

    public Context context;
    public List<ApiGetPointList.DataBean> dataList;

    public PointDetailAdapter(Context context,List<ApiGetPointList.DataBean> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailedViewHoulder holder, int position) {
        // All three fields are rewritten on each bind, so a recycled row carries nothing over from
        // the record it showed before.
        holder.nameView.setText(dataList.get(position).getName());
        holder.valueView.setText(dataList.get(position).getValue());
        holder.dateView.setText(dataList.get(position).getDate());
    }

    @NonNull
    @Override
    public DetailedViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_point_detail,parent,false);
        return new DetailedViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class DetailedViewHoulder extends RecyclerView.ViewHolder {

        public TextView nameView,valueView,dateView;


        /**
         * The three ids must be present in item_point_detail. A missing one leaves its field null,
         * and the bind then fails on it.
         */
        public DetailedViewHoulder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            valueView = itemView.findViewById(R.id.tv_value);
            dateView = itemView.findViewById(R.id.tv_date);

        }
    }
}
