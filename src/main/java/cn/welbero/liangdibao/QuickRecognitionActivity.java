package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetYield;
import cn.welbero.liangdibao.view.VerticalSeekBar;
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
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.os.Bundle;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import app.api.FarmApi;
import app.helper.ConvertedCoordinate;
import app.helper.CoordPoint;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.RetrofitFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.Manifest;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolygonOptions;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import app.ui.ColorPalette;
import android.view.LayoutInflater;
import app.helper.MeasureUtils;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import android.database.sqlite.SQLiteDatabase;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiSaveSam;
import com.amap.api.maps.Projection;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import cn.welbero.liangdibao.webviewjs.FarmServiceAddTaskNewActivity;
import app.db.FarmDbHelper;
import app.helper.AdPayReporter;
import java.io.FileOutputStream;
import okhttp3.MultipartBody;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import cn.welbero.liangdibao.service.LocationRealService;
import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.model.TextOptions;
import app.helper.TileOverlayHelper;
import app.helper.YoumeiReporter;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import android.annotation.SuppressLint;
import android.view.Window;
import androidx.annotation.RequiresApi;
import app.db.RealGpsAreaDbHelper;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.ui.StatusBarHelper;
import java.util.Locale;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import app.permission.PermissionHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import retrofit2.Retrofit;

public class QuickRecognitionActivity extends AppCompatActivity {
    /**
     * Base address for the detection request in hideHint, the farm saves built in uploadFarm and
     * both token calls; loadMapFarms builds its client on a different host.
     */
    public static String baseUrl = "https://service.example";
    public String cropName;
    /**
     * Intent of the last LocationRealService start; startLocationService sets it and
     * stopLocationService replaces it with a new Intent before stopping the service.
     */
    public Intent serviceIntent;
    public ConstraintLayout mapContentLayout;
    public Polyline pathLine;
    public String districtName;
    /**
     * The single token-age timer. startOverTimer cancels the previous one before starting another,
     * and onDestroy cancels it so no callback reaches a destroyed screen.
     */
    public CountDownTimer countDownTimer;
    /**
     * The starting intent's mode extra, "1" when absent. "3" changes two things:
     * captureMapScreenshot redraws the outline with refreshPolygon before capturing, and a
     * successful save returns a result to the caller instead of showing the finish dialog.
     */
    public String mapType;
    public String coordinateSystem;
    public TextView totalAreaLabel;
    public RelativeLayout confirmLayout;
    public String farmId;
    public TextView totalAreaLabel2;
    public TextView hintText;
    public String remarks;//备注信息
    /**
     * Position the locate button centers on. startLocation seeds it from the location client's
     * cached last position (shifted to GCJ-02 in map type 3); when it is still null the button
     * falls back to the saved current_lat and current_lng.
     */
    public LatLng currentLatLng;
    /**
     * Full map capture kept by screenShotListener; cropBitmapCenter then cuts the 800×800 square
     * that is uploaded.
     */
    public Bitmap screenshot;
    /**
     * centerLatitude and centerLongitude are read through getSavedLatitude and getSavedLongitude
     * by the areaLabel handler, which compares their leading digits with the current center.
     */
    public double centerLatitude;
    public double centerLongitude;
    public FarmMapController drawController;
    public TextView resultLabel;
    public SpeechHelper speechHelper;
    public ConstraintLayout bottomPanel;
    public String accuracyText;
    public String centerPointStr;
    public SlsLogger eventLogger;
    public String plotName;
    public String areaCode;
    public int currentPosition;
    public String plotAreaHectare;
    public Marker locationMarker;
    public String areaText;
    public DialogHelper dialogHelper;
    public String tips;
    public RelativeLayout cancelLayout;
    public TextView areaUnitLabel;
    public String coordTypeStr;
    public TextView areaValueLabel;
    public String errorInfo;
    public AMapLocationClient locationClient;
    public Marker searchMarker;
    /**
     * Path of the saved recognition screenshot. Empty means no capture yet, so addPointMarker
     * takes one; getFarmName, setFarmName, getStatusText and setStatusText all read or write this
     * field.
     */
    public String lastRegion;
    /**
     * Location marker placed by showCenterMarker; each location update from startLocation replaces
     * it.
     */
    public Marker centerMarker;
    /**
     * Vertical bar whose progress is the recognition range: its listener copies the progress into
     * currentPage, which hideHint sends as the range field. undoLastPoint sets it back to 15.
     */
    public VerticalSeekBar zoomSeekBar;
    public Polygon selectedPolygon;
    public String existingFarmId;
    public String regionName;
    //地图
    public MapView mapView;
    /**
     * Map controller taken from mapView in initMap. Nearly every method calls it directly, so
     * initMap has to run before any of them.
     */
    public AMap aMap;
    public TextView perimeterHintText;
    public ConstraintLayout topLayout;
    /**
     * MMKV store with the ID measurement, opened first in onCreate. It holds the permission flags,
     * denial date, tokens, timer minutes, map type, cached farms, cached ads and the last
     * position.
     */
    public MMKV kvStore;
    public TextView areaHintText;
    public LinearLayout permissionLayout;
    public Polyline polyline;
    /**
     * Point count of the farm being read in loadMapFarms(boolean); zero for the first farm keeps
     * the camera where it is.
     */
    public int plotAreaValue;
    /**
     * Outline polygon. showRecognizedOutline and removePoint store the same object in areaPolygon,
     * while handleTouch and refreshPolygon each keep their own redraw in one of the two fields.
     */
    public Polygon polygon;
    public TextView areaLabel2;
    public boolean isTracking;
    public Marker areaMarker;
    /**
     * roadLayer and satelliteLayer hold the two base tile overlays. onCreate and onActivityResult
     * keep the xingtu overlay (type 3) in roadLayer and the createTileOverlay layer in
     * satelliteLayer; switchMapLayer assigns them the other way round.
     */
    public TileOverlay roadLayer;
    public TileOverlay satelliteLayer;
    public PositionDbHelper positionDbHelper;
    public ManualAreaDbHelper manualAreaDb;
    public View mapMask;
    /**
     * Last map touch seen by mapTouchListener; showColorDialog passes it through handleTouch again
     * after a color change.
     */
    public MotionEvent lastMotion;
    /**
     * Trim-mode button. Its text, "开启\n修剪" or "停止\n修剪", is compared by undoLastPoint and
     * addPointMarker to tell whether trim mode is on, so the two strings must stay identical
     * wherever they appear.
     */
    public TextView drawToggleText;
    public TextView saveText;
    public Polyline trimLine;
    public TextView addPlotText;
    public TextView hintText2;
    public LinearLayout resultLayout;
    public TextView areaHintText2;
    /**
     * Yield rows shown in resultLayout; the YieldAdapter is built from this list the first time
     * the panel opens with rows present.
     */
    public List<ApiGetYield.DataBean> yieldList;
    public YieldAdapter yieldAdapter;
    /**
     * areaFormat ("0.00") formats lengths, hectares, mu and large mu; areaFormat2 ("0") formats
     * square metres. Both are created in onCreate, before any outline can exist.
     */
    public DecimalFormat areaFormat;
    public DecimalFormat areaFormat2;
    public LinearLayout listContainer;
    public Gson gson;
    public LinearLayout listPanel;
    public RelativeLayout blockSearchLayout;
    public TextView totalFarmsText;
    public Context context = this;
    /**
     * Outline vertices in drawing order. Edge i runs from vertex i to vertex i+1 and the last edge
     * closes back to vertex 0; the edge lists and the touch-box lists use the same numbering.
     */
    public List<LatLng> pointList = new ArrayList<>();
    public List<LatLng> boundaryPoints = new ArrayList<>();
    /**
     * Farm polygons that setOverlaysVisible and the areaLabel and perimeterLabel buttons show and
     * hide; loadMapFarms(boolean) empties it.
     */
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * One marker per vertex, each tagged with its index through setObject; handleTouch and
     * removePoint renumber the tags after every structural change.
     */
    public List<Marker> vertexMarkers = new ArrayList<>();
    /**
     * Used twice by placeLengthLabel: as the pixel distance that moves a length label off its edge
     * and as the label's font size.
     */
    public int areaLimit = 35;
    /**
     * Background color of the length labels; the ARGB int 0 is fully transparent, so only the
     * white text shows.
     */
    public int labelBackground = 0;
    /**
     * Pixel width of the line drawn between two vertices; strokeWidth below is the outline's
     * stroke width.
     */
    public int lineWidth = 6;
    public int strokeWidth = 6;
    /**
     * Selection tag: 0 or more is a vertex index, a negative value an edge marker (-99999 the
     * closing edge), and 99999 means nothing is selected.
     */
    public int selectedIndex = 99999;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String address = "";
    public String farmGroupId = "0";
    public boolean autoRefresh = true;
    public int cropType = 3;
    public Activity hostActivity = this;
    public String year = "";
    /**
     * Flags' screen positions as JSON [[x, y], ...], rebuilt whenever flags are added or removed
     * and sent as the points field of the detection request.
     */
    public String pointsJson = "";
    /**
     * Top-left corners, as map positions, of the vertex touch boxes built by addCornerPoint;
     * altBoundPoints holds the matching bottom-right corners. Both follow vertexMarkers index by
     * index.
     */
    public List<LatLng> altPoints = new ArrayList<>();
    /**
     * Top-left corners of the edge-marker touch boxes; cornerPointsAlt2 holds the bottom-right
     * corners, and both follow labelMarkers index by index.
     */
    public List<LatLng> centerPoints = new ArrayList<>();
    public List<LatLng> altBoundPoints = new ArrayList<>();
    public List<LatLng> cornerPoints = new ArrayList<>();
    /**
     * Edge markers at edge midpoints, tagged -(i+1) for edge i and -99999 for the closing edge.
     * Dragging one turns it into a new vertex.
     */
    public List<Marker> labelMarkers = new ArrayList<>();
    /**
     * Length in metres of each edge, same index as labelMarkers; updateDistanceDisplay sums them
     * into the perimeter.
     */
    public List<Float> edgeLengths = new ArrayList<>();
    /**
     * clickCount and dragOffsetY are the finger's offset from the drag handle's screen point,
     * taken on ACTION_DOWN so the handle keeps its distance from the finger while moving. A
     * nonzero dragOffsetY also marks a drag in progress.
     */
    public int clickCount = 0;
    public int dragOffsetY = 0;
    /**
     * Length texts drawn by placeLengthLabel, same index as edgeLengths.
     */
    public List<Text> edgeLabels = new ArrayList<>();
    public String resultText = "";
    public boolean firstLoad = true;
    public String approvalNo = "GS (2023) 1924号";
    public boolean autoLocate = true;
    public String apiToken = "";
    public String dataText = "";
    /**
     * Outline stroke color. showColorDialog overwrites it through setStrokeColor, and uploadFarm
     * copies it into farmColor, so the chosen stroke is what is sent as farm_color.
     */
    public String defaultFarmColor = "#5DFA60";
    /**
     * Outline fill as #AARRGGBB; the first pair after the hash is the alpha.
     */
    public String fillColor = "#855DF560";
    public String opacityText = "85";
    /**
     * Voice switch, replaced in onCreate by the saved bool_voice value; resetOverlay hands text to
     * the SpeechHelper only while it is true.
     */
    public boolean serviceBound;
    /**
     * Sent as the mode field when uploading and stored as farm_line_type in the offline table.
     */
    public String boundaryNote;
    /**
     * Set once showCenterMarker has placed a marker and cleared by switchMapLayer; startLocation's
     * error path loads farms only while it is false.
     */
    public boolean hasLocationError;
    public boolean permissionGranted;
    public String searchText = "";
    public boolean mapLoaded;
    /**
     * Token lifetime in minutes, used by checkOverTime, onPause and the timeoutMillis value the
     * constructor derives from it (35 × 60000 = 2,100,000 ms).
     */
    public int timeoutMinutes;
    public boolean locating;
    public int dragCount;
    public int dragDistance;
    public String currentColor;
    public int panelHeight;
    public AMap.OnMapTouchListener mapTouchListener;
    /**
     * 0 sends map touches to handleTouch for editing; 1 records a trim stroke instead.
     */
    public int drawState;
    /**
     * True between the ACTION_DOWN and the ACTION_UP or ACTION_CANCEL of a trim stroke; moves
     * outside that window add no points.
     */
    public boolean isDrawing;
    public AMap.OnCameraChangeListener cameraListener;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public int currentAreaMode;
    public long timeoutMillis;
    public AMap.OnMapScreenShotListener screenShotListener;
    /**
     * Recognition range sent to hideHint. It starts at 15, the same value undoLastPoint resets the
     * bar to.
     */
    public int currentPage;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Flags' screen positions as [x, y] integer lists, serialized into pointsJson.
     */
    public List<List<Integer>> pixelPoints;
    /**
     * Copy of pointList taken when saving starts; captureMapScreenshot uses it to check for an
     * outline and to center the camera before the capture.
     */
    public List<LatLng> gridPoints = new ArrayList<>();

