package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.db.ManualAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.ConvertedCoordinate;
import app.helper.CoordinateConverter;
import app.helper.SlsLogger;
import app.helper.SpeechHelper;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetYield;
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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for drawing and measuring a plot on an AMap map. The static get, set and call helpers
 * read, write or invoke members of a given instance. The static geodesic helpers work in degrees
 * and metres on a sphere.
 */
public class AddPlotNewActivity extends AppCompatActivity {
    public static String baseUrl = "https://measure.example";
    public LinearLayout permissionLayout;
    public TextView tvAreaText;
    public RelativeLayout headerLayout;
    public Intent locationServiceIntent;
    public LatLng startLatLng;
    public String description;
    public BroadcastReceiver receiver;
    public LatLng endLatLng;
    public ConstraintLayout contentLayout;
    public Point firstPoint;
    public Point secondPoint;
    public String imageName;
    public Polyline trajectoryPolyline;
    public int touchX;
    public String cropType;
    public String coordinateText;
    public int touchY;
    public String plotCode;
    public String mapStyleTip;
    public Bitmap snapshot;
    public TextView zoomTipText;
    public TextView farmTipText;
    public TextView tvArea;
    public LatLng lastLatLng;
    public String plotName;
    public SpeechHelper speechHelper;
    public String perimeterUnit;
    public CountDownTimer countDownTimer;
    public String areaUnitText;
    public SlsLogger slsLogger;
    public String yieldText;
    public String currentCode;
    public RelativeLayout cropSelectLayout;
    public String distanceUnit;
    public TextView areaTextView;
    public DialogHelper tipDialog;
    public TextView hintText;
    public String label;
    public String remarks;
    public String farmId;
    public Marker cursorMarker;
    public AMapLocationClient locationClient;
    public FarmMapController clusterManager;
    public String existingPlotId;
    public ConstraintLayout loadingLayout;
    public MMKV kvStore;
    public boolean hasLoaded;
    public MapView mapView;
    public DialogHelper confirmDialog;
    public List<ClusterItem> clusterItems;
    public AMap aMap;
    public DialogHelper deleteDialog;
    public DialogHelper saveDialog;
    public int selectedFarmIndex;
    public DialogHelper exitDialog;
    public Marker locationMarker;
    public DialogHelper areaAlertDialog;
    public DialogHelper supplementAlertDialog;
    public DialogHelper calibrationDialog;
    public TextView entranceText;
    public TextView titleText;
    public Polyline borderPolyline;
    public ImageView layerIcon;
    public Polygon areaPolygon;
    public int drawState;
    public ImageView selectedLayerIcon;
    public ImageView selectedStyleIcon;
    public boolean locked;
    public ImageView selectedColorIcon;
    public TileOverlay mainTileOverlay;
    public LinearLayout gpsTopPanel;
    public TileOverlay tileOverlay;
    public ManualAreaDbHelper manualAreaDbHelper;
    public TextView accuracyTipText;
    public PositionDbHelper positionDbHelper;
    public View rootView;
    public Marker centerMarker;
    public TextView areaValue;
    public TextView lengthTextView;
    public TextView areaSquareMeterText;
    public LinearLayout bottomPanel;
    public TextView acreTextView;
    public List<ApiGetYield.DataBean> yieldData;
    public TextView hectareTextView;
    public YieldAdapter yieldAdapter;
    public MotionEvent lastTouchEvent;
    public DecimalFormat areaFormat;
    public LinearLayout bottomBar;
    public DecimalFormat squareMeterFormat;
    public Gson gson;
    public Context context = this;
    public List<LatLng> pointList = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();
    public List<Polyline> polylineList = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int fontSize = 35;
    public int mode = 0;
    public int polylineWidth = 6;
    public int polygonStrokeWidth = 6;
    public int selectedIndex = 99999;
    public boolean isDragging = false;
    public double lat = 0.0;
    public double area = 0.0;
    public String pendingText = "";
    public String defaultValue = "0";
    public boolean areaEmpty = true;
    public int defaultMode = 3;
    public Activity activity = this;
    public String cropName = "";
    public String cropVariety = "";
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> edgeHitMin = new ArrayList<>();
    public List<LatLng> fieldCornerMaxPoints = new ArrayList<>();
    public List<LatLng> edgeHitMax = new ArrayList<>();
    public List<Marker> midMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public int firstCount = 0;
    public int secondCount = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String lastCode = "";
    public boolean firstLaunch = true;
    public String licenseNo = "GS (2023) 1924\u53f7";
    public String apiKey = "";
    public String farmColor = "";
    public String defaultOpacity = "85";
    public String fillColor = "#ffffff";
    public String strokeColor = "#185A1A";
    public int editMode;
    public String resultAction;
    public List<LatLng> gpsAreaPoints;
    public boolean drawingEnabled;
    public String unitType;
    public boolean isSaving;
    public boolean showFarms;
    public int timerMinutes;
    public boolean supplementMode;
    public int downOffsetX;
    public int downOffsetY;
    public String borderColor;
    public int iconSize;
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;
    public boolean touchStarted;
    public boolean touchMoved;
    public boolean longPressed;
    public Handler handler;
    public long lastClickTime;
    public int clickCount;
    public int pageIndex;
    public long timerDuration;
    public AMap.OnMapScreenShotListener screenShotListener;
    public boolean isLoadingFarms;
    public List<Text> farmLabels;
    public List<ApiGetMapFarms.DataBean> farmList;
    public int farmCount;
    public Map<Integer, Drawable> drawableCache;
    public List<ApiGetMapFarms.DataBean> visibleFarms;
    public List<List<LatLng>> farmPolygons;
    public List<LatLng> clusterPoints;

