/*
 * Turns a list of audio/video entries into RecyclerView rows. Each row gets a cover whose height
 * is derived from the screen width, a playing marker read from the MMKV store "measurement", a
 * duration shown as hh:mm:ss, and counts and a title, with a coloured tag on pinned titles. Row
 * taps go to the ItemClickListener, which must be set through setOnItemClickListener before a row
 * is tapped. loadCover shows a cached cover file when one exists. Otherwise it shows the remote
 * image and saves a copy on a background thread, so later binds of the same cover read the local
 * file.
 */
package cn.welbero.liangdibao.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetAudioList;

import com.tencent.mmkv.MMKV;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class MusicPlayerListNewAdapter extends RecyclerView.Adapter<MusicPlayerListNewAdapter.MusicPlayerListViewHoulder> {
  public Context context;
  public Activity activity;
  public List<ApiGetAudioList.DataBean.VideoListBean> videoList;
  public ItemClickListener itemClickListener;

  public final MMKV mmkv;

  public MusicPlayerListNewAdapter(List<ApiGetAudioList.DataBean.VideoListBean> videoList, Context context, Activity activity) {
    this.videoList = videoList;
    this.context = context;
    this.activity = activity;
    mmkv = MMKV.mmkvWithID("measurement");
  }

  @NonNull
  @Override
  public MusicPlayerListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.music_player_list_item, parent, false);

    return new MusicPlayerListViewHoulder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MusicPlayerListViewHoulder holder, int position) {
    //对封面图适应屏幕进行处理
    Point point = new Point();
    activity.getWindowManager().getDefaultDisplay().getRealSize(point);
    String windowsWidth = point.x + "";
    // Integer division at each step gives half of a 16:9 height, rounded down. For a width of
    // 1080, 1080/16 is 67, then 67/2 is 33, then 33*9 is 297 pixels.
    String windowsHeight = (Integer.parseInt(windowsWidth) / 16) / 2 * 9 + "";
    ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
    layoutParams.height = Integer.valueOf(windowsHeight);
    holder.container.setLayoutParams(layoutParams);

    loadCover(videoList.get(position).getCoverURL(), holder.coverImage);

    // The marker needs three things: a stored id other than the default "0", that id matching this
    // entry's video id, and a positive saved seek position. A matching id with a record of 0 still
    // hides it.
    String playingVideoId = mmkv.decodeString("music_playing_video_id", "0");
    int seekbarRecord = mmkv.decodeInt("music_playing_seekbar_record", 0);
    if (!playingVideoId.equals("0") && playingVideoId.equals(videoList.get(position).getVideoId()) && seekbarRecord > 0) {
      holder.playingIndicator.setVisibility(View.VISIBLE);
    } else {
      holder.playingIndicator.setVisibility(View.GONE);
    }
    String duration = videoList.get(position).getDuration();
    int sec;
    // The duration arrives as a string that may have a fractional part, which is dropped. For
    // "125.4", sec is 125, which gives min 2, hour 0, minnew 2, secnew 5 and the text "00:02:05".
    if (duration.contains(".")) {
      sec = Integer.valueOf(duration.split("\\.")[0]);
    } else {
      sec = Integer.valueOf(videoList.get(position).getDuration());
    }
    long min = sec / 60;
    long hour = min / 60;
    long minnew = min % 60;
    long secnew = sec % 60;
    holder.commentCountText.setText(videoList.get(position).getComment_count() + "");
    holder.durationText.setText(twoDigit(hour) + ":" + twoDigit(minnew) + ":" + twoDigit(secnew));
    holder.viewCountText.setText(videoList.get(position).getView_count());

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reports the position captured when this row was bound, not the holder's current adapter
        // position.
        itemClickListener.getItem(position);
      }
    });

    // Only an is_top value of "2" adds the "[置顶]" prefix; any other value shows the plain title.
    if (videoList.get(position).getIs_top().equals("2")) {
      holder.titleText.setText("[置顶]" + videoList.get(position).getTitle());

      //对字符串进行部分处理以达到标签效果
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
      spannableStringBuilder.append(holder.titleText.getText().toString().trim());
      // The prefix is put first, so after trim the first "[" is at index 0 and end is 4, the
      // length of "[置顶]". Only those four characters are coloured.
      int start = holder.titleText.getText().toString().trim().indexOf("[");
      int end = start + "[置顶]".length();
      ClickableSpan youClickableSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);
          ds.setColor(Color.parseColor("#ffff7c54"));
        }

        @Override
        public void onClick(@NonNull View widget) {
        }
      };
      spannableStringBuilder.setSpan(youClickableSpan, start, end, 0);
      // The span's click does nothing, so no movement method is set and title taps reach the row.
      holder.titleText.setMovementMethod(null);
      holder.titleText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
      //清除TextView中的下划线
      holder.titleText.getPaint().setFlags(0);
    } else {
      holder.titleText.setText(videoList.get(position).getTitle());
    }
  }

  @Override
  public int getItemCount() {
    return videoList.size();
  }

  public void setOnItemClickListener(MusicPlayerListNewAdapter.ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public interface ItemClickListener {
    void getItem(int position);
  }

  /**
   * 对时分秒进行处理
   *
   * @param time 时分秒 （时或分或秒）
   * @return 处理后的时分或秒
   */
  public String twoDigit(long time) {
    String times;
    times = time >= 10 ? time + "" : "0" + time;
    return times;
  }

  /**
   * Finds each child view once, so binding does no lookups.
   */
  public class MusicPlayerListViewHoulder extends RecyclerView.ViewHolder {

    public TextView commentCountText;
    public TextView durationText;
    public TextView viewCountText;
    public TextView titleText;
    public ImageView coverImage;
    public RelativeLayout container;
    public ImageView playingIndicator;

    public MusicPlayerListViewHoulder(@NonNull View itemView) {
      super(itemView);
      coverImage = itemView.findViewById(R.id.cover_image);
      playingIndicator = itemView.findViewById(R.id.playing_indicator);
      container = itemView.findViewById(R.id.container);
      durationText = itemView.findViewById(R.id.duration_text);
      viewCountText = itemView.findViewById(R.id.view_count_text);
      titleText = itemView.findViewById(R.id.title_text);
      commentCountText = itemView.findViewById(R.id.comment_count_text);
    }
  }

  /**
   * 加载网络图片并且本地缓存
   *
   * @param coverURL   封面图片地址
   * @param coverImage 音视频显示的图片信息
   */
  public void loadCover(String coverURL, ImageView coverImage) {
    //获取本地图片缓存
    String coverName = coverURL.split("/")[coverURL.split("/").length - 1];
    String localPath = MeasureUtils.getPhotoDir(context) + "/music/";
    String localPathName = localPath + coverName;
    File file = new File(localPathName);
    //判断是否有本地缓存，如果有则加载本地的音视频显示图片，如果没有则请求网络并全部保存在本地
    if (file.isFile()) {
      ImageLoaderUtil.loadUrlImage(context, file.toString(), coverImage);
    } else {
      //先请求网络资源加载到图片上
      ImageLoaderUtil.loadUrlImage(context, coverURL, coverImage);
      new Thread(new Runnable() {
        @Override
        public void run() {
          //保存网络图片到本地
          File file = new File(localPath);
          File file1 = new File(localPath, coverName);
          // Creates the music folder and any missing parents before the file is written into it.
          if (!file.exists()) {
            file.mkdirs();
          }
          InputStream is = null;
          FileOutputStream fos = null;
          try {
            //创建新url对象
            URL url = new URL(coverURL);
            //开启连接
            URLConnection urlConnection = url.openConnection();
            //连接
            urlConnection.connect();
            //获取链接输入流
            is = new BufferedInputStream(url.openStream());
            fos = new FileOutputStream(file1);
            //存放数据的缓冲区域
            byte[] bytes = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len=is.read(bytes))!=-1){
              fos.write(bytes,0,len);
            }
            fos.flush();
            fos.close();
            is.close();
          } catch (Exception e) {
            closeQuietly(fos);
            closeQuietly(is);
            file1.delete();
          }
        }
      }).start();
    }
  }

  /**
   * Accepts null, because either stream may not have been opened yet, and ignores close errors, so
   * cleanup cannot throw out of the catch block.
   */
  private static void closeQuietly(Closeable c) {
    if (c == null) {
      return;
    }
    try {
      c.close();
    } catch (Exception ignored) {
    }
  }
}
