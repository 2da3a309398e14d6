/*
 * Shows farm plots on an AMap map and lets the user pick one to see its details and photos, share
 * it, or navigate to it. loadFarms fetches the plots using the filters from the launching intent
 * and caches them as JSON in the MMKV store. renderFarms then rebuilds the lists, totals, cluster
 * controller and camera from that cache. A map tap is matched against polygons, then polylines,
 * then labels, then markers; a hit sets selectedFarmIndex, fills the detail panel through
 * showFarmDetail and recolors the polygons. Photo changes go through a confirmation dialog, one
 * upload per file and a final setFarmImage call carrying the comma-joined path list, while
 * permission bookkeeping and highlight colors persist in the same MMKV store.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;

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
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.pest.GeoMath;
import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.helper.WeChatShare;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.PoiMarkerData;
import app.map.MapNavigator;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * Keeps all screen state in public fields shared by the listeners, network callbacks and helpers
 * below; most methods read selectedFarmIndex, farmList and the MMKV store rather than taking
 * arguments.
 */
public class MapPageActivity extends AppCompatActivity {
    /**
     * Point count of the farm last visited by renderFarms' loop; showFarmDetail uses a local
     * variable of the same name instead.
     */
    public int pointCount;
    public Context context = this;
    public ImageView locateButton;
    public Activity activity = this;
    public AMap aMap;
    /**
     * Cluster icons cached by size bucket: key 1 for clusters under 10 items, 2 under 100, 3 under
     * 1000, 4 otherwise, so each circle bitmap is drawn once per activity.
     */
    public Map<Integer, Drawable> drawableCache = new HashMap<>();
    public PhotoPickerHelper photoHelper;
    /**
     * Created at most once, either from the first farm's first point in renderFarms or from the
     * first location callback, whichever runs first; later calls only make it visible.
     */
    public TileOverlay farmTileOverlay;
    /**
     * The four permissions requested together; hasLocationPermissions checks the same four one by
     * one, so both places must change together.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };
    /**
     * Created and initialized on the first logged share, then reused.
     */
    public SlsLogger analyticsLogger;
    public LinearLayout detailLayout, mapStatsLayout, remarksLayout, ownerNameLayout, ownerMobileLayout, cropYearLayout, mapClickLayout;
    public ConstraintLayout loadingLayout;
    public ImageView favoriteIcon, cameraButton;
    public TextView dealButton, shareButton, routeButton, favoriteLabel, groupNameView, farmNameView, farmCountView, areaSetView, areaKmView, areaHectareView, areaMuView, photoHintView, ownerNameView, ownerMobileView, remarksView, cropYearView, perimeterView, addressView;
    public TextView totalAreaView, totalAreaKmView, totalAreaHectareView, totalAreaMuView, totalPerimeterView;
    public RecyclerView photoRecycler;
    /**
     * Scratch list reused by renderFarms for each farm and then by showFarmDetail for the selected
     * farm's points; it is cleared before each use.
     */
    public List<LatLng> polygonPoints = new ArrayList<>();
    public Gson gson = new Gson();
    /**
     * Every point of every rendered farm, used by zoomToFarms to fit the camera; when it is empty,
     * zoomToFarms falls back to the stored location.
     */
    public List<LatLng> allPoints = new ArrayList<>();

    public MapView mapView;

    /**
     * Two-decimal formatter used by the deal button; showFarmDetail and renderFarms create their
     * own local formatters.
     */
    public DecimalFormat areaFormat = new DecimalFormat("0.00");

