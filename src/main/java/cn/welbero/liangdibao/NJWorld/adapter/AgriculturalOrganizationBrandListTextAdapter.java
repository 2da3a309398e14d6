/*
 * Renders brand names as a single-choice text list. checkedStates holds one flag per name, all
 * false at construction, and onBindViewHolder colors an item blue when its flag is set and dark
 * grey otherwise. A click first reports the position to the registered listener, then marks only
 * that index as selected and redraws every row so the previous highlight is cleared.
 */
package cn.welbero.liangdibao.NJWorld.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.ArrayList;
import java.util.List;

public class AgriculturalOrganizationBrandListTextAdapter extends RecyclerView.Adapter<AgriculturalOrganizationBrandListTextAdapter.AgriculturalOrganizationBrandListTextViewHoulder> {

    public OnBrandItemClickListener onItemClickListener;
    public List<String> brandNames;
    public Context context;
    /**
     * Must stay the same length as brandNames, because it is sized only in the constructor and
     * read by position during binding.
     */
    public List<Boolean> checkedStates = new ArrayList<>();//记录每个item项的选中状态

    public AgriculturalOrganizationBrandListTextAdapter(Context context, List<String> brandNames) {
        this.context = context;
        this.brandNames = brandNames;
        //初始化各个item的选中状态为非选中
        for (int i = 0; i < brandNames.size(); i++) {
            checkedStates.add(false);
        }
    }

    @NonNull
    @Override
    public AgriculturalOrganizationBrandListTextAdapter.AgriculturalOrganizationBrandListTextViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建RecyclerView中每一项视图的布局
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_view_brand_text, parent, false);
        return new AgriculturalOrganizationBrandListTextAdapter.AgriculturalOrganizationBrandListTextViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgriculturalOrganizationBrandListTextAdapter.AgriculturalOrganizationBrandListTextViewHoulder houlder, int position) {
        // The colour depends only on checkedStates, so a recycled row always shows the state of
        // the position it is bound to.
        houlder.textView.setTextColor(Color.parseColor(checkedStates.get(position) ? "#FF195EE1" : "#333333"));
        houlder.textView.setBackgroundResource(R.drawable.brand_list_shape);//设置背景
        houlder.textView.setText(brandNames.get(position));
        houlder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection changes, and setOnItemClickListener must
                // be called before any click because the field is used without a check.
                onItemClickListener.onItemClick(position);

                //点击某项时，更新各项的选中状态
                for (int i = 0; i < brandNames.size(); i++) {
                    if (i == position) {
                        checkedStates.set(i, true);
                    } else {
                        checkedStates.set(i, false);
                    }
                }

                // A full refresh is needed because the previously selected row also changes
                // colour, not just the clicked one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        //返回列表项的个数
        return brandNames.size();
    }

    //定义一个内部类来持有RecyclerView中每一项的视图组件
    public class AgriculturalOrganizationBrandListTextViewHoulder extends RecyclerView.ViewHolder {
        public TextView textView;

        public AgriculturalOrganizationBrandListTextViewHoulder(@NonNull View itemView) {
            super(itemView);
            //获取每一项的视图组件
            textView = itemView.findViewById(R.id.recycleViewBrandText);
        }
    }

    // 定义点击事件接口
    public interface OnBrandItemClickListener {
        void onItemClick(int position);
    }

    // 设置点击事件监听器
    public void setOnItemClickListener(OnBrandItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
