/*
 * Plays one on-demand video handed over by the calling screen, with its comment list, like toggle,
 * comment box and share action. onCreate reads the video item, temporary credentials and thumbnail
 * URI from the intent, binds the views, starts the view-record and comment requests, sizes the
 * player area and then builds the AliPlayer, whose info callbacks drive the seek bar and time
 * label. Play, pause, taps on the video and lifecycle callbacks share isPaused,
 * hideControlsPending and hideControlsToken to decide when the controls auto-hide. Like and
 * comment requests disable their button until the server answers. Back in portrait releases the
 * player and returns the like count and state as the result.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.VideoCommentAdapter;
import cn.welbero.liangdibao.util.ApiGetVideoCommentList;
import cn.welbero.liangdibao.util.ApiGetVideoLike;
import cn.welbero.liangdibao.util.ApiGetVodVideoList;
import cn.welbero.liangdibao.util.ApiSetVideoComment;
import cn.welbero.liangdibao.util.ApiSetVideoView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidSts;
import com.aliyun.sls.android.producer.LogProducerException;
import com.cicada.player.utils.Logger;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.WeChatShare;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles every click on this screen in one onClick switch; each clickable view registers this
 * activity as its listener in onCreate.
 */
public class VideoActivity extends AppCompatActivity implements View.OnClickListener{
    public Context context = this;
    public Activity activity = this;

    // Views
    public RelativeLayout topControls, bottomControls;
    public ConstraintLayout videoContainer, backButton, shareButton;
    public SurfaceView surfaceView;
    public SeekBar seekBar;
    public TextView currentTimeText;
    public ImageView coverImage, fullscreenButton, playButton, likeIcon;
    public TextView likeCountView, titleText, fullscreenTitle, durationText, sendButton;
    public EditText commentInput;
    public LinearLayout likeButton;
    public RecyclerView commentList;
    public ProgressBar loadingBar;

    // Video variables
    public AliPlayer player;
    /**
     * Set once the player has been released, so onDestroy does not stop and release it a second
     * time after handleBackAction already did.
     */
    private boolean playerReleased = false;
    /**
     * False from initPlayer's start() onward and true after a user pause, onPause or playback
     * completion; it decides whether the play/pause button starts or pauses, and whether a tap on
     * the video arms the auto-hide timer.
     */
    public boolean isPaused = true;
    /**
     * Formats millisecond counts as minutes and seconds; each use first sets the zone to GMT+0, so
     * a count such as 125400 reads 02:05 and is not shifted by the device's local offset.
     */
    public SimpleDateFormat timeFormat;
    public String imageUri;
    /**
     * Holds the latest comment list; loadComments clears and refills it before handing it to a new
     * adapter.
     */
    public List<ApiGetVideoCommentList.DataBean> comments = new ArrayList<>();
    public ApiGetVodVideoList.DataBean.VideoListBean videoItem;
    public ApiGetVodVideoList.DataBean.VodStsBean stsBean;

    // User interaction
    public boolean canLike = true;
    /**
     * The like total shown next to the icon, parsed from the video item and changed by one only
     * after the server confirms a like or an unlike.
     */
    public int likeCount;
    /**
     * "1" when the current user has liked the video; likeVideo and unlikeVideo set it to "1" or
     * "0", and handleBackAction returns it to the caller.
     */
    public String isLikeState;
    public String videoId;

    // Measurement parameters
    public MMKV mmkv;
    public FarmApi videoService;
    /**
     * Empty when no token is stored, which makes recordView use the request without a token.
     */
    public String apiToken;
    public String baseUrl = "https://api.example";

