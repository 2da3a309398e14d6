/*
 * Shows a paged two-column grid of audio items loaded from a remote list endpoint, always
 * rendering from a same-day MMKV cache. loadAudioList fetches the current page and sort order,
 * merges new items into videoList by id, and writes the merged list, the total and today's date to
 * the cache before calling loadFromCache. loadFromCache rebuilds videoList from the cached JSON
 * and either creates the adapter or refreshes it. onResume chooses between the cache and the
 * network by comparing the stored date with today. Tapping an item pings the server first; if the
 * ping fails, playback goes ahead only when a local file matches a cached length. The page, order
 * and load fields are shared state that pull-to-refresh, load-more and the order menu reset or
 * advance before each reload.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.welbero.liangdibao.adapter.MusicPlayerListNewAdapter;
import cn.welbero.liangdibao.tool.GridSpaceItemDecoration;
import cn.welbero.liangdibao.util.ApiGetAudioList;
import cn.welbero.liangdibao.util.ApiPing;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MusicPlayerListActivity extends AppCompatActivity {

    public Context context = this;
    public Activity activity = this;
    /**
     * The adapter is given this same list object, so it is only ever cleared and refilled in place
     * and never reassigned.
     */
    public List<ApiGetAudioList.DataBean.VideoListBean> videoList = new ArrayList<>();
    /**
     * Kept as a string for the API call; onLoadMore parses it, adds one and writes it back.
     */
    public String page = "1";
    /**
     * Total count reported by the server; when videoList reaches this size the footer switches to
     * the no-more state.
     */
    public int total;
    /**
     * False means loadFromCache must build a new adapter; true means it only calls
     * notifyDataSetChanged.
     */
    public boolean load = false;
    public MusicPlayerListNewAdapter adapter;
    public String apiToken;
    public ConstraintLayout loadingView;
    public XRecyclerView recyclerView;
    public Gson gson;
    public MMKV cache;
    /**
     * "1" and "2" match the newest and hottest menu entries in getPopupWindow; persisted under
     * getAudioList_order.
     */
    public String order = "1";
    /**
     * Index of the item last sent to the player, passed along as int_position.
     */
    public int position;
    public LinearLayout relativeLayout;

    public void loadAudioList() {
        loadingView.setVisibility(View.VISIBLE);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetAudioList> call;
        // apiToken comes from the cache with an empty default, so an empty token selects the
        // unauthenticated call.
        if (apiToken.equals("")) {
            call = farmApi.getAudioListNoAuth(page, order);
        } else {
            call = farmApi.getAudioListPaged(apiToken, page, order);
        }
        call.enqueue(new Callback<ApiGetAudioList>() {
            @Override
            public void onResponse(Call<ApiGetAudioList> call, Response<ApiGetAudioList> response) {
                // 结束刷新与加载状态
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // Only a code of 1 updates the list and cache; any other code leaves both
                // unchanged.
                if (response.body().getCode() == 1) {
                    total = response.body().getData().getTotal();
                    // Merges by id. If the list holds ids 5 and 6 and the page returns 6 and 7,
                    // only 7 is appended, so a repeated page adds nothing.
                    if (response.body().getData().getVideoList().size() > 0) {
                        for (int i = 0; i < response.body().getData().getVideoList().size(); i++) {
                            boolean flag = true;
                            for (int j = 0; j < videoList.size(); j++) {
                                if (response.body().getData().getVideoList().get(i).getId().equals(videoList.get(j).getId())) {
                                    flag = false;
                                }
                            }
                            if (flag == true) {
                                videoList.add(response.body().getData().getVideoList().get(i));
                            }
                        }
//                            设置缓存(按日期)
                        String jsonString = gson.toJson(videoList);
                        // The date is built as year-month-day with no zero padding, adding one
                        // because Calendar.MONTH starts at zero; onResume builds the same format,
                        // so the two strings must stay identical for the cache to be reused.
                        Calendar ca = Calendar.getInstance();
                        int year = ca.get(Calendar.YEAR);//获取年份
                        int month = ca.get(Calendar.MONTH) + 1;//获取月份
                        int day = ca.get(Calendar.DATE);//获取日
                        String time = year + "-" + month + "-" + day;
                        cache.encode("getAudioList_Total", response.body().getData().getTotal());
                        cache.encode("getAudioList_time", time);
                        cache.encode("getAudioList", jsonString);
                    }
                    // Runs even when the page was empty, so the loading view is hidden and the
                    // grid is redrawn from the cache.
                    loadFromCache();
                }
            }

            @Override
            public void onFailure(Call<ApiGetAudioList> call, Throwable t) {
                // 结束刷新与加载状态
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    public void showNoNetworkDialog() {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_msg, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView tw1 = dialogView.findViewById(R.id.dlg_message);
        tw1.setText("没有网络连接，且没有缓存数据");
        TextView tw2 = dialogView.findViewById(R.id.dlg_title);
        tw2.setVisibility(View.GONE);
        dialogView.findViewById(R.id.dlg_cancel_btn).setVisibility(View.GONE);
        TextView tw = dialogView.findViewById(R.id.dlg_confirm_btn);
        tw.setText("我知道了");
        tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    //    加载缓存
    public void loadFromCache() {
        loadingView.setVisibility(View.GONE);
        // An empty string means nothing is cached yet, which sends control to the network branch
        // at the end.
        String jsonString = cache.decodeString("getAudioList", "");
        if (!jsonString.equals("")) {
            // Refilled rather than replaced so that the adapter, which holds this list, sees the
            // new contents.
            if (videoList.size() > 0) {
                videoList.clear();
            }
            Type type = new TypeToken<List<ApiGetAudioList.DataBean.VideoListBean>>() {
            }.getType();
            List<ApiGetAudioList.DataBean.VideoListBean> cacheList = gson.fromJson(jsonString, type);
            for (int i = 0; i < cacheList.size(); i++) {
                videoList.add(cacheList.get(i));
            }
            // Once every item the server reports is loaded, load-more is turned off.
            if (total == videoList.size()) {
                recyclerView.setFootViewText("", "我是有底线的");
                recyclerView.setNoMore(true);
            }
            // First render, or the first render after a refresh or order change (both reset load),
            // attaches a new adapter; later calls only refresh it.
            if (!load) {
                load = true;
                adapter = new MusicPlayerListNewAdapter(videoList, context, activity);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The click listener is attached again on every render, so a newly created adapter
            // always has one.
            adapter.setOnItemClickListener(new MusicPlayerListNewAdapter.ItemClickListener() {
                @Override
                public void getItem(int position) {
                    playItem(position);
                }
            });
        } else {
            loadAudioList();
        }
    }

    /**
     * Checks the server before playing: a successful ping streams the item, and a failed call
     * falls back to a local downloaded copy.
     */
    public void playItem(int item) {
        Retrofit retrofit2 = RetrofitFactory.createRetrofit("https://api.fieldtool.example", false);
        FarmApi farmApi2 = retrofit2.create(FarmApi.class);
        Call<ApiPing> call2 = farmApi2.ping();
        call2.enqueue(new Callback<ApiPing>() {
            @Override
            public void onResponse(Call<ApiPing> call, Response<ApiPing> response) {
                // Only a ping code of 1 starts the player; other codes do nothing.
                if (response.body().getCode() == 1) {
                    if (videoList.get(item) != null) {
                        position = item;
                        startPlayer(videoList.get(item));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiPing> call, Throwable t) {
                // The local file name is the last path segment of the item URL, for example a URL
                // ending in "/x/song.mp3" gives "song.mp3".
                String[] names = videoList.get(item).getUrl().split("/");
                String fileName = names[names.length - 1];
                String fileDir = MeasureUtils.getPhotoDir(context) + "/music";
                File file = new File(fileDir, fileName);
                if (file.exists()) {
                    // The expected size is cached as a string under the item's videoId plus
                    // "_length" and compared with the file's byte length. If no entry exists, the
                    // empty default never equals a digit string, so the dialog is shown.
                    String length = cache.decodeString(videoList.get(item).getVideoId() + "_length", "");
                    String cu = String.valueOf(file.length());
                    if (videoList.get(item) != null && length.equals(cu)) {
                        position = item;
                        startPlayer(videoList.get(item));
                    } else {
                        showNoNetworkDialog();
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        });
    }

    /**
     * Request code 0 is what onActivityResult checks; the item extra and position let the player
     * report the item's state back.
     */
    public void startPlayer(ApiGetAudioList.DataBean.VideoListBean item) {
        Intent intent = new Intent(context, MusicPlayingActivity.class);
        intent.putExtra("VideoListBean", item);
        intent.putExtra("int_position", position);
        startActivityForResult(intent, 0);
    }

    /**
     * Shows the sort menu below the anchor, marks the current order as active, and on a choice
     * resets paging and reloads the list from the first page.
     */
    public void getPopupWindow(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = layoutInflater.inflate(R.layout.music_order_list_popup_window, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);


        ImageView new_icon = contentView.findViewById(R.id.new_icon);
        TextView new_text = contentView.findViewById(R.id.new_text);
        ImageView hot_icon = contentView.findViewById(R.id.hot_icon);
        TextView hot_text = contentView.findViewById(R.id.hot_text);

        // An order other than "1" or "2" leaves the layout's own icon and text styles unchanged.
        if (order.equals("1")) {
            new_icon.setImageResource(R.drawable.icon_dot_active);
            new_text.setTextColor(Color.parseColor("#FFFF7C54"));
            hot_icon.setImageResource(R.drawable.icon_dot);
            hot_text.setTextColor(Color.parseColor("#FF999999"));
        } else if (order.equals("2")) {
            new_icon.setImageResource(R.drawable.icon_dot);
            new_text.setTextColor(Color.parseColor("#FF999999"));
            hot_icon.setImageResource(R.drawable.icon_dot_active);
            hot_text.setTextColor(Color.parseColor("#FFFF7C54"));
        }
//        最新
        RelativeLayout menuNew = contentView.findViewById(R.id.menu_new);
        menuNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisting the order makes onCreate restore it on the next launch.
                order = "1";
                cache.encode("getAudioList_order", order);
                if (videoList.size() > 0) {
                    videoList.clear();
                }
                page = "1";
                // Forces loadFromCache to build a new adapter for the re-sorted list.
                load = false;
                loadAudioList();
                popupWindow.dismiss();
            }
        });
//        最热
        RelativeLayout menuHot = contentView.findViewById(R.id.menu_hot);
        menuHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the newest entry, with order "2".
                order = "2";
                cache.encode("getAudioList_order", order);
                if (videoList.size() > 0) {
                    videoList.clear();
                }
                page = "1";
                load = false;
                loadAudioList();
                popupWindow.dismiss();
            }
        });

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        // Shown under the anchor and shifted 40 pixels up so it overlaps it.
        popupWindow.showAsDropDown(view, 0, -40);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 carries the player's like and collect state for the item at int_position;
        // writing the list back to the cache keeps those values when loadFromCache next rebuilds
        // videoList.
        if (requestCode == 0) {
            if (resultCode == 11) {
                String int_like = data.getStringExtra("int_like");
                String is_like = data.getStringExtra("is_like");
                String is_collect = data.getStringExtra("is_collect");
                int intPosition = data.getIntExtra("int_position", 0);
                videoList.get(intPosition).setLike(int_like);
                videoList.get(intPosition).setIs_like(is_like);
                videoList.get(intPosition).setIs_collect(is_collect);
                String jsonString = gson.toJson(videoList);
                cache.encode("getAudioList", jsonString);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player_list);
        gson = new Gson();
        // Named MMKV store shared by every key this activity reads and writes, including the
        // token, order and list cache.
        cache = MMKV.mmkvWithID("measurement");
        order = cache.decodeString("getAudioList_order", "1");
        apiToken = cache.decodeString("api_token", "");
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

//        我的收藏按钮
        TextView Button = findViewById(R.id.my_collect_btn);
        Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MusicPlayerCollectListActivity.class);
                startActivity(intent);
            }
        });

//      返回按钮
        ConstraintLayout back = findViewById(R.id.constraintLayout_music);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ToolNewActivity.class);
                startActivity(intent);
                finish();
            }
        });

        relativeLayout = findViewById(R.id.list_menu_btn);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPopupWindow(relativeLayout);
            }
        });

        loadingView = findViewById(R.id.loadingView);
