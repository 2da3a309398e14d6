/*
 * Drives a map screen that shows either job postings or machine operators as markers on an AMap
 * view, with popups that filter by area, type, category and sort order. onCreate loads the region
 * tree and the category config from the MMKV cache, or fetches and caches them, reads the starting
 * tab and operator filters from the Intent, builds the map and asks for a one-shot location fix.
 * The location result triggers getWorkList and getOperatorList. A successful response refills
 * workList or operatorList with items that have coordinates and calls drawMarkers, which draws
 * only the list matching listType and fits the camera around it. Tapping a marker turns its
 * position in markerPoints, which runs parallel to the drawn list, back into an item and shows a
 * work or operator card. Each filter popup writes shared filter fields and queries again, and the
 * satellite/map mode is kept in MMKV and applied by updateMapLayer.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.Light.LightPublishActivity;
import cn.welbero.liangdibao.LightV2.adapter.LightV2DiaLogTextAdapter;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiGetLightV2OperatorList;
import cn.welbero.liangdibao.util.ApiGetLightV2WorkList;
import cn.welbero.liangdibao.view.BottomView;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.BottomNavigationSetup;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.input.PhotoUtils;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 亮起来地图首页-地图模式
 *
 * 功能：
 * - 工作/机手角色切换
 * - 高德地图展示
 * - 地图筛选功能（工作/机手Tab）
 * - 底部信息卡片展示
 * - 备案信息和审图号
 * - 底部导航
 */
