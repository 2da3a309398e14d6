package cn.welbero.liangdibao.webviewjs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.api.FarmApi;
import app.map.MapNavigator;
import app.ui.FarmAdapter;
import app.ui.StatusBarHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for picking plots on an AMap map for a farm service task. It is used both to add a task
 * and, when "update_data" is supplied, to edit one.
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {

    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};
    public TextView areaThousandText;
    public ImageView farmIconView;
    public String lastGroupName;
    public TextView photoSelectText;
    public LinearLayout farmsLayout;
    public TextView cropNameText;
    public EditText descriptionInput;
    public TextView groupText;
    public TextView farmListText;
    public TextView addressText;
    public String selectedTagText;
    public String farmIds;
    public TextView materialSummaryView;
    public TextView ownerMobileText;
    public TextView addressText2;
    public MMKV kvStore;
    public TextView countText;
    public RecyclerView choiceRecyclerView;
    public LinearLayout detailInfoLayout;
    public LinearLayout bottomLayout;
    public MyFarmServiceTaskChooseContentAdapter chooseContentAdapter;
    public LinearLayout contentGroupPanel;
    public LinearLayout farmPanel;
    public LinearLayout materialPanel;
    public LinearLayout cropYearLayout;
    public TextView selectedAreaText;
    public FarmAdapter farmAdapter;
    public ImageView areaIcon;
    public String plotName;
    public ImageView addPhotoButton;
    public ImageView photoAddButton;
    public MapView mapView;
    public AMap aMap;
    public ConstraintLayout loadingLayout;
    public LinearLayout farmListLayout;
    public ImageView backIcon;
    public String machineIds;
    public TextView confirmText;
    public boolean textShown;
    public FarmApi apiClient;
    public String areaDescription;
    public LinearLayout chooseFarmLayout;
    public ApiTaskList.DataDataBean currentTask;
    public TextView groupNameText;
    public String editPlotId;
    public TextView detailCloseText;
    public TextView areaText2;
    public TextView areaText;
    public String chooseMode2;
    public TextView noAdTextView;
    public String chooseCrop;
    public RecyclerView recyclerView;
    public TextView totalText;
    public String chooseAddress;
    public String endTime;
    public TextView areaTextView2;
    public String chooseName;
    public TextView infoView;
    public String areaCode2;
    public TextView plotOwnerView;
    public String lastFarmId;
    public TextView areaM2Text;
    public TextView areaMu2Text;
    public String farmIds2;
    public String selectedNamesText;
    public TextView areaHectareText;
    public RelativeLayout infoContainer;
    public String farmGroupId = "";
    public List<LatLng> latLngList = new ArrayList<>();
    public List<LatLng> plotPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Captured at field initialisation so the anonymous listeners below can reach the screen.
     */
    public Context context = this;
    public Activity activity = this;
    public int selectedCount = 0;
    public Gson gson = new Gson();
    public List<ApiMyFarmChoose> chosenFarms = new ArrayList<>();
    public List<ApiMyFarmChoose> pendingFarms = new ArrayList<>();
    /**
     * Starts at -1, before any plot has been tapped.
     */
    public int selectedPlaceIndex = -1;
    public int locationStatus = -1;
    public int pendingCount = 0;
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataList = new ArrayList<>();
    public Map<Integer, Drawable> drawableCache;

    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492939);
        apiClient = new FarmApi(activity);
        
        Intent intent = getIntent();
        farmGroupId = intent.getStringExtra("farm_group_id");
        chooseMode2 = intent.getStringExtra("choose_mode");
        chooseCrop = intent.getStringExtra("choose_crop");
        chooseAddress = intent.getStringExtra("choose_address");
        chooseName = intent.getStringExtra("choose_name");
        areaDescription = intent.getStringExtra("update_data");
        selectedTagText = intent.getStringExtra("update_farm_list");
        selectedNamesText = intent.getStringExtra("task_type");
        lastGroupName = intent.getStringExtra("list_jump");
        farmIds = intent.getStringExtra("farm_ids");

        TextView titleTextView = findViewById(cn.brasavik.sdk.R.id.tv_title);
        // The title changes only when "list_jump" is exactly "update"; otherwise the layout's own
        // title stays.
        if(!TextUtils.isEmpty(lastGroupName) && "update".equals(lastGroupName)){
            titleTextView.setText("修改作业单");
        }
        
        // A non-empty "update_data" extra is JSON for an existing task. Parsing it sets
        // currentTask and editPlotId, which switch the screen to the edit flow further down.
        if(!TextUtils.isEmpty(areaDescription)) {
            currentTask = gson.fromJson(areaDescription, ApiTaskList.DataDataBean.class);
            editPlotId = currentTask.id + "";
        }

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.apply();
        kvStore = MMKV.mmkvWithID("measurement");
        // Reads "api_token" from the "measurement" store into plotName, empty when absent.
        plotName = kvStore.decodeString("api_token", "");
        

        initDrawableCache();
        
        TextView tvChooseFarm = findViewById(2131300552);
        tvChooseFarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                        FarmServiceListPageActivity.class);
                intent1.putExtra("farm_group_id", FarmServiceAddTaskPlotActivity.getFarmGroupId(FarmServiceAddTaskPlotActivity.this));
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        });
        
        farmListLayout = findViewById(2131300561);
        farmListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter layout is made unclickable before the refresh starts and stays so
                // until something re-enables it.
                FarmServiceAddTaskPlotActivity.getFilterLayout(FarmServiceAddTaskPlotActivity.this).setClickable(false);
                FarmServiceAddTaskPlotActivity.refreshPlots(FarmServiceAddTaskPlotActivity.this);
            }
        });
        
        backIcon = findViewById(2131300562);
        confirmText = findViewById(2131300563);
        
        loadingLayout = findViewById(2131297385);
        
        countText = findViewById(2131300543);
        
        groupNameText = findViewById(2131300546);
        
        detailCloseText = findViewById(2131300555);
        
        
        ImageView ivDetailHelp = findViewById(2131301100);
        areaText2 = findViewById(2131300578);
        areaText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiGetMapFarms.DataBean farm = (ApiGetMapFarms.DataBean) FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this)
                        .getFarmList().get(FarmServiceAddTaskPlotActivity.getSelectedIndex(FarmServiceAddTaskPlotActivity.this));
                Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                        DealListMenuActivity.class);
                intent.putExtra("area_id", farm.getId());
                intent.putExtra("name", farm.getOwner_name());
                intent.putExtra("mobile", farm.getOwner_mobile());
                double area = Double.parseDouble(farm.getArea_num());
                // Scales area_num by 0.0015, the mu-per-square-metre factor (1 mu is about 666.67
                // m²); for example, 2000 gives 3.0. Double.parseDouble throws on a null or
                // non-numeric area_num.
                double areaMu = area * 0.0015;
                intent.putExtra("area", FarmServiceAddTaskPlotActivity.getAreaFormat(FarmServiceAddTaskPlotActivity.this).format(areaMu));
                intent.putExtra("mode", "5");
                intent.putExtra("intent", "MapPageActivity");
                startActivity(intent);
                // This screen closes after handing the plot to the menu screen, so Back does not
                // return here.
                finish();
            }
        });
        
        areaText = findViewById(2131300536);
        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiGetMapFarms.DataBean farm = (ApiGetMapFarms.DataBean) FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this)
                        .getFarmList().get(FarmServiceAddTaskPlotActivity.getSelectedIndex(FarmServiceAddTaskPlotActivity.this));
                // Plots with no points are skipped. Navigation targets the first vertex, labelled
                // with the text currently in countText.
                if(farm.getPoints().size() > 0){
                    double longitude = ((ApiGetMapFarms.DataBean.PointsBean) farm.getPoints().get(0)).getLongitude();
                    double latitude = ((ApiGetMapFarms.DataBean.PointsBean) farm.getPoints().get(0)).getLatitude();
                    new MapNavigator(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                            FarmServiceAddTaskPlotActivity.getActivity(FarmServiceAddTaskPlotActivity.this), longitude, latitude,
                            FarmServiceAddTaskPlotActivity.getCountText(FarmServiceAddTaskPlotActivity.this).getText().toString());
                }
            }
        });
        
        noAdTextView = findViewById(2131300567);
        noAdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share count is stored as text and parsed as an int, defaulting to "0"; a
                // non-numeric stored value throws here. If the free trial is active a share link
                // is requested; otherwise the no-ad screen opens.
                boolean isFreeTrial = HomeMenuActivity.isFreeTrialActive(
                        Integer.parseInt(FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this)
                                .decodeString("getFarmsInfo_share_count", "0")),
                        FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this)
                                .decodeString("getNoAd_end", ""));
                if (isFreeTrial) {
                    requestShareLink(FarmServiceAddTaskPlotActivity.getShareUrl(FarmServiceAddTaskPlotActivity.this));
                } else {
                    Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                            NoAd7Activity.class);
                    intent.putExtra("intent", "MyFarm");
                    startActivity(intent);
                }
            }
        });
        
        addPhotoButton = findViewById(2131300539);
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getActivity(FarmServiceAddTaskPlotActivity.this),
                        CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                // The photo comes back under request code 11.
                startActivityForResult(intent,11);
            }
        });
        
        photoAddButton = findViewById(2131300549);
        photoAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceAddTaskPlotActivity.getPhotoHelper(FarmServiceAddTaskPlotActivity.this)
                        .openGalleryWithLimit(FarmServiceAddTaskPlotActivity.getZoomLevel(FarmServiceAddTaskPlotActivity.this));
            }
        });
        
        ImageView mapTextIcon = findViewById(2131301093);
        // Whether plot labels are shown is kept in "MapPageWenzi", default true. Each tap flips
        // the icon, the field, the map labels and the stored value together.
        textShown = kvStore.decodeBool("MapPageWenzi", true);
        if (textShown){
            mapTextIcon.setImageResource(2131232327);
        }else if (!textShown){
            mapTextIcon.setImageResource(2131232326);
        }
        mapTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FarmServiceAddTaskPlotActivity.isTextShown(FarmServiceAddTaskPlotActivity.this)){
                    mapTextIcon.setImageResource(2131232326);
                    FarmServiceAddTaskPlotActivity.setTextShown(FarmServiceAddTaskPlotActivity.this, false);
                }else if (!FarmServiceAddTaskPlotActivity.isTextShown(FarmServiceAddTaskPlotActivity.this)){
                    mapTextIcon.setImageResource(2131232327);
                    FarmServiceAddTaskPlotActivity.setTextShown(FarmServiceAddTaskPlotActivity.this, true);
                }
                FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this)
                        .setTextVisible(FarmServiceAddTaskPlotActivity.isTextShown(FarmServiceAddTaskPlotActivity.this));
                FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this)
                        .encode("MapPageWenzi", FarmServiceAddTaskPlotActivity.isTextShown(FarmServiceAddTaskPlotActivity.this));
            }
        });
        
        ConstraintLayout ivMap2 = findViewById(2131301051);
        ivMap2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceAddTaskPlotActivity.toggleFilterPanel(FarmServiceAddTaskPlotActivity.this);
            }
        });
        
        totalText = findViewById(2131300576);
        areaTextView2 = findViewById(2131300574);
        
        infoView = findViewById(2131300572);
        plotOwnerView = findViewById(2131300575);
        areaM2Text = findViewById(2131300577);
        areaMu2Text = findViewById(2131300554);
        areaHectareText = findViewById(2131300569);
        areaThousandText = findViewById(2131300551);
        photoSelectText = findViewById(2131300548);
        
        cropNameText = findViewById(2131300579);
        groupText = findViewById(2131300537);
        addressText = findViewById(2131300559);
        materialSummaryView = findViewById(2131300557);
        ownerMobileText = findViewById(2131300565);
        addressText2 = findViewById(2131300550);
        choiceRecyclerView = findViewById(2131300564);
        
        bottomLayout = findViewById(2131300571);
        bottomLayout.setVisibility(View.GONE);
        
        detailInfoLayout = findViewById(2131300541);
        detailInfoLayout.setVisibility(View.GONE);
        
        selectedAreaText = findViewById(2131300573);
        LinearLayout quickChangeLayout = findViewById(2131300556);
        
        LinearLayout contentLayout = findViewById(2131300538);
        
        contentGroupPanel = findViewById(2131300560);
        farmPanel = findViewById(2131300558);
        materialPanel = findViewById(2131300566);
        cropYearLayout = findViewById(2131300544);
        
        LinearLayoutManager materialLayoutManager = new LinearLayoutManager(this);
        materialLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        choiceRecyclerView.setLayoutManager(materialLayoutManager);


        ConstraintLayout backLayout = findViewById(2131300545);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Where Back goes depends on "list_jump". Null rebuilds the home screen in a fresh
                // task, "jsWeb" reopens the web view, "add_task" just closes, and "update" returns
                // to the task list. Any other value leaves this screen open.
                String shareUrl = getIntent().getStringExtra("list_jump");
                if (shareUrl == null) {
                    Intent i = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                            HomeMenuActivity.class);
                    activity.overridePendingTransition(0, 0);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    if (shareUrl.equals("jsWeb")) {
                        Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                                MyJsWebViewActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (shareUrl.equals("add_task")) {
                        finish();
                    } else if (shareUrl.equals("update")) {
                        // Statistics filters are passed back only when a type is present, so the
                        // task list reopens with the same filter.
                        String statisticsType = getIntent().getStringExtra("statisticsType");
                        String statisticsContent = getIntent().getStringExtra("statisticsContent");
                        Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                                FarmServiceTaskListActivity.class);
                        if (!TextUtils.isEmpty(statisticsType)) {
                            intent.putExtra("statisticsType", statisticsType);
                            intent.putExtra("statisticsContent", statisticsContent);
                        }
                        intent.putExtra("list_jump", "jsWeb");
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });




        // The map SDK's privacy consent flags are set before the MapView is created, because the
        // SDK will not initialise a map without them.
        MapsInitializer.updatePrivacyShow(context,true,true);
        MapsInitializer.updatePrivacyAgree(context,true);
        mapView = findViewById(2131300553);
        // The MapView needs the activity lifecycle forwarded to it. This onCreate call must come
        // before getMap().
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Shows the approval number string that the map SDK returns for its satellite imagery.
        String date = aMap.getSatelliteImageApprovalNumber();
        TextView mapIdentification = findViewById(2131300568);
        mapIdentification.setText(date);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // The location updates every 1000 ms.
        myLocationStyle.interval(1000);
        myLocationStyle.showMyLocation(true);
        // A fully transparent colour (alpha 0) hides the accuracy circle's stroke and fill while
        // the location dot still shows.
        int trans = Color.argb(0,0,0,0);
        myLocationStyle.strokeColor(trans);
        myLocationStyle.radiusFillColor(trans);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(1);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                FarmServiceAddTaskPlotActivity.setDrawing(FarmServiceAddTaskPlotActivity.this, true);
                FarmServiceAddTaskPlotActivity.setPolygons(FarmServiceAddTaskPlotActivity.this,
                        FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this).getPolygonList());
                List<ApiGetMapFarms.DataBean> farms = FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this).getFarmList();
                if (FarmServiceAddTaskPlotActivity.getPolygons(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                    for (int i = 0; i < farms.size(); i++) {


                        // Polygons are looked up by the farm's index, so the polygon list must run
                        // parallel to the farm list and be at least as long. The size check above
                        // only rules out an empty list.
                        if (Boolean.valueOf(((Polygon) FarmServiceAddTaskPlotActivity.getPolygons(FarmServiceAddTaskPlotActivity.this)
                                .get(i)).contains(latLng))){
                            FarmServiceAddTaskPlotActivity.setSelectedIndex(FarmServiceAddTaskPlotActivity.this, i);
                            int selectedIndex = FarmServiceAddTaskPlotActivity.getSelectedIndex(FarmServiceAddTaskPlotActivity.this);

                            String colorStr;

                            colorStr = farms.get(selectedIndex).getFarm_color() + "";

                            // String concatenation turns a null farm colour into the text "null",
                            // so both that and empty fall back to the default green.
                            if (colorStr.equals("null") || colorStr.equals("")){
                                colorStr = "#5DFA60";
                            }

                            // Expects the colour to start with '#'. The result is the same RGB
                            // with alpha 0x4c (76/255, about 30%): "#5DFA60" gives "#4c5DFA60",
                            // and "#FF5DFA60" drops its own alpha "FF" and also gives "#4c5DFA60".
                            // Any other length falls back to the translucent default.
                            String half = colorStr.split("#")[1];
                            String half2;
                            if(half.length() == 8){
                                half2 = "#4c" + half.substring(2, half.length());
                            }else if(half.length() == 6){
                                half2 = "#4c" + half;
                            }else {
                                half2 = "#4c5DFA60";
                            }
                            
                            ApiGetMapFarms.DataBean farm = farms.get(selectedIndex);
                            farm.setOldFillColor(colorStr);
                            farm.setOldStrokeColor(half2);
                            // The map farm and the entry with the same id in the farm beans list
                            // are flipped together, so both lists keep the same chosen state.
                            farm.setChoose(!farm.isChoose());

                            List farmBeans = FarmServiceAddTaskPlotActivity.getFarmBeans(FarmServiceAddTaskPlotActivity.this);
                            for (int j = 0; j < farmBeans.size(); j++) {
                                ApiGetMapFarms.DataBean farmBean = (ApiGetMapFarms.DataBean) farmBeans.get(j);
                                if (farmBean.getId().equals(farm.getId())) {
                                    farmBean.setChoose(!farmBean.isChoose());
                                }
                            }

                            Polygon polygon = (Polygon) FarmServiceAddTaskPlotActivity.getPolygons(FarmServiceAddTaskPlotActivity.this)
                                    .get(selectedIndex);
                            // A chosen plot gets the opaque colour as fill and the translucent one
                            // as stroke. Deselecting swaps them back, so the two colour values
                            // must stay a pair.
                            if (farm.isChoose()) {
                                polygon.setFillColor(Color.parseColor(colorStr));
                                polygon.setStrokeColor(Color.parseColor(half2));

                                farm.setFillColor(Color.parseColor(colorStr));
                                farm.setStrokeColor(Color.parseColor(half2));
                                showFarmInfo(farm);
                            } else {
                                polygon.setFillColor(Color.parseColor(half2));
                                polygon.setStrokeColor(Color.parseColor(colorStr));

                                farm.setFillColor(Color.parseColor(half2));
                                farm.setStrokeColor(Color.parseColor(colorStr));

                                FarmServiceAddTaskPlotActivity.getBottomLayoutOf(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);

                                FarmServiceAddTaskPlotActivity.getTopLayoutOf(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                            }

                            List<Polygon>  chosenPolygons = new ArrayList<>();
                            for (int j = 0; j < farms.size(); j++) {
                                if (farms.get(j).isChoose()) {
                                    chosenPolygons.add((Polygon) FarmServiceAddTaskPlotActivity.getPolygons(FarmServiceAddTaskPlotActivity.this).get(j));
                                }
                            }


                            // The chosen polygons are stored only when at least one is chosen.
                            // Deselecting the last plot leaves the earlier "choosePolygon" value
                            // in the store.
                            if (chosenPolygons.size() > 0) {
                                FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this)
                                        .encode("choosePolygon",
                                                FarmServiceAddTaskPlotActivity.getGson(FarmServiceAddTaskPlotActivity.this).toJson(chosenPolygons));
                            }
                            // Only the first polygon that contains the tap is toggled, so where
                            // plots overlap the lowest index wins.
                            return;
                        }

                        // Runs for each polygon checked before a hit, so a tap that misses every
                        // plot leaves the bottom panel shown and the top panel hidden.
                        FarmServiceAddTaskPlotActivity.getBottomLayoutOf(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);

                        FarmServiceAddTaskPlotActivity.getTopLayoutOf(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    }
                }
            }
        });


        // loadTaskInfo2 always runs. In edit mode (currentTask parsed from "update_data")
        // loadTaskInfo takes the place of the five loaders below, and the loaders after this block
        // run in both modes.
        loadTaskInfo2();
        if(currentTask != null){
            loadTaskInfo();
        }else {
            loadMembers();
            loadFarmChoices();
            loadMaterials();
            loadTaskPlots();
            loadMapFarms();
        }
        loadCrops();
        loadFarmGroups();
        loadChinaArea();
        loadHomeGroupId();
        ActivityReporter.report(activity);
    }
}
