package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ConvertedCoordinate;
import app.helper.CoordPoint;
import app.helper.CoordinateConverter2;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.ui.DialogHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map screen whose state is kept in public fields. The methods below expect kvStore, gson,
 * farmList and entranceMarkerTarget to be set already, since none of them is created here.
 */
public class QuickRecognitionActivity extends AppCompatActivity {
    public static String baseUrl = "https://api.fieldmap.example";
    public String areaName;
    public ConstraintLayout bottomLayout;
    public String areaCode;
    public CountDownTimer countDownTimer;
    public String areaName2;
    public String ownerName;
    public LatLng currentLatLng;
    public SpeechHelper entranceMarkerTarget;
    public ConstraintLayout loadingLayout;
    public String ownerMobile;
    public String existingFarmId;
    public int drawState;
    public String cropName;
    public Marker centerMarker;
    public String distanceText;
    public DialogHelper dialogHelper;
    public String pointsJson;
    public RelativeLayout cancelLayout;
    public TextView drawToggleText;
    public String referPointStr;
    public TextView areaHintText;
    public String mapType;
    public AMapLocationClient locationClient;
    public Marker startMarker;
    public String imageFormat;
    public Marker entranceMarker;
    public VerticalSeekBar zoomSeekBar;
    public Polygon currentPolygon;
    public String farmId;
    public String farmName;
    public MapView mapView;
    public AMap aMap;
    public TextView totalAreaLabel;
    public ConstraintLayout listPanel;
    public MMKV kvStore;
    public TextView saveText;
    public LinearLayout resultLayout;
    public int activeCount;
    public TextView hintText;
    public boolean isTracking;
    public Marker centerMarker2;
    public TileOverlay roadLayer;
    public TileOverlay satelliteLayer;
    public View mapMask;
    public MotionEvent lastMotion;
    public Polyline drawingPolyline;
    public LinearLayout listContainer;
    public List<ApiGetYield.DataBean> yieldList;
    public DecimalFormat areaFormat;
    public YieldAdapter yieldAdapter;
    public LinearLayout permissionLayout;
    public Gson gson;
    public LinearLayout resultContainer;
    public TextView addPlotText;
    public Context context = this;
    public List<LatLng> pointList = new ArrayList<>();
    public int strokeWidth = 6;
    public double area = 0.0;
    public int cropType = 3;
    public Activity activity = this;
    public String crop = "";
    public String year = "";
    public List<LatLng> altPoints = new ArrayList<>();
    public List<LatLng> altBoundPoints = new ArrayList<>();
    public List<LatLng> gridPoints = new ArrayList<>();
    public List<LatLng> pathPoints = new ArrayList<>();
    public List<Marker> markerList = new ArrayList<>();
    public int selectedCount = 0;
    public int markerCount = 0;
    public String searchText = "";
    public boolean mapTextEnabled = true;
    public String approvalNo = "GS (2023) 1924号";
    public boolean autoLocate = true;
    public String apiToken = "";
    public String dataText = "";
    public String strokeColor = "#5DFA60";
    /**
     * The leading alpha byte "85" of fillColor matches fillAlpha; change them together.
     */
    public String fillColor = "#855DF560";
    public String fillAlpha = "85";
    public boolean serviceBound;
    public boolean permissionGranted;
    public boolean hasLocationError;
    public String areaUnit;
    public boolean addPlotPolygonEnabled;
    public int plotAreaValue;
    public boolean isDrawing;
    public int mapWidth;
    public int mapHeight;
    public String selectedCrop;
    public int coordType;
    public AMap.OnMapTouchListener mapTouchListener;
    public int seekProgress;
    public List<LatLng> pendingDrawPoints;
    public boolean isDrawingLine;
    public AMap.OnCameraChangeListener cameraListener;
    public List<Marker> vertexMarkers;
    public List<LatLng> selectedPoints;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public long lastTimestamp;
    public List<ApiGetMapFarms.DataBean> farmList;
    public List<List<LatLng>> farmPolygons;
    public int selectedFarmIndex;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<List<Integer>> pixelPoints;
    public List<LatLng> boundaryPoints;

