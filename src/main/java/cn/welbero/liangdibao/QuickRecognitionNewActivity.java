/*
 * Runs a map screen where the user centers a field under a crosshair, captures the map view, sends
 * the image for boundary detection and draws the returned outline as an editable polygon. The
 * screenshot button saves the bitmap, uploadScreenshot posts it from a worker thread, and
 * showDetectedBoundary turns pixel corners into map positions, vertex and midpoint markers, edge
 * labels and area texts. handleMapTouch drags those markers and keeps several index-aligned lists
 * in step. finishDrawing captures the map again, copies mapPoints into points, crops the image and
 * uploads the plot through saveFarm or uploadPlot. Location updates, tile layers chosen by mapType
 * and a tile-token expiry timer kept in MMKV run alongside.
 */
package cn.welbero.liangdibao;
import app.helper.CoordPoint;
import app.helper.Gcj02ToWgs84Converter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import android.graphics.Point;
import android.view.Gravity;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import app.api.FarmApi;
import app.helper.ConvertedCoordinate;
import app.helper.RetrofitFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import cn.welbero.liangdibao.util.ApiSaveSam;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.PolygonOptions;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.ui.ColorPalette;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.TextOptions;
import app.helper.MeasureUtils;
import okhttp3.MultipartBody;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.webviewjs.FarmServiceAddTaskNewActivity;
import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.Projection;
import app.db.FarmDbHelper;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import java.io.FileOutputStream;
import android.os.Build;
import androidx.annotation.Nullable;
import cn.welbero.liangdibao.service.LocationRealService;
import app.helper.TileOverlayHelper;
import app.helper.YoumeiReporter;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import androidx.annotation.RequiresApi;
import app.db.RealGpsAreaDbHelper;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;
import java.util.Locale;
import java.util.concurrent.Executors;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import androidx.core.app.ActivityCompat;
import app.permission.PermissionHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.amap.api.maps.model.PolylineOptions;

public class QuickRecognitionNewActivity extends AppCompatActivity {
    /**
     * Root address for the Retrofit clients built in this class, for tile tokens, farm saves and
     * boundary detection.
     */
    public static String baseUrl = "https://measure.example";
    public String label;
    public TextView hintText;
    public ConstraintLayout mainLayout;
    public Intent intent;
    public RelativeLayout searchLayout;
    public Polyline boundaryLine;
    public TextView searchBackButton;
    public String farmLat;
    public String plotName;
    public String farmLng;
    public String farmName;
    public TextView nodataText;
    public FarmMapController farmMapController;
    public String farmCode;
    public TextView ownerMobileText;
    public RelativeLayout bottomPanel;
    public Bitmap screenshot;
    public double centerLatitude;
    public double centerLongitude;
    public SpeechHelper speechHelper;
    public int editIndex;
    public Marker locationMarker;
    public String ownerName;
    public SlsLogger slsLogger;
    public String ownerMobile;
    public RelativeLayout opacityTipLayout;
    public String state;
    public TextView opacityValueText;
    public TextView perimeterText;
    public RelativeLayout ownerCard;
    public DialogHelper dialogHelper;
    public String queryTaskId;
    public TextView squareMeterText;
    public String tileToken;
    public AMapLocationClient locationClient;
    public Marker entranceMarker;
    public String regionCode;
    public Marker pointMarker;
    public VerticalSeekBar opacitySeekBar;
    public Polygon areaPolygon;
    public MapView mapView;
    public TextView hectareText;
    public AMap aMap;
    public ConstraintLayout sliderPanel;
    public MMKV kvStore;
    public LinearLayout bottomLayout;
    public TextView lengthText;
    public ConstraintLayout locateBtn;
    public Polyline polyline;
    public Polygon polygon;
    public int mapType;
    public TextView bigMuView;
    public Marker dragMarker;
    public boolean isDataLoading;
    /**
     * Last event handed to handleMapTouch. showSelectorDialog replays it after a recolor so the
     * drag handling runs again against the new overlays.
     */
    public MotionEvent lastTouchEvent;
    public TileOverlay baseLayer;
    public PositionDbHelper positionDbHelper;
    public Polyline drawLine;
    public ManualAreaDbHelper manualAreaDbHelper;
    public TextView areaValueText;
    public View overlayView;
    public TextView hectareValueText;
    public TextView squareMeterText2;
    public TextView cottonText;
    public LinearLayout noTaskLayout;
    /**
     * Two-decimal formatter assigned in onCreate and used for every length, hectare and mu text.
     * Any code that formats before onCreate would find it null.
     */
    public DecimalFormat areaFormat;
    public List<ApiGetYield.DataBean> yieldList;
    public DecimalFormat areaFormat2;
    public YieldAdapter yieldAdapter;
    public CountDownTimer countDownTimer;
    public LinearLayout listLayout;
    public Gson gson;
    public RelativeLayout headerLayout;
    public LinearLayout confirmButton;
    public Context context = this;
    /**
     * Vertex list read by the save, database and removePoint paths. It is refilled from mapPoints
     * only when finishDrawing's screenshot arrives, so edits made after that are not in it until
     * the next capture.
     */
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> pointBuffer = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Vertex markers, each tagged with its index as the marker object. Entry i matches
     * mapPoints[i] and the vertex touch box at altLineStartPoints[i] and altLineEndPoints[i], so
     * inserts and removals must touch all of these lists together.
     */
    public List<Marker> markers = new ArrayList<>();
    public int textSize = 35;
    public int textBackgroundColor = 0;
    public int lineWidth = 6;
    public int strokeWidth = 6;
    /**
     * Tag of the selected marker. 99999 means none, 0..n-1 is a vertex, -(i+1) is the midpoint of
     * edge i and -99999 is the midpoint of the closing edge. handleMapTouch and removePoint branch
     * on these ranges.
     */
    public int lastIndex = 99999;
    /**
     * Holds the total edge length in meters, set by updateDistance, not a coordinate.
     * uploadFarmImage sends it as perimeter and saveToDatabase stores it.
     */
    public double longitude = 0.0;
    public double latitude = 0.0;
    public String address = "";
    public String farmGroupId = "0";
    public boolean autoLocate = true;
    /**
     * saveFarm uses this value, 3, as the result code when the screen runs in mode "3".
     */
    public int precision = 3;
    public Activity activity = this;
    public String crop = "";
    public String year = "";
    /**
     * North-west and south-east corners of each vertex touch box, kept as map coordinates by
     * addPointBounds. hitTestLabel reports a hit in these lists as kind 2.
     */
    public List<LatLng> altLineStartPoints = new ArrayList<>();
    /**
     * The same pair of corners for midpoint touch boxes. hitTestLabel reports a hit here as kind
     * 1, and the entries must stay aligned with markers2.
     */
    public List<LatLng> cornerPoints = new ArrayList<>();
    public List<LatLng> altLineEndPoints = new ArrayList<>();
    public List<LatLng> shapePoints = new ArrayList<>();
    /**
     * Midpoint markers for the removePoint and rebuildMarkerPoints paths. The detection and drag
     * paths keep their midpoints in markers2 instead.
     */
    public List<Marker> midMarkers = new ArrayList<>();
    public List<Float> floatValues = new ArrayList<>();
    public int editState = 0;
    public int pointCount = 0;
    /**
     * Edge length labels. Entry i belongs to edge i, so every insert or removal must be mirrored
     * in the midpoint list and the lengths list that go with it.
     */
    public List<Text> labelTexts = new ArrayList<>();
    public boolean mapReady = true;
    public String certificateNo = "GS (2023) 1924号";
    public boolean adLoaded = true;
    public String resultFileUrl = "";
    public String resultFileId = "";
    /**
     * Two-digit hex alpha. showSelectorDialog replaces it, uploadFarmImage sends it as farm_trans
     * and saveToDatabase stores it.
     */
    public String defaultOpacity = "85";
    public String strokeColor = "#ffffff";
    /**
     * May carry an alpha as "#AARRGGBB" (nine characters) after showSelectorDialog. finishDrawing
     * cuts it back to "#RRGGBB" before its final polygon.
     */
    public String fillColor = "#185A1A";
    public boolean firstLocation;
    public String defaultLevel;
    public boolean isEditing;
    public boolean isLocating;
    public boolean centerMarkerShown = false;
    public int maxMinutes;
    public String currentColor;
    public int drawMode;
    public AMap.OnMapTouchListener mapTouchListener;
    public int touchCount;
    public List<LatLng> tempPoints;
    public AMap.OnCameraChangeListener cameraListener;
    public List<Marker> vertexMarkers;
    public List<LatLng> trackPoints;
    public int blinkState;
    public long DELAY_TIME;
    public Handler handler;
    public int countdown;
    public Runnable countdownRunnable;
    public AMap.OnMapScreenShotListener screenShotListener;
    public List<Text> areaTexts;
    public List<ApiGetMapFarms.DataBean> farmList;
    public List<ApiGetMapFarms.DataBean> filteredFarms;
    public List<List<LatLng>> farmBoundaries;
    public int seekProgress;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<List<Integer>> gridIndexes;
    public List<LatLng> mapPoints;

