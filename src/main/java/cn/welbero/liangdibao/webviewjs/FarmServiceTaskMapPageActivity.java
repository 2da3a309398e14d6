/*
 * Runs the map page for creating or editing a farm service task. It loads the user's farm parcels,
 * members, machines, materials, task contents, crops, groups and regions over Retrofit, and draws
 * the parcels as clustered polygons on an AMap map. The user picks parcels by tapping them and
 * picks everything else through choosers that share filterPanel. onCreate must read the intent
 * extras, preferences and token and bind views before any loader runs; when the "update_data"
 * extra holds a task, loadTaskInfo stores that task's lists first so the loaders can pre-check
 * matching items. Farms travel from loadMapFarms into mapFarms, then as JSON through the
 * "getMapFarms" preference into drawFarms, and choices end as comma-joined id strings that
 * farmSave sends.
 */
package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.helper.PhotoPickerHelper;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.map.cluster.PoiMarkerData;
import java.io.ByteArrayOutputStream;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.google.gson.reflect.TypeToken;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import retrofit2.Retrofit;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import com.luck.picture.lib.permissions.PermissionChecker;
import app.helper.SlsLogger;
import app.permission.PermissionHelper;
import app.permission.PermissionRequest;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import androidx.recyclerview.widget.GridLayoutManager;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import android.media.ExifInterface;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import com.aliyun.sls.android.producer.LogProducerException;
import app.helper.ImageLoaderUtil;
import java.io.File;
import java.io.IOException;
import java.util.Objects;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.os.AsyncTask;
import android.util.Log;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.util.ApiFarmFilterChoose;
import cn.welbero.liangdibao.util.ApiFarmMapSave;
import com.bumptech.glide.Glide;
import app.helper.WeChatShare;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMaterialAdapter;
import android.os.Build;
import androidx.annotation.Nullable;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultiplePeopleAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import android.os.Bundle;
import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.DealListMenuActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MyLocationStyle;
import app.helper.ActivityReporter;
import app.map.MapNavigator;
import app.ui.StatusBarHelper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.Crop;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.CameraPosition;
import androidx.core.content.ContextCompat;
import com.amap.api.maps.model.MarkerOptions;
import app.helper.MeasureUtils;
import com.tencent.mmkv.MMKV;

/**
 * The static accessors below take the activity as their first argument and are how the anonymous
 * callbacks reach its fields. Several read or write a field whose name differs from the method's,
 * so the body, not the name, tells which state changes. Most view fields are filled by bindViews
 * or by onCreate, and methods that touch views assume those calls have already run.
 */
