/*
 * Lists payment detail records, one row per DataBean, showing each record's price and date in
 * item_noad_paydetail. The list is held by reference and never edited here, so the host updates
 * dataList and notifies the adapter to refresh rows. No tap handling is attached.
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
import cn.welbero.liangdibao.util.ApiGetNoAdPayDetail;

import java.util.List;

public class NoAdPayDetailAdapter extends RecyclerView.Adapter<NoAdPayDetailAdapter.NoAdPayDetailViewHoulder> {

    public List<ApiGetNoAdPayDetail.DataBean> dataList;
    public Context context;

    public NoAdPayDetailAdapter(Context context,List<ApiGetNoAdPayDetail.DataBean> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull NoAdPayDetailAdapter.NoAdPayDetailViewHoulder holder, int position) {
        // Both text views are overwritten on every bind, so a recycled row never keeps the
        // previous record's price or date.
        holder.priceView.setText(dataList.get(position).getPrice());
        holder.dateView.setText(dataList.get(position).getDate());
    }

    @NonNull
    @Override
    public NoAdPayDetailAdapter.NoAdPayDetailViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_noad_paydetail,parent,false);
        return new NoAdPayDetailViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class NoAdPayDetailViewHoulder extends RecyclerView.ViewHolder {

        public TextView priceView,dateView;


        public NoAdPayDetailViewHoulder(@NonNull View itemView) {
            super(itemView);

            // These ids must exist in item_noad_paydetail. Otherwise findViewById returns null and
            // the first bind fails on that field.
            priceView = itemView.findViewById(R.id.tv_price);
            dateView = itemView.findViewById(R.id.tv_date);

        }
    }
}
