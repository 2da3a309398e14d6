/*
 * Shows a set of shared land parcels, fetched by the intent's "id", as labelled polygons on an
 * AMap map and opens a detail panel when one of them is tapped. onCreate sets up the map and
 * views, then loadShareDetails sends the request. Its response handler fills the polygon, photo
 * and remark lists, draws edge-length and area labels, writes the totals and fits the camera to
 * every vertex. The map click handler reads those lists through polygonDataIndices, which maps
 * each drawn polygon back to its position in the response data. A separate location path checks or
 * requests four location permissions, then starts an AMapLocationClient that moves the camera to
 * the user. The my-location listener stores the latest coordinates and city in the "measurement"
 * MMKV store, which initMap reads when the screen is next created.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiGetShareDetails;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.map.MapNavigator;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps all screen state in public fields; the static helpers at the end read and write these same
 * fields on a given instance.
 */
public class SharingDetailsActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public MapView mapView;
    public AMap map;
    /**
     * Scratch list for the parcel being drawn. It is cleared at the start of each response entry,
     * so after loading it holds only the last entry's vertices.
     */
    public List<LatLng> currentPoints = new ArrayList<>();
    /**
     * Every vertex of every parcel that has points, in response order; fitMapToPoints builds the
     * camera bounds from it.
     */
    public List<LatLng> allPoints = new ArrayList<>();
    /**
     * One vertex list per drawn polygon. Entries with no points add nothing here, so index i
     * matches index i of polygonDataIndices and parcelDetails but not always the response data
     * index.
     */
    public List<List<LatLng>> polygonGroups = new ArrayList<>();
    /**
     * Index into the response data list for each entry of polygonGroups.
     */
    private List<Integer> polygonDataIndices = new ArrayList<>();
    /**
     * One element per drawn polygon, each being the whole response body; the click handler picks
     * the parcel inside it with the data index from polygonDataIndices.
     */
    public List<ApiGetShareDetails> parcelDetails = new ArrayList<>();
    //多边形序号
    public int polygonIndex = 0;
    //线的宽度
    public int strokeWidth = 6;
    /**
     * First vertex of the parcel last tapped, kept for the share button; 0.0 until a parcel is
     * tapped.
     */
    public double latitude;
    public double longitude;
    /**
     * Stays null until the location listener creates it on its first callback.
     */
    public TileOverlay tileOverlay;
    /**
     * Summed over every response entry, including entries without points; shown in the totals
     * panel after loading and again whenever a tap misses a polygon.
     */
    public double totalArea = 0;
    public double totalPerimeter = 0;
    /**
     * Rounds to two decimals, e.g. 10.0005 prints as "10.00".
     */
    public DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    /**
     * Prints whole numbers only, e.g. 2000.4 prints as "2000".
     */
    public DecimalFormat intFormat = new DecimalFormat("0");
    /**
     * Rebound to a fresh list for each response entry, so each photoLists element is its own list
     * and this field ends up holding the last entry's photos.
     */
    public ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * One photo list per response entry, appended even when the entry has no points, so it is
     * indexed by the data index and not by the polygon index.
     */
    public List<ArrayList> photoLists = new ArrayList<>();
    /**
     * Indexed like photoLists: one remark per response entry.
     */
    public List<String> remarks = new ArrayList<>();
    public MMKV kv;
    public TextView groupNameView;
    public TextView nameView;
    public TextView cropYearView;
    public TextView areaView;
    public TextView areaMuView;
    public TextView perimeterView;
    public TextView addressView;
    public TextView totalAreaView;
    public TextView totalAreaKmView;
    public TextView hectareView;
    public TextView muView;
    public TextView totalMuView;
    public TextView totalPerimeterView;
    public TextView totalKmView;
    public RecyclerView photoRecyclerView;
    public TextView photoTitleView;
    public TextView remarksView;
    public TextView shareButton;
    /**
     * Base address used for the share-details request in loadShareDetails.
     */
    public static String baseUrl = "https://survey.example";
    /**
     * The same four permissions that hasLocationPermissions checks; all of them must be granted.
     */
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
    };
    /**
     * Created lazily by startLocationUpdates, reused on later calls and released in onDestroy.
     */
    public AMapLocationClient locationClient;
    /**
     * Set only after a runtime grant, so the next successful fix also zooms the camera onto the
     * user at level 17. The flag is then cleared.
     */
    public boolean locationCameraPending = false;
    /**
     * Holds the point count of the last parcel processed, not a total. The map click handler is
     * active only once at least one polygon has been drawn.
     */
    public int pointCount;

    /**
     * 初始化地图
     */
    public void initMap() {
        map.getUiSettings().setZoomControlsEnabled(false);
        // This local handle shadows the kv field but opens the same "measurement" store, whose
        // user_lat and user_lng the my-location listener writes. On a first run both default to
        // "0", so the overlay is refreshed around 0,0.
        MMKV kv = MMKV.mmkvWithID("measurement");
        String lat = kv.decodeString("user_lat", "0");
        String lng = kv.decodeString("user_lng", "0");
        LatLng userLocation = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        // tileOverlay is still null at this point in onCreate, because only the location listener
        // assigns it.
        TileOverlayHelper.refreshTileOverlay(context,tileOverlay,map,userLocation.latitude, userLocation.longitude);
    }

    /**
     * Reads the parcel id from the intent and the api_token from kv, so kv must already be set, as
     * onCreate does before calling this.
     */
    public void loadShareDetails() {
        String id = getIntent().getStringExtra("id");
        String apiToken = kv.decodeString("api_token", "");
        // The request runs asynchronously; everything below happens only once the response
        // arrives.
        RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class).getShareDetails(apiToken, id).enqueue(new Callback<ApiGetShareDetails>() {

            @Override
            public void onResponse(Call<ApiGetShareDetails> call, Response<ApiGetShareDetails> response) {
                // Only a non-null body with code 1 and a non-empty data list is processed. Any
                // other response leaves the map, the lists and the totals untouched.
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData().size() != 0) {
                    // Each pass handles one parcel. It adds the parcel's area and perimeter to the
                    // totals and draws the parcel if it has points. It always records the photos
                    // and remarks, which keeps those lists aligned with the data index i.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        totalArea = totalArea + Double.valueOf(response.body().getData().get(i).getArea_num());
                        totalPerimeter = totalPerimeter + Double.valueOf(response.body().getData().get(i).getPerimeter());

                        // Cleared for each entry because the edge-length and area labels below
                        // read this entry's vertices through it.
                        currentPoints.clear();
                        // The count is also left in the pointCount field, so after the loop that
                        // field holds the last entry's count.
                        pointCount = response.body().getData().get(i).getPoints().size();
                        // An entry with no points gets no polygon, no labels and no polygonGroups
                        // or parcelDetails element.
                        if (pointCount != 0) {
                            List<LatLng> points = new ArrayList<>();
                            // Added once per drawn polygon, which keeps parcelDetails parallel to
                            // polygonGroups.
                            parcelDetails.add(response.body());

                            // Each vertex goes into three lists. points becomes this polygon's
                            // polygonGroups element, currentPoints feeds the labels and allPoints
                            // feeds fitMapToPoints.
                            for (int j = 0; j < pointCount; j++) {
                                points.add(new LatLng(response.body().getData().get(i).getPoints().get(j).getLatitude(), response.body().getData().get(i).getPoints().get(j).getLongitude()));
                                currentPoints.add(new LatLng(response.body().getData().get(i).getPoints().get(j).getLatitude(), response.body().getData().get(i).getPoints().get(j).getLongitude()));
                                allPoints.add(new LatLng(response.body().getData().get(i).getPoints().get(j).getLatitude(), response.body().getData().get(i).getPoints().get(j).getLongitude()));
                                // Labels the edge from vertex j-1 to vertex j at its midpoint with
                                // the straight-line distance in metres. For 4 vertices this adds
                                // labels for edges 0-1, 1-2 and 2-3.
                                if (j > 0 && j < pointCount) {
                                    //从第二个点开始画
                                    double distance = AMapUtils.calculateLineDistance(currentPoints.get(j), currentPoints.get(j - 1));
                                    //边长线中点
                                    double center[] = MeasureUtils.centerOf(currentPoints.get(j), currentPoints.get(j - 1));
                                    //边长文本
                                    map.addText(new TextOptions().backgroundColor(polygonIndex)
                                            .fontSize(35).text(twoDecimalFormat.format(distance) + "米")
                                            .position(new LatLng(center[0], center[1]))
                                            .zIndex(29).fontColor(Color.WHITE));

                                }
                                // The last vertex also gets the closing edge back to vertex 0, so
                                // 4 vertices yield 4 edge labels in all. A single vertex yields
                                // one label reading "0.00米".
                                if (j == pointCount - 1) {
                                    //首尾点距离
                                    double distance = AMapUtils.calculateLineDistance(currentPoints.get(j), currentPoints.get(0));
                                    //边长线中点
                                    double center[] = MeasureUtils.centerOf(currentPoints.get(j), currentPoints.get(0));
                                    //边长文本
                                    map.addText(new TextOptions().backgroundColor(polygonIndex)
                                            .fontSize(35).text(twoDecimalFormat.format(distance) + "米")
                                            .position(new LatLng(center[0], center[1]))
                                            .zIndex(29).fontColor(Color.WHITE));
                                }
                            }

                            //整个多边形的中心点
                            LatLng center = MeasureUtils.boundsCenter(currentPoints);
                            // These two are added together so that polygonGroups index k maps to
                            // response data index i; the click handler depends on this pairing.
                            polygonGroups.add(points);
                            polygonDataIndices.add(i);
                            //面积文本，面积在3个点以上才有效
                            if (currentPoints.size() >= 3) {
                                // Places the area label at the bounds centre after multiplying
                                // area_num by 0.0015. An area_num of 6667 gives 10.0005, shown as
                                // "10.00亩".
                                map.addText(new TextOptions().backgroundColor(polygonIndex)
                                        .fontSize(35).text(twoDecimalFormat.format(Double.valueOf(response.body().getData().get(i).getArea_num()) * 0.0015) + "亩")
                                        .position(center)
                                        .zIndex(29).fontColor(Color.WHITE));
                            }
                            // Drawn from currentPoints, which at this moment holds exactly this
                            // entry's vertices.
                            map.addPolygon(new PolygonOptions()
                                    .addAll(currentPoints)
                                    .fillColor(Color.argb(120, 93, 245, 96))
                                    .strokeColor(Color.argb(255, 93, 250, 96))
                                    .strokeWidth(strokeWidth)
                                    .zIndex(29));
                        }
                        //获取照片地址
                        photoUrls = new ArrayList<>();
                        // Copies this entry's photo addresses into the fresh list; an entry with
                        // no photos still appends an empty list to photoLists.
                        for (int p = 0; p < response.body().getData().get(i).getPhoto().size(); p++) {
                            photoUrls.add(response.body().getData().get(i).getPhoto().get(p));
                        }
                        photoLists.add(photoUrls);
                        //获取备注
                        remarks.add(response.body().getData().get(i).getRemarks());
                    }
                    for (int i = 0; i < polygonGroups.size(); i++) {
                        for (int j = 0; j < polygonGroups.get(i).size(); j++) {
                        }
                    }
                    // The totals are written only after every entry has been summed. A totalArea
                    // of 2000 shows as "2000", "2.00", "0.20" and "3.00" in these four views.
                    totalAreaView.setText(intFormat.format(totalArea));
                    totalAreaKmView.setText(twoDecimalFormat.format(totalArea / 1000));
                    hectareView.setText(twoDecimalFormat.format(totalArea * 0.0001));
                    totalMuView.setText(twoDecimalFormat.format(totalArea * 0.0015));
                    totalKmView.setText(twoDecimalFormat.format(totalPerimeter));
                    // Runs after allPoints is complete, so the camera bounds cover every drawn
                    // parcel.
                    fitMapToPoints();
                }
            }

            // A failed request leaves the screen in its initial state, with no polygons and taps
            // ignored.
            @Override
            public void onFailure(Call<ApiGetShareDetails> call, Throwable t) {

            }
        });

    }

    /**
     * Called from the response handler once allPoints is filled; the bounds grow to include each
     * vertex in turn.
     */
    public final void fitMapToPoints() {
        // 创建LatLngBounds对象来存储所有点的边界
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // 遍历所有点，将每个点添加到LatLngBounds中
        for (int i = 0; i < allPoints.size(); i++) {
            LatLng point = new LatLng(allPoints.get(i).latitude, allPoints.get(i).longitude);
            builder.include(point);
        }

        // 构建LatLngBounds对象
        LatLngBounds bounds = builder.build();

        // 设置地图的缩放级别和中心点，以包含所有点
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100)); // 100是地图边缘的padding

    }

    /**
     * Returns true only when all four permissions are granted; any one missing permission makes it
     * false.
     */
    public final boolean hasLocationPermissions() {
        //检查是否已经授权
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * When all permissions are granted, the stored deniedDate is cleared and location starts
     * without the zoom-17 move, since locationCameraPending is not set here. When one is missing,
     * the explanation dialog appears and nothing is requested until the user confirms it.
     */
    public final void checkLocationPermission() {
        if (hasLocationPermissions()) {
            kv.encode("deniedDate", "");
            kv.encode("isHavePermissions", true);
            startLocationUpdates();
        } else {
            kv.encode("isHavePermissions", false);
            showPermissionDialog();
        }
    }

    /**
     * Asks for the four location permissions at runtime through AndPermission and routes the
     * result to onPermissionsGranted or onPermissionsDenied.
     */
    public final void requestPermissions() {
        PermissionRequest request = AndPermission.with(this.context)
                .runtime()
                .permission(locationPermissions);
        request.onGranted(list -> {
            // 权限授予处理
            onPermissionsGranted(list);
        });
        request.onDenied(list -> {
            // 权限拒绝处理
            onPermissionsDenied(list);
        });
        request.start();
    }

    /**
     * Resets hasAlways to -1, so a later permanent denial again gets one grace round before the
     * guide screen opens.
     */
    private void onPermissionsGranted(List<String> permissions) {
        kv.encode("deniedDate", "");
        kv.encode("hasAlways", -1);
        kv.encode("isHavePermissions", true);
        // Set before starting, so the first successful fix also jumps the camera to the user at
        // zoom 17.
        locationCameraPending = true;
        startLocationUpdates();
    }

    /**
     * Counts permanent denials in hasAlways. On the first one, -1 becomes 1 and nothing else
     * happens. On the next one, with hasAlways already 1, the permission guide opens. A denial
     * that is not permanent only stores isHavePermissions as false.
     */
    private void onPermissionsDenied(List<String> deniedPermissions) {
        kv.encode("isHavePermissions", false);

        if (AndPermission.hasAlwaysDeniedPermission(this.context, deniedPermissions)) {
            int hasAlways = kv.decodeInt("hasAlways", -1);
            if (hasAlways == -1) {
                kv.encode("hasAlways", 1);
            } else {

                openPermissionGuide();

            }
        }
    }

    /**
     * Hands off to the guide screen with jump_where 18 and the same parcel id. It then finishes
     * this activity, so the loaded parcels and map state are discarded.
     */
    public final void openPermissionGuide() {
        Intent intent = new Intent(this, LocationPermissionGuideActivity.class);
        intent.putExtra("jump_where", 18);
        intent.putExtra("id",getIntent().getStringExtra("id"));
        startActivity(intent);
        finish();
    }

    /**
     * Privacy consent is recorded before the client is constructed. Any exception from
     * construction or from the calls below is only printed by the catch.
     */
    public final void startLocationUpdates() {
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            if (locationClient == null) {
                // Built once and reused, so repeated taps on the location button do not create new
                // clients.
                locationClient = new AMapLocationClient(context);
            }
            // Started here and started again at the end, once the listener and options are in
            // place.
            locationClient.startLocation();
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Replaces any listener set by an earlier call, so only the latest listener receives
            // fixes.
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // The tile overlay step further down runs whatever the error code is, using
                    // the coordinates the callback carries.
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        int satelliteCount = location.getSatellites();
                        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        // A bounds built from one point has that point as both corners, so the
                        // camera centres on the fix.
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(currentLocation);
                        LatLngBounds bounds = builder.build();
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        // Stops after the first successful fix despite the continuous option set
                        // below, so the camera moves once per button press.
                        locationClient.stopLocation();
                    }
                    // The overlay is created only when none exists yet, centred on the coordinates
                    // of the callback that created it.
                    if (tileOverlay == null) {
                        tileOverlay = TileOverlayHelper.createTileOverlay(context, map, location.getLatitude(), location.getLongitude());
                    }
                    if (tileOverlay != null) {
                        tileOverlay.setVisible(true);
                    }
                    // For a fix right after a runtime grant, this jump to zoom 17 follows the
                    // animation above. bounds.northeast is the fix itself. The flag is cleared so
                    // later fixes skip this step.
                    if (locationCameraPending && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
                        LatLngBounds bounds = builder.build();
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17f));
                        locationCameraPending = false;
                    }
                }
            });
            // Requests high accuracy at one-second intervals, with no address lookup and no cached
            // fixes. The listener stops updates after the first success anyway.
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false); // 启用持续定位
            option.setInterval(1000); // 每1秒定位一次
            option.setNeedAddress(false);
            option.setSensorEnable(true);
            option.setLocationCacheEnable(false);
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sizes the card dialog to the full screen width in pixels. Its confirm button dismisses it
     * and calls requestPermissions; its close button only dismisses it.
     */
    public final void showPermissionDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        SharingDetailsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int px = dm.widthPixels;
        DialogHelper dialogHelper = new DialogHelper(SharingDetailsActivity.this.context);
        View dialogView = dialogHelper.showCardDialog(R.layout.location_permission_dialog, px, true);
        dialogView.findViewById(R.id.permission_to_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                requestPermissions();
            }
        });
        dialogView.findViewById(R.id.permission_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing_details);
        new StatusBarHelper(activity).setWhiteStatusBar();
        kv = MMKV.mmkvWithID("measurement");
        // Privacy consent is given to the map SDK before mapView.onCreate creates the map.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(R.id.map_parcels_sharing_view);
        // The MapView must receive lifecycle calls; onResume, onPause, onSaveInstanceState and
        // onDestroy below forward the rest.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        // myLocationListener is a field initialised when the instance is constructed, so it is
        // already non-null here even though it is declared further down.
        map.setOnMyLocationChangeListener(myLocationListener);
        // Shows the satellite imagery approval number reported by the map in the licence text
        // view.
        String str = map.getSatelliteImageApprovalNumber();
        TextView tv = findViewById(R.id.map_license_number);
        tv.setText(str);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        // The my-location layer produces the updates that myLocationListener stores. Its accuracy
        // circle is hidden by the fully transparent stroke and fill set below.
        map.setMyLocationEnabled(true);
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        style.showMyLocation(true);
        style.strokeColor(Color.argb(0, 0, 0, 0));
        style.radiusFillColor(Color.argb(0, 0, 0, 0));
        map.setMyLocationStyle(style);
        // Runs after the kv field is set, although it opens its own handle to the same store.
        initMap();

        //定位按钮
        findViewById(R.id.btn_location_parcels_sharing_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location client starts only through this button, after the permission check.
                checkLocationPermission();
            }
        });
        //返回按钮
        findViewById(R.id.parcel_editing_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The views are bound before loadShareDetails so that the response handler can write the
        // totals into them.
        groupNameView = findViewById(R.id.group_name_view);
        nameView = findViewById(R.id.name_view);
        muView = findViewById(R.id.mu_view);
        totalMuView = findViewById(R.id.total_mu_view);
        totalPerimeterView = findViewById(R.id.total_perimeter_view);
        totalKmView = findViewById(R.id.total_Km_view);
        cropYearView = findViewById(R.id.crop_year_view);
        areaView = findViewById(R.id.area_view);
        areaMuView = findViewById(R.id.area_mu_view);
        perimeterView = findViewById(R.id.perimeter_view);
        addressView = findViewById(R.id.address_view);
        totalAreaView = findViewById(R.id.total_area_view);
        totalAreaKmView = findViewById(R.id.total_area_Km_view);
        hectareView = findViewById(R.id.hectare_view);
        photoRecyclerView = findViewById(R.id.photo_recycler_view);
        //照片列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        photoRecyclerView.setLayoutManager(linearLayoutManager);
        photoTitleView = findViewById(R.id.photo_title_view);
        remarksView = findViewById(R.id.remarks_view);
        shareButton = findViewById(R.id.share_button);

        // Loads asynchronously. Until the response arrives, no polygon exists and map taps are
        // ignored.
        loadShareDetails();
        LinearLayout detailLayout = findViewById(R.id.total_detail_view);
        ScrollView dataScrollView = findViewById(R.id.scrollViewData);
        // The per-parcel panel starts hidden; only a tap inside a polygon shows it.
        dataScrollView.setVisibility(View.GONE);
        //点击地图，判断点在哪个多边形
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // polygonGroups stays empty until the response has been drawn, so taps before then
                // do nothing.
                if (!polygonGroups.isEmpty()) {
                    // Checks the polygons in drawing order and stops at the first hit, so where
                    // two polygons overlap the earlier one wins.
                    for (int i = 0; i < polygonGroups.size(); i++) {
                        boolean clickInPolygon = MeasureUtils.isPointInPolygon(polygonGroups.get(i), latLng);
                        if (clickInPolygon) {

                            //显示数据面板
                            detailLayout.setVisibility(View.GONE);
                            dataScrollView.setVisibility(View.VISIBLE);
                            shareButton.setVisibility(View.VISIBLE);
                            // Maps the polygon back to its response data index. Photos and remarks
                            // are read with d, while parcelDetails, being parallel to
                            // polygonGroups, is read with i.
                            int d = polygonDataIndices.get(i);
                            String address = parcelDetails.get(i).getData().get(0).getAddress();
                            addressView.setText(parcelDetails.get(i).getData().get(d).getAddress());
                            groupNameView.setText(parcelDetails.get(i).getData().get(d).getFarm_group_name());
                            nameView.setText(parcelDetails.get(i).getData().get(d).getName());
                            // Concatenating with "" turns a null value into the text "null", which
                            // is why the checks below compare against "null" as well as the empty
                            // string.
                            String crop=""+parcelDetails.get(i).getData().get(d).getCrop();
                            String year=""+parcelDetails.get(i).getData().get(d).getYear();
                            // A missing crop shows "无" and a missing year shows nothing, so when
                            // both are missing the view reads "无" followed by four spaces.
                            if (crop.equals("null")||crop.equals("")){
                                crop="无";
                            }
                            if (year.equals("null")||year.equals("")){
                                year="";
                            }
                            cropYearView.setText(crop + "    " + year);
                            // The first vertex is kept as the parcel's location for the share
                            // button.
                            latitude = parcelDetails.get(i).getData().get(d).getPoints().get(0).getLatitude();
                            longitude = parcelDetails.get(i).getData().get(d).getPoints().get(0).getLongitude();
                            double areaNum = Double.valueOf(parcelDetails.get(i).getData().get(d).getArea_num());
                            double perimeter = Double.valueOf(parcelDetails.get(i).getData().get(d).getPerimeter());
                            // For an area_num of 2000 the four views show "2000", "2.00", "0.20"
                            // and "3.00". totalPerimeterView shows this parcel's own perimeter,
                            // not the summed total.
                            areaView.setText(intFormat.format(areaNum));
                            areaMuView.setText(twoDecimalFormat.format(areaNum / 1000));
                            perimeterView.setText(twoDecimalFormat.format(areaNum * 0.0001));
                            muView.setText(twoDecimalFormat.format(areaNum * 0.0015));
                            totalPerimeterView.setText(twoDecimalFormat.format(perimeter));
                            remarksView.setText(remarks.get(d));
                            ArrayList photos = photoLists.get(d);
                            // An empty photo list hides the title; otherwise it is shown.
                            if (photos.size() == 0) {
                                photoTitleView.setVisibility(View.GONE);
                            } else {
                                photoTitleView.setVisibility(View.VISIBLE);
                            }

                            // A new adapter is created on each tap, which replaces the previous
                            // parcel's photos in the strip.
                            ParcelsEditingAdapter parcelsSharingAdapter = new ParcelsEditingAdapter(activity,photos, context, "https://survey.example",false);
                            photoRecyclerView.setAdapter(parcelsSharingAdapter);
                            //点击查看大图
                            parcelsSharingAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(context, ImageEnlargeActivity.class);
                                    //用于传递数组
                                    intent.putStringArrayListExtra("list", photos);
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                }
                            });
                            // Returning here skips the remaining polygons and their else branch,
                            // so the details panel stays visible.
                            return;
                        } else {
                            // Every polygon checked before a hit, and every polygon on a miss,
                            // rewrites the totals panel with the values summed at load time. A tap
                            // outside all polygons therefore ends with the totals shown.
                            if (!clickInPolygon) {
                                detailLayout.setVisibility(View.VISIBLE);
                                dataScrollView.setVisibility(View.GONE);
                                totalAreaView.setText(intFormat.format(totalArea));
                                totalAreaKmView.setText(twoDecimalFormat.format(totalArea / 1000));
                                hectareView.setText(twoDecimalFormat.format(totalArea * 0.0001));
                                totalMuView.setText(twoDecimalFormat.format(totalArea * 0.0015));
                                totalKmView.setText(twoDecimalFormat.format(totalPerimeter));

                            }
                        }
                    }
                }
            }
        });

        // Builds a MapNavigator from the tapped parcel's first vertex, passing longitude before
        // latitude, together with the address currently shown.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MMKV userLocation = MMKV.mmkvWithID("measurement");
                String user_lat = userLocation.decodeString("user_lat", "0");
                String user_lng = userLocation.decodeString("user_lng", "0");
                MapNavigator mapNavigator = new MapNavigator(context, activity, longitude, latitude, addressView.getText().toString());
            }
        });

        ActivityReporter.report(activity);

    }

    /**
     * Runs on each update from the map's my-location layer. It saves the coordinates as strings
     * under user_lat and user_lng, which initMap reads in a later onCreate. It also starts a
     * reverse-geocode request whose city result is saved under "address".
     */
    public AMap.OnMyLocationChangeListener myLocationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            //从location对象中获取经纬度信息，地址描述信息，建议拿到位置之后调用逆地理编码接口获取
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Privacy consent for the search SDK is set before GeocodeSearch is constructed;
                // an AMapException from the setup is only printed.
                ServiceSettings.updatePrivacyShow(SharingDetailsActivity.getContext(SharingDetailsActivity.this),true,true);
                ServiceSettings.updatePrivacyAgree(SharingDetailsActivity.getContext(SharingDetailsActivity.this),true);
                try {
                    GeocodeSearch geocoderSearch = new GeocodeSearch(getApplicationContext());
                    // Looks up addresses within a 200 m radius of the fix, in AMap coordinates.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result, int i) {
                            // Only a successful lookup stores a city; a failed lookup leaves the
                            // previous "address" value in place.
                            if (i == AMapException.CODE_AMAP_SUCCESS) {
                                String address = result.getRegeocodeAddress().getCity();
                                SharingDetailsActivity.getKv(SharingDetailsActivity.this).encode("address", address);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                // Written on every update, whether or not the geocode setup succeeded.
                SharingDetailsActivity.getKv(SharingDetailsActivity.this).encode("user_lat", String.valueOf(latitude));
                SharingDetailsActivity.getKv(SharingDetailsActivity.this).encode("user_lng", String.valueOf(longitude));
            }
        }
    };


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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only if the location button path has run. Location updates are stopped
        // before the client is destroyed.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        mapView.onDestroy();
    }


    /**
     * Static pass-through helpers. Each getter returns the named field of the given instance as it
     * is, so the returned lists are the live ones.
     */
    public static Context getContext(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.context;
    }

    public static Activity getActivity(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.activity;
    }

    public static MMKV getKv(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.kv;
    }

    public static List<LatLng> getCurrentPoints(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.currentPoints;
    }

    public static List<LatLng> getAllPoints(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.allPoints;
    }

    public static int getPolygonIndex(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.polygonIndex;
    }

    public static List<ApiGetShareDetails> getParcelDetails(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.parcelDetails;
    }

    public static DecimalFormat getTwoDecimalFormat(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.twoDecimalFormat;
    }

    public static DecimalFormat getIntFormat(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.intFormat;
    }

    public static ArrayList getPhotoUrls(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.photoUrls;
    }


    public static List getPhotoLists(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.photoLists;
    }

    public static List<String> getRemarks(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.remarks;
    }

    public static TextView getGroupNameView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.groupNameView;
    }

    public static TextView getNameView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.nameView;
    }

    public static TextView getCropYearView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.cropYearView;
    }

    public static TextView getAddressView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.addressView;
    }

    public static TextView getAreaView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.areaView;
    }

    public static TextView getAreaMuView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.areaMuView;
    }

    public static TextView getPerimeterView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.perimeterView;
    }

    public static TextView getMuView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.muView;
    }

    public static TextView getTotalPerimeterView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.totalPerimeterView;
    }

    public static TextView getRemarksView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.remarksView;
    }

    public static TextView getPhotoTitleView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.photoTitleView;
    }

    public static RecyclerView getPhotoRecyclerView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.photoRecyclerView;
    }

    public static TextView getTotalAreaView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.totalAreaView;
    }

    public static TextView getTotalMuView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.totalMuView;
    }

    public static TextView getTotalAreaKmView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.totalAreaKmView;
    }

    public static TextView getHectareView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.hectareView;
    }

    public static TextView getTotalKmView(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.totalKmView;
    }

    public static double getLatitude(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.latitude;
    }

    public static double getLongitude(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.longitude;
    }

    public static TextView getShareButton(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.shareButton;
    }

    public static AMap getMap(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.map;
    }

    public static List<List<LatLng>> getPolygonGroups(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.polygonGroups;
    }

    public static int getStrokeWidth(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.strokeWidth;
    }

    /**
     * These forward to the instance methods of the same name, so the same permission flags in kv
     * are updated.
     */
    public static void requestPermissionsFrom(SharingDetailsActivity sharingDetailsActivity) {
        sharingDetailsActivity.requestPermissions();
    }

    public static void checkLocationPermissionFrom(SharingDetailsActivity sharingDetailsActivity) {
        sharingDetailsActivity.checkLocationPermission();
    }

    public static void fitMapToPointsFrom(SharingDetailsActivity sharingDetailsActivity) {
        sharingDetailsActivity.fitMapToPoints();
    }

    /**
     * These setters assign the field and return the value just assigned.
     */
    public static double setLatitude(SharingDetailsActivity sharingDetailsActivity, double latitude) {
        return sharingDetailsActivity.latitude = latitude;
    }

    public static double setLongitude(SharingDetailsActivity sharingDetailsActivity, double longitude) {
        return sharingDetailsActivity.longitude = longitude;
    }

    /**
     * Returns the last response entry's point count, as set during loading.
     */
    public static int getPointCount(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.pointCount;
    }

    public static int setPointCount(SharingDetailsActivity sharingDetailsActivity, int pointCount) {
        return sharingDetailsActivity.pointCount = pointCount;
    }


    public static AMapLocationClient getLocationClient(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.locationClient;
    }

    /**
     * True only between a runtime grant and the next successful fix.
     */
    public static boolean isLocationCameraPending(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.locationCameraPending;
    }

    public static boolean setLocationCameraPending(SharingDetailsActivity sharingDetailsActivity,boolean locationCameraPending) {
        return sharingDetailsActivity.locationCameraPending = locationCameraPending;
    }

    public static TileOverlay getTileOverlay(SharingDetailsActivity sharingDetailsActivity) {
        return sharingDetailsActivity.tileOverlay;
    }

    /**
     * Replaces only the reference; once it is non-null, the location listener skips creating a new
     * overlay.
     */
    public static TileOverlay setTileOverlay(SharingDetailsActivity sharingDetailsActivity,TileOverlay tileOverlay) {
        return sharingDetailsActivity.tileOverlay = tileOverlay;
    }
}
