/*
 * Shows subsidy details per machine, one card per ApiGetSubsidyInfoByMachine entry. A null entry
 * in the list is accepted: its card shows only the empty_text view and hides the six detail
 * fields. Non-null entries have their text copied straight into the detail views. No click
 * handling is attached.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetSubsidyInfoByMachine;

import java.util.List;

public class SubsidyDetailsNewAdapter extends RecyclerView.Adapter<SubsidyDetailsNewAdapter.SubsidyDetailsNewViewHoulder> {
    public Context context;
    public List<ApiGetSubsidyInfoByMachine.DataBean> items;

    /**
     * Keeps the list by reference; entries may be null, but the list itself must not be.
     */
    public SubsidyDetailsNewAdapter(Context context, List<ApiGetSubsidyInfoByMachine.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull SubsidyDetailsNewViewHoulder holder, final int position) {
        // Both branches set both visibilities because a recycled holder may come from the other
        // kind of entry. For [null, x], row 0 shows only emptyText and row 1 shows only
        // contentLayout.
        if (this.items.get(position) == null) {
            holder.emptyText.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.emptyText.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            // Fields are filled only for non-null entries; a holder reused for a null entry keeps
            // its old text, hidden because contentLayout is gone.
            holder.productNameText.setText(items.get(position).getProduct_name());
            holder.purchaseModelText.setText(items.get(position).getPurchase_model());
            holder.distributorText.setText(items.get(position).getDistributor());
            holder.factoryText.setText(items.get(position).getFactory());
            holder.salesPriceText.setText(items.get(position).getSales_price());
            holder.subsidyText.setText(items.get(position).getSubsidy());
        }
    }

    @NonNull
    @Override
    public SubsidyDetailsNewViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to parent; RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.card_subsidy_machine_msg, parent, false);
        return new SubsidyDetailsNewViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the six detail text views, the separate emptyText and contentLayout; the view with id
     * content in card_subsidy_machine_msg must be a LinearLayout, or the cast fails.
     */
    public class SubsidyDetailsNewViewHoulder extends RecyclerView.ViewHolder {
        public TextView productNameText;
        public TextView purchaseModelText;
        public TextView distributorText;
        public TextView factoryText;
        public TextView salesPriceText;
        public TextView subsidyText;
        public TextView emptyText;
        public LinearLayout contentLayout;

        public SubsidyDetailsNewViewHoulder(@NonNull View itemView) {
            super(itemView);
            productNameText = (TextView) itemView.findViewById(R.id.name_text);
            purchaseModelText = (TextView) itemView.findViewById(R.id.model_text);
            distributorText = (TextView) itemView.findViewById(R.id.distributor_text);
            factoryText = (TextView) itemView.findViewById(R.id.factory_text);
            salesPriceText = (TextView) itemView.findViewById(R.id.sales_price_text);
            subsidyText = (TextView) itemView.findViewById(R.id.subsidy_text);
            emptyText = (TextView) itemView.findViewById(R.id.empty_text);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content);
        }
    }
}
