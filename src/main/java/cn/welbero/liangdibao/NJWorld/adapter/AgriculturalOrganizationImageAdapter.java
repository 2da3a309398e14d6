/*
 * Shows brand images in a grid and sizes each image at bind time. The height is half of an
 * estimated cell width, computed from the width and span count of the GridLayoutManager passed in.
 * Each image is fetched through ImageLoaderUtil with a progress display, and a click is forwarded
 * by position to the registered listener.
 */
package cn.welbero.liangdibao.NJWorld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetNJProductBrandHome;

import app.helper.ImageLoaderUtil;

import java.util.List;

public class AgriculturalOrganizationImageAdapter extends RecyclerView.Adapter<AgriculturalOrganizationImageAdapter.AgriculturalMachineryWorldImageViewHoulder> {

    public OnBrandImageClickListener onItemClickListener;
    public List<ApiGetNJProductBrandHome.DataBean> brandItems;
    public Context context;
    /**
     * Must be the manager of the RecyclerView that shows this adapter, because its width and span
     * count decide every image height.
     */
    public GridLayoutManager gridLayoutManager;

    public AgriculturalOrganizationImageAdapter(Context context, List<ApiGetNJProductBrandHome.DataBean> brandItems, GridLayoutManager gridLayoutManager) {
        this.context = context;
        this.brandItems = brandItems;
        this.gridLayoutManager = gridLayoutManager;
    }

    @NonNull
    @Override
    public AgriculturalOrganizationImageAdapter.AgriculturalMachineryWorldImageViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建RecyclerView中每一项视图的布局
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_view_brand_image, parent, false);
        return new AgriculturalOrganizationImageAdapter.AgriculturalMachineryWorldImageViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgriculturalOrganizationImageAdapter.AgriculturalMachineryWorldImageViewHoulder houlder, int position) {
        //设置图片的高度为其宽度的一半
        ViewGroup.LayoutParams params = houlder.imageView.getLayoutParams();

        // Before the first layout pass this width is 0, so items bound that early get a height of
        // zero or less.
        int totalWidth = gridLayoutManager.getWidth();
        int spanCount = gridLayoutManager.getSpanCount();


        // 假设均分
        int itemWidth = totalWidth / spanCount;
        // 减去两侧 padding
        itemWidth -= houlder.imageView.getPaddingLeft() * 2;
        // 减去两侧 margin
        itemWidth -= ((ViewGroup.MarginLayoutParams) params).leftMargin * 2;

        // 设置高度为宽度的一半
        params.height = itemWidth / 2;

        // Each bind starts a new load into the recycled ImageView, so a scrolled row gets the
        // picture for its current position.
        String fullImageUrl = brandItems.get(position).getPic();//获取图像路径
        // 使用 ImageLoaderUtil
        ImageLoaderUtil.loadImageWithProgress(
                context,
                houlder.imageView,
                fullImageUrl,
                true,
                "/take_photo/",
                null
        );

        houlder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound; the listener must be set before
                // any click because the field is used without a check.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        //返回列表项的个数
        return brandItems.size();
    }

    //定义一个内部类来持有RecyclerView中每一项的视图组件
    public class AgriculturalMachineryWorldImageViewHoulder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public AgriculturalMachineryWorldImageViewHoulder(@NonNull View itemView) {
            super(itemView);
            //获取每一项的视图组件
            imageView = itemView.findViewById(R.id.recycleViewBrandImage);
        }
    }

    // 定义点击事件接口
    public interface OnBrandImageClickListener {
        void onItemClick(int position);
    }

    // 设置点击事件监听器
    public void setOnItemClickListener(OnBrandImageClickListener listener) {
        this.onItemClickListener = listener;
    }

}
