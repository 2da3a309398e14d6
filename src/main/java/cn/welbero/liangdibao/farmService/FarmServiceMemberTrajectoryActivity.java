/*
 * Shows one farm-service member's recorded track on an AMap map, filtered by a start and end date.
 * The member code and the first end date come from the launching intent. loadTrajectory requests
 * the point list, then draws one labelled marker per point, joins the points with a polyline and
 * fits the camera to them. initTileOverlay chooses the tile layer from mapMode and may ask for
 * location permission, which starts location updates. A separate token cycle stores token data in
 * the "measurement" MMKV store: fetchXingtuToken, refreshXingtuToken, isOverTime and
 * startOverTimer keep it renewed through a countdown that re-arms on each check.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiMemberTrajectoryData;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.TileOverlayHelper;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.ConvertedCoordinate;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 农服成员轨迹页面
 */
public class FarmServiceMemberTrajectoryActivity extends AppCompatActivity implements View.OnClickListener {
    public MapView mapView;
    public AMap map;
    public MMKV kvStore;
    public TextView tv_start_time, tv_end_time;
    public Marker currentMarker;
    public LatLng currentLocation;
    /**
     * Points of the trajectory now on screen, in response order; cleared and refilled on each
     * successful non-empty load and used for both the polyline and the camera bounds.
     */
    public List<LatLng> pathPoints = new ArrayList<>();
    /**
     * Markers added for pathPoints, one per point; kept so that the next successful load can
     * remove them from the map.
     */
    public List<Marker> pointMarkers = new ArrayList<>();
    public Polyline trajectoryLine;
    public String apiToken;
    /**
     * Tile mode read by initTileOverlay, startLocationUpdates and loadTrajectory: 3 uses the
     * xingtu overlay and converted coordinates, 1 shows the base overlay, and 2 hides it.
     */
    public int mapMode;
    /**
     * Created lazily by initTileOverlay and then only shown or hidden, so each overlay is added to
     * the map at most once per activity.
     */
    public TileOverlay baseTileOverlay, xingtuTileOverlay;
    /**
     * userInfo is the raw intent extra; userCode is its part before the first ';' and must be
     * non-empty for loadTrajectory to send any request.
     */
    public String userCode = "", userInfo = "";
    /**
     * Date filters sent to the trajectory request; startTimeText stays empty until the confirm
     * button copies the picked text.
     */
    public String startTimeText = "", endTimeText = "";
    /**
     * Token lifetime in minutes that isOverTime measures the stored start time against.
     */
    public int overTimeMinutes = 35;
    public CountDownTimer overTimer;
    private AMapLocationClient locationClient;
    /**
     * Built from overTimeMinutes when the object is created, so it starts at 35 * 60 * 1000 =
     * 2,100,000 ms; isOverTime overwrites it before every timer start.
     */
    public long overTimeMillis = overTimeMinutes * 60 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before StatusBarHelper and initViews look up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_member_trajectory);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        Gson gson = new Gson();
        // All settings and token values on this page are read from and written to this one named
        // MMKV instance.
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");
        // Mode 1 is set before initTileOverlay runs, so the first pass builds and shows the base
        // overlay.
        mapMode = 1;
        userInfo = getIntent().getStringExtra("user_info");
        if (!TextUtils.isEmpty(userInfo)) {
            // user_info is split on ';', with part 0 as the member code and part 1 as the initial
            // end date for the first load.
            userCode = userInfo.split(";")[0];
            endTimeText = userInfo.split(";")[1];
        }
        // initViews creates the map, so it must run before initTileOverlay and loadTrajectory,
        // which both add layers to map.
        initViews(savedInstanceState);
        initTileOverlay();
        // First load uses an empty start date and the end date from the intent.
        loadTrajectory();
        ActivityReporter.reportActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client keeps polling every three seconds until it is stopped, so it is
        // stopped and released before the reference is cleared.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to exitPage, so the default key handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }

    /**
     * 关闭当前页面
     */
    public final void exitPage() {
        finish();
    }

    /**
     * 布局内组件点击事件
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.rl_farm_back_butt:
                    exitPage();
                    break;
                case R.id.btn_confirm:
                    startTimeText = tv_start_time.getText().toString();
                    endTimeText = tv_end_time.getText().toString();
                    // Both fields must hold something other than empty text or the fixed literal
                    // compared here before the dates are parsed.
                    if (TextUtils.isEmpty(startTimeText) || "\u5f00\u59cb\u65f6\u95f4".equals(startTimeText)) {
                        Toast.makeText(this, "\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(endTimeText) || "\u7ed3\u675f\u65f6\u95f4".equals(endTimeText)) {
                        Toast.makeText(this, "\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4", Toast.LENGTH_SHORT).show();
                    } else {
                        // The picker writes dates without zero padding, such as year-1-7; parsing
                        // with yyyy-MM-dd still accepts one-digit month and day values.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date startDate = format.parse(startTimeText);
                        Date endDate = format.parse(endTimeText);
                        int result = startDate.compareTo(endDate);
                        // Only a start earlier than the end triggers a request, and the two new
                        // texts replace the previous filters inside loadTrajectory.
                        if (result < 0) {
                            loadTrajectory();
                        } else if (result > 0) {
                            Toast.makeText(this, "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u665a\u4e8e\u7ed3\u675f\u65f6\u95f4\uff01\uff01", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u7b49\u4e8e\u7ed3\u675f\u65f6\u95f4\uff01\uff01", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 检查定位权限，并按地图模式显示对应的瓦片图层
     */
    public void initTileOverlay() {
        if (!hasLocationPermissions()) {
            DialogHelper dialogHelper = new DialogHelper(this);
            View config_dialog = dialogHelper.showConfigurableDialog(R.layout.common_begin_dialog, Gravity.CENTER, true, true);
            TextView tv_dialog_title = config_dialog.findViewById(R.id.id_home_dialog_title);
            Button btn_cancel_dialog = config_dialog.findViewById(R.id.btn_cancel_dialog);
            Button btn_confirm_dialog = config_dialog.findViewById(R.id.btn_confirm_dialog);
            tv_dialog_title.setText(getString(R.string.str_sure_permission));
            TextView tv_dialog_content = config_dialog.findViewById(R.id.tv_home_dialog_content);
            tv_dialog_content.setText(getString(R.string.str_dialog_location));
            btn_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogHelper != null) {
                        dialogHelper.dismissDialog();
                    }
                }
            });
            btn_confirm_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogHelper != null) {
                        dialogHelper.dismissDialog();
                    }
                    // The granted callback starts location updates, which fill currentLocation and
                    // store it for later fallback reads.
                    PermissionRequest permissionRequest = PermissionHelper.with(FarmServiceMemberTrajectoryActivity.this)
                            .request()
                            .permissions(getLocationPermissions());
                    permissionRequest.onGranted(granted -> {
                        if (dialogHelper != null) {
                            dialogHelper.dismissDialog();
                        }
                        startLocationUpdates();
                    });
                    permissionRequest.onDenied(denied -> {
                        if (dialogHelper != null) {
                            dialogHelper.dismissDialog();
                        }
                    });
                    permissionRequest.start();
                }
            });
        }
        // The dialog does not block, so this fallback can run before any fix; it uses the last
        // stored coordinates and, when none are stored, fixed defaults parsed from string
        // literals.
        if (currentLocation == null) {
            String defaultLat = kvStore.decodeString("current_lat", "39.918058");
            String defaultLng = kvStore.decodeString("current_lng", "116.397026");
            double currentLat = Double.parseDouble(defaultLat);
            double currentLng = Double.parseDouble(defaultLng);
            currentLocation = new LatLng(currentLat, currentLng);
        }
        // Mode 3 hides the base layer and shows the xingtu layer; any other mode hides the xingtu
        // layer and works with the base layer.
        if (mapMode == 3) {
            if (baseTileOverlay != null) {
                baseTileOverlay.setVisible(false);
            }
            if (xingtuTileOverlay == null) {
                // An empty stored app id means no token has been fetched yet, so a new one is
                // requested; otherwise the existing token is refreshed when its time has run out.
                String appId = kvStore.decodeString("xingtu_app_id", "");
                if (TextUtils.isEmpty(appId)) {
                    fetchXingtuToken(apiToken);
                } else {
                    refreshXingtuToken();
                }
                // The overlay is created right after the token request is enqueued, not inside its
                // callback.
                xingtuTileOverlay = TileOverlayHelper.createXingtuTileOverlay(this, map);
                xingtuTileOverlay.setVisible(true);
            } else {
                xingtuTileOverlay.setVisible(true);
            }
        } else {
            if (xingtuTileOverlay != null) {
                xingtuTileOverlay.setVisible(false);
            }
            if (baseTileOverlay == null) {
                // The base overlay is created with the coordinates currentLocation holds at this
                // moment; later location changes do not rebuild it.
                baseTileOverlay = TileOverlayHelper.createTileOverlay(this, map, currentLocation.latitude, currentLocation.longitude);
            }
            if (mapMode == 1) {
                baseTileOverlay.setVisible(true);
            } else if (mapMode == 2) {
                baseTileOverlay.setVisible(false);
            }
        }
    }

    /**
     * 初始化控制组件
     *
     * @param savedInstanceState Bundle 页面信息
     */
    public final void initViews(Bundle savedInstanceState) {
        // Binds the back button, the two date fields and the confirm button, and sets up the date
        // picker and the map. All click handling goes through this activity's onClick.
        RelativeLayout rl_farm_back_butt = findViewById(R.id.rl_farm_back_butt);
        tv_start_time = findViewById(R.id.tv_trajectory_start_time);
        tv_end_time = findViewById(R.id.tv_trajectory_end_time);
        TextView btn_confirm = findViewById(R.id.btn_confirm);
        initDatePickers();
        initMap(savedInstanceState);
        rl_farm_back_butt.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    /**
     * 开始时间、结束时间点击后弹出日期选择器
     */
    public final void initDatePickers() {
        // Both date fields share this one inline DatePicker; tapping a field toggles its
        // visibility and re-initialises it to today's date.
        DatePicker datePicker = findViewById(R.id.date_picker);
        hideDatePickerHeader(datePicker);
        // Today's date is read once here, so each later tap resets the picker to the day the page
        // was opened.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker.getVisibility() == View.VISIBLE) {
                    datePicker.setVisibility(View.GONE);
                } else {
                    datePicker.setVisibility(View.VISIBLE);
                }
                // Calling init again replaces the change listener, so the next picked date goes to
                // whichever field was tapped last.
                datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0, hence the + 1; choosing the first month's
                        // seventh day gives monthOfYear 0 and text ending in -1-7.
                        String dateText = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        tv_start_time.setText(dateText);
                        datePicker.setVisibility(View.GONE);
                    }
                });
            }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker.getVisibility() == View.VISIBLE) {
                    datePicker.setVisibility(View.GONE);
                } else {
                    datePicker.setVisibility(View.VISIBLE);
                }
                datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String dateText = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        tv_end_time.setText(dateText);
                        datePicker.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * 隐藏日期选择器的头部
     */
    public final void hideDatePickerHeader(DatePicker datePicker) {
        // Hides the header of the framework's calendar DatePicker by looking up internal ids with
        // getIdentifier, which returns 0 when a name does not exist. The early returns cover a
        // picker with no children.
        ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
        if (rootView == null) {
            return;
        }
        View headerView = rootView.getChildAt(0);
        if (headerView == null) {
            return;
        }
        int day_picker_selector_layout_id = getResources().getIdentifier("day_picker_selector_layout", "id", "android");
        // In the layout whose first child is day_picker_selector_layout, the header is hidden. The
        // root, its second child and that child's first child are then set to WRAP_CONTENT width,
        // so the calendar shrinks to fit without the header.
        if (day_picker_selector_layout_id == headerView.getId()) {
            headerView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(layoutParams);
            ViewGroup animator = (ViewGroup) rootView.getChildAt(1);
            layoutParams = animator.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            animator.setLayoutParams(layoutParams);
            View child = animator.getChildAt(0);
            layoutParams = child.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            child.setLayoutParams(layoutParams);
        } else {
            // In the other layout only the header view is hidden and widths are left unchanged.
            int date_picker_header_id = getResources().getIdentifier("date_picker_header", "id", "android");
            if (date_picker_header_id == headerView.getId()) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化地图
     *
     * @param savedInstanceState Bundle 页面信息
     */
    public final void initMap(Bundle savedInstanceState) {
        // The SDK privacy display and consent flags are set before mapView.onCreate, so they
        // already hold when the map view is created.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        mapView = findViewById(R.id.trajectory_map);
        // The saved state is forwarded so that the MapView keeps its own state across recreation.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        TextView tv_time_text = findViewById(R.id.tv_map_bottom_text);
        // The bottom label shows the approval number the map SDK reports, after a fixed prefix.
        String map_approve_text = "\u5ba1\u56fe\u53f7\uff1a" + map.getSatelliteImageApprovalNumber();
        tv_time_text.setText(map_approve_text);
        UiSettings uiSettings = map.getUiSettings();
        // Built-in buttons and rotate and tilt gestures are turned off, so the map stays flat and
        // north-up while a trajectory is shown.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    /**
     * 获取当前经纬度
     */
    public final void startLocationUpdates() {
        // Any earlier client is stopped and destroyed first, so at most one client delivers fixes
        // into currentLocation. The last known fix, when present, seeds currentLocation before the
        // first callback. Exceptions are printed and otherwise ignored.
        try {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(this);
            if (locationClient.getLastKnownLocation() != null) {
                currentLocation = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
                // Tile mode 3 expects converted coordinates, so every fix is passed through
                // convertCoordinate in that mode.
                if (mapMode == 3) {
                    currentLocation = convertCoordinate(currentLocation);
                }
            }
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // On a successful fix the stored add_plot_pointlist value is cleared
                        // before currentLocation is updated.
                        kvStore.encode("add_plot_pointlist", "");
                        currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        if (mapMode == 3) {
                            currentLocation = convertCoordinate(currentLocation);
                        }
                    } else {
                        // A failed fix falls back to the same fixed default coordinates that
                        // initTileOverlay uses when nothing is stored.
                        currentLocation = new LatLng(39.918058, 116.397026);
                    }
                    // Coordinates are stored as strings, which is the form initTileOverlay parses
                    // back with Double.parseDouble.
                    kvStore.encode("current_lat", currentLocation.latitude + "");
                    kvStore.encode("current_lng", currentLocation.longitude + "");
                }
            });
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Continuous high-accuracy updates every 3 * 1000 = 3000 ms until onDestroy stops the
            // client.
            locationOption.setOnceLocation(false);
            locationOption.setInterval(3 * 1000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取星图token
     *
     * @param apiToken String apiToken
     */
    public final void fetchXingtuToken(String apiToken) {
        // Marks the stored token as default before the request, and clears that mark only when a
        // response with code 1 arrives. On success it stores app id, token and start time.
        // isOverTime then checks the start time, which also arms the refresh countdown, and
        // refreshes at once when the start time is already past the limit.
        kvStore.encode("xingtu_token_isdefault", true);
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true).create(FarmApi.class);
        farmApi.getGeovisToken(apiToken).enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body().code == 1) {
                    // The tile URL is built by adding the token to the stored base URL.
                    String tile_xingtu = kvStore.decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    kvStore.encode("xingtu_app_id", response.body().data.app_id);
                    kvStore.encode("xingtu_token", response.body().data.token);
                    kvStore.encode("xingtu_start_time", response.body().data.start_time);
                    kvStore.encode("xingtu_token_isdefault", false);
                    if (isOverTime(response.body().data.start_time)) {
                        refreshXingtuToken();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

            }
        });
    }

    /**
     * 刷新星图token
     */
    public final void refreshXingtuToken() {
        // Reads the stored start time and app id. isOverTime always runs first and re-arms the
        // countdown, so each timer expiry leads either to a new timer for the remaining minutes or
        // to a refresh request. The request is sent only when the time is over and an app id is
        // stored.
        String start_time = kvStore.decodeString("xingtu_start_time", "");
        String appId = kvStore.decodeString("xingtu_app_id", "");
        if (isOverTime(start_time)) {
            if (!TextUtils.isEmpty(appId)) {
                kvStore.encode("xingtu_token_isdefault", true);
                FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true).create(FarmApi.class);
                farmApi.refreshGeovisToken(apiToken, appId).enqueue(new Callback<ApiGeovisToken>() {
                    @Override
                    public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                        if (response.body().code == 1) {
                            // A successful refresh stores a new start time, which the next
                            // isOverTime call measures from.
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
    }

    /**
     * 坐标系转换，结果保留10位小数
     *
     * @param sourceLatLng LatLng 原坐标
     * @return LatLng 转换后的坐标
     */
    public static LatLng convertCoordinate(LatLng sourceLatLng) {
        // The BigDecimal wrapping passes the same double values on unchanged; the actual
        // conversion is done by Gcj02ToWgs84Converter. Each result is then rounded HALF_UP to 10
        // decimal places, so a latitude of 30.12345678912 becomes 30.1234567891.
        BigDecimal decimal_lat = new BigDecimal(sourceLatLng.latitude);
        BigDecimal decimal_lng = new BigDecimal(sourceLatLng.longitude);
        Gcj02ToWgs84Converter coordinateConverter2 = new Gcj02ToWgs84Converter(decimal_lat.doubleValue(), decimal_lng.doubleValue());
        ConvertedCoordinate convertedCoordinate = coordinateConverter2.convert();
        double lat = convertedCoordinate.getLatitude();
        double lng = convertedCoordinate.getLongitude();
        BigDecimal latitude = new BigDecimal(lat).setScale(10, RoundingMode.HALF_UP);
        BigDecimal longitude = new BigDecimal(lng).setScale(10, RoundingMode.HALF_UP);
        return new LatLng(latitude.doubleValue(), longitude.doubleValue());
    }

    /**
     * 显示轨迹点
     */
    public final void loadTrajectory() {
        // Requests the sign list for userCode between the current filter dates; nothing is sent
        // while userCode is empty. Old markers and the line are removed only when the new response
        // has data. An empty or failed result just shows a toast and leaves the previous
        // trajectory on the map.
        if (!TextUtils.isEmpty(userCode)) {
            FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true).create(FarmApi.class);
            farmApi.getSignList(apiToken, userCode, startTimeText, endTimeText).enqueue(new Callback<ApiMemberTrajectoryData>() {
                @Override
                public void onFailure(Call<ApiMemberTrajectoryData> call, Throwable t) {
                    Toast.makeText(FarmServiceMemberTrajectoryActivity.this, "\u6682\u65e0\u66f4\u591a\u6570\u636e", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<ApiMemberTrajectoryData> call, Response<ApiMemberTrajectoryData> response) {
                    if (response.body() != null && response.body().code == 1) {
                        if (response.body().data != null && response.body().data.size() > 0) {
                            if (trajectoryLine != null) {
                                trajectoryLine.remove();
                                trajectoryLine = null;
                            }
                            if (pointMarkers != null && pointMarkers.size() > 0) {
                                for (int i = 0; i < pointMarkers.size(); i++) {
                                    pointMarkers.get(i).remove();
                                }
                                pointMarkers.clear();
                            }
                            pathPoints.clear();
                            for (int i = 0; i < response.body().data.size(); i++) {
                                // The server sends latitude and longitude as strings, which are
                                // parsed here and converted in mode 3 so the points line up with
                                // the xingtu tiles.
                                LatLng latLng = new LatLng(Double.parseDouble(response.body().data.get(i).lat), Double.parseDouble(response.body().data.get(i).lng));
                                if (mapMode == 3) {
                                    latLng = convertCoordinate(latLng);
                                }
                                pathPoints.add(latLng);
                                // Each point gets its own marker, built by inflating a small
                                // layout labelled with that point's date. Its 150 by 60 size and
                                // bottom padding set the bitmap size that fromView captures.
                                View customView = LayoutInflater.from(FarmServiceMemberTrajectoryActivity.this).inflate(R.layout.custom_marker_layout_trajectory, null, false);
                                TextView customText = customView.findViewById(R.id.tv_marker_text_trajectory);
                                customText.setText(response.body().data.get(i).date);
                                customText.setTextSize(8f);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 60);
                                params.gravity = Gravity.CENTER;
                                customView.setLayoutParams(params);
                                customView.setPadding(0, 0, 0, 15);
                                // Anchor (0.5, 1.0) puts the bottom centre of the label on the
                                // point, and z-index 30 keeps markers above the polyline drawn at
                                // 20.
                                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1.0f).zIndex(30f).icon(BitmapDescriptorFactory.fromView(customView)).position(latLng).setFlat(true);
                                // currentMarker is overwritten each time, so after the loop it
                                // holds the marker of the last point.
                                currentMarker = map.addMarker(markerOptions);
                                pointMarkers.add(currentMarker);
                            }
                            // The line joins the points in response order.
                            trajectoryLine = map.addPolyline(new PolylineOptions().addAll(pathPoints).width(8f).setDottedLine(false).color(Color.argb(255, 146, 255, 113)).zIndex(20));
                            LatLngBounds.Builder builder = LatLngBounds.builder();
                            for (int i = 0; i < pathPoints.size(); i++) {
                                builder.include(pathPoints.get(i));
                            }
                            LatLngBounds bounds = builder.build();
                            // The camera fits every point with 100 px of padding; a single point
                            // gives bounds of zero size centred on that point.
                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        } else {
                            Toast.makeText(FarmServiceMemberTrajectoryActivity.this, "\u6682\u65e0\u66f4\u591a\u6570\u636e", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(FarmServiceMemberTrajectoryActivity.this, "\u6682\u65e0\u66f4\u591a\u6570\u636e", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 定位相关权限
     */
    public static String[] getLocationPermissions() {
        // Returns the shared static array itself, so callers must not change its entries.
        return locationPermissions;
    }

    /**
     * 判断是否有定位相关权限
     */
    public final boolean hasLocationPermissions() {
        // True only when all four permissions are granted; one missing permission makes
        // initTileOverlay show the request dialog.
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * 根据星图token的开始时间判断是否超时，并启动刷新倒计时
     */
    public final boolean isOverTime(String taskTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date timeDate = sdf.parse(taskTime);
            long timeSpan = System.currentTimeMillis() - timeDate.getTime();
            long timeSecond = timeSpan / 1000;
            // Integer division drops partial units: 125,000 ms elapsed gives 125 seconds and then
            // 2 minutes.
            long timeLong = timeSecond / 60;
            long overTimeLong = kvStore.decodeLong("over_time_long", 0);
            if (overTimeLong != 0) {
                overTimeMillis = overTimeLong * 60 * 1000;
                startOverTimer(overTimeMillis);
                // The stored override is reset right after use, so it applies to one check only.
                kvStore.encode("over_time_long", 0);
                return false;
            } else if (timeLong < overTimeMinutes) {
                // For a token started 20 minutes ago, 35 - 20 = 15 minutes, so the timer runs
                // 900,000 ms.
                long surplusTime = overTimeMinutes - timeLong;
                overTimeMillis = surplusTime * 60 * 1000;
                startOverTimer(overTimeMillis);
                kvStore.encode("over_time_long", 0);
                return false;
            } else {
                long surplusTime = overTimeMinutes * 60 * 1000;
                overTimeMillis = surplusTime;
                try {
                    startOverTimer(overTimeMillis);
                    kvStore.encode("over_time_long", 0);
                } catch (Exception e) {

                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 倒计时结束后刷新星图token
     */
    public final void startOverTimer(long millis) {
        if (overTimer != null) {
            overTimer.cancel();
        }
        overTimer = new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
                refreshXingtuToken();
            }
        }.start();
    }

    /**
     * Shared permission list; hasLocationPermissions checks the same four permissions in a
     * different order.
     */
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };
}
