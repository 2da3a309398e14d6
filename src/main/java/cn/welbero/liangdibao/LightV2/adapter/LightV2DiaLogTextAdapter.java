/*
 * Shows a list of text rows as a single-choice list, with one map, checkedStates, recording for
 * each position whether its row is selected. Each bind reads that map to choose text size, color,
 * check icon and boldness. The constructor seeds the map by comparing every item with
 * selectedItem. A row click rewrites every entry so only the clicked position is true, then
 * notifies the OnItemClickListener. Sizes, colors and row height come from setters and are read on
 * every bind, so they should be set before rows are shown.
 */
package cn.welbero.liangdibao.LightV2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 单一类型文本对话框的适配器
 */
public class LightV2DiaLogTextAdapter extends RecyclerView.Adapter<LightV2DiaLogTextAdapter.NHReleaseScreenViewHolder> {
    public List<String> items;
    public Context context;
    public Map<Integer, Boolean> checkedStates = new HashMap<>();
    public OnItemClickListener itemClickListener;
    /**
     * Text sizes are in sp and itemHeight is in dp; all three stay 0 until setTextSizes and
     * setItemHeight run.
     */
    public int selectedTextSize, textSize, itemHeight;
    public String selectedTextColor, textColor;
    public boolean showCheckIcon, boldSelected = false;

    /**
     * Every item equal to selectedItem is marked checked, so duplicates of the selected string are
     * all checked, and a null selectedItem leaves every row unchecked. Each index from 0 to size-1
     * gets an entry, which onBindViewHolder needs because it unboxes the map value directly.
     */
    public LightV2DiaLogTextAdapter(Context context, List<String> items, String selectedItem, boolean showCheckIcon) {
        this.context = context;
        this.items = items;
        this.showCheckIcon = showCheckIcon;
        for (int i = 0; i < items.size(); i++) {
            if(selectedItem != null) {
                if(items.get(i).equals(selectedItem)) {
                    checkedStates.put(i, true);
                }
                else {
                    checkedStates.put(i, false);
                }
            }
            else {
                checkedStates.put(i, false);
            }
        }
    }

    public class NHReleaseScreenViewHolder extends RecyclerView.ViewHolder {
        public TextView label; //显示标签文字
        public ImageView checkIcon; //勾选图标
        public LinearLayout container; //行容器布局

        public NHReleaseScreenViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.line_container);
            label = itemView.findViewById(R.id.line_label);
            checkIcon = itemView.findViewById(R.id.check_icon);
        }
    }

    @NonNull
    @Override
    public NHReleaseScreenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.item_light_v2_edit_dialog_text_line, parent, false);
        return new NHReleaseScreenViewHolder(itemView);
    }

    /**
     * Scales dp by the display density and truncates toward zero, e.g. 45 dp at density 2.75 gives
     * 123.75, stored as 123 px.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void onBindViewHolder(@NonNull NHReleaseScreenViewHolder holder, int position) {
        // The cast assumes the row container's parent is a LinearLayout; the height is reapplied
        // on every bind from itemHeight.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        params.height = dpToPx(context, itemHeight);
        holder.container.setLayoutParams(params);

        // Icon, size, color and typeface are reset to the unselected look first, because a
        // recycled holder may still carry a previous row's selected styling.
        holder.checkIcon.setVisibility(View.GONE);
        holder.label.setText(items.get(position));
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.label.setTextColor(Color.parseColor(textColor));
        holder.label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        //显示勾选图标
        if(showCheckIcon) {
            if (checkedStates.get(position)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
        }

        //修改指定的字体颜色
        if(checkedStates.get(position)) {
            // selectedTextColor is parsed only for checked rows, while textColor above is parsed
            // for every row.
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
            holder.label.setTextColor(Color.parseColor(selectedTextColor));
        }

        if(boldSelected) {
            if (checkedStates.get(position)) {
                holder.label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map's size equals the item count set in the constructor, so this clears
                // every other row and leaves only the clicked position true; the handler itself
                // triggers no redraw.
                for (int i=0; i<checkedStates.size(); i++) {
                    if(i == position) {
                        checkedStates.put(i, true);
                    }
                    else {
                        checkedStates.put(i, false);
                    }
                }
                // The listener is called without a null check, so setOnItemClickListener must run
                // before any row can be clicked.
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTextSizes(int selectedSize, int textSize) {
        this.selectedTextSize = selectedSize;
        this.textSize = textSize;
    }

    public void setColors(String selectedTextColor, String textColor) {
        this.selectedTextColor = selectedTextColor;
        this.textColor = textColor;
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public void setBoldSelected(boolean isBold) {
        this.boldSelected = isBold;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