    public AddPlotNewActivity() {
        new HashMap<>();
        editMode = 4;
        resultAction = "cn.welbero.measure.real.BUNDLE_ACTION";
        gpsAreaPoints = new ArrayList<>();
        drawingEnabled = true;
        unitType = "1";
        isSaving = false;
        showFarms = false;
        timerMinutes = 35;
        supplementMode = false;
        downOffsetX = 0;
        downOffsetY = 0;
        // Copies the colour string strokeColor holds now ("#185A1A", since field initializers run
        // before the constructor body). A later setStrokeColor call does not change borderColor.
        borderColor = strokeColor;
        iconSize = 52;
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                AddPlotNewActivity activity = AddPlotNewActivity.this;
                // Stored before handleMapTouch runs, so code reached from it can read the current
                // event through lastTouchEvent.
                activity.lastTouchEvent = event;
                activity.handleMapTouch(event);
            }
        };
        cameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                AddPlotNewActivity.setCameraTarget(AddPlotNewActivity.this, position.target);
                float zoom = position.zoom;
                // 缩放级别不小于14时显示地块提示，否则两个提示都隐藏
                if (zoom >= 14.0F && (AddPlotNewActivity.getZoomTipText(AddPlotNewActivity.this).getVisibility() == 8
                        || AddPlotNewActivity.getFarmTipText(AddPlotNewActivity.this).getVisibility() == 8)) {
                    AddPlotNewActivity.getZoomTipText(AddPlotNewActivity.this).setVisibility(8);
                    AddPlotNewActivity.getFarmTipText(AddPlotNewActivity.this).setVisibility(0);
                } else if (zoom < 14.0F) {
                    AddPlotNewActivity.getZoomTipText(AddPlotNewActivity.this).setVisibility(8);
                    AddPlotNewActivity.getFarmTipText(AddPlotNewActivity.this).setVisibility(8);
                }
                // These run on every camera stop, after the tip visibility is settled and after
                // the new target has been stored.
                AddPlotNewActivity.callHandleCameraChangeFinish(AddPlotNewActivity.this);
                AddPlotNewActivity.callUpdateZoomLevel(AddPlotNewActivity.this, zoom);
            }

            @Override
            public void onCameraChange(CameraPosition position) {}
        };
        touchStarted = false;
        touchMoved = false;
        longPressed = false;
        // Bound to the main looper, so posted work runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        lastClickTime = 0L;
        clickCount = 0;
        pageIndex = 1;
        // Computed once, from the value timerMinutes holds at this point, so it must stay after
        // that assignment: 35 * 60000 = 2,100,000 ms. Changing timerMinutes later does not update
        // it. The product is int arithmetic, widened only after multiplying, so it overflows above
        // 35,791 minutes.
        timerDuration = timerMinutes * 60000;
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // A failed screenshot exits before the toast and before anything is written, so
                // the point list is not persisted either.
                if (bitmap == null) {
                    return;
                }
                AddPlotNewActivity.callShowToast(AddPlotNewActivity.this, "\u4fdd\u5b58\u6210\u529f");
                // The points are serialized and stored under "add_plot_pointlist" before the
                // bitmap is kept and saved.
                String json = new Gson().toJson(AddPlotNewActivity.getPointList(AddPlotNewActivity.this));
                AddPlotNewActivity.getKvStore(AddPlotNewActivity.this).encode("add_plot_pointlist", json);
                AddPlotNewActivity.setSnapshotBitmap(AddPlotNewActivity.this, bitmap);
                AddPlotNewActivity activity = AddPlotNewActivity.this;
                AddPlotNewActivity.saveSnapshot(activity, AddPlotNewActivity.getSnapshotBitmap(activity));
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {}
        };
        isLoadingFarms = false;
        farmLabels = new ArrayList<>();
        farmList = new ArrayList<>();
        farmCount = 100;
        drawableCache = new HashMap<>();
        visibleFarms = new ArrayList<>();
        farmPolygons = new ArrayList<>();
        clusterPoints = new ArrayList<>();
    }

    public static void callRequestFarmData(AddPlotNewActivity activity, String code) {
        activity.requestFarmData(code);
    }

    /**
     * Like the other static setters here, it returns the value it stores so the call can be used
     * as an expression.
     */
    public static String setStrokeColor(AddPlotNewActivity activity, String strokeColor) {
        activity.strokeColor = strokeColor;
        return strokeColor;
    }

    public static void callLoadFarms(AddPlotNewActivity activity) {
        activity.loadFarms();
    }

    public static String setDefaultOpacity(AddPlotNewActivity activity, String defaultOpacity) {
        activity.defaultOpacity = defaultOpacity;
        return defaultOpacity;
    }

    public static SpeechHelper getSpeechHelper(AddPlotNewActivity activity) {
        return activity.speechHelper;
    }

    public static Polyline getBorderPolyline(AddPlotNewActivity activity) {
        return activity.borderPolyline;
    }

    public static ImageView getLayerIcon(AddPlotNewActivity activity) {
        return activity.layerIcon;
    }

    public static Polyline setBorderPolyline(AddPlotNewActivity activity, Polyline polyline) {
        activity.borderPolyline = polyline;
        return polyline;
    }

    public static String getCoordinateText(AddPlotNewActivity activity) {
        return activity.coordinateText;
    }

    public static int getPolylineWidth(AddPlotNewActivity activity) {
        return activity.polylineWidth;
    }

    public static TextView getTitleText(AddPlotNewActivity activity) {
        return activity.titleText;
    }

    public static Polygon getAreaPolygon(AddPlotNewActivity activity) {
        return activity.areaPolygon;
    }

    public static String getMapStyleTip(AddPlotNewActivity activity) {
        return activity.mapStyleTip;
    }

    public static Polygon setAreaPolygon(AddPlotNewActivity activity, Polygon polygon) {
        activity.areaPolygon = polygon;
        return polygon;
    }

    public static String getLicenseNo(AddPlotNewActivity activity) {
        return activity.licenseNo;
    }

    public static String getApiKey(AddPlotNewActivity activity) {
        return activity.apiKey;
    }

    // 计算从 from 到 to 的方位角（0~360度）
    public static double computeBearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double deltaLng = Math.toRadians(to.longitude - from.longitude);
        return (Math.toDegrees(Math.atan2(Math.sin(deltaLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2)
                - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLng))) + 360.0) % 360.0;
    }

    public static String getLabel(AddPlotNewActivity activity) {
        return activity.label;
    }

    public static int getPolygonStrokeWidth(AddPlotNewActivity activity) {
        return activity.polygonStrokeWidth;
    }

    // 从起点沿给定方位角移动指定距离（米）后的坐标
    public static LatLng destinationPoint(LatLng start, double bearing, double distance) {
        double angularDistance = distance / 6.371E06;
        double bearingRad = Math.toRadians(bearing);
        double lat1 = Math.toRadians(start.latitude);
        double lng1 = Math.toRadians(start.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance)
                + Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(bearingRad));
        double lng2 = (lng1 + Math.atan2(Math.sin(bearingRad) * Math.sin(angularDistance) * Math.cos(lat1),
                Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2)) + 3.141592653589793) % 6.283185307179586
                - 3.141592653589793;
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    public static String getRemarks(AddPlotNewActivity activity) {
        return activity.remarks;
    }

    public static String getFillColor(AddPlotNewActivity activity) {
        return activity.fillColor;
    }

    // 两点间大圆弧的中点
    public static LatLng midpoint(LatLng first, LatLng second) {
        double lat1 = Math.toRadians(first.latitude);
        double lng1 = Math.toRadians(first.longitude);
        double lat2 = Math.toRadians(second.latitude);
        double lng2 = Math.toRadians(second.longitude);
        double cosLat2 = Math.cos(lat2);
        double deltaLng = lng2 - lng1;
        double bx = cosLat2 * Math.cos(deltaLng);
        double by = Math.cos(lat2) * Math.sin(deltaLng);
        double midLat = Math.atan2(Math.sin(lat1) + Math.sin(lat2),
                Math.sqrt((Math.cos(lat1) + bx) * (Math.cos(lat1) + bx) + by * by));
        double midLng = lng1 + Math.atan2(by, Math.cos(lat1) + bx);
        return new LatLng(Math.toDegrees(midLat), Math.toDegrees(midLng));
    }

    public static String getFarmId(AddPlotNewActivity activity) {
        return activity.farmId;
    }

    public static TextView getZoomTipText(AddPlotNewActivity activity) {
        return activity.zoomTipText;
    }

    // 线段中点两侧、垂直于线段方向、相距 distance 米的两个点
    public static LatLng[] perpendicularPoints(LatLng first, LatLng second, double distance) {
        LatLng center = midpoint(first, second);
        double bearing = computeBearing(first, second);
        return new LatLng[]{destinationPoint(center, (bearing + 90.0) % 360.0, distance),
                destinationPoint(center, (bearing - 90.0 + 360.0) % 360.0, distance)};
    }

    public static String setFarmId(AddPlotNewActivity activity, String farmId) {
        activity.farmId = farmId;
        return farmId;
    }

    public static void callHandleCameraChangeFinish(AddPlotNewActivity activity) {
        activity.handleCameraChangeFinish();
    }

    // 两点连线的角度，限制在 -90~90 度之间，便于文字保持正向
    public static double computeLabelAngle(double lat1, double lng1, double lat2, double lng2) {
        double angle = Math.toDegrees(Math.atan2(lat2 - lat1, (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2.0))));
        if (angle > 90.0) {
            angle -= 180.0;
        } else if (angle < -90.0) {
            angle += 180.0;
        }
        return angle;
    }

    public static long getTimerDuration(AddPlotNewActivity activity) {
        return activity.timerDuration;
    }

    public static void callUpdateZoomLevel(AddPlotNewActivity activity, float zoom) {
        activity.updateZoomLevel(zoom);
    }

    public static void callStartCountDown(AddPlotNewActivity activity, long duration) {
        activity.startCountDown(duration);
    }

    public static List getMidMarkers(AddPlotNewActivity activity) {
        return activity.midMarkers;
    }

    public static MMKV getKvStore(AddPlotNewActivity activity) {
        return activity.kvStore;
    }

    public static List getPointMarkers(AddPlotNewActivity activity) {
        return activity.pointMarkers;
    }

    public static TextView getFarmTipText(AddPlotNewActivity activity) {
        return activity.farmTipText;
    }

    public static Marker getCursorMarker(AddPlotNewActivity activity) {
        return activity.cursorMarker;
    }

    public static DialogHelper getConfirmDialog(AddPlotNewActivity activity) {
        return activity.confirmDialog;
    }

    public static Marker setCursorMarker(AddPlotNewActivity activity, Marker marker) {
        activity.cursorMarker = marker;
        return marker;
    }

    public static void callRefreshPlot(AddPlotNewActivity activity) {
        activity.refreshPlot();
    }

    public static DialogHelper setConfirmDialog(AddPlotNewActivity activity, DialogHelper dialog) {
        activity.confirmDialog = dialog;
        return dialog;
    }

    public static void callClearPlot(AddPlotNewActivity activity) {
        activity.clearPlot();
    }

    public static boolean isDrawingEnabled(AddPlotNewActivity activity) {
        return activity.drawingEnabled;
    }

    public static DialogHelper getDeleteDialog(AddPlotNewActivity activity) {
        return activity.deleteDialog;
    }

    public static int getSelectedIndex(AddPlotNewActivity activity) {
        return activity.selectedIndex;
    }

    public static void callUpdateAreaText(AddPlotNewActivity activity) {
        activity.updateAreaText();
    }

    public static DialogHelper setDeleteDialog(AddPlotNewActivity activity, DialogHelper dialog) {
        activity.deleteDialog = dialog;
        return dialog;
    }

    public static int setSelectedIndex(AddPlotNewActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    public static DecimalFormat getSquareMeterFormat(AddPlotNewActivity activity) {
        return activity.squareMeterFormat;
    }

    public static String getExistingPlotId(AddPlotNewActivity activity) {
        return activity.existingPlotId;
    }

    public static void callSetMapLocked(AddPlotNewActivity activity, boolean locked) {
        activity.setMapLocked(locked);
    }

    public static TextView getAcreTextView(AddPlotNewActivity activity) {
        return activity.acreTextView;
    }

    public static ImageView getSelectedLayerIcon(AddPlotNewActivity activity) {
        return activity.selectedLayerIcon;
    }

    public static boolean isFirstLaunch(AddPlotNewActivity activity) {
        return activity.firstLaunch;
    }

    public static boolean setDrawingEnabled(AddPlotNewActivity activity, boolean enabled) {
        activity.drawingEnabled = enabled;
        return enabled;
    }

    public static ImageView setSelectedLayerIcon(AddPlotNewActivity activity, ImageView icon) {
        activity.selectedLayerIcon = icon;
        return icon;
    }

    public static boolean setFirstLaunch(AddPlotNewActivity activity, boolean firstLaunch) {
        activity.firstLaunch = firstLaunch;
        return firstLaunch;
    }

    public static TextView getHectareTextView(AddPlotNewActivity activity) {
        return activity.hectareTextView;
    }

    public static ImageView getSelectedStyleIcon(AddPlotNewActivity activity) {
        return activity.selectedStyleIcon;
    }

    public static int getClickCount(AddPlotNewActivity activity) {
        return activity.clickCount;
    }

    public static List getAllPoints(AddPlotNewActivity activity) {
        return activity.allPoints;
    }

    public static ImageView setSelectedStyleIcon(AddPlotNewActivity activity, ImageView icon) {
        activity.selectedStyleIcon = icon;
        return icon;
    }

    public static void callMoveToLocation(AddPlotNewActivity activity, LatLng target) {
        activity.moveToLocation(target);
    }

    // 坐标转换，结果保留10位小数
    public static LatLng convertLatLng(LatLng source) {
        BigDecimal latitude = new BigDecimal(source.latitude);
        BigDecimal longitude = new BigDecimal(source.longitude);
        ConvertedCoordinate converted = new CoordinateConverter(latitude.doubleValue(), longitude.doubleValue()).convert();
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    public static List getLabelTexts(AddPlotNewActivity activity) {
        return activity.labelTexts;
    }

    public static ImageView getSelectedColorIcon(AddPlotNewActivity activity) {
        return activity.selectedColorIcon;
    }

    public static boolean isShowFarms(AddPlotNewActivity activity) {
        return activity.showFarms;
    }

    // GCJ-02 坐标近似还原为 WGS-84 坐标
    public static LatLng gcj02ToWgs84(LatLng source) {
        double latitude = source.latitude;
        double longitude = source.longitude;
        // The polynomial and sine terms are evaluated relative to 105°E, 35°N.
        double x = longitude - 105.0;
        double y = latitude - 35.0;
        double dLat = transformLat(x, y);
        double dLng = transformLng(x, y);
        double radLat = latitude / 180.0 * 3.141592653589793;
        double sinLat = Math.sin(radLat);
        // 0.006693421622965943 is the squared eccentricity of the Krasovsky ellipsoid.
        double magic = 1.0 - 0.006693421622965943 * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);
        // 6.378245E06 is that ellipsoid's semi-major axis in metres. It converts the metre offset
        // dLng into degrees of longitude, scaled by cos(latitude).
        double lngOffset = dLng * 180.0 / (6.378245E06 / sqrtMagic * Math.cos(radLat) * 3.141592653589793);
        // 6.335552717000426E06 equals a * (1 - e²) for the same ellipsoid. Dividing by magic *
        // sqrtMagic gives the meridian radius, which converts dLat from metres into degrees.
        return new LatLng(latitude - dLat * 180.0 / (6.335552717000426E06 / (magic * sqrtMagic) * 3.141592653589793),
                longitude - lngOffset);
    }

    public static List getEdgeHitMin(AddPlotNewActivity activity) {
        return activity.edgeHitMin;
    }

    public static ImageView setSelectedColorIcon(AddPlotNewActivity activity, ImageView icon) {
        activity.selectedColorIcon = icon;
        return icon;
    }

    public static boolean setShowFarms(AddPlotNewActivity activity, boolean showFarms) {
        activity.showFarms = showFarms;
        return showFarms;
    }

    public static List getEdgeHitMax(AddPlotNewActivity activity) {
        return activity.edgeHitMax;
    }

    public static void callResetDrawing(AddPlotNewActivity activity) {
        activity.resetDrawing();
    }

    public static void callShowToast(AddPlotNewActivity activity, String message) {
        activity.showToast(message);
    }

    // 纬度偏移量
    public static double transformLat(double x, double y) {
        double doubleX = x * 2.0;
        double result = -100.0 + doubleX + y * 3.0 + y * 0.2 * y + 0.1 * x * y + Math.sqrt(Math.abs(x)) * 0.2
                + (Math.sin(6.0 * x * 3.141592653589793) * 20.0 + Math.sin(doubleX * 3.141592653589793) * 20.0) * 2.0 / 3.0;
        double yPi = y * 3.141592653589793;
        return result + (Math.sin(yPi) * 20.0 + Math.sin(y / 3.0 * 3.141592653589793) * 40.0) * 2.0 / 3.0
                + (Math.sin(y / 12.0 * 3.141592653589793) * 160.0 + Math.sin(yPi / 30.0) * 320.0) * 2.0 / 3.0;
    }

    public static List getBoundaryPoints(AddPlotNewActivity activity) {
        return activity.boundaryPoints;
    }

    public static CountDownTimer getCountDownTimer(AddPlotNewActivity activity) {
        return activity.countDownTimer;
    }

    public static List getPointList(AddPlotNewActivity activity) {
        return activity.pointList;
    }

    // 经度偏移量
    public static double transformLng(double x, double y) {
        double tenthX = x * 0.1;
        return x + 300.0 + y * 2.0 + tenthX * x + tenthX * y + Math.sqrt(Math.abs(x)) * 0.1 + (Math.sin(6.0 * x
                * 3.141592653589793) * 20.0 + Math.sin(x * 2.0 * 3.141592653589793) * 20.0) * 2.0 / 3.0
                + (Math.sin(x * 3.141592653589793) * 20.0 + Math.sin(x / 3.0 * 3.141592653589793) * 40.0) * 2.0 / 3.0
                + (Math.sin(x / 12.0 * 3.141592653589793) * 150.0 + Math.sin(x / 30.0 * 3.141592653589793) * 300.0)
                * 2.0 / 3.0;
    }

    public static List getFieldCornerMaxPoints(AddPlotNewActivity activity) {
        return activity.fieldCornerMaxPoints;
    }

    public static boolean isLocked(AddPlotNewActivity activity) {
        return activity.locked;
    }
}
