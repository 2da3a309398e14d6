/*
 * Shows a two-column grid of videos that the user can pull to refresh and page through, fetched
 * from the remote API using a token and sort order stored in MMKV. loadVideoList requests page
 * pageNo and appends the results to videoList. Page 1 builds a fresh VideoAdapter with the click
 * listener, and later pages only notify that adapter. onCreate, pull-to-refresh and the sort popup
 * all reset pageIndex, pageNo and videoList before calling it, and loadGeneration lets only
 * responses from the newest page-1 sequence apply. Tapping a video passes the loaded list, vodSts,
 * total and order to VideoListNew2Activity and finishes this screen. Back and the error dialog
 * return to ToolNewActivity or HomeMenuActivity, depending on the "intent" extra.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.welbero.liangdibao.adapter.VideoAdapter;
import cn.welbero.liangdibao.tool.GridSpaceItemDecoration;
import cn.welbero.liangdibao.util.ApiGetVodVideoList;
import cn.welbero.liangdibao.videoList.video2.VideoListNew2Activity;

import com.google.gson.Gson;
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

public class VideoListActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;
    private Activity activity = this;
    /**
     * MMKV store "measurement", read here for the API token and the saved sort order, and written
     * with the tapped video's URL and position and with the chosen order.
     */
    private MMKV kv;
    private String apiToken;

    private ConstraintLayout backButton;
    /**
     * The "intent" extra from the starting Intent. goBack compares it with "Tool" to choose where
     * back leads.
     */
    private String intentSource;

    private ConstraintLayout loadingLayout;

    private XRecyclerView recyclerView;
    /**
     * One list object shared with the adapter, which receives it by reference on page 1, so
     * clear() or add() followed by notifyDataSetChanged updates the grid without a new adapter.
     */
    private List<ApiGetVodVideoList.DataBean.VideoListBean> videoList = new ArrayList<>();
    /**
     * String form of pageIndex that is sent to the API. Both are set to 1 together, and onLoadMore
     * increments pageIndex and then derives pageNo from it.
     */
    private String pageNo = "1";
    private int pageIndex = 1;
    /**
     * Total count reported by the latest applied response. onLoadMore compares it with
     * videoList.size() to stop paging, and it is 0 until the first response arrives.
     */
    private int videoTotal = 0;
    /**
     * Counter of page-1 requests. A callback whose captured value differs from it is treated as
     * stale.
     */
    private int loadGeneration = 0;
    private LinearLayout orderButton;
    private VideoAdapter videoAdapter;
    /**
     * Position of the last tapped item. onActivityResult writes the returned like values to this
     * item.
     */
    private int clickedPosition;
    /**
     * Sort parameter, "1" or "2", sent with every list request and persisted under
     * "getVodVideoList_order".
     */
    private String order = "1";
    /**
     * Taken only from a page-1 response, then passed to the adapter and serialized for the player.
     */
    private ApiGetVodVideoList.DataBean.VodStsBean vodSts;

    /**
     * Requests page pageNo in the current order and appends the results to videoList. The loading
     * overlay is shown here and hidden when a current response arrives.
     */
    private void loadVideoList() {
        loadingLayout.setVisibility(View.VISIBLE);
        // A page-1 request starts a new generation; responses from older generations are ignored.
        if (pageNo.equals("1")) {
            loadGeneration++;
        }
        // Generation and page are captured because both fields can change before the callback
        // runs; for example, a refresh resets pageNo to "1" while a page-3 request is still in
        // flight.
        final int generation = loadGeneration;
        final String requestPageNo = pageNo;
        FarmApi retrofit = RetrofitFactory.createRetrofit("https://api.fieldtools.example", false).create(FarmApi.class);
        retrofit.getVodVideoList(apiToken, pageNo, order).enqueue(new Callback<ApiGetVodVideoList>() {
            @Override
            public void onResponse(Call<ApiGetVodVideoList> call, Response<ApiGetVodVideoList> response) {
                // Drops responses from before the latest reset. For example, if a page-2 request
                // was sent in generation 2 and the user then changed the order (generation 3),
                // that page-2 reply is ignored, so its items never enter the cleared list.
                if (generation != loadGeneration) {
                    return;
                }
                // A missing body or any code other than 1 counts as failure: the overlay is hidden
                // and a dialog appears whose OK button leaves this screen.
                if (response.body() == null || response.body().getCode() != 1) {
                    loadingLayout.setVisibility(View.GONE);
                    showErrorDialog();
                    return;
                }
                if (response.body().getCode() == 1) {
                    videoTotal = Integer.valueOf(response.body().getData().getTotal());
                    loadingLayout.setVisibility(View.GONE);
                    // Items are appended, never replaced, so every caller must clear videoList
                    // before requesting page 1.
                    for (int i = 0; i < response.body().getData().getVideoList().size(); i++){
                        videoList.add(response.body().getData().getVideoList().get(i));
                    }
                    // The captured page is checked, not pageNo, because pageNo may have moved on
                    // while this request was pending.
                    if (requestPageNo.equals("1")) {
                        vodSts = response.body().getData().getVodSts();
                        videoAdapter = new VideoAdapter(context, activity, videoList, vodSts);
                        recyclerView.setAdapter(videoAdapter);
                        videoAdapter.setListener(new VideoAdapter.VideoClickListener() {
                            @Override
                            public void onVideoClick(int position, String vid) {
                                // 在这里处理跳转逻辑
                                clickedPosition = position;
                                openVideoPlayer(position, vid);
                            }
                        });
                    } else {
                        // Pages after the first reuse the adapter created for page 1, which
                        // already holds videoList.
                        videoAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiGetVodVideoList> call, Throwable t) {
                // A network or conversion failure shows the same dialog as a bad response code.
                showErrorDialog();
            }
        });
    }

    /**
     * Reuses the common message layout as a single-button dialog by hiding the explanation, cancel
     * and neutral views. OK leaves the screen through goBack and then dismisses the dialog.
     */
    public void showErrorDialog() {
        DialogHelper dialog = new DialogHelper(context);
        View errorDialog = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView explanation = (TextView) errorDialog.findViewById(R.id.tv_dialog_explanation);
        explanation.setVisibility(View.GONE);

        TextView message = (TextView) errorDialog.findViewById(R.id.tv_dialog_message);
        message.setGravity(Gravity.CENTER);
        message.setText("请求失败,请稍后再试");

        TextView cancel = (TextView) errorDialog.findViewById(R.id.cancel_button_2);
        cancel.setVisibility(View.GONE);
        errorDialog.findViewById(R.id.btn_neutral).setVisibility(View.GONE);

        TextView ok = (TextView) errorDialog.findViewById(R.id.btn_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
                dialog.dismissDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        new StatusBarHelper(activity).setWhiteStatusBar();

        Intent intent = getIntent();
        intentSource = intent.getStringExtra("intent");

        // The token defaults to "" when none is stored, and that value is sent as is with each
        // request.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");

        backButton = (ConstraintLayout) findViewById(R.id.video_list_back_click);
        backButton.setOnClickListener(this);

        loadingLayout = (ConstraintLayout) findViewById(R.id.constraintLayout_videolist_loading);

        recyclerView = (XRecyclerView) findViewById(R.id.xr_videoList);
        // 创建 GridLayoutManager，设置列数为 2
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);

        // 添加等间距装饰器
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, 30, 3));
        recyclerView.setLayoutManager(layoutManager);

        orderButton = (LinearLayout) findViewById(R.id.video_list_order_click);
        orderButton.setOnClickListener(this);

        // The saved order is restored before the first loadVideoList, because that request sends
        // it; "1" is used when nothing is saved.
        order = kv.decodeString("getVodVideoList_order", "1");
        if (order.equals("1")){

        }else if (order.equals("2")){

        }

        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Paging is reset and the grid notified right after clearing, so the adapter never
                // shows positions that no longer exist, then page 1 is fetched as a new
                // generation.
                pageIndex = 1;
                pageNo = "1";
                videoList.clear();
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                loadVideoList();
                // The refresh header closes as soon as the request is queued, and the loading
                // overlay covers the wait.
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The footer spinner closes immediately, and loadVideoList's overlay shows the
                // pending request.
                recyclerView.loadMoreComplete();
                // Stop once every item the server reported has been loaded. With 20 loaded of a
                // total of 20, the footer switches to no more and no page is asked for.
                if (videoList.size() == videoTotal) {
                    recyclerView.setFootViewText("","我是有底线的");
                    recyclerView.setNoMore(true);
                    return;
                }
                // Moves to the next page; for example, pageIndex 2 becomes 3 and pageNo becomes
                // "3".
                pageIndex = pageIndex + 1;
                pageNo = String.valueOf(pageIndex);
                loadVideoList();
            }
        });

        if (videoList != null){
            videoList.clear();
        }
        // Initial load: pageNo is still "1", so this starts generation 1 and creates the adapter.
        loadVideoList();

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_list_back_click:
                goBack();
                break;
            case R.id.video_list_order_click:
                getPopupWindow(orderButton);
                break;
        }
    }

    public void goBack() {
        Intent intent;
        // Any value other than "Tool" leads to HomeMenuActivity.
        if (intentSource.equals("Tool")) {
            intent = new Intent(context, ToolNewActivity.class);
        } else {
            intent = new Intent(context, HomeMenuActivity.class);
        }

        startActivity(intent);

        // Finishing after starting the target removes this screen from the back stack.
        this.finish();
    }

    public void openVideoPlayer(int position, String vid) {
        // The tapped item's URL and position are also stored in MMKV, alongside the extras below.
        kv.encode("video_url", videoList.get(position).getUrl());
        kv.encode("video_position", position);

        Intent intent = new Intent(context, VideoListNew2Activity.class);
        intent.putExtra("video_order", order);
        Gson gson = new Gson();
        // The whole loaded list and vodSts are serialized to JSON, so the player receives every
        // page loaded so far, not just the tapped item.
        String jsonVideoList = gson.toJson(videoList);
        String jsonVodSts = gson.toJson(vodSts);
        intent.putExtra("video_list", jsonVideoList);
        intent.putExtra("video_sts", jsonVodSts);
        intent.putExtra("video_total", videoTotal);
        // The original "intent" extra is forwarded unchanged to the player.
        intent.putExtra("intent", getIntent().getStringExtra("intent"));
        startActivity(intent);
        this.finish();
    }

    /**
     * Shows the sort menu as a dropdown below v, with the current order marked by the selected
     * icon and colour. Choosing either entry sets order, resets paging, clears the list, persists
     * the choice, reloads page 1 and closes the menu.
     */
    public void getPopupWindow(View v) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_video_list, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        ImageView top = (ImageView) popupView.findViewById(R.id.iv_popup_order_top);
        TextView topText = (TextView) popupView.findViewById(R.id.tv_popup_order_top);
        ImageView latest = (ImageView) popupView.findViewById(R.id.iv_popup_order_latest);
        TextView latestText = (TextView) popupView.findViewById(R.id.tv_popup_order_latest);
        if (order.equals("1")){
            top.setImageResource(R.drawable.ic_order_selected);
            topText.setTextColor(Color.parseColor("#FFFF7C54"));
            latest.setImageResource(R.drawable.ic_order_unselected);
            latestText.setTextColor(Color.parseColor("#FF999999"));
        }else if (order.equals("2")){
            top.setImageResource(R.drawable.ic_order_unselected);
            topText.setTextColor(Color.parseColor("#FF999999"));
            latest.setImageResource(R.drawable.ic_order_selected);
            latestText.setTextColor(Color.parseColor("#FFFF7C54"));
        }

        RelativeLayout topClick = (RelativeLayout) popupView.findViewById(R.id.rl_popup_order_top);
        topClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order = "1";
                pageIndex = 1;
                pageNo = "1";
                videoList.clear();
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                // Footer "no more" is cleared because the previous order may have reached its end,
                // which would otherwise block onLoadMore for the new order.
                recyclerView.setNoMore(false);
                kv.encode("getVodVideoList_order", order);
                loadVideoList();

                popupWindow.dismiss();
            }
        });

        RelativeLayout latestClick = (RelativeLayout) popupView.findViewById(R.id.rl_popup_order_latest);
        latestClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order = "2";
                pageIndex = 1;
                pageNo = "1";
                videoList.clear();
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                recyclerView.setNoMore(false);
                kv.encode("getVodVideoList_order", order);
                loadVideoList();

                popupWindow.dismiss();
            }
        });

        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        popupWindow.showAsDropDown(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 11 is handled; it copies the returned like count
        // and like state into the item at clickedPosition.
        if (requestCode == 0 && resultCode == 11) {
            String int_like = data.getStringExtra("int_like");
            String is_like = data.getStringExtra("is_like");
            videoList.get(clickedPosition).setLike(int_like);
            videoList.get(clickedPosition).setIs_like(is_like);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through goBack, so it opens the Tool or Home screen instead of plainly
        // finishing, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
