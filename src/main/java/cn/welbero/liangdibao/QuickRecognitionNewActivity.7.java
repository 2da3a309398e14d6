package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.welbero.liangdibao.util.ApiGetYield;
import cn.welbero.liangdibao.view.VerticalSeekBar;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public class QuickRecognitionNewActivity extends AppCompatActivity {

    public TextView edgeStatusText;
    public ConstraintLayout mapPanel;
    public Intent resultIntent;
    public Polyline guideLine;
    public TextView tipText;
    public String regionCode;
    public String regionName;
    public TextView edgeSearchButton;
    public TextView retryButton;
    public ConstraintLayout controlLayout;
    public LatLng currentLocation;
    public double lastLatitude;
    public TextView backButton;
    public double lastLongitude;
    public String mode;
    public SpeechHelper speechHelper;
    public SlsLogger boundaryHelper;
    public RelativeLayout coordLayout;
    public String fromJs;
    public TextView coordText;
    public TextView cropText;
    public RelativeLayout loadingLayout;
    public DialogHelper permissionDialog;
    public TextView loadingText;
    public String xingtuAppId;
    public TextView screenshotButton;
    public String xingtuToken;
    public String xingtuStartTime;
    public String showXingtuTile;
    public Marker centerMarker;
    public VerticalSeekBar seekBar;
    public Polygon areaPolygon;
    public String areaInfo;
    public TextView trimButton;
    public AMap aMap;
    public ConstraintLayout controlLayout2;
    public MMKV kvStore;
    public LinearLayout noPermissionLayout;
    public TextView distanceText;
    public ImageView helpIcon;
    public int mapType;
    public TextView entranceButtonText;
    public Marker locationMarker;
    public boolean addPlotPolygonEnabled;
    public TileOverlay xingtuTileOverlay;
    public MotionEvent lastTouchEvent;
    public PositionDbHelper positionDb;
    public Polyline plotLine;
    public ManualAreaDbHelper manualAreaDb;
    public TextView areaValueText;
    public View overlayView;
    public TextView hectareText;
    public TextView areaText2;
    public TextView squareMeterText;
    public TextView bigMuView;
    public LinearLayout listLayout;
    public DecimalFormat areaFormat;
    public List<ApiGetYield.DataBean> yieldList;
    public DecimalFormat areaFormat2;
    public YieldAdapter yieldAdapter;
    public CountDownTimer countDownTimer;
    public LinearLayout buttonLayout;
    public Gson gson;
    public RelativeLayout headerLayout;
    public LinearLayout bottomLayout;
    public Context context = this;
    public List<Polygon> polygons = new ArrayList<>();
    public double area = 0.0;
    public Activity activity = this;
    public String crop = "";
    public List<LatLng> cornerPoints = new ArrayList<>();
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<Float> distances = new ArrayList<>();
    public int dragOffsetX = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String labelText = "";
    public boolean isMapReady = true;
    public String certificateNo = "GS (2023) 1924号";
    public boolean isAutoLocate = true;
    public String apiToken = "";
    public String defaultOpacity = "85";
    public String strokeColor = "#ffffff";
    public String fillColor = "#185A1A";
    public boolean voiceEnabled;
    public String farmModeCode;
    public boolean isLocating;
    public boolean isDraft;
    public boolean fullScreen;
    public int blinkState;
    public String currentPlotId;
    public int originalKeyboardHeight;
    public AMap.OnMapTouchListener mapTouchListener;
    public int pointIndex; // 当前点索引
    public List<LatLng> tempPoints; // 临时点，用于绘制线条
    public AMap.OnCameraChangeListener cameraListener;
    public List<Marker> trimMarkers;
    public List<LatLng> boundaryCopy;
    public int editState;
    public long lastClickTime;
    public SeekBar.OnSeekBarChangeListener seekBarListener;


    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quick_recognition_new);

        // config_farm_mode holds "|"-separated entries with comma-separated fields. The first
        // field of the first entry containing "一键识地" becomes farmModeCode; for "a,x|b,一键识地" it is
        // "b". If no entry matches, farmModeCode stays null.
        kvStore = MMKV.mmkvWithID("measurement");
        String modes = kvStore.decodeString("config_farm_mode");
        if (!TextUtils.isEmpty(modes)) {
            String[] modeArr = modes.split("\\|");
            for (int i = 0; i < modeArr.length; i++) {
                if (modeArr[i].contains("一键识地")) {
                    String[] split = modeArr[i].split(",");
                    farmModeCode = split[0];
                    break;
                }
            }
        }

        helpIcon = findViewById(R.id.helpIcon);
        noPermissionLayout = findViewById(R.id.ll_no_permission);
        // A flag that was never stored counts as no permission, so the banner is shown.
        boolean isHavePermission = kvStore.decodeBool("isHavePermissions", false);
        if (isHavePermission) {
            noPermissionLayout.setVisibility(View.GONE);
        } else {
            noPermissionLayout.setVisibility(View.VISIBLE);
        }
        noPermissionLayout.setOnClickListener(listener -> promptPermissions(this));
        checkPermissionDeniedDate();

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());


        gson = new Gson();
        speechHelper = new SpeechHelper();
        Intent intent = getIntent();
        String price = intent.getStringExtra("price");
        String name = intent.getStringExtra("name");
        String number = intent.getStringExtra("mobile");
        mode = intent.getStringExtra("mode");
        fromJs = intent.getStringExtra("fromJs");
        // With no "mode" extra, the activity runs in mode "1".
        if (mode == null) {
            mode = "1";
        }

        // areaFormat always shows two decimals, so 3.5 gives "3.50". areaFormat2 rounds to a whole
        // number using the default half-even mode, so 2.5 gives "2" and 3.5 gives "4".
        areaFormat = new DecimalFormat("0.00");// 小数不足2位时以0补足
        areaFormat2 = new DecimalFormat("0");

        apiToken = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        xingtuToken = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");
        voiceEnabled = kvStore.decodeBool("bool_voice", true);
        showXingtuTile = kvStore.decodeString("config_is_show_tile_xingtu", "2");


        loadSettings();


        //音频
        ImageView voice = findViewById(R.id.voice);
        if (voiceEnabled) {
            voice.setImageResource(2131232274);
        } else {
            voice.setImageResource(2131232276);
        }
        // Muting stops any prompt already speaking. The new state is written to "bool_voice" so it
        // persists across launches.
        voice.setOnClickListener(listernr -> {
            if (isVoiceEnabled(this)) {
                setVoiceEnabled(this, false);
                getSpeechHelper(this).stop();
                voice.setImageResource(2131232276);
            } else {
                setVoiceEnabled(this, true);
                voice.setImageResource(2131232274);
            }
            getKvStore(this).encode("bool_voice", isVoiceEnabled(this));
        });


        controlLayout = findViewById(R.id.control_layout);
        controlLayout2 = findViewById(R.id.controlLayout2);
        overlayView = findViewById(R.id.overlayView);
        distanceText = findViewById(R.id.distance_text);

        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(listenr -> {
            Intent blockIntent = new Intent(getHostContext(this), BlockSearchActivity.class);
            blockIntent.putExtra("Boolean", true);
            // Started for a result with request code 0.
            startActivityForResult(blockIntent, 0);
        });

        RelativeLayout boundaryBtn = findViewById(R.id.boundaryBtn);

        boundaryBtn.setOnClickListener(listener -> {
            getSpeechHelper(this).stop();
            Intent intent1 = new Intent(getHostContext(this), WebViewActivity.class);
            intent1.putExtra("uri", "https://www.wjx.cn/vm/eDXFhYG.aspx#");
            intent1.putExtra("biaoti", "");
            intent1.putExtra("intent_class", "quick_page");
            startActivity(intent1);
        });

        //底部按钮文字区域
        areaValueText = findViewById(R.id.gray_box);
        hectareText = findViewById(R.id.hectare_text);
        areaText2 = findViewById(R.id.area_text2);
        squareMeterText = findViewById(R.id.square_meter_text);
        bigMuView = findViewById(R.id.bottom_view);

        // Calling getReadableDatabase opens both databases now, so they are created on first
        // launch before any query.
        positionDb = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDb.getReadableDatabase();
        manualAreaDb = new ManualAreaDbHelper(context, "DataManualArea.db3", null, 1);
        manualAreaDb.getReadableDatabase();
        LinearLayout bottomBar = findViewById(R.id.bottom_bar);
        ((LinearLayout) findViewById(R.id.panels)).setVisibility(View.VISIBLE); // 显示底部面板
        backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(listener -> {
            goBack(this);
        });
        backButton.setVisibility(View.GONE);

        initMapView(savedInstanceState);
        ConstraintLayout panels = findViewById(R.id.headerPanel);
        // 有未保存的点位时先询问是否放弃，否则直接返回
        panels.setOnClickListener(listener -> {
            // Any drawn point or marker counts as unsaved work and triggers the abandon dialog.
            if (getDrawnPoints(this).size() > 0 || getPointMarkers(this).size() > 0 || getDrawnMarkers(this).size() > 0) {
                showAbandonDialog();
            } else {
                navigateBack();
            }
        });
        findViewById(R.id.reloadBtn).setOnClickListener(v -> clearPoints(this));
        mapPanel = findViewById(R.id.mapPanel);

        cropText = findViewById(R.id.field_name);
        cropText.setOnClickListener(listener2 -> {
            if (getDialogLayout(this).getVisibility() == View.VISIBLE) {
                hideDialog(this);
                return;
            }
            showSelectorDialog();
        });

        //清除识别结果
        TextView measureBtn = findViewById(R.id.measureBtn);
        // This clears the selected polygon, every label and marker list, and the active marker,
        // then reloads the map. Each list is emptied after its items are removed from the map.
        measureBtn.setOnClickListener(listener -> {
            if (getSelectedPolygon(this) != null) {
                getSelectedPolygon(this).remove();
                setSelectedPolygon(this, null);
            }
            // 清除边界文字标签
            List labels = getLabels(this);
            if (labels != null) {
                for (int i = 0; i < getLabels(this).size(); i++) {
                    ((Text) getLabels(this).get(i)).remove();
                }
                getLabels(this).clear();
            }
            if (getTextLabels(this) != null) {
                for (int i = 0; i < getTextLabels(this).size(); i++) {
                    ((Text) getTextLabels(this).get(i)).remove();
                }
                getTextLabels(this).clear();
            }
            // 清除边界标记点
            if (getMarkers(this) != null) {
                for (int i = 0; i < getMarkers(this).size(); i++) {
                    ((Marker) getMarkers(this).get(i)).remove();
                }
                getMarkers(this).clear();
            }
            if (getCenterMarkers(this) != null) {
                for (int i = 0; i < getCenterMarkers(this).size(); i++) {
                    ((Marker) getCenterMarkers(this).get(i)).remove();
                }
                getCenterMarkers(this).clear();
            }
            // 清除当前边界点标记
            if (getPointMarkers(this) != null) {
                for (int i = 0; i < getPointMarkers(this).size(); i++) {
                    ((Marker) getPointMarkers(this).get(i)).remove();
                }
                getPointMarkers(this).clear();
            }
            // 清除中心标记
            if (getActiveMarker(this) != null) {
                getActiveMarker(this).remove();
                setActiveMarker(this, null);
            }

            // 重新加载地图
            getAMap(this).reloadMap();
        });

        loadingLayout = findViewById(2131297391);
        loadingText = findViewById(2131302339);

        //截图按钮
        screenshotButton = findViewById(R.id.screenshotButton);
        // The bottom bar is hidden and gestures are disabled so the map cannot move while the
        // frame is captured.
        screenshotButton.setOnClickListener(listener -> {
            getBottomBar(this).setVisibility(View.GONE);
            // 禁用地图手势，防止截图时误操作
            getAMap(this).getUiSettings().setScrollGesturesEnabled(false);
            getAMap(this).getUiSettings().setZoomGesturesEnabled(false);

            // Removing before posting keeps a single hide runnable queued, and the countdown
            // restarts at 15 on every tap.
            getUiHandler(this).removeCallbacks(getHideRunnable(this));
            setCountdown(this, 15);
            getProgressLayout(this).setVisibility(View.VISIBLE);
            getUiHandler(this).post(getHideRunnable(this));

            // 获取当前地图中心点
            LatLng center = getAMap(this).getCameraPosition().target;

            // 调用截图方法
            getAMap(this).getMapScreenShot(new AMap.OnMapScreenShotListener() {
                // 隐藏进度视图并恢复地图手势
                private void restoreMapGestures() {
                    getUiHandler(QuickRecognitionNewActivity.this).removeCallbacks(getHideRunnable(QuickRecognitionNewActivity.this));
                    getProgressLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);
                    getAMap(QuickRecognitionNewActivity.this).getUiSettings().setScrollGesturesEnabled(true);
                    getAMap(QuickRecognitionNewActivity.this).getUiSettings().setZoomGesturesEnabled(true);
                }

                private void uploadAndRestore() {
                    QuickRecognitionNewActivity host = QuickRecognitionNewActivity.this;
                    uploadScreenshot(host, getScreenshotPath(host));
                    // View and map UI changes must happen on the main thread, hence runOnUiThread.
                    runOnUiThread(() -> restoreMapGestures());
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    try {
                        // When there is no bitmap, the countdown is cancelled and reset and the
                        // progress view is hidden before returning.
                        if (bitmap == null) {
                            if (getUiHandler(QuickRecognitionNewActivity.this) != null) {
                                getUiHandler(QuickRecognitionNewActivity.this).removeCallbacks(getHideRunnable(QuickRecognitionNewActivity.this));
                            }
                            setCountdown(QuickRecognitionNewActivity.this, 15);
                            getProgressLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);
                            return;
                        }
                        QuickRecognitionNewActivity host = QuickRecognitionNewActivity.this;
                        File screenshotFile = host.saveBitmapToFile(getHostContext(host), bitmap);
                        setScreenshotPath(QuickRecognitionNewActivity.this, screenshotFile.getPath());

                        // The upload runs off the main thread. Gestures are restored only after
                        // uploadScreenshot returns.
                        Executors.newSingleThreadExecutor().execute(() -> uploadAndRestore());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {

                }
            });
        });


        //背景切换
        TextView layerText = findViewById(R.id.layer_text);

        RelativeLayout penButton2 = findViewById(R.id.penButtonLayout);
        //改变尺寸
        float density_dpi = 100;
        float buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, density_dpi, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = penButton2.getLayoutParams();
        params.width = (int) buttonSize;
        params.height = (int) buttonSize;
        penButton2.setLayoutParams(params);

        // -1 means no map type has been stored yet and is resolved in the delayed task below.
        mapType = kvStore.decodeInt("map_show_type", -1);

        ConstraintLayout layer = findViewById(R.id.layer);
        ImageView layerImage = findViewById(R.id.layer_img);
        Handler handler = new Handler();
        // This runs 500 ms after creation. With no location fix yet, it falls back to the last
        // stored coordinates, or to the built-in defaults when none are stored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QuickRecognitionNewActivity host = QuickRecognitionNewActivity.this;
                if (getCurrentLocation(host) == null) {
                    String locationStr = getKvStore(host).decodeString("current_lat", "39.918058");
                    double lat = Double.parseDouble(locationStr);
                    String locationStr2 = getKvStore(host).decodeString("current_lng", "116.397026");
                    double lon = Double.parseDouble(locationStr2);
                    setCurrentLocation(host, new LatLng(lat, lon));
                }

                // With no stored type, a location inside the limit region forces type 3 and
                // persists it so later opens skip this check.
                if (getMapType(host) == -1) {
                    boolean inLimitRegion = TileOverlayHelper.isInLimitRegion(host, getAMap(host), getCurrentLocation(host));
                    if (inLimitRegion) {
                        getKvStore(host).encode("map_show_type", 3);
                        setMapType(host, 3);
                    }
                }
                // This re-reads the persisted type. If it is still -1, the home menu initialiser
                // writes a default and it is read again.
                setMapType(host, getKvStore(host).decodeInt("map_show_type", -1));
                if (getMapType(host) == -1) {
                    HomeMenuActivity.initMapShowType();
                    setMapType(host, getKvStore(host).decodeInt("map_show_type", -1));
                }
                if (getMapType(host) == 1) {
                    layerImage.setImageResource(2131231883);
                    layerText.setText(getDefaultMapLabel(host));
                } else if (getMapType(host) == 2) {
                    layerImage.setImageResource(2131231883);
                    layerText.setText(getSatelliteMapLabel(host));
                } else if (getMapType(host) == 3) {
                    layerImage.setImageResource(2131231884);
                    layerText.setText(getXingtuMapLabel(host));
                    // The config is requested only when all three Xingtu values are empty. If any
                    // one is set, the cache check is used instead.
                    if (TextUtils.isEmpty(getXingtuAppId(host)) && TextUtils.isEmpty(getXingtuToken(host)) && TextUtils.isEmpty(getXingtuStartTime(host))) {
                        // 没有配置时先去请求
                        loadXingtuConfig(host, getConfigKey(host));
                        loadXingtuArea(host, getAreaKey(host));
                    } else {
                        checkXingtuCache(host);
                    }

                    // The Xingtu overlay is created at most once. Later runs only reuse the
                    // existing layer.
                    if (getXingtuLayer(host) == null) {
                        setXingtuLayer(host, TileOverlayHelper.createXingtuTileOverlay(getHostContext(host), getAMap(host)));
                        getXingtuLayer(host).setVisible(true);
                    }
                }
            }
        }, 500);

        addPlotPolygonEnabled = kvStore.decodeBool("add_plot_boolean_polygon", true);

        layer.setOnClickListener(new LayerButtonClickListener(this, layerText, layerImage));

        listLayout = findViewById(R.id.ll_list);
        listLayout.setVisibility(View.GONE);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        ImageView img_jiantou = findViewById(R.id.img_jiantou);
        buttonLayout = findViewById(R.id.ll_left);
        RecyclerView recyclerView = findViewById(R.id.rv_yield);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        bottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                QuickRecognitionNewActivity host = QuickRecognitionNewActivity.this;
                // Opening the list logs the event. The adapter is created once and then only
                // refreshed, and the current mu area text is passed each time.
                if (getListLayout(host).getVisibility() == View.GONE) {
                    logEvent("YIELD_EVENT", "CLICK");
                    getListLayout(host).setVisibility(View.VISIBLE);
                    img_jiantou.setImageResource(2131231362);

                    // The adapter is attached only when yield data is present, so an empty list
                    // opens blank.
                    if (getYieldList(host) != null && getYieldList(host).size() > 0) {

                        if (getYieldAdapter(host) == null) {
                            setYieldAdapter(host, new YieldAdapter(getHostContext(host), getYieldList(host)));
                        } else getYieldAdapter(host).notifyDataSetChanged();
                        getYieldAdapter(host).setMuArea(getAreaText(host).getText().toString().trim());

                        recyclerView.setAdapter(getYieldAdapter(host));
                    }

                } else {

                    getListLayout(host).setVisibility(View.GONE);
                    img_jiantou.setImageResource(2131231361);
                }
            }
        });


        //高级面板
        ImageView gaojia1 = findViewById(R.id.gaojia);
        LinearLayout gaojia2 = findViewById(R.id.gaojia2);
        gaojia1.setOnClickListener(view -> {
            gaojia2.setVisibility(View.VISIBLE);
            gaojia1.setVisibility(View.GONE);
        });
        gaojia2.setVisibility(View.GONE);

        gaojia2.setOnClickListener(listener -> {
            gaojia2.setVisibility(View.GONE);
            gaojia1.setVisibility(View.VISIBLE);

        });


        //边缘找地边按钮
        edgeSearchButton = findViewById(R.id.edgeSearchButton);
        edgeSearchButton.setVisibility(View.GONE);
        edgeSearchButton.setOnClickListener(listener -> {
            setAreaLocked(this, true);
            // With no recognised polygons, the list is cleared and the UI refreshed.
            if (getPolygons(this) == null || getPolygons(this).size() <= 0) {
                for (int i = 0; i < getPolygons(this).size(); i++) {
                    ((Polygon) getPolygons(this).get(i)).remove();
                }
                getPolygons(this).clear();
                refreshUi();

            } else {
                //中心未变化时不重新识别
                String center = String.valueOf(getLastLatitude(this)).substring(0, 5);
                String p_center = String.valueOf(getCurrentLocation(this).latitude).substring(0, 5);

                String area = String.valueOf(getLastLongitude(this)).substring(0, 6);
                String p_area = String.valueOf(getCurrentLocation(this).longitude).substring(0, 6);
                // Unchanged means the first 5 characters of the latitude text and the first 6 of
                // the longitude text match. For 39.918058 and 116.397026 that is "39.91" and
                // "116.39", about two decimals. A latitude below 10 keeps three decimals instead,
                // and substring needs strings at least that long.
                if (center.equals(p_center) && area.equals(p_area)) {
                    setOverlaysVisible(getOverlayState(this));
                } else {
                    for (int i = 0; i < getPolygons(this).size(); i++) {
                        ((Polygon) getPolygons(this).get(i)).remove();
                    }
                    getPolygons(this).clear();

                    refreshUi();

                }
            }
        });
        //取消按钮
        retryButton = findViewById(R.id.retryButton);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(listener -> {
            // Retry acts only when recognised polygons exist.
            if (getPolygons(this) != null && getPolygons(this).size() > 0) {
                setAreaLocked(this, false);
                setOverlaysVisible(getOverlayState(this));
            }
        });

        edgeStatusText = findViewById(2131296615);
        //开始/结束找地边
        gaojia2.setOnClickListener(listener -> {
            // The start/stop state lives only in the button text, so these literals must match the
            // setText values exactly. Any other text makes the click do nothing.
            if (getEdgeStatusText(this).getText().toString().trim().equals("开始找地边")) {
                getEdgeStatusText(this).setText("结束找地边");
                Toast.makeText(getHostContext(this), "正在搜索卫星请等待", Toast.LENGTH_LONG).show();
                SQLiteDatabase db2 = new RealGpsAreaDbHelper(getHostContext(this), "DataRealGpsArea.db3", null, 1).getReadableDatabase();
                try {
                    // Points from an earlier search are cleared before a new GNSS measurement
                    // starts. A failed delete is ignored so the measurement still starts.
                    db2.execSQL("DELETE FROM real_gps_area");
                } catch (Exception ignored) {
                }
                startGnssMeasurement(this);
            } else if (getEdgeStatusText(this).getText().toString().trim().equals("结束找地边")) {
                getEdgeStatusText(this).setText("开始找地边");
                gaojia2.setVisibility(View.GONE);
                gaojia1.setVisibility(View.VISIBLE);
                stopGnssMeasurement(this);
            }
        });

        Log.e("add,create", "get");
        Handler handler1 = new Handler();
        // Both delayed tasks are 500 ms on the main looper, and this one is posted second, so it
        // runs after the map type has been resolved above.
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                QuickRecognitionNewActivity host = QuickRecognitionNewActivity.this;
                if (getCurrentLocation(host) == null) {
                    String locationStr = getKvStore(host).decodeString("current_lat", "39.918058");
                    double lat = Double.parseDouble(locationStr);
                    String locationStr2 = getKvStore(host).decodeString("current_lng", "116.397026");
                    double lon = Double.parseDouble(locationStr2);
                    setCurrentLocation(host, new LatLng(lat, lon));
                }

                if (getLocationView(host) != null && getLocationView(host).getVisibility() == View.GONE) {
                    getLocationView(host).setVisibility(View.VISIBLE);
                }

                refreshLocation(host);

                // Type 3 hides the base tiles and shows the Xingtu layer. Other types hide Xingtu
                // and create the cached base overlay once, centred on the current location. It is
                // visible only for type 1.
                if (getMapType(host) == 3) {
                    if (getBaseLayer(host) != null) {
                        getBaseLayer(host).setVisible(false);
                    }
                    if (getXingtuLayer(host) == null) {
                        if (TextUtils.isEmpty(getKvStore(host).decodeString("xingtu_app_id", ""))) {
                            loadXingtuConfig(host, getConfigKey(host));
                        } else {
                            checkXingtuCache(host);
                        }

                        setXingtuLayer(host, TileOverlayHelper.createXingtuTileOverlay(getHostContext(host), getAMap(host)));
                        getXingtuLayer(host).setVisible(true);
                    } else {
                        getXingtuLayer(host).setVisible(true);
                    }
                } else {
                    if (getXingtuLayer(host) != null) {
                        getXingtuLayer(host).setVisible(false);
                    }
                    // 缓存切片图
                    if (getBaseLayer(host) == null) {
                        setBaseLayer(host, TileOverlayHelper.createTileOverlay(getHostContext(host), getAMap(host), getCurrentLocation(host).latitude, getCurrentLocation(host).longitude));
                    }
                    if (getMapType(host) == 1) {
                        getBaseLayer(host).setVisible(true);
                    } else if (getMapType(host) == 2) {
                        getBaseLayer(host).setVisible(false);
                    }
                }
            }
        }, 500);

        coordLayout = findViewById(2131301346);
        coordText = findViewById(R.id.tv_coord);
        seekBar = findViewById(R.id.scrollbar_handle);

        // 设置滑动监听器 调节边线透明度
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        TextView full = findViewById(R.id.full);
        RelativeLayout top = findViewById(R.id.title);
        ConstraintLayout progressLayout = findViewById(R.id.cl_bottom);
        full.setOnClickListener(l -> {
            if (isFullScreen(this)) {
                top.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the icon's space, so the surrounding layout
                // does not shift.
                getLocateIcon(this).setVisibility(View.VISIBLE); // 显示定位图标
                full.setText("开启\n全屏");
                StatusBarHelper helper = new StatusBarHelper(getHostActivity(this));
                helper.setWhiteStatusBar();
                setFullScreen(this, false);
            } else {
                top.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                getLocateIcon(this).setVisibility(View.INVISIBLE); // 隐藏定位图标
                full.setText("关闭\n全屏");
                StatusBarHelper helper = new StatusBarHelper(getHostActivity(this));
                helper.setTransparentStatusBar();
                setFullScreen(this, true);
            }
        });

        //广告区域
        LinearLayout adLayout = findViewById(R.id.advertise_rl2);
        ImageView ivAdImage = findViewById(R.id.iv_image_ad5);
        //关闭图片
        ImageView closeIcon5 = findViewById(R.id.close_icon5);

        String plotData = kvStore.decodeString("plot_ad_data", "");
        // The ad shows only when stored ad data exists and the user has not closed it. Closing
        // writes false so it stays hidden on later opens.
        if (!TextUtils.isEmpty(plotData)) {
            boolean plotTopAd = kvStore.decodeBool("plot_top_ad", true);
            if (plotTopAd) {
                adLayout.setVisibility(View.VISIBLE);
            }
            ApiGetAdPay.DataBean dataBean = new Gson().fromJson(plotData,
                    new TypeToken<ApiGetAdPay.DataBean>() {
                    }.getType());
            ImageLoaderUtil.loadCachedImage(context, "http://images.app.example" + dataBean.getImage(), "", ivAdImage, 20.0F);
            ivAdImage.setOnClickListener(listener -> {
                handleAdClick(dataBean, "16", "finish");
            });
            closeIcon5.setOnClickListener(listener -> {
                //关闭当前广告
                adLayout.setVisibility(View.GONE);
                getKvStore(this).encode("plot_top_ad", false);
            });
        }

        // 上报数据
        ActivityReporter.reportActivity(activity);

        showAdBanner("请注意：此功能适用于边界清晰的地块。\n" +
                " 请将目标地块移动至地图中央的准星位置，\n" +
                " 确保地块完整覆盖准星区域。\n" +
                " 点击“识别”，系统将自动启动识别，预计用时约10秒。\n" +
                " 完成后，将显示识别结果。");

        //选择地块按钮
        TextView selectPlotBtn = findViewById(R.id.selectPlotBtn);
        selectPlotBtn.setOnClickListener(v -> {
            selectPlot();
        });

        //新建农场按钮
        TextView allFarmButton = findViewById(R.id.allFarmButton);
        allFarmButton.setOnClickListener(listener -> {
            getSpeechHelper(this).stop();
            logEvent("FARM_LIST_EVENT", "add_plot");

            Intent addIntent = new Intent(getHostContext(this), MyFarmActivity.class);
            addIntent.putExtra("list_jump", "add");
            startActivity(addIntent);
        });

        /*进入打点定位*/
        entranceButtonText = findViewById(R.id.entranceButtonText);
        entranceButtonText.setOnClickListener(listener -> {
            showEntranceMarker();
        });

        //修剪开关
        trimButton = findViewById(R.id.areaLabel);

        trimButton.setOnClickListener(listener -> {
            // pointIndex 0 means trimming is off and 1 means on. Trimming can start only after
            // recognition has produced a target and at least one point marker.
            if (getPointIndex(this) == 0) {
                if (getTrimTarget(this) == null || getPointMarkers(this).size() == 0) {
                    Toast.makeText(this, "请先打点识别", Toast.LENGTH_SHORT).show();
                    return;
                }
                getTrimToggle(this).setText("停止\n修剪");
                setPointIndex(this, 1);
            } else {
                getTrimToggle(this).setText("开启\n修剪");
                setPointIndex(this, 0);

                // Stopping discards the boundary line and its point copy so the next trim starts
                // empty.
                if (getBoundaryLine(this) != null) {
                    getBoundaryLine(this).remove();
                    setBoundaryLine(this, null); // 清除引用
                    getBoundaryCopy(this).clear();
                }
            }
        });
    }

}
