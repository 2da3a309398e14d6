package cn.welbero.liangdibao;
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

/**
 * Screen for marking a plot on the map and measuring it. It keeps all map, drawing, countdown and
 * UI state in public fields. The static helpers further down take the activity explicitly and each
 * reads, writes or forwards to one member.
 */
public class QuickRecognitionNewActivity extends AppCompatActivity {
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
    public ConstraintLayout bottomPanel;
    public Bitmap screenshot;
    public LatLng centerPoint;
    public double centerLatitude;
    public TextView areaText;
    public double centerLongitude;
    public String cropName;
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
    public TextView countdownText;
    public String queryTaskId;
    public TextView squareMeterText;
    public String imageUrl;
    public String tileToken;
    public AMapLocationClient locationClient;
    public Marker entranceMarker;
    public String regionCode;
    public Marker pointMarker;
    public VerticalSeekBar opacitySeekBar;
    public Polygon areaPolygon;
    public String mapJsonPath;
    public MapView mapView;
    public TextView hectareText;
    public AMap aMap;
    public ConstraintLayout sliderPanel;
    public MMKV kvStore;
    public LinearLayout bottomLayout;
    public TextView lengthText;
    public ImageView locateBtn;
    public Polyline polyline;
    public Polygon polygon;
    public int mapType;
    public TextView bigMuView;
    public Marker dragMarker;
    public boolean isDataLoading;
    public TileOverlay roadLayer;
    public MotionEvent lastTouchEvent;
    public TileOverlay baseLayer;
    public PositionDbHelper positionDbHelper;
    public Polyline drawLine;
    public ManualAreaDbHelper manualAreaDbHelper;
    public TextView areaValueText;
    public View overlayView;
    public TextView areaLabel;
    public TextView hectareValueText;
    public TextView squareMeterText2;
    public TextView cottonText;
    public LinearLayout noTaskLayout;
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
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> pointBuffer = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public int textSize = 35;
    public int textBackgroundColor = 0;
    public int lineWidth = 6;
    public int strokeWidth = 6;
    public int lastIndex = 99999;
    public double longitude = 0.0;
    public double latitude = 0.0;
    public String address = "";
    public String farmGroupId = "0";
    public boolean autoLocate = true;
    public int precision = 3;
    public Activity activity = this;
    public String crop = "";
    public String year = "";
    public List<LatLng> altLineStartPoints = new ArrayList<>();
    public List<LatLng> cornerPoints = new ArrayList<>();
    public List<LatLng> altLineEndPoints = new ArrayList<>();
    public List<LatLng> shapePoints = new ArrayList<>();
    public List<Marker> midMarkers = new ArrayList<>();
    public List<Float> floatValues = new ArrayList<>();
    public int editState = 0;
    public int pointCount = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String adSlot = "";
    public boolean mapReady = true;
    public String certificateNo = "GS (2023) 1924号";
    public boolean adLoaded = true;
    public String resultFileUrl = "";
    public String resultFileId = "";
    public String defaultOpacity = "85";
    public String strokeColor = "#ffffff";
    public String fillColor = "#185A1A";
    public boolean firstLocation;
    public String defaultLevel;
    public boolean isEditing;
    public boolean isLocating;
    public boolean centerMarkerShown;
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
    public List<LatLng> latList;
    public int seekProgress;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<List<Integer>> gridIndexes;
    public List<LatLng> mapPoints;

    public QuickRecognitionNewActivity() {
        new HashMap<>();
        new ArrayList<>();
        firstLocation = true;
        defaultLevel = "32";
        isEditing = false;
        isLocating = false;
        centerMarkerShown = false;
        maxMinutes = 35;
        // Field initializers run before the constructor body, so fillColor already holds "#185A1A"
        // here and currentColor starts with that value.
        currentColor = fillColor;
        drawMode = 52;
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Touch handling is always run through runOnUiThread. When the callback already
                // arrives on the UI thread, it runs immediately.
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
        cameraListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // Work happens only when a camera move finishes. The new target is stored first,
                // then markers are rebuilt, and only then is the final zoom passed on.
                setCurrentLocation(QuickRecognitionNewActivity.this, position.target);
                float zoom = position.zoom;
                rebuildMarkerPoints();
                onZoomChanged(zoom);
            }

