package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import app.helper.SlsLogger;
import app.helper.SpeechHelper;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map screen for marking a plot by tapping points, with map overlays, location tracking and
 * screenshot saving. The static accessors take the instance as their first argument, and each
 * setter returns the value it just assigned.
 */
public class RidgePlotActivity extends AppCompatActivity {

    /**
     * This is static, so every instance and every caller share one value.
     */
    public static String baseUrl="https://server.example";

    /**
     * Both this and activity refer to the same instance, assigned when the object is constructed.
     */
    public Context context = this;
    public MapView mapView;
    public AMap aMap;
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    /**
     * These label and line values are only defaults. Color and fill setters below can change the
     * strings at runtime.
     */
    public int labelSize = 35;
    public int labelBackground = 0;
    public int lineWidth = 6;
    public double currentLongitude;
    public int defaultZoom = 6;
    /**
     * This starting value stays in place until code elsewhere assigns it.
     */
    public int selectedIndex = 99999;
    public double area = 0;
    public double currentLatitude;
    public double areaValue = 0.0;
    public String address = "";
    public boolean areaInvalid = true;
    public int drawMode = 3;
    public Activity activity = this;
    public Polyline boundaryLine;
    public CountDownTimer countDownTimer;
    public DecimalFormat decimalFormat;
    public List<LatLng> leftBounds = new ArrayList<>();
    public List<LatLng> pointCoordinates = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public Marker activeMarker;
    public Polygon areaPolygon;
    public Marker areaMarker;
    public Marker locationMarker;

    public int dragOffsetX = 0;
    public int dragOffsetY = 0;
    public List<Text> textOverlays = new ArrayList<>();
    public boolean autoMove = true;
    public boolean followLocation = true;
    public String lastAddress;

    public TileOverlay gaodeOverlay;
    public TileOverlay xingtuOverlay;
    public String apiToken = "";
    public String lineColor = "#ffffff";
    public String fillColor = "#855DF560";
    public String defaultCoverage = "85";
    public boolean isMeasuring = true;
    public String cropType = "0";
    public String addressText = "";
    public String provinceName;
    public String districtName;
    public String cityName;
    public String cityCode = "";
    public String countyText = "";
    public boolean hasLocation = true;
    public AMapLocationClient locationClient;
    public ImageView clearIcon;
    public boolean autoLocate=true;
    public DialogHelper confirmDialog, cancelDialog, loadingDialog;
    public MMKV kvStore;
    public boolean mapLoaded;

    public String cropCode = "21";
    public int locateMode;
    public boolean isPolygonMode = false;
    public String approvalNumber = "GS (2023) 1924号";
    public boolean isPreviewing = false;
    public boolean isDirty = false;
    public int dragOffsetX2 = 0;
    public int dragOffsetY2 = 0;
    public String fillColor2 = "#ffffff";
    public int fontSize = 52;
    public Bitmap screenshotBitmap;

    public String userId;
    public String userToken;
    public String plotName;
    public String plotId;
    public String recordId;
    public String startTime;
    public String endTime;
    public String measureType;
    public String plotTitle;
    public String plotRemark;
    public String tileAppId;
    public String tileApiKey;
    public String tileUrl;
    public ArrayList<String> permissionList;

    public ConstraintLayout bottomBar;
    public ConstraintLayout bottomPanelLayout;
    public TextView hintView;
    public TextView heightText;
    public TextView widthText;
    public TextView areaText;
    public TextView perimeterText;
    public TextView confirmButton;
    public TextView saveButton;
    public ImageView backButton;
    public ImageView undoButton;
    public ImageView locateButton;
    public TextView mapTypeTextView;
    public TextView blockSearchTextView;
    public TextView permissionTipView;
    public LinearLayout permissionLayout;
    public TextView areaTextView;
    public TextView approvalNumberTextView;
    public TextView hiddenTextView;
    public RelativeLayout blockSearchLayout;
    public RelativeLayout loadingLayout;
    public LinearLayout bottomPanel;
    public ImageView compassView;

