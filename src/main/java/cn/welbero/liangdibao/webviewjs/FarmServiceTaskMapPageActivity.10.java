package cn.welbero.liangdibao.webviewjs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.DealListMenuActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.google.gson.Gson;

import app.helper.ActivityReporter;
import app.helper.PhotoPickerHelper;
import app.map.MapNavigator;
import app.ui.StatusBarHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Map page for picking farm plots for a farm service task. It creates a new task, or edits one
 * when update_data is present, and lets plots be toggled by tapping them on the map.
 */
public class FarmServiceTaskMapPageActivity extends AppCompatActivity {
    public static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    public ImageView ivHeaderIcon;
    public TextView emptyText;
    public ConstraintLayout constraintLayoutTop;
    public TextView cropYearText, cropText, areaText;

    public TextView remainLabel, timeText, heightLabel, endTimeText;
    public ImageView compassIcon, clearIcon2, statusIcon;
    public String keyword = "";

    //地图
    public AMap aMap;
    public MapView mapView;

    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();

    /**
     * Polygons drawn on the map, index-aligned with the task helper's farm list.
     */
    public List<Polygon> polygons = new ArrayList<>();
    public Context context = this;
    public Activity activity = this;
    public ArrayList<String> selectedIds = new ArrayList<>();

    public PhotoPickerHelper mapLayerHelper;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;


    public TextView areaTotalLabel, confirmText, lengthLabel, hoursText, cropLabel,
            countText2, areaMuText, areaSqmText, addressText, nameLabel, remarksText;

    public TextView cancelButton, remainingLabel, materialCountText, areaKmText, areaHectareText,
            infoText, hintText;

    public RecyclerView farmRecycler;
    public RelativeLayout topLayout;
    public LinearLayout emptyLayout, contentPanel, cropYearLayout;
    public LinearLayout layoutBack, areaLayout, contentItemLayout, layoutMaterial, bottomPanel;
    public int currentIndex2 = 0;
    public List<ApiGetMapFarms.DataBean> farmList2 = new ArrayList<>();
    public Map<Integer, Drawable> drawableCache;
    public Gson gson = new Gson();
    public List<List<LatLng>> allPolygons = new ArrayList<>();


    public MyFarmChooseCityAdapter cityAdapter2;

    public List<ApiMyFarmChoose> contentChoices = new ArrayList<>();

    public MyFarmServiceTaskChooseContentAdapter contentAdapter;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    public String farmName2 = "";


    public boolean isMapReady;
    public String apiToken;

    public List<ApiFarmPlaceArea> areaOptionsC = new ArrayList<>();
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();


    public String extraText;

    public String groupId;
    public String lastChosenName;
    public String lastChosenFarm;
    public String chosenIds;
    public String filterText;
    public String selectionText;
    public String farmsJson;

    public String chooseMode;
    public String chooseCrop;
    public String chooseAddress;
    public String chooseName;

    public String extraFilterValue;
    public String listJump;
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> members = new ArrayList<>();

    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineList2 = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materials = new ArrayList<>();

