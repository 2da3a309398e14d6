/*
 * Shows a list of images, each item being a path joined onto imageBaseUrl. For each row it first
 * looks in the photo directory's take_photo folder for a file named after the path's last segment
 * and decodes it directly. Otherwise Glide downloads the image, and on success the bitmap is shown
 * and passed to ImageLoaderUtil with the item's path.
 */
package cn.welbero.liangdibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;

import cn.welbero.liangdibao.R;

import java.io.File;
import java.util.List;

public class AdDetailAdapter extends RecyclerView.Adapter<AdDetailAdapter.AdDetailViewHoulder> {
    public List<String> items;
    public Context context;
    /**
     * Joined in front of each item to form the download URL.
     */
    public String imageBaseUrl = "http://images.example";

    public AdDetailAdapter(Activity activity, List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull AdDetailViewHoulder holder, final int position) {
        String url = this.items.get(position);
        // Example: item "ads/p/x.jpg" gives the file take_photo/x.jpg under the photo directory,
        // so items with the same last segment share one local file.
        String[] imageNames = url.split("/");
        // 取最后一个元素作为图片名称 再拼接路径
        String fileName = MeasureUtils.getPhotoDir(context) + "take_photo/" + imageNames[imageNames.length - 1];
        File file = new File(fileName);
        holder.image.setVisibility(View.VISIBLE);
        if (file.isFile()) {
            // Clearing any Glide request on the recycled view stops an earlier download from
            // replacing this bitmap when it finishes.
            Glide.with(context).clear(holder.image);
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            holder.image.setImageBitmap(bitmap);
        } else {
            Glide.with(context)
                    .load(imageBaseUrl + url)
                    .placeholder(R.mipmap.take_photo_loading)
                    .error(R.mipmap.take_photo_loading)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide apply the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The image is converted to a Bitmap, set on the view and handed to
                            // ImageLoaderUtil with the url; returning false still lets Glide set
                            // the drawable on the target.
                            Bitmap bitmap = MeasureUtils.drawableToBitmap(resource);
                            holder.image.setImageBitmap(bitmap);
                            ImageLoaderUtil.saveCompressedJpegAsPng(context, bitmap, 2000, url);
                            return false;
                        }
                    })
                    .into(holder.image);
        }
    }


    @NonNull
    @Override
    public AdDetailViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_detail_item_view, parent, false);
        return new AdDetailViewHoulder(view);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AdDetailViewHoulder extends RecyclerView.ViewHolder {
        public ImageView image;
        public AdDetailViewHoulder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ad_detail_image);

        }
    }
}
