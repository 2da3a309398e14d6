/*
 * Plays one tutorial video full screen. The caller passes the video entry and its temporary access
 * credentials as intent extras. onCreate binds the views and shows the cover, title and duration,
 * then initPlayer builds the player, starts playback at once and wires its callbacks to the time
 * label and seek bar. Playback state lives in paused, while hideControlsPending and
 * hideControlsToken let taps and pauses arm or cancel a delayed auto-hide of the top bar, play
 * button and bottom bar. The back layout and back key both go through releaseAndFinish, which
 * marks the player released so onDestroy does not release it again.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiGetVodTutorialList;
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
import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Handles clicks for the play button and for the video surface itself; onCreate registers this
 * activity as the click listener of both.
 */
public class TutorialListVideoPlaybackActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in initPlayer; null before that.
     */
    public AliPlayer player;
    public SurfaceView surfaceView;
    public RelativeLayout topBar;
    public ConstraintLayout videoContainer;
    public ImageView playButton;
    public ProgressBar loadingBar;
    public ConstraintLayout backLayout;
    public LinearLayout bottomBar;
    public ImageView coverImage;
    public TextView durationView;
    public TextView currentTimeView;
    public TextView titleView;
    /**
     * Formats millisecond counts as mm:ss. Its zone is set to GMT so a count reads as elapsed
     * time, not clock time. Only minutes within the hour are shown, so 3725000 ms (1 h 2 min 5 s)
     * prints as 02:05.
     */
    public SimpleDateFormat timeFormat;
    public SeekBar progressSeekBar;
    public Context context = this;
    public Activity activity = this;

    /**
     * Video entry and temporary access credentials read from the intent in onCreate; initPlayer
     * needs both.
     */
    public ApiGetVodTutorialList.DataBean.VideoListBean videoItem;
    public ApiGetVodTutorialList.DataBean.VodStsBean vodSts;
    /**
     * True while playback is stopped by the user, by onPause or by completion. It starts true and
     * initPlayer sets it false when it starts playback; the play button reads it to choose between
     * start and pause.
     */
    public boolean paused = true;
    /**
     * Set while an auto-hide of the controls may still happen. Scheduled hides check it on the UI
     * thread, so clearing it cancels them. It starts true so the hide scheduled in onCreate takes
     * effect.
     */
    public boolean hideControlsPending = true;
    /**
     * Incremented by each scheduleHideControls call. A delayed hide acts only if its captured
     * value still matches, so only the newest schedule can hide the controls.
     */
    private int hideControlsToken;
    /**
     * Set once the player is released so onDestroy does not stop and release it a second time
     * after releaseAndFinish.
     */
    private boolean playerReleased = false;

    /**
     * Needs videoItem, vodSts and the views from onCreate to be set first. Builds the player,
     * configures buffering and the disk cache, then prepares and starts it at once, so playback
     * begins without a press of the play button. The surface callback and player listeners are
     * attached after start and update the UI as events arrive.
     */
    public void initPlayer() {
        player = AliPlayerFactory.createAliPlayer(getApplicationContext());

        // 关闭日志输出到Console
        Logger.getInstance(this).enableConsoleLog(false);
        // The video is addressed by its id plus the access key pair and security token received
        // with the intent, not by a URL.
        VidSts vidSts = new VidSts();
        vidSts.setVid(videoItem.getVideoId());
        vidSts.setAccessKeyId(vodSts.getAccessKeyId());
        vidSts.setAccessKeySecret(vodSts.getAccessKeySecret());
        vidSts.setSecurityToken(vodSts.getSecurityToken());
        player.setDataSource(vidSts);
        player.enableHardwareDecoder(true); // 打开硬解码
        PlayerConfig playerConf = player.getConfig();
        // Clears the last frame from the surface when the player stops.
        playerConf.mClearFrameWhenStop = true;
        playerConf.mMaxBufferDuration = 1000000;
        player.setConfig(playerConf);
        // Caches played data on disk in the photo directory, with a duration cap of 1000 and a
        // size cap of 500 MB.
        CacheConfig config = new CacheConfig();
        config.mEnable = true;
        config.mDir = MeasureUtils.getPhotoDir(this);
        config.mMaxDurationS = 1000;
        config.mMaxSizeMB = 500;
        player.setCacheConfig(config);

        player.prepare();
        // paused is cleared here to match the playing state, so the first play-button tap pauses.
        paused = false;
        player.start();

        // Binds the player to the surface when the surface is created, redraws on size changes and
        // detaches the display when the surface is destroyed, so the player does not keep drawing
        // into a destroyed surface.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });


        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
            }
        });


        // At the end, the UI resets to the start: play icon, 00:00, an empty seek bar, and the
        // player seeks back to 0. paused is set so the next play-button tap calls start and
        // replays from the beginning.
        player.setOnCompletionListener(new com.aliyun.player.IPlayer.OnCompletionListener() {
            public void onCompletion() {
                playButton.setImageResource(R.drawable.play);
                currentTimeView.setText("00:00");
                progressSeekBar.setProgress(0);
                player.seekTo(0);
                paused = true;
            }
        });

        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            public void onError(ErrorInfo errorInfo) {
            }
        });

        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            public void onPrepared() {

            }
        });


        player.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(int width, int height) {

            }
        });


        // The loading spinner stays visible until the first frame is rendered.
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            public void onRenderingStart() {

                loadingBar.setVisibility(View.GONE);
            }
        });


        // Position events drive the current time label and the seek bar. Both values are in
        // milliseconds, matching the seek bar maximum set in onCreate; for example, 65000 prints
        // as 01:05 and moves the thumb to 65000.
        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    long progress = infoBean.getExtraValue();
                    // A negative position shows 00:00 instead of a formatted negative time.
                    String progressString = infoBean.getExtraValue() < 0 ? "00:00" : timeFormat.format(progress);
                    currentTimeView.setText(progressString);
                    progressSeekBar.setProgress((int) progress);
                } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
                    // The first buffered-position event while the cover is still shown hides the
                    // cover and switches the button icon to pause. Later events only move the
                    // secondary progress, which marks how far data is buffered.
                    if (coverImage.getVisibility() == View.VISIBLE) {
                        coverImage.setVisibility(View.GONE);
                        playButton.setImageResource(R.drawable.pause);
                    }
                    long progress = infoBean.getExtraValue();
                    progressSeekBar.setSecondaryProgress((int) progress);
                }
            }
        });


        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            public void onLoadingBegin() {

            }

            public void onLoadingProgress(int i, float v) {

            }

            public void onLoadingEnd() {

            }
        });


        player.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            public void onSeekComplete() {

            }
        });


        player.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            public void onSubtitleExtAdded(int i, String s) {

            }

            public void onSubtitleShow(int i, long l, String s) {

            }

            public void onSubtitleHide(int i, long l) {

            }

            public void onSubtitleHeader(int i, String s) {

            }
        });


        player.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            public void onChangedSuccess(TrackInfo trackInfo) {

            }

            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {

            }
        });


        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            public void onStateChanged(int i) {

            }
        });


        player.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            public void onSnapShot(Bitmap bitmap, int i, int i1) {

            }
        });
    }

    /**
     * Used by the back layout and the back key. Pauses, stops and releases the player if it
     * exists, then closes the activity; the flag keeps onDestroy from releasing it again.
     */
    public void releaseAndFinish() {
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
            playerReleased = true;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only when releaseAndFinish has not, for example when the activity is destroyed
        // without going through the back controls.
        if (player != null && !playerReleased) {
            player.stop();
            player.release();
            playerReleased = true;
        }
    }

    /**
     * Hides the controls about three seconds after the call, on the UI thread, unless
     * hideControlsPending was cleared in the meantime or a later call was made. Each call starts
     * its own thread.
     */
    public void scheduleHideControls() {
        // Captured per call; see hideControlsToken. Example: calls at 0 s and 2 s get tokens 1 and
        // 2. At 3 s token 1 no longer matches and nothing happens; at 5 s token 2 hides the
        // controls.
        final int token = ++hideControlsToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    // The view change is posted to the UI thread because views may only be changed
                    // there.
                    TutorialListVideoPlaybackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the delay of the latest call hides the controls, and only
                            // while the flag is still set. Pausing clears the flag, which cancels
                            // the pending hide.
                            if (hideControlsPending && token == hideControlsToken) {
                                hideControlsPending = false;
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

    /**
     * Treats the three controls as one group. If none of them is visible, all three are shown;
     * otherwise all three are hidden, so a partly visible group gets hidden.
     */
    public void toggleControls() {
        if (topBar.getVisibility() != View.VISIBLE && playButton.getVisibility() != View.VISIBLE && bottomBar.getVisibility() != View.VISIBLE) {
            topBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for a fixed set of device names, two of them only with a matching manufacturer.
     * onCreate skips the full-screen window and system UI flags on these devices.
     */
    public boolean isSpecialDevice() {
        return ("mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || "m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER));
    }

    /**
     * Records one view of this video through the remote API without waiting; the response and any
     * failure are ignored. A stored api_token selects the call with token. When none is stored,
     * the default empty string selects the call without token.
     */
    public void reportVideoView() {
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        String token = mmkv.decodeString("api_token", "");
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSetVideoView> call = token.equals("") ? api.recordVideoView(videoItem.getId()) : api.recordVideoViewWithToken(token, videoItem.getId());
        call.enqueue(new Callback<ApiSetVideoView>() {
            @Override
            public void onResponse(Call<ApiSetVideoView> call, Response<ApiSetVideoView> response) {
            }


            @Override
            public void onFailure(Call<ApiSetVideoView> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // View ids tell the play button apart from the surface.
        switch (view.getId()) {
            case R.id.activity_exoplayer_button_play:
                // Starting hides the cover, shows the pause icon and arms a new auto-hide. Pausing
                // clears the flag to cancel any pending hide, then shows all controls with the
                // play icon so they stay on screen while paused.
                if (paused) {
                    paused = false;
                    player.start();
                    hideControlsPending = true;
                    coverImage.setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.pause);
                    scheduleHideControls();
                } else {
                    paused = true;
                    player.pause();
                    hideControlsPending = false;
                    topBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.play);
                }
                break;
            // A tap on the video toggles the controls. During playback, showing them also arms a
            // new auto-hide.
            case R.id.activity_exoplayer_surface_view:
                toggleControls();
                // Arms a hide only when playing and the tap made the controls visible. A tap that
                // hides them, or any tap while paused, leaves the flag false, so an older
                // scheduled hide whose token still matches cannot toggle them back on.
                hideControlsPending = !paused && topBar.getVisibility() == View.VISIBLE;
                if (hideControlsPending) {
                    scheduleHideControls();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Order matters here: the intent extras must be read and the views found before initPlayer
     * runs, since it and its listeners use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        setContentView(R.layout.activity_tutorial_list_video_playback);

        MMKV.mmkvWithID("measurement");

        timeFormat = new SimpleDateFormat("mm:ss");

        Intent intent = getIntent();
        videoItem = (ApiGetVodTutorialList.DataBean.VideoListBean) intent.getSerializableExtra("list");
        vodSts = (ApiGetVodTutorialList.DataBean.VodStsBean) intent.getSerializableExtra("vodStsBean");

        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        topBar = findViewById(R.id.activity_exoplayer_top_bar);

        currentTimeView = findViewById(R.id.activity_exoplayer_video_current_time);
        coverImage = findViewById(R.id.activity_exoplayer_cover_image);
        durationView = findViewById(R.id.activity_exoplayer_video_duration);
        backLayout = findViewById(R.id.activity_exoplayer_layout_back);
        titleView = findViewById(R.id.activity_exoplayer_title);
        playButton = findViewById(R.id.activity_exoplayer_button_play);
        surfaceView = findViewById(R.id.activity_exoplayer_surface_view);
        videoContainer = findViewById(R.id.activity_exoplayer_video_container);
        bottomBar = findViewById(R.id.activity_exoplayer_bottom_bar);
        loadingBar = findViewById(R.id.activity_exoplayer_progressBar_loading);

        playButton.setOnClickListener(this);

        // The real size includes the system bars, so the cover is sized to the whole physical
        // screen in pixels.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        ViewGroup.LayoutParams coverImgParams = coverImage.getLayoutParams();
        coverImgParams.height = screenHeight;
        coverImgParams.width = screenWidth;
        coverImage.setLayoutParams(coverImgParams);

        ImageLoaderUtil.loadImageWithProgress(context, coverImage, videoItem.getCoverURL(), true, "/take_photo/", null);

        surfaceView.setOnClickListener(this);

        // Starts the first auto-hide. hideControlsPending is still true from its initializer, so
        // the controls hide about three seconds after launch unless the user pauses first.
        scheduleHideControls();

        // The duration string holds seconds, possibly fractional, and is turned into milliseconds
        // for the label and the seek bar maximum. Example: "12.5" gives 12500, shown as 00:12.
        String timeStr = videoItem.getDuration();
        double timeDouble = Double.valueOf(timeStr).doubleValue();
        int duration = new Double(timeDouble * 1000).intValue();

        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String durationString = timeFormat.format(duration);
        durationView.setText(durationString);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseAndFinish();
            }
        });
        titleView.setText(videoItem.getTitle());

        progressSeekBar = findViewById(R.id.activity_exoplayer_progress_seek_bar);

        initPlayer();
        reportVideoView();
        // The seek bar works in milliseconds, matching the position values from onInfo.
        progressSeekBar.setMax(duration);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only when the user lets go, to the millisecond position under the thumb. The
            // time label updates right away instead of waiting for the next position event.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String progressString = timeFormat.format(progress);
                currentTimeView.setText(progressString);
                player.seekTo(seekBar.getProgress());
            }
        });

        if (!isSpecialDevice()) {
            // Full-screen and immersive flags hide the status and navigation bars; immersive
            // sticky lets the bars reappear briefly on a swipe.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            videoContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // The container's existing layout params are changed to fill the parent in both
        // directions.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        ActivityReporter.reportActivity(activity);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so all key events stop here. Back releases the player and
        // finishes the activity; the volume keys adjust the media stream and show the system
        // volume panel.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                releaseAndFinish();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the same way as a tap on the pause button. Playback stops, any
        // pending auto-hide is cancelled and the controls are shown with the play icon, so the
        // user resumes by pressing play.
        super.onPause();
        paused = true;
        player.pause();
        hideControlsPending = false;
        topBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.play);
    }
}
