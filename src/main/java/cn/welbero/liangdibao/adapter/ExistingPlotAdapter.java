/*
 * Shows plots as selectable rows with a photo, name, address, date, group name, area converted to
 * mu and perimeter. Selection state lives in checkedMap, keyed by row index and seeded in the
 * constructor from a list of ids that are already selected. Row clicks toggle it, subject to the
 * maxSelect limit. The getters then read the checked rows back in list order to give the summed
 * area, a comma-joined id list, image paths and the first checked plot's owner.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarms;

import app.helper.ImageLoaderUtil;
import app.ui.DialogHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExistingPlotAdapter extends RecyclerView.Adapter<ExistingPlotAdapter.ExistingPlotHouler> {
    public List<ApiGetFarms.DataBean> plots;
    /**
     * Row index to checked state, with one entry per plot given to the constructor.
     */
    public Map<Integer, Boolean> checkedMap;
    /**
     * Static, so every instance shares the same prefix for image URLs.
     */
    public static String baseUrl = "https://api.example";
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public Context context;

    /**
     * Upper bound on checked plots; 0 means no limit.
     */
    public int maxSelect;

    /**
     * Sums area_num over checked plots and converts the sum with the same factor as the rows.
     * Checked areas 2000 and 1000 give 3000 × 0.0015 = 4.5, returned as "4.50".
     */
    public String getTotalArea() {
        double totalArea = 0;
        for (int i = 0; i < plots.size(); i++) {
            if (checkedMap.get(i)) {
                totalArea += Double.valueOf(plots.get(i).getArea_num());
            }
        }
        // A zero total, including the case with nothing checked, gives an empty string instead of
        // "0.00".
        if (totalArea > 0) {
            // 平方米换算为亩
            return decimalFormat.format(totalArea * 0.001500);
        }
        return "";
    }

    /**
     * Each checked id is added with a leading comma and the first comma is then cut off. Ids a and
     * b give ",a,b" and then "a,b"; with nothing checked the result is empty.
     */
    public String getSelectedIds() {
        String selectedIds = "";
        for (int i = 0; i < plots.size(); i++) {
            if (checkedMap.get(i)) {
                selectedIds += ("," + plots.get(i).getId());
            }
        }
        if (selectedIds.length() > 0) {
            return selectedIds.substring(1, selectedIds.length());
        }
        return selectedIds;
    }

    /**
     * Unlike getSelectedIds, the leading comma is kept: two checked plots give ",x,y", where x and
     * y are their image paths.
     */
    public String getSelectedImages() {
        String images = "";
        for (int i = 0; i < plots.size(); i++) {
            if (checkedMap.get(i)) {
                images += "," + plots.get(i).getImage();
            }
        }
        return images;
    }

    /**
     * Returns the owner mobile of the first checked plot in list order, or an empty string when
     * none is checked.
     */
    public String getFirstOwnerMobile() {
        String mobile = "";
        for (int i = 0; i < plots.size(); i++) {
            if (checkedMap.get(i)) {
                return plots.get(i).getOwner_mobile();
            }
        }
        return mobile;
    }

    /**
     * Same scan as getFirstOwnerMobile, returning the owner name of the first checked plot.
     */
    public String getFirstOwnerName() {
        String name = "";
        for (int i = 0; i < plots.size(); i++) {
            if (checkedMap.get(i)) {
                return plots.get(i).getOwner_name();
            }
        }
        return name;
    }

    /**
     * Each plot starts unchecked and is checked when its id equals any entry of selectedIds;
     * repeated ids there change nothing.
     */
    public ExistingPlotAdapter(List<ApiGetFarms.DataBean> plots, Context context, List<String> selectedIds, int maxSelect) {
        this.plots = plots;
        this.context = context;
        this.maxSelect = maxSelect;
        checkedMap = new HashMap<>();
        for (int i = 0; i < plots.size(); i++) {
            checkedMap.put(i, false);
            for (int j = 0; j < selectedIds.size(); j++) {
                if (plots.get(i).getId().equals(selectedIds.get(j))) {
                    checkedMap.put(i, true);
                }
            }
        }
    }

    @NonNull
    @Override
    public ExistingPlotHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_existing_plot, parent, false);
        return new ExistingPlotHouler(view);
    }

    @Override
    public int getItemCount() {
        return plots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExistingPlotHouler holder, final int position) {
        String url = baseUrl;
        // 平方米换算为亩
        double areaMu = Double.valueOf(plots.get(position).getArea_num());
        holder.areaMuText.setText(decimalFormat.format(areaMu * 0.001500));
        // Perimeter is shown in the same two-decimal form, e.g. 120 as "120.00".
        double perimeterM = Double.valueOf(plots.get(position).getPerimeter());
        holder.perimeterText.setText(decimalFormat.format(perimeterM));
        holder.dateText.setText(plots.get(position).getDate());
        holder.nameText.setText(plots.get(position).getName());
        holder.addressText.setText(plots.get(position).getAddress());

        // A group name that is empty after trimming is replaced by the no_group_name string.
        if (plots.get(position).getFarm_group_name().trim().length() > 0) {
            holder.groupNameText.setText(plots.get(position).getFarm_group_name());
        } else {
            String noGroupName = context.getResources().getString(R.string.no_group_name);
            holder.groupNameText.setText(noGroupName);
        }

        ImageLoaderUtil.loadWithPlaceholder(
                context, url + plots.get(position).getImage(), R.drawable.ic_noimage_placeholder,
                R.drawable.ic_noimage_placeholder, R.drawable.ic_noimage_placeholder,
                holder.image);
        // Sets the image in both states because a recycled holder may still show another row's
        // image.
        if (checkedMap.get(position)) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox);
        } else if (!checkedMap.get(position)) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_unchecked);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking is always allowed; the limit applies only when checking.
                if (checkedMap.get(position)) {
                    checkedMap.put(position, false);
                } else if (!checkedMap.get(position)) {
                    // 统计已选数量
                    int selectedTotal = 0;
                    // Counts the checked entries for keys 0 to size−1, which are exactly the plot
                    // indices set up in the constructor.
                    for (int i = 0; i < checkedMap.size(); i++) {
                        if (checkedMap.get(i)) {
                            selectedTotal++;
                        }
                    }
                    if (maxSelect == 0) {
                        checkedMap.put(position, true);
                    } else {
                        // With maxSelect 3, a click while 3 plots are checked leaves this row
                        // unchecked and opens the message dialog instead.
                        if (selectedTotal < maxSelect) {
                            checkedMap.put(position, true);
                        } else {
                            // A one-button notice: the cancel button and its separator are hidden,
                            // the message states the limit and the confirm button only closes the
                            // dialog.
                            final DialogHelper helper = new DialogHelper(context);
                            View view = helper.showMessageDialog(
                                    R.layout.dialog_query_server, R.style.CommonDialogStyle,
                                    Gravity.CENTER, R.string.dialog_button_cancel, false);
                            TextView content = (TextView) view.findViewById(R.id.text_content);
                            TextView confirmButton = (TextView) view.findViewById(R.id.text_dialog_button_confirm);
                            view.findViewById(R.id.line1).setVisibility(View.GONE);
                            view.findViewById(R.id.text_dialog_button_cancel).setVisibility(View.GONE);
                            content.setText("最多只能选择" + maxSelect + "个地块");
                            confirmButton.setText("知道了");
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    helper.dismissDialog();
                                }
                            });
                        }
                    }
                }
                // Rebinds every row after any click, including a refused one.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up the views of one inflated list_item_existing_plot row once, for reuse when the row
     * is rebound.
     */
    public class ExistingPlotHouler extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView addressText;
        public TextView dateText;
        public TextView areaMuText;
        public TextView perimeterText;
        public ImageView image;
        public ImageView checkBox;
        public TextView groupNameText;

        public ExistingPlotHouler(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.photo);
            areaMuText = (TextView) itemView.findViewById(R.id.text_area_mu);
            perimeterText = (TextView) itemView.findViewById(R.id.text_perimeter_m);
            dateText = (TextView) itemView.findViewById(R.id.date);
            checkBox = (ImageView) itemView.findViewById(R.id.existing_plot_checkbox);
            nameText = (TextView) itemView.findViewById(R.id.name);
            addressText = (TextView) itemView.findViewById(R.id.text_address);
            groupNameText = (TextView) itemView.findViewById(R.id.text_plot_group_name);
        }
    }
}
