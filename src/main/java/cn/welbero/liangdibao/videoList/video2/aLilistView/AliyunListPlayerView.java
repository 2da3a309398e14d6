/*
 * Hosts a vertically paging RecyclerView of short videos and a single AliListPlayer whose
 * rendering view (rootView, holding a TextureView) is moved into whichever page is selected.
 * PagerLayoutManager callbacks drive playback: a released current page calls detachPlayer, and a
 * selected page calls attachToItem, which looks up the position's uid in correlationTable and
 * calls player.moveTo. The prepared listener then fills the title, duration, like and comment
 * counts from videoList at currentIndex. State shared across these callbacks includes the static
 * currentIndex, pendingIndex, paused, inBackground, loadingMore and noMoreData. Callers must
 * supply setCorrelationTable, setStsInfo and setData before pages are attached, and they receive
 * refresh and load-more requests through OnDataRequestListener. Like, unlike, comment posting and
 * comment loading go through Retrofit and update the side bar when they return.
 */
package cn.welbero.liangdibao.videoList.video2.aLilistView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.VideoCommentAdapter;
import cn.welbero.liangdibao.util.ApiGetVideoCommentList;
import cn.welbero.liangdibao.util.ApiGetVideoLike;
import cn.welbero.liangdibao.util.ApiGetVodVideoList;
import cn.welbero.liangdibao.util.ApiSetVideoComment;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;
import com.aliyun.sls.android.producer.LogProducerException;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.MeasureUtils;
import app.helper.SlsLogger;
import app.helper.WeChatShare;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.common.base.view.pager.layout.listener.PagerCallback;
import app.ui.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

public class AliyunListPlayerView extends FrameLayout {


    /**
     * 列表位置对应的播放器uid。
     */
    public SparseArray<String > correlationTable;
    /**
     * 数据对象存放Adapter中,用于数据的传递。
     */
    public List<ApiGetVodVideoList.DataBean.VideoListBean> videoList;
    /**
     * 当前所在的页面
     */
    public static int currentIndex = -1;
    /**
     * Stays visible until onPrepared starts playback, so a page that prepared while paused or in
     * the background still shows it.
     */
    public ImageView loadingCover;
    /**
     * 播放控制栏
     */
    public LinearLayout infoPanel;
    /**
     * 底部栏
     */
    public LinearLayout sideBar;
    /**
     * 视频点赞
     */
    public ImageView likeIcon;
    /**
     * 视频点赞数量
     */
    public TextView likeCountText;
    /**
     * 评论按钮
     */
    public LinearLayout commentLayout;
    /**
     * 评论数量
     */
    public TextView commentCountText;
    /**
     * 分享按钮
     */
    public LinearLayout shareLayout;
    /**
     * MMKV store opened under the id "measurement". It holds the API token, the saved video
     * position and the user fields sent with share logs.
     */
    public MMKV kvStore;
    /**
     * Read once in init, with an empty string when nothing is stored. It is sent with the like,
     * unlike and comment requests.
     */
    public String apiToken;
    /**
     * 评论列表
     */
    public List<ApiGetVideoCommentList.DataBean> commentList = new ArrayList<>();
    // 停止后的位置
    public int pendingIndex = -1;
    /**
     * Formats millisecond values as minutes and seconds. Each use first sets the GMT zone, so
     * 75000 ms prints as 01:15 rather than being shifted by the device offset. The pattern has no
     * hour field, so 61 minutes (3660000 ms) prints as 01:00.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    public TextView titleText;
    public LinearLayout controlBar;
    public SeekBar progressBar;
    public TextView currentTimeText;
    public TextView durationText;
    /**
     * 播放器
     */
    public AliListPlayer player;
    /**
     * 播放器所在的页面布局
     */
    public View rootView;
    public TextureView textureView;
    /**
     * The Surface most recently given to the player. It is released only after a new one has
     * replaced it.
     */
    private Surface playerSurface;
    public ImageView pauseIcon;
    public GestureDetector gestureDetector;
    /**
     * 应用切换到了后台
     */
    public boolean inBackground;
    /**
     * 暂停。目前是全局暂停。
     */
    public boolean paused;

    /**
     * Its layout manager is pagerLayoutManager, and its view holders are cast to
     * AliyunRecyclerViewAdapter.MyViewHolder wherever a page's cover or player container is
     * needed.
     */
    public RecyclerViewEmptySupport statisticsRecycler;
    /**
     * 垂直滚动的自动分页
     */
    public PagerLayoutManager pagerLayoutManager;
    /**
     * 显示的数据。
     */
    public AliyunRecyclerViewAdapter adapter;
    /**
     * 数据刷新。
     */
    public AlivcSwipeRefreshLayout refreshLayout;
    /**
     * 重试按钮
     */
    public TextView retryText;
    /**
     * sts信息
     */
    public StsInfo stsInfo;
    /**
     * 监听数据获取
     */
    public OnDataRequestListener onDataRequestListener;
    public Context appContext;

