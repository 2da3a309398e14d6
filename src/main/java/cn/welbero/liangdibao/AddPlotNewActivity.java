package cn.welbero.liangdibao;

import app.helper.Gcj02ToWgs84Converter;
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
import com.amap.api.services.core.AMapException;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Color;
import android.text.TextUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import app.helper.CoordPoint;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.util.Log;
import android.view.LayoutInflater;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import app.helper.MeasureUtils;
import app.ui.ColorPalette;
import android.view.Gravity;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import com.google.gson.reflect.TypeToken;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.model.TextOptions;
import app.api.FarmApi;
import app.db.FarmDbHelper;
import java.lang.reflect.Type;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.SeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import com.aliyun.sls.android.producer.LogProducerException;
import android.Manifest;
import android.database.Cursor;
import android.graphics.RectF;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import cn.welbero.liangdibao.noAd.NoAd3Activity;
import cn.welbero.liangdibao.service.LocationRealService;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import app.db.RealGpsAreaDbHelper;
import app.helper.RetrofitFactory;
import app.helper.YoumeiReporter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import android.os.Bundle;
import androidx.annotation.Nullable;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.webviewjs.FarmServiceListMapPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceTaskPlotImportActivity;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import app.helper.TileOverlayHelper;
import retrofit2.Retrofit;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.view.Window;
import androidx.annotation.RequiresApi;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import com.amap.api.maps.CameraUpdate;
import com.yanzhenjie.permission.AndPermission;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.drawable.BitmapDrawable;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.PoiMarkerData;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.text.DateFormat;
import cn.welbero.liangdibao.fragment.FirstPlayFragment;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;

/**
 * Most static methods below take the activity as their first argument and read, write or forward
 * to one of its fields, so anonymous listeners reach state through them. Several have names that
 * differ from the field or method they touch, so read the body before relying on a name.
 */
