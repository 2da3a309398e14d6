/*
 * Binds insurance policy records to rows showing the product name, policy id, insured name and
 * validity period. Tapping a row opens a PDF view for that policy when the policy has a document
 * link.
 */
package cn.welbero.liangdibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.WebViewPdfActivity;
import cn.welbero.liangdibao.util.ApiGetInsurance;

import java.util.List;

public class InsurancePolicyAdapter extends RecyclerView.Adapter<InsurancePolicyAdapter.InsurancePolicyViewHoulder> {

    /**
     * Held by reference from the constructor. Both the bind and the click handler read it by the
     * bind-time position, so the caller must notify the adapter after changing it.
     */
    private List<ApiGetInsurance.DataBean> dataList;
    private Context context;
    private Activity activity;

    public InsurancePolicyAdapter(Context context, Activity activity, List<ApiGetInsurance.DataBean> dataList) {
        this.context = context;
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull InsurancePolicyViewHoulder holder, int position) {
        holder.productNameView.setText(dataList.get(position).getProduct_name());
        holder.policyIdView.setText(dataList.get(position).getPolicy_id());
        holder.insuredNameView.setText(dataList.get(position).getInsured_name());
        // Only the first 10 characters of the begin and end strings are shown, joined by 至, so a
        // "yyyy-MM-dd HH:mm:ss" timestamp shows its "yyyy-MM-dd" part. Either string being shorter
        // than 10 characters makes substring throw and the bind fail.
        holder.dateRangeView.setText(dataList.get(position).getBegin().substring(0, 10) + "至" + dataList.get(position).getEnd().substring(0, 10));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose URL is null or empty ignore taps. Otherwise WebViewPdfActivity gets
                // the link under "pdf" and the product name under "biaoti", both read from the
                // list at tap time.
                if (dataList.get(position).getUrl() != null && !dataList.get(position).getUrl().equals("")) {
                    Intent intent = new Intent(context, WebViewPdfActivity.class);
                    intent.putExtra("pdf", dataList.get(position).getUrl());
                    intent.putExtra("biaoti", dataList.get(position).getProduct_name());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public InsurancePolicyViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_insurance_policy, parent, false);
        return new InsurancePolicyViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class InsurancePolicyViewHoulder extends RecyclerView.ViewHolder {

        public TextView productNameView, policyIdView, insuredNameView, dateRangeView;

        public InsurancePolicyViewHoulder(@NonNull View itemView) {
            super(itemView);
            productNameView = itemView.findViewById(R.id.item_insurance_policy_product_name);
            policyIdView = itemView.findViewById(R.id.item_insurance_policy_id);
            insuredNameView = itemView.findViewById(R.id.item_insurance_policy_insured_name);
            dateRangeView = itemView.findViewById(R.id.item_insurance_policy_date_range);
        }
    }
}