    /**
     * Filled by getImageVX, possibly on an OkHttp callback thread after onPrepared has returned. A
     * share tapped before the download ends therefore sends whatever bitmap is stored at that
     * moment.
     */
    public Bitmap coverBitmap;
    /**
     * Taken from the matched entry's getId, not getVideoId. It is the key for the comment list,
     * like, unlike and comment requests.
     */
    public String videoId;
    public String videoTitle;
    /**
     * True when the shown video is not liked. The like icon's click handler branches on it, and
     * onPrepared and the like and unlike responses keep it in step with likeStatus.
     */
    public boolean notLiked;
    /**
     * Holds "1" for liked. Any other value is treated as not liked.
     */
    public String likeStatus;

    /**
     * APP跳转shareUrl
     */
    public String shareUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.fieldapp";

    /**
     * Cover address of the current video, set in onPrepared just before getImageVX reads it.
     */
    public String coverUrl;

    /**
     * Created lazily by the first share log.
     */
    public SlsLogger sls_logger;

    /**
     * 异步获取封面
     */
    private void getImageVX() {
        // Builds a cache file name from the last path segment with its query string removed, so
        // ".../img/abc.jpg?x=1" gives "abc.jpg".
        String[] split = coverUrl.split("/");
        String[] split1 = split[split.length - 1].split("\\?");
        // Looks for a copy already stored in the take_photo folder under the photo directory,
        // which avoids a download.
        String path = MeasureUtils.getPhotoDir(appContext) + "/take_photo/" + split1[0];
        File file = new File(path);
        if (file.exists()) {
            // A cached copy is decoded, passed through saveCompressedJpegAsPng and decoded again
            // from the file that method returns, all on the calling thread.
            coverBitmap = BitmapFactory.decodeFile(path);
            file = ImageLoaderUtil.saveCompressedJpegAsPng(appContext, coverBitmap, 32, split1[0]);
            coverBitmap =  BitmapFactory.decodeFile(file.toString());
        } else {
            // Without a cached copy the image is downloaded asynchronously, so getImageVX returns
            // before coverBitmap changes. A failed request leaves coverBitmap as it was.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(coverUrl).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // Reads the whole body into memory before decoding it, then saves it under
                        // the same file name used by the cache check above.
                        byte[] img = response.body().bytes();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                        File file = ImageLoaderUtil.saveCompressedJpegAsPng(appContext, bitmap, 32, split1[0]);
                        coverBitmap = BitmapFactory.decodeFile(file.toString());
                    }
                    // Closes the response for both successful and unsuccessful status codes.
                    response.close();
                }
            });
        }
    }

    /**
     * Used when the view is inflated from XML. All setup happens in init.
     */
    public AliyunListPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * With the value 3, initPlayer sets the preload count to 3 * 2 + 1 = 7.
     */
    public int preloadDistance = 3;
    /**
     * The position saved in "video_position", or -1. When it is not -1, state changes scroll the
     * list back to currentIndex.
     */
    public int savedPosition;
    /**
     * 视频总数，由列表页传入（未知时为-1）。
     */
    public int totalCount;

    /**
     * The order matters. The player must exist before initViews so the texture listener can give
     * it a surface. initPagerLayout must run before initRecyclerView, which installs
     * pagerLayoutManager on the RecyclerView. The player listeners refer to views created later,
     * but they fire only after playback begins.
     */
    public final void init(Context context) {
        appContext = context;
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");
        //获取暂停状态的视频position
        savedPosition = kvStore.decodeInt("video_position", -1);
        // Restores the saved page by pointing currentIndex at it before any page is laid out.
        // onStateChanged then scrolls there.
        if (savedPosition != -1) {
            currentIndex = savedPosition;
        }
        // 初始化播放器
        initPlayer();

        // 初始化视图控件
        initViews();

        // 初始化PagerLayoutManager
        initPagerLayout();
        // 初始化RecyclerView
        initRecyclerView();
    }

    /**
     * 初始化播放器
     */
    public final void initPlayer() {
        // One list player serves every page. Only its source (moveTo) and its surface change as
        // the user swipes.
        player = AliPlayerFactory.createAliListPlayer(getContext());
        AliPlayerGlobalSettings aliPlayerGlobalSettings = new AliPlayerGlobalSettings();
        // 开启缓存功能
        String sdDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        Log.e("ddddd", "缓存路径:" + sdDir);
        // Turns on the player's global local cache in the app's external downloads directory, with
        // the size limit given here.
        AliPlayerGlobalSettings.enableLocalCache(true, 999999, sdDir);
        player.setPreloadCount(preloadDistance * 2 + 1);
        // Looping keeps the current video repeating until the page changes, rather than stopping
        // at its end.
        player.setLoop(true);
        PlayerConfig playerConfig = player.getConfig();
        // 停止时清空画面
        playerConfig.mClearFrameWhenStop = true;
        // 打开缓存功能
        playerConfig.mEnableLocalCache = true;
        player.setConfig(playerConfig);
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {

                // 准备完成，开始。
                if (!paused && !inBackground) {
                    loadingCover.setVisibility(GONE);
                    infoPanel.setVisibility(VISIBLE);
                    controlBar.setVisibility(VISIBLE);
                    titleText.setVisibility(VISIBLE);
                    titleText.setText(videoList.get(currentIndex).getTitle());
                    player.start();

                    // The cover address and title are captured here for sharing, and getImageVX
                    // starts refreshing coverBitmap for this video.
                    coverUrl = videoList.get(currentIndex).getCoverURL();
                    videoTitle = videoList.get(currentIndex).getTitle();

                    getImageVX();
                    // The duration in milliseconds is narrowed to int for the seek bar. The bar's
                    // max, its progress from onInfo and the value passed to seekTo therefore all
                    // use milliseconds.
                    long duration = player.getDuration();
                    Double je1 = Double.valueOf(duration);
                    int je = new Double(je1).intValue();

                    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    String ti = timeFormat.format(je);
                    durationText.setText(ti);

                    progressBar.setMax(je);

                    // Scans the whole list for entries whose getVideoId equals the current one and
                    // fills the side bar from each match, so the last duplicate wins. This loop
                    // sets videoId, which getVideoCommentList needs, so that call must come after
                    // it.
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).getVideoId().equals(videoList.get(currentIndex).getVideoId())) {
                            titleText.setText(videoList.get(i).getTitle());
                            likeCountText.setText(videoList.get(i).getLike());
                            commentCountText.setText(videoList.get(i).getComment_count());
                            videoId = videoList.get(i).getId();
                            likeStatus = videoList.get(i).getIs_like();
                            if (likeStatus.equals("1")) {
                                notLiked = false;
                                // 已点赞图标
                                likeIcon.setImageResource(R.mipmap.ic_video_liked);
                            } else {
                                notLiked = true;
                                // 未点赞图标
                                likeIcon.setImageResource(R.mipmap.ic_video_unliked);
                            }
                        }
                    }
                    getVideoCommentList();

                    //位置复原
                    kvStore.encode("video_position", -1);
                }
            }
        });
        // 设置渲染开始的事件。
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // The cover of the current page is hidden only when the first frame is actually
                // drawn, not when the video is prepared, so no blank frame shows between them.
                if (statisticsRecycler != null) {

                    AliyunRecyclerViewAdapter.MyViewHolder viewHolder = (AliyunRecyclerViewAdapter.MyViewHolder) statisticsRecycler.findViewHolderForLayoutPosition(currentIndex);

                    if (viewHolder != null) {
                        //渲染完毕，隐藏掉封面视图
                        viewHolder.getCoverView().setVisibility(View.GONE);
                    }
                }
            }
        });

        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // CurrentPosition updates the elapsed time label and the seek bar. A negative
                // position prints "00:00". BufferedPosition feeds the secondary (buffered) bar.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    long currentPosition = infoBean.getExtraValue();
                    String ti = "";
                    if (infoBean.getExtraValue() < 0) {
                        ti = "00:00";
                    } else {
                        ti = timeFormat.format(currentPosition);
                    }

                    currentTimeText.setText(ti);

                    // The millisecond position is cast to int, matching the int max set in
                    // onPrepared.
                    progressBar.setProgress((int) currentPosition);
                } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
                    long bufferedPosition = infoBean.getExtraValue();

                    progressBar.setSecondaryProgress((int) bufferedPosition);
                }
            }
        });

        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {
                Log.e("list", "播放器状态改变事件 = "+i);

                // State codes 1, 2 and 5 hide the controls and title and show the current page's
                // cover again. The cover is hidden next by onRenderingStart.
                if (i == 1 || i == 2 || i == 5) {
                    // savedPosition is not reset in this class, so after a restore every such
                    // state change scrolls both the layout manager and the RecyclerView back to
                    // currentIndex.
                    if (savedPosition != -1) {
                        pagerLayoutManager.scrollToPosition(currentIndex);
                        statisticsRecycler.scrollToPosition(currentIndex);
                    }
                    controlBar.setVisibility(View.GONE);
                    infoPanel.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    //显示封面视图
                    AliyunRecyclerViewAdapter.MyViewHolder viewHolder =  (AliyunRecyclerViewAdapter.MyViewHolder) statisticsRecycler.findViewHolderForLayoutPosition(currentIndex);

                    if (viewHolder != null) {
                        viewHolder.getCoverView().setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Errors are only logged. The page keeps its cover and no retry is made.
                Log.d("看看",  "AliyunListPlayerView:" + errorInfo.getCode() + " --- " +errorInfo.getMsg());

            }
        });
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        // Inflated without a parent, because this single view is moved between pages by
        // attachToItem and detachPlayer.
        rootView = View.inflate(getContext(), R.layout.layout_aliyun_list_player_view_2, null);
        pauseIcon = rootView.findViewById(R.id.play_pause);
        textureView = rootView.findViewById(R.id.player_view);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each time a texture becomes available, a new Surface is handed to the player and
                // a redraw is requested, so the picture reappears after the view is moved between
                // pages.
                Surface s = new Surface(surface);
                if (player != null) {
                    player.setSurface(s);
                    player.redraw();
                }
                // The old Surface is released only after the player has been given the new one, so
                // the player never holds a released surface.
                if (playerSurface != null) {
                    playerSurface.release();
                }
                playerSurface = s;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (player != null) {
                    player.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release its SurfaceTexture itself once it is
                // destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // A confirmed single tap, which excludes the first tap of a double tap, toggles play and
        // pause. onDown must return true, or the detector never sees the rest of the gesture and
        // onSingleTapConfirmed never fires.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlayPause();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

        });
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        loadingCover = rootView.findViewById(R.id.loading_cover);
        infoPanel = (LinearLayout) rootView.findViewById(R.id.fl_info_panel);
        sideBar = rootView.findViewById(R.id.side_bar);
        likeIcon = rootView.findViewById(R.id.iv_like);
        likeCountText = rootView.findViewById(R.id.tv_content_like);
        // 用户点赞视频
        likeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which request is sent depends on notLiked as set by onPrepared or by the last
                // like or unlike response. The icon is re-enabled in that request's callbacks.
                if (notLiked) {
                    // likeIcon is made unclickable until the request completes.
                    likeIcon.setClickable(false);
                    likeVideo();
                } else {
                    likeIcon.setClickable(false);
                    unlikeVideo();
                }
            }
        });
        commentLayout = rootView.findViewById(R.id.ll_comment_layout);
        commentCountText = rootView.findViewById(R.id.tv_content_bb);
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists commentList as last loaded by getVideoCommentList for the
                // current videoId.
                showCommentDialog();
            }
        });
        shareLayout = rootView.findViewById(R.id.ll_shang);
        TextView tvFollow = rootView.findViewById(R.id.tv_content_shang);
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share event is logged before the share starts. The button then stays
                // disabled until attachToItem re-enables it on the next page change, which allows
                // one share per attached video.
                set_send_log_share("VIDEO_SHARE");
                shareLayout.setClickable(false);
                // Shares the current shareUrl with videoTitle and coverBitmap as they stand at tap
                // time.
                WeChatShare.shareWebpage(appContext, "YOUR_WECHAT_APP_ID", shareUrl, "农业视频", videoTitle, coverBitmap);
            }
        });

        titleText = rootView.findViewById(cn.welbero.liangdibao.R.id.tv_title);
        controlBar = (LinearLayout) rootView.findViewById(R.id.ll_control_bar);
        progressBar = (SeekBar) rootView.findViewById(R.id.seek_progress);
        currentTimeText = (TextView) rootView.findViewById(R.id.tv_time);
        durationText = (TextView) rootView.findViewById(R.id.tv_duration);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the finger lifts. Progress is in milliseconds because
                // the bar's max is the duration, so 90000 seeks to 1:30 and the label shows 01:30
                // at once.
                int progress = seekBar.getProgress();

                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String ti = timeFormat.format(progress);
                currentTimeText.setText(ti);

                player.seekTo(progress);
            }
        });
    }

    /**
     * 初始化PagerLayoutManager
     */
    public final void initPagerLayout() {
        // The manager is created only once. The listener is installed only when canSetListener
        // allows it.
        if (pagerLayoutManager == null) {
            pagerLayoutManager = new PagerLayoutManager(getContext());
            pagerLayoutManager.setItemPrefetchEnabled(true);
            pagerLayoutManager.setSmoothScrollbarEnabled(true);
        }
        if (pagerLayoutManager.canSetListener()) {
            pagerLayoutManager.setOnViewPagerListener(new PagerCallback() {

                @Override
                public void onInitComplete() {
                    // Uses the first visible item to settle the starting page. When nothing is
                    // visible (-1), currentIndex is kept, for example a position restored in init.
                    int index = pagerLayoutManager.findFirstVisibleItemPosition();

                    if (index != -1) {
                        currentIndex = index;
                    }

                    AliyunRecyclerViewAdapter.MyViewHolder viewHolder =  (AliyunRecyclerViewAdapter.MyViewHolder) statisticsRecycler.findViewHolderForLayoutPosition(currentIndex);

                    if (viewHolder != null) {
                        viewHolder.getCoverView().setVisibility(View.VISIBLE);
                    }

                    // Counts items from the first visible one to the end. With 10 items and index
                    // 6, 4 remain, which is under 5, so the next page is requested. loadingMore
                    // stops a second request until appendVideos or setData clears it.
                    int cout = adapter.getItemCount() - index;

                    if (cout < 5 && !loadingMore && !noMoreData) {
                        loadingMore = true;
                        requestMore();
                    }
                    // Attaches the player to the starting page and clears any pending release left
                    // from before.
                    attachToItem(currentIndex);
                    pendingIndex = -1;
                }

                @Override
                public void onPageRelease(boolean b, int i, View itemView) {
                    //移除的页面是当前播放页面时，解绑播放器。
                    if (currentIndex == i) {
                        pendingIndex = i;
                        detachPlayer();

                        AliyunRecyclerViewAdapter.MyViewHolder viewHolder =  (AliyunRecyclerViewAdapter.MyViewHolder) statisticsRecycler.findViewHolderForLayoutPosition(i);

                        if (viewHolder != null) {
                            viewHolder.getCoverView().setVisibility(View.VISIBLE);
                        }

                    }

                }

                @Override
                public void onPageSelected(int i, boolean b, View itemView) {
                    // Skips a selection of the page that is already playing. If that page was
                    // released first (pendingIndex equals i), the player is attached again.
                    if (currentIndex == i && pendingIndex != i) {
                        return;
                    }

                    int cout = adapter.getItemCount();
                    // 如果到最后一个
                    if (cout == i + 1) {
                        if (noMoreData) {
                            Log.d("看看", "AliyunListPlayerView:已经是最后一个视频了");
                        }
                    }

                    // Requests more data when fewer than five items remain from the selected one.
                    // With 20 items, selecting 16 leaves 4 and triggers loadMore unless a request
                    // is running or noMoreData is set.
                    int c = cout - i;
                    if (c < 5 && !loadingMore && !noMoreData) {
                        loadingMore = true;
                        requestMore();
                    }
                    // attachToItem runs before currentIndex is updated. The prepared and rendering
                    // listeners read currentIndex later, by which time it holds i.
                    attachToItem(i);
                    currentIndex = i;
                }
            });
        }
    }

    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView() {
        // The outer layout is attached to this view itself. The player's rootView is inflated
        // separately in initViews.
        View inview = LayoutInflater.from(getContext()).inflate(R.layout.layout_aliyun_list_player_view, this, true);
        statisticsRecycler = inview.findViewById(R.id.statistics_recyclerview);
        refreshLayout = inview.findViewById(R.id.f_swipe_refresh);
        retryText = inview.findViewById(R.id.retry_text);
        statisticsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling hides the controls and title. They come back only when the
                // next video reaches onPrepared.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    controlBar.setVisibility(View.GONE);
                    infoPanel.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout.setColorSchemeColors(Color.YELLOW, Color.GREEN, Color.BLUE, Color.RED);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadingMore is set so that paging callbacks do not ask for more during a
                // refresh. setData clears it when the new list arrives.
                if (onDataRequestListener != null) {
                    loadingMore = true;
                    onDataRequestListener.onRefresh();
                }
            }
        });
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the refresh spinner and runs the same refresh as a pull-down.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
                if (onDataRequestListener != null) {
                    loadingMore = true;
                    onDataRequestListener.onRefresh();
                }
            }
        });
        statisticsRecycler.setHasFixedSize(true);
        // pagerLayoutManager was created in initPagerLayout, which init runs before this method.
        statisticsRecycler.setLayoutManager(pagerLayoutManager);
        adapter = new AliyunRecyclerViewAdapter(getContext());
        statisticsRecycler.setAdapter(adapter);

    }

    public SparseArray<String> getCorrelationTable() {
        return correlationTable;
    }

    /**
     * 设置列表位置与播放器uid的对应表。
     *
     * @param correlationTable
     */
    public void setCorrelationTable(SparseArray<String> correlationTable) {
        this.correlationTable = correlationTable;
    }

    /**
     * Shows the message that a posted comment awaits review. Both buttons only dismiss the dialog.
     */
    public void getMyDiaLog() {
        DialogHelper dialogHelper = new DialogHelper(appContext);
        View myDialog = dialogHelper.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView messageTv = myDialog.findViewById(R.id.tv_info_img);
        messageTv.setText("评论完成，请等待审核");
        TextView noTv = myDialog.findViewById(R.id.tv_no);
        myDialog.findViewById(R.id.btn_neutral);
        TextView okTv = myDialog.findViewById(R.id.tv_ok);
        noTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Loads the comments for the current videoId. The list is replaced only when the body is
     * present with code 1. On failure or any other code, the previous list, possibly from an
     * earlier video, stays in place.
     */
    public void getVideoCommentList() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi measureApi = retrofit.create(FarmApi.class);
        retrofit2.Call<ApiGetVideoCommentList> call = measureApi.getVideoComments(videoId);
        call.enqueue(new retrofit2.Callback<ApiGetVideoCommentList>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetVideoCommentList> call, retrofit2.Response<ApiGetVideoCommentList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    commentList.clear();
                    // Cleared and refilled in place because showCommentDialog hands this same list
                    // object to its adapter.
                    commentList.addAll(response.body().getData());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiGetVideoCommentList> call, Throwable t) {

            }
        });

    }

    /**
     * True from the moment a refresh or load-more is requested until setData or appendVideos
     * arrives. The paging callbacks check it to avoid duplicate requests.
     */
    public boolean loadingMore;
    /**
     * 没有更多的数据了。
     */
    public boolean noMoreData;

    /**
     * 自动分页加载更多的回掉
     */
    public final void requestMore() {
        // Does nothing when no listener is set.
        if (onDataRequestListener != null) {
            onDataRequestListener.loadMore();
        }
    }

    /**
     * 停止刷新布局
     */
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 设置监听刷新数据回调
     *
     * @param onDataRequestListener
     */
    public void setOnRefreshDataListener(OnDataRequestListener onDataRequestListener) {
        this.onDataRequestListener = onDataRequestListener;
    }

    /**
     * 设置Sts信息，切换播放源时使用。
     *
     * @param stsInfo
     */
    public void setStsInfo(StsInfo stsInfo) {
        // Passed to player.moveTo on each page change. Sources switched before this is called get
        // whatever value the field holds then.
        this.stsInfo = stsInfo;
    }

    /**
     * 外部接口调用。添加视频到列表底部。
     *
     * @param url URL
     * @param id  播放器请求数据的唯一标志
     */
    public void addVideoUrl(String url, String id) {
        // The id given here should equal the correlationTable value for the same list position,
        // since attachToItem switches sources by that value. Calls made while player is null are
        // dropped.
        if (player != null) {
            player.addUrl(url, id);
        }
    }

    /**
     * 追加视频数据
     * @param youtubeVideos
     */
    public void appendVideos(List<ApiGetVodVideoList.DataBean.VideoListBean> youtubeVideos) {
        // A batch of fewer than 10 items, or null, is taken as the last page. noMoreData then
        // stops all later loadMore requests from the paging callbacks.
        if (youtubeVideos == null || youtubeVideos.size() < 10) {
            noMoreData = true;
        } else {
            noMoreData = false;
        }
        // Clearing loadingMore lets the next near-the-end selection request another page, unless
        // noMoreData was just set.
        loadingMore = false;
        if(adapter != null && youtubeVideos != null){
            adapter.addMoreData(youtubeVideos);
        }
        // Ends a pull-to-refresh spinner in case the batch answered a refresh.
        stopRefreshing();
    }

    /**
     * 切换前后台状态。
     *
     * @param background 是否后台
     */
    public void setOnBackground(boolean background) {
        // The flag is set before pausing or resuming, so onPrepared and attachToItem see the new
        // state. Returning to the foreground always calls resumePlayback, which also resumes a
        // video the user had paused.
        this.inBackground = background;
        if (background) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * 展示的视频数据
     *
     * @param lists
     */
    public void setData(List<ApiGetVodVideoList.DataBean.VideoListBean> lists) {
        // A fresh list resets both paging flags, so loading more can start again even if the last
        // page had been reached before.
        noMoreData = false;
        loadingMore = false;
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        if (adapter != null) {
            // The adapter is notified of the whole change, and the same list object becomes
            // videoList for the player callbacks.
            adapter.setData(lists);
            adapter.notifyDataSetChanged();
            this.videoList = lists;
        }
    }

    /**
     * 停止并释放播放器
     */
    public void stopPlayer() {
        // Stops, then releases the player. The field keeps the released instance, so this is meant
        // for final teardown.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * View的触摸事件至播放器接口。目前实现为点击暂停。
     */
    public void togglePlayPause() {
        // Reached from a single tap on the player view.
        if (paused) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * 暂停播放
     */
    public final void pausePlayback() {
        // Sets the paused flag and shows the pause icon along with pausing, so a video that
        // becomes prepared while paused is not auto-started.
        paused = true;
        pauseIcon.setVisibility(VISIBLE);
        player.pause();
    }

    /**
     * 恢复播放
     */
    public final void resumePlayback() {
        paused = false;
        pauseIcon.setVisibility(GONE);
        player.start();
    }

    /**
     * 上滑或者下滑切换时解绑播放器与View
     */
    public final void detachPlayer() {
        // Takes the player view out of the released page only when its parent is a FrameLayout. It
        // then stops playback and drops the surface, so no frames go to a page that is leaving.
        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof FrameLayout) {
            ((FrameLayout) viewParent).removeView(rootView);
        }
        player.stop();
        player.setSurface(null);
    }

    /**
     * 将播放视图移到指定位置的ItemView，并切换到该位置的播放源。
     *
     * @param position
     */
    public final void attachToItem(int position) {
        // Negative positions, such as the -1 that means no page, return without touching the
        // player.
        if (position < 0 || position > videoList.size()) {
            return;
        }
        //新锁定位置，初始化暂停状态
        paused = false;
        pauseIcon.setVisibility(GONE);
        shareLayout.setClickable(true);
        // The holder is null when the page is not laid out yet. The source is still switched, but
        // the view stays unattached until a later attach.
        AliyunRecyclerViewAdapter.MyViewHolder holder = (AliyunRecyclerViewAdapter.MyViewHolder) statisticsRecycler.findViewHolderForLayoutPosition(position);
        ViewParent viewParent = rootView.getParent();

        if (viewParent instanceof FrameLayout) {
            ((ViewGroup) viewParent).removeView(rootView);
        }

        if (holder != null) {
            // Inserted at index 0, so it is drawn below any other children of the page's player
            // container.
            holder.getPlayerContainer().addView(rootView, 0);
        }

        if (!inBackground) {//程序在后台时，不切换播放源。
            // In the background only the view is moved. The source is switched on a later page
            // change after setOnBackground(false).
            player.moveTo(correlationTable.get(position), stsInfo);
        }
    }

    /**
     * 请求数据回调。
     */
    public interface OnDataRequestListener {
        /**
         * 刷新全部数据
         */
        void onRefresh();

        /**
         * 加载更多数据
         */
        void loadMore();
    }

    /**
     * Sends a like for videoId and captures that id, so the response updates the right video even
     * if the user swiped away meanwhile. On code 1 a label showing "12" becomes "13", and each
     * list entry with the same id gets is_like "1" and its like count increased by one.
     */
    public void likeVideo() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi measureApi = retrofit.create(FarmApi.class);
        retrofit2.Call<ApiGetVideoLike> call = measureApi.likeVideo(apiToken, videoId);
        final String likedId = videoId;
        call.enqueue(new retrofit2.Callback<ApiGetVideoLike>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetVideoLike> call, retrofit2.Response<ApiGetVideoLike> response) {
                // Re-enabled whatever the outcome, undoing the disable done in the icon's click
                // handler.
                likeIcon.setClickable(true);
                if (response.body() != null && response.body().getCode() == 1) {
                    sideBar.setClickable(true);
                    // The count is parsed from the label text, so a non-numeric label throws
                    // NumberFormatException. The label is updated while the liked video is still
                    // shown, and the list entry is updated too, so the new count also holds when
                    // onPrepared rebinds the page.
                    if (Objects.equals(likedId, videoId)) {
                        notLiked = false;
                        // 已点赞图标
                        likeIcon.setImageResource(R.mipmap.ic_video_liked);
                        likeStatus = "1";
                        int likeCount = Integer.parseInt(likeCountText.getText().toString());
                        likeCount++;
                        likeCountText.setText("" + likeCount);
                    }
                    for (int i = 0; i < videoList.size(); i++) {
                        if (Objects.equals(videoList.get(i).getId(), likedId)) {
                            videoList.get(i).setIs_like("1");
                            int count;
                            int videoCount = Integer.parseInt(videoList.get(i).getLike());
                            count = videoCount;
                            count++;
                            videoList.get(i).setLike(String.valueOf(count));
                        }
                    }

                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiGetVideoLike> call, Throwable t) {
                likeIcon.setClickable(true);
            }
        });
    }

    /**
     * Mirror of likeVideo. On code 1 the label and the matching list entries lose one like, for
     * example "13" becomes "12", and is_like becomes "0". The label changes only if the same video
     * is still shown.
     */
    public void unlikeVideo() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi measureApi = retrofit.create(FarmApi.class);
        retrofit2.Call<ApiGetVideoLike> call = measureApi.unlikeVideo(apiToken, videoId);
        final String unlikedId = videoId;
        call.enqueue(new retrofit2.Callback<ApiGetVideoLike>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetVideoLike> call, retrofit2.Response<ApiGetVideoLike> response) {
                likeIcon.setClickable(true);
                if (response.body() != null && response.body().getCode() == 1) {
                    sideBar.setClickable(true);
                    if (Objects.equals(unlikedId, videoId)) {
                        notLiked = true;
                        // 未点赞图标
                        likeIcon.setImageResource(R.mipmap.ic_video_unliked);
                        likeStatus = "0";
                        int likeCount = Integer.parseInt(likeCountText.getText().toString());
                        likeCount--;
                        likeCountText.setText("" + likeCount);
                    }
                    for (int i = 0; i < videoList.size(); i++) {
                        if (Objects.equals(videoList.get(i).getId(), unlikedId)) {
                            videoList.get(i).setIs_like("0");
                            int count;
                            int videoCount = Integer.parseInt(videoList.get(i).getLike());
                            count = videoCount;
                            count--;
                            videoList.get(i).setLike(String.valueOf(count));
                        }
                    }

                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiGetVideoLike> call, Throwable t) {
                likeIcon.setClickable(true);
            }
        });

    }

    /**
     * Builds a new bottom dialog on every call. It has a close button, a character counter, a send
     * button that posts a comment, and a list bound to the shared commentList.
     */
    public final void showCommentDialog() {
        DialogHelper dialogHelper = new DialogHelper(appContext);
        View bottomDialog = dialogHelper.showMessageDialog(R.layout.dialog_aliyun_list_player_view, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        ImageView closeIv = bottomDialog.findViewById(R.id.iv_to_close);
        RecyclerView commentRecyclerView = bottomDialog.findViewById(R.id.sg_recyclerView);
        EditText inputMessage = bottomDialog.findViewById(R.id.et_input_message);
        TextView wordsTv = bottomDialog.findViewById(R.id.tv_count);
        TextView sendMessageTv = bottomDialog.findViewById(R.id.tv_send);
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        inputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 100, for example "37/100". The 100 is only
                // displayed here and is not enforced.
                wordsTv.setText(s.toString().length() + "/" + 100);
            }
        });
        sendMessageTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean boo = false;
                String message = inputMessage.getText().toString();
                // An empty message shows a toast. Otherwise the loop looks for any character other
                // than an ASCII space, so "   " is rejected while a tab or full-width space counts
                // as content.
                if (!message.equals("")) {
                    //判断是否全为空格。
                    for (int i = 0; i < message.length(); i++) {
                        if (!String.valueOf(message.charAt(i)).equals(" ")) {
                            boo = true;
                            break;
                        }
                    }
                    if (boo == true) {
                        //调用网络框架发送留言
                        sendMessageTv.setClickable(false);
                        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
                        FarmApi measureApi = retrofit.create(FarmApi.class);
                        retrofit2.Call<ApiSetVideoComment> call = measureApi.commentVideo(apiToken, videoId, message);
                        call.enqueue(new retrofit2.Callback<ApiSetVideoComment>() {
                            @Override
                            public void onResponse(retrofit2.Call<ApiSetVideoComment> call, retrofit2.Response<ApiSetVideoComment> response) {
                                sendMessageTv.setClickable(true);
                                if (response.body() != null && response.body().getCode() == 1) {
                                    // A successful post clears the input and shows the review
                                    // notice. commentList is not reloaded, so the new comment does
                                    // not appear in the open dialog.
                                    inputMessage.setText("");
                                    getMyDiaLog();
                                } else {
                                    Toast.makeText(appContext, "评论失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<ApiSetVideoComment> call, Throwable t) {
                                sendMessageTv.setClickable(true);
                                Toast.makeText(appContext, "评论失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        Toast.makeText(appContext, "请输入正确的格式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(appContext, "评论不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 评论列表
        //设置item排列方向
        final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        // The adapter gets the shared commentList object, so it shows whatever getVideoCommentList
        // last put in it.
        VideoCommentAdapter commentAdapter = new VideoCommentAdapter(appContext, commentList);
        commentRecyclerView.setLayoutManager(layoutManager);
        //RecycleView设置Adapter
        commentRecyclerView.setAdapter(commentAdapter);
    }

    public void set_send_log_share(String event_type) {
        // The logger is created on first use. If initProducer throws, the exception is printed and
        // the logger is still kept and used.
        if (sls_logger == null) {
            sls_logger = new SlsLogger();
            try {
                sls_logger.initProducer(appContext);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        //处理用户信息
        String user_id = kvStore.decodeString("user_id", "0");
        String user_type = kvStore.decodeString("channel_name", "normal");
        String notificationId = kvStore.decodeString("registrationId_not", "0");
        sls_logger.sendMethodLog(notificationId, user_id, "SHARE_EVENT", event_type, user_type);
    }
}
