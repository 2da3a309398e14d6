package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetYield;
import cn.welbero.liangdibao.view.VerticalSeekBar;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import app.db.ManualAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.SlsLogger;
import app.helper.SpeechHelper;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for quick plot recognition on the map. The constructor builds the map, seek bar and
 * screenshot listeners. The static helpers below let those listeners and other classes read and
 * write this activity's fields.
 */
public class QuickRecognitionActivity extends AppCompatActivity {
    public static String baseUrl = "https://service.example";
    public String cropName;
    public Intent serviceIntent;
    public ConstraintLayout mapContentLayout;
    public Polyline pathLine;
    public String districtName;
    public CountDownTimer countDownTimer;
    public String mapType;
    public String coordinateSystem;
    public TextView totalAreaLabel;
    public RelativeLayout confirmLayout;
    public String farmId;
    public TextView totalAreaLabel2;
    public TextView hintText;
    public String remarks;//备注信息
    public LatLng currentLatLng;
    public Bitmap screenshot;
    public double centerLatitude;
    public double centerLongitude;
    public FarmMapController drawController;
    public TextView resultLabel;
    public SpeechHelper speechHelper;
    public ConstraintLayout bottomPanel;
    public String accuracyText;
    public String centerPoint;
    public SlsLogger eventLogger;
    public String plotName;
    public String areaCode;
    public int currentPosition;
    public String plotAreaHectare;
    public Marker locationMarker;
    public String areaText;
    public DialogHelper dialogHelper;
    public String tips;
    public RelativeLayout cancelLayout;
    public TextView areaUnitLabel;
    public String coordType;
    public TextView areaValueLabel;
    public String errorInfo;
    public AMapLocationClient locationClient;
    public Marker searchMarker;
    public String lastRegion;
    public Marker centerMarker;
    public VerticalSeekBar zoomSeekBar;
    public Polygon selectedPolygon;
    public String existingFarmId;
    public String regionName;
    //地图
    public MapView mapView;
    public AMap aMap;
    public TextView perimeterHintText;
    public ConstraintLayout topLayout;
    public MMKV kvStore;
    public TextView areaHintText;
    public LinearLayout permissionLayout;
    public Polyline polyline;
    public int plotAreaValue;
    public Polygon polygon;
    public TextView areaLabel2;
    public boolean isTracking;
    public Marker areaMarker;
    public TileOverlay roadLayer;
    public TileOverlay satelliteLayer;
    public PositionDbHelper positionDbHelper;
    public ManualAreaDbHelper manualAreaDb;
    public View mapMask;
    public MotionEvent lastMotion;
    public TextView drawToggleText;
    public TextView saveText;
    public Polyline trimLine;
    public TextView addPlotText;
    public TextView hintText2;
    public LinearLayout resultLayout;
    public TextView areaHintText2;
    public List<ApiGetYield.DataBean> yieldList;
    public DecimalFormat areaFormat;
    public YieldAdapter yieldAdapter;
    public DecimalFormat areaFormat2;
    public LinearLayout listContainer;
    public Gson gson;
    public LinearLayout listPanel;
    public RelativeLayout blockSearchLayout;
    public TextView totalFarmsText;
    public Context context = this;
    public List<LatLng> pointList = new ArrayList<>();
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Marker> vertexMarkers = new ArrayList<>();
    public int areaLimit = 35;
    public int labelBackground = 0;
    public int lineWidth = 6;
    public int strokeWidth = 6;
    public int selectedIndex = 99999;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String address = "";
    public String farmGroupId = "0";
    public boolean autoRefresh = true;
    public int cropType = 3;
    public Activity hostActivity = this;
    public String year = "";
    public String pointsJson = "";
    public List<LatLng> altPoints = new ArrayList<>();
    public List<LatLng> centerPoints = new ArrayList<>();
    public List<LatLng> altBoundPoints = new ArrayList<>();
    public List<LatLng> cornerPoints = new ArrayList<>();
    public List<Marker> labelMarkers = new ArrayList<>();
    public List<Float> edgeLengths = new ArrayList<>();
    public int clickCount = 0;
    public int dragOffsetY = 0;
    public List<Text> edgeLabels = new ArrayList<>();
    public String resultText = "";
    public boolean firstLoad = true;
    public String approvalNo = "GS (2023) 1924号";
    public boolean autoLocate = true;
    public String apiToken = "";
    public String dataText = "";
    public String defaultFarmColor = "#5DFA60";
    public String fillColor = "#855DF560";
    public String opacityText = "85";
    public boolean serviceBound;
    public String boundaryNote;
    public boolean hasLocationError;
    public boolean permissionGranted;
    public String searchText;
    public boolean mapLoaded;
    public int timeoutMinutes;
    public boolean locating;
    public int dragCount;
    public int dragDistance;
    public String currentColor;
    public int panelHeight;
    public AMap.OnMapTouchListener mapTouchListener;
    public int drawState;
    public List<LatLng> trimPoints;
    public boolean isDrawing;
    public AMap.OnCameraChangeListener cameraListener;
    public List<Marker> recognitionMarkers;
    public List<LatLng> recognitionPoints;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public int currentAreaMode;
    public long timeoutMillis;
    public AMap.OnMapScreenShotListener screenShotListener;
    public List<Text> farmLabels;
    public List<ApiGetMapFarms.DataBean> placeList;
    public List<ApiGetMapFarms.DataBean> placeList2;
    public List<List<LatLng>> farmOutlines;
    public List<LatLng> farmCenters;
    public int currentPage;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<List<Integer>> pixelPoints;
    public List<LatLng> gridPoints;

