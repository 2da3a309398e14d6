/*
 * Runs a map screen where the user taps points to outline a plot, drags vertex or edge-midpoint
 * handles to reshape it, and saves it. addPoint, handleTouch, undoLastPoint and deletePoint keep
 * several index-aligned lists in step: points, pointMarkers, the midpoint markers in
 * vertexMarkers, labelTexts, segmentLengths and the touch boxes in boundaryPoints/boundsMaxA and
 * altCornerPointsA/B. Saving either posts the fields directly (saveFarm) or frames, screenshots
 * and uploads the plot, and offers a local database copy when the network call fails. Around this
 * it clusters the user's other plots, switches between three tile layers with an expiring star-map
 * token, and handles location permission, ads and voice prompts.
 */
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
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.webviewjs.FarmServiceListMapPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceTaskPlotImportActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import app.api.FarmApi;
import app.helper.CoordPoint;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.ConvertedCoordinate;
import app.helper.RetrofitFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import cn.welbero.liangdibao.fragment.FirstPlayFragment;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.PoiMarkerData;
import app.ui.StatusBarHelper;
import retrofit2.Retrofit;
import android.Manifest;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.ColorPalette;
import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import app.helper.MeasureUtils;
import android.annotation.SuppressLint;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.model.TextOptions;
import app.helper.AdPayReporter;
import app.helper.YoumeiReporter;
import app.helper.ImageLoaderUtil;
import java.io.File;
import okhttp3.MultipartBody;
import androidx.annotation.Nullable;
import com.aliyun.sls.android.producer.LogProducerException;
import app.db.FarmDbHelper;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import androidx.annotation.RequiresApi;
import app.db.RealGpsAreaDbHelper;
import app.helper.ActivityReporter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import org.greenrobot.eventbus.EventBus;
import app.permission.PermissionHelper;
import cn.welbero.liangdibao.service.LocationRealService;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.database.Cursor;
import android.graphics.RectF;
import androidx.core.app.ActivityCompat;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddPlotNoCutActivity extends AppCompatActivity {
    public static String apiBaseUrl = "https://api.example";
    public YieldAdapter yieldAdapter;
    /**
     * Last raw touch seen by mapTouchListener. After a colour change, showStyleDialog feeds it
     * back into handleTouch so the drag-handle logic runs again against the redrawn shapes.
     */
    public MotionEvent lastMotionEvent;
    public LinearLayout yieldLayout;
    public RelativeLayout mapContainer;
    public Gson gson;
    /**
     * Plot name from the attribute screen (resultCode 36). uploadPlot blanks it before sending the
     * name part, while saveToDatabase stores whatever value it holds at that moment.
     */
    public String farmName;
    public LinearLayout permissionLayout;
    public TextView yieldTitleText;
    public Intent serviceIntent;
    public BroadcastReceiver receiver;
    /**
     * When non-empty the screen works on the service side: loadFarmPlots queries service farms,
     * submitPlot takes the screenshot-and-upload path, uploadPlot calls submitServiceFarm, and
     * finishWithResult opens one of the service pages.
     */
    public String editId;
    /**
     * The "mode" extra, set to "1" in onCreate when absent. A value of "3" hands the saved plot
     * back to the caller with setResult instead of showing the success dialog, and submitPlot
     * clears the plot attributes first in that case.
     */
    public String mode;
    /**
     * Holds the map content approval number read in initMap. getSatelliteMapLabel returns it as
     * the layer label for map type 2.
     */
    public String areaUnit;
    /**
     * Star-map token countdown. startCountdown cancels the previous timer before starting a new
     * one, so at most one is pending; onDestroy and the two non-star layer options cancel it.
     */
    public CountDownTimer countDownTimer;
    public Bitmap screenshotBitmap;
    /**
     * The thick green line of the walked edge drawn by drawTrackLine. Each redraw removes the
     * previous line first, and fitPolygonToView hides it before framing the plot.
     */
    public Polyline borderPolyline;
    public String token;
    public RelativeLayout overlayLayout;
    /**
     * Shows the area in mu with two decimals, or "0". onDataChanged and the mode-3 save results
     * read its text back, so this text is also the value returned to callers.
     */
    public TextView areaMuText;
    public String userId;
    public TextView hintText;
    public String ownerName;
    public String ownerMobile;
    public TextView mapSwitchText;
    /**
     * Total perimeter formatted to two decimals by updateTotalDistance, for example "42.75". The
     * area updates put it into the length text.
     */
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
    /**
     * The draggable entrance marker. toggleEntranceMarker places it on the first vertex,
     * handleEntranceDrag moves it, and its position is sent as the entrance JSON by submitPlot and
     * uploadPlot.
     */
    public Marker centerMarker;
    public String plotName = "";
    public int markerSize;
    public String plotNameTag;
    public Marker selectedMarker;
    public String areaName;
    /**
     * Only one client is kept at a time: startLocation stops and destroys the existing client
     * before creating the next one, and onDestroy destroys it.
     */
    public AMapLocationClient locationClient;
    public MapView mapView;
    public String cityCode;
    /**
     * Assigned in initMap. Most methods call it without a null check, so they rely on onCreate
     * having reached initMap.
     */
    public AMap aMap;
    public boolean dirty;
    public DialogHelper pointDialog;
    public DialogHelper lineDialog;
    public DialogHelper boundaryDialog;
    public DialogHelper areaDialog;
    public TextView statusText;
    public DialogHelper colorDialog;
    /**
     * Line shown while exactly two points exist. When a third point is added, it is removed and
     * polygon takes over; undo and delete draw it again when the count falls back to two.
     */
    public Polyline polyline;
    /**
     * The plot shape for three or more points. Every change removes it and adds a new one instead
     * of editing it, and its getPoints() feed AMapUtils.calculateArea.
     */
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
    /**
     * Shown while a handle is selected and hidden when the handle is cleared, for example when a
     * new point is tapped or the last point is deleted.
     */
    public TextView tipText;
    public TextView distanceView;
    public Marker locationMarker;
    public TextView boundaryLabel;
    public TextView entranceLabel;
    public TextView cornerLabel;
    public LinearLayout bottomLayout;
    public DecimalFormat lengthFormat;
    public List<ApiGetYield.DataBean> yieldList;
    public Context context = this;
    /**
     * Vertices of the plot being drawn, in tap order and in the map's current frame. Index i
     * matches pointMarkers, boundaryPoints and boundsMaxA; on the star map (mapType 3) the values
     * are in the toWgs84 frame, and uploads pass them through toGcj02.
     */
    public List<LatLng> points = new ArrayList<>();
    /**
     * Every vertex of every server plot loaded by loadMapFarms, in load order; cleared at the
     * start of each load.
     */
    public List<LatLng> allPoints = new ArrayList<>();
    /**
     * polygons, polylines and markers are cleared by loadMapFarms and shown or hidden together by
     * setOverlaysVisible.
     */
    public List<Polygon> polygons = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    /**
     * One marker per vertex, at the same index as points. Each marker's object holds its own
     * index, which handleTouch reads back on ACTION_DOWN to learn which vertex was touched.
     */
    public List<Marker> pointMarkers = new ArrayList<>();
    /**
     * Font size for the edge length labels, passed to TextOptions.fontSize in updateLengthLabel.
     */
    public int labelTextSize = 35;
    /**
     * ARGB colour 0 is fully transparent, so the length labels are drawn with no visible
     * background box.
     */
    public int labelBackgroundColor = 0;
    public int lineWidth = 6;
    public int strokeWidth = 6;
    /**
     * Selected handle index, as read from a marker object: 0 to n-1 is a vertex, -k is the
     * midpoint of edge k-1, -99999 is the closing edge's midpoint, and 99999 clears the selection.
     * undoLastPoint sets -1 when the selected vertex is the one it removed.
     */
    public int maxArea = 99999;
    public boolean closed = false;
    /**
     * Holds the summed edge lengths in metres (written by updateTotalDistance). submitPlot and
     * uploadPlot send it as the perimeter, so a triangle with 30, 40 and 50 m sides stores 120.0.
     */
    public double centerLat = 0.0;
    /**
     * Plot area in square metres from AMapUtils.calculateArea. It is only updated when the result
     * is positive, and deletePoint resets it to 0 below three points.
     */
    public double area = 0.0;
    public String address = "";
    public String areaValue = "0";
    /**
     * While true, updateTotalDistance also writes zero hectare, square metre and big-mu texts, so
     * a line with no area still shows its length.
     */
    public boolean isEmptyArea = true;
    /**
     * Result code 3, used by finishWithResult for mode "3" and returned by getResultCode for the
     * saveFarm result.
     */
    public int mapModeCode = 3;
    public Activity activity = this;
    public String crop = "";
    public String currentLayerName = "";
    /**
     * Top-left corners, in map coordinates, of the touch boxes around each vertex, index-aligned
     * with points. addVertexPair derives them from a fixed dp offset on screen, so rebuildMarkers
     * recomputes them after every camera change.
     */
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> minBoundPoints = new ArrayList<>();
    public List<LatLng> maxBoundPoints = new ArrayList<>();
    public List<LatLng> anchorPoints = new ArrayList<>();
    public List<Marker> vertices = new ArrayList<>();
    public List<Float> lineDistances = new ArrayList<>();
    /**
     * Set to 1 by fitPolygonToView once the plot has been framed for saving.
     */
    public int drawState = 0;
    /**
     * On ACTION_DOWN inside the handle's box, handleTouch stores the horizontal finger-to-handle
     * offset here. ACTION_MOVE subtracts it so the handle keeps its position relative to the
     * finger.
     */
    public int mapMode = 0;
    /**
     * One text label per edge, index-aligned with vertexMarkers and segmentLengths;
     * updateLengthLabel appends, inserts into or updates this list depending on its mode.
     */
    public List<Text> labelTexts = new ArrayList<>();
    public String areaResult = "";
    public boolean isDrawMode = true;
    /**
     * Label text shown for the star-map layer through getStarMapLabel.
     */
    public String approvalNumber = "GS (2023) 1924\u53f7";
    public boolean showOverlay = true;
    /**
     * Read from api_token in onCreate and sent with the server requests for plots, tokens and
     * saves.
     */
    public String apiToken = "";
    /**
     * Filled from the remarks extra of the attribute screen and sent as the remarks part;
     * uploadPlot blanks it first.
     */
    public String farmId = "0";
    public String recordTime = "";
    /**
     * Used as the colour of the two-point polyline and as the polygon's stroke colour wherever a
     * polygon is drawn.
     */
    public String fillColor = "#ffffff";
    public String lineColor = "#185A1A";
    /**
     * Set by the style dialog to the chosen alpha hex pair and sent by saveFarm.
     */
    public String labelColor = "";
    /**
     * Host for the video tutorial list request in loadVideoTutorial.
     */
    public String serverUrl = "https://api.example";
    /**
     * Default satellite threshold. initSettings copies it into satelliteCount, and the receiver
     * needs a count above it, so with 4 at least 5 satellites are needed.
     */
    public int pointSize;
    /**
     * initSettings copies this into satelliteAction, the action the satellite broadcast receiver
     * registers for.
     */
    public String broadcastAction;
    /**
     * Positions of the walked edge, rebuilt by finishDrawing from the GPS table. drawTrackLine
     * reads its last element and moveCameraToTrack builds bounds from it, so both need it
     * non-empty.
     */
    public List<LatLng> pathPoints;
    public boolean isFirstLoad;
    public String measureMode;
    /**
     * Set when location permission is granted, so the next successful location result moves the
     * camera to the user once and clears the flag.
     */
    public boolean isPendingSave;
    public boolean isTracking;
    /**
     * Token lifetime in minutes; initSettings copies it into maxMinutes, which restoreOverTime and
     * onPause compare elapsed time against.
     */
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
    /**
     * Passed through dp2px into FarmMapController's constructor, so the value given to the
     * controller depends on screen density.
     */
    public int maxMarkers;
    /**
     * Cluster icons cached by size bucket (keys 1 to 4), so each bucket's bitmap is drawn only
     * once.
     */
    public Map<Integer, Drawable> drawableCache;
    /**
     * Server plots from the last loadMapFarms, index-aligned with farmPoints; both lists are
     * handed to FarmMapController when it is built.
     */
    public List<ApiGetMapFarms.DataBean> farmBeans;
    /**
     * One vertex list per server plot that has points; plots with no points are skipped, so
     * indices can differ from the server list.
     */
    public List<List<LatLng>> farmPoints;
    /**
     * Scratch list that loadMapFarms clears at the start of each plot and refills with that plot's
     * vertices.
     */
    public List<LatLng> currentPoints;

    public AddPlotNoCutActivity() {
        new HashMap<>();
        // These defaults are copied into satelliteCount, satelliteAction and maxMinutes by
        // initSettings during onCreate.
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
        // All field initializers, including those declared further down, have run before this
        // constructor body, so this copies "#185A1A".
        currentColor = lineColor;
        labelSize = 39;
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Saved before handling so showStyleDialog can replay the same event after
                // redrawing.
                AddPlotNoCutActivity.this.lastMotionEvent = event;
                AddPlotNoCutActivity.this.handleTouch(event);
            }
        };
        cameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                AddPlotNoCutActivity.this.cameraTarget = position.target;
                // At zoom 14 or closer the plot toggle is shown and the status text hidden; below
                // 14 both are hidden. The first test only fires when one of the two views is gone,
                // so a state that is already set is not set again.
                float zoom = position.zoom;
                // 缩放级别 14 及以上时切换提示文字
                if (zoom >= 14.0F && (AddPlotNoCutActivity.this.statusText.getVisibility() == View.GONE
                        || AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).getVisibility() == View.GONE)) {
                    AddPlotNoCutActivity.this.statusText.setVisibility(View.GONE);
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setVisibility(View.VISIBLE);
                } else if (zoom < 14.0F) {
                    AddPlotNoCutActivity.this.statusText.setVisibility(View.GONE);
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                }
                // Touch boxes are stored in map coordinates derived from a fixed dp size, so after
                // any zoom or pan rebuildMarkers recomputes them from the current projection;
                // otherwise hit-testing would use stale box sizes.
                AddPlotNoCutActivity.this.rebuildMarkers();
                AddPlotNoCutActivity.dispatchScaleChanged(AddPlotNoCutActivity.this, zoom);
            }

            @Override
            public void onCameraChange(CameraPosition position) {}
        };
        isCameraMoving = false;
        markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the click as handled, so the map does not run its own
                // marker-click behaviour; vertex selection happens through handleTouch instead.
                return true;
            }
        };
        mapClickListener = new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng lng) {
                // Every map tap is a candidate vertex. addPoint itself ignores the tap while a
                // handle is being touched (isAutoCenter).
                AddPlotNoCutActivity.this.addPoint(lng);
            }
        };
        timerState = 0;
        timerStep = 1;
        // 35 minutes: 35 × 60000 = 2,100,000 ms.
        timeoutMillis = 35 * 60000;
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // A null bitmap ends the save path without a message, and the loading panel shown
                // by submitPlot stays visible.
                if (bitmap == null) {
                    return;
                }
                AddPlotNoCutActivity.this.showToast("\u4fdd\u5b58\u6210\u529f");
                String json = new Gson().toJson(AddPlotNoCutActivity.this.points);
                // Keeps the drawn points as JSON under add_plot_pointlist; the location callback
                // clears that key on each successful location result.
                AddPlotNoCutActivity.kvOf(AddPlotNoCutActivity.this).encode("add_plot_pointlist", json);
                AddPlotNoCutActivity.this.screenshotBitmap = bitmap;
                // cropBitmap cuts out the central 800×800 square and hands it to uploadPlot, which
                // builds and sends the form.
                AddPlotNoCutActivity.this.cropBitmap(AddPlotNoCutActivity.this.screenshotBitmap);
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
        // Initial great-circle bearing. Example: from 0°N 0°E to 0°N 1°E, both cosines are 1 and
        // the second atan2 argument is 0, giving atan2(sin 1°, 0) = 90°, due east.
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double deltaLng = Math.toRadians(to.longitude - from.longitude);
        // atan2 gives -180 to 180. Adding 360 and taking % 360 moves the result into 0 to 360, so
        // -90 (due west) becomes 270.
        return (Math.toDegrees(Math.atan2(Math.sin(deltaLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2)
                - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLng))) + 360.0) % 360.0;
    }

    // 从 start 沿给定方位角（度）移动 distance 米后的点
    public static LatLng destination(LatLng start, double bearingDegrees, double distance) {
        // 6.371E06 is the mean Earth radius in metres, so this is the angular distance in radians;
        // 6371 m gives 0.001.
        double angularDistance = distance / 6.371E06;
        double bearingRad = Math.toRadians(bearingDegrees);
        double lat1 = Math.toRadians(start.latitude);
        double lng1 = Math.toRadians(start.longitude);
        // lat2 must be computed before lng2, because the longitude term uses sin(lat2).
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance)
                + Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(bearingRad));
        // Adding π, taking % 2π and subtracting π wraps a longitude that passes +180° back to the
        // negative side, so 181° comes out as -179°.
        double lng2 = (lng1 + Math.atan2(Math.sin(bearingRad) * Math.sin(angularDistance) * Math.cos(lat1),
                Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2)) + Math.PI) % (2 * Math.PI)
                - Math.PI;
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    // 两点的大圆中点
    public static LatLng midpoint(LatLng from, LatLng to) {
        // Great-circle midpoint, unlike computeMidpoint2, which averages degrees. For two points
        // on the equator at 0° and 2°E, it returns 0°, 1°E.
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double lat2 = Math.toRadians(to.latitude);
        double lng2 = Math.toRadians(to.longitude);
        double cosLat2 = Math.cos(lat2);
        double deltaLng = lng2 - lng1;
        double bx = cosLat2 * Math.cos(deltaLng);
        double by = Math.cos(lat2) * Math.sin(deltaLng);
        double midLat = Math.atan2(Math.sin(lat1) + Math.sin(lat2),
                Math.sqrt((Math.cos(lat1) + bx) * (Math.cos(lat1) + bx) + by * by));
        double midLng = lng1 + Math.atan2(by, Math.cos(lat1) + bx);
        return new LatLng(Math.toDegrees(midLat), Math.toDegrees(midLng));
    }

    // 线段中点两侧、与线段垂直方向上相距 distance 米的两个点
    public static LatLng[] perpendicularPoints(LatLng from, LatLng to, double distance) {
        // Used by updateLengthLabel to find spots on either side of an edge. For a northward edge
        // (bearing 0), the two points lie due east (90°) and due west (270°) of the midpoint.
        LatLng mid = midpoint(from, to);
        double lineBearing = bearing(from, to);
        return new LatLng[]{destination(mid, (lineBearing + 90.0) % 360.0, distance),
                destination(mid, (lineBearing - 90.0 + 360.0) % 360.0, distance)};
    }

    // 文字沿线段方向的旋转角度，限制在 -90~90 度
    public static double textAngle(double lat1, double lng1, double lat2, double lng2) {
        // Longitude differences are scaled by cos(mean latitude), so east–west degrees shrink
        // toward the poles before atan2. The result is folded into -90..90 so labels never read
        // upside down: a line drawn east to west gives 180, which becomes 0, and a south-west line
        // gives -135, which becomes 45.
        double angle = Math.toDegrees(Math.atan2(lat2 - lat1, (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2.0))));
        Log.d("\u770b\u770bangle", String.valueOf(angle));
        if (angle > 90.0) {
            angle -= 180.0;
        } else if (angle < -90.0) {
            angle += 180.0;
        }
        return angle;
    }

    public List<Text> labels = new ArrayList<>();
    /**
     * The SpeechHelper behind every voice prompt. showMessage stops it before each new message,
     * onDestroy stops it, and finishWithResult and the give-up dialog release it.
     */
    public SpeechHelper cacheManager;
    public AMap.OnCameraChangeListener cameraListener;
    /**
     * Built once, in loadMapFarms or fitPolygonToView, from the clusterItems, farmBeans and
     * farmPoints lists as they are at that moment.
     */
    public FarmMapController clusterManager;
    /**
     * boundaryLayer is the give-up dialog from showGiveUpDialog. All three are only dismissed here
     * in onDestroy if they exist.
     */
    public DialogHelper areaLayer, confirmDialog, boundaryLayer;
    /**
     * Polygon fill colour. Below 9 characters ("#RRGGBB"), the selected alpha pair from
     * ColorPalette is spliced in after "#"; a 9-character value is used as given. fitPolygonToView
     * uses it directly, without the alpha.
     */
    public String fillColor2 = "#185A1A";
    /**
     * Top-left corners of the touch boxes around edge-midpoint markers, index-aligned with
     * vertexMarkers; altCornerPointsB holds the matching bottom-right corners.
     */
    public List<LatLng> altCornerPointsA = new ArrayList<>();
    /**
     * boundsMaxA holds the bottom-right corners matching boundaryPoints. addVertexPair and
     * removeEdgeAt change both lists together.
     */
    public List<LatLng> boundsMaxA = new ArrayList<>(),altCornerPointsB = new ArrayList<>();
    /**
     * True from ACTION_DOWN on the entrance marker until ACTION_UP; while true, handleTouch
     * returns before any vertex handling.
     */
    public boolean isEditing;
    /**
     * maxMinutes is the token lifetime from initSettings (35). mapType 3 selects the star map and
     * its converted coordinates. activePointType and activeIndex hold an entrance drag's finger
     * offsets, blinkCount drives onResume's overlay toggle, and colorIndex picks the alpha pair
     * from ColorPalette.
     */
    public int maxMinutes, mapType, activePointType, activeIndex, blinkCount, colorIndex;
    /**
     * The drag handle shown at the selected vertex or midpoint. Its object is 99999, which
     * handleTouch excludes when reading marker indexes.
     */
    public Marker areaMarker;
    /**
     * The style dialog's chosen colour string. Only the characters from index 3 onward are used
     * when strokeColor is built.
     */
    public String activeColor;
    /**
     * Host for plot, token and save requests; loadFarmPlots uses the same host string directly.
     */
    public static String baseUrl = "https://plots.example";
    /**
     * Current camera centre: the last location result or the stored current_lat/current_lng,
     * converted with toWgs84 on the star map.
     */
    public LatLng centerLatLng;
    /**
     * Loading panel: loadFarmPlots, the attribute result and the screenshot save path show it, and
     * network callbacks or applyLoading hide it.
     */
    public ConstraintLayout panelLayout;

    /**
     * While 0, each successful location result redraws the current-position marker through
     * addCenterMarker.
     */
    public int markerMode = 0;
    /**
     * Owner mobile from the attribute screen, sent as owner_mobile; mode "3" in submitPlot resets
     * it to initialOwnerMobile.
     */
    public String ownerLabel;
    public String mapStyleName;

    public static void dispatchScaleChanged(AddPlotNoCutActivity activity, float scale) {
        activity.onScaleChanged(scale);
    }

    public static TextView getAreaTextView2(AddPlotNoCutActivity activity) {
        // Returns plotToggleText, the show/hide plots control, not an area view.
        return activity.plotToggleText;
    }

    public static double getArea(AddPlotNoCutActivity activity) {
        return activity.area;
    }

    public static MMKV getKvStore(AddPlotNoCutActivity activity) {
        return activity.kvStore;
    }

    public static String getSourceTag(AddPlotNoCutActivity activity) {
        // Returns name, the "name" extra, which the mode-3 upload result sends as owner_name.
        return activity.name;
    }

    public static DialogHelper getAreaLayer(AddPlotNoCutActivity activity) {
        return activity.areaLayer;
    }

    public static ConstraintLayout getPanelLayout(AddPlotNoCutActivity activity) {
        return activity.panelLayout;
    }

    public static DialogHelper setAreaLayer(AddPlotNoCutActivity activity, DialogHelper layer) {
        activity.areaLayer = layer;
        return layer;
    }

    public static String getMode(AddPlotNoCutActivity activity) {
        return activity.mode;
    }

    public static DialogHelper getConfirmDialog(AddPlotNoCutActivity activity) {
        return activity.confirmDialog;
    }

    public static String getLengthText(AddPlotNoCutActivity activity) {
        return activity.lengthText;
    }

    public static DialogHelper setConfirmDialog(AddPlotNoCutActivity activity, DialogHelper dialog) {
        activity.confirmDialog = dialog;
        return dialog;
    }

    public static void dispatchDeletePoint(AddPlotNoCutActivity activity) {
        // deletePoint acts only when a vertex (index 0 to 99998) is selected; with a midpoint or
        // nothing selected it does nothing.
        activity.deletePoint();
    }

    /**
     * Runs the point through Gcj02ToWgs84Converter and rounds both results to 10 decimal places,
     * half up. BigDecimal(double) keeps the exact binary value, so 0.1 (really
     * 0.1000000000000000055...) becomes 0.1000000000.
     */
    public static LatLng toWgs84(LatLng mapLatLng) {
        BigDecimal lat = new BigDecimal(mapLatLng.latitude);
        BigDecimal lng = new BigDecimal(mapLatLng.longitude);

        // On the star map, points are kept in this converted frame; submitPlot and uploadPlot pass
        // them through toGcj02 before sending.
        ConvertedCoordinate c = new Gcj02ToWgs84Converter(lat.doubleValue(),lng.doubleValue()).convert();

        BigDecimal dLat = new BigDecimal(c.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        BigDecimal dLng = new BigDecimal(c.getLongitude()).setScale(10, RoundingMode.HALF_UP);
        return new LatLng(dLat.doubleValue(), dLng.doubleValue());

    }

    /**
     * Same rounding as toWgs84, but through CoordPoint.toGcj02().
     */
    public static LatLng toGcj02(LatLng mapLatLng) {

        BigDecimal lat = new BigDecimal(mapLatLng.latitude);
        BigDecimal lng = new BigDecimal(mapLatLng.longitude);
        ConvertedCoordinate c = new CoordPoint(lat.doubleValue(),lng.doubleValue()).toGcj02();
        BigDecimal dLat = new BigDecimal(c.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        BigDecimal dLng = new BigDecimal(c.getLongitude()).setScale(10, RoundingMode.HALF_UP);
        return new LatLng(dLat.doubleValue(), dLng.doubleValue());

    }

    public static String getOwnerLabel(AddPlotNoCutActivity activity) {
        return activity.ownerLabel;
    }

    public static String getMapStyleName(AddPlotNoCutActivity activity) {
        return activity.mapStyleName;
    }

    public void reverseGeocode(double lat, double lng) {

        // Records privacy consent with the search SDK before a GeocodeSearch is built; the
        // constructor can throw AMapException, which the catch below prints.
        com.amap.api.services.core.ServiceSettings.updatePrivacyShow(context,true,true);
        com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(context,true);


        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(this.getApplicationContext());
            // Searches within 200 m of the point, with the point given in AMap coordinates.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Any other code is dropped without notice and
                    // applyAddress never runs.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        // The formatted address is stored in address. Because applyAddress
                        // forwards its second and third arguments to onAddressParsed, the province
                        // ends up in locationCity and the city in locationAddress.
                        applyAddress(address,
                                result.getRegeocodeAddress().getProvince(),
                                result.getRegeocodeAddress().getCity());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }

            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    // Returns {type, index} of the box containing the screen point: type 2 for boundaryPoints,
    // type 1 for altCornerPointsA, 0 when none matches.
    public final int[] hitTestPoint(Point screenPoint) {

        int[] coord = new int[2];

        // The touch is converted to map coordinates once and compared against the stored box
        // corners, which are also in map coordinates.
        LatLng latLng = aMap.getProjection().fromScreenLocation(screenPoint);

        // boundaryPoints and boundsMaxA must have the same size; addVertexPair, removeEdgeAt and
        // rebuildMarkers change both together.
        int sizeB = boundaryPoints.size();
        // Both loops run to the end, so when boxes overlap, the last match wins, and any midpoint
        // match (type 1) overrides a vertex match because that loop runs second.
        for (int i = 0; i < sizeB; i++) {

            if (latLng.latitude <= boundaryPoints.get(i).latitude
                    && latLng.latitude >= boundsMaxA.get(i).latitude
                    && latLng.longitude >= boundaryPoints.get(i).longitude
                    && latLng.longitude <= boundsMaxA.get(i).longitude) {
                coord[0] = 2;
                coord[1] = i;
            }
        }
        // altCornerPointsA and altCornerPointsB are indexed like vertexMarkers, so the returned
        // index can be used directly on that list.
        int sizeA = altCornerPointsA.size();
        for (int i = 0; i < sizeA; i++) {
            if (latLng.latitude <= altCornerPointsA.get(i).latitude
                    && latLng.latitude >= altCornerPointsB.get(i).latitude
                    && latLng.longitude >= altCornerPointsA.get(i).longitude
                    && latLng.longitude <= altCornerPointsB.get(i).longitude) {
                coord[0] = 1;
                coord[1] = i;
            }
        }
        return coord;
    }

    public final void startLocation(boolean listener) {
        // Consent is recorded before a location client is built, as with the search and map SDKs.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        try {
            // Stops and destroys the previous client so only one client keeps sending updates
            // after repeated calls from permission results and refreshMap.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);
            // The last known location seeds centerLatLng before the first live update; on the star
            // map it is converted with toWgs84 like all drawn points.
            AMapLocation location = locationClient.getLastKnownLocation();
            if (null != location) {
                centerLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(),
                        locationClient.getLastKnownLocation().getLongitude());
                if (mapType == 3) {
                    centerLatLng = toWgs84(centerLatLng);
                }
            }
            //声明定位回调监听器
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    //解析定位结果
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // On each successful update the stored point list is cleared and the
                        // camera centre is replaced; on the star map the centre is then converted
                        // so it matches the drawn points.
                        kvStore.encode("add_plot_pointlist", "");
                        setCameraCenter(AddPlotNoCutActivity.this,
                                new LatLng(location.getLatitude(), location.getLongitude()));
                        if (getTapCount(AddPlotNoCutActivity.this) == 3) {
                            setCameraCenter(AddPlotNoCutActivity.this,
                                    toWgs84(getCameraCenter(AddPlotNoCutActivity.this)));
                        }
                    } else {
                        // An update with an error code falls back to fixed default coordinates,
                        // which are the same defaults used for current_lat/current_lng elsewhere.
                        setCameraCenter(AddPlotNoCutActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    // addCenterMarker removes the previous current-position marker, so updates
                    // every 3 s move a single marker rather than stacking new ones.
                    if (getMarkerMode(AddPlotNoCutActivity.this) == 0) {
                        addCenterMarker(getCameraCenter(AddPlotNoCutActivity.this));
                    }

                    // Stores the centre as strings; other code parses these back with
                    // Double.parseDouble when centerLatLng is null.
                    kvStore.encode("current_lat", "" + getCameraCenter(AddPlotNoCutActivity.this).latitude);
                    kvStore.encode("current_lng", "" + getCameraCenter(AddPlotNoCutActivity.this).longitude);
                    // Runs once after permission is granted: the one-point bounds have that point
                    // as their north-east corner, so the camera centres on the user at zoom 17,
                    // then the flag is cleared.
                    if (isPendingSave(AddPlotNoCutActivity.this)) {
                        if (getCameraCenter(AddPlotNoCutActivity.this) == null) {
                            String latStr = kvStore.decodeString("current_lat", "39.918058");
                            String lngStr = kvStore.decodeString("current_lng", "116.397026");
                            double lat = Double.parseDouble(latStr);
                            double lng = Double.parseDouble(lngStr);
                            setCameraCenter(AddPlotNoCutActivity.this, new LatLng(lat, lng));
                        }
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(getCameraCenter(AddPlotNoCutActivity.this));
                        LatLngBounds bounds = builder.build();
                        getAMap(AddPlotNoCutActivity.this)
                                .moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        setPendingSave(AddPlotNoCutActivity.this, false);
                    }
                }
            });
            AMapLocationClientOption option = new AMapLocationClientOption();

            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Continuous updates every 3000 ms rather than a single result, so the callback above
            // runs repeatedly until the client is destroyed.
            option.setOnceLocation(false);
            option.setInterval(3000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showGiveUpDialog() {
        // The dialog is kept in boundaryLayer so onDestroy can dismiss it if the activity is
        // destroyed while it is open.
        boundaryLayer = new DialogHelper(context);
        View layerView = boundaryLayer.showDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView name = layerView.findViewById(R.id.name);
        name.setText("是否放弃当前操作");
        TextView no = layerView.findViewById(R.id.no);
        no.setText("否");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBoundaryLayer(AddPlotNoCutActivity.this).dismiss();
            }
        });
        TextView yes = layerView.findViewById(R.id.yes);
        yes.setText("是");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBoundaryLayer(AddPlotNoCutActivity.this).dismiss();
                // Yes releases the speech helper (getMapController returns cacheManager) and
                // leaves through finishWithResult, which picks the next screen from the intent
                // extras.
                getMapController(AddPlotNoCutActivity.this).release();
                finishWithResult();
            }
        });
    }

    public final void fetchXingtuToken(String deviceCode) {

        // Marked as default until a response with code 1 replaces the token; callers pass apiToken
        // as deviceCode.
        kvStore.encode("xingtu_token_isdefault", true);
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);

        Call<ApiGeovisToken> map = farmApi.getGeovisToken(deviceCode);
        map.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                // On code 1, the app id, token and start time are stored and the default flag
                // cleared. No body, another code or a failure leaves the stored values as they
                // were.
                if (response.body().code == 1) {
                    String tile = kvStore.decodeString("config_tile_url_xingtu", "");
                    String url = tile + response.body().data.token;

                    kvStore.encode("xingtu_app_id", response.body().data.app_id);
                    kvStore.encode("xingtu_token", response.body().data.token);
                    kvStore.encode("xingtu_start_time", response.body().data.start_time);
                    kvStore.encode("xingtu_token_isdefault", false);
                    // isValidName runs restoreOverTime on the new start time; a true result (token
                    // already past its lifetime) triggers an immediate refresh through
                    // resetPoints.
                    if (isValidName(AddPlotNoCutActivity.this, response.body().data.start_time)) {
                        resetPoints(AddPlotNoCutActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

            }
        });

    }

    public final void refreshXingtuToken() {
        // Refresh is driven by the stored start time, not by the fields loaded in onCreate.
        String start_time = kvStore.decodeString("xingtu_start_time", "");
        String app_id = kvStore.decodeString("xingtu_app_id", "");

        // restoreOverTime returns true only when the lifetime has passed (starting a new full
        // countdown). A token still in its lifetime, a saved remaining time, or an unparsable or
        // empty start time returns false, and no request is made.
        if (!restoreOverTime(start_time)) {
            return;
        }
        // A refresh needs the app id from an earlier fetch; with none stored, nothing is sent and
        // the default flag stays unchanged.
        if (!TextUtils.isEmpty(app_id)) {
            kvStore.encode("xingtu_token_isdefault", true);
            FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
            Call<ApiGeovisToken> map = farmApi.refreshGeovisToken(apiToken, app_id);

            map.enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body().code == 1) {

                        kvStore.encode("xingtu_app_id", response.body().data.app_id);
                        kvStore.encode("xingtu_token", response.body().data.token);
                        kvStore.encode("xingtu_start_time", response.body().data.start_time);
                        kvStore.encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

                }
            });

        }
    }

    public void loadSearchAddress() {
        // Only plotName is kept from the stored search; the search coordinates are read again
        // where the camera is moved.
        String searchLongitude = kvStore.decodeString("search_lng", "");
        String searchLatitude = kvStore.decodeString("search_lat", "");
        plotName = kvStore.decodeString("search_addressName", "");
        if (!(plotName.equals("") | plotName.equals(" "))) {
            points.size();
        }
    }

    public void finishWithResult() {
        // Leaves the screen by intent extras in priority order: "jump"="jump" opens the home menu,
        // "jump"="3" returns result 13, mode "3" returns mapModeCode, a non-empty editId opens a
        // service page, and anything else opens the farm list.
        Intent intent = getIntent();

        // The "jump" extra is checked for null before equals, since most callers do not set it.
        if(intent.getStringExtra("jump") != null &&
                intent.getStringExtra("jump").equals("jump")){
            startActivity(new Intent(context, HomeMenuActivity.class));
        }else if(intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")){
            // Hands the unchanged incoming intent back with result code 13.
            setResult(13, getIntent());
        }else if(mode.equals("3")){
            Intent intent1 = new Intent(context,DealListMenuActivity.class);
            intent1.putExtra("area","");
            intent1.putExtra("area_id","");
            intent1.putExtra("mode","1");
            setResult(mapModeCode,intent1);
        }else if(!TextUtils.isEmpty(editId)){

            Intent intent1;
            // "list_page" opens the list map page, other list_jump values open the task import
            // page, and a missing extra opens the import page tagged "jsWeb".
            if (intent.getStringExtra("list_jump") != null) {
                if (!"list_page".equals(intent.getStringExtra("list_jump"))) {
                    intent1 = new Intent(context, FarmServiceTaskPlotImportActivity.class);
                }else{
                    intent1 = new Intent(context, FarmServiceListMapPageActivity.class);
                }
                intent1.putExtra("list_jump",intent.getStringExtra("list_jump"));
            }else {
                intent1 = new Intent(context, FarmServiceTaskPlotImportActivity.class);
                intent1.putExtra("list_jump","jsWeb");

            }
            startActivity(intent1);
            finish();
        }else{
            startActivity(new Intent(context, MyFarmActivity.class));
        }
        // Runs on every branch except the editId one, which finishes before reaching here; the
        // speech helper is released before the final finish.
        cacheManager.release();
        finish();
    }

    public final void loadFarmPlots(boolean listener) {
        // true shows the loading panel; both callbacks hide it again whether the request succeeds
        // or fails.
        if (listener) {
            panelLayout.setVisibility(View.VISIBLE);
        }

        FarmApi farmApi = RetrofitFactory.createRetrofit("https://plots.example", true).create(FarmApi.class);

        // A non-empty editId selects the service farm list, otherwise plots grouped by the user;
        // both responses are handled the same way.
        if (!TextUtils.isEmpty(editId)) {
            Call<ApiGetMapFarms> map = farmApi.getServiceMapFarms(apiToken, "");
            map.enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getPanelLayout(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    // Codes 1 and 2 are both accepted; any other code leaves the panel hidden and
                    // the map unchanged.
                    if (response.body().getCode() == 1 || (response.body().getCode() == 2)) {
                        // getFarmList returns the farmList field itself, so clearing and refilling
                        // this reference updates the activity's list.
                        List<ApiGetMapFarms.DataBean> farmList_tmp = getFarmList(AddPlotNoCutActivity.this);
                        farmList_tmp.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                farmList_tmp.add(response.body().getData().get(i));
                            }
                        }
                        // The last list is cached as JSON under getMapFarms; loadMapFarms draws
                        // from that cache, so the cache is written before it is called.
                        String store = kvStore.decodeString("getMapFarms", "");
                        if (!TextUtils.isEmpty(store)) {
                            List<ApiGetMapFarms.DataBean> saveFarmList = getGson(AddPlotNoCutActivity.this).fromJson(store, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());
                            // Plots are redrawn only when AccuratePlotActivity.isSameFarmList
                            // reports a difference or when there is no cache; an unchanged list
                            // with the star layer visible only refreshes the token.
                            boolean isSame = AccuratePlotActivity.isSameFarmList(getFarmList(AddPlotNoCutActivity.this), saveFarmList);
                            if (!isSame) {
                                String infoString = getGson(AddPlotNoCutActivity.this).toJson(getFarmList(AddPlotNoCutActivity.this));
                                kvStore.encode("getMapFarms", infoString);
                                loadMapFarms();
                            } else if (getTapCount(AddPlotNoCutActivity.this) == 3) {
                                if (getRoadTiles(AddPlotNoCutActivity.this) != null) {
                                    if (getRoadTiles(AddPlotNoCutActivity.this).isVisible()) {
                                        resetPoints(AddPlotNoCutActivity.this);
                                    }
                                }

                            }

                        } else {
                            String infoString = getGson(AddPlotNoCutActivity.this).toJson(getFarmList(AddPlotNoCutActivity.this));
                            kvStore.encode("getMapFarms", infoString);
                            loadMapFarms();
                        }
                    }

                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getPanelLayout(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                }
            });

        } else {
            // Same flow as the service branch, using the grouped endpoint; a server list of zero
            // plots is cached as "[]", which is non-empty, so loadMapFarms will not call back
            // here.
            Call<ApiGetMapFarms> map = farmApi.getMapFarmsByGroup(apiToken, "");
            map.enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getPanelLayout(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    if (response.body().getCode() == 1 || (response.body().getCode() == 2)) {
                        List<ApiGetMapFarms.DataBean> farmList_tmp = getFarmList(AddPlotNoCutActivity.this);
                        farmList_tmp.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                farmList_tmp.add(response.body().getData().get(i));
                            }
                        }
                        String store = kvStore.decodeString("getMapFarms", "");

                        if (!TextUtils.isEmpty(store)) {
                            List<ApiGetMapFarms.DataBean> saveFarmList = getGson(AddPlotNoCutActivity.this).fromJson(store, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());
                            boolean isSame = AccuratePlotActivity.isSameFarmList(getFarmList(AddPlotNoCutActivity.this), saveFarmList);
                            if (!isSame) {
                                String infoString = getGson(AddPlotNoCutActivity.this).toJson(getFarmList(AddPlotNoCutActivity.this));
                                kvStore.encode("getMapFarms", infoString);
                                loadMapFarms();
                            } else if (getTapCount(AddPlotNoCutActivity.this) == 3) {
                                if (getRoadTiles(AddPlotNoCutActivity.this) != null) {
                                    if (getRoadTiles(AddPlotNoCutActivity.this).isVisible()) {
                                        resetPoints(AddPlotNoCutActivity.this);
                                    }
                                }
                            }
                        } else {
                            String infoString = getGson(AddPlotNoCutActivity.this).toJson(getFarmList(AddPlotNoCutActivity.this));
                            kvStore.encode("getMapFarms", infoString);
                            loadMapFarms();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getPanelLayout(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * 初始化地图
     */
    public void initMap(Bundle savedInstanceState) {

        // Sets plotName from a stored search before the map exists.
        loadSearchAddress();
        //隐私合规检查
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        //初始化地图
        mapView = findViewById(R.id.map_view_all);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();


        // Both approval numbers are read once here and later shown as layer labels: dataSource for
        // type 1 and areaUnit for type 2.
        dataSource = aMap.getSatelliteImageApprovalNumber() ;
        areaUnit = aMap.getMapContentApprovalNumber() ;

        // The later showMapText(autoFit) call wins; autoFit starts true, so map text is shown at
        // start.
        aMap.showMapText(false);

        // 设置UI控件
        aMap.getUiSettings().setZoomControlsEnabled(true); // 显示缩放按钮
        aMap.getUiSettings().setZoomGesturesEnabled(true); // 允许双指缩放

        // Map taps add points, marker taps are consumed, raw touches drive the drag handles, and
        // camera stops rebuild the touch boxes.
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);


        // 设置显示比例尺
        aMap.showMapText(autoFit);
        aMap.getUiSettings().setScaleControlsEnabled(true);

        // Zoom buttons were enabled above and are switched off here; the custom zoom controls in
        // initMapControls replace them.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);


        UiSettings mapUiSettings = aMap.getUiSettings();
        mapUiSettings.setCompassEnabled(false);
        mapUiSettings.setRotateGesturesEnabled(false);
        mapUiSettings.setTiltGesturesEnabled(false);

        // initMapControls starts location updates and wires the locate, text and zoom buttons;
        // location results need kvStore, which onCreate assigns before calling initMap.
        initMapControls();
    }

    public int farmPointCount;


    /**
     * 加载视频教程
     */
    public void loadVideoTutorial(String tag, int vld_homepage, Activity host, String title) {
        // The tutorial list comes from serverUrl with category "1"; the host parameter is not used
        // in the request.
        Retrofit fastNetPay = RetrofitFactory.createRetrofit(serverUrl, false);
        FarmApi apiCall = fastNetPay.create(FarmApi.class);

        apiCall.getVodTutorialList("1").enqueue(new Callback<ApiGetVodTutorialList>() {
            @Override
            public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {

                // Only the first video whose title equals the given title is used; with no match,
                // nothing is stored and no fragment is shown.
                if (response.body().getCode() == 1) {
                    for (int i = 0; i < response.body().getData().getVideoList().size(); i++) {
                        if (response.body().getData().getVideoList().get(i).getTitle().equals(title)) {
                            ApiGetVodTutorialList.DataBean.VideoListBean videoListBean = response.body().getData().getVideoList().get(i);
                            ApiGetVodTutorialList.DataBean.VodStsBean vodStsBean = response.body().getData().getVodSts();
                            // The player fragment reads its video and STS credentials from these
                            // keys, so they are written before the fragment is created.
                            getCacheStore(AddPlotNoCutActivity.this).encode("Frag_Fragment", tag);
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getDuration", videoListBean.getDuration());
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getCoverURL", videoListBean.getCoverURL());
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getTitle", videoListBean.getTitle());
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getVideoId", videoListBean.getVideoId());
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getId", videoListBean.getId());
                            getCacheStore(AddPlotNoCutActivity.this).encode("vodStsBean_getAccessKeyId", vodStsBean.getAccessKeyId());
                            getCacheStore(AddPlotNoCutActivity.this).encode("vodStsBean_getAccessKeySecret", vodStsBean.getAccessKeySecret());
                            getCacheStore(AddPlotNoCutActivity.this).encode("vodStsBean_getSecurityToken", vodStsBean.getSecurityToken());

                            // Replaces whatever is in the given container; commitAllowingStateLoss
                            // lets this run even if the activity state has already been saved when
                            // the response arrives.
                            FirstPlayFragment firstPlayFragment = new FirstPlayFragment();

                            //使用FragmentManager管理Fragment
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(vld_homepage, firstPlayFragment);
                            transaction.commitAllowingStateLoss();
                            firstPlayFragment.setListener(new FirstPlayFragment.ReleaseListener() {
                                @Override
                                public void onReleased() {
                                    // When the player is released, the tutorial layout is hidden
                                    // and the white status bar is restored.
                                    getOverlayView(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                                    StatusBarHelper statusBarHelper = new StatusBarHelper(getHostActivity(AddPlotNoCutActivity.this));
                                    statusBarHelper.setWhiteStatusBar();
                                }
                            });
                            break;
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiGetVodTutorialList> call, Throwable t) {
            }
        });
    }


    /**
     * 计算线段应该旋转的角度
     *
     * @param start              起点
     * @param end                终点
     * @param isCounterClockwise 为 true 时将 90-270 度之间的角度翻转 180 度，否则加 90 度
     * @return 旋转角度
     */
    public final float calculateBearing(LatLng start, LatLng end, boolean isCounterClockwise) {
        // Works on raw degree differences with no latitude scaling, unlike textAngle.
        double deltaLng = end.longitude - start.longitude;
        double deltaLat = end.latitude - start.latitude;

        // 计算基础角度（逆时针角度）
        double angleRad;
        // A longitude difference under 1e-10 degrees is treated as vertical, giving ±90° from the
        // sign of deltaLat.
        if (Math.abs(deltaLng) < 1e-10) {
            // 垂直线段
            angleRad = deltaLat > 0 ? Math.PI / 2 : -Math.PI / 2;
        } else {
            angleRad = Math.atan2(deltaLat, deltaLng);
        }

        // 将角度转换为0-360度范围
        if (angleRad < 0) {
            angleRad += 2 * Math.PI;
        }
        // Example: an edge heading straight east gives 0°; with isCounterClockwise false the
        // result is 90.
        double angleDeg = angleRad * 180 / Math.PI;

        // 根据需求调整角度
        if (isCounterClockwise) {
            // 将 90-270 度之间的角度翻转 180 度
            if (angleDeg > 90 && angleDeg <= 180) {
                // With isCounterClockwise true, 135 becomes 315 and 200 becomes 20, so the angle
                // points into the right half; values above 270 or at most 90 pass unchanged.
                angleDeg += 180;
            } else if (angleDeg > 180 && angleDeg <= 270) {
                angleDeg -= 180;
            }
        } else {
            // 旋转90度
            angleDeg += 90;
        }

        // handleTouch passes false with the plot centre as start, so the handle is rotated 90°
        // past the centre-to-vertex direction.
        return (float) angleDeg;
    }


    public final void initMapControls() {

        // Starts location updates before the buttons exist; the callback only touches the map and
        // kvStore.
        startLocation(true);


        ConstraintLayout clBtLocateCloud = findViewById(R.id.cl_bt_locate);
        ImageView locateButtonCloud = findViewById(R.id.iv_bt_zoom);
        ConstraintLayout clZoomIn = findViewById(R.id.cl_zoom_in);
        ConstraintLayout clZoomOut = findViewById(R.id.cl_zoom_out);

        // The icon reflects autoFit, which controls whether map text is shown.
        if (!autoFit) {
            locateButtonCloud.setImageResource(R.drawable.bt_no_zoom);
        } else if (autoFit) {
            locateButtonCloud.setImageResource(R.drawable.bt_zoom);
        }

        // 定位按钮点击事件
        clBtLocateCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // legendLayout is checked for null; when it is visible, the locate button removes
                // all drawn points through clearMeasurements.
                if (getLegendLayout(AddPlotNoCutActivity.this) != null
                        && getLegendLayout(AddPlotNoCutActivity.this).getVisibility() == View.VISIBLE) {
                    clearMeasurements(AddPlotNoCutActivity.this);
                } else {
                    if (getAMap(AddPlotNoCutActivity.this) != null) {
                        // Clearing isAutoCenter lets map taps add points again if a handle touch
                        // left it set.
                        applyToggle(AddPlotNoCutActivity.this, false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 200 ms, a missing centre is rebuilt from the stored
                                // coordinates; the one-point bounds put the camera on that point
                                // at zoom 17.
                                if (getCameraCenter(AddPlotNoCutActivity.this) == null) {
                                    double getLat = Double.parseDouble(getCacheStore(AddPlotNoCutActivity.this).decodeString("current_lat", "39.918058"));
                                    double getLng = Double.parseDouble(getCacheStore(AddPlotNoCutActivity.this).decodeString("current_lng", "116.397026"));
                                    LatLng current = new LatLng(getLat, getLng);
                                    setCameraCenter(AddPlotNoCutActivity.this, current);
                                }
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                builder.include(getCameraCenter(AddPlotNoCutActivity.this));

                                // 4. 构建边界
                                LatLngBounds bounds = builder.build();
                                // 5. 移动相机到指定区域
                                getAMap(AddPlotNoCutActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));

                            }
                        }, 200);

                    }
                }
            }
        });

        // 信息开关按钮点击事件
        locateButtonCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles autoFit, persists it as bool_addplot_showMapText and applies it to the
                // map text at once.
                if (isAutoFit(AddPlotNoCutActivity.this)) {
                    setAutoFit(AddPlotNoCutActivity.this, false);
                    locateButtonCloud.setImageResource(R.drawable.bt_no_zoom);
                } else if (!isAutoFit(AddPlotNoCutActivity.this)) {
                    setAutoFit(AddPlotNoCutActivity.this, true);
                    locateButtonCloud.setImageResource(R.drawable.bt_zoom);
                }

                getCacheStore(AddPlotNoCutActivity.this).encode("bool_addplot_showMapText", isAutoFit(AddPlotNoCutActivity.this));
                getAMap(AddPlotNoCutActivity.this).showMapText(isAutoFit(AddPlotNoCutActivity.this));


            }
        });


        // 放大按钮点击事件
        clZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAMap(AddPlotNoCutActivity.this) != null) {
                    CameraPosition currentPosition = getAMap(AddPlotNoCutActivity.this).getCameraPosition();
                    float currentZoom = currentPosition.zoom;
                    LatLng currentTarget = currentPosition.target;

                    // Zooms one level in around the current target, animated; the zoom-out button
                    // mirrors this with -1.
                    float newZoom = currentZoom + 1;
                    getAMap(AddPlotNoCutActivity.this).animateCamera(CameraUpdateFactory.newLatLngZoom(currentTarget, newZoom));

                }
            }
        });

        // 缩小按钮点击事件
        clZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAMap(AddPlotNoCutActivity.this) != null) {

                    CameraPosition currentPosition = getAMap(AddPlotNoCutActivity.this).getCameraPosition();

                    // 计算新的缩放级别（当前缩放级别 - 1）
                    float currentZoom = currentPosition.zoom;
                    LatLng currentTarget = currentPosition.target;


                    float newZoom = currentZoom - 1;
                    getAMap(AddPlotNoCutActivity.this).animateCamera(CameraUpdateFactory.newLatLngZoom(currentTarget, newZoom));

                }
            }
        });
    }

    /**
     * 加载地块
     */
    public void loadMapFarms() {
        // An empty cache means no plots have been fetched yet, so the else branch fetches them;
        // loadFarmPlots stores the result and calls back here.
        String getMapFarmsJson = kvStore.decodeString("getMapFarms", "");

        if (!getMapFarmsJson.equals("")) {//地图農田不為空

            // 使用 TypeToken 处理泛型
            List<ApiGetMapFarms.DataBean> dataList = gson.fromJson(
                    getMapFarmsJson,
                    new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                    }.getType()
            );
            // All previous plot state is reset before the list is rebuilt, so repeated loads do
            // not duplicate entries.
            farmBeans.clear();
            polygons.clear();
            polylines.clear();
            markers.clear();
            farmPoints.clear();
            allPoints.clear();
            // clusterItems gets a new list on each load, while an existing clusterManager keeps
            // the list it was built with.
            clusterItems = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                //初始化当前地块的点云
                currentPoints.clear();
                //保存农田
                farmBeans.add(dataList.get(i));

                // 标注点
                farmPointCount = dataList.get(i).getPoints().size();


                //初始化當前地塊坐標
                List<LatLng> singlePoints = new ArrayList<>();


                //获取搜索点坐标
                String searchLat = kvStore.decodeString("search_lat", "");
                String searchLng = kvStore.decodeString("search_lng", "");

                // Plots with zero points are skipped entirely: no cluster item, no camera move and
                // no entry in farmPoints.
                if (farmPointCount != 0) {//农田点数不为零

                    // With a stored search point, the camera goes there at zoom 16; the move
                    // repeats for each plot but lands on the same point.
                    if (!TextUtils.isEmpty(searchLat) && !TextUtils.isEmpty(searchLng)) {//搜索点坐标不为空

                        //當前搜索點
                        LatLng current = new LatLng(Float.parseFloat(searchLat), Float.parseFloat(searchLng));

                        // Search coordinates are converted on the star map, the same as drawn
                        // points.
                        if (mapType == 3) {
                            current = toWgs84(current);
                        }
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 16));

                    } else if (i == 0) {//搜索坐标为空  以第一块农田的范围作为视角

                        // Without a search, only the first plot (i == 0) sets the view, fitting
                        // its bounds with 400 px padding.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        // 3. 遍历所有标记点，添加到边界
                        for (int j = 0; j < dataList.get(i).getPoints().size(); j++) {
                            LatLng point = new LatLng(dataList.get(i).getPoints().get(j).getLatitude(),
                                    dataList.get(i).getPoints().get(j).getLongitude());
                            if (mapType == 3) {
                                point = toWgs84(point);
                            }
                            builder.include(point);
                        }
                        // 4. 构建边界
                        LatLngBounds bounds = builder.build();

                        // 5. 移动相机到指定区域
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400));


                        Log.e("tile,add,55", "start");

                    }

                    // Each vertex is converted on the star map and added to the plot's own list,
                    // the scratch list and the all-plots list.
                    for (int j = 0; j < farmPointCount; j++) {

                        //获取最新的点坐标
                        double getLat = dataList.get(i).getPoints().get(j).getLatitude();
                        double getLng = dataList.get(i).getPoints().get(j).getLongitude();


                        LatLng point = new LatLng(getLat, getLng);


                        if (mapType == 3) {
                            point = toWgs84(point);
                        }

                        //把当前点添加到当前地块点云中
                        singlePoints.add(point);
                        //把当前点添加到当前点云中
                        currentPoints.add(point);

                        //把当前点添加到所有点云中
                        allPoints.add(point);

                        // Only each plot's first vertex becomes a cluster item, so clusters count
                        // plots, not vertices.
                        if (j == 0) {// 判断如果是当前地块的第一个坐标点 创建标记

                            //把当前标注是添加到标签中
                            PoiMarkerData marker1 = new PoiMarkerData(point, "test" + i);

                            clusterItems.add(marker1);
                        }
                    }


                    String getArea = dataList.get(i).getArea_num();
                    String getPerimeter = dataList.get(i).getPerimeter();

                    // Double.valueOf throws NumberFormatException on a non-numeric area or
                    // perimeter string, which would end this method before any tiles or clusters
                    // are set up.
                    double getFarmArea = Double.valueOf(getArea);
                    double getFarmPerimeter = Double.valueOf(getPerimeter);


                    // 将单个地块的点云集合添加到总的点云集合中
                    farmPoints.add(singlePoints);
                }
            }

            // With no plots on the server, the camera goes to the current centre at zoom 14; on
            // the star map the stored centre itself is converted first.
            if (dataList.size() == 0) {
                if (mapType == 3) {
                    centerLatLng = toWgs84(centerLatLng);
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 14));
            }


            // Star map: the standard overlay is hidden and a star overlay created if missing,
            // fetching a token when no app id is stored or refreshing it otherwise.
            if (mapType == 3) {// 星图
                if (normalOverlay != null) {
                    normalOverlay.setVisible(false);
                }
                if (xingtuOverlay == null) {//瓦片為空

                    String xingtuAppId = kvStore.decodeString("xingtu_app_id", "");

                    if (TextUtils.isEmpty(xingtuAppId)) {// 如果星图appid为空
                        fetchXingtuToken(apiToken);
                    } else {
                        refreshXingtuToken();
                    }

                    //建立瓦片
                    xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);

                    // 3. 显示瓦片
                    xingtuOverlay.setVisible(true);

                } else {

                    xingtuOverlay.setVisible(true);
                }

            } else {

                if (xingtuOverlay != null) {
                    xingtuOverlay.setVisible(false);
                }


                // For other types, the standard overlay is created once at the current centre;
                // type 1 shows it and type 2 hides it, leaving only the base map.
                if (normalOverlay == null) {
                    normalOverlay = TileOverlayHelper.createTileOverlay(
                            context,
                            aMap,
                            centerLatLng.latitude,
                            centerLatLng.longitude
                    );

                }

                if (mapType == 1) {
                    normalOverlay.setVisible(true);
                } else if (mapType == 2) {
                    normalOverlay.setVisible(false);
                }

            }
            DecimalFormat dfLength = new DecimalFormat("0.00"); // 精确到小数点后两位
            DecimalFormat df = new DecimalFormat("0"); // 无小数位


            // A stored plot_is_show of 1 means plots are hidden, so no cluster manager or click
            // handling is set up.
            int plotIsShow = kvStore.decodeInt("plot_is_show", 0);
            if (plotIsShow != 1) {

                // 初始化聚合管理器
                if (clusterManager == null) {
                    // Built only once; later loads leave the existing controller and its lists in
                    // place.
                    clusterManager = new FarmMapController(
                            aMap,
                            clusterItems,
                            dp2px(getApplicationContext(), maxMarkers),
                            getApplicationContext(),
                            farmBeans,
                            farmPoints,
                            statusText, plotToggleText
                    );

                    // 设置图标生成策略
                    clusterManager.setIconProvider(new ClusterIconProvider() {
                        // Bucket by cluster size: 2 to 9 uses key 1, any other size below 100
                        // (including 1) key 2, 100 to 999 key 3, and 1000 or more key 4. Example:
                        // 5 → key 1, 1 → key 2, 250 → key 3. The 80 dp value is passed as the
                        // radius, so each circle is 160 dp across.
                        @Override
                        public Drawable getClusterIcon(int clusterSize) {
                            // 图标基础大小80dp
                            int baseSize = dp2px(getApplicationContext(), 80); // 转换为像素

                            // 根据聚合数量确定颜色
                            if (clusterSize > 1 && clusterSize < 10) {
                                // 小聚合（2-9个点）
                                Drawable drawable = (Drawable) getDrawableCache(AddPlotNoCutActivity.this).get(1);
                                if (drawable == null) {
                                    drawable = new BitmapDrawable(null, createCircleBitmap(baseSize, Color.argb(0x9F, 210, 154, 6)));
                                    getDrawableCache(AddPlotNoCutActivity.this).put(1, drawable);
                                }
                                return drawable;
                            } else if (clusterSize < 100) {
                                // 中聚合（少于100个点）
                                Drawable drawable = (Drawable) getDrawableCache(AddPlotNoCutActivity.this).get(2);
                                if (drawable == null) {
                                    drawable = new BitmapDrawable(null, createCircleBitmap(baseSize, Color.argb(0x9F, 210, 154, 6)));
                                    getDrawableCache(AddPlotNoCutActivity.this).put(2, drawable);
                                }
                                return drawable;
                            } else if (clusterSize < 1000) {
                                // 大聚合（100-999个点）
                                Drawable drawable = (Drawable) getDrawableCache(AddPlotNoCutActivity.this).get(3);
                                if (drawable == null) {
                                    drawable = new BitmapDrawable(null, createCircleBitmap(baseSize, Color.argb(0xC7, 217, 114, 0)));
                                    getDrawableCache(AddPlotNoCutActivity.this).put(3, drawable);
                                }
                                return drawable;
                            } else {
                                // 超大聚合（1000+个点）
                                Drawable drawable = (Drawable) getDrawableCache(AddPlotNoCutActivity.this).get(4);
                                if (drawable == null) {
                                    drawable = new BitmapDrawable(null, createCircleBitmap(baseSize, Color.argb(0xEB, 215, 66, 2)));
                                    getDrawableCache(AddPlotNoCutActivity.this).put(4, drawable);
                                }
                                return drawable;
                            }
                        }
                    });
                }


                // 聚合点点击事件
                clusterManager.setClickListener(new ClusterClickListener() {
                    @Override
                    public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                        // 处理聚合点点击，例如缩放到包含所有点的区域

                        // 获取当前地图缩放级别
                        float currentZoom = getAMap(AddPlotNoCutActivity.this).getCameraPosition().zoom;

                        // Clicking a cluster while zoomed out below 13 jumps to zoom 17 on the
                        // north-east corner of the bounds of the clustered points; at 13 or closer
                        // nothing happens.
                        if (currentZoom < 13) {
                            // 2. 创建包含所有标记点的边界
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();

                            // 3. 遍历所有标记点，添加到边界
                            for (ClusterItem item : clusterItems) {

                                LatLng point = item.getPosition();

                                builder.include(point);
                            }

                            // 4. 构建边界
                            LatLngBounds bounds = builder.build();

                            // 5. 移动相机到指定区域
                            getAMap(AddPlotNoCutActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));


                        }

                    }

                });
            }


            // The loading panel is hidden 500 ms after drawing, on every load that had a cache.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyLoading(AddPlotNoCutActivity.this, false);
                }
            }, 500);

        } else {
            loadFarmPlots(true);
        }
    }


    public static String BASE_URL = "https://measure.farmland.example";
    // 地图相关变量
    public RelativeLayout rootLayout;
    public String dataSource;
    public boolean autoFit = true;
    //相机控制参数
    public boolean isAutoCenter;
    public DialogHelper farmLayer;

    //---------------------新增地块-------------------------//

    public PositionDbHelper apiHelper;
    public String areaLabelText;
    public TileOverlay xingtuOverlay;
    public Marker endMarker;

    public String startDateValue;
    public String plotInfo;
    public DialogHelper pointLayer;
    public DialogHelper scaleDialog;
    public DialogHelper tagDialog;
    public ImageView clearImage;
    public TextView lengthLabelText;
    public TextView areaView2;
    public List<Marker> vertexMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public long lastTapTime;

    /**
     * 显示数据对弹框
     */
    public void showStyleDialog() {
        // Kept in colorDialog so getStyleDialog and onDestroy can reach it.
        colorDialog = new DialogHelper(context);
        View customView = colorDialog.showMessageDialog(R.layout.view_style_dialog_ui, R.style.CommonDialogStyle,Gravity.CENTER,R.string.dialog_no_text,false);

        SeekBar transSeekBar = customView.findViewById(R.id.style_slection_seekbar);
        // The slider starts at the current colorIndex; moving it changes colorIndex immediately,
        // even if the dialog is then closed without saving.
        transSeekBar.setProgress(colorIndex);
        transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {  // 进度改变
                colorIndex = i;//修改透明度位置
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        List<Integer> nameIds = new ColorPalette().getColorResIds();
        // The first palette colour is preselected each time the dialog opens, not the colour
        // chosen last time.
        activeColor = getString(nameIds.get(0));//默认选中第一个颜色

        RecyclerView recyclerView = customView.findViewById(R.id.colour_recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        DialogMassGroupAdapter groupAdapter = new DialogMassGroupAdapter(nameIds, context,activeColor);
        recyclerView.setAdapter(groupAdapter);
        groupAdapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                int nameId = nameIds.get(position);
                activeColor = getString(nameId);
            }
        });

        //关闭弹框
        TextView closeText = customView.findViewById(R.id.close_text);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStyleDialog(AddPlotNoCutActivity.this).dismissDialog();
            }
        });

        //保存当前选择的颜色，改变页面对应的
        TextView preserveText = customView.findViewById(R.id.preserve_text);
        preserveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStyleDialog(AddPlotNoCutActivity.this).dismissDialog();
                List<String> alphaHexValues = new ColorPalette().getAlphaHexValues();
                // strokeColor is "#", the alpha pair, then activeColor from index 3 on; for a
                // colour string "#FF185A1A" with alpha "80" this gives "#80185A1A".
                setStrokeColor(AddPlotNoCutActivity.this, ("#"+ alphaHexValues.get(colorIndex) +activeColor.substring(3)));
                // labelColor keeps just the alpha pair, which saveFarm sends.
                setLabelColor(AddPlotNoCutActivity.this, alphaHexValues.get(colorIndex));

                //重新绘制轨迹线或者轨迹面
                if (getPathPoints(AddPlotNoCutActivity.this).size()==2){
                    // getPathPoints returns the drawn points. Two points redraw the line; any
                    // other count redraws the polygon filled with strokeColor and outlined with
                    // fillColor.
                    if (getPolyline(AddPlotNoCutActivity.this)!=null){
                        getPolyline(AddPlotNoCutActivity.this).remove();
                    }
                    setPolyline(AddPlotNoCutActivity.this, getAMap(AddPlotNoCutActivity.this).addPolyline(new PolylineOptions().addAll(getPathPoints(AddPlotNoCutActivity.this)).width(getPrecision(AddPlotNoCutActivity.this)).color(Color.parseColor(getFillColor(AddPlotNoCutActivity.this))).zIndex(30)));
                }else {
                    if (getPolygon(AddPlotNoCutActivity.this)!=null){
                        getPolygon(AddPlotNoCutActivity.this).remove();
                    }
                    setPolygon(AddPlotNoCutActivity.this, getAMap(AddPlotNoCutActivity.this).addPolygon(new PolygonOptions().addAll(getPathPoints(AddPlotNoCutActivity.this))
                            .fillColor(Color.parseColor(getStrokeColor(AddPlotNoCutActivity.this))).strokeColor(Color.parseColor(getFillColor(AddPlotNoCutActivity.this))).strokeWidth(getDecimalDigits(AddPlotNoCutActivity.this)).zIndex(30)));
                }
                // Replays the last touch so the handle logic runs against the new shapes.
                if(lastMotionEvent!=null){
                    handleTouch(lastMotionEvent);
                }
            }
        });

    }

    public final boolean hasLocationPermissions() {
        // All four permissions must be granted; PermissionChecker.checkSelfPermission returns a
        // boolean per permission.
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * 返回上一步添加轨迹点/轨迹面的数据
     */
    public void undoLastPoint() {
        // The drag handle is removed first and the selection cleared, since the selected vertex
        // may be the one undone.
        if (areaMarker != null) {
            areaMarker.destroy();//移除面积label标签
            areaMarker = null;
            maxArea = 99999;
        }
        // The three blocks run in order and each one shrinks points, so a single call removes
        // exactly one point: with 2 points only the second block runs, then the size is 1 and the
        // third block is skipped.
        if (points.size() == 1) {
            pointMarkers.get(0).remove();
            pointMarkers.remove(0);
            removeEdgeAt(2,0);
            points.remove(0);
            hintText.setText("操作提示：请在地图上打点");
        }
        // From two points back to one: the line, its length, midpoint marker, touch box and label
        // go, and so does any entrance marker.
        if (points.size() == 2) {
            pointMarkers.get(1).remove();
            pointMarkers.remove(1);
            removeEdgeAt(2,1);
            points.remove(1);
            polyline.remove();//移除2个轨迹点中的轨迹线
            segmentLengths.remove(0);
            vertexMarkers.get(0).remove();//中间点
            vertexMarkers.remove(0);
            removeEdgeAt(1,0);
            labelTexts.get(0).remove();
            labelTexts.remove(0);
            hintText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            removeEntranceMarker();
        }
        // From three or more: the last vertex and the two edges that touch it (last edge and
        // closing edge) are removed, with their midpoints, boxes and labels.
        if (points.size() >= 2) {//去除最后一个点，只剩2个点时改为绘制轨迹线
            hintText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            pointMarkers.get(pointMarkers.size()-1).remove();
            pointMarkers.remove(pointMarkers.size()-1);
            removeEdgeAt(2,boundaryPoints.size()-1);
            points.remove(points.size() - 1);
            // The last two lengths are the final edge and the closing edge, since addPoint keeps
            // the closing edge last.
            segmentLengths.remove(segmentLengths.size()-1);
            segmentLengths.remove(segmentLengths.size()-1);

            vertexMarkers.get(vertexMarkers.size()-1).remove();//中间点
            vertexMarkers.remove(vertexMarkers.size()-1);
            removeEdgeAt(1,altCornerPointsA.size()-1);

            vertexMarkers.get(vertexMarkers.size()-1).remove();//中间点
            vertexMarkers.remove(vertexMarkers.size()-1);
            removeEdgeAt(1,altCornerPointsA.size()-1);

            labelTexts.get(labelTexts.size()-1).remove();
            labelTexts.remove(labelTexts.size()-1);

            labelTexts.get(labelTexts.size()-1).remove();
            labelTexts.remove(labelTexts.size()-1);

            // With two points left a line replaces the polygon; with three or more a new closing
            // edge from the last point back to the first is added with object -99999 and label
            // mode 9.
            polygon.remove();
            if (points.size() == 2) {
                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(fillColor)).
                        zIndex(30));
            }else {
                // Example: undoing the fifth point of a pentagon leaves four points, and the new
                // closing edge runs from point 3 back to point 0.
                float wholeLength = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));
                double[] doubles2 = computeMidpoint2(points.get(points.size() - 1), points.get(0));
                segmentLengths.add(wholeLength);
                View markerView = LayoutInflater.from(context).inflate(R.layout.item_mass_marker_ui, null, false);
                MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).position(new LatLng(doubles2[0], doubles2[1])).setFlat(true);
                Marker marker1 = aMap.addMarker(markerOption);
                // -99999 marks the closing edge's midpoint, which handleTouch treats as inserting
                // a vertex at the end.
                marker1.setObject(-99999);
                vertexMarkers.add(marker1);
                addVertexPair(new LatLng(doubles2[0], doubles2[1]),1,-1,1);
                List<String> alphaHexValues = new ColorPalette().getAlphaHexValues();
                if (fillColor2.length() < 9) {
                    polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor("#" + alphaHexValues.get(colorIndex) +
                            fillColor2.substring(1))).
                            strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).zIndex(30));

                } else {
                    polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor(fillColor2)).
                            strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).zIndex(30));

                }
                updateLengthLabel(doubles2,wholeLength,9,-1,points.get(points.size() - 1),points.get(0));

            }
        }

        // maxArea keeps an old value only when no handle was showing; if that index now equals the
        // point count (the removed vertex), it becomes -1.
        if (points.size() == maxArea) {
            maxArea = -1;
        }
        float calculateArea = 0;
        float mu = 0;
        float hectare = 0;
        // Area only exists from three points up. AMapUtils.calculateArea returns square metres;
        // 2000 m² gives 3.00 mu, 0.20 hectares and 2.00 big mu (2000 / 1000).
        if (points.size() > 2) {
            //获取面积
            calculateArea = AMapUtils.calculateArea(polygon.getPoints());
            // 0.0015 mu per square metre, so one mu is about 666.7 m².
            mu = (float) (calculateArea * 0.0015);//地块亩
            hectare = (float) (calculateArea * 0.0001);//公顷
        }
        // Zero or negative area resets the mu text and marks the area empty, so
        // updateTotalDistance writes zero for the other units.
        if (calculateArea == 0 || calculateArea < 0) {
            areaMuText.setText("0");
            isEmptyArea = true;
            updateTotalDistance(segmentLengths);
        } else {
            //存储当亩值
            areaMuText.setText(twoDecimalFormat.format(mu));
            isEmptyArea = false;
            //更新总量
            updateTotalDistance(segmentLengths);
            //更新公顷
            areaView.setText(twoDecimalFormat.format(hectare) + "公顷");
            lengthLabelText.setText("长度 " + startDateValue + "米");
            squareMeterText.setText(integerFormat.format(calculateArea) + "平方米");
            areaView2.setText(twoDecimalFormat.format(calculateArea/1000) + "大亩");
            //保存面积结果
            area = calculateArea;
        }

        // Refreshes the yield section for the new point count.
        onDataChanged();
    }

    public final void resetDrawing(){
        // Draws the walked edge, then fits the camera to it; both need pathPoints non-empty.
        drawTrackLine();
        moveCameraToTrack();
    }

    /**
     * 判断某个点，是否位于矩形中
     *
     * @param pt1 矩形一个顶点坐标
     * @param pt2 矩形另一个顶点坐标
     * @param pt3 指定点
     * @return true:点在矩形区域   false:点在矩形区域外
     */
    public final boolean isPointInRect(Point pt1, Point pt2, Point pt3) {
        // Inclusive on all sides and expects pt1 as top-left and pt2 as bottom-right in screen
        // pixels, where y grows downward.
        if ((pt3.x >= pt1.x) && (pt3.x <= pt2.x) && (pt3.y >= pt1.y) && (pt3.y <= pt2.y)) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否超时
     */
    public final boolean restoreOverTime(String date) {
        long countdownMillis;
        // Parses the token start time; an empty or malformed string throws, and the catch returns
        // false without starting a countdown.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = formatter.parse(date);
            Date currentDate = new Date(System.currentTimeMillis());
            // Whole minutes since the start time, rounded down by integer division.
            long diff = currentDate.getTime() - date1.getTime();
            long minute = (diff / 1000 / 60);
            long overtime_long = kvStore.decodeLong("over_time_long",0);
            // A remaining time saved by onPause or onRestart takes priority: the countdown runs
            // for that many minutes, the saved value is cleared, and false means no refresh is
            // needed.
            if (overtime_long!=0){
                lastTapTime = overtime_long * 60*1000;
                startCountdown(overtime_long * 60*1000);//重置时间
                kvStore.encode("over_time_long", 0);
                return false;
            }
            // Still inside the lifetime: counts down the rest. Example: started 10 minutes ago
            // with maxMinutes 35 gives 25 minutes (1,500,000 ms), and returns false.
            if (maxMinutes > minute) {
                lastTapTime = (maxMinutes - minute) * 60 * 1000;
                startCountdown((maxMinutes - minute) * 60 * 1000);//重置时间
                kvStore.encode("over_time_long", 0);
                return false;
            }
            // Lifetime passed, for example 40 minutes ago: a full 35-minute countdown (2,100,000
            // ms, within int range) starts and true tells the caller to refresh now.
            countdownMillis = maxMinutes * 60 * 1000;
        } catch (Exception e) {
            return false;
        }
        try {
            lastTapTime = countdownMillis;
            startCountdown(countdownMillis);
            kvStore.encode("over_time_long", 0);
        } catch (Exception e) {
        }
        // True only on the expired path; callers use it to decide whether to request a new token.
        return true;
    }

    /**
     * 打开小程序的弹框
     */
    public final void openMiniProgram(String path) {
        // A confirmation dialog is shown first; the mini program opens only after the user allows
        // it.
        DialogHelper dialogHelper = new DialogHelper(context);
        View customView = dialogHelper.showMessageDialog(R.layout.layout_dialog_confirm, R.style.CommonDialogStyle,Gravity.CENTER,R.string.dialog_no_text,false);
        TextView titleText = customView.findViewById(R.id.f_multi_column_title_txv);
        titleText.setText(R.string.open_mini_program);

        TextView cancelText = customView.findViewById(R.id.f_multi_column_cancel_btn);
        cancelText.setText("取消");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });

        TextView allowText = customView.findViewById(R.id.f_multi_column_confirm_btn);
        allowText.setText("允许");
        allowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();

                // 跳转到小程序
                IWXAPI wxapi = WXAPIFactory.createWXAPI(getZoneCode(AddPlotNoCutActivity.this), "YOUR_WECHAT_APP_ID");

                // Checks that the WX app is installed, then that its supported API level reaches
                // the fixed minimum; otherwise a toast explains which one failed.
                if (wxapi.isWXAppInstalled()) {
                    // Opens the release build of the mini program at the given path.
                    if (wxapi.getWXAppSupportAPI() >= 671090490) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 发布版
                        wxapi.sendReq(req);
                    } else {//微信版本过低
                        Toast.makeText(getZoneCode(AddPlotNoCutActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {//未安装微信
                    Toast.makeText(getZoneCode(AddPlotNoCutActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 刷新授权状态
     */
    public void refreshPermissionState(){
        // Granted permissions clear the denial date and hide the prompt; otherwise the flag is
        // stored as false and the system request is shown.
        if (this.hasLocationPermissions()) {
            //已授予定位权限
            kvStore.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);
            kvStore.encode("isHavePermissions", true);
        } else {
            kvStore.encode("isHavePermissions", false);
            requestLocationPermission();
        }
    }

    /**
     * 检查上次拒绝的时间是否与当前时间一致
     */
    public void checkDeniedDate() {
        // deniedDate holds the date three days after a denial (see onRequestPermissionsResult);
        // until that date arrives the request is not shown again.
        String deniedDate2 = kvStore.decodeString("deniedDate");
        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat ss2 = new SimpleDateFormat("yyyy-MM-dd");
        // With no stored denial date, permissions are checked now and requested if missing.
        if (TextUtils.isEmpty(deniedDate2)) {
            if (this.hasLocationPermissions()) {
                //已授予定位权限
                kvStore.encode("deniedDate", "");
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("isHavePermissions", true);
            }else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                requestLocationPermission();
            }
        } else {
            try {
                // Both dates are parsed at day precision; diff2 is the stored date minus today at
                // midnight.
                Date deniedDate2Date = ss2.parse(deniedDate2);
                Date dateCurrentDate = ss2.parse(ss2.format(c2.getTime()));
                long diff2 = deniedDate2Date.getTime() - dateCurrentDate.getTime();
                // Example: denied on day D stores D+3; on D+1 the difference is positive and
                // nothing happens, and on D+3 it is 0, so the request runs again.
                if (diff2 <= 0) {//上次授权拒绝的日期已过，重新执行流程
                    if (this.hasLocationPermissions()) {
                        //已授予定位权限
                        kvStore.encode("deniedDate", "");
                        permissionLayout.setVisibility(View.GONE);
                        kvStore.encode("isHavePermissions", true);
                    } else {
                        kvStore.encode("isHavePermissions", false);
                        kvStore.encode("deniedDate", "");
                        requestLocationPermission();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void addPoint(LatLng latLng) {
        // Taps are ignored while a handle touch is in progress (handleTouch sets isAutoCenter on
        // ACTION_DOWN over a box).
        if (isAutoCenter) return;

        Log.e("add,click","start");
        // A new tap dismisses the drag handle and its tip; maxArea is left as it was.
        if (areaMarker != null) {
            areaMarker.destroy();
            areaMarker = null;
            tipText.setVisibility(View.GONE);
        }
        float distance =0.0f;
        // The distance stays 0 for the first point and for a tap on the same spot as the previous
        // point; otherwise it is the straight-line metres from the last point.
        if (points.size() == 0 || points.get(points.size() - 1).equals(latLng)){}else{
            //  第二个开始计算两点之间距离
            distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), latLng);
        }
        //  需要新点的时候就只新建点，不用修改多边形
        if (!closed) {
            // closed is false unless set elsewhere, so each tap adds a point.
            View markerView = LayoutInflater.from(context).inflate(R.layout.icon_amap_drop, null, false);
            points.add(latLng);
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .zIndex(30)
                    .icon(BitmapDescriptorFactory.fromView(markerView));
            Marker marker = aMap.addMarker(markerOptions.position(points.get(points.size() - 1)).setFlat(true));

            // Object = index in points, which handleTouch reads to find the touched vertex.
            marker.setObject(points.size() - 1);//设置点所在的位置。
            pointMarkers.add(marker);
            // Each vertex gets a 46 dp touch box appended to boundaryPoints/boundsMaxA.
            addVertexPair(points.get(points.size() - 1), 2, -1, 1);

            // A previously selected vertex gets the normal drop icon back, replacing its
            // highlighted icon.
            if (maxArea >= 0 && maxArea < 99999) {
                pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView));
                pointMarkers.get(maxArea).setAnchor(0.5f, 0.5f);
            }
            if (points.size() == 1) {
                showMessage("现在开始点击第二个点");
            } else if (points.size() == 2) {
                showMessage("好的，现在我们得到了一条线。如果您只需要测量长度，现在就可以点击保存结束测量了。如需测量面积，请继续在地图上打点。");
            }
            if (this.points.size() > 0) {
                this.hintText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            } else {
                this.hintText.setText("操作提示：请在地图上打点");
            }

            if (this.points.size() == 1) {

                // The first point stores the current time in milliseconds as start_time.
                long timestamp = System.currentTimeMillis();
                kvStore.encode("start_time", "" + timestamp);
            }

            // Two points: the first edge goes in at index 0 with a midpoint marker whose object is
            // -1, so dragging it inserts a vertex at index 1.
            if (points.size() == 2) {
                //两个点时先画线并标出这条线的长度。
                View labelView = LayoutInflater.from(context).inflate(R.layout.add_text_marker_view, null, false);
                double[] middlePoint = this.computeMidpoint2(this.points.get(this.points.size() - 1), this.points.get(this.points.size() - 2));
                this.segmentLengths.add( distance);
                this.updateTotalDistance(this.segmentLengths);

                MarkerOptions textingMarkerOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(labelView)).position(new LatLng(middlePoint[0], middlePoint[1]));
                Marker midMarker = this.aMap.addMarker(textingMarkerOptions.setFlat(true));

                // -1 encodes edge 0; midpoint objects are -(edge index + 1).
                midMarker.setObject(-1);
                this.vertexMarkers.add(midMarker);
                addVertexPair(new LatLng(middlePoint[0], middlePoint[1]), 1, -1, 1);
                // Mode 10 appends a new label at the midpoint's side for the edge from the
                // previous point to this one.
                updateLengthLabel(middlePoint, distance, 10, -1, points.get(points.size() - 1), points.get(points.size() - 2));
                //添加线。
                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(fillColor)).zIndex(30.0f)
                );

            }

            // Three or more points: the edge into the new point and the closing edge back to point
            // 0 are added, and for more than three the old closing edge is removed first.
            if (points.size() > 2) {
                //  三个点及以上的时候就都是多边形了。
                View labelView = LayoutInflater.from(context).inflate(R.layout.add_text_marker_view, null, false);
                int currentSize = this.points.size();
                if (this.polygon != null) {
                    this.polygon.remove();
                    // With 4 points, index 2 held the old closing edge (point 2 to 0); it is
                    // removed and then replaced by edge 2 (2 to 3) at index 2 and a new closing
                    // edge (3 to 0) at index 3.
                    if (currentSize > 3) {
                        List<Float> lengths = this.segmentLengths;
                        // The old closing edge is the last entry of segmentLengths, vertexMarkers
                        // and labelTexts, so removing index currentSize - 2 removes the last
                        // element.
                        int removeIndex = currentSize - 2;
                        lengths.remove(removeIndex);
                        this.vertexMarkers.get(removeIndex).remove();
                        this.vertexMarkers.remove(removeIndex);
                        removeEdgeAt(1, removeIndex);
                        this.labelTexts.get(removeIndex).remove();
                        this.labelTexts.remove(removeIndex);

                    }
                }
                // The two-point line is removed once the shape becomes a polygon.
                if (this.polyline != null) {
                    this.polyline.remove();
                }
                PolygonOptions options = new PolygonOptions();
                List hex_color = new ColorPalette().getAlphaHexValues();
                // A 7-character fill gets the chosen alpha spliced in; a full 9-character colour
                // is used as given.
                if (this.fillColor2.length() < 9) {
                    options.fillColor(Color.parseColor("#" + (String) hex_color.get(this.colorIndex) + this.fillColor2.substring(1))).strokeColor(Color.parseColor(this.fillColor)).strokeWidth((float) this.strokeWidth).zIndex(30.0F);
                } else {
                    options.fillColor(Color.parseColor(this.fillColor2)).strokeColor(Color.parseColor(this.fillColor)).strokeWidth((float) this.strokeWidth).zIndex(30.0F);
                }
                for (int i = 0; i < this.points.size(); ++i) {
                    options.add(this.points.get(i));
                }
                this.polygon = this.aMap.addPolygon(options);
                double[] middlePoint1;
                //添加长度
                middlePoint1 = this.computeMidpoint2(this.points.get(this.points.size() - 1), this.points.get(this.points.size() - 2));
                // Inserted at currentSize - 2, just before where the new closing edge goes.
                this.segmentLengths.add(currentSize - 2, distance);
                MarkerOptions midMarkerOptions1 = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(labelView)).position(new LatLng(middlePoint1[0], middlePoint1[1]));
                Marker midMarker1 = this.aMap.addMarker(midMarkerOptions1.setFlat(true));
                // Edge k's midpoint has object -(k+1); here k = currentSize - 2.
                int segIndex1 = -(currentSize - 1);
                midMarker1.setObject(segIndex1);
                this.vertexMarkers.add(midMarker1);
                addVertexPair(new LatLng(middlePoint1[0], middlePoint1[1]), 1, -1, 1);
                MeasureUtils.boundsCenter(this.points);

                updateLengthLabel(middlePoint1, distance, 11, -1, points.get(points.size() - 1), points.get(points.size() - 2));
                float distance1 = 0.0f;
                distance1 = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));
                View markerView1 = LayoutInflater.from(context).inflate(R.layout.add_text_marker_view, null, false);
                double[] middlePoint11 = this.computeMidpoint2(this.points.get(this.points.size() - 1), this.points.get(0));
                // The closing edge is always the last length, midpoint and label, which undo and
                // delete rely on.
                this.segmentLengths.add(currentSize - 1, distance1);
                MarkerOptions midMarkerOptions11 = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(markerView1)).position(new LatLng(middlePoint11[0], middlePoint11[1]));
                Marker midMarker11 = this.aMap.addMarker(midMarkerOptions11.setFlat(true));

                // -99999 marks the closing edge's midpoint.
                midMarker11.setObject(-99999);
                this.vertexMarkers.add(midMarker11);
                addVertexPair(new LatLng(middlePoint11[0], middlePoint11[1]), 1, -1, 1);
                this.updateLengthLabel(middlePoint11, distance1, 12, -1, this.points.get(this.points.size() - 1), this.points.get(0));

                // Area is read from the polygon just added, in square metres.
                float aFloat = AMapUtils.calculateArea(polygon.getPoints());
                float areaMu = (float) (aFloat * 0.0015);
                float area2 = (float) (aFloat * 0.0001);
                this.isEmptyArea = false;
                updateTotalDistance(this.segmentLengths);
                // A non-positive area (for example three collinear taps) writes zeros to all area
                // texts.
                if (aFloat != 0 && !(aFloat < 0)) {
                    this.area = Double.valueOf(aFloat);
                    areaMuText.setText(twoDecimalFormat.format(areaMu));
                    areaView.setText(twoDecimalFormat.format(area2) + "公顷");
                    lengthLabelText.setText("长度 " + lengthText + "米");
                    squareMeterText.setText(integerFormat.format(aFloat) + "平方米");
                    areaView2.setText(twoDecimalFormat.format(aFloat / 1000) + "大亩");
                } else {
                    areaMuText.setText("0");
                    areaView.setText("0公顷");
                    lengthLabelText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    areaView2.setText("0大亩");
                }

                //结束地块音频播报
                cacheManager.stop();
                //播放反馈
                if (points.size() <= 3) {
                    // The full spoken guidance plays only at the third point; later points just
                    // announce the area.
                    showMessage("非常好，当前面积" + areaMuText.getText().toString().trim() + "亩，继续在地图上绕着您要测量的地块打点，最后保存就可以了。保存后的地块可以在地块编辑里编辑地块信息和打点坐标的");
                } else {
                    showMessage("当前面积" + areaMuText.getText().toString().trim() + "亩");
                }

            }
            onDataChanged();
        }

        //第一个点时查询该坐标的地址
        if (points.size() == 1) {
            // The first point triggers a reverse geocode that fills address for the upload.
            reverseGeocode(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * Vertical finger-to-handle offset of the current drag; 0 means no drag is in progress.
     */
    public int areaIndex = 0;
    public void handleTouch(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // An entrance drag takes priority and returns before any vertex logic.
        if (handleEntranceDrag(action, x, y)) {
            return;
        }
        // ACTION_DOWN picks the handle: hitTestPoint finds the vertex or midpoint box under the
        // finger and the handle is moved there.
        if (action == MotionEvent.ACTION_DOWN) {
            // ret[0] is 1 for a midpoint box and 2 for a vertex box; 0 means no box was hit.
            int[] ret = hitTestPoint(new Point(x, y)); //[ret,index]//ret: 0 1 2
            if (ret[0] > 0) {
                isAutoCenter = true;
                Marker obj;
                if (ret[0] == 1) {
                    obj = vertexMarkers.get(ret[1]);
                } else if (ret[0] == 2) {
                    obj = pointMarkers.get(ret[1]);
                } else {
                    obj = null;
                }

                // A vertex gives 0..n-1, a midpoint a negative value; maxArea takes this value
                // below.
                int index = (int) obj.getObject();
                if (areaMarker != null) {
                    areaMarker.destroy();
                    areaMarker = null;
                }
                // The handle's own object 99999 is excluded.
                if (index < 99999) {
                    @SuppressLint("InflateParams") View markerView = LayoutInflater.from(context).inflate(R.layout.draggable_marker_layout, null, false);
                    @SuppressLint("InflateParams") View markerView2 = LayoutInflater.from(context).inflate(R.layout.blue_point_layout, null, false);
                    // The previously selected vertex, if any and different, gets the plain blue
                    // icon.
                    if (maxArea >= 0 && maxArea < 99999) {
                        if (maxArea != index) {
                            pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView2));
                            pointMarkers.get(maxArea).setAnchor(0.5f, 0.5f);
                        }
                    }

                    // The handle is rotated away from the plot's bounds centre toward the selected
                    // point, using calculateBearing with +90°.
                    float bearing = calculateBearing(MeasureUtils.boundsCenter(points), obj.getPosition(), false);
                    // Anchored at its top centre (0.5, 0), so the handle hangs from the point in
                    // the rotated direction.
                    MarkerOptions opt = new MarkerOptions().anchor(0.5f, 0.0f).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).
                            position(obj.getPosition()).rotateAngle(bearing).setFlat(true);
                    areaMarker = aMap.addMarker(opt);
                    // Object 99999 keeps the handle from being read as a vertex index.
                    areaMarker.setObject(99999);
                    areaMarker.setToTop();
                    maxArea = index;
                    if (maxArea >= 0) {
                        tipText.setVisibility(View.VISIBLE);
                    } else {
                        tipText.setVisibility(View.GONE);
                    }
                }
            } else {
                // A touch outside every box re-enables map taps for adding points.
                isAutoCenter = false;
            }
        }

        // 不为空
        if (areaMarker != null) {
            // The handle's screen position is needed to test whether the finger is on it; its box
            // is 60 dp square.
            Point point = aMap.getProjection().toScreenLocation(areaMarker.getPosition());
            // dp sizes become pixels for the current density.
            int a = MeasureUtils.dpToPx(60, context);
            int b = MeasureUtils.dpToPx(60, context);
            //判断点在正方形内
            int left = 0, right = 0, top = 0, bottom = 0;
            if (point != null) {
                // This recovers the centre-to-point direction (0° east, 90° north, as
                // calculateBearing measures it). The box sits above the anchor for 45–135°, left
                // for 135–225°, below for 225–315°, and right otherwise. Example: a point due
                // north of the centre gives 180 - 90 = 90, so the box is above.
                float angle = (areaMarker.getRotateAngle() - 90f);
                if (angle > 225f && angle <= 315f) {
                    left = point.x - a;
                    top = point.y;
                    right = point.x + a;
                    bottom = point.y + b;
                } else if ((angle > 315f && angle <= 360f) || (angle >= 0f && angle <= 45f)) {
                    left = point.x;
                    top = point.y - a;
                    right = point.x + b;
                    bottom = point.y + a;
                } else if (angle > 45f && angle <= 135f) {
                    left = point.x - a;
                    top = point.y - b;
                    right = point.x + a;
                    bottom = point.y;
                } else if (angle > 135f && angle <= 225f) {
                    left = point.x - b;
                    top = point.y - a;
                    right = point.x;
                    bottom = point.y + a;
                }

                //处理事件
                if (action == MotionEvent.ACTION_DOWN) {
                    Log.e("add,touch,down", "start");
                    // A press inside the box starts a drag: map scrolling is disabled and the
                    // finger's offset from the anchor is kept.
                    if (isPointInRect(new Point(left, top), new Point(right, bottom), new Point(x, y))) {
                        aMap.getUiSettings().setScrollGesturesEnabled(false);
                        // mapMode holds the horizontal offset and areaIndex the vertical one. A
                        // press exactly level with the anchor gives areaIndex 0, which is treated
                        // as no drag.
                        mapMode = x - point.x;
                        areaIndex = y - point.y;
                    } else {
                        // A press outside the box cancels any drag.
                        areaIndex = 0;
                    }


                } else if (action == MotionEvent.ACTION_MOVE) {
                    // During a drag the handle follows the finger minus the saved offset, so it
                    // does not jump under the finger.
                    if (areaIndex != 0) {//drag
                        // The new map position is used for the handle and for the point or
                        // midpoint being edited.
                        LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(x - mapMode, y - areaIndex));
                        areaMarker.setPosition(latLng);

                        if (maxArea >= 0 && maxArea < 99999) {
                            tipText.setVisibility(View.VISIBLE);
                        }

                        // One point: the vertex and its touch box move together.
                        if (points.size() == 1
                        ) {
                            pointMarkers.get(maxArea).setPosition(latLng);
                            addVertexPair(latLng, 2, maxArea, 2);
                            points.set(maxArea, latLng);

                        } else if (points.size() == 2) {
                            // Two points, vertex selected: the point moves and the single edge
                            // (length, midpoint, box, label and line) is rebuilt from scratch.
                            if (maxArea >= 0) {//如果是点位上
                                pointMarkers.get(maxArea).setPosition(latLng);
                                addVertexPair(latLng, 2, maxArea, 2);
                                points.set(maxArea, latLng);
                                if (vertexMarkers != null) {
                                    vertexMarkers.get(0).remove();
                                    vertexMarkers.remove(0);
                                    removeEdgeAt(1, 0);
                                }
                                if (labelTexts != null) {
                                    labelTexts.get(0).remove();
                                    labelTexts.remove(0);
                                }
                                if (segmentLengths != null) segmentLengths.remove(0);
                                if (polyline != null) {
                                    polyline.remove();
                                }

                                // The single edge is re-measured between the two points; its
                                // midpoint gets -1 again.
                                float distance = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                double[] centre2 = computeMidpoint2(points.get(0), points.get(1));

                                @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.length_text_layout, null, false);
                                // 添加 marker
                                MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30)
                                        .icon(BitmapDescriptorFactory.fromView(view)).position(new LatLng(centre2[0], centre2[1])).setFlat(true);

                                Marker vertexMarker = aMap.addMarker(options);
                                vertexMarker.setObject(-1);
                                vertexMarkers.add(vertexMarker);
                                addVertexPair(new LatLng(centre2[0], centre2[1]), 1, -1, (1));

                                updateLengthLabel(centre2, distance, 1, -1, points.get(0), points.get(1));
                                segmentLengths.add(distance);
                                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth)
                                        .color(Color.parseColor(fillColor)).
                                                zIndex(30));
                            } else {//如果是中点上
                                // Two points, midpoint selected: the midpoint becomes a new vertex
                                // at index 1, making a triangle, and all edges are rebuilt.
                                @SuppressLint("InflateParams") View markerView2 = LayoutInflater.from(context).inflate(R.layout.blue_point_layout, null, false);
                                maxArea = Math.abs(maxArea);//取反
                                // With two points the only midpoint can carry -99999
                                // (deletePoint's renumbering gives the last midpoint that value),
                                // so 99999 maps to index 1, the slot between the two vertices.
                                maxArea = maxArea == 99999 ? 1 : maxArea;
                                // The midpoint marker itself becomes the new vertex marker, so no
                                // new marker is created for it.
                                pointMarkers.add(maxArea, vertexMarkers.get(maxArea - 1));
                                pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView2));
                                pointMarkers.get(maxArea).setPosition(latLng);
                                addVertexPair(latLng, 2, maxArea, 1);
                                // Inserted, not set: the point count goes from 2 to 3.
                                points.add(maxArea, latLng);
                                // All edge data is cleared and rebuilt in the loop below, since
                                // every edge changes when a line becomes a triangle.
                                segmentLengths.clear();
                                vertexMarkers.clear();
                                labelTexts.get(0).remove();
                                labelTexts.clear();
                                altCornerPointsA.clear();
                                altCornerPointsB.clear();
                                List<String> colors = new ColorPalette().getAlphaHexValues();
                                if (fillColor2.length() < 9) {
                                    polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor("#" + colors.get(colorIndex) + fillColor2.substring(1))).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).
                                            zIndex(30));
                                } else {
                                    polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor(fillColor2)).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).
                                            zIndex(30));
                                }
                                // One edge per vertex: j to j+1, and the last from j back to 0
                                // with object -99999.
                                for (int j = 0; j < points.size(); j++) {
                                    // 计算中点
                                    float distance; //顶点间的距离
                                    double[] centre;
                                    int nameIndex;
                                    if (j == points.size() - 1) { //闭镜
                                        distance = AMapUtils.calculateLineDistance(points.get(j), points.get(0));
                                        centre = computeMidpoint2(points.get(j), points.get(0));
                                        // The closing edge's midpoint gets -99999.
                                        nameIndex = -99999;
                                    } else { //非闭镜
                                        distance = AMapUtils.calculateLineDistance(points.get(j), points.get(j + 1));
                                        centre = computeMidpoint2(points.get(j), points.get(j + 1));
                                        // Edge j's midpoint gets -(j+1).
                                        nameIndex = -(j + 1);
                                    }
                                    segmentLengths.add(j, distance);
                                    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.length_text_layout, null, false);
                                    // 添加 marker
                                    MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30)
                                            .icon(BitmapDescriptorFactory.fromView(view)).position(new LatLng(centre[0], centre[1])).setFlat(true);

                                    Marker vertexMarker = aMap.addMarker(options);
                                    vertexMarker.setObject(nameIndex);
                                    vertexMarkers.add(j, vertexMarker);
                                    addVertexPair(new LatLng(centre[0], centre[1]), 1, -1, (1));
                                    if (j == points.size() - 1) { //闭镜
                                        updateLengthLabel(centre, distance, 2, j, points.get(j), points.get(0));
                                    } else {
                                        updateLengthLabel(centre, distance, 2, j, points.get(j), points.get(j + 1));
                                    }
                                }

                            }
                            updateTotalDistance(segmentLengths);

                        } else if (points.size() > 2) {
                            // Three or more points: the polygon is redrawn, then the edges
                            // touching the moved or inserted vertex are updated.
                            if (polygon != null) polygon.remove();
                            if (polyline != null) polyline.remove();

                            List<String> colors = new ColorPalette().getAlphaHexValues();
                            if (fillColor2.length() < 9) {
                                polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor("#" + colors.get(colorIndex) + fillColor2.substring(1))).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).
                                        zIndex(30));
                            } else {
                                polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor(fillColor2)).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).
                                        zIndex(30));
                            }
                            int length = points.size();
                            // First vertex: edges 0 (0 to 1) and n-1 (closing, 0 to last) change;
                            // both are updated in place.
                            if (maxArea == 0) {//如果是第一个点

                                pointMarkers.get(maxArea).setPosition(latLng);
                                addVertexPair(latLng, 2, maxArea, 2);
                                points.set(maxArea, latLng);

                                float distance = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                double[] centre = computeMidpoint2(points.get(0), points.get(1));


                                // Lengths, midpoint markers and touch boxes are replaced at fixed
                                // indexes, so list sizes stay the same.
                                segmentLengths.set(0, distance);
                                vertexMarkers.get(0).setPosition(new LatLng(centre[0], centre[1]));
                                addVertexPair(new LatLng(centre[0], centre[1]), 1, 0, 2);

                                updateLengthLabel(centre, distance, 3, -1, points.get(0), points.get(1));

                                float distance2 = AMapUtils.calculateLineDistance(points.get(0), points.get(length - 1));
                                double[] centre2 = computeMidpoint2(points.get(0), points.get(length - 1));

                                // The closing edge is the last index, n-1.
                                segmentLengths.set(length - 1, distance2);

                                vertexMarkers.get(length - 1).setPosition(new LatLng(centre2[0], centre2[1]));
                                addVertexPair(new LatLng(centre2[0], centre2[1]), 1, length - 1, 2);


                                // Mode 4 updates label length - 1, the closing edge.
                                updateLengthLabel(centre2, distance2, 4, length, points.get(0), points.get(length - 1));
                            } else if (maxArea == -99999) {// 如果是最后一个中点
                                @SuppressLint("InflateParams") View markerView2 = LayoutInflater.from(context).inflate(R.layout.blue_point_layout, null, false);
                                // Closing midpoint dragged: a new vertex is appended at the end
                                // (index n), between the old last point and point 0.
                                maxArea = pointMarkers.size();
                                pointMarkers.add(maxArea, vertexMarkers.get(vertexMarkers.size() - 1));
                                // The closing edge at n-1 is removed with its label, box and
                                // length; two new edges are appended in the loop below.
                                vertexMarkers.remove(maxArea - 1);
                                labelTexts.get(maxArea - 1).remove();
                                labelTexts.remove(maxArea - 1);
                                removeEdgeAt(1, maxArea - 1);
                                segmentLengths.remove(maxArea - 1);
                                //  移动中点
                                pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView2));
                                pointMarkers.get(maxArea).setPosition(latLng);
                                pointMarkers.get(maxArea).setObject(maxArea);
                                addVertexPair(latLng, 2, maxArea, 1);
                                // Appended point: the polygon is now n+1 points, with the new
                                // vertex last.
                                points.add(maxArea, latLng);
                                // i == 0 adds the edge from the previous last point to the new
                                // one; i == 1 adds the new closing edge back to point 0, which
                                // keeps the closing edge last.
                                for (int i = 0; i < 2; i++) {
                                    float distance;
                                    double[] centre;
                                    int nameIndex;
                                    if (i == 1) {
                                        distance = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(0));
                                        centre = computeMidpoint2(points.get(maxArea), points.get(0));
                                        nameIndex = -99999;
                                    } else {
                                        distance = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(maxArea - 1));
                                        centre = computeMidpoint2(points.get(maxArea), points.get(maxArea - 1));
                                        nameIndex = -maxArea;
                                    }

                                    segmentLengths.add(distance);
                                    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.length_text_layout, null, false);
                                    // 添加 marker
                                    MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30)
                                            .icon(BitmapDescriptorFactory.fromView(view)).position(new LatLng(centre[0], centre[1])).setFlat(true);
                                    Marker vertexMarker = aMap.addMarker(options);
                                    vertexMarker.setObject(nameIndex);
                                    vertexMarkers.add(vertexMarker);
                                    addVertexPair(new LatLng(centre[0], centre[1]), 1, -1, (1));

                                    if (i == 1) {
                                        updateLengthLabel(centre, distance, 5, i, points.get(maxArea), points.get(0));
                                    } else {
                                        updateLengthLabel(centre, distance, 5, i, points.get(maxArea), points.get(maxArea - 1));
                                    }

                                }

                            } else if (maxArea < 0) {//如果是中点
                                // Inner midpoint -k: edge k-1 (from point k-1 to k) is split by a
                                // new vertex at index k. Example: in a square, midpoint -2 sits on
                                // edge 1, and the new vertex goes in at index 2.
                                @SuppressLint("InflateParams") View markerView2 = LayoutInflater.from(context).inflate(R.layout.blue_point_layout, null, false);
                                maxArea = Math.abs(maxArea);//取反
                                // The midpoint marker moves into pointMarkers at index k and
                                // becomes the new vertex's marker.
                                pointMarkers.add(maxArea, vertexMarkers.get(maxArea - 1));
                                vertexMarkers.remove(maxArea - 1);
                                removeEdgeAt(1, maxArea - 1);
                                labelTexts.get(maxArea - 1).remove();
                                labelTexts.remove(maxArea - 1);
                                segmentLengths.remove(maxArea - 1);
                                //  移动中点
                                pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView2));
                                pointMarkers.get(maxArea).setPosition(latLng);
                                pointMarkers.get(maxArea).setObject(maxArea);
                                addVertexPair(latLng, 2, maxArea, 1);
                                // Inserting at k shifts the later points up by one, so edge
                                // indexes from k onward move up as well.
                                points.add(maxArea, latLng);
                                // i == 1 inserts edge k-1 (k-1 to k), then i == 0 inserts edge k
                                // (k to the next point, wrapping to 0).
                                for (int i = 1; i >= 0; i--) {
                                    // For a new last vertex the next point wraps to 0, through the
                                    // modulo.
                                    int neighbourIndex = i == 1 ? maxArea - 1 : (maxArea + 1) % points.size();
                                    float distance = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(neighbourIndex));
                                    double[] centre = computeMidpoint2(points.get(maxArea), points.get(neighbourIndex));

                                    // Insert positions k-1 and then k keep segmentLengths ordered
                                    // by edge.
                                    segmentLengths.add(maxArea - i, distance);
                                    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.length_text_layout, null, false);
                                    // 添加 marker
                                    MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30)
                                            .icon(BitmapDescriptorFactory.fromView(view)).position(new LatLng(centre[0], centre[1])).setFlat(true);

                                    Marker vertexMarker = aMap.addMarker(options);
                                    vertexMarkers.add(maxArea - i, vertexMarker);
                                    addVertexPair(new LatLng(centre[0], centre[1]), 1, maxArea - i, (1));

                                    updateLengthLabel(centre, distance, 6, i, points.get(maxArea), points.get(neighbourIndex));
                                }

                            } else { //如果是其他顶点
                                // Any other vertex k: edges k-1 (previous to k) and k (k to next,
                                // wrapping to 0) are updated in place.
                                pointMarkers.get(maxArea).setPosition(latLng);

                                addVertexPair(latLng, 2, maxArea, 2);

                                points.set(maxArea, latLng);


                                float distance = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(maxArea - 1));
                                double[] centre = computeMidpoint2(points.get(maxArea), points.get(maxArea - 1));

                                // Edge k-1 joins k-1 and k.
                                segmentLengths.set(maxArea - 1, distance);
                                vertexMarkers.get(maxArea - 1).setPosition(new LatLng(centre[0], centre[1]));
                                addVertexPair(new LatLng(centre[0], centre[1]), 1, maxArea - 1, 2);

                                updateLengthLabel(centre, distance, 7, -1, points.get(maxArea), points.get(maxArea - 1));

                                // The last vertex's outgoing edge is the closing edge to point 0.
                                int aimIndex = maxArea != length - 1 ? maxArea + 1 : 0;
                                float distance2 = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(aimIndex));
                                double[] centre2 = computeMidpoint2(points.get(maxArea), points.get(aimIndex));

                                // Edge k's length is replaced at index k.
                                segmentLengths.set(maxArea, distance2);

                                vertexMarkers.get(maxArea).setPosition(new LatLng(centre2[0], centre2[1]));
                                addVertexPair(new LatLng(centre2[0], centre2[1]), 1, maxArea, 2);

                                updateLengthLabel(centre2, distance2, 8, aimIndex, points.get(maxArea), points.get(aimIndex));
                            }

                            //刷新marker对象
                            for (int i = 0; i < pointMarkers.size(); i++) {
                                // Indexes are renumbered after inserts so every vertex object
                                // again equals its position.
                                pointMarkers.get(i).setObject(i);
                            }
                            // Midpoints get -(i+1) and the last one -99999, the encoding
                            // ACTION_DOWN relies on.
                            for (int i = 0; i < vertexMarkers.size(); i++) {
                                if (i == vertexMarkers.size() - 1) {
                                    vertexMarkers.get(i).setObject(-99999);
                                } else {
                                    vertexMarkers.get(i).setObject(-(i + 1));
                                }

                            }
                            updateTotalDistance(segmentLengths);
                            // Area from the redrawn polygon; the texts are updated the same way as
                            // in addPoint.
                            float area = AMapUtils.calculateArea(polygon.getPoints());

                            isEmptyArea = false;
                            double temp = area;
                            float res2 = (float) (temp * 0.0015);
                            float res3 = (float) (temp * 0.0001);
                            // A non-positive area (self-crossing or collinear shape) writes zeros.
                            if (area == 0 || area < 0) {
                                areaView.setText("0公顷");
                                lengthLabelText.setText("长度 0米");
                                squareMeterText.setText("0平方米");
                                areaView2.setText("0大亩");
                                areaMuText.setText("0");
                            } else {
                                this.area = temp;
                                areaView.setText(twoDecimalFormat.format(res3) + "公顷");
                                lengthLabelText.setText("长度 " + lengthText + "米");
                                squareMeterText.setText(integerFormat.format(temp) + "平方米");
                                areaView2.setText(twoDecimalFormat.format(area / 1000) + "大亩");
                                areaMuText.setText(twoDecimalFormat.format(res2));
                            }
                            onDataChanged();
                        }


                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // ACTION_UP re-enables map scrolling; this is only reached when a handle
                    // exists.
                    aMap.getUiSettings().setScrollGesturesEnabled(true);
                }
            }

        }
    }


    public final void moveCameraToTrack() {
        // Needs at least one path point; the camera goes to the north-east corner of the path's
        // bounds at zoom 17.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < pathPoints.size(); i++) {
            builder.include(pathPoints.get(i));
        }
        LatLngBounds bounds = builder.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17f));
    }

    public final void removeEdgeAt(int i, int index) {
        // Type 1 removes a midpoint box and any other value a vertex box; both corner lists are
        // changed together.
        if (i == 1) {
            altCornerPointsA.remove(index);
            altCornerPointsB.remove(index);
        } else {
            boundaryPoints.remove(index);
            boundsMaxA.remove(index);
        }

    }


    public final void drawTrackLine() {
        // Reads the latest walked position; an empty pathPoints would throw here.
        LatLng latLng = pathPoints.get(pathPoints.size() - 1);
        refreshTileOverlays(latLng.latitude, latLng.longitude);

        if (borderPolyline != null) {
            borderPolyline.remove();
        }
        // Replaces the previous walked line with a 30 px solid green one at z-index 30.
        borderPolyline = aMap.addPolyline((new PolylineOptions()).
                addAll(pathPoints).width(30f).setDottedLine(false).color(Color.argb(255, 36, 193, 49)).
                zIndex(30));

    }

    public void toggleEntranceMarker() {
        // An entrance can only be added once there is a polygon (three or more points); the second
        // call removes it.
        if (points.size() > 2) {
            if (centerMarker != null) {
                removeEntranceMarker();
            } else {
                @SuppressLint("InflateParams") View markerView = LayoutInflater.from(context).inflate(R.layout.entrance_layout, null, false);
                // Placed on the first vertex, anchored at its bottom centre, so the pin points at
                // that vertex.
                LatLng point = points.get(0);
                MarkerOptions opt = new MarkerOptions().anchor(0.5f, 1f).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).
                        position(point).setFlat(true);

                centerMarker = aMap.addMarker(opt);
                centerMarker.setToTop();
                // The label switches between add and remove text to match the marker's state.
                entranceLabel.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }
    }

    public final void refreshTileOverlays(double latitude, double longitude) {
        Log.e("tile,add,11", "start");
        // mapType 3 shows only the star tiles; type 1 shows the standard overlay and type 2 hides
        // it. The position arguments are not used.
        if (mapType == 3) {
            TileOverlay normalOverlay = this.normalOverlay;
            if (normalOverlay != null) {
                normalOverlay.setVisible(false);
            }
            TileOverlay xingtuOverlay = this.xingtuOverlay;
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(true);
            }
        } else {
            TileOverlay xingtuOverlay2 = this.xingtuOverlay;
            if (xingtuOverlay2 != null) {
                xingtuOverlay2.setVisible(false);
            }
            TileOverlay normalOverlay2 = this.normalOverlay;
            if (normalOverlay2 != null) {
                int mapType = this.mapType;
                if (mapType == 1) {
                    normalOverlay2.setVisible(true);
                } else if (mapType == 2) {
                    normalOverlay2.setVisible(false);
                }
            }
        }
    }

    public void removeEntranceMarker() {
        Marker marker = this.centerMarker;
        // The entrance is destroyed and its label reset only if it exists.
        if (marker != null) {
            marker.destroy();
            this.centerMarker = null;
            this.entranceLabel.setText("添加\n入口");
        }
    }

    public void showSuccessDialog(String plotId) {
        // Kept in polygonDialog so the buttons and onDestroy can dismiss it.
        this.polygonDialog = new DialogHelper(this.context);
        View dialogView = this.polygonDialog.showMessageDialog(R.layout.add_compelete_two, R.string.optimize, Gravity.CENTER, R.mipmap.bai, false);
        // The ad image is hidden unless a matching ad is found below.
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.add_compelete_ad);
        imageView.setVisibility(View.GONE);
        final TextView textView = (TextView) dialogView.findViewById(R.id.jixu_fanhui);
        textView.setText("以后再说");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVertexLayer(AddPlotNoCutActivity.this).dismissDialog();
                Intent intent = new Intent(getZoneCode(AddPlotNoCutActivity.this), MyFarmActivity.class);
                // "Later" opens the farm list with shenfenpanduan set and finishes this screen.
                intent.putExtra("shenfenpanduan", true);
                AddPlotNoCutActivity.this.overridePendingTransition(0, 0);
                AddPlotNoCutActivity.this.startActivity(intent);
                AddPlotNoCutActivity.this.finish();
            }
        });
        TextView textView2 = (TextView) dialogView.findViewById(R.id.tianse_bianji);
        textView2.setText("编辑信息");
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getZoneCode(AddPlotNoCutActivity.this), ParcelsEditingActivity.class);
                // "Edit" opens the editor for the new plot's id.
                intent.putExtra("id", plotId);
                intent.putExtra("name", "AddPlotNewActivity");
                AddPlotNoCutActivity.this.startActivity(intent);
                AddPlotNoCutActivity.this.finish();
                getVertexLayer(AddPlotNoCutActivity.this).dismissDialog();
            }
        });
        TextView textView3 = (TextView) dialogView.findViewById(R.id.tianse_jixu_biao);
        textView3.setText("记账保存");
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getZoneCode(AddPlotNoCutActivity.this), DealListMenuActivity.class);
                // The stored area is in square metres; × 0.0015 gives mu, formatted to two
                // decimals, so 2000 m² sends "3.00".
                float area = (float) (getArea(AddPlotNoCutActivity.this) * 0.0015d);
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + getAreaFormat(AddPlotNoCutActivity.this).format((double) area));
                intent.putExtra("area_id", plotId);
                intent.putExtra("mode", "3");
                AddPlotNoCutActivity.this.startActivity(intent);
                AddPlotNoCutActivity.this.finish();
                getVertexLayer(AddPlotNoCutActivity.this).dismissDialog();
            }
        });
        // With no stored ad list the method goes straight to onInputChanged.
        String adPayJson = this.kvStore.decodeString("getAdPay", "");
        if (!adPayJson.equals("")) {
            final List list = (List) new Gson().fromJson(adPayJson, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            // The first ad with position "3" whose region matches the stored province is used, and
            // the method returns after it. A default province containing "中国" accepts any region.
            for (int i = 0; i < list.size(); i++) {
                String province = this.kvStore.decodeString("core_province", "中国");
                if (!((ApiGetAdPay.DataBean) list.get(i)).getRegion().contains(province) && !province.contains("中国") || !((ApiGetAdPay.DataBean) list.get(i)).getPosition().equals("3")) {
                    continue;
                }
                // only the first ad matching the region and position 3 is shown
                final String id = ((ApiGetAdPay.DataBean) list.get(i)).getId();
                // The ad is reported before the no-ad status is checked, so it is reported even
                // when the image stays hidden.
                AdPayReporter.reportAdPayment(this.activity, this.apiToken, "3", id);
                final String value = ((ApiGetAdPay.DataBean) list.get(i)).getValue();
                String noAdStatus = this.kvStore.decodeString("getNoAd_status", "");
                // getNoAd_status "1" or empty shows the ad; any other value hides it.
                if (noAdStatus.equals("1") || noAdStatus.equals("")) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadImageWithProgress(this.context, imageView, "http://images.measure.example" + ((ApiGetAdPay.DataBean) list.get(i)).getImage(), true, "/take_photo/", null);
                    final int adIndex = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAdClick(list, adIndex, id, value, getVertexLayer(AddPlotNoCutActivity.this));
                        }
                    });
                } else {
                    imageView.setVisibility(View.GONE);
                }
                return;
            }
            // An ad list with no match returns without calling onInputChanged.
            return;
        }
        // Reached only when no ad list is stored.
        onInputChanged(plotId);
    }

    public boolean handleEntranceDrag(int action, int x, int y) {
        // With no entrance marker, the last isEditing value is returned.
        if (this.centerMarker != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                // The entrance box is 46 dp wide and 60 dp tall above the anchor, since the marker
                // is anchored at its bottom centre.
                Point screenLocation = this.aMap.getProjection().toScreenLocation(this.centerMarker.getPosition());
                int halfWidth = MeasureUtils.dpToPx(23, this.context);
                int height = MeasureUtils.dpToPx(60, this.context);
                int markerX = screenLocation.x;
                int markerY = screenLocation.y;
                // A press inside starts the drag: map scrolling is disabled and the finger offsets
                // are saved.
                if (isPointInRect(new Point(markerX - halfWidth, markerY - height), new Point(markerX + halfWidth, markerY), new Point(x, y))) {
                    this.aMap.getUiSettings().setScrollGesturesEnabled(false);
                    this.isEditing = true;
                    // Offsets from the marker anchor to the finger keep the marker from jumping to
                    // the finger.
                    this.activePointType = x - screenLocation.x;
                    this.activeIndex = y - screenLocation.y;
                } else {
                    this.activePointType = 0;
                    this.activeIndex = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Both offsets at 0 mean no drag started on this marker.
                if (!(this.activePointType == 0 && this.activeIndex == 0)) {
                    this.centerMarker.setPosition(this.aMap.getProjection().fromScreenLocation(new Point(x - this.activePointType, y - this.activeIndex)));
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // Release re-enables scrolling and ends the drag.
                this.aMap.getUiSettings().setScrollGesturesEnabled(true);
                this.isEditing = false;
            }
        }
        // True during a drag, which makes handleTouch return before any vertex logic.
        return this.isEditing;
    }

    public final void addVertexPair(LatLng latLng, int type, int index, int insert) {
        int offset;
        // The box is made on screen then stored in map coordinates, so its map size depends on the
        // zoom at the time it is built.
        Point screenLocation = this.aMap.getProjection().toScreenLocation(latLng);
        // Midpoint boxes are ±18 dp and vertex boxes ±23 dp. Example: a vertex at screen (500,
        // 800) at density 3 gives ±69 px, corners (431, 731) and (569, 869).
        if (type == 1) {
            offset = MeasureUtils.dpToPx(18, this.context);
        } else {
            offset = MeasureUtils.dpToPx(23, this.context);
        }
        int screenX = screenLocation.x;
        int screenY = screenLocation.y;
        // Screen top-left and bottom-right corners, converted to map coordinates.
        LatLng fromScreenLocation = this.aMap.getProjection().fromScreenLocation(new Point(screenX - offset, screenY - offset));
        LatLng fromScreenLocation2 = this.aMap.getProjection().fromScreenLocation(new Point(screenX + offset, screenY + offset));
        if (type == 1) {
            // index -1 appends; otherwise insert == 1 inserts at index and any other value
            // replaces the box already there.
            if (index == -1) {
                this.altCornerPointsA.add(fromScreenLocation);
                this.altCornerPointsB.add(fromScreenLocation2);
                return;
            }
            // Insert shifts later boxes, matching an insert into vertexMarkers.
            if (insert == 1) {
                this.altCornerPointsA.add(index, fromScreenLocation);
                this.altCornerPointsB.add(index, fromScreenLocation2);
            } else {
                this.altCornerPointsA.set(index, fromScreenLocation);
                this.altCornerPointsB.set(index, fromScreenLocation2);
            }
        } else if (index == -1) {
            this.boundaryPoints.add(fromScreenLocation);
            this.boundsMaxA.add(fromScreenLocation2);
        } else if (insert == 1) {
            this.boundaryPoints.add(index, fromScreenLocation);
            this.boundsMaxA.add(index, fromScreenLocation2);
        } else {
            this.boundaryPoints.set(index, fromScreenLocation);
            this.boundsMaxA.set(index, fromScreenLocation2);
        }
    }

    public final void submitFarmParts(final File file, MultipartBody.Part part, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, MultipartBody.Part part18, MultipartBody.Part part19, FarmApi farmApi) {
        // The image part (first parameter) goes in sixth place, after api_token, mode, area_num,
        // points and perimeter.
        farmApi.saveFarmV2(part2, part3, part4, part5, part6, part, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17, part18, part19).enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable throwable) {
                // A failed call offers to keep the plot offline through exportFile and
                // showOfflineTip.
                AddPlotNoCutActivity.exportFile(AddPlotNoCutActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                // Any code other than 1, or no body, leaves the screen as it is, with no message.
                if (response.body() != null && response.body().getCode() == 1) {
                    String id = response.body().getData().getId();
                    Intent intent = AddPlotNoCutActivity.this.getIntent();
                    String stringExtra = intent.getStringExtra("intent_class");
                    // With the competition flag "1", the plot's area and plotName are appended to
                    // the hunan_addplot_record JSON list.
                    if (getCacheStore(AddPlotNoCutActivity.this).decodeString("competition_main_address_substring", "").equals("1")) {
                        String decodeString = getCacheStore(AddPlotNoCutActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> arrayList = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!decodeString.equals("")) {
                            arrayList = (List) gson.fromJson(decodeString, new TypeToken<List<HuNanJingSai>>() {
                            }.getType());
                        }
                        arrayList.add(new HuNanJingSai(String.valueOf(getArea(AddPlotNoCutActivity.this)), String.valueOf(getPlotName(AddPlotNoCutActivity.this)), ""));
                        getCacheStore(AddPlotNoCutActivity.this).encode("hunan_addplot_record", gson.toJson(arrayList));
                    }
                    getPanelLayout(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    // Mode "3" returns the result to the caller: area (mu text), new id, mode and
                    // the owner name and mobile from the extras.
                    if (getSourceMode(AddPlotNoCutActivity.this).equals("3")) {
                        Intent intent2 = new Intent();
                        // getLengthView returns areaMuText, so "area" is the mu text.
                        intent2.putExtra("area", getLengthView(AddPlotNoCutActivity.this).getText().toString().trim());
                        intent2.putExtra("area_id", id);
                        intent2.putExtra("mode", getSourceMode(AddPlotNoCutActivity.this));
                        intent2.putExtra("owner_name", getSourceTag(AddPlotNoCutActivity.this));
                        intent2.putExtra("owner_mobile", getPlotCode(AddPlotNoCutActivity.this));
                        AddPlotNoCutActivity addPlotNoCutActivity = AddPlotNoCutActivity.this;
                        addPlotNoCutActivity.setResult(getUnitType(addPlotNoCutActivity), intent2);
                        AddPlotNoCutActivity.this.finish();
                    } else if (intent.getStringExtra("jump") == null || !intent.getStringExtra("jump").equals("3")) {
                        // Without "jump" = "3", the success dialog is shown for the new id.
                        AddPlotNoCutActivity.this.showSuccessDialog(response.body().getData().getId());
                    } else {
                        Intent intent3 = AddPlotNoCutActivity.this.getIntent();
                        // "jump" = "3" returns result 13 with the incoming intent.
                        AddPlotNoCutActivity.this.setResult(13, intent3);
                        AddPlotNoCutActivity.this.finish();
                    }
                }
            }
        });
    }

    public void updateLengthLabel(double[] values, double length, int mode, int index, LatLng start, LatLng end) {
        // Modes decide which label is added or updated; the bearing calls below use points by
        // index, so the indexes must be valid for the current list.
        if (mode == 1 || mode == 3) {
            calculateBearing(this.points.get(0), this.points.get(1), true);
        } else if (mode == 2) {
            if (index == this.points.size() - 1) {
                calculateBearing(this.points.get(0), this.points.get(index), true);
            } else {
                calculateBearing(this.points.get(index), this.points.get(index + 1), true);
            }
        } else if (mode == 4) {
            calculateBearing(this.points.get(0), this.points.get(index - 1), true);
        } else if (mode == 5) {
            if (index == 1) {
                calculateBearing(this.points.get(maxArea), this.points.get(0), true);
            } else {
                calculateBearing(this.points.get(maxArea - 1), this.points.get(maxArea), true);
            }
        } else if (mode == 6) {
            calculateBearing(this.points.get(maxArea - 1), this.points.get(maxArea), true);
        } else if (mode == 7) {
            calculateBearing(this.points.get(maxArea - 1), this.points.get(maxArea), true);
        } else if (mode == 8) {
            calculateBearing(this.points.get(maxArea), this.points.get(index), true);
        } else {
            if (mode == 9) {
                List<LatLng> list2 = this.points;
                calculateBearing(list2.get(list2.size() - 1), this.points.get(0), true);
            } else if (mode == 10) {
                List<LatLng> list3 = this.points;
                calculateBearing(list3.get(list3.size() - 2), this.points.get(this.points.size() - 1), true);
            } else if (mode == 11) {
                List<LatLng> list4 = this.points;
                calculateBearing(list4.get(list4.size() - 2), this.points.get(this.points.size() - 1), true);
            } else if (mode == 12) {
                List<LatLng> list5 = this.points;
                calculateBearing(list5.get(list5.size() - 1), this.points.get(0), true);
            } else if (mode == 13) {
                calculateBearing(this.points.get(index - 2), this.points.get(0), true);
            } else if (mode == 14) {
                if (maxArea == this.points.size()) {
                    calculateBearing(this.points.get(maxArea - 1), this.points.get(0), true);
                } else {
                    calculateBearing(this.points.get(maxArea - 1), this.points.get(maxArea), true);
                }
            }
        }
        // Labels are rotated along the edge from start to end, folded into -90..90 so they stay
        // readable.
        float computeAngle = (float) textAngle(start.latitude, start.longitude, end.latitude, end.longitude);
        // The offset from the edge grows with length. Example: 350 m rounds to 4 and gives 4 + 1 +
        // 5 = 10 m; 120 m rounds to 1 and gives 5 m.
        int round = (int) Math.round(length / 100.0d);
        // Two candidate points on either side of the edge's midpoint.
        LatLng[] computePerpendicularPoints = perpendicularPoints(end, start, round < 2 ? 5 : round + 1 + 5);
        Point point;
        // With a polygon, the label goes to the first candidate outside the shape, so it sits on
        // the outer side of the edge.
        if (this.points.size() > 2) {
            // the label goes to the first candidate point outside the polygon
            point = null;
            int j = 0;
            while (true) {
                if (j >= computePerpendicularPoints.length) {
                    break;
                } else if (!this.polygon.contains(computePerpendicularPoints[j])) {
                    point = this.aMap.getProjection().toScreenLocation(computePerpendicularPoints[j]);
                    break;
                } else {
                    j++;
                }
            }
        } else {
            // With one or two points there is no inside, so the first candidate is used.
            point = aMap.getProjection().toScreenLocation(computePerpendicularPoints[0]);
        }
        // The label position is returned to map coordinates through the screen point.
        LatLng lngFdPoint = aMap.getProjection().fromScreenLocation(point);

        // Modes 1, 2, 5, 9, 10, 11, 12 and 13 append a new label; 3, 4, 7 and 8 update an existing
        // one; 6 and 14 insert at a position.
        if (mode != 1 && mode != 2 && mode != 5 && mode != 9 && mode != 10 && mode != 11 && mode != 12 && mode != 13) {
            if (mode == 3) {
                labelTexts.get(0).setPosition(lngFdPoint);
                labelTexts.get(0).setText(twoDecimalFormat.format(length) + "米");
                labelTexts.get(0).setRotate(computeAngle);
            } else if (mode == 4) {
                labelTexts.get(index - 1).setPosition(lngFdPoint);
                labelTexts.get(index - 1).setText(twoDecimalFormat.format(length) + "米");
                labelTexts.get(index - 1).setRotate(computeAngle);
            } else if (mode == 6) {
                // Mode 6 inserts at maxArea - index: k-1 for the first new edge (index 1), then k
                // (index 0).
                labelTexts.add(maxArea - index, aMap.addText(new TextOptions().backgroundColor(this.labelBackgroundColor).fontSize(labelTextSize).rotate(computeAngle).text(twoDecimalFormat.format(length) + "米").position(lngFdPoint).zIndex(30).fontColor(Color.WHITE)));
            } else if (mode == 7) {
                labelTexts.get(maxArea - 1).setPosition(lngFdPoint);
                labelTexts.get(maxArea - 1).setText(twoDecimalFormat.format(length) + "米");
                labelTexts.get(maxArea - 1).setRotate(computeAngle);
            } else if (mode == 8) {
                labelTexts.get(maxArea).setPosition(lngFdPoint);
                labelTexts.get(maxArea).setText(twoDecimalFormat.format(length) + "米");
                labelTexts.get(maxArea).setRotate(computeAngle);
            } else if (mode == 14) {
                // Mode 14 inserts at maxArea - 1, where deletePoint put the new edge's length and
                // midpoint.
                labelTexts.add(maxArea - 1, aMap.addText(new TextOptions().backgroundColor(this.labelBackgroundColor).fontSize(labelTextSize).rotate(computeAngle).text(twoDecimalFormat.format(length) + "米").position(lngFdPoint).zIndex(30).fontColor(Color.WHITE)));
            }
        } else {
            // Appended labels are white text at z-index 30 on the transparent background colour.
            labelTexts.add(aMap.addText(new TextOptions().backgroundColor(this.labelBackgroundColor).fontSize(labelTextSize).rotate(computeAngle).text(twoDecimalFormat.format(length) + "米").position(lngFdPoint).zIndex(30).fontColor(Color.WHITE)));
        }
    }

    public final void submitServiceFarm(final File file, MultipartBody.Part part, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, MultipartBody.Part part18, FarmApi farmApi) {
        // Service save: like submitFarmParts but without a confirm_area part, with the image again
        // in sixth place.
        farmApi.setServiceFarm(part2, part3, part4, part5, part6, part, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17, part18).enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable throwable) {
                // A failed call offers to keep the plot offline.
                AddPlotNoCutActivity.exportFile(AddPlotNoCutActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(AddPlotNoCutActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    // A DataBean is built from the response and sent as "update_add_plot" plus
                    // JSON through EventBus before the screen closes.
                    ApiGetMapFarms.DataBean dataBean = new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(response.body().data.area_num);
                    dataBean.setPerimeter(response.body().data.perimeter);
                    dataBean.setAddress(response.body().data.address);
                    dataBean.setName(response.body().data.name);
                    dataBean.setImage(response.body().data.image);
                    dataBean.setId(response.body().data.id);
                    dataBean.setDate(response.body().data.date);
                    // Posted as a String event.
                    EventBus.getDefault().post("update_add_plot" + getGson(AddPlotNoCutActivity.this).toJson(dataBean));
                    AddPlotNoCutActivity.this.finish();
                }
            }
        });
    }

    public void openAdTarget(ApiGetAdPay.DataBean dataBean, String adValue, String intentClass) {
        // value is the ad's image field, passed on as value_image; adValue and intentClass come
        // from the caller.
        String value = dataBean.getValue();
        String id = dataBean.getId();
        Log.e("add,jump,type", "" + dataBean.getType());
        // Type 1 opens the web view only when the ad's value is non-empty.
        if (dataBean.getType() == 1) {
            if (!(dataBean.getValue() == null || dataBean.getValue().equals(""))) {
                Intent intent = new Intent(this.context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", id);
                intent.putExtra("value", adValue);
                intent.putExtra("value_image", value);
                intent.putExtra("intent_class", intentClass);
                startActivity(intent);
            }
        } else if (dataBean.getType() == 2) {
            Intent intent2 = new Intent(this.context, AdDetailActivity.class);
            intent2.putExtra("value_id", id);
            intent2.putExtra("value", adValue);
            intent2.putExtra("value_image", value);
            intent2.putExtra("intent_class", intentClass);
            startActivity(intent2);
        } else if (dataBean.getType() != 3) {
            // Type 4 reports the ad with code "15" and opens the activity whose class name is the
            // value; an unknown class name is printed and nothing opens.
            if (dataBean.getType() == 4) {
                try {
                    AdPayReporter.reportAdPayment(this.activity, this.apiToken, "15", id);
                    Intent intent3 = new Intent(this.context, Class.forName(dataBean.getValue()));
                    intent3.putExtra("intent", "MAP_CLICK");
                    intent3.putExtra("from", "PLOT_DETAIL_AD");
                    this.context.startActivity(intent3);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (dataBean.getType() == 5) {
                Intent intent4 = new Intent(this.context, AdDetailActivity.class);
                intent4.putExtra("value_bool", false);
                intent4.putExtra("value_id", id);
                intent4.putExtra("value", adValue);
                intent4.putExtra("value_image", value);
                intent4.putExtra("intent_class", intentClass);
                startActivity(intent4);
            } else if (dataBean.getType() == 6) {
                // Type 6 reports the click only when the value is present and not "0".
                if (value != null && !value.equals("0")) {
                    new YoumeiReporter(this.context).reportYoumeiClick(value, 6);
                }
            } else {
                // Type 12 reports an event, then opens the mini program at the ad's value as path.
                if (dataBean.getType() == 12) {
                    reportSimpleEvent("XCX_ADD_PLOT_IMAGE_CLICK");
                    openMiniProgram(dataBean.getValue());
                }
            }
        }
    }

    public MotionEvent lastTouchEvent;
    // 地块备注
    // 地块名称
    public String initialOwnerName;
    public String initialOwnerMobile;
    // 户主姓名
    // 户主电话
    public SlsLogger logReporter;
    public TextView mapSwitchView;
    public DialogHelper lineLayer;
    // 中心点标记
    // 经纬度集合
    // 地块
    // 面积
    // 分组ID
    // 年份
    // 地块颜色
    public String dataType = "0";
    public String plotTag;
    /**
     * Result code that submitFarmParts uses when a mode-3 upload returns its plot.
     */
    public int unitType;
    public int displayMode;

    // 上传地块到服务器
    public final void saveFarm(String token, String areaText, String pointsJson, String centerLatText,
            String tag, String label, String farmColor, String centerJson, String type) {
        // areaText is square metres, pointsJson the converted points and centerLatText the summed
        // perimeter (centerLat).
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class)
                .setFarmV2(token, areaText, pointsJson, centerLatText, tag, label, farmColor, centerJson, type)
                .enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                // Only a body with code 1 counts as success. Any other code leaves the screen as
                // it is, with no message; onFailure re-enables the save control with a message.
                if (response.body() != null && response.body().getCode() == 1) {
                    String id = response.body().getData().getId();
                    Intent intent = AddPlotNoCutActivity.this.getIntent();
                    // The prefix "" turns a missing intent_class into "null" rather than a null
                    // string.
                    String intentClass = "" + intent.getStringExtra("intent_class");
                    if (AddPlotNoCutActivity.getKvStore(AddPlotNoCutActivity.this)
                            .decodeString("competition_main_address_substring", "").equals("1")) {
                        String recordJson = AddPlotNoCutActivity.getKvStore(AddPlotNoCutActivity.this)
                                .decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> list = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!recordJson.equals("")) {
                            list = gson.fromJson(recordJson, new TypeToken<List<HuNanJingSai>>() {}.getType());
                        }
                        list.add(new HuNanJingSai(
                                String.valueOf(AddPlotNoCutActivity.getRecordValue(AddPlotNoCutActivity.this)),
                                String.valueOf(AddPlotNoCutActivity.getRecordName(AddPlotNoCutActivity.this)), ""));
                        String newRecordJson = gson.toJson(list);
                        AddPlotNoCutActivity.getKvStore(AddPlotNoCutActivity.this)
                                .encode("hunan_addplot_record", newRecordJson);
                    }
                    AddPlotNoCutActivity.getSavePanel(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    // Mode "3" returns the plot, then "jump" = "3" returns result 13, and anything
                    // else shows the success dialog.
                    if (AddPlotNoCutActivity.getSaveMode(AddPlotNoCutActivity.this).equals("3")) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("area",
                                AddPlotNoCutActivity.getAreaView(AddPlotNoCutActivity.this).getText().toString().trim());
                        resultIntent.putExtra("area_id", id);
                        resultIntent.putExtra("mode", AddPlotNoCutActivity.getSaveMode(AddPlotNoCutActivity.this));
                        resultIntent.putExtra("owner_name",
                                AddPlotNoCutActivity.getResultOwnerName(AddPlotNoCutActivity.this));
                        resultIntent.putExtra("owner_mobile",
                                AddPlotNoCutActivity.getResultOwnerMobile(AddPlotNoCutActivity.this));
                        AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                        activity.setResult(AddPlotNoCutActivity.getResultCode(activity), resultIntent);
                        AddPlotNoCutActivity.this.finish();
                    } else if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {
                        Intent resultIntent = AddPlotNoCutActivity.this.getIntent();
                        AddPlotNoCutActivity.this.setResult(13, resultIntent);
                        AddPlotNoCutActivity.this.finish();
                    } else {
                        // Shows the dialog for the returned id.
                        AddPlotNoCutActivity.this.showSuccessDialog(response.body().getData().getId());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable e) {
                // The save control was disabled by submitPlot; a failure re-enables it for another
                // try.
                mapSwitchView.setEnabled(true);
                showToast("网络异常，保存失败，请稍后重试");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The search screen is started with request code 0, but only resultCode is checked here.
        super.onActivityResult(requestCode, resultCode, data);
        // The result code picks the source: 36 is the plot attribute screen, 33 the address
        // search, and 39 only re-enables the save control (mapSwitchView) that submitPlot disabled.
        if (resultCode == 36) {
            // 农田属性设置回传

            farmId = data.getStringExtra("stringEdittextRemarks");//   地块备注
            // The extras land in fields with other names: remarks into farmId, group id into
            // areaValue, owner_mobile into ownerLabel, year into currentLayerName and farm_color
            // into areaResult.
            farmName = data.getStringExtra("stringEitetextName");//   地块名称
            areaValue = data.getStringExtra("stringGroupID");//   分组ID

            // 户主姓名
            ownerName = data.getStringExtra("owner_name");
            // 户主电话
            ownerLabel = data.getStringExtra("owner_mobile");

            // crop is stored for upload and for the database row.
            crop = data.getStringExtra("crop");

            currentLayerName = data.getStringExtra("year");
            // 地块颜色
            areaResult = data.getStringExtra("farm_color");

            // 地块图片集合
            ArrayList<String> stringImgList = data.getStringArrayListExtra("image_list");

            // The plot is framed with its markers and labels hidden, as for a save.
            fitPolygonToView();

            // A blank group id becomes "0".
            if (areaValue.trim().equals(""))
                areaValue = "0";

            // Shows the loading panel.
            panelLayout.setVisibility(View.VISIBLE);

        } else if (resultCode == 33) {
            // 搜索地址回传
            if (mapType == 3) {
                if (normalOverlay != null) {
                    normalOverlay.setVisible(false);
                }
                if (xingtuOverlay == null) {
                    if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                        fetchXingtuToken(apiToken);
                    } else {
                        refreshXingtuToken();
                    }
                    xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                    xingtuOverlay.setVisible(true);
                } else {
                    xingtuOverlay.setVisible(true);
                }
            } else {
                if (xingtuOverlay != null) {
                    xingtuOverlay.setVisible(false);
                }
                if (normalOverlay == null) {
                    // For a standard layer, the overlay is created at the searched position if it
                    // is missing.
                    normalOverlay = TileOverlayHelper.createTileOverlay(context, aMap, Double.valueOf(data.getStringExtra("search_lat")),
                            Double.valueOf(data.getStringExtra("search_lng")));
                }
                if (mapType == 1) {
                    normalOverlay.setVisible(true);
                } else if (mapType == 2) {
                    normalOverlay.setVisible(false);
                }
            }
            // The returned coordinates are strings; Double.valueOf throws if they are missing or
            // malformed.
            LatLng latLng = new LatLng(Double.valueOf(data.getStringExtra("search_lat")),
                    Double.valueOf(data.getStringExtra("search_lng")));
            // Star map coordinates are converted like drawn points; the camera goes to this point
            // at zoom 17.
            LatLng targetLatLng = mapType == 3 ? toWgs84(latLng) : latLng;
            // 显示范围
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            boundsBuilder.include(targetLatLng);
            LatLngBounds bounds = boundsBuilder.build();
            //移动拉伸地图
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));

            // The search is stored so loadMapFarms and loadSearchAddress can use it; onStop and
            // onDestroy clear search_lat and search_lng.
            kvStore.encode("fAddress", data.getStringExtra("address"));
            kvStore.encode("search_addressName", data.getStringExtra("search_addressName"));
            kvStore.encode("search_lat", data.getStringExtra("search_lat"));
            kvStore.encode("search_lng", data.getStringExtra("search_lng"));

        } else if (resultCode == 39) {
            // Only re-enables the save control.
            mapSwitchView.setEnabled(true);
        }

    }

    // 完成提交地块
    public void submitPlot() {
        // A line needs two points, so saving is refused below that with a toast.
        if (points.size() < 2) {
            Toast.makeText(this, "至少需要打两个点", Toast.LENGTH_SHORT).show();
            return;
        }
        // 禁止操作
        mapSwitchView.setEnabled(false);

        // Points are serialised as LatLng JSON; on the star map each point goes back through
        // toGcj02 before serialising.
        Gson gson = new Gson();
        String mowgong;
        // mowgong holds the points JSON for saveFarm.
        if (mapType == 3) {
            List<LatLng> wgs84Points = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                wgs84Points.add(AddPlotNoCutActivity.toGcj02(points.get(i)));
            }
            mowgong = gson.toJson(wgs84Points);
        } else {
            mowgong = gson.toJson(points);
        }
        // dot stays empty unless an entrance marker exists.
        String dot = "";
        // 中心点坐标
        if (centerMarker != null) {
            LatLng center = centerMarker.getPosition();
            dot = mapType == 3 ? gson.toJson(toGcj02(center)) : gson.toJson(center);
        }


        // A non-empty editId uses the screenshot upload; otherwise saveFarm sends the fields
        // without an image.
        if (!TextUtils.isEmpty(editId)) {

            // Mode "3" clears remarks, name and group and restores the owner values captured as
            // initialOwnerName/initialOwnerMobile.
            if (mode.equals("3")) {

                fitPolygonToView();

                // 地块信息设置为空
                farmId = "";
                // The name is cleared for mode 3, and uploadPlot clears it again later.
                farmName = "";
                areaValue = "0";

                // initialOwnerName and initialOwnerMobile are copied back as the owner fields.
                ownerName = initialOwnerName;
                ownerLabel = initialOwnerMobile;

                panelLayout.setVisibility(View.VISIBLE);

                // A background thread waits 2 s after fitPolygonToView starts its camera
                // animation, then asks for the screenshot; screenShotListener takes over from
                // there.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            // The 2 s delay leaves time for the camera to settle on the plot
                            // before the screenshot.
                            Thread.sleep(2000);//延迟2秒加载截图
                            AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)
                                    .getMapScreenShot(screenShotListener);//开始截屏
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }.start();

            } else {

                // Other modes keep the attributes from the attribute screen and normalise a blank
                // group to "0".
                fitPolygonToView();

                if (areaValue.trim().equals(""))
                    areaValue = "0";

                panelLayout.setVisibility(View.VISIBLE);

                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);//延迟2秒加载截图
                            AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)
                                    .getMapScreenShot(screenShotListener);//开始截屏
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }.start();

            }

        } else {
            // Direct save: area in square metres, points JSON, perimeter, tag, label colour, plot
            // colour, entrance and data type.
            saveFarm(apiToken, String.valueOf(area), mowgong, String.valueOf(centerLat), plotTag,
                    labelColor, areaResult, dot, dataType);
        }

    }

    /**
     * 保存地块到本地数据库
     */
    public final void saveToDatabase(File file) {
        // The image path is stored with the row, so the file must stay where saveBitmap wrote it.
        final String grtPath = file.getPath();

        // Values are copied into locals first so the insert sees one consistent set.
        final String getArea = String.valueOf(area);
        // Points are stored as held, without the toGcj02 step used for uploads.
        final String getPoint = new Gson().toJson(points);
        final String getCenterLat = String.valueOf(centerLat);
        final String getAddress = address;
        final String getFarmName = farmName;
        final String getAreaValue = areaValue;
        final String getFarmID = farmId;
        final String getOwnerName = ownerName;
        final String getOwnerLabel = ownerLabel;
        final String getCrop = crop;
        final String getYearID = currentLayerName;
        final String getAreaResult = areaResult;
        final String getLabelColor = labelColor;

        //存入数据库
        FarmDbHelper farmDbHelper = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1);
        // getReadableDatabase normally returns a writable connection, so the insert works through
        // it. The row has an auto id (null) plus 15 values in table column order.
        farmDbHelper.getReadableDatabase().execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{grtPath,
                plotTag,
                getArea,
                getPoint,
                getCenterLat,
                getAddress,
                getFarmName,
                getAreaValue,
                getFarmID,
                getOwnerName,
                getOwnerLabel,
                getCrop,
                getYearID,
                getAreaResult,
                getLabelColor});

        // Leaves the screen on the UI thread once the row is written.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AddPlotNoCutActivity.this.finishWithResult();
            }
        });
    }

    public void applyAddress(String province, String city, String district) {
        // The first argument becomes address; the other two are passed on to onAddressParsed.
        this.address = province;
        onAddressParsed(city, district);
    }

    public void onDataChanged() {
        // The yield section only makes sense with an area, so it appears from three points up.
        if (points.size() > 2) {

            // In edit mode it is hidden when list_jump is present; otherwise its visibility is
            // left unchanged.
            if (!TextUtils.isEmpty(editId)) {
                if (getIntent().getStringExtra("list_jump") != null) {
                    yieldContainer.setVisibility(View.GONE);
                }
            } else {
                yieldContainer.setVisibility(View.VISIBLE);
            }

            // The adapter is updated with the current mu text only while the bottom layout is
            // visible.
            if (yieldAdapter != null) {
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    yieldAdapter.setMuArea(areaMuText.getText().toString().trim());
                    yieldAdapter.notifyDataSetChanged();
                }
            }

        } else {
            yieldContainer.setVisibility(View.GONE);
        }
    }

    public final void showOfflineTip(final File file) {
        // Kept in lineLayer so onDestroy can dismiss it; the title and close views are hidden,
        // leaving one button.
        View dialogView = (lineLayer = new DialogHelper(context)).showMessageDialog(R.layout.dialog_gone_message,
                R.style.CommonDialogStyle,
                Gravity.CENTER,
                R.string.dialog_no_text,
                false);
        TextView mTitle = dialogView.findViewById(R.id.dialog_title);
        mTitle.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        mTitle.setGravity(Gravity.LEFT);
        TextView mOnline = dialogView.findViewById(R.id.tv_for_dismiss);
        mOnline.setVisibility(View.GONE);
        View mClose = dialogView.findViewById(R.id.tv_gravity);
        mClose.setVisibility(View.GONE);
        TextView mOffline = dialogView.findViewById(R.id.tv_i_know);
        // The offline button's action is held in AddPlotNoCutFileListener, which receives this
        // activity and the image file.
        mOffline.setOnClickListener(new AddPlotNoCutFileListener(this, file));
    }

    // 上报日志
    public void reportEvent(String topic, String message) {
        // Logs carry the user id, registration id and channel name, falling back to "0", "0" and
        // "normal".
        String user = kvStore.decodeString("user_id", "0");
        // The logger is created on first use; an init error is printed and the logger is still
        // used.
        if (logReporter == null) {
            logReporter = new SlsLogger();
            try {
                logReporter.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channelName = kvStore.decodeString("channel_name", "normal");
        String registId = kvStore.decodeString("registrationId_not", "0");
        // Sends the topic and message with the identifiers above.
        logReporter.sendMethodLog(registId, user, topic, message, channelName);
    }

    public void reportSimpleEvent(String message) {
        // Same lazy setup as reportEvent, always with topic XIAOCHENGXU_EVENT.
        if (logReporter == null) {
            logReporter = new SlsLogger();
            try {
                logReporter.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String user = kvStore.decodeString("user_id", "0");
        String channelName = kvStore.decodeString("channel_name", "normal");
        String registId = kvStore.decodeString("registrationId_not", "0");
        logReporter.sendMethodLog(registId, user, "XIAOCHENGXU_EVENT", message, channelName);
    }

    public final void rebuildMarkers() {
        // All boxes are rebuilt from marker positions under the current projection, since their
        // map size depends on zoom.
        int originalMarkersSize = pointMarkers.size();
        // All four corner lists are cleared first so nothing is left from before.
        boundaryPoints.clear();
        boundsMaxA.clear();
        altCornerPointsA.clear();
        altCornerPointsB.clear();
        for (int i = 0; i < originalMarkersSize; i++) {
            Marker k = pointMarkers.get(i);
            // Vertex boxes are inserted at i, the same as appending because the lists start empty.
            addVertexPair(k.getPosition(), 2, i, 1);
        }
        int mowgongSize = vertexMarkers.size();
        for (int j = 0; j < mowgongSize; j++) {
            // Midpoint boxes are appended in vertexMarkers order.
            addVertexPair(vertexMarkers.get(j).getPosition(), 1, -1, 1);
        }
    }

    // 设置地图覆盖物是否可见
    public void setOverlaysVisible(boolean visible) {
        // Each list is handled separately; loadMapFarms clears these lists.
        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).setVisible(visible);
        }
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setVisible(visible);
        }
        for (int i = 0; i < polylines.size(); i++) {
            polylines.get(i).setVisible(visible);
        }
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setVisible(visible);
        }
    }

    // 计算两点的中点，返回 {纬度, 经度}
    public final double[] computeMidpoint2(LatLng latLng1, LatLng latLng2) {

        // Plain average of latitude and longitude: the half-difference is added to the smaller
        // value. Example: (30, 120) and (32, 121) give (31, 120.5).
        double latMidpoint = Math.abs(latLng1.latitude - latLng2.latitude) / 2;
        double lngMidpoint = Math.abs(latLng1.longitude - latLng2.longitude) / 2;
        double[] midpoint = new double[2];

        // Taking the smaller value plus half the gap gives the same result in either argument
        // order.
        if (latLng1.latitude > latLng2.latitude) {
            midpoint[0] = latLng2.latitude + latMidpoint;
        } else {
            midpoint[0] = latLng1.latitude + latMidpoint;
        }

        if (latLng1.longitude > latLng2.longitude) {
            midpoint[1] = latLng2.longitude + lngMidpoint;
        } else {
            midpoint[1] = latLng1.longitude + lngMidpoint;
        }
        return midpoint;
    }

    public final void refreshArea() {
        // Only asks for location permission again.
        requestLocationPermission();
    }

    //产量列表适配器
    public LinearLayout yieldListLayout;
    //搜索入口
    public RelativeLayout searchLayout;
    //找地边按钮文字
    public TextView findEdgeText;
    //卫星数量广播
    public BroadcastReceiver satelliteReceiver;
    //折线操作类，用于添加覆盖物
    public Polyline polyline_border;
    public String locationAddress;
    public TextView actionText;
    public String locationCity;
    /**
     * name and mobile come from the "name" and "mobile" extras and are sent back as owner fields
     * in the mode-3 upload result.
     */
    public String name;
    public String mobile;
    //显示/隐藏地块
    public TextView plotToggleText;
    public ConstraintLayout tutorialLayout;
    public TextView confirmText;
    /**
     * The fromJs extra, read in onCreate.
     */
    public String fromJs;
    public DialogHelper promptDialog;
    public Marker marker_area;
    //星图配置
    public String starMapAppId;
    public String starMapToken;
    public String starMapStartTime;
    public String showStarMapTileConfig;
    //地图实例
    //本地缓存
    public MMKV kvStore;
    public DialogHelper hintDialog;
    public DialogHelper layerDialog;
    //当前地图图层类型
    public TextView mapTypeText;
    /**
     * Whether plots are drawn as polygons or lines, persisted as add_plot_boolean_polygon.
     */
    public boolean showPolygon;
    public ImageView mapTypeImage;
    public TileOverlay standardTileOverlay;
    public TileOverlay starMapTileOverlay;
    public View tutorialAnchor;
    public TextView submitText;
    /**
     * Format "0.00" rounds half-even, so 1234.505 shows as 1234.50 or 1234.51 depending on the
     * double's exact value; used for mu, hectares, lengths and big mu.
     */
    public DecimalFormat twoDecimalFormat;
    public LinearLayout yieldContainer;
    /**
     * Format "0" gives whole square metres with half-even rounding, so 1234.5 shows as 1234 and
     * 1235.5 as 1236.
     */
    public DecimalFormat integerFormat;
    /**
     * Assigned while the object is constructed, so it refers to this activity even before onCreate
     * runs.
     */
    //PolygonOptions操作类，用于添加覆盖物
    //Marker操作类，用于覆盖物操作
    public List<Marker> list_marker = new ArrayList<>();
    public int mMode = 0;
    public int lineWith = 6;
    public int modeIndex = 3;
    public String plotId = "";
    public List<LatLng> list = new ArrayList<>();
    public List<LatLng> trackPoints = new ArrayList<>();
    public List<LatLng> centerPoints = new ArrayList<>();
    //折点标记
    public int indexSign = 0;
    public int judge = 0;
    //文本图层
    public List<Text> texts = new ArrayList<>();
    public boolean isTouch = true;
    //地图审图号
    public boolean show = true;
    public String farmType = "0";
    public String polygonFillColor = "#ffffff";
    public String polygonStrokeColor = "#185A1A";
    public String imagePath = "";
    /**
     * Number of satellites that must be exceeded before the walked edge is drawn.
     */
    public int satelliteCount;
    /**
     * Broadcast action the satellite receiver registers for, copied from broadcastAction.
     */
    public String satelliteAction;
    /**
     * Voice prompts play only while true; persisted as bool_voice.
     */
    public boolean voiceEnabled;
    public String remind;
    public boolean isPointer;
    public String time;
    //上次点击的时间戳
    public long lastTime;
    public List<List<LatLng>> plotBoundaries;

    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        // onCreate order matters: kvStore must exist before checkDeniedDate and initMap, and
        // several views before the delayed layer setup that runs 50 ms later.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_add_plot_nocut);

        Log.e("add,create","start");
        // Registered for MapShowMessageWrap events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The "measurement" store; the ad close button opens the same store by id.
        kvStore = MMKV.mmkvWithID("measurement");
        permissionLayout=findViewById(R.id.have_permission_layout);
        // The permission prompt's visibility starts from the stored flag, then checkDeniedDate may
        // request permission right away.
        if(kvStore.decodeBool("isHavePermissions",false)){
            permissionLayout.setVisibility(View.GONE);
        }else{
            permissionLayout.setVisibility(View.VISIBLE);
        }

        // Tapping the prompt asks for permission again.
        permissionLayout.setOnClickListener(v -> {
            AddPlotNoCutActivity.openPermissionHint(this);
        });
        // Requests permission now unless a recent denial date is still in the future.
        checkDeniedDate();

        new StatusBarHelper(activity).setWhiteStatusBar();
        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());
        gson = new Gson();
        // The speech helper must exist before speak and showMessage are called.
        cacheManager = new SpeechHelper();

        Intent intent = getIntent();
        intent.getStringExtra("price");
        name = intent.getStringExtra("name");
        mobile = intent.getStringExtra("mobile");
        mode = intent.getStringExtra("mode");
        fromJs = intent.getStringExtra("fromJs");
        // A missing mode becomes "1", so later mode.equals calls cannot hit null.
        if (mode == null) {
            mode = "1";
        }
        // The formats are created before initMap, since location and area updates use them.
        twoDecimalFormat = new DecimalFormat("0.00");
        integerFormat = new DecimalFormat("0");
        // Token and star-map values are loaded once here; refreshes read kvStore directly.
        apiToken = kvStore.decodeString("api_token", "");
        starMapAppId = kvStore.decodeString("xingtu_app_id", "");
        starMapToken = kvStore.decodeString("xingtu_token", "");
        starMapStartTime = kvStore.decodeString("xingtu_start_time", "");
        voiceEnabled = kvStore.decodeBool("bool_voice", true);
        // Star-map config defaults to "2"; with "2" the layer dialog hides the star options
        // outside the limit region.
        showStarMapTileConfig = kvStore.decodeString("config_is_show_tile_xingtu", "2");
        // Copies the constructor defaults for satellites and token lifetime.
        initSettings();

        //语音开关
        ImageView voiceImage = (ImageView) findViewById(R.id.img_voice);
        if (voiceEnabled) {
            voiceImage.setImageResource(R.drawable.ic_voice_on);
        } else {
            voiceImage.setImageResource(R.drawable.ic_voice_off);
        }
        // The voice toggle also stops speech when switching off, and persists the new state.
        voiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AddPlotNoCutActivity.isVoiceEnabled(AddPlotNoCutActivity.this)) {
                    AddPlotNoCutActivity.setVoiceEnabled(AddPlotNoCutActivity.this, false);
                    AddPlotNoCutActivity.getVoicePlayer(AddPlotNoCutActivity.this).stop();
                    voiceImage.setImageResource(R.drawable.ic_voice_off);
                } else {
                    AddPlotNoCutActivity.setVoiceEnabled(AddPlotNoCutActivity.this, true);
                    voiceImage.setImageResource(R.drawable.ic_voice_on);
                }
                AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                        .encode("bool_voice", AddPlotNoCutActivity.isVoiceEnabled(AddPlotNoCutActivity.this));
            }
        });
        // The tutorial container; getOverlayView and getHeaderView also return it, so the
        // full-screen toggle changes its visibility too.
        tutorialLayout = (ConstraintLayout) findViewById(R.id.constraint_my_farm_jiazai);
        tutorialAnchor = findViewById(R.id.tutorial_view_2);
        tipText = (TextView) findViewById(R.id.tip_text);
        (searchLayout = (RelativeLayout) findViewById(R.id.search_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddPlotNoCutActivity.getContext(AddPlotNoCutActivity.this),
                        BlockSearchActivity.class);
                intent.putExtra("Boolean", true);
                // Started with request code 0; the search result arrives with resultCode 33.
                AddPlotNoCutActivity.this.startActivityForResult(intent, 0);
            }
        });
        //点测教程
        ((RelativeLayout) findViewById(R.id.modify_plot_code_lay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlotNoCutActivity.getVoicePlayer(AddPlotNoCutActivity.this).stop();
                // Speech stops and the tutorial container is shown before the video list is
                // fetched.
                AddPlotNoCutActivity.getTutorialLayout(AddPlotNoCutActivity.this).setVisibility(View.VISIBLE);
                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                activity.loadVideoTutorial("AddPlotActivity", R.id.tutorial_view_2, AddPlotNoCutActivity.getOwnerActivity(activity),
                        "点测教程");
                // Marks that the tutorial has been opened.
                AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("AddPlotActivity_getVodTutorialList", "true");
            }
        });
        // Area and length views must be found before any point is drawn, since every update writes
        // to them.
        lengthLabelText = (TextView) findViewById(R.id.acre_value_view);
        squareMeterText = (TextView) findViewById(R.id.area_square_meter_text);
        hintText = (TextView) findViewById(R.id.hint_text);
        areaView2 = (TextView) findViewById(R.id.acre_text_view);
        areaMuText = (TextView) findViewById(R.id.area_mu_text);
        areaView = (TextView) findViewById(R.id.area_hectare_text);
        (positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1)).getReadableDatabase();
        (manualAreaDbHelper = new ManualAreaDbHelper(this.context, "DataManualArea.db3", null, 1)).getReadableDatabase();
        // Found, but nothing below reads it.
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        ((LinearLayout) findViewById(R.id.image_view)).setVisibility(View.VISIBLE);
        (actionText = (TextView) findViewById(R.id.empty_hint_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlotNoCutActivity.onActionTextClick(AddPlotNoCutActivity.this);
            }
        });
        // The empty-hint view starts hidden; tapping it also hides it.
        actionText.setVisibility(View.GONE);
        // initMap creates aMap and starts location; later setup depends on it.
        initMap(savedInstanceState);
        ((ConstraintLayout) findViewById(R.id.btn_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With points drawn, leaving asks first; otherwise it leaves at once.
                if (AddPlotNoCutActivity.getPoints(AddPlotNoCutActivity.this).size() > 0) {
                    AddPlotNoCutActivity.this.showGiveUpDialog();
                } else {
                    AddPlotNoCutActivity.this.finishWithResult();
                }
            }
        });
        ((ImageView) findViewById(R.id.img_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help icon moves the camera to the current location.
                AddPlotNoCutActivity.this.moveToCurrentLocation();
            }
        });
        // The loading panel is looked up before anything uses it.
        panelLayout = (ConstraintLayout) findViewById(R.id.constraint_jiazai);
        (confirmText = (TextView) findViewById(R.id.finish_marking_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The finish-marking button toggles yieldListLayout (getPanelView), not the
                // loading panel.
                if (AddPlotNoCutActivity.getPanelView(AddPlotNoCutActivity.this).getVisibility() == View.VISIBLE) {
                    AddPlotNoCutActivity.hidePanel(AddPlotNoCutActivity.this);
                    return;
                }
                AddPlotNoCutActivity.this.showPanel();
            }
        });
        mapTypeText = (TextView) findViewById(R.id.map_type_text);
        // -1 means no layer type has been stored yet.
        mapType = kvStore.decodeInt("map_show_type", -1);
        // Tapping the layer control opens the layer dialog.
        ViewGroup mapTypeLayout = (ConstraintLayout) findViewById(R.id.layout_maptype);
        mapTypeImage = (ImageView) findViewById(R.id.map_type_icon_2);
        //延迟初始化地图图层
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A centre is needed for the region check and for the standard overlay, so the
                // stored coordinates are used if no location arrived yet.
                if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                    double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                            .decodeString("current_lat", "39.918058"));
                    double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                            .decodeString("current_lng", "116.397026"));
                    AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this, new LatLng(lat, lng));
                }
                // With no stored type, a position inside the limit region selects the star map (3)
                // and stores it.
                if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == -1) {
                    AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                    if (TileOverlayHelper.isInLimitRegion(activity, AddPlotNoCutActivity.getMap(activity),
                            AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this))) {
                        // The stored type is written, then read back just below.
                        AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("map_show_type", 3);
                        AddPlotNoCutActivity.setMapShowType(AddPlotNoCutActivity.this, 3);
                    }
                }
                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                // The type is always read back from storage, so a value set above and one already
                // stored are handled the same way.
                AddPlotNoCutActivity.setMapShowType(activity, AddPlotNoCutActivity.getMmkv(activity).decodeInt("map_show_type", -1));
                // If the type is still unset, HomeMenuActivity.fetchDefaultMapType() runs and the type
                // is read again. A type that stays at -1 reaches the non-star branch, which
                // creates the standard tile overlay but leaves its visibility unchanged, and no
                // layer label is set.
                if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == -1) {
                    HomeMenuActivity.fetchDefaultMapType();
                    AddPlotNoCutActivity activity1 = AddPlotNoCutActivity.this;
                    AddPlotNoCutActivity.setMapShowType(activity1, AddPlotNoCutActivity.getMmkv(activity1).decodeInt("map_show_type", -1));
                }
                AddPlotNoCutActivity activity1 = AddPlotNoCutActivity.this;
                // star_map_auth is loaded into starMapAuth.
                AddPlotNoCutActivity.setStarMapAuth(activity1,
                        AddPlotNoCutActivity.getMmkv(activity1).decodeBool("star_map_auth", false));
                // Star map: the standard overlay is hidden, then a star overlay is created if
                // missing, fetching a token when no app id is stored or refreshing it otherwise.
                if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 3) {
                    if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) != null) {
                        AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                    }
                    // The star overlay is created only once; later switches reuse it while it
                    // exists.
                    if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) == null) {
                        if (TextUtils.isEmpty(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                .decodeString("xingtu_app_id", ""))) {
                            AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                            AddPlotNoCutActivity.fetchStarMapToken(activity2, AddPlotNoCutActivity.getOwnerActivity(activity2));
                        } else {
                            AddPlotNoCutActivity.startStarMapTimer(AddPlotNoCutActivity.this);
                        }
                        AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.setStarMapOverlay(activity2,
                                TileOverlayHelper.createXingtuTileOverlay(AddPlotNoCutActivity.getContext(activity2),
                                AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)));
                        AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                    } else {
                        AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                    }
                } else {
                    // Other types hide the star overlay and create the standard one at the current
                    // centre if needed.
                    if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) != null) {
                        AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(false);
                    }
                    if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) == null) {
                        AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.setTileOverlay(activity2,
                                TileOverlayHelper.createTileOverlay(AddPlotNoCutActivity.getContext(activity2),
                                AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this),
                                AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).latitude,
                                AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).longitude));
                    }
                    if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                        AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                    } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                        AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                    }
                }
                // The layer label and icon follow the type; type 3 also starts the token fetch or
                // countdown.
                if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                    AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_map_layer);
                    AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                            .setText(AddPlotNoCutActivity.getNormalMapLabel(AddPlotNoCutActivity.this));
                } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                    AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_map_layer);
                    AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                            .setText(AddPlotNoCutActivity.getSatelliteMapLabel(AddPlotNoCutActivity.this));
                } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 3) {
                    AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_map_layer_star);
                    AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                            .setText(AddPlotNoCutActivity.getStarMapLabel(AddPlotNoCutActivity.this));
                    // With no app id, token or start time loaded, a token is fetched and
                    // restoreOverTime runs on the empty start time, which returns false without
                    // starting a countdown.
                    if (TextUtils.isEmpty(AddPlotNoCutActivity.getStarMapAppId(AddPlotNoCutActivity.this))
                            && TextUtils.isEmpty(AddPlotNoCutActivity.getStarMapToken(AddPlotNoCutActivity.this))
                            && TextUtils.isEmpty(AddPlotNoCutActivity.getStarMapStartTime(AddPlotNoCutActivity.this))) {
                        AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.fetchStarMapToken(activity2, AddPlotNoCutActivity.getOwnerActivity(activity2));
                        AddPlotNoCutActivity activity3 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.runStarMapTask(activity3, AddPlotNoCutActivity.getStarMapTask(activity3));
                    } else {
                        AddPlotNoCutActivity.startStarMapTimer(AddPlotNoCutActivity.this);
                    }
                    if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) == null) {
                        AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.setStarMapOverlay(activity2,
                                TileOverlayHelper.createXingtuTileOverlay(AddPlotNoCutActivity.getContext(activity2),
                                AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)));
                        AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                    }
                }
                // Both branches load the plots; the stored value only picks the toggle text, and
                // loadMapFarms skips the cluster manager when plot_is_show is 1.
                if (AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).decodeInt("plot_is_show", 0) == 1) {
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setText("显示\n地块");
                    AddPlotNoCutActivity.this.loadMapFarms();
                } else {
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setText("隐藏\n地块");
                    AddPlotNoCutActivity.this.loadMapFarms();
                }
            }
        }, 50L);
        // Loaded here so the layer dialog can show the current polygon/line choice.
        showPolygon = kvStore.decodeBool("add_plot_boolean_polygon", true);
        //地图图层切换
        mapTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens 200 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                            double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                    .decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                    .decodeString("current_lng", "116.397026"));
                            AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this, new LatLng(lat, lng));
                        }
                        // Switching layers is refused while any point is drawn; only a notice
                        // dialog with a close button is shown.
                        if (AddPlotNoCutActivity.getPoints(AddPlotNoCutActivity.this) != null
                                && AddPlotNoCutActivity.getPoints(AddPlotNoCutActivity.this).size() > 0) {
                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                            AddPlotNoCutActivity.setTipDialog(activity, new DialogHelper(AddPlotNoCutActivity.getContext(activity)));
                            AddPlotNoCutActivity.getTipDialog(AddPlotNoCutActivity.this).showDialog(R.layout.dialog_message_cancel, Gravity.CENTER, true, true)
                                    .findViewById(R.id.close_loc).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AddPlotNoCutActivity.getTipDialog(AddPlotNoCutActivity.this).dismissDialog();
                                }
                            });
                            return;
                        }
                        AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.setLayerDialog(activity, new DialogHelper(AddPlotNoCutActivity.getContext(activity)));
                        View layerView = AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this)
                                .showMessageDialog(R.layout.dialog_map_layer_select, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                        AddPlotNoCutActivity activity1;
                        // Star options are hidden only when the config is "2" and the position is
                        // outside the limit region.
                        if ("2".equals(AddPlotNoCutActivity.getShowStarMapConfig(AddPlotNoCutActivity.this))
                                && !TileOverlayHelper.isInLimitRegion(activity1 = AddPlotNoCutActivity.this,
                                AddPlotNoCutActivity.getMap(activity1),
                                AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this))) {
                            layerView.findViewById(R.id.add_marker_view_3).setVisibility(View.GONE);
                            layerView.findViewById(R.id.add_marker_view_6).setVisibility(View.GONE);
                        } else {
                            layerView.findViewById(R.id.add_marker_view_3).setVisibility(View.VISIBLE);
                            layerView.findViewById(R.id.add_marker_view_6).setVisibility(View.VISIBLE);
                        }
                        ((ConstraintLayout) layerView.findViewById(R.id.btn_close))
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                            }
                        });
                        // The check images are stored so each option's listener can update all
                        // three.
                        AddPlotNoCutActivity.setSatelliteCheck(AddPlotNoCutActivity.this, (ImageView) layerView.findViewById(R.id.tile_option1_icon));
                        AddPlotNoCutActivity.setNormalCheck(AddPlotNoCutActivity.this, (ImageView) layerView.findViewById(R.id.tile_option2_icon));
                        AddPlotNoCutActivity.setStarMapCheck(AddPlotNoCutActivity.this, (ImageView) layerView.findViewById(R.id.tile_option3_icon));
                        AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_unselected);
                        AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_unselected);
                        AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_unselected);
                        // The current type's check is shown as selected.
                        if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                            AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_selected);
                        } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                            AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_selected);
                        } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 3) {
                            AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_selected);
                        }
                        //图层类型 2
                        layerView.findViewById(R.id.add_marker_view_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                // This option sets type 2; the overlay change runs 100 ms later.
                                AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_selected);
                                AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                                            double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this,
                                                    new LatLng(lat, lng));
                                        }
                                        // The previous type is kept because leaving the star map
                                        // needs a full map reset.
                                        int previousType = AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this);
                                        AddPlotNoCutActivity.setMapShowType(AddPlotNoCutActivity.this, 2);
                                        AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("map_show_type", 2);
                                        // The star overlay is hidden; with type 2 the standard
                                        // overlay is hidden as well, leaving the base map.
                                        if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                        }
                                        // A missing standard overlay is created at the current
                                        // centre, then given the same visibility rule.
                                        if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) != null) {
                                            if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                            } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                            }
                                        } else {
                                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                            AddPlotNoCutActivity.setTileOverlay(activity,
                                                    TileOverlayHelper.createTileOverlay(AddPlotNoCutActivity.getContext(activity),
                                                    AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this),
                                                    AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).latitude,
                                                    AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).longitude));
                                            if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                            } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                            }
                                        }
                                        // Coming from the star map, both overlay fields are
                                        // cleared and refreshMap clears and redraws the map, so
                                        // plots are drawn in the new frame.
                                        if (previousType == 3) {
                                            AddPlotNoCutActivity.setTileOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.setStarMapOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.resetStarMap(AddPlotNoCutActivity.this);
                                        }
                                        AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                                                .setText(AddPlotNoCutActivity.getSatelliteMapLabel(AddPlotNoCutActivity.this));
                                        AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_map_layer);
                                        AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                                        // Non-star layers need no token countdown, so it is
                                        // cancelled.
                                        if (AddPlotNoCutActivity.getStarMapTimer(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getStarMapTimer(AddPlotNoCutActivity.this).cancel();
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        //图层类型 1
                        layerView.findViewById(R.id.add_marker_view_4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_selected);
                                AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                                            double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this,
                                                    new LatLng(lat, lng));
                                        }
                                        // This option sets type 1, which shows the standard
                                        // overlay; the rest matches the type 2 option.
                                        int previousType = AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this);
                                        AddPlotNoCutActivity.setMapShowType(AddPlotNoCutActivity.this, 1);
                                        AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("map_show_type", 1);
                                        if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                        }
                                        if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) != null) {
                                            if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                            } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                            }
                                        } else {
                                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                            AddPlotNoCutActivity.setTileOverlay(activity,
                                                    TileOverlayHelper.createTileOverlay(AddPlotNoCutActivity.getContext(activity),
                                                    AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this),
                                                    AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).latitude,
                                                    AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).longitude));
                                            if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                            } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                            }
                                        }
                                        if (previousType == 3) {
                                            AddPlotNoCutActivity.setTileOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.setStarMapOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.resetStarMap(AddPlotNoCutActivity.this);
                                        }
                                        AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                                                .setText(AddPlotNoCutActivity.getNormalMapLabel(AddPlotNoCutActivity.this));
                                        AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_map_layer);
                                        AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                                        if (AddPlotNoCutActivity.getStarMapTimer(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getStarMapTimer(AddPlotNoCutActivity.this).cancel();
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        //图层类型 3（星图）
                        layerView.findViewById(R.id.add_marker_view_6).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_check_selected);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                                            double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this,
                                                    new LatLng(lat, lng));
                                        }
                                        // This option switches to the star map (3).
                                        int previousType = AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this);
                                        AddPlotNoCutActivity.setMapShowType(AddPlotNoCutActivity.this, 3);
                                        AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("map_show_type", 3);
                                        // Standard tiles are hidden before the star layer is
                                        // shown.
                                        if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                        }
                                        // An existing star overlay reloads the stored start time
                                        // and refreshes the token before being shown.
                                        if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                            AddPlotNoCutActivity.setStarMapStartTime(activity,
                                                    AddPlotNoCutActivity.getMmkv(activity)
                                                    .decodeString("xingtu_start_time", ""));
                                            AddPlotNoCutActivity.startStarMapTimer(AddPlotNoCutActivity.this);
                                            AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                        } else {
                                            // Without a stored app id, a token is fetched and
                                            // restoreOverTime runs on the start time held in
                                            // memory.
                                            if (TextUtils.isEmpty(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("xingtu_app_id", ""))) {
                                                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                                AddPlotNoCutActivity.fetchStarMapToken(activity, AddPlotNoCutActivity.getOwnerActivity(activity));
                                                AddPlotNoCutActivity activity1 = AddPlotNoCutActivity.this;
                                                AddPlotNoCutActivity.runStarMapTask(activity1, AddPlotNoCutActivity.getStarMapTask(activity1));
                                            } else {
                                                AddPlotNoCutActivity.startStarMapTimer(AddPlotNoCutActivity.this);
                                            }
                                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                            AddPlotNoCutActivity.setStarMapOverlay(activity,
                                                    TileOverlayHelper.createXingtuTileOverlay(AddPlotNoCutActivity.getContext(activity),
                                                    AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)));
                                            AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                        }
                                        // Coming from another type, both overlay fields are
                                        // cleared and refreshMap clears the map, including the
                                        // overlay just made; its own code builds new overlays
                                        // since the fields are null.
                                        if (previousType != 3) {
                                            AddPlotNoCutActivity.setTileOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.setStarMapOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.resetStarMap(AddPlotNoCutActivity.this);
                                        }
                                        AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                                                .setText(AddPlotNoCutActivity.getStarMapLabel(AddPlotNoCutActivity.this));
                                        AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(R.drawable.ic_map_layer_star);
                                        AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                                    }
                                }, 100L);
                            }
                        });
                        // The add_marker_view_2 option is hidden in this dialog.
                        layerView.findViewById(R.id.add_marker_view_2).setVisibility(View.GONE);
                        //地块多边形显示方式
                        ImageView polygonCheck = (ImageView) layerView.findViewById(R.id.polygon_check);
                        ImageView lineCheck = (ImageView) layerView.findViewById(R.id.line_check);
                        polygonCheck.setImageResource(R.drawable.ic_check_unselected);
                        lineCheck.setImageResource(R.drawable.ic_check_unselected);
                        // The check follows the stored polygon/line choice.
                        if (AddPlotNoCutActivity.isShowPolygon(AddPlotNoCutActivity.this)) {
                            polygonCheck.setImageResource(R.drawable.ic_check_selected);
                        } else {
                            lineCheck.setImageResource(R.drawable.ic_check_selected);
                        }
                        layerView.findViewById(R.id.add_marker_view_5).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The choice is stored and applied to the clustered plots through
                                // updatePolygonDisplay.
                                AddPlotNoCutActivity.setShowPolygon(AddPlotNoCutActivity.this, true);
                                AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                        .encode("add_plot_boolean_polygon",
                                        AddPlotNoCutActivity.isShowPolygon(AddPlotNoCutActivity.this));
                                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                // Passes the stored flag, true here; the line option passes false.
                                activity.updatePolygonDisplay(AddPlotNoCutActivity.isShowPolygon(activity));
                                AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                            }
                        });
                        layerView.findViewById(R.id.add_marker_view_7).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddPlotNoCutActivity.setShowPolygon(AddPlotNoCutActivity.this, false);
                                AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                        .encode("add_plot_boolean_polygon",
                                        AddPlotNoCutActivity.isShowPolygon(AddPlotNoCutActivity.this));
                                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                activity.updatePolygonDisplay(AddPlotNoCutActivity.isShowPolygon(activity));
                                AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                            }
                        });
                    }
                }, 200L);
            }
        });
        //产量列表
        (yieldContainer = (LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
        (yieldLayout = (LinearLayout) findViewById(R.id.yield_code_layout)).setVisibility(View.GONE);
        // The yield section starts hidden; onDataChanged and deletePoint show it from three points
        // up.
        ImageView yieldArrow = (ImageView) findViewById(R.id.yield_arrow_2);
        yieldListLayout = (LinearLayout) findViewById(R.id.yield_list_layout_2);
        RecyclerView yieldRecycler = (RecyclerView) findViewById(R.id.yield_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        yieldRecycler.setLayoutManager(manager);
        yieldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the list reports a click event; the adapter is created on first open
                // with data, and later opens only refresh it.
                if (AddPlotNoCutActivity.getYieldListLayout(AddPlotNoCutActivity.this).getVisibility() == View.GONE) {
                    AddPlotNoCutActivity.this.reportEvent("YIELD_EVENT", "CLICK");
                    AddPlotNoCutActivity.getYieldListLayout(AddPlotNoCutActivity.this).setVisibility(View.VISIBLE);
                    yieldArrow.setImageResource(R.drawable.ic_list_arrow_up);
                    if (AddPlotNoCutActivity.getYieldList(AddPlotNoCutActivity.this) != null
                            && AddPlotNoCutActivity.getYieldList(AddPlotNoCutActivity.this).size() > 0) {
                        // The adapter is created once and reused.
                        if (AddPlotNoCutActivity.getYieldAdapter(AddPlotNoCutActivity.this) == null) {
                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                            AddPlotNoCutActivity.setYieldAdapter(activity,
                                    new YieldAdapter(AddPlotNoCutActivity.getContext(activity),
                                    AddPlotNoCutActivity.getYieldList(AddPlotNoCutActivity.this)));
                        } else {
                            AddPlotNoCutActivity.getYieldAdapter(AddPlotNoCutActivity.this).notifyDataSetChanged();
                        }
                        // getAreaText returns squareMeterText, so here the adapter gets the
                        // square-metre text; onDataChanged passes the mu text instead.
                        AddPlotNoCutActivity.getYieldAdapter(AddPlotNoCutActivity.this)
                                .setMuArea(AddPlotNoCutActivity.getAreaText(AddPlotNoCutActivity.this).getText().toString().trim());
                        yieldRecycler.setAdapter(AddPlotNoCutActivity.getYieldAdapter(AddPlotNoCutActivity.this));
                    }
                } else {
                    AddPlotNoCutActivity.getYieldListLayout(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    yieldArrow.setImageResource(R.drawable.ic_list_arrow_down);
                }
            }
        });
        //找地边
        ImageView findEdgeButton = (ImageView) findViewById(R.id.find_edge_button);
        LinearLayout findEdgeLayout = (LinearLayout) findViewById(R.id.find_edge_layout);
        // The find-edge button and its panel swap visibility.
        findEdgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findEdgeLayout.setVisibility(View.VISIBLE);
                findEdgeButton.setVisibility(View.GONE);
            }
        });
        // The panel starts hidden.
        findEdgeLayout.setVisibility(View.GONE);
        findEdgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findEdgeLayout.setVisibility(View.GONE);
                findEdgeButton.setVisibility(View.VISIBLE);
            }
        });
        (statusText = (TextView) findViewById(R.id.area_hint_text)).setVisibility(View.GONE);
        (plotToggleText = (TextView) findViewById(R.id.gps_accuracy_text)).setVisibility(View.GONE);
        //显示/隐藏地块
        plotToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text decides the state: "显示" hides nothing and switches to visible plots;
                // the stored plot_is_show is set to match.
                if (AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).getText().toString()
                        .equals("显示\n地块")) {
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setText("隐藏\n地块");
                    AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("plot_is_show", 0);
                    // If plots were loaded before, they are shown again through the controller;
                    // otherwise they are loaded now.
                    if (AddPlotNoCutActivity.getPlotList(AddPlotNoCutActivity.this) != null
                            && AddPlotNoCutActivity.getPlotList(AddPlotNoCutActivity.this).size() > 0) {
                        AddPlotNoCutActivity.setShowPlots(AddPlotNoCutActivity.this, true);
                        AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                        activity.updatePolygonDisplay(AddPlotNoCutActivity.isShowPlots(activity));
                    } else {
                        AddPlotNoCutActivity.this.loadMapFarms();
                    }
                } else {
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setText("显示\n地块");
                    // Hiding only works when cluster items exist; otherwise just the text and flag
                    // change.
                    AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("plot_is_show", 1);
                    if (AddPlotNoCutActivity.getPlotList(AddPlotNoCutActivity.this) != null
                            && AddPlotNoCutActivity.getPlotList(AddPlotNoCutActivity.this).size() > 0) {
                        AddPlotNoCutActivity.setShowPlots(AddPlotNoCutActivity.this, false);
                        AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                        activity.updatePolygonDisplay(AddPlotNoCutActivity.isShowPlots(activity));
                    }
                }
            }
        });
        // The status text inside the find-edge panel.
        findEdgeText = (TextView) findViewById(R.id.edge_status_text);
        // This listener replaces the earlier collapse listener on the same panel, so a tap now
        // toggles edge finding.
        findEdgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AddPlotNoCutActivity.getFindEdgeText(AddPlotNoCutActivity.this).getText().toString().trim()
                        .equals("开始找地边")) {
                    AddPlotNoCutActivity.getFindEdgeText(AddPlotNoCutActivity.this).setText("结束找地边");
                    Toast.makeText(AddPlotNoCutActivity.getContext(AddPlotNoCutActivity.this),
                            "正在搜索卫星请等待", Toast.LENGTH_LONG).show();
                    // The walked-edge table is emptied before starting, so finishDrawing reads
                    // only this walk; errors from the delete are ignored.
                    SQLiteDatabase realGpsDatabase = new RealGpsAreaDbHelper(AddPlotNoCutActivity.getContext(AddPlotNoCutActivity.this),
                            "DataRealGpsArea.db3", null, 1).getReadableDatabase();
                    try {
                        realGpsDatabase.execSQL("DELETE FROM real_gps_area");
                    } catch (Exception e) {}
                    // Starts the foreground location service, which records positions.
                    AddPlotNoCutActivity.startFindEdge(AddPlotNoCutActivity.this);
                } else if (AddPlotNoCutActivity.getFindEdgeText(AddPlotNoCutActivity.this).getText().toString().trim()
                        .equals("结束找地边")) {
                    AddPlotNoCutActivity.getFindEdgeText(AddPlotNoCutActivity.this).setText("开始找地边");
                    findEdgeLayout.setVisibility(View.GONE);
                    findEdgeButton.setVisibility(View.VISIBLE);
                    // Stopping also reads the recorded walk and draws it.
                    AddPlotNoCutActivity.stopFindEdge(AddPlotNoCutActivity.this);
                }
            }
        });
        //卫星数量足够后延迟一秒回调
        satelliteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent2) {
                // The satellites extra must exceed satelliteCount (4 by default, so 5 or more).
                // Each qualifying broadcast schedules its own one-second-delayed redraw.
                if (intent2.getIntExtra("satellites", 0) > AddPlotNoCutActivity.getSatelliteThreshold(AddPlotNoCutActivity.this)) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            AddPlotNoCutActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AddPlotNoCutActivity.onSatellitesReady(AddPlotNoCutActivity.this);
                                }
                            });
                        }
                    };
                    // The Timer runs off the UI thread, so the draw is posted back with
                    // runOnUiThread.
                    new Timer().schedule(task, 1000L);
                }
            }
        };
        // Registered for satelliteAction; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(satelliteAction);
        registerReceiver(satelliteReceiver, filter);
        Log.e("add,create", "get");
        //全屏切换
        TextView fullScreenText = (TextView) findViewById(R.id.full_screen_text);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.title_bar);
        ConstraintLayout bottomLayout = (ConstraintLayout) findViewById(R.id.cl_bottom_title);
        fullScreenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full screen hides the title bar, the bottom bar and the tutorial container, and
                // hides the status bar; the second tap restores them.
                if (AddPlotNoCutActivity.isFullScreen(AddPlotNoCutActivity.this)) {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    AddPlotNoCutActivity.getHeaderView(AddPlotNoCutActivity.this).setVisibility(View.VISIBLE);
                    fullScreenText.setText("开启\n全屏");
                    new StatusBarHelper(AddPlotNoCutActivity.getHostActivity(AddPlotNoCutActivity.this)).setWhiteStatusBar();
                    AddPlotNoCutActivity.setFullScreen(AddPlotNoCutActivity.this, false);
                } else {
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    // INVISIBLE keeps the container's space in the layout, unlike the GONE used
                    // for the bars.
                    AddPlotNoCutActivity.getHeaderView(AddPlotNoCutActivity.this).setVisibility(View.INVISIBLE);
                    fullScreenText.setText("关闭\n全屏");
                    new StatusBarHelper(AddPlotNoCutActivity.getHostActivity(AddPlotNoCutActivity.this)).hideStatusBar();
                    AddPlotNoCutActivity.setFullScreen(AddPlotNoCutActivity.this, true);
                }
            }
        });
        //顶部广告
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_show_ad_layout);
        ImageView adImage = (ImageView) findViewById(R.id.ad_image);
        ImageView adClose = (ImageView) findViewById(R.id.ad_close);
        // The top ad is stored as one JSON bean under plot_ad_data.
        String adData = kvStore.decodeString("plot_ad_data", "");
        String noAdStatus = kvStore.decodeString("getNoAd_status", "");
        // Shown only with no-ad status "1" or empty and stored ad data present.
        if ((noAdStatus.equals("1") || noAdStatus.equals("")) && !TextUtils.isEmpty(adData)) {
            // The layout appears unless the user closed it before (plot_top_ad false).
            if (kvStore.decodeBool("plot_top_ad", true)) {
                adLayout.setVisibility(View.VISIBLE);
            }
            // The JSON is parsed into a single DataBean.
            ApiGetAdPay.DataBean adBean = (ApiGetAdPay.DataBean) new Gson()
                    .fromJson(adData, new TypeToken<ApiGetAdPay.DataBean>() {}.getType());
            ImageLoaderUtil.loadRoundImage(this.context, "http://images.app.example" + adBean.getImage(), "", adImage, 20.0F);
            // A click goes through openAdTarget with value "16" and intent_class "finish".
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddPlotNoCutActivity.this.openAdTarget(adBean, "16", "finish");
                }
            });
            // Closing hides the ad and stores plot_top_ad = false, so later visits keep it hidden.
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adLayout.setVisibility(View.GONE);
                    MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
                }
            });
        }
        ActivityReporter.record(activity);
        // The first spoken prompt plays only if voice is on.
        speak("请在您要测量的地块边缘点击第一个标记点，如果没有点准，您可以撤回或者按住标记点，用手指调整位置");
        ((TextView) findViewById(R.id.back_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlotNoCutActivity.this.handleBack();
            }
        });
        ((TextView) findViewById(R.id.farm_list_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the farm list stops speech, reports the event and passes list_jump
                // "add".
                AddPlotNoCutActivity.getVoicePlayer(AddPlotNoCutActivity.this).stop();
                AddPlotNoCutActivity.this.reportEvent("FARM_LIST_EVENT", "add_plot");
                Intent intent = new Intent(AddPlotNoCutActivity.getContext(AddPlotNoCutActivity.this), MyFarmActivity.class);
                intent.putExtra("list_jump", "add");
                AddPlotNoCutActivity.this.startActivity(intent);
            }
        });
        // the save control is also the view submitPlot disables while a save is under way
        (submitText = mapSwitchView = (TextView) findViewById(R.id.more_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save control starts submitPlot, which disables it until the save finishes or
                // fails.
                AddPlotNoCutActivity.this.submitPlot();
            }
        });
    }

    // 定位服务 Intent 与广播接收器
    public Intent intent;
    /**
     * Receiver field for location broadcasts.
     */
    public BroadcastReceiver broadcastReceiver;
    public ImageView hintImage;
    // 星图图层与普通图层
    // 缓存最大时长（分钟）
    // 绘制标识
    // 弹窗
    public DialogHelper mainTask;
    // 地图类型（3：星图）
    // token
    // 圈地多边形边框颜色与填充颜色


    @Override
    public void onDestroy() {
        // The map view is destroyed after super, and the location service and client are stopped
        // so nothing keeps reporting.
        super.onDestroy();

        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);

        // 销毁地图
        mapView.onDestroy();

        // Stops the foreground location service started by edge finding.
        stopLocationService();

        cacheManager.stop();
        // Matches registerReceiver in onCreate; this activity must have registered it.
        unregisterReceiver(satelliteReceiver);

        // A pending token countdown is cancelled so its callback does not run after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
        // Saved remaining time and search position are cleared, so a new screen starts fresh.
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
        // Each dialog that was created is dismissed.
        if (mainTask != null) {
            mainTask.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (areaLayer != null) {
            areaLayer.dismiss();
        }
        if (colorDialog != null) {
            colorDialog.dismiss();
        }
        if (lineLayer != null) {
            lineLayer.dismiss();
        }
        if (boundaryLayer != null) {
            boundaryLayer.dismiss();
        }
        if (polygonDialog != null) {
            polygonDialog.dismiss();
        }
        if (farmLayer != null) {
            farmLayer.dismiss();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap event) {
        // isShow 0 shows plots again and reloads them; 1 only stores the hidden state.
        if (event.isShow == 0) {
            kvStore.encode("plot_is_show", 0);
            loadMapFarms();
        } else if (event.isShow == 1) {
            kvStore.encode("plot_is_show", 1);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys return false, so they are not consumed here.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back asks before discarding drawn points, or leaves directly with none, and consumes
            // the key.
            if (points.size() > 0) {
                showGiveUpDialog();
            } else {
                finishWithResult();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onPause() {
        // The map view pauses first; then the remaining token time is saved.
        super.onPause();
        // 暂停地图
        mapView.onPause();
        try {
            // An empty or bad start time throws, and the catch leaves the stored values unchanged.
            String startTimeString = kvStore.decodeString("xingtu_start_time", "");
            SimpleDateFormat startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = startTime.parse(startTimeString);
            // Whole minutes since the token started.
            long sure_minu = (System.currentTimeMillis() - startDate.getTime()) / 1000 / 60;
            // Example: a token started 20 minutes ago with maxMinutes 35 stores 15 minutes and the
            // current time, which onRestart uses.
            if (sure_minu < maxMinutes) {
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                kvStore.encode("over_time_long", maxMinutes - sure_minu);
            } else {
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long", 0);
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 123 comes from requestLocationPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The explanation overlay is hidden whatever the result.
        if (requestCode == 123) {
            overlayLayout.setVisibility(View.GONE);
            // Only the first result (fine location) is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mainTask != null) {
                    mainTask.dismiss();
                }
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("deniedDate", "");
                // hasAlways is reset to -1 so a later permanent denial is counted from scratch.
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);

                // 重新启动定位请求
                isPendingSave = true;
                // isPendingSave makes the first new location result centre the camera once.
                startLocation(true);
            } else {
                kvStore.encode("isHavePermissions", false);
                permissionLayout.setVisibility(View.VISIBLE);
                if (mainTask != null) {
                    mainTask.dismiss();
                }
                // Denial stores a date three days ahead, but only when no date is stored yet.
                String dataTime = kvStore.decodeString("deniedDate");

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // Today at midnight plus 3 days, formatted yyyy-MM-dd.
                Calendar nw = (Calendar) calendar.clone();
                nw.add(Calendar.DAY_OF_YEAR, 3);
                nw.set(Calendar.HOUR_OF_DAY, 0);
                nw.set(Calendar.MINUTE, 0);
                nw.set(Calendar.SECOND, 0);
                nw.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                // An existing date is kept, so repeated denials do not push it further out.
                if (TextUtils.isEmpty(dataTime)) {
                    kvStore.encode("deniedDate", (format.format(nw.getTime())));
                }
                // The first permanent denial only stores hasAlways = 1; the next one shows the
                // guide dialog.
                boolean hasAlways = PermissionHelper.isAlwaysDenied(context, permissions);
                if (hasAlways) {
                    if (kvStore.decodeInt("hasAlways", -1) == -1) {
                        kvStore.encode("hasAlways", 1);
                    } else {
                        showPermissionDeniedDialog();
                    }
                }
            }

        }
    }


    @Override
    public void onRestart() {
        super.onRestart();

        // Remaining token time saved by onPause and when it was saved.
        long overTimeLongCurrent = kvStore.decodeLong("over_time_long_current", (long) 0);
        long overTimeLong = kvStore.decodeLong("over_time_long", (long) 0);

        // Subtracts the minutes spent away. Example: 15 minutes left, away for 6, stores 9; after
        // 15 or more minutes away, both values are cleared.
        if (overTimeLong != 0 && overTimeLongCurrent != 0) {
            long sure_minu = (System.currentTimeMillis() - overTimeLongCurrent) / 1000 / 60;

            // over_time_long_current is cleared while over_time_long keeps the new remainder,
            // which restoreOverTime uses next.
            if (sure_minu < overTimeLong) {
                kvStore.encode("over_time_long", overTimeLong - sure_minu);
                kvStore.encode("over_time_long_current", 0);
            } else {
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }

        // On the star map refreshXingtuToken runs; with a saved remainder, restoreOverTime starts
        // that countdown and no request is sent.
        if (mapType == 3) {
            refreshXingtuToken();
        }
    }

    @Override
    public void onResume() {
        // Permissions are checked on every resume, so a change in system settings shows up at
        // once.
        super.onResume();
        // 恢复地图
        mapView.onResume();

        // The prompt follows the current grant state, not only the stored flag.
        if (hasLocationPermissions()) {
            kvStore.encode("isHavePermissions", true);
            permissionLayout.setVisibility(View.GONE);
        } else {
            kvStore.encode("isHavePermissions", false);
            permissionLayout.setVisibility(View.VISIBLE);
        }

        // While the prompt and overlay both show, the overlay alternates between resumes:
        // blinkCount 0 or 2 hides it and sets 1, and 1 keeps it visible and sets 2.
        if (permissionLayout != null && permissionLayout.getVisibility() == View.VISIBLE) {
            if (overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {

                // The first resume with the overlay visible (blinkCount 0) hides it.
                if (blinkCount == 1) {
                    overlayLayout.setVisibility(View.VISIBLE);
                    blinkCount++;
                } else {
                    overlayLayout.setVisibility(View.GONE);
                    blinkCount = 1;

                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map view saves its own state along with the activity.
        super.onSaveInstanceState(outState);

        // 在保存地图时也要记录地图的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Search keys are cleared when the screen stops, so a return does not jump to an old
        // search.
        super.onStop();
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
    }


    /**
     * 清空并重绘地图，移动到搜索位置或当前位置
     */
    public final void refreshMap() {
        // Removes every marker, overlay and shape from the map, including the drawn plot, then
        // adds the current-position marker.
        aMap.clear();
        addCenterMarker(centerLatLng);

        // plot_is_show 0 reloads the plots, which also rebuilds the tile layers.
        int isShow = kvStore.decodeInt("plot_is_show", 0);
        String lat = kvStore.decodeString("search_lat", "");
        String lng = kvStore.decodeString("search_lng", "");
        // With plots hidden, location restarts and tiles and camera follow a stored search or,
        // after 500 ms, the current centre.
        if (isShow == 0) {
            loadMapFarms();
        } else {
            // Restarts location updates.
            startLocation(false);
            // A stored search takes precedence; its coordinates are parsed as floats.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                LatLng latLng = new LatLng(Float.parseFloat(lat), Float.parseFloat(lng));
                if (mapType == 3) {// 星图
                    if (normalOverlay != null) {
                        normalOverlay.setVisible(false);
                    }
                    if (xingtuOverlay == null) {
                        if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                            fetchXingtuToken(apiToken);
                        } else {
                            refreshXingtuToken();
                        }

                        xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                        xingtuOverlay.setVisible(true);
                    } else {
                        xingtuOverlay.setVisible(true);
                    }
                } else {
                    if (xingtuOverlay != null) {
                        xingtuOverlay.setVisible(false);
                    }
                    if (normalOverlay == null) {
                        normalOverlay = TileOverlayHelper.createTileOverlay(context, aMap, latLng.latitude, latLng.longitude);
                    }
                    if (mapType == 1) {
                        normalOverlay.setVisible(true);
                    } else if (mapType == 2) {
                        normalOverlay.setVisible(false);
                    }
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));

            } else {
                // After 500 ms the current centre is used, falling back to the stored coordinates
                // when missing.
                new Handler().postDelayed(() -> {
                    if (centerLatLng == null) {
                        double latitude = Double.parseDouble(kvStore.decodeString("current_lat", "39.918058"));//维
                        double longitude = Double.parseDouble(kvStore.decodeString("current_lng", "116.397026"));//经
                        centerLatLng = new LatLng(latitude, longitude);
                    }
                    if (mapType == 3) {
                        if (normalOverlay != null) {
                            normalOverlay.setVisible(false);
                        }
                        if (xingtuOverlay == null) {
                            if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                                fetchXingtuToken(apiToken);
                            } else {
                                refreshXingtuToken();
                            }
                            xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                            xingtuOverlay.setVisible(true);
                        } else {
                            xingtuOverlay.setVisible(true);
                        }
                    } else {
                        if (xingtuOverlay != null) {
                            xingtuOverlay.setVisible(false);
                        }
                        if (normalOverlay == null) {
                            normalOverlay = TileOverlayHelper.createTileOverlay(context, aMap, centerLatLng.latitude, centerLatLng.longitude);
                        }
                        if (mapType == 1) {
                            normalOverlay.setVisible(true);
                        } else if (mapType == 2) {
                            normalOverlay.setVisible(false);
                        }
                    }
                    // The camera goes to the centre at zoom 16.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16f));
                }, 500);
            }
        }
    }

    /**
     * 添加中心点
     */
    public final void addCenterMarker(LatLng position) {
        // The previous current-position marker is removed, so only one exists.
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View markerView = inflater.inflate(R.layout.custom_marker_current, null, false);
        // z-index 31 keeps it above the plot shapes at 30.
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(markerView)).position(position).setFlat(true);
        endMarker = aMap.addMarker(options);
    }

    /**
     * 检测GPS是否打开
     */
    public final void checkGpsEnabled() {
        // Only the GPS provider is checked; network location alone does not count.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 200 for the location settings screen.
            startActivityForResult(intent, 200);
        }
    }

    /**
     * 倒计时结束后清除计时缓存并刷新星图
     */
    public final void startCountdown(long millisInFuture) {
        // A running countdown is cancelled first, so only one exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The tick interval equals the total time, and onTick does nothing.
        countDownTimer = new CountDownTimer(millisInFuture, millisInFuture) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // When time runs out the saved remainder is cleared and the token refreshed;
                // restoreOverTime then returns true for the expired start time, so a request is
                // sent.
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
                refreshXingtuToken();
            }
        };
        countDownTimer.start();
    }

    /**
     * 完成绘制地块，隐藏点位并缩放到地块范围
     */
    public void fitPolygonToView() {
        // Marks the plot as framed for saving.
        drawState = 1;

        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        LatLngBounds.Builder builder = LatLngBounds.builder();
        // More than one vertex hides the vertex markers; a single point gets the mini icon
        // instead.
        int pointSize = pointMarkers.size();
        if (pointSize >= 1) {
            for (int i = 0; i < pointSize; i++) {
                builder.include(pointMarkers.get(i).getPosition());
                // Bounds include every vertex, so the camera frames the whole plot.
                if (pointSize > 1) {
                    pointMarkers.get(i).setVisible(false);
                } else {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View markerView = inflater.inflate(R.layout.custom_marker_plot_current_mini_time, null, false);
                    pointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromView(markerView));
                }
            }
        }
        // The handle, length labels and midpoint markers are hidden or removed, leaving a clean
        // shape for the screenshot.
        if (areaMarker != null) {
            areaMarker.destroy();
            areaMarker = null;
        }
        for (int i = 0; i < labelTexts.size(); i++) {
            labelTexts.get(i).setVisible(false);
        }

        for (int i = 0; i < vertexMarkers.size(); i++) {
            vertexMarkers.get(i).setVisible(false);
        }

        // Built here if the plot list never created it, so other plots can be hidden.
        if (clusterManager == null) {
            clusterManager = new FarmMapController(aMap, clusterItems, dp2px(getApplicationContext(), maxMarkers), getApplicationContext(), farmBeans, farmPoints, statusText, plotToggleText);
        }
        // Other farms are hidden so only this plot appears in the screenshot.
        clusterManager.isShowFarms = false;
        clusterManager.setOverlaysVisible(false);

        LatLngBounds bounds = builder.build(); // 视图地块边框
        if (borderPolyline != null) {
            borderPolyline.setVisible(false);
        }

        // The polygon is redrawn with fillColor2 as given and a 10 px stroke; with two points the
        // polygon is a line.
        if (polygon != null) {
            polygon.remove();
        }

        // fillColor2 is passed straight to parseColor here, without the alpha splice.
        polygon = aMap.addPolygon(new PolygonOptions()
                .addAll(points)
                .fillColor(Color.parseColor(fillColor2))
                .strokeColor(Color.parseColor(fillColor))
                .strokeWidth(10)
                .zIndex(30));

        // Fits the plot into a 700×700 px area with 180 px padding and turns off the location
        // layer.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 700, 700, 180));
        aMap.setMyLocationEnabled(false);
    }

    /**
     * 启动定位服务
     */
    public final void startLocationService() {
        // From Android 8 (O) the service must be started in the foreground.
        intent = new Intent(context, LocationRealService.class);
        // O and later use startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 截取图片中心 800x800 区域
     */
    public final void cropBitmap(Bitmap markLoadBitmap) {
        // Crops the centre 800×800 of the screenshot onto a white canvas.
        Bitmap bitmap = markLoadBitmap;
        // 获取原始Bitmap的宽度和高度
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // 计算裁剪的起始坐标
        int x = (originalWidth / 2) - 400;
        int y = (originalHeight / 2) - 400;

        // 创建裁剪后的Bitmap
        Bitmap bitmap2 = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);
        // Drawing at negative offsets moves the centre of the shot into view.
        canvas.drawBitmap(bitmap, -x, -y, paint);
        canvas.save();
        canvas.restore();

        // uploadPlot receives the crop and sends it.
        uploadPlot(bitmap2);
    }

    /**
     * 关闭定位服务
     */
    public final void stopLocationService() {
        // Stops the location service started by startLocationService.
        intent = new Intent(context, LocationRealService.class);
        context.stopService(intent);
    }

    /**
     * Kept in step with pointMarkers; index i in both lists is the same vertex.
     */
    // index of the selected point; 99999 means no point is selected
    public TextView cancelText;
    public TextView infoTextView;
    public String AreaResult="";
    public String strokeColor = "";
    public String boundaryButtonText;


    // Removes the selected point and rebuilds the edges, length labels and area around it.
    public final void deletePoint() {
        // Only a selected vertex can be deleted; midpoints and no selection do nothing.
        if (maxArea < 99999 && maxArea >= 0) {
            int pointsSize = points.size();
            // One point: its marker, box and point are removed, leaving nothing.
            if (pointsSize == 1) {
                //如果有一个点
                pointMarkers.get(0).remove();
                pointMarkers.remove(0);
                removeEdgeAt(2, 0);
                points.remove(0);
            } else if (pointsSize == 2) {
                // Two points: the selected one goes along with the single edge, line and entrance
                // marker.
                pointMarkers.get(maxArea).remove();
                pointMarkers.remove(maxArea);
                removeEdgeAt(2, maxArea);
                points.remove(maxArea);

                polyline.remove();

                vertexMarkers.get(0).remove();

                vertexMarkers.remove(0);
                removeEdgeAt(1, 0);

                labelTexts.get(0).remove();
                labelTexts.remove(0);
                segmentLengths.remove(0);
                removeEntranceMarker();
            } else if (pointsSize == 3) {
                // Three points: the shape becomes a line, so both edges touching the vertex go and
                // a polyline is drawn.
                pointMarkers.get(maxArea).remove();
                pointMarkers.remove(maxArea);
                removeEdgeAt(2, maxArea);
                points.remove(maxArea);


                // Vertex 0 touches the closing edge (index 2) and edge 0; the remaining edge (old
                // 1 to 2) becomes index 0.
                if (maxArea == 0) {
                    int a = pointsSize - 1;
                    vertexMarkers.get(a).remove();
                    vertexMarkers.remove(a);
                    removeEdgeAt(1, a);

                    vertexMarkers.get(0).remove();
                    vertexMarkers.remove(0);
                    removeEdgeAt(1, 0);

                    labelTexts.get(a).remove();
                    labelTexts.remove(a);
                    labelTexts.get(0).remove();
                    labelTexts.remove(0);
                    segmentLengths.remove(a);
                    segmentLengths.remove(0);
                } else {
                    // Vertex k touches edges k and k-1; removing k first keeps k-1 valid. Example:
                    // deleting vertex 1 leaves the old closing edge (2 to 0).
                    vertexMarkers.get(maxArea).remove();
                    vertexMarkers.remove(maxArea);
                    removeEdgeAt(1, maxArea);
                    vertexMarkers.get(maxArea - 1).remove();
                    vertexMarkers.remove(maxArea - 1);
                    removeEdgeAt(1, maxArea - 1);
                    labelTexts.get(maxArea).remove();
                    labelTexts.remove(maxArea);
                    labelTexts.get(maxArea - 1).remove();
                    labelTexts.remove(maxArea - 1);
                    segmentLengths.remove(maxArea);
                    segmentLengths.remove(maxArea - 1);

                }

                if (polygon != null) {
                    polygon.remove();
                }

                //删除三个点后，变成一条线
                polyline = aMap.addPolyline(
                        new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(fillColor)).zIndex(30));


                // Set to -1 here, but the renumbering loop below gives the last (only) midpoint
                // -99999.
                vertexMarkers.get(0).setObject(-1);

            } else {
                //多余3
                if (polygon != null) {
                    // More than three: the polygon is redrawn first, then the two edges touching
                    // the vertex are replaced by one edge joining its neighbours.
                    polygon.remove();
                }
                pointMarkers.get(maxArea).remove();
                pointMarkers.remove(maxArea);
                removeEdgeAt(2, maxArea);
                points.remove(maxArea);

                ColorPalette colorPalette = new ColorPalette();
                List<String> hexValues = colorPalette.getAlphaHexValues();


                if (fillColor2.length() < 9) {
                    polygon = aMap.addPolygon(
                            new PolygonOptions().addAll(points).fillColor(Color.parseColor("#" + hexValues.get(colorIndex) + fillColor2.substring(1))).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).zIndex(30));

                } else {
                    polygon = aMap.addPolygon(
                            new PolygonOptions().addAll(points).fillColor(Color.parseColor(fillColor2)).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).zIndex(30));

                }


                //删除
                if (maxArea == 0) {
                    // Vertex 0: edges n-1 and 0 are removed and a new closing edge joins the new
                    // first (old 1) and new last (old n-1), appended last.
                    int a = pointsSize - 1;
                    vertexMarkers.get(a).remove();
                    vertexMarkers.remove(a);
                    removeEdgeAt(1, a);
                    vertexMarkers.get(0).remove();
                    vertexMarkers.remove(0);
                    removeEdgeAt(1, 0);

                    labelTexts.get(a).remove();
                    labelTexts.remove(a);
                    labelTexts.get(0).remove();
                    labelTexts.remove(0);
                    segmentLengths.remove(a);
                    segmentLengths.remove(0);


                    // After removal, pointsSize - 2 is the new last index.
                    LatLng start1 = points.get(0); // 起点位置
                    LatLng end1 = points.get(pointsSize - 2); // 终点位置


                    // 计算长度
                    float distance = AMapUtils.calculateLineDistance(start1, end1);

                    // 计算中点位置
                    double[] midpointValue = computeMidpoint2(points.get(0), points.get(pointsSize - 2));


                    // The new closing edge is appended, keeping the closing edge last.
                    segmentLengths.add(distance);

                    View customMarkerView = LayoutInflater.from(context).inflate(R.layout.view_move_map_marker, null, false);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .zIndex(30)
                            .icon(BitmapDescriptorFactory.fromView(customMarkerView))
                            .position(new LatLng(midpointValue[0], midpointValue[1])).setFlat(true);

                    Marker aMarker = aMap.addMarker(markerOptions);

                    // The new midpoint is appended; its object is set in the renumbering loop.
                    vertexMarkers.add(aMarker);

                    //插值点要重新设置 object
                    addVertexPair(new LatLng(midpointValue[0], midpointValue[1]), 1, -1, 1);


                    // Mode 13 appends the label for the new closing edge.
                    updateLengthLabel(midpointValue, distance, 13, pointsSize, points.get(0), points.get(pointsSize - 2));


                } else {

                    // Vertex k: edges k and k-1 are removed and one edge joining k-1 and the next
                    // vertex (now at k) goes in at k-1. Example: in a pentagon, deleting vertex 2
                    // makes edge 1 join 1 and old 3.
                    vertexMarkers.get(maxArea).remove();
                    vertexMarkers.remove(maxArea);
                    removeEdgeAt(1, maxArea);
                    vertexMarkers.get(maxArea - 1).remove();
                    vertexMarkers.remove(maxArea - 1);
                    removeEdgeAt(1, maxArea - 1);
                    labelTexts.get(maxArea).remove();
                    labelTexts.remove(maxArea);
                    labelTexts.get(maxArea - 1).remove();
                    labelTexts.remove(maxArea - 1);
                    segmentLengths.remove(maxArea);
                    segmentLengths.remove(maxArea - 1);

                    float distance;
                    double[] midpointValue;
                    // If k was the last vertex, the next one wraps to 0, making the new edge the
                    // closing edge.
                    if (maxArea == points.size()) {
                        LatLng start1 = points.get(0); // 起点位置
                        LatLng end1 = points.get(maxArea - 1); // 终点位置
                        distance = AMapUtils.calculateLineDistance(start1, end1);
                        midpointValue = computeMidpoint2(points.get(0), points.get(maxArea - 1));
                    } else {

                        LatLng start1 = points.get(maxArea); // 起点位置
                        LatLng end1 = points.get(maxArea - 1); // 终点位置
                        distance = AMapUtils.calculateLineDistance(start1, end1);
                        midpointValue = computeMidpoint2(points.get(maxArea), points.get(maxArea - 1));
                    }

                    // Inserted at k-1, where the two removed edges were.
                    segmentLengths.add(maxArea - 1, distance);

                    View customMarkerView = LayoutInflater.from(context).inflate(R.layout.view_move_map_marker, null, false);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .zIndex(30)
                            .icon(BitmapDescriptorFactory.fromView(customMarkerView))
                            .position(new LatLng(midpointValue[0], midpointValue[1])).setFlat(true);

                    Marker aMarker = aMap.addMarker(markerOptions);

                    // Inserted at the same index as its length.
                    vertexMarkers.add(maxArea - 1, aMarker);

                    //插值点要重新设置 object
                    addVertexPair(new LatLng(midpointValue[0], midpointValue[1]), 1, maxArea - 1, 1);


                    // Mode 14 inserts the label at k-1 to match.
                    if (maxArea == points.size()) {
                        updateLengthLabel(midpointValue, distance, 14, -1, points.get(0), points.get(maxArea - 1));
                    } else {
                        updateLengthLabel(midpointValue, distance, 14, -1, points.get(maxArea), points.get(maxArea - 1));
                    }
                }


                // Area from the redrawn polygon.
                float aFloat = AMapUtils.calculateArea(polygon.getPoints());

                isEmptyArea=false;
                updateTotalDistance(segmentLengths);

                // calculateArea returns square metres. 0.0015 converts to mu and 0.0001 to
                // hectares. 10000 m² shows 1公顷, 15 in areaMuText and 10大亩 (aFloat / 1000).
                float mu = (float) (aFloat * 0.0015); // 面积单位转换
                float mu2 = (float) (aFloat * 0.0001); // 面积单位转换
                // A non-positive area writes zeros.
                if (aFloat == 0 || aFloat < 0) {
                    areaView.setText("0公顷");
                    lengthLabelText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    areaView2.setText("0大亩");
                    areaMuText.setText("0");

                } else {
                    area = aFloat;
                    areaView.setText(twoDecimalFormat.format(mu2) + "公顷");
                    lengthLabelText.setText("长度 " + lengthText + "米");
                    squareMeterText.setText(integerFormat.format(aFloat) + "平方米");
                    areaView2.setText(twoDecimalFormat.format(aFloat / 1000) + "大亩");
                    areaMuText.setText(twoDecimalFormat.format(mu));
                }
            }
            // Below three points area is reset to 0 and marked empty.
            if (points.size() < 3) {
                isEmptyArea = true;
                area = 0;
                areaMuText.setText("0");
                updateTotalDistance(segmentLengths);
            }
            onDataChanged();

            // Vertex objects are renumbered to their new positions.
            for(int i=0;i<pointMarkers.size();i++)
            {
                pointMarkers.get(i).setObject(i);
            }

            // Midpoints are renumbered: -(i+1), with -99999 for the last.
            for(int i=0;i<vertexMarkers.size();i++)
            {
                if(i==vertexMarkers.size()-1)
                {
                    vertexMarkers.get(i).setObject(-99999);
                }else {
                    vertexMarkers.get(i).setObject(-(i + 1));
                }
            }


            // The yield section follows the point count as in onDataChanged.
            if(points.size()>2)
            {
                if(TextUtils.isEmpty(editId)) {
                    yieldContainer.setVisibility(View.VISIBLE);
                }else {
                    if(getIntent().getStringExtra("list_jump")!=null)
                    {
                        yieldContainer.setVisibility(View.GONE);
                    }
                }
            }else {
                yieldContainer.setVisibility(View.GONE);
            }


            // The handle moves to the previous vertex (or the last one after deleting vertex 0)
            // and that vertex becomes the selection.
            if(points.size()>0) {
                // Deleting vertex 0 selects the new last vertex.
                if (maxArea == 0) {
                    areaMarker.setPosition(pointMarkers.get(pointMarkers.size() - 1).getPosition());
                    maxArea = (int) pointMarkers.get(pointMarkers.size() - 1).getObject();
                } else {
                    areaMarker.setPosition(pointMarkers.get(maxArea - 1).getPosition());
                    maxArea = (int) pointMarkers.get(maxArea - 1).getObject();
                }
            }else {
                // Nothing left: the handle goes and the selection is cleared.
                if(areaMarker!=null) {
                    areaMarker.destroy();
                    areaMarker = null;
                }
                maxArea = 99999;
                tipText.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Speaks only while voice is on. The helper is stopped before it receives the new message.
     */
    public final void showMessage(String localizedErrorMessage) {
        if (voiceEnabled) {
            cacheManager.stop();
            cacheManager.init(context, localizedErrorMessage);
        }
    }


    public void handleAdClick(List<ApiGetAdPay.DataBean> dataBeanList, int i, String valueId, String image, DialogHelper msessageDialog) {
        // Same ad types as openAdTarget, but with value "13" and intent_class MyFarmActivity;
        // types 1, 2 and 5 also finish this screen and close the dialog.
        if (dataBeanList.get(i).getType() == 1) {
            if (dataBeanList.get(i).getValue() != null && !dataBeanList.get(i).getValue().equals("")) {
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", valueId);
                intent.putExtra("value", "13");
                intent.putExtra("value_image", image);
                intent.putExtra("intent_class", "MyFarmActivity");
                startActivity(intent);
                // Type 1 finishes and dismisses only when the ad has a value.
                finish();
                msessageDialog.dismissDialog();
            }

        } else if (dataBeanList.get(i).getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", image);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            msessageDialog.dismissDialog();
        } else if (dataBeanList.get(i).getType() == 3) {

        } else if (dataBeanList.get(i).getType() == 4) {

            try {
                // Type 4 reports code "15" and opens the class named by the value; a bad name is
                // printed and the dialog is still dismissed.
                AdPayReporter.reportAdPayment(activity, apiToken, "15",  valueId);
                Intent intent = new Intent(context, Class.forName(dataBeanList.get(i).getValue()));
                intent.putExtra("from", "PLOT_SAVE_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            msessageDialog.dismissDialog();
        } else if (dataBeanList.get(i).getType() == 5) {


            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", image);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            msessageDialog.dismissDialog();



        } else if (dataBeanList.get(i).getType() == 6) {
            String youmei_id_str;
            // Type 6 sends an empty id when the value is missing or "0".
            if (dataBeanList.get(i).getValue() != null && !dataBeanList.get(i).getValue().equals("0")) {
                youmei_id_str = dataBeanList.get(i).getValue();
            } else {
                youmei_id_str = "";
            }
            YoumeiReporter youmeiReporter = new YoumeiReporter(context);
            youmeiReporter.reportYoumeiClick(youmei_id_str, 6);

        } else if (dataBeanList.get(i).getType() == 7) {


        } else if (dataBeanList.get(i).getType() == 12) {
            // Type 12 reports a click and opens the mini program.
            reportSimpleEvent("XCX_ADD_PLOT_DIALOG_CLICK");
            openMiniProgram(dataBeanList.get(i).getValue());
        }
    }


    public final void requestLocationPermission() {
        // Shows the explanation overlay before the system dialog.
        overlayLayout=findViewById(R.id.rel);

        infoTextView = findViewById(R.id.textView);
        // The overlay stays until onRequestPermissionsResult hides it.
        overlayLayout.setVisibility(View.VISIBLE);
        infoTextView.setText(getString(R.string.pgt_003));


        String[] permissions;
        // Fine, Wi-Fi state, coarse and change Wi-Fi, the same four hasLocationPermissions checks.
        permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE};
        // Request code 123, matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 123);
    }



    public int dp2px(Context context, float dpValue) {
        // Uses the given context's display density.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest. Example: 18 dp at density 2.625 is
        // 47.25, plus 0.5 is 47.75, which becomes 47.
        return (int) (dpValue * scale + 0.5f);
    }


    public final void showPermissionDeniedDialog() {

        // The dialog is shown when permission was permanently denied a second time.
        DialogHelper msessageDialog = new DialogHelper(AddPlotNoCutActivity.this);
        View dialog = msessageDialog.showMessageDialog(R.layout.dialog_warning, R.style.CommonDialogStyle,
                Gravity.CENTER, R.string.warm, false);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView tvCh = (TextView) dialog.findViewById(R.id.tv_ch);
        dialog.findViewById(R.id.tv_modify);
        TextView tvQb = (TextView) dialog.findViewById(R.id.tv_qb);
        tvCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msessageDialog.dismissDialog();
            }
        });

        // The guide button opens the permission guide with jump_where 2 and finishes this screen.
        tvQb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msessageDialog.dismissDialog();
                // jump_where 2 is the value this screen passes.
                Intent intent = new Intent(AddPlotNoCutActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 2);
                startActivity(intent);
                finish();
            }
        });
    }


    public final Bitmap createCircleBitmap(int radius, int color) {
        // The radius argument sets half the side; the bitmap is 2r square.
        int width = radius * 2;
        int height = radius * 2;

        // ARGB_8888 keeps the area outside the circle transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();

        RectF rectF = new RectF(0, 0, width, height);
        paint.setColor(color); // 设置圆形颜色
        // A full 360° arc with useCenter true draws a filled circle.
        canvas.drawArc(rectF, 0, 360, true, paint); // 绘制圆形

        return bitmap;
    }

    public final void reloadMap() {
        // Only rechecks permissions.
        refreshPermissionState();
    }


    public void onInputChanged(String text) {

    }

    public void onDataChanged(String lengthText, String squareMeterText) {
    }


    public void uploadPlot(Bitmap bitmap) {
        // The attributes are blanked before the parts are built, so the upload sends an empty
        // name, group "0" and empty owner fields.
        farmId = "";
        farmName = "";
        areaValue = "0";
        ownerName = "";
        ownerLabel = "";
        crop = "";
        currentLayerName = "";
        // AreaResult takes fillColor2 and is sent as farm_color.
        AreaResult = fillColor2;


        MeasureUtils measureUtils = new MeasureUtils();
        // The crop is written to a file first; the same file is passed on for the offline copy.
        File file = measureUtils.saveBitmap(context, bitmap);

        // The image part is sent as multipart/form-data under "image".
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        MultipartBody.Part body_api_token = MultipartBody.Part.createFormData("api_token", apiToken);
        MultipartBody.Part bodyEditTitle = MultipartBody.Part.createFormData("mode", mode);
        // area is a double in square metres, so 2000 m² is sent as "2000.0".
        MultipartBody.Part bodyEditMapArea = MultipartBody.Part.createFormData("area_num", area + "");
        Gson point_gs = new Gson();
        String str_point;

        // On the star map points go back through toGcj02 before serialising.
        if (mapType == 3) {
            List<LatLng> latLngList = new ArrayList<LatLng>();

            for (int i = 0; i < points.size(); i++) {
                latLngList.add(toGcj02(points.get(i)));
            }
            str_point = point_gs.toJson(latLngList);
        } else {
            str_point = point_gs.toJson(points);
        }
        MultipartBody.Part bodyEditArea = MultipartBody.Part.createFormData("points", str_point);
        // The perimeter is centerLat, the summed edge lengths.
        MultipartBody.Part bodyEditPerimeter = MultipartBody.Part.createFormData("perimeter", centerLat + "");
        MultipartBody.Part bodyEditAddress = MultipartBody.Part.createFormData("address", address);
        MultipartBody.Part bodyEditName = MultipartBody.Part.createFormData("name", farmName);
        MultipartBody.Part bodyEditGroupID = MultipartBody.Part.createFormData("farm_group_id", areaValue);
        MultipartBody.Part bodyEditRemakId = MultipartBody.Part.createFormData("remarks", farmId);
        MultipartBody.Part bodyEditOwnerName = MultipartBody.Part.createFormData("owner_name", ownerName);
        MultipartBody.Part bodyEditOwnerPhone = MultipartBody.Part.createFormData("owner_mobile", ownerLabel);
        MultipartBody.Part bodyEditCrop = MultipartBody.Part.createFormData("crop", crop);
        MultipartBody.Part bodyEditGuanGaoTitle = MultipartBody.Part.createFormData("year", currentLayerName);
        MultipartBody.Part bodyEditFarmColor = MultipartBody.Part.createFormData("farm_color", AreaResult);
        // photo is recordTime, "" unless set elsewhere.
        MultipartBody.Part bodyEditFarmPhoto = MultipartBody.Part.createFormData("photo", recordTime);
        // farm_trans is strokeColor from the style dialog.
        MultipartBody.Part bodyEditTrans = MultipartBody.Part.createFormData("farm_trans", strokeColor);
        // confirm_area is always empty and only sent on the non-service path.
        MultipartBody.Part confirm_area_str = MultipartBody.Part.createFormData("confirm_area", "");
        String rukou = "";
        // The entrance is sent as LatLng JSON, converted on the star map, or empty.
        if (centerMarker != null) {
            if (mapType == 3) {
                rukou = point_gs.toJson(toGcj02(centerMarker.getPosition()));
            } else {
                rukou = point_gs.toJson(centerMarker.getPosition());
            }
        }
        MultipartBody.Part rukou_str = MultipartBody.Part.createFormData("rukou", rukou);
        // Same host as other saves.
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl,  true);
        FarmApi uploadImage = retrofit.create(FarmApi.class);

        // Edit mode uses the service endpoint; otherwise saveFarmV2.
        if (!TextUtils.isEmpty(editId)) {
            submitServiceFarm(file, body, body_api_token, bodyEditTitle, bodyEditMapArea, bodyEditArea, bodyEditPerimeter, bodyEditAddress, bodyEditName, bodyEditGroupID, bodyEditRemakId, bodyEditOwnerName, bodyEditOwnerPhone, bodyEditCrop, bodyEditGuanGaoTitle, bodyEditFarmColor, bodyEditFarmPhoto, bodyEditTrans, rukou_str, uploadImage);
        } else {
            submitFarmParts(file, body, body_api_token, bodyEditTitle, bodyEditMapArea, bodyEditArea, bodyEditPerimeter, bodyEditAddress, bodyEditName, bodyEditGroupID, bodyEditRemakId, bodyEditOwnerName, bodyEditOwnerPhone, bodyEditCrop, bodyEditGuanGaoTitle, bodyEditFarmColor, bodyEditFarmPhoto, bodyEditTrans, rukou_str, confirm_area_str, uploadImage);
        }

    }



    /**
     * Rebuilds pathPoints from the recorded GPS rows in id order. An empty table leaves path as it was.
     */
    public final void finishDrawing() {
        // Reads the walked edge back from the table the location service writes.
        RealGpsAreaDbHelper drawRecordDBHelper = new RealGpsAreaDbHelper(context, "DataRealGpsArea.db3", null, 1);
        SQLiteDatabase db_w = drawRecordDBHelper.getReadableDatabase();
        // Rows in insert order (id ascending).
        Cursor cursor = db_w.rawQuery("SELECT id,lat,lng,distance FROM real_gps_area ORDER BY id ASC ", null);
        // An empty table leaves pathPoints and the map as they are.
        if (cursor.getCount() > 0) {
            pathPoints.clear();
            double aDouble = 0;
            while (cursor.moveToNext()) {
                // On the star map each position is converted like drawn points.
                LatLng dbLatLng = new LatLng(cursor.getDouble(cursor.getColumnIndex("lat")), cursor.getDouble(cursor.getColumnIndex("lng")));
                aDouble = cursor.getDouble(cursor.getColumnIndex("distance"));
                if (mapType == 3) {
                    dbLatLng = toWgs84(dbLatLng);
                }
                // The first row is always kept; later rows only when their distance is above 0.
                if (pathPoints.size() == 0) {
                    pathPoints.add(dbLatLng);
                } else {
                    // Example: distances 0, 3.2, 0, 4.1 keep rows 1, 2 and 4.
                    if (aDouble > 0) {
                        pathPoints.add(dbLatLng);
                    }
                }
            }
            if (pathPoints.size() > 0) {
                boolean value = pathPoints.size() > 0;
                // Drawn only when the last row had a positive distance and at least two points
                // remain.
                if (aDouble > 0 && pathPoints.size() > 1) {
                    resetDrawing();

                }
            }
        }
        // The cursor, database and helper are closed whether or not anything was drawn.
        cursor.close();
        db_w.close();
        drawRecordDBHelper.close();
    }



    public final void updateTotalDistance(List<Float> segmentLengths) {
        // Sums every edge, including the closing edge. Example: [12.5, 30.25] gives 42.75.
        float totalSum = 0.0f;  // 用于存储所有浮点数的总和

        for (int i = 0; i < segmentLengths.size(); i++) {
            totalSum += segmentLengths.get(i);
        }
        // centerLat stores the total, which saves send as the perimeter.
        centerLat = totalSum;

        // Passing through a string and back into the formatter gives two decimals: "42.75".
        lengthText = centerLat + "";
        lengthText = twoDecimalFormat.format(Double.valueOf(lengthText));


        // With no area yet, the area texts show zero and the length text the total.
        if (isEmptyArea) {
            areaView.setText("0公顷");
            lengthLabelText.setText("长度 " + lengthText + "米");
            squareMeterText.setText("0平方米");
            areaView2.setText("0大亩");
        }

        // The total is stored as manual_workDistance.
        kvStore.encode("manual_workDistance", totalSum);
    }


    public final void onScaleChanged(float newScale) {

    }

    public static AMap getAMap(AddPlotNoCutActivity activity) {
        return activity.aMap;
    }

    public static DecimalFormat getAreaFormat(AddPlotNoCutActivity activity) {
        return activity.twoDecimalFormat;
    }

    public static DialogHelper getBoundaryLayer(AddPlotNoCutActivity activity) {
        return activity.boundaryLayer;
    }

    public static Map<Integer, Drawable> getDrawableCache(AddPlotNoCutActivity activity) {
        return activity.drawableCache;
    }

    public static List<ApiGetMapFarms.DataBean> getFarmList(AddPlotNoCutActivity activity) {
        return activity.farmList;
    }

    public static String getFillColor(AddPlotNoCutActivity activity) {
        return activity.fillColor;
    }

    public static Gson getGson(AddPlotNoCutActivity activity) {
        return activity.gson;
    }

    public static LinearLayout getLegendLayout(AddPlotNoCutActivity activity) {
        return activity.legendLayout;
    }

    public static DialogHelper getLineLayer(AddPlotNoCutActivity activity) {
        return activity.lineLayer;
    }

    public static int getMarkerMode(AddPlotNoCutActivity activity) {
        return activity.markerMode;
    }

    public static List<LatLng> getPathPoints(AddPlotNoCutActivity activity) {
        // Returns points, the drawn vertices.
        return activity.points;
    }

    public static String getPlotName(AddPlotNoCutActivity activity) {
        return activity.plotName;
    }

    public static Polygon getPolygon(AddPlotNoCutActivity activity) {
        return activity.polygon;
    }

    public static Polyline getPolyline(AddPlotNoCutActivity activity) {
        return activity.polyline;
    }

    public static String getStrokeColor(AddPlotNoCutActivity activity) {
        return activity.strokeColor;
    }

    public static int getUnitType(AddPlotNoCutActivity activity) {
        // Result code used by submitFarmParts for mode 3.
        return activity.unitType;
    }

    public static boolean isAutoFit(AddPlotNoCutActivity activity) {
        return activity.autoFit;
    }

    public static boolean isPendingSave(AddPlotNoCutActivity activity) {
        return activity.isPendingSave;
    }

    public static boolean setAutoFit(AddPlotNoCutActivity activity, boolean value) {
        // autoFit controls whether map text is shown.
        activity.autoFit = value;
        return value;
    }

    public static String setLabelColor(AddPlotNoCutActivity activity, String value) {
        activity.labelColor = value;
        return value;
    }

    public static Polygon setPolygon(AddPlotNoCutActivity activity, Polygon value) {
        activity.polygon = value;
        return value;
    }

    public static Polyline setPolyline(AddPlotNoCutActivity activity, Polyline value) {
        activity.polyline = value;
        return value;
    }

    public static String setStrokeColor(AddPlotNoCutActivity activity, String value) {
        activity.strokeColor = value;
        return value;
    }

    // Whether the screen is in full-screen mode.
    public boolean fullScreen;
    // Whether the farm plots drawn by clusterManager are shown.
    public boolean showPlots = true;

    public static MMKV getMmkv(AddPlotNoCutActivity activity) {
        return activity.kvStore;
    }

    public static MMKV getCacheStore(AddPlotNoCutActivity activity) {
        return activity.kvStore;
    }

    public static MMKV kvOf(AddPlotNoCutActivity activity) {
        return activity.kvStore;
    }

    public static Context getContext(AddPlotNoCutActivity activity) {
        return activity.context;
    }

    public static Context getZoneCode(AddPlotNoCutActivity activity) {
        return activity.context;
    }

    public static Activity getHostActivity(AddPlotNoCutActivity activity) {
        return activity.activity;
    }

    public static Activity getOwnerActivity(AddPlotNoCutActivity activity) {
        return activity.activity;
    }

    public static AMap getMap(AddPlotNoCutActivity activity) {
        return activity.aMap;
    }

    public static SpeechHelper getVoicePlayer(AddPlotNoCutActivity activity) {
        return activity.cacheManager;
    }

    public static boolean isVoiceEnabled(AddPlotNoCutActivity activity) {
        return activity.voiceEnabled;
    }

    public static boolean setVoiceEnabled(AddPlotNoCutActivity activity, boolean value) {
        activity.voiceEnabled = value;
        return value;
    }

    /** The map show type (1 satellite, 2 standard, 3 star map), stored as map_show_type. */
    public static int getMapShowType(AddPlotNoCutActivity activity) {
        return activity.mapType;
    }

    public static int setMapShowType(AddPlotNoCutActivity activity, int value) {
        activity.mapType = value;
        return value;
    }

    /** The satellite tile overlay. */
    public static TileOverlay getTileOverlay(AddPlotNoCutActivity activity) {
        // Returns normalOverlay; setTileOverlay replaces that field.
        return activity.normalOverlay;
    }

    public static TileOverlay setTileOverlay(AddPlotNoCutActivity activity, TileOverlay value) {
        activity.normalOverlay = value;
        return value;
    }

    /** The star map (Geovis) tile overlay. */
    public static TileOverlay getStarMapOverlay(AddPlotNoCutActivity activity) {
        // Returns xingtuOverlay, the star tiles.
        return activity.xingtuOverlay;
    }

    public static TileOverlay setStarMapOverlay(AddPlotNoCutActivity activity, TileOverlay value) {
        activity.xingtuOverlay = value;
        return value;
    }

    public static ImageView getMapTypeImage(AddPlotNoCutActivity activity) {
        return activity.mapTypeImage;
    }

    public static TextView getMapTypeText(AddPlotNoCutActivity activity) {
        return activity.mapTypeText;
    }

    public static String getStarMapAppId(AddPlotNoCutActivity activity) {
        return activity.starMapAppId;
    }

    public static String getStarMapToken(AddPlotNoCutActivity activity) {
        return activity.starMapToken;
    }

    public static String getStarMapStartTime(AddPlotNoCutActivity activity) {
        return activity.starMapStartTime;
    }

    public static String getShowStarMapConfig(AddPlotNoCutActivity activity) {
        return activity.showStarMapTileConfig;
    }

    /**
     * The dialog shown when layer switching is refused.
     */
    public static DialogHelper getTipDialog(AddPlotNoCutActivity activity) {
        return activity.hintDialog;
    }

    public static DialogHelper setTipDialog(AddPlotNoCutActivity activity, DialogHelper value) {
        activity.hintDialog = value;
        return value;
    }

    public static DialogHelper getLayerDialog(AddPlotNoCutActivity activity) {
        return activity.layerDialog;
    }

    public static DialogHelper setLayerDialog(AddPlotNoCutActivity activity, DialogHelper value) {
        activity.layerDialog = value;
        return value;
    }

    public static TextView getPlotToggleText(AddPlotNoCutActivity activity) {
        return activity.plotToggleText;
    }

    public static boolean isShowPolygon(AddPlotNoCutActivity activity) {
        return activity.showPolygon;
    }

    public static boolean setShowPolygon(AddPlotNoCutActivity activity, boolean value) {
        activity.showPolygon = value;
        return value;
    }

    public static boolean isShowPlots(AddPlotNoCutActivity activity) {
        return activity.showPlots;
    }

    public static boolean setShowPlots(AddPlotNoCutActivity activity, boolean value) {
        activity.showPlots = value;
        return value;
    }

    public static LinearLayout getYieldListLayout(AddPlotNoCutActivity activity) {
        return activity.yieldListLayout;
    }

    public static List<ApiGetYield.DataBean> getYieldList(AddPlotNoCutActivity activity) {
        return activity.yieldList;
    }

    public static YieldAdapter getYieldAdapter(AddPlotNoCutActivity activity) {
        return activity.yieldAdapter;
    }

    public static YieldAdapter setYieldAdapter(AddPlotNoCutActivity activity, YieldAdapter value) {
        activity.yieldAdapter = value;
        return value;
    }

    public static TextView getAreaText(AddPlotNoCutActivity activity) {
        // Returns squareMeterText, the square-metre area view.
        return activity.squareMeterText;
    }

    public static TextView getFindEdgeText(AddPlotNoCutActivity activity) {
        return activity.findEdgeText;
    }

    public static LatLng getCurrentLatLng(AddPlotNoCutActivity activity) {
        return activity.centerLatLng;
    }

    public static LatLng setCurrentLatLng(AddPlotNoCutActivity activity, LatLng value) {
        activity.centerLatLng = value;
        return value;
    }

    public static ConstraintLayout getTutorialLayout(AddPlotNoCutActivity activity) {
        return activity.tutorialLayout;
    }

    public static boolean isFullScreen(AddPlotNoCutActivity activity) {
        return activity.fullScreen;
    }

    public static boolean setFullScreen(AddPlotNoCutActivity activity, boolean value) {
        activity.fullScreen = value;
        return value;
    }

    public static List<LatLng> getPoints(AddPlotNoCutActivity activity) {
        return activity.points;
    }

    public static CountDownTimer getStarMapTimer(AddPlotNoCutActivity activity) {
        // The token countdown; the non-star layer options cancel it.
        return activity.countDownTimer;
    }

    /** The "mode" extra; "3" returns the saved plot to the caller. */
    public static String getSourceMode(AddPlotNoCutActivity activity) {
        return activity.mode;
    }

    public static String getSaveMode(AddPlotNoCutActivity activity) {
        return activity.mode;
    }

    /** The owner name and mobile handed in as the "name" and "mobile" extras. */
    public static String getResultOwnerName(AddPlotNoCutActivity activity) {
        return activity.name;
    }

    public static String getResultOwnerMobile(AddPlotNoCutActivity activity) {
        return activity.mobile;
    }

    /** Result code for mode "3", as in the back navigation (mapModeCode). */
    public static int getResultCode(AddPlotNoCutActivity activity) {
        return activity.mapModeCode;
    }

    /** The network-error dialog's offline button keeps the plot in the local database. */
    public static void importFile(AddPlotNoCutActivity activity, File file) {
        activity.saveToDatabase(file);
    }

    /** A failed upload offers to keep the plot offline (showOfflineTip). */
    public static void exportFile(AddPlotNoCutActivity activity, File file) {
        activity.showOfflineTip(file);
    }

    // Check marks of the layer dialog's three map types.
    public ImageView satelliteCheck;
    public ImageView normalCheck;
    public ImageView starMapCheck;
    // Whether the star map (Geovis) tiles are authorised, stored as star_map_auth.
    public boolean starMapAuth;

    public static boolean setStarMapAuth(AddPlotNoCutActivity activity, boolean value) {
        // Stored from star_map_auth in the delayed layer setup.
        activity.starMapAuth = value;
        return value;
    }

    public static ImageView getSatelliteCheck(AddPlotNoCutActivity activity) {
        return activity.satelliteCheck;
    }

    public static ImageView setSatelliteCheck(AddPlotNoCutActivity activity, ImageView value) {
        activity.satelliteCheck = value;
        return value;
    }

    public static ImageView getNormalCheck(AddPlotNoCutActivity activity) {
        return activity.normalCheck;
    }

    public static ImageView setNormalCheck(AddPlotNoCutActivity activity, ImageView value) {
        activity.normalCheck = value;
        return value;
    }

    public static ImageView getStarMapCheck(AddPlotNoCutActivity activity) {
        return activity.starMapCheck;
    }

    public static ImageView setStarMapCheck(AddPlotNoCutActivity activity, ImageView value) {
        activity.starMapCheck = value;
        return value;
    }

    /** Type 1 shows the satellite tiles, so its label is the satellite image approval number. */
    public static String getNormalMapLabel(AddPlotNoCutActivity activity) {
        return activity.dataSource;
    }

    /** Type 2 is the plain map: the map content approval number. */
    public static String getSatelliteMapLabel(AddPlotNoCutActivity activity) {
        return activity.areaUnit;
    }

    public static String getStarMapLabel(AddPlotNoCutActivity activity) {
        return activity.approvalNumber;
    }

    public static String setStarMapStartTime(AddPlotNoCutActivity activity, String value) {
        activity.starMapStartTime = value;
        return value;
    }

    /** The star map token's start time, from which its expiry countdown runs. */
    public static String getStarMapTask(AddPlotNoCutActivity activity) {
        // Returns starMapStartTime, loaded in onCreate or when the star option is chosen.
        return activity.starMapStartTime;
    }

    /** Starts the token's expiry countdown from its start time. */
    public static void runStarMapTask(AddPlotNoCutActivity activity, String startTime) {
        // restoreOverTime starts a countdown, except when the start time cannot be parsed.
        activity.restoreOverTime(startTime);
    }

    public static void fetchStarMapToken(AddPlotNoCutActivity activity, Activity host) {
        // host is not passed on; the token request uses apiToken.
        activity.fetchXingtuToken(activity.apiToken);
    }

    /** Refreshes a lapsed token; refreshXingtuToken restarts the expiry countdown. */
    public static void startStarMapTimer(AddPlotNoCutActivity activity) {
        // Refresh runs only when restoreOverTime reports the token as expired.
        activity.refreshXingtuToken();
    }

    /** A changed layer clears the map and draws it again (refreshMap). */
    public static void resetStarMap(AddPlotNoCutActivity activity) {
        activity.refreshMap();
    }

    /** A new token start time is checked against the countdown (restoreOverTime). */
    public static boolean isValidName(AddPlotNoCutActivity activity, String startTime) {
        return activity.restoreOverTime(startTime);
    }

    public static void resetPoints(AddPlotNoCutActivity activity) {
        // Same as startStarMapTimer: calls refreshXingtuToken.
        activity.refreshXingtuToken();
    }

    public static TileOverlay getRoadTiles(AddPlotNoCutActivity activity) {
        // Returns xingtuOverlay; loadFarmPlots checks it for visibility.
        return activity.xingtuOverlay;
    }

    /** The map show type; 3 (star map) works in converted coordinates (toWgs84). */
    public static int getTapCount(AddPlotNoCutActivity activity) {
        return activity.mapType;
    }

    /** The camera's centre: the last location fix, or the stored current_lat/current_lng. */
    public static LatLng getCameraCenter(AddPlotNoCutActivity activity) {
        // Also returned by getCurrentLatLng; both read centerLatLng.
        return activity.centerLatLng;
    }

    public static LatLng setCameraCenter(AddPlotNoCutActivity activity, LatLng value) {
        activity.centerLatLng = value;
        return value;
    }

    public static boolean setPendingSave(AddPlotNoCutActivity activity, boolean value) {
        activity.isPendingSave = value;
        return value;
    }

    public static SpeechHelper getMapController(AddPlotNoCutActivity activity) {
        // Returns the speech helper, released when the user gives up.
        return activity.cacheManager;
    }

    public static View getOverlayView(AddPlotNoCutActivity activity) {
        // getOverlayView and getHeaderView both return tutorialLayout.
        return activity.tutorialLayout;
    }

    public static View getHeaderView(AddPlotNoCutActivity activity) {
        return activity.tutorialLayout;
    }

    /** The locate button clears the drawn points while the legend is showing. */
    public static void clearMeasurements(AddPlotNoCutActivity activity) {
        // Each undoLastPoint call removes exactly one point, so the loop ends once points is
        // empty.
        while (activity.points.size() > 0) {
            activity.undoLastPoint();
        }
    }

    public static boolean applyToggle(AddPlotNoCutActivity activity, boolean value) {
        // Sets isAutoCenter; false lets map taps add points again.
        activity.isAutoCenter = value;
        return value;
    }

    /** Shows or hides the loading panel. */
    public static void applyLoading(AddPlotNoCutActivity activity, boolean loading) {
        // Only switches the loading panel's visibility.
        activity.panelLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public static DialogHelper getStyleDialog(AddPlotNoCutActivity activity) {
        return activity.colorDialog;
    }

    /** Width of the plot's line. */
    public static int getPrecision(AddPlotNoCutActivity activity) {
        return activity.lineWidth;
    }

    /** Stroke width of the plot's polygon. */
    public static int getDecimalDigits(AddPlotNoCutActivity activity) {
        return activity.strokeWidth;
    }

    public static DialogHelper getVertexLayer(AddPlotNoCutActivity activity) {
        return activity.polygonDialog;
    }

    /** The mu area text handed back as "area". */
    public static TextView getLengthView(AddPlotNoCutActivity activity) {
        return activity.areaMuText;
    }

    public static TextView getAreaView(AddPlotNoCutActivity activity) {
        return activity.areaMuText;
    }

    public static String getPlotCode(AddPlotNoCutActivity activity) {
        // Returns mobile, sent as owner_mobile in the mode-3 result.
        return activity.mobile;
    }

    public static double getRecordValue(AddPlotNoCutActivity activity) {
        return activity.area;
    }

    public static String getRecordName(AddPlotNoCutActivity activity) {
        // plotName, from the stored search name.
        return activity.plotName;
    }

    public static ConstraintLayout getSavePanel(AddPlotNoCutActivity activity) {
        return activity.panelLayout;
    }

    public static void openPermissionHint(AddPlotNoCutActivity activity) {
        // Tapping the permission prompt requests permission again.
        activity.requestLocationPermission();
    }

    public static void onActionTextClick(AddPlotNoCutActivity activity) {
        // Hides the empty-hint view.
        activity.actionText.setVisibility(View.GONE);
    }

    public static LinearLayout getPanelView(AddPlotNoCutActivity activity) {
        // Returns yieldListLayout, toggled by the finish-marking button.
        return activity.yieldListLayout;
    }

    public static void hidePanel(AddPlotNoCutActivity activity) {
        activity.yieldListLayout.setVisibility(View.GONE);
    }

    public final void showPanel() {
        // Shows the yield list.
        yieldListLayout.setVisibility(View.VISIBLE);
    }

    public static List<ClusterItem> getPlotList(AddPlotNoCutActivity activity) {
        // Returns clusterItems; the plot toggle checks it to decide between showing and loading.
        return activity.clusterItems;
    }

    /** Shows or hides the plots drawn by clusterManager. */
    public final void updatePolygonDisplay(boolean visible) {
        // Without a controller nothing changes; the controller then applies the flag to both
        // polygons and overlays.
        if (clusterManager != null) {
            clusterManager.setPolygonsVisible(visible);
            clusterManager.setOverlaysVisible(visible);
        }
    }

    /** Walking the edge: the foreground location service records the positions. */
    public static void startFindEdge(AddPlotNoCutActivity activity) {
        // Sets the tracking flag and starts the foreground service.
        activity.isTracking = true;
        activity.startLocationService();
    }

    public static void stopFindEdge(AddPlotNoCutActivity activity) {
        // Stopping reads back and draws the recorded walk.
        activity.isTracking = false;
        activity.stopLocationService();
        activity.finishDrawing();
    }

    public static int getSatelliteThreshold(AddPlotNoCutActivity activity) {
        // More satellites than this count trigger the walk redraw.
        return activity.satelliteCount;
    }

    /** Enough satellites: the walked edge recorded so far is read back and drawn. */
    public static void onSatellitesReady(AddPlotNoCutActivity activity) {
        // Draws the walk recorded so far without stopping the service.
        activity.finishDrawing();
    }

    /** The constructor's defaults for the walked edge and the star map token's lifetime. */
    public final void initSettings() {
        // Copies the defaults: 4 satellites, the broadcast action and a 35-minute token lifetime.
        satelliteCount = pointSize;
        satelliteAction = broadcastAction;
        maxMinutes = timeoutMinutes;
    }

    public final void onAddressParsed(String city, String district) {
        // Receives the province as city and the city as district from applyAddress.
        locationCity = city;
        locationAddress = district;
    }

    public final void showToast(String message) {
        // Short toast on this activity's context.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public final void speak(String text) {
        // Unlike showMessage it does not stop speech first, and it plays only while voice is on.
        if (voiceEnabled) {
            cacheManager.init(context, text);
        }
    }

    public final void moveToCurrentLocation() {
        // Uses the stored coordinates when no location result has arrived yet.
        if (centerLatLng == null) {
            double lat = Double.parseDouble(kvStore.decodeString("current_lat", "39.918058"));
            double lng = Double.parseDouble(kvStore.decodeString("current_lng", "116.397026"));
            centerLatLng = new LatLng(lat, lng);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 17));
    }

    /** The back text: with drawn points it asks before discarding them. */
    public final void handleBack() {
        if (points.size() > 0) {
            showGiveUpDialog();
        } else {
            finishWithResult();
        }
    }
}
