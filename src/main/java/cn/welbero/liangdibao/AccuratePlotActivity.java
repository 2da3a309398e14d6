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
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import androidx.fragment.app.FragmentTransaction;
import app.api.FarmApi;
import app.helper.ConvertedCoordinate;
import app.helper.CoordPoint;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.fragment.FirstPlayFragment;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;
import cn.welbero.liangdibao.webviewjs.FarmServiceListMapPageActivity;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;
import java.math.BigDecimal;
import java.math.RoundingMode;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.PoiMarkerData;
import app.ui.ColorPalette;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.luck.picture.lib.permissions.PermissionChecker;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.db.RealGpsAreaDbHelper;
import app.helper.ImageLoaderUtil;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import android.widget.SeekBar;
import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import com.amap.api.maps.CameraUpdate;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.helper.MeasureUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.annotation.SuppressLint;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.model.TextOptions;
import app.helper.AdPayReporter;
import okhttp3.MultipartBody;
import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import androidx.core.content.ContextCompat;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import com.aliyun.sls.android.producer.LogProducerException;
import app.db.FarmDbHelper;
import app.helper.SlsLogger;
import app.helper.YoumeiReporter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import androidx.annotation.Nullable;
import cn.welbero.liangdibao.service.LocationRealService;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.RectF;
import android.view.KeyEvent;
import androidx.core.app.ActivityCompat;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import app.helper.ActivityReporter;
import app.permission.PermissionHelper;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Most fields are public and many have static accessors taking the activity as an argument; the
 * anonymous listeners, lambdas and callbacks below use those accessors and direct field access
 * interchangeably, so a field renamed in one place must be renamed in both styles.
 */
public class AccuratePlotActivity extends AppCompatActivity {
    /**
     * Base address for the Retrofit clients that upload a plot and request or refresh the type-3
     * tile token; uploadMeasurement, refreshXingtuToken and fetchXingtuToken all build their
     * FarmApi from it.
     */
    public static String baseUrl = "https://measure.example";
    /**
     * Created in onCreate; the farm-list callbacks and showMapFarms use it to move the farm list
     * between JSON and DataBean objects, so they must not run before onCreate.
     */
    public Gson gson;
    public LinearLayout yieldPanel;
    public RelativeLayout topBar;
    public TextView yieldTitleView;
    public String mobile;
    /**
     * Rebuilt on every start and stop of the location service; stopService only needs an intent
     * naming the same component, so a new one works.
     */
    public Intent launchIntent;
    public float downX;
    public ConstraintLayout contentLayout;
    public BroadcastReceiver broadcastReceiver;
    public float downY;
    /**
     * Taken from the "fromJs" extra. When it is non-empty the farm list comes from the service
     * endpoint, a finished plot goes through uploadFarm instead of uploadPlot, and back navigation
     * opens the service list page.
     */
    public String farmId;
    public String farmName;
    /**
     * The white two-point line drawn by addMapPoint once a second point exists; addMapPoint
     * removes it when the third point turns the line into a polygon.
     */
    public Polyline trackLine;
    public String cropName;
    public String trackId;
    public Bitmap screenshotBitmap;
    public String trackName;
    public TextView areaText;
    /**
     * The single over-time timer started by startOverTimeTimer; every start cancels the previous
     * one, switching to map type 1 or 2 cancels it, and onDestroy cancels it.
     */
    public CountDownTimer countDownTimer;
    public String plotCode;
    /**
     * Camera target after each finished camera move, also set from location results. In type 3 it
     * holds WGS-84-converted values. It may be null early on, so several callers fall back to the
     * stored current_lat and current_lng strings.
     */
    public LatLng centerLatLng;
    public String plotType = "";
    public PositionDbHelper plotState;
    public String plantTime;
    public String harvestTime;
    public ManualAreaDbHelper manualAreaDb;
    public String farmRemark;
    /**
     * Created lazily by showMapFarms or redrawPlot, whichever runs first, and then reused;
     * getPolygonList and setPlotsVisible read it and treat null as "no farms drawn yet".
     */
    public FarmMapController clusterManager;
    public String trackStartTime;
    public ConstraintLayout watermarkView;
    public TextView addressText;
    public DialogHelper fillColorDialog;
    public int plotCount;
    /**
     * Rebuilt as a new list on every showMapFarms pass, holding one item per farm taken from that
     * farm's first vertex.
     */
    public List<ClusterItem> clusterItems;
    /**
     * The rotated crosshair that marks the selected vertex or label; its object is 99999 so it is
     * never mistaken for a vertex index or an edge code.
     */
    public Marker cursorMarker;
    public String project;
    public String endpoint;
    public int clusterCount;
    public String xingtuToken;
    /**
     * Tile overlay used for map type 3. Code that wants it rebuilt sets it to null first, because
     * changeMapLayerMode clears the whole map.
     */
    public TileOverlay xingtuOverlay;
    public MapView mapView;
    public AMap aMap;
    public Marker locationMarker;
    public AMapLocationClient locationClient;
    public ImageView locationImage;
    public TextView statusText;
    public TextView hintText;
    /**
     * Holds the boundary polyline set through setBoundaryLine; the two-point line that undo and
     * drag redraw is kept separately in boundaryLine2.
     */
    public Polyline boundaryLine;
    public DialogHelper mapPopup;
    public Polygon areaPolygon;
    public boolean satelliteMode;
    public DialogHelper helpPopup;
    public ImageView layerImage;
    /**
     * Tile overlay created by TileOverlayHelper.createTileOverlay around a given position; it is
     * made visible for type 1 and hidden for type 2, while type 3 hides it in favour of
     * xingtuOverlay.
     */
    public TileOverlay satelliteOverlay;
    public ImageView mapTextImage;
    public ImageView modeImage;
    public LinearLayout farmListLayout;
    public double latitude;
    public double longitude;
    public RelativeLayout searchLayout;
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
    /**
     * Yield rows shown by the yield toggle; the adapter is only created once this list is
     * non-empty.
     */
    public List<ApiGetYield.DataBean> yieldList;
    /**
     * "0.00" formatter created in onCreate for lengths, 亩, 公顷 and 大亩; intFormat below ("0")
     * formats square metres. Both are null before onCreate.
     */
    public DecimalFormat decimalFormat;
    public YieldAdapter yieldAdapter;
    public DecimalFormat intFormat;
    public LinearLayout yieldListLayout;
    public MotionEvent lastTouchEvent;
    public Context context = this;
    /**
     * The plot's vertices in drawing order. points.get(i) always belongs to pointMarkers.get(i),
     * and edge i runs from vertex i to vertex i + 1, with the last edge closing back to vertex 0.
     * In type 3 the values are WGS-84 and uploadMeasurement converts them back to GCJ-02.
     */
    public List<LatLng> points = new ArrayList<>();
    /**
     * Raw, unconverted vertices of every saved farm, refilled by each showMapFarms pass.
     */
    public List<LatLng> allPoints = new ArrayList<>();
    /**
     * Farm overlays that setOverlayVisible toggles as a group; showMapFarms empties these lists at
     * the start of each pass.
     */
    public List<Polygon> polygons = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    /**
     * Vertex markers; each marker's object is its own index, and removeSelectedPoint and the drag
     * code renumber them after any insertion or removal so hit tests map back to the right vertex.
     */
    public List<Marker> pointMarkers = new ArrayList<>();
    /**
     * Used as the font size of every edge-length text created in updateDistanceLabel.
     */
    public int minSpacing = 35;
    /**
     * Used as the background colour of the edge-length texts; 0 as an ARGB colour is fully
     * transparent, so only the white text shows.
     */
    public int drawState = 0;
    /**
     * Width of the white line drawn while only two points exist; polygonStrokeWidth below is the
     * polygon outline width.
     */
    public int lineWidth = 6;
    public int polygonStrokeWidth = 6;
    /**
     * Selection state: 99999 means nothing is selected, 0..n-1 is a selected vertex, and a
     * negative value is the object of a grabbed edge label (-(k+1) for edge k, -99999 for the
     * closing edge). Dragging a negative selection inserts a new vertex on that edge and then
     * switches selectedIndex to the new vertex's index.
     */
    public int selectedIndex = 99999;
    public boolean isFinished = false;
    /**
     * Holds the sum of segmentLengths in metres, written by updateLengthDisplay, and is sent as
     * the "perimeter" form part by uploadMeasurement.
     */
    public double area = 0.0;
    /**
     * Last positive polygon area in square metres; it is only written when the area is above zero,
     * so a later zero result leaves the previous value in place.
     */
    public double totalArea = 0.0;
    public String address = "";
    /**
     * Farm group sent with the upload; the edit screen's result may return an empty string, which
     * onActivityResult turns back into "0".
     */
    public String farmGroupId = "0";
    /**
     * True while there is no positive area; updateLengthDisplay then also zeroes the 公顷, 平方米 and
     * 大亩 texts.
     */
    public boolean isEmpty = true;
    /**
     * Besides its name, its value 3 is passed as the result code to setResult when the screen was
     * opened with mode "3".
     */
    public int minPointCount = 3;
    public Activity activity = this;
    public String crop = "";
    public String plantingYear = "";
    /**
     * Top-left corners of the vertex touch boxes, index-aligned with pointMarkers; rectUpperBounds
     * holds the matching bottom-right corners.
     */
    public List<LatLng> areaPoints = new ArrayList<>();
    /**
     * Top-left corners of the edge-label touch boxes, index-aligned with labelMarkers;
     * markerPoints holds the matching bottom-right corners.
     */
    public List<LatLng> labelPoints = new ArrayList<>();
    public List<LatLng> rectUpperBounds = new ArrayList<>();
    public List<LatLng> markerPoints = new ArrayList<>();
    /**
     * Edge label markers, one per edge and index-aligned with labelTexts and segmentLengths; their
     * objects are -(i+1), except the closing edge, whose object is -99999.
     */
    public List<Marker> labelMarkers = new ArrayList<>();
    /**
     * Edge lengths in metres from AMapUtils.calculateLineDistance, one per edge, summed by
     * updateLengthDisplay into the displayed perimeter.
     */
    public List<Float> segmentLengths = new ArrayList<>();
    /**
     * Finger offset from the crosshair's screen position when a drag handle is grabbed (x here, y
     * in areaCount), so the vertex moves with the finger instead of jumping under it; areaCount 0
     * means no handle is held.
     */
    public int pendingCount = 0;
    public int areaCount = 0;
    /**
     * On-map length texts, one per edge, removed and inserted in step with labelMarkers.
     */
    public List<Text> labelTexts = new ArrayList<>();
    public String farmColor = "";
    public boolean followLocation = true;
    /**
     * First-location flag: the location listener centres the camera once while it is true and then
     * sets it false. It is separate from isShowMapText, which controls AMap's own map labels.
     */
    public boolean showMapText = true;
    /**
     * Sent as the "photo" form part; empty unless set elsewhere.
     */
    public String photoPath = "";
    public String imagePath = "";
    /**
     * Used as the polygon outline colour in most drawing paths, while fillColorHex supplies the
     * fill.
     */
    public String fillColor = "#ffffff";
    public String strokeColor = "#ffffff";
    /**
     * Sent as "farm_trans"; the settings dialog replaces it with the chosen palette alpha.
     */
    public String fillAlpha = "85";
    public String serverUrl = "https://measure.example";
    /**
     * Set to 4 in the constructor; the location broadcast only triggers a reload of the walked
     * area when its satellites extra is above this value.
     */
    public int zoomInterval;
    public String broadcastAction;
    /**
     * Positions drawn by updateTrackLine, which needs at least one entry because it reads the last
     * one.
     */
    public List<LatLng> trackPoints;
    public boolean firstLocation = true;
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

