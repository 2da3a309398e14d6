/*
 * Shows home-screen categories as icon-and-name items. Each icon is looked up at bind time as a
 * drawable resource whose name is built from the category's sort number. Clicks go to one of two
 * callbacks on the registered listener: items named "全部" go to onAllCategoryClick, and all others
 * go to onCategoryClick, both with the bound position.
 */
package cn.welbero.liangdibao.NJWorld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetNJProductCategoryHome;

import java.util.List;

public class AgriculturalOrganizationCategoryAdapter extends RecyclerView.Adapter<AgriculturalOrganizationCategoryAdapter.AgriculturalOrganizationCategoryViewHoulder> {

    public Context context;
    /**
     * Used as given; the adapter keeps the caller's list, and its order decides the item
     * positions.
     */
    public List<ApiGetNJProductCategoryHome.DataBean> categories;//存放分类列表
    public OnHomeCategoryClickListener onCategoryClickListener;


    public AgriculturalOrganizationCategoryAdapter(Context context, List<ApiGetNJProductCategoryHome.DataBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public AgriculturalOrganizationCategoryAdapter.AgriculturalOrganizationCategoryViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建RecyclerView中每一项视图的布局
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_view_home_category, parent, false);
        return new AgriculturalOrganizationCategoryAdapter.AgriculturalOrganizationCategoryViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgriculturalOrganizationCategoryAdapter.AgriculturalOrganizationCategoryViewHoulder houlder, int position) {
        //获取项目数据并绑定到视图项
        //设置图标
        // 根据分类的排序号动态加载图片资源
        String imageName = "fenlei" + categories.get(position).getSort();
        // getIdentifier returns 0 when no drawable has that name, so the icon for such a category
        // ends up empty.
        int imageResId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        houlder.iconImageView.setImageResource(imageResId);

        //设置分类名称
        houlder.titleTextView.setText(categories.get(position).getName());

        houlder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matched by exact name, so an "all" item with a different label goes to
                // onCategoryClick; setOnCategoryClickListener must be called before any click.
                if (categories.get(position).getName().equals("全部")) {//点击全部
                    onCategoryClickListener.onAllCategoryClick(position);
                } else {
                    onCategoryClickListener.onCategoryClick(position);
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        //返回列表项的个数
        return categories.size();
    }

    //定义一个内部类来持有RecyclerView中每一项的视图组件
    public class AgriculturalOrganizationCategoryViewHoulder extends RecyclerView.ViewHolder {
        // 声明你要展示的视图组件
        public TextView titleTextView;
        public ImageView iconImageView;

        public AgriculturalOrganizationCategoryViewHoulder(@NonNull View itemView) {
            super(itemView);
            //获取每一项的视图组件
            titleTextView = itemView.findViewById(R.id.home_category_text);
            iconImageView = itemView.findViewById(R.id.home_category_icon);
        }
    }

    /**
     * Implementers receive the adapter position and read the category data from their own copy of
     * the list.
     */
    public interface OnHomeCategoryClickListener {
        void onCategoryClick(int position);
        void onAllCategoryClick(int position);
    }

    public void setOnCategoryClickListener(OnHomeCategoryClickListener  listener) {
        this.onCategoryClickListener = listener;
    }

}