public class AddPlotNewActivity extends AppCompatActivity {
    /**
     * Base address for the save, xingtu token and tutorial calls made through RetrofitFactory;
     * loadMapFarms builds its own Retrofit with a different base.
     */
    public static String baseUrl = "https://measure.example";
    public LinearLayout permissionLayout;
    public TextView tvAreaText;
    public RelativeLayout headerLayout;
    public Intent locationServiceIntent;
    public LatLng startLatLng;
    public String description;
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
    /**
     * Set to 1 by drawPlotOverview when the plot is framed for the screenshot.
     */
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
    /**
     * Latest raw map touch, stored by mapTouchListener just before handleTouch runs;
     * showStyleDialog replays it to end a press that the dialog interrupted.
     */
    public MotionEvent lastTouchEvent;
    public LinearLayout bottomBar;
    public DecimalFormat squareMeterFormat;
    public Gson gson;
    public Context context = this;
    /**
     * Vertices of the plot being drawn, in tap order. In mapShowType 3 they are in the layer's
     * converted coordinates, so uploadPlot converts them back with toMapLatLng before sending.
     */
    public List<LatLng> pointList = new ArrayList<>();
    /**
     * Every vertex of every cached farm, rebuilt by loadFarmsFromCache; the continue-drawing
     * handler in showSaveDialog clears it through getSelectedPoints.
     */
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();
    public List<Polyline> polylineList = new ArrayList<>();
    /**
     * Together with polygonList, polylineList and labelTexts these are the lists
     * setOverlaysVisible shows or hides as a group.
     */
    public List<Marker> markers = new ArrayList<>();
    /**
     * One marker per vertex, kept at the same index as pointList. Each marker's object tag is its
     * index, and the renumbering loops in handleTouch and removePoint keep that true after inserts
     * and deletes.
     */
    public List<Marker> pointMarkers = new ArrayList<>();
    public int fontSize = 35;
    /**
     * Used as the background colour of every length label. The int 0 is fully transparent ARGB, so
     * labels have no background box.
     */
    public int mode = 0;
    public int polylineWidth = 6;
    public int polygonStrokeWidth = 6;
    /**
     * Which marker the cursor is on: 99999 means none, 0 or more is a vertex index, and a negative
     * value is an edge midpoint tag. Edge i's tag is -(i+1), and the closing edge's tag is -99999.
     * handleTouch uses the sign to decide between moving a vertex and inserting a new one.
     */
    public int selectedIndex = 99999;
    public boolean isDragging = false;
    /**
     * Holds the summed edge length in metres, not a latitude. updateManualDistance writes it,
     * uploadPlot sends it as the perimeter field and saveFarmLocally stores it.
     */
    public double lat = 0.0;
    /**
     * Polygon area in square metres; it is only overwritten when a new non-zero area is computed,
     * so a zero-area shape leaves the previous value here.
     */
    public double area = 0.0;
    /**
     * Address text set by setFarmNote from reverse geocoding; uploadPlot sends it as address and
     * saveFarmLocally stores it.
     */
    public String pendingText = "";
    /**
     * Farm group id sent as farm_group_id; blank values are turned into "0" before a save.
     */
    public String defaultValue = "0";
    /**
     * While true, updateManualDistance writes zero values into the hectare, square metre and 大亩
     * fields next to the length, so callers set it before calling that method.
     */
    public boolean areaEmpty = true;
    /**
     * Used as the result code when the screen returns a plot to its caller in measureMode "3" (see
     * getMinPoints and jumpToTarget).
     */
    public int defaultMode = 3;
    public Activity activity = this;
    public String cropName = "";
    public String cropVariety = "";
    /**
     * Top-left corners of the vertex hit boxes as map coordinates. Screen top-left maps to the
     * larger latitude and the smaller longitude, which is why findTouchedCorner tests latitude <=
     * this and >= the matching fieldCornerMaxPoints entry.
     */
    public List<LatLng> boundaryPoints = new ArrayList<>();
    /**
     * Top-left corners of the edge-midpoint hit boxes, one per edge; edgeHitMax holds the
     * bottom-right corners at the same index.
     */
    public List<LatLng> edgeHitMin = new ArrayList<>();
    public List<LatLng> fieldCornerMaxPoints = new ArrayList<>();
    public List<LatLng> edgeHitMax = new ArrayList<>();
    /**
     * Arrow markers at each edge's midpoint, one per edge. Grabbing one and dragging turns it into
     * a vertex marker.
     */
    public List<Marker> midMarkers = new ArrayList<>();
    /**
     * Length in metres of each edge, same index as midMarkers. updateManualDistance sums it into
     * the perimeter.
     */
    public List<Float> segmentLengths = new ArrayList<>();
    public int firstCount = 0;
    public int secondCount = 0;
    /**
     * Length labels drawn beside each edge, kept at the edge's index by updateSegmentLabel's
     * insert and update types.
     */
    public List<Text> labelTexts = new ArrayList<>();
    /**
     * Sent as the photo form field by uploadPlot.
     */
    public String lastCode = "";
    public boolean firstLaunch = true;
    public String licenseNo = "GS (2023) 1924\u53f7";
    /**
     * Filled from the MMKV key api_token in onCreate; sent as api_token and passed to the farm
     * list and token calls.
     */
    public String apiKey = "";
    /**
     * Fill colour actually sent and stored; uploadPlot copies fillColor here after adding the
     * alpha prefix, and an edit result (code 36) can overwrite it.
     */
    public String farmColor = "";
    /**
     * Two hex digits of fill transparency, sent as farm_trans; showStyleDialog writes the chosen
     * palette value through setTextSize.
     */
    public String defaultOpacity = "85";
    /**
     * Fill colour as "#RRGGBB" or "#AARRGGBB". A length under 9 means no alpha yet, so redraws
     * prepend the palette alpha at colorIndex.
     */
    public String fillColor = "#185A1A";
    public String strokeColor = "#ffffff";
    public int editMode;
    public String resultAction;
    /**
     * Points of the walked edge read back from the real_gps_area table by loadSavedGpsArea, in row
     * order.
     */
    public List<LatLng> gpsAreaPoints;
    public boolean drawingEnabled;
    public String unitType;
    public boolean isSaving;
    public boolean showFarms;
    /**
     * Lifetime of the xingtu token countdown in minutes; restoreCountdown and onPause measure
     * elapsed time against it.
     */
    public int timerMinutes;
    public boolean supplementMode;
    public int downOffsetX;
    public int downOffsetY;
    public String borderColor;
    public int iconSize;
    /**
     * Registered in initMap; every map touch goes through handleTouch.
     */
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;
    public boolean touchStarted;
    public boolean touchMoved;
    public boolean longPressed;
    /**
     * Bound to the main looper, so the delayed point adds posted from handleTouch run on the UI
     * thread where map overlays can be changed.
     */
    public Handler handler;
    /**
     * Time of the last tap that reselected a marker; handleTouch ignores a second tap within 300
     * ms.
     */
    public long lastClickTime;
    public int clickCount;
    public int pageIndex;
    public long timerDuration;
    public AMap.OnMapScreenShotListener screenShotListener;
    public boolean isLoadingFarms;
    public List<Text> farmLabels;
    public List<ApiGetMapFarms.DataBean> farmList;
    /**
     * Size in dp given to FarmMapController after dpToPx; on a density of 3 the 100 dp becomes 300
     * px.
     */
    public int farmCount;
    /**
     * Cluster icons cached by size bucket 1 to 4, so each bucket's circle bitmap is drawn once.
     */
    public Map<Integer, Drawable> drawableCache;
    public List<ApiGetMapFarms.DataBean> visibleFarms;
    /**
     * Outline of each cached farm, filled by loadFarmsFromCache and handed to FarmMapController.
     */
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
        // Copies the colour string strokeColor holds now ("#ffffff", since field initializers run
        // before the constructor body). A later setStrokeColor call does not change borderColor.
        borderColor = strokeColor;
        iconSize = 52;
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                AddPlotNewActivity activity = AddPlotNewActivity.this;
                activity.lastTouchEvent = event;
                activity.handleTouch(event);
            }
        };
        cameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // Remembers where the camera stopped in targetPoint.
                AddPlotNewActivity.setCameraTarget(AddPlotNewActivity.this, position.target);
                float zoom = position.zoom;
                // 缩放级别不小于14时显示地块提示，否则两个提示都隐藏
                if (zoom >= 14.0F && (AddPlotNewActivity.getZoomTipText(AddPlotNewActivity.this).getVisibility() == View.GONE
                        || AddPlotNewActivity.getFarmTipText(AddPlotNewActivity.this).getVisibility() == View.GONE)) {
                    AddPlotNewActivity.getZoomTipText(AddPlotNewActivity.this).setVisibility(View.GONE);
                    AddPlotNewActivity.getFarmTipText(AddPlotNewActivity.this).setVisibility(View.VISIBLE);
                } else if (zoom < 14.0F) {
                    AddPlotNewActivity.getZoomTipText(AddPlotNewActivity.this).setVisibility(View.GONE);
                    AddPlotNewActivity.getFarmTipText(AddPlotNewActivity.this).setVisibility(View.GONE);
                }
                // The hit boxes cover a fixed screen size, so their map extent must be recomputed
                // after every pan or zoom; without this a tap after zooming would miss its vertex.
                AddPlotNewActivity.callHandleCameraChangeFinish(AddPlotNewActivity.this);
                AddPlotNewActivity.callUpdateZoomLevel(AddPlotNewActivity.this, zoom);
            }

            @Override
            public void onCameraChange(CameraPosition position) {}
        };
        touchStarted = false;
        touchMoved = false;
        longPressed = false;
        // Posted runnables from handleTouch run here after their delay.
        handler = new Handler(Looper.getMainLooper());
        lastClickTime = 0L;
        clickCount = 0;
        pageIndex = 1;
        // Computed once from timerMinutes: 35 × 60000 = 2,100,000 ms; a later change to
        // timerMinutes does not update it.
        timerDuration = timerMinutes * 60000;
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // A null bitmap stops the save chain here, so nothing is cropped or uploaded.
                if (bitmap == null) {
                    return;
                }
                AddPlotNewActivity.callShowToast(AddPlotNewActivity.this, "\u4fdd\u5b58\u6210\u529f");
                String json = new Gson().toJson(AddPlotNewActivity.getPointList(AddPlotNewActivity.this));
                // Keeps the vertex list as JSON under add_plot_pointlist; startLocating's listener
                // clears the key on each successful location fix.
                AddPlotNewActivity.getKvStore(AddPlotNewActivity.this).encode("add_plot_pointlist", json);
                AddPlotNewActivity.setSnapshotBitmap(AddPlotNewActivity.this, bitmap);
                AddPlotNewActivity activity = AddPlotNewActivity.this;
                // Hands the screenshot to cropSnapshot, which crops it and calls uploadPlot.
                AddPlotNewActivity.saveSnapshot(activity, AddPlotNewActivity.getSnapshotBitmap(activity));
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {}
        };
        isLoadingFarms = false;
        farmLabels = new ArrayList<>();
        farmList = new ArrayList<>();
        // Cluster marker size in dp; see the field above.
        farmCount = 100;
        drawableCache = new HashMap<>();
        visibleFarms = new ArrayList<>();
        farmPolygons = new ArrayList<>();
        clusterPoints = new ArrayList<>();
    }

    public static void callRequestFarmData(AddPlotNewActivity activity, String code) {
        activity.requestFarmData(code);
    }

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
        // Initial great-circle bearing in degrees, measured clockwise from north. From (0,0) to
        // (0,1) deltaLng is positive and the result is 90 (east). Adding 360 before the modulo
        // maps a negative atan2 result such as -90 to 270.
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
        // Divides metres by 6.371E06 to get the angular distance in radians that the spherical
        // destination formula below uses.
        double angularDistance = distance / 6.371E06;
        double bearingRad = Math.toRadians(bearing);
        double lat1 = Math.toRadians(start.latitude);
        double lng1 = Math.toRadians(start.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance)
                + Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(bearingRad));
        // Adds π, takes the remainder by 2π and subtracts π again, so the longitude is wrapped
        // back into one turn before it is converted to degrees.
        double lng2 = (lng1 + Math.atan2(Math.sin(bearingRad) * Math.sin(angularDistance) * Math.cos(lat1),
                Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2)) + Math.PI) % (2 * Math.PI)
                - Math.PI;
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
        // Great-circle midpoint formula. For (0,0) and (0,2) it gives (0,1). bx and by are the
        // second point's direction projected against the first, and they feed both the latitude
        // and longitude terms.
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

    /** The measure mode ("mode" extra; "3" returns the plot to the caller). */
    public static String getFarmId(AddPlotNewActivity activity) {
        return activity.measureMode;
    }

    public static TextView getZoomTipText(AddPlotNewActivity activity) {
        return activity.zoomTipText;
    }

    // 线段中点两侧、垂直于线段方向、相距 distance 米的两个点
    public static LatLng[] perpendicularPoints(LatLng first, LatLng second, double distance) {
        // Example: for an edge running due north the bearing is 0, so the two points lie 90°
        // (east) and 270° (west) of the edge's midpoint, each distance metres away.
        LatLng center = midpoint(first, second);
        double bearing = computeBearing(first, second);
        return new LatLng[]{destinationPoint(center, (bearing + 90.0) % 360.0, distance),
                destinationPoint(center, (bearing - 90.0 + 360.0) % 360.0, distance)};
    }

    public static String setFarmId(AddPlotNewActivity activity, String farmId) {
        activity.measureMode = farmId;
        return farmId;
    }

    public static void callHandleCameraChangeFinish(AddPlotNewActivity activity) {
        activity.handleCameraChangeFinish();
    }

    // 两点连线的角度，限制在 -90~90 度之间，便于文字保持正向
    public static double computeLabelAngle(double lat1, double lng1, double lat2, double lng2) {
        // The longitude difference is scaled by the cosine of the mean latitude so the angle
        // matches the on-screen slope. An edge drawn right to left (dlat 0, dlng -1) gives 180,
        // which the next step turns into 0, so the label reads left to right in either direction.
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

    /**
     * Raw List views of the edge and vertex collections, used by code outside this class.
     */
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

    /**
     * Only the static accessors touch drawingEnabled.
     */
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
        // Converts through Gcj02ToWgs84Converter and rounds each coordinate to 10 decimals,
        // HALF_UP. transformRounded is this method, and it converts points in mapShowType 3.
        ConvertedCoordinate converted = new Gcj02ToWgs84Converter(latitude.doubleValue(), longitude.doubleValue()).convert();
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
        // x and y are the point's offsets in degrees from longitude 105 and latitude 35;
        // transformLat and transformLng take these offsets.
        double x = longitude - 105.0;
        double y = latitude - 35.0;
        double dLat = transformLat(x, y);
        double dLng = transformLng(x, y);
        double radLat = latitude / 180.0 * Math.PI;
        double sinLat = Math.sin(radLat);
        double magic = 1.0 - 0.006693421622965943 * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);
        double lngOffset = dLng * 180.0 / (6.378245E06 / sqrtMagic * Math.cos(radLat) * Math.PI);
        // Subtracts the computed offsets once from the input, so the result is an approximation
        // and is not refined by further passes.
        return new LatLng(latitude - dLat * 180.0 / (6.335552717000426E06 / (magic * sqrtMagic) * Math.PI),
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
        // Latitude term of gcj02ToWgs84: a polynomial in x and y plus sine series; only the sum is
        // used.
        double doubleX = x * 2.0;
        double result = -100.0 + doubleX + y * 3.0 + y * 0.2 * y + 0.1 * x * y + Math.sqrt(Math.abs(x)) * 0.2
                + (Math.sin(6.0 * x * Math.PI) * 20.0 + Math.sin(doubleX * Math.PI) * 20.0) * 2.0 / 3.0;
        double yPi = y * Math.PI;
        return result + (Math.sin(yPi) * 20.0 + Math.sin(y / 3.0 * Math.PI) * 40.0) * 2.0 / 3.0
                + (Math.sin(y / 12.0 * Math.PI) * 160.0 + Math.sin(yPi / 30.0) * 320.0) * 2.0 / 3.0;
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
        // Longitude term of gcj02ToWgs84, built like transformLat but from a different polynomial
        // and sine series.
        double tenthX = x * 0.1;
        return x + 300.0 + y * 2.0 + tenthX * x + tenthX * y + Math.sqrt(Math.abs(x)) * 0.1 + (Math.sin(6.0 * x
                * Math.PI) * 20.0 + Math.sin(x * 2.0 * Math.PI) * 20.0) * 2.0 / 3.0
                + (Math.sin(x * Math.PI) * 20.0 + Math.sin(x / 3.0 * Math.PI) * 40.0) * 2.0 / 3.0
                + (Math.sin(x / 12.0 * Math.PI) * 150.0 + Math.sin(x / 30.0 * Math.PI) * 300.0)
                * 2.0 / 3.0;
    }

    public static List getFieldCornerMaxPoints(AddPlotNewActivity activity) {
        return activity.fieldCornerMaxPoints;
    }

    public static boolean isLocked(AddPlotNewActivity activity) {
        return activity.locked;
    }

    public ImageView backButton;
    public View contentView;

    public Marker marker;

    public DialogHelper markerDialog;
    public DialogHelper dialog;

    public Polyline boundaryLine;
    public ConstraintLayout bottomOverlay;
    public int count = 0;

    public int index = 0;
    public DialogHelper dialogHelper;

    public TextView areaMuText;
    public TextView areaLabel;

    public TextView areaHectareText;
    public boolean isLocating;
    public LinearLayout footerLayout;
    public boolean isOpenMap = true;
    public boolean isMapReady = false;
    public String ownerMobile;
    public String areaText;
    public String unitText;
    public LatLng centerPoint;

    public ImageView firstIconView;
    public ImageView secondIconView;
    public ImageView thirdIconView;
    public boolean fullscreen;
    public List<ApiGetMapFarms.DataBean> farmList2 = new ArrayList<>();
    public boolean isLocked;
    public int dragOffsetX;
    public int dragOffsetY;
    public int pointCount;
    public String defaultColor = "";
    public boolean drawing;
    public boolean editing;

    /**
     * Last map screenshot, written by the screenshot listener.
     */
    public static Bitmap getSnapshot(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.snapshot;
    }

    public static TextView getAreaLabel(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaLabel;
    }

    public static boolean setLocating(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.isLocating = z;
        return z;
    }

    public static Bitmap setSnapshot(AddPlotNewActivity addPlotNewActivity, Bitmap bitmap) {
        addPlotNewActivity.snapshot = bitmap;
        return bitmap;
    }

    /**
     * Target of the delayed tap posted by handleTouch: a tap first tries to select a marker, and
     * selectMarkerAt only adds a point when no hit box contains the tap.
     */
    private void addPoint2(LatLng latLng) {
        selectMarkerAt(latLng);
    }

    /**
     * Converts through CoordPoint.toGcj02 and rounds to 10 decimals, HALF_UP. uploadPlot uses it
     * in mapShowType 3 to turn displayed points back into the coordinates it sends, and
     * saveJumpPosition uses it in the other modes.
     */
    public static LatLng toMapLatLng(LatLng latLng) {
        BigDecimal BG84_LAT = new BigDecimal(latLng.latitude);
        BigDecimal BG84_LON = new BigDecimal(latLng.longitude);

        CoordPoint wgs84Point = new CoordPoint(BG84_LAT.doubleValue(), BG84_LON.doubleValue());
        ConvertedCoordinate gcjCoord = wgs84Point.toGcj02();

        return new LatLng(
                new BigDecimal(gcjCoord.getLatitude()).setScale(10, java.math.RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(gcjCoord.getLongitude()).setScale(10, java.math.RoundingMode.HALF_UP).doubleValue()
        );
    }

    public String code;

    public int colorIndex;


    /**
     * Opens the unlock dialog offered when the free plot count is used up.
     */
    public static void refreshAll(AddPlotNewActivity addPlotNewActivity) {
        addPlotNewActivity.showUnlockNoAdDialog();
    }

    public static Context getHostContext(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.context;
    }

    /**
     * Same as saveSnapshot: crops the bitmap and starts the upload.
     */
    public static void applySnapshot(AddPlotNewActivity addPlotNewActivity, Bitmap bitmap) {
        addPlotNewActivity.cropSnapshot(bitmap);
    }

    public static boolean setFullscreen(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.fullscreen = z;
        return z;
    }

    public static LinearLayout getBottomBar(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.bottomBar;
    }

    public static Gson getGson(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.gson;
    }

    /**
     * The loading overlay constraint_jiazai; loadMapFarms(true) shows it and either network
     * callback hides it.
     */
    public static ConstraintLayout getToolbarLayout(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.bottomOverlay;
    }

    public static List getYieldItems(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.yieldData;
    }

    /**
     * Called when a save request fails; it only opens the network-error dialog.
     */
    public static void saveFile(AddPlotNewActivity addPlotNewActivity, File file) {
        addPlotNewActivity.showNetworkError(file);
    }

    public static List getFarmList(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.farmList;
    }

    public static YieldAdapter getYieldAdapter(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.yieldAdapter;
    }


    /**
     * Square metres from the last non-zero area computation.
     */
    public static double getPlotArea(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.area;
    }

    /**
     * Cluster items built by loadFarmsFromCache, one per farm at its first vertex.
     */
    public static List getPlotList(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.clusterItems;
    }



    public static YieldAdapter setYieldAdapter(
            AddPlotNewActivity addPlotNewActivity,
            YieldAdapter yieldAdapter
    ) {
        addPlotNewActivity.yieldAdapter = yieldAdapter;
        return yieldAdapter;
    }

    public static double setPlotArea(AddPlotNewActivity addPlotNewActivity, double d) {
        addPlotNewActivity.area = d;
        return d;
    }

    public static int getFarmCount(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.farmCount;
    }

    /**
     * Returns the mu area text view. Its trimmed text is what a measureMode "3" result sends back
     * as area.
     */
    public static TextView getSubmitButton(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaMuText;
    }

    /**
     * Returns the formatted length (perimeter) in metres.
     */
    public static String getPlotCode(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.lengthValue;
    }

    public static List getMapFarms(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.farmList2;
    }

    public static TextView getTitleView(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.hintText;
    }

    /**
     * The loading layout shown while the save screenshot and upload run; submitFarmV2 hides it on
     * success.
     */
    public static ConstraintLayout getPanelLayout(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.loadingLayout;
    }

    public static List getPolygonRings(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.farmPolygons;
    }

    /**
     * Starts LocationRealService.
     */
    public static void loadMapData(AddPlotNewActivity addPlotNewActivity) {
        addPlotNewActivity.startLocationService();
    }

    /**
     * Returns ownerMobile.
     */
    public static String getOwnerMobile(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.ownerMobile;
    }

    public static Map getDrawableCache(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.drawableCache;
    }

    /**
     * Stops LocationRealService.
     */
    public static void refreshMarkers(AddPlotNewActivity addPlotNewActivity) {
        addPlotNewActivity.stopLocationService();
    }

    public static String getAreaText(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaText;
    }

    public static LatLng getCenterPoint(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.centerPoint;
    }

    public static int getEditMode(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.editMode;
    }

    public static String getUnitText(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.unitText;
    }

    /**
     * Planar angle from the first point to the second, measured anticlockwise from east. For
     * instance (30,120) to (30.001,120.001) gives 45. With z false, 90 is added and the cursor is
     * rotated by the result. With z true, angles in (90,180] gain 180 and angles in (180,270] lose
     * 180, so 135 becomes 315 and 200 becomes 20.
     */
    public static float calculateBearing(LatLng latLng, LatLng latLng2, boolean z) {
        double d = latLng2.longitude - latLng.longitude;
        double d2 = latLng2.latitude - latLng.latitude;
        // A near-vertical segment is handled first: ±π/2 by the sign of the latitude difference;
        // the negative value becomes 3π/2 (270°) in the next step.
        double atan2 = Math.abs(d) < 1.0E-10d ? d2 > 0.0d ? Math.PI / 2 : -Math.PI / 2 : Math.atan2(d2, d);
        if (atan2 < 0.0d) {
            atan2 += 2 * Math.PI;
        }
        double d3 = (atan2 * 180.0d) / Math.PI;
        if (z) {
            if (d3 > 90.0d && d3 <= 180.0d) {
                d3 += 180.0d;
            } else if (d3 > 180.0d && d3 <= 270.0d) {
                d3 -= 180.0d;
            }
        } else {
            d3 += 90.0d;
        }
        return (float) d3;
    }

    /**
     * Draws a filled circle bitmap; the cluster icon provider uses it.
     */
    public static Bitmap captureMap(AddPlotNewActivity addPlotNewActivity, int i, int i2) {
        return addPlotNewActivity.createCircleBitmap(i, i2);
    }


    /**
     * Reads the walked edge from the database and draws it.
     */
    public static void refreshOverlays(AddPlotNewActivity addPlotNewActivity) {
        addPlotNewActivity.loadSavedGpsArea();
    }

    public static LinearLayout getPermissionBar(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.permissionLayout;
    }

    public static LatLng setCenterPoint(AddPlotNewActivity addPlotNewActivity, LatLng latLng) {
        addPlotNewActivity.centerPoint = latLng;
        return latLng;
    }

    /**
     * Returns isLocked, not a permission check.
     */
    public static boolean isPermissionGranted(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.isLocked;
    }

    /**
     * Returns defaultMode (3), which submitFarmV2 uses as the result code in measureMode "3".
     */
    public static int getMinPoints(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.defaultMode;
    }

    /**
     * Starts a farm list request; true also shows the loading overlay.
     */
    public static void applyDrawing(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.loadMapFarms(z);
    }

    public static boolean setPermissionGranted(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.isLocked = z;
        return z;
    }

    /**
     * Inserts the plot into the local farm table and leaves the screen through jumpToTarget.
     */
    public static void exportFile(AddPlotNewActivity addPlotNewActivity, File file) {
        addPlotNewActivity.saveFarmLocally(file);
    }

    /**
     * Reads mapShowType, and setZoomLevel writes the same field.
     */
    public static int getZoomLevel(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.mapShowType;
    }

    /**
     * Returns contentView.
     */
    public static View getMapView(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.contentView;
    }

    /** The network-error dialog whose confirm button starts the export (AddPlotNewFileListener). */
    public static DialogHelper getLineLayer(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.dataTaskE;
    }

    public static int setZoomLevel(AddPlotNewActivity addPlotNewActivity, int i) {
        addPlotNewActivity.mapShowType = i;
        return i;
    }

    public static TextView getAreaValue(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaValue;
    }

    /**
     * Returns the give-up dialog created by showGiveUpDialog.
     */
    public static DialogHelper getPolygonLayer(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.dialog;
    }

    public static AMap getAMap(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.aMap;
    }

    public static Activity getHostActivity(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.activity;
    }

    /**
     * Returns the after-save dialog created by showSaveDialog.
     */
    public static DialogHelper getLabelLayer(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.confirmDialog;
    }

    public static boolean setMapReady(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.isMapReady = z;
        return z;
    }

    public static FarmMapController getMapHelper(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.clusterManager;
    }

    public static List getSegmentLengths(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.segmentLengths;
    }

    public static TileOverlay getSatelliteOverlay(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.mainTileOverlay;
    }

    public static FarmMapController setMapHelper(AddPlotNewActivity addPlotNewActivity, FarmMapController farmMapController) {
        addPlotNewActivity.clusterManager = farmMapController;
        return farmMapController;
    }

    /**
     * Sums the edge lengths into the perimeter display.
     */
    public static void updateSegmentLengths(AddPlotNewActivity addPlotNewActivity, List list) {
        addPlotNewActivity.updateManualDistance(list);
    }

    public static TileOverlay setSatelliteOverlay(
            AddPlotNewActivity addPlotNewActivity,
            TileOverlay tileOverlay
    ) {
        addPlotNewActivity.mainTileOverlay = tileOverlay;
        return tileOverlay;
    }

    /**
     * Delegates to restoreCountdown: true means the token's time has run out.
     */
    public static boolean checkName(AddPlotNewActivity addPlotNewActivity, String str) {
        return addPlotNewActivity.restoreCountdown(str);
    }

    public static DecimalFormat getAreaFormat(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaFormatter;
    }

    public static TileOverlay getRoadOverlay(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.tileOverlay;
    }

    public static DialogHelper getMarkerLayer(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.markerDialog;
    }

    /**
     * Returns the hectare text view.
     */
    public static TextView getYieldLabel(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaHectareText;
    }

    public static TileOverlay setRoadOverlay(AddPlotNewActivity addPlotNewActivity, TileOverlay tileOverlay) {
        addPlotNewActivity.tileOverlay = tileOverlay;
        return tileOverlay;
    }

    public static String getFillColorHex(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.fillColor;
    }

    /**
     * Returns the perimeter ("length") text view.
     */
    public static TextView getTotalLabel(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.lengthTextView;
    }

    /**
     * Centres the camera at zoom 17 on the north-east corner of the walked edge's bounds, not on
     * its centre. resetOverlays only calls it after checking that gpsAreaPoints is not empty.
     */
    public final void zoomToBounds() {
        // 使用 LatLngBounds 构建器
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int index3 = 0; index3 < this.gpsAreaPoints.size(); index3++) {
            builder.include(this.gpsAreaPoints.get(index3));
        }
        LatLngBounds bounds = builder.build();
        // 以边界东北角为中心移动相机
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));

    }
    /**
     * Rechecks location permission unless a denial postponed it. onRequestPermissionsResult stores
     * deniedDate three days after a denial as "yyyy-MM-dd". A user who denies on day D gets D+3,
     * so on D+1 the difference is positive and nothing happens, while on D+3 or later the
     * permission state is checked again and, if still missing, requested again.
     */
    public void checkPermissionDenied() {
       String denied_date = kvStore.decodeString("deniedDate");

        // 获取今天的日期（去掉时分秒）
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // No postponement stored: sync the stored flag and either hide the bar or ask again right
        // away.
        if (TextUtils.isEmpty(denied_date)) {
            if (hasLocationPermission()) {
                kvStore.encode("deniedDate", "");
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("isHavePermissions", true);
            } else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                requestLocationPermissions();
            }
        }else{
            try {
                Date deniedDate = sdf.parse(denied_date);
                Date todayDate = sdf.parse(sdf.format(todayCal.getTime()));

                // Stored date minus today's midnight; zero or less means the waiting period is
                // over.
                long diffInMillis = deniedDate.getTime() - todayDate.getTime();

               // Once the period is over the stored date is cleared, so the next denial stores a
               // fresh date.
               if(diffInMillis <=0 ){
                   if (hasLocationPermission()) {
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
    /**
     * Draws the walked edge as a thick green line on top of the plot layers. The last point's
     * coordinates are passed to updateTileVisibility, which only uses mapShowType to choose the
     * visible tile layer. The list must not be empty; resetOverlays and applyPolygonMode check
     * that first.
     */
    public final void redrawPolyline() {
        updateTileVisibility(gpsAreaPoints.get(this.gpsAreaPoints.size()-1).latitude,gpsAreaPoints.get(this.gpsAreaPoints.size()-1).longitude);

        // 如果之前有路线，先移除
        if (boundaryLine != null) {
            // Removing the previous line first keeps only one copy on the map.
            boundaryLine.remove(); // 删除原有的路线
        }

        // 设置新的路线选项
        PolylineOptions options = new PolylineOptions()
                .addAll(gpsAreaPoints)
                .width(30)  // 路线宽度
                .setDottedLine(false)
                .color(Color.argb(255, 36, 193, 49))
                .zIndex(31);

        // 添加新的路线
        boundaryLine = aMap.addPolyline(options);


    }

    /**
     * Perimeter as "0.00" text, written by updateManualDistance and shown in the length field.
     */
    public String lengthValue;
    /**
     * Same view as btnDelete (initViews assigns both); it is shown only while a vertex is
     * selected.
     */
    public TextView btn_delete;
    public int drawStatus;
    /**
     * Width of the two-point line drawn by addPoint.
     */
    public int thickLine = 6;
    public int strokeWidth = 6;
    /**
     * When true, addPoint adds no vertex and only handles the first-point location store.
     */
    public boolean addPointDisabled = false;
    public boolean areaGiveUp = true;
    /**
     * addPoint colours new polygons from filedColor and fillColorIndex, while the drag, undo and
     * delete redraws use fillColor and colorIndex.
     */
    public String filedColor = "#185A1A";
    public int lastPointIndex;
    public int fillColorIndex;
    /**
     * Set by selectMarkerAt when a tap lands in a hit box. While true, addPoint returns at once; a
     * later tap that misses every box clears it before adding.
     */
    public boolean markerSelected;

    /**
     * Appends a vertex and grows the shape. One point gives a marker only. Two points also give
     * edge 0 with its arrow, length and label plus a white line. Three or more replace the line
     * with a polygon and rebuild the two edges that touch the new last vertex (the edge from the
     * previous vertex and the closing edge back to vertex 0). Area readouts and voice prompts
     * follow.
     */
    public void addPoint(LatLng latLngInput) {
        if (markerSelected) { //已选中标记时不打点
            return;
        }
        Log.e("add,click", "start");
        //清除光标
        if (cursorMarker != null) {
            // The cursor belongs to the previous selection; a new point ends that selection and
            // hides the delete button.
            cursorMarker.destroy();
            cursorMarker = null;
            btn_delete.setVisibility(View.GONE);
        }
        // Length of the edge from the previous vertex; it stays 0 for the first point or a repeat
        // of the same position.
        float flTemp = 0;
        if (pointList.size() != 0 && !pointList.get(pointList.size() - 1).equals(latLngInput)) {
            flTemp = AMapUtils.calculateLineDistance(pointList.get(pointList.size() - 1), latLngInput);
        }
        if (!addPointDisabled) {
            //1.点
            View bitmapMarker = LayoutInflater.from(context).inflate(R.layout.dialog_map_ponitgs, null, false);
            // The point is stored before the marker so the marker's position and index tag come
            // from the list.
            pointList.add(latLngInput);
            isDrawing = true;
            MarkerOptions markerOption = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .zIndex(32)
                    .icon(BitmapDescriptorFactory.fromView(bitmapMarker))
                    .position(pointList.get(pointList.size() - 1)).setFlat(true);
            Marker pointsMarker = aMap.addMarker(markerOption);
            // The tag is the vertex index, which findTouchedCorner's result leads back to through
            // selectMarkerAt.
            pointsMarker.setObject(pointList.size() - 1);
            pointMarkers.add(pointsMarker);
            // Adds the vertex hit box at the end, keeping boundaryPoints aligned with pointList.
            addHitArea(pointList.get(pointList.size() - 1), 2, -1, 1);
            // 恢复上一个点为默认样式
            if (selectedIndex >= 0 && selectedIndex < 99999) {
                // Resets the previously highlighted vertex's icon; selectedIndex may still hold
                // the last selection.
                pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(bitmapMarker));
                pointMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
            }
            // Voice prompts only play while drawing with voice on (see showPlotDialog).
            if (pointList.size() == 1) {
                showPlotDialog("现在开始点击第二个点");
            } else if (pointList.size() == 2) {
                showPlotDialog("好的，现在我们得到了一条线。如果您只需要测量长度，现在就可以点击保存结束测量了。如需测量面积，请继续在地图上打点。");
            }
            // pointList always has at least one entry here, so the drag hint is shown.
            if (pointList.size()>0){
                areaValue.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            }else {
                areaValue.setText("操作提示：请在地图上打点");
            }


            // Stores the time the measurement started, in milliseconds, as text under start_time.
            if (pointList.size() == 1) {
                long ss = System.currentTimeMillis(); //(毫秒)
                kvStore.encode("start_time",""+ss);
            }
            // Second point: edge 0 and its arrow, length and label, plus a white line; no polygon
            // yet.
            if (pointList.size() == 2) {
                View bitmapMarker2 = LayoutInflater.from(context).inflate(R.layout.dialog_jiantou, null, false);
                // midpointOf returns {latitude, longitude}.
                double[] DMsd = midpointOf(pointList.get(pointList.size() - 1), pointList.get(pointList.size() - 2));
                //增加到线上
                segmentLengths.add(flTemp);
                // Refreshes the perimeter with edge 0.
                updateManualDistance(segmentLengths);
                //2.箭头
                MarkerOptions midOption = new MarkerOptions()
                        .anchor(0.5f, 0.5f)   //设置锚点
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(bitmapMarker2))
                        .position(new LatLng(DMsd[0], DMsd[1])).setFlat(true);
                Marker marker2 = aMap.addMarker(midOption);
                // Tag -1 marks edge 0, following the -(i+1) rule.
                marker2.setObject(-1);
                midMarkers.add(marker2);
                addHitArea(new LatLng(DMsd[0], DMsd[1]), 1, -1, 1);
                // Label type 10 appends, so the new label lands at index 0.
                updateSegmentLabel(DMsd, flTemp, 10, -1,
                        pointList.get(pointList.size() - 1), pointList.get(pointList.size() - 2));
                //3.多边形描边
                borderPolyline = aMap.addPolyline(new PolylineOptions()
                        .addAll(pointList)
                        .width(thickLine)
                        .color(Color.WHITE)
                        .zIndex(31));
            }
            // Three or more points: the polygon replaces the line and the two edges at the new
            // vertex are rebuilt.
            if (pointList.size() > 2) {
                View bitmapMarker2 = LayoutInflater.from(context).inflate(R.layout.dialog_jiantou, null, false);
                int finalDrawCount = pointList.size();
                if (areaPolygon != null) {
                    areaPolygon.remove(); //去除 重复多边形
                    // The old closing edge sits at index n-2. With n = 5, edges 0..3 existed and
                    // edge 3 closed 3→0; it is removed with its arrow, box and label before the
                    // new edges 3 (3→4) and 4 (4→0) are added. With n = 3 there was no closing
                    // edge yet.
                    if (finalDrawCount > 3) {
                        segmentLengths.remove(finalDrawCount - 2);
                        midMarkers.get(finalDrawCount - 2).remove();
                        midMarkers.remove(finalDrawCount - 2);
                        removeHitArea(1, finalDrawCount - 2);

                        labelTexts.get(finalDrawCount - 2).remove();
                        labelTexts.remove(finalDrawCount - 2);
                    }
                }
                if (borderPolyline != null) {
                    borderPolyline.remove();
                }
                //面
                PolygonOptions polygonOption = new PolygonOptions();
                ColorPalette pallette = new ColorPalette();
                List<String> alphaValues = pallette.getAlphaHexValues();
                // A colour under 9 characters has no alpha, so the palette's alpha at
                // fillColorIndex is inserted: with a palette value of "80", "#185A1A" becomes
                // "#80185A1A".
                if (filedColor.length() < 9) {
                    polygonOption.fillColor(Color.parseColor("#" + alphaValues.get(fillColorIndex) + filedColor.substring(1)))
                            .strokeColor(Color.parseColor(strokeColor))
                            .strokeWidth(strokeWidth)
                            .zIndex(31);
                } else {
                    polygonOption.fillColor(Color.parseColor(filedColor))
                            .strokeColor(Color.parseColor(strokeColor))
                            .strokeWidth(strokeWidth)
                            .zIndex(31);
                }
                //存储图形
                for (int i = 0; i < pointList.size(); i++) {
                    polygonOption.add(pointList.get(i));
                }
                // The polygon is stored so calculateArea and contains() can use it.
                areaPolygon = aMap.addPolygon(polygonOption);
                //4.次后箭头
                double[] DMsd = midpointOf(pointList.get(pointList.size() - 1), pointList.get(pointList.size() - 2));
                // Inserts the new edge's length at n-2, just before the closing edge added below.
                segmentLengths.add(finalDrawCount - 2, flTemp);
                //计算中点位置 追加位置到后
                MarkerOptions midOption = new MarkerOptions()
                        .anchor(0.5f, 0.5f)   //设置锚点
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(bitmapMarker2))
                        .position(new LatLng(DMsd[0], DMsd[1])).setFlat(true);
                Marker marker2 = aMap.addMarker(midOption);
                // -(n-1) is the -(i+1) tag for edge index n-2.
                marker2.setObject(-finalDrawCount + 1);
                midMarkers.add(marker2);
                addHitArea(new LatLng(DMsd[0], DMsd[1]), 1, -1, 1);
                MeasureUtils.boundsCenter(pointList);
                updateSegmentLabel(DMsd, flTemp, 11, -1,
                        pointList.get(pointList.size() - 1), pointList.get(pointList.size() - 2));
                //5.首尾连接箭头
                LatLng latLngAlg_start = pointList.get(0);
                LatLng latLngAlg_end = pointList.get(pointList.size() - 1);
                // Length of the closing edge from the last vertex back to vertex 0.
                flTemp = AMapUtils.calculateLineDistance(latLngAlg_end, latLngAlg_start);
                //增加到线上
                View bitmapMarker3 = LayoutInflater.from(context).inflate(R.layout.dialog_jiantou, null, false);
                double[] DMsd3 = midpointOf(latLngAlg_end, latLngAlg_start);
                // The closing edge is always the last entry.
                segmentLengths.add(finalDrawCount - 1, flTemp);
                MarkerOptions markerOption3 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)   //设置锚点
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(bitmapMarker3))
                        .position(new LatLng(DMsd3[0], DMsd3[1])).setFlat(true);
                Marker marker3 = aMap.addMarker(markerOption3);
                // -99999 marks the closing edge, which handleTouch turns into a vertex appended at
                // the end.
                marker3.setObject(-99999);
                midMarkers.add(marker3);
                addHitArea(new LatLng(DMsd3[0], DMsd3[1]), 1, -1, 1);
                updateSegmentLabel(DMsd3, flTemp, 12, -1,
                        pointList.get(pointList.size() - 1), pointList.get(0));
                // flTemp now holds the polygon area in square metres.
                flTemp = AMapUtils.calculateArea(areaPolygon.getPoints());
                // Example: 1000 m² gives 1.5 mu and 0.1 ha.
                float dm = (float) ((flTemp) * 0.0015); //市亩
                float de = (float) ((flTemp) * 0.0001); //公顷
                // Marks that an area has been measured.
                areaGiveUp = false;
                // Runs before the readouts below; if areaEmpty is still true, the zero values it
                // writes are then overwritten by the real area.
                updateManualDistance(segmentLengths);
                //6.显示面积
                 if ((flTemp)==0 || flTemp<0) {
                      // A zero or negative area shows all readouts as zero and keeps the previous
                      // area value.
                      areaMuText.setText("0");
                      areaHectareText.setText("0公顷");
                      lengthTextView.setText("长度 0米"); //更新周长
                      areaSquareMeterText.setText("0平方米");
                      acreTextView.setText("0大亩");
                 } else {
                     // Saved so the save dialog and the upload use this area.
                     area = (double) flTemp;
                     areaMuText.setText(areaFormatter.format(dm));
                     areaHectareText.setText(areaFormatter.format(de) + "公顷");
                     lengthTextView.setText("长度 " + lengthValue + "米"); //更新周长
                     areaSquareMeterText.setText(squareMeterFormat.format(area) + "平方米");
                     // 大亩 is square metres / 1000: 1000 m² shows "1.00".
                     acreTextView.setText(areaFormatter.format(flTemp / 1000) + "大亩");

                 }
                // Stopping speech first keeps the area prompt from overlapping an earlier one.
                speechHelper.stop();
                // The long prompt is only spoken while the plot has exactly three points.
                if (pointList.size() <= 3) {
                    showPlotDialog("非常好，当前面积" + areaMuText.getText().toString().trim() + "亩，继续在地图上绕着您要测量的地块打点，最后保存就可以了。保存后的地块可以在地块编辑里编辑地块信息和打点坐标的");
                } else {
                    showPlotDialog("当前面积" + areaMuText.getText().toString().trim() + "亩");
                }
            }
            // Shows or hides the footer and updates the yield list with the new mu figure.
            refreshYieldList();
        }
        // The first vertex also becomes the stored current position.
        if (pointList.size() == 1) {
            onFirstPointAdded(latLngInput.latitude, latLngInput.longitude);
        }
    }
    //地图类型切换
    public final void updateTileVisibility(double latitude, double longitude) {
        Log.e("tile,add,11", "start");
        // Type 3 shows only the xingtu overlay; types 1 and 2 hide it and show (1) or hide (2) the
        // satellite overlay. A type of -1 hides the xingtu overlay and leaves the satellite
        // overlay as it is.
        if (mapShowType == 3) {
            if (mainTileOverlay != null) {
                mainTileOverlay.setVisible(false);
            }
            if (tileOverlay != null) {
                tileOverlay.setVisible(true);
            }
        } else {
            if (tileOverlay != null) {
                tileOverlay.setVisible(false);
            }
            if (mainTileOverlay != null) {
                if (mapShowType == 1) {
                    mainTileOverlay.setVisible(true);
                } else if (mapShowType == 2) {
                    mainTileOverlay.setVisible(false);
                }
            }
        }
    }
    /**
     * Handles a tap: a hit on a vertex or edge box selects that marker and places a rotated cursor
     * on it; a miss adds a new vertex at the tap.
     */
    public final void selectMarkerAt(LatLng latLng) {
        Projection projection = aMap.getProjection();
        // findTouchedCorner takes a screen point and converts it back, so the tap goes through the
        // projection both ways.
        Point markerScreenPoint = projection.toScreenLocation(latLng);
        int[] reslut = findTouchedCorner(markerScreenPoint);
        // result[0] is 0 for a miss, 1 for an edge midpoint and 2 for a vertex; result[1] is the
        // index in that list.
        if (reslut[0] > 0) {
            markerSelected = true;//表示已选中，不继续
            Marker m3 = null;
            if (reslut[0] == 1) {
                m3 = midMarkers.get(reslut[1]);
            } else if (reslut[0] == 2) {
                m3 = pointMarkers.get(reslut[1]);
            }
            // Vertex tags are 0 or more and midpoint tags are negative; the cursor itself carries
            // 99999 and is in neither list.
            int indexOfMarker = (int) m3.getObject();
            //删除光标
            if (cursorMarker != null) {
                cursorMarker.destroy();
                cursorMarker = null;
            }
            // Every tag in the two lists is below 99999, so a hit always places the cursor.
            if (indexOfMarker < 99999) {
                View bitmapMarker = LayoutInflater.from(context).inflate(R.layout.popview_plot, null, false);
                View bitmapMarker2 = LayoutInflater.from(context).inflate(R.layout.dialog_map_ponitgs, null, false);
                // 恢复上一个点为默认样式
                if (selectedIndex >= 0 && selectedIndex < 99999 && selectedIndex != indexOfMarker) {
                    pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(bitmapMarker2));
                    pointMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
                }

                // Rotation is the angle from the plot's bounds centre to the marker plus 90, so
                // the cursor points away from the plot.
                float fr = calculateBearing(MeasureUtils.boundsCenter(pointList), m3.getPosition(), false);
                MarkerOptions markerOption = new MarkerOptions()
                        .anchor(0.5f, 0.0f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(bitmapMarker))
                        .position(m3.getPosition()).rotateAngle(fr).setFlat(true);
                cursorMarker = aMap.addMarker(markerOption);
                // The 99999 tag keeps the cursor apart from real vertex and edge tags.
                cursorMarker.setObject(99999);//99999表示为刚添加的Marker
                cursorMarker.setToTop();
                // Negative arrow tags are stored too. The restore checks require an index of 0 or
                // more, so they never touch pointMarkers.
                selectedIndex = indexOfMarker;
                // Only vertices can be deleted; edge midpoints show no delete button.
                if (indexOfMarker >= 0) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else {
                    btn_delete.setVisibility(View.GONE);
                }
            }
        } else {
            markerSelected = false;//表示已取消
            addPoint(latLng);//单机在地图上打点
        }
    }

    public TextView perimeterText;
    public TextView infoText;
    public ImageView backImage;
    public Marker currentMarker;
    public boolean firstZoomIn;
    public boolean isDrawing;
    /**
     * Set true by addPoint; showPlotDialog only speaks while it is true.
     */
    public int tempCount = 0;
    public boolean firstZoomOut;
    public List<LatLng> linePoints;

    /**
     * 显示保存确认对话框，允许用户继续画地、编辑信息或结算保存。
     *
     * @param plotCode 地块编码
     */
    public void showSaveDialog(String plotCode) {
        // The dialog is kept in confirmDialog so its buttons can dismiss it through getLabelLayer.
        // The optional ad image is only shown when the cached ad list has a matching entry.
        confirmDialog = new DialogHelper(context);
        final View mView = confirmDialog.showMessageDialog(R.layout.dialog_edit_submit, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        //        设置广告的显示
        ImageView layout_ad = mView.findViewById(R.id.iv_ad);
        // Hidden until an ad in position "3" matches the user's province below.
        layout_ad.setVisibility(View.GONE);
        TextView reAddPlot = mView.findViewById(R.id.cancel);
        reAddPlot.setText("以后再说");
        // Leaves for the farm list instead of staying on this screen.
        reAddPlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLabelLayer(AddPlotNewActivity.this).dismissDialog();
                Intent i = new Intent(getHostContext(AddPlotNewActivity.this), MyFarmActivity.class);
                i.putExtra("shenfenpanduan", true);
                overridePendingTransition(0, 0);
                startActivity(i);
                finish();
            }
        });

        TextView reEditPlot = mView.findViewById(R.id.submit);
        reEditPlot.setText("编辑信息");
        reEditPlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getHostContext(AddPlotNewActivity.this), ParcelsEditingActivity.class);
                i.putExtra("id", plotCode);
                String name = "AddPlotNewActivity";
                i.putExtra("name", name);
                startActivity(i);

                // finish() is called before the dismiss; the dialog is still dismissed afterwards.
                finish();
                getLabelLayer(AddPlotNewActivity.this).dismissDialog();
            }
        });

        View line = mView.findViewById(R.id.line);
        TextView continueDraw = mView.findViewById(R.id.submit_1);
        line.setVisibility(View.VISIBLE);
        continueDraw.setVisibility(View.VISIBLE);
        continueDraw.setText("继续画地");
        continueDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLabelLayer(AddPlotNewActivity.this).dismissDialog();
                // Drops the cursor and sets selectedIndex to 99999 (setPointCount writes
                // selectedIndex).
                if (getHeadMarker(AddPlotNewActivity.this) != null) {
                    getHeadMarker(AddPlotNewActivity.this).destroy();
                    setHeadMarker(AddPlotNewActivity.this, null);
                    setPointCount(AddPlotNewActivity.this, 99999);
                }

                // The lists are cleared but the markers themselves stay on the map unless other
                // steps remove them.
                if (getMarkerListB(AddPlotNewActivity.this) != null && getMarkerListB(AddPlotNewActivity.this).size() > 0) {
                    getMarkerListB(AddPlotNewActivity.this).clear();
                }

                if (getPathPoints(AddPlotNewActivity.this) != null && getPathPoints(AddPlotNewActivity.this).size() > 0) {
                    getPathPoints(AddPlotNewActivity.this).clear();
                }

                if (getSegmentLengths(AddPlotNewActivity.this) != null && getSegmentLengths(AddPlotNewActivity.this).size() > 0) {
                    getSegmentLengths(AddPlotNewActivity.this).clear();
                }
                getAreaValue(AddPlotNewActivity.this).setText("操作提示：请在地图上打点");
                // getPointCount returns selectedIndex, so this compares the cleared point count
                // with the selection.
                if (getPathPoints(AddPlotNewActivity.this).size() == getPointCount(AddPlotNewActivity.this)) {
                    setPointCount(AddPlotNewActivity.this, -1);
                }
                float totalYield = 0;
                float mu = 0;
                float area = 0;
                // 由平方米面积换算亩与公顷
                if (getPathPoints(AddPlotNewActivity.this).size() > 2) {
                    // The area is taken from the current polygon only while more than two points
                    // remain.
                    area = AMapUtils.calculateArea(getPolygon(AddPlotNewActivity.this).getPoints());
                    mu = (float) (area * 0.0015);
                    totalYield = (float) (area * 0.0001);
                }

                // With the lists cleared the area is normally 0, so the readouts reset and
                // areaEmpty makes updateManualDistance show zeros.
                if (area == 0 || area < 0) {
                    getSubmitButton(AddPlotNewActivity.this).setText("0");
                    areaEmpty = true;
                    updateSegmentLengths(AddPlotNewActivity.this, getSegmentLengths(AddPlotNewActivity.this));
                } else {
                    getSubmitButton(AddPlotNewActivity.this).setText(getAreaFormat(AddPlotNewActivity.this).format(mu));
                    areaEmpty = false;
                    updateSegmentLengths(AddPlotNewActivity.this, getSegmentLengths(AddPlotNewActivity.this));
                    getYieldLabel(AddPlotNewActivity.this).setText(getAreaFormat(AddPlotNewActivity.this).format(totalYield) + "公顷");
                    getTotalLabel(AddPlotNewActivity.this).setText("长度 " + getPlotCode(AddPlotNewActivity.this) + "米");
                    getAreaView(AddPlotNewActivity.this).setText(getDecimalFormat(AddPlotNewActivity.this).format(area) + "平方米");
                    getPerimeterView(AddPlotNewActivity.this).setText(getAreaFormat(AddPlotNewActivity.this).format(area / 1000) + "大亩");
                    setPlotArea(AddPlotNewActivity.this, Double.valueOf(area));
                }
                refreshYieldList();
                removeEntrance();
                // Emptying the farm cache makes loadFarmsFromCache below fetch the farm list from
                // the server instead of using stale data.
                getKvStore(AddPlotNewActivity.this).encode("getMapFarms", "");
                if (getPolygon(AddPlotNewActivity.this) != null) {
                    getPolygon(AddPlotNewActivity.this).remove();
                    setPolygon(AddPlotNewActivity.this, null);
                }
                if (getSelectedPoints(AddPlotNewActivity.this) != null && getSelectedPoints(AddPlotNewActivity.this).size() > 0) {
                    getSelectedPoints(AddPlotNewActivity.this).clear();
                }
                if (getMapHelper(AddPlotNewActivity.this) != null) {
                    // Destroying the controller lets loadFarmsFromCache build a new one with the
                    // fresh farm lists.
                    getMapHelper(AddPlotNewActivity.this).destroy();
                    setMapHelper(AddPlotNewActivity.this, null);
                }

                if (getMarkerListC(AddPlotNewActivity.this) != null && getMarkerListC(AddPlotNewActivity.this).size() > 0) {
                    getMarkerListC(AddPlotNewActivity.this).clear();
                }

                if (getTextList(AddPlotNewActivity.this) != null && getTextList(AddPlotNewActivity.this).size() > 0) {
                    getTextList(AddPlotNewActivity.this).clear();
                }

                if (getPointsB(AddPlotNewActivity.this) != null && getPointsB(AddPlotNewActivity.this).size() > 0) {
                    getPointsB(AddPlotNewActivity.this).clear();
                }

                if (getPointsD(AddPlotNewActivity.this) != null && getPointsD(AddPlotNewActivity.this).size() > 0) {
                    getPointsD(AddPlotNewActivity.this).clear();
                }

                if (getPointsA(AddPlotNewActivity.this) != null && getPointsA(AddPlotNewActivity.this).size() > 0) {
                    getPointsA(AddPlotNewActivity.this).clear();
                }

                if (getPointsC(AddPlotNewActivity.this) != null && getPointsC(AddPlotNewActivity.this).size() > 0) {
                    getPointsC(AddPlotNewActivity.this).clear();
                }

                getAreaLabel(AddPlotNewActivity.this).setEnabled(true);
                setFullscreen(AddPlotNewActivity.this, true);
                // Reloads saved farms so they are drawn again after the drawing overlays are
                // cleared.
                loadFarmsFromCache();
                // 微移镜头以触发地图刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves the camera by 1e-7 degrees and zooms out by 0.0001 so the map
                        // fires onCameraChangeFinish, which rebuilds the hit boxes, without a
                        // visible jump.
                        LatLng latLng = new LatLng(getAMap(AddPlotNewActivity.this).getCameraPosition().target.latitude + 0.0000001, getAMap(AddPlotNewActivity.this).getCameraPosition().target.longitude + 0.0000001);
                        getAMap(AddPlotNewActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getAMap(AddPlotNewActivity.this).getCameraPosition().zoom - 0.0001f));
                    }
                }, 300L);
            }
        });

        TextView submitButton = mView.findViewById(R.id.submit_2);
        submitButton.setText("记账保存");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getHostContext(AddPlotNewActivity.this), DealListMenuActivity.class);
                // 获取当前计算的面积（单位：亩）
                final float mianji = (float) (getPlotArea(AddPlotNewActivity.this) * 0.0015);
                // Opens the bookkeeping screen with the plot's area in mu. Example: 2000 m² ×
                // 0.0015 = 3, sent as "3.00".
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + getAreaFormat(AddPlotNewActivity.this).format(mianji));
                intent.putExtra("area_id", plotCode);
                intent.putExtra("mode", "3");
                startActivity(intent);
                finish();
                getLabelLayer(AddPlotNewActivity.this).dismissDialog();
            }
        });

        // The ad list is a JSON array cached under getAdPay.
        String str = kvStore.decodeString("getAdPay", "");
        if (!str.equals("")) {
            Gson gson = new Gson();
            List<ApiGetAdPay.DataBean> adPayList = gson.fromJson(str, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            for (int i = 0; i < adPayList.size(); i++) {
                String defaultProvince = kvStore.decodeString("core_province", "中国");
                // An ad applies when its region contains the stored province or when the province
                // is the country-wide default.
                if (adPayList.get(i).getRegion().contains(defaultProvince) || defaultProvince.contains("中国")) {
                    if (adPayList.get(i).getPosition().equals("3")) {
                        final String id = adPayList.get(i).getId();
                        // Reports the ad impression before deciding whether to show it.
                        AdPayReporter.reportAdPayment(activity, apiKey, "3", id);
                        final String adValue = adPayList.get(i).getValue();
                        //                       检测是否有广告显示权限
                        String noAd_status = kvStore.decodeString("getNoAd_status", "");
                        // Ads are shown when the no-ad status is "1" or not set; any other status
                        // hides them.
                        if (noAd_status.equals("1") || noAd_status.equals("")) {
                            layout_ad.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.loadImageWithProgress(context, layout_ad, "http://images.service.example" + adPayList.get(i).getImage(), true, "/take_photo/", null);
                            final int adIndex = i;
                            layout_ad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onAdClick(adPayList, adIndex, id, adValue, getLabelLayer(AddPlotNewActivity.this));
                                }
                            });
                        } else {
                            layout_ad.setVisibility(View.GONE);
                        }
                        // Only the first matching ad is used.
                        return;
                    }
                }
            }
        } else {
            // With no cached ads the plot code goes to onAddressSelected.
            onAddressSelected(plotCode);
        }
    }

    public static String serverUrl = "https://measure.example";
    public LatLng centerLatLng;
    public int downX, downY;
    public Point downPoint;

    /**
     * Offset from the cursor's anchor to the finger at ACTION_DOWN. During a drag the new position
     * is the finger minus this offset, so the vertex does not jump to the finger.
     */
    public int countA = 0, countB = 0;
    public TextView btnDelete; // 删除按钮
    // 面积文本格式化器
    // 平方米文本格式化器

    public int currentMode;
    public MotionEvent lastMotionEvent;

    /**
     * While true every touch is ignored; the cursor branch of handleTouch clears it on ACTION_UP.
     */
    public boolean flagG1;
    /**
     * True once the finger moved more than 5 px with no cursor, or once a cursor drag has started.
     * On release a set flag means no tap is handled.
     */
    public boolean flagB1;


    /**
     * Dispatches each map touch. The entrance marker gets first claim. With no cursor, a still tap
     * posts a point add 50 ms later. With a cursor, a press inside the box next to the cursor
     * starts a drag that moves the selected vertex or, for a midpoint, inserts a new vertex. A
     * short still tap on release reselects.
     */
    public void handleTouch(MotionEvent press) {

        int action = press.getAction();
        int x = (int) press.getX();
        int y = (int) press.getY();

        // Touches are ignored while flagG1 is set.
        if (flagG1) {
            return;
        }

        if (aMap == null) {
            return;
        }

        // An entrance drag consumes the event so it neither adds points nor moves vertices.
        if (onEntranceTouch(action, x, y)) {
            return;
        }

        // 处理屏幕坐标点到AMap对象对应的经纬度坐标点的转换
        Point point = new Point(x, y);
        LatLng latLng;
        try {
            // The projection can throw while the map is not ready; the touch is dropped in that
            // case.
            latLng = aMap.getProjection().fromScreenLocation(point);
        } catch (Exception e) {
            return;
        }

        // No selection: only tell taps from pans, and leave panning to the map.
        if (cursorMarker == null) {
            if (action == MotionEvent.ACTION_DOWN) {
                flagB1 = false;
                downX = x;
                downY = y;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // More than 5 px from the press point counts as a pan.
                if (Math.abs(x - downX) > 5 || Math.abs(y - downY) > 5) {
                    flagB1 = true;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // 如果不是拖动，则普通点击
                if (!flagB1 && latLng != null) {
                    final LatLng finalLatLng = latLng;
                    // 延迟 50ms 添加点
                    handler.postDelayed(() -> {
                        addPoint2(finalLatLng);
                    }, 50);
                    // Reset for the next press.
                    flagB1 = false;
                }
            }
            return;
        }

        if (cursorMarker != null) {

            // 计算上下左右矩形范围
            Point centerPoint = aMap.getProjection().toScreenLocation(cursorMarker.getPosition());
            // Half size of the grab box beside the cursor, 60 dp; for instance 180 px at density
            // 3.
            int deltaXY = MeasureUtils.dpToPx(60, context);
            int deltaX_Y = MeasureUtils.dpToPx(60, context);
            if (centerPoint == null) {
                return;
            }

            int left = 0, right = 0, top = 0, bottom = 0;
            // selectMarkerAt rotated the cursor by its angle plus 90, so subtracting 90 recovers
            // the direction from the plot centre. That direction picks which of four boxes beside
            // the vertex is grabbable.
            float rotationAngle = cursorMarker.getRotateAngle()-90;

            if (rotationAngle > 225f && rotationAngle <= 315f) {
                // 左
                left = centerPoint.x - deltaXY;
                right = centerPoint.x + deltaXY;
                top = centerPoint.y;
                bottom = top + deltaX_Y;
            } else if ((rotationAngle > 315f && rotationAngle <= 360f) || (rotationAngle >= 0 && rotationAngle <= 45f)) {
                // 上
                left = centerPoint.x;
                right = left + deltaX_Y;
                bottom = centerPoint.y + deltaXY;
                top = centerPoint.y - deltaXY;
            } else if (rotationAngle > 45f && rotationAngle <= 135f) {
                // 右
                left = centerPoint.x - deltaXY;
                right = centerPoint.x + deltaXY;
                bottom = centerPoint.y;
                top = bottom - deltaX_Y;
            } else if (rotationAngle > 135f && rotationAngle <= 225f) {
                // 下
                right = centerPoint.x;
                left = right - deltaX_Y;
                bottom = centerPoint.y + deltaXY;
                top = centerPoint.y - deltaXY;
            }

            if (action == MotionEvent.ACTION_DOWN) {

                // Press with a cursor: forget the previous gesture and remember where it started.
                Log.e("add,touch,down", "start");
                // 更新上次触摸点和开始触摸点
                lastLatLng = null;
                centerLatLng = latLng;
                secondPoint = null;
                downPoint = point;
                flagB1 = false;

                // 选中移动中心点 边框内则移动图标
                Point downP = new Point(left, top);
                Point upP = new Point(right, bottom);
                // Map panning is turned off so the drag moves the vertex instead of the map.
                if (isPointInRect(downP, upP, new Point(x, y))) {
                    aMap.getUiSettings().setScrollGesturesEnabled(false); // 禁止地图移动
                    countA = x - centerPoint.x; // 记录下按下时触摸点到中心点的偏移值
                    countB = y - centerPoint.y; // 记录下按下时触摸点到中心点的偏移值
                } else {
                    // countB 0 means no drag for this press; ACTION_MOVE checks it.
                    countB = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // 按下时落在光标范围内才拖动
                if (countB != 0) {
                    flagB1 = true;
                    lastLatLng = null;
                    centerLatLng = null;
                    secondPoint = null;
                    downPoint = null;

                    // Subtracts the grab offset so the vertex keeps its distance from the finger.
                    LatLng newTouchPosition = aMap.getProjection().fromScreenLocation(new Point(x - countA, y - countB));

                    // 更新中心点
                    cursorMarker.setPosition(newTouchPosition);
                    // Only vertex selections show the delete button.
                    if (selectedIndex >= 0 && selectedIndex < 99999) {
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                    // 根据点的数量处理拖动
                    if (pointList.size() == 1) {
                        // 移动点
                        pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                        addHitArea(newTouchPosition,2,selectedIndex,2);
                        pointList.set(selectedIndex, newTouchPosition);

                    } else if (pointList.size() == 2) {

                        // Two vertices and a vertex grabbed: move it, then rebuild edge 0's arrow,
                        // box, label and length and redraw the white line.
                        if (selectedIndex >= 0) {

                            // 点
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            addHitArea(newTouchPosition,2,selectedIndex,2);
                            pointList.set(selectedIndex, newTouchPosition);

                            // 移除旧的中点
                            if (midMarkers != null) {
                                midMarkers.get(0).remove();
                                midMarkers.remove(0);
                                removeHitArea(1,0);
                            }
                            if (labelTexts != null) {
                                labelTexts.get(0).remove();
                                labelTexts.remove(0);
                            }
                            if (segmentLengths != null) {
                                segmentLengths.remove(0);
                            }
                            if (borderPolyline != null) {
                                borderPolyline.remove();
                            }

                            // 中点
                            float distance = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(1));
                            double[] midPoints = midpointOf(pointList.get(0), pointList.get(1));
                            // 创建标记点自定义覆盖物布局
                            View markerView2 = LayoutInflater.from(context).inflate(R.layout.custom_marker_orange_small, null, false);
                            // 创建 MarkerOptions 对象
                            MarkerOptions markerOptions2 = new MarkerOptions()
                                    .anchor(0.5f, 0.5f)
                                    .zIndex(32)
                                    .icon(BitmapDescriptorFactory.fromView(markerView2))
                                    .position(new LatLng(midPoints[0], midPoints[1])).setFlat(true);
                            // 添加 Marker
                            Marker marker = aMap.addMarker(markerOptions2);
                            marker.setObject(-1);
                            midMarkers.add(marker);
                            addHitArea(new LatLng(midPoints[0], midPoints[1]),1,-1,1);
                            // Type 1 appends, and the old label was removed above, so edge 0's
                            // label stays at index 0.
                            updateSegmentLabel(midPoints, distance, 1, -1, pointList.get(0), pointList.get(1));
                            segmentLengths.add(distance);
                            borderPolyline = aMap.addPolyline(new PolylineOptions().addAll(pointList).width(polylineWidth).color(Color.WHITE).zIndex(31));

                        } else {
                            // 点
                            View markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_blue_gou, null, false);
                            // Edge 0's tag is -1, so the new vertex goes to index 1 between the
                            // two existing points.
                            int markerIndex = Math.abs(selectedIndex) == 99999 ? 1 : Math.abs(selectedIndex);
                            selectedIndex = markerIndex;
                            // The arrow marker is reused as the vertex marker, so it is inserted
                            // into pointMarkers rather than removed from the map.
                            pointMarkers.add(selectedIndex, midMarkers.get(selectedIndex - 1));
                            pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(markerView));
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            addHitArea(newTouchPosition,2,selectedIndex,1);

                            // The new vertex enters pointList at the same index as its marker.
                            pointList.add(selectedIndex, newTouchPosition);

                            // 清空旧的中点和测量字
                            segmentLengths.clear();
                            midMarkers.clear();
                            labelTexts.get(0).remove();
                            labelTexts.clear();
                            // Edge boxes are cleared and rebuilt in the loop below.
                            edgeHitMin.clear();
                            edgeHitMax.clear();

                            // 多边形
                            List<String> hexValues = new ColorPalette().getAlphaHexValues();
                            if (this.fillColor.length() < 9) {
                                areaPolygon = aMap.addPolygon(new PolygonOptions()
                                        .addAll(pointList)
                                        .fillColor(Color.parseColor("#" + hexValues.get(colorIndex) + this.fillColor.substring(1)))
                                        .strokeColor(Color.parseColor(strokeColor))
                                        .strokeWidth(polygonStrokeWidth)
                                        .zIndex(31));
                            } else {
                                areaPolygon = aMap.addPolygon(new PolygonOptions()
                                        .addAll(pointList)
                                        .fillColor(Color.parseColor(this.fillColor))
                                        .strokeColor(Color.parseColor(strokeColor))
                                        .strokeWidth(polygonStrokeWidth)
                                        .zIndex(31));
                            }
                            // 重建所有中点和边长
                            for (int i = 0; i < pointList.size(); i++) {
                                float distances;
                                int text,labelIndex,labelIndex2;
                                double[] midPoints;
                                if (i == pointList.size() - 1) {
                                    distances = AMapUtils.calculateLineDistance(pointList.get(i), pointList.get(0)); // 检查最后一点
                                    midPoints = midpointOf(pointList.get(i), pointList.get(0));
                                    text = -99999;
                                    labelIndex = i;
                                    labelIndex2 = 0;
                                } else {
                                    distances = AMapUtils.calculateLineDistance(pointList.get(i), pointList.get(i + 1)); // 检查下一个点
                                    midPoints = midpointOf(pointList.get(i), pointList.get(i + 1));
                                    text = -(i + 1);
                                    labelIndex = i;
                                    labelIndex2 = i + 1;
                                }
                                // Inserting at i in a cleared list is the same as appending, so
                                // lengths stay in edge order.
                                segmentLengths.add(i,(float) distances); // 更新 segmentLengths
                                // 更新中点
                                LatLng midPoint = new LatLng(midPoints[0], midPoints[1]);//中心点坐标
                                // 创建标记点自定义覆盖物布局
                                View markerView2 = LayoutInflater.from(context).inflate(R.layout.custom_marker_orange_small, null, false);
                                // 创建 MarkerOptions 对象
                                MarkerOptions markerOptions2 = new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .zIndex(32)
                                        .icon(BitmapDescriptorFactory.fromView(markerView2))
                                        .position(midPoint).setFlat(true);
                                // 添加 Marker
                                Marker marker = aMap.addMarker(markerOptions2);
                                marker.setObject(text);
                                midMarkers.add(i, marker);
                                addHitArea(midPoint,1,-1,1);
                                float lengthToSet = distances; // 距离单位是米
                                if (i == (pointList.size() - 1)) {
                                    updateSegmentLabel(midPoints, lengthToSet, 2, i, pointList.get(labelIndex), pointList.get(0));
                                } else updateSegmentLabel(midPoints, lengthToSet, 2, i, pointList.get(labelIndex), pointList.get(labelIndex2));
                            }
                        }
                        // Perimeter is recomputed from the rebuilt lengths.
                        updateManualDistance(segmentLengths);
                    } else if (pointList.size() > 2) {

                        if (areaPolygon != null) {
                            areaPolygon.remove();
                        }
                        if (borderPolyline != null) {
                            borderPolyline.remove();
                        }
                        List<String> hexValues = new ColorPalette().getAlphaHexValues();
                        if (this.fillColor.length() < 9) {
                            areaPolygon = aMap.addPolygon(new PolygonOptions()
                                    .addAll(pointList)
                                    .fillColor(Color.parseColor("#" + hexValues.get(colorIndex) + this.fillColor.substring(1)))
                                    .strokeColor(Color.parseColor(strokeColor))
                                    .strokeWidth(polygonStrokeWidth)
                                    .zIndex(31));
                        } else {
                            areaPolygon = aMap.addPolygon(new PolygonOptions()
                                    .addAll(pointList)
                                    .fillColor(Color.parseColor(this.fillColor))
                                    .strokeColor(Color.parseColor(strokeColor))
                                    .strokeWidth(polygonStrokeWidth)
                                    .zIndex(31));
                        }

                        int size = pointList.size();
                        // Vertex 0 touches edge 0 and the closing edge size-1.
                        if (selectedIndex == 0) {

                            // 第一个点
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            addHitArea(newTouchPosition,2,selectedIndex,2);

                            pointList.set(selectedIndex, newTouchPosition);

                            //第一个点和第二个点的中点
                            float distance = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(1));
                            double[] midPoint = midpointOf(pointList.get(0), pointList.get(1));
                            segmentLengths.set(0, distance);
                            midMarkers.get(0).setPosition(new LatLng(midPoint[0], midPoint[1]));
                            addHitArea(new LatLng(midPoint[0], midPoint[1]),1,0,2);
                            // Type 3 updates label 0 in place.
                            updateSegmentLabel(midPoint, distance, 3, -1, pointList.get(0), pointList.get(1));

                            //最后一个点和第一个点的中点
                            float distanceLast = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(size - 1));
                            double[] midPointLast = midpointOf(pointList.get(0), pointList.get(size - 1));
                            segmentLengths.set(size - 1, distanceLast);
                            midMarkers.get(size - 1).setPosition(new LatLng(midPointLast[0], midPointLast[1]));
                            addHitArea(new LatLng(midPointLast[0], midPointLast[1]),1,size - 1,2);
                            // Type 4 with index size updates label size-1, the closing edge's
                            // label.
                            updateSegmentLabel(midPointLast, distanceLast, 4, size, pointList.get(0), pointList.get(size - 1));

                        } else if (selectedIndex == -99999) {
                            // 点
                            View markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_blue_gou, null, false);
                            selectedIndex = pointMarkers.size();
                            pointMarkers.add(selectedIndex, midMarkers.get(midMarkers.size() - 1));
                            //所有的新的图标有了以后找到尾部多出来的中点删除一个
                            midMarkers.remove(selectedIndex - 1);
                            //动态测量字的UI删除一个
                            labelTexts.get(selectedIndex - 1).remove();
                            labelTexts.remove(selectedIndex - 1);

                            //删除中点的点击范围
                            removeHitArea(1,selectedIndex-1);

                            //动态测量字数据删除一个
                            segmentLengths.remove(selectedIndex - 1);
                            // 图标改蓝色
                            pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(markerView));
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            // The marker's tag is changed from -99999 to its new vertex index.
                            pointMarkers.get(selectedIndex).setObject(selectedIndex);
                            addHitArea(newTouchPosition,2,selectedIndex,1);

                            //所有的点集合增加一个新的点

                            pointList.add(selectedIndex, newTouchPosition);

                            // index 0 builds the edge from the previous vertex, and index 1 the
                            // new closing edge, in the order they must be appended.
                            for (int index = 0; index < 2; index++) {
                                float distances;
                                int text;
                                double[] midPoints;
                                if (index == 1) {//计算最后一个线段和第一个点的长度和中点收尾连接的
                                    distances = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(0)); // 检查最后一点
                                    midPoints = midpointOf(pointList.get(selectedIndex), pointList.get(0));
                                    text = -99999;
                                } else {
                                    distances = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(selectedIndex-1)); // 检查上一个点
                                    midPoints = midpointOf(pointList.get(selectedIndex), pointList.get(selectedIndex-1));
                                    text = -selectedIndex;
                                }
                                // Appended in edge order: first n-1, then the closing edge n.
                                segmentLengths.add((float) distances); // 更新 segmentLengths

                                // 更新中点
                                LatLng midPoint = new LatLng(midPoints[0], midPoints[1]);//中心点坐标
                                // 创建标记点自定义覆盖物布局
                                View markerView2 = LayoutInflater.from(context).inflate(R.layout.custom_marker_orange_small, null, false);
                                // 创建 MarkerOptions 对象
                                MarkerOptions markerOptions2 = new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .zIndex(32)
                                        .icon(BitmapDescriptorFactory.fromView(markerView2))
                                        .position(midPoint).setFlat(true);

                                // 添加 Marker
                                Marker marker = aMap.addMarker(markerOptions2);

                                marker.setObject(text);

                                midMarkers.add(marker);

                                addHitArea(midPoint,1,-1,1);

                                float lengthToSet = distances; // 距离单位是米
                                if (index == 1) {
                                    // Type 5 appends the label.
                                    updateSegmentLabel(midPoints, lengthToSet, 5, index, pointList.get(selectedIndex), pointList.get(0));
                                } else updateSegmentLabel(midPoints, lengthToSet, 5, index, pointList.get(selectedIndex), pointList.get(selectedIndex-1));
                            }

                        } else if (selectedIndex < 0) {

                            // 点
                            View markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_blue_gou, null, false);
                            selectedIndex = Math.abs(selectedIndex);
                            pointMarkers.add(selectedIndex, midMarkers.get(selectedIndex - 1));

                            // 移除旧的中点、测量字和边长
                            midMarkers.remove(selectedIndex - 1);
                            removeHitArea(1,selectedIndex - 1);
                            labelTexts.get(selectedIndex - 1).remove();
                            labelTexts.remove(selectedIndex - 1);
                            segmentLengths.remove(selectedIndex - 1);
                            // 变成蓝色
                            pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(markerView));
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            pointMarkers.get(selectedIndex).setObject(selectedIndex);
                            addHitArea(newTouchPosition,2,selectedIndex,1);

                            pointList.add(selectedIndex, newTouchPosition);

                            for (int index = 1; index >= 0; index--) {
                                // index 1 pairs with the previous vertex; index 0 pairs with the
                                // next vertex, wrapping to 0 after the last.
                                int neighbourIndex = index == 1 ? selectedIndex - 1 : (selectedIndex + 1) % pointList.size();
                                float distances = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(neighbourIndex));
                                double[] midPoints = midpointOf(pointList.get(selectedIndex), pointList.get(neighbourIndex));

                                // The earlier edge goes to selectedIndex-1 and the later one to
                                // selectedIndex, replacing the single edge removed above.
                                segmentLengths.add(selectedIndex - index, (float) distances);

                                // 更新中点
                                LatLng midPoint = new LatLng(midPoints[0], midPoints[1]);//中心点坐标
                                // 创建标记点自定义覆盖物布局
                                View markerView2 = LayoutInflater.from(context).inflate(R.layout.custom_marker_orange_small, null, false);
                                // 创建 MarkerOptions 对象
                                MarkerOptions markerOptions2 = new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .zIndex(32)
                                        .icon(BitmapDescriptorFactory.fromView(markerView2))
                                        .position(midPoint).setFlat(true);
                                // 添加 Marker
                                Marker marker = aMap.addMarker(markerOptions2);
                                midMarkers.add(selectedIndex - index, marker);
                                addHitArea(midPoint,1,selectedIndex - index,1);
                                // Type 6 inserts the label at selectedIndex-index, the same slot
                                // as the edge.
                                updateSegmentLabel(midPoints, distances, 6, index, pointList.get(selectedIndex), pointList.get(neighbourIndex));
                            }
                        } else {
                            // 第N个点
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            addHitArea(newTouchPosition,2,selectedIndex,2);

                            pointList.set(selectedIndex, newTouchPosition);

                            // 前一条边的中点
                            float distance = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                            double[] midPoint = midpointOf(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                            segmentLengths.set(selectedIndex - 1, distance);
                            midMarkers.get(selectedIndex - 1).setPosition(new LatLng(midPoint[0], midPoint[1]));
                            addHitArea(new LatLng(midPoint[0], midPoint[1]),1,selectedIndex - 1,2);
                            updateSegmentLabel(midPoint, distance, 7, -1, pointList.get(selectedIndex), pointList.get(selectedIndex - 1));

                            // The last vertex's outgoing edge closes back to vertex 0.
                            int labelIndex2 = (selectedIndex == (size - 1)) ? 0 : selectedIndex + 1;
                            float distanceLast = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(labelIndex2));
                            double[] midPointLast = midpointOf(pointList.get(selectedIndex), pointList.get(labelIndex2));
                            segmentLengths.set(selectedIndex, distanceLast);
                            midMarkers.get(selectedIndex).setPosition(new LatLng(midPointLast[0], midPointLast[1]));
                            addHitArea(new LatLng(midPointLast[0], midPointLast[1]),1,selectedIndex,2);
                            updateSegmentLabel(midPointLast, distanceLast, 8, labelIndex2, pointList.get(selectedIndex), pointList.get(labelIndex2));
                        }


                        //全部点重新设置索引
                        for (int i = 0; i < pointMarkers.size(); i++) {
                            pointMarkers.get(i).setObject(i);
                        }
                        //全部中点重新设置索引
                        for (int i = 0; i < midMarkers.size(); i++) {
                            if (i == (midMarkers.size() - 1)) {
                                midMarkers.get(i).setObject(-99999);
                            } else midMarkers.get(i).setObject(-(i + 1));
                        }

                        updateManualDistance(segmentLengths);

                        // 计算平方米
                        float areaSquareMeters = AMapUtils.calculateArea(areaPolygon.getPoints());
                        areaEmpty = false;
                        double newAreaValue = areaSquareMeters;
                        float areaMu = (float) (0.0015 * newAreaValue); // 亩
                        float areaGongqing = (float) (0.0001 * newAreaValue); // 公顷
                        // A zero or negative area leaves area unchanged and shows zeros.
                        if (areaSquareMeters != 0 && !(areaSquareMeters < 0)) {
                            area = newAreaValue;
                            areaHectareText.setText(areaFormatter.format(areaGongqing) + "\u516c\u9877");
                            lengthTextView.setText("\u957f\u5ea6 " + lengthValue + "\u7c73");
                            areaSquareMeterText.setText(squareMeterFormat.format(newAreaValue) + "\u5e73\u65b9\u7c73");
                            acreTextView.setText(areaFormatter.format(areaSquareMeters / 1000.0F) + "\u5927\u4ea9");
                            areaMuText.setText(areaFormatter.format(areaMu));
                        } else {
                            areaHectareText.setText("0\u516c\u9877");
                            lengthTextView.setText("\u957f\u5ea6 0\u7c73");
                            areaSquareMeterText.setText("0\u5e73\u65b9\u7c73");
                            acreTextView.setText("0\u5927\u4ea9");
                            areaMuText.setText("0");
                        }
                        refreshYieldList();
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {

                aMap.getUiSettings().setScrollGesturesEnabled(true);
                flagG1 = false;

                // 更新抬起时的位置
                lastLatLng = latLng;
                secondPoint = point;

                // 单击操作
                if (centerLatLng != null && lastLatLng != null && !flagB1) {

                    float distance = AMapUtils.calculateLineDistance(centerLatLng, lastLatLng);
                    float deltaXX = 0;
                    if (downPoint != null && secondPoint != null) {
                        deltaXX = (float) Math.sqrt(
                                Math.pow((secondPoint.x - downPoint.x), 2) +
                                        Math.pow((secondPoint.y - downPoint.y), 2)
                        );
                    }

                    // A tap moves at most 2 m on the map and 10 px on screen.
                    if (distance <= 2 && deltaXX <= 10) {
                        long currentTime = System.currentTimeMillis();
                        // Taps within 300 ms of the previous reselect are ignored.
                        if ((currentTime - lastClickTime) > 300) {
                            selectMarkerAt(lastLatLng);
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                }

                // 重置触摸状态
                lastLatLng = null;
                centerLatLng = null;
                secondPoint = null;
                downPoint = null;
                flagB1 = false;
            }
        }
    }

    /**
     * Stores a square hit box around a marker as two map corners: the top-left and bottom-right
     * screen points, 18 dp from the centre for edges (type 1) or 23 dp for vertices. selectedIndex
     * -1 appends; otherwise state 1 inserts at that index and any other state replaces it. At
     * density 3 a vertex box spans 138 px.
     */
    public final void addHitArea(LatLng mapPoint, int type, int selectedIndex, int state) {
        Point MapToDisPlayPs = aMap.getProjection().toScreenLocation(mapPoint);
        int x_dp = 0;
        if (type == 1) {
            x_dp = MeasureUtils.dpToPx(18, context) ;
        } else
            x_dp = MeasureUtils.dpToPx(23, context) ;
        int cX = MapToDisPlayPs.x;
        int cY = MapToDisPlayPs.y;
        LatLng ltMin = aMap.getProjection().fromScreenLocation(new Point(cX - x_dp, cY - x_dp));
        LatLng ltMax = aMap.getProjection().fromScreenLocation(new Point(cX + x_dp, cY + x_dp));
        if (type == 1) {//中点
            if (selectedIndex == -1) {//同时新增到最后一个
                edgeHitMin.add(ltMin);
                edgeHitMax.add(ltMax);
            } else {
                if (state == 1) {//插入某个索引位置
                    edgeHitMin.add(selectedIndex, ltMin);
                    edgeHitMax.add(selectedIndex, ltMax);
                } else {//移动中点
                    edgeHitMin.set(selectedIndex, ltMin);
                    edgeHitMax.set(selectedIndex, ltMax);
                }
            }
        } else {//顶点
            if (selectedIndex == -1) {//同时新增到最后一个
                boundaryPoints.add(ltMin);
                fieldCornerMaxPoints.add(ltMax);
            } else {
                if (state == 1) {//插入某个索引位置
                    boundaryPoints.add(selectedIndex, ltMin);
                    fieldCornerMaxPoints.add(selectedIndex, ltMax);
                } else {//移动顶点
                    boundaryPoints.set(selectedIndex, ltMin);
                    fieldCornerMaxPoints.set(selectedIndex, ltMax);
                }
            }
        }
    }

    /**
     * Drops both corners of one box so the min and max lists stay aligned.
     */
    public final void removeHitArea(int type, int index) {
        if (type == 1) {//中点
            edgeHitMin.remove(index);
            edgeHitMax.remove(index);
        } else {
            boundaryPoints.remove(index);
            fieldCornerMaxPoints.remove(index);
        }
    }

    public boolean draggingEntrance;
    public String sourceFileName;
    /**
     * Entrance marker placed by toggleEntrance; uploadPlot sends its position as rukou.
     */
    public Marker centerMarker2;
    /**
     * Starts at 99999, far beyond any vertex index.
     */
    // 点+边集合
    // 中点标记
    // 边长集合
    // 边长文字
    public String fileName;
    public TextView submitButton;
    /**
     * Network-error dialog created by showNetworkError.
     */
    public DialogHelper dataTaskE;

    /**
     * Places or updates the length label of one edge. The label is rotated to the edge, offset
     * sideways from the edge's midpoint and, for polygons, put on the side outside the shape. type
     * chooses where in labelTexts it goes: types 1, 2, 5, 9, 10, 11, 12 and 13 append, 6 and 14
     * insert, and 3, 4, 7 and 8 update an existing label in place.
     */
    public void updateSegmentLabel(double[] midpoint, double distance, int type, int index, LatLng startPos, LatLng endPos) {
        if (type == 1||type==3) {//方便理解记作①
            calculateBearing(pointList.get(0), pointList.get(1), true);
        } else if (type == 2) {//记作②
            if (index == pointList.size()-1) {
                calculateBearing(pointList.get(0), pointList.get(index), true);
            } else {
                calculateBearing(pointList.get(index), pointList.get(index+1), true);
            }
        } else if (type == 4) {//记作③
            calculateBearing(pointList.get(0), pointList.get(index - 1), true);
        } else if (type == 5) {//记作④
            if (index == 1) {
                calculateBearing(pointList.get(selectedIndex), pointList.get(0), true);
            } else {
                calculateBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
            }
        } else if (type == 6) {//记作⑤
            calculateBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
        } else if (type == 7) {//记作⑥
            calculateBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
        } else if (type == 8) {//记作⑦
            calculateBearing(pointList.get(selectedIndex), pointList.get(index), true);
        } else if (type == 9) {//记作⑧
            calculateBearing(pointList.get(pointList.size() - 1),pointList.get(0), true);
        } else if (type == 10) {//记作⑨
            calculateBearing(pointList.get(pointList.size() - 2), pointList.get(pointList.size() - 1), true);
        } else if (type == 11) {//记作⑩
            calculateBearing(pointList.get(pointList.size() - 2), pointList.get(pointList.size() - 1), true);
        }else if (type == 12) {//记作11
            calculateBearing(pointList.get(pointList.size() - 1), pointList.get(0), true);
        }else if (type==13){//记作12
            calculateBearing(pointList.get(index-2), pointList.get(0), true);
        }else if (type ==14){//记作13
            if (selectedIndex == pointList.size()) {
                calculateBearing(pointList.get(selectedIndex - 1), pointList.get(0), true);
            } else {
                calculateBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
            }
        }

        //根据线的方向计算文字角度
        float edgeAngle = (float) computeLabelAngle(startPos.latitude, startPos.longitude, endPos.latitude, endPos.longitude);
        // Offset in metres grows with the edge: round(distance/100) under 2 gives 5 m, otherwise
        // that value plus 6. A 80 m edge gets 5 m; a 450 m edge rounds to 5 and gets 11 m.
        int multiplier = 5;
        int offset = (int) Math.round(distance / 100);
        int totalOffset = offset < 2 ? multiplier : offset + 1 + multiplier;
        // The two candidates lie on either side of the edge, perpendicular to it.
        LatLng[] perpendicularPoints = perpendicularPoints(endPos, startPos, totalOffset);

        Point screenPoint = null;
        //点数大于2时取第一个不在多边形内的点，点数是2时取第一个点
        if (pointList.size() > 2) {
            // The first candidate outside the polygon is used so the label does not cover the
            // fill.
            for (int i=0;i<perpendicularPoints.length;i++) {
                if (!areaPolygon.contains(perpendicularPoints[i])) {
                    screenPoint = aMap.getProjection().toScreenLocation(perpendicularPoints[i]);
                    break;
                }
            }
        } else {
            screenPoint = aMap.getProjection().toScreenLocation(perpendicularPoints[0]);
        }
        //屏幕坐标转经纬度
        LatLng adjustedLatLng = aMap.getProjection().fromScreenLocation(screenPoint);

        // Append types add a new Text at the end of labelTexts.
        if (type == 1 || type == 2 || type == 5||type==9 || type == 10 || type == 11||type==12 || type == 13) {//单点处理
            // 添加新的文本
            labelTexts.add(aMap.addText(new TextOptions().backgroundColor(mode).fontSize(fontSize).rotate(edgeAngle)
                    .text(areaFormatter.format(distance)+"米").position(adjustedLatLng).zIndex(31).fontColor(Color.WHITE)));
        } else if (type==3){
            // Type 3 rewrites edge 0's label.
            labelTexts.get(0).setPosition(adjustedLatLng);
            labelTexts.get(0).setText(areaFormatter.format(distance)+"米");
            labelTexts.get(0).setRotate(edgeAngle);
        } else if (type == 4){
            // Type 4 rewrites the label at index-1; callers pass the point count, which makes it
            // the closing edge.
            labelTexts.get(index-1).setPosition(adjustedLatLng);
            labelTexts.get(index-1).setText(areaFormatter.format(distance)+"米");
            labelTexts.get(index-1).setRotate(edgeAngle);
       }else if (type == 6) {
            // 添加新的文本
            labelTexts.add(selectedIndex-index, aMap.addText(new TextOptions().backgroundColor(mode).fontSize(fontSize).rotate(edgeAngle)
                    .text(areaFormatter.format(distance)+"米").position(adjustedLatLng).zIndex(31).fontColor(Color.WHITE)));
        } else if (type==7) {
            // Type 7 rewrites the label of the edge before the selected vertex.
            int mindex = selectedIndex - 1;
            labelTexts.get(mindex).setPosition(adjustedLatLng);
            labelTexts.get(mindex).setText(areaFormatter.format(distance)+"米");
            labelTexts.get(mindex).setRotate(edgeAngle);
        }else if (type==8) {
            // Type 8 rewrites the label of the edge after the selected vertex.
            labelTexts.get(selectedIndex).setPosition(adjustedLatLng);
            labelTexts.get(selectedIndex).setText(areaFormatter.format(distance)+"米");
            labelTexts.get(selectedIndex).setRotate(edgeAngle);
        }else if (type==14) {
            // 添加新的文本
            labelTexts.add(selectedIndex-1, aMap.addText(new TextOptions().backgroundColor(mode).fontSize(fontSize).rotate(edgeAngle)
                    .text(areaFormatter.format(distance)+"米").position(adjustedLatLng).zIndex(31).fontColor(Color.WHITE)));
        }
    }

    /**
     * Adds an entrance marker at vertex 0, or removes it if one exists. It needs a closed shape,
     * so fewer than three points only shows a toast.
     */
    public void toggleEntrance() {
        if (pointList.size() > 2) {
            if (centerMarker2 != null) {
                // 如果入口已存在，则删除
                removeEntrance();
            } else {
                // 添加入口
                View popupView = LayoutInflater.from(context).inflate(R.layout.layout_popup_marker, null, false);
                LatLng targetLatLng = pointList.get(0);
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f, 1.0f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(popupView))
                        .position(targetLatLng)
                        .setFlat(true);
                // Brought to the top so it can be grabbed over the vertex markers.
                centerMarker2 = aMap.addMarker(markerOptions);
                centerMarker2.setToTop();
                entranceText.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a save: needs at least two points, disables the button, frames the plot, shows the
     * loading layer and asks for a map screenshot two seconds later from a background thread. The
     * screenshot listener then crops and uploads. measureMode "3" also clears the name and notes
     * and copies the file name and description into the fields the save sends.
     */
    public void submitPlot() {
        if (pointList.size() < 2) {
            Toast.makeText(this, "至少需要打两个点", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stops a second tap from starting another save while this one runs.
        submitButton.setEnabled(false);
        // 异步截图并保存
        if (measureMode.equals("3")) {
            drawPlotOverview();
            remarks = "";
            plotName = "";
            defaultValue = "0";
            sourceFileName = fileName;
            ownerMobile = description;

            loadingLayout.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    try {
                        // The wait gives the camera move and polygon redraw from drawPlotOverview
                        // time to render before the capture.
                        Thread.sleep(2000);
                        //对地图截图
                        getAMap(AddPlotNewActivity.this).getMapScreenShot(screenShotListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            drawPlotOverview();
            if (defaultValue.trim().equals("")) {
                defaultValue = "0";
            }
            // 显示加载界面
            loadingLayout.setVisibility(View.VISIBLE);
            // 启动一个线程，延迟2秒后对地图截图
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        //对地图截图
                        getAMap(AddPlotNewActivity.this).getMapScreenShot(screenShotListener);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Removes the entrance marker if present and restores the button text.
     */
    public void removeEntrance() {
        // 清除入口相关数据
        final Marker markerToRemove =centerMarker2;
        if (markerToRemove != null) {
            markerToRemove.destroy();
            centerMarker2 = null;
            entranceText.setText("添加\n入口");
        }
    }

    /**
     *
     * @param action 触摸事件的动作（如按下、移动、释放等）。
     * @param x 触摸事件的x坐标。
     * @param y 触摸事件的y坐标。
     * @return 是否允许拖动
     */
    public boolean onEntranceTouch(int action, int x, int y) {
        // Lets the user drag the entrance marker. The box spans 23 dp either side of the anchor
        // and 60 dp above it, since the marker is anchored at its bottom centre. While dragging,
        // the marker follows the finger minus the grab offset. An offset of exactly (0,0) counts
        // as no grab.
        int mXDelta, mYDelta;

        // 检查是否有入口标记存在
        if (centerMarker2 != null) {
            if (action == MotionEvent.ACTION_DOWN) { // 按下事件

                // 获取入口的位置并转换为屏幕坐标
                Point screenPoint = aMap.getProjection().toScreenLocation(centerMarker2.getPosition());

                // 计算入口图标的半宽和高度
                int width = MeasureUtils.dpToPx(23, context);
                int height = MeasureUtils.dpToPx(60, context);

                // 入口图标所占矩形的左上角和右下角
                int Ax = screenPoint.x - width;
                int Ay = screenPoint.y - height;
                int Bx = screenPoint.x + width;
                int By = screenPoint.y;
                // 检查触摸点是否在矩形区域内
                if (isPointInRect(new Point(Ax,Ay), new Point(Bx,By), new Point(x, y))) {
                    // 禁用地图拖动
                    aMap.getUiSettings().setScrollGesturesEnabled(false);
                    // Returning true from here on makes handleTouch skip its own handling.
                    draggingEntrance = true; // 设置为可以拖动
                    mXDelta = x - screenPoint.x;
                    mYDelta = y - screenPoint.y;
                    dragOffsetX = mXDelta;
                    dragOffsetY = mYDelta;
                } else {
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) { // 移动事件
                // Only a press that started inside the box moves the marker.
                if (dragOffsetX != 0 || dragOffsetY != 0) {
                    // 更新标记的位置
                    Point newPoint = new Point(x - dragOffsetX, y - dragOffsetY);
                    LatLng newPosition = aMap.getProjection().fromScreenLocation(newPoint);
                    centerMarker2.setPosition(newPosition);
                }
            } else if (action == MotionEvent.ACTION_UP) { // 释放事件
                // 恢复地图拖动
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                // The release returns false, so handleTouch still processes this ACTION_UP.
                draggingEntrance = false; // 设置为不可以拖动
            }
        }

        return draggingEntrance; // 返回是否允许拖动标志
    }

    /**
     * Posts the plot to saveFarmV2 with the multipart parts uploadPlot built. The image part is
     * sent in sixth place, after the token, mode, area and points parts, as the call signature
     * below lists them. On success it records the id, then leaves or shows the after-save dialog
     * depending on the launch extras, and updates the locked_ids list.
     */
    public final void submitFarmV2(File file, MultipartBody.Part part, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, MultipartBody.Part part18, FarmApi studentService) {
        Call<ApiSaveFarm> call2 = studentService.saveFarmV2(part1,
                part2, part3, part4, part5,
                part, part6, part7, part8,
                part9, part10, part11, part12,
                part13, part14, part15, part16, part17, part18);
        // enqueue runs the request off the UI thread and delivers the callbacks on the main
        // thread.
        call2.enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                // A failed request only opens the network-error dialog, handing it the screenshot
                // file.
                saveFile(AddPlotNewActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {

                // Only a response with a body and code 1 is handled; anything else leaves the
                // screen as it is.
                if (response.body() != null && response.body().getCode() == 1) {
                    // 获取地块ID
                    String farmlandId = response.body().getData().getId();
                    // The launch intent supplies the owner name, mobile and jump extras used
                    // below.
                    Intent warningIntent = getIntent();
                    String intentClass = warningIntent.getStringExtra("intent_class") + "";
                    // When the competition flag is "1", each saved plot's area and perimeter text
                    // is appended to a JSON list in MMKV.
                    if (getKvStore(AddPlotNewActivity.this).decodeString("competition_main_address_substring", "").equals("1")) {
                        String existingMainAreas = getKvStore(AddPlotNewActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> huNanJingSaiObjectList = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!existingMainAreas.equals("")) {
                            Type type = new TypeToken<List<HuNanJingSai>>() {
                            }.getType();
                            huNanJingSaiObjectList = gson.fromJson(existingMainAreas, type);
                        }

                        HuNanJingSai huNanJingSai = new HuNanJingSai(String.valueOf(getPlotArea(AddPlotNewActivity.this)), String.valueOf(getPlotCode(AddPlotNewActivity.this)), "");
                        huNanJingSaiObjectList.add(huNanJingSai);
                        String jsonString = gson.toJson(huNanJingSaiObjectList);
                        getKvStore(AddPlotNewActivity.this).encode("hunan_addplot_record", jsonString);
                    }
                    // Hides the loading layer shown by submitPlot.
                    getPanelLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                    // measureMode "3" returns the area, its server id and the owner fields to the
                    // caller rather than staying on this screen.
                    if(getFarmId(AddPlotNewActivity.this).equals("3")){
                        Intent dataIntent = new Intent();
                        //面积
                        dataIntent.putExtra("area", getSubmitButton(AddPlotNewActivity.this).getText().toString().trim());
                        //面积关联ID
                        dataIntent.putExtra("area_id", farmlandId);
                        dataIntent.putExtra("mode", getFarmId(AddPlotNewActivity.this));
                        //姓名
                        dataIntent.putExtra("owner_name", warningIntent.getStringExtra("name"));
                        //手机号
                        dataIntent.putExtra("owner_mobile", warningIntent.getStringExtra("mobile"));

                        // 设置结果数据并返回到原始Activity
                        setResult(getMinPoints(AddPlotNewActivity.this), dataIntent);
                        finish();
                    }else {
                        // jump "3" returns the launch intent unchanged with result code 13.
                        if (warningIntent.getStringExtra("jump") != null && warningIntent.getStringExtra("jump").equals("3")) {
                            // 携带原数据返回上一界面
                            Intent dataIntent = getIntent();
                            setResult(13, dataIntent);
                            finish();
                        } else {
                            showSaveDialog(response.body().getData().getId());
                        }
                    }



                    // Bookkeeping of which plots count toward the free limit: with a no-ad status
                    // other than empty or "1" the list is removed. Otherwise a non-empty list
                    // below the limit gets this id appended, and any other case restarts the list
                    // with this id. With limit 10, "a,b" becomes "a,b,new"; an empty list becomes
                    // "new".
                    String userLockedList = getKvStore(AddPlotNewActivity.this).decodeString("locked_ids", "");
                    String[] userLockedListArray = userLockedList.split(",");
                    // The limit comes from config_farm_limit_v1 with "10" as default; a
                    // non-numeric value would make parseInt throw.
                    int configFreeAreaCount = Integer.parseInt(getKvStore(AddPlotNewActivity.this).decodeString("config_farm_limit_v1", "10"));
                    String getNoAd_status = getKvStore(AddPlotNewActivity.this).decodeString("getNoAd_status", "");
                    if (!TextUtils.isEmpty(getNoAd_status) && !"1".equals(getNoAd_status)) {
                        getKvStore(AddPlotNewActivity.this).remove("locked_ids");
                    } else if (!TextUtils.isEmpty(userLockedList) && userLockedListArray.length < configFreeAreaCount) {
                        getKvStore(AddPlotNewActivity.this).encode("locked_ids", userLockedList + "," + farmlandId);
                    } else {
                        //锁定
                        getKvStore(AddPlotNewActivity.this).encode("locked_ids", farmlandId);
                    }
                }
            }
        });
    }

    /**
     * Posts the plot to the farm service endpoint (setServiceFarm) when the screen was opened with
     * a fromJs id. It sends the same parts as submitFarmV2 except confirm_area.
     */
    public final void submitServiceFarm(File file, MultipartBody.Part part, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, FarmApi studentService) {
        Call<ApiServiceSaveFarm> call2 = studentService.setServiceFarm(part1,
                part2, part3, part4, part5,
                part, part6, part7, part8,
                part9, part10, part11, part12,
                part13, part14, part15, part16, part17);
        call2.enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                // A failed request opens the network-error dialog.
                saveFile(AddPlotNewActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                // A response without a body would throw here, since code is read directly.
                if (response.body().code == 1) {
                    Toast.makeText(AddPlotNewActivity.this,"新增地块成功！！",Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean2=new ApiGetMapFarms.DataBean();
                    dataBean2.setArea_num(response.body().data.area_num);
                    dataBean2.setPerimeter(response.body().data.perimeter);
                    dataBean2.setAddress(response.body().data.address);
                    dataBean2.setName(response.body().data.name);
                    dataBean2.setImage(response.body().data.image);
                    dataBean2.setId(response.body().data.id);
                    dataBean2.setDate(response.body().data.date);
                    // Other screens receive the new plot as "update_add_plot" followed by its JSON
                    // on EventBus.
                    EventBus.getDefault().post("update_add_plot" + getGson(AddPlotNewActivity.this).toJson(dataBean2));
                    finish();
                }
            }
        });
    }

    /**
     * Writes the plot into the farm table of DataAutoFarm.db3, then leaves the screen through
     * jumpToTarget on the UI thread. The fifteen values must keep the order of the table's columns
     * after the id.
     */
    public final void saveFarmLocally(File file) {
        // 保存地块信息到本地
        String path = file.getPath();//图片路径
        String areaString = String.valueOf(area);
        String pointListString = new Gson().toJson(pointList);
        String latString = String.valueOf(lat);
        FarmDbHelper dataHelper = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1);
        //获取数据库
        SQLiteDatabase db = dataHelper.getReadableDatabase();
        // lat is the perimeter, pendingText the address and defaultValue the group id.
        db.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new String[]{path, imageName, areaString, pointListString, latString, pendingText, plotName, defaultValue, remarks, sourceFileName, ownerMobile, cropName, cropVariety, farmColor, defaultOpacity});
        // jumpToTarget starts activities and finishes this one, so it is sent to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jumpToTarget();
            }
        });
    }


    /**
     * Stores the reverse-geocoded address, which uploadPlot sends as address.
     */
    public void setFarmNote(String newText, String layer, String cropManagement) {
        // 设置地块的新文本，更新界面和状态
        pendingText = newText;
        onMarkerSelected(layer, cropManagement);
    }


    /**
     * Rebuilds every hit box from the current marker positions. The boxes are fixed screen sizes
     * stored as map corners, so they must be redone whenever the camera moves. Adding at index i
     * into the just-cleared lists is the same as appending, which keeps vertex order.
     */
    public final void rebuildVertexMarkers() {
        int markerCount = pointMarkers.size();
        boundaryPoints.clear();
        fieldCornerMaxPoints.clear();
        edgeHitMin.clear();
        edgeHitMax.clear();

        for (int i = 0; i < markerCount; i++) {
            addHitArea(pointMarkers.get(i).getPosition(), 2, i, 1);
        }

        for (int i = 0, size = midMarkers.size(); i < size; i++) {
            addHitArea(midMarkers.get(i).getPosition(), 1, -1, 1);
        }
    }


    /**
     * Shows the footer only for a closed shape (more than two points). With a fromJs id the footer
     * is hidden when a list_jump extra exists and otherwise left as it is. When the yield bar is
     * visible, the adapter gets the current mu text and redraws.
     */
    public void refreshYieldList() {
        // 如果存在有效的区域点，则显示底部栏和相关信息
        if (pointList.size() > 2) {
            // 检查是否存在相关链接ID，决定是否显示产量调整按钮
            if (!TextUtils.isEmpty(existingPlotId)) {
                // 如果存在相关链接ID，检查是否有额外的跳转标志
                if (getIntent().getStringExtra("list_jump") != null) {
                    // 如果有跳转标志，隐藏底部栏
                    footerLayout.setVisibility(View.GONE);
                }
            } else {
                // 如果没有相关链接ID，显示底部栏
                footerLayout.setVisibility(View.VISIBLE);
            }

            // 如果适配器存在且底部栏可见，更新适配器并刷新列表
            if (yieldAdapter != null && bottomBar.getVisibility() == View.VISIBLE) {
                yieldAdapter.setMuArea(areaMuText.getText().toString().trim());
                yieldAdapter.notifyDataSetChanged();
            }
        } else {
            // 如果区域点不足以形成有效区域，隐藏底部栏
            footerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Simple average of the two coordinates, not a great-circle midpoint: (30,120) and
     * (30.002,120.004) give {30.001, 120.002}. Index 0 is latitude and 1 is longitude.
     */
    public final double[] midpointOf(LatLng start, LatLng end) {
        // 计算起点和终点在纬度和经度上的差值的一半
        double deltaLat = Math.abs(start.latitude - end.latitude) / 2;
        double deltaLon = Math.abs(start.longitude - end.longitude) / 2;

        // 初始化一个长度为2的数组，用于存储中点的纬度和经度
        double[] midpoint = new double[2];

        // 计算中点的纬度
        if (start.latitude > end.latitude) {
            midpoint[0] = end.latitude + deltaLat;
        } else {
            midpoint[0] = start.latitude + deltaLat;
        }

        // 计算中点的经度
        if (start.longitude > end.longitude) {
            midpoint[1] = end.longitude + deltaLon;
        } else {
            midpoint[1] = start.longitude + deltaLon;
        }

        // 返回中点的经纬度
        return midpoint;
    }


    /**
     * Builds the network-error dialog with only a confirm button; its listener receives the
     * screenshot file.
     */
    public final void showNetworkError(File file) {
        // 显示网络错误对话框
        dataTaskE = new DialogHelper(context);
        View dialogView = dataTaskE.createDialogView(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView cancelButton = dialogView.findViewById(R.id.cancel_button_2);
        TextView confirmButton = dialogView.findViewById(R.id.queding);
        TextView titleText = dialogView.findViewById(R.id.chosen_title); // 获取标题TextView

        // 设置标题内容
        titleText.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        // 设置标题左对齐
        titleText.setGravity(Gravity.LEFT);

        // 隐藏取消按钮
        cancelButton.setVisibility(View.GONE);
        dialogView.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
        confirmButton.setOnClickListener(new AddPlotNewFileListener(this, file)); // 设置确认按钮点击监听
    }
    /**
     * Recomputes area and readouts from pointList. A zero or negative result (fewer than three
     * points or a flat shape) shows mu as 0 and lets updateManualDistance blank the other area
     * fields. Otherwise area and all readouts are updated.
     */
    public final void updateAreaDisplay() {
        float areaSqMeters = AMapUtils.calculateArea(pointList);  // 面积（平方米）
        // Set before updateManualDistance runs, since that method reads it.
        areaEmpty = false; // 面积计算完成，标记为非空

        // 面积换算
        float acres = (float) (areaSqMeters * 0.0015);  // 亩
        float hectares = (float) (areaSqMeters * 0.0001);  // 公顷

        // 如果面积为零或负值，设置空值并刷新显示
        if (areaSqMeters == 0 || areaSqMeters < 0) {
            areaMuText.setText("0");
            areaEmpty = true;
            updateManualDistance(segmentLengths);
            return;
        }

        areaEmpty = false;
        // The perimeter is refreshed first so lengthValue is current for the length text below.
        updateManualDistance(segmentLengths); // 更新手动距离显示

        // 更新全局变量
        area = areaSqMeters;

        // 更新UI显示
        areaHectareText.setText(areaFormatter.format(hectares) + "公顷");
        lengthTextView.setText("长度 " + lengthValue + "米");
        areaSquareMeterText.setText(squareMeterFormat.format(areaSqMeters) + "平方米");
        // 大亩 is square metres / 1000, so 2500 m² shows "2.50".
        acreTextView.setText(areaFormatter.format(areaSqMeters / 1000f) + "大亩");
        areaMuText.setText(areaFormatter.format(acres));
    }

    public Polyline previewLine;
    public Point movePoint;
    public List<LatLng> currentFarmPoints = new ArrayList<>();
    public boolean isMapTouched, isCameraChanged, isPointDragged;

    /**
     * Shows or hides every overlay list this activity tracks; labelTexts holds the edges' length
     * labels.
     */
    public void setOverlaysVisible(boolean visible) {
        // Each list is walked separately.
        for (int i = 0; i < polygonList.size(); i++) polygonList.get(i).setVisible(visible);
        for (int i = 0; i < labelTexts.size(); i++) labelTexts.get(i).setVisible(visible);
        for (int i = 0; i < polylineList.size(); i++) polylineList.get(i).setVisible(visible);
        for (int i = 0; i < markers.size(); i++) markers.get(i).setVisible(visible);
    }
    public SlsLogger dataCallback;

    /**
     * Sends a method log through SlsLogger with the stored registration id, user id and channel.
     * The logger is created on first use, and a producer setup failure is printed but the logger
     * is still used.
     */
    public void reportEvent(String methodName, String success) {
        String ApiUserID = kvStore.decodeString("user_id", "0");
        if (dataCallback == null) {
            dataCallback = new SlsLogger();
            try {
                dataCallback.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String androiZhuidao = kvStore.decodeString("channel_name", "normal");
        String registrationID = kvStore.decodeString("registrationId_not", "0");
        dataCallback.sendMethodLog(registrationID, ApiUserID, methodName,
                success, androiZhuidao);
    }
    /**
     * Clears every overlay from the map, stores the camera target in the layer's converted
     * coordinates, restarts location without snapping, then reloads farms after 600 ms and applies
     * the plot_is_show setting 100 ms after that.
     */
    public final void saveJumpPosition() {
        // aMap.clear() removes all markers, polygons and texts, including the drawing overlays.
        aMap.clear();
        LatLng raw = new LatLng(aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
        LatLng latLngTranslatable;
        // In mapShowType 3 the target goes through wgsToGcj02; other modes use toMapLatLng. The stored
        // values are therefore always the converted ones.
        if (mapShowType == 3) {
            latLngTranslatable = wgsToGcj02(raw);
        } else {
            latLngTranslatable = toMapLatLng(raw);
        }
        kvStore.encode("jump_lat", latLngTranslatable.latitude);
        kvStore.encode("jump_lng", latLngTranslatable.longitude);
        kvStore.encode("jump_zoom", aMap.getCameraPosition().zoom);
        // false: the next location fix does not move the camera.
        startLocating(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 地块显示开关
                int plotIsShow = getKvStore(AddPlotNewActivity.this)
                        .decodeInt("plot_is_show", 0);
                getKvStore(AddPlotNewActivity.this)
                        .decodeString("search_lat", "");
                getKvStore(AddPlotNewActivity.this)
                        .decodeString("search_lng", "");
                loadFarmsFromCache();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // plot_is_show 0 shows the saved farms; 1 hides them.
                        if (plotIsShow == 0) {
                            getMapHelper(AddPlotNewActivity.this).setPolygonsVisible(true);
                            getMapHelper(AddPlotNewActivity.this).setOverlaysVisible(true);
                        }else{
                            getMapHelper(AddPlotNewActivity.this).setPolygonsVisible(false);
                            getMapHelper(AddPlotNewActivity.this).setOverlaysVisible(false);
                        }
                    }
                }, 100);

            }
        }, 600);
    }

    /**
     * Same as reportEvent with the fixed method name XIAOCHENGXU_EVENT.
     */
    public void reportMiniProgramEvent(String Success) {
        if (dataCallback == null) {
            dataCallback = new SlsLogger();
            try {
                dataCallback.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String ApiUserID = kvStore.decodeString("user_id", "0");
        String androiZhuidao = kvStore.decodeString("channel_name", "normal");
        String registrationID = kvStore.decodeString("registrationId_not", "0");
        dataCallback.sendMethodLog(registrationID, ApiUserID,
                "XIAOCHENGXU_EVENT", Success, androiZhuidao);
    }
    /**
     * Opens the fill style dialog. The seek bar picks the transparency (colorIndex into the
     * palette's alpha list) and the list picks the colour. Confirming rebuilds fillColor as "#" +
     * alpha + six colour digits and redraws the line or polygon with it.
     */
    public void showStyleDialog() {
        boolean cancelButton = false;
        dialogHelper = new DialogHelper(this.context);
        View inflate = dialogHelper.showMessageDialog(
                R.layout.add_plot_controller_v2,
                R.style.CommonDialogStyle,
                Gravity.CENTER, R.string.dialog_no_text, cancelButton);
        SeekBar seekBar = inflate.findViewById(R.id.trans_seek_bar);
        // Starts at the current transparency.
        seekBar.setProgress(this.colorIndex);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean z) {
                colorIndex = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final List<Integer> color = new ColorPalette().getColorResIds();
        // Until one is picked, the first colour (the one the list shows chosen) is the choice.
        if (defaultColor.equals("")) {
            defaultColor = getString(color.get(0));
        }
        RecyclerView rv = inflate.findViewById(R.id.list_style_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);

        DialogMassGroupAdapter dialogMassGroupAdapter = new DialogMassGroupAdapter(color, (Context) this.context, this.defaultColor);
        rv.setAdapter(dialogMassGroupAdapter);
        dialogMassGroupAdapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            public void onGroupSelected(final int position) {
                final Integer userColor = color.get(position);
                defaultColor = getString(userColor);
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getLayerDialog(AddPlotNewActivity.this).dismissDialog();
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_enter)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getLayerDialog(AddPlotNewActivity.this).dismissDialog();
                List<String> transparency = new ColorPalette().getAlphaHexValues();

                if (defaultColor.length() < 9) {
                    // A plain "#RRGGBB" colour gets the alpha inserted after "#".
                    setFillColor(AddPlotNewActivity.this, new StringBuilder("#").append(transparency.get(colorIndex)).append(defaultColor.substring(1)).toString());
                } else {
                    // An "#AARRGGBB" colour drops its first three characters ("#AA") so the new
                    // alpha replaces the old one.
                    String result = defaultColor.substring(3);
                    setFillColor(AddPlotNewActivity.this, new StringBuilder("#").append(transparency.get(colorIndex)).append(result).toString());
                }
                // The same alpha digits are kept as the opacity sent with the save.
                setTextSize(AddPlotNewActivity.this, transparency.get(colorIndex));
                // Two points have only the white line to redraw; other counts redraw the polygon.
                if (getPathPoints(AddPlotNewActivity.this).size() == 2) {
                    if (getTrackLine(AddPlotNewActivity.this) != null) {
                        getTrackLine(AddPlotNewActivity.this).remove();
                    }
                    setTrackLine(AddPlotNewActivity.this, getAMap(AddPlotNewActivity.this)
                            .addPolyline(new PolylineOptions()
                                    .addAll(getPathPoints(AddPlotNewActivity.this))
                                    .width(getPrecision(AddPlotNewActivity.this))
                                    .color(Color.WHITE)
                                    .zIndex(31f)));
                } else {
                    if (getPolygon(AddPlotNewActivity.this) != null) {
                        getPolygon(AddPlotNewActivity.this).remove();
                    }
                    setPolygon(AddPlotNewActivity.this, getAMap(AddPlotNewActivity.this).addPolygon(
                            new PolygonOptions()
                                    .addAll(getPathPoints(AddPlotNewActivity.this))
                                    .fillColor(Color.parseColor(getFillColorHex(AddPlotNewActivity.this)))
                                    .strokeColor(Color.parseColor(getTextColor(AddPlotNewActivity.this)))
                                    .strokeWidth(getPrecisionB(AddPlotNewActivity.this))
                                    .zIndex(31f)));
                }
                // Replays the last touch as a drag's release: it ends a press left open (map
                // scrolling back on) and adds or selects no point.
                if (lastTouchEvent != null) {
                    flagB1 = true;
                    handleTouch(lastTouchEvent);
                }
            }
        });
    }

    /**
     * Opens the system location settings when GPS is off; request code 200 goes to
     * onActivityResult.
     */
    public final void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOpen) {
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent,200);  //此为设置完成后返回到获取界面
        }
    }

    /**
     * Prepares the map for the save screenshot: hides the cursor, labels, arrows and the farms
     * layer, and redraws the plot polygon opaque with a 10 px stroke. The camera is then fitted to
     * the plot in a 700×700 box with 180 px padding, and the location dot is turned off. Callers
     * must have at least one point, since the bounds need one.
     */
    public void drawPlotOverview() {
        drawState = 1;
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        int size = pointMarkers.size();
        if (size >= 1) {
            for (int i = 0; i < size; i++) {
                boundsBuilder.include(pointMarkers.get(i).getPosition());
                // With several vertices the markers are hidden; a lone point keeps its marker with
                // the end icon.
                if (size > 1) {
                    pointMarkers.get(i).setVisible(false);
                } else {
                    View markerEnd = LayoutInflater.from(this).inflate(R.layout.start_point_end_marker, null, false);
                    pointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromView(markerEnd));
                }
            }
        }
        // A walked plot has its corners in pointList and no vertex markers.
        for (int i = 0; i < pointList.size(); i++) {
            boundsBuilder.include(pointList.get(i));
        }
        if (cursorMarker != null) {
            cursorMarker.destroy();
            cursorMarker = null;
        }
        for (int k = 0; k < labelTexts.size(); k++) {
            labelTexts.get(k).setVisible(false);
        }
        for (int m = 0; m < midMarkers.size(); m++) {
            midMarkers.get(m).setVisible(false);
        }
        // The farm controller is created if needed so that its overlays can be hidden for the
        // capture.
        if (clusterManager == null) {
            clusterManager = new FarmMapController(aMap, clusterItems, dpToPx(
                    getApplicationContext(), farmCount), getApplicationContext(), farmList2, farmPolygons, zoomTipText, farmTipText);

        }
        clusterManager.isShowPlot = false;
        clusterManager.setOverlaysVisible(false);
        LatLngBounds build = boundsBuilder.build();
        if (previewLine != null) {
            previewLine.setVisible(false);
        }
        if (areaPolygon != null) areaPolygon.remove();
        // Keeps the last six hex digits, so "#80185A1A" becomes "#185A1A" and the fill is opaque.
        // uploadPlot adds the alpha back before sending.
        if (!TextUtils.isEmpty(fillColor) && fillColor.length() > 6) {
            fillColor = new StringBuilder("#").append(fillColor.substring(fillColor.length() - 6)).toString();
        }
        areaPolygon = aMap.addPolygon(new PolygonOptions()
                .addAll(pointList)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(strokeColor))
                .strokeWidth(10)
                .zIndex(31f));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(build, 700, 700, 180));
        aMap.setMyLocationEnabled(false);
    }

    public final void reloadPlotView() {
        requestLocationPermissions();
    }

    /**
     * Crops an 800×800 square around the screenshot's centre onto a white background, then uploads
     * it. For a 1080×1920 image the offsets are 140 and 560, so pixels x 140–939 and y 560–1359
     * are kept. A smaller image leaves white margins.
     */
    public final void cropSnapshot(Bitmap image) {
        int centerX = image.getWidth() / 2;
        int centerY = image.getHeight() / 2;
        int offsetX = centerX - 400;
        int offsetY = centerY - 400;
        int screenWidth = 800;
        int screenHeight = 800;
        Bitmap tempBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        Paint setPaint = new Paint();
        tempCanvas.drawColor(Color.WHITE);
        tempCanvas.drawBitmap(image, -offsetX, -offsetY, setPaint);
        tempCanvas.save();
        tempCanvas.restore();
        uploadPlot(tempBitmap);
    }

    /**
     * Replaces the centre marker with one at position; startLocating's listener calls it while no
     * vertex exists.
     */
    public final void setCenterMarker(LatLng position) {
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }

        View markerView = LayoutInflater.from(context).inflate(R.layout.center_marker, null, false);
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .position(position)
                .setFlat(true);
        centerMarker = aMap.addMarker(markerOptions);
    }

    /**
     * Deletes the selected vertex and its edges, then reselects the vertex before it. Without a
     * vertex selected only the area is refreshed. Each case keeps the vertex and edge lists
     * aligned: two points lose the line and single edge, three points fall back to a two-point
     * line, and more points rebuild one edge that bridges the gap.
     */
    public final void removePoint() {
        if (selectedIndex >= 99999 || selectedIndex < 0) {
            updateAreaDisplay();
            return;
        }
        int listSize = pointList.size();
        // A lone point is removed whatever the selection.
        if (listSize == 1) {
            pointMarkers.get(0).remove();
            pointMarkers.remove(0);      // list shift automatically
            removeHitArea(2, 0);
            pointList.remove(0);
            updateAreaDisplay();
        } else if (listSize == 2) {
            pointMarkers.get(selectedIndex).remove();
            pointMarkers.remove(selectedIndex);
            removeHitArea(2, selectedIndex);
            pointList.remove(selectedIndex);
            borderPolyline.remove();
            midMarkers.get(0).remove();
            midMarkers.remove(0);
            removeHitArea(1, 0);
            labelTexts.get(0).remove();
            labelTexts.remove(0);
            segmentLengths.remove(0);
            removeEntrance();
            updateAreaDisplay();
        } else if (listSize == 3) {
            pointMarkers.get(selectedIndex).remove();
            pointMarkers.remove(selectedIndex);
            removeHitArea(2, selectedIndex);
            pointList.remove(selectedIndex);
            // Vertex 0 touches edge 0 and the closing edge at index 2, which is removed first so
            // index 0 is still valid.
            if (selectedIndex == 0) {
                midMarkers.get(listSize - 1).remove();
                midMarkers.remove(listSize - 1);
                removeHitArea(1, listSize - 1);
                midMarkers.get(0).remove();
                midMarkers.remove(0);
                removeHitArea(1, 0);
                labelTexts.get(listSize - 1).remove();
                labelTexts.remove(listSize - 1);
                labelTexts.get(0).remove();
                labelTexts.remove(0);
                segmentLengths.remove(listSize - 1);
                segmentLengths.remove(0);
            } else {
                // Vertex k touches edges k and k-1; the higher index goes first so the lower one
                // does not shift.
                midMarkers.get(selectedIndex).remove();
                midMarkers.remove(selectedIndex);
                removeHitArea(1, selectedIndex);
                midMarkers.get(selectedIndex - 1).remove();
                midMarkers.remove(selectedIndex - 1);
                removeHitArea(1, selectedIndex - 1);
                labelTexts.get(selectedIndex).remove();
                labelTexts.remove(selectedIndex);
                labelTexts.get(selectedIndex - 1).remove();
                labelTexts.remove(selectedIndex - 1);
                segmentLengths.remove(selectedIndex);
                segmentLengths.remove(selectedIndex - 1);
            }
            if (areaPolygon != null) areaPolygon.remove();
            borderPolyline = aMap.addPolyline(new PolylineOptions()
                    .addAll(pointList)
                    .width(polylineWidth)
                    .color(Color.WHITE)
                    .zIndex(31f));
            midMarkers.get(0).setObject(-1);
            updateAreaDisplay();
        } else {
            if (areaPolygon != null) areaPolygon.remove();
            pointMarkers.get(selectedIndex).remove();
            pointMarkers.remove(selectedIndex);
            removeHitArea(2, selectedIndex);
            pointList.remove(selectedIndex);
            ColorPalette colorPalette = new ColorPalette();
            List<String> strings = colorPalette.getAlphaHexValues();
            if (fillColor.length() < 9) {
                areaPolygon = aMap.addPolygon(new PolygonOptions()
                        .addAll(pointList)
                        .fillColor(Color.parseColor(new StringBuilder("#").append(strings.get(colorIndex)).append(fillColor.substring(1)).toString()))
                        .strokeColor(Color.parseColor(strokeColor))
                        .strokeWidth(polygonStrokeWidth)
                        .zIndex(31f));
            } else {
                areaPolygon = aMap.addPolygon(new PolygonOptions()
                        .addAll(pointList)
                        .fillColor(Color.parseColor(fillColor))
                        .strokeColor(Color.parseColor(strokeColor))
                        .strokeWidth(polygonStrokeWidth)
                        .zIndex(31f));
            }
            // Removing vertex 0 drops edges n-1 and 0, then appends a new closing edge between the
            // new first and last vertices. With n = 5 the old edges 1..3 become 0..2 and the new
            // closing edge becomes 3.
            if (selectedIndex == 0) {
                midMarkers.get(listSize - 1).remove();
                midMarkers.remove(listSize - 1);
                removeHitArea(1, listSize - 1);
                midMarkers.get(0).remove();
                midMarkers.remove(0);
                removeHitArea(1, 0);
                labelTexts.get(listSize - 1).remove();
                labelTexts.remove(listSize - 1);
                labelTexts.get(0).remove();
                labelTexts.remove(0);
                segmentLengths.remove(listSize - 1);
                segmentLengths.remove(0);
                float floatValue = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(listSize - 2));
                double[] floatArray = midpointOf(pointList.get(0), pointList.get(listSize - 2));
                segmentLengths.add(floatValue);
                View midMarkerView = LayoutInflater.from(context).inflate(R.layout.mid_point, null, false);
                MarkerOptions midMarker = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(midMarkerView))
                        .position(new LatLng(floatArray[0], floatArray[1]))
                        .setFlat(true);
                Marker marker = aMap.addMarker(midMarker);
                midMarkers.add(marker);
                addHitArea(new LatLng(floatArray[0], floatArray[1]), 1, -1, 1);
                // Type 13 appends the new closing edge's label.
                updateSegmentLabel(floatArray, floatValue, 13, listSize, pointList.get(0), pointList.get(listSize - 2));
            } else {
                // Removing vertex k drops edges k and k-1 and inserts one at k-1 joining old
                // vertex k-1 to old vertex k+1. If k was the last vertex, the new edge instead
                // joins vertex k-1 to vertex 0. With n = 5 and k = 2, old edges 0, 3, 4 remain and
                // the new edge 1 joins points 1 and 2 (old 3).
                midMarkers.get(selectedIndex).remove();
                midMarkers.remove(selectedIndex);
                removeHitArea(1, selectedIndex);
                midMarkers.get(selectedIndex - 1).remove();
                midMarkers.remove(selectedIndex - 1);
                removeHitArea(1, selectedIndex - 1);
                labelTexts.get(selectedIndex).remove();
                labelTexts.remove(selectedIndex);
                labelTexts.get(selectedIndex - 1).remove();
                labelTexts.remove(selectedIndex - 1);
                segmentLengths.remove(selectedIndex);
                segmentLengths.remove(selectedIndex - 1);
                float calcLength;
                double[] midPoint;

                // After removal the list has k entries when k was the last vertex, so the new edge
                // closes back to vertex 0.
                if (selectedIndex == pointList.size()) {
                    calcLength = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(selectedIndex - 1));
                    midPoint = midpointOf(pointList.get(0), pointList.get(selectedIndex - 1));
                } else {
                    calcLength = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                    midPoint = midpointOf(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                }

                segmentLengths.add(selectedIndex - 1, calcLength);
                View midMarkerView = LayoutInflater.from(context).inflate(R.layout.mid_point, null, false);
                MarkerOptions markerOptions2 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(midMarkerView))
                        .position(new LatLng(midPoint[0], midPoint[1]))
                        .setFlat(true);
                Marker marker = aMap.addMarker(markerOptions2);
                midMarkers.add(selectedIndex - 1, marker);
                addHitArea(new LatLng(midPoint[0], midPoint[1]), 1, selectedIndex - 1, 1);
                if (selectedIndex == pointList.size()) {
                    // Type 14 inserts the label at selectedIndex-1, matching the new edge.
                    updateSegmentLabel(midPoint, calcLength, 14, -1, pointList.get(0), pointList.get(selectedIndex - 1));
                } else {
                    updateSegmentLabel(midPoint, calcLength, 14, -1, pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                }
            }
            updateAreaDisplay();
        }
        refreshYieldList();
        // Renumbers tags after the removals, using the same rule as handleTouch.
        for (int p = 0; p < pointMarkers.size(); p++) {
            pointMarkers.get(p).setObject(p);
        }
        for (int d = 0; d < midMarkers.size(); d++) {
            if (d == midMarkers.size() - 1) {
                midMarkers.get(d).setObject(-99999);
            } else {
                midMarkers.get(d).setObject(-(d + 1));
            }
        }
        if (pointList.size() > 2) {
            if (!TextUtils.isEmpty(existingPlotId)) {
                if (getIntent().getStringExtra("list_jump") != null) {
                    footerLayout.setVisibility(View.GONE);
                }
            } else {
                footerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        // Move the cursor marker to the point before the removed one
        if (pointList.size() > 0) {
            if (selectedIndex == 0) {
                cursorMarker.setPosition(pointMarkers.get(pointMarkers.size() - 1).getPosition());
                selectedIndex = (Integer) pointMarkers.get(pointMarkers.size() - 1).getObject();
            } else {
                cursorMarker.setPosition(pointMarkers.get(selectedIndex - 1).getPosition());
                selectedIndex = (Integer) pointMarkers.get(selectedIndex - 1).getObject();
            }
        } else {
            // No vertices left: drop the cursor and clear the selection.
            if (cursorMarker != null) {
                cursorMarker.destroy();
                cursorMarker = null;
            }
            selectedIndex = 99999;
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Runs one countdown of interval ms, cancelling any previous timer so only one is active.
     * onFinish clears the stored remaining time and refreshes the xingtu token.
     */
    public final void startOverTimeTimer(long interval) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(interval, interval) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                getKvStore(AddPlotNewActivity.this).encode("over_time_long", 0);
                getKvStore(AddPlotNewActivity.this).encode("over_time_long_current",0);
                refreshPanels(AddPlotNewActivity.this);
            }
        }.start();
    }

    // 存储绘制的点
    public TextView pointCountText;
    public String ownerName;
    public RelativeLayout mapOverlayLayout;


    /**
     * Acts on a tap of the after-save ad by its type. 1 opens a web view when the value is set, 2
     * and 5 open the ad detail screen, 4 starts the activity whose class name is the value, 6
     * sends a YoumeiReporter click, 12 reports and opens a mini-program dialog, and other types do
     * nothing.
     */
    public void onAdClick(List<ApiGetAdPay.DataBean> data, int pos, String id, String value, DialogHelper dialogHelper) {
        if (data.get(pos).getType() == 1) {
            if (data.get(pos).getValue() != null) {
                if (!data.get(pos).getValue().equals("")) {
                    Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                    intent.putExtra("value_id", id);
                    intent.putExtra("value", "13");
                    intent.putExtra("value_image", value);
                    intent.putExtra("intent_class", "MyFarmActivity");
                    startActivity(intent); //启动该Activity
                    finish();
                    dialogHelper.dismissDialog();
                }
            }
        } else if (data.get(pos).getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent); //启动该Activity
            finish();
            dialogHelper.dismissDialog();
        } else if (data.get(pos).getType() == 3) {
            // 无需具体操作
        } else if (data.get(pos).getType() == 4) {
            try {
                AdPayReporter.reportAdPayment(activity, apiKey, "15", id);
                // A value that names no class is caught and printed; the dialog is still
                // dismissed.
                Intent intent = new Intent(context, Class.forName(data.get(pos).getValue()));
                intent.putExtra("from", "PLOT_SAVE_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            dialogHelper.dismissDialog();
        } else if (data.get(pos).getType() == 5) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent); //启动该Activity
            finish();
            dialogHelper.dismissDialog();
        } else if (data.get(pos).getType() == 6) {
            String hashValue = "";
            // A value of "0" is sent as an empty string.
            if (!data.get(pos).getValue().equals("0")) {
                hashValue = data.get(pos).getValue();
            }
            new YoumeiReporter(this.context).reportYoumeiClick(hashValue, 6);
        } else if (data.get(pos).getType() == 7) {
            // 无需具体操作
        } else if (data.get(pos).getType() == 12) {
            reportMiniProgramEvent("XCX_ADD_PLOT_DIALOG_CLICK");
            showMiniProgramDialog(data.get(pos).getValue());
        }
    }

    /**
     * From API 26 a service started from the background must be a foreground service, so
     * startForegroundService is used there.
     */
    public final void startLocationService() {
        // 启动前台服务
        locationServiceIntent = new Intent(context, LocationRealService.class);
        // 支持Android 8.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(locationServiceIntent);
        } else {
            context.startService(locationServiceIntent);
        }
    }

    /**
     * Example: density 3 and 80 dp give 80 × 3 + 0.5 = 240.5, truncated to 240.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public final void stopLocationService() {
        // A new intent for the same service class identifies it for stopService.
        locationServiceIntent = new Intent(context, LocationRealService.class);
        context.stopService(locationServiceIntent);
    }

    // 创建圆点图片
    public final Bitmap createCircleBitmap(int size, int color) {
        // 创建一个Bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 设置画笔
        Paint paint = new Paint();
        // The paint has no antialiasing, so the circle edge is drawn without smoothing.
        paint.setColor(color);

        // 在Canvas上绘制一个大的圆
        RectF oval = new RectF(0, 0, size * 2, size * 2);
        // A 360° arc with useCenter true fills the whole circle of diameter size * 2.
        canvas.drawArc(oval, 0, 360, true, paint);

        return bitmap;
    }

    /**
     * Speaks coordinateCount as a prompt.
     */
    public final void showPlotDialog(String coordinateCount) {
        // Speech is only restarted while drawing with voice on. It is stopped before init so that
        // two announcements do not overlap.
        if (isDrawing && boolVoice) {
            speechHelper.stop();
            speechHelper.init(context, coordinateCount);
        }
    }

    /**
     * Shows the permission overlay and asks for the four location and Wi-Fi permissions; request
     * code 123 is handled in onRequestPermissionsResult.
     */
    public final void requestLocationPermissions() {
        mapOverlayLayout = findViewById(R.id.mapOverlayLayout);
        perimeterText = findViewById(R.id.perimeterText);
        mapOverlayLayout.setVisibility(View.VISIBLE);
        perimeterText.setText(getString(R.string.error_gps_permission));
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CHANGE_WIFI_STATE,
                }, 123);

    }

    /**
     * Explains that permissions were refused permanently; confirming opens the permission guide
     * and closes this screen.
     */
    public final void showPermissionDeniedDialog() {
        DialogHelper dialog = new DialogHelper(this);
        View dialogView = dialog.showMessageDialog(R.layout.layout_dialog_alert, R.mipmap.info_circle_1107x1107, Gravity.CENTER, R.string.ok_open_permission, false);

        TextView dialogDesc = dialogView.findViewById(R.id.text_message_dialog_alert);
        dialogDesc.setText("拒绝了一些必要权限，请查看开启教程后重试");

        TextView cancelButton = dialogView.findViewById(R.id.text_cancel_message_dialog_alert);
        TextView titleTextView = dialogView.findViewById(R.id.text_title_dialog_alert);
        TextView confirmButton = dialogView.findViewById(R.id.text_confirm_message_dialog_alert);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                Intent intent = new Intent(AddPlotNewActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 2);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Shows the unlock offer with an image path from config_unlock_no_ad_image_v1; confirming sets
     * NoAd3Activity.noAdVersion to 3 before starting it.
     */
    public final void showUnlockNoAdDialog() {
        DialogHelper dialog = new DialogHelper(context);
        View dialogView = dialog.showConfigurableDialog(R.layout.empty_page_home_activity, Gravity.CENTER, true, true);
        ImageView imageView = dialogView.findViewById(R.id.imageView_empty_page_home_activity);


        String imageUrl = kvStore.decodeString("config_unlock_no_ad_image_v1", "");
        ImageLoaderUtil.loadWithPlaceholder(context,
                "http://images.plots.example" + imageUrl,
                R.drawable.info_circle, R.drawable.info_circle,
                R.drawable.info_circle, imageView);
        TextView waitTextView = dialogView.findViewById(R.id.textView_cancel_empty_page_home_activity);
        waitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });

        TextView viewTextView = dialogView.findViewById(R.id.textView_confirm_empty_page_home_activity);
        viewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                Intent intent = new Intent(AddPlotNewActivity.this, NoAd3Activity.class); //创建Intent，准备启动NoAd3Activity
                NoAd3Activity.noAdVersion = 3;
                intent.putExtra("locked_jump", "locked_jump");
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the walked edge from real_gps_area in id order. The first row is always kept, and
     * later rows only when their distance column is positive. Rows with distances 0, 0, 3.2, 0,
     * 4.1 keep rows 1, 3 and 5. The closed outline is drawn only when more than one point was kept
     * and the last row's distance is positive.
     */
    public final void loadSavedGpsArea() {
        RealGpsAreaDbHelper measureDbHelper = new RealGpsAreaDbHelper(context, "DataRealGpsArea.db3", null, 1);
        SQLiteDatabase readableDatabase = measureDbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT id,lat,lng,distance FROM real_gps_area ORDER BY id ASC ", null);
        if (cursor.getCount() > 0) {
            // Cleared only when rows exist, so an empty table keeps the previous edge.
            gpsAreaPoints.clear();
            double distance = 0;
            while (cursor.moveToNext()) {
                LatLng p = new LatLng(cursor.getDouble(cursor.getColumnIndex("lat")),
                        cursor.getDouble(cursor.getColumnIndex("lng")));
                distance = cursor.getDouble(cursor.getColumnIndex("distance"));
                // In mapShowType 3 points are converted like every other displayed coordinate.
                if (mapShowType == 3) {
                    p = transformRounded(p);
                }
                if (gpsAreaPoints.size() == 0) {
                    gpsAreaPoints.add(p);
                } else if (distance > 0) {
                    gpsAreaPoints.add(p);
                }
            }
            if (gpsAreaPoints.size() > 0) {
                if (distance > 0 && gpsAreaPoints.size() > 1) {
                    drawClosedPath();
                }
            }
        }
        // The cursor and the helper are closed on every path.
        cursor.close();
        measureDbHelper.close();

    }

    /**
     * Rechecks location permission.
     */
    public final void resetLocationState() {
        refreshPermissionState();
    }

    /**
     * 反地理编码
     *
     * @param lat
     * @param lng
     */
    public void reverseGeocode(double lat, double lng) {
        // The AMap search SDK needs the privacy calls before a GeocodeSearch is created. The
        // lookup uses a 200 m radius; a success passes the formatted address, province and city to
        // setFarmNote.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext()); //初始化GeocodeSearch类
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    if (i == AMapException.CODE_AMAP_SUCCESS) {//返回成功
                        String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        setFarmNote(formatAddress,
                                regeocodeResult.getRegeocodeAddress().getProvince(),
                                regeocodeResult.getRegeocodeAddress().getCity());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } catch (com.amap.api.services.core.AMapException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns {type, index} of the hit box containing the screen point: type 2 for a vertex, 1 for
     * an edge midpoint, 0 for none. Later matches overwrite earlier ones, so where boxes overlap
     * an edge wins over a vertex, and the higher index wins within a type.
     */
    public final int[] findTouchedCorner(Point screenCoord) {
        // 所在范围类型, 位置
        int[] result = {0, 0};
        // 将屏幕坐标转换为地图坐标
        Projection projection = aMap.getProjection();
        LatLng latLng = projection.fromScreenLocation(screenCoord);

        int size = boundaryPoints.size();
        for (int j = 0; j < size; j++) {
            if (latLng.latitude <= boundaryPoints.get(j).latitude &&
                    latLng.latitude >= fieldCornerMaxPoints.get(j).latitude &&
                    latLng.longitude >= boundaryPoints.get(j).longitude &&
                    latLng.longitude <= fieldCornerMaxPoints.get(j).longitude) {
                // 找到触摸的点，记录范围类型和位置
                result[0] = 2;
                result[1] = j;
            }
        }
        int size1 = edgeHitMin.size();
        for (int i = 0; i < size1; i++) {
            if (latLng.latitude <= edgeHitMin.get(i).latitude &&
                    latLng.latitude >= edgeHitMax.get(i).latitude &&
                    latLng.longitude >= edgeHitMin.get(i).longitude &&
                    latLng.longitude <= edgeHitMax.get(i).longitude) {
                // 找到触摸的边，记录范围类型和位置
                result[0] = 1;
                result[1] = i;
            }
        }
        return result;

    }

    // 上传数据到服务器
    public void uploadPlot(Bitmap bitmap) {
        // Builds the save form and chooses the endpoint. Owner and crop fields are cleared first,
        // so the values sent are empty unless set later. mode comes from imageName and perimeter
        // from the summed length in lat. Points and entrance are converted back with toMapLatLng
        // in mapShowType 3.
        remarks = "";
        plotName = "";
        defaultValue = "0";
        ownerName = "";
        ownerMobile = "";
        cropName = "";
        cropVariety = "";

        ColorPalette colorPalette = new ColorPalette();
        List<String> outerBoundaryColorsHex = colorPalette.getAlphaHexValues();
        // drawPlotOverview left fillColor as "#RRGGBB"; the palette alpha is added back so
        // farm_color is sent as "#AARRGGBB".
        if (fillColor.length() < 9) {
            fillColor = "#" + outerBoundaryColorsHex.get(colorIndex) + fillColor.substring(1);
        }
        farmColor = fillColor;

        // saveBitmap writes the cropped image to a file that becomes the image part.
        File file = new MeasureUtils().saveBitmap(context, bitmap);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), imageBody);
        MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiKey);
        MultipartBody.Part modePart = MultipartBody.Part.createFormData("mode", imageName);
        MultipartBody.Part areaNumPart = MultipartBody.Part.createFormData("area_num", String.valueOf(area));
        String pointsJson;
        if (mapShowType == 3) {
            List<LatLng> pointList2 = new ArrayList<>();
            for (int i = 0; i < pointList.size(); i++) {
                pointList2.add(toMapLatLng(pointList.get(i)));
            }
            pointsJson = new Gson().toJson(pointList2);
        } else {
            pointsJson = new Gson().toJson(pointList);
        }


        MultipartBody.Part pointsPart = MultipartBody.Part.createFormData("points", pointsJson);
        MultipartBody.Part perimeterPart = MultipartBody.Part.createFormData("perimeter", String.valueOf(lat));
        MultipartBody.Part addressPart = MultipartBody.Part.createFormData("address", pendingText);
        MultipartBody.Part namePart = MultipartBody.Part.createFormData("name", plotName);
        MultipartBody.Part farmGroupIdPart = MultipartBody.Part.createFormData("farm_group_id", defaultValue);
        MultipartBody.Part remarksPart = MultipartBody.Part.createFormData("remarks", remarks);
        MultipartBody.Part ownerNamePart = MultipartBody.Part.createFormData("owner_name", ownerName);
        MultipartBody.Part ownerMobilePart = MultipartBody.Part.createFormData("owner_mobile", ownerMobile);
        MultipartBody.Part cropPart = MultipartBody.Part.createFormData("crop", cropName);
        MultipartBody.Part yearPart = MultipartBody.Part.createFormData("year", cropVariety);
        MultipartBody.Part farmColorPart = MultipartBody.Part.createFormData("farm_color", farmColor);
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo", lastCode);
        MultipartBody.Part farmTransPart = MultipartBody.Part.createFormData("farm_trans", defaultOpacity);
        MultipartBody.Part confirmAreaPart = MultipartBody.Part.createFormData("confirm_area", "");
        // The entrance is sent as a JSON LatLng, or as an empty string when none was placed.
        String rukouString = "";
        if (centerMarker2 != null) {
            LatLng rukouLatLng = centerMarker2.getPosition();
            if (mapShowType == 3) {
                rukouString = new Gson().toJson(toMapLatLng(rukouLatLng));
            } else {
                rukouString = new Gson().toJson(rukouLatLng);
            }
        }
        MultipartBody.Part rukouPart = MultipartBody.Part.createFormData("rukou", rukouString);
        FarmApi saveApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        // A non-empty existingPlotId sends the form to the farm service (setServiceFarm), which
        // receives no confirm_area part. Otherwise it goes through saveFarmV2 with confirm_area empty.
        if (!TextUtils.isEmpty(existingPlotId)) {
            submitServiceFarm(file, imagePart, apiTokenPart, modePart, areaNumPart, pointsPart, perimeterPart, addressPart, namePart,
                    farmGroupIdPart, remarksPart, ownerNamePart, ownerMobilePart, cropPart, yearPart, farmColorPart, photoPart,
                    farmTransPart, rukouPart, saveApi);
        } else {
            submitFarmV2(file, imagePart, apiTokenPart, modePart, areaNumPart, pointsPart, perimeterPart, addressPart, namePart,
                    farmGroupIdPart, remarksPart, ownerNamePart, ownerMobilePart, cropPart, yearPart, farmColorPart, photoPart,
                    farmTransPart, confirmAreaPart, rukouPart, saveApi);
        }

    }

    /**
     * Starts continuous high-accuracy location every 3 s on a fresh client, replacing any previous
     * one. isSnapping true moves the camera to the first fix at zoom 17 and then turns itself off.
     * The last known location, if any, seeds centerPoint at once.
     */
    public final void startLocating(boolean isSnapping) {

        // isLocating is the snapping flag that isSnapping and setSnapping read and write.
        isLocating = isSnapping;
        // The AMap location SDK requires the privacy flags before a client is created.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);
            if (locationClient.getLastKnownLocation() != null) {
                centerPoint = new LatLng(locationClient.getLastKnownLocation().getLatitude(),
                        locationClient.getLastKnownLocation().getLongitude());
                // In mapShowType 3 positions are converted like every displayed point.
                if (mapShowType == 3) {
                    centerPoint = transformRounded(centerPoint);
                }
            }
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();

            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // 获取定位结果
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // A successful fix clears the stored point list left from the last save.
                        getKvStore(AddPlotNewActivity.this).encode("add_plot_pointlist", "");
                        setCenterPoint(AddPlotNewActivity.this, new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        if (getZoomLevel(AddPlotNewActivity.this) == 3) {
                            AddPlotNewActivity activity = AddPlotNewActivity.this;
                            setCenterPoint(activity, transformRounded(getCenterPoint(activity)));
                        }
                    } else {
                        // 定位失败，使用默认坐标
                        setCenterPoint(AddPlotNewActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    // The centre marker follows the location only while no vertex exists.
                    if (getMarkerCount(AddPlotNewActivity.this) == 0) {
                        AddPlotNewActivity activity = AddPlotNewActivity.this;
                        updateCenter(activity, getCenterPoint(activity));
                    }
                    // Kept so later starts can fall back to the last known position.
                    getKvStore(AddPlotNewActivity.this).encode("current_lat", "" + getCenterPoint(AddPlotNewActivity.this).latitude);
                    getKvStore(AddPlotNewActivity.this).encode("current_lng", "" + getCenterPoint(AddPlotNewActivity.this).longitude);

                    // 如果isSnapping为true，则吸附到定位点
                    if (isSnapping(AddPlotNewActivity.this)) {
                        // A failed fix already set the default coordinates, so this fallback only
                        // applies if centerPoint is still null.
                        if (getCenterPoint(AddPlotNewActivity.this) == null) {
                            double current_lat = Double.parseDouble(getKvStore(AddPlotNewActivity.this).decodeString("current_lat", "39.918058"));
                            double current_lng = Double.parseDouble(getKvStore(AddPlotNewActivity.this).decodeString("current_lng", "116.397026"));
                            setCenterPoint(AddPlotNewActivity.this, new LatLng(current_lat, current_lng));
                        }
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(getCenterPoint(AddPlotNewActivity.this));
                        LatLngBounds bounds = builder.build();
                        // The bounds of a single point have that point as their north-east corner,
                        // so this centres on it.
                        getAMap(AddPlotNewActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        setSnapping(AddPlotNewActivity.this, false);
                    }
                }
            });
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClientOption.setOnceLocation(false); // 连续定位
            locationClientOption.setInterval(3000); // 设置定位间隔为3秒
            locationClient.setLocationOption(locationClientOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirms discarding the drawing; yes stops speech and leaves through jumpToTarget.
     */
    public void showGiveUpDialog() {

        dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.layout_dialog_alert, R.mipmap.info_circle_1107x1107, Gravity.CENTER, R.string.ok_open_permission, false);

        TextView dialogDesc = dialogView.findViewById(R.id.text_message_dialog_alert);
        dialogDesc.setText("是否放弃当前操作");

        TextView cancelButton = dialogView.findViewById(R.id.text_cancel_message_dialog_alert);
        cancelButton.setText("否");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPolygonLayer(AddPlotNewActivity.this).dismissDialog();
            }
        });
        TextView confirmButton = dialogView.findViewById(R.id.text_confirm_message_dialog_alert);
        confirmButton.setText("是");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPolygonLayer(AddPlotNewActivity.this).dismissDialog();
                getMapTool(AddPlotNewActivity.this).stop();
                jumpToTarget();
            }
        });

    }

    /**
     * Sums the edge lengths into the perimeter: [30.5, 40.25, 50] gives 120.75, shown as "120.75".
     * The sum also goes to lat and to MMKV under manual_workDistance. While areaEmpty is true, the
     * area fields are written as zero beside the length.
     */
    public final void updateManualDistance(List<Float> distance) {
        float result = 0;
        for (int i2 = 0; i2 < distance.size(); i2++) {
            result += distance.get(i2);
        }
        lat = Double.valueOf(result);
        lengthValue = areaFormatter.format(result);
        // 更新面积文本
        if (areaEmpty) {
            areaHectareText.setText("0公顷");
            lengthTextView.setText("长度 " + lengthValue + "米");
            areaSquareMeterText.setText("0平方米");
            acreTextView.setText("0大亩");
        }
        kvStore.encode("manual_workDistance", result);
    }

    public String satelliteApprovalNumber;
    public String mapContentApprovalNumber;
    public TextView confirmButton;
    public TextView statusText;
    public String cropYear = "";
    public boolean markersShown;

    /**
     * Requests a new xingtu token. The stored flag xingtu_token_isdefault stays true until a
     * response with code 1 stores the app id, token and start time. If that start time has already
     * run out, the token is refreshed at once.
     */
    public final void requestXingtuToken(String apiKey) {
        kvStore.encode("xingtu_token_isdefault",true);
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi call = retrofit.create(FarmApi.class);
        call.getGeovisToken(apiKey).enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                // A response without a body would throw here, since code is read directly.
                if (response.body().code.intValue() == 1) {
                    String url = getKvStore(AddPlotNewActivity.this).decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    getKvStore(AddPlotNewActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                    getKvStore(AddPlotNewActivity.this).encode("xingtu_token", response.body().data.token);
                    getKvStore(AddPlotNewActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                    getKvStore(AddPlotNewActivity.this).encode("xingtu_token_isdefault",false);
                    boolean isName = checkName(AddPlotNewActivity.this, response.body().data.start_time);
                    if (isName) {
                        refreshPanels(AddPlotNewActivity.this);
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
            }
        });

    }

    /**
     * Refreshes the token only when restoreCountdown reports the time has run out and an app id is
     * stored. restoreCountdown also starts the countdown for the remaining time, so calling this
     * restarts the timer as a side effect.
     */
    public final void refreshXingtuToken() {
        String startTime = kvStore.decodeString("xingtu_start_time", "");
        String xingtuToken = kvStore.decodeString("xingtu_app_id", "");
        boolean isName = restoreCountdown(startTime);
        if (isName == false) {
            return;
        }
        if (!TextUtils.isEmpty(xingtuToken)) {
            kvStore.encode("xingtu_token_isdefault",true);
            Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
            FarmApi call = retrofit.create(FarmApi.class);
            call.refreshGeovisToken(apiKey, xingtuToken).enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body().code.intValue() == 1) {
                        getKvStore(AddPlotNewActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                        getKvStore(AddPlotNewActivity.this).encode("xingtu_token", response.body().data.token);
                        getKvStore(AddPlotNewActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                        getKvStore(AddPlotNewActivity.this).encode("xingtu_token_isdefault",false);
                    }

                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                }
            });
        }
    }


    /**
     * Copies the last searched address name into label.
     */
    public void loadSearchAddress() {
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        String addressName = kvStore.decodeString("search_addressName", "");
        label = addressName;
        if (!(label.equals("") | label.equals(" "))) {
            pointList.size();
        }
    }

    /**
     * Leaves the screen according to how it was opened.
     */
    public void jumpToTarget() {
        Intent intent = getIntent();
        // Branch order decides the exit. The "jump" extra wins first, then measureMode "3", then an
        // existing plot id, and finally the farm list. measureMode must be non-null when the first two
        // checks fail.
        if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("jump")) {
            Intent intent1 = new Intent(context,HomeMenuActivity.class);
            startActivity(intent1);
        } else if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {
            setResult(13, getIntent());
        } else if (measureMode.equals("3")) {
            Intent intent1 = new Intent(context, DealListMenuActivity.class);
            intent1.putExtra("area", "");
            intent1.putExtra("area_id", "");
            intent1.putExtra("mode", "1");
            setResult(defaultMode, intent1);
        }
        else if(!TextUtils.isEmpty(existingPlotId)){
            Intent nextIntent;
            // list_page returns to the service list map; any other list_jump value goes to the
            // task import page.
            if(getIntent().getStringExtra("list_jump") != null) {
                if ("list_page".equals(getIntent().getStringExtra("list_jump"))){
                    nextIntent = new Intent(context, FarmServiceListMapPageActivity.class);
                } else {
                    nextIntent = new Intent(context, FarmServiceTaskPlotImportActivity.class);
                }
                nextIntent.putExtra("list_jump", getIntent().getStringExtra("list_jump"));
            } else {
                nextIntent = new Intent(context, FarmServiceTaskPlotImportActivity.class);
                nextIntent.putExtra("list_jump", "jsWeb");
            }
            startActivity(nextIntent);
            finish();
        }else {
            Intent intent1 = new Intent(context, MyFarmActivity.class);
            startActivity(intent1);
        }
        // Every branch stops speechHelper and finishes this screen.
        speechHelper.stop();
        finish();
    }

    /**
     * Fetches the user's farms and refreshes the MMKV cache under getMapFarms when the list
     * differs, then redraws them through loadFarmsFromCache. The service endpoint is used when the
     * screen has a fromJs id, the group endpoint otherwise. Codes 1 and 2 are accepted, and either
     * callback hides the loading overlay.
     */
    public final void loadMapFarms(boolean bool) {
        if (bool) {
            bottomOverlay.setVisibility(View.VISIBLE);
        }
        Retrofit setbaseUrl = RetrofitFactory.createRetrofit("https://plot-api.example", true);
        FarmApi farmApi = setbaseUrl.create(FarmApi.class);
        if(!TextUtils.isEmpty(existingPlotId)){
            farmApi.getServiceMapFarms(apiKey,"").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getToolbarLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                    if (response.body().getCode() == 1 || response.body().getCode() == 2 ) {
                        getFarmList(AddPlotNewActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                getFarmList(AddPlotNewActivity.this).add(response.body().getData().get(i));
                            }
                        }
                        String jsonFarmlist = getKvStore(AddPlotNewActivity.this).decodeString("getMapFarms", "");
                        boolean isSame = false;
                        if (!TextUtils.isEmpty(jsonFarmlist)){
                            List<ApiGetMapFarms.DataBean> farmListCache = getGson(AddPlotNewActivity.this).fromJson(jsonFarmlist, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());
                            // An unchanged list skips the redraw; in the xingtu layer with its
                            // overlay visible only the token is refreshed.
                            isSame = AccuratePlotActivity.isSameFarmList(getFarmList(AddPlotNewActivity.this), farmListCache);
                        }
                        if (!TextUtils.isEmpty(jsonFarmlist) && isSame) {
                            if (getZoomLevel(AddPlotNewActivity.this) == 3 && getRoadOverlay(AddPlotNewActivity.this) != null && getRoadOverlay(AddPlotNewActivity.this).isVisible()) {
                                refreshPanels(AddPlotNewActivity.this);
                            }
                        } else {
                            String jsonFarmList = getGson(AddPlotNewActivity.this).toJson(getFarmList(AddPlotNewActivity.this));
                            // Saving the new list first lets loadFarmsFromCache read it back.
                            getKvStore(AddPlotNewActivity.this).encode("getMapFarms", jsonFarmList);//缓存已标注地块信息
                            loadFarmsFromCache();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getToolbarLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                }
            });
        } else {
            farmApi.getMapFarmsByGroup(apiKey, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getToolbarLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                    if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                        getFarmList(AddPlotNewActivity.this).clear();
                        // locked_ids 非空且 getNoAd_status 为空或“1”时，只添加指定 id 的地块
                        String ids = getKvStore(AddPlotNewActivity.this).decodeString("locked_ids", "");
                        String[] sp = ids.split(",");
                        if (response.body().getData().size() > 0) {
                            String flag = getKvStore(AddPlotNewActivity.this).decodeString("getNoAd_status", "");
                            boolean isHide = false;
                            // Farms are filtered only when locked_ids is not empty and the no-ad
                            // status is empty or "1". The filter keeps only listed ids, in the
                            // order of locked_ids.
                            if (TextUtils.isEmpty(ids) || (!"".equals(flag) && !"1".equals(flag))){
                                isHide = false;
                            } else {
                                isHide = true;
                            }
                            if (isHide) {
                                for (int j=0;j<sp.length;j++) {
                                    for (int i = 0; i < response.body().getData().size(); i++) {
                                        if (sp[j].equals(response.body().getData().get(i).getId())) {
                                            getFarmList(AddPlotNewActivity.this).add(response.body().getData().get(i));
                                        }
                                    }
                                }
                            } else {
                                if (response.body().getData().size() > 0) {
                                    for (int i = 0; i < response.body().getData().size(); i++) {
                                        getFarmList(AddPlotNewActivity.this).add(response.body().getData().get(i));
                                    }
                                }
                            }
                        }
                        String jsonFarmlist = getKvStore(AddPlotNewActivity.this).decodeString("getMapFarms", "");
                        boolean isSame = false;
                        if (!TextUtils.isEmpty(jsonFarmlist)){
                            List<ApiGetMapFarms.DataBean> farmListCache = getGson(AddPlotNewActivity.this).fromJson(jsonFarmlist, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());
                            isSame = AccuratePlotActivity.isSameFarmList(getFarmList(AddPlotNewActivity.this), farmListCache);
                        }
                        if (!TextUtils.isEmpty(jsonFarmlist) && isSame) {
                            if (getZoomLevel(AddPlotNewActivity.this) == 3 && getRoadOverlay(AddPlotNewActivity.this) != null && getRoadOverlay(AddPlotNewActivity.this).isVisible()) {
                                refreshPanels(AddPlotNewActivity.this);
                            }
                        } else {
                            String jsonFarmList = getGson(AddPlotNewActivity.this).toJson(getFarmList(AddPlotNewActivity.this));
                            getKvStore(AddPlotNewActivity.this).encode("getMapFarms", jsonFarmList);//缓存已标注地块信息
                            loadFarmsFromCache();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getToolbarLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets up the map view and its gestures. mapView.onCreate must run before getMap, and the
     * privacy calls before either. The approval numbers read here become the layer labels, and the
     * touch and camera listeners are registered. setupMapControls runs last and starts locating.
     */
    public void initMap(Bundle savedInstanceState) {
        loadSearchAddress();
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        String satelliteImageApprovalNumber = aMap.getSatelliteImageApprovalNumber();
        satelliteApprovalNumber = satelliteImageApprovalNumber;
        //构造mapContent内容审核号 String
        String mapContentApprovalNumber = aMap.getMapContentApprovalNumber();
        this.mapContentApprovalNumber = mapContentApprovalNumber;
        aMap.showMapText(false);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);
        // The later showMapText call wins, so map text follows firstLaunch.
        aMap.showMapText(firstLaunch);
        aMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放控件
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏定位功能按钮

        UiSettings mapUiSettings = aMap.getUiSettings();
        mapUiSettings.setCompassEnabled(false); // 不显示指南针
        // Rotation and tilt stay off, since the hit boxes and cursor boxes assume a north-up, flat
        // map.
        mapUiSettings.setRotateGesturesEnabled(false); // 禁止旋转
        mapUiSettings.setTiltGesturesEnabled(false); // 禁止倾斜
        setupMapControls();
    }

    /**
     * Result 33 carries a searched place: the tile layer is set for mapShowType and the camera
     * goes to search_lat/search_lng at zoom 17, so the result must carry both. 36 carries edited
     * plot details and prepares a save, and 39 re-enables the confirm button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != 33) {
            if (resultCode != 36) {
                if (resultCode == 39) {
                    confirmButton.setEnabled(true);
                }
            } else {
                // Edit results fill the fields the save sends; a null group id would fail the trim
                // below.
                remarks = intent.getStringExtra("stringEdittextRemarks");
                plotName = intent.getStringExtra("stringEitetextName");
                defaultValue = intent.getStringExtra("stringGroupID");
                ownerName = intent.getStringExtra("owner_name");
                ownerMobile = intent.getStringExtra("owner_mobile");
                cropName = intent.getStringExtra("crop");
                cropYear = intent.getStringExtra("year");
                farmColor = intent.getStringExtra("farm_color");
                intent.getStringArrayListExtra("image_list");
                drawPlotOverview();
                if (defaultValue.trim().equals("")) {
                    defaultValue = "0";
                }
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 切换风格控制
            if (mapShowType == 3) {
                if (mainTileOverlay != null) {
                    mainTileOverlay.setVisible(false);
                }

                // The xingtu overlay is created on first use, requesting or refreshing its token
                // first.
                if (tileOverlay == null) {
                    //已经获取过token，刷新即可
                    String xingtuToken = kvStore.decodeString("xingtu_app_id", "");
                    if (TextUtils.isEmpty(xingtuToken)) {
                        requestXingtuToken(apiKey);
                    } else {
                        refreshXingtuToken();
                    }
                    // 获取兴图图层TileOverlay实例
                    tileOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                    tileOverlay.setVisible(true);
                } else {
                    tileOverlay.setVisible(true);
                }
            } else {
                if (tileOverlay != null) {
                    tileOverlay.setVisible(false);
                }
                if (mainTileOverlay == null) {
                    mainTileOverlay = TileOverlayHelper.createTileOverlay(
                            context, aMap,
                            Double.valueOf(intent.getStringExtra("search_lat")),
                            Double.valueOf(intent.getStringExtra("search_lng")));
                }

                if (mapShowType == 1) {
                    mainTileOverlay.setVisible(true);
                } else if (mapShowType == 2) {
                    mainTileOverlay.setVisible(false);
                }

            }

            LatLng latLng =new LatLng(Double.valueOf(intent.getStringExtra("search_lat")),Double.valueOf(intent.getStringExtra("search_lng")));

            if (mapShowType == 3) {
                // The searched point is converted in the xingtu layer like other displayed points.
                latLng = transformRounded(latLng);
            }
            LatLngBounds.Builder builder = LatLngBounds.builder();//创建一个LatLngBounds的构建对象
            builder.include(latLng); //传入中心点LatLng对象
            LatLngBounds latLngBounds = builder.build();//build()方法创建出LatLngBounds对象
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.northeast, 17.0F));


            // Search keys are kept so loadFarmsFromCache centres there; onStop and onDestroy clear
            // search_lat and search_lng.
            kvStore.encode("fAddress", intent.getStringExtra("address"));
            kvStore.encode("search_addressName", intent.getStringExtra("search_addressName"));
            kvStore.encode("search_lat", intent.getStringExtra("search_lat"));
            kvStore.encode("search_lng", intent.getStringExtra("search_lng"));
        }
    }

    public LinearLayout yieldToggleLayout;
    public TextView findEdgeInfoText;
    public RelativeLayout searchLayout;
    public Intent mLocationService;
    public BroadcastReceiver broadcastReceiver;
    public Polyline drawPolyline;
    public String plotTitle;
    public String plotRemark;
    public TextView satelliteCountText;
    public TextView gpsAccuracyText;
    public TextView tipText;
    public LatLng targetPoint;
    public String measureMode;
    public String fromJs;
    public RelativeLayout relMap;
    public String locId;
    public String xingtuAppId;
    public String xingtuToken;
    public String xingtuStartTime;
    public AMapLocationClient mLocationClient;
    public String showTileXingtu;
    public ConstraintLayout topOverlay;
    public DialogHelper limitDialog;
    public DialogHelper adDialog;
    public DialogHelper permissionDialog;
    public DialogHelper nameDialog;
    public TextView tvLocation;
    public TextView mapTypeText;
    public ImageView mapTypeIcon;
    /**
     * -1 when never chosen, 1 satellite, 2 standard, 3 xingtu; stored in MMKV as map_show_type.
     */
    public int mapShowType;
    public ImageView iv_dialog_c1;
    public ImageView iv_dialog_c2;
    public boolean showPolygon;
    public ImageView iv_dialog_c3;
    public LinearLayout permissionGuideLayout;
    public PositionDbHelper positionHelper;
    public TextView moreText;
    public ManualAreaDbHelper manualAreaHelper;
    public View tutorialView;
    public LinearLayout yieldLayout;
    public List<ApiGetYield.DataBean> yieldList;
    /**
     * "0.00" formatter for lengths, mu and hectares, created in onCreate.
     */
    public DecimalFormat areaFormatter;
    public LinearLayout yieldListLayout;
    public List<Marker> markerList = new ArrayList<>();
    public int snum = 0;
    public String addContentChangeNumber = "";
    /**
     * Broadcasts reporting more satellites than this (default 0) trigger reading the walked edge.
     */
    public int satelliteCount;
    /**
     * Broadcast action the receiver listens for; initLocation sets it before onCreate registers
     * the receiver.
     */
    public String satelliteAction;
    public List<LatLng> gpsList;
    /**
     * Voice prompt switch, stored under bool_voice.
     */
    public boolean boolVoice;
    public boolean isFullScreen;
    public int retryCount;
    public boolean isFindingEdge;
    public int lastSatellites;
    public int pointIndex;
    public List<List<LatLng>> farmLocks;

    /**
     * Builds the screen: reads launch extras and MMKV settings, finds views, sets up the map, and
     * wires every button. A 50 ms delayed task then settles the map type, creating the satellite
     * or xingtu overlay and its token. The satellite broadcast receiver and the no-ad banner are
     * registered last, followed by the opening voice prompt.
     */
    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = 24)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_plot_new);
        Log.e("add,create", "start");
        // Paired with the unregister in onDestroy; onGetMessage receives MapShowMessageWrap
        // events.
        EventBus.getDefault().register(this);
        kvStore = MMKV.mmkvWithID("measurement");
        // config_farm_mode is "|"-separated entries of comma-separated fields. imageName becomes
        // the first field of the first entry containing 画地块: with "X,画地块|Y,other" it is "X".
        String string = kvStore.decodeString("config_farm_mode");
        if(!TextUtils.isEmpty(string)){
            String[] split = string.split("\\|");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("画地块")) {
                    imageName = split[i].split(",")[0];
                    break;
                }
            }
        }
        permissionGuideLayout = (LinearLayout) findViewById(R.id.permission_guide_layout);
        boolean bAuthPrivacy = kvStore.decodeBool("isHavePermissions", false);
        if(bAuthPrivacy){permissionGuideLayout.setVisibility(View.GONE);}
        else
            permissionGuideLayout.setVisibility(View.VISIBLE);
        permissionGuideLayout.setOnClickListener(v -> showPermissionGuide(this));
        // initViews must run before any code that touches loadingLayout, footerLayout, the
        // permission bar or the delete button.
        initViews();
        new StatusBarHelper(activity).setStatusBar();
        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());

        gson = new Gson() ;
        speechHelper = new SpeechHelper();
        Intent intent = getIntent();
        String price = intent.getStringExtra("price");
        fileName = intent.getStringExtra("name");
        ownerMobile = intent.getStringExtra("mobile");
        // Without a mode extra the screen behaves as mode "1".
        measureMode = intent.getStringExtra("mode");
        // A fromJs id sends saves to the service endpoint and changes how the screen is left.
        existingPlotId = intent.getStringExtra("fromJs");
        if(measureMode == null){
            measureMode = "1";
        }

        // Example: 1.5 formats as "1.50" here and 1234.6 as "1235" with the "0" formatter.
        areaFormatter = new DecimalFormat("0.00");
        squareMeterFormat = new DecimalFormat("0") ;

        apiKey = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        xingtuToken = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");

        boolVoice = kvStore.decodeBool("bool_voice", true);
        showTileXingtu = kvStore.decodeString("config_is_show_tile_xingtu", "2");
        // Sets satelliteAction, which the receiver's filter below needs, and starts locating with
        // snapping.
        initLocation();

        ImageView imgVoice = (ImageView) findViewById(R.id.img_voice);
        if(boolVoice){
            imgVoice.setImageResource(R.drawable.ic_voice_on) ;
        }
        else{
            imgVoice.setImageResource(R.drawable.ic_voice_off) ;
        }
        imgVoice.setOnClickListener(v -> {
            if(isVoiceOn(this)) {
                setVoiceOn(this, false);
                getSpeechHelper(this).stop();
                imgVoice.setImageResource(R.drawable.ic_voice_off) ;
            }
            else{
                setVoiceOn(this, true);
                imgVoice.setImageResource(R.drawable.ic_voice_on) ;
            }
            // The new voice setting is saved after either branch.
            getKvStore(this).encode("bool_voice", isVoiceOn(this));
        });
        topOverlay = (ConstraintLayout) findViewById(R.id.constraint_my_farm_jiazai);
        tutorialView = findViewById(R.id.tutorial_view_2);
        tvLocation = (TextView) findViewById(R.id.tip_text);
        (searchLayout = (RelativeLayout) findViewById(R.id.search_layout)).setOnClickListener(v -> {
            Intent searchIntent = new Intent(getContextOf(this), BlockSearchActivity.class);
            searchIntent.putExtra("Boolean", true);
            startActivityForResult(searchIntent, 0);
        });
        ((RelativeLayout) findViewById(R.id.modify_plot_code_lay)).setOnClickListener(v -> {
            // Speech is stopped before the tutorial video starts.
            getSpeechHelper(this).stop();
            getTutorialView(this).setVisibility(View.VISIBLE);
            showTutorial("AddPlotActivity", R.id.tutorial_view_2, getActivityOf(this), "点测教程");
            getKvStore(this).encode("AddPlotActivity_getVodTutorialList", "true");
        });
        lengthTextView = (TextView) findViewById(R.id.acre_value_view);
        areaSquareMeterText = (TextView) findViewById(R.id.area_square_meter_text);
        acreTextView = (TextView) findViewById(R.id.acre_text_view);
        areaMuText = (TextView) findViewById(R.id.area_mu_text);
        // areaLabel and areaMuText are the same view.
        areaLabel = areaMuText;
        areaHectareText = (TextView) findViewById(R.id.area_hectare_text);

        positionHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        SQLiteDatabase database2 = positionHelper.getReadableDatabase();
        manualAreaHelper = new ManualAreaDbHelper(context, "DataManualArea.db3", null, 1);
        SQLiteDatabase db2 = manualAreaHelper.getReadableDatabase();
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        ((LinearLayout) findViewById(R.id.image_view)).setVisibility(View.VISIBLE);
        (tipText = (TextView) findViewById(R.id.empty_hint_view)).setOnClickListener(v -> onTipClick(this));
        tipText.setVisibility(View.GONE);
        areaValue = (TextView) findViewById(R.id.hint_text);
        zoomTipText = (TextView) findViewById(R.id.zoom_tip_text);
        farmTipText = (TextView) findViewById(R.id.farm_tip_text);
        // Runs after zoomTipText and farmTipText are found, because the camera listener it
        // registers uses them.
        initMap(bundle);
        ((ConstraintLayout) findViewById(R.id.btn_menu)).setOnClickListener(v -> {
            if (getLatLngs(this).size() > 0) {
                // confirmDrawing needs at least three points.
                confirmDrawing();
            } else {
                showDrawHint();
            }
        });
        ((ImageView) findViewById(R.id.img_help)).setOnClickListener(v -> {
            if (tipText.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(View.GONE);
            }
            undoLastPoint();
        });
        bottomOverlay = (ConstraintLayout) findViewById(R.id.constraint_jiazai);
        (submitButton = (TextView) findViewById(R.id.finish_marking_button)).setOnClickListener(v -> {
            // An open yield list is closed first instead of saving.
            if (getEditPanel(this).getVisibility() == View.VISIBLE) {
                closeEditPanel(this);
                return;
            }
            String lockedIds = getKvStore(this).decodeString("locked_ids", "");
            String[] ids = lockedIds.split(",");
            int farmLimit = Integer.parseInt(getKvStore(this).decodeString("config_farm_limit_v1", "10"));
            String noAdState = getKvStore(this).decodeString("getNoAd_status", "");
            // Saving is blocked when the locked list already holds the limit and ads are on: with
            // limit 10 and ten ids the unlock dialog opens instead.
            if (!TextUtils.isEmpty(lockedIds) && ids.length >= farmLimit && ("".equals(noAdState) || "1".equals(noAdState))) {
                showPlotLimitDialog(this);
                return;
            }
            submitPlot();
        });
        mapTypeText = (TextView) findViewById(R.id.map_type_text);
        // -1 means no layer chosen yet; the delayed task below resolves it.
        mapShowType = kvStore.decodeInt("map_show_type", -1);
        ViewGroup group = (ConstraintLayout) findViewById(R.id.layout_maptype);
        mapTypeIcon = (ImageView) findViewById(R.id.map_type_icon_2);
        // Runs after 50 ms, by which time the location helpers may have set centerPoint.
        new Handler().postDelayed(() -> {
            // Fall back to the last saved position while no location is known yet
            if (getCurrentLatLng(this) == null) {
                double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                setCurrentLatLng(this, new LatLng(lat, lng));
            }
            if (getMapShowType(this) == -1) {
                // Inside the limit region the xingtu layer becomes the default.
                if (TileOverlayHelper.isInLimitRegion(this, getAMap(this), getCurrentLatLng(this))) {
                    getKvStore(this).encode("map_show_type", 3);
                    setMapShowType(this, 3);
                }
            }
            // If the value is still -1, HomeMenuActivity.fetchDefaultMapType is expected to write
            // map_show_type, so it is read again right after.
            setMapShowType(this, getKvStore(this).decodeInt("map_show_type", -1));
            if (getMapShowType(this) == -1) {
                HomeMenuActivity.fetchDefaultMapType();
                setMapShowType(this, getKvStore(this).decodeInt("map_show_type", -1));
            }
            // setStarMapAuth writes isSaving.
            setStarMapAuth(this, getKvStore(this).decodeBool("star_map_auth", false));
            // Creates or shows the overlay for the resolved layer and hides the other one.
            if (getMapShowType(this) == 3) {
                if (getSatelliteOverlay(this) != null) {
                    getSatelliteOverlay(this).setVisible(false);
                }
                if (getStarOverlay(this) == null) {
                    if (TextUtils.isEmpty(getKvStore(this).decodeString("xingtu_app_id", ""))) {
                        fetchStarMapToken(this, getActivityOf(this));
                    } else {
                        applyStarMapToken(this);
                    }
                    setStarOverlay(this, TileOverlayHelper.createXingtuTileOverlay(getContextOf(this), getAMap(this)));
                    getStarOverlay(this).setVisible(true);
                } else {
                    getStarOverlay(this).setVisible(true);
                }
            } else {
                if (getStarOverlay(this) != null) {
                    getStarOverlay(this).setVisible(false);
                }
                if (getSatelliteOverlay(this) == null) {
                    setSatelliteOverlay(this, TileOverlayHelper.createTileOverlay(getContextOf(this), getAMap(this),
                            getCurrentLatLng(this).latitude, getCurrentLatLng(this).longitude));
                }
                if (getMapShowType(this) == 1) {
                    getSatelliteOverlay(this).setVisible(true);
                } else if (getMapShowType(this) == 2) {
                    getSatelliteOverlay(this).setVisible(false);
                }
            }
            // The layer button shows the satellite or map content approval number, or licenseNo
            // for xingtu.
            if (getMapShowType(this) == 1) {
                getMapTypeIcon(this).setImageResource(R.drawable.ic_map_layer);
                getMapTypeText(this).setText(getSatelliteLabel(this));
            } else if (getMapShowType(this) == 2) {
                getMapTypeIcon(this).setImageResource(R.drawable.ic_map_layer);
                getMapTypeText(this).setText(getStandardLabel(this));
            } else if (getMapShowType(this) == 3) {
                getMapTypeIcon(this).setImageResource(R.drawable.ic_map_layer_star);
                getMapTypeText(this).setText(getStarMapLabel(this));
                if (TextUtils.isEmpty(getXingtuAppId(this))
                        && TextUtils.isEmpty(getXingtuToken(this))
                        && TextUtils.isEmpty(getXingtuStartTime(this))) {
                    fetchStarMapToken(this, getActivityOf(this));
                    requestStarMapArea(this, getStarMapArea(this));
                } else {
                    applyStarMapToken(this);
                }
                if (getStarOverlay(this) == null) {
                    setStarOverlay(this, TileOverlayHelper.createXingtuTileOverlay(getContextOf(this), getAMap(this)));
                    getStarOverlay(this).setVisible(true);
                }
            }
            // plot_is_show 1 means saved farms are hidden; the button text offers the opposite
            // action.
            if (getKvStore(this).decodeInt("plot_is_show", 0) == 1) {
                getPlotToggleText(this).setText("显示\n地块");
                refreshPlotVisibility();
            } else {
                getPlotToggleText(this).setText("隐藏\n地块");
                refreshPlotVisibility();
            }
        }, 50L);
        // Polygon or line display mode, remembered across launches.
        showPolygon = kvStore.decodeBool("add_plot_boolean_polygon", true);
        group.setOnClickListener(v -> new Handler().postDelayed(() -> {
            if (getCurrentLatLng(this) == null) {
                double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                setCurrentLatLng(this, new LatLng(lat, lng));
            }
            // While points are being drawn only a notice is shown instead of the layer picker
            if (getLatLngs(this) != null && getLatLngs(this).size() > 0) {
                // While points are drawn only a notice opens, so the layer cannot change
                // mid-drawing.
                setDrawingDialog(this, new DialogHelper(getContextOf(this)));
                getDrawingDialog(this).showDialog(R.layout.dialog_message_cancel, Gravity.CENTER, true, true)
                        .findViewById(R.id.close_loc).setOnClickListener(v1 -> getDrawingDialog(this).dismiss());
                return;
            }
            setLayerDialog(this, new DialogHelper(getContextOf(this)));
            View dialogView = getLayerDialog(this).showStyledDialog(R.layout.dialog_map_layer_select, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
            // The xingtu rows are hidden when config_is_show_tile_xingtu is "2" and the position
            // is outside the limit region.
            if ("2".equals(getShowTileXingtu(this))
                    && !TileOverlayHelper.isInLimitRegion(this, getAMap(this), getCurrentLatLng(this))) {
                dialogView.findViewById(R.id.add_marker_view_3).setVisibility(View.GONE);
                dialogView.findViewById(R.id.add_marker_view_6).setVisibility(View.GONE);
            } else {
                dialogView.findViewById(R.id.add_marker_view_3).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.add_marker_view_6).setVisibility(View.VISIBLE);
            }
            ((ConstraintLayout) dialogView.findViewById(R.id.btn_close))
                    .setOnClickListener(v1 -> getLayerDialog(this).dismiss());
            setStandardCheck(this, (ImageView) dialogView.findViewById(R.id.tile_option1_icon));
            setSatelliteCheck(this, (ImageView) dialogView.findViewById(R.id.tile_option2_icon));
            setStarCheck(this, (ImageView) dialogView.findViewById(R.id.tile_option3_icon));
            getStandardCheck(this).setImageResource(R.drawable.ic_check_unselected);
            getSatelliteCheck(this).setImageResource(R.drawable.ic_check_unselected);
            getStarCheck(this).setImageResource(R.drawable.ic_check_unselected);
            if (getMapShowType(this) == 1) {
                getSatelliteCheck(this).setImageResource(R.drawable.ic_check_selected);
            } else if (getMapShowType(this) == 2) {
                getStandardCheck(this).setImageResource(R.drawable.ic_check_selected);
            } else if (getMapShowType(this) == 3) {
                getStarCheck(this).setImageResource(R.drawable.ic_check_selected);
            }
            // Row 1 selects the standard layer (type 2).
            dialogView.findViewById(R.id.add_marker_view_1).setOnClickListener(v1 -> {
                getStandardCheck(this).setImageResource(R.drawable.ic_check_selected);
                getSatelliteCheck(this).setImageResource(R.drawable.ic_check_unselected);
                getStarCheck(this).setImageResource(R.drawable.ic_check_unselected);
                new Handler().postDelayed(() -> {
                    if (getCurrentLatLng(this) == null) {
                        double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCurrentLatLng(this, new LatLng(lat, lng));
                    }
                    int previousType = getMapShowType(this);
                    setMapShowType(this, 2);
                    getKvStore(this).encode("map_show_type", 2);
                    if (getStarOverlay(this) != null) {
                        getStarOverlay(this).setVisible(false);
                    }
                    if (getSatelliteOverlay(this) != null) {
                        if (getMapShowType(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMapShowType(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    } else {
                        setSatelliteOverlay(this, TileOverlayHelper.createTileOverlay(getContextOf(this), getAMap(this),
                                getCurrentLatLng(this).latitude, getCurrentLatLng(this).longitude));
                        if (getMapShowType(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMapShowType(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    }
                    // Leaving the xingtu layer drops both overlay references and clears the
                    // walked-edge overlays.
                    if (previousType == 3) {
                        setSatelliteOverlay(this, null);
                        setStarOverlay(this, null);
                        clearOverlays(this);
                    }
                    getMapTypeText(this).setText(getStandardLabel(this));
                    getMapTypeIcon(this).setImageResource(R.drawable.ic_map_layer);
                    if (getStarMapTimer(this) != null) {
                        getStarMapTimer(this).cancel();
                    }
                }, 100L);
                // The dialog closes after the 100 ms switch has run.
                new Handler().postDelayed(() -> getLayerDialog(this).dismiss(), 600L);
            });
            // Row 4 selects the satellite layer (type 1).
            dialogView.findViewById(R.id.add_marker_view_4).setOnClickListener(v1 -> {
                getStandardCheck(this).setImageResource(R.drawable.ic_check_unselected);
                getSatelliteCheck(this).setImageResource(R.drawable.ic_check_selected);
                getStarCheck(this).setImageResource(R.drawable.ic_check_unselected);
                new Handler().postDelayed(() -> {
                    if (getCurrentLatLng(this) == null) {
                        double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCurrentLatLng(this, new LatLng(lat, lng));
                    }
                    int previousType = getMapShowType(this);
                    setMapShowType(this, 1);
                    getKvStore(this).encode("map_show_type", 1);
                    if (getStarOverlay(this) != null) {
                        getStarOverlay(this).setVisible(false);
                    }
                    if (getSatelliteOverlay(this) != null) {
                        if (getMapShowType(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMapShowType(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    } else {
                        setSatelliteOverlay(this, TileOverlayHelper.createTileOverlay(getContextOf(this), getAMap(this),
                                getCurrentLatLng(this).latitude, getCurrentLatLng(this).longitude));
                        if (getMapShowType(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMapShowType(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    }
                    if (previousType == 3) {
                        setSatelliteOverlay(this, null);
                        setStarOverlay(this, null);
                        clearOverlays(this);
                    }
                    getMapTypeText(this).setText(getSatelliteLabel(this));
                    getMapTypeIcon(this).setImageResource(R.drawable.ic_map_layer);
                    if (getStarMapTimer(this) != null) {
                        getStarMapTimer(this).cancel();
                    }
                }, 100L);
                new Handler().postDelayed(() -> getLayerDialog(this).dismiss(), 600L);
            });
            // Row 6 selects the xingtu layer (type 3).
            dialogView.findViewById(R.id.add_marker_view_6).setOnClickListener(v1 -> {
                getStandardCheck(this).setImageResource(R.drawable.ic_check_unselected);
                getSatelliteCheck(this).setImageResource(R.drawable.ic_check_unselected);
                getStarCheck(this).setImageResource(R.drawable.ic_check_selected);
                new Handler().postDelayed(() -> {
                    if (getCurrentLatLng(this) == null) {
                        double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCurrentLatLng(this, new LatLng(lat, lng));
                    }
                    int previousType = getMapShowType(this);
                    setMapShowType(this, 3);
                    getKvStore(this).encode("map_show_type", 3);
                    if (getSatelliteOverlay(this) != null) {
                        getSatelliteOverlay(this).setVisible(false);
                    }
                    if (getStarOverlay(this) != null) {
                        setXingtuStartTime(this, getKvStore(this).decodeString("xingtu_start_time", ""));
                        applyStarMapToken(this);
                        getStarOverlay(this).setVisible(true);
                    } else {
                        if (TextUtils.isEmpty(getKvStore(this).decodeString("xingtu_app_id", ""))) {
                            fetchStarMapToken(this, getActivityOf(this));
                            requestStarMapArea(this, getStarMapArea(this));
                        } else {
                            applyStarMapToken(this);
                        }
                        setStarOverlay(this, TileOverlayHelper.createXingtuTileOverlay(getContextOf(this), getAMap(this)));
                        getStarOverlay(this).setVisible(true);
                    }
                    // Entering xingtu from another layer drops the overlay references and clears
                    // the walked-edge overlays.
                    if (previousType != 3) {
                        setSatelliteOverlay(this, null);
                        setStarOverlay(this, null);
                        clearOverlays(this);
                    }
                    getMapTypeText(this).setText(getStarMapLabel(this));
                    getMapTypeIcon(this).setImageResource(R.drawable.ic_map_layer_star);
                }, 100L);
                new Handler().postDelayed(() -> getLayerDialog(this).dismiss(), 600L);
            });
            dialogView.findViewById(R.id.add_marker_view_2).setVisibility(View.GONE);
            ImageView polygonCheck = (ImageView) dialogView.findViewById(R.id.polygon_check);
            ImageView lineCheck = (ImageView) dialogView.findViewById(R.id.line_check);
            polygonCheck.setImageResource(R.drawable.ic_check_unselected);
            lineCheck.setImageResource(R.drawable.ic_check_unselected);
            if (isShowPolygon(this)) {
                polygonCheck.setImageResource(R.drawable.ic_check_selected);
            } else {
                lineCheck.setImageResource(R.drawable.ic_check_selected);
            }
            // Rows 5 and 7 choose polygon or line mode, saved under add_plot_boolean_polygon.
            dialogView.findViewById(R.id.add_marker_view_5).setOnClickListener(v1 -> {
                setShowPolygon(this, true);
                getKvStore(this).encode("add_plot_boolean_polygon", isShowPolygon(this));
                applyPolygonMode(isShowPolygon(this));
                getLayerDialog(this).dismiss();
            });
            dialogView.findViewById(R.id.add_marker_view_7).setOnClickListener(v1 -> {
                setShowPolygon(this, false);
                getKvStore(this).encode("add_plot_boolean_polygon", isShowPolygon(this));
                applyPolygonMode(isShowPolygon(this));
                getLayerDialog(this).dismiss();
            });
        }, 200L));
        (yieldLayout = (LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
        (yieldToggleLayout = (LinearLayout) findViewById(R.id.yield_code_layout)).setVisibility(View.GONE);
        ImageView yieldArrow = (ImageView) findViewById(R.id.yield_arrow_2);
        yieldListLayout = (LinearLayout) findViewById(R.id.yield_list_layout_2);
        RecyclerView yieldRecycler = (RecyclerView) findViewById(R.id.yield_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        yieldRecycler.setLayoutManager(manager);
        // The yield list opens lazily; the adapter is created on first open and given the current
        // mu text.
        yieldToggleLayout.setOnClickListener(v -> {
            if (getYieldListLayout(this).getVisibility() == View.GONE) {
                reportEvent("YIELD_EVENT", "CLICK");
                getYieldListLayout(this).setVisibility(View.VISIBLE);
                yieldArrow.setImageResource(R.drawable.ic_list_arrow_up);
                if (getYieldList(this) != null && getYieldList(this).size() > 0) {
                    if (getYieldAdapter(this) == null) {
                        setYieldAdapter(this, new YieldAdapter(getContextOf(this), getYieldList(this)));
                    } else {
                        getYieldAdapter(this).notifyDataSetChanged();
                    }
                    getYieldAdapter(this).setMuArea(getCropText(this).getText().toString().trim());
                    yieldRecycler.setAdapter(getYieldAdapter(this));
                }
            } else {
                getYieldListLayout(this).setVisibility(View.GONE);
                yieldArrow.setImageResource(R.drawable.ic_list_arrow_down);
            }
        });
        ImageView findEdgeButton = (ImageView) findViewById(R.id.find_edge_button);
        LinearLayout findEdgeLayout = (LinearLayout) findViewById(R.id.find_edge_layout);
        findEdgeButton.setOnClickListener(v -> {
            findEdgeLayout.setVisibility(View.VISIBLE);
            findEdgeButton.setVisibility(View.GONE);
        });
        findEdgeLayout.setVisibility(View.GONE);
        findEdgeLayout.setOnClickListener(v -> {
            findEdgeLayout.setVisibility(View.GONE);
            findEdgeButton.setVisibility(View.VISIBLE);
        });
        (satelliteCountText = (TextView) findViewById(R.id.area_hint_text)).setVisibility(View.GONE);
        gpsAccuracyText = (TextView) findViewById(R.id.gps_accuracy_text);
        findEdgeInfoText = (TextView) findViewById(R.id.edge_status_text);
        // A view keeps one click listener, so this one replaces the hide-only listener set a few
        // lines above.
        findEdgeLayout.setOnClickListener(v -> {
            if (getFindEdgeText(this).getText().toString().trim().equals("开始找地边")) {
                getFindEdgeText(this).setText("结束找地边");
                Toast.makeText(getContextOf(this), "正在搜索卫星请等待", Toast.LENGTH_LONG).show();
                SQLiteDatabase realGpsDb = new RealGpsAreaDbHelper(getContextOf(this),
                        "DataRealGpsArea.db3", null, 1).getReadableDatabase();
                try {
                    // Starting a new walk empties real_gps_area first, so only the new walk is
                    // read back.
                    realGpsDb.execSQL("DELETE FROM real_gps_area");
                } catch (Exception e) {
                    // nothing to clear
                }
                startFindEdge(this);
            } else if (getFindEdgeText(this).getText().toString().trim().equals("结束找地边")) {
                getFindEdgeText(this).setText("开始找地边");
                findEdgeLayout.setVisibility(View.GONE);
                findEdgeButton.setVisibility(View.VISIBLE);
                stopFindEdge(this);
            }
        });
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent2) {
                // More satellites than satelliteCount reads and draws the walked edge one second
                // later, on the UI thread.
                if (intent2.getIntExtra("satellites", 0) > getMinSatellites(AddPlotNewActivity.this)) {
                    TimerTask readyTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(() -> onSatellitesReady(AddPlotNewActivity.this));
                        }
                    };
                    // Each qualifying broadcast schedules its own one-shot Timer.
                    new Timer().schedule(readyTask, 1000L);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(satelliteAction);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, filter);
        Log.e("add,create", "get");
        TextView fullScreenText = (TextView) findViewById(R.id.full_screen_text);
        RelativeLayout topBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
        ConstraintLayout bottomBarLayout = (ConstraintLayout) findViewById(R.id.cl_bottom_title);
        fullScreenText.setOnClickListener(v -> {
            if (isFullScreenOn(this)) {
                topBarLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                getTopBar(this).setVisibility(View.VISIBLE);
                fullScreenText.setText("开启\n全屏");
                new StatusBarHelper(getHostActivity(this)).setStatusBar();
                setFullScreenOn(this, false);
            } else {
                topBarLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                getTopBar(this).setVisibility(View.INVISIBLE);
                fullScreenText.setText("关闭\n全屏");
                new StatusBarHelper(getHostActivity(this)).hideStatusBar();
                setFullScreenOn(this, true);
            }
        });
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_show_ad_layout);
        ImageView adImage = (ImageView) findViewById(R.id.ad_image);
        ImageView adClose = (ImageView) findViewById(R.id.ad_close);
        String noAdStatus = kvStore.decodeString("getNoAd_status", "");
        // config_add_farm_no_ad_v1 is comma-separated: field 0 is the banner image path and field
        // 2 the show type read on tap.
        String adImagePath = kvStore.decodeString("config_add_farm_no_ad_v1", "").split(",")[0];
        if ((noAdStatus.equals("1") || noAdStatus.equals("")) && !TextUtils.isEmpty(adImagePath)) {
            if (kvStore.decodeBool("plot_top_ad", true)) {
                adLayout.setVisibility(View.VISIBLE);
            }
            new Gson();
            new TypeToken<ApiGetAdPay.DataBean>() {}.getType();
            ImageLoaderUtil.loadRoundImage(context, "http://images.measure.example" + adImagePath, "", adImage, 20.0F);
            adImage.setOnClickListener(v -> {
                // Field 2 must be an integer, or parseInt throws.
                int showType = Integer.parseInt(getKvStore(this)
                        .decodeString("config_add_farm_no_ad_v1", "").split(",")[2]);
                Intent noAdIntent = new Intent(this, NoAd3Activity.class);
                // The static noAdVersion is set before the activity starts so NoAd3Activity sees it.
                // This activity then finishes and does not stay behind it.
                NoAd3Activity.noAdVersion = 3;
                noAdIntent.putExtra("show_type", showType);
                startActivity(noAdIntent);
                finish();
            });
            adClose.setOnClickListener(v -> {
                adLayout.setVisibility(View.GONE);
                // Closing the banner hides it on later visits too.
                MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
            });
        }
        // Registers the activity with ActivityReporter.
        ActivityReporter.register(activity);
        // The opening prompt is only spoken when voice is on.
        speak("请在您要测量的地块边缘点击第一个标记点，如果没有点准，您可以撤回或者按住标记点，用手指调整位置");
        ((TextView) findViewById(R.id.back_text)).setOnClickListener(v -> goBack());
        ((TextView) findViewById(R.id.farm_list_text)).setOnClickListener(v -> {
            getSpeechHelper(this).stop();
            reportEvent("FARM_LIST_EVENT", "add_plot");
            Intent farmIntent = new Intent(getContextOf(this), MyFarmActivity.class);
            farmIntent.putExtra("list_jump", "add");
            startActivity(farmIntent);
        });
        (moreText = (TextView) findViewById(R.id.more_text)).setOnClickListener(v -> showMoreMenu());
    }

    public RelativeLayout re_map;
    public DialogHelper areaTipDialog;
    public DialogHelper detailsButton;
    public DialogHelper dataDialogTips;
    public DialogHelper distanceDialog;
    public DialogHelper changeTips;
    public DialogHelper commitTypeDialog;
    public DialogHelper dialogExit;
    public LinearLayout liear_upatePermissions;
    // 是否显示地图文字
    public boolean isShowingTrace = true;
    public String infoTextStr = "";
    public boolean extraOption;
    public boolean flag;
    public boolean statusSwitch;
    public int currentTime;
    public int farmIndex;
    public Map<Integer, Drawable> drawableMap;

    /**
     * Releases the map, location service, speech, receiver, timer and location client, and clears
     * the timer and search keys. Open dialogs are dismissed, and the camera target and zoom are
     * stored as the jump position.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        stopLocationService();
        speechHelper.stop();
        // Must match the registerReceiver in onCreate.
        unregisterReceiver(broadcastReceiver);
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        if (locationClient != null) {
            locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            locationClient = null;
        }
        // Resetting both timer keys means a later launch starts the countdown from the token's
        // start time.
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
        if (areaTipDialog != null) {
            areaTipDialog.dismissDialog();
        }
        if (detailsButton != null) {
            detailsButton.dismissDialog();
        }
        if (dataDialogTips != null) {
            dataDialogTips.dismissDialog();
        }
        if (distanceDialog != null) {
            distanceDialog.dismissDialog();
        }
        if (changeTips != null) {
            changeTips.dismissDialog();
        }
        if (dialog != null) {
            dialog.dismissDialog();
        }
        if (commitTypeDialog != null) {
            commitTypeDialog.dismissDialog();
        }
        if (dialogExit != null) {
            dialogExit.dismissDialog();
        }
        // The target is stored as the camera reports it, unlike saveJumpPosition, which stores the
        // converted value.
        if (aMap != null&&aMap.getCameraPosition()!=null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            kvStore.encode("jump_lat", cameraPosition.target.latitude);
            kvStore.encode("jump_lng", cameraPosition.target.longitude);
            kvStore.encode("jump_zoom", cameraPosition.zoom);
        }
    }

    /**
     * Applies a show or hide request for saved farms, stores it under plot_is_show, and nudges the
     * camera by 0.00001 zoom to the stored jump position. If no jump position is stored, the
     * current target is used; the nudge fires a camera-change event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap  showMessageWrap) {
        if (showMessageWrap.isShow == 0) {
            kvStore.encode("plot_is_show", 0);
            clusterManager.setPolygonsVisible(true);
            clusterManager.setOverlaysVisible(true);
        }else if (showMessageWrap.isShow ==1){
            kvStore.encode("plot_is_show", 1);
            clusterManager.setPolygonsVisible(false);
            clusterManager.setOverlaysVisible(false);
        }

        LatLng Point = aMap.getCameraPosition().target;
        float zoom = aMap.getCameraPosition().zoom;


        double jumpLat = kvStore.decodeDouble("jump_lat", -1.0);
        double jumpLng = kvStore.decodeDouble("jump_lng", -1.0);
        float jumpZoom = kvStore.decodeFloat("jump_zoom", -1.0f);

        if (jumpLat != -1.0) {
            Point = new LatLng(jumpLat, jumpLng);
            zoom = jumpZoom;
        }
        CameraUpdate msg = CameraUpdateFactory.newLatLngZoom(Point, zoom + 0.00001f);
        aMap.moveCamera(msg);
    }

    /**
     * 点击检测,和支持监听音量
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        //声音--
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys return false so the system still handles them.
            return false;

        }//声音++
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }//静音
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }//返回键
        else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back with points drawn asks first; otherwise it leaves directly. Returning true
            // consumes the key.
            if (pointList.size() > 0)
            {
                showGiveUpDialog();
            }
            else
            {
                jumpToTarget();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Stores how many token minutes remain, so onRestart can continue the countdown.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        String sJsonTime = kvStore.decodeString("xingtu_start_time", "");
        // An empty or unparsable start time throws, and nothing is stored.
        try {
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date Start = sdf.parse(sJsonTime);
            long currentTime= System.currentTimeMillis();
            long diff = currentTime - Start.getTime();

            // Minutes are truncated. For example, a start at 10:00:00 and a pause at 10:25:30 give
            // 25. With timerMinutes 30, 5 minutes are stored along with the pause time.
            long minute = diff / 1000 / 60;
            if (minute < timerMinutes) {
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                kvStore.encode("over_time_long",timerMinutes-minute);
            }else{
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long",0);

            }
        } catch (Exception e) {

        }
    }


    /**
     * Handles request 123 from requestLocationPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 123) {
            if (re_map != null) {
                re_map.setVisibility(View.GONE);
            }
            // Only the first result, fine location, decides between granted and denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限同意

                if(areaTipDialog!=null){
                    areaTipDialog.dismissDialog();
                }
                liear_upatePermissions.setVisibility(View.GONE);

                //删除曾经设置的日期
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);
                flag = true;
                // Snapping to the first fix once permission arrives.
                startLocating(true);
            }
            else
            {
                kvStore.encode("isHavePermissions", false);
                //展示申请悬浮框
                liear_upatePermissions.setVisibility(View.VISIBLE);
                if(areaTipDialog!=null){
                    areaTipDialog.dismissDialog();
                }
                //获取最后一次的时间
                String deniedDate = kvStore.decodeString("deniedDate");
                Calendar now = Calendar.getInstance();
                now.set(Calendar.HOUR_OF_DAY,0);
                now.set(Calendar.MINUTE,0);
                now.set(Calendar.SECOND,0);
                now.set(Calendar.MILLISECOND,0);

                // 三天后的零点
                Calendar nextCalendar = (Calendar) now.clone();

                // The denial date is set to midnight three days from today, the date
                // checkPermissionDenied waits for.
                nextCalendar.add(Calendar.DAY_OF_YEAR,3);
                nextCalendar.set(Calendar.HOUR_OF_DAY, 0);
                nextCalendar.set(Calendar.MINUTE, 0);
                nextCalendar.set(Calendar.SECOND, 0);
                nextCalendar.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");

                // Only the first denial stores the date, so later denials do not push it further
                // out.
                if (TextUtils.isEmpty(deniedDate)) {
                    String s = simpleDateFormat.format(nextCalendar.getTime());
                    kvStore.encode("deniedDate", s);
                }

                // 权限被永久拒绝
                if(AndPermission.hasAlwaysDeniedPermission(context, permissions)){
                    //弹窗
                    if (kvStore.decodeInt("hasAlways", -1) == -1) {
                        // The first permanent denial is only recorded; the next one opens the
                        // explanation dialog.
                        kvStore.encode("hasAlways", 1);
                    } else {
                        showPermissionDeniedDialog();
                    }
                }
            }

        }
    }

    /**
     * Subtracts the minutes spent away from the stored remaining time. With 5 minutes stored and a
     * pause 3 minutes ago, 2 remain; with 6 minutes away it drops to 0.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        long oldHour = kvStore.decodeLong("over_time_long_current", 0L);
        long diff = kvStore.decodeLong("over_time_long", 0L);
        if(diff!=0L&&oldHour!=0L){
            long newDiff = System.currentTimeMillis()-oldHour;
            long minute=newDiff / 1000 / 60;
            if(minute<diff){
                kvStore.encode("over_time_long", diff-minute);
                kvStore.encode("over_time_long_current", 0);
            }else{
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);

            }
        }
        // Returning to the xingtu layer refreshes its token if the time has run out.
        if (mapShowType == 3) {
            refreshXingtuToken();
        }
    }

    /**
     * Resumes the map and shows the permission bar while location permission is missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (hasLocationPermission()) {
            kvStore.encode("isHavePermissions", true);
            //关闭申请服务
            liear_upatePermissions.setVisibility(View.GONE);
        } else {
            kvStore.encode("isHavePermissions", false);
            liear_upatePermissions.setVisibility(View.VISIBLE);


        }


        // 未获取权限时，交替显示或隐藏地图提示层
        if (liear_upatePermissions != null && liear_upatePermissions.getVisibility() == View.VISIBLE) {
            // While the bar is visible, a visible re_map is hidden on one resume and shown on the
            // next, since currentTime starts at 0.
            if (re_map != null && re_map.getVisibility() == View.VISIBLE) {
                if (currentTime == 1) {
                    re_map.setVisibility(View.VISIBLE);
                    currentTime++;
                } else {
                    re_map.setVisibility(View.GONE);
                    currentTime = 1;
                }
            }
        }
    }

    /**
     * The MapView must save its own state with the activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Search keys are cleared so a later farm reload does not jump back to the searched place.
     */
    @Override
    public void onStop() {
        super.onStop();
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");


    }

    /**
     * Starts snapping location and wires the locate, map-text and zoom buttons.
     */
    public final void setupMapControls() {

        startLocating(true);

        ConstraintLayout btnMapPin = findViewById(R.id.but_Add_location);
        ImageView btnMapText = findViewById(R.id.but_Add_showMapText);
        ConstraintLayout btnZoomIn = findViewById(R.id.but_Add_jud_zoom);
        ConstraintLayout btnZoomOut = findViewById(R.id.but_Add_jud_zoom_less);


        if (!isShowingTrace) {
            btnMapText.setImageResource(R.drawable.map_public_text_close);
        }
        else if(isShowingTrace)
        {
            btnMapText.setImageResource(R.drawable.map_public_text_open);
        }

        btnMapPin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Without permission the locate button asks for it instead of moving the camera.
                if ( liear_upatePermissions.getVisibility()==View.VISIBLE)
                {
                    //展示未获取定位权限弹出框
                    updateArea();
                }
                else
                {
                    if (aMap !=null)
                    {
                        // Hides the drawing overlays before moving to the current position.
                        toggleDrawingVisibility(false);
                        //延迟200毫秒执行以下的对应的移动地图位置


                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Falls back to the stored position, or the default coordinates,
                                // if no fix has arrived.
                                if (centerPoint ==null) {
                                    //取保存的当前位置
                                    String currentLatString = kvStore.decodeString("current_lat","39.918058");
                                    String currentLngString = kvStore.decodeString("current_lng","116.397026");
                                    double currentLat = Double.parseDouble(currentLatString);
                                    double currentLng = Double.parseDouble(currentLngString);
                                    centerPoint = new LatLng(currentLat, currentLng);
                                }
                                LatLngBounds.Builder b = LatLngBounds.builder();
                                b.include(centerPoint);
                                LatLngBounds bound = b.build();
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bound.northeast,17));
                            }
                        }, 200);


                    }
                }


            }
        });

        btnMapText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map-text setting is stored under bool_addplot_showMapText.
                if (isShowingTrace) {
                    isShowingTrace = false;
                    btnMapText.setImageResource(R.drawable.map_public_text_close);

                } else if (!isShowingTrace) {
                    isShowingTrace = true;
                    btnMapText.setImageResource(R.drawable.map_public_text_open);
                }
                kvStore.encode("bool_addplot_showMapText", isShowingTrace);
                aMap.showMapText(isShowingTrace); //显示或隐藏地图文字
            }
        });

        //放大按钮
        btnZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aMap != null)
                {
                    CameraPosition cameraPosition = aMap.getCameraPosition();

                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;

                    // One zoom level per tap.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom + 1));
                }
            }
        });

        //缩小按钮
        btnZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aMap != null)
                {
                    CameraPosition cameraPosition = aMap.getCameraPosition();

                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;


                    // One zoom level out per tap.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom - 1));
                }


            }
        });
    }

    public RelativeLayout containerLayout;
    /*  标记点 */
    /* 线宽*/
    /* 多边形边框宽度*/
    public String _slc_plant = "";
    public boolean ignoreJumpPosition;

    /**
     * Draws the saved farms from the MMKV cache and places the camera. An empty cache fetches from
     * the server with the loading overlay. The cached value "[]" is removed and the camera returns
     * to the jump position. Otherwise the farm lists are rebuilt, the camera goes to the search
     * point, the jump position or the first farm, the tile layer is set, and a network refresh
     * follows after 500 ms.
     */
    public void loadFarmsFromCache() {
        String t = kvStore.decodeString("getMapFarms","");
        if (!t.equals("")){
            if("[]".equals(t)){
                kvStore.remove("getMapFarms");
                double lat = kvStore.decodeDouble("jump_lat", -1);
                double lng = kvStore.decodeDouble("jump_lng", -1);
                float zoom = kvStore.decodeFloat("jump_zoom", -1);
                // -1 is the default meaning no jump position was stored.
                if(lat != -1) {
                    LatLng point = new LatLng(lat, lng);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
                }
                return;
            }else{
                List<ApiGetMapFarms.DataBean> farms = gson.fromJson(t,
                        new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                        }.getType());
                // 解析，若存在锁定id，则仅显示锁定，格式：locked_ids，若有多个用逗号分割 id,id2,id3
                String ids = kvStore.decodeString("locked_ids", "");
                String[] idList = ids.split(",");
                String getNoAdStatus = kvStore.decodeString("getNoAd_status","");
                // With locked ids and ads on, only the locked farms are kept, in locked_ids order.
                if(!TextUtils.isEmpty(ids) && farms.size() > 0 && ("".equals(getNoAdStatus) || "1".equals(getNoAdStatus))){
                    farmList.clear();
                    for(int i=0; i < idList.length;i++){
                        for(int j=0; j < farms.size(); j++){
                            if (idList[i].equals(farms.get(j).getId())){
                                farmList.add(farms.get(j));
                            }
                        }
                    }
                    farms.clear();
                    farms.addAll(farmList);
                }
                farmList2.clear();
                polygonList.clear();
                polylineList.clear();
                markers.clear();
                farmPolygons.clear();
                allPoints.clear();
                // A new list is made because FarmMapController may hold the old one.
                clusterItems = new ArrayList<>();
                for (int i = 0; i < farms.size(); i++) {
                    currentFarmPoints.clear();
                    farmList2.add(farms.get(i));
                    pointCount = farms.get(i).getPoints().size(); // 得到外围坐标点数量
                    // polygonPoints是每个轮廓的坐标集合
                    List<LatLng> polygonPoints = new ArrayList<LatLng>();
                    if (pointCount != 0) {
                        String search_lat = kvStore.decodeString("search_lat", "");
                        String search_lng = kvStore.decodeString("search_lng", "");
                        // A stored search point wins and is applied for each farm that has points,
                        // at zoom 16.
                        if (!TextUtils.isEmpty(search_lat) && !TextUtils.isEmpty(search_lng)) {
                            LatLng point = new LatLng(Float.parseFloat(search_lat), Float.parseFloat(search_lng));
                            if(mapShowType == 3){
                                point = transformRounded(point);
                            }
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
                        } else if (i == 0) {
                            double lat = kvStore.decodeDouble("jump_lat", -1);
                            double lng = kvStore.decodeDouble("jump_lng", -1);
                            float zoom = kvStore.decodeFloat("jump_zoom", -1);
                            // The first farm uses the jump position unless ignoreJumpPosition is
                            // set; otherwise it fits that farm with 400 px padding.
                            if(lat != -1 && !ignoreJumpPosition) {
                                LatLng point = new LatLng(lat, lng);
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
                            } else {
                                // 以第一个地块的边界点确定镜头范围
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                    LatLng point = new LatLng(farms.get(i).getPoints().get(j).getLatitude(),
                                            farms.get(i).getPoints().get(j).getLongitude());
                                    if(mapShowType == 3){
                                        point = transformRounded(point);
                                    }
                                    builder.include(point);
                                }
                                LatLngBounds bounds = builder.build();
                                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400));
                            }
                            Log.e("tile,add,55","start");
                        }
                        for (int j = 0; j < pointCount; j++) {
                            double latGio = farms.get(i).getPoints().get(j).getLatitude();
                            double lngGio = farms.get(i).getPoints().get(j).getLongitude();
                            LatLng point = new LatLng(latGio, lngGio);
                            // Each displayed vertex is converted in the xingtu layer, so cluster
                            // clicks can average positions directly.
                            if(mapShowType == 3){
                                point = transformRounded(point);
                            }
                            polygonPoints.add(point);
                            currentFarmPoints.add(point);
                            allPoints.add(point);
                            ClusterItem poi = null;
                            // 每个地块的第一个点作为聚合点
                            if (j == 0) {
                                poi = new PoiMarkerData(point, "test" + String.valueOf(i));
                                clusterItems.add(poi);
                            }
                        }

                        String mu =farms.get(i).getArea_num();
                        String meter = farms.get(i).getPerimeter();
                        // Area and perimeter must be numeric text, or Double.valueOf throws.
                        double muValue = Double.valueOf(mu);
                        double meterValue = Double.valueOf(meter);

                        farmPolygons.add(polygonPoints);
                    }
                }
                // No farms: centre on the current position at zoom 14.
                if (farms.size() == 0) {
                    //移动到默认位置
                    if(mapShowType == 3){
                        centerPoint = transformRounded(centerPoint);
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 14));
                }

                if(mapShowType == 3){
                    if(mainTileOverlay != null){
                        mainTileOverlay.setVisible(false);
                    }
                    if(tileOverlay == null){
                        String xingtu_app_id = kvStore.decodeString("xingtu_app_id", "");
                        if(TextUtils.isEmpty(xingtu_app_id)){
                            requestXingtuToken(apiKey);
                        }else{
                            refreshXingtuToken();
                        }
                        tileOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                        tileOverlay.setVisible(true);
                    }else{
                        tileOverlay.setVisible(true);
                    }
                }else{
                    if(tileOverlay != null){
                        tileOverlay.setVisible(false);
                    }

                    if(mainTileOverlay == null){
                        mainTileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, centerPoint.latitude, centerPoint.longitude);
                    }
                    if(mapShowType == 1){
                        mainTileOverlay.setVisible(true);
                    }else if(mapShowType == 2){
                        mainTileOverlay.setVisible(false);
                    }
                }

                DecimalFormat areaDecimalFormat = new DecimalFormat("0.00");
                DecimalFormat df2 = new DecimalFormat("0");
                // Called from the main thread, runOnUiThread runs the block at once, so
                // clusterManager exists when the click listener is set below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getMapHelper(AddPlotNewActivity.this) == null) {
                            setMapHelper(AddPlotNewActivity.this, new FarmMapController(getAMap(AddPlotNewActivity.this), getPlotList(AddPlotNewActivity.this), dpToPx(getApplicationContext(), getFarmCount(AddPlotNewActivity.this)), getApplicationContext(), getMapFarms(AddPlotNewActivity.this), getPolygonRings(AddPlotNewActivity.this), getZoomHintView(AddPlotNewActivity.this), getZoomToggleView(AddPlotNewActivity.this)));
                            getMapHelper(AddPlotNewActivity.this).setIconProvider(new ClusterIconProvider() {
                                @Override
                                public Drawable getClusterIcon(int clusterNum) {
                                    int clusterRadius = dpToPx(getApplicationContext(), 80);

                                    Drawable mDrawableBackgroud;
                                    // Icon buckets: 2–9 items use key 1, other counts below 100
                                    // (including 1) use key 2, below 1000 use key 3, and larger
                                    // counts use key 4. Each circle is 160 dp across.
                                    boolean addTextOnIcon = clusterNum > 1 && clusterNum < 10;
                                    if (addTextOnIcon) {
                                        mDrawableBackgroud = (Drawable) getDrawableCache(AddPlotNewActivity.this).get(1);
                                        if (mDrawableBackgroud == null) {
                                            mDrawableBackgroud = new BitmapDrawable(null, captureMap(AddPlotNewActivity.this, clusterRadius, Color.argb(159, 210, 154, 6)));
                                            getDrawableCache(AddPlotNewActivity.this).put(1, mDrawableBackgroud);
                                        }
                                        return mDrawableBackgroud;
                                    }
                                    if(clusterNum < 100){
                                        mDrawableBackgroud = (Drawable) getDrawableCache(AddPlotNewActivity.this).get(2);
                                        if (mDrawableBackgroud == null) {
                                            mDrawableBackgroud = new BitmapDrawable(null,  captureMap(AddPlotNewActivity.this, clusterRadius, Color.argb(159, 210, 154, 6)));
                                            getDrawableCache(AddPlotNewActivity.this).put(2, mDrawableBackgroud);
                                        }
                                        return mDrawableBackgroud;
                                    }
                                    if(clusterNum < 1000){
                                        mDrawableBackgroud = (Drawable) getDrawableCache(AddPlotNewActivity.this).get(3);
                                        if (mDrawableBackgroud == null) {
                                            mDrawableBackgroud = new BitmapDrawable(null,  captureMap(AddPlotNewActivity.this, clusterRadius, Color.argb(199, 217, 114, 0)));
                                            getDrawableCache(AddPlotNewActivity.this).put(3, mDrawableBackgroud);
                                        }
                                        return mDrawableBackgroud;
                                    }
                                    mDrawableBackgroud = (Drawable) getDrawableCache(AddPlotNewActivity.this).get(4);
                                    if (mDrawableBackgroud == null) {
                                        mDrawableBackgroud = new BitmapDrawable(null, captureMap(AddPlotNewActivity.this, clusterRadius, Color.argb(235, 215, 66, 2)));
                                        getDrawableCache(AddPlotNewActivity.this).put(4, mDrawableBackgroud);
                                    }
                                    return mDrawableBackgroud;
                                }
                            });
                        } else {
                            // An existing controller refreshes its overlays, and the tiny zoom
                            // change fires a camera event to redraw them.
                            getMapHelper(AddPlotNewActivity.this).refreshOverlays();
                            getMapHelper(AddPlotNewActivity.this).setOverlaysVisible(true);
                            LatLng mapCenter = getAMap(AddPlotNewActivity.this).getCameraPosition().target;
                            getAMap(AddPlotNewActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, getAMap(AddPlotNewActivity.this).getCameraPosition().zoom + 0.00001f));
                        }
                    }
                });
                // 点击聚合点时，把镜头移到这些点的中心并放大
                clusterManager.setClickListener(new ClusterClickListener() {
                    @Override
                    public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                        // Below zoom 12 a cluster tap animates to the average of its items,
                        // zooming in by 2 levels but not past 12: at zoom 9 it goes to 11, at 11
                        // it goes to 12.
                        if (getAMap(AddPlotNewActivity.this).getCameraPosition().zoom < 12) {
                            double latSum = 0, lngSum = 0;
                            for (ClusterItem item : clusterItems) {
                                // Item positions were already converted when the farms were
                                // loaded.
                                LatLng temp = item.getPosition();
                                latSum += temp.latitude;
                                lngSum += temp.longitude;
                            }

                            LatLng newCenter = new LatLng(latSum / clusterItems.size(), lngSum / clusterItems.size());

                            float newZoom = Math.min(12, getAMap(AddPlotNewActivity.this).getCameraPosition().zoom + 2); // 不超过12级
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(newCenter, newZoom);
                            getAMap(AddPlotNewActivity.this).animateCamera(cameraUpdate, 300, new AMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                });

                // Refreshes from the server 500 ms later without the loading overlay; a changed
                // list is cached and drawn again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyDrawing(AddPlotNewActivity.this, false);
                    }
                }, 500);
            }
        }else{
            // 重新加载
            loadMapFarms(true);
        }
    }
    /* 是否有位置权限 */
    public final boolean hasLocationPermission() {
        boolean hasPermission = true;
        // All four permissions must be granted; the checks stop at the first missing one.
        hasPermission = hasPermission && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        hasPermission = hasPermission && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        hasPermission = hasPermission && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE);
        hasPermission = hasPermission && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
        return hasPermission;
    }

    /** 判断point是否在矩形内，rectMin:该矩形的左上角点，rectMax：该矩形的右下角点 */
    public final boolean isPointInRect(Point rectMin, Point rectMax, Point point) {
        // Both edges of the rectangle are inclusive.
        return point.x >= rectMin.x && point.x <= rectMax.x
                && point.y >= rectMin.y && point.y <= rectMax.y;
    }

    /**
     * Removes the last vertex and the edges that ended at it, then redraws. One point goes
     * entirely. Two points lose the line and edge 0. Three or more lose the last two edges (the
     * new-last edge and the closing edge) and get a new closing edge: 4 points with edges 0–3 keep
     * edges 0 and 1 and add a closing edge 2. The three checks run in order, and each branch
     * leaves too few points for the next.
     */
    public void undoLastPoint() {
        // 先去掉闪烁点
        if (cursorMarker != null) {
            cursorMarker.destroy();
            cursorMarker = null;
            selectedIndex = 99999;
        }
        // A lone point: remove its marker, box and entry.
        if (pointList.size() == 1) {
            // 取消第一个点
            pointMarkers.get(0).remove();
            pointMarkers.remove(0);
            removeHitArea(2, 0);
            pointList.remove(0);
            areaValue.setText("操作提示：请在地图上打点");
        }
        // Two points: the second goes with the line and edge 0.
        if (pointList.size() == 2) {
            // 取消第二个点
            pointMarkers.get(1).remove();
            pointMarkers.remove(1);
            removeHitArea(2, 1);
            pointList.remove(1);
            // 取消点到点之间的线
            borderPolyline.remove();
            segmentLengths.remove(0);
            midMarkers.get(0).remove();
            midMarkers.remove(0);
            removeHitArea(1, 0);
            labelTexts.get(0).remove();
            labelTexts.remove(0);
            areaValue.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            removeEntrance();
        }
        // Three or more: the last vertex and its two edges are removed, then the line or polygon
        // is rebuilt.
        if (pointList.size() >= 2) {
            areaValue.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            pointMarkers.get(pointMarkers.size() - 1).remove();
            pointMarkers.remove(pointMarkers.size() - 1);
            removeHitArea(2, boundaryPoints.size() - 1);
            pointList.remove(pointList.size() - 1);

            // 再删中间的线段长度
            segmentLengths.remove(segmentLengths.size() - 1);
            segmentLengths.remove(segmentLengths.size() - 1);
            // 2.1 删中边标记
            midMarkers.get(midMarkers.size() - 1).remove();
            midMarkers.remove(midMarkers.size() - 1);
            removeHitArea(1, edgeHitMin.size() - 1);
            // 2.2 删首尾边标记
            midMarkers.get(midMarkers.size() - 1).remove();
            midMarkers.remove(midMarkers.size() - 1);
            removeHitArea(1, edgeHitMin.size() - 1);
            // 线段长度标签剔除
            labelTexts.get(labelTexts.size() - 1).remove();
            labelTexts.remove(labelTexts.size() - 1);
            labelTexts.get(labelTexts.size() - 1).remove();
            labelTexts.remove(labelTexts.size() - 1);
            // 删除整个多边形
            areaPolygon.remove();
            // 再重绘
            if (pointList.size() == 2) {
                // 重绘两点间的线
                borderPolyline = aMap.addPolyline(new PolylineOptions()
                        .addAll(pointList)
                        .width(polylineWidth)
                        .color(Color.WHITE)
                        .zIndex(31));
            } else {
                // 要计算最后一个点到第一个点的距离，然后添加该标记
                float meter = AMapUtils.calculateLineDistance(pointList.get(pointList.size() - 1), pointList.get(0));
                double[] polylineCenter = midpointOf(pointList.get(pointList.size() - 1), pointList.get(0));
                segmentLengths.add(meter);
                // 创建长度标记
                View views = LayoutInflater.from(context).inflate(R.layout.layout_distance_marker, null, false);
                MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(32).icon(BitmapDescriptorFactory
                        .fromView(views)).position(new LatLng(polylineCenter[0], polylineCenter[1])).setFlat(true);
                Marker markerLength = aMap.addMarker(options);
                // Tagged -99999 as the closing edge.
                markerLength.setObject(-99999);
                midMarkers.add(markerLength);
                addHitArea(new LatLng(polylineCenter[0], polylineCenter[1]), 1, -1, 1);
                // 重绘多边形
                ColorPalette cPalette = new ColorPalette();
                List<String> fillAlpha = cPalette.getAlphaHexValues();
                if (fillColor.length() < 9) {
                    areaPolygon = aMap.addPolygon(new PolygonOptions()
                            .addAll(pointList)
                            .fillColor(Color.parseColor("#" + fillAlpha.get(colorIndex) + fillColor.substring(1)))
                            .strokeColor(Color.parseColor(strokeColor))
                            .strokeWidth(polygonStrokeWidth)
                            .zIndex(31));
                } else {
                    areaPolygon = aMap.addPolygon(new PolygonOptions()
                            .addAll(pointList)
                            .fillColor(Color.parseColor(fillColor))
                            .strokeColor(Color.parseColor(strokeColor))
                            .strokeWidth(polygonStrokeWidth)
                            .zIndex(31));
                }
                // 创建该边标签
                float finalMeter = meter;
                // Type 9 appends the closing edge's label.
                updateSegmentLabel(polylineCenter, finalMeter, 9, -1, pointList.get(pointList.size() - 1), pointList.get(0));
            }
        }
        // A selection that now equals the point count points past the end, so it is set to -1.
        if (pointList.size() == selectedIndex) {
            selectedIndex = -1;
        }
        float area_num = 0, area_muNum = 0, area_mu = 0;

        // Area is only computed for a closed shape.
        if (pointList.size() > 2) {
            area_num = AMapUtils.calculateArea(areaPolygon.getPoints());
            area_mu = (float) (area_num * 0.0015);
            // 计算公顷
            area_muNum = (float) (area_num * 0.0001);
        }

        float finalArea_num = area_num;
        if (finalArea_num != 0 && !(finalArea_num < 0)) {
            areaMuText.setText(areaFormatter.format(area_mu));
            areaEmpty = false;
            updateManualDistance(segmentLengths);
            areaHectareText.setText(areaFormatter.format(area_muNum) + "公顷");
            lengthTextView.setText("长度 " + lengthValue + "米");
            areaSquareMeterText.setText(squareMeterFormat.format(finalArea_num) + "平方米");
            acreTextView.setText(areaFormatter.format(area_num / 1000) + "大亩");
            area = area_num;
        } else {
            areaMuText.setText("0");
            areaEmpty = true;
            updateManualDistance(segmentLengths);
        }
        refreshYieldList();
    }

    /**
     * Redraws the walked edge and centres on it, doing nothing when there is none.
     */
    public final void resetOverlays() {
        if (gpsAreaPoints.isEmpty()) {
            return;
        }
        redrawPolyline();
        zoomToBounds();
    }

    public long lastClickTime2;
    /**
     * Asks before opening a mini program. On consent it checks that WeChat is installed and that
     * its supported API level reaches the value required here, then launches the release build at
     * path.
     */
    public final void showMiniProgramDialog(final String path) {

        final DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.dialog_privicy, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(R.string.open_mini_program_hint);
        TextView btnNegative = (TextView) view.findViewById(R.id.btn_negative);
        btnNegative.setText("取消");
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        TextView btnPositive = view.findViewById(R.id.btn_positive);
        btnPositive.setText("允许");
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                final IWXAPI api = WXAPIFactory.createWXAPI(getHostContext(AddPlotNewActivity.this), "YOUR_WECHAT_APP_ID");

                if (api.isWXAppInstalled()) {
                    if (api.getWXAppSupportAPI() >= 671090490) {
                        // 微信版本支持该方法，执行正常操作
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID";  // 小程序原始id
                        req.path = path;  // 拉起小程序页面的路径
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                        api.sendReq(req);
                    } else {
                        // 微信版本不支持该方法，提示用户
                        Toast.makeText(getHostContext(AddPlotNewActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 微信未安装，提示用户
                    Toast.makeText(getHostContext(AddPlotNewActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void onScaleChanged(float zoom) {
    }

    public void onPlotSubmitted(String polygon, int totalSeconds, String baidupolygon, String baidupolygonCode)
    {
    }

    public void onAddressSelected(String address)
    {
    }

    public void onMarkerSelected(String cardCode, String startCode)
    {
    }

    /**
     * Restores the countdown from a "yyyy-MM-dd HH:mm:ss" start time. Returns true only when the
     * full timerMinutes minutes have already passed. An unparsable time returns false without
     * starting any timer.
     */
    public final boolean restoreCountdown(String createTime)
    {
        // Uses createTime as a "yyyy-MM-dd HH:mm:ss" start.
        long finishedCountdown;
        try
        {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date finishTime = df.parse(createTime);
            // 获取当前时间
            Date currentTime = new Date();
            // 计算时间差（毫秒）
            long timeDifferenceMillis = currentTime.getTime() - finishTime.getTime();
            // 计算已过去时间（分钟）
            long timeDifferenceMinutes = timeDifferenceMillis / 1000 / 60;
            // 获取剩余时间（分钟）
            long remainTime = kvStore.decodeLong("over_time_long", 0);
            // A stored remaining time takes precedence: 7 stored minutes start a 420,000 ms timer,
            // and the stored value is then cleared.
            if (remainTime != 0)
            {
                //先从配置文件取有则放正常倒计时
                lastClickTime2 = remainTime * 60 * 1000;
                startOverTimeTimer(lastClickTime2);
                kvStore.encode("over_time_long", 0);
                return false;
            } else
            {
                // Elapsed minutes are truncated, so 90 seconds counts as 1. With timerMinutes 30 and
                // 12 minutes elapsed, the timer gets 18 * 60 * 1000 = 1,080,000 ms.
                if (timeDifferenceMinutes < timerMinutes)
                {
                    //低于自己设置时间则正常减配置文件
                    lastClickTime2 = (timerMinutes - timeDifferenceMinutes) * 60L * 1000;
                    startOverTimeTimer(lastClickTime2);
                    kvStore.encode("over_time_long", 0);
                    return false;
                } else
                {
                    //其他直接完成倒计时
                    finishedCountdown = timerMinutes * 60 * 1000;
                }
            }
        } catch (Exception e)
        {
            // 处理异常
            return false;
        }
        // Reached only when the time has run out. The timer is still started with the full
        // timerMinutes duration, and any failure here is ignored so true is still returned.
        try
        {
            lastClickTime2 = finishedCountdown;
            startOverTimeTimer(lastClickTime2);
            kvStore.encode("over_time_long", 0);
        } catch (Exception e)
        {
        }
        return true;
    }

    /**
     * Hides the permission bar and clears any denial date when permission is held; otherwise it
     * records the missing permission and asks again.
     */
    public void refreshPermissionState()
    {

        if (hasLocationPermission())
        {
            //获得了位置权限
            kvStore.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);

            kvStore.encode("isHavePermissions", true);
        } else
        {
            //没有获得位置权限
            kvStore.encode("isHavePermissions", false);
            requestLocationPermissions();
        }
    }

    public static List<LatLng> getLatLngs(AddPlotNewActivity activity) {
        return activity.pointList;
    }

    public static int getMapShowType(AddPlotNewActivity activity) {
        return activity.mapShowType;
    }

    public static ImageView getMapTypeIcon(AddPlotNewActivity activity) {
        return activity.mapTypeIcon;
    }

    public static TextView getMapTypeText(AddPlotNewActivity activity) {
        return activity.mapTypeText;
    }

    /**
     * Returns selectedIndex.
     */
    public static int getPointCount(AddPlotNewActivity activity) {
        return activity.selectedIndex;
    }

    public static String getShowTileXingtu(AddPlotNewActivity activity) {
        return activity.showTileXingtu;
    }

    public static View getTutorialView(AddPlotNewActivity activity) {
        return activity.tutorialView;
    }

    public static String getXingtuAppId(AddPlotNewActivity activity) {
        return activity.xingtuAppId;
    }

    public static String getXingtuStartTime(AddPlotNewActivity activity) {
        return activity.xingtuStartTime;
    }

    public static String getXingtuToken(AddPlotNewActivity activity) {
        return activity.xingtuToken;
    }

    public static List<ApiGetYield.DataBean> getYieldList(AddPlotNewActivity activity) {
        return activity.yieldList;
    }

    public static LinearLayout getYieldListLayout(AddPlotNewActivity activity) {
        return activity.yieldListLayout;
    }

    public static boolean isShowPolygon(AddPlotNewActivity activity) {
        return activity.showPolygon;
    }

    public static String setFillColor(AddPlotNewActivity activity, String value) {
        activity.fillColor = value;
        return value;
    }

    public static int setMapShowType(AddPlotNewActivity activity, int value) {
        activity.mapShowType = value;
        return value;
    }

    /**
     * Writes selectedIndex.
     */
    public static int setPointCount(AddPlotNewActivity activity, int value) {
        activity.selectedIndex = value;
        return value;
    }

    public static boolean setShowPolygon(AddPlotNewActivity activity, boolean value) {
        activity.showPolygon = value;
        return value;
    }

    public static String setXingtuStartTime(AddPlotNewActivity activity, String value) {
        activity.xingtuStartTime = value;
        return value;
    }

    public static Activity getActivityOf(AddPlotNewActivity activity) {
        return activity.activity;
    }

    public static Context getContextOf(AddPlotNewActivity activity) {
        return activity.context;
    }

    /**
     * The current position: the location listener and the stored current_lat/current_lng
     * fallback both write centerPoint.
     */
    public static LatLng getCurrentLatLng(AddPlotNewActivity activity) {
        return activity.centerPoint;
    }

    public static LatLng setCurrentLatLng(AddPlotNewActivity activity, LatLng value) {
        activity.centerPoint = value;
        return value;
    }

    /** The star map (Geovis) tile overlay; the satellite overlay is mainTileOverlay. */
    public static TileOverlay getStarOverlay(AddPlotNewActivity activity) {
        return activity.tileOverlay;
    }

    public static TileOverlay setStarOverlay(AddPlotNewActivity activity, TileOverlay value) {
        activity.tileOverlay = value;
        return value;
    }

    public static void applyStarMapToken(AddPlotNewActivity activity) {
        activity.refreshXingtuToken();
    }

    public static void fetchStarMapToken(AddPlotNewActivity activity, Activity host) {
        activity.requestXingtuToken(activity.apiKey);
    }

    public static String getStarMapArea(AddPlotNewActivity activity) {
        return activity.xingtuStartTime;
    }

    /** Starts the token's expiry countdown from its start time. */
    public static void requestStarMapArea(AddPlotNewActivity activity, String startTime) {
        activity.restoreCountdown(startTime);
    }

    /** A finished token countdown refreshes the star map token. */
    public static void refreshPanels(AddPlotNewActivity activity) {
        activity.refreshXingtuToken();
    }

    public static CountDownTimer getStarMapTimer(AddPlotNewActivity activity) {
        return activity.countDownTimer;
    }

    /**
     * Writes isSaving.
     */
    public static boolean setStarMapAuth(AddPlotNewActivity activity, boolean value) {
        activity.isSaving = value;
        return value;
    }

    /** Removes the drawn plot from the map when the layer changes. */
    public static void clearOverlays(AddPlotNewActivity activity) {
        activity.resetOverlays();
    }

    public static String getSatelliteLabel(AddPlotNewActivity activity) {
        return activity.satelliteApprovalNumber;
    }

    public static String getStandardLabel(AddPlotNewActivity activity) {
        return activity.mapContentApprovalNumber;
    }

    public static String getStarMapLabel(AddPlotNewActivity activity) {
        return activity.licenseNo;
    }

    public static ImageView getStandardCheck(AddPlotNewActivity activity) {
        return activity.iv_dialog_c1;
    }

    public static ImageView setStandardCheck(AddPlotNewActivity activity, ImageView value) {
        activity.iv_dialog_c1 = value;
        return value;
    }

    public static ImageView getSatelliteCheck(AddPlotNewActivity activity) {
        return activity.iv_dialog_c2;
    }

    public static ImageView setSatelliteCheck(AddPlotNewActivity activity, ImageView value) {
        activity.iv_dialog_c2 = value;
        return value;
    }

    public static ImageView getStarCheck(AddPlotNewActivity activity) {
        return activity.iv_dialog_c3;
    }

    public static ImageView setStarCheck(AddPlotNewActivity activity, ImageView value) {
        activity.iv_dialog_c3 = value;
        return value;
    }

    public static DialogHelper getLayerDialog(AddPlotNewActivity activity) {
        return activity.dialogHelper;
    }

    public static DialogHelper setLayerDialog(AddPlotNewActivity activity, DialogHelper value) {
        activity.dialogHelper = value;
        return value;
    }

    public static DialogHelper getDrawingDialog(AddPlotNewActivity activity) {
        return activity.tipDialog;
    }

    public static DialogHelper setDrawingDialog(AddPlotNewActivity activity, DialogHelper value) {
        activity.tipDialog = value;
        return value;
    }

    /** The "显示/隐藏 地块" toggle, handed to FarmMapController as its check button. */
    public static TextView getPlotToggleText(AddPlotNewActivity activity) {
        return activity.farmTipText;
    }

    public static TextView getZoomHintView(AddPlotNewActivity activity) {
        return activity.zoomTipText;
    }

    public static TextView getZoomToggleView(AddPlotNewActivity activity) {
        return activity.farmTipText;
    }

    public static boolean isVoiceOn(AddPlotNewActivity activity) {
        return activity.boolVoice;
    }

    public static boolean setVoiceOn(AddPlotNewActivity activity, boolean value) {
        activity.boolVoice = value;
        return value;
    }

    public static boolean isFullScreenOn(AddPlotNewActivity activity) {
        return activity.isFullScreen;
    }

    public static boolean setFullScreenOn(AddPlotNewActivity activity, boolean value) {
        activity.isFullScreen = value;
        return value;
    }

    public static ConstraintLayout getTopBar(AddPlotNewActivity activity) {
        return activity.topOverlay;
    }

    public static TextView getFindEdgeText(AddPlotNewActivity activity) {
        return activity.findEdgeInfoText;
    }

    /**
     * Returns the yield list layout; the submit button closes it instead of saving while it is
     * open.
     */
    public static LinearLayout getEditPanel(AddPlotNewActivity activity) {
        return activity.yieldListLayout;
    }

    public static void closeEditPanel(AddPlotNewActivity activity) {
        activity.yieldListLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the mu area text view, whose text the yield adapter receives.
     */
    public static TextView getCropText(AddPlotNewActivity activity) {
        return activity.areaMuText;
    }

    /**
     * Returns the square metre text view.
     */
    public static TextView getAreaView(AddPlotNewActivity activity) {
        return activity.areaSquareMeterText;
    }

    /**
     * Returns the 大亩 text view.
     */
    public static TextView getPerimeterView(AddPlotNewActivity activity) {
        return activity.acreTextView;
    }

    public static DecimalFormat getDecimalFormat(AddPlotNewActivity activity) {
        return activity.squareMeterFormat;
    }

    /** The blinking cursor on the selected vertex. */
    public static Marker getHeadMarker(AddPlotNewActivity activity) {
        return activity.cursorMarker;
    }

    public static Marker setHeadMarker(AddPlotNewActivity activity, Marker value) {
        activity.cursorMarker = value;
        return value;
    }

    public static List<LatLng> getPathPoints(AddPlotNewActivity activity) {
        return activity.pointList;
    }

    public static List<Marker> getMarkerListB(AddPlotNewActivity activity) {
        return activity.pointMarkers;
    }

    public static List<Marker> getMarkerListC(AddPlotNewActivity activity) {
        return activity.midMarkers;
    }

    public static List<Text> getTextList(AddPlotNewActivity activity) {
        return activity.labelTexts;
    }

    public static List<LatLng> getSelectedPoints(AddPlotNewActivity activity) {
        return activity.allPoints;
    }

    public static List<LatLng> getPointsA(AddPlotNewActivity activity) {
        return activity.boundaryPoints;
    }

    public static List<LatLng> getPointsB(AddPlotNewActivity activity) {
        return activity.fieldCornerMaxPoints;
    }

    public static List<LatLng> getPointsC(AddPlotNewActivity activity) {
        return activity.edgeHitMin;
    }

    public static List<LatLng> getPointsD(AddPlotNewActivity activity) {
        return activity.edgeHitMax;
    }

    public static Polygon getPolygon(AddPlotNewActivity activity) {
        return activity.areaPolygon;
    }

    public static Polygon setPolygon(AddPlotNewActivity activity, Polygon value) {
        activity.areaPolygon = value;
        return value;
    }

    public static Polyline getTrackLine(AddPlotNewActivity activity) {
        return activity.boundaryLine;
    }

    public static Polyline setTrackLine(AddPlotNewActivity activity, Polyline value) {
        activity.boundaryLine = value;
        return value;
    }

    public static int getPrecision(AddPlotNewActivity activity) {
        return activity.polylineWidth;
    }

    public static int getPrecisionB(AddPlotNewActivity activity) {
        return activity.polygonStrokeWidth;
    }

    public static String getTextColor(AddPlotNewActivity activity) {
        return activity.strokeColor;
    }

    /** The chosen fill transparency (two hex digits). */
    public static String setTextSize(AddPlotNewActivity activity, String value) {
        activity.defaultOpacity = value;
        return value;
    }

    public static LatLng setCameraTarget(AddPlotNewActivity activity, LatLng value) {
        activity.targetPoint = value;
        return value;
    }

    public static Bitmap getSnapshotBitmap(AddPlotNewActivity activity) {
        return activity.snapshot;
    }

    public static Bitmap setSnapshotBitmap(AddPlotNewActivity activity, Bitmap value) {
        activity.snapshot = value;
        return value;
    }

    public static void saveSnapshot(AddPlotNewActivity activity, Bitmap bitmap) {
        activity.cropSnapshot(bitmap);
    }

    /**
     * Vertex count as seen by the markers.
     */
    public static int getMarkerCount(AddPlotNewActivity activity) {
        return activity.pointMarkers.size();
    }

    public static void updateCenter(AddPlotNewActivity activity, LatLng position) {
        activity.setCenterMarker(position);
    }

    /** Whether the next location fix moves the camera to it (startLocating's argument). */
    public static boolean isSnapping(AddPlotNewActivity activity) {
        return activity.isLocating;
    }

    public static boolean setSnapping(AddPlotNewActivity activity, boolean value) {
        activity.isLocating = value;
        return value;
    }

    public static SpeechHelper getMapTool(AddPlotNewActivity activity) {
        return activity.speechHelper;
    }

    /**
     * Satellite threshold for the broadcast receiver.
     */
    public static int getMinSatellites(AddPlotNewActivity activity) {
        return activity.satelliteCount;
    }

    /** Enough satellites: the walked edge recorded so far is read back and drawn. */
    public static void onSatellitesReady(AddPlotNewActivity activity) {
        activity.loadSavedGpsArea();
    }

    /** Walking the edge: the foreground location service records the positions. */
    public static void startFindEdge(AddPlotNewActivity activity) {
        activity.isFindingEdge = true;
        activity.startLocationService();
    }

    public static void stopFindEdge(AddPlotNewActivity activity) {
        activity.isFindingEdge = false;
        activity.stopLocationService();
        activity.loadSavedGpsArea();
    }

    /**
     * Hides the tip text.
     */
    public static void onTipClick(AddPlotNewActivity activity) {
        activity.tipText.setVisibility(View.GONE);
    }

    /**
     * Asks for location permission.
     */
    public static void showPermissionGuide(AddPlotNewActivity activity) {
        activity.requestLocationPermissions();
    }

    /**
     * Opens the unlock dialog when the plot limit is reached.
     */
    public static void showPlotLimitDialog(AddPlotNewActivity activity) {
        activity.showUnlockNoAdDialog();
    }

    // 坐标转换，结果保留10位小数
    public static LatLng transformRounded(LatLng source) {
        return convertLatLng(source);
    }

    public static LatLng wgsToGcj02(LatLng source) {
        // Same conversion as toMapLatLng.
        return toMapLatLng(source);
    }

    public final void handleCameraChangeFinish() {
        // The hit boxes are screen boxes kept in map coordinates, so they follow the zoom.
        rebuildVertexMarkers();
    }

    /**
     * Forwards the zoom to onScaleChanged.
     */
    public final void updateZoomLevel(float zoom) {
        onScaleChanged(zoom);
    }

    public final void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Remembers the code and redraws the farms from the cache.
     */
    public final void requestFarmData(String code) {
        currentCode = code;
        loadFarmsFromCache();
    }

    public final void loadFarms() {
        loadFarmsFromCache();
    }

    public final void startCountDown(long duration) {
        startOverTimeTimer(duration);
    }

    public final void refreshPlot() {
        // Recomputes the area and readouts.
        updateAreaDisplay();
    }

    public final void clearPlot() {
        // Each undoLastPoint call removes one vertex, so the loop ends when none is left.
        while (pointList.size() > 0) {
            undoLastPoint();
        }
    }

    public final void updateAreaText() {
        updateAreaDisplay();
    }

    public final void setMapLocked(boolean locked) {
        // A locked map ignores pan gestures.
        this.locked = locked;
        aMap.getUiSettings().setScrollGesturesEnabled(!locked);
    }

    public final void moveToLocation(LatLng target) {
        // Zoom 17, the same level the locate button uses.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 17));
    }

    public final void resetDrawing() {
        clearPlot();
    }

    /** The back button: with drawn points it asks before discarding them. */
    public final void goBack() {
        if (pointList.size() > 0) {
            showGiveUpDialog();
        } else {
            jumpToTarget();
        }
    }

    public final void speak(String text) {
        // Unlike showPlotDialog, speech is not stopped first.
        if (boolVoice) {
            speechHelper.init(context, text);
        }
    }

    public final void initLocation() {
        // Must run before the receiver is registered in onCreate, since the filter uses this
        // action.
        satelliteAction = "cn.welbero.measure.real.BUNDLE_ACTION";
        startLocating(true);
    }

    /** Closing the drawing needs three points; fewer is refused with the app's message. */
    public final void confirmDrawing() {
        if (pointList.size() < 3) {
            showDrawHint();
            return;
        }
        // The camera centres on the walked edge's bounds, not on the tapped points.
        updateAreaDisplay();
        zoomToBounds();
    }

    public final void showDrawHint() {
        Toast.makeText(context, "请在地图上打点", Toast.LENGTH_SHORT).show();
    }

    public final void onFirstPointAdded(double lat, double lng) {
        // Stored as text, like the location listener's copies.
        kvStore.encode("current_lat", "" + lat);
        kvStore.encode("current_lng", "" + lng);
    }

    /** Draws the walked edge as a closed line and takes its points as the plot's corners. */
    public final void drawClosedPath() {
        // The path is closed by repeating the first point: 4 points give 5 entries and 4 segments,
        // with segment i from entry i to i+1. The walked points replace pointList without vertex
        // markers, and the segment lengths feed the perimeter.
        if (drawPolyline != null) {
            drawPolyline.remove();
        }
        List<LatLng> closed = new ArrayList<>(gpsAreaPoints);
        closed.add(gpsAreaPoints.get(0));
        drawPolyline = aMap.addPolyline(new PolylineOptions().addAll(closed).width(polylineWidth)
                .color(Color.WHITE).zIndex(31f));
        pointList.clear();
        pointList.addAll(gpsAreaPoints);
        segmentLengths.clear();
        for (int i = 0; i < gpsAreaPoints.size(); i++) {
            segmentLengths.add(AMapUtils.calculateLineDistance(closed.get(i), closed.get(i + 1)));
        }
        updateAreaDisplay();
    }

    public final void refreshPlotVisibility() {
        // plot_is_show 0 shows farms, 1 hides them.
        boolean show = kvStore.decodeInt("plot_is_show", 0) == 0;
        if (clusterManager != null) {
            clusterManager.setPolygonsVisible(show);
            clusterManager.setOverlaysVisible(show);
        }
    }

    /** Polygon (true) or line (false) drawing mode. */
    public final void applyPolygonMode(boolean polygon) {
        // The walked edge is redrawn only if one exists.
        showPolygon = polygon;
        if (!gpsAreaPoints.isEmpty()) {
            redrawPolyline();
        }
    }

    public final void toggleDrawingVisibility(boolean visible) {
        // Shows or hides the tracked overlay lists.
        setOverlaysVisible(visible);
    }

    /** Location permission missing: ask for it again. */
    public final void updateArea() {
        requestLocationPermissions();
    }

    public final void showMoreMenu() {
        // Opens the style dialog.
        showStyleDialog();
    }

    /** Views the screen reads that onCreate does not look up itself. */
    public final void initViews() {
        loadingLayout = (ConstraintLayout) findViewById(R.id.loading_layout);
        footerLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottomBar = (LinearLayout) findViewById(R.id.yield_code_layout);
        liear_upatePermissions = (LinearLayout) findViewById(R.id.permission_guide_layout);
        // Both names refer to the same view; the delete button removes the selected vertex.
        btn_delete = btnDelete = (TextView) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(v -> removePoint());
    }

    /**
     * Plays the tutorial video whose title equals title in the container resId (FirstPlayFragment).
     * With no match nothing is stored or shown.
     */
    public final void showTutorial(String tutorialType, int resId, Activity host, String title) {
        MMKV defaultMMKV = MMKV.mmkvWithID("measurement");
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
        farmApi.getVodTutorialList("1").enqueue(new Callback<ApiGetVodTutorialList>() {
            @Override
            public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {
                // A missing body or a code other than 1 shows nothing.
                if (response.body() == null || response.body().getCode() != 1) {
                    return;
                }
                List<ApiGetVodTutorialList.DataBean.VideoListBean> videos = response.body().getData().getVideoList();
                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i).getTitle().equals(title)) {
                        ApiGetVodTutorialList.DataBean.VideoListBean videoListBean = videos.get(i);
                        ApiGetVodTutorialList.DataBean.VodStsBean vodStsBean = response.body().getData().getVodSts();
                        defaultMMKV.encode("Frag_Fragment", tutorialType);
                        defaultMMKV.encode("videoListBean_getDuration", videoListBean.getDuration());
                        defaultMMKV.encode("videoListBean_getCoverURL", videoListBean.getCoverURL());
                        defaultMMKV.encode("videoListBean_getTitle", videoListBean.getTitle());
                        defaultMMKV.encode("videoListBean_getVideoId", videoListBean.getVideoId());
                        defaultMMKV.encode("videoListBean_getId", videoListBean.getId());
                        defaultMMKV.encode("vodStsBean_getAccessKeyId", vodStsBean.getAccessKeyId());
                        defaultMMKV.encode("vodStsBean_getAccessKeySecret", vodStsBean.getAccessKeySecret());
                        defaultMMKV.encode("vodStsBean_getSecurityToken", vodStsBean.getSecurityToken());
                        FirstPlayFragment fragment = new FirstPlayFragment();
                        // commitAllowingStateLoss lets the fragment be added even if the response
                        // arrives after the activity saved its state.
                        getSupportFragmentManager().beginTransaction().replace(resId, fragment).commitAllowingStateLoss();
                        fragment.setListener(new FirstPlayFragment.ReleaseListener() {
                            @Override
                            public void onReleased() {
                                tutorialView.setVisibility(View.GONE);
                                new StatusBarHelper(host).setWhiteStatusBar();
                            }
                        });
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetVodTutorialList> call, Throwable t) {
            }
        });
    }
}
