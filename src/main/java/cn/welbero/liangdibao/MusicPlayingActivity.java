/*
 * Shows one audio item passed in through the launching intent, plays it through
 * PlayingMusicService, and handles its likes, collection and comments through FarmApi. onCreate
 * reads the item, writes playback keys into the MMKV store, starts and binds the service, then
 * wires the views. Once the binder arrives, onServiceConnected checks whether this item is the one
 * marked as playing and, if so, resumes it, while progressTask polls the binder each second to
 * move the seek bar and clock. The MMKV keys music_playing_video_id and
 * music_playing_seekbar_record are state shared by play, pause, reconnect and onDestroy, which
 * stops the service only when no item is marked as playing. Like clicks change the display before
 * the request and collect clicks after the reply, and finishWithResult hands the final state back
 * with result code 11.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.MusicPlayingAdapter;
import cn.welbero.liangdibao.adapter.VideoCommentAdapter;
import cn.welbero.liangdibao.service.PlayingMusicService;
import cn.welbero.liangdibao.tool.RadiuImageView;
import cn.welbero.liangdibao.util.ApiGetAudioList;
import cn.welbero.liangdibao.util.ApiGetVideoCommentList;
import cn.welbero.liangdibao.util.ApiGetVideoLike;
import cn.welbero.liangdibao.util.ApiSetVideoCollect;
import cn.welbero.liangdibao.util.ApiSetVideoCollectDelete;
import cn.welbero.liangdibao.util.ApiSetVideoComment;
import cn.welbero.liangdibao.util.ApiSetVideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks: every view registered with this listener in onCreate is dispatched by id
 * in onClick.
 */
public class MusicPlayingActivity extends AppCompatActivity implements View.OnClickListener {
    // 调用引用
    public Activity activity = this;
    public Context context = this;
    /**
     * Used by recordView to read and rewrite the cached audio list JSON.
     */
    public Gson gson;
    /**
     * MMKV store opened in onCreate; holds the token, the cached audio list and the playback keys
     * that outlive this screen.
     */
    public MMKV cache;
    /**
     * Empty string when no api_token is cached, in which case recordView uses the call without a
     * token.
     */
    public String token;
    public FarmApi api;
    // 服务
    public PlayingMusicService.PlaybackBinder playerBinder;
    // 组件
    public ConstraintLayout playerLayout, panelA, panelB;
    public LinearLayout tabLayoutA, tabLayoutB;
    public View tabIndicatorA, tabIndicatorB;
    public ImageView playButton, collectIcon, likeIcon;
    public SeekBar seekBar;
    public TextView durationView, timeView, tabTextA, tabTextB, submitButton, likeCountView, collectText;
    public RecyclerView commentList;
    public RelativeLayout likeButton;
    public EditText commentInput;
    // 其他
    public boolean paused = true, progressUpdating = true, liked = true,
            collected = true;
    /**
     * Whole seconds parsed from the item's duration; also the seek bar maximum, so the bar moves
     * in one-second steps.
     */
    public int durationSeconds;
    /**
     * progress is in milliseconds, the unit the binder's position and seekTo use; position is the
     * list index from the intent, echoed back in finishWithResult.
     */
    public int progress = 0, likeCount, position;
    /**
     * Created while the activity is built on the main thread, so progressTask and its reposts run
     * on the main thread and may touch views.
     */
    public Handler handler = new Handler();
    public ApiGetAudioList.DataBean.VideoListBean video;
    /**
     * videoId names the track in the playback keys, while itemId is the id sent with each FarmApi
     * call; both stay "0" when the item lacks them, and isLike and isCollect hold "1" or "0" for
     * the result intent.
     */
    public String videoId = "0", itemId = "0", isLike = "0", isCollect = "0";

