package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.db.ManualAreaDbHelper;
import app.db.PositionDbHelper;
import app.db.RealGpsAreaDbHelper;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.SlsLogger;
import app.helper.SpeechHelper;
import app.helper.TileOverlayHelper;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetYield;
import cn.welbero.liangdibao.view.VerticalSeekBar;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Screen where a field boundary is recognized from points placed on the map.
public class QuickRecognitionActivity extends AppCompatActivity {
    public Context context = this;
    public SlsLogger eventLogger;
    public static String baseUrl = "https://api.example";
    public AMap.OnMapClickListener mapClickListener;
    public TextView areaLabel,perimeterLabel;
    public Activity activity = this;
    public RelativeLayout cancelLayout;
    public boolean addPlotPolygonEnabled;

    public TextView daMuView;
    public double centerLatitude;
    public double centerLongitude;
    public boolean isTracking;
    public PositionDbHelper httpHelper;
    public ManualAreaDbHelper manualAreaDb;
    public TextView areaLabel2;
    public SpeechHelper entranceMarkerTarget;
    public Polyline outlinePolyline;
    public Polygon currentPolygon;
    public List<Polygon> polygons = new ArrayList<>();
    public Marker startMarker,lastMarker;
    public AMap aMap;
    public String farmColor="";
    public String firstText = "";
    public String secondText = "";
    public String lastName;
    public String lastCode;
    public String mapType;
    public TileOverlay satelliteLayer,roadLayer;
    public double area = 0.0;
    public DecimalFormat areaFormat,areaFormat2;
    public TextView areaValueText;
    public View mapMask;
    public TextView addPlotText,captureText,saveText,drawToggleText;
    public ConstraintLayout bottomLayout,bottomPanel;
    public String drawMode,accuracyText,imageFormat,cropName;
    public int coordType;
    public MMKV kvStore;
    public DialogHelper adDialog;
    public boolean serviceBound;
    public TextView totalAreaLabel,areaHintText;
    public LinearLayout listPanel,listContainer;
    public VerticalSeekBar zoomSeekBar;
    public RelativeLayout blockSearchLayout;
    public LinearLayout permissionLayout;
    public boolean autoLocate = true;
    public ConstraintLayout loadingLayout;
    public TextView areaFenView;
    public TextView hectareText,hintText2;
    public AMapLocationClient locationClient;
    public LinearLayout resultLayout;
    public String year,crop;
    public boolean hasLocationError;
    public List<ApiGetYield.DataBean> yieldList;
    public Gson gson;
    public YieldAdapter yieldAdapter;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<LatLng> altPoints = new ArrayList<>(),centerPoints=new ArrayList<>(),altBoundPoints = new ArrayList<>(),cornerPointsAlt2 = new ArrayList<>();
    public List<Marker> labelMarkers=new ArrayList<>();
    public int clickCount = 0;
    public int dragOffsetY = 0;
    public Intent serviceIntent;
    public String lastRegion,existingFarmId;

    public boolean isDragging,enabled = true;
    public LatLng centerPoint;

    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public int drawState;
    public String apiToken = "",dataText="",pendingAddress,boundaryNote;
    public String pointsJson;

