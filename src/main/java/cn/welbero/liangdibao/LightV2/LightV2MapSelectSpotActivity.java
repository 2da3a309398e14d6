/*
 * Lets the user pick a point on a map and returns that point's address, longitude and latitude to
 * the calling screen. A starting point can come from the launching intent, a one-shot location
 * fix, a map tap or a search screen's result. Each of these stores the coordinates as strings,
 * removes any existing marker, adds a new one and, except for the tap, moves the camera onto the
 * point. The address label is filled from the intent, the location fix or an asynchronous
 * reverse-geocode. Confirming returns the current values with result code 33, while cancel and
 * back clear the coordinates first. The map view's lifecycle is forwarded from the activity
 * callbacks, and the running location client is tracked so it can be released.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.BlockSearchActivity;
import cn.welbero.liangdibao.R;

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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import app.helper.TileOverlayHelper;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

/**
 * Handles its own cancel, search, clear and confirm buttons through onClick; the map and zoom
 * controls use separate listeners.
 */
public class LightV2MapSelectSpotActivity extends AppCompatActivity implements View.OnClickListener {
    public ConstraintLayout searchButton;
    public AMap map;
    public MapView mapView;
    public TextView addressView;
    /**
     * The selected coordinates are kept as decimal strings so they can go back as intent extras
     * unchanged; an empty string here means no point is selected.
     */
    public String longitude = "";
    public String latitude = "";
    /**
     * Holds the one marker currently on the map; callers remove it before calling showMarker, so
     * at most one marker is shown.
     */
    public Marker spotMarker;
    /**
     * Assigned only in the location callback, where its null check stops a second overlay being
     * added on later fixes.
     */
    public TileOverlay tileOverlay;
    public TextView confirmView;
    public Context activityContext = this;
    public Activity activity = this;
    /**
     * The location client currently running, or null; releaseLocationClient clears it when it
     * releases this same client.
     */
    public AMapLocationClient activeLocationClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        new StatusBarHelper(activity).setWhiteStatusBar();
        Intent intent = getIntent();
        // The caller passes the starting point as string extras, together with an address name
        // shown in the label.
        longitude = intent.getStringExtra("address_lng");
        latitude = intent.getStringExtra("address_lat");
        String address = intent.getStringExtra("address_name");
        ConstraintLayout cancelView = findViewById(R.id.cv_map_top_cancel);
        cancelView.setOnClickListener(this);
        TextView cancelTextView = findViewById(R.id.cv_map_top_text_cancel);
        cancelTextView.setOnClickListener(this);
        TextView clearView = findViewById(R.id.cv_map_top_clear);
        clearView.setOnClickListener(this);
        confirmView = findViewById(R.id.cv_map_bottom_confirm);
        confirmView.setOnClickListener(this);
        searchButton = findViewById(R.id.cv_map_top_search);
        searchButton.setOnClickListener(this);
        addressView = findViewById(R.id.cv_address);
        // Privacy consent is declared to the map SDK before the map view is created and the map is
        // fetched.
        MapsInitializer.updatePrivacyShow(activityContext, true, true);
        MapsInitializer.updatePrivacyAgree(activityContext, true);
        mapView = findViewById(R.id.cv_map_view);
        // The map view must receive onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        //获取高德中的地图审图号，按照规则需要将此审图号展示在地图上
        String mapContent = map.getSatelliteImageApprovalNumber();
        TextView mapBottomDetail = findViewById(R.id.cv_tv_map_bottom_detail);
        mapBottomDetail.setText(mapContent);

        // 定位部分
        UiSettings mapUiSettings = map.getUiSettings();
        //隐藏指南针
        mapUiSettings.setCompassEnabled(false);
        // 禁止地图旋转
        mapUiSettings.setRotateGesturesEnabled(false);
        // 禁止地图3D倾斜
        mapUiSettings.setTiltGesturesEnabled(false);
        // 先打开定位按钮的开关
        mapUiSettings.setMyLocationButtonEnabled(true);
        //禁用自带缩放键
        mapUiSettings.setZoomControlsEnabled(false);
        //使用自定义的定位内容按钮代替默认的
        mapUiSettings.setMyLocationButtonEnabled(false);