    /**
     * Builds the map and seek-bar listeners. Field initializers have already run when this body
     * starts, so defaultFarmColor is set when currentColor copies it, and lists declared further
     * down the class are simply created again here.
     */
    public QuickRecognitionActivity() {
        new HashMap<>();
        new ArrayList<>();
        // Voice starts switched on; onCreate replaces this with the saved bool_voice value.
        serviceBound = true;
        boundaryNote = "32";
        hasLocationError = false;
        permissionGranted = false;
        searchText = "";
        mapLoaded = false;
        timeoutMinutes = 35;
        locating = false;
        dragCount = 0;
        dragDistance = 0;
        currentColor = defaultFarmColor;
        panelHeight = 52;
        // 模式 0 交给 handleTouch 处理，模式 1 记录手指划过的轨迹
        mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Kept so showColorDialog can feed the same touch through handleTouch after a
                // color change.
                lastMotion = motionEvent;
                if (getTouchCount(QuickRecognitionActivity.this) == 0) {
                    handleTouch(motionEvent);

                } else if (getTouchCount(QuickRecognitionActivity.this) == 1) {
                    // A new stroke starts from scratch: the previous path is dropped and the touch
                    // point, converted through the current projection, becomes the first point.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        setMoving(QuickRecognitionActivity.this, true);
                        getFieldPoints(QuickRecognitionActivity.this).clear();
                        getFieldPoints(QuickRecognitionActivity.this).add(getAMap(QuickRecognitionActivity.this).getProjection().fromScreenLocation(new Point((int) motionEvent.getX(), (int) motionEvent.getY())));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && isMoving(QuickRecognitionActivity.this)) {
                        // Each move adds a point and redraws the red trim line; redrawOutline
                        // draws nothing until the path has two points.
                        getFieldPoints(QuickRecognitionActivity.this).add(getAMap(QuickRecognitionActivity.this).getProjection().fromScreenLocation(new Point((int) motionEvent.getX(), (int) motionEvent.getY())));
                        drawTrimLine(QuickRecognitionActivity.this);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        // The stroke ends on release or cancel. Detection runs again only when an
                        // outline exists, the path has points, the trim line exists and
                        // crossesPolygon finds a crossing; otherwise the line just stays drawn.
                        setMoving(QuickRecognitionActivity.this, false);
                        drawTrimLine(QuickRecognitionActivity.this);
                        if (getFieldPolygon(QuickRecognitionActivity.this) != null) {
                            if (getFieldPoints(QuickRecognitionActivity.this) != null && getFieldPoints(QuickRecognitionActivity.this).size() > 0) {
                                if (getBoundaryLine(QuickRecognitionActivity.this) != null) {
                                    if (crossesPolygon(getBoundaryLine(QuickRecognitionActivity.this), getFieldPolygon(QuickRecognitionActivity.this))) {
                                        // Shows the progress layout now; hideHint hides it when
                                        // the answer or the failure arrives.
                                        getBottomLayout(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                                        // The capture waits 100 ms. The flags are hidden first and
                                        // the trim line is left on the map while the new capture
                                        // is taken.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < getPointMarkers(QuickRecognitionActivity.this).size(); i++) {
                                                    getPointMarkers(QuickRecognitionActivity.this).get(i).setVisible(false);
                                                }
                                                getAMap(QuickRecognitionActivity.this).getMapScreenShot(new AMap.OnMapScreenShotListener() {
                                                    @Override
                                                    public void onMapScreenShot(Bitmap bitmap) {
                                                        if (bitmap == null) {
                                                            return;
                                                        }
                                                        try {
                                                            File file = saveRecognitionPhoto(getContext(QuickRecognitionActivity.this), bitmap);//保存到当前地址获取路径
                                                            // The new path replaces lastRegion, so later range
                                                            // changes and flags reuse this capture rather than
                                                            // the first one.
                                                            setStatusText(QuickRecognitionActivity.this, file.getPath());
                                                            // Sends the new image with the unchanged flag pixels
                                                            // and the current range. Any exception here,
                                                            // including a null file from saveRecognitionPhoto,
                                                            // ends in the empty catch and no request is made.
                                                            requestRecognition(QuickRecognitionActivity.this, getStatusText(QuickRecognitionActivity.this), getPointIndex(QuickRecognitionActivity.this), getPendingText(QuickRecognitionActivity.this));
                                                        } catch (Exception e) {

                                                        }

                                                    }

                                                    @Override
                                                    public void onMapScreenShot(Bitmap bitmap, int status) {
                                                    }
                                                });
                                            }
                                        }, 100);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        };
        drawState = 0;
        pathPoints = new ArrayList<>();
        isDrawing = false;
        // After every pan or zoom centerPoint follows the camera target. onReady and
        // onScaleChanged, reached through the two helpers, have empty bodies in this class, so the
        // target is the lasting effect.
        cameraListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //缩放值
                setCenterPoint(QuickRecognitionActivity.this, cameraPosition.target);
                final float zoom = cameraPosition.zoom;
                updateAfterCameraMove(QuickRecognitionActivity.this);
                setSeekProgressOf(QuickRecognitionActivity.this, zoom);
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
        };
        markerList = new ArrayList<>();
        pendingId = new ArrayList<>();
        // Returning true consumes marker taps, so AMap's own marker-click handling does not run;
        // vertex and edge markers are picked in handleTouch through hitTestPoint instead.
        markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                return true;
            }
        };
        // A map tap places a flag: the progress layout is shown at once and the flag itself is
        // added 100 ms later.
        mapClickListener = new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                getBottomLayout(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 按已打点数量给出下一步提示
                        if (getPointMarkers(QuickRecognitionActivity.this) != null
                                && getPointMarkers(QuickRecognitionActivity.this).size() == 0) {
                            resetOverlay(QuickRecognitionActivity.this,
                                    "很好！如果地块未完全识别，请继续在地块其他位置打点，直到地块被完整识别。");
                        } else if (getPointMarkers(QuickRecognitionActivity.this) != null
                                && getPointMarkers(QuickRecognitionActivity.this).size() == 1) {
                            resetOverlay(QuickRecognitionActivity.this,
                                    "您还可以滑动右边滚动条调整识别范围。");
                        } else if (getPointMarkers(QuickRecognitionActivity.this) != null
                                && getPointMarkers(QuickRecognitionActivity.this).size() == 2) {
                            resetOverlay(QuickRecognitionActivity.this,
                                    "如果有不需要的部分，请点击左边的“开启修剪”，用手指划线剪除不需要的部分。如果识别效果仍不好，可撤销打点，重新调整地块位置和大小后再次尝试。");
                        }
                        // The hint is chosen from the flag count before this flag is added, so the
                        // first tap gets the first hint; from the fourth flag on no hint is given.
                        addPointMarker(latLng);
                    }
                }, 100);
            }
        };
        currentAreaMode = 1;
        // 分钟转换为毫秒
        timeoutMillis = timeoutMinutes * 60000;
        // Receives the capture requested by captureMapScreenshot when the user saves.
        screenShotListener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                resetOverlay(QuickRecognitionActivity.this, "保存成功");
                // The outline's vertices are copied into pathPoints, the same list trim mode uses
                // for its stroke, and saved as JSON under add_plot_pointlist before the capture is
                // cropped and uploaded.
                if (getMapPoints(QuickRecognitionActivity.this).size() > 0) {
                    getPathPoints(QuickRecognitionActivity.this).clear();
                    for (int i = 0; i < getMapPoints(QuickRecognitionActivity.this).size(); i++) {
                        getPathPoints(QuickRecognitionActivity.this).add(getMapPoints(QuickRecognitionActivity.this).get(i));

                    }
                }
                String json = new Gson().toJson(getPathPoints(QuickRecognitionActivity.this));
                getKvStore(QuickRecognitionActivity.this).encode("add_plot_pointlist", json);
                setScreenshot(QuickRecognitionActivity.this, bitmap);
                cropScreenshot(QuickRecognitionActivity.this, getScreenshot(QuickRecognitionActivity.this));
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        };
        labelList = new ArrayList<>();
        farmList = new ArrayList<>();
        new HashMap<>();
        farmBeans = new ArrayList<>();
        farmPolygonPoints = new ArrayList<>();
        currentPoints = new ArrayList<>();
        // Initial recognition range; undoLastPoint sets the bar back to the same 15.
        currentPage = 15;
        //进度条拖动
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // currentPage follows the bar live and areaHintText shows the value; the marker
                // panel holding that readout is visible only once a flag exists.
                setPointIndex(QuickRecognitionActivity.this, progress);
                if (getStartMarker(QuickRecognitionActivity.this) == null || getPointMarkers(QuickRecognitionActivity.this).size() == 0) {
                    getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                } else {
                    getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                }
                getAreaValueView(QuickRecognitionActivity.this).setText("" + getPointIndex(QuickRecognitionActivity.this));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the panel closes and, 100 ms later, detection runs again with the new
                // range if a screenshot exists; without one there is nothing to send and the
                // progress layout is hidden again.
                getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                getBottomLayout(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (!TextUtils.isEmpty(getFarmName(QuickRecognitionActivity.this))) {
                                requestRecognition(QuickRecognitionActivity.this, getFarmName(QuickRecognitionActivity.this), getPointIndex(QuickRecognitionActivity.this), getPendingText(QuickRecognitionActivity.this));
                            } else {
                                getBottomLayout(QuickRecognitionActivity.this).setVisibility(View.GONE);
                            }
                            if (getMarkerPanel(QuickRecognitionActivity.this).getVisibility() == View.VISIBLE) {
                                getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };
        pixelPoints = new ArrayList<>();
        gridPoints = new ArrayList<>();
    }

    public static LinearLayout getListContainer(QuickRecognitionActivity activity) {
        return activity.listContainer;
    }

    /**
     * Hands the text to the SpeechHelper through the instance method.
     */
    public static void resetOverlay(QuickRecognitionActivity activity, String message) {
        activity.resetOverlay(message);
    }

    public static List getYieldList(QuickRecognitionActivity activity) {
        return activity.yieldList;
    }

    /**
     * Shows or hides the farm polygons and their labels together.
     */
    public static void switchStateFor(QuickRecognitionActivity activity, boolean state) {
        activity.setOverlaysVisible(state);
    }

    public static YieldAdapter getYieldAdapter(QuickRecognitionActivity activity) {
        return activity.yieldAdapter;
    }

    public static boolean isFirstLoad(QuickRecognitionActivity activity) {
        return activity.firstLoad;
    }

    public static YieldAdapter setYieldAdapter(QuickRecognitionActivity activity, YieldAdapter adapter) {
        activity.yieldAdapter = adapter;
        return adapter;
    }

    public static boolean setFirstLoad(QuickRecognitionActivity activity, boolean firstLoad) {
        activity.firstLoad = firstLoad;
        return firstLoad;
    }

    public static TextView getDrawToggleText(QuickRecognitionActivity activity) {
        return activity.drawToggleText;
    }

    /**
     * Places the location marker at the given point.
     */
    public static void handleLocationFor(QuickRecognitionActivity activity, LatLng latLng) {
        activity.showCenterMarker(latLng);
    }

    public static boolean isAutoLocate(QuickRecognitionActivity activity) {
        return activity.autoLocate;
    }

    public static boolean isMapLoaded(QuickRecognitionActivity activity) {
        return activity.mapLoaded;
    }

    public static boolean setAutoLocate(QuickRecognitionActivity activity, boolean autoLocate) {
        activity.autoLocate = autoLocate;
        return autoLocate;
    }

    public static boolean setMapLoaded(QuickRecognitionActivity activity, boolean mapLoaded) {
        activity.mapLoaded = mapLoaded;
        return mapLoaded;
    }

    public static List getPolygons(QuickRecognitionActivity activity) {
        return activity.polygons;
    }

    public static Bitmap getScreenshot(QuickRecognitionActivity activity) {
        return activity.screenshot;
    }

    public static double getCenterLatitude(QuickRecognitionActivity activity) {
        return activity.centerLatitude;
    }

    public static Bitmap setScreenshot(QuickRecognitionActivity activity, Bitmap bitmap) {
        activity.screenshot = bitmap;
        return bitmap;
    }

    public static Context getContext(QuickRecognitionActivity activity) {
        return activity.context;
    }

    /**
     * Crops the capture to 800×800 around its center and uploads the result.
     */
    public static void cropScreenshot(QuickRecognitionActivity activity, Bitmap bitmap) {
        activity.cropBitmapCenter(bitmap);
    }

    public static double getCenterLongitude(QuickRecognitionActivity activity) {
        return activity.centerLongitude;
    }

    /**
     * Returns pendingId, the flag positions in the order they were placed.
     */
    public static List getRecognitionPoints(QuickRecognitionActivity activity) {
        return activity.pendingId;
    }

    public static TextView getTotalFarmsText(QuickRecognitionActivity activity) {
        return activity.totalFarmsText;
    }

    public static Gson getGson(QuickRecognitionActivity activity) {
        return activity.gson;
    }

    public static void refreshStateOf(QuickRecognitionActivity activity) {
        activity.refreshListVisibility();
    }

    /**
     * Opens the network-failure dialog for the saved image.
     */
    public static void handleImageFileOf(QuickRecognitionActivity activity, File file) {
        activity.showNetworkErrorDialog(file);
    }

    public String areaName;
    /**
     * Progress layout shown while a detection request runs; both outcomes of hideHint hide it.
     */
    public ConstraintLayout bottomLayout;
    public String areaName2;
    public String ownerName;
    /**
     * SpeechHelper used for the hints; handleJumpIntent and several buttons stop it before
     * leaving.
     */
    public SpeechHelper entranceMarkerTarget;
    public ConstraintLayout loadingLayout;
    public String ownerMobile;
    public String distanceText;
    public String referPointStr;
    /**
     * Most recent flag marker; trim mode and the range panel need it to be non-null.
     */
    public Marker startMarker;
    public String imageFormat;
    /**
     * Entrance marker, uploaded as the rukou field when present.
     */
    public Marker entranceMarker;
    public String farmName;
    public int activeCount;
    /**
     * Drag handle on the selected vertex or edge marker, tagged 99999. It is destroyed on each new
     * selection, in clearOutline and in refreshPolygon.
     */
    public Marker centerMarker2;
    /**
     * Red trim line through pathPoints, drawn by redrawOutline.
     */
    public Polyline drawingPolyline;
    public LinearLayout resultContainer;
    /**
     * Outline area in square metres from the last area calculation; uploaded as area_num.
     */
    public double area = 0.0;
    public Activity activity = this;
    public String crop = "";
    /**
     * Trim-stroke points; screenShotListener also copies the outline into this list before saving.
     */
    public List<LatLng> pathPoints = new ArrayList<>();
    /**
     * Flag markers in placement order, parallel to pendingId.
     */
    public List<Marker> markerList = new ArrayList<>();
    public int selectedCount = 0;
    public int markerCount = 0;
    public boolean mapTextEnabled = true;
    public String strokeColor = "#5DFA60";
    public String fillAlpha = "85";
    public String areaUnit;
    public boolean addPlotPolygonEnabled;
    public int mapWidth;
    public int mapHeight;
    public String selectedCrop;
    /**
     * Base-map type: 3 uses the xingtu overlay and the GCJ-02 conversions, 1 shows the
     * createTileOverlay layer, 2 hides it, and -1 means not chosen yet.
     */
    public int coordType;
    public int seekProgress;
    public List<LatLng> pendingDrawPoints;
    public boolean isDrawingLine;
    public List<LatLng> selectedPoints;
    /**
     * Timer length in ms last computed by checkOverTime.
     */
    public long lastTimestamp;
    /**
     * Farms from the latest successful loadMapFarms response.
     */
    public List<ApiGetMapFarms.DataBean> farmList;
    public List<List<LatLng>> farmPolygons;
    public int selectedFarmIndex;

    /**
     * Converts a position to GCJ-02 through CoordPoint and rounds both values to 10 decimals, half
     * up: 39.918058123456789 becomes 39.9180581235. Callers apply it only when coordType is 3, to
     * cached farm points, location updates and searched places.
     */
    public static LatLng toGcj02(LatLng point) {
        // Wrapping the double in BigDecimal and unwrapping it gives the same value back; only the
        // final setScale changes anything.
        BigDecimal latitude = new BigDecimal(point.latitude);
        BigDecimal longitude = new BigDecimal(point.longitude);
        ConvertedCoordinate converted = new CoordPoint(latitude.doubleValue(), longitude.doubleValue()).toGcj02();
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    /**
     * Reverse direction through Gcj02ToWgs84Converter with the same 10-decimal rounding;
     * uploadFarm applies it to each vertex and the entrance when coordType is 3.
     */
    public static LatLng toWgs84(LatLng point) {
        BigDecimal latitude = new BigDecimal(point.latitude);
        BigDecimal longitude = new BigDecimal(point.longitude);
        ConvertedCoordinate converted = new Gcj02ToWgs84Converter(latitude.doubleValue(), longitude.doubleValue()).convert();
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    /**
     * Reads the search entries that onActivityResult writes for result 0x21; only
     * search_addressName is kept, in areaName.
     */
    public void loadSearchHistory() {
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        // The non-short-circuit | evaluates both comparisons; an empty name and a single-space
        // name are both treated as no saved name.
        if (!((areaName = kvStore.decodeString("search_addressName", "")).equals("") | areaName.equals(" "))) {
            pointList.size();
        }
    }

    /**
     * Leaves the screen: the jump extra picks the next screen (jump → home menu, tool → tools,
     * farm → farm list), and any other value or none just closes. Speech is stopped before finish
     * in every case.
     */
    public void handleJumpIntent() {
        String target = getIntent().getStringExtra("jump");
        if (target != null && target.equals("jump")) {
            startActivity(new Intent(context, HomeMenuActivity.class));
        } else if (target != null && target.equals("tool")) {
            startActivity(new Intent(context, ToolNewActivity.class));
        } else if (target != null && target.equals("farm")) {
            startActivity(new Intent(context, MyFarmActivity.class));
        }
        entranceMarkerTarget.stop();
        finish();
    }

    public final void refresh() {
        loadMapFarms();
    }

    /**
     * Fetches the user's map farms, caches them as JSON under getMapFarms and reads the cache back
     * through loadMapFarms(boolean). A non-empty existingFarmId, taken from the fromJs extra,
     * chooses the service endpoint over the group endpoint.
     */
    public final void loadMapFarms() {
        FarmApi farmService = RetrofitFactory.createRetrofit("https://api.fieldmap.example", true).create(FarmApi.class);
        // The loading layout is hidden as soon as the request is queued.
        loadingLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(existingFarmId)) {
            farmService.getServiceMapFarms(apiToken, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    // Codes 1 and 2 replace the list; a null body (HTTP error), any other code or
                    // a failure leaves the cache as it was.
                    if (response.body() != null && (response.body().getCode() == 1 || response.body().getCode() == 2)) {
                        farmList.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                farmList.add(response.body().getData().get(i));
                            }
                        }
                        // The cache is written before it is read back, so loadMapFarms(true) sees
                        // exactly this response.
                        String nameJson = gson.toJson(farmList);
                        kvStore.encode("getMapFarms", nameJson);
                        loadMapFarms(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                }
            });
        } else {
            farmService.getMapFarmsByGroup(apiToken, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    if (response.body() != null && (response.body().getCode() == 1 || response.body().getCode() == 2)) {
                        farmList.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                farmList.add(response.body().getData().get(i));
                            }
                        }
                        String nameJson = gson.toJson(farmList);
                        kvStore.encode("getMapFarms", nameJson);
                        loadMapFarms(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Sets up the map. The privacy calls come before the MapView is created, onCreate is forwarded
     * to mapView before getMap is called, and the listeners built in the constructor are attached;
     * setupMapControls then wires the buttons and starts location.
     */
    public void initMap(Bundle savedInstanceState) {
        loadSearchHistory();
        // 显示隐私政策并且获得用户的同意
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);

        (mapView = (MapView) findViewById(R.id.mapView_main)).onCreate(savedInstanceState);
        areaCode = (aMap = mapView.getMap()).getSatelliteImageApprovalNumber();//获取卫星图审核号
        areaName2 = aMap.getMapContentApprovalNumber();//获取标准图审核号

        // showMapText(false) is overridden a few calls later by showMapText(mapTextEnabled), and
        // zoom controls are turned on here and off below; the last call wins in each case.
        aMap.showMapText(false);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraListener);
        aMap.showMapText(mapTextEnabled);
        aMap.getUiSettings().setScaleControlsEnabled(true); // 设置比例尺控件可见
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        UiSettings mUiSettings = aMap.getUiSettings();
        //禁用指南针
        mUiSettings.setCompassEnabled(false);
        // Rotation and tilt gestures are off, so the map stays north-up and flat; the quadrant
        // logic for the drag handle's touch box in handleTouch relies on screen-up being north.
        mUiSettings.setRotateGesturesEnabled(false);
        //禁用倾斜手势
        mUiSettings.setTiltGesturesEnabled(false);
        setupMapControls();
    }

    // Direction of the line from start to end in degrees; when keepUpright is set the
    // angle is flipped so that text along the line is not upside down, else it is turned by 90.
    public final float calculateAngle(LatLng start, LatLng end, boolean keepUpright) {
        // Latitude is used as y and longitude as x, so the angle is measured counter-clockwise
        // from east in degree space, not in screen pixels.
        double deltaLng = end.longitude - start.longitude;
        double deltaLat = end.latitude - start.latitude;
        double radians;
        // A near-vertical line (longitude change under 1e-10) is set to ±90° directly instead of
        // going through atan2.
        if (Math.abs(deltaLng) < 1e-10) {
            if (deltaLat > 0.0) {
                radians = Math.PI / 2;
            } else {
                radians = -Math.PI / 2;
            }
        } else {
            radians = Math.atan2(deltaLat, deltaLng);
        }
        // atan2's -180..180 result is shifted into 0..360. Example: start (0, 0) and end at
        // latitude 1, longitude -1 give atan2(1, -1) = 135°; upright mode turns it into 315°, the
        // other mode into 225°.
        double degrees = (radians < 0.0 ? radians + 2 * Math.PI : radians) * 180.0 / Math.PI;
        // Upright mode folds opposite directions onto the same angle (30° and 210° both give 30°),
        // so for length labels the order of the two points does not matter.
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

    //地图


    public String currentLatText = "#5DFA60";
    //地块填充颜色
    public boolean isDragging;

    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<List<LatLng>> farmPolygonPoints;
    public List<LatLng> currentPoints;


    /**
     * Reads the cached farm list and resets the per-farm lists. For the first farm, when it has
     * points, the camera animates to fit them with 400 px padding and the loading layout is
     * hidden; later farms only fill farmBeans and plotAreaValue. An empty cache leaves everything
     * untouched.
     */
    public void loadMapFarms(boolean z) {
        String string = kvStore.decodeString("getMapFarms", "");
        if (!string.equals("")) {
            List<ApiGetMapFarms.DataBean> list = gson.fromJson(string, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());

            farmBeans.clear();
            polygons.clear();
            farmPolygonPoints.clear();
            boundaryPoints.clear();
            new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                currentPoints.clear();
                farmBeans.add(list.get(i));

                plotAreaValue = list.get(i).getPoints().size();

                new ArrayList<>();
                // 仅以第一个地块的范围移动镜头
                if (plotAreaValue != 0 && i == 0) {
                    LatLngBounds.Builder builderInclude = new LatLngBounds.Builder();
                    for (int j = 0; j < list.get(i).getPoints().size(); j++) {
                        LatLng latLngConvertToGcj02 = new LatLng(list.get(i).getPoints().get(j).getLatitude(), list.get(i).getPoints().get(j).getLongitude());
                        // Cached points are shifted to GCJ-02 only in map type 3, matching how the
                        // map positions its markers there.
                        if (coordType == 3) {
                            latLngConvertToGcj02 = toGcj02(latLngConvertToGcj02);
                        }
                        builderInclude.include(latLngConvertToGcj02);
                    }
                    LatLngBounds bounds = builderInclude.build();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400));
                    // The loading layout is hidden once the camera animation has been started.
                    if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    Log.e("tile,add,55", "start");
                }
            }
        }
    }




    /**
     * Starts location and wires the locate, label-toggle, zoom-in and zoom-out buttons. The locate
     * button is also kept in locationIcon because full-screen mode hides it.
     */
    public final void setupMapControls() {
        startLocation(true);

        final ConstraintLayout cl_LocationIcon = locationIcon = (ConstraintLayout) findViewById(R.id.cl_LocationIcon);
        final ImageView iv_TagsIcon = (ImageView) findViewById(R.id.Iv_TagsIcon);
        final ConstraintLayout clEnlarge = (ConstraintLayout) findViewById(R.id.Cl_Enlarge);
        final ConstraintLayout clShrink = (ConstraintLayout) findViewById(R.id.Cl_Shrink);


        // The label icon starts in the state of mapTextEnabled, which initMap has just applied to
        // the map.
        if (!mapTextEnabled) {
            iv_TagsIcon.setImageResource(R.drawable.ic_map_text_off);
        } else if (mapTextEnabled) {
            iv_TagsIcon.setImageResource(R.drawable.ic_map_text_on);
        }

        cl_LocationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the result panel is open the button only closes it.
                if (QuickRecognitionActivity.getResultLayout(QuickRecognitionActivity.this).getVisibility() == View.VISIBLE) {
                    QuickRecognitionActivity.updateStatusOf(QuickRecognitionActivity.this);
                } else {
                    if (QuickRecognitionActivity.getMap(QuickRecognitionActivity.this) != null) {
                        QuickRecognitionActivity.setMeasuring(QuickRecognitionActivity.this, false);
                        // The camera move runs 200 ms later. Without a current position it falls
                        // back to the saved current_lat and current_lng, or to a fixed default
                        // pair when nothing is saved.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 尚无定位时使用上次保存的位置
                                if (QuickRecognitionActivity.getCurrentLatLng(QuickRecognitionActivity.this) == null) {
                                    double x = Double.parseDouble(QuickRecognitionActivity.getKvStore(QuickRecognitionActivity.this).decodeString("current_lat", "39.918058"));
                                    double y = Double.parseDouble(QuickRecognitionActivity.getKvStore(QuickRecognitionActivity.this).decodeString("current_lng", "116.397026"));
                                    QuickRecognitionActivity.setCurrentLatLng(QuickRecognitionActivity.this, new LatLng(x, y));
                                }
                                // Bounds built from one point have that point as their northeast
                                // corner, so this centers on the position at zoom 17.
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                builder.include(QuickRecognitionActivity.getCurrentLatLng(QuickRecognitionActivity.this));

                                LatLngBounds build = builder.build();

                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(build.northeast, 17);
                                QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).moveCamera(cameraUpdate);
                            }
                        }, 200);
                    }
                }
            }
        });

        iv_TagsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips mapTextEnabled, saves it under bool_addplot_showMapText and applies it to
                // the map.
                if (QuickRecognitionActivity.isShowLabels(QuickRecognitionActivity.this)) {
                    QuickRecognitionActivity.setShowLabels(QuickRecognitionActivity.this, false);
                    iv_TagsIcon.setImageResource(R.drawable.ic_map_text_off);
                } else if (!QuickRecognitionActivity.isShowLabels(QuickRecognitionActivity.this)) {
                    QuickRecognitionActivity.setShowLabels(QuickRecognitionActivity.this, true);
                    iv_TagsIcon.setImageResource(R.drawable.ic_map_text_on);
                }

                QuickRecognitionActivity.getKvStore(QuickRecognitionActivity.this).encode("bool_addplot_showMapText", QuickRecognitionActivity.isShowLabels(QuickRecognitionActivity.this));
                QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).showMapText(QuickRecognitionActivity.isShowLabels(QuickRecognitionActivity.this));
            }
        });
        clEnlarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zooms one level in around the current target; the shrink button below does the
                // same one level out.
                if (QuickRecognitionActivity.getMap(QuickRecognitionActivity.this) != null) {
                    CameraPosition cameraPosition = QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng latLng = cameraPosition.target;
                    QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoom + 1));
                }
            }
        });

        clShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickRecognitionActivity.getMap(QuickRecognitionActivity.this) != null) {
                    CameraPosition cameraPosition = QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng latLng = cameraPosition.target;
                    QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoom - 1));
                }
            }
        });
    }
    /**
     * True only when all four location and Wi-Fi permissions are granted; one missing permission
     * makes it false.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Inclusive screen-space test where p1 must be the top-left and p2 the bottom-right corner.
     * Example: corners (10, 10) and (50, 40) accept (50, 40) but reject (51, 20).
     */
    public final boolean isPointInRect(Point p1, Point p2, Point point) {
        return point.x >= p1.x && point.x <= p2.x && point.y >= p1.y && point.y <= p2.y;
    }


    /**
     * Tests one segment against every segment of the polyline, including one from its last point
     * back to its first, so a trim stroke A→B→C is checked as A→B, B→C and C→A. Returns at the
     * first hit.
     */
    public final boolean crossesPolyline(LatLng rayStart, LatLng rayEnd, Polyline polyline) {
        List<LatLng> polylineVertices = polyline.getPoints();
        for (int i = 0; i < polylineVertices.size(); i++) {
            LatLng p1 = polylineVertices.get(i);
            LatLng p2 = (i < polylineVertices.size() - 1) ? polylineVertices.get(i + 1) : polylineVertices.get(0);
            if (segmentsIntersect(rayStart, rayEnd, p1, p2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parametric test with latitude as x and longitude as y: s is the position along b and t along
     * a, and both must lie in 0..1 with the ends included. Example: a from (0, 0) to (2, 2), b
     * from (0, 2) to (2, 0) give denominator -8, s = 0.5 and t = 0.5, so they meet at (1, 1).
     */
    public final boolean segmentsIntersect(LatLng a1, LatLng a2, LatLng b1, LatLng b2) {
        double s1_x = a2.latitude - a1.latitude;
        double s1_y = a2.longitude - a1.longitude;
        double s2_x = b2.latitude - b1.latitude;
        double s2_y = b2.longitude - b1.longitude;
        double d_x = b1.latitude - a1.latitude;
        double d_y = b1.longitude - a1.longitude;

        double denominator = s1_x * s2_y - s1_y * s2_x;
        // 平行或共线时不算相交
        if (denominator != 0.0) {
            double s = (d_x * s1_y - d_y * s1_x) / denominator;
            if (s >= 0.0 && s <= 1.0) {
                double t = (d_x * s2_y - d_y * s2_x) / denominator;
                if (t >= 0.0 && t <= 1.0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 检查超时
     *
     * @param createTime 创建时间，格式 yyyy-MM-dd HH:mm:ss
     * @return 是否超时
     */
    public final boolean checkOverTime(String createTime) {
        // Side effect on every successful parse: the token timer is (re)started through
        // startOverTimer.
        boolean overTime = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(createTime);
            // Age of createTime in whole minutes, rounded down.
            long diff = (System.currentTimeMillis() - date.getTime()) / 1000 / 60;
            // Minutes saved by onPause and onRestart take precedence: the timer runs for them, the
            // saved value is cleared and the result is false.
            long temp = kvStore.decodeLong("over_time_long", 0);
            if (temp != 0) {
                lastTimestamp = temp * 1000 * 60;
                startOverTimer(lastTimestamp);
                kvStore.encode("over_time_long", 0);
            } else if (diff < timeoutMinutes) {
                // A token younger than 35 minutes gets the rest of its lifetime: created 20
                // minutes ago, the timer runs 15 × 60 × 1000 = 900,000 ms.
                lastTimestamp = (timeoutMinutes - diff) * 60 * 1000;
                startOverTimer(lastTimestamp);
                kvStore.encode("over_time_long", 0);
            } else if (diff >= timeoutMinutes) {
                // An expired token restarts the timer for a full 35 minutes and reports true so
                // the caller refreshes it.
                try {
                    lastTimestamp = timeoutMinutes * 1000 * 60;
                    startOverTimer(lastTimestamp);
                    kvStore.encode("over_time_long", 0);
                } catch (Exception e) {
                }
                overTime = true;
            }
        } catch (Exception e) {

        }
        // An unparsable time lands in the outer catch, starts no timer and returns false.
        return overTime;
    }


    /**
     * Asks before leaving for a WeChat mini program. On allow it checks that WeChat is installed
     * and that its supported API level reaches the fixed minimum, then sends a launch request for
     * the release build of the given page path; failing either check shows a toast instead.
     */
    public final void showMiniProgramDialog(final String path) {
        final DialogHelper dialog = new DialogHelper(context);
        View viewDialog = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView tvTxt = viewDialog.findViewById(R.id.tv_content);
        tvTxt.setText(R.string.open_mini_program_hint);
        final TextView tvNo = viewDialog.findViewById(R.id.tv_no);
        tvNo.setText("取消");
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        final TextView tvYes = viewDialog.findViewById(R.id.tv_yes);
        tvYes.setText("允许");
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();

                final IWXAPI api = WXAPIFactory.createWXAPI(QuickRecognitionActivity.getHostContext(QuickRecognitionActivity.this), "YOUR_WECHAT_APP_ID");
                // 检查微信是否已安装
                if (api.isWXAppInstalled()) {
                    // 检查微信版本是否支持小程序
                    int wxVersion = api.getWXAppSupportAPI();
                    if (wxVersion >= 671090490) { // 小程序功能支持的最低版本号
                        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序的原始ID
                        req.path = path; // 小程序页面路径
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 小程序发布版类型

                        // 发送请求
                        api.sendReq(req);
                    } else {
                        // 微信版本过低，提示用户升级
                        Toast.makeText(QuickRecognitionActivity.getHostContext(QuickRecognitionActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 微信未安装，提示用户安装微信
                    Toast.makeText(QuickRecognitionActivity.getHostContext(QuickRecognitionActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Syncs the cached isHavePermissions flag with the real grant state; when something is missing
     * it shows the hint bar and asks again through requestLocationPermissions.
     */
    public void updatePermissionState() {
        if (hasLocationPermissions()) {
            kvStore.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);
            kvStore.encode("isHavePermissions", true);
        } else {
            kvStore.encode("isHavePermissions", false);
            requestLocationPermissions();
        }
    }

    /**
     * Lets the user choose an outline color and a fill transparency. The transparency bar reuses
     * panelHeight as the index into the palette's alpha list, and currentColor starts at the first
     * palette entry, so confirming without picking applies that entry.
     */
    public void showColorDialog() {
        final DialogHelper dialog = new DialogHelper(context);
        final View viewDialog = dialog.showMessageDialog(R.layout.dialog_quick_recognition, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        SeekBar transparencyBar = viewDialog.findViewById(R.id.transparency_seek_bar);
        transparencyBar.setProgress(panelHeight);
        transparencyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                QuickRecognitionActivity.this.panelHeight = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ColorPalette colorPalette = new ColorPalette();
        final List<Integer> resIds = colorPalette.getColorResIds();
        currentColor = getString(resIds.get(0));

        RecyclerView colorList = viewDialog.findViewById(R.id.group_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);
        DialogMassGroupAdapter dialogMassGroupAdapter = new DialogMassGroupAdapter(resIds, context, currentColor);
        colorList.setAdapter(dialogMassGroupAdapter);
        dialogMassGroupAdapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                Integer selectedResId = resIds.get(position);
                currentColor = getString(selectedResId);
            }
        });

        TextView cancelButton = viewDialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        TextView confirmButton = viewDialog.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                ColorPalette colorPaletteRefresh = new ColorPalette();
                final List<String> alphaValues = colorPaletteRefresh.getAlphaHexValues();
                // 颜色资源为 #AARRGGBB，去掉原透明度后拼接所选透明度
                String strokeColor = "#" + currentColor.substring(3);
                // setStrokeColor overwrites defaultFarmColor, so every later redraw and the
                // uploaded farm_color use the new stroke.
                QuickRecognitionActivity.setStrokeColor(QuickRecognitionActivity.this, strokeColor);
                // Example: if currentColor were #FF5DFA60 and the alpha entry at panelHeight were
                // 85, the stroke becomes #5DFA60 and the fill #855DFA60.
                String fillColor = "#" + alphaValues.get(panelHeight) + currentColor.substring(3);
                QuickRecognitionActivity.setFillColor(QuickRecognitionActivity.this, fillColor);
                // The chosen alpha is also kept in opacity, which uploadFarm sends as farm_trans.
                QuickRecognitionActivity.setAlphaValue(QuickRecognitionActivity.this, alphaValues.get(panelHeight));
                // The polygon is redrawn with the new colors only when the outline has vertices;
                // edge markers and labels keep their look.
                if (QuickRecognitionActivity.getDrawPoints(QuickRecognitionActivity.this).size() > 0) {
                    if (QuickRecognitionActivity.getDrawPolygon(QuickRecognitionActivity.this) != null) {
                        QuickRecognitionActivity.getDrawPolygon(QuickRecognitionActivity.this).remove();
                        QuickRecognitionActivity.setDrawPolygon(QuickRecognitionActivity.this, null);
                    }
                    QuickRecognitionActivity.setDrawPolygon(QuickRecognitionActivity.this, QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).addPolygon(new PolygonOptions()
                            .addAll(QuickRecognitionActivity.getDrawPoints(QuickRecognitionActivity.this))
                            .fillColor(Color.parseColor(QuickRecognitionActivity.getFillColor(QuickRecognitionActivity.this)))
                            .strokeColor(Color.parseColor(QuickRecognitionActivity.getStrokeColor(QuickRecognitionActivity.this)))
                            .strokeWidth(QuickRecognitionActivity.getStrokeWidth(QuickRecognitionActivity.this))
                            .zIndex(30)));
                }
                if (lastMotion != null) {
                    handleTouch(lastMotion);
                }
            }
        });
    }

    /**
     * deniedDate holds the day, three days after a denial, from which the app may ask again. An
     * empty value or a reached date (diff ≤ 0) means check now and ask if anything is missing; a
     * later date means stay quiet. Example: denied on day D, stored as D+3: on D+1 nothing is
     * asked, on D+3 the request appears.
     */
    public void checkDeniedDate() {
        String deniedDateStr = kvStore.decodeString("deniedDate");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (TextUtils.isEmpty(deniedDateStr)) {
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
                Date deniedDate = format.parse(deniedDateStr);
                Date today = format.parse(format.format(calendar.getTime()));
                long diff = deniedDate.getTime() - today.getTime();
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
                // A malformed stored date is printed and nothing else happens.
                e.printStackTrace();
            }
        }
    }

    /**
     * Delete-point button: visible only while a vertex (not an edge marker) is selected, and its
     * click runs removePoint.
     */
    public TextView areaValueText;
    /**
     * Outline polygon redrawn by handleTouch during drags; the area is computed from its points.
     */
    public Polygon areaPolygon;
    /**
     * Shows the area in mu (square metres × 0.0015); its text also feeds the yield adapter and the
     * mode-3 result intent.
     */
    public TextView areaFenView;
    public TextView hectareText;
    public TextView daMuView;
    /**
     * Bottom-right corners of the edge-marker touch boxes, paired index by index with
     * centerPoints.
     */
    public List<LatLng> cornerPointsAlt2 = new ArrayList<>();
    /**
     * Flag positions in placement order, parallel to markerList; undoLastPoint removes from both.
     */
    public List<LatLng> pendingId;

    /**
     * Edits the outline in edit mode. ACTION_DOWN selects the vertex or edge marker under the
     * finger and puts a rotated drag handle on it; a press inside the handle's touch box starts a
     * drag, ACTION_MOVE moves the handle and the selected point and rebuilds the affected edges,
     * labels, touch boxes and area, and ACTION_UP gives panning back to the map.
     */
    public void handleTouch(MotionEvent motionEvent) {
        int actionEvent = motionEvent.getAction();
        int touchX = (int) motionEvent.getX();
        int touchY = (int) motionEvent.getY();
        // While the entrance marker is being dragged the touch goes no further.
        if (this.handleEntranceDrag(actionEvent, touchX, touchY)) {
            return;
        }
        if (actionEvent == MotionEvent.ACTION_DOWN) {
            Point touchPoint = new Point(touchX, touchY);
            // hitTestPoint answers [1, i] for edge marker i, [2, i] for vertex i or [0, 0] for no
            // hit; with no hit the current selection and handle are kept.
            int[] markerHit = this.hitTestPoint(touchPoint);
            if (markerHit[0] > 0) {
                int markerTag;
                Marker marker;
                if (markerHit[0] == 1) {
                    marker = labelMarkers.get(markerHit[1]);
                } else if (markerHit[0] == 2) {
                    marker = vertexMarkers.get(markerHit[1]);
                } else {
                    marker = null;
                }
                // The tag is a vertex index or an edge tag; 99999 belongs to the handle, which is
                // in neither list.
                markerTag = (int) marker.getObject();
                if (null != centerMarker2) {
                    centerMarker2.destroy();
                    centerMarker2 = null;
                }
                if (markerTag < 99999) {

                    View mapView1 = (LayoutInflater.from(context)).inflate(R.layout.map_2, null, false);
                    View mapView2 = (LayoutInflater.from(context)).inflate(R.layout.vertex_of_map, null, false);

                    // The previously selected vertex gets the plain vertex icon back.
                    if (this.selectedIndex >= 0 && this.selectedIndex < 99999 && this.selectedIndex != markerTag) {
                        this.vertexMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(mapView2));
                        this.vertexMarkers.get(this.selectedIndex).setAnchor(0.5f, 0.5f);
                    }
                    // The handle points away from the point MeasureUtils.boundsCenter returns for
                    // pointList: calculateAngle without upright folding adds 90°, and the anchor
                    // sits at the icon's top edge.
                    LatLng polyCenter = MeasureUtils.boundsCenter(this.pointList);
                    float rotateAngle = this.calculateAngle(polyCenter, marker.getPosition(), false);
                    MarkerOptions centerMarkerOptions = new MarkerOptions().anchor(0.5f, 0.f).zIndex(30.0f)
                            .icon(BitmapDescriptorFactory.fromView(mapView1)).position(marker.getPosition()).rotateAngle(rotateAngle)
                            .setFlat(true);
                    this.centerMarker2 = this.aMap.addMarker(centerMarkerOptions);
                    this.centerMarker2.setObject(99999);
                    this.centerMarker2.setToTop();
                    // Selecting an edge marker stores its negative tag, which later tells
                    // ACTION_MOVE to turn that edge into a new vertex; the delete button shows
                    // only for vertices.
                    this.selectedIndex = markerTag;
                    if (this.selectedIndex >= 0) {
                        this.areaValueText.setVisibility(View.VISIBLE);
                    } else {
                        this.areaValueText.setVisibility(View.GONE);
                    }
                }
            }
        }
        // This part runs for every action while a handle exists, including the same ACTION_DOWN
        // that just created it.
        if (this.centerMarker2 != null) {
            Point centerScreenLoc = this.aMap.getProjection().toScreenLocation(this.centerMarker2.getPosition());
            int dpValue2 = MeasureUtils.dpToPx(60, this.context);
            int dpValue3 = MeasureUtils.dpToPx(60, this.context);
            if (centerScreenLoc != null) {
                // Touch area of the drag handle, oriented by the handle's rotation
                float float1 = this.centerMarker2.getRotateAngle() - 90.0f;
                int minX;
                int maxY;
                int maxX;
                int minY;
                // Taking the 90° back off leaves the direction from the outline center to the
                // point. The box is 120 dp across and 60 dp deep on the side the handle points to:
                // south (225–315°) below the point, east to the right, north above, west to the
                // left. Example: at 270° and 3 px per dp it spans x ± 180 px and y to y + 180 px.
                if (float1 > 225.0f && float1 <= 315.0f) {
                    minX = centerScreenLoc.x - dpValue2;
                    minY = centerScreenLoc.y;
                    maxX = centerScreenLoc.x + dpValue2;
                    maxY = centerScreenLoc.y + dpValue3;
                } else if (float1 > 315.0f && float1 <= 360.0f || float1 >= 0.0f && float1 <= 45.0f) {
                    minX = centerScreenLoc.x;
                    minY = centerScreenLoc.y - dpValue2;
                    maxX = centerScreenLoc.x + dpValue3;
                    maxY = centerScreenLoc.y + dpValue2;
                } else if (float1 > 45.0f && float1 <= 135.0f) {
                    minX = centerScreenLoc.x - dpValue2;
                    maxY = centerScreenLoc.y;
                    maxX = centerScreenLoc.x + dpValue2;
                    minY = maxY - dpValue3;
                } else if (float1 > 135.0f && float1 <= 225.0f) {
                    maxX = centerScreenLoc.x;
                    minX = maxX - dpValue3;
                    minY = centerScreenLoc.y - dpValue2;
                    maxY = centerScreenLoc.y + dpValue2;
                } else {
                    minX = 0;
                    minY = 0;
                    maxY = 0;
                    maxX = 0;
                }
                if (actionEvent == MotionEvent.ACTION_DOWN) {
                    Log.e("add,touch,down", "start");
                    // A press inside the box freezes map panning and records the finger's offset
                    // from the handle; any other press clears dragOffsetY, so following moves are
                    // ignored.
                    if (this.isPointInRect(
                            new Point(minX, minY),
                            new Point(maxX, maxY),
                            new Point(touchX, touchY)
                    )) {
                        this.aMap.getUiSettings().setScrollGesturesEnabled(false);
                        this.clickCount = touchX - centerScreenLoc.x;
                        this.dragOffsetY = touchY - centerScreenLoc.y;
                    } else {
                        this.dragOffsetY = 0;
                    }
                } else if (actionEvent == MotionEvent.ACTION_MOVE) {
                    // A drag is active only while dragOffsetY is nonzero; subtracting the grab
                    // offset keeps the point from jumping under the finger.
                    if (this.dragOffsetY != 0) {
                        LatLng newPosition = this.aMap.getProjection().fromScreenLocation(new Point(touchX - this.clickCount, touchY - this.dragOffsetY));
                        this.centerMarker2.setPosition(newPosition);
                        if (this.selectedIndex >= 0 && this.selectedIndex < 99999) {
                            this.areaValueText.setVisibility(View.VISIBLE);
                        }
                        // A single vertex just moves; its touch box is replaced in place
                        // (addCornerPoint's replace mode).
                        if (this.pointList.size() == 1) {
                            this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.addCornerPoint(newPosition, 2, this.selectedIndex, 2);
                            this.pointList.set(this.selectedIndex, newPosition);
                        } else if (this.pointList.size() == 2) {
                            if (this.selectedIndex >= 0) {
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 2);
                                this.pointList.set(this.selectedIndex, newPosition);
                                if (this.labelMarkers != null) {
                                    this.labelMarkers.get(0).remove();
                                    this.labelMarkers.remove(0);
                                    // removePointAt(1, 0) drops edge 0's touch box before
                                    // addCornerPoint appends the new one.
                                    this.removePointAt(1, 0);
                                }
                                if (this.edgeLabels != null) {
                                    this.edgeLabels.get(0).remove();
                                    this.edgeLabels.remove(0);
                                }
                                if (this.edgeLengths != null) {
                                    this.edgeLengths.remove(0);
                                }
                                if (null != this.polyline) {
                                    this.polyline.remove();
                                }
                                float lineDistance = AMapUtils.calculateLineDistance(this.pointList.get(0), this.pointList.get(1));
                                double[] midPoint2 = this.midPoint(this.pointList.get(0), this.pointList.get(1));
                                View opening3dInflatedView5 = (LayoutInflater.from(this.context)).inflate(R.layout.layout_text, null, false);
                                MarkerOptions edgeLabelOptions = (new MarkerOptions()).anchor(0.5f, 0.5f).zIndex(30.0f)
                                        .icon(BitmapDescriptorFactory.fromView(opening3dInflatedView5))
                                        .position(new LatLng(midPoint2[0], midPoint2[1]))
                                        .setFlat(true);
                                Marker edgeLabelMarker = this.aMap.addMarker(edgeLabelOptions);

                                edgeLabelMarker.setObject(-1);
                                this.labelMarkers.add(edgeLabelMarker);
                                this.addCornerPoint(new LatLng(midPoint2[0], midPoint2[1]), 1, -1, 1);
                                // Mode 1 of placeLengthLabel appends a label angled along
                                // pointList[0]→pointList[1].
                                this.placeLengthLabel(midPoint2, lineDistance, 1, -1);
                                this.edgeLengths.add(lineDistance);
                                PolylineOptions dragLineOptions = (new PolylineOptions()).addAll(this.pointList)
                                        .width(this.lineWidth)
                                        .color(Color.parseColor(this.defaultFarmColor))
                                        .zIndex(30.0f);
                                this.polyline = this.aMap.addPolyline(dragLineOptions);
                            } else {
                                // An edge label was dragged: it becomes a new vertex and the line closes into a polygon
                                View opening3dInflatedView = (LayoutInflater.from(this.context)).inflate(R.layout.vertex_of_map, null, false);
                                // An edge marker's tag -1 turns into index 1, the slot between the
                                // two vertices; 99999 also falls back to 1. This branch runs once:
                                // afterwards pointList has three points and later moves take the
                                // more-than-two branch.
                                this.selectedIndex = Math.abs(this.selectedIndex);
                                if (this.selectedIndex == 99999) {
                                    this.selectedIndex = 1;
                                }
                                // The edge marker object itself becomes vertex 1 and only its icon
                                // changes, which is why labelMarkers can be cleared without
                                // removing that marker from the map.
                                this.vertexMarkers.add(this.selectedIndex, this.labelMarkers.get(this.selectedIndex - 1));
                                this.vertexMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(opening3dInflatedView));
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 1);
                                this.pointList.add(this.selectedIndex, newPosition);
                                this.edgeLengths.clear();
                                this.labelMarkers.clear();
                                // The old length text is removed from the map; the vertex touch
                                // box was inserted above, and the edge boxes are rebuilt by the
                                // loop below.
                                this.edgeLabels.get(0).remove();
                                this.edgeLabels.clear();
                                this.centerPoints.clear();
                                this.cornerPointsAlt2.clear();
                                // Rebuilds all three edges with tags -1, -2 and -99999, their
                                // labels (mode 2) and their touch boxes.
                                for (int edgeIndex = 0; edgeIndex < this.pointList.size(); edgeIndex++) {
                                    float edgeLength;
                                    double[] midPoint4;
                                    int edgeTag;
                                    if (edgeIndex == this.pointList.size() - 1) {
                                        edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(edgeIndex), this.pointList.get(0));
                                        midPoint4 = this.midPoint(this.pointList.get(edgeIndex), this.pointList.get(0));
                                        edgeTag = -99999;
                                    } else {
                                        edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(edgeIndex), this.pointList.get(edgeIndex + 1));
                                        midPoint4 = this.midPoint(this.pointList.get(edgeIndex), this.pointList.get(edgeIndex + 1));
                                        edgeTag = -(edgeIndex + 1);
                                    }

                                    this.edgeLengths.add(edgeIndex, edgeLength);
                                    View opening3dInflatedView6 = (LayoutInflater.from(this.context)).inflate(R.layout.layout_text, null, false);
                                    MarkerOptions edgeLabelOptions2 = (new MarkerOptions()).anchor(0.5f, 0.5f).zIndex(30.0f)
                                            .icon(BitmapDescriptorFactory.fromView(opening3dInflatedView6))
                                            .position(new LatLng(midPoint4[0], midPoint4[1]))
                                            .setFlat(true);
                                    Marker edgeLabelMarker2 = this.aMap.addMarker(edgeLabelOptions2);
                                    edgeLabelMarker2.setObject(edgeTag);
                                    this.labelMarkers.add(edgeIndex, edgeLabelMarker2);
                                    this.addCornerPoint(new LatLng(midPoint4[0], midPoint4[1]), 1, -1, 1);
                                    this.placeLengthLabel(midPoint4, edgeLength, 2, edgeIndex);
                                }
                                PolygonOptions polygonOptions = (new PolygonOptions()).addAll(this.pointList)
                                        .fillColor(Color.parseColor(this.fillColor));
                                int strokeColor = Color.parseColor(this.defaultFarmColor);
                                PolygonOptions zIndex3 = polygonOptions.strokeColor(strokeColor)
                                        .strokeWidth(this.strokeWidth)
                                        .zIndex(30.0f);
                                // Draws the first polygon from the three vertices.
                                this.areaPolygon = this.aMap.addPolygon(zIndex3);
                            }
                            this.updateDistanceDisplay(this.edgeLengths);
                        } else if (this.pointList.size() > 2) {
                            // Three or more vertices: the old polygon and line are removed here
                            // and one polygon is drawn again after the edit.
                            if (this.areaPolygon != null) {
                                this.areaPolygon.remove();
                            }
                            if (this.polyline != null) {
                                this.polyline.remove();
                            }
                            int vertexCount = this.pointList.size();
                            // Vertex 0 touches edge 0 (to vertex 1) and the closing edge (to the
                            // last vertex); both are updated in place, their labels through modes
                            // 3 and 4.
                            if (this.selectedIndex == 0) {
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 2);
                                this.pointList.set(this.selectedIndex, newPosition);
                                float lineDistance2 = AMapUtils.calculateLineDistance(this.pointList.get(0), this.pointList.get(1));
                                double[] midPoint3 = this.midPoint(this.pointList.get(0), this.pointList.get(1));
                                this.edgeLengths.set(0, lineDistance2);
                                this.labelMarkers.get(0).setPosition(new LatLng(midPoint3[0], midPoint3[1]));
                                this.addCornerPoint(new LatLng(midPoint3[0], midPoint3[1]), 1, 0, 2);
                                this.placeLengthLabel(midPoint3, lineDistance2, 3, -1);
                                int lastIndex = vertexCount - 1;
                                float lineDistance3 = AMapUtils.calculateLineDistance(this.pointList.get(0), this.pointList.get(lastIndex));
                                double[] midPoint4 = this.midPoint(this.pointList.get(0), this.pointList.get(lastIndex));
                                this.edgeLengths.set(lastIndex, lineDistance3);
                                this.labelMarkers.get(lastIndex).setPosition(new LatLng(midPoint4[0], midPoint4[1]));
                                this.addCornerPoint(new LatLng(midPoint4[0], midPoint4[1]), 1, lastIndex, 2);
                                // Mode 4 with newLen = vertexCount updates edgeLabels[vertexCount
                                // - 1], the closing edge's label.
                                this.placeLengthLabel(midPoint4, lineDistance3, 4, vertexCount);
                            } else if (this.selectedIndex == -99999) {
                                // The closing edge's label was dragged: it becomes the last vertex
                                View opening3dInflatedView7 = (LayoutInflater.from(this.context)).inflate(R.layout.vertex_of_map, null, false);
                                // Example: for a square with vertices 0–3 the new vertex gets
                                // index 4, edge 3 (3→0) is removed, and edges 3 (3→4) and 4 (4→0)
                                // are appended in that order.
                                this.selectedIndex = this.vertexMarkers.size();
                                // The last edge marker is reused as the new vertex marker.
                                this.vertexMarkers.add(this.selectedIndex, this.labelMarkers.get(this.labelMarkers.size() - 1));
                                this.labelMarkers.remove(this.selectedIndex - 1);
                                this.edgeLabels.get(this.selectedIndex - 1).remove();
                                this.edgeLabels.remove(this.selectedIndex - 1);
                                this.removePointAt(1, this.selectedIndex - 1);
                                this.edgeLengths.remove(this.selectedIndex - 1);
                                this.vertexMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(opening3dInflatedView7));
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.vertexMarkers.get(this.selectedIndex).setObject(this.selectedIndex);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 1);
                                this.pointList.add(this.selectedIndex, newPosition);
                                // edgeIndex 0 builds the edge from the previous vertex, edgeIndex
                                // 1 the new closing edge; mode 5 appends their labels in the same
                                // order.
                                for (int edgeIndex = 0; edgeIndex < 2; edgeIndex++) {
                                    float edgeLength;
                                    double[] midPoint4;
                                    int edgeTag;
                                    if (edgeIndex == 1) {
                                        edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(0));
                                        midPoint4 = this.midPoint(this.pointList.get(this.selectedIndex), this.pointList.get(0));
                                        edgeTag = -99999;
                                    } else {
                                        edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                        midPoint4 = this.midPoint(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                        edgeTag = -this.selectedIndex;
                                    }

                                    this.edgeLengths.add(edgeLength);
                                    View opening3dInflatedView8 = (LayoutInflater.from(this.context)).inflate(R.layout.layout_text, null, false);
                                    MarkerOptions edgeLabelOptions3 = (new MarkerOptions()).anchor(0.5f, 0.5f).zIndex(30.0f)
                                            .icon(BitmapDescriptorFactory.fromView(opening3dInflatedView8))
                                            .position(new LatLng(midPoint4[0], midPoint4[1]))
                                            .setFlat(true);
                                    Marker edgeLabelMarker3 = this.aMap.addMarker(edgeLabelOptions3);
                                    edgeLabelMarker3.setObject(edgeTag);
                                    this.labelMarkers.add(edgeLabelMarker3);
                                    this.addCornerPoint(new LatLng(midPoint4[0], midPoint4[1]), 1, -1, 1);
                                    this.placeLengthLabel(midPoint4, edgeLength, 5, edgeIndex);
                                }
                            } else if (this.selectedIndex < 0) {
                                // An inner edge's label was dragged: it becomes a vertex between its two ends
                                View opening3dInflatedView9 = (LayoutInflater.from(this.context)).inflate(R.layout.vertex_of_map, null, false);
                                // Tag -k belongs to edge k-1, which runs from vertex k-1 to vertex
                                // k, so the new vertex takes index k. Example: in a square, tag -2
                                // makes the new vertex index 2, old vertices 2 and 3 move to 3 and
                                // 4, and edge 1 is replaced by edges 1 (1→2) and 2 (2→3).
                                this.selectedIndex = Math.abs(this.selectedIndex);
                                this.vertexMarkers.add(this.selectedIndex, this.labelMarkers.get(this.selectedIndex - 1));
                                this.labelMarkers.remove(this.selectedIndex - 1);
                                this.removePointAt(1, this.selectedIndex - 1);
                                this.edgeLabels.get(this.selectedIndex - 1).remove();
                                this.edgeLabels.remove(this.selectedIndex - 1);
                                this.edgeLengths.remove(this.selectedIndex - 1);
                                this.vertexMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(opening3dInflatedView9));
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.vertexMarkers.get(this.selectedIndex).setObject(this.selectedIndex);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 1);
                                this.pointList.add(this.selectedIndex, newPosition);

                                // offset 1 builds the edge to the previous vertex at index k-1,
                                // offset 0 the edge to the next vertex (wrapping to 0) at index k,
                                // which keeps labelMarkers, edgeLengths and the touch boxes
                                // aligned. Mode 6 inserts each label at selectedIndex - offset.
                                for (int offset = 1; offset >= 0; offset--) {
                                    int neighbourIndex = offset == 1 ? this.selectedIndex - 1 : (this.selectedIndex + 1) % this.pointList.size();
                                    float edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(neighbourIndex));
                                    double[] midPoint4 = this.midPoint(this.pointList.get(this.selectedIndex), this.pointList.get(neighbourIndex));
                                    this.edgeLengths.add(this.selectedIndex - offset, edgeLength);
                                    View opening3dInflatedView10 = (LayoutInflater.from(this.context)).inflate(R.layout.layout_text, null, false);
                                    MarkerOptions edgeLabelOptions4 = (new MarkerOptions()).anchor(0.5f, 0.5f).zIndex(30.0f)
                                            .icon(BitmapDescriptorFactory.fromView(opening3dInflatedView10))
                                            .position(new LatLng(midPoint4[0], midPoint4[1]))
                                            .setFlat(true);
                                    Marker edgeLabelMarker5 = this.aMap.addMarker(edgeLabelOptions4);
                                    this.labelMarkers.add(this.selectedIndex - offset, edgeLabelMarker5);
                                    this.addCornerPoint(new LatLng(midPoint4[0], midPoint4[1]), 1, this.selectedIndex - offset, 1);
                                    this.placeLengthLabel(midPoint4, edgeLength, 6, offset);
                                }
                            } else {
                                // Any other vertex moves in place. Its previous edge (index
                                // selectedIndex-1) and next edge (index selectedIndex, wrapping to
                                // vertex 0 for the last vertex) are updated, their labels through
                                // modes 7 and 8.
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 2);
                                this.pointList.set(this.selectedIndex, newPosition);
                                float areaValue = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                double[] midAlt = this.midPoint(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                this.edgeLengths.set(this.selectedIndex - 1, areaValue);
                                this.labelMarkers.get(this.selectedIndex - 1).setPosition(new LatLng(midAlt[0], midAlt[1]));
                                LatLng cornerPtAlt3 = new LatLng(midAlt[0], midAlt[1]);
                                this.addCornerPoint(cornerPtAlt3, 1, this.selectedIndex - 1, 2);
                                this.placeLengthLabel(midAlt, areaValue, 7, -1);
                                int nextIndex;
                                if (this.selectedIndex != vertexCount - 1) {
                                    nextIndex = this.selectedIndex + 1;
                                } else {
                                    nextIndex = 0;
                                }

                                float nextDistance = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(nextIndex));
                                double[] nextMid = this.midPoint(this.pointList.get(this.selectedIndex), this.pointList.get(nextIndex));
                                this.edgeLengths.set(this.selectedIndex, nextDistance);
                                this.labelMarkers.get(this.selectedIndex).setPosition(new LatLng(nextMid[0], nextMid[1]));
                                LatLng cornerPtAlt4 = new LatLng(nextMid[0], nextMid[1]);
                                this.addCornerPoint(cornerPtAlt4, 1, this.selectedIndex, 2);
                                this.placeLengthLabel(nextMid, nextDistance, 8, nextIndex);
                            }

                            // Vertex markers carry their index, edge labels a negative tag (-99999 for the closing edge)
                            for (int markerIndex = 0; markerIndex < this.vertexMarkers.size(); markerIndex++) {
                                // New edge markers from the branches above get their tags here.
                                this.vertexMarkers.get(markerIndex).setObject(markerIndex);
                            }
                            for (int markerIndex = 0; markerIndex < this.labelMarkers.size(); markerIndex++) {
                                if (markerIndex == this.labelMarkers.size() - 1) {
                                    this.labelMarkers.get(markerIndex).setObject(-99999);
                                } else {
                                    this.labelMarkers.get(markerIndex).setObject(-(markerIndex + 1));
                                }
                            }

                            PolygonOptions polygonOptions2 = (new PolygonOptions()).addAll(this.pointList)
                                    .fillColor(Color.parseColor(this.fillColor));
                            int strokeColor2 = Color.parseColor(this.defaultFarmColor);
                            PolygonOptions highlightedPolygon = polygonOptions2.strokeColor(strokeColor2)
                                    .strokeWidth(this.strokeWidth)
                                    .zIndex(30.0f);
                            this.areaPolygon = this.aMap.addPolygon(highlightedPolygon);
                            // Must run before the readouts below, which read distanceText.
                            this.updateDistanceDisplay(this.edgeLengths);
                            float areaValue = AMapUtils.calculateArea(this.areaPolygon.getPoints());
                            // From here on updateDistanceDisplay no longer zeroes the area
                            // readouts.
                            this.autoRefresh = false;
                            // Readouts from square metres: hectares × 0.0001, mu × 0.0015, large
                            // mu ÷ 1000. Example: 2,000 m² shows 0.20公顷, 3.00, 2.00大亩 and 2000平方米.
                            double convertedArea = (double) areaValue;
                            float fenValue = (float) (0.0015 * convertedArea);
                            float mu = (float) (1.0E-4 * convertedArea);
                            // A zero or negative area shows zeros and leaves area unchanged.
                            if (areaValue != 0.0F && !(areaValue < 0.0F)) {
                                this.area = Double.valueOf(convertedArea);
                                this.hectareText.setText(this.areaFormat.format((double) mu) + "公顷");
                                this.hintText2.setText("长度 " + this.distanceText + "米");
                                this.areaLabel2.setText(this.areaFormat2.format(convertedArea) + "平方米");
                                this.daMuView.setText(this.areaFormat.format((double) (areaValue / 1000.0F)) + "大亩");
                                this.areaFenView.setText(this.areaFormat.format((double) fenValue));
                            } else {
                                this.hectareText.setText("0公顷");
                                this.hintText2.setText("长度 0米");
                                this.areaLabel2.setText("0平方米");
                                this.daMuView.setText("0大亩");
                                this.areaFenView.setText("0");
                            }
                            this.refreshListVisibility();
                        }
                    }
                } else if (actionEvent == MotionEvent.ACTION_UP) {
                    // Panning, frozen by a press inside a handle box, comes back on release.
                    this.aMap.getUiSettings().setScrollGesturesEnabled(true);
                }

            }
        }
    }

    /**
     * Sends the saved map screenshot (label: its path), the flags' screen positions (detail: JSON
     * [[x, y], ...]) and the recognition range (period: the range bar's value) to the boundary
     * detection endpoint (/api/liangdibao/sam), draws the field it answers and then sets the bottom
     * layout (the progress shown while the request runs) to GONE.
     */
    public final void hideHint(String label, int period, String detail) {
        // label must be an existing file path; the image travels as a multipart part with the
        // token, the points JSON and the range.
        File file = new File(label);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        MultipartBody.Part pointsPart = MultipartBody.Part.createFormData("points", detail);
        MultipartBody.Part rangePart = MultipartBody.Part.createFormData("range", String.valueOf(period));
        // A new Retrofit client for baseUrl is built on every call.
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        farmApi.saveSamByPoints(tokenPart, imagePart, pointsPart, rangePart).enqueue(new Callback<ApiSaveSam>() {
            @Override
            public void onResponse(Call<ApiSaveSam> call, Response<ApiSaveSam> response) {
                // Retrofit delivers this callback on the main thread, so the outline can be drawn
                // here; a null body (HTTP error) counts as no outline.
                showRecognizedOutline(response.body());
                ConstraintLayout layout = bottomLayout;
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ApiSaveSam> call, Throwable t) {
                // A network failure is handled like an empty answer: a toast, and an outline
                // already on the map stays.
                showRecognizedOutline(null);
                ConstraintLayout layout = bottomLayout;
                layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Draws the outline the detection endpoint answered. Its corners are [x, y] pixels of the
     * screenshot, which is the map view itself, so each goes back to a map position through the
     * projection. The outline then gets the same vertex markers, edge markers, edge labels and area
     * readouts as a dragged outline, so it can be adjusted by hand and saved.
     */
    public final void showRecognizedOutline(ApiSaveSam answer) {
        // Needs code 1 and at least three corners; anything else returns before clearOutline, so
        // the previous outline is kept.
        if (answer == null || answer.code != 1 || answer.points == null || answer.points.size() < 3) {
            Toast.makeText(context, "未识别到地块，请在地块中间打点后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing first makes each answer replace the last outline instead of adding to it.
        clearOutline();
        // The projection is read now, not at capture time, so the corners land correctly only if
        // the map has not moved since the screenshot.
        Projection projection = aMap.getProjection();
        for (int i = 0; i < answer.points.size(); i++) {
            List<Integer> pixel = answer.points.get(i);
            pointList.add(projection.fromScreenLocation(new Point(pixel.get(0), pixel.get(1))));
        }
        polygon = aMap.addPolygon(new PolygonOptions().addAll(pointList)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(defaultFarmColor))
                .strokeWidth(strokeWidth)
                .zIndex(30));
        areaPolygon = polygon;
        int dots = pointList.size();
        // Edge i runs from vertex i to vertex i+1, the last edge back to vertex 0. Edge markers carry
        // -(i+1), the closing one -99999, vertex markers their index, as handleTouch expects.
        for (int i = 0; i < dots; i++) {
            LatLng from = pointList.get(i);
            LatLng to = pointList.get((i + 1) % dots);
            float length = AMapUtils.calculateLineDistance(from, to);
            double[] mid = midPoint(from, to);
            View labelView = LayoutInflater.from(context).inflate(R.layout.layout_text, null, false);
            Marker labelMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                    .icon(BitmapDescriptorFactory.fromView(labelView))
                    .position(new LatLng(mid[0], mid[1])).setFlat(true));
            labelMarker.setObject(i == dots - 1 ? -99999 : -(i + 1));
            labelMarkers.add(labelMarker);
            addCornerPoint(new LatLng(mid[0], mid[1]), 1, -1, 1);
            // Mode 2 reads the whole pointList, which is why all corners are converted before this
            // loop.
            placeLengthLabel(mid, length, 2, i);
            edgeLengths.add(length);
        }
        // Vertex markers come after the edges; their touch boxes are appended in vertex order.
        for (int i = 0; i < dots; i++) {
            View vertexView = LayoutInflater.from(context).inflate(R.layout.vertex_of_map, null, false);
            Marker vertexMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                    .icon(BitmapDescriptorFactory.fromView(vertexView))
                    .position(pointList.get(i)).setFlat(true));
            vertexMarker.setObject(i);
            vertexMarkers.add(vertexMarker);
            addCornerPoint(pointList.get(i), 2, -1, 1);
        }
        // Set before updateDistanceDisplay so it does not zero the area readouts written below.
        autoRefresh = false;
        updateDistanceDisplay(edgeLengths);
        float areaValue = AMapUtils.calculateArea(pointList);
        area = areaValue;
        // Same conversions as handleTouch: 1,500 m² shows 0.15公顷, 2.25 and 1.50大亩.
        hectareText.setText(areaFormat.format(areaValue * 0.0001) + "公顷");
        hintText2.setText("长度 " + distanceText + "米");
        areaLabel2.setText(areaFormat2.format(areaValue) + "平方米");
        daMuView.setText(areaFormat.format(areaValue / 1000.0F) + "大亩");
        areaFenView.setText(areaFormat.format(areaValue * 0.0015));
        refreshListVisibility();
    }

    /**
     * Takes the outline off the map with its markers and labels and empties the lists behind them.
     * The flags and the screenshot they were placed on stay.
     */
    public final void clearOutline() {
        if (polygon != null) {
            polygon.remove();
            polygon = null;
        }
        if (areaPolygon != null) {
            areaPolygon.remove();
            areaPolygon = null;
        }
        if (centerMarker2 != null) {
            centerMarker2.destroy();
            centerMarker2 = null;
        }
        for (int i = 0; i < vertexMarkers.size(); i++) {
            vertexMarkers.get(i).remove();
        }
        for (int i = 0; i < labelMarkers.size(); i++) {
            labelMarkers.get(i).remove();
        }
        for (int i = 0; i < edgeLabels.size(); i++) {
            edgeLabels.get(i).remove();
        }
        // The lists are emptied only after every map object they hold has been removed.
        vertexMarkers.clear();
        labelMarkers.clear();
        edgeLabels.clear();
        edgeLengths.clear();
        pointList.clear();
        altPoints.clear();
        altBoundPoints.clear();
        centerPoints.clear();
        cornerPointsAlt2.clear();
        // 99999 means no selection, so the delete button is hidden with it.
        selectedIndex = 99999;
        areaValueText.setVisibility(View.GONE);
    }

    /**
     * Removes one touch box: pointType 1 from the edge lists (centerPoints, cornerPointsAlt2), any
     * other value from the vertex lists (altPoints, altBoundPoints). Both lists of a pair shrink
     * together so their indices stay matched.
     */
    public final void removePointAt(int pointType, int index) {
        if (pointType == 1) {
            centerPoints.remove(index);
            cornerPointsAlt2.remove(index);
        } else {
            altPoints.remove(index);
            altBoundPoints.remove(index);
        }
    }

    public TextView areaLabel;
    /**
     * Perimeter in metres, the sum of edgeLengths set by updateDistanceDisplay; uploaded as
     * perimeter and stored offline.
     */
    public double centerLat = 0;
    public String owner_name;
    public String owner_mobile;
    public PositionDbHelper httpHelper;
    /**
     * farmColor and opacity are uploaded as farm_color and farm_trans; uploadFarm resets farmColor
     * to defaultFarmColor and setAlphaValue writes opacity.
     */
    public String farmColor = "";
    public String api_token = "";
    public String opacity = "85";
    //结果页面
    //适配器
    public int currentIndex;
    /**
     * Vertical grab offset for the entrance marker; together with dragCount a nonzero value means
     * a drag started on it.
     */
    public int dragOffsetY2;

    // 缩放条加一级
    public void additionSeek(View v) {
        // Moves the zoom bar up one step. The follow-up work is delayed 100 ms and passes the new
        // progress to applySeekProgress.
        zoomSeekBar.setProgress(zoomSeekBar.getProgress() + 1);
        // setProgress above already fired the bar's onProgressChanged, so currentPage matches the
        // new value when the delayed request reads getProgress.
        bottomLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(getFarmName(QuickRecognitionActivity.this))){
                        applySeekProgress(QuickRecognitionActivity.this,getFarmName(QuickRecognitionActivity.this),getZoomSeekBar(QuickRecognitionActivity.this).getProgress(),getPendingText(QuickRecognitionActivity.this));
                    }
                    if (getMarkerPanel(QuickRecognitionActivity.this).getVisibility() == View.VISIBLE) {
                        getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        }, 100);


    }

    /**
     * Adds an entrance marker at vertex 0, or removes it when present; it needs an outline of at
     * least three vertices. The button text flips between add and remove.
     */
    public void toggleEntranceMarker() {
        if (pointList.size() > 2) {
            if (entranceMarker != null) {
                removeEntranceMarker();

            } else {
                View entranceMarkerView = LayoutInflater.from(context).inflate(R.layout.pop_entrance_marker, null, false);

                LatLng startLatLng = pointList.get(0);
                // Anchored at its bottom center, which is why handleEntranceDrag's touch box lies
                // above the marker's point.
                MarkerOptions mp_markerOptions = new MarkerOptions()
                        .anchor(0.5f, 1.0f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(entranceMarkerView))
                        .position(startLatLng)
                        .setFlat(true);
                entranceMarker = aMap.addMarker(mp_markerOptions);
                entranceMarker.setToTop();
                addPlotText.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Removes the entrance marker and restores the add label; with no marker nothing changes.
     */
    public void removeEntranceMarker() {
        if (entranceMarker != null) {
            entranceMarker.destroy();
            entranceMarker = null;
            addPlotText.setText("添加\n入口");
        }
    }

    /**
     * Drags the entrance marker and returns true while a drag is under way, which makes
     * handleTouch ignore the touch. The touch box reaches 23 dp to either side of the anchor and
     * 60 dp above it.
     */
    public boolean handleEntranceDrag(int action, int x, int y) {
        if (entranceMarker != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                int dealMarkerPX = 60;
                int dealMarkerPW = 23;
                Point touchPoint = new Point(x, y);
                Point markPoint = aMap.getProjection().toScreenLocation(entranceMarker.getPosition());
                int dw = MeasureUtils.dpToPx(dealMarkerPW, context);
                int dh = MeasureUtils.dpToPx(dealMarkerPX, context);
                Point markPointLeftTop = new Point(markPoint.x - dw, markPoint.y - dh);
                Point markPointRightBottom = new Point(markPoint.x + dw, markPoint.y);
                if (isPointInRect(markPointLeftTop, markPointRightBottom, touchPoint)) {
                    aMap.getUiSettings().setScrollGesturesEnabled(false);
                    isDragging = true;
                    // dragCount and dragOffsetY2 keep the finger's offset from the anchor; a press
                    // outside resets both, so moves are ignored.
                    dragCount = x - markPoint.x;
                    dragOffsetY2 = y - markPoint.y;
                } else {
                    dragCount = 0;
                    dragOffsetY2 = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {

                if (dragCount != 0 || dragOffsetY2 != 0) {
                    LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(x - dragCount, y - dragOffsetY2));

                    entranceMarker.setPosition(latLng);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // Release ends the drag and returns false, so handleTouch also processes the
                // ACTION_UP.
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                isDragging = false;
            }
        }

        return isDragging;
    }

    /**
     * Saves a new farm. What each parameter holds is set by position at the call in uploadFarm:
     * image, api_token, mode, area_num, points, perimeter, address, name, farm_group_id, remarks,
     * owner_name, owner_mobile, crop, year, farm_color, photo, farm_trans, rukou and confirm_area,
     * in that order after file.
     */
    public final void uploadFarmAndFinish(final File file, MultipartBody.Part name, MultipartBody.Part mobile, MultipartBody.Part image,
                                     final MultipartBody.Part perimeter, MultipartBody.Part area_num, MultipartBody.Part file1,
                                     MultipartBody.Part perimeter_algorithm, MultipartBody.Part shape_index,
                                     MultipartBody.Part main_axis_length, MultipartBody.Part secondary_axis_length,
                                     MultipartBody.Part action, MultipartBody.Part f_id, MultipartBody.Part cert_no,
                                     MultipartBody.Part account, MultipartBody.Part api_token, MultipartBody.Part face,
                                     MultipartBody.Part point_count, MultipartBody.Part print_screen,
                                     MultipartBody.Part extra_part,
                                     FarmApi farmApi) {
        // saveFarmV2 receives the parts starting with api_token and with the image sixth; Retrofit
        // takes each field name from its Part, not from this order.
        farmApi.saveFarmV2(
                mobile,
                image,
                perimeter,
                area_num,
                file1,
                name,
                perimeter_algorithm,
                shape_index,
                main_axis_length,
                secondary_axis_length,
                action,
                f_id,
                cert_no,
                account,
                api_token,
                face,
                point_count,
                print_screen,
                extra_part
        ).enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                // On failure the network dialog is shown with the saved image file.
                handleFile(QuickRecognitionActivity.this,file);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {

                // Only code 1 continues; another code leaves the screen as it is.
                if (response.body() != null && response.body().getCode() == 1) {
                    String areaId = response.body().getData().getId();
                    Intent preIntent = getIntent();
                    String str = "" + preIntent.getStringExtra("intent_class");
                    // When competition_main_address_substring is "1", the area and distanceText
                    // are appended to the JSON list stored under hunan_addplot_record.
                    String flag = getKvStore(QuickRecognitionActivity.this).decodeString("competition_main_address_substring", "");
                    if (flag.equals("1")) {
                        String farmNameRecord = getKvStore(QuickRecognitionActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> lsDataList = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!farmNameRecord.equals("")) {
                            lsDataList = gson.fromJson(farmNameRecord, new TypeToken<List<HuNanJingSai>>() {
                            }.getType());
                        }
                        HuNanJingSai farmCompetition = new HuNanJingSai(String.valueOf(getAreaValue(QuickRecognitionActivity.this)), String.valueOf(getFarmCode(QuickRecognitionActivity.this)), "");
                        lsDataList.add(farmCompetition);
                        String lsJsonData = gson.toJson(lsDataList);
                        getKvStore(QuickRecognitionActivity.this).encode("hunan_addplot_record",lsJsonData);
                    }

                    getContentLayout(QuickRecognitionActivity.this).setVisibility(View.GONE);
                    // Mode "3" returns the area in mu, the new id and the owner name and mobile
                    // from the starting intent with result code cropType (3), then closes.
                    if (getRegionName(QuickRecognitionActivity.this).equals("3")) {
                        Intent browseIntent = new Intent();
                        browseIntent.putExtra("area", getDataLabel(QuickRecognitionActivity.this).getText().toString().trim());
                        browseIntent.putExtra("area_id", areaId);
                        browseIntent.putExtra("mode", getRegionName(QuickRecognitionActivity.this));
                        browseIntent.putExtra("owner_name", getProvince(QuickRecognitionActivity.this));
                        browseIntent.putExtra("owner_mobile", getCity(QuickRecognitionActivity.this));
                        setResult(getMaxPoints(QuickRecognitionActivity.this), browseIntent);
                        finish();
                    } else if (preIntent.getStringExtra("jump") != null && preIntent.getStringExtra("jump").equals("3")) {
                        // A jump extra of "3" returns result 13 with the starting intent;
                        // otherwise the finish dialog is shown.
                        Intent mfIntent = getIntent();
                        setResult(13, mfIntent);
                        finish();
                    } else {
                        showFinishDialog(response.body().getData().getId());
                    }

                }
            }
        });
    }

    /**
     *  服务图商新增地块
     */
    public final void uploadServiceFarm(final File file, MultipartBody.Part name, MultipartBody.Part mobile, MultipartBody.Part image,
                                   final MultipartBody.Part perimeter, MultipartBody.Part area_num, MultipartBody.Part file1,
                                   MultipartBody.Part perimeter_algorithm, MultipartBody.Part shape_index,
                                   MultipartBody.Part main_axis_length, MultipartBody.Part secondary_axis_length,
                                   MultipartBody.Part action, MultipartBody.Part f_id, MultipartBody.Part cert_no,
                                   MultipartBody.Part account, MultipartBody.Part api_token, MultipartBody.Part face,
                                   MultipartBody.Part point_count, MultipartBody.Part print_screen,
                                   FarmApi farmApi) {
        // Same positional arguments as uploadFarmAndFinish without confirm_area, sent to
        // setServiceFarm.
        farmApi.setServiceFarm(mobile,
                image,
                perimeter,
                area_num,
                file1,
                name,
                perimeter_algorithm,
                shape_index,
                main_axis_length,
                secondary_axis_length,
                action,
                f_id,
                cert_no,
                account,
                api_token,
                face,
                point_count,
                print_screen).enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                handleFile(QuickRecognitionActivity.this,file);
            }

            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                // On success the saved farm is repacked as a map-farm bean and passed as JSON
                // under import_plot_info to FarmServiceAddTaskNewActivity, and this screen closes.
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(QuickRecognitionActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean = new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(response.body().data.area_num);
                    dataBean.setPerimeter(response.body().data.perimeter);
                    dataBean.setAddress(response.body().data.address);
                    dataBean.setName(response.body().data.name);
                    dataBean.setImage(response.body().data.image);
                    dataBean.setId(response.body().data.id);
                    dataBean.setDate(response.body().data.date);
                    Intent intent = new Intent(QuickRecognitionActivity.this, FarmServiceAddTaskNewActivity.class);
                    String  dataJson = getGson(QuickRecognitionActivity.this).toJson(dataBean);
                    intent.putExtra("import_plot_info",dataJson);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     *  保存离线地块信息
     */
    public final void saveFarmToDatabase(File f_image) {
        // area is in square metres and perimeter is centerLat, the summed edge lengths; the
        // vertices are stored as LatLng JSON.
        String picture = f_image.getPath();
        String farm_line_type = this.boundaryNote;
        String area = String.valueOf(this.area);
        String farm_area_group = new Gson().toJson(this.pointList);
        String perimeter = String.valueOf(this.centerLat);
        String address = this.address;
        String farmName = this.farmName;
        String farmGroupId = this.farmGroupId;
        String remarks = this.remarks;
        String owner_name = this.owner_name;
        String owner_mobile = this.owner_mobile;
        String area_source = this.crop;
        String area_source_year = this.year;
        String uuid = this.farmColor;
        String remarks2 = this.opacity;
        // Writes one row into the farm table: an automatic id followed by the 15 values in the
        // array's order, so the table's column order must match.
        FarmDbHelper dbHelper = new FarmDbHelper(this.context, "DataAutoFarm.db3", null, 1);
        SQLiteDatabase writeObj = dbHelper.getReadableDatabase();
        writeObj.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{picture, farm_line_type, area, farm_area_group, perimeter, address, farmName, farmGroupId, remarks, owner_name, owner_mobile, area_source, area_source_year, uuid, remarks2});
        writeObj.close();
        dbHelper.close();
        // handleJumpIntent starts activities and finishes, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleJumpIntent();
            }
        });

    }

    /**
     * Writes the capture as a quality-100 JPEG named recognition_ plus a to-the-second time stamp
     * in the take_photo folder of the photo dir. Two captures in the same second share a name, the
     * later overwriting the first. If the folder cannot be created it returns null.
     */
    public File saveRecognitionPhoto(Context context, Bitmap bitmap) {
        String time_f = "yyyyMMddHHmmss";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(time_f);
        String imgName = "recognition_" + simpleDateFormat.format(date) + ".jpg";
        File path = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/");
        File file = null;
        boolean pathIsExist = true;
        if (!path.exists()) { //不存在则创建
            pathIsExist = path.mkdirs();
        }
        if (pathIsExist) {
            file = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", imgName);
            try {
                FileOutputStream fileOutPutStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutPutStream);
                fileOutPutStream.flush();
                fileOutPutStream.close();
            } catch (Exception e) {
                // A write failure is printed and the File is still returned.
                e.printStackTrace();
            }

        }
        return file;
    }

    /**
     * Offers three ways on after a save: later (farm list), edit (ParcelsEditingActivity with the
     * id) or bookkeeping (DealListMenuActivity with the area in mu). With a cached ad list, the
     * first ad for position 3 whose region matches the saved province is reported and shown.
     */
    public void showFinishDialog(final String id) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.pop_ad, R.style.CommonDialogStyle, Gravity.CENTER, R.string.app_name, false);
        ImageView dialogImage = dialogView.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView afterText = dialogView.findViewById(R.id.tv_dialog_btn1);
        afterText.setText("以后再说");
        afterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), MyFarmActivity.class);
                intent.putExtra("shenfenpanduan", true);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
            }
        });
        TextView editText = dialogView.findViewById(R.id.tv_dialog_btn3);
        editText.setText("编辑信息");
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", "AddPlotNewActivity");
                startActivity(intent);
                finish();
                dialogHelper.dismissDialog();
            }
        });
        TextView bookkeepingText = dialogView.findViewById(R.id.tv_dialog_btn2);
        bookkeepingText.setText("记账保存");
        bookkeepingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记账
                Intent mAccountIntent = new Intent(getHostContext(QuickRecognitionActivity.this), DealListMenuActivity.class);
                // area × 0.0015 is the area in mu, formatted 0.00: 2,000 m² gives 3.00.
                float muarea = (float) (getAreaValue(QuickRecognitionActivity.this) * 0.0015);
                mAccountIntent.putExtra("class_dikuai", "DK");
                mAccountIntent.putExtra("area", "" + getDecimalFormat(QuickRecognitionActivity.this).format(muarea));
                mAccountIntent.putExtra("area_id", id);
                mAccountIntent.putExtra("mode", "3");
                startActivity(mAccountIntent);
                finish();
                dialogHelper.dismissDialog();

            }
        });

        // Without a cached ad list the dialog keeps its image hidden and onTokenReceived, empty
        // here, is called.
        String adPayString = kvStore.decodeString("getAdPay", "");
        if (!adPayString.equals("")) {
            Gson gson = new Gson();
            List<ApiGetAdPay.DataBean> adPayData = gson.fromJson(adPayString, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            for (int i = 0; i < adPayData.size(); i++) {
                String core_province = kvStore.decodeString("core_province", "中国");
                // core_province defaults to 中国, which lets every region match; the loop stops at
                // the first match.
                if ((adPayData.get(i).getRegion().contains(core_province) || core_province.contains("中国")) && adPayData.get(i).getPosition().equals("3")) {
                    int k = i;
                    String adId = adPayData.get(i).getId();
                    //上报广告支付
                    AdPayReporter.reportAdPayment(activity,api_token,"3",adId);
                    String ad_value = adPayData.get(i).getValue();
                    String noAdStatus=kvStore.decodeString("getNoAd_status","");
                    // The image is shown when getNoAd_status is "1" or unset; a tap passes the ad
                    // list and index to handleAdClick.
                    if (noAdStatus.equals("1")||noAdStatus.equals("")){
                        dialogImage.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadImageWithProgress(context, dialogImage, "http://images.example" + adPayData.get(i).getImage(), true, "/take_photo/", null);
                        dialogImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAdClick(adPayData, k, adId, ad_value, dialogHelper);
                            }
                        });
                    }else {
                        dialogImage.setVisibility(View.GONE);
                    }


                    break;
                }
            }
        } else {
            onTokenReceived(id);
        }
    }

    /**
     * Shows the list container only for an outline of more than two vertices; while the result
     * panel is open the yield adapter gets the current mu text.
     */
    public void refreshListVisibility() {
        if (pointList.size() > 2) {

            this.listContainer.setVisibility(View.VISIBLE);
            if (yieldAdapter != null) {
                // 当列表完成展示
                if (resultLayout.getVisibility() == View.VISIBLE) {
                    yieldAdapter.setMuArea(areaFenView.getText().toString().trim());
                    yieldAdapter.notifyDataSetChanged();
                }
            }
        } else {
            this.listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stores a square touch box around a marker as two map positions, the screen top-left and
     * bottom-right corners: ±18 dp for edge markers (Item 1), ±23 dp for vertices. pos -1 appends,
     * preChecked 1 inserts at pos, anything else replaces at pos. The box is sized at the current
     * zoom; rebuildPointLists recomputes all boxes from the markers.
     */
    public final void addCornerPoint(LatLng latLng, int Item, int pos, int preChecked) {
        Point centerPoint = aMap.getProjection().toScreenLocation(latLng);
        int offset;
        if (Item == 1) { // 中心
            offset = MeasureUtils.dpToPx(18, context);
        } else { // 角
            offset = MeasureUtils.dpToPx(23, context);
        }
        // Example: at 3 px per dp a vertex box reaches 69 px each way, 138 px square. The screen
        // top-left corner has the larger latitude and smaller longitude, the order hitTestPoint
        // checks.
        Point xyPoint1 = new Point(centerPoint.x - offset, centerPoint.y - offset);
        Point xyPoint3 = new Point(centerPoint.x + offset, centerPoint.y + offset);
        LatLng latLng1 = aMap.getProjection().fromScreenLocation(xyPoint1);
        LatLng latLng3 = aMap.getProjection().fromScreenLocation(xyPoint3);
        if (Item == 1) {
            if (pos == -1) {
                centerPoints.add(latLng1);
                cornerPointsAlt2.add(latLng3);
            } else if (preChecked == 1) {
                centerPoints.add(pos, latLng1);
                cornerPointsAlt2.add(pos, latLng3);
            } else {
                centerPoints.set(pos, latLng1);
                cornerPointsAlt2.set(pos, latLng3);
            }

        } else {
            if (pos == -1) {
                altPoints.add(latLng1);
                altBoundPoints.add(latLng3);
            } else if (preChecked == 1) {
                altPoints.add(pos, latLng1);
                altBoundPoints.add(pos, latLng3);

            } else {
                altPoints.set(pos, latLng1);
                altBoundPoints.set(pos, latLng3);
            }
        }
    }

    public String remark;
    /**
     * Position switchMapLayer uses for the location marker and the road overlay.
     */
    public LatLng locationLatLng;
    public String lastName;
    public String lastCode;
    public SlsLogger logger;
    public String pendingAddress;
    /**
     * 底图覆盖物
     */
    //地图覆盖物容器 可保存 线  面
    // 可保存 线  面
    //地图标记集合
    /**
     * No list here reaches index 99999, so this must be set before modes 5–8 and 14 of
     * placeLengthLabel or before undo logic reads it.
     */
    // 标签集合
    public List<Text> labelList;

    /**
     * Tells the user the network is poor; the OK button's FileLaunchClickListener receives the
     * image file and this dialog.
     */
    public final void showNetworkErrorDialog(final File source) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View root = dialogHelper.showMessageDialog(
                R.layout.layout_cancel_and_confirm_dialog,
                R.style.CommonDialogStyle, Gravity.CENTER,
                R.string.dialog_no_text, false
        );
        TextView tv = root.findViewById(R.id.tv_desc);
        tv.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        tv.setGravity(Gravity.LEFT);
        ((TextView) root.findViewById(R.id.content_title)).setVisibility(View.GONE);
        root.findViewById(R.id.et_config).setVisibility(View.GONE);
        TextView ok = root.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new FileLaunchClickListener(this, source, dialogHelper));
    }

    /**
     * 添加或更新边长标注
     *
     * @param points 标注位置坐标
     * @param length 线长
     * @param clMm   标注方式
     * @param newLen 点的序号
     */
    public void placeLengthLabel(double[] points, double length, int clMm, int newLen) {
        // Each mode picks the pair of vertices whose direction sets the label's rotation; with
        // upright folding the order of the pair does not change the angle.
        float headIntervals = 0;
        if (clMm == 1 || clMm == 3) {
            headIntervals = calculateAngle(pointList.get(0), pointList.get(1), true);
        } else if (clMm == 2) {
            if (newLen == pointList.size() - 1) {
                headIntervals = calculateAngle(pointList.get(0), pointList.get(newLen), true);
            } else {
                headIntervals = calculateAngle(pointList.get(newLen), pointList.get(newLen + 1), true);
            }
        } else if (clMm == 4) {
            headIntervals = calculateAngle(pointList.get(0), pointList.get(newLen - 1), true);
        } else if (clMm == 5) {
            if (newLen == 1) {
                headIntervals = calculateAngle(pointList.get(selectedIndex), pointList.get(0), true);
            } else {
                headIntervals = calculateAngle(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
            }
        } else if (clMm == 6) {
            headIntervals = calculateAngle(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
        } else if (clMm == 7) {
            headIntervals = calculateAngle(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
        } else if (clMm == 8) {
            headIntervals = calculateAngle(pointList.get(selectedIndex), pointList.get(newLen), true);
        } else if (clMm == 9) {
            headIntervals = calculateAngle(pointList.get(pointList.size() - 1), pointList.get(0), true);
        } else if (clMm == 10) {
            headIntervals = calculateAngle(pointList.get(pointList.size() - 2), pointList.get(pointList.size() - 1), true);
        } else if (clMm == 11) {
            headIntervals = calculateAngle(pointList.get(pointList.size() - 2), pointList.get(pointList.size() - 1), true);
        } else if (clMm == 12) {
            headIntervals = calculateAngle(pointList.get(pointList.size() - 1), pointList.get(0), true);
        } else if (clMm == 13) {
            headIntervals = calculateAngle(pointList.get(newLen - 2), pointList.get(0), true);
        } else if (clMm == 14) {
            if (selectedIndex == pointList.size()) {
                headIntervals = calculateAngle(pointList.get(selectedIndex - 1), pointList.get(0), true);
            } else {
                headIntervals = calculateAngle(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
            }
        }
        Point pt = aMap.getProjection().toScreenLocation(new LatLng(
                points[0], points[1]));
        // Steep edges (45–135° or 225–315°) get the label moved areaLimit (35) px left, others 35
        // px up, so the text sits beside the line.
        if ((headIntervals >= 45 && headIntervals <= 135) || (headIntervals >= 225 && headIntervals <= 315)) {
            pt.x -= areaLimit;
        } else {
            pt.y -= areaLimit;
        }
        LatLng latLng = aMap.getProjection().fromScreenLocation(pt);
        // Modes 1, 2, 5 and 9–13 append a new label, 6 and 14 insert one at a computed index, and
        // 3, 4, 7 and 8 update an existing label; any other mode only computes a position.
        if (clMm == 1 || clMm == 2 || clMm == 5 || clMm == 9 ||
                clMm == 10 || clMm == 11 || clMm == 12 || clMm == 13) {
            Text text = aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(
                    areaLimit).rotate(headIntervals).text(areaFormat.format(length) + "米")
                    .position(latLng).zIndex(30f).fontColor(Color.WHITE));
            edgeLabels.add(text);
        } else if (clMm == 3) {
            edgeLabels.get(0).setPosition(latLng);
            edgeLabels.get(0).setText(areaFormat.format(length) + "米");
            edgeLabels.get(0).setRotate(headIntervals);
        } else if (clMm == 4) {
            edgeLabels.get(newLen - 1).setPosition(latLng);
            edgeLabels.get(newLen - 1).setText(areaFormat.format(length) + "米");
            edgeLabels.get(newLen - 1).setRotate(headIntervals);
        } else if (clMm == 6) {
            Text text = aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(
                    areaLimit).rotate(headIntervals).text(areaFormat.format(length) + "米")
                    .position(latLng).zIndex(30f).fontColor(Color.WHITE));
            edgeLabels.add(selectedIndex - newLen, text);
        } else if (clMm == 7) {
            edgeLabels.get(selectedIndex - 1).setPosition(latLng);
            edgeLabels.get(selectedIndex - 1).setText(
                    areaFormat.format(length) + "米");
            edgeLabels.get(selectedIndex - 1).setRotate(headIntervals);
        } else if (clMm == 8) {
            edgeLabels.get(selectedIndex).setPosition(latLng);
            edgeLabels.get(selectedIndex).setText(
                    areaFormat.format(length) + "米");
            edgeLabels.get(selectedIndex).setRotate(headIntervals);
        } else if (clMm == 14) {
            Text text = aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(
                    areaLimit).rotate(headIntervals).text(areaFormat.format(length) + "米")
                    .position(latLng).zIndex(30f).fontColor(Color.WHITE));
            edgeLabels.add(selectedIndex - 1, text);
        }
    }

    /**
     * Sends a usage event through SlsLogger, creating and starting its producer on first use; a
     * failed start is only printed. Events carry the registration alias, user id and channel from
     * the store.
     */
    public void reportUserEvent(String bg, String style) {
        String userId = kvStore.decodeString("user_id", "0");
        if (logger == null) {
            logger = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel_name = kvStore.decodeString("channel_name", "normal");
        String alias = "0";
        alias = kvStore.decodeString("registrationId_not", "0");
        logger.sendMethodLog(alias, userId, bg, style, channel_name);
    }

    /**
     * Routes an ad tap by type: 1 web page (only with a value), 2 detail page, 4 an activity named
     * by the ad's value, 5 the detail page with value_bool false, 6 a YoumeiReporter click unless
     * the value is "0", 12 the mini-program dialog; 3 and other types do nothing. platformMiniid
     * goes out as the value extra.
     */
    public void onAdClick(ApiGetAdPay.DataBean dataBean, String platformMiniid, String intentClass) {
        String ap_photo_url = dataBean.getValue();
        String ad_id = dataBean.getId();
        Log.e("add,jump,type", dataBean.getType() + "");
        if (dataBean.getType() == 1) {                    //网页
            if (dataBean.getValue() != null && !dataBean.getValue().equals("")) {
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", ad_id);
                intent.putExtra("value", platformMiniid);
                intent.putExtra("value_image", ap_photo_url);
                intent.putExtra("intent_class", intentClass);
                startActivity(intent);
            }
        } else if (dataBean.getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", ad_id);
            intent.putExtra("value", platformMiniid);
            intent.putExtra("value_image", ap_photo_url);
            intent.putExtra("intent_class", intentClass);
            startActivity(intent);
        } else if (dataBean.getType() == 3) {
        } else if (dataBean.getType() == 4) {            //跳转app界面
            try {
                AdPayReporter.reportAdPayment(activity, apiToken, "15", ad_id);

                // The ad's value is loaded with Class.forName; an unknown class is printed and
                // nothing opens, after the payment report has already been sent.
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
            intent.putExtra("value_id", ad_id);
            intent.putExtra("value", platformMiniid);
            intent.putExtra("value_image", ap_photo_url);
            intent.putExtra("intent_class", intentClass);
            startActivity(intent);
        } else if (dataBean.getType() == 6) {
            if (!ap_photo_url.equals("0")) {
                new YoumeiReporter(context).reportYoumeiClick(ap_photo_url, 6);
            }
        } else if (dataBean.getType() == 12) {           //微信小程序广告
            logXcxEvent("XCX_QUICK_IMAGE_CLICK");
            showMiniProgramDialog(dataBean.getValue());
        }
    }

    /**
     * Same as reportUserEvent with the event fixed to XIAOCHENGXU_EVENT and param as its style.
     */
    public void logXcxEvent(String param) {
        if (logger == null) {
            logger = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String userId = kvStore.decodeString("user_id", "0");
        String channel_name = kvStore.decodeString("channel_name","normal");
        String alias = kvStore.decodeString("registrationId_not", "0");
        logger.sendMethodLog(alias,userId,"XIAOCHENGXU_EVENT", param,channel_name);
    }

    /**
     * Removes the newest flag and runs detection again on the existing screenshot with the flags
     * that remain. Removing the only flag resets everything instead: range back to 15, flags,
     * outline, screenshot path and gestures. Trim mode is ended in both cases.
     */
    public final void undoLastPoint() {
        try {
            String currentText = drawToggleText.getText().toString();
            if ("停止\n修剪".equals(currentText)) {
                drawToggleText.setText("开启\n修剪");
                drawState = 0;
            }
            if (drawingPolyline != null) {
                drawingPolyline.remove();
                drawingPolyline = null;
                pathPoints.clear();
            }
            // With no flags at all, markerList.get(-1) in the other branch throws and the outer
            // catch ends the call quietly.
            if (markerList.size() == 1) {
                // setProgress fires the bar's listener when the value changes, so currentPage
                // becomes 15 as well.
                zoomSeekBar.setProgress(15);
                cancelLayout.setVisibility(View.GONE);
                if(markerList.size()>0){
                    for (int i=0;i<markerList.size();i++){
                        markerList.get(i).remove();
                    }
                }
                markerList.clear();
                pixelPoints.clear();
                if(polygon!=null){
                    polygon.remove();
                    polygon=null;
                }
                clearOutline();

                if(pendingId.size()>0){
                    pendingId.clear();
                }
                // Clearing lastRegion makes the next flag take a fresh screenshot.
                lastRegion = "";
                pendingAddress = "";
                gridPoints.clear();
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                aMap.getUiSettings().setZoomGesturesEnabled(true);
            } else {
                // markerList and pendingId stay parallel: each loses its last entry.
                markerList.get(markerList.size() - 1).remove();
                markerList.remove(markerList.size() - 1);
                pendingId.remove(pendingId.size() - 1);
            }
            // Pixel positions of the remaining flags are recomputed through the current
            // projection.
            pixelPoints.clear();
            for (int i = 0; i < markerList.size(); i++) {
                LatLng pointL = markerList.get(i).getPosition();
                Point pointS = aMap.getProjection().toScreenLocation(pointL);
                List<Integer> lis = new ArrayList<>();
                lis.add(pointS.x);
                lis.add(pointS.y);
                pixelPoints.add(lis);
            }
            // Only a non-empty flag list triggers a new request; otherwise pointsJson is blanked.
            if (pixelPoints.size() > 0) {
                pointsJson = gson.toJson(pixelPoints);
                hideHint(lastRegion, currentPage, pointsJson);
            } else {
                pointsJson = "";
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows or hides the farm polygons and their text labels together.
     */
    public void setOverlaysVisible(boolean visible) {
        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).setVisible(visible);
        }
        for (int i = 0; i < labelList.size(); i++) {
            labelList.get(i).setVisible(visible);
        }
    }

    /**
     * Starts the save flow. With an outline it disables the capture button, shows the progress
     * panel and asks for a map screenshot two seconds later from a background thread;
     * screenShotListener carries on from there. Without vertices only a toast appears.
     */
    public void captureMapScreenshot() {
        gridPoints.clear();
        gridPoints.addAll(pointList);
        if (gridPoints.size() > 0) {
            // Enabled again by result code 0x27 in onActivityResult.
            captureText.setEnabled(false);
            // Mode "3" redraws the outline through refreshPolygon and blanks the farm details,
            // taking the owner name and mobile from the starting intent.
            if (mapType.equals("3")) {
                refreshPolygon();
                remark = "";
                farmName="";
                farmGroupId = "0";
                ownerName = lastName;
                ownerMobile = lastCode;
                bottomPanel.setVisibility(View.VISIBLE);
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                            getAMap(QuickRecognitionActivity.this).getMapScreenShot(screenShotListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                // Other modes hide the flags and trim line, center the camera on the outline one
                // zoom level out and turn off the my-location layer before the capture.
                int nums = markerList.size();
                for (int i = 0; i < nums; i++) {
                    markerList.get(i).setVisible(false);
                }
                LatLng center = MeasureUtils.boundsCenter(gridPoints);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, aMap.getCameraPosition().zoom - 1));
                aMap.setMyLocationEnabled(false);
                if(drawingPolyline != null){
                    drawingPolyline.setVisible(false);
                }
                if (farmGroupId.trim().equals("")){
                    farmGroupId = "0";
                }
                bottomPanel.setVisibility(View.VISIBLE);
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                            getAMap(QuickRecognitionActivity.this).getMapScreenShot(screenShotListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

        } else {
            Toast.makeText(context, "画好地块才能上传", Toast.LENGTH_SHORT).show();
        }
    }

    public final void triggerRefresh() {
        loadMapFarms();
    }

    // 按当前标记重新计算各点集合
    public final void rebuildPointLists() {
        int size = vertexMarkers.size();
        altPoints.clear();
        altBoundPoints.clear();
        centerPoints.clear();
        cornerPointsAlt2.clear();
        for (int i = 0; i < size; i++) {
            // Vertex boxes go in at index i of the just-cleared lists, which amounts to appending;
            // edge boxes are appended after.
            addCornerPoint(vertexMarkers.get(i).getPosition(), 2, i, 1);
        }
        int labelCount = labelMarkers.size();
        for (int i = 0; i < labelCount; i++) {
            addCornerPoint(labelMarkers.get(i).getPosition(), 1, -1, 1);
        }
    }

    /**
     * Replaces the location marker; zIndex 31 keeps it above the outline's 30. Sets
     * hasLocationError, so startLocation's error path no longer loads farms.
     */
    public final void showCenterMarker(LatLng latLng){
        if (centerMarker != null){
            centerMarker.remove();
            centerMarker = null;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_map_center_location, null, false);
        MarkerOptions markerOpt = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(inflate))
                .position(latLng)
                .setFlat(true);
        centerMarker = aMap.addMarker(markerOpt);
        hasLocationError = true;
    }

    // 两点连线的中点
    public final double[] midPoint(LatLng start, LatLng end) {
        // The lower value plus half the gap equals the average: (30.0, 120.0) and (30.2, 119.8)
        // give (30.1, 119.9).
        double halfLat = Math.abs(start.latitude - end.latitude) / 2.0;
        double halfLng = Math.abs(start.longitude - end.longitude) / 2.0;
        double[] result = new double[2];
        if (start.latitude > end.latitude) {
            result[0] = end.latitude + halfLat;
        } else {
            result[0] = start.latitude + halfLat;
        }
        if (start.longitude > end.longitude) {
            result[1] = end.longitude + halfLng;
        } else {
            result[1] = start.longitude + halfLng;
        }
        return result;
    }

    /**
     * Starts the one-shot token timer, cancelling an earlier one. When it ends it clears the saved
     * minutes and calls refreshSavedToken, which checks the token's age again and may start the
     * next timer.
     */
    public final void startOverTimer(long time_long) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer= new CountDownTimer(time_long, time_long /* 因为只调用一次onTick 所以第二个参数其实无关紧要 */) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                getKvStore(QuickRecognitionActivity.this).encode("over_time_long", 0);
                getKvStore(QuickRecognitionActivity.this).encode("over_time_long_current", 0);
                onOverTimeExpired(QuickRecognitionActivity.this);
            }
        }.start();
    }

    /**
     * Clears the map's overlays, puts the location marker back and shows the base layer for
     * coordType: 3 uses the xingtu overlay, getting or refreshing its token first; 1 shows the
     * createTileOverlay layer and 2 hides it. Exceptions are swallowed.
     */
    public final void switchMapLayer() {
        try {
            // aMap.clear() also takes the outline, flags and labels off the map; the lists that
            // track them are left as they are.
            aMap.clear();
            hasLocationError = false;
            showCenterMarker(locationLatLng);
            if (coordType == 3) {
                if (roadLayer != null) {
                    roadLayer.setVisible(false);
                }
                if (satelliteLayer == null) {
                    if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                        requestToken(apiToken);
                    } else {
                        refreshSavedToken();
                    }
                    satelliteLayer = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                    satelliteLayer.setVisible(true);
                } else {
                    satelliteLayer.setVisible(true);
                }
            } else {
                if (satelliteLayer != null) {
                    satelliteLayer.setVisible(false);
                }
                if (roadLayer == null) {
                    roadLayer = TileOverlayHelper.createTileOverlay(context, aMap,
                            locationLatLng.latitude, locationLatLng.longitude);
                }
                if (coordType == 1) {
                    roadLayer.setVisible(true);
                } else if (coordType == 2) {
                    roadLayer.setVisible(false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts LocationRealService, with startForegroundService on Android 8.0 and later as the
     * platform requires there.
     */
    public final void startLocationService() {
        Intent intent = new Intent(context, LocationRealService.class);
        serviceIntent = intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * If the GPS provider is off, shows a toast and opens the location settings with request code
     * 200.
     */
    public final void checkGpsEnabled(){
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Hint bar and its text shown by requestLocationPermissions.
     */
    public RelativeLayout rlHint;
    public TextView tvHint;
    /**
     * 地图
     */
    /**
     * 点的集合
     */
    /**
     * 点的标记集合
     */
    /**
     * 线
     */
    /**
     * 线的宽度
     */
    /**
     * 多边形
     */
    /**
     * 点的位置
     */
    /**
     * 中心位置的图标
     */
    /**
     * 面积
     */
    //分组
    public boolean shouldDisplay = true;
    //农场颜色
    /**
     * 修剪绘制状态
     */
    /**
     * 耕地名称
     */
    //轨迹服务
    // 底图覆盖物
    //底图覆盖物
    //底图类型，3 为星图图层

    /**
     * 多边形线条
     */
    public Polyline outlinePolyline;
    //插旗

    /**
     * 停止服务.
     */
    public final void stopLocationService() {
        // stopService matches on the component, so a fresh Intent stops the running service.
        serviceIntent = new Intent(context, LocationRealService.class);
        context.stopService(serviceIntent);
    }
    /**
     * Prepares the outline for the save capture: vertex markers, handle, edge markers and length
     * labels are hidden, farm overlays and the outline line are hidden, the polygon is redrawn
     * with a 10 px stroke, and the camera animates to the vertices' bounds in a 700×700 px area
     * with 180 px padding.
     */
    public void refreshPolygon() {
        // 将marker的地标设置成一个区域
        LatLngBounds.Builder aLatLngBounds = LatLngBounds.builder();
        for (int i = 0; i < vertexMarkers.size(); i++) {
            aLatLngBounds.include(vertexMarkers.get(i).getPosition());
            vertexMarkers.get(i).setVisible(false);
        }
        if (centerMarker2 != null) {
            centerMarker2.destroy();
            centerMarker2 = null;
        }
        for (int i = 0; i < edgeLabels.size(); i++) {
            edgeLabels.get(i).setVisible(false);
        }
        for (int i = 0; i < labelMarkers.size(); i++) {
            labelMarkers.get(i).setVisible(false);
        }
        if (drawController != null) {
            drawController.isShowFarms = false;
            drawController.setOverlaysVisible(false);
        }

        // 定义一个矩形
        LatLngBounds build = aLatLngBounds.build();
        if (outlinePolyline != null) {
            outlinePolyline.setVisible(false);
        }
        //删除多边形
        if (polygon != null) {
            polygon.remove();
        }
        polygon = aMap.addPolygon(new PolygonOptions()
                .addAll(pointList)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(defaultFarmColor))
                .strokeWidth(10)
                .zIndex(30));

        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build, 700, 700, 180));
        //关闭我的位置图层
        aMap.setMyLocationEnabled(false);
    }


    /**
     * Passes text to the SpeechHelper, stopping it first, but only while serviceBound (the voice
     * switch) is on.
     */
    public final void resetOverlay(String ad) {
        if (serviceBound) {
            entranceMarkerTarget.stop();
            entranceMarkerTarget.init(context, ad);
        }
    }

    /**
     * 在指定位置插旗，并记录各旗点的屏幕坐标
     */
    public void addPointMarker(LatLng centernPosition) {
        // The flag view is inflated fresh for each flag and turned into a bitmap icon.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hand_flag, null, false);
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(30)
                .icon(BitmapDescriptorFactory.fromView(view))
                .position(centernPosition)
                .setFlat(true);
        //添加marker
        startMarker = aMap.addMarker(markerOptions);
        // Flags do not take taps.
        startMarker.setClickable(false);

        // markerList and pendingId grow together; undoLastPoint shrinks them together.
        markerList.add(startMarker);
        pendingId.add(centernPosition);
        // All flags' pixels are recomputed through the current projection and serialized into
        // pointsJson.
        pixelPoints.clear();
        for (int i = 0; i < markerList.size(); i++) {
            LatLng position = markerList.get(i).getPosition();
            //将经纬度转换成坐标点的数据
            Point screenLocation = aMap.getProjection().toScreenLocation(position);
            List<Integer> pic2 = new ArrayList<>();
            pic2.add(screenLocation.x);
            pic2.add(screenLocation.y);
            pixelPoints.add(pic2);
        }
        if (pixelPoints.size() > 0) {
            //将数据替换成json数据
            pointsJson = gson.toJson(pixelPoints);
        }
        // Each flag is hidden right away, so none appears in a capture.
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).setVisible(false);
        }
        // A new flag ends trim mode when a trim line is drawn.
        if ("停止\n修剪".equals(drawToggleText.getText().toString())) {
            if (drawingPolyline != null) {
                drawingPolyline.remove();
                drawingPolyline = null;
                drawToggleText.setText("开启\n修剪");
                drawState = 0;
            }
        }

        // Only the first flag (no screenshot path yet) captures the map; later flags reuse that
        // image, so their pixels match it only while the map stays still.
        if (TextUtils.isEmpty(lastRegion)) {
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    try {
                        File file = saveRecognitionPhoto(getHostContext(QuickRecognitionActivity.this), bitmap);
                        setFarmName(QuickRecognitionActivity.this, file.getPath());
                        callHideHint(QuickRecognitionActivity.this, getFarmName(QuickRecognitionActivity.this), getPointIndex(QuickRecognitionActivity.this), getPendingText(QuickRecognitionActivity.this));
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {

                }
            });
         } else {
            try {
                // Later flags run detection on the saved image with the updated flag list and the
                // current range.
                hideHint(lastRegion, currentPage, pointsJson);
            }catch (Exception e){

            }
         }
    }


    /**
     * 请求定位权限.
     */
    public final void requestLocationPermissions() {
        // Shows the denied-authorization hint bar and asks for the four permissions with request
        // code 123, which onRequestPermissionsResult handles.
        rlHint = findViewById(R.id.rlHint);
        tvHint = findViewById(R.id.tvHint);
        rlHint.setVisibility(View.VISIBLE);
        tvHint.setText(getString(R.string.the_authorization_has_been_denied));
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CHANGE_WIFI_STATE}, 123);
    }

    /**
     * Cuts an 800×800 square around the capture's center onto a white canvas and uploads it.
     * Example: a 1080×2000 capture has its center at (540, 1000), so pixels x 140–940 and y
     * 600–1400 are kept; a capture narrower than 800 px leaves white margins.
     */
    public final void cropBitmapCenter(Bitmap bitmap) {
        int centerX = bitmap.getWidth() / 2;
        int centerY = bitmap.getHeight() / 2;

        int startX = centerX - 400;
        int startY = centerY - 400;
        Bitmap result = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, -startX, -startY, paint);
        canvas.save();
        canvas.restore();
        uploadFarm(result);
    }

    /**
     * 权限被拒绝时弹出提示，可跳转到开启教程
     */
    public final void showPermissionDeniedDialog() {
        // Confirm opens LocationPermissionGuideActivity with jump_where 5 and closes this screen;
        // cancel only dismisses.
        DialogHelper dialogHelper = new DialogHelper(this);
        View view = dialogHelper.showMessageDialog(R.layout.custom_common_dialog_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_default_btn, false);
        TextView tvMessage = view.findViewById(R.id.tip_content_tv);
        tvMessage.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView btnCancel = (TextView) view.findViewById(R.id.negative_btn_tv);
        view.findViewById(R.id.neutral_btn_tv);
        TextView btnAffirm = (TextView) view.findViewById(R.id.positive_btn_tv);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        btnAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                Intent intent = new Intent(QuickRecognitionActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 5);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * 移除点
     */
    public final void removePoint() {

        // Acts only on a selected vertex; an edge marker (negative) or no selection (99999) leaves
        // everything as it is.
        if (selectedIndex < 99999 && selectedIndex >= 0) {
            int size = pointList.size();
            // With one vertex only that vertex and its touch box go.
            if (size == 1) {
                vertexMarkers.get(0).remove();
                vertexMarkers.remove(0);
                removePointAt(2, 0);
                pointList.remove(0);

            } else if (size == 2) {
                // With two vertices the line, the only edge (marker, touch box, label, length) and
                // the entrance marker go too.
                vertexMarkers.get(selectedIndex).remove();
                vertexMarkers.remove(selectedIndex);
                removePointAt(2, selectedIndex);
                pointList.remove(selectedIndex);
                polyline.remove();
                labelMarkers.get(0).remove();
                labelMarkers.remove(0);
                removePointAt(1, 0);
                edgeLabels.get(0).remove();
                edgeLabels.remove(0);
                edgeLengths.remove(0);
                removeEntranceMarker();

            } else if (size == 3) {
                // With three vertices the two edges touching the vertex go, leaving one edge
                // between the remaining points, drawn as a line. Example: removing vertex 1 of a
                // triangle drops edges 1 (1→2) and 0 (0→1) and keeps edge 2, which becomes the
                // only edge.
                vertexMarkers.get(selectedIndex).remove();
                vertexMarkers.remove(selectedIndex);
                removePointAt(2, selectedIndex);
                pointList.remove(selectedIndex);
                if (selectedIndex == 0) {
                    labelMarkers.get(size - 1).remove();
                    labelMarkers.remove(size - 1);
                    removePointAt(1, size - 1);
                    labelMarkers.get(0).remove();
                    labelMarkers.remove(0);
                    removePointAt(1, 0);
                    edgeLabels.get(size - 1).remove();
                    edgeLabels.remove(size - 1);
                    edgeLabels.get(0).remove();
                    edgeLabels.remove(0);

                    edgeLengths.remove(size - 1);
                    edgeLengths.remove(0);

                } else {
                    labelMarkers.get(selectedIndex).remove();
                    labelMarkers.remove(selectedIndex);
                    removePointAt(1, selectedIndex);

                    labelMarkers.get(selectedIndex - 1).remove();
                    labelMarkers.remove(selectedIndex - 1);
                    removePointAt(1, selectedIndex - 1);

                    edgeLabels.get(selectedIndex).remove();
                    edgeLabels.remove(selectedIndex);

                    edgeLabels.get(selectedIndex - 1).remove();
                    edgeLabels.remove(selectedIndex - 1);

                    edgeLengths.remove(selectedIndex);
                    edgeLengths.remove(selectedIndex - 1);

                }

                if (polygon != null) {
                    polygon.remove();
                }
                if (areaPolygon != null) {
                    areaPolygon.remove();
                }
                polyline = aMap.addPolyline(new PolylineOptions().
                        addAll(pointList).width(lineWidth).color(Color.parseColor(defaultFarmColor))
                        .zIndex(30));

                // The remaining edge marker is tagged -1, edge 0 of a two-point line.
                labelMarkers.get(0).setObject(-1);


            } else {
                // Four or more vertices: the two touching edges are replaced by one edge joining
                // the neighbours, and the polygon and area are recomputed.
                if (polygon != null) {
                    polygon.remove();
                }
                if (areaPolygon != null) {
                    areaPolygon.remove();
                }
                vertexMarkers.get(selectedIndex).remove();
                vertexMarkers.remove(selectedIndex);
                removePointAt(2, selectedIndex);
                pointList.remove(selectedIndex);
                // Removing the first point deletes both edges that touch it: the closing edge at
                // size - 1 and edge 0. The higher index goes first so the lower one does not
                // shift. The same holds for the selectedIndex / selectedIndex - 1 pair below.
                if (selectedIndex == 0) {
                    labelMarkers.get(size - 1).remove();
                    labelMarkers.remove(size - 1);
                    removePointAt(1, size - 1);

                    labelMarkers.get(0).remove();
                    labelMarkers.remove(0);
                    removePointAt(1, 0);

                    edgeLabels.get(size - 1).remove();
                    edgeLabels.remove(size - 1);

                    edgeLabels.get(0).remove();
                    edgeLabels.remove(0);

                    edgeLengths.remove(size - 1);
                    edgeLengths.remove(0);

                    // The new closing edge joins the new vertex 0 (old vertex 1) and the new last
                    // vertex at size - 2; mode 13 with newLen = size angles it between those two
                    // and appends its label.
                    float distance = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(size - 2));
                    double[] centernPosition = midPoint(pointList.get(0), pointList.get(size - 2));
                    edgeLengths.add(distance);

                    // 自定义Maker样式
                    View view = LayoutInflater.from(context).inflate(R.layout.item_edge_maker, null, false);
                    MarkerOptions markerOption = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .zIndex(30)
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(new LatLng(centernPosition[0], centernPosition[1]))
                            .setFlat(true);
                    Marker marker = aMap.addMarker(markerOption);
                    labelMarkers.add(marker);
                    addCornerPoint(new LatLng(centernPosition[0], centernPosition[1]), 1, -1, 1);
                    placeLengthLabel(centernPosition, distance, 13, size);
                   } else {
                    labelMarkers.get(selectedIndex).remove();
                    labelMarkers.remove(selectedIndex);
                    removePointAt(1, selectedIndex);
                    labelMarkers.get(selectedIndex - 1).remove();
                    labelMarkers.remove(selectedIndex - 1);
                    removePointAt(1, selectedIndex - 1);

                    edgeLabels.get(selectedIndex).remove();
                    edgeLabels.remove(selectedIndex);
                    edgeLabels.get(selectedIndex - 1).remove();
                    edgeLabels.remove(selectedIndex - 1);

                    edgeLengths.remove(selectedIndex);
                    edgeLengths.remove(selectedIndex - 1);

                    float distance;
                    double[] centernPosition ;
                    // If the removed point was the last one, selectedIndex now equals the list size.
                    // The gap is then closed back to point 0; otherwise the point that shifted
                    // into selectedIndex joins selectedIndex - 1.
                    if (selectedIndex == pointList.size()) {
                        distance= AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(selectedIndex - 1));
                        centernPosition = midPoint(pointList.get(0), pointList.get(selectedIndex - 1));
                    } else {
                        distance= AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                        centernPosition = midPoint(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                    }
                    // Example: removing vertex 2 of a pentagon drops edges 2 and 1, old vertex 3
                    // becomes index 2, and the new edge 1→2 is inserted at index 1; mode 14
                    // inserts its label at the same index.
                    edgeLengths.add(selectedIndex - 1, distance);

                    View view = LayoutInflater.from(context).inflate(R.layout.item_edge_maker, null, false);
                    MarkerOptions markerOption = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .zIndex(30)
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(new LatLng(centernPosition[0], centernPosition[1]))
                            .setFlat(true);
                    Marker marker = aMap.addMarker(markerOption);
                    labelMarkers.add(selectedIndex - 1, marker);
                    addCornerPoint(new LatLng(centernPosition[0], centernPosition[1]), 1, selectedIndex - 1, 1);
                    placeLengthLabel(centernPosition, distance, 14, -1);
                     }

                polygon = aMap.addPolygon(new PolygonOptions().
                        addAll(pointList).fillColor(Color.parseColor(fillColor)).strokeColor(Color.parseColor(defaultFarmColor))
                        .strokeWidth(strokeWidth)
                        .zIndex(30));
                areaPolygon = polygon;
                //计算多边形面积
                float s = AMapUtils.calculateArea(polygon.getPoints());
                // Area readouts use the same unit factors as handleTouch.
                shouldDisplay = false;
                float v = (float) (0.0015 * s);
                float v1 = (float) (0.0001 * s);
                if (s == 0 || s < 0) {
                    hectareText.setText("0公顷");
                    areaLabel2.setText("长度 0米");
                    hintText2.setText("0平方米");
                    daMuView.setText("0大亩");
                    areaFenView.setText("0");
                } else {
                    area = Double.valueOf(s);
                    hectareText.setText(areaFormat.format(v1) + "公顷");
                    areaLabel2.setText("长度 " + distanceText + "米");
                    hintText2.setText(areaFormat2.format(s) + "平方米");
                    daMuView.setText(areaFormat.format(s / 1000) + "大亩");
                    areaFenView.setText(areaFormat.format(v));
                }
            }

           // Runs before the retagging so the list container reflects the new vertex count.
           refreshListVisibility();
            // Vertex markers are tagged with their current index. selectedIndex is read back from
            // these tags below, so this loop must run first.
            for (int i = 0; i < vertexMarkers.size(); i++) {
                vertexMarkers.get(i).setObject(i);
            }

            for (int i = 0; i < labelMarkers.size(); i++) {
                if (i == labelMarkers.size() - 1) {
                    labelMarkers.get(i).setObject(-99999);
                } else {
                    labelMarkers.get(i).setObject(-(i + 1));
                }
            }
            if (pointList.size() > 2) {
                listContainer.setVisibility(View.VISIBLE);
            } else {
                listContainer.setVisibility(View.GONE);
            }
            if (pointList.size() > 0) {
                // 中心图标移到相邻的点上
                if (selectedIndex == 0) {
                    centerMarker2.setPosition(vertexMarkers.get(vertexMarkers.size() - 1).getPosition());
                    // With vertex 0 removed the handle moves to the last vertex and that vertex
                    // becomes the selection; otherwise it moves to the previous vertex.
                    selectedIndex = (int) vertexMarkers.get(vertexMarkers.size() - 1).getObject();

                } else {
                    centerMarker2.setPosition(vertexMarkers.get(selectedIndex - 1).getPosition());
                    selectedIndex = (int) vertexMarkers.get(selectedIndex - 1).getObject();
                }
            } else {
                // With no vertex left the handle and selection are cleared and the delete button
                // hidden.
                if (centerMarker2 != null) {
                    centerMarker2.destroy();
                    centerMarker2 = null;
                }
                selectedIndex = 99999;
                areaValueText.setVisibility(View.GONE);

            }
         }
    }

    public final void recheckPermissions() {
        updatePermissionState();
    }

    /**
     * Dispatches on resultCode, not requestCode: 0x27 (39) enables the capture button again, 0x24
     * (36) takes farm details and prepares the save, and 0x21 (33) applies a map-type change or a
     * searched place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 返回确定弹框
         */
        switch (resultCode) {
            case 0x27:
                captureText.setEnabled(true);
                break;
            /**
             * 返回农场设置
             */
            case 0x24:
                // Farm details from the settings page; refreshPolygon then readies the outline for
                // the capture.
                remarks = data.getStringExtra("stringEdittextRemarks");
                farmName = data.getStringExtra("stringEitetextName");
                farmGroupId = data.getStringExtra("stringGroupID");
                ownerName = data.getStringExtra("owner_name");
                ownerMobile = data.getStringExtra("owner_mobile");
                crop = data.getStringExtra("crop");
                year = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                data.getStringArrayListExtra("image_list");
                refreshPolygon();
                if (farmGroupId.trim().equals("")) {
                    farmGroupId = "0";
                }
                bottomPanel.setVisibility(View.VISIBLE);
                break;
            /**
             * 更改图层或搜索获取地址
             */
            case 0x21:
                // Type 3 hides satelliteLayer and shows the xingtu overlay kept in roadLayer,
                // getting or refreshing its token first when the overlay has to be created.
                if (coordType == 3) {
                    if (satelliteLayer != null) {
                        satelliteLayer.setVisible(false); // 隐藏混合图层
                    }
                    if (roadLayer == null) {
                        String xingtuToken = kvStore.decodeString("xingtu_app_id", "");
                        if (TextUtils.isEmpty(xingtuToken)) {
                            requestToken(apiToken);
                        } else {
                            refreshSavedToken();
                        }
                        roadLayer = TileOverlayHelper.createXingtuTileOverlay(context, aMap); // 创建专用图层
                        roadLayer.setVisible(true);
                    } else {
                        roadLayer.setVisible(true); // 显示预创建图层
                    }
                } else {
                    // Other types hide roadLayer; satelliteLayer is created around the searched
                    // point if absent, shown for type 1 and hidden for type 2.
                    if (roadLayer != null) {
                        roadLayer.setVisible(false);
                    }
                    // 创建或获取混合图层
                    if (satelliteLayer == null) {
                        satelliteLayer = TileOverlayHelper.createTileOverlay(context, aMap,
                                Double.valueOf(data.getStringExtra("search_lat")),
                                Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    if (coordType == 1) {
                        satelliteLayer.setVisible(true);
                    } else if (coordType == 2) {
                        satelliteLayer.setVisible(false);
                    }
                }
                // The camera moves to the searched point at zoom 17, shifted to GCJ-02 in type 3;
                // the single-point bounds' northeast corner is the point itself.
                LatLng latLng = new LatLng(Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                if (coordType == 3) {
                    latLng = toGcj02(latLng);
                }
                LatLngBounds.Builder aLatLngBounds = LatLngBounds.builder();
                aLatLngBounds.include(latLng);
                // 定义一个矩形
                LatLngBounds build = aLatLngBounds.build();

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(build.northeast, 17));
                //将重要的存储起来
                kvStore.encode("fAddress", data.getStringExtra("address"));
                // loadSearchHistory reads these search keys back on the next start.
                kvStore.encode("search_addressName", data.getStringExtra("search_addressName"));
                kvStore.encode("search_lat", data.getStringExtra("search_lat"));
                kvStore.encode("search_lng", data.getStringExtra("search_lng"));
                break;

        }
    }

    public TextView perimeterLabel;
    public Marker lastMarker;
    public String firstText = "";
    public String secondText = "";
    public TextView captureText;
    /**
     * Saved xingtu_app_id as read in onCreate; getSceneText returns it.
     */
    public String drawMode;
    public DialogHelper adDialog;
    /**
     * Current reference position, written by camera-change finishes, location updates and the
     * delayed fallbacks in onCreate; the last writer wins.
     */
    public LatLng centerPoint;

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quick_recognition);
        Log.e("add,create","start");
        kvStore = MMKV.mmkvWithID("measurement");
        permissionLayout = findViewById(R.id.ll_permission_measurement_page);
        if (kvStore.decodeBool("isHavePermissions",false)){
            permissionLayout.setVisibility(View.GONE);
        }else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocation(QuickRecognitionActivity.this);
            }
        });
        checkDeniedDate();
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());
        gson = new Gson();
        entranceMarkerTarget = new SpeechHelper();

        Intent intent = getIntent();
        intent.getStringExtra("price");
        lastName = intent.getStringExtra("name");
        lastCode = intent.getStringExtra("mobile");
        mapType = intent.getStringExtra("mode");
        existingFarmId = intent.getStringExtra("fromJs");
        if (mapType==null){
            mapType="1";
        }
        areaFormat = new DecimalFormat("0.00");
        areaFormat2 = new DecimalFormat("0");
        apiToken = kvStore.decodeString("api_token","");
        drawMode = kvStore.decodeString("xingtu_app_id","");
        accuracyText = kvStore.decodeString("xingtu_token","");
        imageFormat = kvStore.decodeString("xingtu_start_time","");
        serviceBound = kvStore.decodeBool("bool_voice",true);
        cropName = kvStore.decodeString("config_is_show_tile_xingtu","2");
        checkGpsEnabled();
        ImageView voiceIcon = findViewById(R.id.iv_voice_measurement_page);
        if (serviceBound){
            voiceIcon.setImageResource(R.drawable.e_n);
        }else {
            voiceIcon.setImageResource(R.drawable.e_m);
        }
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLocated(QuickRecognitionActivity.this)){
                    setLocated(QuickRecognitionActivity.this,false);
                    getTracker(QuickRecognitionActivity.this).stop();
                    voiceIcon.setImageResource(R.drawable.e_m);
                }else {
                    setLocated(QuickRecognitionActivity.this,true);
                    voiceIcon.setImageResource(R.drawable.e_n);
                }
                getKvStore(QuickRecognitionActivity.this).encode("bool_voice",isLocated(QuickRecognitionActivity.this));
            }
        });
        loadingLayout = findViewById(R.id.cl_loading_measurement_page);
        bottomLayout = findViewById(R.id.cl_bottom_layout_measurement_page);
        mapMask = findViewById(R.id.mapMask);
        saveText = findViewById(R.id.saveTextView);
        blockSearchLayout = findViewById(R.id.blockSearchLayout);
        blockSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), BlockSearchActivity.class);
                intent.putExtra("Boolean",true);
                startActivityForResult(intent,0);
            }
        });
        RelativeLayout surveyLayout = findViewById(R.id.surveyLayout);
        surveyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTracker(QuickRecognitionActivity.this).stop();
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), WebViewActivity.class);
                String abc = "https://www.wjx.cn/vm/eDXFhYG.aspx#";
                intent.putExtra("uri",abc);
                intent.putExtra("biaoti","");
                intent.putExtra("intent_class","quick_page");
                startActivity(intent);
            }
        });
        areaFenView = findViewById(R.id.areaFenView);
        hectareText = findViewById(R.id.hectareText);
        hintText2 = findViewById(R.id.hintText2);
        areaLabel2 = findViewById(R.id.areaLabel2);

        daMuView = findViewById(R.id.daMuView);
        httpHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        httpHelper.getReadableDatabase();
        manualAreaDb = new ManualAreaDbHelper(context, "DataManualArea.db3", null, 1);
        manualAreaDb.getReadableDatabase();

        LinearLayout area2 = markerPanel = findViewById(R.id.areaMarkerLayout);
        LinearLayout areaMarker = findViewById(R.id.markerLayout);
        areaMarker.setVisibility(View.VISIBLE);
        areaValueText = findViewById(R.id.areaValueText);
        areaValueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMarkersOf(QuickRecognitionActivity.this);
            }
        });
        areaValueText.setVisibility(View.GONE);
        initMap(savedInstanceState);
        ConstraintLayout backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPathPoints(QuickRecognitionActivity.this).size()<=0&&getPointMarkers(QuickRecognitionActivity.this).size()<=0&&getPointList(QuickRecognitionActivity.this).size()<=0){
                    handleJumpIntent();
                }else {
                    showGiveUpDialog();
                }
            }
        });
        ImageView saveListIcon = findViewById(R.id.saveListIcon);
        saveListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSaveList(QuickRecognitionActivity.this);
            }
        });
        bottomPanel = findViewById(R.id.bottomLayout);
        captureText = findViewById(R.id.captureTextView);
        captureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResultLayout(QuickRecognitionActivity.this).getVisibility()==View.VISIBLE){
                    updateStatusOf(QuickRecognitionActivity.this);
                    return;
                }
                captureMapScreenshot();
            }
        });
        TextView updateView = findViewById(R.id.updateView);
        coordType = kvStore.decodeInt("map_show_type",-1);
        ConstraintLayout updateLayout = findViewById(R.id.updateLayout);
        ImageView updateIcon = findViewById(R.id.updateIcon);
        Handler handlerq = new Handler();
        // Chooses the map source once a center point is known
        handlerq.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCenterPoint(QuickRecognitionActivity.this) == null) {
                    String latStr2 = getKvStore(QuickRecognitionActivity.this).decodeString("current_lat","39.918058");
                    double latDouble2 = Double.parseDouble(latStr2);
                    String lonStr2 = getKvStore(QuickRecognitionActivity.this).decodeString("current_lng","116.397026");
                    double lonDouble2 = Double.parseDouble(lonStr2);
                    setCenterPoint(QuickRecognitionActivity.this,  new LatLng(latDouble2, lonDouble2));
                }
                if (getPageIndex(QuickRecognitionActivity.this)==-1 && TileOverlayHelper.isInLimitRegion(QuickRecognitionActivity.this,getAMap(QuickRecognitionActivity.this),getCenterPoint(QuickRecognitionActivity.this))){
                    getKvStore(QuickRecognitionActivity.this).encode("map_show_type",3);
                    setPageIndex(QuickRecognitionActivity.this,3);
                }
                setPageIndex(QuickRecognitionActivity.this,getKvStore(QuickRecognitionActivity.this).decodeInt("map_show_type",-1));
                if (getPageIndex(QuickRecognitionActivity.this)==-1){
                    HomeMenuActivity.fetchDefaultMapType();
                    setPageIndex(QuickRecognitionActivity.this,getKvStore(QuickRecognitionActivity.this).decodeInt("map_show_type",-1));
                }
                if (getPageIndex(QuickRecognitionActivity.this)==1){
                    updateIcon.setImageResource(R.drawable.ee);
                    updateView.setText(getSatelliteApprovalNumber(QuickRecognitionActivity.this));
                } else if (getPageIndex(QuickRecognitionActivity.this)==2){
                    updateIcon.setImageResource(R.drawable.ee);
                    updateView.setText(getMapContentApprovalNumber(QuickRecognitionActivity.this));
                }
                else if (getPageIndex(QuickRecognitionActivity.this)==3){
                    updateIcon.setImageResource(R.drawable.ef);
                    updateView.setText(getStandardMapApproval(QuickRecognitionActivity.this));
                    if (TextUtils.isEmpty(getSceneText(QuickRecognitionActivity.this)) && TextUtils.isEmpty(getAreaText(QuickRecognitionActivity.this))&& TextUtils.isEmpty(getYieldText(QuickRecognitionActivity.this))){
                        loadTileConfig(QuickRecognitionActivity.this,getQueryId(QuickRecognitionActivity.this));
                        loadTileTime(QuickRecognitionActivity.this,getLastTime(QuickRecognitionActivity.this));
                    }else {
                        applyTileConfig(QuickRecognitionActivity.this);
                    }
                    if (getRoadOverlay(QuickRecognitionActivity.this)==null){
                        setRoadOverlay(QuickRecognitionActivity.this,TileOverlayHelper.createXingtuTileOverlay(getHostContext(QuickRecognitionActivity.this), getAMap(QuickRecognitionActivity.this)));
                        getRoadOverlay(QuickRecognitionActivity.this).setVisible(true);
                    }
                }
            }
        },500);
        addPlotPolygonEnabled = kvStore.decodeBool("add_plot_boolean_polygon",true);
        updateLayout.setOnClickListener(new ShowTypeClickListener(this, updateView, updateIcon));
        listContainer = findViewById(R.id.cl_map_farms_list);
        listContainer.setVisibility(View.GONE);
        listPanel = findViewById(R.id.ll_list_show_measurement_page);
        listPanel.setVisibility(View.GONE);

        ImageView indicatorIcon = findViewById(R.id.iv_left_indicator_menu_page);
        resultLayout = findViewById(R.id.recognitionResultLayout);
        RecyclerView resultRecyclerList = findViewById(R.id.rv_result_measurement_page);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerList.setLayoutManager(layoutManager);

        listPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getYieldPanel(QuickRecognitionActivity.this).getVisibility()==View.GONE){
                    reportUserEvent("YIELD_EVENT","CLICK");
                    getYieldPanel(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                    indicatorIcon.setImageResource(R.drawable.zzf);
                    if (getYieldList(QuickRecognitionActivity.this)!=null&& getYieldList(QuickRecognitionActivity.this).size()>0){
                        if (getYieldAdapter(QuickRecognitionActivity.this) == null){
                            setYieldAdapter(QuickRecognitionActivity.this,new YieldAdapter(getHostContext(QuickRecognitionActivity.this), getYieldList(QuickRecognitionActivity.this)));
                        }else {
                            getYieldAdapter(QuickRecognitionActivity.this).notifyDataSetChanged();
                        }
                        getYieldAdapter(QuickRecognitionActivity.this).setMuArea(getDataLabel(QuickRecognitionActivity.this).getText().toString().trim());
                        resultRecyclerList.setAdapter(getYieldAdapter(QuickRecognitionActivity.this));
                    }
                }else {
                    getYieldPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                    indicatorIcon.setImageResource(R.drawable.zzo);
                }
            }
        });
        ImageView arrowDown = findViewById(R.id.iv_arrow_down_predicted_results);
        LinearLayout userLocationMarker = findViewById(R.id.userLocationMarker);
        arrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLocationMarker.setVisibility(View.VISIBLE);
                arrowDown.setVisibility(View.GONE);
            }
        });
        userLocationMarker.setVisibility(View.GONE);
        userLocationMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLocationMarker.setVisibility(View.GONE);
                arrowDown.setVisibility(View.VISIBLE);
            }
        });
        areaLabel = findViewById(R.id.areaLabel);
        areaLabel.setVisibility(View.GONE);
        areaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDrawingEnabled(QuickRecognitionActivity.this,true);
                if (getPolygons(QuickRecognitionActivity.this) !=null&& getPolygons(QuickRecognitionActivity.this).size()>0){
                    // Polygons are reused only while the saved center still matches the current one
                    String area1 = String.valueOf(getSavedLatitude(QuickRecognitionActivity.this)).substring(0,5);
                    String area3 = String.valueOf(getCenterPoint(QuickRecognitionActivity.this).latitude).substring(0,5);
                    String area2 = String.valueOf(getSavedLongitude(QuickRecognitionActivity.this)).substring(0,6);
                    String area4 = String.valueOf(getCenterPoint(QuickRecognitionActivity.this).longitude).substring(0,6);
                    if (area1.equals(area3)&&area2.equals(area4)){
                        setOverlaysVisible(isDrawingEnabled(QuickRecognitionActivity.this));
                    }else {
                        for (int i = 0; i < getPolygons(QuickRecognitionActivity.this).size(); i++) {
                            ((Polygon) getPolygons(QuickRecognitionActivity.this).get(i)).remove();
                        }
                        getPolygons(QuickRecognitionActivity.this).clear();
                        onReady();
                    }
                }else {
                    for (int i = 0; i < getPolygons(QuickRecognitionActivity.this).size(); i++) {
                        ((Polygon) getPolygons(QuickRecognitionActivity.this).get(i)).remove();
                    }
                    getPolygons(QuickRecognitionActivity.this).clear();
                    onReady();
                }
            }
        });
        perimeterLabel = findViewById(R.id.perimeterLabel);
        perimeterLabel.setVisibility(View.GONE);
        perimeterLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPolygons(QuickRecognitionActivity.this)!=null&& getPolygons(QuickRecognitionActivity.this).size()>0){
                    setDrawingEnabled(QuickRecognitionActivity.this,false);
                    setOverlaysVisible(isDrawingEnabled(QuickRecognitionActivity.this));
                }
            }
        });

        totalAreaLabel = findViewById(R.id.taskNameLabel);
        userLocationMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTotalAreaLabel(QuickRecognitionActivity.this).getText().toString().trim().equals("开始找地边")){
                    getTotalAreaLabel(QuickRecognitionActivity.this).setText("结束找地边");
                    Toast.makeText(getHostContext(QuickRecognitionActivity.this),"正在搜索卫星请等待",Toast.LENGTH_LONG).show();
                    RealGpsAreaDbHelper gpsHelper = new RealGpsAreaDbHelper(getHostContext(QuickRecognitionActivity.this), "DataRealGpsArea.db3", null, 1);
                    SQLiteDatabase knownX = gpsHelper.getReadableDatabase();
                    try {
                        knownX.execSQL("DELETE FROM real_gps_area");
                    } catch (Exception exception){
                    }
                    knownX.close();
                    gpsHelper.close();
                    refreshPlotData(QuickRecognitionActivity.this);
                }
                else   if (getTotalAreaLabel(QuickRecognitionActivity.this).getText().toString().trim().equals("结束找地边")){
                    getTotalAreaLabel(QuickRecognitionActivity.this).setText("开始找地边");
                    userLocationMarker.setVisibility(View.GONE);
                    arrowDown.setVisibility(View.VISIBLE);
                    refreshFarmsOf(QuickRecognitionActivity.this);
                }
            }
        });
        Log.e("add,create","get");
        Handler handlerq2 = new Handler();
        handlerq2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCenterPoint(QuickRecognitionActivity.this) == null){
                    String latStr2 = getKvStore(QuickRecognitionActivity.this).decodeString("current_lat","39.918058");
                    double latDouble2 = Double.parseDouble(latStr2);
                    String lonStr2 = getKvStore(QuickRecognitionActivity.this).decodeString("current_lng","116.397026");
                    double lonDouble2 = Double.parseDouble(lonStr2);
                    setCenterPoint(QuickRecognitionActivity.this,  new LatLng(latDouble2, lonDouble2));
                }
                if (getLoadingLayout(QuickRecognitionActivity.this) !=null&& getLoadingLayout(QuickRecognitionActivity.this).getVisibility()==View.GONE){
                    getLoadingLayout(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                }
                loadMapFarmsFor(QuickRecognitionActivity.this);
                if (getPageIndex(QuickRecognitionActivity.this)==3){
                    if (getSatelliteOverlay(QuickRecognitionActivity.this) !=null){
                        getSatelliteOverlay(QuickRecognitionActivity.this).setVisible(false);
                    }
                    if (getRoadOverlay(QuickRecognitionActivity.this)==null){
                        if (TextUtils.isEmpty(getKvStore(QuickRecognitionActivity.this).decodeString("xingtu_app_id",""))){
                            loadTileConfig(QuickRecognitionActivity.this,getQueryId(QuickRecognitionActivity.this));
                        }else {
                            applyTileConfig(QuickRecognitionActivity.this);
                        }
                        setRoadOverlay(QuickRecognitionActivity.this,TileOverlayHelper.createXingtuTileOverlay(getHostContext(QuickRecognitionActivity.this), getAMap(QuickRecognitionActivity.this)));
                        getRoadOverlay(QuickRecognitionActivity.this).setVisible(true);
                    }else {
                        getRoadOverlay(QuickRecognitionActivity.this).setVisible(true);
                    }
                }else {
                    if (getRoadOverlay(QuickRecognitionActivity.this) !=null){
                        getRoadOverlay(QuickRecognitionActivity.this).setVisible(false);
                    }
                    if (getSatelliteOverlay(QuickRecognitionActivity.this)==null){
                        setSatelliteOverlay(QuickRecognitionActivity.this,TileOverlayHelper.createTileOverlay(getHostContext(QuickRecognitionActivity.this), getAMap(QuickRecognitionActivity.this),getCenterPoint(QuickRecognitionActivity.this).latitude, getCenterPoint(QuickRecognitionActivity.this).longitude));
                    }
                    if (getPageIndex(QuickRecognitionActivity.this)==1){
                        getSatelliteOverlay(QuickRecognitionActivity.this).setVisible(true);
                    }else if (getPageIndex(QuickRecognitionActivity.this)==2){
                        getSatelliteOverlay(QuickRecognitionActivity.this).setVisible(false);
                    }
                }
            }
        },500);
        cancelLayout = findViewById(R.id.cancelLayout);
        areaHintText = findViewById(R.id.areaHintText);
        zoomSeekBar = findViewById(R.id.verticalSeekBar);
        zoomSeekBar.setOnSeekBarChangeListener(seekBarListener);
        TextView updateView1 = findViewById(R.id.updateView1);
        RelativeLayout topLayout = findViewById(R.id.topLayout);
        ConstraintLayout bottomMessageLayout = findViewById(R.id.bottom_message);

        updateView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPanning(QuickRecognitionActivity.this)) {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomMessageLayout.setVisibility(View.VISIBLE);
                    getTotalView(QuickRecognitionActivity.this).setVisibility(View.VISIBLE);
                    updateView1.setText("开启\n全屏");
                    StatusBarHelper statusBarHelper = new StatusBarHelper(getActivity(QuickRecognitionActivity.this));
                    statusBarHelper.setWhiteStatusBar();
                    setPanning(QuickRecognitionActivity.this,false);
                }else {
                    topLayout.setVisibility(View.GONE);
                    bottomMessageLayout.setVisibility(View.GONE);
                    getTotalView(QuickRecognitionActivity.this).setVisibility(View.INVISIBLE);
                    updateView1.setText("关闭\n全屏");
                    StatusBarHelper statusBarHelper = new StatusBarHelper(getActivity(QuickRecognitionActivity.this));
                    statusBarHelper.setTransparentStatusBar();
                    setPanning(QuickRecognitionActivity.this,true);
                }
            }
        });

        LinearLayout hotAdLayout = findViewById(R.id.hotAdLayout);
        ImageView topAdImage = findViewById(R.id.iv_top_advertising_image);
        ImageView topAdCloseIcon = findViewById(R.id.iv_top_advertising_close);

        String plotAdData = kvStore.decodeString("plot_ad_data","");
        if (!TextUtils.isEmpty(plotAdData)){
            if (kvStore.decodeBool("plot_top_ad",true)){
                hotAdLayout.setVisibility(View.VISIBLE);
            }
            Gson gson = new Gson();
            final ApiGetAdPay.DataBean bean = gson.fromJson(plotAdData, new TypeToken<ApiGetAdPay.DataBean>() {
            }.getType());
            String imgUrl = "http://images.example"+bean.getImage();
            ImageLoaderUtil.loadCachedImage(context, imgUrl,"", topAdImage, 20f);
            topAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick(bean,"16","finish");
                }
            });
            topAdCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hotAdLayout.setVisibility(View.GONE);
                    getKvStore(QuickRecognitionActivity.this).encode("plot_top_ad",false);
                }
            });
        }//测量页顶部广告
        ActivityReporter.reportActivity(activity);
        resetOverlay("请注意，此功能仅限颜色和深浅比较均匀的地块。请将地块移到地图中间，并放大到合适大小。请在地块中间打下第一个标记点。注意：开始打点后，不可挪动地图。");
        TextView changeColorButton = findViewById(R.id.changeColorTextView);
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog();
            }
        });

        TextView addTextView = findViewById(R.id.textView5);
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTracker(QuickRecognitionActivity.this).stop();
                reportUserEvent("FARM_LIST_EVENT","add_plot");
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), MyFarmActivity.class);
                intent.putExtra("list_jump","add");
                startActivity(intent);
            }
        });
        addPlotText = findViewById(R.id.addTextView);
        addPlotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEntranceMarker();
            }
        });
        drawToggleText = findViewById(R.id.drawToggleText);
        drawToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTouchCount(QuickRecognitionActivity.this) ==0){
                    if (getStartMarker(QuickRecognitionActivity.this) ==null|| getPointMarkers(QuickRecognitionActivity.this).size()==0){
                        Toast.makeText(QuickRecognitionActivity.this,"请先打点识别",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getSizeView(QuickRecognitionActivity.this).setText("停止\n修剪");
                    setTouchCount(QuickRecognitionActivity.this,1);
                }else {
                    getSizeView(QuickRecognitionActivity.this).setText("开启\n修剪");
                    setTouchCount(QuickRecognitionActivity.this,0);
                    if (getBoundaryLine(QuickRecognitionActivity.this)!=null){
                        getBoundaryLine(QuickRecognitionActivity.this).remove();
                        setBoundaryLine(QuickRecognitionActivity.this,null);
                        getFieldPoints(QuickRecognitionActivity.this).clear();
                    }
                }
            }
        });
    }

    public String data = "";
    public int dialogToggleCount;

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁地图
        mapView.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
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
            if (pointList.size() <= 0 && markerList.size() <= 0 && pendingId.size() <= 0) {
                handleJumpIntent();
            } else {
                showGiveUpDialog();
            }
            return true;
        }
        return super.onKeyUp(keyCode, msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        try {
            String timeString = kvStore.decodeString("xingtu_start_time", "");
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeString); // 解析时间字符串
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - date.getTime();
            long lockTimeInMillis = (elapsedTime / 1000L) / 60L;
            if (lockTimeInMillis < timeoutMinutes) {
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                kvStore.encode("over_time_long", timeoutMinutes - lockTimeInMillis);
            } else {
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long", 0);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断请求码
        if (requestCode == 123) {
            if (confirmLayout != null) {
                confirmLayout.setVisibility(View.GONE);
            }
            //判断请求结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (adDialog != null) {
                    adDialog.dismissDialog();
                }
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);
                permissionGranted = true;
                startLocation(true);
            } else {
                kvStore.encode("isHavePermissions", false);
                permissionLayout.setVisibility(View.VISIBLE);
                if (adDialog != null) {
                    adDialog.dismissDialog();
                }
                //使用Calendar获取当前时间
                Calendar calendar = Calendar.getInstance();
                //设置时间部分为0,以确保我们的日期时间是当天的开始
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                //克隆当前的日历对象，该对象将被用于增加天数
                Calendar futureDateCalendar = (Calendar) calendar.clone();
                //使用add（）方法将日历对象的日期部分增加3天
                futureDateCalendar.add(Calendar.DAY_OF_YEAR, 3);
                //确保时间部分为当天的开始
                futureDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                futureDateCalendar.set(Calendar.MINUTE, 0);
                futureDateCalendar.set(Calendar.SECOND, 0);
                futureDateCalendar.set(Calendar.MILLISECOND, 0);
                //创建一个SimpleDateFormat对象以格式化日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String calendarMM = kvStore.decodeString("deniedDate");
                if (TextUtils.isEmpty(calendarMM)) {
                    kvStore.encode("deniedDate", sdf.format(futureDateCalendar.getTime()));
                }
                //获取不在提醒授权结果(true：永久拒绝 false 拒绝)
                boolean permanent = PermissionHelper.isPermanentlyDenied(context, permissions);
                if (permanent) {
                    //决绝过并且选择不在提醒
                    if (kvStore.decodeInt("hasAlways", -1) == -1) {
                        //第一次始终拒绝
                        kvStore.encode("hasAlways", 1);
                    } else {
                        //第二次始终拒绝
                        showPermissionDeniedDialog();

                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        //从后台回到前台
        long current_lock_time = kvStore.decodeLong("over_time_long_current", 0);
        long lock_time = kvStore.decodeLong("over_time_long", 0);
        if (lock_time != 0 && current_lock_time != 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - current_lock_time;
            // 将时间差从毫秒转换为分钟
            long lockTimeInMillis = (elapsedTime / 1000) / 60;
            if (lockTimeInMillis < lock_time) {
                //没超时
                kvStore.encode("over_time_long", lock_time - lockTimeInMillis);
                kvStore.encode("over_time_long_current", 0);
            } else {
                //超时
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }
        if (coordType == 3) {
            refreshSavedToken();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        //授权返回调用
        if (!hasLocationPermissions()) {
            kvStore.encode("isHavePermissions", false);
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            kvStore.encode("isHavePermissions", true);
            permissionLayout.setVisibility(View.GONE);
        }
        if (permissionLayout != null && permissionLayout.getVisibility() == View.VISIBLE && confirmLayout != null && confirmLayout.getVisibility() == View.VISIBLE) {
            if (dialogToggleCount == 1) {
                confirmLayout.setVisibility(View.VISIBLE);
                dialogToggleCount++;
            } else {
                confirmLayout.setVisibility(View.GONE);
                dialogToggleCount = 1;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void handleAdClick(List<ApiGetAdPay.DataBean> data_ad, int position, String id_ad, String image_ad, DialogHelper adDialog) {
        if (data_ad.get(position).getType() == 1) {
            //链接
            if (data_ad.get(position).getValue() != null && !data_ad.get(position).getValue().equals("")) {
                Intent nextIntent = new Intent(context, GuangGaoWebViewActivity.class);
                nextIntent.putExtra("value_id", id_ad);
                nextIntent.putExtra("value", "13");
                nextIntent.putExtra("value_image", image_ad);
                nextIntent.putExtra("intent_class", "MyFarmActivity");
                startActivity(nextIntent);
                finish();
                adDialog.dismissDialog();
            }
        } else if (data_ad.get(position).getType() == 2) {
            //深入页面
            Intent nextIntent = new Intent(context, AdDetailActivity.class);
            nextIntent.putExtra("value_id", id_ad);
            nextIntent.putExtra("value", "13");
            nextIntent.putExtra("value_image", image_ad);
            nextIntent.putExtra("intent_class", "MyFarmActivity");
            startActivity(nextIntent);
            finish();
            adDialog.dismissDialog();
        } else if (data_ad.get(position).getType() == 4) {
            //广告跳转功能页面
            try {
                //广告付费开始(跳转)
                AdPayReporter.reportAdPayment(activity, apiToken, "15", id_ad);
                Intent nextIntent = new Intent(context, Class.forName(data_ad.get(position).getValue()));
                nextIntent.putExtra("from", "PLOT_SAVE_AD");
                context.startActivity(nextIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            adDialog.dismissDialog();
        } else if (data_ad.get(position).getType() == 5) {
            //图文
            Intent nextIntent = new Intent(context, AdDetailActivity.class);
            nextIntent.putExtra("value_bool", false);
            nextIntent.putExtra("value_id", id_ad);
            nextIntent.putExtra("value", "13");
            nextIntent.putExtra("value_image", image_ad);
            nextIntent.putExtra("intent_class", "MyFarmActivity");
            startActivity(nextIntent);
            finish();
            adDialog.dismissDialog();
        } else if (data_ad.get(position).getType() == 6) {
            final String severYoumeiProId;
            if (data_ad.get(position).getValue() == null || data_ad.get(position).getValue().equals("0")) {
                severYoumeiProId = "";//无
            } else {
                severYoumeiProId = data_ad.get(position).getValue();
            }
            //埋点
            YoumeiReporter youmeiReporter = new YoumeiReporter(context);
            youmeiReporter.reportYoumeiClick(severYoumeiProId, 6);
        } else if (data_ad.get(position).getType() == 12) {
            //弹窗小程序
            logXcxEvent("XCX_QUICK_DIALOG_CLICK");
            showMiniProgramDialog(data_ad.get(position).getValue());
        }
    }

    public void uploadFarm(Bitmap bitmap) {
        // Every upload resets these fields, so name, remarks, owner, crop and year are always sent
        // empty and the color is always defaultFarmColor.
        remarks = "";
        farmName = "";
        farmGroupId = "0";
        ownerName = "";
        ownerMobile = "";
        crop = "";
        year = "";
        farmColor = defaultFarmColor;
        MeasureUtils measureUtils = new MeasureUtils();
        //创建imagefile
        File file = measureUtils.saveBitmap(context, bitmap);
        RequestBody imageFileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), imageFileRequestBody);
        final MultipartBody.Part apiToken = MultipartBody.Part.createFormData("api_token", this.apiToken);
        final MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", boundaryNote);
        final MultipartBody.Part areaNum = MultipartBody.Part.createFormData("area_num", String.valueOf(area));
        Gson gson = new Gson();
        String pointsJson;
        if (coordType == 3) {
            List<LatLng> shCoordinateList = new ArrayList<>();
            for (int i = 0; i < pointList.size(); i++) {
                shCoordinateList.add(toWgs84(pointList.get(i)));
            }
            pointsJson = gson.toJson(shCoordinateList);
        } else {
            pointsJson = gson.toJson(pointList);
        }
        //传递数组到服务端
        final MultipartBody.Part points = MultipartBody.Part.createFormData("points", pointsJson);
        final MultipartBody.Part perimeter = MultipartBody.Part.createFormData("perimeter", String.valueOf(centerLat));
        final MultipartBody.Part addres = MultipartBody.Part.createFormData("address", address);
        final MultipartBody.Part name = MultipartBody.Part.createFormData("name", farmName);
        final MultipartBody.Part farmGroupIdRequest = MultipartBody.Part.createFormData("farm_group_id", farmGroupId);


        final MultipartBody.Part remarks2 = MultipartBody.Part.createFormData("remarks", remarks);
        final MultipartBody.Part owner_name = MultipartBody.Part.createFormData("owner_name", ownerName);
        final MultipartBody.Part owner_mobile = MultipartBody.Part.createFormData("owner_mobile", ownerMobile);
        final MultipartBody.Part crop = MultipartBody.Part.createFormData("crop", this.crop);
        final MultipartBody.Part year = MultipartBody.Part.createFormData("year", this.year);
        final MultipartBody.Part farm_color = MultipartBody.Part.createFormData("farm_color", farmColor);
        final MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", data);
        final MultipartBody.Part farm_trans = MultipartBody.Part.createFormData("farm_trans", opacity);
        final MultipartBody.Part confirm_area = MultipartBody.Part.createFormData("confirm_area", "");
        String rukouString = "";
        if (entranceMarker != null) {
            if (coordType == 3) {
                rukouString = gson.toJson(toWgs84(entranceMarker.getPosition()));
            } else {
                rukouString = gson.toJson(entranceMarker.getPosition());
            }
        }
        final MultipartBody.Part rukou = MultipartBody.Part.createFormData("rukou", rukouString);
        FarmApi service = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        if (!TextUtils.isEmpty(existingFarmId)) {
            //更新
            uploadServiceFarm(file, image, apiToken, mode, areaNum, points, perimeter, addres, name, farmGroupIdRequest, remarks2, owner_name, owner_mobile, crop, year, farm_color, photo, farm_trans, rukou, service);
        } else {
            //新增
            uploadFarmAndFinish(file, image, apiToken, mode, areaNum, points, perimeter, addres, name, farmGroupIdRequest, remarks2, owner_name, owner_mobile, crop, year, farm_color, photo, farm_trans, rukou, confirm_area, service);
        }
    }

    public boolean crossesPolygon(Polyline line1, Polygon polygon) {
        List<LatLng> polygonPoints = polygon.getPoints();
        for (int i = 0; i < polygonPoints.size(); i++) {
            LatLng polygonLatLng1 = polygonPoints.get(i);
            LatLng polygonLatLng2 = polygonPoints.get((i + 1) % (polygonPoints.size()));
            if (crossesPolyline(polygonLatLng1, polygonLatLng2, line1)) {
                return true;
            }
        }
        return false;
    }

    public final void redrawOutline() {
        if (drawingPolyline != null)
            drawingPolyline.remove();
        if (pathPoints.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(pathPoints).width(10).color(Color.RED).zIndex(30);
            drawingPolyline = aMap.addPolyline(polylineOptions);
        }
    }

    public final void updateDistanceDisplay(List<Float> distanceRecord) {
        float totalDistance = 0;
        for (int i = 0; i < distanceRecord.size(); i++) {
            float h = distanceRecord.get(i);
            totalDistance = totalDistance + h;
        }
        double totalDistance2 = totalDistance;
        centerLat = Double.valueOf(totalDistance2);
        distanceText = areaFormat.format(totalDistance2);
        if (autoRefresh) {
            hectareText.setText("0公顷");
            hintText2.setText("长度 " + distanceText + "米");
            areaLabel2.setText("0平方米");
            daMuView.setText("0大亩");
        }
        kvStore.encode("manual_workDistance", totalDistance);
    }

    public void subtractionSeek(View view) {
        zoomSeekBar.setProgress(zoomSeekBar.getProgress() - 1);
        bottomLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(getFarmName(QuickRecognitionActivity.this))) {
                        QuickRecognitionActivity.applySeekProgress(QuickRecognitionActivity.this, getFarmName(QuickRecognitionActivity.this), getZoomSeekBar(QuickRecognitionActivity.this).getProgress(), getPendingText(QuickRecognitionActivity.this));
                    }
                    if (getMarkerPanel(QuickRecognitionActivity.this).getVisibility() == View.VISIBLE) {
                        getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {

                }
            }
        }, 100);
    }


    public final int[] hitTestPoint(Point point) {
        int[] plotType = new int[]{0, 0};
        LatLng latLng = aMap.getProjection().fromScreenLocation(point);
        for (int i = 0; i < altPoints.size(); i++) {
            if (latLng.latitude <= altPoints.get(i).latitude && latLng.latitude >= altBoundPoints.get(i).latitude && latLng.longitude >= altPoints.get(i).longitude && latLng.longitude <= altBoundPoints.get(i).longitude) {
                plotType[0] = 2;
                plotType[1] = i;
            }
        }
        for (int i = 0; i < centerPoints.size(); i++) {
            if (latLng.latitude <= centerPoints.get(i).latitude && latLng.latitude >= cornerPointsAlt2.get(i).latitude && latLng.longitude >= centerPoints.get(i).longitude && latLng.longitude <= cornerPointsAlt2.get(i).longitude) {
                plotType[0] = 1;
                plotType[1] = i;
            }
        }
        return plotType;
    }

    public final void startLocation(boolean month) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);
            if (locationClient.getLastKnownLocation() != null) {
                currentLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
                if (coordType == 3) {
                    currentLatLng = toGcj02(currentLatLng);
                }
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // 处理定位成功的逻辑
                        getKvStore(QuickRecognitionActivity.this).encode("add_plot_pointlist", "");
                        setCenterPoint(QuickRecognitionActivity.this, new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        if (getPageIndex(QuickRecognitionActivity.this) == 3) {
                            setCenterPoint(QuickRecognitionActivity.this, QuickRecognitionActivity.toGcj02(getCenterPoint(QuickRecognitionActivity.this)));
                        }
                    } else {
                        setCenterPoint(QuickRecognitionActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    addPoint(QuickRecognitionActivity.this, getCenterPoint(QuickRecognitionActivity.this));
                    getKvStore(QuickRecognitionActivity.this).encode("current_lat", "" + getCenterPoint(QuickRecognitionActivity.this).latitude);
                    getKvStore(QuickRecognitionActivity.this).encode("current_lng", "" + getCenterPoint(QuickRecognitionActivity.this).longitude);
                    if (isLocating(QuickRecognitionActivity.this)) {
                        //判断当前是否有坐标 如果居然没有 就给它一个坐标
                        if (getCenterPoint(QuickRecognitionActivity.this) == null) {
                            double lat = Double.parseDouble(getKvStore(QuickRecognitionActivity.this).decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(getKvStore(QuickRecognitionActivity.this).decodeString("current_lng", "116.397026"));
                            setCenterPoint(QuickRecognitionActivity.this, new LatLng(lat, lng));
                        }
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(getCenterPoint(QuickRecognitionActivity.this));
                        LatLngBounds bounds = builder.build();
                        getAMap(QuickRecognitionActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        setLocating(QuickRecognitionActivity.this, false);
                    }
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            option.setInterval(3000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            if (!hasLocationError) {
                if (month) {
                    if (!apiToken.equals("")) {
                        loadMapFarms();
                    }
                }
            }
            e.printStackTrace();
        }
    }

    public boolean mIsDrawing = true;


    public void showGiveUpDialog() {

        DialogHelper dialog = new DialogHelper(context);

        View dialogView = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER,
                R.string.dialog_no_text, false);

        TextView lvContent = dialogView.findViewById(R.id.tv_title);
        lvContent.setText("是否放弃当前操作");
        TextView lvCancel = dialogView.findViewById(R.id.btn_cancel);
        lvCancel.setText("否");
        lvCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });

        TextView lvConfirm = dialogView.findViewById(R.id.btn_ok);
        lvConfirm.setText("是");

        lvConfirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                        getTracker(QuickRecognitionActivity.this).stop();
                        handleJumpIntent();
                    }
                });
    }

    public final void requestToken(String _user_token) {
        kvStore.encode("xingtu_token_isdefault", true);
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiGeovisToken> call = apiService.getGeovisToken(_user_token);
        call.enqueue(
                new Callback<ApiGeovisToken>() {
                    @Override
                    public void onResponse(Call<ApiGeovisToken> call,
                                           Response<ApiGeovisToken> response) {
                        if (response.body() != null && response.body().code == 1) {

                            String endUrl = getKvStore(QuickRecognitionActivity.this).decodeString("config_tile_url_xingtu","") + response.body().data.token;

                            getKvStore(QuickRecognitionActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                            getKvStore(QuickRecognitionActivity.this).encode("xingtu_token", response.body().data.token);
                            getKvStore(QuickRecognitionActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                            getKvStore(QuickRecognitionActivity.this).encode("xingtu_token_isdefault", false);

                            if (checkValidInput(QuickRecognitionActivity.this, response.body().data.start_time)) {
                                applyXingtuToken(QuickRecognitionActivity.this);
                            }

                          }
                    }

                    @Override
                    public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                    }
                });
    }




    public final void refreshSavedToken() {
        String _start_time = kvStore.decodeString("xingtu_start_time", "");
        String _app_id = kvStore.decodeString("xingtu_app_id", "");

        if (!checkOverTime(_start_time)) {
            return;
        }

        if (!TextUtils.isEmpty(_app_id)) {
            kvStore.encode("xingtu_token_isdefault", true);
            Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
            FarmApi apiService = retrofit.create(FarmApi.class);
            Call<ApiGeovisToken> call = apiService.refreshGeovisToken(apiToken, _app_id);
            call.enqueue(
                    new Callback<ApiGeovisToken>() {
                        @Override
                        public void onResponse(Call<ApiGeovisToken> call,
                                               Response<ApiGeovisToken> response) {
                            if (response.body() != null && response.body().code == 1) {
                                getKvStore(QuickRecognitionActivity.this)
                                        .encode("xingtu_app_id", response.body().data.app_id);
                                getKvStore(QuickRecognitionActivity.this)
                                        .encode("xingtu_token", response.body().data.token);
                                getKvStore(QuickRecognitionActivity.this)
                                        .encode("xingtu_start_time", response.body().data.start_time);
                                getKvStore(QuickRecognitionActivity.this).encode("xingtu_token_isdefault", false);

                            }
                        }

                        @Override
                        public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                        }
                    });
        }
    }

    public void onReady() {}

    public final void onScaleChanged(float scale) {}

    public void onTokenReceived(String token) {}

    public static void callHideHint(QuickRecognitionActivity activity, String label, int period, String detail) {
        activity.hideHint(label, period, detail);
    }

    public static AMap getAMap(QuickRecognitionActivity activity) {
        return activity.aMap;
    }

    public static Activity getActivity(QuickRecognitionActivity activity) {
        return activity.activity;
    }

    public static String getAreaText(QuickRecognitionActivity activity) {
        return activity.accuracyText;
    }

    public static ConstraintLayout getBottomLayout(QuickRecognitionActivity activity) {
        return activity.bottomLayout;
    }

    public static LatLng getCenterPoint(QuickRecognitionActivity activity) {
        return activity.centerPoint;
    }

    public static String getFarmName(QuickRecognitionActivity activity) {
        return activity.lastRegion;
    }

    public static MMKV getKvStore(QuickRecognitionActivity activity) {
        return activity.kvStore;
    }

    public static ConstraintLayout getLoadingLayout(QuickRecognitionActivity activity) {
        return activity.loadingLayout;
    }

    public static TileOverlay getMapMask(QuickRecognitionActivity activity) {
        return activity.roadLayer;
    }

    public static List<LatLng> getPathPoints(QuickRecognitionActivity activity) {
        return activity.pathPoints;
    }

    public static List<LatLng> getPointList(QuickRecognitionActivity activity) {
        return activity.pointList;
    }

    public static String getRegionName(QuickRecognitionActivity activity) {
        return activity.mapType;
    }

    public static LinearLayout getResultLayout(QuickRecognitionActivity activity) {
        return activity.resultLayout;
    }

    public static Marker getStartMarker(QuickRecognitionActivity activity) {
        return activity.startMarker;
    }

    public static TextView getTotalAreaLabel(QuickRecognitionActivity activity) {
        return activity.totalAreaLabel;
    }

    public static VerticalSeekBar getZoomSeekBar(QuickRecognitionActivity activity) {
        return activity.zoomSeekBar;
    }

    public static boolean isLocating(QuickRecognitionActivity activity) {
        return activity.locating;
    }

    public static LatLng setCenterPoint(QuickRecognitionActivity activity, LatLng value) {
        activity.centerPoint = value;
        return value;
    }

    public static String setFarmName(QuickRecognitionActivity activity, String value) {
        activity.lastRegion = value;
        return value;
    }

    public static boolean setLocating(QuickRecognitionActivity activity, boolean value) {
        activity.locating = value;
        return value;
    }

    public static TileOverlay setMapMask(QuickRecognitionActivity activity, TileOverlay value) {
        activity.roadLayer = value;
        return value;
    }

    public LinearLayout markerPanel;
    public ConstraintLayout locationIcon;
    public boolean fullScreen;

    public static void requestRecognition(QuickRecognitionActivity activity, String imagePath, int range, String pointsJson) {
        activity.hideHint(imagePath, range, pointsJson);
    }

    public static void applySeekProgress(QuickRecognitionActivity activity, String imagePath, int range, String pointsJson) {
        activity.hideHint(imagePath, range, pointsJson);
    }

    public static int getTouchCount(QuickRecognitionActivity activity) {
        return activity.drawState;
    }

    public static int setTouchCount(QuickRecognitionActivity activity, int value) {
        activity.drawState = value;
        return value;
    }

    public static boolean isMoving(QuickRecognitionActivity activity) {
        return activity.isDrawing;
    }

    public static boolean setMoving(QuickRecognitionActivity activity, boolean value) {
        activity.isDrawing = value;
        return value;
    }

    public static List<LatLng> getFieldPoints(QuickRecognitionActivity activity) {
        return activity.pathPoints;
    }

    public static void drawTrimLine(QuickRecognitionActivity activity) {
        activity.redrawOutline();
    }

    public static Polygon getFieldPolygon(QuickRecognitionActivity activity) {
        return activity.polygon;
    }

    public static Polygon getActiveDrawTask(QuickRecognitionActivity activity) {
        return activity.polygon;
    }

    public static Polyline getBoundaryLine(QuickRecognitionActivity activity) {
        return activity.drawingPolyline;
    }

    public static Polyline setBoundaryLine(QuickRecognitionActivity activity, Polyline value) {
        activity.drawingPolyline = value;
        return value;
    }

    public static List<Marker> getPointMarkers(QuickRecognitionActivity activity) {
        return activity.markerList;
    }

    public static String getStatusText(QuickRecognitionActivity activity) {
        return activity.lastRegion;
    }

    public static String setStatusText(QuickRecognitionActivity activity, String value) {
        activity.lastRegion = value;
        return value;
    }

    public static int getPointIndex(QuickRecognitionActivity activity) {
        return activity.currentPage;
    }

    public static int setPointIndex(QuickRecognitionActivity activity, int value) {
        activity.currentPage = value;
        return value;
    }

    public static String getPendingText(QuickRecognitionActivity activity) {
        return activity.pointsJson;
    }

    public static void updateAfterCameraMove(QuickRecognitionActivity activity) {
        activity.onReady();
    }

    public static void setSeekProgressOf(QuickRecognitionActivity activity, float zoom) {
        activity.onScaleChanged(zoom);
    }

    public static List<LatLng> getMapPoints(QuickRecognitionActivity activity) {
        return activity.pointList;
    }

    public static List<LatLng> getDrawPoints(QuickRecognitionActivity activity) {
        return activity.pointList;
    }

    public static LinearLayout getMarkerPanel(QuickRecognitionActivity activity) {
        return activity.markerPanel;
    }

    public static TextView getAreaValueView(QuickRecognitionActivity activity) {
        return activity.areaHintText;
    }

    public static AMap getMap(QuickRecognitionActivity activity) {
        return activity.aMap;
    }

    public static AMap getMemberFilterValue(QuickRecognitionActivity activity) {
        return activity.aMap;
    }

    public static boolean setMeasuring(QuickRecognitionActivity activity, boolean value) {
        activity.mIsDrawing = value;
        return value;
    }

    public static LatLng getCurrentLatLng(QuickRecognitionActivity activity) {
        return activity.currentLatLng;
    }

    public static LatLng setCurrentLatLng(QuickRecognitionActivity activity, LatLng value) {
        activity.currentLatLng = value;
        return value;
    }

    /**
     * Closes the result (yield) panel; the location and capture buttons do this while it is open.
     */
    public static void updateStatusOf(QuickRecognitionActivity activity) {
        activity.resultLayout.setVisibility(View.GONE);
    }

    public static boolean isShowLabels(QuickRecognitionActivity activity) {
        return activity.mapTextEnabled;
    }

    public static boolean setShowLabels(QuickRecognitionActivity activity, boolean value) {
        activity.mapTextEnabled = value;
        return value;
    }

    public static String getStrokeColor(QuickRecognitionActivity activity) {
        return activity.defaultFarmColor;
    }

    public static String setStrokeColor(QuickRecognitionActivity activity, String value) {
        activity.defaultFarmColor = value;
        return value;
    }

    public static String getFillColor(QuickRecognitionActivity activity) {
        return activity.fillColor;
    }

    public static String setFillColor(QuickRecognitionActivity activity, String value) {
        activity.fillColor = value;
        return value;
    }

    public static String setAlphaValue(QuickRecognitionActivity activity, String value) {
        activity.opacity = value;
        return value;
    }

    public static int getStrokeWidth(QuickRecognitionActivity activity) {
        return activity.strokeWidth;
    }

    public static Polygon getDrawPolygon(QuickRecognitionActivity activity) {
        return activity.polygon;
    }

    public static Polygon setDrawPolygon(QuickRecognitionActivity activity, Polygon value) {
        activity.polygon = value;
        return value;
    }

    public static void handleFile(QuickRecognitionActivity activity, File file) {
        activity.showNetworkErrorDialog(file);
    }

    public static void openFile(QuickRecognitionActivity activity, File file) {
        activity.saveFarmToDatabase(file);
    }

    public static double getAreaValue(QuickRecognitionActivity activity) {
        return activity.area;
    }

    public static String getFarmCode(QuickRecognitionActivity activity) {
        return activity.distanceText;
    }

    public static ConstraintLayout getContentLayout(QuickRecognitionActivity activity) {
        return activity.bottomPanel;
    }

    public static TextView getDataLabel(QuickRecognitionActivity activity) {
        return activity.areaFenView;
    }

    public static String getProvince(QuickRecognitionActivity activity) {
        return activity.lastName;
    }

    public static String getCity(QuickRecognitionActivity activity) {
        return activity.lastCode;
    }

    public static int getMaxPoints(QuickRecognitionActivity activity) {
        return activity.cropType;
    }

    public static DecimalFormat getDecimalFormat(QuickRecognitionActivity activity) {
        return activity.areaFormat;
    }

    public static Context getHostContext(QuickRecognitionActivity activity) {
        return activity.context;
    }

    public static void onOverTimeExpired(QuickRecognitionActivity activity) {
        activity.refreshSavedToken();
    }

    public static void requestLocation(QuickRecognitionActivity activity) {
        activity.recheckPermissions();
    }

    public static boolean isLocated(QuickRecognitionActivity activity) {
        return activity.serviceBound;
    }

    public static boolean setLocated(QuickRecognitionActivity activity, boolean value) {
        activity.serviceBound = value;
        return value;
    }

    public static SpeechHelper getTracker(QuickRecognitionActivity activity) {
        return activity.entranceMarkerTarget;
    }

    public static void loadMarkersOf(QuickRecognitionActivity activity) {
        activity.removePoint();
    }

    public static void openSaveList(QuickRecognitionActivity activity) {
        activity.startActivity(new Intent(activity.context, MyFarmActivity.class));
    }

    public static int getPageIndex(QuickRecognitionActivity activity) {
        return activity.coordType;
    }

    public static int setPageIndex(QuickRecognitionActivity activity, int value) {
        activity.coordType = value;
        return value;
    }

    public static int getMapShowType(QuickRecognitionActivity activity) {
        return activity.coordType;
    }

    public static int setMapShowType(QuickRecognitionActivity activity, int value) {
        activity.coordType = value;
        return value;
    }

    public static String getSatelliteApprovalNumber(QuickRecognitionActivity activity) {
        return activity.areaCode;
    }

    public static String getModeOneLabel(QuickRecognitionActivity activity) {
        return activity.areaCode;
    }

    public static String getMapContentApprovalNumber(QuickRecognitionActivity activity) {
        return activity.areaName2;
    }

    public static String getModeTwoLabel(QuickRecognitionActivity activity) {
        return activity.areaName2;
    }

    public static String getStandardMapApproval(QuickRecognitionActivity activity) {
        return activity.approvalNo;
    }

    public static String getModeThreeLabel(QuickRecognitionActivity activity) {
        return activity.approvalNo;
    }

    public static String getMapModeValue(QuickRecognitionActivity activity) {
        return activity.cropName;
    }

    public static String getSceneText(QuickRecognitionActivity activity) {
        return activity.drawMode;
    }

    public static String getYieldText(QuickRecognitionActivity activity) {
        return activity.imageFormat;
    }

    public static String setXingtuStartTime(QuickRecognitionActivity activity, String value) {
        activity.imageFormat = value;
        return value;
    }

    public static String getQueryId(QuickRecognitionActivity activity) {
        return activity.apiToken;
    }

    public static String getAppIdValue(QuickRecognitionActivity activity) {
        return activity.apiToken;
    }

    public static void loadTileConfig(QuickRecognitionActivity activity, String userToken) {
        activity.requestToken(userToken);
    }

    public static void setAppIdValue(QuickRecognitionActivity activity, String userToken) {
        activity.requestToken(userToken);
    }

    public static long getLastTime(QuickRecognitionActivity activity) {
        return activity.lastTimestamp;
    }

    public static long getAppSecretValue(QuickRecognitionActivity activity) {
        return activity.lastTimestamp;
    }

    public static void loadTileTime(QuickRecognitionActivity activity, long time) {
        activity.startOverTimer(time);
    }

    public static void setAppSecretValue(QuickRecognitionActivity activity, long time) {
        activity.startOverTimer(time);
    }

    public static void applyTileConfig(QuickRecognitionActivity activity) {
        activity.refreshSavedToken();
    }

    public static void startXingtuRecognition(QuickRecognitionActivity activity) {
        activity.refreshSavedToken();
    }

    public static void applyXingtuToken(QuickRecognitionActivity activity) {
        activity.refreshSavedToken();
    }

    public static boolean checkValidInput(QuickRecognitionActivity activity, String startTime) {
        return activity.checkOverTime(startTime);
    }

    public static TileOverlay getRoadOverlay(QuickRecognitionActivity activity) {
        return activity.roadLayer;
    }

    public static TileOverlay setRoadOverlay(QuickRecognitionActivity activity, TileOverlay value) {
        activity.roadLayer = value;
        return value;
    }

    public static TileOverlay getSatelliteOverlay(QuickRecognitionActivity activity) {
        return activity.satelliteLayer;
    }

    public static TileOverlay setSatelliteOverlay(QuickRecognitionActivity activity, TileOverlay value) {
        activity.satelliteLayer = value;
        return value;
    }

    public static TileOverlay getTileOverlay(QuickRecognitionActivity activity) {
        return activity.satelliteLayer;
    }

    public static TileOverlay setTileOverlay(QuickRecognitionActivity activity, TileOverlay value) {
        activity.satelliteLayer = value;
        return value;
    }

    public static LinearLayout getYieldPanel(QuickRecognitionActivity activity) {
        return activity.resultLayout;
    }

    public static boolean isDrawingEnabled(QuickRecognitionActivity activity) {
        return activity.addPlotPolygonEnabled;
    }

    public static boolean setDrawingEnabled(QuickRecognitionActivity activity, boolean value) {
        activity.addPlotPolygonEnabled = value;
        return value;
    }

    public static boolean isPolygonEnabled(QuickRecognitionActivity activity) {
        return activity.addPlotPolygonEnabled;
    }

    public static boolean setPolygonEnabled(QuickRecognitionActivity activity, boolean value) {
        activity.addPlotPolygonEnabled = value;
        return value;
    }

    public static double getSavedLatitude(QuickRecognitionActivity activity) {
        return activity.centerLatitude;
    }

    public static double getSavedLongitude(QuickRecognitionActivity activity) {
        return activity.centerLongitude;
    }

    public static void refreshPlotData(QuickRecognitionActivity activity) {
        activity.startLocationService();
    }

    public static void refreshFarmsOf(QuickRecognitionActivity activity) {
        activity.stopLocationService();
    }

    public static void loadMapFarmsFor(QuickRecognitionActivity activity) {
        activity.loadMapFarms();
    }

    public static boolean isPanning(QuickRecognitionActivity activity) {
        return activity.fullScreen;
    }

    public static boolean setPanning(QuickRecognitionActivity activity, boolean value) {
        activity.fullScreen = value;
        return value;
    }

    public static ConstraintLayout getTotalView(QuickRecognitionActivity activity) {
        return activity.locationIcon;
    }

    public static TextView getSizeView(QuickRecognitionActivity activity) {
        return activity.drawToggleText;
    }

    public static MMKV getKv(QuickRecognitionActivity activity) {
        return activity.kvStore;
    }

    public static CountDownTimer getDelayTimer(QuickRecognitionActivity activity) {
        return activity.countDownTimer;
    }

    public static void addPoint(QuickRecognitionActivity activity, LatLng latLng) {
        activity.showCenterMarker(latLng);
    }

    /**
     * Back to an empty map after a base-map change: the outline, the flags with their screenshot,
     * and any trim line go.
     */
    public static void resetDrawingState(QuickRecognitionActivity activity) {
        activity.clearOutline();
        for (int i = 0; i < activity.markerList.size(); i++) {
            activity.markerList.get(i).remove();
        }
        activity.markerList.clear();
        activity.pendingId.clear();
        activity.pixelPoints.clear();
        activity.pointsJson = "";
        activity.lastRegion = "";
        if (activity.drawingPolyline != null) {
            activity.drawingPolyline.remove();
            activity.drawingPolyline = null;
        }
        activity.pathPoints.clear();
        activity.drawState = 0;
        activity.drawToggleText.setText("开启\n修剪");
        activity.listContainer.setVisibility(View.GONE);
    }
}
