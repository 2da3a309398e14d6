package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import app.base.common.dialog.HintDialog;
import app.base.common.dialog.LoadingDialog;
import app.db.ManualAreaDbHelper;
import app.db.PositionDbHelper;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map screen for measuring plots. It keeps the drawn points and their polygons, polylines and
 * markers, the map layers and the overtime timer. The listeners built in the constructor reach
 * these fields through the static accessors.
 */
public class AccuratePlotActivity extends AppCompatActivity {
    public static String baseUrl = "https://measure.example";
    public Gson gson;
    public LinearLayout yieldPanel;
    public RelativeLayout topBar;
    public TextView yieldTitleView;
    public String mobile;
    public Intent launchIntent;
    public float downX;
    public ConstraintLayout contentLayout;
    public BroadcastReceiver broadcastReceiver;
    public float downY;
    public String farmId;
    public String farmName;
    public Polyline trackLine;
    public String cropName;
    public String trackId;
    public Bitmap screenshotBitmap;
    public String trackName;
    public TextView coarseZoomTip;
    public TextView areaText;
    public TextView detailZoomTip;
    public CountDownTimer countDownTimer;
    public String plotCode;
    public LatLng centerLatLng;
    public String plotType;
    public PositionDbHelper plotState;
    public String plantTime;
    public String harvestTime;
    public ManualAreaDbHelper manualAreaDb;
    public String farmRemark;
    public FarmMapController clusterManager;
    public String trackStartTime;
    public ConstraintLayout watermarkView;
    public TextView addressText;
    public DialogHelper fillColorDialog;
    public int plotCount;
    public List<ClusterItem> clusterItems;
    public Marker cursorMarker;
    public String project;
    public String endpoint;
    public int clusterCount;
    public String xingtuToken;
    public TileOverlay xingtuOverlay;
    public MapView mapView;
    public AMap aMap;
    public Marker locationMarker;
    public AMapLocationClient locationClient;
    public ImageView locationImage;
    public TextView statusText;
    public MMKV mmkv;
    public TextView hintText;
    public boolean drawing;
    public Polyline boundaryLine;
    public DialogHelper mapPopup;
    public Polygon areaPolygon;
    public boolean satelliteMode;
    public DialogHelper helpPopup;
    public ImageView layerImage;
    public TileOverlay satelliteOverlay;
    public ImageView mapTextImage;
    public ImageView modeImage;
    public LinearLayout farmListLayout;
    public double latitude;
    public LoadingDialog loadingDialog;
    public double longitude;
    public RelativeLayout searchLayout;
    public HintDialog hintDialog;
    public View mapMaskView;
    public TextView searchText;
    public TextView networkTip;
    public TextView titleText;
    public Marker directionMarker;
    public TextView squareMeterText;
    public TextView muText;
    public TextView hectareText;
    public LinearLayout bottomPanel;
    public TextView lengthText;
    public List<ApiGetYield.DataBean> yieldList;
    public DecimalFormat decimalFormat;
    public YieldAdapter yieldAdapter;
    public DecimalFormat intFormat;
    public LinearLayout yieldListLayout;
    public MotionEvent lastTouchEvent;
    /**
     * Field initialisers run before the constructor body, so context and activity already refer to
     * this instance when the listeners below are created.
     */
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int minSpacing = 35;
    public int drawState = 0;
    public int lineWidth = 6;
    public int polygonStrokeWidth = 6;
    public int selectedIndex = 99999;
    public boolean isFinished = false;
    public double area = 0.0;
    public double totalArea = 0.0;
    public String address = "";
    public String farmGroupId = "0";
    public boolean isEmpty = true;
    public int minPointCount = 3;
    public Activity activity = this;
    public String crop = "";
    public String plantingYear = "";
    public List<LatLng> areaPoints = new ArrayList<>();
    public List<LatLng> labelPoints = new ArrayList<>();
    public List<LatLng> rectUpperBounds = new ArrayList<>();
    public List<LatLng> markerPoints = new ArrayList<>();
    public List<Marker> labelMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public int pendingCount = 0;
    public int areaCount = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String farmColor = "";
    public boolean followLocation = true;
    public boolean showMapText = true;
    public String photoPath = "";
    public String imagePath = "";
    public String fillColor = "#ffffff";
    public String strokeColor = "#185A1A";
    public String fillAlpha = "85";
    public String serverUrl = "https://measure.example";
    public int zoomInterval;
    public String broadcastAction;
    public List<LatLng> trackPoints;
    public boolean firstLocation;
    public boolean isFirstRequest;
    public String cropType;
    public boolean refreshing;
    public String mapApprovalNumber;
    public boolean cameraFollow;
    public boolean hasPermission;
    public boolean showDetail;
    public int xingtuPointCount;
    public int retryCount;
    public String currentStrokeColor;
    public int colorIndex;
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;
    public int touchCount;
    public int markerLimit;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public int mapStyle;
    public int pageIndex;
    public long overTimeLimit;
    public long overTimeMillis;
    public AMap.OnMapScreenShotListener screenShotListener;
    public List<Text> textOverlays;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public int maxCacheSize;
    public Map<Integer, Drawable> drawableCache;
    public List<ApiGetMapFarms.DataBean> nearbyFarmBeans;
    public List<List<LatLng>> farmBoundaries;
    public List<LatLng> boundaryPoints;