    /**
     * Builds the whole screen. The two runnables posted near the end run after 500 ms in the order
     * they were posted. So the first one settles map_show_type before the second one picks the
     * overlay from the same page index.
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quick_recognition);
        Log.e("add,create","start");
        kvStore = MMKV.mmkvWithID("measurement");
        permissionLayout = findViewById(R.id.ll_permission_measurement_page);
        // The permission prompt stays visible until isHavePermissions has been stored as true in
        // the "measurement" store.
        if (kvStore.decodeBool("isHavePermissions",false)){
            permissionLayout.setVisibility(View.GONE);
        }else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocation(QuickRecognitionActivity.this);
            }
        });
        checkDeniedDate();
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.f();
        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());
        gson = new Gson();
        entranceMarkerTarget = new SpeechHelper();

        Intent intent = getIntent();
        intent.getStringExtra("price");
        lastName = intent.getStringExtra("name");
        lastCode = intent.getStringExtra("mobile");
        mapType = intent.getStringExtra("mode");
        existingFarmId = intent.getStringExtra("fromJs");
        // The "mode" extra is optional. A launch without it behaves as mode "1".
        if (mapType==null){
            mapType="1";
        }
        areaFormat = new DecimalFormat("0.00");
        areaFormat2 = new DecimalFormat("0");
        apiToken = kvStore.decodeString("api_token","");
        drawMode = kvStore.decodeString("xingtu_app_id","");
        accuracyText = kvStore.decodeString("xingtu_token","");
        imageFormat = kvStore.decodeString("xingtu_start_time","");
        // Voice defaults to on when bool_voice has never been written. The icon below mirrors the
        // stored value.
        serviceBound = kvStore.decodeBool("bool_voice",true);
        cropName = kvStore.decodeString("config_is_show_tile_xingtu","2");
        checkGpsEnabled();
        ImageView voiceIcon = findViewById(R.id.iv_voice_measurement_page);
        if (serviceBound){
            voiceIcon.setImageResource(R.drawable.e_n);
        }else {
            voiceIcon.setImageResource(R.drawable.e_m);
        }
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and writes the new value back to bool_voice, so the next
                // onCreate shows the same icon.
                if (isLocated(QuickRecognitionActivity.this)){
                    setLocated(QuickRecognitionActivity.this,false);
                    getTracker(QuickRecognitionActivity.this).e();
                    voiceIcon.setImageResource(R.drawable.e_m);
                }else {
                    setLocated(QuickRecognitionActivity.this,true);
                    voiceIcon.setImageResource(R.drawable.e_n);
                }
                getKvStore(QuickRecognitionActivity.this).encode("bool_voice",isLocated(QuickRecognitionActivity.this));
            }
        });
        loadingLayout = findViewById(R.id.cl_loading_measurement_page);
        bottomLayout = findViewById(R.id.cl_bottom_layout_measurement_page);
        mapMask = findViewById(R.id.mapMask);
        saveText = findViewById(R.id.saveTextView);
        blockSearchLayout = findViewById(R.id.blockSearchLayout);
        blockSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), BlockSearchActivity.class);
                intent.putExtra("Boolean",true);
                startActivityForResult(intent,0);
            }
        });
        RelativeLayout surveyLayout = findViewById(R.id.surveyLayout);
        surveyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTracker(QuickRecognitionActivity.this).e();
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), WebViewActivity.class);
                String abc = "https://www.wjx.cn/vm/eDXFhYG.aspx#";
                intent.putExtra("uri",abc);
                intent.putExtra("biaoti","");
                intent.putExtra("intent_class","quick_page");
                startActivity(intent);
            }
        });
        areaFenView = findViewById(R.id.areaFenView);
        hectareText = findViewById(R.id.hectareText);
        hintText2 = findViewById(R.id.hintText2);
        areaLabel2 = findViewById(R.id.areaLabel2);

        daMuView = findViewById(R.id.daMuView);
        // getReadableDatabase opens each database file here, creating it if absent, before any
        // later query touches it.
        httpHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        httpHelper.getReadableDatabase();
        manualAreaDb = new ManualAreaDbHelper(context, "DataManualArea.db3", null, 1);
        manualAreaDb.getReadableDatabase();

        LinearLayout area2 = findViewById(R.id.areaMarkerLayout);
        LinearLayout areaMarker = findViewById(R.id.markerLayout);
        areaMarker.setVisibility(View.VISIBLE);
        areaValueText = findViewById(R.id.areaValueText);
        areaValueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMarkersOf(QuickRecognitionActivity.this);
            }
        });
        areaValueText.setVisibility(View.GONE);
        initMap(savedInstanceState);
        ConstraintLayout backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leave directly only when path points, point markers and the point list are all
                // empty. Any placed point routes through the give-up confirmation instead.
                if (getPathPoints(QuickRecognitionActivity.this).size()<=0&&getPointMarkers(QuickRecognitionActivity.this).size()<=0&&getPointList(QuickRecognitionActivity.this).size()<=0){
                    handleJumpIntent();
                }else {
                    showGiveUpDialog();
                }
            }
        });
        ImageView saveListIcon = findViewById(R.id.saveListIcon);
        saveListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSaveList(QuickRecognitionActivity.this);
            }
        });
        bottomPanel = findViewById(R.id.bottomLayout);
        captureText = findViewById(R.id.captureTextView);
        captureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button has two jobs: while the recognition result is showing it updates
                // status; otherwise it captures the map.
                if (getResultLayout(QuickRecognitionActivity.this).getVisibility()==View.VISIBLE){
                    updateStatusOf(QuickRecognitionActivity.this);
                    return;
                }
                captureMapScreenshot();
            }
        });
        TextView updateView = findViewById(R.id.updateView);
        coordType = kvStore.decodeInt("map_show_type",-1);
        ConstraintLayout updateLayout = findViewById(R.id.updateLayout);
        ImageView updateIcon = findViewById(R.id.updateIcon);
        Handler handlerq = new Handler();
        // Chooses the map source once a center point is known
        handlerq.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCenterPoint(QuickRecognitionActivity.this) == null) {
                    String latStr2 = getKvStore(QuickRecognitionActivity.this).decodeString("current_lat","39.918058");
                    double latDouble2 = Double.parseDouble(latStr2);
                    String lonStr2 = getKvStore(QuickRecognitionActivity.this).decodeString("current_lng","116.397026");
                    double lonDouble2 = Double.parseDouble(lonStr2);
                    setCenterPoint(QuickRecognitionActivity.this,  new LatLng(latDouble2, lonDouble2));
                }
                // Only when no map type has ever been stored (-1) and the center lies in the limit
                // region is type 3 forced. It is persisted, so later launches skip this check.
                if (getPageIndex(QuickRecognitionActivity.this)==-1 && TileOverlayHelper.isInLimitRegion(QuickRecognitionActivity.this,getAMap(QuickRecognitionActivity.this),getCenterPoint(QuickRecognitionActivity.this))){
                    getKvStore(QuickRecognitionActivity.this).encode("map_show_type",3);
                    setPageIndex(QuickRecognitionActivity.this,3);
                }
                // Re-read from the store so the in-memory index always equals what was persisted,
                // including the 3 just written.
                setPageIndex(QuickRecognitionActivity.this,getKvStore(QuickRecognitionActivity.this).decodeInt("map_show_type",-1));
                // If the value is still -1 after the config fetch and re-read, none of the 1/2/3
                // branches below run and the approval label keeps its layout text.
                if (getPageIndex(QuickRecognitionActivity.this)==-1){
                    HomeMenuActivity.fetchMapConfig();
                    setPageIndex(QuickRecognitionActivity.this,getKvStore(QuickRecognitionActivity.this).decodeInt("map_show_type",-1));
                }
                if (getPageIndex(QuickRecognitionActivity.this)==1){
                    updateIcon.setImageResource(R.drawable.ee);
                    updateView.setText(getSatelliteApprovalNumber(QuickRecognitionActivity.this));
                } else if (getPageIndex(QuickRecognitionActivity.this)==2){
                    updateIcon.setImageResource(R.drawable.ee);
                    updateView.setText(getMapContentApprovalNumber(QuickRecognitionActivity.this));
                }
                else if (getPageIndex(QuickRecognitionActivity.this)==3){
                    updateIcon.setImageResource(R.drawable.ef);
                    updateView.setText(getStandardMapApproval(QuickRecognitionActivity.this));
                    // Tile settings are fetched only when all three cached values are empty. If
                    // any one is present, the cached config is applied instead.
                    if (TextUtils.isEmpty(getSceneText(QuickRecognitionActivity.this)) && TextUtils.isEmpty(getAreaText(QuickRecognitionActivity.this))&& TextUtils.isEmpty(getYieldText(QuickRecognitionActivity.this))){
                        loadTileConfig(QuickRecognitionActivity.this,getQueryId(QuickRecognitionActivity.this));
                        loadTileTime(QuickRecognitionActivity.this,getLastTime(QuickRecognitionActivity.this));
                    }else {
                        applyTileConfig(QuickRecognitionActivity.this);
                    }
                    // The road tile overlay is created at most once. Later passes reuse the
                    // existing one.
                    if (getRoadOverlay(QuickRecognitionActivity.this)==null){
                        setRoadOverlay(QuickRecognitionActivity.this,TileOverlayHelper.createXingtuTileOverlay(getHostContext(QuickRecognitionActivity.this), getAMap(QuickRecognitionActivity.this)));
                        getRoadOverlay(QuickRecognitionActivity.this).setVisible(true);
                    }
                }
            }
        },500);
        // Defaults to true when add_plot_boolean_polygon has never been stored.
        addPlotPolygonEnabled = kvStore.decodeBool("add_plot_boolean_polygon",true);
        updateLayout.setOnClickListener(new ShowTypeClickListener(this, updateView, updateIcon));
        listContainer = findViewById(R.id.cl_map_farms_list);
        listContainer.setVisibility(View.GONE);
        listPanel = findViewById(R.id.ll_list_show_measurement_page);
        listPanel.setVisibility(View.GONE);

        ImageView indicatorIcon = findViewById(R.id.iv_left_indicator_menu_page);
        resultLayout = findViewById(R.id.recognitionResultLayout);
        RecyclerView resultRecyclerList = findViewById(R.id.rv_result_measurement_page);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerList.setLayoutManager(layoutManager);

        listPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel toggles open and closed. The adapter is created on first open and only
                // refreshed after that. The mu area is re-read from the data label on every open.
                // With a null or empty yield list the recycler keeps whatever adapter it had.
                if (getYieldPanel(QuickRecognitionActivity.this).getVisibility()==View.GONE){
                    reportUserEvent("YIELD_EVENT","CLICK");
                    getYieldPanel(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                    indicatorIcon.setImageResource(R.drawable.zzf);
                    if (getYieldList(QuickRecognitionActivity.this)!=null&& getYieldList(QuickRecognitionActivity.this).size()>0){
                        if (getYieldAdapter(QuickRecognitionActivity.this) == null){
                            setYieldAdapter(QuickRecognitionActivity.this,new YieldAdapter(getHostContext(QuickRecognitionActivity.this), getYieldList(QuickRecognitionActivity.this)));
                        }else {
                            getYieldAdapter(QuickRecognitionActivity.this).notifyDataSetChanged();
                        }
                        getYieldAdapter(QuickRecognitionActivity.this).setMuArea(getDataLabel(QuickRecognitionActivity.this).getText().toString().trim());
                        resultRecyclerList.setAdapter(getYieldAdapter(QuickRecognitionActivity.this));
                    }
                }else {
                    getYieldPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                    indicatorIcon.setImageResource(R.drawable.zzo);
                }
            }
        });
        ImageView arrowDown = findViewById(R.id.iv_arrow_down_predicted_results);
        LinearLayout userLocationMarker = findViewById(R.id.userLocationMarker);
        arrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLocationMarker.setVisibility(View.VISIBLE);
                arrowDown.setVisibility(View.GONE);
            }
        });
        userLocationMarker.setVisibility(View.GONE);
        userLocationMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLocationMarker.setVisibility(View.GONE);
                arrowDown.setVisibility(View.VISIBLE);
            }
        });
        areaLabel = findViewById(R.id.areaLabel);
        areaLabel.setVisibility(View.GONE);
        areaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDrawingEnabled(QuickRecognitionActivity.this,true);
                // With existing polygons, a center that still matches just re-shows them. Any
                // other case removes every polygon from the map before clearing the list. Clearing
                // alone would leave them drawn, and onReady then rebuilds from the current center.
                if (getPolygons(QuickRecognitionActivity.this) !=null&& getPolygons(QuickRecognitionActivity.this).size()>0){
                    // Polygons are reused only while the saved center still matches the current one
                    String area1 = String.valueOf(getSavedLatitude(QuickRecognitionActivity.this)).substring(0,5);
                    String area3 = String.valueOf(getCenterPoint(QuickRecognitionActivity.this).latitude).substring(0,5);
                    String area2 = String.valueOf(getSavedLongitude(QuickRecognitionActivity.this)).substring(0,6);
                    String area4 = String.valueOf(getCenterPoint(QuickRecognitionActivity.this).longitude).substring(0,6);
                    if (area1.equals(area3)&&area2.equals(area4)){
                        setOverlaysVisible(isDrawingEnabled(QuickRecognitionActivity.this));
                    }else {
                        for (int i = 0; i < getPolygons(QuickRecognitionActivity.this).size(); i++) {
                            ((Polygon) getPolygons(QuickRecognitionActivity.this).get(i)).remove();
                        }
                        getPolygons(QuickRecognitionActivity.this).clear();
                        onReady();
                    }
                }else {
                    for (int i = 0; i < getPolygons(QuickRecognitionActivity.this).size(); i++) {
                        ((Polygon) getPolygons(QuickRecognitionActivity.this).get(i)).remove();
                    }
                    getPolygons(QuickRecognitionActivity.this).clear();
                    onReady();
                }
            }
        });
        perimeterLabel = findViewById(R.id.perimeterLabel);
        perimeterLabel.setVisibility(View.GONE);
        perimeterLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding only applies when there are polygons to hide. Otherwise the click does
                // nothing.
                if (getPolygons(QuickRecognitionActivity.this)!=null&& getPolygons(QuickRecognitionActivity.this).size()>0){
                    setDrawingEnabled(QuickRecognitionActivity.this,false);
                    setOverlaysVisible(isDrawingEnabled(QuickRecognitionActivity.this));
                }
            }
        });

        totalAreaLabel = findViewById(R.id.taskNameLabel);
        userLocationMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself is the search state: "开始找地边" means idle and "结束找地边" means
                // searching. Changing either string here without the other breaks the toggle.
                if (getTotalAreaLabel(QuickRecognitionActivity.this).getText().toString().trim().equals("开始找地边")){
                    getTotalAreaLabel(QuickRecognitionActivity.this).setText("结束找地边");
                    Toast.makeText(getHostContext(QuickRecognitionActivity.this),"正在搜索卫星请等待",Toast.LENGTH_LONG).show();
                    RealGpsAreaDbHelper gpsHelper = new RealGpsAreaDbHelper(getHostContext(QuickRecognitionActivity.this), "DataRealGpsArea.db3", null, 1);
                    SQLiteDatabase knownX = gpsHelper.getReadableDatabase();
                    try {
                        // Rows from the previous search are wiped before a new one starts. A
                        // failure here is ignored so the search still starts.
                        knownX.execSQL("DELETE FROM real_gps_area");
                    } catch (Exception exception){
                    }
                    refreshPlotData(QuickRecognitionActivity.this);
                }
                else   if (getTotalAreaLabel(QuickRecognitionActivity.this).getText().toString().trim().equals("结束找地边")){
                    getTotalAreaLabel(QuickRecognitionActivity.this).setText("开始找地边");
                    userLocationMarker.setVisibility(View.GONE);
                    arrowDown.setVisibility(View.VISIBLE);
                    refreshFarmsOf(QuickRecognitionActivity.this);
                }
            }
        });
        Log.e("add,create","get");
        Handler handlerq2 = new Handler();
        // This task shows the loading layer and requests map farms every time it runs. It then
        // switches between the road overlay (type 3) and the satellite overlay (all other types).
        handlerq2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCenterPoint(QuickRecognitionActivity.this) == null){
                    String latStr2 = getKvStore(QuickRecognitionActivity.this).decodeString("current_lat","39.918058");
                    double latDouble2 = Double.parseDouble(latStr2);
                    String lonStr2 = getKvStore(QuickRecognitionActivity.this).decodeString("current_lng","116.397026");
                    double lonDouble2 = Double.parseDouble(lonStr2);
                    setCenterPoint(QuickRecognitionActivity.this,  new LatLng(latDouble2, lonDouble2));
                }
                if (getLoadingLayout(QuickRecognitionActivity.this) !=null&& getLoadingLayout(QuickRecognitionActivity.this).getVisibility()==View.GONE){
                    getLoadingLayout(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                }
                loadMapFarmsFor(QuickRecognitionActivity.this);
                if (getPageIndex(QuickRecognitionActivity.this)==3){
                    if (getSatelliteOverlay(QuickRecognitionActivity.this) !=null){
                        getSatelliteOverlay(QuickRecognitionActivity.this).setVisible(false);
                    }
                    if (getRoadOverlay(QuickRecognitionActivity.this)==null){
                        // Reads xingtu_app_id from the store again rather than the copy taken at
                        // startup, so a value saved since then is used.
                        if (TextUtils.isEmpty(getKvStore(QuickRecognitionActivity.this).decodeString("xingtu_app_id",""))){
                            loadTileConfig(QuickRecognitionActivity.this,getQueryId(QuickRecognitionActivity.this));
                        }else {
                            applyTileConfig(QuickRecognitionActivity.this);
                        }
                        setRoadOverlay(QuickRecognitionActivity.this,TileOverlayHelper.createXingtuTileOverlay(getHostContext(QuickRecognitionActivity.this), getAMap(QuickRecognitionActivity.this)));
                        getRoadOverlay(QuickRecognitionActivity.this).setVisible(true);
                    }else {
                        getRoadOverlay(QuickRecognitionActivity.this).setVisible(true);
                    }
                }else {
                    if (getRoadOverlay(QuickRecognitionActivity.this) !=null){
                        getRoadOverlay(QuickRecognitionActivity.this).setVisible(false);
                    }
                    if (getSatelliteOverlay(QuickRecognitionActivity.this)==null){
                        // The satellite overlay is created once from the current center. For an
                        // index other than 1 or 2, its visibility is left as it was.
                        setSatelliteOverlay(QuickRecognitionActivity.this,TileOverlayHelper.createTileOverlay(getHostContext(QuickRecognitionActivity.this), getAMap(QuickRecognitionActivity.this),getCenterPoint(QuickRecognitionActivity.this).latitude, getCenterPoint(QuickRecognitionActivity.this).longitude));
                    }
                    if (getPageIndex(QuickRecognitionActivity.this)==1){
                        getSatelliteOverlay(QuickRecognitionActivity.this).setVisible(true);
                    }else if (getPageIndex(QuickRecognitionActivity.this)==2){
                        getSatelliteOverlay(QuickRecognitionActivity.this).setVisible(false);
                    }
                }
            }
        },500);
        cancelLayout = findViewById(R.id.cancelLayout);
        areaHintText = findViewById(R.id.areaHintText);
        zoomSeekBar = findViewById(R.id.verticalSeekBar);
        zoomSeekBar.setOnSeekBarChangeListener(seekBarListener);
        TextView updateView1 = findViewById(R.id.updateView1);
        RelativeLayout topLayout = findViewById(R.id.topLayout);
        ConstraintLayout bottomMessageLayout = findViewById(R.id.bottom_message);

        updateView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPanning records full-screen mode. Top bar, bottom message, total view, status
                // bar and button text must all flip together, or the next tap restores the wrong
                // state.
                if (isPanning(QuickRecognitionActivity.this)) {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomMessageLayout.setVisibility(View.VISIBLE);
                    getTotalView(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                    updateView1.setText("开启\n全屏");
                    StatusBarHelper statusBarHelper = new StatusBarHelper(getActivity(QuickRecognitionActivity.this));
                    statusBarHelper.f();
                    setPanning(QuickRecognitionActivity.this,false);
                }else {
                    topLayout.setVisibility(View.GONE);
                    bottomMessageLayout.setVisibility(View.GONE);
                    getTotalView(QuickRecognitionActivity.this).setVisibility(View.INVISIBLE);
                    updateView1.setText("关闭\n全屏");
                    StatusBarHelper statusBarHelper = new StatusBarHelper(getActivity(QuickRecognitionActivity.this));
                    statusBarHelper.c();
                    setPanning(QuickRecognitionActivity.this,true);
                }
            }
        });

        LinearLayout hotAdLayout = findViewById(R.id.hotAdLayout);
        ImageView topAdImage = findViewById(R.id.iv_top_advertising_image);
        ImageView topAdCloseIcon = findViewById(R.id.iv_top_advertising_close);

        String plotAdData = kvStore.decodeString("plot_ad_data","");
        // The top ad appears only when ad data is stored and the user has not closed it. Closing
        // writes plot_top_ad=false, so it stays hidden on later visits.
        if (!TextUtils.isEmpty(plotAdData)){
            if (kvStore.decodeBool("plot_top_ad",true)){
                hotAdLayout.setVisibility(View.VISIBLE);
            }
            Gson gson = new Gson();
            final ApiGetAdPay.DataBean bean = gson.fromJson(plotAdData, new TypeToken<ApiGetAdPay.DataBean>() {
            }.getType());
            String imgUrl = "http://images.example"+bean.getImage();
            ImageLoaderUtil.loadCachedImage(context, imgUrl,"", topAdImage, 20f);
            topAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick(bean,"16","finish");
                }
            });
            topAdCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hotAdLayout.setVisibility(View.GONE);
                    getKvStore(QuickRecognitionActivity.this).encode("plot_top_ad",false);
                }
            });
        }//测量页顶部广告
        ActivityReporter.reportActivity(activity);
        // Shows the starting instructions. Per the text, the map must not be moved once point
        // placing begins.
        resetOverlay("请注意，此功能仅限颜色和深浅比较均匀的地块。请将地块移到地图中间，并放大到合适大小。请在地块中间打下第一个标记点。注意：开始打点后，不可挪动地图。");
        TextView changeColorButton = findViewById(R.id.changeColorTextView);
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog();
            }
        });

        TextView addTextView = findViewById(R.id.textView5);
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTracker(QuickRecognitionActivity.this).e();
                reportUserEvent("FARM_LIST_EVENT","add_plot");
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), MyFarmActivity.class);
                intent.putExtra("list_jump","add");
                startActivity(intent);
            }
        });
        addPlotText = findViewById(R.id.addTextView);
        addPlotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEntranceMarker();
            }
        });
        drawToggleText = findViewById(R.id.drawToggleText);
        drawToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming can only be turned on after a start marker and at least one point
                // marker exist. Turning it off removes any boundary line and clears its field
                // points, so the next trim starts empty.
                if (getTouchCount(QuickRecognitionActivity.this) ==0){
                    if (getStartMarker(QuickRecognitionActivity.this) ==null|| getPointMarkers(QuickRecognitionActivity.this).size()==0){
                        Toast.makeText(QuickRecognitionActivity.this,"请先打点识别",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getSizeView(QuickRecognitionActivity.this).setText("停止\n修剪");
                    setTouchCount(QuickRecognitionActivity.this,1);
                }else {
                    getSizeView(QuickRecognitionActivity.this).setText("开启\n修剪");
                    setTouchCount(QuickRecognitionActivity.this,0);
                    if (getBoundaryLine(QuickRecognitionActivity.this)!=null){
                        getBoundaryLine(QuickRecognitionActivity.this).remove();
                        setBoundaryLine(QuickRecognitionActivity.this,null);
                        getFieldPoints(QuickRecognitionActivity.this).clear();
                    }
                }
            }
        });
    }
}