    public AMap.OnMapTouchListener mapTouchListener = new AMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            lastTouchEvent = motionEvent;
            handleMapTouch(lastTouchEvent);
        }
    };
    public MotionEvent lastTouchEvent;

    public AMap.OnCameraChangeListener cameraListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(final CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinish(final CameraPosition cameraPosition) {
            // onCameraChange is empty, so centerPoint changes only once a gesture or animation
            // finishes. During a drag it still holds the previous centre.
            centerPoint = cameraPosition.target;
            float zoom = cameraPosition.zoom;
            // Zoom level 14 is the cut-off. At or above it the zoom tip is shown and
            // hiddenTextView is hidden, unless both are already visible, in which case nothing
            // changes. Below it both are hidden.
            if (zoom >= 14 && (hiddenTextView.getVisibility() == View.GONE || getZoomTipView(RidgePlotActivity.this).getVisibility() == View.GONE)) {
                hiddenTextView.setVisibility(View.GONE);
                getZoomTipView(RidgePlotActivity.this).setVisibility(View.VISIBLE);
            } else if (zoom < 14) {
                hiddenTextView.setVisibility(View.GONE);
                getZoomTipView(RidgePlotActivity.this).setVisibility(View.GONE);
            }
            // This runs after every finished camera move, including moves that do not cross the
            // zoom threshold.
            refreshDistanceLabels();
        }
    };
    public AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true reports the click as handled, so the map does not run its own
            // marker-click behaviour.
            return true;
        }
    };
    public AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {

            // Every map tap adds a point. No mode or state is checked at this level.
            addPoint(latLng);
        }
    };

    /**
     * This starts at 0 for each new instance.
     */
    public int clickCount=0;


    public LatLng centerPoint;
    public int maxZoom = 1;


    public int defaultRadius = 35;
    /**
     * This is computed once, at construction, from the initial defaultRadius: 35 * 60000 =
     * 2,100,000 ms, which is 35 minutes. Changing defaultRadius later does not update it. The
     * product is int arithmetic before it is widened to long, so it only fits while defaultRadius
     * stays at or below 35791.
     */
    public long overTimeMillis = defaultRadius * 60000;


    public Gson gson;
    //定位回调
    public AMap.OnMyLocationChangeListener locationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // A null fix is ignored entirely. The stored coordinates, the address and the overlays
            // all keep their previous state.
            if (null != location) {
                setCurrentLatitude(RidgePlotActivity.this, location.getLatitude());
                setCurrentLongitude(RidgePlotActivity.this, location.getLongitude());
                setLocationAddress(RidgePlotActivity.this, location.getExtras().getString("Address"));
                // This block runs on every location change. Each fix starts a new reverse-geocode
                // request and re-checks the overlay state for the current locateMode.
                try {
                    GeocodeSearch geoHelper = new GeocodeSearch(RidgePlotActivity.this.getApplicationContext());
                    // This uses the coordinates stored just above, not the Location object
                    // directly, with a 200 m search radius in AMap coordinates.
                    final RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(currentLatitude, currentLongitude), 200f, GeocodeSearch.AMAP);
                    geoHelper.getFromLocationAsyn(query);

                    geoHelper.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            // 1000 is the AMap success code. Any other code leaves provinceName
                            // and the stored city unchanged.
                            if (rCode == 1000) {
                                // Only the province is kept on the instance. The city is written
                                // only to the key-value store.
                                provinceName = regeocodeResult.getRegeocodeAddress().getProvince();
                                final String city = regeocodeResult.getRegeocodeAddress().getCity();
                                // The city is stored under "address" and overwrites the value from
                                // any earlier fix.
                                getKvStore(RidgePlotActivity.this).encode("address", city);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult result, int rCode) {
                        }
                    });
                    // 3:星图卫星图层 1:显示底图图层 2:隐藏底图图层
                    if (locateMode == 3) {
                        // The Gaode overlay is hidden first, so only the satellite tiles show in
                        // mode 3.
                        if (gaodeOverlay != null) gaodeOverlay.setVisible(false);
                        // The satellite overlay is created once, on the first fix in mode 3. Later
                        // fixes only toggle its visibility.
                        if (xingtuOverlay == null) {
                            //加载图层
                            String xingtuId = getKvStore(RidgePlotActivity.this).decodeString("xingtu_app_id", "");
                            // With no stored app id, a token is fetched using apiToken. Otherwise
                            // the API key is fetched. The overlay is created and shown after
                            // either branch.
                            if (TextUtils.isEmpty(xingtuId)) {
                                fetchXingtuToken(apiToken);

                            } else {
                                fetchApiKey();
                            }
                            xingtuOverlay = TileOverlayHelper.addXingtuOverlay(context, aMap);
                            xingtuOverlay.setVisible(true);
                        } else {
                            xingtuOverlay.setVisible(true);
                        }
                    } else {
                        if (xingtuOverlay != null) xingtuOverlay.setVisible(false);
                        // This is created only on the first fix outside mode 3, using that fix's
                        // coordinates. Later fixes reuse the same overlay.
                        if (gaodeOverlay == null)
                            gaodeOverlay = TileOverlayHelper.addGaodeOverlay(context, aMap, currentLatitude, currentLongitude);

                        // A locateMode other than 1, 2 or 3 hides the satellite overlay but leaves
                        // the Gaode overlay at whatever visibility it already had.
                        if (locateMode == 1) {
                            gaodeOverlay.setVisible(true);
                        } else if (locateMode == 2) {
                            gaodeOverlay.setVisible(false);
                        }
                    }
                } catch (AMapException exception) {

                    // The GeocodeSearch constructor declares AMapException. When it is thrown, the
                    // overlay step for this fix is skipped, but the coordinates and address set
                    // above are already stored.
                    exception.printStackTrace();
                }
            }
        }
    };

    public AMap.OnMapScreenShotListener screenShotListener = new AMap.OnMapScreenShotListener() {
        @Override
        public void onMapScreenShot(Bitmap bitmap) {
            // A null bitmap produces no toast, and neither the points nor the image are saved.
            if (bitmap == null) {
                return;
            }
            // The toast is shown before the points and the image are written.
            showToast(RidgePlotActivity.this,"保存成功");
            // The current point list is stored as JSON under "ridge_length_pointlist", replacing
            // any earlier list. This happens on every successful screenshot.
            String pointsJson = getGson(RidgePlotActivity.this).toJson(RidgePlotActivity.this.points);
            getKvStore(RidgePlotActivity.this).encode("ridge_length_pointlist", pointsJson);
            // The bitmap is kept on the instance first, and the save then reads it back through
            // the getter.
            setScreenshotBitmap(RidgePlotActivity.this,bitmap);
            saveScreenshot(RidgePlotActivity.this,getScreenshotBitmap(RidgePlotActivity.this));
        }

        @Override
        public void onMapScreenShot(Bitmap bitmap, int status) {
        }
    };

    public PositionDbHelper positionDbHelper;
    public ManualAreaDbHelper manualAreaDbHelper;
    public SpeechHelper speechHelper;
    public SlsLogger slsLogger;
    public List<ApiGetMapFarms.DataBean> farmBeans = new ArrayList<>();
    public FarmMapController farmMapSelector;
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    public List<List<LatLng>> farmPoints = new ArrayList<>();
    public List<LatLng> currentFarmPoints = new ArrayList<>();
    public int markerSizeDp = 100;
    public Map<Integer, Drawable> drawableCache = new HashMap<>();
    public List<Text> labelTexts = new ArrayList<>();
    public List<ClusterItem> labelList;
    public int selectedFarmIndex;

    public static ImageView setCompassView(RidgePlotActivity activity, ImageView view) {
        activity.compassView = view;
        return view;
    }

    public static String getPlotName(RidgePlotActivity activity) {
        return activity.plotName;
    }

    public static void callClearDrawing(RidgePlotActivity activity) {
        activity.clearDrawing();
    }

    public static List<LatLng> getPoints(RidgePlotActivity activity) {
        return activity.points;
    }

    public static CountDownTimer getCountDownTimer(RidgePlotActivity activity) {
        return activity.countDownTimer;
    }

    public static TextView getMapTypeTextView(RidgePlotActivity activity) {
        return activity.mapTypeTextView;
    }

    public static boolean getFollowLocation(RidgePlotActivity activity) {
        return activity.followLocation;
    }

    public static String getStartTime(RidgePlotActivity activity) {
        return activity.startTime;
    }

    /**
     * This returns the value it assigned, so the call can be used as an expression.
     */
    public static boolean setFollowLocation(RidgePlotActivity activity, boolean value) {
        activity.followLocation = value;
        return value;
    }

    public static String getEndTime(RidgePlotActivity activity) {
        return activity.endTime;
    }

    public static List<Polygon> getPolygons(RidgePlotActivity activity) {
        return activity.polygons;
    }

    public static int getDrawMode(RidgePlotActivity activity) {
        return activity.drawMode;
    }

    public static boolean getHasLocation(RidgePlotActivity activity) {
        return activity.hasLocation;
    }

    public static void callUploadFile(RidgePlotActivity activity, File file) {
        activity.uploadFile(file);
    }

    public static boolean setHasLocation(RidgePlotActivity activity, boolean value) {
        activity.hasLocation = value;
        return value;
    }

    public static DecimalFormat getDecimalFormat(RidgePlotActivity activity) {
        return activity.decimalFormat;
    }

    public static boolean getPolygonMode(RidgePlotActivity activity) {
        return activity.isPolygonMode;
    }

    public static TextView getHeightText(RidgePlotActivity activity) {
        return activity.heightText;
    }

    public static boolean setPolygonMode(RidgePlotActivity activity, boolean value) {
        activity.isPolygonMode = value;
        return value;
    }

    public static String getPlotTitle(RidgePlotActivity activity) {
        return activity.plotTitle;
    }

    public static TextView getWidthText(RidgePlotActivity activity) {
        return activity.widthText;
    }

    public static String setPlotTitle(RidgePlotActivity activity, String value) {
        activity.plotTitle = value;
        return value;
    }

    public static Activity getHostActivity(RidgePlotActivity activity) {
        return activity.activity;
    }

    public static String getPlotRemark(RidgePlotActivity activity) {
        return activity.plotRemark;
    }

    public static TextView getAreaText(RidgePlotActivity activity) {
        return activity.areaText;
    }

    public static String setPlotRemark(RidgePlotActivity activity, String value) {
        activity.plotRemark = value;
        return value;
    }

    public static String getLineColor(RidgePlotActivity activity) {
        return activity.lineColor;
    }

    public static boolean setMeasuring(RidgePlotActivity activity, boolean value) {
        activity.isMeasuring = value;
        return value;
    }

    public static String setLineColor(RidgePlotActivity activity, String value) {
        activity.lineColor = value;
        return value;
    }

    public static LinearLayout getPermissionLayout(RidgePlotActivity activity) {
        return activity.permissionLayout;
    }

    public static String getFillColor(RidgePlotActivity activity) {
        return activity.fillColor;
    }

    public static List<Float> getSegmentLengths(RidgePlotActivity activity) {
        return activity.segmentLengths;
    }

    public static String setFillColor(RidgePlotActivity activity, String value) {
        activity.fillColor = value;
        return value;
    }

    public static void callDrawSegmentLabels(RidgePlotActivity activity, List<Float> list) {
        activity.drawSegmentLabels(list);
    }

    public static void callRefreshPlot(RidgePlotActivity activity) {
        activity.refreshPlot();
    }

    public static String setDefaultCoverage(RidgePlotActivity activity, String value) {
        activity.defaultCoverage = value;
        return value;
    }

    public static TextView getConfirmButton(RidgePlotActivity activity) {
        return activity.confirmButton;
    }

    public static boolean getAutoLocate(RidgePlotActivity activity) {
        return activity.autoLocate;
    }

    public static Polyline getBoundaryLine(RidgePlotActivity activity) {
        return activity.boundaryLine;
    }

    public static TextView getSaveButton(RidgePlotActivity activity) {
        return activity.saveButton;
    }

    public static LatLng getCenterPoint(RidgePlotActivity activity) {
        return activity.centerPoint;
    }

    public static Polyline setBoundaryLine(RidgePlotActivity activity, Polyline line) {
        activity.boundaryLine = line;
        return line;
    }

    public static ImageView getBackButton(RidgePlotActivity activity) {
        return activity.backButton;
    }

    public static LatLng setCenterPoint(RidgePlotActivity activity, LatLng point) {
        activity.centerPoint = point;
        return point;
    }

    public static int getLineWidth(RidgePlotActivity activity) {
        return activity.lineWidth;
    }

    public static Marker getAreaMarker(RidgePlotActivity activity) {
        return activity.areaMarker;
    }

    public static boolean setAutoLocate(RidgePlotActivity activity, boolean value) {
        activity.autoLocate = value;
        return value;
    }

    public static Polygon getAreaPolygon(RidgePlotActivity activity) {
        return activity.areaPolygon;
    }

    public static ConstraintLayout getBottomPanelLayout(RidgePlotActivity activity) {
        return activity.bottomPanelLayout;
    }

    public static int getLocateMode(RidgePlotActivity activity) {
        return activity.locateMode;
    }

    public static Polygon setAreaPolygon(RidgePlotActivity activity, Polygon polygon) {
        activity.areaPolygon = polygon;
        return polygon;
    }

    public static List<ApiGetMapFarms.DataBean> getFarmBeans(RidgePlotActivity activity) {
        return activity.farmBeans;
    }

    public static int setLocateMode(RidgePlotActivity activity, int mode) {
        activity.locateMode = mode;
        return mode;
    }

    public static int getDefaultZoom(RidgePlotActivity activity) {
        return activity.defaultZoom;
    }

    public static Map<Integer, Drawable> getDrawableCache(RidgePlotActivity activity) {
        return activity.drawableCache;
    }

    public static AMap getAMap(RidgePlotActivity activity) {
        return activity.aMap;
    }

    public static TextView getHiddenTextView(RidgePlotActivity activity) {
        return activity.hiddenTextView;
    }

    public static Bitmap callCreateMarkerBitmap(RidgePlotActivity activity, int width, int height) {
        return activity.createMarkerBitmap(width, height);
    }

    /**
     * mapLoaded has no initializer, so it is false until this is called.
     */
    public static boolean setMapLoaded(RidgePlotActivity activity, boolean value) {
        activity.mapLoaded = value;
        return value;
    }

    public static void callRefreshDistanceLabels(RidgePlotActivity activity) {
        activity.refreshDistanceLabels();
    }

    public static void callRefreshFarmMarkers(RidgePlotActivity activity) {
        activity.refreshFarmMarkers();
    }

    public static TileOverlay getGaodeOverlay(RidgePlotActivity activity) {
        return activity.gaodeOverlay;
    }

    public static String setProvinceName(RidgePlotActivity activity, String value) {
        activity.provinceName = value;
        return value;
    }

    public static void callUpdateEditState(RidgePlotActivity activity, boolean value) {
        activity.updateEditState(value);
    }

    public static TileOverlay setGaodeOverlay(RidgePlotActivity activity, TileOverlay overlay) {
        activity.gaodeOverlay = overlay;
        return overlay;
    }

    public static Context getHostContext(RidgePlotActivity activity) {
        return activity.context;
    }

    public static boolean callValidateInput(RidgePlotActivity activity, String value) {
        return activity.validateInput(value);
    }

    public static TileOverlay getXingtuOverlay(RidgePlotActivity activity) {
        return activity.xingtuOverlay;
    }

    public static LinearLayout getBottomPanel(RidgePlotActivity activity) {
        return activity.bottomPanel;
    }

    public static TileOverlay setXingtuOverlay(RidgePlotActivity activity, TileOverlay overlay) {
        activity.xingtuOverlay = overlay;
        return overlay;
    }

    public static String setAddress(RidgePlotActivity activity, String value) {
        activity.address = value;
        return value;
    }

    public static String getApiToken(RidgePlotActivity activity) {
        return activity.apiToken;
    }

    public static boolean getAutoMove(RidgePlotActivity activity) {
        return activity.autoMove;
    }

    public static void callFetchXingtuToken(RidgePlotActivity activity, String token) {
        activity.fetchXingtuToken(token);
    }

    public static boolean setAutoMove(RidgePlotActivity activity, boolean value) {
        activity.autoMove = value;
        return value;
    }

    public static void callFetchApiKey(RidgePlotActivity activity) {
        activity.fetchApiKey();
    }

    public static int getClickCount(RidgePlotActivity activity) {
        return activity.clickCount;
    }

    public static ImageView getClearIcon(RidgePlotActivity activity) {
        return activity.clearIcon;
    }

    public static void callMoveToLocation(RidgePlotActivity activity, LatLng latLng) {
        activity.moveToLocation(latLng);
    }

    public static SpeechHelper getSpeechHelper(RidgePlotActivity activity) {
        return activity.speechHelper;
    }

    public static boolean getPreviewing(RidgePlotActivity activity) {
        return activity.isPreviewing;
    }

    public static TextView getAreaTextView(RidgePlotActivity activity) {
        return activity.areaTextView;
    }

    public static boolean setPreviewing(RidgePlotActivity activity, boolean value) {
        activity.isPreviewing = value;
        return value;
    }

    public static String getApprovalNumber(RidgePlotActivity activity) {
        return activity.approvalNumber;
    }

    public static double getCurrentLatitude(RidgePlotActivity activity) {
        return activity.currentLatitude;
    }

    public static String getTileAppId(RidgePlotActivity activity) {
        return activity.tileAppId;
    }

    /**
     * The location callback sets latitude through this setter before longitude, and the
     * reverse-geocode request then reads both.
     */
    public static double setCurrentLatitude(RidgePlotActivity activity, double latitude) {
        activity.currentLatitude = latitude;
        return latitude;
    }

    public static String getTileApiKey(RidgePlotActivity activity) {
        return activity.tileApiKey;
    }

    public static double getCurrentLongitude(RidgePlotActivity activity) {
        return activity.currentLongitude;
    }

}