    public AccuratePlotActivity() {
        new HashMap<>();
        zoomInterval = 4;
        broadcastAction = "cn.welbero.measure.real.BUNDLE_ACTION";
        trackPoints = new ArrayList<>();
        firstLocation = true;
        isFirstRequest = true;
        cropType = "31";
        refreshing = false;
        mapApprovalNumber = "GS (2023) 1924\u53f7";
        cameraFollow = false;
        hasPermission = false;
        showDetail = false;
        xingtuPointCount = 0;
        retryCount = 0;
        // currentStrokeColor copies strokeColor once, at construction. Later calls to
        // setStrokeColor do not change it.
        currentStrokeColor = strokeColor;
        colorIndex = 39;
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                AccuratePlotActivity activity = AccuratePlotActivity.this;
                // The raw event is kept in lastTouchEvent before it is handed to handleTouch.
                activity.lastTouchEvent = event;
                activity.handleTouch(event);
            }
        };
        cameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // The map centre is recorded on every finished camera move, before the zoom check.
                AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, position.target);
                float zoom = position.zoom;
                //地图缩放级别决定提示框显示
                if (zoom >= 14.0F && (AccuratePlotActivity.getCoarseZoomTip(AccuratePlotActivity.this).getVisibility() == View.GONE
                        || AccuratePlotActivity.getDetailZoomTip(AccuratePlotActivity.this).getVisibility() == View.GONE)) {
                    AccuratePlotActivity.getCoarseZoomTip(AccuratePlotActivity.this).setVisibility(View.GONE);
                    AccuratePlotActivity.getDetailZoomTip(AccuratePlotActivity.this).setVisibility(View.VISIBLE);
                } else if (zoom < 14.0F) {
                    AccuratePlotActivity.getCoarseZoomTip(AccuratePlotActivity.this).setVisibility(View.GONE);
                    AccuratePlotActivity.getDetailZoomTip(AccuratePlotActivity.this).setVisibility(View.GONE);
                }
                // Marker lists are rebuilt only once the camera has stopped, not on every
                // intermediate frame.
                AccuratePlotActivity.invokeRebuildMarkerLists(AccuratePlotActivity.this);
            }

            @Override
            public void onCameraChange(CameraPosition position) {}
        };
        touchCount = 0;
        markerLimit = 20;
        markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the click as consumed, so the map's default marker
                // behaviour does not run.
                return true;
            }
        };
        mapClickListener = new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {}
        };
        mapStyle = 0;
        pageIndex = 1;
        overTimeLimit = 35L;
        // Overtime in milliseconds is the minute limit times 60,000: 35 × 60,000 = 2,100,000 ms.
        // The two fields are set separately here, so a change to one must be matched in the other.
        overTimeMillis = 35L * 60000L;
        //地图截图监听
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // A screenshot that comes back null is ignored. The success text and the saved
                // point list are then left unchanged.
                if (bitmap == null) {
                    return;
                }
                AccuratePlotActivity.applyFarmName(AccuratePlotActivity.this, "\u4fdd\u5b58\u6210\u529f");
                // The current points are written to MMKV as JSON under "accurate_plot_pointlist"
                // before the bitmap is stored and applied. The saved list therefore matches the
                // outline captured in this screenshot.
                String jsonList = new Gson().toJson(AccuratePlotActivity.getPoints(AccuratePlotActivity.this));
                AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).encode("accurate_plot_pointlist", jsonList);
                AccuratePlotActivity.setScreenshot(AccuratePlotActivity.this, bitmap);
                AccuratePlotActivity activity = AccuratePlotActivity.this;
                AccuratePlotActivity.applyScreenshot(activity, AccuratePlotActivity.getScreenshot(activity));
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {}
        };
        textOverlays = new ArrayList<>();
        farmBeans = new ArrayList<>();
        maxCacheSize = 100;
        drawableCache = new HashMap<>();
        nearbyFarmBeans = new ArrayList<>();
        farmBoundaries = new ArrayList<>();
        boundaryPoints = new ArrayList<>();
    }

    public static ImageView getModeImage(AccuratePlotActivity activity) {
        return activity.modeImage;
    }

    public static Gson getGson(AccuratePlotActivity activity) {
        return activity.gson;
    }

    /**
     * Each static setter here stores the value and returns it, so it can be used inside an
     * expression. The listeners in the constructor go through these accessors to read and write
     * the activity's fields.
     */
    public static ImageView setModeImage(AccuratePlotActivity activity, ImageView imageView) {
        activity.modeImage = imageView;
        return imageView;
    }

    public static void invokeShowNetworkErrorDialog(AccuratePlotActivity activity, File file) {
        activity.showNetworkErrorDialog(file);
    }

    public static TileOverlay getSatelliteOverlay(AccuratePlotActivity activity) {
        return activity.satelliteOverlay;
    }

    public static double getTotalArea(AccuratePlotActivity activity) {
        return activity.totalArea;
    }

    public static TileOverlay setSatelliteOverlay(AccuratePlotActivity activity, TileOverlay overlay) {
        activity.satelliteOverlay = overlay;
        return overlay;
    }

    public static String getCropName(AccuratePlotActivity activity) {
        return activity.cropName;
    }

    public static void invokeRefreshMapOverlays(AccuratePlotActivity activity) {
        activity.refreshMapOverlays();
    }

    public static ConstraintLayout getContentLayout(AccuratePlotActivity activity) {
        return activity.contentLayout;
    }

    public static CountDownTimer getCountDownTimer(AccuratePlotActivity activity) {
        return activity.countDownTimer;
    }

    public static String getPlantTime(AccuratePlotActivity activity) {
        return activity.plantTime;
    }

    public static double getLatitude(AccuratePlotActivity activity) {
        return activity.latitude;
    }

    public static String getHarvestTime(AccuratePlotActivity activity) {
        return activity.harvestTime;
    }

    public static double getLongitude(AccuratePlotActivity activity) {
        return activity.longitude;
    }

    public static String getFarmRemark(AccuratePlotActivity activity) {
        return activity.farmRemark;
    }

    public static void invokeRefreshXingtuToken(AccuratePlotActivity activity) {
        activity.refreshXingtuToken();
    }

    public static int getMinPointCount(AccuratePlotActivity activity) {
        return activity.minPointCount;
    }

    public static AMap getAMap(AccuratePlotActivity activity) {
        return activity.aMap;
    }

    public static void invokeSaveFarmToDb(AccuratePlotActivity activity, File file) {
        activity.saveFarmToDb(file);
    }

    public static boolean isSatelliteMode(AccuratePlotActivity activity) {
        return activity.satelliteMode;
    }

    public static TextView getStatusText(AccuratePlotActivity activity) {
        return activity.statusText;
    }

    public static boolean setSatelliteMode(AccuratePlotActivity activity, boolean value) {
        activity.satelliteMode = value;
        return value;
    }

    public static DecimalFormat getDecimalFormat(AccuratePlotActivity activity) {
        return activity.decimalFormat;
    }

    public static LinearLayout getYieldListLayout(AccuratePlotActivity activity) {
        return activity.yieldListLayout;
    }

    public static ConstraintLayout getWatermarkView(AccuratePlotActivity activity) {
        return activity.watermarkView;
    }

    public static List getYieldList(AccuratePlotActivity activity) {
        return activity.yieldList;
    }

    public static List getFarmBeans(AccuratePlotActivity activity) {
        return activity.farmBeans;
    }

    public static YieldAdapter getYieldAdapter(AccuratePlotActivity activity) {
        return activity.yieldAdapter;
    }

    public static Map getDrawableCache(AccuratePlotActivity activity) {
        return activity.drawableCache;
    }

    public static YieldAdapter setYieldAdapter(AccuratePlotActivity activity, YieldAdapter adapter) {
        activity.yieldAdapter = adapter;
        return adapter;
    }

    public static Bitmap invokeCreateCircleBitmap(AccuratePlotActivity activity, int width, int height) {
        return activity.createCircleBitmap(width, height);
    }

    public static TextView getTitleText(AccuratePlotActivity activity) {
        return activity.titleText;
    }

    public static void invokeLoadMapFarms(AccuratePlotActivity activity, boolean flag) {
        activity.loadMapFarms(flag);
    }

    public static void invokeReloadPlotState(AccuratePlotActivity activity) {
        activity.reloadPlotState();
    }

    public static List getPolygons(AccuratePlotActivity activity) {
        return activity.polygons;
    }

    public static boolean invokeApplyOverTime(AccuratePlotActivity activity, String value) {
        return activity.applyOverTime(value);
    }

    public static LatLng getCenterLatLng(AccuratePlotActivity activity) {
        return activity.centerLatLng;
    }

    public static boolean isShowMapText(AccuratePlotActivity activity) {
        return activity.showMapText;
    }

    public static String getTrackName(AccuratePlotActivity activity) {
        return activity.trackName;
    }

    public static String getMapApprovalNumber(AccuratePlotActivity activity) {
        return activity.mapApprovalNumber;
    }

    public static boolean setShowMapText(AccuratePlotActivity activity, boolean value) {
        activity.showMapText = value;
        return value;
    }

    public static LatLng setCenterLatLng(AccuratePlotActivity activity, LatLng latLng) {
        activity.centerLatLng = latLng;
        return latLng;
    }

    public static TextView getYieldTitleView(AccuratePlotActivity activity) {
        return activity.yieldTitleView;
    }

    public static String getProject(AccuratePlotActivity activity) {
        return activity.project;
    }

    public static void invokeStartLocationService(AccuratePlotActivity activity) {
        activity.startLocationService();
    }

    public static String getEndpoint(AccuratePlotActivity activity) {
        return activity.endpoint;
    }

    public static void invokeStopLocationService(AccuratePlotActivity activity) {
        activity.stopLocationService();
    }

    public static String getXingtuToken(AccuratePlotActivity activity) {
        return activity.xingtuToken;
    }

    public static boolean isRefreshing(AccuratePlotActivity activity) {
        return activity.refreshing;
    }

    public static String setXingtuToken(AccuratePlotActivity activity, String token) {
        activity.xingtuToken = token;
        return token;
    }

    public static boolean setRefreshing(AccuratePlotActivity activity, boolean value) {
        activity.refreshing = value;
        return value;
    }

    public static String getPhotoPath(AccuratePlotActivity activity) {
        return activity.photoPath;
    }

    public static boolean setDrawing(AccuratePlotActivity activity, boolean value) {
        activity.drawing = value;
        return value;
    }

    public static void invokeFetchXingtuToken(AccuratePlotActivity activity, String token) {
        activity.fetchXingtuToken(token);
    }

    public static Activity getActivity(AccuratePlotActivity activity) {
        return activity.activity;
    }

    public static long getOverTimeMillis(AccuratePlotActivity activity) {
        return activity.overTimeMillis;
    }

    public static String getStrokeColor(AccuratePlotActivity activity) {
        return activity.strokeColor;
    }

    //两点间的方位角（度，0-360）
    public static double computeBearing(LatLng from, LatLng to) {
        double fromLat = Math.toRadians(from.latitude);
        double toLat = Math.toRadians(to.latitude);
        double deltaLng = Math.toRadians(to.longitude - from.longitude);
        // atan2 returns an angle in (-180, 180]. Adding 360 and taking the remainder by 360 maps
        // it to [0, 360), so due west is 270 rather than -90. From (0,0) to (0,1) the result is
        // 90, and to (0,-1) it is 270.
        return (Math.toDegrees(Math.atan2(Math.sin(deltaLng) * Math.cos(toLat),
                Math.cos(fromLat) * Math.sin(toLat)
                - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(deltaLng))) + 360.0) % 360.0;
    }

    public static void invokeStartOverTimeTimer(AccuratePlotActivity activity, long timeMillis) {
        activity.startOverTimeTimer(timeMillis);
    }

    public static String setStrokeColor(AccuratePlotActivity activity, String color) {
        activity.strokeColor = color;
        return color;
    }

    //从起点按方位角（度）和距离（米）求终点
    public static LatLng computeDestination(LatLng start, double bearing, double distance) {
        // Angular distance in radians is the distance in metres divided by a mean Earth radius of
        // 6,371,000 m. For example, 1,000 m gives about 0.000157 rad. The formula treats the Earth
        // as a sphere, so results differ slightly from ellipsoid-based measurements.
        double angularDistance = distance / 6.371E06;
        double bearingRad = Math.toRadians(bearing);
        double startLat = Math.toRadians(start.latitude);
        double startLng = Math.toRadians(start.longitude);
        double endLat = Math.asin(Math.sin(startLat) * Math.cos(angularDistance)
                + Math.cos(startLat) * Math.sin(angularDistance) * Math.cos(bearingRad));
        // Adding π, taking the remainder by 2π and subtracting π wraps a longitude that has gone
        // past 180 degrees back to the other side. For example, 170° plus 20° east becomes 190°,
        // then 370° mod 360° is 10°, and minus 180° gives -170°.
        double endLng = (startLng + Math.atan2(Math.sin(bearingRad) * Math.sin(angularDistance) * Math.cos(startLat),
                Math.cos(angularDistance) - Math.sin(startLat) * Math.sin(endLat)) + 3.141592653589793) % 6.283185307179586
                - 3.141592653589793;
        return new LatLng(Math.toDegrees(endLat), Math.toDegrees(endLng));
    }

    public static TileOverlay getXingtuOverlay(AccuratePlotActivity activity) {
        return activity.xingtuOverlay;
    }

    public static String setFillAlpha(AccuratePlotActivity activity, String alpha) {
        activity.fillAlpha = alpha;
        return alpha;
    }

    //两点的球面中点
    public static LatLng computeMidpoint(LatLng first, LatLng second) {
        double firstLat = Math.toRadians(first.latitude);
        double firstLng = Math.toRadians(first.longitude);
        double secondLat = Math.toRadians(second.latitude);
        double secondLng = Math.toRadians(second.longitude);
        double cos = Math.cos(secondLat);
        double deltaLng = secondLng - firstLng;
        double bx = cos * Math.cos(deltaLng);
        double by = Math.cos(secondLat) * Math.sin(deltaLng);
        // Spherical midpoint along the great circle, not the plain average of the coordinates; the
        // two differ over long distances. For (0,0) and (0,10) the result is (0,5). The returned
        // longitude is not wrapped, so endpoints on either side of 180 degrees can give a value
        // outside [-180, 180].
        double midLat = Math.atan2(Math.sin(firstLat) + Math.sin(secondLat),
                Math.sqrt((Math.cos(firstLat) + bx) * (Math.cos(firstLat) + bx) + by * by));
        double midLng = firstLng + Math.atan2(by, Math.cos(firstLat) + bx);
        return new LatLng(Math.toDegrees(midLat), Math.toDegrees(midLng));
    }

    public static TileOverlay setXingtuOverlay(AccuratePlotActivity activity, TileOverlay overlay) {
        activity.xingtuOverlay = overlay;
        return overlay;
    }

    public static Polyline getBoundaryLine(AccuratePlotActivity activity) {
        return activity.boundaryLine;
    }

    //线段中点两侧、垂直于线段方向、距离为distance（米）的两个点
    public static LatLng[] computePerpendicularPoints(LatLng first, LatLng second, double distance) {
        LatLng midpoint = computeMidpoint(first, second);
        double bearing = computeBearing(first, second);
        // Adding 90 gives the right-hand side of the line's direction and subtracting 90 gives the
        // left. The extra 360 before the remainder keeps the second bearing non-negative. For a
        // bearing of 350 the two sides are 80 and 260.
        return new LatLng[]{computeDestination(midpoint, (bearing + 90.0) % 360.0, distance),
                computeDestination(midpoint, (bearing - 90.0 + 360.0) % 360.0, distance)};
    }

    public static Context getContext(AccuratePlotActivity activity) {
        return activity.context;
    }

    public static Polyline setBoundaryLine(AccuratePlotActivity activity, Polyline polyline) {
        activity.boundaryLine = polyline;
        return polyline;
    }

    //两点连线上文字的旋转角，限制在-90到90度之间
    public static double computeTextRotation(double lat1, double lng1, double lat2, double lng2) {
        // The longitude difference is scaled by the cosine of the mean latitude so that east–west
        // and north–south degrees are compared at roughly the same ground length. Without it,
        // lines far from the equator would get too flat an angle.
        double angle = Math.toDegrees(Math.atan2(lat2 - lat1, (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2.0))));
        // Angles beyond ±90 are turned by 180 so text along the line never reads upside down. A
        // result of 135 becomes -45, and -120 becomes 60. The direction of the line does not
        // change, only which end the text starts from.
        if (angle > 90.0) {
            angle -= 180.0;
        } else if (angle < -90.0) {
            angle += 180.0;
        }
        return angle;
    }

    public static MMKV getMmkv(AccuratePlotActivity activity) {
        return activity.mmkv;
    }

    public static int getLineWidth(AccuratePlotActivity activity) {
        return activity.lineWidth;
    }

    public static TextView getDetailZoomTip(AccuratePlotActivity activity) {
        return activity.detailZoomTip;
    }

    public static Polygon getAreaPolygon(AccuratePlotActivity activity) {
        return activity.areaPolygon;
    }

    public static int getZoomInterval(AccuratePlotActivity activity) {
        return activity.zoomInterval;
    }

    public static Polygon setAreaPolygon(AccuratePlotActivity activity, Polygon polygon) {
        activity.areaPolygon = polygon;
        return polygon;
    }

    public static void invokeLoadGpsArea(AccuratePlotActivity activity) {
        activity.loadGpsArea();
    }

    public static int getPolygonStrokeWidth(AccuratePlotActivity activity) {
        return activity.polygonStrokeWidth;
    }

    public static boolean isFirstLocation(AccuratePlotActivity activity) {
        return activity.firstLocation;
    }

    public static String getFillColor(AccuratePlotActivity activity) {
        return activity.fillColor;
    }

    public static boolean setFirstLocation(AccuratePlotActivity activity, boolean value) {
        activity.firstLocation = value;
        return value;
    }

    public static TextView getCoarseZoomTip(AccuratePlotActivity activity) {
        return activity.coarseZoomTip;
    }

    //两个地块列表的名称是否逐一相同
    public static boolean isSameFarmList(List<ApiGetMapFarms.DataBean> list, List<ApiGetMapFarms.DataBean> other) {
        // Lists count as the same only when both are non-null, have equal size and have equal
        // names at each position. Order matters, and fields other than the name are not compared.
        // Two empty lists count as the same.
        if (list != null && other != null && list.size() == other.size()) {
            for (int index = 0; index < list.size(); index++) {
                if (!list.get(index).getName().equals(other.get(index).getName())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static PositionDbHelper getPlotState(AccuratePlotActivity activity) {
        return activity.plotState;
    }

    public static ImageView getLocationImage(AccuratePlotActivity activity) {
        return activity.locationImage;
    }

    public static View getMapMaskView(AccuratePlotActivity activity) {
        return activity.mapMaskView;
    }

    public static void invokeRebuildMarkerLists(AccuratePlotActivity activity) {
        activity.rebuildMarkerLists();
    }

    public static void invokeRemoveSelectedPoint(AccuratePlotActivity activity) {
        activity.removeSelectedPoint();
    }

    public static void invokeStartLocation(AccuratePlotActivity activity, boolean flag) {
        activity.startLocation(flag);
    }

    /**
     * Returns the activity's own list rather than a copy, so callers that modify it change the
     * activity's points.
     */
    public static List getPoints(AccuratePlotActivity activity) {
        return activity.points;
    }

    public static boolean isFollowLocation(AccuratePlotActivity activity) {
        return activity.followLocation;
    }

    public static LinearLayout getFarmListLayout(AccuratePlotActivity activity) {
        return activity.farmListLayout;
    }

    public static boolean setFollowLocation(AccuratePlotActivity activity, boolean value) {
        activity.followLocation = value;
        return value;
    }

    public static void invokeRefreshPlot(AccuratePlotActivity activity) {
        activity.refreshPlot();
    }

    public static int getMapStyle(AccuratePlotActivity activity) {
        return activity.mapStyle;
    }
}
