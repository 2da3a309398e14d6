/*
 * Shows images from a list of URLs, one per item, each drawn with rounded corners and paired with
 * a close icon loaded from a fixed remote image. The caller supplies the context and URL list to
 * the constructor, and the item count follows that list.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.ui.corner.RoundedCornerTransform;

import java.util.List;

public class DistributionListAdapter extends RecyclerView.Adapter<DistributionListAdapter.DistributionListViewHoulder> {


    public List<String> imageUrls;
    public Context context;

    public class DistributionListViewHoulder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView closeIcon;

        public DistributionListViewHoulder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sliderNavigation_imageView);
            closeIcon = itemView.findViewById(R.id.iv_close);
        }
    }

    public DistributionListAdapter(Context context,List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @NonNull
    @Override
    public DistributionListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_viewpager_item, parent, false);
        return new DistributionListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DistributionListViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(20));
        // Loads the URL as a bitmap so RoundedCornerTransform, built with the context and 12, can
        // round it; Glide replaces any earlier request still targeting a recycled view.
        Glide.with(context).asBitmap().load(imageUrls.get(position)).transform(new RoundedCornerTransform(context, 12)).into(holder.imageView);
        // The close icon is fetched from the same remote address for every row, and no click
        // handler is attached to it here.
        Glide.with(context).load("https://lanhu.oss-cn-beijing.aliyuncs.com/SketchPng804f2e55e33a457d37604ffcb5e1f7ac0526d3d336271e11992c113e9a3c3270").into(holder.closeIcon);
    }

    @Override
    public int getItemCount() {
        // Item count equals the number of URLs, so an empty list shows nothing.
        return imageUrls.size();
    }
}
