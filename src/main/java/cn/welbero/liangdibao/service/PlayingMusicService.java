/*
 * Plays one looping music track through a single MediaPlayer, using either a cached local copy or
 * a stream from a URL kept in the "measurement" MMKV store. onCreate posts a foreground
 * notification on API 26 and above and opens that store. Bound clients drive the player through
 * PlaybackBinder, and they need to call prepare before play so that preparePlayer has set a data
 * source. preparePlayer picks the source by comparing the cached file's size with a length
 * recorded from the server's Content-Length header. It downloads the file only when Wi-Fi is
 * connected.
 */
package cn.welbero.liangdibao.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import app.helper.MeasureUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PlayingMusicService extends Service {
    /**
     * Returned to every binding client; being an inner class, it reaches this service's
     * mediaPlayer.
     */
    public PlayingMusicService.PlaybackBinder binder = new PlayingMusicService.PlaybackBinder();
    public Context context = this;
    public MMKV kv;
    /**
     * The one player instance for the service's life: preparePlayer resets and reuses it, and
     * onDestroy releases it.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public String channelId = "hello";

    /**
     * Refreshed from the Wi-Fi state on each preparePlayer call; the background download thread
     * reads it later.
     */
    public boolean allowDownload;
    /**
     * Assigned in preparePlayer, so downloadFile depends on preparePlayer having run first.
     */
    public String musicDir;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels and this startForeground call exist only on API 26 and above;
        // older versions run without a foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            // 这里传递的id数字只要不输入0就可以
            startForeground(1, notification);
        }

        //初始化mmkv
        kv = MMKV.mmkvWithID("measurement");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    public class PlaybackBinder extends Binder {
        /**
         * Starts only when not already playing, so a repeated play does nothing.
         */
        public void play() {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }

        public void pause() {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        /**
         * 获取音乐的播放位置
         *
         * @return
         */
        public int getPosition() {
            return mediaPlayer.getCurrentPosition();
        }

        /**
         * 指定音乐的播放位置
         *
         * @param m
         */
        public void seekTo(int m) {
            mediaPlayer.seekTo(m);
        }

        /**
         * 判断音乐是否正在播放
         * @return
         */
        public  boolean isPlaying(){
            if(mediaPlayer != null){
                return mediaPlayer.isPlaying();
            }else {
                return  false;//没有播放
            }
        }

        /**
         * Delegates to preparePlayer, which resets the player and loads a new source, so calling
         * it while playing stops the current playback.
         */
        public void prepare() {
            if (mediaPlayer != null) {
                preparePlayer();
            }
        }
    }

    public void preparePlayer() {
        String url = kv.decodeString("music_url","");
        String musicVideoId = kv.decodeString("music_video_id","");

        allowDownload = MeasureUtils.isWifiConnected(context);

        musicDir = MeasureUtils.getPhotoDir(context)+"/music";

        // Returns the player to its idle state so setDataSource is accepted again on a repeat
        // prepare.
        mediaPlayer.reset();

        // The cache file is named after the last URL path segment, for example
        // ".../audio/song.mp3" gives "song.mp3".
        String[] urlArray = url.split("/");
        String file_name = urlArray[urlArray.length -1];



        //判断媒体文件是否在本地是否存在
        File file = new File(musicDir, file_name);
        boolean fileExists = file.exists();



        // With no local copy, the download runs on its own thread while playback streams from the
        // URL below.
        if (!fileExists){
            //如果文件不存在，在后台或无线连接下，不阻塞下载
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (allowDownload == true){
                        downloadFile(url);
                    }
                }
            });
            thread.start();
        }


        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (fileExists) {
                // Key "<videoId>_length" holds the expected byte size as text, written by
                // saveContentLength.
                String key = musicVideoId+"_length";
                String lengthOfLocal = kv.decodeString(key, "");
                String lengthOfLocal2 = String.valueOf(file.length());
                // The comparison is done as text: a stored "1048576" against a file of 524288
                // bytes counts as a damaged copy, so the file is fetched again and the URL is
                // streamed.
                if (lengthOfLocal.equals("")  || !lengthOfLocal.equals(lengthOfLocal2)){
                    // lengthOfLocal为空或与文件大小不相等。说明文件出问题，可能是上次下载中断。
                    if (allowDownload == true){
                        // Unlike the branch above, this download runs on the calling thread and
                        // finishes before the data source is set.
                        downloadFile(url);
                    }
                    mediaPlayer.setDataSource(url);
                    // Records the server's length in the background so the next preparePlayer can
                    // check the cached file.
                    saveContentLength(url, musicVideoId);
                }else{
                    mediaPlayer.setDataSource(file.getPath());
                }
            }else{
                mediaPlayer.setDataSource(url);
            }

            // Synchronous prepare; for a remote URL it waits on the network before looping is
            // enabled.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the URL to musicDir in 1 KB chunks, creating the directory first. Any exception is
     * swallowed, which can leave a partial file; the size check in preparePlayer catches that on
     * the next prepare.
     */
    public void downloadFile(String url) {
        String[] urlArray = url.split("/");
        String file_name = urlArray[urlArray.length -1];
        // 创建文件目录
        File dir = new File(musicDir);
        File file = new File(musicDir, file_name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //普通下载
        try {
            // 下载文件
            URL myURL = new URL(url);
            URLConnection conn = myURL.openConnection();
            // 连接
            conn.connect();
            // 得到输入流
            try (InputStream is = new BufferedInputStream(myURL.openStream());
                 // 创建输出流
                 FileOutputStream fos = new FileOutputStream(file)) {
                // 缓冲区
                byte[] bs = new byte[1024];
                // 读取出来的数据大小
                int len;
                // 开始读文件
                while ((len = is.read(bs)) != -1) {
                    fos.write(bs, 0, len);
                }
                fos.flush();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a HEAD request on a new thread and stores the Content-Length header under
     * "<videoId>_length".
     */
    public void saveContentLength(String url, String videoId){
        Request request = new Request.Builder().url(url).head().build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = okHttpClient.newCall(request).execute()) {
                    String headerValue = response.header("Content-Length");
                    PlayingMusicService.getKv(PlayingMusicService.this).encode(videoId+"_length", headerValue);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread1.start();
    }

    /**
     * Static accessors let the anonymous threads above reach this instance's fields.
     */
    static public MMKV getKv(PlayingMusicService service) {
        return service.kv;
    }


    static public boolean isDownloadAllowed(PlayingMusicService service) {
        return service.allowDownload;
    }
}