public class FarmServiceTaskMapPageActivity extends AppCompatActivity {
    /**
     * Handed to the runtime permission request in showPermissionDialog through
     * getLocationPermissions. hasLocationPermissions checks the same four permissions by constant,
     * so a change here should be mirrored there.
     */
    public static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};
    public TextView acreageText;
    public TextView allTabText;
    public String startTime;
    public String endTime;
    public TextView modeText;
    public TextView cancelText;
    public RecyclerView cityRecycler;
    public RelativeLayout headLayout;
    public TextView confirmText;
    public ImageView zoomInIcon;
    public LinearLayout listLayout;
    public String taskName;
    public TextView dateLabel;
    public ImageView zoomOutIcon;
    public TextView cityText;
    public LinearLayout bottomPanel;
    public TextView countText;
    public ImageView moreIcon;
    public ImageView clearIcon;
    public EditText searchEdit;
    public TextView remarksText;
    public ImageView groupTabIcon;
    public String pendingTitle;
    public TextView timeText;
    public TextView endTimeText;
    public LinearLayout cityPanel;
    public String taskDate;
    public TextView nameText;
    public RecyclerView chooseRecycler;
    public MyFarmChooseGroupAdapter groupAdapter;
    public DialogHelper mapOverlayHelper;
    public TextView areaText;
    public LinearLayoutManager linearLayoutManager;
    public MyFarmChoosePlaceAdapter placeAdapter;
    public RecyclerView farmRecycler;
    public MyFarmChooseAdapter farmAdapter;
    public LinearLayoutManager cityLayoutManager;
    public LinearLayout materialLayout;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public LinearLayout bottomLayout;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    public FarmMapController mapController;
    public LinearLayout cropYearLayout;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    /**
     * Created on the first startLocation call and reused by later calls; onDestroy stops it,
     * releases it and sets it back to null.
     */
    public AMapLocationClient locationClient;
    public LinearLayout areaLayout;
    public MyFarmServiceTaskChooseContentAdapter contentAdapter;
    public LinearLayout emptyLayout;
    public LinearLayout groupLayout;
    /**
     * Index of the farm whose polygon was last tapped, counted in the controller's farm list. The
     * transaction and navigation buttons read the farm at this index, so they need a tap first.
     */
    public int mapType;
    /**
     * The "measurement" preferences. They cache server lists as JSON under getMapFarms,
     * getChinaArea, getCrops and group_getFarmGroupList, and also hold filter_choose,
     * choosePolygon, the label toggle and the last location zoomToFitPoints falls back to.
     */
    public SharedPreferences prefs;
    public TextView groupTabText;
    public TextView memberCountText;
    public ImageView deleteIcon;
    public DialogHelper overlayHelper;
    public RecyclerView machineRecycler;
    public TextView contentCountText;
    public RecyclerView materialRecycler;
    public ImageView toggleIcon;
    public String pendingTaskId;
    public String farmName = "";
    public TextView cityTextView;
    public ParcelsEditingAdapter parcelsAdapter;
    public MyFarmChooseCityAdapter cityAdapter;
    public ImageView searchIcon;
    public EditText areaEdit;
    public ImageView compassIcon;
    public TextView machineCountText;
    public MapView mapView;
    public ImageView headerIcon;
    public MyFarmChooseQuAdapter districtAdapter;
    public TextView materialCountText;
    public AMap aMap;
    public LinearLayout contentLayout;
    public RecyclerView selectedRecycler;
    public ConstraintLayout rootLayout;
    public TextView detailHintText;
    /**
     * One editor from prefs, made in onCreate and shared by every write. Each write path calls
     * commit itself, so a value is stored before the next read, which drawFarms relies on right
     * after loadMapFarms writes the farm cache.
     */
    public SharedPreferences.Editor prefsEditor;
    public DatePicker datePicker;
    public String filterTypeStr;
    public int farmCount;
    public LinearLayout backLayout;
    public String pendingEndDate;
    public ImageView closeIcon;
    public String pendingOwner;
    public TextView hintLabel;
    public RelativeLayout bottomBar;
    /**
     * State of the map label toggle, read and flipped by its click listener through isMapReady and
     * setMapReady. onCreate's first read of "MapPageWenzi" goes into the separate isMapReady
     * field, which only picks the starting icon.
     */
    public boolean mapReady;
    public ImageView myLocationIcon;
    /**
     * Created at most once, from the first drawn farm's first vertex or from a location result,
     * whichever comes first; later calls only make it visible.
     */
    public TileOverlay tileOverlay;
    public PhotoPickerHelper mapLayerHelper;
    public TextView sumText;
    public TextView remainText;
    public String taskRemark;
    public TextView lengthText;
    public int selectedPosition;
    public LinearLayout filterPanel;
    /**
     * Parsed from the "update_data" extra; non-null means an existing task is being edited. The
     * loaders only pre-check items and updateTaskSummary only fills the form when it is set.
     */
    public ApiTaskList.DataDataBean currentTask;
    public TextView heightText;
    public boolean submitting;
    public LinearLayout dateRowPanel;
    public String taskContent;
    public TextView cropYearText;
    public TextView startTimeText;
    public TextView cropText;
    public List<ClusterItem> clusterItems;
    public TextView durationText;
    public TextView hoursText;
    public String provinceName = "";
    public TextView widthText;
    public TextView areaSqmText;
    public String districtName = "";
    public RecyclerView placeRecycler;
    public TextView addressDetailText;
    public String townName = "";
    public MyFarmChoosePlaceListAdapter placeListAdapter;
    public String memberIds;
    public TextView emptyText;
    public String villageName = "";
    public LinearLayout cropPanel;
    public String machineIds;
    public TextView unitText;
    public TextView countLabel;
    public String materialIds;
    public TextView totalText;
    public TextView totalCountText;
    public String contentIds;
    public String startDate;
    public TextView dateText;
    public TextView unitLabel;
    public RadioButton selectRadio;
    public String pendingNote;
    /**
     * Host for loadMapFarms and loadTaskInfo, and also handed to ParcelsEditingAdapter together
     * with the photo paths it shows.
     */
    public String baseUrl = "https://measure.farmdata.example";
    /**
     * Sent as the "farm_group_id" extra when the list button opens the list page; it starts as an
     * empty string.
     */
    public String sessionToken = "";
    /**
     * Scratch list of one farm's vertices. drawFarms clears it for each farm and showFarmDetail
     * clears and refills it, so after either returns it holds at most one farm's points.
     */
    public List<LatLng> boundaryPoints = new ArrayList<>();
    /**
     * Every vertex of every drawn farm, rebuilt by each drawFarms call. zoomToFitPoints fits the
     * camera to it and falls back to the saved location when it is empty.
     */
    public List<LatLng> allPoints = new ArrayList<>();
    /**
     * Replaced on each map tap by the controller's polygon list. The tap handler indexes it with
     * farm positions, so polygon i must belong to farm i of the controller's farm list.
     */
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    public Context context = this;
    public Activity activity = this;
    public DecimalFormat areaFormat = new DecimalFormat("0.00");
    /**
     * Photo slots left for the shown farm. showPhotos sets it to 9 minus the photo count, so 4
     * photos leave 5, and showFarmDetail resets it to 9 for a farm without photos. The album
     * button passes it as the gallery limit through getMapZoom.
     */
    public int maxPhotos = 9;
    /**
     * Photo list of the shown farm. It holds server paths from the farm data and, while an upload
     * batch runs, local file paths that uploadPhoto swaps for the server path returned for each
     * file.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Number of local files in the current upload batch. It is fully counted before the first
     * upload starts, and uploadPhoto finishes the batch when pageSize reaches it.
     */
    public int pageIndex = 0;
    /**
     * Number of upload callbacks received in the current batch, counting successes and failures
     * alike, so one failed file cannot stall the batch.
     */
    public int pageSize = 0;
    /**
     * Group filter passed to getMapFarmsList. It starts as the "farm_group_id" extra, and
     * groupChooseGroup replaces it with comma-joined group ids, or with an empty string when every
     * group is chosen.
     */
    public String keyword = "";
    /**
     * Request code for ImageEnlargeActivity. onActivityResult matches it through defaultSize,
     * which holds the same value.
     */
    public int itemLimit = 36;
    public List<ApiGetMapFarms.DataBean> mapFarmDataList = new ArrayList<>();
    public Gson gson = new Gson();
    public List<List<LatLng>> latLngList = new ArrayList<>();
    /**
     * Passed by showPhotos in the "requestCode" extra for dialog previews. onActivityResult treats
     * a result code equal to it as a request to reopen the upload dialog.
     */
    public int defaultZoom = 17;
    public boolean loading = false;
    public int currentStep = 1;
    public List<ApiMyFarmChoose> modeOptions = new ArrayList<>();
    public List<ApiMyFarmChoose> farmOptions = new ArrayList<>();
    public List<ApiMyFarmChoose> contentOptions = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> groupOptions = new ArrayList<>();
    public List<ApiMyFarmChoose> peopleOptions = new ArrayList<>();
    public List<ApiMyFarmChoose> machineOptions = new ArrayList<>();
    public List<ApiMyFarmChoose> placeOptions = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();
    public int selectedCityIndex = -1;
    public int selectedDistrictIndex = -1;
    public String cityName = "";
    public String groupName = "";
    public int selectedTownIndex = -1;
    public String groupId = "";
    public String pendingDistrictName = "";
    public String pendingTownName = "";
    public String areaCode = "";
    public List<ApiFarmPlaceArea> placeAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> filteredAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> selectedAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> allAreas = new ArrayList<>();
    public String selectedName = "";
    public boolean editMode = false;
    /**
     * Region tree appended by loadChinaAreas: provinces, each with areas, each with a further list
     * of area names. setupProvinceList reads all three levels by index.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    /**
     * Chosen province index in chinaAreas, written through setOverlayIndex when a province row is
     * tapped.
     */
    public int provinceIndex = 0;
    /**
     * Read and written through getRetryCount and setRetryCount.
     */
    public int cityIndex = 0;
    /**
     * Index of the chosen city within the chosen province, set by the city click in
     * setupProvinceList and also reached through getPendingCount and setPendingCount.
     */
    public int districtIndex = 0;
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();
    /**
     * Machines from loadMachines. The machine chooser lists it and sets each item's isChoose, and
     * selectedMachines holds the same objects, so remove and equals find them.
     */
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
    /**
     * Materials from loadTaskMaterials, shown by the material chooser; selectedMaterials holds the
     * same objects as its checked rows.
     */
    public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    /**
     * Task contents from loadTaskMapContent. The content chooser keeps at most one item checked,
     * and the custom-content button empties the list.
     */
    public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>();
    /**
     * Members checked in the people chooser or pre-checked from the edited task; their ids become
     * memberIds when the chooser is confirmed.
     */
    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterials = new ArrayList<>();
    /**
     * Lists from the edited task's detail, stored by loadTaskInfo. The loaders compare their
     * responses against these, by name for members, machines and materials and by id for farms.
     */
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> taskMembers = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> taskMachines = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> taskMaterials = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> taskFarms = new ArrayList<>();
    /**
     * Set to 100 by the constructor and passed through dpToPx as the third FarmMapController
     * argument.
     */
    public int maxSelectCount = 0;
    /**
     * Cluster icons keyed 1 to 4 by cluster size band; the icon provider in drawFarms builds each
     * one once and serves it from here afterwards.
     */
    public Map<Integer, Drawable> drawableCache;

    /**
     * Field initialisers run before this body, so maxSelectCount ends at 100 and drawableCache
     * starts as an empty HashMap.
     */
    public FarmServiceTaskMapPageActivity() {
        new ArrayList<>();
        maxSelectCount = 100;
        drawableCache = new HashMap<>();
    }

    /**
     * Reads cityIndex.
     */
    public static int getRetryCount(FarmServiceTaskMapPageActivity activity) {
        return activity.cityIndex;
    }

    /**
     * Starts loadMapFarms, which refetches farms with the current filter fields and redraws them.
     */
    public static void refreshMapPage(FarmServiceTaskMapPageActivity activity) {
        activity.loadMapFarms();
    }

    public static ImageView getZoomInButton(FarmServiceTaskMapPageActivity activity) {
        return activity.zoomInIcon;
    }

    /**
     * Writes cityIndex and returns the value.
     */
    public static int setRetryCount(FarmServiceTaskMapPageActivity activity, int value) {
        activity.cityIndex = value;
        return value;
    }

    public static String setPendingNote(FarmServiceTaskMapPageActivity activity, String value) {
        activity.pendingNote = value;
        return value;
    }

    public static ImageView getZoomOutButton(FarmServiceTaskMapPageActivity activity) {
        return activity.zoomOutIcon;
    }

    public static TextView getMemberCountText(FarmServiceTaskMapPageActivity activity) {
        return activity.memberCountText;
    }

    /**
     * Calls updateTaskSummary, which does nothing unless a task is being edited.
     */
    public static void refreshMemberCount(FarmServiceTaskMapPageActivity activity) {
        activity.updateTaskSummary();
    }

    public static LinearLayout getCityPanel(FarmServiceTaskMapPageActivity activity) {
        return activity.cityPanel;
    }

    /**
     * Writes machineIds; loadMachines stores the pre-checked machine ids through this method.
     */
    public static String setPendingEndDate(FarmServiceTaskMapPageActivity activity, String value) {
        activity.machineIds = value;
        return value;
    }

    /**
     * Calls loadTaskMembers.
     */
    public static void toggleSortPanel(FarmServiceTaskMapPageActivity activity) {
        activity.loadTaskMembers();
    }

    public static int getCurrentStep(FarmServiceTaskMapPageActivity activity) {
        return activity.currentStep;
    }

    public static List getMaterialItems(FarmServiceTaskMapPageActivity activity) {
        return activity.materialList;
    }

    /**
     * Calls loadMachines.
     */
    public static void reloadDetails(FarmServiceTaskMapPageActivity activity) {
        activity.loadMachines();
    }

    /**
     * Returns selectedGroups, the list initGroupList adds to and removes from while the group tab
     * is open.
     */
    public static List getGroupChoices(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedGroups;
    }

    public static PhotoPickerHelper getMapLayerHelper(FarmServiceTaskMapPageActivity activity) {
        return activity.mapLayerHelper;
    }

    /**
     * Calls loadTaskMaterials.
     */
    public static void resetSearchPanel(FarmServiceTaskMapPageActivity activity) {
        activity.loadTaskMaterials();
    }

    public static RadioButton getSelectRadio(FarmServiceTaskMapPageActivity activity) {
        return activity.selectRadio;
    }

    public static List getSelectedMaterials(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedMaterials;
    }

    /**
     * Calls loadTaskMapContent.
     */
    public static void loadTaskDetail(FarmServiceTaskMapPageActivity activity) {
        activity.loadTaskMapContent();
    }

    public static MyFarmChooseGroupAdapter getGroupAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.groupAdapter;
    }

    public static MyFarmServiceTaskChooseMaterialAdapter getMaterialAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.materialAdapter;
    }

    public static String setPendingTitle(FarmServiceTaskMapPageActivity activity, String value) {
        activity.pendingTitle = value;
        return value;
    }

    /**
     * Opens the delete confirmation for the group at index in farmGroups; the group row's delete
     * action reaches it through here.
     */
    public static void applyFilter(FarmServiceTaskMapPageActivity activity, int index) {
        activity.showDeleteConfirm(index);
    }

    public static ImageView getToggleIcon(FarmServiceTaskMapPageActivity activity) {
        return activity.toggleIcon;
    }

    /**
     * Forwards to the instance showShareDialog; requestShare calls it from its response callback.
     */
    public static void showShareDialog(FarmServiceTaskMapPageActivity activity, String share, String title,
            ApiSaveShare.DataBean bean, String url) {
        activity.showShareDialog(share, title, bean, url);
    }

    public static int getSelectedCityIndex(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedCityIndex;
    }

    /**
     * Reads districtIndex.
     */
    public static int getPendingCount(FarmServiceTaskMapPageActivity activity) {
        return activity.districtIndex;
    }

    /**
     * Forwards to showPhoneShareDialog: phone arrives there as the share id and name as the dialog
     * title.
     */
    public static void showLocationDialog(FarmServiceTaskMapPageActivity activity, String phone, String name) {
        activity.showPhoneShareDialog(phone, name);
    }

    public static int setSelectedCityIndex(FarmServiceTaskMapPageActivity activity, int value) {
        activity.selectedCityIndex = value;
        return value;
    }

    /**
     * Writes districtIndex and returns the value.
     */
    public static int setPendingCount(FarmServiceTaskMapPageActivity activity, int value) {
        activity.districtIndex = value;
        return value;
    }

    /**
     * Writes submitting; both upload dialog buttons and saveGroupByFarm set it to true.
     */
    public static boolean setSubmitting(FarmServiceTaskMapPageActivity activity, boolean value) {
        activity.submitting = value;
        return value;
    }

    public static TextView getDateLabel(FarmServiceTaskMapPageActivity activity) {
        return activity.dateLabel;
    }

    public static TextView getContentCountText(FarmServiceTaskMapPageActivity activity) {
        return activity.contentCountText;
    }

    public static int getMapType(FarmServiceTaskMapPageActivity activity) {
        return activity.mapType;
    }

    public static String getPendingDistrictName(FarmServiceTaskMapPageActivity activity) {
        return activity.pendingDistrictName;
    }

    public static String setPendingOwner(FarmServiceTaskMapPageActivity activity, String value) {
        activity.pendingOwner = value;
        return value;
    }

    public static DialogHelper getOverlayHelper(FarmServiceTaskMapPageActivity activity) {
        return activity.overlayHelper;
    }

    public static String setPendingDistrictName(FarmServiceTaskMapPageActivity activity, String value) {
        activity.pendingDistrictName = value;
        return value;
    }

    public static int setMapType(FarmServiceTaskMapPageActivity activity, int value) {
        activity.mapType = value;
        return value;
    }

    public static TextView getStartTimeText(FarmServiceTaskMapPageActivity activity) {
        return activity.startTimeText;
    }

    /**
     * Reads filterKeyword, the comma list of farm photo paths that the upload and delete flows
     * build and saveGroupByFarm sends. The field named keyword is a separate value used as the
     * group filter.
     */
    public static String getKeyword(FarmServiceTaskMapPageActivity activity) {
        return activity.filterKeyword;
    }

    public static TextView getDurationText(FarmServiceTaskMapPageActivity activity) {
        return activity.durationText;
    }

    /**
     * Writes filterKeyword.
     */
    public static String setKeyword(FarmServiceTaskMapPageActivity activity, String value) {
        activity.filterKeyword = value;
        return value;
    }

    public static TextView getWidthText(FarmServiceTaskMapPageActivity activity) {
        return activity.widthText;
    }

    public static List getContentItems(FarmServiceTaskMapPageActivity activity) {
        return activity.contentList;
    }

    public static int getPageIndex(FarmServiceTaskMapPageActivity activity) {
        return activity.pageIndex;
    }

    public static LinearLayout getCropPanel(FarmServiceTaskMapPageActivity activity) {
        return activity.cropPanel;
    }

    public static TextView getCityTextView(FarmServiceTaskMapPageActivity activity) {
        return activity.cityTextView;
    }

    public static int setPageIndex(FarmServiceTaskMapPageActivity activity, int value) {
        activity.pageIndex = value;
        return value;
    }

    public static RecyclerView getMachineRecycler(FarmServiceTaskMapPageActivity activity) {
        return activity.machineRecycler;
    }

    public static MyFarmServiceTaskChooseContentAdapter getContentAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.contentAdapter;
    }

    public static int getPageSize(FarmServiceTaskMapPageActivity activity) {
        return activity.pageSize;
    }

    public static RecyclerView getMaterialRecycler(FarmServiceTaskMapPageActivity activity) {
        return activity.materialRecycler;
    }

    public static ImageView getSearchIcon(FarmServiceTaskMapPageActivity activity) {
        return activity.searchIcon;
    }

    public static int setPageSize(FarmServiceTaskMapPageActivity activity, int value) {
        activity.pageSize = value;
        return value;
    }

    public static List<ApiFarmPlaceArea> getPlaceAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.placeAreas;
    }

    /**
     * Reads mapReady, not the isMapReady field that onCreate sets.
     */
    public static boolean isMapReady(FarmServiceTaskMapPageActivity activity) {
        return activity.mapReady;
    }

    public static ArrayList getSelectedIds(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedIds;
    }

    public static MyFarmChoosePlaceAdapter getPlaceAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.placeAdapter;
    }

    public static EditText getSearchInput(FarmServiceTaskMapPageActivity activity) {
        return activity.searchEdit;
    }

    public static RecyclerView getFarmRecycler(FarmServiceTaskMapPageActivity activity) {
        return activity.farmRecycler;
    }

    public static List<ApiFarmPlaceArea> getFilteredAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.filteredAreas;
    }

    /**
     * Writes mapReady, which the label toggle flips.
     */
    public static boolean setMapReady(FarmServiceTaskMapPageActivity activity, boolean value) {
        activity.mapReady = value;
        return value;
    }

    /**
     * Returns 17; showPhotos uses it as the preview's "requestCode" extra.
     */
    public static int getDefaultZoom(FarmServiceTaskMapPageActivity activity) {
        return activity.defaultZoom;
    }

    public static SharedPreferences getPrefs(FarmServiceTaskMapPageActivity activity) {
        return activity.prefs;
    }

    public static TextView getSumText(FarmServiceTaskMapPageActivity activity) {
        return activity.sumText;
    }

    /**
     * Returns 36, the ImageEnlargeActivity request code.
     */
    public static int getItemLimit(FarmServiceTaskMapPageActivity activity) {
        return activity.itemLimit;
    }

    public static MyFarmChooseCityAdapter getCityAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.cityAdapter;
    }

    public static ImageView getMyLocationIcon(FarmServiceTaskMapPageActivity activity) {
        return activity.myLocationIcon;
    }

    /**
     * Returns drawableCache, the cluster icon cache keyed by size band.
     */
    public static Map getOverlayCache(FarmServiceTaskMapPageActivity activity) {
        return activity.drawableCache;
    }

    public static MyFarmChooseCityAdapter setCityAdapter(FarmServiceTaskMapPageActivity activity,
            MyFarmChooseCityAdapter adapter) {
        activity.cityAdapter = adapter;
        return adapter;
    }

    public static TextView getMachineCountText(FarmServiceTaskMapPageActivity activity) {
        return activity.machineCountText;
    }

    /**
     * The third argument goes to createCircleBitmap as the colour, and width becomes its radius;
     * drawFarms passes 80dp in pixels and an ARGB colour, so each icon is a square twice that
     * width.
     */
    public static Bitmap createBitmap(FarmServiceTaskMapPageActivity activity, int width, int height) {
        return activity.createCircleBitmap(width, height);
    }

    public static int getSelectedDistrictIndex(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedDistrictIndex;
    }

    public static RelativeLayout getBottomBar(FarmServiceTaskMapPageActivity activity) {
        return activity.bottomBar;
    }

    /**
     * Returns adapter, the FarmMapController field that drawFarms sets.
     */
    public static FarmMapController getTaskHelper(FarmServiceTaskMapPageActivity activity) {
        // Null until drawFarms has drawn cached farms once. The map click handler returns early
        // while it is null, but the transaction, navigation and label buttons call methods on it
        // directly.
        return activity.adapter;
    }

    public static int setSelectedDistrictIndex(FarmServiceTaskMapPageActivity activity, int value) {
        activity.selectedDistrictIndex = value;
        return value;
    }

    public static TextView getMaterialCountText(FarmServiceTaskMapPageActivity activity) {
        return activity.materialCountText;
    }

    public static AMap getAMap(FarmServiceTaskMapPageActivity activity) {
        return activity.aMap;
    }

    public static String getPendingTownName(FarmServiceTaskMapPageActivity activity) {
        return activity.pendingTownName;
    }

    public static ApiTaskList.DataDataBean getCurrentTask(FarmServiceTaskMapPageActivity activity) {
        return activity.currentTask;
    }

    public static DialogHelper getMapOverlayHelper(FarmServiceTaskMapPageActivity activity) {
        return activity.mapOverlayHelper;
    }

    public static String setPendingTownName(FarmServiceTaskMapPageActivity activity, String value) {
        activity.pendingTownName = value;
        return value;
    }

    public static SharedPreferences.Editor getPrefsEditor(FarmServiceTaskMapPageActivity activity) {
        return activity.prefsEditor;
    }

    /**
     * The same array handed to the permission request in showPermissionDialog.
     */
    public static String[] getLocationPermissions() {
        return locationPermissions;
    }

    public static List<ApiFarmPlaceArea> getSelectedAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedAreas;
    }

    public static Context getAppContext(FarmServiceTaskMapPageActivity activity) {
        return activity.context;
    }

    /**
     * Calls startLocation; the change button uses it to move the camera to a fresh location
     * result.
     */
    public static void loadFarmList(FarmServiceTaskMapPageActivity activity) {
        activity.startLocation();
    }

    public static AMapLocationClient getLocationClient(FarmServiceTaskMapPageActivity activity) {
        return activity.locationClient;
    }

    public static MyFarmChooseQuAdapter getDistrictAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.districtAdapter;
    }

    public static String getSessionToken(FarmServiceTaskMapPageActivity activity) {
        return activity.sessionToken;
    }

    public static boolean setLoading(FarmServiceTaskMapPageActivity activity, boolean value) {
        activity.loading = value;
        return value;
    }

    public static TileOverlay getTileOverlay(FarmServiceTaskMapPageActivity activity) {
        return activity.tileOverlay;
    }

    public static MyFarmChooseQuAdapter setDistrictAdapter(FarmServiceTaskMapPageActivity activity,
            MyFarmChooseQuAdapter adapter) {
        activity.districtAdapter = adapter;
        return adapter;
    }

    public static String getPendingTaskId(FarmServiceTaskMapPageActivity activity) {
        return activity.pendingTaskId;
    }

    public static List<Polygon> getPolygons(FarmServiceTaskMapPageActivity activity) {
        return activity.polygons;
    }

    /**
     * Writes tileOverlay; startLocation's listener stores the overlay it creates through here.
     */
    public static TileOverlay setTileOverlay(FarmServiceTaskMapPageActivity activity, TileOverlay overlay) {
        activity.tileOverlay = overlay;
        return overlay;
    }

    public static int getSelectedTownIndex(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedTownIndex;
    }

    public RelativeLayout remarkLayout;
    public LinearLayout placeListLayout;
    public TextView placeTitleText;
    public TextView titleText;
    public ImageView placeCloseImage;
    public TextView subtitleText;
    public DialogHelper dialogHelper;
    public MyFarmChooseAdapter farmChooseAdapter;
    public LinearLayout filterLayout;
    public LinearLayout modeLayout;
    public ImageView chooseCloseImage;
    public ImageView backImage;
    public ConstraintLayout loadingLayout;
    public String endDate;
    public ImageView locationImage;
    public RelativeLayout dateLayout;
    public boolean isSatellite;
    public ImageView dateCloseImage;
    public PhotoPickerHelper photoPickerHelper;
    public TextView farmCountText;
    public String taskType;
    public TextView farmAreaText;
    public LinearLayout peopleLayout;
    public TextView peopleText;
    public boolean isDrawing;
    public LinearLayout machineLayout;
    public TextView machineText;
    public TextView peopleCountText;
    public List<PoiMarkerData> markerDataList;
    public TextView materialText;
    public RecyclerView placeRecyclerView;
    public String peopleIds;
    public TextView remarkText;
    public String peopleNames;
    public TextView typeText;
    public TextView groupText;
    public String placeName;
    public String machineNames;
    public TextView statusText;
    public RadioButton allRadio;
    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>();
    /**
     * Farms from the last loadMapFarms response. Map taps toggle their choose flags, and farmSave
     * sends the ids of the checked ones.
     */
    public List<ApiGetMapFarms.DataBean> mapFarms = new ArrayList<>();
    public List<List<LatLng>> farmPoints = new ArrayList<>();
    public boolean isMapLoaded = false;
    public List<ApiMyFarmChoose> farmModeList = new ArrayList<>();
    public List<ApiMyFarmChoose> cropChooseList = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> farmGroups = new ArrayList<>();
    public List<ApiMyFarmChoose> groupChooseList = new ArrayList<>();
    public List<ApiMyFarmChoose> typeChooseList = new ArrayList<>();
    public List<ApiMyFarmChoose> stateChooseList = new ArrayList<>();
    public int placeIndex = -1;
    public String placeCode = "";
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> districtAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> townAreas = new ArrayList<>();
    /**
     * Name of the chosen farm mode; initFarmModeList checks the entry whose name equals it.
     */
    public String chosenFarmMode = "";
    public int loadCounter = 0;
    public List<ApiTaskMember.DataDataBean> memberOptions = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> machines = new ArrayList<>();
    public List<ApiTaskMember.DataDataBean> chosenMembers = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> chosenMachines = new ArrayList<>();

    public static List getTownAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.townAreas;
    }

    /**
     * Replaces polygons with the given list; the map click passes the controller's polygons here
     * on every tap.
     */
    public static List<Polygon> setPolygons(FarmServiceTaskMapPageActivity activity, List<Polygon> polygons) {
        activity.polygons = polygons;
        return polygons;
    }

    public static List getCropChooseList(FarmServiceTaskMapPageActivity activity) {
        return activity.cropChooseList;
    }

    public static int setPlaceIndex(FarmServiceTaskMapPageActivity activity, int placeIndex) {
        activity.placeIndex = placeIndex;
        return placeIndex;
    }

    public static MyFarmChoosePlaceListAdapter getPlaceListAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.placeListAdapter;
    }

    /**
     * Returns mapFarms, the list loadMapFarms fills and farmSave reads for checked farms.
     */
    public static List getMapFarms(FarmServiceTaskMapPageActivity activity) {
        return activity.mapFarms;
    }

    public static String getAreaCode(FarmServiceTaskMapPageActivity activity) {
        return activity.areaCode;
    }

    public static String getPlaceCode(FarmServiceTaskMapPageActivity activity) {
        return activity.placeCode;
    }

    public static MyFarmChoosePlaceListAdapter setPlaceListAdapter(FarmServiceTaskMapPageActivity activity,
            MyFarmChoosePlaceListAdapter placeListAdapter) {
        activity.placeListAdapter = placeListAdapter;
        return placeListAdapter;
    }

    public static LinearLayout getGroupLayout(FarmServiceTaskMapPageActivity activity) {
        return activity.groupLayout;
    }

    public static String setAreaCode(FarmServiceTaskMapPageActivity activity, String areaCode) {
        activity.areaCode = areaCode;
        return areaCode;
    }

    public static String setPlaceCode(FarmServiceTaskMapPageActivity activity, String placeCode) {
        activity.placeCode = placeCode;
        return placeCode;
    }

    public static RecyclerView getPlaceRecyclerView(FarmServiceTaskMapPageActivity activity) {
        return activity.placeRecyclerView;
    }

    public static LinearLayout getAreaLayout(FarmServiceTaskMapPageActivity activity) {
        return activity.areaLayout;
    }

    public static List getFarmGroups(FarmServiceTaskMapPageActivity activity) {
        return activity.farmGroups;
    }

    public static String getProvinceName(FarmServiceTaskMapPageActivity activity) {
        return activity.provinceName;
    }

    /**
     * Returns memberOptions.
     */
    public static List getMembers(FarmServiceTaskMapPageActivity activity) {
        return activity.memberOptions;
    }

    public static LinearLayout getFilterLayout(FarmServiceTaskMapPageActivity activity) {
        return activity.filterLayout;
    }

    /**
     * Calls initGroupList with the given list.
     */
    public static void callShowFarmGroups(FarmServiceTaskMapPageActivity activity, List list) {
        activity.initGroupList(list);
    }

    public static String getCityName(FarmServiceTaskMapPageActivity activity) {
        return activity.cityName;
    }

    public static List getChosenMembers(FarmServiceTaskMapPageActivity activity) {
        return activity.chosenMembers;
    }

    public static Gson getGson(FarmServiceTaskMapPageActivity activity) {
        return activity.gson;
    }

    public static List<ApiGetChinaArea.DataBean> getChinaAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.chinaAreas;
    }

    public static String getDistrictName(FarmServiceTaskMapPageActivity activity) {
        return activity.districtName;
    }

    public static MyFarmServiceTaskChoosePeopleAdapter getPeopleAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.peopleAdapter;
    }

    public static List getTaskMembers(FarmServiceTaskMapPageActivity activity) {
        return activity.taskMembers;
    }

    public static DecimalFormat getAreaFormat(FarmServiceTaskMapPageActivity activity) {
        return activity.areaFormat;
    }

    public static LinearLayout getPlaceListLayout(FarmServiceTaskMapPageActivity activity) {
        return activity.placeListLayout;
    }

    public static List setTaskMembers(FarmServiceTaskMapPageActivity activity, List taskMembers) {
        activity.taskMembers = taskMembers;
        return taskMembers;
    }

    public static String getGroupName(FarmServiceTaskMapPageActivity activity) {
        return activity.groupName;
    }

    // Lowers the JPEG quality in steps of 5 until the data fits within maxSizeKb
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        // The first pass is at full quality; the loop only runs when that result is too large.
        bitmap.compress(format, 100, stream);
        // Size is compared in whole kilobytes by integer division, so 51,199 bytes count as 49 KB.
        // Quality drops 95, 90 and so on, and the loop stops after trying 5, so an image still too
        // large at 5 is returned anyway.
        while (stream.toByteArray().length / 1024 > maxSizeKb && quality >= 10) {
            stream.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            int length = stream.toByteArray().length;
        }
        // Decodes the last compressed bytes, so the returned bitmap carries the JPEG loss; the
        // input bitmap is left as it was.
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
    }

    public static MapView getMapView(FarmServiceTaskMapPageActivity activity) {
        return activity.mapView;
    }

    public static List getTaskMachines(FarmServiceTaskMapPageActivity activity) {
        return activity.taskMachines;
    }

    /**
     * Calls loadFarmGroups, which reloads the group list rather than the farms.
     */
    public static void callRefreshFarmMap(FarmServiceTaskMapPageActivity activity) {
        activity.loadFarmGroups();
    }

    public static ImageView getPlaceCloseImage(FarmServiceTaskMapPageActivity activity) {
        return activity.placeCloseImage;
    }

    public static List setTaskMachines(FarmServiceTaskMapPageActivity activity, List taskMachines) {
        activity.taskMachines = taskMachines;
        return taskMachines;
    }

    public static List getGroupChooseList(FarmServiceTaskMapPageActivity activity) {
        return activity.groupChooseList;
    }

    public static int getLoadCounter(FarmServiceTaskMapPageActivity activity) {
        return activity.loadCounter;
    }

    public static List getTaskMaterials(FarmServiceTaskMapPageActivity activity) {
        return activity.taskMaterials;
    }

    public static TextView getGroupText(FarmServiceTaskMapPageActivity activity) {
        return activity.groupText;
    }

    public static int setLoadCounter(FarmServiceTaskMapPageActivity activity, int loadCounter) {
        activity.loadCounter = loadCounter;
        return loadCounter;
    }

    public static List setTaskMaterials(FarmServiceTaskMapPageActivity activity, List taskMaterials) {
        activity.taskMaterials = taskMaterials;
        return taskMaterials;
    }

    public static String setGroupId(FarmServiceTaskMapPageActivity activity, String groupId) {
        activity.groupId = groupId;
        return groupId;
    }

    public static int getMaxPhotos(FarmServiceTaskMapPageActivity activity) {
        return activity.maxPhotos;
    }

    public static List getTaskFarms(FarmServiceTaskMapPageActivity activity) {
        return activity.taskFarms;
    }

    public static String setChosenFarmMode(FarmServiceTaskMapPageActivity activity, String chosenFarmMode) {
        activity.chosenFarmMode = chosenFarmMode;
        return chosenFarmMode;
    }

    public static TextView getPlaceTitleText(FarmServiceTaskMapPageActivity activity) {
        return activity.placeTitleText;
    }

    public static List setTaskFarms(FarmServiceTaskMapPageActivity activity, List taskFarms) {
        activity.taskFarms = taskFarms;
        return taskFarms;
    }

    public static List getTypeChooseList(FarmServiceTaskMapPageActivity activity) {
        return activity.typeChooseList;
    }

    public static String setStartDate(FarmServiceTaskMapPageActivity activity, String startDate) {
        activity.startDate = startDate;
        return startDate;
    }

    public static String getPeopleIds(FarmServiceTaskMapPageActivity activity) {
        return activity.peopleIds;
    }

    public static TextView getModeText(FarmServiceTaskMapPageActivity activity) {
        return activity.modeText;
    }

    public static List getMachines(FarmServiceTaskMapPageActivity activity) {
        return activity.machines;
    }

    public static String setPeopleIds(FarmServiceTaskMapPageActivity activity, String peopleIds) {
        activity.peopleIds = peopleIds;
        return peopleIds;
    }

    public static String setPlaceName(FarmServiceTaskMapPageActivity activity, String placeName) {
        activity.placeName = placeName;
        return placeName;
    }

    public static List getChosenMachines(FarmServiceTaskMapPageActivity activity) {
        return activity.chosenMachines;
    }

    public static String setMachineIds(FarmServiceTaskMapPageActivity activity, String machineIds) {
        activity.machineIds = machineIds;
        return machineIds;
    }

    public static List getStateChooseList(FarmServiceTaskMapPageActivity activity) {
        return activity.stateChooseList;
    }

    public static MyFarmServiceTaskChooseMachineAdapter getMachineAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.machineAdapter;
    }

    public static String setPeopleNames(FarmServiceTaskMapPageActivity activity, String peopleNames) {
        activity.peopleNames = peopleNames;
        return peopleNames;
    }

    public static Activity getHostActivity(FarmServiceTaskMapPageActivity activity) {
        return activity.activity;
    }

    public static ImageView getChooseCloseImage(FarmServiceTaskMapPageActivity activity) {
        return activity.chooseCloseImage;
    }

    public static String setMachineNames(FarmServiceTaskMapPageActivity activity, String machineNames) {
        activity.machineNames = machineNames;
        return machineNames;
    }

    public static MyFarmChooseAdapter getFarmChooseAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.farmChooseAdapter;
    }

    /**
     * Fetches farms for the current filters, replaces mapFarms, pre-checks the edited task's
     * farms, caches the result and redraws; a failed call leaves the map and lists as they were.
     */
    public final void loadMapFarms() {
        // The loading overlay is shown before the request starts.
        loadingLayout.setVisibility(View.VISIBLE);
        // The request filters on the current modeId, cropIds, placeAddress, keyword, searchKeyword
        // and groupIds values, read when the call is built.
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).getMapFarmsList(apiToken, modeId, cropIds, placeAddress, keyword, searchKeyword, groupIds, "").enqueue(new Callback<ApiGetMapFarms>() {
            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                // Codes 1 and 2 are both handled as success; any other code hides the loading view
                // and shows the failure toast without touching mapFarms.
                if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                    // mapFarms is cleared before refilling, so the new response fully replaces the
                    // earlier one.
                    FarmServiceTaskMapPageActivity.getMapFarms(FarmServiceTaskMapPageActivity.this).clear();
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            FarmServiceTaskMapPageActivity.getMapFarms(FarmServiceTaskMapPageActivity.this)
                                    .add(response.body().getData().get(i));
                        }
                    }
                    // When editing, farms the task already contains are pre-checked by id, so
                    // farmSave sends them unless the user taps them off.
                    if (FarmServiceTaskMapPageActivity.getTaskFarms(FarmServiceTaskMapPageActivity.this) != null
                            && FarmServiceTaskMapPageActivity.getTaskFarms(FarmServiceTaskMapPageActivity.this).size() > 0) {
                        for (int i = 0; i
                                < FarmServiceTaskMapPageActivity.getTaskFarms(FarmServiceTaskMapPageActivity.this).size(); i++) {
                            for (int j = 0; j
                                    < FarmServiceTaskMapPageActivity.getMapFarms(FarmServiceTaskMapPageActivity.this).size(); j++) {
                                if (((ApiGetMapFarms.DataBean) FarmServiceTaskMapPageActivity.getMapFarms(FarmServiceTaskMapPageActivity.this)
                                        .get(j)).getId()
                                        .equals(((ApiTaskInfo.DataDataBean.FarmDataDataBean) FarmServiceTaskMapPageActivity.getTaskFarms(FarmServiceTaskMapPageActivity.this)
                                        .get(i)).getId())) {
                                    ((ApiGetMapFarms.DataBean) FarmServiceTaskMapPageActivity.getMapFarms(FarmServiceTaskMapPageActivity.this)
                                            .get(j)).setChoose(true);
                                }
                            }
                        }
                    }
                    // The merged list is written to "getMapFarms" and committed before
                    // drawFarms(true), which reads that key back rather than mapFarms. An empty
                    // response is stored as "[]", which drawFarms parses into an empty list and so
                    // draws no parcels.
                    String json = FarmServiceTaskMapPageActivity.getGson(FarmServiceTaskMapPageActivity.this)
                            .toJson(FarmServiceTaskMapPageActivity.getMapFarms(FarmServiceTaskMapPageActivity.this));
                    FarmServiceTaskMapPageActivity.getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("getMapFarms", json);
                    FarmServiceTaskMapPageActivity.getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
                    FarmServiceTaskMapPageActivity.this.drawFarms(true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(FarmServiceTaskMapPageActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            // On failure the loading overlay is hidden and a message is shown; the lists do not change.
            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(FarmServiceTaskMapPageActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches all materials and, when editing, checks those named in the task and builds
     * materialIds from them; the failure callback is empty, so on error the lists keep their
     * previous contents.
     */
    public final void loadTaskMaterials() {
        RetrofitFactory.createRetrofit("https://measure.farm-service.example", true).create(FarmApi.class).getMaterialList(apiToken).enqueue(new Callback<ApiTaskMapMaterial>() {
            @Override
            public void onResponse(Call<ApiTaskMapMaterial> call, Response<ApiTaskMapMaterial> response) {
                // materialList, reached through getMaterials, is replaced by the response; the
                // pre-check below runs only when editing and the task lists at least one material.
                if (response.body().code.intValue() == 1) {
                    FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this).clear();
                    FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this).addAll(response.body().data);
                    if (FarmServiceTaskMapPageActivity.getTaskInfo(FarmServiceTaskMapPageActivity.this) != null
                            && FarmServiceTaskMapPageActivity.getTaskMaterials(FarmServiceTaskMapPageActivity.this).size() > 0) {
                        for (int i = 0; i
                                < FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this).size(); i++) {
                            for (int j = 0; j
                                    < FarmServiceTaskMapPageActivity.getTaskMaterials(FarmServiceTaskMapPageActivity.this).size(); j++) {
                                // Materials are matched to the task by name, not id, so two
                                // materials sharing a name would both be checked.
                                if (FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this)
                                        .get(i).name
                                        .equals(((ApiTaskInfo.DataDataBean.MaterialDataDataBean) FarmServiceTaskMapPageActivity.getTaskMaterials(FarmServiceTaskMapPageActivity.this)
                                        .get(j)).name)) {
                                    FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this)
                                            .get(i).isChoose = true;
                                    // selectedMaterials is appended to without being cleared
                                    // first.
                                    FarmServiceTaskMapPageActivity.getChosenMaterials(FarmServiceTaskMapPageActivity.this)
                                            .add(FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this)
                                            .get(i));
                                }
                            }
                        }
                        if (FarmServiceTaskMapPageActivity.getChosenMaterials(FarmServiceTaskMapPageActivity.this).size() > 0) {
                            // Ids are joined with commas and the trailing comma cut off, so ids 4
                            // and 9 give "4,9"; with no match materialIds becomes empty.
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i
                                    < FarmServiceTaskMapPageActivity.getChosenMaterials(FarmServiceTaskMapPageActivity.this).size(); i++) {
                                builder.append(FarmServiceTaskMapPageActivity.getChosenMaterials(FarmServiceTaskMapPageActivity.this)
                                        .get(i).id);
                                builder.append(",");
                            }
                            FarmServiceTaskMapPageActivity.setMaterialIds(FarmServiceTaskMapPageActivity.this,
                                    builder.substring(0, builder.length() - 1).toString());
                        } else {
                            FarmServiceTaskMapPageActivity.setMaterialIds(FarmServiceTaskMapPageActivity.this, "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiTaskMapMaterial> call, Throwable t) {}
        });
    }

    /**
     * Builds the farm mode choices from the "config_farm_mode" preference text and checks the one
     * whose name equals chosenFarmMode. It reads preferences only, so onCreate calls it
     * synchronously.
     */
    public final void initFarmModeList() {
        farmModeList.clear();
        String config = prefs.getString("config_farm_mode", "");
        if (!config.equals("")) {
            // Entries are separated by "|", each entry holds "id,name"
            for (String item : config.split("\\|")) {
                ApiMyFarmChoose choose = new ApiMyFarmChoose();
                // Each entry must hold an id and a name separated by a comma, so "3,Name" gives id
                // "3"; the inner loop sets the same two fields on every pass.
                String[] parts = item.split(",");
                for (int i = 0; i < parts.length; i++) {
                    choose.id = parts[0];
                    choose.name = parts[1];
                }
                choose.isChoose = false;
                farmModeList.add(choose);
            }
            // With chosenFarmMode empty every mode ends unchecked.
            for (int i = 0; i < farmModeList.size(); i++) {
                if (!TextUtils.isEmpty(chosenFarmMode) && farmModeList.get(i).name.equals(chosenFarmMode)) {
                    farmModeList.get(i).isChoose = true;
                } else {
                    farmModeList.get(i).isChoose = false;
                }
            }
        }
    }

    public TextView heightLabel;
    public String chooseName;
    public TextView areaValue;
    public TextView allTab;
    public ImageView backIcon;
    public ImageView chooseIconFour;
    public ImageView clearIcon2;
    public TextView groupTab;
    public LinearLayout cropsPanel;
    public String farmDataJson;
    public DialogHelper dialog;
    public LinearLayout contentPanel;
    /**
     * The FarmMapController, created on the first draw with cached farms and kept for later draws.
     */
    public FarmMapController adapter;
    /**
     * Farm index last set by a map tap; showPhotos writes that farm's photo list in farmList3.
     */
    public int currentIndex;
    public RecyclerView parcelsRecycler;
    public String selectedIds2;
    public String apiToken;
    public ImageView ivAddIcon;
    public ImageView ivAddPhoto;
    public ConstraintLayout constraintLayoutTop;
    public String selectedIdsStr;
    public int farmPointCount;
    public LinearLayout layoutBack;
    public ImageView ivHeaderIcon;
    public TextView customConfirmButton;
    public TextView areaHectareText;
    public boolean isEditMode;
    /**
     * Id of the edited task as text; when empty or null, farmSave creates a new task instead of
     * updating.
     */
    public String editingMapId;
    /**
     * One cluster item per drawn farm, handed to the controller on the first draw and refilled in
     * place on later draws.
     */
    public List<ClusterItem> markers;
    public TextView areaText3;
    public TextView lengthLabel;
    public TextView areaTotalLabel;
    public String groupName2 = "";
    public TextView cropLabel;
    public String chooseCrop;
    public TextView countText2;
    /**
     * Every farm of the last draw in order; it is the farm list the controller was built with.
     */
    public List<ApiGetMapFarms.DataBean> farmList3 = new ArrayList<>();
    /**
     * Vertex lists of the farms that have points, in draw order.
     */
    public List<List<LatLng>> allPolygons = new ArrayList<>();
    /**
     * Chooses which bottom panel a draw leaves visible.
     */
    public boolean isListMode = false;
    public List<ApiGetFarmGroupList.DataBean> farmGroupList = new ArrayList<>();
    public int pendingId = -1;
    public String areaCodeFilter = "";
    public List<ApiFarmPlaceArea> areaOverlays = new ArrayList<>();
    /**
     * Task farms that drawFarms matches by name when editing.
     */
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataList = new ArrayList<>();

    /**
     * Fetches all members into allPeople, reached through getTaskMemberList, and when editing
     * checks the ones named in the task and builds memberIds from them.
     */
    public final void loadTaskMembers() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiTaskMember> userInfoCall = farmApi.getTaskMemberList(apiToken);
        userInfoCall.enqueue(new Callback<ApiTaskMember>() {
            @Override
            public void onResponse(Call<ApiTaskMember> call, Response<ApiTaskMember> response) {
                // Any code other than 1, and any failure, leave allPeople and memberIds as they
                // were.
                if (response.body().code == 1) {
                    FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).clear();
                    FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).addAll(response.body().data);
                    // mark the members already assigned to the task and collect their ids
                    if (FarmServiceTaskMapPageActivity.getCurrentTask(FarmServiceTaskMapPageActivity.this) != null
                            && FarmServiceTaskMapPageActivity.getTaskMemberInfos(FarmServiceTaskMapPageActivity.this).size() > 0) {
                        for (int i = 0; i < FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).size(); i++) {
                            for (int j = 0; j < FarmServiceTaskMapPageActivity.getTaskMemberInfos(FarmServiceTaskMapPageActivity.this).size(); j++) {
                                // Matching is by name, so the task's member entries must carry the
                                // same names as the member list.
                                if (FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).get(i).name
                                        .equals(FarmServiceTaskMapPageActivity.getTaskMemberInfos(FarmServiceTaskMapPageActivity.this).get(j).name)) {
                                    FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).get(i).isChoose = true;
                                    // selectedMembers is appended to without clearing, and the
                                    // people chooser later shows these as chips.
                                    FarmServiceTaskMapPageActivity.getSelectedMembers(FarmServiceTaskMapPageActivity.this)
                                            .add(FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).get(i));
                                }
                            }
                        }
                        if (FarmServiceTaskMapPageActivity.getSelectedMembers(FarmServiceTaskMapPageActivity.this).size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < FarmServiceTaskMapPageActivity.getSelectedMembers(FarmServiceTaskMapPageActivity.this).size(); i++) {
                                builder.append(FarmServiceTaskMapPageActivity.getSelectedMembers(FarmServiceTaskMapPageActivity.this).get(i).id);
                                builder.append(",");
                            }
                            FarmServiceTaskMapPageActivity.setMemberIds(FarmServiceTaskMapPageActivity.this,
                                    builder.substring(0, builder.length() - 1).toString());
                        } else {
                            FarmServiceTaskMapPageActivity.setMemberIds(FarmServiceTaskMapPageActivity.this, "");
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiTaskMember> call, Throwable t) {
            }
        });
    }

    /**
     * Shows a photo list in recyclerView and opens ImageEnlargeActivity on a tap. changeEnable
     * true is the upload dialog preview and leaves page state alone; false is the farm detail
     * list, where the photo count also sets maxPhotos, the add buttons and the tapped farm's photo
     * list.
     */
    public void showPhotos(ArrayList<String> photos, RecyclerView recyclerView, boolean changeEnable) {
        //最大支持9张照片的显示
        if (photos.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        // A new adapter is made on every call and kept in parcelsAdapter, replacing any earlier
        // one.
        parcelsAdapter = new ParcelsEditingAdapter(activity, photos, context, baseUrl, true);
        recyclerView.setAdapter(parcelsAdapter);

        if (!changeEnable) {
            // Seven photos leave 2 slots; 9 or more leave 0 or less and hide both add buttons.
            maxPhotos = 9 - photos.size();
            if (photos.size() >= 9) {
                ivAddIcon.setVisibility(View.GONE);
                ivAddPhoto.setVisibility(View.GONE);
            } else {
                ivAddIcon.setVisibility(View.VISIBLE);
                ivAddPhoto.setVisibility(View.VISIBLE);
            }
            // The farm's photo list is rewritten to mirror photos, which must be a different list
            // object, or the clear would empty both before the copy.
            farmList3.get(currentIndex).getPhoto().clear();
            for (int i = 0; i < photos.size(); i++) {
                farmList3.get(currentIndex).getPhoto().add(photos.get(i));
            }
        }

        parcelsAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(FarmServiceTaskMapPageActivity.getContext(FarmServiceTaskMapPageActivity.this),
                        ImageEnlargeActivity.class);
                //通过intent对象携带参数
                intent.putStringArrayListExtra("list", photos);
                // position is the tapped photo's index; the "requestCode" extra tells the viewer
                // where it came from, 17 for the dialog preview and 36 for the farm list.
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                if (changeEnable) {
                    intent.putExtra("requestCode", FarmServiceTaskMapPageActivity.getDefaultZoom(FarmServiceTaskMapPageActivity.this));
                } else {
                    intent.putExtra("requestCode", FarmServiceTaskMapPageActivity.getItemLimit(FarmServiceTaskMapPageActivity.this));
                }
                //启动跳转
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                // The request code is always 36; onActivityResult tells the cases apart by the
                // result code the viewer returns, 36 or 17.
                activity.startActivityForResult(intent, FarmServiceTaskMapPageActivity.getItemLimit(activity));
            }

        });
    }

    /**
     * Loads the edited task by editingMapId, stores its parts, then starts the other loaders.
     */
    public final void loadTaskInfo() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiTaskInfo> userInfoCall = farmApi.getTaskInfo(apiToken, editingMapId);
        userInfoCall.enqueue(new Callback<ApiTaskInfo>() {
            @Override
            public void onResponse(Call<ApiTaskInfo> call, Response<ApiTaskInfo> response) {
                if (response.body().code == 1) {
                    // Task fields are stored through accessors whose targets differ from their
                    // names: content goes to cropName2, desc to groupId, season to dialogTitle,
                    // start to lastChosenName and end to chosenIds. updateTaskSummary shows them.
                    FarmServiceTaskMapPageActivity.setTaskMemberInfos(FarmServiceTaskMapPageActivity.this,
                            response.body().data.member_data);
                    FarmServiceTaskMapPageActivity.setTaskMachines(FarmServiceTaskMapPageActivity.this,
                            response.body().data.machine_data);
                    FarmServiceTaskMapPageActivity.setTaskMaterials(FarmServiceTaskMapPageActivity.this,
                            response.body().data.material_data);
                    FarmServiceTaskMapPageActivity.setTaskFarms(FarmServiceTaskMapPageActivity.this,
                            response.body().data.farm_data);
                    FarmServiceTaskMapPageActivity.setTaskContent(FarmServiceTaskMapPageActivity.this, response.body().data.content);
                    FarmServiceTaskMapPageActivity.setTaskDesc(FarmServiceTaskMapPageActivity.this, response.body().data.desc);
                    FarmServiceTaskMapPageActivity.setTaskSeason(FarmServiceTaskMapPageActivity.this, response.body().data.season);
                    FarmServiceTaskMapPageActivity.setTaskStart(FarmServiceTaskMapPageActivity.this, response.body().data.start);
                    FarmServiceTaskMapPageActivity.setTaskEnd(FarmServiceTaskMapPageActivity.this, response.body().data.end);
                    // The loaders start only after the task lists above are set, because each
                    // compares its response against them to pre-check items. A failure or a code
                    // other than 1 starts none of them.
                    FarmServiceTaskMapPageActivity.this.loadTaskMembers();
                    FarmServiceTaskMapPageActivity.this.loadMachines();
                    FarmServiceTaskMapPageActivity.this.loadTaskMaterials();
                    FarmServiceTaskMapPageActivity.this.loadMapFarms();
                    FarmServiceTaskMapPageActivity.this.loadTaskMapContent();
                    // Runs before the loaders answer, so it shows the task's own counts and texts
                    // rather than the later pre-check results.
                    FarmServiceTaskMapPageActivity.this.updateTaskSummary();
                }

            }

            @Override
            public void onFailure(Call<ApiTaskInfo> call, Throwable throwable) {

            }
        });

    }

    /**
     * Asks before deleting the group at position i of farmGroups. Confirming sends the delete and
     * closes the dialog at once; the group list reloads only when the server reports success.
     */
    public final void showDeleteConfirm(int i) {
        DialogHelper dialog = new DialogHelper(context);
        View picktouch = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
        ((TextView) picktouch.findViewById(R.id.chosen_title)).setText("\u662f\u5426\u786e\u8ba4\u5220\u9664");
        TextView tv_cancel = picktouch.findViewById(R.id.cancel_button_2);
        picktouch.findViewById(R.id.btn_neutral);
        TextView tv_ok = picktouch.findViewById(R.id.queding);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                // The id is read when the button is tapped, so the index must still point at the
                // same group then.
                activity.deleteFarmGroup(((ApiGetFarmGroupList.DataBean) FarmServiceTaskMapPageActivity.getFarmGroups(activity).get(i)).getId());
                dialog.dismissDialog();
            }
        });

    }

    /**
     * Draws the farms cached in preferences. afterFetch decides whether an empty cache only hides the top
     * bar (true) or triggers a fetch (false).
     */
    public void drawFarms(boolean afterFetch) {
        // Reads the JSON that loadMapFarms cached rather than mapFarms, so the stored choose flags
        // decide which parcels start checked.
        String farmsJson = prefs.getString("getMapFarms", "");
        // Shows the loading view while drawing; the end of a draw hides it again.
        constraintLayoutTop.setVisibility(View.VISIBLE);
        // An empty cache under "getMapFarms" means no farms are stored. With afterFetch set, the top bar is
        // just hidden. Otherwise the farms are requested, and the request is expected to call back
        // into this method.
        if (!farmsJson.equals("")) {

            List<ApiGetMapFarms.DataBean> farmList = gson.fromJson(farmsJson, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            //编辑
            if (!TextUtils.isEmpty(farmDataJson)) {
                List<ApiTaskInfo.DataDataBean.FarmDataDataBean> mapFarmList2 = gson.fromJson(farmDataJson, new TypeToken<List<ApiTaskInfo.DataDataBean.FarmDataDataBean>>() {
                }.getType());
                if (mapFarmList2.size() > 0) {
                    for (int j = 0; j < mapFarmList2.size(); j++) {
                        for (int i = 0; i < farmList.size(); i++) {
                            if (mapFarmList2.get(j).name
                                    .equals(farmList.get(i).getName())) {
                                farmList.get(i).setClickContain(true);
                            }
                        }
                    }


                }
            }
            // These are the lists FarmMapController received on the first draw, so they are
            // cleared and refilled in place rather than replaced.
            farmList3.clear();

            polygons.clear();
            allPolygons.clear();
            allPoints.clear();
            if (markers == null) {
                markers = new ArrayList<>();
            }
            markers.clear();
            double totalArea = 0d;
            double totalPerimeter = 0d;
            for (int ii = 0; ii < farmList.size(); ii++) {
                boundaryPoints.clear();
                //编辑处理
                if (currentTask != null) {
                    for (int j = 0; j < farmDataList.size(); j++) {
                        if (farmList.get(ii).getName().equals(farmDataList.get(j).getName())) {
                            //赋颜色
                            String color = "" + farmList.get(ii).getFarm_color();
                            if (color.equals("null") || color.equals("")) {
                                color = "#5DFA60";
                            }
                            // Splitting on "#" leaves the hex digits at index 1: "#12AB34" becomes
                            // "#4c12AB34", and "#FF12AB34" drops its own alpha to give the same.
                            // Any other length falls back to the default colour with the 0x4c
                            // alpha.
                            String[] split = color.split("#");
                            String replace;
                            if (split[1].length() == 8) {
                                replace = "#4c" + split[1].substring(2, split[1].length());
                            } else if (split[1].length() == 6) {
                                replace = "#4c" + split[1];
                            } else {
                                replace = "#4c5DFA60";
                            }
                            farmList.get(ii).setChoose(true);
                            farmList.get(ii).setStrokeColor(Color.parseColor(replace));
                            farmList.get(ii).setFillColor(Color.parseColor(color));
                            // setOldStrokeColor gets the farm colour and setOldFillColor the
                            // translucent one, the reverse of what the map click handler stores.
                            farmList.get(ii).setOldStrokeColor(color);
                            farmList.get(ii).setOldFillColor(replace);
                        }
                    }
                }
                // Every farm is added to farmList3, but one without points is skipped right after
                // and adds nothing to allPolygons, markers or the totals, so farmList3 and
                // allPolygons line up only when every farm has points.
                farmList3.add(farmList.get(ii));
                farmPointCount = farmList.get(ii).getPoints().size();
                List<LatLng> polygonPoints = new ArrayList<>();
                if (farmPointCount == 0) {
                    continue;
                }
                // The tile overlay is made from the first farm's first vertex if none exists yet;
                // because of the continue above, index 0 only reaches here when that farm has
                // points.
                if (ii == 0) {
                    if (tileOverlay == null) {
                        if (farmList.get(ii).getPoints().size() > 0) {
                            double lat2 = farmList.get(ii).getPoints().get(0).getLatitude();
                            double lng2 = farmList.get(ii).getPoints().get(0).getLongitude();
                            tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap,
                                    lat2, lng2);
                        }
                    } else {
                        tileOverlay.setVisible(true);
                    }
                }
                // One cluster marker per farm, at its first vertex; allPoints collects every
                // vertex for the camera fit.
                for (int i = 0; i < farmPointCount; i++) {
                    double aa = farmList.get(ii).getPoints().get(i).getLatitude();
                    double bb = farmList.get(ii).getPoints().get(i).getLongitude();
                    polygonPoints.add(new LatLng(aa, bb));
                    boundaryPoints.add(new LatLng(aa, bb));
                    allPoints.add(new LatLng(aa, bb));
                    LatLng latLng = new LatLng(aa, bb, false);
                    if (i == 0) {
                        PoiMarkerData testPoi = new PoiMarkerData(latLng, "test" + ii);
                        markers.add(testPoi);
                    }
                }

                String areaNum = farmList.get(ii).getArea_num();
                String perimeter = farmList.get(ii).getPerimeter();
                // area_num and perimeter must be numeric text, since Double.valueOf throws on
                // anything else, null included.
                totalArea += Double.valueOf(areaNum);
                totalPerimeter += Double.valueOf(perimeter);
                allPolygons.add(polygonPoints);
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            DecimalFormat decimalFormat2 = new DecimalFormat("0");
            // Shows the number of farms, including any drawn without points.
            confirmText.setText("" + farmList3.size());
            // isListMode picks which bottom panel is shown once the draw finishes.
            if (isListMode) {
                emptyLayout.setVisibility(View.GONE);
                contentPanel.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.GONE);
            }
            // The total is shown as is and scaled by 1/1000, 0.0001 and 0.0015; a total of 2000
            // shows "2000", "2.00", "0.20" and "3.00".
            lengthLabel.setText(decimalFormat2.format(totalArea));
            areaTotalLabel.setText(decimalFormat.format(totalArea / 1000.0));
            hoursText.setText(decimalFormat.format(0.0001 * totalArea));
            cropLabel.setText(decimalFormat.format(0.0015 * totalArea));
            countText2.setText(decimalFormat.format(totalPerimeter));

            // Fits the camera to allPoints, or to the saved location or a new location result when
            // nothing was drawn.
            zoomToFitPoints();


            if (adapter == null) {
                // Created only on the first draw with data. Later draws keep this controller and
                // the lists it received here, which each draw clears and refills.
                adapter = new FarmMapController(aMap, markers, dpToPx(getApplicationContext(), maxSelectCount), getApplicationContext(), farmList3, allPolygons);
                //设置聚合的中心点图标
                adapter.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int clusterCount) {
                        // width is the circle radius, so each icon bitmap is twice 80dp across.
                        int width = dpToPx(getApplicationContext(), 80.0F);
                        // 根据聚合数区间获取不同样式的 Drawable
                        Drawable clusterIconDrawable;
                        // Counts below 10 use key 1, 10 to 99 key 2, 100 to 999 key 3 and 1000 or
                        // more key 4. Each icon is made once and then served from drawableCache,
                        // and the first two bands share a colour.
                        if (clusterCount < 10) {
                            clusterIconDrawable = (Drawable) FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).get(1);
                            if (clusterIconDrawable == null) {
                                Bitmap bitmap = FarmServiceTaskMapPageActivity.createBitmap(FarmServiceTaskMapPageActivity.this, width, Color.argb(159, 210, 154, 6));
                                clusterIconDrawable = new BitmapDrawable(null, bitmap);
                                FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).put(1, clusterIconDrawable);
                            }
                        } else if (clusterCount < 100) {
                            clusterIconDrawable = (Drawable) FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).get(2);
                            if (clusterIconDrawable == null) {
                                Bitmap bitmap = FarmServiceTaskMapPageActivity.createBitmap(FarmServiceTaskMapPageActivity.this, width, Color.argb(159, 210, 154, 6));
                                clusterIconDrawable = new BitmapDrawable(null, bitmap);
                                FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).put(2, clusterIconDrawable);
                            }
                        } else if (clusterCount < 1000) {
                            clusterIconDrawable = (Drawable) FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).get(3);
                            if (clusterIconDrawable == null) {
                                Bitmap bitmap = FarmServiceTaskMapPageActivity.createBitmap(FarmServiceTaskMapPageActivity.this, width, Color.argb(199, 217, 114, 0));
                                clusterIconDrawable = new BitmapDrawable(null, bitmap);
                                FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).put(3, clusterIconDrawable);
                            }
                        } else {
                            clusterIconDrawable = (Drawable) FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).get(4);
                            if (clusterIconDrawable == null) {
                                Bitmap bitmap = FarmServiceTaskMapPageActivity.createBitmap(FarmServiceTaskMapPageActivity.this, width, Color.argb(235, 215, 66, 2));
                                clusterIconDrawable = new BitmapDrawable(null, bitmap);
                                FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).put(4, clusterIconDrawable);
                            }
                        }
                        return clusterIconDrawable;
                    }
                });
            }
            // The listener is set again on each draw; a cluster tap fits the camera to all its
            // items with 200 pixels of padding.
            adapter.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                    // 点击事件
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (ClusterItem item : clusterItems) {
                        builder.include(item.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    FarmServiceTaskMapPageActivity.getAMap(FarmServiceTaskMapPageActivity.this)
                            .animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                }
            });

            // When the "massif" or "area" extra is present, the header icon and text colour show
            // whether the drawn farm count and total match them.
            Intent intent = getIntent();
            String extraText = intent.getStringExtra("massif");
            String extraText2 = intent.getStringExtra("area");
            String text4 = confirmText.getText().toString();
            if (!TextUtils.isEmpty(extraText) || !TextUtils.isEmpty(extraText2)) {
                // The area is compared as the text of a double, so a total of 2000 must arrive as
                // "2000.0" to match.
                if (extraText.equals(text4) && extraText2.equals("" + totalArea)) {
                    ivHeaderIcon.setImageResource(R.drawable.ic_area_match);
                    emptyText.setTextColor(Color.parseColor("#ff333333"));
                } else {
                    ivHeaderIcon.setImageResource(R.drawable.ic_area_mismatch);
                    emptyText.setTextColor(Color.parseColor("#E43635"));
                }
            }
            // Re-enables the progress button that its own click disabled, and hides the loading
            // view.
            layoutBack.setClickable(true);
            constraintLayoutTop.setVisibility(View.GONE);
        } else {
            if (afterFetch) {
                constraintLayoutTop.setVisibility(View.GONE);
            } else {
                loadMapFarms();
            }

        }
    }

    /**
     * Holds the same four permissions as locationPermissions.
     */
    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};
    public ImageView backButton;
    public RadioButton radioButton;
    public TextView confirmButton;
    public ImageView closeButtonIcon;


    public RelativeLayout headerLayout;
    public TextView areaText2;
    public TextView addressText2;
    public TextView hintText;
    public TextView districtAdapterItems;
    public ImageView chooseIconThree;

    public TextView cityAdapterView;

    public LinearLayout bottomPanel2;
    public RecyclerView groupRecycler;
    public RecyclerView cityListView;

    public LinearLayout cropLayout;
    public RecyclerView groupListView;
    public RecyclerView contentRecycler;

    public RecyclerView chooseRecyclerView;
    public ImageView areaTabIcon;
    public TextView addressText;

    /**
     * Event logger, made on first use by trackEvent or trackShare.
     */
    public SlsLogger dataLoader;
    /**
     * The "task_type" extra; bindViews uses it to show or hide the header.
     */
    public String extraText;
    public Activity mactivity = this;




    // 绑定视图
    public final void bindViews() {
        allTab = findViewById(R.id.tab_all);
        addressText2 = findViewById(R.id.address_text2);

        areaText3 = findViewById(R.id.area_text3);
        areaValue = findViewById(R.id.area_value);
        groupTab = findViewById(R.id.group_tab);

        backIcon = findViewById(R.id.back_icon);
        chooseIconThree = findViewById(R.id.chooseIcon_three);
        chooseIconFour = findViewById(R.id.chooseIcon_four);

        backButton = findViewById(R.id.back_button);
        cityPanel = findViewById(R.id.city_panel);
        groupRecycler = findViewById(R.id.group_recycler);
        machineRecycler = findViewById(R.id.machine_recycler);
        cityListView = findViewById(R.id.city_list_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        dateRowPanel = findViewById(R.id.date_row_panel);
        modeText = findViewById(R.id.mode_text);
        cityText = findViewById(R.id.city_text);
        areaText2 = findViewById(R.id.area_text2);
        
        groupListView = findViewById(R.id.group_list_view);
        
        cropLayout = findViewById(R.id.crop_layout);
        
        radioButton = findViewById(R.id.radiobutton);
        headerLayout = findViewById(R.id.header_layout);
        // extraText is read by onCreate before this runs: empty or "1" shows the header, "2" hides
        // it, and any other value leaves it as inflated.
        if (TextUtils.isEmpty(extraText)) {
            headerLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(extraText)) {
            headerLayout.setVisibility(View.VISIBLE);
        } else if ("2".equals(extraText)) {
            headerLayout.setVisibility(View.GONE);
            }
        filterPanel = findViewById(R.id.filter_panel);
        chooseRecyclerView = findViewById(R.id.choose_recyclerView);
        countText = findViewById(R.id.count_text);
        clearIcon = findViewById(R.id.clear_icon);
        hintText = findViewById(R.id.hint_text);
        groupTabIcon = findViewById(R.id.group_tab_icon);
        cityAdapterView = findViewById(R.id.city_adapter);
        areaTabIcon = findViewById(R.id.area_tab_icon);
        cityTextView = findViewById(R.id.city_text_view);
        closeButtonIcon = findViewById(R.id.close_button_icon);
        areaEdit = findViewById(R.id.area_edit);
        cancelText = findViewById(R.id.cancel_text);
        districtAdapterItems = findViewById(R.id.district_adapter_items);
        acreageText = findViewById(R.id.acreage_text);
        moreIcon = findViewById(R.id.more_icon);
        bottomPanel2 = findViewById(R.id.bottom_panel2);
        contentRecycler = findViewById(R.id.content_recycler);
        confirmButton = findViewById(R.id.confirm_button);
        areaLayout = findViewById(R.id.area_layout);
        searchEdit = findViewById(R.id.search_edit);
        customConfirmButton = findViewById(R.id.custom_confirm_button);
        bottomBar = findViewById(R.id.bottom_bar);
        datePicker = findViewById(R.id.permArea);
        // adjustDatePicker returns quietly when the picker lacks the children it expects.
        adjustDatePicker(datePicker);
    }

    /**
     * 检查位置权限是否已经授予
     * @return 如果所有必需的权限都已授予，则返回true，否则返回false
     */
    public final boolean hasLocationPermissions() {
        // 检查所有必需的权限
        return PermissionChecker.checkSelfPermission(mactivity, Manifest.permission.ACCESS_FINE_LOCATION) &&
               PermissionChecker.checkSelfPermission(mactivity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
               PermissionChecker.checkSelfPermission(mactivity, Manifest.permission.ACCESS_WIFI_STATE) &&
               PermissionChecker.checkSelfPermission(mactivity, Manifest.permission.CHANGE_WIFI_STATE);
    }


    /**
     * 显示权限提示对话框
     * 当缺少必要权限时，显示提示对话框引导用户授予权限
     */
    public void showPermissionDialog() {
        // 检查是否已经拥有所有必需的权限
        if (!hasLocationPermissions()) {
            // 创建并显示权限提示对话框
            if (mapOverlayHelper != null) {
                // onResume calls this every time, so an open dialog is closed first to keep only
                // one on screen.
                mapOverlayHelper.dismissDialog();
            }
            dialog = new DialogHelper(context);
            // dialog and mapOverlayHelper refer to the same helper; the buttons close it through
            // mapOverlayHelper.
            mapOverlayHelper = dialog;
            View dialogView = dialog.showConfigurableDialog(R.layout.dialog, Gravity.CENTER, true, true);
            TextView title = dialogView.findViewById(R.id.dialog_title);
            // The ok button only closes the dialog; the cancel button closes it and then requests
            // the permissions.
            Button okButton = dialogView.findViewById(R.id.btn_ok);
            Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
            title.setText(getString(R.string.application));
            TextView message = dialogView.findViewById(R.id.tv_tip);
            message.setText(getString(R.string.permission_message));

            // 关闭对话框
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getMapOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                        getMapOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                    }
                }
            });
            
            // 关闭对话框并请求权限
            cancelButton.setOnClickListener(new View.OnClickListener() {
                private void onDenied(List<String> permissions) {
                    // 对话框消失
                    if (getMapOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                        getMapOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                    }
                }

                private void onGranted(List<String> permissions) {
                    // 对话框消失
                    if (getMapOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                        getMapOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                    }

                }

                @Override
                public void onClick(View v) {
                    if (getMapOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                        getMapOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                    }
                    // 重新请求权限
                    PermissionRequest permissionRequest = PermissionHelper.with(getAppContext(FarmServiceTaskMapPageActivity.this)).runtime().permission(getLocationPermissions());
                    // Granted and denied both only close the dialog; nothing is reloaded here
                    // after a grant.
                    permissionRequest.onDenied(permissions -> onDenied(permissions));
                    permissionRequest.onGranted(permissions -> onGranted(permissions));
                    permissionRequest.start();
                }
            });
        }

    }


    /**
     * 隐藏DatePicker的标题区域，并将日期部分的宽度改为自适应。
     */
    public final void adjustDatePicker(DatePicker datePicker) {

        // Assumes the platform picker's first child is a ViewGroup whose first child is the title
        // area; a missing child ends the method without changes.
        ViewGroup root = (ViewGroup) datePicker.getChildAt(0);
        if(root == null)
            return;

        View title = root.getChildAt(0);
        if(title == null)
            return;

        // 标题区域可能是day_picker_selector_layout，也可能是date_picker_header
        int besideTitleViewId = context.getResources().getIdentifier("day_picker_selector_layout", "id", "android");
        // getIdentifier returns 0 for an unknown name, so where this id does not exist the check
        // is false and the header check below runs instead.
        boolean isAndroid5WithEnglish = (besideTitleViewId == title.getId());
        if(isAndroid5WithEnglish){
            // 隐藏标题布局
            title.setVisibility(View.GONE);

            //重新设置root的LayoutParams
            ViewGroup.LayoutParams rootLayoutParams = root.getLayoutParams();
            rootLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            root.setLayoutParams(rootLayoutParams);

            //重新设置日期部分（day_picker_view_animator）的LayoutParams
            ViewGroup dayPickerViewAnimator = (ViewGroup) root.getChildAt(1);
            // The day picker is expected at index 1 of root, and its first child is the day view;
            // both are given WRAP_CONTENT width along with root.
            ViewGroup.LayoutParams dayPickerViewAnimatorLayoutParams = dayPickerViewAnimator.getLayoutParams();
            dayPickerViewAnimatorLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dayPickerViewAnimator.setLayoutParams(dayPickerViewAnimatorLayoutParams);

            // 只重新设置日期部分的第一个子视图
            View dayPickerView = dayPickerViewAnimator.getChildAt(0);
            ViewGroup.LayoutParams dayPickerViewLayoutParams = dayPickerView.getLayoutParams();
            dayPickerViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dayPickerView.setLayoutParams(dayPickerViewLayoutParams);

            return;
        }

        // Other layouts only hide the title when it has the platform's date_picker_header id.
        if (context.getResources().getIdentifier("date_picker_header", "id", "android") == title.getId()) {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * 显示分享号码输入对话框
     * @param share 分享ID
     * @param title 对话框标题
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showPhoneShareDialog(String share,String title) {
        // 1. 加载布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_edit_phone, null, false);

        // 2. 创建对话框实例
        Dialog dialog = new Dialog(context);
        dialog.setContentView(dialogView); // 设置自定义布局
        dialog.setCanceledOnTouchOutside(true); // 点击外部可取消
        dialog.setCancelable(false); // 不可通过返回键取消

        // 3. 配置窗口属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;       // 居中显示
        params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度填满屏幕
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应
        window.setAttributes(params);

        // 4. 显示对话框
        dialog.show();

        // 5. 初始化控件并设置逻辑
        TextView tvTitle = dialogView.findViewById(R.id.dialog_title);
        EditText etPhone = dialogView.findViewById(R.id.et_edit_phone);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_phone_confirm);
        TextView tvCancel = dialogView.findViewById(R.id.tv_phone_cancel);
        TextView tvError = dialogView.findViewById(R.id.tv_phone_Text);
        // 设置标题文本
        tvTitle.setText(title);

        // 确认按钮点击
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                // 简单验证：确保输入不为空且长度为11位
                if (!TextUtils.isEmpty(phone) && 11 == phone.length()) {
                    // 手机号码检验通过，执行确认逻辑

                    SharedPreferences sp = getSharedPreferences("measurement", MODE_PRIVATE);
                    // The token here comes from the "measurement" SharedPreferences, while
                    // onCreate reads apiToken from MMKV under the same name.
                    String token = sp.getString("api_token", "");

                    // Sends the share id with the 11-character number. The input dialog stays open
                    // until a response arrives, and a failed call leaves it open with no message.
                    RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class).saveOtherShare(token,share,phone).enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            dialog.dismiss();

                            DialogHelper dialogHelper = new DialogHelper(getAppContext(FarmServiceTaskMapPageActivity.this));
                            View dialogView = dialogHelper.showCardDialog(R.layout.dialog_remove, R.style.dialog_gravity, Gravity.CENTER, R.string.dialog_prompt, false);

                            TextView title = dialogView.findViewById(R.id.ss);
                            // Codes 1, 2, 4, 5 and 6 each set their own text; any other code or an
                            // empty body leaves the layout's text unchanged.
                            if (response.body() != null) {
                                if (response.body().getCode() == 1){
                                    title.setText("\u5206\u4eab\u6210\u529f!!!");
                                }else if (response.body().getCode() == 2){
                                    title.setText("\u5206\u4eab\u5931\u8d25!!!");
                                }else if (response.body().getCode() == 4){
                                    title.setText("\u4e0d\u5b58\u5728\u8fd9\u4e2a\u5206\u4eab!!!");
                                }else if (response.body().getCode() == 5){
                                    title.setText("\u5df2\u5206\u4eab\u8fc7!!!");
                                }else if (response.body().getCode() == 6){
                                    title.setText("\u5206\u4eab\u5931\u8d25,\u624b\u673a\u53f7\u9519\u8bef!!!");
                                }
                            }
                            TextView sid = dialogView.findViewById(R.id.sid);
                            // sid and tip are hidden, so the result dialog shows only the title
                            // and the confirm button.
                            sid.setVisibility(View.GONE);
                            View tip = dialogView.findViewById(R.id.tip);
                            tip.setVisibility(View.GONE);

                            TextView confirm = dialogView.findViewById(R.id.bt_confirm);
                            confirm.setOnClickListener(new View.OnClickListener() {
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
                    // 手机号码检验失败，显示提示信息
                    tvError.setVisibility(View.VISIBLE);
                    // The check only counts characters: any 11 characters pass, and anything else
                    // shows this error and keeps the dialog open.
                    tvError.setText("\u624b\u673a\u53f7\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");

                }
            }
        });

        // 取消按钮点击
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(); // 关闭
            }
        });
    }

    /**
     * 请求分享功能
     * 获取分享信息并生成分享链接
     *
     * @param shareCode 分享代码
     */
    public void requestShare(String shareCode) {
        // 从本地存储获取用户令牌
        SharedPreferences sp = getSharedPreferences("measurement", MODE_PRIVATE);
        String token = sp.getString("api_token", "");

        // 构建分享API请求
        RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).saveShare(token, shareCode).enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                // 检查响应数据结构，确保必要字段存在
                if (response.body() != null && response.body().getCode() == 1) {
                    String share = response.body().getData().getShare();
                    // The share link is built from the share value the server returns, and the
                    // title comes from the same response.
                    String url = "https://api.example/wechat/share?share=" + share;

                    // 从API响应中获取分享标题
                    String title = response.body().getData().getTitle();

                    FarmServiceTaskMapPageActivity.showShareDialog(FarmServiceTaskMapPageActivity.this, share, title, response.body().getData(), url);

                }
            }

            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {
            }
        });

    }

    public LinearLayoutManager listLayoutManager;
    public TextView startTextView;
    public TextView endTextView;
    public ImageView closeImage;
    public TextView dateTitleText;
    public LinearLayout datePanel;
    public RecyclerView taskRecycler;
    public TextView taskTitleText;
    public String selectedDate;
    public ImageView locateImage;
    public List<LatLng> latLngs = new ArrayList<>();
    public Context pageContext = this;
    public int page = 1;
    public List<ApiFarmPlaceArea> areaOptionsB = new ArrayList<>();
    public List<ApiFarmPlaceArea> areaOptionsC = new ArrayList<>();
    public List<ApiFarmPlaceArea> chosenAreas = new ArrayList<>();
    public int countyIndex = 0;
    public List<ApiTaskMember.DataDataBean> taskMemberList = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> taskMaterialList = new ArrayList<>();
    public List<ApiTaskMapContent.DataDataBean> taskContents = new ArrayList<>();

    /**
     * Fills placeAreas with province names from chinaAreas and wires three nested lists: a
     * province tap lists its cities, a city tap lists its areas, and an area tap adds the place to
     * selectedPlaceList, shown in a three-column grid where a tap removes it. Adapters are made
     * once and later only notified, so their lists are cleared and refilled in place.
     */
    public final void setupProvinceList() {
        placeAreas.clear();
        areaOptionsB.clear();
        areaOptionsC.clear();

        for (int i = 0; i < chinaAreas.size(); i++) {
            // Each entry starts unselected; the tap handler then sets isSelect on exactly one row.
            placeAreas.add(new ApiFarmPlaceArea(chinaAreas.get(i).getName(), false));
        }

        linearLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(linearLayoutManager);
        placeAdapter = new MyFarmChoosePlaceAdapter(placeAreas, this);
        groupRecycler.setAdapter(placeAdapter);

        placeAdapter.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(int index) {
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                // The province index goes to provinceIndex and its name to provinceName, and the
                // lower-level names are cleared from view.
                setOverlayIndex(activity, index);

                setPendingOverlayName(activity, getChinaAreas(activity).get(getOverlayIndex(activity)).getName());
                getStartTimeText(activity).setText(getPendingOverlayName(activity));
                getDurationText(activity).setText("");
                getWidthText(activity).setText("");

                getCropPanel(activity).setVisibility(View.VISIBLE);
                getMachineRecycler(activity).setVisibility(View.VISIBLE);
                // The area list stays INVISIBLE until a city is picked, keeping its layout space.
                getMaterialRecycler(activity).setVisibility(View.INVISIBLE);

                // Exactly the tapped province is marked selected; tapping index 2 clears the flag
                // on every other row.
                for (int x = 0; x < getPlaceAreas(activity).size(); x++) {
                    if (x == getOverlayIndex(activity)) {
                        getPlaceAreas(activity).get(x).isSelect = true;
                    } else {
                        getPlaceAreas(activity).get(x).isSelect = false;
                    }
                }
                getPlaceAdapter(activity).notifyDataSetChanged();

                getFilteredAreas(activity).clear();
                for (int x = 0; x < getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().size(); x++) {
                    getFilteredAreas(activity).add(new ApiFarmPlaceArea(getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(x).getName(), false));
                }

                // The city adapter is built on the first province tap only; later taps notify it,
                // since filteredAreas is the same list object it holds. Its listener is set again
                // below on each province tap so it reads the current province index.
                if (getCityAdapter(activity) == null) {
                    LinearLayoutManager lm = new LinearLayoutManager(activity);
                    getMachineRecycler(activity).setLayoutManager(lm);
                    setCityAdapter(activity, new MyFarmChooseCityAdapter(getFilteredAreas(activity), activity));
                    getMachineRecycler(activity).setAdapter(getCityAdapter(activity));
                } else {
                    getCityAdapter(activity).notifyDataSetChanged();
                }

                // 城市点击事件
                getCityAdapter(activity).setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(int index) {
                        // districtIndex holds the chosen city within the province.
                        setDistrictIndex(activity, index);
                        setPendingDistrictName(activity, getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(getDistrictIndex(activity)).getName());
                        getDurationText(activity).setText(getPendingDistrictName(activity));
                        getWidthText(activity).setText("");

                        getMaterialRecycler(activity).setVisibility(View.VISIBLE);

                        for (int j = 0; j < getFilteredAreas(activity).size(); j++) {
                            if (j == getDistrictIndex(activity)) {
                                getFilteredAreas(activity).get(j).isSelect = true;
                            } else {
                                getFilteredAreas(activity).get(j).isSelect = false;
                            }
                        }

                        getCityAdapter(activity).notifyDataSetChanged();

                        getSelectedAreas(activity).clear();
                        for (int j = 0; j < getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(getDistrictIndex(activity)).getArea().size(); j++) {
                            // The third level holds plain names, passed straight into
                            // ApiFarmPlaceArea.
                            getSelectedAreas(activity).add(new ApiFarmPlaceArea(getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(getDistrictIndex(activity)).getArea().get(j), false));
                        }

                        // 区域选择适配器
                        if (getDistrictAdapter(activity) == null) {
                            LinearLayoutManager lm = new LinearLayoutManager(activity);
                            getMaterialRecycler(activity).setLayoutManager(lm);
                            setDistrictAdapter(activity, new MyFarmChooseQuAdapter(getSelectedAreas(activity), activity));
                            getMaterialRecycler(activity).setAdapter(getDistrictAdapter(activity));
                        } else {
                            getDistrictAdapter(activity).notifyDataSetChanged();

                        }
                        // 点击区域选择事件
                        getDistrictAdapter(activity).setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override
                            public void onQuClick(int index) {
                                setQuIndex(activity, index);
                                // areaName gets the chosen area's name and is shown in widthText.
                                setAreaName(activity, getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(getDistrictIndex(activity)).getArea().get(getQuIndex(activity)));
                                getWidthText(activity).setText("");

                                // 展示当前选中区域
                                getWidthText(activity).setText(getAreaName(activity));

                                for (int y = 0; y < getSelectedAreas(activity).size(); y++) {
                                    if (y == getQuIndex(activity)) {
                                        getSelectedAreas(activity).get(y).isSelect = true;
                                    } else {
                                        getSelectedAreas(activity).get(y).isSelect = false;
                                    }
                                }

                                getDistrictAdapter(activity).notifyDataSetChanged();

                                // 保存区域
                                ApiFarmPlaceArea am = new ApiFarmPlaceArea(getGroupIdFilter(activity), getPlaceIdFilter(activity), getFarmIdFilter(activity));

                                // The new entry holds provinceName, pendingDistrictName and
                                // areaName. An empty list takes it directly; otherwise contains,
                                // using ApiFarmPlaceArea's equals, keeps a place from being added
                                // twice.
                                if (getFarmPlaceAreas(activity).size() == 0) {
                                    getFarmPlaceAreas(activity).add(am);
                                } else {
                                    if (getFarmPlaceAreas(activity).contains(am) == false) {
                                        getFarmPlaceAreas(activity).add(am);
                                    }
                                }
                                // 新 RecyclerView 的适配器
                                if (getPlaceListAdapter(activity) == null) {
                                    GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
                                    getPlaceRecyclerView(activity).setLayoutManager(layoutManager);
                                    setPlaceListAdapter(activity, new MyFarmChoosePlaceListAdapter(getFarmPlaceAreas(activity), activity));
                                    getPlaceRecyclerView(activity).setAdapter(getPlaceListAdapter(activity));
                                } else {
                                    getPlaceListAdapter(activity).notifyDataSetChanged();
                                }
                                getPlaceListAdapter(activity).setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override
                                    public void onPlaceClick(int index) {
                                        // Removing by position shifts later chips down by one
                                        // before the grid redraws.
                                        getFarmPlaceAreas(activity).remove(index);
                                        getPlaceListAdapter(activity).notifyDataSetChanged();
                                    }
                                });
                            }
                        });

                    }
                });


            }
        });
    }




    /**
     * Opens the create or edit group dialog. farmId and the typed name go to submitFarmGroup;
     * isAdd only picks the button text, and a non-empty extraId replaces groupName, which
     * getSelectedFarmMode returns as the request's fourth argument.
     */
    public void showGroupDialog(String title, String currentGroupName, String farmId, boolean isAdd, String extraId) {
        DialogHelper dialogHelper = new DialogHelper(pageContext);
        View dialog = dialogHelper.showMessageDialog(R.layout.layout_add_group_dialog, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView typeText = dialog.findViewById(R.id.textView_group_type);
        typeText.setText(title);

        EditText editText = dialog.findViewById(R.id.editText_group_name_input);
        TextView countText = dialog.findViewById(R.id.textView_group_name_count);
        editText.setText(currentGroupName);
        // The counter shows the trimmed length over 10, so "abc" gives "3/10"; it does not stop
        // longer input.
        countText.setText(currentGroupName.length() + "/10");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString().trim();
                countText.setText(s1.length() + "/10");
            }
        });

        List<Integer> colors = new ArrayList<>();
        colors.add(R.color.palette_color_11);
        colors.add(R.color.palette_color_01);
        colors.add(R.color.palette_color_04);
        colors.add(R.color.palette_color_05);
        colors.add(R.color.palette_color_06);
        colors.add(R.color.palette_color_07);
        colors.add(R.color.palette_color_08);
        colors.add(R.color.palette_color_09);
        colors.add(R.color.palette_color_10);
        colors.add(R.color.palette_color_02);

        if (!extraId.equals("")) {
            // onEdit passes the group's colour here, so an edit sends that colour through
            // getSelectedFarmMode; creating passes an empty string and keeps groupName.
            groupName = extraId;
        }

        TextView closeButton = dialog.findViewById(R.id.textView_close_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        TextView addButton = dialog.findViewById(R.id.textView_add_group);
        if (isAdd == true) {
            addButton.setText("创建");
        } else if (isAdd == false) {
            addButton.setText("保存");
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder group that loadFarmGroups puts first cannot be created by name.
                if (editText.getText().toString().trim().equals("无分组")) {
                    Toast.makeText(getPageContext(FarmServiceTaskMapPageActivity.this), "不可创建无分组", Toast.LENGTH_SHORT).show();
                } else {
                    if (editText.getText().toString().trim().length() > 0) {
                        // The button stays disabled until submitFarmGroup's callback closes the
                        // dialog or re-enables it after a failure.
                        addButton.setClickable(false);
                        FarmServiceTaskMapPageActivity.this.submitFarmGroup(editText.getText().toString().trim(), dialogHelper, addButton, farmId, getSelectedFarmMode(FarmServiceTaskMapPageActivity.this));
                    } else {
                        Toast.makeText(getPageContext(FarmServiceTaskMapPageActivity.this), "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 创建分组请求
    public void submitFarmGroup(String groupName, DialogHelper dialogHelper, View button, String farmId, String selectedFarmMode) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        farmApi.setFarmGroup(apiToken, groupName, farmId, selectedFarmMode).enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                ApiSetFarmGroup setFarmGroup = response.body();
                // Code 1 closes the dialog and reloads groups; any other code, or a failed call,
                // only re-enables the button so the user can try again.
                if (setFarmGroup.getCode() == 1) {
                    dialogHelper.dismissDialog();
                    FarmServiceTaskMapPageActivity.this.loadFarmGroups();
                } else {
                    button.setClickable(true);
                }

            }

            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                button.setClickable(true);
            }
        });
    }

    public String farmId;
    public String chosenName;
    public MyFarmChoosePlaceListAdapter placeAdapter2;
    public String cropName2;
    public LinearLayout cityLayout2;
    public String dialogTitle;
    public String lastChosenName;
    public String chosenIds;
    /**
     * Comma-led list of the shown farm's photo paths built by the upload and delete flows;
     * saveGroupByFarm strips the first comma and sends it.
     */
    public String filterKeyword = "";
    public int pageNum = 1;
    public List<ApiMyFarmChoose> modeList = new ArrayList<>();
    public List<ApiMyFarmChoose> chosenFarmOptions = new ArrayList<>();
    /**
     * Groups for the group tab; after loadFarmGroups it is the farmGroups object itself.
     */
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    public List<ApiMyFarmChoose> peopleChoices = new ArrayList<>();
    public List<ApiMyFarmChoose> filteredMachines = new ArrayList<>();
    public List<ApiMyFarmChoose> farmChooseList = new ArrayList<>();
    public String cropName = "";
    public String groupKeyword = "";
    /**
     * Select-all state that groupChooseAll toggles.
     */
    public boolean allChosen = false;

    /**
     * Deletes the group by id and reloads the group list on code 1; other codes and failures
     * change nothing.
     */
    public void deleteFarmGroup(String groupId) {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://api.landservice.example", true).create(FarmApi.class);
        apiService.deleteFarmGroup(apiToken, groupId).enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                if (response.body().getCode() == 1) {
                    FarmServiceTaskMapPageActivity.this.loadFarmGroups();
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {
            }
        });
    }

    /**
     * Saves filterKeyword as the photo list of farm farmId, which showFarmDetail last set.
     */
    public void saveGroupByFarm() {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://api.landservice.example", false).create(FarmApi.class);
        // One leading comma is dropped, so ",a.jpg,b.jpg" becomes "a.jpg,b.jpg"; the upload and
        // delete flows put a comma before each entry.
        if (filterKeyword.length() > 0 && filterKeyword.substring(0, 1).equals(",")) {
            filterKeyword = filterKeyword.substring(1, filterKeyword.length());
        }
        apiService.setFarmImage(apiToken, farmId, filterKeyword).enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                // On code 1 the upload dialog closes and the farm's photos are redrawn from
                // selectedIds, which also updates maxPhotos and the tapped farm's photo list.
                if (response.body().getCode() == 1) {
                    getOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                    setSubmitting(FarmServiceTaskMapPageActivity.this, true);
                    showPhotos(getSelectedIds(FarmServiceTaskMapPageActivity.this), getFarmRecycler(FarmServiceTaskMapPageActivity.this), false);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {
            }
        });
    }

    public void uploadPhoto(File file) {
        // Paths that are not files are ignored; showUploadDialog only calls this for files and
        // counts exactly those in pageIndex.
        if (file.isFile()) {
            String localPath = file.getPath();
            // Compress the photo and copy its EXIF data onto the compressed file before uploading it
            ExifInterface oldExif;
            ExifInterface newExif;
            try {
                oldExif = new ExifInterface(file.toString());
                String orientation = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                String datetime = oldExif.getAttribute(ExifInterface.TAG_DATETIME);
                String make = oldExif.getAttribute(ExifInterface.TAG_MAKE);
                String model = oldExif.getAttribute(ExifInterface.TAG_MODEL);
                String flag = oldExif.getAttribute(ExifInterface.TAG_FLASH);
                String width = oldExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String length = oldExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String exposureTime = oldExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String fNumber = oldExif.getAttribute(ExifInterface.TAG_F_NUMBER);
                String iso = oldExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String latValue = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String lngValue = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String latRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String lngRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                // The file is replaced by a compressed copy and the tags read above are copied
                // onto it. If reading or writing tags fails the stack trace is printed and the
                // upload goes ahead with whatever file is held.
                file = ImageLoaderUtil.compressImageFile(context, file, 1000);
                newExif = new ExifInterface(file.toString());
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                newExif.setAttribute(ExifInterface.TAG_DATETIME, datetime);
                newExif.setAttribute(ExifInterface.TAG_MAKE, make);
                newExif.setAttribute(ExifInterface.TAG_MODEL, model);
                newExif.setAttribute(ExifInterface.TAG_FLASH, flag);
                newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, width);
                newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, length);
                newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
                newExif.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
                newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, iso);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latValue);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lngValue);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lngRef);
                newExif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The token and image go up as multipart form fields named "api_token" and "image".
            MultipartBody.Part body1 = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body2 = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            FarmApi apiService = RetrofitFactory.createRetrofit("https://api.landservice.example", false).create(FarmApi.class);
            // file is reassigned above, so this final copy is what the callback can capture.
            File photo = file;
            apiService.uploadImage(body1, body2).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // Here the code is compared as the text "1", not as a number.
                    if (response.body().getCode().equals("1")) {
                        // Each server path is appended with a leading comma, which saveGroupByFarm
                        // strips once at the start.
                        setKeyword(FarmServiceTaskMapPageActivity.this, getKeyword(FarmServiceTaskMapPageActivity.this) + "," + response.body().getData().getImage());
                        // localPath is the path before compression, so it still matches the entry
                        // showUploadDialog put in selectedIds.
                        int localIndex = getSelectedIds(FarmServiceTaskMapPageActivity.this).indexOf(localPath);
                        if (localIndex >= 0) {
                            getSelectedIds(FarmServiceTaskMapPageActivity.this).set(localIndex, response.body().getData().getImage());
                        }
                        // A local copy is saved under the last segment of the server path in
                        // "/take_photo/".
                        Bitmap bitmap = BitmapFactory.decodeFile(photo.toString());
                        String[] split = response.body().getData().getImage().split("/");
                        ImageLoaderUtil.saveBitmap(getAppContext(FarmServiceTaskMapPageActivity.this), bitmap, split[split.length - 1], "/take_photo/");
                        // Counts successful uploads here, failed ones in onFailure.
                        setPageSize(FarmServiceTaskMapPageActivity.this, getPageSize(FarmServiceTaskMapPageActivity.this) + 1);

                        // Closing the dialog and saveGroupByFarm run only when the counter equals
                        // getPageIndex. They therefore fire once, after the matching number of
                        // uploads, and not once per photo.
                        if (getPageIndex(FarmServiceTaskMapPageActivity.this) == getPageSize(FarmServiceTaskMapPageActivity.this) && getOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                            getOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                            saveGroupByFarm();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    setPageSize(FarmServiceTaskMapPageActivity.this, getPageSize(FarmServiceTaskMapPageActivity.this) + 1);
                    if (getPageIndex(FarmServiceTaskMapPageActivity.this) == getPageSize(FarmServiceTaskMapPageActivity.this) && getOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                        getOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                        saveGroupByFarm();
                    }
                }
            });
        }
    }

    /**
     * Shows list in groupRecycler and restores each group's check from selectedGroups by id.
     * Checks only change selectedGroups while filterType is 5, and the all radio follows whether
     * that list matches farmGroups in size.
     */
    public final void initGroupList(List<ApiGetFarmGroupList.DataBean> list) {
        cityLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(cityLayoutManager);
        groupAdapter = new MyFarmChooseGroupAdapter(list, this);
        groupRecycler.setAdapter(groupAdapter);
        if (selectedGroups != null && selectedGroups.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < selectedGroups.size(); j++) {
                    if (list.get(i).getId().equals(selectedGroups.get(j).getId()) || Objects.equals(list.get(i).getId(), selectedGroups.get(j).getId())) {
                        // The list item takes the stored item's flag, so a group checked before a
                        // reload stays checked.
                        list.get(i).isChoose = selectedGroups.get(j).isChoose;
                    }
                }
            }
        }
        groupAdapter.notifyDataSetChanged();
        groupAdapter.setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
            @Override
            public void onItemChoose(int position, boolean isChecked) {
                if (isChecked) {
                    // The group choice list is only kept while the group filter (filterType 5) is
                    // open. Otherwise only the item's own isChoose flag changes.
                    if (filterType == 5) {
                        getGroupChoices(FarmServiceTaskMapPageActivity.this).add(list.get(position));
                    }

                } else {
                    if (filterType == 5) {
                        getGroupChoices(FarmServiceTaskMapPageActivity.this).remove(list.get(position));
                    }
                }
                list.get(position).isChoose = isChecked;

                // groupList is the farmGroups object itself after refreshFarmGroups, so the count
                // includes the placeholder group; with 4 groups, all 4 must be chosen for the
                // radio to check.
                if (getGroupChoices(FarmServiceTaskMapPageActivity.this).size() == getFarmGroups(FarmServiceTaskMapPageActivity.this).size()) {
                    getSelectRadio(FarmServiceTaskMapPageActivity.this).setChecked(true);
                } else {
                    getSelectRadio(FarmServiceTaskMapPageActivity.this).setChecked(false);
                }
                getGroupAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
            }

            @Override
            public void onDelete(int position) {
                applyFilter(FarmServiceTaskMapPageActivity.this, position);
            }

            @Override
            public void onEdit(int position) {
                // Reads the group from farmGroups by position, which matches list when list is
                // groupList; the group colour goes in as extraId.
                showGroupDialog("分组编辑", ((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceTaskMapPageActivity.this).get(position)).getName(), ((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceTaskMapPageActivity.this).get(position)).getId(), false, ((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceTaskMapPageActivity.this).get(position)).getColor());
            }
        });
    }

    /**
     * Copies the edited task into the form: counts of its members, machines and materials, and the
     * content, season, desc, start and end texts kept in cropName2, dialogTitle, groupId,
     * lastChosenName and chosenIds. Each value is written only when present, so an empty one
     * leaves the view's earlier text.
     */
    public final void updateTaskSummary() {
        if (currentTask == null) return;
        if (taskMembers.size() > 0) countText.setText(taskMembers.size() + "个人");
        if (taskMachines.size() > 0) hintText.setText(taskMachines.size() + "台机器");
        if (taskMaterials.size() > 0) cityAdapterView.setText(taskMaterials.size() + "种物料");
        if (!TextUtils.isEmpty(cropName2)) cityTextView.setText(cropName2);
        if (!TextUtils.isEmpty(dialogTitle)) acreageText.setText(dialogTitle);
        if (!TextUtils.isEmpty(groupId)) areaEdit.setText(groupId);
        if (!TextUtils.isEmpty(lastChosenName)) cancelText.setText(lastChosenName);
        if (!TextUtils.isEmpty(chosenIds)) districtAdapterItems.setText(chosenIds);
    }

    /**
     * Sends one event with the user id, channel and registration id from preferences, defaulting
     * to "0", "normal" and "0"; the logger is made on first use and still used if its setup
     * throws.
     */
    public void trackEvent(String eventType, String eventName) {
        String userId = prefs.getString("user_id", "0");
        if (dataLoader == null) {
            dataLoader = new SlsLogger();
            try {
                dataLoader.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String devicesId = prefs.getString("channel_name", "normal");
        String registrationId = prefs.getString("registrationId_not", "0");
        dataLoader.sendMethodLog(registrationId, userId, eventType, eventName, devicesId);
    }

    /**
     * Same as trackEvent with the event type fixed to "SHARE_EVENT".
     */
    public void trackShare(String eventName) {
        if (dataLoader == null) {
            dataLoader = new SlsLogger();
            try {
                dataLoader.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String userId = prefs.getString("user_id", "0");
        String devicesId = prefs.getString("channel_name", "normal");
        String registrationId = prefs.getString("registrationId_not", "0");
        String eventType = "SHARE_EVENT";
        dataLoader.sendMethodLog(registrationId, userId, eventType, eventName, devicesId);

    }

    // position selects the list kind: 2 mode, 3 crop, 4 other choices
    public final void initChooseList(List<ApiMyFarmChoose> list, int position) {
        // groupRecycler gets a new adapter over list on each call, replacing whatever tab was
        // shown there.
        linearLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(linearLayoutManager);
        farmAdapter = new MyFarmChooseAdapter(list, this);
        groupRecycler.setAdapter(farmAdapter);
        farmAdapter.setListener(new MyFarmChooseAdapter.OnItemChooseListener() {
            @Override
            public void onItemChoose(int position2, boolean isChecked) {
                if (isChecked) {
                    // Mode pick: the tab shows the name, the id goes to modeId for the farm
                    // request, and the name to chosenFarmMode.
                    if (position == 2) {
                        getPeopleOptions(FarmServiceTaskMapPageActivity.this).add(list.get(position2));
                        getAreaLabel(FarmServiceTaskMapPageActivity.this).setText(list.get(position2).name);
                        setFarmKeyword(FarmServiceTaskMapPageActivity.this, list.get(position2).id);
                        setSelectedFarmMode(FarmServiceTaskMapPageActivity.this, list.get(position2).name);
                    } else if (position == 3) {
                        getMaterialOptions(FarmServiceTaskMapPageActivity.this).add(list.get(position2));
                        getAreaTitle(FarmServiceTaskMapPageActivity.this).setText(list.get(position2).name);
                        setTypeFilter(FarmServiceTaskMapPageActivity.this, list.get(position2).name);
                        setFarmNameFilter(FarmServiceTaskMapPageActivity.this, list.get(position2).id);
                    } else if (position == 4) {
                        getMachineOptions(FarmServiceTaskMapPageActivity.this).add(list.get(position2));
                    }
                } else {
                    // Unchecking restores the tab's placeholder text and clears the filter values.
                    if (position == 2) {
                        getPeopleOptions(FarmServiceTaskMapPageActivity.this).remove(list.get(position2));
                        getAreaLabel(FarmServiceTaskMapPageActivity.this).setText("模式");
                        setFarmKeyword(FarmServiceTaskMapPageActivity.this, "");
                        setSelectedFarmMode(FarmServiceTaskMapPageActivity.this, "");
                    } else if (position == 3) {
                        getMaterialOptions(FarmServiceTaskMapPageActivity.this).remove(list.get(position2));
                        getAreaTitle(FarmServiceTaskMapPageActivity.this).setText("作物");
                        setTypeFilter(FarmServiceTaskMapPageActivity.this, "");
                        setFarmNameFilter(FarmServiceTaskMapPageActivity.this, "");
                    } else if (position == 4) {
                        getMachineOptions(FarmServiceTaskMapPageActivity.this).remove(list.get(position2));
                    }
                }
                // Single choice: after a check only the tapped item stays checked, and after an
                // uncheck none is.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position2 && isChecked) {
                        list.get(i).isChoose = true;
                    } else {
                        list.get(i).isChoose = false;
                    }
                }
                getFarmAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                getZoomInButton(FarmServiceTaskMapPageActivity.this).setSelected(false);
                getZoomOutButton(FarmServiceTaskMapPageActivity.this).setSelected(false);
                getCityPanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                // Every change refetches farms with the new filter, after the zoom icons and city
                // panel are reset.
                refreshMapPage(FarmServiceTaskMapPageActivity.this);
            }
        });
    }

    public String searchKeyword = "";
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public int mapPadding = 36;
    /**
     * Open filter tab: 1 all, 2 mode, 3 crop, 4 place, 5 group. A second tap on the open tab
     * closes it, and initChooseList reads the value as the list kind.
     */
    public int filterType = 1;
    public String cropIds;
    public String groupIds;
    public String cityCode = "";
    public List<ApiFarmPlaceArea> cityList = new ArrayList();
    public List<ApiFarmPlaceArea> selectedPlaceList = new ArrayList();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineInfoList = new ArrayList();
    public List<ApiMyFarmChoose> cropList = new ArrayList();
    public List<ApiMyFarmChoose> typeList = new ArrayList();
    public List<ApiMyFarmChoose> selectedModes = new ArrayList();
    public List<ApiMyFarmChoose> selectedCrops = new ArrayList();
    public EditText remarkEdit;
    public ImageView modeArrow;
    public RecyclerView areaRecycler;
    public RecyclerView streetRecycler;
    public LinearLayout cityAreaLayout;
    public RadioButton groupAllRadio;
    /**
     * Set the first time the group tab opens with nothing chosen, when every group gets checked;
     * farmAll clears it.
     */
    public boolean groupListInitialized = false;
    public LinearLayout startDateLayout;
    public TextView placeTabText;
    public MyFarmChooseAdapter chooseAdapter;
    public ImageView groupArrow;
    public ImageView placeArrow;
    public TextView provinceText;
    public TextView cropTabText;
    public ImageView cropArrow;
    public TextView modeTabText;
    public DatePicker endDatePicker;
    /**
     * Place tab text after confirming; empty shows the placeholder instead.
     */
    public String placeLabel = "";
    public String areaName = "";
    public TextView taskNameText;
    public LinearLayout placeLayout;
    public TextView priceText;

    /**
     * Toggles the end date picker after closing the start date layout.
     */
    public void endDateClick(View view) {
        if (this.startDateLayout.getVisibility() == View.VISIBLE) {
            this.startDateLayout.setVisibility(View.GONE);
        }
        // Each tap toggles the picker.
        if (this.endDatePickerLayout.getVisibility() == View.VISIBLE) {
            this.endDatePickerLayout.setVisibility(View.GONE);
        } else {
            this.endDatePickerLayout.setVisibility(View.VISIBLE);
        }
        // The picker is reset to today on every open.
        Calendar calendar = Calendar.getInstance();
        int i = calendar.get(Calendar.YEAR);
        int i2 = calendar.get(Calendar.MONTH);
        int i3 = calendar.get(Calendar.DAY_OF_MONTH);
        // A pick writes year-month-day with the zero-based month plus one and no padding, so
        // picker month 2 is written as 3; farmSave's parse still reads such text.
        this.endDatePicker.init(i, i2, i3, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i2, int i3) {
                FarmServiceTaskMapPageActivity.getEndDateTextOf(FarmServiceTaskMapPageActivity.this).setText(i + "-" + (i2 + 1) + "-" + i3);
                FarmServiceTaskMapPageActivity.getEndDateLayoutOf(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
            }
        });
    }
    public String placeAddress;

    /**
     * Opens the place tab, or on a second tap while it is open restores the province, city and
     * area texts from the saved names and closes it.
     */
    public void farmPlace(View view) {
        // INVISIBLE: the lists keep their layout space while hidden.
        this.cityRecycler.setVisibility(View.INVISIBLE);
        this.areaRecycler.setVisibility(View.INVISIBLE);
        if (this.filterType == 4 && this.placeArrow.isSelected()) {
            this.provinceText.setText(this.provinceName);
            if (TextUtils.isEmpty(this.cityName)) {
                // A city that choosePlaceFast set aside is shown again.
                this.cityName = this.oldCityName;
            }
            this.cityText.setText(this.cityName);
            this.areaText.setText(this.areaName);
            this.placeArrow.setSelected(false);
            this.filterPanel.setVisibility(View.GONE);
            this.cityAreaLayout.setVisibility(View.GONE);
            this.cityRecycler.setVisibility(View.GONE);
            this.areaRecycler.setVisibility(View.GONE);
            return;
        }
        this.filterType = 4;
        // The province list is rebuilt from chinaAreas on every open.
        setupProvinceList();
        this.allTabText.setTextColor(Color.parseColor("#999999"));
        this.modeTabText.setTextColor(Color.parseColor("#999999"));
        this.cropTabText.setTextColor(Color.parseColor("#999999"));
        this.placeTabText.setTextColor(Color.parseColor("#333333"));
        this.groupTabText.setTextColor(Color.parseColor("#999999"));
        this.modeArrow.setSelected(false);
        this.cropArrow.setSelected(false);
        this.placeArrow.setSelected(true);
        this.groupArrow.setSelected(false);
        this.filterPanel.setVisibility(View.VISIBLE);
        // The city and area row only shows once a province has been chosen.
        if (!TextUtils.isEmpty(this.provinceName)) {
            this.cityAreaLayout.setVisibility(View.VISIBLE);
        } else {
            this.cityAreaLayout.setVisibility(View.GONE);
        }
        this.groupLayout.setVisibility(View.GONE);
        this.placeLayout.setVisibility(View.VISIBLE);
    }

    public List<ApiFarmPlaceArea> provinceList = new ArrayList();

    /**
     * Checks the dates and saves the task with the checked farms. Any exception, such as an empty
     * or unparsable date, is only logged, so the user sees no message.
     */
    public void farmSave(View view) {
        try {
            String taskName = this.taskNameText.getText().toString().trim();
            String remark = this.remarkEdit.getText().toString().trim();
            String startDate = this.startDateText.getText().toString().trim();
            String endDate = this.endDateText.getText().toString().trim();
            String price = this.priceText.getText().toString().trim();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The start date must be strictly earlier than the end; equal dates get their own
            // message.
            int i = simpleDateFormat.parse(startDate).compareTo(simpleDateFormat.parse(endDate));
            if (i < 0) {
                StringBuilder sb = new StringBuilder();
                // Farm ids come from mapFarms, whose choose flags loadMapFarms pre-sets and map
                // taps toggle; checked farms 12 and 15 give "12,15".
                for (int i2 = 0; i2 < mapFarms.size(); i2++) {
                    if (mapFarms.get(i2).isChoose()) {
                        sb.append(mapFarms.get(i2).getId());
                        sb.append(",");
                    }
                }
                String ids;
                if (sb.length() > 0) {
                    ids = sb.substring(0, sb.length() - 1).toString();
                } else {
                    ids = "";
                }
                if (TextUtils.isEmpty(ids)) {
                    Toast.makeText(this, "请选择地块！！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(editingMapId)) {
                    saveNewFarmMap(ids, this.memberIds, this.machineIds, this.materialIds, taskName, remark, startDate, endDate, price);
                } else {
                    updateFarmMap(editingMapId, ids, this.memberIds, this.machineIds, this.materialIds, taskName, remark, startDate, endDate, price);
                }
            } else if (i > 0) {
                Toast.makeText(this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("ERROR:", e.toString());
        }
    }

    public String pageType;

    /**
     * Applies the place filter: the tab shows placeLabel or the placeholder, the names are read
     * back from the text views, placeAddress is their concatenation, and farms reload.
     */
    public void choosePlaceFast(View view) {
        if (TextUtils.isEmpty(this.placeLabel)) {
            this.placeTabText.setText("位置");
        } else {
            this.placeTabText.setText(this.placeLabel);
        }
        this.provinceName = this.provinceText.getText().toString();
        this.cityName = this.cityText.getText().toString();
        this.areaName = this.areaText.getText().toString();
        // 城区/郊县 不作为城市名，单独保存
        if (!(TextUtils.isEmpty(this.cityName) || (!this.cityName.contains("城区") && !this.cityName.contains("郊县")))) {
            this.oldCityName = this.cityName;
            this.cityName = "";
        }
        // Province "A", city "B" and area "C" give "ABC"; a city containing 城区 or 郊县 is kept in
        // oldCityName and left out, giving "AC".
        this.placeAddress = this.provinceName + this.cityName + this.areaName;
        this.placeArrow.setSelected(false);
        this.filterPanel.setVisibility(View.GONE);
        loadMapFarms();
    }


    /**
     * Clears the place selection and codes without reloading; placeAddress keeps its value until
     * the next confirm or farmAll.
     */
    public void choosePlaceReset(View view) {
        this.placeTabText.setText("位置");
        this.provinceText.setText("");
        this.cityText.setText("");
        this.areaText.setText("");
        this.placeLabel = this.cityCode = this.areaCode = this.provinceName = this.cityName = this.areaName = "";
        for (int i = 0; i < this.provinceList.size(); i++) {
            this.provinceList.get(i).isSelect = false;
        }
        this.placeAdapter.notifyDataSetChanged();
        this.cityRecycler.setVisibility(View.INVISIBLE);
        this.areaRecycler.setVisibility(View.INVISIBLE);
    }

    public TextView endDateText;
    public RelativeLayout endDatePickerLayout;

    /**
     * Creates the task with an empty task id; the trailing empty strings fill the request's
     * remaining fields.
     */
    public final void saveNewFarmMap(String farmIds, String memberIds, String machineIds, String materialIds, String taskName, String remark, String startDate, String endDate, String price) {
        RetrofitFactory.createRetrofit("https://api.farm-service.example", true).create(FarmApi.class).setTaskInfo(this.apiToken, "", farmIds, memberIds, machineIds, materialIds, taskName, remark, startDate, endDate, "", price, "", "", "", "", "", "").enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable th) {
                Toast.makeText(FarmServiceTaskMapPageActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                // Code 1 opens the task list with "list_jump" set to "jsWeb" and finishes this
                // page; any other code shows the already-saved toast and stays.
                if (response.body().code == 1) {
                    Toast.makeText(FarmServiceTaskMapPageActivity.this, "保存成功！！！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FarmServiceTaskMapPageActivity.getContextOf(FarmServiceTaskMapPageActivity.this), FarmServiceTaskListActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    FarmServiceTaskMapPageActivity.this.startActivity(intent);
                    FarmServiceTaskMapPageActivity.this.finish();
                    return;
                }
                Toast.makeText(FarmServiceTaskMapPageActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Offers two share targets: one opens the phone share dialog, the other loads the share
     * picture, shrinks it and hands it with the link, title and content to the share helper.
     */
    public final void showShareDialog(final String share, final String title, final ApiSaveShare.DataBean dataBean, final String url) {
        final DialogHelper dialog = new DialogHelper(this.context);
        View dialogView = dialog.showDialog(R.layout.layout_share_dialog, R.style.DialogStyle, Gravity.CENTER, R.style.AVerticalDialog, false);
        TextView textView = dialogView.findViewById(R.id.pengyou);
        TextView textView2 = dialogView.findViewById(R.id.haoyou);
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FarmServiceTaskMapPageActivity.this.showPhoneShareDialog(share, title);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Glide's submit().get() blocks, so the picture loads in a background task and the
                // share runs in onPostExecute.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... voidArr) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Glide.with(FarmServiceTaskMapPageActivity.getContextOf(FarmServiceTaskMapPageActivity.this)).asBitmap().load("https://api.farm-service.example/" + dataBean.getBitmap()).submit(360, 480).get();
                            // Compressed toward 50 KB; if loading fails the exception is printed
                            // and a null picture is passed on.
                            bitmap = FarmServiceTaskMapPageActivity.compressBitmap(bitmap, 50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        FarmServiceTaskMapPageActivity.this.trackEvent("SHARE_EVENT", "MapPage");
                        FarmServiceTaskMapPageActivity.this.trackShare("MAP_SHARE");
                        WeChatShare.shareWebpage(FarmServiceTaskMapPageActivity.getContextOf(FarmServiceTaskMapPageActivity.this), "YOUR_WECHAT_APP_ID", url, dataBean.getTitle(), dataBean.getContent(), bitmap);
                    }
                }.execute(new Void[0]);
            }
        });
    }

    /**
     * Opens the group tab, or closes it on a second tap while it is open.
     */
    public void farmGroup(View view) {
        if (this.filterType != 5 || !this.groupArrow.isSelected()) {
            this.filterType = 5;
            this.cityAreaLayout.setVisibility(View.GONE);
            // The first open with no group chosen checks and selects every group, so the group
            // filter starts as all; groupListInitialized stops this repeating until farmAll.
            if (!this.groupListInitialized && this.selectedGroups.size() == 0) {
                for (int i = 0; i < this.groupList.size(); i++) {
                    this.groupList.get(i).isChoose = true;
                }
                this.groupListInitialized = true;
                this.selectedGroups.addAll(this.groupList);
            }
            if (this.selectedGroups.size() == this.groupList.size()) {
                this.groupAllRadio.setChecked(true);
            } else {
                this.groupAllRadio.setChecked(false);
            }
            initGroupList(this.groupList);
            this.allTabText.setTextColor(Color.parseColor("#999999"));
            this.modeTabText.setTextColor(Color.parseColor("#999999"));
            this.cropTabText.setTextColor(Color.parseColor("#999999"));
            this.placeTabText.setTextColor(Color.parseColor("#999999"));
            this.groupTabText.setTextColor(Color.parseColor("#333333"));
            this.modeArrow.setSelected(false);
            this.cropArrow.setSelected(false);
            this.placeArrow.setSelected(false);
            this.groupArrow.setSelected(true);
            this.filterPanel.setVisibility(View.VISIBLE);
            this.groupLayout.setVisibility(View.VISIBLE);
            this.cityRecycler.setVisibility(View.GONE);
            this.areaRecycler.setVisibility(View.GONE);
            this.placeLayout.setVisibility(View.GONE);
            return;
        }
        this.groupArrow.setSelected(false);
        this.filterPanel.setVisibility(View.GONE);
    }

    /**
     * Clears every filter, list check and tab text, stores a blank filter_choose and reloads
     * farms. The keyword field that groupChooseGroup fills is not reset here.
     */
    public void farmAll(View view) {
        this.filterType = 1;
        this.groupListInitialized = false;
        this.selectedModes.clear();
        this.selectedCrops.clear();
        this.selectedPlaceList.clear();
        this.provinceList.clear();
        this.cityList.clear();
        this.districtList.clear();
        this.provinceName = this.cityName = this.areaName = "";
        this.provinceText.setText("");
        this.cityText.setText("");
        this.areaText.setText("");
        this.modeTabText.setText("模式");
        this.cropTabText.setText("作物");
        this.placeTabText.setText("位置");
        this.selectedGroups.clear();
        this.cityAreaLayout.setVisibility(View.GONE);
        this.streetRecycler.setVisibility(View.GONE);
        for (int i = 0; i < this.modeList.size(); i++) {
            this.modeList.get(i).isChoose = false;
        }
        for (int i = 0; i < this.cropList.size(); i++) {
            this.cropList.get(i).isChoose = false;
        }
        for (int i = 0; i < this.typeList.size(); i++) {
            this.typeList.get(i).isChoose = false;
        }
        for (int i = 0; i < this.groupList.size(); i++) {
            this.groupList.get(i).isChoose = false;
        }
        MyFarmChooseAdapter myFarmChooseAdapter = this.chooseAdapter;
        if (myFarmChooseAdapter != null) {
            myFarmChooseAdapter.notifyDataSetChanged();
        }
        MyFarmChooseGroupAdapter myFarmChooseGroupAdapter = this.groupAdapter;
        if (myFarmChooseGroupAdapter != null) {
            myFarmChooseGroupAdapter.notifyDataSetChanged();
        }
        this.allTabText.setTextColor(Color.parseColor("#333333"));
        this.modeTabText.setTextColor(Color.parseColor("#999999"));
        this.cropTabText.setTextColor(Color.parseColor("#999999"));
        this.placeTabText.setTextColor(Color.parseColor("#999999"));
        this.groupTabText.setTextColor(Color.parseColor("#999999"));
        this.modeArrow.setSelected(false);
        this.cropArrow.setSelected(false);
        this.placeArrow.setSelected(false);
        this.groupArrow.setSelected(false);
        this.filterPanel.setVisibility(View.GONE);
        this.groupLayout.setVisibility(View.GONE);
        this.cityRecycler.setVisibility(View.GONE);
        this.areaRecycler.setVisibility(View.GONE);
        this.placeLayout.setVisibility(View.GONE);
        this.modeId = "";
        this.placeCode = "";
        this.cropIds = "";
        this.placeAddress = "";
        this.groupIds = "";
        this.searchKeyword = "";

        // 清空筛选内容
        ApiFarmFilterChoose filterBean = new ApiFarmFilterChoose();
        filterBean.aModeName = "";
        filterBean.aModeId = "";
        filterBean.aCropName = "";
        filterBean.aCropId = "";
        filterBean.aPlaceProvince = "";
        filterBean.aPlaceCity = "";
        filterBean.aPlaceArea = "";
        filterBean.aPlaceAddress = "";
        filterBean.aGroupId = "";
        filterBean.aSearchName = "";
        filterBean.aPlaceOldCity = "";
        // filter_choose is saved as JSON with every field empty.
        prefsEditor.putString("filter_choose", new Gson().toJson(filterBean));
        prefsEditor.commit();

        loadMapFarms();
    }

    /**
     * Same request as saveNewFarmMap but carrying the task id, so the server updates that task.
     */
    public final void updateFarmMap(String taskId, String farmIds, String memberIds, String machineIds, String materialIds, String taskName, String remark, String startDate, String endDate, String price) {
        RetrofitFactory.createRetrofit("https://api.farm-service.example", true).create(FarmApi.class).setTaskInfo(this.apiToken, taskId, farmIds, memberIds, machineIds, materialIds, taskName, remark, startDate, endDate, "", price, "", "", "", "", "", "").enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable th) {
                Toast.makeText(FarmServiceTaskMapPageActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                if (response.body().code == 1) {
                    Toast.makeText(FarmServiceTaskMapPageActivity.this, "修改并保存成功！！！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FarmServiceTaskMapPageActivity.getContextOf(FarmServiceTaskMapPageActivity.this), FarmServiceTaskListActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    FarmServiceTaskMapPageActivity.this.startActivity(intent);
                    FarmServiceTaskMapPageActivity.this.finish();
                    return;
                }
                Toast.makeText(FarmServiceTaskMapPageActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the crop tab, or closes it on a second tap; filterType 3 makes initChooseList treat
     * picks as crops.
     */
    public void farmCrop(View view) {
        if (this.filterType != 3 || !this.cropArrow.isSelected()) {
            this.filterType = 3;
            this.cityAreaLayout.setVisibility(View.GONE);
            initChooseList(this.cropList, this.filterType);
            this.allTabText.setTextColor(Color.parseColor("#999999"));
            this.modeTabText.setTextColor(Color.parseColor("#999999"));
            this.cropTabText.setTextColor(Color.parseColor("#333333"));
            this.placeTabText.setTextColor(Color.parseColor("#999999"));
            this.groupTabText.setTextColor(Color.parseColor("#999999"));
            this.modeArrow.setSelected(false);
            this.cropArrow.setSelected(true);
            this.placeArrow.setSelected(false);
            this.groupArrow.setSelected(false);
            this.filterPanel.setVisibility(View.VISIBLE);
            this.groupLayout.setVisibility(View.GONE);
            this.cityRecycler.setVisibility(View.GONE);
            this.areaRecycler.setVisibility(View.GONE);
            this.placeLayout.setVisibility(View.GONE);
            return;
        }
        this.cropArrow.setSelected(false);
        this.filterPanel.setVisibility(View.GONE);
    }

    public String extraInfo;
    /**
     * Mode filter id sent to getMapFarmsList; initChooseList sets it and farmAll clears it.
     */
    public String modeId;

    /**
     * Opens the mode tab, or closes it on a second tap; filterType 2 makes initChooseList treat
     * picks as modes.
     */
    public void farmMode(View view) {
        if (this.filterType != 2 || !this.modeArrow.isSelected()) {
            this.filterType = 2;
            this.cityAreaLayout.setVisibility(View.GONE);
            initChooseList(this.modeList, this.filterType);
            this.allTabText.setTextColor(Color.parseColor("#999999"));
            this.modeTabText.setTextColor(Color.parseColor("#333333"));
            this.cropTabText.setTextColor(Color.parseColor("#999999"));
            this.placeTabText.setTextColor(Color.parseColor("#999999"));
            this.groupTabText.setTextColor(Color.parseColor("#999999"));
            this.modeArrow.setSelected(true);
            this.cropArrow.setSelected(false);
            this.placeArrow.setSelected(false);
            this.groupArrow.setSelected(false);
            this.filterPanel.setVisibility(View.VISIBLE);
            this.groupLayout.setVisibility(View.GONE);
            this.cityRecycler.setVisibility(View.GONE);
            this.areaRecycler.setVisibility(View.GONE);
            this.placeLayout.setVisibility(View.GONE);
            return;
        }
        this.modeArrow.setSelected(false);
        this.filterPanel.setVisibility(View.GONE);
    }

    /**
     * City name set aside by choosePlaceFast when it contains 城区 or 郊县; farmPlace shows it again.
     */
    public String oldCityName;

    public List<ApiFarmPlaceArea> districtList = new ArrayList();

    public TextView startDateText;

    public TextView areaMuText;
    public TextView areaKmText;

    public TextView cancelButton;
    public LinearLayout contentItemLayout;

    public TextView farmText;

    public int currentMode = 0;
    /**
     * These lists back the choosers. Each item's isChoose flag is the checked state, and the
     * listeners below keep it in step with the selected lists.
     */
    //选择内容界面
    //选择机器界面
    //选择物料界面
    public TextView contentText;
    public LinearLayout farmMachineLayout;
    public LinearLayout farmMaterialLayout;

    public String taskScope;



    /**
     *  【选择内容】 切换面板并设置作业内容列表
     * @param view
     */
    public void farmSaveClickContent(View view) {
        // 切换顶部面板
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        } else {
            // Opening disables the map so taps land on the panel; closing enables it again.
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.VISIBLE);

            mapView.setEnabled(false);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(true);
        }
        // A new adapter over contentList is set each time the panel toggles, closing included.
        linearLayoutManager = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager); // 设置为列表布局
        contentAdapter = new MyFarmServiceTaskChooseContentAdapter(contentList, FarmServiceTaskMapPageActivity.this);
        chooseRecyclerView.setAdapter(contentAdapter);
        contentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                if (isChoose) {
                    // The chosen content name is shown in taskNameText, the same view farmSave
                    // reads as the task name.
                    FarmServiceTaskMapPageActivity.getContentText(FarmServiceTaskMapPageActivity.this)
                            .setText(FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this)
                            .get(position).name);
                }
                else{
                    FarmServiceTaskMapPageActivity.getContentText(FarmServiceTaskMapPageActivity.this).setText("作业内容");
                }
                // 只保留当前选中的一项
                for (int i = 0; i < FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this).size(); i++) {
                   if (i == position && isChoose) {
                       FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this)
                               .get(i).isChoose = true;
                   }
                   else{
                       FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this)
                               .get(i).isChoose = false;
                   }

                }
                FarmServiceTaskMapPageActivity.getContentAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                // 面板恢复
                FarmServiceTaskMapPageActivity.getChoosePanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                FarmServiceTaskMapPageActivity.getMapView(FarmServiceTaskMapPageActivity.this).setEnabled(true);
                FarmServiceTaskMapPageActivity.getContentIcon(FarmServiceTaskMapPageActivity.this).setSelected(false);
            }
        });


        // A custom entry empties contentList, so the list chooser stays empty until
        // loadTaskMapContent runs again, and the text typed in areaEdit becomes the shown content.
        customConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customContent2 = FarmServiceTaskMapPageActivity.getCustomContentInput(FarmServiceTaskMapPageActivity.this).getText().toString().trim();
                if (TextUtils.isEmpty(customContent2)) {
                    Toast.makeText(FarmServiceTaskMapPageActivity.this, "请输入自定义工作内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this).clear();
                FarmServiceTaskMapPageActivity.getContentAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                FarmServiceTaskMapPageActivity.getContentText(FarmServiceTaskMapPageActivity.this).setText(customContent2);

                // 面板恢复
                FarmServiceTaskMapPageActivity.getChoosePanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                FarmServiceTaskMapPageActivity.getMapView(FarmServiceTaskMapPageActivity.this).setEnabled(true);
                FarmServiceTaskMapPageActivity.getContentIcon(FarmServiceTaskMapPageActivity.this).setSelected(false);

            }

        });

    }


    /**
     *  【选择机器】 切换面板并设置机器列表与已选列表
     * @param view
     */
    public void farmSaveClickMachine(View view)  {
        // 切换顶部面板
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        } else {
            // The selected-items grid in bottomPanel2 shows for machines, materials and people but
            // not for content or season.
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(false);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(true);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);

        }


        linearLayoutManager = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager); // 设置为列表布局
        machineAdapter = new MyFarmServiceTaskChooseMachineAdapter(machineList, FarmServiceTaskMapPageActivity.this);
        chooseRecyclerView.setAdapter(machineAdapter);

        // A three-column grid shows selectedMachines; its chips and the list rows share the same
        // objects.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3); // 3列
        contentRecycler.setLayoutManager(gridLayoutManager2);
        MyFarmServiceTaskMultipleMachineAdapter multipleMachineAdapter=new MyFarmServiceTaskMultipleMachineAdapter(selectedMachines, FarmServiceTaskMapPageActivity.this);
        contentRecycler.setAdapter(multipleMachineAdapter);

        machineAdapter.setListener(new MyFarmServiceTaskChooseMachineAdapter.OnChooseListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                // Checking adds the row's item and unchecking removes it by equals, so
                // selectedMachines mirrors the checked rows.
                if (isChoose) {
                    FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this)
                            .add(FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this).get(position));
                } else {
                    FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this)
                            .remove(FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this).get(position));
                }
                FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this)
                        .get(position).isChoose = isChoose;
                FarmServiceTaskMapPageActivity.getMachineAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                multipleMachineAdapter.notifyDataSetChanged();
            }
        });
        //移除按钮
        multipleMachineAdapter.setClickListener(new MyFarmServiceTaskMultipleMachineAdapter.OnMachineCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChecked) {
                // A chip removal first unchecks the matching list row, then removes the chip by
                // position.
                for (int i = 0; i < FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this).size(); i++) {
                    if(FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this).get(i)
                            .equals(FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this).get(position))){
                        FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this)
                                .get(i).isChoose = false;
                    }
                }
                FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this).remove(position);
                FarmServiceTaskMapPageActivity.getMachineAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                multipleMachineAdapter.notifyDataSetChanged();
            }
        });
        //确定按钮退回展示
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceTaskMapPageActivity.getChoosePanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                FarmServiceTaskMapPageActivity.getMapView(FarmServiceTaskMapPageActivity.this).setEnabled(true);
                FarmServiceTaskMapPageActivity.getMachineIcon(FarmServiceTaskMapPageActivity.this).setSelected(false);
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                // Confirm stores the count, shows it with its unit and joins the ids, so 3 and 8
                // give "3,8"; with none chosen machineIds becomes empty.
                FarmServiceTaskMapPageActivity.setMachineCount(activity, FarmServiceTaskMapPageActivity.getSelectedMachines(activity).size());
                FarmServiceTaskMapPageActivity.getMachineCountText(FarmServiceTaskMapPageActivity.this)
                        .setText( FarmServiceTaskMapPageActivity.getMachineCount(FarmServiceTaskMapPageActivity.this)+"台机器");
                if (FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this).size()>0){
                    // 以逗号拼接已选机器的 id
                    StringBuilder idsBuilder = new StringBuilder();
                    for (int i = 0; i < FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this).size(); i++) {
                        idsBuilder.append(FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this)
                                .get(i).id).append(",");
                    }
                    String machineIds =  idsBuilder.substring(0, idsBuilder.length() - 1).toString();
                    FarmServiceTaskMapPageActivity.setMachineIds(FarmServiceTaskMapPageActivity.this, machineIds);
                }
                else {
                    FarmServiceTaskMapPageActivity.setMachineIds(FarmServiceTaskMapPageActivity.this, "");
                }
            }

        });

    }

    /**
     *  【选择物料】 切换面板并设置物料列表与已选列表
     * @param view
     */
    public void farmSaveClickMaterial(View view)  {
        // 切换顶部面板
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        } else {
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(false);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(true);
            closeButtonIcon.setSelected(false);

        }


        linearLayoutManager = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager); // 设置为列表布局
        materialAdapter = new MyFarmServiceTaskChooseMaterialAdapter(materialList, FarmServiceTaskMapPageActivity.this);
        chooseRecyclerView.setAdapter(materialAdapter);

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3); // 3列
        contentRecycler.setLayoutManager(gridLayoutManager2);
        MyFarmServiceTaskMultipleMaterialAdapter multipleMaterialAdapter=new MyFarmServiceTaskMultipleMaterialAdapter(selectedMaterials, FarmServiceTaskMapPageActivity.this);
        contentRecycler.setAdapter(multipleMaterialAdapter);

        materialAdapter.setListener(new MyFarmServiceTaskChooseMaterialAdapter.OnChooseListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                // Checking adds the row's item and unchecking removes it by equals, so
                // selectedMaterials mirrors the checked rows.
                if (isChoose) {
                    FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this)
                            .add(FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this).get(position));
                } else {
                    FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this)
                            .remove(FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this).get(position));
                }
                FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this)
                        .get(position).isChoose = isChoose;
                FarmServiceTaskMapPageActivity.getMaterialAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                multipleMaterialAdapter.notifyDataSetChanged();
            }
        });
        //移除按钮
        multipleMaterialAdapter.setClickListener(new MyFarmServiceTaskMultipleMaterialAdapter.OnMaterialCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChecked) {
                // A chip removal first unchecks the matching material row, then removes the chip
                // by position.
                for (int i = 0; i < FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this).size(); i++) {
                    if(FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this).get(i)
                            .equals(FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this).get(position))){
                        FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this)
                                .get(i).isChoose = false;
                    }
                }
                FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this).remove(position);
                FarmServiceTaskMapPageActivity.getMaterialAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                multipleMaterialAdapter.notifyDataSetChanged();
            }
        });
        //确定按钮退回展示
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceTaskMapPageActivity.getChoosePanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                FarmServiceTaskMapPageActivity.getMapView(FarmServiceTaskMapPageActivity.this).setEnabled(true);
                FarmServiceTaskMapPageActivity.getMaterialIcon(FarmServiceTaskMapPageActivity.this).setSelected(false);
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                // Confirm shows the count with its unit and joins the ids, so 2 and 6 give "2,6";
                // with none chosen materialIds becomes empty.
                FarmServiceTaskMapPageActivity.setMaterialCount(activity, FarmServiceTaskMapPageActivity.getSelectedMaterials(activity).size());
                FarmServiceTaskMapPageActivity.getMaterialCountText(FarmServiceTaskMapPageActivity.this)
                        .setText( FarmServiceTaskMapPageActivity.getMaterialCount(FarmServiceTaskMapPageActivity.this)+"种物料");
                if (FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this).size()>0){
                    // 以逗号拼接已选物料的 id
                    StringBuilder idsBuilder = new StringBuilder();
                    for (int i = 0; i < FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this).size(); i++) {
                        idsBuilder.append(((ApiTaskMapMaterial.DataDataBean) FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this)
                                .get(i)).id).append(",");
                    }
                    String materialIds =  idsBuilder.substring(0, idsBuilder.length() - 1).toString();
                    FarmServiceTaskMapPageActivity.setMaterialIds(FarmServiceTaskMapPageActivity.this, materialIds);
                }
                else {
                    FarmServiceTaskMapPageActivity.setMaterialIds(FarmServiceTaskMapPageActivity.this, "");
                }
            }
        });

    }

    public int defaultSize = 36;
    /**
     * Kind of the last upload dialog, 1 for upload and 2 for delete; onActivityResult reuses it
     * when the viewer asks to reopen.
     */
    public int mode;
    public TextView remainLabel;
    //选择地块分组
    public List<ApiTaskMember.DataDataBean> allPeople = new ArrayList<>();

    /**
     * Opens or closes the people chooser over allPeople with a grid of selectedMembers; confirm
     * writes the count and memberIds.
     */
    public void farmSaveClickPeople(View view) {
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        } else {
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);
            mapView.setEnabled(false);
            clearIcon.setSelected(true);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        }
        linearLayoutManager = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager);

        peopleAdapter = new MyFarmServiceTaskChoosePeopleAdapter(allPeople, this);
        chooseRecyclerView.setAdapter(peopleAdapter);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        contentRecycler.setLayoutManager(gridLayoutManager);

        MyFarmServiceTaskMultiplePeopleAdapter penpleAdapter2 = new MyFarmServiceTaskMultiplePeopleAdapter(selectedMembers, this);
        contentRecycler.setAdapter(penpleAdapter2);


        peopleAdapter.setListener(new MyFarmServiceTaskChoosePeopleAdapter.OnPeopleChooseListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                if (isChoose) {
                    // Add and remove keep selectedMembers in step with each row's isChoose.
                    selectedMembers.add(allPeople.get(position));

                } else {
                    selectedMembers.remove(allPeople.get(position));
                }
                allPeople.get(position).isChoose = isChoose;
                peopleAdapter.notifyDataSetChanged();
                penpleAdapter2.notifyDataSetChanged();
            }

        });
        penpleAdapter2.setClickListener(new MyFarmServiceTaskMultiplePeopleAdapter.OnPeopleCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChoose) {

                // A chip removal clears the matching row's check by equals, then removes the chip
                // by position.
                for (int i = 0; i < allPeople.size(); i++) {
                    if (allPeople.get(i).equals(selectedMembers.get(position))){
                        allPeople.get(i).isChoose = false;

                    }
                }
                selectedMembers.remove(position);
                peopleAdapter.notifyDataSetChanged();
                penpleAdapter2.notifyDataSetChanged();
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPanel.setVisibility(View.GONE);
                mapView.setEnabled(true);
                clearIcon.setSelected(false);
                // Members 5 and 11 give a count of 2 and memberIds "5,11"; with none chosen
                // memberIds becomes empty.
                peopleCount = selectedMembers.size();
                countText.setText(peopleCount + "个人");
                if (selectedMembers.size()>0){
                    StringBuilder sb=new StringBuilder();
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        sb.append(selectedMembers.get(i).id);
                        sb.append(",");
                    }
                    memberIds=sb.substring(0,sb.length()-1).toString();
                } else {
                    memberIds="";
                }


            }
        });


    }

    //选择时间
    public void farmSaveClickSeason(View view) {

        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
            moreIcon.setSelected(false);
        } else {
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            mapView.setEnabled(false);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
            moreIcon.setSelected(true);
        }

        List<ApiTaskMapContent.DataDataBean> seasonList = new ArrayList<>();

        // Two fixed season entries are built on each open; the one equal to the edited task's
        // season starts checked.
        ApiTaskMapContent.DataDataBean dataDataBean3 = new ApiTaskMapContent.DataDataBean();
        dataDataBean3.name = "2023";
        ApiTaskMapContent.DataDataBean dataDataBean4 = new ApiTaskMapContent.DataDataBean();
        dataDataBean4.name = "2024";
        seasonList.add(dataDataBean3);
        seasonList.add(dataDataBean4);

        if (currentTask != null) {
            for (int i = 0; i < seasonList.size(); i++) {
                if (seasonList.get(i).name.equals(currentTask.season)) {
                    seasonList.get(i).isChoose = true;
                }
            }
        }


        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager3);
        MyFarmServiceTaskChooseContentAdapter contentAdapter = new MyFarmServiceTaskChooseContentAdapter(seasonList, this);
        chooseRecyclerView.setAdapter(contentAdapter);
        contentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
            @Override
            public void onChoose(int position, boolean isChecked) {
                // The chosen season name goes to sumText, unchecking shows the placeholder, and
                // the panel closes either way.
                if (isChecked){
                    sumText.setText(seasonList.get(position).name);
                }else {
                    sumText.setText("作业季");
                }
                for (int i = 0; i < seasonList.size(); i++) {
                    if (i == position && isChecked) {
                        seasonList.get(i).isChoose = true;
                    } else {
                        seasonList.get(i).isChoose = false;
                    }
                }
                contentAdapter.notifyDataSetChanged();
                filterPanel.setVisibility(View.GONE);
                mapView.setEnabled(true);
                moreIcon.setSelected(false);

            }
        });

    }

    //添加分组
    public void groupADD(View view) {
        // Empty name, no farm id, and an empty extraId, so groupName is left as it is.
        showGroupDialog("创建新分组", "", "", true, "");
    }

    //全选分组
    public void groupChooseAll(View view) {
        // Toggles between all and none: selectedGroups is cleared, then refilled with every group
        // only when switching to all.
        selectedGroups.clear();
        if (allChosen) {
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = false;
            }
            allChosen = false;
            radioButton.setChecked(false);
        } else {
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = true;
            }
            allChosen = true;
            radioButton.setChecked(true);
            selectedGroups.addAll(groupList);
        }
        groupAdapter.notifyDataSetChanged();


    }

    //确定分组
    public void groupChooseGroup(View view) {
        // 确定选择分组
        if (selectedGroups.size() == 0) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show();
            return;
        }
        // Choosing every group sends no group filter; otherwise keyword becomes the ids joined by
        // commas, such as "0,7".
        if (groupList.size() == selectedGroups.size()) {
            keyword = "";
        } else {
            StringBuffer itemIds = new StringBuffer();
            for (int i = 0; i < selectedGroups.size(); i++) {
                itemIds.append(selectedGroups.get(i).getId());
                itemIds.append(",");
            }
            String ss = itemIds.substring(0, itemIds.length() - 1);
            keyword = ss.toString();
        }

        cityPanel.setVisibility(View.GONE);
        backButton.setSelected(false);
        loadMapFarms();
    }

    public void hideChoose(View view) {
        cityPanel.setVisibility(View.GONE);
        // pageNum picks which arrow icon flips; it starts at 1, which flips none.
        if (pageNum == 2) {
            backIcon.setSelected(!backIcon.isSelected());
        } else if (pageNum == 3) {
            chooseIconThree.setSelected(!chooseIconThree.isSelected());
        } else if (pageNum == 4) {
            chooseIconFour.setSelected(!chooseIconFour.isSelected());
        } else if (pageNum == 5) {
            backButton.setSelected(!backButton.isSelected());

        }
    }


    /**
     * Moves the camera to the drawn farms, or to a saved or fresh location when nothing is drawn.
     */
    public final void zoomToFitPoints() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // The saved current_lat and current_lng must parse as doubles; when either is missing a
        // location request starts instead.
        if (allPoints.size() == 0) {
            String lat = prefs.getString("current_lat", "");
            String lng = prefs.getString("current_lng", "");
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                LatLng defaultLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                builder.include(defaultLatLng);
                LatLngBounds bounds = builder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
            } else {
                startLocation();
            }

        } else {
            for (int i = 0; i < allPoints.size(); i++) {
                builder.include(new LatLng(allPoints.get(i).latitude, allPoints.get(i).longitude));
            }
            LatLngBounds bounds = builder.build();
            // Pads the bounds of every vertex by 350 pixels.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: above SDK P the Android Q copy path is used, otherwise the plain path,
        // and the paths open the upload dialog in mode 1.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if (images.size() > 0) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.clear();
                for (int i = 0; i < images.size(); i++) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        pathList.add(images.get(i).getAndroidQToPath());
                    } else {
                        pathList.add(images.get(i).getPath());
                    }
                }
                showUploadDialog("上传图片时间较长", pathList, 1);


            }
        } else if (resultCode == defaultSize && requestCode == defaultSize) {
            // Result 36 from the photo viewer: the paths it marked for deletion open the dialog in
            // mode 2 when there are any.
            ArrayList<String> pathList_delete_image = data.getStringArrayListExtra("pathList_delete_image");
            if (pathList_delete_image.size() > 0) {
                showUploadDialog("是否删除这些图片", pathList_delete_image, 2);

            }
        } else if (resultCode == defaultZoom && requestCode == defaultSize) {
            // Result 17 from the viewer reopens the dialog with its "list" in the last dialog's
            // mode; a mode other than 1 or 2 gives an empty title.
            ArrayList<String> pathList_delete_image = data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> list = data.getStringArrayListExtra("list");
            String dialogTitle = "";
            if (mode == 1) {
                dialogTitle = "上传图片时间较长";
            } else if (mode == 2) {
                dialogTitle = "是否删除这些图片";
            }
            showUploadDialog(dialogTitle, list, mode);
        } else if (resultCode == 99 && requestCode == 11) {
            String fileName = data.getStringExtra("fileName");
            ArrayList<String> list = new ArrayList<>();
            list.clear();
            list.add(fileName);
            showUploadDialog("上传图片时间较长", list, 1);

        }
    }

    public ImageView statusIcon;
    //地图


    public TextView nameLabel;

    public TextView remainingLabel, infoText;
    public RelativeLayout topLayout;
    public LinearLayout layoutMaterial;
    public int currentIndex2 = 0;
    public List<ApiGetMapFarms.DataBean> farmList2 = new ArrayList<>();


    public MyFarmChooseCityAdapter cityAdapter2;

    public List<ApiMyFarmChoose> contentChoices = new ArrayList<>();
    public String farmName2 = "";


    /**
     * Label toggle value read from "MapPageWenzi" in onCreate to pick the starting icon.
     */
    public boolean isMapReady;
    public String lastChosenFarm;
    public String filterText;
    public String selectionText;
    public String farmsJson;

    public String chooseMode;
    public String chooseAddress;

    public String extraFilterValue;
    /**
     * The "list_jump" extra; "update" retitles the page and the back button uses it to pick its
     * target.
     */
    public String listJump;

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_task_map_page);
        // mapLayerHelper opens the gallery for the album button.
        mapLayerHelper = new PhotoPickerHelper(activity);
        // 从 Intent 中获取传递的数据
        Intent intent = getIntent();
        // keyword starts as the group id passed in, which loadMapFarms uses as its group filter.
        keyword = intent.getStringExtra("farm_group_id");
        chooseMode = intent.getStringExtra("choose_mode");
        chooseCrop = intent.getStringExtra("choose_crop");
        chooseAddress = intent.getStringExtra("choose_address");
        chooseName = intent.getStringExtra("choose_name");
        extraFilterValue = intent.getStringExtra("update_data");
        farmsJson = intent.getStringExtra("update_farm_list");
        extraText = intent.getStringExtra("task_type");
        listJump = intent.getStringExtra("list_jump");
        TextView tvTitle = findViewById(cn.welbero.liangdibao.R.id.tv_title);
        // An "update" jump only retitles the page; editing itself depends on "update_data".
        if (!TextUtils.isEmpty(listJump) && "update".equals(listJump)) {
            tvTitle.setText("修改作业单");
        }
        if (!TextUtils.isEmpty(extraFilterValue)) {
            // editingMapId is the task id as text; farmSave uses it to choose update over create.
            currentTask = gson.fromJson(extraFilterValue, ApiTaskList.DataDataBean.class);
            editingMapId = "" + currentTask.id;
        }

        new StatusBarHelper(this).setWhiteStatusBar();
        // The token is read from the "measurement" store (MMKV), where login keeps it, and is
        // empty when it has never been stored.
        prefs = getSharedPreferences("measurement", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        apiToken = MMKV.mmkvWithID("measurement").decodeString("api_token", "");
        // bindViews reads extraText, so the extras must be read before this call.
        bindViews();
        TextView tvHistoryBtn = findViewById(R.id.map_page_list);
        tvHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), FarmServiceListPageActivity.class);
                intent.putExtra("farm_group_id", getSessionToken(FarmServiceTaskMapPageActivity.this));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        layoutBack = findViewById(R.id.map_page_progress_button);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until drawFarms or startLocation re-enables it.
                getFarmLayout(FarmServiceTaskMapPageActivity.this).setClickable(false);
                refreshMapPage(FarmServiceTaskMapPageActivity.this);
            }
        });
        ivHeaderIcon = findViewById(R.id.map_page_progress_button_image);
        emptyText = findViewById(R.id.map_page_progress_button_text);
        constraintLayoutTop = findViewById(R.id.constraint_my_farm_jiazai);
        // loadMapFarms knows this view as loadingLayout.
        loadingLayout = constraintLayoutTop;
        cropYearText = findViewById(R.id.map_page_crop_year);
        cropText = findViewById(R.id.map_page_farm_group_name);
        areaText = findViewById(R.id.map_page_name);
        ImageView location = findViewById(R.id.iv_detail_help);


        timeText = findViewById(R.id.map_page_transaction);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the farm at mapType in the controller's list, so a farm must have been
                // tapped first.
                ApiGetMapFarms.DataBean dataBean = getTaskHelper(FarmServiceTaskMapPageActivity.this).getFarmList().get(getMapType(FarmServiceTaskMapPageActivity.this));
                Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), DealListMenuActivity.class);
                intent.putExtra("area_id", dataBean.getId());
                intent.putExtra("name", dataBean.getOwner_name());
                intent.putExtra("mobile", dataBean.getOwner_mobile());
                // The area extra is area_num times 0.0015 in "0.00" form, so "1000" gives "1.50".
                double mu = Double.parseDouble(dataBean.getArea_num());
                intent.putExtra("area", getDecimalFormat(FarmServiceTaskMapPageActivity.this).format(mu * 0.0015));
                intent.putExtra("mode", "5");
                intent.putExtra("intent", "MapPageActivity");
                startActivity(intent);
                finish();
            }
        });

        remainLabel = findViewById(R.id.map_page_Navigation);
        remainLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ApiGetMapFarms.DataBean dataBean = getTaskHelper(FarmServiceTaskMapPageActivity.this).getFarmList().get(getMapType(FarmServiceTaskMapPageActivity.this));
                if (dataBean.getPoints().size() > 0) {
                    double longitude = dataBean.getPoints().get(0).getLongitude();
                    double latitude = dataBean.getPoints().get(0).getLatitude();
                    // Navigates to the farm's first vertex; a farm without points does nothing.
                    new MapNavigator(getAppContext(FarmServiceTaskMapPageActivity.this), getActivity(FarmServiceTaskMapPageActivity.this), longitude, latitude, getDateLabel(FarmServiceTaskMapPageActivity.this).getText().toString());
                }
            }
        });

        endTimeText = findViewById(R.id.map_page_share);
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing goes ahead when HomeMenuActivity's check passes for the saved share
                // count and end value; otherwise the no-ad page opens.
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(Integer.parseInt(getPrefs(FarmServiceTaskMapPageActivity.this).getString("getFarmsInfo_share_count", "0")), getPrefs(FarmServiceTaskMapPageActivity.this).getString("getNoAd_end", ""))) {
                    requestShare(getPendingTaskId(FarmServiceTaskMapPageActivity.this));
                } else {
                    Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), NoAd7Activity.class);
                    intent.putExtra("intent", "MyFarm");
                    startActivity(intent);
                }

            }
        });

        compassIcon = findViewById(R.id.map_page_album_image);
        compassIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建意图并添加携带的数据
                Intent intent = new Intent(getActivity(FarmServiceTaskMapPageActivity.this), CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                // Code 11 is the request onActivityResult pairs with result 99.
                startActivityForResult(intent, 11);
            }
        });
        clearIcon2 = findViewById(R.id.map_page_image);
        clearIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery limit is maxPhotos, the slots left for the shown farm.
                getMapLayerHelper(FarmServiceTaskMapPageActivity.this).openGalleryWithLimit(getMapZoom(FarmServiceTaskMapPageActivity.this));
            }
        });
        // showPhotos knows the camera and album controls under these names.
        ivAddIcon = compassIcon;
        ivAddPhoto = clearIcon2;
        ImageView groupTabIcon = findViewById(R.id.group_tab_icon);
        // The saved flag goes into isMapReady; the click handler below flips mapReady through the
        // accessors.
        isMapReady = prefs.getBoolean("MapPageWenzi", true);
        if (isMapReady) {
            groupTabIcon.setImageResource(R.drawable.ic_map_text_on);

        } else {
            if (!isMapReady) {
                groupTabIcon.setImageResource(R.drawable.ic_map_text_off);
            }
        }
        groupTabIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMapReady(FarmServiceTaskMapPageActivity.this)) {
                    groupTabIcon.setImageResource(R.drawable.ic_map_text_off);
                    setMapReady(FarmServiceTaskMapPageActivity.this, false);
                } else if (!isMapReady(FarmServiceTaskMapPageActivity.this)) {
                    groupTabIcon.setImageResource(R.drawable.ic_map_text_on);
                    setMapReady(FarmServiceTaskMapPageActivity.this, true);
                }
                // The new label state goes to the controller and is saved under "MapPageWenzi".
                getTaskHelper(FarmServiceTaskMapPageActivity.this).setLabelsVisible(isMapReady(FarmServiceTaskMapPageActivity.this));
                getPrefsEditor(FarmServiceTaskMapPageActivity.this).putBoolean("MapPageWenzi", isMapReady(FarmServiceTaskMapPageActivity.this));
                getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
            }
        });

        ConstraintLayout change = findViewById(R.id.change);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFarmList(FarmServiceTaskMapPageActivity.this);
            }
        });
        lengthLabel = findViewById(R.id.map_page_total_square_meter);
        areaTotalLabel = findViewById(R.id.map_page_total_large_acre);
        hoursText = findViewById(R.id.map_page_total_hectare);
        cropLabel = findViewById(R.id.map_page_total_mianji);
        countText2 = findViewById(R.id.map_page_total_zhouchang);
        areaMuText = findViewById(R.id.map_page_mianji);
        areaSqmText = findViewById(R.id.map_page_square_meter);
        areaKmText = findViewById(R.id.map_page_large_acre);
        areaHectareText = findViewById(R.id.map_page_hectare);
        heightLabel = findViewById(R.id.map_page_zhouchang);
        addressText = findViewById(R.id.map_page_address);
        remainingLabel = findViewById(R.id.map_page_owner_name);
        materialCountText = findViewById(R.id.map_page_owner_mobile);
        nameLabel = findViewById(R.id.map_page_remarks);
        // cancelButton and remarksText are the same view: showFarmDetail writes remarks through
        // one and photo visibility through the other.
        cancelButton = remarksText = findViewById(R.id.map_page_image_text);

        farmRecycler = findViewById(R.id.map_page_recyclerview);
        emptyLayout = findViewById(R.id.map_page_total_bottom_message);
        // Both bottom panels start hidden until a draw or a tap shows one.
        emptyLayout.setVisibility(View.GONE);
        contentPanel = findViewById(R.id.map_page_bottom_message);
        contentPanel.setVisibility(View.GONE);
        confirmText = findViewById(R.id.map_page_total_land);
        LinearLayout individualMachine = findViewById(R.id.map_page_name_layout);
        LinearLayout individualMember = findViewById(R.id.map_page_address_layout);
        contentItemLayout = findViewById(R.id.map_page_owner_name_layout);
        layoutMaterial = findViewById(R.id.map_page_owner_mobile_layout);
        bottomPanel = findViewById(R.id.map_page_remarks_layout);
        cropYearLayout = findViewById(R.id.map_page_crop_year_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  // 设置为水平方向
        farmRecycler.setLayoutManager(layoutManager);  // 设置为水平的 LinearLayoutManager

        ConstraintLayout backLayout = findViewById(R.id.map_page_fanhui);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes home with a cleared task when no "list_jump" was passed, to the web
                // page for "jsWeb", and to the task list for "update" carrying any statistics
                // extras; any other value does nothing.
                String listJump = getIntent().getStringExtra("list_jump");
                if (listJump == null) {
                    Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), HomeMenuActivity.class);
                    overridePendingTransition(0, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (listJump.equals("jsWeb")) {
                    Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), MyJsWebViewActivity.class);
                    startActivity(intent);
                    finish();
                } else if (listJump.equals("update")) {
                    String statisticsType = getIntent().getStringExtra("statisticsType");
                    String statisticsContent = getIntent().getStringExtra("statisticsContent");
                    Intent intent = new Intent(getAppContext(FarmServiceTaskMapPageActivity.this), FarmServiceTaskListActivity.class);
                    if (!TextUtils.isEmpty(statisticsType)) {
                        intent.putExtra("statisticsType", statisticsType);
                        intent.putExtra("statisticsContent", statisticsContent);
                    }
                    intent.putExtra("list_jump", "jsWeb");
                    startActivity(intent);
                    finish();
                }

            }
        });

        // The privacy consent calls are made before the MapView is created.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(R.id.map_page_mapview);
        // The MapView gets the saved state here and the matching lifecycle calls in onPause,
        // onResume, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        String string = aMap.getSatelliteImageApprovalNumber();
        TextView tView = findViewById(R.id.map_page_shentuhao);
        // Shows the map's satellite image approval text.
        tView.setText(string);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false); //不显示指南针
        uiSettings.setRotateGesturesEnabled(false); //地图的旋转手势
        uiSettings.setTiltGesturesEnabled(false); //地图的倾斜手势
        uiSettings.setMyLocationButtonEnabled(false); // 不显示定位按钮
        aMap.setMyLocationEnabled(true); // 显示自己位置
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.interval(1000L); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false); //设置是否显示缩放按钮
        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 矢量地图模式
        // Toggles the farm under the tap. Farms are tested in order and the first polygon
        // containing the point wins; each miss before it shows the summary panel.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (getTaskHelper(FarmServiceTaskMapPageActivity.this) == null) {
                    return;
                }
                setLoading(FarmServiceTaskMapPageActivity.this, true);

                setPolygons(FarmServiceTaskMapPageActivity.this, getTaskHelper(FarmServiceTaskMapPageActivity.this).getPolygons());
                List<ApiGetMapFarms.DataBean> farmList = getTaskHelper(FarmServiceTaskMapPageActivity.this).getFarmList();
                if (getPolygons(FarmServiceTaskMapPageActivity.this).size() > 0) {
                    for (int i = 0; i < farmList.size(); i++) {
                        // polygons.get(i) assumes one polygon per farm in the same order as the
                        // controller's farm list.
                        boolean isInPolygon = getPolygons(FarmServiceTaskMapPageActivity.this).get(i).contains(latLng);
                        if (isInPolygon) {
                            setMapType(FarmServiceTaskMapPageActivity.this, i);
                            currentIndex = i;
                            String farmColor = "" + farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).getFarm_color();
                            if (farmColor.equals("null") || farmColor.equals("")) {
                                farmColor = "#5DFA60";
                            }
                            // 由地块颜色生成带 0x4c 透明度的同色
                            String[] splits1 = farmColor.split("#");
                            String color = "";
                            if (splits1[1].length() == 8) {
                                color = "#4c" + splits1[1].substring(2, splits1[1].length());
                            } else if (splits1[1].length() == 6) {
                                color = "#4c" + splits1[1];
                            } else {
                                color = "#4c5DFA60";
                            }
                            // Old fill gets the farm colour and old stroke the translucent one,
                            // from the same 0x4c rule drawFarms uses.
                            farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setOldFillColor(farmColor);
                            farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setOldStrokeColor(color);
                            farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setChoose(!farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).isChoose());
                            // The same toggle is applied to the farm with the same id in mapFarms,
                            // which farmSave reads, so the two lists stay in step.
                            for (int y = 0; y < getMapFarmList(FarmServiceTaskMapPageActivity.this).size(); y++) {
                                if (getMapFarmList(FarmServiceTaskMapPageActivity.this).get(y).getId().equals(farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).getId())) {
                                    getMapFarmList(FarmServiceTaskMapPageActivity.this).get(y).setChoose(!getMapFarmList(FarmServiceTaskMapPageActivity.this).get(y).isChoose());
                                }
                            }
                            // A checked farm is drawn with its own fill and a translucent stroke
                            // and its details open; an unchecked one gets the reverse colours and
                            // the summary panel.
                            if (farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).isChoose()) {

                                getPolygons(FarmServiceTaskMapPageActivity.this).get(getMapType(FarmServiceTaskMapPageActivity.this)).setFillColor(Color.parseColor(farmColor));
                                getPolygons(FarmServiceTaskMapPageActivity.this).get(getMapType(FarmServiceTaskMapPageActivity.this)).setStrokeColor(Color.parseColor(color));
                                farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setFillColor(Color.parseColor(farmColor));
                                farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setStrokeColor(Color.parseColor(color));
                                showFarmDetail(farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)));
                            } else {

                                getPolygons(FarmServiceTaskMapPageActivity.this).get(getMapType(FarmServiceTaskMapPageActivity.this)).setFillColor(Color.parseColor(color));
                                getPolygons(FarmServiceTaskMapPageActivity.this).get(getMapType(FarmServiceTaskMapPageActivity.this)).setStrokeColor(Color.parseColor(farmColor));
                                farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setFillColor(Color.parseColor(color));
                                farmList.get(getMapType(FarmServiceTaskMapPageActivity.this)).setStrokeColor(Color.parseColor(farmColor));
                                getPlaceLayout(FarmServiceTaskMapPageActivity.this).setVisibility(View.VISIBLE);
                                getFarmListLayout(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                            }
                            List<Polygon> polygonList = new ArrayList<>();
                            for (int m = 0; m < farmList.size(); m++) {
                                if (farmList.get(m).isChoose()) {
                                    polygonList.add(getPolygons(FarmServiceTaskMapPageActivity.this).get(m));
                                }
                            }

                            // The chosen polygons are saved under "choosePolygon" only when at
                            // least one is checked, so unchecking the last leaves the earlier
                            // value until onDestroy clears it.
                            if (polygonList.size() > 0) {
                                getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("choosePolygon", getGson(FarmServiceTaskMapPageActivity.this).toJson(polygonList));
                                getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
                            }
                            break;
                        } else {

                            getPlaceLayout(FarmServiceTaskMapPageActivity.this).setVisibility(View.VISIBLE);
                            getFarmListLayout(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                        }
                    }


                }

            }
        });
        // loadHomeGroup stores the home group id in pendingTitle.
        loadHomeGroup();
        // When editing, loadTaskInfo starts the five loaders after storing the task; otherwise
        // they start here without pre-checks.
        if (currentTask != null) {
            loadTaskInfo();
        } else {
            loadTaskMembers();
            loadMachines();
            loadTaskMaterials();
            loadTaskMapContent();
            loadMapFarms();
        }

        loadCrops();
        loadFarmGroups();
        loadChinaAreas();
        // initFarmModeList reads preferences only, so it runs synchronously here.
        initFarmModeList();

        ActivityReporter.reportActivity(activity);

    }

    public RecyclerView recyclerView;
    //底部日期筛选
    public String statusName;

    public int chosenFarmId = -1;

    public int currentCropId = -1;
    public String choosePolygon = "";
    public List<ApiFarmPlaceArea> areaOptions = new ArrayList<>();

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the map, then stops and releases the location client if one was made.
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }

        // 页面销毁时清空所有选区状态
        SharedPreferences prefs = getSharedPreferences("measurement", MODE_PRIVATE);
        // Clears the saved selection: "choosePolygon" becomes empty and both colour keys -1.
        prefs.edit()
                .putString("choosePolygon", "")
                .putInt("changeStrokeColor", -1)
                .putInt("changeFillColor", -1)
                .commit();
    }

    /*判断是否是手机自带的返回按钮*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent;
                // Back goes home with a cleared task when no "list_jump" was passed and to the web
                // page for "jsWeb"; any other value consumes the key and stays, while the
                // on-screen back button also handles "update".
                String start = getIntent().getStringExtra("list_jump");
                if (start == null){
                    intent = new Intent(context, HomeMenuActivity.class);
                    overridePendingTransition(0, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    if (start.equals("jsWeb")){
                        intent = new Intent(context, MyJsWebViewActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                return true;
            default:
                break;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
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
        // Runs on every resume; the dialog appears only while a location permission is missing.
        showPermissionDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /*dp转px*/
    public int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds half up, so 3dp at density 2.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Zooms in one level around the current camera target; does nothing before the map exists.
     */
    public void plotDetailsFangda(View view) {
        if (aMap != null) {
            CameraPosition cp = aMap.getCameraPosition();
            float currentZoom = cp.zoom;

            float newZoom = currentZoom + 1;

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(cp.target, newZoom);
            aMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Zooms out one level around the current camera target; does nothing before the map exists.
     */
    public void plotDetailsSuoxiao(View view) {
        if (aMap != null) {
            CameraPosition cp = aMap.getCameraPosition();
            float currentZoom = cp.zoom;

            float newZoom = currentZoom - 1;

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(cp.target, newZoom);
            aMap.animateCamera(cameraUpdate);
        }
    }

    //绘制实心圆点图片，边长为半径的两倍
    public final Bitmap createCircleBitmap(int px, int color) {
        // px is the radius, so 220 gives a 440 by 440 bitmap.
        Bitmap bmp = Bitmap.createBitmap(px * 2, px * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, px * 2, px * 2);
        paint.setColor(color);
        // A full 360-degree arc drawn with useCenter true fills the disc, and the corners stay
        // transparent.
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bmp;
    }

    /* 获取地区数据 */
    public final void loadChinaAreas() {
        FarmApi apiList = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class);
        Call<ApiGetChinaArea> call = apiList.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body().getCode() == 1){
                    // Appends without clearing, so each call adds the whole tree again; the list
                    // is also cached as JSON under "getChinaArea".
                    for (int i=0;i<response.body().getData().size();i++){
                        getChinaAreas(FarmServiceTaskMapPageActivity.this).add(response.body().getData().get(i));
                    }
                    //保存地区
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(getChinaAreas(FarmServiceTaskMapPageActivity.this));
                    getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("getChinaArea", jsonString);
                    getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();

                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });

    }

    /* 获取任务内容列表 */
    public final void loadTaskMapContent() {
        FarmApi apiTaskContent = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class);
        Call<ApiTaskMapContent> call = apiTaskContent.getTaskContent(apiToken);
        call.enqueue(new Callback<ApiTaskMapContent>() {
            @Override
            public void onResponse(Call<ApiTaskMapContent> call, Response<ApiTaskMapContent> response) {
                // Replaces contentList; when editing, the entry whose name equals the task content
                // kept in cropName2 is checked.
                if (response.body().code==1){
                    getContentItems(FarmServiceTaskMapPageActivity.this).clear();
                    getContentItems(FarmServiceTaskMapPageActivity.this).addAll(response.body().data);
                    if (getCurrentTask(FarmServiceTaskMapPageActivity.this) != null){
                        for (int i=0;i<getContentItems(FarmServiceTaskMapPageActivity.this).size();i++){
                            if (((ApiTaskMapContent.DataDataBean) getContentItems(FarmServiceTaskMapPageActivity.this).get(i)).name.equals(getStatusFilter(FarmServiceTaskMapPageActivity.this))){
                                ((ApiTaskMapContent.DataDataBean) getContentItems(FarmServiceTaskMapPageActivity.this).get(i)).isChoose = true;
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiTaskMapContent> call, Throwable t) {

            }
        });

    }
    /*底部日期布局和筛选数据*/
    public void startDateClick(View view) {
        //关闭筛选面板
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
        }

        // Toggles the date bar after closing the filter panel.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


        datePicker.init(year, month, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int years, int monthOfYear,
                                      int dayOfMonth) {
                //更新日期
                getMachineCountText(FarmServiceTaskMapPageActivity.this).setText(years + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                getBottomBar(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);

            }
        });


    }

    /* 获取所有作物 */
    public final void loadCrops() {
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", false).create(FarmApi.class);
        List<Crop> list = new ArrayList<>();
        Call<ApiGetCrops> call = api.getCropList(apiToken);
        call.enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                // An empty crop list leaves the cache and the choices as they were.
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() != 0) {
                        list.clear();
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            list.add(new Crop(response.body().getData().get(i).getName(),response.body().getData().get(i).getId()));
                        }

                        //保存获取的作物数据
                        Gson gson = getGson(FarmServiceTaskMapPageActivity.this);
                        String jsonString = gson.toJson(list);
                        // Crops are cached as JSON under "getCrops" and rebuilt into
                        // chosenFarmOptions, where the one whose name equals chooseCrop starts
                        // checked.
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("getCrops", jsonString);
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();

                        getChosenFarmOptions(FarmServiceTaskMapPageActivity.this).clear();
                        for (int i = 0; i < list.size(); i++) {
                            ApiMyFarmChoose chooseFarm = new ApiMyFarmChoose();
                            chooseFarm.id = list.get(i).getId();
                            chooseFarm.name = list.get(i).getName();
                            if (!TextUtils.isEmpty(getTypeFilter(FarmServiceTaskMapPageActivity.this))) {//有筛选值时，名称相同的选中
                                if (chooseFarm.name.equals(getTypeFilter(FarmServiceTaskMapPageActivity.this))) {
                                    chooseFarm.isChoose = true;
                                } else {
                                    chooseFarm.isChoose = false;
                                }
                            } else {
                                chooseFarm.isChoose = false;
                            }

                            getChosenFarmOptions(FarmServiceTaskMapPageActivity.this).add(chooseFarm);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {

            }
        });
    }

    public final void startLocation() {
        // Re-enables the progress button before locating.
        layoutBack.setClickable(true);

        //隐私合规
        AMapLocationClient.updatePrivacyShow(getApplicationContext(),true,true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(),true);
        //启动定位
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            // The client starts before its listener and options are set and starts again after;
            // the first successful result fits the camera and stops it.
            locationClient.startLocation();

            //初始化定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位监听的回调接口
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    //定位成功
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        amapLocation.getSatellites();//获取卫星数量
                        double currentLatitude = amapLocation.getLatitude();//获取纬度
                        double currentLongitude = amapLocation.getLongitude();//获取经度
                        LatLng latLng = new LatLng(currentLatitude, currentLongitude);
                        // 构建地图显示区域
                        // 创建一个LatLngBounds.Builder实例
                        LatLngBounds.Builder builder = LatLngBounds.builder();

                        // 将当前定位点加入边界
                        builder.include(latLng);

                        // 创建一个LatLngBounds，包含了所有点的边界
                        LatLngBounds bounds = builder.build();

                        // 设置地图视野为包含所有点的矩形区域
                        getAMap(FarmServiceTaskMapPageActivity.this).animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

                        getLocationClient(FarmServiceTaskMapPageActivity.this).stopLocation();
                    }

                    //判断瓦片图层是否已创建
                    if (getTileOverlay(FarmServiceTaskMapPageActivity.this) == null) {
                        //设置瓦片图层
                        setTileOverlay(FarmServiceTaskMapPageActivity.this, TileOverlayHelper.createTileOverlay(getAppContext(FarmServiceTaskMapPageActivity.this), getAMap(FarmServiceTaskMapPageActivity.this), amapLocation.getLatitude(), amapLocation.getLongitude()));
                    }
                    // The tile overlay is made above from this location when missing, whether or
                    // not the result succeeded, and then made visible.
                    if (getTileOverlay(FarmServiceTaskMapPageActivity.this) != null) {
                        getTileOverlay(FarmServiceTaskMapPageActivity.this).setVisible(true);
                    }


                }
            });

            //设置定位模式为（高精度模式）
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            option.setOnceLocation(false);//可选，设置为单次定位：true，false为连续定位
            option.setInterval(1000);//可选，设置定位间隔
            // 设置是否返回地址信息
            option.setNeedAddress(false);
            // 设置是否使用传感器
            option.setSensorEnable(true);
            //关闭缓存机制
            option.setLocationCacheEnable(false);
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);//运动场景

            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(option);
            locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //获取农场群组数据
    public final void loadFarmGroups() {
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class);
        Call<ApiGetFarmGroupList> call = api.getFarmGroupList(apiToken);
        call.enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                // On code 1 a placeholder group with id "0" goes first, followed by the server's
                // groups; the list is cached under "group_getFarmGroupList" and handed to the
                // group tab.
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() > 0) {//数据大于0
                        getFarmGroups(FarmServiceTaskMapPageActivity.this).clear();
                        getFarmGroups(FarmServiceTaskMapPageActivity.this).add(0, new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            getFarmGroups(FarmServiceTaskMapPageActivity.this).add(response.body().getData().get(i));
                        }
                        //保存获取的群组数据
                        Gson gson = getGson(FarmServiceTaskMapPageActivity.this);
                        String jsonString = gson.toJson(getFarmGroups(FarmServiceTaskMapPageActivity.this));
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("group_getFarmGroupList", jsonString);
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
                        //更新界面
                        refreshFarmGroups(FarmServiceTaskMapPageActivity.this, getFarmGroups(FarmServiceTaskMapPageActivity.this));

                    } else {
                        // With no groups the list ends holding only the placeholder.
                        if (getFarmGroups(FarmServiceTaskMapPageActivity.this) != null && getFarmGroups(FarmServiceTaskMapPageActivity.this).size() > 0) {
                            getFarmGroups(FarmServiceTaskMapPageActivity.this).clear();
                        }

                        getFarmGroups(FarmServiceTaskMapPageActivity.this).add(0, new ApiGetFarmGroupList.DataBean("0", "无分组", ""));

                        Gson gson = getGson(FarmServiceTaskMapPageActivity.this);
                        String jsonString = gson.toJson(getFarmGroups(FarmServiceTaskMapPageActivity.this));
                        refreshFarmGroups(FarmServiceTaskMapPageActivity.this, getFarmGroups(FarmServiceTaskMapPageActivity.this));
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("group_getFarmGroupList", jsonString);
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
                    }
                }


            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {

            }
        });

    }

    public final void loadHomeGroup() {
        FarmApi apiTaskInfoList = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class);
        Call<ApiGetHome> call = apiTaskInfoList.getServiceHomeInfo(apiToken);
        call.enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body().code==1){
                    // pendingTitle gets the group id as text, so 12 becomes "12".
                    setPendingTitle(FarmServiceTaskMapPageActivity.this, response.body().data.group_id+"");
                }

            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {

            }
        });
    }

    public TextView people_count_text;


    public List<ApiMyFarmChoose> chosenMachineChoices = new ArrayList<>();


    /**
     * Shows the upload or delete dialog for a set of photo paths; fun 1 uploads, fun 2 deletes,
     * and the value is kept in mode for onActivityResult.
     */
    public final void showUploadDialog(final String dialogTitle, final ArrayList<String> mSelectedPaths,  final int fun) {
        mode=fun;
        // An open dialog is closed first, so only one exists at a time.
        if (overlayHelper!=null){
            overlayHelper.dismissDialog();
            overlayHelper=null;
        }
        overlayHelper = new DialogHelper(context);
        final View customView = overlayHelper.showMessageDialog(R.layout.upload_dialog, R.string.tip, Gravity.CENTER,R.string.cancel, false);
        RelativeLayout dialogProgressLayout = customView.findViewById(R.id.progress_bar);
        TextView dialogText = customView.findViewById(R.id.text);
        dialogText.setText(dialogTitle);
        RecyclerView recyclerView = customView.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager2);
        // Preview only: changeEnable true leaves maxPhotos and the farm's photo list untouched.
        showPhotos(mSelectedPaths, recyclerView, true);
        final TextView progressCount=customView.findViewById(R.id.progress_count);
        TextView closeText= customView.findViewById(R.id.close);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the dialog but does not cancel uploads already started.
                setSubmitting(FarmServiceTaskMapPageActivity.this, true);
                getOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();

            }
        });
        TextView enterText=customView.findViewById(R.id.enter);
        enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSubmitting(FarmServiceTaskMapPageActivity.this, true);
                // 1: upload the chosen photos, 2: delete them from the farm's photo list
                if (fun==1){
                    // The batch runs on a new thread so compression stays off the screen's thread;
                    // pageIndex is fully counted before the first upload starts, so no callback
                    // can see the counts match early.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                            setKeyword(activity, "");
                            setPageIndex(activity, 0);
                            setPageSize(activity, 0);
                            for (int i=0;i<mSelectedPaths.size();i++){
                                getSelectedIds(activity).add(mSelectedPaths.get(i));
                            }
                            // Two server paths and three new files give pageIndex 3 and
                            // filterKeyword ",s1,s2"; after three callbacks pageSize is 3 and
                            // saveGroupByFarm sends "s1,s2" plus the three new paths.
                            for (int i=0;i<getSelectedIds(activity).size();i++){
                                File file=new File((String) getSelectedIds(activity).get(i));
                                if (file.isFile()){
                                    setPageIndex(activity, getPageIndex(activity)+1);
                                }else {
                                    setKeyword(activity, getKeyword(activity)+","+(String) getSelectedIds(activity).get(i));
                                }
                            }
                            for (int i=0;i<getSelectedIds(activity).size();i++){
                                File file=new File((String) getSelectedIds(activity).get(i));
                                if (file.isFile()){
                                    uploadPhoto(file);
                                }
                            }
                        }
                    }).start();
                    enterText.setClickable(false);
                    dialogProgressLayout.setVisibility(View.VISIBLE);
                }else if (fun==2){
                    enterText.setClickable(false);
                    dialogProgressLayout.setVisibility(View.VISIBLE);
                    FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                    setKeyword(activity, "");
                    for (int i=0;i<mSelectedPaths.size();i++){
                        // Every entry equal to a chosen path is removed; j-- keeps the index on
                        // the element that slid into the removed slot.
                        for (int j=0;j<getSelectedIds(activity).size();j++){
                            if (((String) getSelectedIds(activity).get(j)).equals(mSelectedPaths.get(i))){
                                getSelectedIds(activity).remove(j);
                                j--;
                            }
                        }
                    }
                    // The remaining paths become the new photo list, sent at once since nothing
                    // needs uploading.
                    for (int i=0;i<getSelectedIds(activity).size();i++){
                        setKeyword(activity, getKeyword(activity)+","+(String) getSelectedIds(activity).get(i));

                    }
                    progressCount.setText("正在删除");
                    saveGroupByFarm();
                }
            }
        });
    }

    /**
     * Fills the detail panel for one farm. Text fields equal to "无" or empty hide their row, a
     * missing group name shows the placeholder, and farmId is set for later photo and group saves.
     */
    public void showFarmDetail(ApiGetMapFarms.DataBean item){
        contentPanel.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df0 = new DecimalFormat("0");
        double ar = Double.valueOf(item.getArea_num());
        // area_num "1000" shows "1000", "1.00", "0.10" and "1.50".
        areaSqmText.setText(df0.format(ar));
        areaKmText.setText(df.format(ar/1000));
        areaHectareText.setText(df.format(ar*0.0001));
        areaMuText.setText(df.format(ar*0.0015));
        addressText.setText(item.getAddress());
        // Only "无" or an empty string hides the panel; null remarks fall through to the visible
        // branch.
        if (item.getRemarks()!=null
                && (item.getRemarks().equals("无")||item.getRemarks().equals(""))){
            bottomPanel.setVisibility(View.GONE);
        }else {
            bottomPanel.setVisibility(View.VISIBLE);
            remarksText.setText(item.getRemarks());
        }
        double per = Double.valueOf(item.getPerimeter());
        heightLabel.setText(df.format(per));
        areaText.setText(item.getName());
        if (item.getFarm_group_name()!=null
                && (item.getFarm_group_name().equals("无")||item.getFarm_group_name().equals(""))) {
            cropText.setText("无分组");
        } else {
            cropText.setText(item.getFarm_group_name());
        }
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so farm_color
        // must be null, "null", empty, or a valid colour string.
        if (item.getFarm_color() == null || item.getFarm_color().equals("null") || item.getFarm_color().equals("")) {
            cropText.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_bg));
        } else {
            cropText.setBackgroundColor(Color.parseColor(item.getFarm_color()));
        }
        if (item.getOwner_mobile()!=null
                && (item.getOwner_mobile().equals("无")||item.getOwner_mobile().equals(""))) {
            layoutMaterial.setVisibility(View.GONE);
        } else {
            layoutMaterial.setVisibility(View.VISIBLE);
            nameLabel.setText(item.getOwner_mobile());
        }
        if (item.getOwner_name()!=null
                && (item.getOwner_name().equals("无")||item.getOwner_name().equals(""))){
            contentItemLayout.setVisibility(View.GONE);
        }else {
            contentItemLayout.setVisibility(View.VISIBLE);
            materialCountText.setText(item.getOwner_name());
        }

        // farmId is what saveGroupByFarm and the group dialog send.
        farmId=item.getId();

        String crop=""+item.getCrop();
        String year=""+item.getYear();
        // Building the text with "" + turns a null crop or year into "null", which is then treated
        // as missing.
        if (crop.equals("null")||crop.equals("")){
            crop="无";
        }
        if (year.equals("null")||year.equals("")){
            year="";
        }
        // The row hides only when both crop and year are missing.
        if (crop.equals("无")&&year.equals("")){
            cropYearLayout.setVisibility(View.GONE);
        }else {
            cropYearLayout.setVisibility(View.VISIBLE);
            cropYearText.setText(crop+"    "+year);
        }
        int farmPicCount=item.getPhoto().size();
        //地块照片个数
        if (farmPicCount==0){
            // With no photos the limit goes back to 9 and the previous farm's photos are dropped;
            // with photos it is left as it was.
            maxPhotos=9;
            selectedIds.clear();
            farmRecycler.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }else {
            farmRecycler.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            // selectedIds is refilled from the farm's photos, and showPhotos with changeEnable
            // false then sets maxPhotos and the add buttons.
            selectedIds.clear();

            for (int i=0;i<farmPicCount;i++){
                selectedIds.add(item.getPhoto().get(i));
            }
            showPhotos(selectedIds, farmRecycler,false);
        }

        int size=item.getPoints().size();
        boundaryPoints.clear();
        for (int i=0;i<size;i++) {
            //标记
            LayoutInflater.from(context).inflate(R.layout.ny_marker_farm, null, false);

            boundaryPoints.add(new LatLng(item.getPoints().get(i).getLatitude(),item.getPoints().get(i).getLongitude()));
            // Each call adds one invisible flat marker per vertex; none are removed here.
            aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).visible(false).zIndex(30).position(boundaryPoints.get(boundaryPoints.size()-1)).setFlat(true));

            MeasureUtils.boundsCenter(boundaryPoints);

        }

    }







    /**
     * Fetches machines into machineList and, when editing, checks those named in the task and
     * stores their ids in machineIds through setPendingEndDate.
     */
    public final void loadMachines() {
        //当前任务特有设备
        RetrofitFactory.createRetrofit("https://api.fieldmap.example",true).create(FarmApi.class).getServiceMachineList(apiToken,"").enqueue(
                new Callback<ApiTaskMapMachine>() {

                    @Override
                    public void onResponse(Call<ApiTaskMapMachine> call, Response<ApiTaskMapMachine> response) {
                        FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                        if (response.body().code==1){
                            getTaskMachineList(activity).clear();
                            getTaskMachineList(activity).addAll(response.body().data);
                            if (getCurrentTask(activity)!=null && getTaskMachineInfos(activity).size()>0){
                                for (int i=0;i<getTaskMachineList(activity).size();i++){
                                    for (int j=0;j<getTaskMachineInfos(activity).size();j++){
                                        // Matched by name; selectedMachines is appended to without
                                        // clearing.
                                        if (getTaskMachineList(activity).get(i).name
                                                .equals(getTaskMachineInfos(activity).get(j).name)){
                                            getTaskMachineList(activity).get(i).isChoose = true;
                                            getSelectedMachines(activity).add(getTaskMachineList(activity).get(i));
                                        }
                                    }
                                }

                                if (getSelectedMachines(activity).size()>0){
                                    StringBuilder ids= new StringBuilder();
                                    for (int i=0;i<getSelectedMachines(activity).size();i++){
                                        ids.append(getSelectedMachines(activity).get(i).id).append(",");
                                    }
                                    setPendingEndDate(activity, ids.substring(0, ids.length() - 1).toString());
                                }else {
                                    setPendingEndDate(activity, "");
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ApiTaskMapMachine> call, Throwable t) {

                    }
                });
    }

    public static Activity getActivity(FarmServiceTaskMapPageActivity activity) {
        return activity.activity;
    }

    public static String getAreaName(FarmServiceTaskMapPageActivity activity) {
        return activity.areaName;
    }

    public static List<ApiMyFarmChoose> getChosenFarmOptions(FarmServiceTaskMapPageActivity activity) {
        return activity.chosenFarmOptions;
    }

    public static DecimalFormat getDecimalFormat(FarmServiceTaskMapPageActivity activity) {
        return activity.decimalFormat;
    }

    public static int getDistrictIndex(FarmServiceTaskMapPageActivity activity) {
        return activity.districtIndex;
    }

    public static MyFarmChooseAdapter getFarmAdapter(FarmServiceTaskMapPageActivity activity) {
        return activity.farmAdapter;
    }

    public static List<ApiMyFarmChoose> getMachineOptions(FarmServiceTaskMapPageActivity activity) {
        return activity.machineOptions;
    }

    public static Context getPageContext(FarmServiceTaskMapPageActivity activity) {
        return activity.pageContext;
    }

    /**
     * Returns selectedModes, where initChooseList keeps mode picks.
     */
    public static List<ApiMyFarmChoose> getPeopleOptions(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedModes;
    }

    /**
     * Returns emptyLayout, the summary panel.
     */
    public static LinearLayout getPlaceLayout(FarmServiceTaskMapPageActivity activity) {
        return activity.emptyLayout;
    }

    public static List<ApiTaskMapMachine.DataDataBean> getSelectedMachines(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedMachines;
    }

    public static List<ApiTaskMapMachine.DataDataBean> getTaskMachineList(FarmServiceTaskMapPageActivity activity) {
        return activity.machineList;
    }

    public static String setAreaName(FarmServiceTaskMapPageActivity activity, String value) {
        activity.areaName = value;
        return value;
    }

    public static int setDistrictIndex(FarmServiceTaskMapPageActivity activity, int value) {
        activity.districtIndex = value;
        return value;
    }

    /** Counts shown as "N个人", "N台机器" and "N种物料" once the panels are confirmed. */
    public int peopleCount;
    public int machineCount;
    public int materialCount;

    /**
     * Returns modeTabText.
     */
    public static TextView getAreaLabel(FarmServiceTaskMapPageActivity activity) {
        return activity.modeTabText;
    }

    /**
     * Returns cropTabText.
     */
    public static TextView getAreaTitle(FarmServiceTaskMapPageActivity activity) {
        return activity.cropTabText;
    }

    /**
     * Returns filterPanel, which every chooser shares.
     */
    public static LinearLayout getChoosePanel(FarmServiceTaskMapPageActivity activity) {
        return activity.filterPanel;
    }

    /**
     * Returns selectedMaterials.
     */
    public static List<ApiTaskMapMaterial.DataDataBean> getChosenMaterials(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedMaterials;
    }

    /**
     * Returns closeButtonIcon, the content tab icon.
     */
    public static ImageView getContentIcon(FarmServiceTaskMapPageActivity activity) {
        return activity.closeButtonIcon;
    }

    public static List<ApiTaskMapContent.DataDataBean> getContentList(FarmServiceTaskMapPageActivity activity) {
        return activity.contentList;
    }

    /**
     * Returns taskNameText, which farmSave reads as the task name.
     */
    public static TextView getContentText(FarmServiceTaskMapPageActivity activity) {
        return activity.taskNameText;
    }

    public static Context getContext(FarmServiceTaskMapPageActivity activity) {
        return activity.context;
    }

    public static Context getContextOf(FarmServiceTaskMapPageActivity activity) {
        return activity.context;
    }

    /**
     * Returns areaEdit, the custom content input.
     */
    public static EditText getCustomContentInput(FarmServiceTaskMapPageActivity activity) {
        return activity.areaEdit;
    }

    public static TextView getEndDateTextOf(FarmServiceTaskMapPageActivity activity) {
        return activity.endDateText;
    }

    public static RelativeLayout getEndDateLayoutOf(FarmServiceTaskMapPageActivity activity) {
        return activity.endDatePickerLayout;
    }

    /**
     * Returns provinceName.
     */
    public static String getGroupIdFilter(FarmServiceTaskMapPageActivity activity) {
        return activity.provinceName;
    }

    /**
     * Returns pendingDistrictName, the chosen city name.
     */
    public static String getPlaceIdFilter(FarmServiceTaskMapPageActivity activity) {
        return activity.pendingDistrictName;
    }

    /**
     * Returns areaName.
     */
    public static String getFarmIdFilter(FarmServiceTaskMapPageActivity activity) {
        return activity.areaName;
    }

    /**
     * Returns layoutBack, the progress button.
     */
    public static LinearLayout getFarmLayout(FarmServiceTaskMapPageActivity activity) {
        return activity.layoutBack;
    }

    /**
     * Returns contentPanel, the farm detail panel.
     */
    public static LinearLayout getFarmListLayout(FarmServiceTaskMapPageActivity activity) {
        return activity.contentPanel;
    }

    /**
     * Returns selectedPlaceList, the chosen places grid.
     */
    public static List<ApiFarmPlaceArea> getFarmPlaceAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedPlaceList;
    }

    public static int getMachineCount(FarmServiceTaskMapPageActivity activity) {
        return activity.machineCount;
    }

    public static int setMachineCount(FarmServiceTaskMapPageActivity activity, int value) {
        activity.machineCount = value;
        return value;
    }

    /**
     * Returns groupTabIcon, which the machine panel highlights.
     */
    public static ImageView getMachineIcon(FarmServiceTaskMapPageActivity activity) {
        return activity.groupTabIcon;
    }

    public static List<ApiTaskMapMachine.DataDataBean> getMachineList(FarmServiceTaskMapPageActivity activity) {
        return activity.machineList;
    }

    /**
     * Returns mapFarms, the list farmSave reads.
     */
    public static List<ApiGetMapFarms.DataBean> getMapFarmList(FarmServiceTaskMapPageActivity activity) {
        return activity.mapFarms;
    }

    /**
     * Returns maxPhotos, used as the gallery limit.
     */
    public static int getMapZoom(FarmServiceTaskMapPageActivity activity) {
        return activity.maxPhotos;
    }

    public static int getMaterialCount(FarmServiceTaskMapPageActivity activity) {
        return activity.materialCount;
    }

    public static int setMaterialCount(FarmServiceTaskMapPageActivity activity, int value) {
        activity.materialCount = value;
        return value;
    }

    /**
     * Returns areaTabIcon, which the material panel highlights.
     */
    public static ImageView getMaterialIcon(FarmServiceTaskMapPageActivity activity) {
        return activity.areaTabIcon;
    }

    public static List<ApiTaskMapMaterial.DataDataBean> getMaterialList(FarmServiceTaskMapPageActivity activity) {
        return activity.materialList;
    }

    /**
     * Returns materialList, the same list getMaterialList returns.
     */
    public static List<ApiTaskMapMaterial.DataDataBean> getMaterials(FarmServiceTaskMapPageActivity activity) {
        return activity.materialList;
    }

    /**
     * Returns selectedCrops, where initChooseList keeps crop picks.
     */
    public static List<ApiMyFarmChoose> getMaterialOptions(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedCrops;
    }

    /**
     * Reads provinceIndex.
     */
    public static int getOverlayIndex(FarmServiceTaskMapPageActivity activity) {
        return activity.provinceIndex;
    }

    /**
     * Writes provinceIndex.
     */
    public static int setOverlayIndex(FarmServiceTaskMapPageActivity activity, int value) {
        activity.provinceIndex = value;
        return value;
    }

    /**
     * Reads provinceName.
     */
    public static String getPendingOverlayName(FarmServiceTaskMapPageActivity activity) {
        return activity.provinceName;
    }

    /**
     * Writes provinceName.
     */
    public static String setPendingOverlayName(FarmServiceTaskMapPageActivity activity, String value) {
        activity.provinceName = value;
        return value;
    }

    /**
     * Reads countyIndex, the chosen area within the city.
     */
    public static int getQuIndex(FarmServiceTaskMapPageActivity activity) {
        return activity.countyIndex;
    }

    /**
     * Writes countyIndex.
     */
    public static int setQuIndex(FarmServiceTaskMapPageActivity activity, int value) {
        activity.countyIndex = value;
        return value;
    }

    /**
     * Returns groupName, sent as the fourth setFarmGroup argument; showGroupDialog may have set it
     * to a group colour.
     */
    public static String getSelectedFarmMode(FarmServiceTaskMapPageActivity activity) {
        return activity.groupName;
    }

    /**
     * Writes chosenFarmMode; getSelectedFarmMode reads groupName instead.
     */
    public static String setSelectedFarmMode(FarmServiceTaskMapPageActivity activity, String value) {
        activity.chosenFarmMode = value;
        return value;
    }

    public static List<ApiTaskMember.DataDataBean> getSelectedMembers(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedMembers;
    }

    /**
     * Returns cropName2, where the task content is kept.
     */
    public static String getStatusFilter(FarmServiceTaskMapPageActivity activity) {
        return activity.cropName2;
    }

    public static ApiTaskList.DataDataBean getTaskInfo(FarmServiceTaskMapPageActivity activity) {
        return activity.currentTask;
    }

    public static List<ApiTaskInfo.DataDataBean.MachineDataDataBean> getTaskMachineInfos(FarmServiceTaskMapPageActivity activity) {
        return activity.taskMachines;
    }

    public static List<ApiTaskInfo.DataDataBean.MemberDataDataBean> getTaskMemberInfos(FarmServiceTaskMapPageActivity activity) {
        return activity.taskMembers;
    }

    public static List<ApiTaskInfo.DataDataBean.MemberDataDataBean> setTaskMemberInfos(FarmServiceTaskMapPageActivity activity, List<ApiTaskInfo.DataDataBean.MemberDataDataBean> value) {
        activity.taskMembers = value;
        return value;
    }

    /**
     * Returns allPeople, the list the people chooser shows.
     */
    public static List<ApiTaskMember.DataDataBean> getTaskMemberList(FarmServiceTaskMapPageActivity activity) {
        return activity.allPeople;
    }

    /**
     * Reads chooseCrop.
     */
    public static String getTypeFilter(FarmServiceTaskMapPageActivity activity) {
        return activity.chooseCrop;
    }

    /**
     * Writes chooseCrop.
     */
    public static String setTypeFilter(FarmServiceTaskMapPageActivity activity, String value) {
        activity.chooseCrop = value;
        return value;
    }

    /**
     * Writes modeId, the mode filter for getMapFarmsList.
     */
    public static String setFarmKeyword(FarmServiceTaskMapPageActivity activity, String value) {
        activity.modeId = value;
        return value;
    }

    /**
     * Writes cropIds, the crop filter for getMapFarmsList.
     */
    public static String setFarmNameFilter(FarmServiceTaskMapPageActivity activity, String value) {
        activity.cropIds = value;
        return value;
    }

    public static String setMaterialIds(FarmServiceTaskMapPageActivity activity, String value) {
        activity.materialIds = value;
        return value;
    }

    public static String setMemberIds(FarmServiceTaskMapPageActivity activity, String value) {
        activity.memberIds = value;
        return value;
    }

    /**
     * Stores the task content in cropName2.
     */
    public static String setTaskContent(FarmServiceTaskMapPageActivity activity, String value) {
        activity.cropName2 = value;
        return value;
    }

    /**
     * Stores the task desc in groupId.
     */
    public static String setTaskDesc(FarmServiceTaskMapPageActivity activity, String value) {
        activity.groupId = value;
        return value;
    }

    /**
     * Stores the season in dialogTitle.
     */
    public static String setTaskSeason(FarmServiceTaskMapPageActivity activity, String value) {
        activity.dialogTitle = value;
        return value;
    }

    /**
     * Stores the start in lastChosenName.
     */
    public static String setTaskStart(FarmServiceTaskMapPageActivity activity, String value) {
        activity.lastChosenName = value;
        return value;
    }

    /**
     * Stores the end in chosenIds.
     */
    public static String setTaskEnd(FarmServiceTaskMapPageActivity activity, String value) {
        activity.chosenIds = value;
        return value;
    }

    /**
     * Hands the loaded farm groups to the group tab, which reads groupList.
     */
    public static List<ApiGetFarmGroupList.DataBean> refreshFarmGroups(FarmServiceTaskMapPageActivity activity, List<ApiGetFarmGroupList.DataBean> value) {
        // Stores the caller's list itself, so groupList and farmGroups are one object when
        // loadFarmGroups calls this.
        activity.groupList = value;
        return value;
    }
}
