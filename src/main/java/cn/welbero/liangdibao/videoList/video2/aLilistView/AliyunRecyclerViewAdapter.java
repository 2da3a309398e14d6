package cn.welbero.liangdibao.videoList.video2.aLilistView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetVodVideoList;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen page per video of the list player: the video's cover over an empty container
 * into which AliyunListPlayerView moves its player view when the page is current. The list is
 * kept by reference, so the player view and the adapter see the same videos.
 */
public class AliyunRecyclerViewAdapter extends RecyclerView.Adapter<AliyunRecyclerViewAdapter.MyViewHolder> {
    public Context context;
    public List<ApiGetVodVideoList.DataBean.VideoListBean> videoList = new ArrayList<>();

    public AliyunRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ApiGetVodVideoList.DataBean.VideoListBean> videoList) {
        this.videoList = videoList;
    }

    /**
     * Appends a further page to the shown list and shows the new pages.
     */
    public void addMoreData(List<ApiGetVodVideoList.DataBean.VideoListBean> moreVideos) {
        int start = videoList.size();
        videoList.addAll(moreVideos);
        notifyItemRangeInserted(start, moreVideos.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_aliyun_list_player, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.coverView.setVisibility(View.VISIBLE);
        Glide.with(context).load(videoList.get(position).getCoverURL()).into(holder.coverView);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout playerContainer;
        public ImageView coverView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            playerContainer = itemView.findViewById(R.id.aliyun_player_container);
            coverView = itemView.findViewById(R.id.aliyun_cover);
        }

        public ImageView getCoverView() {
            return coverView;
        }

        public FrameLayout getPlayerContainer() {
            return playerContainer;
        }
    }
}
