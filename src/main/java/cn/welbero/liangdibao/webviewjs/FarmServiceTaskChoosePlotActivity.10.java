package cn.welbero.liangdibao.webviewjs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import app.helper.ActivityReporter;
import app.helper.PhotoPickerHelper;
import app.map.MapNavigator;
import app.common.base.ui.CustomDialog;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.DealListMenuActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking farm plots for a service task. It reads the task settings from the intent and
 * draws plots on an AMap map. Tapping a plot switches it between chosen and not chosen. When
 * update_data is passed, it loads that existing task instead of starting a blank one.
 */
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {
    public TextView ownerNameText;
    public RelativeLayout headerLayout;
    public TextView ownerMobileText;
    public ImageView farmImage;
    public String listJump;
    public TextView areaText;
    public LinearLayout searchLayout;
    public TextView cropText;
    public EditText searchInput;
    public TextView addressText;
    public TextView searchCancelText;
    public TextView customerNameText;
    public String updateFarmlist;
    public TextView customerMobileText;
    public CustomDialog customDialog;
    public TextView groupNameText;
    public MMKV mmkv;
    public TextView remarkText;
    public TextView plotCountText;
    public RecyclerView recyclerViewContent;
    public LinearLayout photoListLayout;
    public LinearLayout moreInfoLayout;
    public MyFarmServiceTaskChooseContentAdapter content_adapter;
    public AMapLocationClient locationClient;
    public LinearLayout ownerLayout;
    public LinearLayout customerLayout;
    public LinearLayout groupLayout;
    public LinearLayout cropLayout;
    public int currentPage;
    public TextView statusText;
    public ImageView locateImage;
    public String api_token;
    public ImageView addPhotoImage;
    public MapView mapView;
    public ImageView photoImage;
    public AMap amap;
    public ConstraintLayout constraintLayout;
    public LinearLayout layoutConfirm;
    public String chosenFarmIds;
    public ImageView imgbackMap;
    public TextView labelPointsCount;
    public boolean loading;
    public PhotoPickerHelper dialogHelper;
    public String updateData;
    public LinearLayout farmListLayout;
    public ApiTaskList.DataDataBean dataDataBean;
    public TextView totalAreaText;
    public String taskId;
    public TextView chosenAreaText;
    public TextView dealText;
    public TextView navigationText;
    public String chooseMode;
    public TextView cropFilterText;
    public TextView shareText;
    public String chooseCrop;
    public TextView customerText;
    public String chooseAddress;
    public String province;
    public TextView farmGroupText;
    public String chooseName;
    public TextView createTimeText;
    public String city;
    public TextView farmColorText;
    public String district;
    public TextView ownerTypeText;
    public TextView pointCountText;
    public String workType;
    public String task_type;
    public String searchWord = "";
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> points2 = new ArrayList<>();
    public List<LatLng> getFiledPoints = new ArrayList<>();
    public Context mContext = this;
    public Activity mActivity = this;
    public ArrayList<String> colorStrArr = new ArrayList<>();
    public int currentPage2 = 0;
    public List<ApiGetMapFarms.DataBean> dataBeanList = new ArrayList<>();
    public Gson gson = new Gson();
    public List<List<LatLng>> allLocation2 = new ArrayList<>();
    public int zoom = 17;
    public List<ApiMyFarmChoose> apiMyFarmChooseList = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    public int position = -1;
    public String cropName = "";
    public int positionCrop = 0;
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmList = new ArrayList<>();

    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492941);

        dialogHelper = new PhotoPickerHelper(mActivity);

        Intent intent = getIntent();
        // The group id is kept in searchWord and passed back to the list page under the same key.
        // It replaces the "" default and is null when the extra is missing.
        searchWord = intent.getStringExtra("farm_group_id");
        chooseMode = intent.getStringExtra("choose_mode");
        chooseCrop = intent.getStringExtra("choose_crop");
        chooseAddress = intent.getStringExtra("choose_address");
        chooseName = intent.getStringExtra("choose_name");
        updateData = intent.getStringExtra("update_data");
        updateFarmlist = intent.getStringExtra("update_farm_list");
        task_type = intent.getStringExtra("task_type");
        listJump = intent.getStringExtra("list_jump");
        TextView tvTitle = (TextView) findViewById(cn.brasavik.sdk.R.id.tv_title);
        // The title changes only when list_jump is exactly "update".
        if (!TextUtils.isEmpty(listJump) && "update".equals(listJump)) {
            tvTitle.setText("修改作业单");
        }

        // When update_data is present, this screen edits an existing task. The parsed bean also
        // chooses the loading path further down, and taskId is its id as text.
        if (!TextUtils.isEmpty(updateData)) {
            dataDataBean = gson.fromJson(updateData, ApiTaskList.DataDataBean.class);
            taskId = "" + dataDataBean.id;
        }

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // The token comes from the "measurement" store and is "" when none was saved.
        mmkv = MMKV.mmkvWithID("measurement");
        api_token = mmkv.decodeString("api_token", "");

        initLocationClient();

        ((TextView) findViewById(2131300552)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this),
                        FarmServiceListPageActivity.class);
                // FarmServiceListPageActivity receives the same farm_group_id this screen was
                // opened with.
                intent1.putExtra("farm_group_id",
                        FarmServiceTaskChoosePlotActivity.getSearchWord(FarmServiceTaskChoosePlotActivity.this));
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                FarmServiceTaskChoosePlotActivity.this.startActivity(intent1);
            }
        });

        layoutConfirm = (LinearLayout) findViewById(2131300561);
        layoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clickable is switched off before confirmChoose runs, so a second tap cannot
                // start the confirm again while the first one is being handled.
                FarmServiceTaskChoosePlotActivity.getLayoutConfirm(FarmServiceTaskChoosePlotActivity.this).setClickable(false);
                FarmServiceTaskChoosePlotActivity.confirmChoose(FarmServiceTaskChoosePlotActivity.this);
            }
        });

        imgbackMap = (ImageView) findViewById(2131300562);
        labelPointsCount = (TextView) findViewById(2131300563);
        constraintLayout = (ConstraintLayout) findViewById(2131297385);
        plotCountText = (TextView) findViewById(2131300543);
        totalAreaText = (TextView) findViewById(2131300546);
        chosenAreaText = (TextView) findViewById(2131300555);
        ImageView unusedImage = (ImageView) findViewById(2131301100);

        dealText = (TextView) findViewById(2131300578);
        dealText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected position is the index the map click handler stored. It must point
                // inside getFarms(), or get() throws.
                ApiGetMapFarms.DataBean bean = (ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getLayerHelper(FarmServiceTaskChoosePlotActivity.this)
                        .getFarms().get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this));
                Intent intent = new Intent(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this),
                        DealListMenuActivity.class);
                intent.putExtra("area_id", bean.getId());
                intent.putExtra("name", bean.getOwner_name());
                intent.putExtra("mobile", bean.getOwner_mobile());
                // Double.parseDouble throws on a null or non-numeric area. Multiplying by 0.0015
                // turns square metres into mu: 6667 m² × 0.0015 = 10.0005, and the formatter then
                // decides how it is shown.
                double parseDouble = Double.parseDouble(bean.getArea_num());
                // 平方米换算为亩
                intent.putExtra("area",
                        FarmServiceTaskChoosePlotActivity.getAreaFormatter(FarmServiceTaskChoosePlotActivity.this)
                        .format(parseDouble * 0.0015));
                intent.putExtra("mode", "5");
                intent.putExtra("intent", "MapPageActivity");
                FarmServiceTaskChoosePlotActivity.this.startActivity(intent);
                // This screen finishes once the deal list is opened, so going back does not return
                // here.
                FarmServiceTaskChoosePlotActivity.this.finish();
            }
        });

        navigationText = (TextView) findViewById(2131300536);
        navigationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiGetMapFarms.DataBean bean = (ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getLayerHelper(FarmServiceTaskChoosePlotActivity.this)
                        .getFarms().get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this));
                // Navigation starts only when the plot has at least one point, and it uses the
                // first point as the destination.
                if (bean.getPoints().size() > 0) {
                    double longitude = ((ApiGetMapFarms.DataBean.PointsBean) bean.getPoints().get(0)).getLongitude();
                    double latitude = ((ApiGetMapFarms.DataBean.PointsBean) bean.getPoints().get(0)).getLatitude();
                    // 以地块第一个点为目的地发起导航
                    new MapNavigator(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this),
                            FarmServiceTaskChoosePlotActivity.getHostActivity(FarmServiceTaskChoosePlotActivity.this), longitude,
                            latitude,
                            FarmServiceTaskChoosePlotActivity.getFarmNameText(FarmServiceTaskChoosePlotActivity.this).getText()
                            .toString());
                }
            }
        });

        shareText = (TextView) findViewById(2131300567);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored share count is kept as a string with "0" as default and goes through
                // Integer.parseInt, so a non-numeric value throws. If hasShareRights refuses, the
                // user is sent to NoAd7Activity tagged "MyFarm" instead of sharing.
                if (HomeMenuActivity.hasShareRights(Integer.parseInt(FarmServiceTaskChoosePlotActivity.getKvStore(FarmServiceTaskChoosePlotActivity.this)
                        .decodeString("getFarmsInfo_share_count", "0")),
                        FarmServiceTaskChoosePlotActivity.getKvStore(FarmServiceTaskChoosePlotActivity.this)
                        .decodeString("getNoAd_end", ""))) {
                    FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                    activity.shareFarm(FarmServiceTaskChoosePlotActivity.getCurrentFarm(activity));
                } else {
                    Intent intent = new Intent(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this),
                            NoAd7Activity.class);
                    intent.putExtra("intent", "MyFarm");
                    FarmServiceTaskChoosePlotActivity.this.startActivity(intent);
                }
            }
        });

        addPhotoImage = (ImageView) findViewById(2131300539);
        addPhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceTaskChoosePlotActivity.getHostActivity(FarmServiceTaskChoosePlotActivity.this),
                        CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                // Request code 11 marks this photo request when its result comes back.
                FarmServiceTaskChoosePlotActivity.this.startActivityForResult(intent, 11);
            }
        });
        photoImage = (ImageView) findViewById(2131300549);
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceTaskChoosePlotActivity.getDialogHelper(FarmServiceTaskChoosePlotActivity.this)
                        .showPhoto(FarmServiceTaskChoosePlotActivity.getPhotoUrl(FarmServiceTaskChoosePlotActivity.this));
            }
        });

        final ImageView imgMap = (ImageView) findViewById(2131301093);
        // The "loading" field holds the plot-label switch, not a load state. It starts from the
        // saved "MapPageWenzi" value, which defaults to on.
        boolean decodeBool = mmkv.decodeBool("MapPageWenzi", true);
        loading = decodeBool;

        // 地块标签文字开关的初始状态
        if (decodeBool) {
            imgMap.setImageResource(2131232327);
        } else if (!decodeBool) {
            imgMap.setImageResource(2131232326);
        }
        imgMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip the flag before the two steps below, because both of them read it to apply
                // and save the new state.
                if (FarmServiceTaskChoosePlotActivity.isLoading(FarmServiceTaskChoosePlotActivity.this)) {
                    imgMap.setImageResource(2131232326);
                    FarmServiceTaskChoosePlotActivity.setLoading(FarmServiceTaskChoosePlotActivity.this, false);
                } else if (!FarmServiceTaskChoosePlotActivity.isLoading(FarmServiceTaskChoosePlotActivity.this)) {
                    imgMap.setImageResource(2131232327);
                    FarmServiceTaskChoosePlotActivity.setLoading(FarmServiceTaskChoosePlotActivity.this, true);
                }
                // 设置标签状态
                FarmServiceTaskChoosePlotActivity.getLayerHelper(FarmServiceTaskChoosePlotActivity.this)
                        .setShowLabels(FarmServiceTaskChoosePlotActivity.isLoading(FarmServiceTaskChoosePlotActivity.this));
                // 存储开关状态
                FarmServiceTaskChoosePlotActivity.getKvStore(FarmServiceTaskChoosePlotActivity.this)
                        .encode("MapPageWenzi",
                        FarmServiceTaskChoosePlotActivity.isLoading(FarmServiceTaskChoosePlotActivity.this));
            }
        });

        ((ConstraintLayout) findViewById(2131301051)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FarmServiceTaskChoosePlotActivity.switchMapType(FarmServiceTaskChoosePlotActivity.this);
            }
        });

        customerText = (TextView) findViewById(2131300576);
        farmGroupText = (TextView) findViewById(2131300574);
        createTimeText = (TextView) findViewById(2131300572);
        farmColorText = (TextView) findViewById(2131300575);
        ownerTypeText = (TextView) findViewById(2131300577);
        pointCountText = (TextView) findViewById(2131300554);
        ownerNameText = (TextView) findViewById(2131300569);
        ownerMobileText = (TextView) findViewById(2131300551);
        areaText = (TextView) findViewById(2131300548);
        cropText = (TextView) findViewById(2131300579);
        addressText = (TextView) findViewById(2131300537);
        customerNameText = (TextView) findViewById(2131300559);
        customerMobileText = (TextView) findViewById(2131300557);
        groupNameText = (TextView) findViewById(2131300565);
        remarkText = (TextView) findViewById(2131300550);
        recyclerViewContent = (RecyclerView) findViewById(2131300564);
        moreInfoLayout = (LinearLayout) findViewById(2131300571);
        moreInfoLayout.setVisibility(View.GONE);
        photoListLayout = (LinearLayout) findViewById(2131300541);
        photoListLayout.setVisibility(View.GONE);
        statusText = (TextView) findViewById(2131300573);
        LinearLayout unusedLayout = (LinearLayout) findViewById(2131300556);
        LinearLayout unusedLayout2 = (LinearLayout) findViewById(2131300538);
        ownerLayout = (LinearLayout) findViewById(2131300560);
        customerLayout = (LinearLayout) findViewById(2131300558);
        groupLayout = (LinearLayout) findViewById(2131300566);
        cropLayout = (LinearLayout) findViewById(2131300544);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerViewContent.setLayoutManager(layoutManager);

        ((ConstraintLayout) findViewById(2131300545)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FarmServiceTaskChoosePlotActivity.toggleDetailPanel(FarmServiceTaskChoosePlotActivity.this);
            }
        });

        // Privacy consent is given to the AMap SDK before the MapView is looked up and created.
        MapsInitializer.updatePrivacyShow(mContext, true, true);
        MapsInitializer.updatePrivacyAgree(mContext, true);
        mapView = (MapView) findViewById(2131300553);
        // The MapView receives the saved state here. It needs its lifecycle calls forwarded from
        // the activity.
        mapView.onCreate(savedInstanceState);
        amap = mapView.getMap();
        String satelliteImageApprovalNumber = amap.getSatelliteImageApprovalNumber();
        ((TextView) findViewById(2131300568)).setText(satelliteImageApprovalNumber);
        UiSettings uiSettings = amap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        // Rotation and tilt are turned off so the map stays flat and north-up while plots are
        // tapped.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        amap.setMyLocationEnabled(true);
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(6);
        // Location updates arrive every 1000 ms. The stroke and fill of the accuracy circle are
        // fully transparent, so only the location marker is drawn.
        style.interval(1000L);
        style.showMyLocation(true);
        style.strokeColor(Color.argb(0, 0, 0, 0));
        style.radiusFillColor(Color.argb(0, 0, 0, 0));
        amap.setMyLocationStyle(style);
        amap.getUiSettings().setZoomControlsEnabled(false);
        amap.setMapType(1);

        // 点击地图时切换被点中地块的选中状态，并刷新其颜色
        amap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng lng) {
                FarmServiceTaskChoosePlotActivity.setMapClicked(FarmServiceTaskChoosePlotActivity.this, true);
                FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                // Fetch the polygon list again on every tap so the index match uses the polygons
                // currently on the layer, not an older set.
                FarmServiceTaskChoosePlotActivity.setFarmPolygons(activity, FarmServiceTaskChoosePlotActivity.getLayerHelper(activity).getPolygons());
                List farms = FarmServiceTaskChoosePlotActivity.getLayerHelper(FarmServiceTaskChoosePlotActivity.this).getFarms();
                // With no polygons on the map a tap does nothing at all, not even the empty hint.
                if (FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this).size() > 0) {
                    int j = 0;
                    for (int index = 0; index < farms.size(); index++) {
                        if (((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                .get(index)).contains(lng)) {
                            FarmServiceTaskChoosePlotActivity.setSelectedPosition(FarmServiceTaskChoosePlotActivity.this, index);
                            String color = ""
                                    + ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .getFarm_color();
                            // Concatenating with "" turns a null color into the text "null", so a
                            // missing color and an empty one both fall back to the default green.
                            if (color.equals("null") || color.equals("")) {
                                color = "#5DFA60";
                            }
                            // 由地块颜色生成 30% 透明度的颜色
                            String[] colorParts = color.split("#");
                            String alphaColor;
                            if (colorParts[1].length() == 8) {
                                alphaColor = "#4c" + colorParts[1].substring(2, colorParts[1].length());
                            } else if (colorParts[1].length() == 6) {
                                alphaColor = "#4c" + colorParts[1];
                            } else {
                                alphaColor = "#4c5DFA60";
                            }
                            ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .setOldFillColor(color);
                            ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .setOldStrokeColor(alphaColor);
                            ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .setChoose(!((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .isChoose());
                            // Items in the plot list with the same id get their choose flag
                            // flipped too, which keeps that list in step with the map selection.
                            for (int k = 0; k
                                    < FarmServiceTaskChoosePlotActivity.getPlotItems(FarmServiceTaskChoosePlotActivity.this)
                                    .size(); k++) {
                                if (((ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getPlotItems(FarmServiceTaskChoosePlotActivity.this)
                                        .get(k)).getId()
                                        .equals(((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .getId())) {
                                    ((ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getPlotItems(FarmServiceTaskChoosePlotActivity.this)
                                            .get(k))
                                            .setChoose(!((ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getPlotItems(FarmServiceTaskChoosePlotActivity.this)
                                            .get(k)).isChoose());
                                }
                            }
                            // A chosen plot gets a solid fill with a translucent outline, and an
                            // unchosen one gets the reverse. The same colors go on the bean so
                            // they can be redrawn from the data. Only choosing a plot calls
                            // addChosenFarm; un-choosing only shows the empty hint.
                            if (((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .isChoose()) {
                                ((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                        .get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setFillColor(Color.parseColor(color));
                                ((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                        .get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setStrokeColor(Color.parseColor(alphaColor));
                                ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setFillColor(Color.parseColor(color));
                                ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setStrokeColor(Color.parseColor(alphaColor));
                                FarmServiceTaskChoosePlotActivity activity1 = FarmServiceTaskChoosePlotActivity.this;
                                activity1.addChosenFarm((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(activity1)));
                            } else {
                                ((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                        .get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setFillColor(Color.parseColor(alphaColor));
                                ((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                        .get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setStrokeColor(Color.parseColor(color));
                                ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setFillColor(Color.parseColor(alphaColor));
                                ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setStrokeColor(Color.parseColor(color));
                                FarmServiceTaskChoosePlotActivity.getEmptyHintView(FarmServiceTaskChoosePlotActivity.this)
                                        .setVisibility(View.VISIBLE);
                                FarmServiceTaskChoosePlotActivity.getFarmDetailView(FarmServiceTaskChoosePlotActivity.this)
                                        .setVisibility(View.GONE);
                            }
                            // 保存当前所有已选中的地块
                            List chosenPolygons = new ArrayList<>();
                            for (; j < farms.size(); j++) {
                                if (((ApiGetMapFarms.DataBean) farms.get(j)).isChoose()) {
                                    chosenPolygons.add(FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                            .get(j));
                                }
                            }
                            // The key is only written when at least one plot is chosen. After the
                            // last plot is un-chosen, the value stored earlier stays in place.
                            if (chosenPolygons.size() > 0) {
                                FarmServiceTaskChoosePlotActivity.getKvStore(FarmServiceTaskChoosePlotActivity.this)
                                        .encode("choosePolygon",
                                        FarmServiceTaskChoosePlotActivity.getGson(FarmServiceTaskChoosePlotActivity.this)
                                        .toJson(chosenPolygons));
                            }
                            return;
                        }
                        // Each polygon checked before the hit shows the empty hint and hides the
                        // detail view, so a tap outside every plot leaves the screen in that
                        // state.
                        FarmServiceTaskChoosePlotActivity.getEmptyHintView(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.VISIBLE);
                        FarmServiceTaskChoosePlotActivity.getFarmDetailView(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
                    }
                    return;
                }
            }
        });

        // Group info loads in both modes. An existing task loads only its own detail, while a new
        // task loads members, layers, materials, map content and farms separately.
        loadGroupInfo();
        if (dataDataBean != null) {
            loadTaskDetail();
        } else {
            loadTaskMembers();
            loadMapLayers();
            loadMapMaterials();
            loadTaskMapContent();
            loadFarms();
        }

        // These loads run in both modes, after the map and its click handler are already set up.
        queryCropInfo();
        loadFarmGroups();
        loadChinaAreas();
        loadFarmChooseList();

        ActivityReporter.reportActivity(mActivity);
    }
}
