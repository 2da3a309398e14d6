/*
 * Shows nearby listings of four kinds (农活, 农服, 飞防 and 交友) as markers on an AMap map centred on one
 * location fix, with a detail panel for the tapped marker. mapStyle chooses which kinds are shown.
 * refreshMapData clears the map and draws what is cached in MMKV, then starts Retrofit requests;
 * each response adds distances, rewrites the cache and redraws through the same cache loaders.
 * renderMapItems keeps latLngList and mapItemList index-aligned so the marker click listener can
 * find the item behind a marker. Location permission, a three-day wait after a denial and a
 * layer-visibility flag are also kept in MMKV.
 */
package cn.welbero.liangdibao.Light;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.Light.adapter.LightOperatorTextAdapter;
import cn.welbero.liangdibao.LocationPermissionGuideActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightCommonList;
import cn.welbero.liangdibao.util.ApiGetLightOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightWorkList;
import cn.welbero.liangdibao.util.LightListMap;
import cn.welbero.liangdibao.view.BottomView;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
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
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.input.PhotoUtils;
import app.helper.ActivityReporter;
import app.helper.BottomNavigationSetup;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the single click listener for the tabs, zoom buttons, detail panels and layer
 * toggle; onClick tells them apart by view id. It also receives geocode results through the
 * GeocodeSearch listener interface.
 */
