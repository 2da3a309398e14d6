/*
 * Shows a paged list of tutorial videos fetched over Retrofit, with pull-to-refresh and
 * scroll-to-load-more from XRecyclerView. Every load goes through loadVideos, which sends
 * pageParam and appends the returned items to videos. On page one it creates the adapter; on later
 * pages it only refreshes it. latestRequest and loadPending, shared by the loading listener and
 * the callbacks, keep replies in order: a superseded reply is ignored, and load-more waits while a
 * request is pending. Tapping a row opens playback with that video and the signing data from page
 * one. Back, the back view and the failure dialog all lead to the task statistics list.
 */
package cn.welbero.liangdibao.farmService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.TutorialListVideoPlaybackActivity;
import cn.welbero.liangdibao.adapter.TutorialListAdapter;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FarmServiceTeachVideoListActivity extends AppCompatActivity implements View.OnClickListener {

    public XRecyclerView videoList;
    public ConstraintLayout emptyLayout, backLayout;
    public List<ApiGetVodTutorialList.DataBean.VideoListBean> videos = new ArrayList<>();
    public ApiGetVodTutorialList.DataBean.VodStsBean vodSts;
    /**
     * page is the counter that load-more advances, and pageParam is its string copy that is
     * actually sent. Both must change together (see setPage and setPageParam).
     */
    public String pageParam = "1";
    public int page = 1;
    /**
     * Total item count reported by the server; it is compared with videos.size() to decide when no
     * more pages exist.
     */
    public int totalCount = 0;
    public Context context = this;
    public Activity activity = this;
    public MMKV kvStore;
    public TutorialListAdapter adapter;
    /**
     * Id of the most recent request. Each loadVideos call increments it, and a reply is handled
     * only if its own id still matches.
     */
    private int latestRequest = 0;
    /**
     * True from the moment a request is sent until its current reply or failure arrives;
     * onLoadMore refuses to advance the page in the meantime.
     */
    private boolean loadPending = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_farm_service_teach_video_list);
        new StatusBarHelper(activity).setWhiteStatusBar();
        kvStore = MMKV.mmkvWithID("measurement");
        kvStore.decodeString("api_token", "");
        backLayout = findViewById(R.id.layout_meas_hist_video_back);
        backLayout.setOnClickListener(this);
        emptyLayout = findViewById(R.id.layout_meas_hist_video_empty);
        videoList = findViewById(R.id.rv_tutorial_video);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        videoList.setLayoutManager(layout);
        videoList.setPullRefreshEnabled(true);
        videoList.setLoadingMoreEnabled(true);
        videoList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page one and empties the shared list first, so page one's
                // reply rebuilds the adapter from scratch.
                page = 1;
                pageParam = "1";
                videos.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                emptyLayout.setVisibility(View.VISIBLE);
                loadVideos();
                // The refresh header is closed right away, not when the reply arrives.
                videoList.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The footer is closed before the pending check, so a skipped scroll does not
                // leave it spinning.
                videoList.loadMoreComplete();
                // a page still on its way is appended first; the next one waits for another scroll
                if(loadPending){
                    return;
                }
                // Example: while page 2 is pending, a second scroll returns at the check above
                // without touching page. After the reply, the next scroll moves page to 3 and
                // sends "3".
                page++;
                pageParam = String.valueOf(page);
                loadVideos();
            }
        });
        loadVideos();
        ActivityReporter.reportActivity(activity);
    }

    public final void loadVideos(){
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", false);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiGetVodTutorialList> getTutorialList = service.getVodServiceTutorialList(pageParam);
        // If a refresh starts while load-more for page 3 is pending, the refresh gets the higher
        // id. The page 3 reply is then dropped rather than appended after the cleared list.
        final int requestId = ++latestRequest;
        loadPending = true;
        getTutorialList.enqueue(new Callback<ApiGetVodTutorialList>() {
            @Override
            public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {
                // a reply to a request that a later one replaced is dropped
                if(requestId != latestRequest){
                    return;
                }
                loadPending = false;
                // A missing body, as Retrofit gives for a non-2xx status, shows the failure
                // dialog.
                if(response.body() == null){
                    showRequestFailedDialog();
                    return;
                }
                // Only code 1 is treated as success; any other code leaves the list and the empty
                // view as they were.
                if(response.body().getCode() == 1){
                    totalCount = Integer.valueOf(response.body().getData().getTotal());
                    emptyLayout.setVisibility(View.GONE);
                    // Items are appended, never replaced, so videos accumulates every page since
                    // the last refresh.
                    for(int i=0; i<response.body().getData().getVideoList().size();i++){
                        videos.add(response.body().getData().getVideoList().get(i));
                    }
                    // first page creates the adapter, later pages only refresh it
                    if(pageParam.equals("1")){
                        // vodSts is taken from page one only and is reused for every video opened,
                        // whichever page it came from.
                        vodSts = response.body().getData().getVodSts();
                        // The adapter wraps the videos list itself, which is why later pages only
                        // need notifyDataSetChanged.
                        adapter = new TutorialListAdapter(context, activity, videos);
                        videoList.setAdapter(getAdapter(FarmServiceTeachVideoListActivity.this));
                        adapter.setListener(new TutorialListAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                openPlayback(position);
                            }
                        });
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                    // all items loaded: show the end-of-list footer
                    if(videos.size() == totalCount){
                        videoList.setFootViewText("", "我是有底线的");
                        videoList.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetVodTutorialList> call, Throwable t) {
                // A stale failure leaves loadPending alone, since a newer request owns it; the
                // dialog is shown for any failure.
                if(requestId == latestRequest){
                    loadPending = false;
                }
                showRequestFailedDialog();
            }
        });
    }

    /**
     * Reuses the common message dialog with the title and cancel button hidden, leaving one
     * confirm button that leads to the statistics list.
     */
    public void showRequestFailedDialog() {
        DialogHelper tChDialog = new DialogHelper(context);
        View rootView = tChDialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView tvTitle = rootView.findViewById(R.id.tv_message_title_dia_msg);
        tvTitle.setVisibility(View.GONE);
        TextView tvMsg = rootView.findViewById(R.id.tv_message_dia_msg);
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setText("请求失败,请稍后再试");
        TextView tvCancel = rootView.findViewById(R.id.tv_cancel_dia_msg);
        View splitter = rootView.findViewById(R.id.view_splitter_btn_dia_msg);
        tvCancel.setVisibility(View.GONE);
        splitter.setVisibility(View.GONE);
        TextView tvConfirm = rootView.findViewById(R.id.tv_confirm_dia_msg);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStatistics();
                tChDialog.dismissDialog();
            }
        });
    }

    /**
     * Shared exit path for the back view, the back key and the failure dialog. This screen is
     * finished after starting the statistics list, so it does not stay on the back stack.
     */
    public void openStatistics(){
        Intent intent = new Intent(context, FarmServiceTaskStatisticsListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * position indexes videos, which matches adapter rows because the adapter wraps that same
     * list; request code 0 is used for the result.
     */
    public void openPlayback(int position){
        Intent intent = new Intent(context, TutorialListVideoPlaybackActivity.class);
        intent.putExtra("list",videos.get(position));
        intent.putExtra("vodStsBean", vodSts);
        startActivityForResult(intent,0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_meas_hist_video_back) openStatistics();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to openStatistics instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openStatistics();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static Activity getActivity(FarmServiceTeachVideoListActivity activity) { return activity.activity; }

    public static Context getContext(FarmServiceTeachVideoListActivity activity) { return activity.context; }

    /**
     * Static accessors for the paging state. A caller writing page must also write pageParam,
     * since only pageParam is sent and only page is incremented.
     */
    public static String getPageParam(FarmServiceTeachVideoListActivity activity) {return activity.pageParam; }

    public static String setPageParam(FarmServiceTeachVideoListActivity activity, String param) {
        activity.pageParam = param;
        return param;
    }

    public static int getPage(FarmServiceTeachVideoListActivity activity) {return activity.page; }

    public static int setPage(FarmServiceTeachVideoListActivity activity, int page) {
        activity.page = page;
        return page;
    }

    public static List getVideos(FarmServiceTeachVideoListActivity activity) {return activity.videos; }

    public static ApiGetVodTutorialList.DataBean.VodStsBean setVodSts(FarmServiceTeachVideoListActivity activity, ApiGetVodTutorialList.DataBean.VodStsBean vodSts) {
        activity.vodSts = vodSts;
        return vodSts;
    }

    public static int getTotalCount(FarmServiceTeachVideoListActivity activity) {return activity.totalCount; }

    public static int setTotalCount(FarmServiceTeachVideoListActivity activity, int totalCount) {
        activity.totalCount = totalCount;
        return totalCount;
    }

    public static TutorialListAdapter getAdapter(FarmServiceTeachVideoListActivity activity) {return activity.adapter; }

    public static TutorialListAdapter setAdapter(FarmServiceTeachVideoListActivity activity, TutorialListAdapter adapter) {
        activity.adapter = adapter;
        return adapter;
    }

    public static ConstraintLayout getEmptyLayout(FarmServiceTeachVideoListActivity activity) { return activity.emptyLayout; }

    public static XRecyclerView getVideoList(FarmServiceTeachVideoListActivity activity) {return activity.videoList; }

    /**
     * Starts a load with whatever pageParam holds now, under the same request-id and pending rules
     * as the listener.
     */
    public static void reloadVideos(FarmServiceTeachVideoListActivity activity) { activity.loadVideos(); }
}