//      设置分页
        recyclerView = findViewById(R.id.music_player_list_xRecycleView);
        // Two columns, matching the span count given to GridSpaceItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, 30, 3));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {// 刷新监听事件
            @Override
            public void onRefresh() {// 刷新
                // Refresh clears the list and restarts at page 1 with a new adapter; loadAudioList
                // then caches only the fresh first page.
                if (videoList.size() > 0) {
                    videoList.clear();
                }
                page = "1";
                load = false;
                loadAudioList();
            }

            @Override
            public void onLoadMore() {// 加载下一页，上拉加载
                // For example, page "2" becomes "3". load stays true so the existing adapter is
                // reused.
                int newPage = Integer.valueOf(page).intValue() + 1;
                page = String.valueOf(newPage);
                load = true;
                loadAudioList();
            }
        });
        ActivityReporter.reportActivity(activity);
    }

    //    返回键回到工具页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to ToolNewActivity explicitly and finishes this activity instead of returning
        // to whatever screen was below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent1 = new Intent(context, ToolNewActivity.class);
            startActivity(intent1);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //回到应用重载数据
    @Override
    public void onResume() {
        super.onResume();
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        int month = ca.get(Calendar.MONTH) + 1;//获取月份
        int day = ca.get(Calendar.DATE);//获取日
        String time = year + "-" + month + "-" + day;

        // Also runs when the player returns, so a same-day cache, including the like and collect
        // values stored by onActivityResult, is shown without a request.
        String cacheTime = cache.decodeString("getAudioList_time", "");
        if (cacheTime.equals(time)) {
            loadFromCache();
        } else {
            loadAudioList();
        }
    }

}
