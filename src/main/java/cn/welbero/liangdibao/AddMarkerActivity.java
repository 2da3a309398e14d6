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
import app.db.RealGpsAreaDbHelper;
import app.helper.ConvertedCoordinate;
import com.app.core.map.CoordinateConverter;
import com.app.core.map.MapHelper;
import com.app.core.map.MapLayerHelper;
import com.app.core.map.ReverseCoordinateConverter;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of a map screen that collects points, markers, polylines and polygons on an AMap
 * map, along with its dialogs and yield data. The static get, set and call helpers take the
 * activity as their first argument, and each setter returns the value it stored.
 */
public class AddMarkerActivity extends AppCompatActivity {
    public static String baseUrl = "https://api.example";
    public LinearLayout yieldListLayout;
    public Gson gson;
    public RelativeLayout titleLayout;
    public LinearLayout yieldEmptyLayout;
    public MotionEvent lastTouchEvent;
    public String farmName;
    public TextView yieldTitleText;
    public ConstraintLayout bottomLayout;
    public Intent serviceIntent;
    public BroadcastReceiver actionReceiver;
    public String cropName;
    public String plantDate;
    public String userId;
    public Polyline previewLine;
    public Bitmap screenshot;
    public String token;
    public String mobile;
    public CountDownTimer countDownTimer;
    public TextView areaText;
    public TextView perimeterText;
    public String province;
    public TextView unitText;
    public RelativeLayout loadingLayout;
    public String city;
    public LatLng centerLatLng;
    public TextView loadingText;
    public String district;
    public MapHelper mapHelper;
    public String town;
    public MapLayerHelper layerHelper;
    public String village;
    public String plotType;
    public FarmMapController clusterManager;
    public TextView titleText;
    public ConstraintLayout clusterLayout;
    public DialogHelper dialog;
    public String farmerName;
    public Marker locationMarker;
    public String farmerPhone;
    public List<ClusterItem> clusterItems;
    public String remark;
    public AMapLocationClient locationClient;
    public int clusterCount;
    public String companyId;
    public Marker selectedMarker;
    public MapView mapView;
    public MMKV mmkv;
    public AMap aMap;
    public boolean isLocated;
    public DialogHelper bindDialog;
    public DialogHelper abandonDialog;
    public DialogHelper loadingDialog;
    public DialogHelper deleteDialog;
    public DialogHelper permissionDialog;
    public TextView hintText;
    public DialogHelper alertDialog;
    public Polyline polyline;
    public DialogHelper confirmDialog;
    public Polygon polygon;
    public int mapType;
    public TextView mapTypeText;
    public ImageView mapTypeIcon;
    public boolean isMapTypeShown;
    public ImageView normalMapIcon;
    public ImageView satelliteMapIcon;
    public TileOverlay plotTileOverlay;
    public ImageView hybridMapIcon;
    public TileOverlay defaultTileOverlay;
    public LinearLayout mapTypeLayout;
    public RealGpsAreaDbHelper realGpsAreaDb;
    public ManualAreaDbHelper manualAreaDb;
    public String imagePath;
    public View overlayView;
    public String imageUrl;
    public TextView yieldText;
    public int selectedYieldIndex;
    public TextView lengthText;
    public TextView acreText;
    public TextView hectareText;
    public TextView squareMeterText;
    public Marker centerMarker;
    public TextView mapStatusText;
    public LinearLayout yieldPanel;
    public DecimalFormat decimalFormat;
    public List<ApiGetYield.DataBean> yieldList;
    public DecimalFormat squareMeterFormat;
    public YieldAdapter yieldAdapter;
    /**
     * Both context and hostActivity refer to this activity itself.
     */
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> markerPoints = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();
    public List<Polyline> polylineList = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int fontSize = 35;
    public int bgColor = 0;
    public int lineWidth = 6;
    public int strokeWidth = 6;
    public int selectedIndex = 99999;
    public boolean finished = false;
    public double centerLat = 0.0;
    public double centerLng = 0.0;
    public String areaName = "";
    public String areaValue = "0";
    public boolean measuring = true;
    public int minMarkerCount = 3;
    public Activity hostActivity = this;
    public String crop = "";
    public String ownerMobile = "";
    public List<LatLng> polygonPoints = new ArrayList<>();
    public List<LatLng> linePoints = new ArrayList<>();
    public List<LatLng> gridPoints = new ArrayList<>();
    public List<LatLng> boundPoints = new ArrayList<>();
    public List<Marker> distanceMarkers = new ArrayList<>();
    public List<Float> distances = new ArrayList<>();
    public int dragOffsetX = 0;
    public int dragOffsetY = 0;
    public List<Text> mapLabelTexts = new ArrayList<>();
    public String searchKeyword = "";
    public boolean isFirstLoad = true;
    public String gsLicenseText = "GS (2023) 1924\u53f7";
    public boolean isAreaMode = true;
    public String plotNumber = "";
    public String plotAddress = "";
    public String lineColor = "#5DFA60";
    /**
     * A #AARRGGBB string whose leading 85 is the alpha, matching fillAlpha. 0x85 is 133 of 255,
     * about 52% opacity. fillColor and fillAlpha are set independently, so keep them in step.
     */
    public String fillColor = "#855DF560";
    public String fillAlpha = "85";
    public String apiUrl = "https://api.example";
    public int gridSize;
    public String bundleAction;
    public List<LatLng> areaPoints;
    public boolean isFirstLocation;
    public String levelCode;
    public boolean isLocating;
    public boolean isDragging;
    public int overTimeMinutes;
    public boolean entranceDragging;
    public int entranceOffsetX;
    public int entranceOffsetY;
    public String currentColor;
    public int layerType;
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraListener;
    public boolean ignoreClicks;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public int displayMode;
    public int boundsState;
    public long overTimeMillis;
    public AMap.OnMapScreenShotListener screenShotListener;
    public List<Text> labelTexts;
    public List<ApiGetMapFarms.DataBean> farmList;
    public int clusterRadius;
    public Map<Integer, Drawable> drawableCache;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<List<LatLng>> polygonGroups;
    public List<LatLng> tempPoints;

