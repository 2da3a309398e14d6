/*
 * Binds farm records into list cards showing a photo, name, address, date, scaled area, perimeter,
 * a mode icon and a group label, and tracks which rows are checked for multi-selection. The
 * constructor seeds checkedStates with false for each index. onBindViewHolder reads that map and
 * adds entries it lacks, and a click toggles entries and reports to the two listeners.
 * getSelectedIds and selectAll use the same map, so its keys must stay valid indexes into farms.
 * Changing selectable or calling selectAll only updates fields, and rows change once they are
 * rebound.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarms;

import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFarmServiceListPageAdapter extends RecyclerView.Adapter<MyFarmServiceListPageAdapter.MyViewHouler> {

    public Context context;
    public List<ApiGetFarms.DataBean> farms;

    /**
     * While false, rows show the check image and a click toggles that row's checked state. While
     * true, the check image is gone and a click only reaches itemCheckListener.
     */
    public boolean selectable = true;
    /**
     * Overwritten by every toggling click. It holds the last toggled row's new state, not a value
     * per row.
     */
    public boolean selected = false;
    /**
     * Keys are adapter positions, not farm ids, and getSelectedIds maps them back through farms.
     * If farms is reordered or shrunk without rebuilding this map, a true key selects the wrong
     * farm or indexes past the end.
     */
    public Map<Integer, Boolean> checkedStates; // 存储每个条目的选中状态

    public static String baseUrl = "https://images.example";

    public FarmSelectionListener selectionListener;
    public MyFarmServiceListPageAdapter(List<ApiGetFarms.DataBean> farms, Context context) {
        this.farms = farms;
        this.context = context;
        // 初始化checkedStates
        checkedStates = new HashMap<>();
        initCheckedStates();

    }

    @Override
    public int getItemCount() {
        return farms.size();
    }

    /**
     * Writes false for indexes 0 to size-1 and leaves any higher keys in place, so calling it
     * again after the list shrinks keeps the stale entries.
     */
    public void initCheckedStates() {
        for (int i = 0; i < farms.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * Collects the id of each position mapped to true, trims it and joins the ids with commas in
     * the map's iteration order, cutting off the comma left by the loop. With no true entry it
     * returns an empty string. For example, positions 0 and 2 checked with ids 7 and 9 give 7,9.
     */
    public String getSelectedIds() {
        List valueList = new ArrayList();
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                valueList.add(farms.get(entry.getKey()).getId()+"");
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (valueList.size() == 0) {
            return "";
        }
        else {
            for (int i = 0; i < valueList.size(); i++) {
                stringBuffer.append(valueList.get(i).toString().trim() + ",");
            }
        }
        return stringBuffer.substring(0, stringBuffer.length() - 1).toString();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") final int position) {

        // The check image is visible only while selectable is false.
        if (!selectable) {
            holder.checkImage.setVisibility(View.VISIBLE);
        }
        else if (selectable) {
            holder.checkImage.setVisibility(View.GONE);
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Double.valueOf throws on a null or non-numeric value. The area is scaled by 0.0015 and
        // shown with two decimals, e.g. 1000 becomes 1.50.
        double areaMu = Double.valueOf(farms.get(position).getArea_num());
        holder.areaText.setText(decimalFormat.format(areaMu * 0.0015));

        double perimeter = Double.valueOf(farms.get(position).getPerimeter());
        holder.perimeterText.setText(decimalFormat.format(perimeter));

        holder.dateText.setText(farms.get(position).getDate());

        holder.nameText.setText(farms.get(position).getName());
        holder.addressText.setText(farms.get(position).getAddress());
        holder.phenomenaText.setText(farms.get(position).getPhenomena_cn());
        holder.temperatureText.setText(farms.get(position).getMax_temperature() + "~" + farms.get(position).getMin_temperature());

        // The group, temperature and phenomena views are filled but hidden on every bind.
        holder.groupText.setVisibility(View.GONE);
        holder.temperatureText.setVisibility(View.GONE);
        holder.phenomenaText.setVisibility(View.GONE);
        String farmGroup = farms.get(position).getFarm_group_name();
        // equals is called on the group name, so it must not be null. The literal 无 is shown as
        // 无分组 and any other name is shown unchanged.
        if (farmGroup.equals("无")) {
            holder.groupText.setText("无分组");
        }
        else {
            holder.groupText.setText(farmGroup);
        }
        // Appending an empty string turns a null color into the text null, so both null and empty
        // fall back to home_tab_background. Any other value goes to Color.parseColor, which throws
        // IllegalArgumentException for an unrecognised string.
        String farmColor = farms.get(position).getFarm_color() + "";
        if (farmColor.equals("null") || farmColor.equals("")) {
            holder.groupText.setBackgroundColor(ContextCompat.getColor(context,R.color.home_tab_background));
        }
        else {
            holder.groupText.setBackgroundColor(Color.parseColor(farms.get(position).getFarm_color()));
        }
        ImageLoaderUtil.loadWithPlaceholder(context, RetrofitFactory.backendUrl(baseUrl + farms.get(position).getImage()), R.drawable.default_jbth,R.drawable.default_jbth,R.drawable.default_jbth,  holder.photo);
        // 设置选中状态
        if (checkedStates.get(position) != null && checkedStates.get(position) == true) {
            holder.checkImage.setImageResource(R.drawable.multi_check_active);
        }
        else if (checkedStates.get(position) != null && checkedStates.get(position) == false) {
            holder.checkImage.setImageResource(R.drawable.ai_list_picture_icon);
        }
        else if (checkedStates.get(position) == null) {
            // Positions missing from the map, such as farms added after construction, are stored
            // as unchecked here. The click handler unboxes this entry into a boolean and needs it
            // to exist.
            checkedStates.put(position, false);
            holder.checkImage.setImageResource(R.drawable.ai_list_picture_icon);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs only when selectable is false. It flips the row's entry, swaps
                // the icon to match, then sends all map values in iteration order to
                // selectionListener, which must already be set.
                if (selectable != true && selectable != true) {
                    selected = checkedStates.get(position);
                    if (selected) {
                        holder.checkImage.setImageResource(R.drawable.ai_list_picture_icon);
                        selected = false;
                        checkedStates.put(position, selected);
                    } else if (!selected) {
                        holder.checkImage.setImageResource(R.drawable.multi_check_active);
                        selected = true;
                        checkedStates.put(position, selected);
                    }

                    // 将更新后的选中状态传递给监听器
                    List<Boolean> itemStates = new ArrayList<>();
                    for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
                        itemStates.add(entry.getValue());
                    }
                    selectionListener.onSelectionChanged(itemStates);
                }
                // Runs on every click in either mode. The second argument is the selectable flag,
                // not the row's checked state, and itemCheckListener must be set or the click
                // throws NullPointerException.
                itemCheckListener.onItemChecked(position, selectable);
            }
        });
        // Each known mode string picks its own icon. Any other value, including null, sets the
        // icon INVISIBLE so it keeps its layout space. Visibility is set in every branch because a
        // recycled holder may carry the previous row's state.
        if ("1".equals(farms.get(position).getMode())) {
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.drawable.ic_mode_suoqi);
        }
        else if ("3".equals(farms.get(position).getMode())) {
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.drawable.ic_mode_shuidao);
        }
        else if ("21".equals(farms.get(position).getMode())) {
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.drawable.ic_mode_zhijian);
        }
        else if ("31".equals(farms.get(position).getMode())) {
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.drawable.ic_mode_tanhui);
        }
        else if ("41".equals(farms.get(position).getMode())) {
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.drawable.ic_mode_handi);
        }
        else if ("0".equals(farms.get(position).getMode())) {
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.drawable.ic_mode_yumai);
        }
        else {
            holder.modeIcon.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.web_view_farm_list_item, parent, false);
        return new MyViewHouler(view);
    }

    public class MyViewHouler extends RecyclerView.ViewHolder{
        public ImageView photo;
        public TextView areaText;
        public TextView perimeterText;
        public TextView addressText;
        public TextView dateText;
        public ImageView checkImage;
        public TextView nameText;
        public TextView groupText;
        public TextView phenomenaText;
        public TextView temperatureText;
        public ImageView modeIcon;
        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.a_photo);
            areaText =itemView.findViewById(R.id.a_area);
            perimeterText =itemView.findViewById(R.id.a_perimeter);
            dateText =itemView.findViewById(R.id.a_date);
            checkImage = itemView.findViewById(R.id.a_checkNew);
            nameText = itemView.findViewById(R.id.a_name);
            addressText = itemView.findViewById(R.id.a_address);
            groupText = itemView.findViewById(R.id.a_farmgroup);
            phenomenaText = itemView.findViewById(R.id.a_phenomena);
            temperatureText = itemView.findViewById(R.id.a_temperature);
            modeIcon = itemView.findViewById(R.id.a_MiniModes);
        }
    }

    /**
     * Marks every current index true, and getSelectedIds sees this at once. Nothing is notified,
     * so the check images change only after the list is rebound.
     */
    public void selectAll() {
        for (int i=0; i<farms.size(); i++) {
            checkedStates.put(i, true);
        }
    }

    /**
     * Only stores the flag, so rows already on screen keep their check-image visibility until they
     * are rebound.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public interface FarmSelectionListener {
        void onSelectionChanged(List<Boolean> selectedItems);
    }

    public void setSelectionListener(FarmSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface FarmItemCheckListener {
        void onItemChecked(int position, boolean checked);
    }

    public FarmItemCheckListener itemCheckListener;

    public void setItemCheckListener(FarmItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }
}
