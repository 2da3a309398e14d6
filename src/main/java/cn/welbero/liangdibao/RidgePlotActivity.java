/*
 * Lets the user measure a ridge plot on an AMap map: two taps mark one ridge edge, either point
 * can be dragged, and after ridge width and count are entered both points are pushed sideways to
 * close a four-point polygon whose area and perimeter are shown. Confirming takes a map
 * screenshot, crops its centre and uploads it with the points as a Retrofit multipart form; a
 * failed request shows a network tip dialog holding the image file. Edits update points, markers,
 * leftBounds/rightBounds, segmentLengths and labelTexts together by index. MMKV carries map mode,
 * star-layer token times, cached farms and permission state.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLngBounds;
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
import android.widget.Toast;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.PolylineOptions;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.PoiMarkerData;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.view.LayoutInflater;
import app.helper.MeasureUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.PolygonOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.Gravity;
import android.widget.SeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import app.db.FarmDbHelper;
import app.ui.ColorPalette;
import org.greenrobot.eventbus.EventBus;
import okhttp3.MultipartBody;
import android.widget.EditText;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import com.aliyun.sls.android.producer.LogProducerException;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import app.ui.DecimalInputWatcher;
import android.Manifest;
import android.util.Log;
import android.view.KeyEvent;
import androidx.core.app.ActivityCompat;
import app.helper.YoumeiReporter;
import com.amap.api.maps.model.TextOptions;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import android.annotation.SuppressLint;
import android.view.Window;
import android.view.WindowManager;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;
import android.graphics.RectF;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import cn.welbero.liangdibao.webviewjs.FarmServiceListMapPageActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import app.permission.PermissionHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nearly all state is public and mirrored by static get/set helpers that take the activity
 * explicitly; the anonymous listeners call these helpers instead of touching fields. Several
 * helpers with unrelated names reach the same field or view, as noted where they are declared.
 */
public class RidgePlotActivity extends AppCompatActivity {

    /**
     * Base address for the upload, star-layer token and token refresh calls; the farm list request
     * in setLabelVisible builds its own Retrofit instance on a fixed host instead.
     */
    public static String baseUrl="https://server.example";

    /**
     * This and the fields activity, mContext and thisActivity all alias this activity and are used
     * interchangeably as Context or Activity.
     */
    public Context context = this;
    public MapView mapView;
    public AMap aMap;
    /**
     * Ridge points in display coordinates, in the order they were added. The first two come from
     * taps and have entries in markers; the ridge-width step appends two more. uploadFarm converts
     * them with toWgs84 before sending when locateMode is 3.
     */
    public List<LatLng> points = new ArrayList<>();
    /**
     * Raw, unconverted vertices of every cached farm; cleared and rebuilt by each loadMapFarms
     * call.
     */
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    /**
     * Serves both as the distance-label font size and as the pixel shift that moves each label off
     * its edge's midpoint in placeDistanceLabel.
     */
    public int labelSize = 35;
    /**
     * Background colour int for distance labels; 0 is fully transparent in Android's ARGB packing.
     */
    public int labelBackground = 0;
    public int lineWidth = 6;
    public double currentLongitude;
    public int defaultZoom = 6;
    /**
     * 99999 means no vertex is selected. handleMapTouch treats 0..99998 as a marker index and
     * negative values as an insertion slot; undoLastPoint can set it to -1.
     */
    public int selectedIndex = 99999;
    /**
     * Square metres kept by undoLastPoint when the remaining shape has a positive area; the
     * uploaded figure is areaValue.
     */
    public double area = 0;
    public double currentLatitude;
    /**
     * Square metres uploaded as area_num and written to a local record. setArea/getArea and
     * setAreaValue/getAreaValue all read or write this one field.
     */
    public double areaValue = 0.0;
    public String address = "";
    /**
     * While true, and while isMeasuring is true, updateDistance writes the perimeter text.
     * Dragging a polygon vertex or removePoint sets it false.
     */
    public boolean areaInvalid = true;
    /**
     * Passed as the result code (3) when cropCode is "3".
     */
    public int drawMode = 3;
    public Activity activity = this;
    /**
     * Polyline between the two tapped points, drawn when the second point is added; undo and drags
     * remove and redraw it rather than editing it.
     */
    public Polyline boundaryLine;
    /**
     * The single star-layer expiry timer. startOverTimeTimer cancels the previous instance before
     * starting a new one, the layer dialog cancels it when leaving star mode, and onDestroy
     * cancels it.
     */
    public CountDownTimer countDownTimer;
    public DecimalFormat decimalFormat;
    /**
     * North-west corners of the square touch boxes around each vertex, paired by index with
     * rightBounds' south-east corners; findSegmentAt tests taps against these pairs.
     */
    public List<LatLng> leftBounds = new ArrayList<>();
    /**
     * Metres per edge, summed by updateDistance into perimeterValue; labelTexts holds the matching
     * on-map label at the same index.
     */
    public List<Float> segmentLengths = new ArrayList<>();
    /**
     * Drag-handle marker over the selected vertex. Its object is 99999 so it never maps to a point
     * index; it is destroyed when a point is added, another vertex is selected or an undo runs.
     */
    public Marker activeMarker;
    /**
     * Filled polygon once three or more points exist; every edit removes it and adds a new one
     * instead of updating its points.
     */
    public Polygon areaPolygon;
    /**
     * The single location/centre marker placed by addRidgePoint; getEndMarker returns it too, and
     * the ridge-width step removes it.
     */
    public Marker areaMarker;
    public Marker locationMarker;

    /**
     * Pixel offset between finger and handle anchor at ACTION_DOWN, subtracted during ACTION_MOVE
     * so the vertex does not jump under the finger. A Y offset of 0 is read as no drag in
     * progress.
     */
    public int dragOffsetX = 0;
    public int dragOffsetY = 0;
    public List<Text> textOverlays = new ArrayList<>();
    /**
     * Whether AMap draws its own map text labels; toggled by the map-text button and persisted
     * under bool_addplot_showMapText.
     */
    public boolean autoMove = true;
    public boolean followLocation = true;
    public String lastAddress;

    /**
     * Tile overlays for map modes 1/2 and mode 3 respectively. Each is created lazily the first
     * time it is needed and afterwards only shown or hidden; loadMapFarms keeps a separate pair,
     * aMap_tile and aMap_xingtu_tile.
     */
    public TileOverlay gaodeOverlay;
    public TileOverlay xingtuOverlay;
    public String apiToken = "";
    /**
     * Colour strings for the ridge line and polygon fill. fillColor is #AARRGGBB, its first pair
     * being alpha; showColorDialog rewrites both.
     */
    public String lineColor = "#ffffff";
    public String fillColor = "#855DF560";
    /**
     * Two-digit alpha hex of the fill, saved with a local record as the last column;
     * showColorDialog sets it together with fillColor.
     */
    public String defaultCoverage = "85";
    /**
     * Set false once ridge width and count are applied; from then on updateDistance no longer
     * writes the perimeter text.
     */
    public boolean isMeasuring = true;
    public String cropType = "0";
    public String addressText = "";
    public String provinceName;
    public String districtName;
    public String cityName;
    public String cityCode = "";
    public String countyText = "";
    /**
     * Reused by the plot show/hide toggle as the flag passed to setOverlaysVisible.
     */
    public boolean hasLocation = true;
    /**
     * Replaced on every startLocating call after the old client is stopped and destroyed;
     * onDestroy destroys the last one.
     */
    public AMapLocationClient locationClient;
    public ImageView clearIcon;
    /**
     * Voice prompt switch read from bool_voice; showLoading speaks only while it is true, and the
     * speaker button flips and persists it.
     */
    public boolean autoLocate=true;
    public DialogHelper confirmDialog, cancelDialog, loadingDialog;
    /**
     * MMKV instance with id measurement, opened early in onCreate; every helper that reads or
     * writes a key depends on it being set first.
     */
    public MMKV kvStore;
    public boolean mapLoaded;

    /**
     * Taken from the mode extra, defaulting to "21". The value "3" changes what confirm fills in,
     * what a successful upload returns and where exitToPrevious goes.
     */
    public String cropCode = "21";
    /**
     * Map mode read from map_show_type in onCreate, after initMap has already started locating.
     * Read by the location listener, startLocating's last-known position, uploadFarm and
     * reloadData; mapMode is a separate field filled from the same key later.
     */
    public int locateMode;
    public boolean isPolygonMode = false;
    public String approvalNumber = "GS (2023) 1924号";
    /**
     * Set true after location permission is granted so the next successful fix moves the camera
     * there once; the location listener then clears it.
     */
    public boolean isPreviewing = false;
    /**
     * True from an ACTION_DOWN inside the entrance marker's hit box until ACTION_UP.
     * handleEntranceDrag returns it so handleMapTouch skips vertex handling during that drag.
     */
    public boolean isDirty = false;
    public int dragOffsetX2 = 0;
    public int dragOffsetY2 = 0;
    /**
     * Selected palette colour string; the colour dialog drops its first three characters and keeps
     * the rest as RRGGBB.
     */
    public String fillColor2 = "#ffffff";
    /**
     * Holds the opacity seek bar's progress and is used as the index into ColorPalette's alpha hex
     * list.
     */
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
    public TextView hintView;
    public TextView heightText;
    public TextView widthText;
    public TextView perimeterText;
    public ImageView backButton;
    public ImageView undoButton;
    public ImageView locateButton;
    public TextView mapTypeTextView;
    public TextView blockSearchTextView;
    public TextView permissionTipView;
    public TextView areaTextView;
    public TextView approvalNumberTextView;
    public RelativeLayout blockSearchLayout;
    public RelativeLayout loadingLayout;
    public LinearLayout bottomPanel;

