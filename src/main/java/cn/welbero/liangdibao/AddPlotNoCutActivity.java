package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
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
import app.db.ManualAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.SlsLogger;
import app.helper.SpeechHelper;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for drawing a plot on the map. Field initializers run before the constructor body, so
 * fields the constructor reads, such as lineColor, already hold their initial values there.
 */
public class AddPlotNoCutActivity extends AppCompatActivity {
    public static String apiBaseUrl = "https://api.example";
    public YieldAdapter yieldAdapter;
    public MotionEvent lastMotionEvent;
    public LinearLayout yieldLayout;
    public RelativeLayout mapContainer;
    public Gson gson;
    public String farmName;
    public LinearLayout permissionLayout;
    public ConstraintLayout infoPanel;
    public TextView yieldTitleText;
    public Intent serviceIntent;
    public BroadcastReceiver receiver;
    public String editId;
    public String mode;
    public String areaUnit;
    public CountDownTimer countDownTimer;
    public Bitmap screenshotBitmap;
    public Polyline borderPolyline;
    public String token;
    public RelativeLayout overlayLayout;
    public TextView areaMuText;
    public String userId;
    public TextView hintText;
    public String ownerName;
    public TextView zoomTipText;
    public String ownerMobile;
    public TextView mapSwitchText;
    public String lengthText;
    public LatLng cameraTarget;
    public SpeechHelper speechHelper;
    public String cropType;
    public FarmMapController farmMapController;
    public String remark;
    public SlsLogger slsLogger;
    public ConstraintLayout vertexLayout;
    public TextView squareMeterText;
    public String selectedFarmId;
    public List<ClusterItem> clusterItems;
    public DialogHelper mainDialog;
    public Marker centerMarker;
    public String plotName;
    public int markerSize;
    public String plotNameTag;
    public Marker selectedMarker;
    public String areaName;
    public AMapLocationClient locationClient;
    public MapView mapView;
    public String cityCode;
    public AMap aMap;
    public MMKV kv;
    public boolean dirty;
    public DialogHelper pointDialog;
    public DialogHelper lineDialog;
    public DialogHelper boundaryDialog;
    public DialogHelper areaDialog;
    public TextView statusText;
    public DialogHelper colorDialog;
    public Polyline polyline;
    public Polygon polygon;
    public int locateMode;
    public DialogHelper polygonDialog;
    public TextView measureTipText;
    public boolean isMeasuring;
    public ImageView locateButton;
    public ImageView satelliteButton;
    public TileOverlay normalOverlay;//普通地图瓦片
    public ImageView clearButton;
    public TileOverlay roadOverlay;//路网瓦片
    public ImageView iconView;
    public PositionDbHelper positionDbHelper;
    public LinearLayout legendLayout;
    public ManualAreaDbHelper manualAreaDbHelper;
    public TextView areaView;
    public View dialogView;
    public TextView tipText;
    public TextView distanceView;
    public Marker locationMarker;
    public TextView boundaryLabel;
    public TextView entranceLabel;
    public TextView cornerLabel;
    public DecimalFormat areaFormat;
    public LinearLayout bottomLayout;
    public DecimalFormat lengthFormat;
    public List<ApiGetYield.DataBean> yieldList;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int labelTextSize = 35;
    public int currentIndex = 0;
    public int lineWidth = 6;
    public int strokeWidth = 6;
    public int maxArea = 99999;
    public boolean closed = false;
    public double centerLat = 0.0;
    public double area = 0.0;
    public String address = "";
    public String areaValue = "0";
    public boolean isEmptyArea = true;
    public int mapModeCode = 3;
    public Activity activity = this;
    public String crop = "";
    public String currentLayerName = "";
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> minBoundPoints = new ArrayList<>();
    public List<LatLng> maxBoundPoints = new ArrayList<>();
    public List<LatLng> anchorPoints = new ArrayList<>();
    public List<Marker> vertices = new ArrayList<>();
    public List<Float> lineDistances = new ArrayList<>();
    public int drawState = 0;
    public int mapMode = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String areaResult = "";
    public boolean isDrawMode = true;
    public String approvalNumber = "GS (2023) 1924\u53f7";
    public boolean showOverlay = true;
    public String apiToken = "";
    public String farmId = "0";
    public String recordTime = "";
    public String fillColor = "#ffffff";
    public String lineColor = "#185A1A";
    public String labelColor = "";
    public String serverUrl = "https://api.example";
    public int pointSize;
    public String broadcastAction;
    public List<LatLng> pathPoints;
    public boolean isFirstLoad;
    public String measureMode;
    public boolean isPendingSave;
    public boolean isTracking;
    public int timeoutMinutes;
    public boolean isLoadingFarms;
    public int selectedIndex;
    public int lastIndex;
    public String currentColor;
    public int labelSize;
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;
    public boolean isCameraMoving;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public int timerState;
    public int timerStep;
    public long timeoutMillis;
    public AMap.OnMapScreenShotListener screenShotListener;
    public List<Text> farmLabelTexts;
    public List<ApiGetMapFarms.DataBean> farmList;
    public int maxMarkers;
    public Map<Integer, Drawable> drawableCache;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<List<LatLng>> farmPoints;
    public List<LatLng> currentPoints;

