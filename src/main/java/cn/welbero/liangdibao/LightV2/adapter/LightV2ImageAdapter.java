/*
 * Shows a list of photos; isLocal decides for the whole list whether each entry is a server path
 * joined to urlPrefix or a path on the phone. Binding loads the picture through ImageLoaderUtil,
 * using the no-picture drawable as placeholder for server images. Binding also wires a tap on the
 * image to report the bound position to the OnImageClickListener. The listener must be set through
 * setOnImageClickListener before any tap, since the click handler calls it directly.
 */
package cn.welbero.liangdibao.LightV2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ImageLoaderUtil;

import cn.welbero.liangdibao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 多照片展示的适配器
 */
public class LightV2ImageAdapter extends RecyclerView.Adapter<LightV2ImageAdapter.NHReleaseImageViewHoulder> {
    /**
     * The initial empty list is replaced by the constructor's list, which is then used as is for
     * both the count and binding.
     */
    public List<String> images = new ArrayList<>();
    public Context context;
    public OnImageClickListener imageClickListener;
    public String urlPrefix;
    public boolean isLocal;

    /**
     * urlPrefix is only read when isLocal is false; local entries are passed to the loader
     * unchanged.
     */
    public LightV2ImageAdapter(List<String> images, Context context, String urlPrefix, boolean isLocal) {
        this.images = images;
        this.context = context;
        this.urlPrefix = urlPrefix;
        this.isLocal = isLocal;
    }

    @NonNull
    @Override
    public NHReleaseImageViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemImageView;
        itemImageView = LayoutInflater.from(context).inflate(R.layout.item_light_v2_detail_phone_img, parent, false);
        return new NHReleaseImageViewHoulder(itemImageView);
    }

    @Override
    public void onBindViewHolder(@NonNull NHReleaseImageViewHoulder holder, int position) {
        //加载照片图片（考虑照片是否向手机获取的）
        if (!isLocal) {
            //从服务器加载照片，加上地址前缀
            ImageLoaderUtil.loadWithPlaceholder(context, urlPrefix + images.get(position), R.drawable.iot_icon_no_pic, R.drawable.iot_icon_no_pic, R.drawable.iot_icon_no_pic, holder.image);
        } else {
            //从手机获取的照片，直接获取即可
            ImageLoaderUtil.loadImageWithProgress(context, holder.image, images.get(position), true, "/take_photo/", null);
        }

        //点击照片，回调当前所在位置index
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time, and the listener has no null
                // check.
                imageClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface OnImageClickListener {
        void onItemClick(int position);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public class NHReleaseImageViewHoulder extends RecyclerView.ViewHolder {
        public ImageView image; //照片图片

        public NHReleaseImageViewHoulder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.phone_img);
        }
    }
}
