/*
 * Plays one on-demand video with the Aliyun player. onCreateView reads the video id, cover URL,
 * duration and temporary STS credentials from the "measurement" MMKV store, then shows the cover
 * and total time, starts playback through initPlayer, reports a view through FarmApi, and makes
 * the seek bar seek when it is released. Player info callbacks drive the elapsed-time label, the
 * seek bar's progress and its buffered progress. A background thread hides the controls three
 * seconds after it is scheduled, and taps on the video toggle them. Tapping the root layout
 * releases the player and calls the ReleaseListener.
 */
package cn.welbero.liangdibao.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.welbero.liangdibao.R;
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
import com.cicada.player.utils.Logger;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirstPlayFragment extends Fragment implements View.OnClickListener {

    public AliPlayer player;
    /**
     * True while playback is paused; initPlayer sets it to false, so the first tap on the button
     * pauses.
     */
    public boolean paused = true;
    /**
     * Total length in seconds as text; onCreateView parses it with Double.valueOf, so a value that
     * is not a number throws NumberFormatException.
     */
    public String duration = "";
    public String coverUrl = "";
    public String videoId = "";
    public String videoListId = "";
    public String accessKeyId = "";
    public String accessKeySecret = "";
    public String securityToken = "";

    public SurfaceView surfaceView;
    public TextView currentTimeView, durationView;
    public ImageView playPauseButton;
    public SeekBar seekBar;
    public ProgressBar loadingBar;
    public View rootView;
    public ImageView coverImage;
    public RelativeLayout videoContainer;
    public ConstraintLayout rootLayout;
    public RelativeLayout controlLayout;
    /**
     * Formats millisecond offsets as mm:ss in GMT so they read as elapsed time; the minutes wrap
     * at an hour, so 3,725,000 ms shows "02:05".
     */
    public SimpleDateFormat timeFormat;

    public MMKV kv;
    /**
     * The thread from the latest scheduleHideControls call; interrupting it cancels that pending
     * hide.
     */
    public Thread hideThread;
    public boolean controlsShown = true; // 控件是否处于显示状态，播放时会自动隐藏
    public ReleaseListener listener; // 释放回调

    public interface ReleaseListener {
        void onReleased();
    }

    /**
     * Scales the video to fit inside the surface's current size while keeping its aspect ratio, by
     * dividing both dimensions by the larger ratio. A 1920 x 1080 video on a 1080 x 1920 surface
     * gives ratios 1.778 and 0.5625, so the surface becomes 1080 x 608, since 607.5 is rounded up.
     */
    public void updateSurfaceSize() {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        int screenWidth = surfaceView.getWidth();
        int screenHeight = surfaceView.getHeight();

        // 计算宽和高的缩放比例
        float widthRatio = (float) videoWidth / screenWidth;
        float heightRatio = (float) videoHeight / screenHeight;

        // 选择比例更大的缩放因子
        float scaleRatio = Math.max(widthRatio, heightRatio);

        // 调整视频尺寸
        int surfaceWidth = (int) Math.ceil(videoWidth / scaleRatio);
        int surfaceHeight = (int) Math.ceil(videoHeight / scaleRatio);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);

        // For CENTER_IN_PARENT the second argument only has to be non-zero; it centres the resized
        // surface inside its RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, videoContainer.getId()); // 获取父容器的Id，此处为videoContainer

        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Creates the player, sets its STS source, decoder, buffer and cache, and calls prepare then
     * start immediately. The display is attached later by the surface callback, when the surface
     * exists. The listeners touch surfaceView, loadingBar, seekBar and the other views, so
     * onCreateView must assign those before calling this.
     */
    public void initPlayer() {
        player = AliPlayerFactory.createAliPlayer(this.getContext().getApplicationContext());

        Logger instance = Logger.getInstance(this.getContext());
        instance.enableConsoleLog(false);
        VidSts vidSts = new VidSts();
        vidSts.setVid(videoId); // 设置点播ID
        vidSts.setAccessKeyId(accessKeyId); // 设置从这次申请的临时访问凭证中获得
        vidSts.setAccessKeySecret(accessKeySecret);
        vidSts.setSecurityToken(securityToken);
        player.setDataSource(vidSts);

        player.enableHardwareDecoder(true);

        PlayerConfig config = player.getConfig();
        config.mClearFrameWhenStop = true;
        config.mMaxBufferDuration = 1000000;
        player.setConfig(config);

        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.mEnable = true;
        // Cached video goes into the same directory that MeasureUtils gives for photos, limited to
        // 1000 s and 500 MB by the next two settings.
        cacheConfig.mDir = MeasureUtils.getPhotoDir(this.getContext());
        cacheConfig.mMaxDurationS = 1000;
        cacheConfig.mMaxSizeMB = 500;
        player.setCacheConfig(cacheConfig);

        player.prepare();
        // Set before start so the play/pause button's first tap takes the pause branch.
        paused = false;
        player.start();
        // Attaches the display when the surface is created, redraws on resize and detaches on
        // destroy. Each step checks for null because releasePlayer clears the player field.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (player != null) {
                    player.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {

            }
        });
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Resets the UI and the position to the start and marks the player paused, so the
                // next button tap calls start and plays again from the beginning.
                playPauseButton.setImageResource(R.drawable.play);

                currentTimeView.setText("00:00");
                seekBar.setProgress(0);

                // 重置播放位置
                player.seekTo(0);

                // 更新状态为暂停
                paused = true;
            }
        });
        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // 错误
            }
        });
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {

            }
        });

        // 设置视频大小变化监听器
        player.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Moves the surface back below the window's views, after onCreateView put it on
                // top, then fits it to the new video size.
                surfaceView.setZOrderOnTop(false);
                updateSurfaceSize();
            }
        });
        // Hides the loading spinner once the first frame is rendered.
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                loadingBar.setVisibility(View.GONE);
            }
        });
        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // The extra value is the position in milliseconds, the same unit as the seek bar's
                // max. A negative value shows as 00:00 while its raw number still goes to the seek
                // bar.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    long currentPositionInMillisecond = infoBean.getExtraValue();
                    String timeString;
                    if (infoBean.getExtraValue() < 0) {
                        timeString = "00:00";
                    } else {
                        timeString = timeFormat.format(currentPositionInMillisecond);
                    }
                    currentTimeView.setText(timeString);
                    seekBar.setProgress((int) currentPositionInMillisecond);
                } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
                    // 缓冲进度
                    if (coverImage.getVisibility() == View.VISIBLE) {
                        // The cover stays visible until the first buffered-position report, which
                        // also switches the button to the pause icon.
                        coverImage.setVisibility(View.GONE);
                        playPauseButton.setImageResource(R.drawable.stop_line);
                    }
                    long bufferedPositionInMilliseconds = infoBean.getExtraValue();
                    // Buffered position in milliseconds, shown as the seek bar's secondary
                    // progress.
                    seekBar.setSecondaryProgress((int) bufferedPositionInMilliseconds);
                }
            }
        });
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                // 加载开始
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
                // 加载进度
            }

            @Override
            public void onLoadingEnd() {
                // 加载结束
            }
        });
        player.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                // seek完成
            }
        });
        player.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleExtAdded(int trackIndex, String url) {
                // 外接字幕加载回调
            }

            @Override
            public void onSubtitleShow(int trackIndex, long id, String data) {
                // 字幕显示回调
            }

            @Override
            public void onSubtitleHide(int trackIndex, long id) {
                // 字幕隐藏回调
            }

            @Override
            public void onSubtitleHeader(int trackIndex, String header) {
                // 内置字幕头回调
            }
        });
        player.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {

            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
                // 切换音轨成功回调
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
                // 切换音轨失败回调
            }
        });
        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                // 播放器状态改变回调
            }
        });
        player.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bmp, int with, int height) {
                // 截图回调
            }
        });
    }

    // 停止视频播放
    public void releasePlayer() {
        // Pauses, stops and releases the player, then clears the field so the surface callbacks
        // and later calls skip it.
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
            player = null;
        }
        if (hideThread != null) {
            // Interrupting breaks the thread's three-second sleep, and join waits for it to end,
            // so no hide is posted after the release.
            hideThread.interrupt();
            try {
                hideThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        surfaceView.setVisibility(View.GONE);
        // No null check: setListener must have been called before the player is released.
        listener.onReleased();

    }

    /**
     * The fragment is not attached when fields are initialised, so getActivity gives null here;
     * the hide thread fetches the activity on first use.
     */
    public Activity hostActivity = getActivity();

    /**
     * Each call starts a new thread that sleeps three seconds, then on the UI thread clears
     * controlsShown and hides the controls if the flag was still set. An interrupt during the
     * sleep lands in the catch and skips the hide. The reference to any earlier thread is
     * overwritten, so callers that must cancel it interrupt it first, as the video tap does.
     */
    public void scheduleHideControls() {
        hideThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    if (hostActivity == null) {
                        hostActivity = getActivity();
                    }
                    if (hostActivity != null) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (controlsShown) {
                                    controlsShown = false;
                                    toggleControls();
                                }
                            }
                        });
                    }

                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        });
        hideThread.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_pause_button_video_view:
                // Play branch: starts the player, marks the controls shown, hides the cover, shows
                // the pause icon and schedules the auto-hide.
                if (paused) {
                    // 从暂停状态切换到播放状态
                    paused = false;
                    player.start();
                    controlsShown = true;
                    coverImage.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.stop_line);
                    scheduleHideControls();
                } else {
                    // 从播放状态切换到暂停状态
                    paused = true;
                    player.pause();
                    // Clearing the flag makes any pending hide thread do nothing, so the controls
                    // stay visible while paused.
                    controlsShown = false;
                    controlLayout.setVisibility(View.VISIBLE);
                    playPauseButton.setVisibility(View.VISIBLE);
                    playPauseButton.setImageResource(R.drawable.play);
                }
                break;
            case R.id.video_view:
                // 切换控件显示状态
                toggleControls();
                // While playing, every tap that shows the controls restarts the 3 s auto-hide countdown.
                if (!paused) {
                    // Re-reads the flag from the real visibility after the toggle; while paused
                    // the flag is left unchanged.
                    controlsShown = controlLayout.getVisibility() == View.VISIBLE;
                    if (controlsShown) {
                        if (hideThread != null) {
                            hideThread.interrupt();
                        }
                        scheduleHideControls();
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext();
        getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_video_player, null);

        // Every key missing from the store yields an empty string.
        kv = MMKV.mmkvWithID("measurement");
        timeFormat = new SimpleDateFormat("mm:ss");

        duration = kv.decodeString("videoListBean_getDuration", "");
        coverUrl = kv.decodeString("videoListBean_getCoverURL", "");
        kv.decodeString("videoListBean_getTitle", "");
        videoId = kv.decodeString("videoListBean_getVideoId", "");
        videoListId = kv.decodeString("videoListBean_getId", "");
        accessKeyId = kv.decodeString("vodStsBean_getAccessKeyId", "");
        accessKeySecret = kv.decodeString("vodStsBean_getAccessKeySecret", "");
        securityToken = kv.decodeString("vodStsBean_getSecurityToken", "");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        controlLayout = rootView.findViewById(R.id.control_container_video_view);
        currentTimeView = rootView.findViewById(R.id.current_time_text_view);
        coverImage = rootView.findViewById(R.id.video_cover_image_view);
        durationView = rootView.findViewById(R.id.duration_time_text_view);
        rootLayout = rootView.findViewById(R.id.container_video_view);
        TextView urlTextView = rootView.findViewById(R.id.video_url_text_view);

        // 播放/暂停按钮
        playPauseButton = rootView.findViewById(R.id.play_pause_button_video_view);

        // 设置SurfaceView
        surfaceView = rootView.findViewById(R.id.video_view);
        // The surface starts above the window with a translucent format; the video-size callback
        // later puts it back in normal order.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        surfaceView.setVisibility(View.VISIBLE);
        videoContainer = rootView.findViewById(R.id.video_container);

        // 加载进度条ProgressBar
        loadingBar = rootView.findViewById(R.id.loading_progress_bar);

        playPauseButton.setOnClickListener(this);

        Point point = new Point();
        // getRealSize gives the full display size including system bars, and the cover image is
        // stretched to it.
        getActivity().getWindowManager().getDefaultDisplay().getRealSize(point);
        int screenWidth = point.x; // 屏幕宽度
        int screenHeight = point.y; // 屏幕高度

        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        params.height = screenHeight;
        params.width = screenWidth;
        coverImage.setLayoutParams(params);

        ImageLoaderUtil.loadImageWithProgress(
                getContext(),
                coverImage,
                coverUrl,
                true,
                "/take_photo/",
                null);
        surfaceView.setOnClickListener(this);

        // Schedules the first auto-hide, three seconds after the view is created.
        scheduleHideControls();
        String time = duration;
        // Converts seconds to milliseconds: "12.5" gives 12500, which formats as "00:12".
        int durationInMilliseconds = new Double(Double.valueOf(time) * 1000).intValue();
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String formattedTotalDuration = timeFormat.format(durationInMilliseconds);
        durationView.setText(formattedTotalDuration);

        // A tap on the root layout releases the player and fires the release callback.
        rootLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releasePlayer();
                    }
                });

        seekBar = rootView.findViewById(R.id.seek_bar);

        initPlayer();
        reportVideoView();

        // The max is in milliseconds, so seek bar progress matches the positions the player
        // reports.
        seekBar.setMax(durationInMilliseconds); // 设置总时长为SeekBar的最大值
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // 开始拖动时
                    }

                    // Seeks only when the drag is released, not on every change; the time label is
                    // updated at once, before the player reports its new position.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // 停止拖动时
                        int progress = seekBar.getProgress();
                        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                        String timeText = timeFormat.format(progress);
                        currentTimeView.setText(timeText);
                        player.seekTo(seekBar.getProgress()); // 调整播放进度
                    }
                });

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fits system windows only while the fragment is visible, and requests insets again so the
        // change takes effect.
        if (rootView != null) {
            if (hidden) {
                rootView.setFitsSystemWindows(false);
            } else {
                rootView.setFitsSystemWindows(true);
            }
            rootView.requestApplyInsets();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (player != null) {
            player.pause();
        }
        controlsShown = false;
        controlLayout.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setImageResource(R.drawable.play);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Treats the pair as visible if either view is, and sets both to the same state so they never
     * drift apart.
     */
    public void toggleControls() {
        if (controlLayout.getVisibility() == View.VISIBLE || playPauseButton.getVisibility() == View.VISIBLE) {
            controlLayout.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            playPauseButton.setVisibility(View.VISIBLE);
        }
    }

    // 设置回调
    public void setListener(ReleaseListener listener) {
        // releasePlayer calls onReleased on this without checking for null.
        this.listener = listener;

    }

    /**
     * Sends the view record asynchronously, with the saved api_token if one is stored and without
     * a token otherwise. Both callbacks are empty, so the result and any failure are ignored.
     */
    public void reportVideoView() {
        String tokenString = kv.decodeString("api_token", "");
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.example", false).create(FarmApi.class);
        Call<ApiSetVideoView> call = tokenString.equals("") ? api.recordVideoView(videoListId)
                : api.recordVideoViewWithToken(tokenString, videoListId);
        call.enqueue(new Callback<ApiSetVideoView>() {
            @Override
            public void onResponse(Call<ApiSetVideoView> call, Response<ApiSetVideoView> response) {
            }

            @Override
            public void onFailure(Call<ApiSetVideoView> s, Throwable e) {
            }
        });
    }
}
