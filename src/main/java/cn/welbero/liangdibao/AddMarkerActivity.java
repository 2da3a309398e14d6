/*
 * Lets the user outline a plot on an AMap map by placing points. Each point gets a vertex marker
 * and each edge gets a midpoint marker and a rotated distance label; two points are joined by a
 * line, and three or more by a filled polygon whose area is shown in square meters, mu and
 * hectares. Touches are hit-tested against two pairs of parallel lat/lng rectangle lists that must
 * stay index-aligned with pointMarkers and distanceMarkers: dragging a vertex moves it, and
 * dragging an edge midpoint inserts a new vertex. Saving frames the outline, captures and crops a
 * map screenshot, and uploads it with the points through FarmApi; if the upload fails, a local
 * database save is offered. Map layers follow mapMode 1, 2 or 3 using two tile overlays, and in
 * mode 3 coordinates are converted and a token is kept alive by a countdown stored in MMKV, while
 * server farms are cached under "getMapFarms" and drawn through FarmMapController clustering.
 */
package cn.welbero.liangdibao;

import app.helper.CoordPoint;
import app.helper.Gcj02ToWgs84Converter;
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import app.api.FarmApi;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.SeekBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import cn.welbero.liangdibao.fragment.FirstPlayFragment;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;
import app.db.PositionDbHelper;
import app.ui.ColorPalette;
import app.ui.StatusBarHelper;
import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.PoiMarkerData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Calendar;
import app.db.FarmDbHelper;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import org.greenrobot.eventbus.EventBus;
import java.lang.reflect.Type;
import androidx.annotation.Nullable;
import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.model.TextOptions;
import app.helper.SlsLogger;
import app.helper.YoumeiReporter;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import androidx.annotation.RequiresApi;
import app.helper.ActivityReporter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import app.permission.PermissionHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.core.app.ActivityCompat;
import cn.welbero.liangdibao.service.LocationRealService;

/**
 * Many static methods below take the activity as a parameter and only read, write or forward to
 * one member, so the anonymous listeners can reach state through them. Several of them read a
 * field whose name differs from the method's own (getYieldText returns acreValueView,
 * getTotalLength returns area, getRegionCode returns entryMode), so read the body before reusing
 * one.
 */
public class AddMarkerActivity extends AppCompatActivity {
    /**
     * Host for the FarmApi calls that save farms, request tile tokens, list tutorials and upload
     * photos; loadMapFarms builds its Retrofit from a different fixed host.
     */
    public static String baseUrl = "https://api.example";
    public LinearLayout yieldListLayout;
    public Gson gson;
    public RelativeLayout titleLayout;
    public LinearLayout yieldEmptyLayout;
    /**
     * Set by mapTouchListener on every map touch. After a color change, showColorPickerDialog
     * replays it through handleTouchEvent so the drag handle's hit area is computed again against
     * the redrawn shapes.
     */
    public MotionEvent lastTouchEvent;
    public String farmName;
    public TextView yieldTitleText;
    public LinearLayout bottomLayout;
    public Intent serviceIntent;
    public String cropName;
    public String plantDate;
    public String userId;
    public Polyline previewLine;
    /**
     * Holds the last map screenshot delivered to screenShotListener, which then passes it to
     * cropCenterSquare to start the upload.
     */
    public Bitmap screenshot;
    public String token = "";
    public String mobile;
    /**
     * Only one countdown runs at a time: startCountdown cancels this one before replacing it,
     * onDestroy cancels it, and the map-type dialog cancels it when the user switches to mode 1 or
     * 2.
     */
    public CountDownTimer countDownTimer;
    public TextView perimeterText;
    public String province;
    public TextView unitText;
    public ConstraintLayout loadingLayout;
    public String city;
    /**
     * Current map center. It is set on every finished camera move, on every location fix, and by
     * the fallbacks that read current_lat/current_lng. It is read as the locate-button target, as
     * the camera target when no farm exists, and as the position passed when a default tile
     * overlay is created. getCurrentLatLng and setCurrentLatLng use this same field.
     */
    public LatLng centerLatLng;
    public TextView loadingText;
    public String district;
    public String town;
    public String village;
    public String plotType;
    /**
     * Created once, by refreshMapFarms or zoomToBounds, whichever runs first; later calls reuse
     * the same controller.
     */
    public FarmMapController clusterManager;
    public TextView titleText;
    public ConstraintLayout clusterLayout;
    public DialogHelper dialog;
    public String farmerName;
    public Marker locationMarker;
    public String farmerPhone;
    /**
     * One PoiMarkerData per server farm that has points, placed at the farm's first vertex;
     * refreshMapFarms replaces the list on each run.
     */
    public List<ClusterItem> clusterItems;
    public String remark;
    public AMapLocationClient locationClient;
    public int clusterCount;
    public String companyId;
    public Marker selectedMarker;
    public MapView mapView;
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
    /**
     * Read by refreshAMap's overlay choice and by the getMapType/setMapType accessors; the other
     * layer code tests mapMode.
     */
    public int mapType;
    public TextView mapTypeText;
    public ImageView mapTypeIcon;
    public boolean isMapTypeShown;
    public ImageView normalMapIcon;
    public ImageView satelliteMapIcon;
    /**
     * Overlay shown in map mode 3, made by TileOverlayHelper.createXingtuTileOverlay;
     * getXingtuOverlay, getPlotOverlay and getTileOverlay all return this field.
     */
    public TileOverlay plotTileOverlay;
    public ImageView hybridMapIcon;
    /**
     * Overlay from TileOverlayHelper.createTileOverlay, visible in mode 1 and hidden in modes 2
     * and 3; getSatelliteOverlay and getDefaultOverlay both return it.
     */
    public TileOverlay defaultTileOverlay;
    public LinearLayout mapTypeLayout;
    public RealGpsAreaDbHelper realGpsAreaDb;
    public ManualAreaDbHelper manualAreaDb;
    public String imagePath;
    public View overlayView;
    public String imageUrl;
    public int selectedYieldIndex;
    public TextView lengthText;
    public TextView acreText;
    public TextView hectareText;
    public TextView squareMeterText;
    /**
     * Drag handle (icon_finger2) drawn over the selected vertex or edge midpoint. Its marker
     * object is 99999, which keeps it apart from vertex indexes and negative edge codes.
     */
    public Marker centerMarker;
    public LinearLayout yieldPanel;
    /**
     * Set in onCreate to "0.00" for mu, hectares, lengths and labels. squareMeterFormat is "0", so
     * 1234.56 m² shows as "1235平方米".
     */
    public DecimalFormat decimalFormat;
    public List<ApiGetYield.DataBean> yieldList;
    public DecimalFormat squareMeterFormat;
    public YieldAdapter yieldAdapter;
    public Context context = this;
    /**
     * Placed vertices in map coordinates, in outline order. pointMarkers, topLeftPoints and
     * bottomRightPoints each hold one entry per vertex at the same index, and every edit must
     * update all four together.
     */
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> markerPoints = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();
    public List<Polyline> polylineList = new ArrayList<>();
    /**
     * Farm overlay markers, shown and hidden together with polygons, polylines and mapLabelTexts
     * by setOverlaysVisible.
     */
    public List<Marker> markers = new ArrayList<>();
    /**
     * Vertex markers whose object is their own index. handleTouchEvent and deletePoint renumber
     * these objects after any insert or delete, so the index read back on a touch stays right.
     */
    public List<Marker> pointMarkers = new ArrayList<>();
    /**
     * Used both as the label text size and as the pixel offset that pushes each distance label off
     * its edge in placeDistanceLabel.
     */
    public int fontSize = 35;
    /**
     * A color int of 0 has zero alpha, so distance labels are drawn with no background.
     */
    public int bgColor = 0;
    public int lineWidth = 6;
    public int strokeWidth = 6;
    /**
     * 99999 means nothing is selected and 0 or more is a vertex index. A negative value is the
     * object of an edge midpoint: -k for the edge ending at vertex k, and -99999 for the closing
     * edge from the last vertex back to the first.
     */
    public int selectedIndex = 99999;
    public boolean finished = false;
    /**
     * Holds the summed edge length in meters written by updateDistance; uploadFarmInfo sends it as
     * "perimeter" and saveFarmToDb stores it.
     */
    public double centerLat = 0.0;
    public double centerLng = 0.0;
    /**
     * Reverse-geocoded address set by setAreaInfo, or the name passed to saveWithName. It is sent
     * as "address" and stored by saveFarmToDb.
     */
    public String areaName = "";
    public String areaValue = "0";
    /**
     * While true, updateDistance writes zero area texts next to the length. addPoint, deletePoint
     * and the drag code set it false once three or more points exist; deleteLastMarker sets it
     * true when the area drops to zero.
     */
    public boolean measuring = true;
    public int minMarkerCount = 3;
    public Activity hostActivity = this;
    public String crop = "";
    public String ownerMobile = "";
    public List<LatLng> polygonPoints = new ArrayList<>();
    public List<LatLng> linePoints = new ArrayList<>();
    public List<LatLng> gridPoints = new ArrayList<>();
    public List<LatLng> boundPoints = new ArrayList<>();
    /**
     * One midpoint marker per edge, at the same index as distances and labelTexts2. Two points
     * have one edge; n ≥ 3 points have n edges, the last being the closing edge. Their objects
     * follow the selectedIndex coding.
     */
    public List<Marker> distanceMarkers = new ArrayList<>();
    /**
     * Edge lengths in meters from AMapUtils.calculateLineDistance; updateDistance sums them into
     * the total length.
     */
    public List<Float> distances = new ArrayList<>();
    /**
     * Pixel offset from the drag handle's anchor to where the finger grabbed it, so the handle
     * keeps that offset while moving. A dragOffsetY of 0 makes ACTION_MOVE ignore the gesture.
     */
    public int dragOffsetX = 0;
    public int dragOffsetY = 0;
    /**
     * Farm name labels, toggled by setOverlaysVisible together with the other farm overlays.
     */
    public List<Text> mapLabelTexts = new ArrayList<>();
    /**
     * uploadFarmInfo overwrites this with lineColor and sends it as "farm_color"; saveFarmToDb
     * stores the same value.
     */
    public String searchKeyword = "";
    public boolean isFirstLoad = true;
    /**
     * Replaced in initMap by the map's content approval number; getStandardTypeName shows it as
     * the label of map type 2.
     */
    public String gsLicenseText = "GS (2023) 1924\u53f7";
    /**
     * Read from "add_plot_boolean_polygon" in onCreate. The polygon/line options of the map-type
     * dialog change it and pass it to setOverlaysVisible.
     */
    public boolean isAreaMode = true;
    public String plotNumber = "";
    public String plotAddress = "";
    /**
     * Outline and line color. showColorPickerDialog replaces it, and uploadFarmInfo sends it as
     * the farm color.
     */
    public String lineColor = "#5DFA60";
    /**
     * ARGB string. The first pair, 85, is the alpha byte (0x85 = 133 of 255, about 52% opaque),
     * followed by the line's RGB; fillAlpha keeps that pair on its own.
     */
    public String fillColor = "#855DF560";
    public String fillAlpha = "85";
    public String apiUrl = "https://api.example";
    public int gridSize;
    public String bundleAction;
    /**
     * Positions read back from the real_gps_area table by loadAreaFromDb; redrawPolyline draws
     * them and moveCameraToArea frames them.
     */
    public List<LatLng> areaPoints = new ArrayList<>();
    public boolean isFirstLocation;
    public String levelCode;
    public boolean isLocating;
    public boolean isDragging;
    /**
     * Length in minutes of the token window used by isTimeExpired and onPause. At 35, a full
     * countdown is 35 × 60000 = 2,100,000 ms.
     */
    public int overTimeMinutes;
    public boolean entranceDragging = false;
    public int entranceOffsetX = 0;
    public int entranceOffsetY;
    public String currentColor;
    /**
     * Seek-bar position in the color dialog, starting at 52. The OK button uses it as an index
     * into ColorPalette.getAlphaHexValues(), so the seek bar's range has to stay within that
     * list's size.
     */
    public int layerType;
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraListener;
    /**
     * Set true by handleTouchEvent when a press lands on a vertex or midpoint rectangle, and false
     * when it lands elsewhere; addPoint checks the separate ignoreClick field.
     */
    public boolean ignoreClicks;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    /**
     * Set to 1 by zoomToBounds when the outline is framed for saving.
     */
    public int displayMode;
    public int boundsState;
    /**
     * Length of the current token countdown in ms. isTimeExpired sets it before each
     * startCountdown call, and getStartTimeMillis returns it.
     */
    public long overTimeMillis;
    public AMap.OnMapScreenShotListener screenShotListener;
    public List<ApiGetMapFarms.DataBean> farmList;
    /**
     * Cluster radius in dp, converted to pixels with dpToPx when FarmMapController is created; at
     * density 3 this is 300 px.
     */
    public int clusterRadius;
    /**
     * Cluster icons keyed by size tier 1 to 4 from the icon provider in refreshMapFarms, so each
     * tier's bitmap is drawn only once.
     */
    public Map<Integer, Drawable> drawableCache;
    /**
     * Every server farm in cache order, including farms without points.
     */
    public List<ApiGetMapFarms.DataBean> farmBeans;
    /**
     * One point list per server farm that has points, in map coordinates; handed to
     * FarmMapController.
     */
    public List<List<LatLng>> polygonGroups;
    /**
     * Scratch list cleared at the start of each farm in refreshMapFarms.
     */
    public List<LatLng> tempPoints;

