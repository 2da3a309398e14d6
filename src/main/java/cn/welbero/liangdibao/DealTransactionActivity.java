/*
 * Shows one land deal. The deal id comes from the launching intent and an API token from a
 * key-value store; both are sent to a farm API. The reply fills the text fields and becomes a
 * track of map points, drawn as a start marker, a line and an end marker. Before that, the map
 * centers on the last saved user position. The GPS button runs a permission check: with permission
 * it starts location updates that move the camera and show a tile overlay, and without it a dialog
 * leads to a runtime request and, after repeated permanent denial, a guide screen.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiGetDealDetail;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.TileOverlayHelper;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DealTransactionActivity extends AppCompatActivity {

    /**
     * Base address handed to the Retrofit factory in loadDealDetail; being static, it is shared by
     * every instance of this activity.
     */
    public static String baseUrl = "https://measure.example";

    /**
     * Read from the "id" intent extra in onCreate and sent with the detail request;
     * openPermissionGuide forwards the same extra.
     */
    public String dealId;
    /**
     * Empty string when the store holds no token, since decodeString falls back to the given
     * default.
     */
    public String apiToken;

    public Context context = this;
    public Activity activity = this;

    /**
     * The "measurement" store, opened in onCreate before initMap, which reads saved coordinates
     * from it; the permission methods also record their flags here, so those flags persist across
     * launches.
     */
    public MMKV kv;
    public MapView mapView = null;
    public AMap aMap;
    /**
     * Null until the first location callback creates it; initMap passes it to the refresh helper
     * at a point where it is still null.
     */
    public TileOverlay tileOverlay;

    public TextView areaView;
    public TextView ownerNameView;
    public TextView ownerMobileView;
    public TextView dateView;
    public TextView receivedView;
    public TextView priceView;
    public TextView remarksView;
    public TextView totalView;
    public TextView addressView;

    /**
     * Deal track points in API order: the first becomes the start marker, the last the end marker,
     * and the line follows this order. Filled only by loadDealDetail.
     */
    public List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Multiplier for the track line width; drawTrackLine falls back to 20 when it yields 0.
     */
    public float mScale = 0f;

    public AMapLocationClient locationClient;
    /**
     * Set only after a runtime grant, so that the next successful fix also jumps the camera to
     * zoom 17; cleared after that one move.
     */
    public boolean isMoveCamera = false;

    /**
     * Requested as one group by requestLocationPermissions; hasLocationPermissions checks the same
     * four one by one.
     */
    public static final String[] locationPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CHANGE_WIFI_STATE, };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_deal_transaction);

        new StatusBarHelper(this).setWhiteStatusBar();

        Intent intent = getIntent();
        dealId = intent.getStringExtra("id");
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");

        // Privacy consent is reported to the map SDK before the map view below is obtained and
        // used.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(R.id.deal_transaction_map);
        // The map view must receive onCreate before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);

        initMap();

        // The request is asynchronous, and Retrofit on Android delivers its callback on the main
        // thread. The callback therefore runs only after onCreate returns, by which time the text
        // views assigned below are set.
        loadDealDetail();

        ConstraintLayout backLayout = findViewById(R.id.cl_view_title_back_btn);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ConstraintLayout updateGpsBtn = findViewById(R.id.fl_view_map_gps_btn);
        updateGpsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationPermission();
            }
        });

        areaView = findViewById(R.id.etv_deal_field_info_area_value);
        ownerNameView = findViewById(R.id.etv_deal_field_info_owner_name_value);
        ownerMobileView = findViewById(R.id.etv_deal_field_info_owner_mobile_value);
        priceView = findViewById(R.id.etv_deal_field_info_price_per_hm2);
        addressView = findViewById(R.id.etv_deal_field_info_address_value);
        dateView = findViewById(R.id.etv_deal_transaction_date_value);
        remarksView = findViewById(R.id.etv_deal_transaction_remarks);
        receivedView = findViewById(R.id.etv_deal_transaction_received_value);
        totalView = findViewById(R.id.etv_deal_transaction_total_value);

        TextView approvalNumberText = findViewById(R.id.deal_approval_number);
        // Reads from aMap, so this must stay after initMap.
        approvalNumberText.setText(aMap.getSatelliteImageApprovalNumber());

        ActivityReporter.reportActivity(activity);
    }

    /**
     * Centers the map on the user position saved in the store. With nothing saved, both strings
     * default to "0", so the camera goes to latitude 0, longitude 0. Bounds built from one point
     * cover just that point, shown with 100 pixels of padding.
     */
    public void initMap() {
        aMap = mapView.getMap(); // 获取高德地图对象 aMap
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);

        String userLat = kv.decodeString("user_lat", "0");
        String userLng = kv.decodeString("user_lng", "0");
        LatLng latLng = new LatLng(Double.valueOf(userLat), Double.valueOf(userLng));
        TileOverlayHelper.refreshTileOverlay(context, tileOverlay, aMap, latLng.latitude, latLng.longitude);
        LatLngBounds.Builder mBuilder = LatLngBounds.builder();
        mBuilder.include(latLng);
        LatLngBounds boundsGreenwich = mBuilder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsGreenwich, 100));
    }

    /**
     * Starts continuous high-accuracy location updates, one every 1000 ms with no cache, and
     * handles each fix in the listener. The client is reused if it already exists. Exceptions from
     * creating or configuring it are printed and otherwise ignored.
     */
    public final void startLocating() {
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            locationClient.startLocation();

            // 设置定位回调监听
            AMapLocationListener locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // On a successful fix the camera animates to it and updates stop, so the
                    // one-second interval normally yields one usable fix per call.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // 获取当前卫星数
                        aMapLocation.getSatellites();
                        LatLng myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        LatLngBounds.Builder mBuilder = LatLngBounds.builder();
                        mBuilder.include(myLatLng);
                        LatLngBounds boundsGreenwich = mBuilder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsGreenwich, 100));
                        locationClient.stopLocation();
                    }
                    // The overlay is created once, on the first callback. Later callbacks only
                    // make it visible. This step runs whatever the error code is; the
                    // isMoveCamera step needs error code 0 to use the coordinates.
                    if (tileOverlay == null) {
                        tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                    if (tileOverlay != null) {
                        tileOverlay.setVisible(true);
                    }

                    // The bounds hold one point, so their northeast corner is that point;
                    // moveCamera jumps there at zoom 17 without animation. Resetting the flag
                    // limits this to the first successful fix after a grant.
                    if (isMoveCamera && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        LatLngBounds.Builder mBuilder = LatLngBounds.builder();
                        LatLng latlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        mBuilder.include(latlng);
                        LatLngBounds bounds = mBuilder.build();
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        isMoveCamera = false;
                    }
                }
            };

            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
            //声明AMapLocationClientOption对象
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为连续定位
            option.setOnceLocation(false);
            //设置定位间隔为1秒
            option.setInterval(1000);
            //设置不需要地址信息
            option.setNeedAddress(false);
            //设置使用系统传感器
            option.setSensorEnable(true);
            //设置不使用缓存
            option.setLocationCacheEnable(false);
            //设置定位场景为运动模式
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only if startLocating ran; it is stopped and released before the map
        // view is destroyed.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the same bundle that later comes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Fetches the deal and fills the text views. It then adds every point of every field to the
     * points list, field by field and point by point. Only a non-null body with code 1 is used;
     * other replies and failures leave the screen unchanged.
     */
    public void loadDealDetail() {
        FarmApi api = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
        Call<ApiGetDealDetail> call = api.getDealDetail(apiToken, dealId);
        call.enqueue(new Callback<ApiGetDealDetail>() {
            @Override
            public void onResponse(Call<ApiGetDealDetail> call, Response<ApiGetDealDetail> response) {

                if (response.body() != null && response.body().getCode() == 1) {
                    DecimalFormat format = new DecimalFormat("0.00");
                    ownerNameView.setText(response.body().getData().getField_owner_name());
                    ownerMobileView.setText(response.body().getData().getField_owner_mobile());
                    priceView.setText(response.body().getData().getPrice());
                    areaView.setText(response.body().getData().getArea());
                    receivedView.setText(response.body().getData().getReceived());
                    // The total is area times price formatted with two decimals: area "2.5" and
                    // price "120" give "300.00". A string that is not a number makes
                    // Double.valueOf throw NumberFormatException.
                    double a = Double.valueOf(response.body().getData().getArea());
                    double p = Double.valueOf(response.body().getData().getPrice());
                    String tt = format.format(a * p);
                    totalView.setText(tt);
                    dateView.setText(response.body().getData().getDate());
                    addressView.setText(response.body().getData().getAddress());
                    remarksView.setText(response.body().getData().getRemarks());

                    // Markers and line are drawn only when at least one field came back.
                    // drawStartMarker runs first, so the camera fit done later by drawEndMarker is
                    // the final view.
                    if (response.body().getData().getField().size() > 0) {
                        for (int i = 0; i < response.body().getData().getField().size(); i++) {
                            for (int j = 0; j < response.body().getData().getField().get(i).getPoints().size(); j++) {
                                double lat = Double.valueOf(response.body().getData().getField().get(i).getPoints().get(j).getLatitude());
                                double lng = Double.valueOf(response.body().getData().getField().get(i).getPoints().get(j).getLongitude());
                                points.add(new LatLng(lat, lng));
                            }
                        }

                        drawStartMarker();
                        drawTrackOverlays();
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiGetDealDetail> call, Throwable t) {
            }
        });
    }

    /**
     * The line goes before the end marker; drawEndMarker finishes by fitting the camera to all
     * points.
     */
    public final void drawTrackOverlays() {
        drawTrackLine();
        drawEndMarker();
    }

    /**
     * The suppression covers reading a color resource through getString; its text is then parsed
     * by Color.parseColor.
     */
    @SuppressLint("ResourceType")
    public final void drawTrackLine() {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (int i = 0; i < points.size(); i++) {
            latLngs.add(points.get(i));
        }
        // Width is mScale times 20, rounded: 1.5 gives 30, while 0f gives 0, which is replaced by
        // 20. The line shares zIndex 29 with both markers.
        int width = Math.round(mScale * 20);
        if (width == 0)
            width = 20;
        aMap.addPolyline(new PolylineOptions().
                color(Color.parseColor(getString(R.color.track_line_accuracy_lv4_color))).
                addAll(latLngs).
                useGradient(true).
                width(width).
                zIndex(29.0f));
    }

    /**
     * Places the end-marker view at the last point, with its bottom center on the spot. It then
     * animates the camera to fit every point with 100 pixels of padding. Needs points to be
     * non-empty.
     */
    public final void drawEndMarker() {
        View markerView = LayoutInflater.from(this).inflate(R.layout.view_action_track_end_marker, null, false);
        MarkerOptions options = new MarkerOptions().
                anchor(0.5f, 1).
                rotateAngle(0).
                position(points.get(points.size()-1)).
                icon(BitmapDescriptorFactory.fromView(markerView)).
                zIndex(29.0f);
        aMap.addMarker(options);
        LatLngBounds.Builder mBuilder = LatLngBounds.builder();
        for (int i = 0; i < points.size(); i++) {
            mBuilder.include(points.get(i));
        }
        LatLngBounds boundsGreenwich = mBuilder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsGreenwich, 100));
    }

    /**
     * Places the start-marker view at the first point and pans there; the call to drawEndMarker
     * that follows replaces this camera move.
     */
    public final void drawStartMarker() {
        View markerView = LayoutInflater.from(this).inflate(R.layout.view_action_track_start_marker, null, false);
        MarkerOptions options = new MarkerOptions().
                anchor(0.5f, 1).
                rotateAngle(0).
                position(points.get(0)).
                icon(BitmapDescriptorFactory.fromView(markerView)).
                zIndex(29.0f);
        aMap.addMarker(options);
        aMap.animateCamera(CameraUpdateFactory.newLatLng(points.get(0)));
    }

    /**
     * True only when all four location-related permissions are granted.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * With permissions already held, location starts without setting isMoveCamera, so only the
     * animated move to the first fix happens. Otherwise the flag is stored as false and the
     * explanation dialog opens instead of the system request.
     */
    public final void checkLocationPermission() {
        if (hasLocationPermissions()) {
            kv.encode("deniedDate", "");
            kv.encode("isHavePermissions", true);
            startLocating();
        } else {
            kv.encode("isHavePermissions", false);
            showPermissionDialog();
        }
    }

    /**
     * The system request runs only from the dialog's enable button; its results go to
     * onPermissionGranted or onPermissionDenied.
     */
    public final void requestLocationPermissions() {
        PermissionRequest request = PermissionHelper.with(context).runtime().permission(locationPermissions);
        request.onGranted(permissions -> onPermissionGranted(permissions));
        request.onDenied(permissions -> onPermissionDenied(permissions));
        request.start();
    }

    /**
     * Resets hasAlways to -1, so the count of permanent denials starts over after any grant.
     */
    private void onPermissionGranted(List permissions) {
        kv.encode("deniedDate", "");
        kv.encode("hasAlways", -1);
        kv.encode("isHavePermissions", true);

        isMoveCamera = true;
        startLocating();
    }

    /**
     * Permanent denials are counted through hasAlways in the persistent store. The first one finds
     * -1 and only stores 1; a later one finds 1 and opens the guide. A denial that is not
     * permanent changes nothing but the flag.
     */
    private void onPermissionDenied(List permissions) {
        kv.encode("isHavePermissions", false);

        if (PermissionHelper.hasAlwaysDeniedPermission(context, permissions)) {
            if (kv.decodeInt("hasAlways", -1) == -1) {
                kv.encode("hasAlways", 1);
            } else {
                openPermissionGuide();
            }
        }
    }

    /**
     * Hands the deal id on to the guide screen and finishes this activity.
     */
    public final void openPermissionGuide() {
        Intent intent = new Intent(DealTransactionActivity.this, LocationPermissionGuideActivity.class);
        intent.putExtra("jump_where", 17);
        intent.putExtra("id", getIntent().getStringExtra("id"));
        startActivity(intent);
        finish();
    }

    /**
     * The dialog is sized from the screen width in pixels. Its second button only dismisses it,
     * leaving location off.
     */
    public final void showPermissionDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        DealTransactionActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        DialogHelper dialogHelper = new DialogHelper(context);
        View v = dialogHelper.showCardDialog(R.layout.view_dialog_permission, displayMetrics.widthPixels, true);

        v.findViewById(R.id.btn_dialog_permission_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                requestLocationPermissions();
            }
        });

        v.findViewById(R.id.btn_dialog_permission_not_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }
}
