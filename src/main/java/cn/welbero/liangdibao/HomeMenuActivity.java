package cn.welbero.liangdibao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import cn.welbero.liangdibao.advertising.config.TTAdManagerHolder;
import cn.welbero.liangdibao.advertising.updateAD.ADConstance;
import cn.welbero.liangdibao.advertising.updateAD.InterstitialFullAD;
import cn.welbero.liangdibao.noAd.NoAd3Activity;
import cn.welbero.liangdibao.util.ApiConfigs;
import cn.welbero.liangdibao.util.ApiDelFarm;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetNoAd;
import cn.welbero.liangdibao.util.ApiSetAppVersion;
import cn.welbero.liangdibao.util.ApiSetUserDeviceId;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import cn.welbero.liangdibao.view.BottomView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ApkDownloader;
import app.helper.ImageLoaderUtil;
import app.helper.MarketUtils;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterItem;
import app.map.cluster.HomeFarmMapController;
import app.map.cluster.PoiMarkerData;
import app.map.MapNavigator;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeMenuActivity extends AppCompatActivity {
    public MapView mapView;
    public AMap aMap;
    public AMapLocationClient locationClient;
    public StatusBarHelper statusBarHelper;
    public RelativeLayout mapTypeButton, locateButton;
    public TextView titleText, areaText;
    public ImageView toolIcon;
    public LinearLayout bottomMenu, permissionTip, listContainer;
    public Activity activity = HomeMenuActivity.this;
    public RelativeLayout permissionLayout, searchLayout, toggleLayout;
    public TextView permissionTitleText;
    /**
     * Main-looper handler that holds the single pending adRunnable; scheduleAdRunnable and
     * scheduleInterstitialAd replace it, and onDestroy removes it so no ad pass runs after the
     * screen is gone.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    //配置项
    public boolean showMapText = true;
    /**
     * Map type in force: 1 shows the normalTiles overlay, 2 hides it, 3 hides it and shows
     * xingtuTiles instead. onCreate overwrites this with the stored map_show_type, or -1 when none
     * is stored, and setupMapState, refreshMap and the map type dialog resolve -1 from the region
     * check or config_map_type_default.
     */
    public int mapShowType = 1;//1卫星,2地图,3星图
    public String satelliteApprovalNumber;
    public String mapContentApprovalNumber;
    /**
     * Title text used for type 3; types 1 and 2 use the approval numbers that initMap reads from
     * the map itself.
     */
    public String approvalNumber = "GS (2023) 1924号";

    public LinearLayout plotInfoPanel;
    public TextView toggleText;
    /**
     * selectedPlotId, selectedAddress, selectedLat and selectedLng are filled by showPlotInfoPanel
     * and read by the edit, detail, delete and navigation click handlers, so those handlers act on
     * the plot last shown in the panel.
     */
    public String selectedPlotId;
    public String selectedAddress;
    public Double selectedLat;
    public Double selectedLng;

    /**
     * Created on the first refreshMap that finds cached plots; later refreshes only refresh its
     * overlays. The click listeners look plot data up in its polygon, polyline and marker maps and
     * do nothing while it is null.
     */
    public HomeFarmMapController clusterManager;
    /**
     * Rebuilt on each refreshMap with one PoiMarkerData at the first converted point of each plot
     * that has points; refreshClusterItems hands the controller polygon-centre items instead.
     */
    public List<ClusterItem> clusterItems;
    /**
     * Shared by location fixes, the camera listener (which writes the camera centre here) and the
     * fallbacks that read current_lat/current_lng from storage, so it may hold either the device
     * position or the last map centre.
     */
    public LatLng currentLocation;
    /**
     * Filled by updateTodayDate and compared with getAdPay_date; both sides are written from this
     * value, so its unpadded format only has to match itself.
     */
    public String currentDate = "";
    public HomeMenuActivity homeActivity = HomeMenuActivity.this;

    /**
     * Overlays created by TileOverlayHelper; both are set to null whenever prepareAddPlotMap
     * clears the map, so the next setup creates fresh ones.
     */
    public TileOverlay normalTiles;
    public TileOverlay xingtuTiles;
    public ImageView mapNormalIcon, mapSatelliteIcon, mapXingtuIcon;

    public Gson gson;
    public MMKV storage;

    public Runnable adRunnable; // 保存 Runnable 引用，便于后续移除

    //高德地图地块
    public int clusterIconDp = 100;
    /**
     * Cluster icons keyed 1 to 4 by count band, so each circle bitmap is drawn once per activity
     * and then reused.
     */
    public Map<Integer, Drawable> iconCache = new HashMap<>();
    // 地块
    public List<ApiGetMapFarms.DataBean> plots = new ArrayList<>();
    /**
     * One list of converted points per plot that has points; a plot with no points adds nothing
     * here, so this list can be shorter than plots, and buildClusterItems stops at the shorter of
     * the two.
     */
    public List<List<LatLng>> plotPolygons = new ArrayList<>();
    /**
     * Scratch count of the points in the plot refreshMap is parsing.
     */
    public int pointCount;
    //当前地块坐标点
    public List<LatLng> tempPoints = new ArrayList<>();
    //所有地块的所有坐标点
    public List<LatLng> allPoints = new ArrayList<>();
    /**
     * Cleared by refreshMap; the drawn overlays are held by the cluster controller.
     */
    public List<Polygon> polygons = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    /**
     * updatePlotMarkers turns the positions of plotMarkers and typeOneMarkers into the
     * screen-sized anchor boxes below.
     */
    public List<Marker> plotMarkers = new ArrayList<>();
    /**
     * Read once in onCreate and sent with every server request; an empty token skips the no-ad and
     * version calls in onResume.
     */
    public String apiToken;
    /**
     * Cached xingtu credentials from storage; setupMapState requests a new token only when all
     * three are empty.
     */
    public String xingtuAppId;
    public String xingtuToken;
    public String xingtuStartTime;
    /**
     * Value of config_is_show_tile_xingtu when the map type dialog opened; "2" makes the type 3
     * option depend on the region check.
     */
    public String xingtuTileConfig;
    //锁定地块
    public List<ApiGetMapFarms.DataBean> lockedPlots = new ArrayList<>();
    public DialogHelper dialog;
    /**
     * Set when a marker or polyline tap is handled; the map click listener drops one map click
     * that arrives within 100 ms of it, so the same tap is not handled again by the polygon
     * search.
     */
    public boolean recentClickFlag = false;
    public long lastClickTime = 0;
    /**
     * Copy of config_home_vivo_is_ad: "2" selects the interstitial ad schedule in onCreate and
     * onRestart, any other value the splash-timeout check.
     */
    public String vivoAdConfig;
    public InterstitialFullAD interstitialAd;
    /**
     * Guards initAdSdk so TTAdSdk.init runs at most once per activity instance.
     */
    public boolean sdkInitialized = false;
    /**
     * adPending is true from showInterstitialAd until the ad-close event, and the ready callback
     * shows the ad only while it is true; adShowPending is only ever cleared in this class.
     */
    public boolean adShowPending;
    public boolean adPending = false;

    //储存地块经纬度和图标屏幕坐标
    public List<LatLng> leftAnchorsTypeTwo = new ArrayList<>();
    /**
     * Screen-sized corners of marker icons, kept as map coordinates: the TypeOne lists come from
     * typeOneMarkers with an 18 dp half size, the TypeTwo lists from plotMarkers with 23 dp, and
     * left and right entries at the same index belong to one icon.
     */
    public List<LatLng> leftAnchorsTypeOne = new ArrayList<>();
    public List<LatLng> rightAnchorsTypeTwo = new ArrayList<>();
    public List<LatLng> rightAnchorsTypeOne = new ArrayList<>();
    public List<Marker> typeOneMarkers = new ArrayList<>();

    /**
     * Single current-location marker; showLocationMarkerAt removes the old one before adding a new
     * one.
     */
    public Marker locationMarker;
    //是否是通过手动定位
    public boolean locatingFlag;
    /**
     * Set only after location permission is granted, so the first fix that follows moves the
     * camera to the user; the location listener clears it after that one move.
     */
    public boolean locateOnFirstFix = false;

    //定时器
    public CountDownTimer overTimer;
    /**
     * Length of the xingtu trial window in minutes, used by checkTrialExpired.
     */
    public int trialMinutes = 35;
    /**
     * Timer length in milliseconds: 35 × 60 × 1000 = 2,100,000 until checkTrialExpired replaces it
     * with the time actually left.
     */
    public long remainingTime = trialMinutes * 60 * 1000;

    /*兼容android8.0系统：安装未知应用权限*/
    public boolean installPermissionGranted;
    /**
     * Reset to 0 when an update starts; the visible progress comes from the listener in
     * showUpdateProgress.
     */
    public int updateProgress = 0;//更新进度条
    /**
     * Download location handed to ApkDownloader when no app market handles the update.
     */
    public String apkUrl = "https://apk.example/images/app.apk";
    //更新弹窗
    public DialogHelper updateDialog;
    /**
     * Created in onCreate; onResume and onPause register and unregister its observers.
     */
    public ApkDownloader appUpdater;

    /**
     * Stored add_plot_boolean_polygon flag, default true; it only decides which toggle icon the
     * map type dialog marks as selected.
     */
    public boolean addPlotPolygonFlag;

    /**
     * True until the first MapShowMessageWrap event, which saves the current camera instead of
     * restoring a saved one.
     */
    public boolean firstMapMove = true;

    /**
     * Polyline taps: a polyline the controller maps to a plot opens the panel or the unlock
     * prompt, any other polyline hides the panel.
     */
    public AMap.OnPolylineClickListener polylineClickListener = new AMap.OnPolylineClickListener() {
        @Override
        public void onPolylineClick(Polyline polyline) {
            // Without the controller no polyline can be matched, so the tap is ignored.
            if (clusterManager == null) return;
            ApiGetMapFarms.DataBean data = clusterManager.getPolylineMap().get(polyline);
            if (data != null) {
                // locked_ids holds the comma-joined ids loadFarms stored for the first
                // config_farm_limit_v1 plots when getNoAd_status is "1"; it is removed otherwise,
                // and an empty value lets every plot open its details.
                String ids = storage.decodeString("locked_ids", "");
                if (!TextUtils.isEmpty(ids)) {
                    // A plot whose id occurs in that string gets the info panel; any other plot
                    // gets the unlock prompt.
                    if (ids.contains(data.getId())) {
                        // 未锁定，显示详情
                        showPlotInfoPanel(data);
                    } else {
                        // 已锁定，提示解锁
                        showUnlockDialog();
                    }
                } else {
                    // 没有锁定地块，直接显示详情
                    showPlotInfoPanel(data);
                }
                // Recorded so the map click listener drops the click for this same tap if it
                // follows within 100 ms.
                recentClickFlag = true;
                lastClickTime = System.currentTimeMillis();
            } else {
                // A polyline without plot data closes an open panel.
                if (plotInfoPanel != null && plotInfoPanel.getVisibility() == View.VISIBLE) {
                    plotInfoPanel.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Same lookup and lock handling as the polyline listener, but through the controller's marker
     * map.
     */
    public AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning false while the controller is missing lets the map handle the tap itself.
            if (clusterManager == null) return false;
            ApiGetMapFarms.DataBean data = clusterManager.getMarkerMap().get(marker);
            if (data != null) {
                String ids = storage.decodeString("locked_ids", "");
                if (!TextUtils.isEmpty(ids)) {
                    if (ids.contains(data.getId())) {
                        // 未锁定，显示详情
                        showPlotInfoPanel(data);
                    } else {
                        // 已锁定，提示解锁
                        showUnlockDialog();
                    }
                } else {
                    // 没有锁定地块，直接显示详情
                    showPlotInfoPanel(data);
                }
                recentClickFlag = true;
                lastClickTime = System.currentTimeMillis();
            } else {
                if (plotInfoPanel != null && plotInfoPanel.getVisibility() == View.VISIBLE) {
                    plotInfoPanel.setVisibility(View.GONE);
                }
            }
            // Returning true consumes every marker tap, so the map's default marker handling does
            // not run.
            return true;
        }
    };

    /**
     * Taps on the map surface: finds the first controller polygon containing the point and treats
     * it like a plot tap.
     */
    public AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // 刚点击过地块或标记时忽略这次地图点击
            long currentTime = System.currentTimeMillis();
            // Example: a marker tap at time t followed by a map click at t+40 ms drops that click
            // and clears the flag; a click at t+150 ms is handled normally.
            if (recentClickFlag && (currentTime - lastClickTime < 100)) {
                recentClickFlag = false;
                return;
            }

            // No controller means no polygons to test.
            if (clusterManager == null) return;
            List<Polygon> polygons = clusterManager.getPolygons();
            // With no polygons drawn, a map tap only closes the panel.
            if (polygons == null || polygons.size() <= 0) {
                if (plotInfoPanel != null && plotInfoPanel.getVisibility() == View.VISIBLE) {
                    plotInfoPanel.setVisibility(View.GONE);
                }
                return;
            }
            // Polygons are tested in controller order and the first one containing the tap
            // decides; each polygon that misses hides the panel, so a tap inside none leaves it
            // hidden.
            for (int i = 0; i < polygons.size(); i++) {
                Polygon polygon = polygons.get(i);
                boolean contains = polygon.contains(latLng);
                if (contains) {
                    // The plot for the hit polygon comes from the controller's polygon map; a hit
                    // without data hides the panel and the search goes on.
                    ApiGetMapFarms.DataBean data = clusterManager.getPolygonMap().get(polygon);
                    if (data != null) {
                        String ids = storage.decodeString("locked_ids", "");
                        if (!TextUtils.isEmpty(ids)) {
                            if (ids.contains(data.getId())) {
                                // 未锁定，显示详情
                                showPlotInfoPanel(data);
                            } else {
                                // 已锁定，提示解锁
                                showUnlockDialog();
                            }
                        } else {
                            // 没有锁定地块，直接显示详情
                            showPlotInfoPanel(data);
                        }
                        // Returning here stops the loop so later, missing polygons cannot hide the
                        // panel just shown.
                        return;
                    } else {
                        if (plotInfoPanel != null && plotInfoPanel.getVisibility() == View.VISIBLE) {
                            plotInfoPanel.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (plotInfoPanel != null && plotInfoPanel.getVisibility() == View.VISIBLE) {
                        plotInfoPanel.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Only the end of a camera move is used; intermediate changes do nothing.
     */
    public AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // 地图移动或缩放结束时
            LatLng center_latlng = cameraPosition.target;
            // The camera centre replaces currentLocation, so later fallbacks and tile creation use
            // the spot on screen rather than the last fix.
            currentLocation = center_latlng;
            float zoomLevel = cameraPosition.zoom;
            // The projection changes with every pan or zoom, so the icon anchor boxes are
            // recomputed from the markers' positions at the new scale.
            updatePlotMarkers();
            onZoomChangedInternal(zoomLevel);
        }
    };

    /**
     * Returns true when dateString (yyyy-MM-dd) is strictly after today or count is 2 or less.
     * Parsing comes first, so an unparseable date yields false even for a low count: count 1 with
     * a bad string gives false, count 1 with a valid past date gives true.
     */
    public static boolean isDateAfterTodayOrLowCount(int count, String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date(System.currentTimeMillis()));
        boolean result = false;
        try {
            Date date = sdf.parse(dateString);
            // Today is formatted and parsed back so both sides are midnight values and the
            // comparison is by calendar day only.
            if (sdf.parse(today).getTime() < date.getTime() || count <= 2) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns true when the yyyy-MM-dd end date is strictly after today or status is "2"; an
     * unparseable date returns false even when status is "2", because the exception skips the
     * whole test.
     */
    public static boolean isNoAdValid(String dateString, String status) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date(System.currentTimeMillis()));
        boolean result = false;
        try {
            Date date = sdf.parse(dateString);
            if (sdf.parse(today).getTime() < date.getTime() || (!TextUtils.isEmpty(status) && status.equals("2"))) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A yyyy-MM-dd end date of today or before has expired; a date that does not parse has not.
     * The status is not read.
     */
    public static boolean isPlotExpired(String dateString, String status) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date(System.currentTimeMillis()));
        try {
            return sdf.parse(dateString).getTime() <= sdf.parse(today).getTime();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static fetch of the server configuration that keeps only map_type_default, writing it both
     * as the raw config string and as the parsed map_show_type int in the measurement store, where
     * onCreate reads the type.
     */
    public static void fetchDefaultMapType() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiConfigs> call = api.getConfigs();
        call.enqueue(new Callback<ApiConfigs>() {
            @Override
            public void onResponse(Call<ApiConfigs> call, Response<ApiConfigs> response) {
                // A reply counts only when it has a body with code 1; failures are ignored.
                if (response.body() != null && 1 == response.body().getCode()) {
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            String name = response.body().getData().get(i).getName();
                            String value = response.body().getData().get(i).getValue();
                            String string = "config_" + name;
                            // Only map_type_default is used, and only when it has a value.
                            if (name.equals("map_type_default") && !TextUtils.isEmpty(value)) {
                                MMKV mmkv = MMKV.mmkvWithID("measurement");
                                mmkv.encode("config_map_type_default", value);
                                // Integer.parseInt needs a numeric value; the stored int becomes
                                // the starting mapShowType on the next onCreate.
                                mmkv.encode("map_show_type", Integer.parseInt(value));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiConfigs> call, Throwable t) {
            }
        });
    }

    /**
     * 更新时展示进度
     */
    public final void showUpdateProgress(final LinearLayout ll_update, final TextView tv_progress, final ProgressBar pb) {
        // Shows download progress in the update dialog's bar and text, then starts the download
        // through ApkDownloader.
        appUpdater.setProgressListener(new ApkDownloader.ProgressListener() {
            @Override
            public void update(int bytesRead, int contentLength) {
                // Example: 3,000 of 12,000 bytes gives 3000 × 1.0 / 12000 × 100 = 25, so the bar
                // shows 25%; the int cast drops any fraction.
                int percentage = (int) (bytesRead * 1.0f / contentLength * 100f);
                // The update button, disabled when the download began, becomes clickable again
                // only at 100%.
                if (percentage == 100) {
                    ll_update.setClickable(true);
                }
                // A 0% report is shown as 5% so the bar does not look empty at the start.
                if (percentage == 0) {
                    tv_progress.setText("5%");
                    pb.setProgress(5);
                } else {
                    tv_progress.setText(percentage + "%");
                    pb.setProgress(percentage);
                }
            }
        });
        String fileName = "app name";
        String title = "版本更新";
        // Called after the listener is set so the first progress report already reaches the dialog
        // views.
        appUpdater.startDownload(apkUrl, fileName, title);
    }

    /**
     * Replaces any running timer with one that fires once after remainingTime ms; its tick
     * interval equals the whole length, so onTick does no work and only onFinish matters.
     */
    public final void startOverTimer(long remainingTime) {
        // 如果已经有定时器在跑，先取消
        if (overTimer != null) {
            overTimer.cancel();
        }
        overTimer = new CountDownTimer(remainingTime, remainingTime) {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                // On expiry the stored minute counters are zeroed and fetchXingtuTokenByStoredId
                // runs; its expiry check starts the next timer and, once the stored start time is
                // past the window, requests a new token.
                storage.encode("over_time_long", 0);
                storage.encode("over_time_long_current", 0);
                fetchXingtuTokenByStoredId();
            }
        };
        overTimer.start();
    }

    /**
     * Shows the in-app permission overlay and then the system prompt; request code 123 is what
     * onRequestPermissionsResult matches to hide the overlay and act on the answer.
     */
    public final void requestLocationPermission() {
        permissionLayout = findViewById(R.id.gif_dialog);
        permissionTitleText = findViewById(R.id.gif_title);
        permissionLayout.setVisibility(View.VISIBLE);
        permissionTitleText.setText(getString(R.string.go_setting_dialog_message));
        // The four permissions are the same set hasLocationPermissions checks.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE
        }, 123);
    }

    /**
     * 取消授权对话框
     */
    public final void showPermissionDeniedDialog() {
        // Shown after a repeated denial; confirm leaves for the permission guide with jump_where
        // 21 and finishes this screen, cancel only closes the dialog.
        DialogHelper dialogHelper = new DialogHelper(this);
        View dialog = dialogHelper.showWrapDialog(R.layout.dialog_message_title_two, Gravity.CENTER);
        TextView dialog_message_tv = dialog.findViewById(R.id.dialog_message_tv);
        dialog_message_tv.setText(getString(R.string.gms_dialog_message2));
        TextView dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
        LinearLayout left_message_dialog_ll = dialog.findViewById(R.id.left_message_dialog_ll);
        TextView dialog_ok = dialog.findViewById(R.id.dialog_ok);
        dialog_cancel.setOnClickListener(v -> dialogHelper.dismissDialog());
        dialog_ok.setOnClickListener(v -> {
            dialogHelper.dismissDialog();
            Intent intent = new Intent(HomeMenuActivity.this, LocationPermissionGuideActivity.class);
            intent.putExtra("jump_where", 21);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Stores the map-coordinate corners of a square icon around latLng. The point is projected to
     * screen pixels, moved half an icon size (18 dp for type 1, 23 dp otherwise) on both axes, and
     * projected back, so the box matches the icon's on-screen size at the current zoom. position
     * -1 appends; otherwise toggle 1 inserts at position and any other toggle overwrites the entry
     * there, which needs an existing index.
     */
    public final void addIconAnchor(LatLng latLng, int type, int position, int toggle) {
        Projection projection = aMap.getProjection();
        Point screenPoint = projection.toScreenLocation(latLng); // 经纬度 → 屏幕坐标
        int iconHalf;//icon半径像素
        if (type == 1) {
            iconHalf = MeasureUtils.dpToPx(18, homeActivity);
        } else {
            iconHalf = MeasureUtils.dpToPx(23, homeActivity);
        }
        // Example: with a 69 px half size, a marker at screen (500, 800) yields corners from (431,
        // 731) and (569, 869); screen y grows downward, so the first corner is the upper-left one
        // on screen.
        LatLng leftBottom = projection.fromScreenLocation(new Point(screenPoint.x - iconHalf, screenPoint.y - iconHalf));
        LatLng rightTop = projection.fromScreenLocation(new Point(screenPoint.x + iconHalf, screenPoint.y + iconHalf));
        if (type == 1) {
            if (position == -1) {
                leftAnchorsTypeOne.add(leftBottom);
                rightAnchorsTypeOne.add(rightTop);
            } else {
                if (toggle == 1) {
                    leftAnchorsTypeOne.add(position, leftBottom);
                    rightAnchorsTypeOne.add(position, rightTop);
                } else {
                    leftAnchorsTypeOne.set(position, leftBottom);
                    rightAnchorsTypeOne.set(position, rightTop);
                }

            }
        } else {
            if (position == -1) {
                leftAnchorsTypeTwo.add(leftBottom);
                rightAnchorsTypeTwo.add(rightTop);

            } else {
                if (toggle == 1) {
                    leftAnchorsTypeTwo.add(position, leftBottom);
                    rightAnchorsTypeTwo.add(position, rightTop);
                } else {
                    leftAnchorsTypeTwo.set(position, leftBottom);
                    rightAnchorsTypeTwo.set(position, rightTop);
                }
            }
        }
    }

    // 广告是否展示检测
    public void checkNoAdStatus() {
        // Decides whether the cached ad data is current and calls onAdStatusInvalid to refetch it
        // when not. Status "2" skips every check. Otherwise the cache must carry today's
        // currentDate and the mark for the current hour band, and farm_ad_data must be non-empty.
        // Example: data fetched at 11:00 carries "10"; at 16:00 the band needs "15", so the data
        // is fetched again.
        if (storage.decodeString("getNoAd_status", "").equals("2")) {//状态为关闭永久广告
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // currentDate must be set by updateTodayDate first, which onCreate does just before
        // calling this.
        String today = currentDate;
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        String api_set_date = storage.decodeString("getAdPay_date", "");
        // No stored date means nothing has been fetched yet.
        if (TextUtils.isEmpty(api_set_date)) {
            onAdStatusInvalid();
        } else if (today.equals(api_set_date)) {
            String api_set_hour_bool = storage.decodeString("getAdPay_hour_of_bool", "");
            // Hour bands: before 10 needs "0", 10 to 14 needs "10", 15 onward needs "15"; any
            // mismatch refetches.
            if (currentHour >= 10 && currentHour < 15 && !api_set_hour_bool.equals("10")) {
                onAdStatusInvalid();
            } else if (currentHour >= 15 && !api_set_hour_bool.equals("15")) {
                onAdStatusInvalid();
            } else if (currentHour < 10 && !api_set_hour_bool.equals("0")) {
                onAdStatusInvalid();
            } else {
                //检测广告数据是否存在
                if (storage.decodeString("farm_ad_data", "").equals("")) {
                    // A matching date and band still refetches when farm_ad_data is empty.
                    onAdStatusInvalid();
                }
            }
        } else {
            onAdStatusInvalid();
        }
    }

    /**
     * Fetches the ad payment list and caches it with the date and hour band that checkNoAdStatus
     * compares; a failed call leaves the old cache, so the next check tries again.
     */
    public void onAdStatusInvalid() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetAdPay> call = api.getAdPay(apiToken);
        call.enqueue(new Callback<ApiGetAdPay>() {
            @Override
            public void onResponse(Call<ApiGetAdPay> call, Response<ApiGetAdPay> response) {
                if (response.body() != null && 1 == response.body().getCode()) {
                    // The date and hour marks that checkNoAdStatus compares: "0" before 10 o'clock,
                    // "10" until 15, then "15".
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    List<ApiGetAdPay.DataBean> adList = response.body().getData();
                    storage.encode("getAdPay", gson.toJson(adList));
                    storage.encode("getAdPay_date", currentDate);
                    storage.encode("getAdPay_hour_of_bool", hour >= 15 ? "15" : hour >= 10 ? "10" : "0");
                    // Only the first entry is kept as farm_ad_data; an empty list stores "", which
                    // checkNoAdStatus treats as missing data.
                    storage.encode("farm_ad_data", adList.isEmpty() ? "" : gson.toJson(adList.get(0)));
                }
            }

            @Override
            public void onFailure(Call<ApiGetAdPay> call, Throwable t) {
            }
        });
    }

    /**
     * Recomputes every anchor box from scratch: all four lists are cleared, then plotMarkers fill
     * the TypeTwo lists and typeOneMarkers the TypeOne lists. Inserting at i into a list that
     * holds i entries is the same as appending, so the indexes follow marker order.
     */
    public final void updatePlotMarkers() {
        int size = plotMarkers.size();
        leftAnchorsTypeTwo.clear();
        rightAnchorsTypeTwo.clear();
        leftAnchorsTypeOne.clear();
        rightAnchorsTypeOne.clear();
        for (int i = 0; i < size; i++) {
            Marker marker = plotMarkers.get(i);
            LatLng latLng = marker.getPosition();
            //图标经纬度范围
            addIconAnchor(latLng, 2, i, 1);
        }
        int size1 = typeOneMarkers.size();
        for (int j = 0; j < size1; j++) {
            Marker marker = typeOneMarkers.get(j);
            LatLng latLng = marker.getPosition();
            addIconAnchor(latLng, 1, -1, 1);
        }
    }

    /**
     * Applies the map type once the map exists and wires the locate and map-type buttons. The tile
     * work is posted 50 ms later on the current thread's looper, so it runs after onCreate has
     * finished its other setup.
     */
    public final void setupMapState() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Falls back to the stored current_lat/current_lng, or to the fixed default
                // coordinates when none are stored.
                if (currentLocation == null) {
                    double bd_lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                    double bd_lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                    currentLocation = new LatLng(bd_lat, bd_lng);
                }
                // An unset type inside the limit region becomes 3 and is stored; outside it stays
                // -1 and falls to the configured default below.
                if (mapShowType == -1) {//没有确定默认值
                    //确定当前坐标是否在限制区域
                    boolean check_region = TileOverlayHelper.isInLimitRegion(homeActivity, aMap, currentLocation);
                    if (check_region) {//在限制区域内,就设置星图地图
                        storage.encode("map_show_type", 3);
                        mapShowType = 3;
                    }
                }
                if (mapShowType == -1) {//没有缓存
                    // config_map_type_default is written by fetchAppConfig or fetchDefaultMapType;
                    // when absent this stays -1 and -1 is stored.
                    mapShowType = Integer.parseInt(storage.decodeString("config_map_type_default", "-1"));
                    storage.encode("map_show_type", mapShowType);
                }
                // Type 3 hides normalTiles and shows xingtuTiles, creating them on first use after
                // starting a token fetch; any other type hides xingtuTiles and creates normalTiles
                // at currentLocation.
                if (mapShowType == 3) {//3为星图地图
                    if (normalTiles != null) {
                        normalTiles.setVisible(false);
                    }
                    if (xingtuTiles == null) {//星图获取token
                        String app_id = storage.decodeString("xingtu_app_id", "");
                        if (TextUtils.isEmpty(app_id)) {//没有id，请求星图token信息
                            requestXingtuTokenByKey(apiToken);
                        } else {
                            fetchXingtuTokenByStoredId();
                        }
                        // The overlay is created right after the token request is sent, without
                        // waiting for the reply.
                        xingtuTiles = TileOverlayHelper.createXingtuTileOverlay(homeActivity, aMap);
                        xingtuTiles.setVisible(true);
                    } else {
                        xingtuTiles.setVisible(true);
                    }
                } else {
                    if (xingtuTiles != null) {
                        xingtuTiles.setVisible(false);
                    }
                    if (normalTiles == null) {
                        normalTiles = TileOverlayHelper.createTileOverlay(homeActivity, aMap, currentLocation.latitude, currentLocation.longitude);
                    }
                    // Type 1 shows normalTiles and type 2 hides them; with -1 neither call is
                    // made.
                    if (mapShowType == 1) {
                        normalTiles.setVisible(true);
                    } else if (mapShowType == 2) {
                        normalTiles.setVisible(false);
                    }
                }
                // The title carries the approval number for the type in force.
                if (mapShowType == 1) {
                    titleText.setText(satelliteApprovalNumber);
                } else if (mapShowType == 2) {
                    titleText.setText(mapContentApprovalNumber);
                } else if (mapShowType == 3) {
                    titleText.setText(approvalNumber);
                    // With no cached credentials a fresh token is requested and a full trial timer
                    // started; otherwise the stored-id path checks whether the trial has run out.
                    if (TextUtils.isEmpty(xingtuAppId) && TextUtils.isEmpty(xingtuToken) && TextUtils.isEmpty(xingtuStartTime)) {
                        requestXingtuTokenByKey(apiToken);
                        startOverTimer(remainingTime);
                    } else {
                        fetchXingtuTokenByStoredId();
                    }
                    if (xingtuTiles == null) {
                        xingtuTiles = TileOverlayHelper.createXingtuTileOverlay(homeActivity, aMap);
                        xingtuTiles.setVisible(true);
                    }
                }
            }
        }, 50);
        // Read here so the map type dialog can mark the matching toggle icon.
        addPlotPolygonFlag = storage.decodeBool("add_plot_boolean_polygon", true);
        // While the permission tip is showing, the locate button re-checks permission instead of
        // locating.
        locateButton.setOnClickListener(v -> {
            setInputModeResize();
            if (permissionTip.getVisibility() == View.VISIBLE) {
                togglePermissionGrant();
            } else {
                if (aMap != null) {
                    locatingFlag = true;
                    // Restarts location, then after 200 ms moves the camera to currentLocation at
                    // zoom 17; startLocation has already set it from the last known fix when one
                    // exists.
                    startLocation(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentLocation == null) {
                                double bd_lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                                double bd_lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                                currentLocation = new LatLng(bd_lat, bd_lng);
                            }
                            // A bounds built from one point has that point as its northeast
                            // corner, so the camera centres on currentLocation.
                            LatLngBounds.Builder builder = LatLngBounds.builder();
                            builder.include(currentLocation); // 第一个点
                            LatLngBounds bounds = builder.build();
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        }
                    }, 200);
                }
            }
        });
        // Opens the map type dialog 200 ms after the tap; a choice is applied 100 ms after it is
        // made and the dialog closes at 500 ms.
        mapTypeButton.setOnClickListener(v -> {
            setInputModeResize();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentLocation == null) {
                        double bd_lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                        double bd_lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                        currentLocation = new LatLng(bd_lat, bd_lng);
                    }
                    // A new DialogHelper replaces the field on each open, and the option handlers
                    // dismiss through the field.
                    dialog = new DialogHelper(homeActivity);
                    View dialog_view = dialog.showAnimatedDialog(R.layout.dialog_maps_icon, R.style.BottomToTopDialog, Gravity.CENTER, "", false);
                    xingtuTileConfig = storage.decodeString("config_is_show_tile_xingtu", "2");
                    // With config "2" the type 3 option is offered only inside the limit region;
                    // any other value always offers it.
                    if ("2".equals(xingtuTileConfig)) {
                        //判断当前坐标是否在区域内
                        boolean check_region = TileOverlayHelper.isInLimitRegion(homeActivity, aMap, currentLocation);
                        if (!check_region) {//不在限制区域内,隐藏星图地图
                            dialog_view.findViewById(R.id.mapHotIcon).setVisibility(View.GONE);
                            dialog_view.findViewById(R.id.mapXingtuClick).setVisibility(View.GONE);
                        } else {
                            dialog_view.findViewById(R.id.mapHotIcon).setVisibility(View.VISIBLE);
                            dialog_view.findViewById(R.id.mapXingtuClick).setVisibility(View.VISIBLE);
                        }
                    } else {
                        dialog_view.findViewById(R.id.mapHotIcon).setVisibility(View.VISIBLE);
                        dialog_view.findViewById(R.id.mapXingtuClick).setVisibility(View.VISIBLE);
                    }
                    ConstraintLayout toggle_dismiss_click = dialog_view.findViewById(R.id.toggle_dismiss_click);
                    toggle_dismiss_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                        }
                    });
                    //地图类型选择
                    mapNormalIcon = dialog_view.findViewById(R.id.mapNormalIcon);
                    mapSatelliteIcon = dialog_view.findViewById(R.id.mapSatelliteIcon);
                    mapXingtuIcon = dialog_view.findViewById(R.id.mapXingtuIcon);
                    mapNormalIcon.setImageResource(R.drawable.defaultwhite24);
                    mapSatelliteIcon.setImageResource(R.drawable.defaultwhite24);
                    mapXingtuIcon.setImageResource(R.drawable.defaultwhite24);
                    // An unset type is resolved from config before the selected icon is marked; -1
                    // leaves all three icons unselected.
                    if (mapShowType == -1) {//没有确定默认值
                        mapShowType = Integer.parseInt(storage.decodeString("config_map_type_default", "-1"));
                        storage.encode("map_show_type", mapShowType);
                    }
                    // Type 1 marks mapSatelliteIcon, type 2 mapNormalIcon and type 3
                    // mapXingtuIcon.
                    if (mapShowType == 1) {
                        mapSatelliteIcon.setImageResource(R.drawable.selected24);
                    } else if (mapShowType == 2) {
                        mapNormalIcon.setImageResource(R.drawable.selected24);
                    } else if (mapShowType == 3) {
                        mapXingtuIcon.setImageResource(R.drawable.selected24);
                    }
                    // Switch to type 2.
                    dialog_view.findViewById(R.id.mapNormalClick).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mapNormalIcon.setImageResource(R.drawable.selected24);
                            mapSatelliteIcon.setImageResource(R.drawable.defaultwhite24);
                            mapXingtuIcon.setImageResource(R.drawable.defaultwhite24);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentLocation == null) {
                                        double bd_lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                                        double bd_lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                                        currentLocation = new LatLng(bd_lat, bd_lng);
                                    }
                                    // The previous type decides whether the map has to be rebuilt.
                                    int original_map_show_type = mapShowType;
                                    mapShowType = 2;
                                    storage.encode("map_show_type", 2);
                                    if (xingtuTiles != null) {
                                        xingtuTiles.setVisible(false);
                                    }
                                    if (normalTiles != null) {
                                        if (mapShowType == 1) {
                                            normalTiles.setVisible(true);
                                        } else if (mapShowType == 2) {
                                            normalTiles.setVisible(false);
                                        }
                                    } else {
                                        // Without an overlay one is created at currentLocation
                                        // before its visibility is set.
                                        normalTiles = TileOverlayHelper.createTileOverlay(homeActivity, aMap, currentLocation.latitude, currentLocation.longitude);
                                        if (mapShowType == 1) {
                                            normalTiles.setVisible(true);
                                        } else if (mapShowType == 2) {
                                            normalTiles.setVisible(false);
                                        }
                                    }
                                    //是否需要刷新地图
                                    if (original_map_show_type == 3) {//重置地图
                                        // Leaving type 3 rebuilds the map: prepareAddPlotMap
                                        // clears every overlay from the map, so both references
                                        // are dropped first and refreshMap recreates tiles and
                                        // plots. mapShowType already holds the new type, so
                                        // prepareAddPlotMap converts the saved centre for that
                                        // type.
                                        normalTiles = null;
                                        xingtuTiles = null;
                                        prepareAddPlotMap();
                                    }
                                    // The title is the map_type_constant string followed by the
                                    // approval number of the new type.
                                    titleText.setText(getString(R.string.map_type_constant) + mapContentApprovalNumber);
                                    // Types 1 and 2 have no trial window, so the timer is stopped.
                                    if (overTimer != null) {
                                        overTimer.cancel();
                                    }
                                }
                            }, 100);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismissDialog();
                                }
                            }, 500);

                        }
                    });
                    // Switch to type 1; same steps as type 2 except that the overlay ends up
                    // visible.
                    dialog_view.findViewById(R.id.mapSatellaiteClick).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mapNormalIcon.setImageResource(R.drawable.defaultwhite24);
                            mapSatelliteIcon.setImageResource(R.drawable.selected24);
                            mapXingtuIcon.setImageResource(R.drawable.defaultwhite24);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentLocation == null) {
                                        double bd_lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                                        double bd_lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                                        currentLocation = new LatLng(bd_lat, bd_lng);
                                    }
                                    int original_map_show_type = mapShowType;
                                    mapShowType = 1;
                                    storage.encode("map_show_type", 1);
                                    if (xingtuTiles != null) {
                                        xingtuTiles.setVisible(false);

                                    }
                                    if (normalTiles != null) {
                                        if (mapShowType == 1) {
                                            normalTiles.setVisible(true);
                                        } else if (mapShowType == 2) {
                                            normalTiles.setVisible(false);
                                        }
                                    } else {
                                        normalTiles = TileOverlayHelper.createTileOverlay(homeActivity, aMap, currentLocation.latitude, currentLocation.longitude);
                                        if (mapShowType == 1) {
                                            normalTiles.setVisible(true);
                                        } else if (mapShowType == 2) {
                                            normalTiles.setVisible(false);
                                        }
                                    }
                                    //是否需要刷新地图
                                    if (original_map_show_type == 3) {//重置地图
                                        normalTiles = null;
                                        xingtuTiles = null;
                                        prepareAddPlotMap();
                                    }
                                    titleText.setText(getString(R.string.map_type_constant) + satelliteApprovalNumber);
                                    if (overTimer != null) {
                                        overTimer.cancel();
                                    }
                                }
                            }, 100);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismissDialog();
                                }
                            }, 500);
                        }
                    });
                    // Switch to type 3.
                    dialog_view.findViewById(R.id.mapXingtuClick).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mapNormalIcon.setImageResource(R.drawable.defaultwhite24);
                            mapSatelliteIcon.setImageResource(R.drawable.defaultwhite24);
                            mapXingtuIcon.setImageResource(R.drawable.selected24);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentLocation == null) {
                                        double bd_lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                                        double bd_lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                                        currentLocation = new LatLng(bd_lat, bd_lng);
                                    }
                                    int original_map_show_type = mapShowType;
                                    mapShowType = 3;
                                    storage.encode("map_show_type", 3);
                                    if (normalTiles != null) {
                                        normalTiles.setVisible(false);
                                    }
                                    if (xingtuTiles != null) {
                                        // With the overlay already present, the stored start time
                                        // is reloaded and the expiry check run before showing it.
                                        xingtuStartTime = storage.decodeString("xingtu_start_time", "");
                                        fetchXingtuTokenByStoredId();
                                        xingtuTiles.setVisible(true);
                                    } else {
                                        String app_id = storage.decodeString("xingtu_app_id", "");
                                        // No stored app id: request a token and start a full trial
                                        // timer.
                                        if (TextUtils.isEmpty(app_id)) {//没有id，请求星图token信息
                                            requestXingtuTokenByKey(apiToken);
                                            startOverTimer(remainingTime);
                                        } else {
                                            fetchXingtuTokenByStoredId();
                                        }
                                        xingtuTiles = TileOverlayHelper.createXingtuTileOverlay(homeActivity, aMap);
                                        xingtuTiles.setVisible(true);
                                    }
                                    //是否需要刷新地图
                                    if (original_map_show_type != 3) {//原来不是星图地图，重置地图
                                        // Entering type 3 from another type rebuilds the map the
                                        // same way, with the saved centre converted by wgsToGcj02.
                                        normalTiles = null;
                                        xingtuTiles = null;
                                        prepareAddPlotMap();
                                    }
                                    titleText.setText(getString(R.string.map_type_constant) + approvalNumber);
                                }
                            }, 100);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismissDialog();
                                }
                            }, 500);
                        }
                    });
                    // The toggle row is hidden, but its icons are still marked from
                    // addPlotPolygonFlag.
                    dialog_view.findViewById(R.id.layout_click_toggle).setVisibility(View.GONE);
                    ImageView toggle_icon = dialog_view.findViewById(R.id.toggle_icon);
                    ImageView toggle_click = dialog_view.findViewById(R.id.toggle_click);
                    toggle_icon.setImageResource(R.drawable.defaultwhite24);
                    toggle_click.setImageResource(R.drawable.defaultwhite24);
                    if (addPlotPolygonFlag) {
                        toggle_icon.setImageResource(R.drawable.selected24);
                    } else {
                        toggle_click.setImageResource(R.drawable.selected24);
                    }
                }
            }, 200);

        });
    }

    /**
     * Clears all map overlays, saves the camera centre converted for the current mapShowType plus
     * the zoom under jump_lat, jump_lng and jump_zoom, restarts location, and 500 ms later calls
     * refreshMap, which moves the camera back to the saved view. Callers set mapShowType to the
     * new type before calling this.
     */
    public final void prepareAddPlotMap() {
        aMap.clear();
        LatLng original_lating = new LatLng(aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
        LatLng jump_latlng;
        if (mapShowType == 3) {//星图
            // Type 3 converts with wgsToGcj02, other types with toMapLatLng.
            jump_latlng = AddPlotNewActivity.wgsToGcj02(original_lating);
        } else {
            jump_latlng = AddPlotNewActivity.toMapLatLng(original_lating);
        }
        storage.encode("jump_lat", jump_latlng.latitude);
        storage.encode("jump_lng", jump_latlng.longitude);
        storage.encode("jump_zoom", aMap.getCameraPosition().zoom);
        startLocation(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                storage.decodeInt("plot_is_show", 0);
                storage.decodeString("search_lat", "");
                storage.decodeString("search_lng", "");
                refreshMap();
            }
        }, 500);
    }

    /**
     * Rounds dp × density to the nearest pixel: 12 dp at density 2.75 is 33.0 + 0.5 = 33.5,
     * truncated to 33.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Draws a filled disc of the given radius on a transparent square bitmap of side 2 × radius; a
     * 360° arc drawn with useCenter fills the whole circle. The cluster icon provider passes
     * dpToPx(80), so at density 3 the bitmap is 480 × 480 px.
     */
    public final Bitmap createCircleBitmap(int radius, int color) {
        int width = radius * 2;
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, width, width);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }

    /**
     * 将 plots 和对应的 plotPolygons 转换为 ClusterItem 列表
     *
     * @param plots        地块数据列表
     * @param plotPolygons 对应的多边形坐标点列表
     * @return ClusterItem 列表
     */
    public final List<ClusterItem> buildClusterItems(List<ApiGetMapFarms.DataBean> plots, List<List<LatLng>> plotPolygons) {
        // Null lists give an empty result rather than an error.
        List<ClusterItem> items = new ArrayList<>();
        if (plots == null || plotPolygons == null) {
            return items;
        }
        // Pairs plots and point lists by index and stops at the shorter list; a null plot, null or
        // empty points, or a null centre from MeasureUtils.boundsCenter skips that index.
        for (int i = 0; i < plots.size() && i < plotPolygons.size(); i++) {
            ApiGetMapFarms.DataBean plot = plots.get(i);
            List<LatLng> points = plotPolygons.get(i);
            if (plot == null || points == null || points.isEmpty()) {
                continue;
            }
            LatLng center = MeasureUtils.boundsCenter(points);
            if (center != null) {
                items.add(new FarmClusterItem(center, points, plot));
            }
        }
        return items;
    }

    /**
     * Cluster item whose position is the polygon's bounds centre and whose points are its outline;
     * the plot passed in is not kept.
     */
    public class FarmClusterItem implements ClusterItem {
        public LatLng position;
        public List<LatLng> points3;

        public FarmClusterItem(LatLng position, List<LatLng> points, ApiGetMapFarms.DataBean plot) {
            this.position = position;
            this.points3 = points;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public List<LatLng> getPoints() {
            return points3;
        }
    }

    /**
     * Fetches all server configuration, stores each entry as config_<name> in the measurement
     * store, then checks for an update. checkAppUpdate reads config_app_update and
     * config_app_version, so it has to run after the loop has written them.
     */
    public final void fetchAppConfig() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiConfigs> call = api.getConfigs();
        call.enqueue(new Callback<ApiConfigs>() {
            @Override
            public void onResponse(Call<ApiConfigs> call, Response<ApiConfigs> response) {
                if (response.body() != null && 1 == response.body().getCode()) {
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            String name = response.body().getData().get(i).getName();
                            String value = response.body().getData().get(i).getValue();
                            String string = "config_" + name;
                            // Values are stored as strings whatever their content; each reader
                            // parses what it needs.
                            storage.encode(string, value);
                        }
                        // The update check runs only in the process named after the package, so
                        // other processes of the app do not open the dialog.
                        if (MeasureUtils.getProcessName(homeActivity).equals("cn.welbero.liangdibao")) {
                            checkAppUpdate();//检查更新
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiConfigs> call, Throwable t) {
            }
        });
    }

    /**
     * Deletes a plot on the server; a code-1 reply shows a confirmation whose OK clears the cached
     * plot JSON and calls refreshMap, which then finds no cache and loads plots from the server.
     * Failures and other codes show nothing.
     */
    public void deleteFarm(String farmId) {
        // This local store is opened with the same id as the field, and the token is read fresh
        // from it.
        MMKV storage = MMKV.mmkvWithID("measurement");
        String apiToken = storage.decodeString("api_token", "");
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiDelFarm> call = api.deleteFarm(apiToken, farmId);
        call.enqueue(new Callback<ApiDelFarm>() {
            @Override
            public void onResponse(Call<ApiDelFarm> call, Response<ApiDelFarm> response) {
                if (response.body().getCode() == 1) {
                    DialogHelper dialogHelper = new DialogHelper(homeActivity);
                    View dialog = dialogHelper.showMessageDialog(R.layout.dialog_message_title_two, R.style.BottomToTopDialog, Gravity.CENTER, R.string.no_view, false);
                    TextView dialog_message_tv = dialog.findViewById(R.id.dialog_message_tv);
                    dialog_message_tv.setText("删除成功");
                    TextView dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
                    dialog_cancel.setVisibility(View.GONE);
                    LinearLayout left_message_dialog_ll = dialog.findViewById(R.id.left_message_dialog_ll);
                    left_message_dialog_ll.setVisibility(View.GONE);
                    TextView dialog_ok = dialog.findViewById(R.id.dialog_ok);
                    dialog_ok.setClickable(true);
                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (plotInfoPanel.getVisibility() == View.VISIBLE) {
                                plotInfoPanel.setVisibility(View.GONE);
                            }
                            // Disabled on first tap so a second tap cannot start another refresh.
                            dialog_ok.setClickable(false);
                            storage.encode("getMapFarms", "");
                            refreshMap();
                            dialogHelper.dismissDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiDelFarm> call, Throwable t) {
            }
        });
    }

    /**
     * EventBus String handler for the ad-close event. Both this and onGetData receive every String
     * event, and each acts only on its own values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adCloseMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            if ("onAdClose".equals(message)) {
                storage = MMKV.mmkvWithID("measurement");
                // Clearing show_ad lets scheduleInterstitialAd run again; the close time becomes
                // both the last show and the new timing origin.
                storage.encode("show_ad", false);
                adPending = false;
                //  配置读取广告间隔
                String no_ad_inter_time = storage.decodeString("config_no_ad_inter_time", "240");//秒
                // config_no_ad_inter_time is in seconds: the default 240 gives 240,000 ms until
                // the next scheduling pass.
                long inter_time = 1000 * Long.parseLong(no_ad_inter_time);
                long currentTime = System.currentTimeMillis();
                storage.encode("LastInterADShow", currentTime);
                storage.encode("GlobalAdStartTime", currentTime);
                storage.encode("RemainingInterval", inter_time);

                // The next pass finds show_ad false and measures the interval from this close.
                scheduleAdRunnable(inter_time);
            }
        }
    }

    /**
     * Starts continuous location updates every 3 seconds in high-accuracy mode, replacing any
     * earlier client; each fix updates currentLocation, stores it and redraws the location marker.
     * Privacy display and consent are recorded first because the location client has to have them
     * before it is created.
     */
    public final void startLocation(boolean flag) {
        // 显示隐私政策
        AMapLocationClient.updatePrivacyShow(homeActivity, true, true);
        // 同意隐私政策
        AMapLocationClient.updatePrivacyAgree(homeActivity, true);
        try {
            // 初始化高德定位客户端
            if (locationClient != null) {
                // Stopping and destroying the old client keeps only one update stream running.
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(homeActivity);

            // The last known fix gives an immediate position before the first update; for type 3
            // it is converted with transformRounded.
            if (locationClient.getLastKnownLocation() != null) {
                LatLng bd_point = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
                currentLocation = bd_point;
                if (mapShowType == 3) {//星图
                    currentLocation = AddPlotNewActivity.transformRounded(bd_point);
                }
            }

            AMapLocationClientOption option = new AMapLocationClientOption();
            // 设置定位回调
            locationClient.setLocationListener(location -> {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    double ori_lat = location.getLatitude();
                    double ori_lng = location.getLongitude();
                    // Each successful fix clears the stored add_plot_pointlist.
                    storage.encode("add_plot_pointlist", "");
                    currentLocation = new LatLng(ori_lat, ori_lng);
                    if (mapShowType == 3) {//星图
                        currentLocation = AddPlotNewActivity.transformRounded(currentLocation);
                    }
                    storage.encode("current_lat", String.valueOf(currentLocation.latitude));
                    storage.encode("current_lng", String.valueOf(currentLocation.longitude));
                } else {//默认地址
                    currentLocation = new LatLng(39.918058, 116.397026);
                }

                // 显示定位蓝点
                showLocationMarkerAt(currentLocation);

                // Stored as strings for both outcomes; the setupMapState and button fallbacks
                // parse these keys.
                storage.encode("current_lat", currentLocation.latitude + "");
                storage.encode("current_lng", currentLocation.longitude + "");
                // Only the first fix after a permission grant moves the camera, at zoom 17.
                if (locateOnFirstFix) {
                    if (currentLocation == null) {
                        double bd_lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                        double bd_lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                        currentLocation = new LatLng(bd_lat, bd_lng);
                    }
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(currentLocation); // 第一个点
                    LatLngBounds bounds = builder.build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                    locateOnFirstFix = false;
                }
            });
            // 配置定位参数
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 高精度模式
            option.setOnceLocation(false); // false 表示持续定位，true 表示只定位一次
            option.setInterval(3000); // 持续定位间隔 3 秒
            locationClient.setLocationOption(option);
            // Updates arrive through the listener above until the client is stopped or replaced.
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the marker layout into a bitmap icon centred on latLng; zIndex 20 draws it above
     * overlays with a lower z, and setFlat keeps it flat on the map surface.
     */
    public final void showLocationMarkerAt(LatLng latLng) {
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }

        View markerView = LayoutInflater.from(homeActivity).inflate(R.layout.marker_current_location, null, false);
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(20f)
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .position(latLng)
                .setFlat(true);

        locationMarker = aMap.addMarker(options);
    }

    /**
     * True only when all four location and Wi-Fi permissions are held.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Keeps the soft keyboard hidden; the map buttons call it before acting.
     */
    public final void setInputModeResize() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 初始化视图和事件处理，包括UI控件查找、按钮监听及显示隐藏逻辑。
     * 如果之前保存过允许权限的标记，则隐藏权限提示布局。
     */
    @SuppressLint("SetTextI18n")
    public final void initView() {
        mapTypeButton = findViewById(R.id.map_type_button);
        locateButton = findViewById(R.id.locate_button);
        plotInfoPanel = findViewById(R.id.plot_info_panel);
        areaText = findViewById(R.id.area_text);
        listContainer = findViewById(R.id.list_container);
        toggleText = findViewById(R.id.toggle_text);
        searchLayout = findViewById(R.id.searchLayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // Margins are raw pixels; the top margin equals the status bar height so the search bar
        // starts below the transparent status bar set in onCreate.
        layoutParams.setMargins(12, StatusBarHelper.getStatusBarHeight(this), 12, 12);
        searchLayout.setLayoutParams(layoutParams);

        permissionTip = findViewById(R.id.permission_tip);
        // The stored flag, not a live check, sets the tip's first visibility;
        // checkLocationPermissionState updates it right after.
        boolean isHavePermissions = storage.decodeBool("isHavePermissions", false);
        if (isHavePermissions) {
            permissionTip.setVisibility(View.GONE);
        } else {
            permissionTip.setVisibility(View.VISIBLE);
        }
        permissionTip.setOnClickListener(v -> {
            requestLocationPermission();
        });
        titleText = findViewById(R.id.title_text);
        // satelliteApprovalNumber is read in initMap, so initMap has to run before this.
        titleText.setText(getString(R.string.map_type_constant) + satelliteApprovalNumber);
        toggleLayout = findViewById(R.id.toggle_layout);
        toolIcon = findViewById(R.id.toolIcon);
        bottomMenu = findViewById(R.id.bottomMenu);

        // Toggles the search bar and both bottom menus together and flips the arrow icon; an open
        // info panel gets a 36 dp top margin while the bar is hidden and 12 dp while it shows.
        toggleLayout.setOnClickListener(v -> {
            setInputModeResize();
            if (searchLayout != null && (searchLayout.getVisibility() == View.VISIBLE)) {
                if (plotInfoPanel != null && plotInfoPanel.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) plotInfoPanel.getLayoutParams();
                    params.leftMargin = dpToPx(HomeMenuActivity.this, 12);
                    params.topMargin = dpToPx(HomeMenuActivity.this, 36);
                    params.rightMargin = dpToPx(HomeMenuActivity.this, 12);
                }
                toolIcon.setImageResource(R.mipmap.icon_drop_down);
                searchLayout.setVisibility(View.GONE);
                bottomMenu.setVisibility(View.GONE);
                // BottomView is hidden and shown through static calls alongside the layout's own
                // bottom menu.
                BottomView.hide();
            } else {
                if (plotInfoPanel != null && plotInfoPanel.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) plotInfoPanel.getLayoutParams();
                    params.leftMargin = dpToPx(HomeMenuActivity.this, 12);
                    params.topMargin = dpToPx(HomeMenuActivity.this, 12);
                    params.rightMargin = dpToPx(HomeMenuActivity.this, 12);
                }
                toolIcon.setImageResource(R.mipmap.icon_drop_up);
                searchLayout.setVisibility(View.VISIBLE);
                bottomMenu.setVisibility(View.VISIBLE);
                BottomView.show();
            }
        });
        // Search runs for a result; onActivityResult acts on result code 33.
        searchLayout.setOnClickListener(v -> {
            Intent jumpIntent = new Intent(homeActivity, BlockSearchActivity.class);
            jumpIntent.putExtra("Boolean", true);
            startActivityForResult(jumpIntent, 0);
        });
    }

    /**
     * 地块被锁定时，提示用户解锁会员
     */
    public final void showUnlockDialog() {
        if (plotInfoPanel.getVisibility() == View.VISIBLE) {
            plotInfoPanel.setVisibility(View.GONE);
        }
        DialogHelper dialogHelper = new DialogHelper(homeActivity);
        View dialog = dialogHelper.showConfigurableDialog(R.layout.dialog_locked_message_two, Gravity.CENTER, true, true);
        TextView dialog_message_tv = dialog.findViewById(R.id.dialog_locked_message_tv);
        dialog_message_tv.setText("非会员只可查看部分地块，解锁会员即可查看全部，是否解锁？");
        TextView dialog_cancel = dialog.findViewById(R.id.dialog_locked_cancel);
        dialog_cancel.setOnClickListener(v -> dialogHelper.dismissDialog());
        TextView dialog_ok = dialog.findViewById(R.id.dialog_locked_ok);
        dialog_ok.setOnClickListener(v -> {
            dialogHelper.dismissDialog();
            Intent jumpIntent = new Intent(homeActivity, NoAd3Activity.class);
            // The static noAdVersion is set before the activity starts; this screen then finishes.
            NoAd3Activity.noAdVersion = 3;
            startActivity(jumpIntent);
            finish();
        });
    }

    /**
     * 地块编辑
     */
    public void dataEditClick(View view) {
        //跳转至编辑地块
        if (!TextUtils.isEmpty(selectedPlotId)) {
            // Editing finishes this screen, unlike the detail view, which keeps it on the back
            // stack.
            Intent jumpModifyPlotIntent = new Intent(homeActivity, ModifyPlotActivity.class);
            jumpModifyPlotIntent.putExtra("id", selectedPlotId);
            jumpModifyPlotIntent.putExtra("back_status", "Home");
            startActivity(jumpModifyPlotIntent);
            finish();
        }
    }

    /**
     * 地块详情
     */
    public void dataDetailClick(View view) {
        // Nothing happens until a plot has been shown in the panel.
        if (!TextUtils.isEmpty(selectedPlotId)) {
            Intent jumpDetailIntent = new Intent(homeActivity, PlotDetailsActivity.class);
            jumpDetailIntent.putExtra("id", selectedPlotId);
            jumpDetailIntent.putExtra("intent", "Home");
            // The detail screen opens over this one, so back returns here.
            startActivity(jumpDetailIntent);
        }
    }

    /**
     * 地块删除
     */
    public void dataDeleteClick(View view) {
        DialogHelper dialogHelper = new DialogHelper(homeActivity);
        View dialog = dialogHelper.showMessageDialog(R.layout.dialog_message_title_two, R.style.BottomToTopDialog, Gravity.CENTER, R.string.no_view, false);
        TextView dialog_message_tv = dialog.findViewById(R.id.dialog_message_tv);
        dialog_message_tv.setText("是否确认删除");
        TextView dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
        LinearLayout left_message_dialog_ll = dialog.findViewById(R.id.left_message_dialog_ll);
        TextView dialog_ok = dialog.findViewById(R.id.dialog_ok);
        dialog_cancel.setOnClickListener(v -> dialogHelper.dismissDialog());
        // The confirm button disables itself until the outcome is known, so a double tap cannot
        // send two deletes; with no plot selected it is enabled again and a toast asks for a
        // selection.
        dialog_ok.setClickable(true);
        dialog_ok.setOnClickListener(v -> {
            dialog_ok.setClickable(false);

            if (!TextUtils.isEmpty(selectedPlotId)) {
                dialogHelper.dismissDialog();
                //保存当前view状态
                storage.encode("jump_lat", aMap.getCameraPosition().target.latitude);
                // The camera is saved so the refresh after deletion returns to the same view.
                storage.encode("jump_lng", aMap.getCameraPosition().target.longitude);
                storage.encode("jump_zoom", aMap.getCameraPosition().zoom);
                deleteFarm(selectedPlotId);
            } else {
                dialog_ok.setClickable(true);
                Toast.makeText(homeActivity, "请选择要删除的地块", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 地块导航
     */
    public void dataDaoClick(View view) {
        if (!TextUtils.isEmpty(selectedAddress)) {
            // Navigation targets the plot's first point, passed longitude before latitude.
            new MapNavigator(homeActivity, this, selectedLng, selectedLat, selectedAddress);
        }
    }

    /**
     * 使用教程
     */
    public void homeTutorialClick(View view) {
        Intent jumpIntent = new Intent(homeActivity, TutorialListActivity.class);
        // "1" makes the tutorial list's back return here rather than open QAFeedbackActivity.
        jumpIntent.putExtra("CompetitionDetailsActivity", "1");
        startActivity(jumpIntent);
    }

    public void dataLengthClick(View view) {
    }

    /**
     * 线上绘
     */
    public void jumpAddLineClick(View view) {
        // Each drawing entry opens its screen with jump set to "jump" and finishes this one.
        Intent jumpIntent = new Intent(homeActivity, AddMarkerActivity.class);
        jumpIntent.putExtra("jump", "jump");
        startActivity(jumpIntent);
        finish();
    }

    /**
     * 自动绘
     */
    public void jumpAutoMobilePlotClick(View view) {
        Intent jumpIntent = new Intent(homeActivity, AutomaticMobileActivity.class);
        jumpIntent.putExtra("jump", "jump");
        // The extra names this screen to the auto-drawing page.
        jumpIntent.putExtra("intent", "HomeMenuActivity");
        startActivity(jumpIntent);
        finish();
    }

    /**
     * 面积绘
     */
    public void jumpAddPlotClick(View view) {
        Intent jumpIntent = new Intent(homeActivity, AddPlotNewActivity.class);
        jumpIntent.putExtra("jump", "jump");
        startActivity(jumpIntent);
        finish();
    }

    /**
     * 虫害识别
     */
    public void jumpInsectClick(View view) {
        Intent jumpIntent = new Intent(homeActivity, WebViewAiActivity.class);
        // The page address is config_ai_url as stored by fetchAppConfig.
        jumpIntent.putExtra("uri", storage.decodeString("config_ai_url"));
        jumpIntent.putExtra("biaoti", "量地宝AI");
        jumpIntent.putExtra("biaoti2", "内容由AI生成");
        jumpIntent.putExtra("intent_class", "量地宝AI");
        startActivity(jumpIntent);
        finish();
    }

    /**
     * 快识别
     */
    public void jumpQuickClick(View view) {
        Intent jumpIntent = new Intent(homeActivity, QuickRecognitionNewActivity.class);
        jumpIntent.putExtra("jump", "jump");
        startActivity(jumpIntent);
        finish();
    }

    /**
     * Sets up the map view. Privacy display and consent are recorded before the view is created,
     * mapView.onCreate receives the saved state before getMap, and the two approval numbers are
     * read here for the titles. Zoom controls end up disabled because the later call wins;
     * compass, rotation and tilt are turned off.
     */
    public final void initMap(Bundle savedInstanceState) {
        MapsInitializer.updatePrivacyShow(homeActivity, true, true);
        MapsInitializer.updatePrivacyAgree(homeActivity, true);
        mapView = findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        satelliteApprovalNumber = aMap.getSatelliteImageApprovalNumber();
        mapContentApprovalNumber = aMap.getMapContentApprovalNumber();
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        // The listeners registered here are the fields defined above.
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnPolylineClickListener(polylineClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);
        aMap.showMapText(showMapText);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false); // 禁止指南针
        uiSettings.setRotateGesturesEnabled(false); //禁止手势旋转
        uiSettings.setTiltGesturesEnabled(false);// 禁用倾斜手势
    }

    /**
     * Builds year-month-day without zero padding, so a single-digit month or day yields a single
     * digit; the value only needs to match strings written from currentDate.
     */
    public void updateTodayDate() {
        Calendar calendar = Calendar.getInstance();
        currentDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first bottom tab as selected for BottomView.
        BottomView.selectedTab = 0;
        setContentView(R.layout.activity_home_menu);
        // Registered for the String and MapShowMessageWrap subscribers; onDestroy unregisters.
        EventBus.getDefault().register(this);//通信
        statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setStatusBarColor2(Color.TRANSPARENT);
        StatusBarHelper.setLightStatusBar(this, false);
        // Every later read uses this store, so it has to be opened before any of them.
        storage = MMKV.mmkvWithID("measurement");
        apiToken = storage.decodeString("api_token", "");
        xingtuAppId = storage.decodeString("xingtu_app_id", "");
        xingtuToken = storage.decodeString("xingtu_token", "");
        xingtuStartTime = storage.decodeString("xingtu_start_time", "");
        // -1 marks that no type has been chosen yet.
        mapShowType = storage.decodeInt("map_show_type", -1);
        appUpdater = new ApkDownloader(this);
        gson = new Gson();
        // Runs asynchronously; its results land in storage for later reads.
        fetchAppConfig();
        // Order matters: initMap sets aMap and the approval numbers, initView finds the views, and
        // the permission check, ad check and setupMapState use both.
        initMap(savedInstanceState);
        initView();
        checkLocationPermissionState();
        updateTodayDate();
        checkNoAdStatus();
        setupMapState();
        //上报设备
        String deviceData = storage.decodeString("setUserDeviceId", "");
        // Device ids are reported until the server has accepted them once.
        if (deviceData.equals("")) {
            reportDeviceId();
        }
        String config_farm_limit_v1 = storage.decodeString("config_farm_limit_v1", "10");//地块锁定数量
        vivoAdConfig = storage.decodeString("config_home_vivo_is_ad", "1");
        String channel_name = storage.decodeString("channel_name", "normal");
        // Ad handling runs only when config_interstitial_ad_status is "1"; vivoAdConfig "2" picks
        // the interstitial schedule and anything else the splash timeout.
        if ("1".equals(storage.decodeString("config_interstitial_ad_status", ""))) {
            if ("2".equals(vivoAdConfig)) {
                if (!TTAdSdk.isSdkReady()) {
                    // The ad SDK is initialised only when it is not ready and getNoAd_status is
                    // "1".
                    if ("1".equals(storage.decodeString("getNoAd_status", ""))) {
                        initAdSdk(this);
                    }
                }
                if (interstitialAd == null) {
                    // The ad object is created once per activity and reused by later passes.
                    interstitialAd = new InterstitialFullAD(this, ADConstance.INTERSTITIAL_ID);
                }
                scheduleInterstitialAd();
            } else {
                // config_splash_time is in seconds: the default 10800 gives 10,800,000 ms. The
                // first launch records the time; a later launch at least that long after it clears
                // the record, opens SplashActivity and finishes this screen.
                long splash_time = Long.parseLong(storage.decodeString("config_splash_time", "10800")) * 1000;//配置返回为秒
                String saved_time = storage.decodeString("current");
                if (TextUtils.isEmpty(saved_time)) {
                    // 首次启动，记录开始时间
                    long currentTime = System.currentTimeMillis();
                    storage.encode("current", String.valueOf(currentTime));
                } else {
                    // 后续启动，比较时间
                    long savedTime = Long.parseLong(saved_time);
                    long elapsedTime = System.currentTimeMillis() - savedTime;
                    if (elapsedTime >= splash_time) {
                        storage.encode("current", "");
                        startActivity(new Intent(this, SplashActivity.class));
                        finish();
                    }
                }
            }
        }
        // plot_is_show 1 sets the toggle text to "显示", any other value to "隐藏"; loadFarms later
        // checks for "隐藏".
        int plot_is_show = storage.decodeInt("plot_is_show", 0);
        if (currentLocation == null) {
            double bd_lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
            double bd_lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
            currentLocation = new LatLng(bd_lat, bd_lng);
        }
        if (plot_is_show == 1) {
            toggleText.setText("显示");
        } else {
            toggleText.setText("隐藏");
        }
        // Draws cached plots or starts loading them.
        refreshMap();
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onDestroy() {
        // The pending ad pass is removed so it cannot run after the activity is gone.
        if (adRunnable != null) {
            mainHandler.removeCallbacks(adRunnable);
            adRunnable = null;
        }
        super.onDestroy();
        //保存当前view状态
        storage.encode("jump_lat", aMap.getCameraPosition().target.latitude);
        // The camera is saved before mapView.onDestroy, while aMap can still report it.
        storage.encode("jump_lng", aMap.getCameraPosition().target.longitude);
        storage.encode("jump_zoom", aMap.getCameraPosition().zoom);
        mapView.onDestroy();
        // The controller's quitThreads is called only when a controller was created.
        if (clusterManager != null) {
            clusterManager.quitThreads();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //保存当前view状态
        storage.encode("jump_lat", aMap.getCameraPosition().target.latitude);
        // Saving the view here lets refreshMap and the MapShowMessageWrap handler restore it
        // later.
        storage.encode("jump_lng", aMap.getCameraPosition().target.longitude);
        storage.encode("jump_zoom", aMap.getCameraPosition().zoom);
        if (appUpdater != null) {
            appUpdater.unregisterObservers();
        }
        // 100 ms later the zoom is nudged by 0.0001, too small to see but enough to make a camera
        // move and its change callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom + 0.0001f));
            }
        }, 100);
    }

    /**
     * Shows or hides plots on a MapShowMessageWrap event: isShow 0 shows them and stores
     * plot_is_show 0, 1 hides them and stores 1. clusterManager must already exist when the event
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap mapShowMessageWrap) {//设置切换地图指令集合
        int containeTextValue = mapShowMessageWrap.isShow;
        if (containeTextValue == 0) {//地块级别显示
            storage.encode("plot_is_show", 0);
            // The plot drawing and the controller's other overlays follow the same setting.
            clusterManager.setFarmVisible(true);
            clusterManager.setOverlaysVisible(true);
        } else if (containeTextValue == 1) {//地块级别隐藏
            storage.encode("plot_is_show", 1);
            clusterManager.setFarmVisible(false);
            clusterManager.setOverlaysVisible(false);
        }
        LatLng add_jump_latlng = aMap.getCameraPosition().target;
        float add_jump_zoom = aMap.getCameraPosition().zoom;
        // After the first event the saved jump view is restored when one exists (jump_lat other
        // than -1); the first event saves the current view instead.
        if (!firstMapMove) {
            double jump_lat = storage.decodeDouble("jump_lat", -1);
            double jump_lng = storage.decodeDouble("jump_lng", -1);
            float jump_zoom = storage.decodeFloat("jump_zoom", -1);
            if (jump_lat != -1) {
                add_jump_latlng = new LatLng(jump_lat, jump_lng);
                add_jump_zoom = jump_zoom;
            }
        } else {
            firstMapMove = false;
            //保存当前view状态
            storage.encode("jump_lat", aMap.getCameraPosition().target.latitude);
            storage.encode("jump_lng", aMap.getCameraPosition().target.longitude);
            storage.encode("jump_zoom", aMap.getCameraPosition().zoom);
        }
        // The extra 0.00001 zoom makes this a real camera change even when the target equals the
        // current view.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(add_jump_latlng, add_jump_zoom + 0.00001f));
    }

    /**
     * String events starting with "home:" carry a plot as JSON for the info panel, and an empty or
     * "null" payload closes it; "home_locked" opens the unlock prompt and "home_location" does
     * nothing. "home:" is tested first, and neither other prefix starts with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetData(String message) {
        if (!TextUtils.isEmpty(message) && message.startsWith("home:")) {
            String json = message.replace("home:", "");//详情
            if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
                Gson gson = new Gson();
                ApiGetMapFarms.DataBean farm = gson.fromJson(json, ApiGetMapFarms.DataBean.class);
                showPlotInfoPanel(farm);
            } else {
                plotInfoPanel.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(message) && message.startsWith("home_location")) {
        } else if (!TextUtils.isEmpty(message) && message.startsWith("home_locked")) {
            showUnlockDialog();
        }
    }

    /**
     * Repeats the onCreate ad decision each time the activity returns from the stopped state.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        String config_no_ad_city = storage.decodeString("config_no_ad_city", "");
        String city_current = storage.decodeString("city_current", "");
        if ("1".equals(storage.decodeString("config_interstitial_ad_status", ""))) {
            if ("2".equals(vivoAdConfig)) {
                if (!TTAdSdk.isSdkReady()) {
                    if ("1".equals(storage.decodeString("getNoAd_status", ""))) {
                        initAdSdk(this);
                    }
                }
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialFullAD(this, ADConstance.INTERSTITIAL_ID);
                }
                scheduleInterstitialAd();
            } else {
                long splash_time = Long.parseLong(storage.decodeString("config_splash_time", "10800")) * 1000;//配置返回为秒
                String saved_time = storage.decodeString("current");
                if (TextUtils.isEmpty(saved_time)) {
                    // 首次启动，记录开始时间
                    long currentTime = System.currentTimeMillis();
                    storage.encode("current", String.valueOf(currentTime));
                } else {
                    // 后续启动，比较时间
                    long savedTime = Long.parseLong(saved_time);
                    long elapsedTime = System.currentTimeMillis() - savedTime;
                    if (elapsedTime >= splash_time) {
                        storage.encode("current", "");
                        startActivity(new Intent(this, SplashActivity.class));
                        finish();
                    }
                }
            }
        }
    }

    public final void onZoomChangedInternal(float zoomLevel) {
    }

    /**
     * Redraws plots from the cached getMapFarms JSON, or asks the server when nothing usable is
     * cached. "[]" means no plots: the cache is dropped and only the saved view restored. A
     * non-empty cache rebuilds the plot lists, camera, tiles and cluster controller, then
     * schedules loadFarms 500 ms later to compare with the server.
     */
    public void refreshMap() {//刷新页面
        String plots_permision = storage.decodeString("getMapFarms", "");
        String getNoAd_status = storage.decodeString("getNoAd_status", "");
        String getNoAd_status_last = storage.decodeString("getNoAd_status_last", "");
        // A changed getNoAd_status, or no record of the last one, forces loadFarms because the
        // kept plot set depends on it. Example: last "1", now "2" records "2" and reloads; equal
        // values use the cache.
        if ((!TextUtils.isEmpty(getNoAd_status_last) && !getNoAd_status.equals(getNoAd_status_last)) || TextUtils.isEmpty(getNoAd_status_last)) {//权限问题,通过刷新
            storage.encode("getNoAd_status_last", getNoAd_status);
            loadFarms(true);
        } else {
            if (!plots_permision.equals("")) {
                if ("[]".equals(plots_permision)) {//没有地块
                    storage.remove("getMapFarms");
                    plots.clear();
                    plotPolygons.clear();
                    double jump_lat = storage.decodeDouble("jump_lat", -1);
                    double jump_lng = storage.decodeDouble("jump_lng", -1);
                    float jump_zoom = storage.decodeFloat("jump_zoom", -1);
                    if (jump_lat != -1) {
                        LatLng jump_latlng = new LatLng(jump_lat, jump_lng);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jump_latlng, jump_zoom));
                    }
                } else {//有地块
                    // The cached JSON is parsed as a list of plot data.
                    List<ApiGetMapFarms.DataBean> permissions = gson.fromJson(plots_permision, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                    }.getType());
                    plots.clear();
                    polygons.clear();
                    polylines.clear();
                    markers.clear();
                    plotPolygons.clear();
                    allPoints.clear();
                    clusterItems = new ArrayList<>();
                    // Rebuilds every list from the cached plots in order.
                    for (int i = 0; i < permissions.size(); i++) {
                        tempPoints.clear();
                        plots.add(permissions.get(i));
                        // 解析坐标
                        pointCount = permissions.get(i).getPoints().size();
                        List<LatLng> points = new ArrayList<>();
                        if (pointCount != 0) {
                            // A stored search point wins: the camera goes there at zoom 16,
                            // converted for type 3. This repeats for each plot with points, and
                            // the search keys stay in storage until a later search overwrites
                            // them.
                            String jump_lat = storage.decodeString("search_lat", "");
                            String jump_lng = storage.decodeString("search_lng", "");
                            if (!TextUtils.isEmpty(jump_lat) && !TextUtils.isEmpty(jump_lng)) {
                                LatLng jump_latlng = new LatLng(Float.parseFloat(jump_lat), Float.parseFloat(jump_lng));
                                if (mapShowType == 3) {//星图
                                    jump_latlng = AddPlotNewActivity.transformRounded(jump_latlng);
                                }
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jump_latlng, 16));
                            } else {
                                // Without a search point only the first plot decides the camera:
                                // the saved jump view when present, otherwise a fit of that plot's
                                // converted outline with 400 px padding.
                                if (i == 0) {
                                    double jump_lat1 = storage.decodeDouble("jump_lat", -1);
                                    double jump_lng1 = storage.decodeDouble("jump_lng", -1);
                                    float jump_zoom1 = storage.decodeFloat("jump_zoom", -1);
                                    if (jump_lat1 != -1) {
                                        LatLng jump_latlng = new LatLng(jump_lat1, jump_lng1);
                                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jump_latlng, jump_zoom1 + 0.00001f));
                                    } else {
                                        LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
                                        for (int j = 0; j < permissions.get(i).getPoints().size(); j++) {
                                            double latitude = permissions.get(i).getPoints().get(j).getLatitude();
                                            double longitude = permissions.get(i).getPoints().get(j).getLongitude();
                                            LatLng point = new LatLng(latitude, longitude);
                                            if (mapShowType == 3) {//星图
                                                point = AddPlotNewActivity.transformRounded(point);
                                            }
                                            builder1.include(point);
                                        }
                                        LatLngBounds bounds1 = builder1.build();
                                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds1, 400));
                                    }
                                }
                            }

                            // Each point is converted for type 3 here, so the stored points and
                            // cluster items are already in the map's coordinates.
                            for (int j = 0; j < pointCount; j++) {
                                double latitude = permissions.get(i).getPoints().get(j).getLatitude();
                                double longitude = permissions.get(i).getPoints().get(j).getLongitude();
                                LatLng latLng = new LatLng(latitude, longitude);
                                if (mapShowType == 3) {//星图
                                    latLng = AddPlotNewActivity.transformRounded(latLng);
                                }
                                points.add(latLng);
                                tempPoints.add(latLng);
                                allPoints.add(latLng);
                                // The first point of each plot becomes its cluster item.
                                if (j == 0) {
                                    PoiMarkerData poiMarkerData = new PoiMarkerData(latLng, "test" + i);
                                    clusterItems.add(poiMarkerData);
                                }
                            }
                            String area_num = permissions.get(i).getArea_num();
                            String perimeter = permissions.get(i).getPerimeter();
                            double area = Double.valueOf(area_num);
                            double permit = Double.valueOf(perimeter);
                            plotPolygons.add(points);
                        }
                    }

                    // A cache that parses to an empty list centres on currentLocation at zoom 14.
                    if (permissions.size() == 0) {
                        if (mapShowType == 3) {//星图
                            currentLocation = AddPlotNewActivity.transformRounded(currentLocation);
                        }
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 14));
                    }

                    // Same map type resolution and tile selection as setupMapState.
                    if (mapShowType == -1) {//没有缓存
                        mapShowType = Integer.parseInt(storage.decodeString("config_map_type_default", "-1"));
                        storage.encode("map_show_type", mapShowType);
                    }
                    if (mapShowType == 3) {//3为星图地图
                        if (normalTiles != null) {
                            normalTiles.setVisible(false);
                        }
                        if (xingtuTiles == null) {//星图获取token
                            String app_id = storage.decodeString("xingtu_app_id", "");
                            if (TextUtils.isEmpty(app_id)) {//没有id，请求星图token信息
                                requestXingtuTokenByKey(apiToken);
                            } else {
                                fetchXingtuTokenByStoredId();
                            }
                            xingtuTiles = TileOverlayHelper.createXingtuTileOverlay(homeActivity, aMap);
                            xingtuTiles.setVisible(true);
                        } else {
                            xingtuTiles.setVisible(true);
                        }
                    } else {
                        if (xingtuTiles != null) {
                            xingtuTiles.setVisible(false);
                        }
                        if (normalTiles == null) {
                            normalTiles = TileOverlayHelper.createTileOverlay(homeActivity, aMap, currentLocation.latitude, currentLocation.longitude);
                        }
                        if (mapShowType == 1) {
                            normalTiles.setVisible(true);
                        } else if (mapShowType == 2) {
                            normalTiles.setVisible(false);
                        }
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    DecimalFormat df1 = new DecimalFormat("0");
                    // On the main thread runOnUiThread runs the block at once, so clusterManager
                    // is set before setMarkerClickListener below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (clusterManager == null) {
                                // The first refresh builds the controller from the lists just
                                // filled; later refreshes call refreshOverlays and nudge the
                                // camera so the redraw shows.
                                clusterManager = new HomeFarmMapController(
                                        aMap,
                                        clusterItems,
                                        dpToPx(getApplicationContext(), clusterIconDp),
                                        HomeMenuActivity.this.getApplicationContext(),
                                        plots,
                                        plotPolygons,
                                        listContainer,
                                        toggleText
                                );
                                clusterManager.setIconProvider(new ClusterIconProvider() {
                                    @Override
                                    public Drawable getClusterIcon(int count) {
                                        int size = dpToPx(getApplicationContext(), 80);
                                        // Count bands: above 1 and below 10 uses key 1; otherwise
                                        // below 100 key 2, below 1000 key 3, else key 4. A count
                                        // of 1 falls into key 2, 150 into key 3, 2000 into key 4.
                                        if (count > 1 & count < 10) {
                                            Drawable drawable = iconCache.get(1);
                                            if (drawable == null) {
                                                int greenColor = Color.argb(159, 210, 154, 6);
                                                drawable = new BitmapDrawable(null, createCircleBitmap(size, greenColor));
                                                iconCache.put(1, drawable);
                                            }
                                            return drawable;
                                        } else if (count < 100) {
                                            Drawable drawable = iconCache.get(2);
                                            if (drawable == null) {
                                                int yellowColor = Color.argb(159, 210, 154, 6);
                                                drawable = new BitmapDrawable(null, createCircleBitmap(size, yellowColor));
                                                iconCache.put(2, drawable);
                                            }
                                            return drawable;
                                        } else if (count < 1000) {
                                            Drawable drawable = iconCache.get(3);
                                            if (drawable == null) {
                                                int orangeColor = Color.argb(199, 217, 114, 0);
                                                drawable = new BitmapDrawable(null, createCircleBitmap(size, orangeColor));
                                                iconCache.put(3, drawable);
                                            }
                                            return drawable;
                                        } else {
                                            Drawable drawable = iconCache.get(4);
                                            if (drawable == null) {
                                                int redColor = Color.argb(235, 215, 66, 2);
                                                drawable = new BitmapDrawable(null, createCircleBitmap(size, redColor));
                                                iconCache.put(4, drawable);
                                            }
                                            return drawable;
                                        }
                                    }
                                });
                            } else {
                                clusterManager.refreshOverlays();
                                clusterManager.setOverlaysVisible(true);
                                LatLng add_jump_latlng = aMap.getCameraPosition().target;
                                float add_jump_zoom = aMap.getCameraPosition().zoom;
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(add_jump_latlng, add_jump_zoom + 0.00001f));
                            }
                        }
                    });
                    // Tapping a cluster below zoom 12 flies to the mean of its items' positions
                    // and zooms in by 2, capped at 12: zoom 9 goes to 11, zoom 11.5 to 12. At zoom
                    // 12 or more the tap does nothing here.
                    clusterManager.setMarkerClickListener(new ClusterClickListener() {
                        @Override
                        public void onClusterClick(Marker marker, List<ClusterItem> items) {
                            // 点击聚合点放大
                            if (aMap.getCameraPosition().zoom < 12) {
                                double totalLat = 0, totalLng = 0;
                                for (ClusterItem item : items) {
                                    // Item positions were already converted when the farms
                                    // were loaded.
                                    LatLng center = item.getPosition();
                                    totalLat += center.latitude;
                                    totalLng += center.longitude;
                                }
                                // Item positions were converted when the plots were loaded, so the
                                // mean is already in map coordinates.
                                LatLng newCenter = new LatLng(totalLat / items.size(), totalLng / items.size());
                                float newZoom = Math.min(12, aMap.getCameraPosition().zoom + 2);
                                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(newCenter, newZoom);
                                aMap.animateCamera(update, 300, new AMap.CancelableCallback() {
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
                    // The server check runs after the cached draw, so plots appear at once and are
                    // redrawn only if the server list differs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadFarms(false);
                        }
                    }, 500);
                }
            } else {//之前没有缓存地块数据
                loadFarms(true);
            }
        }
    }

    /**
     * 刷新聚合点列表，以反映地块数据的最新状态。
     */
    public final void refreshClusterItems() {
        // Rebuilds polygon-centre items from plots and plotPolygons and hands them to the
        // controller, if one exists.
        List<ClusterItem> items = buildClusterItems(plots, plotPolygons);
        if (clusterManager != null) {
            clusterManager.setPoints(items);
        }
    }

    /**
     * 地块api处理
     */
    public final void loadFarms(boolean save) {
        // Fetches the plot list, decides which plots are cached for display, and redraws when that
        // set changed. Codes 1 and 2 count as success; a failed call changes nothing.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetMapFarms> call = api.getMapFarmsByGroup(apiToken, "");
        call.enqueue(new Callback<ApiGetMapFarms>() {
            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                    lockedPlots.clear();
                    int config_farm_limit_v1_int = Integer.parseInt(storage.decodeString("config_farm_limit_v1", "10"));//地块锁定数量
                    String no_farm_status = storage.decodeString("getNoAd_status", "");
                    StringBuilder stringBuilder = new StringBuilder();
                    // An empty list keeps lockedPlots empty, so "[]" is what gets cached and
                    // refreshMap then shows no plots.
                    if (response.body().getData().size() > 0) {
                        // With getNoAd_status "1" only the first config_farm_limit_v1 plots
                        // (default 10) are kept and their ids stored in locked_ids; otherwise all
                        // plots are kept and locked_ids removed. Example: ids a, b, c with limit 2
                        // build "a,b," and cutting the last character leaves "a,b".
                        if (!TextUtils.isEmpty(no_farm_status) && "1".equals(no_farm_status)) {//锁定
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                if (i < config_farm_limit_v1_int) {//锁定个数
                                    lockedPlots.add(response.body().getData().get(i));
                                    stringBuilder.append(response.body().getData().get(i).getId()).append(",");
                                }
                            }
                            storage.encode("locked_ids", stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
                        } else {//不锁定
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                lockedPlots.add(response.body().getData().get(i));
                            }
                            storage.remove("locked_ids");
                        }
                    }
                    String plots_permision = storage.decodeString("getMapFarms", "");
                    if (!TextUtils.isEmpty(plots_permision)) {
                        List<ApiGetMapFarms.DataBean> dataBeans = gson.fromJson(plots_permision, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                        }.getType());
                        // When the kept plots differ from the cache, the cache is replaced and
                        // both the drawing and the cluster items are rebuilt.
                        if (!MeasureUtils.isSameFarms(lockedPlots, dataBeans)) {
                            String new_plots_permision = gson.toJson(lockedPlots);
                            storage.encode("getMapFarms", new_plots_permision);
                            refreshMap();
                            refreshClusterItems();
                        } else {
                            // Unchanged plots: a visible type 3 overlay gets its token expiry
                            // checked, and a controller never created yet is built by refreshMap
                            // while the toggle text is "隐藏".
                            if (mapShowType == 3 && xingtuTiles != null && xingtuTiles.isVisible()) {
                                fetchXingtuTokenByStoredId();
                            }
                            if (clusterManager == null) {//初始化地块
                                if (toggleText.getText().toString().equals("隐藏")) {
                                    refreshMap();
                                }
                            }
                        }
                    } else {
                        // Nothing cached yet: the kept plots are stored and drawn.
                        String new_plots_permision = gson.toJson(lockedPlots);
                        storage.encode("getMapFarms", new_plots_permision);
                        refreshMap();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
            }
        });
    }

    /**
     * 免广告配置，未开通时显示顶部广告图
     */
    public final void loadNoAdConfig() {
        // Fetches the no-ad window and status and stores them, a missing status becoming "1", then
        // sets up the top banner. The banner image is the first comma field of
        // config_add_farm_no_ad_v1; it shows for status "1" or "" when that field is non-empty and
        // the user has not closed it before.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetNoAd> call = api.getNoAd(apiToken);
        call.enqueue(new Callback<ApiGetNoAd>() {
            @Override
            public void onResponse(Call<ApiGetNoAd> call, Response<ApiGetNoAd> response) {
                if (response.body().getCode() == 1) {
                    String start = response.body().getData().getStart();
                    String no_ad_start = (start == null || start.equals("")) ? "" : start;
                    String end = response.body().getData().getEnd();
                    String no_ad_end = (end == null || end.equals("")) ? "" : end;
                    String status = response.body().getData().getStatus();
                    String no_ad_status = (status == null || status.equals("")) ? "1" : status;
                    storage.encode("getNoAd_start", no_ad_start);
                    storage.encode("getNoAd_end", no_ad_end);
                    storage.encode("getNoAd_status", no_ad_status);
                    LinearLayout plot_top_ad_layout = findViewById(R.id.plot_top_ad_layout);
                    ImageView plot_top_ad_image = findViewById(R.id.plot_top_ad_image);
                    ImageView plot_top_ad_close = findViewById(R.id.plot_top_ad_close);
                    String getNoAd_status = storage.decodeString("getNoAd_status", "");
                    String ad_image = storage.decodeString("config_add_farm_no_ad_v1", "").split(",")[0];
                    // The click and close handlers are attached whenever the status and image
                    // allow it, even while the layout stays hidden.
                    if ((getNoAd_status.equals("1") || getNoAd_status.equals("")) && !TextUtils.isEmpty(ad_image)) {
                        if (storage.decodeBool("plot_top_ad", true)) {
                            plot_top_ad_layout.setVisibility(View.VISIBLE);
                        }
                        new Gson();
                        new TypeToken<ApiGetAdPay.DataBean>() {
                        }.getType();
                        // The image path is appended to the image host and shown with rounded
                        // corners of radius 20.
                        ImageLoaderUtil.loadRoundedImage(homeActivity, "http://images.example" + ad_image, "", plot_top_ad_image, 20f);
                        plot_top_ad_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The third comma field of the same config becomes the show_type
                                // extra and has to be an integer.
                                int show_type = Integer.parseInt(storage.decodeString("config_add_farm_no_ad_v1", "").split(",")[2]);
                                Intent jumpIntent = new Intent(HomeMenuActivity.this, NoAd3Activity.class);
                                NoAd3Activity.noAdVersion = 3;
                                jumpIntent.putExtra("show_type", show_type);
                                startActivity(jumpIntent);
                                finish();
                            }
                        });
                        plot_top_ad_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                plot_top_ad_layout.setVisibility(View.GONE);
                                // The close choice is stored, so the banner stays hidden on later
                                // visits.
                                MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetNoAd> call, Throwable t) {
            }
        });
    }

    /**
     * 显示地块信息面板
     */
    public final void showPlotInfoPanel(ApiGetMapFarms.DataBean farm) {
        // Fills the panel from a plot: its first point becomes the navigation target and the text
        // shows the perimeter rounded to whole metres, for example "123.6" becomes "124米". A null
        // plot closes the panel.
        if (farm != null) {
            plotInfoPanel.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0");
            this.selectedPlotId = farm.getId();
            // The plot needs at least one point here.
            selectedLat = farm.getPoints().get(0).getLatitude();
            selectedLng = farm.getPoints().get(0).getLongitude();
            selectedAddress = farm.getAddress();
            areaText.setText(df.format(Double.parseDouble(farm.getPerimeter())) + "米");
        } else {
            plotInfoPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 星图试用到期后，用已保存的 app_id 刷新 token
     */
    public final void fetchXingtuTokenByStoredId() {
        // Refreshes the token only after the trial window for the stored start time has run out;
        // checkTrialExpired also starts the next timer. xingtu_token_isdefault stays true from the
        // request until a code-1 reply stores the new app id, token and start time.
        String start_time = storage.decodeString("xingtu_start_time", "");
        String xingtuAppId = storage.decodeString("xingtu_app_id", "");
        boolean isTrial = checkTrialExpired(start_time);
        if (!isTrial) {//未过期
            return;
        }
        if (!TextUtils.isEmpty(xingtuAppId)) {
            storage.encode("xingtu_token_isdefault", true);
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
            FarmApi api = retrofit.create(FarmApi.class);
            Call<ApiGeovisToken> call = api.refreshGeovisToken(apiToken, xingtuAppId);
            call.enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body().code == 1) {
                        storage.encode("xingtu_app_id", response.body().data.app_id);
                        storage.encode("xingtu_token", response.body().data.token);
                        storage.encode("xingtu_start_time", response.body().data.start_time);
                        storage.encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                }
            });
        }
    }

    /**
     * 请求星图token
     */
    public final void requestXingtuTokenByKey(String apiToken) {
        // Requests a fresh token with the API token, marking xingtu_token_isdefault true until a
        // code-1 reply stores app id, token and start time. If the returned start time is already
        // past the trial window, a refresh by stored id follows at once.
        storage.encode("xingtu_token_isdefault", true);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGeovisToken> call = api.getGeovisToken(apiToken);
        call.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body().code == 1) {
                    String full_tile_url = storage.decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    storage.encode("xingtu_app_id", response.body().data.app_id);
                    storage.encode("xingtu_token", response.body().data.token);
                    storage.encode("xingtu_start_time", response.body().data.start_time);
                    storage.encode("xingtu_token_isdefault", false);
                    boolean isTrial = checkTrialExpired(response.body().data.start_time);
                    if (isTrial) {//过期
                        fetchXingtuTokenByStoredId();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
            }
        });
    }

    /**
     * 判断星图试用是否过期，并启动剩余时间的定时器
     */
    public final boolean checkTrialExpired(String start_time) {
        // Returns true when the trial window for start_time (yyyy-MM-dd HH:mm:ss) is over and
        // false when time remains or the string does not parse; every parsed case restarts the
        // timer. A non-zero over_time_long, in minutes, takes precedence and is consumed. Example:
        // start 10 minutes ago gives 35 − 10 = 25 minutes, a 1,500,000 ms timer and false; start
        // 40 minutes ago gives a full 2,100,000 ms timer and true.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = sdf.parse(start_time);
            long now = System.currentTimeMillis();
            // Whole minutes: integer division drops the seconds, so 34 min 59 s counts as 34.
            long minutesPassed = (now - startDate.getTime()) / 1000 / 60;
            long over_time_long = storage.decodeLong("over_time_long", 0);
            if (over_time_long != 0) {//再次进入当前页面
                // Stored minutes, for example 12, become 12 × 60 × 1000 = 720,000 ms.
                remainingTime = over_time_long * 60 * 1000;
                startOverTimer(remainingTime);
                storage.encode("over_time_long", 0);
                return false;
            } else {
                if (minutesPassed < trialMinutes) {//当前没过期
                    remainingTime = (trialMinutes - minutesPassed) * 60L * 1000L;
                    startOverTimer(remainingTime);
                    storage.encode("over_time_long", 0);
                    return false;
                } else {//过期
                    remainingTime = trialMinutes * 60 * 1000;
                    try {
                        startOverTimer(remainingTime);
                        storage.encode("over_time_long", 0);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            return false; // 如果解析失败，就视为未过期
        }
    }

    /**
     * Reports the installed version name; any reply, success or not, records it as setAppVersion,
     * and onResume reports only while that differs from the installed version.
     */
    public void reportAppVersion() {
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        String view_name = MeasureUtils.getVersionName(homeActivity);
        Call<ApiSetAppVersion> call = api.setAppVersion(apiToken, view_name);
        call.enqueue(new Callback<ApiSetAppVersion>() {
            @Override
            public void onResponse(Call<ApiSetAppVersion> call, Response<ApiSetAppVersion> response) {
                storage.encode("setAppVersion", view_name);
            }

            @Override
            public void onFailure(Call<ApiSetAppVersion> call, Throwable t) {
            }
        });
    }

    /**
     * 检查版本更新并显示更新弹窗
     */
    public void checkAppUpdate() {
        // Offers an update when config_app_update is not "3" and config_app_version differs from
        // the installed version name. "2" hides the cancel button and its divider so the dialog
        // cannot be dismissed that way; "1" shows them.
        String config_app_update = storage.decodeString("config_app_update", "");
        String config_app_version = storage.decodeString("config_app_version", "");
        if (!config_app_update.equals("3") && !config_app_version.equals(MeasureUtils.getVersionName(homeActivity))) {
            updateDialog = new DialogHelper(homeActivity);
            View dialog_view = updateDialog.showMessageDialog(R.layout.dialog_app_update, R.style.BottomToTopDialog, Gravity.CENTER, cn.welbero.liangdibao.R.string.app_name, false);
            LinearLayout cancel_layout = dialog_view.findViewById(cn.welbero.liangdibao.R.id.cancel);
            LinearLayout update_layout = dialog_view.findViewById(R.id.update_ok);
            View update_divider = dialog_view.findViewById(R.id.update_divider);
            ProgressBar update_progress = dialog_view.findViewById(R.id.update_progress);
            TextView update_progress_text = dialog_view.findViewById(R.id.update_progress_text);
            if (config_app_update.equals("2")) {
                cancel_layout.setVisibility(View.GONE);
                update_divider.setVisibility(View.GONE);
            } else if (config_app_update.equals("1")) {
                cancel_layout.setVisibility(View.VISIBLE);
                update_divider.setVisibility(View.VISIBLE);
            }
            cancel_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismissDialog();
                }
            });
            update_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateProgress = 0;
                    // The button is disabled during the attempt and enabled again when install
                    // permission is missing or, in showUpdateProgress, at 100%.
                    update_layout.setClickable(false);
                    // From Android 8.0 installing an APK needs the per-app unknown-sources
                    // permission; earlier versions count as granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        installPermissionGranted = homeActivity.getPackageManager().canRequestPackageInstalls();
                    } else {
                        installPermissionGranted = true;
                    }
                    if (!installPermissionGranted) {
                        update_layout.setClickable(true);
                        Toast.makeText(homeActivity, "请打开安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                        Uri packageURI = Uri.parse("package:" + "cn.welbero.liangdibao");
                        // Opens that setting for this package; onActivityResult acts only on
                        // result code 33, so after returning the user taps update again.
                        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
                        startActivityForResult(intent, 8);
                    } else if (!MarketUtils.getInstance().launchMarket(HomeMenuActivity.this, "cn.welbero.liangdibao")) {
                        showUpdateProgress(update_layout, update_progress_text, update_progress);
                    }
                }
            });
        }
    }

    /**
     * Reports device identifiers; the android id and the AppLog device id are looked up once and
     * cached, while oaid is only read from storage. A code-1 reply stores "OK" under
     * setUserDeviceId, which stops onCreate from reporting again.
     */
    public void reportDeviceId() {
        String oaid = storage.decodeString("oaid", "");
        String android_id = storage.decodeString("android_id", "");
        String appLog_did = storage.decodeString("appLog_did", "");

        if (android_id.equals("")) {
            android_id = MeasureUtils.getAndroidId(homeActivity);
            storage.encode("android_id", android_id);
        }
        if (appLog_did.equals("")) {
            appLog_did = AppLog.getDeviceId();
            storage.encode("appLog_did", appLog_did);
        }
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        Call<ApiSetUserDeviceId> call = api.setUserDeviceId(apiToken, oaid, android_id, appLog_did);
        call.enqueue(new Callback<ApiSetUserDeviceId>() {
            @Override
            public void onResponse(Call<ApiSetUserDeviceId> call, Response<ApiSetUserDeviceId> response) {
                if (response.body().getCode() == 1) {
                    storage.encode("setUserDeviceId", "OK");
                }
            }

            @Override
            public void onFailure(Call<ApiSetUserDeviceId> call, Throwable t) {
            }
        });
    }

    /**
     * 权限申请结果回调（包含用户拒绝“不再提示”更新）。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // The overlay from requestLocationPermission is hidden for either answer.
            permissionLayout.setVisibility(View.GONE);
            // Only the first result, fine location, decides the outcome.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionTip.setVisibility(View.GONE);
                storage.encode("deniedDate", "");
                storage.encode("hasAlways", -1);
                storage.encode("isHavePermissions", true);
                // Setting locateOnFirstFix before startLocation makes the first fix move the
                // camera.
                locateOnFirstFix = true;
                startLocation(true);
            } else {
                storage.encode("isHavePermissions", false);
                permissionTip.setVisibility(View.VISIBLE);
                // The first denial stores a retry date three days ahead, as yyyy-MM-dd; later
                // denials keep the earlier date until a grant or a retry clears it.
                // checkLocationPermissionState asks again only once that date is reached.
                String dateString = storage.decodeString("deniedDate");
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                Calendar next_threeDay = (Calendar) today.clone();
                next_threeDay.add(Calendar.DAY_OF_YEAR, 3); // 今天 + 3天
                next_threeDay.set(Calendar.HOUR_OF_DAY, 0);
                next_threeDay.set(Calendar.MINUTE, 0);
                next_threeDay.set(Calendar.SECOND, 0);
                next_threeDay.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (TextUtils.isEmpty(dateString)) {
                    storage.encode("deniedDate", sdf.format(next_threeDay.getTime()));
                }
                // When the helper reports true, the first time only records hasAlways = 1 and
                // later times open the settings dialog; a grant resets hasAlways to -1.
                if (PermissionHelper.shouldShowRationale(homeActivity, permissions)) {
                    int hasAlwaysDeniedPhone = storage.decodeInt("hasAlways", -1);
                    if (hasAlwaysDeniedPhone == -1) {
                        storage.encode("hasAlways", 1);
                    } else {
                        showPermissionDeniedDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appUpdater != null) {
            // Observers are registered again after onPause removed them.
            appUpdater.registerObservers();
        }
        // The server calls here need an API token.
        if (!apiToken.equals("")) {
            loadNoAdConfig();
        }
        String setAppVersion = storage.decodeString("setAppVersion", "");
        // Reports the version only while the stored one differs from the installed one.
        if (!setAppVersion.equals(MeasureUtils.getVersionName(homeActivity)) && !apiToken.equals("")) {
            reportAppVersion();
        }
    }

    /**
     * 点击定位时检查权限：已授权则隐藏提示，否则重新申请。
     */
    public void togglePermissionGrant() {
        if (hasLocationPermissions()) {
            // 清除拒绝日期记录
            storage.encode("deniedDate", "");

            // 隐藏权限提示布局
            permissionTip.setVisibility(View.GONE);

            // 记录当前状态为“有权限”
            storage.encode("isHavePermissions", true);

        } else {
            // 记录当前状态为“无权限”
            storage.encode("isHavePermissions", false);

            // 发起定位权限请求
            requestLocationPermission();
        }
    }

    /**
     * 判断在应用启动时是否应立即开始定位
     */
    public void checkLocationPermissionState() {
        // Decides at launch whether to locate or ask again. With no stored denial date: locate
        // when permissions are held, otherwise request them. With a date: act only once today has
        // reached it. Example: a denial today stores a date three days ahead, diff is three days
        // of milliseconds, and the tip just stays until that day.
        String dateString = storage.decodeString("deniedDate");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if (TextUtils.isEmpty(dateString)) {
            if (hasLocationPermissions()) {
                storage.encode("deniedDate", "");
                permissionTip.setVisibility(View.GONE);
                storage.encode("isHavePermissions", true);
                startLocation(false);
            } else {
                storage.encode("isHavePermissions", false);
                storage.encode("deniedDate", "");
                requestLocationPermission();
            }
            return;
        }

        try {
            Date deniedDate = sdf.parse(dateString);
            Date todayDate = sdf.parse(sdf.format(today.getTime()));
            // Both dates are midnight values, so diff is a whole number of days in milliseconds
            // and 0 means today is the retry day.
            long diff = deniedDate.getTime() - todayDate.getTime();
            if (diff <= 0) {
                if (hasLocationPermissions()) {
                    storage.encode("deniedDate", "");
                    permissionTip.setVisibility(View.GONE);
                    storage.encode("isHavePermissions", true);

                    startLocation(false);
                } else {
                    storage.encode("isHavePermissions", false);
                    storage.encode("deniedDate", "");
                    requestLocationPermission();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 33 comes back from the search screen with search_lat, search_lng, address and
     * search_addressName extras as strings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 33) { // 地图搜索
            if (mapShowType == 3) {//星图
                if (normalTiles != null) {
                    normalTiles.setVisible(false);
                }
                if (xingtuTiles == null) {//星图获取token
                    String app_id = storage.decodeString("xingtu_app_id", "");
                    if (TextUtils.isEmpty(app_id)) {//没有id，请求星图token信息
                        requestXingtuTokenByKey(apiToken);
                    } else {
                        fetchXingtuTokenByStoredId();
                    }
                    xingtuTiles = TileOverlayHelper.createXingtuTileOverlay(homeActivity, aMap);
                    xingtuTiles.setVisible(true);
                } else {
                    xingtuTiles.setVisible(true);
                }
            } else {
                if (xingtuTiles != null) {
                    xingtuTiles.setVisible(false);
                }
                if (normalTiles == null) {
                    // A new overlay here is created at the search point rather than at
                    // currentLocation.
                    normalTiles = TileOverlayHelper.createTileOverlay(homeActivity, aMap, Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                }
                if (mapShowType == 1) {
                    normalTiles.setVisible(true);
                } else if (mapShowType == 2) {
                    normalTiles.setVisible(false);
                }
            }
            // The camera goes to the search point at zoom 17, converted for type 3; the point is
            // also stored so later refreshMap calls centre on it at zoom 16.
            LatLng oririn_latlng = new LatLng(Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
            if (mapShowType == 3) {//星图
                oririn_latlng = AddPlotNewActivity.transformRounded(oririn_latlng);
            }
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(oririn_latlng); // 第一个点
            LatLngBounds bounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
            storage.encode("fAddress", data.getStringExtra("address"));
            storage.encode("search_addressName", data.getStringExtra("search_addressName"));
            storage.encode("search_lat", data.getStringExtra("search_lat"));
            storage.encode("search_lng", data.getStringExtra("search_lng"));
        }
    }

    /**
     * Decides when the next interstitial may show, keeping the timing in storage so it carries
     * across launches. The first pass records an origin with a delay (config_no_ad_delay_time,
     * default 30 s) and an interval (config_no_ad_inter_time, default 240 s); later passes
     * subtract the time since the last record. Example: the first pass waits 30,000 ms; the pass
     * 30 s later finds delay 0 and no ad shown yet, so it shows one. Status "2" only records the
     * timing.
     */
    public final void scheduleInterstitialAd() {
        storage = MMKV.mmkvWithID("measurement");
        boolean hasShow = storage.decodeBool("show_ad", false);
        // show_ad true means an ad is loading or showing; adCloseMessage clears it and schedules
        // the next pass.
        if (hasShow) {
            return;
        }
        // Any earlier pending pass is dropped so only one is scheduled.
        if (adRunnable != null) {
            mainHandler.removeCallbacks(adRunnable);
            adRunnable = null;
        }
        //  配置读取广告间隔
        String no_ad_delay_time = storage.decodeString("config_no_ad_delay_time", "30");//秒
        String no_ad_inter_time = storage.decodeString("config_no_ad_inter_time", "240");//秒

        // Config values are seconds, converted to milliseconds.
        long delayTime = 1000 * Long.parseLong(no_ad_delay_time);
        long interTime = 1000 * Long.parseLong(no_ad_inter_time);

        long globalStartTime = storage.decodeLong("GlobalAdStartTime", 0);
        long remainingDelay = storage.decodeLong("RemainingDelay", delayTime);
        long remainingInterval = storage.decodeLong("RemainingInterval", interTime);
        long lastInterADShow = storage.decodeLong("LastInterADShow", -1);

        long currentTime = System.currentTimeMillis();

        // recordAdTiming resets GlobalAdStartTime on each record, so elapsed time counts from the
        // most recent record, not from the first launch.
        long elapsedTime = globalStartTime > 0 ? currentTime - globalStartTime : 0;

        // No stored origin: this is the first pass, so the full delay and interval start now.
        if (globalStartTime == 0) {
            storage.encode("GlobalAdStartTime", currentTime);
            storage.encode("LastInterADShow", -1L);
            storage.encode("RemainingDelay", delayTime);
            storage.encode("RemainingInterval", interTime);

            remainingDelay = delayTime;
            remainingInterval = interTime;

            lastInterADShow = -1L;
        } else {
            // Example: 10,000 ms of delay left and 25,000 ms elapsed give max(−15,000, 0) = 0.
            remainingDelay = Math.max(remainingDelay - elapsedTime, 0);
            remainingInterval = Math.max(remainingInterval - elapsedTime, 0);
        }

        // Status "2" stops here after recording the timing, so no ad is scheduled.
        boolean getNoAdStatus = storage.decodeString("getNoAd_status", "").equals("2");
        if (getNoAdStatus) {//永久免广告
            recordAdTiming(remainingDelay, remainingInterval);
            return;
        }

        // Delay not over: run this pass again when it ends.
        if (remainingDelay > 0) {//启动延迟未结束，到时再调度
            adRunnable = () -> scheduleInterstitialAd();
            mainHandler.postDelayed(adRunnable, remainingDelay);
            recordAdTiming(remainingDelay, remainingInterval);
            return;
        }

        // 首次广告展示
        if (lastInterADShow == -1L) {
            // No ad shown since the origin was set, so the first one shows as soon as the delay is
            // over.
            showInterstitialAd(interTime);
            return;
        }

        // 时间间隔尚未结束
        if (remainingInterval > 0) {
            // Interval not used up: wait the rest, with the delay recorded as zero.
            adRunnable = () -> scheduleInterstitialAd();
            mainHandler.postDelayed(adRunnable, remainingInterval);
            recordAdTiming(0, remainingInterval); // delay 归零
            return;
        }

        // 间隔已结束，展示广告
        showInterstitialAd(interTime);
    }

    /**
     * Marks an ad as pending, loads it, and shows it when the ready callback reports true while
     * still pending; showing records now as the last show and resets the interval to timeInterval.
     * The timing is also recorded with no delay right away.
     */
    public final void showInterstitialAd(long timeInterval) {
        storage = MMKV.mmkvWithID("measurement");
        storage.encode("show_ad", true);
        adPending = true;
        interstitialAd.setStatusClick(new InterstitialFullAD.OnClick() {
            @Override
            public void getStatus(boolean isReady) {
                // A false ready report leaves the pending state unchanged.
                if (!isReady) return;
                if (adPending && interstitialAd != null) {
                    interstitialAd.showInterstitialFullAD();
                    adShowPending = false;
                    storage.encode("LastInterADShow", System.currentTimeMillis());
                    storage.encode("RemainingInterval", timeInterval);
                    storage.encode("GlobalAdStartTime", System.currentTimeMillis());
                }
            }
        });
        interstitialAd.loadInterstitialFullAD();
        // delay = 0, interval = timeInterval
        recordAdTiming(0, timeInterval);
    }

    /**
     * Writes now as the new timing origin together with the remaining delay and interval, which
     * scheduleInterstitialAd later reduces by the time elapsed since this call.
     */
    public final void recordAdTiming(long delay, long interval) {//记录最新时间广告时间
        long nowTime = System.currentTimeMillis();
        storage.encode("GlobalAdStartTime", nowTime);
        storage.encode("RemainingDelay", delay);
        storage.encode("RemainingInterval", interval);
    }

    /**
     * 广告调度
     *
     * @param delayMillis
     */
    public final void scheduleAdRunnable(long delayMillis) {
        // Replaces any pending pass with one that runs scheduleInterstitialAd after delayMillis.
        if (adRunnable != null) {
            mainHandler.removeCallbacks(adRunnable);
        }
        adRunnable = () -> scheduleInterstitialAd(); // 统一调度
        mainHandler.postDelayed(adRunnable, delayMillis);
    }

    /**
     * 初始化广告SDK
     *
     * @param activity
     */
    public final void initAdSdk(Context activity) {
        // sdkInitialized is set right after start is called, whatever its callback reports later,
        // so a second call on the same instance does nothing.
        if (!sdkInitialized) {
            // TTAdManagerHolder.buildConfig supplies the init configuration.
            TTAdSdk.init(activity, TTAdManagerHolder.buildConfig(activity));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });

            sdkInitialized = true;
        }
    }

}
