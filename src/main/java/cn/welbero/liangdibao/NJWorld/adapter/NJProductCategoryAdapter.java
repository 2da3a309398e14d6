/*
 * Renders product categories as a single-choice list in one of two looks chosen at construction.
 * Mode 1 is a grey column whose chosen row turns white and bold; mode 2 is a compact label list
 * whose long names wrap. A parallel selected list, starting as one false per category, tracks the
 * choice. A tap first calls the mode's own listener with the position, which must be set through
 * its setter beforehand, then marks only that row and rebinds everything; resetSelection clears
 * the choice.
 */
package cn.welbero.liangdibao.NJWorld.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetNJProductCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类目录列表的适配器
 */
public class NJProductCategoryAdapter extends RecyclerView.Adapter<NJProductCategoryAdapter.NJProductCategoryViewHoulder> {

    public Context context;

    /**
     * Held by reference and read on every bind; selected must stay the same length as this list.
     */
    public List<ApiGetNJProductCategory> categories;

    // 状态，存储选择结果
    public List<Boolean> selected;

    // 监听
    public OnCategoryClickListener categoryListener;
    public OnCategoryClickListener secondaryListener;
    // 类型，1：用于一级分类目录样式；2：用于小标签列表样式
    public int displayMode;

    public NJProductCategoryAdapter(Context context, List<ApiGetNJProductCategory> categories, int displayMode) {
        this.context = context;
        this.categories = categories;
        this.selected = new ArrayList<Boolean>();
        this.displayMode = displayMode;
        for (int i = 0; i < categories.size(); i++) {
            selected.add(false);
        }
    }

    @NonNull
    @Override
    public NJProductCategoryViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.nj_product_category, parent, false);
        return new NJProductCategoryViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NJProductCategoryViewHoulder holder, int position) {
        if (displayMode == 1) {
            // 初始化设置
            holder.textView.setText(categories.get(position).getName());
            holder.textView.setPadding(0, 0, 0, 0);
            holder.textView.setGravity(Gravity.CENTER);
            holder.textView.setBackgroundColor(Color.parseColor("#FFF3F3F3"));
            holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // 按选择的样式修改
            if (selected.get(position)) {
                holder.textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.textView.setBackgroundColor(Color.parseColor("#FFF3F3F3"));
                holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 触发事件，为点中效果
                    categoryListener.onCategorySelected(position);
                    // 记录点击情况，方便单击一个时，其他在等操作
                    for (int i = 0; i < categories.size(); i++) {
                        if (i == position) {
                            selected.set(i, true);
                        } else {
                            selected.set(i, false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });

        } else if (displayMode == 2) {
            // 超过8个字后换行
            String category = categories.get(position).getName();
            // Names over eight characters get a line break after the eighth, so "ABCDEFGHIJK"
            // becomes "ABCDEFGH" and "IJK" on two lines. A name of exactly eight characters stays
            // on one line.
            if (categories.get(position).getName().length() > 8) {
                category = category.substring(0, 8) + "\n" + category.substring(8, category.length());
            }
            holder.textView.setText(category);
            // The size is in scaled pixels, the unit TextView uses for the single-argument form.
            holder.textView.setTextSize(12);
            // Even and odd positions get different left padding in raw pixels, 5 versus 10, giving
            // alternate labels a different inset.
            if (position % 2 == 0) {
                holder.textView.setPadding(5, 0, 0, 0);
            } else {
                holder.textView.setPadding(10, 0, 0, 0);
            }
            holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            if (selected.get(position)) {
                holder.textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            // 点击事件
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 触发事件，为点中效果
                    secondaryListener.onCategorySelected(position);
                    // 记录点击情况，方便单击一个时，其他在等操作
                    for (int i = 0; i < categories.size(); i++) {
                        if (i == position) {
                            selected.set(i, true);
                        } else {
                            selected.set(i, false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class NJProductCategoryViewHoulder extends RecyclerView.ViewHolder {
        public TextView textView;

        public NJProductCategoryViewHoulder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.nj_product_category_tv);
        }
    }

    // 接口
    public interface OnCategoryClickListener {
        void onCategorySelected(int position);
    }

    public void setCategoryListener(OnCategoryClickListener listener) {
        this.categoryListener = listener;
    }

    public void setSecondaryListener(OnCategoryClickListener listener){
        this.secondaryListener = listener;
    }

    // 重置
    public void resetSelection(List<ApiGetNJProductCategory> categories) {
        selected.clear();
        for (int i = 0; i < categories.size(); i++) {
            selected.add(i, false);
        }
        notifyDataSetChanged();
    }
}
