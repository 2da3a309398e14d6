/*
 * Lists tutorial videos page by page and opens a chosen one for playback. loadVideos asks FarmApi
 * for the current pageNumber and appends the results to videoList; the first page also creates the
 * adapter and keeps the vodStsBean that playVideo passes on with the chosen item. Pull-to-refresh
 * resets to page 1 and bumps refreshCount so late replies from before the refresh are ignored.
 * Load-more advances the page until videoList holds total items. Errors show a dialog whose
 * confirm button, like the back key and back layout, goes through goBack.
 */
package cn.welbero.liangdibao;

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

import cn.welbero.liangdibao.adapter.TutorialListAdapter;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TutorialListActivity extends AppCompatActivity implements View.OnClickListener  {
    public Activity activity = this;
    public Context context = this;
    public MMKV mmkv;
    public ConstraintLayout backLayout;
    public XRecyclerView recyclerView;
    public TutorialListAdapter adapter;
    public ConstraintLayout loadingLayout;
    /**
     * The adapter receives this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    public List<ApiGetVodTutorialList.DataBean.VideoListBean> videoList = new ArrayList<>();
    /**
     * Taken from the first page only and forwarded with each video to the playback screen.
     */
    public ApiGetVodTutorialList.DataBean.VodStsBean vodStsBean;
    /**
     * String form of page, used as the argument to getVodTutorialList; the two are always updated
     * together.
     */
    public String pageNumber = "1";
    public int page = 1;
    /**
     * Item count reported by the server in the latest successful reply; compared with
     * videoList.size() to decide when to stop loading more.
     */
    public int total = 0;
    /**
     * Raised on every refresh so responses to requests sent before it are dropped.
     */
    private int refreshCount = 0;



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                goBack();
                break;
            default:
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启用透明 Window 功能
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_tutorial_list);
        new StatusBarHelper(activity).setWhiteStatusBar();

        mmkv = MMKV.mmkvWithID("measurement");
        String api_token = mmkv.decodeString("api_token", "");
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_layout);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                pageNumber = "1";
                refreshCount += 1;
                // Cleared before the new page 1 arrives; the adapter is notified at once so it
                // does not keep showing removed rows.
                videoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadingLayout.setVisibility(View.VISIBLE);
                loadVideos();
                // The header is closed right after the request is sent, not when data arrives;
                // loadingLayout covers the wait instead.
                recyclerView.refreshComplete();
            }
            @Override
            public void onLoadMore() {
                // Closes the footer spinner first, so it stops whether or not another page is
                // requested.
                recyclerView.loadMoreComplete();
                // Stop once every item the server reported has been loaded.
                if(videoList.size()==total){
                    recyclerView.setFootViewText("", "我是有底线的");
                    recyclerView.setNoMore(true);
                    return;
                }
                // Example: total 25 with 20 loaded requests page 2, with pageNumber "2".
                page += 1;
                pageNumber = String.valueOf(page);
                loadVideos();
            }
        });
        //初始化数据&处理上拉下拉事件
        loadVideos();

       ActivityReporter.reportActivity(activity);
    }

    public final void loadVideos() {
        Retrofit retrofit;
        String apiUrl = "https://api.service.example";
        boolean checkSSL = true;
        // A new Retrofit instance is built for each request.
        retrofit = RetrofitFactory.createRetrofit(apiUrl,checkSSL);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetVodTutorialList> call = farmApi.getVodTutorialList(pageNumber);
        // Page and refresh generation are captured at send time, because the fields may change
        // before the reply arrives.
        final String requestPage = pageNumber;
        final int requestRefresh = refreshCount;
        call.enqueue(new Callback<ApiGetVodTutorialList>() {
            @Override
            public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {
                // A refresh happened after this request was sent, so its items belong to the old
                // list and are dropped.
                if (requestRefresh != refreshCount) {
                    return;
                }
                // Only code 1 counts as success. Any other code or an empty body hides the
                // loading layout and shows the error dialog.
                if(response.body() != null && response.body().getCode()==1) {
                    // total arrives as a string; Integer.valueOf throws NumberFormatException if
                    // it is not a number.
                    total = Integer.valueOf(response.body().getData().getTotal());
                    loadingLayout.setVisibility(View.GONE);
                    for (int i = 0; i < response.body().getData().getVideoList().size(); i++) {
                        videoList.add(response.body().getData().getVideoList().get(i));
                    }
                    // Page 1 builds a fresh adapter over videoList and wires item taps to
                    // playVideo; later pages only notify the adapter created then.
                    if (requestPage.equals("1")) {
                        vodStsBean = response.body().getData().getVodSts();
                        adapter = new TutorialListAdapter(context, activity, videoList);
                        recyclerView.setAdapter(adapter);
                        adapter.setListener(new TutorialListAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                playVideo(position);
                            }
                        });
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<ApiGetVodTutorialList> call, Throwable t) {
                showErrorDialog();
            }
        });
    }
    /**
     * Reuses a generic message dialog: the first and third texts and dialog_layout are hidden,
     * leaving a centred failure message in dialog_text2 and the confirm button.
     */
    public void showErrorDialog() {
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.my_dialog_initial, R.style.dialog_style, Gravity.CENTER,R.string.confirm_text,false);
        TextView dialogText1 = view.findViewById(R.id.dialog_text);
        dialogText1.setVisibility(View.GONE);
        TextView dialogText2 = view.findViewById(R.id.dialog_text2);
        dialogText2.setGravity(Gravity.CENTER);
        dialogText2.setText("请求失败,请稍后再试");
        TextView dialogText3 = view.findViewById(R.id.dialog_text3);
        dialogText3.setVisibility(View.GONE);
        View dialogLayout = view.findViewById(R.id.dialog_layout);
        dialogLayout.setVisibility(View.GONE);
        TextView confirmTextView = view.findViewById(R.id.confirm_text_view);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm leaves the screen through goBack before closing the dialog.
                goBack();
                dialogHelper.dismissDialog();
            }
        });
    }
    public void goBack() {
        // The "CompetitionDetailsActivity" extra decides where back leads: if it is absent,
        // QAFeedbackActivity opens and this screen finishes; "1" just finishes; any other value
        // leaves the screen open.
        String str = getIntent().getStringExtra("CompetitionDetailsActivity");
        if(str==null){
            startActivity(new Intent(context,QAFeedbackActivity.class));
            finish();
        }else if (str.equals("1")) {
            finish();
        }
    }
    public void playVideo(int position) {
        Intent intent = new Intent(context, TutorialListVideoPlaybackActivity.class);
        // The item and vodStsBean go in as extras, so their classes must be Serializable or
        // Parcelable for putExtra to accept them.
        intent.putExtra("list", videoList.get(position));
        intent.putExtra("vodStsBean", vodStsBean);
        startActivityForResult(intent, 0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key goes through goBack and is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * These lifecycle overrides only call the superclass.
     */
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
