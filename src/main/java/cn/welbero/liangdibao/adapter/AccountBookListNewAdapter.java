/*
 * Shows an account book as a RecyclerView whose row 0 is a summary header and whose other rows are
 * entries from items. getItemViewType marks position 0 as type 0, which onCreateViewHolder turns
 * into the header holder, and every other position as a type 1 entry holder. Entry rows are offset
 * by one, so adapter position p shows items[p - 1]. updateMonthHeaders precomputes, per item
 * index, whether that entry opens a new year-month group; binding reads that map to show a month
 * header and compares neighbouring dates to place dividers. Clicks go to an OnItemClickListener
 * set by the caller.
 */
package cn.welbero.liangdibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetAccountBookListNew;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountBookListNewAdapter extends RecyclerView.Adapter {
    public List<ApiGetAccountBookListNew.DataBean.SubDataBean> items;
    public Context context;
    /**
     * Supplies the six income and pay totals shown in the header row; read on every bind of
     * position 0.
     */
    public ApiGetAccountBookListNew.DataBean headerData;
    public OnItemClickListener onItemClickListener;
    /**
     * Key is the index into items, not the adapter position; true means that entry starts a
     * year-month group.
     */
    public Map<Integer, Boolean> monthHeaderVisibility = new HashMap<>();

    public AccountBookListNewAdapter(List<ApiGetAccountBookListNew.DataBean.SubDataBean> items, Context context, Activity activity, ApiGetAccountBookListNew.DataBean headerData) {
        this.items = items;
        this.context = context;
        this.headerData = headerData;
        MMKV.mmkvWithID("measurement");
        updateMonthHeaders(items);
    }

    // 更新月份头部显示的逻辑
    public void updateMonthHeaders(List<ApiGetAccountBookListNew.DataBean.SubDataBean> items) {
        // Only adjacent entries are compared, so a year-month that reappears after a different one
        // gets a second header. Must run again whenever items changes, because binding unboxes the
        // stored value for each index and a missing key fails.
        monthHeaderVisibility.clear();
        // No key can equal this empty start value, since every key contains "-", so index 0 is
        // always marked true.
        String currentMonthYear = "";
        for (int i = 0; i < items.size(); i++) {
            ApiGetAccountBookListNew.DataBean.SubDataBean item = items.get(i);
            String[] dateParts = item.getDate().split("-");
            // The date is split on "-" and its first two fields form the key; example keys A-B,
            // A-B, A-C give {0: true, 1: false, 2: true}. A date with no "-" throws
            // ArrayIndexOutOfBoundsException.
            String itemMonthYear = dateParts[0] + "-" + dateParts[1];
            if (!currentMonthYear.equals(itemMonthYear)) {
                currentMonthYear = itemMonthYear;
                monthHeaderVisibility.put(i, true);
            } else {
                monthHeaderVisibility.put(i, false);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AccountBookListNewViewHoulderTop) {
            AccountBookListNewViewHoulderTop topHolder = (AccountBookListNewViewHoulderTop) holder;
            topHolder.lastMonthIncome.setText(headerData.getLast_month_income());
            topHolder.lastMonthPay.setText(headerData.getLast_month_pay());
            topHolder.currentMonthIncome.setText(headerData.getCurrent_month_income());
            topHolder.currentMonthPay.setText(headerData.getCurrent_month_pay());
            topHolder.currentYearIncome.setText(headerData.getCurrent_year_income());
            topHolder.currentYearPay.setText(headerData.getCurrent_year_pay());
        } else if (holder instanceof AccountBookListNewViewHoulder) {
            // 确保使用 position - 1 来访问 items 列表
            int itemPosition = position - 1;
            AccountBookListNewViewHoulder itemHolder = (AccountBookListNewViewHoulder) holder;

            // 使用itemPosition来获取正确的月份头部可见性数据
            if (monthHeaderVisibility.get(itemPosition)) {
                String[] date = items.get(itemPosition).getDate().split("-");
                itemHolder.monthHeader.setVisibility(View.VISIBLE);
                itemHolder.day.setText(date[1]);
                itemHolder.monthYear.setText(date[0]);
            } else {
                itemHolder.monthHeader.setVisibility(View.GONE);
            }
            // 确保下一个项目存在
            if (itemPosition + 1 < items.size()) {
                // The divider shows only when the next entry has the same year-month, so the last
                // entry of each group and the last entry overall get none; keys A-B, A-B, A-C give
                // visible, gone, gone. These keys join the fields without "-" but are only
                // compared with each other.
                String[] date = items.get(itemPosition).getDate().split("-");
                String[] nextDate = items.get(itemPosition + 1).getDate().split("-");
                String dateMonth = date[0] + date[1];
                String nextDateMonth = nextDate[0] + nextDate[1];
                if (!dateMonth.equals(nextDateMonth)) {
                    itemHolder.divider.setVisibility(View.GONE);
                } else {
                    itemHolder.divider.setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.divider.setVisibility(View.GONE);
            }

            itemHolder.name.setText(items.get(itemPosition).getName());
            itemHolder.price.setText(items.get(itemPosition).getPrice());
            itemHolder.date.setText(items.get(itemPosition).getDate());
            String remarks = items.get(itemPosition).getRemarks();
            itemHolder.remarks.setText(remarks);
            // Empty remarks hide the view so the row collapses, and a recycled row is made visible
            // again when remarks are present.
            if (remarks.equals("")) {
                itemHolder.remarks.setVisibility(View.GONE);
            } else {
                itemHolder.remarks.setVisibility(View.VISIBLE);
            }
            int type = items.get(itemPosition).getType();
            String name = items.get(itemPosition).getName();
            
            // Type 2 entries pick an icon by comparing the name with localized string resources,
            // first match winning and ic_pay_other as the fallback; type 1 entries only tell the
            // measuring entry apart from ic_income_other.
            if (type == 2) {
                if (name.equals(context.getResources().getString(R.string.title_one_click_transplanting))) {
                    itemHolder.icon.setImageResource(R.mipmap.icon_onekeyplanting);
                } else if (name.equals(context.getResources().getString(R.string.title_pay_fertilizer))) {
                    itemHolder.icon.setImageResource(R.mipmap.ic_pay_fertilizer);
                } else if (name.equals(context.getResources().getString(R.string.title_pay_pesticide))) {
                    itemHolder.icon.setImageResource(R.mipmap.ic_pay_pesticide);
                } else if (name.equals(context.getResources().getString(R.string.title_pay_seed))) {
                    itemHolder.icon.setImageResource(R.mipmap.ic_pay_seed);
                } else if (name.equals(context.getResources().getString(R.string.title_pay))) {
                    itemHolder.icon.setImageResource(R.mipmap.ic_pay);
                } else if (name.equals(context.getResources().getString(R.string.title_pay_loss))) {
                    itemHolder.icon.setImageResource(R.mipmap.ic_pay_loss);
                } else if (name.equals(context.getResources().getString(R.string.title_onekey_measure))) {
                    itemHolder.icon.setImageResource(R.mipmap.icon_item_pay);
                } else {
                    itemHolder.icon.setImageResource(R.mipmap.ic_pay_other);
                }
            } else if (type == 1) {
                if (name.equals(context.getResources().getString(R.string.title_onekey_measure))) {
                    itemHolder.icon.setImageResource(R.mipmap.icon_item_pay);
                } else {
                    itemHolder.icon.setImageResource(R.mipmap.ic_income_other);
                }
            }
            // A new listener is set on each bind, replacing the one left by the row's previous
            // entry. It reports the index into items with the type and name captured at bind time,
            // and onItemClickListener must be set before any row is clicked because it is called
            // without a null check.
            itemHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(itemPosition, type, name);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Keyed on getItemViewType: 0 builds the header holder, anything else an entry holder.
        if (viewType == 0) {
            // 创建顶部的 item 视图
            View view = LayoutInflater.from(context).inflate(R.layout.accountbook_list_header, parent,false);
            return new AccountBookListNewViewHoulderTop(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.accountbook_list_item, parent, false);
            return new AccountBookListNewViewHoulder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1; // 默认返回1
        }
    }

    // 普通 ViewHolder
    public class AccountBookListNewViewHoulder extends RecyclerView.ViewHolder {
        /**
         * Views of one entry row, including the month header block and divider that binding shows
         * or hides per entry.
         */
        public TextView remarks, date, price, name, day, monthYear;
        public LinearLayout itemContainer, monthHeader;
        public ImageView icon;
        public View divider;

        public AccountBookListNewViewHoulder(@NonNull View itemView) {
            super(itemView);
            remarks = itemView.findViewById(R.id.item_remarks);
            date = itemView.findViewById(R.id.item_date);
            price = itemView.findViewById(R.id.item_price);
            name = itemView.findViewById(R.id.item_name);
            day = itemView.findViewById(R.id.month_item_day);
            monthHeader = itemView.findViewById(R.id.month_header);
            icon = itemView.findViewById(R.id.item_icon);
            itemContainer = itemView.findViewById(R.id.item_container);
            monthYear = itemView.findViewById(R.id.month_item_month);
            divider = itemView.findViewById(R.id.divide_line);
        }

    }

    // 顶部 ViewHolder
    public class AccountBookListNewViewHoulderTop extends RecyclerView.ViewHolder {
        /**
         * The six totals views of the header row, filled from headerData.
         */
        public TextView lastMonthIncome, lastMonthPay, currentMonthIncome, currentMonthPay, currentYearIncome, currentYearPay;

        public AccountBookListNewViewHoulderTop(@NonNull View itemView) {
            super(itemView);
            lastMonthIncome = itemView.findViewById(R.id.last_month_income);
            lastMonthPay = itemView.findViewById(R.id.last_month_pay);
            currentMonthIncome = itemView.findViewById(R.id.current_month_income);
            currentMonthPay = itemView.findViewById(R.id.current_month_pay);
            currentYearIncome = itemView.findViewById(R.id.current_year_income);
            currentYearPay = itemView.findViewById(R.id.current_year_pay);
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the index into items, not the adapter position.
         */
        void onItemClick(int position, int type, String name);
    }
}
