package cn.welbero.liangdibao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import app.api.FarmApi;
import app.db.PositionDbHelper;
import app.helper.ConvertedCoordinate;
import app.helper.CoordPoint;
import app.helper.CoordinateConverter2;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.fragment.FirstPlayFragment;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;
import cn.welbero.liangdibao.util.ApiGetYield;
import cn.welbero.liangdibao.webviewjs.FarmServicePlotMapPageActivity;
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
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AccuratePlotActivity extends AppCompatActivity {

    public String searchAddressName;//来自搜索的地址名称

    public Polyline boundaryLine;

    public String cachedJson;

    public Bitmap screenshotBitmap;

    public CountDownTimer countDownTimer;

    public SpeechHelper plotManager;

    public String mode;

    public String ownerMobile;

    public String farmId;

    public ConstraintLayout loadingLayout;

    public TextView areaTextView;

    public int mapShowType;

    public TileOverlay tileOverlay;

    public MapView mapView;
    public AMap aMap;

    public DialogHelper dialogHelper;

    public ImageView iconView;

    public ImageView markerIconView;

    public LinearLayout toolLayout;

    public PositionDbHelper positionDbHelper;

    public double plotArea;

    public RelativeLayout mapContainer;

    public View mapMaskView;

    public TextView titleTextView;

    public Marker selectedMarker;

    public LinearLayout yieldLayout;

    public List<ApiGetYield.DataBean> yieldList;

    public YieldAdapter yieldAdapter;

    public LinearLayout listLayout;

    public MotionEvent lastTouchEvent;

    public Context context = this;

    public List<LatLng> points = new ArrayList<>();//地图描绘点
    public List<Polygon> polygons = new ArrayList<>();//多边形描绘地图用

    public int polygonStrokeWidth = 6;
    public int minPointCount = 3;
    public int pendingCount = 0;
    public List<Text> labelTexts = new ArrayList<>(); // 存储文本标记对象

    public boolean isShowMapText = true;

    public String adPosition = "";

    public String textColor = "#ffffff";
    public String lineColor = "#185A1A";
    public String fillAlpha = "85";

    public String baseUrl2 = "https://measure.plotmap.example";

    public boolean isMeasuring;
    public boolean cameraFollow;
    public int mapZoomLevel;
    public int markerPosition;
    public String selectedFarmId;
    public int clickCount;

    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public AMap.OnMapScreenShotListener screenShotListener;

    /**
     * Rounds the converted coordinate to 10 decimal places, HALF_UP. 1e-10 degree of latitude is
     * about 0.01 mm, so only floating-point noise is trimmed. Wrapping the input in BigDecimal and
     * back yields the same double.
     */
    public static LatLng convertToWgs84(LatLng gcj02Point) {
        // 将纬度和经度转换为 BigDecimal
        BigDecimal latitude = new BigDecimal(gcj02Point.latitude);
        BigDecimal longitude = new BigDecimal(gcj02Point.longitude);
        // 创建坐标转换对象
        CoordinateConverter2 coordinateConverter2 = new CoordinateConverter2(latitude.doubleValue(), longitude.doubleValue());
        // 进行 GCJ-02 到 WGS-84 的转换
        ConvertedCoordinate wgsConvertedCoordinate = coordinateConverter2.convert();
        // 将转换后的坐标返回为 LatLng 对象
        return new LatLng(
                new BigDecimal(wgsConvertedCoordinate.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(wgsConvertedCoordinate.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue()
        );
    }

    /**
     * Mirror of convertToWgs84 using CoordPoint.toGcj02, with the same 10-decimal rounding.
     */
    public static LatLng convertToGcj02(LatLng wgsPoint) {
        // 将纬度和经度转换为 BigDecimal
        BigDecimal latitude = new BigDecimal(wgsPoint.latitude);
        BigDecimal longitude = new BigDecimal(wgsPoint.longitude);
        // 创建 CoordPoint 对象
        CoordPoint coordPoint = new CoordPoint(latitude.doubleValue(), longitude.doubleValue());

        // 进行 WGS-84 到 GCJ-02 的转换
        ConvertedCoordinate gcjConvertedCoordinate = coordPoint.toGcj02();

        // 将转换后的坐标返回为 LatLng 对象
        return new LatLng(
                new BigDecimal(gcjConvertedCoordinate.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(gcjConvertedCoordinate.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue()
        );
    }

    /**
     * Only search_addressName is kept. It defaults to "" when the key is missing.
     */
    public void loadSearchAddress(){
        MMKV defaultMMKV = MMKV.mmkvWithID("measurement");
        defaultMMKV.decodeString("search_lng","");
        defaultMMKV.decodeString("search_lat","");
        searchAddressName = defaultMMKV.decodeString("search_addressName","");
        if(!(searchAddressName.equals("") | searchAddressName.equals(" "))){
            points.size();
        }
    }

    /**
     * One branch picks where to go. Every path then stops plotManager and calls finish().
     */
    public void handleBackNavigation() {
        Intent intent_ss = getIntent();
        String isJumpFor = intent_ss.getStringExtra("jump");
        if(isJumpFor != null && isJumpFor.equals("jump")){
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
        }else {
            if(isJumpFor != null && isJumpFor.equals("3")){
                // Result code 13 is returned with the launching intent unchanged.
                setResult(13, getIntent());
            }else{
                // mode must be non-null when this branch is reached. Mode "3" returns result code
                // minPointCount (3 as initialised) with empty area extras.
                if(mode.equals("3")){
                Intent intent = new Intent(context, DealListMenuActivity.class);
                intent.putExtra("area", "");
                intent.putExtra("area_id","");
                intent.putExtra("mode", "1");
                setResult(minPointCount, intent);
            }else{
                if(!TextUtils.isEmpty(farmId)){
                    Intent intent = new Intent(context, FarmServicePlotMapPageActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(context, MyFarmActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
    plotManager.stop();finish();

    }

    /**
     * The privacy calls come before mapView.onCreate because the AMap SDK requires consent to be
     * set before a map is created.
     */
    public void initMap(Bundle savedInstanceState) {
        loadSearchAddress();
        // 初始化高德地图隐私声明
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(R.id.mapView);
        // 创建地图对象
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // 显示缩放控制器
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // 允许捏合缩放和拖拽等手势
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        // 设置地图点击监听器
        aMap.setOnMapClickListener(mapClickListener);
        // 设置Marker点击监听器
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);
        aMap.showMapText(isShowMapText);

        aMap.getUiSettings().setScaleControlsEnabled(true);
        // This overrides the earlier setZoomControlsEnabled(true), so the built-in zoom controls
        // end up off. The zoom buttons wired in initControls take their place.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false); // 禁用默认的定位按钮
        // 获取UI设置对象
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);  // 禁用罗盘
        uiSettings.setRotateGesturesEnabled(false);  // 禁用旋转手势
        uiSettings.setTiltGesturesEnabled(false);    // 禁用倾斜手势

        // Runs last because the button handlers use aMap.
        initControls();
        }

    public final void loadMapFarms(boolean isShowLoadingLayout){
        // With false the request runs without showing the loading layer.
        if(isShowLoadingLayout){
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // 创建 Retrofit 对象
        Retrofit retrofitWithToken = RetrofitFactory.createRetrofit(
                "https://measure.plotmap.example", true);
        FarmApi service = retrofitWithToken.create(FarmApi.class);
        // A non-empty farmId selects getServiceMapFarms, otherwise getMapFarmsByGroup. Both write
        // the same "getMapFarms" cache key, so a result from one source may be compared against a
        // cache written by the other.
        if(!TextUtils.isEmpty(farmId)){
            Call<ApiGetMapFarms> call = service.getServiceMapFarms(adPosition,"");
            call.enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    // The loading layer is hidden on both response and failure, so it never stays
                    // up after the call ends.
                    loadingLayout.setVisibility(View.GONE);
                    // Codes 1 and 2 both count as success. Any other code leaves farmList and the
                    // map untouched.
                    if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                        // farmList is replaced, not appended to, so after a success it mirrors the
                        // latest response only.
                        farmList.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                    farmList.add(response.body().getData().get(i));
                            }
                        }
                        // The map is redrawn only when the cache is empty or differs from the new
                        // list. With an unchanged list only updateTrack runs, and only when
                        // mapShowType is 3 with a visible tile overlay.
                        String getMapFarmsJson = mmkv.decodeString("getMapFarms","");
                        if(!TextUtils.isEmpty(getMapFarmsJson)){
                            List<ApiGetMapFarms.DataBean> data_mmkv_gcj02 =
                                    gson.fromJson(getMapFarmsJson, new TypeToken<List<ApiGetMapFarms.DataBean>>(){}.getType());
                            if (!isSameFarmList(farmList,data_mmkv_gcj02)) {
                                // 数据不一致，更新缓存并刷新地图
                                String getMapFarmsJsonN = gson.toJson(farmList);
                                mmkv.encode("getMapFarms",getMapFarmsJsonN);
                                drawMapFarms();
                            } else {
                                // 数据一致，直接绘制
                                if(mapShowType == 3 && tileOverlay != null && tileOverlay.isVisible()){
                                    updateTrack();
                                }
                            }
                        }else{
                            String getMapFarmsJsonN = gson.toJson(farmList);
                            mmkv.encode("getMapFarms",getMapFarmsJsonN);
                            drawMapFarms();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }else{
            Call<ApiGetMapFarms> call = service.getMapFarmsByGroup(adPosition,"");
            call.enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    loadingLayout.setVisibility(View.GONE);
                    if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                        farmList.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                    farmList.add(response.body().getData().get(i));
                            }
                        }
                        String getMapFarmsJson = mmkv.decodeString("getMapFarms","");
                        if(!TextUtils.isEmpty(getMapFarmsJson)){
                            List<ApiGetMapFarms.DataBean> data_mmkv_gcj02 =
                                    gson.fromJson(getMapFarmsJson, new TypeToken<List<ApiGetMapFarms.DataBean>>(){}.getType());
                            if (!isSameFarmList(farmList,data_mmkv_gcj02)) {
                                // 数据不一致，更新缓存并刷新地图
                                String getMapFarmsJsonN = gson.toJson(farmList);
                                mmkv.encode("getMapFarms",getMapFarmsJsonN);
                                drawMapFarms();
                            } else {
                                // 数据一致，直接绘制
                                if(mapShowType == 3 && tileOverlay != null && tileOverlay.isVisible()){
                                    updateTrack();
                                }
                            }
                        }else{
                            String getMapFarmsJsonN = gson.toJson(farmList);
                            mmkv.encode("getMapFarms",getMapFarmsJsonN);
                            drawMapFarms();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Uses the first video whose title equals fragmentType and then returns. With no match nothing
     * is stored or shown.
     */
    public void loadVideoTutorial(String videoTutorialType,int resId,String jump,String fragmentType) { // 请求视频教学数据

        MMKV defaultMMKV = MMKV.mmkvWithID("measurement");
        Retrofit retrofitWithoutToken = RetrofitFactory.createRetrofit(baseUrl2, false);
        FarmApi farmApi = retrofitWithoutToken.create(FarmApi.class);
        Call<ApiGetVodTutorialList> call = farmApi.getVodTutorialList("1");
        call.enqueue(new Callback<ApiGetVodTutorialList>() {
            @Override
            public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {
               if (response.body().getCode() == 1) { // 请求成功

                    int size = response.body().getData().getVideoList().size();
                    for(int i=0;i < size;i++ ){
                    if( response.body().getData().getVideoList().get(i).getTitle().equals(fragmentType) ){
                    ApiGetVodTutorialList.DataBean.VideoListBean videoListBean = response.body().getData().getVideoList().get(i);
                    ApiGetVodTutorialList.DataBean.VodStsBean vodStsBean = response.body().getData().getVodSts();

                // 保存视频列表的数据
                defaultMMKV.encode("Frag_Fragment",videoTutorialType);
                defaultMMKV.encode("videoListBean_getDuration",videoListBean.getDuration());
                defaultMMKV.encode("videoListBean_getCoverURL",videoListBean.getCoverURL());
                defaultMMKV.encode("videoListBean_getTitle",videoListBean.getTitle());
                defaultMMKV.encode("videoListBean_getVideoId",videoListBean.getVideoId());
                defaultMMKV.encode("videoListBean_getId",videoListBean.getId());

                // 保存 VodStsBean 的数据
                defaultMMKV.encode("vodStsBean_getAccessKeyId",vodStsBean.getAccessKeyId());
                defaultMMKV.encode("vodStsBean_getAccessKeySecret",vodStsBean.getAccessKeySecret());
                defaultMMKV.encode("vodStsBean_getSecurityToken",vodStsBean.getSecurityToken());
                // 创建引导视频播放 Fragment 实例
                FirstPlayFragment fragment = new FirstPlayFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // 使用 replace 替换容器中的 Fragment
                transaction.replace(resId, fragment);
                // commitAllowingStateLoss lets the commit go through even if the activity has
                // saved its state by the time this async callback runs. In that case the
                // transaction can be lost on restore.
                transaction.commitAllowingStateLoss();
                    // 设置ReleaseListener监听
                    fragment.setListener(new FirstPlayFragment.ReleaseListener() {
                    // On release the map mask is hidden and the status bar style is restored.
                    @Override
                    public void onReleased() {
                    // 在该Activity中处理FirstPlayFragment的释放逻辑
                        mapMaskView.setVisibility(View.GONE);
                        new StatusBarHelper(activity).setWhiteStatusBar();//恢复状态栏的字体颜色的通用方法
                    }
                    });
                    return;
                    }
                    }
               }
            }
            @Override
            public void onFailure(Call<ApiGetVodTutorialList> call, Throwable t) {}
        });
    }

    /**
     * Returns an angle from atan2(latDiff, lngDiff), so 0 is due east and the angle grows
     * counterclockwise; it is not a compass bearing. Example: from lat 0, lng 0 to lat 1, lng -1
     * gives 135 degrees before adjustment.
     */
    public final float calculateBearing(LatLng startPoint, LatLng endPoint,boolean isHeading) {
        // 计算经纬度差值
        double lngDiff = endPoint.longitude - startPoint.longitude;
        double latDiff = endPoint.latitude - startPoint.latitude;
        // 避免 lngDiff 为零
        double bearing;
        // A longitude change under 1e-10 degrees counts as straight north (90) or south (-90). Two
        // identical points fall into the -90 case, which becomes 270 after wrapping.
        if (Math.abs(lngDiff) < 1e-10) {
            // lngDiff 为几乎零，需特殊处理
            bearing = latDiff > 0 ? Math.PI / 2 : -Math.PI / 2;
        } else {
            // 计算弧度单位的方位角
            bearing = Math.atan2(latDiff, lngDiff);
        }
        // 将弧度单位的方位角转换为角度单位
        bearing = bearing * 180 / Math.PI;
        // 调整方位角范围到 [0, 360) 度
        if (bearing < 0) {
            bearing += 360;
        }
        // With isHeading, angles in (90,270] are turned by 180, so the result always lies in
        // [0,90] or (270,360]. For example, 135 becomes 315 and 200 becomes 20.
        if (isHeading) {
            // 第二、三象限的角度翻转180度
            if ((bearing > 90 && bearing <= 180)) {
                bearing = bearing + 180;
            } else if (bearing > 180 && bearing <= 270) {
                bearing = bearing - 180;
            }
        }else{
            // 顺时针旋转90度
            bearing = 90 + bearing;
        }
        // Without isHeading the value is shifted by 90 and not wrapped, so it ranges over
        // [90,450). Due north gives 180.
        return (float) bearing;
    }

    public final void initControls() {
        startLocation(true);
        ConstraintLayout locationButton = findViewById(R.id.locationButton);
        ConstraintLayout scaleUpButton = findViewById(R.id.scaleUpButton);
        ImageView showOrHideButton = findViewById(R.id.showOrHideButton);
        ConstraintLayout scaleDownButton = findViewById(R.id.scaleDownButton);
        // The icon is set once at start to match isShowMapText.
        boolean initialShowMapText = isShowMapText;
        if(!initialShowMapText){
            showOrHideButton.setImageResource(R.mipmap.map_text_false);
        }else{
            if(initialShowMapText){
                showOrHideButton.setImageResource(R.mipmap.icon_showmaptext);
            }

        }
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While bottomPanel is visible the button refreshes farm markers instead of moving
                // the camera.
                if(bottomPanel.getVisibility() == View.VISIBLE){
                    refreshFarmMarkers();
                }else{
                if (aMap != null) {
                        cameraFollow = false;
                        // 设置延时动画，可以根据需求调整延时时间
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 没有中心点时取缓存的当前位置
                                if (centerLatLng == null) {
                                    // Falls back to the cached current_lat and current_lng
                                    // strings, or the given defaults. The result is kept in
                                    // centerLatLng for later presses, and the stored strings must
                                    // parse as doubles.
                                    String lat = mmkv.decodeString("current_lat","39.918058");
                                    double latitude = Double.parseDouble(lat);
                                    String lng = mmkv.decodeString("current_lng", "116.397026");
                                    double longitude = Double.parseDouble(lng);
                                    LatLng center = new LatLng(latitude, longitude);
                                    centerLatLng = center;
                                }

                                // A bounds built from one point has its northeast corner equal to
                                // that point, so the camera centres on centerLatLng at zoom 17.
                                LatLngBounds.Builder builder  = LatLngBounds.builder();
                                builder.include(centerLatLng);
                                LatLngBounds bounds = builder.build();
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                            }
                        }, 200);  // 200是延时的毫秒数
                }
                }
            }
        });

        showOrHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // 获取显示文本的状态
                    if (isShowMapText) {
                        // 不显示文本
                    isShowMapText = false;
                    showOrHideButton.setImageResource(R.mipmap.map_text_false);
                    } else if (!isShowMapText) {
                        // 显示文本
                    isShowMapText = true;
                    showOrHideButton.setImageResource(R.mipmap.icon_showmaptext);
                    }
                // 将显示文本开关的值保存到持久化存储中
                mmkv.encode("bool_addplot_showMapText", isShowMapText);

                // 设置地图显示文本的状态
                aMap.showMapText(isShowMapText);
            }
        });

        scaleUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aMap != null){
                    // Zooming keeps the current target and moves one level, animated.
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    // 增加地图缩放级别
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom + 1));
                }
            }
        });

        scaleDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aMap != null){
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    // 减少地图缩放级别
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom - 1));
                }
            }
        });

    }
}
