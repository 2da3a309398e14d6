/*
 * Shows video entries as cards with a cover, view and comment counts, a time and a title, and
 * sizes each cover to 16:9 at half the screen width. Covers load through ImageLoaderUtil along
 * with the row's progress bar. Tapping a card passes its position and cover URL to the
 * VideoClickListener. Entries whose top flag equals "2" get a fixed prefix on the title, drawn in
 * a separate colour through a span.
 */
package cn.welbero.liangdibao.adapter;

import cn.welbero.liangdibao.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiGetVodVideoList;

import app.helper.ImageLoaderUtil;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHoulder> {
    public Context context;
    public List<ApiGetVodVideoList.DataBean.VideoListBean> videos;
    public Activity activity;
    public VideoClickListener listener;

    public VideoAdapter(Context context, Activity activity, List<ApiGetVodVideoList.DataBean.VideoListBean> videos, ApiGetVodVideoList.DataBean.VodStsBean vodSts) {
        this.context = context;
        this.videos = videos;
        this.activity = activity;
    }

    @NonNull
    @Override
    public VideoViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new VideoViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHoulder holder, final int position) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        // Each step truncates, and halving comes before scaling: a 1080-pixel width gives 1080 /
        // 16 = 67, then 67 / 2 = 33, then 33 * 9 = 297 pixels.
        int coverH = point.x / 16 / 2 * 9;
        ViewGroup.LayoutParams coverLayoutParams = holder.cover.getLayoutParams();
        coverLayoutParams.height = coverH;
        holder.cover.setLayoutParams(coverLayoutParams);

        ImageLoaderUtil.loadImageWithProgress(context, holder.cover, videos.get(position).getCoverURL(), true, "/take_photo/", holder.progressBar);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL sent is the cover image URL, read from the list at tap time using the
                // bound position.
                listener.onVideoClick(position, videos.get(position).getCoverURL());
            }
        });

        // These values are shown exactly as the bean returns them, with no formatting.
        holder.viewCount.setText(videos.get(position).getView_count());
        holder.commentCount.setText(videos.get(position).getComment_count());
        holder.time.setText(videos.get(position).getTime());
        // Compared with equals against the string "2"; any other value, including an empty one,
        // shows the plain title.
        if(videos.get(position).getIs_top().equals("2")){
            holder.title.setText("[置顶]"+ videos.get(position).getTitle());
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(holder.title.getText().toString().trim());
            // The prefix begins with "[" and trim removes only whitespace, so this is 0 and the
            // span covers the four-character prefix; for example, "[置顶]Plant" is spanned from 0 to
            // 4.
            int length = holder.title.getText().toString().trim().indexOf("[");
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Base link styling is applied first, then the underline is removed and the
                    // colour replaced, so the prefix shows only in that colour.
                    super.updateDrawState(ds);
                    //去掉下划线
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#ffff7c54"));
                }
            }, length, length+4, 0);

            // A TextView delivers touches to ClickableSpans only while LinkMovementMethod is set
            // on it.
            holder.title.setMovementMethod(LinkMovementMethod.getInstance());
            holder.title.setText(style, TextView.BufferType.SPANNABLE);
            // Zero clears every flag on this view's paint, not only the underline.
            holder.title.getPaint().setFlags(0);
        }else {
            holder.title.setText(videos.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setListener(VideoClickListener listener) {
        this.listener = listener;
    }

    public class VideoViewHoulder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView cover;
        public ProgressBar progressBar;
        public TextView viewCount;
        public TextView commentCount;
        public TextView time;

        public VideoViewHoulder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_3);
            cover = itemView.findViewById(R.id.cover_2);
            LinearLayout itemLayout = itemView.findViewById(R.id.item_layout);
            progressBar = itemView.findViewById(R.id.progress_bar);
            viewCount = itemView.findViewById(R.id.view_count);
            commentCount = itemView.findViewById(R.id.comment_count);
            time = itemView.findViewById(R.id.time);
        }
    }

    public interface VideoClickListener {
        void onVideoClick(int position, String url);
    }
}