            @Override
            public void onCameraChange(CameraPosition position) {}
        };
        vertexMarkers = new ArrayList<>();
        trackPoints = new ArrayList<>();
        blinkState = 1;
        // Must stay after maxMinutes is set. Placed earlier, it would compute from 0 and give a
        // zero delay. With maxMinutes = 35 this is 35 * 60000 = 2,100,000 ms, or 35 minutes. The
        // product is int arithmetic widened to long, so it stays exact while maxMinutes is below
        // about 35,791.
        DELAY_TIME = maxMinutes * 60000;
        handler = new Handler(Looper.getMainLooper());
        countdown = 15;
        // Shows the remaining seconds once per second and counts down to zero.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // The value is shown before it is decremented. Starting from 15, the display reads
                // 15, 14, and so on down to 0.
                countdownText.setText(String.valueOf(getCountdown(QuickRecognitionNewActivity.this)));
                if (getCountdown(QuickRecognitionNewActivity.this) > 0) {
                    decrementCountdown(QuickRecognitionNewActivity.this);
                } else {
                    // This branch also pulls a negative counter back to 0, so the text never shows
                    // a value below zero.
                    setCountdown(QuickRecognitionNewActivity.this, 0);
                }
                // The runnable reposts itself every second even after reaching zero. It keeps
                // running until it is removed from this handler's queue.
                getUiHandler(QuickRecognitionNewActivity.this).postDelayed(this, 1000L);
            }
        };
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // A null screenshot stops here. Nothing is stored, no banner is shown and no
                // cropping happens.
                if (bitmap == null) {
                    return;
                }
                showAdBanner("若识别结果不理想，\n 可点击“重置”，调整地图位置后重新尝试。");
                // Stored farm vertices are replaced only when mapPoints has entries. With an empty
                // mapPoints, the previous vertex list is kept and saved again unchanged.
                if (mapPoints.size() > 0) {
                    getFarmVertices(QuickRecognitionNewActivity.this).clear();
                    for (int i = 0; i < mapPoints.size(); i++) {
                        getFarmVertices(QuickRecognitionNewActivity.this).add(mapPoints.get(i));
                    }
                }
                // The vertex list is saved as JSON under "add_plot_pointlist". Anything that reads
                // it back must use the same key and the same LatLng JSON shape.
                String json = new Gson().toJson(getFarmVertices(QuickRecognitionNewActivity.this));
                kvStore.encode("add_plot_pointlist", json);
                // The full screenshot stays in the field before cropping, so it remains reachable
                // through getScreenshot after cropBitmap runs.
                screenshot = bitmap;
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
        latList = new ArrayList<>();
        seekProgress = 15;
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                seekProgress = progress;
                // While the user drags, the opacity tip appears only if there is a center marker
                // and at least one vertex marker. Otherwise it is hidden.
                if (getCenterMarker(QuickRecognitionNewActivity.this) != null && vertexMarkers.size() != 0) {
                    opacityTipLayout.setVisibility(View.VISIBLE);
                } else {
                    opacityTipLayout.setVisibility(View.GONE);
                }
                // This shows the raw progress integer with no unit or scaling.
                opacityValueText.setText("" + seekProgress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                opacityTipLayout.setVisibility(View.GONE);
                sliderPanel.setVisibility(View.VISIBLE);
                // A no-argument Handler binds to the calling thread's looper. This callback comes
                // from the SeekBar on the UI thread, so the delayed check also runs there, 100 ms
                // after the drag ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception in the delayed check is swallowed, and the panel and tip
                        // keep whatever visibility they had.
                        try {
                            // The slider panel, made visible just before, is hidden again when no
                            // address is selected, whether null or empty.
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
     * The helpers below hand out the activity's own objects, not copies. Lists returned this way
     * are the live fields, so changes through them change the activity's state.
     */
    public static MMKV getKvStore(QuickRecognitionNewActivity activity) {
        return activity.kvStore;
    }

    /**
     * Setters in this group return the value they stored, so a caller can assign and use the
     * result in one expression.
     */
    public static String setDefaultOpacity(QuickRecognitionNewActivity activity, String value) {
        activity.defaultOpacity = value;
        return value;
    }

    public static String getCertificateNo(QuickRecognitionNewActivity activity) {
        return activity.certificateNo;
    }

    /**
     * This is the same list the screenshot callback copies into the farm vertices. Editing it
     * changes what the next screenshot saves.
     */
    public static List getMapPoints(QuickRecognitionNewActivity activity) {
        return activity.mapPoints;
    }

    public static String getQueryTaskId(QuickRecognitionNewActivity activity) {
        return activity.queryTaskId;
    }

    /**
     * Together with getCenterMarker, this list decides whether the opacity tip shows during a
     * drag. Emptying it hides the tip.
     */
    public static List getVertexMarkers(QuickRecognitionNewActivity activity) {
        return activity.vertexMarkers;
    }

    public static String getImageUrl(QuickRecognitionNewActivity activity) {
        return activity.imageUrl;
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

    public static void callRefreshTileToken(QuickRecognitionNewActivity activity, String token) {
        activity.refreshTileToken(token);
    }

    public static ConstraintLayout getSliderPanel(QuickRecognitionNewActivity activity) {
        return activity.sliderPanel;
    }

    /**
     * With the default maxMinutes this returns 2,100,000 ms. The value is fixed in the constructor
     * and does not follow later changes to maxMinutes.
     */
    public static long getDelayTime(QuickRecognitionNewActivity activity) {
        return activity.DELAY_TIME;
    }

    public static void callShowAdBanner(QuickRecognitionNewActivity activity, String text) {
        activity.showAdBanner(text);
    }

    public static void callSetRefreshInterval(QuickRecognitionNewActivity activity, long millis) {
        activity.setRefreshInterval(millis);
    }

    public static void callStartLocation(QuickRecognitionNewActivity activity, boolean enabled) {
        activity.startLocation(enabled);
    }

    public static void callRefreshStoredToken(QuickRecognitionNewActivity activity) {
        activity.refreshStoredToken();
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

    public static TileOverlay getRoadLayer(QuickRecognitionNewActivity activity) {
        return activity.roadLayer;
    }

    public static List getTrackPoints(QuickRecognitionNewActivity activity) {
        return activity.trackPoints;
    }

    public static TileOverlay setRoadLayer(QuickRecognitionNewActivity activity, TileOverlay overlay) {
        activity.roadLayer = overlay;
        return overlay;
    }

    /**
     * This returns the TextView the countdown runnable writes to every second. It must be set
     * before that runnable is posted, or the first tick dereferences null.
     */
    public static TextView getCountdownText(QuickRecognitionNewActivity activity) {
        return activity.countdownText;
    }

    public static void callRefreshDrawing(QuickRecognitionNewActivity activity) {
        activity.refreshDrawing();
    }

    public static void callRefreshMapOverlays(QuickRecognitionNewActivity activity) {
        activity.refreshMapOverlays();
    }

    /**
     * This returns the last non-null bitmap from the screenshot callback, or null if none has
     * arrived yet.
     */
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

    /**
     * Progress starts at 15 and is then overwritten by every onProgressChanged call, including
     * changes not made by the user.
     */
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

    public static String getCropName(QuickRecognitionNewActivity activity) {
        return activity.cropName;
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
}
