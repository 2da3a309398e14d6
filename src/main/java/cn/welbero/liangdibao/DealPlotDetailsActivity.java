/*
 * Shows one deal's plots on a map and fills in the deal's text fields. onResume removes the
 * overlays drawn earlier and calls loadDealDetail. That call fetches the deal by the intent's "id"
 * with a stored token, writes the texts and a computed total price, draws each field as a labelled
 * polygon, and fits the camera. The fields and polygons lists are filled in the same order, so the
 * map-click handler can use one index for both: it finds the tapped polygon, shows that field's
 * details and keeps its first vertex for navigation. Location comes from two paths. The relocate
 * button runs a permission check, then a dialog, then a runtime request, and only then
 * startLocation. The my-location listener saves coordinates and the city to the "measurement" MMKV
 * store, which initMapLocation reads on the next create.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.map.MapNavigator;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.util.ApiGetDealDetail;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DealPlotDetailsActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public MapView mapView;
    public AMap aMap;
    public String id;
    /**
     * Holds only the vertices of the field being drawn; loadDealDetail clears it at the start of
     * each field.
     */
    public List<LatLng> fieldPoints = new ArrayList<>();
    /**
     * Collects the vertices of every field that loadDealDetail draws; refitMap builds its camera
     * bounds from this list.
     */
    public List<LatLng> allPoints = new ArrayList<>();
    public Polygon currentPolygon;
    public Text labelText;
    /**
     * Labels kept in the same order as polygons so onResume can remove every one of them, not just
     * the last.
     */
    private final List<Text> labelTexts = new ArrayList<>();
    /**
     * The colour int 0 is ARGB 0x00000000, so field labels get a fully transparent background.
     */
    public int labelBackgroundColor = 0;


    public TextView priceText;
    public TextView receivedText;
    public TextView dateText;
    public TextView areaText;
    public TextView remarksText;
    public TextView ownerNameText;
    public TextView ownerMobileText;
    public TextView totalPriceText;
    public TextView addressText;

    public TextView cropText ;
    public TextView nameText;
    public TextView landAreaText;

    public LinearLayout emptyLayout;
    public LinearLayout infoLayout;

    public TextView dealPlotMore;


    /**
     * Outline width passed to every field polygon in loadDealDetail.
     */
    public int strokeWidth = 6;


    /**
     * Base address of the Retrofit client that loadDealDetail builds for FarmApi.
     */
    public static String baseUrl = "https://measure.example";


    // 所有的田块信息
    public List<ApiGetDealDetail.DataBean.FieldBean> fields = new ArrayList<>();
    /**
     * polygons.get(i) is drawn from fields.get(i); the map-click handler depends on this shared
     * index.
     */
    public List<Polygon> polygons = new ArrayList<>();

    /**
     * Opened on the "measurement" ID, the same store that initMapLocation opens on its own, so
     * values written here are read there.
     */
    public MMKV kvStore;
    public AMapLocationClient locationClient;


    /**
     * The same four permissions are requested together and must all be granted for
     * hasLocationPermissions to return true.
     */
    public static final String[] locationPermissions =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE};

    @Override
    public void onCreate(Bundle bun) {
        super.onCreate(bun);
        setContentView(R.layout.activity_deal_plot_details);
        // 设置状态栏
        new StatusBarHelper(activity).setWhiteStatusBar();
        // The map SDK's privacy show and agree flags are set before the MapView is bound and
        // created.
        MapsInitializer.updatePrivacyShow(context, true, true);// 地图合规
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(R.id.dealplot_mapView);// 绑定到xml上的地图
        // Passes the saved state to the map view; its lifecycle is also forwarded in onResume,
        // onPause, onDestroy and onSaveInstanceState.
        mapView.onCreate(bun);
        aMap = mapView.getMap();// 显示地图
        // 监听定位改变
        aMap.setOnMyLocationChangeListener(myLocationListener);
        // 初始化键值对存储器
        kvStore = MMKV.mmkvWithID("measurement");
        // 获取id
        Intent intents = getIntent();
        id = intents.getStringExtra("id");
        // When a "data" extra is present the map is hidden. The extra is not read here; it is only
        // forwarded again in openPermissionGuide.
        if( intents.getSerializableExtra("data") != null ){
            mapView.setVisibility(View.GONE);
        }
        // 初始化地图位置并刷新瓦片图层
        initMapLocation();

        // 地图UI
        UiSettings uiSettings = aMap.getUiSettings();
        // 设置指北针是否显示
        uiSettings.setCompassEnabled(false);
        // 禁止通过手势旋转地图
        uiSettings.setRotateGesturesEnabled(false);
        // 设置地图是否允许倾斜手势
        uiSettings.setTiltGesturesEnabled(false);
        // 设置是否显示定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        // Turns on the location layer, which is what triggers myLocationListener callbacks.
        aMap.setMyLocationEnabled(true);

        // 定位图标样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.showMyLocation(true); // 显示自己小蓝点
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形区域外边框（小蓝点）的颜色为透明
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形区域填充颜色（小蓝点）为透明
        aMap.setMyLocationStyle(myLocationStyle);
        // 设置地图点击监听
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Checks the tap against each field's polygon in order. Example: a tap inside
                // field 1 but not field 0 first shows the empty panel at i=0, then switches to the
                // info panel at i=1 and breaks. A tap outside all polygons leaves the empty panel
                // showing. With no fields the panels stay unchanged.
                for (int i = 0; i < fields.size(); i++) {
                    Boolean aBoolean = polygons.get(i).contains(latLng);
                    if( !aBoolean){
                        emptyLayout.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.GONE);
                    }else{
                        emptyLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                        // Concatenating with "" turns a null value into the string "null", which
                        // is why both checks below test for it.
                        String crop = fields.get(i).getCrop()+"";
                        String year = fields.get(i).getYear()+"";
                        if( crop.equals("null") || crop.equals("") ){
                            crop = "无";
                        }
                        if( year.equals("null") || year.equals("") ){
                            year = "";
                        }
                        cropText.setText( crop + "    " + year   );
                        nameText.setText(fields.get(i).getName());
                        landAreaText.setText( fields.get(i).getArea()+"亩" );
                        // The field's first vertex becomes the navigation target that the "more"
                        // button uses.
                        tapLatitude = fields.get(i).getPoints().get(0).getLatitude();
                        tapLongitude = fields.get(i).getPoints().get(0).getLongitude();
                        break;
                    }
                }
            }
        });

        // 返回按钮
        ConstraintLayout deallayout1 = findViewById(R.id.dealplot_layout_1);
        deallayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 定位按钮
        ConstraintLayout relocate = findViewById(R.id.layout_dealplot_relocate);
        relocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocationPermission();
            }
        });

        TextView dealplot_textview_8 = findViewById(R.id.dealplot_textview_8);
        // Shows the satellite imagery approval number that the map reports.
        dealplot_textview_8.setText(aMap.getSatelliteImageApprovalNumber());

        priceText = findViewById(R.id.deal_plot_details_price);
        receivedText = findViewById(R.id.deal_plot_details_received);
        dateText = findViewById(R.id.deal_plot_details_date);
        areaText = findViewById(R.id.deal_plot_details_area);
        remarksText = findViewById(R.id.deal_plot_details_remarks);
        ownerNameText = findViewById(R.id.deal_plot_details_field_owner_name);
        ownerMobileText = findViewById(R.id.deal_plot_details_field_owner_mobile);
        totalPriceText = findViewById(R.id.deal_plot_details_total_price);
        addressText = findViewById(R.id.deal_plot_details_address);

        cropText =  findViewById(R.id.dealplot_textview_3) ;
        nameText = findViewById(R.id.dealplot_textview_5) ;
        landAreaText = findViewById(R.id.dealplot_textview_7) ;

        emptyLayout = findViewById(R.id.dealplot_layout_5);
        // The empty panel starts visible and the info panel hidden until a field is tapped.
        emptyLayout.setVisibility(View.VISIBLE);
        infoLayout = findViewById(R.id.dealplot_layout_4);
        infoLayout.setVisibility(View.GONE);

        dealPlotMore = findViewById(R.id.deal_plot_details_to_deal_plot_more);
        dealPlotMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kvStore.decodeString("user_lat", "0");
                kvStore.decodeString("user_lng", "0");
                // Starts navigation with longitude before latitude. Both stay 0.0 until a field
                // has been tapped, and the address label supplies the destination name.
                new MapNavigator(context, activity, tapLongitude, tapLatitude, addressText.getText().toString());
            }
        });

        ActivityReporter.reportActivity(activity);
    }


    /**
     * Called from every onResume. It fills the text views, then redraws every field and refits the
     * camera; failures and non-success codes leave the screen as it was.
     */
    public void loadDealDetail() {
        // Falls back to an empty token when none has been stored.
        String token = kvStore.decodeString("api_token", "");
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
        Call<ApiGetDealDetail> detail = farmApi.getDealDetail(token,id);
        detail.enqueue(new Callback<ApiGetDealDetail>() {
            @Override
            public void onResponse(Call<ApiGetDealDetail> call, Response<ApiGetDealDetail> response) {
                // Retrofit gives a null body when the response was not successful or had no
                // content, so nothing is updated in that case.
                if (response.body() == null) {
                    return;
                }
                Integer code = response.body().getCode();
                // Only code 1 is handled; any other code ends the callback without changes.
                if(code == 1){
                    DecimalFormat df1 = new DecimalFormat("0.00");
                    DecimalFormat df2 = new DecimalFormat("0");
                    ownerNameText.setText(response.body().getData().getField_owner_name());
                    ownerMobileText.setText(response.body().getData().getField_owner_mobile());
                    receivedText.setText(response.body().getData().getReceived());
                    dateText.setText(response.body().getData().getDate());
                    remarksText.setText(response.body().getData().getRemarks());
                    addressText.setText(response.body().getData().getAddress());

                    String areaStr = response.body().getData().getArea() ;
                    String price = response.body().getData().getPrice();
                    // Commas are stripped before parsing. Example: "1,200" becomes "1200"; with
                    // area "2.5" the total shown is 2.5 × 1200 = "3000.00" through the two-decimal
                    // format.
                    String[] strings = areaStr.split(",");
                    areaStr = "";
                    for (int i = 0; i < strings.length; i++) {
                        areaStr = areaStr + strings[i] ;
                    }
                    // An empty string counts as 0, so a missing area or price gives a total of
                    // "0.00".
                    double dou_area = areaStr.isEmpty() ? 0 : Double.valueOf(areaStr);
                    areaText.setText(areaStr);
                    String[] strings1 = price.split(",");
                    price = "";
                    for (int i = 0; i < strings1.length; i++) {
                        price = price + strings1[i] ;
                    }
                    double dou_price = price.isEmpty() ? 0 : Double.valueOf(price);
                    priceText.setText(price);
                    totalPriceText.setText(df1.format(dou_area*dou_price));
                    int size = response.body().getData().getField().size();
                    // With no fields the method returns before the lists are cleared, the fields
                    // are drawn or the camera is refit.
                    if( response.body().getData().getField().size() == 0 ){
                        return ;
                    }

                    fields.clear();
                    polygons.clear();
                    // Fields are copied in response order so that polygon i below matches field i.
                    for (int i = 0; i < response.body().getData().getField().size(); i++) {
                        fields.add(response.body().getData().getField().get(i));
                    }
                    for (int i = 0; i < size  ; i++) {
                        // Resets the vertex buffer so each polygon and label uses only this
                        // field's points.
                        fieldPoints.clear();
                        for (int j = 0; j < response.body().getData().getField().get(i).getPoints().size() ; j++) {

                            // 画标点
                            View inflate = LayoutInflater.from(context).inflate(R.layout.deal_plot_marker_content, null, false);
                            fieldPoints.add(new LatLng(response.body().getData().getField().get(i).getPoints().get(j).getLatitude(),
                                    response.body().getData().getField().get(i).getPoints().get(j).getLongitude()));
                            allPoints.add(new LatLng(response.body().getData().getField().get(i).getPoints().get(j).getLatitude(),
                                    response.body().getData().getField().get(i).getPoints().get(j).getLongitude()));
                        }
                        // Adds a hidden flat marker at the field's last vertex. Each field needs
                        // at least one point, because get(size - 1) on an empty list throws.
                        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                .visible(false).zIndex(30)
                                .position(fieldPoints.get(fieldPoints.size() - 1)).setFlat(true));

                        // 1. 显示面积文字
                        LatLng center = MeasureUtils.boundsCenter(fieldPoints);
                        // labelText and currentPolygon only ever point at the last field drawn.
                        // onResume removes every label and polygon drawn before reloading.
                        labelText = aMap.addText(new TextOptions().backgroundColor(labelBackgroundColor).fontSize(35)
                                        .text( response.body().getData().getField().get(i).getName() + ":" +  response.body().getData().getField().get(i).getArea()+"亩")
                                .position(center).zIndex(29).fontColor(Color.WHITE));
                        // 2. 画区域
                        currentPolygon = aMap.addPolygon(new PolygonOptions().addAll(fieldPoints)
                                .fillColor(Color.argb(120, 93, 245, 96)).strokeColor(Color.argb(255, 93, 250, 96))
                                .strokeWidth(strokeWidth).zIndex(29));
                        // Added at index i, which keeps polygons aligned with fields for the click
                        // handler.
                        polygons.add(currentPolygon);
                        labelTexts.add(labelText);

                    }
                    /**
                     * 调整缩放图到 fit
                     */
                    refitMap();
                }
            }

            // A network failure is ignored and the views keep their previous contents.
            @Override
            public void onFailure(Call<ApiGetDealDetail> call, Throwable t) {

            }
        });
    }


    /**
     * 定位
     */
    public final void startLocation() {
        // 初始化地图隐私
        AMapLocationClient.updatePrivacyShow(this.getApplicationContext(), true, true);
        // The location client's privacy flags are set before the client is constructed.
        AMapLocationClient.updatePrivacyAgree(this.getApplicationContext(), true);

        try {
            // Keeps a single client across repeated relocate taps; onDestroy stops and releases
            // it.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            // The client is started once here and again at the end of the block, after the
            // listener and options are set.
            locationClient.startLocation();
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // On the first successful fix the camera animates to a bounds holding that one
                    // point with 100 px padding, and location stops. Until then, fixes keep
                    // arriving every second.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        int satellites = aMapLocation.getSatellites();
                        LatLng user_latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(user_latLng);
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                        locationClient.stopLocation();
                    }

                    // The tile overlay is created from the first callback, whether or not that
                    // callback reported success, and is reused afterwards.
                    if (tileOverlay == null) {
                        tileOverlay = TileOverlayHelper.createTileOverlay(context,
                                aMap, aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                    if (tileOverlay != null) {
                        tileOverlay.setVisible(true);
                    }

                    // pendingCenter is set only after a fresh permission grant. It centers once at
                    // zoom 17 on the first valid fix and is then cleared so later callbacks leave
                    // the camera alone.
                    if (pendingCenter && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        // A bounds built from a single point has that point as its northeast
                        // corner, so this centres on the fix.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(builder.build().northeast, 17.0f));
                        pendingCenter = false;
                    }

                }
            });

            // High-accuracy, repeated locating every 1000 ms with no address lookup and no cache;
            // stopLocation on success ends the repeats.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(1000);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(false);
            //设置是否使用传感器
            mLocationOption.setSensorEnable(true);
            //设置是否开启定位缓存机制
            mLocationOption.setLocationCacheEnable(false);
            //设置定位场景
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            locationClient.setLocationOption(mLocationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            // Errors from creating or starting the client are only printed, and locating does not
            // start.
            e.printStackTrace();
        }

    }

    /**
     * Fits every vertex in allPoints into view with 100 px padding. It is called after
     * loadDealDetail has drawn the fields.
     */
    public final void refitMap() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < allPoints.size(); i++) {
            builder.include(new LatLng(allPoints.get(i).latitude, allPoints.get(i).longitude));
        }
        LatLngBounds build = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build, 100));
    }


    /**
     * Set by startLocation's callback; initMapLocation passes it while it is still null during
     * onCreate.
     */
    public TileOverlay tileOverlay;
    /**
     * Becomes true only in onPermissionsGranted and is reset after the next successful fix centres
     * the camera at zoom 17.
     */
    public boolean pendingCenter = false;

    /**
     * 读取保存的用户位置并刷新瓦片图层
     */
    public void initMapLocation() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // Missing keys default to "0", giving 0.0, 0.0. Stored values come from
        // String.valueOf(double), so they parse back.
        MMKV kv = MMKV.mmkvWithID("measurement");
        String user_lat_str = kv.decodeString("user_lat", "0");
        String user_lng_str = kv.decodeString("user_lng", "0");
        double user_lat = Double.valueOf(user_lat_str);
        double user_lng = Double.valueOf(user_lng_str);
        LatLng latLng = new LatLng(user_lat, user_lng);
        TileOverlayHelper.refreshTileOverlay(context, tileOverlay, aMap, latLng.latitude, latLng.longitude);
    }

    /**
     * 我的位置监听事件
     */
    public AMap.OnMyLocationChangeListener myLocationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // A null location is ignored and nothing is saved.
            if (location != null) {
                double latitude = location.getLatitude();// 获取纬度
                double longitude = location.getLongitude();// 获取经度
                // The search service's privacy flags are set before GeocodeSearch is constructed.
                ServiceSettings.updatePrivacyShow(context, true, true);
                ServiceSettings.updatePrivacyAgree(context, true);
                try {
                    GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
                    // getFromLocationAsyn(RegeocodeQuery query)方法表示根据一个坐标点的经纬度查询物理位置。
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, "autonavi");
                    geocodeSearch.getFromLocationAsyn(query);

                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            // Only the city is stored under
                            // "address".
                            if (i == AMapException.CODE_AMAP_SUCCESS) {
                                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                                String address = regeocodeAddress.getCity();
                                kvStore.encode("address", address);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                // These strings are written on every update, whether or not the geocode call
                // threw. initMapLocation reads them on the next onCreate.
                kvStore.encode("user_lat", String.valueOf(latitude));
                kvStore.encode("user_lng", String.valueOf(longitude));
            }
        }

    };


    /**
     * The && chain short-circuits, so the first missing permission makes the result false.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    public final void checkLocationPermission() {
        // 检查是否获取权限
        if (hasLocationPermissions()) {
            // A granted state clears the stored denial date and records that permissions are held
            // before locating.
            kvStore.encode("deniedDate", "");
            kvStore.encode("isHavePermissions", true);
            startLocation();
        } else {
            kvStore.encode("isHavePermissions", false);
            showPermissionDialog();
        }
    }

    public final void requestLocationPermissions() {
        PermissionRequest request = PermissionHelper.with(context)
                .runtime().permission(locationPermissions);
        // Both outcomes are routed to the handlers below; start() launches the runtime request.
        request.onGranted(this::onPermissionsGranted);
        request.onDenied(this::onPermissionsDenied);
        request.start();
    }

    private void onPermissionsGranted(List<String> permissions) {
        kvStore.encode("deniedDate", "");
        // Resets the permanent-denial counter to -1, so a later permanent denial again needs two
        // tries before the guide opens.
        kvStore.encode("hasAlways", -1);
        kvStore.encode("isHavePermissions", true);
        // Asks the next successful fix to centre the camera once at zoom 17.
        pendingCenter = true;
        startLocation();
    }

    private void onPermissionsDenied(List<String> permissions) {
        kvStore.encode("isHavePermissions", false);
        // The first permanent denial only changes "hasAlways" from -1 to 1. A later one, with the
        // value already 1, opens the permission guide. Denials that are not permanent only record
        // the false flag.
        if (PermissionHelper.hasAlwaysDeniedPermission(context, permissions)) {
            if (kvStore.decodeInt("hasAlways", -1) == -1) {
                kvStore.encode("hasAlways", 1);
            } else {
                openPermissionGuide();
            }
        }
    }

    /**
     * Forwards this screen's own "id" and "data" extras with "jump_where" 16, then finishes this
     * activity.
     */
    public final void openPermissionGuide() {
        Intent intent = new Intent(this, LocationPermissionGuideActivity.class);
        intent.putExtra("jump_where", 16);
        intent.putExtra("id", getIntent().getStringExtra("id"));
        intent.putExtra("data", getIntent().getSerializableExtra("data"));
        startActivity(intent);
        finish();
    }

    public final void showPermissionDialog() {
        // 跳到权限
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the screen width in pixels so the card dialog can span it.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int scree_width = dm.widthPixels;
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showCardDialog(R.layout.dialog_alert_noperson, scree_width, true);
        view.findViewById(R.id.measere_dialog_btn_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                // Only the confirm button leads to the runtime request; the other button just
                // closes the dialog.
                requestLocationPermissions();
            }
        });
        view.findViewById(R.id.measere_dialog_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Stays 0.0 until a field is tapped, then holds that field's first vertex.
     */
    public double tapLatitude;// 根据具体id赋值经纬度
    public double tapLongitude;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client only if startLocation created one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Removes every label and polygon from the previous load before reloading, so repeated
        // resumes do not stack overlays on the map.
        if (labelText != null) {
            labelText.remove();
        }
        if (currentPolygon != null) {
            currentPolygon.remove();
        }
        for (Text text : labelTexts) {
            text.remove();
        }
        labelTexts.clear();
        for (Polygon polygon : polygons) {
            polygon.remove();
        }
        // Reloads on every resume, including the first one after onCreate.
        loadDealDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the same bundle that onCreate later passes
        // back.
        mapView.onSaveInstanceState(outState);
    }

}
