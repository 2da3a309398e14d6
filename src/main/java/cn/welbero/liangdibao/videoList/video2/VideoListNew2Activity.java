/*
 * Shows a paged list of on-demand videos in an AliyunListPlayerView, seeded from the intent and
 * extended by network requests. onCreate decodes the first page and the STS credentials from
 * intent JSON, builds the player list, then wires refresh and load-more through a weakly held
 * listener. Refresh resets paging to page one and replaces the list, while load-more advances the
 * page counter and appends. The static page, appendMode and playerView fields are shared state:
 * fetchVideoList snapshots the paging values when it sends a request, and its callback reaches the
 * view through the static field when the response arrives.
 */
package cn.welbero.liangdibao.videoList.video2;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.VideoListActivity;
import cn.welbero.liangdibao.util.ApiGetVodVideoList;
import cn.welbero.liangdibao.videoList.video2.aLilistView.AliyunListPlayerView;

import com.aliyun.player.source.StsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListNew2Activity extends AppCompatActivity {

    /**
     * Page number sent to the server as a string; incrementAndLoad, restartPaging and the failure
     * rollback keep it equal to pageIndex.
     */
    public static String page = "1";

    public String videoOrder;
    public List<ApiGetVodVideoList.DataBean.VideoListBean> videoList;
    public static String apiToken;
    public RelativeLayout backLayout;
    public ApiGetVodVideoList.DataBean.VodStsBean vodSts;
    /**
     * Server total, or the intent's video_total (-1 when absent); copied onto
     * playerView.totalCount.
     */
    public int total;
    public int pageIndex = 1;               // 当前页码，从1开始
    /**
     * Static flag that fetchVideoList reads when the request is sent: false replaces the list,
     * true appends to it.
     */
    public static boolean appendMode;

    /**
     * Static so the request callback can reach the current view through getPlayerView(); onDestroy
     * sets it to null, and the callbacks check for null before use.
     */
    public static AliyunListPlayerView playerView;
    public MMKV kv;

    public static AliyunListPlayerView getPlayerView() {
        return playerView;
    }

    public static boolean isAppendMode() {
        return appendMode;
    }

    public static void refreshFirstPage(VideoListNew2Activity activity) {
        activity.resetAndReload();
    }

    public static void loadNextPage(VideoListNew2Activity activity) {
        activity.incrementAndLoad();
    }

    /**
     * Holds the activity weakly so a refresh or load-more signal from the view does not keep a
     * finished activity alive; if the activity is gone the signal is dropped.
     */
    public static class RefreshListenerImpl implements AliyunListPlayerView.OnDataRequestListener {
        public WeakReference<VideoListNew2Activity> activityRef;
        public RefreshListenerImpl(VideoListNew2Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRefresh() {
            VideoListNew2Activity activity = activityRef.get();
            if (null != activity) refreshFirstPage(activity);
        }

        @Override
        public void loadMore() {
            VideoListNew2Activity activity = activityRef.get();
            if (null != activity) loadNextPage(activity);
        }
    }

    /**
     * Builds a new API client on each call and requests the current page. append and
     * requestedIndex are captured before enqueue because the static flag and pageIndex can change
     * while the request is in flight.
     */
    public final void fetchVideoList() {
        FarmApi reservoirWaterApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        Call<ApiGetVodVideoList> reservoirListCall = reservoirWaterApi.getVodVideoList(apiToken, page, videoOrder);
        final boolean append = isAppendMode();
        final int requestedIndex = pageIndex;
        reservoirListCall.enqueue(new Callback<ApiGetVodVideoList>() {
            // Maps each list position to the random id registered with addVideoUrl; a first page
            // starts a new table, a later page extends the view's existing one.
            public SparseArray<String> correlationTable;

            @Override
            public void onResponse(Call<ApiGetVodVideoList> call, Response<ApiGetVodVideoList> response) {
                // Only code 1 counts as success; any other code or a null body skips the list
                // update but still reaches stopRefreshing below.
                if (response.body() != null && response.body().getCode() == 1) {
                    int listSize = 0;
                    total = Integer.valueOf(response.body().getData().getTotal()).intValue();
                    List<ApiGetVodVideoList.DataBean.VideoListBean> videoList = response.body().getData().getVideoList(); //网络视频流
                    if (null != getPlayerView()) {
                        getPlayerView().totalCount = total;
                        if (null != videoList) {
                            if (!append) {
                                correlationTable = new SparseArray<>();
                                getPlayerView().setData(videoList);
                            } else {
                                //服务器返回下一页
                                correlationTable = getPlayerView().getCorrelationTable();
                                getPlayerView().appendVideos(videoList);
                                // The table size before the new ids are added becomes the offset
                                // for new positions. Example: 10 existing entries and 5 new videos
                                // give keys 10 to 14.
                                listSize = correlationTable.size();
                            }

                            for (int i = 0; i < videoList.size(); i++) {
                                // A new UUID per video means the same URL on two pages still gets
                                // distinct ids.
                                String id = UUID.randomUUID().toString();
                                //点播
                                getPlayerView().addVideoUrl(videoList.get(i).getUrl(), id);
                                correlationTable.put(i + listSize, id);
                            }
                            getPlayerView().setCorrelationTable(correlationTable);
                        }
                    }
                }

                if (null != getPlayerView()) {
                    getPlayerView().stopRefreshing();
                }

            }

            @Override
            public void onFailure(Call<ApiGetVodVideoList> call, Throwable t) {
                // Undoes the page increment only for a failed append whose page is still the
                // latest one requested, so a newer load is not disturbed. Example:
                // incrementAndLoad moves pageIndex from 2 to 3, the request fails, and pageIndex
                // and page return to 2, so the next load-more asks for page 3 again.
                if (append && pageIndex == requestedIndex) {
                    pageIndex--;
                    page = String.valueOf(pageIndex);
                }
                if (null != getPlayerView()) {
                    // Cleared only on failure; the success path leaves loadingMore unchanged.
                    getPlayerView().loadingMore = false;
                    getPlayerView().stopRefreshing();
                }
            }
        });
    }

    /**
     * Copies total and the STS credentials from vodSts onto the player; vodSts must be non-null
     * whenever playerView exists, or this throws a NullPointerException. With initializeList true
     * it also registers the intent's list at positions 0 to n-1.
     */
    public void setupPlayer(boolean initializeList) {
        kv.decodeString("video_url", "");
        kv.decodeInt("video_position", -1);

        if (playerView != null) {
            playerView.totalCount = total;
            StsInfo stsInfo = new StsInfo();
            stsInfo.setAccessKeyId(vodSts.getAccessKeyId());
            stsInfo.setSecurityToken(vodSts.getSecurityToken());
            stsInfo.setAccessKeySecret(vodSts.getAccessKeySecret());
            playerView.setStsInfo(stsInfo);
            if (initializeList) {
                if (null != playerView) {
                    if (null != videoList) {
                        SparseArray<String> correlationTable = new SparseArray<>(); //视频视图位置对应的唯一标识

                        for (int i = 0; i < videoList.size(); i++) {
                            String id = UUID.randomUUID().toString();
                            //点播
                            playerView.addVideoUrl(videoList.get(i).getUrl(), id);

                            correlationTable.put(i, id);
                        }
                        playerView.setData(videoList);
                        playerView.setCorrelationTable(correlationTable);
                    }
                }
            }

        }
    }

    /** 加载下一页并追加到播放列表 */
    public final void incrementAndLoad() {
        // Incremented before the fetch so the request asks for the next page; onFailure undoes
        // this if the append fails.
        pageIndex++;
        page = String.valueOf(pageIndex);
        appendMode = true;
        fetchVideoList();
    }

    /** 从头开始重新加载 */
    public final void resetAndReload() {
        // Must be cleared before fetchVideoList snapshots it; otherwise the first page would be
        // appended after the old entries instead of replacing them.
        appendMode = false;
        restartPaging();
    }

    /** 重启分页：页码重置为1，重新初始化播放器并拉取第一页 */
    public final void restartPaging() {
        pageIndex = 1;
        page = "1";
        // Passing false refreshes only the total and credentials; the list itself is replaced when
        // the first-page response calls setData.
        setupPlayer(false);
        fetchVideoList();
    }

    /**
     * Must run after initView, because it dereferences playerView and backLayout without null
     * checks.
     */
    public final void initListener() {
        RefreshListenerImpl refreshListener = new RefreshListenerImpl(this);
        playerView.setOnRefreshDataListener(refreshListener);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoListNew2Activity.this, VideoListActivity.class);
                // Forwards the "intent" extra back to VideoListActivity, then finishes this
                // screen.
                intent.putExtra("intent", getIntent().getStringExtra("intent"));
                startActivity(intent);
                finish();
            }
        });
    }

    public final void initView() {
        playerView = findViewById(R.id.aliyun_vod_list_player_view);
        backLayout = findViewById(R.id.back_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_new2);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        kv = MMKV.mmkvWithID("measurement");
        // apiToken is static, so the value read here is shared by every later request until
        // another onCreate reads it again.
        apiToken = kv.decodeString("api_token", "");

        Intent intent = getIntent();
        videoOrder = intent.getStringExtra("video_order");
        String videoList = intent.getStringExtra("video_list"); //网络视频流
        String str = intent.getStringExtra("video_sts");
        total = intent.getIntExtra("video_total", -1);
        Gson gson = new Gson();
        Type jsonType = new TypeToken<List<ApiGetVodVideoList.DataBean.VideoListBean>>() {
        }.getType();
        // Gson returns null for a null string, in which case setupPlayer skips building the list.
        List<ApiGetVodVideoList.DataBean.VideoListBean> list1 = gson.fromJson(videoList, jsonType);
        this.videoList = list1;
        vodSts = gson.fromJson(str, ApiGetVodVideoList.DataBean.VodStsBean.class);

        // Views must be looked up before setupPlayer uses playerView and before initListener
        // attaches listeners.
        initView();
        setupPlayer(true);
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the player and clearing the static reference keeps the view from outliving the
        // activity; late request callbacks then see null and do nothing.
        if (playerView != null) {
            playerView.stopPlayer();
            playerView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            // Both onPause and onStop mark the player as in the background. onStart and onResume
            // clear it.
            playerView.setOnBackground(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.setOnBackground(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (playerView != null) {
            playerView.setOnBackground(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.setOnBackground(true);
        }
    }

}