    public ApiTaskList.DataDataBean currentTask;
    /**
     * Id of the task being edited, as a string. It stays null for a new task.
     */
    public String editingMapId;

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492946);
        mapLayerHelper = new PhotoPickerHelper(activity);
        // 从 Intent 中获取传递的数据
        Intent intent = getIntent();
        keyword = intent.getStringExtra("farm_group_id");
        chooseMode = intent.getStringExtra("choose_mode");
        chooseCrop = intent.getStringExtra("choose_crop");
        chooseAddress = intent.getStringExtra("choose_address");
        chooseName = intent.getStringExtra("choose_name");
        extraFilterValue = intent.getStringExtra("update_data");
        farmsJson = intent.getStringExtra("update_farm_list");
        extraText = intent.getStringExtra("task_type");
        listJump = intent.getStringExtra("list_jump");
        TextView tvTitle = findViewById(cn.brasavik.sdk.R.id.tv_title);
        // The title changes only when the page is opened with list_jump set to "update".
        if (!TextUtils.isEmpty(listJump) && "update".equals(listJump)) {
            tvTitle.setText("修改作业单");
        }
        // A non-empty update_data means an existing task is being edited. It is parsed as a task,
        // and its id is kept as a string for the map.
        if (!TextUtils.isEmpty(extraFilterValue)) {
            currentTask = gson.fromJson(extraFilterValue, ApiTaskList.DataDataBean.class);
            editingMapId = "" + currentTask.id;
        }

        new StatusBarHelper(this).setWhiteStatusBar();
        // The token is read from the "measurement" preferences and is empty when it has never been
        // stored.
        prefs = getSharedPreferences("measurement", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        apiToken = prefs.getString("api_token", "");
        initPageState();
        TextView tvHistoryBtn = findViewById(2131300552);
        tvHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history list receives the session token under the farm_group_id key.
                Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), FarmServiceListPageActivity.class);
                intent.putExtra("farm_group_id", getSessionToken(FarmServiceTaskMapPageActivity.this));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        layoutBack = findViewById(2131300561);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The farm layout is made unclickable before refreshMapPage runs.
                getFarmLayout(FarmServiceTaskMapPageActivity.this).setClickable(false);
                refreshMapPage(FarmServiceTaskMapPageActivity.this);
            }
        });
        ivHeaderIcon = findViewById(2131300562);
        emptyText = findViewById(2131300563);
        constraintLayoutTop = findViewById(2131297385);
        cropYearText = findViewById(2131300543);
        cropText = findViewById(2131300546);
        areaText = findViewById(2131300555);
        ImageView location = findViewById(2131301100);


        timeText = findViewById(2131300578);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ApiGetMapFarms.DataBean dataBean = getTaskHelper(FarmServiceTaskMapPageActivity.this).v().get(getMapType(FarmServiceTaskMapPageActivity.this));
                Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), DealListMenuActivity.class);
                intent.putExtra("area_id", dataBean.getId());
                intent.putExtra("name", dataBean.getOwner_name());
                intent.putExtra("mobile", dataBean.getOwner_mobile());
                // area_num must be a numeric string, otherwise parseDouble throws before the next
                // screen opens. For example, an area_num of 10000 is passed on as 15 before
                // formatting.
                double mu = Double.parseDouble(dataBean.getArea_num());
                intent.putExtra("area", getDecimalFormat(FarmServiceTaskMapPageActivity.this).format(mu * 0.0015));
                intent.putExtra("mode", "5");
                intent.putExtra("intent", "MapPageActivity");
                startActivity(intent);
                // This page is finished, so going back from the deal list does not return here.
                finish();
            }
        });

        remainLabel = findViewById(2131300536);
        remainLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ApiGetMapFarms.DataBean dataBean = getTaskHelper(FarmServiceTaskMapPageActivity.this).v().get(getMapType(FarmServiceTaskMapPageActivity.this));
                // Navigation starts only when the plot has at least one point, and it uses the
                // first point as the destination.
                if (dataBean.getPoints().size() > 0) {
                    double longitude = dataBean.getPoints().get(0).getLongitude();
                    double latitude = dataBean.getPoints().get(0).getLatitude();
                    new MapNavigator(getAppContext(FarmServiceTaskMapPageActivity.this), getActivity(FarmServiceTaskMapPageActivity.this), longitude, latitude, getDateLabel(FarmServiceTaskMapPageActivity.this).getText().toString());
                }
            }
        });

        endTimeText = findViewById(2131300567);
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share count is read as text and parsed as an int, defaulting to "0". A share
                // is requested only when the free-trial check passes; otherwise the ad-free page
                // opens.
                if (HomeMenuActivity.isFreeTrialActive(Integer.parseInt(getPrefs(FarmServiceTaskMapPageActivity.this).getString("getFarmsInfo_share_count", "0")), getPrefs(FarmServiceTaskMapPageActivity.this).getString("getNoAd_end", ""))) {
                    requestShare(getPendingTaskId(FarmServiceTaskMapPageActivity.this));
                } else {
                    Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), NoAd7Activity.class);
                    intent.putExtra("intent", "MyFarm");
                    startActivity(intent);
                }

            }
        });

        compassIcon = findViewById(2131300539);
        compassIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建意图并添加携带的数据
                Intent intent = new Intent(getActivity(FarmServiceTaskMapPageActivity.this), CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                // Request code 11 identifies the photo result; the rotation angle starts at 0.
                startActivityForResult(intent, 11);
            }
        });
        clearIcon2 = findViewById(2131300549);
        clearIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMapLayerHelper(FarmServiceTaskMapPageActivity.this).openGalleryWithLimit(getMapZoom(FarmServiceTaskMapPageActivity.this));
            }
        });
        ImageView groupTabIcon = findViewById(2131301093);
        // The toggle defaults to true when "MapPageWenzi" has never been saved.
        isMapReady = prefs.getBoolean("MapPageWenzi", true);
        if (isMapReady) {
            groupTabIcon.setImageResource(2131232327);

        } else {
            if (!isMapReady) {
                groupTabIcon.setImageResource(2131232326);
            }
        }
        groupTabIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the saved flag and its icon, passes the new state to the task
                // helper, and persists it. commit writes synchronously.
                if (isMapReady(FarmServiceTaskMapPageActivity.this)) {
                    groupTabIcon.setImageResource(2131232326);
                    setMapReady(FarmServiceTaskMapPageActivity.this, false);
                } else if (!isMapReady(FarmServiceTaskMapPageActivity.this)) {
                    groupTabIcon.setImageResource(2131232327);
                    setMapReady(FarmServiceTaskMapPageActivity.this, true);
                }
                getTaskHelper(FarmServiceTaskMapPageActivity.this).G(isMapReady(FarmServiceTaskMapPageActivity.this));
                getPrefsEditor(FarmServiceTaskMapPageActivity.this).putBoolean("MapPageWenzi", isMapReady(FarmServiceTaskMapPageActivity.this));
                getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
            }
        });

        ConstraintLayout change = findViewById(2131301051);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFarmList(FarmServiceTaskMapPageActivity.this);
            }
        });
        lengthLabel = findViewById(2131300576);
        areaTotalLabel = findViewById(2131300574);
        hoursText = findViewById(2131300572);
        cropLabel = findViewById(2131300575);
        countText2 = findViewById(2131300577);
        areaMuText = findViewById(2131300554);
        areaSqmText = findViewById(2131300569);
        areaKmText = findViewById(2131300551);
        areaHectareText = findViewById(2131300548);
        heightLabel = findViewById(2131300579);
        addressText = findViewById(2131300537);
        remainingLabel = findViewById(2131300559);
        materialCountText = findViewById(2131300557);
        nameLabel = findViewById(2131300565);
        remarksText = findViewById(2131300550);

        farmRecycler = findViewById(2131300564);
        emptyLayout = findViewById(2131300571);
        // The empty view and the content panel stay hidden until data decides which one to show.
        emptyLayout.setVisibility(View.GONE);
        contentPanel = findViewById(2131300541);
        contentPanel.setVisibility(View.GONE);
        confirmText = findViewById(2131300573);
        LinearLayout individualMachine = findViewById(2131300556);
        LinearLayout individualMember = findViewById(2131300538);
        contentItemLayout = findViewById(2131300560);
        layoutMaterial = findViewById(2131300558);
        bottomPanel = findViewById(2131300566);
        cropYearLayout = findViewById(2131300544);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A horizontal layout makes the farm cards scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  // 设置为水平方向
        farmRecycler.setLayoutManager(layoutManager);  // 设置为水平的 LinearLayoutManager

        ConstraintLayout backLayout = findViewById(2131300545);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list_jump is read again from the Intent. Any value other than null, "jsWeb" or
                // "update" makes this button do nothing.
                String listJump = getIntent().getStringExtra("list_jump");
                if (listJump == null) {
                    // A missing list_jump returns to the home menu with a new task that replaces
                    // the current one.
                    Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), HomeMenuActivity.class);
                    overridePendingTransition(0, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (listJump.equals("jsWeb")) {
                    Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), MyJsWebViewActivity.class);
                    startActivity(intent);
                    finish();
                } else if (listJump.equals("update")) {
                    String statisticsType = getIntent().getStringExtra("statisticsType");
                    String statisticsContent = getIntent().getStringExtra("statisticsContent");
                    Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), FarmServiceTaskListActivity.class);
                    // The statistics extras are forwarded only when a type is present. The list
                    // page is told it came from "jsWeb".
                    if (!TextUtils.isEmpty(statisticsType)) {
                        intent.putExtra("statisticsType", statisticsType);
                        intent.putExtra("statisticsContent", statisticsContent);
                    }
                    intent.putExtra("list_jump", "jsWeb");
                    startActivity(intent);
                    finish();
                }

            }
        });

        // The AMap privacy consent calls are made before the MapView is created, because the SDK
        // requires them before any map use.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(2131300553);
        // The MapView must receive onCreate before getMap is called. The saved state is forwarded
        // so the map can restore itself.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The satellite imagery approval number returned by the SDK is shown as text on the page.
        String string = aMap.getSatelliteImageApprovalNumber();
        TextView tView = findViewById(2131300568);
        tView.setText(string);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false); //不显示指南针
        uiSettings.setRotateGesturesEnabled(false); //地图的旋转手势
        uiSettings.setTiltGesturesEnabled(false); //地图的倾斜手势
        uiSettings.setMyLocationButtonEnabled(false); // 不显示定位按钮
        // Showing the user's location relies on the permissions listed in locationPermissions.
        aMap.setMyLocationEnabled(true); // 显示自己位置
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.interval(1000L); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.showMyLocation(true);
        // An alpha of 0 makes the accuracy circle fully transparent, so only the location marker
        // is drawn.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false); //设置是否显示缩放按钮
        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 矢量地图模式
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setLoading(FarmServiceTaskMapPageActivity.this, true);

                setPolygons(FarmServiceTaskMapPageActivity.this, getTaskHelper(FarmServiceTaskMapPageActivity.this).u());
                List<ApiGetMapFarms.DataBean> farmList = getTaskHelper(FarmServiceTaskMapPageActivity.this).v();
                // With no polygons, a tap only sets the loading flag and changes nothing else.
                if (getPolygons(FarmServiceTaskMapPageActivity.this).size() > 0) {
                    for (int i = 0; i < farmList.size(); i++) {
                        // Polygon index i is used directly as the index into farmList, so both
                        // lists must hold the same plots in the same order.
                        boolean isInPolygon = getPolygons(FarmServiceTaskMapPageActivity.this).get(i).contains(latLng);
                        if (isInPolygon) {
                            setMapType(FarmServiceTaskMapPageActivity.this, i);
                            String farmColor = "" + farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).getFarm_color();
                            // Concatenating with "" turns a null colour into the text "null", so
                            // both "null" and empty fall back to the default green.
                            if (farmColor.equals("null") || farmColor.equals("")) {
                                farmColor = "#5DFA60";
                            }
                            // 由地块颜色生成带 0x4c 透明度的同色
                            String[] splits1 = farmColor.split("#");
                            String color = "";
                            if (splits1[1].length() == 8) {
                                color = "#4c" + splits1[1].substring(2, splits1[1].length());
                            } else if (splits1[1].length() == 6) {
                                color = "#4c" + splits1[1];
                            } else {
                                color = "#4c5DFA60";
                            }
                            farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setOldFillColor(farmColor);
                            farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setOldStrokeColor(color);
                            // A tap toggles selection, so tapping the same plot twice deselects
                            // it.
                            farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setChoose(!farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).isChoose());
                            // The same plot may also appear in the map farm list; it is matched by
                            // id and its choose flag is flipped there too, so both lists stay in
                            // step.
                            for (int y = 0; y < getMapFarmList(FarmServiceTaskMapPageActivity.this).size(); y++) {
                                if (getMapFarmList(FarmServiceTaskMapPageActivity.this).get(y).getId().equals(farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).getId())) {
                                    getMapFarmList(FarmServiceTaskMapPageActivity.this).get(y).setChoose(!getMapFarmList(FarmServiceTaskMapPageActivity.this).get(y).isChoose());
                                }
                            }
                            // A selected plot gets the solid colour as fill and the translucent
                            // one as stroke. A deselected plot gets the two swapped.
                            if (farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).isChoose()) {

                                getPolygons(FarmServiceTaskMapPageActivity.this).get(getMapType(FarmServiceTaskMapPageActivity.this)).setFillColor(Color.parseColor(farmColor));
                                getPolygons(FarmServiceTaskMapPageActivity.this).get(getMapType(FarmServiceTaskMapPageActivity.this)).setStrokeColor(Color.parseColor(color));
                                farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setFillColor(Color.parseColor(farmColor));
                                farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setStrokeColor(Color.parseColor(color));
                                showFarmDetail(farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)));
                            } else {

                                getPolygons(FarmServiceTaskMapPageActivity.this).get(getMapType(FarmServiceTaskMapPageActivity.this)).setFillColor(Color.parseColor(color));
                                getPolygons(FarmServiceTaskMapPageActivity.this).get(getMapType(FarmServiceTaskMapPageActivity.this)).setStrokeColor(Color.parseColor(farmColor));
                                farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setFillColor(Color.parseColor(color));
                                farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setStrokeColor(Color.parseColor(farmColor));
                                getPlaceLayout(FarmServiceTaskMapPageActivity.this).setVisibility(View.VISIBLE);
                                getFarmListLayout(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                            }
                            // Polygons are collected in farmList order, keeping only the selected
                            // ones.
                            List<Polygon> polygonList = new ArrayList<>();
                            for (int m = 0; m < farmList.size(); m++) {
                                if (farmList.get(m).isChoose()) {
                                    polygonList.add(getPolygons(FarmServiceTaskMapPageActivity.this).get(m));
                                }
                            }

                            // The choice is saved only when at least one plot is selected.
                            // Deselecting every plot leaves the previous "choosePolygon" value in
                            // place.
                            if (polygonList.size() > 0) {
                                getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("choosePolygon", getGson(FarmServiceTaskMapPageActivity.this).toJson(polygonList));
                                getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
                            }
                            // Only the first polygon that contains the tap is toggled. With
                            // overlapping plots, the one with the lower index wins.
                            break;
                        } else {

                            getPlaceLayout(FarmServiceTaskMapPageActivity.this).setVisibility(View.VISIBLE);
                            getFarmListLayout(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                        }
                    }


                }

            }
        });
        loadHomeGroup();
        // In edit mode, loadTaskInfo loads the task. A new task loads members, machines,
        // materials, map content and farms one by one instead.
        if (currentTask != null) {
            loadTaskInfo();
        } else {
            loadTaskMembers();
            loadMachines();
            fetchTaskMaterials();
            loadTaskMapContent();
            fetchMapFarms();
        }

        // These lookups run in both modes.
        loadCrops();
        loadFarmGroups();
        loadChinaAreas();
        loadFarmModes();

        ActivityReporter.reportActivity(activity);

    }

}
