/*
 * Banner page adapter for the youth banner library. It draws one of four page layouts for each
 * DataBean, chosen by data.viewType: a local drawable, a remote image with an icon, the same
 * inside the ad container, or the container alone. The constructor hands null to BannerAdapter as
 * the data list. context is a public field and must be set before onCreateHolder inflates
 * item_banner_view.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.DataBean;

import com.youth.banner.adapter.BannerAdapter;

import app.helper.ImageLoaderUtil;

public class ImageAdapter extends BannerAdapter<DataBean, ImageAdapter.ImageHolder> {
    public Context context;

    protected ImageAdapter() {
        super(null);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image, icon;
        public FrameLayout container;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.rlBanner);
            image = itemView.findViewById(R.id.image);
            container = itemView.findViewById(R.id.flAd);
            icon = itemView.findViewById(R.id.ivIcon);
        }
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_view, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindView(ImageHolder holder, DataBean data, int position, int size) {
        // Holders are reused across pages, so all three views are hidden first and each branch
        // turns on only the views it needs; a viewType outside 0 to 3 leaves the page blank.
        holder.image.setVisibility(View.GONE);
        holder.container.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);

        if(data.viewType == 0){
            holder.image.setVisibility(View.VISIBLE);
            // Type 0 uses the drawable resource id in data.imageRes and ignores imageUrl.
            holder.image.setImageResource(data.imageRes);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        else if(data.viewType == 1){
            holder.image.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            // Types 1 and 2 both load data.imageUrl through ImageLoaderUtil and differ only in
            // whether the container is also shown.
            ImageLoaderUtil.loadUrlImage(context, data.imageUrl, holder.image);
        }
        else if(data.viewType == 2){
            holder.container.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadUrlImage(context, data.imageUrl, holder.image);
        }
        else if(data.viewType == 3){
            // Type 3 shows the container alone and loads no image.
            holder.container.setVisibility(View.VISIBLE);
        }
    }
}