    /**
     * AMap delivers every touch here, including moves that also drive its own pan gesture, so
     * handleMapTouch disables scroll gestures itself while a vertex or the entrance is being
     * dragged.
     */
    public AMap.OnMapTouchListener mapTouchListener = new AMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            lastTouchEvent = motionEvent;
            handleMapTouch(lastTouchEvent);
        }
    };
    /**
     * Replayed by the colour dialog's OK button so the drag handle logic runs again against the
     * redrawn shapes.
     */
    public MotionEvent lastTouchEvent;

    public AMap.OnCameraChangeListener cameraListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(final CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinish(final CameraPosition cameraPosition) {
            // The final camera target becomes centerPoint, the fallback centre used for overlays,
            // relocation and the empty farm list.
            centerPoint = cameraPosition.target;
            float zoom = cameraPosition.zoom;
            // Zoom level 14 is the cut-off. At or above it the zoom tip is shown and
            // plotAreaText is hidden, unless both are already visible, in which case nothing
            // changes. Below it both are hidden.
            if (zoom >= 14 && (plotAreaText.getVisibility() == View.GONE || getZoomTipView(RidgePlotActivity.this).getVisibility() == View.GONE)) {
                plotAreaText.setVisibility(View.GONE);
                // getZoomTipView returns hintView, the same view as the plot show/hide toggle, so
                // camera moves show or hide that button.
                getZoomTipView(RidgePlotActivity.this).setVisibility(View.VISIBLE);
            } else if (zoom < 14) {
                plotAreaText.setVisibility(View.GONE);
                getZoomTipView(RidgePlotActivity.this).setVisibility(View.GONE);
            }
            // Touch boxes are stored as map positions but sized in screen pixels, so after every
            // zoom or pan they are rebuilt to keep their on-screen size.
            refreshDistanceLabels();
        }
    };
    public AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            return true;
        }
    };
    /**
     * Every tap on the map that is not on a marker goes to addPoint, which accepts at most two
     * points and shows a toast for further taps.
     */
    public AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {

            addPoint(latLng);
        }
    };

    public int clickCount=0;


    /**
     * Null until a camera move or location fix sets it; readers fall back to
     * current_lat/current_lng in MMKV and then to a fixed coordinate pair.
     */
    public LatLng centerPoint;
    /**
     * Alternates between 1 and 2 in onResume to flip loadingLayout while the permission bar is
     * showing.
     */
    public int maxZoom = 1;


    public int defaultRadius = 35;
    /**
     * 35 × 60000 = 2,100,000 ms, the full star-layer token lifetime used when no remaining time is
     * known; onPause also treats defaultRadius as a 35-minute limit.
     */
    public long overTimeMillis = defaultRadius * 60000;


    public Gson gson;
    //定位回调
    public AMap.OnMyLocationChangeListener locationListener = new AMap.OnMyLocationChangeListener() {
        // Runs for every my-location update (enableMyLocation asks for one every 3000 ms), so the
        // overlay visibility below is re-applied on each fix.
        @Override
        public void onMyLocationChange(Location location) {
            if (null != location) {
                setCurrentLatitude(RidgePlotActivity.this, location.getLatitude());
                setCurrentLongitude(RidgePlotActivity.this, location.getLongitude());
                // The address string comes from the location's extras under the Address key.
                setAddress(RidgePlotActivity.this, location.getExtras().getString("Address"));
                try {
                    GeocodeSearch geoHelper = new GeocodeSearch(RidgePlotActivity.this.getApplicationContext());
                    // Reverse geocode within 200 m of the fix using AMap coordinates; the answer
                    // arrives later on the listener attached next.
                    final RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(currentLatitude, currentLongitude), 200f, GeocodeSearch.AMAP);
                    geoHelper.getFromLocationAsyn(query);

                    geoHelper.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            // Any other code leaves provinceName
                            // and the stored city unchanged.
                            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                provinceName = regeocodeResult.getRegeocodeAddress().getProvince();
                                final String city = regeocodeResult.getRegeocodeAddress().getCity();
                                // Only the city is stored, under the MMKV key address;
                                // provinceName is the other value kept.
                                getKvStore(RidgePlotActivity.this).encode("address", city);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult result, int rCode) {
                        }
                    });
                    // 3:星图卫星图层 1:显示底图图层 2:隐藏底图图层
                    if (locateMode == 3) {
                        if (gaodeOverlay != null) gaodeOverlay.setVisible(false);
                        // In mode 3 the star overlay is built once. Before building it, a missing
                        // app id triggers a full token fetch; otherwise fetchApiKey refreshes only
                        // if the stored token has expired.
                        if (xingtuOverlay == null) {
                            //加载图层
                            String xingtuId = getKvStore(RidgePlotActivity.this).decodeString("xingtu_app_id", "");
                            if (TextUtils.isEmpty(xingtuId)) {
                                fetchXingtuToken(apiToken);

                            } else {
                                fetchApiKey();
                            }
                            xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                            xingtuOverlay.setVisible(true);
                        } else {
                            xingtuOverlay.setVisible(true);
                        }
                    } else {
                        if (xingtuOverlay != null) xingtuOverlay.setVisible(false);
                        // The default overlay is built at the position of the first fix that needs
                        // it and reused afterwards, wherever later fixes are.
                        if (gaodeOverlay == null)
                            gaodeOverlay = TileOverlayHelper.createTileOverlay(context, aMap, currentLatitude, currentLongitude);

                        // Modes 1 and 2 share one overlay: mode 1 shows it, mode 2 hides it; any
                        // other value leaves its visibility unchanged.
                        if (locateMode == 1) {
                            gaodeOverlay.setVisible(true);
                        } else if (locateMode == 2) {
                            gaodeOverlay.setVisible(false);
                        }
                    }
                } catch (AMapException exception) {

                    exception.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives the captures requested by onConfirmClick and onResume; the captured map image is
     * cropped and uploaded from here.
     */
    public AMap.OnMapScreenShotListener screenShotListener = new AMap.OnMapScreenShotListener() {
        @Override
        public void onMapScreenShot(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            showLoading("保存成功");
            // The display-coordinate points are saved as JSON under ridge_length_pointlist before
            // the upload starts; a later successful location fix clears that key.
            String pointsJson = getGson(RidgePlotActivity.this).toJson(RidgePlotActivity.this.points);
            getKvStore(RidgePlotActivity.this).encode("ridge_length_pointlist", pointsJson);
            // Stored first and read back through the getter, so screenshotBitmap keeps the full
            // uncropped capture while only the crop is uploaded.
            setScreenshotBitmap(RidgePlotActivity.this,bitmap);
            cropBitmap(getScreenshotBitmap(RidgePlotActivity.this));
        }

        @Override
        public void onMapScreenShot(Bitmap bitmap, int status) {
        }
    };

    public PositionDbHelper positionDbHelper;
    public ManualAreaDbHelper manualAreaDbHelper;
    public SpeechHelper speechHelper;
    public SlsLogger slsLogger;
    /**
     * Latest farm list from the server, refilled by setLabelVisible and compared with the copy
     * cached under getMapFarms.
     */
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

    /**
     * Each static setter from here on returns the value it stored. setCompassView writes
     * protractor, whose click runs undoLastPoint.
     */
    public static ImageView setCompassView(RidgePlotActivity activity, ImageView view) {
        activity.protractor = view;
        return view;
    }

    public static String getPlotName(RidgePlotActivity activity) {
        return activity.plotName;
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

    /**
     * Returns area_text, the colour-dialog button; getTitleText returns the same view, and the
     * cropCode "3" upload path sends its text as area.
     */
    public static TextView getAreaText(RidgePlotActivity activity) {
        return activity.area_text;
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

    /**
     * Returns permissionTipLayout, the same view getInfoPanel returns.
     */
    public static LinearLayout getPermissionLayout(RidgePlotActivity activity) {
        return activity.permissionTipLayout;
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

    public static String setDefaultCoverage(RidgePlotActivity activity, String value) {
        activity.defaultCoverage = value;
        return value;
    }

    /**
     * Returns confirm_button, the same view getDistanceText returns.
     */
    public static TextView getConfirmButton(RidgePlotActivity activity) {
        return activity.confirm_button;
    }

    public static boolean getAutoLocate(RidgePlotActivity activity) {
        return activity.autoLocate;
    }

    public static Polyline getBoundaryLine(RidgePlotActivity activity) {
        return activity.boundaryLine;
    }

    /**
     * Returns save_textview, the same view getUnitLabel returns.
     */
    public static TextView getSaveButton(RidgePlotActivity activity) {
        return activity.save_textview;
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

    /**
     * Returns bottomBar, which holds the loading_layout view; getBottomBar and getMapPanel return
     * it as well.
     */
    public static ConstraintLayout getBottomPanelLayout(RidgePlotActivity activity) {
        return activity.bottomBar;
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

    /**
     * Returns plotAreaText, which the camera listener keeps hidden at every zoom.
     */
    public static TextView getHiddenTextView(RidgePlotActivity activity) {
        return activity.plotAreaText;
    }

    public static boolean setMapLoaded(RidgePlotActivity activity, boolean value) {
        activity.mapLoaded = value;
        return value;
    }

    public static void callRefreshDistanceLabels(RidgePlotActivity activity) {
        activity.refreshDistanceLabels();
    }

    public static TileOverlay getGaodeOverlay(RidgePlotActivity activity) {
        return activity.gaodeOverlay;
    }

    public static String setProvinceName(RidgePlotActivity activity, String value) {
        activity.provinceName = value;
        return value;
    }

    public static TileOverlay setGaodeOverlay(RidgePlotActivity activity, TileOverlay overlay) {
        activity.gaodeOverlay = overlay;
        return overlay;
    }

    public static Context getHostContext(RidgePlotActivity activity) {
        return activity.context;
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

    public String titleTextStr;
    public Bitmap mapBitmap;
    public String fieldName;
    public String selectedKey;
    public DialogHelper dialogHelper;
    public ImageView firstImage;
    public ImageView secondImage;
    public ImageView thirdImage;
    public double perimeterValue = 0.0;
    public String dateText;
    public ArrayList<String> imageList;
    public String resultText;
    public CountDownTimer overTimeTimer;
    public String countyName;
    public TextView loadingText;
    public ConstraintLayout topLayout;
    public FarmMapController farmMapController;
    public boolean autoLocate2 = true;
    public int mapPadding = 52;
            // The event is stored before it is handled, so the handler and later code see the
            // latest touch.
            // Returning true marks the click as handled, so the map skips its default marker
            // behaviour.

    public static LatLng toGcj02(LatLng latLng) {
        // Runs Gcj02ToWgs84Converter on the point and rounds each axis to 10 decimals, HALF_UP;
        // e.g. 39.12345678904 becomes 39.123456789. Positions are passed through it before being
        // shown when map mode 3 is active.
        Gcj02ToWgs84Converter coordinateConverter = new Gcj02ToWgs84Converter(new BigDecimal(latLng.latitude).doubleValue(), new BigDecimal(latLng.longitude).doubleValue());
        ConvertedCoordinate c = coordinateConverter.convert();
        BigDecimal aa = new BigDecimal(c.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        BigDecimal b = new BigDecimal(c.getLongitude()).setScale(10, RoundingMode.HALF_UP);

        return new LatLng(aa.doubleValue(), b.doubleValue());
    }

    public static String getSelectedKey(RidgePlotActivity activity) {
        return activity.selectedKey;
    }

    public static double setPerimeterValue(RidgePlotActivity activity, double value) {
        activity.perimeterValue = value;
        return value;
    }

    public static String setSelectedKey(RidgePlotActivity activity, String key) {
        activity.selectedKey = key;
        return key;
    }

    public static String setResultText(RidgePlotActivity activity, String text) {
        activity.resultText = text;
        return text;
    }

    public static long getOverTimeMillis(RidgePlotActivity activity) {
        return activity.overTimeMillis;
    }

    public static void invokeShowLoading(RidgePlotActivity activity, String text) {
        activity.showLoading(text);
    }

    public static void invokeStartOverTimeTimer(RidgePlotActivity activity, long millis) {
        activity.startOverTimeTimer(millis);
    }

    public static void invokeRemovePoint(RidgePlotActivity activity) {
        activity.removePoint();
    }

    /**
     * Runs CoordPoint.toGcj02 and rounds each axis to 10 decimals, HALF_UP. uploadFarm applies it
     * to the display points and to the entrance position before sending them when locateMode is 3.
     */
    public static LatLng toWgs84(LatLng latLng) {
        CoordPoint coordPoint = new CoordPoint(new BigDecimal(latLng.latitude).doubleValue(),new BigDecimal(latLng.longitude).doubleValue());
        ConvertedCoordinate c = coordPoint.toGcj02();
        BigDecimal aa = new BigDecimal(c.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        BigDecimal b = new BigDecimal(c.getLongitude()).setScale(10, RoundingMode.HALF_UP);

        return new LatLng(aa.doubleValue(), b.doubleValue());
    }

    public static TextView getPermissionTipView(RidgePlotActivity activity) {
        return activity.permissionTipView;
    }

    public static Gson getGson(RidgePlotActivity activity) {
        return activity.gson;
    }

    public static DialogHelper getDialogHelper(RidgePlotActivity activity) {
        return activity.dialogHelper;
    }

    public static Bitmap getMapBitmap(RidgePlotActivity activity) {
        return activity.mapBitmap;
    }

    public static DialogHelper setDialogHelper(RidgePlotActivity activity, DialogHelper helper) {
        activity.dialogHelper = helper;
        return helper;
    }

    public static Bitmap setMapBitmap(RidgePlotActivity activity, Bitmap bitmap) {
        activity.mapBitmap = bitmap;
        return bitmap;
    }

    public static ImageView getFirstImage(RidgePlotActivity activity) {
        return activity.firstImage;
    }

    public static void invokeCropBitmap(RidgePlotActivity activity, Bitmap bitmap) {
        activity.cropBitmap(bitmap);
    }

    public static ImageView setFirstImage(RidgePlotActivity activity, ImageView view) {
        activity.firstImage = view;
        return view;
    }

    public static void invokeShowNetworkTipDialog(RidgePlotActivity activity, File file) {
        activity.showNetworkTipDialog(file);
    }

    public static MMKV getKvStore(RidgePlotActivity activity) {
        return activity.kvStore;
    }

    public static double getAreaValue(RidgePlotActivity activity) {
        return activity.areaValue;
    }

    public static ImageView getSecondImage(RidgePlotActivity activity) {
        return activity.secondImage;
    }

    public static double setAreaValue(RidgePlotActivity activity, double value) {
        activity.areaValue = value;
        return value;
    }

    public static ImageView setSecondImage(RidgePlotActivity activity, ImageView view) {
        activity.secondImage = view;
        return view;
    }

    /**
     * Returns area_text, the same view as getAreaText.
     */
    public static TextView getTitleText(RidgePlotActivity activity) {
        return activity.area_text;
    }

    public static ImageView getThirdImage(RidgePlotActivity activity) {
        return activity.thirdImage;
    }

    public static ConstraintLayout getTopLayout(RidgePlotActivity activity) {
        return activity.topLayout;
    }

    /**
     * Computes, from the two points' screen positions, a compass bearing perpendicular to A→B on
     * its left-hand side; offsetLatLng uses it to push the ridge points sideways. Screen-up is
     * read as north, which initMap keeps true by disabling rotation and tilt.
     */
    public Double bearingBetween(LatLng pointA, LatLng pointB) {

        int x1, y1, x2, y2, xDifference;
        double hypotenuse, radians, degrees;

        Point a = aMap.getProjection().toScreenLocation(pointA);
        Point b = aMap.getProjection().toScreenLocation(pointB);

        x1 = a.x;
        y1 = a.y;

        x2 = b.x;
        y2 = b.y;

        // Only the size of the horizontal gap is used in the angle; which side B lies on is
        // applied by the final branch.
        if (x1 > x2) {
            xDifference = x1 - x2;
        } else {
            xDifference = x2 - x1;
        }

        hypotenuse = Math.sqrt(
                (xDifference * xDifference) + ((y2 - y1)) * (y2 - y1));

        // The numerator simplifies to -2·dy², so this is acos(dy / hypotenuse): the angle between
        // A→B and the screen's downward direction. E.g. A(0,0), B(100,100): dy/h ≈ 0.707, giving
        // 45°.
        radians = Math.acos(((xDifference * xDifference) - (y2 - y1) * (y2 - y1) - (hypotenuse * hypotenuse)) / ((y2 - y1) * -2 * hypotenuse));
        degrees = Math.toDegrees(radians);

        // Examples: B straight below A gives 0° and returns 90 (east); B down-right at 45° returns
        // 45; B down-left at 45° returns 45 + 90 = 135; B straight above A gives 180° and returns
        // -90 (west).
        if (x1 > x2) {
            return degrees + 90;
        } else {
            return 90 - degrees;
        }
    }

    public LatLng offsetLatLng(double distanceLimit, LatLng latLng, double angle) {
        //distanceLimit单位为千米，每度约111千米
        //当角度为0时，是指正北方向那个点
        double radians = angle * Math.PI / 180;
        double lat = latLng.latitude + Math.cos(radians) * distanceLimit / 111.0;
        // Longitude degrees shrink with cos(latitude). Example: 0.004 km at angle 90 from latitude
        // 30 leaves latitude practically unchanged and adds 0.004 / (0.866 × 111) ≈ 0.0000416° of
        // longitude.
        double lon = latLng.longitude + distanceLimit * Math.sin(radians) / (Math.cos(latLng.latitude * Math.PI / 180) * 111.0);
        LatLng point1 = new LatLng(lat, lon);

        return point1;

    }

    /**
     * Binds the locate, map-text and zoom buttons. Location is started first, so centerPoint may
     * already hold a last known position by the time the locate button is pressed.
     */
    public final void setupControls() {
        //定位到当前位置
        startLocating(true);

        final ConstraintLayout addressLayout = findViewById(R.id.layout_map_goto_current);
        final ImageView showMapText = findViewById(R.id.iv_map_show_map_text);
        ConstraintLayout zoomInLayout = findViewById(R.id.layout_map_zoom_in);
        ConstraintLayout zoomOutLayout = findViewById(R.id.layout_map_zoom_out);

        // The icon mirrors the stored map-text state: map_showmaptext1 while labels are shown,
        // map_showmaptext while hidden.
        if (!autoMove) {
            showMapText.setImageResource(R.drawable.map_showmaptext);
        } else if (autoMove) {
            showMapText.setImageResource(R.drawable.map_showmaptext1);
        }

        addressLayout.setOnClickListener(view -> {
            // getInfoPanel is the permission bar: while it is visible the button re-checks
            // permissions instead of locating.
            if (getInfoPanel(this).getVisibility() == View.VISIBLE) {
                clearMeasure();
                return;
            }
            if (getAMap(this) != null) {
                startLocating(false);
                // After 200 ms centerPoint holds whatever startLocating or a fix has set; if it is
                // still null the last stored position, then a fixed pair, is used.
                new Handler().postDelayed(() -> {

                    if (getCenterPoint(this) == null) {
                        final double DEFAULT_LATITUDE = 39.918058, DEFAULT_LONGITUDE = 116.397026;
                        final double latitude = Double.parseDouble(kvStore.decodeString("current_lat", String.valueOf(DEFAULT_LATITUDE))),
                                longitude = Double.parseDouble(kvStore.decodeString("current_lng", String.valueOf(DEFAULT_LONGITUDE)));
                        setCenterPoint(this, new LatLng(latitude, longitude));
                    }

                    //重新聚焦
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    // A bounds built from one point has that point as its north-east corner, so
                    // the camera lands on centerPoint at zoom 17.
                    builder.include(getCenterPoint(this));
                    LatLngBounds latLngBounds = builder.build();
                    getAMap(this).moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.northeast, 17));
                }, 200);
            }
        });

        showMapText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAutoMove(RidgePlotActivity.this)) {
                    setAutoMove(RidgePlotActivity.this, false);
                    showMapText.setImageResource(R.drawable.map_showmaptext);
                } else if (!getAutoMove(RidgePlotActivity.this)) {
                    setAutoMove(RidgePlotActivity.this, true);
                    showMapText.setImageResource(R.drawable.map_showmaptext1);
                }

                // The choice is persisted so the next read of bool_addplot_showMapText restores
                // it.
                kvStore.encode("bool_addplot_showMapText", getAutoMove(RidgePlotActivity.this));

                getAMap(RidgePlotActivity.this).showMapText(getAutoMove(RidgePlotActivity.this));
            }
        });
        zoomInLayout.setOnClickListener(view -> {
            if (getAMap(this) != null) {
                CameraPosition cameraPosition = getAMap(this).getCameraPosition();
                float mapZoomLevel = cameraPosition.zoom;
                LatLng centerPoint = cameraPosition.target;
                // Zooms in by one level about the current target with animation; the zoom-out
                // button below mirrors it with minus one.
                getAMap(this).animateCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, mapZoomLevel + 1));
            }
        });

        zoomOutLayout.setOnClickListener(view -> {
            if (getAMap(this) != null) {
                CameraPosition cameraPosition = getAMap(this).getCameraPosition();
                float mapZoomLevel = cameraPosition.zoom;
                LatLng centerPoint = cameraPosition.target;
                getAMap(this).animateCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, mapZoomLevel - 1));
            }
        });
    }

    /**
     * Fetches the farm list (showing bottomBar first when isLongTouch is true, hiding it on any
     * reply or failure) and redraws when the list differs from the MMKV cache. With loadMapFarms
     * it forms a cycle: each load schedules this fetch, a changed list triggers another load, and
     * it stops once server and cache agree.
     */
    public final void setLabelVisible(boolean isLongTouch) {
        if (isLongTouch) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        FarmApi farmapi = RetrofitFactory.createRetrofit("https://measure.farmland.example", true).create(FarmApi.class);
        // fieldName comes from the fromJs extra; when present the service farm list is fetched,
        // otherwise the grouped list. Both replies are handled the same way.
        if (!TextUtils.isEmpty(fieldName)) {
            farmapi.getServiceMapFarms(apiToken, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    // A failed request only hides bottomBar; whatever farms are drawn stay as they
                    // are.
                    getBottomBar(RidgePlotActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getBottomBar(RidgePlotActivity.this).setVisibility(View.GONE);
                    // No body, which Retrofit gives for error statuses, means no change.
                    if (response.body() == null) {
                        return;
                    }
                    // Codes 1 and 2 are both treated as success; any other code leaves farmBeans
                    // untouched.
                    if (response.body().getCode() == 0x1 || response.body().getCode() == 0x2) {

                        getFarmBeans(RidgePlotActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                getFarmBeans(RidgePlotActivity.this).add(response.body().getData().get(i));
                            }
                        }

                        String temp = kvStore.decodeString("getMapFarms", "");
                        if (!TextUtils.isEmpty(temp)) {
                            List<ApiGetMapFarms.DataBean> cacheBeans = gson.fromJson(temp, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());

                            // Only a changed list is re-cached and redrawn. An unchanged list in
                            // star mode with a visible star overlay instead gives fetchApiKey a
                            // chance to refresh an expired token.
                            if (!AccuratePlotActivity.isSameFarmList(getFarmBeans(RidgePlotActivity.this), cacheBeans)) {
                                String farmJsonStr = gson.toJson(getFarmBeans(RidgePlotActivity.this));

                                kvStore.encode("getMapFarms", farmJsonStr);

                                loadMapFarms();

                            } else if (getMapMode(RidgePlotActivity.this) == 0x3 && getXingtuOverlay(RidgePlotActivity.this) != null && getXingtuOverlay(RidgePlotActivity.this).isVisible()) {
                            	callFetchApiKey(RidgePlotActivity.this);
                            }
                        } else {
                            // With nothing cached yet, the list is stored and drawn straight away.
                            String farmJsonStr = gson.toJson(getFarmBeans(RidgePlotActivity.this));

                            kvStore.encode("getMapFarms", farmJsonStr);

                            loadMapFarms();
                        }

                    }
                }
            });
        } else {
            farmapi.getMapFarmsByGroup(apiToken, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getBottomBar(RidgePlotActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getBottomBar(RidgePlotActivity.this).setVisibility(View.GONE);
                    if (response.body() == null) {
                        return;
                    }
                    if (response.body().getCode() == 0x1 || response.body().getCode() == 0x2) {
                        getFarmBeans(RidgePlotActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                getFarmBeans(RidgePlotActivity.this).add(response.body().getData().get(i));
                            }
                        }


                        String temp = kvStore.decodeString("getMapFarms", "");
                        if (!TextUtils.isEmpty(temp)) {
                            List<ApiGetMapFarms.DataBean> cacheBeans = gson.fromJson(temp, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());

                            if (!AccuratePlotActivity.isSameFarmList(getFarmBeans(RidgePlotActivity.this), cacheBeans)) {
                                String farmJsonStr = gson.toJson(getFarmBeans(RidgePlotActivity.this));

                                kvStore.encode("getMapFarms", farmJsonStr);

                                loadMapFarms();
                            } else if (getMapMode(RidgePlotActivity.this) == 0x3 && getXingtuOverlay(RidgePlotActivity.this) != null && getXingtuOverlay(RidgePlotActivity.this).isVisible()) {
                            	callFetchApiKey(RidgePlotActivity.this);
                            }
                        } else {
                            String farmJsonStr = gson.toJson(getFarmBeans(RidgePlotActivity.this));

                            kvStore.encode("getMapFarms", farmJsonStr);

                            loadMapFarms();
                        }

                    }
                }
            });
        }
    }

    /**
     * MapView must receive onCreate with the saved state before getMap and the UI settings are
     * used. enableMyLocation then attaches the location listener, and setupControls starts the
     * location client.
     */
    public void initMap(Bundle savedInstanceState) {
        loadSearchAddress();

        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        enableMyLocation();

        // Zoom controls are switched on here and off again a few lines below; the later call is
        // the one that stays in effect.
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);//设置是否可手势缩放
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraListener);
        aMap.showMapText(autoMove);
        aMap.getUiSettings().setScaleControlsEnabled(true);//比例尺控件
        aMap.getUiSettings().setZoomControlsEnabled(false);//缩放按钮控件
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//定位按钮
        UiSettings settings = aMap.getUiSettings();
        settings.setCompassEnabled(false);
        // Rotation and tilt stay off, keeping screen-up as north for bearingBetween and for the
        // screen-sized touch boxes.
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);

        setupControls();
    }

    /**
     * 计算两点连线的旋转角度（度）。alongLine为true时，把90°到270°之间的角度转180°；否则在连线方向上加90°
     */
    public final float calculateRotation(LatLng start, LatLng end, boolean alongLine) {
        // Angles are measured from east, counter-clockwise, in latitude/longitude space. Example:
        // end up-left of start (dLat 1, dLng -1) gives atan2 = 135°; with alongLine the result is
        // 315°, otherwise 225°.
        double deltaLng = end.longitude - start.longitude;
        double deltaLat = end.latitude - start.latitude;
        double radians;
        // A near-zero longitude change is taken as straight north (90°) or south (-90°, later
        // normalised to 270°) instead of calling atan2.
        if (Math.abs(deltaLng) < 1e-10) {
            if (deltaLat > 0.0) {
                radians = Math.PI / 2;
            } else {
                radians = -Math.PI / 2;
            }
        } else {
            radians = Math.atan2(deltaLat, deltaLng);
        }
        // Negative angles are shifted into 0..2π before conversion, so degrees start in 0..360.
        double degrees = (radians < 0.0 ? radians + 2 * Math.PI : radians) * 180.0 / Math.PI;
        if (alongLine) {
            // Angles in (90, 270] are turned by 180°, so the result always lands in 0..90 or above
            // 270 up to 360; e.g. 200° becomes 20° and 270° becomes 90°.
            if (degrees > 90.0 && degrees <= 180.0) {
                degrees += 180.0;
            } else if (degrees > 180.0 && degrees <= 270.0) {
                degrees -= 180.0;
            }
        } else {
            // Without alongLine the angle is turned 90° to point across the line; handleMapTouch
            // uses this for the drag handle.
            degrees += 90.0;
        }
        return (float) degrees;
    }

    public String landType;
    public Bitmap bitmap;

    /**
     * 地图视图模式
     */
    public int mapMode;
    /**
     * Overlay pair used only by loadMapFarms, separate from gaodeOverlay/xingtuOverlay.
     */
    public TileOverlay aMap_xingtu_tile;
    public TextView hint;
    public TileOverlay aMap_tile;
    public TextView inputData;
    public Polyline polyline;
    public String city;
    public List<ClusterItem> mLabelList;
    /**
     * Vertex count of the farm currently being read in loadMapFarms.
     */
    public int pointCount;
    /**
     * Cluster controller for cached farms, built by the first loadMapFarms call that runs with
     * plot_is_show != 1 and kept afterwards.
     */
    public FarmMapController rangeSelector;
    public List<Polygon> areas = new ArrayList<>();
    /**线段宽度*/
    public int strokeWidth = 6;
    public int zoom = 6;
    public int targetPosition = 99999;
    public boolean isAreaInvalid = true;
    public List<LatLng> midPoints = new ArrayList<>();
    /**两点线段的长度集合*/
    public List<Float> measures = new ArrayList<>();
    /**展示线段长度的标签集合*/
    public List<Text> aMapTexts = new ArrayList<>();
    public int shiliId = 0;

    public AMap.OnMarkerClickListener markerClickLis = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(final Marker marker) {

            return true;
        }
    };

    public int defaultOverTime = 35;
    /**
     * 35 × 60 × 1000 = 2,100,000 ms; isOverTime replaces it with the remaining time it computes.
     */
    public long overTimeLong = defaultOverTime * 60 * 1000;
    /**
     * myDatas and neighborList are cleared in place on each load, so they remain the same list
     * objects given to rangeSelector when it was created.
     */
    public List<ApiGetMapFarms.DataBean> myDatas = new ArrayList<>();
    public List<List<LatLng>> neighborList = new ArrayList<>();
    /**
     * Raw vertices of the farm being read; cleared at the start of each farm.
     */
    public List<LatLng> nativeList = new ArrayList<>();
    /**
     * Size in dp handed to FarmMapController after dpToPx conversion.
     */
    public int tepSize = 100;

    /**
     * 地图加载农田信息
     */
    public void loadMapFarms() {

        // The farm list comes from the MMKV cache written by setLabelVisible; an empty cache skips
        // drawing and asks setLabelVisible to fetch one with bottomBar shown.
        String mapFarms = kvStore.decodeString("getMapFarms", "");

        if(!mapFarms.equals(""))
        {
            List<ApiGetMapFarms.DataBean> dataBeans = gson.fromJson(mapFarms, new TypeToken<List<ApiGetMapFarms.DataBean>>() {}.getType());

            myDatas.clear();
            areas.clear();
            neighborList.clear();
            allPoints.clear();
            // A new label list on each call; an already-built rangeSelector keeps the list it was
            // created with.
            mLabelList = new ArrayList<>();

            for(int lv1=0;lv1<dataBeans.size();lv1++)
            {
                nativeList.clear();
                myDatas.add(dataBeans.get(lv1));
                // Farms without points are still added to myDatas but get no entry in
                // neighborList, so the two lists line up by index only when every farm has points.
                pointCount = dataBeans.get(lv1).getPoints().size();
                List<LatLng> neighbarsList = new ArrayList<>();

                if(pointCount!=0)
                {
                    String kv_lat = kvStore.decodeString("search_lat","");
                    String kv_lng = kvStore.decodeString("search_lng","");

                    // A stored search position wins: the camera moves there at zoom 16, once for
                    // every farm with points. Otherwise only the first farm's outline is framed,
                    // with 400 px padding.
                    if(!TextUtils.isEmpty(kv_lat) && !TextUtils.isEmpty(kv_lng))
                    {
                        // Stored as strings, parsed as float and widened to double for LatLng.
                        LatLng latLng = new LatLng(Float.parseFloat(kv_lat),Float.parseFloat(kv_lng));
                        if (mapMode == 3) {
                            latLng = RidgePlotActivity.toGcj02(latLng);
                        }
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    }
                    else if(lv1 == 0)
                    {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        for(int a=0;a<dataBeans.get(lv1).getPoints().size();a++)
                        {
                            LatLng latLng = new LatLng(dataBeans.get(lv1).getPoints().get(a).getLatitude(),dataBeans.get(lv1).getPoints().get(a).getLongitude());
                            if (mapMode == 3) {
                                latLng = RidgePlotActivity.toGcj02(latLng);
                            }
                            builder.include(latLng);
                        }
                        LatLngBounds latLngBounds = builder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 400));
                    }

                    for(int i=0;i<pointCount;i++)
                    {
                        double lat = dataBeans.get(lv1).getPoints().get(i).getLatitude();
                        double lon = dataBeans.get(lv1).getPoints().get(i).getLongitude();
                        LatLng latLng = new LatLng(lat,lon);
                        // Only the list drawn on the map is converted in mode 3; nativeList and
                        // allPoints keep the raw server values.
                        if (mapMode == 3) {
                            latLng = RidgePlotActivity.toGcj02(latLng);
                        }
                        neighbarsList.add(latLng);
                        nativeList.add(new LatLng(lat,lon));
                        allPoints.add(new LatLng(lat,lon));

                        LatLng labelLatLng = new LatLng(lat,lon, false);

                        // One label per farm, at its first vertex, titled "test" plus the farm
                        // index; label positions stay raw.
                        if(i==0)
                        {
                            PoiMarkerData poiMarkerData = new PoiMarkerData(labelLatLng, "test" + lv1);
                            mLabelList.add(poiMarkerData);
                        }
                    }

                    String area_num = dataBeans.get(lv1).getArea_num();
                    String perimeter = dataBeans.get(lv1).getPerimeter();
                    Double.valueOf(area_num).doubleValue();
                    Double.valueOf(perimeter).doubleValue();

                    neighborList.add(neighbarsList);
                }
            }

            // With no farms the camera shows centerPoint at zoom 14, converted first when mode 3
            // is active.
            if(dataBeans.size() == 0)
            {
                if (mapMode == 3) {
                    centerPoint = RidgePlotActivity.toGcj02(centerPoint);
                }

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 14));
            }

            // Same mode 3 / mode 1 / mode 2 overlay rules as the location listener, applied to
            // this method's own overlay pair and built at centerPoint.
            if(mapMode == 3)
            {
                if(aMap_tile != null)
                {
                    aMap_tile.setVisible(false);
                }

                if(aMap_xingtu_tile == null)
                {
                    String xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
                    if(TextUtils.isEmpty(xingtuAppId))
                    {
                        fetchXingtuToken(apiToken);
                    }
                    else
                    {
                        fetchApiKey();
                    }

                    aMap_xingtu_tile = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                    aMap_xingtu_tile.setVisible(true);
                }
                else
                {
                    aMap_xingtu_tile.setVisible(true);
                }
            }
            else
            {
                if(aMap_xingtu_tile != null)
                {
                    aMap_xingtu_tile.setVisible(false);
                }

                if (aMap_tile == null) {

                    aMap_tile = TileOverlayHelper.createTileOverlay(context, aMap, centerPoint.latitude, centerPoint.longitude);
                }

                if(mapMode == 1)
                {
                    aMap_tile.setVisible(true);
                }
                else if(mapMode == 2)
                {
                    aMap_tile.setVisible(false);
                }
            }

            DecimalFormat decimalFormat00 = new DecimalFormat("0.00");//format definitions
            DecimalFormat decimalFormat0 = new DecimalFormat("0");//format definitions

            // plot_is_show == 1 means the user hid farms, so no cluster setup happens.
            if(kvStore.decodeInt("plot_is_show", 0) != 1)
            {
                if (rangeSelector == null) {
                    rangeSelector = new FarmMapController(aMap, mLabelList, dpToPx(getApplicationContext(), tepSize), getApplicationContext(), myDatas, neighborList, hintView);
                    rangeSelector.setIconProvider(new ClusterIconProvider() {
                        // Picks one of four circle icons by cluster size: 2–9 → key 1, any other
                        // value below 100 (including 1) → key 2, 100–999 → key 3, 1000 and up →
                        // key 4. Each bitmap is made on first use and then reused from iconCache.
                        @Override
                        public Drawable getClusterIcon(int clusterNum) {
                            Drawable icon;
                            // 80 dp is passed as the radius, so each icon bitmap is 160 dp square.
                            int iconWidth = dpToPx(getApplicationContext(), 80);
                            if (clusterNum > 1 & clusterNum < 10) {
                                icon = (Drawable) getIconCache(RidgePlotActivity.this).get(1);
                                if (icon == null) {
                                    icon = new BitmapDrawable(null, createCircleBitmap(iconWidth, Color.argb(0x9f, 210, 154, 6)));
                                    getIconCache(RidgePlotActivity.this).put(1, icon);
                                }
                            } else if (clusterNum < 100) {

                                icon = (Drawable) getIconCache(RidgePlotActivity.this).get(2);
                                if (icon == null) {
                                    icon = new BitmapDrawable(null, createCircleBitmap(iconWidth, Color.argb(0x9f, 0xd2, 0x9a, 0x06)));
                                    getIconCache(RidgePlotActivity.this).put(2, icon);
                                }

                            } else if (clusterNum < 1000) {

                                icon = (Drawable) getIconCache(RidgePlotActivity.this).get(3);
                                if (icon == null) {
                                    icon = new BitmapDrawable(null, createCircleBitmap(iconWidth, Color.argb(0xc7, 0xd9, 0x72, 0x00)));
                                    getIconCache(RidgePlotActivity.this).put(3, icon);
                                }
                            } else {
                                icon = (Drawable) getIconCache(RidgePlotActivity.this).get(4);
                                if (icon == null) {
                                    icon = new BitmapDrawable(null, createCircleBitmap(iconWidth, Color.argb(0xeb, 0xd7, 0x42, 0x02)));
                                    getIconCache(RidgePlotActivity.this).put(4, icon);
                                }
                            }
                            return icon;
                        }

                    });
                }

                // Replaced on every load. Below zoom 13 a cluster tap moves the camera, at zoom
                // 17, to the north-east corner of its items' bounds; items are converted in mode 3
                // because labels hold raw positions.
                rangeSelector.setClickListener(new ClusterClickListener() {
                    @Override
                    public void onClusterClick(Marker cluster, List<ClusterItem> clusterItemList) {
                        if (getAMap(RidgePlotActivity.this).getCameraPosition().zoom < 13) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            LatLng latLng;
                            for (ClusterItem clusterItem : clusterItemList) {
                                latLng = clusterItem.getPosition();
                                if (getMapMode(RidgePlotActivity.this) == 3) {
                                    latLng = RidgePlotActivity.toGcj02(latLng);
                                }
                                builder.include(latLng);
                            }
                            LatLngBounds latLngBounds = builder.build();
                            getAMap(RidgePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.northeast, 17));
                        }
                    }
                });
            }

            final Handler handler = new Handler();
            // 500 ms later the server list is fetched; if it differs from what was just drawn,
            // loadMapFarms runs again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLabelVisible(false);
                }
            }, 500);
        }
        else
        {
            // Nothing cached: fetch a list with bottomBar shown.
            setLabelVisible(true);
        }
    }

    /**
     * All four location and Wi-Fi permissions must be granted; a single missing one gives false.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_WIFI_STATE")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.CHANGE_WIFI_STATE");
    }

    /**
     * 撤销最后一个打点
     */
    public void undoLastPoint() {
        // The size checks below run as separate ifs on a shrinking list, each matching only the
        // size it started from: 1 → 0; 2 → 1, dropping the line, first length and label; 4 → 3,
        // dropping the last point, its two lengths and labels, then adding a new closing edge.
        Marker marker = activeMarker;
        if (marker != null) {
            marker.destroy();
            // With the handle gone, the selection resets to none.
            selectedIndex = 99999;
        }
        if (points.size() == 1) {
            markers.get(0).remove();
            markers.remove(0);
            removePointAt(2, 0);
            points.remove(0);
            // The hint returns to its first-point text and saving is hidden.
            blockSearchTextView.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u8bf7\u5728\u5730\u56fe\u5784\u8fb9\u4e0a\u6253\u70b9");
            save_textview.setVisibility(View.GONE);
        }
        if (points.size() == 2) {
            markers.get(1).remove();
            markers.remove(1);
            removePointAt(2, 1);
            points.remove(1);
            boundaryLine.remove();
            segmentLengths.remove(0);
            labelTexts.get(0).remove();
            labelTexts.remove(0);
            // One point is left after the removal, so this test falls to the else branch.
            if (points.size() == 2) {
                blockSearchTextView.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u6253\u70b9\u5b8c\u6210\u540e\u53ef\u70b9\u51fb\u4fdd\u5b58\u6216\u8005\u6570\u636e\u5f55\u5165\u751f\u6210\u5730\u5757");
                save_textview.setVisibility(View.VISIBLE);
            } else {
                blockSearchTextView.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u62d6\u52a8\u70b9\u53ef\u8c03\u6574\u70b9\u7684\u4f4d\u7f6e");
                save_textview.setVisibility(View.GONE);
            }
        }
        if (points.size() >= 2) {
            if (points.size() == 2) {
                blockSearchTextView.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u6253\u70b9\u5b8c\u6210\u540e\u53ef\u70b9\u51fb\u4fdd\u5b58\u6216\u8005\u6570\u636e\u5f55\u5165\u751f\u6210\u5730\u5757");
                save_textview.setVisibility(View.VISIBLE);
            } else {
                blockSearchTextView.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u62d6\u52a8\u70b9\u53ef\u8c03\u6574\u70b9\u7684\u4f4d\u7f6e");
                save_textview.setVisibility(View.GONE);
            }
            // Example after the ridge step (p0, p1, p1', p0'): lengths are [p0p1, p1p1', closing
            // p0'p0, p1'p0']. Removing the last two and adding p1'→p0 leaves [p0p1, p1p1', p1'p0].
            markers.get(markers.size() - 1).remove();
            markers.remove(markers.size() - 1);
            // Bounds are removed at their own last index, since the ridge step appends bounds for
            // points that have no entry in markers.
            removePointAt(2, leftBounds.size() - 1);
            points.remove(points.size() - 1);
            // 去掉最后一条边和闭合边的长度
            segmentLengths.remove(segmentLengths.size() - 1);
            segmentLengths.remove(segmentLengths.size() - 1);
            labelTexts.get(labelTexts.size() - 1).remove();
            labelTexts.remove(labelTexts.size() - 1);
            labelTexts.get(labelTexts.size() - 1).remove();
            labelTexts.remove(labelTexts.size() - 1);
            areaPolygon.remove();
            // With two points left there is no polygon, only a line. The single remaining length
            // is already in segmentLengths.
            if (points.size() == 2) {
                boundaryLine = aMap.addPolyline(new PolylineOptions().addAll(points).width(strokeWidth).color(Color.parseColor(lineColor))
                        .zIndex(30.0F));
            } else {
                // Three points remain: the closing edge from the new last point back to p0 is
                // measured, stored and labelled with mode 9, which appends.
                float distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));
                double[] center = midpoint(points.get(points.size() - 1), points.get(0));
                segmentLengths.add(distance);
                placeDistanceLabel(center, distance, 9, -1);
            }
        }
        // A selection equal to the new size points one past the end and becomes -1.
        if (points.size() == selectedIndex) {
            selectedIndex = -1;
        }
        // A positive area sets isAreaInvalid false and is kept in area; zero or negative (e.g.
        // fewer than three points) sets it true. isAreaInvalid is a separate flag from the
        // areaInvalid that updateDistance reads; the perimeter refreshes either way.
        float calculateArea = AMapUtils.calculateArea(points);
        double areaValue = calculateArea;
        if (calculateArea != 0.0F && !(calculateArea < 0.0F)) {
            isAreaInvalid = false;
            updateDistance(segmentLengths);
            area = areaValue;
        } else {
            isAreaInvalid = true;
            updateDistance(segmentLengths);
        }
    }

    /**
     * Inclusive on every edge, in screen coordinates with y growing downward. E.g. topLeft
     * (10,10), bottomRight (20,20): (20,15) is inside, (21,15) is not.
     */
    public final boolean isPointInRect(Point topLeft, Point bottomRight, Point point) {
        int x = point.x;
        if (x >= topLeft.x && x <= bottomRight.x) {
            int y = point.y;
            if (y >= topLeft.y && y <= bottomRight.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * 超过无操作时限时返回 true，并按剩余时间启动计时器
     */
    public final boolean isOverTime(String time) {
        // A parse failure, such as an empty start time, returns false without starting a timer.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = format.parse(time);

            long now = System.currentTimeMillis();
            long settle = startDate.getTime();

            long diff = now - settle;

            // Whole minutes since the token start, rounded down: 20 min 59 s counts as 20.
            long sec = diff / 1000;
            long minute = sec / 60;

            // Every successful parse restarts countDownTimer, so callers such as fetchApiKey also
            // reset the expiry timer.
            long remain = 0;
            long kvOverTimeLong = kvStore.decodeLong("over_time_long", 0L);

            // A remaining-minute count saved by onPause/onRestart takes precedence: the timer runs
            // that many minutes, the key is cleared, and the token is reported as still valid.
            if(kvOverTimeLong != 0L)
            {
                remain = kvOverTimeLong;
                overTimeLong = remain * 60L * 1000L;
                startOverTimeTimer(overTimeLong);
                kvStore.encode("over_time_long", 0);
            }
            else
            {
                // Example: started 20 minutes ago → 15 minutes left → 900,000 ms timer, returns
                // false. Started 40 minutes ago → the else branch starts a fresh 35-minute timer
                // and returns true.
                if(minute < defaultOverTime)
                {
                    remain = defaultOverTime - minute;
                    overTimeLong = remain * 60L * 1000L;
                    startOverTimeTimer(overTimeLong);
                    kvStore.encode("over_time_long", 0);
                }
                else
                {
                    overTimeLong = defaultOverTime * 60000;
                    try {
                        startOverTimeTimer(overTimeLong);
                        kvStore.encode("over_time_long", 0);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }

            return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks before opening a mini program at path. The SDK request is sent only when the target app
     * is installed and reports a support level at or above the fixed threshold; otherwise a toast
     * is shown.
     */
    public final void showMiniProgramDialog(String path) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.createDialogView(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        ((TextView) view.findViewById(R.id.chosen_title)).setText(R.string.open_mini_program_hint);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel_button_2);
        cancelView.setText("\u53d6\u6d88");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        TextView allowView = (TextView) view.findViewById(R.id.queding);
        allowView.setText("\u5141\u8bb8");
        allowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(RidgePlotActivity.getHostContext(RidgePlotActivity.this),
                        "YOUR_WECHAT_APP_ID");
                if (iwxapi.isWXAppInstalled()) {
                    if (iwxapi.getWXAppSupportAPI() >= 671090490) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID";
                        req.path = path;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        iwxapi.sendReq(req);
                    } else {
                        Toast.makeText(RidgePlotActivity.getHostContext(RidgePlotActivity.this),
                                "\u5f53\u524d\u5fae\u4fe1\u7248\u672c\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(RidgePlotActivity.getHostContext(RidgePlotActivity.this), "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only checks, it does not request. Granted clears deniedDate, hides the bar and stores true;
     * anything missing stores false and shows the bar.
     */
    public void checkLocationPermissions() {
        if (hasLocationPermissions()) {
            kvStore.encode("deniedDate", "");
            permissionTipLayout.setVisibility(View.GONE);
            kvStore.encode("isHavePermissions", true);
        } else {
            kvStore.encode("isHavePermissions", false);
            showPermissionLayout();
        }
    }

    /**
     * 拒绝日期不晚于今天时重新检查定位权限
     */
    public void checkPermissionsByDeniedDate() {
        // deniedDate is written by onRequestPermissionsResult as three days after a denial.
        String deniedDate = kvStore.decodeString("deniedDate");
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // No stored date: check immediately and clear the date whatever the outcome.
        if (TextUtils.isEmpty(deniedDate)) {
            if (hasLocationPermissions()) {
                kvStore.encode("deniedDate", "");
                permissionTipLayout.setVisibility(View.GONE);
                kvStore.encode("isHavePermissions", true);
            } else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                showPermissionLayout();
            }
        } else {
            try {
                Date date = format.parse(deniedDate);
                Date today = format.parse(format.format(instance.getTime()));
                // A date today or earlier means the wait is over: re-check and clear it. Example:
                // denied on day D stores D+3, so calls on D+1 or D+2 do nothing and a call on D+3
                // re-checks.
                if (date.getTime() - today.getTime() <= 0L) {
                    if (hasLocationPermissions()) {
                        kvStore.encode("deniedDate", "");
                        permissionTipLayout.setVisibility(View.GONE);
                        kvStore.encode("isHavePermissions", true);
                    } else {
                        kvStore.encode("isHavePermissions", false);
                        kvStore.encode("deniedDate", "");
                        showPermissionLayout();
                    }
                }
            } catch (Exception e) {
                // An unparsable date leaves every stored flag as it was.
                e.printStackTrace();
            }
        }
    }

    public List<com.amap.api.maps.model.Text> segmentLabels = new ArrayList<>();
    public int lineIndex;


    /**
     * Tap path for the ridge edge, accepting at most two points. Each accepted point gets a circle
     * marker whose object is its index, a touch box and new hints; the second point also gets its
     * length label and the connecting line.
     */
    public void addPoint(LatLng latLonPoint) {
        if (activeMarker!=null){
            // A new point ends the current selection, so the drag handle is removed and the colour
            // button hidden.
            activeMarker.destroy();
            area_text.setVisibility(View.GONE);
        }
        float distance=0;

        // No previous point, or a tap on exactly the same position, gives length 0.
        if(points.size()==0||(points.get(points.size()-1).equals(latLonPoint))){
            distance=0;
        }else if(!points.get(points.size()-1).equals(latLonPoint)){
            distance= AMapUtils.calculateLineDistance(points.get(points.size()-1),latLonPoint);
        }


        if(points.size()<2){
            //添加点
            View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);


            points.add((latLonPoint));
            com.amap.api.maps.model.MarkerOptions markerOptions = new com.amap.api.maps.model.MarkerOptions().anchor(0.5f, 0.5f).zIndex(30);
            markerOptions.icon(BitmapDescriptorFactory.fromView(pointView));
            markerOptions.position(points.get(points.size()-1)).setFlat(true);
            com.amap.api.maps.model.Marker marker = aMap.addMarker(markerOptions);
            // The index carried by the marker lets handleMapTouch map a touched box back to its
            // point.
            marker.setObject(points.size()-1);
            markers.add(marker);


            // Appending (-1) keeps leftBounds/rightBounds aligned with points.
            addBoundsForPoint(points.get(points.size()-1), 2, -1, 1);



            // A previously selected vertex gets its plain circle icon back.
            if (selectedIndex>=0&&selectedIndex<99999){
               markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
               markers.get(selectedIndex).setAnchor(0.5f,0.5f);
            }

            if(points.size()>0){
                if(points.size()==2){
                    save_textview.setVisibility(View.VISIBLE);
                    blockSearchTextView.setText("操作提示：打点完成后可点击保存或者数据录入生成地块");
                } else {
                    blockSearchTextView.setText("操作提示：拖动点可调整点的位置");
                    save_textview.setVisibility(View.GONE);
                 }
            }else {
                blockSearchTextView.setText("操作提示：请在地图垄边上打点");
                save_textview.setVisibility(View.GONE);
            }



            if (points.size() == 1) {
                // The first point starts an address lookup used when saving, and the start time in
                // milliseconds is kept under start_time.
                reverseGeocode(points.get(0).latitude,points.get(0).longitude);
                        long currentTime = System.currentTimeMillis();
                        kvStore.encode("start_time", currentTime + "");
            }

            if(points.size()==2){
                   //测量长度
                   double[] midpoint = midpoint(points.get(points.size()-1), points.get(points.size()-2));
                   segmentLengths.add(distance);
                   updateDistance(segmentLengths);
                   placeDistanceLabel(midpoint, distance, 10, -1);
                   //绘制垄线
                   boundaryLine = aMap.addPolyline(new PolylineOptions()
                            .addAll(points)
                            .width(lineWidth)
                            .color(Color.parseColor(lineColor)).zIndex(30));
           }

        }else{
            Toast.makeText(context,"垄边仅可打2个点",Toast.LENGTH_SHORT).show();
        }

        if(points.size()==1){

        }else if(points.size()>1){

        }


    }


    /**
     * Drives dragging: ACTION_DOWN on a vertex's touch box shows a drag handle, ACTION_DOWN inside
     * the handle's hit box starts a drag, ACTION_MOVE moves the vertex and rebuilds the affected
     * lengths, labels, line or polygon, and ACTION_UP re-enables map panning. The entrance marker
     * is checked first and takes precedence.
     */
    public void handleMapTouch(MotionEvent event) {
        int x = 0, y = 0, action = 0;
        action = event.getAction();
        x = (int) event.getX();
        y = (int) event.getY();

        // While the entrance marker is being dragged, vertex handling is skipped entirely.
        if (handleEntranceDrag(action, x, y)) {
            return;
        }




        if (action == MotionEvent.ACTION_DOWN) {
            Point point = new Point(x, y);

            // findSegmentAt returns {2, index} for a hit and {0, 0} when nothing is hit.
            int[] hint = findSegmentAt(point);
            if (hint[0] > 0) {
                com.amap.api.maps.model.Marker marker = null;
                if (hint[0] == 1) {

                } else if (hint[0] == 2) {
                    marker = markers.get(hint[1]);
                }
                int index = (int) marker.getObject();
                if (activeMarker != null) {
                        activeMarker.destroy();
                }
                // A handle appears only for a vertex marker (not the handle itself, object 99999)
                // while fewer than three points exist.
                boolean pointNotInPolygon = index < 99999;
                pointNotInPolygon &= points.size() < 3;
                if (pointNotInPolygon) {
                    View customView = LayoutInflater.from(context).inflate(R.layout.layout_spot, null, false);
                    View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);



                    if (selectedIndex>=0&&selectedIndex<99999&&selectedIndex!=index){
                        markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
                        markers.get(selectedIndex).setAnchor(0.5f,0.5f);
                    }

                    // The handle is rotated by the direction from the centre of all points to the
                    // vertex, plus 90°, and anchored at the top centre of its icon.
                    float rotate = calculateRotation(MeasureUtils.boundsCenter(points), marker.getPosition(), false);
                    com.amap.api.maps.model.MarkerOptions markerOptions = new com.amap.api.maps.model.MarkerOptions().anchor(0.5f, 0.0f).zIndex(30);
                    markerOptions.icon(BitmapDescriptorFactory.fromView(customView)).position(marker.getPosition()).rotateAngle(rotate).setFlat(true);
                    activeMarker = aMap.addMarker(markerOptions);
                    // Object 99999 keeps a tap on the handle from being taken as a vertex.
                    activeMarker.setObject(99999);
                    activeMarker.setToTop();
                    selectedIndex = index;
                    if (index >= 0) {
                        area_text.setVisibility(View.VISIBLE);
                    } else {
                        area_text.setVisibility(View.GONE);
                    }
                }
            }

        }
        if (activeMarker != null) {
            Point point = aMap.getProjection().toScreenLocation(activeMarker.getPosition());
            // selectSize and screenSize are both 60 dp, so the hit box spans 120 dp across the
            // handle and 60 dp along it.
            int selectSize = MeasureUtils.dpToPx(60, context);
            int screenSize = MeasureUtils.dpToPx(60, context);
            Point screenPoint = point;

            int leftTop_x, leftTop_y, rightBottom_x, rightBottom_y;
            if (screenPoint != null) {
                // Subtracting 90° undoes calculateRotation's offset, leaving the direction from
                // the points' centre to the vertex, counter-clockwise from east. The box lies on
                // that side on screen: around 270 below, around 0 to the right, around 90 above,
                // around 180 to the left. Angles outside 0..360 give an empty box at the origin.
                float rotateAngle = activeMarker.getRotateAngle() - 90;
                if (rotateAngle > 225 && rotateAngle <= 315) {
                    leftTop_x = screenPoint.x - selectSize;
                    leftTop_y = screenPoint.y;
                    rightBottom_x = screenPoint.x + selectSize;
                    rightBottom_y = screenPoint.y + screenSize;
                } else if ((rotateAngle > 315 && rotateAngle <= 360) || (rotateAngle >= 0 && rotateAngle <= 45)) {
                    leftTop_x = screenPoint.x;
                    leftTop_y = screenPoint.y - selectSize;
                    rightBottom_x = screenPoint.x + screenSize;
                    rightBottom_y = screenPoint.y + selectSize;
                } else if (rotateAngle > 45 && rotateAngle <= 135) {
                    leftTop_x = screenPoint.x - selectSize;
                    leftTop_y = screenPoint.y - screenSize;
                    rightBottom_x = screenPoint.x + selectSize;
                    rightBottom_y = screenPoint.y;
                } else if (rotateAngle > 135 && rotateAngle <= 225) {
                    leftTop_x = screenPoint.x - screenSize;
                    leftTop_y = screenPoint.y - selectSize;
                    rightBottom_x = screenPoint.x;
                    rightBottom_y = screenPoint.y + selectSize;
                } else {
                    leftTop_x = 0;
                    leftTop_y = 0;
                    rightBottom_x = 0;
                    rightBottom_y = 0;
                }


                if (action == MotionEvent.ACTION_DOWN) {
                    //判断点击位置是否在选中标记的拖动区域内
                    if (isPointInRect(new Point(leftTop_x, leftTop_y), new Point(rightBottom_x, rightBottom_y)
                            , new Point(x, y))) {
                        // Map panning is switched off so the finger moves the vertex rather than
                        // the map until ACTION_UP.
                        aMap.getUiSettings().setScrollGesturesEnabled(false);
                        // 计算偏移量
                        dragOffsetX = x - screenPoint.x;
                        dragOffsetY = y - screenPoint.y;
                    } else {
                        // Only the Y offset is cleared; it alone marks whether a drag is in
                        // progress.
                        dragOffsetY = 0;
                    }

                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Check if we are dragging a Marker


                    if (dragOffsetY != 0) {
                        // Calculate the new px position
                        Point pixelPoint = new Point(x-dragOffsetX, y-dragOffsetY);
                        // Subtracting the grab offset keeps the vertex at the same distance from
                        // the finger as when the drag began.
                        LatLng newLatLng = aMap.getProjection().fromScreenLocation(pixelPoint);
                        activeMarker.setPosition(newLatLng);

                        if (selectedIndex>=0&&selectedIndex<99999){
                            area_text.setVisibility(View.VISIBLE);
                        }
                        // One point: the marker, box and point move in place.
                        if(points.size()==1){
                            markers.get(selectedIndex).setPosition(newLatLng);
                            addBoundsForPoint(newLatLng, 2, selectedIndex, 2);
                            points.set(selectedIndex, newLatLng);
                        }
                        else if(points.size()==2){
                            // Two points with a real vertex selected: move it, then replace the
                            // single length, its label (mode 1 appends after the old one is
                            // removed) and the line.
                            if (selectedIndex>=0){



                                markers.get(selectedIndex).setPosition(newLatLng);
                                addBoundsForPoint(newLatLng, 2, selectedIndex, 2);
                                points.set(selectedIndex, newLatLng);

                                if(labelTexts!=null){
                                    labelTexts.get(0).remove();
                                    labelTexts.remove(0);
                                }
                                if(segmentLengths!=null){
                                    segmentLengths.remove(0);
                                }

                                if(boundaryLine!=null){
                                    boundaryLine.remove();
                                }

                                double distance = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                double[] midpoint = midpoint(points.get(0), points.get(1));

                                placeDistanceLabel(midpoint, distance, 1, -1);
                                segmentLengths.add((float)distance);
                                boundaryLine = aMap.addPolyline(new PolylineOptions()
                                        .addAll(points)
                                        .width(lineWidth)
                                        .color(Color.parseColor(lineColor)).zIndex(30));



                            }else{
                                 View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);

                                 // A negative index is an insertion slot: its absolute value
                                 // (99999 becomes 1) is where the point is inserted, and every
                                 // length and label is rebuilt for the closed ring, edge i running
                                 // from point i to the next and the last back to point 0.
                                 selectedIndex = Math.abs(selectedIndex);
                                 if (selectedIndex==99999){
                                 selectedIndex=1;
                                 }
                                 markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
                                 markers.get(selectedIndex).setPosition(newLatLng);
                                 addBoundsForPoint(newLatLng, 2, selectedIndex, 1);
                                 points.add(selectedIndex, newLatLng);
                                 segmentLengths.clear();
                                 labelTexts.get(0).remove();

                                 labelTexts.clear();
                                 double distance;
                                 double[] midpoint;
                                 for(int i=0;i<points.size();i++){
                                 if (i==points.size()-1){
                                 distance = AMapUtils.calculateLineDistance(points.get(i), points.get(0));
                                 midpoint = midpoint(points.get(i), points.get(0));
                                      }else{
                                      distance = AMapUtils.calculateLineDistance(points.get(i), points.get(i+1));
                                      midpoint = midpoint(points.get(i), points.get(i+1));
                                      }
                                      segmentLengths.add(i, (float)distance);
                                      placeDistanceLabel(midpoint,distance,2,i);
                                 }
                            }
                            updateDistance(segmentLengths);
                        }else if(points.size()>2){
                            // Three or more points: polygon and line are removed and redrawn after
                            // the edit. This branch treats segmentLengths[k] and labelTexts[k] as
                            // the edge from point k to point k+1, the last entry being the closing
                            // edge back to 0.
                            if(areaPolygon!=null){
                                areaPolygon.remove();
                            }
                            if(boundaryLine!=null){
                                boundaryLine.remove();
                            }
                            double distance;
                            double[] midpoint;
                            int pointSize  = points.size();
                            // Moving point 0 updates edge 0 (mode 3 rewrites label 0) and the
                            // closing edge at index size-1 (mode 4 rewrites label size-1).
                            if (selectedIndex == 0) {
                                markers.get(selectedIndex).setPosition(newLatLng);
                                addBoundsForPoint(newLatLng, 2, selectedIndex, 2);
                                points.set(selectedIndex, newLatLng);

                                distance = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                midpoint = midpoint(points.get(0), points.get(1));
                                segmentLengths.set(0, (float)distance);
                                placeDistanceLabel(midpoint, distance, 3, -1);

                                distance = AMapUtils.calculateLineDistance(points.get(0), points.get(pointSize-1));
                                midpoint = midpoint(points.get(0), points.get(pointSize-1));
                                segmentLengths.set(pointSize-1,(float) distance);

                                placeDistanceLabel(midpoint, distance, 4, pointSize);





                            } else if (selectedIndex == -99999) {
                                // -99999 inserts a point after the current last one: the old
                                // closing edge is dropped and two lengths are appended, last→new
                                // (i = 0) then new→first (i = 1), each labelled with mode 5.
                                View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);

                                selectedIndex = markers.size();
                                labelTexts.get(selectedIndex-1).remove();
                                labelTexts.remove(selectedIndex-1);
                                segmentLengths.remove(selectedIndex-1);
                                markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
                                markers.get(selectedIndex).setPosition(newLatLng);
                                markers.get(selectedIndex).setObject(selectedIndex);
                                addBoundsForPoint(newLatLng,2,selectedIndex,1);
                                points.add(selectedIndex,newLatLng);

                                    for(int i=0;i<2;i++){
                                          if (i==1){
                                          distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(0));
                                          midpoint = midpoint(points.get(selectedIndex), points.get(0));
                                        }else{
                                          distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex-1));
                                          midpoint = midpoint(points.get(selectedIndex), points.get(selectedIndex-1));
                                          }
                                          segmentLengths.add((float)distance);
                                          placeDistanceLabel(midpoint,distance,5,i);
                                    }

                            }else if(selectedIndex<0){
                               // Other negatives insert at |index| between two existing points:
                               // their shared edge is removed, then the edge from the previous
                               // point (i = 1) and to the next, wrapping (i = 0), are inserted at
                               // |index|-1 and |index|. E.g. in a 3-point ring, inserting at 2
                               // moves old p2 to 3 and inserts lengths at 1 and 2.
                               View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);

                               selectedIndex = Math.abs(selectedIndex);
                               labelTexts.get(selectedIndex-1).remove();
                               labelTexts.remove(selectedIndex-1);
                               segmentLengths.remove(selectedIndex-1);
                               markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
                               markers.get(selectedIndex).setPosition(newLatLng);
                               markers.get(selectedIndex).setObject(selectedIndex);
                               addBoundsForPoint(newLatLng,2,selectedIndex,1);
                               points.add(selectedIndex,newLatLng);

                                for(int i=1;i>=0;i--){
                                int neighbourIndex = i == 1 ? selectedIndex - 1 : (selectedIndex + 1) % points.size();
                                distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(neighbourIndex));
                                midpoint = midpoint(points.get(selectedIndex), points.get(neighbourIndex));
                                segmentLengths.add(selectedIndex-i,(float)distance);
                                placeDistanceLabel(midpoint,distance,6,i);
                                }


                            }else{
                                // A positive index moves the vertex; edge index-1 (mode 7) and the
                                // edge to the next point, wrapping to 0 for the last vertex (mode
                                // 8), are recomputed in place.
                                markers.get(selectedIndex).setPosition(newLatLng);
                                addBoundsForPoint(newLatLng, 2, selectedIndex, 2);
                                points.set(selectedIndex, newLatLng);

                                distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex-1));
                                midpoint = midpoint(points.get(selectedIndex), points.get(selectedIndex-1));
                                segmentLengths.set(selectedIndex-1, (float)distance);
                                placeDistanceLabel(midpoint, distance, 7, -1);

                                int nextIndex;
                                 if(selectedIndex!=points.size()-1){
                                 nextIndex =selectedIndex+1;
                                 }else{
                                 nextIndex=0;
                                 }
                                   distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(nextIndex));
                                   midpoint = midpoint(points.get(selectedIndex), points.get(nextIndex));
                                   segmentLengths.set(selectedIndex, (float)distance);
                                   placeDistanceLabel(midpoint, distance, 8, nextIndex);

                            }



                            // Insertions shift positions, so every marker's object is renumbered
                            // to its list index.
                            for (int i = 0; i < markers.size(); i++) {
                                    markers.get(i).setObject(i);
                            }
                            updateDistance(segmentLengths);

                            // areaInvalid is cleared for any polygon edit; areaValue changes only
                            // when the new area is positive, otherwise the last positive value
                            // stays. The polygon's stroke width here comes from defaultZoom, which
                            // holds 6.
                            float areaFloat = AMapUtils.calculateArea(points);

                            areaInvalid = false;
                            if (areaFloat != 0 && !(areaFloat < 0)) {
                                areaValue = areaFloat;

                            }
                            areaPolygon = aMap.addPolygon(new PolygonOptions()
                                    .addAll(points)
                                    .fillColor(Color.parseColor(fillColor))
                                    .strokeColor(Color.parseColor(lineColor))
                                    .strokeWidth(defaultZoom).zIndex(30));

                        }
                    }


                } else if (action == MotionEvent.ACTION_UP) {
                    // Drag finished
                    aMap.getUiSettings().setScrollGesturesEnabled(true);
                }

            }
        }
    }

    public TextView titleText;
    /**
     * Assigned approvalNumberTextView in onCreate; that same view also receives the perimeter text
     * from updateDistance.
     */
    public TextView entranceButtonText;
    public int drawState = 0;
    /**
     * Draggable entrance pin that showEntranceMarker places on point 0.
     */
    public Marker entranceMarker;

    /**
     * Sent back as owner_name and owner_mobile when cropCode is "3"; onConfirmClick fills them
     * from cityName and plotTitle.
     */
    public String areaUnit;
    public String ownerMobile;
    public String cityName2;
    public String farmName2;
    public int currentIndex;
    public boolean isLineMode;
    public DialogHelper promptDialog;
    public int limitCount = 100;

    /**
     * Colour and opacity picker for the drawing: the seek bar writes fontSize, a palette tap
     * writes fillColor2, and OK turns both into lineColor, fillColor and defaultCoverage before
     * redrawing.
     */
    public void showColorDialog() {
        DialogHelper confirmDialog = new DialogHelper(context);
        View confirmDialogView = confirmDialog.showMessageDialog(R.layout.layout_fill_color, R.style.BottomToTopAnim, Gravity.CENTER, R.string.dialog_no_text, false);
        SeekBar seekBar = confirmDialogView.findViewById(R.id.opacitySeekBar);
        seekBar.setProgress(fontSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ColorPalette colorPalette = new ColorPalette();
        List<Integer> colorResIds = colorPalette.getColorResIds();
        // Each opening starts from the first palette colour, not the previous choice.
        fillColor2 = getString(colorResIds.get(0));
        RecyclerView rv = (RecyclerView) confirmDialogView.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        DialogMassGroupAdapter dialogMassGroupAdapter = new DialogMassGroupAdapter(colorResIds, context, fillColor2);
        rv.setAdapter(dialogMassGroupAdapter);
        dialogMassGroupAdapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                Integer integer = colorResIds.get(position);
                fillColor2 = getString(integer);
            }
        });
        confirmDialogView.findViewById(R.id.cancel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismissDialog();
            }
        });
        confirmDialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismissDialog();
                List<String> alphaHexValues = new ColorPalette().getAlphaHexValues();
                // For a palette string such as #ff5df560, substring(3) is 5df560: the line becomes
                // #5df560 and the fill becomes "#" + the alpha hex at index fontSize + 5df560, so
                // the alpha list needs an entry for every seek bar value.
                setLineColor(RidgePlotActivity.this, "#" + fillColor2.substring(3));
                setFillColor(RidgePlotActivity.this, "#" + alphaHexValues.get(fontSize) + fillColor2.substring(3));
                setDefaultCoverage(RidgePlotActivity.this, alphaHexValues.get(fontSize));
                // With two points only the ridgeLine polyline is replaced; otherwise the area
                // polygon is rebuilt with the new colours and strokeWidth.
                if (getRidgePoints(RidgePlotActivity.this).size() == 2) {
                    if (getRidgeLine(RidgePlotActivity.this) != null) {
                        getRidgeLine(RidgePlotActivity.this).remove();
                    }
                    setRidgeLine(RidgePlotActivity.this, getAMap(RidgePlotActivity.this).addPolyline(new PolylineOptions()
                            .addAll(getRidgePoints(RidgePlotActivity.this))
                            .width(getLineWidth(RidgePlotActivity.this))
                            .color(Color.parseColor(getLineColor(RidgePlotActivity.this)))
                            .zIndex(30f)));
                } else {//其他情况
                    if (getAreaPolygon(RidgePlotActivity.this) != null) {
                        getAreaPolygon(RidgePlotActivity.this).remove();
                    }
                    setAreaPolygon(RidgePlotActivity.this, getAMap(RidgePlotActivity.this).addPolygon(new PolygonOptions()
                            .addAll(getRidgePoints(RidgePlotActivity.this))
                            .fillColor(Color.parseColor(getFillColor(RidgePlotActivity.this)))
                            .strokeColor(Color.parseColor(getLineColor(RidgePlotActivity.this)))
                            .strokeWidth(getStrokeWidth(RidgePlotActivity.this))
                            .zIndex(30f)));
                }
                // Replaying the last touch runs the drag logic again so the handle follows the
                // redrawn shapes.
                if (lastTouchEvent != null) {
                    handleMapTouch(lastTouchEvent);
                }
            }
        });
    }

    /**
     * Turns on AMap's own location updates every 3000 ms with the dot hidden and a transparent
     * accuracy circle, so the fixes only reach locationListener.
     */
    public final void enableMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.interval(3000);
        myLocationStyle.showMyLocation(false);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(locationListener);
    }

    /**
     * A first argument of 1 leaves both lists untouched; every caller here passes 2, so both
     * bounds lists lose the same index and stay paired.
     */
    public final void removePointAt(int index, int index2) {
        if (index != 1) {
            leftBounds.remove(index2);
            rightBounds.remove(index2);
        }
    }

    /**
     * Toggles the entrance pin: with more than two points it is added at point 0, or removed if
     * already present; with fewer a toast asks for the plot first.
     */
    public void showEntranceMarker() {
        if (points.size() > 2) {
            if (entranceMarker != null) {
                removeEntranceMarker();
            } else {
                View imageView = LayoutInflater.from(context).inflate(R.layout.layout_entrance, null, false);
                LatLng latLng = points.get(0);
                // Anchor (0.5, 1) puts the bottom centre of the pin on the point, which is why the
                // hit box in handleEntranceDrag extends upward from it.
                MarkerOptions options = new MarkerOptions()
                        .anchor(0.5f, 1f)
                        .zIndex(30f)
                        .icon(BitmapDescriptorFactory.fromView(imageView))
                        .position(latLng)
                        .setFlat(true);
                entranceMarker = aMap.addMarker(options);
                entranceMarker.setToTop();
                entranceButtonText.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }

    }

    public void removeEntranceMarker() {
        if (entranceMarker != null) {
            entranceMarker.destroy();
            entranceMarker = null;
            entranceButtonText.setText("添加\n入口");
        }
    }

    /**
     * Drag support for the entrance pin, whose hit box spans 23 dp either side horizontally and 60
     * dp above its point. Returns true from a grab through each move; ACTION_UP clears the flag
     * and re-enables panning.
     */
    public boolean handleEntranceDrag(int action, int screenX, int screenY) {
        int viewRc;
        if (entranceMarker != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                Point ps = aMap.getProjection().toScreenLocation(entranceMarker.getPosition());
                viewRc = MeasureUtils.dpToPx(23, context);
                int mPddingPx = MeasureUtils.dpToPx(60, context);
                Point point1 = new Point(ps.x - viewRc, ps.y - mPddingPx);
                Point point2 = new Point(ps.x + viewRc, ps.y);
                Point point3 = new Point(screenX, screenY);
                boolean pointInRect = isPointInRect(point1, point2, point3);
                if (pointInRect) {
                    aMap.getUiSettings().setScrollGesturesEnabled(false);
                    isDirty = true;
                    dragOffsetX2 = screenX - ps.x;
                    dragOffsetY2 = screenY - ps.y;
                } else {
                    dragOffsetX2 = 0;
                    dragOffsetY2 = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // A non-zero offset in either axis means the grab landed inside the box at
                // ACTION_DOWN.
                if (dragOffsetX2 != 0 || dragOffsetY2 != 0) {
                    LatLng new2LatLon = aMap.getProjection().fromScreenLocation(new Point(screenX - dragOffsetX2, screenY - dragOffsetY2));
                    entranceMarker.setPosition(new2LatLon);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                isDirty = false;
            }
        }
        return isDirty;
    }


    /**
     * Sends the plot through saveFarmV2. The image part (part) is passed sixth, after
     * part1..part5, matching FarmApi's parameter order rather than this method's.
     */
    public final void uploadFarm(File file, MultipartBody.Part part, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, MultipartBody.Part part18, FarmApi farmApi) {
        farmApi.saveFarmV2(part1, part2, part3, part4, part5, part, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17, part18).enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable th) {
                // A network failure opens the tip dialog for the screenshot file.
                invokeShowNetworkTipDialog(RidgePlotActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                // Only code 1 is success; another code or a missing body leaves the screen as it
                // is.
                if (response.body() != null && response.body().getCode() == 1) {
                    String id = response.body().getData().getId();
                    Intent intent = getIntent();
                    String str = intent.getStringExtra("intent_class") + "";
                    String string = getKvStore(RidgePlotActivity.this).decodeString("competition_main_address_substring", "");
                    // When competition_main_address_substring is "1", the plot's areaValue (m²)
                    // and name are appended to the JSON list stored under hunan_addplot_record.
                    if (string.equals("1")) {
                        String xsbjChoice = getKvStore(RidgePlotActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> list = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!xsbjChoice.equals("")) {
                            list = gson.fromJson(xsbjChoice, new TypeToken<List<HuNanJingSai>>() {
                            }.getType());
                        }
                        list.add(new HuNanJingSai(String.valueOf(getArea(RidgePlotActivity.this)), String.valueOf(getPlotName(RidgePlotActivity.this)), ""));
                        String jsonStr = gson.toJson(list);
                        getKvStore(RidgePlotActivity.this).encode("hunan_addplot_record", jsonStr);
                    }
                    getMapPanel(RidgePlotActivity.this).setVisibility(View.GONE);
                    // cropCode "3" returns result drawMode (3) with the area text, id, mode and
                    // owner fields; a jump extra of "3" returns 13 with the incoming intent;
                    // otherwise the options dialog opens.
                    if (getAreaCode(RidgePlotActivity.this).equals("3")) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("area", getTitleText(RidgePlotActivity.this).getText().toString().trim());
                        intent2.putExtra("area_id", id);
                        intent2.putExtra("mode", getAreaCode(RidgePlotActivity.this));
                        intent2.putExtra("owner_name", getAreaUnit(RidgePlotActivity.this));
                        intent2.putExtra("owner_mobile", getOwnerMobile(RidgePlotActivity.this));
                        setResult(getDrawMode(RidgePlotActivity.this), intent2);
                        finish();
                    } else if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {
                        Intent intent2 = getIntent();
                        setResult(13, intent2);
                        finish();
                    } else {
                        showOptionsDialog(response.body().getData().getId());
                    }
                }

            }
        });
    }


    /**
     * Service-farm variant with one part fewer (no confirm_area). Success posts the new plot to
     * EventBus as a String, update_add_plot followed by its JSON, and finishes.
     */
    public final void uploadServiceFarm(File file, MultipartBody.Part part, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, FarmApi farmApi) {
        farmApi.setServiceFarm(part1, part2, part3, part4, part5, part, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17).enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable th) {
                invokeShowNetworkTipDialog(RidgePlotActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(RidgePlotActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean = new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(response.body().data.area_num);
                    dataBean.setPerimeter(response.body().data.perimeter);
                    dataBean.setAddress(response.body().data.address);
                    dataBean.setName(response.body().data.name);
                    dataBean.setImage(response.body().data.image);
                    dataBean.setId(response.body().data.id);
                    dataBean.setDate(response.body().data.date);
                    EventBus.getDefault().post("update_add_plot" + getGson(RidgePlotActivity.this).toJson(dataBean));
                    finish();
                }

            }
        });
    }

    /**
     * Local save: inserts one row into farm in DataAutoFarm.db3, a null first column followed by
     * the 15 values in placeholder order, so the array order must match the table FarmDbHelper
     * defines. The screen is then left on the UI thread.
     */
    public final void saveFarmToDb(File file) {
        String w1 = file.getPath();
        String w2 = String.valueOf(areaValue);
        // Points are stored as JSON in display coordinates, without the mode-3 conversion
        // uploadFarm applies.
        String w3 = new Gson().toJson(points);
        String w4 = String.valueOf(area);
        String w5 = address;
        String w6 = farmName2;
        String w7 = cropType;
        String w8 = cityName2;
        String w9 = areaUnit;
        String w10 = ownerMobile;
        String w11 = addressText;
        String w12 = cityCode;
        String w13 = countyText;
        String w14 = defaultCoverage;
        SQLiteOpenHelper sQLiteOpenHelper = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1);
        SQLiteDatabase readableDatabase = sQLiteOpenHelper.getReadableDatabase();
        String str15 = "insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        readableDatabase.execSQL(str15, new String[]{w1, cropCode, w2, w3, w4, w5, w6, w7, w8, w9, w10, w11, w12, w13, w14});
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitToPrevious();
            }
        });

    }

    public DialogHelper hintDialog;
    public TextView statusText;
    public SlsLogger bottomSheet;
    /**
     * Polyline field replaced by the colour dialog and removed by the ridge-width step.
     */
    public Polyline ridgeLine;
    /**
     * Raw text from the ridge dialog; width × count × 0.01 gives metres, e.g. 80 × 5 × 0.01 = 4 m.
     */
    public String ridgeWidth;
    public String ridgeCount;
    public String currentId;
    public Activity mContext = this;
    public List<Polygon> ridgePolygons = new ArrayList<>();
    /**
     * Markers for the two offset points added by addPoint(LatLng, boolean), kept apart from
     * markers.
     */
    public List<Marker> ridgeMarkers = new ArrayList<>();
    public Activity thisActivity = this;
    /**
     * South-east corners of the vertex touch boxes, paired with leftBounds by index.
     */
    public List<LatLng> rightBounds = new ArrayList<>();
    public boolean isLocked = false;
    public int tapCount = 0;
    public int dragIndex = 0;
    public List<LatLng> labelPositions = new ArrayList<>();
    /**
     * Cluster icons keyed 1..4 by size band, filled lazily by the icon provider in loadMapFarms.
     */
    public Map<Integer, Drawable> iconCache = new HashMap<>();
    public List<Text> labelMarkers = new ArrayList<>();

    /**
     * Ridge width and count dialog. On OK with both filled, the two tapped points are offset
     * sideways by width × count to close a four-point polygon, its area is shown in mu, and undo
     * is disabled.
     */
    public void showInputDialog() {
        final DialogHelper customDialog = new DialogHelper(this.mContext);
        View inflate = customDialog.showMessageDialog(R.layout.dialog_ridge_plot, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        final EditText editText_sign_out = (EditText) inflate.findViewById(R.id.edit_text_sign_out);
        getEdittext_sign_out(editText_sign_out);
        // Each field accepts decimal text within DecimalInputWatcher's limits of 20 and 2.
        editText_sign_out.addTextChangedListener(new DecimalInputWatcher(editText_sign_out, 20, 2));
        final EditText editText_code = (EditText) inflate.findViewById(R.id.edit_text_code);
        getEdittext_sign_out(editText_code);
        editText_code.addTextChangedListener(new DecimalInputWatcher(editText_code, 20, 2));
        if (!(this.ridgeWidth == null || this.ridgeWidth.equals(""))) {
            editText_sign_out.setText(this.ridgeWidth);
        }
        if (!(this.ridgeCount == null || this.ridgeCount.equals(""))) {
            editText_code.setText(this.ridgeCount);
        }
        ((TextView) inflate.findViewById(R.id.ridge_plot_tv_2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save becomes clickable and confirm enabled again, whichever dialog button is
                // pressed.
                RidgePlotActivity.getUnitLabel(RidgePlotActivity.this).setClickable(true);
                RidgePlotActivity.getDistanceText(RidgePlotActivity.this).setEnabled(true);
                RidgePlotActivity.setRidgeWidth(RidgePlotActivity.this, editText_sign_out.getText().toString());
                RidgePlotActivity.setRidgeCount(RidgePlotActivity.this, editText_code.getText().toString());
                if (RidgePlotActivity.getRidgeWidth(RidgePlotActivity.this).equals("")) {
                    Toast.makeText(RidgePlotActivity.getHostContext(RidgePlotActivity.this), "请输入垄宽", Toast.LENGTH_SHORT).show();
                } else if (RidgePlotActivity.getRidgeCount(RidgePlotActivity.this).equals("")) {
                    Toast.makeText(RidgePlotActivity.getHostContext(RidgePlotActivity.this), "请输入垄数", Toast.LENGTH_SHORT).show();
                } else {
                    // Turning measuring off first stops updateDistance from overwriting the text
                    // while the two new points are added.
                    RidgePlotActivity.setMeasuring(RidgePlotActivity.this, false);
                    // offset distance passed to offsetLatLng, derived from ridge width times ridge count
                    double result = ((Double.valueOf(RidgePlotActivity.getRidgeWidth(RidgePlotActivity.this)).doubleValue() * Double.valueOf(RidgePlotActivity.getRidgeCount(RidgePlotActivity.this)).doubleValue()) * 0.01d) / 1000.0d;
                    // Perpendicular bearing on the left of p0→p1; see bearingBetween.
                    double mRollerAngle = RidgePlotActivity.this.bearingBetween((LatLng) RidgePlotActivity.getRidgePoints(RidgePlotActivity.this).get(0), (LatLng) RidgePlotActivity.getRidgePoints(RidgePlotActivity.this).get(1));
                    // Example: width 80 and count 5 give 80 × 5 × 0.01 / 1000 = 0.004 km, so the
                    // offset point lies 4 m from point 1 along that bearing.
                    LatLng secondEnd = RidgePlotActivity.this.offsetLatLng(result, (LatLng) RidgePlotActivity.getRidgePoints(RidgePlotActivity.this).get(1), mRollerAngle);
                    // addPoint links each new point to the one before it in points. So the
                    // end beside point 1 must be added first and the end beside point 0 second,
                    // which keeps the ring in the order p0, p1, p1', p0'.
                    RidgePlotActivity.this.addPoint(secondEnd, false);
                    LatLng firstEnd = RidgePlotActivity.this.offsetLatLng(result, (LatLng) RidgePlotActivity.getRidgePoints(RidgePlotActivity.this).get(0), mRollerAngle);
                    RidgePlotActivity.this.addPoint(firstEnd, true);
                    if (RidgePlotActivity.getRidgeLine(RidgePlotActivity.this) != null) {
                        RidgePlotActivity.getRidgeLine(RidgePlotActivity.this).remove();
                    }
                    RidgePlotActivity.setAreaPolygon(RidgePlotActivity.this, RidgePlotActivity.getAMap(RidgePlotActivity.this).addPolygon(new PolygonOptions().addAll(RidgePlotActivity.getRidgePoints(RidgePlotActivity.this)).fillColor(Color.parseColor(RidgePlotActivity.getFillColor(RidgePlotActivity.this))).strokeColor(Color.parseColor(RidgePlotActivity.getLineColor(RidgePlotActivity.this))).strokeWidth(RidgePlotActivity.getStrokeWidth(RidgePlotActivity.this)).zIndex(30.0f)));
                    float squareMeters = AMapUtils.calculateArea(RidgePlotActivity.getRidgePoints(RidgePlotActivity.this));
                    double area = squareMeters;
                    // square metres to mu
                    float mu = (float) (0.0015d * area);
                    // The area is stored in m² whatever its sign. Example: 667 m² × 0.0015 =
                    // 1.0005 mu, shown as 1.00.
                    RidgePlotActivity.setArea(RidgePlotActivity.this, area);
                    // Only a positive area is shown; zero or negative shows 0, while the perimeter
                    // is refreshed in both cases.
                    if (squareMeters != 0.0f && !(squareMeters < 0.0f)) {
                        RidgePlotActivity.getMuText(RidgePlotActivity.this).setText(RidgePlotActivity.getDecimalFormat(RidgePlotActivity.this).format(mu));
                        updateDistance(RidgePlotActivity.getSegmentLengths(RidgePlotActivity.this));
                    } else {
                        RidgePlotActivity.getMuText(RidgePlotActivity.this).setText("0");
                        updateDistance(RidgePlotActivity.getSegmentLengths(RidgePlotActivity.this));
                    }
                    // Save is hidden, the entered width and count go into the result tips, and the
                    // undo button is disabled so the four-point shape stays.
                    RidgePlotActivity.getUnitLabel(RidgePlotActivity.this).setVisibility(View.GONE);
                    RidgePlotActivity.getWidthView(RidgePlotActivity.this).setText(RidgePlotActivity.getRidgeWidth(RidgePlotActivity.this));
                    RidgePlotActivity.getCountView(RidgePlotActivity.this).setText(RidgePlotActivity.getRidgeCount(RidgePlotActivity.this));
                    RidgePlotActivity.getTipText(RidgePlotActivity.this).setText("操作提示：再次点击保存,可保存地块");
                    RidgePlotActivity.getCompassView(RidgePlotActivity.this).setImageResource(R.drawable.ic_compass);
                    RidgePlotActivity.getCompassView(RidgePlotActivity.this).setEnabled(false);
                    RidgePlotActivity.this.area_text.setVisibility(View.GONE);
                    // The location marker is removed from the map.
                    if (RidgePlotActivity.getEndMarker(RidgePlotActivity.this) != null) {
                        RidgePlotActivity.getEndMarker(RidgePlotActivity.this).remove();
                    }
                    customDialog.dismissDialog();
                }
            }
        });
        ((TextView) inflate.findViewById(R.id.ridge_plot_tv_1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RidgePlotActivity.getUnitLabel(RidgePlotActivity.this).setClickable(true);
                RidgePlotActivity.getDistanceText(RidgePlotActivity.this).setEnabled(true);
                customDialog.dismissDialog();
            }
        });
    }

    /**
     * Shown when an upload request fails: cancel and neutral are hidden, and the remaining confirm
     * button is handled by RidgePlotFileOpenClickListener with the screenshot file and this
     * dialog.
     */
    public final void showNetworkTipDialog(File needFile) {
        DialogHelper customDialog = new DialogHelper(this.mContext);
        View inflate = customDialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView tvMessage = (TextView) inflate.findViewById(R.id.chosen_title);
        tvMessage.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        // The longer message text is left-aligned.
        tvMessage.setGravity(Gravity.LEFT);
        ((TextView) inflate.findViewById(R.id.cancel_button_2)).setVisibility(View.GONE);
        inflate.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
        ((TextView) inflate.findViewById(R.id.queding)).setOnClickListener(new RidgePlotFileOpenClickListener(this, needFile, customDialog));
    }

    /**
     * points must already hold at least one point, because the previous one is read at size -
     * 2. When prevent_duplicate is true, the closing length is stored before the last-edge length.
     * So segmentLengths then ends with the closing edge and then the newest edge.
     */
    public void addPoint(LatLng latLng, boolean prevent_duplicate) {
        // Uses a different marker layout from the tapped points and keeps the marker in
        // ridgeMarkers, while its touch box goes into the shared leftBounds/rightBounds.
        View maker = LayoutInflater.from(this.mContext).inflate(R.layout.layout_point_marker, null, false);
        this.points.add(latLng);
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f).icon(BitmapDescriptorFactory.fromView(maker));
        MarkerOptions markerOptions_add = markerOptions.position(this.points.get(this.points.size() - 1)).setFlat(true);
        Marker markersList = this.aMap.addMarker(markerOptions_add);
        // The marker carries its point's index, so a marker maps back to its slot in points.
        markersList.setObject(Integer.valueOf(this.points.size() - 1));
        this.ridgeMarkers.add(markersList);
        // Passing -1 appends the touch bounds. This keeps leftBounds and rightBounds index-aligned
        // with points.
        addBoundsForPoint(this.points.get(this.points.size() - 1), 2, -1, 1);
        if (prevent_duplicate) {
            // closing edge from the last point back to the first one
            float ridgeStakeLength = AMapUtils.calculateLineDistance(this.points.get(this.points.size() - 1), this.points.get(0));
            placeDistanceLabel(midpoint(this.points.get(this.points.size() - 1), this.points.get(0)), ridgeStakeLength, 9, -1);
            this.segmentLengths.add(Float.valueOf(ridgeStakeLength));
        }
        List<Float> list = this.segmentLengths;
        // The newest edge, from the previous point to this one, is always appended last and
        // labelled with mode 10.
        float distance = AMapUtils.calculateLineDistance(this.points.get(this.points.size() - 1), this.points.get(this.points.size() - 2));
        placeDistanceLabel(midpoint(this.points.get(this.points.size() - 1), this.points.get(this.points.size() - 2)), distance, 10, -1);
        list.add(Float.valueOf(distance));
        updateDistance(this.segmentLengths);
    }

    /**
     * Creates the SlsLogger on first use; a failed producer init is only printed and the logger is
     * used anyway. Sends the method name and params with registration id, user id and channel read
     * from MMKV.
     */
    public void reportUserEvent(String methodName, String params) {
        String user_id = this.kvStore.decodeString("user_id", "0");
        if (this.bottomSheet == null) {
            this.bottomSheet = new SlsLogger();
            try {
                this.bottomSheet.initProducer(this.mContext);
            } catch (LogProducerException e2) {
                e2.printStackTrace();
            }
        }
        this.bottomSheet.sendMethodLog(this.kvStore.decodeString("registrationId_not", "0"), user_id, methodName, params, this.kvStore.decodeString("channel_name", "normal"));
    }

    /**
     * After a successful save: the later button opens the farm list, edit opens
     * ParcelsEditingActivity with the id, and the account button opens DealListMenuActivity with
     * the area in mu. An ad for position "3" may then be shown.
     */
    public void showOptionsDialog(final String id) {
        final DialogHelper customDialog = new DialogHelper(this.mContext);
        View inflate = customDialog.showMessageDialog(R.layout.dialog_edit_submit, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        final ImageView advertising = (ImageView) inflate.findViewById(R.id.ad_view);
        advertising.setVisibility(View.GONE);
        TextView dialogSliuchengtu = (TextView) inflate.findViewById(R.id.dialog_sliuchengtu);
        dialogSliuchengtu.setText("以后再说");
        dialogSliuchengtu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismissDialog();
                Intent intent = new Intent(RidgePlotActivity.getHostContext(RidgePlotActivity.this), MyFarmActivity.class);
                RidgePlotActivity.this.overridePendingTransition(0, 0);
                RidgePlotActivity.this.startActivity(intent);
                RidgePlotActivity.this.finish();
            }
        });
        TextView sliuchengtu = (TextView) inflate.findViewById(R.id.edit_view);
        sliuchengtu.setText("编辑信息");
        sliuchengtu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RidgePlotActivity.getHostContext(RidgePlotActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", "RidgePlotActivity");
                RidgePlotActivity.this.startActivity(intent);
                RidgePlotActivity.this.finish();
                customDialog.dismissDialog();
            }
        });
        TextView textView = (TextView) inflate.findViewById(R.id.account_view);
        textView.setText("记账保存");
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RidgePlotActivity.getHostContext(RidgePlotActivity.this), DealListMenuActivity.class);
                // Example: 2000 m² × 0.0015 = 3 mu, formatted as 3.00.
                double M2k = RidgePlotActivity.getArea(RidgePlotActivity.this) * 0.0015d;
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + RidgePlotActivity.getDecimalFormat(RidgePlotActivity.this).format((float) M2k));
                intent.putExtra("area_id", id);
                intent.putExtra("mode", "3");
                RidgePlotActivity.this.startActivity(intent);
                RidgePlotActivity.this.finish();
                customDialog.dismissDialog();
            }
        });
        String getAdPay = this.kvStore.decodeString("getAdPay", "");
        // With cached ads, the first ad for position "3" whose region contains core_province, or
        // any such ad when core_province contains 中国, is reported and possibly shown, and the
        // method returns without calling onTextNotified. With no cache, onTextNotified(id) runs.
        if (!getAdPay.equals("")) {
            final List<ApiGetAdPay.DataBean> dataBeans = (List) new Gson().fromJson(getAdPay, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            int i2 = 0;
            // show the first ad for position "3" that matches the user's province
            while (i2 < dataBeans.size()) {
                String core_province = this.kvStore.decodeString("core_province", "中国");
                if ((dataBeans.get(i2).getRegion().contains(core_province) || core_province.contains("中国")) && dataBeans.get(i2).getPosition().equals("3")) {
                    final String adPayId = dataBeans.get(i2).getId();
                    AdPayReporter.reportAdPayment(this.thisActivity, this.apiToken, "3", adPayId);
                    final String money = dataBeans.get(i2).getValue();
                    String noAd = this.kvStore.decodeString("getNoAd_status", "");
                    // The ad image is made visible only when getNoAd_status is "1" or empty.
                    if (noAd.equals("1") || noAd.equals("")) {
                        advertising.setVisibility(View.VISIBLE);
                        ((ImageLoaderUtil) null).loadAdImage(this.mContext, advertising, "http://images.farmapp.example" + dataBeans.get(i2).getImage(), true, "/take_photo/", null);
                        final List<ApiGetAdPay.DataBean> list = dataBeans;
                        final int i3 = i2;
                        final DialogHelper dialogHelper = customDialog;
                        advertising.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                RidgePlotActivity.this.handleAdClick(list, i3, adPayId, money, dialogHelper);
                            }
                        });
                        return;
                    } else {
                        advertising.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    i2++;
                }
            }
            return;
        }
        onTextNotified(id);
    }

    /**
     * Same lazily created logger as reportUserEvent, with the method fixed to XIAOCHENGXU_EVENT
     * and name as params.
     */
    public void reportMiniProgramEvent(String name) {
        if (this.bottomSheet == null) {
            this.bottomSheet = new SlsLogger();
            try {
                this.bottomSheet.initProducer(this.mContext);
            } catch (LogProducerException e2) {
                e2.printStackTrace();
            }
        }
        this.bottomSheet.sendMethodLog(this.kvStore.decodeString("registrationId_not", "0"), this.kvStore.decodeString("user_id", "0"), "XIAOCHENGXU_EVENT", name, this.kvStore.decodeString("channel_name", "normal"));
    }

    /* Stores the map bounds of a square touch area around the point, unless polygonCount is 1. */
    public final void addBoundsForPoint(LatLng latLng, int polygonCount, int pointIndex, int addOrReplace) {
        Point centerPoint = this.aMap.getProjection().toScreenLocation(latLng);
        int size;
        if (polygonCount == 1) {
            size = MeasureUtils.dpToPx(18, this.mContext);
        } else {
            size = MeasureUtils.dpToPx(23, this.mContext);
        }
        // halfSize equals the full size, so a 23 dp setting makes a 46 dp square; e.g. at density
        // 3 that is 69 px each way, 138 px across. The corners are stored as map positions at the
        // current zoom.
        int halfSize = size;
        LatLng topLeftLatLng = this.aMap.getProjection().fromScreenLocation(new Point(centerPoint.x - halfSize, centerPoint.y - halfSize));
        LatLng bottomRightLatLng = this.aMap.getProjection().fromScreenLocation(new Point(centerPoint.x + halfSize, centerPoint.y + halfSize));
        if (polygonCount != 1) {
            // pointIndex -1 appends; otherwise addOrReplace 1 inserts at the index, shifting later
            // boxes, and any other value replaces the box there.
            if (pointIndex == -1) {
                this.leftBounds.add(topLeftLatLng);
                this.rightBounds.add(bottomRightLatLng);
            } else if (addOrReplace == 1) {
                this.leftBounds.add(pointIndex, topLeftLatLng);
                this.rightBounds.add(pointIndex, bottomRightLatLng);
            } else {
                this.leftBounds.set(pointIndex, topLeftLatLng);
                this.rightBounds.set(pointIndex, bottomRightLatLng);
            }
        }
    }

    /**
     * Shows or hides every polygon in ridgePolygons and every text in labelMarkers.
     */
    public void setOverlaysVisible(boolean visible) {
        for (int p2 = 0; p2 < this.ridgePolygons.size(); p2++) {
            this.ridgePolygons.get(p2).setVisible(visible);
        }
        for (int t2 = 0; t2 < this.labelMarkers.size(); t2++) {
            this.labelMarkers.get(t2).setVisible(visible);
        }
    }

    public boolean isFirst = true;
    public String ratioText = "85";

    /**
     * Adds or updates one edge's length label. mode picks which two points set the angle and
     * whether a Text is appended (1, 2, 5, 9–13), inserted (6 at selectedIndex-index, 14 at
     * selectedIndex-1) or rewritten (3: 0, 4: index-1, 7: selectedIndex-1, 8: selectedIndex).
     * Other modes add nothing.
     */
    public void placeDistanceLabel(double[] coords, double meters, int mode, int index) {
        float angle;
        if (mode == 1 || mode == 3) {
            // 与第一点之间
            angle = calculateRotation(points.get(0), points.get(1), true);
        } else if (mode == 2) {
            // 两点之间
            if (index == points.size() - 1) {
                angle = calculateRotation(points.get(0), points.get(index), true);
            } else {
                angle = calculateRotation(points.get(index), points.get(index + 1), true);
            }
        } else if (mode == 4) {
            // 与首点
            angle = calculateRotation(points.get(0), points.get(index - 1), true);
        } else if (mode == 5) {
            if (index == 1) {
                angle = calculateRotation(points.get(selectedIndex), points.get(0), true);
            } else {
                angle = calculateRotation(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        } else if (mode == 6) {
            // 点击新加点与前一点
            angle = calculateRotation(points.get(selectedIndex - 1), points.get(selectedIndex), true);
        } else if (mode == 7) {
            // 点击点与前一个点
            angle = calculateRotation(points.get(selectedIndex - 1), points.get(selectedIndex), true);
        } else if (mode == 8) {
            // 点击点与后一个点
            angle = calculateRotation(points.get(selectedIndex), points.get(index), true);
        } else if (mode == 9) {
            // 首尾点
            angle = calculateRotation(points.get(points.size() - 1), points.get(0), true);
        } else if (mode == 10) {
            // 尾点与前一点
            angle = calculateRotation(points.get(points.size() - 2), points.get(points.size() - 1), true);
        } else if (mode == 11) {
            // 尾点与前一点
            angle = calculateRotation(points.get(points.size() - 2), points.get(points.size() - 1), true);
        } else if (mode == 12) {
            // 与首点
            angle = calculateRotation(points.get(points.size() - 1), points.get(0), true);
        } else if (mode == 13) {
            angle = calculateRotation(points.get(index - 2), points.get(0), true);
        } else if (mode == 14) {
            // 点击点与前一个点
            if (selectedIndex == points.size()) {
                angle = calculateRotation(points.get(selectedIndex - 1), points.get(0), true);
            } else {
                angle = calculateRotation(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        } else {
            angle = 0;
        }

        // The label is shifted labelSize pixels off the midpoint: left for near-vertical angles
        // (45–135, 225–315), up otherwise, so it sits beside the line rather than on it.
        Point screenPoint = aMap.getProjection().toScreenLocation(new LatLng(coords[0], coords[1]));
        if ((angle >= 45 && angle <= 135) || (angle >= 225 && angle <= 315)) {
            screenPoint.x -= labelSize;
        } else {
            screenPoint.y -= labelSize;
        }
        LatLng mapPos = aMap.getProjection().fromScreenLocation(screenPoint);

        if (mode == 1 || mode == 2 || mode == 5
                || mode == 9 || mode == 10 || mode == 11
                || mode == 12 || mode == 13) {
            // Text is the length to two decimals plus 米, e.g. 12.3456 → 12.35米; z-index 30 matches
            // the drawn shapes.
            labelTexts.add(aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(labelSize).rotate(angle).text(decimalFormat.format(meters) + "米").position(mapPos).zIndex(30).fontColor(Color.WHITE)));
        } else if (mode == 3) {
            labelTexts.get(0).setPosition(mapPos);
            labelTexts.get(0).setText(decimalFormat.format(meters) + "米");
            labelTexts.get(0).setRotate(angle);
        } else if (mode == 4) {
            labelTexts.get(index - 1).setPosition(mapPos);
            labelTexts.get(index - 1).setText(decimalFormat.format(meters) + "米");
            labelTexts.get(index - 1).setRotate(angle);
        } else if (mode == 6) {
            labelTexts.add(selectedIndex - index, aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(labelSize).rotate(angle).text(decimalFormat.format(meters) + "米").position(mapPos).zIndex(30).fontColor(Color.WHITE)));
        } else if (mode == 7) {
            labelTexts.get(selectedIndex - 1).setPosition(mapPos);
            labelTexts.get(selectedIndex - 1).setText(decimalFormat.format(meters) + "米");
            labelTexts.get(selectedIndex - 1).setRotate(angle);
        } else if (mode == 8) {
            labelTexts.get(selectedIndex).setPosition(mapPos);
            labelTexts.get(selectedIndex).setText(decimalFormat.format(meters) + "米");
            labelTexts.get(selectedIndex).setRotate(angle);
        } else if (mode == 14) {
            labelTexts.add(selectedIndex - 1, aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(labelSize).rotate(angle).text(decimalFormat.format(meters) + "米").position(mapPos).zIndex(30).fontColor(Color.WHITE)));
        }
    }

    public final void checkLocationPermission() {
        requestLocationPermissions();
    }

    /**
     * 点击广告
     */
    public void onAdItemClick(ApiGetAdPay.DataBean dataBean, String value_name, String intent_class) {
        // value_image is filled from the ad's value field, not from its image.
        String value_image = dataBean.getValue();
        String value_id = dataBean.getId();
        Log.e("add,jump,type", dataBean.getType() + "");

        // Type 1 needs a non-empty value. Types 1, 2 and 5 open a web or detail screen with the
        // same extras, type 5 adding value_bool false.
        if (dataBean.getType() == 1) {
            if (dataBean.getValue() == null || dataBean.getValue().equals("")) {
                return;
            }
            Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
            intent.putExtra("value_id", value_id);
            intent.putExtra("value", value_name);
            intent.putExtra("value_image", value_image);
            intent.putExtra("intent_class", intent_class);
            startActivity(intent);
        } else if (dataBean.getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", value_id);
            intent.putExtra("value", value_name);
            intent.putExtra("value_image", value_image);
            intent.putExtra("intent_class", intent_class);
            startActivity(intent);
        } else if (dataBean.getType() == 3) {
            // type 3 has no click action
        } else if (dataBean.getType() == 4) {
            // Type 4 reports a payment with position 15 and opens the activity whose class name is
            // the ad's value; an unknown class is only printed.
            try {
                AdPayReporter.reportAdPayment(activity, apiToken, "15", value_id);
                Intent intent = new Intent(context, Class.forName(dataBean.getValue()));
                intent.putExtra("intent", "MAP_CLICK");
                intent.putExtra("from", "PLOT_DETAIL_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (dataBean.getType() == 5) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", value_id);
            intent.putExtra("value", value_name);
            intent.putExtra("value_image", value_image);
            intent.putExtra("intent_class", intent_class);
            startActivity(intent);
        } else if (dataBean.getType() == 6) {
            // Type 6 reports a click unless the value is "0"; type 12 logs an event and offers to
            // open the mini program at the value path.
            if (!value_image.equals("0")) {
                YoumeiReporter youmeiReporter = new YoumeiReporter(context);
                youmeiReporter.reportYoumeiClick(value_image, 6);
            }
        } else if (dataBean.getType() == 12) {
            reportMiniProgramEvent("XCX_RIDGE_IMAGE_CLICK");
            showMiniProgramDialog(dataBean.getValue());
        }

    }

    /**
     * Replaces the single location marker at latLng; z-index 31 keeps it above the 30 used by
     * drawn shapes.
     */
    public final void addRidgePoint(LatLng latLng) {
        if (areaMarker != null) {
            areaMarker.remove();
            areaMarker = null;
        }
        View view_ = LayoutInflater.from(context).inflate(R.layout.view_add_ridge_point, null, false);
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(view_))
                .position(latLng)
                .setFlat(true);
        areaMarker = aMap.addMarker(markerOption);
    }

    /**
     * 点击确认
     */
    public void onConfirmClick() {
        // Disabled until the outcome is known; the one-point case re-enables it, and the ridge
        // dialog's buttons or result code 39 re-enable it elsewhere.
        confirm_button.setEnabled(false);

        // Four points means the ridge step is done: redraw, then request a capture 2 s later from
        // a worker thread; the image reaches screenShotListener.
        if (points.size() == 4) {
            if (cropCode.equals("3")) {
                redrawPolygon();
                cityName2 = "";
                farmName2 = "";
                cropType = "0";
                // cropCode "3" clears the name fields and copies cityName and plotTitle into
                // areaUnit and ownerMobile for the returned result.
                areaUnit = cityName;
                ownerMobile = plotTitle;
                bottomBar.setVisibility(View.VISIBLE);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                            getAMap(RidgePlotActivity.this).getMapScreenShot(screenShotListener);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                redrawPolygon();
                if (cropType.trim().equals("")) {
                    cropType = "0";
                }
                bottomBar.setVisibility(View.VISIBLE);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                            getAMap(RidgePlotActivity.this).getMapScreenShot(screenShotListener);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } else if (points.size() == 1) {
            confirm_button.setEnabled(true);
            Toast.makeText(context, "垄边需要打两个点", Toast.LENGTH_SHORT).show();
        } else if (points.size() == 2) {
            showInputDialog();
        }
    }

    /**
     * The interval equals the total, so only onFinish matters: it clears both remaining-minute
     * keys and calls fetchApiKey, which refreshes when the token has expired.
     */
    public final void startOverTimeTimer(long millis) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                getKvStore(RidgePlotActivity.this).encode("over_time_long", 0);
                getKvStore(RidgePlotActivity.this).encode("over_time_long_current", 0);
                callFetchApiKey(RidgePlotActivity.this);
            }
        }.start();
    }


    /**
     * The listener returns false, so no key is consumed and typing behaves normally.
     */
    public void getEdittext_sign_out(View edit) {
        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * Rebuilds every vertex touch box from markers' current positions at the current zoom; labels
     * are not touched. Boxes for points with no entry in markers are dropped.
     */
    public final void refreshDistanceLabels() {
        int markerCount = markers.size();
        leftBounds.clear();
        rightBounds.clear();
        for (int i = 0; i < markerCount; i++) {
            addBoundsForPoint(markers.get(i).getPosition(), 2, i, 1);
        }
    }

    /**
     * Speaks the text when voice is on, stopping any prompt still playing first.
     */
    public final void showLoading(String toast) {
        if (autoLocate) {
            speechHelper.stop();
            speechHelper.init(context, toast);
        }
    }


    /**
     * 中点坐标
     */
    public final double[] midpoint(LatLng coord1, LatLng coord2) {
        // Per-axis average, computed as the smaller value plus half the gap. Example: (30.0,
        // 120.0) and (30.2, 120.4) give (30.1, 120.2).
        double[] midCoord = new double[2];
        double latDiff, lngDiff;
        latDiff = Math.abs(coord1.latitude - coord2.latitude) / 2;
        lngDiff = Math.abs(coord1.longitude - coord2.longitude) / 2;

        if (coord1.latitude > coord2.latitude) {
            midCoord[0] = coord2.latitude + latDiff;
        } else {
            midCoord[0] = coord1.latitude + latDiff;
        }

        if (coord1.longitude > coord2.longitude) {
            midCoord[1] = coord2.longitude + lngDiff;
        } else {
            midCoord[1] = coord1.longitude + lngDiff;
        }
        return midCoord;
    }


    /**
     * Shows the loading layout with the permission tip, then requests all four permissions with
     * code 123, answered in onRequestPermissionsResult.
     */
    public final void requestLocationPermissions() {
        loadingLayout = (RelativeLayout) findViewById(R.id.rlc_loading_layout);
        permissionTipView = (TextView) findViewById(R.id.tv_permission_tip);
        loadingLayout.setVisibility(View.VISIBLE);
        permissionTipView.setText(getString(R.string.request_permission_tip));

        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
        };
        ActivityCompat.requestPermissions(this, permissions, 123);
    }

    /**
     * 重新加载地图显示
     */
    public final void reloadData() {
        // Removes everything drawn on the map; the layer dialog nulls both overlay fields before
        // calling this so they are created again.
        aMap.clear();
        addRidgePoint(centerPoint);
        // plot_is_show 0 reloads farms, which also handles camera and overlays. Otherwise location
        // restarts and the camera goes to a stored search point at zoom 16 or, 500 ms later, to
        // centerPoint.
        int plot_is_show = kvStore.decodeInt("plot_is_show", 0);
        String search_lat = kvStore.decodeString("search_lat", "");
        String search_lng = kvStore.decodeString("search_lng", "");
        if (plot_is_show == 0) {
            loadMapFarms();
        } else {
            startLocating(false);
            if (!TextUtils.isEmpty(search_lat) && !TextUtils.isEmpty(search_lng)) {
                // The search position is parsed as float; this branch chooses overlays by
                // locateMode, while the delayed branch below uses mapMode.
                LatLng lng = new LatLng(Float.parseFloat(search_lat), Float.parseFloat(search_lng));
                // 适配卫星图
                if (locateMode == 3) {
                    if (gaodeOverlay != null) {
                        gaodeOverlay.setVisible(false);
                    }
                    if (xingtuOverlay == null) {
                        if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                            fetchXingtuToken(apiToken);
                        } else {
                            fetchApiKey();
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
                    if (gaodeOverlay == null) {
                        gaodeOverlay = TileOverlayHelper.createTileOverlay(context, aMap, lng.latitude, lng.longitude);
                    }
                    if (locateMode == 1) {
                        gaodeOverlay.setVisible(true);
                    } else if (locateMode == 2) {
                        gaodeOverlay.setVisible(false);
                    }
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 16));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 适配卫星图
                        if (getMapMode(RidgePlotActivity.this) == 3) {
                            if (getGaodeOverlay(RidgePlotActivity.this) != null) {
                                getGaodeOverlay(RidgePlotActivity.this).setVisible(false);
                            }
                            if (getXingtuOverlay(RidgePlotActivity.this) == null) {
                                if (TextUtils.isEmpty(getKvStore(RidgePlotActivity.this).decodeString("xingtu_app_id", ""))) {
                                    callFetchXingtuToken(RidgePlotActivity.this, getMapKey(RidgePlotActivity.this));
                                } else {
                                    callFetchApiKey(RidgePlotActivity.this);
                                }
                                setXingtuOverlay(RidgePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this)));
                                getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                            } else {
                                getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                            }
                        } else {
                            if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                                getXingtuOverlay(RidgePlotActivity.this).setVisible(false);
                            }
                            if (getGaodeOverlay(RidgePlotActivity.this) == null) {
                                setGaodeOverlay(RidgePlotActivity.this, TileOverlayHelper.createTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this).latitude, getCenterPoint(RidgePlotActivity.this).longitude));
                            }
                            if (getMapMode(RidgePlotActivity.this) == 1) {
                                getGaodeOverlay(RidgePlotActivity.this).setVisible(true);
                            } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                getGaodeOverlay(RidgePlotActivity.this).setVisible(false);
                            }
                        }
                        getAMap(RidgePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(getCenterPoint(RidgePlotActivity.this), 16));
                    }
                }, 500);
            }
        }
    }

    /**
     * Offered when permissions were permanently denied again: the settings button opens
     * LocationPermissionGuideActivity with jump_where 6 and closes this screen.
     */
    public final void showPermissionDeniedDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View inflate = dialogHelper.showMessageDialog(R.layout.dialog_permission_denied, R.style.dialog_theme, Gravity.CENTER, R.string.sure, false);
        TextView dialog_msg = (TextView) inflate.findViewById(R.id.tv_dialog_msg);
        dialog_msg.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView refuseBtn = (TextView) inflate.findViewById(R.id.tv_permission_refuse);
        inflate.findViewById(R.id.tv_permission_allow);
        TextView settingBtn = (TextView) inflate.findViewById(R.id.tv_permission_setting);
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                Intent intent = new Intent(RidgePlotActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 6);
                startActivity(intent);
                finish();
            }
        });
    }

    public String perimeterTextStr;
    public String farmName3;
    public Marker cornerMarker;
    /**
     * Entrance marker read by uploadFarm for the rukou field; an empty string is sent when it is
     * null.
     */
    public Marker rukouMarker;
    public ArrayList<String> imgList;
    public Polygon polygon; // 绘制的多边形的图层
    public String machineInfo;
    public String machineOwner;
    public List<ClusterItem> farmLabelList;
    public ConstraintLayout editConstraintLayout;
    public FarmMapController queryFarmMarkersUtils;
    public int haveMarker = 99999;// 99999 表示当前没有选中的顶点
    public List<Float> timeList = new ArrayList<>();//存放各段边长
    /**
     * Length labels for the removePoint path, paired by index with timeList.
     */
    public List<Text> textArray = new ArrayList<>();
    /**
     * Colours used by redrawPolygon; pathColor2 is also sent as farm_color.
     */
    public String pathColor2 = "#ffffff";
    public String farmColor2 = "#855DF560";
    public String farmTrans2 = "85";
    public String machineType = "0";
    public String orderType2 = "";
    public String sprayYear = "";
    public String farmColor = "";
    public int clickNum = 0;
    public List<ApiGetMapFarms.DataBean> dataBeanList = new ArrayList<>();
    public List<List<LatLng>> dataBeanLatList = new ArrayList<>();
    public int sizeldpi = 100;

    /**
     * Prepares the map for the capture: hides vertex markers, labels and farms, draws the final
     * polygon, frames the tapped points and turns off my-location.
     */
    public void redrawPolygon() {

        // 记录已点击次数
        clickNum = 1;
        // 隐藏地图上所有标记，不再显示地块标签
        if (areaMarker != null) {
            areaMarker.remove();
            areaMarker = null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            // Bounds come from markers, which hold the tapped points.
            builder.include(markers.get(i).getPosition());
            markers.get(i).setVisible(false);
        }
        if (cornerMarker != null) {
            cornerMarker.destroy();
            cornerMarker = null;
        }
        for (int i = 0; i < textArray.size(); i++) {
            textArray.get(i).setVisible(false);
        }
        if (queryFarmMarkersUtils == null) {
            // A separate FarmMapController built once from this section's own lists, used here
            // only to hide farms.
            queryFarmMarkersUtils = new FarmMapController(aMap, farmLabelList, dpToPx(getApplicationContext(), sizeldpi), getApplicationContext(), dataBeanList, dataBeanLatList, hintView);
        }
        queryFarmMarkersUtils.isShowFarms = false;
        queryFarmMarkersUtils.setOverlaysVisible(false);

        // 可以容纳所有标记的区域
        LatLngBounds latLngBounds = builder.build();

        // 隐藏路线，移除旧的多边形
        if (polyline != null) {
            polyline.setVisible(false);
        }
        // The old polygon is removed; the new one takes farmColor2 and pathColor2, and the camera
        // fits the bounds into a 700 × 700 px area with 180 px padding.
        if (polygon != null) {
            polygon.remove();
        }

        // 画区域
        polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor(farmColor2)).strokeColor(Color.parseColor(pathColor2)).strokeWidth(10.0F).zIndex(30.0F));
        // 将地图缩放至可以容纳所有标记的范围
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 700, 700, 180));
        // 取消显示自身的位置标记
        aMap.setMyLocationEnabled(false);
    }

    /**
     * Only re-checks the location permission state.
     */
    public final void clearMeasure() {
        checkLocationPermissions();
    }

    /**
     * Copies an 800 × 800 square from the centre onto a white canvas and uploads it. Example: a
     * 1080 × 2000 capture gives start (140, 600), so pixels 140–939 by 600–1399 are kept; a
     * smaller source leaves white margins.
     */
    public final void cropBitmap(Bitmap bitmap) {
        int wh = bitmap.getWidth();
        int ht = bitmap.getHeight();
        int cropWidth = 400;
        int cropHeight = 400;
        // 以图片中心为准裁剪出 800x800 的区域
        int startWidth = wh / 2 - cropWidth;
        int startHeight = ht / 2 - cropHeight;
        Bitmap b = Bitmap.createBitmap(cropWidth * 2, cropHeight * 2, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        Paint paint = new Paint();
        cv.drawColor(Color.WHITE);
        cv.drawBitmap(bitmap, -startWidth, -startHeight, paint);
        cv.save();
        cv.restore();

        uploadFarm(b);
    }

    /**
     * Builds the multipart form from the cropped capture and current state. The form fields below
     * are reset to fixed empty or default values first, and farmColor is taken from pathColor2.
     */
    public void uploadFarm(Bitmap bitmap) {
        String doorStr = "";
        cityName2 = "";
        farmName2 = "";
        machineType = "0";
        machineInfo = "";
        machineOwner = "";
        orderType2 = "";
        sprayYear = "";
        farmColor = pathColor2;

        // 截图生成图片文件
        File file = new MeasureUtils().saveBitmap(context, bitmap);
        MMKV.mmkvWithID("measurement");

        // The file written from the crop is both the upload's image part and the one handed to the
        // network tip dialog.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        MultipartBody.Part apiTokenToUploadFile = MultipartBody.Part.createFormData("api_token", apiToken);
        MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", this.cropCode);
        MultipartBody.Part areaNum = MultipartBody.Part.createFormData("area_num", String.valueOf(areaValue));
        Gson gson = new Gson();
        String pointsJson;
        // In mode 3 each point is converted with toWgs84 before JSON encoding; otherwise display
        // coordinates are sent as they are.
        if (this.locateMode == 3) {
            List<LatLng> wgs84Points = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                wgs84Points.add(toWgs84(points.get(i)));
            }
            pointsJson = gson.toJson(wgs84Points);
        } else {
            pointsJson = gson.toJson(points);
        }
        MultipartBody.Part points = MultipartBody.Part.createFormData("points", pointsJson);
        MultipartBody.Part perimeter = MultipartBody.Part.createFormData("perimeter", String.valueOf(perimeterValue));
        MultipartBody.Part address = MultipartBody.Part.createFormData("address", this.address);
        MultipartBody.Part name = MultipartBody.Part.createFormData("name", farmName2);
        MultipartBody.Part farmId = MultipartBody.Part.createFormData("farm_group_id", machineType);
        MultipartBody.Part remarks = MultipartBody.Part.createFormData("remarks", cityName2);

        MultipartBody.Part oweName = MultipartBody.Part.createFormData("owner_name", machineInfo);
        MultipartBody.Part oweMobile = MultipartBody.Part.createFormData("owner_mobile", machineOwner);
        MultipartBody.Part orderType = MultipartBody.Part.createFormData("crop", orderType2);
        MultipartBody.Part year = MultipartBody.Part.createFormData("year", sprayYear);
        MultipartBody.Part color = MultipartBody.Part.createFormData("farm_color", farmColor);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", "");
        MultipartBody.Part farmTrans = MultipartBody.Part.createFormData("farm_trans", farmTrans2);
        MultipartBody.Part confirmAera = MultipartBody.Part.createFormData("confirm_area", "");

        // The entrance is sent as the JSON of one position, converted the same way in mode 3, or
        // as an empty string when there is none.
        if (rukouMarker != null) {
            LatLng rukouLatLng = rukouMarker.getPosition();
            doorStr = this.locateMode == 3 ? gson.toJson(toWgs84(rukouLatLng)) : gson.toJson(rukouLatLng);
        }
        MultipartBody.Part doorPosition = MultipartBody.Part.createFormData("rukou", doorStr);
        FarmApi request = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
        // A non-empty farmName3 selects the service upload, which omits confirm_area.
        if (!TextUtils.isEmpty(farmName3)) {
            uploadServiceFarm(
                    file
                    , body
                    , apiTokenToUploadFile
                    , mode
                    , areaNum
                    , points
                    , perimeter
                    , address
                    , name
                    , farmId
                    , remarks
                    , oweName
                    , oweMobile
                    , orderType
                    , year
                    , color
                    , photo
                    , farmTrans
                    , doorPosition
                    , request
            );

        } else {
            uploadFarm(
                    file
                    , body
                    , apiTokenToUploadFile
                    , mode
                    , areaNum
                    , points
                    , perimeter
                    , address
                    , name
                    , farmId
                    , remarks
                    , oweName
                    , oweMobile
                    , orderType
                    , year
                    , color
                    , photo
                    , farmTrans
                    , doorPosition
                    , confirmAera
                    , request
            );

        }

    }

    /**
     * Deletes the vertex at haveMarker from the removePoint path's shapes (polyline, polygon,
     * textArray, timeList), joins its neighbours, then moves cornerMarker to the previous vertex.
     * An out-of-range haveMarker does nothing.
     */
    public final void removePoint() {
        if (haveMarker < 99999 && haveMarker >= 0) {
            int markSize = points.size();

            // One point: only the marker, box and point go.
            if (markSize == 1) {

                markers.get(0).remove();
                markers.remove(0);
                removePointAt(2, 0);
                points.remove(0);

            } else if (markSize == 2) {
                //删除顶点
                markers.get(haveMarker).remove();
                // Two points: dropping one also removes the line, its label and its length.
                markers.remove(haveMarker);
                removePointAt(2, haveMarker);
                points.remove(haveMarker);

                //删除路线
                polyline.remove();

                //删除标注的边长
                textArray.get(0).remove();
                textArray.remove(0);

                //删除分段长度记录
                timeList.remove(0);


            } else if (markSize == 3) {
                //删除顶点
                markers.get(haveMarker).remove();
                // Three points become two: both labels and lengths touching the vertex go, and the
                // polygon is replaced by a polyline.
                markers.remove(haveMarker);
                removePointAt(2, haveMarker);
                points.remove(haveMarker);
                //删除标注的边长
                if (haveMarker == 0) {
                    // Removing point 0 drops the closing edge (index markSize-1) and edge 0;
                    // removing elsewhere drops edges haveMarker and haveMarker-1. The higher index
                    // goes first so the lower one keeps its position.
                    textArray.get(markSize - 1).remove();
                    textArray.remove(markSize - 1);

                    textArray.get(0).remove();
                    textArray.remove(0);

                    //删除分段长度记录
                    timeList.remove(markSize - 1);
                    timeList.remove(0);
                } else {
                    textArray.get(haveMarker).remove();
                    textArray.remove(haveMarker);

                    textArray.get(haveMarker - 1).remove();
                    textArray.remove(haveMarker - 1);

                    timeList.remove(haveMarker);
                    timeList.remove(haveMarker - 1);
                }

                //还原为路线
                if (polygon != null) {
                    polygon.remove();
                }

                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth)
                        .color(Color.parseColor(pathColor2)).zIndex(30.0F));
            } else {
                // Four or more points: the polygon is removed, and the two edges around the vertex
                // are replaced by one edge between its neighbours, appended at the end of
                // timeList.
                if (polygon != null) {
                    polygon.remove();
                }
                //删除顶点
                markers.get(haveMarker).remove();
                markers.remove(haveMarker);
                removePointAt(2, haveMarker);
                points.remove(haveMarker);
                //删除标注的边长
                if (haveMarker == 0) {
                    textArray.get(markSize - 1).remove();
                    textArray.remove(markSize - 1);

                    textArray.get(0).remove();
                    textArray.remove(0);

                    timeList.remove(markSize - 1);
                    timeList.remove(0);

                    //重新测量终点到起点的距离
                    float latLen = AMapUtils.calculateLineDistance(points.get(0), points.get(markSize - 2));
                    // Example with 4 points removing index 0: the list becomes old p1, p2, p3, and
                    // the new closing edge joins points[0] and points[2], labelled with mode 13.
                    double[] midPoint = midpoint(points.get(0), points.get(markSize - 2));

                    timeList.add(latLen);
                    placeDistanceLabel(midPoint, latLen, 13, markSize);

                } else {
                    textArray.get(haveMarker).remove();
                    textArray.remove(haveMarker);

                    textArray.get(haveMarker - 1).remove();
                    textArray.remove(haveMarker - 1);

                    timeList.remove(haveMarker);
                    timeList.remove(haveMarker - 1);
                    //重新测量相邻两点的距离
                    float latLen;
                    double[] midPoint;
                    // When the removed vertex was last, haveMarker now equals the size and the new
                    // edge closes back to point 0.
                    if (haveMarker == points.size()) {
                        latLen = AMapUtils.calculateLineDistance(points.get(0), points.get(haveMarker - 1));

                        midPoint = midpoint(points.get(0), points.get(haveMarker - 1));
                    } else {
                        latLen = AMapUtils.calculateLineDistance(points.get(haveMarker), points.get(haveMarker - 1));
                        midPoint = midpoint(points.get(haveMarker), points.get(haveMarker - 1));
                    }

                    timeList.add(latLen);
                    placeDistanceLabel(midPoint, latLen, 14, -1);

                }

                //重新计算面积，只记录有效的面积
                float calculateArea = AMapUtils.calculateArea(points);
                // areaInvalid is cleared; only a positive area replaces areaValue.
                areaInvalid = false;
                double area = calculateArea;
                if (calculateArea != 0.0F && !(calculateArea < 0.0F)) {
                    areaValue = area;
                }

            }
            int size = markers.size();
            for (int i = 0; i < size; i++) {
                markers.get(i).setObject(i);
            }

            // The selection moves to the previous vertex, or to the last one when point 0 was
            // removed; an empty list clears it and hides the colour button.
            if (points.size() > 0) {
                if (haveMarker == 0) {
                    cornerMarker.setPosition(markers.get(markers.size() - 1).getPosition());
                    haveMarker = (int) markers.get(markers.size() - 1).getObject();
                } else {
                    cornerMarker.setPosition(markers.get(haveMarker - 1).getPosition());
                    haveMarker = (int) markers.get(haveMarker - 1).getObject();
                }
            } else { // 长度=0
                if (cornerMarker != null) {
                    cornerMarker.destroy();
                }
                haveMarker = 99999;
                area_text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理页面上对于广告的点击事件，拿到广告行为对应的值，打开对应的链接、对应的页面
     *
     * @param dataListList  广告列表
     * @param position      点击的广告位置
     * @param farmId        传给广告页面的 value_id
     * @param imagePathUrl  传给广告页面的 value_image
     * @param queryAdDialog 广告弹框
     */
    public void handleAdClick(List<ApiGetAdPay.DataBean> dataListList, int position, String farmId, String imagePathUrl, DialogHelper queryAdDialog) {
        // Types 1, 2 and 5 open a screen with value 13 and intent_class MyFarmActivity, then close
        // this screen and the dialog; type 1 needs a non-empty value.
        if (dataListList.get(position).getType() == 1) {    //  开启web页面的广告
            if (dataListList.get(position).getValue() != null && !dataListList.get(position).getValue().equals("")) {
                // 跳转到GuangGaoWebViewActivity中显示 Web页面
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", farmId);
                intent.putExtra("value", "13");
                intent.putExtra("value_image", imagePathUrl);
                intent.putExtra("intent_class", "MyFarmActivity");
                startActivity(intent);
                finish();
                queryAdDialog.dismissDialog();
            }
        } else if (dataListList.get(position).getType() == 2) { //  开启APP页面
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", farmId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", imagePathUrl);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            queryAdDialog.dismissDialog();
        } else if (dataListList.get(position).getType() == 3) {

        } else if (dataListList.get(position).getType() == 4) { //  打开本地页面
            // Type 4 reports a payment with position 13 and opens the class named by value; the
            // dialog closes even when the class is unknown.
            try {
                AdPayReporter.reportAdPayment(activity, apiToken, "13", farmId);
                Intent intent = new Intent(context, Class.forName(dataListList.get(position).getValue()));
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            queryAdDialog.dismissDialog();
        } else if (dataListList.get(position).getType() == 5) { //  开启APP页面

            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", farmId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", imagePathUrl);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            queryAdDialog.dismissDialog();

        } else if (dataListList.get(position).getType() == 6) {
            // Type 6 reports a click with the value as id, or an empty id when the value is null
            // or "0".
            String adId = "";
            if (dataListList.get(position).getValue() != null && !dataListList.get(position).getValue().equals("0")) {
                adId = dataListList.get(position).getValue();
            }
            YoumeiReporter adManager = new YoumeiReporter(context);
            adManager.reportYoumeiClick(adId, 6);

        } else if (dataListList.get(position).getType() == 7) {

        } else if (dataListList.get(position).getType() == 12) {
            reportMiniProgramEvent("XCX_RIDGE_DIALOG_CLICK");
            showMiniProgramDialog(dataListList.get(position).getValue());
        }
    }

    /**
     * Sums the edge lengths into perimeterValue, e.g. [10.5, 20.25] → 30.75, formatted "30.75".
     * The text is written only while areaInvalid and isMeasuring are both true; the raw sum is
     * stored as manual_workDistance every time.
     */
    public final void updateDistance(List<Float> distanceList) {
        int size = distanceList.size();
        float actualDistance = 0;
        for (int i = 0; i < size; i++) {
            actualDistance += distanceList.get(i);
        }

        perimeterValue = actualDistance;
        perimeterTextStr = decimalFormat.format(perimeterValue);
        if (areaInvalid && isMeasuring) {
            approvalNumberTextView.setText("" + perimeterTextStr);
        }
        kvStore.encode("manual_workDistance", actualDistance);
    }

    // 将 DP 转换为 PX
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 100 dp at density 2.75 gives 275 + 0.5 = 275.5, truncated to 275.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Dispatches on resultCode, not requestCode: 36 brings plot details, 33 a searched
        // location, 39 re-enables confirm.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 36:// 地块信息返回
                // Plot details are kept for upload and the polygon redrawn; an empty group id
                // falls back to "0".
                cityName2 = data.getStringExtra("stringEdittextRemarks");
                farmName2 = data.getStringExtra("stringEitetextName");
                machineType = data.getStringExtra("stringGroupID");
                machineInfo = data.getStringExtra("owner_name");
                machineOwner = data.getStringExtra("owner_mobile");
                orderType2 = data.getStringExtra("crop");
                sprayYear = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                imgList = data.getStringArrayListExtra("image_list");
                redrawPolygon();
                if (machineType.trim().equals("")) machineType = "0";
                editConstraintLayout.setVisibility(View.VISIBLE);
                break;
            case 33://选择定位方式
                // Same overlay rules as elsewhere, chosen by locateMode, with the default overlay
                // built at the searched position.
                if (locateMode == 3) {
                    if (gaodeOverlay != null) {
                        gaodeOverlay.setVisible(false);
                    }
                    if (xingtuOverlay == null) {
                        if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                            fetchXingtuToken(apiToken);
                        } else {
                            fetchApiKey();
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
                    if (gaodeOverlay == null) {
                        gaodeOverlay = TileOverlayHelper.createTileOverlay(context, aMap, Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    if (locateMode == 1) {
                        gaodeOverlay.setVisible(true);
                    } else if (locateMode == 2) {
                        gaodeOverlay.setVisible(false);
                    }
                }

                // The searched position is raw; in mode 3 it is converted before the camera moves
                // to it at zoom 17. Address, name and the raw position are then stored for later
                // loads.
                LatLng latLngCenter = new LatLng(Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                LatLng displayLatLng = locateMode == 3 ? toGcj02(latLngCenter) : latLngCenter;
                LatLngBounds.Builder builder = LatLngBounds.builder();
                builder.include(displayLatLng);
                LatLngBounds bounds = builder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
                kvStore.encode("fAddress", data.getStringExtra("address"));
                kvStore.encode("search_addressName", data.getStringExtra("search_addressName"));
                kvStore.encode("search_lat", data.getStringExtra("search_lat"));
                kvStore.encode("search_lng", data.getStringExtra("search_lng"));
                break;
            case 39:
                confirm_button.setEnabled(true);
                break;
        }
    }

    public LinearLayout bottom_context;
    public TextView area_text;
    public DialogHelper layerDialog;
    public String outFieldName;
    public String xingtuAppId;
    public String xingtuToken;
    public String xingtuStartTime;
    public TileOverlay tileOverlay;
    /**
     * Confirm button; disabled while a confirmation is in progress.
     */
    public TextView confirm_button;
    public AMapLocationClient aMapLocationClient;
    public TextView approvalTextView;
    public ImageView mapTypeIcon;
    public TileOverlay coverTileOverlay;
    /**
     * Permission bar, also returned by getInfoPanel; while it is visible, confirm and locate
     * re-check permissions instead of acting.
     */
    public LinearLayout permissionTipLayout;
    /**
     * Save button, also returned by getUnitLabel; shown once two tapped points exist.
     */
    public TextView save_textview;
    public String mapKey;
    public String mapSecret;
    public ArrayList<String> nameList;
    public Polyline mCurrentPolyline;
    public String provinceText;
    public TextView result_tips_top;
    public TextView result_tips_bottom;
    public TextView result_tips_middle;
    /**
     * Undo button: its click runs undoLastPoint.
     */
    public ImageView protractor;
    /**
     * Shows the area in mu after the ridge step; getMuText and getRidgeLengthText both return it.
     */
    public TextView area33;
    public String plotAddress;
    public RelativeLayout include_search;
    /**
     * Kept hidden by the camera listener.
     */
    public TextView plotAreaText;
    public ConstraintLayout bottom_view_info;
    public ConstraintLayout bottom_view;
    public int apiLoadCount = 0;
    public List<Text> textMarkers = new ArrayList<>();
    public String addressDetailText = "";
    public String defaultCropCode = "21";
    public boolean polygonMode = false;
    public int screenLifecycle = 0;
    // 点击标记时不做默认处理
            // Returning true consumes the tap, so AMap skips its default marker reaction.

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set-up order matters: MMKV is opened before any key is read, initMap runs before the
        // approval numbers are read from aMap, and locateMode is read after initMap, so the
        // startLocating made inside initMap sees locateMode 0.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ridge_plot);
        // Registered here and unregistered in onDestroy; onGetMessage receives map-show events.
        EventBus.getDefault().register(this);

        kvStore = MMKV.mmkvWithID("measurement");

        permissionTipLayout = findViewById(R.id.permission_guide_layout);
        // Initial bar visibility follows the stored flag; onResume corrects it from the real
        // permission state.
        if (kvStore.decodeBool("isHavePermissions", false)) {
            permissionTipLayout.setVisibility(View.GONE);
        } else {
            permissionTipLayout.setVisibility(View.VISIBLE);
        }
        permissionTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationPermission();
            }
        });

        loadSearchAddress();
        new StatusBarHelper(mContext).setWhiteStatusBar();
        gson = new Gson();
        speechHelper = new SpeechHelper();

        Intent intent = getIntent();
        intent.getStringExtra("price");
        outFieldName = intent.getStringExtra("name");
        ownerMobile = intent.getStringExtra("mobile");
        cropCode = intent.getStringExtra("mode");
        intent.getStringExtra("lat");
        intent.getStringExtra("lng");
        fieldName = getIntent().getStringExtra("fromJs");
        ArrayList<LatLng> points = (ArrayList<LatLng>) intent.getSerializableExtra("list_latlng");
        // A missing mode extra falls back to "21".
        if (cropCode == null) {
            cropCode = "21";
        }

        decimalFormat = new DecimalFormat("0.00");
        new DecimalFormat("0");

        // Star-layer values are snapshotted here; the delayed restore checks these snapshots to
        // choose between fetching a token and refreshing one.
        apiToken = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        xingtuToken = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");

        autoLocate = kvStore.decodeBool("bool_voice", true);
        kvStore.decodeString("core_province", "中国");

        // 语音开关
        ImageView bsearch_btn_black = findViewById(R.id.bsearch_btn_black);

        if (autoLocate) {
            bsearch_btn_black.setImageResource(R.drawable.v2_land_icon_laba);  // 选中
        } else {
            bsearch_btn_black.setImageResource(R.drawable.v2_land_icon_close);  // 未选中
        }

        bsearch_btn_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning voice off stops any prompt now; the choice persists as bool_voice.
                if (getAutoLocate(RidgePlotActivity.this)) {
                    setAutoLocate(RidgePlotActivity.this, false);
                    getGeoHelper(RidgePlotActivity.this).stop();
                    bsearch_btn_black.setImageResource(R.drawable.v2_land_icon_close);  // 未选中
                } else {
                    setAutoLocate(RidgePlotActivity.this, true);
                    bsearch_btn_black.setImageResource(R.drawable.v2_land_icon_laba);  // 选中
                }
                getKvStore(RidgePlotActivity.this).encode("bool_voice", getAutoLocate(RidgePlotActivity.this));
            }
        });

        result_tips_top = findViewById(R.id.result_tips_top);
        result_tips_bottom = findViewById(R.id.result_tips_bottom);
        result_tips_middle = findViewById(R.id.result_tips_middle);
        save_textview = findViewById(R.id.save_textview);
        save_textview.setVisibility(View.GONE);
        save_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save stops responding to clicks until a ridge dialog button is pressed.
                getUnitLabel(RidgePlotActivity.this).setClickable(false);
                showInputDialog();
            }
        });

        blockSearchTextView = findViewById(R.id.textview_search);
        bottom_context = findViewById(R.id.bottom_context);

        include_search = findViewById(R.id.include_search);
        include_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BlockSearchActivity's answer comes back with result code 33 in onActivityResult.
                Intent intent = new Intent(getContext(RidgePlotActivity.this), BlockSearchActivity.class);
                intent.putExtra("Boolean", true);
                startActivityForResult(intent, 0);
            }
        });
        area33 = findViewById(R.id.area33);

        // Opening each helper once creates its database file if it does not exist yet.
        positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDbHelper.getReadableDatabase();

        manualAreaDbHelper = new ManualAreaDbHelper(this.context, "DataManualArea.db3", null, 1);
        manualAreaDbHelper.getReadableDatabase();

        bottomPanel = findViewById(R.id.bottomPanel);

        area_text = findViewById(R.id.area_text);
        area_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog();
            }
        });

        area_text.setVisibility(View.GONE);

        initMap(savedInstanceState);

        ConstraintLayout back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placed points trigger a discard confirmation; with none the screen exits
                // directly.
                if (getRidgePoints(RidgePlotActivity.this).size() > 0) {
                    showUnsavedDialog();
                } else {
                    exitToPrevious();
                }
            }
        });

        protractor = findViewById(R.id.protractor);
        protractor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoLastPoint();
            }
        });

        bottom_view = findViewById(R.id.bottom_bar);
        bottom_view_info = findViewById(R.id.bottom_view);
        bottomBar = findViewById(R.id.loading_layout);

        confirm_button = findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the permission bar shows, confirm re-checks permissions instead.
                if (getInfoPanel(RidgePlotActivity.this).getVisibility() == View.VISIBLE) {
                    clearMeasure();
                    return;
                }
                onConfirmClick();
            }
        });

        locateMode = kvStore.decodeInt("map_show_type", -1);

        approvalTextView = findViewById(R.id.approval_text_view);

        // Approval numbers for satellite and normal maps, captured once for the mode displays
        // below.
        String satelliteApprovalNumber = this.aMap.getSatelliteImageApprovalNumber();
        String contentApprovalNumber = this.aMap.getMapContentApprovalNumber();

        ConstraintLayout custom_type = findViewById(R.id.custom_type);
        mapTypeIcon = findViewById(R.id.image2);

        // 恢复上次使用的地图图层
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getCenterPoint(RidgePlotActivity.this) == null) {
                        double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                        setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                    }

                    // A first visit (mode -1) inside the star layer's region defaults to mode 3
                    // and stores it.
                    if (getMapMode(RidgePlotActivity.this) == -1) {
                        if (TileOverlayHelper.isInLimitRegion(RidgePlotActivity.this, getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this))) {
                            getKvStore(RidgePlotActivity.this).encode("map_show_type", 3);
                            setMapMode(RidgePlotActivity.this, 3);
                        }
                    }

                    // The stored value is re-read after the region check, so the persisted choice
                    // always wins over the field. If the store still holds -1, fetchDefaultMapType runs
                    // and the store is read once more. If that also yields -1, none of the 1/2/3
                    // branches below set an icon or approval text.
                    setMapMode(RidgePlotActivity.this, getKvStore(RidgePlotActivity.this).decodeInt("map_show_type", -1));

                    if (getMapMode(RidgePlotActivity.this) == -1) {
                        HomeMenuActivity.fetchDefaultMapType();
                        setMapMode(RidgePlotActivity.this, getKvStore(RidgePlotActivity.this).decodeInt("map_show_type", -1));
                    }

                    setStarMapAuth(RidgePlotActivity.this, getKvStore(RidgePlotActivity.this).decodeBool("star_map_auth", false));

                    if (getMapMode(RidgePlotActivity.this) == 3) {
                        if (getGaodeOverlay(RidgePlotActivity.this) != null) {
                            getGaodeOverlay(RidgePlotActivity.this).setVisible(false);
                        }
                        // Star overlay creation follows the same fetch-or-refresh rule as the
                        // location listener.
                        if (getXingtuOverlay(RidgePlotActivity.this) == null) {
                            if (TextUtils.isEmpty(getKvStore(RidgePlotActivity.this).decodeString("xingtu_app_id", ""))) {
                                callFetchXingtuToken(RidgePlotActivity.this, getMapKey(RidgePlotActivity.this));
                            } else {
                                callFetchApiKey(RidgePlotActivity.this);
                            }
                            setXingtuOverlay(RidgePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this)));
                            getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                        } else {
                            getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                        }
                    } else {
                        if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                            getXingtuOverlay(RidgePlotActivity.this).setVisible(false);
                        }

                        if (getGaodeOverlay(RidgePlotActivity.this) == null) {
                            setGaodeOverlay(RidgePlotActivity.this, TileOverlayHelper.createTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this).latitude, getCenterPoint(RidgePlotActivity.this).longitude));
                        }
                        if (getMapMode(RidgePlotActivity.this) == 1) {
                            getGaodeOverlay(RidgePlotActivity.this).setVisible(true);
                        } else if (getMapMode(RidgePlotActivity.this) == 2) {
                            getGaodeOverlay(RidgePlotActivity.this).setVisible(false);  // 正常地图直接关闭瓦片图
                        }
                    }

                    if (getMapMode(RidgePlotActivity.this) == 1) {
                        getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.shap_0_bg);
                        getApprovalText(RidgePlotActivity.this).setText(satelliteApprovalNumber);
                    } else if (getMapMode(RidgePlotActivity.this) == 2) {
                        getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.shap_0_bg);
                        getApprovalText(RidgePlotActivity.this).setText(contentApprovalNumber);
                    } else if (getMapMode(RidgePlotActivity.this) == 3) {
                        getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.map_button_bg_map);
                        getApprovalText(RidgePlotActivity.this).setText(getApprovalNumber(RidgePlotActivity.this));

                        // With no star credentials stored at start, a token is fetched with mapKey
                        // and a full 35-minute expiry timer starts.
                        if (TextUtils.isEmpty(getXingtuAppId(RidgePlotActivity.this)) && TextUtils.isEmpty(getXingtuToken(RidgePlotActivity.this)) && TextUtils.isEmpty(getXingtuStartTime(RidgePlotActivity.this))) {
                            callFetchXingtuToken(RidgePlotActivity.this, getMapKey(RidgePlotActivity.this));
                            invokeStartOverTimeTimer(RidgePlotActivity.this, getOverTimeMillis(RidgePlotActivity.this));
                        } else {
                            callFetchApiKey(RidgePlotActivity.this);
                        }
                        setXingtuOverlay(RidgePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this)));
                        getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                    }
                    // Farms are loaded in both cases; only the toggle text differs.
                    if (getKvStore(RidgePlotActivity.this).decodeInt("plot_is_show", 0) == 1) {
                        getPlotToggleText(RidgePlotActivity.this).setText("显示\n地块");
                        loadMapFarms();
                    } else {
                        getPlotToggleText(RidgePlotActivity.this).setText("隐藏\n地块");
                        loadMapFarms();
                    }
                }
            },
            500
        );

        // 图层选择弹框
        custom_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The layer dialog opens 200 ms after the tap and is refused with a notice while
                // any point has been placed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getCenterPoint(RidgePlotActivity.this) == null) {
                            double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                            setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                        }
                        // 正在圈地时不允许切换图层
                        if (getRidgePoints(RidgePlotActivity.this) != null && getRidgePoints(RidgePlotActivity.this).size() > 0) {
                            DialogHelper dialogHelper = new DialogHelper(getContext(RidgePlotActivity.this));
                            dialogHelper.createDialog(R.layout.layout_dialog_tuyao, Gravity.CENTER, true, true).findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismiss();
                                }
                            });
                            return;
                        }

                        setDialogHelper(RidgePlotActivity.this, new DialogHelper(getContext(RidgePlotActivity.this)));
                        View layerView = getDialogHelper(RidgePlotActivity.this).createAnimatedDialog(R.layout.layout_dialog_style1, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

                        // 不在星图范围内时隐藏星图选项
                        if ("2".equals(getKvStore(RidgePlotActivity.this).decodeString("config_is_show_tile_xingtu", "2")) && !TileOverlayHelper.isInLimitRegion(RidgePlotActivity.this, getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this))) {
                            // When config_is_show_tile_xingtu is "2" (its default) and centerPoint
                            // lies outside the star region, both star options are hidden.
                            layerView.findViewById(R.id.add_marker_view_3).setVisibility(View.GONE);
                            layerView.findViewById(R.id.add_marker_view_6).setVisibility(View.GONE);
                        } else {
                            layerView.findViewById(R.id.add_marker_view_3).setVisibility(View.VISIBLE);
                            layerView.findViewById(R.id.add_marker_view_6).setVisibility(View.VISIBLE);
                        }

                        ConstraintLayout btn_close_dialog = layerView.findViewById(R.id.btn_close);
                        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getDialogHelper(RidgePlotActivity.this).dismiss();
                            }
                        });

                        layerView.findViewById(R.id.add_marker_view_2).setVisibility(View.GONE);

                        setNormalMapIcon(RidgePlotActivity.this, (ImageView) layerView.findViewById(R.id.tile_option1_icon));  // 正常地图
                        setSatelliteMapIcon(RidgePlotActivity.this, (ImageView) layerView.findViewById(R.id.tile_option2_icon));  // 卫星地图
                        setStarMapIcon(RidgePlotActivity.this, (ImageView) layerView.findViewById(R.id.tile_option3_icon));  // 星图

                        getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                        getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                        getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);

                        if (getMapMode(RidgePlotActivity.this) == 1) {
                            getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);  // 选中
                        } else if (getMapMode(RidgePlotActivity.this) == 2) {
                            getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);  // 选中
                        } else if (getMapMode(RidgePlotActivity.this) == 3) {
                            getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);  // 选中
                        }

                        layerView.findViewById(R.id.add_marker_view_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);
                                getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getCenterPoint(RidgePlotActivity.this) == null) {
                                                double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                                                double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                                                setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                                            }

                                            // The previous mode is kept so leaving star mode (3)
                                            // can drop both overlays and rebuild the map with
                                            // reloadData. Only mapMode and map_show_type change;
                                            // locateMode keeps its onCreate value.
                                            int mapMode = getMapMode(RidgePlotActivity.this);
                                            setMapMode(RidgePlotActivity.this, 2);
                                            getKvStore(RidgePlotActivity.this).encode("map_show_type", 2);

                                            if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                                                getXingtuOverlay(RidgePlotActivity.this).setVisible(false);
                                            }

                                            // The mode was just set to 2, so the default overlay
                                            // ends up hidden.
                                            if (getGaodeOverlay(RidgePlotActivity.this) != null) {
                                                if (getMapMode(RidgePlotActivity.this) == 1) {  // 卫星
                                                    getGaodeOverlay(RidgePlotActivity.this).setVisible(true);
                                                } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                                    getGaodeOverlay(RidgePlotActivity.this).setVisible(false);
                                                }
                                            } else {
                                                setGaodeOverlay(RidgePlotActivity.this, TileOverlayHelper.createTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this).latitude, getCenterPoint(RidgePlotActivity.this).longitude));
                                                if (getMapMode(RidgePlotActivity.this) == 1) {
                                                    getGaodeOverlay(RidgePlotActivity.this).setVisible(true);
                                                } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                                    getGaodeOverlay(RidgePlotActivity.this).setVisible(false);  // 正常地图直接关闭瓦片图
                                                }
                                            }

                                            // 从星图切走时释放图层并重新加载
                                            if (mapMode == 3) {
                                                setGaodeOverlay(RidgePlotActivity.this, null);
                                                setXingtuOverlay(RidgePlotActivity.this, null);
                                                reloadData();
                                            }

                                            getApprovalText(RidgePlotActivity.this).setText(contentApprovalNumber);
                                            getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.shap_0_bg);
                                            getDialogHelper(RidgePlotActivity.this).dismiss();

                                            // 取消星图刷新倒计时
                                            if (getCountDownTimer(RidgePlotActivity.this) != null) {
                                                // Leaving the star layer cancels its expiry timer.
                                                getCountDownTimer(RidgePlotActivity.this).cancel();
                                            }
                                        }
                                    },
                                    100
                                );
                            }
                        });

                        layerView.findViewById(R.id.add_marker_view_4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);
                                getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getCenterPoint(RidgePlotActivity.this) == null) {
                                                double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                                                double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                                                setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                                            }

                                            int mapMode = getMapMode(RidgePlotActivity.this);
                                            // Same steps as the normal option with mode 1, which
                                            // shows the default overlay.
                                            setMapMode(RidgePlotActivity.this, 1);
                                            getKvStore(RidgePlotActivity.this).encode("map_show_type", 1);

                                            if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                                                getXingtuOverlay(RidgePlotActivity.this).setVisible(false);
                                            }

                                            if (getGaodeOverlay(RidgePlotActivity.this) != null) {
                                                if (getMapMode(RidgePlotActivity.this) == 1) {  // 卫星
                                                    getGaodeOverlay(RidgePlotActivity.this).setVisible(true);
                                                } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                                    getGaodeOverlay(RidgePlotActivity.this).setVisible(false);
                                                }
                                            } else {
                                                setGaodeOverlay(RidgePlotActivity.this, TileOverlayHelper.createTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this).latitude, getCenterPoint(RidgePlotActivity.this).longitude));
                                                if (getMapMode(RidgePlotActivity.this) == 1) {
                                                    getGaodeOverlay(RidgePlotActivity.this).setVisible(true);
                                                } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                                    getGaodeOverlay(RidgePlotActivity.this).setVisible(false);  // 正常地图直接关闭瓦片图
                                                }
                                            }

                                            // 从星图切走时释放图层并重新加载
                                            if (mapMode == 3) {
                                                setGaodeOverlay(RidgePlotActivity.this, null);
                                                setXingtuOverlay(RidgePlotActivity.this, null);
                                                reloadData();
                                            }

                                            getApprovalText(RidgePlotActivity.this).setText(satelliteApprovalNumber);
                                            getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.shap_0_bg);
                                            getDialogHelper(RidgePlotActivity.this).dismiss();

                                            // 取消星图刷新倒计时
                                            if (getCountDownTimer(RidgePlotActivity.this) != null) {
                                                getCountDownTimer(RidgePlotActivity.this).cancel();
                                            }
                                        }
                                    },
                                    100
                                );
                            }
                        });

                        layerView.findViewById(R.id.add_marker_view_6).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getCenterPoint(RidgePlotActivity.this) == null) {
                                                double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                                                double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                                                setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                                            }

                                            int mapMode = getMapMode(RidgePlotActivity.this);
                                            setMapMode(RidgePlotActivity.this, 3);
                                            getKvStore(RidgePlotActivity.this).encode("map_show_type", 3);

                                            if (getGaodeOverlay(RidgePlotActivity.this) != null) {
                                                getGaodeOverlay(RidgePlotActivity.this).setVisible(false);
                                            }

                                            // An existing star overlay is shown again after
                                            // reloading the stored start time and refreshing the
                                            // token if expired.
                                            if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                                                setXingtuStartTime(RidgePlotActivity.this, getKvStore(RidgePlotActivity.this).decodeString("xingtu_start_time", ""));
                                                callFetchApiKey(RidgePlotActivity.this);
                                                getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                                            } else {
                                                if (TextUtils.isEmpty(getKvStore(RidgePlotActivity.this).decodeString("xingtu_app_id", ""))) {
                                                    callFetchXingtuToken(RidgePlotActivity.this, getMapKey(RidgePlotActivity.this));
                                                    invokeStartOverTimeTimer(RidgePlotActivity.this, getOverTimeMillis(RidgePlotActivity.this));
                                                } else {
                                                    callFetchApiKey(RidgePlotActivity.this);
                                                }

                                                setXingtuOverlay(RidgePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this)));

                                                getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                                            }

                                            // 切换到星图时释放原有图层并重新加载
                                            if (mapMode != 3) {
                                                // Coming from another mode both overlay fields are
                                                // dropped and the map rebuilt; reloadData then
                                                // creates the star overlay anew.
                                                setGaodeOverlay(RidgePlotActivity.this, null);
                                                setXingtuOverlay(RidgePlotActivity.this, null);
                                                reloadData();
                                            }

                                            getApprovalText(RidgePlotActivity.this).setText(getApprovalNumber(RidgePlotActivity.this));
                                            getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.map_button_bg_map);
                                            getDialogHelper(RidgePlotActivity.this).dismiss();
                                        }
                                    },
                                    100
                                );
                            }
                        });

                        // 地块显示方式
                        ImageView iv_polygon_on = layerView.findViewById(R.id.polygon_check);
                        ImageView iv_polygon_off = layerView.findViewById(R.id.line_check);
                        iv_polygon_on.setImageResource(R.drawable.pol);
                        iv_polygon_off.setImageResource(R.drawable.pol);
                        if (isPolygonMode(RidgePlotActivity.this)) {
                            iv_polygon_on.setImageResource(R.drawable.dialog_selected);
                        } else {
                            iv_polygon_off.setImageResource(R.drawable.dialog_selected);
                        }

                        layerView.findViewById(R.id.add_marker_view_5).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The choice persists as ridge_length_boolean_polygon and applies
                                // immediately.
                                setPolygonMode(RidgePlotActivity.this, true);
                                getKvStore(RidgePlotActivity.this).encode("ridge_length_boolean_polygon", isPolygonMode(RidgePlotActivity.this));
                                setOverlaysVisible(isPolygonMode(RidgePlotActivity.this));
                                getDialogHelper(RidgePlotActivity.this).dismiss();
                            }
                        });

                        layerView.findViewById(R.id.add_marker_view_7).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPolygonMode(RidgePlotActivity.this, false);
                                getKvStore(RidgePlotActivity.this).encode("ridge_length_boolean_polygon", isPolygonMode(RidgePlotActivity.this));
                                setOverlaysVisible(isPolygonMode(RidgePlotActivity.this));
                                getDialogHelper(RidgePlotActivity.this).dismiss();
                            }
                        });
                    }
                },
                200
            );

            }
        });

        plotAreaText = findViewById(R.id.plot_area_text);
        plotAreaText.setVisibility(View.GONE);

        // 自己地块隐藏或显示
        hintView = findViewById(R.id.hint_view);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's own text holds the state: switching to shown stores plot_is_show 0
                // and reveals existing polygons or loads farms; switching to hidden stores 1 and
                // hides them.
                if (getPlotToggleText(RidgePlotActivity.this).getText().toString().equals("显示\n地块")) {
                    getPlotToggleText(RidgePlotActivity.this).setText("隐藏\n地块");
                    getKvStore(RidgePlotActivity.this).encode("plot_is_show", 0);
                    if (getPolygons(RidgePlotActivity.this) != null && getPolygons(RidgePlotActivity.this).size() > 0) {
                        setHasLocation(RidgePlotActivity.this, true);
                        setOverlaysVisible(isHasLocation(RidgePlotActivity.this));
                    } else {
                        loadMapFarms();
                    }
                } else {
                    getPlotToggleText(RidgePlotActivity.this).setText("显示\n地块");
                    getKvStore(RidgePlotActivity.this).encode("plot_is_show", 1);
                    if (getPolygons(RidgePlotActivity.this) != null && getPolygons(RidgePlotActivity.this).size() > 0) {
                        setHasLocation(RidgePlotActivity.this, false);
                        setOverlaysVisible(isHasLocation(RidgePlotActivity.this));
                    }
                }
            }
        });

        TextView info_back = findViewById(R.id.info_back);
        info_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlotHelpDialog();
            }
        });

        TextView add_field = findViewById(R.id.add_field);
        add_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech stops and the visit is logged before the farm list opens in add mode.
                getGeoHelper(RidgePlotActivity.this).stop();
                reportUserEvent("FARM_LIST_EVENT", "ridge_plot");
                Intent intent = new Intent(getContext(RidgePlotActivity.this), MyFarmActivity.class);
                intent.putExtra("list_jump", "add");
                startActivity(intent);
            }
        });

        // 全屏开关
        TextView tv_full_screen = findViewById(R.id.full_screen_text);
        RelativeLayout rl_map_toast = findViewById(R.id.rl_map_toast);
        ConstraintLayout cl_top_tools = findViewById(R.id.cl_bottom_title);

        tv_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen hides the top tools, the toast area and the area text and makes the
                // status bar transparent; the next tap restores them.
                if (isFullScreen(RidgePlotActivity.this)) {
                    rl_map_toast.setVisibility(View.VISIBLE);
                    cl_top_tools.setVisibility(View.VISIBLE);
                    getRidgeLengthText(RidgePlotActivity.this).setVisibility(View.VISIBLE);
                    tv_full_screen.setText("开启\n全屏");
                    new StatusBarHelper(getHostActivity(RidgePlotActivity.this)).setWhiteStatusBar();
                    setFullScreen(RidgePlotActivity.this, false);
                } else {
                    rl_map_toast.setVisibility(View.GONE);
                    cl_top_tools.setVisibility(View.GONE);
                    getRidgeLengthText(RidgePlotActivity.this).setVisibility(View.INVISIBLE);
                    tv_full_screen.setText("关闭\n全屏");
                    new StatusBarHelper(getHostActivity(RidgePlotActivity.this)).setTransparentStatusBar();
                    setFullScreen(RidgePlotActivity.this, true);
                }
            }
        });

        // 顶部广告
        LinearLayout ine_ad_img = findViewById(R.id.ine_ad_img);
        ImageView img_adg = findViewById(R.id.img_adg);
        ImageView close_ad_view = findViewById(R.id.close_ad_view);

        String adData = kvStore.decodeString("plot_ad_data", "");
        String getNoAd_status = kvStore.decodeString("getNoAd_status", "");
        // The top ad shows only with cached ad data, a no-ad status of "1" or empty, and
        // plot_top_ad not yet turned off by the close button.
        if ((getNoAd_status.equals("1") || getNoAd_status.equals("")) && !TextUtils.isEmpty(adData)) {
            if (kvStore.decodeBool("plot_top_ad", true)) {
                ine_ad_img.setVisibility(View.VISIBLE);
            }
            ApiGetAdPay.DataBean dataBean1 = new Gson().fromJson(adData, new TypeToken<ApiGetAdPay.DataBean>() {}.getType());

            ImageLoaderUtil.loadCachedImage(
                    this.context,
                    "http://images.farmmap.example" + dataBean1.getImage(),
                    "",
                    img_adg,
                    20.0F
                );

            img_adg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdItemClick(dataBean1, "16", "finish");
                }
            });

            close_ad_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ine_ad_img.setVisibility(View.GONE);
                    MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
                }
            });
        }

        ActivityReporter.reportActivity(mContext);

        approvalNumberTextView = findViewById(R.id.approval_number_textview);
        // entranceButtonText is the same view, so its click toggles the entrance pin.
        entranceButtonText = approvalNumberTextView;
        approvalNumberTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEntranceMarker();
            }
        });
    }

    public double measuredValue;
    public SlsLogger logger;
    public TextView tipTextView;
    public String areaTextStr;
    public TextView resultTextView;
    public boolean autoLocate1 = true;
    public int measureStep = 0;

    @Override
    public void onDestroy() {
        // Teardown: events, speech and map first, then the expiry timer and location client;
        // remaining-minute and search keys are reset, and any open dialogs are dismissed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        speechHelper.stop();
        mapView.onDestroy();
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        AMapLocationClient client = locationClient;
        if (client != null) {
            client.onDestroy();
            locationClient = null;
        }
        // With over_time_long cleared, the next isOverTime call counts token age from
        // xingtu_start_time alone.
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
        DialogHelper cancel = cancelDialog;
        if (cancel != null) {
            cancel.dismissDialog();
        }
        DialogHelper loading = loadingDialog;
        if (loading != null) {
            loading.dismissDialog();
        }
        DialogHelper confirm = confirmDialog;
        if (confirm != null) {
            confirm.dismissDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap wrap) {
        // Delivered on the main thread: 0 stores the shown state and loads farms; 1 only stores
        // the hidden state.
        int isShow = wrap.isShow;
        if (isShow == 0) {
            kvStore.encode("plot_is_show", 0);
            loadMapFarms();
        } else if (isShow == 1) {
            kvStore.encode("plot_is_show", 1);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume down, volume up and mute return false, so the activity does not
        // handle them.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back mirrors the back button and the key is consumed.
            if (points.size() > 0) {
                showUnsavedDialog();
            } else {
                exitToPrevious();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        // Saves how many of the 35 minutes remain, with the pause moment, so isOverTime and
        // onRestart can resume the expiry countdown. Example: token started 10 minutes ago →
        // stores now and 25. An empty or unparsable start time changes nothing.
        super.onPause();
        mapView.onPause();
        try {
            String startTime = kvStore.decodeString("xingtu_start_time", "");
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
            long elapsedMinutes = (System.currentTimeMillis() - date.getTime()) / 1000L / 60L;
            if (elapsedMinutes < defaultRadius) {
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                kvStore.encode("over_time_long", defaultRadius - elapsedMinutes);
            } else {
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long", 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 123 is handled, and only the first result decides granted or denied.
        if (requestCode == 123) {
            loadingLayout.setVisibility(View.GONE);
            // Granting clears the denial bookkeeping so a later denial starts fresh.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DialogHelper dialog = loadingDialog;
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                permissionTipLayout.setVisibility(View.GONE);
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);
                isPreviewing = true;
                startLocating(true);
            } else {
                kvStore.encode("isHavePermissions", false);
                permissionTipLayout.setVisibility(View.VISIBLE);
                DialogHelper dialog = loadingDialog;
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                // A first denial stores the date three days from today (yyyy-MM-dd) as deniedDate;
                // an existing date is kept. checkPermissionsByDeniedDate waits for that date.
                Calendar startOfToday = Calendar.getInstance();
                startOfToday.set(Calendar.HOUR_OF_DAY, 0);
                startOfToday.set(Calendar.MINUTE, 0);
                startOfToday.set(Calendar.SECOND, 0);
                startOfToday.set(Calendar.MILLISECOND, 0);
                Calendar threeDaysLater = (Calendar) startOfToday.clone();
                threeDaysLater.add(Calendar.DAY_OF_YEAR, 3);
                threeDaysLater.set(Calendar.HOUR_OF_DAY, 0);
                threeDaysLater.set(Calendar.MINUTE, 0);
                threeDaysLater.set(Calendar.SECOND, 0);
                threeDaysLater.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                if (TextUtils.isEmpty(kvStore.decodeString("deniedDate"))) {
                    kvStore.encode("deniedDate", dateFormat.format(threeDaysLater.getTime()));
                }
                // Permanent denial: the first time only sets hasAlways to 1; a later one shows the
                // settings dialog.
                if (PermissionHelper.isPermanentlyDenied(context, permissions)) {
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
        // Subtracts the time away from the saved remaining minutes. Example: onPause stored 25 and
        // its moment; restarting 10 minutes later stores 15 and clears the moment; 30 minutes
        // later both keys are cleared.
        super.onRestart();
        long currentStart = kvStore.decodeLong("over_time_long_current", 0L);
        long totalLimit = kvStore.decodeLong("over_time_long", 0L);
        if (totalLimit != 0L && currentStart != 0L) {
            long elapsedMinutes = (System.currentTimeMillis() - currentStart) / 1000L / 60L;
            if (elapsedMinutes < totalLimit) {
                kvStore.encode("over_time_long", totalLimit - elapsedMinutes);
                kvStore.encode("over_time_long_current", 0);
            } else {
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }
        // Star mode checks the token on return.
        if (locateMode == 3) {
            fetchApiKey();
        }
    }

    @Override
    public void onResume() {
        // Permission state is read again on every resume, since it may have changed in system
        // settings.
        super.onResume();
        mapView.onResume();
        if (hasLocationPermissions()) {
            kvStore.encode("isHavePermissions", true);
            permissionTipLayout.setVisibility(View.GONE);
        } else {
            kvStore.encode("isHavePermissions", false);
            permissionTipLayout.setVisibility(View.VISIBLE);
        }
        // A non-null imageList triggers a map capture 2 s later, which feeds the upload listener.
        if (imageList != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000L);
                        RidgePlotActivity.getAMap(RidgePlotActivity.this).getMapScreenShot(RidgePlotActivity.this.screenShotListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // The instructions are spoken on every resume when voice is on.
        showLoading("首先在地块左侧的地边上打点测量该地边的长度，选中标记点可以用手指拖动调整，点击保存，输入垄宽和垄数，保存后即可");
        LinearLayout layout = permissionTipLayout;
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            RelativeLayout loading = loadingLayout;
            if (loading != null && loading.getVisibility() == View.VISIBLE) {
                // While both permission bar and loading layout are visible, successive resumes
                // alternate the loading layout on and off.
                if (maxZoom == 1) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    maxZoom++;
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    maxZoom = 1;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // MapView keeps its own state and must be given this call.
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Search coordinates are cleared so a later load does not jump to an old search.
        speechHelper.stop();
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
    }


    /**
     * The radius argument is used as-is, so the bitmap is 2 × radius pixels square, filled with a
     * full 360° pie of color.
     */
    public final Bitmap createCircleBitmap(int radius, int color) {
        int size = radius * 2 ;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        float sweepAngle = 360;
        RectF rect = new RectF(0, 0, size, size);
        paint.setColor(color);
        canvas.drawArc(rect, 0, sweepAngle, true, paint);
        return bitmap;
    }


    
    public void startLocating(boolean isAgain) {
        // The privacy consent calls come before the client is constructed; the AMap location SDK
        // requires them before a client is created.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        try {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            AMapLocationClient mLocationClient = new AMapLocationClient(context);
            locationClient = mLocationClient;
            // A last known position seeds centerPoint at once, converted when locateMode is 3,
            // before any new fix arrives.
            if (mLocationClient.getLastKnownLocation() != null) {
                centerPoint = new LatLng(mLocationClient.getLastKnownLocation().getLatitude(), mLocationClient.getLastKnownLocation().getLongitude());
                if (locateMode == 3) {
                    centerPoint = toGcj02(centerPoint);
                }
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // A good fix clears the saved ridge point list and becomes centerPoint,
                    // converted when mapMode is 3; a failed fix falls back to a fixed position.
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        getKvStore(RidgePlotActivity.this).encode("ridge_length_pointlist", "");
                        setCenterPoint(RidgePlotActivity.this, new LatLng(location.getLatitude(), location.getLongitude()));
                        if (getMapMode(RidgePlotActivity.this) == 3) {
                            setCenterPoint(RidgePlotActivity.this, toGcj02(getCenterPoint(RidgePlotActivity.this)));
                        }
                    } else {
                        setCenterPoint(RidgePlotActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    // getMinZoom reads measureStep; while it is 0 the location marker follows each
                    // fix.
                    if (getMinZoom(RidgePlotActivity.this) == 0) {
                        addRidgePoint(getCenterPoint(RidgePlotActivity.this));
                    }
                    // Saved as strings for the fallbacks used elsewhere when centerPoint is null.
                    getKvStore(RidgePlotActivity.this).encode("current_lat", getCenterPoint(RidgePlotActivity.this).latitude+"");
                    getKvStore(RidgePlotActivity.this).encode("current_lng", getCenterPoint(RidgePlotActivity.this).longitude+"");
                    // After a permission grant the camera moves once to zoom 17 on the fix, then
                    // previewing ends.
                    if (isPreviewing(RidgePlotActivity.this)) {
                        if (getCenterPoint(RidgePlotActivity.this) == null) {
                            double defaultLat = 39.918058;
                            double defaultLng = 116.397026;
                            defaultLat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", String.valueOf(defaultLat)));
                            defaultLng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", String.valueOf(defaultLng)));
                            setCenterPoint(RidgePlotActivity.this, new LatLng(defaultLat, defaultLng));
                        }
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        LatLng center = getCenterPoint(RidgePlotActivity.this);
                        builder.include(center);
                        LatLngBounds bounds = builder.build();
                        int zoom = 17;
                        getAMap(RidgePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, zoom));
                        setPreviewing(RidgePlotActivity.this, false);
                    }
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            option.setInterval(3000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the first point's address: province and formatted address are kept (setStatusText
     * writes addressText, which a local save stores) and bottomPanel is hidden. A failure code
     * changes nothing.
     */
    public void reverseGeocode(double latitude, double longitude) {
        try {
            GeocodeSearch search = new GeocodeSearch(getApplicationContext());
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            search.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200.0F, "autonavi"));
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        //根据经纬度获取省
                        setProvinceName(RidgePlotActivity.this, regeocodeResult.getRegeocodeAddress().getProvince());

                        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        getBottomPanel(RidgePlotActivity.this).setVisibility(View.GONE);
                        setStatusText(RidgePlotActivity.this, address);
                    }
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前点击的点在列表中的位置
     * @param point 屏幕上点击的位置
     * @return 点在列表中的位置和它对应的标志
     * 0-未找到，2-线
     */
    public final int[] findSegmentAt(Point point) {
        // Each index pairs leftBounds[i] as the north-west corner with rightBounds[i] as the
        // south-east corner, so rightBounds needs at least as many entries as leftBounds.
        // With no hit the result stays {0, 0}. With several hits the last index wins.
        int[] res = {0, 0};
        // The tap becomes a map position and is compared with each stored box: latitude between
        // the south-east and north-west corners, longitude between north-west and south-east.
        LatLng tp = aMap.getProjection().fromScreenLocation(point);
        int l = leftBounds.size();
        for (int i = 0; i < l; i++) {
            if (tp.latitude <= leftBounds.get(i).latitude &&
            tp.latitude >= rightBounds.get(i).latitude) {
                if (tp.longitude >= leftBounds.get(i).longitude &&
                tp.longitude <= rightBounds.get(i).longitude) {
                    res[0] = 2;
                    res[1] = i;
                }
            }
        }
        return res;
    }

    /**
     * Discard prompt: the view with id kk_btn_OK only closes the dialog, while kk_btn_cancel
     * confirms and leaves through exitToPrevious.
     */
    public void showUnsavedDialog() {
        speechHelper.stop();
        final DialogHelper dialog = new DialogHelper(context);

        View messageView = dialog.showMessageDialog(R.layout.pp_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView tvMessage = messageView.findViewById(R.id.kk_tvMessage);
        tvMessage.setText("还未保存,是否放弃当前操作");

        TextView cancelButton = messageView.findViewById(R.id.kk_btn_OK);
        cancelButton.setText("否");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });

        TextView okButton = messageView.findViewById(R.id.kk_btn_cancel);
        okButton.setText("是");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                exitToPrevious();
            }
        });
    }


    /**
     * 获取适合星图的token
     * @param token
     */
    public final void fetchXingtuToken(String token){
        // xingtu_token_isdefault stays true until a successful reply sets it false.
        kvStore.encode("xingtu_token_isdefault", true);
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        Call<ApiGeovisToken> geovisToken = farmApi.getGeovisToken(token);
        geovisToken.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                // On success the app id, token and start time are stored; isOverTime then restarts
                // the expiry timer from that start time and, when it reports expiry, fetchApiKey
                // runs.
                if (response.body() != null && response.body().code == 1){
                    String url = getKvStore(RidgePlotActivity.this).decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    getKvStore(RidgePlotActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                    getKvStore(RidgePlotActivity.this).encode("xingtu_token", response.body().data.token);
                    getKvStore(RidgePlotActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                    getKvStore(RidgePlotActivity.this).encode("xingtu_token_isdefault", false);
                    if(isOverTime(response.body().data.start_time)){
                        callFetchApiKey(RidgePlotActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

            }
        });
    }

    /**
     * Refreshes only when expired: isOverTime, which also restarts the timer, must report true and
     * an app id must be stored. A successful reply replaces the stored credentials; a failure
     * leaves the default flag true.
     */
    public final void fetchApiKey (){
        String time = kvStore.decodeString("xingtu_start_time", "");
        String appId = kvStore.decodeString("xingtu_app_id", "");
        if(!isOverTime(time)) return;
        if (!TextUtils.isEmpty(appId)){
            kvStore.encode("xingtu_token_isdefault", true);
            FarmApi api = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
            Call<ApiGeovisToken> geovisToken = api.refreshGeovisToken(apiToken, appId);
            geovisToken.enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body() != null && response.body().code == 1){
                        getKvStore(RidgePlotActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                        getKvStore(RidgePlotActivity.this).encode("xingtu_token", response.body().data.token);
                        getKvStore(RidgePlotActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                        getKvStore(RidgePlotActivity.this).encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Only areaTextStr changes: it takes search_addressName.
     */
    public void loadSearchAddress (){
        MMKV kvStore = MMKV.mmkvWithID("measurement");
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        areaTextStr = kvStore.decodeString("search_addressName", "");

        if(!(areaTextStr.equals("") | areaTextStr.equals(" "))){
            points.size();
        }
    }

    /**
     * 返回上一个Activity
     */
    public void exitToPrevious() {
        // The "jump" extra picks the destination. "jump" and "tool" open those screens, "3"
        // returns result 13 with the incoming intent, and anything else falls back on cropCode and
        // fieldName.
        speechHelper.stop();
        Intent intent = getIntent();
        if(intent.getStringExtra("jump")!=null && intent.getStringExtra("jump").equals("jump")){
            startActivity(new Intent(context, HomeMenuActivity.class));
        }else if(intent.getStringExtra("jump")!=null && intent.getStringExtra("jump").equals("3")){
            setResult(13,getIntent());
        }else if(intent.getStringExtra("jump")!=null && intent.getStringExtra("jump").equals("tool")){
            startActivity(new Intent(context, ToolNewActivity.class));
        }else {
            // cropCode "3" returns result drawMode with mode "1" and empty area fields; otherwise
            // a fromJs caller gets the service map page and others the farm list. Every path ends
            // by finishing this screen.
            if(cropCode.equals("3")){
                Intent intent2=new Intent(context, DealListMenuActivity.class);
                intent2.putExtra("area", "");
                intent2.putExtra("area_id", "");
                intent2.putExtra("mode", "1");
                setResult(drawMode, intent2);
            }else {
                if(!TextUtils.isEmpty(fieldName)){
                    intent = new Intent(RidgePlotActivity.this, FarmServiceListMapPageActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    startActivity(intent);
                    finish();
                }else {
                    startActivity(new Intent(context, MyFarmActivity.class));
                }
            }
        }
        finish();
    }

    /**
     * Hook run by showOptionsDialog when no ads are cached; empty here.
     */
    public void onTextNotified(String res) {
    }
            // The event is kept before handling so other code can read the latest touch.
            // Returning true consumes the click, so the map's default marker handling does not
            // run.

    public static double getArea(RidgePlotActivity activity) {
        // Reads areaValue, the same field as getAreaValue.
        return activity.areaValue;
    }

    public static String getAreaCode(RidgePlotActivity activity) {
        return activity.cropCode;
    }

    public static String getAreaUnit(RidgePlotActivity activity) {
        return activity.areaUnit;
    }

    public static ConstraintLayout getBottomBar(RidgePlotActivity activity) {
        return activity.bottomBar;
    }

    public static ImageView getCompassView(RidgePlotActivity activity) {
        return activity.protractor;
    }

    public static Context getContext(RidgePlotActivity activity) {
        return activity.context;
    }

    /**
     * Returns speechHelper; the voice toggle and the add-field button use it to stop speech.
     */
    public static SpeechHelper getGeoHelper(RidgePlotActivity activity) {
        return activity.speechHelper;
    }

    public static Map<Integer, Drawable> getIconCache(RidgePlotActivity activity) {
        return activity.iconCache;
    }

    public static String getMapKey(RidgePlotActivity activity) {
        return activity.mapKey;
    }

    /**
     * mapMode is set by the delayed restore and the layer dialog; locateMode is a separate field
     * filled from the same key in onCreate.
     */
    public static int getMapMode(RidgePlotActivity activity) {
        return activity.mapMode;
    }

    public static ImageView getMapTypeIcon(RidgePlotActivity activity) {
        return activity.mapTypeIcon;
    }

    public static String getRidgeCount(RidgePlotActivity activity) {
        return activity.ridgeCount;
    }

    public static Polyline getRidgeLine(RidgePlotActivity activity) {
        return activity.ridgeLine;
    }

    /**
     * Same list as getPoints.
     */
    public static List<LatLng> getRidgePoints(RidgePlotActivity activity) {
        return activity.points;
    }

    public static String getRidgeWidth(RidgePlotActivity activity) {
        return activity.ridgeWidth;
    }

    public static Bitmap getScreenshotBitmap(RidgePlotActivity activity) {
        return activity.screenshotBitmap;
    }

    public static int getStrokeWidth(RidgePlotActivity activity) {
        return activity.strokeWidth;
    }

    public static String getXingtuAppId(RidgePlotActivity activity) {
        return activity.xingtuAppId;
    }

    public static String getXingtuStartTime(RidgePlotActivity activity) {
        return activity.xingtuStartTime;
    }

    public static String getXingtuToken(RidgePlotActivity activity) {
        return activity.xingtuToken;
    }

    public static boolean isHasLocation(RidgePlotActivity activity) {
        return activity.hasLocation;
    }

    public static boolean isPolygonMode(RidgePlotActivity activity) {
        return activity.isPolygonMode;
    }

    public static boolean isPreviewing(RidgePlotActivity activity) {
        return activity.isPreviewing;
    }

    /**
     * Writes areaValue, like setAreaValue.
     */
    public static double setArea(RidgePlotActivity activity, double value) {
        activity.areaValue = value;
        return value;
    }

    public static double setCurrentLongitude(RidgePlotActivity activity, double value) {
        activity.currentLongitude = value;
        return value;
    }

    public static int setMapMode(RidgePlotActivity activity, int value) {
        activity.mapMode = value;
        return value;
    }

    public static String setRidgeCount(RidgePlotActivity activity, String value) {
        activity.ridgeCount = value;
        return value;
    }

    public static Polyline setRidgeLine(RidgePlotActivity activity, Polyline value) {
        activity.ridgeLine = value;
        return value;
    }

    public static String setRidgeWidth(RidgePlotActivity activity, String value) {
        activity.ridgeWidth = value;
        return value;
    }

    public static Bitmap setScreenshotBitmap(RidgePlotActivity activity, Bitmap value) {
        activity.screenshotBitmap = value;
        return value;
    }

    /**
     * Writes addressText, the formatted address stored with a local record.
     */
    public static String setStatusText(RidgePlotActivity activity, String value) {
        activity.addressText = value;
        return value;
    }

    public static String setXingtuStartTime(RidgePlotActivity activity, String value) {
        activity.xingtuStartTime = value;
        return value;
    }

    public static String getOwnerMobile(RidgePlotActivity activity) {
        return activity.ownerMobile;
    }

    public static TextView getApprovalText(RidgePlotActivity activity) {
        return activity.approvalTextView;
    }

    public static TextView getPlotToggleText(RidgePlotActivity activity) {
        return activity.hintView;
    }

    /**
     * Same view as getPlotToggleText.
     */
    public static TextView getZoomTipView(RidgePlotActivity activity) {
        return activity.hintView;
    }

    public static LinearLayout getInfoPanel(RidgePlotActivity activity) {
        return activity.permissionTipLayout;
    }

    public static ConstraintLayout getMapPanel(RidgePlotActivity activity) {
        return activity.bottomBar;
    }

    /**
     * Reads measureStep.
     */
    public static int getMinZoom(RidgePlotActivity activity) {
        return activity.measureStep;
    }

    public static boolean isFullScreen(RidgePlotActivity activity) {
        return activity.fullScreen;
    }

    public static boolean setFullScreen(RidgePlotActivity activity, boolean value) {
        activity.fullScreen = value;
        return value;
    }

    public static boolean setStarMapAuth(RidgePlotActivity activity, boolean value) {
        activity.starMapAuth = value;
        return value;
    }

    public static ImageView getNormalMapIcon(RidgePlotActivity activity) {
        return activity.normalMapIcon;
    }

    public static ImageView setNormalMapIcon(RidgePlotActivity activity, ImageView value) {
        activity.normalMapIcon = value;
        return value;
    }

    public static ImageView getSatelliteMapIcon(RidgePlotActivity activity) {
        return activity.satelliteMapIcon;
    }

    public static ImageView setSatelliteMapIcon(RidgePlotActivity activity, ImageView value) {
        activity.satelliteMapIcon = value;
        return value;
    }

    public static ImageView getStarMapIcon(RidgePlotActivity activity) {
        return activity.starMapIcon;
    }

    public static ImageView setStarMapIcon(RidgePlotActivity activity, ImageView value) {
        activity.starMapIcon = value;
        return value;
    }

    /**
     * Returns area33, as getMuText does.
     */
    public static TextView getRidgeLengthText(RidgePlotActivity activity) {
        return activity.area33;
    }

    /**
     * Returns save_textview.
     */
    public static TextView getUnitLabel(RidgePlotActivity activity) {
        return activity.save_textview;
    }

    /**
     * Returns confirm_button.
     */
    public static TextView getDistanceText(RidgePlotActivity activity) {
        return activity.confirm_button;
    }

    public static TextView getMuText(RidgePlotActivity activity) {
        return activity.area33;
    }

    /**
     * The three result tips show ridge width (top), ridge count (bottom) and the save hint
     * (middle).
     */
    public static TextView getWidthView(RidgePlotActivity activity) {
        return activity.result_tips_top;
    }

    public static TextView getCountView(RidgePlotActivity activity) {
        return activity.result_tips_bottom;
    }

    public static TextView getTipText(RidgePlotActivity activity) {
        return activity.result_tips_middle;
    }

    /**
     * The network tip dialog's confirm: the plot and its screenshot are kept in the local database.
     */
    public static void saveImage(RidgePlotActivity activity, File file) {
        activity.saveFarmToDb(file);
    }

    /**
     * Returns areaMarker, the location marker.
     */
    public static Marker getEndMarker(RidgePlotActivity activity) {
        return activity.areaMarker;
    }

    /**
     * State for the full-screen toggle; starMapAuth holds the stored star_map_auth flag.
     */
    public boolean fullScreen = false;
    public boolean starMapAuth = false;
    public ImageView normalMapIcon;
    public ImageView satelliteMapIcon;
    public ImageView starMapIcon;

    /**
     * Shows the permission tip bar; tapping it asks for the location permissions again.
     */
    public void showPermissionLayout() {
        permissionTipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The help button's dialog: how a ridge plot is measured on this screen.
     */
    public void showPlotHelpDialog() {
        DialogHelper helpDialog = new DialogHelper(context);
        View helpView = helpDialog.showConfigurableDialog(R.layout.dialog_layer_switch_tip, Gravity.CENTER, true, true);
        ((TextView) helpView.findViewById(R.id.message_text)).setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u8bf7\u5728\u5730\u56fe\u5784\u8fb9\u4e0a\u6253\u70b9");
        helpView.findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismissDialog();
            }
        });
    }
}