        // 图层点开响应事件
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap stores the tapped coordinates, replaces the marker, and starts a
                // reverse-geocode that later overwrites the address label.
                latitude = String.valueOf(latLng.latitude);
                longitude = String.valueOf(latLng.longitude);
                if (spotMarker != null) {
                    spotMarker.remove();
                }
                showMarker(latLng);
                reverseGeocode(latLng);

            }
        });
        // 定位部分 --end

        //为地图加载自定义默认定位按钮
        setupControls();

        // 判断是否从表单带了经纬度地址
        if (!longitude.equals("") && !latitude.equals("")) {
            // 带了经纬度，则以这个经纬度来显示地址
            addressView.setText(address);
            // 获取对应位置地图图层
            TileOverlayHelper.createTileOverlay(activityContext, map, Double.valueOf(latitude), Double.valueOf(longitude));
            // 创建一个LatLng的对象
            LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            // The bounds hold only this one point, so newLatLngBounds with 100 pixels of padding
            // centres the camera on it.
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(latLng);
            if (spotMarker != null) {
                spotMarker.remove();
            }
            showMarker(latLng);

            final LatLngBounds bounds = builder.build();
            // 跳转的地点
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,100));
        } else { // 定位获取位置
            // With no coordinates from the intent, the screen falls back to a one-shot location
            // fix.
            locateCurrent();
        }

        ActivityReporter.reportActivity(activity);
    }

    /**
     * Wires the layout's own locate and zoom buttons, which stand in for the built-in map controls
     * turned off in onCreate.
     */
    public final void setupControls() {
        ConstraintLayout locateBtn = findViewById(R.id.mf_locate_current);
        ConstraintLayout zoomInBtn = findViewById(R.id.mf_zoom_in);
        ConstraintLayout zoomOutBtn = findViewById(R.id.mf_zoom_out);

        locateBtn.setOnClickListener(new View.OnClickListener() {
            // 定位当前
            @Override
            public void onClick(View v) {
                // The map null check guards the button actions.
                if (map != null) {
                    locateCurrent();
                }
            }
        });

        zoomInBtn.setOnClickListener(new View.OnClickListener() {
            // 放大一级
            @Override
            public void onClick(View v) {
                if (map != null) {
                    CameraPosition position = map.getCameraPosition();
                    float zoom = position.zoom;
                    LatLng center = position.target;
                    // Zooms one level in about the current centre, for example from zoom 15 to 16,
                    // keeping the camera on the same place.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom + 1));
                }
            }
        });

        zoomOutBtn.setOnClickListener(new View.OnClickListener() {
            // 缩小一级
            @Override
            public void onClick(View v) {
                if (map != null) {
                    CameraPosition position = map.getCameraPosition();
                    float zoom = position.zoom;
                    LatLng center = position.target;
                    // Zooms one level out, for example from zoom 15 to 14.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom - 1));
                }
            }
        });
    }

    /**
     * 定位当前
     */
    public void locateCurrent() {
        // Location consent is declared before a client is built.
        AMapLocationClient.updatePrivacyShow(activityContext, true, true);
        AMapLocationClient.updatePrivacyAgree(activityContext, true);
        // Releases a previous client first, so tapping the locate button twice leaves only one
        // client running.
        if (activeLocationClient != null) {
            releaseLocationClient(activeLocationClient);
        }
        try {
            //初始化client
            AMapLocationClient locationClient = new AMapLocationClient(activityContext);
            // The client is stored before it starts, so onDestroy can release it even if no fix
            // ever arrives.
            activeLocationClient = locationClient;
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // On a failed fix the client is released and the address, marker and
                    // coordinates stay as they were.
                    if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        releaseLocationClient(locationClient);
                        return;
                    }
                    // The fix carries its own address, so no reverse-geocode is needed on this
                    // path.
                    addressView.setText(aMapLocation.getAddress());
                    //以下为了实现让自己定位点也能共用定点时候生成的点标注点，构造了以下代码
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(latLng);
                    latitude = String.valueOf(latLng.latitude);
                    longitude = String.valueOf(latLng.longitude);
                    if (spotMarker != null) {
                        spotMarker.remove();
                    }

                    showMarker(latLng);

                    // 视觉中心聚焦在点标注点上。
                    final LatLngBounds bounds = builder.build();
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

                    // 由于我们是单次定位，所以这里要将监听器停止。
                    if (locationClient != null) {
                        // Only one fix is wanted, so the client is stopped and destroyed here; if
                        // a newer client has replaced it, activeLocationClient keeps pointing at
                        // the newer one.
                        releaseLocationClient(locationClient);
                    }
                    // 添加图层
                    if (tileOverlay == null) {
                        // The overlay is created only on the first successful fix; later fixes
                        // reuse it.
                        tileOverlay = TileOverlayHelper.createTileOverlay(
                                activityContext,
                                map,
                                new Double(latitude),
                                new Double(longitude)
                        );
                        tileOverlay.setVisible(true);
                    }
                }
            });
            // 设置为单次定位
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A single high-accuracy fix is requested, so the listener expects one callback.
            locationOption.setOnceLocation(true);
            // 设置option
            locationClient.setLocationOption(locationOption);
            // 启动定位服务
            locationClient.startLocation();
        } catch (Exception ex) {
            // If building or starting the client throws, the error is printed and the screen keeps
            // its current point.
            ex.printStackTrace();
        }
    }

    /**
     * Stops, then destroys the given client; the field is cleared only when it holds this same
     * client, so releasing an older client never drops a newer one.
     */
    public void releaseLocationClient(AMapLocationClient client) {
        client.stopLocation();
        client.onDestroy();
        if (activeLocationClient == client) {
            activeLocationClient = null;
        }
    }

    /**
     * Looks up a formatted address for a point within 200 metres, giving coordinates in the map's
     * own system; the result arrives later on the listener.
     */
    public void reverseGeocode(LatLng latLng) {
        //初始化检索对象
        ServiceSettings.updatePrivacyShow(activityContext, true, true);
        ServiceSettings.updatePrivacyAgree(activityContext, true);
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
            geocodeSearch.getFromLocationAsyn(
                    new RegeocodeQuery(
                            new LatLonPoint(
                                    latLng.latitude,
                                    latLng.longitude
                            ),
                            200,
                            GeocodeSearch.AMAP
                    )
            );
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Any other code leaves the address
                    // text as it was.
                    if (i == AMapException.CODE_AMAP_SUCCESS) {
                        // Only a successful search changes the label.
                        addressView.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } catch (AMapException ex) {
            ex.printStackTrace();
        }
    }

    // 返回选择的内容
    public void returnResult() {
        // Reuses the launching intent, so the extras it arrived with are sent back alongside the
        // new address, lng and lat.
        Intent returnIntent = getIntent();
        // 底部的地址
        String address = addressView.getText().toString().trim();
        returnIntent.putExtra("address", address);
        returnIntent.putExtra("lng", longitude);
        returnIntent.putExtra("lat", latitude);
        // Result code 33 is what the caller must check for; this screen also expects 33 from the
        // search screen in onActivityResult.
        this.setResult(33, returnIntent);
        this.finish();
    }

    /**
     * Draws the circle layout into a bitmap icon; the 0.5 anchor centres the dot on the point, and
     * the flat marker with z-index 30 is drawn above the tile overlay layers.
     */
    public void showMarker(LatLng point) {
        // 设置标注点
        View markerView = LayoutInflater.from(activityContext).inflate(R.layout.circle_marker, null, false);
        ImageView dotInMarker = markerView.findViewById(R.id.circle_marker_dot);
        dotInMarker.setImageResource(R.drawable.dot);
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(30f)
                .position(point)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .setFlat(true);
        spotMarker = map.addMarker(markerOptions);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen's result is recognised by result code 33, with the chosen point in the
        // search_lat and search_lng string extras.
        if (resultCode == 33) {
            TileOverlayHelper.createTileOverlay(activityContext, map, Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
            LatLng latLng = new LatLng(Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(latLng);
            // The searched point's address comes from reverse-geocoding, which updates the label
            // once the lookup finishes.
            reverseGeocode(latLng);
            latitude = String.valueOf(latLng.latitude);
            longitude = String.valueOf(latLng.longitude);
            if (spotMarker != null) {
                spotMarker.remove();
            }
            showMarker(latLng);

            final LatLngBounds bounds = builder.build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view needs the same lifecycle forwarding as onCreate, here and in onResume,
        // onPause and onDestroy.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A client still waiting for a fix is released before the map view is destroyed.
        if (activeLocationClient != null) {
            releaseLocationClient(activeLocationClient);
        }
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back acts like the cancel button: the coordinates are cleared, but a result with
            // code 33 is still sent.
            longitude = "";
            latitude = "";
            returnResult();
            // 消耗事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Cancel and text-cancel return empty coordinates; clear and confirm both return the
        // current point unchanged.
        switch (v.getId()) {
            case R.id.cv_map_top_cancel:// 取消
            case R.id.cv_map_top_text_cancel:// 文字取消
                longitude = "";
                latitude = "";
                returnResult();
                break;
            case R.id.cv_map_top_search:// 单击搜索
                // The search screen is started with request code 0 and a true "Boolean" extra; its
                // answer is matched by result code in onActivityResult.
                Intent intent = new Intent(activityContext, BlockSearchActivity.class);
                intent.putExtra("Boolean", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.cv_map_bottom_confirm:
            case R.id.cv_map_top_clear:// 确认位置
                returnResult();
                break;
            default:
                break;
        }
    }
}
