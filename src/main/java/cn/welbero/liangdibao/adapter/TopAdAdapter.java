/*
 * Shows a row of advert images, where the first row also carries a close control that finishes the
 * host activity. Each image is looked up first as a file in the photo directory's take_photo
 * folder, named after the last path segment of its URL. If that file is missing, Glide downloads
 * the image from the base URL plus the path, and the result is passed to
 * ImageLoaderUtil.saveCompressedJpegAsPng. Tapping any image opens the activity named by
 * targetClassName.
 */
package cn.welbero.liangdibao.adapter;

import cn.welbero.liangdibao.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;

import java.io.File;
import java.util.List;

public class TopAdAdapter extends RecyclerView.Adapter<TopAdAdapter.TopAdViewHoulder> {
    public Context context;
    public Activity activity;
    public List<String> urls;
    /**
     * Prefixed to each entry of urls, which are treated as paths relative to it.
     */
    public String imageBaseUrl = "http://images.example";
    public String targetClassName;

    public TopAdAdapter(Activity activity, List<String> urls, Context context, String targetClassName) {
        this.urls = urls;
        this.context = context;
        this.activity = activity;
        this.targetClassName = targetClassName;
    }

    @NonNull
    @Override
    public TopAdViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_top_ad, parent, false);
        return new TopAdViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopAdViewHoulder holder, int position) {
        // Set on every bind, not only at creation, because recycled holders can move between the
        // first position and later ones.
        if(position == 0){
            holder.closeLayout.setVisibility(View.VISIBLE);
        }else {
            holder.closeLayout.setVisibility(View.GONE);
        }

        holder.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the activity passed to the constructor, not the context.
                activity.finish();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null name or "cn.welbero.measurement" makes the tap do nothing; any other value
                // must be the full class name of an activity.
                if (targetClassName != null && !targetClassName.equals("cn.welbero.measurement")) {
                    try {
                        // Class.forName needs the fully qualified name; if no class is found, the
                        // stack trace is printed and no activity starts.
                        Intent intent2 = new Intent(context, Class.forName(targetClassName));
                        // The same name is also passed to the started activity as the "class"
                        // extra.
                        intent2.putExtra("class", targetClassName);
                        activity.startActivity(intent2);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        String url = urls.get(position);

        // The file name is whatever follows the last slash, so "ads/top/banner1.png" gives
        // "banner1.png"; two URLs ending in the same name map to one local file.
        String[] fileParts = url.split("/");
        String fileName = fileParts[fileParts.length - 1];
        String filePath = MeasureUtils.getPhotoDir(context) + "/take_photo/" + fileName;

        File file = new File(filePath);
        // isFile is false both for a missing path and for a directory, and either case falls
        // through to the download.
        if (file.isFile()) {
            ImageLoaderUtil.loadUrlImage(context, filePath, holder.image);
        } else {
            Glide.with(context).load(imageBaseUrl + url)
                    .placeholder(R.drawable.ic_image_loading)
                    .error(R.drawable.ic_image_loading)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Runs after each successful download: the drawable is turned into a
                            // bitmap and handed to ImageLoaderUtil together with the relative url.
                            Bitmap bitmap = MeasureUtils.drawableToBitmap(resource);
                            ImageLoaderUtil.saveCompressedJpegAsPng(context, bitmap, 2000, url);
                            // Returning false lets Glide still place the drawable into the image
                            // view.
                            return false;
                        }
                    }).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class TopAdViewHoulder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ConstraintLayout closeLayout;

        public TopAdViewHoulder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_2);
            closeLayout = itemView.findViewById(R.id.close_layout);
        }
    }
}