    /**
     * Connection callbacks run on the main thread after onCreate has returned, which is why they
     * can use views that are assigned only after startPlayerService is called.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {

        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder exists only from here on; onClick ignores the play button while it is
            // still null.
            playerBinder = (PlayingMusicService.PlaybackBinder) service;
            // 绑定服务成功，进度条回调

            // 设置进度条最大值
            seekBar.setMax(durationSeconds);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek; the setProgress calls in progressTask also
                    // reach this listener with fromUser false and must not feed back into seekTo.
                    if (fromUser) {
                        // Slider units are seconds: dragging to 125 shows 00:02:05 and seeks the
                        // player to 125000 ms.
                        long durationSecondsInput = Long.valueOf(seekBar.getProgress());
                        long hour1, minute1, second1;
                        long convertToMinute = durationSecondsInput / 60;
                        hour1 = convertToMinute / 60;
                        minute1 = convertToMinute % 60;
                        second1 = durationSecondsInput % 60;
                        String output1 = formatTime(hour1) + ":" + formatTime(minute1) + ":" + formatTime(second1);
                        timeView.setText(output1);
                        MusicPlayingActivity.this.progress = seekBar.getProgress() * 1000;
                        // 获取播放控制对象，然后修改进度
                        playerBinder.seekTo(MusicPlayingActivity.this.progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // 更新进度条
            handler.post(progressTask);
            // If nothing is marked as playing, or a different track is, polling stops so the bar
            // stays put until this track's play click, which then prepares the player first.
            if (cache.decodeString("music_playing_video_id", "0").equals("0") || !cache.decodeString("music_playing_video_id", "0").equals(videoId)) {
                progressUpdating = false;
            } else {
                playButton.setImageResource(R.drawable.ic_pause);
                // Same track is marked but the player is idle: prepare, play and jump back to the
                // last position saved by progressTask.
                if (!playerBinder.isPlaying()) {
                    playerBinder.prepare();
                    playerBinder.play();

                    // The saved value is in milliseconds, as written by progressTask.
                    int id = cache.decodeInt("music_playing_seekbar_record", 0);
                    playerBinder.seekTo(id);
                }
                // After this branch the screen matches a playing state, so the next play-button
                // click pauses.
                paused = false;
                progressUpdating = true;
            }
        }
    };

    /**
     * While progressUpdating is set, mirrors the binder's position into the bar, the clock and the
     * MMKV key used to resume later.
     */
    public Runnable progressTask = new Runnable() {
        public void run() {
            if (progressUpdating) {
                // Position 65400 ms gives bar value 65 and clock 00:01:05; integer division drops
                // the 400 ms.
                seekBar.setProgress(playerBinder.getPosition() / 1000); // 进度条
                long durationSecondsInput = Long.valueOf(playerBinder.getPosition()) / 1000;
                long hour2, minute2, second2;
                long convertToMinute = durationSecondsInput / 60;
                hour2 = convertToMinute / 60;
                minute2 = convertToMinute % 60;
                second2 = durationSecondsInput % 60;
                String output2 = formatTime(hour2) + ":" + formatTime(minute2) + ":" + formatTime(second2);
                timeView.setText(output2);
                progress = playerBinder.getPosition();
                cache.encode("music_playing_seekbar_record", progress);
            }
            // Reposts even when not updating, so resuming needs only the flag to be set again.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Shown after a comment is accepted; the cancel and confirm buttons both just close it.
     */
    public void showCommentSuccessDialog() {
        DialogHelper dialogHelper = new DialogHelper(context);

        View diaView = dialogHelper.showMessageDialog(R.layout.dialog_general, R.style.message_dialog, Gravity.CENTER, R.string.dialog_general_hint, false);
        // 设置标题
        TextView diaTitle = (TextView) diaView.findViewById(R.id.dia_title);
        diaTitle.setText("评论完成，请等待审核");
        // 设置确认取消
        TextView diaCancel = (TextView) diaView.findViewById(R.id.dia_cancel);
        diaView.findViewById(R.id.dia_cancelVertical);
        TextView diaConfirm = (TextView) diaView.findViewById(R.id.dia_confirm);
        diaCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        diaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Fetches comments for itemId and replaces the list's adapter with a fresh copy of the
     * returned data; a failed request or a code other than 1 leaves the list as it was.
     */
    public void loadComments() {
        api.getVideoComments(itemId).enqueue(new Callback<ApiGetVideoCommentList>() {
            @Override
            public void onResponse(Call<ApiGetVideoCommentList> call, Response<ApiGetVideoCommentList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    List<ApiGetVideoCommentList.DataBean> commentList = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        commentList.add(response.body().getData().get(i));
                    }
                    VideoCommentAdapter adapter = new VideoCommentAdapter(context, commentList);
                    // The local list shadows the field of the same name, so the view is reached
                    // through MusicPlayingActivity.this.
                    MusicPlayingActivity.this.commentList.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ApiGetVideoCommentList> call, Throwable t) {

            }
        });
    }

    /**
     * Looks at up to 30 running services and matches on a class name that contains ServiceName, so
     * any longer name containing it also matches.
     */
    public boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        // An empty list answers false at once.
        if (runningService.size() <= 0) {
            return false;
        }
        boolean isServiceRuning = false;
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().contains(
                    ServiceName)) {
                isServiceRuning = true;
                break;
            }
        }
        return isServiceRuning;
    }

    /**
     * Finishes with result code 11, carrying the like count as a string, isLike and isCollect as
     * "1" or "0", the list position from the intent and the item id.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("int_like", String.valueOf(likeCount));
        b.putString("is_like", isLike);
        b.putString("is_collect", isCollect);
        b.putInt("int_position", position);
        b.putString("video_id", video.getId());
        intent.putExtras(b);
        setResult(11, intent);
        finish();
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 stays "12"; values of 100 or more are kept whole, so
     * 100 hours shows as "100".
     */
    public String formatTime(long time) {
        if (time >= 10) {
            return time + "";
        }
        return "0" + time;
    }

    /**
     * Called when collected is true, meaning not yet collected; code 1 switches to the collected
     * state, any other code shows the uncollected look, and a failed request changes nothing.
     */
    public void collectVideo() {
        api.collectVideo(token, itemId).enqueue(new Callback<ApiSetVideoCollect>() {
            @Override
            public void onResponse(Call<ApiSetVideoCollect> call, Response<ApiSetVideoCollect> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    collected = false;
                    isCollect = "1";
                    collectText.setText("已收藏");
                    collectText.setTextColor(Color.parseColor("#FF7C54"));
                    collectIcon.setImageResource(R.drawable.ic_collected);
                } else {
                    collected = true;
                    isCollect = "0";
                    collectText.setText("加入收藏");
                    collectText.setTextColor(Color.parseColor("#ff656565"));
                    collectIcon.setImageResource(R.drawable.ic_collect);
                }
            }

            @Override
            public void onFailure(Call<ApiSetVideoCollect> call, Throwable t) {

            }
        });
    }

    /**
     * Mirror of collectVideo: code 1 shows the uncollected state, any other code restores the
     * collected look, and a failed request changes nothing.
     */
    public void uncollectVideo() {
        api.deleteVideoCollect(token, itemId).enqueue(new Callback<ApiSetVideoCollectDelete>() {
            @Override
            public void onResponse(Call<ApiSetVideoCollectDelete> call, Response<ApiSetVideoCollectDelete> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    collected = true;
                    isCollect = "0";
                    collectText.setText("加入收藏");
                    collectText.setTextColor(Color.parseColor("#ff656565"));
                    collectIcon.setImageResource(R.drawable.ic_collect);
                } else {
                    collected = false;
                    isCollect = "1";
                    collectText.setText("已收藏");
                    collectText.setTextColor(Color.parseColor("#FF7C54"));
                    collectIcon.setImageResource(R.drawable.ic_collected);
                }
            }

            @Override
            public void onFailure(Call<ApiSetVideoCollectDelete> call, Throwable t) {

            }
        });
    }

    /**
     * The submit button was disabled before this call and is re-enabled once the request ends. A
     * code of 1 also clears the input.
     */
    public void postComment(String input) {
        api.commentVideo(token, itemId, input).enqueue(new Callback<ApiSetVideoComment>() {
            @Override
            public void onResponse(Call<ApiSetVideoComment> call, Response<ApiSetVideoComment> response) {
                submitButton.setClickable(true);
                if (response.body() != null && response.body().getCode() == 1) {
                    commentInput.setText("");
                    MusicPlayingActivity.this.showCommentSuccessDialog();
                }
            }

            @Override
            public void onFailure(Call<ApiSetVideoComment> call, Throwable t) {
                submitButton.setClickable(true);
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * This is called right after a click has already shown the like. It sends api.likeVideo, and a
     * code other than 1 or a failed request rolls the display back to not liked and lowers the
     * count.
     */
    public void unlikeVideo() {
        api.likeVideo(token, itemId).enqueue(new Callback<ApiGetVideoLike>() {
            @Override
            public void onResponse(Call<ApiGetVideoLike> call, Response<ApiGetVideoLike> response) {
                // A null body counts the same as a code other than 1, so an empty reply also
                // undoes the like shown by the click.
                if (response.body() == null || response.body().getCode() != 1) {
                    liked = true;
                    likeIcon.setImageResource(R.mipmap.ic_unlike);
                    likeCount--;
                    isLike = "0";
                    likeCountView.setText(likeCount + "");
                }
            }

            @Override
            public void onFailure(Call<ApiGetVideoLike> call, Throwable t) {
                liked = true;
                likeIcon.setImageResource(R.mipmap.ic_unlike);
                likeCount--;
                isLike = "0";
                likeCountView.setText(likeCount + "");

            }
        });
    }

    /**
     * This is called right after a click has already shown the removal of a like. It sends
     * api.unlikeVideo, and a code other than 1 or a failed request rolls the display back to liked
     * and raises the count.
     */
    public void likeVideo() {
        api.unlikeVideo(token, itemId).enqueue(new Callback<ApiGetVideoLike>() {
            @Override
            public void onResponse(Call<ApiGetVideoLike> call, Response<ApiGetVideoLike> response) {
                // As in unlikeVideo, a null body or another code restores the liked display and
                // adds the count back.
                if (response.body() == null || response.body().getCode() != 1) {
                    liked = false;
                    likeIcon.setImageResource(R.mipmap.ic_liked);
                    likeCount++;
                    isLike = "1";
                    likeCountView.setText(likeCount + "");
                }
            }

            @Override
            public void onFailure(Call<ApiGetVideoLike> call, Throwable t) {
                liked = false;
                likeIcon.setImageResource(R.mipmap.ic_liked);
                likeCount++;
                isLike = "1";
                likeCountView.setText(likeCount + "");

            }
        });
    }

    /**
     * The parameter shadows the videoId field; onClick passes itemId, which is then matched
     * against getId in the cached list.
     */
    public void recordView(String videoId) {
        Call<ApiSetVideoView> call;
        // An empty token sends the view through the call that takes no token.
        if (token.equals("")) {
            call = api.recordVideoView(videoId);
        } else {
            call = api.recordVideoViewWithToken(token, videoId);
        }
        call.enqueue(new Callback<ApiSetVideoView>() {
            @Override
            public void onResponse(Call<ApiSetVideoView> call, Response<ApiSetVideoView> response) {
                // Whatever the reply, the loading layout shown by the play click is hidden and the
                // play button is clickable again.
                playerLayout.setVisibility(View.GONE);
                playButton.setClickable(true);
                String apiVideoListBeanString = cache.decodeString("getAudioList", "");
                java.lang.reflect.Type type = new TypeToken<List<ApiGetAudioList.DataBean.VideoListBean>>() {
                }.getType();
                List<ApiGetAudioList.DataBean.VideoListBean> apiVideoListBeanList = gson.fromJson(apiVideoListBeanString, type);
                ApiGetAudioList.DataBean.VideoListBean targetVideoListBean = null;
                // The last entry whose id matches wins; its view_count goes up by one, e.g. "41"
                // becomes "42", and the whole list is written back under the same key.
                for (int cu = 0; cu < apiVideoListBeanList.size(); cu++) {
                    if (apiVideoListBeanList.get(cu).getId().equals(videoId)) {
                        targetVideoListBean = apiVideoListBeanList.get(cu);
                    }
                }
                String viewCount = targetVideoListBean.getView_count();
                int viewCountInt = Integer.valueOf(viewCount);
                int newViewcountInt = viewCountInt + 1;
                String newViewCount = String.valueOf(newViewcountInt);
                targetVideoListBean.setView_count(newViewCount);
                cache.encode("getAudioList", gson.toJson(apiVideoListBeanList));
            }

            @Override
            public void onFailure(Call<ApiSetVideoView> call, Throwable t) {
                playerLayout.setVisibility(View.GONE);
                playButton.setClickable(true);
            }
        });
    }

    /**
     * Starts the service only when it is not found running, using a foreground start from Android
     * O on, then always binds with BIND_AUTO_CREATE so the connection callback fires either way.
     */
    public final void startPlayerService() {
        Intent intent = new Intent(MusicPlayingActivity.this, PlayingMusicService.class);
        if (!(isServiceRunning(context, "PlayingMusicService"))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }

        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Used only from onDestroy, after the binding has been released, when no track is marked as
     * playing.
     */
    public final void stopPlayerService() {
        Intent intent = new Intent(MusicPlayingActivity.this, PlayingMusicService.class);
        context.stopService(intent);
    }

    /**
     * Forces a font scale of 1.0 on every resource lookup, so the system font size setting does
     * not change text sizes on this screen.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.music_playing_back:
                finishWithResult();
                break;
            case R.id.music_playing_playButton:
                // Play clicks do nothing until the service connection has delivered the binder.
                if (playerBinder == null) {
                    break;
                }
                // Kept unclickable while playback starts; recordView makes it clickable again when
                // its request ends, and the pause branch does so at once.
                playButton.setClickable(false);
                if (paused) {
                    playerLayout.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.ic_pause);
                    // progressUpdating is false when the connection found no track, or another
                    // one, marked as playing, so the player is prepared for this item first.
                    if (!progressUpdating) {
                        playerBinder.prepare();
                    }
                    playerBinder.play(); // 开始播放
                    // progress holds the last polled position in ms, so a resume after pause
                    // continues from there; a fresh track starts at 0.
                    playerBinder.seekTo(progress);

                    paused = false;
                    progressUpdating = true;
                    // Marks this track as playing; onServiceConnected and onDestroy both read this
                    // key.
                    cache.encode("music_playing_video_id", videoId);

                    recordView(itemId);
                } else if (!paused) {
                    playButton.setImageResource(R.drawable.ic_play);
                    playerBinder.pause(); // 暂停播放
                    paused = true;
                    progressUpdating = false;
                    // Pausing clears the saved position and the playing mark, so leaving the
                    // screen while paused stops the service in onDestroy.
                    cache.encode("music_playing_seekbar_record", 0);
                    cache.encode("music_playing_video_id", "0");
                    playButton.setClickable(true);
                }
                break;
            // Tab A shows panel A and bolds its label, and tab B mirrors it; the hidden indicator
            // is INVISIBLE, keeping its space, while the hidden panel is GONE.
            case R.id.music_playing_tabLayoutA:
                tabIndicatorA.setVisibility(View.VISIBLE);
                tabIndicatorB.setVisibility(View.INVISIBLE);
                panelA.setVisibility(View.VISIBLE);
                panelB.setVisibility(View.GONE);

                tabTextA.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                tabTextB.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                break;
            case R.id.music_playing_tabLayoutB:
                tabIndicatorB.setVisibility(View.VISIBLE);
                tabIndicatorA.setVisibility(View.INVISIBLE);
                panelA.setVisibility(View.GONE);
                panelB.setVisibility(View.VISIBLE);

                tabTextA.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                tabTextB.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                break;
            case R.id.music_playing_submitButton:
                String commentInputString = commentInput.getText().toString();
                if (!commentInputString.equals("")) {
                    // hasChinese turns true at the first character that is not a plain space, so "
                    // a" passes and "   " is rejected; tabs or line breaks count as content.
                    boolean hasChinese = false;
                    for (int i = 0; i < commentInputString.length(); i++) {
                        String single = String.valueOf(commentInputString.charAt(i));
                        if (!single.equals(" ")) {
                            hasChinese = true;
                            break;
                        }
                    }
                    if (hasChinese == true) {
                        // Blocks repeat submits until postComment's callback makes the button
                        // clickable again.
                        submitButton.setClickable(false);
                        // 评论
                        postComment(commentInput.getText().toString());
                    } else {
                        Toast.makeText(context, "请输入正确的格式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.playing_music_like_button:
                // liked true means the item is not liked yet: the click shows the like at once,
                // and the request that follows undoes it on failure; the else branch is the
                // reverse.
                if (liked) {
                    // 点赞
                    liked = false;
                    likeIcon.setImageResource(R.mipmap.ic_liked);
                    likeCount++;
                    isLike = "1";
                    likeCountView.setText(likeCount + "");
                    unlikeVideo();
                } else {
                    // 取消点赞
                    liked = true;
                    likeIcon.setImageResource(R.mipmap.ic_unlike);
                    likeCount--;
                    isLike = "0";
                    likeCountView.setText(likeCount + "");
                    likeVideo();
                }
                break;
            case R.id.music_playing_collect_button:
                // collected true means not collected yet; unlike the like button, the display here
                // changes only when the reply arrives.
                if (collected) {
                    // 收藏
                    collectVideo();
                } else {
                    // 取消收藏
                    uncollectVideo();
                }
                break;
        }
    }

    /**
     * Reads the item from the intent first, since the playback keys and startPlayerService depend
     * on it; the binder callback arrives only after this method returns, so the views found below
     * are ready by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_playing);

        // 权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)//检查权限。如果没有，请求权限

        {
            // Request code 1; setup goes on without waiting for the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }

        gson = new Gson();
        api = RetrofitFactory.createRetrofit("https://api.sample-farm.example", false).create(FarmApi.class);
        cache = MMKV.mmkvWithID("measurement");
        token = cache.decodeString("api_token", "");
        Intent intent = getIntent();

        position = intent.getIntExtra("int_position", 0);
        // The item must be passed as a Serializable extra named VideoListBean; each later step
        // reads from it.
        video = (ApiGetAudioList.DataBean.VideoListBean) intent.getSerializableExtra("VideoListBean");

        if (video.getDuration() != null && !video.getDuration().equals("")) {
            String durationSecondsInputFormat1 = video.getDuration();
            // Only the whole-second part is kept: "215.8" becomes 215; a null or empty duration
            // leaves durationSeconds at 0.
            if (durationSecondsInputFormat1.contains(".")) {
                String[] durationArray = durationSecondsInputFormat1.split("\\.");
                String durationInt = durationArray[0];
                durationSeconds = Integer.valueOf(durationInt);
            } else {
                durationSeconds = Integer.valueOf(video.getDuration());
            }
        }

        if (video.getId() != null && !video.getId().equals("")) {
            itemId = video.getId();
        }

        if (video.getVideoId() != null && !video.getVideoId().equals("")) {
            videoId = video.getVideoId();
        }

        String coverImageLink = "";
        String commentsPreviewLink = "";
        String downloadLink = "";
        String musicTitle = "";
        if (video.getCoverURL() != null && !video.getCoverURL().equals("")) {
            coverImageLink = video.getCoverURL();
        }
        if (video.getRemarks() != null && !video.getRemarks().equals("")) {
            commentsPreviewLink = video.getRemarks();
        }
        if (video.getUrl() != null && !video.getUrl().equals("")) {
            downloadLink = video.getUrl();
        }
        if (video.getTitle() != null && !video.getTitle().equals("")) {
            musicTitle = video.getTitle();
        }
        if (video.getLike() != null && !video.getLike().equals("")) {
            likeCount = Integer.valueOf(video.getLike());
        }
        if (video.getIs_like() != null && !video.getIs_like().equals("")) {
            isLike = video.getIs_like();
        }

        // Both keys are written before the service is started and bound.
        cache.encode("music_url", downloadLink);
        cache.encode("music_video_id", videoId);
        // Called before the views below are assigned; the connection callback comment explains why
        // that order holds.
        startPlayerService();

        playButton = (ImageView) findViewById(R.id.music_playing_playButton);
        playButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.music_playing_seekbar);
        seekBar.getThumb().setColorFilter(Color.parseColor("#FFFF7C54"), PorterDuff.Mode.SRC_ATOP);

        timeView = (TextView) findViewById(R.id.music_playing_playTime);
        durationView = (TextView) findViewById(R.id.music_playing_durationTime);
        long hour, minute, second;
        long durationSecondsInput = durationSeconds;
        // 3725 seconds gives 62 minutes, hence hour 1, minute 2, second 5 and the text 01:02:05.
        long convertToMinute = durationSecondsInput / 60;// 这个是包含了分的分钟数
        hour = convertToMinute / 60;// 小时
        minute = convertToMinute % 60;// 计算过后的时，现在计算分
        second = durationSecondsInput % 60;
        String output = formatTime(hour) + ":" + formatTime(minute) + ":" + formatTime(second);
        durationView.setText(output);

        TextView musicActivityTitle = (TextView) findViewById(R.id.music_playing_musicTitle);
        musicActivityTitle.setText(musicTitle);

        ConstraintLayout back;
        back = (ConstraintLayout) findViewById(R.id.music_playing_back);
        back.setOnClickListener(this);

        ImageView musicCover = (RadiuImageView) findViewById(R.id.music_playing_coverImage);
        Point defaultDisplay = new Point();
        // getRealSize includes the system bars, so this is the full physical width.
        activity.getWindowManager().getDefaultDisplay().getRealSize(defaultDisplay);
        int screenWidth = defaultDisplay.x;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) musicCover.getLayoutParams();
        layoutParams.width = screenWidth;
        // Height is 9/16 of the width with integer division first: 1080 gives 67 × 9 = 603.
        layoutParams.height = (screenWidth / 16) * 9;
        musicCover.setLayoutParams(layoutParams);
        ImageLoaderUtil.loadImageWithProgress(context, musicCover, coverImageLink, true, "/music/", null);

        RecyclerView musicPlayingCommentList = (RecyclerView) findViewById(R.id.music_playing_comments_preview);
        musicPlayingCommentList.setNestedScrollingEnabled(false);
        LinearLayoutManager musicPlayingCommentLinearLayoutManager = new LinearLayoutManager(this);
        musicPlayingCommentLinearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        musicPlayingCommentList.setLayoutManager(musicPlayingCommentLinearLayoutManager);
        // Remarks are shown as preview lines only when they contain CRLF breaks; a one-line remark
        // hides the list, though INVISIBLE still keeps its space.
        if (commentsPreviewLink != null && !commentsPreviewLink.equals("") && commentsPreviewLink.contains("\r\n")) {
            String[] commentsPreviewArray = commentsPreviewLink.split("\r\n");
            List<String> commentsPreviewList = new ArrayList<>();
            for (int cu = 0; cu < commentsPreviewArray.length; cu++) {
                commentsPreviewList.add(commentsPreviewArray[cu]);
            }
            MusicPlayingAdapter musicPlayingAdapter = new MusicPlayingAdapter(commentsPreviewList, context);
            musicPlayingCommentList.setAdapter(musicPlayingAdapter);
        } else {
            musicPlayingCommentList.setVisibility(View.INVISIBLE);
        }

        commentList = (RecyclerView) findViewById(R.id.music_playing_comments);
        commentList.setNestedScrollingEnabled(false);
        LinearLayoutManager commentListLinearLayoutManager = new LinearLayoutManager(this);
        commentListLinearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        commentList.setLayoutManager(commentListLinearLayoutManager);
        // commentList must be assigned before this call, since the callback sets its adapter.
        loadComments();

        playerLayout = (ConstraintLayout) findViewById(R.id.music_playing_playLayout);

        tabLayoutA = (LinearLayout) findViewById(R.id.music_playing_tabLayoutA);
        tabLayoutA.setOnClickListener(this);
        tabIndicatorA = findViewById(R.id.music_playing_tabIndicatorA);
        tabLayoutB = (LinearLayout) findViewById(R.id.music_playing_tabLayoutB);
        tabLayoutB.setOnClickListener(this);
        tabIndicatorB = findViewById(R.id.music_playing_tabIndicatorB);

        panelA = (ConstraintLayout) findViewById(R.id.music_playing_tabPanelA);
        panelA.setVisibility(View.VISIBLE);
        tabTextA = (TextView) findViewById(R.id.music_playing_tabTextA);
        tabTextA.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        panelB = (ConstraintLayout) findViewById(R.id.music_playing_tabPanelB);
        panelB.setVisibility(View.GONE);
        tabTextB = (TextView) findViewById(R.id.music_playing_tabTextB);

        submitButton = (TextView) findViewById(R.id.music_playing_submitButton);
        submitButton.setOnClickListener(this);
        commentInput = (EditText) findViewById(R.id.music_playing_user_input);
        commentInput.setOnClickListener(this);
        TextView commentInputLetters = (TextView) findViewById(R.id.music_playing_user_input_letters);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable charSeq) {
                String letterNum = charSeq.toString();
                // Shows the current length over 100, e.g. 7 characters gives 7/100.
                commentInputLetters.setText(letterNum.length() + "/100");
            }
        });

        likeIcon = (ImageView) findViewById(R.id.playing_music_like_icon);
        likeCountView = (TextView) findViewById(R.id.playing_music_like_count);
        likeCountView.setText(likeCount + "");
        likeButton = (RelativeLayout) findViewById(R.id.playing_music_like_button);
        likeButton.setOnClickListener(this);
        // isLike "1" sets liked to false, so the next click removes the like.
        if (isLike.equals("1")) {
            liked = false;
            likeIcon.setImageResource(R.mipmap.ic_liked);
        } else {
            liked = true;
            likeIcon.setImageResource(R.mipmap.ic_unlike);
        }

        LinearLayout collectButton = (LinearLayout) findViewById(R.id.music_playing_collect_button);
        collectButton.setOnClickListener(this);
        collectText = (TextView) findViewById(R.id.music_playing_collect_text);
        collectIcon = (ImageView) findViewById(R.id.music_playing_collect_icon);
        // Only "1" changes the defaults; otherwise collected stays true and isCollect "0", and the
        // layout keeps its uncollected look.
        if (video.getIs_collect() != null && video.getIs_collect().equals("1")) {
            collected = false;
            isCollect = "1";
            collectText.setText("已收藏");
            collectText.setTextColor(Color.parseColor("#FF7C54"));
            collectIcon.setImageResource(R.drawable.ic_collected);
        }

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling stops before unbinding, so progressTask never runs after the binder is released.
        handler.removeCallbacks(progressTask);
        unbindService(serviceConnection);
        // The service is stopped only when a pause, or never pressing play, left the playing mark
        // at "0"; otherwise it keeps playing after the screen closes.
        if (cache.decodeString("music_playing_video_id", "0").equals("0")) {
            stopPlayerService();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the same result as the on-screen back control instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, so the white status bar is set again whenever this screen
        // comes back to the front.
        new StatusBarHelper(activity).setWhiteStatusBar();
    }
}