    public AddPlotNoCutActivity() {
        new HashMap<>();
        pointSize = 4;
        broadcastAction = "cn.welbero.measure.real.BUNDLE_ACTION";
        pathPoints = new ArrayList<>();
        isFirstLoad = true;
        measureMode = "1";
        isPendingSave = false;
        isTracking = false;
        timeoutMinutes = 35;
        isLoadingFarms = false;
        selectedIndex = 0;
        lastIndex = 0;
        // This copies the value lineColor holds at construction time, "#185A1A". Later changes to
        // lineColor do not follow into currentColor.
        currentColor = lineColor;
        labelSize = 39;
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // The event is stored before it is handled, so code run from onMapTouched can read
                // it through lastMotionEvent.
                AddPlotNoCutActivity.this.lastMotionEvent = event;
                AddPlotNoCutActivity.this.onMapTouched(event);
            }
        };
        cameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                AddPlotNoCutActivity.this.cameraTarget = position.target;
                float zoom = position.zoom;
                // 缩放级别 14 及以上时切换提示文字
                if (zoom >= 14.0F && (AddPlotNoCutActivity.this.zoomTipText.getVisibility() == View.GONE
                        || AddPlotNoCutActivity.zoomLabelOf(AddPlotNoCutActivity.this).getVisibility() == View.GONE)) {
                    AddPlotNoCutActivity.this.zoomTipText.setVisibility(View.GONE);
                    AddPlotNoCutActivity.zoomLabelOf(AddPlotNoCutActivity.this).setVisibility(View.VISIBLE);
                } else if (zoom < 14.0F) {
                    AddPlotNoCutActivity.this.zoomTipText.setVisibility(View.GONE);
                    AddPlotNoCutActivity.zoomLabelOf(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                }
                // This runs only when a camera move finishes, after the visibility switch.
                // onCameraChange is empty, so nothing is refreshed mid-gesture.
                AddPlotNoCutActivity.this.updateVisibleFarms();
                AddPlotNoCutActivity.applyZoom(AddPlotNoCutActivity.this, zoom);
            }

            @Override
            public void onCameraChange(CameraPosition position) {}
        };
        isCameraMoving = false;
        markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true reports every marker click as handled, so none reaches the map's
                // default marker handling.
                return true;
            }
        };
        mapClickListener = new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng lng) {
                AddPlotNoCutActivity.this.onMapClicked(lng);
            }
        };
        timerState = 0;
        timerStep = 1;
        // This is the same 35 minutes as timeoutMinutes expressed in milliseconds (2,100,000), so
        // the two fields must change together. The product fits easily in an int.
        timeoutMillis = 35 * 60000;
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // A failed screenshot delivers no bitmap. In that case nothing is saved and no
                // message is shown.
                if (bitmap == null) {
                    return;
                }
                AddPlotNoCutActivity.this.showToast("\u4fdd\u5b58\u6210\u529f");
                // The current points are stored as JSON under "add_plot_pointlist" before the
                // bitmap is handed on. An empty point list is stored as "[]".
                String json = new Gson().toJson(AddPlotNoCutActivity.this.points);
                AddPlotNoCutActivity.kvOf(AddPlotNoCutActivity.this).encode("add_plot_pointlist", json);
                AddPlotNoCutActivity.this.screenshotBitmap = bitmap;
                AddPlotNoCutActivity.this.handleScreenshot(AddPlotNoCutActivity.this.screenshotBitmap);
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {}
        };
        farmLabelTexts = new ArrayList<>();
        farmList = new ArrayList<>();
        maxMarkers = 100;
        drawableCache = new HashMap<>();
        farmBeans = new ArrayList<>();
        farmPoints = new ArrayList<>();
        currentPoints = new ArrayList<>();
    }

    // 计算从 from 到 to 的方位角（度，0~360）
    public static double bearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double deltaLng = Math.toRadians(to.longitude - from.longitude);
        // atan2 yields -180..180, and adding 360 before taking the remainder maps this onto
        // 0..360. For example, -90 (due west) becomes 270. Two identical points give 0.
        return (Math.toDegrees(Math.atan2(Math.sin(deltaLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2)
                - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLng))) + 360.0) % 360.0;
    }

    // 从 start 沿给定方位角（度）移动 distance 米后的点
    public static LatLng destination(LatLng start, double bearingDegrees, double distance) {
        // Divides by a mean Earth radius of 6,371,000 m to get the angular distance in radians.
        // For example, 1,000 m gives about 0.000157 rad. All three geodesic helpers assume this
        // spherical model.
        double angularDistance = distance / 6.371E06;
        double bearingRad = Math.toRadians(bearingDegrees);
        double lat1 = Math.toRadians(start.latitude);
        double lng1 = Math.toRadians(start.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance)
                + Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(bearingRad));
        // Adding π, taking the remainder by 2π and subtracting π wraps the longitude back into
        // range, so a step east across the 180° meridian comes out near -180° rather than past
        // 180°.
        double lng2 = (lng1 + Math.atan2(Math.sin(bearingRad) * Math.sin(angularDistance) * Math.cos(lat1),
                Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2)) + 3.141592653589793) % 6.283185307179586
                - 3.141592653589793;
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    // 两点的大圆中点
    public static LatLng midpoint(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double lat2 = Math.toRadians(to.latitude);
        double lng2 = Math.toRadians(to.longitude);
        double cosLat2 = Math.cos(lat2);
        double deltaLng = lng2 - lng1;
        // bx and by are the second point projected onto the first point's meridian plane, which
        // are the terms of the spherical midpoint formula.
        double bx = cosLat2 * Math.cos(deltaLng);
        double by = Math.cos(lat2) * Math.sin(deltaLng);
        double midLat = Math.atan2(Math.sin(lat1) + Math.sin(lat2),
                Math.sqrt((Math.cos(lat1) + bx) * (Math.cos(lat1) + bx) + by * by));
        double midLng = lng1 + Math.atan2(by, Math.cos(lat1) + bx);
        return new LatLng(Math.toDegrees(midLat), Math.toDegrees(midLng));
    }

    // 线段中点两侧、与线段垂直方向上相距 distance 米的两个点
    public static LatLng[] perpendicularPoints(LatLng from, LatLng to, double distance) {
        LatLng mid = midpoint(from, to);
        double lineBearing = bearing(from, to);
        // Both bearings are kept within 0–360. Adding 360 before the remainder is needed because
        // Java's % keeps the sign of a negative operand. For example, a line bearing of 30° gives
        // 120° and 300°.
        return new LatLng[]{destination(mid, (lineBearing + 90.0) % 360.0, distance),
                destination(mid, (lineBearing - 90.0 + 360.0) % 360.0, distance)};
    }

    // 文字沿线段方向的旋转角度，限制在 -90~90 度
    public static double textAngle(double lat1, double lng1, double lat2, double lng2) {
        // The longitude difference is scaled by the cosine of the mean latitude, so that east-west
        // and north-south degrees count as equal lengths. The angle is measured from east,
        // counter-clockwise. Two identical points give 0.
        double angle = Math.toDegrees(Math.atan2(lat2 - lat1, (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2.0))));
        Log.d("\u770b\u770bangle", String.valueOf(angle));
        // Folding into -90..90 keeps labels from being drawn upside down. For example, 135°
        // becomes -45° and -120° becomes 60°. Exactly ±90 is left unchanged.
        if (angle > 90.0) {
            angle -= 180.0;
        } else if (angle < -90.0) {
            angle += 180.0;
        }
        return angle;
    }
}