    /**
     * Re-encodes the image as JPEG, lowering quality by 5 from 100 until the output size, counted
     * in whole KB by integer division, is at most maxSize or quality falls below 10, then decodes
     * the last output. With maxSize 50, a 52000-byte result counts as 50 KB and stops the loop.
     * The lowest quality tried is 5, and that result is returned even if it is still too large.
     */
    public static Bitmap compressBitmap(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        while (baos.toByteArray().length / 1024 > maxSize && quality >= 10) {
            baos.reset(); // 清空原图的压缩数据
            quality -= 5; // 每次降低5%的质量
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
    }

    /**
     * One cluster item per farm at its first point; renderFarms assigns a new list to this field
     * on every call.
     */
    public List<ClusterItem> markers;
    /**
     * Built on the first renderFarms that finds cached data; null until then, and the map tap
     * listener returns early while it is null.
     */
    public FarmMapController farmOverlayManager;

    /**
     * Converted with dpToPx and passed to FarmMapController; the cluster icons themselves are
     * sized from ICON_SIZE_DP.
     */
    public int iconSize = 100; // 圆圈图标大小（dp）
    /**
     * Created lazily by startLocationUpdates and stopped and released in onDestroy.
     */
    public AMapLocationClient locationClient;
    /**
     * permissionDialog is the location prompt from showPermissionDialog; photoDialog is the
     * current photo confirmation, replaced each time a new one opens.
     */
    public DialogHelper permissionDialog, photoDialog;

    /**
     * Indices of the last hit found by findTappedMarker, checkTextContains, checkPolylineContains
     * and checkPolygonContains; each is set only when its check returns true, and the tap listener
     * reads it right after that check.
     */
    public int tappedMarkerIndex = -1, tappedLabelIndex = -1, tappedPolylineIndex = -1, tappedPolygonIndex = -1;

    //照片
    public String uploadPaths = "";
    /**
     * Read from the measurement store in onCreate and sent with getMapFarms, the image uploads and
     * setFarmImage; the share calls read the token from the store again instead.
     */
    public String apiToken;
    /**
     * When set, renderFarms selects the farm with this id, highlights it and moves the camera onto
     * it.
     */
    public String farmIdFromIntent;
    /**
     * Base URL for farm loading, image uploads and the setFarmImage call; it is also handed to the
     * photo adapter.
     */
    public String serverUrl = "https://api.example";
    /**
     * Photo paths of the selected farm as shown in photoRecycler: the paths stored on the farm
     * plus local file paths of photos added while this screen is open.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * ImageEnlargeActivity is always started with this code (36); a result code of 36 means photos
     * were marked for deletion, and onActivityResult handles it.
     */
    public int deleteRequestCode = 36;
    /**
     * Put in the requestCode extra when the preview inside the confirm dialog is opened;
     * onActivityResult expects it back as the result code.
     */
    public int enlargeRequestCode = 17;
    /**
     * Id of the farm last shown by showFarmDetail; shareFarm and setFarmImage send it.
     */
    public String selectedFarmId;
    /**
     * Group filter from the intent, sent to getMapFarms and passed on when MyFarmActivity is
     * opened.
     */
    public String farmGroupId = "";
    /**
     * Filters from the launching intent, sent unchanged to getMapFarms; a field is null when its
     * extra is missing.
     */
    public String chooseCrop, chooseMode, chooseYearName;
    /**
     * photoIndex and uploadedCount track a batch upload; photoSlotsLeft is 9 minus the farm's
     * photo count and caps the gallery picker; pendingActionType records whether the open confirm
     * dialog adds (1) or deletes (2) photos.
     */
    public int photoIndex = 0, uploadedCount = 0, photoSlotsLeft = 9, pendingActionType;

    /**
     * Replaced each time setupPhotoRecycler runs, including for the confirm dialog's preview, so
     * it refers to the list that was set up last.
     */
    public ParcelsEditingAdapter photoAdapter;
    /**
     * polygonJson is the whole farm list serialized when a farm is selected, and is passed to
     * ParcelsEditingActivity.
     */
    public String chooseName, chooseAddress, polygonJson;
    /**
     * Set by showFarmDetail; the edit entry points read its id.
     */
    public ApiGetMapFarms.DataBean selectedFarm = null;
    /**
     * Every farm from the cached JSON, in cache order; setupPhotoRecycler writes photos into the
     * entry at selectedFarmIndex.
     */
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    /**
     * Response farms that have at least one point; this filtered list is what loadFarms stores
     * under getMapFarms.
     */
    public List<ApiGetMapFarms.DataBean> farmsForMarkers = new ArrayList<>();
    /**
     * Index of the selected farm; it starts at 0 and keeps its value when a tap finds no matching
     * farm.
     */
    public int selectedFarmIndex;
    /**
     * The tapped coordinate, or the selected farm's first point when the farm is chosen from the
     * intent.
     */
    public LatLng tapLatLng;
    /**
     * Visible while location permission is not recorded as granted; tapping it opens the
     * explanation dialog.
     */
    public LinearLayout permissionHintLayout;
    /**
     * MMKV instance with id measurement, used for every read and write on this screen.
     */
    public MMKV kvStorage;
    /**
     * Point lists, one per farm that has points, handed to FarmMapController together with
     * farmList.
     */
    public List<List<LatLng>> farmPointLists = new ArrayList<>();
    /**
     * Replaced by the controller's polygon list on every map tap; renderFarms clears it.
     */
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Starts false, so the first render shows the totals panel; once a tap sets it, later renders
     * show the detail panel instead.
     */
    public boolean polygonMode = false;

    /**
     * Reads the filter extras and token, wires every button, sets up the map and its tap handler,
     * shows or hides the permission hint, then starts the first loadFarms. The MapView must
     * receive onCreate before aMap is read and before the tap listener is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_page);
        photoHelper = new PhotoPickerHelper(activity);
        // These six extras are the getMapFarms filters; a missing extra leaves its field null.
        farmGroupId = getIntent().getStringExtra("farm_group_id");
        chooseMode = getIntent().getStringExtra("choose_mode");
        chooseCrop = getIntent().getStringExtra("choose_crop");
        chooseAddress = getIntent().getStringExtra("choose_address");
        chooseName = getIntent().getStringExtra("choose_name");
        chooseYearName = getIntent().getStringExtra("choose_year_name");
        new StatusBarHelper(this).setWhiteStatusBar();
        // Everything this screen persists lives in this one MMKV id; the token defaults to an
        // empty string.
        kvStorage = MMKV.mmkvWithID("measurement");
        apiToken = kvStorage.decodeString("api_token", "");
        getIntent().getStringExtra("polygon_list_databean");
        getIntent().getStringExtra("latLng1");
        farmIdFromIntent = getIntent().getStringExtra("id");
        TextView btnMyPlot = findViewById(R.id.btnMyPlot);
        btnMyPlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the farm list screen with the same group filter.
                Intent intent = new Intent(context, MyFarmActivity.class);
                intent.putExtra("farm_group_id", farmGroupId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        mapClickLayout = findViewById(R.id.mapClickLayout);
        mapClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until renderFarms or startLocationUpdates makes it clickable
                // again, so repeated taps cannot queue several fetches. A failed fetch makes it
                // clickable again.
                mapClickLayout.setClickable(false);
                loadFarms();
            }
        });
        favoriteIcon = findViewById(R.id.favoriteIcon);
        favoriteLabel = findViewById(R.id.favoriteLabel);
        loadingLayout = findViewById(R.id.loadingLayout);
        cropYearView = findViewById(R.id.cropYearView);
        groupNameView = findViewById(R.id.groupNameView);
        farmNameView = findViewById(R.id.farmNameView);
        ImageView locateImage = findViewById(R.id.locateImage);
        dealButton = findViewById(R.id.dealButton);
        dealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the farm from the controller's list, so selectedFarmIndex must index that
                // list. area_num is parsed as a double and multiplied by 0.0015, the factor the mu
                // views use, so "2000" gives "3.00"; a non-numeric value throws
                // NumberFormatException. This screen finishes after launching the deal list.
                ApiGetMapFarms.DataBean farm = farmOverlayManager.getFarmList().get(selectedFarmIndex);
                Intent intent = new Intent(context, DealListMenuActivity.class);
                intent.putExtra("area_id", farm.getId());
                intent.putExtra("name", farm.getOwner_name());
                intent.putExtra("mobile", farm.getOwner_mobile());
                double areaHectare = Double.parseDouble(farm.getArea_num());
                String formattedArea = areaFormat.format(areaHectare * 0.0015);
                intent.putExtra("area", formattedArea);
                intent.putExtra("mode", "5");
                intent.putExtra("intent", "MapPageActivity");
                startActivity(intent);
                finish();
            }
        });

        routeButton = findViewById(R.id.routeButton);
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes to the farm's first point, labelled with the address shown in
                // the detail panel; a farm with no points does nothing.
                ApiGetMapFarms.DataBean farm = farmOverlayManager.getFarmList().get(selectedFarmIndex);
                if (farm.getPoints().size() > 0) {
                    double destLongitude = farm.getPoints().get(0).getLongitude();
                    double destLatitude = farm.getPoints().get(0).getLatitude();
                    new MapNavigator(context, activity, destLongitude, destLatitude, addressView.getText().toString());
                }
            }
        });
        shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share count is stored as a string and parsed here, so a non-numeric value
                // throws. HomeMenuActivity.isDateAfterTodayOrLowCount uses the count and the
                // stored end date to choose between sharing and opening NoAd7Activity.
                int shareCount = Integer.parseInt(kvStorage.decodeString("getFarmsInfo_share_count", "0"));
                String deadline = kvStorage.decodeString("getNoAd_end", "");
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(shareCount, deadline)) {
                    shareFarm(selectedFarmId);
                } else {
                    Intent intent = new Intent(context, NoAd7Activity.class);
                    intent.putExtra("intent", "MyFarm");
                    startActivity(intent);
                }
            }
        });
        cameraButton = findViewById(R.id.toRight);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 11 is matched in onActivityResult against result code 99 and a fileName
                // extra.
                Intent intent = new Intent(activity, CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                startActivityForResult(intent, 11);
            }
        });
        locateButton = findViewById(R.id.locate);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery pick is limited to the free photo slots; its result returns under
                // PictureConfig.CHOOSE_REQUEST.
                photoHelper.openGalleryWithLimit(photoSlotsLeft);
            }
        });
        ImageView locatepikachuButton = findViewById(R.id.locatepikachu);
        // Label visibility is persisted under MapPageWenzi and defaults to shown; the icon
        // reflects the stored state before any tap.
        mapTextVisible = kvStorage.decodeBool("MapPageWenzi", true);
        if (mapTextVisible) {
            locatepikachuButton.setImageResource(R.drawable.allshow_2);
        } else if (!mapTextVisible) {
            locatepikachuButton.setImageResource(R.drawable.allhide_2);
        }
        locatepikachuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapTextVisible) {
                    locatepikachuButton.setImageResource(R.drawable.allhide_2);
                    mapTextVisible = false;
                } else if (!mapTextVisible) {
                    locatepikachuButton.setImageResource(R.drawable.allshow_2);
                    mapTextVisible = true;
                }
                // The controller shows or hides all farm labels, and the choice is saved for the
                // next launch; this needs the controller to exist, which it does after the first
                // render from cached data.
                farmOverlayManager.setLabelsVisible(mapTextVisible);
                kvStorage.encode("MapPageWenzi", mapTextVisible);
            }
        });
        ConstraintLayout clLocate = findViewById(R.id.clLocate);
        clLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the permission hint is visible, the locate area opens the photo sheet
                // instead of locating; otherwise it asks for a location fix, which moves the
                // camera.
                if (permissionHintLayout.getVisibility() == View.VISIBLE) {
                    showPhotoSheet();
                } else {
                    startLocationUpdates();
                }
            }
        });

        // The totals panel views are looked up by ids named for other screens; they show sums over
        // all rendered farms.
        totalAreaView = findViewById(R.id.overPrivacyPhoneNumber);
        totalAreaKmView = findViewById(R.id.userProtocol);
        totalAreaHectareView = findViewById(R.id.privacyProtocol);
        totalAreaMuView = findViewById(R.id.checkThird);
        totalPerimeterView = findViewById(R.id.checkThirdLoginTxt);
        areaMuView = findViewById(R.id.areaMuView);
        areaSetView = findViewById(R.id.areaSetView);
        areaKmView = findViewById(R.id.areaKmView);
        areaHectareView = findViewById(R.id.areaHectareView);
        perimeterView = findViewById(R.id.perimeterView);
        addressView = findViewById(R.id.addressView);
        ownerNameView = findViewById(R.id.ownerNameView);
        ownerMobileView = findViewById(R.id.ownerMobileView);
        remarksView = findViewById(R.id.remarksView);
        photoHintView = findViewById(R.id.photoHintView);
        photoRecycler = findViewById(R.id.photoRecycler);

        // Both panels start hidden; renderFarms shows one of them depending on polygonMode.
        mapStatsLayout = findViewById(R.id.mapStatsLayout);
        mapStatsLayout.setVisibility(View.GONE);
        detailLayout = findViewById(R.id.detailLayout);
        detailLayout.setVisibility(View.GONE);
        farmCountView = findViewById(R.id.paragraphView3Copy);
        ownerNameLayout = findViewById(R.id.ownerNameLayout);
        ownerMobileLayout = findViewById(R.id.ownerMobileLayout);
        remarksLayout = findViewById(R.id.remarksLayout);
        cropYearLayout = findViewById(R.id.cropYearLayout);
        // Farm photos scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);
        ConstraintLayout backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the task, starts HomeMenuActivity as its only activity, then closes this
                // screen.
                Intent intent = new Intent(context, HomeMenuActivity.class);
                overridePendingTransition(0, 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        // 显示高德地图sdk的合规提示
        MapsInitializer.updatePrivacyShow(context, true, true);
        // 同意隐私
        MapsInitializer.updatePrivacyAgree(context, true);
        // Privacy consent is passed to the map SDK first; the MapView then receives the saved
        // state, and its AMap is used by every map call below.
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Displays the imagery approval text that the SDK supplies.
        String img = aMap.getSatelliteImageApprovalNumber();
        TextView approvalNumberView = findViewById(R.id.satelliteImageApprovalNumber);
        approvalNumberView.setText(img);
        // Rotation and tilt gestures are off and the SDK's own buttons are hidden; locating and
        // zooming go through this screen's views.
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false); //禁用默认定位按钮
        // The location dot updates at a 1000 ms interval, with its accuracy circle given a fully
        // transparent stroke and fill.
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(6);
        myLocationStyle.interval(1000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));              // 设置圆边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));         // 设置圆填充颜色
        aMap.setMyLocationStyle(myLocationStyle); //设置定位蓝点的Style
        aMap.getUiSettings().setZoomControlsEnabled(false);  //隐藏缩放按钮
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // Resolves a tap in fixed priority: inside a polygon, then near a polyline, then inside a
        // label's text box, then within 20 dp of a marker. The first hit picks the farm, fills the
        // detail panel and recolors every polygon. A miss resets all colors and shows the totals
        // panel.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (farmOverlayManager == null) {
                    return;
                }
                // Set on every tap once the overlays exist, even a miss. renderFarms reads it to
                // choose the detail panel over the totals panel.
                polygonMode = true;
                // The controller's polygon list replaces the field; colors are then read as
                // farms.get(i) for polygons.get(i), so both lists must hold the same farms in the
                // same order.
                polygons = farmOverlayManager.getPolygons();
                List<Polygon> filteredPolygons = new ArrayList<>();
                List<Text> texts = farmOverlayManager.getLabels();
                List<Polyline> polylines = farmOverlayManager.getPolylines();
                List<Marker> markers = farmOverlayManager.getMarkers();
                List<ApiGetMapFarms.DataBean> farms = farmOverlayManager.getFarmList();
                if (checkPolygonContains(latLng, polygons)) {
                    tapLatLng = latLng;
                    // The list is serialized at tap time, so the edit screen receives the farms as
                    // they are at that moment.
                    polygonJson = gson.toJson(farms);
                    // 如果点击在多边形内
                    for (int i = 0; i < farms.size(); i++) {
                        // A farm qualifies when it has more than two points, has as many points as
                        // the tapped polygon, and any of its points lies within 0.0001 degrees of
                        // any polygon vertex. The break only leaves the innermost loop, so
                        // scanning continues and the last qualifying farm wins; if none qualifies,
                        // selectedFarmIndex keeps its previous value.
                        if (farms.get(i).getPoints().size() > 2 && farms.get(i).getPoints().size() == polygons.get(tappedPolygonIndex).getPoints().size()) {
                            for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                for (int k = 0; k < polygons.get(tappedPolygonIndex).getPoints().size(); k++) {
                                    if (isNearLatLng(new LatLng(farms.get(i).getPoints().get(j).getLatitude(), farms.get(i).getPoints().get(j).getLongitude()), polygons.get(tappedPolygonIndex).getPoints().get(k))) {
                                        selectedFarmIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The detail panel is filled before recoloring; this also reloads the photo
                    // list for the selected farm.
                    showFarmDetail(farms.get(selectedFarmIndex));

                    for (int i = 0; i < polygons.size(); i++) {
                        if (i == tappedPolygonIndex) {
                            // The tapped polygon uses the farm color, taken from farms at the
                            // polygon's index, at full strength as its fill, and a shifted color
                            // from adjustColorBrightness as its stroke; for example, #5DFA60 gives
                            // a stroke of rgb(93,150,96).
                            polygons.get(tappedPolygonIndex).setStrokeColor(adjustColorBrightness(Color.parseColor(farms.get(tappedPolygonIndex).getFarm_color())));
                            polygons.get(tappedPolygonIndex).setFillColor(Color.parseColor(farms.get(tappedPolygonIndex).getFarm_color()));
                            // The highlight stroke, fill and point list are stored under the keys
                            // ending in 1; onDestroy resets them.
                            kvStorage.encode("changeStrokeColor1", adjustColorBrightness(Color.parseColor(farms.get(tappedPolygonIndex).getFarm_color())));
                            kvStorage.encode("changeFillColor1", Color.parseColor(farms.get(tappedPolygonIndex).getFarm_color()));
                            List<LatLng> list = new ArrayList<>();
                            for (int j = 0; j < farms.get(tappedPolygonIndex).getPoints().size(); j++) {
                                list.add(new LatLng(farms.get(tappedPolygonIndex).getPoints().get(j).getLatitude(), farms.get(tappedPolygonIndex).getPoints().get(j).getLongitude()));
                            }
                            kvStorage.encode("changeColorList1", gson.toJson(list));
                        } else {
                            // Other polygons use the plain color as stroke and a fill whose alpha
                            // byte is replaced by 4c. "#FF5DFA60" splits to "FF5DFA60", loses its
                            // first two digits and becomes "#4c5DFA60". A 6-digit "#5DFA60" gets
                            // the prefix directly, and any other length falls back to "#4c5DFA60".
                            polygons.get(i).setStrokeColor(Color.parseColor(farms.get(i).getFarm_color()));
                            String[] str = farms.get(i).getFarm_color().split("#");
                            String lastStyleColorStr = "";
                            if (str[1].length() == 8) {
                                String lastTwoLetters = str[1].substring(2, str[1].length());
                                // 构造字符串#4c
                                lastStyleColorStr = "#4c" + lastTwoLetters;
                            } else if (str[1].length() == 6) {
                                lastStyleColorStr = "#4c" + str[1];
                            } else {
                                lastStyleColorStr = "#4c5DFA60";
                            }
                            polygons.get(i).setFillColor(Color.parseColor(lastStyleColorStr));
                            // These keys are overwritten on every pass, so after the loop they
                            // hold the values of the last polygon that was not tapped.
                            kvStorage.encode("changeStrokeColor", Color.parseColor(farms.get(i).getFarm_color()));
                            kvStorage.encode("changeFillColor", Color.parseColor(lastStyleColorStr));
                            List<LatLng> list = new ArrayList<>();
                            for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                list.add(new LatLng(farms.get(i).getPoints().get(j).getLatitude(), farms.get(i).getPoints().get(j).getLongitude()));
                            }
                            kvStorage.encode("changeColorList", gson.toJson(list));
                        }
                    }
                } else {
                    // Polyline hit: farms are matched the same way as for polygons but without the
                    // more-than-two-points rule, and the last match wins. Every polygon then takes
                    // its unselected colors.
                    if (checkPolylineContains(latLng, polylines)) {
                        tapLatLng = latLng;
                        polygonJson = gson.toJson(farms);
                        for (int i = 0; i < farms.size(); i++) {
                            if (farms.get(i).getPoints().size() == polylines.get(tappedPolylineIndex).getPoints().size()) {
                                for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                    for (int k = 0; k < polylines.get(tappedPolylineIndex).getPoints().size(); k++) {
                                        if (isNearLatLng(new LatLng(farms.get(i).getPoints().get(j).getLatitude(), farms.get(i).getPoints().get(j).getLongitude()), polylines.get(tappedPolylineIndex).getPoints().get(k))) {
                                            selectedFarmIndex = i;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        showFarmDetail(farms.get(selectedFarmIndex));
                        // Resets each polygon to its unselected stroke and fill, using the same
                        // alpha conversion as above.
                        for (int i = 0; i < polygons.size(); i++) {
                            polygons.get(i).setStrokeColor(Color.parseColor(farms.get(i).getFarm_color()));
                            String[] str = farms.get(i).getFarm_color().split("#");
                            String lastStyleColorStr = "";
                            if (str[1].length() == 8) {
                                String lastTwoLetters = str[1].substring(2, str[1].length());
                                lastStyleColorStr = "#4c" + lastTwoLetters;
                            } else if (str[1].length() == 6) {
                                lastStyleColorStr = "#4c" + str[1];
                            } else {
                                lastStyleColorStr = "#4c5DFA60";
                            }
                            polygons.get(i).setFillColor(Color.parseColor(lastStyleColorStr));
                            kvStorage.encode("changeStrokeColor", Color.parseColor(farms.get(i).getFarm_color()));
                            kvStorage.encode("changeFillColor", Color.parseColor(lastStyleColorStr));
                            List<LatLng> list1 = new ArrayList<>();
                            for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                list1.add(new LatLng(farms.get(i).getPoints().get(j).getLatitude(), farms.get(i).getPoints().get(j).getLongitude()));
                            }
                            kvStorage.encode("changeColorList", gson.toJson(list1));
                        }
                    } else {
                        // Label hit: the farm is found by comparing its name with the label text,
                        // and the first equal name wins, so two farms with the same name resolve
                        // to the earlier one.
                        if (checkTextContains(latLng, texts)) {
                            tapLatLng = latLng;
                            polygonJson = gson.toJson(farms);
                            for (int i = 0; i < farms.size(); i++) {
                                if (farms.get(i).getName().equals(texts.get(tappedLabelIndex).getText())) {
                                    selectedFarmIndex = i;
                                    break;
                                }
                            }
                            showFarmDetail(farms.get(selectedFarmIndex));

                            // As in the other branches, every polygon returns to its unselected
                            // colors and the shared keys end up holding the last polygon's values.
                            for (int i = 0; i < polygons.size(); i++) {
                                polygons.get(i).setStrokeColor(Color.parseColor(farms.get(i).getFarm_color()));
                                String[] str = farms.get(i).getFarm_color().split("#");
                                String lastStyleColorStr = "";
                                if (str[1].length() == 8) {
                                    String lastTwoLetters = str[1].substring(2, str[1].length());
                                    lastStyleColorStr = "#4c" + lastTwoLetters;
                                } else if (str[1].length() == 6) {
                                    lastStyleColorStr = "#4c" + str[1];
                                } else {
                                    lastStyleColorStr = "#4c5DFA60";
                                }
                                polygons.get(i).setFillColor(Color.parseColor(lastStyleColorStr));
                                kvStorage.encode("changeStrokeColor", Color.parseColor(farms.get(i).getFarm_color()));
                                kvStorage.encode("changeFillColor", Color.parseColor(lastStyleColorStr));
                                List<LatLng> list2 = new ArrayList<>();
                                for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                    list2.add(new LatLng(farms.get(i).getPoints().get(j).getLatitude(), farms.get(i).getPoints().get(j).getLongitude()));
                                }
                                kvStorage.encode("changeColorList", gson.toJson(list2));
                            }
                        } else if (findTappedMarker(latLng, markers)) {
                            // Marker hit: only farms with exactly one point are compared, using
                            // that point against the tapped marker's position within 0.0001
                            // degrees; the last match wins.
                            tapLatLng = latLng;
                            polygonJson = gson.toJson(farms);
                            for (int i = 0; i < farms.size(); i++) {
                                if (farms.get(i).getPoints().size() == 1) {
                                    for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                        if (isNearLatLng(new LatLng(farms.get(i).getPoints().get(j).getLatitude(), farms.get(i).getPoints().get(j).getLongitude()), markers.get(tappedMarkerIndex).getPosition())) {
                                            selectedFarmIndex = i;
                                            break;
                                        }
                                    }
                                }
                            }
                            showFarmDetail(farms.get(selectedFarmIndex));

                            for (int i = 0; i < polygons.size(); i++) {
                                polygons.get(i).setStrokeColor(Color.parseColor(farms.get(i).getFarm_color()));
                                String[] str = farms.get(i).getFarm_color().split("#");
                                String lastStyleColorStr = "";
                                if (str[1].length() == 8) {
                                    String lastTwoLetters = str[1].substring(2, str[1].length());
                                    lastStyleColorStr = "#4c" + lastTwoLetters;
                                } else if (str[1].length() == 6) {
                                    lastStyleColorStr = "#4c" + str[1];
                                } else {
                                    lastStyleColorStr = "#4c5DFA60";
                                }
                                polygons.get(i).setFillColor(Color.parseColor(lastStyleColorStr));
                                kvStorage.encode("changeStrokeColor", Color.parseColor(farms.get(i).getFarm_color()));
                                kvStorage.encode("changeFillColor", Color.parseColor(lastStyleColorStr));
                                List<LatLng> list3 = new ArrayList<>();
                                for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                    list3.add(new LatLng(farms.get(i).getPoints().get(j).getLatitude(), farms.get(i).getPoints().get(j).getLongitude()));
                                }
                                kvStorage.encode("changeColorList", gson.toJson(list3));
                            }
                        } else {
                            // No hit: all polygons return to unselected colors and the totals
                            // panel replaces the detail panel; selectedFarmIndex and the other
                            // selection fields keep their old values.
                            for (int i = 0; i < polygons.size(); i++) {
                                polygons.get(i).setStrokeColor(Color.parseColor(farms.get(i).getFarm_color()));
                                String[] str = farms.get(i).getFarm_color().split("#");
                                String lastStyleColorStr = "";
                                if (str[1].length() == 8) {
                                    String lastTwoLetters = str[1].substring(2, str[1].length());
                                    lastStyleColorStr = "#4c" + lastTwoLetters;
                                } else if (str[1].length() == 6) {
                                    lastStyleColorStr = "#4c" + str[1];
                                } else {
                                    lastStyleColorStr = "#4c5DFA60";
                                }
                                polygons.get(i).setFillColor(Color.parseColor(lastStyleColorStr));
                                kvStorage.encode("changeStrokeColor", Color.parseColor(farms.get(i).getFarm_color()));
                                kvStorage.encode("changeFillColor", Color.parseColor(lastStyleColorStr));
                                List<LatLng> list4 = new ArrayList<>();
                                for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                    list4.add(new LatLng(farms.get(i).getPoints().get(j).getLatitude(), farms.get(i).getPoints().get(j).getLongitude()));
                                }
                                kvStorage.encode("changeColorList", gson.toJson(list4));
                            }
                            mapStatsLayout.setVisibility(View.VISIBLE);
                            detailLayout.setVisibility(View.GONE);

                        }
                    }
                }
            }
        });

        // The stored flag, not a runtime permission check, decides whether the hint is shown.
        permissionHintLayout = findViewById(R.id.permissionHintLayout);
        kvStorage = MMKV.mmkvWithID("measurement");
        boolean isHavePermissions = kvStorage.decodeBool("isHavePermissions", false);
        if (isHavePermissions) {
            permissionHintLayout.setVisibility(View.GONE);
        } else {
            permissionHintLayout.setVisibility(View.VISIBLE);
        }
        permissionHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationPermissionDialog();
            }
        });
        // First fetch using the intent filters; nothing is drawn from an earlier cache before this
        // response arrives.
        loadFarms();

        ActivityReporter.report(activity);

    }


    /**
     * Explains why location is needed; confirm closes the dialog and starts the runtime request,
     * while cancel only closes it. The dialog is held in a local variable, so permissionDialog is
     * not touched.
     */
    public final void showLocationPermissionDialog() {
        DialogHelper almissionDialog = new DialogHelper(context);
        View view = almissionDialog.showDialog(R.layout.dialog_location_permission, Gravity.CENTER, true, true);
        TextView des = (TextView) view.findViewById(R.id.layoutForContact);
        Button cancel = (Button) view.findViewById(R.id.overContactSales);
        Button confirm = (Button) view.findViewById(R.id.overUpdateNow);
        String txt = getString(R.string.location_permission_tip);
        des.setText(txt);
        txt = getString(R.string.features_location);
        ((TextView) view.findViewById(R.id.contactFeatures)).setText(txt);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                almissionDialog.dismissDialog();
                requestLocationPermissions();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                almissionDialog.dismissDialog();
            }
        });

    }


    /**
     * Requests all four permissions at once and passes the outcome to onPermissionGranted or
     * onPermissionDenied.
     */
    public final void requestLocationPermissions() {
        PermissionRequest request = PermissionHelper.with(context)
                .runtime()
                .permission(LOCATION_PERMISSIONS);

        request.onGranted(grantedList -> onPermissionGranted(grantedList));
        request.onDenied(deniedList -> onPermissionDenied(deniedList));
        request.start();
    }

    /**
     * Records the denial and shows the hint again. It stores a date three days ahead, formatted
     * yyyy-MM-dd, under deniedDate only if none is stored, so repeated denials keep the first
     * deadline. Permanent denials are counted: the first one only sets hasAlways to 1, and a later
     * one opens the permission guide screen.
     */
    private void onPermissionDenied(List<String> deniedPermissions) {
        kvStorage.encode("isHavePermissions", false);
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
        }

        permissionHintLayout.setVisibility(View.VISIBLE);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // The clone starts at today's midnight; adding three days and zeroing the time again gives
        // midnight three days later.
        Calendar calendar = (Calendar) now.clone();
        calendar.add(Calendar.DAY_OF_YEAR, 3);//设置3天后
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startString = kvStorage.decodeString("deniedDate");
        if (TextUtils.isEmpty(startString)) {
            startString = sdf.format(calendar.getTime());
            kvStorage.encode("deniedDate", startString);
        }
        if (PermissionHelper.hasAlwaysDeniedPermission(context, deniedPermissions)) {
            if (kvStorage.decodeInt("hasAlways", -1) == -1) {
                kvStorage.encode("hasAlways", 1);
            } else {
                // 跳转到权限引导页面
                jumpToLocationGuide();
            }

        }
    }

    /**
     * Clears the denial bookkeeping, so a later denial starts a fresh three-day window and a fresh
     * first-denial count, then locates the device.
     */
    private void onPermissionGranted(List<String> grantedPermissions) {
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
        }
        permissionHintLayout.setVisibility(View.GONE);
        kvStorage.encode("deniedDate", "");
        kvStorage.encode("hasAlways", -1);
        kvStorage.encode("isHavePermissions", true);
        startLocationUpdates();
    }


    /**
     * Copies the massif and area extras into the store, sets new_chat to 3, opens the guide with
     * jump_where 11 and finishes this screen.
     */
    public final void jumpToLocationGuide() {
        kvStorage.encode("new_chat", 3);
        kvStorage.encode("massif", getIntent().getStringExtra("massif"));
        kvStorage.encode("area", getIntent().getStringExtra("area"));
        Intent intent = new Intent(this, LocationPermissionGuideActivity.class);
        intent.putExtra("jump_where", 11);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the dialog only when any of the four permissions is missing. Unlike
     * requestLocationPermissions, its result callbacks only close the dialog; they do not update
     * the stored flag or the hint.
     */
    public void showPermissionDialog() {
        if (!hasLocationPermissions()) {
            permissionDialog = new DialogHelper(context);
            View view = permissionDialog.showDialog(R.layout.dialog_contact_sales, Gravity.CENTER, true, true);
            TextView des = (TextView) view.findViewById(R.id.layoutForContact);
            Button cancel = (Button) view.findViewById(R.id.overContactSales);
            Button confirm = (Button) view.findViewById(R.id.overUpdateNow);
            String txt = getString(R.string.location_permission_tip);
            des.setText(txt);
            txt = getString(R.string.features_location);
            ((TextView) view.findViewById(R.id.contactFeatures)).setText(txt);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (permissionDialog != null) {
                        permissionDialog.dismissDialog();
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (permissionDialog != null) {
                        permissionDialog.dismissDialog();
                    }
                    PermissionRequest request = PermissionHelper.with(context)
                            .runtime()
                            .permission(getLocationPermissions());
                    request.onGranted(grantedList -> {
                        if (permissionDialog != null) {
                            permissionDialog.dismissDialog();
                        }
                    });
                    request.onDenied(deniedList -> {
                        if (permissionDialog != null) {
                            permissionDialog.dismissDialog();
                        }
                    });
                    request.start();
                }
            });

        }
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes
     * LOCATION_PERMISSIONS.
     */
    public static String[] getLocationPermissions() {
        return LOCATION_PERMISSIONS;
    }

    /**
     * True only when all four permissions are granted, each checked through PermissionChecker.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Tests each consecutive pair of points as a segment, with an inclusive (<=) comparison
     * against the value GeoMath.crossTrackDistance returns. A list with fewer than two points
     * has no segment and returns false.
     */
    public final boolean isPointNearPolyline(LatLng point, List<LatLng> polylinePoints, double thresholdMeters) {
        for (int i = 0; i < polylinePoints.size() - 1; i++) {
            LatLng start = polylinePoints.get(i);
            LatLng end = polylinePoints.get(i + 1);
            double distance = GeoMath.crossTrackDistance(point.latitude, point.longitude, start.latitude, start.longitude, end.latitude, end.longitude);
            if (distance <= thresholdMeters) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two points count as the same vertex when latitude and longitude each differ by strictly less
     * than 0.0001 degrees; a null on either side gives false. For example, 30.00005 matches 30.0,
     * but 30.0002 does not.
     */
    public final boolean isNearLatLng(LatLng latLng1, LatLng latLng2) {
        if (latLng1 != null && latLng2 != null) {
            return Math.abs(latLng1.latitude - latLng2.latitude) < 0.0001 && Math.abs(latLng1.longitude - latLng2.longitude) < 0.0001;
        } else {
            return false;
        }
    }

    /**
     * Asks for a phone number to share with; the input must be exactly 11 characters, otherwise an
     * error text appears and nothing is sent. A valid number posts saveOtherShare with the stored
     * token. Any response closes this dialog and shows the result code as a message. Codes other
     * than 1, 2, 4, 5 and 6 keep the layout's default title, and a network failure leaves this
     * dialog open.
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showPhoneShareDialog(String shareId, String shareTitle) {
        View view = LayoutInflater.from(context).inflate(R.layout.node4_plot_account_history_layout, null, false);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayoutParams);
        dialog.show();
        TextView plot_account_title = (TextView) view.findViewById(R.id.plot_account_title);
        EditText plot_account_phone = (EditText) view.findViewById(R.id.plot_account_phone);
        TextView SUBMIT = (TextView) view.findViewById(R.id.SUBMIT);
        TextView CANCEL = (TextView) view.findViewById(R.id.CANCEL);
        TextView copywriting = (TextView) view.findViewById(R.id.copywriting);
        plot_account_title.setText(shareTitle);
        SUBMIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = plot_account_phone.getText().toString();
                if (TextUtils.isEmpty(phone) || !(phone.length() == 11)) {
                    copywriting.setVisibility(View.VISIBLE);
                    copywriting.setText("手机号有误，请重新输入！");
                } else {
                    String userToken = kvStorage.decodeString("api_token", "");
                    Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
                    FarmApi farmApi = retrofit.create(FarmApi.class);
                    Call<ApiSaveOtherShare> call = farmApi.saveOtherShare(userToken, shareId, phone);
                    call.enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            dialog.dismiss();
                            DialogHelper success = new DialogHelper(context);
                            View view = success.showStyledDialog(R.layout.layout_plot_error_ok, R.style.MyAlertDialogStyle, Gravity.CENTER, R.string.share_result_tip, false);
                            TextView errorTitle = view.findViewById(R.id.plotErrorTitle);
                            if (response.body().getCode() == 1) {
                                errorTitle.setText("分享成功!!!");
                            } else if (response.body().getCode() == 2) {
                                errorTitle.setText("分享失败!!!");
                            } else if (response.body().getCode() == 4) {
                                errorTitle.setText("不存在这个分享!!!");
                            } else if (response.body().getCode() == 5) {
                                errorTitle.setText("已分享过!!!");
                            } else if (response.body().getCode() == 6) {
                                errorTitle.setText("分享失败,手机号错误!!!");
                            }

                            // The result dialog hides the phone button and the message; the view
                            // with id share_via_wechat is the only button and closes it.
                            TextView cancelView = (TextView) view.findViewById(R.id.share_via_phone);
                            cancelView.setVisibility(View.GONE);
                            view.findViewById(R.id.plotErrorMessage).setVisibility(View.GONE);
                            TextView ok = (TextView) view.findViewById(R.id.share_via_wechat);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    success.dismissDialog();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable throwable) {

                        }
                    });

                }
            }
        });
        CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers phone or WeChat sharing for a share record that shareFarm has created; each choice
     * closes this dialog first.
     */
    public final void showShareDialog(String shareId, String shareTitle, ApiSaveShare.DataBean bean, String url) {
        DialogHelper shareHelper = new DialogHelper(context);
        View sharelayout = shareHelper.showStyledDialog(R.layout.share_popup, R.style.MyAlertDialogStyle, Gravity.CENTER, R.string.dialog_tip, false);
        TextView phoneShare = (TextView) sharelayout.findViewById(R.id.share_via_phone);
        TextView weChatShareView = (TextView) sharelayout.findViewById(R.id.share_via_wechat);
        View stopShare = sharelayout.findViewById(R.id.cancle_share);
        stopShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareHelper.dismissDialog();
            }
        });

        phoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareHelper.dismissDialog();
                showPhoneShareDialog(shareId, shareTitle);
            }
        });

        weChatShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareHelper.dismissDialog();
                // The thumbnail is loaded on a background task because Glide's submit().get()
                // blocks. It is fetched at 360x480 from the server path in the bean and
                // recompressed to about 50 KB. Any exception leaves thumb null, and the share
                // still goes ahead without a thumbnail.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... voids) {
                        Bitmap thumb = null;
                        try {
                            Bitmap drawable;
                            // 从网络加载图像
                            drawable = Glide.with(context)
                                    .asBitmap()
                                    .load("https://api.example/" + bean.getBitmap())
                                    .submit(360, 480)
                                    .get();
                            drawable = compressBitmap(drawable, 50);
                            thumb = drawable;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return thumb;
                    }

                    @Override
                    public void onPostExecute(Bitmap thumb) {
                        // Each WeChat share logs two events: one with page MapPage and one with
                        // page MAP_SHARE, both of type SHARE_EVENT.
                        logShareEvent("SHARE_EVENT", "MapPage");
                        logShareEventWithTag("MAP_SHARE");
                        String shareTitle = bean.getTitle();
                        String description = bean.getContent();
                        WeChatShare.shareWebpage(context, "YOUR_WECHAT_APP_ID", url, shareTitle, description, thumb);
                    }
                }.execute();
            }
        });
    }

    /**
     * Creates a share record on the server for farmId. Only a response body with code 1 opens the
     * share dialog, using the returned share id in the link and the returned title. Other codes
     * and failures do nothing visible.
     */
    public void shareFarm(String farmId) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        String userToken = kvStorage.decodeString("api_token", "");
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiSaveShare> call = farmApi.saveShare(userToken, farmId);
        call.enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    String shareId = response.body().getData().getShare();
                    String url = "https://api.example/wechat/share?share=" + shareId;
                    String shareTitle = response.body().getData().getTitle();
                    showShareDialog(shareId, shareTitle, response.body().getData(), url);
                }
            }

            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable throwable) {

            }
        });
    }

    /**
     * Binds photoList to the recycler with a new adapter. For the farm's own list
     * (isEnlargePreview false), it also recomputes the free slots, hides the camera and gallery
     * buttons at 9 or more photos, and rewrites the selected farm's photo list; for example, 4
     * photos leave photoSlotsLeft at 5. The preview inside the confirm dialog passes true and
     * changes none of this.
     */
    public void setupPhotoRecycler(ArrayList<String> photoList, RecyclerView recycler, boolean isEnlargePreview) {
        if (photoList.size() > 0) {
            recycler.setVisibility(View.VISIBLE);
        } else {
            recycler.setVisibility(View.GONE);
        }
        photoAdapter = new ParcelsEditingAdapter(activity, photoList, context, serverUrl, true);
        recycler.setAdapter(photoAdapter);
        if (!isEnlargePreview) {
            photoSlotsLeft = 9 - photoList.size();
            if (photoList.size() >= 9) {
                cameraButton.setVisibility(View.GONE);
                locateButton.setVisibility(View.GONE);
            } else {
                cameraButton.setVisibility(View.VISIBLE);
                locateButton.setVisibility(View.VISIBLE);
            }
            // The farm entry is cleared and then refilled in place, so photoList must not be that
            // same list, or it would be emptied before the copy.
            farmList.get(selectedFarmIndex).getPhoto().clear();
            for (int i = 0; i < photoList.size(); i++) {
                farmList.get(selectedFarmIndex).getPhoto().add(photoList.get(i));
            }
        }
        photoAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The request code is always deleteRequestCode; only the requestCode extra
                // differs, 17 for the dialog preview and 36 for the farm's own list, and
                // onActivityResult tells them apart by result code.
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photoList);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                if (isEnlargePreview) {
                    intent.putExtra("requestCode", enlargeRequestCode);
                } else {
                    intent.putExtra("requestCode", deleteRequestCode);
                }
                startActivityForResult(intent, deleteRequestCode);
            }
        });
    }

    /**
     * Shows the pending photos under a title and waits for confirmation; actionType 1 uploads them
     * and 2 removes them from the farm. An earlier photo dialog is dismissed and replaced, and
     * pendingActionType is kept so a return from the preview can reopen the dialog with the same
     * action.
     */
    public final void showPhotoConfirmDialog(String title, ArrayList<String> photoList, int actionType) {
        pendingActionType = actionType;
        if (photoDialog != null || photoList.size() == 0) {
            photoDialog.dismissDialog();
            photoDialog = null;
        }
        photoDialog = new DialogHelper(context);
        View photoDialogView = photoDialog.showStyledDialog(R.layout.activity_delete_images, R.style.MyAlertDialogStyle, Gravity.CENTER, R.string.dialog_tip, false);
        RelativeLayout deleteIngLayout = (RelativeLayout) photoDialogView.findViewById(R.id.deleteingLayout);
        TextView dialogTitle = (TextView) photoDialogView.findViewById(R.id.deleteTitller);
        dialogTitle.setText(title);
        RecyclerView dialogRecycler = (RecyclerView) photoDialogView.findViewById(R.id.deleteImageRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        dialogRecycler.setLayoutManager(layoutManager);
        // The preview is set up with isEnlargePreview true, so the slots and the farm's stored
        // photos stay untouched, but photoAdapter now refers to the preview's adapter.
        setupPhotoRecycler(photoList, dialogRecycler, true);
        TextView msg = (TextView) photoDialogView.findViewById(R.id.msg);
        TextView actionTextView = (TextView) photoDialogView.findViewById(R.id.deteleNO);
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionInProgress = true;
                photoDialog.dismissDialog();
            }
        });
        TextView confirmButton = (TextView) photoDialogView.findViewById(R.id.deteleYES);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionInProgress = true;
                if (actionType == 1) {
                    // Type 1 runs on a worker thread. The picked paths are appended to photoPaths.
                    // Entries that are not existing files, such as the paths stored on the farm,
                    // go straight into uploadPaths, and every existing file is counted and then
                    // uploaded. For example, two stored paths s1, s2 and two new files give
                    // ",s1,s2", photoIndex 2 and two upload calls.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadPaths = "";
                            photoIndex = 0;
                            uploadedCount = 0;
                            for (int i = 0; i < photoList.size(); i++) {
                                photoPaths.add(photoList.get(i));
                            }
                            for (int i = 0; i < photoPaths.size(); i++) {
                                File file = new File(photoPaths.get(i));
                                if (file.isFile()) {
                                    // photoIndex counts the files handed to uploadPhoto, all
                                    // before the first upload starts. The upload callback
                                    // compares it with uploadedCount.
                                    photoIndex = photoIndex + 1;
                                } else {
                                    uploadPaths = uploadPaths + "," + photoPaths.get(i);
                                }
                            }
                            for (int i = 0; i < photoPaths.size(); i++) {
                                File file = new File(photoPaths.get(i));
                                if (file.isFile()) {
                                    uploadPhoto(file);
                                }
                            }

                        }
                    }).start();
                    // The button is disabled and the progress overlay shown right away, while the
                    // thread runs; the upload callback closes the dialog.
                    confirmButton.setClickable(false);
                    deleteIngLayout.setVisibility(View.VISIBLE);
                } else if (actionType == 2) {
                    // Removes each selected path from photoPaths, rebuilds uploadPaths from what
                    // remains and saves it; for example, [a,b,c] minus [b] gives ",a,c". The
                    // dialog closes in uploadFarmGroup's success callback.
                    confirmButton.setClickable(false);
                    deleteIngLayout.setVisibility(View.VISIBLE);
                    uploadPaths = "";
                    for (int i = 0; i < photoList.size(); i++) {
                        for (int j = 0; j < photoPaths.size(); j++) {
                            if (photoPaths.get(j).equals(photoList.get(i))) {
                                photoPaths.remove(j);
                            }
                        }
                    }
                    for (int i = 0; i < photoPaths.size(); i++) {
                        uploadPaths = uploadPaths + "," + photoPaths.get(i);
                    }
                    msg.setText("正在删除");
                    uploadFarmGroup();
                }

            }
        });
    }

    /**
     * Compresses one photo, keeps its EXIF tags and uploads it. On code "1", it appends the
     * returned server path to uploadPaths and counts the success. It is called from the confirm
     * dialog's worker thread for each file, while Retrofit delivers the callback on the main
     * thread.
     */
    public void uploadPhoto(File file) {
        if (file.isFile()) {
            File compressedFile = file;
            try {
                // 读取原始图片的EXIF信息
                ExifInterface exif = new ExifInterface(file.toString());
                // Fourteen tags are read from the original here and written into the compressed
                // file below, so the upload carries the original orientation, camera and GPS
                // values.
                String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                String make = exif.getAttribute(ExifInterface.TAG_MAKE);
                String model = exif.getAttribute(ExifInterface.TAG_MODEL);
                String flash = exif.getAttribute(ExifInterface.TAG_FLASH);
                String imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String imageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
                String iSOSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String gpsLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String gpsLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String gpsLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String gpsLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                // 压缩图片
                compressedFile = ImageLoaderUtil.compressImageFile(context, file, 1000);

                // 将EXIF信息写入压缩后的图片
                exif = new ExifInterface(compressedFile.toString());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
                exif.setAttribute(ExifInterface.TAG_MAKE, make);
                exif.setAttribute(ExifInterface.TAG_MODEL, model);
                exif.setAttribute(ExifInterface.TAG_FLASH, flash);
                exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);
                exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageLength);
                exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
                exif.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
                exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, iSOSpeedRatings);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
                exif.saveAttributes();
                // 现在compressedFile包含了压缩后的图片以及相同的EXIF信息
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the EXIF step threw before compression, compressedFile still points at the
            // original, and that file is uploaded.
            MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", compressedFile.getName(), fileBody);
            File finalCompressedFile = compressedFile;
            // A new Retrofit and FarmApi are built for each file; the callback keeps the
            // compressed file so it can decode it once the upload succeeds.
            RetrofitFactory.createRetrofit(serverUrl, false).create(FarmApi.class).uploadImage(apiTokenPart, imagePart).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    if (response.body().getCode().equals("1")) {
                        uploadPaths = uploadPaths + "," + response.body().getData().getImage();
                        // The local copy is saved in /take_photo/ under the last segment of the
                        // returned path; for example, img/abc.jpg is saved as abc.jpg.
                        Bitmap original = BitmapFactory.decodeFile(finalCompressedFile.toString());
                        String[] photoSplit = response.body().getData().getImage().split("/");
                        ImageLoaderUtil.saveBitmap(context, original, photoSplit[photoSplit.length - 1], "/take_photo/");
                        uploadedCount = uploadedCount + 1;
                        // The group save is sent once the successful uploads equal the files
                        // started. An upload that fails, or returns a code other than "1", never
                        // raises uploadedCount, so in that case setFarmImage is not sent.
                        if (photoIndex == uploadedCount && photoDialog != null) {
                            photoDialog.dismissDialog();
                            uploadFarmGroup();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable throwable) {

                }
            });
        }
    }

    /**
     * Sends the comma-joined photo list for selectedFarmId after dropping a leading comma, so
     * ",a.jpg,b.jpg" becomes "a.jpg,b.jpg"; an empty string is sent as it is.
     */
    public void uploadFarmGroup() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(serverUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        if (uploadPaths.length() > 0) {
            if (uploadPaths.substring(0, 1).equals(",")) {
                uploadPaths = uploadPaths.substring(1, uploadPaths.length());
            }
        }
        Call<ApiSetGroupByFarm> call = farmApi.setFarmImage(apiToken, selectedFarmId, uploadPaths);
        call.enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                // Only code 1 closes the photo dialog and redraws the farm's photos from
                // photoPaths, which also updates the free slots and the farm entry; other codes
                // and failures leave the dialog as it is.
                if (response.body().getCode() == 1) {
                    photoDialog.dismissDialog();
                    actionInProgress = true;
                    setupPhotoRecycler(photoPaths, photoRecycler, false);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable throwable) {

            }
        });
    }

    /**
     * Creates and initializes the logger on first use; if init throws, the error is printed and
     * the logger object is still kept and used. The ids default to "0" and the channel to "normal"
     * when they are absent from the store.
     */
    public void logShareEvent(String shareType, String pageName) {
        String userId = kvStorage.decodeString("user_id", "0");
        if (analyticsLogger == null) {
            analyticsLogger = new SlsLogger();
            try {
                analyticsLogger.init(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String saleId = kvStorage.decodeString("channel_name", "normal");
        String androidId = kvStorage.decodeString("registrationId_not", "0");
        analyticsLogger.logEvent(androidId, userId, shareType, pageName, saleId);
    }

    /**
     * Same as logShareEvent, with the event type fixed to SHARE_EVENT and the argument used as the
     * page name.
     */
    public void logShareEventWithTag(String taggedPageName) {
        if (analyticsLogger == null) {
            analyticsLogger = new SlsLogger();
            try {
                analyticsLogger.init(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String userId = kvStorage.decodeString("user_id", "0");
        String saleId = kvStorage.decodeString("channel_name", "normal");
        String androidId = kvStorage.decodeString("registrationId_not", "0");
        analyticsLogger.logEvent(androidId, userId, "SHARE_EVENT", taggedPageName, saleId);
    }

    /**
     * Whether farm labels are shown; loaded from MapPageWenzi in onCreate and toggled by the label
     * button.
     */
    public boolean mapTextVisible;

    /**
     * Opens a bottom sheet as wide as the screen. The camera row closes it and shows the location
     * permission dialog if any permission is missing; the album row only closes the sheet.
     */
    public final void showPhotoSheet() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        DialogHelper bottomSheetHelper = new DialogHelper(context);
        View bottomSheetView = bottomSheetHelper.showDialogWithWidth(R.layout.bottom_sheet_layout, screenWidth, true);
        View openCamera = bottomSheetView.findViewById(R.id.xiangji);
        View openFile = bottomSheetView.findViewById(R.id.xiangce);
        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetHelper.dismissDialog();
                showPermissionDialog();

            }
        });
        openFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetHelper.dismissDialog();

            }
        });

    }

    public boolean actionInProgress;

    /**
     * Turns the results from the gallery picker, the photo preview and the camera screen into a
     * confirm dialog: new photos become action 1 and deletions become action 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent imageData) {
        super.onActivityResult(requestCode, resultCode, imageData);
        int addImageRequestCode = PictureConfig.CHOOSE_REQUEST;
        String title = "上传图片时间较长";
        String delete = "是否删除这些图片";
        if (resultCode == RESULT_OK && requestCode == addImageRequestCode) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(imageData);
            if (selectList.size() > 0) {
                ArrayList<String> mediaPaths = new ArrayList<String>();
                mediaPaths.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    int apiVersion = Build.VERSION.SDK_INT;
                    if (apiVersion > Build.VERSION_CODES.P) {
                        // 大于等于Android 10（Android Q）
                        mediaPaths.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        // 小于Android 10
                        mediaPaths.add(selectList.get(i).getPath());
                    }
                }
                showPhotoConfirmDialog(title, mediaPaths, 1);
            }

        } else if (resultCode == deleteRequestCode && requestCode == deleteRequestCode) {
            // Result code 36 from the preview carries the paths marked for deletion; an empty list
            // shows nothing.
            ArrayList<String> deletedPaths = imageData.getStringArrayListExtra("pathList_delete_image");
            if (deletedPaths.size() > 0) {
                showPhotoConfirmDialog(delete, deletedPaths, 2);
            }

        } else if (resultCode == enlargeRequestCode && requestCode == deleteRequestCode) {
            // Result code 17 means the preview inside the confirm dialog was closed; the dialog is
            // reopened with the list the preview returns, using the same action and a title chosen
            // from pendingActionType.
            ArrayList<String> photoList = imageData.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> list = imageData.getStringArrayListExtra("list");
            String deleteString = "";
            if (pendingActionType == 1) {
                deleteString = title;
            } else if (pendingActionType == 2) {
                deleteString = delete;
            }
            showPhotoConfirmDialog(deleteString, list, pendingActionType);

        } else if (resultCode == 99 && requestCode == 11) {
            // The camera screen returns one file path, which is handled as a one-photo upload.
            String imagePath = imageData.getStringExtra("fileName");
            ArrayList<String> newPhotoPaths = new ArrayList<>();
            newPhotoPaths.clear();
            newPhotoPaths.add(imagePath);
            showPhotoConfirmDialog(title, newPhotoPaths, 1);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back goes to HomeMenuActivity in a fresh task, just like the
        // back button.
        if (i == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            overridePendingTransition(0, 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Forwards destroy to the map view, stops and releases the location client, and resets every
     * highlight key written by the tap handler and renderFarms: colors to -1 and point lists to
     * empty strings.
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
        kvStorage.encode("changeStrokeColor", -1);
        kvStorage.encode("changeFillColor", -1);
        kvStorage.encode("changeStrokeColor1", -1);
        kvStorage.encode("changeFillColor1", -1);
        kvStorage.encode("changeColorList", "");
        kvStorage.encode("changeColorList1", "");
    }

    /**
     * Each lifecycle call is forwarded to the MapView, which depends on receiving them.
     */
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Compares screen positions rather than coordinates, so the hit area stays 20 dp at any zoom:
     * a marker counts when the tap is less than 20 dp away on both axes, which is 60 px at density
     * 3. The first marker in list order wins, and its index goes to tappedMarkerIndex.
     */
    public final boolean findTappedMarker(LatLng point, List<Marker> markers) {
        // Convert grid size to pixels for screen
        float gridSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());

        for (int i = 0; i < markers.size(); i++) {
            Point markerPoint = aMap.getProjection().toScreenLocation(markers.get(i).getPosition());
            Point tapPoint = aMap.getProjection().toScreenLocation(point);

            if (Math.abs(markerPoint.x - tapPoint.x) < gridSizePx && Math.abs(markerPoint.y - tapPoint.y) < gridSizePx) {
                tappedMarkerIndex = i;
                return true;
            }
        }
        return false;
    }


    /**
     * Opens ParcelsEditingActivity for the selected farm, passing polygonJson (the farm list
     * captured at the last selection) and the name plotMap.
     */
    public void plotDetailsEdit(View view) {
        Intent intent = new Intent(context, ParcelsEditingActivity.class);
        intent.putExtra("id", selectedFarm.getId());
        intent.putExtra("polygon_list_databean", polygonJson);
        // Needs a chosen farm, since selectedFarm and tapLatLng are null until a tap or the farm
        // id from the intent sets them. The tap is passed as "lat,lng".
        intent.putExtra("latLng1", tapLatLng.latitude + "," + tapLatLng.longitude);
        intent.putExtra("name", "plotMap");
        startActivity(intent);
    }

    /**
     * Opens ModifyPlotActivity for the selected farm with back_status plotMap; this needs
     * selectedFarm to be set.
     */
    public void plotDetailsEditCoordinate(View view) {
        Intent intent = new Intent(context, ModifyPlotActivity.class);
        intent.putExtra("id", selectedFarm.getId());
        intent.putExtra("back_status", "plotMap");
        startActivity(intent);
    }

    /**
     * Animates the camera one zoom level in, keeping the current center.
     */
    public void plotDetailsFangda(View view) {
        if (aMap != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition(); // 获取当前相机位置
            float currentZoomLevel = cameraPosition.zoom; // 获取当前的缩放级别
            LatLng currentCenter = cameraPosition.target; // 获取当前的中心点
            float newZoomLevel = currentZoomLevel + 1;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentCenter, newZoomLevel)); // 设置新的缩放级别
        }
    }

    /**
     * Animates the camera one zoom level out, keeping the current center.
     */
    public void plotDetailsSuoxiao(View view) {
        if (aMap != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition(); // 获取当前相机位置
            float currentZoomLevel = cameraPosition.zoom; // 获取当前的缩放级别
            LatLng currentCenter = cameraPosition.target; // 获取当前的中心点
            float newZoomLevel = currentZoomLevel - 1;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentCenter, newZoomLevel)); // 设置新的缩放级别
        }
    }

    /**
     * Used as the radius of the cluster circles; drawCircleBitmap doubles it for the bitmap's
     * side.
     */
    private static final int ICON_SIZE_DP = 80; // Size in dp for density independence

    /**
     * Uses each polygon's own contains test. The first polygon in list order that contains the
     * point wins, so overlapping polygons resolve to the earlier one, and its index is stored in
     * tappedPolygonIndex.
     */
    public final boolean checkPolygonContains(LatLng point, List<Polygon> polygons) {
        for (int i = 0; i < polygons.size(); i++) {
            if (polygons.get(i).contains(point)) {
                tappedPolygonIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Passes a thresholdMeters of 10; the first polyline within that distance wins, and its index
     * is stored in tappedPolylineIndex.
     */
    public final boolean checkPolylineContains(LatLng point, List<Polyline> polylines) {
        for (int i = 0; i < polylines.size(); i++) {
            if (isPointNearPolyline(point, polylines.get(i).getPoints(), 10)) {
                tappedPolylineIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Builds each label's box in screen pixels: as wide as the text measured at its font size with
     * a default Paint, as tall as the font size, centered horizontally on the label's position and
     * extending upward from it. For example, a 100 px label at size 30 anchored at (500, 800)
     * covers x 450 to 550 and y 770 to 800. The first label containing the tap wins.
     */
    public final boolean checkTextContains(LatLng point, List<Text> texts) {
        Point tapPoint = aMap.getProjection().toScreenLocation(point);

        for (int i = 0; i < texts.size(); i++) {
            Paint paint = new Paint();
            paint.setTextSize(texts.get(i).getFontSize());
            float textWidth = paint.measureText(texts.get(i).getText());
            float textHeight = paint.getTextSize();

            Point textCenterPoint = aMap.getProjection().toScreenLocation(texts.get(i).getPosition());

            Rect textBoundingBox = new Rect(
                    (int) (textCenterPoint.x - textWidth / 2),
                    (int) (textCenterPoint.y - textHeight),
                    (int) (textCenterPoint.x + textWidth / 2),
                    textCenterPoint.y
            );

            if (textBoundingBox.contains(tapPoint.x, tapPoint.y)) {
                tappedLabelIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 20 dp at density
     * 1.33 is 26.6, plus 0.5 gives 27.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Fills a square bitmap of side 2*sizePx with a disc of the given color, leaving the corners
     * transparent, so sizePx acts as the radius; 80 dp at density 3 gives 240 and a 480x480
     * bitmap.
     */
    public final Bitmap drawCircleBitmap(int sizePx, int color) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx * 2, sizePx * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rect = new RectF(0, 0, sizePx * 2, sizePx * 2);

        paint.setColor(color);
        canvas.drawArc(rect, 0, 360, true, paint);
        return bitmap;
    }

    /**
     * Makes the refresh area clickable again, passes privacy consent to the location SDK, creates
     * the client once and starts continuous high-accuracy updates every 1000 ms. The first
     * successful fix moves the camera there and stops updates. Every callback, whatever its error
     * code, also creates the tile overlay from that location's coordinates if none exists yet.
     */
    public final void startLocationUpdates() {
        mapClickLayout.setClickable(true);
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            locationClient.startLocation();
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        aMapLocation.getSatellites();
                        LatLng point = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        // Bounds around a single point with 100 px padding center the camera on
                        // that point.
                        LatLngBounds.Builder b = LatLngBounds.builder();
                        b.include(new LatLng(point.latitude, point.longitude));
                        LatLngBounds bounds = b.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

                        // Stopping after the first good fix makes this a one-time recenter, even
                        // though the options request continuous updates.
                        locationClient.stopLocation();
                    }
                    if (farmTileOverlay == null) {
                        farmTileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                    if (farmTileOverlay != null) {
                        farmTileOverlay.setVisible(true);
                    }

                }
            });
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(1000);
            mLocationOption.setNeedAddress(false);//设置是否返回地址信息（默认返回地址信息
            mLocationOption.setSensorEnable(true);//设置是否使用传感器（默认false
            mLocationOption.setLocationCacheEnable(false);//设置是否开启定位缓存机制
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);

            locationClient.setLocationOption(mLocationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes exactly one channel and drops alpha, since Color.rgb returns an opaque color. The
     * first rule that applies wins: red above 105 loses 100, red equal to 0 gains 155, then the
     * same two tests run on green, and otherwise blue loses 100 if above 105 or gains 100. For
     * example, (200,50,50) becomes (100,50,50), and (93,250,96) becomes (93,150,96). Blue only
     * gains 100 when it is at most 105, so it stays within 0 to 255.
     */
    public final int adjustColorBrightness(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // 根据RGB值进行条件判断并调整颜色
        if (red > 105) {
            red = red - 100;
        } else if (red == 0) {
            red = red + 155;
        } else if (green > 105) {
            green = green - 100;
        } else if (green == 0) {
            green = green + 155;
        } else if (blue > 105) {
            blue = blue - 100;
        } else {
            blue = blue + 100;
        }

        // 构造新的颜色值并返回
        return Color.rgb(red, green, blue);
    }

    /**
     * Makes one farm the selection and fills the detail panel from it. It sets selectedFarm and
     * selectedFarmId, swaps the panels, formats the area four ways plus the perimeter, and hides
     * rows whose value is "无" or empty. It also adds hidden markers at the farm's points. area_num
     * and perimeter must parse as doubles.
     */
    public void showFarmDetail(ApiGetMapFarms.DataBean farm) {
        selectedFarm = farm;
        detailLayout.setVisibility(View.VISIBLE);
        mapStatsLayout.setVisibility(View.GONE);
        DecimalFormat areaFormat = new DecimalFormat("0.00");
        DecimalFormat intFormat = new DecimalFormat("0");
        // area_num gives four values: for example, 2000 shows 2000, 2.00 (divided by 1000), 0.20
        // (divided by 10000) and 3.00 (times 0.0015).
        double areaNum = Double.valueOf(farm.getArea_num());
        areaSetView.setText(intFormat.format(areaNum));
        areaKmView.setText(areaFormat.format(areaNum / 1000));
        areaHectareView.setText(areaFormat.format(areaNum * (1.0 / 10000)));
        areaMuView.setText(areaFormat.format(areaNum * 0.0015));
        addressView.setText(farm.getAddress());
        // The remarks row follows the remarks value: "无" or "" hides it, and null shows it.
        if (farm.getRemarks() != null && (farm.getRemarks().equals("无") || farm.getRemarks().equals(""))) {
            remarksLayout.setVisibility(View.GONE);
        } else {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksView.setText(farm.getRemarks());
        }
        double perimeterNum = Double.valueOf(farm.getPerimeter());
        perimeterView.setText(areaFormat.format(perimeterNum));
        farmNameView.setText(farm.getName());
        // A group name of "无" or empty shows the no-group label; the label background takes the
        // farm color, or a transparent color when farm_color is "null" or empty.
        if (farm.getFarm_group_name() != null && (farm.getFarm_group_name().equals("无") || farm.getFarm_group_name().equals(""))) {
            groupNameView.setText("无分组");  //显示无分组
        } else {
            groupNameView.setText(farm.getFarm_group_name());
        }
        if (farm.getFarm_color().equals("null") || farm.getFarm_color().equals("")) {
            groupNameView.setBackgroundColor(ContextCompat.getColor(context, R.color.TransparentLabel));
        } else {
            groupNameView.setBackgroundColor(Color.parseColor(farm.getFarm_color()));
        }
        if (farm.getOwner_mobile() != null && (farm.getOwner_mobile().equals("无") || farm.getOwner_mobile().equals(""))) {
            ownerMobileLayout.setVisibility(View.GONE);
        } else {
            ownerMobileLayout.setVisibility(View.VISIBLE);
            ownerMobileView.setText(farm.getOwner_mobile());
        }
        if (farm.getOwner_name() != null && (farm.getOwner_name().equals("无") || farm.getOwner_name().equals(""))) {
            ownerNameLayout.setVisibility(View.GONE);
        } else {
            ownerNameLayout.setVisibility(View.VISIBLE);
            ownerNameView.setText(farm.getOwner_name());
        }
        selectedFarmId = farm.getId();

        // Concatenating with "" turns a null crop or year into the text "null", which the checks
        // below treat as missing. The row is hidden only when the crop is missing and the year is
        // empty; otherwise it shows crop and year separated by four spaces.
        String farmCrop = farm.getCrop() + "";
        String farmYear = farm.getYear() + "";
        if (farmCrop.equals("null") || farmCrop.equals("")) {
            farmCrop = "无";
        }
        if (farmYear.equals("null") || farmYear.equals("")) {
            farmYear = "";
        }
        if (farmCrop.equals("无") && farmYear.equals("")) {
            cropYearLayout.setVisibility(View.GONE);
        } else {
            cropYearLayout.setVisibility(View.VISIBLE);
            cropYearView.setText(farmCrop + "    " + farmYear);
        }
        // With no photos, all 9 slots are free and the previous farm's photoPaths are dropped.
        // Otherwise the photos are copied into photoPaths before setupPhotoRecycler rewrites the
        // farm's list.
        int photoListSize = farm.getPhoto().size();
        if (photoListSize == 0) {
            photoSlotsLeft = 9;
            photoPaths.clear();
            photoRecycler.setVisibility(View.GONE);
            photoHintView.setVisibility(View.GONE);
        } else {
            photoRecycler.setVisibility(View.VISIBLE);
            photoHintView.setVisibility(View.VISIBLE);
            photoPaths.clear();
            for (int i = 0; i < photoListSize; i++) {
                photoPaths.add(farm.getPhoto().get(i));
            }
            setupPhotoRecycler(photoPaths, photoRecycler, false);
        }
        // Each point is also added to the map as an invisible flat marker anchored at its center,
        // at z-index 29.
        int pointCount = farm.getPoints().size();
        polygonPoints.clear();
        for (int i = 0; i < pointCount; i++) {
            View markerView = LayoutInflater.from(context).inflate(R.layout.layout_dashed_point, null, false);
            polygonPoints.add(new LatLng(farm.getPoints().get(i).getLatitude(), farm.getPoints().get(i).getLongitude()));
            aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .visible(false) // 初始时不显示
                    .zIndex(29)
                    .position(polygonPoints.get(polygonPoints.size() - 1))
                    .setFlat(true));
            MeasureUtils.boundsCenter(polygonPoints);
        }
    }


    /**
     * Shows the loading overlay and fetches the farms matching the intent filters. On code 1 or 2,
     * it keeps only farms with a non-empty point list, stores them as JSON under getMapFarms and
     * renders from that store. On failure, it hides the overlay and makes the refresh area
     * clickable again; any other code leaves both as they were.
     */
    public final void loadFarms() {
        loadingLayout.setVisibility(View.VISIBLE);
        Retrofit retrofit = RetrofitFactory.createRetrofit(serverUrl, true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetMapFarms> call = farmApi.getMapFarms(apiToken, chooseMode, chooseCrop, chooseAddress, farmGroupId, chooseName, chooseYearName);
        call.enqueue(new Callback<ApiGetMapFarms>() {
            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                // Code 2 is treated like 1. An empty result is still stored, as "[]", and renders
                // as zero farms with zero totals.
                if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                    farmsForMarkers.clear();
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            if (response.body().getData().get(i).getPoints() != null && response.body().getData().get(i).getPoints().size() > 0) {
                                farmsForMarkers.add(response.body().getData().get(i));
                            }
                        }
                    }
                    String farmsInfoJson = gson.toJson(farmsForMarkers);
                    kvStorage.encode("getMapFarms", farmsInfoJson);
                    renderFarms(true);
                }
            }

            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable throwable) {
                loadingLayout.setVisibility(View.GONE);
                mapClickLayout.setClickable(true);
            }
        });
    }

    /**
     * Rebuilds everything from the getMapFarms JSON: the farm and point lists, one marker per
     * farm, the totals, the panels, the camera, the cluster controller on first use, and the
     * favorite state. An empty store either just hides the overlay (isQuick true) or triggers a
     * new fetch. Every stored farm is added to farmList, but points, totals and markers come only
     * from farms that have points.
     */
    public void renderFarms(boolean isQuick) {
        String farms = kvStorage.decodeString("getMapFarms", "");
        loadingLayout.setVisibility(View.VISIBLE);

        // Only a missing or empty string counts as no data; a stored "[]" takes the main path.
        if (!farms.equals("")) {
            List<ApiGetMapFarms.DataBean> localList = gson.fromJson(farms, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            farmList.clear();
            polygons.clear();
            farmPointLists.clear();
            allPoints.clear();
            markers = new ArrayList<>();
            double areaSum = 0;
            double perimeterSum = 0;
            for (int i = 0; i < localList.size(); i++) {
                // The stroke and fill keys are overwritten for each farm, so after the loop they
                // hold the last farm whose color starts with #; the fill uses the same 4c alpha
                // conversion as the tap handler.
                if (!TextUtils.isEmpty(localList.get(i).getFarm_color()) && localList.get(i).getFarm_color().startsWith("#")) {
                    String[] str = localList.get(i).getFarm_color().split("#");
                    String lastStyleColorStr = "";
                    if (str[1].length() == 8) {
                        String lastTwoLetters = str[1].substring(2, str[1].length());
                        lastStyleColorStr = "#4c" + lastTwoLetters;
                    } else if (str[1].length() == 6) {
                        lastStyleColorStr = "#4c" + str[1];
                    } else {
                        lastStyleColorStr = "#4c5DFA60";
                    }
                    kvStorage.encode("changeStrokeColor", Color.parseColor(localList.get(i).getFarm_color()));
                    kvStorage.encode("changeFillColor", Color.parseColor(lastStyleColorStr));
                }
                polygonPoints.clear();
                farmList.add(localList.get(i));
                pointCount = localList.get(i).getPoints().size();
                List<LatLng> list = new ArrayList<>();
                if (pointCount != 0) {
                    // Only the first farm decides the tile overlay position, and only when no
                    // overlay exists yet.
                    if (i == 0) {
                        if (farmTileOverlay == null) {
                            if (localList.get(i).getPoints().size() > 0) {
                                double la = localList.get(i).getPoints().get(0).getLatitude();
                                double lo = localList.get(i).getPoints().get(0).getLongitude();
                                farmTileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, la, lo);
                            }
                        } else {
                            farmTileOverlay.setVisible(true);
                        }
                    }
                    for (int j = 0; j < pointCount; j++) {
                        double la = localList.get(i).getPoints().get(j).getLatitude();
                        double lo = localList.get(i).getPoints().get(j).getLongitude();
                        list.add(new LatLng(la, lo));
                        polygonPoints.add(new LatLng(la, lo));
                        allPoints.add(new LatLng(la, lo));
                        LatLng p = new LatLng(la, lo, false);
                        if (j == 0) {
                            // Each farm gets a single cluster item at its first point, labelled
                            // "test" followed by the farm's index.
                            PoiMarkerData item1 = new PoiMarkerData(p, "test" + i);
                            markers.add(item1);
                        }
                    }
                    String areaString = localList.get(i).getArea_num();
                    String perimeterString = localList.get(i).getPerimeter();
                    // Totals are plain sums of area_num and perimeter; for example, farms of 2000
                    // and 1000 give a total shown as 3000, 3.00, 0.30 and 4.50.
                    double areaNum = Double.valueOf(areaString);
                    double perimeterNum = Double.valueOf(perimeterString);
                    areaSum = areaSum + areaNum;
                    perimeterSum = perimeterSum + perimeterNum;
                    farmPointLists.add(list);
                }
            }
            DecimalFormat areaFormat = new DecimalFormat("0.00");
            DecimalFormat intFormat = new DecimalFormat("0");
            // The count includes every stored farm, with or without points.
            farmCountView.setText(farmList.size() + "");
            if (polygonMode) {
                mapStatsLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
            } else {
                mapStatsLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
            }

            totalAreaView.setText(intFormat.format(areaSum));
            totalAreaKmView.setText(areaFormat.format(areaSum / 1000));
            totalAreaHectareView.setText(areaFormat.format(areaSum * (1.0 / 10000)));
            totalAreaMuView.setText(areaFormat.format(areaSum * 0.0015));
            totalPerimeterView.setText(areaFormat.format(perimeterSum));
            zoomToFarms();
            // The controller is built once, with the farmList and farmPointLists objects, which
            // later renders clear and refill in place, and with this first render's markers list;
            // later renders assign a new list to the markers field.
            if (farmOverlayManager == null) {
                farmOverlayManager = new FarmMapController(aMap, markers, dpToPx(getApplicationContext(), iconSize), getApplicationContext(), farmList, farmPointLists);
                farmOverlayManager.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int clusterSize) {
                        // 将80dp转换为px
                        int sizeInPx = dpToPx(getApplicationContext(), ICON_SIZE_DP);

                        // Icons depend on cluster size: clusters under 10 and under 100 share one
                        // color but are cached separately under keys 1 and 2, while clusters under
                        // 1000 and larger ones get their own colors under keys 3 and 4.
                        if (clusterSize < 10) {
                            Drawable drawable = drawableCache.get(1);
                            if (drawable == null) {
                                int colorWithAlpha = Color.argb(159, 210, 154, 6);
                                drawable = new BitmapDrawable(null, drawCircleBitmap(sizeInPx, colorWithAlpha));
                                drawableCache.put(1, drawable);
                            }
                            return drawable;
                        } else if (clusterSize < 100) {
                            Drawable drawable = drawableCache.get(2);
                            if (drawable == null) {
                                int colorWithAlpha = Color.argb(159, 210, 154, 6);
                                drawable = new BitmapDrawable(null, drawCircleBitmap(sizeInPx, colorWithAlpha));
                                drawableCache.put(2, drawable);
                            }
                            return drawable;
                        } else if (clusterSize < 1000) {
                            Drawable drawable = drawableCache.get(3);
                            if (drawable == null) {
                                int colorWithAlpha = Color.argb(199, 217, 114, 0);
                                drawable = new BitmapDrawable(null, drawCircleBitmap(sizeInPx, colorWithAlpha));
                                drawableCache.put(3, drawable);
                            }
                            return drawable;
                        } else {
                            Drawable drawable = drawableCache.get(4);
                            if (drawable == null) {
                                int colorWithAlpha = Color.argb(235, 215, 66, 2);
                                drawable = new BitmapDrawable(null, drawCircleBitmap(sizeInPx, colorWithAlpha));
                                drawableCache.put(4, drawable);
                            }
                            return drawable;
                        }
                    }
                });
            }
            // The click listener is set again on every render; a cluster click fits the camera to
            // that cluster's items with 100 px padding.
            farmOverlayManager.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                    LatLngBounds.Builder b = LatLngBounds.builder();
                    for (ClusterItem item : clusterItems) {
                        b.include(new LatLng(item.getPosition().latitude,
                                item.getPosition().longitude));
                    }
                    LatLngBounds bounds = b.build();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                }
            });
            // Compares the intent's massif with the farm count text and its area with the area sum
            // as Java prints a double, for example "3000.0" rather than "3000". A match shows
            // img_collect and a mismatch shows img_collect_1; when both extras are empty, the icon
            // is left unchanged.
            Intent intent = getIntent();
            String massif_db = intent.getStringExtra("massif");
            String area_db = intent.getStringExtra("area");
            String massif_sys = farmCountView.getText().toString();
            if (!TextUtils.isEmpty(massif_db) || !TextUtils.isEmpty(area_db)) {
                if (massif_db.equals(massif_sys) && area_db.equals("" + areaSum)) {
                    favoriteIcon.setImageResource(R.drawable.img_collect);
                    favoriteLabel.setTextColor(Color.parseColor("#ff333333"));
                } else {
                    favoriteIcon.setImageResource(R.drawable.img_collect_1);
                    favoriteLabel.setTextColor(Color.parseColor("#E43635"));
                }
            }
            // Rendering is finished, so the refresh area is usable again and the overlay is
            // hidden.
            mapClickLayout.setClickable(true);
            loadingLayout.setVisibility(View.GONE);
            // With a farm id from the intent, the first farm with that id is selected. Its first
            // point becomes tapLatLng, its colors are stored as the highlight stroke and fill, the
            // controller redraws, the detail panel is filled, and the camera fits the farm with
            // 100 px padding. The index comes from the stored list, which matches farmList because
            // both hold the same farms in the same order.
            if (!TextUtils.isEmpty(farmIdFromIntent)) {
                for (int i = 0; i < localList.size(); i++) {
                    if (localList.get(i).getId().equals(farmIdFromIntent)) {
                        selectedFarmIndex = i;
                        tapLatLng = new LatLng(localList.get(i).getPoints().get(0).getLatitude(), localList.get(i).getPoints().get(0).getLongitude());
                        polygonJson = gson.toJson(farmList);
                        int colorbright = adjustColorBrightness(Color.parseColor(localList.get(i).getFarm_color()));
                        kvStorage.encode("changeStrokeColor", colorbright);
                        kvStorage.encode("changeFillColor", Color.parseColor(localList.get(i).getFarm_color()));
                        farmOverlayManager.refreshOverlays();
                        showFarmDetail(localList.get(i));
                        List<LatLng> list1 = new ArrayList<>();
                        for (int j = 0; j < localList.get(i).getPoints().size(); j++) {
                            list1.add(new LatLng(localList.get(i).getPoints().get(j).getLatitude(), localList.get(i).getPoints().get(j).getLongitude()));
                        }
                        LatLngBounds.Builder b = LatLngBounds.builder();
                        for (LatLng item : list1) {
                            b.include(item);
                        }
                        LatLngBounds bounds = b.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        break;
                    }
                }
            }
        } else {
            // loadFarms passes true, so an empty store right after a fetch does not start another
            // fetch.
            if (isQuick) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadFarms();
            }
        }
    }

    /**
     * Fits the camera to all rendered points with 50 px padding. With no points, it falls back to
     * the coordinates stored under current_lat and current_lng; if either is missing, it starts
     * location updates instead, which move the camera on the first fix.
     */
    public final void zoomToFarms() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (allPoints.size() == 0) {
            String lat = kvStorage.decodeString("current_lat", "");
            String lon = kvStorage.decodeString("current_lng", "");
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                startLocationUpdates();
            } else {
                b.include(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));
                LatLngBounds bounds = b.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
        } else {
            for (int j = 0; j < allPoints.size(); j++) {
                b.include(new LatLng(allPoints.get(j).latitude, allPoints.get(j).longitude));
            }
            LatLngBounds bounds = b.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

}
