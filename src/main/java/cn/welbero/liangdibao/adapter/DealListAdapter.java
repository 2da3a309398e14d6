/*
 * Shows deal records as rows with contact details, an image, price, area, a computed total and the
 * received amount, plus a checkbox that appears only in edit mode. Selection state lives in
 * checkedMap, keyed by row index. The constructor sets every index to false. Row clicks in edit
 * mode toggle an entry and setAllChecked sets them all, while getSelectedIds turns the checked
 * indices back into record ids. Outside edit mode, row clicks and receive-button clicks go to the
 * DealItemListener, which must be set before the first such click.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetDealList;

import app.helper.ImageLoaderUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealListAdapter extends RecyclerView.Adapter<DealListAdapter.DealListViewHoulder> {

    /**
     * Positions in this list are the keys of checkedMap, whose entries are created only in the
     * constructor, one per record present at that time.
     */
    public List<ApiGetDealList.DataBean> dataList;
    public Context context;
    /**
     * Prefix joined in front of each record's image path to form the URL that is loaded.
     */
    public String baseUrl = "https://api.example";
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * One list object reused by every call to getSelectedIds.
     */
    public List<String> selectedIds = new ArrayList<>();

    /**
     * Row index to checked state; the checkbox image, the edit-mode toggle and getSelectedIds all
     * read it.
     */
    public Map<Integer, Boolean> checkedMap = new HashMap<>();
    public boolean editMode = false;
    public DealItemListener listener;

    public void setListener(DealItemListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the same list on each call, so a list returned earlier changes on the
     * next call. Ids follow row order: with rows 0 and 2 checked, the result is [id of row 0, id
     * of row 2].
     */
    public List<String> getSelectedIds() {
        selectedIds.clear();
        for (int i = 0; i < dataList.size(); i++) {
            if (checkedMap.get(i)) {
                selectedIds.add(dataList.get(i).getId());
            }
        }
        return selectedIds;
    }

    /**
     * Every row starts unchecked, so checkedMap.get returns a value for each index below the
     * initial size.
     */
    public DealListAdapter(Context context, List<ApiGetDealList.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        for (int i = 0; i < dataList.size(); i++) {
            checkedMap.put(i, false);
        }
    }

    @NonNull
    @Override
    public DealListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_my_deal, parent, false);
        return new DealListViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DealListViewHoulder holder, int position) {
        holder.addressText.setText(dataList.get(position).getAddress());
        holder.nameText.setText(dataList.get(position).getName());
        holder.mobileText.setText(dataList.get(position).getMobile());

        ImageLoaderUtil.loadWithPlaceholder(
                context, baseUrl + dataList.get(position).getImage(), R.drawable.ic_noimage_placeholder,
                R.drawable.ic_noimage_placeholder, R.drawable.ic_noimage_placeholder,
                holder.imageView);

        // Joining with an empty string turns a null price into the text "null", so a null price
        // and an empty price both display as "0".
        String x = "" + dataList.get(position).getPrice();
        if (x.equals("null") || x.equals("")) {
            holder.priceText.setText("0");
        } else {
            holder.priceText.setText(x);
        }

        String x1 = "" + dataList.get(position).getArea();
        if (x1.equals("null") || x1.equals("")) {
            holder.areaText.setText("0");
        } else {
            // Splitting on commas and joining the pieces drops them, so an area of "1,200" is
            // shown as "1200".
            String[] arr1 = dataList.get(position).getArea().split(",");
            String str1 = "";
            for (int i = 0; i < arr1.length; i++) {
                str1 += arr1[i];
            }
            holder.areaText.setText(str1);
        }

        // 计算总价
        String[] areaInfo = holder.areaText.getText().toString().trim().split(",");
        // The total is derived from the texts just put on the row, with commas stripped again
        // before parsing. Area 1200 and price 2.5 give 3000, shown as "3000.00" by the two-decimal
        // format.
        String areaStr = "";
        for (int i = 0; i < areaInfo.length; i++) {
            areaStr += areaInfo[i];
        }
        double area = Double.valueOf(areaStr);

        String[] priceInfo = holder.priceText.getText().toString().trim().split(",");
        String priceStr = "";
        for (int i = 0; i < priceInfo.length; i++) {
            priceStr += priceInfo[i];
        }
        double price = Double.valueOf(priceStr);

        holder.totalText.setText(decimalFormat.format(area * price));
        // A non-blank received value is parsed and shown with two decimals, so "35" becomes "35.00".
        holder.receivedText.setText(dataList.get(position).getReceived().trim().equals("") ? ""
                : decimalFormat.format(Double.valueOf(dataList.get(position).getReceived())));
        holder.dateText.setText(dataList.get(position).getDate());

        // The label and the receive click handler are set only when the received text is
        // non-blank; otherwise they are cleared.
        if (!dataList.get(position).getReceived().trim().equals("")) {
            // The label joins a fixed prefix to the raw received text, unformatted, whereas
            // receivedText shows the two-decimal form.
            holder.receivedLabel.setText("实收" + dataList.get(position).getReceived());
            holder.receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    listener.onReceive(position);
                }
            });
        } else {
            holder.receivedLabel.setText("");
            holder.receiveButton.setOnClickListener(null);
        }

        // Visibility follows editMode each time a row is bound, so a change of mode shows only
        // after rows are rebound.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else if (!editMode) {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The checkbox image is set in both states because a recycled holder may still show the
        // image from another row.
        if (checkedMap.get(position)) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox);
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_unchecked);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a click flips this row's checked state and rebinds every row so the
                // image updates; outside edit mode the click is passed to the listener for that
                // position.
                if (editMode) {
                    if (checkedMap.get(position)) {
                        checkedMap.put(position, false);
                    } else if (!checkedMap.get(position)) {
                        checkedMap.put(position, true);
                    }
                    notifyDataSetChanged();
                } else if (!editMode) {
                    listener.getItem(position);
                }
            }
        });
    }

    /**
     * Only stores the flag; rows show or hide their checkbox when they are next bound, for example
     * after notifyDataSetChanged.
     */
    public void setEditMode(boolean on) {
        editMode = on;
    }

    /**
     * Marks every row checked or unchecked, then rebinds all rows so each checkbox image matches.
     */
    public void setAllChecked(boolean on) {
        for (int i = 0; i < dataList.size(); i++) {
            checkedMap.put(i, on);
        }
        notifyDataSetChanged();
    }

    /**
     * Callbacks for a row click outside edit mode and for a click on a row's receive button.
     */
    public interface DealItemListener {
        void getItem(int position);
        void onReceive(int position);
    }

    /**
     * Looks up the views of one inflated list_item_my_deal row once, so binding does not search
     * the layout again.
     */
    public class DealListViewHoulder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView receivedText;
        public TextView receivedLabel;
        public TextView priceText;
        public TextView dateText;
        public TextView areaText;
        public ImageView receiveButton;
        public ImageView checkBox;
        public TextView totalText;
        public TextView addressText;
        public TextView mobileText;
        public ImageView imageView;

        public DealListViewHoulder(@NonNull View itemView) {
            super(itemView);
            receivedText = (TextView) itemView.findViewById(R.id.text_received);
            receivedLabel = (TextView) itemView.findViewById(R.id.text_received_label);
            priceText = (TextView) itemView.findViewById(R.id.text_price);
            areaText = (TextView) itemView.findViewById(R.id.text_area);
            dateText = (TextView) itemView.findViewById(R.id.text_date);
            receiveButton = (ImageView) itemView.findViewById(R.id.button_receive);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
            totalText = (TextView) itemView.findViewById(R.id.text_total);
            addressText = (TextView) itemView.findViewById(R.id.address_text);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            mobileText = (TextView) itemView.findViewById(R.id.text_mobile);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