public class LightV2ListMapHomeActivity extends AppCompatActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    public Activity activity = this;
    public Context context = this;
    /**
     * Key-value store opened under the "measurement" id. This class reads and writes several
     * values through it: the API token, the cached region tree and category config, the last
     * stored coordinates, the map mode flag and the logging ids.
     */
    public MMKV kv;
    public Gson gson;

    // 当前视图类型：work-工作，operator-机手
    public String listType;

    // 地图筛选相关变量
    public RecyclerView workCityList, workDistrictList;  // 工作地址列表
    /**
     * Positions of the chosen province, city and district inside chinaAreaList and its nested
     * lists. Index 0 at every level is the "whole" entry that getChinaArea inserts, which is why
     * the click handlers treat position 0 as selecting everything at that level.
     */
    public int workProvinceIndex, workCityIndex, workDistrictIndex;  // 工作地址索引
    public String workCityName, workDistrictName;  // 工作地址名称
    /**
     * Region tree of provinces, each with cities, each with district names. It stays null until
     * the cache is parsed in onCreate or getChinaArea succeeds. While it is null, both address
     * popups return without showing.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreaList;  // 中国区划数据
    public PopupWindow workAreaPopup, workCategoryPopup;  // 筛选弹窗
    public TextView workAreaLabel, workTypeLabel, workCategoryLabel, workRefreshLabel;
    public RecyclerView operatorDistrictList, operatorCategorySubList, operatorCityList, workSubCategoryList;
    public PopupWindow operatorAreaPopup;
    public TextView operatorAreaLabel;
    public TextView operatorCategoryLabel;
    /**
     * Top-level category names for the operator popup. The list is rebuilt on every open with
     * "全部工种" at index 0, so name index i corresponds to categoryList index i - 1.
     * initOperatorSubCateRecycleView relies on this offset when it reads index pos + 1.
     */
    public List<String> operatorCategoryNames;  // 工种筛选列表
    /**
     * Category config. Each bean has a name and a list of sub-category values. It is loaded from
     * the "getLightV2Config" cache entry or fetched by getLightV2Config.
     */
    public List<ApiGetLightV2Config.DataBean.CategoryBean> categoryList;  // 工种分类数据
    public PopupWindow operatorCategoryPopup;
    public TextView operatorRefreshLabel;
    public ImageView workAreaArrow, workTypeArrow, workCategoryArrow, refreshArrow;
    public ImageView operatorAreaArrow, operatorCategoryArrow, operatorRefreshArrow;
    public int operatorProvinceIndex;  // 机手地址省级索引
    public int operatorCityIndex;  // 机手地址市级索引
    public String operatorCityName, operatorDistrictName;  // 机手地址名称
    public int operatorDistrictIndex;  // 机手地址区级索引
    public LinearLayout workCard, operatorCard;  // 工作卡片、机手卡片
    public ImageView workCardImage, operatorCardImage;  // 工作卡片图片、机手卡片图片
    public TextView workValue, distanceText, operatorCardName, operatorCardRefresh, categoryTag1, categoryTag2, categoryTag3;
    public TextView workCardDate, workCardTitle, workCardDesc, workCardTime, workCardAddress, workLabel, operatorCardDesc;
    public LinearLayout filterBar, workFilterLayout, operatorFilterLayout;  // 筛选条
    /**
     * Holds only items with non-empty, non-zero coordinates, in response order. Markers are drawn
     * in the same order, so a marker's position in markerPoints is also its index in this list.
     * operatorList follows the same rule.
     */
    public List<ApiGetLightV2WorkList.DataBean> workList;  // 工作列表数据
    public List<ApiGetLightV2OperatorList.DataBean> operatorList;  // 机手列表数据
    public List<String> workCategoryNames;  // 工作工种筛选列表

    // 高德地图相关
    public MapView mapView;  // 地图视图
    public AMap aMap;  // 高德地图对象
    public LatLng currentLocation;  // 当前定位坐标
    /**
     * markerPoints and markers are parallel: entry i of each comes from item i of the list drawn
     * last. Both are cleared before every redraw.
     */
    public List<LatLng> markerPoints = new ArrayList<>();  // 标记点坐标列表
    public List<Marker> markers = new ArrayList<>();  // 标记点列表
    public ConstraintLayout modeToggle;  // 地图/卫星模式切换按钮
    /**
     * Approval numbers read from the map once in initMap. updateMapLayer shows the satellite
     * number in satellite mode and the map number otherwise.
     */
    public String satelliteApprovalNumber, mapApprovalNumber;  // 卫星/地图模式审图号
    public TextView approvalText;  // 备案信息文本
    public ImageView mapModeIcon;  // 地图模式图标

    // 定位和检测相关
    public long dayMillis = 1000 * 60 * 60 * 24;  // 一天毫秒数
    public long hourMillis = 1000 * 60 * 60;  // 一小时毫秒数
    public long minuteMillis = 1000 * 60;  // 一分钟毫秒数
    public String currentLatitude, currentLongitude;  // 当前纬度、经度
    /**
     * Time in milliseconds at which the last card was filled. Each card subtracts the item's
     * refresh time from it to get the elapsed time.
     */
    public long lastRefreshTime;  // 显示卡片时的当前时间
    /**
     * Set by the marker click listener and consumed by the next map click. This way one map click
     * after a marker tap does not hide the card that tap just showed.
     */
    public boolean markerSelected = false;  // 标记是否被选中

    // 其他配置
    public String apiToken, workSortOrder = "最新刷新", workTypeFilter = "", workDistrictFilter = "";  // API令牌、刷新排序、工种类型筛选、区域筛选
    /**
     * Comma-joined province,city,district selection. It is used only to restore the highlighted
     * rows when the work area popup reopens; the string actually sent is workDistrictFilter.
     */
    public String workAreaFilter;  // 工作地址选择记录
    /**
     * A province whose name contains any of these entries is handled as single-level when
     * workDistrictFilter is built: the city name is dropped, so the filter becomes province plus
     * district.
     */
    public String[] municipalities = {"北京", "上海", "天津", "澳门", "香港", "重庆"};  // 直辖市列表
    /**
     * workCategoryName and workSubCategory hold the rows to highlight while the category popup is
     * open. workCategoryFilter is what gets sent, either "category" or "category,sub".
     * workCategorySelection always keeps "category,row" so the popup can be restored.
     */
    public String workCategoryName = "", workSubCategory = "", workCategoryFilter = "", workCategorySelection = "";  // 工种名称、子类别、工种筛选、工种选择字符串
    /**
     * operatorArea is the comma-joined area sent to the operator API, and operatorAreaHistory
     * keeps the full path for the popup and the label. These two, together with the category pair,
     * travel as Intent extras between this screen and the operator list screen.
     */
    public String operatorCategory = "", operatorArea = "", operatorPlaceFilter = "", operatorAreaHistory = "";  // 机手工种、机手地址、机手地点筛选、机手地址历史
    public String operatorSortOrder = "最新刷新", selectedCategoryLabel = "", selectedSubCategory = "";  // 机手刷新排序、选定的工种标签、子工种
    public String operatorCategoryHistory = "";  // 机手工种历史
    /**
     * Created once, on the first successful location fix, centred on that fix. Until then
     * updateMapLayer has no overlay to show or hide and only swaps the icon and the approval text.
     */
    public TileOverlay tileOverlay;  // 瓦片图层

    /**
     * The steps must run in this order. The layout is set before any findViewById. Cached data is
     * loaded before any filter can open. The tabs and filter bars are styled from the Intent's
     * type. The map is created before the location request, because the location callback draws
     * markers and moves the camera on aMap.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置底部导航当前项
        BottomView.selectedTab = 3;
        setContentView(R.layout.activity_v2_list_map_home);

        // 设置白色状态栏
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        // 初始化MMKV和Gson
        kv = MMKV.mmkvWithID("measurement");
        // A missing token decodes to the empty string, which is then passed unchanged to every
        // list query.
        apiToken = kv.decodeString("api_token", "");
        gson = new Gson();

        // 加载或获取中国区划数据
        String temp = kv.decodeString("lightv2_getChinaArea", "");
        // An empty cache entry starts an asynchronous fetch, and chinaAreaList stays null until it
        // answers. A cached entry already holds the reshaped tree with the "whole" rows, so it is
        // parsed directly.
        if (temp.equals("")) {
            getChinaArea();  // 从API获取
        } else {
            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {}.getType();
            chinaAreaList = gson.fromJson(temp, type);
        }

        // 加载或获取配置
        String tempConfig = kv.decodeString("getLightV2Config", "");
        // The category config follows the same pattern: parse the cached JSON list, or fetch it
        // and leave categoryList null until the response arrives.
        if (!tempConfig.equals("")) {
            Type configType = new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {}.getType();
            categoryList = gson.fromJson(tempConfig, configType);
        } else {
            getLightV2Config();
        }

        // 获取传递的type参数（work或operator）
        Intent intent = getIntent();
        // Concatenating with "" turns a missing extra into the text "null". In that case neither
        // the work nor the operator branch below runs, and no tab is styled as selected.
        listType = intent.getStringExtra("type") + "";

        // 初始化底部导航
        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        BottomNavigationSetup.setupNavigation(context, bottomNav, 2, R.id.navigation_ditu, R.mipmap.toptab_na_dzb);

        // 初始化视图
        filterBar = findViewById(R.id.lightv2_filter_bar);  // 筛选条
        workTab = findViewById(R.id.work_tab);  // 工作Tab
        workTab.setOnClickListener(this);
        operatorTab = findViewById(R.id.operator_tab);  // 机手Tab
        operatorTab.setOnClickListener(this);
        diZhuButton = findViewById(R.id.lightv2_dizhu_button);  // 地主按钮
        diZhuButton.setOnClickListener(this);
        TextView listViewButton = findViewById(R.id.list_view_button);
        listViewButton.setOnClickListener(this);
        ConstraintLayout zoomInButton = findViewById(R.id.zoom_in_button);  // 放大按钮
        zoomInButton.setOnClickListener(this);
        ConstraintLayout zoomOutButton = findViewById(R.id.zoom_out_button);  // 缩小按钮
        zoomOutButton.setOnClickListener(this);
        modeToggle = findViewById(R.id.mode_toggle_button);
        mapModeIcon = findViewById(R.id.map_mode_icon);  // 卫星模式图标
        modeToggle.setOnClickListener(this);
        switchToV2Button = findViewById(R.id.switch_to_list);  // 切换到列表模式
        switchToV2Button.setOnClickListener(this);
        workCard = findViewById(R.id.work_card);
        workCardImage = findViewById(R.id.work_card_image);
        workCardTitle = findViewById(R.id.work_card_title);
        workCardDate = findViewById(R.id.work_card_date);
        workCardDesc = findViewById(R.id.work_card_desc);
        workCardTime = findViewById(R.id.work_card_time);
        workLabel = findViewById(R.id.work_label);
        workValue = findViewById(R.id.work_value);
        workCardAddress = findViewById(R.id.work_card_address);
        operatorCard = findViewById(R.id.operator_card);
        operatorCardImage = findViewById(R.id.operator_card_image);
        operatorCardName = findViewById(R.id.operator_card_name);
        distanceText = findViewById(R.id.distance_text);
        operatorCardRefresh = findViewById(R.id.operator_card_refresh);
        categoryTag1 = findViewById(R.id.category_tag_1);
        categoryTag2 = findViewById(R.id.category_tag_2);
        categoryTag3 = findViewById(R.id.category_tag_more);
        operatorCardDesc = findViewById(R.id.operator_card_desc);
        ConstraintLayout currentLocationButton = findViewById(R.id.current_location_button);
        currentLocationButton.setOnClickListener(this);
        ImageView publishButton = findViewById(R.id.publish_button);
        publishButton.setOnClickListener(this);
        workFilterLayout = findViewById(R.id.work_filter_layout);
        operatorFilterLayout = findViewById(R.id.operator_filter_layout);
        RelativeLayout workAreaButton = findViewById(R.id.work_area);
        workAreaButton.setOnClickListener(this);
        RelativeLayout workTypeButton = findViewById(R.id.work_type);
        workTypeButton.setOnClickListener(this);
        RelativeLayout workCategoryButton = findViewById(R.id.work_category);
        workCategoryButton.setOnClickListener(this);
        RelativeLayout workRefreshButton = findViewById(R.id.work_refresh);
        workRefreshButton.setOnClickListener(this);
        workAreaLabel = findViewById(R.id.work_area_label);
        workAreaArrow = findViewById(R.id.work_area_arrow);
        workTypeLabel = findViewById(R.id.work_type_label);
        workTypeArrow = findViewById(R.id.work_type_arrow);
        workCategoryLabel = findViewById(R.id.work_category_label);
        workCategoryArrow = findViewById(R.id.work_category_arrow);
        workRefreshLabel = findViewById(R.id.work_refresh_label);
        refreshArrow = findViewById(R.id.work_refresh_arrow);
        LinearLayout operatorAreaLayout = findViewById(R.id.operator_area_layout);
        operatorAreaLayout.setOnClickListener(this);
        LinearLayout operatorCategoryLayout = findViewById(R.id.operator_category_layout);
        operatorCategoryLayout.setOnClickListener(this);
        LinearLayout operatorRefreshLayout = findViewById(R.id.operator_refresh_layout);
        operatorRefreshLayout.setOnClickListener(this);
        operatorAreaLabel = findViewById(R.id.operator_area_label);
        operatorAreaArrow = findViewById(R.id.operator_area_arrow);
        operatorCategoryLabel = findViewById(R.id.operator_category_label);
        operatorCategoryArrow = findViewById(R.id.operator_category_arrow);
        operatorRefreshLabel = findViewById(R.id.operator_refresh_label);
        operatorRefreshArrow = findViewById(R.id.operator_refresh_arrow);

        // 初始化标签样式
        workTab.setTextColor(Color.parseColor("#ff195ee1"));
        workTab.setBackgroundColor(Color.parseColor("#00000000"));
        workTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        operatorTab.setTextColor(Color.parseColor("#ff195ee1"));
        operatorTab.setBackgroundColor(Color.parseColor("#00000000"));
        operatorTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 根据传递的listType切换视图
        if (listType.equals("work")) {
            workFilterLayout.setVisibility(View.VISIBLE);
            operatorFilterLayout.setVisibility(View.GONE);
            workTab.setTextColor(Color.parseColor("#ffffffff"));
            workTab.setBackgroundResource(R.mipmap.back_kkkjldt);
            workTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else if (listType.equals("operator")) {
            workFilterLayout.setVisibility(View.GONE);
            operatorFilterLayout.setVisibility(View.VISIBLE);

            // These extras use the same keys the list_view_button handler sends to the operator
            // list screen. Each history string is comma-joined and its label shows the last
            // segment. For example, "河南省,郑州市,金水区" labels the area as "金水区".
            operatorSortOrder = intent.getStringExtra("operator_order");
            operatorArea = intent.getStringExtra("operator_area");
            operatorAreaHistory = intent.getStringExtra("operator_area_jilu");
            operatorCategory = intent.getStringExtra("operator_category");
            operatorCategoryHistory = intent.getStringExtra("operator_category_jilu");
            if (!operatorAreaHistory.equals("")) {
                String[] arr2 = operatorAreaHistory.split(",");
                operatorAreaLabel.setText(arr2[arr2.length - 1]);
            }
            if (!operatorCategoryHistory.equals("")) {
                String[] arr2 = operatorCategoryHistory.split(",");
                operatorCategoryLabel.setText(arr2[arr2.length - 1]);
            }
            // The sort label shows "最新刷新" for both "最近距离" and "最新刷新"; any other value is shown as
            // passed. getOperatorList sends order code 1 for both of those labels.
            if (operatorSortOrder.equals("最近距离") || operatorSortOrder.equals("最新刷新")) {
                operatorRefreshLabel.setText("最新刷新");
            } else {
                operatorRefreshLabel.setText(operatorSortOrder);
            }

            operatorTab.setTextColor(Color.parseColor("#ffffffff"));
            operatorTab.setBackgroundResource(R.mipmap.back_kkkjldt);
            operatorTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // 隐藏卡片
        hideInfoCards();

        // 初始化地图
        initMap(savedInstanceState);
        // 获取定位并设置筛选器
        getLocationAndSetFilters();

        // 上报事件日志
        reportEvent("LIST");
        // 上报Activity
        ActivityReporter.reportActivity(activity);
    }

    /**
     * One click handler for every view registered in onCreate, dispatched on view id. Each filter
     * button first resets every label and arrow of its bar to the idle style. It then highlights
     * itself and opens its popup anchored below filterBar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.light_publish_button:
                // 付费发布
                switchToReleaseActivity();
                break;
            case R.id.lightv2_dizhu_button:
                // 跳转地主页面
                listType = "other";
                Intent intent2 = new Intent(context, LightV2DiZhuActivity.class);
                intent2.putExtra("farm_group_id", "");
                intent2.putExtra("massif", "67");
                intent2.putExtra("area", "657688.0");
                intent2.putExtra("type", listType);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                finish();
                break;
            case R.id.current_location_button:
                // 定位到当前位置
                getCurrentLocation();
                break;
            case R.id.zoom_in_button: {
                // 放大地图
                if (aMap != null) {
                    // Both zoom buttons keep the current camera centre and change the zoom by
                    // exactly one level, with animation.
                    com.amap.api.maps.model.CameraPosition cameraPosition = aMap.getCameraPosition();
                    float currentZoom = cameraPosition.zoom;
                    com.amap.api.maps.model.LatLng cameraTarget = cameraPosition.target;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, currentZoom + 1));
                }
                break;
            }
            case R.id.operator_tab:
                // 切换到机手Tab
                workFilterLayout.setVisibility(View.GONE);
                operatorFilterLayout.setVisibility(View.VISIBLE);
                hideInfoCards();
                initAreaTab();
                operatorTab.setTextColor(Color.parseColor("#ffffffff"));
                operatorTab.setBackgroundResource(R.mipmap.back_kkkjldt);
                operatorTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                listType = "operator";
                drawMarkers();
                break;
            case R.id.switch_to_list:
                // 切换到列表视图
                Intent intent = new Intent(context, LightV2ListMapV2Activity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.publish_button:
                // 发布按钮
                startActivity(new Intent(context, LightV2ReleaseActivity.class));
                break;
            case R.id.work_area:
                // 工作地址筛选按钮
                initWorkFilterLayout();
                workAreaLabel.setTextColor(Color.parseColor("#ff195ee1"));
                workAreaArrow.setImageResource(R.mipmap.to_down_18x18);
                getPopupWindowWorkAddreess(filterBar);
                break;
            case R.id.work_refresh:
                // 工作刷新排序按钮
                initWorkFilterLayout();
                workRefreshLabel.setTextColor(Color.parseColor("#ff195ee1"));
                refreshArrow.setImageResource(R.mipmap.to_down_18x18);
                getPopupWindowWorkRefresh(filterBar);
                break;
            case R.id.work_type:
                // 工作类型筛选按钮
                initWorkFilterLayout();
                workTypeLabel.setTextColor(Color.parseColor("#ff195ee1"));
                workTypeArrow.setImageResource(R.mipmap.to_down_18x18);
                getPopupWindowType(filterBar);
                break;
            case R.id.work_category:
                // 工作工种筛选按钮
                initWorkFilterLayout();
                workCategoryLabel.setTextColor(Color.parseColor("#ff195ee1"));
                workCategoryArrow.setImageResource(R.mipmap.to_down_18x18);
                getPopupWindowWorkCategory1(filterBar);
                break;
            case R.id.zoom_out_button: {
                // 缩小地图
                if (aMap != null) {
                    com.amap.api.maps.model.CameraPosition cameraPosition = aMap.getCameraPosition();
                    float currentZoom = cameraPosition.zoom;
                    com.amap.api.maps.model.LatLng cameraTarget = cameraPosition.target;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, currentZoom - 1));
                }
                break;
            }
            case R.id.mode_toggle_button:
                // 切换地图/卫星模式
                boolean isSatellite = kv.decodeBool("LightV2ListMapHomeActivity_MAP", false);
                satelliteMode = isSatellite;
                if (satelliteMode) {
                    satelliteMode = false;
                    approvalText.setText(satelliteApprovalNumber);
                } else if (!satelliteMode) {
                    satelliteMode = true;
                    approvalText.setText(mapApprovalNumber);
                }
                kv.encode("LightV2ListMapHomeActivity_MAP", satelliteMode);
                // updateMapLayer reads the flag just written and sets the tile overlay visibility,
                // the icon and the approval text from it. Its text is therefore what stays on
                // screen.
                updateMapLayer();
                break;
            case R.id.work_tab:
                // 切换到工作Tab
                workFilterLayout.setVisibility(View.VISIBLE);
                operatorFilterLayout.setVisibility(View.GONE);
                hideInfoCards();
                initAreaTab();
                workTab.setTextColor(Color.parseColor("#ffffffff"));
                workTab.setBackgroundResource(R.mipmap.back_kkkjldt);
                workTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                listType = "work";
                drawMarkers();
                break;
            case R.id.list_view_button:
                // Opens the list screen that matches the current tab. For operators it passes the
                // current sort, area and category, plus their history strings, under the same keys
                // onCreate reads. Coming back through those keys restores the same filters here.
                if (listType.equals("work")) {
                    Intent intent1 = new Intent(context, LightV2WorkListHomeNewActivity.class);
                    startActivity(intent1);
                } else if (listType.equals("operator")) {
                    Intent intent1 = new Intent(context, LightV2OperatorListHomeActivity.class);
                    intent1.putExtra("type", "operator");
                    intent1.putExtra("operator_order", operatorSortOrder);
                    intent1.putExtra("operator_area", operatorArea);
                    intent1.putExtra("operator_area_jilu", operatorAreaHistory);
                    intent1.putExtra("operator_category", operatorCategory);
                    intent1.putExtra("operator_category_jilu", operatorCategoryHistory);
                    startActivity(intent1);
                }
                finish();
                break;
            case R.id.operator_area_layout:
                // 机手地址筛选按钮
                initOperatorFilterLayout();
                operatorAreaLabel.setTextColor(Color.parseColor("#ff195ee1"));
                operatorAreaArrow.setImageResource(R.mipmap.to_down_18x18);
                getPopupWindowAddreess(filterBar);
                break;
            case R.id.operator_refresh_layout:
                // 机手刷新排序按钮
                initOperatorFilterLayout();
                operatorRefreshLabel.setTextColor(Color.parseColor("#ff195ee1"));
                operatorRefreshArrow.setImageResource(R.mipmap.to_down_18x18);
                getPopupWindowRefresh(filterBar);
                break;
            case R.id.operator_category_layout:
                // 机手工种筛选按钮
                initOperatorFilterLayout();
                operatorCategoryLabel.setTextColor(Color.parseColor("#ff195ee1"));
                operatorCategoryArrow.setImageResource(R.mipmap.to_down_18x18);
                getPopupWindowCategory1(filterBar);
                break;
            default:
                break;
        }
    }

    /**
     * MapView needs the host's lifecycle events forwarded to it. onCreate is forwarded in initMap,
     * and these four overrides forward destroy, pause, resume and state saving.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key is consumed: the home menu is started and this screen finishes, instead of
        // going back to the previous screen. Other keys fall through to the default handling.
        if (keyCode == event.KEYCODE_BACK){
            Intent intent = new Intent(context , HomeMenuActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏工作卡片和机手卡片
     */
    public void hideInfoCards() {
        // Called before every list query, on tab switches, on map clicks and before a new card is
        // shown. Within a marker tap this keeps the two cards from being visible together.
        workCard.setVisibility(View.GONE);
        operatorCard.setVisibility(View.GONE);
    }

    /**
     * 根据时间差生成“多久前”的文字
     */
    private String formatElapsed(long diff) {
        // Returns the largest non-zero unit. For 90,000,000 ms: 90,000,000 / 86,400,000 = 1,
        // giving "1天前". For 5,400,000 ms there is no whole day, and 5,400,000 / 3,600,000 = 1
        // gives "1小时前". Under one minute, and for any negative difference, every quotient is at
        // most zero and the text is "刚刚".
        String refreshText;
        if (diff / dayMillis > 0) {
            refreshText = diff / dayMillis + "天前";
        } else if (diff % dayMillis / hourMillis > 0) {
            refreshText = diff % dayMillis / hourMillis + "小时前";
        } else if (diff % dayMillis % hourMillis / minuteMillis > 0) {
            refreshText = diff % dayMillis % hourMillis / minuteMillis + "分钟前";
        } else {
            refreshText = "刚刚";
        }
        return refreshText;
    }

    /**
     * 显示工作卡片信息
     * @param workBean
     */
    public void showWorkCard(ApiGetLightV2WorkList.DataBean workBean) {
        // Fills the work card from one list item. The reverse geocode started first runs
        // asynchronously and only changes the camera zoom when it returns; the card text is filled
        // right away.
        workCard.setVisibility(View.VISIBLE);
        geocodeLocation(Double.valueOf(workBean.getLat()), Double.valueOf(workBean.getLng()));
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        String address = workBean.getAddress();
        // Only one kind of separator is stripped: spaces if any are present, otherwise commas.
        // "河南省 郑州市" becomes "河南省郑州市", but a string that holds both spaces and commas keeps its
        // commas.
        if (address.contains(" ")) {
            address = address.replace(" ", "");
        } else if (address.contains(",")) {
            address = address.replace(",", "");
        }
        workCardAddress.setText(address);
        String type = workBean.getType();
        // The label and value depend on the posting type: days of work for 机手 and 普工, area in mu
        // for 农机. For any other type, both views keep the text from the previous card.
        if (type.equals("机手") || type.equals("普工")) {
            workLabel.setText("用工时间");
            workValue.setText(workBean.getWorktime() + "天");
        } else if (type.equals("农机")) {
            workLabel.setText("作业面积");
            workValue.setText(workBean.getArea_num() + "亩");
        }
        workCardTime.setText(workBean.getNeedtime());
        workCardDesc.setText(workBean.getDesc());
        String category = workBean.getCategory();
        // Double spaces in the category become commas, so "A  B" appears as "A,B" in the title,
        // followed by the posting type in brackets.
        String categoryText = category.contains("  ") ? category.replace("  ", ",") : category;
        workCardTitle.setText(categoryText + "（招" + workBean.getType() + "）");
        // The image field is a relative path, appended to a fixed base URL.
        PhotoUtils.loadImage(context, workCardImage, "https://farm-api.example/" + workBean.getImage());
        workCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LightV2WorkInfoActivity.class);
                intent.putExtra("id", workBean.getId());
                intent.putExtra("is_me", "");
                startActivity(intent);
            }
        });
        // The refresh time is converted by MeasureUtils.dateToMillis with the pattern yyyy-MM-dd
        // HH:mm:ss and subtracted from now. The difference in milliseconds goes to formatElapsed.
        long refreshTime = Long.valueOf(MeasureUtils.dateToMillis(workBean.getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));
        lastRefreshTime = date.getTime();
        long diff = lastRefreshTime - refreshTime;
        workCardDate.setText(formatElapsed(diff));
    }

    /**
     * 显示机手卡片信息
     * @param entity
     */
    public void showOperatorCard(ApiGetLightV2OperatorList.DataBean entity) {
        // Fills the operator card. Like the work card, it first starts a reverse geocode that
        // changes the zoom later. It then computes the distance, up to two category tags and the
        // area-and-refresh line.
        operatorCard.setVisibility(View.VISIBLE);
        geocodeLocation(Double.valueOf(entity.getLat()), Double.valueOf(entity.getLng()));
        // Distance is measured from the last location stored by the location callback. Before any
        // accurate fix has been stored, the "0" defaults show 无 instead of a distance.
        String currentLat = kv.decodeString("current_lat", "0");
        String currentLng = kv.decodeString("current_lng", "0");
        LatLng current = new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLng));
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        if (currentLat.equals("0") || currentLng.equals("0")) {
            distanceText.setText("无");
        } else if (!entity.getLat().equals("") && !entity.getLng().equals("")) {
            // AMapUtils.calculateLineDistance returns metres as a float, and dividing by 1000
            // gives kilometres. Passing the float's text through BigDecimal and toPlainString
            // keeps small values out of exponent form: "1.0E-4" becomes "0.00010".
            String distance = new BigDecimal(String.valueOf(AMapUtils.calculateLineDistance(current,
                    new LatLng(Double.valueOf(entity.getLat()), Double.valueOf(entity.getLng()))) / 1000.0F)).toPlainString();
            // 距离保留两位小数
            if (distance.contains(".")) {
                // Digits after the point are cut, not rounded, to at most two. "12.3456" becomes
                // "12.34", while "3.5" stays "3.5".
                String[] parts = distance.split("\\.");
                if (parts[1].length() > 2) {
                    parts[1] = parts[1].substring(0, 2);
                }
                distance = parts[0] + "." + parts[1];
            }
            distanceText.setText(distance + "公里");
        }
        PhotoUtils.loadImage(context, operatorCardImage, "https://farm-api.example/" + entity.getImage());
        operatorCardName.setText(entity.getName());
        operatorCardDesc.setText(entity.getDesc());
        // All three tag views are hidden first because the card is reused between markers. The
        // first two categories fill tags one and two. A third or later entry only makes the third
        // tag visible and keeps its layout text.
        categoryTag1.setVisibility(View.GONE);
        categoryTag2.setVisibility(View.GONE);
        categoryTag3.setVisibility(View.GONE);
        for (int i = 0; i < entity.getCategory().size(); i++) {
            if (i == 0) {
                categoryTag1.setVisibility(View.VISIBLE);
                categoryTag1.setText(entity.getCategory().get(i));
            } else if (i == 1) {
                categoryTag2.setVisibility(View.VISIBLE);
                categoryTag2.setText(entity.getCategory().get(i));
            } else {
                categoryTag3.setVisibility(View.VISIBLE);
            }
        }
        operatorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LightV2OperatorInfoActivity.class);
                intent.putExtra("id", entity.getId());
                intent.putExtra("is_me", "");
                startActivity(intent);
            }
        });
        long refreshTime = Long.valueOf(MeasureUtils.dateToMillis(entity.getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));
        lastRefreshTime = date.getTime();
        long diff = lastRefreshTime - refreshTime;
        String refreshText = formatElapsed(diff);
        // Only the first area entry is shown. The part before its first comma is split on double
        // spaces and the first two pieces are joined. "山东省  济南市,..." gives "山东省济南市·3天前刷新", and a
        // part without double spaces is shown whole.
        String area = entity.getArea().get(0);
        String[] parts = area.split(",");
        String[] names = parts[0].split("  ");
        if (parts.length == 0) {
            operatorCardRefresh.setText(area + "·" + refreshText + "刷新");
        } else if (names.length >= 2) {
            operatorCardRefresh.setText(names[0] + names[1] + "·" + refreshText + "刷新");
        } else {
            operatorCardRefresh.setText(names[0] + "·" + refreshText + "刷新");
        }
    }

    /**
     * 绘制标记点
     */
    public void drawMarkers() {
        // Draws only the list that matches the current tab. A list that is still null because its
        // request has not returned draws nothing and leaves the existing markers in place.
        if (listType.equals("work") && workList != null) {
            drawWorkMarkers(workList);  // 绘制工作标记
            return;
        }
        if (listType.equals("operator") && operatorList != null) {
            drawDevMarkers(operatorList);  // 绘制机手标记
        }
    }

    /**
     * 绘制机手标记点
     * @param list 机手列表
     */
    public final void drawDevMarkers(List<ApiGetLightV2OperatorList.DataBean> list) {
        // Clears the previous points and markers, then adds one marker per operator in list order.
        // Marker i, markerPoints entry i and list item i therefore refer to the same operator.
        // Afterwards the camera fits all points and the layer mode is applied again.
        markerPoints.clear();
        removeMarkers();

        // 遍历每个机手
        for (int i = 0; i < list.size(); i++) {
            // 创建自定义标记视图
            View custom_marker = LayoutInflater.from(context).inflate(R.layout.marker_view, null, false);
            TextView tv = (TextView) custom_marker.findViewById(R.id.customCalloutText);
            tv.setBackgroundResource(R.mipmap.red_img_bg_work);
            tv.setTextColor(Color.parseColor("#61d16e"));
            String name = list.get(i).getSname();
            tv.setText(name);
            String strLat = list.get(i).getLat();
            String strLng = list.get(i).getLng();
            // Missing coordinates fall back to 0, so Double.valueOf never receives null or an
            // empty string. The lists built by getOperatorList and getWorkList have already
            // dropped such items.
            if (strLat == null || strLat.equals("")) {
                strLat = "0";
            }
            if (strLng == null || strLng.equals("")) {
                strLng = "0";
            }
            LatLng point = new LatLng(Double.valueOf(strLat), Double.valueOf(strLng));

            // 添加标记到地图
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(point)
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromView(custom_marker))
                    .zIndex(30));
            // Clickable, so the map delivers taps to markerClickListener, which turns a tap back
            // into a list index.
            marker.setClickable(true);

            markers.add(marker);
            markerPoints.add(point);
        }

        // 调整地图视野以显示所有标记
        fitBoundsToMarkers();
        updateMapLayer();
    }

    /**
     * 绘制工作标记点
     * @param list 工作列表
     */
    public final void drawWorkMarkers(List<ApiGetLightV2WorkList.DataBean> list) {
        // Uses the same drawing steps as drawDevMarkers, applied to work items. The index
        // alignment between markers, markerPoints and workList holds in the same way.
        markerPoints.clear();
        removeMarkers();

        // 遍历每个工作
        for (int i = 0; i < list.size(); i++) {
            // 创建自定义标记视图
            View custom_marker = LayoutInflater.from(context).inflate(R.layout.marker_view, null, false);
            TextView tv = (TextView) custom_marker.findViewById(R.id.customCalloutText);
            tv.setBackgroundResource(R.mipmap.red_img_bg_work);
            tv.setTextColor(Color.parseColor("#61d16e"));
            String name = list.get(i).getSname();
            tv.setText(name);
            String strLat = list.get(i).getLat();
            String strLng = list.get(i).getLng();
            if (strLat == null || strLat.equals("")) {
                strLat = "0";
            }
            if (strLng == null || strLng.equals("")) {
                strLng = "0";
            }
            LatLng point = new LatLng(Double.valueOf(strLat), Double.valueOf(strLng));

            // 添加标记到地图
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(point)
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromView(custom_marker))
                    .zIndex(30));
            marker.setClickable(true);

            markers.add(marker);
            markerPoints.add(point);
        }

        // 调整地图视野以显示所有标记
        fitBoundsToMarkers();
        updateMapLayer();
    }

    /**
     * 调整地图视野以显示所有标记
     */
    public final void fitBoundsToMarkers() {
        // With no points, the camera does not move. Otherwise it animates to the smallest box that
        // contains every point, with 100 pixels of padding; a single point gives a box of zero
        // size around that point.
        if (markerPoints == null || markerPoints.size() <= 0) {
            return;
        }
        com.amap.api.maps.model.LatLngBounds.Builder builder = com.amap.api.maps.model.LatLngBounds.builder();
        for (int i = 0; i < markerPoints.size(); i++) {
            builder.include(markerPoints.get(i));
        }
        com.amap.api.maps.model.LatLngBounds bounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    /**
     * 移除所有标记点
     */
    public void removeMarkers() {
        // Each marker is removed from the map before it is dropped from the list, because clearing
        // the list alone would leave markers on screen. The drawing methods clear markerPoints
        // separately.
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            marker.remove();
        }
        markers.clear();
    }

    // 标签页参数
    public TextView workTab, operatorTab, diZhuButton;
    public TextView switchToV2Button;

    /**
     * 初始化地图
     * @param savedInstanceState 保存的实例状态
     */
    public void initMap(Bundle savedInstanceState) {
        // 更新地图隐私政策
        MapsInitializer.updatePrivacyShow(context, true, true);
        // The AMap SDK needs the privacy-show and privacy-agree calls before a MapView, location
        // client or geocode search is created. The same pair is repeated before each of those
        // below.
        MapsInitializer.updatePrivacyAgree(context, true);

        // 获取MapView
        mapView = (MapView) findViewById(R.id.lightv2_map_view);
        // The saved state is forwarded so the map can restore itself. aMap and the approval
        // numbers are read only after this call.
        mapView.onCreate(savedInstanceState);

        // 获取高德地图对象
        aMap = mapView.getMap();
        approvalText = findViewById(R.id.textView);  // 备案文本
        // Both approval numbers are read once here. updateMapLayer and the mode toggle only change
        // which of them approvalText shows.
        satelliteApprovalNumber = aMap.getSatelliteImageApprovalNumber();  // 卫星模式审图号
        mapApprovalNumber = aMap.getMapContentApprovalNumber();  // 地图模式审图号

        // 设置地图UI
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);  // 不显示指南针
        uiSettings.setRotateGesturesEnabled(false);  // 禁用旋转手势
        uiSettings.setTiltGesturesEnabled(false);  // 禁用倾斜手势
        uiSettings.setMyLocationButtonEnabled(false);  // 不显示我的位置按钮
        // The built-in location dot is shown, while the SDK's own location button, compass,
        // rotation and tilt gestures are switched off. The current-location button handles
        // recentring. A stroke and fill with alpha 0 hide the accuracy circle.
        aMap.setMyLocationEnabled(true);  // 启用我的位置

        // 设置定位图层样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));  // 透明边框
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));  // 透明填充
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);  // 不显示缩放按钮

        // 设置标记和地图点击监听器
        aMap.setOnMarkerClickListener(markerClickListener);
        // The two listeners coordinate through markerSelected: the marker listener sets it and the
        // map listener clears it.
        aMap.setOnMapClickListener(mapClickListener);
    }

    /**
     * 地图点击监听器
     */
    public AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        // A map tap hides the cards unless a marker tap set markerSelected just before. The flag
        // is cleared either way, so the next plain map tap does hide the cards.
        @Override
        public void onMapClick(com.amap.api.maps.model.LatLng latLng) {
            if (!markerSelected) {
                hideInfoCards();  // 隐藏信息卡片
            }
            markerSelected = false;
        }
    };

    /**
     * 标记点击监听器
     */
    public AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        // Turns a tapped marker back into a list item by its position, zooms to it and shows the
        // card for the current tab.
        @Override
        public boolean onMarkerClick(Marker marker) {
            hideInfoCards();  // 隐藏之前的卡片
            markerSelected = true;  // 标记已选中
            com.amap.api.maps.model.LatLng markerLatLng = marker.getPosition();

            // 查找对应的标记索引
            int index = 0;
            // Coordinates are compared as text prefixes of the stored points, and the first match
            // wins. With a stored latitude of 30.123456 and a marker latitude of 30.123456, both
            // tests pass. When nothing matches, index stays 0 and the first item's card is shown.
            for (int i = 0; i < markerPoints.size(); i++) {
                boolean isLatEqual = String.valueOf(markerPoints.get(i).latitude).startsWith(String.valueOf(markerLatLng.latitude));
                boolean isLngEqual = String.valueOf(markerPoints.get(i).longitude).startsWith(String.valueOf(markerLatLng.longitude));

                if (isLatEqual && isLngEqual) {
                    index = i;
                    break;
                }
            }

            // 缩放到标记位置
            com.amap.api.maps.model.LatLngBounds.Builder builder = com.amap.api.maps.model.LatLngBounds.builder();
            // Bounds built from the single marker position, animated with 100 pixels of padding,
            // centre the camera on the marker.
            builder.include(markerLatLng);
            com.amap.api.maps.model.LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

            // 根据类型显示对应卡片
            if (listType.equals("work") && workList != null) {
                // listType decides which list the index is read from. The null checks skip the
                // card while that list has not loaded.
                showWorkCard(workList.get(index));
            } else if (listType.equals("operator") && operatorList != null) {
                showOperatorCard(operatorList.get(index));
            }
            // Returning false does not consume the event, so the map's default marker handling
            // still runs after this listener.
            return false;
        }
    };

    /**
     * 设置地图图层（处理地图模式和卫星模式切换）
     */
    public void updateMapLayer() {
        // Reads the stored mode instead of relying on the field, so callers only need to write
        // MMKV before calling. It runs after every marker redraw, after the first location result
        // and from the mode toggle.
        satelliteMode = kv.decodeBool("LightV2ListMapHomeActivity_MAP", false);
        if (satelliteMode) {
            // 卫星模式
            if (tileOverlay != null) {
                tileOverlay.setVisible(true);  // 显示卫星瓦片图层
            }
            mapModeIcon.setImageResource(R.mipmap.icon_yizhuadian);
            approvalText.setText(satelliteApprovalNumber);
        } else {
            // 地图模式
            if (tileOverlay != null) {
                tileOverlay.setVisible(false);  // 隐藏卫星瓦片图层
            }
            mapModeIcon.setImageResource(R.mipmap.icon_yizhuadian_no);
            approvalText.setText(mapApprovalNumber);
        }
    }

    /**
     * Copy of the stored mode flag. updateMapLayer overwrites it from MMKV every time it runs.
     */
    public boolean satelliteMode = false;  // 是否为卫星模式

    /**
     * 重置工作/机手标签样式
     */
    public void initAreaTab() {
        // Puts both tabs into the unselected style; the caller then restyles the chosen tab.
        workTab.setTextColor(Color.parseColor("#ff195ee1"));
        workTab.setBackgroundColor(Color.parseColor("#00000000"));
        workTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        operatorTab.setTextColor(Color.parseColor("#ff195ee1"));
        operatorTab.setBackgroundColor(Color.parseColor("#00000000"));
        operatorTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 发布事件日志
     * @param event 事件名称
     */
    public void reportEvent(String event) {
        // Missing ids default to "0" and the channel defaults to "normal". The logger is created
        // on first use. If producer setup throws, the exception is printed and sending is still
        // attempted.
        String userId = kv.decodeString("user_id", "0");
        if (eventLogger == null) {
            eventLogger = new SlsLogger();
            try {
                eventLogger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        // 获取渠道值
        String channelValue = kv.decodeString("channel_name", "normal");
        // 获取推送注册ID
        String registra = kv.decodeString("registrationId_not", "0");
        // Every event is sent under the fixed category "LIGHT_EVENT" with the given event name;
        // onCreate sends "LIST".
        eventLogger.sendMethodLog(registra, userId, "LIGHT_EVENT", event, channelValue);
    }

    public SlsLogger eventLogger;  // SLS日志记录器

    /**
     * 获取定位并设置筛选器
     */
    public final void getLocationAndSetFilters() {
        // Startup location: asks for one high-accuracy fix and loads both lists whatever the
        // outcome. The work and operator requests start while the camera moves to the fix. Each
        // response later redraws the markers and refits the camera, so the final view depends on
        // which one finishes last.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            AMapLocationClient mLocationClient = new AMapLocationClient(context);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // On any error code both lists are still fetched, the client is released and
                    // the layer mode is applied. No coordinates are stored and no tile overlay is
                    // created.
                    if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        getWorkList();  // 获取工作列表
                        getOperatorList();  // 获取机手列表
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                        updateMapLayer();
                        return;
                    }
                    com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(location.getLatitude(), location.getLongitude());
                    currentLatitude = String.valueOf(location.getLatitude());
                    currentLongitude = String.valueOf(location.getLongitude());

                    // Only fixes with positive accuracy are saved for the distance shown on
                    // operator cards. The two fields above are set for every successful fix.
                    if (location.getAccuracy() > 0) {
                        kv.encode("current_lat", String.valueOf(location.getLatitude()));
                        kv.encode("current_lng", String.valueOf(location.getLongitude()));
                    }

                    currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

                    com.amap.api.maps.model.LatLngBounds.Builder builder = com.amap.api.maps.model.LatLngBounds.builder();
                    builder.include(latLng);
                    com.amap.api.maps.model.LatLngBounds bounds = builder.build();
                    getWorkList();  // 获取工作列表
                    getOperatorList();  // 获取机手列表
                    // The overlay is created only once per activity, centred on the first
                    // successful fix; later fixes reuse it.
                    if (tileOverlay == null) {
                        tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, new Double(currentLatitude), new Double(currentLongitude));
                    }

                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float currentZoom = cameraPosition.zoom;
                    com.amap.api.maps.model.LatLng cameraTarget = cameraPosition.target;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

                    // The client is stopped and destroyed after its single result.
                    if (mLocationClient != null) {
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                    }

                    updateMapLayer();
                }
            });

            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Only one result is requested, and the listener releases the client once it arrives.
            mLocationOption.setOnceLocation(true);

            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前定位并移动地图
     */
    public final void getCurrentLocation() {
        // Handler for the current-location button. A fresh one-shot client recentres the camera on
        // success. It neither reloads the lists nor stores coordinates.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            AMapLocationClient mLocationClient = new AMapLocationClient(context);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // Every successful fix clears the "add_plot_pointlist" MMKV entry before
                        // the camera is recentred.
                        kv.encode("add_plot_pointlist", "");
                        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(location.getLatitude(), location.getLongitude());
                        com.amap.api.maps.model.LatLngBounds.Builder builder = com.amap.api.maps.model.LatLngBounds.builder();
                        builder.include(latLng);
                        com.amap.api.maps.model.LatLngBounds bounds = builder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        if (mLocationClient != null) {
                            mLocationClient.stopLocation();
                            mLocationClient.onDestroy();
                        }
                    } else {
                        // 定位失败时移动到默认位置
                        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(39.918058, 116.397026);
                        // On a failed fix the camera jumps without animation to a fixed point at
                        // zoom 16. The client is released on this path too.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                    }
                }
            });

            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);

            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对坐标发起逆地理编码，完成后调整地图缩放
     * @param latitude 纬度
     * @param longitude 经度
     */
    public void geocodeLocation(double latitude, double longitude) {
        // Starts an asynchronous reverse geocode of the given point. Both callbacks of the
        // anonymous listener only set the zoom to 100, whatever the result or code. The listener
        // is attached after the query is sent, and an AMapException from creating the search is
        // printed.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(context);
            // 200 is the search radius in metres, and "autonavi" names the coordinate system of
            // the point.
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200.0F, "autonavi"));
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(100.0F));
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(100.0F));
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Centres the camera on the first geocoded address. changeLatLng moves only the target, so
        // the zoom stays as it is.
        GeocodeAddress address = result.getGeocodeAddressList().get(0);
        LatLonPoint latLonPoint = address.getLatLonPoint();
        double latitude = latLonPoint.getLatitude();
        double longitude = latLonPoint.getLongitude();
        CameraUpdate mCameraUpdate2 = CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude));
        aMap.moveCamera(mCameraUpdate2);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    /**
     * 切换到发布页面
     */
    public void switchToReleaseActivity() {
        // Stores a source tag under "WX" before opening the paid publish screen.
        kv.encode("WX", "亮起来付费发布_地图");
        startActivity(new Intent(context, LightPublishActivity.class));
    }

    /**
     * 查询地图机手数据
     */
    public void getOperatorList() {
        // Reloads the operators with the current filters. Any card on screen is hidden first
        // because the list it was built from is about to be replaced.
        hideInfoCards();
        Retrofit tempRetrofit = RetrofitFactory.createRetrofit("https://farm-api.example" , true);
        FarmApi ApiService = tempRetrofit.create(FarmApi.class);

        // 排序：1-最新刷新 2-最新发布
        String operator_order = "1";
        // Sort label to API code: "最新发布" sends 2, and every other label, including "最近距离", sends
        // 1.
        if (operatorSortOrder.equals("最新刷新")) {
            operator_order = "1";
        } else if (operatorSortOrder.equals("最新发布")) {
            operator_order = "2";
        }
        retrofit2.Call<ApiGetLightV2OperatorList> call = ApiService.getLightV2MapOperatorList(apiToken , operatorCategory , operatorArea , operatorPlaceFilter ,operator_order);
        call.enqueue(new Callback<ApiGetLightV2OperatorList>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetLightV2OperatorList> call , Response<ApiGetLightV2OperatorList> response) {
                // A response without a body, a code other than 1 and a network failure all leave
                // operatorList and the markers as they were.
                if (response.body() == null) {
                    return;
                }
                int code = response.body().getCode();//获取返回码
                if (code == 1) {
                    // The existing list object is cleared and refilled, not replaced.
                    if (operatorList == null) {
                        operatorList = new ArrayList<>();
                    } else {
                        operatorList.clear();
                    }
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        String lng = response.body().getData().get(i).getLng();
                        String lat = response.body().getData().get(i).getLat();
                        // Items without coordinates, or with a latitude or longitude of exactly 0,
                        // are dropped. Every kept item can then be drawn and found again by marker
                        // position.
                        if (lng != null && !lng.equals("") && lat != null && !lat.equals("")) {
                            Double latValue = Double.valueOf(lat);
                            Double lngValue = Double.valueOf(lng);
                            if (latValue.doubleValue() != 0 && lngValue.doubleValue() != 0) {
                                //包含有地址的对象
                                operatorList.add(response.body().getData().get(i));
                            }
                        }
                    }
                    // drawMarkers redraws only while operators are the current tab. Otherwise the
                    // data waits until the operator tab is chosen.
                    drawMarkers();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiGetLightV2OperatorList> call , Throwable t) {

            }
        });
    }

    /**
     * 查询地图工作数据
     */
    public void getWorkList() {
        hideInfoCards();
        Retrofit tempRetrofit = RetrofitFactory.createRetrofit("https://farm-api.example" , false);
        FarmApi ApiService = tempRetrofit.create(FarmApi.class);
        // 排序：1-最新刷新 2-最新发布
        String work_order = "";
        // The work sort mapping differs from the operator one: "最新刷新" or an empty value sends 1,
        // "最新发布" sends 2, and anything else sends an empty order.
        if (workSortOrder.equals("最新刷新") || workSortOrder.equals("")) {
            work_order = "1";
        } else if (workSortOrder.equals("最新发布")) {
            work_order = "2";
        } else {
            work_order = "";
        }
        // After the token, the filters are sent as category, type and area in that order, with an
        // empty fifth argument before the order code.
        retrofit2.Call<ApiGetLightV2WorkList> call = ApiService.getLightV2MapWorkList(apiToken , workCategoryFilter , workTypeFilter , workDistrictFilter , "",work_order);
        call.enqueue(new Callback<ApiGetLightV2WorkList>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetLightV2WorkList> call , Response<ApiGetLightV2WorkList> response) {
                if (response.body() == null) {
                    return;
                }
                int code = response.body().getCode();//获取返回码
                if (code == 1) {
                    if (workList == null) {
                        workList = new ArrayList<>();
                    } else {
                        workList.clear();
                    }
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        String lng = response.body().getData().get(i).getLng();
                        String lat = response.body().getData().get(i).getLat();
                        if (lng != null && !lng.equals("") && lat != null && !lat.equals("")) {
                            Double latValue = Double.valueOf(lat);
                            Double lngValue = Double.valueOf(lng);
                            if (latValue.doubleValue() != 0 && lngValue.doubleValue() != 0) {
                                //包含有地址的对象
                                workList.add(response.body().getData().get(i));
                            }
                        }
                    }
                    drawMarkers();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiGetLightV2WorkList> call , Throwable t) {

            }
        });
    }

    /**
     * 初始化工作筛选布局
     */
    public void initWorkFilterLayout() {
        // Sets the idle style on every work filter label and arrow. Each work filter click calls
        // this before highlighting its own button.
        workAreaLabel.setTextColor(Color.parseColor("#ff666666"));
        workAreaArrow.setImageResource(R.mipmap.to_right_18x18);
        workTypeLabel.setTextColor(Color.parseColor("#ff666666"));
        workTypeArrow.setImageResource(R.mipmap.to_right_18x18);
        workCategoryLabel.setTextColor(Color.parseColor("#ff666666"));
        workCategoryArrow.setImageResource(R.mipmap.to_right_18x18);
        workRefreshLabel.setTextColor(Color.parseColor("#ff666666"));
        refreshArrow.setImageResource(R.mipmap.to_right_18x18);
    }

    /**
     * 初始化机手筛选布局
     */
    public void initOperatorFilterLayout() {
        // Sets the idle style on the operator filter bar, used the same way by the operator filter
        // clicks.
        operatorAreaLabel.setTextColor(Color.parseColor("#ff666666"));
        operatorAreaArrow.setImageResource(R.mipmap.to_right_18x18);
        operatorCategoryLabel.setTextColor(Color.parseColor("#ff666666"));
        operatorCategoryArrow.setImageResource(R.mipmap.to_right_18x18);
        operatorRefreshLabel.setTextColor(Color.parseColor("#ff666666"));
        operatorRefreshArrow.setImageResource(R.mipmap.to_right_18x18);
    }

    /**
     * 获取地址选择弹窗（机手地址）
     * @param v
     */
    public void getPopupWindowAddreess(View v) {
        // Operator area picker with three columns: province, city and district. It rebuilds the
        // columns from operatorAreaHistory, then shows the province column. Choosing a row at any
        // level either applies a "whole" filter or opens the next column.
        if (chinaAreaList == null) {
            return;
        }
        View layoutView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_select_address, null);
        operatorAreaPopup = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        operatorAreaPopup.setFocusable(true);
        operatorAreaPopup.setOutsideTouchable(false);
        //省份
        RecyclerView provinceList = layoutView.findViewById(R.id.list_address_select_one);
        androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context);
        // 设置RecyclerView 布局
        layoutManager.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        provinceList.setLayoutManager(layoutManager);
        operatorCityList = layoutView.findViewById(R.id.list_address_select_two);
        androidx.recyclerview.widget.LinearLayoutManager layoutManager1 = new androidx.recyclerview.widget.LinearLayoutManager(context);
        // 设置RecyclerView 布局
        layoutManager1.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        operatorCityList.setLayoutManager(layoutManager1);
        operatorDistrictList = layoutView.findViewById(R.id.list_address_select_three);
        // The district column stays invisible until a city with districts is chosen or restored.
        operatorDistrictList.setVisibility(View.INVISIBLE);
        androidx.recyclerview.widget.LinearLayoutManager layoutManager2 = new androidx.recyclerview.widget.LinearLayoutManager(context);
        // 设置RecyclerView 布局
        layoutManager2.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        operatorDistrictList.setLayoutManager(layoutManager2);
        View btnClose = layoutView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorAreaPopup.dismiss();
            }
        });
        // The close and confirm buttons both only dismiss the popup; a selection is applied only
        // through row clicks.
        View btnTrue = layoutView.findViewById(R.id.btn_true);
        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorAreaPopup.dismiss();
            }
        });
        // The history splits into one to three parts. Two parts restore the province and city, and
        // three also restore the district name. A single part, such as the bare province name a
        // province click stores, matches none of the branches, and the province index keeps its
        // last value.
        String[] arr = new String[0];
        if (operatorAreaHistory != null && !operatorAreaHistory.equals("")) {
            arr = operatorAreaHistory.split(",");
        }
        // With no history, each name is compared to the empty or null history and none matches, so
        // the index ends at 0, the "全部区域" row.
        if (arr.length == 0) {
            //遍历每个省份
            for (int i = 0 ; i < chinaAreaList.size() ; i++) {
                //如果有勾选省份，根据省份名字，找到省份索引
                if (chinaAreaList.get(i).getName().equals(operatorAreaHistory)) {
                    operatorProvinceIndex = i;
                    //循环结束
                    break;
                }else {
                    operatorProvinceIndex = 0;
                }
            }
        }
        // Each lookup falls back to index 0 when the stored name is not found in the tree.
        if(arr.length == 2){
            //遍历每个省份
            for (int i = 0 ; i < chinaAreaList.size() ; i++) {
                //如果有勾选省份，根据省份名字，找到省份索引
                if (chinaAreaList.get(i).getName().equals(arr[0])) {
                    operatorProvinceIndex = i;
                    //循环结束
                    break;
                }else {
                    operatorProvinceIndex = 0;
                }
            }
            //遍历每个城市
            for (int j = 0 ; j < chinaAreaList.get(operatorProvinceIndex).getArea().size() ; j++) {
                if (chinaAreaList.get(operatorProvinceIndex).getArea().get(j).getName().equals(arr[1])) {
                    operatorCityIndex = j;
                    //循环结束
                    break;
                }else {
                    operatorCityIndex = 0;
                }
            }
            operatorCityName = arr[1];
            initOperatorCityRecycleView(operatorProvinceIndex);
        }
        // Three parts also set the district name used for highlighting. The city and district
        // columns are built here, before the province column below.
        if(arr.length == 3){

            //遍历每个省份
            for (int i = 0 ; i < chinaAreaList.size() ; i++) {
                //如果有勾选省份，根据省份名字，找到省份索引
                if (chinaAreaList.get(i).getName().equals(arr[0])) {
                    operatorProvinceIndex = i;
                    //循环结束
                    break;
                }else {
                    operatorProvinceIndex = 0;
                }
            }
            //遍历每个城市
            for (int j = 0 ; j < chinaAreaList.get(operatorProvinceIndex).getArea().size() ; j++) {
                if (chinaAreaList.get(operatorProvinceIndex).getArea().get(j).getName().equals(arr[1])) {
                    operatorCityIndex = j;
                    //循环结束
                    break;
                }else {
                    operatorCityIndex = 0;
                }
            }
            //遍历每个乡镇
            for (int h = 0 ; h < chinaAreaList.get(operatorProvinceIndex).getArea().get(operatorCityIndex).getArea().size() ; h++) {
                if (chinaAreaList.get(operatorProvinceIndex).getArea().get(operatorCityIndex).getArea().get(h).equals(arr[1])) {
                    //循环结束
                    break;
                }
            }
            operatorCityName = arr[1];
            operatorDistrictName = arr[2];
            initOperatorCityRecycleView(operatorProvinceIndex);
            initOperatorDistrictRecycleView(operatorCityIndex);
        }
        List<String> data = new ArrayList<>();
        data.clear();
        //遍历每个省份
        for (int i = 0 ; i < chinaAreaList.size() ; i++) {
            data.add(chinaAreaList.get(i).getName());
        }
        // The province at operatorProvinceIndex is passed to the province column as the selected
        // text.
        String one = data.get(operatorProvinceIndex);
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context, data, one, false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(14, 14);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(true);
        provinceList.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int po) {
                // Province row 0 ("全部区域") clears the area filter and queries at once. Any other
                // province only records its name as history and opens its cities; no request is
                // made until a city or district is chosen.
                operatorProvinceIndex = po;
                operatorAreaHistory = chinaAreaList.get(operatorProvinceIndex).getName();
                if (po == 0) {
                    operatorArea = "";
                    operatorAreaLabel.setText("选择区域");
                    operatorAreaPopup.dismiss();
                    getOperatorList();
                } else {
                    adapter.notifyDataSetChanged();
                    operatorCityList.setVisibility(View.VISIBLE);
                    operatorDistrictList.setVisibility(View.INVISIBLE);
                    initOperatorCityRecycleView(po);
                }
            }
        });
        layoutView.setFocusable(true);
        layoutView.setFocusableInTouchMode(true);
        operatorAreaPopup.showAsDropDown(v);
    }

    /**
     * 初始化机手地址城市列表
     * @param po
     */
    public void initOperatorCityRecycleView(int po) {
        // Fills the city column for province index po. Row 0 is the "全<province>" entry added by
        // getChinaArea, and its district list is null.
        operatorCityList.setVisibility(View.VISIBLE);
        List<String> data = new ArrayList<>();
        data.clear();
        for (int i = 0 ; i < chinaAreaList.get(po).getArea().size() ; i++) {
            data.add(chinaAreaList.get(po).getArea().get(i).getName());
        }
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context, data, operatorCityName, false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(12, 12);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(false);
        operatorCityList.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                adapter.notifyDataSetChanged();
                // After a city click the history is always "province,city", even for the
                // whole-province row.
                operatorCityIndex = pos;
                operatorAreaHistory = chinaAreaList.get(operatorProvinceIndex).getName() + ","
                        + chinaAreaList.get(operatorProvinceIndex).getArea().get(pos).getName();
                // City row 0 filters by the province alone: operatorArea becomes the province name
                // and the label shows "全<province>". Other rows open the district column without
                // querying.
                if (pos == 0) {
                    operatorArea = chinaAreaList.get(po).getName();
                    operatorAreaLabel.setText(data.get(pos));
                    operatorAreaPopup.dismiss();
                    getOperatorList();
                } else {
                    operatorDistrictList.setVisibility(View.VISIBLE);
                    initOperatorDistrictRecycleView(pos);
                }
            }
        });
    }

    /**
     * 初始化机手地址乡镇列表
     * @param position
     */
    public void initOperatorDistrictRecycleView(int position) {
        // Fills the district column for city index position of the current province; row 0 is
        // "全<city>".
        operatorDistrictList.setVisibility(View.VISIBLE);
        List<String> data = new ArrayList<>();
        data.clear();
        for (int i = 0 ; i < chinaAreaList.get(operatorProvinceIndex).getArea().get(position).getArea().size() ; i++) {
            data.add(chinaAreaList.get(operatorProvinceIndex).getArea().get(position).getArea().get(i));
        }
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context, data, operatorDistrictName, false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(12, 12);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(false);
        operatorDistrictList.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                operatorDistrictIndex = pos;
                String provinceName = chinaAreaList.get(operatorProvinceIndex).getName();
                String cityName = chinaAreaList.get(operatorProvinceIndex).getArea().get(position).getName();
                // The filter is comma-joined: row 0 gives "province,city" and any other row gives
                // "province,city,district". The history always keeps three parts, for example
                // "河南省,郑州市,全郑州市", so the popup can restore the highlighted row.
                if (pos == 0) {
                    operatorArea = provinceName + "," + cityName;
                } else {
                    operatorArea = provinceName + "," + cityName + "," + data.get(pos);
                }
                operatorAreaHistory = provinceName + "," + cityName + "," + data.get(pos);
                operatorAreaLabel.setText(data.get(pos));
                getOperatorList();
                adapter.notifyDataSetChanged();
                operatorAreaPopup.dismiss();
            }
        });
    }

    /**
     * 获取机手工种弹窗
     * @param v
     */
    public void getPopupWindowCategory1(final View v) {
        // Operator category picker with two columns. It resets the highlight state, reloads the
        // category list from the cache and restores the previous choice from
        // operatorCategoryHistory before showing the first column.
        selectedCategoryLabel = "";
        selectedSubCategory = "";
        View layoutView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_select_address, null);
        operatorCategoryPopup = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        operatorCategoryPopup.setFocusable(true);
        operatorCategoryPopup.setOutsideTouchable(false);
        //一级菜单
        final androidx.recyclerview.widget.RecyclerView listView = layoutView.findViewById(R.id.list_address_select_one);
        androidx.recyclerview.widget.LinearLayoutManager mLayoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context);
        mLayoutManager.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        //二级菜单
        operatorCategorySubList = layoutView.findViewById(R.id.list_address_select_two);
        androidx.recyclerview.widget.LinearLayoutManager mLayoutManager1 = new androidx.recyclerview.widget.LinearLayoutManager(context);
        mLayoutManager1.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        operatorCategorySubList.setLayoutManager(mLayoutManager1);
        //三级菜单
        View viewThree = layoutView.findViewById(R.id.list_address_select_three);
        viewThree.setVisibility(View.GONE);
        View btnClose = layoutView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorCategoryPopup.dismiss();
            }
        });
        View btnTrue = layoutView.findViewById(R.id.btn_true);
        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorCategoryPopup.dismiss();
            }
        });
        //工种大类
        String category = kv.decodeString("getLightV2Config" , "");
        Type type = new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {
        }.getType();
        // categoryList is reloaded from the cached config on every open. If the config was never
        // cached, the empty string parses to null and the popup is not shown.
        categoryList = gson.fromJson(category , type);
        if (categoryList == null) {
            return;
        }
        //工种列表，有选择历史就是名称，没有选择就是全部工种
        if (operatorCategoryNames == null) {
            operatorCategoryNames = new ArrayList<>();
        }
        // Rebuilt on every open so it matches the freshly parsed categoryList, with the "全部工种" row
        // added first.
        operatorCategoryNames.clear();
        operatorCategoryNames.add("全部工种");
        for (int i = 0 ; i < categoryList.size() ; i++) {
            operatorCategoryNames.add(categoryList.get(i).getName());
        }
        // A history containing a comma is "category,sub". The category is found in the names list
        // and shifted by one into categoryList. For names ["全部工种","A","B"] and history "B,x",
        // cateIndex is 2 and categoryList index 1 is used. With no break, the last matching name
        // wins.
        if (operatorCategoryHistory.contains(",")) {
            String[] arr2 = operatorCategoryHistory.split(",");
            int cateIndex = 0;
            //匹配数据
            for (int i = 0 ; i < operatorCategoryNames.size() ; i++) {
                //如果有勾选工种大类
                if (operatorCategoryNames.get(i).equals(arr2[0])) {
                    cateIndex = i;
                }
            }
            selectedCategoryLabel = operatorCategoryNames.get(cateIndex);
            List<String> list1 = new ArrayList<>();
            list1.clear();
            // This sub list exists only to find the row of the stored sub-category, with
            // "全部<category>" at row 0. selectedSubCategory falls back to row 0 when nothing
            // matches.
            list1.add("全部" + categoryList.get(cateIndex - 1).getName());
            for (int i = 0 ; i < categoryList.get(cateIndex - 1).getValue().size() ; i++) {
                list1.add(categoryList.get(cateIndex - 1).getValue().get(i));
            }
            int posValue = 0;
            //匹配数据
            for (int i = 0 ; i < list1.size() ; i++) {
                //如果有勾选工种名称
                if (list1.get(i).equals(arr2[1])) {
                    posValue = i;
                    break;
                }
            }
            selectedSubCategory = list1.get(posValue);
            //工种名称
            initOperatorSubCateRecycleView(cateIndex - 1);
        } else {
            // A history without a comma is matched against the category names first, then against
            // every sub-category value. A sub-category match also opens the second column. An
            // empty history resets the selection to all categories.
            if (!operatorCategoryHistory.equals("")) {
                //查找索引
                for (int i = 0 ; i < categoryList.size() ; i++) {
                    //匹配数据
                    if (categoryList.get(i).getName().equals(operatorCategoryHistory)) {
                        //如果有勾选工种
                        selectedCategoryLabel = categoryList.get(i).getName();
                        //循环结束
                        break;
                    }
                    //遍历二级列表工种名称
                    for (int j = 0 ; j < categoryList.get(i).getValue().size() ; j++) {
                        if (categoryList.get(i).getValue().get(j).equals(operatorCategoryHistory)) {
                            selectedCategoryLabel = categoryList.get(i).getName();
                            selectedSubCategory = categoryList.get(i).getValue().get(j);
                            //设置右侧的筛选菜单
                            initOperatorSubCateRecycleView(i);
                            break;
                        }
                    }
                }
            } else {
                selectedCategoryLabel = "全部工种";
                operatorCategory = "";
                operatorCategoryHistory = "";
            }
        }
        // The first column receives selectedCategoryLabel, which stays empty when a history
        // without a comma matches nothing.
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context , operatorCategoryNames , selectedCategoryLabel , false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(14 , 12);
        adapter.setColors("#FF195EE1" , "#FF333333");
        adapter.setBoldSelected(false);
        listView.setAdapter(adapter);
        //监听一级工种
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                adapter.notifyDataSetChanged();
                // Row 0 clears the category filter and its history, hides the second column and
                // queries immediately. Other rows open that category's values, with the index
                // shifted by one into categoryList.
                if (pos == 0) {
                    operatorCategory = "";
                    operatorCategoryHistory = "";
                    operatorCategoryLabel.setText("选择工种");
                    operatorCategorySubList.setVisibility(View.GONE);
                    selectedSubCategory = "";
                    operatorCategoryPopup.dismiss();
                    getOperatorList();
                } else {
                    initOperatorSubCateRecycleView(pos - 1);
                }
            }
        });
        layoutView.setFocusable(true);
        layoutView.setFocusableInTouchMode(true);
        operatorCategoryPopup.showAsDropDown(v);
    }

    /**
     * 获取机手工种子类别选择列表
     * @param pos
     */
    public void initOperatorSubCateRecycleView(int pos) {
        // Fills the second column for categoryList index pos, with a "全部<category>" row first.
        // operatorCategoryNames must already be built, because clicks read the category name at
        // pos + 1.
        operatorCategorySubList.setVisibility(View.VISIBLE);
        List<String> data = new ArrayList<>();
        data.clear();
        data.add("全部" + categoryList.get(pos).getName());
        for (int i = 0 ; i < categoryList.get(pos).getValue().size() ; i++) {
            data.add(categoryList.get(pos).getValue().get(i));
        }
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context , data , selectedSubCategory , false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(12 , 12);
        adapter.setColors("#FF195EE1" , "#FF333333");
        adapter.setBoldSelected(false);
        operatorCategorySubList.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Row 0 filters by the category alone, and other rows send "category,sub". The
                // history always holds both parts, for example "A,全部A" for row 0, which the popup
                // later finds at row 0 again.
                if (index == 0) {
                    operatorCategory = operatorCategoryNames.get(pos + 1);
                } else {
                    operatorCategory = operatorCategoryNames.get(pos + 1) + "," + data.get(index);
                }
                operatorCategoryHistory = operatorCategoryNames.get(pos + 1) + "," + data.get(index);
                operatorCategoryLabel.setText(data.get(index));
                adapter.notifyDataSetChanged();
                operatorCategoryPopup.dismiss();
                getOperatorList();
            }
        });
    }

    /**
     * 获取刷新弹窗
     * @param v
     */
    public void getPopupWindowRefresh(final View v) {
        // Sort picker for operators, one column with two options. The current operatorSortOrder is
        // passed to the adapter as the selected text.
        View layoutView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_select_address, null);
        final PopupWindow popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        //一级菜单
        final RecyclerView listView = layoutView.findViewById(R.id.list_address_select_one);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        View viewTwo = layoutView.findViewById(R.id.list_address_select_two);
        viewTwo.setVisibility(View.GONE);
        View viewThree = layoutView.findViewById(R.id.list_address_select_three);
        viewThree.setVisibility(View.GONE);
        View btnClose = layoutView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        View btnTrue = layoutView.findViewById(R.id.btn_true);
        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        List<String> list = new ArrayList<>();
        list.add("最新刷新");
        list.add("最新发布");
        String a = operatorSortOrder;
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(this.context , list , a , true);
        adapter.setItemHeight(44);
        adapter.setTextSizes(14 , 12);
        adapter.setColors("#FF195EE1" , "#FF333333");
        adapter.setBoldSelected(true);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                adapter.notifyDataSetChanged();
                // The picked label becomes both the stored sort and the button text before the
                // list is requested again.
                operatorSortOrder = list.get(pos);
                operatorRefreshLabel.setText(operatorSortOrder);
                getOperatorList();
                popupWindow.dismiss();
            }
        });
        layoutView.setFocusable(true);
        layoutView.setFocusableInTouchMode(true);
        popupWindow.showAsDropDown(v);
    }

    /**
     * 获取类型弹窗
     * @param v
     */
    public void getPopupWindowType(final View v) {
        // Work type picker. An empty workTypeFilter is passed to the adapter as "全部类型", and
        // picking that row clears the filter; the other three rows send their own text.
        View layoutView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_select_address, null);
        final PopupWindow popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        //一级菜单
        final RecyclerView listView = layoutView.findViewById(R.id.list_address_select_one);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        View viewTwo = layoutView.findViewById(R.id.list_address_select_two);
        viewTwo.setVisibility(View.GONE);
        View viewThree = layoutView.findViewById(R.id.list_address_select_three);
        viewThree.setVisibility(View.GONE);
        View btnClose = layoutView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        View btnTrue = layoutView.findViewById(R.id.btn_true);
        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final List<String> list = new ArrayList<>();
        list.add("全部类型");
        list.add("农机");
        list.add("机手");
        list.add("普工");
        String str = "";
        if (workTypeFilter.equals("")) {
            str = "全部类型";
        } else {
            str = workTypeFilter;
        }
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(this.context , list , str , true);
        adapter.setItemHeight(44);
        adapter.setTextSizes(14 , 12);
        adapter.setColors("#FF195EE1" , "#FF333333");
        adapter.setBoldSelected(true);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos == 0) {
                    workTypeFilter = "";
                } else {
                    workTypeFilter = list.get(pos);
                }
                workTypeLabel.setText(list.get(pos));
                adapter.notifyDataSetChanged();
                // Only the work list is requested again; the operator data is not touched.
                getWorkList();
                popupWindow.dismiss();
            }
        });
        layoutView.setFocusable(true);
        layoutView.setFocusableInTouchMode(true);
        popupWindow.showAsDropDown(v);
    }

    /**
     * 获取地址选择弹窗（工作地址）
     * @param v
     */
    public void getPopupWindowWorkAddreess(View v) {
        // Work area picker, built like the operator one but restoring from workAreaFilter and
        // writing workDistrictFilter. The filter it sends is joined without commas, unlike the
        // operator area.
        if (chinaAreaList == null) {
            return;
        }
        View layoutView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_select_address, null);
        workAreaPopup = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        workAreaPopup.setFocusable(true);
        workAreaPopup.setOutsideTouchable(false);
        //省份
        RecyclerView provinceList = layoutView.findViewById(R.id.list_address_select_one);
        androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context);
        // 设置RecyclerView 布局
        layoutManager.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        provinceList.setLayoutManager(layoutManager);
        workCityList = layoutView.findViewById(R.id.list_address_select_two);
        androidx.recyclerview.widget.LinearLayoutManager layoutManager1 = new androidx.recyclerview.widget.LinearLayoutManager(context);
        // 设置RecyclerView 布局
        layoutManager1.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        workCityList.setLayoutManager(layoutManager1);
        workDistrictList = layoutView.findViewById(R.id.list_address_select_three);
        workDistrictList.setVisibility(View.INVISIBLE);
        androidx.recyclerview.widget.LinearLayoutManager layoutManager2 = new androidx.recyclerview.widget.LinearLayoutManager(context);
        // 设置RecyclerView 布局
        layoutManager2.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        workDistrictList.setLayoutManager(layoutManager2);
        View btnClose = layoutView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workAreaPopup.dismiss();
            }
        });
        View btnTrue = layoutView.findViewById(R.id.btn_true);
        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workAreaPopup.dismiss();
            }
        });
        String[] arr = new String[0];
        // Every assignment to workAreaFilter produces an empty string, two parts or three parts.
        // Two parts restore the province and city, three also restore the district name, and an
        // empty filter leaves the province index at 0.
        if (workAreaFilter != null && !workAreaFilter.equals("")) {
            arr = workAreaFilter.split(",");
        }
        if (arr.length == 0) {
            //遍历每个省份
            for (int i = 0 ; i < chinaAreaList.size() ; i++) {
                //如果有勾选省份，根据省份名字，找到省份索引
                if (chinaAreaList.get(i).getName().equals(workAreaFilter)) {
                    workProvinceIndex = i;
                    //循环结束
                    break;
                }else {
                    workProvinceIndex = 0;
                }
            }
        }
        if(arr.length == 2){
            //遍历每个省份
            for (int i = 0 ; i < chinaAreaList.size() ; i++) {
                //如果有勾选省份，根据省份名字，找到省份索引
                if (chinaAreaList.get(i).getName().equals(arr[0])) {
                    workProvinceIndex = i;
                    //循环结束
                    break;
                }else {
                    workProvinceIndex = 0;
                }
            }
            //遍历每个城市
            for (int j = 0 ; j < chinaAreaList.get(workProvinceIndex).getArea().size() ; j++) {
                if (chinaAreaList.get(workProvinceIndex).getArea().get(j).getName().equals(arr[1])) {
                    workCityIndex = j;
                    //循环结束
                    break;
                }else {
                    workCityIndex = 0;
                }
            }
            workCityName = arr[1];
            initWorkCityRecycleView(workProvinceIndex);
        }
        if(arr.length == 3){

            //遍历每个省份
            for (int i = 0 ; i < chinaAreaList.size() ; i++) {
                //如果有勾选省份，根据省份名字，找到省份索引
                if (chinaAreaList.get(i).getName().equals(arr[0])) {
                    workProvinceIndex = i;
                    //循环结束
                    break;
                }else {
                    workProvinceIndex = 0;
                }
            }
            //遍历每个城市
            for (int j = 0 ; j < chinaAreaList.get(workProvinceIndex).getArea().size() ; j++) {
                if (chinaAreaList.get(workProvinceIndex).getArea().get(j).getName().equals(arr[1])) {
                    workCityIndex = j;
                    //循环结束
                    break;
                }else {
                    workCityIndex = 0;
                }
            }
            //遍历每个乡镇
            for (int h = 0 ; h < chinaAreaList.get(workProvinceIndex).getArea().get(workCityIndex).getArea().size() ; h++) {
                if (chinaAreaList.get(workProvinceIndex).getArea().get(workCityIndex).getArea().get(h).equals(arr[2])) {
                    //循环结束
                    break;
                }
            }
            workCityName = arr[1];
            workDistrictName = arr[2];
            initWorkCityRecycleView(workProvinceIndex);
            initWorkDistrictRecycleView(workCityIndex);
        }
        List<String> data = new ArrayList<>();
        data.clear();
        //遍历每个省份
        for (int i = 0 ; i < chinaAreaList.size() ; i++) {
            data.add(chinaAreaList.get(i).getName());
        }
        String one = data.get(workProvinceIndex);
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context, data, one, false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(14, 14);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(true);
        provinceList.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int po) {
                // Province row 0 clears both the filter that is sent and the restore string. Any
                // other province records only its index and opens its cities; the filter stays
                // unchanged until a city or district row is picked.
                workProvinceIndex = po;
                if (po == 0) {
                    workDistrictFilter = "";
                    workAreaFilter = "";
                    workAreaLabel.setText("选择区域");
                    workAreaPopup.dismiss();
                    getWorkList();
                } else {
                    adapter.notifyDataSetChanged();
                    workCityList.setVisibility(View.VISIBLE);
                    workDistrictList.setVisibility(View.INVISIBLE);
                    initWorkCityRecycleView(po);
                }
            }
        });
        layoutView.setFocusable(true);
        layoutView.setFocusableInTouchMode(true);
        workAreaPopup.showAsDropDown(v);
    }

    /**
     * 初始化工作地址城市列表
     * @param po
     */
    public void initWorkCityRecycleView(int po) {
        workCityList.setVisibility(View.VISIBLE);
        List<String> data = new ArrayList<>();
        data.clear();
        for (int i = 0 ; i < chinaAreaList.get(po).getArea().size() ; i++) {
            data.add(chinaAreaList.get(po).getArea().get(i).getName());
        }
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context, data, workCityName, false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(12, 12);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(false);
        workCityList.setAdapter(adapter);
        //城市选项点击事件
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                adapter.notifyDataSetChanged();
                workCityIndex = pos;
                // City row 0 ("全<province>") sends only the province name and stores
                // "province,全province", for example "河南省,全河南省", as the restore string.
                if (pos == 0) {
                    workDistrictFilter = chinaAreaList.get(workProvinceIndex).getName();
                    workAreaFilter = chinaAreaList.get(po).getName() + "," + data.get(pos);
                    workAreaLabel.setText(data.get(pos));
                    workAreaPopup.dismiss();
                    getWorkList();
                } else {
                    workDistrictList.setVisibility(View.VISIBLE);
                    initWorkDistrictRecycleView(pos);
                }
            }
        });
    }

    /**
     * 初始化工作地址乡镇列表
     * @param position
     */
    public void initWorkDistrictRecycleView(int position) {
        // Fills the district column for city index position of the current province; row 0 is
        // "全<city>".
        workDistrictList.setVisibility(View.VISIBLE);
        List<String> data = new ArrayList<>();
        data.clear();
        for (int i = 0 ; i < chinaAreaList.get(workProvinceIndex).getArea().get(position).getArea().size() ; i++) {
            data.add(chinaAreaList.get(workProvinceIndex).getArea().get(position).getArea().get(i));
        }
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context, data, workDistrictName, false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(12, 12);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(false);
        workDistrictList.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                workDistrictIndex = pos;
                String provinceName = chinaAreaList.get(workProvinceIndex).getName();
                String cityName = chinaAreaList.get(workProvinceIndex).getArea().get(position).getName();
                // 直辖市只使用省级名称
                if (pos == 0) {
                    // Row 0 sends province plus city with no separator, for example "河南省郑州市". If
                    // the province name contains a municipality, only the province is sent, for
                    // example "北京市".
                    workDistrictFilter = provinceName + cityName;
                    for (int i = 0; i < municipalities.length; i++) {
                        if (chinaAreaList.get(workProvinceIndex).getName().contains(municipalities[i])) {
                            workDistrictFilter = chinaAreaList.get(workProvinceIndex).getName();
                            break;
                        }
                    }
                } else {
                    // Other rows append the district, giving "河南省郑州市金水区", or province plus
                    // district for a municipality, such as "北京市朝阳区".
                    workDistrictFilter = provinceName + cityName + data.get(pos);
                    for (int i = 0; i < municipalities.length; i++) {
                        if (chinaAreaList.get(workProvinceIndex).getName().contains(municipalities[i])) {
                            workDistrictFilter = chinaAreaList.get(workProvinceIndex).getName() + data.get(pos);
                            break;
                        }
                    }
                }
                // The restore string always keeps the three comma-joined parts, whatever the
                // municipality rule did to the filter.
                workAreaFilter = provinceName + "," + cityName + "," + data.get(pos);
                workAreaLabel.setText(data.get(pos));
                getWorkList();
                adapter.notifyDataSetChanged();
                workAreaPopup.dismiss();
            }
        });
    }

    /**
     * 获取工种类型弹窗（工作工种）
     * @param v
     */
    public void getPopupWindowWorkCategory1(final View v) {
        // Work category picker. Unlike the operator picker, it uses categoryList as already loaded
        // and returns while it is null. It rebuilds workCategoryNames with the "全部工种" row first.
        if (categoryList == null) {
            return;
        }
        workCategoryName = "";
        workSubCategory = "";
        View layoutView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_select_address, null);
        workCategoryPopup = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        workCategoryPopup.setFocusable(true);
        workCategoryPopup.setOutsideTouchable(false);
        //一级菜单
        final androidx.recyclerview.widget.RecyclerView listView = layoutView.findViewById(R.id.list_address_select_one);
        androidx.recyclerview.widget.LinearLayoutManager mLayoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context);
        mLayoutManager.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        //二级菜单
        workSubCategoryList = layoutView.findViewById(R.id.list_address_select_two);
        androidx.recyclerview.widget.LinearLayoutManager mLayoutManager1 = new androidx.recyclerview.widget.LinearLayoutManager(context);
        mLayoutManager1.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        workSubCategoryList.setLayoutManager(mLayoutManager1);
        //三级菜单
        View viewThree = layoutView.findViewById(R.id.list_address_select_three);
        viewThree.setVisibility(View.GONE);
        View btnClose = layoutView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workCategoryPopup.dismiss();
            }
        });
        View btnTrue = layoutView.findViewById(R.id.btn_true);
        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workCategoryPopup.dismiss();
            }
        });
        //工种列表，有选择历史就是名称，没有选择就是全部工种
        if (workCategoryNames == null) {
            workCategoryNames = new ArrayList<>();
        }
        workCategoryNames.clear();
        workCategoryNames.add("全部工种");
        for (int i = 0 ; i < categoryList.size() ; i++) {
            workCategoryNames.add(categoryList.get(i).getName());
        }
        // Restoring from "category,sub" works as in the operator picker, except that the name
        // search stops at the first match. cateIndex - 1 maps the name row into categoryList.
        if (workCategorySelection.contains(",")) {
            String[] arr2 = workCategorySelection.split(",");
            int cateIndex = 0;
            //匹配数据
            for (int i = 0 ; i < workCategoryNames.size() ; i++) {
                //如果有勾选工种大类
                if (workCategoryNames.get(i).equals(arr2[0])) {
                    cateIndex = i;
                    break;
                }
            }
            workCategoryName = workCategoryNames.get(cateIndex);
            List<String> list1 = new ArrayList<>();
            list1.clear();
            list1.add("全部" + categoryList.get(cateIndex - 1).getName());
            for (int i = 0 ; i < categoryList.get(cateIndex - 1).getValue().size() ; i++) {
                list1.add(categoryList.get(cateIndex - 1).getValue().get(i));
            }
            int posValue = 0;
            //匹配数据
            for (int i = 0 ; i < list1.size() ; i++) {
                //如果有勾选工种名称
                if (list1.get(i).equals(arr2[1])) {
                    posValue = i;
                    break;
                }
            }
            workSubCategory = list1.get(posValue);
            //工种名称
            initWorkSubCateRecycleView(cateIndex - 1);
        } else {
            // A plain name is matched either as a category, which clears the sub highlight, or as
            // a sub-category value, which also opens its column. An empty selection resets to all
            // categories.
            if (!workCategorySelection.equals("")) {
                for (int i = 0 ; i < categoryList.size() ; i++) {
                    //匹配数据
                    if (categoryList.get(i).getName().equals(workCategorySelection)) {
                        //如果有勾选工种
                        workCategoryName = categoryList.get(i).getName();
                        workSubCategory = "";
                        break;
                    }
                    for (int j = 0 ; j < categoryList.get(i).getValue().size() ; j++) {
                        if (categoryList.get(i).getValue().get(j).equals(workCategorySelection)) {
                            workCategoryName = categoryList.get(i).getName();
                            workSubCategory = categoryList.get(i).getValue().get(j);
                            //设置右侧的筛选菜单
                            initWorkSubCateRecycleView(i);
                            break;
                        }
                    }
                }
            } else {
                workCategoryName = "全部工种";
                workCategoryFilter = "";
                workCategorySelection = "";
            }
        }

        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context , workCategoryNames , workCategoryName , false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(14 , 12);
        adapter.setColors("#FF195EE1" , "#FF333333");
        adapter.setBoldSelected(false);
        listView.setAdapter(adapter);
        //监听一级工种
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                adapter.notifyDataSetChanged();
                if (pos == 0) {
                    workCategoryFilter = "";
                    workCategorySelection = "";
                    workCategoryLabel.setText("选择工种");
                    workSubCategoryList.setVisibility(View.GONE);
                    workSubCategory = "";
                    workCategoryPopup.dismiss();
                    getWorkList();
                } else {
                    initWorkSubCateRecycleView(pos - 1);
                }
            }
        });
        layoutView.setFocusable(true);
        layoutView.setFocusableInTouchMode(true);
        workCategoryPopup.showAsDropDown(v);
    }

    /**
     * 获取工种类型子列表（工作工种）
     * @param pos
     */
    public void initWorkSubCateRecycleView(int pos) {
        // Second column for categoryList index pos; row 0 is "全部<category>".
        workSubCategoryList.setVisibility(View.VISIBLE);
        List<String> data = new ArrayList<>();
        data.clear();
        data.add("全部" + categoryList.get(pos).getName());
        for (int i = 0 ; i < categoryList.get(pos).getValue().size() ; i++) {
            data.add(categoryList.get(pos).getValue().get(i));
        }
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(context , data , workSubCategory , false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(12 , 12);
        adapter.setColors("#FF195EE1" , "#FF333333");
        adapter.setBoldSelected(false);
        workSubCategoryList.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Row 0 sends the category alone, and other rows send "category,sub".
                // workCategorySelection always keeps both parts so the highlight can be restored.
                if (index == 0) {
                    workCategoryFilter = workCategoryNames.get(pos + 1);
                } else {
                    workCategoryFilter = workCategoryNames.get(pos + 1) + "," + data.get(index);
                }
                workCategorySelection = workCategoryNames.get(pos + 1) + "," + data.get(index);
                workCategoryLabel.setText(data.get(index));
                adapter.notifyDataSetChanged();
                workCategoryPopup.dismiss();
                getWorkList();
            }
        });
    }

    /**
     * 获取工作刷新排序弹窗
     * @param v
     */
    public void getPopupWindowWorkRefresh(final View v) {
        // Work sort picker. The picked label is stored and shown, and getWorkList maps it to an
        // order code.
        View layoutView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_select_address, null);
        final PopupWindow popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        //一级菜单
        final RecyclerView listView = layoutView.findViewById(R.id.list_address_select_one);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        View viewTwo = layoutView.findViewById(R.id.list_address_select_two);
        viewTwo.setVisibility(View.GONE);
        View viewThree = layoutView.findViewById(R.id.list_address_select_three);
        viewThree.setVisibility(View.GONE);
        View btnClose = layoutView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        View btnTrue = layoutView.findViewById(R.id.btn_true);
        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        String a = workSortOrder;
        List<String> list = new ArrayList<>();
        list.add("最新刷新");
        list.add("最新发布");
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(this.context , list , a , true);
        adapter.setItemHeight(44);
        adapter.setTextSizes(14 , 12);
        adapter.setColors("#FF195EE1" , "#FF333333");
        adapter.setBoldSelected(true);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                adapter.notifyDataSetChanged();
                workSortOrder = list.get(pos);
                workRefreshLabel.setText(list.get(pos));
                getWorkList();
                popupWindow.dismiss();
            }
        });
        layoutView.setFocusable(true);
        layoutView.setFocusableInTouchMode(true);
        popupWindow.showAsDropDown(v);
    }

    /**
     * 获取中国区域数据
     * 用途：获取全国省、市、县三级行政区划数据并缓存
     */
    public void getChinaArea() {
        // 创建Retrofit实例
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://farm-api.example", false);
        // Fetches the raw province, city and district tree and inserts the "whole" rows that every
        // picker treats as index 0. It then caches the result as JSON and replaces chinaAreaList.
        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiGetChinaArea> call = farmApi.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {

                int code = response.body().getCode();
                if (code == 1) {
                    // 成功获取区域数据
                    chinaAreaList = new ArrayList<>();  // 初始化区域列表
                    chinaAreaList.clear();
                    List<ApiGetChinaArea.DataBean> temp = new ArrayList<>();  // 临时列表
                    temp.clear();

                    // 遍历每个省份
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // Row 0 of the province level is "全部区域" with a null city list. It is added
                        // only when the response contains at least one province.
                        if (i == 0) {
                            // 添加"全部区域"选项
                            temp.add(new ApiGetChinaArea.DataBean("全部区域" , null));
                        }
                        List<ApiGetChinaArea.DataBean.AreaBean> list1 = new ArrayList<>();
                        list1.clear();
                        // 遍历每个城市
                        for (int j = 0; j < response.body().getData().get(i).getArea().size(); j++) {
                            // Every province with cities gets "全<province>" as its first city,
                            // also with a null district list, so clicking it never opens the
                            // district column.
                            if (j == 0) {
                                // 添加全省选项
                                list1.add(new ApiGetChinaArea.DataBean.AreaBean("全" + response.body().getData().get(i).getName() , null));
                            }
                            List<String> list2 = new ArrayList<>();
                            list2.clear();
                            // 遍历每个乡镇
                            for (int k = 0; k < response.body().getData().get(i).getArea().get(j).getArea().size(); k++) {
                                // Every city with districts gets "全<city>" first. For province
                                // "河南省" with city "郑州市" and districts [金水区], the stored tree
                                // becomes 全部区域 / 全河南省, 郑州市 / 全郑州市, 金水区.
                                if (k == 0) {
                                    // 添加"全市"选项
                                    list2.add("全" + response.body().getData().get(i).getArea().get(j).getName());
                                }
                                // 添加乡镇数据
                                list2.add(response.body().getData().get(i).getArea().get(j).getArea().get(k));
                            }
                            // 添加城市数据
                            list1.add(new ApiGetChinaArea.DataBean.AreaBean(response.body().getData().get(i).getArea().get(j).getName() , list2));
                        }
                        // 添加省份数据
                        temp.add(new ApiGetChinaArea.DataBean(response.body().getData().get(i).getName() , list1));
                    }

                    // 缓存区域数据
                    Gson gson = new Gson();
                    // The reshaped tree is serialized once. onCreate later parses this same JSON
                    // from the cache, and parsing it back here gives chinaAreaList the same form
                    // on both paths.
                    String source = gson.toJson(temp);
                    kv.encode("lightv2_getChinaArea" , source);
                    // 解析区域数据
                    Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
                    }.getType();
                    chinaAreaList = gson.fromJson(source , type);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call , Throwable t) {
                // 网络请求失败
            }
        });
    }

    /**
     * 获取工种配置并缓存
     */
    public void getLightV2Config() {
        // 创建Retrofit实例
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://farm-api.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        // 调用获取配置接口
        Call<ApiGetLightV2Config> call = farmApi.getLightV2Config();
        // Caches the category config, keeping only the category list from the response.
        call.enqueue(new Callback<ApiGetLightV2Config>() {
            @Override
            public void onResponse(Call<ApiGetLightV2Config> call, Response<ApiGetLightV2Config> response) {

                int code = response.body().getCode();
                if (code == 1) {
                    // 成功获取配置数据
                    List<ApiGetLightV2Config.DataBean.CategoryBean> list = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getCategory().size(); i++) {
                        list.add(response.body().getData().getCategory().get(i));
                    }
                    // 缓存配置数据
                    String category = gson.toJson(list);
                    // After writing, the value is read back from MMKV and parsed. categoryList
                    // then matches the cached copy that onCreate and the operator category picker
                    // load.
                    kv.encode("getLightV2Config" , category);
                    // 解析缓存的配置数据
                    category = kv.decodeString("getLightV2Config" , "");
                    Type type = new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {
                    }.getType();
                    categoryList = gson.fromJson(category , type);
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2Config> call , Throwable t) {
                // 网络请求失败
            }
        });
    }
}
