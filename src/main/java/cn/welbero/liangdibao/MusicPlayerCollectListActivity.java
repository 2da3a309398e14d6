/*
 * Shows the user's collected audio items in a two-column pull-to-refresh grid, backed by the MMKV
 * store named "measurement". Each fetchCollectList call requests one page from the server and
 * merges new items into videoList by id. It then saves the whole list as JSON under
 * "getAudioCollectList", and refreshList rebuilds videoList from that JSON and binds it, so the
 * grid always shows what is in the cache. onResume draws the cached list first and then fetches
 * the page held in page. Tapping an item pings the server before opening MusicPlayingActivity;
 * without a reply, the item plays only if a complete local file exists. The player's result is
 * written back into both cached lists.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MusicPlayerCollectListActivity extends AppCompatActivity {
    public Activity activity = this;
    public Context context = this;
    public RelativeLayout emptyLayout;
    public ConstraintLayout loadingLayout;

    public XRecyclerView recyclerView;

    /**
     * Opened in onCreate. It holds the API token, the cached lists under "getAudioCollectList" and
     * "getAudioList", and the file sizes read under each video id plus "_length".
     */
    public MMKV cache;
    public String apiToken;
    public Gson gson;
    /**
     * Kept as a string because it is passed unchanged to getAudioCollectList. The loading listener
     * resets it to "1" or adds one to it.
     */
    public String page = "1";
    /**
     * The list the grid is built from. refreshList refills it from the cache and fetchCollectList
     * merges server pages into it without duplicate ids.
     */
    public List<ApiGetAudioList.DataBean.VideoListBean> videoList = new ArrayList<>();
    /**
     * Holds the last list deserialized from the collect cache by refreshList. onActivityResult
     * edits it and writes it back, so it is set only after refreshList found a cached value.
     */
    public List<ApiGetAudioList.DataBean.VideoListBean> list;
    public int playPosition;
    /**
     * Item count reported by the server on the last successful fetch. refreshList compares it with
     * the size of videoList to end paging.
     */
    public int total;
    public MusicPlayerListNewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player_collect_list);

        gson = new Gson();

        cache = MMKV.mmkvWithID("measurement");
        // The token is read only here, so a token saved later is not used until the activity is
        // created again.
        apiToken = cache.decodeString("api_token", "");

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        ConstraintLayout back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        emptyLayout = findViewById(R.id.empty_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns; GridSpaceItemDecoration is given the same column count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, 30, 3));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The pull indicator stops at once, and loadingLayout shows progress while the
                // request runs. Clearing adapter makes refreshList create and attach a fresh
                // adapter.
                recyclerView.refreshComplete();
                page = "1";
                adapter = null;
                fetchCollectList();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request, for example from "2" to "3". The items in
                // the next response are merged into the current list rather than replacing it.
                recyclerView.loadMoreComplete();
                int i = Integer.valueOf(page) + 1;
                page = String.valueOf(i);
                fetchCollectList();
            }
        });

        ActivityReporter.reportActivity(activity);
    }


    /**
     * Starts one asynchronous request for the current page with the stored token. The callback
     * updates the cache and then hands display over to refreshList.
     */
    public void fetchCollectList() {
        loadingLayout.setVisibility(View.VISIBLE);

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.farm.example", false);
        FarmApi request = retrofit.create(FarmApi.class);
        Call<ApiGetAudioList> call = request.getAudioCollectList(apiToken, page, "1");

        call.enqueue(new Callback<ApiGetAudioList>() {
            @Override
            public void onResponse(Call<ApiGetAudioList> call, Response<ApiGetAudioList> response) {
                // A missing body, as Retrofit gives for a non-success HTTP status, only hides the
                // loading view and leaves the grid as it was.
                if (response.body() == null) {
                    loadingLayout.setVisibility(View.GONE);
                    return;
                }
                if (response.body().getCode() == 1) {

                    //如果是第一页，首先清空当前列表页的数据
                    if (page.equals("1")) {
                        // Only page 1 starts from an empty list, so a refresh drops items that are
                        // no longer collected, while later pages add to what is shown.
                        if (videoList.size() > 0) {
                            videoList.clear();
                        }
                    }

                    //获取总数
                    total = response.body().getData().getTotal();

                    if (response.body().getData().getVideoList().size() > 0) {

                        // Each server item is added unless an item with the same id is already in
                        // videoList. The inner loop scans the whole list, so one page costs page
                        // size times list size comparisons. A load-more that returns an
                        // overlapping item does not show it twice.
                        for (int i = 0; i < response.body().getData().getVideoList().size(); i++) {

                            int isEmpty = 1;
                            for (int j = 0; j < videoList.size(); j++) {
                                if (response.body().getData().getVideoList().get(i).getId().equals(videoList.get(j).getId())) {
                                    //如果当前集合有相同的数据，则仅把空标志设为0
                                    isEmpty = 0;
                                }
                            }

                            if (isEmpty == 1) {
                                //如果当前集合没有该数据，则添加新数据到当前集合
                                videoList.add(response.body().getData().getVideoList().get(i));
                            }

                        }

                        // The merged list is saved, not just this page, because refreshList
                        // rebuilds videoList only from this cache entry.
                        String videoCacheJson = gson.toJson(videoList);
                        cache.encode("getAudioCollectList_Total", response.body().getData().getTotal());
                        cache.encode("getAudioCollectList", videoCacheJson);

                    } else if (page.equals("1")) {
                        // An empty first page clears the cached list, so the refreshList call below
                        // shows the empty view.
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        cache.encode("getAudioCollectList", "");
                    }

                    // This runs after every code-1 response, including an empty later page. In
                    // that case the cache is unchanged and the grid is rebound as before.
                    refreshList();

                } else if (response.body().getCode() == 3) {

                    // Code 3 empties the cache and shows the empty view without calling
                    // refreshList, so the current adapter keeps its items until refreshList runs
                    // again.
                    loadingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    cache.encode("getAudioCollectList", "");

                }

            }

            @Override
            public void onFailure(Call<ApiGetAudioList> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                // On a failed request the cached list stays on screen and only a short toast is
                // shown.
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shown when an item cannot be played because there is neither a ping reply nor a complete
     * local copy. The message and spacer views are hidden, leaving the title and the confirm
     * button.
     */
    public void showNoNetworkDialog() {
        DialogHelper noNetworkDialog = new DialogHelper(context);
        View noNetworkView = noNetworkDialog.showMessageDialog(R.layout.dialog_common_2btn,
                R.string.dialog_empty_with_blank_title, Gravity.CENTER,
                R.string.dialog_btn_text_cancel, false);

        TextView title = noNetworkView.findViewById(R.id.tv_title);
        title.setText("没有网络连接，且没有缓存数据");
        TextView message = noNetworkView.findViewById(R.id.tv_message);
        message.setVisibility(View.GONE);
        View blank = noNetworkView.findViewById(R.id.blank);
        blank.setVisibility(View.GONE);

        TextView known = noNetworkView.findViewById(R.id.btn_confirm);
        known.setText("我知道了");
        known.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkDialog.dismissDialog();
            }
        });

    }

    /**
     * Rebuilds videoList entirely from the "getAudioCollectList" cache entry and binds it to the
     * grid, or shows the empty view when that entry is blank.
     */
    public void refreshList() {
        loadingLayout.setVisibility(View.GONE);

        // The cache is the only source here. A blank entry means nothing to show, whatever
        // videoList currently holds.
        String getAudioList = cache.decodeString("getAudioCollectList", "");
        if (!getAudioList.equals("")) {

            //如果当前缓存有值，则首先清空当前集合
            if (videoList.size() > 0) {
                videoList.clear();
            }

            // The JSON is what fetchCollectList or onActivityResult last wrote. The result is kept
            // in list so that onActivityResult can edit it.
            list = gson.fromJson(getAudioList, new TypeToken<List<ApiGetAudioList.DataBean.VideoListBean>>() {
            }
                    .getType());

            for (int i = 0; i < list.size(); i++) {
                videoList.add(list.get(i));
            }

            // Paging stops once every item is loaded. For example, with total 12 and 12 items the
            // footer shows the end text; with 12 of 14 loaded, load-more keeps working.
            if (total == videoList.size()) {
                recyclerView.setFootViewText("", "我是有底线的");
                recyclerView.setNoMore(true);
            }

            // A new adapter is made on the first bind or after pull-to-refresh cleared it, and
            // only then is the empty view hidden. Otherwise notifyDataSetChanged is called on the
            // existing adapter.
            if (adapter == null) {
                adapter = new MusicPlayerListNewAdapter(videoList, context, activity);
                recyclerView.setAdapter(adapter);
                emptyLayout.setVisibility(View.GONE);
            } else {
                adapter.notifyDataSetChanged();
            }

            // The click listener is set again on every refresh. It passes the adapter position,
            // which playVideo uses as an index into videoList.
            adapter.setOnItemClickListener(new MusicPlayerListNewAdapter.ItemClickListener() {
                @Override
                public void getItem(int position) {
                    playVideo(position);
                }
            });


        } else {
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Decides how to open the item at position. A ping answered with code 1 opens the player
     * directly, while a failed ping falls back to a local file.
     */
    public void playVideo(int position) {
        //首先判断当前网络是否正常
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.farm.example", false);
        FarmApi request = retrofit.create(FarmApi.class);
        Call<ApiPing> call = request.ping();
        call.enqueue(new Callback<ApiPing>() {
                         @Override
                         public void onResponse(Call<ApiPing> call, Response<ApiPing> response) {
                             if (response.body() != null && response.body().getCode() == 1) {
                                 //如果网络正常，首先判断一下当前列表是否为空
                                 //然后把position传到播放界面
                                 if (videoList.get(position) != null) {
                                     playPosition = position;
                                     launchPlayer(videoList.get(playPosition));
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<ApiPing> call, Throwable t) {

                             //首先判断是否存在本地文件
                             String url = videoList.get(position).getUrl();
                             String[] urlSplit = url.split("/");
                             String videoName = urlSplit[urlSplit.length - 1];

                             Context context = MusicPlayerCollectListActivity.this.context;
                             String measurePath = MeasureUtils.getPhotoDir(context) + "/" + "music";;
                             File musicFile = new File(measurePath, videoName);


                             if (musicFile.exists()) {
                                 //如果文件存在，判断大小是否一致
                                 String sizeFromSp = cache.decodeString(videoList.get(position).getVideoId() + "_length", "");
                                 String sizeFromFile = String.valueOf(musicFile.length());
                                 if (videoList.get(position) != null && sizeFromSp.equals(sizeFromFile)) {
                                     //如果当前列表和文件大小都存在，则进行播放跳转
                                     playPosition = position;
                                     launchPlayer(videoList.get(playPosition));
                                 } else {
                                     showNoNetworkDialog();
                                 }
                             } else {
                                 //如果没有网络，且文件不存在，则弹框提示
                                 showNoNetworkDialog();
                             }

                         }
                     }
        );
    }

    /**
     * Request code 0 is the one onActivityResult matches. The bean is passed as an intent extra,
     * so its type must be Serializable or Parcelable, and playPosition is sent alongside it.
     */
    public void launchPlayer(ApiGetAudioList.DataBean.VideoListBean videoListBean) {
        Intent playIntent = new Intent(context, MusicPlayingActivity.class);
        playIntent.putExtra("VideoListBean", videoListBean);
        playIntent.putExtra("int_position", playPosition);
        startActivityForResult(playIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //接收回调
        if (requestCode == 0 && resultCode == 11) {

            // Only the player's request code 0 with result code 11 reaches here. The returned
            // values are applied first to the other cached list under "getAudioList".
            String audioList = cache.decodeString("getAudioList", "");
            if (!audioList.equals("")) {

                //解析缓存数据，取出点赞数，点赞状态，视频id，替换到缓存里面
                List<ApiGetAudioList.DataBean.VideoListBean> videoLists = gson.fromJson(audioList, new TypeToken<List<ApiGetAudioList.DataBean.VideoListBean>>() {
                }.getType());

                // All four extras are read as strings, including the like count.
                String likeNum = data.getStringExtra("int_like");
                String isLike = data.getStringExtra("is_like");
                String videoId = data.getStringExtra("video_id");
                String isCollect  = data.getStringExtra("is_collect");

                for (int i = 0; i < videoLists.size(); i++) {
                    // The loop stops at the first item with the returned id.
                    if (videoLists.get(i).getId().equals(videoId)) {
                        videoLists.get(i).setLike(likeNum);
                        videoLists.get(i).setIs_like(isLike);
                        videoLists.get(i).setIs_collect(isCollect);
                        break;
                    }
                }

                String updateCache = gson.toJson(videoLists);
                cache.encode("getAudioList", updateCache);

                // The same id in list gets only the like count and like state. Writing list back
                // to the collect cache means the next refreshList shows the new values.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getId().equals(videoId)) {
                        list.get(j).setLike(likeNum);
                        list.get(j).setIs_like(isLike);
                        break;
                    }
                }

                String updateCacheCollect = gson.toJson(list);
                cache.encode("getAudioCollectList", updateCacheCollect);

            }

        }

    }

    @Override
    public void onResume() {
        // Cached data is drawn first so the grid appears before the network reply.
        // fetchCollectList then requests the page held in page and rebinds through refreshList.
        super.onResume();
        refreshList();
        fetchCollectList();
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key opens HomeMenuActivity before finishing, unlike the on-screen back
        // view, which only finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(context, HomeMenuActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