    /**
     * Only assigns defaults and builds listener objects; nothing that needs a Context or the map
     * runs here, since the map and the MMKV store are created in onCreate.
     */
    public AccuratePlotActivity() {
        new HashMap<>();
        // A broadcast reporting 5 or more satellites passes the check in the receiver; 4 or fewer
        // is ignored.
        zoomInterval = 4;
        // The action the receiver registered in onCreate listens for; the location service must
        // send exactly this string.
        broadcastAction = "cn.welbero.measure.real.BUNDLE_ACTION";
        trackPoints = new ArrayList<>();
        firstLocation = true;
        isFirstRequest = true;
        cropType = "31";
        refreshing = false;
        // Shown as the map source text when type 3 is active (getXingtuMapSource).
        mapApprovalNumber = "GS (2023) 1924\u53f7";
        cameraFollow = false;
        hasPermission = false;
        showDetail = false;
        xingtuPointCount = 0;
        retryCount = 0;
        currentStrokeColor = strokeColor;
        // Index into ColorPalette's alpha list and the start position of the transparency SeekBar;
        // every polygon fill built from a "#RRGGBB" fillColorHex takes its alpha from this index.
        colorIndex = 39;
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                AccuratePlotActivity activity = AccuratePlotActivity.this;
                // The event is kept for later reference and then handed to handleTouch, so every
                // map touch drives selection, dragging and the tap-to-add logic.
                activity.lastTouchEvent = event;
                activity.handleTouch(event);
            }
        };
        // Only onCameraChangeFinish has work to do, so the centre, tips and touch boxes are
        // updated once a move ends rather than on every frame.
        cameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // The centre follows the camera, so later overlay creation and the location button
                // use the last viewed position.
                AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, position.target);
                float zoom = position.zoom;
                //地图缩放级别决定提示框显示
                if (zoom >= 14.0F && (AccuratePlotActivity.getCoarseZoomTip(AccuratePlotActivity.this).getVisibility() == View.GONE
                        || AccuratePlotActivity.getPlotToggleText(AccuratePlotActivity.this).getVisibility() == View.GONE)) {
                    // At zoom 14 or more, if either view is hidden the tip is hidden and the
                    // toggle shown; below 14 both are hidden. For example, zoom 15 with the toggle
                    // hidden shows it, while zoom 16 with both visible changes nothing.
                    AccuratePlotActivity.getCoarseZoomTip(AccuratePlotActivity.this).setVisibility(View.GONE);
                    AccuratePlotActivity.getPlotToggleText(AccuratePlotActivity.this).setVisibility(View.VISIBLE);
                } else if (zoom < 14.0F) {
                    AccuratePlotActivity.getCoarseZoomTip(AccuratePlotActivity.this).setVisibility(View.GONE);
                    AccuratePlotActivity.getPlotToggleText(AccuratePlotActivity.this).setVisibility(View.GONE);
                }
                // Touch boxes are stored as LatLng corners computed from pixel sizes at the zoom
                // when they were made, so after any camera move they are rebuilt from the marker
                // positions; otherwise hit tests would use boxes sized for the old zoom.
                AccuratePlotActivity.invokeRebuildMarkerLists(AccuratePlotActivity.this);
            }

            @Override
            public void onCameraChange(CameraPosition position) {}
        };
        touchCount = 0;
        markerLimit = 20;
        // Returning true consumes every marker click, so AMap performs no default action for
        // markers; selection of vertices and labels is done in handleTouch from touch boxes
        // instead.
        markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        };
        // Map clicks do nothing here; new points come from the ACTION_UP path in handleTouch,
        // which adds the crosshair position rather than the tapped one.
        mapClickListener = new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {}
        };
        mapStyle = 0;
        pageIndex = 1;
        // Token lifetime in minutes used by applyOverTime and onPause.
        overTimeLimit = 35L;
        // Copy of the 35-minute limit read by onPause when it stores the remaining minutes.
        overTimeLong = overTimeLimit;
        // 35 minutes in milliseconds, 35 × 60000 = 2,100,000; applyOverTime overwrites it with the
        // timer length it actually starts.
        overTimeMillis = 35L * 60000L;
        //地图截图监听
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // A null bitmap returns here, so nothing is stored or uploaded when the capture
                // fails.
                if (bitmap == null) {
                    return;
                }
                // applyFarmName only shows its second argument as a short toast before the upload
                // starts.
                AccuratePlotActivity.applyFarmName(AccuratePlotActivity.this, "\u4fdd\u5b58\u6210\u529f");
                String jsonList = new Gson().toJson(AccuratePlotActivity.getPoints(AccuratePlotActivity.this));
                // The vertices are kept as JSON under accurate_plot_pointlist; a successful
                // location result in startLocation resets that key to an empty string.
                AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("accurate_plot_pointlist", jsonList);
                AccuratePlotActivity.setScreenshot(AccuratePlotActivity.this, bitmap);
                AccuratePlotActivity activity = AccuratePlotActivity.this;
                // applyScreenshot passes the stored bitmap to cropBitmapSquare, which crops it to
                // 800×800 and calls uploadMeasurement.
                AccuratePlotActivity.applyScreenshot(activity, AccuratePlotActivity.getScreenshot(activity));
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {}
        };
        textOverlays = new ArrayList<>();
        farmBeans = new ArrayList<>();
        // Converted with dpToPx and passed to FarmMapController as a pixel size, so on a density-3
        // screen it becomes 300 px.
        maxCacheSize = 100;
        // Cluster icons keyed 1 to 4 by size bucket; each circle bitmap is built once and reused
        // for every later cluster of that bucket.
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
        activity.changeMapLayerMode();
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
        activity.saveFarm(file);
    }

    public static boolean isSatelliteMode(AccuratePlotActivity activity) {
        return activity.satelliteMode;
    }

    /**
     * Returns boundaryStatusText, the label whose text decides whether tapping the boundary layout
     * starts or ends an edge walk.
     */
    public static TextView getStatusText(AccuratePlotActivity activity) {
        return activity.boundaryStatusText;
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

    /**
     * The two ints are forwarded as createCircleBitmap's radius and colour, whatever the parameter
     * names say; callers pass a pixel size and an ARGB colour.
     */
    public static Bitmap invokeCreateCircleBitmap(AccuratePlotActivity activity, int width, int height) {
        return activity.createCircleBitmap(width, height);
    }

    public static TextView getTitleText(AccuratePlotActivity activity) {
        return activity.titleText;
    }

    public static void invokeLoadMapFarms(AccuratePlotActivity activity, boolean flag) {
        activity.loadMapFarms(flag);
    }

    /**
     * Same target as invokeLoadGpsArea: both reload the walked edge from the database.
     */
    public static void invokeReloadPlotState(AccuratePlotActivity activity) {
        activity.loadGpsArea();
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

    /**
     * Sets polygonMode, the persisted choice between the two drawing options in the layer dialog.
     */
    public static boolean setDrawing(AccuratePlotActivity activity, boolean value) {
        activity.polygonMode = value;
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
        // Initial great-circle bearing from the first point to the second. Example: from (0, 0) to
        // (0, 1) the atan2 arguments are sin 1° and 0, giving 90°; a negative atan2 result such as
        // -90° becomes 270° after adding 360 and taking the remainder.
        double fromLat = Math.toRadians(from.latitude);
        double toLat = Math.toRadians(to.latitude);
        double deltaLng = Math.toRadians(to.longitude - from.longitude);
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
        // Angular distance is the distance divided by the mean Earth radius in metres, so 111,195
        // m is about one degree of arc.
        double angularDistance = distance / 6.371E06;
        double bearingRad = Math.toRadians(bearing);
        double startLat = Math.toRadians(start.latitude);
        double startLng = Math.toRadians(start.longitude);
        double endLat = Math.asin(Math.sin(startLat) * Math.cos(angularDistance)
                + Math.cos(startLat) * Math.sin(angularDistance) * Math.cos(bearingRad));
        // The longitude is shifted by π, reduced modulo 2π and shifted back, which wraps an
        // eastward overflow such as 181° to -179°.
        double endLng = (startLng + Math.atan2(Math.sin(bearingRad) * Math.sin(angularDistance) * Math.cos(startLat),
                Math.cos(angularDistance) - Math.sin(startLat) * Math.sin(endLat)) + Math.PI) % (2 * Math.PI)
                - Math.PI;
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
        // Spherical midpoint of two points; for (0, 0) and (0, 2) the by/bx terms give a longitude
        // of atan2(sin 2°, 1 + cos 2°) = 1°, so the result is (0, 1).
        double firstLat = Math.toRadians(first.latitude);
        double firstLng = Math.toRadians(first.longitude);
        double secondLat = Math.toRadians(second.latitude);
        double secondLng = Math.toRadians(second.longitude);
        double cos = Math.cos(secondLat);
        double deltaLng = secondLng - firstLng;
        double bx = cos * Math.cos(deltaLng);
        double by = Math.cos(secondLat) * Math.sin(deltaLng);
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
        // Goes to the edge midpoint, then moves distance metres at right angles to the edge on
        // each side; for an edge heading due north the two points lie east and west of the
        // midpoint.
        LatLng midpoint = computeMidpoint(first, second);
        double bearing = computeBearing(first, second);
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
        // Angle of the segment from horizontal, with the longitude difference scaled by the cosine
        // of the mean latitude so east-west distances match north-south ones.
        double angle = Math.toDegrees(Math.atan2(lat2 - lat1, (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2.0))));
        // The angle is folded into -90..90 so text never reads upside down; a segment pointing due
        // west gives atan2(0, negative) = 180°, which becomes 0°.
        if (angle > 90.0) {
            angle -= 180.0;
        } else if (angle < -90.0) {
            angle += 180.0;
        }
        return angle;
    }

    public static int getLineWidth(AccuratePlotActivity activity) {
        return activity.lineWidth;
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

    /**
     * Returns firstTipView, the tip the camera listener hides and shows by zoom level.
     */
    public static TextView getCoarseZoomTip(AccuratePlotActivity activity) {
        return activity.firstTipView;
    }

    //两个地块列表的名称是否逐一相同
    public static boolean isSameFarmList(List<ApiGetMapFarms.DataBean> list, List<ApiGetMapFarms.DataBean> other) {
        // Compares names only, position by position. Null lists or different sizes give false, two
        // empty lists give true, and two lists with the same names in a different order give
        // false.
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

    /**
     * Rebuilds every touch box from the current marker positions; the camera listener calls it
     * after each move.
     */
    public static void invokeRebuildMarkerLists(AccuratePlotActivity activity) {
        activity.rebuildListPoint();
    }

    public static void invokeRemoveSelectedPoint(AccuratePlotActivity activity) {
        activity.removeSelectedPoint();
    }

    public static void invokeStartLocation(AccuratePlotActivity activity, boolean flag) {
        activity.startLocation(flag);
    }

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

    public String searchAddressName;//来自搜索的地址名称

    public String cachedJson;

    public SpeechHelper plotManager;

    public String mode;

    public String ownerMobile;

    public ConstraintLayout loadingLayout;

    public TextView areaTextView;

    public int mapShowType;

    public DialogHelper dialogHelper;

    public ImageView iconView;

    public ImageView markerIconView;

    public LinearLayout toolLayout;

    public PositionDbHelper positionDbHelper;

    public double plotArea;

    public RelativeLayout mapContainer;

    public TextView titleTextView;

    public Marker selectedMarker;

    public LinearLayout yieldLayout;

    public LinearLayout listLayout;

    public boolean isShowMapText = true;

    public String adPosition = "";

    public String textColor = "#ffffff";
    public String lineColor = "#185A1A";

    public String baseUrl2 = "https://measure.plotmap.example";

    public boolean isMeasuring;
    public int mapZoomLevel;
    public int markerPosition;
    public String selectedFarmId;
    public int clickCount;

    public static LatLng convertToWgs84(LatLng gcj02Point) {
        // 将纬度和经度转换为 BigDecimal
        BigDecimal latitude = new BigDecimal(gcj02Point.latitude);
        BigDecimal longitude = new BigDecimal(gcj02Point.longitude);
        // 创建坐标转换对象
        Gcj02ToWgs84Converter coordinateConverter2 = new Gcj02ToWgs84Converter(latitude.doubleValue(), longitude.doubleValue());
        // 进行 GCJ-02 到 WGS-84 的转换
        ConvertedCoordinate wgsConvertedCoordinate = coordinateConverter2.convert();
        // 将转换后的坐标返回为 LatLng 对象
        return new LatLng(
                new BigDecimal(wgsConvertedCoordinate.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(wgsConvertedCoordinate.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue()
        );
    }

    public static LatLng convertToGcj02(LatLng wgsPoint) {
        // 将纬度和经度转换为 BigDecimal
        BigDecimal latitude = new BigDecimal(wgsPoint.latitude);
        BigDecimal longitude = new BigDecimal(wgsPoint.longitude);
        // 创建 CoordPoint 对象
        CoordPoint coordPoint = new CoordPoint(latitude.doubleValue(), longitude.doubleValue());

        // 进行 WGS-84 到 GCJ-02 的转换
        ConvertedCoordinate gcjConvertedCoordinate = coordPoint.toGcj02();

        // 将转换后的坐标返回为 LatLng 对象
        return new LatLng(
                new BigDecimal(gcjConvertedCoordinate.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(gcjConvertedCoordinate.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue()
        );
    }

    public void loadSearchAddress(){
        // Reads from the shared "measurement" store; only the saved address name is kept in a
        // field, with an empty string when none was saved.
        MMKV defaultMMKV = MMKV.mmkvWithID("measurement");
        defaultMMKV.decodeString("search_lng","");
        defaultMMKV.decodeString("search_lat","");
        searchAddressName = defaultMMKV.decodeString("search_addressName","");
        if(!(searchAddressName.equals("") | searchAddressName.equals(" "))){
            points.size();
        }
    }

    public void handleBackNavigation() {
        // The exit target is chosen in order: a "jump" extra of "jump" opens the home menu; a
        // "jump" extra of "3" returns result 13; mode "3" returns the deal-list result; a farmId
        // opens the service list page; otherwise the farm list opens.
        Intent intent_ss = getIntent();
        String isJumpFor = intent_ss.getStringExtra("jump");
        if(isJumpFor != null && isJumpFor.equals("jump")){
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
        }else {
            if(isJumpFor != null && isJumpFor.equals("3")){
                setResult(13, getIntent());
            }else{
                // mode is never null here because onCreate replaces a missing extra with "1".
                if(mode.equals("3")){
                Intent intent = new Intent(context, DealListMenuActivity.class);
                intent.putExtra("area", "");
                intent.putExtra("area_id","");
                intent.putExtra("mode", "1");
                // The empty area and area_id tell the caller that no plot was saved; the result
                // code is minPointCount, which is 3.
                setResult(minPointCount, intent);
            }else{
                if(!TextUtils.isEmpty(farmId)){
                    Intent intent = new Intent(context, FarmServiceListMapPageActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(context, MyFarmActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
    // Every branch ends here, so speech is stopped and the activity finishes however it was left.
    plotManager.stop();finish();

    }

    public void initMap(Bundle savedInstanceState) {
        loadSearchAddress();
        // 初始化高德地图隐私声明
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(R.id.mapView);
        // 创建地图对象
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // 显示缩放控制器
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // 允许捏合缩放和拖拽等手势
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        // 设置地图点击监听器
        aMap.setOnMapClickListener(mapClickListener);
        // 设置Marker点击监听器
        aMap.setOnMarkerClickListener(markerClickListener);
        // All point adding, selecting and dragging start from this touch listener.
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);
        // Shows or hides AMap's own place labels according to isShowMapText, which the text toggle
        // in initControls flips.
        aMap.showMapText(isShowMapText);

        aMap.getUiSettings().setScaleControlsEnabled(true);
        // The later call wins, so AMap's built-in zoom buttons stay hidden; initControls wires
        // custom zoom-in and zoom-out buttons instead.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false); // 禁用默认的定位按钮
        // 获取UI设置对象
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);  // 禁用罗盘
        uiSettings.setRotateGesturesEnabled(false);  // 禁用旋转手势
        uiSettings.setTiltGesturesEnabled(false);    // 禁用倾斜手势

        // initControls also starts location, so the map must exist before it runs.
        initControls();
        }

    public final void loadMapFarms(boolean isShowLoadingLayout){
        // Only the first, visible load shows the loading layout; the follow-up load scheduled by
        // showMapFarms passes false and runs silently.
        if(isShowLoadingLayout){
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // 创建 Retrofit 对象
        Retrofit retrofitWithToken = RetrofitFactory.createRetrofit(
                "https://measure.plotmap.example", true);
        // Retrofit builds the FarmApi implementation from the interface; the flag passed to
        // RetrofitFactory requests the token-carrying client.
        FarmApi service = retrofitWithToken.create(FarmApi.class);
        // With a farmId the service endpoint is queried, otherwise the group endpoint; both
        // callbacks handle the answer the same way.
        if(!TextUtils.isEmpty(farmId)){
            Call<ApiGetMapFarms> call = service.getServiceMapFarms(adPosition,"");
            call.enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    // The loading layout is hidden on every response, successful or not.
                    loadingLayout.setVisibility(View.GONE);
                    // Codes 1 and 2 both count as success. Any other code leaves farmBeans and the
                    // map untouched.
                    if (response.body() != null && (response.body().getCode() == 1 || response.body().getCode() == 2)) {
                        // farmBeans is replaced, not appended to, so after a success it mirrors the
                        // latest response only.
                        farmBeans.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                    farmBeans.add(response.body().getData().get(i));
                            }
                        }
                        // The fresh list is compared with the cached one so the map is only
                        // redrawn when something changed. This matters because showMapFarms itself
                        // schedules loadMapFarms(false) 500 ms later; an unchanged answer ends
                        // that cycle.
                        String getMapFarmsJson = kvStore.decodeString("getMapFarms","");
                        if(!TextUtils.isEmpty(getMapFarmsJson)){
                            List<ApiGetMapFarms.DataBean> data_mmkv_gcj02 =
                                    gson.fromJson(getMapFarmsJson, new TypeToken<List<ApiGetMapFarms.DataBean>>(){}.getType());
                            // Example: an empty response with an empty cache stores "[]" and
                            // redraws once; the follow-up load then compares two empty lists,
                            // which isSameFarmList treats as equal, so no further redraw happens.
                            if (!isSameFarmList(farmBeans,data_mmkv_gcj02)) {
                                // 数据不一致，更新缓存并刷新地图
                                String getMapFarmsJsonN = gson.toJson(farmBeans);
                                kvStore.encode("getMapFarms",getMapFarmsJsonN);
                                showMapFarms();
                            } else {
                                // 数据一致，直接绘制
                                if(mapShowType == 3 && xingtuOverlay != null && xingtuOverlay.isVisible()){
                                    refreshXingtuToken();
                                }
                            }
                        }else{
                            // No cache yet: the list is stored first, because showMapFarms reads
                            // the farms from the cache, not from farmBeans.
                            String getMapFarmsJsonN = gson.toJson(farmBeans);
                            kvStore.encode("getMapFarms",getMapFarmsJsonN);
                            showMapFarms();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    // On a network failure only the loading layout is hidden; farms drawn from the
                    // cache stay on the map.
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }else{
            // The group endpoint path mirrors the service path above step for step.
            Call<ApiGetMapFarms> call = service.getMapFarmsByGroup(adPosition,"");
            call.enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    loadingLayout.setVisibility(View.GONE);
                    // Codes 1 and 2 count as success here as well.
                    if (response.body() != null && (response.body().getCode() == 1 || response.body().getCode() == 2)) {
                        farmBeans.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                    farmBeans.add(response.body().getData().get(i));
                            }
                        }
                        String getMapFarmsJson = kvStore.decodeString("getMapFarms","");
                        if(!TextUtils.isEmpty(getMapFarmsJson)){
                            List<ApiGetMapFarms.DataBean> data_mmkv_gcj02 =
                                    gson.fromJson(getMapFarmsJson, new TypeToken<List<ApiGetMapFarms.DataBean>>(){}.getType());
                            // Same change check as the service path.
                            if (!isSameFarmList(farmBeans,data_mmkv_gcj02)) {
                                // 数据不一致，更新缓存并刷新地图
                                String getMapFarmsJsonN = gson.toJson(farmBeans);
                                kvStore.encode("getMapFarms",getMapFarmsJsonN);
                                showMapFarms();
                            } else {
                                // 数据一致，直接绘制
                                if(mapShowType == 3 && xingtuOverlay != null && xingtuOverlay.isVisible()){
                                    refreshXingtuToken();
                                }
                            }
                        }else{
                            String getMapFarmsJsonN = gson.toJson(farmBeans);
                            kvStore.encode("getMapFarms",getMapFarmsJsonN);
                            showMapFarms();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    // As above, a failure only hides the loading layout.
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }

    }

    public void loadVideoTutorial(String videoTutorialType,int resId,String jump,String fragmentType) { // 请求视频教学数据

        // Fetches the tutorial list, picks the first video whose title equals fragmentType, stores
        // its details and the returned STS values under fixed keys in the "measurement" store,
        // then shows a new FirstPlayFragment in the container resId.
        MMKV defaultMMKV = MMKV.mmkvWithID("measurement");
        Retrofit retrofitWithoutToken = RetrofitFactory.createRetrofit(baseUrl2, false);
        FarmApi farmApi = retrofitWithoutToken.create(FarmApi.class);
        // The list is fetched with a client created without a token.
        Call<ApiGetVodTutorialList> call = farmApi.getVodTutorialList("1");
        call.enqueue(new Callback<ApiGetVodTutorialList>() {
            @Override
            public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {
               // Only code 1 is handled; any other code or a failure leaves the tutorial container
               // empty.
               if (response.body().getCode() == 1) { // 请求成功

                    int size = response.body().getData().getVideoList().size();
                    for(int i=0;i < size;i++ ){
                    // Titles are compared exactly; when no title matches, nothing is stored and no
                    // fragment is shown.
                    if( response.body().getData().getVideoList().get(i).getTitle().equals(fragmentType) ){
                    ApiGetVodTutorialList.DataBean.VideoListBean videoListBean = response.body().getData().getVideoList().get(i);
                    ApiGetVodTutorialList.DataBean.VodStsBean vodStsBean = response.body().getData().getVodSts();

                // 保存视频列表的数据
                defaultMMKV.encode("Frag_Fragment",videoTutorialType);
                // Each value is stored under its own key; Frag_Fragment, written just before,
                // records which screen asked for the video.
                defaultMMKV.encode("videoListBean_getDuration",videoListBean.getDuration());
                defaultMMKV.encode("videoListBean_getCoverURL",videoListBean.getCoverURL());
                defaultMMKV.encode("videoListBean_getTitle",videoListBean.getTitle());
                defaultMMKV.encode("videoListBean_getVideoId",videoListBean.getVideoId());
                defaultMMKV.encode("videoListBean_getId",videoListBean.getId());

                // 保存 VodStsBean 的数据
                defaultMMKV.encode("vodStsBean_getAccessKeyId",vodStsBean.getAccessKeyId());
                // The STS key values are written next to the video details in the same store.
                defaultMMKV.encode("vodStsBean_getAccessKeySecret",vodStsBean.getAccessKeySecret());
                defaultMMKV.encode("vodStsBean_getSecurityToken",vodStsBean.getSecurityToken());
                // 创建引导视频播放 Fragment 实例
                FirstPlayFragment fragment = new FirstPlayFragment();
                // A fragment transaction replaces whatever is in resId, so a second tap shows a
                // fresh player rather than stacking two.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // 使用 replace 替换容器中的 Fragment
                transaction.replace(resId, fragment);
                // commitAllowingStateLoss avoids the exception a plain commit throws if the
                // response arrives after the activity has saved its state.
                transaction.commitAllowingStateLoss();
                    // 设置ReleaseListener监听
                    fragment.setListener(new FirstPlayFragment.ReleaseListener() {
                    @Override
                    public void onReleased() {
                    // 在该Activity中处理FirstPlayFragment的释放逻辑
                        mapMaskView.setVisibility(View.GONE);
                        // When the player reports release, the dimming mask is hidden and the
                        // white status bar restored.
                        new StatusBarHelper(activity).setWhiteStatusBar();//恢复状态栏的字体颜色的通用方法
                    }
                    });
                    // Returning after the first match ensures only one fragment is created even if
                    // several videos share the title.
                    return;
                    }
                    }
               }
            }
            @Override
            public void onFailure(Call<ApiGetVodTutorialList> call, Throwable t) {}
        });
    }

    /**
     * A planar angle in degrees, counter-clockwise from east, taken from latitude and longitude
     * differences rather than a compass bearing; isHeading chooses between a reading-direction
     * angle and an angle turned by 90°.
     */
    public final float calculateBearing(LatLng startPoint, LatLng endPoint,boolean isHeading) {
        // 计算经纬度差值
        double lngDiff = endPoint.longitude - startPoint.longitude;
        double latDiff = endPoint.latitude - startPoint.latitude;
        // 避免 lngDiff 为零
        double bearing;
        // A vertical segment gets exactly ±90° (+90° when the end point is north of the start).
        if (Math.abs(lngDiff) < 1e-10) {
            // lngDiff 为几乎零，需特殊处理
            bearing = latDiff > 0 ? Math.PI / 2 : -Math.PI / 2;
        } else {
            // 计算弧度单位的方位角
            bearing = Math.atan2(latDiff, lngDiff);
        }
        // 将弧度单位的方位角转换为角度单位
        bearing = bearing * 180 / Math.PI;
        // 调整方位角范围到 [0, 360) 度
        if (bearing < 0) {
            // Brings atan2's -180..180 range into 0..360; for example -45° becomes 315°.
            bearing += 360;
        }
        // For text, angles in (90, 180] gain 180 and angles in (180, 270] lose 180, so the result
        // never points left; latDiff 1 and lngDiff -1 gives 135°, which becomes 315°.
        if (isHeading) {
            // 第二、三象限的角度翻转180度
            if ((bearing > 90 && bearing <= 180)) {
                bearing = bearing + 180;
            } else if (bearing > 180 && bearing <= 270) {
                bearing = bearing - 180;
            }
        }else{
            // 顺时针旋转90度
            bearing = 90 + bearing;
        }
        // Without isHeading the angle is turned by 90°, so a point due east of the centroid gives
        // 90; handleTouch uses this as the crosshair's rotation and later subtracts 90 again to
        // place the drag handle.
        return (float) bearing;
    }

    public final void initControls() {
        // Location starts here, so a centre is usually available before the first layer dialog or
        // location button use.
        startLocation(true);
        ConstraintLayout locationButton = findViewById(R.id.locationButton);
        ConstraintLayout scaleUpButton = findViewById(R.id.scaleUpButton);
        ImageView showOrHideButton = findViewById(R.id.showOrHideButton);
        ConstraintLayout scaleDownButton = findViewById(R.id.scaleDownButton);
        // The text toggle's icon is chosen from isShowMapText once at start-up; the click listener
        // below keeps it in step afterwards.
        boolean initialShowMapText = isShowMapText;
        if(!initialShowMapText){
            showOrHideButton.setImageResource(R.mipmap.map_text_false);
        }else{
            if(initialShowMapText){
                showOrHideButton.setImageResource(R.mipmap.icon_showmaptext);
            }

        }
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the bottom panel is visible the button redraws the farms instead of moving
                // the camera.
                if(bottomPanel.getVisibility() == View.VISIBLE){
                    showMapFarms();
                }else{
                if (aMap != null) {
                        // Resets the flag that handleEntranceDrag returns, so a stuck entrance
                        // drag cannot keep handleTouch returning early after a recentre.
                        cameraFollow = false;
                        // 设置延时动画，可以根据需求调整延时时间
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 没有中心点时取缓存的当前位置
                                if (centerLatLng == null) {
                                    // No centre yet, so the last stored position is used; the
                                    // defaults are the same fallback coordinates used elsewhere in
                                    // the class.
                                    String lat = kvStore.decodeString("current_lat","39.918058");
                                    double latitude = Double.parseDouble(lat);
                                    String lng = kvStore.decodeString("current_lng", "116.397026");
                                    double longitude = Double.parseDouble(lng);
                                    LatLng center = new LatLng(latitude, longitude);
                                    centerLatLng = center;
                                }

                                // A bounds built from one point has that point as its north-east
                                // corner, so the camera simply centres on the centre point at zoom
                                // 17.
                                LatLngBounds.Builder builder  = LatLngBounds.builder();
                                builder.include(centerLatLng);
                                LatLngBounds bounds = builder.build();
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                            }
                        }, 200);  // 200是延时的毫秒数
                }
                }
            }
        });

        // Flips AMap's own labels on or off, swaps the icon and stores the choice under
        // bool_addplot_showMapText.
        showOrHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // 获取显示文本的状态
                    if (isShowMapText) {
                        // 不显示文本
                    isShowMapText = false;
                    showOrHideButton.setImageResource(R.mipmap.map_text_false);
                    } else if (!isShowMapText) {
                        // 显示文本
                    isShowMapText = true;
                    showOrHideButton.setImageResource(R.mipmap.icon_showmaptext);
                    }
                // 将显示文本开关的值保存到持久化存储中
                kvStore.encode("bool_addplot_showMapText", isShowMapText);

                // 设置地图显示文本的状态
                aMap.showMapText(isShowMapText);
            }
        });

        scaleUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aMap != null){
                    // Zoom steps by one level around the current target, so the view centre stays
                    // put.
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    // 增加地图缩放级别
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom + 1));
                }
            }
        });

        scaleDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aMap != null){
                    // Same as the zoom-in button but one level out.
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    // 减少地图缩放级别
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom - 1));
                }
            }
        });

    }

    public RelativeLayout blockSearchLayout;
    public String distanceText;
    public TextView firstTipView;
    public TextView plotVisibilityToggle;
    public int drawMode;
    /**
     * The "measurement" MMKV store opened in onCreate; almost every method reads or writes it, so
     * nothing that touches it may run before onCreate.
     */
    public MMKV kvStore;
    public boolean isPermissionChecked;
    public Polyline boundaryLine2; //用户点击生成的边界点线条
    public TextView muView;
    public TextView daMuText;
    /**
     * Counter starting at zero with no other use in the shown code.
     */
    public int counter = 0;
    public String textValue = "";
    /**
     * Either "#RRGGBB" (length 7), combined with the palette alpha at colorIndex, or "#AARRGGBB"
     * (length 9), used as it is; the drawing code picks between them by checking for a length
     * below 9.
     */
    public String fillColorHex = "#185A1A";
    /**
     * Text overlays for farms, kept next to textOverlays.
     */
    public List<Text> farmTexts;

    public void showMapFarms() {
        // Farms are drawn from the cache only; with no cache a visible load is started and this
        // pass ends, and that load calls back here once the cache is filled.
        String cached = this.kvStore.decodeString("getMapFarms", "");
        if (cached.equals("")) {
            loadMapFarms(true);
            return;
        }
        // The TypeToken subclass keeps the generic element type so Gson builds DataBean objects
        // instead of maps.
        List<ApiGetMapFarms.DataBean> beans = (List) this.gson.fromJson(cached, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
        }.getType());
        // These lists are refilled from scratch for the new pass; nearbyFarmBeans gets every farm,
        // while farmBoundaries only gets farms that have at least one vertex.
        this.nearbyFarmBeans.clear();
        this.polygons.clear();
        this.polylines.clear();
        this.markers.clear();
        this.farmBoundaries.clear();
        this.allPoints.clear();
        // A new list for every pass; each farm with vertices contributes one cluster item.
        this.clusterItems = new ArrayList();
        for (int index = 0; index < beans.size(); index++) {
            // The field list is reused and cleared per farm, while the local list created below is
            // the one kept in farmBoundaries, so each farm keeps its own boundary list.
            this.boundaryPoints.clear();
            this.nearbyFarmBeans.add(beans.get(index));
            // drawMode here holds the current farm's vertex count; farms with zero vertices are
            // skipped entirely.
            this.drawMode = beans.get(index).getPoints().size();
            List<LatLng> boundaryPoints = new ArrayList<>();
            if (this.drawMode != 0) {
                // A stored search position wins over fitting the first farm; every farm with
                // vertices moves the camera to that same spot at zoom 16.
                String searchLat = this.kvStore.decodeString("search_lat", "");
                String searchLng = this.kvStore.decodeString("search_lng", "");
                if (!TextUtils.isEmpty(searchLat) && !TextUtils.isEmpty(searchLng)) {
                    LatLng searchPoint = new LatLng(Float.parseFloat(searchLat), Float.parseFloat(searchLng));
                    // In type 3 positions are drawn in WGS-84, so the stored search point is
                    // converted before the camera moves.
                    if (this.mapShowType == 3) {
                        searchPoint = convertToWgs84(searchPoint);
                    }
                    this.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(searchPoint, 16.0f));
                } else if (index == 0) {
                    // Without a search position only the first farm, index 0, is framed, with 400
                    // px padding around its vertices.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int k = 0; k < beans.get(index).getPoints().size(); k++) {
                        LatLng boundsPoint = new LatLng(beans.get(index).getPoints().get(k).getLatitude(), beans.get(index).getPoints().get(k).getLongitude());
                        if (this.mapShowType == 3) {
                            boundsPoint = convertToWgs84(boundsPoint);
                        }
                        builder.include(boundsPoint);
                    }
                    LatLngBounds latLngBounds2 = builder.build();
                    this.aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds2, 400));
                }
                // Each vertex goes to three lists: the drawn boundary (converted in type 3), and
                // the raw boundaryPoints and allPoints lists.
                for (int i = 0; i < this.drawMode; i++) {
                    double latitude = beans.get(index).getPoints().get(i).getLatitude();
                    double longitude = beans.get(index).getPoints().get(i).getLongitude();
                    LatLng point = new LatLng(latitude, longitude);
                    if (this.mapShowType == 3) {
                        point = convertToWgs84(point);
                    }
                    boundaryPoints.add(point);
                    this.boundaryPoints.add(new LatLng(latitude, longitude));
                    this.allPoints.add(new LatLng(latitude, longitude));
                    // The three-argument LatLng with false skips the library's coordinate check;
                    // cluster items keep raw coordinates, so the cluster click handler converts
                    // them for type 3.
                    LatLng rawPoint = new LatLng(latitude, longitude, false);
                    // the first point of each farm becomes its cluster item
                    if (i == 0) {
                        // The first vertex of each farm becomes its cluster item, titled "test"
                        // plus the farm index.
                        PoiMarkerData center = new PoiMarkerData(rawPoint, "test" + index);
                        this.clusterItems.add(center);
                    }
                }
                // Both values are parsed as doubles and the results discarded; a non-numeric
                // area_num or perimeter throws NumberFormatException here and stops the pass.
                String farm_num = beans.get(index).getArea_num();
                String len = beans.get(index).getPerimeter();
                Double.valueOf(farm_num).doubleValue();
                Double.valueOf(len).doubleValue();
                this.farmBoundaries.add(boundaryPoints);
            }
        }
        // With no farms the camera goes to the centre at zoom 14, converted first in type 3.
        if (beans.size() == 0) {
            if (this.mapShowType == 3) {
                this.centerLatLng = convertToWgs84(this.centerLatLng);
            }
            this.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.centerLatLng, 14.0f));
        }
        // map type 3 shows the Xingtu tile layer, the others the regular tile layer
        if (this.mapShowType == 3) {
            // Type 3 hides the satellite overlay and shows the xingtu overlay, creating it if
            // needed.
            if (this.satelliteOverlay != null) {
                this.satelliteOverlay.setVisible(false);
            }
            if (this.xingtuOverlay == null) {
                // A stored app id means a token already exists and only needs its age checked;
                // otherwise a new token is fetched with the user's api token.
                String token = this.kvStore.decodeString("xingtu_app_id", "");
                if (!TextUtils.isEmpty(token)) {
                    refreshXingtuToken();
                } else {
                    fetchXingtuToken(this.adPosition);
                }
                // The overlay is created right away even while a token request is still running.
                this.xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(this.context, this.aMap);
                this.xingtuOverlay.setVisible(true);
            } else {
                this.xingtuOverlay.setVisible(true);
            }
        } else {
            if (this.xingtuOverlay != null) {
                this.xingtuOverlay.setVisible(false);
            }
            // For types 1 and 2 the satellite overlay is created once, around the current centre,
            // and then only shown or hidden.
            if (this.satelliteOverlay == null) {
                this.satelliteOverlay = TileOverlayHelper.createTileOverlay(this.context, this.aMap, this.centerLatLng.latitude, this.centerLatLng.longitude);
            }
            // Type 1 shows the overlay and type 2 hides it; -1 leaves it as created.
            if (this.mapShowType == 1) {
                this.satelliteOverlay.setVisible(true);
            } else if (this.mapShowType == 2) {
                this.satelliteOverlay.setVisible(false);
            }
        }
        new DecimalFormat("0.00");
        new DecimalFormat("0");
        // plot_is_show 1 means farms are hidden, so clustering is only set up while farms are
        // shown.
        if (this.kvStore.decodeInt("plot_is_show", 0) != 1) {
            if (this.clusterManager == null) {
                // The controller is created once, with the dp cluster size converted to pixels and
                // the tip and toggle views it controls.
                this.clusterManager = new FarmMapController(this.aMap, this.clusterItems, dpToPx(getApplicationContext(), this.maxCacheSize), getApplicationContext(), this.nearbyFarmBeans, this.farmBoundaries, this.firstTipView, this.plotVisibilityToggle);
                // The icon provider is only set when the controller is first created.
                this.clusterManager.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int itemCount) {
                        Drawable drawable;
                        Drawable drawable2;
                        Drawable drawable3;
                        Drawable drawable4;
                        // 80 dp becomes the circle's radius, so at density 3 each icon is a
                        // 480×480 bitmap.
                        int clusterIconSize = AccuratePlotActivity.this.dpToPx(AccuratePlotActivity.this.getApplicationContext(), 80.0f);
                        // Counts from 2 to 9 use key 1. Every other count below 100, including 0
                        // and 1, uses key 2 with the same colour; 100 to 999 use key 3 and 1000 or
                        // more use key 4.
                        if ((itemCount > 1) & (itemCount < 10)) {
                            drawable = (Drawable) AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).get(1);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, AccuratePlotActivity.invokeCreateCircleBitmap(AccuratePlotActivity.this, clusterIconSize, Color.argb(159, 210, 154, 6)));
                                AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).put(1, drawable);
                            }
                        } else {
                            // Counts outside 2..9 start here; for example 57 takes the key 2 icon
                            // and 250 takes key 3.
                            if (itemCount < 100) {
                                drawable2 = (Drawable) AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).get(2);
                                if (drawable2 == null) {
                                    drawable2 = new BitmapDrawable(null, AccuratePlotActivity.invokeCreateCircleBitmap(AccuratePlotActivity.this, clusterIconSize, Color.argb(159, 210, 154, 6)));
                                    AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).put(2, drawable2);
                                }
                            } else if (itemCount < 1000) {
                                // Key 3 uses a deeper, more opaque orange than the smaller
                                // buckets.
                                drawable3 = (Drawable) AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).get(3);
                                if (drawable3 == null) {
                                    drawable3 = new BitmapDrawable(null, AccuratePlotActivity.invokeCreateCircleBitmap(AccuratePlotActivity.this, clusterIconSize, Color.argb(199, 217, 114, 0)));
                                    AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).put(3, drawable3);
                                }
                                return drawable3;
                            } else {
                                // Key 4 covers 1000 and above with the most opaque colour.
                                drawable4 = (Drawable) AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).get(4);
                                if (drawable4 == null) {
                                    drawable4 = new BitmapDrawable(null, AccuratePlotActivity.invokeCreateCircleBitmap(AccuratePlotActivity.this, clusterIconSize, Color.argb(235, 215, 66, 2)));
                                    AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).put(4, drawable4);
                                }
                                return drawable4;
                            }
                            // Joins the key 2 path back to the shared return below.
                            drawable = drawable2;
                        }
                        return drawable;
                    }
                });
            }
            // The click listener is replaced on every pass so it always refers to the current
            // state.
            this.clusterManager.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker cluster, List<ClusterItem> clusterItems) {
                    LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
                    for (ClusterItem item : clusterItems) {
                        LatLng position = item.getPosition();
                        // Cluster items hold raw coordinates, so in type 3 each one is converted
                        // before it is added to the bounds.
                        if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 3) {
                            position = AccuratePlotActivity.convertToWgs84(position);
                        }
                        builder2.include(position);
                    }
                    LatLngBounds builtBounds = builder2.build();
                    // The camera centres on the bounds' north-east corner, not its middle; items
                    // at (30.0, 120.0) and (30.1, 120.2) send it to (30.1, 120.2) at zoom 17.
                    AccuratePlotActivity.getAMap(AccuratePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(builtBounds.northeast, 17.0f));
                }
            });
        }
        // 500 ms after drawing from cache a silent reload runs; loadMapFarms only redraws if the
        // server list differs from the cache.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AccuratePlotActivity.invokeLoadMapFarms(AccuratePlotActivity.this, false);
            }
        };
        handler.postDelayed(runnable, 500L);
    }

    public final boolean hasLocationPermissions() {
        // All four permissions must be granted; denying any one, for example CHANGE_WIFI_STATE,
        // gives false.
        return PermissionChecker.checkSelfPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") && PermissionChecker.checkSelfPermission(this.activity, "android.permission.ACCESS_COARSE_LOCATION") && PermissionChecker.checkSelfPermission(this.activity, "android.permission.ACCESS_WIFI_STATE") && PermissionChecker.checkSelfPermission(this.activity, "android.permission.CHANGE_WIFI_STATE");
    }

    public void undoLastPoint() {
        // The crosshair is removed and the selection cleared first, because the selected vertex
        // may be the one about to go.
        if (this.cursorMarker != null) {
            this.cursorMarker.destroy();
            this.selectedIndex = 99999;
        }
        // The three ifs test points.size() as it changes: starting with two points, the second
        // branch leaves one and the later ifs are skipped; starting with three, only the third
        // branch runs and leaves two.
        if (this.points.size() == 1) {
            this.pointMarkers.get(0).remove();
            this.pointMarkers.remove(0);
            removePoint(2, 0);
            this.points.remove(0);
            this.addressText.setText("操作提示：请在地图上打点");
        }
        // Removing the second of two points also removes the line, edge 0's label, its touch box,
        // its text and its length.
        if (this.points.size() == 2) {
            this.pointMarkers.get(1).remove();
            this.pointMarkers.remove(1);
            removePoint(2, 1);
            this.points.remove(1);
            // The two-point line may be held in trackLine, measureLine or boundaryLine2 depending
            // on how it was drawn, so all three are removed.
            if (this.trackLine != null) this.trackLine.remove();
            if (this.measureLine != null) this.measureLine.remove();
            if (this.boundaryLine2 != null) this.boundaryLine2.remove();
            // With two points there is exactly one edge, so index 0 is the only entry to remove.
            this.segmentLengths.remove(0);
            this.labelMarkers.get(0).remove();
            this.labelMarkers.remove(0);
            removePoint(1, 0);
            this.labelTexts.get(0).remove();
            this.labelTexts.remove(0);
            this.addressText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
        }
        // With three or more points the last vertex is removed together with two edges, the last
        // real edge and the closing edge, and a new closing edge is added afterwards unless only
        // two points remain.
        if (this.points.size() >= 2) {
            this.addressText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            this.pointMarkers.get(this.pointMarkers.size() - 1).remove();
            this.pointMarkers.remove(this.pointMarkers.size() - 1);
            // The vertex touch box is removed by its own list size, which matches pointMarkers
            // because they grow and shrink together.
            removePoint(2, this.areaPoints.size() - 1);
            this.points.remove(this.points.size() - 1);
            // Two lengths are removed: the closing edge and the edge that led to the removed
            // vertex.
            this.segmentLengths.remove(this.segmentLengths.size() - 1);
            this.segmentLengths.remove(this.segmentLengths.size() - 1);
            // Two label markers and their touch boxes go the same way, newest first.
            this.labelMarkers.get(this.labelMarkers.size() - 1).remove();
            this.labelMarkers.remove(this.labelMarkers.size() - 1);
            removePoint(1, this.labelPoints.size() - 1);
            this.labelMarkers.get(this.labelMarkers.size() - 1).remove();
            this.labelMarkers.remove(this.labelMarkers.size() - 1);
            removePoint(1, this.labelPoints.size() - 1);
            this.labelTexts.get(this.labelTexts.size() - 1).remove();
            this.labelTexts.remove(this.labelTexts.size() - 1);
            this.labelTexts.get(this.labelTexts.size() - 1).remove();
            this.labelTexts.remove(this.labelTexts.size() - 1);
            // The polygon is removed and rebuilt below from the shorter vertex list.
            this.areaPolygon.remove();
            // With two points left only a white line is drawn; with more, the outline is closed
            // again.
            if (this.points.size() == 2) {
                this.boundaryLine2 = this.aMap.addPolyline(new PolylineOptions().addAll(this.points).width(this.lineWidth).color(-1).zIndex(29.0f));
            } else {
                // close the outline again from the new last point back to the first one
                float distance = AMapUtils.calculateLineDistance(this.points.get(this.points.size() - 1), this.points.get(0));
                // A new closing edge from the new last vertex back to vertex 0 gets a length, a
                // label marker and a text.
                double[] midpoints = initAreaPointMarker(this.points.get(this.points.size() - 1), this.points.get(0));
                this.segmentLengths.add(Float.valueOf(distance));
                View zoneTextView = LayoutInflater.from(this.context).inflate(R.layout.map_zone_header, null, false);
                Marker marker = this.aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f).icon(BitmapDescriptorFactory.fromView(zoneTextView)).position(new LatLng(midpoints[0], midpoints[1])).setFlat(true));
                // -99999 marks the closing edge's label, matching the renumbering rule used after
                // edits.
                marker.setObject(-99999);
                this.labelMarkers.add(marker);
                // Appends the new label's touch box so labelPoints stays aligned with
                // labelMarkers.
                updateFieldPoint(new LatLng(midpoints[0], midpoints[1]), 1, -1, 1);
                ColorPalette colorPalette = new ColorPalette();
                List<String> alphaHexValues = colorPalette.getAlphaHexValues();
                // A "#RRGGBB" fill gets the palette alpha at colorIndex prepended; for example
                // "#185A1A" with alpha "80" becomes "#80185A1A".
                if (this.fillColorHex.length() < 9) {
                    this.areaPolygon = this.aMap.addPolygon(new PolygonOptions().addAll(this.points).fillColor(Color.parseColor("#" + alphaHexValues.get(this.colorIndex) + this.fillColorHex.substring(1))).strokeColor(Color.parseColor(this.fillColor)).strokeWidth(this.polygonStrokeWidth).zIndex(30.0f));
                } else {
                    this.areaPolygon = this.aMap.addPolygon(new PolygonOptions().addAll(this.points).fillColor(Color.parseColor(this.fillColorHex)).strokeColor(Color.parseColor(this.fillColor)).strokeWidth(this.polygonStrokeWidth).zIndex(30.0f));
                }
                // Type 9 adds a new length text for the closing edge.
                updateDistanceLabel(midpoints, distance, 9, -1, this.points.get(this.points.size() - 1), this.points.get(0));
            }
        }
        // If the removed vertex was the selected one, selectedIndex becomes -1.
        if (this.points.size() == this.selectedIndex) {
            this.selectedIndex = -1;
        }
        // The area is in square metres; 2000 m² shows 3.00 in muView, 0.20 公顷, 2000 平方米 and 2.00
        // 大亩.
        float areaM2 = AMapUtils.calculateArea(this.points);
        float mu = (float) (areaM2 * 0.0015d);
        float hectares = (float) (areaM2 * 1.0E-4d);
        // isEmpty is set before updateLengthDisplay runs, so that call also zeroes the 公顷, 平方米 and
        // 大亩 texts when the area is gone.
        if (areaM2 == 0.0f || areaM2 < 0.0f) {
            this.muView.setText("0");
            this.isEmpty = true;
            // The perimeter text is refreshed even when the area is zero.
            updateLengthDisplay(this.segmentLengths);
        } else {
            this.muView.setText(this.decimalFormat.format(mu));
            this.isEmpty = false;
            updateLengthDisplay(this.segmentLengths);
            this.hectareText.setText(this.decimalFormat.format(hectares) + "公顷");
            this.lengthText.setText("长度 " + this.distanceText + "米");
            this.squareMeterText.setText(this.intFormat.format(areaM2) + "平方米");
            this.daMuText.setText(this.decimalFormat.format(areaM2 / 1000.0f) + "大亩");
            // totalArea is only overwritten by a positive area.
            this.totalArea = Double.valueOf(areaM2).doubleValue();
        }
        // Shows the bottom panel only while more than two points exist.
        refreshBottomPanel();
    }

    public final void resetPlot() {
        // The outline is drawn before the camera moves; both read boundsPoints, which must not be
        // empty.
        drawBoundsOutline();
        // The camera centres on the walked points' north-east corner at zoom 17.
        moveCameraToBounds();
    }

    public LinearLayout yieldToggleLayout;
    /**
     * Its text decides whether a tap on the boundary layout starts or ends an edge walk.
     */
    public TextView boundaryStatusText;
    public Intent sourceIntent;
    public ConstraintLayout detailLayout;
    public BroadcastReceiver receiver;
    public String satelliteApprovalNumber;
    public TextView bottomActionText;
    public String plotName;
    public FarmMapController farmMapController;
    public String plotStatus;
    public TextView detailToggleText;
    public String screenshotPath;
    public ImageView mapTypeIcon;
    public TextView mapSourceText;
    public TextView searchHintText;
    public boolean fullScreenMode;
    /**
     * Persisted under accurate_plot_boolean_polygon and loaded in initViews with a default of
     * true; the layer dialog's two drawing options set it and pass it to setOverlayVisible.
     */
    public boolean polygonMode;
    public DialogHelper helpDialog;
    public ImageView statusIcon;
    public double currentLatitude;
    public double currentLongitude;
    public View tutorialView;
    public TextView entranceMarkerText;
    public TextView horizontalGuideText;
    public TextView verticalGuideText;
    public TextView pointButtonText;
    public TextView undoText;
    public TextView currentPointText;
    public MotionEvent lastMotionEvent;
    public int defaultLevel = 6;
    public int defaultMode = 3;
    public List<LatLng> pointList = new ArrayList<>();
    public int pointIndex = 0;
    public int markerIndex = 0;
    public String areaString = "";
    public String nameText = "";
    public String idText = "";
    public String webUrl = "https://api.example";
    public String selectedMode;
    /**
     * Kept next to drawnPoints; the shown code does not fill it.
     */
    public List<LatLng> savedPoints;
    /**
     * Kept equal to adEnabled by setVoiceEnabled; adEnabled gates showAdPlacement, which restarts
     * plotManager with each hint.
     */
    public boolean voiceEnabled;
    public boolean showCenterPoint;
    public String extraText;
    /**
     * True between startBoundaryRecording and stopBoundaryRecording.
     */
    public boolean trackingEnabled;
    public long lastClickTime;

    /**
     * Needs aMap from initMap (for the approval numbers) and kvStore from onCreate, so onCreate
     * calls it after both.
     */
    public final void initViews() {
        ImageView voiceButton = (ImageView) findViewById(R.id.voice_button);
        // The icon starts from the value onCreate read from bool_voice.
        if (voiceEnabled) {
            voiceButton.setImageResource(R.drawable.ic_voice_on);
        } else {
            voiceButton.setImageResource(R.drawable.ic_voice_off);
        }
        // Turning voice off also stops any hint being spoken; the new state is stored under
        // bool_voice.
        voiceButton.setOnClickListener(v -> {
            if (isVoiceEnabled(this)) {
                setVoiceEnabled(this, false);
                getSpeechPlayer(this).stop();
                voiceButton.setImageResource(R.drawable.ic_voice_off);
            } else {
                setVoiceEnabled(this, true);
                voiceButton.setImageResource(R.drawable.ic_voice_on);
            }
            // onCreate reads bool_voice into both voiceEnabled and adEnabled on the next start.
            getKvStore(this).encode("bool_voice", isVoiceEnabled(this));
        });

        // The same view is bound again as loadingLayout in updateMeasureViews.
        contentLayout = (ConstraintLayout) findViewById(R.id.constraint_my_farm_jiazai);
        tutorialView = findViewById(R.id.tutorial_view);
        searchHintText = (TextView) findViewById(R.id.search_hint_text);
        blockSearchLayout = (RelativeLayout) findViewById(R.id.block_search_layout);
        // The search screen opens for a result; onActivityResult handles it by result code 33, not
        // by this request code 0.
        blockSearchLayout.setOnClickListener(v -> {
            Intent searchIntent = new Intent(getActivityContext(this), BlockSearchActivity.class);
            searchIntent.putExtra("Boolean", true);
            startActivityForResult(searchIntent, 0);
        });

        RelativeLayout measureTutorialLayout = (RelativeLayout) findViewById(R.id.measure_tutorial_layout);
        // The tutorial entry is hidden at start, so its click handler only runs if something shows
        // it again.
        measureTutorialLayout.setVisibility(View.GONE);
        // Stops speech, reveals the tutorial container and records that the tutorial was
        // requested.
        measureTutorialLayout.setOnClickListener(v -> {
            getSpeechPlayer(this).stop();
            getTutorialView(this).setVisibility(View.VISIBLE);
            loadVideoTutorial("AddPlotActivity", R.id.tutorial_view, getFarmName(this), "\u70b9\u6d4b\u6559\u7a0b");
            getKvStore(this).encode("AddPlotActivity_getVodTutorialList", "true");
        });

        horizontalGuideText = (TextView) findViewById(R.id.horizontal_guide_text);
        verticalGuideText = (TextView) findViewById(R.id.vertical_guide_text);
        pointButtonText = (TextView) findViewById(R.id.point_button_text);
        undoText = (TextView) findViewById(R.id.undo_text);
        currentPointText = (TextView) findViewById(R.id.current_point_text);

        // getReadableDatabase creates or opens the database file now rather than on the first
        // query.
        positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDbHelper.getReadableDatabase();

        // The manual-area database is opened the same way.
        manualAreaDb = new ManualAreaDbHelper(this.context, "DataManualArea.db3", null, 1);
        manualAreaDb.getReadableDatabase();

        LinearLayout settingsLayout = (LinearLayout) findViewById(R.id.settings_layout);
        ((LinearLayout) findViewById(R.id.accurate_plot_ll_1)).setVisibility(View.VISIBLE);
        // titleView, titleText and bottomActionText are one view, so getMapScreenShot disabling
        // titleText and result code 39 enabling titleView act on the same button.
        titleView = titleText = bottomActionText = (TextView) findViewById(R.id.bottom_action_text);
        // The bottom action starts the finish flow: redraw, delayed screenshot, crop and upload.
        bottomActionText.setOnClickListener(v -> onBottomActionClick(this));
        // Binds the point, undo and clear buttons and the loading and summary layouts.
        updateMeasureViews();

        ((ConstraintLayout) findViewById(R.id.accurate_plot_cl_1)).setOnClickListener(v -> {
            // Leaving with points on the map asks for confirmation first.
            if (getPointList(this).size() > 0) {
                showGiveUpDialog();
            } else {
                handleBackNavigation();
            }
        });
        ((TextView) findViewById(R.id.accurate_plot_tv_1)).setOnClickListener(v -> handleActionClick());

        // centerLayout and detailLayout are one view; getMapScreenShot shows it through
        // centerLayout.
        centerLayout = detailLayout = (ConstraintLayout) findViewById(R.id.constraint_jiazai);
        detailToggleText = (TextView) findViewById(R.id.detail_toggle_text);
        // Tapping toggles the detail layout's visibility.
        detailToggleText.setOnClickListener(v -> {
            if (getDetailLayout(this).getVisibility() == View.VISIBLE) {
                hideDetailLayout(this);
                return;
            }
            showDetailLayout();
        });

        mapSourceText = (TextView) findViewById(R.id.map_source_text);
        // The approval numbers come from the live map, so this must follow initMap.
        satelliteApprovalNumber = this.aMap.getSatelliteImageApprovalNumber();
        mapContentApprovalNumber = this.aMap.getMapContentApprovalNumber();
        // -1 means no map type chosen yet; onCreate's delayed task resolves it.
        mapShowType = kvStore.decodeInt("map_show_type", -1);
        ViewGroup mapTypeButton = (ConstraintLayout) findViewById(R.id.map_type_button);
        mapTypeIcon = (ImageView) findViewById(R.id.map_type_icon);
        farmImageView = (ImageView) findViewById(R.id.farm_image_view);
        addressText = (TextView) findViewById(R.id.hint_text);
        // areaText and muView are one view showing the 亩 value.
        areaText = muView = (TextView) findViewById(R.id.area_mu_text);
        hectareText = (TextView) findViewById(R.id.area_hectare_text);
        lengthText = (TextView) findViewById(R.id.acre_value_view);
        squareMeterText = (TextView) findViewById(R.id.area_square_meter_text);
        daMuText = (TextView) findViewById(R.id.acre_text_view);
        // The drawing choice defaults to true when never stored.
        polygonMode = kvStore.decodeBool("accurate_plot_boolean_polygon", true);

        // Opens the base-map selection dialog after a short delay
        mapTypeButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
            // The dialog opens 200 ms after the tap; it first makes sure a centre exists, because
            // the xingtu options check the centre's region.
            if (getCenterLatLng(this) == null) {
                double latitude = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                double longitude = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                setCenterLatLng(this, new LatLng(latitude, longitude));
            }
            // While any point exists the layer dialog is refused with a message dialog, which
            // keeps the base map, and with it the WGS-84 conversion tied to type 3, fixed under
            // drawn points.
            if (getPointList(this) != null && getPointList(this).size() > 0) {
                DialogHelper tipDialog = new DialogHelper(getActivityContext(this));
                tipDialog.showConfigurableDialog(R.layout.dialog_message_cancel, Gravity.CENTER, true, true).findViewById(R.id.close_loc)
                        .setOnClickListener(v1 -> tipDialog.dismissDialog());
                return;
            }
            // The dialog is kept in dialogHelper so the option handlers can dismiss it.
            setMapTypeDialog(this, new DialogHelper(getActivityContext(this)));
            View dialogView = getMapTypeDialog(this)
                    .showMessageDialog(R.layout.dialog_map_layer_select, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
            // The xingtu options are hidden only when the config flag is "2" and the centre lies
            // outside the limit region; any other case shows them.
            if ("2".equals(getKvStore(this).decodeString("config_is_show_tile_xingtu", "2"))
                    && !TileOverlayHelper.isInLimitRegion(this, getAMap(this), getCenterLatLng(this))) {
                dialogView.findViewById(R.id.add_marker_view_3).setVisibility(View.GONE);
                dialogView.findViewById(R.id.add_marker_view_6).setVisibility(View.GONE);
            } else {
                dialogView.findViewById(R.id.add_marker_view_3).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.add_marker_view_6).setVisibility(View.VISIBLE);
            }
            ((ConstraintLayout) dialogView.findViewById(R.id.btn_close))
                    .setOnClickListener(v1 -> getMapTypeDialog(this).dismissDialog());
            // The three check icons are found, reset to unselected and then the current type is
            // marked.
            setNormalMapCheck(this, (ImageView) dialogView.findViewById(R.id.tile_option1_icon));
            setSatelliteMapCheck(this, (ImageView) dialogView.findViewById(R.id.tile_option2_icon));
            setXingtuMapCheck(this, (ImageView) dialogView.findViewById(R.id.tile_option3_icon));
            getNormalMapCheck(this).setImageResource(R.drawable.ic_check_unselected);
            getSatelliteMapCheck(this).setImageResource(R.drawable.ic_check_unselected);
            getXingtuMapCheck(this).setImageResource(R.drawable.ic_check_unselected);
            // Type 1 marks the satellite entry, type 2 the normal entry and type 3 the xingtu
            // entry.
            if (getMode(this) == 1) {
                getSatelliteMapCheck(this).setImageResource(R.drawable.ic_check_selected);
            } else if (getMode(this) == 2) {
                getNormalMapCheck(this).setImageResource(R.drawable.ic_check_selected);
            } else if (getMode(this) == 3) {
                getXingtuMapCheck(this).setImageResource(R.drawable.ic_check_selected);
            }

            // This entry selects type 2.
            dialogView.findViewById(R.id.add_marker_view_1).setOnClickListener(v1 -> {
                getNormalMapCheck(this).setImageResource(R.drawable.ic_check_selected);
                getSatelliteMapCheck(this).setImageResource(R.drawable.ic_check_unselected);
                getXingtuMapCheck(this).setImageResource(R.drawable.ic_check_unselected);
                // The switch runs 100 ms later, after the check marks have been redrawn.
                new Handler().postDelayed(() -> {
                    if (getCenterLatLng(this) == null) {
                        double latitude = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double longitude = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCenterLatLng(this, new LatLng(latitude, longitude));
                    }
                    // The previous type is kept because leaving type 3 requires rebuilding every
                    // overlay.
                    int previousMode = getMode(this);
                    // The new type is stored under map_show_type, which later starts read.
                    setMode(this, 2);
                    getKvStore(this).encode("map_show_type", 2);
                    if (getXingtuOverlay(this) != null) {
                        getXingtuOverlay(this).setVisible(false);
                    }
                    // The satellite overlay is shown only for type 1, so here it ends up hidden.
                    if (getSatelliteOverlay(this) != null) {
                        if (getMode(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMode(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    } else {
                        // A missing overlay is created around the current centre.
                        setSatelliteOverlay(this, TileOverlayHelper.createTileOverlay(getActivityContext(this),
                                getAMap(this), getCenterLatLng(this).latitude, getCenterLatLng(this).longitude));
                        if (getMode(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMode(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    }
                    // Leaving type 3 nulls both overlays and calls changeMapLayerMode, which
                    // clears the map and redraws everything for the new type.
                    if (previousMode == 3) {
                        setSatelliteOverlay(this, null);
                        setXingtuOverlay(this, null);
                        invokeRefreshMapOverlays(this);
                    }
                    // The source text shows the map content approval number for the normal map.
                    getMapSourceText(this).setText(getNormalMapSource(this));
                    getMapTypeIcon(this).setImageResource(R.drawable.ic_map_layer);
                    getMapTypeDialog(this).dismissDialog();
                    // The count-down only renews the type-3 token, so it is cancelled here.
                    if (getCountDownTimer(this) != null) {
                        getCountDownTimer(this).cancel();
                    }
                }, 100L);
            });

            // This entry selects type 1, the satellite map.
            dialogView.findViewById(R.id.add_marker_view_4).setOnClickListener(v1 -> {
                getNormalMapCheck(this).setImageResource(R.drawable.ic_check_unselected);
                getSatelliteMapCheck(this).setImageResource(R.drawable.ic_check_selected);
                getXingtuMapCheck(this).setImageResource(R.drawable.ic_check_unselected);
                new Handler().postDelayed(() -> {
                    if (getCenterLatLng(this) == null) {
                        double latitude = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double longitude = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCenterLatLng(this, new LatLng(latitude, longitude));
                    }
                    int previousMode = getMode(this);
                    // Stored the same way as the normal-map choice.
                    setMode(this, 1);
                    getKvStore(this).encode("map_show_type", 1);
                    if (getXingtuOverlay(this) != null) {
                        getXingtuOverlay(this).setVisible(false);
                    }
                    if (getSatelliteOverlay(this) != null) {
                        if (getMode(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMode(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    } else {
                        // A missing satellite overlay is created around the map centre via
                        // getLatitude2 and getLongitude2.
                        setSatelliteOverlay(this, TileOverlayHelper.createTileOverlay(getActivityContext(this),
                                getAMap(this), getLatitude2(this), getLongitude2(this)));
                        if (getMode(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMode(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    }
                    // As above, leaving type 3 forces a full rebuild.
                    if (previousMode == 3) {
                        setSatelliteOverlay(this, null);
                        setXingtuOverlay(this, null);
                        invokeRefreshMapOverlays(this);
                    }
                    getMapSourceText(this).setText(getSatelliteMapSource(this));
                    getMapTypeIcon(this).setImageResource(R.drawable.ic_map_layer);
                    getMapTypeDialog(this).dismissDialog();
                    if (getCountDownTimer(this) != null) {
                        getCountDownTimer(this).cancel();
                    }
                }, 100L);
            });

            // This entry selects type 3.
            dialogView.findViewById(R.id.add_marker_view_6).setOnClickListener(v1 -> {
                getNormalMapCheck(this).setImageResource(R.drawable.ic_check_unselected);
                getSatelliteMapCheck(this).setImageResource(R.drawable.ic_check_unselected);
                getXingtuMapCheck(this).setImageResource(R.drawable.ic_check_selected);
                new Handler().postDelayed(() -> {
                    if (getCenterLatLng(this) == null) {
                        double latitude = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double longitude = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCenterLatLng(this, new LatLng(latitude, longitude));
                    }
                    int previousMode = getMode(this);
                    // Type 3 is stored before the token checks so a rebuild started below already
                    // sees the new type.
                    setMode(this, 3);
                    getKvStore(this).encode("map_show_type", 3);
                    if (getSatelliteOverlay(this) != null) {
                        getSatelliteOverlay(this).setVisible(false);
                    }
                    // With an overlay already present, the stored token start time is reloaded and
                    // the token age checked before the overlay is shown.
                    if (getXingtuOverlay(this) != null) {
                        setRecordName(this, getKvStore(this).decodeString("xingtu_start_time", ""));
                        invokeRefreshXingtuToken(this);
                        getXingtuOverlay(this).setVisible(true);
                    } else {
                        // Without an app id a token is fetched; the count-down is then started
                        // from the previous start time.
                        if (TextUtils.isEmpty(getKvStore(this).decodeString("xingtu_app_id", ""))) {
                            showMessage(this, getFarmName(this));
                            invokeApplyOverTime(this, getRecordName(this));
                        } else {
                            invokeRefreshXingtuToken(this);
                        }
                        // The overlay is created at once even while the token request is pending.
                        setXingtuOverlay(this, TileOverlayHelper.createXingtuTileOverlay(getActivityContext(this),
                                getAMap(this)));
                        getXingtuOverlay(this).setVisible(true);
                    }
                    // Coming from another type, both overlays are dropped and changeMapLayerMode
                    // rebuilds them for type 3.
                    if (previousMode != 3) {
                        setSatelliteOverlay(this, null);
                        setXingtuOverlay(this, null);
                        invokeRefreshMapOverlays(this);
                    }
                    getMapSourceText(this).setText(getXingtuMapSource(this));
                    getMapTypeIcon(this).setImageResource(R.drawable.ic_map_layer_star);
                    getMapTypeDialog(this).dismissDialog();
                }, 100L);
            });

            // Entry 2 is always hidden.
            dialogView.findViewById(R.id.add_marker_view_2).setVisibility(View.GONE);
            ImageView polygonCheck = (ImageView) dialogView.findViewById(R.id.polygon_check);
            ImageView pointCheck = (ImageView) dialogView.findViewById(R.id.line_check);
            polygonCheck.setImageResource(R.drawable.ic_check_unselected);
            pointCheck.setImageResource(R.drawable.ic_check_unselected);
            // The two drawing options show which one is stored in polygonMode.
            if (isDrawing(this)) {
                polygonCheck.setImageResource(R.drawable.ic_check_selected);
            } else {
                pointCheck.setImageResource(R.drawable.ic_check_selected);
            }
            dialogView.findViewById(R.id.add_marker_view_5).setOnClickListener(v1 -> {
                // Both options store the choice and apply it to the farm overlays through
                // setOverlayVisible.
                setDrawing(this, true);
                getKvStore(this).encode("accurate_plot_boolean_polygon", isDrawing(this));
                setOverlayVisible(isDrawing(this));
                getMapTypeDialog(this).dismissDialog();
            });
            dialogView.findViewById(R.id.add_marker_view_7).setOnClickListener(v1 -> {
                setDrawing(this, false);
                getKvStore(this).encode("accurate_plot_boolean_polygon", isDrawing(this));
                setOverlayVisible(isDrawing(this));
                getMapTypeDialog(this).dismissDialog();
            });
        }, 200L));

        // The yield panel and its toggle start hidden.
        yieldPanel = (LinearLayout) findViewById(R.id.yield_panel);
        yieldPanel.setVisibility(View.GONE);
        yieldToggleLayout = (LinearLayout) findViewById(R.id.yield_toggle_layout);
        yieldToggleLayout.setVisibility(View.GONE);
        ImageView yieldArrow = (ImageView) findViewById(R.id.yield_arrow);
        yieldListLayout = (LinearLayout) findViewById(R.id.yield_list_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Opening the list logs a yield event and shows the rows; closing only hides them.
        yieldToggleLayout.setOnClickListener(v -> {
            if (getYieldListLayout(this).getVisibility() == View.GONE) {
                trackUserEvent("YIELD_EVENT", "CLICK");
                getYieldListLayout(this).setVisibility(View.VISIBLE);
                yieldArrow.setImageResource(R.drawable.ic_list_arrow_up);
                // The adapter is created on first open and refreshed later; nothing is bound while
                // the list is empty.
                if (getYieldList(this) != null && getYieldList(this).size() > 0) {
                    if (getYieldAdapter(this) == null) {
                        setYieldAdapter(this, new YieldAdapter(getActivityContext(this), getYieldList(this)));
                    } else {
                        getYieldAdapter(this).notifyDataSetChanged();
                    }
                    // The adapter receives the displayed 亩 value as text.
                    getYieldAdapter(this).setMuArea(getAreaText(this).getText().toString().trim());
                    recyclerView.setAdapter(getYieldAdapter(this));
                }
            } else {
                getYieldListLayout(this).setVisibility(View.GONE);
                yieldArrow.setImageResource(R.drawable.ic_list_arrow_down);
            }
        });

        ImageView boundaryIcon = (ImageView) findViewById(R.id.boundary_icon);
        LinearLayout boundaryLayout = (LinearLayout) findViewById(R.id.boundary_layout);
        // The icon and the boundary layout swap visibility.
        boundaryIcon.setOnClickListener(v -> {
            boundaryLayout.setVisibility(View.VISIBLE);
            boundaryIcon.setVisibility(View.GONE);
        });
        // The listener set on the next line is replaced further down, since a view keeps only its
        // last click listener.
        boundaryLayout.setVisibility(View.GONE);
        boundaryLayout.setOnClickListener(v -> {
            boundaryLayout.setVisibility(View.GONE);
            boundaryIcon.setVisibility(View.VISIBLE);
        });

        firstTipView = (TextView) findViewById(R.id.first_tip_view);
        firstTipView.setVisibility(View.GONE);
        plotVisibilityToggle = (TextView) findViewById(R.id.plot_visibility_toggle);
        plotVisibilityToggle.setVisibility(View.GONE);
        // The toggle's current label decides the direction: showing stores plot_is_show 0, hiding
        // stores 1.
        plotVisibilityToggle.setOnClickListener(v -> {
            // The label compared here is the one that hiding sets, so a tap in that state shows
            // the farms.
            if (getPlotToggleText(this).getText().toString().equals("\u663e\u793a\n\u5730\u5757")) {
                getPlotToggleText(this).setText("\u9690\u85cf\n\u5730\u5757");
                // When farm polygons already exist they are simply made visible; otherwise the
                // farms are drawn from cache.
                getKvStore(this).encode("plot_is_show", 0);
                if (getPolygonList(this) != null && getPolygonList(this).size() > 0) {
                    setPlotsVisible(this, true);
                    setOverlayVisible(isPlotsVisible(this));
                } else {
                    showMapFarms();
                }
            } else {
                getPlotToggleText(this).setText("\u663e\u793a\n\u5730\u5757");
                // Hiding only toggles existing polygons; nothing is drawn.
                getKvStore(this).encode("plot_is_show", 1);
                if (getPolygonList(this) != null && getPolygonList(this).size() > 0) {
                    setPlotsVisible(this, false);
                    setOverlayVisible(isPlotsVisible(this));
                }
            }
        });

        // Bound here so getStatusText can read it in the listener below.
        boundaryStatusText = (TextView) findViewById(R.id.boundary_status_text);
        // This listener supersedes the earlier one and decides start or stop by the status text.
        boundaryLayout.setOnClickListener(v -> {
            if (getStatusText(this).getText().toString().trim().equals("\u5f00\u59cb\u627e\u5730\u8fb9")) {
                getStatusText(this).setText("\u7ed3\u675f\u627e\u5730\u8fb9");
                Toast.makeText(getActivityContext(this), "\u6b63\u5728\u641c\u7d22\u536b\u661f\u8bf7\u7b49\u5f85",
                        Toast.LENGTH_LONG).show();
                // Starting a walk empties real_gps_area so the new walk does not mix with old
                // positions; a failed delete is ignored.
                SQLiteDatabase db = new RealGpsAreaDbHelper(getActivityContext(this), "DataRealGpsArea.db3", null, 1)
                        .getReadableDatabase();
                try {
                    db.execSQL("DELETE FROM real_gps_area");
                } catch (Exception e) {
                }
                // Starts the foreground location service that records the walked positions.
                startBoundaryRecording(this);
            } else if (getStatusText(this).getText().toString().trim().equals("\u7ed3\u675f\u627e\u5730\u8fb9")) {
                // Ending a walk restores the start label, swaps the layout back to the icon, stops
                // the service and draws what was walked.
                getStatusText(this).setText("\u5f00\u59cb\u627e\u5730\u8fb9");
                boundaryLayout.setVisibility(View.GONE);
                boundaryIcon.setVisibility(View.VISIBLE);
                stopBoundaryRecording(this);
            }
        });

        // This button starts hidden; when shown, it adds the crosshair position like the main
        // point button.
        TextView pointListButton = (TextView) findViewById(R.id.point_list_button);
        pointListButton.setVisibility(View.GONE);
        pointListButton.setOnClickListener(v -> {
            int left = mapView.getLeft();
            int top = mapView.getTop();
            int right = mapView.getRight();
            int bottom = mapView.getBottom();
            // The map view's centre in screen pixels; a view at x 0 that is 1080 px wide gives
            // 540.
            int centerX = (int) (mapView.getX() + (right - left) / 2);
            int centerY = (int) (mapView.getY() + (bottom - top) / 2);
            // Converts the crosshair pixel to a map position in the map's current coordinate
            // system.
            LatLng centerPoint = getAMap(this).getProjection().fromScreenLocation(new Point(centerX, centerY));
            // An exact duplicate of an existing vertex is ignored.
            if (!getPointList(this).contains(centerPoint)) {
                addMapPoint(centerPoint);
            }
        });
        ((ImageView) findViewById(R.id.accurate_plot_iv_1)).setOnClickListener(v -> {
            int left = mapView.getLeft();
            int top = mapView.getTop();
            int right = mapView.getRight();
            int bottom = mapView.getBottom();
            int centerX = (int) (mapView.getX() + (right - left) / 2);
            int centerY = (int) (mapView.getY() + (bottom - top) / 2);
            LatLng centerPoint = getAMap(this).getProjection().fromScreenLocation(new Point(centerX, centerY));
            if (!getPointList(this).contains(centerPoint)) {
                addMapPoint(centerPoint);
            }
        });

        // The toggle below shows or hides the centre icon and swaps its label.
        ImageView centerPointIcon = (ImageView) findViewById(R.id.center_point_icon);
        TextView toggleCenterButton = (TextView) findViewById(R.id.toggle_center_button);
        toggleCenterButton.setVisibility(View.GONE);
        toggleCenterButton.setOnClickListener(v -> {
            if (!showCenterPoint) {
                showCenterPoint = true;
                centerPointIcon.setVisibility(View.VISIBLE);
                toggleCenterButton.setText("\u9690\u85cf\u4e2d\n\u5fc3\u70b9");
            } else {
                showCenterPoint = false;
                centerPointIcon.setVisibility(View.GONE);
                toggleCenterButton.setText("\u663e\u793a\u4e2d\n\u5fc3\u70b9");
            }
        });

        ((TextView) findViewById(R.id.automatic_plot_color)).setOnClickListener(v -> showSettingsDialog());

        ((TextView) findViewById(R.id.accurate_plot_tv_2)).setOnClickListener(v -> {
            // Opening the farm list stops speech and logs an event first.
            getSpeechPlayer(this).stop();
            trackUserEvent("FARM_LIST_EVENT", "accurate_plot");
            Intent intent = new Intent(getActivityContext(this), MyFarmActivity.class);
            intent.putExtra("list_jump", "add");
            startActivity(intent);
        });

        TextView fullScreenText = (TextView) findViewById(R.id.full_screen_text);
        LinearLayout fullScreenLayout = (LinearLayout) findViewById(R.id.full_screen_layout);
        View fullScreenMask = findViewById(R.id.full_screen_mask);
        // Full-screen mode hides the controls, shows the mask and switches to a transparent status
        // bar; the second tap reverses each step.
        fullScreenText.setOnClickListener(v -> {
            if (isFullScreen(this)) {
                fullScreenLayout.setVisibility(View.VISIBLE);
                fullScreenMask.setVisibility(View.INVISIBLE);
                fullScreenText.setText("\u5f00\u542f\n\u5168\u5c4f");
                new StatusBarHelper(getHostActivity(this)).setWhiteStatusBar();
                setFullScreen(this, false);
            } else {
                fullScreenLayout.setVisibility(View.GONE);
                fullScreenMask.setVisibility(View.VISIBLE);
                fullScreenText.setText("\u5173\u95ed\n\u5168\u5c4f");
                new StatusBarHelper(getHostActivity(this)).setTransparentStatusBar();
                setFullScreen(this, true);
            }
        });

        // The top banner ad is read from the stored plot_ad_data JSON.
        LinearLayout topAdLayout = (LinearLayout) findViewById(R.id.ll_show_ad_layout);
        ImageView topAdImageView = (ImageView) findViewById(R.id.ad_image);
        ImageView topAdCloseButton = (ImageView) findViewById(R.id.ad_close);
        String storedAdData = kvStore.decodeString("plot_ad_data", "");
        String noAdStatus = kvStore.decodeString("getNoAd_status", "");
        // Shown only when getNoAd_status is "1" or empty and ad data exists.
        if ((noAdStatus.equals("1") || noAdStatus.equals("")) && !TextUtils.isEmpty(storedAdData)) {
            // Closing the ad stores plot_top_ad false, which keeps it hidden on later visits.
            if (kvStore.decodeBool("plot_top_ad", true)) {
                topAdLayout.setVisibility(View.VISIBLE);
            }
            ApiGetAdPay.DataBean dataBean = new Gson().fromJson(storedAdData,
                    new TypeToken<ApiGetAdPay.DataBean>() {
                    }.getType());
            // The stored image path is appended to the image host address.
            ImageLoaderUtil.loadCachedImage(this.context, "http://images.example" + dataBean.getImage(), "",
                    topAdImageView, 20.0f);
            // A tap passes the ad to adJump with position "16" and class name "finish".
            topAdImageView.setOnClickListener(v -> adJump(dataBean, "16", "finish"));
            topAdCloseButton.setOnClickListener(v -> {
                topAdLayout.setVisibility(View.GONE);
                MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
            });
        }

        // actionButton and entranceMarkerText are one view; toggleEntranceMarker and
        // removeEntranceMarker update its label.
        actionButton = entranceMarkerText = (TextView) findViewById(R.id.entrance_marker_text);
        entranceMarkerText.setOnClickListener(v -> toggleEntranceMarker());
    }

    public String plotInfo;
    public int stepIndex;
    public Marker centerMarker;
    public ImageView permissionIcon;
    public DialogHelper pop;
    public LinearLayout permissionLayout;
    public double currentLat;
    public MotionEvent event;
    /**
     * addMapPoint only adds a point while this is false.
     */
    public boolean isFiner = false;
    /**
     * Walked-edge positions loaded by loadGpsArea, converted in type 3; drawBoundsOutline and
     * moveCameraToBounds read them.
     */
    public List<LatLng> boundsPoints = new ArrayList<>();
    public boolean centerMarkerShown;
    /**
     * Palette colour picked in the settings dialog; the confirm handler keeps its characters from
     * index 3 on.
     */
    public String selectedColor;
    public List<LatLng> newPoints;

    public final boolean isPointInRect(Point topLeft, Point bottomRight, Point target) {
        // Inclusive on all four sides and assumes topLeft holds the smaller x and y; topLeft (10,
        // 10), bottomRight (20, 20) contains (20, 15) but not (21, 15).
        return target.x >= topLeft.x && target.x <= bottomRight.x && target.y >= topLeft.y && target.y <= bottomRight.y;
    }

    // Starts the over-time timer; returns true only when the whole limit has already elapsed.
    public final boolean applyOverTime(String startTimeStr) {
        // Holds the full limit in milliseconds for the expired case, assigned inside the try.
        long limitMillis;
        try {
            // The start time must match "yyyy-MM-dd HH:mm:ss"; an empty or other string throws,
            // and the catch below returns false without starting a timer.
            Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTimeStr);
            long nowTime = System.currentTimeMillis();
            // Elapsed time in whole minutes; 10 min 59 s counts as 10.
            long second = (nowTime - startTime.getTime()) / 1000;
            long min = second / 60;
            // Minutes left over from an earlier pause win over the computed age and are consumed
            // by resetting the stored value.
            long overTime_long = kvStore.decodeLong("over_time_long", 0L);
            if (overTime_long != 0L) {
                overTimeMillis = overTime_long * 60 * 1000;
                startOverTimeTimer(overTimeMillis);
                kvStore.encode("over_time_long", 0);
                return false;
            }
            // Still valid: the timer runs for the rest of the limit. Started 10 minutes ago with a
            // 35-minute limit gives 25 minutes, 1,500,000 ms, and false.
            if (min < overTimeLimit) {
                overTimeMillis = (overTimeLimit - min) * 60 * 1000;
                startOverTimeTimer(overTimeMillis);
                kvStore.encode("over_time_long", 0);
                return false;
            }
            // Expired: a 50-minute-old token gets a full 35-minute timer and the method returns
            // true, which tells refreshXingtuToken to request a new token.
            limitMillis = overTimeLimit * 60 * 1000;
        } catch (Exception e) {
            return false;
        }
        // Timer start failures are ignored here; the method still reports expiry.
        try {
            overTimeMillis = limitMillis;
            startOverTimeTimer(overTimeMillis);
            kvStore.encode("over_time_long", 0);
        } catch (Exception e) {
        }
        return true;
    }

    public final void openMiniProgram(String path) {
        // A confirmation dialog comes first; only "允许" tries to open the mini program.
        DialogHelper helper = new DialogHelper(context);
        View view = helper.showMessageDialog(
                R.layout.dialog_permission_layout,
                R.style.DialogTheme,
                Gravity.CENTER,
                R.string.dialog_no_text,
                false
        );
        TextView permissionContent_text = view.findViewById(R.id.permissions_content_text);
        // The dialog body uses the string resource describing the WeChat permission.
        permissionContent_text.setText(R.string.wechat_permissions_content);
        TextView btn_grant_cancel = view.findViewById(R.id.btn_grant_cancel);
        btn_grant_cancel.setText("取消");
        btn_grant_cancel.setOnClickListener(v -> {
            helper.dismissDialog();
        });
        TextView btn_grant_permissions = view.findViewById(R.id.btn_grant_permissions);
        btn_grant_permissions.setText("允许");
        // The dialog closes before the WeChat SDK is called.
        btn_grant_permissions.setOnClickListener(v -> {
            helper.dismissDialog();
            String appId = "YOUR_WECHAT_APP_ID";
            String originalId = "YOUR_MINI_PROGRAM_ID";
            // WXAPIFactory creates the SDK handle for the given app id.
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(AccuratePlotActivity.this), appId);

            // Without WeChat installed only a toast appears.
            if (api.isWXAppInstalled()) {
                // The installed WeChat must report a supported API level at or above the
                // threshold; lower levels show a toast instead.
                if (api.getWXAppSupportAPI() >= 671090490) {
                    WXLaunchMiniProgram.Req launchReq = new WXLaunchMiniProgram.Req();
                    launchReq.userName = originalId;
                    launchReq.path = path;
                    // Requests the release build of the mini program at the given path.
                    launchReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(launchReq);
                } else {
                    Toast.makeText(getContext(AccuratePlotActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(AccuratePlotActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showSettingsDialog() {
        // Shows the transparency slider and colour list; nothing changes on screen until confirm.
        DialogHelper helper = new DialogHelper(context);
        View view = helper.showMessageDialog(
                R.layout.dialog_settings,
                R.style.DialogTheme,
                Gravity.CENTER,
                R.string.dialog_no_text,
                false
        );
        SeekBar seekBar = view.findViewById(R.id.sbTransparency);
        // The slider starts at colorIndex, so its range must match the palette alpha list.
        seekBar.setProgress(colorIndex);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sliding changes colorIndex immediately, so even a cancelled dialog leaves the
                // new alpha for later redraws.
                colorIndex = progress;
            }
    
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
    
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Each list entry is a string resource id; the chosen colour is read with getString.
        List<Integer> colorResIds = new ColorPalette().getColorResIds();
        RecyclerView rvColorPicker = view.findViewById(R.id.rvColorPicker);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvColorPicker.setLayoutManager(manager);
        // The adapter receives the current selection so it can mark it.
        DialogMassGroupAdapter mMassGroupAdapter = new DialogMassGroupAdapter(colorResIds, context, selectedColor);
        rvColorPicker.setAdapter(mMassGroupAdapter);
        // Only stores the choice; the polygon is redrawn on confirm.
        mMassGroupAdapter.setListener(position -> {
            Integer selectedColorRes = colorResIds.get(position);
            selectedColor = getString(selectedColorRes);
        });
        TextView btnCancel = view.findViewById(R.id.tvcancel);
        btnCancel.setOnClickListener(v -> {
            helper.dismissDialog();
        });
        TextView btnConfirm = view.findViewById(R.id.tvconfirm);
        // Confirm builds the new fill, stores the alpha as fillAlpha and redraws the current
        // shape.
        btnConfirm.setOnClickListener(v -> {
            helper.dismissDialog();
            List<String> colorPalette = new ColorPalette().getAlphaHexValues();
            // With no colour picked, the current fill's RGB is kept. Otherwise the first three
            // characters of selectedColor ("#" plus
            // two alpha digits) are swapped for the palette alpha. For example, "#FF185A1A" with
            // alpha "80" becomes "#80185A1A".
            fillColorHex = "#" + colorPalette.get(colorIndex) + (selectedColor != null ? selectedColor.substring(3) : fillColorHex.substring(fillColorHex.length() - 6));
            // The palette alpha is also sent as farm_trans when the plot is uploaded.
            setFillAlpha(AccuratePlotActivity.this, colorPalette.get(colorIndex));
            // With exactly two points only the line is redrawn; any other count, including zero or
            // one point, replaces areaPolygon with the new fill.
            if (getPoints(AccuratePlotActivity.this).size() == 2) {
                if (getTrackLine(AccuratePlotActivity.this) != null) {
                    getTrackLine(AccuratePlotActivity.this).remove();
                }
                setTrackLine(AccuratePlotActivity.this, getAMap(AccuratePlotActivity.this).addPolyline(new PolylineOptions()
                        .addAll(getPoints(AccuratePlotActivity.this))
                        .width(getLineWidth(AccuratePlotActivity.this))
                        .color(-1)
                        .zIndex(29.0f)));
            } else {
                // The old polygon is removed before the new one is added so only one stays on the
                // map.
                if (getAreaPolygon(AccuratePlotActivity.this) != null) {
                    getAreaPolygon(AccuratePlotActivity.this).remove();
                }
                setAreaPolygon(AccuratePlotActivity.this, getAMap(AccuratePlotActivity.this).addPolygon(
                        new PolygonOptions().addAll(getPoints(AccuratePlotActivity.this))
                                .fillColor(android.graphics.Color.parseColor(fillColorHex))
                                .strokeColor(android.graphics.Color.parseColor(getStrokeColor(AccuratePlotActivity.this)))
                                .strokeWidth(getPolygonStrokeWidth(AccuratePlotActivity.this))
                                .zIndex(29.0f)));
            }
            // The stored event field, when set, is replayed through handleTouch.
            if (event != null) {
                handleTouch(event);
            }
        });
    }

    public void refreshPermissionState() {
        // Granted: the denial date is cleared and the banner hidden. Otherwise the system
        // permission request is shown again.
        if (hasLocationPermissions()) {
            kvStore.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);
            kvStore.encode("isHavePermissions", true);
        } else {
            kvStore.encode("isHavePermissions", false);
            requestLocationPermissions();
        }
    }

    public void checkDeniedDate() {
        // deniedDate holds the day after which asking again is allowed; it is written three days
        // ahead when the user denies.
        String deniedString = kvStore.decodeString("deniedDate");
        // Today at midnight, so the comparison works on whole days.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // No stored date: check now and ask if needed.
        if (TextUtils.isEmpty(deniedString)) {
            if (hasLocationPermissions()) {
                kvStore.encode("deniedDate", "");
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("isHavePermissions", true);
            } else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                requestLocationPermissions();
            }
        } else {
            try {
                // Both dates are parsed from "yyyy-MM-dd"; a malformed stored value is printed and
                // nothing else happens.
                Date deniedDate = sdf.parse(deniedString);
                Date todayDate = sdf.parse(sdf.format(calendar.getTime()));
                long diff = deniedDate.getTime() - todayDate.getTime();
                // Denied on day D stores D+3; on D+1 the difference is positive and nothing
                // happens, and from D+3 on the permissions are checked and requested again.
                if (diff <= 0) {
                    if (hasLocationPermissions()) {
                        kvStore.encode("deniedDate", "");
                        permissionLayout.setVisibility(View.GONE);
                        kvStore.encode("isHavePermissions", true);
                    } else {
                        kvStore.encode("isHavePermissions", false);
                        kvStore.encode("deniedDate", "");
                        requestLocationPermissions();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addMapPoint(LatLng latLng) {
        // Distance from the previous vertex; it stays 0 for the first point or an exact repeat of
        // the last one.
        float distance = 0.0F;
        // Adding a point removes the crosshair and disables the clear button, because a new vertex
        // ends the current selection.
        if (cursorMarker != null) {
            cursorMarker.destroy();
            setNoClickClear();
        }

        // Compares with the last vertex only; a repeat of an earlier vertex still gets a length.
        if (points.size() != 0 && !points.get(points.size() - 1).equals(latLng)) {
            distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), latLng);
        }

        // Everything that changes the drawing happens inside this guard.
        if (!isFiner) {
            View smail = LayoutInflater.from(context).inflate(R.layout.sma_mark_layout, null, false);
            points.add(latLng);

            Marker marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .zIndex(30.0f)
                    .icon(BitmapDescriptorFactory.fromView(smail))
                    .position(points.get(points.size() - 1))
                    .setFlat(true));
            // The marker's object is its index, which hitTestPoint and handleTouch use to find the
            // vertex.
            marker.setObject(points.size() - 1);

            pointMarkers.add(marker);

            // Appends the vertex touch box so areaPoints stays aligned with pointMarkers.
            updateFieldPoint(points.get(points.size() - 1), 2, -1, 1);
            // The previously selected vertex gets the plain icon back.
            if (selectedIndex >= 0 && selectedIndex < 99999) {
                pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(smail));
                pointMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
            }
            // The first two points trigger spoken hints through showAdPlacement when voice is on.
            if (points.size() == 1) {
                showAdPlacement("非常好，现在继续挪动地图，把准星对准第二个点，再次点击打点，增加第二个坐标点");
            } else if (points.size() == 2) {
                showAdPlacement("很好，以此类推，沿着地块边缘打下更多的标记点，直到合围地块后点击保存即可保存地块。");
            }
            if (points.size() > 0) {
                addressText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            } else {
                addressText.setText("操作提示：请在地图上打点");
            }
            // The time of the first point is stored as milliseconds in a string under start_time.
            if (points.size() == 1) {
                long currentTimeMillis = System.currentTimeMillis();
                kvStore.encode("start_time", currentTimeMillis + "");
            }
            // Two points: one edge with a label at its midpoint, a length text and a white line.
            if (points.size() == 2) {
                View label = LayoutInflater.from(context).inflate(R.layout.marker_label_view, null, false);
                LatLng line = points.get(points.size() - 1);
                LatLng line2 = points.get(points.size() - 2);
                // Plain average of the two coordinates, used as the label position.
                double[] midpoint = initAreaPointMarker(line, line2);

                segmentLengths.add(distance);
                updateLengthDisplay(segmentLengths);
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30.0f)
                        .icon(BitmapDescriptorFactory.fromView(label))
                        .position(new LatLng(midpoint[0], midpoint[1]))
                        .setFlat(true);
                Marker addMarker = aMap.addMarker(markerOptions);
                // The first edge's label is tagged -1, edge 0 in the -(k+1) rule.
                addMarker.setObject(-1);
                labelMarkers.add(addMarker);
                updateFieldPoint(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);

                updateDistanceLabel(midpoint, distance, 10, -1, points.get(points.size() - 1), points.get(points.size() - 2));

                // The line is kept in trackLine so the third point can remove it.
                trackLine = aMap.addPolyline(new PolylineOptions()
                        .addAll(points)
                        .width(lineWidth)
                        .color(Color.WHITE)
                        .zIndex(29.0f));
            }
            // Three or more points: the polygon is rebuilt and the previous closing edge is
            // replaced by two edges, the new last edge and a new closing edge.
            if (points.size() > 2) {
                View label = LayoutInflater.from(context).inflate(R.layout.marker_label_view, null, false);

                int pointsSize = points.size();
                // When a polygon already existed and there are now four or more points, the old
                // closing edge at index n-2 is removed from every edge list. With 4 points the old
                // closing edge 2 goes, then edge 2 (vertex 2 to 3) and closing edge 3 are added.
                if (areaPolygon != null) {
                    areaPolygon.remove();
                    // With exactly three points the earlier edges were drawn as a line, so there
                    // is no closing edge to remove.
                    if (pointsSize > 3) {
                        segmentLengths.remove(pointsSize - 2);
                        labelMarkers.get(pointsSize - 2).remove();
                        labelMarkers.remove(pointsSize - 2);
                        removePoint(1, pointsSize - 2);
                        labelTexts.get(pointsSize - 2).remove();
                        labelTexts.remove(pointsSize - 2);
                    }
                }

                if (trackLine != null) {
                    trackLine.remove();
                }

                PolygonOptions polygonOptions = new PolygonOptions();
                List<String> colorPalette = new ColorPalette().getAlphaHexValues();
                // Same fill rule as elsewhere: "#RRGGBB" gets the palette alpha, "#AARRGGBB" is
                // used directly.
                if (fillColorHex.length() < 9) {
                    polygonOptions.fillColor(android.graphics.Color.parseColor("#" + colorPalette.get(colorIndex) + fillColorHex.substring(1)))
                            .strokeColor(android.graphics.Color.parseColor(strokeColor))
                            .strokeWidth(polygonStrokeWidth)
                            .zIndex(30.0f);
                } else {
                    polygonOptions.fillColor(android.graphics.Color.parseColor(fillColorHex))
                            .strokeColor(android.graphics.Color.parseColor(strokeColor))
                            .strokeWidth(polygonStrokeWidth)
                            .zIndex(30.0f);
                }
                for (int i = 0; i < points.size(); i++) {
                    polygonOptions.add(points.get(i));
                }
                // The new polygon includes the new vertex.
                areaPolygon = aMap.addPolygon(polygonOptions);

                LatLng line = points.get(points.size() - 1);
                LatLng line2 = points.get(points.size() - 2);
                double[] bc = initAreaPointMarker(line, line2);

                // The edge from the previous last vertex to the new one goes in at index n-2.
                segmentLengths.add(pointsSize - 2, distance);

                MarkerOptions markerOptions2 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30.0f)
                        .icon(BitmapDescriptorFactory.fromView(label))
                        .position(new LatLng(bc[0], bc[1]))
                        .setFlat(true);
                Marker addMarker2 = aMap.addMarker(markerOptions2);
                // Tagged -(n-1), which is -(k+1) for edge k = n-2.
                addMarker2.setObject(-(pointsSize - 1));
                labelMarkers.add(addMarker2);
                updateFieldPoint(new LatLng(bc[0], bc[1]), 1, -1, 1);
                MeasureUtils.boundsCenter(points);

                updateDistanceLabel(bc, distance, 11, -1, points.get(points.size() - 1), points.get(points.size() - 2));
                // Closing edge from the new last vertex back to vertex 0.
                float distance2 = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));

                View labelView2 = LayoutInflater.from(context).inflate(R.layout.marker_label_view, null, false);

                double[] closeMid = initAreaPointMarker(points.get(points.size() - 1), points.get(0));
                // Inserted at n-1, the last position, so the closing edge is always last.
                segmentLengths.add(pointsSize - 1, distance2);

                MarkerOptions closeMarkerOpts = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30.0f)
                        .icon(BitmapDescriptorFactory.fromView(labelView2))
                        .position(new LatLng(closeMid[0], closeMid[1]))
                        .setFlat(true);
                Marker closeMarker = aMap.addMarker(closeMarkerOpts);
                // -99999 identifies the closing edge's label.
                closeMarker.setObject(-99999);
                labelMarkers.add(closeMarker);

                updateFieldPoint(new LatLng(closeMid[0], closeMid[1]), 1, -1, 1);

                updateDistanceLabel(closeMid, distance2, 12, -1, points.get(points.size() - 1), points.get(0));

                // Example: a 40 m by 50 m rectangle gives 2000 m², shown as 3.00 亩.
                float areaM2 = AMapUtils.calculateArea(points);
                float areaMu = (float) (areaM2 * 0.0015);
                float areaHa = (float) (areaM2 * 0.0001);

                isEmpty = false;

                updateLengthDisplay(segmentLengths);


                // A zero or negative area shows zeros everywhere instead.
                if (areaM2 != 0.0F && !(areaM2 < 0.0F)) {
                    totalArea = Double.valueOf(areaM2);
                    muView.setText(decimalFormat.format(areaMu));
                    hectareText.setText(decimalFormat.format(areaHa) + "公顷");
                    lengthText.setText("长度 " + distanceText + "米");
                    squareMeterText.setText(intFormat.format(areaM2) + "平方米");
                    daMuText.setText(decimalFormat.format(areaM2 / 1000.0f) + "大亩");
                } else {
                    muView.setText("0");
                    hectareText.setText("0公顷");
                    lengthText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    daMuText.setText("0大亩");
                }
                // Once a polygon exists, any spoken hint is stopped.
                plotManager.stop();
                points.size();
            }
            // The bottom panel follows the point count.
            refreshBottomPanel();
        }
        // The first point's position is reverse-geocoded to fill the address.
        if (points.size() == 1) {
            reverseGeocode(latLng.latitude, latLng.longitude);
        }
    }

    public final void moveCameraToBounds() {
        // Needs at least one walked point; loadGpsArea only calls it with two or more.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < boundsPoints.size(); i++) {
            builder.include(boundsPoints.get(i));
        }
        LatLngBounds bounds = builder.build();
        LatLng northeast = bounds.northeast;
        // Centres on the bounds' north-east corner at zoom 17 rather than fitting all points.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(northeast, 17.0f);
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * Screen position of the last ACTION_DOWN, compared against during ACTION_MOVE.
     */
    public float labelOffsetX;
    public float labelOffsetY;
    /**
     * 1 means the touch may still be a tap that adds a point; 2 means it hit a marker or moved too
     * far, so no point is added on release.
     */
    public int startMove;
    public TextView tutorialText;
    public TextView cropText;
    public TextView perimeterText;
    public TextView cancelText;
    public String farmNameCache;
    public List<LatLng> cachedPoints;

    public void handleTouch(MotionEvent event) {
            // Raw pixel coordinates; the map cannot rotate or tilt, so screen axes stay aligned
            // with latitude and longitude for the box tests below.
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // While the entrance marker is being dragged, nothing else handles the touch.
            if (handleEntranceDrag(action, x, y)) return;
            // Down: a hit on a vertex or label selects it and places the crosshair; a miss starts
            // a tap candidate.
            if (action == MotionEvent.ACTION_DOWN) {
                labelOffsetX = event.getX();
                labelOffsetY = event.getY();
                // Returns {kind, index}: 2 for a vertex, 1 for a label, 0 for nothing.
                int[] hit = hitTestPoint(new Point(x, y));
                // A hit means no point will be added when this touch ends.
                if (hit[0] > 0) {
                    startMove = 2;
                    Marker lblMarker = null;
                    if (hit[0] == 1) {
                        lblMarker = labelMarkers.get(hit[1]);
                    } else if (hit[0] == 2) {
                        lblMarker = pointMarkers.get(hit[1]);
                    }


                    // The marker's object is its vertex index or negative edge code, and it
                    // becomes the selection.
                    int idx = (int) lblMarker.getObject();
                    if(cursorMarker!=null){
                        cursorMarker.destroy();
                    }
                    // 99999 is the crosshair's own tag; every vertex index and edge code is below
                    // it.
                    if (idx < 99999) {
                        View crosshairLayout = LayoutInflater.from(context).inflate(R.layout.marker_crosshair, null, false);
                        View normalLayout = LayoutInflater.from(context).inflate(R.layout.map_label_marker_point, null, false);
                        // Selecting a different vertex resets the previous one's icon.
                        if (selectedIndex >= 0 && selectedIndex < 99999 && selectedIndex != idx) {
                            pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(normalLayout));
                            pointMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
                        }
                        // The crosshair points away from the polygon's centre, so its handle sits
                        // outside the shape.
                        LatLng centroid = MeasureUtils.boundsCenter(points);
                        LatLng projected = lblMarker.getPosition();
                        // Example: a vertex due north of the centre gives 90° + 90° = 180°.
                        float bearing = calculateBearing(centroid, projected, false);
                        // Anchored at top-centre so the crosshair extends from the vertex in its
                        // rotated direction.
                        MarkerOptions crosshairOpts = new MarkerOptions().anchor(0.5f, 0.0f).zIndex(30.0f)
                                .icon(BitmapDescriptorFactory.fromView(crosshairLayout)).position(projected)
                                .rotateAngle(bearing).setFlat(true);
                        cursorMarker = aMap.addMarker(crosshairOpts);
                        cursorMarker.setObject(99999);
                        cursorMarker.setToTop();
                        // Selecting a label stores its negative code; the move branch then inserts
                        // a vertex there.
                        selectedIndex = idx;
                        // The clear button is enabled only for a selected vertex; labels cannot be
                        // deleted.
                        if (selectedIndex >= 0) SetClickClear();
                        else setNoClickClear();

                    }
                } else {
                    // Nothing was hit: the touch may still become a tap.
                    startMove = 1;
                }

            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moving more than markerLimit pixels in either direction (20 px) marks the touch
                // as a pan.
                float dx = Math.abs(event.getX() - labelOffsetX);
                float dy = Math.abs(event.getY() - labelOffsetY);
                if (dx > markerLimit || dy > markerLimit) {
                    startMove = 2;
                }
            } else if (action == MotionEvent.ACTION_UP && startMove == 1) {
                int l = mapView.getLeft();
                int t = mapView.getTop();
                int r = mapView.getRight();
                int b = mapView.getBottom();
                // The map view's centre in pixels, where the crosshair sits.
                int posSelf_x = (int) (mapView.getX()+(r-l)/2);
                int posSelf_y = (int) (mapView.getY()+(b-t)/2);
                // A tap adds the crosshair position, not the tapped position.
                LatLng latLngWithOffset = aMap.getProjection().fromScreenLocation(new Point(posSelf_x,posSelf_y));
                // contains uses LatLng equality, so an exact repeat is skipped.
                if(!points.contains(latLngWithOffset)) {
                    addMapPoint(latLngWithOffset);
                }
            }
            // With a crosshair present, a second pass handles grabbing and dragging its handle;
            // after a tap added a point, contains below keeps the point from being added twice.
            if (cursorMarker != null) {
                Point markerScreen = aMap.getProjection().toScreenLocation(cursorMarker.getPosition());
                // The handle area reaches 60 dp from the crosshair's anchor.
                int halfX = MeasureUtils.dpToPx(60,context);
                int halfY = MeasureUtils.dpToPx(60, context);
                if(markerScreen!=null) {
                    // Drag handle hit area, placed according to the cursor marker's rotation
                    int rx1 = 0, ry1 = 0, rx2 = 0, ry2 = 0;
                    // Subtracting 90 undoes the +90 from calculateBearing, giving the planar
                    // direction in 0..360, counter-clockwise from east.
                    float rot = cursorMarker.getRotateAngle() - 90;
                    // 225..315 points down the screen, so the box lies below the anchor; the next
                    // cases place it to the right (around 0), above (45..135) and to the left
                    // (135..225).
                    if (rot > 225f && rot <= 315f) {
                        rx1 = markerScreen.x - halfX;
                        ry1 = markerScreen.y;
                        rx2 = markerScreen.x + halfX;
                        ry2 = markerScreen.y + halfY;
                    } else if ((rot > 315f && rot <= 360f) || (rot >= 0f && rot <= 45f)) {
                        rx1 = markerScreen.x;
                        ry1 = markerScreen.y - halfX;
                        rx2 = markerScreen.x + halfY;
                        ry2 = markerScreen.y + halfX;
                    } else if (rot > 45f && rot <= 135f) {
                        // Pointing north: the box spans 60 dp each side horizontally and up to the
                        // anchor.
                        rx1 = markerScreen.x - halfX;
                        ry1 = markerScreen.y - halfY;
                        rx2 = markerScreen.x + halfX;
                        ry2 = markerScreen.y;
                    } else if (rot > 135f && rot <= 225f) {
                        // Pointing west: the box lies to the left of the anchor.
                        rx1 = markerScreen.x - halfY;
                        ry1 = markerScreen.y - halfX;
                        rx2 = markerScreen.x;
                        ry2 = markerScreen.y + halfX;
                    }
                    // A down inside the box grabs the handle; elsewhere the grab is released.
                    if (action == MotionEvent.ACTION_DOWN) {
                        labelOffsetX = event.getX();
                        labelOffsetY = event.getY();
                        // Example: anchor (500, 800) pointing north gives, at density 3, the box
                        // (320, 620)-(680, 800).
                        if (isPointInRect(new Point(rx1, ry1), new Point(rx2, ry2), new Point(x, y))) {
                            startMove = 2;
                            // Map panning is disabled while the handle is held so the finger moves
                            // the vertex, not the map.
                            aMap.getUiSettings().setScrollGesturesEnabled(false);
                            // The finger's offset from the anchor is kept so the vertex does not
                            // jump under the finger.
                            pendingCount = x - markerScreen.x;
                            areaCount = y - markerScreen.y;
                        } else {
                            // areaCount 0 means no handle is held.
                            areaCount = 0;
                        }
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // The pan threshold applies here too.
                        float dx = Math.abs(event.getX() - labelOffsetX);
                        float dy = Math.abs(event.getY() - labelOffsetY);
                        if (dx > markerLimit || dy > markerLimit) {
                            startMove = 2;
                        }
                        // Only moves when a handle is held.
                        if (areaCount != 0) {
                            // The new anchor is the finger position minus the grab offset,
                            // converted to a map position.
                            Point newScreen = new Point(x - pendingCount, y - areaCount);
                            LatLng newPos = aMap.getProjection().fromScreenLocation(newScreen);
                            cursorMarker.setPosition(newPos);
                            // A real vertex selection keeps the clear button enabled while
                            // dragging.
                            if (selectedIndex >= 0 && selectedIndex < 99999) SetClickClear();

                            // One point: only the vertex and its touch box move.
                            if (points.size() == 1) {
                                pointMarkers.get(selectedIndex).setPosition(newPos);
                                updateFieldPoint(newPos, 2, selectedIndex, 2);
                                points.set(selectedIndex, newPos);
                            } else if (points.size() == 2) {
                                // Two points with a vertex selected: the vertex moves and the
                                // single edge is rebuilt, its label, box, text and length removed
                                // and added again, and the white line redrawn.
                                if (selectedIndex >= 0) {
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    updateFieldPoint(newPos, 2, selectedIndex, 2);
                                    points.set(selectedIndex, newPos);
                                    // These lists are never null; the checks only guard the
                                    // removals.
                                    if (labelMarkers != null) {
                                        labelMarkers.get(0).remove();
                                        labelMarkers.remove(0);
                                        removePoint(1, 0);
                                    }
                                    if (labelTexts != null) {
                                        labelTexts.get(0).remove();
                                        labelTexts.remove(0);
                                    }
                                    if (segmentLengths != null) {
                                        segmentLengths.remove(0);
                                    }
                                    // The line is redrawn from the updated points.
                                    if (boundaryLine2 != null) boundaryLine2.remove();
                                    // The one edge runs from vertex 0 to vertex 1.
                                    float segLen = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                    double[] midpoint = initAreaPointMarker(points.get(0), points.get(1));
                                    View mkrView = LayoutInflater.from(context).inflate(R.layout.map_minimal_measure_marker, null, false);
                                    MarkerOptions mkrOpts = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                                            .icon(BitmapDescriptorFactory.fromView(mkrView)).position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);
                                    Marker segMkr = aMap.addMarker(mkrOpts);
                                    segMkr.setObject(-1);
                                    labelMarkers.add(segMkr);
                                    updateFieldPoint(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);
                                    updateDistanceLabel(midpoint, segLen, 1, -1, points.get(0), points.get(1));
                                    segmentLengths.add(segLen);
                                    // The new line goes into boundaryLine2, which undo and removal
                                    // also clear.
                                    boundaryLine2 = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.WHITE).zIndex(29.0f));
                                } else {
                                    // Two points with a label grabbed: the drag turns the line
                                    // into a triangle by inserting a vertex on the edge.
                                    ColorPalette palette = new ColorPalette();
                                    List<String> palColors = palette.getAlphaHexValues();
                                    if (fillColorHex.length() < 9) {
                                        areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                                                .fillColor(Color.parseColor("#" + palColors.get(colorIndex) + fillColorHex.substring(1)))
                                                .strokeColor(Color.parseColor(fillColor)).strokeWidth(polygonStrokeWidth).zIndex(30.0f));
                                    } else {
                                        areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                                                .fillColor(Color.parseColor(fillColorHex))
                                                .strokeColor(Color.parseColor(fillColor)).strokeWidth(polygonStrokeWidth).zIndex(30.0f));
                                    }
                                    View ptLayout = LayoutInflater.from(context).inflate(R.layout.map_label_marker_point, null, false);
                                    // The label code becomes an insertion index: -1 gives 1, and
                                    // -99999 is also mapped to 1.
                                    int addAt = Math.abs(selectedIndex);
                                    if (addAt == 99999) addAt = 1;
                                    selectedIndex = addAt;
                                    // The grabbed label marker becomes the new vertex marker at
                                    // index 1.
                                    pointMarkers.add(addAt, labelMarkers.get(addAt - 1));
                                    pointMarkers.get(addAt).setIcon(BitmapDescriptorFactory.fromView(ptLayout));
                                    pointMarkers.get(addAt).setPosition(newPos);
                                    updateFieldPoint(newPos, 2, addAt, 1);
                                    // The new vertex goes between the two existing ones.
                                    points.add(addAt, newPos);
                                    // All edge lists are emptied and rebuilt for the three edges
                                    // below.
                                    segmentLengths.clear();
                                    labelMarkers.clear();
                                    // The one old length text is removed from the map before the
                                    // list is cleared.
                                    labelTexts.get(0).remove();
                                    labelTexts.clear();
                                    labelPoints.clear();
                                    markerPoints.clear();
                                    // Edge si runs to vertex si + 1, and the last one closes to 0
                                    // with code -99999.
                                    for (int si = 0; si < points.size(); si++) {
                                        float slen;
                                        double[] smid;
                                        int segObj;
                                        if (si == points.size() - 1) {
                                            slen = AMapUtils.calculateLineDistance(points.get(si), points.get(0));
                                            smid = initAreaPointMarker(points.get(si), points.get(0));
                                            segObj = -99999;
                                        } else {
                                            slen = AMapUtils.calculateLineDistance(points.get(si), points.get(si + 1));
                                            smid = initAreaPointMarker(points.get(si), points.get(si + 1));
                                            segObj = -(si + 1);
                                        }
                                        segmentLengths.add(si, slen);
                                        View segLabelView = LayoutInflater.from(context).inflate(R.layout.map_minimal_measure_marker, null, false);
                                        MarkerOptions segOpts = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                                                .icon(BitmapDescriptorFactory.fromView(segLabelView)).position(new LatLng(smid[0], smid[1])).setFlat(true);
                                        Marker segM = aMap.addMarker(segOpts);
                                        segM.setObject(segObj);
                                        // Added at si in order, so edge indexes match vertex
                                        // indexes.
                                        labelMarkers.add(si, segM);
                                        updateFieldPoint(new LatLng(smid[0], smid[1]), 1, -1, 1);
                                        if (si == points.size() - 1) {
                                            updateDistanceLabel(smid, slen, 2, si, points.get(si), points.get(0));
                                        } else {
                                            updateDistanceLabel(smid, slen, 2, si, points.get(si), points.get(si + 1));
                                        }
                                    }
                                }
                                // The perimeter text follows the new segment lengths.
                                updateLengthDisplay(segmentLengths);
                            } else if (points.size() > 2) {
                                // Three or more points: the polygon is redrawn and the affected
                                // edges updated or rebuilt.
                                if (areaPolygon != null) areaPolygon.remove();
                                if (boundaryLine2 != null) boundaryLine2.remove();
                                int ptCount = points.size();
                                ColorPalette palette = new ColorPalette();
                                List<String> palColors = palette.getAlphaHexValues();
                                if (fillColorHex.length() < 9) {
                                    areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                                            .fillColor(Color.parseColor("#" + palColors.get(colorIndex) + fillColorHex.substring(1)))
                                            .strokeColor(Color.parseColor(fillColor)).strokeWidth(polygonStrokeWidth).zIndex(30.0f));
                                } else {
                                    areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                                            .fillColor(Color.parseColor(fillColorHex))
                                            .strokeColor(Color.parseColor(fillColor)).strokeWidth(polygonStrokeWidth).zIndex(30.0f));
                                }
                                // Moving vertex 0 updates edge 0 (0 to 1) and the closing edge
                                // (last to 0).
                                if (selectedIndex == 0) {
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    updateFieldPoint(newPos, 2, selectedIndex, 2);
                                    points.set(selectedIndex, newPos);
                                    // Edge 0's length, label position, box and text are updated in
                                    // place.
                                    float e1len = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                    double[] e1mid = initAreaPointMarker(points.get(0), points.get(1));
                                    segmentLengths.set(0, e1len);
                                    labelMarkers.get(0).setPosition(new LatLng(e1mid[0], e1mid[1]));
                                    updateFieldPoint(new LatLng(e1mid[0], e1mid[1]), 1, 0, 2);
                                    updateDistanceLabel(e1mid, e1len, 3, -1, points.get(0), points.get(1));
                                    // The closing edge is stored at index ptCount-1.
                                    float e2len = AMapUtils.calculateLineDistance(points.get(0), points.get(ptCount - 1));
                                    double[] e2mid = initAreaPointMarker(points.get(0), points.get(ptCount - 1));
                                    segmentLengths.set(ptCount - 1, e2len);
                                    labelMarkers.get(ptCount - 1).setPosition(new LatLng(e2mid[0], e2mid[1]));
                                    updateFieldPoint(new LatLng(e2mid[0], e2mid[1]), 1, ptCount - 1, 2);
                                    // Type 4 updates the text at ptCount - 1, the closing edge.
                                    updateDistanceLabel(e2mid, e2len, 4, ptCount, points.get(0), points.get(ptCount - 1));
                                } else if (selectedIndex == -99999) {
                                    // The closing-edge label was grabbed: a new last vertex is
                                    // appended, taking over that label's marker.
                                    View ptLayout = LayoutInflater.from(context).inflate(R.layout.map_label_marker_point, null, false);
                                    // The new vertex index is the current vertex count, one past
                                    // the last vertex.
                                    selectedIndex = pointMarkers.size();
                                    // The last label marker becomes the new vertex marker.
                                    pointMarkers.add(selectedIndex, labelMarkers.get(labelMarkers.size() - 1));
                                    // The old closing edge's label, box, text and length are
                                    // removed from their lists.
                                    labelMarkers.remove(selectedIndex - 1);
                                    labelTexts.get(selectedIndex - 1).remove();
                                    labelTexts.remove(selectedIndex - 1);
                                    removePoint(1, selectedIndex - 1);
                                    segmentLengths.remove(selectedIndex - 1);
                                    pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(ptLayout));
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    pointMarkers.get(selectedIndex).setObject(selectedIndex);
                                    updateFieldPoint(newPos, 2, selectedIndex, 1);
                                    points.add(selectedIndex, newPos);
                                    // Two edges are added: from the previous last vertex to the
                                    // new one, then the new closing edge back to vertex 0.
                                    for (int ei = 0; ei < 2; ei++) {
                                        float elen;
                                        double[] emid;
                                        int eObj;
                                        // ei 1 is the closing edge, tagged -99999; ei 0 is the
                                        // edge ending at the new vertex.
                                        if (ei == 1) {
                                            elen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(0));
                                            emid = initAreaPointMarker(points.get(selectedIndex), points.get(0));
                                            eObj = -99999;
                                        } else {
                                            elen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex - 1));
                                            emid = initAreaPointMarker(points.get(selectedIndex), points.get(selectedIndex - 1));
                                            eObj = -selectedIndex;
                                        }
                                        // Appended in order, so the closing edge stays last.
                                        segmentLengths.add(elen);
                                        View edgeLabelView = LayoutInflater.from(context).inflate(R.layout.map_minimal_measure_marker, null, false);
                                        MarkerOptions edgeOpts = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                                                .icon(BitmapDescriptorFactory.fromView(edgeLabelView)).position(new LatLng(emid[0], emid[1])).setFlat(true);
                                        Marker edgeMkr = aMap.addMarker(edgeOpts);
                                        edgeMkr.setObject(eObj);
                                        labelMarkers.add(edgeMkr);
                                        updateFieldPoint(new LatLng(emid[0], emid[1]), 1, -1, 1);
                                        if (ei == 1) {
                                            updateDistanceLabel(emid, elen, 5, ei, points.get(selectedIndex), points.get(0));
                                        } else {
                                            updateDistanceLabel(emid, elen, 5, ei, points.get(selectedIndex), points.get(selectedIndex - 1));
                                        }
                                    }
                                } else if (selectedIndex < 0) {
                                    // An edge label -k was grabbed: a vertex is inserted at index
                                    // k between vertices k-1 and k.
                                    View ptLayout = LayoutInflater.from(context).inflate(R.layout.map_label_marker_point, null, false);
                                    // Example: label -2 (edge 1) gives a new vertex at index 2.
                                    selectedIndex = Math.abs(selectedIndex);
                                    // The grabbed label marker becomes the vertex marker at index
                                    // k.
                                    pointMarkers.add(selectedIndex, labelMarkers.get(selectedIndex - 1));
                                    labelMarkers.remove(selectedIndex - 1);
                                    removePoint(1, selectedIndex - 1);
                                    labelTexts.get(selectedIndex - 1).remove();
                                    labelTexts.remove(selectedIndex - 1);
                                    segmentLengths.remove(selectedIndex - 1);
                                    pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(ptLayout));
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    pointMarkers.get(selectedIndex).setObject(selectedIndex);
                                    updateFieldPoint(newPos, 2, selectedIndex, 1);
                                    // Later vertices shift up one place.
                                    points.add(selectedIndex, newPos);
                                    // ei 1 adds edge k-1 (vertex k-1 to k), then ei 0 adds edge k
                                    // (k to k+1), each inserted at k - ei so the edges stay in
                                    // order.
                                    for (int ei = 1; ei >= 0; ei--) {
                                        // The other end is k-1 for the first edge and k+1 for the
                                        // second.
                                        int other = ei == 1 ? selectedIndex - 1 : selectedIndex + 1;
                                        float elen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(other));
                                        double[] emid = initAreaPointMarker(points.get(selectedIndex), points.get(other));
                                        // Inserted at k-1 then k, matching the label insertions.
                                        segmentLengths.add(selectedIndex - ei, elen);
                                        View edgeLabelView = LayoutInflater.from(context).inflate(R.layout.map_minimal_measure_marker, null, false);
                                        MarkerOptions edgeOpts = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                                                .icon(BitmapDescriptorFactory.fromView(edgeLabelView)).position(new LatLng(emid[0], emid[1])).setFlat(true);
                                        Marker edgeMkr = aMap.addMarker(edgeOpts);
                                        labelMarkers.add(selectedIndex - ei, edgeMkr);
                                        updateFieldPoint(new LatLng(emid[0], emid[1]), 1, selectedIndex - ei, 1);
                                        updateDistanceLabel(emid, elen, 6, ei, points.get(selectedIndex), points.get(other));
                                    }
                                } else {
                                    // A middle or last vertex: the edges on both sides are updated
                                    // in place.
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    updateFieldPoint(newPos, 2, selectedIndex, 2);
                                    points.set(selectedIndex, newPos);
                                    float pLen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex - 1));
                                    double[] pMid = initAreaPointMarker(points.get(selectedIndex), points.get(selectedIndex - 1));
                                    segmentLengths.set(selectedIndex - 1, pLen);
                                    labelMarkers.get(selectedIndex - 1).setPosition(new LatLng(pMid[0], pMid[1]));
                                    updateFieldPoint(new LatLng(pMid[0], pMid[1]), 1, selectedIndex - 1, 2);
                                    updateDistanceLabel(pMid, pLen, 7, -1, points.get(selectedIndex), points.get(selectedIndex - 1));
                                    // For the last vertex the next edge is the closing edge to
                                    // vertex 0.
                                    int nextIdx = selectedIndex != ptCount - 1 ? selectedIndex + 1 : 0;
                                    float nLen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(nextIdx));
                                    double[] nMid = initAreaPointMarker(points.get(selectedIndex), points.get(nextIdx));
                                    segmentLengths.set(selectedIndex, nLen);
                                    labelMarkers.get(selectedIndex).setPosition(new LatLng(nMid[0], nMid[1]));
                                    updateFieldPoint(new LatLng(nMid[0], nMid[1]), 1, selectedIndex, 2);
                                    updateDistanceLabel(nMid, nLen, 8, nextIdx, points.get(selectedIndex), points.get(nextIdx));
                                }
                                // Vertex objects are renumbered so they equal their indexes after
                                // any insertion.
                                for (int ri = 0; ri < pointMarkers.size(); ri++) {
                                    pointMarkers.get(ri).setObject(ri);
                                }
                                // Labels become -(i+1), and the last one -99999.
                                for (int li = 0; li < labelMarkers.size(); li++) {
                                    if (li == labelMarkers.size() - 1) {
                                        labelMarkers.get(li).setObject(-99999);
                                    } else {
                                        labelMarkers.get(li).setObject(-(li + 1));
                                    }
                                }
                                updateLengthDisplay(segmentLengths);
                                // The area is in square metres. For example, 10000 m² shows as 1
                                // 公顷, 10000 平方米, 10 大亩 and 15 in muView.
                                float areaVal = AMapUtils.calculateArea(points);
                                isEmpty = false;
                                float subsidy = (float) (areaVal * 0.0015);
                                float gongMu = (float) (areaVal * 0.0001);
                                // A zero or negative area shows zeros; otherwise totalArea and
                                // every unit text are updated.
                                if (areaVal == 0 || areaVal < 0) {
                                    hectareText.setText("0公顷");
                                    lengthText.setText("长度 0米");
                                    squareMeterText.setText("0平方米");
                                    daMuText.setText("0大亩");
                                    muView.setText("0");
                                } else {
                                    totalArea = areaVal;
                                    hectareText.setText(decimalFormat.format(gongMu) + "公顷");
                                    lengthText.setText("长度 " + distanceText + "米");
                                    squareMeterText.setText(intFormat.format(areaVal) + "平方米");
                                    daMuText.setText(decimalFormat.format(areaVal / 1000) + "大亩");
                                    muView.setText(decimalFormat.format(subsidy));
                                }
                                refreshBottomPanel();
                            }
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        // Releasing always turns map panning back on.
                        aMap.getUiSettings().setScrollGesturesEnabled(true);
                        // A tap that never became a drag still adds the crosshair position.
                        if(startMove==1) {
                            int l = mapView.getLeft();
                            int t = mapView.getTop();
                            int r = mapView.getRight();
                            int b = mapView.getBottom();
                            int posSelf_x = (int) (mapView.getX()+(r-l)/2);
                            int posSelf_y = (int) (mapView.getY()+(b-t)/2);
                            LatLng latLngWithOffset = aMap.getProjection().fromScreenLocation(new Point(posSelf_x,posSelf_y));
                            if(!points.contains(latLngWithOffset)) {
                                addMapPoint(latLngWithOffset);
                            }
                        }
                    }
            }
            }

    }

    public float touchStartX;
    public float touchStartY;
    public Polyline trackPolyline;
    public int plotIndex;
    public TextView actionButton;
    public Marker centerMarker2;
    /**
     * Farm markers listed next to markers.
     */
    public List<Marker> farmMarkers = new ArrayList<>();
    // 长度文字的字号
    // 长度文字的背景色
    public int plotStep = 0;
    /**
     * Flag paired with trackingEnabled.
     */
    public boolean isTracking;
    // 是否正在拖动入口
    // 按下时触点相对入口标记的偏移
    public int pointTotal;
    public int cameraState;
    public int markerState;
    public int resultCode;
    public List<LatLng> farmPoints;

    // 按轨迹点重画轨迹线
    public final void updateTrackLine() {
        // Needs at least one track point; the last one is handed to updateMapLayers.
        int lastIndex = trackPoints.size() - 1;
        updateMapLayers(trackPoints.get(lastIndex).latitude, trackPoints.get(lastIndex).longitude);
        // The old line is removed so only one track line stays on the map.
        if (trackPolyline != null) {
            trackPolyline.remove();
        }
        // A 30 px green line drawn at zIndex 29, under the vertex and label markers at 30.
        trackPolyline = aMap.addPolyline(new PolylineOptions().addAll(trackPoints).width(30.0f).setDottedLine(false)
                .color(Color.argb(255, 36, 193, 49)).zIndex(29));
    }

    // 删除某点的触控范围
    public final void removePoint(int markerType, int markerIndex) {
        // Kind 1 removes a label touch box, any other value a vertex box; the index must exist in
        // both lists of the pair.
        if (markerType == 1) {
            labelPoints.remove(markerIndex);
            markerPoints.remove(markerIndex);
        } else {
            areaPoints.remove(markerIndex);
            rectUpperBounds.remove(markerIndex);
        }
    }

    public final void updateMapLayers(double latitude, double longitude) {
        // Only map_show_type is read; type 3 shows the xingtu overlay and the others show the
        // satellite overlay for type 1 and hide it for type 2.
        if (mapShowType == 3) {
            if (satelliteOverlay != null) {
                satelliteOverlay.setVisible(false);
            }
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(true);
            }

        } else {
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(false);
            }
            if (satelliteOverlay != null) {
                // An overlay that does not exist yet is not created here.
                if (mapShowType == 1) {
                    satelliteOverlay.setVisible(true);
                } else if (mapShowType == 2) {
                    satelliteOverlay.setVisible(false);
                }
            }
        }
    }

    public void toggleEntranceMarker() {
        // An entrance needs a closed shape, so with two or fewer points only a toast appears.
        if (points.size() > 2) {
            if (centerMarker2 != null) {
                removeEntranceMarker();
            } else {
                // 加载标签视图
                LayoutInflater inflater = LayoutInflater.from(context);
                // The entrance view is inflated without a parent, as needed for a marker icon.
                @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_marker_ruhou, null, false);
                // 入口放在第一个点上
                LatLng centerRuhou = new LatLng(points.get(0).latitude, points.get(0).longitude);
                // 创建标记
                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .position(centerRuhou)
                        .setFlat(true); // 设置标记是否正贴于地图
                // 添加标记
                centerMarker2 = aMap.addMarker(markerOptions);
                // Kept on top so it stays above the polygon and labels.
                centerMarker2.setToTop();
                // The shared action button now removes the entrance.
                actionButton.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }

    }

    public void showSaveDialog(String farmNameCache) {
        // Offers the farm list, editing or bookkeeping for the saved plot id, and may show a
        // position 3 ad.
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showDialog(R.layout.dialog_map_save, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        ImageView imageView = view.findViewById(R.id.imageView3);
        imageView.setVisibility(View.GONE);
        TextView textView1 = view.findViewById(R.id.login_cancel);
        textView1.setText("以后再说");

        // "以后再说" opens the farm list without transition animation and finishes.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismiss();
                Intent intent = new Intent(getContext(AccuratePlotActivity.this), MyFarmActivity.class);
                intent.putExtra("shenfenpanduan", true);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
            }
        });

        TextView textView3 = view.findViewById(R.id.login_ok2);
        textView3.setText("编辑信息");

        // "编辑信息" opens the edit screen for the saved id.
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(AccuratePlotActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", farmNameCache);
                intent.putExtra("name", "AddPlotNewActivity");
                startActivity(intent);
                finish();
                dialogHelper.dismiss();
            }
        });

        TextView textView2 = view.findViewById(R.id.login_ok1);
        textView2.setText("记账保存");

        // "记账保存" opens the deal list with the area in 亩, the id and mode "3".
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(AccuratePlotActivity.this), DealListMenuActivity.class);
                // 平方米换算为亩
                float yuanShiShu = (float) (getTotalArea(AccuratePlotActivity.this) * 0.0015);
                intent.putExtra("class_dikuai", "DK");
                // totalArea times 0.0015 gives 亩; 1200 m² becomes "1.80".
                intent.putExtra("area", "" + getDecimalFormat(AccuratePlotActivity.this).format(yuanShiShu));
                intent.putExtra("area_id", farmNameCache);
                intent.putExtra("mode", "3");
                startActivity(intent);
                finish();
                dialogHelper.dismiss();
            }
        });

        // 显示广告位 3 的广告
        String getAdPay = kvStore.decodeString("getAdPay", "");
        // With stored ads the dialog may show one; without them onTokenChanged runs instead.
        if (!getAdPay.equals("")) {
            Gson gson = new Gson();
            List<ApiGetAdPay.DataBean> dataBeanList = gson.fromJson(getAdPay, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            for (int i = 0; i < dataBeanList.size(); i++) {
                // Read on every loop pass, with a default value when none is stored.
                String core_province = kvStore.decodeString("core_province", "中国");

                // The first ad for position 3 whose region contains the province, or any position
                // 3 ad while the province value contains the default, is used.
                if ((dataBeanList.get(i).getRegion().contains(core_province) || core_province.contains("中国")) && dataBeanList.get(i).getPosition().equals("3")) {
                    String adid = dataBeanList.get(i).getId();
                    // The ad impression is reported with its id.
                    AdPayReporter.reportAdPayment(activity, adPosition, "3", adid);
                    String formType = dataBeanList.get(i).getValue();
                    String isclose = kvStore.decodeString("getNoAd_status", "");
                    // getNoAd_status of "1" or empty shows the ad; any other value hides it and
                    // returns.
                    if (isclose.equals("1") || isclose.equals("")) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                        return;
                    }
                    ((ImageLoaderUtil) null).loadImageWithProgress(context, imageView, "http://images.measure.example" + dataBeanList.get(i).getImage(), true, "/take_photo/", null);
                    // The loop index is copied into an effectively final variable for the click
                    // listener.
                    int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAdClick(dataBeanList, finalI, adid, formType, dialogHelper);

                        }
                    });
                    // Only the first matching ad is shown.
                    break;
                }
            }

            // Returning here means onTokenChanged only runs when no ad list is stored.
            return;
        }

        // Empty hook with no other effect.
        onTokenChanged(farmNameCache);
    }

    public void removeEntranceMarker() {
        // Nulling the field lets toggleEntranceMarker create a fresh marker next time.
        if (centerMarker2 != null) {
            centerMarker2.destroy();
            centerMarker2 = null;

            actionButton.setText("添加\n入口");
        }
    }

    // 记录点周围的触控范围（左上角、右下角）
    public final void updateFieldPoint(LatLng drawFarm888, int markerType, int markerIndex, int MarkerIndexAdd) {
        // The box is built in screen pixels around the marker's position and stored as two LatLng
        // corners.
        Point PointScreen = aMap.getProjection().toScreenLocation(drawFarm888);
        int lengthDiff;

        // Labels get ±18 dp and vertices ±23 dp; at density 3 a vertex box is 138 px square.
        if (markerType == 1) {
            lengthDiff = MeasureUtils.dpToPx(18, context);
        } else {
            lengthDiff = MeasureUtils.dpToPx(23, context);
        }
        int zxpx = PointScreen.x;
        int zxpy = PointScreen.y;
        // 获取左上角坐标
        Point topLeft = new Point(zxpx - lengthDiff, zxpy - lengthDiff);

        // 获取右下角坐标
        Point bottomRight = new Point(zxpx + lengthDiff, zxpy + lengthDiff);
        // The top-left pixel gives the box's northern, western corner and the bottom-right its
        // southern, eastern corner, which is what hitTestPoint compares against.
        LatLng topLeftLatLng = aMap.getProjection().fromScreenLocation(topLeft);
        LatLng bottomRightLatLng = aMap.getProjection().fromScreenLocation(bottomRight);

        // markerIndex -1 appends, MarkerIndexAdd 1 inserts at markerIndex, and any other value
        // replaces the entry there.
        if (markerType == 1) {
            if (markerIndex == -1) {
                labelPoints.add(topLeftLatLng);
                markerPoints.add(bottomRightLatLng);
            } else {
                // Inserting keeps the boxes aligned when a vertex or edge is inserted in the
                // middle.
                if (MarkerIndexAdd == 1) {
                    labelPoints.add(markerIndex, topLeftLatLng);
                    markerPoints.add(markerIndex, bottomRightLatLng);
                } else {
                    // Replacing is used when an existing marker moves.
                    labelPoints.set(markerIndex, topLeftLatLng);
                    markerPoints.set(markerIndex, bottomRightLatLng);
                }
            }
        } else {
            if (markerIndex == -1) {
                areaPoints.add(topLeftLatLng);
                rectUpperBounds.add(bottomRightLatLng);
            } else {
                if (MarkerIndexAdd == 1) {
                    areaPoints.add(markerIndex, topLeftLatLng);
                    rectUpperBounds.add(markerIndex, bottomRightLatLng);
                } else {
                    areaPoints.set(markerIndex, topLeftLatLng);
                    rectUpperBounds.set(markerIndex, bottomRightLatLng);
                }
            }
        }
    }

    // 拖动入口标记，返回是否正在拖动
    public boolean handleEntranceDrag(int eventType, int xinm, int xinmn) {
        // Returns true while the entrance marker is held, telling handleTouch to skip everything
        // else.
        if (centerMarker2 != null) {
            if (eventType == MotionEvent.ACTION_DOWN) {
                // 在按下标记时，不启用地图拖动
                LatLng markerLatLng = centerMarker2.getPosition();
                // The marker is anchored at its bottom centre, so the grab box extends upward from
                // this point.
                Point markerScreenLocation = aMap.getProjection().toScreenLocation(markerLatLng);

                // 获取标记点的像素范围
                int dpWidth = 23;
                int dpHeight = 60;
                // Box of ±23 dp horizontally and 60 dp above the anchor.
                int widthPixels = MeasureUtils.dpToPx(dpWidth, context);
                int heightPixels = MeasureUtils.dpToPx(dpHeight, context);
                Point widthRaa1 = new Point(markerScreenLocation.x - widthPixels, markerScreenLocation.y - heightPixels);
                Point widthRaa2 = new Point(markerScreenLocation.x + widthPixels, markerScreenLocation.y);
                Point xinRdai = new Point(xinm, xinmn);

                // A press inside the box grabs the marker.
                if (isPointInRect(widthRaa1, widthRaa2, xinRdai)) {
                    // 点是否在热点区域

                    aMap.getUiSettings().setScrollGesturesEnabled(false);  //平移

                    // cameraFollow doubles as the "entrance held" flag that this method returns.
                    cameraFollow = true;
                    // 记录按下时的坐标，以便后续计算拖动的偏移量
                    markerPosition = xinm - markerScreenLocation.x;
                    mapZoomLevel = xinmn - markerScreenLocation.y;
                } else {
                    // Zero offsets mean the marker is not held, so moves are ignored.
                    markerPosition = 0;
                    mapZoomLevel = 0;
                }

            } else if (eventType == MotionEvent.ACTION_MOVE) {
                if (markerPosition != 0 || mapZoomLevel != 0) {

                    // 计算拖动的偏移量
                    Point moveZxpys = new Point(xinm - markerPosition, xinmn - mapZoomLevel);
                    // The marker follows the finger, keeping the original grab offset.
                    LatLng moveLatLng = aMap.getProjection().fromScreenLocation(moveZxpys);

                    centerMarker2.setPosition(moveLatLng);
                }
            } else if (eventType == MotionEvent.ACTION_UP) {
                // 在抬起标记时，重新启用地图拖动
                aMap.getUiSettings().setScrollGesturesEnabled(true);  //平移

                // Releasing clears the held flag and restores panning.
                cameraFollow = false;
            }
        }

        return cameraFollow;
    }

    /**
     * markerType says which edge's text to create or update: 1, 2, 5, 9 to 13 append a new text, 6
     * and 14 insert one, and 3, 4, 7 and 8 update an existing text.
     */
    public void updateDistanceLabel(double[] distances, double distance, int markerType, int markerIndex, LatLng lastPoint, LatLng targetPoint) {
        // 显示长度文字
        if (markerType == 1 || markerType == 3) {
            calculateBearing(points.get(0), points.get(1), true);
        } else if (markerType == 2) {
            if (markerIndex == points.size() - 1) {
                calculateBearing(points.get(0), points.get(markerIndex), true);
            } else {
                calculateBearing(points.get(markerIndex), points.get(markerIndex + 1), true);
            }
        } else if (markerType == 4) {

            calculateBearing(points.get(0), points.get(markerIndex - 1), true);
        } else if (markerType == 5) {
            if (markerIndex == 1) {
                calculateBearing(points.get(selectedIndex), points.get(0), true);
            } else {
                calculateBearing(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        } else if (markerType == 6) {
            int markerindex = selectedIndex - 1;
            calculateBearing(points.get(markerindex), points.get(selectedIndex), true);
        } else if (markerType == 7) {
            calculateBearing(points.get(selectedIndex - 1), points.get(selectedIndex), true);
        } else if (markerType == 8) {
            calculateBearing(points.get(selectedIndex), points.get(markerIndex), true);
        } else if (markerType == 9) {
            calculateBearing(points.get(points.size() - 1), points.get(0), true);
        } else if (markerType == 10) {
            calculateBearing(points.get(points.size() - 2), points.get(points.size() - 1), true);
        } else if (markerType == 11) {
            calculateBearing(points.get(points.size() - 2), points.get(points.size() - 1), true);
        } else if (markerType == 12) {
            calculateBearing(points.get(points.size() - 1), points.get(0), true);
        } else if (markerType == 13) {
            // 插入的点补上注释
            calculateBearing(points.get(markerIndex - 2), points.get(0), true);
        } else if (markerType == 14) {
            if (selectedIndex == points.size()) {
                calculateBearing(points.get(selectedIndex - 1), points.get(0), true);
            } else {
                calculateBearing(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        }
        // The text follows the edge direction, folded so it never reads upside down.
        float angle = (float) computeTextRotation(lastPoint.latitude, lastPoint.longitude, targetPoint.latitude, targetPoint.longitude);
        // 文字离边的距离随边长增加
        int lengthDiff = (int) Math.round(distance / 100.0);
        int lengthDiff2 = 5;
        if (lengthDiff < 2) {
            lengthDiff = lengthDiff2;
        } else {
            lengthDiff += 1 + lengthDiff2;
        }

        // Two candidate points, one on each side of the edge midpoint.
        LatLng[] qiuBianBianLi = computePerpendicularPoints(targetPoint, lastPoint, lengthDiff);
        LatLng drawTextPoint;
        Point PointScreen = null;
        // 文字放在地块外侧
        if (points.size() > 2) {
            // With a polygon, the first candidate outside it is used, so the text sits outside the
            // plot.
            for (int i = 0; i < qiuBianBianLi.length; i++) {
                if (!areaPolygon.contains(qiuBianBianLi[i])) {
                    PointScreen = aMap.getProjection().toScreenLocation(qiuBianBianLi[i]);
                    break;
                }
            }
        } else {
            // With two or fewer points there is no polygon, so the first candidate is used.
            PointScreen = aMap.getProjection().toScreenLocation(qiuBianBianLi[0]);
        }
        drawTextPoint = aMap.getProjection().fromScreenLocation(PointScreen);

        // 新增长度文字
        if (markerType == 1 || markerType == 2 || markerType == 5 || markerType == 9 || markerType == 10 || markerType == 11 || markerType == 12 || markerType == 13) {
            // New texts are appended with a transparent background, white text and zIndex 29.
            labelTexts.add(aMap.addText(new TextOptions()
                    .backgroundColor(drawState)
                    .fontSize(minSpacing)
                    .rotate(angle)
                    .text(decimalFormat.format(distance) + "米")
                    .position(drawTextPoint).zIndex(29)
                    .fontColor(Color.WHITE)));
        } else {
            // 更新显示长度文字
            if (markerType == 3) {
                // Type 3 updates edge 0's text.
                labelTexts.get(0).setPosition(drawTextPoint);
                labelTexts.get(0).setText(decimalFormat.format(distance) + "米");
                labelTexts.get(0).setRotate(angle);
            } else if (markerType == 4) {

                // Type 4 updates the closing edge, passed as ptCount, so the index is ptCount-1.
                int markerindex = markerIndex - 1;
                labelTexts.get(markerindex).setPosition(drawTextPoint);
                labelTexts.get(markerindex).setText(decimalFormat.format(distance) + "米");
                labelTexts.get(markerindex).setRotate(angle);
            } else if (markerType == 6) {
                // Type 6 inserts at selectedIndex minus ei: edge k-1 first, then edge k.
                int markerindex = selectedIndex - markerIndex;
                labelTexts.add(markerindex, aMap.addText(new TextOptions()
                        .backgroundColor(drawState)
                        .fontSize(minSpacing)
                        .rotate(angle)
                        .text(decimalFormat.format(distance) + "米")
                        .position(drawTextPoint).zIndex(29)
                        .fontColor(Color.WHITE)));


            } else if (markerType == 7) {
                // Type 7 updates the edge before the selected vertex.
                int markerindex = selectedIndex - 1;
                labelTexts.get(markerindex).setPosition(drawTextPoint);
                labelTexts.get(markerindex).setText(decimalFormat.format(distance) + "米");
                labelTexts.get(markerindex).setRotate(angle);
            } else if (markerType == 8) {
                // Type 8 updates the edge after the selected vertex, which is the closing edge
                // when the last vertex is selected.
                labelTexts.get(selectedIndex).setPosition(drawTextPoint);
                labelTexts.get(selectedIndex).setText(decimalFormat.format(distance) + "米");
                labelTexts.get(selectedIndex).setRotate(angle);
            } else if (markerType == 14) {
                // Type 14 inserts the bridging edge at selectedIndex-1 after a middle vertex is
                // removed.
                labelTexts.add(selectedIndex - 1, aMap.addText(new TextOptions()
                        .backgroundColor(drawState)
                        .fontSize(minSpacing)
                        .rotate(angle)
                        .text(decimalFormat.format(distance) + "米")
                        .position(drawTextPoint).zIndex(29)
                        .fontColor(Color.WHITE)));
            }
        }
    }

    /**
     * The parameter names do not describe their contents: uploadMeasurement passes the image, api
     * token, mode, area, points, perimeter, address, name, group, remarks, owner name, owner
     * mobile, crop, year, colour, photo, transparency, rukou and confirm_area parts in that order.
     */
    public final void uploadPlot(File finalSavedFile, MultipartBody.Part pointPart, MultipartBody.Part userNamePart, MultipartBody.Part realNamePart, MultipartBody.Part localNamePart, MultipartBody.Part saveNamePart, MultipartBody.Part areaPart, MultipartBody.Part centerPointPart, MultipartBody.Part heightWidthPart, MultipartBody.Part farmNamePart, MultipartBody.Part classNamePart, MultipartBody.Part Chinese_farmnamePart, MultipartBody.Part farmLandNamePart, MultipartBody.Part serverTypePart, MultipartBody.Part zerdiliPart, MultipartBody.Part cropPart, MultipartBody.Part icunPart, MultipartBody.Part acceptPart, MultipartBody.Part ownerNamePart, MultipartBody.Part ownerMobilePart, FarmApi farmApi) {
        // saveFarmV2 receives the api token, mode, area, points and perimeter first, then the
        // image part, then the rest in the order above.
        retrofit2.Call<ApiSaveFarm> call2 = farmApi.saveFarmV2(userNamePart, realNamePart, localNamePart,
                saveNamePart, areaPart, pointPart, centerPointPart, heightWidthPart,
                farmNamePart, classNamePart, Chinese_farmnamePart,
                farmLandNamePart, serverTypePart, zerdiliPart,
                cropPart, icunPart, acceptPart, ownerNamePart, ownerMobilePart);
        // Retrofit delivers both callbacks on the main thread, so the dialog and setResult can run
        // directly.
        call2.enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                // A failed request shows the network error dialog with the saved image file.
                invokeShowNetworkErrorDialog(AccuratePlotActivity.this, finalSavedFile);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                // A null body counts as code 0, and only code 1 is handled; other codes do
                // nothing.
                switch (response.body() == null ? 0 : response.body().getCode()) {
                    case 1:
                        // The id returned by the server is what the following screens receive.
                        String farmNameCache = response.body().getData().getId();
                        Intent intent = getIntent();
                        // Appending "" turns a missing extra into the string "null" instead of
                        // null.
                        String jumpTo = intent.getStringExtra("intent_class") + "";
                        // When the competition flag is "1", each saved plot's area and displayed
                        // perimeter are appended to a JSON list under hunan_addplot_record.
                        if (getKvStore(AccuratePlotActivity.this).decodeString("competition_main_address_substring", "").equals("1")) {

                            String hunan_addplot_record = getKvStore(AccuratePlotActivity.this).decodeString("hunan_addplot_record", "");
                            Gson gson1 = new Gson();

                            List<HuNanJingSai> labelsList = new ArrayList<>();
                            // 解析JSON字符串为List<HuNanJingSai>
                            if (!hunan_addplot_record.equals("")) {
                                labelsList = gson1.fromJson(hunan_addplot_record, new TypeToken<List<HuNanJingSai>>() {
                                }.getType());
                            }

                            // getSavedName returns the displayed perimeter text.
                            labelsList.add(new HuNanJingSai(getTotalArea(AccuratePlotActivity.this) + "", getSavedName(AccuratePlotActivity.this) + "", ""));
                            String updatedJson = gson1.toJson(labelsList);
                            getKvStore(AccuratePlotActivity.this).encode("hunan_addplot_record", updatedJson);
                        }


                        // getRootLayout returns loadingLayout, which is hidden now that saving
                        // finished.
                        getRootLayout(AccuratePlotActivity.this).setVisibility(View.GONE);

                        // Mode "3" returns the area text, the new id and the owner name and mobile
                        // from the launch extras, with result code 3.
                        if (getPhone(AccuratePlotActivity.this).equals("3")) {
                            Intent intent1 = new Intent();
                            intent1.putExtra("area", getAreaText(AccuratePlotActivity.this).getText().toString().trim());
                            intent1.putExtra("area_id", farmNameCache);
                            intent1.putExtra("mode", getPhone(AccuratePlotActivity.this));

                            intent1.putExtra("owner_name", getToken(AccuratePlotActivity.this));
                            intent1.putExtra("owner_mobile", getUserName(AccuratePlotActivity.this));
                            setResult(getMinPointCount(AccuratePlotActivity.this), intent1);
                            finish();

                        } else {

                            // A "jump" extra of "3" returns result 13 with the launch intent.
                            if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {
                                Intent intent1 = getIntent();
                                setResult(13, intent1);
                                finish();

                            } else {
                                // Otherwise the save dialog offers the next step for the new id.
                                showSaveDialog(response.body().getData().getId());

                            }
                        }

                        break;
                }
            }

        });
    }

    public Intent intent;
    public ConstraintLayout centerLayout;  //中心点布局
    public String strRemarks;
    public Polyline currentPolyline;  //当前轨迹
    public String strJsonObject;
    public TextView clearText; //清除按钮
    public String plotLabel;
    public String plotMobile;
    public String strValueLabel;
    /**
     * Created lazily by trackUserEvent or trackXcxEvent and then reused.
     */
    public SlsLogger manager;//sls日志采集管理器
    public String strValueMobile;
    public LinearLayout locationPermission;
    public TextView targetText;
    public YieldAdapter adapter;
    public double total=0.0;
    public double allArea=0.0;
    /**
     * Address sent with the upload; reverseGeocode fills it via setMapData after the first point.
     */
    public String aaddress ="";//地图显示地址
    /**
     * Group id stored locally by saveFarm; getMapScreenShot sets it to "0" when blank.
     */
    public String farmGroup="0";  //地块组 ,默认0
    public String strCrop="";
    public String strPlantYear="";
    /**
     * Cleared by rebuildListPoint together with the touch-box lists.
     */
    public List<LatLng> markPositions=new ArrayList<>();
    public List<LatLng> vertexPoints=new ArrayList<>();
    public List<LatLng> vertexUpperPoints=new ArrayList<>();
    public List<Marker> areaMarkers=new ArrayList<>();
    public int plotNum=0;
    public int plotNum2=0;
    public List<Text> areaTexts=new ArrayList<>();
    public String colorStr="";
    /**
     * Passed as the ad position in adJump's type 4 report and as the token argument in
     * changeMapLayerMode's token fetch.
     */
    public String adPositionName="";
    public String plotFillColor="#ffffff";
    public String plotFillAlpha="85";
    /**
     * Image URL column written by saveFarm.
     */
    public String strImageUrl;
    public List<LatLng> drawnPoints = new ArrayList<>();

    /*
       广告跳转
     */
    public void adJump(ApiGetAdPay.DataBean dataBean, String adImage,String class_name) {
        // Routes by the ad's type: 1 web page, 2 and 5 detail page, 4 a class named by the value,
        // 6 a click report, 12 a mini program; type 3 and others do nothing.
        String strImage = dataBean.getValue();
        String strImageKey = dataBean.getId();
        Log.e("add,jump,type", dataBean.getType() + "");
        // Type 1 only opens the web page when the value is non-empty.
        if (dataBean.getType() == 1) {
            if (dataBean.getValue()!=null && !dataBean.getValue().equals(""))
            {
                //  进入web浏览界面
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", strImageKey);
                intent.putExtra("value",adImage);
                intent.putExtra("value_image",strImage);
                intent.putExtra("intent_class",class_name);
                startActivity(intent);
            }
        } else if (dataBean.getType() == 2) {
            //  进入广告详情界面
            Intent intent = new Intent(context, AdDetailActivity.class);
            // The detail page receives the ad id, the caller's position code, the ad value and the
            // class name.
            intent.putExtra("value_id", strImageKey);
            intent.putExtra("value",adImage);
            intent.putExtra("value_image",strImage);
            intent.putExtra("intent_class",class_name);
            startActivity(intent);
        } else if (dataBean.getType() == 3) {
            //  类型3不做处理
        } else if (dataBean.getType() == 4) {
            //  跳转到value指定的类
            try {
                // Type 4 is reported before the named class starts.
                AdPayReporter.reportAdPayment(activity, adPositionName,"15", strImageKey);
                // The value must be a fully qualified activity class name; an unknown one is
                // printed and nothing opens.
                Intent intent = new Intent(context, Class.forName(dataBean.getValue()));
                intent.putExtra("intent","MAP_CLICK");
                intent.putExtra("from","PLOT_DETAIL_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (dataBean.getType() == 5) {
            //  进入广告详情界面
            Intent intent = new Intent(context, AdDetailActivity.class);
            // Type 5 is the detail page with value_bool false.
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", strImageKey);
            intent.putExtra("value",adImage);
            intent.putExtra("value_image",strImage);
            intent.putExtra("intent_class",class_name);
            startActivity(intent);
        } else if (dataBean.getType() == 6) {
            // Type 6 reports a click unless the value is "0".
            if (!strImage.equals("0")) {
                new YoumeiReporter(context).reportYoumeiClick(strImage,6);
            }
        } else if (dataBean.getType()==12) {
            // Type 12 logs a mini-program event and opens the mini program at the value path.
            trackXcxEvent("XCX_ACCURATE_IMAGE_CLICK");
            openMiniProgram(dataBean.getValue());
        }
    }
    /**
     * As with uploadPlot, uploadMeasurement passes the image, api token, mode, area, points,
     * perimeter, address, name, group, remarks, owner name, owner mobile, crop, year, colour,
     * photo, transparency and rukou parts in that order.
     */
    public final void uploadFarm(File tmpFile, MultipartBody.Part part0, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, FarmApi farmApi) {
        // The service call receives the api token, mode, area, points and perimeter first, then
        // the image, then the rest.
        farmApi.setServiceFarm(part1,part2,part3,part4,part5,part0,part6,part7,part8,part9,part10,part11,part12,part13,part14,part15,part16,part17).enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                ApiServiceSaveFarm apiServiceSaveFarm = response.body();
                // Only code 1 counts as success; a null body or another code does nothing.
                if (apiServiceSaveFarm != null && apiServiceSaveFarm.code == 1) {
                    Toast.makeText(AccuratePlotActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    // The returned farm is copied into a DataBean for the event below.
                    ApiGetMapFarms.DataBean dataBean = new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(apiServiceSaveFarm.data.area_num);
                    dataBean.setPerimeter(apiServiceSaveFarm.data.perimeter);
                    dataBean.setAddress(apiServiceSaveFarm.data.address);
                    dataBean.setName(apiServiceSaveFarm.data.name);
                    dataBean.setImage(apiServiceSaveFarm.data.image);
                    dataBean.setId(apiServiceSaveFarm.data.id);
                    dataBean.setDate(apiServiceSaveFarm.data.date);

                    // The event is a plain string: "update_add_plot" followed by the farm's JSON,
                    // so subscribers must split off that prefix.
                    EventBus.getDefault().post("update_add_plot"+AccuratePlotActivity.getGson(AccuratePlotActivity.this).toJson(dataBean));
                    // The screen closes after a successful save.
                    AccuratePlotActivity.this.finish();

                }

            }

            // On a network failure the plot is written to the local farm table instead.
            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                //上传失败保存本地
                AccuratePlotActivity.invokeSaveFarmToDb(AccuratePlotActivity.this,tmpFile);

            }
        });


    }
    /*
    结束打点，延迟后截屏
  */
    public void getMapScreenShot(){
    /*
       1.判断画图点是否少于2个点就
     */
        if (points.size() < 2) {
            // Fewer than two points cannot be saved, so only a toast appears.
            Toast.makeText(this, "至少需要打两个点", Toast.LENGTH_SHORT).show();
            return;
        }
        //关闭方式菜单功能
        titleText.setEnabled(false);
        // The button disabled just above is titleText, the same view that result code 39
        // re-enables.
        if (mode.equals("3")){
            // redrawPlot gives the plot its final look before the capture: markers and labels
            // hidden, opaque fill, camera framing the vertices.
            redrawPlot();
            strRemarks="";
            farmName="";
            farmGroup="0";
            // Mode "3" clears the remarks, name and group and uses the owner name and mobile from
            // the launch extras.
            strValueLabel=plotLabel;
            strValueMobile=plotMobile;
            // centerLayout is shown before the capture so it appears in the screenshot.
            centerLayout.setVisibility(View.VISIBLE);
            // The capture is requested 2 s later from a background thread, leaving time for
            // redrawPlot's camera animation; the result arrives in screenShotListener.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        AccuratePlotActivity.getAMap(AccuratePlotActivity.this).getMapScreenShot(AccuratePlotActivity.this.screenShotListener);//设置截屏的监听事件回调。
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }else {
            // Other modes take the same steps without clearing the entered details.
            redrawPlot();
            // A blank group becomes "0".
            if (farmGroup.trim().equals("")){
                farmGroup="0";
            }
            // Shown before the capture, as in mode "3".
            centerLayout.setVisibility(View.VISIBLE);
            //获取子线程延迟线程
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        AccuratePlotActivity.getAMap(AccuratePlotActivity.this).getMapScreenShot(AccuratePlotActivity.this.screenShotListener);//设置截屏的监听事件回调。
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }
    //保存打的点信息
    public final void saveFarm(File file) {
        // Writes one row to the farm table of DataAutoFarm.db3: the image path, image URL, area,
        // vertex JSON, perimeter, address, name, group, remarks, owner name and mobile, crop,
        // year, colour and alpha.
        String path=file.getPath();
        // allArea and total are stored as the area and perimeter values.
        String area=String.valueOf(allArea);
        // Vertices are stored as Gson JSON of the LatLng list, in the map's current coordinates.
        String vertices=new Gson().toJson(points);
        String areaPerimeter=String.valueOf(total);
        String address = aaddress;
        String name=farmName;
        String groupId=farmGroup;
        String strRemarks=this.strRemarks;
        String strValueLabel=this.strValueLabel;
        String strValueMobile=this.strValueMobile;
        String strCrop=this.strCrop;
        String strPlantYear=this.strPlantYear;
        String farmColorByAlpha=this.colorStr;
        String fillAlpha=plotFillAlpha;
        // getReadableDatabase is used even for the insert; SQLiteOpenHelper normally returns a
        // writable database from it when it can.
        FarmDbHelper farmDbHelper = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1);
        // 通过getReadableDatabase()方法获取SQLiteDatabase对象
        SQLiteDatabase sqLiteDatabase = farmDbHelper.getReadableDatabase();
        // The null first value lets SQLite assign the id, and the 15 bind values must follow the
        // table's column order.
        sqLiteDatabase.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                ,new String[]{path,strImageUrl,area,vertices,areaPerimeter,address,name,groupId,strRemarks,strValueLabel,strValueMobile,strCrop,strPlantYear,farmColorByAlpha,fillAlpha});
        // runOnUiThread runs the navigation at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccuratePlotActivity.this.handleBackNavigation();

            }
        });

    }

    public void setMapData(String address, String farmName, String farmType){
        // Stores the address used in the upload; onPlotNameChanged is an empty hook.
        aaddress =address;
        onPlotNameChanged(farmName, farmType);
    }

    /*
        多于两个点时显示底部面板并刷新产量列表
     */
    public void refreshBottomPanel() {
        // The summary panel is only shown once a polygon exists (three or more points).
        if (points.size() > 2) {
            this.summaryPanel.setVisibility(View.VISIBLE);
            // The yield adapter is refreshed only while its list is visible, with the displayed 亩
            // text.
            if (adapter != null && yieldLayout.getVisibility() == View.VISIBLE) {
                adapter.setMuArea(areaText.getText().toString().trim());
                adapter.notifyDataSetChanged();
            }
        } else {
            this.summaryPanel.setVisibility(View.GONE);
        }
    }

    public final void showNetworkErrorDialog(File imageFile) {
        // Shows the network message with only the neutral button, which is handled by an
        // ExportClickListener holding the image file and the dialog.
        DialogHelper mDialogHelper = new DialogHelper(context);
        View view = mDialogHelper.showDialog(
                R.layout.dialog_common_message,
                R.style.CommonDialogStyle, Gravity.CENTER,
                R.string.dialog_no_text, false);
        TextView title= (TextView) view.findViewById(R.id.tv_title);
        String message="网络不好，地块列表更新会不及时，请在有网络的情况下查看。";
        title.setText(message);
        // Left-aligned because the message is a full sentence.
        title.setGravity(Gravity.LEFT);
        TextView btn_cancel= (TextView) view.findViewById(R.id.btn_cancel);
        // Cancel and confirm are hidden, so the neutral button is the only way out.
        btn_cancel.setVisibility(View.GONE);
        View btn_sure = view.findViewById(R.id.btn_sure);
        btn_sure.setVisibility(View.GONE);
        TextView btn_neutral=view.findViewById(R.id.btn_neutral);
        btn_neutral.setOnClickListener(new ExportClickListener(this,imageFile,mDialogHelper));
    }

    public void trackUserEvent(String eventName, String pageUrl) {
        // The user id falls back to "0" when none is stored.
        String user_id = kvStore.decodeString("user_id", "0");
        // The logger is initialised once; an init failure is printed and sendLog is still called.
        if (manager == null) {
            manager = new SlsLogger();
            try {
                manager.init(context);
            } catch (LogProducerException e1) {
                e1.printStackTrace();
            }
        }
        String channel = kvStore.decodeString("channel_name", "normal");
        String registrationId = kvStore.decodeString("registrationId_not", "0");

        // Each event carries the registration id, user id, event name, page and channel.
        manager.sendLog(registrationId, user_id, eventName, pageUrl, channel);
    }
    public void trackXcxEvent(String s){
        if (manager == null) {
            manager = new SlsLogger();
            try {
                manager.init(context);
            } catch (LogProducerException e1) {
                e1.printStackTrace();
            }
        }
        String user_id = kvStore.decodeString("user_id", "0");
        String channel = kvStore.decodeString("channel_name", "normal");
        String registrationId = kvStore.decodeString("registrationId_not", "0");
        // Mini-program events share one event name, with the detail passed as the page value.
        manager.sendLog(registrationId, user_id, "XIAOCHENGXU_EVENT", s, channel);
    }
    public final void rebuildListPoint() {
        // Vertex boxes are rebuilt from the marker positions under the current zoom, so box sizes
        // in pixels stay constant however far the map is zoomed.
        int pointNum = pointMarkers.size();
        areaPoints.clear();
        rectUpperBounds.clear();
        labelPoints.clear();
        markerPoints.clear();
        // These lists are emptied alongside the touch-box lists.
        vertexPoints.clear();
        markPositions.clear();
        vertexUpperPoints.clear();
        for (int i = 0; i < pointNum; i++) {
            Marker marker = pointMarkers.get(i);
            LatLng position = marker.getPosition();
            // Vertex markers are re-added first with their index i, and midpoint markers after
            // them with index -1. This runs after the touch-box lists were emptied, so they
            // are rebuilt from the markers.
            updateFieldPoint(position,2,i,1);
        }
        // Label boxes are appended in labelMarkers order, so their indexes match the labels.
        int areaNum = labelMarkers.size();
        for (int i = 0; i < areaNum; i++) {
            Marker marker = labelMarkers.get(i);
            LatLng position = marker.getPosition();
            updateFieldPoint(position,1,-1,1);
        }
    }
    /*
    清除按钮按钮禁用
     */
    public final void setNoClickClear() {
        // Disabled while no vertex is selected; the grey background and text show this.
        clearText.setClickable(false);
        clearText.setBackgroundResource(R.drawable.bg_clear_disabled);
        clearText.setTextColor(Color.parseColor("#9A9A9A"));
    }
    /*
    两点连线的中点
     */
    public final double[] initAreaPointMarker( LatLng pointLatLng, LatLng upperPointLatLng) {
        // A plain average of the coordinates, not the spherical midpoint: (30, 120) and (30.002,
        // 120.004) give (30.001, 120.002).
        double midPointz = Math.abs(pointLatLng.latitude - upperPointLatLng.latitude) / 2;
        double midPointd = Math.abs(pointLatLng.longitude - upperPointLatLng.longitude) / 2;
        double[] doubles=new double[2];
        // Adding half the difference to the smaller value gives the same average in either
        // argument order.
        if (pointLatLng.latitude>upperPointLatLng.latitude){
            doubles[0]=upperPointLatLng.latitude+midPointz;
        }else {
            doubles[0]=pointLatLng.latitude+midPointz;
        }
        if (pointLatLng.longitude>upperPointLatLng.longitude){
            doubles[1]=upperPointLatLng.longitude+midPointd;
        }else {
            doubles[1]=pointLatLng.longitude+midPointd;
        }
        return doubles;
    }
    /*
    清除按钮按钮可点击
     */
    public final void SetClickClear() {
        // Enabled while a vertex is selected, so removeSelectedPoint has a target.
        clearText.setClickable(true);
        clearText.setBackgroundResource(R.drawable.bg_clear_enabled);
        clearText.setTextColor(getResources().getColor(R.color.clear_text_disabled,  null));
    }
    /*
        //切换地图图层
     */
    public final void changeMapLayerMode() {
        // aMap.clear removes every overlay and marker, which is why callers null satelliteOverlay
        // and xingtuOverlay first so they are recreated.
        aMap.clear();
        // The centre marker is drawn again right after the clear.
        centerMarkerShown=false;
        showCenterMarker(centerLatLng);
        // plot_is_show 0 means farms are shown: showMapFarms redraws them and handles the overlays
        // itself.
        int plotIsShow=kvStore.decodeInt("plot_is_show",0);
        String search_lat=kvStore.decodeString("search_lat","");
        String search_lng=kvStore.decodeString("search_lng","");
        if (plotIsShow==0){
            showMapFarms();
        }else {
            // With farms hidden, location restarts and the overlays are set up here.
            startLocation(false);
            // A stored search position decides where the camera goes.
            if (!TextUtils.isEmpty(search_lat)&&!TextUtils.isEmpty(search_lng)){
                //搜索完地块后的地图加载
                LatLng searchPoint=new LatLng( Float.parseFloat(search_lat), Float.parseFloat(search_lng));
                // Type 3 creates or shows the xingtu overlay and hides the satellite one.
                if (mapShowType==3){
                    if (satelliteOverlay!=null)satelliteOverlay.setVisible(false);
                    if (xingtuOverlay==null){
                        String appId = kvStore.decodeString("xingtu_app_id", "");
                        if (!TextUtils.isEmpty(appId)) {
                            refreshXingtuToken();
                        } else {
                            fetchXingtuToken(adPositionName);
                        }
                        xingtuOverlay= TileOverlayHelper.createXingtuTileOverlay(context,aMap);
                        xingtuOverlay.setVisible(true);
                    }else {
                        xingtuOverlay.setVisible(true);
                    }
                }else {
                    if (xingtuOverlay!=null)xingtuOverlay.setVisible(false);
                    if (satelliteOverlay==null){
                        satelliteOverlay=TileOverlayHelper.createTileOverlay(context,aMap,searchPoint.latitude,searchPoint.longitude);
                    }
                    if (mapShowType==1){
                        satelliteOverlay.setVisible(true);
                    }else if (mapShowType==2){
                        satelliteOverlay.setVisible(false);
                    }
                }
                // The camera moves to the searched position at zoom 16.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(searchPoint, 16f));
            }else {
                // Without a search, after 500 ms the overlays are rebuilt around the centre, using
                // the stored position if no centre exists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The stored position fallback is needed because overlay creation reads
                        // the centre.
                        if (AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this) == null) {
                            String currentLat = AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).decodeString("current_lat", "39.918058");
                            String currentLng = AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).decodeString("current_lng", "116.397026");
                            double lat = Double.parseDouble(currentLat);
                            double lon = Double.parseDouble(currentLng);
                            LatLng latLng = new LatLng(lat, lon);
                            AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, latLng);
                        }
                        // getMode returns map_show_type; type 3 uses the xingtu overlay.
                        if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 3) {
                            //显示星图
                            if (AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this) != null) {
                                AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this).setVisible(false);
                            }
                            // getMapOverlay returns xingtuOverlay.
                            if (AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this) == null) {
                                String appId = AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).decodeString("xingtu_app_id", "");
                                if (!TextUtils.isEmpty(appId)) {
                                    AccuratePlotActivity.invokeRefreshXingtuToken(AccuratePlotActivity.this);
                                } else {
                                    // showMessage fetches a token with the user's api token.
                                    AccuratePlotActivity.showMessage(AccuratePlotActivity.this, AccuratePlotActivity.getFarmName(AccuratePlotActivity.this));
                                }
                                AccuratePlotActivity.setMapOverlay(AccuratePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(AccuratePlotActivity.getContext(AccuratePlotActivity.this), AccuratePlotActivity.getAMap(AccuratePlotActivity.this)));
                                AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this).setVisible(true);
                            } else {
                                AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this).setVisible(true);
                            }

                        } else {
                            //切换为卫图
                            if (AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this) != null) {
                                AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this).setVisible(false);
                            }
                            if (AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this) == null) {
                                // The satellite overlay is created around the centre.
                                AccuratePlotActivity.setSatelliteOverlay(AccuratePlotActivity.this, TileOverlayHelper.createTileOverlay(AccuratePlotActivity.getContext(AccuratePlotActivity.this), AccuratePlotActivity.getAMap(AccuratePlotActivity.this), AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this).latitude, AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this).longitude));
                            }
                            if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 1) {
                                AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this).setVisible(true); // 显示当前图层
                            } else if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 2) {
                                AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this).setVisible(false);
                            }
                        }
                        // Finally the camera centres at zoom 16.
                        AccuratePlotActivity.getAMap(AccuratePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this), 16f));


                    }
                },500);
            }
        }
    }
    /*
     隐藏文本和覆盖标注
     */
    public void setOverlayVisible(boolean isVisible) {
        // Only polygons, textOverlays, polylines and markers are
        // toggled, and point and area markers keep their visibility.
        for (int i = 0; i < polygons.size(); i++) {
            // Farm polygons, texts, polylines and markers share the visibility flag.
            Polygon polygon = polygons.get(i);
            polygon.setVisible(isVisible);
        }
        for (int i = 0; i < textOverlays.size(); i++) {
            Text text = textOverlays.get(i);
            text.setVisible(isVisible);
        }
        for (int i = 0; i < polylines.size(); i++) {
            Polyline polyline = polylines.get(i);
            polyline.setVisible(isVisible);
        }
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            marker.setVisible(isVisible);
        }
    }


    /*
        检查所需权限
     */
    public final void checkPermission() {
        // GPS must be on before permissions are checked; otherwise the location settings open with
        // request 200.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            int i = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            // Without fine location the stored denial date decides whether to ask again.
            if (i != PackageManager.PERMISSION_GRANTED) {
                checkDeniedDate();
            } else {
                // With permission granted, a visible banner is hidden and the denial state reset.
                if (locationPermission.getVisibility() == View.VISIBLE) {
                    locationPermission.setVisibility(View.GONE);
                    kvStore.encode("deniedDate", "");
                    kvStore.encode("hasAlways", -1);
                }
            }
        } else {
            // The toast explains why the settings screen opens.
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 200);
        }
    }
    /*
    需要加载重新申请权限
     */
    public final void loadingStart() {
        // Re-checks the permissions and asks again if needed.
        refreshPermissionState();
    }

    /**
     * points[i] matches pointMarkers[i]. Edge i runs from point i to point i + 1, and the last
     * edge closes back to point 0. labelMarkers, labelTexts and segmentLengths are indexed by edge
     * and must stay in step with each other.
     */
    // 边长文字
    // 公顷面积、长度等显示
    public TextView titleView;
    /**
     * The summary panel bound in updateMeasureViews and shown while the polygon exists.
     */
    public LinearLayout summaryPanel;
    /**
     * outlinePolyline is the walked outline from drawBoundsOutline; measureLine is the line
     * removeSelectedPoint draws when three points become two.
     */
    public Polyline outlinePolyline, measureLine;
    public String remarks, ownerName;

    /**
     * Gates showAdPlacement; kept equal to voiceEnabled.
     */
    public boolean adEnabled;
    /**
     * Set to 1 by redrawPlot.
     */
    public int plotStage;
    // 计时器

    // 隐藏测量覆盖物并重画地块
    public void redrawPlot()
    {
        // Prepares the finished plot for capture: only the filled polygon stays visible, and the
        // camera frames it.
        plotStage = 1;

        // 移除屏幕中心图标
        if (centerMarker != null)
        {
            centerMarker.remove();
            centerMarker = null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();

        // All vertices go into the camera bounds.
        if (pointMarkers.size() >= 1)
        {
            for (int i = 0; i < pointMarkers.size(); i++)
            {
                // 定义地图活动范围
                builder.include(pointMarkers.get(i).getPosition());
                // 多于一个点时隐藏点，只有一个点时换成普通图标
                if (pointMarkers.size() > 1)
                {
                    // With several vertices the markers are hidden so only the polygon shows.
                    pointMarkers.get(i).setVisible(false);
                }
                else
                {
                    // A single vertex gets the normal marker icon instead.
                    View markerView;
                    markerView = LayoutInflater.from(this)
                        .inflate(R.layout.marker_normal_layout, null, false);
                    pointMarkers.get(i)
                        .setIcon(BitmapDescriptorFactory.fromView(markerView));
                }
            }
        }

        // The selection crosshair is removed for the capture.
        if (cursorMarker != null)
        {
            cursorMarker.destroy();
        }

        // 隐藏边长文字和标签
        for (int i = 0; i < labelTexts.size(); i++)
        {
            // Edge texts and labels are hidden, not removed, so the lists stay intact.
            labelTexts.get(i).setVisible(false);
        }
        for (int i = 0; i < labelMarkers.size(); i++)
        {
            labelMarkers.get(i).setVisible(false);

        }

        // The controller is created here if farms were never drawn, so its overlays can be hidden.
        if (clusterManager == null)
            clusterManager = new FarmMapController(aMap,
                clusterItems, dpToPx(getApplicationContext(), maxCacheSize),
                getApplicationContext(), nearbyFarmBeans, farmBoundaries, firstTipView, plotVisibilityToggle);
        // Farm overlays are hidden so other plots do not appear in the screenshot.
        clusterManager.isShowFarms = false;
        clusterManager.setOverlaysVisible(false);

        // 定义活动矩形地理范围
        LatLngBounds bounds = builder.build();
        // 隐藏轨迹线
        if (outlinePolyline != null)
        {
            outlinePolyline.setVisible(false);
        }

        // 设置边线
        if (areaPolygon != null)
        {
            // The polygon is replaced with an opaque version.
            areaPolygon.remove();
        }
        // A fill longer than six characters keeps only its last six, which drops the alpha:
        // "#80185A1A" becomes "#185A1A". fillColorHex keeps this opaque value afterwards.
        if (!TextUtils.isEmpty(fillColorHex) && fillColorHex.length() > 6)
        {
            String substring = fillColorHex.substring(fillColorHex.length() - 6);
            fillColorHex = "#" + substring;
        }
        // Stroke 10 px and zIndex 29.
        areaPolygon = aMap.addPolygon(new PolygonOptions()
                                          .addAll(points)
                                          .fillColor(Color.parseColor(fillColorHex))
                                          .strokeColor(Color.parseColor(fillColor))
                                          .strokeWidth(10f)
                                          .zIndex(29));

        // Frames the vertices in a 700×700 area with 180 px padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 700, 700, 180));

        // 关闭定位
        aMap.setMyLocationEnabled(false);
    }

    // 在指定位置显示屏幕中心图标
    public final void showCenterMarker(LatLng LatPoint)
    {
        // Only one centre marker exists at a time.
        if (centerMarker != null)
        {
            centerMarker.remove();
            centerMarker = null;
        }
        // zIndex 31 keeps it above the polygon and labels at 30.
        View markerView = LayoutInflater.from(context).inflate(R.layout.map_screen_marker, null, false);
        MarkerOptions markerOptions = new MarkerOptions()
            .anchor(0.5f, 0.5f)
            .zIndex(31)
            .icon(BitmapDescriptorFactory.fromView(markerView))
            .position(LatPoint)
            .setFlat(true);
        // centerMarkerShown records that the marker is on the map.
        centerMarker = aMap.addMarker(markerOptions);
        centerMarkerShown = true;
    }

    public final void startOverTimeTimer(final long timeMillis)
    {
        // Any running timer is cancelled, so at most one countdown runs.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        // The interval equals the total, so only the finish matters.
        countDownTimer = new CountDownTimer(timeMillis, timeMillis)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                // Both stored over-time values are cleared when the time runs out.
                AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("over_time_long", 0);
                AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("over_time_long_current", 0);
                // refreshXingtuToken calls applyOverTime, which starts the next countdown, so the
                // token is renewed about every 35 minutes while the screen lives.
                AccuratePlotActivity.invokeRefreshXingtuToken(AccuratePlotActivity.this);
            }
        }.start();

    }

    // 截取图片中心 800x800 区域
    public final void cropBitmapSquare(Bitmap bm)
    {
        // Crops the centre 800×800 square of the screenshot.
        int screenWidth = bm.getWidth();
        int screenHeight = bm.getHeight();
        // 裁剪区域的宽高
        int widthHeight = 800;
        // For a 1080×1920 screenshot newX is 140 and newY 560.
        int newX = screenWidth / 2 - widthHeight / 2;
        int newY = screenHeight / 2 - widthHeight / 2;
        // 默认的图片背景颜色
        int bgColor = Color.WHITE;
        // A new 800×800 bitmap, white where the source does not reach.
        Bitmap newBm = Bitmap.createBitmap(widthHeight, widthHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(newBm);
        Paint bmPaint = new Paint();
        // White first so a screenshot narrower than 800 px leaves white margins.
        mCanvas.drawColor(bgColor);
        // Drawing at the negative offsets places the screenshot's centre at the new bitmap's
        // centre.
        mCanvas.drawBitmap(bm, -newX, -newY, bmPaint);
        mCanvas.save();
        mCanvas.restore();
        // The cropped bitmap goes straight to the upload.
        uploadMeasurement(newBm);
    }

    public final void startLocationService()
    {
        // Starts the location service that records walked positions.
        launchIntent = new Intent(context, LocationRealService.class);
        // From Android 8.0 a background start must use startForegroundService, and the service
        // must then promote itself to foreground in time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(launchIntent);
        }
        else
        {
            // Older versions use a normal start.
            context.startService(launchIntent);
        }
    }

    /**
     * 删除选中的坐标点
     */
    public final void removeSelectedPoint()
    {
        // 有选中的点时才删除
        if (selectedIndex < 99999 && selectedIndex >= 0)
        {
            // 删除选中点，以及它前后两条边的标签、文字和长度

            int pointSize = points.size();
            // 只有一个点
            if (pointSize == 1)
            {
                //首先删除点
                pointMarkers.get(0).remove();
                // One point: only the vertex and its box go; no edges exist yet.
                pointMarkers.remove(0);
                removePoint(2, 0);
                // The empty point list is handled in step 7 below, which destroys the crosshair.
                points.remove(0);
            }
            else if (pointSize == 2)
            {
                // Two points: the selected vertex, the line and the single edge are removed.
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removePoint(2, 0 + selectedIndex);
                points.remove(selectedIndex);

                // The line may be held in any of these three fields.
                if (measureLine != null) measureLine.remove();
                if (trackLine != null) trackLine.remove();
                if (boundaryLine2 != null) boundaryLine2.remove();

                // The single edge is index 0.
                labelMarkers.get(0).remove();
                labelMarkers.remove(0);
                removePoint(1, 0);

                //文字
                labelTexts.get(0).remove();
                labelTexts.remove(0);
                //长度
                segmentLengths.remove(0);

            }

            // 三个点时，删除后只剩连线
            else if (pointSize == 3)
            {
                // Three points: the vertex and both its edges go, leaving a two-point line.
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removePoint(2, selectedIndex);
                points.remove(selectedIndex);
                // 删除第一个点时，删除最后一条边和第一条边
                if (selectedIndex == 0)
                {
                    // Removing vertex 0 removes the closing edge (index 2) and edge 0.
                    int lastIndex = pointSize - 1;
                    //标签
                    labelMarkers.get(lastIndex).remove();
                    labelMarkers.remove(lastIndex);
                    removePoint(1, lastIndex);
                    // The higher index is removed first so index 0 still refers to the same
                    // element.
                    labelMarkers.get(0).remove();
                    labelMarkers.remove(0);
                    removePoint(1, 0);
                    //文字
                    labelTexts.get(lastIndex).remove();
                    labelTexts.remove(lastIndex);
                    labelTexts.get(0).remove();
                    labelTexts.remove(0);
                    //长度
                    segmentLengths.remove(lastIndex);
                    segmentLengths.remove(0);
                }
                else
                {
                    //标签
                    labelMarkers.get(selectedIndex).remove();
                    // A middle vertex k: edge k goes first, then edge k-1, so the lower index
                    // stays valid.
                    labelMarkers.remove(selectedIndex);
                    removePoint(1, selectedIndex);
                    // Removing index k-1 second is correct because the earlier removal only
                    // shifted entries above k.
                    labelMarkers.get(selectedIndex - 1).remove();
                    labelMarkers.remove(selectedIndex - 1);
                    removePoint(1, selectedIndex - 1);
                    //文字
                    labelTexts.get(selectedIndex).remove();
                    labelTexts.remove(selectedIndex);
                    labelTexts.get(selectedIndex - 1).remove();
                    labelTexts.remove(selectedIndex - 1);
                    //长度
                    segmentLengths.remove(selectedIndex);
                    segmentLengths.remove(selectedIndex - 1);
                }
                // The polygon is replaced by a white line through the two remaining points.
                if (areaPolygon != null)
                {
                    areaPolygon.remove();
                }
                // The line is stored in measureLine, which the two-point removal also clears.
                measureLine = aMap.addPolyline(new PolylineOptions()
                                                   .addAll(points)
                                                   .width(lineWidth)
                                                   .color(Color.WHITE)
                                                   .zIndex(29));
                // 设置标签为负数
                labelMarkers.get(0).setObject(-1);
            }

            else
                // 1. 删除选中的点，删除面框，重新绘制
            {
                // Four or more points: the vertex is removed, the polygon redrawn and the two
                // edges replaced by one bridging edge.
                if (areaPolygon != null)
                {
                    areaPolygon.remove();
                }
                // The vertex is removed before the polygon is drawn, so the new polygon excludes
                // it.
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removePoint(2, selectedIndex);
                points.remove(selectedIndex);

                List<String> hexList = new ColorPalette().getAlphaHexValues();
                // The same fill rule as elsewhere.
                if (fillColorHex.length() < 9)
                {
                    areaPolygon = aMap.addPolygon(new PolygonOptions()
                                                      .addAll(points)
                                                      .fillColor(Color
                                                                     .parseColor("#"
                                                                                     + hexList
                                                                                     .get(colorIndex)
                                                                                     + fillColorHex
                                                                                     .substring(1)))
                                                      .strokeColor(Color.parseColor(fillColor))
                                                      .strokeWidth(polygonStrokeWidth)
                                                      .zIndex(30));
                }
                else
                {
                    areaPolygon = aMap.addPolygon(new PolygonOptions()
                                                      .addAll(points)
                                                      .fillColor(Color.parseColor(fillColorHex))
                                                      .strokeColor(Color.parseColor(fillColor))
                                                      .strokeWidth(polygonStrokeWidth)
                                                      .zIndex(30));
                }

                //2. 删除相邻两条边的标签、文字和长度，重新绘制新边 如果删除第一个点, 那么
                if (selectedIndex == 0)
                {
                    // Removing vertex 0: the closing edge and edge 0 are removed and a new closing
                    // edge from the new last vertex to the new first is appended.
                    int lastIndex = pointSize - 1;
                    //标签
                    labelMarkers.get(lastIndex).remove();
                    // The higher index again goes first.
                    labelMarkers.remove(lastIndex);
                    removePoint(1, lastIndex);
                    labelMarkers.get(0).remove();
                    labelMarkers.remove(0);
                    removePoint(1, 0);
                    //文字
                    labelTexts.get(lastIndex).remove();
                    labelTexts.remove(lastIndex);
                    labelTexts.get(0).remove();
                    labelTexts.remove(0);
                    //长度
                    segmentLengths.remove(lastIndex);
                    segmentLengths.remove(0);

                    // Vertex 0 is the old vertex 1; index pointSize-2 is the new last vertex.
                    LatLng startLatLng = points.get(0);
                    LatLng endLatLng = points.get(pointSize - 2);
                    // 计算重新绘制的线段长度
                    float segmentLength = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                    // The label goes at the plain midpoint of the bridging edge.
                    double[] midPoints = initAreaPointMarker(points.get(0), points.get(pointSize - 2));

                    // Appended because the new closing edge belongs last.
                    segmentLengths.add(segmentLength);

                    View labelView = LayoutInflater.from(context)
                        .inflate(R.layout.marker_text_layout, null, false);
                    MarkerOptions options2 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(labelView))
                        .position(new LatLng(midPoints[0], midPoints[1]))
                        .setFlat(true);
                    // Label objects are set by the renumbering in step 6.
                    Marker labelMarker = aMap.addMarker(options2);
                    labelMarkers.add(labelMarker);
                    updateFieldPoint(new LatLng(midPoints[0], midPoints[1]), 1, -1, 1);
                    // Type 13 appends a text; with markerIndex pointSize it reads vertex
                    // pointSize-2.
                    updateDistanceLabel(midPoints, segmentLength, 13, pointSize, points.get(0),
                                        points.get(pointSize - 2));
                }
                else
                {
                    //标签
                    labelMarkers.get(selectedIndex).remove();
                    // A middle or last vertex k: edges k and k-1 go, and one edge joins vertex k-1
                    // to the vertex that followed k.
                    labelMarkers.remove(selectedIndex);
                    removePoint(1, selectedIndex);
                    labelMarkers.get(selectedIndex - 1).remove();
                    labelMarkers.remove(selectedIndex - 1);
                    removePoint(1, selectedIndex - 1);
                    //文字
                    labelTexts.get(selectedIndex).remove();
                    labelTexts.remove(selectedIndex);
                    labelTexts.get(selectedIndex - 1).remove();
                    labelTexts.remove(selectedIndex - 1);
                    //长度
                    segmentLengths.remove(selectedIndex);
                    segmentLengths.remove(selectedIndex - 1);

                    // 计算重新绘制的线段长度
                    float segmentLength;
                    double[] midPoints;
                    // If the removed vertex was last, the bridging edge closes from the new last
                    // vertex to vertex 0.
                    if (selectedIndex == this.points.size())
                    {
                        segmentLength = AMapUtils.calculateLineDistance(this.points.get(0),
                                                                        this.points
                                                                            .get(selectedIndex
                                                                                     - 1));
                        midPoints = initAreaPointMarker(this.points.get(0),
                                                    this.points.get(selectedIndex - 1));
                    }
                    else
                    {
                        // Otherwise it joins vertex k-1 to the new vertex k.
                        segmentLength = AMapUtils.calculateLineDistance(this.points.get(selectedIndex),
                                                                        this.points
                                                                            .get(selectedIndex
                                                                                     - 1));
                        midPoints = initAreaPointMarker(this.points.get(selectedIndex),
                                                    this.points.get(selectedIndex - 1));
                    }
                    // Inserted at k-1, where the two removed edges were.
                    segmentLengths.add(selectedIndex - 1, segmentLength);
                    View labelView = LayoutInflater.from(context)
                        .inflate(R.layout.marker_text_layout, null, false);
                    MarkerOptions options2 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(labelView))
                        .position(new LatLng(midPoints[0], midPoints[1]))
                        .setFlat(true);
                    Marker labelMarker = aMap.addMarker(options2);
                    // The label and its box go to index k-1 as well.
                    labelMarkers.add(selectedIndex - 1, labelMarker);
                    updateFieldPoint(new LatLng(midPoints[0], midPoints[1]), 1, selectedIndex - 1,
                                     1);
                    // Type 14 inserts the text at k-1.
                    if (selectedIndex == this.points.size())
                    {
                        updateDistanceLabel(midPoints, segmentLength, 14, -1, this.points.get(0),
                                            this.points.get(selectedIndex - 1));
                    }
                    else
                    {
                        updateDistanceLabel(midPoints, segmentLength, 14, -1,
                                            this.points.get(selectedIndex),
                                            this.points.get(selectedIndex - 1));
                    }
                }
                // 3. 更新面积描述
                float area1 = AMapUtils.calculateArea(this.points);
                // Area and unit texts are recomputed from the remaining vertices.
                isEmpty = false;
                float areaAcre = (float) (area1 * 0.0015);
                float areaHectare = (float) (area1 * 0.0001);
                // Zero or negative area shows zeros.
                if (area1 == 0
                    || area1 < 0)
                {
                    hectareText.setText("0" + "公顷");
                    lengthText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    daMuText.setText("0" + "大亩");
                    muView.setText("0");
                }
                else
                {
                    // totalArea is updated only for a positive area.
                    totalArea = area1;
                    hectareText.setText(decimalFormat.format(areaHectare) + "公顷");
                    lengthText.setText("长度 " + distanceText + "米");
                    // 平方米
                    squareMeterText.setText(intFormat.format(totalArea) + "平方米");
                    daMuText.setText(decimalFormat.format(area1 / 1000) + "大亩");
                    // 亩
                    muView.setText(decimalFormat.format(areaAcre));
                }
            }
            // 4.更新面板描述
            refreshBottomPanel();
            // 5. 更新点的object属性里面的序号
            for (int i = 0; i < pointMarkers.size(); i++)
            {
                // Step 5: vertex objects equal their new indexes.
                pointMarkers.get(i).setObject(i);
            }
            // 6. 更新标签的object属性里面的负值序号
            for (int i = 0; i < labelMarkers.size(); i++)
            {
                // Step 6: labels become -(i+1), and the last -99999.
                if (i == labelMarkers.size() - 1)
                {
                    labelMarkers.get(i).setObject(0 - 99999);
                }
                else
                {
                    labelMarkers.get(i).setObject(0 - (i + 1));
                }

            }
            // 多于两点时显示面板
            if (points.size() > 2)
            {
                summaryPanel.setVisibility(View.VISIBLE);
            }
            else
            {
                summaryPanel.setVisibility(View.GONE);
            }
            // 7. 更新当前选中的点
            if (points.size() > 0)
            {
                // Step 7: the selection moves to the previous vertex, or wraps to the last vertex
                // when vertex 0 was removed.
                if (selectedIndex == 0)
                {
                    // Example: removing vertex 0 of 5 moves the crosshair to the new last vertex,
                    // index 3.
                    cursorMarker.setPosition(pointMarkers.get(pointMarkers.size() - 1).getPosition());
                    selectedIndex = (int) pointMarkers.get(pointMarkers.size() - 1).getObject();
                }
                else
                {
                    // Removing vertex 2 selects the new vertex 1.
                    cursorMarker.setPosition(pointMarkers.get(selectedIndex - 1).getPosition());
                    selectedIndex = (int) pointMarkers.get(selectedIndex - 1).getObject();
                }
            }
            else
            {
                // With no points left, the crosshair goes away and the selection is reset.
                if (cursorMarker != null)
                {
                    cursorMarker.destroy();
                }
                // 99999 again means "nothing selected".
                selectedIndex = 99999;
                setNoClickClear();
            }
        }

    }

    // 停止定位服务
    public final void stopLocationService()
    {
        // stopService only needs an intent naming the same component.
        launchIntent = new Intent(context, LocationRealService.class);
        context.stopService(launchIntent);
    }

    // 处理广告点击
    public void handleAdClick(final List<ApiGetAdPay.DataBean> adList, int index, String valueId, String valueImage, DialogHelper dialogHelper)
    {
        // Handles a click on the save dialog's ad; valueImage receives the ad's value.
        if (adList.get(index).getType() == 1)
        {
            // Type 1 opens the web page only for a non-empty value.
            if (adList.get(index).getValue() != null && !adList.get(index).getValue().equals(""))
            {
                // 链接不为空时跳转到广告链接页面
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", valueId);
                // This position code tells the next page the click came from this dialog.
                intent.putExtra("value", "13");
                intent.putExtra("value_image", valueImage);
                intent.putExtra("intent_class", "MyFarmActivity");
                startActivity(intent);
                // Leaving for the ad finishes this screen and closes the dialog.
                finish();
                dialogHelper.dismissDialog();
            }
        }
        else if (adList.get(index).getType() == 2)
        {
            // Type 2 opens the ad detail page.
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", valueImage);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        }
        else if (adList.get(index).getType() == 3)
        {

        }
        else if (adList.get(index).getType() == 4)
        {
            try
            {
                // Type 4 is reported, then the named class is started.
                AdPayReporter.reportAdPayment(activity, adPosition, "13", valueId);
                // An unknown class name is printed, and the dialog still closes.
                Intent launchIntent2 = new Intent(context, Class.forName(adList.get(index).getValue()));
                context.startActivity(launchIntent2);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            // Type 4 closes the dialog whether or not the class was found.
            dialogHelper.dismissDialog();

        }
        else if (adList.get(index).getType() == 5)
        {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", valueImage);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        }
        else if (adList.get(index).getType() == 6)
        {
            // Type 6 reports with an empty slot unless the value is set and not "0".
            String youmeiSlotId = "";
            if (adList.get(index).getValue() != null && !adList.get(index).getValue().equals("0"))
            {
                youmeiSlotId = adList.get(index).getValue();
            }
            YoumeiReporter reporter = new YoumeiReporter(context);
            // The report is sent through YoumeiReporter.
            reporter.reportYoumeiClick(youmeiSlotId, 6);
        }
        // 小程序广告
        else if (adList.get(index).getType() != 7 && adList.get(index).getType() == 12)
        {
            // 上传小程序广告日志
            trackXcxEvent("XCX_ACCURATE_DIALOG_CLICK");
            // Type 12 logs and opens the mini program.
            openMiniProgram(adList.get(index).getValue());
        }
    }

    public final void showAdPlacement(String placement)
    {
        // Hints are spoken only with voice on; the current one is stopped before the new one
        // starts.
        if (adEnabled)
        {
            plotManager.stop();
            plotManager.init(context, placement);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // The switch reads resultCode, so each returning screen is identified by the code it sets.
        super.onActivityResult(requestCode, resultCode, data);
        // 36 is the edit-info result, 39 re-enables the finish button and 33 is the search result.
        switch (resultCode)
        {
            // 输入名称、备注返回后，保存地块信息并重画地块
            case 36:
                // The entered details replace the current ones.
                remarks = data.getStringExtra("stringEdittextRemarks");
                farmName = data.getStringExtra("stringEitetextName");
                farmGroupId = data.getStringExtra("stringGroupID");
                ownerName = data.getStringExtra("owner_name");
                ownerMobile = data.getStringExtra("owner_mobile");
                crop = data.getStringExtra("crop");
                plantingYear = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                // The image list is read but not kept.
                data.getStringArrayListExtra("image_list");

                // The plot is redrawn in its finished look after editing.
                redrawPlot();
                // A blank group becomes "0".
                if (farmGroupId.trim().equals(""))
                {
                    farmGroupId = "0";
                }
                // 显示完整内容布局
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case 39:
                // titleView is the finish button disabled in getMapScreenShot.
                titleView.setEnabled(true);
                break;
            // 地址搜索返回
            case 33:
                // After a search, the overlays are set up for the current type before the camera
                // moves.
                if (mapShowType == 3)
                {
                    if (satelliteOverlay != null)
                    {
                        satelliteOverlay.setVisible(false);
                    }
                    // A missing xingtu overlay is created, refreshing the token or fetching a new
                    // one.
                    if (xingtuOverlay == null)
                    {
                        String appId = kvStore.decodeString("xingtu_app_id", "");
                        if (TextUtils.isEmpty(appId))
                        {
                            // 没有保存 appId 时重新获取
                            fetchXingtuToken(adPosition);
                        }
                        else
                        {
                            refreshXingtuToken();
                        }
                        // The overlay is created at once, as in the other paths.
                        xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                        xingtuOverlay.setVisible(true);
                    }
                    else
                    {
                        xingtuOverlay.setVisible(true);
                    }
                }
                else
                {
                    // Non-type-3 maps hide the xingtu overlay.
                    if (xingtuOverlay != null)
                    {
                        xingtuOverlay.setVisible(false);
                    }
                    // A missing satellite overlay is created around the searched position.
                    if (satelliteOverlay == null)
                    {
                        // 按搜索到的经纬度创建瓦片图层
                        satelliteOverlay = TileOverlayHelper.createTileOverlay(context,
                                                                               aMap,
                                                                               Double.valueOf(data.getStringExtra("search_lat")),
                                                                               Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    // Type 1 shows the overlay and type 2 hides it.
                    if (mapShowType == 1)
                    {
                        satelliteOverlay.setVisible(true);
                    }
                    else if (mapShowType == 2)
                    {
                        satelliteOverlay.setVisible(false);
                    }
                }

                // The searched position arrives as strings; a malformed value throws
                // NumberFormatException.
                double farmLat0 = Double.valueOf(data.getStringExtra("search_lat"));
                double farmLng0 = Double.valueOf(data.getStringExtra("search_lng"));
                LatLng csj = new LatLng(farmLat0, farmLng0);
                // Type 3 converts the position to WGS-84 for the camera.
                if (mapShowType == 3)
                {
                    csj = convertToWgs84(csj);
                }
                // The single-point bounds' north-east corner is the point itself.
                LatLngBounds.Builder zoomIn = LatLngBounds.builder();
                zoomIn.include(csj);
                LatLngBounds bounds2 = zoomIn.build();
                // Zoom 17 around the searched position.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds2.northeast, 17));
                // 保存搜索的地址和经纬度
                kvStore.encode("fAddress", data.getStringExtra("address"));
                // The search keys are stored so showMapFarms and changeMapLayerMode use them;
                // onStop and onDestroy clear the coordinates.
                kvStore.encode("search_addressName", data.getStringExtra("search_addressName"));
                kvStore.encode("search_lat", data.getStringExtra("search_lat"));
                kvStore.encode("search_lng", data.getStringExtra("search_lng"));
                break;
            // Other result codes are ignored.
            default:
                break;
        }

    }

    /**
     * Plot id field, not assigned in the shown code.
     */
    public String plotId;
    public String plotAddress;
    public String plotTitle;
    public FarmMapController clusterController;
    /**
     * App id for type-3 tiles read in onCreate; getFileName returns it.
     */
    public String xingtuAppId;
    /**
     * Token start time read in onCreate and refreshed when the xingtu option is chosen;
     * getRecordName returns it.
     */
    public String xingtuStartTime;
    // 地图控件
    // 全局高德SDK的LocationClient对象
    public TextView zoomTipText;
    public ImageView farmImageView;
    public RelativeLayout permissionTipLayout;
    public TextView centerText;
    public String plotAreaText = "";
    public String plotLengthText = "";
    public List<LatLng> linePoints = new ArrayList<>();
    public int pointCount = 0;
    public List<Text> distanceTexts = new ArrayList<>();
    public boolean initialShowMapText = true;
    public String defaultColor = "#ffffff";
    // 广播的动作
    public int tipCounter;
    /**
     * The 35-minute limit used by onPause when saving the remaining minutes.
     */
    public long overTimeLong;

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: layout, stores and extras first, then location, map and views, then
        // the delayed map-type setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.measure_activity_plot_detail);
        // Registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        new StatusBarHelper(activity).setWhiteStatusBar();

        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());

        // Created before any callback that parses the farm list.
        gson = new Gson();

        plotManager = new SpeechHelper();

        Intent intent = getIntent();
        intent.getStringExtra("price");
        // The "name" and "mobile" extras are used as the owner when mode is "3".
        plotLabel = intent.getStringExtra("name");
        plotMobile = intent.getStringExtra("mobile");
        // A missing mode becomes "1" just below.
        mode = intent.getStringExtra("mode");
        // A non-empty "fromJs" extra selects the service endpoints.
        farmId = getIntent().getStringExtra("fromJs");
        if (mode == null) {
            mode = "1";
        }
        // Both formatters must exist before any point is added.
        decimalFormat = new DecimalFormat("0.00");
        intFormat = new DecimalFormat("0");

        // All persisted state of this screen lives in the "measurement" store.
        kvStore = MMKV.mmkvWithID("measurement");

        // The user's api token, stored in adPosition and sent with uploads and token requests.
        adPosition = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        plotStatus = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");

        // Both voice fields start from bool_voice, true when unset.
        voiceEnabled = adEnabled = kvStore.decodeBool("bool_voice", true);

        permissionLayout = (LinearLayout) findViewById(R.id.rl_permissionButton);
        // The banner reflects the last stored permission result; onResume re-checks it.
        boolean isHavePermissions = kvStore.decodeBool("isHavePermissions", false);
        if (isHavePermissions) {
            permissionLayout.setVisibility(View.GONE);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }

        // Tapping the banner requests the permissions again.
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPermissionRequest(AccuratePlotActivity.this);
            }
        });
        // Records the current permission state before the map starts.
        initLocation();
        // The map must exist before initViews reads its approval numbers.
        initMap(savedInstanceState);
        // Views are bound after the map.
        initViews();

        // 延迟后根据地图类型更新UI
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 没有中心点时使用上次保存的位置
                if (getCenterLatLng(AccuratePlotActivity.this) == null) {
                    // Without a centre the stored position is used, since the region check and
                    // overlay creation need one.
                    String currentLat = getKvStore(AccuratePlotActivity.this).decodeString("current_lat", "39.918058");
                    String currentLng = getKvStore(AccuratePlotActivity.this).decodeString("current_lng", "116.397026");
                    double lat = Double.parseDouble(currentLat);
                    double lng = Double.parseDouble(currentLng);
                    LatLng gcj = new LatLng(lat, lng);
                    setCenterLatLng(AccuratePlotActivity.this, gcj);
                }
                // With no stored type, a centre inside the limit region stores type 3.
                if (getMode(AccuratePlotActivity.this) == -1) {
                    // 检测当前是否位于星图允许的区域，如果在区域内则显示星图地图
                    boolean inLimitRegion = TileOverlayHelper.isInLimitRegion(AccuratePlotActivity.this, getAMap(AccuratePlotActivity.this), getCenterLatLng(AccuratePlotActivity.this));
                    // Outside the region the type stays unset here.
                    if (inLimitRegion) {
                        getKvStore(AccuratePlotActivity.this).encode("map_show_type", 3);
                        setMode(AccuratePlotActivity.this, 3);
                    }
                }
                // The type is re-read from the store, so the value just written wins.
                setMode(AccuratePlotActivity.this, getKvStore(AccuratePlotActivity.this).decodeInt("map_show_type", -1));
                // Still unset: HomeMenuActivity.fetchDefaultMapType is called and the store read
                // again.
                if (getMode(AccuratePlotActivity.this) == -1) {
                    // If that call fills the store asynchronously, this read may still be -1.
                    HomeMenuActivity.fetchDefaultMapType();
                    setMode(AccuratePlotActivity.this, getKvStore(AccuratePlotActivity.this).decodeInt("map_show_type", -1));
                }
                // star_map_auth is stored in starMapAuth.
                setSaving(AccuratePlotActivity.this, getKvStore(AccuratePlotActivity.this).decodeBool("star_map_auth", false));
                // Each type picks its welcome image and source text.
                if (getMode(AccuratePlotActivity.this) == 1) {
                    getFarmImageView(AccuratePlotActivity.this).setImageResource(R.mipmap.measure_welcome2);
                    getMapSourceText(AccuratePlotActivity.this).setText(getSatelliteMapSource(AccuratePlotActivity.this));
                } else if (getMode(AccuratePlotActivity.this) == 2) {
                    getFarmImageView(AccuratePlotActivity.this).setImageResource(R.mipmap.measure_welcome2);
                    getMapSourceText(AccuratePlotActivity.this).setText(getNormalMapSource(AccuratePlotActivity.this));
                } else if (getMode(AccuratePlotActivity.this) == 3) {
                    getFarmImageView(AccuratePlotActivity.this).setImageResource(R.mipmap.measure_welcome_star_map);
                    getMapSourceText(AccuratePlotActivity.this).setText(getXingtuMapSource(AccuratePlotActivity.this));
                    // Type 3 with no app id, token or start time fetches a token and starts the
                    // countdown.
                    if (TextUtils.isEmpty(getFileName(AccuratePlotActivity.this))
                            && TextUtils.isEmpty(getFileDir(AccuratePlotActivity.this))
                            && TextUtils.isEmpty(getRecordName(AccuratePlotActivity.this))) {
                        showMessage(AccuratePlotActivity.this, getFarmName(AccuratePlotActivity.this));
                        invokeApplyOverTime(AccuratePlotActivity.this, getRecordName(AccuratePlotActivity.this));
                    }
                    // The xingtu overlay is created once if missing.
                    if (getMapOverlay(AccuratePlotActivity.this) == null) {
                        setMapOverlay(AccuratePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(AccuratePlotActivity.this), getAMap(AccuratePlotActivity.this)));
                        getMapOverlay(AccuratePlotActivity.this).setVisible(true);
                    }
                }
                // Both branches draw the farms; only the toggle label differs.
                int is_show = getKvStore(AccuratePlotActivity.this).decodeInt("plot_is_show", 0);
                // plot_is_show 1 means hidden, so the toggle offers to show them.
                if (is_show == 1) {
                    getPlotToggleText(AccuratePlotActivity.this).setText("显示\n地块");
                    showMapFarms();
                } else {
                    getPlotToggleText(AccuratePlotActivity.this).setText("隐藏\n地块");
                    showMapFarms();
                }
            }
        }, 500);

        // Each location broadcast with more than zoomInterval satellites reloads the walked area
        // one second later.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra counts as 0 satellites and is ignored.
                int satellites = intent.getIntExtra("satellites", 0);
                // Example: 6 satellites is above 4, so a reload is scheduled.
                if (satellites > getZoomInterval(AccuratePlotActivity.this)) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // 在主线程中执行UI操作
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    invokeLoadGpsArea(AccuratePlotActivity.this);
                                }
                            });
                        }
                    };
                    // Timer runs its task on a background thread, so the reload is posted back to
                    // the UI thread.
                    Timer timer = new Timer();
                    // The reload waits one second.
                    timer.schedule(task, 1000);
                }

            }
        };
        // The filter only matches broadcastAction.
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcastAction);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, filter);
        // Reports the screen visit.
        ActivityReporter.reportActivity(activity);
        // The first hint is spoken when voice is on.
        showAdPlacement("请移动地图，找到地块边缘，把想要打点的位置挪动到准星处，点击打点标注第一个点。");
    }

    @Override
    public void onDestroy() {
        // Releases everything onCreate set up and clears the stored countdown and search state.
        super.onDestroy();
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
        // MapView needs onDestroy forwarded.
        mapView.onDestroy();
        // Also stops the location service in case an edge walk was running.
        stopLocationService();

        plotManager.stop();
        // Matches the register in onCreate.
        unregisterReceiver(broadcastReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (locationClient != null) {
            // 停止定位
            locationClient.onDestroy();
            locationClient = null;
        }
        // Clearing these discards what onPause just saved, so a new screen starts its own
        // countdown.
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
        // The stored search position is cleared for the next visit.
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
        if (helpPopup != null) {
            helpPopup.dismissDialog();
        }
        if (mapPopup != null) {
            mapPopup.dismissDialog();
        }
        if (fillColorDialog != null) {
            fillColorDialog.dismissDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap wrap) {
        // 0 stores "shown" and draws the farms; 1 only stores "hidden".
        if (wrap.isShow == 0) {
            kvStore.encode("plot_is_show", 0);
            showMapFarms();
        } else if (wrap.isShow == 1) {
            // Hiding here changes only the stored flag.
            kvStore.encode("plot_is_show", 1);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false leaves the volume keys to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 音量下键的处理逻辑  
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // 音量上键的处理逻辑  
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // 静音键的处理逻辑  
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back asks for confirmation when points exist.
            if (points.size() > 0) {
                showGiveUpDialog();
            } else {
                handleBackNavigation();
            }
            // True consumes back so the activity does not simply close.
            return true;
        }
        // Other keys fall through.
        return super.onKeyUp(keyCode, event); // 其他按键调用父类的处理  
    }

    @Override
    public void onPause() {
        // Saves how many token minutes remain so onRestart and applyOverTime can resume the
        // countdown.
        super.onPause();
        // MapView needs onPause forwarded.
        mapView.onPause();
        try {
            // 记录剩余的超时时长（分钟）
            String xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");
            // A missing or malformed start time throws and is ignored, so nothing is saved.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(xingtuStartTime);
            long uploadTime = date.getTime();
            long currentTime = System.currentTimeMillis();
            // Example: a token started 20 minutes ago gives i = 20, so over_time_long becomes 15
            // and the current time is stored.
            long overTime = (currentTime - uploadTime) / 1000;
            long i = overTime / 60;
            // At 35 minutes or more both values are reset to 0.
            if (i < overTimeLong) {
                // The pause time is stored so onRestart can subtract the time away.
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                long over_time_long = overTimeLong - i;
                kvStore.encode("over_time_long", over_time_long);
            } else {
                // Expired: the stored values are cleared.
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long", 0);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored.
        if (requestCode == 123) {
            // The explanatory tip is hidden either way.
            permissionTipLayout.setVisibility(View.GONE);
            // Only the first result (fine location) is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，启动定位
                if (mapPopup != null) {
                    mapPopup.dismissDialog();
                }

                // 隐藏权限布局
                permissionLayout.setVisibility(View.GONE);
                // Granting clears the denial date and the rationale counter.
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);
                isPermissionChecked = true;
                // Location starts at once after permission is granted.
                startLocation(true);

            } else {
                // Denial stores the state and keeps the banner visible.
                kvStore.encode("isHavePermissions", false);
                // 显示权限被拒绝的提示
                permissionLayout.setVisibility(View.VISIBLE);
                if (mapPopup != null) {
                    mapPopup.dismissDialog();
                }
                // Today at midnight.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // A copy moved three days ahead gives the date from which checkDeniedDate will ask
                // again.
                Calendar calendar2 = (Calendar) calendar.clone();
                // 三天后
                int day = 3;
                // Denied on day D stores D+3 in "yyyy-MM-dd".
                calendar2.add(Calendar.DAY_OF_YEAR, day);

                // 结束时间赋值
                calendar2.set(Calendar.HOUR_OF_DAY, 0);
                calendar2.set(Calendar.MINUTE, 0);
                calendar2.set(Calendar.SECOND, 0);
                calendar2.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String deniedDate = kvStore.decodeString("deniedDate");
                // An existing date is kept, so repeated denials do not push it further out.
                if (TextUtils.isEmpty(deniedDate)) {
                    deniedDate = simpleDateFormat.format(calendar2.getTime());
                    kvStore.encode("deniedDate", deniedDate);
                }

                // When PermissionHelper.shouldShowRationale reports true, the first such denial
                // only records hasAlways 1 and the next shows the guide dialog.
                if (PermissionHelper.shouldShowRationale(context, permissions)) {
                    // -1 means the rationale case has not happened yet.
                    int hasAlways = kvStore.decodeInt("hasAlways", -1);
                    if (hasAlways == -1) {
                        kvStore.encode("hasAlways", 1);
                    } else {
                        // A repeated rationale case opens the guide dialog.
                        showPermissionDeniedDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        // Subtracts the minutes spent away from the saved remaining minutes.
        super.onRestart();
        // Both values were written by onPause.
        long long_current = kvStore.decodeLong("over_time_long_current", 0);
        long over_time_long = kvStore.decodeLong("over_time_long", 0);
        // Only runs when onPause saved a remaining time.
        if (over_time_long != 0 && long_current != 0) {
            long currentTime = System.currentTimeMillis();
            // Example: 15 minutes remaining and 6 minutes away gives 9.
            long overTime = (currentTime - long_current) / 1000;
            long i = overTime / 60;
            // Still time left: the reduced value is stored and the pause time cleared.
            if (i < over_time_long) {
                long over_time_long_new = over_time_long - i;
                kvStore.encode("over_time_long", over_time_long_new);
                kvStore.encode("over_time_long_current", 0);
            } else {
                // The time ran out while away.
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }

        // A visible type-3 overlay gets its token checked; applyOverTime consumes the saved
        // minutes and restarts the countdown.
        if (mapShowType == 3) {
            if (xingtuOverlay != null && xingtuOverlay.isVisible()) {
                refreshXingtuToken();
            }
        }
    }

    @Override
    public void onResume() {
        // The permission banner is synced on every resume.
        super.onResume();
        mapView.onResume();
        // MapView needs onResume forwarded above; the permission check follows.
        if (hasLocationPermissions()) {
            kvStore.encode("isHavePermissions", true);
            permissionLayout.setVisibility(View.GONE);
        } else {
            kvStore.encode("isHavePermissions", false);
            permissionLayout.setVisibility(View.VISIBLE);
        }
        // The tip is only considered when the banner and tip are both visible.
        if (permissionLayout != null && permissionLayout.getVisibility() == View.VISIBLE && permissionTipLayout != null && permissionTipLayout.getVisibility() == View.VISIBLE) {
            // The tip alternates: kept on one resume, hidden on the next.
            if (tipCounter == 1) {
                permissionTipLayout.setVisibility(View.VISIBLE);
                tipCounter++;
            } else {
                // tipCounter 1 makes the next qualifying resume keep the tip.
                permissionTipLayout.setVisibility(View.GONE);
                tipCounter = 1;
            }
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // MapView saves its own state through this call.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // The search coordinates are cleared so a return visit does not jump back to an old
        // search.
        super.onStop();
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
    }

    /**
     * 将 dp 单位转换为 px 单位
     */
    public int dpToPx(Context context, float dp) {
        // Standard dp-to-pixel conversion with rounding.
        float density = context.getResources().getDisplayMetrics().density;
        // The + 0.5 rounds to nearest: 18 dp at density 2.75 is 49.5, which becomes 50.
        return (int) (dp * density + 0.5f);
    }

    public final void requestLocationPermissions() {
        // The tip layout is found here because it is only used when permissions are requested.
        permissionTipLayout = (RelativeLayout) findViewById(R.id.rl_permission);
        centerText = (TextView) findViewById(R.id.centerText);
        // The tip explains why the system dialog appears.
        permissionTipLayout.setVisibility(View.VISIBLE);
        centerText.setText(getString(R.string.permission_tip));
        // All four permissions are requested together with code 123.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CHANGE_WIFI_STATE
        }, 123);
    }

    /**
     * 生成一个直径为 2 * radius 的实心圆图片
     */
    public final Bitmap createCircleBitmap(int radius, int color) {
        // The diameter is twice the radius; radius 240 gives a 480×480 bitmap.
        int size = radius * 2;
        // A new ARGB_8888 bitmap starts fully transparent, so the corners outside the disc stay
        // clear.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The arc's bounds cover the whole bitmap.
        RectF rect = new RectF(0.0F, 0.0F, size, size);
        paint.setColor(color);
        // A 360° sweep with useCenter true fills the disc.
        canvas.drawArc(rect, 0.0F, 360.0F, true, paint);
        return bitmap;
    }

    public final void showPermissionDeniedDialog() {
        // Offers cancel or the permission guide, which finishes this screen.
        DialogHelper dialog = new DialogHelper(this);
        View view = dialog.createDialogView(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        ((TextView) view.findViewById(R.id.chosen_title)).setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView cancelView = (TextView) view.findViewById(R.id.cancel_button_2);
        view.findViewById(R.id.btn_neutral);
        TextView guideView = (TextView) view.findViewById(R.id.queding);
        // Cancel only closes the dialog.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        // The guide opens with jump_where 1 and this screen finishes.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // 跳转到定位权限开启教程页
                Intent intent = new Intent(AccuratePlotActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 1);
                AccuratePlotActivity.this.startActivity(intent);
                AccuratePlotActivity.this.finish();
            }
        });
    }

    public final void requestPlotRefresh() {
        // Recomputes the area and length texts.
        refreshPlot();
    }

    public final void loadGpsArea() {
        // Reads the walked positions recorded by the location service.
        RealGpsAreaDbHelper realGpsAreaDbHelper = new RealGpsAreaDbHelper(context, "DataRealGpsArea.db3", null, 1);
        SQLiteDatabase sqLiteDatabase = realGpsAreaDbHelper.getReadableDatabase();
        // Ordered by id so the outline follows the walking order.
        String sql = "SELECT id,lat,lng,distance FROM real_gps_area ORDER BY id ASC ";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        // An empty table leaves boundsPoints untouched.
        if (cursor.getCount() > 0) {
            // A non-empty table replaces the previous walk.
            boundsPoints.clear();
            double endDistance = 0;
            while (cursor.moveToNext()) {
                @SuppressLint("Range") double realGpsLat = cursor.getDouble(cursor.getColumnIndex("lat"));
                @SuppressLint("Range") double realGpsLng = cursor.getDouble(cursor.getColumnIndex("lng"));
                LatLng latLng = new LatLng(realGpsLat, realGpsLng);
                @SuppressLint("Range") double realGpsDistance = cursor.getDouble(cursor.getColumnIndex("distance"));
                // endDistance holds the current row's distance.
                endDistance = realGpsDistance;
                // 星图模式下转换坐标
                if (mapShowType == 3) {
                    latLng = convertToWgs84(latLng);
                }
                // The first row is always kept; later rows only when their distance is above 0.
                int boundsPointsSize = boundsPoints.size();
                // Example: distances 0, 0, 3.2 and 5.1 keep rows one, three and four.
                if (boundsPointsSize == 0) {
                    boundsPoints.add(latLng);
                } else if (endDistance > 0) {
                    // Rows with a positive distance are kept.
                    boundsPoints.add(latLng);
                }
            }
            int i = boundsPoints.size();
            // The outline is drawn only with two or more points and a positive distance on the
            // last row.
            if (i > 0 && endDistance > 0) {
                if (boundsPoints.size() > 1) {
                    resetPlot();
                }
            }
        }
        // Cursor and helper are closed on every path.
        cursor.close();
        realGpsAreaDbHelper.close();
    }

    public String farmImageUrl;

    public boolean firstLocate;
    public Map<Integer, Drawable> drawableMap;

    public void uploadMeasurement(Bitmap bitmap) {
        // The entered details are reset, so a direct capture uploads with empty name, remarks,
        // owner and crop.
        remarks = "";
        farmName = "";
        farmGroupId = "0";
        ownerName = "";
        ownerMobile = "";
        crop = "";
        plantingYear = "";
        // The colour sent is fillColorHex, which redrawPlot has just reduced to "#RRGGBB".
        farmColor = fillColorHex;

        MeasureUtils measureUtils = new MeasureUtils();
        // MeasureUtils writes the bitmap to a file used as the image part.
        File file = measureUtils.saveBitmap(context, bitmap);

        String id = "measurement";
        MMKV infoMmkv = MMKV.mmkvWithID(id);

        // The file is sent as the "image" part with its own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        MultipartBody.Part apiToken = MultipartBody.Part.createFormData("api_token", adPosition);
        MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", this.mode);
        // totalArea is in square metres.
        MultipartBody.Part areaNum = MultipartBody.Part.createFormData("area_num", String.valueOf(totalArea));
        // 序列化 pointList 为 JSON 格式的字符串
        Gson gson = new Gson();
        MultipartBody.Part points_string;
        // In type 3 the vertices are converted back to GCJ-02 before upload.
        if (mapShowType == 3) {
            List<LatLng> insLatLngList = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                LatLng p = points.get(i);
                LatLng g = convertToGcj02(p);
                insLatLngList.add(g);
            }
            String guiJiUploadJson = gson.toJson(insLatLngList);
            points_string = MultipartBody.Part.createFormData("points", guiJiUploadJson);
        } else {
            // Other types upload the points as drawn.
            String guiJiUploadJson = gson.toJson(points);
            points_string = MultipartBody.Part.createFormData("points", guiJiUploadJson);
        }

        // "perimeter" carries the area field, which updateLengthDisplay sets to the summed edge
        // lengths.
        MultipartBody.Part perimeter = MultipartBody.Part.createFormData("perimeter", String.valueOf(area));
        // The address comes from reverse geocoding.
        MultipartBody.Part addressPart = MultipartBody.Part.createFormData("address", aaddress);
        MultipartBody.Part namePart = MultipartBody.Part.createFormData("name", farmName);
        MultipartBody.Part farmGroupIdPart = MultipartBody.Part.createFormData("farm_group_id", farmGroupId);
        MultipartBody.Part remarkPart = MultipartBody.Part.createFormData("remarks", remarks);
        MultipartBody.Part ownerNamePart = MultipartBody.Part.createFormData("owner_name", ownerName);
        MultipartBody.Part ownerMobilePart = MultipartBody.Part.createFormData("owner_mobile", ownerMobile);
        MultipartBody.Part cropPart = MultipartBody.Part.createFormData("crop", crop);
        MultipartBody.Part yearPart = MultipartBody.Part.createFormData("year", plantingYear);
        MultipartBody.Part farmColorPart = MultipartBody.Part.createFormData("farm_color", farmColor);
        // Both photo and confirm_area are sent, the latter only on the plot path.
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo", photoPath);
        MultipartBody.Part farmTransPart = MultipartBody.Part.createFormData("farm_trans", fillAlpha);
        // Always empty.
        MultipartBody.Part confirmAreaPart = MultipartBody.Part.createFormData("confirm_area", "");
        MultipartBody.Part rukou;
        // An entrance marker is sent as JSON; without one an empty value is sent.
        if (null != centerMarker2) {
            LatLng rukouLat = centerMarker2.getPosition();
            // The entrance is converted back to GCJ-02 in type 3, like the vertices.
            if (mapShowType == 3) {
                LatLng gcjPoint = convertToGcj02(rukouLat);
                String rukouStr = gson.toJson(gcjPoint);
                rukou = MultipartBody.Part.createFormData("rukou", rukouStr);
            } else {
                String rukouStr = gson.toJson(rukouLat);
                rukou = MultipartBody.Part.createFormData("rukou", rukouStr);
            }
        } else {
            // No entrance: an empty string.
            String rukouStr = "";
            rukou = MultipartBody.Part.createFormData("rukou", rukouStr);
        }

        // The client is built without a token.
        FarmApi measureApi = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);

        // A farmId sends the plot to the service endpoint, otherwise to the plot endpoint.
        if (!TextUtils.isEmpty(farmId)) {
            uploadFarm(file, body, apiToken, mode, areaNum, points_string, perimeter, addressPart, namePart,
                    farmGroupIdPart, remarkPart, ownerNamePart, ownerMobilePart, cropPart, yearPart, farmColorPart,
                    photoPart, farmTransPart, rukou, measureApi);
        } else {
            // The plot path also sends confirm_area.
            uploadPlot(file, body, apiToken, mode, areaNum, points_string, perimeter, addressPart, namePart,
                    farmGroupIdPart, remarkPart, ownerNamePart, ownerMobilePart, cropPart, yearPart, farmColorPart,
                    photoPart, farmTransPart, rukou, confirmAreaPart, measureApi);
        }
    }

    /**
     * 逆地理编码：根据经纬度查询地址
     */
    public void reverseGeocode(double lat, double lng) {
        // The privacy flags are set before GeocodeSearch is created.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            // The constructor can throw AMapException, handled below.
            GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
            // Searches within 200 m, with the point given as AMap coordinates.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            // The query runs asynchronously and answers through the listener set next.
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);

            // Only the reverse geocode answer is handled.
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // On any other code, setPlotInfo is not called
                    // and the previous address stays.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        // The formatted address becomes the upload address.
                        String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        String province = regeocodeResult.getRegeocodeAddress().getProvince();
                        String city = regeocodeResult.getRegeocodeAddress().getCity();
                        // The province and city go to setMapData's name and type parameters, which
                        // only reach the empty onPlotNameChanged hook.
                        setMapData(formatAddress, province, city);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook.
     */
    public void onPlotNameChanged(String oldName, String newName) {
    }

    // 重新计算长度，并显示在屏幕上
    public final void updateLengthDisplay(List<Float> distanceList) {
        // Sums the edge lengths and shows the total as the perimeter.
        float sum = 0;
        for (int i = 0; i < distanceList.size(); i++) {
            sum += distanceList.get(i);  // 累加每段的距离
        }
        // Example: lengths 12.5, 30 and 7.25 give 49.75, shown as "49.75".
        area = sum;
        // distanceText is reused by the other length texts and by getSavedName.
        distanceText = decimalFormat.format(area);
        // While there is no area, the other unit texts show 0.
        if (isEmpty) {
            hectareText.setText("0公顷");
            lengthText.setText("长度 " + distanceText + "米");
            squareMeterText.setText("0平方米");
            daMuText.setText("0大亩");
        }
        // The raw sum is stored as manual_workDistance.
        kvStore.encode("manual_workDistance", sum);
    }

    public final void refreshXingtuToken() {
        // Renews the type-3 token only when it has expired.
        String token = kvStore.decodeString("xingtu_start_time", "");
        String xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        // applyOverTime also restarts the countdown; an empty start time returns false, so no
        // request is made.
        boolean isOver = applyOverTime(token);
        // A token still within its 35 minutes is left alone.
        if (!isOver) {
            return;
        }
        // A refresh needs a stored app id.
        if (!TextUtils.isEmpty(xingtuAppId)) {
            // Marked as default while the request is pending; a success sets it back to false.
            kvStore.encode("xingtu_token_isdefault", true);
            // The client is built with the token.
            FarmApi measureApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
            Call<ApiGeovisToken> call = measureApi.refreshGeovisToken(adPosition, xingtuAppId);
            call.enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    // Only code 1 stores the new app id, token and start time.
                    if (response.body() != null && response.body().code.intValue() == 1) {
                        AccuratePlotActivity.getKvStore(AccuratePlotActivity.this)
                                .encode("xingtu_app_id", response.body().data.app_id);
                        AccuratePlotActivity.getKvStore(AccuratePlotActivity.this)
                                .encode("xingtu_token", response.body().data.token);
                        AccuratePlotActivity.getKvStore(AccuratePlotActivity.this)
                                .encode("xingtu_start_time", response.body().data.start_time);
                        // Cleared once a real token is stored.
                        AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                }
            });
        }
    }

    public final void startLocation(boolean deletePoint) {
        // Recreates the AMap location client on every call, destroying the previous one first.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        //初始化定位
        try {
            // Destroying the old client prevents two clients reporting at once.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            // The constructor can throw, which is caught below.
            locationClient = new AMapLocationClient(context);
            // The last known position seeds the centre before any new result.
            AMapLocation lastKnownLocation = locationClient.getLastKnownLocation();
            if (lastKnownLocation != null) {
                // In type 3 the seeded centre is converted to WGS-84.
                centerLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
                if (mapShowType == 3) {
                    centerLatLng = convertToWgs84(centerLatLng);
                }
            }
            //设置定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // Each location result updates the centre and the stored position.
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Success sets the centre from the result.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // 定位成功
                        AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("accurate_plot_pointlist", "");
                        // A success also clears the stored point list.
                        AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        // Type 3 converts the centre.
                        if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 3) {
                            AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, AccuratePlotActivity.convertToWgs84(AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this)));
                        }
                    } else {
                        // 定位失败，使用默认坐标（北京）
                        AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    // Before the first vertex, the centre marker follows the location.
                    if (AccuratePlotActivity.getCurrentIndex(AccuratePlotActivity.this) == 0) {
                        AccuratePlotActivity.addPointFromActivity(AccuratePlotActivity.this, AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this));
                    }
                    // The stored current position is written from the centre, converted in type 3.
                    AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("current_lat", "" + AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this).latitude);
                    AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("current_lng", "" + AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this).longitude);
                    // showMapText is true only until the first result, so the camera centres once
                    // at zoom 17.
                    if (AccuratePlotActivity.isShowMapText(AccuratePlotActivity.this)) {
                        if (AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this) == null) {
                            double lat = Double.parseDouble(AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).decodeString("current_lng", "116.397026"));
                            AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, new LatLng(lat, lng));
                        }
                        // A single-point bounds centres on that point.
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this));
                        LatLngBounds bounds = builder.build();
                        AccuratePlotActivity.getAMap(AccuratePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        // Cleared so later results do not move the camera.
                        AccuratePlotActivity.setShowMapText(AccuratePlotActivity.this, false);
                    }
                }
            });

            //设置定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Continuous updates rather than a single result.
            locationOption.setOnceLocation(false);
            // Every 3000 ms.
            locationOption.setInterval(3000);
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();

        } catch (Exception e) {
            // Any error is printed and location stays off.
            e.printStackTrace();
        }
    }

    /**
     * Finds the touch box containing the screen point: {2, i} for a vertex, {1, i} for a label,
     * {0, 0} for nothing.
     */
    public final int[] hitTestPoint(Point screenPoint) {

        // Default {0, 0} means no hit.
        int[] results = new int[]{0, 0};
        // The screen point is converted once and compared against stored LatLng boxes.
        LatLng targetLatLng = aMap.getProjection().fromScreenLocation(screenPoint);
        int size = areaPoints.size();
        // Vertices are checked first.
        for (int i = 0; i < size; i++) {
            // Latitude must lie between the bottom-right's (southern) and top-left's (northern),
            // longitude between top-left's (western) and bottom-right's (eastern).
            if (targetLatLng.latitude <= areaPoints.get(i).latitude &&
                    targetLatLng.latitude >= rectUpperBounds.get(i).latitude &&
                    targetLatLng.longitude >= areaPoints.get(i).longitude &&
                    targetLatLng.longitude <= rectUpperBounds.get(i).longitude) {
                // Later matches overwrite earlier ones, so the highest matching index wins.
                results[0] = 2;
                results[1] = i;
            }
        }
        int size2 = labelPoints.size();
        // Labels are checked after vertices, so where a label box overlaps a vertex box the label
        // wins.
        for (int i = 0; i < size2; i++) {
            if (targetLatLng.latitude <= labelPoints.get(i).latitude &&
                    targetLatLng.latitude >= markerPoints.get(i).latitude &&
                    targetLatLng.longitude >= labelPoints.get(i).longitude &&
                    targetLatLng.longitude <= markerPoints.get(i).longitude) {
                // Same box test for labels.
                results[0] = 1;
                results[1] = i;
            }
        }
        // handleTouch treats a first value above 0 as a hit.
        return results;
    }

    public void showGiveUpDialog() {
        // Leaving with points asks whether to discard them.
        DialogHelper dialogHelper = new DialogHelper(context);
        // Uses the message layout and dialog animation.
        View view = dialogHelper.showMessageDialog(R.layout.message, R.style.customDialog, Gravity.CENTER, R.anim.dialog_anim, false);
        TextView msg = view.findViewById(R.id.msg);
        msg.setText("是否放弃当前操作");
        TextView no_btn = view.findViewById(R.id.no_btn);
        no_btn.setText("否");
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }

        });
        TextView yes_btn = view.findViewById(R.id.yes_btn);
        yes_btn.setText("是");
        // "是" stops speech and leaves through handleBackNavigation.
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                // Speech stops before leaving.
                AccuratePlotActivity.getSpeechPlayer(AccuratePlotActivity.this).stop();
                AccuratePlotActivity.this.handleBackNavigation();
            }

        });
    }

    /**
     * Requests a new type-3 token with the given token argument and stores the answer.
     */
    public final void fetchXingtuToken(String druid) {
        boolean token_isdefault = true;
        // Marked as default until a real token is stored.
        kvStore.encode("xingtu_token_isdefault", token_isdefault);
        FarmApi measureApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        // The request uses the passed-in value.
        Call<ApiGeovisToken> call = measureApi.getGeovisToken(druid);
        call.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                // Only code 1 is stored.
                if (response.body() != null && response.body().code.intValue() == 1) {
                    // The tile address built here is not stored; the app id, token and start time
                    // are.
                    String tileUrl = AccuratePlotActivity.getKvStore(AccuratePlotActivity.this)
                            .decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    AccuratePlotActivity.getKvStore(AccuratePlotActivity.this)
                            .encode("xingtu_app_id", response.body().data.app_id);
                    AccuratePlotActivity.getKvStore(AccuratePlotActivity.this)
                            .encode("xingtu_token", response.body().data.token);
                    AccuratePlotActivity.getKvStore(AccuratePlotActivity.this)
                            .encode("xingtu_start_time", response.body().data.start_time);
                    AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("xingtu_token_isdefault", false);
                    // A start time already past the limit triggers a refresh right away; otherwise
                    // the countdown runs for the rest.
                    if (AccuratePlotActivity.invokeApplyOverTime(AccuratePlotActivity.this, response.body().data.start_time)) {
                        AccuratePlotActivity.invokeRefreshXingtuToken(AccuratePlotActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
            }
        });
    }

    /**
     * Empty hook run by showSaveDialog when no ads are stored.
     */
    public void onTokenChanged(String newToken) {
    }

    public static TextView getAreaText(AccuratePlotActivity activity) {
        return activity.areaText;
    }

    public static ConstraintLayout getDetailLayout(AccuratePlotActivity activity) {
        return activity.detailLayout;
    }

    public static ImageView getFarmImageView(AccuratePlotActivity activity) {
        return activity.farmImageView;
    }

    public static String getFarmName(AccuratePlotActivity activity) {
        return activity.farmName;
    }

    /**
     * The "measurement" store, null before onCreate.
     */
    public static MMKV getKvStore(AccuratePlotActivity activity) {
        return activity.kvStore;
    }

    public static TileOverlay getMapOverlay(AccuratePlotActivity activity) {
        return activity.xingtuOverlay;
    }

    public static TextView getMapSourceText(AccuratePlotActivity activity) {
        return activity.mapSourceText;
    }

    public static ImageView getMapTypeIcon(AccuratePlotActivity activity) {
        return activity.mapTypeIcon;
    }

    /** The map show type (1 satellite, 2 standard, 3 star map), stored as map_show_type. */
    public static int getMode(AccuratePlotActivity activity) {
        // Returns the field that overlay and conversion code checks.
        return activity.mapShowType;
    }

    public static List<LatLng> getPointList(AccuratePlotActivity activity) {
        return activity.points;
    }

    public static String getScreenshotPath(AccuratePlotActivity activity) {
        return activity.screenshotPath;
    }

    public static Polyline getTrackLine(AccuratePlotActivity activity) {
        return activity.trackLine;
    }

    public static View getTutorialView(AccuratePlotActivity activity) {
        return activity.tutorialView;
    }

    /**
     * Returns the drawing choice, polygonMode.
     */
    public static boolean isDrawing(AccuratePlotActivity activity) {
        return activity.polygonMode;
    }

    public static boolean isVoiceEnabled(AccuratePlotActivity activity) {
        return activity.voiceEnabled;
    }

    public static String setFillColor(AccuratePlotActivity activity, String value) {
        activity.fillColor = value;
        return value;
    }

    public static TileOverlay setMapOverlay(AccuratePlotActivity activity, TileOverlay value) {
        activity.xingtuOverlay = value;
        return value;
    }

    /**
     * Only the field changes; callers also write map_show_type to the store themselves.
     */
    public static int setMode(AccuratePlotActivity activity, int value) {
        activity.mapShowType = value;
        return value;
    }

    public static Polyline setTrackLine(AccuratePlotActivity activity, Polyline value) {
        activity.trackLine = value;
        return value;
    }

    public static boolean setVoiceEnabled(AccuratePlotActivity activity, boolean value) {
        // Voice and spoken hints are switched together.
        activity.voiceEnabled = activity.adEnabled = value;
        return value;
    }

    // The map-type dialog's three check marks.
    public ImageView normalMapCheck;
    /**
     * Set each time the layer dialog opens.
     */
    public ImageView satelliteMapCheck;
    public ImageView xingtuMapCheck;
    // The standard map's content approval number; mapApprovalNumber keeps the star map's licence.
    public String mapContentApprovalNumber;
    // Whether the star map is authorised (star_map_auth).
    public boolean starMapAuth;
    // Whether the farm plots drawn by clusterManager are shown.
    public boolean plotsVisible = true;

    /**
     * Only shows a short toast with the message.
     */
    public static void applyFarmName(AccuratePlotActivity activity, String message) {
        Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
    }

    public static Bitmap getScreenshot(AccuratePlotActivity activity) {
        return activity.screenshotBitmap;
    }

    public static Bitmap setScreenshot(AccuratePlotActivity activity, Bitmap bitmap) {
        activity.screenshotBitmap = bitmap;
        return bitmap;
    }

    /** Crops the screenshot to its centre square and uploads the plot with it. */
    public static void applyScreenshot(AccuratePlotActivity activity, Bitmap bitmap) {
        // Crops the bitmap and uploads it.
        activity.cropBitmapSquare(bitmap);
    }

    public static Context getActivityContext(AccuratePlotActivity activity) {
        return activity.context;
    }

    public static Activity getHostActivity(AccuratePlotActivity activity) {
        return activity.activity;
    }

    public static SpeechHelper getSpeechPlayer(AccuratePlotActivity activity) {
        return activity.plotManager;
    }

    /** The bottom action finishes the plot: it is drawn, captured and saved. */
    public static void onBottomActionClick(AccuratePlotActivity activity) {
        // Starts the finish flow from the bottom action.
        activity.getMapScreenShot();
    }

    public static void hideDetailLayout(AccuratePlotActivity activity) {
        activity.detailLayout.setVisibility(View.GONE);
    }

    public final void showDetailLayout() {
        detailLayout.setVisibility(View.VISIBLE);
    }

    public static DialogHelper getMapTypeDialog(AccuratePlotActivity activity) {
        return activity.dialogHelper;
    }

    public static DialogHelper setMapTypeDialog(AccuratePlotActivity activity, DialogHelper value) {
        activity.dialogHelper = value;
        return value;
    }

    public static ImageView getNormalMapCheck(AccuratePlotActivity activity) {
        return activity.normalMapCheck;
    }

    public static ImageView setNormalMapCheck(AccuratePlotActivity activity, ImageView value) {
        activity.normalMapCheck = value;
        return value;
    }

    public static ImageView getSatelliteMapCheck(AccuratePlotActivity activity) {
        return activity.satelliteMapCheck;
    }

    public static ImageView setSatelliteMapCheck(AccuratePlotActivity activity, ImageView value) {
        activity.satelliteMapCheck = value;
        return value;
    }

    public static ImageView getXingtuMapCheck(AccuratePlotActivity activity) {
        return activity.xingtuMapCheck;
    }

    public static ImageView setXingtuMapCheck(AccuratePlotActivity activity, ImageView value) {
        activity.xingtuMapCheck = value;
        return value;
    }

    public static String getNormalMapSource(AccuratePlotActivity activity) {
        return activity.mapContentApprovalNumber;
    }

    public static String getSatelliteMapSource(AccuratePlotActivity activity) {
        return activity.satelliteApprovalNumber;
    }

    public static String getXingtuMapSource(AccuratePlotActivity activity) {
        return activity.mapApprovalNumber;
    }

    /** Where a missing satellite overlay is created: the map centre. */
    public static double getLatitude2(AccuratePlotActivity activity) {
        // Reads centerLatLng directly, so it must be set first; the satellite option sets it from
        // the stored position when null.
        return activity.centerLatLng.latitude;
    }

    public static double getLongitude2(AccuratePlotActivity activity) {
        return activity.centerLatLng.longitude;
    }

    /** The star map token's start time (xingtu_start_time). */
    public static String getRecordName(AccuratePlotActivity activity) {
        return activity.xingtuStartTime;
    }

    public static String setRecordName(AccuratePlotActivity activity, String value) {
        activity.xingtuStartTime = value;
        return value;
    }

    /** The star map app id (xingtu_app_id). */
    public static String getFileName(AccuratePlotActivity activity) {
        return activity.xingtuAppId;
    }

    /** The star map token (xingtu_token). */
    public static String getFileDir(AccuratePlotActivity activity) {
        return activity.plotStatus;
    }

    /** No star map app id yet: a token is fetched with the user's api token. */
    public static void showMessage(AccuratePlotActivity activity, String unused) {
        // The second argument is not used; the user's api token is sent.
        activity.fetchXingtuToken(activity.adPosition);
    }

    public static TextView getPlotToggleText(AccuratePlotActivity activity) {
        return activity.plotVisibilityToggle;
    }

    /** The farm polygons drawn by the cluster controller, or null before the farms are drawn. */
    public static List<Polygon> getPolygonList(AccuratePlotActivity activity) {
        // Reads the controller's polygons, so null means farms have not been drawn.
        return activity.clusterManager != null ? activity.clusterManager.polygons : null;
    }

    public static boolean isPlotsVisible(AccuratePlotActivity activity) {
        return activity.plotsVisible;
    }

    public static boolean setPlotsVisible(AccuratePlotActivity activity, boolean value) {
        // The flag is stored and applied to the controller's polygons and overlays when it exists.
        activity.plotsVisible = value;
        if (activity.clusterManager != null) {
            // Polygons and overlays follow the same flag.
            activity.clusterManager.setPolygonsVisible(value);
            activity.clusterManager.setOverlaysVisible(value);
        }
        return value;
    }

    /** Walking the edge: the foreground location service records the positions. */
    public static void startBoundaryRecording(AccuratePlotActivity activity) {
        activity.trackingEnabled = true;
        // The service records positions for the walked edge.
        activity.startLocationService();
    }

    public static void stopBoundaryRecording(AccuratePlotActivity activity) {
        activity.trackingEnabled = false;
        activity.stopLocationService();
        // The walked edge is loaded and drawn right after stopping.
        activity.loadGpsArea();
    }

    public static boolean isFullScreen(AccuratePlotActivity activity) {
        return activity.fullScreenMode;
    }

    public static boolean setFullScreen(AccuratePlotActivity activity, boolean value) {
        activity.fullScreenMode = value;
        return value;
    }

    /** The perimeter in metres as shown (updateLengthDisplay). */
    public static String getSavedName(AccuratePlotActivity activity) {
        // Holds the formatted perimeter, not a name.
        return activity.distanceText;
    }

    public static ConstraintLayout getRootLayout(AccuratePlotActivity activity) {
        // Returns loadingLayout.
        return activity.loadingLayout;
    }

    /** The "mode" extra; "3" returns the saved plot to the caller. */
    public static String getPhone(AccuratePlotActivity activity) {
        // Returns mode.
        return activity.mode;
    }

    /** The owner name handed in as the "name" extra. */
    public static String getToken(AccuratePlotActivity activity) {
        // Returns plotLabel.
        return activity.plotLabel;
    }

    /** The owner mobile handed in as the "mobile" extra. */
    public static String getUserName(AccuratePlotActivity activity) {
        return activity.plotMobile;
    }

    public static void startPermissionRequest(AccuratePlotActivity activity) {
        activity.requestLocationPermissions();
    }

    public static boolean setSaving(AccuratePlotActivity activity, boolean value) {
        activity.starMapAuth = value;
        return value;
    }

    public static int getCurrentIndex(AccuratePlotActivity activity) {
        // Returns the vertex marker count; 0 means no point yet.
        return activity.pointMarkers.size();
    }

    /** Before the first point the centre marker follows the location fix. */
    public static void addPointFromActivity(AccuratePlotActivity activity, LatLng position) {
        // Shows the centre marker at the position.
        activity.showCenterMarker(position);
    }

    /** The location permission state is read before the map starts. */
    public final void initLocation() {
        // Only stores whether all four location permissions are granted.
        hasPermission = hasLocationPermissions();
    }

    /**
     * Binds the measuring controls: "点" adds the map centre (the crosshair) as a point, "撤销"
     * removes the last point and the current-point button deletes the selected point; the latter
     * is enabled only while a point is selected.
     */
    public final void updateMeasureViews() {
        // Binds the same view as contentLayout.
        loadingLayout = (ConstraintLayout) findViewById(R.id.constraint_my_farm_jiazai);
        // The summary panel shown once three points exist.
        summaryPanel = (LinearLayout) findViewById(R.id.accurate_plot_ll_1);
        // The point button adds the crosshair position.
        pointButtonText.setOnClickListener(v -> {
            // Map view centre in screen pixels.
            int centerX = (int) (mapView.getX() + (mapView.getRight() - mapView.getLeft()) / 2);
            int centerY = (int) (mapView.getY() + (mapView.getBottom() - mapView.getTop()) / 2);
            LatLng target = aMap.getProjection().fromScreenLocation(new Point(centerX, centerY));
            // An exact duplicate is skipped.
            if (!points.contains(target)) {
                addMapPoint(target);
            }
        });
        // Undo removes the last vertex.
        undoText.setOnClickListener(v -> undoLastPoint());
        // The current-point button acts as the clear button.
        clearText = currentPointText;
        clearText.setOnClickListener(v -> removeSelectedPoint());
        // Disabled until a vertex is selected.
        setNoClickClear();
    }

    /** Closes the drawing: fewer than three points are refused with the app's hint. */
    public final void handleActionClick() {
        // Needs at least three points; otherwise the hint shows as a toast.
        if (points.size() < 3) {
            Toast.makeText(context, "操作提示：请在地图上打点", Toast.LENGTH_SHORT).show();
            return;
        }
        // Bounds of all vertices.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // Fits them with 180 px padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 180));
    }

    /** Draws the walked edge (boundsPoints) as a closed outline; redrawPlot hides it again. */
    public final void drawBoundsOutline() {
        // Needs at least one walked point because it repeats the first one.
        if (outlinePolyline != null) {
            outlinePolyline.remove();
        }
        // A copy, so boundsPoints itself is not changed.
        List<LatLng> closed = new ArrayList<>(boundsPoints);
        // Repeating the first point closes the loop; three points give a four-vertex polyline.
        closed.add(boundsPoints.get(0));
        // Green line at lineWidth and zIndex 29.
        outlinePolyline = aMap.addPolyline(new PolylineOptions().addAll(closed).width(lineWidth)
                .color(Color.argb(255, 36, 193, 49)).zIndex(29));
    }

    /** Recomputes the area of the drawn points and shows it in m², 亩, 公顷 and 大亩. */
    public final void refreshPlot() {
        // Fewer than three points counts as zero area.
        float areaM2 = points.size() > 2 ? AMapUtils.calculateArea(points) : 0.0f;
        // The length text is updated first, using isEmpty as it stood before this call.
        updateLengthDisplay(segmentLengths);
        // Zero area shows 0 and sets isEmpty.
        if (areaM2 <= 0.0f) {
            muView.setText("0");
            isEmpty = true;
        } else {
            muView.setText(decimalFormat.format(areaM2 * 0.0015d));
            isEmpty = false;
            hectareText.setText(decimalFormat.format(areaM2 * 1.0E-4d) + "公顷");
            lengthText.setText("长度 " + distanceText + "米");
            squareMeterText.setText(intFormat.format(areaM2) + "平方米");
            daMuText.setText(decimalFormat.format(areaM2 / 1000.0f) + "大亩");
            // totalArea is only set for a positive area.
            totalArea = areaM2;
        }
        // The bottom panel follows the point count.
        refreshBottomPanel();
    }

    /** The network-error dialog's export: the plot is kept in the local database. */
    public static void uploadFile(AccuratePlotActivity activity, File file) {
        // Writes the plot to the local database and navigates back.
        activity.saveFarm(file);
    }
}
