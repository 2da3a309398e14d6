/*
 * Binds audio list entries to rows with a cover, a duration shown as hh:mm:ss, a view count, a
 * title and a badge on one chosen row. Covers are looked up in a music folder under the photo
 * directory. A missing cover is shown from its link while a background thread downloads it there
 * for later binds. The adapter has no constructor, so the caller must assign the public fields
 * context, videos and listener before the list creates or binds rows. A tap reports the position
 * through OnItemSelectedListener.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetAudioList;

import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class MusicPlayerListAdapter extends RecyclerView.Adapter<MusicPlayerListAdapter.MusicPlayerListViewHoulder> {

    public Context context;
    public List<ApiGetAudioList.DataBean.VideoListBean> videos;
    /**
     * One-based index of the row that shows the badge. The row at position 2 shows it when
     * lastPosition is 3, and a value of 0 matches no row.
     */
    public int lastPosition;

    @Override
    public void onBindViewHolder(@NonNull MusicPlayerListViewHoulder holder, int position) {
        String coverUrl = videos.get(position).getCoverURL();
        loadCover(coverUrl, holder.coverView);
        if (position + 1 == lastPosition) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        int seconds;
        String duration = videos.get(position).getDuration();
        // Only the part before the first dot is kept, so "125.7" gives 125 seconds. A value that
        // is not a number makes Integer.valueOf throw.
        if (duration.contains(".")) {
            String[] arr = duration.split("\\.");
            seconds = Integer.valueOf(arr[0]);
        } else {
            seconds = Integer.valueOf(videos.get(position).getDuration());
        }
        // Hours are not wrapped. For example, 3725 seconds gives m = 62, h = 1, i = 2 and s = 5,
        // shown as "01:02:05", while 125 seconds shows "00:02:05".
        int m = seconds / 60;
        long h = m / 60;
        long i = m % 60;
        long s = seconds % 60;
        String time = pad(h) + ":" + pad(i) + ":" + pad(s);
        holder.durationView.setText(time);
        holder.viewCountView.setText(videos.get(position).getView_count());
        holder.titleView.setText(videos.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.getItem(position);
            }
        });
    }

    /**
     * Pads to at least two digits. For example, 5 becomes "05", while 10 and above are returned as
     * is, so 100 hours shows as "100".
     */
    public String pad(long c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    public void loadCover(String url, ImageView imageView) {
        // The local file name is the last path segment of the cover link, so covers with the same
        // file name in different folders share one file.
        String[] arr = url.split("/");
        String fileName = arr[arr.length - 1];
        String dir = MeasureUtils.getPhotoDir(context) + "/music/";
        String path = dir + fileName;
        File file = new File(path);
        if (file.isFile()) {
            ImageLoaderUtil.loadImage(context, file.toString(), imageView);
        } else {
            ImageLoaderUtil.loadImage(context, url, imageView);
            // The download runs off the main thread. Until it finishes and the file exists, every
            // bind of this cover loads it from the link again and starts another download.
            Thread saveVideoCover = new Thread(new Runnable() {
                @Override
                public void run() {
                    File folder = new File(dir);
                    File targetImg = new File(dir, fileName);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        URL downloadUrl = new URL(url);
                        URLConnection conenction = downloadUrl.openConnection();
                        conenction.connect();
                        inputStream = new BufferedInputStream(downloadUrl.openStream());
                        outputStream = new FileOutputStream(targetImg);
                        // Copies the stream in 1 KB chunks until read returns -1.
                        byte buffer[] = new byte[1024];
                        int count = 0;
                        while ((count = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                        }
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                    } catch (Exception e) {
                        closeQuietly(outputStream);
                        closeQuietly(inputStream);
                        // Any failure deletes the partial file, so that a later bind does not take
                        // a truncated file for a cached cover.
                        targetImg.delete();
                    }
                }
            });
            saveVideoCover.start();
        }
    }

    /**
     * Closes the stream if it is present and ignores errors from close, so cleanup after a failed
     * download cannot throw again.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @NonNull
    @Override
    public MusicPlayerListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music_play_list, parent, false);
        return new MusicPlayerListViewHoulder(view);
    }

    public class MusicPlayerListViewHoulder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView durationView, viewCountView, titleView, badgeView;

        public MusicPlayerListViewHoulder(@NonNull View itemView) {
            super(itemView);
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.item_music_play_list_layout);
            coverView = itemView.findViewById(R.id.item_music_play_list_cover);
            durationView = itemView.findViewById(R.id.item_music_play_list_duration);
            viewCountView = itemView.findViewById(R.id.item_music_play_list_view_count);
            titleView = itemView.findViewById(R.id.item_music_play_list_title);
            badgeView = itemView.findViewById(R.id.item_music_play_list_play);
        }
    }

    public OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        /**
         * Receives the bind-time position of the tapped row.
         */
        public void getItem(int i);
    }
}
