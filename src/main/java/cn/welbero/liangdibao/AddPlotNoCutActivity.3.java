package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import cn.welbero.liangdibao.fragment.FirstPlayFragment;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.PositionDbHelper;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.PoiMarkerData;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AddPlotNoCutActivity extends AppCompatActivity {


    /**
     * 初始化地图
     */
    public void initMap(Bundle savedInstanceState) {

        loadSearchAddress();
        //隐私合规检查
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        //初始化地图
        mapView = findViewById(R.id.map_view_all);
        // The MapView must receive onCreate with the saved state before getMap returns a usable
        // map.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();


        dataSource = aMap.getSatelliteImageApprovalNumber() ;
        areaUnit = aMap.getMapContentApprovalNumber() ;

        aMap.showMapText(false);

        // 设置UI控件
        aMap.getUiSettings().setZoomControlsEnabled(true); // 显示缩放按钮
        aMap.getUiSettings().setZoomGesturesEnabled(true); // 允许双指缩放

        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraListener);


        // 设置显示比例尺
        aMap.showMapText(autoFit);
        aMap.getUiSettings().setScaleControlsEnabled(true);

        // The built-in zoom and location buttons are turned off. The custom buttons in
        // initMapControls replace them.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);


        UiSettings mapUiSettings = aMap.getUiSettings();
        mapUiSettings.setCompassEnabled(false);
        // With rotate and tilt gestures off, bearing and tilt stay at zero unless code changes
        // them.
        mapUiSettings.setRotateGesturesEnabled(false);
        mapUiSettings.setTiltGesturesEnabled(false);

        initMapControls();
    }

    /**
     * This holds the point count of the farm most recently processed by loadMapFarms.
     */
    public int farmPointCount;


    /**
     * 加载视频教程
     */
    public void loadVideoTutorial(String tag, int vld_homepage, String key, String title) {
        Retrofit fastNetPay = RetrofitFactory.createRetrofit(serverUrl, false);
        FarmApi apiCall = fastNetPay.create(FarmApi.class);

        apiCall.getVodTutorialList("1").enqueue(new Callback<ApiGetVodTutorialList>() {
            @Override
            public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {

                // Only code 1 is handled. Other codes and network failures leave the screen
                // unchanged.
                if (response.body().getCode() == 1) {
                    for (int i = 0; i < response.body().getData().getVideoList().size(); i++) {
                        // The title must match exactly. The loop stops at the first match, so
                        // later videos with the same title are ignored.
                        if (response.body().getData().getVideoList().get(i).getTitle().equals(title)) {
                            ApiGetVodTutorialList.DataBean.VideoListBean videoListBean = response.body().getData().getVideoList().get(i);
                            ApiGetVodTutorialList.DataBean.VodStsBean vodStsBean = response.body().getData().getVodSts();
                            // The selected video fields and STS credentials are written to the
                            // cache store before the fragment is attached.
                            getCacheStore(AddPlotNoCutActivity.this).encode("Frag_Fragment", tag);
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getDuration", videoListBean.getDuration());
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getCoverURL", videoListBean.getCoverURL());
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getTitle", videoListBean.getTitle());
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getVideoId", videoListBean.getVideoId());
                            getCacheStore(AddPlotNoCutActivity.this).encode("videoListBean_getId", videoListBean.getId());
                            getCacheStore(AddPlotNoCutActivity.this).encode("vodStsBean_getAccessKeyId", vodStsBean.getAccessKeyId());
                            getCacheStore(AddPlotNoCutActivity.this).encode("vodStsBean_getAccessKeySecret", vodStsBean.getAccessKeySecret());
                            getCacheStore(AddPlotNoCutActivity.this).encode("vodStsBean_getSecurityToken", vodStsBean.getSecurityToken());

                            FirstPlayFragment firstPlayFragment = new FirstPlayFragment();

                            //使用FragmentManager管理Fragment
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(vld_homepage, firstPlayFragment);
                            // The response arrives asynchronously and may land after the state has
                            // been saved. Allowing state loss avoids an exception, at the cost of
                            // the transaction being lost if the activity is restored.
                            transaction.commitAllowingStateLoss();
                            firstPlayFragment.setListener(new FirstPlayFragment.ReleaseListener() {
                                @Override
                                public void onReleased() {
                                    // When the player is released, the overlay is hidden and the
                                    // white status bar is restored.
                                    getOverlayView(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                                    StatusBarHelper statusBarHelper = new StatusBarHelper(getHostActivity(AddPlotNoCutActivity.this));
                                    statusBarHelper.setWhiteStatusBar();
                                }
                            });
                            break;
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiGetVodTutorialList> call, Throwable t) {
            }
        });
    }


    /**
     * 计算线段应该旋转的角度
     *
     * @param start              起点
     * @param end                终点
     * @param isCounterClockwise 为 true 时将 90-270 度之间的角度翻转 180 度，否则加 90 度
     * @return 旋转角度
     */
    public final float calculateBearing(LatLng start, LatLng end, boolean isCounterClockwise) {
        // The base angle is counterclockwise from east, in degrees within [0, 360). For example,
        // start (0,0) to end (lat 1, lng 1) gives atan2(1,1) = 45; lat 1, lng -1 gives 135.
        double deltaLng = end.longitude - start.longitude;
        double deltaLat = end.latitude - start.latitude;

        // 计算基础角度（逆时针角度）
        double angleRad;
        // Differences under 1e-10 degrees of longitude count as vertical, so the angle is exactly
        // 90 (north) or 270 (south). Two identical points give 270, because deltaLat is not
        // greater than zero.
        if (Math.abs(deltaLng) < 1e-10) {
            // 垂直线段
            angleRad = deltaLat > 0 ? Math.PI / 2 : -Math.PI / 2;
        } else {
            angleRad = Math.atan2(deltaLat, deltaLng);
        }

        // 将角度转换为0-360度范围
        if (angleRad < 0) {
            angleRad += 2 * Math.PI;
        }
        double angleDeg = angleRad * 180 / Math.PI;

        // 根据需求调整角度
        if (isCounterClockwise) {
            // 将 90-270 度之间的角度翻转 180 度
            if (angleDeg > 90 && angleDeg <= 180) {
                angleDeg += 180;
            } else if (angleDeg > 180 && angleDeg <= 270) {
                angleDeg -= 180;
            }
        } else {
            // 旋转90度
            angleDeg += 90;
        }

        // Without the counterclockwise flag the 90 degrees is added with no wrap, so the result
        // ranges over [90, 450). For example, 300 comes back as 390.
        return (float) angleDeg;
    }


    public final void initMapControls() {

        startLocation(true);


        ConstraintLayout clBtLocateCloud = findViewById(R.id.cl_bt_locate);
        ImageView locateButtonCloud = findViewById(R.id.iv_bt_zoom);
        ConstraintLayout clZoomIn = findViewById(R.id.cl_zoom_in);
        ConstraintLayout clZoomOut = findViewById(R.id.cl_zoom_out);

        // The button icon starts out reflecting the current autoFit value.
        if (!autoFit) {
            locateButtonCloud.setImageResource(R.drawable.bt_no_zoom);
        } else if (autoFit) {
            locateButtonCloud.setImageResource(R.drawable.bt_zoom);
        }

        // 定位按钮点击事件
        clBtLocateCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the legend is showing, this button clears measurements instead of moving
                // the camera.
                if (getLegendLayout(AddPlotNoCutActivity.this).getVisibility() == View.VISIBLE) {
                    clearMeasurements(AddPlotNoCutActivity.this);
                } else {
                    if (getAMap(AddPlotNoCutActivity.this) != null) {
                        applyToggle(AddPlotNoCutActivity.this, false);
                        // The camera centre is read 200 ms after applyToggle(false) runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getCameraCenter(AddPlotNoCutActivity.this) == null) {
                                    // If no location was cached, the stored default coordinates
                                    // are used. A cached non-numeric string makes parseDouble
                                    // throw.
                                    double getLat = Double.parseDouble(getCacheStore(AddPlotNoCutActivity.this).decodeString("current_lat", "39.918058"));
                                    double getLng = Double.parseDouble(getCacheStore(AddPlotNoCutActivity.this).decodeString("current_lng", "116.397026"));
                                    LatLng current = new LatLng(getLat, getLng);
                                    setCameraCenter(AddPlotNoCutActivity.this, current);
                                }
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                // A single included point makes the bounds' northeast equal to
                                // that point, so the camera centres on it at zoom 17.
                                builder.include(getCameraCenter(AddPlotNoCutActivity.this));

                                // 4. 构建边界
                                LatLngBounds bounds = builder.build();
                                // 5. 移动相机到指定区域
                                getAMap(AddPlotNoCutActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));

                            }
                        }, 200);

                    }
                }
            }
        });

        // 信息开关按钮点击事件
        locateButtonCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping autoFit also persists it under bool_addplot_showMapText and applies it
                // to the map labels.
                if (isAutoFit(AddPlotNoCutActivity.this)) {
                    setAutoFit(AddPlotNoCutActivity.this, false);
                    locateButtonCloud.setImageResource(R.drawable.bt_no_zoom);
                } else if (!isAutoFit(AddPlotNoCutActivity.this)) {
                    setAutoFit(AddPlotNoCutActivity.this, true);
                    locateButtonCloud.setImageResource(R.drawable.bt_zoom);
                }

                getCacheStore(AddPlotNoCutActivity.this).encode("bool_addplot_showMapText", isAutoFit(AddPlotNoCutActivity.this));
                getAMap(AddPlotNoCutActivity.this).showMapText(isAutoFit(AddPlotNoCutActivity.this));


            }
        });


        // 放大按钮点击事件
        clZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAMap(AddPlotNoCutActivity.this) != null) {
                    CameraPosition currentPosition = getAMap(AddPlotNoCutActivity.this).getCameraPosition();
                    float currentZoom = currentPosition.zoom;
                    LatLng currentTarget = currentPosition.target;

                    // Zooming keeps the current target and steps one level, animated.
                    float newZoom = currentZoom + 1;
                    getAMap(AddPlotNoCutActivity.this).animateCamera(CameraUpdateFactory.newLatLngZoom(currentTarget, newZoom));

                }
            }
        });

        // 缩小按钮点击事件
        clZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAMap(AddPlotNoCutActivity.this) != null) {

                    CameraPosition currentPosition = getAMap(AddPlotNoCutActivity.this).getCameraPosition();

                    // 计算新的缩放级别（当前缩放级别 - 1）
                    float currentZoom = currentPosition.zoom;
                    LatLng currentTarget = currentPosition.target;


                    float newZoom = currentZoom - 1;
                    getAMap(AddPlotNoCutActivity.this).animateCamera(CameraUpdateFactory.newLatLngZoom(currentTarget, newZoom));

                }
            }
        });
    }

    /**
     * 加载地块
     */
    public void loadMapFarms() {
        // An empty default means a missing key and an empty cached string are handled the same
        // way.
        String getMapFarmsJson = kvStore.decodeString("getMapFarms", "");

        if (!getMapFarmsJson.equals("")) {//地图農田不為空

            // 使用 TypeToken 处理泛型
            List<ApiGetMapFarms.DataBean> dataList = gson.fromJson(
                    getMapFarmsJson,
                    new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                    }.getType()
            );
            // Every collection is emptied first so that reloading from the cache does not
            // duplicate farms, points or markers.
            farmBeans.clear();
            polygons.clear();
            polylines.clear();
            markers.clear();
            farmPoints.clear();
            allPoints.clear();
            // A fresh list is built here. A clusterManager that already exists keeps the list it
            // was constructed with.
            clusterItems = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                //初始化当前地块的点云
                currentPoints.clear();
                //保存农田
                farmBeans.add(dataList.get(i));

                // 标注点
                farmPointCount = dataList.get(i).getPoints().size();


                //初始化當前地塊坐標
                List<LatLng> singlePoints = new ArrayList<>();


                //获取搜索点坐标
                String searchLat = kvStore.decodeString("search_lat", "");
                String searchLng = kvStore.decodeString("search_lng", "");

                if (farmPointCount != 0) {//农田点数不为零

                    // A stored search point overrides fitting to the first farm. It is re-read and
                    // the camera re-centred at zoom 16 once for every farm that has points.
                    if (!TextUtils.isEmpty(searchLat) && !TextUtils.isEmpty(searchLng)) {//搜索点坐标不为空

                        //當前搜索點
                        LatLng current = new LatLng(Float.parseFloat(searchLat), Float.parseFloat(searchLng));

                        if (mapType == 3) {
                            current = toWgs84(current);
                        }
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 16));

                    } else if (i == 0) {//搜索坐标为空  以第一块农田的范围作为视角

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        // 3. 遍历所有标记点，添加到边界
                        for (int j = 0; j < dataList.get(i).getPoints().size(); j++) {
                            LatLng point = new LatLng(dataList.get(i).getPoints().get(j).getLatitude(),
                                    dataList.get(i).getPoints().get(j).getLongitude());
                            if (mapType == 3) {
                                point = toWgs84(point);
                            }
                            builder.include(point);
                        }
                        // 4. 构建边界
                        LatLngBounds bounds = builder.build();

                        // 5. 移动相机到指定区域
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400));


                        Log.e("tile,add,55", "start");

                    }

                    for (int j = 0; j < farmPointCount; j++) {

                        //获取最新的点坐标
                        double getLat = dataList.get(i).getPoints().get(j).getLatitude();
                        double getLng = dataList.get(i).getPoints().get(j).getLongitude();


                        LatLng point = new LatLng(getLat, getLng);


                        // With mapType 3 every point passes through toWgs84, so camera targets,
                        // bounds, stored points and cluster items all use the same converted
                        // coordinates.
                        if (mapType == 3) {
                            point = toWgs84(point);
                        }

                        //把当前点添加到当前地块点云中
                        singlePoints.add(point);
                        //把当前点添加到当前点云中
                        currentPoints.add(point);

                        //把当前点添加到所有点云中
                        allPoints.add(point);

                        // Only the first point of each farm becomes a cluster item, so clusters
                        // count farms, not vertices.
                        if (j == 0) {// 判断如果是当前地块的第一个坐标点 创建标记

                            //把当前标注是添加到标签中
                            PoiMarkerData marker1 = new PoiMarkerData(point, "test" + i);

                            clusterItems.add(marker1);
                        }
                    }


                    String getArea = dataList.get(i).getArea_num();
                    String getPerimeter = dataList.get(i).getPerimeter();

                    // Double.valueOf throws NumberFormatException on a non-numeric area or
                    // perimeter, and that aborts the whole reload.
                    double getFarmArea = Double.valueOf(getArea);
                    double getFarmPerimeter = Double.valueOf(getPerimeter);


                    // 将单个地块的点云集合添加到总的点云集合中
                    farmPoints.add(singlePoints);
                }
            }

            if (dataList.size() == 0) {
                if (mapType == 3) {
                    // This replaces the field itself with the converted value, and later code
                    // reads the replaced value.
                    centerLatLng = toWgs84(centerLatLng);
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 14));
            }


            if (mapType == 3) {// 星图
                if (normalOverlay != null) {
                    normalOverlay.setVisible(false);
                }
                // The 星图 overlay is built only once. The token is fetched when no app id is cached
                // and refreshed otherwise.
                if (xingtuOverlay == null) {//瓦片為空

                    String xingtuAppId = kvStore.decodeString("xingtu_app_id", "");

                    if (TextUtils.isEmpty(xingtuAppId)) {// 如果星图appid为空
                        fetchXingtuToken(apiToken);
                    } else {
                        refreshXingtuToken();
                    }

                    //建立瓦片
                    xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);

                    // 3. 显示瓦片
                    xingtuOverlay.setVisible(true);

                } else {

                    xingtuOverlay.setVisible(true);
                }

            } else {

                if (xingtuOverlay != null) {
                    xingtuOverlay.setVisible(false);
                }


                // The normal overlay is created once, from centerLatLng at that moment. mapType 1
                // shows it, 2 hides it, and any other value leaves its visibility as it was.
                if (normalOverlay == null) {
                    normalOverlay = TileOverlayHelper.createTileOverlay(
                            context,
                            aMap,
                            centerLatLng.latitude,
                            centerLatLng.longitude
                    );

                }

                if (mapType == 1) {
                    normalOverlay.setVisible(true);
                } else if (mapType == 2) {
                    normalOverlay.setVisible(false);
                }

            }
            DecimalFormat dfLength = new DecimalFormat("0.00"); // 精确到小数点后两位
            DecimalFormat df = new DecimalFormat("0"); // 无小数位


            int plotIsShow = kvStore.decodeInt("plot_is_show", 0);
            // Clustering runs only when plot_is_show is anything other than 1. It defaults to 0,
            // so clustering is on by default.
            if (plotIsShow != 1) {

                // 初始化聚合管理器
                if (clusterManager == null) {
                    clusterManager = new FarmMapController(
                            aMap,
                            clusterItems,
                            dp2px(getApplicationContext(), maxMarkers),
                            getApplicationContext(),
                            farmBeans,
                            farmPoints,
                            areaTextView, areaTextView2
                    );

                    // 设置图标生成策略
                    clusterManager.setIconProvider(new ClusterIconProvider() {
                        @Override
                        public Drawable getClusterIcon(int clusterSize) {
                            // 图标基础大小80dp
                            int baseSize = dp2px(getApplicationContext(), 80); // 转换为像素

                            // 根据聚合数量确定颜色
                            if (clusterSize > 1 && clusterSize < 10) {
                                // 小聚合（2-9个点）
                                Drawable drawable = (Drawable) getDrawableCache(AddPlotNoCutActivity.this).get(1);
                                if (drawable == null) {
                                    drawable = new BitmapDrawable(null, createBitmap(AddPlotNoCutActivity.this, baseSize, Color.argb(0x9F, 210, 154, 6)));
                                    getDrawableCache(AddPlotNoCutActivity.this).put(1, drawable);
                                }
                                return drawable;
                            } else if (clusterSize < 100) {
                                // 中聚合（少于100个点）
                                Drawable drawable = (Drawable) getDrawableCache(AddPlotNoCutActivity.this).get(2);
                                if (drawable == null) {
                                    drawable = new BitmapDrawable(null, createBitmap(AddPlotNoCutActivity.this, baseSize, Color.argb(0x9F, 210, 154, 6)));
                                    getDrawableCache(AddPlotNoCutActivity.this).put(2, drawable);
                                }
                                return drawable;
                            } else if (clusterSize < 1000) {
                                // 大聚合（100-999个点）
                                Drawable drawable = (Drawable) getDrawableCache(AddPlotNoCutActivity.this).get(3);
                                if (drawable == null) {
                                    drawable = new BitmapDrawable(null, createBitmap(AddPlotNoCutActivity.this, baseSize, Color.argb(0xC7, 217, 114, 0)));
                                    getDrawableCache(AddPlotNoCutActivity.this).put(3, drawable);
                                }
                                return drawable;
                            } else {
                                // 超大聚合（1000+个点）
                                Drawable drawable = (Drawable) getDrawableCache(AddPlotNoCutActivity.this).get(4);
                                if (drawable == null) {
                                    drawable = new BitmapDrawable(null, createBitmap(AddPlotNoCutActivity.this, baseSize, Color.argb(0xEB, 215, 66, 2)));
                                    getDrawableCache(AddPlotNoCutActivity.this).put(4, drawable);
                                }
                                return drawable;
                            }
                        }
                    });
                }


                // 聚合点点击事件
                clusterManager.setClickListener(new ClusterClickListener() {
                    @Override
                    public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                        // 处理聚合点点击，例如缩放到包含所有点的区域

                        // 获取当前地图缩放级别
                        float currentZoom = getAMap(AddPlotNoCutActivity.this).getCameraPosition().zoom;

                        // This acts only below zoom 13. The camera jumps to the north-east corner
                        // of the items' bounds at zoom 17 instead of fitting all of them.
                        if (currentZoom < 13) {
                            // 2. 创建包含所有标记点的边界
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();

                            // 3. 遍历所有标记点，添加到边界
                            for (ClusterItem item : clusterItems) {

                                LatLng point = item.getPosition();
                                if (getTapCount(AddPlotNoCutActivity.this) == 3) {
                                    point = toWgs84(point);
                                }

                                builder.include(point);
                            }

                            // 4. 构建边界
                            LatLngBounds bounds = builder.build();

                            // 5. 移动相机到指定区域
                            getAMap(AddPlotNoCutActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));


                        }

                    }

                });
            }


            // The loading state is cleared 500 ms after the map is populated, whatever the overlay
            // or token requests are doing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyLoading(AddPlotNoCutActivity.this, false);
                }
            }, 500);

        } else {
            // With no cached farm JSON, plots are loaded through loadFarmPlots instead.
            loadFarmPlots(true);
        }
    }


    public static String BASE_URL = "https://measure.farmland.example";
    // 地图相关变量


    public AMap aMap;
    public MapView mapView;
    public TextView areaTextView, areaTextView2;
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public RelativeLayout rootLayout;
    public int currentIndex = 0;
    public int strokeWidth = 6;
    public double area = 0.0;
    /**
     * These point at this activity. They work as a Context only once the activity has been
     * attached, which happens before onCreate.
     */
    public Context context = AddPlotNoCutActivity.this;
    public String dataSource;
    public String areaUnit;
    public Activity activity = AddPlotNoCutActivity.this;
    public String crop = "";
    public String currentLayerName = "";
    public List<LatLng> altCornerPointsA = new ArrayList<>();
    public String areaResult = "";
    public boolean autoFit = true;
    public String apiToken = "";
    public String fillColor = "#ffffff";
    public String serverUrl = "https://measure.farmland.example";
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraListener;
    //相机控制参数
    public LatLng centerLatLng;
    public boolean isAutoCenter;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public FarmMapController clusterManager;
    public List<ClusterItem> clusterItems;
    public DialogHelper farmLayer;
    public DialogHelper boundaryLayer;

    public int maxMarkers;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<List<LatLng>> farmPoints;

    //---------------------新增地块-------------------------//

    public PositionDbHelper apiHelper;
    public String areaLabelText;
    public List<LatLng> currentPoints;
    public int mapType;

    public Gson gson;
    public MMKV kvStore;
    public TileOverlay normalOverlay;
    public TileOverlay xingtuOverlay;
    public Marker endMarker;
    public Marker areaMarker;


}