    public static LatLng convertWithCoordPoint(LatLng lng) {
        BigDecimal decimal = new BigDecimal(lng.latitude);
        BigDecimal decimal1 = new BigDecimal(lng.longitude);
        ConvertedCoordinate converted = new CoordPoint(decimal.doubleValue(), decimal1.doubleValue()).convert();
        // Each axis is rounded half-up to 10 decimal places, so 116.39747123456789 becomes
        // 116.3974712346. Both converters round identically; keep them in step.
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    public static LatLng convertWithConverter2(LatLng lng) {
        BigDecimal decimal = new BigDecimal(lng.latitude);
        BigDecimal decimal1 = new BigDecimal(lng.longitude);
        ConvertedCoordinate converted = new CoordinateConverter2(decimal.doubleValue(), decimal1.doubleValue()).convert();
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    public void loadSearchHistory() {
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        // The non-short-circuit | evaluates both sides. areaName is assigned from storage first
        // and falls back to "" when nothing is stored, so it is never null here.
        if (!((areaName = kvStore.decodeString("search_addressName", "")).equals("") | areaName.equals(" "))) {
            pointList.size();
        }
    }

    public void handleJumpIntent() {
        // Only "jump", "tool" and "farm" open another screen. A missing or unknown extra just
        // closes this one.
        String target = getIntent().getStringExtra("jump");
        if (target != null && target.equals("jump")) {
            startActivity(new Intent(context, HomeMenuActivity.class));
        } else if (target != null && target.equals("tool")) {
            startActivity(new Intent(context, ToolNewActivity.class));
        } else if (target != null && target.equals("farm")) {
            startActivity(new Intent(context, MyFarmActivity.class));
        }
        // This runs on every path, so entranceMarkerTarget must be set before this method is
        // called.
        entranceMarkerTarget.stop();
        finish();
    }

    public final void refresh() {
        refreshPage();
    }

    public final void loadMapFarms() {
        FarmApi farmService = RetrofitFactory.createRetrofit("https://api.fieldmap.example", true).create(FarmApi.class);
        // The loading layout is hidden before the request is sent, whether or not it succeeds.
        loadingLayout.setVisibility(View.GONE);
        // A non-empty existingFarmId selects the service endpoint; otherwise the group endpoint is
        // used. Both responses are handled the same way.
        if (!TextUtils.isEmpty(existingFarmId)) {
            farmService.getServiceMapFarms(apiToken, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    // Codes 1 and 2 both count as success. On any other code, a null body or a
                    // failure, farmList keeps its previous contents and the cache is left alone.
                    if (response.body() != null && (response.body().getCode() == 1 || response.body().getCode() == 2)) {
                        farmList.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                farmList.add(response.body().getData().get(i));
                            }
                        }
                        String nameJson = gson.toJson(farmList);
                        // An empty data list still clears farmList and caches "[]", so stale farms
                        // vanish from both memory and storage. getData() must not be null here.
                        kvStore.encode("getMapFarms", nameJson);
                        showMapFarms(true);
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
                        showMapFarms(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                }
            });
        }
    }

    public void initMap(Bundle savedInstanceState) {
        loadSearchHistory();
        // 显示隐私政策并且获得用户的同意
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);

        (mapView = (MapView) findViewById(R.id.mapView_main)).onCreate(savedInstanceState);
        areaCode = (aMap = mapView.getMap()).getSatelliteImageApprovalNumber();//获取卫星图审核号
        areaName2 = aMap.getMapContentApprovalNumber();//获取标准图审核号

        aMap.showMapText(false);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // These calls register whatever the listener fields hold right now. Assigning those fields
        // later does not change what the map uses.
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraListener);
        // This overrides the showMapText(false) call above, so map labels finally follow
        // mapTextEnabled.
        aMap.showMapText(mapTextEnabled);
        aMap.getUiSettings().setScaleControlsEnabled(true); // 设置比例尺控件可见
        // This overrides the earlier setZoomControlsEnabled(true), leaving the built-in zoom
        // buttons hidden.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        UiSettings mUiSettings = aMap.getUiSettings();
        //禁用指南针
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        //禁用倾斜手势
        mUiSettings.setTiltGesturesEnabled(false);
        setupMapControls();
    }

    // Direction of the line from start to end in degrees; when keepUpright is set the
    // angle is flipped so that text along the line is not upside down, else it is turned by 90.
    public final float calculateAngle(LatLng start, LatLng end, boolean keepUpright) {
        double deltaLng = end.longitude - start.longitude;
        double deltaLat = end.latitude - start.latitude;
        double radians;
        // Near-vertical lines are fixed at ±90° by this tolerance. A zero-length segment (both
        // deltas 0) falls in the else branch and yields 270.
        if (Math.abs(deltaLng) < 1e-10) {
            if (deltaLat > 0.0) {
                radians = 1.5707963267948966;
            } else {
                radians = -1.5707963267948966;
            }
        } else {
            radians = Math.atan2(deltaLat, deltaLng);
        }
        // Normalise to [0, 360) degrees, counterclockwise from east. For example, deltaLat = -1
        // and deltaLng = -1 give atan2 = -3π/4, plus 2π = 5π/4, which is 225°.
        double degrees = (radians < 0.0 ? radians + 6.283185307179586 : radians) * 180.0 / 3.141592653589793;
        // Angles in (90, 180] gain 180 and angles in (180, 270] lose 180. So 225 becomes 45 and
        // 135 becomes 315, and text never points left. Without the flag the result lies in [90,
        // 450).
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
}