    /**
     * The constructor only fills fields and builds listener objects. The listeners read activity
     * fields when AMap calls them, not at construction.
     */
    public AddMarkerActivity() {
        new HashMap<>();
        gridSize = 4;
        bundleAction = "cn.welbero.measure.real.BUNDLE_ACTION";
        areaPoints = new ArrayList<>();
        isFirstLocation = true;
        levelCode = "33";
        isLocating = false;
        isDragging = false;
        // A separate value from overTimeMillis; changing it does not change the millisecond limit.
        overTimeMinutes = 35;
        entranceDragging = false;
        entranceOffsetX = 0;
        entranceOffsetY = 0;
        // Copies the reference lineColor holds at construction. A later setLineColor does not
        // update currentColor.
        currentColor = lineColor;
        layerType = 52;
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                AddMarkerActivity addMarkerActivity = AddMarkerActivity.this;
                // The event is stored before handleTouchEvent runs, so anything reading
                // lastTouchEvent during handling already sees this event.
                addMarkerActivity.lastTouchEvent = motionEvent;
                addMarkerActivity.handleTouchEvent(motionEvent);
            }
        };
        cameraListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Updates centerLatLng on every finished camera move. centerLat and centerLng are
                // separate fields and are not changed here.
                AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this, cameraPosition.target);
                float zoom = cameraPosition.zoom;
                // Labels are only shown once the map is zoomed in far enough
                if (zoom >= 14.0f && (AddMarkerActivity.getAreaTextView(AddMarkerActivity.this).getVisibility() == View.GONE
                        || AddMarkerActivity.getTitleTextView(AddMarkerActivity.this).getVisibility() == View.GONE)) {
                    // At zoom 14 or more, this branch runs only if either view is hidden; it then
                    // hides the area text and shows the title. If both are already visible,
                    // neither is touched. This listener never makes the area text visible.
                    AddMarkerActivity.getAreaTextView(AddMarkerActivity.this).setVisibility(View.GONE);
                    AddMarkerActivity.getTitleTextView(AddMarkerActivity.this).setVisibility(View.VISIBLE);
                } else if (zoom < 14.0f) {
                    AddMarkerActivity.getAreaTextView(AddMarkerActivity.this).setVisibility(View.GONE);
                    AddMarkerActivity.getTitleTextView(AddMarkerActivity.this).setVisibility(View.GONE);
                }
                // refreshDisplay2 runs before setZoom, so any stored zoom it reads is still the
                // value from the previous move.
                AddMarkerActivity.refreshDisplay2(AddMarkerActivity.this);
                AddMarkerActivity.setZoom(AddMarkerActivity.this, zoom);
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
        };
        ignoreClicks = false;
        markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks every marker click as consumed, so the map's default marker
                // click handling never runs.
                return true;
            }
        };
        mapClickListener = new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // With no markers, a map tap adds a point. Once markers exist, taps never add
                // points. A tap is compared only against the first marker's position, and only a
                // tap that isSameBounds rejects opens the save prompt.
                if (AddMarkerActivity.getMarkerList(AddMarkerActivity.this) != null
                        && AddMarkerActivity.getMarkerList(AddMarkerActivity.this).size() > 0) {
                    AddMarkerActivity addMarkerActivity = AddMarkerActivity.this;
                    if (!AddMarkerActivity.isSameBounds(addMarkerActivity, latLng,
                            ((Marker) AddMarkerActivity.getMarkerList(addMarkerActivity).get(0)).getPosition())) {
                        final DialogHelper dialogHelper = new DialogHelper(AddMarkerActivity.getActivityContext(AddMarkerActivity.this));
                        View dialogView = dialogHelper.showMessageDialog(2131493298, 2131886873, 17, 2131820881, false);
                        ((TextView) dialogView.findViewById(2131297760)).setText("\u662f\u5426\u8981\u4fdd\u5b58");
                        TextView cancelButton = (TextView) dialogView.findViewById(2131297757);
                        dialogView.findViewById(2131297761);
                        ((TextView) dialogView.findViewById(2131297762)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The prompt is dismissed first, so it is closed before the save
                                // dialog opens.
                                dialogHelper.dismissDialog();
                                AddMarkerActivity.callShowSaveDialog(AddMarkerActivity.this);
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel only closes the prompt; points and markers stay as they
                                // are.
                                dialogHelper.dismissDialog();
                            }
                        });
                    }
                } else {
                    AddMarkerActivity.this.addPoint(latLng);
                }
            }
        };
        displayMode = 0;
        boundsState = 1;
        // 35 * 60000 is evaluated as an int, giving 2,100,000 ms (35 minutes), and then widened to
        // long. It is a literal, not derived from overTimeMinutes, so the two must be edited
        // together.
        overTimeMillis = 35 * 60000;
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // A null bitmap stops here, so nothing is tracked, stored or cropped.
                if (bitmap == null) {
                    return;
                }
                AddMarkerActivity.callTrackEvent(AddMarkerActivity.this, "\u4fdd\u5b58\u6210\u529f");
                String json = new Gson().toJson(AddMarkerActivity.getPoints(AddMarkerActivity.this));
                // The whole point list is stored as Gson JSON under "add_plot_pointlist",
                // replacing any earlier value. Readers must use the same key and parse the JSON
                // back into LatLng objects.
                AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("add_plot_pointlist", json);
                AddMarkerActivity.setScreenshot(AddMarkerActivity.this, bitmap);
                AddMarkerActivity addMarkerActivity = AddMarkerActivity.this;
                // The screenshot field was set just above, so the crop works on the bitmap from
                // this callback.
                AddMarkerActivity.callCropCenterSquare(addMarkerActivity, AddMarkerActivity.getScreenshot(addMarkerActivity));
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        };
        labelTexts = new ArrayList<>();
        farmList = new ArrayList<>();
        clusterRadius = 100;
        drawableCache = new HashMap<>();
        farmBeans = new ArrayList<>();
        polygonGroups = new ArrayList<>();
        tempPoints = new ArrayList<>();
    }

    public static DialogHelper setBindDialog(AddMarkerActivity activity, DialogHelper dialogHelper) {
        activity.bindDialog = dialogHelper;
        return dialogHelper;
    }

    public static String setImagePath(AddMarkerActivity activity, String path) {
        activity.imagePath = path;
        return path;
    }

    public static DialogHelper getAbandonDialog(AddMarkerActivity activity) {
        return activity.abandonDialog;
    }

    public static String setImageUrl(AddMarkerActivity activity, String url) {
        activity.imageUrl = url;
        return url;
    }

    // Converts a point with CoordinateConverter, rounding both coordinates to 10 decimal places
    public static LatLng convertLatLng(LatLng latLng) {
        // new BigDecimal(double) is exact, so doubleValue() gives the converter the very same
        // coordinates. The rounding applies only to the converter's output.
        BigDecimal latDecimal = new BigDecimal(latLng.latitude);
        BigDecimal lngDecimal = new BigDecimal(latLng.longitude);
        ConvertedCoordinate converted = new CoordinateConverter(latDecimal.doubleValue(), lngDecimal.doubleValue()).convert();
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    public static DialogHelper setAbandonDialog(AddMarkerActivity activity, DialogHelper dialogHelper) {
        activity.abandonDialog = dialogHelper;
        return dialogHelper;
    }

    public static void callClearPoints(AddMarkerActivity activity) {
        activity.clearPoints();
    }

    // Converts a point with ReverseCoordinateConverter, rounding both coordinates to 10 decimal places
    public static LatLng reverseConvertLatLng(LatLng latLng) {
        BigDecimal latDecimal = new BigDecimal(latLng.latitude);
        BigDecimal lngDecimal = new BigDecimal(latLng.longitude);
        ConvertedCoordinate converted = new ReverseCoordinateConverter(latDecimal.doubleValue(), lngDecimal.doubleValue()).convert();
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    public static String getCompanyId(AddMarkerActivity activity) {
        return activity.companyId;
    }

    public static int getSelectedYieldIndex(AddMarkerActivity activity) {
        return activity.selectedYieldIndex;
    }

    public static ImageView getNormalMapIcon(AddMarkerActivity activity) {
        return activity.normalMapIcon;
    }

    public static int setSelectedYieldIndex(AddMarkerActivity activity, int index) {
        activity.selectedYieldIndex = index;
        return index;
    }

    public static ImageView setNormalMapIcon(AddMarkerActivity activity, ImageView icon) {
        activity.normalMapIcon = icon;
        return icon;
    }

    public static void callShowMapTypePanel(AddMarkerActivity activity, boolean show) {
        activity.showMapTypePanel(show);
    }

    public static ImageView getSatelliteMapIcon(AddMarkerActivity activity) {
        return activity.satelliteMapIcon;
    }

    public static boolean getFirstLoad(AddMarkerActivity activity) {
        return activity.isFirstLoad;
    }

    public static ImageView setSatelliteMapIcon(AddMarkerActivity activity, ImageView icon) {
        activity.satelliteMapIcon = icon;
        return icon;
    }

    public static boolean setFirstLoad(AddMarkerActivity activity, boolean firstLoad) {
        activity.isFirstLoad = firstLoad;
        return firstLoad;
    }

    public static ImageView getHybridMapIcon(AddMarkerActivity activity) {
        return activity.hybridMapIcon;
    }

    public static int getDisplayMode(AddMarkerActivity activity) {
        return activity.displayMode;
    }

    public static ImageView setHybridMapIcon(AddMarkerActivity activity, ImageView icon) {
        activity.hybridMapIcon = icon;
        return icon;
    }

    public static void callMoveCamera(AddMarkerActivity activity, LatLng latLng) {
        activity.moveCamera(latLng);
    }

    public static void callCheckPermissions(AddMarkerActivity activity) {
        activity.checkPermissions();
    }

    public static boolean getDragging(AddMarkerActivity activity) {
        return activity.isDragging;
    }

    public static CountDownTimer getCountDownTimer(AddMarkerActivity activity) {
        return activity.countDownTimer;
    }

    public static boolean setDragging(AddMarkerActivity activity, boolean dragging) {
        activity.isDragging = dragging;
        return dragging;
    }

    public static boolean getMapTypeShown(AddMarkerActivity activity) {
        return activity.isMapTypeShown;
    }

    public static void callTrackEvent(AddMarkerActivity activity, String message) {
        activity.trackEvent(message);
    }

    public static boolean setMapTypeShown(AddMarkerActivity activity, boolean shown) {
        activity.isMapTypeShown = shown;
        return shown;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change the activity's points.
     */
    public static List getPoints(AddMarkerActivity activity) {
        return activity.points;
    }

    public static Context getActivityContext(AddMarkerActivity activity) {
        return activity.context;
    }

    public static Bitmap getScreenshot(AddMarkerActivity activity) {
        return activity.screenshot;
    }

    public static LinearLayout getYieldListLayout(AddMarkerActivity activity) {
        return activity.yieldListLayout;
    }

    public static Bitmap setScreenshot(AddMarkerActivity activity, Bitmap bitmap) {
        activity.screenshot = bitmap;
        return bitmap;
    }

    /**
     * yieldList has no initializer, so this returns null until something assigns it.
     */
    public static List getYieldList(AddMarkerActivity activity) {
        return activity.yieldList;
    }

    public static void callCropCenterSquare(AddMarkerActivity activity, Bitmap bitmap) {
        activity.cropCenterSquare(bitmap);
    }

    public static void callStartLocation(AddMarkerActivity activity) {
        activity.startLocation();
    }

    public static YieldAdapter getYieldAdapter(AddMarkerActivity activity) {
        return activity.yieldAdapter;
    }

    public static Gson getGson(AddMarkerActivity activity) {
        return activity.gson;
    }

    public static boolean getFirstLocation(AddMarkerActivity activity) {
        return activity.isFirstLocation;
    }

    public static YieldAdapter setYieldAdapter(AddMarkerActivity activity, YieldAdapter adapter) {
        activity.yieldAdapter = adapter;
        return adapter;
    }

    public static void callCompressImage(AddMarkerActivity activity, File file) {
        activity.compressImage(file);
    }

    public static void callStopLocation(AddMarkerActivity activity) {
        activity.stopLocation();
    }

    public static TextView getYieldText(AddMarkerActivity activity) {
        return activity.yieldText;
    }

    /**
     * Reads centerLng, which starts at 0.0 and is not updated by the camera listener. The map
     * centre from camera moves is in centerLatLng.
     */
    public static double getCenterLng(AddMarkerActivity activity) {
        return activity.centerLng;
    }

    /**
     * Returns the live cache map itself, typed as a raw Map.
     */
    public static Map getDrawableCache(AddMarkerActivity activity) {
        return activity.drawableCache;
    }

    /**
     * Returns the live polygon list itself.
     */
    public static List getPolygonList(AddMarkerActivity activity) {
        return activity.polygonList;
    }

    public static String getUserId(AddMarkerActivity activity) {
        return activity.userId;
    }

    public static Bitmap callCreateMarkerBitmap(AddMarkerActivity activity, int width, int height) {
        return activity.createMarkerBitmap(width, height);
    }

    public static boolean getAreaMode(AddMarkerActivity activity) {
        return activity.isAreaMode;
    }

    public static ConstraintLayout getBottomLayout(AddMarkerActivity activity) {
        return activity.bottomLayout;
    }

    public static boolean setFirstLocation(AddMarkerActivity activity, boolean firstLocation) {
        activity.isFirstLocation = firstLocation;
        return firstLocation;
    }

    public static boolean setAreaMode(AddMarkerActivity activity, boolean areaMode) {
        activity.isAreaMode = areaMode;
        return areaMode;
    }

    public static String getDistrict(AddMarkerActivity activity) {
        return activity.district;
    }

    public static void callSetEditMode(AddMarkerActivity activity, boolean editMode) {
        activity.setEditMode(editMode);
    }

    public static TextView getYieldTitleText(AddMarkerActivity activity) {
        return activity.yieldTitleText;
    }

    public static String getTown(AddMarkerActivity activity) {
        return activity.town;
    }

    public static void callShowSaveDialog(AddMarkerActivity activity) {
        activity.showSaveDialog();
    }

    public static void callShowYieldDialog(AddMarkerActivity activity) {
        activity.showYieldDialog();
    }

    public static String getVillage(AddMarkerActivity activity) {
        return activity.village;
    }

    /**
     * Null until set. The camera listener sets it after each finished camera move.
     */
    public static LatLng getCenterLatLng(AddMarkerActivity activity) {
        return activity.centerLatLng;
    }

    public static void callShowTipsDialog(AddMarkerActivity activity) {
        activity.showTipsDialog();
    }

    public static LinearLayout getMapTypeLayout(AddMarkerActivity activity) {
        return activity.mapTypeLayout;
    }

    public static LatLng setCenterLatLng(AddMarkerActivity activity, LatLng latLng) {
        activity.centerLatLng = latLng;
        return latLng;
    }

    public static int getGridSize(AddMarkerActivity activity) {
        return activity.gridSize;
    }

    public static int getMinMarkerCount(AddMarkerActivity activity) {
        return activity.minMarkerCount;
    }

    public static int getMapType(AddMarkerActivity activity) {
        return activity.mapType;
    }

    public static View getOverlayView(AddMarkerActivity activity) {
        return activity.overlayView;
    }

    public static void callUploadImage(AddMarkerActivity activity, File file) {
        activity.uploadImage(file);
    }

    public static int setMapType(AddMarkerActivity activity, int type) {
        activity.mapType = type;
        return type;
    }

    public static void callClearMap(AddMarkerActivity activity) {
        activity.clearMap();
    }

    public static DialogHelper getDeleteDialog(AddMarkerActivity activity) {
        return activity.deleteDialog;
    }

    public static AMap getAMap(AddMarkerActivity activity) {
        return activity.aMap;
    }

    public static boolean getLocating(AddMarkerActivity activity) {
        return activity.isLocating;
    }

    public static DialogHelper getPermissionDialog(AddMarkerActivity activity) {
        return activity.permissionDialog;
    }

    public static boolean setLocated(AddMarkerActivity activity, boolean located) {
        activity.isLocated = located;
        return located;
    }

    public static boolean setLocating(AddMarkerActivity activity, boolean locating) {
        activity.isLocating = locating;
        return locating;
    }

    public static DialogHelper getAlertDialog(AddMarkerActivity activity) {
        return activity.alertDialog;
    }

    public static TileOverlay getPlotTileOverlay(AddMarkerActivity activity) {
        return activity.plotTileOverlay;
    }

    public static TextView getHintText(AddMarkerActivity activity) {
        return activity.hintText;
    }

    public static DecimalFormat getDecimalFormat(AddMarkerActivity activity) {
        return activity.decimalFormat;
    }

    public static TileOverlay setPlotTileOverlay(AddMarkerActivity activity, TileOverlay overlay) {
        activity.plotTileOverlay = overlay;
        return overlay;
    }

    public static Activity getHostActivity(AddMarkerActivity activity) {
        return activity.hostActivity;
    }

    public static ConstraintLayout getClusterLayout(AddMarkerActivity activity) {
        return activity.clusterLayout;
    }

    public static TileOverlay getDefaultTileOverlay(AddMarkerActivity activity) {
        return activity.defaultTileOverlay;
    }

    public static boolean callIsNumeric(AddMarkerActivity activity, String text) {
        return activity.isNumeric(text);
    }

    /**
     * Returns the live farm list itself.
     */
    public static List getFarmList(AddMarkerActivity activity) {
        return activity.farmList;
    }

    public static TileOverlay setDefaultTileOverlay(AddMarkerActivity activity, TileOverlay overlay) {
        activity.defaultTileOverlay = overlay;
        return overlay;
    }

    public static DialogHelper getLoadingDialog(AddMarkerActivity activity) {
        return activity.loadingDialog;
    }

    public static void callLoadYield(AddMarkerActivity activity, String text) {
        activity.loadYield(text);
    }

    public static String getLineColor(AddMarkerActivity activity) {
        return activity.lineColor;
    }

    public static void callLoadFarms(AddMarkerActivity activity) {
        activity.loadFarms();
    }

    public static String setLineColor(AddMarkerActivity activity, String color) {
        activity.lineColor = color;
        return color;
    }

    public static MapHelper getMapHelper(AddMarkerActivity activity) {
        return activity.mapHelper;
    }

    public static String getFillColor(AddMarkerActivity activity) {
        return activity.fillColor;
    }

    public static ImageView getMapTypeIcon(AddMarkerActivity activity) {
        return activity.mapTypeIcon;
    }

    public static String setFillColor(AddMarkerActivity activity, String color) {
        activity.fillColor = color;
        return color;
    }

    public static String getToken(AddMarkerActivity activity) {
        return activity.token;
    }

    public static String setFillAlpha(AddMarkerActivity activity, String alpha) {
        activity.fillAlpha = alpha;
        return alpha;
    }

    public static TextView getMapTypeText(AddMarkerActivity activity) {
        return activity.mapTypeText;
    }

    public static Polyline getPolyline(AddMarkerActivity activity) {
        return activity.polyline;
    }
}
