/*
 * Shows a list of ad images. Each image is first looked up as a local file in the take_photo
 * folder and is otherwise fetched from a fixed image host and then saved through ImageLoaderUtil.
 * Only the first row shows the close area, whose tap returns to HomeMenuActivity and finishes the
 * current activity. Tapping any row opens the activity named by targetClassName. The activity,
 * context and class name are set once in the constructor and shared by all rows.
 */
package cn.welbero.liangdibao.adapter;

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

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;

import java.io.File;
import java.util.List;

public class InternalAdAdapter extends RecyclerView.Adapter<InternalAdAdapter.TopAdViewHoulder> {

    private List<String> imageUrls;
    /**
     * Prefix for every entry of imageUrls. The list holds paths, which are joined to this prefix
     * only when a file must be fetched.
     */
    private String baseUrl = "http://images.farmdata.example";

    private Context context;

    private Activity activity;
    /**
     * Fully qualified name of the activity opened on a row tap, resolved by reflection and also
     * passed to it under the "class" extra.
     */
    private String targetClassName;

    public InternalAdAdapter(Activity activity, List<String> imageUrls, Context context, String targetClassName) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.activity = activity;
        this.targetClassName = targetClassName;
    }

    @Override
    public void onBindViewHolder(@NonNull TopAdViewHoulder holder, int position) {

        // Visibility is set in both branches because holders are recycled. Without the else, a
        // reused first-row holder would show the close area on another row.
        if (position == 0) {
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
        }
        //灰色关闭按钮
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeMenuActivity.class);
                activity.startActivity(intent);
                // Finishing after starting HomeMenuActivity takes the ad screen off the back
                // stack, so Back does not return to it.
                activity.finish();
            }
        });
        //跳转地址
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity is resolved by class name at tap time. A null name or
                // "cn.welbero.measurement" makes the tap do nothing. An unknown name only prints the
                // stack trace.
                if (targetClassName != null && !targetClassName.equals("cn.welbero.measurement")) {
                    try {
                        Intent intent = new Intent(context, Class.forName(targetClassName));
                        intent.putExtra("class", targetClassName);
                        activity.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        String url = imageUrls.get(position);
        //获取图片名称
        String[] arr = url.split("/");
        // The local name is only the last path segment. For example, "/ad/top/a.png" maps to
        // <photo dir>/take_photo/a.png, so two paths ending in the same file name share one local
        // file.
        String fileName = MeasureUtils.getPhotoDir(context) + "/take_photo/" + arr[arr.length - 1];
        File file = new File(fileName);
        //如果图片存在，直接打开，如果不存在，从服务器获取
        if (file.isFile()) {
            ImageLoaderUtil.loadImage(context, fileName, holder.imageView);
        } else {
            Glide.with(context)
                    .load(baseUrl + url)
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.default_image)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on to show the error image.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            //保存数据
                            Bitmap wall = MeasureUtils.drawableToBitmap(resource);
                            // Saves the fetched image under its path so that a later bind can find
                            // it locally. What 2000 means and how the format is handled are
                            // decided inside ImageLoaderUtil.
                            ImageLoaderUtil.saveCompressedJpegAsPng(context, wall, 2000, url);
                            // Returning false lets Glide still place the drawable into the image
                            // view after the save.
                            return false;
                        }
                    })
                    .into(holder.imageView);
        }
    }

    @NonNull
    @Override
    public TopAdViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_internal_ad, parent, false);
        return new TopAdViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public class TopAdViewHoulder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ConstraintLayout container;

        public TopAdViewHoulder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.internal_ad_image);
            container = itemView.findViewById(R.id.internal_close_layout);
        }
    }
}
