/*
 * Shows a filtered set of farm parcels on a map and lets the user inspect, photograph, navigate to
 * and share a parcel. Start-up reads the token from the MMKV store, loads the owner filter list
 * and the home info; the home reply sets the role and group id and then calls loadMapFarms, whose
 * result is written to the store as JSON and read back by renderFarms to build polygons, cluster
 * markers and area totals. A map tap selects the parcel under the point and fills the detail panel
 * through showFarmDetail, which also seeds photoPaths for the photo flow: camera, gallery and
 * image-viewer results open showPhotoDialog, which uploads local files with uploadPhoto and stores
 * the final comma-joined path list with saveGroupByFarm. Location permission handling, a
 * once-a-day sign-in, a side drawer of navigation links and a share flow run alongside, linked
 * through shared fields such as selectedFarmIndex, selectedFarmId and pendingSignAction.
 */
package cn.welbero.liangdibao.webviewjs;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.image.ImageSignature;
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

import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.DealListMenuActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.LocationPermissionGuideActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.farmService.FarmServiceChangeActivity;
import cn.welbero.liangdibao.farmService.FarmServiceMachineListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceMemberActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTeachVideoListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTerminalListActivity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiFarmOwner;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSign;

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
import com.amap.api.maps.model.TileOverlay;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceListMapPageActivity extends AppCompatActivity {
    public String apiTokenValue;
    /**
     * Base address for the owner list, the farm list, the photo-list save and the photo adapter;
     * the other requests in this class spell out the same host inline, so a host change must touch
     * both places.
     */
    public String baseUrl = "https://service.example";
    public String farmGroupId = "";
    /**
     * Vertex count of the farm being processed inside the renderFarms loop; after the loop it
     * holds the count of the last farm.
     */
    public int pointCount;
    public TileOverlay tileOverlay;
    /**
     * Reused scratch list: renderFarms clears and refills it for each farm in turn, and
     * showFarmDetail refills it with the vertices of the farm just selected.
     */
    public List<LatLng> currentPoints = new ArrayList<>();
    /**
     * Every vertex of every rendered farm, rebuilt by renderFarms; zoomToFarms fits the camera to
     * it, and when it is empty the camera falls back to a stored position or to a fresh location
     * fix.
     */
    public List<LatLng> allPoints = new ArrayList<>();
    /**
     * Cleared by renderFarms and replaced on each map tap with the controller's polygon list,
     * which the tap handler indexes in step with the controller's farm list.
     */
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Farms from the last renderFarms, in response order and including farms with no points;
     * setupPhotoList writes the photo list of the farm at selectedFarmIndex back into this list.
     */
    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>();
    public MapView mapView;
    /**
     * Both this field and hostActivity refer to this activity; they exist so anonymous listeners
     * can pass the activity without qualifying this.
     */
    public Context context = FarmServiceListMapPageActivity.this;
    public Activity hostActivity = FarmServiceListMapPageActivity.this;
    public ParcelsEditingAdapter photoAdapter;
    public FarmMapController clusterManager;

    /**
     * Two-decimal format used when the deal button passes the selected farm's area to the deal
     * list.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public TextView totalAreaText, totalAreaKmText, totalHectareText, totalMuText, totalPerimeterText, farmCountText;
    public TextView detailAreaText, detailAreaKmText, detailHectareText, detailMuText, detailPerimeterText;
    public TextView detailAddressText, detailOwnerNameText, detailOwnerMobileText, detailRemarksText, photoLabelText, detailCropText;
    public TextView farmNameText, groupNameText, navigateButton, shareButton, dealButton;
    public AMap aMap;
    public PhotoPickerHelper mapHelper;
    public AMapLocationClient locationClient;
    public ConstraintLayout loadingLayout;

    public ImageView cameraButton, albumButton, mapToggleIcon;
    public LinearLayout listPanel, detailPanel,  signButton,  ownerMobileRow, ownerNameRow, cropRow, remarksRow;
    public TextView mapToggleText;
    /**
     * Number of photos the gallery may still add for the selected farm, passed to
     * openGalleryWithLimit. setupPhotoList sets it to 9 minus the photo count, so 3 photos leave
     * 6; showFarmDetail resets it to 9 for a farm without photos.
     */
    public int remainingPhotoSlots = 9;
    public MMKV kvStore;
    public ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Number of local files queued for upload by the last confirm in showPhotoDialog; compared
     * with uploadedCount to detect when every upload has answered.
     */
    public int uploadCount = 0;
    /**
     * Count of upload replies received, successful or not, since the last confirm; reset to 0
     * together with uploadCount.
     */
    public int uploadedCount = 0;
    /**
     * Comma-joined photo paths sent to the server, built with a leading comma on each entry;
     * saveGroupByFarm strips the first comma before sending, so ",a,b" goes out as "a,b".
     */
    public String uploadedPhotoPaths = "";
    /**
     * Used both as the request code for the image viewer and as a result code it may return to ask
     * for deletion; onActivityResult tells the cases apart by the result code.
     */
    public int deleteRequestCode = 36;
    /**
     * Plain copy of the farms in the last list response; it is serialized into the store under
     * "getMapFarms" and renderFarms reads that JSON instead of this list.
     */
    public List<ApiGetMapFarms.DataBean> filteredFarms = new ArrayList<>();
    public Gson gson = new Gson();
    /**
     * One vertex list per farm that has points, in farm order; handed to FarmMapController when
     * the controller is first created.
     */
    public List<List<LatLng>> farmPolygonPoints = new ArrayList<>();
    public RecyclerView photoRecycler, farmOwnerList;
    /**
     * Put into the viewer intent when a photo is opened from the confirm dialog; a result with
     * this code makes onActivityResult reopen the dialog with the returned list.
     */
    public int editRequestCode = 17;
    /**
     * False until the first map tap after the controller exists; renderFarms shows the totals list
     * panel while it is false and the detail panel once it is true.
     */
    public boolean listMode = false;
    /**
     * Id of the farm last shown in the detail panel; used by the share button and as the target of
     * saveGroupByFarm.
     */
    public String selectedFarmId;
    public MyFarmChooseAdapter ownerAdapter;
    public LinearLayoutManager ownerLayoutManager;
    /**
     * Owner options for the filter list; loadFarmOwners puts "全部" at index 0 ahead of the names
     * from the server and marks the one equal to chooseOwner.
     */
    public List<ApiMyFarmChoose> ownerChoices = new ArrayList<>();
    public List<ApiMyFarmChoose> selectedOwners = new ArrayList<>();
    public TextView farmOwnerText;
    public String chooseOwner, userRole = "";
    public ImageView farmOwnerArrow;
    /**
     * Tracks whether the side drawer is open so open and close animations run only on a real state
     * change.
     */
    public boolean drawerOpen = false;
    public View drawerPanel, drawerCloseArea, drawerMask;

    /**
     * Filter values taken from the launching intent and passed unchanged to getMapFarmsList; any
     * of them may be null.
     */
    public String chooseMode, chooseCrop, chooseAddress, chooseName;
    /**
     * Index of the farm selected by the last map tap; the deal and navigate buttons read
     * clusterManager.getFarmList() at this index and setupPhotoList writes into farms at this
     * index.
     */
    public int selectedFarmIndex;
    /**
     * Cluster grid size in dp; renderFarms converts it to pixels with dpToPx before creating the
     * controller.
     */
    public int clusterSize = 100;
    public List<ClusterItem> clusterItems;
    /**
     * Cluster icons cached by size bucket, keys 1 to 4, so each bucket's circle bitmap is drawn
     * only once per activity.
     */
    public Map<Integer, Drawable> iconCache = new HashMap<>();
    public DialogHelper currentDialog;
    /**
     * Whether parcel labels are shown; loaded from the store key "MapPageWenzi" with default true
     * and saved back on every toggle.
     */
    public boolean labelsVisible;
    public SlsLogger logProducer;
    public DialogHelper signDialog, permissionDialog;
    /**
     * todayDate is built as year-month-day without zero padding; lastSignDate is the value last
     * stored under "sign_date" after a successful sign-in.
     */
    public String todayDate, lastSignDate;
    /**
     * Set to 1 when the user confirms sign-in, so a later permission grant or location fix
     * continues with signIn; both signIn callbacks put it back to -1.
     */
    public int pendingSignAction = -1;
    /**
     * Set after a permission grant so the next location fix moves the camera straight to the user
     * at zoom 17, then cleared.
     */
    public boolean pendingCenter = false;
    public boolean pendingRefresh;
    /**
     * Group id from the home info reply, turned into a string and sent with every farm list
     * request.
     */
    public String groupId;

    // ========== 权限相关 ==========
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * Builds the page in a fixed order: intent extras and the token must be read before
     * loadFarmOwners and setupDrawerMenu use them, listeners are wired next, the map is configured
     * after the privacy calls, and loadHomeInfo is started last because its reply triggers the
     * first farm load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pest_map_page);
        mapHelper = new PhotoPickerHelper(hostActivity);

        Intent intent = getIntent();
        // Extras may be absent, in which case the fields hold null and are sent to the server as
        // such.
        farmGroupId = intent.getStringExtra("farm_group_id");
        chooseMode = intent.getStringExtra("choose_mode");
        chooseCrop = intent.getStringExtra("choose_crop");
        chooseAddress = intent.getStringExtra("choose_address");
        chooseName = intent.getStringExtra("choose_name");
        chooseOwner = intent.getStringExtra("choose_owner");

        new StatusBarHelper(hostActivity).setDarkTransparentStatusBar(hostActivity);

        // The "measurement" store is shared with other screens; the token defaults to an empty
        // string when no one has stored it.
        kvStore = MMKV.mmkvWithID("measurement");
        apiTokenValue = kvStore.decodeString("api_token", "");

        farmOwnerText = findViewById(R.id.farmOwnerText);
        farmOwnerArrow = findViewById(R.id.FarmOwnerArrow);
        farmOwnerList = findViewById(R.id.FarmOwnerList);
        // Starts the asynchronous owner request; the list is only filled in when the reply
        // arrives.
        loadFarmOwners();

        findViewById(R.id.backToWeb).setOnClickListener(v -> {
                    // Returns to the list page with the current group and owner so it can keep the
                    // same filter, clearing the task and closing this page.
                    Intent intent_j = new Intent(context, FarmServiceListPageActivity.class);
                    intent_j.putExtra("farm_group_id", farmGroupId);
                    intent_j.putExtra("list_jump", "jsWeb");
                    intent_j.putExtra("choose_owner", chooseOwner);
                    intent_j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent_j);
                    this.finish();
                }
        );

        // Must run after apiTokenValue is set, because the drawer setup compares the token with an
        // empty string when choosing the avatar.
        setupDrawerMenu();

        signButton = findViewById(R.id.SignButton);
        // The button is disabled until the reload finishes, which blocks repeated reloads.
        signButton.setOnClickListener(v -> {
            signButton.setClickable(false);
            // renderFarms and the failure branch of loadMapFarms make the button clickable again.
            loadMapFarms();
        });

        mapToggleIcon = findViewById(R.id.MapToggleIcon);
        mapToggleText = findViewById(R.id.MapToggleText);
        loadingLayout = findViewById(R.id.LoadingPanel);

        detailCropText = findViewById(R.id.DetailCropText);
        groupNameText = findViewById(R.id.GroupNameText);
        farmNameText = findViewById(R.id.FarmNameText);
        ImageView farmDetailIcon = findViewById(R.id.FarmDetailIcon);

        dealButton = findViewById(R.id.DealButton);
        // The deal and share buttons start hidden; their listeners are still wired in case the
        // layout makes them visible.
        dealButton.setVisibility(View.GONE);
        dealButton.setOnClickListener(v -> {
            // Reads the farm at selectedFarmIndex, so it depends on a map tap having selected a
            // farm first.
            ApiGetMapFarms.DataBean selectedFarm = clusterManager.getFarmList().get(selectedFarmIndex);
            Intent dealIntent = new Intent(context, DealListMenuActivity.class);
            dealIntent.putExtra("area_id", selectedFarm.getId());
            dealIntent.putExtra("name", selectedFarm.getOwner_name());
            dealIntent.putExtra("mobile", selectedFarm.getOwner_mobile());
            // The area number is multiplied by 0.0015 before formatting; for example "2000"
            // becomes 2000 × 0.0015 = 3.0 and is passed as "3.00".
            double areaNum = Double.parseDouble(selectedFarm.getArea_num());
            dealIntent.putExtra("area", decimalFormat.format(areaNum * 0.0015));
            dealIntent.putExtra("mode", "5");
            dealIntent.putExtra("intent", "MapPageActivity");
            startActivity(dealIntent);
            this.finish();
        });

        navigateButton = findViewById(R.id.NavigateButton);
        navigateButton.setOnClickListener(v -> {
            ApiGetMapFarms.DataBean selectedFarm = clusterManager.getFarmList().get(selectedFarmIndex);
            // Navigation targets the first vertex of the selected farm together with the address
            // shown in the detail panel; a farm with no points does nothing.
            if (selectedFarm.getPoints().size() > 0) {
                double longitude = selectedFarm.getPoints().get(0).getLongitude();
                double latitude = selectedFarm.getPoints().get(0).getLatitude();
                String address = detailAddressText.getText().toString();
                new MapNavigator(context, hostActivity, longitude, latitude, address);
            }
        });

        shareButton = findViewById(R.id.ShareButton);
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(v -> {
            // The share count is stored as a string and parsed here; the stored default "0" parses
            // to 0.
            int share_count = Integer.parseInt(kvStore.decodeString("getFarmsInfo_share_count", "0"));
            String end_date = kvStore.decodeString("getNoAd_end", "");
            // If HomeMenuActivity.isDateAfterTodayOrLowCount rejects, the user is sent to NoAd7Activity
            // instead of sharing.
            boolean allow_share = HomeMenuActivity.isDateAfterTodayOrLowCount(share_count, end_date);

            if (allow_share) {
                // Shares the farm last shown in the detail panel, through shareFarmLink.
                shareFarmLink(selectedFarmId);
            } else {
                Intent noAdIntent = new Intent(context, NoAd7Activity.class);
                noAdIntent.putExtra("intent", "MyFarm");
                startActivity(noAdIntent);
            }
        });

        cameraButton = findViewById(R.id.CameraButton);
        cameraButton.setOnClickListener(v -> {
            Intent cameraIntent = new Intent(hostActivity, CompetitionPhotoActivity.class);
            cameraIntent.putExtra("Rotation_angle", 0);
            // The camera screen answers with result code 99 and a "fileName" extra for request 11,
            // which onActivityResult turns into an upload dialog.
            startActivityForResult(cameraIntent, 11);
        });

        albumButton = findViewById(R.id.AlbumButton);
        // The gallery result arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST;
        // remainingPhotoSlots caps how many images can be picked.
        albumButton.setOnClickListener(v -> mapHelper.openGalleryWithLimit(remainingPhotoSlots));

        ImageView mapPageWenzi = findViewById(R.id.MapPageWenzi);
        labelsVisible = kvStore.decodeBool("MapPageWenzi", true);
        if (labelsVisible) {
            mapPageWenzi.setImageResource(R.mipmap.mapwenzi_true);
        } else if (!labelsVisible) {
            mapPageWenzi.setImageResource(R.mipmap.mapwenzi_false);
        }
        mapPageWenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (labelsVisible) {
                    mapPageWenzi.setImageResource(R.mipmap.mapwenzi_false);
                    labelsVisible = false;
                } else if (!labelsVisible) {
                    mapPageWenzi.setImageResource(R.mipmap.mapwenzi_true);
                    labelsVisible = true;
                }
                // The map controller is updated first and the new state is then persisted, so the
                // next visit starts with the same label setting.
                clusterManager.setLabelsVisible(labelsVisible);
                kvStore.encode("MapPageWenzi", labelsVisible);

            }
        });

        ConstraintLayout location = findViewById(R.id.Location);
        // The location button goes through the permission check, which either starts locating or
        // shows the permission dialog.
        location.setOnClickListener(v -> checkLocationPermission());

        totalAreaText = findViewById(R.id.TotalAreaText);
        totalAreaKmText = findViewById(R.id.TotalAreaKMText);
        totalHectareText = findViewById(R.id.TotalHectareText);
        totalMuText = findViewById(R.id.TotalMUText);
        totalPerimeterText = findViewById(R.id.TotalPerimeterText);


        detailMuText = findViewById(R.id.DetailMUText);
        detailAreaText = findViewById(R.id.DetailAreaText);
        detailAreaKmText = findViewById(R.id.DetailAreaKMText);
        detailHectareText = findViewById(R.id.DetailHectareText);
        detailPerimeterText = findViewById(R.id.DetailPerimeterText);
        detailAddressText = findViewById(R.id.DetailAddressText);
        detailOwnerNameText = findViewById(R.id.DetailOwnerNameText);
        detailOwnerMobileText = findViewById(R.id.DetailOwnerMobileText);
        detailRemarksText = findViewById(R.id.DetailRemarksText);
        photoLabelText = findViewById(R.id.photoLabelText);
        photoRecycler = findViewById(R.id.photoRecyclerView);

        listPanel = findViewById(R.id.listPanel);
        listPanel.setVisibility(View.GONE);
        detailPanel = findViewById(R.id.detailPanel);
        detailPanel.setVisibility(View.GONE);
        farmCountText = findViewById(R.id.FarmCountText);

        LinearLayout totalPointsLayout = findViewById(R.id.TotalPointsLayout);
        LinearLayout detailPointsLayout = findViewById(R.id.DetailPointsLayout);
        ownerNameRow = findViewById(R.id.DetailOwnerNameLayout);
        ownerMobileRow = findViewById(R.id.DetailOwnerMobileLayout);
        remarksRow = findViewById(R.id.DetailRemarksLayout);
        cropRow = findViewById(R.id.DetailCropLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Photos of the selected farm scroll horizontally under the detail panel.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);

        ConstraintLayout DetailBack = findViewById(R.id.DetailBack);
        DetailBack.setOnClickListener(v -> {
            // The extra is read at tap time: null goes to the home menu in a new cleared task,
            // "jsWeb" opens the web view page, and any other value leaves the user on this page.
            String list_jump = getIntent().getStringExtra("list_jump");
            if (list_jump == null) {
                Intent HomeMenuIntent = new Intent(context, HomeMenuActivity.class);
                hostActivity.overridePendingTransition(0, 0);
                HomeMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(HomeMenuIntent);
                finish();
            } else if (list_jump.equals("jsWeb")) {
                Intent intent_j = new Intent(context, MyJsWebViewActivity.class);
                startActivity(intent_j);
                finish();
            }
        });

        // Both privacy calls run before the map view is created, so the map can be initialized.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);

        mapView = findViewById(R.id.MapView);
        // The map view needs the saved state here and receives the later lifecycle calls from
        // onPause, onResume, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        String satelliteImageApprovalNumber = aMap.getSatelliteImageApprovalNumber();
        TextView mapNumber = findViewById(R.id.MapNumber);
        mapNumber.setText(satelliteImageApprovalNumber);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);

        // Shows the user's position with a fully transparent accuracy circle (alpha 0 for stroke
        // and fill), updated every 1000 ms.
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.interval(1000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // Handles parcel selection: a tap inside an unselected polygon selects and highlights that
        // farm, while a tap elsewhere or on the selected farm clears every highlight and returns
        // to the totals panel.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (clusterManager == null) {
                    return;
                }
                // Any tap once the controller exists switches later renders to the detail panel.
                listMode = true;
                polygons = clusterManager.getPolygons();
                List<ApiGetMapFarms.DataBean> farms = clusterManager.getFarmList();
                if (polygons.size() > 0) {
                    int containId = -1;
                    boolean contain = false;
                    // Keeps the last index whose polygon holds the point and whose farm is not
                    // already selected. For example, a tap inside only the currently selected farm
                    // finds no match, so the reset branch below runs and the tap acts as a
                    // deselect.
                    for (int i = 0; i < farms.size(); i++) {
                        if (polygons.get(i).contains(latLng) && farms.get(i).isClickContain() == false) {
                            contain = true;
                            containId = i;
                        }
                    }
                    if (contain) {
                        selectedFarmIndex = containId;
                        // The hit farm gets a darker stroke and its full color as fill; every
                        // other farm is marked unselected and restored to its plain stroke and
                        // translucent fill.
                        for (int i = 0; i < farms.size(); i++) {
                            if (farms.get(i).equals(farms.get(containId))) {
                                farms.get(i).setClickContain(true);
                                showFarmDetail(farms.get(i));
                                // The highlight colors and the farm's vertices are stored so other
                                // screens can redraw the selection; onDestroy clears these keys.
                                polygons.get(i).setStrokeColor(darkenColor(Color.parseColor(farms.get(i).getFarm_color()))); //边界
                                polygons.get(i).setFillColor(Color.parseColor(farms.get(i).getFarm_color()));
                                kvStore.encode("changeStrokeColor", darkenColor(Color.parseColor(farms.get(i).getFarm_color())));
                                kvStore.encode("changeFillColor", Color.parseColor(farms.get(i).getFarm_color()));
                                List<LatLng> changeColorLatlng = new ArrayList<>();
                                for (int k = 0; k < farms.get(i).getPoints().size(); k++) {
                                    double latitude = farms.get(i).getPoints().get(k).getLatitude();
                                    double longitude = farms.get(i).getPoints().get(k).getLongitude();
                                    changeColorLatlng.add(new LatLng(latitude, longitude));
                                }
                                kvStore.encode("changeColorList", gson.toJson(changeColorLatlng));
                            } else {
                                farms.get(i).setClickContain(false);
                                polygons.get(i).setStrokeColor(Color.parseColor(farms.get(i).getFarm_color()));
                                String fangangColor = farms.get(i).getFarm_color();
                                // The fill keeps the farm's RGB digits and replaces the alpha with
                                // 4c: "#805DFA60" (8 digits) and "#5DFA60" (6 digits) both become
                                // "#4c5DFA60"; other lengths keep that default text.
                                String substring = fangangColor.split("#")[1];
                                String changeColor = "#4c5DFA60";
                                if (substring.length() == 8) {
                                    changeColor = "#4c".concat(substring.substring(2, substring.length()));
                                } else if (substring.length() == 6) {
                                    changeColor = "#4c".concat(substring);
                                }
                                polygons.get(i).setFillColor(Color.parseColor(changeColor));
                            }
                        }
                    } else {
                        // No unselected farm contains the point, so all farms are reset and the
                        // list panel returns.
                        for (int i = 0; i < farms.size(); i++) {
                            farms.get(i).setClickContain(false);
                            polygons.get(i).setStrokeColor(Color.parseColor(farms.get(i).getFarm_color()));
                            String fangangColor = farms.get(i).getFarm_color();
                            String substring = fangangColor.split("#")[1];
                            String changeColor = "#4c5DFA60";
                            if (substring.length() == 8) {
                                changeColor = "#4c".concat(substring.substring(2, substring.length()));
                            } else if (substring.length() == 6) {
                                changeColor = "#4c".concat(substring);
                            }
                            polygons.get(i).setFillColor(Color.parseColor(changeColor));
                            // These keys are written on every pass, so after the loop they hold
                            // the last farm's colors and vertices.
                            kvStore.encode("changeStrokeColor", Color.parseColor(farms.get(i).getFarm_color()));
                            kvStore.encode("changeFillColor", Color.parseColor(changeColor));
                            List<LatLng> changeColorLatlng = new ArrayList<>();
                            for (int k = 0; k < farms.get(i).getPoints().size(); k++) {
                                double latitude = farms.get(i).getPoints().get(k).getLatitude();
                                double longitude = farms.get(i).getPoints().get(k).getLongitude();
                                changeColorLatlng.add(new LatLng(latitude, longitude));
                            }
                            kvStore.encode("changeColorList", gson.toJson(changeColorLatlng));
                            listPanel.setVisibility(View.VISIBLE);
                            detailPanel.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // The home info reply supplies the role and group id and then loads the farms.
        loadHomeInfo();
        ActivityReporter.reportActivity(hostActivity);
    }
    /**
     * Re-encodes as JPEG, lowering quality by 5 from 100 until the output is at most maxKb
     * kilobytes or quality drops below 10. Sizes are compared after integer division by 1024, so
     * with maxKb 50 an output of 51.9 KB (51) keeps looping and 50.9 KB (50) stops. The JPEG bytes
     * are decoded back into a new bitmap.
     */
    public static Bitmap compressBitmap(Bitmap image, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        while (baos.toByteArray().length / 1024 > maxKb) {
            // 如果压缩后体积还是大于指定大小，继续压缩
            baos.reset();
            quality -= 5;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // Quality goes 95, 90, … down to 5; the check follows the compress call, so the last
            // attempt is at quality 5 and its result is kept even if still too large.
            if (quality < 10) {
                break;
            }
        }
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
    }
    // ========== 权限处理 ==========
    public final boolean hasLocationPermissions() {

        // True only when all four location and Wi-Fi permissions are granted; one missing
        // permission is enough to fail.
        return PermissionChecker.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(hostActivity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * With permissions granted it clears the stored denial date and starts locating; otherwise it
     * records the missing permission and shows the explanation dialog, whose confirm button
     * requests them.
     */
    public final void checkLocationPermission() {
        if (hasLocationPermissions()) {
            kvStore.encode("deniedDate", "");
            kvStore.encode("isHavePermissions", true);
            startLocating();
        } else {
            kvStore.encode("isHavePermissions", false);
            showOpenSettingsDialog();
        }
    }

    /**
     * Runs on every resume to decide whether to show the denied-permission dialog again. An empty
     * "deniedDate" means no waiting period, so missing permissions show the dialog at once; a
     * stored date suppresses the dialog until that day arrives.
     */
    public void checkDeniedDate() {
        String deniedDate = kvStore.decodeString("deniedDate");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (TextUtils.isEmpty(deniedDate)) {
            if (hasLocationPermissions()) {
                kvStore.encode("deniedDate", "");
                kvStore.encode("isHavePermissions", true);
            } else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                showDeniedPermissionDialog();
            }
        } else {
            try {
                Date d1 = sdf.parse(deniedDate);
                Date d2 = sdf.parse(sdf.format(calendar.getTime()));
                // The stored date minus today's midnight: positive while the waiting date is still
                // ahead. For example, a date stored 3 days ahead gives a positive difference on
                // the next two days and 0 on the third, when the check runs again.
                long diff = d1.getTime() - d2.getTime();
                if (diff <= 0) {
                    if (hasLocationPermissions()) {
                        kvStore.encode("deniedDate", "");
                        kvStore.encode("isHavePermissions", true);
                    } else {
                        kvStore.encode("isHavePermissions", false);
                        kvStore.encode("deniedDate", "");
                        showDeniedPermissionDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the runtime request for LOCATION_PERMISSIONS; the library calls back into
     * onPermissionsGranted or onPermissionsDenied.
     */
    public final void requestLocationPermissions() {
        PermissionRequest request = AndPermission.with(context).runtime().permission(LOCATION_PERMISSIONS);
        request.onGranted(permissions -> onPermissionsGranted(permissions));
        request.onDenied(permissions -> onPermissionsDenied(permissions));
        request.start();
    }


    /**
     * A grant clears the denial date, resets the always-denied counter to -1 and starts locating
     * with pendingCenter set, so the first fix centers the map.
     */
    private void onPermissionsGranted(List<String> permissions) {
        kvStore.encode("deniedDate", "");
        kvStore.encode("hasAlways", -1);
        kvStore.encode("isHavePermissions", true);

        pendingCenter = true;
        startLocating();

        // Only the toast is shown here; the actual sign-in call comes from the location callback
        // once pendingSignAction is 1 and a fix arrives.
        if (pendingSignAction == 1) {
            Toast.makeText(hostActivity, "权限获取成功，正在签到，请稍后。", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Only denials that pass the hasAlwaysDeniedPermission check are counted. The first one records hasAlways = 1, and
     * a later one opens the guide screen. A grant resets hasAlways to -1.
     */
    private void onPermissionsDenied(List<String> permissions) {
        kvStore.encode("isHavePermissions", false);
        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
            int hasAlways = kvStore.decodeInt("hasAlways", -1);
            if (hasAlways == -1) {
                kvStore.encode("hasAlways", 1);
            } else {
                // 显示引导说明页
                openPermissionGuide();
            }
        }
    }

    /**
     * Creates the location client once and reuses it. Each call installs a new listener, and
     * locating restarts with high-accuracy, non-cached, repeating fixes every 1000 ms.
     */
    public final void startLocating() {
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            if (locationClient == null) locationClient = new AMapLocationClient(context);
            // Location is started once before the options are set and again at the end with the
            // options applied.
            locationClient.startLocation();
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        aMapLocation.getSatellites();
                        LatLng latlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        final LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(latlng);
                        LatLngBounds bounds = builder.build();
                        // A single successful fix moves the camera to a one-point bounds with 100
                        // px padding, then stops further updates.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        locationClient.stopLocation();
                    }
                    // The tile overlay is made once at the reported position and shown again on
                    // later fixes.
                    if (tileOverlay == null) {
                        tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                    if (tileOverlay != null) {
                        tileOverlay.setVisible(true);
                    }
                    // Jumps directly to the fix at zoom 17 instead of the animated move above,
                    // then clears the flag so later fixes do not recenter.
                    if (pendingCenter) {
                        final LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        LatLngBounds bounds = builder.build();
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        pendingCenter = false;
                    }
                    // While a sign-in is pending, each location callback calls signIn again until
                    // a reply resets the flag to -1.
                    if (pendingSignAction == 1) {
                        signIn();
                    }

                }
            });
            // These options apply from the second startLocation call below.
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            option.setInterval(1000);
            option.setNeedAddress(false);
            option.setSensorEnable(true);
            option.setLocationCacheEnable(false);
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills ownerChoices only when the reply has code 1 and a non-empty list; otherwise the list
     * stays as it was and the failure callback does nothing.
     */
    public final void loadFarmOwners() {
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).
                getFarmOwnerList(this.apiTokenValue).enqueue(new Callback<ApiFarmOwner>() {
                    @Override
                    public void onResponse(Call<ApiFarmOwner> call, Response<ApiFarmOwner> response) {
                        if (response.body() != null && response.body().code == 1 && response.body().data != null && response.body().data.size() > 0) {
                            for (int i = 0; i < response.body().data.size(); i++) {
                                ApiMyFarmChoose farm = new ApiMyFarmChoose();
                                farm.name = response.body().data.get(i);
                                farm.isChoose = false;
                                ownerChoices.add(farm);
                            }
                            // "全部" is inserted at index 0 after the server names, so it always
                            // heads the list shown by setupOwnerList.
                            ApiMyFarmChoose farmOwners = new ApiMyFarmChoose();
                            farmOwners.name = "全部";
                            farmOwners.isChoose = false;
                            ownerChoices.add(0, farmOwners);
                            // Marks the entry equal to the owner passed in the intent and shows
                            // its name in the filter label; with no owner passed all entries stay
                            // unmarked.
                            for (int i = 0; i < ownerChoices.size(); i++) {
                                if (!TextUtils.isEmpty(chooseOwner) && ownerChoices.get(i).name.equals(chooseOwner)) {
                                    farmOwnerText.setText(chooseOwner);
                                    farmOwnerText.setTextColor(Color.parseColor("#333333"));
                                    ownerChoices.get(i).isChoose = true;
                                } else {
                                    ownerChoices.get(i).isChoose = false;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiFarmOwner> call, Throwable t) {
                    }
                });
    }

    /**
     * Loads the home info; only a code 1 reply stores the role and group id and starts the first
     * farm load, so a failed reply leaves the map empty.
     */
    public final void loadHomeInfo() {
        RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class)
                .getServiceHomeInfo(apiTokenValue).enqueue(new Callback<ApiGetHome>() {
                    @Override
                    public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                        if (response.body() != null && response.body().code.intValue() == 1) {
                            kvStore.encode("role_value", response.body().data.role);
                            userRole = response.body().data.role;
                            // The group id is turned into text by concatenation before being sent
                            // with the farm list request.
                            groupId = "" + response.body().data.group_id;
                            loadMapFarms();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetHome> call, Throwable t) {
                    }
                });
    }

    /**
     * Opens or closes the owner list, using the arrow's selected state as the open flag; opening
     * rebuilds the adapter from ownerChoices.
     */
    public void farmOwner(View view) {
        if (farmOwnerArrow.isSelected() == true) {
            farmOwnerArrow.setSelected(false);
            farmOwnerList.setVisibility(View.GONE);
        } else {
            setupOwnerList(ownerChoices);
            farmOwnerText.setTextColor(Color.parseColor("#333333"));
            farmOwnerArrow.setSelected(true);
            farmOwnerList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh layout manager and adapter over the given list each time the owner list
     * opens.
     */
    public final void setupOwnerList(List<ApiMyFarmChoose> farmChoices) {
        ownerLayoutManager = new LinearLayoutManager(this);
        farmOwnerList.setLayoutManager(ownerLayoutManager);
        ownerAdapter = new MyFarmChooseAdapter(farmChoices, this);
        farmOwnerList.setAdapter(ownerAdapter);

        // Choosing an owner sets it as the filter; clearing a choice sets the label to "地主" and
        // the filter to empty, meaning no owner filter.
        ownerAdapter.setListener((position, isChoose) -> {
            if (isChoose == true) {
                selectedOwners.add(farmChoices.get(position));
                farmOwnerText.setText(farmChoices.get(position).name);
                chooseOwner = farmChoices.get(position).name;
            } else {
                selectedOwners.remove(farmChoices.get(position));
                farmOwnerText.setText("地主");
                chooseOwner = "";
            }

            // Only the tapped entry can stay chosen, so the list behaves as a single choice.
            for (int i = 0; i < farmChoices.size(); i++) {
                if (i == position && isChoose == true) {
                    farmChoices.get(i).isChoose = true;
                } else {
                    farmChoices.get(i).isChoose = false;
                }
            }
            ownerAdapter.notifyDataSetChanged();
            farmOwnerArrow.setSelected(false);
            farmOwnerList.setVisibility(View.GONE);
            // The list closes and the map reloads with the new owner filter.
            loadMapFarms();
        });
    }

    /**
     * Wires the side drawer: avatar and user info, the sign-in entry, navigation items that open
     * other screens and finish this one, and the open and close handlers.
     */
    public final void setupDrawerMenu() {
        LinearLayout home_menu = findViewById(R.id.home_menu);
        ImageView HeaderImg = findViewById(R.id.HeaderImg);
        String avatar = kvStore.decodeString("avatar", "");
        // A missing avatar or an empty token shows the bundled default picture.
        if (avatar == null || avatar.equals("") || apiTokenValue.equals("")) {
            HeaderImg.setImageResource(R.mipmap.avatar);
        } else {
            ImageLoaderUtil.loadRoundedImage(this, HeaderImg, avatar, true, "/take_photo/", null, 90);
        }

        drawerPanel = findViewById(R.id.drawerPanel);
        drawerCloseArea = findViewById(R.id.drawerCloseArea);
        LinearLayout dailyStatistics = findViewById(R.id.dailyStatistics);
        LinearLayout farmMachinery = findViewById(R.id.farmMachinery);
        LinearLayout farmMember = findViewById(R.id.farmMember);
        LinearLayout farmList = findViewById(R.id.farmList);
        LinearLayout taskList = findViewById(R.id.taskList);
        drawerMask =findViewById(R.id.drawerMask);


        LinearLayout sign = findViewById(R.id.Sign);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signDialog != null) {
                    signDialog.dismissDialog();
                    signDialog = null;
                }
                // Sign-in is offered only to these three role values from the home info; other
                // roles get no response from this entry.
                if ("队员".equals(userRole) || "成员".equals(userRole) || "队长".equals(userRole)) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Month and day are not zero padded, and the same text is stored as
                    // "sign_date" after a successful sign-in.
                    todayDate = year + "-" + month + "-" + day;
                    try {
                        lastSignDate = kvStore.decodeString("sign_date", "");
                        // No stored sign-in date means the user has never signed in here, so the
                        // confirm dialog is shown directly.
                        if (TextUtils.isEmpty(lastSignDate)) {
                            signDialog = new DialogHelper(hostActivity);
                            View signDialogView = signDialog.showWrapDialog(R.layout.dialog_sign_message, Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                            Button confirmButton = signDialogView.findViewById(R.id.confirmButton);
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pendingSignAction = 1;
                                    if (hasLocationPermissions()) {
                                        signIn();
                                    } else {
                                        checkLocationPermission();
                                    }
                                }
                            });

                        } else {
                            // SimpleDateFormat with "yyyy-MM-dd" also parses unpadded month and
                            // day values, so stored and current dates compare correctly.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            Date compareResultFirstDate = format.parse(lastSignDate);
                            Date compareResultSecondDate = format.parse(todayDate);
                            int result = compareResultFirstDate.compareTo(compareResultSecondDate);
                            // Any other stored day shows the confirm dialog; the same day only
                            // shows a toast.
                            if (result != 0) {
                                signDialog = new DialogHelper(hostActivity);
                                View signDialogView = signDialog.showWrapDialog(R.layout.dialog_sign_message, Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                                Button confirmButton = signDialogView.findViewById(R.id.confirmButton);
                                confirmButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pendingSignAction = 1;
                                        if (hasLocationPermissions()) {
                                            signIn();
                                        } else {
                                            checkLocationPermission();
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(FarmServiceListMapPageActivity.this, "您已签到！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        LinearLayout DealList = findViewById(R.id.DealList);
        DealList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FarmServiceListMapPageActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                FarmServiceListMapPageActivity.this.finish();
            }
        });

        LinearLayout farmMap = findViewById(R.id.farmMap);
        farmMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FarmServiceListMapPageActivity.this,  FarmServiceMapActivity.class);
                startActivity(intent);
                FarmServiceListMapPageActivity.this.finish();
            }
        });

        LinearLayout terminallist = findViewById(R.id.terminallist);
        terminallist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FarmServiceListMapPageActivity.this,  FarmServiceTerminalListActivity.class);
                startActivity(intent);
                FarmServiceListMapPageActivity.this.finish();
            }
        });

        kvStore.decodeString("group_id");
        String userName = kvStore.decodeString("user_name");
        String userType = kvStore.decodeString("user_type");
        String userIcon = kvStore.decodeString("user_icon");

        ImageView user_icon = findViewById(R.id.iconImg);
        TextView user_name = findViewById(R.id.userName);
        TextView role = findViewById(R.id.role);
        if (TextUtils.isEmpty(userIcon)) {
            String avatar1 = kvStore.decodeString("avatar", "");
            if (avatar1 == null || avatar1.equals("") || apiTokenValue.equals("")) {
                user_icon.setImageResource(R.mipmap.avatar);
            } else {
                ImageLoaderUtil.loadRoundedImage(this, user_icon, avatar1, true, "/take_photo/", null, 90);
            }
        } else {
            // The last path segment up to its first dot becomes the Glide signature; for
            // ".../u12.png" the key is "u12", so a new file name gets a new cache entry while the
            // same name reuses the disk cache.
            String[] split = userIcon.split("/");
            String userKey = split[split.length - 1].split("\\.")[0];
            ImageSignature imageSignature = new ImageSignature(userKey);
            Glide.with(this).load(userIcon)
                    .apply(new RequestOptions().signature(imageSignature).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)).into(user_icon);
        }
        user_name.setText(userName);
        role.setText(userType);
        LinearLayout userinformation = findViewById(R.id.userinformation);
        userinformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceListMapPageActivity.this,  FarmServiceChangeActivity.class);
                startActivity(intent);
                FarmServiceListMapPageActivity.this.finish();
            }
        });


        LinearLayout quit = findViewById(R.id.quit);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the team screens clears the six stored list filters before opening the
                // home menu.
                kvStore.encode("member_filter", "");
                kvStore.encode("type_filter", "");
                kvStore.encode("machine_filter", "");
                kvStore.encode("owner_filter", "");
                kvStore.encode("year_filter", "");
                kvStore.encode("status_filter", "");
                Intent intent = new Intent(FarmServiceListMapPageActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                FarmServiceListMapPageActivity.this.finish();
            }
        });

        LinearLayout drawerContent = findViewById(R.id.drawerContent);
        // 防止点击穿透
        drawerContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // 拦截触摸事件
            }
        });

        View drawerTop = findViewById(R.id.drawerTop);
        // Setting a listener marks the header clickable, so taps on it are consumed with no action
        // instead of reaching the close area.
        drawerTop.setOnClickListener(null);

        home_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button is disabled while the drawer is open; the close area and each
                // drawer item enable it again.
                home_menu.setEnabled(false);
                if (!drawerOpen) {
                    openDrawer();
                    drawerOpen = true;
                }
            }
        });

        drawerCloseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_menu.setEnabled(true);
                if (drawerOpen) {
                    closeDrawerPanel();
                    drawerOpen = false;
                }
            }
        });


        dailyStatistics.setOnClickListener(new View.OnClickListener() {
            // Each drawer item closes the drawer if it is open, then opens its screen and finishes
            // this page.
            @Override
            public void onClick(View view) {
                home_menu.setEnabled(true);
                if (drawerOpen) {
                    closeDrawerPanel();
                    drawerOpen = false;
                }
                Intent intent = new Intent(FarmServiceListMapPageActivity.this,  FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                FarmServiceListMapPageActivity.this.finish();
            }
        });
        farmMachinery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home_menu.setEnabled(true);
                if (drawerOpen) {
                    closeDrawerPanel();
                    drawerOpen = false;
                }
                Intent intent = new Intent(FarmServiceListMapPageActivity.this, FarmServiceMachineListActivity.class);
                startActivity(intent);
                FarmServiceListMapPageActivity.this.finish();
            }
        });
        farmMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home_menu.setEnabled(true);
                if (drawerOpen) {
                    closeDrawerPanel();
                    drawerOpen = false;
                }
                Intent intent = new Intent(FarmServiceListMapPageActivity.this, FarmServiceMemberActivity.class);
                startActivity(intent);
                FarmServiceListMapPageActivity.this.finish();
            }
        });
        farmList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home_menu.setEnabled(true);
                if (drawerOpen) {
                    closeDrawerPanel();
                    drawerOpen = false;
                }
                // The farm list page receives the current group and owner so it keeps the same
                // filter.
                Intent intent_j = new Intent(context,  FarmServiceListPageActivity.class);
                intent_j.putExtra("farm_group_id", farmGroupId);
                intent_j.putExtra("choose_owner", chooseOwner);
                startActivity(intent_j);
                FarmServiceListMapPageActivity.this.finish();
            }
        });
        taskList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home_menu.setEnabled(true);
                if (drawerOpen) {
                    closeDrawerPanel();
                    drawerOpen = false;
                }
                Intent intent = new Intent(FarmServiceListMapPageActivity.this, FarmServiceTaskListActivity.class);
                startActivity(intent);
                FarmServiceListMapPageActivity.this.finish();
            }
        });
    }

    /**
     * Shows the mask first so the map below stops receiving taps, then slides the panel in from
     * its own width to 0 over 200 ms; the panel must already be laid out for getWidth to give the
     * slide distance.
     */
    public final void openDrawer() {
        drawerMask.setVisibility(View.VISIBLE);
        View drawerPanel = this.drawerPanel;
        ObjectAnimator animator = ObjectAnimator.ofFloat(drawerPanel, "translationX", -drawerPanel.getWidth(), 0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Slides out over 100 ms while the mask is hidden at once, so the map accepts taps again
     * before the animation ends.
     */
    public final void closeDrawerPanel() {
        View drawerPanel = this.drawerPanel;
        ObjectAnimator animator = ObjectAnimator.ofFloat(drawerPanel, "translationX", 0, -drawerPanel.getWidth());
        animator.setDuration(100);
        animator.start();
        drawerMask.setVisibility(View.GONE);
    }

    /**
     * Hands every filter extra from the launching intent to the guide screen, together with a
     * "jump_where" value, so the guide can reopen this page with the same filters; this page then
     * closes.
     */
    public final void openPermissionGuide() {
        Intent guideIntent = new Intent(this, LocationPermissionGuideActivity.class);
        guideIntent.putExtra("jump_where", 19);
        guideIntent.putExtra("farm_group_id", getIntent().getStringExtra("farm_group_id"));
        guideIntent.putExtra("choose_mode", getIntent().getStringExtra("choose_mode"));
        guideIntent.putExtra("choose_crop", getIntent().getStringExtra("choose_crop"));
        guideIntent.putExtra("choose_address", getIntent().getStringExtra("choose_address"));
        guideIntent.putExtra("choose_name", getIntent().getStringExtra("choose_name"));
        guideIntent.putExtra("choose_owner", getIntent().getStringExtra("choose_owner"));
        guideIntent.putExtra("massif", getIntent().getStringExtra("massif"));
        guideIntent.putExtra("area", getIntent().getStringExtra("area"));
        guideIntent.putExtra("list_jump", getIntent().getStringExtra("list_jump"));
        startActivity(guideIntent);
        finish();
    }

    /**
     * Draws a filled circle on a transparent square bitmap whose side is twice the radius; a
     * radius of 240 px gives a 480 × 480 bitmap.
     */
    public final Bitmap createCircleBitmap(int radiusInPixels, int colorFill) {
        int diameter = radiusInPixels * 2;
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        Paint paintFill = new Paint();

        android.graphics.RectF rectF = new android.graphics.RectF(0, 0, diameter, diameter);
        paintFill.setColor(colorFill);
        canvas.drawArc(rectF, 0, 360, true, paintFill);
        return bitmap;
    }

    /**
     * Asks for a phone number and sends the share to it through saveOtherShare; the result is
     * reported in a separate message dialog.
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showPhoneShareDialog(String share, String title) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_phone_share, null, false);
        Dialog shareDialog = new Dialog(context);
        shareDialog.setContentView(dialogView);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(false);
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        shareDialog.show();
        TextView text_bottom = dialogView.findViewById(R.id.text_bottom);
        EditText phone_num = dialogView.findViewById(R.id.phone_num);
        TextView enter = dialogView.findViewById(R.id.enter);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView err_info = dialogView.findViewById(R.id.err_info);
        text_bottom.setText(title);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_number = phone_num.getText().toString();
                // Exactly 11 digits are required, and anything else only shows the error text.
                // Result codes 1, 2, 4, 5 and 6 map to the messages below (an answer with no body,
                // an HTTP error, as 2), and other codes leave the default text.
                if (!TextUtils.isEmpty(phone_number) && phone_number.length() == 11) {
                    // The token is read fresh from the store instead of using apiTokenValue.
                    String api_token = kvStore.decodeString("api_token", "");
                    RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class).saveOtherShare(api_token, share, phone_number).enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            // The input dialog closes before the result dialog opens, whatever the
                            // reply.
                            shareDialog.dismiss();
                            DialogHelper dialogHelper = new DialogHelper(context);
                            View dialog = dialogHelper.showMessageDialog(R.layout.dialog_message, R.style.dialog_style, Gravity.CENTER, R.string.dialog_share_result, false);
                            TextView message = dialog.findViewById(R.id.message);
                            if (response.body() != null && response.body().getCode() == 1) {
                                message.setText("分享成功!!!");
                            } else if (response.body() == null || response.body().getCode() == 2) {
                                message.setText("分享失败!!!");
                            } else if (response.body().getCode() == 4) {
                                message.setText("不存在这个分享!!!");
                            } else if (response.body().getCode() == 5) {
                                message.setText("已分享过!!!");
                            } else if (response.body().getCode() == 6) {
                                message.setText("分享失败,手机号错误!!!");
                            }
                            ((TextView) dialog.findViewById(R.id.button_left)).setVisibility(View.GONE);
                            View viewById = dialog.findViewById(R.id.button_divider);
                            viewById.setVisibility(View.GONE);
                            TextView button = dialog.findViewById(R.id.button);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismissDialog();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {

                        }
                    });

                } else {
                    err_info.setVisibility(View.VISIBLE);
                    err_info.setText("手机号有误，请重新输入！");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Offers two share routes: the left button moves on to the phone-number dialog, and the right
     * button builds a thumbnail and shares the link to WeChat.
     */
    public final void showSharePanel(String share,String title,ApiSaveShare.DataBean data,String shareUrl) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMessageDialog(R.layout.dialog_message_share, R.style.dialog_style, Gravity.CENTER, R.string.dialog_default_text, false);
        TextView button_left = dialog.findViewById(R.id.button_left);
        TextView button = dialog.findViewById(R.id.button);
        dialog.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                showPhoneShareDialog(share,title);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                // Fetching the image blocks, so it runs in doInBackground; the share itself runs
                // in onPostExecute on the main thread.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... voids) {
                        Bitmap bitmap = null;
                        try {
                            String bitmapUrl = "https://service.example/" + data.getBitmap();
                            // The image is requested at 360 × 480 and then compressed to at most
                            // 50 KB by compressBitmap.
                            bitmap = Glide.with(context)
                                    .asBitmap()
                                    .load(bitmapUrl)
                                    .submit(360, 480)
                                    .get();
                            bitmap = compressBitmap(bitmap, 50);
                        } catch (Exception e) {
                            // A failed load leaves the bitmap null, and the share still goes ahead
                            // with it.
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        // Two log entries are sent before each share: the page event and the tap
                        // with its share type.
                        logShareEvent("SHARE_EVENT", "MapPage");
                        logShareTap("MAP_SHARE");
                        String title = data.getTitle();
                        String description = data.getContent();
                        WeChatShare.shareWebpage(
                                context,
                                "YOUR_WECHAT_APP_ID",
                                shareUrl,
                                title,
                                description,
                                bitmap
                        );
                    }
                }.execute();
            }
        });
    }

    /**
     * Requests a share code for the farm; only a code 1 reply builds the link from the code and
     * opens the share panel, while other replies and failures do nothing visible.
     */
    public void shareFarmLink(String farm_id) {
        String api_token = kvStore.decodeString("api_token", "");
        RetrofitFactory.createRetrofit("https://service.example", false)
                .create(FarmApi.class)
                .saveShare(api_token, farm_id)
                .enqueue(new Callback<ApiSaveShare>() {
                    @Override
                    public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            String share = response.body().getData().getShare();
                            String shareUrl = "https://service.example/wechat/share?share=" + share;
                            String title = response.body().getData().getTitle();
                            showSharePanel(share,title,response.body().getData(),shareUrl);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiSaveShare> call, Throwable t) {

                    }
                });
    }

    /**
     * Shown when permissions are still missing after a resume; the left button postpones the
     * question and the right button requests the permissions.
     */
    public final void showDeniedPermissionDialog() {
        permissionDialog = new DialogHelper(context);
        View dialog = permissionDialog.showConfigurableDialog(R.layout.dialog_permission_denied, Gravity.CENTER, true, true);
        TextView title = dialog.findViewById(R.id.permissionTitle);
        Button b_left = dialog.findViewById(R.id.confirmButton2);
        Button b_right = dialog.findViewById(R.id.confirmButton);
        title.setText(getString(R.string.permission_name));
        TextView content = dialog.findViewById(R.id.permissionContent);
        content.setText(getString(R.string.deniedPermissionDialog));

        // Postponing stores today's date plus 3 days as "deniedDate", and only when no date is
        // stored yet, so repeated taps never move it further out; checkDeniedDate then skips the
        // dialog until that day.
        b_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                Calendar instance = Calendar.getInstance();
                instance.set(Calendar.HOUR_OF_DAY, 0);
                instance.set(Calendar.MINUTE, 0);
                instance.set(Calendar.SECOND, 0);
                instance.set(Calendar.MILLISECOND, 0);
                Calendar targetCalendar = (Calendar) instance.clone();
                targetCalendar.add(Calendar.DAY_OF_YEAR, 3);
                targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
                targetCalendar.set(Calendar.MINUTE, 0);
                targetCalendar.set(Calendar.SECOND, 0);
                targetCalendar.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String deniedDate = kvStore.decodeString("deniedDate");
                if (TextUtils.isEmpty(deniedDate)) {
                    kvStore.encode("deniedDate", format.format(targetCalendar.getTime()));
                }

            }
        });
        b_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                requestLocationPermissions();
            }
        });
    }
    /**
     * Builds a card dialog as wide as the screen; its confirm button requests the location
     * permissions and its close button only dismisses it.
     */
    public final void showOpenSettingsDialog() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        DialogHelper locationServiceHelper = new DialogHelper(context);
        View dialog = locationServiceHelper.showCardDialog(R.layout.dialog_card_agree_location, screenWidth, true);
        View confirm = dialog.findViewById(R.id.button_right);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationServiceHelper.dismissDialog();
                requestLocationPermissions();
            }
        });
        View close = dialog.findViewById(R.id.button_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationServiceHelper.dismissDialog();
            }
        });

    }

    /**
     * Fills the detail panel from one farm record, switches from the list panel to it, records the
     * farm id and loads its photos into photoPaths.
     */
    public void showFarmDetail(ApiGetMapFarms.DataBean info) {
        detailPanel.setVisibility(View.VISIBLE);
        listPanel.setVisibility(View.GONE);
        DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
        DecimalFormat oneDecimalFormat = new DecimalFormat("0");
        double areaNum = Double.valueOf(info.getArea_num());
        // The raw area is shown with no decimals and converted three ways: for 2000 the fields
        // read 2000, 2.00 (÷1000), 0.20 (×0.0001) and 3.00 (×0.0015).
        detailAreaText.setText(oneDecimalFormat.format(areaNum));
        detailAreaKmText.setText(twoDecimalFormat.format(areaNum / 1000));
        detailHectareText.setText(twoDecimalFormat.format(areaNum * 0.0001));
        detailMuText.setText(twoDecimalFormat.format(areaNum * 0.0015));

        detailAddressText.setText(info.getAddress());

        // A remarks value of "无" or empty hides the row, while null leaves it visible.
        if (null != info.getRemarks() && (info.getRemarks().equals("无") || info.getRemarks().equals(""))) {
            remarksRow.setVisibility(View.GONE);
        } else {
            remarksRow.setVisibility(View.VISIBLE);
            detailRemarksText.setText(info.getRemarks());
        }

        double perimeter = Double.valueOf(info.getPerimeter());
        detailPerimeterText.setText(twoDecimalFormat.format(perimeter));
        farmNameText.setText(info.getName());

        // Group name, owner mobile and owner name follow the same rule as remarks: "无" or empty
        // counts as missing, while null is passed straight through.
        if (null != info.getFarm_group_name() && (info.getFarm_group_name().equals("无") || info.getFarm_group_name().equals(""))) {
            groupNameText.setText("无分组");
        } else {
            groupNameText.setText(info.getFarm_group_name());
        }
        // The color text "null" or an empty string falls back to the default background; any other
        // value must be a color string Color.parseColor can read.
        if (info.getFarm_color().equals("null") || info.getFarm_color().equals("")) {
            groupNameText.setBackgroundColor(ContextCompat.getColor(context, R.color.farmBackground));
        } else {
            groupNameText.setBackgroundColor(Color.parseColor(info.getFarm_color()));
        }

        if (null != info.getOwner_mobile() && (info.getOwner_mobile().equals("无") || info.getOwner_mobile().equals(""))) {
            ownerMobileRow.setVisibility(View.GONE);
        } else {
            ownerMobileRow.setVisibility(View.VISIBLE);
            detailOwnerMobileText.setText(info.getOwner_mobile());
        }

        if (null != info.getOwner_name() && (info.getOwner_name().equals("无") || info.getOwner_name().equals(""))) {
            ownerNameRow.setVisibility(View.GONE);
        } else {
            ownerNameRow.setVisibility(View.VISIBLE);
            detailOwnerNameText.setText(info.getOwner_name());
        }

        selectedFarmId = info.getId();

        // Concatenating with "" turns a null crop or year into the text "null", which is why the
        // checks below compare against "null".
        String crop = "" + info.getCrop();
        String year = "" + info.getYear();

        if (crop.equals("null") || crop.equals("")) {
            crop = "无";
        }
        if (year.equals("null") || year.equals("")) {
            year = "";
        }

        // The row is hidden only when both crop and year are missing; a year without a crop shows
        // "无" followed by the year.
        if (crop.equals("无") && year.equals("")) {
            cropRow.setVisibility(View.GONE);
        } else {
            cropRow.setVisibility(View.VISIBLE);
            detailCropText.setText(crop + "    " + year);
        }

        // With no photos, the picker limit is reset to the full 9 and the previous farm's
        // photoPaths are dropped. Otherwise setupPhotoList recomputes it from the list.
        int pcsList = info.getPhoto().size();
        if (pcsList == 0) {
            photoRecycler.setVisibility(View.GONE);
            photoLabelText.setVisibility(View.GONE);
            remainingPhotoSlots = 9;
            photoPaths.clear();
        } else {
            photoRecycler.setVisibility(View.VISIBLE);
            photoLabelText.setVisibility(View.VISIBLE);
            photoPaths.clear();
            for (int p = 0; p < pcsList; p++) {
                photoPaths.add(info.getPhoto().get(p));
            }
            // setupPhotoList also copies these paths back into the photo list of the farm at
            // selectedFarmIndex.
            setupPhotoList(photoPaths, photoRecycler, false);
        }

        // Each vertex is added as an invisible flat marker at zIndex 30 and collected into
        // currentPoints.
        int size = info.getPoints().size();
        currentPoints.clear();
        for (int j = 0; j < size; j++) {
            LayoutInflater.from(context).inflate(R.layout.mark_dot, null, false);
            currentPoints.add(new LatLng(info.getPoints().get(j).getLatitude(), info.getPoints().get(j).getLongitude()));
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).visible(false).zIndex(30f).position(currentPoints.get(currentPoints.size() - 1)).setFlat(true));
            MeasureUtils.boundsCenter(currentPoints);
        }

    }

    /**
     * Shows the loading panel and requests the farms for the current filters; the reply is stored
     * under "getMapFarms" and drawn by renderFarms.
     */
    public final void loadMapFarms() {
        loadingLayout.setVisibility(View.VISIBLE);
        FarmApi farmApi = RetrofitFactory.createRetrofit(this.baseUrl, true).create(FarmApi.class);
        // "全部" in the owner filter is sent as an empty owner, so the request covers every owner.
        if("全部".equals(chooseOwner)){
            chooseOwner = "";
        }

            farmApi.getMapFarmsList(
                    apiTokenValue,
                    chooseMode,
                    chooseCrop,
                    chooseAddress,
                    farmGroupId,
                    chooseName,
                    groupId,
                    chooseOwner
            ).enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    if (response.body() == null) {  // an HTTP error fails as a dropped request does
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                        filteredFarms.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                filteredFarms.add(response.body().getData().get(i));
                            }
                        }
                        // The JSON in the store is what renderFarms actually draws, so the store
                        // is the hand-off between request and rendering.
                        String getMapFarms = gson.toJson(filteredFarms);
                        kvStore.encode("getMapFarms", getMapFarms);
                        renderFarms(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    // A failed request makes the reload button usable again and hides the loading
                    // panel.
                    signButton.setClickable(true);
                    loadingLayout.setVisibility(View.GONE);

                }
            });
    }

    /**
     * Shows paths in the given strip. Outside the dialog it also recomputes remainingPhotoSlots,
     * hides the camera and album buttons once 9 or more photos exist, and writes the paths into
     * the selected farm's record; inside the dialog it only sets the adapter.
     */
    public void setupPhotoList(ArrayList<String> paths, RecyclerView photoRecycler, boolean fromDialog) {
        if (paths.size() > 0) {
            photoRecycler.setVisibility(View.VISIBLE);
        } else {
            photoRecycler.setVisibility(View.GONE);
        }
        photoAdapter = new ParcelsEditingAdapter(hostActivity, paths, context, this.baseUrl, true);
        photoRecycler.setAdapter(photoAdapter);
        if (!fromDialog) {
            // For example 4 photos leave 5 slots, and 9 photos leave 0 and hide both add buttons.
            remainingPhotoSlots = 9 - paths.size();
            if (paths.size() >= 9) {
                cameraButton.setVisibility(View.GONE);
                albumButton.setVisibility(View.GONE);
            } else {
                cameraButton.setVisibility(View.VISIBLE);
                albumButton.setVisibility(View.VISIBLE);
            }
            farms.get(selectedFarmIndex).getPhoto().clear();
            for (int i = 0; i < paths.size(); i++) {
                farms.get(selectedFarmIndex).getPhoto().add(paths.get(i));
            }

        }
        // The viewer is always started with deleteRequestCode; the "requestCode" extra tells it
        // whether it was opened from the dialog (17) or from the detail strip (36), and it answers
        // with that value as its result code.
        photoAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", paths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                if (fromDialog) {
                    intent.putExtra("requestCode", editRequestCode);
                } else {
                    intent.putExtra("requestCode", deleteRequestCode);
                }
                startActivityForResult(intent, deleteRequestCode);
            }
        });

    }

    /**
     * Routes the four results that start the photo dialog: gallery picks and camera shots open it
     * in upload mode 1, a deletion from the detail strip opens it in mode 2, and a return from the
     * dialog viewer reopens it in its previous mode with the returned list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String img_takephoto = "上传图片时间较长";
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                ArrayList<String> pathList_photopick = new ArrayList<>();
                pathList_photopick.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    // From Android Q on the file path comes from getAndroidQToPath; earlier
                    // versions use getPath.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        pathList_photopick.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        pathList_photopick.add(selectList.get(i).getPath());
                    }
                }
                showPhotoDialog(img_takephoto, pathList_photopick, 1);
            }

        } else if (resultCode == deleteRequestCode && requestCode == deleteRequestCode) {
            // The viewer returned the photos marked for deletion; an empty list opens nothing.
            ArrayList<String> pathList_delete_image = data.getStringArrayListExtra("pathList_delete_image");
            if (pathList_delete_image.size() > 0) {
                showPhotoDialog("是否删除这些图片", pathList_delete_image, 2);
            }
        } else if (resultCode == editRequestCode && requestCode == deleteRequestCode) {
            data.getStringArrayListExtra("pathList_delete_image");
            // Reopens the dialog in the mode it had before the viewer opened, with the list the
            // viewer returned.
            ArrayList<String> rev = data.getStringArrayListExtra("list");
            String text = "";
            if (dialogMode == 1) {
                text = img_takephoto;
            } else if (dialogMode == 2) {
                text = "是否删除这些图片";
            }
            showPhotoDialog(text, rev, dialogMode);
        } else if (resultCode == 99 && requestCode == 11) {
            String fileName = data.getStringExtra("fileName");
            ArrayList<String> photoPaths_capture = new ArrayList<>();
            photoPaths_capture.clear();
            photoPaths_capture.add(fileName);
            showPhotoDialog(img_takephoto, photoPaths_capture, 1);

        }

    }

    /**
     * Mode of the last photo dialog, 1 for upload and 2 for delete, kept so a return from the
     * viewer can reopen the same kind of dialog.
     */
    public int dialogMode;

    /**
     * Shows the pending photos and, on confirm, either uploads them (mode 1) or removes them from
     * the farm (mode 2); both paths end in saveGroupByFarm, which closes the dialog and refreshes
     * the detail strip.
     */
    public final void showPhotoDialog(String title, ArrayList<String> photoList, int mode) {
        dialogMode = mode;
        if (currentDialog != null || photoList.size() == 0) {
            currentDialog.dismissDialog();
            currentDialog = null;
        }
        currentDialog = new DialogHelper(context);
        View dialog = currentDialog.showMessageDialog(R.layout.dialog_photo_process, R.style.dialog_style, Gravity.CENTER, R.string.dialog_default_text, false);
        RelativeLayout loadingPanel = dialog.findViewById(R.id.photo_loading);
        TextView messageTitle = dialog.findViewById(R.id.photo_title);
        messageTitle.setText(title);
        RecyclerView recycleList = dialog.findViewById(R.id.photo_list);
        LinearLayoutManager picLayoutManager = new LinearLayoutManager(context);
        picLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleList.setLayoutManager(picLayoutManager);
        // The dialog's strip is set up with fromDialog true, so the farm record and slot count
        // stay unchanged until the server accepts the new list.
        setupPhotoList(photoList, recycleList, true);
        TextView loadingMessage = dialog.findViewById(R.id.photo_loading_message);
        TextView button_left = dialog.findViewById(R.id.photo_cancel);
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingRefresh = true;
                currentDialog.dismissDialog();
            }
        });
        TextView button = dialog.findViewById(R.id.photo_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingRefresh = true;
                if (mode == 1) {
                    // photoPaths is extended and the uploads counted here on the main thread,
                    // where the upload replies count too; only the uploads run off it.
                    uploadedPhotoPaths = "";
                    uploadCount = 0;
                    uploadedCount = 0;
                    // New photos are appended to the farm's existing paths before counting, so the
                    // saved list keeps the existing photos.
                    for (int i = 0; i < photoList.size(); i++) {
                        photoPaths.add(photoList.get(i));
                    }
                    for (int i = 0; i < photoPaths.size(); i++) {
                        File file = new File(photoPaths.get(i));
                        if (file.isFile()) {
                            uploadCount++;
                        } else {
                            // Entries that are not local files are taken to be server paths
                            // already and go straight into the list to save, each with a leading
                            // comma.
                            uploadedPhotoPaths = uploadedPhotoPaths + "," + photoPaths.get(i);
                        }
                    }
                    // Only the local files are uploaded, one uploadPhoto call per file; each call
                    // compresses the file on this thread and then queues its request.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < photoPaths.size(); i++) {
                                File file = new File(photoPaths.get(i));
                                if (file.isFile()) {
                                    uploadPhoto(file);
                                }
                            }
                        }
                    }).start();
                    // The confirm button stays disabled while uploads run, so a second tap cannot
                    // start another batch.
                    button.setClickable(false);
                    loadingPanel.setVisibility(View.VISIBLE);

                } else if (mode == 2) {
                    button.setClickable(false);
                    loadingPanel.setVisibility(View.VISIBLE);
                    uploadedPhotoPaths = "";
                    // Removes every occurrence of each chosen path; the j-- keeps the index on the
                    // element that slid into place. For example, [a, b, a] minus [a] becomes [b],
                    // then the remainder is joined as ",b".
                    for (int i = 0; i < photoList.size(); i++) {
                        for (int j = 0; j < photoPaths.size(); j++) {
                            if (photoPaths.get(j).equals(photoList.get(i))) {
                                photoPaths.remove(j);
                                j--;
                            }
                        }
                    }
                    for (int i = 0; i < photoPaths.size(); i++) {
                        uploadedPhotoPaths = uploadedPhotoPaths + "," + photoPaths.get(i);
                    }
                    loadingMessage.setText("正在删除");
                    saveGroupByFarm();
                }

            }
        });

    }

    /**
     * Sends the comma-joined path list as the farm's new photo set. Only a code 1 reply closes the
     * photo dialog and redraws the detail strip from photoPaths, which also updates the slot count
     * and the farm record.
     */
    public void saveGroupByFarm() {
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
        if (uploadedPhotoPaths.length() > 0 && uploadedPhotoPaths.substring(0, 1).equals(",")) {
            uploadedPhotoPaths = uploadedPhotoPaths.substring(1, uploadedPhotoPaths.length());
        }
        farmApi.setFarmImage(apiTokenValue, selectedFarmId, uploadedPhotoPaths).enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    currentDialog.dismissDialog();
                    pendingRefresh = true;
                    setupPhotoList(photoPaths, photoRecycler, false);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {

            }
        });
    }

    /**
     * Compresses a local photo while keeping its EXIF data, uploads it, and on success swaps the
     * local path in photoPaths for the returned server path and keeps a local copy of the image.
     */
    public void uploadPhoto(File file) {
        if (file.isFile()) {
            String localPath = file.getPath();
            try {
                // These tags are read before compression so they can be written into the
                // compressed file afterwards.
                ExifInterface exifInterface = new ExifInterface(file.toString());
                String Orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                String Date = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                String Make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                String Model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                String Flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
                String ImageWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String ImageLength = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String ExposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String Fnumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
                String ISOSpeedRatings = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String GPSLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String GPSLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String GPSLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String GPSLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                // The compressed result replaces file, so everything below uploads and caches the
                // compressed image.
                file = ImageLoaderUtil.compressImageFile(context, file, 1000);

                exifInterface = new ExifInterface(file.toString());
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, Orientation);
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME, Date);
                exifInterface.setAttribute(ExifInterface.TAG_MAKE, Make);
                exifInterface.setAttribute(ExifInterface.TAG_MODEL, Model);
                exifInterface.setAttribute(ExifInterface.TAG_FLASH, Flash);
                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, ImageWidth);
                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, ImageLength);
                exifInterface.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, ExposureTime);
                exifInterface.setAttribute(ExifInterface.TAG_F_NUMBER, Fnumber);
                exifInterface.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, ISOSpeedRatings);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSLatitude);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSLongitude);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSLatitudeRef);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSLongitudeRef);

                exifInterface.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }

            MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", apiTokenValue);
            RequestBody photo_file = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part thumb = MultipartBody.Part.createFormData("image", file.getName(), photo_file);
            // file was reassigned above, so the callback captures this final copy instead, and
            // localPath keeps the path as it was before compression.
            File imageFile = file;


            RetrofitFactory.createRetrofit("https://service.example", false).create(FarmApi.class).uploadImage(api_token, thumb).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // The code arrives as a string, so success is tested by comparing with "1".
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        uploadedPhotoPaths = uploadedPhotoPaths + "," + response.body().getData().getImage();
                        // The entry is found by its path before compression, which is the text
                        // stored in photoPaths; a path not found is left as it is.
                        int localIndex = photoPaths.indexOf(localPath);
                        if (localIndex >= 0) {
                            photoPaths.set(localIndex, response.body().getData().getImage());
                        }
                        Bitmap bitMap = BitmapFactory.decodeFile(imageFile.toString());
                        String[] urlSplit = response.body().getData().getImage().split("/");
                        // The uploaded image is saved locally under the last segment of its server
                        // path, in "/take_photo/".
                        ImageLoaderUtil.saveBitmap(context, bitMap, urlSplit[urlSplit.length - 1], "/take_photo/");
                        uploadedCount++;
                        // Each successful upload bumps uploadedCount. The farm's photo list is
                        // saved only when it reaches uploadCount, which the confirm set, before the
                        // uploads started, to the number of local files. For example, 3 local files and 2 server paths
                        // save once, after the third upload reply. A reply with any other code
                        // counts as a failed upload.
                        if (uploadCount == uploadedCount && currentDialog != null) {
                            currentDialog.dismissDialog();
                            saveGroupByFarm();
                        }
                    } else {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    Toast.makeText(FarmServiceListMapPageActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    uploadedCount++;
                    if (uploadCount == uploadedCount && currentDialog != null) {
                        currentDialog.dismissDialog();
                        saveGroupByFarm();
                    }
                }
            });
        }
    }

    /**
     * Creates the log producer on first use and sends one event with the user id, device token and
     * channel from the store, each with a default when missing.
     */
    public void logShareEvent(String eventType, String pageCode) {
        String userData = kvStore.decodeString("user_id", "0");
        if (logProducer == null) {
            logProducer = new SlsLogger();
            try {
                logProducer.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channelName = kvStore.decodeString("channel_name", "normal");
        String device_token = kvStore.decodeString("registrationId_not", "0");
        logProducer.sendMethodLog(device_token, userData, eventType, pageCode, channelName);
    }

    /**
     * Same as logShareEvent, with the event type fixed to "SHARE_EVENT" and the share type as the
     * page code.
     */
    public void logShareTap(String shareType) {
        if (logProducer == null) {
            logProducer = new SlsLogger();
            try {
                logProducer.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String userData = kvStore.decodeString("user_id", "0");
        String channelName = kvStore.decodeString("channel_name", "normal");
        String device_token = kvStore.decodeString("registrationId_not", "0");
        logProducer.sendMethodLog(device_token, userData, "SHARE_EVENT", shareType, channelName);
    }

    /**
     * Reads the farm list JSON from the store and rebuilds the map state: vertex lists, cluster
     * items, totals, panel choice, camera fit and the cluster controller.
     */
    public void renderFarms(boolean isChangeOwner) {
        String getMapFarms = kvStore.decodeString("getMapFarms", "");
        loadingLayout.setVisibility(View.VISIBLE);
        if (!getMapFarms.equals("")) {
            // This local list hides the field of the same name and holds the decoded copy from the
            // store.
            List<ApiGetMapFarms.DataBean> filteredFarms = gson.fromJson(getMapFarms, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            farms.clear();
            polygons.clear();
            farmPolygonPoints.clear();
            allPoints.clear();
            if (clusterItems == null) {
                clusterItems = new ArrayList<>();
            }
            // The same cluster item list is cleared and refilled, so the controller created
            // earlier keeps the same list object.
            clusterItems.clear();
            double totalAreaAllFarms = 0;
            double perimeterAllFarms = 0;
            for (int i = 0; i < filteredFarms.size(); i++) {
                currentPoints.clear();
                farms.add(filteredFarms.get(i));
                pointCount = filteredFarms.get(i).getPoints().size();
                List<LatLng> latLngsPerPoly = new ArrayList<>();
                if (pointCount != 0) {
                    // The first farm's first vertex positions the tile overlay the first time;
                    // later renders only show the existing overlay.
                    if(i==0&&tileOverlay==null){
                        if(filteredFarms.get(i).getPoints().size()>0){
                            double latitude = filteredFarms.get(i).getPoints().get(0).getLatitude();
                            double longitude = filteredFarms.get(i).getPoints().get(0).getLongitude();
                            tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, latitude, longitude);
                        }
                    }else if(i==0&&tileOverlay!=null){
                        tileOverlay.setVisible(true);
                    }
                    for (int j = 0; j < pointCount; j++) {
                        double latitude = filteredFarms.get(i).getPoints().get(j).getLatitude();
                        double longitude = filteredFarms.get(i).getPoints().get(j).getLongitude();
                        latLngsPerPoly.add(new LatLng(latitude, longitude));
                        currentPoints.add(new LatLng(latitude, longitude));
                        allPoints.add(new LatLng(latitude, longitude));
                        LatLng latLng = new LatLng(latitude, longitude, false);
                        // Only each farm's first vertex becomes a cluster item, so clusters count
                        // farms, not vertices.
                        if (j == 0) {
                            PoiMarkerData poiMarkerData = new PoiMarkerData(latLng, "test" + i);
                            clusterItems.add(poiMarkerData);
                        }
                    }
                    String area_num = (filteredFarms.get(i).getArea_num());
                    String perimeter = (filteredFarms.get(i).getPerimeter());
                    // Area and perimeter totals include only farms that have points, while the
                    // farm count below includes every farm in the reply.
                    totalAreaAllFarms += Double.valueOf(area_num);
                    perimeterAllFarms += Double.valueOf(perimeter);
                    farmPolygonPoints.add(latLngsPerPoly);
                }
            }
            DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
            DecimalFormat oneDecimalFormat = new DecimalFormat("0");
            farmCountText.setText("" + farms.size());
            if (listMode == false) {
                listPanel.setVisibility(View.VISIBLE);
                detailPanel.setVisibility(View.GONE);
            } else {
                listPanel.setVisibility(View.GONE);
                detailPanel.setVisibility(View.VISIBLE);
            }
            // Totals use the same conversions as the detail panel: a total area of 5000 shows
            // 5000, 5.00, 0.50 and 7.50.
            totalAreaText.setText(oneDecimalFormat.format(totalAreaAllFarms));
            totalAreaKmText.setText(twoDecimalFormat.format(totalAreaAllFarms / 1000));
            totalHectareText.setText(twoDecimalFormat.format(totalAreaAllFarms * 0.0001));
            totalMuText.setText(twoDecimalFormat.format(totalAreaAllFarms * 0.0015));
            totalPerimeterText.setText(twoDecimalFormat.format(perimeterAllFarms));
            zoomToFarms();
            // The controller is built only on the first render; later renders refill the list
            // objects it was given and do not create a new one.
            if (clusterManager == null) {
                clusterManager = new FarmMapController(aMap, clusterItems, dpToPx(getApplicationContext(), clusterSize), getApplicationContext(), farms, farmPolygonPoints);
                clusterManager.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int itemCount) {
                        // 80 dp is passed as the circle radius, so each cluster icon is 160 dp
                        // across.
                        int iconSize = dpToPx(getApplicationContext(), 80);
                        // Counts below 10, below 100, below 1000 and the rest map to keys 1 to 4;
                        // the first two buckets use the same color.
                        if (itemCount < 10) {
                            Drawable icon = iconCache.get(1);
                            if (icon == null) {
                                Bitmap circleBitmap = createCircleBitmap(iconSize, Color.argb(159, 210, 154, 6));
                                icon = new BitmapDrawable(null, circleBitmap);
                                iconCache.put(1, icon);
                            }
                            return icon;
                        } else if (itemCount < 100) {
                            Drawable icon = iconCache.get(2);
                            if (icon == null) {
                                Bitmap circleBitmap = createCircleBitmap(iconSize, Color.argb(159, 210, 154, 6));
                                icon = new BitmapDrawable(null, circleBitmap);
                                iconCache.put(2, icon);
                            }
                            return icon;
                        } else if (itemCount < 1000) {
                            Drawable icon = iconCache.get(3);
                            if (icon == null) {
                                Bitmap circleBitmap = createCircleBitmap(iconSize, Color.argb(199, 217, 114, 0));
                                icon = new BitmapDrawable(null, circleBitmap);
                                iconCache.put(3, icon);
                            }
                            return icon;
                        } else {
                            Drawable icon = iconCache.get(4);
                            if (icon == null) {
                                Bitmap circleBitmap = createCircleBitmap(iconSize, Color.argb(235, 215, 66, 2));
                                icon = new BitmapDrawable(null, circleBitmap);
                                iconCache.put(4, icon);
                            }
                            return icon;
                        }
                    }
                });
            }
            // Tapping a cluster fits the camera to all of its members with 200 px padding.
            clusterManager.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    for (ClusterItem item : clusterItems) {
                        boundsBuilder.include(item.getPosition());
                    }
                    LatLngBounds bounds = boundsBuilder.build();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                }
            });

            Intent intent = getIntent();
            String massif = intent.getStringExtra("massif");
            String area = intent.getStringExtra("area");
            String farmContent = farmCountText.getText().toString();

            // Compares the farm count and total area with the "massif" and "area" extras; any
            // difference shows the unselected icon and red text. The area compares as text of a
            // double, so a total of 2000 must match "2000.0".
            if (!TextUtils.isEmpty(massif) || !TextUtils.isEmpty(area)) {
                if (!massif.equals(farmContent) || !area.equals("" + totalAreaAllFarms)) {
                    mapToggleIcon.setImageResource(R.mipmap.maptoggle_unselected_svg);
                    mapToggleText.setTextColor(Color.parseColor("#E43635"));

                } else {
                    mapToggleIcon.setImageResource(R.mipmap.map_toggle_selected);
                    mapToggleText.setTextColor(Color.parseColor("#ff333333"));
                }
            }
            // Drawing has finished, so the reload button works again and the loading panel hides.
            signButton.setClickable(true);
            loadingLayout.setVisibility(View.GONE);
        } else {
            // Gson writes an empty list as "[]", so this branch runs only when nothing is stored
            // under the key.
            if (isChangeOwner) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadMapFarms();
            }
        }
    }

    /**
     * Changes one channel, checked in order red, green, blue: values above 105 drop by 100, a zero
     * red or green rises by 155, and otherwise blue rises by 100. For #FF0000 red 255 becomes 155,
     * giving rgb(155, 0, 0); the result is always opaque.
     */
    public final int darkenColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (red > 105) {
            red -= 100;
        } else if (red == 0) {
            red += 155;
        } else if (green > 105) {
            green -= 100;
        } else if (green == 0) {
            green += 155;
        } else if (blue > 105) {
            blue -= 100;
        } else {
            blue += 100;
        }
        return Color.rgb(red, green, blue);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 80 dp at density 3.0 gives
     * 240.5, which becomes 240.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Fits the camera to every farm vertex with 350 px padding; with no vertices it uses the
     * stored current position, and without one of those it starts locating instead.
     */
    public final void zoomToFarms() {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        if (allPoints.size() == 0) {
            String current_lat = kvStore.decodeString("current_lat", "");
            String current_lng = kvStore.decodeString("current_lng", "");
            if (TextUtils.isEmpty(current_lat) || TextUtils.isEmpty(current_lng)) {
                startLocating();
            } else {
                double lat = Double.parseDouble(current_lat);
                double lng = Double.parseDouble(current_lng);
                boundsBuilder.include(new LatLng(lat, lng));
                LatLngBounds bounds = boundsBuilder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
            }
        } else {
            for (int i = 0; i < allPoints.size(); i++) {
                boundsBuilder.include(new LatLng(allPoints.get(i).latitude, allPoints.get(i).longitude));
            }
            LatLngBounds bounds = boundsBuilder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
        }
    }

    /**
     * Sends the stored position and city with the token; the coordinates default to "0" when
     * nothing is stored. A code 1 reply closes the sign dialog and stores today's date so the
     * drawer entry refuses a second sign-in that day.
     */
    public final void signIn() {
        String api_token = kvStore.decodeString("api_token", "");
        String lat = kvStore.decodeString("current_lat", "0");
        String lng = kvStore.decodeString("current_lng", "0");
        String address = kvStore.decodeString("current_city", "");
        RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class).setSign(api_token, lat, lng, address).enqueue(new Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                // Both callbacks end the pending sign-in, so location fixes stop calling this
                // method.
                pendingSignAction = -1;
                if (response.body() != null && response.body().getCode() == 1) {
                    signDialog.dismissDialog();
                    kvStore.encode("sign_date", todayDate);
                    Toast.makeText(FarmServiceListMapPageActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSign> call, Throwable t) {
                pendingSignAction = -1;
                Toast.makeText(FarmServiceListMapPageActivity.this, "签到失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The back key does the same as the back button on the page: it opens the list page with the
     * current group and owner and closes this one.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent_j = new Intent(context, FarmServiceListPageActivity.class);
            intent_j.putExtra("farm_group_id", farmGroupId);
            intent_j.putExtra("list_jump", "jsWeb");
            intent_j.putExtra("choose_owner", chooseOwner);
            intent_j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent_j);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Destroys the map view and stops the location client, then clears the stored highlight so no
     * other screen reuses a selection from this page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        kvStore.encode("changeStrokeColor", -1);
        kvStore.encode("changeFillColor", -1);
        kvStore.encode("changeColorList", "");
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
        // Rechecked on every resume, so a permission change made in system settings is seen when
        // the user comes back.
        checkDeniedDate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Zooms in one level around the current camera center.
     */
    public void plotDetailsFangda(View view) {
        if (aMap != null) {
            CameraPosition position = aMap.getCameraPosition();
            float zoom = position.zoom;
            LatLng target = position.target;

            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom + 1));
        }
    }

    /**
     * Zooms out one level around the current camera center.
     */
    public void plotDetailsSuoxiao(View view) {
        if (aMap != null) {
            CameraPosition position = aMap.getCameraPosition();
            float zoom = position.zoom;
            LatLng target = position.target;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom - 1));
        }
    }

}