    public QuickRecognitionActivity() {
        new HashMap<>();
        new ArrayList<>();
        serviceBound = true;
        boundaryNote = "32";
        hasLocationError = false;
        permissionGranted = false;
        searchText = "";
        mapLoaded = false;
        timeoutMinutes = 35;
        locating = false;
        dragCount = 0;
        dragDistance = 0;
        // Field initialisers run before the constructor body, so defaultFarmColor is already set
        // when it is copied here.
        currentColor = defaultFarmColor;
        panelHeight = 52;
        // 模式 0 交给 handleTouch 处理，模式 1 记录手指划过的轨迹
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                lastMotion = motionEvent;
                if (getTouchCount(QuickRecognitionActivity.this) == 0) {
                    handleTouch(motionEvent);

                } else if (getTouchCount(QuickRecognitionActivity.this) == 1) {
                    // A new finger-down clears the previous stroke. The touch point is converted
                    // from screen pixels to LatLng through the map projection, so the stroke is
                    // kept in map coordinates and survives later camera moves.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        setMoving(QuickRecognitionActivity.this, true);
                        getFieldPoints(QuickRecognitionActivity.this).clear();
                        getFieldPoints(QuickRecognitionActivity.this).add(getAMap(QuickRecognitionActivity.this).getProjection().fromScreenLocation(new Point((int) motionEvent.getX(), (int) motionEvent.getY())));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && isMoving(QuickRecognitionActivity.this)) {
                        getFieldPoints(QuickRecognitionActivity.this).add(getAMap(QuickRecognitionActivity.this).getProjection().fromScreenLocation(new Point((int) motionEvent.getX(), (int) motionEvent.getY())));
                        drawTrimLine(QuickRecognitionActivity.this);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        setMoving(QuickRecognitionActivity.this, false);
                        drawTrimLine(QuickRecognitionActivity.this);
                        if (getFieldPolygon(QuickRecognitionActivity.this) != null) {
                            if (getFieldPoints(QuickRecognitionActivity.this) != null && getFieldPoints(QuickRecognitionActivity.this).size() > 0) {
                                if (getBoundaryLine(QuickRecognitionActivity.this) != null) {
                                    // Recognition is requested only when a field polygon exists,
                                    // the stroke has at least one point, a boundary line exists
                                    // and that line crosses the polygon. Otherwise the stroke
                                    // leaves only the drawn trim line.
                                    if (crossesPolygon(getBoundaryLine(QuickRecognitionActivity.this), getFieldPolygon(QuickRecognitionActivity.this))) {
                                        getBottomLayout(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                                        // Hiding the point markers and taking the capture run 100
                                        // ms later through a Handler on the current thread, after
                                        // the bottom layout has been made visible.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Point markers are hidden before the capture, so
                                                // they are not part of the captured image.
                                                for (int i = 0; i < getPointMarkers(QuickRecognitionActivity.this).size(); i++) {
                                                    ((Marker) getPointMarkers(QuickRecognitionActivity.this).get(i)).setVisible(false);
                                                }
                                                getAMap(QuickRecognitionActivity.this).getMapScreenShot(new AMap.OnMapScreenShotListener() {
                                                    @Override
                                                    public void onMapScreenShot(Bitmap bitmap) {
                                                        // A null bitmap means no capture was produced, so
                                                        // nothing is saved and no request is sent.
                                                        if (bitmap == null) {
                                                            return;
                                                        }
                                                        try {
                                                            // The saved file path becomes the status text and is
                                                            // sent with the current seek value and the pending
                                                            // text.
                                                            File file = saveRecognitionPhoto(getContext(QuickRecognitionActivity.this), bitmap);//保存到当前地址获取路径
                                                            setStatusText(QuickRecognitionActivity.this, file.getPath());
                                                            requestRecognition(QuickRecognitionActivity.this, getStatusText(QuickRecognitionActivity.this), getPointIndex(QuickRecognitionActivity.this), getPendingText(QuickRecognitionActivity.this));
                                                        } catch (Exception e) {

                                                        }

                                                    }

                                                    @Override
                                                    public void onMapScreenShot(Bitmap bitmap, int status) {
                                                    }
                                                });
                                            }
                                        }, 100);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        };
        drawState = 0;
        trimPoints = new ArrayList<>();
        isDrawing = false;
        // Only finished camera moves are handled. The new target becomes the centre point, then
        // the zoom is passed on to set the seek progress.
        cameraListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //缩放值
                setCenterPoint(QuickRecognitionActivity.this, cameraPosition.target);
                final float zoom = cameraPosition.zoom;
                updateAfterCameraMove(QuickRecognitionActivity.this);
                setSeekProgressOf(QuickRecognitionActivity.this, zoom);
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
        };
        recognitionMarkers = new ArrayList<>();
        recognitionPoints = new ArrayList<>();
        // Returning true consumes every marker click, so the map's own marker-click handling does
        // not run.
        markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                return true;
            }
        };
        // The hint is chosen from the number of point markers before this click's point is added.
        // With 0 markers the first-point hint is shown, with 1 the scroll-bar hint, with 2 the
        // trimming hint. With 3 or more, or a null list, no hint is shown, but the point is still
        // added.
        mapClickListener = new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                getBottomLayout(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                // Choosing the hint and adding the point both run 100 ms after the bottom layout
                // is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 按已打点数量给出下一步提示
                        if (getPointMarkers(QuickRecognitionActivity.this) != null
                                && getPointMarkers(QuickRecognitionActivity.this).size() == 0) {
                            resetOverlay(QuickRecognitionActivity.this,
                                    "很好！如果地块未完全识别，请继续在地块其他位置打点，直到地块被完整识别。");
                        } else if (getPointMarkers(QuickRecognitionActivity.this) != null
                                && getPointMarkers(QuickRecognitionActivity.this).size() == 1) {
                            resetOverlay(QuickRecognitionActivity.this,
                                    "您还可以滑动右边滚动条调整识别范围。");
                        } else if (getPointMarkers(QuickRecognitionActivity.this) != null
                                && getPointMarkers(QuickRecognitionActivity.this).size() == 2) {
                            resetOverlay(QuickRecognitionActivity.this,
                                    "如果有不需要的部分，请点击左边的“开启修剪”，用手指划线剪除不需要的部分。如果识别效果仍不好，可撤销打点，重新调整地块位置和大小后再次尝试。");
                        }
                        addRecognitionPoint(latLng);
                    }
                }, 100);
            }
        };
        currentAreaMode = 1;
        // 分钟转换为毫秒
        timeoutMillis = timeoutMinutes * 60000;
        // When a capture succeeds, the points are saved and the bitmap is then handed to
        // cropBitmapCenter. The JSON is written before cropping, so the stored points do not
        // depend on whether the crop works.
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                resetOverlay(QuickRecognitionActivity.this, "保存成功");
                // The path points are replaced only when the map has points. With none, the
                // earlier path points are written again unchanged.
                if (getMapPoints(QuickRecognitionActivity.this).size() > 0) {
                    // Clearing first makes the path points an exact copy of the map points,
                    // instead of piling up copies from earlier saves.
                    getPathPoints(QuickRecognitionActivity.this).clear();
                    for (int i = 0; i < getMapPoints(QuickRecognitionActivity.this).size(); i++) {
                        getPathPoints(QuickRecognitionActivity.this).add(getMapPoints(QuickRecognitionActivity.this).get(i));

                    }
                }
                String json = new Gson().toJson(getPathPoints(QuickRecognitionActivity.this));
                // Stored under the key "add_plot_pointlist". Anything reading the saved plot
                // outline must use the same key.
                getKvStore(QuickRecognitionActivity.this).encode("add_plot_pointlist", json);
                setScreenshot(QuickRecognitionActivity.this, bitmap);
                cropScreenshot(QuickRecognitionActivity.this, getScreenshot(QuickRecognitionActivity.this));
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        };
        farmLabels = new ArrayList<>();
        placeList = new ArrayList<>();
        new HashMap<>();
        placeList2 = new ArrayList<>();
        farmOutlines = new ArrayList<>();
        farmCenters = new ArrayList<>();
        currentPage = 15;
        //进度条拖动
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {

            // Each progress change is stored as the point index and shown as raw text. The marker
            // panel appears only while a start marker exists and at least one point is placed.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setPointIndex(QuickRecognitionActivity.this, progress);
                if (getStartMarker(QuickRecognitionActivity.this) == null || getPointMarkers(QuickRecognitionActivity.this).size() == 0) {
                    getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                } else {
                    getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                }
                getAreaValueView(QuickRecognitionActivity.this).setText("" + getPointIndex(QuickRecognitionActivity.this));
            }

            // On release the panel is hidden and the bottom layout shown. 100 ms later recognition
            // is re-run with the farm name and the new index. With no farm name, the bottom layout
            // is hidden again and no request is sent.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                getBottomLayout(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (!TextUtils.isEmpty(getFarmName(QuickRecognitionActivity.this))) {
                                requestRecognition(QuickRecognitionActivity.this, getFarmName(QuickRecognitionActivity.this), getPointIndex(QuickRecognitionActivity.this), getPendingText(QuickRecognitionActivity.this));
                            } else {
                                getBottomLayout(QuickRecognitionActivity.this).setVisibility(View.GONE);
                            }
                            // Hides the panel again in case progress changes during the delay made
                            // it visible.
                            if (getMarkerPanel(QuickRecognitionActivity.this).getVisibility() == View.VISIBLE) {
                                getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };
        pixelPoints = new ArrayList<>();
        gridPoints = new ArrayList<>();
    }

    /**
     * Static accessors take the activity explicitly, so listener code can reach fields and methods
     * without holding its own reference.
     */
    public static LinearLayout getListContainer(QuickRecognitionActivity activity) {
        return activity.listContainer;
    }

    /**
     * Only forwards the message to showHint.
     */
    public static void resetOverlay(QuickRecognitionActivity activity, String message) {
        activity.showHint(message);
    }

    public static List getYieldList(QuickRecognitionActivity activity) {
        return activity.yieldList;
    }

    public static void switchStateFor(QuickRecognitionActivity activity, boolean state) {
        activity.switchState(state);
    }

    public static YieldAdapter getYieldAdapter(QuickRecognitionActivity activity) {
        return activity.yieldAdapter;
    }

    public static boolean isFirstLoad(QuickRecognitionActivity activity) {
        return activity.firstLoad;
    }

    /**
     * Setters return the value just stored, so a call can be used inside an expression.
     */
    public static YieldAdapter setYieldAdapter(QuickRecognitionActivity activity, YieldAdapter adapter) {
        activity.yieldAdapter = adapter;
        return adapter;
    }

    public static boolean setFirstLoad(QuickRecognitionActivity activity, boolean firstLoad) {
        activity.firstLoad = firstLoad;
        return firstLoad;
    }

    public static TextView getDrawToggleText(QuickRecognitionActivity activity) {
        return activity.drawToggleText;
    }

    public static void handleLocationFor(QuickRecognitionActivity activity, LatLng latLng) {
        activity.handleLocation(latLng);
    }

    public static boolean isAutoLocate(QuickRecognitionActivity activity) {
        return activity.autoLocate;
    }

    public static boolean isMapLoaded(QuickRecognitionActivity activity) {
        return activity.mapLoaded;
    }

    public static boolean setAutoLocate(QuickRecognitionActivity activity, boolean autoLocate) {
        activity.autoLocate = autoLocate;
        return autoLocate;
    }

    public static boolean setMapLoaded(QuickRecognitionActivity activity, boolean mapLoaded) {
        activity.mapLoaded = mapLoaded;
        return mapLoaded;
    }

    public static List getPolygons(QuickRecognitionActivity activity) {
        return activity.polygons;
    }

    public static Bitmap getScreenshot(QuickRecognitionActivity activity) {
        return activity.screenshot;
    }

    public static double getCenterLatitude(QuickRecognitionActivity activity) {
        return activity.centerLatitude;
    }

    public static Bitmap setScreenshot(QuickRecognitionActivity activity, Bitmap bitmap) {
        activity.screenshot = bitmap;
        return bitmap;
    }

    public static Context getContext(QuickRecognitionActivity activity) {
        return activity.context;
    }

    /**
     * Forwards the bitmap to cropBitmapCenter.
     */
    public static void cropScreenshot(QuickRecognitionActivity activity, Bitmap bitmap) {
        activity.cropBitmapCenter(bitmap);
    }

    public static double getCenterLongitude(QuickRecognitionActivity activity) {
        return activity.centerLongitude;
    }

    public static List getRecognitionPoints(QuickRecognitionActivity activity) {
        return activity.recognitionPoints;
    }

    public static TextView getTotalFarmsText(QuickRecognitionActivity activity) {
        return activity.totalFarmsText;
    }

    public static Gson getGson(QuickRecognitionActivity activity) {
        return activity.gson;
    }

    public static void refreshStateOf(QuickRecognitionActivity activity) {
        activity.refreshState();
    }

    public static void handleImageFileOf(QuickRecognitionActivity activity, File file) {
        activity.handleImageFile(file);
    }
}
