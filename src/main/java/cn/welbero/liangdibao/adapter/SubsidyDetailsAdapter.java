/*
 * Shows subsidy records as cards, copying twelve fields of each ApiGetSubsidyInfo entry into
 * matching text views without formatting or checks. The list passed to the constructor is read
 * directly on every bind and count, so changes to it show only after the owner notifies the
 * adapter. No click handling is attached to the cards.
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
import cn.welbero.liangdibao.util.ApiGetSubsidyInfo;

import java.util.List;

public class SubsidyDetailsAdapter extends RecyclerView.Adapter<SubsidyDetailsAdapter.SubsidyDetailsViewHoulder> {
    public Context context;
    public List<ApiGetSubsidyInfo.DataBean> items;

    /**
     * Keeps the given list by reference; it must not be null, because getItemCount reads its size.
     */
    public SubsidyDetailsAdapter(Context context, List<ApiGetSubsidyInfo.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull SubsidyDetailsViewHoulder holder, final int position) {
        // Every text view is set on each bind, so a recycled card keeps nothing from the record it
        // showed before.
        holder.nameText.setText(items.get(position).getName());
        holder.addressText.setText(items.get(position).getAddress());
        holder.productNameText.setText(items.get(position).getProduct_name());
        holder.salesPriceText.setText(items.get(position).getSales_price());
        holder.subsidyText.setText(items.get(position).getSubsidy());
        holder.factoryText.setText(items.get(position).getFactory());
        // The product date is written into the view whose id is home_address.
        holder.productDateText.setText(items.get(position).getProduct_date());
        holder.productNumberText.setText(items.get(position).getProduct_number());
        holder.stateText.setText(items.get(position).getState());
        holder.totalSubsidyText.setText(items.get(position).getTotal_subsidy());
        holder.distributorText.setText(items.get(position).getDistributor());
        holder.productModelText.setText(items.get(position).getProduct_model());
    }

    @NonNull
    @Override
    public SubsidyDetailsViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to parent; RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.card_subsidy_msg, parent, false);
        return new SubsidyDetailsViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the twelve text views of card_subsidy_msg, looked up once per holder so that binding
     * does no view searches.
     */
    public class SubsidyDetailsViewHoulder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView addressText;
        public TextView productNameText;
        public TextView salesPriceText;
        public TextView subsidyText;
        public TextView factoryText;
        public TextView productDateText;
        public TextView productNumberText;
        public TextView stateText;
        public TextView totalSubsidyText;
        public TextView distributorText;
        public TextView productModelText;

        public SubsidyDetailsViewHoulder(@NonNull View itemView) {
            super(itemView);
            // Several ids differ from the field names: merchant_name holds the name, item_name the
            // product name, item_price the sales price, company the factory, item_identifier the
            // product number, item_state the state and item_model the product model.
            nameText = (TextView) itemView.findViewById(R.id.merchant_name);
            addressText = (TextView) itemView.findViewById(R.id.address);
            productNameText = (TextView) itemView.findViewById(R.id.item_name);
            salesPriceText = (TextView) itemView.findViewById(R.id.item_price);
            subsidyText = (TextView) itemView.findViewById(R.id.subsidy);
            factoryText = (TextView) itemView.findViewById(R.id.company);
            productDateText = (TextView) itemView.findViewById(R.id.home_address);
            productNumberText = (TextView) itemView.findViewById(R.id.item_identifier);
            stateText = (TextView) itemView.findViewById(R.id.item_state);
            totalSubsidyText = (TextView) itemView.findViewById(R.id.total_subsidy);
            distributorText = (TextView) itemView.findViewById(R.id.distributor);
            productModelText = (TextView) itemView.findViewById(R.id.item_model);
        }
    }
}
