/*
 * Renders product rows, each with an image and four text fields: name, brand, category and
 * factory, all read from the bean at the bound position. The image is fetched through
 * ImageLoaderUtil with the same arguments the brand image grid uses. A click on the row is passed
 * by position to the registered listener.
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
import cn.welbero.liangdibao.util.ApiGetNJProductHome;

import app.helper.ImageLoaderUtil;

import java.util.List;

public class AgriculturalOrganizationImageTextAdapter extends RecyclerView.Adapter<AgriculturalOrganizationImageTextAdapter.AgriculturalOrganizationImageTextViewHoulder> {

    public OnProductClickListener onItemClickListener;
    /**
     * The caller's list is kept as given; positions reported by clicks index into it.
     */
    public List<ApiGetNJProductHome.DataBean> productItems;
    public Context context;

    public AgriculturalOrganizationImageTextAdapter(Context context, List<ApiGetNJProductHome.DataBean> productItems) {
        this.context = context;
        this.productItems = productItems;
    }

    @NonNull
    @Override
    public AgriculturalOrganizationImageTextAdapter.AgriculturalOrganizationImageTextViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建RecyclerView中每一项视图的布局
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_view_product, parent, false);
        return new AgriculturalOrganizationImageTextAdapter.AgriculturalOrganizationImageTextViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgriculturalOrganizationImageTextAdapter.AgriculturalOrganizationImageTextViewHoulder houlder, int position) {
        // Each bind starts a new load into the recycled ImageView, so the row shows the picture
        // for its current position.
        String fullImageUrl = productItems.get(position).getPic();//获取图像路径
        // 使用 ImageLoaderUtil
        ImageLoaderUtil.loadImageWithProgress(
                context,
                houlder.imageView,
                fullImageUrl,
                true,
                "/take_photo/",
                null
        );

        // Every bind sets all four text fields, so recycled rows never keep text from another
        // product.
        houlder.nameTextView.setText(productItems.get(position).getName());

        houlder.brandTextView.setText(productItems.get(position).getBrand());

        houlder.categoryTextView.setText(productItems.get(position).getCategory());

        houlder.factoryTextView.setText(productItems.get(position).getFactory());

        houlder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound; setOnItemClickListener must be
                // called before any click because the field is used without a check.
                onItemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        //返回列表项的个数
        return productItems.size();
    }

    //定义一个内部类来持有RecyclerView中每一项的视图组件
    public class AgriculturalOrganizationImageTextViewHoulder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameTextView;
        public TextView brandTextView;
        public TextView categoryTextView;
        public TextView factoryTextView;

        /**
         * All five views must exist in recycle_view_product; a missing id leaves its field null
         * and binding that field would throw.
         */
        public AgriculturalOrganizationImageTextViewHoulder(@NonNull View itemView) {
            super(itemView);
            //获取每一项的视图组件
            imageView = itemView.findViewById(R.id.recycleProductImageView);
            nameTextView = itemView.findViewById(R.id.recycleProductNameTextView);
            brandTextView = itemView.findViewById(R.id.recycleProductBrandTextView);
            categoryTextView = itemView.findViewById(R.id.recycleProductCategoryTextView);
            factoryTextView = itemView.findViewById(R.id.recycleProductFactoryTextView);
        }
    }

    // 定义点击事件接口
    public interface OnProductClickListener {
        void onItemClick(int position);
    }

    // 设置点击事件监听器
    public void setOnItemClickListener(OnProductClickListener listener) {
        this.onItemClickListener = listener;
    }


}
