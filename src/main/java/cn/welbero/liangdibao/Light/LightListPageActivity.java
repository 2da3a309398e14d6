/*
 * Shows four server-backed lists, chosen by mapStyle (0 or 1 work, 2 operator, 3 common, 4 fly),
 * one visible at a time, plus a sort popup and links to the publish, chat, map and detail pages.
 * onCreate wires the views and starts one AMap location fix; the location callback calls
 * refreshTabs, which highlights the current tab, paints that tab's list from the MMKV cache and
 * sends the matching Retrofit request. Each load callback computes a one-decimal kilometre
 * distance per item, writes the whole list back to MMKV as JSON, and calls the show method. The
 * show method re-reads that cache, rounds the distances and sorts them if distance sorting is on.
 * The list fields, adapters, filters, coordinates and sortMode are state shared across all these
 * calls.
 */
package cn.welbero.liangdibao.Light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.adapter.LightCommonListAdapter;
import cn.welbero.liangdibao.Light.adapter.LightOperatorListAdapter;
import cn.welbero.liangdibao.Light.adapter.LightWorkListAdapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightCommonList;
import cn.welbero.liangdibao.util.ApiGetLightOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightWorkList;
import cn.welbero.liangdibao.view.BottomView;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.SlsLogger;
import app.helper.BottomNavigationSetup;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 灯塔列表页。
 *
 * 包含：
 * - 顶部四个列表Tab切换（作业/经营主/通用/飞防），支持默认与距离排序；
 * - 定位：高德定位获取当前经纬度，用于计算距离；
 * - 数据：先读MMKV缓存显示，再请求服务端列表数据并刷新页面；
 * - 交互：进入发布/消息/地图/详情页。
 */