public class LightListActivity extends AppCompatActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    public Activity activity = this;
    public Context context = this;

    public TextView tabTextFly;
    public TextView tabTextOperator;
    public TextView tabTextWork;
    public TextView tabTextCommon;
    public TextView tabTextFlyMap;
    public TextView tabTextMap; //地图
    public TextView tabTextFlyOrWork; //列表
    public LinearLayout tabLayout;
    public LinearLayout tabLayoutCommon;
    public LinearLayout listTabLayout;
    public LinearLayout flyTabLayout;
    public LinearLayout tabLayoutWork;
    public LinearLayout workTabLayout;

    public ConstraintLayout layerToggleView;
    public ImageView layerToggleIcon;
    public TextView layerToggleText;
    /**
     * Read from the map in initMap. updateLayerToggle shows this one when the stored layer flag is
     * false.
     */
    public String mapApprovalNumber; //地图图层用户协议编号
    /**
     * Read from the map in initMap. updateLayerToggle shows this one when the stored layer flag is
     * true.
     */
    public String satelliteApprovalNumber; //卫星图层用户协议编号

    public LinearLayout commonDetailLayout;
    public TextView commonTitleText, commonDateText, commonAddressText, commonDescText, commonDistanceText;
    public ImageView commonImage, commonLevelIcon;

    public LinearLayout workDetailLayout;
    public TextView workCategoryText, workCropText, workAreaText, workTimeText, workAddressText, workDistanceText;
    public ImageView workImage, workLevelIcon;

    public LinearLayout operatorDetailLayout;
    public TextView operatorNameText, operatorTimeText, operatorDistanceText;
    public RecyclerView operatorTagRecycler;
    public ImageView operatorImage, operatorLevelIcon;

    public MapView mapView;
    public AMap aMap;

    public ConstraintLayout loadingLayout;

    public LinearLayout permissionLayout;
    public DialogHelper permissionDialog;
    public RelativeLayout permissionDialogLayout;
    public TextView permissionDialogText;

    public MMKV mmkv;
    public Gson gson;
    /**
     * Filled either from the "getChinaArea" MMKV entry in onCreate or by fetchChinaAreas when that
     * entry is empty.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreaList; //省市县乡村数据
    public ArrayList<ApiGetLightWorkList.DataBean> workDataList; //农活数据列表
    public ArrayList<ApiGetLightOperatorList.DataBean> operatorDataList; //农服数据列表
    public List<ApiGetLightWorkList.DataBean> flyWorkDataList; //飞防数据列表
    public List<ApiGetLightCommonList.DataBean> commonDataList; //交友数据列表

    /**
     * Rebuilt from the MMKV JSON on every loadCommonCache call and then handed to renderMapItems.
     */
    public List<LightListMap> commonLightList = new ArrayList<>();
    /**
     * Shared by loadWorkCache and loadFlyCache. Each clears it before refilling, so it holds
     * whichever of the two ran last.
     */
    public List<LightListMap> workLightList = new ArrayList<>();
    /**
     * Rebuilt from the MMKV JSON on every loadOperatorCache call.
     */
    public List<LightListMap> operatorLightList = new ArrayList<>();

    public SlsLogger eventLogger;
    /**
     * Set by the marker click listener before the work panel is shown. The workDetailLayout click
     * reads it to pick the work or fly detail screen.
     */
    public String selectedWorkType; //农活派单：1，飞防派单：2
    public String selectedCommonId;
    public String selectedWorkId;
    public String selectedOperatorId;
    /**
     * Set to true by each marker click. The next map click then keeps the detail panels open and
     * resets the flag to false; a map click while it is false hides the panels.
     */
    public boolean markerSelected = false; //地图图标是否被选中状态
    /**
     * The tab ids map to these values in onClick: tabLayoutCommon 0, listTabLayout 1, flyTabLayout
     * 2, tabLayoutWork 3, workTabLayout 4. Values outside 0–4 load nothing and highlight no tab.
     */
    public int mapStyle = 0; //地图风格 0:农服和交友 1:农活 2:农服 3:交友 4:飞防
    /**
     * Parallel to mapItemList. Entry i of each describes the same item, and both are appended
     * together in renderMapItems, so the click lookup can use one index for both.
     */
    public List<LatLng> latLngList = new ArrayList<>();
    public List<LightListMap> mapItemList = new ArrayList<>();
    /**
     * Every marker added to the map, kept so clearMarkers can remove them. Image markers are
     * appended later from Glide callbacks, so this list is not index-aligned with latLngList.
     */
    public List<Marker> markers = new ArrayList<>(); //标注点
    public TileOverlay tileOverlay;

    public BottomNavigationView bottomNavigation;
    /**
     * Origin for formatDistance. Assigned, together with latitude and longitude, from each
     * successful fix in startLocating.
     */
    public LatLng centerLatLng; //当前定位的经纬度,定位后赋值
    public String latitude, longitude; //纬度、经度
    /**
     * Created lazily by the first formatDistance call that needs it, then reused.
     */
    public DecimalFormat distanceFormat;
    public String baseUrl = "https://service.example";

    /**
     * Mirrors the MMKV key "lightlist_hiding_and_displaying_layers". When true, updateLayerToggle
     * makes the tile overlay visible; when false, it hides it.
     */
    public boolean layersHidden = false; //图层隐藏显示
    /**
     * The four keys below are sent as the filter argument of the list requests. fetchWorkList
     * sends workCategoryKey for type "1" and workCropKey for any other type.
     */
    public String workCategoryKey = ""; //农活筛选
    public String workCropKey = ""; //飞防筛选
    public String operatorKey = ""; //农服筛选
    public String commonKey = ""; //交友筛选
    /**
     * Alternates between 1 and 2 in onResume while the permission explanation layout is visible,
     * so that layout is kept on one resume and hidden on the next.
     */
    public int refreshToggle = 1;

    //查询中国省市县乡村数据
    public void fetchChinaAreas() {
        // Copies the returned areas into a new list and stores them as JSON under "getChinaArea".
        // onCreate skips this request whenever that key is non-empty. A failed call, a null body
        // or a code other than 1 leaves chinaAreaList unchanged.
        RetrofitFactory.createRetrofit(baseUrl,false).create(FarmApi.class).getChinaArea().enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode()==1) {
                    chinaAreaList = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreaList.add(response.body().getData().get(i));
                    }
                    String listAsJson = gson.toJson(chinaAreaList);
                    mmkv.encode("getChinaArea", listAsJson);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    /**
     * AMapUtils gives the straight-line distance in metres; dividing by 1000 gives kilometres. A
     * float's text form normally contains a dot, so the one-decimal format is applied, with the
     * DecimalFormat default half-even rounding. Example: 1234.5 m gives 1.2345, shown as "1.2". A
     * result of "0.0", for example from 30 m, is shown as "0".
     */
    public String formatDistance(LatLng position){
        float distance = AMapUtils.calculateLineDistance(centerLatLng, position) / 1000.0F;
        String v1 = String.valueOf(distance);
        if (v1.indexOf(".") != -1) {    //判断是否有小数
            if (distanceFormat == null) {
                distanceFormat = new DecimalFormat("0.0");
            }
            v1 = distanceFormat.format(distance);
        }
        if (v1.equals("0.0")) {
            v1 = "0";
        }
        return v1;
    }

    //查询交友列表
    public void fetchCommonList(String lng, String lat) {
        // The request takes longitude first and then latitude, the same order in which
        // refreshMapData passes them. commonKey is the filter.
        RetrofitFactory.createRetrofit(baseUrl,false).create(FarmApi.class).getLightCommonList(lng, lat, commonKey).enqueue(new Callback<ApiGetLightCommonList>() {
            @Override
            public void onResponse(Call<ApiGetLightCommonList> call, Response<ApiGetLightCommonList> response) {
                // Only a non-null body with code 1 is handled; failures and other codes leave the
                // cached JSON and the map unchanged.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (commonDataList == null) {
                        commonDataList = new ArrayList<>();
                    }
                    // Cleared rather than replaced, so the same list object is reused across
                    // responses. An empty data array still writes "[]", which loadCommonCache
                    // treats as nothing to draw.
                    commonDataList.clear();
                    if (response.body().getData().size()>0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            // LatLng takes latitude first. The strings are parsed with
                            // Double.valueOf, and the computed distance is stored on the bean
                            // itself, so it is saved into the cache with the rest of the item.
                            LatLng position = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()), Double.valueOf(response.body().getData().get(i).getLng()));
                            response.body().getData().get(i).setDistance(formatDistance(position));
                            commonDataList.add(response.body().getData().get(i));
                        }
                    }
                    // The response is written to MMKV and then read back through reloadCaches,
                    // which removes the drawn markers first. Network data and cached data reach the
                    // map by the same path.
                    String listAsJson = gson.toJson(commonDataList);
                    mmkv.encode("getLightCommonList", listAsJson);
                    reloadCaches();
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightCommonList> call, Throwable t) {
            }
        });
    }

    //查询农服列表
    public void fetchOperatorList(String lng, String lat) {
        // Same flow as fetchCommonList: compute each item's distance, store the list as JSON under
        // "getLightOperatorList", then redraw through reloadCaches.
        RetrofitFactory.createRetrofit(baseUrl,false).create(FarmApi.class).getLightOperatorList(lng, lat, operatorKey).enqueue(new Callback<ApiGetLightOperatorList>() {
            @Override
            public void onResponse(Call<ApiGetLightOperatorList> call, Response<ApiGetLightOperatorList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    if (operatorDataList == null) {
                        operatorDataList = new ArrayList<>();
                    }
                    operatorDataList.clear();
                    if (response.body().getData().size()>0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            LatLng position = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()), Double.valueOf(response.body().getData().get(i).getLng()));
                            response.body().getData().get(i).setDistance(formatDistance(position));
                            operatorDataList.add(response.body().getData().get(i));
                        }
                    }
                    // The JSON is written before reloadCaches because the redraw reads this MMKV
                    // entry, not operatorDataList.
                    String listAsJson = gson.toJson(operatorDataList);
                    mmkv.encode("getLightOperatorList", listAsJson);
                    reloadCaches();
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightOperatorList> call, Throwable t) {
            }
        });
    }

    //查询农活列表,飞防列表
    public void fetchWorkList(String lng, String lat, String type) {
        // Type "1" is 农活 and type "2" is 飞防. The filter is workCategoryKey for "1" and workCropKey
        // for anything else.
        RetrofitFactory.createRetrofit(baseUrl,false).create(FarmApi.class).getLightWorkList(lng, lat, type, type.equals("1") ? workCategoryKey : workCropKey).enqueue(new Callback<ApiGetLightWorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightWorkList> call, Response<ApiGetLightWorkList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // Each type has its own list and cache key: "1" uses workDataList and
                    // "getLightWorkList_work", "2" uses flyWorkDataList and
                    // "getLightWorkList_fly". A response for any other type is dropped without
                    // caching or redrawing.
                    if (type.equals("1")) {
                        if (workDataList == null) {
                            workDataList = new ArrayList<>();
                        }
                        workDataList.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                LatLng position = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()), Double.valueOf(response.body().getData().get(i).getLng()));
                                response.body().getData().get(i).setDistance(formatDistance(position));
                                workDataList.add(response.body().getData().get(i));
                            }
                        }
                        String listAsJson = gson.toJson(workDataList);
                        mmkv.encode("getLightWorkList_work", listAsJson);
                        reloadCaches();
                    } else {
                        if (type.equals("2")) {
                            if (flyWorkDataList == null) {
                                flyWorkDataList = new ArrayList<>();
                            }
                            flyWorkDataList.clear();
                            if (response.body().getData().size()>0) {
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    LatLng position = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()), Double.valueOf(response.body().getData().get(i).getLng()));
                                    response.body().getData().get(i).setDistance(formatDistance(position));
                                    flyWorkDataList.add(response.body().getData().get(i));
                                }
                            }
                            String listAsJson = gson.toJson(flyWorkDataList);
                            mmkv.encode("getLightWorkList_fly", listAsJson);
                            reloadCaches();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightWorkList> call, Throwable t) {
            }
        });
    }

    /**
     * One high-accuracy fix is taken, then the client is stopped and destroyed. The loading layer
     * shown here is hidden by refreshMapData on success, or by the error paths below.
     */
    public final void startLocating() {
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // 初始化定位服务并设置定位监听
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            AMapLocationClient locationClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // On a failed fix the client is torn down and only the loading layer is
                    // hidden. No data is loaded and the camera does not move.
                    if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                        loadingLayout.setVisibility(View.GONE);
                        return;
                    }
                    LatLng location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                    latitude = String.valueOf(aMapLocation.getLatitude());
                    longitude = String.valueOf(aMapLocation.getLongitude());
                    centerLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                    LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                    boundsBuilder.include(location);
                    boundsBuilder.build();

                    // Runs after centerLatLng, latitude and longitude are assigned, because the
                    // list requests and formatDistance use those values.
                    refreshMapData(); //调用后端列表数据

                    // The tile overlay is built once, around the first successful fix. Later fixes
                    // reuse it, and updateLayerToggle at the end sets whether it is visible.
                    if (tileOverlay==null) {
                        //添加图层
                        tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, new Double(latitude), new Double(longitude));
                    }
                    //获取地图界面相机位置
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;

                    // Centres on the fix at zoom level 9, whatever the current camera is.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 9.0f));

                    // The client is released right after the first fix, matching the one-shot
                    // option set below.
                    if (locationClient != null) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }

                    updateLayerToggle();
                }
            });

            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * type selects the marker colour: 1 green (农活), 2 yellow (农服), 3 blue (飞防), 4 red (交友). In
     * mode 0 the operator and common loaders both call this one after the other, so the lookup
     * lists are cleared only when a single kind is shown; otherwise the second call would erase
     * the first call's entries.
     */
    public final void renderMapItems(List<LightListMap> markerItems, int type){
        if (mapStyle > 0) { //只有切换到单一类型时才会清空上一次的地图标记点
            latLngList.clear();
            mapItemList.clear();
        }

        for (int i = 0; i < markerItems.size(); i++) {
            // A fresh marker view is inflated for each item, and all six text and layout slots
            // start hidden. Only the slot for the item's level is shown again below.
            View markerView = LayoutInflater.from(context).inflate(R.layout.light_map_marker, null, false);
            TextView markerTextThree = markerView.findViewById(R.id.markerTextThree);
            markerTextThree.setVisibility(View.GONE);
            TextView markerTextTwo = markerView.findViewById(R.id.markerTextTwo);
            markerTextTwo.setVisibility(View.GONE);
            TextView markerTextOne = markerView.findViewById(R.id.markerTextOne);
            markerTextOne.setVisibility(View.GONE);
            RelativeLayout markerLayoutThree = markerView.findViewById(R.id.markerLayoutThree);
            markerLayoutThree.setVisibility(View.GONE);
            RelativeLayout markerLayoutTwo = markerView.findViewById(R.id.markerLayoutTwo);
            markerLayoutTwo.setVisibility(View.GONE);
            RelativeLayout markerLayout = markerView.findViewById(R.id.markerLayout);
            markerLayout.setVisibility(View.GONE);

            // A null content becomes "". Everything from the first ASCII or full-width opening
            // parenthesis onward is cut off, so "农服(x)" is shown as "农服".
            String content = markerItems.get(i).getContent() == null ? "" : markerItems.get(i).getContent();
            if (content!=null && content.contains("(")) {
                content = content.substring(0, content.indexOf("("));
            } else if (content!=null && content.contains("（")) {
                content = content.substring(0, content.indexOf("（"));
            }
            // Only items whose trimmed content is exactly 美丽乡村 or 交友 get a photo marker through
            // loadMarkerIcon. Everything else, including other common types drawn with type 4,
            // gets a coloured text marker built here.
            if (!content.equals("美丽乡村") && !content.equals("交友")) {
                if (type == 1) { // 农活
                    markerTextOne.setBackgroundResource(R.mipmap.marker_green);
                    markerTextTwo.setBackgroundResource(R.mipmap.marker_green);
                    markerTextThree.setBackgroundResource(R.mipmap.marker_green);
                    markerTextOne.setTextColor(Color.parseColor("#61d16e"));
                    markerTextTwo.setTextColor(Color.parseColor("#61d16e"));
                    markerTextThree.setTextColor(Color.parseColor("#61d16e"));
                } else if (type == 2) { // 农服
                    markerTextOne.setBackgroundResource(R.mipmap.marker_yellow);
                    markerTextTwo.setBackgroundResource(R.mipmap.marker_yellow);
                    markerTextThree.setBackgroundResource(R.mipmap.marker_yellow);
                    markerTextOne.setTextColor(Color.parseColor("#f29900"));
                    markerTextTwo.setTextColor(Color.parseColor("#f29900"));
                    markerTextThree.setTextColor(Color.parseColor("#f29900"));
                } else if (type == 3) { // 飞防
                    markerTextOne.setBackgroundResource(R.mipmap.marker_blue);
                    markerTextTwo.setBackgroundResource(R.mipmap.marker_blue);
                    markerTextThree.setBackgroundResource(R.mipmap.marker_blue);
                    markerTextOne.setTextColor(Color.parseColor("#5bb5ff"));
                    markerTextTwo.setTextColor(Color.parseColor("#5bb5ff"));
                    markerTextThree.setTextColor(Color.parseColor("#5bb5ff"));
                } else if (type == 4) { // 交友
                    markerTextOne.setBackgroundResource(R.mipmap.marker_red);
                    markerTextTwo.setBackgroundResource(R.mipmap.marker_red);
                    markerTextThree.setBackgroundResource(R.mipmap.marker_red);
                    markerTextOne.setTextColor(Color.parseColor("#ee675c"));
                    markerTextTwo.setTextColor(Color.parseColor("#ee675c"));
                    markerTextThree.setTextColor(Color.parseColor("#ee675c"));
                }

                // A null or empty level counts as "3". Levels 1, 2 and 3 show one text slot each
                // with z-index 50, 40 and 30, so higher levels draw on top. Any other value leaves
                // all slots hidden with z-index 0.
                String publicLevel = markerItems.get(i).getPublish_level();
                if (null == publicLevel || publicLevel.equals("")) {
                    publicLevel = "3";
                }

                float zIndex = (float) 0.0;
                if (publicLevel.equals("1")) {
                    markerTextOne.setVisibility(View.VISIBLE);
                    markerTextTwo.setVisibility(View.GONE);
                    markerTextThree.setVisibility(View.GONE);
                    zIndex = 50;
                } else if (publicLevel.equals("2")) {
                    markerTextOne.setVisibility(View.GONE);
                    markerTextTwo.setVisibility(View.VISIBLE);
                    markerTextThree.setVisibility(View.GONE);
                    zIndex = 40;
                } else if (publicLevel.equals("3")) {
                    markerTextOne.setVisibility(View.GONE);
                    markerTextTwo.setVisibility(View.GONE);
                    markerTextThree.setVisibility(View.VISIBLE);
                    zIndex = 30;
                }

                // Text longer than two characters is split after the second one: "ABCDE" becomes
                // "AB\nCDE". Only the visible slot gets a size: 18/16/14 for levels 1/2/3 when the
                // text is split, and 16/14/12 when it is not.
                if (content.length()>2) { //处理文字太长，影响图标视觉
                    String subContent = content.substring(0, 2)+"\n"+content.substring(2, content.length()); //截取路径图标显示内容
                    markerTextOne.setText(subContent);
                    markerTextTwo.setText(subContent);
                    markerTextThree.setText(subContent);
                    //设置图片热点content区域显示大小
                    if (publicLevel.equals("1")) {
                        markerTextOne.setTextSize(18);
                    } else if (publicLevel.equals("2")) {
                        markerTextTwo.setTextSize(16);
                    } else if (publicLevel.equals("3")) {
                        markerTextThree.setTextSize(14);
                    }
                } else {
                    markerTextOne.setText(content);
                    markerTextTwo.setText(content);
                    markerTextThree.setText(content);
                    //设置图片热点content区域显示大小
                    if (publicLevel.equals("1")) {
                        markerTextOne.setTextSize(16);
                    } else if (publicLevel.equals("2")) {
                        markerTextTwo.setTextSize(14);
                    } else if (publicLevel.equals("3")) {
                        markerTextThree.setTextSize(12);
                    }
                }
                // fromView takes a snapshot of the view, so colours, text and visibility must all
                // be set before this call; later changes to markerView do not reach the map.
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(markerItems.get(i).getLatlng())
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromView(markerView))
                        .zIndex(zIndex));
                marker.setClickable(true);
                markers.add(marker);
            } else { //美丽乡村、交友地图点
                // Same level default as the text branch. The image path is joined onto baseUrl,
                // and 90 is the corner radius. The marker appears only when the image has loaded.
                String publicLevel = markerItems.get(i).getPublish_level();
                if (null == publicLevel || publicLevel.equals("")) {
                    publicLevel = "3";
                }
                loadMarkerIcon(context, baseUrl+"/"+markerItems.get(i).getCommon_databean().getImage(), 90, aMap, markerItems.get(i).getLatlng(), publicLevel);
            }

            // Appended for both branches, even before an image marker exists, so index i of
            // latLngList and mapItemList always refers to the same item for the click lookup.
            latLngList.add(markerItems.get(i).getLatlng());
            mapItemList.add(new LightListMap(markerItems.get(i).getContent(), markerItems.get(i).getPublish_level(), markerItems.get(i).getLatlng(),
                    markerItems.get(i).getCommon_databean(), markerItems.get(i).getOperator_databean(), markerItems.get(i).getWork_databean()));
        }

        // Re-applies the stored layer flag after every draw, so the overlay, icon and label match
        // the MMKV value.
        updateLayerToggle();
    }

    /**
     * Returns all five category tabs to the unselected look. refreshMapData calls this and then
     * highlights the tab for the current mapStyle.
     */
    public void resetTabStyles(){
        tabTextWork.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabTextWork.setTextColor(Color.parseColor("#333333"));
        tabTextWork.setBackgroundResource(R.color.translucent);

        tabTextFlyMap.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabTextFlyMap.setTextColor(Color.parseColor("#333333"));
        tabTextFlyMap.setBackgroundResource(R.color.translucent);

        tabTextOperator.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabTextOperator.setTextColor(Color.parseColor("#333333"));
        tabTextOperator.setBackgroundResource(R.color.translucent);

        tabTextFly.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabTextFly.setTextColor(Color.parseColor("#333333"));
        tabTextFly.setBackgroundResource(R.color.translucent);

        tabTextCommon.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabTextCommon.setTextColor(Color.parseColor("#333333"));
        tabTextCommon.setBackgroundResource(R.color.translucent);
    }

    /**
     * An empty or "[]" cache draws nothing. Unlike the other loaders, this one then skips
     * renderMapItems entirely, so the lookup lists are not cleared and updateLayerToggle is not
     * run from here.
     */
    public void loadCommonCache() {
        String oldCommonListStr = mmkv.decodeString("getLightCommonList", "");
        if (null != commonLightList && commonLightList.size() > 0) {
            commonLightList.clear();
        }
        if (!oldCommonListStr.equals("") && !oldCommonListStr.equals("[]")) {
            Type arrayListType = new TypeToken<List<ApiGetLightCommonList.DataBean>>(){}.getType();
            List<ApiGetLightCommonList.DataBean> lists = gson.fromJson(oldCommonListStr, arrayListType);
            for (int i = 0; i < lists.size(); i++) {
                String latitude = lists.get(i).getLat();
                String longitude = lists.get(i).getLng();
                // The item's own type becomes the marker content. That value decides both the
                // photo-or-text choice in renderMapItems and, as a non-work, non-operator label,
                // the common panel on click.
                commonLightList.add(new LightListMap(lists.get(i).getType(), lists.get(i).getPublish_level(), new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)),
                        lists.get(i), null, null));
            }
            renderMapItems(commonLightList, 4);
        }
    }

    /**
     * The content is fixed to "农服", which the click listener maps to the operator panel.
     * renderMapItems is called even when the cache is empty, which clears the lookup lists when
     * mapStyle is above 0.
     */
    public void loadOperatorCache() {
        String oldOperatorListStr = mmkv.decodeString("getLightOperatorList", "");
        if (null != operatorLightList && operatorLightList.size() > 0) {
            operatorLightList.clear();
        }
        if (!oldOperatorListStr.equals("") && !oldOperatorListStr.equals("[]")) {
            Type arrayListType = new TypeToken<List<ApiGetLightOperatorList.DataBean>>(){}.getType();
            List<ApiGetLightOperatorList.DataBean> lists = gson.fromJson(oldOperatorListStr, arrayListType);
            for (int i = 0; i < lists.size(); i++) {
                String latitude = lists.get(i).getLat();
                String longitude = lists.get(i).getLng();
                operatorLightList.add(new LightListMap("农服", lists.get(i).getPublish_level(), new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), null, lists.get(i), null));
            }
        }
        renderMapItems(operatorLightList, 2);
    }

    /**
     * Reads the 农活 cache key and tags each item "农活", so a click sets selectedWorkType to "1". The
     * type argument is not read.
     */
    public void loadWorkCache(String type) {
        String oldWorkListStr = mmkv.decodeString("getLightWorkList_work", "");
        if (null != workLightList && workLightList.size() > 0) {
            workLightList.clear();
        }
        if (!oldWorkListStr.equals("") && !oldWorkListStr.equals("[]")) {
            Type arrayListType = new TypeToken<List<ApiGetLightWorkList.DataBean>>(){}.getType();
            List<ApiGetLightWorkList.DataBean> lists = gson.fromJson(oldWorkListStr, arrayListType);
            for (int i = 0; i < lists.size(); i++) {
                String latitude = lists.get(i).getLat();
                String longitude = lists.get(i).getLng();
                workLightList.add(new LightListMap("农活", lists.get(i).getPublish_level(), new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), null, null, lists.get(i)));
            }
        }
        renderMapItems(workLightList, 1);
    }

    /**
     * Reads the 飞防 cache key into the same workLightList used for 农活 and tags items "飞防", so a
     * click sets selectedWorkType to "2".
     */
    public void loadFlyCache(String type) {
        String oldFlyListStr = mmkv.decodeString("getLightWorkList_fly", "");
        if (null != workLightList && workLightList.size() > 0) {
            workLightList.clear();
        }
        if (!oldFlyListStr.equals("") && !oldFlyListStr.equals("[]")) {
            Type arrayListType = new TypeToken<List<ApiGetLightWorkList.DataBean>>(){}.getType();
            List<ApiGetLightWorkList.DataBean> lists = gson.fromJson(oldFlyListStr, arrayListType);
            for (int i = 0; i < lists.size(); i++) {
                String latitude = lists.get(i).getLat();
                String longitude = lists.get(i).getLng();
                workLightList.add(new LightListMap("飞防", lists.get(i).getPublish_level(), new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), null, null, lists.get(i)));
            }
        }
        renderMapItems(workLightList, 3);
    }

    /**
     * True only if all four location and Wi-Fi permissions are granted; one missing permission
     * makes it false.
     */
    public final boolean hasLocationPermission() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Unlike checkDeniedDate, a granted result here only updates the flags and the overlay; it
     * does not start locating. A missing permission goes straight to the system request.
     */
    public void checkPermissionState() {
        if (hasLocationPermission()) {
            mmkv.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);
            mmkv.encode("isHavePermissions", true);
        } else {
            mmkv.encode("isHavePermissions", false);
            requestLocationPermission();
        }
    }

    /**
     * deniedDate holds, as yyyy-MM-dd, the day three days after a denial. Empty means no waiting
     * period. While that day is still in the future and permission is still missing, nothing
     * happens here: no prompt and no location request.
     */
    public void checkDeniedDate(){
        String deniedDateStr = mmkv.decodeString("deniedDate");
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);

        // deniedDate and today are both reduced to a midnight through this yyyy-MM-dd format, so
        // diff is a whole number of days in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // With no waiting period recorded, the code either locates right away or asks for
        // permission, clearing deniedDate in both cases.
        if (TextUtils.isEmpty(deniedDateStr)) {
            if (hasLocationPermission()) {
                mmkv.encode("deniedDate", "");
                permissionLayout.setVisibility(View.GONE);
                mmkv.encode("isHavePermissions", true);
                startLocating(); //获取定位
            } else {
                mmkv.encode("isHavePermissions", false);
                mmkv.encode("deniedDate", "");
                requestLocationPermission();
            }
        } else {
            try {
                Date deniedDay = sdf.parse(deniedDateStr);
                Date todayStartDay = sdf.parse(sdf.format(todayStart.getTime()));

                // Example: a denial on day D stores D+3. On D+1 diff is two days, which is
                // positive, so nothing happens. On D+3 diff is 0, so the permission is checked
                // again and requested if still missing.
                long diff = deniedDay.getTime() - todayStartDay.getTime();
                if (diff<=0 || hasLocationPermission()) {
                    if (hasLocationPermission()) {
                        mmkv.encode("deniedDate", "");
                        permissionLayout.setVisibility(View.GONE);
                        mmkv.encode("isHavePermissions", true);
                        startLocating(); //获取定位
                    } else {
                        mmkv.encode("isHavePermissions", false);
                        mmkv.encode("deniedDate", "");
                        requestLocationPermission();
                    }
                }
                //大于 0 代表未超过三天期限,不再执行更新
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters: tab styles are reset, the map is cleared, cached items are drawn at once, and
     * then the requests start, whose responses redraw through reloadCaches. The loading layer is
     * hidden synchronously, before any response arrives.
     */
    public void refreshMapData(){
        //列表底部tabs样式置空
        resetTabStyles();

        //清除地图上原有标记点
        clearMarkers();

        //加载缓存和网络请求(获取网络请求后，应立即更新缓存，用于下次加载)
        if (mapStyle==0) {
            // Mode 0 draws and requests both 农服 and 交友. renderMapItems does not clear the lookup
            // lists in this mode, so the two sets are combined on the map.
            tabTextCommon.setBackgroundResource(R.mipmap.tag_choose);
            tabTextCommon.setTextColor(Color.parseColor("#FFFFFF"));
            loadOperatorCache();
            loadCommonCache();
            fetchOperatorList(longitude, latitude); //农服
            fetchCommonList(longitude, latitude); //交友
        } else if (mapStyle == 1) {
            tabTextFly.setBackgroundResource(R.mipmap.tag_choose);
            tabTextFly.setTextColor(Color.parseColor("#FFFFFF"));
            loadWorkCache("1");
            fetchWorkList(longitude, latitude, "1"); //农活
        } else if (mapStyle == 2) {
            tabTextOperator.setBackgroundResource(R.mipmap.tag_choose);
            tabTextOperator.setTextColor(Color.parseColor("#FFFFFF"));
            loadOperatorCache();
            fetchOperatorList(longitude, latitude); //农服
        } else if (mapStyle == 3) {
            tabTextWork.setBackgroundResource(R.mipmap.tag_choose);
            tabTextWork.setTextColor(Color.parseColor("#FFFFFF"));
            loadCommonCache();
            fetchCommonList(longitude, latitude); //交友
        } else if (mapStyle == 4) {
            tabTextFlyMap.setBackgroundResource(R.mipmap.tag_choose);
            tabTextFlyMap.setTextColor(Color.parseColor("#FFFFFF"));
            loadFlyCache("2");
            fetchWorkList(longitude, latitude, "2"); //飞防
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Removes every tracked marker and clears both lookup lists. Photo markers whose image is
     * still loading are not in markers yet, and their Glide callbacks add them after this runs.
     */
    public void clearMarkers(){
        Log.e("list,map,marker,size1", "" + markers.size());
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).remove();
        }
        markers.clear();
        latLngList.clear();
        mapItemList.clear();
        Log.e("list,map,marker,size2", "" + markers.size());
    }

    /**
     * Called from each successful list response, and redraws whatever the current mapStyle
     * selects. In mode 0 each of the two responses triggers a full redraw of both kinds, and a
     * response arriving after a tab change still redraws the new mode.
     */
    private void reloadCaches() {
        clearMarkers();
        if (mapStyle == 0) {
            loadOperatorCache();
            loadCommonCache();
        } else if (mapStyle == 1) {
            loadWorkCache("1");
        } else if (mapStyle == 2) {
            loadOperatorCache();
        } else if (mapStyle == 3) {
            loadCommonCache();
        } else if (mapStyle == 4) {
            loadFlyCache("2");
        }
    }

    /**
     * Stores the id for the commonDetailLayout click. Level "1" shows the gold icon, "2" the
     * silver icon, and null or any other value hides it. The distance string comes from
     * formatDistance.
     */
    public void showCommonDetail(ApiGetLightCommonList.DataBean commonDataBean){
        selectedCommonId = commonDataBean.getId();

        commonDistanceText.setText(commonDataBean.getDistance()+"公里");
        commonTitleText.setText(commonDataBean.getTitle());

        String publicLevel = commonDataBean.getPublish_level();
        if (publicLevel != null && publicLevel.equals("1")) {
            commonLevelIcon.setVisibility(View.VISIBLE);
            commonLevelIcon.setImageResource(R.mipmap.gold_level);
        } else if (publicLevel != null && publicLevel.equals("2")) {
            commonLevelIcon.setVisibility(View.VISIBLE);
            commonLevelIcon.setImageResource(R.mipmap.silver_level);
        } else {
            commonLevelIcon.setVisibility(View.GONE);
        }

        commonDateText.setText(commonDataBean.getDate());
        commonAddressText.setText(commonDataBean.getAddress());
        commonDescText.setText(commonDataBean.getDesc());

        PhotoUtils.loadPhoto(context, commonImage, baseUrl+"/"+commonDataBean.getImage());
    }

    /**
     * Shows the time range as start + "至" + end. The category tags are copied into a new list and
     * bound to a new horizontal adapter on every call, replacing the previous item's tags.
     */
    public void showOperatorDetail(ApiGetLightOperatorList.DataBean operatorDataBean){
        selectedOperatorId = operatorDataBean.getId();

        operatorDistanceText.setText(operatorDataBean.getDistance()+"公里");
        operatorTimeText.setText(operatorDataBean.getStart()+"至"+operatorDataBean.getEnd());
        PhotoUtils.loadPhoto(context, operatorImage, baseUrl+"/"+operatorDataBean.getImage());
        operatorNameText.setText(operatorDataBean.getName());

        String publicLevel = operatorDataBean.getPublish_level();
        if (publicLevel != null && publicLevel.equals("1")) {
            operatorLevelIcon.setVisibility(View.VISIBLE);
            operatorLevelIcon.setImageResource(R.mipmap.gold_level);
        } else if (publicLevel!=null && publicLevel.equals("2")) {
            operatorLevelIcon.setVisibility(View.VISIBLE);
            operatorLevelIcon.setImageResource(R.mipmap.silver_level);
        } else {
            operatorLevelIcon.setVisibility(View.GONE);
        }
        //农服标签
        LinearLayoutManager operatorManager = new LinearLayoutManager(context);
        operatorManager.setOrientation(RecyclerView.HORIZONTAL);
        operatorTagRecycler.setLayoutManager(operatorManager);
        List<String> operatorList = new ArrayList<>();
        if (operatorList.size()>0) {
            operatorList.clear();
        }
        for (int i = 0; i < operatorDataBean.getCategory().size(); i++) {
            operatorList.add(operatorDataBean.getCategory().get(i));
        }
        LightOperatorTextAdapter operatorAdapter = new LightOperatorTextAdapter(operatorList, context);
        operatorTagRecycler.setAdapter(operatorAdapter);
    }

    /**
     * Hides all three panels. Marker clicks call this first, so at most one panel is visible.
     */
    public void hideDetailPanels(){
        commonDetailLayout.setVisibility(View.GONE);
        operatorDetailLayout.setVisibility(View.GONE);
        workDetailLayout.setVisibility(View.GONE);
    }

    //农活、飞防
    public void showWorkDetail(ApiGetLightWorkList.DataBean workDataBean){
        selectedWorkId = workDataBean.getId();

        workDistanceText.setText(workDataBean.getDistance()+"公里");
        workCategoryText.setText(workDataBean.getCategory());
        workCropText.setText(workDataBean.getCrop());

        String publicLevel = workDataBean.getPublish_level();
        if (publicLevel != null && publicLevel.equals("1")) {
            workLevelIcon.setVisibility(View.VISIBLE);
            workLevelIcon.setImageResource(R.mipmap.gold_level);
        } else if (publicLevel!=null && publicLevel.equals("2")) {
            workLevelIcon.setVisibility(View.VISIBLE);
            workLevelIcon.setImageResource(R.mipmap.silver_level);
        } else {
            workLevelIcon.setVisibility(View.GONE);
        }

        workAreaText.setText(workDataBean.getArea_num());
        workTimeText.setText(workDataBean.getStart()+"至"+workDataBean.getEnd());
        workAddressText.setText(workDataBean.getAddress());
        PhotoUtils.loadPhoto(context, workImage, baseUrl+"/"+workDataBean.getImage());
    }

    /**
     * The local cache name is the last URL segment with a "compress_" prefix and any query
     * removed. Example: ".../img/a.jpg?x=1" gives segment "a.jpg?x=1", path0 "compress_a.jpg?x=1"
     * and name "compress_a.jpg", looked up under the photo dir's take_photo folder.
     */
    public void loadMarkerIcon(Context context, String url, int radius, AMap map, LatLng latLng, String publicLevel) {
        String[] strParastr = url.split("/");
        String path0 = "compress_" + strParastr[strParastr.length - 1];
        final String name = path0.split("\\?")[0];

        File path = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", name);

        View commonMarkerView = LayoutInflater.from(context).inflate(R.layout.light_map_common_marker, null, false);

        //照片主界面
        RelativeLayout commonLayout = null;
        ImageView commonImg = null;
        // Level "1" and "2" use their own layout and image slot; any other level, including the
        // default "3", uses the third slot.
        if (publicLevel.equals("1")) {
            commonLayout = commonMarkerView.findViewById(R.id.commonMarkerLayoutOne);
            commonImg = commonMarkerView.findViewById(R.id.commonMarkerImgOne);
        } else if (publicLevel.equals("2")) {
            commonLayout = commonMarkerView.findViewById(R.id.commonMarkerLayoutTwo);
            commonImg = commonMarkerView.findViewById(R.id.commonMarkerImgTwo);
        } else {
            commonLayout = commonMarkerView.findViewById(R.id.commonMarkerLayoutThree);
            commonImg = commonMarkerView.findViewById(R.id.commonMarkerImgThree);
        }
        RelativeLayout commonFinalLayout = commonLayout;
        commonFinalLayout.setVisibility(View.VISIBLE);

        // 用Glide加载本地或网络图片到暂时View中
        RequestOptions option = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // Glide's disk cache is turned off for this request; the image is instead saved to
        // take_photo by the OkHttp download below.
        ImageView commonImageView = commonImg;
        // The local branch loads the file at path. In both branches a marker is created only in
        // onResourceReady, so a failed load leaves the item in the lookup lists with no marker on
        // the map.
        if (new File(url).isFile() || path.isFile()) { //加载本地图片
            try {
                Glide
                        .with(context)
                        .load(path)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                commonImageView.setImageDrawable(resource);

                                // 加载完成后创建一个Marker点
                                Marker marker = map.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .draggable(false)
                                        .icon(BitmapDescriptorFactory.fromView(commonMarkerView)));
                                marker.setClickable(true);
                                markers.add(marker);
                                return false;
                            }
                        })
                        .apply(option)
                        .into(commonImg);
            } catch (Exception ignore) {
            }
        } else {    //加载网络图片，下载到编辑照片文件下方便下次使用
            // Relative paths get the service host prepended. renderMapItems already passes baseUrl
            // + "/" + image, so this only matters for other callers.
            if (!url.startsWith("http")) {
                url = "https://service.example" + url;
            }
            okhttp3.Call call;
            try {
                //网络加载图片
                Glide
                        .with(context)
                        .load(url)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                commonFinalLayout.setVisibility(View.VISIBLE);
                                commonImageView.setImageDrawable(resource);
                                // 加载完成后创建一个Marker点
                                Marker marker = map.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .draggable(false)
                                        .icon(BitmapDescriptorFactory.fromView(commonMarkerView)));
                                marker.setClickable(true);
                                markers.add(marker);
                                return false;
                            }

                        })
                        .apply(option)
                        .into(commonImg);
                //创建请求
                call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
            } catch (Exception e) {
                return;
            }
            try {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        if (response.isSuccessful()) {
                            //将响应数据转换成字节数据
                            byte[] Picture_bt = response.body().bytes();

                            //通过BitmapFactory工厂把字节数组编码成Bitmap对象
                            Bitmap bitmap = BitmapFactory.decodeByteArray(Picture_bt, 0, Picture_bt.length);

                            // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
                            ByteArrayOutputStream iback = new ByteArrayOutputStream();
                            // 质量压缩方法
                            int quality = 100;
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, iback);
                            while (iback.toByteArray().length / 1024 > 100 && quality >= 10) {
                                // 重置baos即清空baos
                                iback.reset();
                                quality -= 10;
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, iback);
                            }

                            //保存到本地
                            File file_path = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/");
                            boolean mkdir = true;
                            if (!file_path.exists()) {
                                mkdir = file_path.mkdirs();
                            }
                            if (mkdir) {
                                file_path = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", path0);
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(file_path);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A non-success response is closed and nothing is saved.
                            response.close();
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The privacy flags are set before the MapView and its map are used. mapView receives onCreate
     * here and the other lifecycle calls in onResume, onPause, onSaveInstanceState and onDestroy.
     */
    public void initMap(Bundle savedInstanceState){
        MapsInitializer.updatePrivacyShow(context,true,true);
        MapsInitializer.updatePrivacyAgree(context,true);

        mapView = (MapView) findViewById(R.id.light_list_map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // Bound here rather than in onCreate because updateLayerToggle, reached from the location
        // callback, writes to it.
        layerToggleText = findViewById(R.id.layerToggleText);
        satelliteApprovalNumber = aMap.getSatelliteImageApprovalNumber(); //卫星图层用户协议编号
        mapApprovalNumber = aMap.getMapContentApprovalNumber(); //地图图层用户协议编号

        //设置地图属性
        UiSettings settings = aMap.getUiSettings();
        settings.setCompassEnabled(false); // 指南针
        settings.setRotateGesturesEnabled(false); // 旋转
        settings.setTiltGesturesEnabled(false); // 倾斜
        settings.setMyLocationButtonEnabled(false); // 定位我的位置
        //显示蓝点
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle(); //初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.showMyLocation(true); //设置是否显示定位小蓝点
        // A fully transparent stroke and fill hide the accuracy circle, leaving only the location
        // dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        //不显示缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //marker点击事件
        aMap.setOnMarkerClickListener(markerClickListener);
        //地图点击事件
        aMap.setOnMapClickListener(mapClickListener);
    }

    public AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (!markerSelected){
                hideDetailPanels();
            }
            markerSelected = false;
        }
    };

    /**
     * Finds the first latLngList entry whose latitude and longitude text start with the marker's,
     * and uses that index in mapItemList. Index 0 is the fallback when nothing matches. Content
     * "农活", "农服" and "飞防" open their panels; any other content opens the common panel. Returning
     * false leaves the event unconsumed.
     */
    public AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            hideDetailPanels();
            markerSelected = true;

            LatLng markerPosition =  marker.getPosition();
            int latLngPosition = 0;
            for (int i = 0; i < latLngList.size(); i++) {
                boolean conditionA = String.valueOf(latLngList.get(i).latitude).startsWith(String.valueOf(markerPosition.latitude));
                boolean conditionB = String.valueOf(latLngList.get(i).longitude).startsWith(String.valueOf(markerPosition.longitude));
                if (conditionA && conditionB) {
                    latLngPosition = i;
                    break;
                }
            }

            String type = mapItemList.get(latLngPosition).getContent() == null ? "" : mapItemList.get(latLngPosition).getContent();
            if (type.equals("农活")) {
                selectedWorkType = "1";
                workDetailLayout.setVisibility(View.VISIBLE);
                showWorkDetail(mapItemList.get(latLngPosition).getWork_databean());
            } else if (type.equals("农服")) {
                operatorDetailLayout.setVisibility(View.VISIBLE);
                showOperatorDetail(mapItemList.get(latLngPosition).getOperator_databean());
            } else if (type.equals("飞防")) {
                selectedWorkType = "2";
                workDetailLayout.setVisibility(View.VISIBLE);
                showWorkDetail(mapItemList.get(latLngPosition).getWork_databean());
            } else {
                commonDetailLayout.setVisibility(View.VISIBLE);
                showCommonDetail(mapItemList.get(latLngPosition).getCommon_databean());
            }

            return false;
        }
    };

    //跳转发布界面
    public void openPublish(){
        // Stores a source label under "WX" before opening the publish screen.
        mmkv.encode("WX","亮起来付费发布_地图");
        Intent intent = new Intent(context, LightPublishActivity.class);
        startActivity(intent);
    }

    /**
     * The logger is created and initialised once, on first use. If initialisation throws, the
     * error is printed and the send is still attempted. Missing MMKV values fall back to "0" for
     * the user and registration ids and "normal" for the channel.
     */
    public void recordPageEvent(String type) {
        String userId = mmkv.decodeString("user_id","0");
        if (eventLogger==null) {
            eventLogger = new SlsLogger();
            try {
                eventLogger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channelName = mmkv.decodeString("channel_name","normal");
        String registrationId = mmkv.decodeString("registrationId_not","0");
        eventLogger.sendMethodLog(registrationId, userId,"LIGHT_EVENT", type, channelName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openChatList:
                startActivity(new Intent(context, LightChatListNewActivity.class));
                break;
            case R.id.openLightPublish:
                openPublish();
                break;
            case R.id.tabLayoutWork:
                // Each tab sets mapStyle, closes any open panel and reloads. See the mapStyle
                // field for the mapping from tab to value.
                mapStyle = 3;
                hideDetailPanels();
                refreshMapData();
                break;
            case R.id.workTabLayout:
                mapStyle = 4;
                hideDetailPanels();
                refreshMapData();
                break;
            case R.id.listTabLayout:
                mapStyle = 1;
                hideDetailPanels();
                refreshMapData();
                break;
            case R.id.flyTabLayout:
                mapStyle = 2;
                hideDetailPanels();
                refreshMapData();
                break;
            case R.id.tabLayoutCommon:
                mapStyle = 0;
                hideDetailPanels();
                refreshMapData();
                break;
            case R.id.zoomIn:
                if (aMap != null) {
                    //获取地图界面相机位置
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    // Zooms one level in or out around the current camera target, keeping the
                    // centre.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom+1));
                }
                break;
            case R.id.zoomOut:
                if (aMap != null) {
                    //获取地图界面相机位置
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom-1));
                }
                break;
            case R.id.commonDetailLayout:
                Intent commonIntent = new Intent(context, LightCommonDetailsActivity.class);
                // Uses the id stored by the last showCommonDetail call; the operator and work
                // panels below do the same with their own ids.
                commonIntent.putExtra("id", selectedCommonId);
                context.startActivity(commonIntent);
                break;
            case R.id.workDetailLayout:
                if (selectedWorkType.equals("1")) { //打开农活详情
                    Intent workIntent = new Intent(context, LightWorkDetailsActivity.class);
                    workIntent.putExtra("id", selectedWorkId);
                    context.startActivity(workIntent);
                } else if (selectedWorkType.equals("2")) { //打开飞防详情
                    Intent workFlyIntent = new Intent(context, LightFlyDetailsActivity.class);
                    workFlyIntent.putExtra("id", selectedWorkId);
                    context.startActivity(workFlyIntent);
                }

                break;
            case R.id.operatorDetailLayout:
                Intent operatorIntent = new Intent(context, LightOperatorDetailsActivity.class);
                operatorIntent.putExtra("id", selectedOperatorId);
                startActivity(operatorIntent);
                break;
            case R.id.layerToggleView: //地图隐藏显示
                // Flips the stored flag and saves it. The cache reload below redraws the markers,
                // and updateLayerToggle then applies the flag to the overlay, icon and label.
                layersHidden = mmkv.decodeBool("lightlist_hiding_and_displaying_layers", false);
                if (layersHidden){ //当前不显示地图图层
                    layersHidden = false;
                    layerToggleText.setText(satelliteApprovalNumber);
                } else if (!layersHidden){
                    layersHidden = true;
                    layerToggleText.setText(mapApprovalNumber);
                }
                // Saved before the redraw, because updateLayerToggle reads the flag back from MMKV
                // and not from this field.
                mmkv.encode("lightlist_hiding_and_displaying_layers", layersHidden);
                //激活缓存网点
                clearMarkers();
                // Same cache-only redraw as reloadCaches, without new network requests. In mode 0
                // the common markers are drawn before the operator markers here.
                if (mapStyle == 0) { //交友、农服
                    loadCommonCache();
                    loadOperatorCache();
                } else if (mapStyle == 1) { //农活
                    loadWorkCache("1");
                } else if (mapStyle == 2) { //农服
                    loadOperatorCache();
                } else if (mapStyle == 3) { //交友
                    loadCommonCache();
                } else if (mapStyle == 4) { //飞防
                    loadFlyCache("2");
                }
                updateLayerToggle();
                break;
            case R.id.tabMap:
                // Restores the map tab's header styling, shows both tab bars, closes panels and
                // reloads the current mode.
                tabLayoutCommon.setVisibility(View.VISIBLE);
                tabTextMap.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tabTextMap.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabTextMap.setTextColor(Color.parseColor("#333333"));

                tabTextFlyOrWork.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tabTextFlyOrWork.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabTextFlyOrWork.setTextColor(Color.parseColor("#999999"));
                tabLayout.setVisibility(View.VISIBLE);
                hideDetailPanels();
                refreshMapData();
                break;
            case R.id.tabWork:
                Intent typeIntent = new Intent(context, LightListPageActivity.class);
                // The list screen receives mapStyle, with mode 0 replaced by 3. This activity then
                // finishes.
                if (mapStyle == 0) {
                    mapStyle = 3;
                }
                typeIntent.putExtra("int_style_map", mapStyle);
                startActivity(typeIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared static tab index before the layout is inflated.
        BottomView.selectedTab = 3;
        setContentView(R.layout.light_list_activity);

        new StatusBarHelper(activity).setWhiteStatusBar();

        // Every MMKV key in this class lives in the "measurement" instance, which must be opened
        // before anything else reads it.
        mmkv = MMKV.mmkvWithID("measurement");
        String loginTokenStr = mmkv.decodeString("api_token", "");
        String lightPageSize = mmkv.decodeString("config_light_page_size", "");
        int pageSize = 0;
        if (null != lightPageSize && !lightPageSize.equals("")) {
            pageSize = Integer.valueOf(lightPageSize);
        }

        //判断地图列表样式
        mapStyle = getIntent().getIntExtra("int_style_map", 0);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.main_navigation_bottom_new);

        TextView openChatList = findViewById(R.id.openChatList);
        openChatList.setOnClickListener(this);
        TextView tabChat = findViewById(R.id.tabLayoutChat);
        LightListPageActivity.bindTabView(this, tabChat);

        tabTextFlyOrWork = findViewById(R.id.tabWork);
        tabTextFlyOrWork.setOnClickListener(this);
        tabTextMap = findViewById(R.id.tabMap);
        tabTextMap.setOnClickListener(this);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setOnClickListener(this);
        tabLayout.setVisibility(View.VISIBLE);
        //农服、交友
        tabLayoutCommon = findViewById(R.id.tabLayoutCommon);
        tabLayoutCommon.setOnClickListener(this);
        tabTextCommon = findViewById(R.id.tabTextCommon);
        //农活
        listTabLayout = findViewById(R.id.listTabLayout);
        listTabLayout.setOnClickListener(this);
        tabTextFly = findViewById(R.id.tabTextFly);
        //农服
        flyTabLayout = findViewById(R.id.flyTabLayout);
        flyTabLayout.setOnClickListener(this);
        tabTextOperator = findViewById(R.id.tabTextOperator);
        //交友
        tabLayoutWork = findViewById(R.id.tabLayoutWork);
        tabLayoutWork.setOnClickListener(this);
        tabTextWork = findViewById(R.id.tabTextWork);
        //飞防
        workTabLayout = findViewById(R.id.workTabLayout);
        workTabLayout.setOnClickListener(this);
        tabTextFlyMap = findViewById(R.id.tabTextFlyMap);

        // Highlights the starting tab with the same mode-to-tab mapping as refreshMapData.
        if (mapStyle == 0) { //农服、交友
            tabTextCommon.setTextColor(Color.parseColor("#FFFFFF"));
            tabTextCommon.setBackgroundResource(R.mipmap.tag_choose);
        } else if (mapStyle == 1) { //农活
            tabTextFly.setTextColor(Color.parseColor("#FFFFFF"));
            tabTextFly.setBackgroundResource(R.mipmap.tag_choose);
        } else if (mapStyle == 2) { //农服
            tabTextOperator.setTextColor(Color.parseColor("#FFFFFF"));
            tabTextOperator.setBackgroundResource(R.mipmap.tag_choose);
        } else if (mapStyle == 3) { //交友
            tabTextWork.setTextColor(Color.parseColor("#FFFFFF"));
            tabTextWork.setBackgroundResource(R.mipmap.tag_choose);
        } else if (mapStyle == 4) { //飞防
            tabTextFlyMap.setTextColor(Color.parseColor("#FFFFFF"));
            tabTextFlyMap.setBackgroundResource(R.mipmap.tag_choose);
        }

        //跳转发布界面
        RelativeLayout openLightPublish = findViewById(R.id.openLightPublish);
        openLightPublish.setOnClickListener(this);

        //查询中国省市县乡村数据
        gson = new Gson();
        String getChinaArea = mmkv.decodeString("getChinaArea", "");
        if (getChinaArea.equals("")) { //缓存不存在时执行网络加载
            fetchChinaAreas();
        } else {
            Type arrayListType = new TypeToken<List<ApiGetChinaArea.DataBean>>(){}.getType();
            chinaAreaList = gson.fromJson(getChinaArea, arrayListType);
        }

        //地图隐藏显示
        layerToggleView = findViewById(R.id.layerToggleView);
        layerToggleIcon = findViewById(R.id.layerToggleIcon);
        layerToggleView.setOnClickListener(this);

         //地图放大缩小
        ConstraintLayout zoomInLayout = findViewById(R.id.zoomIn);
        zoomInLayout.setOnClickListener(this);
        ConstraintLayout zoomOutLayout = findViewById(R.id.zoomOut);
        zoomOutLayout.setOnClickListener(this);

        //初始化地图
        initMap(savedInstanceState);

        //权限请求，第一次申请后会自动gps定位
        permissionLayout = findViewById(R.id.permissionLayout);
        // The first state comes from the stored flag; onResume then sets it again from the actual
        // permission check.
        if (mmkv.decodeBool("isHavePermissions", false)) {
            permissionLayout.setVisibility(View.GONE);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionsOnce();
            }
        });

        ConstraintLayout requestClickLayer = findViewById(R.id.noClick);
        requestClickLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the permission overlay is visible, a tap opens the explanation sheet;
                // otherwise it takes a new location fix.
                if (permissionLayout.getVisibility() == View.VISIBLE) {
                    showPermissionSheet();
                } else {
                    startLocating();
                }
            }
        });

        //加载loading层
        loadingLayout = findViewById(R.id.loadingLayout);

        //地图切换数据填充
        checkDeniedDate();

        //交友数据详情
        commonDetailLayout = findViewById(R.id.commonDetailLayout);
        commonDetailLayout.setOnClickListener(this);
        commonTitleText = findViewById(R.id.commonTitleText);
        commonDateText = findViewById(R.id.commonDateText);
        commonAddressText = findViewById(R.id.commonAddressText);
        commonDescText = findViewById(R.id.commonDescText);
        commonImage = findViewById(R.id.commonImage);
        commonLevelIcon = findViewById(R.id.commonLevelIcon);
        commonDistanceText = findViewById(R.id.commonDistanceText);

        //农活、飞防数据详情
        workDetailLayout = findViewById(R.id.workDetailLayout);
        workDetailLayout.setOnClickListener(this);
        workCategoryText = findViewById(R.id.workCategoryText);
        workCropText = findViewById(R.id.workCropText);
        workAreaText = findViewById(R.id.workAreaText);
        workTimeText = findViewById(R.id.workTimeText);
        workAddressText = findViewById(R.id.workAddressText);
        workImage = findViewById(R.id.workImage);
        workLevelIcon = findViewById(R.id.workLevelIcon);
        workDistanceText = findViewById(R.id.workDistanceText);

        //农服数据详情
        operatorDetailLayout = findViewById(R.id.operatorDetailLayout);
        operatorDetailLayout.setOnClickListener(this);
        operatorImage = findViewById(R.id.operatorImage);
        operatorNameText = findViewById(R.id.operatorNameText);
        operatorTagRecycler = findViewById(R.id.operatorTagRecycler);
        operatorTimeText = findViewById(R.id.operatorTimeText);
        operatorLevelIcon = findViewById(R.id.operatorLevelIcon);
        operatorDistanceText = findViewById(R.id.operatorDistanceText);

        // All panels start hidden until a marker is tapped.
        hideDetailPanels();

        //添加日志埋点，记录激活地图页面量
        recordPageEvent("LIST");

        //记录访问页面功能模块名称
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        List<GeocodeAddress> geocodeAddressList = geocodeResult.getGeocodeAddressList();
        GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
        LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home menu and finishes this activity instead of the default back
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the request code used in requestLocationPermission, which also binds
        // permissionDialogLayout, so that view is set before this runs. Only the first result,
        // fine location, decides between grant and denial.
        if (requestCode == 123) {
            permissionDialogLayout.setVisibility(View.GONE);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                permissionLayout.setVisibility(View.GONE);
                mmkv.encode("deniedDate", "");
                // A grant clears the waiting period, resets the permanent-denial counter to -1 and
                // takes a fix.
                mmkv.encode("hasAlways", -1);
                mmkv.encode("isHavePermissions", true);
                //获取定位
                startLocating();
            } else {
                mmkv.encode("isHavePermissions", false);
                permissionLayout.setVisibility(View.VISIBLE);
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                //拒绝逻辑, 先记录当前时间,再检测地理位置时比较时间大小
                String deniedDateStr = mmkv.decodeString("deniedDate");
                Calendar todayStart = Calendar.getInstance();
                todayStart.set(Calendar.HOUR_OF_DAY, 0);
                todayStart.set(Calendar.MINUTE, 0);
                todayStart.set(Calendar.SECOND, 0);
                todayStart.set(Calendar.MILLISECOND, 0);

                // 3 天后的日期
                Calendar afterDaysStart = (Calendar) todayStart.clone();
                afterDaysStart.add(Calendar.DAY_OF_YEAR, 3);

                // 归零时间
                afterDaysStart.set(Calendar.HOUR_OF_DAY, 0);
                afterDaysStart.set(Calendar.MINUTE, 0);
                afterDaysStart.set(Calendar.SECOND, 0);
                afterDaysStart.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                // The waiting day is written only when none is stored, so repeated denials do not
                // push it further out. Example: a first denial on day D stores D+3.
                if (TextUtils.isEmpty(deniedDateStr)) {
                    mmkv.encode("deniedDate", sdf.format(afterDaysStart.getTime()));
                }
                //检测用户是否同时点击不在询问
                boolean isBoolean = PermissionHelper.isPermanentlyDenied(context, permissions);
                // For a permanent denial, the first one only sets hasAlways to 1. The guide dialog
                // appears from the next permanent denial on, until a grant resets the counter.
                if (isBoolean) {
                    int permissionNum = mmkv.decodeInt("hasAlways", -1);
                    if (permissionNum == -1) {
                        mmkv.encode("hasAlways", 1);
                    } else {
                        showDeniedGuide();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BottomNavigationSetup.setupNavigation(context, bottomNavigation, 2, R.id.operator_navigation, R.mipmap.navigation_map);
        mapView.onResume();

        // The overlay and flag are re-synced on every resume, so permissions granted in system
        // settings take effect when the user returns.
        if (hasLocationPermission()) {
            mmkv.encode("isHavePermissions", true);
            permissionLayout.setVisibility(View.GONE);
        } else {
            mmkv.encode("isHavePermissions", false);
            permissionLayout.setVisibility(View.VISIBLE);
        }

        //检查权限
        if (permissionLayout!=null && permissionLayout.getVisibility() == View.VISIBLE) {
            if (permissionDialogLayout!=null && permissionDialogLayout.getVisibility() == View.VISIBLE) {
                // Trace: while the explanation layout is visible, the first resume keeps it and
                // sets the toggle to 2, and the second hides it and sets it back to 1.
                if (refreshToggle == 1) { //打开权限设置时调用2次刷新开关
                    permissionDialogLayout.setVisibility(View.VISIBLE);
                    refreshToggle = refreshToggle+1;
                } else { //打开权限设置时调用2次刷新后执行关闭开关
                    permissionDialogLayout.setVisibility(View.GONE);
                    refreshToggle = 1;
                }
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    //地图显示层级
    public void updateLayerToggle() {
        layersHidden = mmkv.decodeBool("lightlist_hiding_and_displaying_layers", false);
        if (layersHidden) { //当前不显示地图图层
            if (tileOverlay!=null) {
                tileOverlay.setVisible(true);
            }
            layerToggleIcon.setImageResource(R.mipmap.earth);
            layerToggleText.setText(satelliteApprovalNumber);
        } else {
            if (tileOverlay!=null) {
                tileOverlay.setVisible(false);
            }
            layerToggleIcon.setImageResource(R.mipmap.map);
            layerToggleText.setText(mapApprovalNumber);
        }
    }

    public final void requestPermissionsOnce() {
        requestLocationPermission();
    }

    /**
     * The explanation layout with location_text stays visible while the system dialog is open.
     * onRequestPermissionsResult or onResume hides it again.
     */
    public final void requestLocationPermission() {
        permissionDialogLayout = findViewById(R.id.permissionDialogLayout);
        permissionDialogText = findViewById(R.id.permissionDialogText);
        permissionDialogLayout.setVisibility(View.VISIBLE);
        permissionDialogText.setText(getString(R.string.location_text));

        ActivityCompat.requestPermissions(LightListActivity.this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
        }, 123);
    }

    /**
     * 引导用户去开启权限
     */
    public final void showDeniedGuide() {
        // The confirm button opens the permission guide screen with the current mapStyle; cancel
        // only closes the dialog.
        DialogHelper guideDialog = new DialogHelper(activity);
        View guideLayout = guideDialog.showMessageDialog(R.layout.view_bottom_t_b, R.style.MyBottomDialog, Gravity.CENTER, R.string.dialog_text, false);
        //初始化界面控件
        TextView guideDialogTitle = guideLayout.findViewById(R.id.dialog_title);
        guideDialogTitle.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView cancel = guideLayout.findViewById(R.id.cancel);
        guideLayout.findViewById(R.id.submit_center);
        TextView guideSettingDialog = guideLayout.findViewById(R.id.submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.dismissDialog();
            }
        });
        guideSettingDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.dismissDialog();
                Intent intent = new Intent(LightListActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 13);
                intent.putExtra("int_style_map", mapStyle);
                startActivity(intent);
            }
        });
    }

    /**
     * A full-screen-width card dialog. "Again" re-checks and requests the permission if it is
     * still missing; "cancel" only closes the dialog.
     */
    public final void showPermissionSheet(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        DialogHelper centerShowDialog = new DialogHelper(context);
        View root = centerShowDialog.showCardDialog(R.layout.dialog_location, width, true);

        View againText = root.findViewById(R.id.againText);
        againText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerShowDialog.dismissDialog();
                checkPermissionState();
            }
        });
        View cancelText = root.findViewById(R.id.cancelText);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerShowDialog.dismissDialog();
            }
        });
    }

}