    // Sharing
    public Bitmap thumbnail;
    public String shareUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=cn.welbero.liangdibao";
    /**
     * True while an auto-hide of the controls may still run. It is cleared by pause, onPause and
     * the latest timer when it fires.
     */
    public boolean hideControlsPending = true;
    /**
     * Counts calls to showControlsTemporarily; each timer captures the value current when it
     * starts, and only a timer whose captured value still matches may hide the controls.
     */
    private int hideControlsToken;
    /**
     * Created lazily by logShareEvent on the first share.
     */
    public SlsLogger analyticsLogger;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(activity).setWhiteStatusBar();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置页面常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        // Reads from the MMKV store named "measurement", the same store logShareEvent later reads
        // the user and channel values from.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token","");
        videoService = RetrofitFactory.createRetrofit(baseUrl,false).create(FarmApi.class);
        // 分:秒 时间格式
        timeFormat = new SimpleDateFormat("mm:ss");
        // 获取视频信息
        Intent intent = getIntent();
        // Both extras must be serializable beans put by the caller under these keys; videoItem and
        // stsBean are used throughout, including by initPlayer.
        videoItem = (ApiGetVodVideoList.DataBean.VideoListBean) intent.getSerializableExtra("list");
        stsBean = (ApiGetVodVideoList.DataBean.VodStsBean) intent.getSerializableExtra("vodStsBean");
        imageUri = intent.getStringExtra("string_uri_image");
        // videoId has to be set here, before recordView and loadComments below, because both send
        // it in their requests.
        videoId = videoItem.getId();
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // 视频评论列表
        commentList = findViewById(R.id.comment_list);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        commentList.setLayoutManager(layoutManager1);
        // 浏览记录
        recordView();
        // 视频评论列表
        loadComments();
        commentInput = findViewById(R.id.input_comment);
        TextView commentCountHint = findViewById(R.id.comment_number_guide);
        // 监听输入的变化
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // 显示已输入的字数
            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length over 100, for example "37/100" after 37
                // characters; this listener itself does not cap the input.
                commentCountHint.setText(editable.toString().length() + "/100");
            }
        });
        // 分享
        shareButton = findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);
        // 发送评论
        sendButton = findViewById(R.id.send_comment_button);
        sendButton.setOnClickListener(this);
        // 点赞按钮
        likeIcon = findViewById(R.id.like_icon_video);
        likeCountView = findViewById(R.id.like_count_of_video);
        likeButton = findViewById(R.id.like_button_video);
        likeButton.setOnClickListener(this);
        // 初始化主视图的控件
        topControls = findViewById(R.id.top_controls);
        currentTimeText = findViewById(R.id.current_time);
        coverImage = findViewById(R.id.cover_image);
        // controls
        titleText = findViewById(R.id.video_title);
        durationText = findViewById(R.id.duration);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        // full-screen
        fullscreenTitle = findViewById(R.id.video_title_fullscreen);
        fullscreenButton = findViewById(R.id.maximum);
        fullscreenButton.setOnClickListener(this);
        // 暂停键
        playButton = findViewById(R.id.start_pause_button);
        playButton.setOnClickListener(this);
        // SurfaceView
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.setOnClickListener(this);
        // container
        videoContainer = findViewById(R.id.constraint_video);
        // other controls
        bottomControls = findViewById(R.id.bottom_controls);
        loadingBar = findViewById(R.id.progressBar);

        // The like count arrives as a string; a value that is not an integer makes Integer.valueOf
        // throw here.
        likeCount = Integer.valueOf(videoItem.getLike());
        isLikeState = videoItem.getIs_like();
        // A liked video starts with canLike false, so the next tap on the like button calls
        // unlikeVideo instead of likeVideo.
        if (isLikeState.equals("1")) {
            canLike = false;
            likeIcon.setImageResource(R.drawable.like_selected);
            likeCountView.setText(""+ likeCount);
        }else {
            canLike = true;
            likeIcon.setImageResource(R.drawable.like_unselected);
            likeCountView.setText(""+ likeCount);
        }
        loadThumbnail();

        // 获取宽度
        Point size = new Point();
        // getRealSize gives the full display size including the system bars, so the cover sized
        // below fills the whole physical screen.
        getWindowManager().getDefaultDisplay().getRealSize(size);
        int width = size.x;
        int height = size.y;
        // 调整封面尺寸
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        params.height = height;
        params.width = width;
        coverImage.setLayoutParams(params);
        // 初始化播放区域的大小
        int videoHeight=width/16*9;
        ViewGroup.LayoutParams params2=videoContainer.getLayoutParams();
        params2.height=videoHeight;
        videoContainer.setLayoutParams(params2);
        // 显示封面
        ImageLoaderUtil.loadImageWithProgress(context, coverImage, videoItem.getCoverURL(), true, "/take_photo/", null);
        surfaceView.setOnClickListener(this);
        // title
        titleText.setText(videoItem.getTitle());
        // 时间显示为分钟
        String time = videoItem.getDuration();
        // The duration string is in seconds: "125.4" becomes 125400 milliseconds, which the mm:ss
        // pattern shows as 02:05 and which also becomes the seek bar maximum below; since the
        // pattern has no hour field, only the minutes and seconds part of an hour-long video
        // shows.
        int formatTime = new Double(Double.valueOf(time) * 1000).intValue();
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String duration = timeFormat.format(formatTime);
        durationText.setText(duration);
        // seek
        seekBar = findViewById(R.id.seekBar);
        // 初始化播放器
        initPlayer();
        // The seek bar works in milliseconds with the duration as its maximum, so its progress is
        // a position the player can seek to directly; it was bound before initPlayer because the
        // player's info callbacks write to it.
        seekBar.setMax(formatTime);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // 停止拖动后，更新播放器
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the finger lifts; the time label is updated at once
                // from the bar's progress instead of waiting for the next position report.
                int progress = seekBar.getProgress();
                // 更新时间
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String duration = timeFormat.format(progress);
                currentTimeText.setText(duration);
                // 更新播放器的时间
                player.seekTo(seekBar.getProgress());
            }
        });
        ActivityReporter.reportActivity(activity);
    }
    // 处理返回操作
    public void handleBackAction() {
        // In landscape, back leaves full screen rather than the screen: it asks for portrait,
        // clears the full-screen and system UI flags and shows the full-screen button again, and
        // the activity stays open.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullscreenButton.setVisibility(View.VISIBLE);
            fullscreenTitle.setText("");
            // 竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // 初始化播放区域的大小
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            // The portrait height is recomputed in floating point from getScreenWidth: 1080 pixels
            // gives 1080 × 9 / 16 = 607.5, cut to 607.
            params.height = (int) ((float) getScreenWidth(activity) * 9 / 16);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else {
            // 关闭播放器
            if (player != null) {
                // Only the portrait back path releases the player here and sets playerReleased,
                // which tells onDestroy to skip its own release.
                player.pause();
                player.stop();
                player.release();
                playerReleased = true;
            }
            // 可对点赞进行跟踪，为 1 就是点赞
            Intent data = new Intent();
            // The caller receives result code 11 with the like count as a string under "int_like"
            // and the like state under "is_like", so likes changed on this screen travel back with
            // the result.
            data.putExtra("int_like", String.valueOf(likeCount));
            data.putExtra("is_like", isLikeState);
            setResult(11, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player only when handleBackAction has not, covering exits that do not pass
        // through its portrait branch.
        if (player != null && !playerReleased) {
            player.stop();
            player.release();
            playerReleased = true;
        }
    }
    // 监听返回键和音量键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Every key press is consumed because the method returns true for all keys: volume keys
        // change the music stream with the system volume panel shown, back goes through
        // handleBackAction, and other keys have no effect.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_BACK:
                handleBackAction();
                break;
        }
        return true;
    }
    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        // Goes through the application context's window manager; the width returned is in pixels.
        Context context1 = context.getApplicationContext();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context1.getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 返回页面时恢复分享按钮可点击
    @Override
    public void onResume() {
        super.onResume();
        // The share click disables this button, and coming back to the screen, for example from
        // the share target, makes it clickable again.
        shareButton.setClickable(true);
    }

    // Alibaba player
    public void initPlayer() {
        // Must run after the views and intent fields are set, since the data source and the
        // callbacks below use videoItem, stsBean and the bound views.
        player = AliPlayerFactory.createAliPlayer(getApplicationContext());
        // 关闭控制台日志
        Logger.getInstance(this).enableConsoleLog(false);
        // 设置播放地址
        VidSts vidSts = new VidSts();
        // The source is a VOD id played with temporary STS credentials from the intent: access key
        // id, secret and security token all come from stsBean.
        vidSts.setVid(videoItem.getVideoId());
        vidSts.setAccessKeyId(stsBean.getAccessKeyId());
        vidSts.setAccessKeySecret(stsBean.getAccessKeySecret());
        vidSts.setSecurityToken(stsBean.getSecurityToken());
        player.setDataSource(vidSts);
        // 打开硬件解码
        player.enableHardwareDecoder(true);
        // 设置配置
        PlayerConfig config = player.getConfig();
        config.mClearFrameWhenStop = true;
        config.mMaxBufferDuration = 1000000;
        player.setConfig(config);
        // 在prepare()之前开启快速启动
        player.setFastStart(true);
        // 设置本地缓存
        CacheConfig cacheConfig = new CacheConfig();
        // 开启缓存功能
        cacheConfig.mEnable = true;
        //设置缓存目录 图片目录
        cacheConfig.mDir = MeasureUtils.getPhotoDir(this);
        // Together with the directory above, which is the photo directory whose take_photo folder
        // loadThumbnail reads, these limits bound the local cache at 1000 seconds and 500 MB.
        cacheConfig.mMaxDurationS = 1000;
        cacheConfig.mMaxSizeMB = 500;
        //播放器开启缓存功能
        player.setCacheConfig(cacheConfig);
        // 准备并开始播放
        player.prepare();
        // isPaused is cleared before start, so the next play/pause tap pauses instead of starting
        // again.
        isPaused = false;
        player.start();
        // The surface callback is attached after start(); frames reach the screen once
        // surfaceCreated hands the player the holder, and the player drops the display when the
        // surface is destroyed, for example when the activity goes to the background.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                player.redraw();
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
                player.setDisplay(null);
            }
        });
        // 首帧渲染回调
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
            }
        });
        // 播放完成回调
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // 播放完成后重置进度
                playButton.setImageResource(R.drawable.play_button);
                currentTimeText.setText("00:00");
                seekBar.setProgress(0);
                player.seekTo(0);
                // Marking the player paused here means the next play tap calls start() from
                // position 0, after the seekTo above.
                isPaused = true;
            }
        });
        // 错误回调
        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
        // 准备成功回调
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
            }
        });
        // 视频宽高变化回调
        player.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
            }
        });
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // 隐藏加载进度
                loadingBar.setVisibility(View.GONE);
                // On the first rendered frame the loading bar goes away and the controls flip from
                // whatever visibility the layout gave them.
                toggleControls();
            }
        });
        // 播放信息回调
        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Position reports carry the play position in the same millisecond units as the
                // seek bar, and drive both the time label and the bar.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    long position = infoBean.getExtraValue();
                    String video_position = "00:00";
                    // A negative position shows as 00:00 in the label.
                    if (infoBean.getExtraValue() >= 0) {
                        video_position = timeFormat.format(position);
                    }
                    currentTimeText.setText(video_position);
                    seekBar.setProgress((int) position);
                } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
                    // 去除封面
                    if (coverImage.getVisibility()==View.VISIBLE) {
                        // The first buffered-position report acts as the start signal: it removes
                        // the cover and switches the button to the pause icon; later reports skip
                        // this because the cover is already gone.
                        coverImage.setVisibility(View.GONE);
                        playButton.setImageResource(R.drawable.pause_button);
                    }
                    long buffer = infoBean.getExtraValue();
                    // The buffered amount shows as the seek bar's secondary progress.
                    seekBar.setSecondaryProgress((int) buffer);
                }
            }
        });
        // 加载状态回调
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
            }

            @Override
            public void onLoadingEnd() {
            }
        });
        // seek完成回调
        player.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
            }
        });
        // 字幕显示回调
        player.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleExtAdded(int trackIndex, String url) {
            }

            @Override
            public void onSubtitleShow(int index, long id, String data) {
            }

            @Override
            public void onSubtitleHide(int index, long id) {
            }

            @Override
            public void onSubtitleHeader(int i, String s) {
            }
        });
        // 流切换回调
        player.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
            }
        });
        // 设置播放器状态变化监听。
        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
            }
        });
        // 实现快照监听接口
        player.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int i, int i1) {
            }
        });
    }
    // 加载缩略图
    public final void loadThumbnail(){
        // The file name is the last path segment of the URI with any query string removed:
        // ".../img/abc.jpg?w=1" gives "abc.jpg", which is then looked up under the take_photo
        // folder.
        String[] thisImage = imageUri.split("/");
        String thisImageName = thisImage[thisImage.length-1];
        String[] images = thisImageName.split("\\?");
        String path = MeasureUtils.getPhotoDir(context)+ "/take_photo/" + images[0];
        File file = new File(path);
        if (file.exists()) {
            thumbnail = BitmapFactory.decodeFile(path);
            // A cached file is re-encoded through ImageLoaderUtil with the value 32, and the
            // compressed file is decoded as the thumbnail, replacing the full-size bitmap.
            File f = ImageLoaderUtil.saveCompressedJpegAsPng(context, thumbnail, 32, images[0]);
            thumbnail = BitmapFactory.decodeFile(f.toString());
        }else {
            // Without a cached file the image is downloaded asynchronously, and the thumbnail is
            // assigned on OkHttp's callback thread, not the main thread.
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(imageUri)
                    .build();
            final Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        byte[] result = response.body().bytes();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                        File f = ImageLoaderUtil.saveCompressedJpegAsPng(context, bitmap, 32, images[0]);
                        thumbnail = BitmapFactory.decodeFile(f.toString());
                    } else {
                        // Unsuccessful responses are closed and leave the thumbnail unchanged;
                        // network failures are ignored as well.
                        response.close();
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {
                }
            });
        }
    }

    // 加载视频评论
    public void loadComments(){
        final retrofit2.Call<ApiGetVideoCommentList> call = videoService.getVideoComments(videoId);
        call.enqueue(new retrofit2.Callback<ApiGetVideoCommentList>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetVideoCommentList> call, retrofit2.Response<ApiGetVideoCommentList> response) {
                // Code 1 marks success; any other code, a null body or a failure keeps the list
                // currently shown.
                if (response.body() != null && response.body().getCode() == 1) {
                    comments.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        comments.add(response.body().getData().get(i));
                    }
                    // A fresh adapter is created on each load over the shared comments list.
                    VideoCommentAdapter adapter = new VideoCommentAdapter(context, comments);
                    commentList.setAdapter(adapter);
                }
            }
            @Override
            public void onFailure(retrofit2.Call<ApiGetVideoCommentList> call, Throwable t) {
            }
        });
    }
    // 显示各控件，3秒后自动隐藏
    public void showControlsTemporarily() {
        // The controls show at once; a background thread sleeps 3 seconds and then tries to hide
        // them on the UI thread, subject to the checks below.
        topControls.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        bottomControls.setVisibility(View.VISIBLE);
        // Example: a call at 0 s takes token 1 and a call at 2 s takes token 2; at 3 s the first
        // timer sees 1 ≠ 2 and does nothing, and at 5 s the second timer hides the controls.
        final int token = ++hideControlsToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is a one-shot cancel switch. Pausing or leaving the screen
                            // clears it, so a sleeping timer does nothing when it wakes. Only the
                            // timer from the latest call acts, and it also clears the flag.
                            if (hideControlsPending && token == hideControlsToken) {
                                hideControlsPending = false;
                                // Toggling hides the controls because at least one is visible; if
                                // the user hid them with a tap in the meantime, that tap cleared
                                // the flag and this branch is skipped.
                                toggleControls();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    @Override
    public void onPause() {
        super.onPause();
        // 视频暂停播放
        isPaused = true;
        // Afterwards the screen is in the same state as after a user pause, so a play tap on
        // return resumes through the isPaused branch of onClick.
        player.pause();
        hideControlsPending = false;
        topControls.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        bottomControls.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.play_button);
    }
    // 观看记录
    public void recordView(){
        // 上传浏览记录
        retrofit2.Call<ApiSetVideoView> call;
        // The view is recorded for signed-out users too, through the request without a token when
        // none is stored; neither callback reads the result.
        if (apiToken.equals("")) {
            call = videoService.recordVideoView(videoId);
        }else {
            call = videoService.recordVideoViewWithToken(apiToken, videoId);
        }
        call.enqueue(new retrofit2.Callback<ApiSetVideoView>() {
            @Override
            public void onResponse(retrofit2.Call<ApiSetVideoView> call, retrofit2.Response<ApiSetVideoView> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<ApiSetVideoView> call, Throwable t) {
            }
        });
    }
    // 切换播放控制所有组件
    public void toggleControls() {
        // The controls are shown only when all three are not visible; if any one is visible, all
        // three are hidden, so a mixed state such as only the play button showing resolves to all
        // hidden.
        if (topControls.getVisibility() != View.VISIBLE && playButton.getVisibility() != View.VISIBLE && bottomControls.getVisibility() != View.VISIBLE) {
            topControls.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);
        } else {
            topControls.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 全屏播放
            case R.id.maximum:
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden first so it does not stay open over the rotated,
                // full-screen player.
                imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                // 全屏
                fullscreenButton.setVisibility(View.GONE);
                // 水平
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // title
                fullscreenTitle.setText(videoItem.getTitle());

                // Devices matched by isLowEndDevice rotate to landscape without the full-screen
                // window flag or the immersive system UI flags.
                if (!isLowEndDevice()){
                    // 设置 Activity 全屏显示
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // 隐藏物理按键
                    videoContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }

                // 调整播放器大小
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                // The player area and the cover are made to fill the parent by editing their
                // existing layout params objects in place.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // 调整封面尺寸
                ViewGroup.LayoutParams params1 = coverImage.getLayoutParams();
                params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case R.id.start_pause_button:
                // From paused: start, re-arm and run the 3-second auto-hide, and drop the cover in
                // case no buffer report has removed it yet. From playing: pause and cancel any
                // pending auto-hide so the controls stay up.
                if (isPaused) {
                    isPaused = false;
                    player.start();
                    hideControlsPending = true;
                    coverImage.setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.pause_button);
                    showControlsTemporarily();
                } else {
                    isPaused = true;
                    player.pause();
                    hideControlsPending = false;
                    topControls.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    bottomControls.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.play_button);
                }
                break;
            case R.id.surfaceView:
                // A tap on the video toggles the controls. While playing, showing them also
                // restarts the 3-second auto-hide.
                toggleControls();
                // Example: while playing with the controls hidden, a tap shows them and restarts
                // the timer; a second tap hides them and clears the flag, so the earlier timer
                // does nothing. While paused, a tap only toggles.
                if (!isPaused && topControls.getVisibility() == View.VISIBLE) {
                    hideControlsPending = true;
                    showControlsTemporarily();
                } else {
                    hideControlsPending = false;
                }
                break;
            case R.id.button_share:
                // The share event is logged before the share call, and the button stays disabled
                // until onResume re-enables it.
                logShareEvent("VIDEO_SHARE");
                shareButton.setClickable(false);
                WeChatShare.shareWebpage(context, "YOUR_WECHAT_APP_ID", shareUrl, "农业视频", videoItem.getTitle(), thumbnail);
                break;
            case R.id.like_button_video:
                // canLike picks the request: true sends a like, false an unlike.
                if (canLike) {
                    // The button is disabled until the server answers or the request fails.
                    likeButton.setClickable(false);
                    likeVideo();
                } else {
                    likeButton.setClickable(false);
                    unlikeVideo();
                }
                break;
            case R.id.back_button:
                handleBackAction();
                break;
            case R.id.send_comment_button:
                String message = commentInput.getText().toString();
                // Empty input and input made only of space characters get different messages; only
                // the plain space counts as blank here, so text of tabs or line breaks is sent.
                // Example: "  a" finds text at index 2.
                if (!message.equals("")) {
                    boolean hasText = false;
                    for (int i = 0; i < message.length(); i++) {
                        String thisChar = String.valueOf(message.charAt(i));
                        if (!thisChar.equals(" ")) {
                            hasText = true;
                            break;
                        }
                    }
                    if (hasText == true) {
                        // The send button stays disabled until sendComment's callback re-enables
                        // it on success or failure.
                        sendButton.setClickable(false);
                        sendComment(commentInput.getText().toString());
                    } else {
                        Toast.makeText(context, "请输入正确的格式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // 这些设备不设置全屏标志
    public boolean isLowEndDevice() {
        // Because && binds tighter than ||, "V4" and "m1metal" match only together with the
        // manufacturer named beside each, while the other five device names match with any
        // manufacturer.
        String DEVICE = Build.DEVICE;
        String MANUFACTURER = Build.MANUFACTURER;
        return ("mx5".equalsIgnoreCase(DEVICE) || "Redmi Note2".equalsIgnoreCase(DEVICE)
                || "Z00A_1".equalsIgnoreCase(DEVICE) || "hwH60-L02".equalsIgnoreCase(DEVICE)
                || "hermes".equalsIgnoreCase(DEVICE) || "V4".equalsIgnoreCase(DEVICE)
                && "Meitu".equalsIgnoreCase(MANUFACTURER)
                || "m1metal".equalsIgnoreCase(DEVICE)
                && "Meizu".equalsIgnoreCase(MANUFACTURER));
    }
    // 发送评论
    public void sendComment(String message){
        final retrofit2.Call<ApiSetVideoComment> call = videoService.commentVideo(apiToken, videoId, message);
        call.enqueue(new retrofit2.Callback<ApiSetVideoComment>() {
            @Override
            public void onResponse(retrofit2.Call<ApiSetVideoComment> call, retrofit2.Response<ApiSetVideoComment> response) {
                // Every path re-enables the send button that onClick disabled; only code 1 clears
                // the input, so a comment that failed stays in the box for another try.
                if (response.body() != null && response.body().getCode() == 1) {
                    sendButton.setClickable(true);
                    commentInput.setText("");
                    showCommentSuccessDialog();
                } else {
                    sendButton.setClickable(true);
                    Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(retrofit2.Call<ApiSetVideoComment> call, Throwable t) {
                sendButton.setClickable(true);
                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    // 评论成功后进行提醒
    public void showCommentSuccessDialog() {
        // The dialog uses its own layout, and its yes and cancel buttons both only dismiss it.
        final DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.item_dialog_success, R.style.Theme_AppCompat_Dialog_Alert, Gravity.CENTER, R.style.AlertDialogStyle, false);
        TextView info = view.findViewById(R.id.dialog_info);
        info.setText("评论完成，请等待审核");
        // 取消按钮
        TextView yes_button = view.findViewById(R.id.dialog_button_yes);
        view.findViewById(R.id.dialog_button_no);
        TextView cancel_button = view.findViewById(R.id.dialog_button_cancel);
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
    }
    // 喜爱视频
    public void likeVideo() {
        final retrofit2.Call<ApiGetVideoLike> call = videoService.likeVideo(apiToken, videoId);
        call.enqueue(new retrofit2.Callback<ApiGetVideoLike>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetVideoLike> call, retrofit2.Response<ApiGetVideoLike> response) {
                // Local state changes only on code 1: canLike becomes false, the count rises by
                // one, for example 12 to 13, and the state becomes "1"; every path re-enables the
                // button.
                if (response.body() != null && response.body().getCode() == 1) {
                    likeButton.setClickable(true);
                    canLike = false;
                    likeIcon.setImageResource(R.drawable.like_selected);
                    likeCount++;
                    isLikeState = "1";
                    likeCountView.setText(""+ likeCount);
                } else {
                    likeButton.setClickable(true);
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiGetVideoLike> call, Throwable t) {
                likeButton.setClickable(true);
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    // 取消喜欢的视频
    public void unlikeVideo() {
        final retrofit2.Call<ApiGetVideoLike> call = videoService.unlikeVideo(apiToken, videoId);
        call.enqueue(new retrofit2.Callback<ApiGetVideoLike>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetVideoLike> call, retrofit2.Response<ApiGetVideoLike> response) {
                // The reverse of likeVideo: code 1 sets canLike true, lowers the count by one and
                // sets the state to "0"; other outcomes leave all three as they were.
                if (response.body() != null && response.body().getCode() == 1) {
                    likeButton.setClickable(true);
                    canLike = true;
                    likeIcon.setImageResource(R.drawable.like_unselected);
                    likeCount--;
                    isLikeState = "0";
                    likeCountView.setText(""+ likeCount);
                } else {
                    likeButton.setClickable(true);
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(retrofit2.Call<ApiGetVideoLike> call, Throwable t) {
                likeButton.setClickable(true);
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    // 上报分享事件
    public void logShareEvent(String contentType){
        // The logger is created and its producer initialised once; if initProducer throws, the
        // exception is only printed and the same logger is reused on later shares with no new
        // init.
        if (analyticsLogger == null) {
            analyticsLogger = new SlsLogger();
            try {
                analyticsLogger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        // Missing values fall back to "0" for the user id and the registration id and to "normal"
        // for the channel; the registration id is passed first, then the user id, the event type,
        // the content type and the channel.
        String m = mmkv.decodeString("user_id", "0");
        String s = mmkv.decodeString("channel_name", "normal");
        String regId = mmkv.decodeString("registrationId_not", "0");
        analyticsLogger.sendMethodLog(regId,m, "SHARE_EVENT", contentType, s );
    }
}
