/*
 * Lists account book entries as rows with amount, name, date, remarks and an icon, and opens a
 * detail screen when a row is tapped. onBindViewHolder reads the entry at the position, formats a
 * signed, coloured amount from its type, picks an icon by matching the name against string
 * resources, and installs a click listener that chooses the target activity from type and name.
 */
package cn.welbero.liangdibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.IncomeDetailsActivity;
import cn.welbero.liangdibao.PayDetailsActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetAccountBookList;

import java.util.List;

// 记账View适配器
public class AccountingModeAdapter extends RecyclerView.Adapter<AccountingModeAdapter.AccountingModeViewHoulder> {
    /**
     * Entries are read by position on every bind and again when a row is clicked; the list is
     * stored as given.
     */
    public List<ApiGetAccountBookList.DataBean.SubDataBean> items;
    public Context context;

    public AccountingModeAdapter(List<ApiGetAccountBookList.DataBean.SubDataBean> items, Context context, Activity activity) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull AccountingModeViewHoulder holder, final int position) {
        // Concatenating with "" turns a null price into the text "null", which the check below
        // replaces with "0".
        String amount = this.items.get(position).getPrice() + "";
        final int type = this.items.get(position).getType();
        final String name = this.items.get(position).getName();
        if (amount.equals("null")) {
            amount = "0";
        }
        String remarks = this.items.get(position).getRemarks();
        holder.remarks.setText(remarks);
        // Empty remarks hide the view so the row collapses; a recycled row is made visible again
        // when remarks are present.
        if (remarks.equals("")) {
            holder.remarks.setVisibility(View.GONE);
        } else {
            holder.remarks.setVisibility(View.VISIBLE);
        }
        // Type 1 is shown as "+amount" in color_0bc134 and type 2 as "-amount" in color_fd5d60.
        if (type == 1) {
            holder.amount.setText("+" + amount);
            holder.amount.setTextColor(ContextCompat.getColor(context, R.color.color_0bc134));
        } else if (type == 2) {
            holder.amount.setText("-" + amount);
            holder.amount.setTextColor(ContextCompat.getColor(context, R.color.color_fd5d60));
        }
        // Names are compared with localized string resources, so matching follows the device
        // language; the first match wins and an unmatched name sets no icon.
        if (name.equals(context.getResources().getString(R.string.title_one_click_transplanting))) {
            // 一键插秧
            holder.icon.setImageResource(R.mipmap.icon_onekeyplanting);
        } else if (name.equals(context.getResources().getString(R.string.title_pay_fertilizer))) {
            // 化肥
            holder.icon.setImageResource(R.mipmap.ic_pay_fertilizer);
        } else if (name.equals(context.getResources().getString(R.string.title_pay_pesticide))) {
            // 农药
            holder.icon.setImageResource(R.mipmap.ic_pay_pesticide);

        } else if (name.equals(context.getResources().getString(R.string.title_pay_seed))) {
            // 种子
            holder.icon.setImageResource(R.mipmap.ic_pay_seed);

        } else if (name.equals(context.getResources().getString(R.string.title_pay))) {
            // 工钱
            holder.icon.setImageResource(R.mipmap.ic_pay);

        } else if (name.equals(context.getResources().getString(R.string.title_pay_loss))) {
            // 收获损耗
            holder.icon.setImageResource(R.mipmap.ic_pay_loss);

        } else if (name.equals(context.getResources().getString(R.string.title_pay_other))) {
            // 其他
            holder.icon.setImageResource(R.mipmap.ic_pay_other);

        } else if (name.equals(context.getResources().getString(R.string.title_income_other))) {
            // 其他
            holder.icon.setImageResource(R.mipmap.ic_income_other);

        } else if (name.equals(context.getResources().getString(R.string.title_onekey_measure))) {
            holder.icon.setImageResource(R.mipmap.icon_item_pay);
        }
        holder.name.setText(name);
        holder.date.setText(this.items.get(position).getDate());

        // Type 1 with the other-income name opens PayDetailsActivity with id and type, any other
        // type 1 opens IncomeDetailsActivity with only id, type 2 opens PayDetailsActivity with id
        // and type, and other types do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    if (name.equals(context.getResources().getString(R.string.title_income_other))) {
                        Intent intent = new Intent(context, PayDetailsActivity.class);
                        // Uses the position captured at bind time, but reads the list again at
                        // click time.
                        intent.putExtra("id", items.get(position).getId());
                        intent.putExtra("type", type);

                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, IncomeDetailsActivity.class);
                        intent.putExtra("id", items.get(position).getId());
                        context.startActivity(intent);
                    }

                } else if (type == 2) {
                    Intent intent = new Intent(context, PayDetailsActivity.class);
                    intent.putExtra("id", items.get(position).getId());
                    intent.putExtra("type", type);

                    context.startActivity(intent);
                }
            }
        });

    }

    @NonNull
    @Override
    public AccountingModeViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so no view types are needed.
        View view = LayoutInflater.from(context).inflate(R.layout.accountingmode_list_item, parent, false);
        return new AccountingModeViewHoulder(view);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the five views of one row, found once when the row is created.
     */
    public class AccountingModeViewHoulder extends RecyclerView.ViewHolder {
        public TextView remarks, amount, date, name;
        public ImageView icon;

        public AccountingModeViewHoulder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.amounting_item_icon);
            name = itemView.findViewById(R.id.amounting_item_name);
            date = itemView.findViewById(R.id.amounting_item_date);
            amount = itemView.findViewById(R.id.amounting_item_amount);
            remarks = itemView.findViewById(R.id.amounting_item_way);
        }
    }
}
