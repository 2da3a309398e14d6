/*
 * Shows a map screen with tile overlays, a slide-out navigation menu and continuous location
 * tracking, all backed by the MMKV store opened in onCreate. onCreate sets mode 1, builds the menu
 * and then the map through initViews, and calls updateOverlays, which may prompt for location
 * permission, picks a current coordinate and shows either the default overlay or, in mode 3, the
 * xingtu overlay. Xingtu tokens come from fetchXingtuToken or refreshXingtuToken and are kept in
 * the store. checkOverTime turns the stored start time into a countdown whose finish calls
 * refreshXingtuToken again, which forms a repeating refresh cycle. The location listener writes
 * current_lat and current_lng, which updateOverlays reads back when no position is held in memory.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.webviewjs.FarmServiceListPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.TileOverlay;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.ConvertedCoordinate;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.image.ImageSignature;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 服务终端地图页
 *
 * 该页面展示服务终端地图，并支持星图瓦片地图及其 token 刷新。
 */
public class FarmServiceTerminalMapActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Store opened in onCreate; every method that reads or writes it, including initMenu and the
     * network callbacks, needs onCreate to have run first.
     */
    public MMKV kv;
    public String apiToken;
    public MapView mapView;
    public AMap map;
    public TileOverlay xingtuOverlay;
    /**
     * Validity window of a xingtu token; checkOverTime compares a token's age in whole minutes
     * against it.
     */
    public int overTimeMinutes = 35;  // 默认星图 token 有效期（分钟）
    public CountDownTimer countDownTimer;
    /**
     * Computed when the field is initialised as 35 * 60 * 1000 = 2,100,000 ms; checkOverTime
     * overwrites it with the countdown it starts.
     */
    public long overTimeMillis = overTimeMinutes * 60 * 1000;
    public TileOverlay defaultOverlay;

    // 地图模式
    public int mode;


    /**
     * The same four permissions that hasLocationPermissions checks; the permission dialog in
     * updateOverlays requests them all together.
     */
    public static final String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
    };


    /**
     * Lets the open and close handlers run the slide animation only when the panel actually
     * changes state.
     */
    public boolean menuOpen = false;
    public View slideView, menuView, closeView;

    /**
     * Stays null until a last-known fix, a location callback or the stored fallback in
     * updateOverlays fills it; in mode 3 it holds coordinates that have passed through
     * convertCoordinate.
     */
    public LatLng currentLatLng;

    private AMapLocationClient locationClient;

    /**
     * 将高德地图坐标转换为星图模式所用坐标（保留10位小数）
     *
     * @param latLngGD 高德地图坐标
     * @return 转换后的LatLng对象
     */
    public static LatLng convertCoordinate(LatLng latLngGD) {
        // 第一步：将纬度和经度转为BigDecimal保证精度
        BigDecimal bigLatitude = new BigDecimal(latLngGD.latitude);
        BigDecimal bigLongitude = new BigDecimal(latLngGD.longitude);

        // 初始化坐标转换工具
        Gcj02ToWgs84Converter coordinateConverter = new Gcj02ToWgs84Converter(
                bigLatitude.doubleValue(),
                bigLongitude.doubleValue()
        );

        // 第二步：执行坐标转换
        ConvertedCoordinate converted = coordinateConverter.convert();

        // The converter is built from the BigDecimal values turned back into doubles, so its input
        // is the original latitude and longitude.
        double latResultD = converted.getLatitude();
        double lngResultD = converted.getLongitude();

        // 第三步：精度处理（四舍五入保留10位小数）
        BigDecimal bigLatResult = new BigDecimal(latResultD).setScale(10, RoundingMode.HALF_UP);
        // setScale rounds the exact binary value of each double, e.g. 39.123456789876 becomes
        // 39.1234567899, and doubleValue then takes the nearest double to that.
        BigDecimal bigLngResult = new BigDecimal(lngResultD).setScale(10, RoundingMode.HALF_UP);
        return new LatLng(bigLatResult.doubleValue(), bigLngResult.doubleValue());
    }


    public FarmServiceTerminalMapActivity() {
        List<TileOverlay> allOverlays = new ArrayList<>();
        List<TileOverlay> finalOverlays = new ArrayList<>();
    }

    /**
     * 开始持续定位
     */
    public final void startLocation() {
        try {
            // Stops and destroys any earlier client first, so that a repeated call does not leave
            // two clients sending callbacks into the same fields.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            // The whole setup sits in one try block: any exception is printed and location
            // tracking simply does not start. Within this class, startLocation is called only from
            // the permission-granted callback in updateOverlays.
            locationClient = new AMapLocationClient(this);
            // 获取最近一次成功定位（定位完成后会覆盖）
            if (locationClient.getLastKnownLocation() != null) {
                // Seeds currentLatLng from the cached fix so a position exists before the first
                // callback, which replaces it.
                currentLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
                if (mode == 3) {
                    currentLatLng = convertCoordinate(currentLatLng);
                }
            }

            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Every successful fix clears the stored add_plot_pointlist value before
                    // updating the position.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) { // 定位成功
                        kv.encode("add_plot_pointlist", "");
                        currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        if (mode == 3) {
                            currentLatLng = convertCoordinate(currentLatLng);
                        }
                    } else {
                        // 定位失败 使用默认坐标
                        currentLatLng = new LatLng(39.918058, 116.397026);
                    }
                    // Values are stored as strings, which is why updateOverlays parses them with
                    // Double.parseDouble; a failed fix writes the fixed default coordinates here,
                    // replacing any earlier good position.
                    kv.encode("current_lat", currentLatLng.latitude + "");
                    kv.encode("current_lng", currentLatLng.longitude + "");

                }
            });

            // High-accuracy, repeating mode at a 3000 ms interval, so the listener fires about
            // every 3 seconds until onDestroy stops the client.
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
     * 获取星图地图 token 并保存
     *
     * @param token API token（用于请求星图地图 token）
     */
    public final void fetchXingtuToken(String token) {
        // The flag is set to true before the request and cleared only in the success branch, so a
        // failed or pending request leaves it true.
        kv.encode("xingtu_token_isdefault", true);
        Retrofit dynamicRetrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);

        FarmApi farmApi = dynamicRetrofit.create(FarmApi.class);

        // Uses the token passed in, whereas refreshXingtuToken uses the apiToken field.
        Call<ApiGeovisToken> call = farmApi.getGeovisToken(token);

        call.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                // Only code 1 counts as success; any other code leaves the stored token data
                // unchanged.
                if (response.body().code == 1) {
                    String path1 = kv.decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    kv.encode("xingtu_app_id", response.body().data.app_id);
                    kv.encode("xingtu_token", response.body().data.token);
                    kv.encode("xingtu_start_time", response.body().data.start_time);
                    kv.encode("xingtu_token_isdefault", false);

                    // checkOverTime both reports expiry and starts the countdown; if the server's
                    // start_time is already 35 or more minutes old, a refresh is requested at
                    // once.
                    boolean isOverTime = checkOverTime(response.body().data.start_time);
                    if (isOverTime) {
                        refreshXingtuToken();
                    }
                }
            }

            // Failures are ignored; no retry is made and the default flag stays true.
            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
            }
        });
    }

    /**
     * 刷新星图地图 token（使用已存储的 app_id）
     */
    public final void refreshXingtuToken() {
        // An empty start time makes the parse in checkOverTime throw, which returns false, so
        // nothing is refreshed until a token has been stored.
        String xingtuStartTime = kv.decodeString("xingtu_start_time", "");
        String xingtuAppId = kv.decodeString("xingtu_app_id", "");


        // Calling checkOverTime here also restarts the countdown: when the token has expired, it
        // starts a new full 35-minute timer. A refresh goes out only when the token has expired
        // and an app id exists.
        if (checkOverTime(xingtuStartTime)) {
            if (!TextUtils.isEmpty(xingtuAppId)) {
                kv.encode("xingtu_token_isdefault", true);
                Retrofit dynamicRetrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
                FarmApi farmApi = dynamicRetrofit.create(FarmApi.class);

                Call<ApiGeovisToken> call = farmApi.refreshGeovisToken(apiToken, xingtuAppId);

                call.enqueue(new Callback<ApiGeovisToken>() {
                    @Override
                    public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                        // No countdown is started on success, because the checkOverTime call above
                        // has already started one for the new token.
                        if (response.body().code == 1) {
                            kv.encode("xingtu_app_id", response.body().data.app_id);
                            kv.encode("xingtu_token", response.body().data.token);
                            kv.encode("xingtu_start_time", response.body().data.start_time);
                            kv.encode("xingtu_token_isdefault", false);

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
     * 检查必要的定位权限是否已授予
     */
    public final boolean hasLocationPermissions() {
        // All four permissions must be granted; a single missing one makes updateOverlays show the
        // permission dialog.
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
    }

    public final void initViews(Bundle savedInstanceState) {
        ConstraintLayout backButton = (ConstraintLayout) findViewById(R.id.backBtn);
        RelativeLayout btn_back = (RelativeLayout) findViewById(R.id.rl_back);
        TextView exitBtn = findViewById(R.id.quit_btn);
        // initMenu reads kv and apiToken, so onCreate must assign both before calling initViews.
        initMenu();
        initMap(savedInstanceState);
        // Only these two views are routed to this activity's onClick; the menu items get their own
        // listeners in initMenu.
        btn_back.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    /**
     * 检查星图地图 token 是否超时并启动刷新倒计时
     *
     * @param startTime token 的起始时间（yyyy-MM-dd HH:mm:ss）
     * @return 若 token 已超时则返回 true，否则返回 false
     */
    public final boolean checkOverTime(String startTime) {
        boolean isOverTime = false;
        try {
            // Parses in the device's default time zone; a null, empty or malformed value lands in
            // the empty catch, returns false and starts no countdown.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = sdf.parse(startTime);
            long startTimeLong = startDate.getTime();
            long endTimeLong = System.currentTimeMillis();

            long timeDuration = endTimeLong - startTimeLong;
            long timeSeconds = timeDuration / 1000;
            // Minutes are truncated: a start at 10:00:00 checked at 10:20:30 gives 1,230,000 ms,
            // then 1230 s, then 20 minutes.
            long timeMinutes = timeSeconds / 60;
            // A non-zero stored over_time_long takes precedence over the computed age, and every
            // branch resets it to 0, so it is used at most once.
            long restMinutes = kv.decodeLong("over_time_long", 0);

            if (restMinutes != 0) {
                // E.g. a stored value of 12 starts a 720,000 ms countdown and reports the token as
                // still valid.
                overTimeMillis = restMinutes * 60 * 1000;
                isOverTime = false;
                startCountDown(overTimeMillis);
                kv.encode("over_time_long", 0);
            } else {
                // At 40 minutes old, 40 ≥ 35, so the token is reported expired and a fresh
                // 35-minute countdown starts for the token about to be requested.
                if (timeMinutes >= overTimeMinutes) {
                    overTimeMillis = overTimeMinutes * 60 * 1000;
                    isOverTime = true;
                    startCountDown(overTimeMillis);
                    kv.encode("over_time_long", 0);
                } else {
                    // With the 20-minute age from above, (35 − 20) × 60 × 1000 = 900,000 ms
                    // remain; a start time in the future gives a negative age and a countdown
                    // longer than 35 minutes.
                    overTimeMillis = (overTimeMinutes - timeMinutes) * 60 * 1000;
                    isOverTime = false;
                    startCountDown(overTimeMillis);
                    kv.encode("over_time_long", 0);
                }
            }
        } catch (Exception ignored) {
        }

        return isOverTime;
    }

    /**
     * 检查定位权限并更新/显示瓦片覆盖层（星图或其它图层）
     */
    public void updateOverlays() {
        // The dialog does not block: the overlay setup below runs whether or not permission is
        // granted.
        if (!hasLocationPermissions()) {

            DialogHelper helper = new DialogHelper(this);
            View dialogView = helper.showDialog(R.layout.dialog_hint_layout, Gravity.CENTER, true, true);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
            tvTitle.setText(getString(R.string.no_location_permission_hint));
            ((TextView) dialogView.findViewById(R.id.tv_message)).setText(getString(R.string.enable_location_permission_again));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (helper != null) {
                        helper.dismiss();
                    }
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (helper != null) {
                        helper.dismiss();
                    }

                    // Requests all four permissions; only a grant starts location tracking, while
                    // a denial just closes the dialog.
                    PermissionRequest permissionRequest = PermissionHelper.with(FarmServiceTerminalMapActivity.this).runtime().permission(permissions);
                    permissionRequest.onGranted((permissions) -> {
                        if (helper != null) {
                            helper.dismiss();
                        }
                        FarmServiceTerminalMapActivity.this.startLocation();
                    });
                    permissionRequest.onDenied((deniedPermissions) -> {
                        if (helper != null) {
                            helper.dismiss();
                        }
                    });
                    permissionRequest.start();
                }
            });
        }


        // Falls back to the last position stored by the location listener, or to the fixed default
        // coordinates when none is stored.
        if (currentLatLng == null) {
            double lat = Double.parseDouble(kv.decodeString("current_lat", "39.918058"));
            double lng = Double.parseDouble(kv.decodeString("current_lng", "116.397026"));
            currentLatLng = new LatLng(lat, lng);
        }

        // Mode 3 hides the default overlay and shows the xingtu one; the other modes do the
        // reverse.
        if (mode == 3) {
            if (defaultOverlay != null) {
                defaultOverlay.setVisible(false);
            }
            // The xingtu overlay is built once and only toggled afterwards; the token request it
            // depends on runs asynchronously, so it has not finished when the overlay is created.
            if (xingtuOverlay == null) {
                // With no stored app id a full fetch is made; otherwise refreshXingtuToken goes to
                // the network only if the token has expired.
                if (TextUtils.isEmpty(kv.decodeString("xingtu_app_id", ""))) {
                    fetchXingtuToken(apiToken);
                } else {
                    refreshXingtuToken();
                }
                xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(this, map);
                xingtuOverlay.setVisible(true);
            } else {
                xingtuOverlay.setVisible(true);
            }

        } else {
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(false);
            }
            // Built once with whatever currentLatLng holds at that moment; later position changes
            // do not rebuild it.
            if (defaultOverlay == null) {
                defaultOverlay = TileOverlayHelper.createTileOverlay(this, map, currentLatLng.latitude, currentLatLng.longitude);
            }
            // Mode 1 shows the default overlay and mode 2 hides it; any other mode value leaves
            // its visibility as created. Within this class, mode is set only to 1, in onCreate.
            if (mode == 1) {
                defaultOverlay.setVisible(true);
            } else if (mode == 2) {
                defaultOverlay.setVisible(false);
            }
        }
    }

    public final void initMap(Bundle savedInstanceState) {
        // The privacy consent calls are made before the MapView is created and used.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        mapView = findViewById(R.id.map);
        // Passes the saved state to the MapView; onDestroy later forwards destruction to it.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        // A marker click opens the trajectory screen with the marker's attached object, as text,
        // as user_id; returning false lets the map's default marker handling continue.
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceMemberTrajectoryActivity.class);
                intent.putExtra("user_id", marker.getObject().toString());
                startActivity(intent);
                return false;
            }
        });
        TextView tv = (TextView) findViewById(R.id.tv);
        // Shows the map's satellite image approval number under the map.
        String textValue = "审图号：" + map.getSatelliteImageApprovalNumber();
        tv.setText(textValue);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);   // 禁止显示地图上自带定位按钮
        uiSettings.setZoomControlsEnabled(false);       // 禁止显示地图上自带缩放按钮
        uiSettings.setCompassEnabled(false);            // 禁止显示地图上自带指南针
        uiSettings.setRotateGesturesEnabled(false);     // 禁止地图旋转手势
        uiSettings.setTiltGesturesEnabled(false);       // 禁止地图视角倾斜手势

    }

    public final void showSlidePanel() {
        // 设置侧边栏可见
        menuView.setVisibility(View.VISIBLE);

        // 创建滑动动画
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(slideView, "translationX",
                -slideView.getWidth(), 0);
        // Slides from one panel width off the left edge to 0 over 200 ms; if the panel has no
        // width yet, there is no visible movement.
        slideIn.setDuration(200);
        slideIn.start();
    }

    public final void initMenu() {
        TextView closeMenu = findViewById(R.id.tv_menu);
        slideView = findViewById(R.id.sv_name);
        closeView = findViewById(R.id.v_menu);
        LinearLayout statistics = findViewById(R.id.menu_fs_statistics);
        LinearLayout machine = findViewById(R.id.menu_fs_machine);
        LinearLayout member = findViewById(R.id.menu_fs_member);
        LinearLayout listPage = findViewById(R.id.menu_fs_list);
        LinearLayout taskList = findViewById(R.id.menu_fs_task_list);
        menuView = findViewById(R.id.ll_menu);

        LinearLayout instructional = findViewById(R.id.menu_fs_teach);

        // Every navigation item below starts its screen and then calls finish, so this map screen
        // is not kept on the back stack.
        instructional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout trajectory = findViewById(R.id.menu_fs_trajectory);
        trajectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceMapActivity.class);
                startActivity(intent);
                finish();


            }
        });


        LinearLayout terminal = findViewById(R.id.menu_fs_terminal);
        terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceTerminalListActivity.class);
                startActivity(intent);
                finish();

            }
        });


        LinearLayout changeService = findViewById(R.id.menu_fs_change);
        changeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceChangeActivity.class);
                startActivity(intent);
                finish();

            }
        });

        LinearLayout home = findViewById(R.id.menu_fs_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going home clears six stored filter values before leaving.
                kv.encode("member_filter", "");
                kv.encode("type_filter", "");
                kv.encode("machine_filter", "");
                kv.encode("owner_filter", "");
                kv.encode("year_filter", "");
                kv.encode("status_filter", "");
                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();

            }
        });

        LinearLayout menu = findViewById(R.id.ll_name);
        // Consuming every touch on the panel keeps taps inside it from reaching the views
        // underneath, such as the closeView overlay.
        menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Clears any click handler on the user-info row.
        findViewById(R.id.menu_vn_user_info).setOnClickListener(null);

        final String groupId = kv.decodeString("group_id");
        String userName = kv.decodeString("user_name");
        String userType = kv.decodeString("user_type");
        String userIcon = kv.decodeString("user_icon");


        ImageView userImg = findViewById(R.id.user_img);
        final TextView user_name = findViewById(R.id.user_name);
        final TextView user_type = findViewById(R.id.user_type);

        // Avatar choice: userIcon if present; otherwise the stored avatar, unless that value or
        // apiToken is empty, in which case a bundled placeholder is shown.
        if (TextUtils.isEmpty(userIcon)) {
            String avatar = kv.decodeString("avatar", "");

            if (avatar == null || avatar.equals("") || apiToken.equals("")) {
                userImg.setImageResource(R.mipmap.beijing);
            } else {
                ImageLoaderUtil.loadImage(this, userImg, avatar, true, "/take_photo/", null, 90);
            }
        } else {
            // The cache signature is the file's base name, e.g. "/img/u/abc123.jpg" gives
            // "abc123.jpg" and then "abc123"; the same name reuses the cached image, and a new
            // name forces a reload.
            String[] names = userIcon.split("/");
            String name = names[names.length - 1];
            String fileName = name.split("\\.")[0];
            ImageSignature signature = new ImageSignature(fileName);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(userIcon);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.signature(signature);
            // Allows both memory and full disk caching, keyed by the signature above.
            requestOptions.skipMemoryCache(false);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.apply(requestOptions)
                    .into(userImg);
        }

        user_name.setText(userName);
        user_type.setText(userType);


        closeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening disables the menu button so repeated taps cannot restart the slide;
                // every close path below enables it again.
                closeMenu.setEnabled(false);
                if (!menuOpen) {
                    showSlidePanel();
                    menuOpen = true;
                }

            }
        });

        // Tapping the overlay outside the panel closes the menu without navigating.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu.setEnabled(true);
                if (menuOpen) {
                    hideSlidePanel();
                    menuOpen = false;
                }
            }
        });


        // Each of the remaining items first closes the panel and resets the menu button, then
        // navigates and finishes.
        statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu.setEnabled(true);
                if (menuOpen) {
                    hideSlidePanel();
                    menuOpen = false;
                }

                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        machine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu.setEnabled(true);
                if (menuOpen) {
                    hideSlidePanel();
                    menuOpen = false;
                }
                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceMachineListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu.setEnabled(true);
                if (menuOpen) {
                    hideSlidePanel();
                    menuOpen = false;
                }
                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceMemberActivity.class);
                startActivity(intent);
                finish();
            }
        });

        listPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu.setEnabled(true);
                if (menuOpen) {
                    hideSlidePanel();
                    menuOpen = false;
                }
                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceListPageActivity.class);
                startActivity(intent);
                finish();

            }
        });

        taskList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu.setEnabled(true);
                if (menuOpen) {
                    hideSlidePanel();
                    menuOpen = false;
                }
                Intent intent = new Intent(FarmServiceTerminalMapActivity.this, FarmServiceTaskListActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    public final void hideSlidePanel() {
        // 创建滑动动画
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(slideView, "translationX", 0,
                -slideView.getWidth());
        // menuView is set to GONE straight after the 100 ms animation starts, without waiting for
        // it to end.
        slideOut.setDuration(100);
        slideOut.start();
        menuView.setVisibility(View.GONE);

    }

    /**
     * 启动 token 超时倒计时定时器
     *
     * @param overTimeMillis 毫秒数
     */
    public final void startCountDown(long overTimeMillis) {
        // Cancels any earlier timer so that only one countdown ever runs; the parameter shadows
        // the overTimeMillis field.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The tick interval equals the total duration, so onTick carries no per-interval work and
        // onFinish fires after overTimeMillis.
        countDownTimer = new CountDownTimer(overTimeMillis, overTimeMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 可在此更新剩余时间显示
            }

            @Override
            public void onFinish() {
                kv.encode("over_time_long", 0);
                kv.encode("over_time_long_current", 0);
                // refreshXingtuToken calls checkOverTime, which starts the next countdown, so the
                // refresh repeats about every 35 minutes while this activity lives.
                refreshXingtuToken();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Lets the default back handling run, then finishes explicitly.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // rl_back just closes the screen; quit_btn opens the terminal list before closing.
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.quit_btn) {
            startActivity(new Intent(this, FarmServiceTerminalListActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_terminal_map_layout);
        new StatusBarHelper(this).setStatusBar(this);


        Gson gson = new Gson();
        // All of this screen's persisted state lives in the store opened here.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        // Mode must be set before updateOverlays, which chooses overlays by it.
        mode = 1;
        // 初始化 UI 组件
        initViews(savedInstanceState);

        // 根据当前模式更新瓦片图层
        updateOverlays();

        ActivityReporter.report(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放资源
        if (locationClient != null) {
            // Stops location updates so the listener no longer writes to the store after the
            // screen is gone.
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
        // The back key finishes the screen as soon as it is pressed, and returning true reports
        // the event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
