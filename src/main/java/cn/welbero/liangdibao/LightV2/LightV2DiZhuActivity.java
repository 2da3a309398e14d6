/*
 * Shows the user's nearby farms on a map as clustered markers, with totals, a photo list that can
 * be uploaded or trimmed, and a share action. Farm data reaches the screen in two steps.
 * startLocation gets one location fix and calls fetchFarms. fetchFarms stores the server's list as
 * JSON in the MMKV store under "getMapFarms". showFarms then reads that JSON back and rebuilds the
 * markers, bounds and totals. Because the JSON persists, onCreate can draw the last result before
 * any fix arrives. Photo edits share photoPaths, pendingDeleteIds and the upload counters across
 * showPhotoDialog, uploadPhoto and submitDelete. These must run in that order: uploads first, then
 * one submitDelete.
 */
package cn.welbero.liangdibao.LightV2;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.CHANGE_WIFI_STATE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.NoAdPayNewActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiDZInfoBean;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.view.BottomView;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.TileOverlay;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.BottomNavigationSetup;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.helper.WeChatShare;
import app.input.PhotoUtils;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterManager;
import app.map.cluster.MarkerClickListener;
import app.map.cluster.PoiMarkerData;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightV2DiZhuActivity extends AppCompatActivity implements View.OnClickListener{
    public MapView mapView;
    public AMap aMap;
    public MMKV kv;
    /**
     * Base address for every Retrofit client built here and for the photo adapter. uploadPhoto and
     * shareFarm also join server-relative image paths onto it.
     */
    public String baseUrl = "https://measure.example";
    public String apiToken;
    /**
     * latitude and longitude are set only by a successful fix in startLocation, as decimal
     * strings. fetchFarms refuses to call the server while either is empty.
     */
    public String latitude;
    public String longitude,listType;
    public List<LatLng> allPoints = new ArrayList<>();
    /**
     * Every farm centre gathered by showFarms; fitBoundsToPoints frames the camera around all of
     * them. It is cleared at the start of each non-empty rebuild.
     */
    public List<LatLng> boundsPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Rebuilt on every showFarms pass, and the old instance's markers are cleared first, so
     * markers from a previous list never stay on the map.
     */
    public ClusterManager markerManager;
    public TextView tabNearby,tabWork,tabOther,tabOperator;
    public LinearLayout layoutInfo,layoutDetail,layoutEmpty;
    public ConstraintLayout layoutLoading;
    public TextView tvName,tvAddress,tvCategory,tvCount,tvFarmArea,tvFarmNum,tvMapMode;
    public ImageView imgFarm;
    public int farmTotal;
    /**
     * Cluster radius in dp. It is converted to pixels with dpToPx before it goes to
     * ClusterManager.
     */
    public int maxRadius = 100;
    public TextView btnMenuA,btnMenuB,btnShare;
    public ImageView btnAddPhoto,btnCamera;
    public boolean showMap=false;
    public ImageView imgMapMode;//地图切换
    public String mapContentApproval;
    public String satelliteApproval;
    public TextView tvTotalCount,tvTotalWeight,tvTotalMu,tvTotalYield,tvTotalArea;
    /**
     * Created at most once: by the first successful fix, or by showFarms from the first farm's
     * position, whichever comes first. Its visibility always follows the
     * "LightV2ListMapHomeActivity_MAP" flag.
     */
    public TileOverlay tileOverlay;
    public RecyclerView farmRecycler;
    /**
     * Farms from the latest non-empty cached list. It is cleared and refilled in showFarms.
     */
    public List<ApiDZInfoBean.DataBean> farms = new ArrayList<>();

    /**
     * The photo confirm dialog currently shown, if any. uploadPhoto and submitDelete dismiss it
     * when their requests finish.
     */
    public DialogHelper dialog;
    /**
     * Read from the launching intent. It is sent both when creating a share and when submitDelete
     * saves the photo list.
     */
    public String farmGroupId;
    public PhotoPickerHelper popup;
    public Context context = this;
    public Activity activity = this;
    public ParcelsEditingAdapter photoAdapter;
    /**
     * Mode of the last photo dialog: 1 uploads, 2 removes. onActivityResult uses it to reopen the
     * dialog in the same mode after the enlarge screen returns an edited list.
     */
    public int dialogType;
    /**
     * Number of pictures the gallery picker may still return. setupPhotoList sets it to 9 minus
     * the photos already shown.
     */
    public int maxPhotos = 9;
    /**
     * The farm group's photo list. Entries start as local file paths and are replaced by the
     * server path once each upload succeeds.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * uploadTotal and uploadDone count the files in one upload batch. The batch ends when they are
     * equal.
     */
    public int uploadTotal = 0;
    public int uploadDone = 0;
    /**
     * Comma-joined image paths that submitDelete sends as the group's photo list. While a batch is
     * being built it carries a leading comma, which submitDelete strips.
     */
    public String pendingDeleteIds = "";
    public boolean showWenzi;
    /**
     * Request code for the image enlarge screen. It is also the result code that means "remove
     * these images".
     */
    public int requestDelete = 36;
    /**
     * The list from the most recent successful fetch. It is serialized into the cache that
     * showFarms reads.
     */
    public List<ApiDZInfoBean.DataBean> farmInfos = new ArrayList<>();
    public SlsLogger stats;
    public Gson gson = new Gson();
    public boolean refreshNeeded;
    /**
     * One list per farm, filled during showFarms. Each list holds every farm centre, because the
     * inner loop walks the whole list.
     */
    public List<List<LatLng>> polygonGroups = new ArrayList<>();
    /**
     * Result code from the enlarge screen that means the dialog's list was edited and the dialog
     * should reopen.
     */
    public int requestEdit = 17;
    /**
     * hasLocationPermissions requires all four of these, and the runtime request asks for all four
     * together.
     */
    public static final String[] locationPermissions = new String[]{ACCESS_FINE_LOCATION,ACCESS_WIFI_STATE,ACCESS_COARSE_LOCATION, CHANGE_WIFI_STATE};
    public AMapLocationClient locationClient;
    /**
     * Cluster icons keyed by size tier 1 to 4, so each tier's circle bitmap is drawn only once.
     */
    public Map<Integer, Drawable> drawableCache = new HashMap<>();

    /**
     * Wires every button, prepares the map and location style, asks for location permissions, and
     * finally draws whatever farm list is already cached. The order matters: the map privacy calls
     * and mapView.onCreate must come before getMap and any map setup.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static selection shared with the BottomView widget. It is set before the layout
        // inflates, so the bottom bar starts on this tab.
        BottomView.selectedTab=3;
        setContentView(R.layout.activity_farm_list_v2_map);
        // The logger is created only when none exists. If producer setup fails, the exception is
        // printed and the logger object is kept anyway.
        if(stats==null){
            stats=new SlsLogger();
            try {
                stats.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        popup = new PhotoPickerHelper(activity);
        Intent intent = getIntent();
        // Both extras may be absent. farmGroupId is only sent to the server, while listType is
        // compared with equals in onClick.
        farmGroupId = intent.getStringExtra("farm_group_id");
        listType = intent.getStringExtra("type");
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        // The "measurement" MMKV instance holds the token, the cached farm list, the map-mode flag
        // and the share counters used throughout this class. A missing token becomes an empty
        // string.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation_view);
        BottomNavigationSetup.setupNavigation(context, bottomNavigationView, 2,
                R.id.map, R.drawable.ic_home_v2);
        // 初始化地图显示
        layoutInfo = findViewById(R.id.layoutInfo);
        tvName = findViewById(R.id.tvName);
        tvAddress = findViewById(R.id.tvAddress);
        tvCategory = findViewById(R.id.tvCategory);
        tvCount = findViewById(R.id.tvCount);
        tvFarmArea = findViewById(R.id.tvFarmArea);
        imgFarm = findViewById(R.id.imgFarm);

        tabNearby=findViewById(R.id.tabNearby);
        tabWork=findViewById(R.id.tabWork);
        tabOther=findViewById(R.id.tabOther);
        tabOperator=findViewById(R.id.tabOperator);
        tabOperator.setOnClickListener(this);
        tabNearby.setOnClickListener(this);
        tabWork.setOnClickListener(this);
        tabOther.setOnClickListener(this);
        // 初始化控件
        layoutLoading = findViewById(R.id.layoutLoading);

        tvMapMode=findViewById(R.id.tvMapMode);
        ConstraintLayout layoutMapMode = findViewById(R.id.layoutMapMode);
        layoutMapMode.setOnClickListener(this);
        imgMapMode=findViewById(R.id.imgMapMode);
        ConstraintLayout layoutZoomIn = findViewById(R.id.layoutZoomIn);
        layoutZoomIn.setOnClickListener(this);
        ConstraintLayout layoutZoomOut = findViewById(R.id.layoutZoomOut);
        layoutZoomOut.setOnClickListener(this);
        TextView lblFarmCount = findViewById(R.id.lblFarmCount);
        TextView lblTotalArea = findViewById(R.id.lblTotalArea);
        TextView lblTotalCount = findViewById(R.id.lblTotalCount);
        ImageView iconTotalYield = findViewById(R.id.iconTotalYield);
        btnMenuA = findViewById(R.id.btnMenuA);
        btnMenuA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnMenuB = findViewById(R.id.btnMenuB);
        btnMenuB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share count is stored as a string and parsed here. HomeMenuActivity decides
                // from it and the no-ad end date whether sharing is allowed; if not, the user is
                // sent to the payment screen instead.
                int share_count = Integer.parseInt(kv.decodeString("getFarmsInfo_share_count", "0"));
                String no_ad_end = kv.decodeString("getNoAd_end", "");
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(share_count, no_ad_end)) {
                    shareFarm(farmGroupId);
                } else {
                    Intent jump = new Intent(LightV2DiZhuActivity.this.context, NoAdPayNewActivity.class);
                    jump.putExtra("intent", "MyFarm");
                    startActivity(jump);
                }
            }
        });
        btnAddPhoto = findViewById(R.id.add_photo);
        btnAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 pairs with result code 99 in onActivityResult, which reads the
                // returned "fileName" and opens the upload dialog for that single file.
                Intent intent = new Intent(activity, CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                startActivityForResult(intent, 11);
            }
        });
        btnCamera = findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is maxPhotos, so the picker cannot push the list past nine pictures.
                // The chosen files come back through PictureConfig.CHOOSE_REQUEST.
                popup.openGalleryWithLimit(maxPhotos);
            }
        });
        ImageView wenzi = findViewById(R.id.imgWenzi);
        // The label toggle's state persists under "MapPageWenzi" and defaults to on. Only the icon
        // and the stored flag change here.
        showWenzi = kv.decodeBool("MapPageWenzi", true);
        if (showWenzi == true) {
            wenzi.setImageResource(R.drawable.ic_wenzi_open);
        } else if (showWenzi == false) {
            wenzi.setImageResource(R.drawable.ic_wenzi_close);
        }
        wenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showWenzi == true) {
                    wenzi.setImageResource(R.drawable.ic_wenzi_close);
                    showWenzi = false;
                } else if (showWenzi == false) {
                    wenzi.setImageResource(R.drawable.ic_wenzi_open);
                    showWenzi = true;
                }
                kv.encode("MapPageWenzi", showWenzi);
            }
        });
        ConstraintLayout btnLoaction = findViewById(R.id.btnLocation);
        // Calling startLocation again re-centres the map and refetches the farm list once a new
        // fix arrives.
        btnLoaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
        tvTotalCount = findViewById(R.id.tvTotalCount);
        tvTotalWeight = findViewById(R.id.tvTotalWeight);
        tvTotalMu = findViewById(R.id.tvTotalMu);
        tvTotalYield = findViewById(R.id.tvTotalYield);
        tvTotalArea = findViewById(R.id.tvTotalArea);
        TextView lblWork = findViewById(R.id.lblWork);
        TextView lblBack = findViewById(R.id.lblBack);
        TextView lblShouhuo = findViewById(R.id.lblShouhuo);
        TextView lblShare = findViewById(R.id.lblShare);

        TextView lblDatu = findViewById(R.id.lblDatu);

        farmRecycler = findViewById(R.id.farmRecycler);
        layoutDetail = findViewById(R.id.layoutDetail);
        layoutDetail.setVisibility(View.GONE);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        layoutEmpty.setVisibility(View.GONE);
        tvFarmNum = findViewById(R.id.tvFarmNum);
        LinearLayout workLayout = findViewById(R.id.workLayout);
        LinearLayout shoucileLayout = findViewById(R.id.shoucileLayout);
        LinearLayout datuLayout = findViewById(R.id.datuLayout);
        LinearLayout backLayout = findViewById(R.id.backLayout);
        LinearLayout yonghuLayout = findViewById(R.id.yonghuLayout);
        LinearLayout shareLayout = findViewById(R.id.shareLayout);

        // Horizontal strip for the farm's photos. setupPhotoList later fills it after a successful
        // submitDelete.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        farmRecycler.setLayoutManager(layoutManager);


        // Privacy consent flags are set before the MapView is created, as the AMap SDK expects.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = (MapView) findViewById(R.id.farmMap);
        // MapView must receive onCreate before getMap. onResume, onPause, onSaveInstanceState and
        // onDestroy below forward the other lifecycle calls.
        mapView.onCreate(savedInstanceState);
        // 初始化地图
        aMap = mapView.getMap();
        requestLocationPermissions();
        // 获取批准文号
        satelliteApproval = aMap.getSatelliteImageApprovalNumber();
        mapContentApproval = aMap.getMapContentApprovalNumber();
        tvMapMode.setText(satelliteApproval);
        //设置地图指南针不显示
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        //设置地图旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        //设置地图手势 倾斜
        uiSettings.setTiltGesturesEnabled(false);
        //隐藏默认定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        //设置true启动定位蓝点
        aMap.setMyLocationEnabled(true);
        //设置定位
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Blue-dot updates every 1000 ms. The accuracy ring's stroke and fill are fully
        // transparent, so only the dot shows.
        myLocationStyle.myLocationType(6);
        myLocationStyle.interval(1000L);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//自定义精度范围的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//自定义精度范围的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // Tapping empty map hides the farm info card that a single-marker click opened.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                /*隐藏Item Info Layout*/
                layoutInfo.setVisibility(View.GONE);
            }
        });
        // Passing false allows one fetch when nothing is cached yet. With a cache, the stored list
        // is drawn at once.
        showFarms(false);
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Frames the camera on every point in boundsPoints with 100 px padding. It is called only
     * after showFarms has added at least one farm, so the builder is never empty.
     */
    public final void fitBoundsToPoints() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < boundsPoints.size(); i++) {
            LatLng latLng = new LatLng(boundsPoints.get(i).latitude,boundsPoints.get(i).longitude);
            builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 3, 100 dp gives
     * 300.5, which becomes 300.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns a square bitmap, 2·radius on each side, holding one filled disc in the given colour.
     * A 360° arc with useCenter true covers the whole oval. Radius 240 gives a 480×480 bitmap.
     */
    public final Bitmap drawCircle(int radius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }

    /**
     * Requests a location fix and, on the first success, centres the map, stops updates and
     * fetches nearby farms. It runs on each resume, on the location button and after permissions
     * are granted. The client is created once and reused, and each call installs a fresh listener.
     */
    public final void startLocation() {
        AMapLocationClient.updatePrivacyShow(this.getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(this.getApplicationContext(), true);
        try {
            //初始化定位
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            // This first start runs before the options below are applied. The client is started
            // again once they are set.
            locationClient.startLocation();
            AMapLocationClientOption option;
            //初始化AMapLocationClientOption对象
            option = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // Only a successful fix stores the coordinates and triggers fetchFarms. A
                    // failed fix still falls through to the overlay visibility check below.
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        int Satellites = amapLocation.getSatellites();
                        latitude = "" + amapLocation.getLatitude();
                        longitude = "" + amapLocation.getLongitude();
                        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(latLng);
                        LatLngBounds bounds = builder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        // Updates stop after one good fix, so each startLocation call leads to at
                        // most one fetch from that fix.
                        locationClient.stopLocation();
                        fetchFarms();
                    }
                    // The tile overlay is built around the first fix, unless showFarms already
                    // built it from the cached farms.
                    if (tileOverlay == null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, amapLocation.getLatitude(), amapLocation.getLongitude());
                    }
                    if (tileOverlay != null) {
                        tileOverlay.setVisible(kv.decodeBool("LightV2ListMapHomeActivity_MAP", false));
                    }
                }
            });
            //设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            option.setOnceLocation(false);
            option.setInterval(1000);
            //设置是否返回地址信息（默认返回地址信息）
            option.setNeedAddress(false);

            option.setSensorEnable(true);
            option.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            locationClient.setLocationOption(option);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();

        }


    }
    /**
     * Re-encodes as JPEG, lowering quality by 5 from 100 until the size in whole KB is at or below
     * maxSizeKB. The loop stops after quality 5 is tried, so the result can still be larger.
     * Example: with a limit of 50, a picture of 120 KB at 100 is retried at 95, 90 and so on until
     * it first fits.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSizeKB) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 100;  // 初始质量
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);

        // 计算当前大小
        int currentSizeKB = byteArrayOutputStream.toByteArray().length / 1024;

        // 如果大于最大限制，调整质量
        while (currentSizeKB > maxSizeKB && quality >= 10) {
            byteArrayOutputStream.reset();  // 重置流
            // Sizes are floor(bytes / 1024), so 51,199 bytes counts as 49 KB and passes a 50 KB
            // limit.
            quality -= 5;  // 每次质量降低
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            currentSizeKB = byteArrayOutputStream.toByteArray().length / 1024;
        }
        // Returns a new bitmap decoded from the last JPEG written, not the input bitmap.
        return BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
    }

    // 显示图片选择弹窗
    public final void showPhotoDialog(String title, ArrayList<String> pathList, int type) {
        // Replaces any open photo dialog with one listing pathList. On confirm, type 1 uploads the
        // new files and type 2 removes the listed paths from photoPaths; either way, submitDelete
        // then saves the resulting list. dialogType is recorded first so an edit from the enlarge
        // screen can reopen the same mode.
        dialogType = type;
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
        dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(
                R.layout.dialog_competition_upload,
                R.string.layout_exit,
                Gravity.CENTER,
                R.string.layout_setting_cancel,
                false
        );

        RelativeLayout layout_exit = dialogView.findViewById(R.id.layout_exit);
        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
        btnCancel.setText(title);
        RecyclerView photoList = dialogView.findViewById(R.id.photoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        photoList.setLayoutManager(layoutManager);
        // isEdit true leaves maxPhotos and the page's add buttons alone, and tells the enlarge
        // screen to answer with requestEdit.
        setupPhotoList(pathList, photoList, true);
        TextView btnWarning = dialogView.findViewById(R.id.btnWarning);

        TextView btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNeeded = true;
                // The confirm button is disabled and the progress layout shown straight away, so a
                // second tap cannot start another batch.
                if (type == 1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Upload work runs on a background thread because uploadPhoto
                            // compresses the image and rewrites its EXIF before queuing the
                            // request.
                            pendingDeleteIds = "";
                            uploadTotal = 0;
                            uploadDone = 0;
                            for (int i = 0; i < pathList.size(); i++) {
                                photoPaths.add(pathList.get(i));
                            }
                            List<File> files = new ArrayList<>();
                            // Every entry of the combined list is sorted. Existing local files are
                            // uploaded, and any other path, such as a server path, goes straight
                            // into pendingDeleteIds. Example: ["img/a.jpg", "/sdcard/b.jpg"] with
                            // only b on disk gives pendingDeleteIds ",img/a.jpg" and uploadTotal
                            // 1.
                            for (int i = 0; i < photoPaths.size(); i++) {
                                File file = new File(photoPaths.get(i));
                                if (file.isFile()) {
                                    // uploadTotal counts every file before any upload starts;
                                    // uploadPhoto compares it with uploadDone to decide when every
                                    // upload has finished.
                                    uploadTotal += 1;
                                    files.add(file);
                                } else {
                                    pendingDeleteIds += "," + photoPaths.get(i);
                                }
                            }
                            for (int i = 0; i < files.size(); i++) {
                                uploadPhoto(files.get(i));
                            }
                        }
                    }).start();
                    btnConfirm.setClickable(false);
                    layout_exit.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    btnConfirm.setClickable(false);
                    layout_exit.setVisibility(View.VISIBLE);
                    pendingDeleteIds = "";
                    // Removes from photoPaths each entry equal to one in pathList. The rest are
                    // then joined into pendingDeleteIds. Example: [a, b, c] with pathList [b]
                    // becomes ",a,c".
                    for (int j = 0; j < pathList.size(); j++) {
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(pathList.get(j))) {
                                photoPaths.remove(i);
                            }
                        }
                    }
                    for (int i = 0; i < photoPaths.size(); i++) {
                        pendingDeleteIds += "," + photoPaths.get(i);
                    }
                    btnWarning.setText("正在删除");
                    // For removal there is nothing to upload, so the trimmed list goes to the
                    // server at once.
                    submitDelete();
                }
            }
        });
        TextView btnConfirmFalse = dialogView.findViewById(R.id.btnConfirmFalse);
        btnConfirmFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog. photoPaths and the server list stay
                // unchanged.
                refreshNeeded = true;
                dialog.dismissDialog();

            }
        });
    }

    /**
     * Routes results back into the photo dialog. Gallery picks and the single capture (request 11,
     * result 99) open it in upload mode. Result 36 opens it in removal mode. Result 17 reopens it
     * with the edited list in the previous mode. The last two both arrive with request code
     * requestDelete and are told apart by resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When nothing is picked, no dialog opens.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    // From Android 10 (API above P), the picker's copied path is used instead of
                    // the raw path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        pathList.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        pathList.add(selectList.get(i).getPath());
                    }
                }
                showPhotoDialog("上传图片时间较长", pathList, 1);
            }
        } else if (resultCode == requestDelete && requestCode == requestDelete) {
            ArrayList<String> pathList = data.getStringArrayListExtra("pathList_delete_image");
            if (pathList.size() > 0) {
                showPhotoDialog("是否删除这些图片", pathList, 2);
            }
        } else if (resultCode == requestEdit && requestCode == requestDelete) {
            ArrayList<String> pathList_delete = data.getStringArrayListExtra("pathList_delete_image");
            // The value read just above is replaced. Only the "list" extra is shown in the
            // reopened dialog.
            pathList_delete = data.getStringArrayListExtra("list");
            String title = "";
            if (dialogType == 1) {
                title = "上传图片时间较长";
            } else if (dialogType == 2) {
                title = "是否删除这些图片";
            }
            showPhotoDialog(title, pathList_delete, dialogType);
        }else  if (resultCode == 99 && requestCode == 11) {
            String getfileName = data.getStringExtra("fileName");
            ArrayList<String> pathList = new ArrayList<>();
            pathList.clear();
            pathList.add(getfileName);
            showPhotoDialog("上传图片时间较长", pathList, 1);
        }
    }
    public static String[] getPermissions() {
        return locationPermissions;
    }
    // 配置相应的图片列表
    public void setupPhotoList(ArrayList<String> photos, RecyclerView recyclerView, boolean isEdit) {
        // Shows photos in recyclerView and makes each item open the enlarge screen. Only the
        // page's own list (isEdit false) recomputes maxPhotos and hides both add buttons once nine
        // or more photos are present. Example: four photos leave maxPhotos at 5.
        if (photos.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        // The adapter receives baseUrl, and the same photos list the click handler passes on.
        photoAdapter = new ParcelsEditingAdapter(activity, photos, context,baseUrl, true);
        recyclerView.setAdapter(photoAdapter);
        if (isEdit) {
        } else {
            maxPhotos = 9 - photos.size();
            if (photos.size() >= 9) {
                btnAddPhoto.setVisibility(View.GONE);
                btnCamera.setVisibility(View.GONE);
            } else {
                btnAddPhoto.setVisibility(View.VISIBLE);
                btnCamera.setVisibility(View.VISIBLE);

            }
        }
        photoAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photos);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                // The requestCode extra tells the enlarge screen which result code to answer with.
                // The activity is always started under requestDelete.
                if (isEdit) {
                    intent.putExtra("requestCode", requestEdit);
                } else {
                    intent.putExtra("requestCode", requestDelete);
                }
                startActivityForResult(intent, requestDelete);
            }
        });
    }

    /**
     * Queries the farms around the stored coordinates and, on a "1" code, caches them as JSON and
     * redraws through showFarms(true). The loading layout is shown first. Only the null-body and
     * network-failure branches hide it here; on success, showFarms hides it.
     */
    public final void fetchFarms() {
        layoutLoading.setVisibility(View.VISIBLE);
        // Without a fix, nothing is sent. The next successful location callback calls this method
        // again.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            Log.e("Net Error:", "null");
            return;
        }
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiDZInfoBean> call = apiService.getDZInfo(apiToken,latitude, longitude);
        call.enqueue(new Callback<ApiDZInfoBean>() {
            @Override
            public void onResponse(Call<ApiDZInfoBean> call, Response<ApiDZInfoBean> response) {
                if (response.body() == null) {
                    Log.e("Net Error:", "" + response.code());
                    layoutLoading.setVisibility(View.GONE);
                    return;
                }
                // The response data is copied into farmInfos before serializing. An empty result
                // is stored as an empty JSON array, which showFarms treats as a list with no
                // farms.
                if (response.body().code.equals("1")) {
                    farmInfos.clear();
                    if (response.body().data.size() > 0) {
                        for (int i = 0; i < response.body().data.size(); i++) {
                            farmInfos.add(response.body().data.get(i));
                        }
                    }
                    // gson转换
                    String farmsGson = gson.toJson(farmInfos);
                    // 存储数据
                    kv.encode("getMapFarms", farmsGson);
                    // true stops showFarms from starting another fetch if it finds no cached data.
                    showFarms(true);
                } else {
                    Log.e("Net Error:", response.body().code);
                }
            }

            @Override
            public void onFailure(Call<ApiDZInfoBean> call, Throwable t) {
                Log.e("Net Error:", t.toString());
                // On a network error the cached list stays as it was, so the farms already on
                // screen remain.
                layoutLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Draws the cached farm list. For a non-empty list it rebuilds the farm lists, bounds points
     * and totals, frames the camera, and replaces the cluster markers and their icon and click
     * handlers. An empty cache triggers one fetch, unless this call already follows a fetch.
     */
    public void showFarms(boolean isRetried) {
        String farmsGson = kv.decodeString("getMapFarms", "");
        layoutLoading.setVisibility(View.VISIBLE);
        if (!farmsGson.equals("")) {
            List<ApiDZInfoBean.DataBean> farms = gson.fromJson(farmsGson, new TypeToken<List<ApiDZInfoBean.DataBean>>() {
            }.getType());
            // An empty array leaves the previous markers, totals and lists untouched and only
            // hides the loading layout.
            if (farms.size() != 0) {
                this.farms.clear();
                polygons.clear();
                polygonGroups.clear();
                boundsPoints.clear();

                double countFarm = 0;
                double areaFarm = 0;
                List<PoiMarkerData> group = new ArrayList<>();
                List<PoiMarkerData> mMarkerDatas = new ArrayList<>();
                // Each farm becomes one cluster item at its centre, carrying its name and id.
                // These items, not the polygon lists, are what the clusters show.
                for (int j = 0; j < farms.size(); j++) {
                    String lat = String.valueOf(farms.get(j).lat);
                    String lng = String.valueOf(farms.get(j).lng);
                    LatLng center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng), false);
                    PoiMarkerData mMarkerData = new PoiMarkerData(center, farms.get(j).name,farms.get(j).id);//得到地块列表
                    group.add(mMarkerData);
                    allPoints.clear();
                    this.farms.add(farms.get(j));
                    farmTotal = farms.size();
                    List<LatLng> polygonPoints = new ArrayList<>();
                    if (farmTotal != 0) {
                        if (j == 0) {
                            // The satellite tile overlay is built once from the first farm's
                            // coordinates if no location fix has built it yet. Its visibility
                            // always follows the stored map-mode flag.
                            if (tileOverlay == null) {
                                if (farms.size() > 0) {
                                    double farmLat = Double.parseDouble(farms.get(0).lat);
                                    double farmLng = Double.parseDouble(farms.get(0).lng);
                                    tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, farmLat, farmLng);
                                }
                            }
                            if (tileOverlay != null) {
                                tileOverlay.setVisible(kv.decodeBool("LightV2ListMapHomeActivity_MAP", false));
                            }
                        }
                        // Walks every farm for each outer farm, so boundsPoints receives each
                        // centre once per farm. The framed bounds still cover exactly the set of
                        // farm centres.
                        for (int i = 0; i < farmTotal; i++) {
                            double lat_s = Double.parseDouble(farms.get(i).lat);//纬度
                            double lng_s = Double.parseDouble(farms.get(i).lng);//经度
                            polygonPoints.add(new LatLng(lat_s, lng_s));
                            allPoints.add(new LatLng(lat_s, lng_s));
                            boundsPoints.add(new LatLng(lat_s, lng_s));
                            LatLng point = new LatLng(Double.parseDouble(lat_s+""), Double.parseDouble(lng_s+""), false);
                            if (i == 0) {
                                mMarkerDatas.add(new PoiMarkerData(point, "test" + j));
                            }
                        }
                        // count and area arrive as strings and are summed as doubles. A value that
                        // is not numeric throws from here.
                        String count = farms.get(j).count;
                        String area = farms.get(j).area;
                        countFarm += Double.valueOf(count);
                        areaFarm += Double.valueOf(area);
                        polygonGroups.add(polygonPoints);
                    }
                }
                // Totals derive from the summed count. Example: a count of 12000 shows 12000, then
                // 12.00 (÷1000), 1.20 (×0.0001) and 18.00 (×0.0015). Area is the plain sum with
                // two decimals.
                DecimalFormat df = new DecimalFormat("0.00");
                DecimalFormat df2 = new DecimalFormat("0");
                tvFarmNum.setText(farms.size() + "");
                layoutEmpty.setVisibility(View.GONE);
                tvTotalCount.setText(df2.format(countFarm));
                tvTotalWeight.setText(df.format(countFarm / 1000));
                tvTotalMu.setText(df.format(countFarm * 0.0001));
                tvTotalYield.setText(df.format(countFarm * 0.0015));
                tvTotalArea.setText(df.format(areaFarm));
                fitBoundsToPoints();//获取边界点
                if (markerManager != null) markerManager.clearMarkers();
                // The cluster radius is maxRadius converted to pixels. ClusterManager receives the
                // group of per-farm markers.
                markerManager = new ClusterManager(aMap, group, dpToPx(this.getApplicationContext(), maxRadius), this.getApplicationContext());//这个里面得到地块中心点名称
                markerManager.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int clusterSize) {//最外层的圆圈
                        // Picks a tier by member count: under 10, under 100, under 1000, or
                        // larger. Each tier is a disc of radius 80 dp, with more opaque colours
                        // for the two larger tiers. Example: a cluster of 42 uses tier 2.
                        int clusterRadius = dpToPx(getApplicationContext(), 80);
                        if (clusterSize < 10) {
                            Drawable iconDrawable = drawableCache.get(1);
                            if (iconDrawable == null) {
                                iconDrawable = new BitmapDrawable(null, drawCircle(clusterRadius, Color.argb(159, 210, 154, 6)));
                                drawableCache.put(1, iconDrawable);
                            }
                            return iconDrawable;
                        } else if (clusterSize < 100) {
                            Drawable iconDrawable = drawableCache.get(2);
                            if (iconDrawable == null) {
                                iconDrawable = new BitmapDrawable(null, drawCircle(clusterRadius, Color.argb(159, 210, 154, 6)));
                                drawableCache.put(2, iconDrawable);
                            }
                            return iconDrawable;
                        } else if (clusterSize < 1000) {
                            Drawable iconDrawable = drawableCache.get(3);
                            if (iconDrawable == null) {
                                iconDrawable = new BitmapDrawable(null, drawCircle(clusterRadius, Color.argb(199, 217, 114, 0)));
                                drawableCache.put(3, iconDrawable);
                            }
                            return iconDrawable;
                        } else {
                            Drawable iconDrawable = drawableCache.get(4);
                            if (iconDrawable == null) {
                                iconDrawable = new BitmapDrawable(null, drawCircle(clusterRadius, Color.argb(235, 215, 66, 2)));
                                drawableCache.put(4, iconDrawable);
                            }
                            return iconDrawable;
                        }
                    }
                });
                // A lone marker shows its farm in the info card. Any click then frames the camera
                // on all items of the tapped marker.
                markerManager.setMarkerClickListener(new MarkerClickListener() {
                    @Override
                    public void onMarkerClick(Marker marker, List<PoiMarkerData> datas) {
                        if (datas.size() == 1) {
                            for (int i = 0; i < farms.size(); i++) {
                                // The match compares the stored latitude string with the marker's
                                // double turned into text, so it holds only when both are written
                                // alike. Example: "30.5" matches, while "30.50" would not. Every
                                // matching farm rewrites the card, so the last match wins.
                                if (farms.get(i).lat.equals(datas.get(0).getPosition().latitude + "")) {
                                    layoutInfo.setVisibility(View.VISIBLE);
                                    tvName.setText(farms.get(i).name);
                                    tvAddress.setText(farms.get(i).address);
                                    // For a comma-separated category, only the part after the
                                    // first comma is shown. Example: "grain,wheat" shows "wheat".
                                    if (farms.get(i).category.contains(",")) {
                                        tvCategory.setText(farms.get(i).category.split(",")[1]);
                                    } else {
                                        tvCategory.setText(farms.get(i).category);
                                    }
                                    tvCount.setText(farms.get(i).count);
                                    tvFarmArea.setText(farms.get(i).area);
                                    String url = "https://measure.example/" + farms.get(i).image;
                                    PhotoUtils.loadPhoto(context, imgFarm, url);
                                }
                            }
                        }
                        Log.e("map,click", "start2");
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (PoiMarkerData markerData : datas) {
                            builder.include(markerData.getPosition());
                        }
                        LatLngBounds bounds = builder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    }
                });

            }
            Intent jump = getIntent();
            String massif = jump.getStringExtra("massif");
            String area = jump.getStringExtra("area");
            String farmNum = tvFarmNum.getText().toString();
            // The loading layout is hidden here on every path with a non-empty cache string,
            // including an empty array.
            layoutLoading.setVisibility(View.GONE);
        } else {
            // After a fetch, an empty cache ends here instead of fetching again, so the fetch and
            // redraw cannot loop.
            if (isRetried) {
                layoutLoading.setVisibility(View.GONE);
                return;
            }
            fetchFarms();
        }
    }
    /**
     * With all four permissions already granted, it returns without any dialog. Otherwise it
     * explains the need first and only asks the system after the user confirms. Location starts
     * only from the granted callback.
     */
    public void requestLocationPermissions() {
        // 若已经有则不申请
        if (hasLocationPermissions()) {
            return;
        }

        DialogHelper permissionDialog = new DialogHelper(context);
        View dialogView = permissionDialog.showConfigurableDialog(
                R.layout.dialog_permission_open,
                Gravity.CENTER,
                true,
                true
        );
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);
        tvTitle.setText(getString(R.string.permission_auth));
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(getString(R.string.permission_content));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭弹窗
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                // 显示权限请求窗口
                PermissionRequest request = AndPermission.with(context)
                        .runtime()
                        .permission(getPermissions());
                // Granting calls startLocation. Denying just closes the dialog, so no fix is
                // taken, and fetchFarms never runs until a later startLocation succeeds.
                request.onGranted(data -> {
                    onPermissionsGranted(permissionDialog, data);
                });
                request.onDenied(data -> {
                    // 用户拒绝权限或未完全授予权限
                    if (permissionDialog != null) {
                        permissionDialog.dismissDialog();
                    }
                });
                request.start();
            }

            private void onPermissionsGranted(DialogHelper permissionDialog, List<String> permissions) {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                startLocation();
            }
        });


    }
    /**
     * Returns true only when fine location, coarse location, Wi-Fi state and Wi-Fi change are all
     * granted.
     */
    public final boolean hasLocationPermissions() {

        boolean result_fine = PermissionChecker.checkSelfPermission(activity, ACCESS_FINE_LOCATION);
        boolean result_coarse = PermissionChecker.checkSelfPermission(activity, ACCESS_COARSE_LOCATION);
        boolean result_state = PermissionChecker.checkSelfPermission(activity, ACCESS_WIFI_STATE);
        boolean result_wifi = PermissionChecker.checkSelfPermission(activity, CHANGE_WIFI_STATE);

       return result_fine && result_coarse && result_state && result_wifi;
    }
    /**
     * Handles the map-mode toggle, the zoom buttons and the four list tabs. Each tab starts
     * another screen and finishes this one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutMapMode://地图切换
                // The mode flag is read fresh from storage, flipped and saved. updateMapMode then
                // applies the overlay and sets the final label, overwriting the text set here.
                showMap = kv.decodeBool("LightV2ListMapHomeActivity_MAP", false);
                if (showMap == true) {
                    showMap = false;
                    tvMapMode.setText(satelliteApproval);
                } else if (showMap == false) {
                    showMap = true;
                    tvMapMode.setText(mapContentApproval);
                }
                kv.encode("LightV2ListMapHomeActivity_MAP", showMap);
                updateMapMode();
                break;
            case R.id.layoutZoomIn:
                if (aMap != null) {
                    // Zooms by one level around the current camera target, keeping the view
                    // centred.
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoomLevel = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomLevel + 1));
                }
                break;
            case R.id.layoutZoomOut:
                if (aMap != null) {
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoomLevel = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomLevel - 1));
                }
                break;

            case R.id.tabOperator:
                // Assumes the "type" extra was supplied. A type other than work, operator, empty
                // or other makes this tab do nothing.
                if (listType.equals("work")) {
                    Intent jump = new Intent(context, LightV2WorkListHomeNewActivity.class);
                    jump.putExtra("type", listType);
                    startActivity(jump);
                    finish();
                } else if (listType.equals("operator") || listType.equals("") || listType.equals("other")) {
                    listType = "operator";
                    Intent jump = new Intent(context, LightV2OperatorListHomeActivity.class);
                    jump.putExtra("type", listType);
                    jump.putExtra("operator_order", "最新刷新");
                    jump.putExtra("operator_area", "");
                    jump.putExtra("operator_area_jilu", "");
                    jump.putExtra("operator_category", "");
                    jump.putExtra("operator_category_jilu", "");
                    startActivity(jump);
                    finish();
                }
                break;
            // Opens the map list screen in operator mode, with blank area and category filters and
            // a sort value different from the operator tab's.
            case R.id.tabNearby:
                listType = "operator";
                Intent jump = new Intent(context, LightV2ListMapHomeActivity.class);
                jump.putExtra("type", listType);
                jump.putExtra("operator_order", "最近距离");
                jump.putExtra("operator_area", "");
                jump.putExtra("operator_area_jilu", "");
                jump.putExtra("operator_category", "");
                jump.putExtra("operator_category_jilu", "");
                startActivity(jump);
                finish();
                break;
            case R.id.tabWork:
                listType = "work";
                Intent jump1 = new Intent(context, LightV2ListMapHomeActivity.class);
                jump1.putExtra("type", listType);
                startActivity(jump1);
                finish();

                break;
            case R.id.tabOther:
                // Each tab calls finish after starting its screen, so switching tabs does not
                // stack activities.
                Intent jump2 = new Intent(context, LightV2ListMapV2Activity.class);
                listType = "other";
                jump2.putExtra("type", "other");
                startActivity(jump2);
                finish();
                break;
        }
    }

    /**
     * Asks the server to create a share for the farm group, then builds a webpage share with a
     * thumbnail. Nothing happens when the call fails or the code is not 1.
     */
    public void shareFarm(String farm_group_id) {
        String api_token = kv.decodeString("api_token", "");
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiSaveShare> call = apiService.saveShare(api_token, farm_group_id);


        call.enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        // The share page address is built from the share token in the response.
                        String share_url = "https://measure.example/wechat/share?share=" + response.body().getData().getShare();
                        // Glide's submit().get() blocks, so the thumbnail is fetched in
                        // doInBackground. The share itself runs in onPostExecute on the main
                        // thread.
                        new AsyncTask<Void, Void, Bitmap>() {
                            @Override
                            public Bitmap doInBackground(Void... voids) {
                                Bitmap bitmap = null;
                                try {
                                    // The image is requested at 360×480 from a server-relative
                                    // path joined onto baseUrl. If loading fails, the exception is
                                    // printed and a null bitmap is passed to the share.
                                    bitmap = Glide.with(context)
                                            .asBitmap()
                                            .load(baseUrl + "/" + response.body().getData().getBitmap())
                                            .submit(360, 480)
                                            .get();
                                    // Compressed to about 50 KB or less, within the limits
                                    // compressBitmap can reach.
                                    bitmap = compressBitmap(bitmap, 50); // 压缩到 50KB 以内
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return bitmap;
                            }

                            @Override
                            public void onPostExecute(Bitmap bitmap) {
                                // Two analytics events are logged for one share, both with event
                                // code "SHARE_EVENT" but different page names.
                                trackEvent("SHARE_EVENT", "MapPage");
                                trackShare("DI_ZHU_SHARE");
                                String title = response.body().getData().getTitle();//标题
                                String description = response.body().getData().getContent();//内容
                                WeChatShare.shareWebpage(context, "YOUR_WECHAT_APP_ID", share_url, title, description, bitmap);
                            }
                        }.execute();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {

            }
        });
    }

    /**
     * The location client is stopped, released and cleared, so a later startLocation would build a
     * new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Back simply finishes this screen and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every resume requests a new fix. This refreshes the farm list whenever the user returns to
     * the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        startLocation();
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

    /**
     * Saves pendingDeleteIds as the group's photo list for farmGroupId. On success it closes the
     * dialog and redraws the page's photo strip from photoPaths. It runs after the removal
     * confirm, or after the last upload callback of a batch.
     */
    public void submitDelete() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi apiService = retrofit.create(FarmApi.class);
        // Drops the leading comma added while building the list. Example: ",a,c" becomes "a,c". An
        // empty string is sent as is.
        if (pendingDeleteIds.length() > 0 && pendingDeleteIds.substring(0, 1).equals(",")) {
            pendingDeleteIds = pendingDeleteIds.substring(1, pendingDeleteIds.length());
        }
        Call<ApiSetGroupByFarm> call = apiService.setGroupByFarm(apiToken, farmGroupId, pendingDeleteIds);
        call.enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                if (response.body().getCode() == 1) {
                    dialog.dismissDialog();
                    refreshNeeded = true;
                    // isEdit false here, so maxPhotos and the add buttons are updated for the new
                    // list size.
                    setupPhotoList(photoPaths, farmRecycler, false);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {

            }
        });
    }

    /**
     * Compresses one image file, restores its EXIF tags, uploads it, and records the server path.
     * When this upload is the last of its batch, it triggers submitDelete. It is called from the
     * dialog's background thread, while the Retrofit callbacks arrive later.
     */
    public void uploadPhoto(File f) {
        if (f.isFile()) {
            // 修复照片方位
            File compressedImage = f;
            try {
                // The EXIF tags are read from the original before compression, because the
                // compressed file is written without them. Fourteen tags are copied, including
                // orientation and GPS.
                ExifInterface exifOld = new ExifInterface(f.toString());
                String photo_orientation_old = exifOld.getAttribute(ExifInterface.TAG_ORIENTATION);
                String photo_datetime_old = exifOld.getAttribute(ExifInterface.TAG_DATETIME);
                String photo_make_old = exifOld.getAttribute(ExifInterface.TAG_MAKE);
                String photo_model_old = exifOld.getAttribute(ExifInterface.TAG_MODEL);
                String photo_flash_old = exifOld.getAttribute(ExifInterface.TAG_FLASH);
                String photo_w_old = exifOld.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String photo_h_old = exifOld.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String photo_exposure_time_old = exifOld.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String photo_f_number_old = exifOld.getAttribute(ExifInterface.TAG_F_NUMBER);
                String photo_iso_speed_rating_old = exifOld.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String photo_gps_latitude_old = exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String photo_gps_longitude_old = exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String photo_gps_latitude_ref_old = exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String photo_gps_longitude_ref_old = exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                // If reading EXIF or compressing throws, the exception is printed. The upload then
                // uses whatever compressedImage holds at that point.
                compressedImage = ImageLoaderUtil.compressImageFile(context, f, 1000);
                ExifInterface exif = new ExifInterface(compressedImage.toString());
                exif.setAttribute("Orientation", photo_orientation_old);
                exif.setAttribute("DateTime", photo_datetime_old);
                exif.setAttribute("Make", photo_make_old);
                exif.setAttribute("Model", photo_model_old);
                exif.setAttribute("Flash", photo_flash_old);
                exif.setAttribute("ImageWidth", photo_w_old);
                exif.setAttribute("ImageLength", photo_h_old);
                exif.setAttribute("ExposureTime", photo_exposure_time_old);
                exif.setAttribute("FNumber", photo_f_number_old);
                exif.setAttribute("ISOSpeedRatings", photo_iso_speed_rating_old);
                exif.setAttribute("GPSLatitude", photo_gps_latitude_old);
                exif.setAttribute("GPSLongitude", photo_gps_longitude_old);
                exif.setAttribute("GPSLatitudeRef", photo_gps_latitude_ref_old);
                exif.setAttribute("GPSLongitudeRef", photo_gps_longitude_ref_old);
                exif.saveAttributes();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Sends two multipart fields: "api_token", and "image", which holds the file contents
            // under the compressed file's name.
            MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiToken);

            // 将File作为RequestBody
            File imageFile = compressedImage;
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", imageFile.getName(), requestBody);

            Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
            FarmApi apiService = retrofit.create(FarmApi.class);
            Call<ApiSetImage> call = apiService.uploadImage(apiTokenPart, imagePart);
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // Success appends the returned server path to the list submitDelete will send.
                    if (response.body().getCode().equals("1")) {
                        pendingDeleteIds += "," + response.body().getData().getImage();
                        // Replaces the local path in photoPaths with the server path, so the
                        // page's strip and later edits refer to the uploaded copy.
                        int index = photoPaths.indexOf(f.getPath());
                        if (index >= 0) {
                            photoPaths.set(index, response.body().getData().getImage());
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.toString());
                        String[] getFilenames = response.body().getData().getImage().split("/");
                        // Keeps a local copy of the compressed bitmap in "/take_photo/", named
                        // after the last segment of the server path. Example: "up/2x/abc.jpg"
                        // saves as "abc.jpg".
                        ImageLoaderUtil.saveBitmap(context, bitmap, getFilenames[getFilenames.length - 1], "/take_photo/");
                        uploadDone += 1;
                        // Only the callback that brings uploadDone up to uploadTotal closes the
                        // dialog and saves the list. Example: with three files, the third finished
                        // callback does it.
                        if (uploadTotal == uploadDone) {
                            if (dialog != null) {
                                dialog.dismissDialog();
                                submitDelete();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    // A failed upload still counts as finished, so one bad file does not stop the
                    // batch from being saved. That file keeps its local path in photoPaths.
                    uploadDone += 1;
                    if (uploadTotal == uploadDone) {
                        if (dialog != null) {
                            dialog.dismissDialog();
                            submitDelete();
                        }
                    }
                }
            });
        }

    }
    /**
     * Logs an event with the stored registration id, user id and channel. Missing values default
     * to "0", "0" and "normal".
     */
    public void trackEvent(String eventCode, String pageName) {
        String user_id = kv.decodeString("user_id", "0");
        String channel_name = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");

        stats.logEvent(registrationId, user_id, eventCode, pageName, channel_name);
    }
    /**
     * Same as trackEvent, but the event code is always "SHARE_EVENT".
     */
    public void trackShare(String pageName) {
        String user_id = kv.decodeString("user_id", "0");
        String channel_name = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");

        stats.logEvent(registrationId, user_id, "SHARE_EVENT", pageName, channel_name);
    }
    /**
     * 更新地图模式与视图状态。
     * 根据是否处于卫星视图，设置固定图标并更新文本。
     */
    public void updateMapMode() {
        // The stored flag is the only input. true shows the satellite tile overlay and the
        // satellite approval label; false hides it and shows the map content label. If the overlay
        // has not been built yet, only the icon and label change.
        showMap = kv.decodeBool("LightV2ListMapHomeActivity_MAP", false);
        if (showMap == true) {
            if (tileOverlay != null) {
                tileOverlay.setVisible(true);
            }
            imgMapMode.setImageResource(R.drawable.ic_vec_map_default);
            tvMapMode.setText(satelliteApproval);
        } else {
            if (tileOverlay != null) {
                tileOverlay.setVisible(false);
            }
            imgMapMode.setImageResource(R.drawable.ic_vec_map_satellite);
            tvMapMode.setText(mapContentApproval);
        }
    }
}
