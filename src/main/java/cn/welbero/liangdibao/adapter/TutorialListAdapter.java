/*
 * Lists tutorial videos as a title over a cover image, with each cover sized to a 16:9 box across
 * the full screen width. The cover is loaded through ImageLoaderUtil using the take_photo
 * subfolder and no progress bar. A tap reports the row's position to the listener set with
 * setListener.
 */
package cn.welbero.liangdibao.adapter;

import cn.welbero.liangdibao.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiGetVodTutorialList;

import app.helper.ImageLoaderUtil;

import java.util.List;

public class TutorialListAdapter extends RecyclerView.Adapter<TutorialListAdapter.TutorialListViewHoulder> {
    public Context context;
    public List<ApiGetVodTutorialList.DataBean.VideoListBean> videos;
    public Activity activity;
    public ItemClickListener listener;

    public TutorialListAdapter(Context context, Activity activity, List<ApiGetVodTutorialList.DataBean.VideoListBean> videos) {
        this.context = context;
        this.videos = videos;
        this.activity = activity;
    }

    @NonNull
    @Override
    public TutorialListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tutorial_list, parent, false);
        return new TutorialListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TutorialListViewHoulder holder, int position) {
        Point point = new Point();
        // getRealSize returns the full display size including system bars, so this is the physical
        // screen width in the current orientation.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        // The integer division runs first: a 1080-pixel width gives 1080 / 16 = 67, then 67 * 9 =
        // 603 pixels, slightly under the exact 607.5.
        int coverH = point.x / 16 * 9;
        ViewGroup.LayoutParams coverLayoutParams = holder.cover.getLayoutParams();
        coverLayoutParams.height = coverH;
        holder.cover.setLayoutParams(coverLayoutParams);

        holder.title.setText(videos.get(position).getTitle());

        // Set to visible on every bind, whatever state the recycled view had before.
        holder.cover.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadImageWithProgress(context, holder.cover, videos.get(position).getCoverURL(), true, "/take_photo/", null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the index from the last bind; a listener must be set before any row is
                // tapped.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class TutorialListViewHoulder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView cover;

        public TutorialListViewHoulder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_2);
            cover = itemView.findViewById(R.id.cover);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
