/*
 * Displays a list of image names as photos in rows inflated from layout_release_detail_item. Each
 * URL is imageBaseUrl, a slash and the name. The constructor keeps the context and the list by
 * reference. Taps report the row position to the listener set through setItemClickListener.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import app.input.PhotoUtils;

import java.util.List;

public class LightImageAdapter extends RecyclerView.Adapter<LightImageAdapter.ReleaseDetailsImageViewHoulder> {
    public List<String> imageList;
    public Context context;
    public ImageItemClickListener itemClickListener;
    /**
     * Prefix joined with a slash to each list entry, so the entry a.jpg loads from this host
     * followed by /a.jpg.
     */
    public String imageBaseUrl = "https://media.example";

    public interface ImageItemClickListener {
        void onItemClick( int position);
    }

    public LightImageAdapter( Activity activity,Context context, List<String> imageList, boolean isHome) {
        this.context = context;
        this.imageList = imageList;
    }

    public void setItemClickListener(ImageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ReleaseDetailsImageViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_release_detail_item, parent, false);
        return new ReleaseDetailsImageViewHoulder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReleaseDetailsImageViewHoulder holder, int position) {

        // The list entry is used as it stands after the slash, so an entry that already starts
        // with a slash yields a double slash.
        PhotoUtils.loadPhoto(context, holder.imageView, imageBaseUrl+ "/"+imageList.get(position));
        // A fresh listener is attached per bind. It calls itemClickListener directly, so
        // setItemClickListener must come first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ReleaseDetailsImageViewHoulder extends RecyclerView.ViewHolder {
        public ImageView imageView;


        /**
         * Caches the detail_image view that each bind loads a photo into.
         */
        public ReleaseDetailsImageViewHoulder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.detail_image);

        }
    }
}