public class LightListPageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields point at this activity, so anonymous listeners and adapters can reach an
     * Activity or Context without qualifying this.
     */
    public Activity activity = LightListPageActivity.this;
    public Context context = LightListPageActivity.this;

    public LinearLayout sortButton; // 排序按钮（点击弹出排序选项）

    public TextView sortLabel; // 排序标签

    /**
     * Selects the active tab: 0 or 1 is work, 2 operator, 3 common, 4 fly. It is overwritten from
     * the intent extra in onCreate and by tab taps, and forwarded to the map and home pages so
     * they open on the same tab.
     */
    public int mapStyle = 3;
    public BottomNavigationView bottomNavigation; // 底部导航
    public XRecyclerView workRecyclerView; // 作业列表
    public XRecyclerView flyRecyclerView; // 飞防列表
    public XRecyclerView commonRecyclerView; // 通用列表
    public XRecyclerView operatorRecyclerView; // 经营主列表
    /**
     * Created lazily, then cleared and refilled in place, so an adapter built from it keeps the
     * same reference and item clicks index into current data.
     */
    public ArrayList<ApiGetLightWorkList.DataBean> workList; // 作业列表数据
    public List<ApiGetLightWorkList.DataBean> flyList; // 飞防列表数据

    /**
     * Opened with ID "measurement" in onCreate and used for the token, the per-tab list caches,
     * the area cache and the logging identifiers.
     */
    public MMKV mmkv; // MMKV 本地缓存
    /**
     * One Gson instance serves every JSON cache read and write on this page.
     */
    public Gson gson;

    public LinearLayout workTab; // 作业Tab
    public TextView workTabText; // 作业Tab文本
    public LinearLayout operatorTab; // 经营主Tab
    public TextView operatorTabText; // 经营主Tab文本
    public LinearLayout commonTab; // 通用Tab
    public TextView commonTabText; // 通用Tab文本
    public LinearLayout flyTab; // 飞防Tab
    public TextView flyTabText; // 飞防Tab文本

    /**
     * A show method makes this visible when its cache key is "" or "[]", and hides it whenever a
     * cached list is painted.
     */
    public RelativeLayout emptyView; // 空数据提示

    // 顶部文字按钮的点击交给所在页面的 onClick
    public static void bindTabView(Context context, TextView textView) {
        // The cast requires the passed Context to implement View.OnClickListener; any other
        // Context throws ClassCastException here. With this activity passed in, taps on the
        // publish text reach onClick under R.id.tv_to_publish.
        textView.setOnClickListener((View.OnClickListener) context);
    }

    /**
     * Only views and state are built here; no list request is sent. The first list load comes from
     * the location callback through refreshTabs.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        // 主要逻辑初始化

        super.onCreate(savedInstanceState);
        BottomView.selectedTab = 3;
        setContentView(R.layout.activity_light_list_page);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        // The same MMKV instance is reused by every later cache read and write on this page.
        mmkv = MMKV.mmkvWithID("measurement");
        String common_api_token = mmkv.decodeString("api_token", "");
        String config_light_page_size = mmkv.decodeString("config_light_page_size", "");
        if (config_light_page_size != null && !config_light_page_size.equals("")) {
            Integer.valueOf(config_light_page_size);
        }

        Intent intentBackup = getIntent();
        // A missing extra falls back to 3, so the page opens on the common tab by default.
        mapStyle = intentBackup.getIntExtra("int_style_map", 3); // 0、1 作业, 2 经营主, 3 通用, 4 飞防

        // 【底部导航】
        this.bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        // 【顶部顶框】
        TextView serviceButton = findViewById(R.id.tv_to_service); // 消息
        serviceButton.setOnClickListener(this);

        TextView publishText = findViewById(R.id.tv_to_publish);
        // Routed through bindTabView rather than a direct listener; the effect is the same because
        // this activity is the listener.
        bindTabView(this, publishText);

        TextView mapButton = findViewById(R.id.tv_to_map); // 切换到【地图】页
        mapButton.setOnClickListener(this);


        // 【排序按钮】点击弹出排序选项
        this.sortButton = findViewById(R.id.ll_sort); // 排序
        this.sortButton.setOnClickListener(this);
        this.sortLabel = findViewById(R.id.sort_label); // 排序标签

        this.workTab = findViewById(R.id.ll_work); // 作业（绑点击事件）
        this.workTab.setOnClickListener(this);
        this.workTabText = findViewById(R.id.tv_work); // 作业文本
        this.operatorTab = findViewById(R.id.ll_operator); // 经营主
        this.operatorTab.setOnClickListener(this);
        this.operatorTabText = findViewById(R.id.tv_operator); // 经营主文本
        this.commonTab = findViewById(R.id.ll_common); // 通用
        this.commonTab.setOnClickListener(this);
        this.commonTabText = findViewById(R.id.tv_common); // 通用文本
        this.flyTab = findViewById(R.id.ll_fly); // 飞防
        this.flyTab.setOnClickListener(this);
        this.flyTabText = findViewById(R.id.tv_fly); // 飞防文本

        // 初始化4个列表，默认隐藏，随Tab切换显示对应列表
        this.workRecyclerView = (XRecyclerView) findViewById(R.id.list_work);
        // Each of the four lists gets its own vertical LinearLayoutManager, because one layout
        // manager cannot serve two RecyclerViews.
        LinearLayoutManager workLayoutManager = new LinearLayoutManager(this.context);
        workLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.workRecyclerView.setLayoutManager(workLayoutManager);
        // Starts hidden; refreshTabs and the show methods decide which single list becomes
        // visible.
        this.workRecyclerView.setVisibility(View.GONE);
        // Pull-to-refresh runs the onRefresh set in setupRefreshListeners. Load-more is enabled,
        // but its handler is empty, and the show methods mark each list as having no more items.
        this.workRecyclerView.setPullRefreshEnabled(true);
        this.workRecyclerView.setLoadingMoreEnabled(true);

        this.flyRecyclerView = (XRecyclerView) findViewById(R.id.list_fly);
        LinearLayoutManager flyLayoutManager = new LinearLayoutManager(this.context);
        flyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.flyRecyclerView.setLayoutManager(flyLayoutManager);
        this.flyRecyclerView.setVisibility(View.GONE);
        this.flyRecyclerView.setPullRefreshEnabled(true);
        this.flyRecyclerView.setLoadingMoreEnabled(true);

        this.commonRecyclerView = (XRecyclerView) findViewById(R.id.list_common);
        LinearLayoutManager commonLayoutManager = new LinearLayoutManager(this.context);
        commonLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.commonRecyclerView.setLayoutManager(commonLayoutManager);
        this.commonRecyclerView.setVisibility(View.GONE);
        this.commonRecyclerView.setPullRefreshEnabled(true);
        this.commonRecyclerView.setLoadingMoreEnabled(true);

        this.operatorRecyclerView = (XRecyclerView) findViewById(R.id.list_operator);
        LinearLayoutManager operatorLayoutManager = new LinearLayoutManager(this.context);
        operatorLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.operatorRecyclerView.setLayoutManager(operatorLayoutManager);
        this.operatorRecyclerView.setVisibility(View.GONE);
        this.operatorRecyclerView.setPullRefreshEnabled(true);
        this.operatorRecyclerView.setLoadingMoreEnabled(true);

        this.emptyView = (RelativeLayout) findViewById(R.id.view_empty); // 空数据提示

        // Only the tab text is styled here. Every list stays GONE until refreshTabs runs from the
        // location callback. A value outside 0–4 leaves every tab unstyled.
        if(this.mapStyle == 0 || this.mapStyle == 1){
            this.workTabText.setTextColor(Color.parseColor("#FFFFFF"));
            this.workTabText.setBackgroundResource(R.drawable.light_top_background);
        }else if(this.mapStyle == 2){
            this.operatorTabText.setTextColor(Color.parseColor("#FFFFFF"));
            this.operatorTabText.setBackgroundResource(R.drawable.light_top_background);
        }else if(this.mapStyle == 3){
            this.commonTabText.setTextColor(Color.parseColor("#FFFFFF"));
            this.commonTabText.setBackgroundResource(R.drawable.light_top_background);
        }else if(this.mapStyle == 4){
            this.flyTabText.setTextColor(Color.parseColor("#FFFFFF"));
            this.flyTabText.setBackgroundResource(R.drawable.light_top_background);
        }

        // 发布按钮
        RelativeLayout circle_button_publish = (RelativeLayout) findViewById(R.id.circle_button_publish);
        // Shares the tv_to_publish case in onClick, so both controls end in openPublish.
        circle_button_publish.setOnClickListener(this);

        this.gson = new Gson();
        // Province and city data is fetched once and then kept in MMKV; an empty value means no
        // successful fetch has been cached yet.
        String chinaAreaJson = mmkv.decodeString("getChinaArea", "");
        if (chinaAreaJson.equals("")) {
            // 获取中国地区数据
            loadChinaAreas();
        } else {

            // 读取缓存
            Type ri_type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ApiGetChinaArea.DataBean objects rather than plain maps.
            chinaAreaList = gson.fromJson(chinaAreaJson, ri_type);
        }

        // Started only after all views exist, because its callback calls refreshTabs, which
        // touches the tab texts and lists.
        startLocation(); // 请求定位

        // 下拉刷新监听
        setupRefreshListeners();
        // 埋点事件
        logEvent("LIST_PAGE");

        ActivityReporter.reportActivity(activity);
    }

    public final void startLocation() {
        // The privacy flags are set first, before the client is built inside the try. Any
        // exception during setup is printed, and no fix is requested.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        try {
            AMapLocationClient locationClient = new AMapLocationClient(context);

            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // Coordinates are kept only when the latitude is positive. Otherwise
                    // longitude, latitude and userLocation keep their previous values (null on
                    // first run), and distances then come out as "-1".
                    if (amapLocation.getLatitude() > 0) {
                        // 记录经纬度位置
                        new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // Kept as strings because they are passed straight to the list requests.
                        latitude = String.valueOf(amapLocation.getLatitude());
                        longitude = String.valueOf(amapLocation.getLongitude());
                        userLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    }

                    // The client is stopped and destroyed after its first callback, so each
                    // startLocation call yields at most one fix.
                    if (locationClient != null) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }

                    // 定位结束后刷新列表
                    refreshTabs();
                }
            });

            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Once-location mode has the SDK deliver a single result, which matches the teardown
            // in the callback.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复页面底部栏选中状态
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so the bottom bar's selected item and pressed icon are
        // restored after visiting other screens.
        BottomNavigationSetup.setupNavigation(context, bottomNavigation, 2, R.id.navigation_light, R.drawable.ic_home_menu_light_pressed);
    }

    // 下拉刷新监听
    public void setupRefreshListeners() {
        // 作业列表
        this.workRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing the filter before reloading makes a pull-refresh ask for the list again
                // with the current coordinates. The callback replaces the whole list rather than
                // appending.
                workFilter = "";
                loadWorkList(longitude, latitude, "1");
            }

            // Left empty: the show methods call setNoMore(true), so the footer shows its end text
            // instead of loading another page.
            @Override
            public void onLoadMore() {
            }
        });
        // 飞防列表
        this.flyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Same pattern as the work list; type "2" routes the response into flyList, its
                // cache key and the fly RecyclerView.
                flyFilter = "";
                loadWorkList(longitude, latitude, "2");
            }

            @Override
            public void onLoadMore() {
            }
        });
        // 通用列表
        this.commonRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reloads the common list with a cleared filter; the callback rewrites
                // getLightCommonList and repaints.
                commonFilter = "";
                loadCommonList(longitude, latitude);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // 经营主列表
        this.operatorRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reloads the operator list with a cleared filter; the callback rewrites
                // getLightOperatorList and repaints.
                operatorFilter = "";
                loadOperatorList(longitude, latitude);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }


    /**
     * Null until a fix with positive latitude arrives, so requests sent earlier pass null
     * coordinates.
     */
    public String longitude; // 经度
    public String latitude; // 纬度
    /**
     * A non-null value here is what switches formatDistance from "-1" to a real distance.
     */
    public LatLng userLocation; // 当前位置


    // 列表请求参数，下拉刷新时重置为空
    public String workFilter = ""; // 作业列表
    /**
     * Each filter is sent as the last argument of its own list request. On this page only the
     * refresh listeners write to them, always setting "".
     */
    public String flyFilter = ""; // 飞防列表
    public String commonFilter = ""; // 通用列表
    public String operatorFilter = ""; // 经营主列表

    // 排序标识：1 默认，2 距离
    public String sortMode = "1";
    /**
     * The show methods compare against this value: "1" keeps server order and "2" sorts by rounded
     * distance, ascending. getPopupWindow uses the literals "1" and "2", so they must stay in step
     * with this constant.
     */
    private static final String SORT_MODE_DISTANCE = "2"; // 距离排序

    public List<ApiGetLightCommonList.DataBean> commonList; // 通用列表数据
    public ArrayList<ApiGetLightOperatorList.DataBean> operatorList; // 经营主列表数据

    /**
     * Filled either from the getChinaArea cache in onCreate or by loadChinaAreas once its response
     * succeeds.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreaList; // 中国地区列表数据（省市）

    @Override
    public void onClick(View v) {
        // Dispatches on view id for every control that registered this activity as listener,
        // including the publish text wired through bindTabView.
        switch (v.getId()) {
            case R.id.tv_to_map:
                // 进入地图页
                Intent intent = new Intent(context, LightListActivity.class);
                intent.putExtra("int_style_map", mapStyle); // 带上当前Tab
                startActivity(intent);
                // finish() drops the list page, so the map page replaces it instead of stacking on
                // top; mapStyle carries the tab across.
                finish();
                break;

            case R.id.tv_to_service:
                // 消息页
                Intent intentMessage = new Intent(context, LightChatListNewActivity.class);
                startActivity(intentMessage);
                break;

            case R.id.tv_to_publish:
            case R.id.circle_button_publish:
                // 发布
                openPublish();
                break;

            case R.id.ll_work: // 作业
                // Tapping the work tab always sets 1, never 0; both values select the same tab
                // everywhere in this class.
                mapStyle = 1;
                refreshTabs();
                break;

            case R.id.ll_operator: // 经营主
                mapStyle = 2;
                refreshTabs();
                break;

            case R.id.ll_common: // 通用
                mapStyle = 3;
                refreshTabs();
                break;

            case R.id.ll_fly: // 飞防
                mapStyle = 4;
                refreshTabs();
                break;

            case R.id.ll_sort: // 排序
                // Anchored to the sort button; the popup's options set sortMode and re-run
                // refreshTabs.
                getPopupWindow(sortButton); // 弹出排序选项
                break;

        }
    }

    // 按当前Tab刷新：先显示缓存，再请求最新数据
    public void refreshTabs() {
        // Hiding every list first lets the show method's check see the other three as GONE, so the
        // chosen list stays visible.
        hideAllLists(); // 隐藏全部列表
        // Resetting all four tabs and then restyling one leaves only the current tab highlighted.
        resetTabStyles(); // 重置tab样式

        if(mapStyle == 0 || mapStyle == 1){
            workTabText.setBackgroundResource(R.drawable.light_top_background);
            workTabText.setTextColor(Color.parseColor("#FFFFFF"));
            workRecyclerView.setVisibility(View.VISIBLE);
            // The cache is painted first, so the last known list shows while the request runs. The
            // callback then rewrites the cache and calls the same show method.
            showWorkList("1");
            loadWorkList(longitude, latitude, "1");
        }else if(mapStyle == 2){
            operatorTabText.setBackgroundResource(R.drawable.light_top_background);
            operatorTabText.setTextColor(Color.parseColor("#FFFFFF"));
            operatorRecyclerView.setVisibility(View.VISIBLE);
            showOperatorList();
            loadOperatorList(longitude, latitude);
        }else if(mapStyle == 3){
            commonTabText.setBackgroundResource(R.drawable.light_top_background);
            commonTabText.setTextColor(Color.parseColor("#FFFFFF"));
            commonRecyclerView.setVisibility(View.VISIBLE);
            showCommonList();
            loadCommonList(longitude, latitude);
        }else if(mapStyle == 4){
            flyTabText.setBackgroundResource(R.drawable.light_top_background);
            flyTabText.setTextColor(Color.parseColor("#FFFFFF"));
            flyRecyclerView.setVisibility(View.VISIBLE);
            // The fly tab reuses the work request with type "2". The type string decides which
            // list, cache key and RecyclerView the callback updates.
            showFlyList("2");
            loadWorkList(longitude, latitude, "2");

        }
    }

    // 显示作业列表缓存（按排序状态）
    public void showWorkList(String type) {
        // Reads back the JSON that loadWorkList stored. "" means nothing is cached and "[]" means
        // the last response had no items; both lead to the empty view.
        String workJson = mmkv.decodeString("getLightWorkList_work", "");
        if (!workJson.equals("") && !workJson.equals("[]")) {

            // No paging is done, so the whole list is marked complete and the footer shows its end
            // text.
            workRecyclerView.setFootViewText("","我是有底线的");
            workRecyclerView.setNoMore(true);

            Type tp = new TypeToken<List<ApiGetLightWorkList.DataBean>>() {
            }.getType();
            List<ApiGetLightWorkList.DataBean> list = gson.fromJson(workJson, tp);

            // If a response arrives after the user has switched tabs, another list is already
            // visible. This one then stays GONE, and only its data is refreshed.
            if(commonRecyclerView.getVisibility() == View.GONE && operatorRecyclerView.getVisibility() == View.GONE && flyRecyclerView.getVisibility() == View.GONE) {
                workRecyclerView.setVisibility(View.VISIBLE);
            }else {
                workRecyclerView.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.GONE); // 【隐藏空数据提示】

            // The list object is reused rather than replaced, so an existing adapter holding this
            // reference sees the new rows on notifyDataSetChanged.
            if (workList == null) {
                workList = new ArrayList<>();
            } else {
                workList.clear();
            }

            // Each cached distance must be numeric text: one-decimal kilometres or "-1".
            // Math.round turns "1.2" into 1, "2.5" into 3 and "-1" into -1, so rows show whole
            // kilometres and the sort compares integers.
            for (int i = 0; i < list.size(); i++) { // 距离四舍五入
                long work_dis_num = Math.round(Double.valueOf(list.get(i).getDistance()));
                list.get(i).setDistance(String.valueOf(work_dis_num));
                workList.add(list.get(i));
            }

            // Only the in-memory list is sorted; the cache keeps server order, so choosing the
            // default option just re-reads it.
            if (sortMode.equals(SORT_MODE_DISTANCE)) {
                // A shorter distance gives a negative result, so it comes first. Collections.sort
                // is stable, so equal distances, such as all -1 without a fix, keep server order.
                Collections.sort(workList, new Comparator<ApiGetLightWorkList.DataBean>() { // 按距离升序
                    @Override
                    public int compare(ApiGetLightWorkList.DataBean bb, ApiGetLightWorkList.DataBean cc) {
                        long bbDis = Long.valueOf(bb.getDistance());
                        long ccDis = Long.valueOf(cc.getDistance());
                        return (int) (bbDis-ccDis);
                    }
                });
            }
            // A null adapter, on first show or after the sort popup cleared it, is built and
            // attached. Otherwise the existing adapter is told the shared list changed.
            if (this.workAdapter == null) {
                this.workAdapter = new LightWorkListAdapter(workList, context,activity);
                this.workRecyclerView.setAdapter(this.workAdapter);
            } else {
                this.workAdapter.notifyDataSetChanged();
            }

            // 点击进入详情，带上id
            this.workAdapter.setListener(new LightWorkListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int index) {

                    // 作业详情
                    Intent intentDetail = new Intent(context, LightWorkDetailsActivity.class);
                    // The index is looked up in workList, the same list given to the adapter, so
                    // it follows the displayed and possibly sorted order.
                    intentDetail.putExtra("id", workList.get(index).getId());
                    context.startActivity(intentDetail);

                }
            });
        } else {
            // The empty view replaces all four lists, not only this one.
            emptyView.setVisibility(View.VISIBLE); // 【显示空数据提示】
            hideAllLists(); // 隐藏全部列表
        }
    }

    // 显示通用列表缓存（按排序状态）
    public void showCommonList() {
        // Same flow as showWorkList, over the getLightCommonList cache, commonList and the common
        // adapter.
        String commonJson = mmkv.decodeString("getLightCommonList", "");
        if (!commonJson.equals("") && !commonJson.equals("[]")) {

            commonRecyclerView.setFootViewText("","我是有底线的");
            commonRecyclerView.setNoMore(true);

            Type tp = new TypeToken<List<ApiGetLightCommonList.DataBean>>() {
            }.getType();
            List<ApiGetLightCommonList.DataBean> list = gson.fromJson(commonJson, tp);


            // Keeps the common list hidden if another tab's list is already showing when a late
            // response repaints it.
            if(workRecyclerView.getVisibility() == View.GONE && operatorRecyclerView.getVisibility() == View.GONE && flyRecyclerView.getVisibility() == View.GONE) {
                commonRecyclerView.setVisibility(View.VISIBLE);
            }else {
                commonRecyclerView.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.GONE); // 【隐藏空数据提示】

            if (this.commonList == null) {
                this.commonList = new ArrayList<>();
            } else {
                this.commonList.clear();
            }

            // Same rounding as the work list, e.g. "0.4" becomes 0 and "-1" stays -1.
            for (int i = 0; i < list.size(); i++) { // 距离四舍五入
                long com_dis_num = Math.round(Double.valueOf(list.get(i).getDistance()));
                list.get(i).setDistance(String.valueOf(com_dis_num));
                this.commonList.add(list.get(i));
            }

            if (sortMode.equals(SORT_MODE_DISTANCE)) {
                Collections.sort(this.commonList, new Comparator<ApiGetLightCommonList.DataBean>() { // 按距离升序
                    @Override
                    public int compare(ApiGetLightCommonList.DataBean hh, ApiGetLightCommonList.DataBean kk) {
                        long ihh = Long.valueOf(hh.getDistance());
                        long ikk = Long.valueOf(kk.getDistance());
                        return (int) (ihh-ikk);
                    }
                });
            }
            if (this.commonAdapter == null) {
                this.commonAdapter = new LightCommonListAdapter(this.commonList, context,activity);
                this.commonRecyclerView.setAdapter(this.commonAdapter);
            } else {
                this.commonAdapter.notifyDataSetChanged();
            }

            this.commonAdapter.setItemClickListener(new LightCommonListAdapter.CommonListItemClickListener() {
                @Override
                public void onItemClick(int index) {

                    // 通用详情
                    Intent intent = new Intent(context, LightCommonDetailsActivity.class);
                    // Opens the common detail page with the id of the tapped row in commonList.
                    intent.putExtra("id", commonList.get(index).getId());
                    context.startActivity(intent);

                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE); // 【显示空数据提示】
            hideAllLists(); // 隐藏全部列表
        }

    }


    // 显示经营主列表缓存（按排序状态）
    public void showOperatorList() {
        // Mirrors showCommonList for operator data, with its own cache key, list, adapter and
        // detail page.
        String operatorJson = mmkv.decodeString("getLightOperatorList", "");
        if (!operatorJson.equals("") && !operatorJson.equals("[]")) {

            operatorRecyclerView.setFootViewText("","我是有底线的");
            operatorRecyclerView.setNoMore(true);

            Type tp = new TypeToken<List<ApiGetLightOperatorList.DataBean>>() {
            }.getType();
            List<ApiGetLightOperatorList.DataBean> list = gson.fromJson(operatorJson, tp);

            // Keeps the operator list hidden if another tab's list is already showing when its
            // data is repainted.
            if(workRecyclerView.getVisibility() == View.GONE && flyRecyclerView.getVisibility() == View.GONE && commonRecyclerView.getVisibility() == View.GONE) {
                operatorRecyclerView.setVisibility(View.VISIBLE);
            }else {
                operatorRecyclerView.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.GONE); // 【隐藏空数据提示】

            if (this.operatorList == null) {
                this.operatorList = new ArrayList<>();
            } else {
                this.operatorList.clear();
            }

            for (int i = 0; i < list.size(); i++) { // 距离四舍五入
                long com_dis_num = Math.round(Double.valueOf(list.get(i).getDistance()));
                list.get(i).setDistance(String.valueOf(com_dis_num));
                this.operatorList.add(list.get(i));
            }

            if (sortMode.equals(SORT_MODE_DISTANCE)) {
                Collections.sort(this.operatorList, new Comparator<ApiGetLightOperatorList.DataBean>() { // 按距离升序
                    @Override
                    public int compare(ApiGetLightOperatorList.DataBean ff, ApiGetLightOperatorList.DataBean ee) {
                        long iff = Long.valueOf(ff.getDistance());
                        long iee = Long.valueOf(ee.getDistance());
                        return (int) (iff-iee);
                    }
                });
            }

            if (this.operatorAdapter == null) {
                this.operatorAdapter = new LightOperatorListAdapter(this.operatorList, context,activity);
                this.operatorRecyclerView.setAdapter(this.operatorAdapter);
            } else {
                this.operatorAdapter.notifyDataSetChanged();
            }

            // 点击进入详情，带上id
            this.operatorAdapter.setListener(new LightOperatorListAdapter.OnOperatorClickListener() {
                @Override
                public void onItemClick(int index) {

                    // 经营主详情
                    Intent intent = new Intent(context, LightOperatorDetailsActivity.class);
                    // The id comes from operatorList, the list the operator adapter was built
                    // with.
                    intent.putExtra("id", operatorList.get(index).getId());
                    context.startActivity(intent);

                }

            });

        } else {
            emptyView.setVisibility(View.VISIBLE); // 【显示空数据提示】
            hideAllLists(); // 隐藏全部列表
        }
    }


    // 显示飞防列表缓存（按排序状态）
    public void showFlyList(String type) {
        // Fly data uses the work item type and LightWorkListAdapter, but its own cache key, list,
        // adapter and detail page, so it never shares rows with the work tab.
        String flyJson = mmkv.decodeString("getLightWorkList_fly", "");
        if (!flyJson.equals("") && !flyJson.equals("[]")) {

            flyRecyclerView.setFootViewText("","我是有底线的");
            flyRecyclerView.setNoMore(true);

            Type tp = new TypeToken<List<ApiGetLightWorkList.DataBean>>() {
            }.getType();
            List<ApiGetLightWorkList.DataBean> list = gson.fromJson(flyJson, tp);

            if(workRecyclerView.getVisibility() == View.GONE && operatorRecyclerView.getVisibility() == View.GONE && commonRecyclerView.getVisibility() == View.GONE) {
                flyRecyclerView.setVisibility(View.VISIBLE);
            }else {
                flyRecyclerView.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.GONE); // 【隐藏空数据提示】

            if (flyList == null) {
                flyList = new ArrayList<>();
            } else {
                flyList.clear();
            }

            for (int i = 0; i < list.size(); i++) { // 距离四舍五入
                long fly_dis_num = Math.round(Double.valueOf(list.get(i).getDistance()));
                list.get(i).setDistance(String.valueOf(fly_dis_num));
                flyList.add(list.get(i));
            }

            if (sortMode.equals(SORT_MODE_DISTANCE)) {
                Collections.sort(flyList, new Comparator<ApiGetLightWorkList.DataBean>() { // 按距离升序
                    @Override
                    public int compare(ApiGetLightWorkList.DataBean ff, ApiGetLightWorkList.DataBean ee) {
                        long iff = Long.valueOf(ff.getDistance());
                        long iee = Long.valueOf(ee.getDistance());
                        return (int) (iff-iee);
                    }
                });
            }
            if (this.flyAdapter == null) {
                this.flyAdapter = new LightWorkListAdapter(flyList, context,activity);
                this.flyRecyclerView.setAdapter(this.flyAdapter);
            } else {
                this.flyAdapter.notifyDataSetChanged();
            }

            this.flyAdapter.setListener(new LightWorkListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int index) {

                    // 飞防详情
                    Intent intentDetail = new Intent(context, LightFlyDetailsActivity.class);
                    // Opens the fly detail page; the work tab uses the same item type but opens
                    // the work detail page.
                    intentDetail.putExtra("id", flyList.get(index).getId());
                    context.startActivity(intentDetail);

                }

            });
        } else {
            emptyView.setVisibility(View.VISIBLE); // 【显示空数据提示】
            hideAllLists(); // 隐藏全部列表
        }
    }

    // 重置Tab样式
    public void resetTabStyles() {
        // Puts every tab back to normal weight, the unselected text color and the tab bar
        // background; the caller then highlights one.
        workTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        workTabText.setTextColor(Color.parseColor("#333333"));
        workTabText.setBackgroundResource(R.color.bg_tab_bottom);

        operatorTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        operatorTabText.setTextColor(Color.parseColor("#333333"));
        operatorTabText.setBackgroundResource(R.color.bg_tab_bottom);

        commonTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        commonTabText.setTextColor(Color.parseColor("#333333"));
        commonTabText.setBackgroundResource(R.color.bg_tab_bottom);

        flyTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        flyTabText.setTextColor(Color.parseColor("#333333"));
        flyTabText.setBackgroundResource(R.color.bg_tab_bottom);
    }

    // 隐藏全部列表
    public void hideAllLists() {
        // Used before showing a single list and whenever a cache is empty; emptyView is left
        // unchanged.
        workRecyclerView.setVisibility(View.GONE);
        flyRecyclerView.setVisibility(View.GONE);
        commonRecyclerView.setVisibility(View.GONE);
        operatorRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Created on first use in formatDistance and reused for every later distance.
     */
    public DecimalFormat distanceFormat;

    // 计算到当前位置的距离（公里，保留一位小数），未定位时返回 "-1"
    public String formatDistance(LatLng targetLatLng) {

        // Without a fix, "-1" is returned. The show methods round it to -1, which sorts before
        // every real distance.
        if (this.userLocation != null) {
            // AMapUtils gives the straight-line distance in metres. Dividing by 1000 and
            // formatting with "0.0" gives one decimal, e.g. 1234 m becomes "1.2".
            float distanceMeters = AMapUtils.calculateLineDistance(this.userLocation, targetLatLng);
            String distanceStr = String.valueOf(distanceMeters / 1000.0F);
            if (distanceStr.indexOf(".") != -1) {
                if (this.distanceFormat == null) {
                    this.distanceFormat = new DecimalFormat("0.0");
                }
                // DecimalFormat rounds half-even by default, so exact ties go to the even tenth.
                distanceStr = this.distanceFormat.format(distanceMeters / 1000.0F);
            }
            // A short distance such as 30 m becomes 0.03 km and formats as "0.0", which is
            // returned as "0".
            return distanceStr.equals("0.0") ? "0" : distanceStr;
        } else {
            return "-1";
        }
    }

    /**
     * Adapters are kept across refreshes so later shows only notify them. The sort popup sets the
     * current tab's adapter to null to force a new one.
     */
    public LightOperatorListAdapter operatorAdapter;
    public LightCommonListAdapter commonAdapter;
    public LightWorkListAdapter flyAdapter;
    public LightWorkListAdapter workAdapter;

    public void openPublish() {
        // Records a fixed value under the "WX" key just before starting the publish page.
        mmkv.encode("WX", "亮起来付费发布_列表");
        startActivity(new Intent(context, LightPublishActivity.class));
    }


    // 经营主列表
    public void loadOperatorList(String longitude, String latitude) {
        // A new Retrofit and FarmApi are built on every call. enqueue runs the request in the
        // background, and Retrofit on Android delivers callbacks on the main thread, so views are
        // touched directly.
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getLightOperatorList(longitude, latitude, operatorFilter).enqueue(new Callback<ApiGetLightOperatorList>() {
            @Override
            public void onResponse(Call<ApiGetLightOperatorList> call, Response<ApiGetLightOperatorList> response) {
                // The spinners stop before the body is checked, so a failed or non-1 response
                // still ends the pull-refresh animation.
                operatorRecyclerView.refreshComplete();
                operatorRecyclerView.loadMoreComplete();

                // Only code 1 counts as success; on any other result the list, the cache and the
                // screen keep their previous contents.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (LightListPageActivity.this.operatorList == null) {
                        LightListPageActivity.this.operatorList = new ArrayList<>();
                    }

                    // Cleared even when the new data is empty. An empty response therefore writes
                    // "[]", and showOperatorList then shows the empty view.
                    LightListPageActivity.this.operatorList.clear();
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            // 添加对象并计算距离
                            LatLng objLatLng = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()).doubleValue(), Double.valueOf(response.body().getData().get(i).getLng()).doubleValue());
                            response.body().getData().get(i).setDistance(formatDistance(objLatLng));

                            LightListPageActivity.this.operatorList.add(response.body().getData().get(i));
                        }
                    }

                    // 写入缓存
                    String sf2 = gson.toJson(LightListPageActivity.this.operatorList);
                    // The cache is the hand-off: showOperatorList re-reads this JSON rather than
                    // using the list directly, and the next visit paints it before the network
                    // returns.
                    mmkv.encode("getLightOperatorList", sf2);
                    // 显示列表
                    showOperatorList();
                }

            }

            @Override
            public void onFailure(Call<ApiGetLightOperatorList> call, Throwable t) {
                operatorRecyclerView.refreshComplete();
                operatorRecyclerView.loadMoreComplete();
            }
        });
    }

    // 通用列表
    public void loadCommonList(String longitude, String latitude) {
        // Same flow as loadOperatorList, for the common list and its getLightCommonList cache key.
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getLightCommonList(longitude, latitude, commonFilter).enqueue(new Callback<ApiGetLightCommonList>() {
            @Override
            public void onResponse(Call<ApiGetLightCommonList> call, Response<ApiGetLightCommonList> response) {
                commonRecyclerView.refreshComplete();
                commonRecyclerView.loadMoreComplete();

                // Only code 1 replaces commonList and the cache; other results leave the last
                // shown data in place.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (LightListPageActivity.this.commonList == null) {
                        LightListPageActivity.this.commonList = new ArrayList<>();
                    }

                    commonList.clear();
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            // 添加对象并计算距离
                            LatLng objLatLng = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()).doubleValue(), Double.valueOf(response.body().getData().get(i).getLng()).doubleValue());
                            response.body().getData().get(i).setDistance(formatDistance(objLatLng));
                            LightListPageActivity.this.commonList.add(response.body().getData().get(i));
                        }
                    }

                    // 写入缓存
                    String sf2 = gson.toJson(LightListPageActivity.this.commonList);
                    mmkv.encode("getLightCommonList", sf2);
                    showCommonList();
                }

            }

            @Override
            public void onFailure(Call<ApiGetLightCommonList> call, Throwable t) {
                commonRecyclerView.refreshComplete();
                commonRecyclerView.loadMoreComplete();
            }
        });
    }

    // 作业/飞防列表：type 为 "1" 作业，"2" 飞防
    public void loadWorkList(String longitude, String latitude, String type) {
        // type selects both the server category and the filter that is sent: "1" sends workFilter,
        // and any other value sends flyFilter.
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getLightWorkList(longitude, latitude, type, type.equals("1") ? workFilter : flyFilter).enqueue(new Callback<ApiGetLightWorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightWorkList> call, Response<ApiGetLightWorkList> response) {
                // Any type other than "1" stops the fly list's spinners.
                if(type.equals("1")) {
                    workRecyclerView.refreshComplete();
                    workRecyclerView.loadMoreComplete();
                }else {
                    flyRecyclerView.refreshComplete();
                    flyRecyclerView.loadMoreComplete();
                }

                // A successful response for a type other than "1" or "2" stops the spinners but
                // changes no list.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (type.equals("1")) {
                        if (LightListPageActivity.this.workList == null) {
                            LightListPageActivity.this.workList = new ArrayList<>();
                        }

                        workList.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                // 添加对象并计算距离
                                LatLng objLatLng = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()).doubleValue(), Double.valueOf(response.body().getData().get(i).getLng()).doubleValue());
                                response.body().getData().get(i).setDistance(formatDistance(objLatLng));
                                LightListPageActivity.this.workList.add(response.body().getData().get(i));
                            }
                        }

                        // 写入缓存
                        String sf2 = gson.toJson(LightListPageActivity.this.workList);
                        // Work and fly have separate cache keys, so each tab keeps its own last
                        // result.
                        mmkv.encode("getLightWorkList_work", sf2);
                        showWorkList(type);
                    } else if (type.equals("2")) {
                        if (LightListPageActivity.this.flyList == null) {
                            LightListPageActivity.this.flyList = new ArrayList<>();
                        }

                        flyList.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                // 添加对象并计算距离
                                LatLng objLatLng = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()).doubleValue(), Double.valueOf(response.body().getData().get(i).getLng()).doubleValue());
                                response.body().getData().get(i).setDistance(formatDistance(objLatLng));
                                LightListPageActivity.this.flyList.add(response.body().getData().get(i));
                            }
                        }

                        // 写入缓存
                        String sf2 = gson.toJson(LightListPageActivity.this.flyList);
                        mmkv.encode("getLightWorkList_fly", sf2);
                        showFlyList(type);
                    }

                }

            }

            @Override
            public void onFailure(Call<ApiGetLightWorkList> call, Throwable t) {
                if(type.equals("1")) {
                    workRecyclerView.refreshComplete();
                    workRecyclerView.loadMoreComplete();
                }else {
                    flyRecyclerView.refreshComplete();
                    flyRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Root URL for every Retrofit instance built on this page.
     */
    public String baseUrl = "https://service.example";

    // 请求中国地区数据并写入缓存
    public void loadChinaAreas() {
        // Called only when the getChinaArea cache is empty. A failed request leaves it empty, so
        // the next onCreate tries again.
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);

        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetChinaArea> call = farmApi.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // A new list replaces any earlier one before it is cached.
                    chinaAreaList = new ArrayList<>();

                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreaList.add(response.body().getData().get(i));
                    }

                    String listStr = gson.toJson(chinaAreaList);
                    mmkv.encode("getChinaArea", listStr);
                }
            }

            // Nothing is shown on failure, and chinaAreaList keeps its previous value.
            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });
    }

    // 返回键回到首页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home menu with the current tab and finishes
        // this page instead of returning to the previous activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            intent.putExtra("int_style_map", mapStyle);
            startActivity(intent);
            finish();
            return true;
        }
        // All other keys keep the default activity handling.
        return super.onKeyDown(keyCode, event);
    }


    public SlsLogger eventLogger;
    /**
     * Sends one event in category "LIGHT_EVENT" with the registration id, user id and channel from
     * MMKV. Their defaults are "0", "0" and "normal".
     */
    public void logEvent(String event) {
        String userId = this.mmkv.decodeString("user_id", "0");

        // The logger is created and initialised once per activity. An init failure is only
        // printed, and the same logger is still used for sending.
        if (this.eventLogger == null) {
            this.eventLogger = new SlsLogger();

            try {
                this.eventLogger.init(this.context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String cha = mmkv.decodeString("channel_name","normal");
        String regid = mmkv.decodeString("registrationId_not","0");

        this.eventLogger.sendEvent(regid, userId, "LIGHT_EVENT", event,cha);
    }

    public void getPopupWindow(View v) {
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
        View popupView = inflater.inflate(R.layout.sort_order, null);
        // -2 is WRAP_CONTENT for both width and height, so the popup sizes itself to the
        // sort_order layout.
        PopupWindow popupWindow = new PopupWindow(popupView, -2, -2);
        // A focusable popup receives key events, so back dismisses it rather than reaching
        // onKeyDown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        ImageView defaultImage = (ImageView)popupView.findViewById(R.id.sort_data);
        TextView defaultText = (TextView)popupView.findViewById(R.id.detail_data);
        ImageView distanceImage = (ImageView)popupView.findViewById(R.id.sort_distance);
        TextView distanceText = (TextView)popupView.findViewById(R.id.detail_distance);
        RelativeLayout defaultLayout = (RelativeLayout)popupView.findViewById(R.id.sort_distance_data);
        RelativeLayout distanceLayout = (RelativeLayout)popupView.findViewById(R.id.sort_distance_layout);
        defaultText.setText("默认");
        distanceText.setText("距离");
        // The option matching sortMode gets the highlight color and the sort_order_gray icon; the
        // other option gets the plain ones.
        if (this.sortMode.equals("1")) {
            defaultImage.setImageResource(R.drawable.sort_order_gray);
            defaultText.setTextColor(Color.parseColor("#FFFF7C54"));
            distanceImage.setImageResource(R.drawable.sort_order_normal);
            distanceText.setTextColor(Color.parseColor("#FF999999"));
        } else if (this.sortMode.equals("2")) {
            defaultImage.setImageResource(R.drawable.sort_order_normal);
            defaultText.setTextColor(Color.parseColor("#FF999999"));
            distanceImage.setImageResource(R.drawable.sort_order_gray);
            distanceText.setTextColor(Color.parseColor("#FFFF7C54"));
        }

        defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortMode = "1";

                sortLabel.setText("排序");
                // Dropping the current tab's adapter makes the next show build and attach a new
                // one instead of only notifying the old one.
                if (mapStyle == 0 || mapStyle == 1) {
                    workAdapter = null;
                } else if(mapStyle == 2) {
                    operatorAdapter = null;
                } else if(mapStyle == 3){
                    commonAdapter = null;
                }else if(mapStyle == 4){
                    flyAdapter = null;
                }
                // refreshTabs repaints from cache with the new sortMode and also re-requests the
                // tab's data; its callback sorts the fresh list again.
                refreshTabs(); // 列表刷新（默认排序）

                popupWindow.dismiss();
            }
        });

        // Same steps as the default option, but sets sortMode "2". For example, cached distances
        // 3, -1, 1 are then shown as -1, 1, 3.
        distanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortMode = "2";

                sortLabel.setText("距离");
                if (mapStyle == 0 || mapStyle == 1) {
                    workAdapter = null;
                } else if(mapStyle == 2) {
                    operatorAdapter = null;
                } else if(mapStyle == 3){
                    commonAdapter = null;
                }else if(mapStyle == 4){
                    flyAdapter = null;
                }
                refreshTabs(); // 列表刷新（距离排序）

                popupWindow.dismiss();

            }
        });

        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // Drops the popup below the sort button, shifted 40 pixels up so it overlaps the button's
        // lower edge.
        popupWindow.showAsDropDown(v, 0, -40);
    }

}