    /**
     * Builds the listeners and runnables that need this instance. They are kept in fields and
     * attached later by initMapView, onCreate and finishDrawing.
     */
    public QuickRecognitionNewActivity() {
        new HashMap<>();
        new ArrayList<>();
        firstLocation = true;
        defaultLevel = "32";
        isEditing = false;
        isLocating = false;
        centerMarkerShown = false;
        // Token lifetime in minutes, counted from the stored start_time. checkOverTime, onPause
        // and DELAY_TIME all derive from it.
        maxMinutes = 35;
        currentColor = fillColor;
        // Selected alpha index. It seeds the selector SeekBar and picks the entry of
        // ColorPalette's alpha list.
        drawMode = 52;
        // Map touches are forwarded to the UI thread because handleMapTouch inflates views and
        // adds markers.
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                QuickRecognitionNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QuickRecognitionNewActivity.this.handleMapTouch(event);
                    }
                });
            }
        };
        touchCount = 0;
        tempPoints = new ArrayList<>();
        // Settled camera moves feed three steps: the target becomes currentLocation, the touch
        // boxes are rebuilt and onZoomChanged is told the zoom.
        cameraListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // The camera target overwrites currentLocation each time, so the locate button and
                // tile creation later use the last viewed center as well as location fixes.
                setCurrentLocation(QuickRecognitionNewActivity.this, position.target);
                float zoom = position.zoom;
                // Touch boxes are stored in map coordinates derived from a fixed pixel size. After
                // a zoom or pan they are recomputed so they keep that size on screen.
                rebuildMarkerPoints();
                onZoomChanged(zoom);
            }

            @Override
            public void onCameraChange(CameraPosition position) {}
        };
        vertexMarkers = new ArrayList<>();
        trackPoints = new ArrayList<>();
        // Alternation counter for onResume's bottom panel toggle. Value 1 keeps the panel, value 2
        // hides it.
        blinkState = 1;
        // 35 minutes as milliseconds: 35 × 60000 = 2,100,000.
        DELAY_TIME = maxMinutes * 60000;
        handler = new Handler(Looper.getMainLooper());
        // Seconds shown on the recognition progress overlay. The screenshot button and
        // dismissDialog reset it to 15.
        countdown = 15;
        // Shows the remaining seconds once per second and counts down to zero.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                loadingText.setText(String.valueOf(getCountdown(QuickRecognitionNewActivity.this)));
                if (getCountdown(QuickRecognitionNewActivity.this) > 0) {
                    decrementCountdown(QuickRecognitionNewActivity.this);
                } else {
                    setCountdown(QuickRecognitionNewActivity.this, 0);
                }
                // The runnable reposts itself every second, even at zero. It stops only when a
                // caller removes it from handler, as dismissDialog, restoreMapGestures and
                // onDestroy do.
                getHandler(QuickRecognitionNewActivity.this).postDelayed(this, 1000L);
            }
        };
        // Capture listener used by finishDrawing's delayed screenshot. The detection screenshot in
        // onCreate has its own listener.
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                showAdBanner("若识别结果不理想，\n 可点击“重置”，调整地图位置后重新尝试。");
                // mapPoints holds the edited outline, and copying it into points is what the
                // upload path reads. When mapPoints is empty, points keeps whatever it held
                // before.
                if (mapPoints.size() > 0) {
                    getFarmVertices(QuickRecognitionNewActivity.this).clear();
                    for (int i = 0; i < mapPoints.size(); i++) {
                        getFarmVertices(QuickRecognitionNewActivity.this).add(mapPoints.get(i));
                    }
                }
                String json = new Gson().toJson(getFarmVertices(QuickRecognitionNewActivity.this));
                // The outline JSON is kept under add_plot_pointlist. Each successful location fix
                // writes an empty string to this key again.
                kvStore.encode("add_plot_pointlist", json);
                screenshot = bitmap;
                // The center 800 by 800 crop goes on to uploadFarmImage.
                cropBitmap(screenshot);
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {}
        };
        areaTexts = new ArrayList<>();
        farmList = new ArrayList<>();
        new HashMap<>();
        filteredFarms = new ArrayList<>();
        farmBoundaries = new ArrayList<>();
        seekProgress = 15;
        // Progress is stored before the null checks, so seekProgress follows the bar even when the
        // tip views are not bound.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                seekProgress = progress;
                if (opacityTipLayout == null || opacityValueText == null) {
                    return;
                }
                if (getCenterMarker(QuickRecognitionNewActivity.this) != null && vertexMarkers.size() != 0) {
                    opacityTipLayout.setVisibility(View.VISIBLE);
                } else {
                    opacityTipLayout.setVisibility(View.GONE);
                }
                opacityValueText.setText("" + seekProgress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (opacityTipLayout == null || sliderPanel == null) {
                    return;
                }
                opacityTipLayout.setVisibility(View.GONE);
                sliderPanel.setVisibility(View.VISIBLE);
                // After 100 ms the slider panel is hidden again unless a search address is set.
                // Any exception in the delayed step is ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(getSelectedAddress(QuickRecognitionNewActivity.this))) {
                                sliderPanel.setVisibility(View.GONE);
                            }
                            if (opacityTipLayout.getVisibility() == View.VISIBLE) {
                                opacityTipLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {}
                    }
                }, 100L);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        };
        gridIndexes = new ArrayList<>();
        mapPoints = new ArrayList<>();
    }

    /**
     * Static accessors follow. The anonymous listeners and outside helpers use them to read and
     * write this activity's fields.
     */
    public static MMKV getKvStore(QuickRecognitionNewActivity activity) {
        return activity.kvStore;
    }

    public static String setDefaultOpacity(QuickRecognitionNewActivity activity, String value) {
        activity.defaultOpacity = value;
        return value;
    }

    public static String getCertificateNo(QuickRecognitionNewActivity activity) {
        return activity.certificateNo;
    }

    public static List getMapPoints(QuickRecognitionNewActivity activity) {
        return activity.mapPoints;
    }

    public static String getQueryTaskId(QuickRecognitionNewActivity activity) {
        return activity.queryTaskId;
    }

    public static List getVertexMarkers(QuickRecognitionNewActivity activity) {
        return activity.vertexMarkers;
    }

    /**
     * Returns lengthTextStr, the formatted total edge length. saveFarm puts it into the
     * HuNanJingSai record.
     */
    public static String getImageUrl(QuickRecognitionNewActivity activity) {
        return activity.lengthTextStr;
    }

    public static int getStrokeWidth(QuickRecognitionNewActivity activity) {
        return activity.strokeWidth;
    }

    public static String getTileToken(QuickRecognitionNewActivity activity) {
        return activity.tileToken;
    }

    public static String getStrokeColor(QuickRecognitionNewActivity activity) {
        return activity.strokeColor;
    }

    public static String setTileToken(QuickRecognitionNewActivity activity, String token) {
        activity.tileToken = token;
        return token;
    }

    public static void callRebuildMarkerPoints(QuickRecognitionNewActivity activity) {
        activity.rebuildMarkerPoints();
    }

    public static String getResultFileUrl(QuickRecognitionNewActivity activity) {
        return activity.resultFileUrl;
    }

    public static void callOnZoomChanged(QuickRecognitionNewActivity activity, float zoom) {
        activity.onZoomChanged(zoom);
    }

    /**
     * Passes token to requestGeovisToken as the auth token for a new tile token.
     */
    public static void callRefreshTileToken(QuickRecognitionNewActivity activity, String token) {
        activity.requestGeovisToken(token);
    }

    public static ConstraintLayout getSliderPanel(QuickRecognitionNewActivity activity) {
        return activity.sliderPanel;
    }

    public static long getDelayTime(QuickRecognitionNewActivity activity) {
        return activity.DELAY_TIME;
    }

    public static void callShowAdBanner(QuickRecognitionNewActivity activity, String text) {
        activity.showAdBanner(text);
    }

    /**
     * The value is in milliseconds. setRefreshInterval uses it as the countdown's whole length.
     */
    public static void callSetRefreshInterval(QuickRecognitionNewActivity activity, long millis) {
        activity.setRefreshInterval(millis);
    }

    public static void callStartLocation(QuickRecognitionNewActivity activity, boolean enabled) {
        activity.startLocation(enabled);
    }

    public static void callRefreshStoredToken(QuickRecognitionNewActivity activity) {
        activity.refreshGeovisToken();
    }

    public static boolean isMapReady(QuickRecognitionNewActivity activity) {
        return activity.mapReady;
    }

    public static TileOverlay getBaseLayer(QuickRecognitionNewActivity activity) {
        return activity.baseLayer;
    }

    public static boolean setMapReady(QuickRecognitionNewActivity activity, boolean ready) {
        activity.mapReady = ready;
        return ready;
    }

    public static TileOverlay setBaseLayer(QuickRecognitionNewActivity activity, TileOverlay overlay) {
        activity.baseLayer = overlay;
        return overlay;
    }

    public static void callShowCenterMarker(QuickRecognitionNewActivity activity, LatLng point) {
        activity.showCenterMarker(point);
    }

    public static Context getActivityContext(QuickRecognitionNewActivity activity) {
        return activity.context;
    }

    public static boolean isCenterMarkerShown(QuickRecognitionNewActivity activity) {
        return activity.centerMarkerShown;
    }

    public static String getRegionCode(QuickRecognitionNewActivity activity) {
        return activity.regionCode;
    }

    public static boolean setCenterMarkerShown(QuickRecognitionNewActivity activity, boolean shown) {
        activity.centerMarkerShown = shown;
        return shown;
    }

    /**
     * Returns xingtuTileOverlay, the tile layer shown for map type 3.
     */
    public static TileOverlay getRoadLayer(QuickRecognitionNewActivity activity) {
        return activity.xingtuTileOverlay;
    }

    public static List getTrackPoints(QuickRecognitionNewActivity activity) {
        return activity.trackPoints;
    }

    public static TileOverlay setRoadLayer(QuickRecognitionNewActivity activity, TileOverlay overlay) {
        activity.xingtuTileOverlay = overlay;
        return overlay;
    }

    /**
     * Returns loadingText, where countdownRunnable writes the seconds left.
     */
    public static TextView getCountdownText(QuickRecognitionNewActivity activity) {
        return activity.loadingText;
    }

    public static void callRefreshDrawing(QuickRecognitionNewActivity activity) {
        activity.refreshDrawing();
    }

    public static void callRefreshMapOverlays(QuickRecognitionNewActivity activity) {
        activity.refreshMapOverlays();
    }

    public static Bitmap getScreenshot(QuickRecognitionNewActivity activity) {
        return activity.screenshot;
    }

    public static boolean isFirstLocation(QuickRecognitionNewActivity activity) {
        return activity.firstLocation;
    }

    public static CountDownTimer getCountDownTimer(QuickRecognitionNewActivity activity) {
        return activity.countDownTimer;
    }

    public static Bitmap setScreenshot(QuickRecognitionNewActivity activity, Bitmap bitmap) {
        activity.screenshot = bitmap;
        return bitmap;
    }

    public static LinearLayout getBottomLayout(QuickRecognitionNewActivity activity) {
        return activity.bottomLayout;
    }

    public static boolean isDataLoading(QuickRecognitionNewActivity activity) {
        return activity.isDataLoading;
    }

    public static void callCropBitmap(QuickRecognitionNewActivity activity, Bitmap bitmap) {
        activity.cropBitmap(bitmap);
    }

    public static int getSeekProgress(QuickRecognitionNewActivity activity) {
        return activity.seekProgress;
    }

    public static boolean setDataLoading(QuickRecognitionNewActivity activity, boolean loading) {
        activity.isDataLoading = loading;
        return loading;
    }

    public static Gson getGson(QuickRecognitionNewActivity activity) {
        return activity.gson;
    }

    public static int setSeekProgress(QuickRecognitionNewActivity activity, int progress) {
        activity.seekProgress = progress;
        return progress;
    }

    public static LinearLayout getListLayout(QuickRecognitionNewActivity activity) {
        return activity.listLayout;
    }

    public static void callShowNetworkWarning(QuickRecognitionNewActivity activity, File file) {
        activity.showNetworkWarning(file);
    }

    public static RelativeLayout getOpacityTipLayout(QuickRecognitionNewActivity activity) {
        return activity.opacityTipLayout;
    }

    public static List getYieldList(QuickRecognitionNewActivity activity) {
        return activity.yieldList;
    }

    public static double getLatitude(QuickRecognitionNewActivity activity) {
        return activity.latitude;
    }

    public static boolean setFirstLocation(QuickRecognitionNewActivity activity, boolean first) {
        activity.firstLocation = first;
        return first;
    }

    public static YieldAdapter getYieldAdapter(QuickRecognitionNewActivity activity) {
        return activity.yieldAdapter;
    }

    public static String getFarmCode(QuickRecognitionNewActivity activity) {
        return activity.farmCode;
    }

    public static TextView getOpacityValueText(QuickRecognitionNewActivity activity) {
        return activity.opacityValueText;
    }

    public static YieldAdapter setYieldAdapter(QuickRecognitionNewActivity activity, YieldAdapter adapter) {
        activity.yieldAdapter = adapter;
        return adapter;
    }

    public static void callUndoLastPoint(QuickRecognitionNewActivity activity) {
        activity.undoLastPoint();
    }

    public static void callResetMeasure(QuickRecognitionNewActivity activity) {
        activity.resetMeasure();
    }

    public static TextView getAreaValueText(QuickRecognitionNewActivity activity) {
        return activity.areaValueText;
    }

    public static ConstraintLayout getMainLayout(QuickRecognitionNewActivity activity) {
        return activity.mainLayout;
    }

    public static Polygon getAreaPolygon(QuickRecognitionNewActivity activity) {
        return activity.areaPolygon;
    }

    public static boolean isAdLoaded(QuickRecognitionNewActivity activity) {
        return activity.adLoaded;
    }

    /**
     * Returns mode, the intent's mode extra, which defaults to "1". saveFarm checks it for "3".
     */
    public static String getCropName(QuickRecognitionNewActivity activity) {
        return activity.mode;
    }

    public static Polygon setAreaPolygon(QuickRecognitionNewActivity activity, Polygon polygon) {
        activity.areaPolygon = polygon;
        return polygon;
    }

    public static boolean setAdLoaded(QuickRecognitionNewActivity activity, boolean loaded) {
        activity.adLoaded = loaded;
        return loaded;
    }

    public static String getOwnerName(QuickRecognitionNewActivity activity) {
        return activity.ownerName;
    }

    public static List getLabelTexts(QuickRecognitionNewActivity activity) {
        return activity.labelTexts;
    }

    public static void callRemovePoint(QuickRecognitionNewActivity activity) {
        activity.removePoint();
    }

    public static String getOwnerMobile(QuickRecognitionNewActivity activity) {
        return activity.ownerMobile;
    }

    public static List getAreaTexts(QuickRecognitionNewActivity activity) {
        return activity.areaTexts;
    }

    public static List getPolygons(QuickRecognitionNewActivity activity) {
        return activity.polygons;
    }

    public static int getPrecision(QuickRecognitionNewActivity activity) {
        return activity.precision;
    }

    public static List getMarkers(QuickRecognitionNewActivity activity) {
        return activity.markers;
    }

    public static double getCenterLatitude(QuickRecognitionNewActivity activity) {
        return activity.centerLatitude;
    }

    public static void callSaveToDatabase(QuickRecognitionNewActivity activity, File file) {
        activity.saveToDatabase(file);
    }

    public static List getMidMarkers(QuickRecognitionNewActivity activity) {
        return activity.midMarkers;
    }

    public static double getCenterLongitude(QuickRecognitionNewActivity activity) {
        return activity.centerLongitude;
    }

    public static DecimalFormat getAreaFormat(QuickRecognitionNewActivity activity) {
        return activity.areaFormat;
    }

    public static Marker getEntranceMarker(QuickRecognitionNewActivity activity) {
        return activity.entranceMarker;
    }

    public static TextView getHintText(QuickRecognitionNewActivity activity) {
        return activity.hintText;
    }

    public static List getFarmList(QuickRecognitionNewActivity activity) {
        return activity.farmList;
    }

    public static Marker setEntranceMarker(QuickRecognitionNewActivity activity, Marker marker) {
        activity.entranceMarker = marker;
        return marker;
    }

    public static void callStartLocationService(QuickRecognitionNewActivity activity) {
        activity.startLocationService();
    }

    public static AMap getAMap(QuickRecognitionNewActivity activity) {
        return activity.aMap;
    }

    public static void callStopLocationService(QuickRecognitionNewActivity activity) {
        activity.stopLocationService();
    }

    public String searchAddress;
    public TextView areaText2;
    public ConstraintLayout bottomPanel2;
    public LatLng currentLocation;
    public RelativeLayout bottomPanel3;
    public TextView coordText;
    public Marker centerMarker;
    public String labelText = "";
    public TextView distanceText;
    /**
     * 高德地图控制器
     */
    public ImageView helpIcon;
    public LinearLayout buttonLayout;
    public double area = 0.0;
    public List<LatLng> boxTopLeftPoints = new ArrayList<>();
    public List<LatLng> altBoxTopLeftPoints = new ArrayList<>();
    public List<LatLng> boxBottomRightPoints = new ArrayList<>();
    public List<LatLng> altBoxBottomRightPoints = new ArrayList<>();
    public boolean isAutoLocate = true;
    public String keyword = "";
    public boolean skipLocationRetry;
    public String colorHex;
    public List<LatLng> boundaryCopy = new ArrayList<>();
    public long lastClickTime = 0;
    public int progress;

    public static ImageView getHelpIcon(QuickRecognitionNewActivity activity) {
        return activity.helpIcon;
    }

    public static ConstraintLayout getBottomPanel2(QuickRecognitionNewActivity activity) {
        return activity.bottomPanel2;
    }

    public static SpeechHelper getAdHelper(QuickRecognitionNewActivity activity) {
        return activity.speechHelper;
    }

    public static void accessFetchMapFarms(QuickRecognitionNewActivity activity) {
        activity.fetchMapFarms();
    }

    /**
     * Returns countdownRunnable. Callers post it to start the progress countdown and remove it to
     * stop.
     */
    public static Runnable getHideRunnable(QuickRecognitionNewActivity activity) {
        return activity.countdownRunnable;
    }

    public static Handler getHandler(QuickRecognitionNewActivity activity) {
        return activity.handler;
    }

    public static int getCountdown(QuickRecognitionNewActivity activity) {
        return activity.countdown;
    }

    /**
     * Returns loadingText, the same view as getCountdownText.
     */
    public static TextView getProgressText(QuickRecognitionNewActivity activity) {
        return activity.loadingText;
    }

    public static int setCountdown(QuickRecognitionNewActivity activity, int countdown) {
        activity.countdown = countdown;
        return countdown;
    }

    public static List getPoints(QuickRecognitionNewActivity activity) {
        return activity.points;
    }

    /**
     * Gives two candidate points on either side of the a–b segment. Both are lengthMeters from its
     * midpoint, at the segment bearing plus and minus 90 degrees, computed with
     * ModifyPlotActivity's helpers. The +360 keeps the second heading non-negative before the
     * modulo: bearing 30 gives 120 and 300.
     */
    public static LatLng[] perpendicularEndpoints(LatLng a, LatLng b, double lengthMeters) {
        LatLng mid = ModifyPlotActivity.getMidpoint(a, b);
        double bearing = ModifyPlotActivity.getBearing(a, b);
        return new LatLng[]{ModifyPlotActivity.getDestinationPoint(mid, (bearing + 90.0) % 360.0, lengthMeters),
                ModifyPlotActivity.getDestinationPoint(mid, (bearing - 90.0 + 360.0) % 360.0, lengthMeters)};
    }

    /**
     * Angle of the segment in degrees, kept within [-90, 90] so that text along it stays upright.
     */
    public static double calculateTextAngle(double lat1, double lng1, double lat2, double lng2) {
        // The longitude difference is scaled by the cosine of the mean latitude, so an east–west
        // degree counts by its shorter ground length. Example: a segment heading west-north-west
        // comes out near 160 degrees, and the folding below turns that into -20.
        double toDegrees = Math.toDegrees(Math.atan2(lat2 - lat1, (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2.0))));
        if (toDegrees > 90.0) {
            toDegrees -= 180.0;
        } else if (toDegrees < -90.0) {
            toDegrees += 180.0;
        }
        return toDegrees;
    }

    public static RelativeLayout getBottomPanel(QuickRecognitionNewActivity activity) {
        return activity.bottomPanel;
    }

    public static int getEditState(QuickRecognitionNewActivity activity) {
        return activity.editState;
    }

    public static String getLabelText(QuickRecognitionNewActivity activity) {
        return activity.labelText;
    }

    public static int setEditState(QuickRecognitionNewActivity activity, int editState) {
        activity.editState = editState;
        return editState;
    }

    public static String setLabelText(QuickRecognitionNewActivity activity, String labelText) {
        activity.labelText = labelText;
        return labelText;
    }

    public static Marker getCenterMarker(QuickRecognitionNewActivity activity) {
        return activity.centerMarker;
    }

    public static void accessShowMessage(QuickRecognitionNewActivity activity, String message) {
        activity.showHint(message);
    }

    public static TextView getDistanceText(QuickRecognitionNewActivity activity) {
        return activity.distanceText;
    }

    /**
     * Converts a point with CoordPoint.toGcj02 and rounds both axes to 10 decimals, half-up.
     * uploadFarmImage applies it to the vertices and the entrance on map type 3, the opposite
     * direction from convertForMapType. The BigDecimal wrap keeps the exact double, so only the
     * final rounding changes digits.
     */
    public static LatLng convertLatLng(LatLng lng) {
        BigDecimal latitude = new BigDecimal(lng.latitude);
        BigDecimal longitude = new BigDecimal(lng.longitude);
        ConvertedCoordinate converted = new CoordPoint(latitude.doubleValue(), longitude.doubleValue()).toGcj02();
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    public static LatLng getCurrentLocation(QuickRecognitionNewActivity activity) {
        return activity.currentLocation;
    }

    public static Polyline getDrawLine(QuickRecognitionNewActivity activity) {
        return activity.drawLine;
    }

    public static LatLng setCurrentLocation(QuickRecognitionNewActivity activity, LatLng lng) {
        activity.currentLocation = lng;
        return lng;
    }

    public static Polyline setDrawLine(QuickRecognitionNewActivity activity, Polyline drawLine) {
        activity.drawLine = drawLine;
        return drawLine;
    }

    public static int getMapType(QuickRecognitionNewActivity activity) {
        return activity.mapType;
    }

    public static List getTempPoints(QuickRecognitionNewActivity activity) {
        return activity.tempPoints;
    }

    public static int setMapType(QuickRecognitionNewActivity activity, int mapType) {
        activity.mapType = mapType;
        return mapType;
    }

    public static boolean accessCheckTokenTime(QuickRecognitionNewActivity activity, String startTime) {
        return activity.checkOverTime(startTime);
    }

    public static String getPlotName(QuickRecognitionNewActivity activity) {
        return activity.showXingtuTile;
    }

    public static String getAddress(QuickRecognitionNewActivity activity) {
        return activity.address;
    }

    public static String setStrokeColor(QuickRecognitionNewActivity activity, String strokeColor) {
        activity.strokeColor = strokeColor;
        return strokeColor;
    }

    /**
     * Besides location fixes, onActivityResult's search result and loadMapFarms' bounds pass
     * through this for map type 3, so they line up with that tile layer.
     */
    public static LatLng convertForMapType(LatLng lng) {
        BigDecimal latitude = new BigDecimal(lng.latitude);
        BigDecimal longitude = new BigDecimal(lng.longitude);
        ConvertedCoordinate converted = new Gcj02ToWgs84Converter(latitude.doubleValue(), longitude.doubleValue()).convert();
        // The rounding matches convertLatLng, but the conversion goes through
        // Gcj02ToWgs84Converter. The location code applies it only when mapType is 3.
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    /**
     * Returns {kind, index} of the label box under the screen point: kind 2 for the first box set,
     * 1 for the alternate set (checked last, so it wins), 0 when nothing is hit.
     */
    public final int[] hitTestLabel(Point point) {
        int[] result = {0, 0};
        // initMapView disables map rotation and tilt. A box's first corner is therefore north-west
        // and its second south-east, which the inclusive latitude and longitude tests here rely
        // on.
        LatLng touched = aMap.getProjection().fromScreenLocation(point);
        int size = altLineStartPoints.size();
        // Vertex boxes are checked first. A later index overwrites an earlier hit, so overlapping
        // boxes resolve to the higher index.
        for (int i = 0; i < size; i++) {
            if (touched.latitude <= altLineStartPoints.get(i).latitude && touched.latitude >= altLineEndPoints.get(i).latitude
                    && touched.longitude >= altLineStartPoints.get(i).longitude && touched.longitude <= altLineEndPoints.get(i).longitude) {
                result[0] = 2;
                result[1] = i;
            }
        }
        int altSize = cornerPoints.size();
        // Midpoint boxes are checked last and win over a vertex hit. handleMapTouch maps kind 1 to
        // markers2 and kind 2 to markers, so the index must match those lists.
        for (int i = 0; i < altSize; i++) {
            if (touched.latitude <= cornerPoints.get(i).latitude && touched.latitude >= shapePoints.get(i).latitude
                    && touched.longitude >= cornerPoints.get(i).longitude && touched.longitude <= shapePoints.get(i).longitude) {
                result[0] = 1;
                result[1] = i;
            }
        }
        return result;
    }

    /**
     * Restarts high-accuracy location updates every 3 seconds and moves the camera to the first
     * fix. fallbackOnError lets an exception during setup reach onLocationFailed when an api token
     * is stored.
     */
    public final void startLocation(boolean fallbackOnError) {
        // Privacy consent is recorded before the client is constructed, because the location SDK
        // checks it when the client is created and the constructor can throw.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            // Any earlier client is stopped and destroyed first. setupMapControls and the
            // permission grant can both call this, so repeated calls never leave two clients
            // polling.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);
            // The cached last fix gives currentLocation a value before the first callback arrives.
            // It is converted for map type 3 the same way live fixes are.
            if (locationClient.getLastKnownLocation() != null) {
                LatLng lastKnown = new LatLng(locationClient.getLastKnownLocation().getLatitude(),
                        locationClient.getLastKnownLocation().getLongitude());
                currentLocation = lastKnown;
                if (mapType == 3) {
                    currentLocation = convertForMapType(lastKnown);
                }
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // A fresh fix empties the stored outline JSON that screenShotListener
                        // writes.
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("add_plot_pointlist", "");
                        QuickRecognitionNewActivity.setCurrentLocation(QuickRecognitionNewActivity.this,
                                new LatLng(location.getLatitude(), location.getLongitude()));
                        if (QuickRecognitionNewActivity.getMapType(QuickRecognitionNewActivity.this) == 3) {
                            QuickRecognitionNewActivity activity = QuickRecognitionNewActivity.this;
                            QuickRecognitionNewActivity.setCurrentLocation(activity,
                                    QuickRecognitionNewActivity.convertForMapType(QuickRecognitionNewActivity.getCurrentLocation(activity)));
                        }
                    } else {
                        // Any error code falls back to a fixed coordinate, so the crosshair and
                        // the camera still get a position.
                        QuickRecognitionNewActivity.setCurrentLocation(QuickRecognitionNewActivity.this,
                                new LatLng(39.918058, 116.397026));
                    }
                    QuickRecognitionNewActivity activity = QuickRecognitionNewActivity.this;
                    // The crosshair marker is replaced on every callback, about every 3 seconds
                    // while updates run.
                    QuickRecognitionNewActivity.callShowCenterMarker(activity, QuickRecognitionNewActivity.getCurrentLocation(activity));
                    // The fix is stored as strings. The locate button and the delayed onCreate
                    // steps parse it back with Double.parseDouble, using the same fallback
                    // strings.
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("current_lat",
                            "" + QuickRecognitionNewActivity.getCurrentLocation(QuickRecognitionNewActivity.this).latitude);
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("current_lng",
                            "" + QuickRecognitionNewActivity.getCurrentLocation(QuickRecognitionNewActivity.this).longitude);
                    if (QuickRecognitionNewActivity.isFirstLocation(QuickRecognitionNewActivity.this)) {
                        if (QuickRecognitionNewActivity.getCurrentLocation(QuickRecognitionNewActivity.this) == null) {
                            double lat = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                    .decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                    .decodeString("current_lng", "116.397026"));
                            QuickRecognitionNewActivity.setCurrentLocation(QuickRecognitionNewActivity.this,
                                    new LatLng(lat, lng));
                        }
                        // Bounds built from one point have that point as their northeast corner,
                        // so the camera centers on the fix at zoom 17. Clearing firstLocation
                        // afterwards limits this to the first callback.
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(QuickRecognitionNewActivity.getCurrentLocation(QuickRecognitionNewActivity.this));
                        LatLngBounds bounds = builder.build();
                        QuickRecognitionNewActivity.getAMap(QuickRecognitionNewActivity.this)
                                .moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
                        QuickRecognitionNewActivity.setFirstLocation(QuickRecognitionNewActivity.this, false);
                    }
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Continuous mode. Together with the 3000 ms interval, the listener keeps firing until
            // the client is stopped or destroyed.
            option.setOnceLocation(false);
            option.setInterval(3000L);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            // onLocationFailed is reached only when the caller asked for a fallback,
            // skipLocationRetry is false and an api token is stored. The trace is printed in every
            // case.
            if (!skipLocationRetry && fallbackOnError && !apiToken.equals("")) {
                onLocationFailed();
            }
            e.printStackTrace();
        }
    }

    /**
     * Shown by the back key and the header panel when drawn points or markers exist. DialogHelper
     * inflates the layout and shows it.
     */
    public void showAbandonDialog() {
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.view_nofify, R.style.Dialog, Gravity.CENTER, R.anim.popup_bottom2center, false);
        TextView notifyMsg = view.findViewById(R.id.tv_notify_msg);
        notifyMsg.setText("是否放弃当前操作");

        // "否" only closes the dialog. "是" closes it, stops speechHelper and leaves through
        // navigateBack.
        TextView cancelBtn = view.findViewById(R.id.tv_unflag);
        cancelBtn.setText("否");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        TextView confirmBtn = view.findViewById(R.id.tv_flag);
        confirmBtn.setText("是");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                QuickRecognitionNewActivity.getAdHelper(QuickRecognitionNewActivity.this).stop();
                QuickRecognitionNewActivity.this.navigateBack();
            }
        });
    }

    /**
     * Fetches a new tile token with authToken. The isdefault flag is set to true before the call
     * and cleared only after a code 1 answer, so a failed or rejected request leaves the stored
     * token marked as default.
     */
    public final void requestGeovisToken(String authToken) {
        kvStore.encode("xingtu_token_isdefault", true);
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).getGeovisToken(authToken).enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body() != null && response.body().code.intValue() == 1) {
                    String tileUrl = QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("xingtu_app_id", response.body().data.app_id);
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("xingtu_token", response.body().data.token);
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("xingtu_start_time", response.body().data.start_time);
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("xingtu_token_isdefault", false);
                    // checkOverTime also arms the expiry timer from the new start time. If that
                    // start time is already 35 or more minutes old, the stored token is refreshed
                    // at once.
                    if (QuickRecognitionNewActivity.accessCheckTokenTime(QuickRecognitionNewActivity.this,
                            response.body().data.start_time)) {
                        QuickRecognitionNewActivity.callRefreshStoredToken(QuickRecognitionNewActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {}
        });
    }

    /**
     * Refreshes the stored token only when checkOverTime reports it expired, which also re-arms
     * the timer. Example: a start_time 20 minutes ago gives a 15-minute timer and no request; 40
     * minutes ago gives a 35-minute timer and a refresh. An empty or unparsable start time returns
     * false, so nothing is sent.
     */
    public final void refreshGeovisToken() {
        String startTime = kvStore.decodeString("xingtu_start_time", "");
        String appId = kvStore.decodeString("xingtu_app_id", "");
        if (!checkOverTime(startTime)) {
            return;
        }
        // A refresh needs the stored app id. Without one, requestGeovisToken is the path that
        // obtains a token.
        if (!TextUtils.isEmpty(appId)) {
            kvStore.encode("xingtu_token_isdefault", true);
            RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).refreshGeovisToken(apiToken, appId).enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body() != null && response.body().code.intValue() == 1) {
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("xingtu_app_id", response.body().data.app_id);
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("xingtu_token", response.body().data.token);
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("xingtu_start_time", response.body().data.start_time);
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {}
            });
        }
    }

    /**
     * Loads the last searched address name into searchAddress. The seek and slider helpers test it
     * before hiding their panels.
     */
    public void loadSearchAddress() {
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        searchAddress = kvStore.decodeString("search_addressName", "");
        if (!(searchAddress.equals("") | searchAddress.equals(" "))) {
            points.size();
        }
    }

    /**
     * The jump extra chooses a screen to open before finishing. A null or unknown value just
     * finishes.
     */
    public void navigateBack() {
        String jump = getIntent().getStringExtra("jump");
        if (jump != null) {
            if (jump.equals("jump")) {
                startActivity(new Intent(context, HomeMenuActivity.class));
            } else if (jump.equals("tool")) {
                startActivity(new Intent(context, ToolNewActivity.class));
            } else if (jump.equals("farm")) {
                startActivity(new Intent(context, MyFarmActivity.class));
            }
        }
        // speechHelper is stopped on every exit through here. The dialog's confirm button also stops
        // it before calling this method.
        speechHelper.stop();
        finish();
    }

    public final void onLocationFailed() {
        refreshUi();
    }

    /**
     * Loads the user's farms, caches them as JSON under getMapFarms and has loadMapFarms read that
     * cache back, so the live answer and a later cached load go through the same code.
     */
    public final void fetchMapFarms() {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class);

        bottomPanel2.setVisibility(View.GONE);

        // With a farm code the service-area endpoint is used, otherwise the group endpoint
        if (!TextUtils.isEmpty(farmCode)) {

            apiService.getServiceMapFarms(apiToken, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {

                    // Codes 1 and 2 both count as success. The previous list is replaced, and an
                    // empty data list still overwrites the cache with "[]".
                    if (response.body() != null && (response.body().getCode() == 1 || response.body().getCode() == 2)) {
                        QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this)
                                        .add(response.body().getData().get(i));
                            }
                        }

                        String getMapFarms = QuickRecognitionNewActivity.getGson(QuickRecognitionNewActivity.this)
                                .toJson(QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this));
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this).encode("getMapFarms", getMapFarms);
                        QuickRecognitionNewActivity.this.loadMapFarms(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {}
            });
        } else {
            apiService.getMapFarmsByGroup(apiToken, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {

                    if (response.body() != null && (response.body().getCode() == 1 || response.body().getCode() == 2)) {
                        QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this)
                                        .add(response.body().getData().get(i));
                            }
                        }

                        String getMapFarms = QuickRecognitionNewActivity.getGson(QuickRecognitionNewActivity.this)
                                .toJson(QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this));
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this).encode("getMapFarms", getMapFarms);
                        QuickRecognitionNewActivity.this.loadMapFarms(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {}
            });
        }
    }

    public List<Float> segmentLengths = new ArrayList<>();
    public boolean isMapReady=true;

    public List<Text> textLabels = new ArrayList<>(); // 用于存储文字标注
    public ConstraintLayout controlLayout;

    public LinearLayout noPermissionLayout;
    public List<LatLng> currentBoundary = new ArrayList<>();


    // 初始化地图并隐藏不需要的控件和手势
    public void initMapView(Bundle savedInstanceState) {
        loadSearchAddress();
        // Map privacy consent is recorded before the MapView is created, as startLocation does for
        // the location client.
        MapsInitializer.updatePrivacyShow(context,true,true);
        MapsInitializer.updatePrivacyAgree(context,true);
        mapView = findViewById(R.id.map_view);
        // mapView needs onCreate before getMap returns a usable AMap. onResume, onPause,
        // onSaveInstanceState and onDestroy forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        // The SDK's approval numbers are kept in plotName and labelText and later shown as the
        // layer caption for map types 1 and 2.
        plotName = aMap.getSatelliteImageApprovalNumber();
        labelText = aMap.getMapContentApprovalNumber();
        aMap.showMapText(false);
        //添加手机放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraListener);
        // This call decides the map text state, overriding the earlier false. isMapReady already
        // holds the stored toggle because onCreate calls loadSettings before initMapView.
        aMap.showMapText(isMapReady); // 直接显示文字标注

        //设置比例尺
        aMap.getUiSettings().setScaleControlsEnabled(true);
        //隐藏安卓系统缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //隐藏安卓系统地图回正按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // 获取UI设置类的实例
        UiSettings uiSettings = aMap.getUiSettings();
        // 禁用指南针
        uiSettings.setCompassEnabled(false);
        // 禁用旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        // 禁用倾斜手势
        uiSettings.setTiltGesturesEnabled(false);

        // 设置地图控件
        setupMapControls();
    }
    /**
     * All four permissions must be granted; one missing makes this false. onResume then shows the
     * no-permission layout, and checkPermissionStatus starts a new request.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)    && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }
    //设置地图各个控件
    public final void setupMapControls() {

        // Location starts here, once aMap exists, because the location listener moves aMap's
        // camera and draws the crosshair.
        startLocation(true);
        ConstraintLayout btnLocation = locateBtn = findViewById(R.id.btn_location);
        ImageView ivLayerToggle = findViewById(R.id.iv_layer_toggle);
        ConstraintLayout btnZoomIn = findViewById(R.id.btnZoomIn);
        ConstraintLayout btnZoomOut = findViewById(R.id.btnZoomOut);
        // 根据 showLabels 设置初始图标
        if (!isMapReady) {
            ivLayerToggle.setImageResource(R.drawable.ic_map_layout_label); // 设置显示图标
        } else if (isMapReady) {
            ivLayerToggle.setImageResource(R.drawable.ic_map_layout_show); // 设置隐藏图标
        }
        // 定位按钮点击事件
        btnLocation.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // While recognition is running, the button cancels the progress overlay instead of
                // relocating.
                if(getProgressLayout(QuickRecognitionNewActivity.this).getVisibility() == View.VISIBLE){
                    dismissDialog(QuickRecognitionNewActivity.this);
                    return;
                }
                if(getAMap(QuickRecognitionNewActivity.this) != null){
                    setDrawingState(QuickRecognitionNewActivity.this, false);
                    //重定位
                    Handler handler = new Handler();
                    // After 200 ms the camera moves to currentLocation at zoom 17, falling back to
                    // the stored or fixed coordinate when it is null. cameraListener overwrites
                    // currentLocation with each settled target, so this can return to the last
                    // viewed center rather than the last fix.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getCurrentLocation(QuickRecognitionNewActivity.this) == null){
                                double latitude = Double.parseDouble(getKvStore(QuickRecognitionNewActivity.this).decodeString("current_lat","39.918058"));
                                double longitude = Double.parseDouble(getKvStore(QuickRecognitionNewActivity.this).decodeString("current_lng","116.397026"));
                                setCurrentLocation(QuickRecognitionNewActivity.this, new LatLng(latitude,longitude));
                            }
                            LatLngBounds.Builder builder = LatLngBounds.builder();
                            builder.include(getCurrentLocation(QuickRecognitionNewActivity.this));
                            LatLngBounds latLngBounds = builder.build();
                            getAMap(QuickRecognitionNewActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.northeast,17));
                        }
                    }, 200);
                }
            }
        });
        // 图层切换按钮点击事件
        final ImageView finalIvLayerToggle = ivLayerToggle;
        // The toggle flips isMapReady, stores it under bool_addplot_showMapText for loadSettings
        // on the next visit, then applies it to the map text.
        ivLayerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(isMapReady(QuickRecognitionNewActivity.this)) {
                        // 当前是显示模式切隐藏
                        setMapReady(QuickRecognitionNewActivity.this, false);
                        // 显示不显示名称
                        finalIvLayerToggle.setImageResource(R.drawable.ic_map_layout_label);
                    } else if(!isMapReady(QuickRecognitionNewActivity.this)){
                        // 当前是隐藏则切换到显示模式
                        setMapReady(QuickRecognitionNewActivity.this, true);
                        finalIvLayerToggle.setImageResource(R.drawable.ic_map_layout_show);
                    }

                // 保存并更新高德地图是否显示文字
                getKvStore(QuickRecognitionNewActivity.this).encode("bool_addplot_showMapText",isMapReady(QuickRecognitionNewActivity.this));
                getAMap(QuickRecognitionNewActivity.this).showMapText(isMapReady(QuickRecognitionNewActivity.this));
            }
        });
        //视野放大
        btnZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前地图的中心位置和缩放级别
                if (getAMap(QuickRecognitionNewActivity.this) != null) {
                    // Animates one zoom level in around the current center. The zoom-out handler
                    // mirrors it with minus one.
                    CameraPosition cameraPosition = getAMap(QuickRecognitionNewActivity.this).getCameraPosition();
                    float currentZoom = cameraPosition.zoom;
                    LatLng currentPosition = cameraPosition.target;
                    //视野放大
                    getAMap(QuickRecognitionNewActivity.this).animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, currentZoom + 1));
                }
            }
        });

        //视野缩小
        btnZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前地图的中心位置和缩放级别
                if (getAMap(QuickRecognitionNewActivity.this) != null) {
                    CameraPosition cameraPosition = getAMap(QuickRecognitionNewActivity.this).getCameraPosition();
                    float currentZoom = cameraPosition.zoom;
                    LatLng currentPosition = cameraPosition.target;
                    //视野缩小
                    getAMap(QuickRecognitionNewActivity.this).animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, currentZoom - 1));
                }
            }
        });

    }


    /**
     * Rebuilds the farm lists from the cached getMapFarms JSON. Only the first farm with points
     * moves the camera: to the stored jump position and zoom when jump_lat is set, otherwise to
     * that farm's bounds with 400 px padding.
     */
    public void loadMapFarms(boolean isHaveData){
        String getMapFarms = kvStore.decodeString("getMapFarms","");
        //地块列表
        if (!getMapFarms.equals("")) {
            List<ApiGetMapFarms.DataBean> list = gson.fromJson(getMapFarms, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            //清空
            filteredFarms.clear();
            polygons.clear();
            farmBoundaries.clear();
            pointBuffer.clear();
            List<Text> textLabels = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                currentBoundary.clear();

                filteredFarms.add(list.get(i));
                pointCount = list.get(i).getPoints().size(); // 获取点数

                // 创建多边形边界点列表

                List<LatLng> plotPoints = new ArrayList<LatLng>();
                if(pointCount != 0 && i == 0){
                    //跳转地址
                    double jumpLat = kvStore.decodeDouble("jump_lat",-1);
                    double jumpLnt = kvStore.decodeDouble("jump_lng",-1);
                    float jumpZoom = kvStore.decodeFloat("jump_zoom",-1);
                    // -1 is the decode default and means no jump position was stored.
                    if(jumpLat != -1){
                        LatLng jumpPoint = new LatLng(jumpLat,jumpLnt);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jumpPoint,jumpZoom));
                    }else {
                        // 缩放至合适尺寸

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (int j = 0; j < list.get(i).getPoints().size(); j++) {
                            LatLng point = new LatLng(list.get(i).getPoints().get(j).getLatitude(), list.get(i).getPoints().get(j).getLongitude());
                            // Farm vertices are converted for map type 3, so the camera bounds
                            // match that tile layer.
                            if(mapType == 3){
                                point = convertForMapType(point);
                            }
                            builder.include(point);
                        }
                        LatLngBounds latLngBounds = builder.build();

                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 400));
                    }
                    if(bottomPanel2 != null){
                        if (bottomPanel2.getVisibility() == View.VISIBLE) {
                            //隐藏
                            bottomPanel2.setVisibility(View.GONE);
                        }
                    }
                    Log.e("tile,add,55","start");

                }


            }
        }

    }



    // 方法：根据两个点计算方向角
    public final float calculateBearing(LatLng latLng1, LatLng latLng2,boolean isFengCe) {
        // 经纬度差
        double deltaLon = latLng2.longitude - latLng1.longitude; // Δλ
        // The deltas are treated as plane coordinates, so atan2(deltaLat, deltaLon) is the angle
        // counterclockwise from east. No latitude scaling is applied here, unlike
        // calculateTextAngle.
        double deltaLat = latLng2.latitude - latLng1.latitude;    // φ₂−φ₁；

        // Near-vertical segments get plus or minus 90 degrees directly. Two identical points give
        // -90, which the conversion below turns into 270.
        double bearingRad;
        // 如果经度差非常小，直接计算
        if (Math.abs(deltaLon) < 1e-10) {
            // 向南/北移动时直接定义方位角
            bearingRad = (deltaLat > 0) ? Math.PI / 2 : -Math.PI / 2;
        } else {
            // 计算方位角（弧度）
            bearingRad = Math.atan2(deltaLat, deltaLon); // 经纬度差对应的弧度角
        }

// 转换为角度并调整到正确范围
        double bearingDeg = (bearingRad < 0) ? (2 * Math.PI + bearingRad) * (180 / Math.PI) : bearingRad * (180 / Math.PI);

        // For labels (isFengCe true), angles in (90,180] gain 180 and angles in (180,270] lose
        // 180, so the result lies in [0,90] or (270,360] and text stays upright: 135 becomes 315,
        // 200 becomes 20. Otherwise 90 is added, giving the drag handle a rotation in [90,450).
        if(isFengCe){
        // 根据象限调整角度
        if (bearingDeg > 90 && bearingDeg <= 180) {
            bearingDeg += 180; // + 180
        } else if (bearingDeg > 180 && bearingDeg <= 270) {
            bearingDeg -= 180;   //  -180
        }
    }else {
            bearingDeg =bearingDeg +90;
        }
        return (float) bearingDeg;
    }

    /**
     * Inclusive test of whether point3 lies in the screen rectangle from point1 (top-left) to
     * point2 (bottom-right), with y growing downward. The all-zero box from handleMapTouch matches
     * only the screen origin.
     */
    public final boolean isPointInBounds(Point point1, Point point2, Point point3){
        return point3.x >=point1.x && point3.x <= point2.x && point3.y >= point1.y && point3.y <= point2.y;
    }
    /**
     * Lets the user pick a fill color and an alpha. Nothing changes until the install button,
     * which rebuilds fillColor, defaultOpacity and the outline polygon.
     */
    public void showSelectorDialog() {
        DialogHelper dialog = new DialogHelper(this.context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_selector, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        // Initialize the SeekBar
        SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
        // drawMode is both the SeekBar position and the index into ColorPalette's alpha list. A
        // progress beyond that list's last index would make the install button's get throw.
        seekBar.setProgress(drawMode);

        // Set up the OnSeekBarChangeListener
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawMode = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Called when the user starts touching the SeekBar
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Color Palette
        List<Integer> colors = new ColorPalette().getColorResIds();
        // colorHex resets to the palette's first color on every opening, so installing without
        // tapping a color applies that first color.
        colorHex = getString(colors.get(0));
        RecyclerView recyclerView = dialogView.findViewById(R.id.view_group);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Create an adapter for the RecyclerView
        DialogMassGroupAdapter adapter = new DialogMassGroupAdapter(colors, context,colorHex);
        recyclerView.setAdapter(adapter);

        // Set the listener to handle item clicks
        adapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                Integer selectedColor = colors.get(position);
                colorHex = getString(selectedColor);
            }
        });


        // Manage group button
        TextView gridView = dialogView.findViewById(R.id.grid);
        TextView btninstall = dialogView.findViewById(R.id.tv_install);

        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        btninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                List<String> alphaHexValues = new ColorPalette().getAlphaHexValues();
                // 用所选透明度替换颜色原有的透明度
                if (colorHex.length() < 9) {
                    // A seven-character "#RRGGBB" loses only '#'; a nine-character "#AARRGGBB"
                    // also loses its old alpha. Example: alpha "80" with "#185A1A" gives
                    // "#80185A1A".
                    setHighlightColor(QuickRecognitionNewActivity.this, "#"+alphaHexValues.get(drawMode) + colorHex.substring(1));
                } else {
                    setHighlightColor(QuickRecognitionNewActivity.this, "#"+alphaHexValues.get(drawMode)  + colorHex.substring(3));
                }
                setDefaultOpacity(QuickRecognitionNewActivity.this, alphaHexValues.get(drawMode));
                // The outline polygon is removed and added again rather than recolored. zIndex 30
                // keeps it level with the other plot overlays.
                if(getMapPoints(QuickRecognitionNewActivity.this).size() >= 1){
                    if(getSelectedPolygon(QuickRecognitionNewActivity.this)!=null){
                        getSelectedPolygon(QuickRecognitionNewActivity.this).remove();
                        setSelectedPolygon(QuickRecognitionNewActivity.this, null);
                    }
                    setSelectedPolygon(QuickRecognitionNewActivity.this, getAMap(QuickRecognitionNewActivity.this).addPolygon(new PolygonOptions().addAll(getMapPoints(QuickRecognitionNewActivity.this))
                            .fillColor(Color.parseColor(getHighlightColor(QuickRecognitionNewActivity.this))) // 填充色
                            .strokeColor(Color.parseColor(getStrokeColor(QuickRecognitionNewActivity.this)))    // 边框色
                            .strokeWidth(getStrokeWidth(QuickRecognitionNewActivity.this)).zIndex(30)));
                }

                // The last touch is run through handleMapTouch again, so the drag handle is
                // rebuilt against the new overlays.
                if(lastTouchEvent != null){
                    handleMapTouch(lastTouchEvent);
                }
            }
        });
    }

    /**
     * Returns true when the token started maxMinutes or more ago. In every case except a parse
     * failure it also arms setRefreshInterval with the time left. A non-zero over_time_long
     * (minutes saved by onPause and adjusted by onRestart) takes priority: it sets the timer, is
     * cleared and returns false. Example: a start 12 minutes ago with nothing saved arms (35 - 12)
     * × 60000 = 1,380,000 ms and returns false.
     */
    public final boolean checkOverTime(String date){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date createDate = simpleDateFormat.parse(date);
            long time = System.currentTimeMillis() - createDate.getTime();
            long minutes = time / 1000 / 60;
            long overTime = kvStore.decodeLong("over_time_long",0);
            if(overTime != 0){
                lastClickTime =overTime*60*1000;
                setRefreshInterval(lastClickTime);
                kvStore.encode("over_time_long",0);
                return false;
            }
            // At or past the limit the timer gets a full 35 minutes. The caller refreshes the
            // expired token, and the timer's onFinish checks the new one.
            if(minutes >= maxMinutes){
                try {
                    lastClickTime =(maxMinutes)*60*1000;
                    setRefreshInterval(lastClickTime);
                    kvStore.encode("over_time_long",0);
                } catch (Exception e) {
                }
                return true;
            }else {
                lastClickTime =(maxMinutes - minutes)*60*1000;
                setRefreshInterval(lastClickTime);
                kvStore.encode("over_time_long",0);
                return false;
            }
        }catch (Exception e){
            return false;
        }

    }


    /**
     * Asks before opening the mini program page at path through the WeChat SDK. The allow button
     * checks that WeChat is installed and supports the launch API before sending the request;
     * otherwise a toast says why nothing opened.
     */
    public final void showWechatMiniProgramDialog(String path) {
        DialogHelper dialog = new DialogHelper(this.context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_wechat_mini_program, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView contentText = dialogView.findViewById(R.id.content_text);
        contentText.setText(R.string.phone_permission_apply_thought);
        TextView negativeButton = dialogView.findViewById(R.id.negative_button);
        negativeButton.setText("取消");
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        TextView positiveButton = dialogView.findViewById(R.id.positive_button);
        positiveButton.setText("允许");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // 通过 WXAPIFactory 工厂初始化 IWXAPI
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(QuickRecognitionNewActivity.this), "WX_APP_ID_PLACEHOLDER");
                if (api.isWXAppInstalled()) {
                    if (api.getWXAppSupportAPI() >= 671090490) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        // MINIPROGRAM_TYPE_RELEASE 正式版;MINIPROGRAM_TYPE_TEST 开发类型为开发版
                        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER";  // 需要跳转的原始id
                        req.path = path;  // 小程序页面地址
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        api.sendReq(req);
                    } else {
                        Toast.makeText(getContext(QuickRecognitionNewActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(QuickRecognitionNewActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }





    /**
     * Reached through resetMeasure when the no-permission layout is tapped. It hides that layout
     * when every permission is granted, or requests them again.
     */
    public void checkPermissionStatus() {
        if (hasLocationPermissions()) {
            // 已经授权了，躺平就好
            kvStore.encode("deniedDate","");
            noPermissionLayout.setVisibility(View.GONE);
            kvStore.encode("isHavePermissions",true);


        }else {
            kvStore.encode("isHavePermissions",false);

            requestLocationPermission();

        }

    }

    /**
     * deniedDate holds the day a denied request may be retried; onRequestPermissionsResult writes
     * it as today plus three days. Before that day nothing happens. From that day on, the
     * permissions are checked and requested again, and the stored date is cleared.
     */
    public void checkPermissionDeniedDate() {
        String deniedDate = kvStore.decodeString("deniedDate");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        if (TextUtils.isEmpty(deniedDate)) {
            // 已经授权了，躺平就好
            if (hasLocationPermissions()) {
                kvStore.encode("deniedDate", "");
                noPermissionLayout.setVisibility(View.GONE);
                kvStore.encode("isHavePermissions", true);
            } else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                requestLocationPermission();
            }

        }else {
            try {
                Date deniedDateObj = dateFormat.parse(deniedDate);
                Date currentDateObj = dateFormat.parse(dateFormat.format(calendar.getTime()));
                // diff is in milliseconds, but only its sign matters. Example: a denial on the 1st
                // stores the 4th. On the 2nd diff is two days positive and no prompt appears; on
                // the 4th it is zero and the request runs.
                long diff = deniedDateObj.getTime() - currentDateObj.getTime();
                long daysDiff = diff;
                if (daysDiff <= 0) {
                    //判断是否有权限，如果有则隐藏提示，如果没有则申请
                    if (hasLocationPermissions()) {
                        // 已经授权了，躺平就好
                        kvStore.encode("deniedDate","");
                        noPermissionLayout.setVisibility(View.GONE);
                        kvStore.encode("isHavePermissions",true);

                    }else {
                        kvStore.encode("isHavePermissions",false);
                        kvStore.encode("deniedDate","");
                        requestLocationPermission();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    //地图相关



    public Marker moveMark1;//拖拽的点

    public List<LatLng> list1 = new ArrayList<>(), list2 = new ArrayList<>(), list3 = new ArrayList<>(), list4 = new ArrayList<>();

    /**
     * Midpoint markers of the detected outline. Entry i sits on edge i and is tagged -(i+1), the
     * closing edge -99999. The list is index-aligned with cornerPoints, shapePoints, labelTexts
     * and lengths.
     */
    public List<Marker> markers2 = new ArrayList<>();
    /**
     * Edge lengths in meters, one per edge in markers2 order. updateDistance sums them.
     */
    public List<Float> lengths = new ArrayList<>();
    /**
     * Finger offset from the drag handle's screen point, set on a down inside the handle box.
     * offsetY 0 marks a touch that missed the handle, and move events are then ignored.
     */
    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * Placeholder length text used when the outline has a single point.
     */
    public List<Text> textList = new ArrayList<>();


    /**
     * Drives vertex editing from raw map touches. A down on a vertex or midpoint box places the
     * drag handle moveMark1; a down on that handle starts a drag and stops map panning. Moves
     * update the outline, the aligned lists and the area texts, and up restores panning.
     */
    public void handleMapTouch(MotionEvent event) {
        lastTouchEvent = event;

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The hit test runs only on down, so a drag keeps the selection made when the finger
        // landed.
        if (action == MotionEvent.ACTION_DOWN) {
            int[] point1 = hitTestLabel(new Point(x, y));

            Marker moveMark = null;
            if (point1[0] == 1) {
                moveMark = markers2.get(point1[1]);
            } else if (point1[0] == 2) {
                moveMark = markers.get(point1[1]);
            }
            if (point1[0] > 0) {
                LatLng nearestPoint = moveMark.getPosition();
                // The marker's object is its tag (see lastIndex), so index is a vertex number or a
                // negative midpoint id.
                int index = (int) moveMark.getObject();
                if (moveMark1 != null) {//若图标存在，则移除
                    moveMark1.destroy();
                }
                if (index < 99999) {
                    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.move_marker, null, false);
                    @SuppressLint("InflateParams") View points = LayoutInflater.from(context).inflate(R.layout.markers, null, false);
                    // Selecting a different vertex restores the previous vertex's normal icon. A
                    // previous midpoint selection (negative lastIndex) has nothing to restore.
                    if (lastIndex >= 0 && lastIndex < 99999) {//不是第一次点击
                        if (lastIndex != index) {
                            markers.get(lastIndex).setIcon(BitmapDescriptorFactory.fromView(points));
                            markers.get(lastIndex).setAnchor(0.5f, 0.5f);
                        }
                    }
                    // The handle hangs from the point (anchor y 0). It is rotated by the non-label
                    // bearing from the outline's bounds center to the point, so its orientation
                    // depends on where the point sits around the center.
                    MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.0f).zIndex(30f)
                            .icon(BitmapDescriptorFactory.fromView(view)).
                            position(nearestPoint).rotateAngle(calculateBearing(MeasureUtils.boundsCenter(mapPoints), moveMark.getPosition(), false))
                            .setFlat(true);
                    moveMark1 = aMap.addMarker(markerOption);
                    // Tag 99999 keeps the handle outside the vertex and midpoint ranges. lastIndex
                    // records the selected tag for the move branches.
                    moveMark1.setObject(99999);
                    moveMark1.setToTop();
                    lastIndex = index;
                }
            }
        }
        if (moveMark1 != null) {
            //是否点中移动点
            Point screenLocation = aMap.getProjection().toScreenLocation(moveMark1.getPosition());
            // The grab box is 60 dp by 60 dp converted to pixels. The branches below place it on
            // the side of the point toward which the handle extends.
            int width = 60, height = 60;

            width = MeasureUtils.dpToPx(width, context);
            height = MeasureUtils.dpToPx(height, context);
            int up_left_x, up_left_y, down_right_x, down_right_y;
            if (screenLocation != null) {
                // Subtracting 90 removes the offset calculateBearing added for handles. An angle
                // matching none of the ranges leaves an all-zero box, which cannot be grabbed.
                float direction = moveMark1.getRotateAngle() - 90;
                if (direction > 225 && direction <= 315) {//北
                    up_left_x = screenLocation.x - width;
                    up_left_y = screenLocation.y;
                    down_right_x = screenLocation.x + width;
                    down_right_y = screenLocation.y + height;
                } else if ((direction > 315 && direction <= 360) || (direction >= 0 && direction <= 45)) {//东
                    up_left_x = screenLocation.x;
                    up_left_y = screenLocation.y - width;
                    down_right_x = screenLocation.x + height;
                    down_right_y = screenLocation.y + width;
                } else if (direction > 45 && direction <= 135) {//南
                    up_left_x = screenLocation.x - width;
                    up_left_y = screenLocation.y - height;
                    down_right_x = screenLocation.x + width;
                    down_right_y = screenLocation.y;
                } else if (direction > 135 && direction <= 225) {//西
                    up_left_x = screenLocation.x - height;
                    up_left_y = screenLocation.y - width;
                    down_right_x = screenLocation.x;
                    down_right_y = screenLocation.y + width;
                } else {
                    up_left_x = 0;
                    up_left_y = 0;
                    down_right_x = 0;
                    down_right_y = 0;
                }

                if (action == MotionEvent.ACTION_DOWN) {
                    if (isPointInBounds(new Point(up_left_x, up_left_y), new Point(down_right_x, down_right_y), new Point(x, y))) {
                        // Panning stops so the finger drags the handle instead of the map. Up or
                        // the reset paths turn it back on.
                        aMap.getUiSettings().setScrollGesturesEnabled(false);
                        offsetX = x - screenLocation.x;
                        offsetY = y - screenLocation.y;
//每次点击的地方有点偏差，应该是手指落下时目标位置的中心刚好符合
                    } else {
                        offsetY = 0;
                    }

                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Moves act only after a down inside the handle box.
                    if (offsetY != 0) {
                        int targetX = x - offsetX;
                        int targetY = y - offsetY;
                        // Subtracting the grab offset keeps the point under the same spot of the
                        // finger as at the down event.
                        LatLng target = aMap.getProjection().fromScreenLocation(new Point(targetX, targetY));
                        moveMark1.setPosition(target);// 地图上的点

                        if (polygon != null)
                            polygon.remove();//多边形
                        polygon = aMap.addPolygon(new PolygonOptions().
                                addAll(mapPoints).//集合类型
                                fillColor(Color.parseColor(fillColor)).//填充颜色
                                strokeColor(Color.parseColor(strokeColor)).//线框的颜色
                                strokeWidth(strokeWidth).//线宽
                                zIndex(30));

                        int dots = mapPoints.size();//多边形总点数

                        // Moving vertex 0 changes edge 0 (0→1) and the closing edge dots-1. With
                        // four vertices the closing label is labelTexts[3], reached through
                        // edgeType 4 with pointIndex dots.
                        if (lastIndex == 0) {//第一个点改变
                            markers.get(lastIndex).setPosition(target);
                            addPointBounds(target, 2, lastIndex, 2);
                            mapPoints.set(lastIndex, target);

                            float length = AMapUtils.calculateLineDistance(mapPoints.get(0), mapPoints.get(1));//[1]的点
                            double[] midpoint = computeMidpoint(mapPoints.get(0), mapPoints.get(1));
                            lengths.set(0, length);//修改距离
                            markers2.get(0).setPosition(new LatLng(midpoint[0], midpoint[1]));
                            addPointBounds(new LatLng(midpoint[0], midpoint[1]), 1, 0, 2);
                            addSegmentLabel(midpoint, length, 3, -1, mapPoints.get(0), mapPoints.get(1));

                            float length2 = AMapUtils.calculateLineDistance(mapPoints.get(0), mapPoints.get(dots - 1));//[dots-1]的点
                            double[] midpoint2 = computeMidpoint(mapPoints.get(0), mapPoints.get(dots - 1));
                            lengths.set(dots - 1, length2);//修改距离
                            markers2.get(dots - 1).setPosition(new LatLng(midpoint2[0], midpoint2[1]));
                            addPointBounds(new LatLng(midpoint2[0], midpoint2[1]), 1, dots - 1, 2);
                            addSegmentLabel(midpoint2, length2, 4, dots, mapPoints.get(0), mapPoints.get(dots - 1));
                        }

                        else if (lastIndex == -99999) {//改变的是第一个和最后一个点之间的点
                            // 变换点的样式 跟[lastIndex]有关
                            @SuppressLint("InflateParams") View point = LayoutInflater.from(context).inflate(R.layout.markers, null, false);//修改后的点样式
                            // Dragging the closing midpoint turns it into a new last vertex. With
                            // n vertices it becomes markers[n], and its entries at n-1 in
                            // markers2, labelTexts, lengths and the midpoint boxes are dropped.
                            // Two midpoints are then appended: edge n-1→n tagged -n and edge n→0
                            // tagged -99999. Example: a square gains vertex 4, with midpoints 3
                            // and 4.
                            lastIndex = markers.size();
                            markers.add(lastIndex, markers2.get(markers2.size() - 1));
                            markers2.remove(lastIndex - 1);
                            labelTexts.get(lastIndex - 1).remove();
                            labelTexts.remove(lastIndex - 1);
                            // The removed midpoint's entries in cornerPoints/shapePoints go too, keeping those
                            // lists aligned with markers2.
                            removeSegmentPoint(1, lastIndex - 1);
                            lengths.remove(lastIndex - 1);
                            markers.get(lastIndex).setIcon(BitmapDescriptorFactory.fromView(point));
                            markers.get(lastIndex).setPosition(target);
                            markers.get(lastIndex).setObject(lastIndex);
                            addPointBounds(target, 2, lastIndex, 1);
                            // mapPoints gains the vertex at the index the marker took, keeping
                            // both lists aligned. lastIndex now names a vertex, so the rest of the
                            // drag moves it through the vertex branch.
                            mapPoints.add(lastIndex, target);
                            for (int i = 0; i < 2; i++) {
                                float length2;
                                double[] midpoint2;
                                int num;
                                if (i == 1) {
                                    //[lastIndex]点和[0]点之间的线
                                    length2 = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(0));
                                    midpoint2 = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(0));
                                    num = -99999;
                                } else {
                                    //[lastIndex]点和[lastIndex-1]点之间的线
                                    length2 = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                                    midpoint2 = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                                    num = -lastIndex;
                                }
                                lengths.add(length2);
                                @SuppressLint("InflateParams") View midPoint = LayoutInflater.from(context).inflate(R.layout.small_point, null, false);//中点样式
                                MarkerOptions markerOptions2 = new MarkerOptions().anchor(0.5f, 0.5f).
                                        zIndex(30f).
                                        icon(BitmapDescriptorFactory.fromView(midPoint)).position(new LatLng(midpoint2[0], midpoint2[1])).setFlat(true);
                                Marker marker2 = aMap.addMarker(markerOptions2);
                                marker2.setObject(num);
                                markers2.add(marker2);//点的集合
                                addPointBounds(new LatLng(midpoint2[0], midpoint2[1]), 1, -1, 1);
                                if (i == 1) {
                                    //[lastIndex]点和[0]点之间的线
                                    addSegmentLabel(midpoint2, length2, 5, i, mapPoints.get(lastIndex), mapPoints.get(0));
                                } else {
                                    //[lastIndex]点和[lastIndex-1]点之间的线
                                    addSegmentLabel(midpoint2, length2, 5, i, mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                                }
                            }
                        }
                        else if (lastIndex < 0) {//改变的是中点

                            //修改后的点样式
                            @SuppressLint("InflateParams") View point = LayoutInflater.from(context).inflate(R.layout.markers, null, false);
                            // Dragging midpoint -k (edge k-1→k) inserts a vertex at k, and the old
                            // vertex k shifts to k+1.
                            lastIndex = Math.abs(lastIndex);//[lastIndex]
                            markers.add(lastIndex, markers2.get(lastIndex - 1));
                            markers2.remove(lastIndex - 1);//将中点list移除
                            removeSegmentPoint(1, lastIndex - 1);
                            labelTexts.get(lastIndex - 1).remove();
                            labelTexts.remove(lastIndex - 1);
                            lengths.remove(lastIndex - 1);
                            markers.get(lastIndex).setIcon(BitmapDescriptorFactory.fromView(point));
                            markers.get(lastIndex).setPosition(target);
                            markers.get(lastIndex).setObject(lastIndex);
                            addPointBounds(target, 2, lastIndex, 1);
                            mapPoints.add(lastIndex, target);
                            // i=1 inserts edge k-1→k at index k-1 before i=0 inserts edge k→k+1 at
                            // index k. The reverse order would put the second edge ahead of the
                            // first. Example: a square's midpoint -2 yields vertex 2 with new
                            // midpoints 1 and 2. edgeType 6 inserts the labels at the same k - i.
                            for (int i = 1; i >= 0; i--) {
                                //[lastIndex]点和[lastIndex-1]点之间的线

                                //当前点到前一个点的线
                                int neighbourIndex = i == 1 ? lastIndex - 1 : (lastIndex + 1) % mapPoints.size();
                                float length2 = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(neighbourIndex));
                                double[] midpoint2 = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(neighbourIndex));
                                lengths.add(lastIndex - i, length2);
                                @SuppressLint("InflateParams") View midPoint = LayoutInflater.from(context).inflate(R.layout.small_point, null, false);//中点样式
                                MarkerOptions markerOptions2 = new MarkerOptions().anchor(0.5f, 0.5f).
                                        zIndex(30f).
                                        icon(BitmapDescriptorFactory.fromView(midPoint)).position(new LatLng(midpoint2[0], midpoint2[1])).setFlat(true);
                                Marker marker2 = aMap.addMarker(markerOptions2);
                                markers2.add(lastIndex - i, marker2);//点的集合
                                addPointBounds(new LatLng(midpoint2[0], midpoint2[1]), 1, lastIndex - i, 1);
                                addSegmentLabel(midpoint2, length2, 6, i, mapPoints.get(lastIndex), mapPoints.get(neighbourIndex));
                            }
                        } else {//[lastIndex]点改变
                            //相邻两点
                            markers.get(lastIndex).setPosition(target);
                            // Moving vertex k>0 updates edge k-1 (label through edgeType 7) and
                            // edge k to the next vertex, which wraps to 0 for the last vertex
                            // (edgeType 8).
                            addPointBounds(target, 2, lastIndex, 2);
                            mapPoints.set(lastIndex, target);
                            //前一个点
                            float length = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                            double[] midpoint = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                            lengths.set(lastIndex - 1, length);//修改距离
                            markers2.get(lastIndex - 1).setPosition(new LatLng(midpoint[0], midpoint[1]));
                            addPointBounds(new LatLng(midpoint[0], midpoint[1]), 1, lastIndex - 1, 2);
                            addSegmentLabel(midpoint, length, 7, -1, mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                            //后一个点
                            int num = 0;
                            // The last vertex's outgoing edge is the closing edge, which ends at
                            // vertex 0.
                            if (lastIndex == dots - 1) {
                                num = 0;
                            } else {
                                num = lastIndex + 1;
                            }
                            float length2 = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(num));
                            double[] midpoint2 = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(num));
                            lengths.set(lastIndex, length2);//修改距离
                            markers2.get(lastIndex).setPosition(new LatLng(midpoint2[0], midpoint2[1]));//修改list2点的位置
                            addPointBounds(new LatLng(midpoint2[0], midpoint2[1]), 1, lastIndex, 2);
                            addSegmentLabel(midpoint2, length2, 8, num, mapPoints.get(lastIndex), mapPoints.get(num));
                        }

                        // Tags are renumbered after every move because inserts shift indexes.
                        // Later hit tests read them back as lastIndex.
                        for (int i = 0; i < markers.size(); i++) {
                            markers.get(i).setObject(i);
                        }
                        for (int i = 0; i < markers2.size(); i++) {
                            if (i == markers2.size() - 1) {
                                markers2.get(i).setObject(-99999);
                            } else {
                                markers2.get(i).setObject(-(i + 1));
                            }
                        }

                        updateDistance(lengths);//画完后立刻计算距离

                        // calculateArea gives square meters for the current mapPoints.
                        float area1 = AMapUtils.calculateArea(mapPoints);
                        // autoLocate false stops updateDistance from zeroing the area texts.
                        autoLocate = false;
                        double square = area1;
                        // One square meter is 0.0015 mu and 0.0001 hectare. 10,000 m² shows
                        // 1.00公顷, 10000平方米 and 15.00 in areaText2.
                        float mu = (float) (square * 0.0015);
                        float hm2 = (float) (square * 0.0001);

                        if (area1 == 0 || area1 < 0) {
                            hectareText.setText("0公顷");
                            areaValueText.setText("长度: 0米");
                            squareMeterText.setText("0平方米");
                            areaText2.setText("0");
                        } else {
                            String des = "长度: " + lengthTextStr + "米";
                            area = square;
                            hectareText.setText(areaFormat.format(hm2) + "公顷");
                            areaValueText.setText(des);
                            squareMeterText.setText(areaFormat2.format(square) + "平方米");
                            areaText2.setText(areaFormat.format(mu));
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // Up always restores panning, even when no drag started.
                    aMap.getUiSettings().setScrollGesturesEnabled(true);
                    // A single point has no edge, so its only label reads zero at the handle's
                    // position.
                    if (mapPoints.size() == 1) {
                        if (textList.size() > 0) {
                            for (int i = 0; i < textList.size(); i++) {
                                textList.get(i).remove();
                            }
                        }
                        textList.add(0, aMap.addText(new TextOptions().
                                backgroundColor(textBackgroundColor).
                                fontSize(textSize).
                                text("0.00米").
                                position(new LatLng(moveMark1.getPosition().latitude, moveMark1.getPosition().longitude))
                                .zIndex(29).fontColor(Color.WHITE)));//线的中间距离
                    }
                }
            }
        }
    }

    /**
     * Drops the same index from a pair of parallel lists that addPointBounds fills:
     * cornerPoints/shapePoints when flag is 1, otherwise altLineStartPoints/altLineEndPoints.
     */
    public final void removeSegmentPoint(int flag, int index) {
        if (flag == 1) {
            cornerPoints.remove(index);
            shapePoints.remove(index);
        } else {
            altLineStartPoints.remove(index);
            altLineEndPoints.remove(index);
        }
    }

    /**
     * Toggles the entrance marker on the first vertex; a second press removes it through
     * hideEntranceMarker. It needs at least three vertices, and uploadFarmImage sends its position
     * as rukou.
     */
    public void showEntranceMarker() {
        if (mapPoints.size() > 2) {
            if (entranceMarker != null) {
                hideEntranceMarker();
            } else {
                @SuppressLint("InflateParams") View entrance = LayoutInflater.from(context).inflate(R.layout.entrance, null, false);
                LatLng target = mapPoints.get(0);//多边形第一个点
                MarkerOptions markerOptions3 = new MarkerOptions().anchor(0.5f, 1.0f).zIndex(30f).
                        icon(BitmapDescriptorFactory.fromView(entrance)).position(target).setFlat(true);
                entranceMarker = aMap.addMarker(markerOptions3);
                entranceMarker.setToTop();//是否展示在最上面
                entranceButtonText.setText("删除\n入口");
            }

        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }
    }

    public void hideEntranceMarker() {
        if (entranceMarker != null) {
            entranceMarker.destroy();
            entranceMarker = null;
            entranceButtonText.setText("添加\n入口");
        }
    }

    /**
     * Posts a new plot. part (the image) moves to sixth place after part1..part5, matching
     * saveFarmV2's parameter order. On code 1 the next screen depends on mode and the jump extra;
     * on failure showNetworkWarning receives the photo file.
     */
    public final void saveFarm(final File photo1, MultipartBody.Part part, MultipartBody.Part part1,
                               MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4,
                               MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7,
                               MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10,
                               MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13,
                               MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16,
                               MultipartBody.Part part17, MultipartBody.Part part18, FarmApi farmApi) {


        farmApi.saveFarmV2(part1, part2, part3, part4, part5, part, part6, part7, part8, part9, part10, part11,
                part12, part13, part14, part15, part16, part17, part18).enqueue(new Callback<ApiSaveFarm>() {


            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {

                if (response.body() != null && response.body().getCode() == 1) {

                    String id = response.body().getData().getId();

                    Intent intent = getIntent();
                    String type = intent.getStringExtra("intent_class") + "";


                    // With the competition flag set to "1", the plot's area and formatted length
                    // are appended to the JSON list under hunan_addplot_record.
                    if (getKvStore(QuickRecognitionNewActivity.this).decodeString("competition_main_address_substring", "").equals("1")) {
                        // 获取本地数据
                        String hunan_addplot_record = getKvStore(QuickRecognitionNewActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> list = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!hunan_addplot_record.equals("")) {
                            list = gson.fromJson(hunan_addplot_record, new TypeToken<List<HuNanJingSai>>() {
                            }.getType());
                        }

                        // 添加数据
                        list.add(new HuNanJingSai(getLatitude3(QuickRecognitionNewActivity.this) + "", getImageUrl(QuickRecognitionNewActivity.this) + "", ""));
                        String s = gson.toJson(list);
                        getKvStore(QuickRecognitionNewActivity.this).encode("hunan_addplot_record", s);

                    }

                    // The progress overlay is hidden before any screen change.
                    getPanelLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);

                    // In mode "3" the area text, plot id, mode and owner go back to the caller
                    // with result code precision (3).
                    if (getCropName(QuickRecognitionNewActivity.this).equals("3")) {

                        Intent intent1 = new Intent();
                        intent1.putExtra("area", getAreaLabel(QuickRecognitionNewActivity.this).getText().toString().trim());
                        intent1.putExtra("area_id", id);
                        intent1.putExtra("mode", getCropName(QuickRecognitionNewActivity.this));
                        intent1.putExtra("owner_name", getOwnerName(QuickRecognitionNewActivity.this));
                        intent1.putExtra("owner_mobile", getOwnerMobile(QuickRecognitionNewActivity.this));
                        setResult(getPrecision(QuickRecognitionNewActivity.this), intent1);
                        finish();
                    } else {
                        // A jump extra of "3" returns result code 13 with the original intent;
                        // otherwise the follow-up options dialog opens for the new id.
                        if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {

                            Intent intent1 = getIntent();
                            setResult(13, intent1);
                            finish();
                        } else {
                            showPlotOptions(response.body().getData().getId());
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                callShowNetworkWarning(QuickRecognitionNewActivity.this, photo1);
            }

        });


    }

    public String remarks;
    public SlsLogger boundaryLog; //事件日志上报
    public VerticalSeekBar seekBar;
    public ConstraintLayout seekBarLayout;
    public TextView tipText;
    /**
     * Edge index read by updateLabel's edge cases. removePoint sets it before calling updateLabel.
     */
    public int lastPointIndex = 99999;
    public String address2 = "";
    public String farmColor = "";
    /**
     * Local identifier written as the second column of the farm row.
     */
    public String localId;

    /**
     * Raises the opacity bar by one, which also fires seekBarListener, and shows seekBarLayout.
     * After 100 ms the search layout is hidden if visible. subtractionSeek mirrors it.
     */
    public void additionSeek(View view) {
        VerticalSeekBar bar = seekBar;
        bar.setProgress(bar.getProgress() + 1);
        seekBarLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TextUtils.isEmpty(getSelectedAddress(QuickRecognitionNewActivity.this));
                    if (getSearchLayout(QuickRecognitionNewActivity.this).getVisibility() == View.VISIBLE) {
                        getSearchLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }, 100L);
    }

    /**
     * Parameters are bound by position, not by name: the caller passes the image part as file1,
     * api_token as size and so on, and setServiceFarm receives them in the same order saveFarmV2
     * does. On code 1 the saved plot goes as JSON to FarmServiceAddTaskNewActivity and this screen
     * finishes.
     */
    public final void uploadPlot(File file, MultipartBody.Part file1, MultipartBody.Part size, MultipartBody.Part type, MultipartBody.Part images, MultipartBody.Part token, MultipartBody.Part adId, MultipartBody.Part areaName, MultipartBody.Part saveTrack, MultipartBody.Part mapType, MultipartBody.Part cropType, MultipartBody.Part isSensitiveArea, MultipartBody.Part season, MultipartBody.Part season2, MultipartBody.Part farmNo, MultipartBody.Part dealGid, MultipartBody.Part saveLocation, MultipartBody.Part priceUnit, MultipartBody.Part priceType, FarmApi farmApi) {
        Call<ApiServiceSaveFarm> serviceFarm = farmApi.setServiceFarm(size, type, images, token, adId, file1, areaName, saveTrack,mapType, cropType, isSensitiveArea, season, season2, farmNo,dealGid, saveLocation, priceUnit, priceType);
        serviceFarm.enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(QuickRecognitionNewActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();

                    ApiGetMapFarms.DataBean bean = new ApiGetMapFarms.DataBean();
                    bean.setArea_num(response.body().data.area_num);
                    bean.setPerimeter(response.body().data.perimeter);
                    bean.setAddress(response.body().data.address);
                    bean.setName(response.body().data.name);
                    bean.setImage(response.body().data.image);
                    bean.setId(response.body().data.id);
                    bean.setDate(response.body().data.date);
                    Intent intent = new Intent(QuickRecognitionNewActivity.this, FarmServiceAddTaskNewActivity.class);
                    intent.putExtra("import_plot_info", getGson(QuickRecognitionNewActivity.this).toJson(bean));
                    startActivity(intent); finish();
                }
            }

            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                callShowNetworkWarning(QuickRecognitionNewActivity.this,file);
            }
        });
    }

    /**
     * Inserts a local farm row: a null id, then fifteen values in order — path, localId, area,
     * points JSON, total length, address2, name, group, remarks, owner name, owner mobile, crop,
     * year, color and alpha. It then leaves through navigateBack on the UI thread.
     */
    public final void saveToDatabase(File target) {
        String path = target.getPath();
        String area = String.valueOf(this.area);
        String points = new Gson().toJson(this.points);
        String longitude = String.valueOf(this.longitude);
        String address = this.address2;
        String farmName = this.farmName;
        String farmGroupId = this.farmGroupId;
        String remarks = this.remarks;
        String ownerName = this.ownerName;
        String ownerMobile = this.ownerMobile;
        String crop = this.crop;
        String year = this.year;
        String farmColor = this.farmColor;
        String farmAlpha = this.defaultOpacity;

        String[] farm = new String[]{path, this.localId, area, points, longitude, address, farmName, farmGroupId,
                remarks, ownerName, ownerMobile, crop, year, farmColor, farmAlpha};
        // A helper is opened for this one insert and closed right after.
        FarmDbHelper dbHelper = new FarmDbHelper(this.context, "DataAutoFarm.db3", null, 1);
        dbHelper.getReadableDatabase().execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", farm);
        dbHelper.close();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navigateBack();
            }
        });
    }

    /**
     * Writes bm as a quality-100 JPEG named recognition_<yyyyMMddHHmmss>.jpg in the photo
     * directory's take_photo folder. It returns null when the folder cannot be made; the
     * screenshot caller's getPath then throws and its catch shows the retry toast. A write error
     * is only printed, and the file is still returned.
     */
    public File saveBitmapToFile(Context context, Bitmap bm) {
        File file = null;
        long dataTake = System.currentTimeMillis();
        Date date = new Date(dataTake);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String name="recognition_" + format.format(date) + ".jpg";

        String path = MeasureUtils.getPhotoDir(context) + "/take_photo/";
        File f = new File(path);
        boolean exist = true;
        if (!f.exists()) {
            exist = f.mkdirs();
        }
        if (exist) {
            file = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", name);
            try {
                FileOutputStream out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * More than two points are needed before an area exists, so the yield list stays hidden until
     * then.
     */
    public void updateListVisibility() {
        if (this.points.size() > 2) {
            this.listLayout.setVisibility(View.VISIBLE);
            // The adapter is only given the new area while the button row is showing. Otherwise
            // its value can lag behind areaText2.
            if (this.yieldAdapter != null && this.buttonLayout.getVisibility() == View.VISIBLE) {
                this.yieldAdapter.setMuArea(this.areaText2.getText().toString().trim());
                this.yieldAdapter.notifyDataSetChanged();
            }
        } else {
            this.listLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a one-button notice. The confirm button's FileOpenClickListener receives the file and
     * the dialog helper.
     */
    public final void showNetworkWarning(File target) {
        DialogHelper helper = new DialogHelper(context);
        View dialogView = helper.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView tv_info = dialogView.findViewById(R.id.tv_info);
        tv_info.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        tv_info.setGravity(Gravity.LEFT);

        ((TextView) dialogView.findViewById(R.id.tv_left)).setVisibility(View.GONE);
        dialogView.findViewById(R.id.view).setVisibility(View.GONE);
        TextView confirmButton = dialogView.findViewById(R.id.tv_right);
        confirmButton.setOnClickListener(new FileOpenClickListener(this,target,helper));
    }

    public void logEvent(String buttonName,String url) {
        String user_id = kvStore.decodeString("user_id", "0");
        // The logger is created lazily on first use. If init throws, the error is only printed and
        // logEvent below still runs on the same instance.
        if (boundaryLog == null) {
            boundaryLog = new SlsLogger();
            try {
                boundaryLog.init(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channelName = kvStore.decodeString("channel_name", "normal");
        String registrationId_not = kvStore.decodeString("registrationId_not", "0");
        boundaryLog.logEvent(registrationId_not, user_id, buttonName, url, channelName);
    }

    /**
     * Follow-up after a plot is saved. "Later" opens MyFarmActivity, edit opens
     * ParcelsEditingActivity with the id, and bookkeeping opens DealListMenuActivity with the area
     * in mu; each finishes this screen. An ad from the cached getAdPay list may fill iv_ad.
     */
    public void showPlotOptions(String plot_id) {
        DialogHelper helper = new DialogHelper(context);
        View dialogView = helper.showMessageDialog(R.layout.dialog_edit_submit, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        ImageView iv_ad = dialogView.findViewById(R.id.iv_ad);
        iv_ad.setVisibility(View.GONE);

        //取消
        TextView tv_button_left = dialogView.findViewById(R.id.tv_button_left);
        tv_button_left.setText("以后再说");
        tv_button_left.setOnClickListener(v -> {
            helper.dismissDialog();
            Intent intent = new Intent(getContext(this), MyFarmActivity.class);
            intent.putExtra("shenfenpanduan", true);//判断身份
            overridePendingTransition(0, 0);
            startActivity(intent);
            finish();
        });

        //编辑信息
        TextView tv_edit = dialogView.findViewById(R.id.tv_edit);
        tv_edit.setText("编辑信息");
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(QuickRecognitionNewActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", plot_id);
                intent.putExtra("name", "AddPlotNewActivity");
                startActivity(intent);
                finish();
                helper.dismissDialog();

            }
        });

        //记账保存
        TextView tv_save = dialogView.findViewById(R.id.tv_save);
        tv_save.setText("记账保存");
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(QuickRecognitionNewActivity.this), DealListMenuActivity.class);
                // Area in m² times 0.0015 gives mu; 2,000 m² sends "3.00".
                float areaNum = (float) (getLatitude3(QuickRecognitionNewActivity.this) * 0.0015);
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + getAreaFormat(QuickRecognitionNewActivity.this).format(areaNum));
                intent.putExtra("area_id", plot_id);
                intent.putExtra("mode", "3");
                startActivity(intent);
                finish();
                helper.dismissDialog();
            }
        });

        //获取广告样式
        String adPay = kvStore.decodeString("getAdPay", "");
        if (!adPay.equals("")) {
            List<ApiGetAdPay.DataBean> data = new Gson().fromJson(adPay,
                    new TypeToken<List<ApiGetAdPay.DataBean>>() {
                    }.getType());
            for (int j = 0; j < data.size(); j++) {
                // j is copied into a local that does not change, so the click listener can capture
                // it.
                int i = j;
                String city_name = kvStore.decodeString("core_province", "中国");
                // The first entry whose region contains the stored province, or any entry when the
                // province is the default, at position "3" is reported and shown. break stops
                // after that entry.
                if ((data.get(j).getRegion().contains(city_name) ||
                        city_name.contains("中国")) &&
                        data.get(j).getPosition().equals("3")) {
                    String id = data.get(j).getId();
                    AdPayReporter.reportAdPayment(activity, apiToken, "3", id);

                    String value = data.get(j).getValue();
                    String getNoAd_status = kvStore.decodeString("getNoAd_status", "");
                    // The ad image shows when getNoAd_status is "1" or unset. Any other value
                    // keeps it hidden.
                    if (getNoAd_status.equals("1") || getNoAd_status.equals("")) {
                        iv_ad.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadImageWithProgress(context, iv_ad,
                                "http://images.example" + data.get(j).getImage(),true,"/take_photo/",null);
                        iv_ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAdClick(data, i, id, value, helper);
                            }
                        });
                    } else {
                        iv_ad.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        } else {
            // Without cached ads, the plot id goes to showHint.
            showHint(plot_id);
        }
    }

    /**
     * Uses the same lazy logger as logEvent, but with the fixed event name XIAOCHENGXU_EVENT and
     * push_url as the url field.
     */
    public void logMiniProgramEvent(String push_url) {
        if (boundaryLog == null) {
            boundaryLog = new SlsLogger();
            try {
                boundaryLog.init(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String user_id = kvStore.decodeString("user_id", "0");
        String channel = kvStore.decodeString("channel_name", "normal");
        String registrationId_not = kvStore.decodeString("registrationId_not", "0");
        boundaryLog.logEvent(registrationId_not, user_id, "XIAOCHENGXU_EVENT", push_url, channel);
    }

    /**
     * Stores a touch box around position as its north-west and south-east map coordinates: 18 dp
     * each way for a midpoint (flag 1), 23 dp for a vertex. position1 -1 appends, type 1 inserts
     * at position1 and any other type replaces that entry. Example at 3× density: 18 dp is 54 px,
     * so the box is 108 px square.
     */
    public final void addPointBounds(LatLng position, int flag, int position1, int type) {
        Projection proj = this.aMap.getProjection();
        Point center = proj.toScreenLocation(position);

        int radius = (flag == 1) ? MeasureUtils.dpToPx(18, this.context) : MeasureUtils.dpToPx(23, this.context);

        int left = center.x - radius;
        int top = center.y - radius;
        int right = center.x + radius;
        int bottom = center.y + radius;

        // The box is fixed in map coordinates. It grows or shrinks on screen with the zoom until
        // rebuildMarkerPoints recomputes it.
        LatLng topLeft = proj.fromScreenLocation(new Point(left, top));
        LatLng bottomRight = proj.fromScreenLocation(new Point(right, bottom));

        if (flag == 1) {
            if (position1 == -1) {
                this.cornerPoints.add(topLeft);
                this.shapePoints.add(bottomRight);
            } else {
                if (type == 1) {
                    this.cornerPoints.add(position1, topLeft);
                    this.shapePoints.add(position1, bottomRight);
                } else {
                    this.cornerPoints.set(position1, topLeft);
                    this.shapePoints.set(position1, bottomRight);
                }
            }
        } else {
            if (position1 == -1) {
                this.altLineStartPoints.add(topLeft);
                this.altLineEndPoints.add(bottomRight);
            } else {
                if (type == 1) {
                    this.altLineStartPoints.add(position1, topLeft);
                    this.altLineEndPoints.add(position1, bottomRight);
                } else {
                    this.altLineStartPoints.set(position1, topLeft);
                    this.altLineEndPoints.set(position1, bottomRight);
                }
            }
        }
    }

    /**
     * Shows or hides every farm polygon and text label together.
     */
    public void setOverlaysVisible(boolean states) {
        for (int n = 0; n < this.polygons.size(); n++) {
            this.polygons.get(n).setVisible(states);
        }
        for (int n = 0; n < this.textLabels.size(); n++) {
            this.textLabels.get(n).setVisible(states);
        }
    }

    /**
     * Label helper used by removePoint with the points list. operationType picks the edge for the
     * bearing and whether a label is added, inserted or moved. The label sits textSize pixels left
     * of the midpoint for bearings of 45–135 or 225–315 degrees and above it otherwise. Example:
     * bearing 60 shifts it 35 px left.
     */
    public void updateLabel(double[] position, double displayAreaOrDistance, int operationType, int pointIndex) {
        float bearing = 0;
        if (operationType == 1 || operationType == 3) { //添加第一个点或倒数第二个后靠近中点添加图标
            bearing = calculateBearing(this.points.get(0), this.points.get(1), true);

        } else if (operationType == 2) { //倒数第几个添加图标
            if (pointIndex == this.points.size() - 1) {
                bearing = calculateBearing(this.points.get(0), this.points.get(pointIndex), true);

            } else {
                bearing = calculateBearing(this.points.get(pointIndex), this.points.get(pointIndex + 1), true);
            }

        } else if (operationType == 4) { //第2个图标,最后一个跟第一个图标
            bearing = calculateBearing(this.points.get(0), this.points.get(pointIndex - 1), true);

        } else if (operationType == 5) { //第2个图标,有两个点了,还没点击自动闭合
            if (pointIndex == 1) {
                bearing = calculateBearing(this.points.get(lastPointIndex), this.points.get(0), true);

            } else {
                bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(lastPointIndex), true);
            }

        } else if (operationType == 6) { //第3,4,5....个图标
            bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(lastPointIndex), true);

        } else if (operationType == 7) { //中间添加点，添加前为0
            bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(lastPointIndex), true);

        } else if (operationType == 8) { //中间添加点，添加后为0
            bearing = calculateBearing(this.points.get(lastPointIndex), this.points.get(pointIndex), true);

        } else if (operationType == 9) { //点击自动闭合后
            bearing = calculateBearing(this.points.get(this.points.size() - 1), this.points.get(0), true);

        } else if (operationType == 10) { //点添加闭合后靠近中间点添加烈图标
            bearing = calculateBearing(this.points.get(this.points.size() - 2), this.points.get(this.points.size() - 1), true);

        } else if (operationType == 11) { //iv_select添加闭合后靠近中间点添加烈图标
            bearing = calculateBearing(this.points.get(this.points.size() - 2), this.points.get(this.points.size() - 1), true);

        } else if (operationType == 12) { //第一个点图标
            bearing = calculateBearing(this.points.get(this.points.size() - 1), this.points.get(0), true);

        } else if (operationType == 13) { //点添加个图标 图标0自动闭合后
            // After vertex 0 is removed from five points, pointIndex is the old size 5, so
            // points[3] and points[0] give the new closing edge.
            bearing = calculateBearing(this.points.get(pointIndex - 2), this.points.get(0), true);

        } else if (operationType == 14) { //删除图标
            // lastPointIndex equal to the point count means the removed vertex was last, so the
            // new edge closes back to vertex 0.
            if (lastPointIndex == this.points.size()) { //闭合前
                bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(0), true);

            } else { //闭合后
                bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(lastPointIndex), true);

            }
        }

        Projection projection = this.aMap.getProjection();
        Point screenLocation = projection.toScreenLocation(new LatLng(position[0], position[1]));
        int centPos = this.textSize;

        // Steep edges get a sideways offset and flat edges an upward one, so the label clears the
        // line it names.
        if ((bearing >= 45.0F && bearing <= 135.0F) || (bearing >= 225.0F && bearing <= 315.0F)) {
            screenLocation.x -= centPos; // 向左偏移
        } else {
            screenLocation.y -= centPos; // 向上偏移
        }

        LatLng newPosition = projection.fromScreenLocation(screenLocation);
        // These types append a new label at the end of labelTexts.
        if (operationType == 1 || operationType == 2 || operationType == 5 || operationType == 9 || operationType == 10 || operationType == 11|| operationType == 12 || operationType == 13) { //添加第一个点或倒数第一个后添加图标 + 靠近中点添加图标 + 自动闭合后点添加图标 +图标0的位置
            Text textLabel = this.aMap.addText((new TextOptions()).backgroundColor(this.textBackgroundColor)
                    .fontSize(this.textSize).rotate(bearing)
                    .text(this.areaFormat.format(displayAreaOrDistance) + "米").position(newPosition).zIndex(30.0F)
                    .fontColor(Color.WHITE)); //字体颜色
            this.labelTexts.add(textLabel);
        }else if (operationType == 3) { //倒数第2个点的图标
            Text textLabel = this.labelTexts.get(0);
            textLabel.setPosition(newPosition);
            textLabel.setText(this.areaFormat.format(displayAreaOrDistance) + "米");
            textLabel.setRotate(bearing);

        }else if (operationType == 4) { //第2个图标
            Text textLabel = this.labelTexts.get(pointIndex - 1);
            textLabel.setPosition(newPosition);
            textLabel.setText(this.areaFormat.format(displayAreaOrDistance) + "米");
            textLabel.setRotate(bearing);

        } else if (operationType == 6) { //第3,4,5....个图标
            Text textLabel = this.aMap.addText((new TextOptions()).backgroundColor(this.textBackgroundColor)
                    .fontSize(this.textSize).rotate(bearing)
                    .text(this.areaFormat.format(displayAreaOrDistance) + "米").position(newPosition).zIndex(30.0F)
                    .fontColor(Color.WHITE));
            // Type 6 inserts at lastPointIndex - pointIndex, keeping the label at its edge's
            // index.
            this.labelTexts.add(this.lastPointIndex - pointIndex, textLabel);
        } else if (operationType == 7) { //中间添加点，添加前为0,加入前为中间点数减1
            Text textLabel = this.labelTexts.get(this.lastPointIndex - 1);
            textLabel.setPosition(newPosition);
            textLabel.setText(this.areaFormat.format(displayAreaOrDistance) + "米");
            textLabel.setRotate(bearing);

        } else if (operationType == 8) { //中间添加点，添加后为0，加入前为中间点数
            Text textLabel = this.labelTexts.get(this.lastPointIndex);
            textLabel.setPosition(newPosition);
            textLabel.setText(this.areaFormat.format(displayAreaOrDistance) + "米");
            textLabel.setRotate(bearing);
        }else if (operationType == 14) { //删除第一个图标，自动闭合后
            Text textLabel = this.aMap.addText((new TextOptions()).backgroundColor(this.textBackgroundColor)
                    .fontSize(this.textSize).rotate(bearing)
                    .text(this.areaFormat.format(displayAreaOrDistance) + "米").position(newPosition).zIndex(30.0F)
                    .fontColor(Color.WHITE));
            // Type 14 inserts at lastPointIndex - 1, the slot the two removed edges left.
            this.labelTexts.add(this.lastPointIndex - 1, textLabel);
        }
    }
    /**
     * Redrawing restarts the permission request, which shows the request panel first.
     */
    public final void refreshDrawing() {
        this.requestLocationPermission();
    }

    public ConstraintLayout mapPanel;
    public TextView cropText;
    public String areaInfo;
    public Marker activeMarker;

    /**
     * Replaces the crosshair marker at latLng. zIndex 31 keeps it above the plot overlays at 30.
     */
    public final void showCenterMarker(LatLng latLng) {
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }
        View markerView = LayoutInflater.from(context).inflate(R.layout.layout_center_marker, null, false);
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .position(latLng)
                .setFlat(true);
        centerMarker = aMap.addMarker(markerOptions);
        centerMarkerShown = true;
    }

    /**
     * Opens the target of a clicked ad according to its type.
     */
    public void handleAdClick(ApiGetAdPay.DataBean data, String jumpPathField, String intentClassName) {
        String value = data.getValue();
        String adId = data.getId();
        Log.e("add,jump,type", data.getType() + "");

        // Types 1, 2 and 5 open ad screens with the id, jumpPathField as value and the ad's value
        // as image. Type 4 reports the click and starts the class named in value, type 6 reports a
        // click unless value is "0", and type 12 logs and opens the mini program dialog.
        if (data.getType() == 1) {
            if (data.getValue() != null && !data.getValue().equals("")) {
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", adId);
                intent.putExtra("value", jumpPathField);
                intent.putExtra("value_image", value);
                intent.putExtra("intent_class", intentClassName);
                startActivity(intent);
            }
        } else if (data.getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", adId);
            intent.putExtra("value", jumpPathField);
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", intentClassName);
            startActivity(intent);
        } else if (data.getType() == 3) {
            // type 3 is ignored
        } else if (data.getType() == 4) {
            try {
                AdPayReporter.reportAdPayment(activity, apiToken, "15", adId);
                // Class.forName resolves value at run time. An unknown name is only printed.
                Intent intent = new Intent(context, Class.forName(data.getValue()));
                intent.putExtra("intent", "MAP_CLICK");
                intent.putExtra("from", "PLOT_DETAIL_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (data.getType() == 5) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", adId);
            intent.putExtra("value", jumpPathField);
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", intentClassName);
            startActivity(intent);
        } else if (data.getType() == 6) {
            if (!value.equals("0")) {
                new YoumeiReporter(context).reportYoumeiClick(value, 6);
            }
        } else if (data.getType() == 12) {
            logMiniProgramEvent("XCX_QUICK_IMAGE_CLICK");
            showWechatMiniProgramDialog(data.getValue());
        }
    }

    /**
     * The argument is in milliseconds, since checkOverTime passes minutes × 60000, and any running
     * timer is cancelled first. The timer fires once, at the end. onFinish clears the saved
     * minutes and calls resetMapState, which refreshes the token and, when the start time parses,
     * arms the next timer through checkOverTime.
     */
    public final void setRefreshInterval(long intervalSeconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(intervalSeconds, intervalSeconds) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                getKvStore(QuickRecognitionNewActivity.this).encode("over_time_long", 0);
                getKvStore(QuickRecognitionNewActivity.this).encode("over_time_long_current", 0);
                resetMapState(QuickRecognitionNewActivity.this);
            }
        }.start();
    }

    /**
     * Drops the newest entry of markers2 and boundaryCopy and leaves trim mode if it was on.
     * gridIndexes is rebuilt as screen [x, y] pairs of the remaining markers2. Any exception is
     * ignored.
     */
    public final void undoLastPoint() {
        try {
            if ("停止\n修剪".equals(trimButton.getText().toString())) {
                trimButton.setText("开启\n修剪");
                pointIndex = 0;
                editState = 0;
            }
            if (drawLine != null) {
                drawLine.remove();
                drawLine = null;
                tempPoints.clear();
            }

            // With one entry left, the whole trim state resets: opacity bar to 15, panel, polygon,
            // boundary copy and mapPoints, with gestures back on.
            if (markers2.size() == 1) {
                seekBar.setProgress(15);
                bottomPanel3.setVisibility(View.GONE);
                if (markers2.size() > 0) {
                    for (int i = 0; i < markers2.size(); i++) {
                        markers2.get(i).remove();
                    }
                }
                markers2.clear();
                gridIndexes.clear();
                if (areaPolygon != null) {
                    areaPolygon.remove();
                    areaPolygon = null;
                }
                if (boundaryCopy.size() > 0) {
                    boundaryCopy.clear();
                }
                areaInfo = "";

                mapPoints.clear();
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                aMap.getUiSettings().setZoomGesturesEnabled(true);
            } else {
                markers2.get(markers2.size() - 1).remove();
                markers2.remove(markers2.size() - 1);
                boundaryCopy.remove(boundaryCopy.size() - 1);
            }
            gridIndexes.clear();
            for (int i = 0; i < markers2.size(); i++) {
                LatLng latLng = markers2.get(i).getPosition();
                Point screenPoint = aMap.getProjection().toScreenLocation(latLng);
                List<Integer> indexList = new ArrayList<>();
                indexList.add(screenPoint.x);
                indexList.add(screenPoint.y);
                gridIndexes.add(indexList);
            }
            if (gridIndexes.size() > 0) {
                gson.toJson(gridIndexes);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Android 8 and later need startForegroundService for this start; older versions use
     * startService.
     */
    public final void startLocationService() {
        intent = new Intent(context, LocationRealService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Finalizes the outline. It removes every edit marker and label, draws areaPolygon from
     * mapPoints without the chosen alpha and centers one zoom level out. It then shows mapPanel
     * and, two seconds later, captures the map through screenShotListener, which continues to the
     * upload.
     */
    public void finishDrawing() {
        if (mapPoints.size() > 0) {
            cropText.setEnabled(false);
            if (labelTexts != null) {
                for (int i = 0; i < labelTexts.size(); i++) {
                    labelTexts.get(i).remove();
                }
                labelTexts.clear();
            }
            if (textLabels != null) {
                for (int i = 0; i < textLabels.size(); i++) {
                    textLabels.get(i).remove();
                }
                textLabels.clear();
            }
            if (markers != null) {
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).remove();
                }
                markers.clear();
            }
            if (midMarkers != null) {
                for (int i = 0; i < midMarkers.size(); i++) {
                    midMarkers.get(i).remove();
                }
                midMarkers.clear();
            }

            if (markers2 != null) {
                for (int i = 0; i < markers2.size(); i++) {
                    markers2.get(i).remove();
                }
                markers2.clear();
            }
            if (activeMarker != null) {
                activeMarker.remove();
                activeMarker = null;
            }

            if (areaPolygon != null) {
                areaPolygon.remove();
            }
            // A nine-character "#AARRGGBB" is cut to "#RRGGBB": "#80185A1A" becomes "#185A1A".
            if (fillColor.length() == 9) {
                fillColor = "#" + fillColor.substring(3, fillColor.length());
            }
            areaPolygon = aMap.addPolygon(new PolygonOptions()
                    .addAll(mapPoints)
                    .fillColor(Color.parseColor(fillColor))
                    .strokeColor(Color.parseColor(strokeColor))
                    .strokeWidth(strokeWidth)
                    .zIndex(30f));
            int markerCount = markers2.size();
            for (int i = 0; i < markerCount; i++) {
                markers2.get(i).setVisible(false);
            }

            LatLng boundsCenter = MeasureUtils.boundsCenter(mapPoints);

            float currentZoom = aMap.getCameraPosition().zoom;
            // One zoom level out, so the whole outline fits inside the later 800 by 800 center
            // crop.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(boundsCenter, currentZoom - 1));

            aMap.setMyLocationEnabled(false);
            if (drawLine != null) {
                drawLine.setVisible(false);
            }

            if (farmGroupId.trim().equals("")) {
                farmGroupId = "0";
            }
            mapPanel.setVisibility(View.VISIBLE);

            // The capture runs on its own thread after a 2-second sleep, so it happens after the
            // camera move has been applied. The SDK then calls screenShotListener with the bitmap.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(2000);
                        getAMap(QuickRecognitionNewActivity.this).getMapScreenShot(QuickRecognitionNewActivity.this.screenShotListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            Toast.makeText(context, "画好地块才能上传", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the edge-finding location service started by startLocationService.
     */
    public final void stopLocationService() {
        intent = new Intent(context, LocationRealService.class);
        context.stopService(intent);
    }

    /**
     * Restarts speechHelper with the given message when adLoaded is true. Every caller passes a
     * sentence of guidance as the argument.
     */
    public final void showAdBanner(String adId) {
        if (adLoaded) {
            speechHelper.stop();
            speechHelper.init(context, adId);
        }
    }

    /**
     * Branches on resultCode, not requestCode. 39 re-enables the color button, 36 takes the plot
     * details entered on another screen and shows the outline, and 33 applies a search result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 39:
                cropText.setEnabled(true);
                break;
            case 36:
                remarks = data.getStringExtra("stringEdittextRemarks");
                farmName = data.getStringExtra("stringEitetextName");
                farmGroupId = data.getStringExtra("stringGroupID");
                ownerName = data.getStringExtra("owner_name");
                ownerMobile = data.getStringExtra("owner_mobile");
                crop = data.getStringExtra("crop");
                year = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                data.getStringArrayListExtra("image_list");
                showPolygonBounds();
                if (farmGroupId.trim().equals("")) {
                    farmGroupId = "0";
                }
                mapPanel.setVisibility(View.VISIBLE);
                break;
            case 33:
                // For type 3 the default layer is hidden and the type 3 layer is created once,
                // fetching or refreshing its token first. Other types hide that layer and show the
                // base layer only for type 1.
                if (mapType == 3) {
                    if (baseLayer != null) {
                        baseLayer.setVisible(false);
                    }
                    if (xingtuTileOverlay == null) {
                        if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                            requestGeovisToken(apiToken);
                        } else {
                            refreshGeovisToken();
                        }
                        xingtuTileOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                        xingtuTileOverlay.setVisible(true);
                    } else {
                        xingtuTileOverlay.setVisible(true);
                    }
                } else {
                    if (xingtuTileOverlay != null) {
                        xingtuTileOverlay.setVisible(false);
                    }
                    if (baseLayer == null) {
                        baseLayer = TileOverlayHelper.createTileOverlay(context, aMap,
                                Double.valueOf(data.getStringExtra("search_lat")),
                                Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    switch (mapType) {
                        case 1:
                            baseLayer.setVisible(true);
                            break;
                        case 2:
                            baseLayer.setVisible(false);
                            break;
                    }
                }

                LatLng position = new LatLng(
                        Double.valueOf(data.getStringExtra("search_lat")),
                        Double.valueOf(data.getStringExtra("search_lng")));
                LatLng targetLatLng = position;
                // The searched point is converted for type 3 before the camera moves to it at zoom
                // 17.
                if (mapType == 3) {
                    targetLatLng = convertForMapType(position);
                }

                LatLngBounds.Builder builder = LatLngBounds.builder();
                builder.include(targetLatLng);
                LatLngBounds bounds = builder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0f));

                // The stored search keys are read back by loadSearchAddress on the next visit.
                kvStore.encode("fAddress", data.getStringExtra("address"));
                kvStore.encode("search_addressName", data.getStringExtra("search_addressName"));
                kvStore.encode("search_lat", data.getStringExtra("search_lat"));
                kvStore.encode("search_lng", data.getStringExtra("search_lng"));
                break;
        }
    }

    /**
     * Adds or updates the length label of an edge; edgeType selects the edge and
     * whether the label list gets a new entry or an existing one is moved.
     */
    public void addSegmentLabel(double[] coords, double area, int edgeType, int pointIndex,
                                LatLng p1, LatLng p2) {
        float rotation;

        switch (edgeType) {
            case 1: rotation = calculateBearing(mapPoints.get(0), mapPoints.get(1), true); break;
            case 3: rotation = calculateBearing(mapPoints.get(0), mapPoints.get(1), true); break;
            case 2:
                if (pointIndex == mapPoints.size() - 1) {
                    rotation = calculateBearing(mapPoints.get(0), mapPoints.get(pointIndex), true);
                } else {
                    rotation = calculateBearing(mapPoints.get(pointIndex), mapPoints.get(pointIndex + 1), true);
                }
                break;
            case 4: rotation = calculateBearing(mapPoints.get(0), mapPoints.get(pointIndex - 1), true); break;
            case 5:
                if (pointIndex == 1) {
                    rotation = calculateBearing(mapPoints.get(lastIndex), mapPoints.get(0), true);
                } else {
                    rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(lastIndex), true);
                }
                break;
            case 6: rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(lastIndex), true); break;
            case 7: rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(lastIndex), true); break;
            case 8: rotation = calculateBearing(mapPoints.get(lastIndex), mapPoints.get(pointIndex), true); break;
            case 9: rotation = calculateBearing(mapPoints.get(mapPoints.size() - 1), mapPoints.get(0), true); break;
            case 10: rotation = calculateBearing(mapPoints.get(mapPoints.size() - 2), mapPoints.get(mapPoints.size() - 1), true); break;
            case 11: rotation = calculateBearing(mapPoints.get(mapPoints.size() - 2), mapPoints.get(mapPoints.size() - 1), true); break;
            case 12: rotation = calculateBearing(mapPoints.get(mapPoints.size() - 1), mapPoints.get(0), true); break;
            case 13: rotation = calculateBearing(mapPoints.get(pointIndex - 2), mapPoints.get(0), true); break;
            case 14:
                if (lastIndex == mapPoints.size()) {
                    rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(0), true);
                } else {
                    rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(lastIndex), true);
                }
                break;
            case 15: rotation = calculateBearing(mapPoints.get(pointIndex), mapPoints.get(pointIndex - 1), true); break;
            case 16: rotation = calculateBearing(mapPoints.get(0), mapPoints.get(pointIndex), true); break;
            default: rotation = 0; break;
        }

        // The applied rotation is the upright text angle of p1→p2 from calculateTextAngle, so the
        // label follows the edge it names.
        rotation = (float) calculateTextAngle(p1.latitude, p1.longitude, p2.latitude, p2.longitude);

        // The label is pushed off the edge by a distance that grows with the edge length:
        // round(length / 100) meters, with a result under 1 giving 1 m and otherwise that count
        // plus 2. Example: 250 m rounds to 3 and gives 5 m; 40 m gives 1 m.
        int count = (int) Math.round(area / 100);
        LatLng[] perpPoints = perpendicularEndpoints(p2, p1, count < 1 ? 1 : count + 1 + 1);
        LatLng outsidePoint = null;
        Point screenPoint = null;
        // With three or more points, the first candidate outside areaPolygon is used, so
        // areaPolygon must exist before labels are added. showDetectedBoundary sets it first.
        if (mapPoints.size() > 2) {
            // first candidate lying outside the polygon
            for (int j = 0; j < perpPoints.length; j++) {
                if (!areaPolygon.contains(perpPoints[j])) {
                    screenPoint = aMap.getProjection().toScreenLocation(perpPoints[j]);
                    outsidePoint = perpPoints[j];
                    break;
                }
            }
        } else {
            screenPoint = aMap.getProjection().toScreenLocation(perpPoints[0]);
            outsidePoint = perpPoints[0];
        }

        LatLng textPosition = aMap.getProjection().fromScreenLocation(screenPoint);

        // Types 1, 2, 5 and 9–13 append a new label; 3, 4, 7 and 8 move an existing one; 6, 14 and
        // 15 insert at an index. Types 15 and 16 place the text at the map point itself, without
        // the screen round trip.
        switch (edgeType) {
            case 1:
            case 2:
            case 5:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                labelTexts.add(aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(textPosition)
                        .zIndex(29f)
                        .fontColor(0xFFFFFFFF)));
                break;
            case 3:
                labelTexts.get(0).setPosition(textPosition);
                labelTexts.get(0).setText(areaFormat.format(area) + "米");
                labelTexts.get(0).setRotate(rotation);
                break;
            case 4:
                labelTexts.get(pointIndex - 1).setPosition(textPosition);
                labelTexts.get(pointIndex - 1).setText(areaFormat.format(area) + "米");
                labelTexts.get(pointIndex - 1).setRotate(rotation);
                break;
            case 6:
                labelTexts.add(lastIndex - pointIndex, aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(textPosition)
                        .zIndex(30f)
                        .fontColor(0xFFFFFFFF)));
                break;
            case 7:
                labelTexts.get(lastIndex - 1).setPosition(textPosition);
                labelTexts.get(lastIndex - 1).setText(areaFormat.format(area) + "米");
                labelTexts.get(lastIndex - 1).setRotate(rotation);
                break;
            case 8:
                labelTexts.get(lastIndex).setPosition(textPosition);
                labelTexts.get(lastIndex).setText(areaFormat.format(area) + "米");
                labelTexts.get(lastIndex).setRotate(rotation);
                break;
            case 14:
                labelTexts.add(lastIndex - 1, aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(textPosition)
                        .zIndex(29f)
                        .fontColor(0xFFFFFFFF)));
                break;
            case 15:
                labelTexts.add(pointIndex - 1, aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(outsidePoint)
                        .zIndex(29f)
                        .fontColor(0xFFFFFFFF)));
                break;
            case 16:
                labelTexts.add(aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(outsidePoint)
                        .zIndex(29f)
                        .fontColor(0xFFFFFFFF)));
                break;
        }
    }

    public TextView edgeStatusText;
    public Intent resultIntent;
    public Polyline guideLine;
    public String regionName;
    public TextView edgeSearchButton;
    public TextView retryButton;
    public double lastLatitude;
    public TextView backButton;
    public double lastLongitude;
    public String mode;
    public SlsLogger boundaryHelper;
    public RelativeLayout coordLayout;
    public String fromJs;
    public RelativeLayout loadingLayout;
    public DialogHelper permissionDialog;
    public TextView loadingText;
    public String xingtuAppId;
    public TextView screenshotButton;
    public String xingtuToken;
    public String xingtuStartTime;
    public String showXingtuTile;
    public TextView trimButton;
    public ConstraintLayout controlLayout2;
    public TextView entranceButtonText;
    public boolean addPlotPolygonEnabled;
    public TileOverlay xingtuTileOverlay;
    public PositionDbHelper positionDb;
    public Polyline plotLine;
    public ManualAreaDbHelper manualAreaDb;
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<Float> distances = new ArrayList<>();
    public int dragOffsetX = 0;
    public String apiToken = "";
    public boolean voiceEnabled;
    public String farmModeCode;
    public boolean isDraft;
    public boolean fullScreen;
    public String currentPlotId;
    public int originalKeyboardHeight;
    public int pointIndex; // 当前点索引
    public List<Marker> trimMarkers;


    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters here. MMKV and loadSettings come before initMapView, which reads
        // isMapReady and starts location, and layer selection waits 500 ms for a location.
        super.onCreate(savedInstanceState);

        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quick_recognition_new);

        // All persisted state on this screen lives in the "measurement" MMKV instance.
        kvStore = MMKV.mmkvWithID("measurement");
        String modes = kvStore.decodeString("config_farm_mode");
        if (!TextUtils.isEmpty(modes)) {
            // config_farm_mode lists entries separated by '|', each starting with a code before a
            // comma. The first entry containing 一键识地 supplies farmModeCode, which uploadFarmImage
            // sends as mode. Example: "7,一键识地|8,other" gives "7".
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
        // The cached flag sets the layout's first state; checkPermissionDeniedDate then decides
        // whether to ask again.
        boolean isHavePermission = kvStore.decodeBool("isHavePermissions", false);
        if (isHavePermission) {
            noPermissionLayout.setVisibility(View.GONE);
        } else {
            noPermissionLayout.setVisibility(View.VISIBLE);
        }
        // Tapping the no-permission layout goes through resetMeasure to checkPermissionStatus.
        noPermissionLayout.setOnClickListener(listener -> callResetMeasure(this));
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
        if (mode == null) {
            mode = "1";
        }

        // "0.00" always shows two decimals, so 3.5 prints "3.50"; "0" rounds square meters to
        // whole numbers.
        areaFormat = new DecimalFormat("0.00");// 小数不足2位时以0补足
        areaFormat2 = new DecimalFormat("0");

        apiToken = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        xingtuToken = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");
        voiceEnabled = kvStore.decodeBool("bool_voice", true);
        // Defaults to "2" when no config is stored. getPlotName returns this value.
        showXingtuTile = kvStore.decodeString("config_is_show_tile_xingtu", "2");


        loadSettings();


        //音频
        ImageView voice = findViewById(R.id.voice);
        if (voiceEnabled) {
            voice.setImageResource(R.drawable.ic_voice_on);
        } else {
            voice.setImageResource(R.drawable.ic_voice_off);
        }
        // The voice toggle stops speech right away when switched off and persists the choice under
        // bool_voice.
        voice.setOnClickListener(listernr -> {
            if (isVoiceEnabled(this)) {
                setVoiceEnabled(this, false);
                getSpeechHelper(this).stop();
                voice.setImageResource(R.drawable.ic_voice_off);
            } else {
                setVoiceEnabled(this, true);
                voice.setImageResource(R.drawable.ic_voice_on);
            }
            getKvStore(this).encode("bool_voice", isVoiceEnabled(this));
        });


        controlLayout = findViewById(R.id.control_layout);
        controlLayout2 = findViewById(R.id.controlLayout2);
        overlayView = findViewById(R.id.overlayView);
        distanceText = findViewById(R.id.distance_text);

        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(listenr -> {
            Intent blockIntent = new Intent(getContext(this), BlockSearchActivity.class);
            blockIntent.putExtra("Boolean", true);
            startActivityForResult(blockIntent, 0);
        });

        RelativeLayout boundaryBtn = findViewById(R.id.boundaryBtn);

        boundaryBtn.setOnClickListener(listener -> {
            getSpeechHelper(this).stop();
            Intent intent1 = new Intent(getContext(this), WebViewActivity.class);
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

        // Opening readable databases makes the helpers create their files and tables now.
        positionDb = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDb.getReadableDatabase();
        manualAreaDb = new ManualAreaDbHelper(context, "DataManualArea.db3", null, 1);
        manualAreaDb.getReadableDatabase();
        bottomBar = findViewById(R.id.bottom_bar);
        ((LinearLayout) findViewById(R.id.panels)).setVisibility(View.VISIBLE); // 显示底部面板
        backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(listener -> {
            navigateBack();
        });
        backButton.setVisibility(View.GONE);

        initMapView(savedInstanceState);
        ConstraintLayout panels = findViewById(R.id.headerPanel);
        // 有未保存的点位时先询问是否放弃，否则直接返回
        panels.setOnClickListener(listener -> {
            if (getDrawnPoints(this).size() > 0 || getPointMarkers(this).size() > 0 || getDrawnMarkers(this).size() > 0) {
                showAbandonDialog();
            } else {
                navigateBack();
            }
        });
        // The reload button clears the outline and all edit lists through clearPoints, so
        // detection can run again.
        findViewById(R.id.reloadBtn).setOnClickListener(v -> clearPoints(this));
        mapPanel = findViewById(R.id.mapPanel);

        cropText = findViewById(R.id.field_name);
        // While the map panel shows, a tap on the color button only hides it; otherwise the color
        // and alpha selector opens.
        cropText.setOnClickListener(listener2 -> {
            if (getDialogLayout(this).getVisibility() == View.VISIBLE) {
                hideDialog(this);
                return;
            }
            showSelectorDialog();
        });

        //清除识别结果
        TextView measureBtn = findViewById(R.id.measureBtn);
        // Removes the outline polygon and every marker and label list, then reloads the map tiles.
        measureBtn.setOnClickListener(listener -> {
            if (getSelectedPolygon(this) != null) {
                getSelectedPolygon(this).remove();
                setSelectedPolygon(this, null);
            }
            // 清除边界文字标签
            List labels = getLabels(this);
            if (labels != null) {
                for (int i = 0; i < getLabels(this).size(); i++) {
                    getLabels(this).get(i).remove();
                }
                getLabels(this).clear();
            }
            if (getTextLabels(this) != null) {
                for (int i = 0; i < getTextLabels(this).size(); i++) {
                    getTextLabels(this).get(i).remove();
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
                    getCenterMarkers(this).get(i).remove();
                }
                getCenterMarkers(this).clear();
            }
            // 清除当前边界点标记
            if (getPointMarkers(this) != null) {
                for (int i = 0; i < getPointMarkers(this).size(); i++) {
                    getPointMarkers(this).get(i).remove();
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

        loadingLayout = findViewById(R.id.constraint_shibie);
        loadingText = findViewById(R.id.loading_text_2);

        //截图按钮
        screenshotButton = findViewById(R.id.screenshotButton);
        screenshotButton.setOnClickListener(listener -> {
            // Controls hide and gestures stop during detection. showDetectedBoundary maps the
            // answer's pixels through the projection as it stands when it runs, so a moved map
            // would misplace the outline.
            getBottomBar(this).setVisibility(View.GONE);
            // 禁用地图手势，防止截图时误操作
            getAMap(this).getUiSettings().setScrollGesturesEnabled(false);
            getAMap(this).getUiSettings().setZoomGesturesEnabled(false);

            // The countdown is removed before it is posted again, so two copies never tick
            // together.
            getHandler(this).removeCallbacks(getHideRunnable(this));
            setCountdown(this, 15);
            getProgressLayout(this).setVisibility(View.VISIBLE);
            getHandler(this).post(getHideRunnable(this));

            // 获取当前地图中心点
            LatLng center = getAMap(this).getCameraPosition().target;

            // 调用截图方法
            getAMap(this).getMapScreenShot(new AMap.OnMapScreenShotListener() {
                // 隐藏进度视图并恢复地图手势
                private void restoreMapGestures() {
                    getHandler(QuickRecognitionNewActivity.this).removeCallbacks(getHideRunnable(QuickRecognitionNewActivity.this));
                    getProgressLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);
                    getAMap(QuickRecognitionNewActivity.this).getUiSettings().setScrollGesturesEnabled(true);
                    getAMap(QuickRecognitionNewActivity.this).getUiSettings().setZoomGesturesEnabled(true);
                    getBottomBar(QuickRecognitionNewActivity.this).setVisibility(View.VISIBLE);
                }

                private void uploadAndRestore() {
                    QuickRecognitionNewActivity host = QuickRecognitionNewActivity.this;
                    uploadScreenshot(host, getScreenshotPath(host));
                    runOnUiThread(() -> restoreMapGestures());
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    try {
                        // A failed capture stops the countdown and restores the controls without
                        // uploading.
                        if (bitmap == null) {
                            if (getHandler(QuickRecognitionNewActivity.this) != null) {
                                getHandler(QuickRecognitionNewActivity.this).removeCallbacks(getHideRunnable(QuickRecognitionNewActivity.this));
                            }
                            setCountdown(QuickRecognitionNewActivity.this, 15);
                            getProgressLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);
                            restoreMapGestures();
                            return;
                        }
                        QuickRecognitionNewActivity host = QuickRecognitionNewActivity.this;
                        File screenshotFile = host.saveBitmapToFile(getContext(host), bitmap);
                        setScreenshotPath(QuickRecognitionNewActivity.this, screenshotFile.getPath());

                        // The upload blocks inside uploadScreenshot, so it runs off the main
                        // thread. uploadAndRestore posts restoreMapGestures after the boundary
                        // drawing that uploadScreenshot posts, so gestures return only once the
                        // outline is placed.
                        Executors.newSingleThreadExecutor().execute(() -> uploadAndRestore());
                    } catch (Exception e) {
                        restoreMapGestures();
                        Toast.makeText(getContext(QuickRecognitionNewActivity.this), "截图保存失败，请重试", Toast.LENGTH_SHORT).show();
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
        // 100 dp converted to pixels for the current display density.
        float buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, density_dpi, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = penButton2.getLayoutParams();
        params.width = (int) buttonSize;
        params.height = (int) buttonSize;
        penButton2.setLayoutParams(params);

        // -1 means no map type is stored yet.
        mapType = kvStore.decodeInt("map_show_type", -1);

        ConstraintLayout layer = findViewById(R.id.layer);
        ImageView layerImage = findViewById(R.id.layer_img);
        Handler handler = new Handler();
        // After 500 ms: fill in a location, choose a map type (limit region gives 3, else the
        // stored type, else fetchDefaultMapType) and set the layer caption. The second 500 ms post
        // below is queued after this one and uses the type chosen here.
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

                if (getMapType(host) == -1) {
                    boolean inLimitRegion = TileOverlayHelper.isInLimitRegion(host, getAMap(host), getCurrentLocation(host));
                    if (inLimitRegion) {
                        getKvStore(host).encode("map_show_type", 3);
                        setMapType(host, 3);
                    }
                }
                setMapType(host, getKvStore(host).decodeInt("map_show_type", -1));
                if (getMapType(host) == -1) {
                    HomeMenuActivity.fetchDefaultMapType();
                    setMapType(host, getKvStore(host).decodeInt("map_show_type", -1));
                }
                if (getMapType(host) == 1) {
                    layerImage.setImageResource(R.drawable.ic_map_layer);
                    layerText.setText(getDefaultMapLabel(host));
                } else if (getMapType(host) == 2) {
                    layerImage.setImageResource(R.drawable.ic_map_layer);
                    layerText.setText(getSatelliteMapLabel(host));
                } else if (getMapType(host) == 3) {
                    layerImage.setImageResource(R.drawable.ic_map_layer_star);
                    layerText.setText(getXingtuMapLabel(host));
                    // With no stored credentials a token is requested; otherwise the stored one is
                    // refreshed if checkOverTime finds it expired.
                    if (TextUtils.isEmpty(getXingtuAppId(host)) && TextUtils.isEmpty(getXingtuToken(host)) && TextUtils.isEmpty(getXingtuStartTime(host))) {
                        // 没有配置时先去请求
                        loadXingtuConfig(host, getConfigKey(host));
                        loadXingtuArea(host, getAreaKey(host));
                    } else {
                        callRefreshStoredToken(host);
                    }

                    if (getSatelliteLayer(host) == null) {
                        setSatelliteLayer(host, TileOverlayHelper.createXingtuTileOverlay(getContext(host), getAMap(host)));
                        getSatelliteLayer(host).setVisible(true);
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

        // The bottom bar toggles the yield list. The adapter is created on first use and always
        // gets the current mu text from areaText2.
        bottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                QuickRecognitionNewActivity host = QuickRecognitionNewActivity.this;
                if (getListLayout(host).getVisibility() == View.GONE) {
                    logEvent("YIELD_EVENT", "CLICK");
                    getListLayout(host).setVisibility(View.VISIBLE);
                    img_jiantou.setImageResource(R.drawable.ic_list_arrow_up);

                    if (getYieldList(host) != null && getYieldList(host).size() > 0) {

                        if (getYieldAdapter(host) == null) {
                            setYieldAdapter(host, new YieldAdapter(getContext(host), getYieldList(host)));
                        } else getYieldAdapter(host).notifyDataSetChanged();
                        getYieldAdapter(host).setMuArea(getAreaText(host).getText().toString().trim());

                        recyclerView.setAdapter(getYieldAdapter(host));
                    }

                } else {

                    getListLayout(host).setVisibility(View.GONE);
                    img_jiantou.setImageResource(R.drawable.ic_list_arrow_down);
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
        // Locks the area and runs refreshUi, unless the location still matches the last recognized
        // center in the first 5 characters of latitude and 6 of longitude, e.g. "39.91" and
        // "116.39". In that case only overlay visibility is applied again.
        edgeSearchButton.setOnClickListener(listener -> {
            setAreaLocked(this, true);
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
        // Cancelling unlocks the area and applies the unlocked visibility to the farm overlays.
        retryButton.setOnClickListener(listener -> {
            if (getPolygons(this) != null && getPolygons(this).size() > 0) {
                setAreaLocked(this, false);
                setOverlaysVisible(getOverlayState(this));
            }
        });

        // The gaojia2 listener set just below replaces the earlier one, since a view holds one
        // click listener. The panel then toggles edge finding by its status text.
        edgeStatusText = findViewById(R.id.edge_status_text);
        //开始/结束找地边
        gaojia2.setOnClickListener(listener -> {
            if (getEdgeStatusText(this).getText().toString().trim().equals("开始找地边")) {
                getEdgeStatusText(this).setText("结束找地边");
                Toast.makeText(getContext(this), "正在搜索卫星请等待", Toast.LENGTH_LONG).show();
                // The real-GPS table is emptied before each start, so the service records a fresh
                // track.
                SQLiteDatabase db2 = new RealGpsAreaDbHelper(getContext(this), "DataRealGpsArea.db3", null, 1).getReadableDatabase();
                try {
                    db2.execSQL("DELETE FROM real_gps_area");
                } catch (Exception ignored) {
                }
                db2.close();
                callStartLocationService(this);
            } else if (getEdgeStatusText(this).getText().toString().trim().equals("结束找地边")) {
                getEdgeStatusText(this).setText("开始找地边");
                gaojia2.setVisibility(View.GONE);
                gaojia1.setVisibility(View.VISIBLE);
                callStopLocationService(this);
            }
        });

        Log.e("add,create", "get");
        Handler handler1 = new Handler();
        // Runs after the first 500 ms post: it makes sure a location exists, shows overlayView and
        // redraws the layers for the chosen map type.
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

                // refreshMapOverlays clears the map, redraws the crosshair and sets the layers.
                // The lines after it apply the same layer choice again.
                callRefreshMapOverlays(host);

                if (getMapType(host) == 3) {
                    if (getBaseLayer(host) != null) {
                        getBaseLayer(host).setVisible(false);
                    }
                    if (getSatelliteLayer(host) == null) {
                        if (TextUtils.isEmpty(getKvStore(host).decodeString("xingtu_app_id", ""))) {
                            loadXingtuConfig(host, getConfigKey(host));
                        } else {
                            callRefreshStoredToken(host);
                        }

                        setSatelliteLayer(host, TileOverlayHelper.createXingtuTileOverlay(getContext(host), getAMap(host)));
                        getSatelliteLayer(host).setVisible(true);
                    } else {
                        getSatelliteLayer(host).setVisible(true);
                    }
                } else {
                    if (getSatelliteLayer(host) != null) {
                        getSatelliteLayer(host).setVisible(false);
                    }
                    // 缓存切片图
                    if (getBaseLayer(host) == null) {
                        // The base tile layer is created once, around the current location.
                        setBaseLayer(host, TileOverlayHelper.createTileOverlay(getContext(host), getAMap(host), getCurrentLocation(host).latitude, getCurrentLocation(host).longitude));
                    }
                    if (getMapType(host) == 1) {
                        getBaseLayer(host).setVisible(true);
                    } else if (getMapType(host) == 2) {
                        getBaseLayer(host).setVisible(false);
                    }
                }
            }
        }, 500);

        coordLayout = findViewById(R.id.coord_layout);
        coordText = findViewById(R.id.tv_coord);
        seekBar = findViewById(R.id.scrollbar_handle);

        // 设置滑动监听器 调节边线透明度
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        TextView full = findViewById(R.id.full);
        RelativeLayout top = findViewById(R.id.title);
        ConstraintLayout progressLayout = findViewById(R.id.cl_bottom);
        // Full screen hides the title, the bottom controls and the locate button and makes the
        // status bar transparent; a second tap restores them.
        full.setOnClickListener(l -> {
            if (isFullScreen(this)) {
                top.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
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

        // The top ad shows only when ad data is cached and the user has not closed it. Closing
        // stores plot_top_ad false for later visits.
        String plotData = kvStore.decodeString("plot_ad_data", "");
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
                // The top ad passes "16" and "finish" as the value and class extras of the ad
                // screens.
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

        // The instruction text goes to speechHelper through showAdBanner.
        showAdBanner("请注意：此功能适用于边界清晰的地块。\n" +
                " 请将目标地块移动至地图中央的准星位置，\n" +
                " 确保地块完整覆盖准星区域。\n" +
                " 点击“识别”，系统将自动启动识别，预计用时约10秒。\n" +
                " 完成后，将显示识别结果。");

        //选择地块按钮
        TextView selectPlotBtn = findViewById(R.id.selectPlotBtn);
        // Choosing the plot finalizes the outline and starts the capture and upload chain in
        // finishDrawing.
        selectPlotBtn.setOnClickListener(v -> {
            finishDrawing();
        });

        //新建农场按钮
        TextView allFarmButton = findViewById(R.id.allFarmButton);
        allFarmButton.setOnClickListener(listener -> {
            getSpeechHelper(this).stop();
            logEvent("FARM_LIST_EVENT", "add_plot");

            Intent addIntent = new Intent(getContext(this), MyFarmActivity.class);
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

        // pointIndex 0 or 1 marks trim mode off or on. Turning it on needs an outline polygon and
        // midpoint markers; turning it off removes the trim line and its copied points.
        trimButton.setOnClickListener(listener -> {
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

                if (getBoundaryLine(this) != null) {
                    getBoundaryLine(this).remove();
                    setBoundaryLine(this, null); // 清除引用
                    getBoundaryCopy(this).clear();
                }
            }
        });
    }

    public String lengthTextStr;
    public boolean isAreaLocked;
    public FarmMapController mapTool; // 地图工具类
    @Override
    public void onDestroy() {
        // Stops everything that could outlive the screen: the map, the token timer, the countdown
        // and the location client. Saved timer minutes are cleared, so they carry only across a
        // pause and restart of this instance.
        super.onDestroy();
        mapView.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //移除handler的延时回调
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (locationClient != null) {
            // 销毁客户端
            locationClient.onDestroy();
            locationClient = null;
        }
        // 退出页面时清除计时数据
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {

        if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 屏蔽音量减键 - 不执行任何操作
            return false;
        }

        if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP) {
            // 屏蔽音量加键 - 不执行任何操作
            return false;
        }


        // 屏蔽音量静音键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }

        // 正常处理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back asks before discarding when points, midpoint markers or trim points exist.
            // Returning true consumes the key either way.
            if (points.size() > 0 || markers2.size() > 0 || boundaryCopy.size() > 0) {
                showAbandonDialog();
            } else {
                navigateBack();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onPause() {
        // Saves the remaining token minutes and the pause time. Example: a start 10 minutes ago
        // stores 25 and the current time. onRestart shortens the 25 by the time away, and
        // checkOverTime arms the timer from it.
        super.onPause();
        mapView.onPause();
        try {
            String st = kvStore.decodeString("xingtu_start_time", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(st);
            long use_time = System.currentTimeMillis() - date.getTime();
            use_time = use_time / 1000 / 60;
            if (use_time < maxMinutes){
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                kvStore.encode("over_time_long",maxMinutes - use_time);
            }else {
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long",0);
            }
        }catch (Exception e){}
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        // 123 is the request code used by requestLocationPermission.
        if(requestCode == 123){
            bottomPanel.setVisibility(View.GONE);
            // Only the first result decides, which is ACCESS_FINE_LOCATION in the request order.
            if (paramArrayOfInt.length > 0 && paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED) {
                if(permissionDialog != null){
                    permissionDialog.dismiss();
                }
                noPermissionLayout.setVisibility(View.GONE);
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);
                isAreaLocked = true;
                startLocation(true);
            }else{
                kvStore.encode("isHavePermissions", false);
                noPermissionLayout.setVisibility(View.VISIBLE);

                if(permissionDialog != null){
                    permissionDialog.dismiss();
                }
                // 获取当前日期（去除时间部分）
                Calendar currentDate = Calendar.getInstance();
                currentDate.set(Calendar.HOUR_OF_DAY, 0);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                currentDate.set(Calendar.MILLISECOND, 0);

                // 计算3天后的日期
                Calendar futureDate = (Calendar) currentDate.clone();
                // The retry day is three days after today, at midnight.
                futureDate.add(Calendar.DAY_OF_YEAR, 3);
                futureDate.set(Calendar.HOUR_OF_DAY, 0);
                futureDate.set(Calendar.MINUTE, 0);
                futureDate.set(Calendar.SECOND, 0);
                futureDate.set(Calendar.MILLISECOND, 0);

                // 格式化日期为字符串
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String futureDateStr = sdf.format(futureDate.getTime());

                String futureDateStrOld = kvStore.decodeString("deniedDate");
                // An existing date is kept, so repeated denials do not push the retry day further
                // out.
                if(TextUtils.isEmpty(futureDateStrOld)){
                    kvStore.encode("deniedDate", futureDateStr);
                }

                // The first permanent denial only records hasAlways 1; a later one shows the guide
                // dialog. A grant resets hasAlways to -1.
                if(PermissionHelper.hasAlwaysDeniedPermission(context, permissions)){
                    if(kvStore.decodeInt("hasAlways",-1) == -1){
                        kvStore.encode("hasAlways", 1);
                    }else{
                        showPermissionDeniedDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 重新进入时计算剩余时间
        long current_time = kvStore.decodeLong("over_time_long_current", 0);
        long overtime = kvStore.decodeLong("over_time_long", 0);
        // Example: 25 minutes saved at pause and 7 minutes away leave 18. 30 minutes away clears
        // both keys, so the next check uses the token's real start time.
        if (overtime != 0 && current_time != 0){
            long timeCurrent = System.currentTimeMillis();
            long use_time = timeCurrent - current_time;
            use_time = use_time / 1000 / 60;
            if (use_time < overtime){
                kvStore.encode("over_time_long", overtime - use_time);
                kvStore.encode("over_time_long_current", 0);
            }else {
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }

        // 重新获取token
        if (mapType == 3) {
            // After a pause the type 3 token is refreshed if it expired meanwhile.
            refreshGeovisToken();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // 检查权限并更新状态
        if(hasLocationPermissions()){
            kvStore.encode("isHavePermissions", true);
            noPermissionLayout.setVisibility(View.GONE);
        }else{
            kvStore.encode("isHavePermissions", false);
            noPermissionLayout.setVisibility(View.VISIBLE);
        }

        // When both the no-permission layout and the bottom panel are visible, successive resumes
        // alternate: blinkState 1 keeps the panel and moves to 2, and 2 hides it and returns to 1.
        if(noPermissionLayout != null && noPermissionLayout.getVisibility() == View.VISIBLE
                && bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE ){
            if(blinkState == 1){
                bottomPanel.setVisibility(View.VISIBLE);
                blinkState += 1;
            }else{
                bottomPanel.setVisibility(View.GONE);
                blinkState = 1;
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Shows the request panel text and asks for four permissions with code 123, which
     * onRequestPermissionsResult handles.
     */
    public final void requestLocationPermission() {
        bottomPanel = findViewById(R.id.bottom_panel);
        TextView requestText = findViewById(R.id.tv_area2);
        bottomPanel.setVisibility(View.VISIBLE);
        requestText.setText(getString(R.string.str_request));
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CHANGE_WIFI_STATE}, 123);
    }
    /**
     * Recomputes every touch box from the current marker positions after the camera settles.
     * Vertex boxes come from markers at their own index; midpoint boxes come from midMarkers and
     * are appended.
     */
    public final void rebuildMarkerPoints() {
        int markerCount = markers.size();
        altLineStartPoints.clear();
        altLineEndPoints.clear();
        cornerPoints.clear();
        shapePoints.clear();
        for (int i = 0; i < markerCount; i++) {
            LatLng position = markers.get(i).getPosition();
            addPointBounds(position, 2, i, 1);
        }
        int midCount = midMarkers.size();
        for (int i = 0; i < midCount; i++) {
            LatLng midPosition = midMarkers.get(i).getPosition();
            addPointBounds(midPosition, 1, -1, 1);
        }
    }

    /**
     * Offers a guide for enabling denied permissions. Opening it starts
     * LocationPermissionGuideActivity with jump_where 5 and finishes this screen.
     */
    public final void showPermissionDeniedDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View customView = dialogHelper.createDialog(R.layout.dialog_location_permission_denied,
                R.style.CenterDialog,
                Gravity.CENTER,R.string.dialog_no_text,false);
        // 获取控件（和普通Dialog一样查找）
        TextView contentText = customView.findViewById(R.id.content_text);
        contentText.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView understandText = customView.findViewById(R.id.understand_text);
        customView.findViewById(R.id.btns_div);
        TextView openTutorialText = customView.findViewById(R.id.open_tutorial_text);

        understandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
            }
        });
        openTutorialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
                Intent intent = new Intent(QuickRecognitionNewActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 5);
                startActivity(intent);
                finish();
            }
        });
    }
    // 计算两个点的中点返回二元组
    public final double[] computeMidpoint(LatLng point1, LatLng point2) {
        // Returns {lat, lng} as the smaller coordinate plus half the difference, which equals the
        // plain average: latitudes 10 and 30 give 20.
        double incrementY = Math.abs(point1.latitude - point2.latitude)/2;
        double incrementX = Math.abs(point1.longitude - point2.longitude)/2;
        double[] minPoint = new double[]{0,0};
        if(point1.latitude > point2.latitude){
            minPoint[0] = point2.latitude + incrementY;
        }else{
            minPoint[0] = point1.latitude + incrementY;
        }
        if(point1.longitude > point2.longitude){
            minPoint[1] = point2.longitude + incrementX;
        }else{
            minPoint[1] = point1.longitude + incrementX;
        }
        return minPoint;
    }

    /**
     * Called by the no-permission layout's click, so a tap rechecks and, if needed, requests the
     * permissions.
     */
    public final void resetMeasure() {
        checkPermissionStatus();
    }
    /**
     * 清空地图后重新显示中心点，并按地图类型切换图层
     */
    public final void refreshMapOverlays() {
        try {
            // Clearing the map also removes the crosshair, so centerMarkerShown is reset and the
            // marker redrawn at currentLocation.
            aMap.clear(); // 清理地图上所有现有元素
            centerMarkerShown = false;
            showCenterMarker(currentLocation);
            if (mapType == 3) {
                if (baseLayer != null) {
                    baseLayer.setVisible(false);
                }
                if (xingtuTileOverlay == null) {
                    // The tile token is obtained before the road layer is created. An empty stored
                    // id fetches a fresh one with apiToken.
                    String tk = kvStore.decodeString("xingtu_app_id", "");
                    if (TextUtils.isEmpty(tk)) {
                       requestGeovisToken(apiToken);
                    } else {
                        refreshGeovisToken();
                    }
                    xingtuTileOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                    xingtuTileOverlay.setVisible(true);
                } else {
                    xingtuTileOverlay.setVisible(true);
                }
            } else {
                if (xingtuTileOverlay != null) {
                    xingtuTileOverlay.setVisible(false);
                }
                if (baseLayer == null) {
                    baseLayer = TileOverlayHelper.createTileOverlay(context, aMap, currentLocation.latitude, currentLocation.longitude);
                }
                if (mapType == 1) {
                    baseLayer.setVisible(true);
                } else if (mapType == 2) {
                    baseLayer.setVisible(false);
                }
            }

        } catch (Exception e) {}
    }
    /**
     * Builds the multipart plot upload from the cropped screenshot. The metadata fields are reset
     * to blanks; points go as JSON, converted to GCJ-02 on type 3; perimeter takes the total
     * length from longitude, farm_trans the alpha and rukou the entrance position. A farm code
     * sends through uploadPlot, otherwise saveFarm with an extra empty confirm_area part.
     */
    public void uploadFarmImage(Bitmap bitmap) {
        remarks = "";
        farmName = "";
        farmGroupId = "0";
        ownerName = "";
        ownerMobile = "";
        crop = "";
        year = "";
        farmColor = fillColor;

        MeasureUtils utils = new MeasureUtils();
        // The cropped bitmap is saved through MeasureUtils, and the returned file becomes the
        // image part.
        File imgFile = utils.saveBitmap(context, bitmap);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", imgFile.getName(), requestFile);
        MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", apiToken);
        MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", farmModeCode);
        MultipartBody.Part area_num = MultipartBody.Part.createFormData("area_num", area+"");
        Gson gson = new Gson();
        String json = "";
        // Map type 3 points are converted, so the server receives the same coordinate frame as for
        // the other types.
        if (mapType == 3) {
            List<LatLng> tempList = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                LatLng type3 = convertLatLng(points.get(i));
                tempList.add(type3);
            }
            json = gson.toJson(tempList);
        }else{
            json = gson.toJson(points);
        }

        MultipartBody.Part points_num = MultipartBody.Part.createFormData("points", json);
        MultipartBody.Part perimeter = MultipartBody.Part.createFormData("perimeter", longitude+"");
        MultipartBody.Part addressStr = MultipartBody.Part.createFormData("address", address2);
        MultipartBody.Part nameStr = MultipartBody.Part.createFormData("name", farmName);
        MultipartBody.Part farm_group_id = MultipartBody.Part.createFormData("farm_group_id", farmGroupId);
        MultipartBody.Part remarkStr = MultipartBody.Part.createFormData("remarks", remarks);

        MultipartBody.Part ownerNameStr = MultipartBody.Part.createFormData("owner_name", ownerName);
        MultipartBody.Part ownerMobileStr = MultipartBody.Part.createFormData("owner_mobile", ownerMobile);

        MultipartBody.Part cropStr = MultipartBody.Part.createFormData("crop", crop);
        MultipartBody.Part yearStr = MultipartBody.Part.createFormData("year", year);
        MultipartBody.Part farmColorStr = MultipartBody.Part.createFormData("farm_color", farmColor);
        MultipartBody.Part photoStr = MultipartBody.Part.createFormData("photo", keyword);
        MultipartBody.Part farmTrans = MultipartBody.Part.createFormData("farm_trans", defaultOpacity);
        MultipartBody.Part confirmArea = MultipartBody.Part.createFormData("confirm_area", "");
        String rukouJson = "";
        // With no entrance marker, rukou is sent as an empty string.
        if (entranceMarker != null) {
            LatLng latLng = entranceMarker.getPosition();
            if (mapType == 3) {
                rukouJson = gson.toJson(convertLatLng(latLng));
            }else{
                rukouJson = gson.toJson(latLng);
            }

        }
        MultipartBody.Part ruKou = MultipartBody.Part.createFormData("rukou", rukouJson);

        FarmApi apiService = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        // farmCode decides the endpoint; uploadPlot receives the same parts in the same order,
        // minus confirm_area.
        if (!TextUtils.isEmpty(farmCode)){
            uploadPlot(imgFile,image, api_token, mode, area_num, points_num, perimeter, addressStr, nameStr, farm_group_id, remarkStr
                    , ownerNameStr,ownerMobileStr, cropStr, yearStr, farmColorStr, photoStr, farmTrans, ruKou,apiService);
        }else{
            saveFarm(imgFile,image, api_token, mode, area_num, points_num, perimeter, addressStr, nameStr, farm_group_id, remarkStr
                    , ownerNameStr,ownerMobileStr, cropStr, yearStr, farmColorStr, photoStr, farmTrans, ruKou,confirmArea,apiService);

        }

    }
    /**
     * 点击 - 减号
     */
    public void subtractionSeek(View view) {
        // Mirror of additionSeek: lowers the bar by one and shows controlLayout2 instead.
        seekBar.setProgress(seekBar.getProgress() - 1);
        controlLayout2.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TextUtils.isEmpty(getSelectedAddress(QuickRecognitionNewActivity.this));
                    if (getSearchLayout(QuickRecognitionNewActivity.this).getVisibility() == View.VISIBLE) {
                        getSearchLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {}
            }
        }, 100);
    }

    /**
     * 检测GPS定位是否开启
     *
     */
    public final void checkGpsEnabled() {
        // Without GPS the location settings screen opens with request code 200.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {//没开启gps
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 200);
        }
    }
    /**
     * 更新距离显示
     */
    public final void updateDistance(List<Float> mylist) {
        // Example: lengths [100.5, 200.25] give 300.75, shown as "300.75". The float sum goes into
        // longitude and MMKV's manual_workDistance.
        float totalDistance = 0.0f;
        for (int i = 0; i < mylist.size(); i++) {
            totalDistance = totalDistance + mylist.get(i);
        }
        longitude = Double.valueOf(totalDistance);
        lengthTextStr = areaFormat.format(longitude);
        // While autoLocate is true (nothing drawn, or just cleared) the area fields are reset to
        // zero along with the length.
        if(autoLocate){
            hectareText.setText("0公顷");
            areaValueText.setText("长度 " + lengthTextStr + "米");
            squareMeterText.setText("0平方米");
            bigMuView.setText("0大亩");
        }
        kvStore.encode("manual_workDistance", totalDistance);
    }

    /**
     * 隐藏绘制用的点、标签和线，以多边形显示地块并将镜头移到地块范围
     */
    public void showPolygonBounds() {
        // Bounds come from the vertex markers, which are hidden as they are read; the labels and
        // midpoint markers are hidden next.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int n = markers.size();
        for (int i = 0; i < n; i++) {
            boundsBuilder.include(markers.get(i).getPosition());
            markers.get(i).setVisible(false);
        }
        if(activeMarker != null){
            activeMarker.destroy();
            activeMarker = null;
        }
        int m = labelTexts.size();
        for (int i = 0; i < m; i++) {
            labelTexts.get(i).setVisible(false);
        }
        int p = midMarkers.size();
        for (int i = 0; i < p; i++) {
            midMarkers.get(i).setVisible(false);
        }
        if (mapTool != null) {
            mapTool.isShowFarms = false;
            mapTool.setOverlaysVisible(false);
        }
        LatLngBounds globalBounds = boundsBuilder.build();
        if (boundaryLine != null) {
            boundaryLine.setVisible(false);
        }
        if (polygon != null) {
            polygon.remove();
        }
        polygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(strokeColor))
                .strokeWidth(10)
                .zIndex(30));
        // The camera fits the bounds into a 700 by 700 px area with 180 px padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(globalBounds, 700, 700,
                180));
        aMap.setMyLocationEnabled(false);
    }

    // 以图片中心为准裁剪出 800x800 的图片并上传
    public final void cropBitmap(Bitmap source) {
        // Example: a 1080×1920 screenshot gives cropX 140 and cropY 560, so the bitmap is drawn at
        // (-140, -560) and its central 800×800 square fills the result. A source narrower than 800
        // gives a negative crop and white margins: 600 wide is drawn at x 100.
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        int targetSize = 800;

        // 计算需要裁剪的区域（居中裁剪）
        int cropX = srcWidth / 2 - targetSize / 2;
        int cropY = srcHeight / 2 - targetSize / 2;

        // 创建最终的裁剪图
        Bitmap finalBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);

        // 绘制裁剪区域
        canvas.drawBitmap(source,
                -cropX,   // 源图X偏移（负值表示需要裁剪左边）
                -cropY,   // 源图Y偏移
                paint);

        canvas.save();
        canvas.restore();

        // The square crop goes straight to the upload.
        uploadFarmImage(finalBitmap);
    }

    /**
     * Deletes the selected vertex (lastIndex) from points, markers, midMarkers, labelTexts,
     * segmentLengths and both touch-box lists. It then rebuilds the line or polygon, recomputes
     * the area and selects the previous vertex. Each branch removes the higher index first, so the
     * lower index still points at the same entry.
     */
    public final void removePoint() {
        if (lastIndex < 99999 && lastIndex >= 0) {
            // point count before the removal
            int size = points.size();
            // A single point has no edges; only its marker, box and coordinate go.
            if (points.size() == 1) {
                markers.get(0).remove();

                markers.remove(0);
                removeSegmentPoint(2, 0);
                points.remove(0);
            } else if (points.size() == 2) {
                markers.get(lastIndex).remove();
                markers.remove(lastIndex);
                removeSegmentPoint(2, lastIndex);
                points.remove(lastIndex);

                polyline.remove();

                midMarkers.get(0).remove();
                midMarkers.remove(0);
                removeSegmentPoint(1, 0);

                labelTexts.get(0).remove();

                labelTexts.remove(0);

                segmentLengths.remove(0);

                hideEntranceMarker();

            } else if (points.size() == 3) {
                // Three points become a two-point line. Both edges touching the vertex go, and the
                // remaining midpoint is tagged -1.
                markers.get(lastIndex).remove();
                markers.remove(lastIndex);
                removeSegmentPoint(2, lastIndex);
                points.remove(lastIndex);

                // For vertex 0 the touching edges are the closing edge size-1 and edge 0;
                // otherwise they are edges lastIndex and lastIndex-1.
                if (lastIndex == 0) {
                    midMarkers.get(size - 1).remove();
                    midMarkers.remove(size - 1);
                    removeSegmentPoint(1, size - 1);

                    midMarkers.get(0).remove();
                    midMarkers.remove(0);
                    removeSegmentPoint(1, 0);

                    labelTexts.get(size - 1).remove();
                    labelTexts.remove(size - 1);

                    labelTexts.get(0).remove();
                    labelTexts.remove(0);


                    segmentLengths.remove(size - 1);
                    segmentLengths.remove(0);


                } else {
                    midMarkers.get(lastIndex).remove();
                    midMarkers.remove(lastIndex);
                    removeSegmentPoint(1, lastIndex);

                    midMarkers.get(lastIndex - 1).remove();
                    midMarkers.remove(lastIndex - 1);
                    removeSegmentPoint(1, lastIndex - 1);

                    labelTexts.get(lastIndex).remove();
                    labelTexts.remove(lastIndex);

                    labelTexts.get(lastIndex - 1).remove();
                    labelTexts.remove(lastIndex - 1);


                    segmentLengths.remove(lastIndex);
                    segmentLengths.remove(lastIndex - 1);
                }

                if (polygon != null) {
                    polygon.remove();
                }

                // The remaining two points are redrawn as a polyline in the stroke color.
                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).
                        width(this.lineWidth).color(Color.parseColor(strokeColor)).zIndex(30));

                midMarkers.get(0).setObject(-1);

            } else {
                if (polygon != null) {
                    polygon.remove();
                }

                markers.get(lastIndex).remove();
                markers.remove(lastIndex);
                removeSegmentPoint(2, lastIndex);
                points.remove(lastIndex);

                // With more than three points, removing vertex 0 drops the closing edge and edge
                // 0, and one new closing edge from the new last point to the new first is
                // appended.
                if (lastIndex == 0) {
                    midMarkers.get(size - 1).remove();
                    midMarkers.remove(size - 1);
                    removeSegmentPoint(1, size - 1);

                    midMarkers.get(0).remove();
                    midMarkers.remove(0);
                    removeSegmentPoint(1, 0);

                    labelTexts.get(size - 1).remove();
                    labelTexts.remove(size - 1);

                    labelTexts.get(0).remove();
                    labelTexts.remove(0);

                    segmentLengths.remove(size - 1);
                    segmentLengths.remove(0);

                    float segmentLength = AMapUtils.calculateLineDistance(points.get(0), points.get(points.size() - 1));
                    int zoomLevel=13;
                    double[] midpoint = computeMidpoint(points.get(0),
                            points.get(points.size() - 1));

                    segmentLengths.add(segmentLength);

                    View view = LayoutInflater.from(context).inflate(R.layout.layout_distance_marker, null, false);

                    MarkerOptions markerItemOptions = new MarkerOptions().
                            anchor(0.5f, 0.5f).zIndex(30).
                            icon(BitmapDescriptorFactory.fromView(view)).
                            position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);

                    Marker marker = aMap.addMarker(markerItemOptions);

                    midMarkers.add(marker);

                    addPointBounds(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);

                    // zoomLevel goes in as updateLabel's operationType, 13 here and 14 below,
                    // picking the closing-edge and inserted-edge cases.
                    updateLabel(midpoint, segmentLength, zoomLevel,size);

                } else {
                    midMarkers.get(lastIndex).remove();
                    midMarkers.remove(lastIndex);
                    removeSegmentPoint(1, lastIndex);

                    midMarkers.get(lastIndex - 1).remove();
                    midMarkers.remove(lastIndex - 1);
                    removeSegmentPoint(1, lastIndex - 1);

                    labelTexts.get(lastIndex).remove();
                    labelTexts.remove(lastIndex);

                    labelTexts.get(lastIndex - 1).remove();
                    labelTexts.remove(lastIndex - 1);

                    segmentLengths.remove(lastIndex);
                    segmentLengths.remove(lastIndex - 1);

                    float segmentLength;
                    double[] midpoint;
                    int zoomLevel=14;

                    // If the removed vertex was last, the new edge joins the new last point to
                    // vertex 0; otherwise it joins vertex lastIndex-1 to the one that moved into
                    // lastIndex. Example: removing vertex 2 of five joins vertex 1 and the old
                    // vertex 3 as edge 1.
                    if(lastIndex==points.size()) {

                        segmentLength = AMapUtils.calculateLineDistance(points.get(0),
                                points.get(lastIndex - 1));

                        midpoint = computeMidpoint(points.get(0),
                                points.get(lastIndex - 1));

                    }else{
                         segmentLength = AMapUtils.calculateLineDistance(points.get(lastIndex),
                                 points.get(lastIndex - 1));

                         midpoint = computeMidpoint(points.get(lastIndex),
                                 points.get(lastIndex - 1));

                    }

                    // The new edge's length, marker and box are inserted at lastIndex - 1, keeping
                    // them aligned with labelTexts.
                    segmentLengths.add(lastIndex - 1, segmentLength);

                    View view = LayoutInflater.from(context).inflate(R.layout.layout_distance_marker, null, false);

                    MarkerOptions markerItemOptions = new MarkerOptions().
                            anchor(0.5f, 0.5f).zIndex(30).
                            icon(BitmapDescriptorFactory.fromView(view)).
                            position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);

                    Marker marker = aMap.addMarker(markerItemOptions);

                    midMarkers.add(lastIndex - 1, marker);

                    addPointBounds(new LatLng(midpoint[0], midpoint[1]), 1, lastIndex - 1, 1);



                    // lastPointIndex tells updateLabel which edge it is placing.
                    lastPointIndex = lastIndex;
                    updateLabel(midpoint, segmentLength, zoomLevel,-1);
                }

                polygon = aMap.addPolygon(new PolygonOptions()
                        .addAll(points)
                        .fillColor(Color.parseColor(this.fillColor))
                        .strokeColor(Color.parseColor(this.strokeColor))
                        .strokeWidth(strokeWidth).zIndex(30));

                // The area comes from the polygon's own points after the removal.
                float areaValue = AMapUtils.calculateArea(polygon.getPoints());
                autoLocate=false;


                double h = areaValue;

                //平方米
                double f = areaValue;

                //亩
                double m = (float) (0.0015 * h);

                //公顷
                h = (float) (0.0001 * h);
                // m is 0.0015 × m² in mu, h is 0.0001 × m² in hectares, and bigMuView divides by
                // 1000. Example: 3,000 m² shows 0.30公顷, 3000平方米, 3.00大亩 and 4.50 in areaText2.
                if (areaValue == 0 || areaValue < 0) {
                    hectareText.setText("0公顷");
                    areaValueText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    bigMuView.setText("0大亩");
                    areaText2.setText("0");
                } else {
                    this.area = f;
                    hectareText.setText(areaFormat.format(h) + "公顷");
                    areaValueText.setText("长度 " + this.lengthTextStr + "米");
                    squareMeterText.setText(areaFormat2.format(f) + "平方米");
                    bigMuView.setText(areaFormat.format(areaValue / 1000) + "大亩");
                    areaText2.setText(this.areaFormat.format(m));

                }


            }

            updateListVisibility();

            // Tags are renumbered because the removal shifted every later index.
            for(int i=0;i<markers.size();i++){
                markers.get(i).setObject(i);
            }

            for(int i=0;i<this.midMarkers.size();i++){
                if(i==midMarkers.size()-1) {
                    midMarkers.get(i).setObject(-99999);
                }else{
                    midMarkers.get(i).setObject(-(i+1));
                }
            }

            if (points.size() > 2) {
                this.listLayout.setVisibility(View.VISIBLE);
            } else {
                listLayout.setVisibility(View.GONE);
            }


            if (points.size() > 0) {

                // The previous vertex becomes the selection: removing vertex 0 selects the new
                // last vertex, otherwise lastIndex-1. activeMarker moves with it.
                if (lastIndex == 0) {
                    if (activeMarker != null) {
                        activeMarker.setPosition(markers.get(markers.size() - 1).getPosition());
                    }
                    lastIndex = (int) markers.get(markers.size() - 1).getObject();
                } else {
                    if (activeMarker != null) {
                        activeMarker.setPosition(markers.get(lastIndex - 1).getPosition());
                    }
                    lastIndex = (int) markers.get(lastIndex - 1).getObject();
                }

            } else {

                if(activeMarker!=null) {
                    activeMarker.destroy();
                    activeMarker = null;
                }
                // With no points left, the selection returns to the 99999 sentinel.
                lastIndex = 99999;

                backButton.setVisibility(View.GONE);

            }


        }
    }
    
    
    /**
     * Handles a tap on the save dialog's ad. Types 1, 2 and 5 open ad screens with value "13" and
     * MyFarmActivity as return class, then finish this screen and close the dialog. Type 4 reports
     * the click and starts the named class, type 6 reports a click with an empty key when value is
     * "0", and type 12 opens the mini program dialog.
     */
    public void handleAdClick(final List<ApiGetAdPay.DataBean> list, final int pos, final String id, String img, DialogHelper dialog) {

        if (list.get(pos).getType() == 1) {

            if (list.get(pos).getValue() != null && !list.get(pos).getValue().equals("")) {

                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", id);
                intent.putExtra("value", "13");
                intent.putExtra("value_image", img);
                intent.putExtra("intent_class","MyFarmActivity");
                startActivity(intent);
                finish();

                dialog.dismissDialog();

            }

        } else if (list.get(pos).getType() == 2) {

            Intent intent = new Intent(context, AdDetailActivity.class);

            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", img);
            intent.putExtra("intent_class","MyFarmActivity");

            startActivity(intent);
            finish();

            dialog.dismissDialog();

        } else if (list.get(pos).getType() == 3) {


        } else if (list.get(pos).getType() == 4) {

            try {

                AdPayReporter.reportAdPayment(this.activity,this.apiToken,"15",id);

                Intent intent = new Intent(context, Class.forName(list.get(pos).getValue()));
                intent.putExtra("from", "PLOT_SAVE_AD");

                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            dialog.dismissDialog();

        } else if (list.get(pos).getType() == 5) {

            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool",false);
            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", img);
            intent.putExtra("intent_class","MyFarmActivity");

            startActivity(intent);
            finish();

            dialog.dismissDialog();

        } else if (list.get(pos).getType() == 6) {

            String youmeiKey="";

            if(!list.get(pos).getValue().equals("0")){
                youmeiKey=list.get(pos).getValue();
            }

            YoumeiReporter youmeiReporter = new YoumeiReporter(this.context);

            youmeiReporter.reportYoumeiClick(youmeiKey,6);

        } else if(list.get(pos).getType() == 12){

            logMiniProgramEvent("XCX_QUICK_DIALOG_CLICK");

            this.showWechatMiniProgramDialog(list.get(pos).getValue());

        }
    }

    public void showHint(String str) {
    }

    public void refreshUi() {
    }
    public final void onZoomChanged(float f2) {
    }
    public final void setStatusText(String str) {
    }

    public static Marker getActiveMarker(QuickRecognitionNewActivity activity) {
        return activity.activeMarker;
    }

    /**
     * Both getAreaLabel and getAreaText return areaText2, which holds the area in mu.
     */
    public static TextView getAreaLabel(QuickRecognitionNewActivity activity) {
        return activity.areaText2;
    }

    public static TextView getAreaText(QuickRecognitionNewActivity activity) {
        return activity.areaText2;
    }

    public static List<LatLng> getBoundaryCopy(QuickRecognitionNewActivity activity) {
        return activity.boundaryCopy;
    }

    public static Polyline getBoundaryLine(QuickRecognitionNewActivity activity) {
        return activity.boundaryLine;
    }

    public static Context getContext(QuickRecognitionNewActivity activity) {
        return activity.context;
    }

    /**
     * Returns mapPoints, the outline being edited, not points.
     */
    public static List<LatLng> getDrawnPoints(QuickRecognitionNewActivity activity) {
        return activity.mapPoints;
    }

    public static TextView getEdgeStatusText(QuickRecognitionNewActivity activity) {
        return activity.edgeStatusText;
    }

    public static double getLastLatitude(QuickRecognitionNewActivity activity) {
        return activity.lastLatitude;
    }

    public static double getLastLongitude(QuickRecognitionNewActivity activity) {
        return activity.lastLongitude;
    }

    public static int getPointIndex(QuickRecognitionNewActivity activity) {
        return activity.pointIndex;
    }

    /**
     * getProgressLayout and getPanelLayout both return loadingLayout, the recognition progress
     * overlay.
     */
    public static RelativeLayout getProgressLayout(QuickRecognitionNewActivity activity) {
        return activity.loadingLayout;
    }

    public static RelativeLayout getSearchLayout(QuickRecognitionNewActivity activity) {
        return activity.searchLayout;
    }

    public static SpeechHelper getSpeechHelper(QuickRecognitionNewActivity activity) {
        return activity.speechHelper;
    }

    public static List<Text> getTextLabels(QuickRecognitionNewActivity activity) {
        return activity.textLabels;
    }

    public static String getXingtuAppId(QuickRecognitionNewActivity activity) {
        return activity.xingtuAppId;
    }

    public static String getXingtuStartTime(QuickRecognitionNewActivity activity) {
        return activity.xingtuStartTime;
    }

    public static String getXingtuToken(QuickRecognitionNewActivity activity) {
        return activity.xingtuToken;
    }

    public static boolean isFullScreen(QuickRecognitionNewActivity activity) {
        return activity.fullScreen;
    }

    public static boolean isVoiceEnabled(QuickRecognitionNewActivity activity) {
        return activity.voiceEnabled;
    }

    public static Marker setActiveMarker(QuickRecognitionNewActivity activity, Marker value) {
        activity.activeMarker = value;
        return value;
    }

    public static Polyline setBoundaryLine(QuickRecognitionNewActivity activity, Polyline value) {
        activity.boundaryLine = value;
        return value;
    }

    public static boolean setFullScreen(QuickRecognitionNewActivity activity, boolean value) {
        activity.fullScreen = value;
        return value;
    }

    public static int setPointIndex(QuickRecognitionNewActivity activity, int value) {
        activity.pointIndex = value;
        return value;
    }

    public static boolean setVoiceEnabled(QuickRecognitionNewActivity activity, boolean value) {
        activity.voiceEnabled = value;
        return value;
    }

    public static TileOverlay getSatelliteLayer(QuickRecognitionNewActivity activity) {
        return activity.xingtuTileOverlay;
    }

    public static TileOverlay setSatelliteLayer(QuickRecognitionNewActivity activity, TileOverlay overlay) {
        activity.xingtuTileOverlay = overlay;
        return overlay;
    }

    public static boolean isTracking(QuickRecognitionNewActivity activity) {
        return activity.addPlotPolygonEnabled;
    }

    public static boolean setTracking(QuickRecognitionNewActivity activity, boolean value) {
        activity.addPlotPolygonEnabled = value;
        return value;
    }

    public static Polygon getSelectedPolygon(QuickRecognitionNewActivity activity) {
        return activity.polygon;
    }

    public static Polygon setSelectedPolygon(QuickRecognitionNewActivity activity, Polygon value) {
        activity.polygon = value;
        return value;
    }

    /**
     * Post-decrement: with countdown 15 it returns 15 and leaves 14.
     */
    public static int decrementCountdown(QuickRecognitionNewActivity activity) {
        return activity.countdown--;
    }

    /**
     * Returns points, the list the upload reads, which screenShotListener refills from mapPoints.
     */
    public static List<LatLng> getFarmVertices(QuickRecognitionNewActivity activity) {
        return activity.points;
    }

    public static String getSelectedAddress(QuickRecognitionNewActivity activity) {
        return activity.searchAddress;
    }

    /** Hides the recognition progress and stops its countdown. */
    public static void dismissDialog(QuickRecognitionNewActivity activity) {
        activity.handler.removeCallbacks(activity.countdownRunnable);
        activity.countdown = 15;
        activity.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Sets isEditing; the locate button clears it before recentering.
     */
    public static boolean setDrawingState(QuickRecognitionNewActivity activity, boolean value) {
        activity.isEditing = value;
        return value;
    }

    public static String getHighlightColor(QuickRecognitionNewActivity activity) {
        return activity.fillColor;
    }

    public static String setHighlightColor(QuickRecognitionNewActivity activity, String color) {
        activity.fillColor = color;
        return color;
    }

    /**
     * Returns area in square meters. saveFarm and showPlotOptions read it.
     */
    public static double getLatitude3(QuickRecognitionNewActivity activity) {
        return activity.area;
    }

    public static RelativeLayout getPanelLayout(QuickRecognitionNewActivity activity) {
        return activity.loadingLayout;
    }

    /** Approval number shown for map type 1 (satellite tiles). */
    public static String getDefaultMapLabel(QuickRecognitionNewActivity activity) {
        return activity.plotName;
    }

    public static String getPlotName2(QuickRecognitionNewActivity activity) {
        return activity.plotName;
    }

    /** Approval number shown for map type 2 (standard map). */
    public static String getSatelliteMapLabel(QuickRecognitionNewActivity activity) {
        return activity.labelText;
    }

    /**
     * Returns labelText, the map content approval number that also serves as the type 2 caption.
     */
    public static String getPlotId(QuickRecognitionNewActivity activity) {
        return activity.labelText;
    }

    /** Approval number shown for map type 3 (star map). */
    public static String getXingtuMapLabel(QuickRecognitionNewActivity activity) {
        return activity.certificateNo;
    }

    /**
     * getConfigKey and getRecognitionId both return apiToken.
     */
    public static String getConfigKey(QuickRecognitionNewActivity activity) {
        return activity.apiToken;
    }

    public static String getRecognitionId(QuickRecognitionNewActivity activity) {
        return activity.apiToken;
    }

    public static void loadXingtuConfig(QuickRecognitionNewActivity activity, String apiToken) {
        activity.requestGeovisToken(apiToken);
    }

    public static void showStatus(QuickRecognitionNewActivity activity, String apiToken) {
        activity.requestGeovisToken(apiToken);
    }

    /**
     * Returns xingtuStartTime, the start time loaded from MMKV in onCreate.
     */
    public static String getAreaKey(QuickRecognitionNewActivity activity) {
        return activity.xingtuStartTime;
    }

    /** Starts the star map token's expiry timer from its start time. */
    public static boolean loadXingtuArea(QuickRecognitionNewActivity activity, String startTime) {
        return activity.checkOverTime(startTime);
    }

    /**
     * Sets only the field; no timer is started.
     */
    public static String startCountdown(QuickRecognitionNewActivity activity, String startTime) {
        activity.xingtuStartTime = startTime;
        return startTime;
    }

    /** A finished token timer refreshes the star map token. */
    public static void resetMapState(QuickRecognitionNewActivity activity) {
        activity.refreshGeovisToken();
    }

    /**
     * Returns lastClickTime, the length in milliseconds of the last timer checkOverTime armed.
     */
    public static long getTimeoutMillis(QuickRecognitionNewActivity activity) {
        return activity.lastClickTime;
    }

    public static Activity getHostActivity(QuickRecognitionNewActivity activity) {
        return activity.activity;
    }

    /**
     * Returns locateBtn, which full screen hides and shows.
     */
    public static ConstraintLayout getLocateIcon(QuickRecognitionNewActivity activity) {
        return activity.locateBtn;
    }

    /**
     * Returns overlayView, which the delayed onCreate step makes visible.
     */
    public static View getLocationView(QuickRecognitionNewActivity activity) {
        return activity.overlayView;
    }

    public static LinearLayout getBottomBar(QuickRecognitionNewActivity activity) {
        return activity.bottomBar;
    }

    /**
     * Returns mapPanel, shown after finishDrawing and after plot details return.
     */
    public static ConstraintLayout getDialogLayout(QuickRecognitionNewActivity activity) {
        return activity.mapPanel;
    }

    public static void hideDialog(QuickRecognitionNewActivity activity) {
        activity.mapPanel.setVisibility(View.GONE);
    }

    public static List<Marker> getDrawnMarkers(QuickRecognitionNewActivity activity) {
        return activity.markers;
    }

    /**
     * Returns markers2, the midpoint markers of the detected outline.
     */
    public static List<Marker> getPointMarkers(QuickRecognitionNewActivity activity) {
        return activity.markers2;
    }

    /**
     * Returns midMarkers, the midpoint list used by removePoint.
     */
    public static List<Marker> getCenterMarkers(QuickRecognitionNewActivity activity) {
        return activity.midMarkers;
    }

    public static List<Text> getLabels(QuickRecognitionNewActivity activity) {
        return activity.labelTexts;
    }

    /**
     * Returns polygon; trim mode needs it to exist.
     */
    public static Polygon getTrimTarget(QuickRecognitionNewActivity activity) {
        return activity.polygon;
    }

    public static TextView getTrimToggle(QuickRecognitionNewActivity activity) {
        return activity.trimButton;
    }

    /**
     * Returns isAreaLocked, which the edge buttons pass to setOverlaysVisible.
     */
    public static boolean getOverlayState(QuickRecognitionNewActivity activity) {
        return activity.isAreaLocked;
    }

    public static boolean setAreaLocked(QuickRecognitionNewActivity activity, boolean value) {
        activity.isAreaLocked = value;
        return value;
    }

    public static String getScreenshotPath(QuickRecognitionNewActivity activity) {
        return activity.screenshotPath;
    }

    public static String setScreenshotPath(QuickRecognitionNewActivity activity, String path) {
        activity.screenshotPath = path;
        return path;
    }

    /** The drawn or detected plot belongs to the old base map's coordinates, so a layer switch drops it. */
    public static void resetSelection(QuickRecognitionNewActivity activity) {
        clearPoints(activity);
    }

    /** Restores the text-label switch that the layer toggle stores. */
    public void loadSettings() {
        isMapReady = kvStore.decodeBool("bool_addplot_showMapText", isMapReady);
    }

    /** Removes the detected or drawn boundary with its markers and labels, so detection can start again. */
    public static void clearPoints(QuickRecognitionNewActivity activity) {
        if (activity.polygon != null) {
            activity.polygon.remove();
            activity.polygon = null;
        }
        if (activity.areaPolygon != null) {
            activity.areaPolygon.remove();
            activity.areaPolygon = null;
        }
        for (int i = 0; i < activity.markers.size(); i++) {
            activity.markers.get(i).remove();
        }
        activity.markers.clear();
        for (int i = 0; i < activity.markers2.size(); i++) {
            activity.markers2.get(i).remove();
        }
        activity.markers2.clear();
        for (int i = 0; i < activity.labelTexts.size(); i++) {
            activity.labelTexts.get(i).remove();
        }
        activity.labelTexts.clear();
        for (int i = 0; i < activity.textList.size(); i++) {
            activity.textList.get(i).remove();
        }
        activity.textList.clear();
        if (activity.moveMark1 != null) {
            activity.moveMark1.remove();
            activity.moveMark1 = null;
        }
        // lastIndex returns to 99999 and autoLocate to true before updateDistance, so the length
        // and area fields all read zero.
        activity.lengths.clear();
        activity.mapPoints.clear();
        activity.gridIndexes.clear();
        activity.altLineStartPoints.clear();
        activity.altLineEndPoints.clear();
        activity.cornerPoints.clear();
        activity.shapePoints.clear();
        activity.lastIndex = 99999;
        activity.autoLocate = true;
        activity.area = 0.0;
        activity.updateDistance(activity.lengths);
        activity.areaText2.setText("0");
        // Gestures are turned back on, since a detection or a drag may have left them off.
        activity.aMap.getUiSettings().setScrollGesturesEnabled(true);
        activity.aMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    /**
     * Sends the saved map screenshot to the boundary detection endpoint (/api/liangdibao/sam: parts
     * "api_token" and "image") and draws the field it returns. The answer lists the outline's
     * corners as [x, y] pixels of the screenshot; the screenshot is the map view itself, so each
     * pixel goes back to a map position through the projection. Runs on the caller's worker thread
     * and returns once the answer is in, so the caller's progress view stays up until then.
     */
    public static void uploadScreenshot(QuickRecognitionNewActivity activity, String path) {
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part apiToken = MultipartBody.Part.createFormData("api_token", activity.apiToken);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        ApiSaveSam result = null;
        try {
            // execute() blocks until the answer arrives, so callers must be off the main thread.
            // Any failure leaves result null, and showDetectedBoundary then reports that no field
            // was found.
            Response<ApiSaveSam> response = farmApi.saveSam(apiToken, image).execute();
            result = response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ApiSaveSam answer = result;
        // Drawing is posted to the UI thread, ahead of the gesture restore that uploadAndRestore
        // posts next.
        activity.runOnUiThread(() -> activity.showDetectedBoundary(answer));
    }

    public final void showDetectedBoundary(ApiSaveSam answer) {
        // Needs code 1 and at least three corners. Anything else only shows a toast and leaves the
        // current outline as it was.
        if (answer == null || answer.code != 1 || answer.points == null || answer.points.size() < 3) {
            Toast.makeText(context, "未识别到地块，请将地块移到准星处后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Old overlays and all index-aligned lists are emptied first, so every list below is
        // filled from index 0 in edge order.
        clearPoints(this);
        Projection projection = aMap.getProjection();
        for (int i = 0; i < answer.points.size(); i++) {
            List<Integer> pixel = answer.points.get(i);
            // gridIndexes keeps the answer's pixel pairs next to the converted map points.
            gridIndexes.add(pixel);
            // Each [x, y] pixel goes through the current projection. This lines up because the
            // screenshot covers the map view and gestures stay off until the drawing is done.
            mapPoints.add(projection.fromScreenLocation(new Point(pixel.get(0), pixel.get(1))));
        }
        polygon = aMap.addPolygon(new PolygonOptions().addAll(mapPoints)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(strokeColor))
                .strokeWidth(strokeWidth)
                .zIndex(30));
        // areaPolygon and polygon are the same overlay. addSegmentLabel tests areaPolygon.contains
        // to keep each label outside the field.
        areaPolygon = polygon;
        int dots = mapPoints.size();
        // Edge i runs from corner i to corner i+1; the last edge closes back to corner 0. Midpoint
        // markers carry -(i+1), the closing one -99999, as the drag handling expects.
        for (int i = 0; i < dots; i++) {
            // Edge i runs from corner i to corner (i + 1) % dots, so the last edge closes back to
            // corner 0.
            LatLng from = mapPoints.get(i);
            LatLng to = mapPoints.get((i + 1) % dots);
            float length = AMapUtils.calculateLineDistance(from, to);
            double[] midpoint = computeMidpoint(from, to);
            lengths.add(length);
            View midView = LayoutInflater.from(context).inflate(R.layout.small_point, null, false);
            Marker midMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f)
                    .icon(BitmapDescriptorFactory.fromView(midView))
                    .position(new LatLng(midpoint[0], midpoint[1])).setFlat(true));
            // The same tags handleMapTouch expects: a four-corner field gets -1, -2, -3 and
            // -99999.
            midMarker.setObject(i == dots - 1 ? -99999 : -(i + 1));
            markers2.add(midMarker);
            addPointBounds(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);
            addSegmentLabel(midpoint, length, 1, i, from, to);
        }
        // Vertex markers and boxes follow all midpoints and labels, each appended at its own
        // index.
        for (int i = 0; i < dots; i++) {
            View pointView = LayoutInflater.from(context).inflate(R.layout.markers, null, false);
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f)
                    .icon(BitmapDescriptorFactory.fromView(pointView))
                    .position(mapPoints.get(i)).setFlat(true));
            marker.setObject(i);
            markers.add(marker);
            addPointBounds(mapPoints.get(i), 2, -1, 1);
        }
        updateDistance(lengths);
        autoLocate = false;
        // Example: a 100 m by 50 m rectangle gives lengths 100, 50, 100 and 50, a 300.00 m total
        // and 5,000 m², shown as 0.50公顷, 5000平方米, 5.00大亩 and 7.50 in areaText2.
        double square = AMapUtils.calculateArea(mapPoints);
        area = square;
        hectareText.setText(areaFormat.format(square * 0.0001) + "公顷");
        areaValueText.setText("长度 " + lengthTextStr + "米");
        squareMeterText.setText(areaFormat2.format(square) + "平方米");
        bigMuView.setText(areaFormat.format(square / 1000) + "大亩");
        areaText2.setText(areaFormat.format(square * 0.0015));
    }

    /**
     * Path of the last detection screenshot, set by the capture listener and read by
     * uploadAndRestore.
     */
    public String screenshotPath;
    /**
     * Bottom control bar, hidden during detection and shown again by restoreMapGestures.
     */
    public LinearLayout bottomBar;
}