    /**
     * Builds the map listeners. They run on the activity's main thread and reach its fields
     * through the static accessors.
     */
    public AddMarkerActivity() {
        new HashMap<>();
        gridSize = 4;
        // The broadcast action that satelliteReceiver is registered for in onCreate; changing the
        // field after registration does not change what the receiver matches.
        bundleAction = "cn.welbero.measure.real.BUNDLE_ACTION";
        areaPoints = new ArrayList<>();
        isFirstLocation = true;
        levelCode = "33";
        isLocating = false;
        isDragging = false;
        overTimeMinutes = 35;
        entranceDragging = false;
        entranceOffsetX = 0;
        entranceOffsetY = 0;
        currentColor = lineColor;
        layerType = 52;
        // Every map touch is remembered and passed to handleTouchEvent, which handles dragging of
        // the entrance, the vertices and the edge midpoints.
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                AddMarkerActivity addMarkerActivity = AddMarkerActivity.this;
                addMarkerActivity.lastTouchEvent = motionEvent;
                addMarkerActivity.handleTouchEvent(motionEvent);
            }
        };
        // On each finished camera move, the center is stored, the area hint and plot toggle follow
        // the zoom, and the touch rectangles are rebuilt for the new projection.
        cameraListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The camera target becomes centerLatLng, so the locate button and the fallbacks
                // later reuse wherever the camera stopped.
                AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this, cameraPosition.target);
                float zoom = cameraPosition.zoom;
                // Labels are only shown once the map is zoomed in far enough
                if (zoom >= 14.0f && (AddMarkerActivity.getAreaTextView(AddMarkerActivity.this).getVisibility() == View.GONE
                        || AddMarkerActivity.getTitleTextView(AddMarkerActivity.this).getVisibility() == View.GONE)) {
                    // At zoom 14 or more with either view hidden, the area hint is hidden and the
                    // plot toggle shown; when both are already visible at that zoom, nothing
                    // changes.
                    AddMarkerActivity.getAreaTextView(AddMarkerActivity.this).setVisibility(View.GONE);
                    AddMarkerActivity.getTitleTextView(AddMarkerActivity.this).setVisibility(View.VISIBLE);
                } else if (zoom < 14.0f) {
                    // Below zoom 14 both views are hidden; at zoom 13.5, for example, neither
                    // shows.
                    AddMarkerActivity.getAreaTextView(AddMarkerActivity.this).setVisibility(View.GONE);
                    AddMarkerActivity.getTitleTextView(AddMarkerActivity.this).setVisibility(View.GONE);
                }
                // The hit-test rectangles are stored in lat/lng but were sized in pixels at the
                // zoom when they were made, so every camera change rebuilds them through rebuidl.
                // Without this, a rectangle made at zoom 15 would cover 8 times as many pixels per
                // side at zoom 18, since each zoom level doubles the scale.
                AddMarkerActivity.refreshDisplay2(AddMarkerActivity.this);
                // Forwards the zoom to onZoomLevel.
                AddMarkerActivity.setZoom(AddMarkerActivity.this, zoom);
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
        };
        ignoreClicks = false;
        // Returning true marks the marker click as handled so it is not passed on; presses on
        // vertices and midpoints are handled by handleTouchEvent instead.
        markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        };
        // With no vertex yet, a tap places the first point. Once a vertex exists, a tap more than
        // about 1e-4 degrees in either axis from the first vertex opens a confirmation dialog,
        // whose confirm button opens the save dialog. A tap within that distance of the first
        // vertex does nothing.
        mapClickListener = new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (AddMarkerActivity.getMarkerList(AddMarkerActivity.this) != null
                        && AddMarkerActivity.getMarkerList(AddMarkerActivity.this).size() > 0) {
                    AddMarkerActivity addMarkerActivity = AddMarkerActivity.this;
                    // Compares against the first vertex marker's current position, which a drag
                    // may have moved since it was placed.
                    if (!AddMarkerActivity.isSameBounds(addMarkerActivity, latLng,
                            ((Marker) AddMarkerActivity.getMarkerList(addMarkerActivity).get(0)).getPosition())) {
                        final DialogHelper dialogHelper = new DialogHelper(AddMarkerActivity.getActivityContext(AddMarkerActivity.this));
                        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                        ((TextView) dialogView.findViewById(R.id.chosen_title)).setText("\u662f\u5426\u8981\u4fdd\u5b58");
                        TextView cancelButton = (TextView) dialogView.findViewById(R.id.cancel_button_2);
                        dialogView.findViewById(R.id.btn_neutral);
                        ((TextView) dialogView.findViewById(R.id.queding)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogHelper.dismissDialog();
                                // The confirmation is dismissed before showSaveDialog opens the
                                // name and area dialog.
                                AddMarkerActivity.callShowSaveDialog(AddMarkerActivity.this);
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogHelper.dismissDialog();
                            }
                        });
                    }
                } else {
                    // addPoint itself returns early while ignoreClick is set.
                    AddMarkerActivity.this.addPoint(latLng);
                }
            }
        };
        displayMode = 0;
        boundsState = 1;
        overTimeMillis = 35 * 60000;
        // Receives the capture requested by startScreenShot; a null bitmap stops the save at this
        // point.
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // Passed to trackEvent, which speaks it only when voice is on.
                AddMarkerActivity.callTrackEvent(AddMarkerActivity.this, "\u4fdd\u5b58\u6210\u529f");
                String json = new Gson().toJson(AddMarkerActivity.getPoints(AddMarkerActivity.this));
                // Stores the points as JSON under "add_plot_pointlist"; each successful location
                // fix in startLocation clears this key again.
                AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("add_plot_pointlist", json);
                AddMarkerActivity.setScreenshot(AddMarkerActivity.this, bitmap);
                AddMarkerActivity addMarkerActivity = AddMarkerActivity.this;
                // cropCenterSquare cuts out the 800 × 800 center and hands it to uploadFarmInfo,
                // so the upload starts from here.
                AddMarkerActivity.callCropCenterSquare(addMarkerActivity, AddMarkerActivity.getScreenshot(addMarkerActivity));
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        };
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

    // Converts a point with Gcj02ToWgs84Converter, rounding both coordinates to 10 decimal places
    public static LatLng convertLatLng(LatLng latLng) {
        // A BigDecimal built from a double reads back as exactly the same double, so wrapping the
        // input changes nothing; only the converted output is rounded.
        BigDecimal latDecimal = new BigDecimal(latLng.latitude);
        BigDecimal lngDecimal = new BigDecimal(latLng.longitude);
        ConvertedCoordinate converted = new Gcj02ToWgs84Converter(latDecimal.doubleValue(), lngDecimal.doubleValue()).convert();
        // Each coordinate is rounded HALF_UP to 10 decimal places; 30.123456789049 becomes
        // 30.1234567890.
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    public static DialogHelper setAbandonDialog(AddMarkerActivity activity, DialogHelper dialogHelper) {
        activity.abandonDialog = dialogHelper;
        return dialogHelper;
    }

    /**
     * Only redraws the walked-edge line from areaPoints through redrawPolyline; placed points are
     * left alone.
     */
    public static void callClearPoints(AddMarkerActivity activity) {
        activity.redrawPolyline();
    }

    // Converts a point with CoordPoint.toGcj02, rounding both coordinates to 10 decimal places
    public static LatLng reverseConvertLatLng(LatLng latLng) {
        // Same 10-place rounding as convertLatLng; uploadFarmInfo uses this to send mode-3 points
        // and the entrance position.
        BigDecimal latDecimal = new BigDecimal(latLng.latitude);
        BigDecimal lngDecimal = new BigDecimal(latLng.longitude);
        ConvertedCoordinate converted = new CoordPoint(latDecimal.doubleValue(), lngDecimal.doubleValue()).toGcj02();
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
        activity.requestLocationPermissions();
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

    public static List getYieldList(AddMarkerActivity activity) {
        return activity.yieldList;
    }

    public static void callCropCenterSquare(AddMarkerActivity activity, Bitmap bitmap) {
        activity.cropCenterSquare(bitmap);
    }

    /**
     * Starts continuous location updates; startLocation replaces any client that is already
     * running.
     */
    public static void callStartLocation(AddMarkerActivity activity) {
        activity.startLocation(true);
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

    /**
     * Returns acreValueView, the view showing the area in mu.
     */
    public static TextView getYieldText(AddMarkerActivity activity) {
        return activity.acreValueView;
    }

    public static double getCenterLng(AddMarkerActivity activity) {
        return activity.centerLng;
    }

    public static Map getDrawableCache(AddMarkerActivity activity) {
        return activity.drawableCache;
    }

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

    public static LinearLayout getBottomLayout(AddMarkerActivity activity) {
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

    /**
     * clearMap forwards to refreshXingtuToken, so this clears nothing drawn on the map.
     */
    public static void callClearMap(AddMarkerActivity activity) {
        clearMap(activity);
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
        activity.loadMapFarms(true);
    }

    public static String setLineColor(AddMarkerActivity activity, String color) {
        activity.lineColor = color;
        return color;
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

    /**
     * Returns polyline, the walked-edge line from redrawPolyline; setPolyline below writes
     * polyline2, the two-point measuring line.
     */
    public static Polyline getPolyline(AddMarkerActivity activity) {
        return activity.polyline;
    }

    /**
     * 网络接口
     */
    public String searchAddressName;
    public String blockName;
    public String blockArea;
    public String lengthValue;
    public String ownerName;
    public String currentArea;
    public String areaInfo;
    public String tileUrl;
    public String appId;
    public String xingtuToken;
    public MMKV kvStore;
    public Polyline polyline2;
    public Polygon areaPolygon;
    public int mapMode;
    public LinearLayout reLineLayout;
    public String savedPath;
    public TextView entranceButtonText;
    public TextView squareMeterView;
    public Marker entranceMarker;
    public TextView muView;
    public double area = 0.0;
    public String areaInput = "0";
    /**
     * 可点击区域的左上角与右下角坐标，按下标一一对应
     */
    public List<LatLng> bottomRightBounds = new ArrayList<>();
    public String licenseNumber = "GS (2023) 1924号";
    public String apiToken = "";
    public String lastSaved = "";
    public String defaultZoom = "85";
    public String fallbackUrl = "https://measure.example";
    public boolean isLockCurrent;
    public int screenWidth;
    public int screenHeight;
    public int status;

    public static String getGsLicenseText(AddMarkerActivity activity) {
        return activity.gsLicenseText;
    }

    public static Polyline setPolyline(AddMarkerActivity activity, Polyline polyline2) {
        activity.polyline2 = polyline2;
        return polyline2;
    }

    public static String getLicenseNo(AddMarkerActivity activity) {
        return activity.licenseNumber;
    }

    public static String getApiToken(AddMarkerActivity activity) {
        return activity.apiToken;
    }

    public static String getTileUrl(AddMarkerActivity activity) {
        return activity.tileUrl;
    }

    public static int getLineWidth(AddMarkerActivity activity) {
        // Returns lineWidth (6 by default).
        return activity.lineWidth;
    }

    public static String getAppId(AddMarkerActivity activity) {
        return activity.appId;
    }

    /**
     * Returns areaPolygon, the outline being measured.
     */
    public static Polygon getPolygon(AddMarkerActivity activity) {
        return activity.areaPolygon;
    }

    public static String getXingtuToken(AddMarkerActivity activity) {
        return activity.xingtuToken;
    }

    public static Polygon setPolygon(AddMarkerActivity activity, Polygon areaPolygon) {
        activity.areaPolygon = areaPolygon;
        return areaPolygon;
    }

    public static String setXingtuToken(AddMarkerActivity activity, String s) {
        activity.xingtuToken = s;
        return s;
    }

    /**
     * Returns strokeWidth, the outline stroke in pixels.
     */
    public static int getZoomLevel2(AddMarkerActivity activity) {
        return activity.strokeWidth;
    }

    /**
     * Returns overTimeMillis, the length of the current token countdown.
     */
    public static long getStartTimeMillis(AddMarkerActivity activity) {
        return activity.overTimeMillis;
    }

    /**
     * Returns areaHintText, the view the camera listener shows and hides by zoom and
     * FarmMapController receives.
     */
    public static TextView getAreaTextView(AddMarkerActivity activity) {
        return activity.areaHintText;
    }

    /**
     * Starts a new countdown of the given length instead of storing a value.
     */
    public static void setStartTimeMillis(AddMarkerActivity activity, long l) {
        activity.startCountdown(l);
    }

    /**
     * Rebuilds every hit-test rectangle through rebuidl.
     */
    public static void refreshDisplay2(AddMarkerActivity activity) {
        activity.rebuidl();
    }

    public static MMKV getKvStore(AddMarkerActivity activity) {
        return activity.kvStore;
    }

    public static void setZoom(AddMarkerActivity activity, float f) {
        activity.onZoomLevel(f);
    }

    public static TextView getTitleTextView(AddMarkerActivity activity) {
        // Returns plotToggleButton.
        return activity.plotToggleButton;
    }

    /**
     * Returns pointMarkers, the vertex markers.
     */
    public static List getMarkerList(AddMarkerActivity activity) {
        return activity.pointMarkers;
    }

    public static DialogHelper getConfirmDialog(AddMarkerActivity activity) {
        return activity.confirmDialog;
    }

    /**
     * Tolerance is 1e-4 degrees per axis; null on either side gives false.
     */
    public static boolean isSameBounds(AddMarkerActivity activity, LatLng latLng, LatLng latLng2) {
        return activity.isSameLatLng(latLng, latLng2);
    }

    /**
     * Clears and redraws the whole map through refreshAMap.
     */
    public final void onRefreshMap() {
        refreshAMap();
    }

    /**
     * Builds the save request from the cropped screenshot and the current measuring state, then
     * sends it. areaInfo decides between submitServiceFarm and submitFarm, and both hand the image
     * file to showOfflineTip if the network call fails.
     */
    public void uploadFarmInfo(Bitmap bitmap) {
        // Cleared before saving; saveFarmToDb stores these same fields later if the offline save
        // is chosen.
        blockName = "";
        blockArea = "";
        areaInput = "0";
        // Null details become empty strings so createFormData gets text for every part.
        ownerName = ownerName == null ? "" : ownerName;
        currentArea = "";
        crop = crop == null ? "" : crop;
        ownerMobile = ownerMobile == null ? "" : ownerMobile;
        // Details returned by the info screen are sent as entered, missing ones go out empty, and
        // farm_color is always lineColor.
        searchKeyword = lineColor;
        // MeasureUtils.saveBitmap writes the bitmap to a file. That file is both the uploaded
        // image and the file whose path the offline save stores.
        MeasureUtils measureUtils = new MeasureUtils();
        File file = measureUtils.saveBitmap(context, bitmap);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        MultipartBody.Part api =
                MultipartBody.Part.createFormData("api_token", apiToken);

        // markTagId is the id taken from the "config_farm_mode" entry parsed in onCreate.
        MultipartBody.Part mode =
                MultipartBody.Part.createFormData("mode", markTagId);

        // Area in square meters as String.valueOf(double): 1234.5 gives "1234.5" and 0.0 gives
        // "0.0".
        MultipartBody.Part area_num =
                MultipartBody.Part.createFormData("area_num", String.valueOf(area));

        // imagePath holds the agreed area typed in the save dialog (set through setPlotArea).
        MultipartBody.Part confirm_area =
                MultipartBody.Part.createFormData("confirm_area", imagePath);

        Gson gson = new Gson();
        String pointsStr;
        // 坐标模式 3 下需要先转换坐标再上传
        if (mapMode == 3) {
            // Converts point by point into a new list, so points keeps map coordinates for further
            // drawing; each converted value is rounded to 10 decimal places.
            List<LatLng> convertedPoints = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                LatLng pointE = reverseConvertLatLng(points.get(i));
                convertedPoints.add(pointE);
            }
            pointsStr = gson.toJson(convertedPoints);
        } else {
            pointsStr = gson.toJson(points);
        }

        MultipartBody.Part pointsList =
                MultipartBody.Part.createFormData("points", pointsStr);

        // centerLat carries the total edge length in meters from updateDistance.
        MultipartBody.Part perimeterStr =
                MultipartBody.Part.createFormData("perimeter", String.valueOf(centerLat));

        MultipartBody.Part addressStr =
                MultipartBody.Part.createFormData("address", areaName);

        // savedPath holds the plot name typed in the save dialog (set through setPlotName).
        MultipartBody.Part nameStr =
                MultipartBody.Part.createFormData("name", savedPath);

        // groupId starts as "0", and result code 36 in onActivityResult turns a blank value back
        // into "0".
        MultipartBody.Part farm_group_idStr =
                MultipartBody.Part.createFormData("farm_group_id", groupId);

        MultipartBody.Part remarksStr =
                MultipartBody.Part.createFormData("remarks", remarks == null ? "" : remarks);

        MultipartBody.Part owner_nameStr =
                MultipartBody.Part.createFormData("owner_name", ownerName);

        MultipartBody.Part owner_mobileStr =
                MultipartBody.Part.createFormData("owner_mobile", ownerMobile);

        MultipartBody.Part cropStr =
                MultipartBody.Part.createFormData("crop", crop);

        MultipartBody.Part yearStr =
                MultipartBody.Part.createFormData("year", year == null ? "" : year);

        MultipartBody.Part farm_colorStr =
                MultipartBody.Part.createFormData("farm_color", searchKeyword);

        // lastSaved starts as an empty string and is sent as it stands.
        MultipartBody.Part photoStr =
                MultipartBody.Part.createFormData("photo", lastSaved);

        // defaultZoom is "85" and is sent as it stands.
        MultipartBody.Part farmTransStr =
                MultipartBody.Part.createFormData("farm_trans", defaultZoom);

        String rukouJson;
        // The entrance goes out as the JSON of one LatLng, converted back in mode 3, or as an
        // empty string when no entrance was placed.
        if (entranceMarker != null) {
            LatLng entrancePos = entranceMarker.getPosition();
            rukouJson = mapMode == 3 ? gson.toJson(reverseConvertLatLng(entrancePos)) : gson.toJson(entrancePos);
        } else {
            rukouJson = "";
        }

        MultipartBody.Part rukouStr =
                MultipartBody.Part.createFormData("rukou", rukouJson);

        // createRetrofit gets true as its second argument here; the tutorial and photo calls pass
        // false.
        FarmApi apiService = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);

        // submitServiceFarm takes the same parts minus confirm_area.
        if (!TextUtils.isEmpty(areaInfo)) {

            submitServiceFarm(file, body, api, mode, area_num, pointsList,
                    perimeterStr, addressStr, nameStr, farm_group_idStr, remarksStr,
                    owner_nameStr, owner_mobileStr, cropStr, yearStr, farm_colorStr,
                    photoStr, farmTransStr, rukouStr, apiService);

        } else {

            // Parts are passed in the order submitFarm declares them, which maps them one to one
            // onto FarmApi.saveFarmV2's parameters.
            submitFarm(file, body, api, mode, area_num, pointsList,
                    perimeterStr, addressStr, nameStr, farm_group_idStr, remarksStr,
                    owner_nameStr, owner_mobileStr, cropStr, yearStr, farm_colorStr,
                    photoStr, farmTransStr, rukouStr, confirm_area, apiService);

        }
    }

    /**
     * Reads the walked edge recorded in real_gps_area into areaPoints and draws it. It runs when a
     * broadcast reports enough satellites and when edge finding stops.
     */
    public final void loadAreaFromDb() {
        RealGpsAreaDbHelper dbHelper = new RealGpsAreaDbHelper(context, "DataRealGpsArea.db3", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows come in id order, so areaPoints follows the order in which they were recorded.
        Cursor dataCursor = db.rawQuery("SELECT id,lat,lng,distance FROM real_gps_area ORDER BY id ASC ", null);
        int count = dataCursor.getCount();
        // An empty table leaves areaPoints as it was.
        if (count > 0) {
            areaPoints.clear();
            double distance = 0;
            while (dataCursor.moveToNext()) {
                double latitude = dataCursor.getDouble(dataCursor.getColumnIndex("lat"));
                double longitude = dataCursor.getDouble(dataCursor.getColumnIndex("lng"));
                LatLng point = new LatLng(latitude, longitude);
                // 只记录当前行与上一点的距离，最后一行的距离决定是否重绘
                distance = dataCursor.getDouble(dataCursor.getColumnIndex("distance"));
                // In mode 3 each stored position is converted with convertLatLng before it is
                // kept.
                if (mapMode == 3) {
                    point = convertLatLng(point);
                }
                // The first row is always kept; each later row is kept only when its stored
                // distance is above 0, so positions recorded without movement are skipped. For
                // rows with distances 0, 3.2, 0, 1.5, the first, second and fourth are kept.
                if (areaPoints.size() == 0) {
                    areaPoints.add(point);
                } else {
                    if (distance > 0) {
                        areaPoints.add(point);
                    }
                }
            }
            // A redraw needs at least two kept points and a last row with positive distance; with
            // one point the table is read but nothing is drawn.
            if (areaPoints.size() > 0) {
                int pointCount = areaPoints.size();
                if (distance > 0 && pointCount > 1) {
                    clearDrawing();
                }
            }
        }
        // Cursor and helper are closed on both paths, including when the table is empty.
        dataCursor.close();
        dbHelper.close();
    }

    /**
     * Sums the edge lengths, shows the total and persists it; every change to distances is
     * followed by a call here.
     */
    public final void updateDistance(List<Float> distances) {
        double totalDistance = 0;
        float total = 0;
        for (int i = 0; i < distances.size(); i++) {
            total += distances.get(i);
        }
        // The sum is accumulated as a float: [120.5, 80.25] gives 200.75, and lengthValue becomes
        // "200.75".
        totalDistance = total;
        // Kept in centerLat, which uploadFarmInfo sends as the perimeter.
        centerLat = totalDistance;
        lengthValue = this.decimalFormat.format((double) totalDistance);
        // Only while measuring; callers that have an area overwrite these texts right afterwards.
        if (measuring) {
            hectareText.setText("0公顷");
            lengthText.setText("长度 " + lengthValue + "米");
            squareMeterView.setText("0平方米");
            muView.setText("0大亩");
        }
        // Persisted as a float under "manual_workDistance".
        kvStore.encode("manual_workDistance", total);
    }

    /**
     * 根据经纬度逆地理编码获取地址
     */
    public void searchAddress(double latitude, double longitude) {
        // Privacy consent flags are set before GeocodeSearch is built; its constructor can throw
        // AMapException, which is caught below.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            GeocodeSearch search = new GeocodeSearch(getApplicationContext());
            // Searches a 200 m radius around the point; the answer arrives later through the
            // listener.
            search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200.0F, "autonavi"));
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int code) {
                    // Only a success code updates the address; on failure areaName keeps its
                    // earlier value.
                    if (code == AMapException.CODE_AMAP_SUCCESS) {
                        String formatAddress = result.getRegeocodeAddress().getFormatAddress();
                        AddMarkerActivity.this.setAreaInfo(formatAddress, result.getRegeocodeAddress().getProvince(),
                                result.getRegeocodeAddress().getCity());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int code) {
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断屏幕上的点落在哪个区域内，返回 {类型, 下标}
     */
    public final int[] findBoundsIndex(Point point) {
        // The result stays {0, 0} when the point hits no rectangle, so callers must test result[0]
        // rather than the index. Type 2 means a topLeftPoints/bottomRightPoints rectangle and type 1
        // a smallTopLeftPoints/smallBottomRightPoints one.
        int[] result = {0, 0};
        // Converting the touch pixel to lat/lng lets it be compared directly with the stored
        // rectangles. That is why the rectangles must be rebuilt whenever the zoom changes.
        LatLng latLng = aMap.getProjection().fromScreenLocation(point);
        int size = topLeftPoints.size();
        // Each rectangle's upper-left corner is topLeftPoints[i] and its lower-right corner is
        // bottomRightPoints[i]. Edges count as inside, and bottomRightPoints must be at least as
        // long as topLeftPoints. A later hit overwrites an earlier one, so the last matching index
        // wins.
        for (int i = 0; i < size; i++) {
            if (latLng.latitude <= topLeftPoints.get(i).latitude && latLng.latitude >= bottomRightPoints.get(i).latitude
                    && latLng.longitude >= topLeftPoints.get(i).longitude
                    && latLng.longitude <= bottomRightPoints.get(i).longitude) {
                result[0] = 2;
                result[1] = i;
            }
        }
        int size1 = smallTopLeftPoints.size();
        // This loop runs second, so any hit here replaces a hit from the first loop and type 1
        // takes precedence over type 2. smallBottomRightPoints must be at least as long as
        // smallTopLeftPoints.
        for (int i = 0; i < size1; i++) {
            if (latLng.latitude <= smallTopLeftPoints.get(i).latitude && latLng.latitude >= smallBottomRightPoints.get(i).latitude
                    && latLng.longitude >= smallTopLeftPoints.get(i).longitude
                    && latLng.longitude <= smallBottomRightPoints.get(i).longitude) {
                result[0] = 1;
                result[1] = i;
            }
        }
        return result;
    }

    /**
     * Replaces any running location client with one that reports a fix every 3 s. Each fix updates
     * centerLatLng, persists it and, while isLockCurrent is set, moves the camera there once.
     */
    public final void startLocation(boolean flag) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            // The old client is stopped and destroyed first, so only one client delivers fixes.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            // When a last known location exists, it seeds centerLatLng before the first fix
            // arrives.
            if ((locationClient = new AMapLocationClient(context)).getLastKnownLocation() != null) {
                LatLng lastLatLng = centerLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(),
                        locationClient.getLastKnownLocation().getLongitude());
                // Converted in mode 3 so the center matches the coordinates the map displays in
                // that mode.
                if (mapMode == 3) {
                    centerLatLng = convertLatLng(lastLatLng);
                }
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Only LOCATION_SUCCESS gives a usable position; any other code falls back to
                    // fixed coordinates.
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // A fresh fix clears the points that screenShotListener stored under
                        // "add_plot_pointlist".
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("add_plot_pointlist", "");
                        AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this,
                                new LatLng(location.getLatitude(), location.getLongitude()));
                        if (AddMarkerActivity.getShapeType(AddMarkerActivity.this) == 3) {
                            AddMarkerActivity activity = AddMarkerActivity.this;
                            AddMarkerActivity.setCenterLatLng(activity,
                                    AddMarkerActivity.convertLatLng(AddMarkerActivity.getCenterLatLng(activity)));
                        }
                    } else {
                        // 定位失败时使用默认坐标
                        AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    // The floating position marker is drawn only while no point is placed;
                    // addFloatingMarker replaces the previous one.
                    if (AddMarkerActivity.getPointCount(AddMarkerActivity.this) == 0) {
                        AddMarkerActivity activity = AddMarkerActivity.this;
                        AddMarkerActivity.showLocationMarker(activity, AddMarkerActivity.getCenterLatLng(activity));
                    }
                    // Stored as strings. The fallbacks elsewhere parse them with
                    // Double.parseDouble and use fixed coordinates when the keys are missing. In
                    // mode 3 the converted position is what gets stored.
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .encode("current_lat", "" + AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this).latitude);
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .encode("current_lng", "" + AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this).longitude);
                    // isLockCurrent makes the next fix move the camera once, after which it is
                    // cleared.
                    if (AddMarkerActivity.isLockedToCurrent(AddMarkerActivity.this)) {
                        if (AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this) == null) {
                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lat", "39.918058"));
                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lng", "116.397026"));
                            AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this, new LatLng(latitude, longitude));
                        }
                        // Bounds built from one point have that point as their northeast corner,
                        // so the camera goes to the center itself at zoom 17.
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this));
                        LatLngBounds bounds = builder.build();
                        AddMarkerActivity.getAMap(AddMarkerActivity.this)
                                .moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
                        AddMarkerActivity.setLocked(AddMarkerActivity.this, false);
                    }
                }
            });
            // High-accuracy mode with continuous updates every 3000 ms.
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            option.setInterval(3000L);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before leaving when points exist. Both buttons go through getHelpDialog, which returns
     * abandonDialog, so they dismiss this same dialog.
     */
    public void showAbandonDialog() {
        View dialogView = (abandonDialog = new DialogHelper(context))
                .showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        ((TextView) dialogView.findViewById(R.id.tv_dialog_content)).setText("是否放弃当前操作");
        TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
        tv_dismiss.setText("否");
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "否" only closes the dialog, while "是" also stops speechHelper and leaves
                // through goHome.
                AddMarkerActivity.getHelpDialog(AddMarkerActivity.this).dismissDialog();
            }
        });
        TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_dialog_confirm);
        tv_confirm.setText("是");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddMarkerActivity.getHelpDialog(AddMarkerActivity.this).dismissDialog();
                // getCoordConverter returns speechHelper, so this stops any speech before goHome.
                AddMarkerActivity.getCoordConverter(AddMarkerActivity.this).stop();
                AddMarkerActivity.this.goHome();
            }
        });
    }

    /**
     * Requests a new mode-3 tile token and stores the app id, token and start time in MMKV;
     * callers pass apiToken as the argument.
     */
    public final void fetchXingtuToken(String provinceCode) {
        // The default flag stays true unless a response with code 1 arrives, so a failed request
        // leaves it set.
        kvStore.encode("xingtu_token_isdefault", true);
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).getGeovisToken(provinceCode)
                .enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                // A null body or any code other than 1 leaves the stored values untouched.
                if (response.body() != null && response.body().code.intValue() == 1) {
                    String tileUrl = AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_token", response.body().data.token);
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .encode("xingtu_start_time", response.body().data.start_time);
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_token_isdefault", false);
                    // isValidName runs isTimeExpired on the new start time, which restarts the
                    // countdown. If that window has already run out, clearMap calls
                    // refreshXingtuToken straight away.
                    if (AddMarkerActivity.isValidName(AddMarkerActivity.this, response.body().data.start_time)) {
                        AddMarkerActivity.clearMap(AddMarkerActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
            }
        });
    }

    /**
     * Refreshes the stored token only once isTimeExpired reports that the window has ended.
     * isTimeExpired restarts the countdown on every call in which the time parses.
     */
    public final void refreshXingtuToken() {
        String tokenExpiry = kvStore.decodeString("xingtu_start_time", "");
        String appId = kvStore.decodeString("xingtu_app_id", "");
        // An empty or unparsable start time makes isTimeExpired return false, so no refresh is
        // attempted.
        if (!isTimeExpired(tokenExpiry)) {
            return;
        }
        // A refresh needs a stored app id; without one nothing is sent, and fetchXingtuToken is
        // the path that obtains one.
        if (!TextUtils.isEmpty(appId)) {
            kvStore.encode("xingtu_token_isdefault", true);
            RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).refreshGeovisToken(apiToken, appId)
                    .enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body() != null && response.body().code.intValue() == 1) {
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                .encode("xingtu_app_id", response.body().data.app_id);
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_token", response.body().data.token);
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                .encode("xingtu_start_time", response.body().data.start_time);
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Loads the last searched address name into searchAddressName.
     */
    public void restoreSearchAddress() {
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        // The non-short-circuit | evaluates both tests, so equals(" ") runs even when the name is
        // empty.
        if (!((searchAddressName = kvStore.decodeString("search_addressName", "")).equals("")
                | searchAddressName.equals(" "))) {
            points.size();
        }
    }

    public void goHome() {
        // speechHelper is stopped before leaving, and finish() removes this screen so pressing
        // back from the home menu does not return to it.
        speechHelper.stop();
        startActivity(new Intent(this, HomeMenuActivity.class));
        finish();
    }

    /**
     * Satellite imagery approval number from the map, shown as the label of map type 1.
     */
    public String mtKey;
    public String teamId;
    public int currentStep;
    public DialogHelper exitDialog;
    public int layerIndex;
    public TextView locationTextView;
    public ImageView locationImageView;
    public ImageView trafficImageView;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public LinearLayout permissionLayout;
    public PositionDbHelper positionDbHelper;
    public String locationAddress;
    public String locationArea;
    public int areaLocationState;
    public LinearLayout sideMenu;
    /**
     * Farm polygons toggled by setOverlaysVisible; refreshMapFarms clears this list.
     */
    public List<Polygon> polygons = new ArrayList<>();//面的集合
    public int minClickCount = 3;
    public Activity activity = this;
    /**
     * Starts true. The map text button flips it, persists it and applies it to the map.
     */
    public boolean showMapText = true;
    public int drawMode;
    public String hintTextStr;
    public int clickCount;

    /**
     * Fetches the server's farm list, replaces farmList, and redraws through refreshMapFarms when
     * the list differs from the MMKV cache. The loading overlay is shown only when showLoading is
     * true, and it is hidden on every response and every failure.
     */
    public final void loadMapFarms(boolean showLoading) {
        if (showLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // This call uses its own host rather than baseUrl.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.farmmap.example", true).create(FarmApi.class);
        Callback<ApiGetMapFarms> farmsCallback = new Callback<ApiGetMapFarms>() {
            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                AddMarkerActivity.getLoadingLayout(AddMarkerActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                AddMarkerActivity.getLoadingLayout(AddMarkerActivity.this).setVisibility(View.GONE);
                // Codes 1 and 2 both count as success; any other code, or a null body, leaves
                // farmList and the cache untouched.
                if (response.body() != null && (response.body().getCode() == 1 || response.body().getCode() == 2)) {
                    // Cleared and then refilled, so an empty data list leaves farmList empty.
                    AddMarkerActivity.getFarmList(AddMarkerActivity.this).clear();
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            AddMarkerActivity.getFarmList(AddMarkerActivity.this).add(response.body().getData().get(i));
                        }
                    }
                    // The cache holds the JSON of the last list drawn.
                    String cachedJson = AddMarkerActivity.getMmkv(AddMarkerActivity.this).decodeString("getMapFarms", "");
                    if (!TextUtils.isEmpty(cachedJson)) {
                        List cachedFarms = (List) AddMarkerActivity.getGson(AddMarkerActivity.this)
                                .fromJson(cachedJson, new TypeToken<List<ApiGetMapFarms.DataBean>>() {}.getType());
                        // Redraw only when the farm list differs from the cached copy
                        if (!AccuratePlotActivity.isSameFarmList(AddMarkerActivity.getFarmList(AddMarkerActivity.this), cachedFarms)) {
                            String farmsJson = AddMarkerActivity.getGson(AddMarkerActivity.this)
                                    .toJson(AddMarkerActivity.getFarmList(AddMarkerActivity.this));
                            // The cache is written before refreshMapFarms runs, and an empty list
                            // serializes to "[]", which is not an empty string. refreshMapFarms
                            // calls back into this method only when the cache string is empty, so
                            // the two cannot keep calling each other.
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("getMapFarms", farmsJson);
                            refreshMapFarms();
                        } else if (mapMode == 3
                                && AddMarkerActivity.getTileOverlay(AddMarkerActivity.this) != null
                                && AddMarkerActivity.getTileOverlay(AddMarkerActivity.this).isVisible()) {
                            // With the same farms in mode 3, only the token is refreshed, through
                            // refreshTileOverlay.
                            AddMarkerActivity.refreshTileOverlay(AddMarkerActivity.this);
                        }
                    } else {
                        // No cache yet, so the list is stored and drawn.
                        String farmsJson = AddMarkerActivity.getGson(AddMarkerActivity.this)
                                .toJson(AddMarkerActivity.getFarmList(AddMarkerActivity.this));
                        AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("getMapFarms", farmsJson);
                        refreshMapFarms();
                    }
                }
            }
        };
        // teamId selects the service endpoint; both endpoints get apiToken, an empty second
        // argument and the same callback.
        if (!TextUtils.isEmpty(teamId)) {
            farmApi.getServiceMapFarms(apiToken, "").enqueue(farmsCallback);
        } else {
            farmApi.getMapFarmsByGroup(apiToken, "").enqueue(farmsCallback);
        }
    }

    /**
     * Sets up the MapView and AMap. onCreate calls this before it posts any work that uses aMap.
     */
    public void initMap(Bundle bundle) {
        // Binds loadingLayout before loadMapFarms can show it.
        initViews();
        // Privacy consent is set before the MapView is used.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(R.id.map2);
        // MapView.onCreate must run before getMap. onResume, onPause, onSaveInstanceState and
        // onDestroy forward the other lifecycle calls.
        mapView.onCreate(bundle);
        // 初始化地图变量
        aMap = mapView.getMap();
        // Both approval numbers are read once the map exists and are later shown as map type
        // labels.
        mtKey = aMap.getSatelliteImageApprovalNumber();
        gsLicenseText = aMap.getMapContentApprovalNumber();
        // The later showMapText(showMapText) call sets the final state, replacing this one.
        aMap.showMapText(false);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);

        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraListener);

        // showMapText is true on a new activity.
        aMap.showMapText(showMapText);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        // The zoom buttons end up disabled because this call comes after the earlier enable; the
        // zoom_in_layout and zoom_out_layout buttons from initMapControls do the zooming.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);//指南针
        uiSettings.setRotateGesturesEnabled(false);//旋转手势
        uiSettings.setTiltGesturesEnabled(false);//倾斜手势
        // initMapControls also starts location updates.
        initMapControls();
    }

    /**
     * Loads the tutorial list and picks the first video whose title equals videoTitle. It stores
     * that video's fields and playback credentials in MMKV, then shows FirstPlayFragment in
     * containerId.
     */
    public void playTutorialVideo(String fragmentTag, int containerId, String playType, String videoTitle) {
        RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class).getVodTutorialList("1").enqueue(new Callback<ApiGetVodTutorialList>() {
            @Override
            public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {
                // Only code 1 is handled; any other code, and any failure, shows nothing.
                if (response.body().getCode() == 1) {
                    for (int i = 0; i < response.body().getData().getVideoList().size(); i++) {
                        String title = ((ApiGetVodTutorialList.DataBean.VideoListBean) response.body().getData().getVideoList().get(i)).getTitle();
                        // Titles are compared exactly; with no match the loop ends and nothing is
                        // shown.
                        if (title.equals(videoTitle)) {
                            ApiGetVodTutorialList.DataBean.VideoListBean videoListBean = (ApiGetVodTutorialList.DataBean.VideoListBean) response.body().getData().getVideoList().get(i);
                            ApiGetVodTutorialList.DataBean.VodStsBean vodStsBean = response.body().getData().getVodSts();
                            // Everything is written to MMKV before the fragment is created.
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("Frag_Fragment", fragmentTag);
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getDuration", videoListBean.getDuration());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getCoverURL", videoListBean.getCoverURL());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getTitle", videoListBean.getTitle());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getVideoId", videoListBean.getVideoId());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getId", videoListBean.getId());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("vodStsBean_getAccessKeyId", vodStsBean.getAccessKeyId());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("vodStsBean_getAccessKeySecret", vodStsBean.getAccessKeySecret());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("vodStsBean_getSecurityToken", vodStsBean.getSecurityToken());
                            FirstPlayFragment fragment = new FirstPlayFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(containerId, fragment);
                            // commitAllowingStateLoss lets the transaction go ahead even if the
                            // response arrives after the activity's state was saved.
                            transaction.commitAllowingStateLoss();
                            // When playback is released, the tutorial container is hidden and the
                            // white status bar restored.
                            fragment.setListener(new FirstPlayFragment.ReleaseListener() {
                                @Override
                                public void onReleased() {
                                    AddMarkerActivity.getPreviewView(AddMarkerActivity.this).setVisibility(View.GONE);
                                    new StatusBarHelper(AddMarkerActivity.getHostActivity(AddMarkerActivity.this)).setWhiteStatusBar();
                                }
                            });
                            return;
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
     * Lets the user pick an outline color and a fill opacity, then redraws the current line or
     * polygon with them.
     */
    public void showColorPickerDialog() {
        alertDialog = new DialogHelper(context);
        View alertDialogView = alertDialog.showMessageDialog(R.layout.dialog_color_picker, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        SeekBar sidebar = alertDialogView.findViewById(R.id.panhandleTextFieldHeight2);
        // The seek bar starts at the last chosen layerType and writes every change straight back
        // to it, so a moved slider keeps its value even after Cancel.
        sidebar.setProgress(layerType);

        sidebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 滑块进度改变时回调
                layerType = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 滑块开始拖动时回调
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 滑块停止拖动时回调
            }
        });

        ColorPalette colorPalette = new ColorPalette();
        List<Integer> sampleData = colorPalette.getColorResIds();
        // hintTextStr holds the text of the selected color resource and starts at the first
        // palette entry.
        hintTextStr = getString(sampleData.get(0));
        RecyclerView recyclerViewColor = alertDialogView.findViewById(R.id.rlv_cancel_order_type2);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);  // 设置为横向滚动
        recyclerViewColor.setLayoutManager(layoutManager1);
        // 设置适配器
        DialogMassGroupAdapter adapter2 = new DialogMassGroupAdapter(sampleData, context, hintTextStr);
        recyclerViewColor.setAdapter(adapter2);

        adapter2.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                hintTextStr = getString(sampleData.get(position));
            }
        });

        //取消
        TextView cancelButton = alertDialogView.findViewById(R.id.tv_dialog_cancel);
        cancelButton.setOnClickListener(v -> {
            AddMarkerActivity.getColorDialog(AddMarkerActivity.this).dismissDialog();
        });
        //确定
        TextView okButton = alertDialogView.findViewById(R.id.tv_dialog_ok);
        okButton.setOnClickListener(v -> {

            AddMarkerActivity.getColorDialog(AddMarkerActivity.this).dismissDialog();
            // Alpha strings indexed by the seek bar position.
            List<String> colorList = new ColorPalette().getAlphaHexValues();
            // substring(3) drops the first three characters; a value such as "#FF5DFA60" keeps
            // "5DFA60", giving "#5DFA60".
            AddMarkerActivity.setLineColor(AddMarkerActivity.this, "#" + hintTextStr.substring(3));
            // Fill is "#" + alpha + the same six digits; alpha "85" with "5DFA60" gives
            // "#855DFA60".
            AddMarkerActivity.setFillColor(AddMarkerActivity.this, "#" + colorList.get(layerType) + hintTextStr.substring(3));
            AddMarkerActivity.setFillOpacity(AddMarkerActivity.this, colorList.get(layerType));

            // Exactly two points redraw the line; any other count redraws the polygon from points.
            if (AddMarkerActivity.getPointList(AddMarkerActivity.this).size() == 2) {
                if (AddMarkerActivity.getPolyline(AddMarkerActivity.this) != null) {
                    AddMarkerActivity.getPolyline(AddMarkerActivity.this).remove();
                }
                AddMarkerActivity.setPolyline(AddMarkerActivity.this, AddMarkerActivity.getAMap(AddMarkerActivity.this).addPolyline(new PolylineOptions()
                        .addAll(AddMarkerActivity.getPointList(AddMarkerActivity.this))
                        .width(AddMarkerActivity.getLineWidth(AddMarkerActivity.this))
                        .color(Color.parseColor(AddMarkerActivity.getLineColor(AddMarkerActivity.this)))
                        .zIndex(30)));
            } else {
                if (AddMarkerActivity.getPolygon(AddMarkerActivity.this) != null) {
                    AddMarkerActivity.getPolygon(AddMarkerActivity.this).remove();
                }
                AddMarkerActivity.setPolygon(AddMarkerActivity.this, AddMarkerActivity.getAMap(AddMarkerActivity.this).addPolygon(new PolygonOptions()
                        .addAll(AddMarkerActivity.getPointList(AddMarkerActivity.this))
                        .fillColor(Color.parseColor(AddMarkerActivity.getFillColor(AddMarkerActivity.this)))
                        .strokeColor(Color.parseColor(AddMarkerActivity.getLineColor(AddMarkerActivity.this)))
                        .strokeWidth(AddMarkerActivity.getStrokeWidth(AddMarkerActivity.this))
                        .zIndex(30)));
            }


            // Replaying the last touch runs handleTouchEvent again with the current state.
            if (lastTouchEvent != null) {
                handleTouchEvent(lastTouchEvent);
            }

        });
    }

    // Direction from start to end in degrees; when keepUpright is set, the angle is flipped so text drawn along it is not upside down
    public final float calculateAngle(LatLng start, LatLng end, boolean keepUpright) {
        // The longitude difference is used as x and the latitude difference as y; degrees are used
        // as they are, with no correction for latitude.
        double dx = end.longitude - start.longitude;
        double dy = end.latitude - start.latitude;
        double radians;
        if (Math.abs(dx) < 1e-10) {
            radians = dy > 0.0 ? Math.PI / 2 : -Math.PI / 2;
        } else {
            radians = Math.atan2(dy, dx);
        }
        double degrees = (radians < 0.0 ? radians + 2 * Math.PI : radians) * 180.0 / Math.PI;
        if (keepUpright) {
            if (degrees > 90.0 && degrees <= 180.0) {
                degrees += 180.0;
            } else if (degrees > 180.0 && degrees <= 270.0) {
                degrees -= 180.0;
            }
        } else {
            degrees += 90.0;
        }
        return (float) degrees;
    }

    public final void initMapControls() {
        startLocation(true);
        ConstraintLayout locateButton = findViewById(R.id.locate_button);
        ImageView mapTextImageView = findViewById(R.id.map_text_image_view);
        ConstraintLayout zoomInLayout = findViewById(R.id.zoom_in_layout);
        ConstraintLayout zoomOutLayout = findViewById(R.id.zoom_out_layout);
        if (!showMapText) {
            mapTextImageView.setImageResource(R.drawable.ic_map_text_off);
        } else {
            mapTextImageView.setImageResource(R.drawable.ic_map_text_on);
        }
        locateButton.setOnClickListener(v -> {
            if (AddMarkerActivity.getLayerPanel(AddMarkerActivity.this).getVisibility() == View.VISIBLE) {
                AddMarkerActivity.closeLayerPanel(AddMarkerActivity.this);
                return;
            }
            if (AddMarkerActivity.getAMap(AddMarkerActivity.this) != null) {
                AddMarkerActivity.setLocating(AddMarkerActivity.this, false);
                new Handler().postDelayed(() -> {
                    if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                        double lat = Double.parseDouble(AddMarkerActivity.getMmkv(AddMarkerActivity.this)
                                .decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(AddMarkerActivity.getMmkv(AddMarkerActivity.this)
                                .decodeString("current_lng", "116.397026"));
                        AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this, new LatLng(lat, lng));
                    }
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this));
                    LatLngBounds bounds = builder.build();
                    AddMarkerActivity.getAMap(AddMarkerActivity.this)
                            .moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
                }, 200L);
            }
        });
        mapTextImageView.setOnClickListener(v -> {
            if (AddMarkerActivity.isShowMapText(AddMarkerActivity.this)) {
                AddMarkerActivity.setShowMapText(AddMarkerActivity.this, false);
                mapTextImageView.setImageResource(R.drawable.ic_map_text_off);
            } else if (!AddMarkerActivity.isShowMapText(AddMarkerActivity.this)) {
                AddMarkerActivity.setShowMapText(AddMarkerActivity.this, true);
                mapTextImageView.setImageResource(R.drawable.ic_map_text_on);
            }
            AddMarkerActivity.getMmkv(AddMarkerActivity.this)
                    .encode("bool_addplot_showMapText", AddMarkerActivity.isShowMapText(AddMarkerActivity.this));
            AddMarkerActivity.getAMap(AddMarkerActivity.this).showMapText(AddMarkerActivity.isShowMapText(AddMarkerActivity.this));
        });
        zoomInLayout.setOnClickListener(v -> {
            if (AddMarkerActivity.getAMap(AddMarkerActivity.this) != null) {
                CameraPosition cameraPosition = AddMarkerActivity.getAMap(AddMarkerActivity.this).getCameraPosition();
                float zoom = cameraPosition.zoom;
                LatLng target = cameraPosition.target;
                AddMarkerActivity.getAMap(AddMarkerActivity.this)
                        .animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom + 1.0F));
            }
        });
        zoomOutLayout.setOnClickListener(v -> {
            if (AddMarkerActivity.getAMap(AddMarkerActivity.this) != null) {
                CameraPosition cameraPosition = AddMarkerActivity.getAMap(AddMarkerActivity.this).getCameraPosition();
                float zoom = cameraPosition.zoom;
                LatLng target = cameraPosition.target;
                AddMarkerActivity.getAMap(AddMarkerActivity.this)
                        .animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom - 1.0F));
            }
        });
    }

    public RelativeLayout rootLayout;
    public TextView searchButton;
    // 选中的marker
    public int pointsLength;
    public Marker centerMarker2;
    public TextView tipText;
    // 只有两个点时画的线
    // 地图类型：1 卫星，2 普通，3 星图
    public Marker highlightMarker;
    // 地图上添加的点
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    // 地图上每个点的marker
    public List<LatLng> pointLatLngs = new ArrayList<>();
    public List<LatLng> distanceLatLngs = new ArrayList<>();
    public List<LatLng> savedPoints = new ArrayList<>();
    // 每条边距离的marker
    public List<Text> labelTexts2 = new ArrayList<>();
    public int offsetX;
    public int offsetY;

    public void refreshMapFarms() {
        String getMapFamrsJson = kvStore.decodeString("getMapFarms", "");
        if (getMapFamrsJson.equals("")) {
            loadMapFarms(true);
        } else {
            List<ApiGetMapFarms.DataBean> getMapFamrs = gson.fromJson(getMapFamrsJson, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            farmBeans.clear();
            polygons.clear();
            polylines.clear();
            markers.clear();
            polygonGroups.clear();
            allPoints.clear();
            clusterItems = new ArrayList<>();

            for (int i = 0; i < getMapFamrs.size(); i++) {
                tempPoints.clear();
                farmBeans.add(getMapFamrs.get(i));
                pointsLength = getMapFamrs.get(i).getPoints().size();
                List<LatLng> localPolygonGroup = new ArrayList<>();
                if (pointsLength == 0) {
                    continue;
                }
                // 从本地缓存读取默认地理位置，然后缩放到那里
                String sp_lat = kvStore.decodeString("search_lat", "");
                String sp_lng = kvStore.decodeString("search_lng", "");
                if (!TextUtils.isEmpty(sp_lat) && !TextUtils.isEmpty(sp_lng)) {
                    LatLng latLng = new LatLng(Float.parseFloat(sp_lat), Float.parseFloat(sp_lng));
                    if (mapMode == 3) {
                        latLng = convertLatLng(latLng);
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                } else {
                    if (i == 0) {
                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                        for (int j = 0; j < getMapFamrs.get(i).getPoints().size(); j++) {
                            LatLng latLng = new LatLng(getMapFamrs.get(i).getPoints().get(j).getLatitude(), getMapFamrs.get(i).getPoints().get(j).getLongitude());
                            if (mapMode == 3) {
                                latLng = convertLatLng(latLng);
                            }
                            boundsBuilder.include(latLng); // 包含所有点
                        }

                        LatLngBounds bounds = boundsBuilder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400));
                        Log.e("tile,add,55", "start");
                    }
                }
                for (int j = 0; j < pointsLength; j++) {
                    Double lat = getMapFamrs.get(i).getPoints().get(j).getLatitude();
                    Double lng = getMapFamrs.get(i).getPoints().get(j).getLongitude();
                    LatLng point = new LatLng(lat, lng);
                    if (mapMode == 3) {
                        point = convertLatLng(point);
                    }
                    localPolygonGroup.add(point);
                    tempPoints.add(point);
                    allPoints.add(point);
                    if (j == 0) {
                        // 每个地块的第一个点加入聚合集合
                        PoiMarkerData item = new PoiMarkerData(point, "test" + i);
                        clusterItems.add(item);
                    }
                }
                String areaStr = getMapFamrs.get(i).getArea_num();
                String perimeterStr = getMapFamrs.get(i).getPerimeter();
                Double.valueOf(areaStr).doubleValue();
                Double.valueOf(perimeterStr).doubleValue();
                polygonGroups.add(localPolygonGroup);
            }
            // With no farms at all, the camera falls back to centerLatLng at zoom 14. The field
            // already holds map coordinates in every mode, so it is used as it is.
            if (getMapFamrs.size() == 0) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 14));
            }
            if (mapMode == 3) {
                // 星图模式：隐藏卫星图层，显示星图图层
                if (defaultTileOverlay != null) {
                    defaultTileOverlay.setVisible(false);
                }
                if (plotTileOverlay == null) {
                    if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                        fetchXingtuToken(apiToken);
                    } else {
                        refreshXingtuToken();
                    }
                    plotTileOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                    plotTileOverlay.setVisible(true);
                } else {
                    plotTileOverlay.setVisible(true);
                }
            } else {
                if (plotTileOverlay != null) {
                    plotTileOverlay.setVisible(false);
                }
                if (defaultTileOverlay == null) {
                    defaultTileOverlay = TileOverlayHelper.createTileOverlay(context, aMap,
                            centerLatLng.latitude, centerLatLng.longitude);
                }
                if (mapMode == 1) {
                    defaultTileOverlay.setVisible(true);
                } else if (mapMode == 2) {
                    defaultTileOverlay.setVisible(false);
                }
            }
            DecimalFormat df1 = new DecimalFormat("0.00");
            DecimalFormat df0 = new DecimalFormat("0");
            int plotShow = kvStore.decodeInt("plot_is_show", 0);
            if (plotShow != 1) {  // plot_is_show 不是 1 时显示地块
                if (clusterManager == null) {
                    clusterManager = new FarmMapController(
                            aMap,
                            clusterItems,
                            dpToPx(getApplicationContext(), clusterRadius),
                            getApplicationContext(),
                            farmBeans,
                            polygonGroups,
                            areaHintText,
                            plotToggleButton
                    );

                    clusterManager.setIconProvider(new ClusterIconProvider() {
                        @Override
                        public Drawable getClusterIcon(int clusterSize) {
                            // 设置点聚合的大小
                            int dpSize = dpToPx(getApplicationContext(), 80);

                            // 根据聚合数量缓存不同样式的 Drawable
                            final int key;
                            if (clusterSize > 1 && clusterSize < 10) {
                                key = 1;      // 少量聚合
                            } else if (clusterSize < 100) {
                                key = 2;      // 单个点及中量聚合
                            } else if (clusterSize < 1000) {
                                key = 3;      // 大量聚合
                            } else {
                                key = 4;      // 超大聚合
                            }

                            Drawable cached = (Drawable) getIconCache(AddMarkerActivity.this).get(key);
                            if (cached != null) return cached;

                            // 首次使用某聚合量级时再创建位图并包装为 Drawable
                            Bitmap bmp;
                            if (key == 1) {
                                bmp = createCircleBitmap(dpSize, Color.argb(159, 210, 154, 6));
                            } else if (key == 2) {
                                bmp = createCircleBitmap(dpSize, Color.argb(159, 210, 154, 6));
                            } else if (key == 3) {
                                bmp = createCircleBitmap(dpSize, Color.argb(199, 217, 114, 0));
                            } else {
                                bmp = createCircleBitmap(dpSize, Color.argb(235, 215, 66, 2));
                            }
                            Drawable drawable = new BitmapDrawable(null, bmp);
                            getIconCache(AddMarkerActivity.this).put(key, drawable);
                            return drawable;
                        }
                    });
                }
                //带数量点聚合
                clusterManager.setClickListener(new ClusterClickListener() {

                    @Override
                    public void onClusterClick(Marker marker, List<ClusterItem> items) {
                        float currentZoom = getAMap(AddMarkerActivity.this).getCameraPosition().zoom;
                        if (currentZoom < 13) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (ClusterItem item : items) {
                                // Item positions were already converted when the farms were
                                // loaded.
                                LatLng pos = item.getPosition();
                                builder.include(pos);
                            }
                            LatLngBounds bounds = builder.build();
                            getAMap(AddMarkerActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        }
                    }
                });
            }
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    applyMarkerVisible(AddMarkerActivity.this, false);
                }
            };
            handler.postDelayed(runnable, 500);
        }

    }

    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * 撤销上一个点
     */
    public void deleteLastMarker() {
        //如果存在选中的marker
        if (centerMarker != null) {
            centerMarker.destroy();
            centerMarker = null;
            selectedIndex = 99999;
        }
        if (this.points.size() == 1) {
            pointMarkers.get(0).remove();
            pointMarkers.remove(0);
            removeVertexAt(2, 0);
            this.points.remove(0);
            tipText.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u8bf7\u5728\u5730\u56fe\u4e0a\u6253\u70b9");
        }
        if (this.points.size() == 2) {
            pointMarkers.get(1).remove();
            pointMarkers.remove(1);
            removeVertexAt(2, 1);
            this.points.remove(1);
            //移除两点之间的线
            polyline2.remove();
            //移除距离
            this.distances.remove(0);
            //移除距离marker
            this.distanceMarkers.get(0).remove();
            this.distanceMarkers.remove(0);
            removeVertexAt(1, 0);

            //文字移除
            this.labelTexts2.get(0).remove();
            labelTexts2.remove(0);
            tipText.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u62d6\u52a8\u70b9\u53ef\u8c03\u6574\u8fb9\u754c,\u6253\u70b9\u5b8c\u6210\u540e\u53ef\u70b9\u51fb\u4fdd\u5b58");
            removeEntranceMarker();
        }
        //至少有两个点
        if (this.points.size() >= 2) {
            tipText.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u62d6\u52a8\u70b9\u53ef\u8c03\u6574\u8fb9\u754c,\u6253\u70b9\u5b8c\u6210\u540e\u53ef\u70b9\u51fb\u4fdd\u5b58");
            //移除最后一个点的marker
            this.pointMarkers.get(this.pointMarkers.size() - 1).remove();
            this.pointMarkers.remove(this.pointMarkers.size() - 1);
            removeVertexAt(2, topLeftPoints.size() - 1);
            //移除最后一个点
            this.points.remove(this.points.size() - 1);

            //移除最后两条边的距离
            this.distances.remove(this.distances.size() - 1);
            this.distances.remove(this.distances.size() - 1);
            //移除最后两个距离marker
            this.distanceMarkers.get(this.distanceMarkers.size() - 1).remove();
            this.distanceMarkers.remove(this.distanceMarkers.size() - 1);
            removeVertexAt(1, smallTopLeftPoints.size() - 1);
            this.distanceMarkers.get(this.distanceMarkers.size() - 1).remove();
            this.distanceMarkers.remove(this.distanceMarkers.size() - 1);
            removeVertexAt(1, smallTopLeftPoints.size() - 1);
            //两个文字移除
            this.labelTexts2.get(this.labelTexts2.size() - 1).remove();
            this.labelTexts2.remove(this.labelTexts2.size() - 1);

            this.labelTexts2.get(this.labelTexts2.size() - 1).remove();
            this.labelTexts2.remove(this.labelTexts2.size() - 1);
            //移除多边形
            areaPolygon.remove();
            //如果点等于2,添加一条线,否则连接首尾两点并重新添加多边形
            if (this.points.size() == 2) {
                polyline2 = aMap.addPolyline(new PolylineOptions()
                        .addAll(this.points)
                        .width(lineWidth)
                        .color(Color.parseColor(lineColor))
                        .zIndex(30)
                );
            } else {
                //连接首尾两点 距离
                float distance44 = AMapUtils.calculateLineDistance(this.points.get(this.points.size()-1), this.points.get(0));
                //连接首尾两点 中点
                double[] midpoint = getFarmLatLng(this.points.get(this.points.size() - 1), this.points.get(0));
                this.distances.add(distance44);
                // 距离 数值
                View distanceView = LayoutInflater.from(context).inflate(R.layout.layout_distance_marker,
                        null, false);
                MarkerOptions distanceOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(distanceView))
                        .position(new LatLng(
                                midpoint[0], midpoint[1]
                        )).setFlat(true);
                Marker distanceMarker = aMap.addMarker(
                        distanceOptions
                );

                distanceMarker.setObject(-99999);
                distanceMarkers.add(distanceMarker);
                updateTouchBounds(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);
                placeDistanceLabel(midpoint, distance44, 9, -1);
                //添加边界多边形
                areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(this.points)
                        .fillColor(Color.parseColor(fillColor))
                        .strokeColor(Color.parseColor(lineColor))
                        .strokeWidth(strokeWidth)
                        .zIndex(30));
            }
        }
        if (this.points.size() == selectedIndex) {
            selectedIndex = -1;
        }
        //初始化控制条数据
        float area = 0;
        float mu = 0;
        float hectare = 0;
        // 如果点大于2,显示面积 等控制条数据
        if (this.points.size() > 2) {
            area = AMapUtils.calculateArea(areaPolygon.getPoints());
            mu = (float) (0.0015 * area);
            hectare = (float) (area * 0.0001);
        }

        if (area == 0 || area < 0) {
            acreValueView.setText("0");
            measuring = true;
            updateDistance(distances);
        } else {
            acreValueView.setText(decimalFormat.format(mu));
            measuring = false;
            updateDistance(distances);
            hectareText.setText(decimalFormat.format(hectare) + "\u516c\u9877");
            lengthText.setText("\u957f\u5ea6 " + lengthValue + "\u7c73");
            squareMeterView.setText(squareMeterFormat.format(area) + "\u5e73\u65b9\u7c73");
            muView.setText(decimalFormat.format(area / 1000) + "\u5927\u4ea9");
            this.area = area;
        }

        refreshBottomPanel();
    }

    public final void clearDrawing() {
        redrawPolyline();
        moveCameraToArea();
    }

    public final boolean isPointInRect(Point point, Point point1, Point point2) {
        return point2.x >= point.x && point2.x <= point1.x && point2.y >= point.y && point2.y <= point1.y;

    }

    /**
     * @param strTime 判断是否已达到封地时间
     */
    public final boolean isTimeExpired(String strTime) {
        long overTime;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date oldDate = sdf.parse(strTime);
            long now = System.currentTimeMillis();
            long time = (now - oldDate.getTime()) / 1000 / 60;
            long overTimeLong = kvStore.decodeLong("over_time_long", 0);
            if (overTimeLong != 0) {
                overTimeMillis = overTimeLong * 60 * 1000;
                startCountdown(overTimeMillis);
                kvStore.encode("over_time_long", 0);
                return false;
            } else {
                if (time < overTimeMinutes) {
                    overTimeMillis = (overTimeMinutes - time) * 60 * 1000;
                    startCountdown(overTimeMillis);
                    kvStore.encode("over_time_long", 0);
                    return false;
                }
            }
            overTime = 60 * overTimeMinutes * 1000;
        } catch (Exception e) {
            return false;
        }
        try {
            overTimeMillis = overTime;
            startCountdown(overTime);
            kvStore.encode("over_time_long", 0);
        } catch (Exception e) {

        }
        return true;
    }

    public final boolean isSameLatLng(LatLng a, LatLng b) {
        return a != null && b != null
                && Math.abs(a.latitude - b.latitude) < 1e-4
                && Math.abs(a.longitude - b.longitude) < 1e-4;
    }

    public final void openMiniProgram(String path) {
        DialogHelper dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView msgTv = dialogView.findViewById(R.id.chosen_title);
        msgTv.setText(R.string.open_mini_program_hint);
        TextView btnCancel = dialogView.findViewById(R.id.cancel_button_2);
        btnCancel.setText("\u53d6\u6d88");
        btnCancel.setOnClickListener((v) -> dialog.dismissDialog());

        TextView btnConfirm = dialogView.findViewById(R.id.queding);
        btnConfirm.setText("\u5141\u8bb8");

        btnConfirm.setOnClickListener((v) -> {

            dialog.dismissDialog();
            IWXAPI api = WXAPIFactory.createWXAPI(getActivityContext(AddMarkerActivity.this), "YOUR_WECHAT_APP_ID");
            if (api.isWXAppInstalled()) {
                if (api.getWXAppSupportAPI() >= 671090490) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    req.path = path;
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(req);
                } else {
                    Toast.makeText(getActivityContext(AddMarkerActivity.this), "\u5f53\u524d\u5fae\u4fe1\u7248\u672c\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivityContext(AddMarkerActivity.this), "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
            }
        });
    }

	public TextView emptyHintView;
	public boolean end = false;
	public boolean ignoreClick;

	public void updatePermissionState() {
		if (hasLocationPermissions()) {
			kvStore.encode("deniedDate", "");
			permissionLayout.setVisibility(View.GONE);
			kvStore.encode("isHavePermissions", true);
		} else {
			kvStore.encode("isHavePermissions", false);
			showPermissionDialog();
		}
	}

	public void checkDeniedDate() {
		String deniedDate = kvStore.decodeString("deniedDate");
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		if (TextUtils.isEmpty(deniedDate)) {
			if (hasLocationPermissions()) {
				kvStore.encode("deniedDate", "");
				permissionLayout.setVisibility(View.GONE);
				kvStore.encode("isHavePermissions", true);
			} else {
				kvStore.encode("isHavePermissions", false);
				kvStore.encode("deniedDate", "");
				showPermissionDialog();
			}
		} else {
			try {
				Date denied = format.parse(deniedDate);
				Date todayDate = format.parse(format.format(today.getTime()));
				// only ask again once the recorded denial date is no later than today
				if (denied.getTime() - todayDate.getTime() <= 0L) {
					if (hasLocationPermissions()) {
						kvStore.encode("deniedDate", "");
						permissionLayout.setVisibility(View.GONE);
						kvStore.encode("isHavePermissions", true);
					} else {
						kvStore.encode("isHavePermissions", false);
						kvStore.encode("deniedDate", "");
						showPermissionDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addPoint(LatLng position) {
		if(ignoreClick)
			return;

		Log.e("add,click", "start");
		if (centerMarker != null) {
			centerMarker.destroy();
			centerMarker = null;
			emptyHintView.setVisibility(View.GONE);
		}

		float distance = 0;
		if (points.size() != 0 && !points.get(points.size() - 1).equals(position))
			distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), position);


		if (!end) {
			View mapView = LayoutInflater.from(context).inflate(R.layout.map_circle, null, false);

			points.add(position);
			MarkerOptions mapMarkerOptions = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f).icon(BitmapDescriptorFactory.fromView(mapView));
			mapMarkerOptions.position(points.get(points.size() - 1)).setFlat(true);
			Marker marker = aMap.addMarker(mapMarkerOptions);
			marker.setObject(points.size() - 1);
			pointMarkers.add(marker);
			updateTouchBounds(points.get(points.size() - 1), 2, -1, 1);
			if (selectedIndex >= 0 && selectedIndex < 99999) {
				pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(mapView));
				pointMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
			}
			if (points.size() == 1)
				trackEvent("现在开始点击第二个点");
			else if (points.size() == 2)
				trackEvent("好的，现在我们得到了一条线。如果您只需要测量长度，现在就可以点击保存结束测量了。如需测量面积，请继续在地图上打点。");
			if (points.size() > 0)
				tipText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
			else
				tipText.setText("操作提示：请在地图上打点");


			if (points.size() == 1) {
				Long tsLong = System.currentTimeMillis();
				kvStore.encode("start_time", "" + tsLong);
			}

			if (points.size() == 2) {
				View mapView1 = LayoutInflater.from(context).inflate(R.layout.map_distance_text_bg, null, false);
				double[] mp = getFarmLatLng(points.get(points.size() - 1), points.get(points.size() - 2));
				distances.add(distance);
				updateDistance(distances);
				MarkerOptions mapMarkerOptions1 = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f).icon(BitmapDescriptorFactory.fromView(mapView1));
				mapMarkerOptions1.position(new LatLng(mp[0], mp[1])).setFlat(true);
				Marker marker1 = aMap.addMarker(mapMarkerOptions1);
				marker1.setObject(-1);
				distanceMarkers.add(marker1);
				updateTouchBounds(new LatLng(mp[0], mp[1]), 1, -1, 1);
				placeDistanceLabel(mp, distance, 10, -1);
				polyline2 = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(lineColor)).zIndex(30f));
			}
			if (points.size() > 2) {
				View mapView1 = LayoutInflater.from(context).inflate(R.layout.map_distance_text_bg, null, false);
				int s = points.size();


				if (areaPolygon != null) {
					areaPolygon.remove();
					if (s > 3) {
						distances.remove(s - 2);
						distanceMarkers.get(s - 2).remove();
						distanceMarkers.remove(s - 2);
						removeVertexAt(1, s - 2);
						labelTexts2.get(s - 2).remove();
						labelTexts2.remove(s - 2);
					}

				}
				if (polyline2 != null) {
					polyline2.remove();
				}
				double[] mp = getFarmLatLng(points.get(points.size() - 1), points.get(points.size() - 2));
				distances.add(s - 2, distance);
				MarkerOptions mapMarkerOptions1 = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f).icon(BitmapDescriptorFactory.fromView(mapView1));
				mapMarkerOptions1.position(new LatLng(mp[0], mp[1])).setFlat(true);
				Marker marker1 = aMap.addMarker(mapMarkerOptions1);
				marker1.setObject(-s + 1);
				distanceMarkers.add(marker1);
				updateTouchBounds(new LatLng(mp[0], mp[1]), 1, -1, 1);
				MeasureUtils.simplifyPolyline(points);
				placeDistanceLabel(mp, distance, 11, -1);
				distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));
				View mapView2 = LayoutInflater.from(context).inflate(R.layout.map_distance_text_bg, null, false);
				mp = getFarmLatLng(points.get(points.size() - 1), points.get(0));
				distances.add(s - 1, distance);
				MarkerOptions mapMarkerOptions2 = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f).icon(BitmapDescriptorFactory.fromView(mapView2));
				mapMarkerOptions2.position(new LatLng(mp[0], mp[1])).setFlat(true);
				Marker marker2 = aMap.addMarker(mapMarkerOptions2);
				marker2.setObject(-99999);
				distanceMarkers.add(marker2);
				updateTouchBounds(new LatLng(mp[0], mp[1]), 1, -1, 1);
				placeDistanceLabel(mp, distance, 12, -1);
				PolygonOptions polygonOpthis = new PolygonOptions();
				polygonOpthis.fillColor(Color.parseColor(fillColor)).strokeColor(Color.parseColor(lineColor)).strokeWidth(strokeWidth).zIndex(30f);

				for (int i = 0; i < points.size(); i++) {
					polygonOpthis.add(points.get(i));
				}

				areaPolygon = aMap.addPolygon(polygonOpthis);
				List<LatLng> latLngs = areaPolygon.getPoints();
				float a = AMapUtils.calculateArea(latLngs);
				float ha = (float) (a * 0.0001);
				float mu = (float) (a * 0.0015);// 1平方米 = 0.0015亩
				measuring = false;
				updateDistance(distances);
				if (a == 0 || a < 0) {
					acreValueView.setText("0");
					hectareText.setText("0公顷");
					lengthText.setText("长度 0米");
					squareMeterView.setText("0平方米");
					muView.setText("0大亩");
				} else {
					area = a;
					acreValueView.setText(decimalFormat.format(mu));
					hectareText.setText(decimalFormat.format(ha) + "公顷");
					lengthText.setText("长度 " + lengthValue + "米");
					squareMeterView.setText(squareMeterFormat.format(a) + "平方米");
					muView.setText(decimalFormat.format(a / 1000) + "大亩");
				}

				speechHelper.stop();
				if (points.size() <= 3) {
					trackEvent("非常好，当前面积" + acreValueView.getText().toString().trim() + "亩，继续在地图上绕着您要测量的地块打点，最后保存就可以了。保存后的地块可以在地块编辑里编辑地块信息和打点坐标的");
				} else {
					trackEvent("当前面积" + acreValueView.getText().toString().trim() + "亩");
				}
			}
			refreshBottomPanel();
		}


		if (points.size() == 1) {
			searchAddress(position.latitude, position.longitude);
		}
	}

    // ===== 基础数据 =====

    public TextView acreValueView;
    public int cursorIndex = 0; // 入口拖动时的Y偏移
    /**
     * 添加或删除入口
     */
    public void toggleEntranceMarker() {
        if (points.size() > 2) {
            // 如果已有入口，则删除
            if (entranceMarker != null) {
                removeEntranceMarker();
            } else {
                // 如果没有入口，则添加到第一个点上
                View view = LayoutInflater.from(context).inflate(R.layout.icon_jinru, null, false);
                LatLng entrancePoint = points.get(0);

                MarkerOptions options = new MarkerOptions();
                options.anchor(0.5f, 1)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .position(entrancePoint)
                        .setFlat(true);

                entranceMarker = aMap.addMarker(options);

                // 置顶显示入口
                entranceMarker.setToTop();

                // 更新按钮文字为"删除入口"
                entranceButtonText.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 删除入口标记
     */
    public void removeEntranceMarker() {
        if (entranceMarker != null) {
            entranceMarker.destroy();
            entranceMarker = null;

            // 更新按钮文字为"添加入口"
            entranceButtonText.setText("添加\n入口");
        }
    }

    /**
     * 处理地图上的触摸：选中并拖动顶点或线段中点
     */
    public void handleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();

        // 首先处理入口标志的拖动
        if (handleEntranceTouch(action, x, y)){
            return;
        }

        // On press, result[0] of 1
        // picks a distance marker and 2 picks a vertex marker, both at position result[1]. A value
        // of 0 means nothing was hit, and map clicks are no longer ignored.
        if (action == MotionEvent.ACTION_DOWN) {
            int[] result = this.findBoundsIndex(new Point(x, y));
            if (result[0] > 0) {
                this.ignoreClicks = true;
                Marker targetMarker;

                if (result[0] == 1) {
                    targetMarker = this.distanceMarkers.get(result[1]);
                } else if (result[0] == 2) {
                    targetMarker = this.pointMarkers.get(result[1]);
                } else {
                    targetMarker = null;
                }

                int index = (Integer) targetMarker.getObject();
                if (centerMarker != null) {
                    centerMarker.destroy();
                    centerMarker = null;
                }

                if (index < 99999) {
                    View fingerView = LayoutInflater.from(this.context).inflate(R.layout.icon_finger2, null, false);
                    View pointInactive = LayoutInflater.from(context).inflate(R.layout.icon_point, null, false);
                    if (this.selectedIndex >= 0 && this.selectedIndex < 99999 && this.selectedIndex != index) {
                        this.pointMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointInactive));
                        this.pointMarkers.get(this.selectedIndex).setAnchor(0.5F, 0.5F);
                    }

                    float rotateValue = calculateAngle(MeasureUtils.boundsCenter(points), targetMarker.getPosition(), false);
                    MarkerOptions mf = new MarkerOptions().anchor(0.5F, 0.0F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(fingerView)).position(targetMarker.getPosition()).rotateAngle(rotateValue).setFlat(true);
                    this.centerMarker = this.aMap.addMarker(mf);
                    this.centerMarker.setObject(99999);
                    this.centerMarker.setToTop();
                    this.selectedIndex = index;
                    // 选中的是线段中点
                    if (index < 0) {
                        this.emptyHintView.setVisibility(View.GONE);
                    }
                }

            } else {
                this.ignoreClicks = false;
            }
        }

        if (this.centerMarker != null) {
            Point centerScreenLocation = this.aMap.getProjection().toScreenLocation(this.centerMarker.getPosition());
            int width = MeasureUtils.dpToPx(60, this.context);
            int height = MeasureUtils.dpToPx(60, this.context);
            if (centerScreenLocation != null) {
                float rotation = this.centerMarker.getRotateAngle() - 90f;
                int leftBound = 0;
                int topBound = 0;
                int rightBound = 0;
                int bottomBound = 0;
                if (rotation > 225.0F && rotation <= 315.0F) {
                    leftBound = centerScreenLocation.x - width;
                    topBound = centerScreenLocation.y;
                    rightBound = centerScreenLocation.x + width;
                    bottomBound = centerScreenLocation.y + height;
                } else if ((rotation > 315.0F && rotation <= 360.0F) || (rotation >= 0.0F && rotation <= 45.0F)) {
                    leftBound = centerScreenLocation.x;
                    rightBound = centerScreenLocation.x + height;
                    bottomBound = centerScreenLocation.y + width;
                    topBound = centerScreenLocation.y - width;
                } else if (rotation > 45.0F && rotation <= 135.0F) {
                    leftBound = centerScreenLocation.x - width;
                    rightBound = centerScreenLocation.x + width;
                    bottomBound = centerScreenLocation.y;
                    topBound = centerScreenLocation.y - height;
                } else if (rotation > 135.0F && rotation <= 225.0F) {
                    leftBound = centerScreenLocation.x - height;
                    rightBound = centerScreenLocation.x;
                    bottomBound = centerScreenLocation.y + width;
                    topBound = centerScreenLocation.y - width;
                }

                if (action == MotionEvent.ACTION_DOWN) {
                    Log.e("add,touch,down","start");
                    Point leftTop = new Point(leftBound, topBound);
                    Point rightBottom = new Point(rightBound, bottomBound);
                    if (this.isPointInRect(leftTop, rightBottom, new Point(x, y))) {
                        this.aMap.getUiSettings().setScrollGesturesEnabled(false);
                        this.dragOffsetX = x - centerScreenLocation.x;
                        this.dragOffsetY = y - centerScreenLocation.y;
                    } else {
                        this.dragOffsetY = 0;
                    }
                } else if (action == MotionEvent.ACTION_MOVE && this.dragOffsetY != 0) {
                    LatLng newPosition = this.aMap.getProjection().fromScreenLocation(new Point(x - this.dragOffsetX, y - this.dragOffsetY));
                    this.centerMarker.setPosition(newPosition);
                    int index = this.selectedIndex;
                    if (this.points.size() == 1) {
                        this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                        this.updateTouchBounds(newPosition, 2, this.selectedIndex, 2);
                        this.points.set(this.selectedIndex, newPosition);
                    } else if (this.points.size() == 2) {
                        if (this.selectedIndex >= 0) {
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.updateTouchBounds(newPosition, 2, this.selectedIndex, 2);

                            this.points.set(this.selectedIndex, newPosition);
                            if (this.distanceMarkers != null) {
                                this.distanceMarkers.get(0).remove();
                                this.distanceMarkers.remove(0);
                                this.removeVertexAt(1, 0);
                            }

                            if (this.labelTexts2 != null) {
                                this.labelTexts2.get(0).remove();
                                this.labelTexts2.remove(0);
                            }

                            if (this.distances != null) {
                                this.distances.remove(0);
                            }

                            if (this.polyline2 != null) {
                                this.polyline2.remove();
                            }

                            float distance = AMapUtils.calculateLineDistance(this.points.get(0), this.points.get(1));
                            double[] midpoint = this.getFarmLatLng(this.points.get(0), this.points.get(1));
                            View labelView = LayoutInflater.from(this.context).inflate(R.layout.tv_distance, null, false);
                            MarkerOptions labelOptions = new MarkerOptions().anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(labelView)).position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);
                            Marker labelMarker = this.aMap.addMarker(labelOptions);

                            labelMarker.setObject(-1);

                            this.distanceMarkers.add(labelMarker);
                            this.updateTouchBounds(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);
                            this.placeDistanceLabel(midpoint, distance, 1, -1);
                            this.distances.add(distance);
                            this.polyline2 = this.aMap.addPolyline((new PolylineOptions()).addAll(this.points).width((float)this.lineWidth).color(Color.parseColor(this.lineColor)).zIndex(30.0F));
                        } else {
                            View activePoint = LayoutInflater.from(this.context).inflate(R.layout.icon_pointactive, null, false);
                            this.selectedIndex = Math.abs(this.selectedIndex);
                            if (this.selectedIndex == 99999) {
                                this.selectedIndex = 1;
                            }

                            this.pointMarkers.add(this.selectedIndex, this.distanceMarkers.get(this.selectedIndex - 1));
                            this.pointMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(activePoint));
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.updateTouchBounds(newPosition, 2, this.selectedIndex, 1);
                            this.points.add(this.selectedIndex, newPosition);
                            this.distances.clear();
                            this.distanceMarkers.clear();
                            this.labelTexts2.get(0).remove();
                            this.labelTexts2.clear();
                            this.smallTopLeftPoints.clear();
                            this.smallBottomRightPoints.clear();

                            for (int i = 0; i < this.points.size(); ++i) {
                                float dist;
                                double[] mid;
                                int markerObj;
                                if (i == this.points.size() - 1) {
                                    dist = AMapUtils.calculateLineDistance(this.points.get(i), this.points.get(0));
                                    mid = this.getFarmLatLng(this.points.get(i), this.points.get(0));
                                    markerObj = -99999;
                                } else {
                                    dist = AMapUtils.calculateLineDistance(this.points.get(i), this.points.get(i + 1));
                                    mid = this.getFarmLatLng(this.points.get(i), this.points.get(i + 1));
                                    markerObj = -(i + 1);
                                }

                                this.distances.add(i, dist);
                                View distanceLabel = LayoutInflater.from(this.context).inflate(R.layout.tv_distance, null, false);
                                MarkerOptions distanceOptions = new MarkerOptions().anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(distanceLabel)).position(new LatLng(mid[0], mid[1])).setFlat(true);
                                Marker distanceMarker = this.aMap.addMarker(distanceOptions);
                                distanceMarker.setObject(markerObj);
                                this.distanceMarkers.add(i, distanceMarker);
                                this.updateTouchBounds(new LatLng(mid[0], mid[1]), 1, -1, 1);
                                this.placeDistanceLabel(mid, dist, 2, i);
                            }

                            this.areaPolygon = this.aMap.addPolygon((new PolygonOptions()).addAll(this.points).fillColor(Color.parseColor(this.fillColor)).strokeColor(Color.parseColor(this.lineColor)).strokeWidth((float)this.strokeWidth).zIndex(30.0F));
                        }

                        this.updateDistance(this.distances);
                    } else if (this.points.size() > 2) {
                        if (this.areaPolygon != null) {
                            this.areaPolygon.remove();
                        }

                        if (this.polyline2 != null) {
                            this.polyline2.remove();
                        }

                        int j = this.points.size();
                        if (this.selectedIndex == 0) {
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.updateTouchBounds(newPosition, 2, this.selectedIndex, 2);
                            this.points.set(this.selectedIndex, newPosition);
                            float distance = AMapUtils.calculateLineDistance(this.points.get(0), this.points.get(1));
                            double[] midpoint = this.getFarmLatLng(this.points.get(0), this.points.get(1));
                            this.distances.set(0, distance);
                            this.distanceMarkers.get(0).setPosition(new LatLng(midpoint[0], midpoint[1]));
                            this.updateTouchBounds(new LatLng(midpoint[0], midpoint[1]), 1, 0, 2);
                            this.placeDistanceLabel(midpoint, distance, 3, -1);
                            float distance2 = AMapUtils.calculateLineDistance(this.points.get(0), this.points.get(j - 1));
                            double[] midpoint2 = this.getFarmLatLng(this.points.get(0), this.points.get(j-1));
                            this.distances.set(j-1, distance2);
                            this.distanceMarkers.get(j - 1).setPosition(new LatLng(midpoint2[0], midpoint2[1]));
                            this.updateTouchBounds(new LatLng(midpoint2[0], midpoint2[1]), 1, j - 1, 2);
                            this.placeDistanceLabel(midpoint2, distance2, 4, j);
                        } else if (selectedIndex == -99999) {
                            View activePoint = LayoutInflater.from(this.context).inflate(R.layout.icon_pointactive, null, false);
                            this.selectedIndex = this.pointMarkers.size();
                            this.pointMarkers.add(this.selectedIndex, this.distanceMarkers.get(this.distanceMarkers.size() - 1));
                            this.distanceMarkers.remove(this.selectedIndex - 1);
                            this.labelTexts2.get(this.selectedIndex - 1).remove();
                            this.labelTexts2.remove(this.selectedIndex - 1);
                            this.removeVertexAt(1, this.selectedIndex - 1);
                            this.distances.remove(this.selectedIndex - 1);
                            this.pointMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(activePoint));
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.pointMarkers.get(this.selectedIndex).setObject(this.selectedIndex);
                            this.updateTouchBounds(newPosition, 2, this.selectedIndex, 1);
                            this.points.add(this.selectedIndex, newPosition);

                            for (int segment = 0; segment < 2; ++segment) {
                                float distance3;
                                double[] midpoint3;
                                int labelId;
                                if (segment == 1) {
                                    distance3 = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(0));
                                    midpoint3 = this.getFarmLatLng(this.points.get(this.selectedIndex), this.points.get(0));
                                    labelId = -99999;
                                } else {
                                    distance3 = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                                    midpoint3 = this.getFarmLatLng(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                                    labelId = -this.selectedIndex;
                                }

                                this.distances.add(distance3);
                                View distanceLabel = LayoutInflater.from(this.context).inflate(R.layout.tv_distance, null, false);
                                MarkerOptions distanceOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(distanceLabel)).position(new LatLng(midpoint3[0], midpoint3[1])).setFlat(true);
                                Marker distanceMarker = this.aMap.addMarker(distanceOptions);
                                distanceMarker.setObject(labelId);
                                this.distanceMarkers.add(distanceMarker);
                                this.updateTouchBounds(new LatLng(midpoint3[0], midpoint3[1]), 1, -1, 1);
                                this.placeDistanceLabel(midpoint3, distance3, 5, segment);
                            }
                        } else if (this.selectedIndex < 0) {
                            View activePoint = LayoutInflater.from(this.context).inflate(R.layout.icon_pointactive, null, false);
                            this.selectedIndex = Math.abs(this.selectedIndex);
                            this.pointMarkers.add(this.selectedIndex, this.distanceMarkers.get(this.selectedIndex - 1));
                            this.distanceMarkers.remove(this.selectedIndex - 1);
                            this.removeVertexAt(1, this.selectedIndex - 1);
                            this.labelTexts2.get(this.selectedIndex - 1).remove();
                            this.labelTexts2.remove(this.selectedIndex - 1);
                            this.distances.remove(this.selectedIndex - 1);
                            this.pointMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(activePoint));
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.pointMarkers.get(this.selectedIndex).setObject(this.selectedIndex);
                            this.updateTouchBounds(newPosition, 2, this.selectedIndex, 1);
                            this.points.add(this.selectedIndex, newPosition);

                            for (int i = 1; i >= 0; --i) {
                                int neighbour = i == 1 ? this.selectedIndex - 1 : (this.selectedIndex + 1) % this.points.size();
                                float distance = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(neighbour));
                                double[] midpoint = this.getFarmLatLng(this.points.get(this.selectedIndex), this.points.get(neighbour));
                                this.distances.add(this.selectedIndex - i, distance);
                                View distanceLabel = LayoutInflater.from(this.context).inflate(R.layout.tv_distance, null, false);
                                MarkerOptions distanceOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(distanceLabel)).position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);
                                Marker distanceMarker = this.aMap.addMarker(distanceOptions);
                                this.distanceMarkers.add(this.selectedIndex - i, distanceMarker);
                                this.updateTouchBounds(new LatLng(midpoint[0], midpoint[1]), 1, this.selectedIndex - i, 1);
                                this.placeDistanceLabel(midpoint, distance, 6, i);
                            }
                        } else {

                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.updateTouchBounds(newPosition, 2, this.selectedIndex, 2);
                            this.points.set(this.selectedIndex, newPosition);
                            float dist = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                            double[] mid = this.getFarmLatLng(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                            this.distances.set(this.selectedIndex - 1, dist);
                            this.distanceMarkers.get(this.selectedIndex - 1).setPosition(new LatLng(mid[0], mid[1]));
                            this.updateTouchBounds(new LatLng(mid[0], mid[1]), 1, this.selectedIndex - 1, 2);
                            this.placeDistanceLabel(mid, dist, 7, -1);
                            int next = this.selectedIndex != j - 1 ? this.selectedIndex + 1 : 0;
                            float dist2 = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(next));
                            double[] mid2 = this.getFarmLatLng(this.points.get(this.selectedIndex), this.points.get(next));
                            this.distances.set(this.selectedIndex, dist2);
                            this.distanceMarkers.get(this.selectedIndex).setPosition(new LatLng(mid2[0], mid2[1]));
                            this.updateTouchBounds(new LatLng(mid2[0], mid2[1]), 1, this.selectedIndex, 2);
                            this.placeDistanceLabel(mid2, dist2, 8, next);
                        }

                        for (int i = 0; i < this.pointMarkers.size(); ++i) {
                            this.pointMarkers.get(i).setObject(i);
                        }

                        for (int i = 0; i < this.distanceMarkers.size(); ++i) {
                            if (i == this.distanceMarkers.size() - 1) {
                                this.distanceMarkers.get(i).setObject(-99999);
                            } else {
                                this.distanceMarkers.get(i).setObject(-(i + 1));
                            }
                        }

                        this.areaPolygon = this.aMap.addPolygon((new PolygonOptions()).addAll(this.points).fillColor(Color.parseColor(this.fillColor)).strokeColor(Color.parseColor(this.lineColor)).strokeWidth((float)this.strokeWidth).zIndex(30.0F));
                        this.updateDistance(this.distances);
                        float areaValue = AMapUtils.calculateArea(this.areaPolygon.getPoints());
                        measuring = false;
                        float areaMu = (float)((double)areaValue * 0.0015);
                        float areaHectare = (float)((double)areaValue * 1.0E-4);
                        if (areaValue != 0.0F && !(areaValue < 0.0F)) {
                            area = (double)areaValue;
                            hectareText.setText(decimalFormat.format(areaHectare)+"公顷");
                            lengthText.setText("长度 " +lengthValue+"米");
                            squareMeterView.setText(squareMeterFormat.format(areaValue)+"平方米");
                            muView.setText(decimalFormat.format(areaValue/1000)+"大亩");
                            acreValueView.setText(decimalFormat.format(areaMu));
                        } else {
                            hectareText.setText("0公顷");
                            lengthText.setText("长度 0米");
                            squareMeterView.setText("0平方米");
                            muView.setText("0大亩");
                            acreValueView.setText("0");
                        }

                        this.refreshBottomPanel();
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    this.aMap.getUiSettings().setScrollGesturesEnabled(true);
                }
            }
        }

    }

    /**
     * 按编号从一组坐标列表中删除一项
     */
    public final void removeVertexAt(int targetListIndex, int vertexIndex) {
        // The two lists of a pair share indices and are trimmed together so they stay parallel. A
        // value of 1 picks smallTopLeftPoints and smallBottomRightPoints; any other value picks
        // topLeftPoints and bottomRightPoints.
        if (targetListIndex == 1) {
            smallTopLeftPoints.remove(vertexIndex);
            smallBottomRightPoints.remove(vertexIndex);
        } else {
            topLeftPoints.remove(vertexIndex);
            bottomRightPoints.remove(vertexIndex);
        }
    }

    /**
     * 处理入口标志相关的触摸事件
     * @param type 触摸动作
     * @param currentX 触摸点X坐标
     * @param currentY 触摸点Y坐标
     * @return 是否正在拖动入口
     */
    public boolean handleEntranceTouch(int type, int currentX, int currentY) {
        if (entranceMarker == null) {
            return entranceDragging;
        }
        if (type == MotionEvent.ACTION_DOWN) {
            // 触摸开始时判断是否触摸到入口标志
            Point markerScreenPosition = aMap.getProjection().toScreenLocation(entranceMarker.getPosition());
            int markerWidth = MeasureUtils.dpToPx(23, context);
            int markerHeight = MeasureUtils.dpToPx(60, context);
            int leftBound = markerScreenPosition.x - markerWidth;
            int rightBound = markerScreenPosition.x + markerWidth;
            int topBound = markerScreenPosition.y - markerHeight;
            int bottomBound = markerScreenPosition.y;

            Point topLeftPoint = new Point(leftBound, topBound);
            Point bottomRightPoint = new Point(rightBound, bottomBound);
            Point touchPoint = new Point(currentX, currentY);

            if (isPointInRect(topLeftPoint, bottomRightPoint, touchPoint)) {
                // 触摸到入口标志，开始拖动
                aMap.getUiSettings().setScrollGesturesEnabled(false);
                entranceDragging = true;
                entranceOffsetX = currentX - markerScreenPosition.x;
                cursorIndex= currentY - markerScreenPosition.y;
            } else {
                entranceOffsetX = 0;
                cursorIndex = 0;
            }
        } else if (type == MotionEvent.ACTION_MOVE) {
            if (entranceOffsetX != 0 || cursorIndex != 0) {
                // 拖动入口Marker
                Point targetScreenPoint = new Point(currentX - entranceOffsetX, currentY - cursorIndex);
                LatLng newPosition = aMap.getProjection().fromScreenLocation(targetScreenPoint);
                entranceMarker.setPosition(newPosition);
            }
        } else if (type == MotionEvent.ACTION_UP) {
            // 触摸结束，重置拖动状态
            aMap.getUiSettings().setScrollGesturesEnabled(true);
            entranceDragging = false;
        }

        return entranceDragging;
    }


    // 触摸判定范围：较大范围的左上角 / 右下角
    public List<LatLng> topLeftPoints = new ArrayList<>();
    public List<LatLng> bottomRightPoints = new ArrayList<>();
    // 触摸判定范围：较小范围的左上角 / 右下角
    public List<LatLng> smallTopLeftPoints = new ArrayList<>();
    public List<LatLng> smallBottomRightPoints = new ArrayList<>();
    public ConstraintLayout bottomBar;
    public String selectedFarmId;

    public final void moveCameraToArea() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < areaPoints.size(); i++) {
            builder.include(areaPoints.get(i));
        }
        LatLngBounds bounds = builder.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
    }

    public final void redrawPolyline() {
        // 更新覆盖图层
        updateTileOverlay(areaPoints.get(areaPoints.size()-1).latitude,areaPoints.get(areaPoints.size()-1).longitude);

        if (polyline != null) polyline.remove();

        polyline = aMap.addPolyline(new PolylineOptions()
                .addAll(areaPoints)
                .width(30)
                .setDottedLine(false)
                .color(Color.argb(255, 36, 193, 49))
                .zIndex(30));
    }

    public final void submitFarm(File f, MultipartBody.Part fileimage, MultipartBody.Part part1,
                            MultipartBody.Part part2, MultipartBody.Part part3,
                            MultipartBody.Part part4, MultipartBody.Part part5,
                            MultipartBody.Part part6, MultipartBody.Part part7,
                            MultipartBody.Part part8, MultipartBody.Part part9,
                            MultipartBody.Part part10, MultipartBody.Part part11,
                            MultipartBody.Part part12, MultipartBody.Part part13,
                            MultipartBody.Part part14, MultipartBody.Part part15,
                            MultipartBody.Part part16, MultipartBody.Part part17,
                            MultipartBody.Part part18, FarmApi farm){
        Call<ApiSaveFarm> call = farm.saveFarmV2(part1, part2, part3, part4, part5, fileimage, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17, part18);
        call.enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                if(response.body() != null && response.body().getCode()==1){
                    String area_id = response.body().getData().getId();

                    Intent intent2 = getIntent();
                    String LIST_JUMP = "" + intent2.getStringExtra("intent_class");
                    String mainAddress=getKvStore(AddMarkerActivity.this).decodeString("competition_main_address_substring","");
                    if(mainAddress.equals("1")){
                        String huNanPlots_Data=getKvStore(AddMarkerActivity.this).decodeString("hunan_addplot_record","");
                        List<HuNanJingSai> huNanJingSaiList=new ArrayList<>();
                        Gson gson=new Gson();
                        if(!huNanPlots_Data.equals("")){
                            Type type = new TypeToken<List<HuNanJingSai>>() {}.getType();
                            huNanJingSaiList=gson.fromJson(huNanPlots_Data,type);
                        }
                        HuNanJingSai  h=new HuNanJingSai(String.valueOf(getTotalLength(AddMarkerActivity.this)),String.valueOf(getCropType(AddMarkerActivity.this)),"");
                        huNanJingSaiList.add(h);
                        String jsonString=gson.toJson(huNanJingSaiList);
                        getKvStore(AddMarkerActivity.this).encode("hunan_addplot_record",jsonString);
                    }
                    getBottomSheet(AddMarkerActivity.this).setVisibility(View.GONE);

                    if(getRegionCode(AddMarkerActivity.this).equals("3")){

                        Intent intent=new Intent();
                        intent.putExtra("area", getPerimeterView(AddMarkerActivity.this).getText().toString().trim());
                        intent.putExtra("area_id",area_id);
                        intent.putExtra("mode", getRegionCode(AddMarkerActivity.this));
                        intent.putExtra("owner_name",getUnitName(AddMarkerActivity.this));
                        intent.putExtra("owner_mobile", getRegionName(AddMarkerActivity.this));
                        setResult(getPrecision(AddMarkerActivity.this),intent);
                        finish();
                        return;
                    }

                    if (intent2.getStringExtra("jump")!= null){

                        if (intent2.getStringExtra("jump").equals("3")){
                            Intent intent4 = AddMarkerActivity.this.getIntent();
                            AddMarkerActivity.this.setResult(13, intent4);
                            finish();
                            return;
                        }
                    }

                    // For save types other than 1 or 2, success only hides the bottom sheet and
                    // the activity stays open. A body that is null or has a code other than 1 also
                    // does nothing visible.
                    if (saveType == 1){
                        showSuccessDialog(response.body().getData().getId());

                    }else if (saveType == 2){
                        Intent intent0 = new Intent(getActivityContext(AddMarkerActivity.this), ParcelsEditingActivity.class);
                        intent0.putExtra("id",response.body().getData().getId());
                        intent0.putExtra("name","AddPlotNewActivity");
                        startActivity(intent0);
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                handleImageFile(AddMarkerActivity.this ,f);
            }
        });

    }

    public final void submitServiceFarm(File f, MultipartBody.Part fileimage, MultipartBody.Part part1,
                                   MultipartBody.Part part2, MultipartBody.Part part3,
                                   MultipartBody.Part part4, MultipartBody.Part part5,
                                   MultipartBody.Part part6, MultipartBody.Part part7,
                                   MultipartBody.Part part8, MultipartBody.Part part9,
                                   MultipartBody.Part part10, MultipartBody.Part part11,
                                   MultipartBody.Part part12, MultipartBody.Part part13,
                                   MultipartBody.Part part14, MultipartBody.Part part15,
                                   MultipartBody.Part part16, MultipartBody.Part part17,
                                   FarmApi farm){
        Call<ApiServiceSaveFarm> call = farm.setServiceFarm(part1, part2, part3, part4, part5, fileimage, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17);
        call.enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {

                if(response.body() != null && response.body().code==1){
                    Toast.makeText(AddMarkerActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean=new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(response.body().data.area_num);
                    dataBean.setPerimeter(response.body().data.perimeter);
                    dataBean.setAddress(response.body().data.address);
                    dataBean.setName(response.body().data.name);
                    dataBean.setImage(response.body().data.image);
                    dataBean.setId(response.body().data.id);
                    dataBean.setDate(response.body().data.date);
                    EventBus.getDefault().post("update_add_plot"+getGson(AddMarkerActivity.this).toJson(dataBean));
                    AddMarkerActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                handleImageFile(AddMarkerActivity.this,f);
            }
        });

    }

    public final void updateTileOverlay(double lat,double lng) {


        Log.e("tile,add,11","start");
        // 根据mapMode控制图层显示（显隐，不重新加载）
        // mode=3: 只显示约束区域图层(plotTileOverlay)，默认图层(defaultTileOverlay)关闭
        // mode=1: 显示默认图层(defaultTileOverlay)，约束区域图层(plotTileOverlay)关闭
        // mode=2: 都关闭
        if (mapMode == 3) {
            // 约束区域图层显示
            if (defaultTileOverlay != null) {
                defaultTileOverlay.setVisible(false);
            }
            if(plotTileOverlay!=null){
                plotTileOverlay.setVisible(true);
            }

        } else {
            // 其他模式，约束区域图层关闭
            if (plotTileOverlay != null) {
                plotTileOverlay.setVisible(false);
            }
            if (defaultTileOverlay != null) {
                if(mapMode==1){
                    defaultTileOverlay.setVisible(true);
                }else if(mapMode==2){
                    defaultTileOverlay.setVisible(false);

                }

            }

        }
    }

    public final void saveFarmToDb(File f) {
        String name = f.getPath();
        String midArea = String.valueOf(area);
        String points_jsonStr=new Gson().toJson(points);
        String centerLat_str=String.valueOf(centerLat);
        String areaName_String=areaName;
        String bottomTextBlockArea_Str=blockArea;
        String areaInput_String=areaInput;
        String blockName_String=blockName;
        String cropName_String=cropName;
        String currentArea_String=currentArea;
        String crop_String=crop;
        String ownerMobile_String=ownerMobile;
        String searchKeyword_String = searchKeyword;
        String zoom_String = defaultZoom;
        FarmDbHelper farmDbHelper = new FarmDbHelper(context,"DataAutoFarm.db3",null,1);
        SQLiteDatabase db = farmDbHelper.getReadableDatabase();
        db.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",new String[]{name, markTagId, midArea, points_jsonStr, centerLat_str, areaName_String, bottomTextBlockArea_Str,areaInput_String,blockName_String,cropName_String,currentArea_String,crop_String,ownerMobile_String,searchKeyword_String,zoom_String});
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                goHome();
            }
        });
    }

    public void showSuccessDialog(String farmId) {
        dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_edit_submit, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        ImageView adView = (ImageView) dialogView.findViewById(R.id.ad_view);
        adView.setVisibility(View.GONE);
        TextView laterView = (TextView) dialogView.findViewById(R.id.dialog_sliuchengtu);
        laterView.setText("以后再说");
        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(AddMarkerActivity.this).dismissDialog();
                Intent intent = new Intent(getActivityContext(AddMarkerActivity.this), MyFarmActivity.class);
                intent.putExtra("shenfenpanduan", true);
                AddMarkerActivity.this.overridePendingTransition(0, 0);
                AddMarkerActivity.this.startActivity(intent);
                AddMarkerActivity.this.finish();
            }
        });
        TextView editView = (TextView) dialogView.findViewById(R.id.edit_view);
        editView.setText("编辑信息");
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(AddMarkerActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", farmId);
                intent.putExtra("name", "AddPlotNewActivity");
                AddMarkerActivity.this.startActivity(intent);
                AddMarkerActivity.this.finish();
                getDialog(AddMarkerActivity.this).dismissDialog();
            }
        });
        TextView accountView = (TextView) dialogView.findViewById(R.id.account_view);
        accountView.setText("记账保存");
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(AddMarkerActivity.this), DealListMenuActivity.class);
                // 平方米换算为亩
                float mu = (float) (getTotalLength(AddMarkerActivity.this) * 0.0015);
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + getAreaFormat(AddMarkerActivity.this).format(mu));
                intent.putExtra("area_id", farmId);
                intent.putExtra("mode", "3");
                AddMarkerActivity.this.startActivity(intent);
                AddMarkerActivity.this.finish();
                getDialog(AddMarkerActivity.this).dismissDialog();
            }
        });
        String adPayJson = kvStore.decodeString("getAdPay", "");
        if (!adPayJson.equals("")) {
            List<ApiGetAdPay.DataBean> adList = new Gson().fromJson(adPayJson, new TypeToken<List<ApiGetAdPay.DataBean>>() {}.getType());
            for (int i = 0; i < adList.size(); i++) {
                String province = kvStore.decodeString("core_province", "中国");
                ApiGetAdPay.DataBean ad = adList.get(i);
                // 只取本省（或全国）且位置为 3 的第一条广告
                if (!ad.getRegion().contains(province) && !province.contains("中国")
                        || !ad.getPosition().equals("3")) {
                    continue;
                }
                String adId = ad.getId();
                AdPayReporter.reportAdPayment(activity, apiToken, "3", adId);
                String adValue = ad.getValue();
                String noAdStatus = kvStore.decodeString("getNoAd_status", "");
                if (!noAdStatus.equals("1") && !noAdStatus.equals("")) {
                    adView.setVisibility(View.GONE);
                    return;
                }
                adView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImageWithProgress(context, adView,
                        "http://images.measure.example" + ad.getImage(), true, "/take_photo/", null);
                int adIndex = i;
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAdClick(adList, adIndex, adId, adValue, getDialog(AddMarkerActivity.this));
                    }
                });
                return;
            }
            // If stored ad data exists but no entry matches, the method ends here. The ad view
            // stays GONE and handleResult is never reached. It is reached only when no ad
            // data is stored at all.
            return;
        }
        handleResult(farmId);
    }

    public void saveWithName(String name, String first, String second) {
        areaName = name;
        handleResultPair(first, second);
    }

    /**
     * 以屏幕坐标为中心计算点位的触摸范围（左上角、右下角），type 为 1 时使用较小范围
     */
    public final void updateTouchBounds(LatLng latLng, int type, int index, int insert) {
        Point point = aMap.getProjection().toScreenLocation(latLng);
        int halfSize;
        if (type == 1) {
            halfSize = MeasureUtils.dpToPx(18, context);
        } else {
            halfSize = MeasureUtils.dpToPx(23, context);
        }
        int x = point.x;
        int y = point.y;
        LatLng topLeft = aMap.getProjection().fromScreenLocation(new Point(x - halfSize, y - halfSize));
        LatLng bottomRight = aMap.getProjection().fromScreenLocation(new Point(x + halfSize, y + halfSize));
        if (type == 1) {
            if (index == -1) {
                smallTopLeftPoints.add(topLeft);
                smallBottomRightPoints.add(bottomRight);
            } else if (insert == 1) {
                smallTopLeftPoints.add(index, topLeft);
                smallBottomRightPoints.add(index, bottomRight);
            } else {
                smallTopLeftPoints.set(index, topLeft);
                smallBottomRightPoints.set(index, bottomRight);
            }
        } else if (index == -1) {
            topLeftPoints.add(topLeft);
            bottomRightPoints.add(bottomRight);
        } else if (insert == 1) {
            topLeftPoints.add(index, topLeft);
            bottomRightPoints.add(index, bottomRight);
        } else {
            topLeftPoints.set(index, topLeft);
            bottomRightPoints.set(index, bottomRight);
        }
    }

    public void refreshBottomPanel() {
        if (points.size() > 2) {
            if (!TextUtils.isEmpty(selectedFarmId)) {
                if (getIntent().getStringExtra("list_jump") != null) {
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            if (yieldAdapter != null && yieldListLayout.getVisibility() == View.VISIBLE) {
                yieldAdapter.setMuArea(acreValueView.getText().toString().trim());
                yieldAdapter.notifyDataSetChanged();
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public TextView finishMarkingButton;
    public String remarks, plotName, year, farmColor;
    public ConstraintLayout bottomPanel;
    public String groupId = "0";
    public SlsLogger eventLogger;

    /**
     * 根据已有的点和新增的点，更新或者添加对应的标签
     * @param centerPoint 中心点
     * @param distance 距离
     * @param action 操作类型
     * @param pointIndex 点的索引
     */
    public void placeDistanceLabel(double[] centerPoint, double distance, int action, int pointIndex) {
        float rotate = 0;
        if(action == 1 || action == 3){
            rotate = calculateAngle(points.get(0), points.get(1), true);
        }else if(action == 2){
            if(pointIndex == points.size() - 1){
                rotate = calculateAngle(points.get(0), points.get(pointIndex), true);
            }else{
                rotate = calculateAngle(points.get(pointIndex), points.get(pointIndex + 1), true);
            }

        }else if(action == 4){
            rotate = calculateAngle(points.get(0), points.get(pointIndex - 1), true);
        }else if(action == 5){
            if(pointIndex == 1){
                rotate = calculateAngle(points.get(selectedIndex), points.get(0), true);
            }else{
                rotate = calculateAngle(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        }else if(action == 6){
            rotate = calculateAngle(points.get(selectedIndex - 1), points.get(selectedIndex), true);
        }else if(action == 7){
            rotate = calculateAngle(points.get(selectedIndex - 1), points.get(selectedIndex), true);
        }else if(action == 8){
            rotate = calculateAngle(points.get(selectedIndex), points.get(pointIndex), true);
        }else if(action == 9){
            rotate = calculateAngle(points.get(points.size() - 1), points.get(0), true);
        }else if(action == 10){
            rotate = calculateAngle(points.get(points.size() - 2), points.get(points.size() - 1), true);
        }else if(action == 11){
            rotate = calculateAngle(points.get(points.size() - 2), points.get(points.size() - 1), true);
        }else if(action == 12){
            rotate = calculateAngle(points.get(points.size() - 1), points.get(0), true);
        }else if(action == 13){
            rotate = calculateAngle(points.get(pointIndex - 2), points.get(0), true);
        }else if(action == 14){
            // selectedIndex equal to points.size() means the new edge wraps back to point 0.
            if(selectedIndex == points.size()){
                rotate = calculateAngle(points.get(selectedIndex - 1), points.get(0), true);
            }else{
                rotate = calculateAngle(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        }
        // 算出来的点可能被线或者面遮盖一部分
        Point screenPoint = aMap.getProjection().toScreenLocation(new LatLng(centerPoint[0], centerPoint[1]));//找到图形的中心点
        if((rotate >= 45 && rotate <= 135) || (rotate >= 225 && rotate <= 315)){//这种情况文字上下排列，需要调整横向位置
            screenPoint.x = (int)(screenPoint.x-fontSize);
        }else{
            screenPoint.y = (int) (screenPoint.y-fontSize);

        }
        LatLng newPoint = aMap.getProjection().fromScreenLocation(screenPoint);// 这个点就是计算出来的中心点啦
        if(action == 1 || action == 2 || action == 5 || action == 9 || action == 10 || action == 11 || action == 12 || action == 13){
            labelTexts2.add(aMap.addText(new TextOptions().backgroundColor(bgColor).fontSize(fontSize).rotate(rotate).text(decimalFormat.format(distance) + "米").position(newPoint).zIndex(30).fontColor(Color.WHITE)));
        }else if(action == 3){
            labelTexts2.get(0).setPosition(newPoint);
            labelTexts2.get(0).setText(decimalFormat.format(distance) + "米");
            labelTexts2.get(0).setRotate(rotate);
        }else if(action == 4){
            labelTexts2.get(pointIndex - 1).setPosition(newPoint);
            labelTexts2.get(pointIndex - 1).setText(decimalFormat.format(distance) + "米");
            labelTexts2.get(pointIndex - 1).setRotate(rotate);
        }else if(action == 6){
            labelTexts2.add(selectedIndex - pointIndex,aMap.addText(new TextOptions().backgroundColor(bgColor).fontSize(fontSize).rotate(rotate).text(decimalFormat.format(distance) + "米").position(newPoint).zIndex(30).fontColor(Color.WHITE)));
        }else if(action == 7){
            labelTexts2.get(selectedIndex - 1).setPosition(newPoint);
            labelTexts2.get(selectedIndex - 1).setText(decimalFormat.format(distance) + "米");
            labelTexts2.get(selectedIndex - 1).setRotate(rotate);
        }else if(action == 8){
            labelTexts2.get(selectedIndex).setPosition(newPoint);
            labelTexts2.get(selectedIndex).setText(decimalFormat.format(distance) + "米");
            labelTexts2.get(selectedIndex).setRotate(rotate);
        }else if(action == 14){
            labelTexts2.add(selectedIndex - 1,aMap.addText(new TextOptions().backgroundColor(bgColor).fontSize(fontSize).rotate(rotate).text(decimalFormat.format(distance) + "米").position(newPoint).zIndex(30).fontColor(Color.WHITE)));
        }
    }

    public final void showOfflineTip(File themeFile) {
        confirmDialog = new DialogHelper(context);
        View dialogView = confirmDialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView tv_message = (TextView) dialogView.findViewById(R.id.tv_message_UpdateMapDiloag);
        tv_message.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        tv_message.setGravity(Gravity.LEFT);
        TextView tv_left = (TextView) dialogView.findViewById(R.id.tv_left_UpdateMapDiloag);
        tv_left.setVisibility(View.GONE);
        View tv_middle = dialogView.findViewById(R.id.tv_middle_UpdateMapDiloag);
        tv_middle.setVisibility(View.GONE);
        TextView tv_right = (TextView) dialogView.findViewById(R.id.tv_right_UpdateMapDiloag);
        tv_right.setOnClickListener(new AddMarkerFileListener(this, themeFile));
    }

    public void handleAdJump(ApiGetAdPay.DataBean item, String advertParam, String type) {
        String id = item.getValue();
        String valueId = item.getId();
        Log.e("add,jump,type",item.getType() + "");
        //点击进行跳转
        if (item.getType() == 1) {//跳转网页
            if(item.getValue()!=null && !item.getValue().equals("")){
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", valueId);
                intent.putExtra("value", advertParam);
                intent.putExtra("value_image", id);
                intent.putExtra("intent_class", type);
                startActivity(intent);
            }
        } else if (item.getType() == 2) {//跳转图文
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", advertParam);
            intent.putExtra("value_image", id);
            intent.putExtra("intent_class", type);
            startActivity(intent);
        } else if (item.getType() == 3) {
            // 类型3不做处理
        } else if (item.getType() == 4) {
            //广告上报
            try {
                AdPayReporter.reportAdPayment(activity, apiToken, "15", valueId);
                Intent intent = new Intent(context, Class.forName(item.getValue()));
                intent.putExtra("intent", "MAP_CLICK");
                intent.putExtra("from","PLOT_DETAIL_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else if(item.getType() == 5){
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", advertParam);
            intent.putExtra("value_image", id);
            intent.putExtra("intent_class", type);
            startActivity(intent);
        }else if(item.getType() == 6){
            if(!id.equals("0")){
                YoumeiReporter youmeiReporter = new YoumeiReporter(context);
                youmeiReporter.reportYoumeiClick(id, 6);
            }
        }else if(item.getType() == 12){
            logEvent("XCX_ADD_PLOT_IMAGE_CLICK");
            openMiniProgram(item.getValue());
        }
    }

    public void reportEvent(String eventType, String currentTime) {
        String channelName;
        String reportRegID;
        String phone;
        phone = kvStore.decodeString("user_id","0");
        channelName = kvStore.decodeString("channel_name", "normal");
        reportRegID = kvStore.decodeString("registrationId_not","0");
        if(eventLogger == null){
            eventLogger = new SlsLogger();
            try {
                eventLogger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        eventLogger.sendMethodLog(reportRegID, phone, eventType, currentTime, channelName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode){
            case 33:
                if(mapMode == 3){
                    if(defaultTileOverlay != null) {
                        defaultTileOverlay.setVisible(false);
                    }
                    if(plotTileOverlay == null) {
                        // 账户内AppID为空时先获取token，否则刷新token，再添加图层
                        if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                            fetchXingtuToken(apiToken);
                        } else {
                            refreshXingtuToken();
                        }
                        plotTileOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                        plotTileOverlay.setVisible(true);
                    }else{
                        plotTileOverlay.setVisible(true);
                    }
                }else{
                    if(plotTileOverlay != null) {
                        plotTileOverlay.setVisible(false);
                    }
                    if(defaultTileOverlay == null){
                        defaultTileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    if(mapMode == 1){
                        defaultTileOverlay.setVisible(true);
                    }else if(mapMode == 2){
                        defaultTileOverlay.setVisible(false);
                    }
                }
                // 地图移动至设定位置
                LatLng searchPoint = new LatLng(Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                LatLng convertedPoint;
                if(mapMode == 3){
                    convertedPoint = convertLatLng(searchPoint);
                }else{
                    convertedPoint = searchPoint;
                }
                LatLngBounds.Builder b = LatLngBounds.builder();
                b .include(convertedPoint);
                LatLngBounds bounds = b.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                kvStore.encode("fAddress",data.getStringExtra("address"));
                kvStore.encode("search_addressName",data.getStringExtra("search_addressName"));
                kvStore.encode("search_lat",data.getStringExtra("search_lat"));
                kvStore.encode("search_lng",data.getStringExtra("search_lng"));
                break;
            case 36:
                remarks = data.getStringExtra("stringEdittextRemarks");
                plotName = data.getStringExtra("stringEitetextName");
                groupId = data.getStringExtra("stringGroupID");
                ownerName = data.getStringExtra("owner_name");
                ownerMobile = data.getStringExtra("owner_mobile");
                crop = data.getStringExtra("crop");
                year = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                data.getStringArrayListExtra("image_list");
                zoomToBounds();
                if(groupId.trim().equals("")){
                    groupId = "0";
                }

                bottomPanel.setVisibility(View.VISIBLE);
                break;
            case 39:
                finishMarkingButton.setEnabled(true);
                break;
        }
    }

    public RelativeLayout searchLayout;
    public LinearLayout yieldCodeLayout;
    public TextView yieldCodeText;
    public ConstraintLayout bottomSheet;
    public BroadcastReceiver satelliteReceiver;
    public String plotId;
    public String plotCode;
    public TextView areaHintText;
    public String originName;
    public TextView plotToggleButton;
    public RelativeLayout guideLayout;
    public LatLng lastLatLng;
    public String entryMode;
    public SpeechHelper speechHelper;
    public String plotArea;
    public String fromJs;
    public DialogHelper saveDialog;
    public String xingtuAppId;
    public String xingtuStartTime;
    public int dragIndex;
    public String xingtuTileConfig;
    public Marker dragMarker;
    public boolean fullScreen;
    public PositionDbHelper plotModel;
    public ManualAreaDbHelper farmModel;
    public View tutorialView;
    public TextView moreText;
    public int currentIndex = 0;
    public List<LatLng> trackPoints = new ArrayList<>();
    public boolean showPlots = true;
    public String cachedId = "";
    public int satelliteCount;
    public List<LatLng> boundaryPoints;
    public boolean isVoiceOpen;
    public String markTagId;
    public boolean plotsLoaded;
    public boolean isTracking;

    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_marker);

        EventBus.getDefault().register(this);

        kvStore = MMKV.mmkvWithID("measurement");
        String json = kvStore.decodeString("config_farm_mode");
        // 取出"打标记"模式对应的标签ID
        if (!TextUtils.isEmpty(json)) {
            String[] split = json.split("\\|");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("打标记")) {
                    markTagId = split[i].split(",")[0];
                    break;
                }
            }
        }
        permissionLayout = findViewById(R.id.permission_guide_layout);
        if (kvStore.decodeBool("isHavePermissions", false)) {
            permissionLayout.setVisibility(View.GONE);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.callCheckPermissions(AddMarkerActivity.this);
            }
        });
        checkDeniedDate();

        new StatusBarHelper(hostActivity).setWhiteStatusBar();
        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());
        gson = new Gson();

        speechHelper = new SpeechHelper();
        Intent intent = getIntent();

        intent.getStringExtra("price");
        originName = intent.getStringExtra("name");
        ownerMobile = intent.getStringExtra("mobile");
        entryMode = intent.getStringExtra("mode");
        fromJs = intent.getStringExtra("fromJs");

        if (entryMode == null) {
            entryMode = "1";
        }

        decimalFormat = new DecimalFormat("0.00");
        squareMeterFormat = new DecimalFormat("0");
        apiToken = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        xingtuToken = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");
        isVoiceOpen = kvStore.decodeBool("bool_voice", true);
        xingtuTileConfig = kvStore.decodeString("config_is_show_tile_xingtu", "2");

        checkGpsEnabled();

        // 语音
        ImageView img_voice = findViewById(R.id.img_voice);
        if (isVoiceOpen) {
            img_voice.setImageResource(R.drawable.ic_voice_on);
        } else {
            img_voice.setImageResource(R.drawable.ic_voice_off);
        }
        img_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换语音状态
                if (AddMarkerActivity.isVoiceEnabled(AddMarkerActivity.this)) {
                    AddMarkerActivity.setVoiceEnabled(AddMarkerActivity.this, false);
                    AddMarkerActivity.getSpeechHelper(AddMarkerActivity.this).stop(); // 关闭语音
                    img_voice.setImageResource(R.drawable.ic_voice_off);
                } else {
                    AddMarkerActivity.setVoiceEnabled(AddMarkerActivity.this, true);
                    img_voice.setImageResource(R.drawable.ic_voice_on);
                }
                //保存本地是否开启语音
                AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                        .encode("bool_voice", AddMarkerActivity.isVoiceEnabled(AddMarkerActivity.this));
            }
        });
        bottomBar = findViewById(R.id.constraint_my_farm_jiazai);
        tutorialView = findViewById(R.id.tutorial_view_2);
        tipText = findViewById(R.id.tip_text);
        searchLayout = findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddMarkerActivity.getPageContext(AddMarkerActivity.this), BlockSearchActivity.class);
                intent.putExtra("Boolean", true);
                AddMarkerActivity.this.startActivityForResult(intent, 0);
            }
        });

        RelativeLayout modify_plot_code_lay = findViewById(R.id.modify_plot_code_lay);
        modify_plot_code_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.getSpeechHelper(AddMarkerActivity.this).stop(); // 关闭语音
                AddMarkerActivity.getTutorialView(AddMarkerActivity.this).setVisibility(View.VISIBLE);
                AddMarkerActivity activity = AddMarkerActivity.this;
                activity.playTutorialVideo("AddPlotActivity", R.id.tutorial_view_2, AddMarkerActivity.getConfigData(activity), "点测教程");
                AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("AddPlotActivity_getVodTutorialList", "true");
            }
        });

        acreValueView = findViewById(R.id.acre_value_view);
        hectareText = findViewById(R.id.area_square_meter_text);
        lengthText = findViewById(R.id.acre_text_view);
        squareMeterView = findViewById(R.id.area_mu_text);
        muView = findViewById(R.id.area_hectare_text);
        plotModel = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        plotModel.getReadableDatabase();
        farmModel = new ManualAreaDbHelper(this.context, "DataManualArea.db3", null, 1);
        farmModel.getReadableDatabase();
        LinearLayout linearLayout = findViewById(R.id.layout);
        LinearLayout imageView = findViewById(R.id.image_view);
        imageView.setVisibility(View.VISIBLE);
        emptyHintView = findViewById(R.id.empty_hint_view);
        emptyHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.showNewDeviceDialog(AddMarkerActivity.this);
            }
        });
        emptyHintView.setVisibility(View.GONE);
        initMap(savedInstanceState);
        ConstraintLayout btn_menu = findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddMarkerActivity.getMarkerPoints(AddMarkerActivity.this).size() > 0) {
                    AddMarkerActivity.this.showSaveDialog();
                } else {
                    AddMarkerActivity.this.goHome();
                }
            }
        });
        ImageView img_help = findViewById(R.id.img_help);
        img_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.this.deleteLastMarker();
            }
        });
        bottomSheet = findViewById(R.id.constraint_jiazai);
        finishMarkingButton = findViewById(R.id.finish_marking_button);
        finishMarkingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddMarkerActivity.getConfirmView(AddMarkerActivity.this).getVisibility() == View.VISIBLE) {
                    AddMarkerActivity.closeLayerPanel(AddMarkerActivity.this);
                    return;
                }
                if (AddMarkerActivity.getMarkerPoints(AddMarkerActivity.this).size() == 0) {
                    Toast.makeText(AddMarkerActivity.this, "请先打一个标记", Toast.LENGTH_SHORT).show();
                    return;
                }
                AddMarkerActivity.this.zoomToBounds();
            }
        });

        mapTypeText = findViewById(R.id.map_type_text);
        mapMode = kvStore.decodeInt("map_show_type", -1);
        ViewGroup layout_maptype = findViewById(R.id.layout_maptype);
        mapTypeIcon = findViewById(R.id.map_type_icon_2);
        int delayMillis = 50; // 延迟时间（毫秒）

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                    double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .decodeString("current_lat", "39.918058"));
                    double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .decodeString("current_lng", "116.397026"));
                    AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this, new LatLng(latitude, longitude));
                }
                // 没有地图状态时，在限定区域内默认使用类型3
                if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == -1) {
                    AddMarkerActivity activity = AddMarkerActivity.this;
                    if (TileOverlayHelper.isInLimitRegion(activity, AddMarkerActivity.getAMap(activity),
                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this))) {
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("map_show_type", 3);
                        AddMarkerActivity.setMapShowType(AddMarkerActivity.this, 3);
                    }
                }
                //重新赋值防止没设置值
                AddMarkerActivity activity = AddMarkerActivity.this;
                // Re-reads the stored type so the field matches what was persisted. If it is still
                // -1 after fetchDefaultMapType, neither the type 3 branch nor the 1/2 visibility
                // calls apply. The satellite overlay is then created but its visibility is left
                // unchanged.
                AddMarkerActivity.setMapShowType(activity, AddMarkerActivity.getKvStore(activity).decodeInt("map_show_type", -1));
                if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == -1) {
                    HomeMenuActivity.fetchDefaultMapType();
                    AddMarkerActivity activity1 = AddMarkerActivity.this;
                    AddMarkerActivity.setMapShowType(activity1, AddMarkerActivity.getKvStore(activity1).decodeInt("map_show_type", -1));
                }
                AddMarkerActivity activity1 = AddMarkerActivity.this;
                AddMarkerActivity.setStarMapAuth(activity1, AddMarkerActivity.getKvStore(activity1).decodeBool("star_map_auth", false));
                if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 3) {
                    if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) != null) {
                        AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                    }
                    if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) == null) {
                        if (TextUtils.isEmpty(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                .decodeString("xingtu_app_id", ""))) {
                            AddMarkerActivity activity2 = AddMarkerActivity.this;
                            AddMarkerActivity.fetchToken(activity2, AddMarkerActivity.getConfigData(activity2));
                        } else {
                            AddMarkerActivity.updateXingtuTokenAndAppId(AddMarkerActivity.this);
                        }
                        AddMarkerActivity activity2 = AddMarkerActivity.this;
                        AddMarkerActivity.setXingtuOverlay(activity2,
                                TileOverlayHelper.createXingtuTileOverlay(AddMarkerActivity.getPageContext(activity2),
                                        AddMarkerActivity.getAMap(AddMarkerActivity.this)));
                        AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                    } else {
                        AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                    }
                } else {
                    if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) != null) {
                        AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(false);
                    }
                    if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) == null) {
                        AddMarkerActivity activity2 = AddMarkerActivity.this;
                        AddMarkerActivity.setSatelliteOverlay(activity2,
                                TileOverlayHelper.createTileOverlay(AddMarkerActivity.getPageContext(activity2),
                                        AddMarkerActivity.getAMap(AddMarkerActivity.this),
                                        AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).latitude,
                                        AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).longitude));
                    }
                    if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                        AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                    } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                        AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                    }
                }
                if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                    AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(R.drawable.ic_map_layer);
                    AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                            .setText(AddMarkerActivity.getSatelliteTypeName(AddMarkerActivity.this));
                } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                    AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(R.drawable.ic_map_layer);
                    AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                            .setText(AddMarkerActivity.getStandardTypeName(AddMarkerActivity.this));
                } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 3) {
                    AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(R.drawable.ic_map_layer_star);
                    AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                            .setText(AddMarkerActivity.getXingtuTypeName(AddMarkerActivity.this));
                    if (TextUtils.isEmpty(AddMarkerActivity.getXingtuAppId(AddMarkerActivity.this))
                            && TextUtils.isEmpty(AddMarkerActivity.getXingtuToken(AddMarkerActivity.this))
                            && TextUtils.isEmpty(AddMarkerActivity.getXingtuStartTime(AddMarkerActivity.this))) {
                        AddMarkerActivity activity2 = AddMarkerActivity.this;
                        AddMarkerActivity.fetchToken(activity2, AddMarkerActivity.getConfigData(activity2));
                        AddMarkerActivity activity3 = AddMarkerActivity.this;
                        AddMarkerActivity.isValidName(activity3, AddMarkerActivity.getDefaultConfig(activity3));
                    } else {
                        AddMarkerActivity.updateXingtuTokenAndAppId(AddMarkerActivity.this);
                    }
                    if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) == null) {
                        AddMarkerActivity activity2 = AddMarkerActivity.this;
                        AddMarkerActivity.setXingtuOverlay(activity2,
                                TileOverlayHelper.createXingtuTileOverlay(AddMarkerActivity.getPageContext(activity2),
                                        AddMarkerActivity.getAMap(AddMarkerActivity.this)));
                        AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                    }
                }
                if (AddMarkerActivity.getKvStore(AddMarkerActivity.this).decodeInt("plot_is_show", 0) == 1) {
                    AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).setText("显示\n地块");
                    AddMarkerActivity.this.refreshMapFarms();
                } else {
                    AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).setText("隐藏\n地块");
                    AddMarkerActivity.this.refreshMapFarms();
                }
            }
        }, delayMillis);

        // 是否显示绘制面还是线条
        isAreaMode = kvStore.decodeBool("add_plot_boolean_polygon", true);

        layout_maptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lat", "39.918058"));
                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lng", "116.397026"));
                            AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this, new LatLng(latitude, longitude));
                        }
                        // 已经打过点时只弹出提示框，不能切换地图
                        if (AddMarkerActivity.getMarkerPoints(AddMarkerActivity.this) != null
                                && AddMarkerActivity.getMarkerPoints(AddMarkerActivity.this).size() > 0) {
                            AddMarkerActivity activity = AddMarkerActivity.this;
                            AddMarkerActivity.setTipDialog(activity, new DialogHelper(AddMarkerActivity.getPageContext(activity)));
                            AddMarkerActivity.getTipDialog(AddMarkerActivity.this).showConfigurableDialog(R.layout.dialog_message_cancel, Gravity.CENTER, true, true)
                                    .findViewById(R.id.close_loc).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AddMarkerActivity.getTipDialog(AddMarkerActivity.this).dismissDialog();
                                }
                            });
                            return;
                        }
                        AddMarkerActivity activity = AddMarkerActivity.this;
                        AddMarkerActivity.setMapTypeDialog(activity, new DialogHelper(AddMarkerActivity.getPageContext(activity)));
                        View inflate = AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this)
                                .showMessageDialog(R.layout.dialog_map_layer_select, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                        AddMarkerActivity activity1;
                        if ("2".equals(AddMarkerActivity.getXingtuTileConfig(AddMarkerActivity.this))
                                && !TileOverlayHelper.isInLimitRegion(activity1 = AddMarkerActivity.this,
                                AddMarkerActivity.getAMap(activity1),
                                AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this))) {
                            inflate.findViewById(R.id.add_marker_view_3).setVisibility(View.GONE);
                            inflate.findViewById(R.id.add_marker_view_6).setVisibility(View.GONE);
                        } else {
                            inflate.findViewById(R.id.add_marker_view_3).setVisibility(View.VISIBLE);
                            inflate.findViewById(R.id.add_marker_view_6).setVisibility(View.VISIBLE);
                        }
                        ConstraintLayout btn_close = inflate.findViewById(R.id.btn_close);
                        btn_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                            }
                        });
                        AddMarkerActivity.setStandardCheck(AddMarkerActivity.this, inflate.findViewById(R.id.tile_option1_icon));
                        AddMarkerActivity.setSatelliteCheck(AddMarkerActivity.this, inflate.findViewById(R.id.tile_option2_icon));
                        AddMarkerActivity.setXingtuCheck(AddMarkerActivity.this, inflate.findViewById(R.id.tile_option3_icon));
                        // 初始化样式
                        AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_unselected);
                        AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_unselected);
                        AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_unselected);
                        //显示选中样式
                        if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                            AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_selected);
                        } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                            AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_selected);
                        } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 3) {
                            AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_selected);
                        }
                        inflate.findViewById(R.id.add_marker_view_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view11) {
                                AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_selected);
                                AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this,
                                                    new LatLng(latitude, longitude));
                                        }
                                        int currentType = AddMarkerActivity.getMapShowType(AddMarkerActivity.this);
                                        // 更新当前地图状态值 并保存本地
                                        AddMarkerActivity.setMapShowType(AddMarkerActivity.this, 2);
                                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("map_show_type", 2);
                                        if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(false);
                                        }
                                        if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) != null) {
                                            if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                                            } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                            }
                                        } else {
                                            AddMarkerActivity activity = AddMarkerActivity.this;
                                            AddMarkerActivity.setSatelliteOverlay(activity,
                                                    TileOverlayHelper.createTileOverlay(AddMarkerActivity.getPageContext(activity),
                                                            AddMarkerActivity.getAMap(AddMarkerActivity.this),
                                                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).latitude,
                                                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).longitude));
                                            if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                                            } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                            }
                                        }
                                        // 切换前是类型3时清除图层
                                        if (currentType == 3) {
                                            AddMarkerActivity.setSatelliteOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.setXingtuOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.clearXingTuMap(AddMarkerActivity.this);
                                        }
                                        AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                                                .setText(AddMarkerActivity.getStandardTypeName(AddMarkerActivity.this));
                                        AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(R.drawable.ic_map_layer);
                                        AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                                        if (AddMarkerActivity.getTimer(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getTimer(AddMarkerActivity.this).cancel();  // 取消计时器任务
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        inflate.findViewById(R.id.add_marker_view_4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view11) {
                                AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_selected);
                                AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this,
                                                    new LatLng(latitude, longitude));
                                        }
                                        int currentType = AddMarkerActivity.getMapShowType(AddMarkerActivity.this);
                                        AddMarkerActivity.setMapShowType(AddMarkerActivity.this, 1);
                                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("map_show_type", 1);
                                        if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(false);
                                        }
                                        if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) != null) {
                                            if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                                            } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                            }
                                        } else {
                                            AddMarkerActivity activity = AddMarkerActivity.this;
                                            AddMarkerActivity.setSatelliteOverlay(activity,
                                                    TileOverlayHelper.createTileOverlay(AddMarkerActivity.getPageContext(activity),
                                                            AddMarkerActivity.getAMap(AddMarkerActivity.this),
                                                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).latitude,
                                                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).longitude));
                                            if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                                            } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                            }
                                        }
                                        if (currentType == 3) {
                                            AddMarkerActivity.setSatelliteOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.setXingtuOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.clearXingTuMap(AddMarkerActivity.this);
                                        }
                                        AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                                                .setText(AddMarkerActivity.getSatelliteTypeName(AddMarkerActivity.this));
                                        AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(R.drawable.ic_map_layer);
                                        AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                                        if (AddMarkerActivity.getTimer(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getTimer(AddMarkerActivity.this).cancel();  // 取消计时器任务
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        inflate.findViewById(R.id.add_marker_view_6).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view11) {
                                AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_unselected);
                                AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(R.drawable.ic_check_selected);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this,
                                                    new LatLng(latitude, longitude));
                                        }
                                        int currentType = AddMarkerActivity.getMapShowType(AddMarkerActivity.this);
                                        AddMarkerActivity.setMapShowType(AddMarkerActivity.this, 3);
                                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("map_show_type", 3);
                                        if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                        }
                                        if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity activity = AddMarkerActivity.this;
                                            AddMarkerActivity.setXingtuStartTime(activity,
                                                    AddMarkerActivity.getKvStore(activity).decodeString("xingtu_start_time", ""));
                                            AddMarkerActivity.updateXingtuTokenAndAppId(AddMarkerActivity.this);
                                            AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                                        } else {
                                            if (TextUtils.isEmpty(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("xingtu_app_id", ""))) {
                                                AddMarkerActivity activity = AddMarkerActivity.this;
                                                AddMarkerActivity.fetchToken(activity, AddMarkerActivity.getConfigData(activity));
                                                AddMarkerActivity activity1 = AddMarkerActivity.this;
                                                AddMarkerActivity.isValidName(activity1, AddMarkerActivity.getDefaultConfig(activity1));
                                            } else {
                                                AddMarkerActivity.updateXingtuTokenAndAppId(AddMarkerActivity.this);
                                            }
                                            AddMarkerActivity activity = AddMarkerActivity.this;
                                            AddMarkerActivity.setXingtuOverlay(activity,
                                                    TileOverlayHelper.createXingtuTileOverlay(AddMarkerActivity.getPageContext(activity),
                                                            AddMarkerActivity.getAMap(AddMarkerActivity.this)));
                                            AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                                        }
                                        if (currentType != 3) {
                                            AddMarkerActivity.setSatelliteOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.setXingtuOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.clearXingTuMap(AddMarkerActivity.this);
                                        }
                                        AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                                                .setText(AddMarkerActivity.getXingtuTypeName(AddMarkerActivity.this));
                                        AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(R.drawable.ic_map_layer_star);
                                        AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                                    }
                                }, 100L);
                            }
                        });
                        inflate.findViewById(R.id.add_marker_view_2).setVisibility(View.GONE);
                        ImageView img_dw1 = inflate.findViewById(R.id.polygon_check);
                        ImageView img_dw2 = inflate.findViewById(R.id.line_check);
                        img_dw1.setImageResource(R.drawable.ic_check_unselected);
                        img_dw2.setImageResource(R.drawable.ic_check_unselected);
                        if (AddMarkerActivity.isPolygonMode(AddMarkerActivity.this)) {
                            img_dw1.setImageResource(R.drawable.ic_check_selected);
                        } else {
                            img_dw2.setImageResource(R.drawable.ic_check_selected);
                        }
                        inflate.findViewById(R.id.add_marker_view_5).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddMarkerActivity.setPolygonMode(AddMarkerActivity.this, true);
                                // 设置绘制线还是面
                                AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                        .encode("add_plot_boolean_polygon",
                                                AddMarkerActivity.isPolygonMode(AddMarkerActivity.this));
                                AddMarkerActivity activity = AddMarkerActivity.this;
                                activity.setOverlaysVisible(AddMarkerActivity.isPolygonMode(activity));
                                //关闭弹窗
                                AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                            }
                        });
                        inflate.findViewById(R.id.add_marker_view_7).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddMarkerActivity.setPolygonMode(AddMarkerActivity.this, false);
                                // 设置绘制线还是面
                                AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                        .encode("add_plot_boolean_polygon",
                                                AddMarkerActivity.isPolygonMode(AddMarkerActivity.this));
                                AddMarkerActivity activity = AddMarkerActivity.this;
                                activity.setOverlaysVisible(AddMarkerActivity.isPolygonMode(activity));
                                //关闭弹窗
                                AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                            }
                        });
                    }
                }, 200L); // 延时200ms再执行下面的代码
            }
        });

        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        yieldCodeLayout = findViewById(R.id.yield_code_layout);
        yieldCodeLayout.setVisibility(View.GONE);
        ImageView arrow1yield = findViewById(R.id.yield_arrow_2);
        yieldListLayout = findViewById(R.id.yield_list_layout_2);
        RecyclerView recyclerView = findViewById(R.id.yield_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        yieldCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddMarkerActivity.getYieldListLayout(AddMarkerActivity.this).getVisibility() == View.GONE) {
                    AddMarkerActivity.this.reportEvent("YIELD_EVENT", "CLICK");
                    AddMarkerActivity.getYieldListLayout(AddMarkerActivity.this).setVisibility(View.VISIBLE);
                    arrow1yield.setImageResource(R.drawable.ic_list_arrow_up);
                    if (AddMarkerActivity.getYieldList(AddMarkerActivity.this) != null
                            && AddMarkerActivity.getYieldList(AddMarkerActivity.this).size() > 0) {
                        if (AddMarkerActivity.getYieldAdapter(AddMarkerActivity.this) == null) {
                            AddMarkerActivity activity = AddMarkerActivity.this;
                            AddMarkerActivity.setYieldAdapter(activity,
                                    new YieldAdapter(AddMarkerActivity.getPageContext(activity),
                                            AddMarkerActivity.getYieldList(AddMarkerActivity.this)));
                        } else {
                            AddMarkerActivity.getYieldAdapter(AddMarkerActivity.this).notifyDataSetChanged();
                        }
                        AddMarkerActivity.getYieldAdapter(AddMarkerActivity.this)
                                .setMuArea(AddMarkerActivity.getYieldCodeText(AddMarkerActivity.this).getText().toString().trim());
                        recyclerView.setAdapter(AddMarkerActivity.getYieldAdapter(AddMarkerActivity.this));
                    }
                } else {
                    AddMarkerActivity.getYieldListLayout(AddMarkerActivity.this).setVisibility(View.GONE);
                    arrow1yield.setImageResource(R.drawable.ic_list_arrow_down);
                }
            }
        });

        ImageView label = findViewById(R.id.find_edge_button);
        LinearLayout label2 = findViewById(R.id.find_edge_layout);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                label2.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
            }
        });
        label2.setVisibility(View.GONE);
        label2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                label2.setVisibility(View.GONE);
                label.setVisibility(View.VISIBLE);
            }
        });

        areaHintText = findViewById(R.id.area_hint_text);
        areaHintText.setVisibility(View.GONE);
        plotToggleButton = findViewById(R.id.gps_accuracy_text);
        plotToggleButton.setVisibility(View.GONE);
        plotToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).getText().toString()
                        .equals("显示\n地块")) {
                    AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).setText("隐藏\n地块");
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("plot_is_show", 0);
                    if (AddMarkerActivity.getFarmPolygons(AddMarkerActivity.this) != null
                            && AddMarkerActivity.getFarmPolygons(AddMarkerActivity.this).size() > 0) {
                        AddMarkerActivity.setPlotVisible(AddMarkerActivity.this, true);
                        AddMarkerActivity activity = AddMarkerActivity.this;
                        activity.setOverlaysVisible(AddMarkerActivity.isPlotVisible(activity));
                    } else {
                        AddMarkerActivity.this.refreshMapFarms();
                    }
                } else {
                    AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).setText("显示\n地块");
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("plot_is_show", 1);
                    if (AddMarkerActivity.getFarmPolygons(AddMarkerActivity.this) != null
                            && AddMarkerActivity.getFarmPolygons(AddMarkerActivity.this).size() > 0) {
                        AddMarkerActivity.setPlotVisible(AddMarkerActivity.this, false);
                        AddMarkerActivity activity = AddMarkerActivity.this;
                        activity.setOverlaysVisible(AddMarkerActivity.isPlotVisible(activity));
                    }
                }
            }
        });

        yieldCodeText = findViewById(R.id.edge_status_text);

        label2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = AddMarkerActivity.getBoundaryText(AddMarkerActivity.this).getText().toString().trim();
                if (text.equals("开始找地边")) {
                    AddMarkerActivity.getBoundaryText(AddMarkerActivity.this).setText("结束找地边");
                    Toast.makeText(AddMarkerActivity.getPageContext(AddMarkerActivity.this), "正在搜索卫星请等待", Toast.LENGTH_LONG).show();
                    // 清空上一次的找地边记录
                    SQLiteDatabase sqLiteDatabase = new RealGpsAreaDbHelper(AddMarkerActivity.getPageContext(AddMarkerActivity.this),
                            "DataRealGpsArea.db3", null, 1).getReadableDatabase();
                    try {
                        sqLiteDatabase.execSQL("DELETE FROM real_gps_area");
                    } catch (Exception e) {
                        // 清空失败时忽略
                    }
                    AddMarkerActivity.startFindBoundary(AddMarkerActivity.this);
                } else if (AddMarkerActivity.getBoundaryText(AddMarkerActivity.this).getText().toString().trim()
                        .equals("结束找地边")) {
                    AddMarkerActivity.getBoundaryText(AddMarkerActivity.this).setText("开始找地边");
                    label2.setVisibility(View.GONE);
                    label.setVisibility(View.VISIBLE);
                    AddMarkerActivity.stopFindBoundary(AddMarkerActivity.this);
                }
            }
        });

        // 卫星数足够时延迟1秒回到主线程处理
        satelliteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent2) {
                if (intent2.getIntExtra("satellites", 0) > AddMarkerActivity.getMinSatellites(AddMarkerActivity.this)) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            AddMarkerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AddMarkerActivity.onSatellitesReady(AddMarkerActivity.this);
                                }
                            });
                        }
                    };
                    new Timer().schedule(task, 1000L);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(bundleAction);
        // This registers without a handler, so onReceive runs on the main thread. Only the action
        // held in bundleAction at this moment is matched.
        registerReceiver(satelliteReceiver, filter);

        TextView fullScreenText = findViewById(R.id.full_screen_text);
        RelativeLayout titleBar = findViewById(R.id.title_bar);
        ConstraintLayout toolLayout = findViewById(R.id.cl_bottom_title);
        fullScreenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddMarkerActivity.isFullScreen(AddMarkerActivity.this)) {
                    titleBar.setVisibility(View.VISIBLE);
                    toolLayout.setVisibility(View.VISIBLE);
                    AddMarkerActivity.getMapToolsView(AddMarkerActivity.this).setVisibility(View.VISIBLE);
                    fullScreenText.setText("开启\n全屏");
                    new StatusBarHelper(AddMarkerActivity.getHostActivity(AddMarkerActivity.this)).setWhiteStatusBar();
                    AddMarkerActivity.setFullScreen(AddMarkerActivity.this, false);
                } else {
                    titleBar.setVisibility(View.GONE);
                    toolLayout.setVisibility(View.GONE);
                    AddMarkerActivity.getMapToolsView(AddMarkerActivity.this).setVisibility(View.INVISIBLE);
                    fullScreenText.setText("关闭\n全屏");
                    new StatusBarHelper(AddMarkerActivity.getHostActivity(AddMarkerActivity.this)).hideStatusBar();
                    AddMarkerActivity.setFullScreen(AddMarkerActivity.this, true);
                }
            }
        });

        // 顶部广告
        LinearLayout adLayout = findViewById(R.id.ll_show_ad_layout);
        ImageView adImage = findViewById(R.id.ad_image);
        ImageView adClose = findViewById(R.id.ad_close);
        String adData = kvStore.decodeString("plot_ad_data", "");
        String noAdStatus = kvStore.decodeString("getNoAd_status", "");
        if ((noAdStatus.equals("1") || noAdStatus.equals("")) && !TextUtils.isEmpty(adData)) {
            if (kvStore.decodeBool("plot_top_ad", true)) {
                adLayout.setVisibility(View.VISIBLE);
            }
            ApiGetAdPay.DataBean bean = new Gson()
                    .fromJson(adData, new TypeToken<ApiGetAdPay.DataBean>() {}.getType());
            ImageLoaderUtil.loadRoundImage(this.context, "http://images.app.example" + bean.getImage(), "", adImage, 20.0F);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddMarkerActivity.this.handleAdJump(bean, "16", "finish");
                }
            });
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adLayout.setVisibility(View.GONE);
                    MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
                }
            });
        }
        // The activity is reported with ActivityReporter.
        ActivityReporter.reportActivity(hostActivity);
        speak("请在您要测量的地块边缘点击第一个标记点，如果没有点准，您可以撤回或者按住标记点，用手指调整位置");
        TextView backText = findViewById(R.id.back_text);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.this.handleBackClick();
            }
        });
        TextView farmListText = findViewById(R.id.farm_list_text);
        farmListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.getSpeechHelper(AddMarkerActivity.this).stop();
                AddMarkerActivity.this.reportEvent("FARM_LIST_EVENT", "add_plot");
                Intent intent = new Intent(AddMarkerActivity.getPageContext(AddMarkerActivity.this), MyFarmActivity.class);
                intent.putExtra("list_jump", "add");
                AddMarkerActivity.this.startActivity(intent);
            }
        });
        moreText = findViewById(R.id.more_text);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.this.showColorPickerDialog();
            }
        });
    }

    public String blockCode;
    public RelativeLayout confirmLayout;
    public String currentCropName;
    public String originCopy;
    public SlsLogger slsLogger;
    public String extraInfo;
    public LinearLayout infoLayout;
    public String entryArea = "0";
    public int markerMode = 0;
    public List<Text> texts4 = new ArrayList<>();
    public boolean isFirstLoad2 = true;
    public boolean hasPermission;
    public int locateoverTime;
    public String selectedText;
    public int locateBoundsStatus;


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        stopLocationService();
        this.speechHelper.release();
        // satelliteReceiver must have been registered. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(this.satelliteReceiver);
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        if(locationClient != null){
            locationClient.onDestroy();
            locationClient = null;
        }

        kvStore.encode("over_time_long",0);
        kvStore.encode("over_time_long_current",0);

        kvStore.encode("search_lat","");
        kvStore.encode("search_lng","");

        if(permissionDialog != null){
            permissionDialog.dismissDialog();
        }
        if(bindDialog != null){
            bindDialog.dismissDialog();
        }
        if(deleteDialog != null){
            deleteDialog.dismissDialog();
        }
        if(alertDialog != null){
            alertDialog.dismissDialog();
        }
        if(confirmDialog != null){
            confirmDialog.dismissDialog();
        }
        if(abandonDialog != null){
            abandonDialog.dismissDialog();
        }
        if(dialog != null){
            dialog.dismissDialog();
        }
        if(loadingDialog != null){
            loadingDialog.dismissDialog();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap mapShowMessageWrap) {

        if(mapShowMessageWrap.isShow == 0){
            kvStore.encode("plot_is_show",0);
            refreshMapFarms();
        }else if(mapShowMessageWrap.isShow == 1){
            kvStore.encode("plot_is_show",1);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 拦截音量减键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        // 拦截音量加键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }

        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(points.size()>0){
                showAbandonDialog();
            }else{
                goHome();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();

        //记录离开时剩余的有效分钟数
        try {
            String xingtu_start_time = kvStore.decodeString("xingtu_start_time","");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date2 = format.parse(xingtu_start_time);
            long currentTimestamp = System.currentTimeMillis(); // 当前时间的 Unix 时间戳
            long snapshotTimestamp = date2.getTime(); // 记录的开始时间的时间戳

            long timeDifferenceMillis = currentTimestamp - snapshotTimestamp;
            long minutes = timeDifferenceMillis / (1000 * 60); // 将毫秒转换为分钟

            locateoverTime = overTimeMinutes;
            if(minutes < locateoverTime){
                kvStore.encode("over_time_long_current",System.currentTimeMillis());
                kvStore.encode("over_time_long",locateoverTime - minutes);
            }else{
                kvStore.encode("over_time_long_current",0);
                kvStore.encode("over_time_long",0);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 123){
            //判断是哪个授权回调
            confirmLayout.setVisibility(View.GONE);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已同意
                if(permissionDialog != null){
                    permissionDialog.dismissDialog();
                }
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("deniedDate","");
                kvStore.encode("hasAlways",-1);
                kvStore.encode("isHavePermissions",true);
                hasPermission = true;
                startLocation(true);
            } else {
                // 有权限被拒绝了
                kvStore.encode("isHavePermissions",false);
                permissionLayout.setVisibility(View.VISIBLE);
                if(permissionDialog != null){
                    permissionDialog.dismissDialog();
                }
                String deniedDate = kvStore.decodeString("deniedDate");

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                startCalendar.set(Calendar.MILLISECOND, 0);

                Calendar endCalendar = (Calendar) startCalendar.clone();
                endCalendar.add(Calendar.DAY_OF_YEAR, 3);
                endCalendar.set(Calendar.HOUR_OF_DAY, 0);
                endCalendar.set(Calendar.MINUTE, 0);
                endCalendar.set(Calendar.SECOND, 0);
                endCalendar.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                if(TextUtils.isEmpty(deniedDate)){
                    kvStore.encode("deniedDate",format.format(endCalendar.getTime()));
                }

                // 权限被永久拒绝时，第一次只做记录，之后弹出权限说明对话框
                if (PermissionHelper.hasAlwaysDeniedPermission(context, permissions)) {
                    int hasAlways = kvStore.decodeInt("hasAlways",-1);
                    if(hasAlways == -1){
                        kvStore.encode("hasAlways",1);
                    }else{
                        showPermissionDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        long current = kvStore.decodeLong("over_time_long_current",0L);
        long minute = kvStore.decodeLong("over_time_long",0L);
        if(minute !=0 && current !=0){
            long currentTimestamp = System.currentTimeMillis(); // 当前时间的 Unix 时间戳
            long snapshotTimestamp = current; // 离开时记录的时间戳
            long timeDifferenceMillis = currentTimestamp - snapshotTimestamp;
            long minutes = timeDifferenceMillis / (1000 * 60); // 将毫秒转换为分钟
            if(minutes < minute){
                kvStore.encode("over_time_long",minute - minutes);
                kvStore.encode("over_time_long_current",0);
            }else{
                kvStore.encode("over_time_long",0);
                kvStore.encode("over_time_long_current",0);
            }
        }

        if(mapMode==3){
            refreshXingtuToken();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if(hasLocationPermissions()){
            kvStore.encode("isHavePermissions",true);
            permissionLayout.setVisibility(View.GONE);
        }else{
            kvStore.encode("isHavePermissions",false);
            permissionLayout.setVisibility(View.VISIBLE);
        }

        if(permissionLayout != null){
            if(permissionLayout.getVisibility() == View.VISIBLE){
                if(confirmLayout != null){
                    if(confirmLayout.getVisibility() == View.VISIBLE){
                        if(locateBoundsStatus == 1){
                            confirmLayout.setVisibility(View.VISIBLE);
                            locateBoundsStatus++;
                        }else{
                            confirmLayout.setVisibility(View.GONE);
                            locateBoundsStatus = 1;
                        }
                    }
                }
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
        kvStore.encode("search_lat","");
        kvStore.encode("search_lng","");
    }


    public void startScreenShot() {
        finishMarkingButton.setEnabled(false);
        if (entryMode.equals("3")) {
            zoomToBounds();
            blockName = "";
            blockCode = "";
            entryArea = "0";
            originCopy = originName;
            currentArea = currentCropName;
            bottomSheet.setVisibility(View.VISIBLE);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Waits two seconds so the camera move started by zoomToBounds has
                        // time to run before the capture is requested.
                        Thread.sleep(2000);
                        AddMarkerActivity.getAMap(AddMarkerActivity.this).getMapScreenShot(AddMarkerActivity.this.screenShotListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            zoomToBounds();
            if (entryArea.trim().equals("")) {
                entryArea = "0";
            }
            bottomSheet.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        AddMarkerActivity.getAMap(AddMarkerActivity.this).getMapScreenShot(AddMarkerActivity.this.screenShotListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    public void logEvent(String eventContent) {
        if(slsLogger == null){
            slsLogger = new SlsLogger();
            try {
                slsLogger.init(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String user_id = kvStore.decodeString("user_id","0");
        String channel_name = kvStore.decodeString("channel_name","normal");
        String registrationId_not = kvStore.decodeString("registrationId_not","0");
        slsLogger.sendLog(registrationId_not,user_id,"XIAOCHENGXU_EVENT",eventContent,channel_name);
    }

    public final void rebuidl() {
        int points = pointMarkers.size();

        topLeftPoints.clear();
        bottomRightPoints.clear();
        smallTopLeftPoints.clear();
        smallBottomRightPoints.clear();

        for (int i = 0; i < points; i++) {
            Marker marker = pointMarkers.get(i);
            updateTouchBounds(marker.getPosition(), 2, i,1);
        }

        int disPoints = distanceMarkers.size();
        for (int j = 0; j < disPoints; j++) {
            Marker marker = distanceMarkers.get(j);
            updateTouchBounds(marker.getPosition(), 1, -1,1);
        }
    }

    public void setOverlaysVisible(boolean isVis) {
        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).setVisible(isVis);
        }
        for (int i = 0; i < mapLabelTexts.size(); i++) {
            mapLabelTexts.get(i).setVisible(isVis);
        }
        for (int i = 0; i < polylines.size(); i++) {
            polylines.get(i).setVisible(isVis);
        }
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setVisible(isVis);
        }
    }

    // 两点连线的中点坐标
    public final double[] getFarmLatLng(LatLng latLng1, LatLng latLng2) {
        double lat = Math.abs(latLng1.latitude - latLng2.latitude) / 2;
        double lon = Math.abs(latLng1.longitude - latLng2.longitude) / 2;
        double[] latLonDouble = new double[2];
        if (latLng1.latitude > latLng2.latitude) {
            latLonDouble[0] = lat + latLng2.latitude;
        } else {
            latLonDouble[0] = lat + latLng1.latitude;
        }

        if (latLng1.longitude > latLng2.longitude) {
            latLonDouble[1] = lon + latLng2.longitude;
        } else {
            latLonDouble[1] = lon + latLng1.longitude;
        }
        return latLonDouble;
    }

    public final void refreshAct() {
        requestLocationPermissions();
    }



    public final void refreshAMap() {

        aMap.clear();
        addFloatingMarker(centerLatLng);
        int plot_is_show = kvStore.decodeInt("plot_is_show",0);
        String search_lat = kvStore.decodeString("search_lat","");
        String search_lng = kvStore.decodeString("search_lng","");
        if(plot_is_show == 0){
            refreshMapFarms();
        }else{

            startLocation(false);
            if(TextUtils.isEmpty(search_lat) || TextUtils.isEmpty(search_lng)){
                // 没有检索位置时，延迟后移到中心点（为空则取保存的当前位置）
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this) == null){
                            double dPubLat = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lat","39.918058"));
                            double dPubLng = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lng","116.397026"));
                            AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this, new LatLng(dPubLat,dPubLng));
                        }

                        if(AddMarkerActivity.getMapType(AddMarkerActivity.this) ==3){
                            if(AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this)!=null){
                                AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this).setVisible(false);
                            }
                            if(AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this) == null){

                                if(TextUtils.isEmpty(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                        .decodeString("xingtu_app_id",""))){
                                    AddMarkerActivity.fetchToken(AddMarkerActivity.this,
                                            AddMarkerActivity.getApiToken(AddMarkerActivity.this));
                                }else{
                                    AddMarkerActivity.refreshToken(AddMarkerActivity.this);
                                }

                                AddMarkerActivity.setPlotOverlay(AddMarkerActivity.this,
                                        TileOverlayHelper.createXingtuTileOverlay(AddMarkerActivity.getActivityContext(AddMarkerActivity.this),
                                                AddMarkerActivity.getAMap(AddMarkerActivity.this)));
                                AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this).setVisible(true);
                            }else{
                                AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this).setVisible(true);
                            }
                        }else{
                            if(AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this)!=null){
                                AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this).setVisible(false);
                            }

                            if(AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this) == null){
                                AddMarkerActivity.setDefaultOverlay(AddMarkerActivity.this,
                                        TileOverlayHelper.createTileOverlay(AddMarkerActivity.getActivityContext(AddMarkerActivity.this),
                                                AddMarkerActivity.getAMap(AddMarkerActivity.this),
                                                AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this).latitude,
                                                AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this).longitude));
                            }
                            if(AddMarkerActivity.getMapType(AddMarkerActivity.this) ==1){
                                AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this).setVisible(true);
                            }else if(AddMarkerActivity.getMapType(AddMarkerActivity.this) ==2){
                                AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this).setVisible(false);
                            }
                        }
                        AddMarkerActivity.getAMap(AddMarkerActivity.this)
                                .moveCamera(CameraUpdateFactory.newLatLngZoom(AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this), 16f));
                    }
                }, 500L);
            }else{
                LatLng latLngStl = null;
                latLngStl =  new LatLng(Float.parseFloat(search_lat),Float.parseFloat(search_lng));

                if(mapType ==3){
                    if(defaultTileOverlay!=null){
                        defaultTileOverlay.setVisible(false);
                    }
                    if(plotTileOverlay == null){

                        if(TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id",""))){
                            fetchXingtuToken(apiToken);
                        }else{
                            refreshXingtuToken();
                        }

                        plotTileOverlay = TileOverlayHelper.createXingtuTileOverlay(context,aMap);
                        plotTileOverlay.setVisible(true);
                    }else{
                        plotTileOverlay.setVisible(true);
                    }
                }else{
                    if(plotTileOverlay!=null){
                        plotTileOverlay.setVisible(false);
                    }

                    if(defaultTileOverlay == null){
                        defaultTileOverlay = TileOverlayHelper.createTileOverlay(context,aMap,latLngStl.latitude,latLngStl.longitude);
                    }
                    if(mapType ==1){
                        defaultTileOverlay.setVisible(true);
                    }else if(mapType ==2){
                        defaultTileOverlay.setVisible(false);
                    }
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngStl, 16f));
            }
        }
    }

    public final void showSaveDialog() {
        DialogHelper dialog = new DialogHelper(context);
        View customView = dialog.showFullWidthDialog(R.layout.save_dialog,
                R.style.MyDialogTheme, Gravity.CENTER);
        TextView title = customView.findViewById(R.id.textview_title);
        TextView okButton2 = customView.findViewById(R.id.textview_ok);
        okButton2.setText("保存");
        TextView cancelButton = customView.findViewById(R.id.textview_cancel);
        cancelButton.setText("其他设置");
        EditText saveNameEdit = customView.findViewById(R.id.edit_save_name);
        EditText saveAreaEdit = customView.findViewById(R.id.edit_area_name);
        ImageView close = customView.findViewById(R.id.imageview_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        saveAreaEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith(".")) {
                    saveAreaEdit.setText("0.");
                    saveAreaEdit.setSelection(saveAreaEdit.getText().toString().length());//设置光标在最后
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(saveNameEdit.getText().toString().trim())) {
                    Toast.makeText(AddMarkerActivity.this, "地块名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(saveAreaEdit.getText().toString().trim())) {
                    Toast.makeText(AddMarkerActivity.this, "协商面积不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                dialog.dismissDialog();

                AddMarkerActivity.setPlotName(AddMarkerActivity.this, saveNameEdit.getText().toString().trim());
                AddMarkerActivity.setPlotArea(AddMarkerActivity.this, saveAreaEdit.getText().toString().trim());

                AddMarkerActivity.setSaveType(AddMarkerActivity.this, 2);

                AddMarkerActivity.this.startScreenShot();
            }
        });

        okButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(saveNameEdit.getText().toString().trim())) {
                    Toast.makeText(AddMarkerActivity.this, "地块名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(saveAreaEdit.getText().toString().trim())) {
                    Toast.makeText(AddMarkerActivity.this, "协商面积不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismissDialog();

                AddMarkerActivity.setPlotName(AddMarkerActivity.this, saveNameEdit.getText().toString().trim());
                AddMarkerActivity.setPlotArea(AddMarkerActivity.this, saveAreaEdit.getText().toString().trim());
                AddMarkerActivity.setSaveType(AddMarkerActivity.this, 1);
                AddMarkerActivity.this.startScreenShot();
            }
        });
    }

    public final void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            this.startActivityForResult(intent, 200);
        }
    }

    public DecimalFormat df;
    public DecimalFormat df2;
    public Polyline trackPolyline;


    public final void addFloatingMarker(LatLng position) {
        if(centerMarker2!=null){
            centerMarker2.remove();
            centerMarker2 = null;
        }
        // 加载自定义布局
        View markerView = LayoutInflater.from(context).inflate(R.layout.del_marker, null, false);

        // 配置标记选项
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f,0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(markerView)) // 使用视图作为标记图标
                .position(position)// 设置标记位置
                .setFlat(true); // 标记平贴地图
        // 在地图上添加标记并保持引用
        centerMarker2 =aMap.addMarker(markerOptions);
    }
    public void zoomToBounds() {
        displayMode =  1;
        if(centerMarker2!=null){
            centerMarker2.remove();
            centerMarker2 = null;
        }

        LatLngBounds.Builder builder = LatLngBounds.builder();
        int farmLocationsSize = pointMarkers.size();

        if (farmLocationsSize >= 1) {
            for (int i = 0; i < farmLocationsSize; i++) {
                builder.include(pointMarkers.get(i).getPosition());
                if (farmLocationsSize > 1) {
                    pointMarkers.get(i).setVisible(false);
                } else {
                    View markerView = LayoutInflater.from(this).inflate(R.layout.custom_marker, null, false);
                    pointMarkers.get(i).setIcon( BitmapDescriptorFactory.fromView(markerView));
                }
            }
        }
        if(centerMarker!=null){
            centerMarker.destroy();
            centerMarker = null;
        }
        for(int i = 0;i<labelTexts2.size();i++){
            labelTexts2.get(i).setVisible(false);
        }
        for(int i = 0;i<distanceMarkers.size();i++){
            distanceMarkers.get(i).setVisible(false);
        }

        if(clusterManager ==null){
            clusterManager = new FarmMapController(aMap,clusterItems,dpToPx(getApplicationContext(), clusterRadius),getApplicationContext(),farmBeans,polygonGroups,areaHintText,plotToggleButton);

        }
        clusterManager.isShowFarms = false;
        clusterManager.setOverlaysVisible(false);

        LatLngBounds bounds = builder.build();

        // 隐藏折线
        if (trackPolyline != null) {
            trackPolyline.setVisible(false);
        }

        // 移除已有多边形
        if (areaPolygon != null) {
            areaPolygon.remove();
        }

        // 添加新的多边形
        areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(lineColor))
                .strokeWidth(10)
                .zIndex(30));
        aMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(bounds, 700,700,180));
        aMap.setMyLocationEnabled(false);
    }


    public int tapCount;
    // 99999 表示未选中任何顶点
    public int  dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public final void onZoomLevel(float zoomLevel) {
    }

    public void handleResult(String result) {
    }

    public void handleResultPair(String first, String second) {
    }

    public final void startCountdown( long intervalTime)  {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer( intervalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                getKvStore(AddMarkerActivity.this).encode("over_time_long",0);
                getKvStore(AddMarkerActivity.this).encode("over_time_long_current",0);
                clearMap(AddMarkerActivity.this);
            }
        };
        countDownTimer.start();
    }
    public final void cropCenterSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int startX = (width / 2) - (800 / 2);
        int startY = (height / 2) - (800 / 2);
        Bitmap croppedBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        Paint paint = new Paint();

        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, -startX, -startY, paint);
        canvas.save();
        canvas.restore();
        uploadFarmInfo(croppedBitmap);
    }

    public Intent launchIntent;
    public final void startLocationService() {
        launchIntent = new Intent(context, LocationRealService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(launchIntent);
        } else {
            context.startService(launchIntent);
        }
    }


    public final void showPermissionDialog() {
        DialogHelper dialogHelper = new DialogHelper(AddMarkerActivity.this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.custom_dialog_two_button, R.style.CustomDialog, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView dialogText = dialogView.findViewById(R.id.dialog_text);
        dialogText.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView dialog_button_cancel = dialogView.findViewById(R.id.dialog_button_cancel);
        TextView dialog_button1 = dialogView.findViewById(R.id.dialog_button1);
        TextView dialog_button2 = dialogView.findViewById(R.id.dialog_button2);
        dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        dialog_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                Intent intent = new Intent(AddMarkerActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    public final void stopLocationService() {
        launchIntent = new Intent(context, LocationRealService.class);
        context.stopService(launchIntent);
    }


    public void handleAdClick(List<ApiGetAdPay.DataBean> beans, int position, String finalValue, String finalValue1, DialogHelper dialogHelper) {
        if (beans.get(position).getType() == 1) { //webview
            if (beans.get(position).getValue() != null && !beans.get(position).getValue().equals("")) {

                    Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                    intent.putExtra("value_id",finalValue);
                    intent.putExtra("value","13");
                    intent.putExtra("value_image",finalValue1);
                    intent.putExtra("intent_class","MyFarmActivity");
                    startActivity(intent);
                    finish();
                 dialogHelper.dismissDialog();


            }

        } else if (beans.get(position).getType() == 2) { //详情页

            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id",finalValue);
            intent.putExtra("value","13");
            intent.putExtra("value_image",finalValue1);
            intent.putExtra("intent_class","MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        } else if (beans.get(position).getType() == 3) {
        } else if (beans.get(position).getType() == 4) {
            try {
                AdPayReporter.reportAdPayment(activity,apiToken,"15",finalValue);
                Intent intent = new Intent(context, Class.forName(beans.get(position).getValue()));
                intent.putExtra("from", "PLOT_SAVE_AD");
                context.startActivity(intent);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            dialogHelper.dismissDialog();
        } else if (beans.get(position).getType() == 5) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool",false);
            intent.putExtra("value_id",finalValue);
            intent.putExtra("value","13");
            intent.putExtra("value_image",finalValue1);
            intent.putExtra("intent_class","MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        } else if (beans.get(position).getType() == 6) {
            String value = beans.get(position).getValue() == null || beans.get(position).getValue().equals("0") ? "" : beans.get(position).getValue() ;
            new YoumeiReporter(context).reportYoumeiClick(value,6);
        } else if (beans.get(position).getType() == 7) {
        } else if (beans.get(position).getType() == 12) {
            logEvent("XCX_ADD_PLOT_DIALOG_CLICK");
            openMiniProgram(beans.get(position).getValue());
        }
    }


    public final void trackEvent(String CMD) {
        // Speaks only when voice is on. Any current speech is stopped first so messages do
        // not overlap.
        if (isVoiceOpen) {
            speechHelper.stop();
            speechHelper.init(context,CMD);
        }
    }

    public TextView permissionText;
    public final void requestLocationPermissions() {
        confirmLayout = findViewById(R.id.dialog_confirm);
        permissionText = findViewById(R.id.textView2);
        confirmLayout.setVisibility(View.VISIBLE);
        permissionText.setText(getString(R.string.get_permission_text));
        // 请求定位权限
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE}, 123);
    }

    public final Bitmap createCircleBitmap(int size, int color) {
        // Create a bitmap with the given size
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // Draw the circle
        RectF rectF = new RectF(0, 0, size * 2, size * 2);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }



    public final void deletePoint() {
        if (selectedIndex < 99999 && selectedIndex >= 0) {
            int pointSize = points.size();
            if (pointSize == 1) {
                pointMarkers.get(0).remove();
                pointMarkers.remove(0);
                removeVertexAt(2,0);
                points.remove(0);
            }
            else if (pointSize == 2) {

                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removeVertexAt(2,selectedIndex);
                points.remove(selectedIndex);

                polyline2.remove();
                distanceMarkers.get(0).remove();
                distanceMarkers.remove(0);
                removeVertexAt(1,0);
                labelTexts2.get(0).remove();
                labelTexts2.remove(0);

                distances.remove(0);
                removeEntranceMarker();
            }else if(pointSize ==3){
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removeVertexAt(2,selectedIndex);
                points.remove(selectedIndex);
                if(selectedIndex == 0) {
                    distanceMarkers.get(pointSize - 1).remove();
                    distanceMarkers.remove(pointSize - 1);
                    removeVertexAt(1,pointSize-1);

                    distanceMarkers.get(0).remove();
                    distanceMarkers.remove(0);
                    removeVertexAt(1,0);


                    labelTexts2.get(pointSize-1).remove();
                    labelTexts2.remove(pointSize - 1);
                    labelTexts2.get(0).remove();
                    labelTexts2.remove(0);
                    distances.remove(pointSize - 1);
                    distances.remove(0);
                }else {
                    distanceMarkers.get(selectedIndex).remove();
                    distanceMarkers.remove(selectedIndex);
                    removeVertexAt(1,selectedIndex);

                    distanceMarkers.get(selectedIndex - 1).remove();
                    distanceMarkers.remove(selectedIndex - 1);
                    removeVertexAt(1,selectedIndex-1);


                    labelTexts2.get(selectedIndex).remove();
                    labelTexts2.remove(selectedIndex);
                    labelTexts2.get(selectedIndex - 1).remove();
                    labelTexts2.remove(selectedIndex - 1);

                    distances.remove(selectedIndex);
                    distances.remove(selectedIndex - 1);
                }
                if (areaPolygon != null) {
                    areaPolygon.remove();
                }
                polyline2 = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(lineColor)).zIndex(30));
                distanceMarkers.get(0).setObject(-1);

            }else{
                if( areaPolygon!=null){
                    areaPolygon.remove();
                }
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removeVertexAt(2,selectedIndex);
                points.remove(selectedIndex);
                if(selectedIndex == 0){
                    distanceMarkers.get(pointSize - 1).remove();
                    distanceMarkers.remove(pointSize - 1);
                    removeVertexAt(1,pointSize-1);

                    distanceMarkers.get(0).remove();
                    distanceMarkers.remove(0);
                    removeVertexAt(1,0);


                    labelTexts2.get(pointSize-1).remove();
                    labelTexts2.remove(pointSize - 1);
                    labelTexts2.get(0).remove();
                    labelTexts2.remove(0);
                    distances.remove(pointSize - 1);
                    distances.remove(0);

                    float tempDistance =  AMapUtils.calculateLineDistance(points.get(0), points.get(pointSize-2));
                    double[] midPoint = getFarmLatLng(points.get(0), points.get(pointSize-2));
                    distances.add(tempDistance);
                    View markerView = LayoutInflater.from(context).inflate(R.layout.del_marker_small, null, false);

                    MarkerOptions markerOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).position(new LatLng(midPoint[0], midPoint[1])).setFlat(true);

                    Marker marker2  = aMap.addMarker(markerOptions);
                    distanceMarkers.add(marker2);
                    updateTouchBounds(new LatLng(midPoint[0], midPoint[1]), 1, -1, 1);
                    placeDistanceLabel(midPoint, tempDistance, 13, pointSize);
                }else{
                    distanceMarkers.get(selectedIndex).remove();
                    distanceMarkers.remove(selectedIndex);
                    removeVertexAt(1,selectedIndex);

                    distanceMarkers.get(selectedIndex - 1).remove();
                    distanceMarkers.remove(selectedIndex - 1);
                    removeVertexAt(1,selectedIndex-1);

                    labelTexts2.get(selectedIndex).remove();
                    labelTexts2.remove(selectedIndex);
                    labelTexts2.get(selectedIndex - 1).remove();
                    labelTexts2.remove(selectedIndex - 1);

                    distances.remove(selectedIndex);
                    distances.remove(selectedIndex-1);

                    float tempDistance;
                    double[] midPoint;
                    if (selectedIndex == points.size()) {
                        tempDistance = AMapUtils.calculateLineDistance(points.get(0), points.get(selectedIndex - 1));
                        midPoint = this.getFarmLatLng(points.get(0), points.get(selectedIndex - 1));
                    } else {
                        tempDistance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex - 1));
                        midPoint = this.getFarmLatLng(points.get(selectedIndex), points.get(selectedIndex - 1));
                    }

                    distances.add(selectedIndex - 1, tempDistance);
                    View markerView = LayoutInflater.from(context).inflate(R.layout.del_marker_small, null, false);

                    MarkerOptions markerOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).position(new LatLng(midPoint[0], midPoint[1])).setFlat(true);

                    Marker marker2  = aMap.addMarker(markerOptions);
                    distanceMarkers.add(this.selectedIndex - 1, marker2);

                    updateTouchBounds(new LatLng(midPoint[0], midPoint[1]), 1, selectedIndex - 1, 1);
                    placeDistanceLabel(midPoint, tempDistance, 14, -1);
                }
                areaPolygon = aMap.addPolygon((new PolygonOptions()).addAll(points).fillColor(Color.parseColor(fillColor)).strokeColor(Color.parseColor(lineColor)).strokeWidth(strokeWidth).zIndex(30));
                float areas = AMapUtils.calculateArea(areaPolygon.getPoints());

                measuring = false;
                float mu = (float) (areas * 0.0015D);
                float hectare = (float) (areas * 0.0001d);
                if (areas == 0.0f || areas < 0.0f) {
                    hectareText.setText("0公顷");
                    lengthText.setText("长度 0米");
                    squareMeterView.setText("0平方米");
                    muView.setText("0大亩");
                    acreValueView.setText("0");
                }else {
                    area = areas;
                    hectareText.setText(decimalFormat.format(hectare)+"公顷");
                    lengthText.setText("长度 "+ lengthValue + "米");
                    squareMeterView.setText(squareMeterFormat.format(areas)+"平方米");

                    // 设置单位为大亩
                    muView.setText(decimalFormat.format((areas/1000))+"大亩");

                    acreValueView.setText(decimalFormat.format(mu));
                }
            }
            refreshBottomPanel();
            for (int t = 0; t < pointMarkers.size(); t++) {
                pointMarkers.get(t).setObject((t));
            }
            for (int t = 0; t < distanceMarkers.size(); t++) {
                if (t == distanceMarkers.size() - 1) {
                    distanceMarkers.get(t).setObject((-99999));
                } else {
                    distanceMarkers.get(t).setObject((-(t + 1)));
                }
            }

            if (points.size() > 2) {
                if (!TextUtils.isEmpty(areaInfo)) {
                    if(getIntent().getStringExtra("list_jump") !=null){
                        bottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            if (points.size() > 0) {
                if (selectedIndex == 0) {
                    centerMarker.setPosition(pointMarkers.get(pointMarkers.size() - 1).getPosition()); // 移动中心标记到最后一个点
                    selectedIndex = (int) pointMarkers.get(pointMarkers.size() - 1).getObject(); // 更新选中索引

                } else {

                    centerMarker.setPosition(pointMarkers.get(selectedIndex - 1).getPosition()); // 移动中心标记到上一个点
                    selectedIndex = (int) pointMarkers.get(selectedIndex - 1).getObject(); // 更新选中索引
                }

            } else {
                if(centerMarker!=null) {
                    centerMarker.destroy();
                    centerMarker = null;
                }
                selectedIndex = 99999;
                emptyHintView.setVisibility(View.GONE);
            }
        }
    }

    public static ConstraintLayout getBottomSheet(AddMarkerActivity activity) {
        return activity.bottomSheet;
    }

    public static DialogHelper getDialog(AddMarkerActivity activity) {
        return activity.dialog;
    }

    // Layer dialog and star map state, map result code and save type used by the accessors below.
    public boolean starMapAuth;
    public DialogHelper tipDialog;
    public DialogHelper mapTypeDialog;
    // Result code for mode "3" (returning the saved plot to the caller).
    public int resultCode = 3;
    // 1 saves under the typed name, 2 with the typed area too.
    public int saveType;

    public static int getShapeType(AddMarkerActivity activity) {
        return activity.mapMode;
    }

    public static int getMapShowType(AddMarkerActivity activity) {
        return activity.mapMode;
    }

    public static int setMapShowType(AddMarkerActivity activity, int value) {
        activity.mapMode = value;
        return value;
    }

    public static int getZoomLevel(AddMarkerActivity activity) {
        return activity.mapMode;
    }

    public static boolean isLockedToCurrent(AddMarkerActivity activity) {
        return activity.isLockCurrent;
    }

    public static boolean setLocked(AddMarkerActivity activity, boolean value) {
        activity.isLockCurrent = value;
        return value;
    }

    public static DialogHelper getHelpDialog(AddMarkerActivity activity) {
        return activity.abandonDialog;
    }

    public static SpeechHelper getCoordConverter(AddMarkerActivity activity) {
        return activity.speechHelper;
    }

    public static SpeechHelper getSpeechHelper(AddMarkerActivity activity) {
        return activity.speechHelper;
    }

    public static ConstraintLayout getLoadingLayout(AddMarkerActivity activity) {
        return activity.loadingLayout;
    }

    public static MMKV getMmkv(AddMarkerActivity activity) {
        return activity.kvStore;
    }

    public static TileOverlay getTileOverlay(AddMarkerActivity activity) {
        return activity.plotTileOverlay;
    }

    public static View getPreviewView(AddMarkerActivity activity) {
        return activity.tutorialView;
    }

    public static View getTutorialView(AddMarkerActivity activity) {
        return activity.tutorialView;
    }

    public static DialogHelper getColorDialog(AddMarkerActivity activity) {
        return activity.alertDialog;
    }

    public static String setFillOpacity(AddMarkerActivity activity, String value) {
        activity.fillAlpha = value;
        return value;
    }

    public static List<LatLng> getPointList(AddMarkerActivity activity) {
        return activity.points;
    }

    public static int getStrokeWidth(AddMarkerActivity activity) {
        return activity.strokeWidth;
    }

    public static LinearLayout getLayerPanel(AddMarkerActivity activity) {
        return activity.yieldListLayout;
    }

    public static LatLng getCurrentLatLng(AddMarkerActivity activity) {
        return activity.centerLatLng;
    }

    public static LatLng setCurrentLatLng(AddMarkerActivity activity, LatLng value) {
        activity.centerLatLng = value;
        return value;
    }

    public static boolean isShowMapText(AddMarkerActivity activity) {
        return activity.showMapText;
    }

    public static boolean setShowMapText(AddMarkerActivity activity, boolean value) {
        activity.showMapText = value;
        return value;
    }

    public static Map<Integer, Drawable> getIconCache(AddMarkerActivity activity) {
        return activity.drawableCache;
    }

    public static double getTotalLength(AddMarkerActivity activity) {
        return activity.area;
    }

    public static String getCropType(AddMarkerActivity activity) {
        return activity.plotName;
    }

    public static String getRegionCode(AddMarkerActivity activity) {
        return activity.entryMode;
    }

    public static TextView getPerimeterView(AddMarkerActivity activity) {
        return activity.acreValueView;
    }

    public static String getUnitName(AddMarkerActivity activity) {
        return activity.ownerName;
    }

    public static String getRegionName(AddMarkerActivity activity) {
        return activity.ownerMobile;
    }

    public static DecimalFormat getAreaFormat(AddMarkerActivity activity) {
        return activity.decimalFormat;
    }

    public static boolean isVoiceEnabled(AddMarkerActivity activity) {
        return activity.isVoiceOpen;
    }

    public static boolean setVoiceEnabled(AddMarkerActivity activity, boolean value) {
        activity.isVoiceOpen = value;
        return value;
    }

    public static Context getPageContext(AddMarkerActivity activity) {
        return activity.context;
    }

    public static String getConfigData(AddMarkerActivity activity) {
        return activity.apiToken;
    }

    public static List<LatLng> getMarkerPoints(AddMarkerActivity activity) {
        return activity.points;
    }

    public static LinearLayout getConfirmView(AddMarkerActivity activity) {
        return activity.yieldListLayout;
    }

    public static boolean setStarMapAuth(AddMarkerActivity activity, boolean value) {
        activity.starMapAuth = value;
        return value;
    }

    public static TileOverlay getSatelliteOverlay(AddMarkerActivity activity) {
        return activity.defaultTileOverlay;
    }

    public static TileOverlay setSatelliteOverlay(AddMarkerActivity activity, TileOverlay value) {
        activity.defaultTileOverlay = value;
        return value;
    }

    public static TileOverlay getDefaultOverlay(AddMarkerActivity activity) {
        return activity.defaultTileOverlay;
    }

    public static TileOverlay setDefaultOverlay(AddMarkerActivity activity, TileOverlay value) {
        activity.defaultTileOverlay = value;
        return value;
    }

    public static TileOverlay getXingtuOverlay(AddMarkerActivity activity) {
        return activity.plotTileOverlay;
    }

    public static TileOverlay setXingtuOverlay(AddMarkerActivity activity, TileOverlay value) {
        activity.plotTileOverlay = value;
        return value;
    }

    public static TileOverlay getPlotOverlay(AddMarkerActivity activity) {
        return activity.plotTileOverlay;
    }

    public static TileOverlay setPlotOverlay(AddMarkerActivity activity, TileOverlay value) {
        activity.plotTileOverlay = value;
        return value;
    }

    public static String getSatelliteTypeName(AddMarkerActivity activity) {
        return activity.mtKey;
    }

    public static String getStandardTypeName(AddMarkerActivity activity) {
        return activity.gsLicenseText;
    }

    public static String getXingtuTypeName(AddMarkerActivity activity) {
        return activity.licenseNumber;
    }

    public static String getXingtuAppId(AddMarkerActivity activity) {
        return activity.xingtuAppId;
    }

    public static String getXingtuStartTime(AddMarkerActivity activity) {
        return activity.xingtuStartTime;
    }

    public static String setXingtuStartTime(AddMarkerActivity activity, String value) {
        activity.xingtuStartTime = value;
        return value;
    }

    public static String getDefaultConfig(AddMarkerActivity activity) {
        return activity.xingtuStartTime;
    }

    public static TextView getPlotToggleText(AddMarkerActivity activity) {
        return activity.plotToggleButton;
    }

    public static DialogHelper getTipDialog(AddMarkerActivity activity) {
        return activity.tipDialog;
    }

    public static DialogHelper setTipDialog(AddMarkerActivity activity, DialogHelper value) {
        activity.tipDialog = value;
        return value;
    }

    public static DialogHelper getMapTypeDialog(AddMarkerActivity activity) {
        return activity.mapTypeDialog;
    }

    public static DialogHelper setMapTypeDialog(AddMarkerActivity activity, DialogHelper value) {
        activity.mapTypeDialog = value;
        return value;
    }

    public static String getXingtuTileConfig(AddMarkerActivity activity) {
        return activity.xingtuTileConfig;
    }

    public static ImageView getStandardCheck(AddMarkerActivity activity) {
        return activity.normalMapIcon;
    }

    public static ImageView getSatelliteCheck(AddMarkerActivity activity) {
        return activity.satelliteMapIcon;
    }

    public static ImageView getXingtuCheck(AddMarkerActivity activity) {
        return activity.hybridMapIcon;
    }

    public static CountDownTimer getTimer(AddMarkerActivity activity) {
        return activity.countDownTimer;
    }

    public static boolean isPolygonMode(AddMarkerActivity activity) {
        return activity.isAreaMode;
    }

    public static boolean setPolygonMode(AddMarkerActivity activity, boolean value) {
        activity.isAreaMode = value;
        return value;
    }

    public static TextView getYieldCodeText(AddMarkerActivity activity) {
        return activity.acreValueView;
    }

    public static List<ClusterItem> getFarmPolygons(AddMarkerActivity activity) {
        return activity.clusterItems;
    }

    public static boolean isPlotVisible(AddMarkerActivity activity) {
        return activity.showPlots;
    }

    public static boolean setPlotVisible(AddMarkerActivity activity, boolean value) {
        activity.showPlots = value;
        return value;
    }

    public static TextView getBoundaryText(AddMarkerActivity activity) {
        return activity.yieldCodeText;
    }

    public static int getMinSatellites(AddMarkerActivity activity) {
        return activity.satelliteCount;
    }

    public static boolean isFullScreen(AddMarkerActivity activity) {
        return activity.fullScreen;
    }

    public static boolean setFullScreen(AddMarkerActivity activity, boolean value) {
        activity.fullScreen = value;
        return value;
    }

    public static ConstraintLayout getMapToolsView(AddMarkerActivity activity) {
        return activity.bottomBar;
    }

    /** The save dialog's plot name: uploadFarmInfo sends savedPath as name. */
    public static String setPlotName(AddMarkerActivity activity, String value) {
        activity.savedPath = value;
        return value;
    }

    /** The save dialog's agreed area: uploadFarmInfo sends imagePath as confirm_area. */
    public static String setPlotArea(AddMarkerActivity activity, String value) {
        activity.imagePath = value;
        return value;
    }

    public static int setSaveType(AddMarkerActivity activity, int value) {
        activity.saveType = value;
        return value;
    }

    public static int getPrecision(AddMarkerActivity activity) {
        return activity.resultCode;
    }

    public static ImageView setStandardCheck(AddMarkerActivity activity, View view) {
        return activity.normalMapIcon = (ImageView) view;
    }

    public static ImageView setSatelliteCheck(AddMarkerActivity activity, View view) {
        return activity.satelliteMapIcon = (ImageView) view;
    }

    public static ImageView setXingtuCheck(AddMarkerActivity activity, View view) {
        return activity.hybridMapIcon = (ImageView) view;
    }

    public static int getPointCount(AddMarkerActivity activity) {
        return activity.points.size();
    }

    public static void showLocationMarker(AddMarkerActivity activity, LatLng position) {
        activity.addFloatingMarker(position);
    }

    /** A new token start time is checked against the countdown (isTimeExpired). */
    public static boolean isValidName(AddMarkerActivity activity, String startTime) {
        return activity.isTimeExpired(startTime);
    }

    public static void clearMap(AddMarkerActivity activity) {
        activity.refreshXingtuToken();
    }

    public static void refreshTileOverlay(AddMarkerActivity activity) {
        activity.refreshXingtuToken();
    }

    public static void updateXingtuTokenAndAppId(AddMarkerActivity activity) {
        activity.refreshXingtuToken();
    }

    public static void refreshToken(AddMarkerActivity activity) {
        activity.refreshXingtuToken();
    }

    public static void fetchToken(AddMarkerActivity activity, String code) {
        activity.fetchXingtuToken(code);
    }

    /** A changed layer clears the map and draws it again. */
    public static void clearXingTuMap(AddMarkerActivity activity) {
        activity.refreshAMap();
    }

    public static void closeLayerPanel(AddMarkerActivity activity) {
        activity.yieldListLayout.setVisibility(View.GONE);
    }

    public static void applyMarkerVisible(AddMarkerActivity activity, boolean visible) {
        activity.setOverlaysVisible(visible);
    }

    /** A failed upload offers to keep the plot offline. */
    public static void handleImageFile(AddMarkerActivity activity, File file) {
        activity.showOfflineTip(file);
    }

    /** Walking the edge: the foreground location service records the positions. */
    public static void startFindBoundary(AddMarkerActivity activity) {
        activity.isTracking = true;
        activity.startLocationService();
    }

    public static void stopFindBoundary(AddMarkerActivity activity) {
        activity.isTracking = false;
        activity.stopLocationService();
        activity.loadAreaFromDb();
    }

    /** Enough satellites: the walked edge recorded so far is read back and drawn. */
    public static void onSatellitesReady(AddMarkerActivity activity) {
        activity.loadAreaFromDb();
    }

    public final void speak(String text) {
        if (isVoiceOpen) {
            speechHelper.init(context, text);
        }
    }

    /** The offline tip's button keeps the plot in the local database. */
    public static void saveFile(AddMarkerActivity activity, File file) {
        activity.saveFarmToDb(file);
    }

    /** Binds the loading overlay shown while the map's farms load. */
    public final void initViews() {
        loadingLayout = (ConstraintLayout) findViewById(R.id.constraint_my_farm_jiazai);
    }

    /** Keeps the reverse-geocoded address (sent as the plot's address) and its province and city. */
    public final void setAreaInfo(String address, String province, String city) {
        areaName = address;
        this.province = province;
        this.city = city;
    }

    /** The empty hint goes away when tapped. */
    public static void showNewDeviceDialog(AddMarkerActivity activity) {
        activity.emptyHintView.setVisibility(View.GONE);
    }

    public final void showTipsDialog() {
        emptyHintView.setVisibility(View.VISIBLE);
    }

    /** The back text: with placed points it asks before abandoning them, as the back key does. */
    public final void handleBackClick() {
        if (points.size() > 0) {
            showAbandonDialog();
        } else {
            goHome();
        }
    }

    /** Opens (true) or closes (false) the map-type selection. */
    public final void showMapTypePanel(boolean show) {
        isMapTypeShown = show;
        if (show) {
            findViewById(R.id.layout_maptype).performClick();
        } else if (mapTypeDialog != null) {
            mapTypeDialog.dismissDialog();
        }
    }

    public final void moveCamera(LatLng latLng) {
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0F));
    }

    /** Stops the fixes that startLocation requested. */
    public final void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /** While edit mode is off, map taps add no points (see addPoint). */
    public final void setEditMode(boolean editMode) {
        ignoreClick = !editMode;
    }

    /** Opens the yield list through its toggle. */
    public final void showYieldDialog() {
        if (yieldListLayout.getVisibility() == View.GONE) {
            yieldCodeLayout.performClick();
        }
    }

    /** Gives the yield list the area in mu it multiplies by, and redraws it. */
    public final void loadYield(String muArea) {
        if (yieldAdapter != null) {
            yieldAdapter.setMuArea(muArea);
            yieldAdapter.notifyDataSetChanged();
        }
    }

    /** A plain decimal number such as "12" or "3.5". */
    public final boolean isNumeric(String text) {
        return text != null && text.matches("\\d+(\\.\\d+)?");
    }

    /** The vertex marker (map_circle) drawn into a width x height bitmap. */
    public final Bitmap createMarkerBitmap(int width, int height) {
        View markerView = LayoutInflater.from(context).inflate(R.layout.map_circle, null, false);
        markerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        markerView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        markerView.draw(new Canvas(bitmap));
        return bitmap;
    }

    public final void compressImage(File file) {
        uploadImage(ImageLoaderUtil.compressImageFile(context, file, 1000));
    }

    /** Uploads a photo (setImage) and keeps the address the server gives it in imageUrl. */
    public final void uploadImage(File file) {
        MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class).uploadImage(tokenPart, imagePart)
                .enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                if (response.body() != null && "1".equals(response.body().getCode())) {
                    AddMarkerActivity.setImageUrl(AddMarkerActivity.this, response.body().getData().getImage());
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
            }
        });
    }
}
