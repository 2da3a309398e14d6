package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Context;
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
import app.map.cluster.ClusterItem;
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
import com.luck.picture.lib.config.PictureConfig;
import com.tencent.mmkv.MMKV;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import java.io.ByteArrayOutputStream;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import android.content.Intent;
import android.view.Gravity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.R;
import app.ui.DialogHelper;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.FarmMapController;
import app.map.cluster.PoiMarkerData;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import androidx.recyclerview.widget.GridLayoutManager;
import android.media.ExifInterface;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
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
import java.util.Date;
import java.util.Locale;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMaterialAdapter;
import android.os.Build;
import androidx.annotation.Nullable;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultiplePeopleAdapter;
import com.luck.picture.lib.PictureSelector;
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
import com.amap.api.maps.model.CameraPosition;
import androidx.core.content.ContextCompat;
import com.amap.api.maps.model.MarkerOptions;
import app.helper.MeasureUtils;

/**
 * 农服添加任务地块
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {
    /**
     * The same four permissions are checked one by one in hasLocationPermissions and requested
     * together through permissionList() from the dialog that loadPlotData shows when any of them
     * is missing.
     */
    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};
    public TextView taskNameText;
    public ImageView contentArrowImage;
    public LinearLayout groupLayout;
    public String taskId = "";
    public TextView taskTimeText;
    public ImageView machineArrowImage;
    public TextView groupNameText;
    public LinearLayout remarkLayout;
    public TextView taskAreaText;
    public ImageView materialArrowImage;
    public ImageView groupArrowImage;
    public EditText descriptionInput;
    public TextView farmNameText;
    public ImageView peopleArrowImage;
    /**
     * Filled by loadHomeGroupId from the group_id of the home info response, converted to a string
     * through setGroupId.
     */
    public String groupId;
    public TextView remarkCountText;
    public TextView cropNameText;
    public LinearLayout contentLayout;
    public String startTime;
    public TextView plotCountText;
    public RecyclerView farmRecycler;
    public MyFarmChooseGroupAdapter groupAdapter;
    /**
     * In edit mode loadTaskInfo stores the task's content here through setEndTime. loadTaskPlots
     * then marks the content entry with this name as chosen, and loadFarms shows it in
     * cityValueText.
     */
    public String endTime;
    public TextView totalAreaText;
    public LinearLayoutManager farmLayoutManager;
    public MyFarmChoosePlaceAdapter placeAdapter;
    public TextView peopleText;
    public MyFarmChooseAdapter adapter;
    public LinearLayoutManager placeLayoutManager;
    /**
     * MMKV store opened with the ID "measurement" in onCreate. It holds the API token, the cached
     * plot JSON ("getMapFarms"), crops, groups, areas, the filter state, the map-label setting and
     * the chosen polygons, so several methods talk to each other through its keys rather than
     * through fields.
     */
    public MMKV kvStore;
    public TextView machineText;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public RecyclerView plotRecycler;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    public LinearLayout peopleLayout;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    public LinearLayout machineLayout;
    public MyFarmServiceTaskChooseContentAdapter chooseContentAdapter;
    public LinearLayout materialLayout;
    /**
     * Created on first use in loadPlotList and reused afterwards; onDestroy stops and destroys it
     * when it exists.
     */
    public AMapLocationClient locationClient = null;
    public LinearLayout contentChooseLayout;
    public LinearLayout farmChooseLayout;
    public LinearLayout timeLayout;
    public int selectedPosition;
    public TextView materialText;
    public TextView peopleCountText;
    public ImageView peopleCheckImage;
    public RecyclerView cityRecycler;
    public TextView machineCountText;
    public RecyclerView placeRecycler;
    public ImageView machineCheckImage;
    public String provinceCode;
    public TextView materialCountText;
    public String farmId;
    public MyFarmChooseCityAdapter cityAdapter;
    public ImageView materialCheckImage;
    public ParcelsEditingAdapter parcelsAdapter;
    public EditText searchEditText;
    public String token;
    public TextView contentCountText;
    public ImageView backImage;
    public MyFarmChooseQuAdapter chooseQuAdapter;
    public TextView contentText;
    public ImageView locationImage;
    public LinearLayout dateLayout;
    public MapView mapView;
    public RecyclerView contentRecycler;
    public AMap aMap;
    public TextView dateText;
    public ConstraintLayout loadingLayout;
    public DatePicker datePicker;
    public String selectedDate;
    public LinearLayout bottomLayout;
    public String contentIds;
    public ImageView satelliteImage;
    public String contentNames;
    /**
     * Index into farmList of the plot last tapped on the map. showPhotos writes the shown photo
     * list into that plot's photo list, so it must still point at the plot whose details are on
     * screen.
     */
    public int currentIndex = 0;
    public TextView confirmText;
    public RelativeLayout datePickerLayout;
    /**
     * Set to true on every map click through setDrawing; nothing in this class sets it back to
     * false.
     */
    public boolean isDrawing = false;
    public ImageView dateCloseImage;
    public TextView dateConfirmText;
    public String plotName;
    /**
     * Map tile overlay, created once by TileOverlayHelper either at the first vertex of the first
     * plot in refreshMapFarms or at the first location callback in loadPlotList; after that it is
     * only made visible again.
     */
    public TileOverlay tileLayer;
    public int plotCount;
    public LinearLayout cityPanel;
    /**
     * Parsed from the "update_data" extra in onCreate. When it is non-null the screen edits an
     * existing task: getTaskInfo returns it, and the load callbacks pre-select the task's members,
     * machines, materials, content and plots only in that case.
     */
    public ApiTaskList.DataDataBean currentTask;
    public TextView titleText;
    /**
     * Set through setHasLoaded after loadMapFarms has cached a successful response.
     */
    public boolean hasLoaded;
    public LinearLayout farmPanel;
    public String serviceId = "";
    public TextView areaText;
    public TextView provinceText;
    public TextView areaHectareText;
    public List<ClusterItem> clusterItems;
    public TextView cityText;
    public TextView cropText;
    public String areaDescription;
    public TextView districtText;
    public TextView addressText;
    public String latitude;
    public RecyclerView placeListRecycler;
    public TextView plotNameText;
    public String longitude;
    public MyFarmChoosePlaceListAdapter placeListAdapter;
    public String memberIds;
    public TextView ownerText;
    /**
     * Comma-joined ids of the chosen members, written by loadMembers and by the people panel's
     * confirm button through setRegionName. farmSave passes it as the second value of the save
     * call.
     */
    public String regionName;
    public LinearLayout placeListLayout;
    /**
     * Comma-joined ids of the chosen machines, written by setMachineIds from loadTaskInfo2 and by
     * setSelectedMachineIds from the machine panel's confirm button.
     */
    public String machineIds;
    public TextView phoneText;
    public TextView allFarmText;
    /**
     * Comma-joined ids of the chosen materials, written by setMaterialIds from loadMaterials and
     * by setSelectedMaterialIds from the material panel's confirm button.
     */
    public String materialIds;
    public TextView startTimeText;
    public TextView groupTabText;
    public String searchKeyword;
    /**
     * The "farm_ids" extra: one id or several joined by commas. refreshMapFarms colours each plot
     * whose id appears in it and marks it chosen.
     */
    public String farmIds;
    public TextView endTimeText;
    public TextView placeTabText;
    public RadioButton allGroupsRadio;
    public String contentId;
    public TextView statusText;
    public TextView cancelText;
    /**
     * Read by getPendingGroupName and getSelectedFarmIds. loadMapFarms splits it on commas and
     * marks plots with matching ids as chosen. showEditDialog overwrites it with a non-empty
     * editGroupName, and its value is passed as the last argument of saveFarmGroup.
     */
    public String pendingGroupName;
    public String remark;
    public TextView submitText;
    public TextView okText;
    public RecyclerView groupRecycler;
    public RelativeLayout shareLayout;
    /**
     * Base URL used by loadMapFarms and loadTaskInfo; showPhotos also passes it to
     * ParcelsEditingAdapter.
     */
    public String baseUrl = "https://measure.example";
    /**
     * Group filter sent with getMapFarmsList. It starts from the "farm_group_id" extra.
     * groupChooseGroup sets it to "" when every group is selected and to the comma-joined ids of
     * the selected groups otherwise; farmAll clears it.
     */
    public String farmGroupId = "";
    /**
     * Scratch list: refreshMapFarms clears it for each plot and showFarmInfo clears it before
     * adding the tapped plot's vertices.
     */
    public List<LatLng> latLngList = new ArrayList<>();
    /**
     * Every vertex of every loaded plot, in load order. zoomToPlots fits the camera to all of
     * them, and refreshMapFarms clears it before each rebuild.
     */
    public List<LatLng> plotPoints = new ArrayList<>();
    /**
     * Replaced on each map click by the controller's polygon list. The click handler reads polygon
     * i together with farm i of the controller's farm list.
     */
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * The plots as last rebuilt by refreshMapFarms, including plots without points. It is handed
     * to FarmMapController the first time one is created.
     */
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    public Context context = this;
    public Activity activity = this;
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Photo slots left for the plot shown in the details, 9 minus its photos; showPhotos
     * recomputes it. getZoomLevel returns it as the limit for the gallery picker.
     */
    public int maxPhotoCount = 9;
    /**
     * Photos of the plot shown in the details. Entries may be server paths or local files; the
     * upload flow appends newly picked files and later swaps each uploaded file for its server
     * path.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * After the people panel is confirmed, holds the number of chosen members, shown as "N个人".
     */
    public int pageIndex = 0;
    /**
     * Number of local files whose upload was started in the current batch. uploadPhoto compares it
     * with uploadFinishCount to know when the batch is done.
     */
    public int pendingCount = 0;
    public String selectedPlotIds = "";
    public int iconSize = 36;
    public List<ApiGetMapFarms.DataBean> selectedFarms = new ArrayList<>();
    public Gson gson = new Gson();
    public List<List<LatLng>> plotOutlines = new ArrayList<>();
    public int zoomLevel = 17;
    /**
     * Decides which bottom panel refreshMapFarms shows: the plot details when true, the totals
     * summary when false.
     */
    public boolean isEditing = false;
    /**
     * Active filter tab: 1 all (farmAll), 2 mode (farmMode), 3 crop (farmCrop), 4 location
     * (farmPlace), 5 group (farmGroup). A second tap on an open tab only closes its panel when
     * this value matches that tab.
     */
    public int chooseMode = 1;
    /**
     * Mode options rebuilt by loadFarmChoices from the "config_farm_mode" string; farmMode shows
     * them.
     */
    public List<ApiMyFarmChoose> allFarmChooseList = new ArrayList<>();
    /**
     * Crop options rebuilt by loadCrops; farmCrop shows them.
     */
    public List<ApiMyFarmChoose> chosenFarms = new ArrayList<>();
    /**
     * Mode options ticked in tab 2; unticking removes just that entry.
     */
    public List<ApiMyFarmChoose> pendingFarms = new ArrayList<>();
    /**
     * Groups shown by the group tab. applyFarmGroups makes this the same list object as
     * farmGroupList, so positions in the group adapter match positions in getFarmGroups.
     */
    public List<ApiGetFarmGroupList.DataBean> allGroups = new ArrayList<>();
    public List<ApiMyFarmChoose> checkedFarms = new ArrayList<>();
    public List<ApiMyFarmChoose> checkedPlaces = new ArrayList<>();
    public List<ApiMyFarmChoose> tempFarms = new ArrayList<>();
    /**
     * Groups ticked in the group tab, returned by getAllGroupsChosen. Its size is compared with
     * allGroups to drive the select-all radio and to decide whether a group filter is needed at
     * all.
     */
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();
    public int selectedGroupIndex = -1;
    public int selectedPlaceIndex = -1;
    public String areaCode = "";
    public String areaName = "";
    public int selectedDistrictIndex = -1;
    public String cityCode = "";
    public String cityName = "";
    public String districtName = "";
    public String districtCode = "";
    /**
     * The three lists feed the province, city and district pickers; setupPlaceList and the click
     * handlers refill them one level at a time.
     */
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> districtAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> townAreas = new ArrayList<>();
    public String searchText = "";
    /**
     * Select-all state of the group tab. groupChooseAll toggles it, farmGroup sets it when it
     * auto-selects every group, and farmAll clears it.
     */
    public boolean allGroupsChosen = false;
    /**
     * Province tree appended by loadChinaArea. setupPlaceList builds the province list from it, so
     * the location tab stays empty until that response has arrived.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreaData = new ArrayList<>();
    public int provinceIndex = 0;
    public int cityIndex = 0;
    public int districtIndex = 0;
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>();
    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterialList = new ArrayList<>();
    /**
     * The task's own members, machines, materials and farms, stored by loadTaskInfo. The load
     * callbacks match server lists against these by name or id to pre-select entries.
     */
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> members = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machines = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materials = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farms = new ArrayList<>();
    /**
     * Set to 100 in the constructor. Only getPhotoRequestCode reads it.
     */
    public int photoRequestCode;
    /**
     * Cluster icons cached by size bucket 1 to 4, filled lazily by the icon provider in
     * refreshMapFarms so each bucket's bitmap is drawn once.
     */
    public Map<Integer, Drawable> drawableCache;

    /**
     * Field initialisers run before this body, so photoRequestCode and drawableCache are set after
     * every list above already exists.
     */
    public FarmServiceAddTaskPlotActivity() {
        new ArrayList<>();
        photoRequestCode = 100;
        drawableCache = new HashMap<>();
    }

    /**
     * Crop filter name sent to getMapFarmsList. getProvinceCode and setProvinceCode read and write
     * it, and loadCrops pre-selects the crop whose name equals it.
     */
    public String chooseCrop;
    /**
     * Action of the last photo dialog, 1 for upload and 2 for delete. onActivityResult reuses it
     * when the image viewer returns editResultCode.
     */
    public int actionType;
    public ImageView clearIcon;
    public PhotoPickerHelper apiClient;
    public DecimalFormat areaFormat = new DecimalFormat("0.00");
    /**
     * Cluster points for FarmMapController: one PoiMarkerData per plot that has points, placed at
     * that plot's first vertex.
     */
    public List < ClusterItem > materialItems;
    /**
     * Plots exactly as the server returned them, with choose flags set from the task, the pending
     * ids and map taps. choosePlotClick and farmSave read the selected ids from this list, not
     * from farmList.
     */
    public List < ApiGetMapFarms.DataBean > farmBeans=new ArrayList<>();
    /**
     * Name of the ticked mode option, set through setSelectedPlaceCode. loadFarmChoices ticks the
     * option with the same name when the list is rebuilt.
     */
    public String oldCity="";
    public ImageView backIcon;
    public RecyclerView recyclerView;
    /**
     * Mode filter id sent as the second argument of getMapFarmsList. It starts from the
     * "choose_mode" extra and is set through setFarmIdFilter.
     */
    public String chooseMode2;
    public LinearLayout farmListLayout;
    /**
     * Farm groups with a synthetic "无分组" entry of id "0" at index 0, rebuilt by loadFarmGroups.
     */
    public List < ApiGetFarmGroupList.DataBean > farmGroupList=new ArrayList<>();
    public TextView allTabText;
    public TextView cropTabText;
    public String chooseName;
    public ImageView contentTabIcon;
    public TextView descText;
    public ImageView harvestToggle;
    public TextView areaText2;
    public TextView areaText3;
    public TextView countText;
    /**
     * Location filter sent to getMapFarmsList. It starts from the "choose_address" extra and
     * choosePlaceFast rebuilds it from the picked names.
     */
    public String chooseAddress;
    public RecyclerView choiceList;
    public String oldCity2;
    public List < ApiTaskInfo.DataDataBean.MaterialDataDataBean > materialList2=new ArrayList<>();
    /**
     * Vertex count of the plot that refreshMapFarms is currently processing. Zero means the plot
     * is skipped for drawing and totals.
     */
    public int mapType;
    /**
     * The task's farms, set by setTaskFarms from loadTaskInfo. loadMapFarms matches them by id and
     * refreshMapFarms by name.
     */
    public List < ApiTaskInfo.DataDataBean.FarmDataDataBean > farmDataList=new ArrayList<>();
    public String areaName2="";
    public LinearLayout machineListLayout;
    /**
     * Id of the ticked crop in tab 3, set through setStatusCode.
     */
    public String statusCode;
    /**
     * In edit mode these hold the task's start (lastFarmId), description (lastFarmName) and season
     * (lastGroupName), written through setStartDateText, setPlotNameInput and setRemark. onCreate
     * first puts the "list_jump" extra into lastGroupName, and the season later replaces it.
     */
    public String lastFarmId;
    public String lastFarmName;
    public String lastGroupName;
    public TextView descText2;
    public ImageView imageView;
    public LinearLayout chooseFarmLayout;
    /**
     * Task end value stored by setEndDateText; loadFarms shows it in districtValueText.
     */
    public String endDateTextStr;
    public String areaCode2;
    public LinearLayout detailInfoLayout;
    public TextView totalText;
    public TextView areaTextView;
    public TextView areaM2Text;
    public TextView areaMuText;
    public TextView groupText;
    public TextView areaTextView2;
    public TextView plotOwnerView;
    /**
     * Result code 0x11 (17). onActivityResult compares the image viewer's result code with it.
     */
    public int editResultCode=0x00000011;
    public TextView areaNameText;
    public String chooseName2;
    /**
     * Index of the plot last tapped on the map, read and written through getSelectedIndex and
     * setSelectedIndex. The district click handler also stores the tapped district's position
     * here; -1 means nothing tapped yet.
     */
    public int locationStatus=-1;
    public String areaCode3="";
    public String areaName3="";
    /**
     * Places added by tapping a district, shown as chips in a three-column grid; tapping a chip
     * removes it. farmAll clears it.
     */
    public List < ApiFarmPlaceArea > chinaAreas=new ArrayList<>();
    /**
     * Set to true through setGroupsApplied after bindGroupsToFarm's call succeeds.
     */
    public boolean hasChanged;


    /**
     * The static accessors let the anonymous callbacks read and write the activity's fields; each
     * setter returns the value it stored. The field named in an accessor's body is the one it
     * uses.
     */
    public static List setPolygons(FarmServiceAddTaskPlotActivity thisObj, List objValue) {
        thisObj.polygons =  objValue;
        return thisObj.polygons;
    }
    public static TileOverlay setTileLayer(FarmServiceAddTaskPlotActivity thisObj, TileOverlay objValue) {
        thisObj.tileLayer =  objValue;
        return thisObj.tileLayer;
    }
    /**
     * Returns locationStatus, the index of the tapped plot or of the tapped district.
     */
    public static int getSelectedIndex(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.locationStatus;
    }
    /**
     * Returns chinaAreas, the list of chosen places.
     */
    public static List getPlotAreas(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.chinaAreas;
    }
    public static List getFarmBeans(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.farmBeans;
    }
    public static List getChosenFarms(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.chosenFarms;
    }
    public static int setSelectedIndex(FarmServiceAddTaskPlotActivity thisObj, int objValue) {
        thisObj.locationStatus =  objValue;
        return thisObj.locationStatus;
    }
    public static MyFarmChoosePlaceListAdapter getPlaceListAdapter(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.placeListAdapter;
    }
    public static LinearLayout getBottomLayout(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.bottomLayout;
    }
    /**
     * Returns chooseCrop, the crop filter name.
     */
    public static String getProvinceCode(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.chooseCrop;
    }
    /**
     * Returns cityCode, which the district click handler sets to the tapped district's name.
     */
    public static String getFarmName(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.cityCode;
    }
    public static MyFarmChoosePlaceListAdapter setPlaceListAdapter(FarmServiceAddTaskPlotActivity thisObj, MyFarmChoosePlaceListAdapter objValue) {
        thisObj.placeListAdapter =  objValue;
        return thisObj.placeListAdapter;
    }
    /**
     * Returns detailInfoLayout, the plot detail panel.
     */
    public static LinearLayout getTopLayout(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.detailInfoLayout;
    }
    /**
     * Writes chooseCrop.
     */
    public static String setProvinceCode(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.chooseCrop =  objValue;
        return thisObj.chooseCrop;
    }
    /**
     * Writes cityCode.
     */
    public static String setFarmName(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.cityCode =  objValue;
        return thisObj.cityCode;
    }
    /**
     * Returns recyclerView, the view bound to map_page_recyclerview, which the district picker
     * fills with the chosen-place chips.
     */
    public static RecyclerView getFarmRecycler(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.recyclerView;
    }
    /**
     * Returns farmListLayout, the refresh button, which is made unclickable while plots reload.
     */
    public static LinearLayout getFilterLayout(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.farmListLayout;
    }
    /**
     * Starts a fresh server load of the plots.
     */
    public static void refreshPlots(FarmServiceAddTaskPlotActivity thisObj) {
        thisObj.loadMapFarms();
    }
    public static List getFarmGroups(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.farmGroupList;
    }
    /**
     * Returns areaCode, the first part of the location filter.
     */
    public static String getPlaceCode(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.areaCode;
    }
    public static List getMemberList(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.memberList;
    }
    public static Gson getGson(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.gson;
    }
    /**
     * Passes the list to applyFarmGroups, which makes allGroups the same list object.
     */
    public static void updateFarmGroups(FarmServiceAddTaskPlotActivity thisObj, java.util.List arg1) {
        thisObj.applyFarmGroups(arg1);
    }
    /**
     * Returns areaName, the second part of the location filter.
     */
    public static String getFarmCode(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.areaName;
    }
    public static List getSelectedMembers(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.selectedMembers;
    }
    public static List getTaskMembers(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.members;
    }
    public static List getChinaAreas(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.chinaAreaData;
    }
    /**
     * Returns areaName2, the third part of the location filter.
     */
    public static String getProvinceName(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.areaName2;
    }
    public static MyFarmServiceTaskChoosePeopleAdapter getPeopleAdapter(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.peopleAdapter;
    }
    public static List setTaskMembers(FarmServiceAddTaskPlotActivity thisObj, List objValue) {
        thisObj.members =  objValue;
        return thisObj.members;
    }
    public static DecimalFormat getAreaFormat(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.areaFormat;
    }
    /**
     * Returns cityPanel, the overlay that the people, machine, material and season panels close.
     */
    public static LinearLayout getPlaceSelectLayout(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.cityPanel;
    }
    public static List getTaskMachines(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.machines;
    }
    /**
     * Returns pendingGroupName, which saveFarmGroup receives as its last argument.
     */
    public static String getSelectedFarmIds(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.pendingGroupName;
    }

    //按质量逐步压缩图片，直到不超过指定大小(KB)或质量降到下限
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSizeKb) {
        // The JPEG is first written at quality 100. While its size in whole KB (integer division,
        // so 50.9 KB counts as 50) is above maxSizeKb and quality is at least 10, the stream is
        // cleared and the image re-encoded 5 points lower, so quality 5 is the lowest reached. For
        // example, a 120 KB encoding with a 50 KB limit is retried at 95, 90 and so on until it
        // fits.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        bitmap.compress(format, 100, stream);
        while (stream.toByteArray().length / 1024 > maxSizeKb && quality >= 10) {
            stream.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            int length = stream.toByteArray().length;
        }
        // The final JPEG bytes are decoded into a new bitmap, so the result carries the
        // compression loss and is not the bitmap that was passed in.
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
    }

    public static MapView getMapView(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.mapView;
    }
    public static List setTaskMachines(FarmServiceAddTaskPlotActivity thisObj, List objValue) {
        thisObj.machines =  objValue;
        return thisObj.machines;
    }
    /**
     * Reloads the farm groups; saveFarmGroup and removeFarmGroup call it after a successful
     * change.
     */
    public static void refreshPlaces(FarmServiceAddTaskPlotActivity thisObj) {
        thisObj.loadFarmGroups();
    }
    /**
     * Returns contentTabIcon, the tab icon that the people panel marks as selected.
     */
    public static ImageView getMapSnapshotView(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.contentTabIcon;
    }
    public static List getTaskMaterials(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.materialList2;
    }
    public static List getPendingFarms(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.pendingFarms;
    }
    public static int getPageIndex(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.pageIndex;
    }
    public static List setTaskMaterials(FarmServiceAddTaskPlotActivity thisObj, List objValue) {
        thisObj.materialList2 =  objValue;
        return thisObj.materialList2;
    }
    /**
     * Returns descText, the mode tab label.
     */
    public static TextView getFilterHint(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.descText;
    }
    public static int setPageIndex(FarmServiceAddTaskPlotActivity thisObj, int objValue) {
        thisObj.pageIndex =  objValue;
        return thisObj.pageIndex;
    }
    public static List getTaskFarms(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.farmDataList;
    }
    /**
     * Writes chooseMode2, the mode filter id.
     */
    public static String setFarmIdFilter(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.chooseMode2 =  objValue;
        return thisObj.chooseMode2;
    }
    /**
     * Returns maxPhotoCount, which the gallery button uses as the most photos to pick.
     */
    public static int getZoomLevel(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.maxPhotoCount;
    }
    public static List setTaskFarms(FarmServiceAddTaskPlotActivity thisObj, List objValue) {
        thisObj.farmDataList =  objValue;
        return thisObj.farmDataList;
    }
    /**
     * Writes oldCity, the name of the ticked mode option.
     */
    public static String setSelectedPlaceCode(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.oldCity =  objValue;
        return thisObj.oldCity;
    }
    public static TextView getAreaText(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.areaText;
    }
    public static String getEndTime(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.endTime;
    }
    public static List getCheckedFarms(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.checkedFarms;
    }
    public static String setRegionName(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.regionName =  objValue;
        return thisObj.regionName;
    }
    public static String setEndTime(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.endTime =  objValue;
        return thisObj.endTime;
    }
    /**
     * Returns cropTabText, the crop tab label.
     */
    public static TextView getSelectedText(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.cropTabText;
    }
    public static List getMachineList(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.machineList;
    }
    /**
     * Writes lastFarmName, the task description.
     */
    public static String setPlotNameInput(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.lastFarmName =  objValue;
        return thisObj.lastFarmName;
    }
    public static String setStatusCode(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.statusCode =  objValue;
        return thisObj.statusCode;
    }
    public static List getSelectedMachines(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.selectedMachines;
    }
    /**
     * Writes lastGroupName, the task season.
     */
    public static String setRemark(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.lastGroupName =  objValue;
        return thisObj.lastGroupName;
    }
    public static List getCheckedPlaces(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.checkedPlaces;
    }
    public static MyFarmServiceTaskChooseMachineAdapter getMachineAdapter(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.machineAdapter;
    }
    /**
     * Writes lastFarmId, the task start.
     */
    public static String setStartDateText(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.lastFarmId =  objValue;
        return thisObj.lastFarmId;
    }
    public static Activity getActivity(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.activity;
    }
    /**
     * Returns harvestToggle, the machine panel's tab icon.
     */
    public static ImageView getLocateIcon(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.harvestToggle;
    }
    public static String setEndDateText(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.endDateTextStr =  objValue;
        return thisObj.endDateTextStr;
    }
    public static MyFarmChooseAdapter getFarmChooseAdapter(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.adapter;
    }

    /**
     * Sends the current filter fields to the server, copies the returned plots into farmBeans,
     * marks as chosen those named by the task or by pendingGroupName, caches the list under
     * "getMapFarms" and then lets refreshMapFarms redraw from that cache. Every filter change ends
     * by calling this.
     */
    public final void loadMapFarms(){
        // Shown here. On success refreshMapFarms hides it; otherwise the callback does.
        loadingLayout.setVisibility(View.VISIBLE);
        Retrofit retrofitService=RetrofitFactory.createRetrofit(baseUrl,true);
        FarmApi farmApi=retrofitService.create(FarmApi.class);
        // Argument order: token, mode id, crop name, address, group ids, the "choose_name" extra,
        // search keyword, then an empty string.
        farmApi.getMapFarmsList(plotName,
                chooseMode2,
                chooseCrop,
                chooseAddress,
                farmGroupId,
                chooseName,
                searchKeyword,
                "").enqueue(new Callback<ApiGetMapFarms>() {
            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                // Codes 1 and 2 are both taken as success. A null body or any other code only
                // hides the loading view and makes the refresh button clickable again, leaving the
                // previous plots in place.
                if(response.body() != null && (response.body().getCode() == 1 || response.body().getCode() == 2)){
                    // Cleared before copying so that a reload replaces the list instead of
                    // appending to it.
                    getFarmBeans(FarmServiceAddTaskPlotActivity.this).clear();
                    if (response.body().getData().size() > 0) {
                        for(int i=0;i<response.body().getData().size();i++){
                            getFarmBeans(FarmServiceAddTaskPlotActivity.this).add(response.body().getData().get(i));
                        }
                    }
                    //如果有该地块，那么该地块中包含的农田ID应该添加选中状态，从任务地块中增加......
                    if(getTaskFarms(FarmServiceAddTaskPlotActivity.this) != null && getTaskFarms(FarmServiceAddTaskPlotActivity.this).size() > 0){
                        // A plot is chosen when its id equals the id of any of the task's farms;
                        // each pair is compared, so the cost is tasks times plots.
                        for(int k=0;k<getTaskFarms(FarmServiceAddTaskPlotActivity.this).size();k++){
                            for(int j=0;j<getFarmBeans(FarmServiceAddTaskPlotActivity.this).size();j++){
                                if(((ApiGetMapFarms.DataBean) getFarmBeans(FarmServiceAddTaskPlotActivity.this).get(j)).getId().equals(((ApiTaskInfo.DataDataBean.FarmDataDataBean) getTaskFarms(FarmServiceAddTaskPlotActivity.this).get(k)).getId())){
                                    ((ApiGetMapFarms.DataBean) getFarmBeans(FarmServiceAddTaskPlotActivity.this).get(j)).setChoose(true);
                                }
                            }
                        }
                    }
                    //逗号分隔的地块ID，对应的地块也标为选中
                    if(!android.text.TextUtils.isEmpty(getPendingGroupName(FarmServiceAddTaskPlotActivity.this))){
                        List<String> farmIdList= new ArrayList<>();
                        // Without a comma the whole string is one id; with commas String.split
                        // gives each id and drops trailing empty pieces, so "a,b," yields a and b.
                        if(getPendingGroupName(FarmServiceAddTaskPlotActivity.this).contains(",")){
                            String[] splitIds=getPendingGroupName(FarmServiceAddTaskPlotActivity.this).split(",");
                            for(int s=0;s<splitIds.length;s++){
                                farmIdList.add(splitIds[s]);
                            }
                        } else {
                            farmIdList.add(getPendingGroupName(FarmServiceAddTaskPlotActivity.this));
                        }
                        if(farmIdList.size() > 0){
                            for(int i=0;i<farmIdList.size();i++){
                                for(int j=0;j<getFarmBeans(FarmServiceAddTaskPlotActivity.this).size();j++){
                                    if(farmIdList.get(i).equals(((ApiGetMapFarms.DataBean) getFarmBeans(FarmServiceAddTaskPlotActivity.this).get(j)).getId())){
                                        ((ApiGetMapFarms.DataBean) getFarmBeans(FarmServiceAddTaskPlotActivity.this).get(j)).setChoose(true);
                                    }
                                }
                            }
                        }
                    }
                    // The cache is written before refreshMapFarms(true) runs, because
                    // refreshMapFarms reads the plots from this key, not from farmBeans.
                    String js=getGson(FarmServiceAddTaskPlotActivity.this).toJson(getFarmBeans(FarmServiceAddTaskPlotActivity.this));
                    getKvStore(FarmServiceAddTaskPlotActivity.this).encode("getMapFarms",js);

                    // Passing true tells refreshMapFarms this is a callback, so an empty cache
                    // there ends the loading view instead of starting another load.
                    FarmServiceAddTaskPlotActivity.this.setHasLoaded(true);
                    FarmServiceAddTaskPlotActivity.this.refreshMapFarms(true);
                } else {
                    // The refresh button was made unclickable when the reload started, so each
                    // failure path makes it clickable again.
                    loadingLayout.setVisibility(View.GONE);
                    farmListLayout.setClickable(true);
                }
            }
            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                farmListLayout.setClickable(true);
                Toast.makeText(FarmServiceAddTaskPlotActivity.this, "加载失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String actionId = "";
    public String selectedAddress;

    public ImageView farmIconView;

    public ImageView addPhotoButton;
    public ImageView photoAddButton;
    public int editRequestCode = 17;
    public RecyclerView cityList;

    public TextView materialSummaryView;

    public ImageView cropIcon;
    public ImageView placeIcon;
    public LinearLayout filterPanel;

    public String selectedTagText;

    public TextView endText;
    public TextView addressText2;

    public TextView customConfirmButton;

    public String editPlotId;

    public LinearLayout contentGroupPanel;

    public DialogHelper dialogHelper;

    public ImageView fourthPhotoView;


    /**
     * Replaces materialList with the server's materials. In edit mode, each material whose name
     * equals a task material's name is ticked and added to selectedMaterialList, and materialIds
     * is rebuilt from that list. A failure or a non-1 code changes nothing.
     */
    public final void loadMaterials() {

       FarmApi tempAPI = RetrofitFactory.createRetrofit("https://measure.farmservice.example", true).create(FarmApi.class);

       Call<ApiTaskMapMaterial> call = tempAPI.getMaterialList(plotName);

       call.enqueue(new Callback<ApiTaskMapMaterial>() {
           @Override
           public void onResponse(Call<ApiTaskMapMaterial> call, Response<ApiTaskMapMaterial> response) {
               if (response.body() != null && response.body().code==1) {

                   getMapMaterials(FarmServiceAddTaskPlotActivity.this).clear();
                   getMapMaterials(FarmServiceAddTaskPlotActivity.this).addAll(response.body().data);

                   // Pre-selection needs both an edited task and at least one stored task
                   // material. loadTaskInfo stores the task's materials before calling this
                   // method, so the match can succeed.
                   if (getTaskInfo(FarmServiceAddTaskPlotActivity.this)!=null
                           && getTaskMaterials(FarmServiceAddTaskPlotActivity.this).size()>0){

                       for (int i = 0; i < getMapMaterials(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                           for (int j = 0; j < getTaskMaterials(FarmServiceAddTaskPlotActivity.this).size(); j++) {
                               if (((ApiTaskMapMaterial.DataDataBean) getMapMaterials(FarmServiceAddTaskPlotActivity.this).get(i)).name
                                       .equals(((ApiTaskInfo.DataDataBean.MaterialDataDataBean) getTaskMaterials(FarmServiceAddTaskPlotActivity.this).get(j)).name)){
                                   ((ApiTaskMapMaterial.DataDataBean) getMapMaterials(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose=true;
                                   getChosenMaterials(FarmServiceAddTaskPlotActivity.this).add(getMapMaterials(FarmServiceAddTaskPlotActivity.this).get(i));
                               }
                           }
                       }

                       // Ids are joined with a trailing comma that the substring removes; chosen
                       // ids 3 and 7 become "3,7". With nothing matched, materialIds is reset to
                       // "".
                       if (getChosenMaterials(FarmServiceAddTaskPlotActivity.this).size()>0){
                           StringBuilder stringBuilder = new StringBuilder();
                           for (int i = 0; i < getChosenMaterials(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                               stringBuilder.append(((ApiTaskMapMaterial.DataDataBean) getChosenMaterials(FarmServiceAddTaskPlotActivity.this).get(i)).id);
                               stringBuilder.append(",");
                           }
                           setMaterialIds(FarmServiceAddTaskPlotActivity.this, stringBuilder.substring(0, stringBuilder.length() - 1).toString());
                       }else {
                           setMaterialIds(FarmServiceAddTaskPlotActivity.this, "");
                       }

                   }

               }

           }
           @Override
           public void onFailure(Call<ApiTaskMapMaterial> call, Throwable t) {

           }
       });

    }

    /**
     * Rebuilds the mode options from the "config_farm_mode" string: entries are split on "|", and
     * each entry is read as id, comma, name. For example "a,x|b,y" gives option a named x and
     * option b named y. An empty stored string leaves the list empty.
     */
    public final void loadFarmChoices() {
        allFarmChooseList.clear();
        String farms = kvStore.decodeString("config_farm_mode", "");
        if (!farms.equals("")) {
            String[] split = farms.split("\\|");
            for (String s : split) {
                ApiMyFarmChoose myFarmChoose = new ApiMyFarmChoose();
                // Every entry must contain a comma, because index 1 of the split is read for each
                // entry. The inner loop writes the same two parts on each pass.
                String[] split1 = s.split(",");
                for (int i = 0; i < split1.length; i++) {
                    myFarmChoose.id = split1[0];
                    myFarmChoose.name = split1[1];
                }
                myFarmChoose.isChoose = false;
                allFarmChooseList.add(myFarmChoose);
            }

            // Only the option whose name equals oldCity stays ticked, which restores the earlier
            // mode choice after a rebuild; with oldCity empty, none is ticked.
            for (int i = 0; i < allFarmChooseList.size(); i++) {
                if (!TextUtils.isEmpty(oldCity) && allFarmChooseList.get(i).name.equals(oldCity)){
                    allFarmChooseList.get(i).isChoose = true;
                }else {
                    allFarmChooseList.get(i).isChoose = false;
                }

            }

        }
    }

    /**
     * Same pattern as loadMaterials for members: memberList is replaced, and in edit mode members
     * whose names match the task's members are ticked and added to selectedMembers. Their joined
     * ids go to regionName.
     */
    public final void loadMembers() {

        FarmApi tempAPI = RetrofitFactory.createRetrofit("https://measure.farmservice.example", true).create(FarmApi.class);

        Call<ApiTaskMember> call = tempAPI.getTaskMemberList(plotName);

        call.enqueue(new Callback<ApiTaskMember>() {
            @Override
            public void onResponse(Call<ApiTaskMember> call, Response<ApiTaskMember> response) {
                if (response.body() != null && response.body().code==1) {

                    getMemberList(FarmServiceAddTaskPlotActivity.this).clear();
                    getMemberList(FarmServiceAddTaskPlotActivity.this).addAll(response.body().data);

                    if (getTaskInfo(FarmServiceAddTaskPlotActivity.this)!=null
                            && getTaskMembers(FarmServiceAddTaskPlotActivity.this).size()>0){

                        for (int i = 0; i < getMemberList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                            for (int j = 0; j < getTaskMembers(FarmServiceAddTaskPlotActivity.this).size(); j++) {
                                if (((ApiTaskMember.DataDataBean) getMemberList(FarmServiceAddTaskPlotActivity.this).get(i)).name
                                        .equals(((ApiTaskInfo.DataDataBean.MemberDataDataBean) getTaskMembers(FarmServiceAddTaskPlotActivity.this).get(j)).name)){
                                    ((ApiTaskMember.DataDataBean) getMemberList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose=true;
                                    getSelectedMembers(FarmServiceAddTaskPlotActivity.this).add(getMemberList(FarmServiceAddTaskPlotActivity.this).get(i));
                                }
                            }
                        }

                        if (getSelectedMembers(FarmServiceAddTaskPlotActivity.this).size()>0){
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < getSelectedMembers(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                                stringBuilder.append(((ApiTaskMember.DataDataBean) getSelectedMembers(FarmServiceAddTaskPlotActivity.this).get(i)).id);
                                stringBuilder.append(",");
                            }
                            // The joined member ids become the value farmSave sends as the second
                            // save argument.
                            setRegionName(FarmServiceAddTaskPlotActivity.this, stringBuilder.substring(0, stringBuilder.length() - 1).toString());
                        }else {
                            setRegionName(FarmServiceAddTaskPlotActivity.this, "");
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
     * Shows the given paths in recyclerView through a new ParcelsEditingAdapter, which also
     * replaces the parcelsAdapter field. With fullscreenEnabled false, the call renders the detail
     * photo strip, so it also updates the slot count and the add buttons and stores the paths as
     * the current plot's photos. The confirm dialog's preview passes true and skips those steps.
     */
    public void showPhotos(ArrayList<String> photos, RecyclerView recyclerView, boolean fullscreenEnabled) {

        if (photos.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.GONE);
        }
        parcelsAdapter = new ParcelsEditingAdapter(activity, photos, context,
                baseUrl, true);
        recyclerView.setAdapter(parcelsAdapter);

        if (!fullscreenEnabled){
            // Nine is the most photos a plot can hold here; 4 shown photos leave maxPhotoCount at
            // 5, and 9 or more hide both add buttons.
            maxPhotoCount = 9 - photos.size();
            if (photos.size() >= 9) {
                addPhotoButton.setVisibility(View.GONE);
                photoAddButton.setVisibility(View.GONE);
            } else {
                addPhotoButton.setVisibility(View.VISIBLE);
                photoAddButton.setVisibility(View.VISIBLE);
            }
            // The farm at currentIndex receives the list, so the map click that set currentIndex
            // has to be for the plot whose details are on screen.
            farmList.get(currentIndex).getPhoto().clear();
            for (int i = 0; i < photos.size(); i++) {
                farmList.get(currentIndex).getPhoto().add(photos.get(i));
            }
        }

        parcelsAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivityContext(FarmServiceAddTaskPlotActivity.this), ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photos);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                // The extra tells the viewer which mode opened it. The result always comes back
                // under the delete request code.
                if (fullscreenEnabled) {
                    intent.putExtra("requestCode", getEditRequestCode(FarmServiceAddTaskPlotActivity.this));
                } else {
                    intent.putExtra("requestCode", deleteRequestCode);
                }
                // The viewer gets the same list object as the adapter, plus the tapped position,
                // so it can open at that photo.
                FarmServiceAddTaskPlotActivity.this.startActivityForResult(intent, deleteRequestCode);
            }
        });
    }


    /**
     * Loads the task being edited, by editPlotId. On code 1 it stores the task's members,
     * machines, materials and farms, plus its content, description, season, start and end, and
     * only then starts the member, machine, material, content and plot loads. Their callbacks can
     * then match server entries against the stored task values. A failure leaves the screen
     * without the task data.
     */
    public final void loadTaskInfo() {

        FarmApi tempAPI = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);

        Call<ApiTaskInfo> call = tempAPI.getTaskInfo(plotName,editPlotId);

        call.enqueue(new Callback<ApiTaskInfo>() {
            @Override
            public void onResponse(Call<ApiTaskInfo> call, Response<ApiTaskInfo> response) {
                if (response.body().code==1) {

                    setTaskMembers(FarmServiceAddTaskPlotActivity.this, response.body().data.member_data);
                    setTaskMachines(FarmServiceAddTaskPlotActivity.this, response.body().data.machine_data);
                    setTaskMaterials(FarmServiceAddTaskPlotActivity.this, response.body().data.material_data);
                    setTaskFarms(FarmServiceAddTaskPlotActivity.this, response.body().data.farm_data);
                    // The task's content goes into endTime; loadTaskPlots later ticks the content
                    // entry with this name.
                    setEndTime(FarmServiceAddTaskPlotActivity.this, response.body().data.content);
                    setPlotNameInput(FarmServiceAddTaskPlotActivity.this, response.body().data.desc);
                    setRemark(FarmServiceAddTaskPlotActivity.this, response.body().data.season);
                    setStartDateText(FarmServiceAddTaskPlotActivity.this, response.body().data.start);
                    setEndDateText(FarmServiceAddTaskPlotActivity.this, response.body().data.end);
                    FarmServiceAddTaskPlotActivity.this.loadTaskInfo2();
                    FarmServiceAddTaskPlotActivity.this.loadMembers();
                    FarmServiceAddTaskPlotActivity.this.loadMaterials();
                    FarmServiceAddTaskPlotActivity.this.loadMapFarms();
                    FarmServiceAddTaskPlotActivity.this.loadTaskPlots();
                    // Unlike the loads before it, loadFarms does not hit the network: it copies
                    // the values just stored into the form views.
                    FarmServiceAddTaskPlotActivity.this.loadFarms();

                }

            }
            @Override
            public void onFailure(Call<ApiTaskInfo> call, Throwable t) {

            }
        });

    }


    /**
     * Asks for confirmation before deleting a group. The index is a position in the group adapter,
     * which shows allGroups, the same list object as getFarmGroups, so the id read here is the id
     * of the tapped row.
     */
    public final void showDeleteDialog(int index) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMessageDialog(R.layout.dialog_logout_layout, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView dialogTitle = dialog.findViewById(R.id.tv_logout_content);
        dialogTitle.setText("是否确认删除");
        TextView cancelText = dialog.findViewById(R.id.tv_logout_skip);
        dialog.findViewById(R.id.switch_logout);
        TextView confirmText = dialog.findViewById(R.id.tv_logout_confirm);
        cancelText.setOnClickListener(view -> {
            dialogHelper.dismissDialog();
        });
        confirmText.setOnClickListener(view -> {

            // The server delete runs first; removeFarmGroup reloads the groups on success, and the
            // dialog closes right away whatever the outcome.
            removeFarmGroup(((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceAddTaskPlotActivity.this).get(index)).getId());
            dialogHelper.dismissDialog();
        });

    }

    public String selectedDateValue;
    public TextView workerTotal;
    public TextView placeLabelText;
    public LinearLayout rangeSelectLayout;
    public TextView harvestSummary;
    public TextView selectedDateText;
    public SlsLogger locationHelper;
    public FarmMapController mapHelper;
    public TextView farmCountText;
    public TextView placeValueText;
    public TextView cityValueText;
    public RecyclerView cityRecyclerView;
    public ImageView cityArrowImage;
    public TextView cityLabelText;
    public ImageView dropdownIcon;
    public TextView cityNameText;
    public LinearLayout cityContainer;
    public RecyclerView chooseRecyclerView;
    public TextView harvestDuration;
    public TextView placeName;
    public TextView areaPerAcreText;
    public LinearLayout groupContentLayout;
    public TextView infoView;
    public TextView placeTabText2;
    public String taskType;
    public RecyclerView groupRecyclerView;
    public RelativeLayout managerLayout;
    public DecimalFormat df = new DecimalFormat("0.00");
    public List<List<LatLng>> pointGroups = new ArrayList<>();
    public String cityCodeValue = "";
    public int requestCode;

    /**
     * Rebuilds everything shown on the map from the "getMapFarms" cache: the chosen flags and
     * colours, farmList, the vertex lists, the cluster points, the totals and the camera. It then
     * creates FarmMapController the first time and compares the totals with the counts passed in
     * by the previous screen. Callers are loadMapFarms after a successful load (isCallBack true)
     * and code that wants a redraw (false).
     */
    public void refreshMapFarms(boolean isCallBack) {
        String localMapFarms = kvStore.decodeString("getMapFarms", "");
        loadingLayout.setVisibility(View.VISIBLE);
        // With no cache yet, a direct call starts loadMapFarms, which writes the cache and calls
        // back with true. That true branch only hides the loading view, so the two methods cannot
        // keep calling each other.
        if (!localMapFarms.equals("")) {
            List<ApiGetMapFarms.DataBean> dataBeans = gson.fromJson(localMapFarms, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            // selectedTagText is the "update_farm_list" extra, a JSON list of task farms. Plots
            // with the same name as one of them get setClickContain(true).
            if (!TextUtils.isEmpty(selectedTagText)) {
                List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataDataBeans = gson.fromJson(selectedTagText, new TypeToken<List<ApiTaskInfo.DataDataBean.FarmDataDataBean>>() {
                }.getType());
                if (farmDataDataBeans.size() > 0) {
                    for (int i = 0; i < farmDataDataBeans.size(); i++) {
                        for (int j = 0; j < dataBeans.size(); j++) {
                            if (farmDataDataBeans.get(i).name.equals(dataBeans.get(j).getName())) {
                                dataBeans.get(j).setClickContain(true);
                            }
                        }
                    }
                }
            }
            // All derived lists are emptied first, so a redraw after a filter change doesn't keep
            // plots from the previous result.
            farmList.clear();
            polygons.clear();
            pointGroups.clear();
            plotPoints.clear();
            // materialItems is cleared and refilled in place like the other lists, since the
            // controller keeps the list it was built with.
            if (materialItems == null) {
                materialItems = new ArrayList<>();
            }
            materialItems.clear();
            // Running totals of area and perimeter over the plots that have points.
            double doubleArea = 0.00;
            double doubleCirc = 0.00;
            for (int i = 0; i < dataBeans.size(); i++) {
                latLngList.clear();
                // In edit mode, any plot whose name equals one of the task's farms is chosen and
                // recoloured.
                if (currentTask != null) {
                    for (int j = 0; j < farmDataList.size(); j++) {
                        if (dataBeans.get(i).getName().equals(farmDataList.get(j).getName())) {
                            // A missing colour ("null" after string concatenation) or an empty one
                            // falls back to the default colour string.
                            String farmColor = dataBeans.get(i).getFarm_color() + "";
                            if (farmColor.equals("null") || farmColor.equals("")) {
                                farmColor = "#5DFA60";//定义默认颜色
                            }
                            // The colour string is expected as "#" followed by hex digits. Eight
                            // digits lose their first two and get the "4c" prefix, six digits just
                            // get the prefix, so "#AA112233" and "#112233" both give "#4c112233";
                            // any other length keeps the default stroke.
                            String[] splitFcolor = farmColor.split("#");
                            String oldStrokeColor = "#4c5DFA60";
                            if (splitFcolor[1].length() == 8) {
                                oldStrokeColor = "#4c" + splitFcolor[1].substring(2, splitFcolor[1].length());
                            } else if (splitFcolor[1].length() == 6) {
                                oldStrokeColor = "#4c" + splitFcolor[1];
                            }
                            // The full colour becomes the fill and the "4c"-prefixed one the
                            // stroke. The old-colour fields receive the same two strings the other
                            // way round, and the map click handler reads those fields.
                            dataBeans.get(i).setChoose(true);
                            dataBeans.get(i).setStrokeColor(Color.parseColor(oldStrokeColor));
                            dataBeans.get(i).setFillColor(Color.parseColor(farmColor));
                            dataBeans.get(i).setOldStrokeColor(farmColor);
                            dataBeans.get(i).setOldFillColor(oldStrokeColor);
                        }
                    }
                }
                // Plots named in the "farm_ids" extra are chosen and coloured the same way as task
                // farms.
                if (!TextUtils.isEmpty(farmIds)) {
                    List<String> list = new ArrayList<>();
                    if (farmIds.contains(",")) {
                        String[] split = farmIds.split(",");
                        for (int j = 0; j < split.length; j++) {
                            list.add(split[j]);
                        }
                    } else {
                        list.add(farmIds);
                    }
                    if (list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).equals(dataBeans.get(i).getId())) {
                                String farmColor = dataBeans.get(i).getFarm_color() + "";
                                if (farmColor.equals("null") || farmColor.equals("")) {
                                    farmColor = "#5DFA60";//定义默认颜色
                                }
                                String[] splitFcolor = farmColor.split("#");
                                String oldStrokeColor = "#4c5DFA60";
                                if (splitFcolor[1].length() == 8) {
                                    oldStrokeColor = "#4c" + splitFcolor[1].substring(2, splitFcolor[1].length());
                                } else if (splitFcolor[1].length() == 6) {
                                    oldStrokeColor = "#4c" + splitFcolor[1];
                                }
                                dataBeans.get(i).setChoose(true);
                                dataBeans.get(i).setStrokeColor(Color.parseColor(oldStrokeColor));
                                dataBeans.get(i).setFillColor(Color.parseColor(farmColor));
                                dataBeans.get(i).setOldStrokeColor(farmColor);
                                dataBeans.get(i).setOldFillColor(oldStrokeColor);

                            }
                        }
                    }
                }
                // Every plot goes into farmList, but only plots with points add vertices, a
                // cluster point, a point group and their area and perimeter. A plot with no points
                // counts in farmCountText yet appears nowhere on the map.
                farmList.add(dataBeans.get(i));
                mapType = dataBeans.get(i).getPoints().size();
                List<LatLng> myLatLngs = new ArrayList<>();
                if (mapType != 0) {
                    // The tile overlay is created from the first vertex of the first plot, and
                    // only when none exists yet; later redraws just make it visible again. If the
                    // first plot has no points, no overlay is made here.
                    if (i == 0) {
                        if (tileLayer == null) {
                            if (dataBeans.get(i).getPoints().size() > 0) {
                                double startLatitude = dataBeans.get(i).getPoints().get(0).getLatitude();
                                double startLongitude = dataBeans.get(i).getPoints().get(0).getLongitude();
                                tileLayer = TileOverlayHelper.createTileOverlay(context, aMap, startLatitude, startLongitude);
                            }
                        } else {
                            tileLayer.setVisible(true);
                        }
                    }
                    // Each vertex goes into the plot's own outline, into latLngList and into
                    // plotPoints, which zoomToPlots fits the camera to.
                    for (int j = 0; j < mapType; j++) {
                        double latitude = dataBeans.get(i).getPoints().get(j).getLatitude();
                        double longitude = dataBeans.get(i).getPoints().get(j).getLongitude();
                        myLatLngs.add(new LatLng(latitude, longitude));
                        latLngList.add(new LatLng(latitude, longitude));
                        plotPoints.add(new LatLng(latitude, longitude));

                        // Only the first vertex of each plot becomes a cluster point, labelled
                        // with the plot's index.
                        LatLng markerLatlng = new LatLng(latitude, longitude, false);
                        if (j == 0) {
                            PoiMarkerData item = new PoiMarkerData(markerLatlng, "test" + i);
                            materialItems.add(item);
                        }
                    }
                    //计算亩数和周长
                    String areaNum = dataBeans.get(i).getArea_num();
                    // area_num and perimeter must be numeric strings: Double.valueOf throws on
                    // anything else, and that would end the redraw with the loading view still
                    // showing.
                    String areacircumference = dataBeans.get(i).getPerimeter();
                    doubleArea += Double.valueOf(areaNum);
                    doubleCirc += Double.valueOf(areacircumference);
                    pointGroups.add(myLatLngs);
                }
            }

            DecimalFormat df1 = new DecimalFormat("0.00");
            DecimalFormat df0 = new DecimalFormat("0");

            // Counts every plot in farmList, including those without points.
            farmCountText.setText(farmList.size() + "");
            // The details panel and the totals panel are never shown together.
            if (isEditing) {
                bottomLayout.setVisibility(View.GONE);
                detailInfoLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                detailInfoLayout.setVisibility(View.GONE);
            }
            // The factors treat area_num as square metres: the total is shown in m² with no
            // decimals, then divided by 1000, then in hectares (×0.0001) and in mu (×0.0015). A
            // 2000 m² total shows "2000", "2.00", "0.20" and "3.00".
            totalText.setText(df0.format(doubleArea));
            areaTextView2.setText(df1.format(doubleArea / 1000));
            infoView.setText(df1.format(doubleArea * 0.0001));
            areaText3.setText(df1.format(doubleArea * 0.0015));
            countText.setText(df1.format(doubleCirc));
            zoomToPlots();
            // The controller is built once, from the lists of the first redraw; later redraws
            // refill those same list objects in place. The click listener below is set again on
            // every redraw.
            if (mapHelper == null) {
                mapHelper = new FarmMapController(aMap, materialItems, dpToPx(getApplicationContext(), requestCode),
                        getApplicationContext(), farmList, pointGroups);
                mapHelper.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int count) {
                        // The bucket depends on the cluster size: under 10 is key 1, under 100 key
                        // 2, under 1000 key 3, anything larger key 4, so a cluster of 250 uses key
                        // 3. The size is 80 dp in pixels, passed as the radius, which makes the
                        // disc 160 dp across.
                        FarmServiceAddTaskPlotActivity owner = FarmServiceAddTaskPlotActivity.this;
                        int size = owner.dpToPx(owner.getApplicationContext(), 80.0F);
                        Drawable incon = null;
                        if (count < 10) {
                            incon = FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).get(1);
                            if (incon == null) {
                                incon = new BitmapDrawable(null, owner.createCircleBitmap(size, Color.argb(0x9f, 0xd2, 0x9a, 0x6)));
                                FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).put(1, incon);
                            }
                        } else if (count < 100) {
                            incon = FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).get(2);
                            if (incon == null) {
                                incon = new BitmapDrawable(null, owner.createCircleBitmap(size, Color.argb(0x9f, 0xd2, 0x9a, 0x6)));
                                FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).put(2, incon);
                            }
                        } else if (count < 1000) {
                            incon = FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).get(3);
                            if (incon == null) {
                                incon = new BitmapDrawable(null, owner.createCircleBitmap(size, Color.argb(0xc7, 0xd9, 0x72, 0x00)));
                                FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).put(3, incon);
                            }
                        } else {
                            incon = FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).get(4);
                            if (incon == null) {
                                incon = new BitmapDrawable(null, owner.createCircleBitmap(size, Color.argb(0xeb, 0xd7, 0x42, 0x02)));
                                FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).put(4, incon);
                            }
                        }
                        return incon;
                    }
                });

            }
            // 设置点击
            mapHelper.setClickListener(new ClusterClickListener() {
                // Fits the camera to all plots in the tapped cluster with 200 pixels of padding.
                @Override
                public void onClusterClick(Marker cluster, List<ClusterItem> clusterItems) {
                    // 自动缩放
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    for (ClusterItem clusterItem : clusterItems) {
                        boundsBuilder.include(clusterItem.getPosition());
                    }
                    final LatLngBounds bounds = boundsBuilder.build();
                    FarmServiceAddTaskPlotActivity.getAMap(FarmServiceAddTaskPlotActivity.this)
                            .animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                }
            });

            //获取上一个页面的地块数据
            Intent intent = getIntent();
            // "massif" and "area" are the plot count and area passed in by the previous screen.
            // When either is present, the icon and text colour show whether they match what was
            // loaded.
            String farmNum1 = intent.getStringExtra("massif");
            String areaHectare = intent.getStringExtra("area");
            String farmNum2 = farmCountText.getText().toString();

            if (!TextUtils.isEmpty(farmNum1) || !TextUtils.isEmpty(areaHectare)) {
                // The area is compared with doubleArea as Java prints a double, so 1200 m² has to
                // arrive as "1200.0" to match; the count is compared with the farmCountText text.
                if (farmNum1.equals(farmNum2) && areaHectare.equals(doubleArea + "")) {
                    backIcon.setImageResource(R.drawable.ic_area_match);
                    confirmText.setTextColor(Color.parseColor("#ff333333"));
                } else {
                    backIcon.setImageResource(R.drawable.ic_area_mismatch);
                    confirmText.setTextColor(Color.parseColor("#E43635"));
                }
            }
            // The refresh button becomes clickable again and the loading view is hidden only after
            // a successful redraw.
            farmListLayout.setClickable(true);
            loadingLayout.setVisibility(View.GONE);
        } else {
            if (isCallBack) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadMapFarms();
            }
        }
    }

    /**
     * True only when all four location and Wi-Fi permissions are granted.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_WIFI_STATE")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.CHANGE_WIFI_STATE");
    }

    /**
     * Hides the system header of the date picker so that only the date selection part is shown.
     */
    public final void hideDatePickerHeader(DatePicker picker) {
        // The framework's own ids are looked up by name in the "android" package. getIdentifier
        // returns 0 for a name it can't find, which no real view id equals, so a missing id simply
        // skips that branch.
        ViewGroup container = (ViewGroup) picker.getChildAt(0);
        if (container == null) {
            return;
        }
        View firstChild = container.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        // With the calendar-style layout the header child is hidden, and the container, its second
        // child and that child's first child are all set to wrap their content so the picker
        // shrinks to the calendar part.
        if (context.getResources().getIdentifier("day_picker_selector_layout", "id", "android") == firstChild.getId()) {
            firstChild.setVisibility(View.GONE);
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(containerParams);
            ViewGroup pickerGroup = (ViewGroup) container.getChildAt(1);
            ViewGroup.LayoutParams groupParams = pickerGroup.getLayoutParams();
            groupParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            pickerGroup.setLayoutParams(groupParams);
            View pickerView = pickerGroup.getChildAt(0);
            ViewGroup.LayoutParams pickerParams = pickerView.getLayoutParams();
            pickerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            pickerView.setLayoutParams(pickerParams);
            return;
        }
        // With the other layout only the header view is hidden. If neither id matches, the picker
        // is left unchanged.
        if (context.getResources().getIdentifier("date_picker_header", "id", "android") == firstChild.getId()) {
            firstChild.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the filter bar, the choice panels, the place pickers and the date picker. Several
     * fields share one view through chained assignment, and onCreate later rebinds some of these
     * fields, such as groupNameText and plotOwnerView, to other views. The fields keep whichever
     * binding came last.
     */
    public final void initViews() {
        allTabText = (TextView) findViewById(R.id.all_tab_text);
        placeTabText = (TextView) findViewById(R.id.all_text);
        cropTabText = (TextView) findViewById(R.id.content_text_2);
        placeTabText2 = dateText = (TextView) findViewById(R.id.crop_text);
        endText = (TextView) findViewById(R.id.area_unit_text);
        farmIconView = (ImageView) findViewById(R.id.edit_icon);
        placeIcon = (ImageView) findViewById(R.id.clear_icon);
        cropIcon = (ImageView) findViewById(R.id.crop_icon);
        fourthPhotoView = (ImageView) findViewById(R.id.delete_icon);
        chooseFarmLayout = cityPanel = (LinearLayout) findViewById(R.id.city_panel);
        cityRecycler = (RecyclerView) findViewById(R.id.choose_list);
        cityList = (RecyclerView) findViewById(R.id.city_list);
        cityRecyclerView = (RecyclerView) findViewById(R.id.choose_list_county);
        groupLayout = groupContentLayout = (LinearLayout) findViewById(R.id.bottom_layout_2);
        filterPanel = (LinearLayout) findViewById(R.id.ll_place_result);
        // machineCountText keeps this view after onCreate rebinds groupNameText, so machine counts
        // and the first location part both go through group_name_text.
        machineCountText = groupNameText = (TextView) findViewById(R.id.group_name_text);
        descText = (TextView) findViewById(R.id.city_text);
        // cityText keeps area_text2; plotOwnerView is rebound in onCreate.
        cityText = plotOwnerView = (TextView) findViewById(R.id.area_text2);
        choiceList = (RecyclerView) findViewById(R.id.choice_list);
        contentLayout = (LinearLayout) findViewById(R.id.ll_place_choose_result);
        allGroupsRadio = (RadioButton) findViewById(R.id.all_check_box);
        // taskType must already be read from the intent, which onCreate does before calling
        // initViews. A task type other than empty, "1" or "2" leaves the layout's own visibility.
        managerLayout = (RelativeLayout) findViewById(R.id.area_layout_2);
        // The layout is shown for an empty or "1" task type and hidden for "2"
        if (TextUtils.isEmpty(taskType)) {
            managerLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(taskType)) {
            managerLayout.setVisibility(View.VISIBLE);
        } else if ("2".equals(taskType)) {
            managerLayout.setVisibility(View.GONE);
        }
        machineListLayout = (LinearLayout) findViewById(R.id.ll_save_choose);
        groupRecyclerView = (RecyclerView) findViewById(R.id.area_recycler);
        placeLabelText = (TextView) findViewById(R.id.confirm_text);
        contentTabIcon = (ImageView) findViewById(R.id.content_tab_icon);
        placeValueText = (TextView) findViewById(R.id.machine_count_text);
        harvestToggle = (ImageView) findViewById(R.id.back_icon);
        cityValueText = (TextView) findViewById(R.id.city_value_text);
        cityArrowImage = (ImageView) findViewById(R.id.city_arrow_icon);
        cityLabelText = (TextView) findViewById(R.id.city_hint);
        dropdownIcon = (ImageView) findViewById(R.id.city_clear_icon);
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        areaNameText = (TextView) findViewById(R.id.area_name_text);
        cityNameText = (TextView) findViewById(R.id.area_label);
        placeName = (TextView) findViewById(R.id.address_text_2);
        clearIcon = (ImageView) findViewById(R.id.clear_icon_2);
        cityContainer = (LinearLayout) findViewById(R.id.ll_choose_multiple);
        chooseRecyclerView = (RecyclerView) findViewById(R.id.choose_recycler_view);
        harvestDuration = (TextView) findViewById(R.id.confirm_people_button);
        rangeSelectLayout = (LinearLayout) findViewById(R.id.ll_custom_content);
        descriptionInput = (EditText) findViewById(R.id.desc_input);
        selectedDateText = (TextView) findViewById(R.id.custom_confirm_view);
        datePickerLayout = (RelativeLayout) findViewById(R.id.date_picker_layout);
        // The picker is bound and its header trimmed in one step, so the later date-click handlers
        // only have to init it.
        hideDatePickerHeader(datePicker = (DatePicker) findViewById(R.id.date_picker));
    }

    public DialogHelper confirmDialog;
    public MyFarmChooseAdapter farmChooseAdapter;
    public int selectedIndex;
    public TextView tvTitle;
    public String plotIds = "";

    // Asks for the location permissions when no location is available yet.
    public void loadPlotData() {
        // Runs on every onResume. With all four permissions granted nothing happens; otherwise a
        // new explanation dialog appears each time until they are granted.
        if (!hasLocationPermissions()) {
            DialogHelper dialogHelper = new DialogHelper(this.context);
            // Kept in a field so the button listeners can dismiss it through getConfirmDialog.
            this.confirmDialog = dialogHelper;
            View thisDialog = dialogHelper.showConfigurableDialog(R.layout.dialog_permission_request, Gravity.CENTER, true, true);
            TextView titleView = (TextView) thisDialog.findViewById(R.id.farm_tvTitle);
            Button negativeBtn = (Button) thisDialog.findViewById(R.id.farm_btnNegative);
            Button positiveBtn = (Button) thisDialog.findViewById(R.id.farm_btnPositive);
            titleView.setText(getString(R.string.permission_request_title));
            ((TextView) thisDialog.findViewById(R.id.farm_message)).setText(getString(R.string.location_permission_request_message));
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this) != null) {
                        FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    }
                }
            });
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                private void onPermissionGranted(List<String> permissions) {
                    if (FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this) != null) {
                        FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    }
                }

                private void onPermissionDenied(List<String> permissions) {
                    if (FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this) != null) {
                        FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    }
                }

                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this) != null) {
                        FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    }
                    // The explanation dialog closes before the runtime request starts. Both
                    // outcomes only try to dismiss it again, so granting or denying causes no
                    // other change.
                    PermissionRequest permissionRequest = com.yanzhenjie.permission.AndPermission.with(FarmServiceAddTaskPlotActivity.getActivityContext(FarmServiceAddTaskPlotActivity.this)).runtime().permission(FarmServiceAddTaskPlotActivity.permissionList());
                    permissionRequest.onGranted(permissions -> onPermissionGranted(permissions));
                    permissionRequest.onDenied(permissions -> onPermissionDenied(permissions));
                    permissionRequest.start();
                }
            });
        }
    }

    /**
     * Shows a dialog that shares a plot with another user by mobile number. shareString identifies
     * the share and shareTitle is shown as the dialog title. saveShare supplies both from the
     * share-link response.
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void openShare(final String shareString, String shareTitle) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_share_plot, null, false);
        final Dialog shareDialog = new Dialog(this.context);
        shareDialog.setContentView(inflate);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(false);
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        shareDialog.show();
        TextView shareTitle1 = (TextView) inflate.findViewById(R.id.tvShareTitle);
        final EditText sharePhone = (EditText) inflate.findViewById(R.id.shareMobile);
        TextView tvShareSubmit = (TextView) inflate.findViewById(R.id.tvShareSubmit);
        TextView tvShareClose = (TextView) inflate.findViewById(R.id.tvShareClose);
        final TextView shareTitle12 = (TextView) inflate.findViewById(R.id.tvShareMessage);
        shareTitle1.setText(shareTitle);
        tvShareSubmit.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                String phone = sharePhone.getText().toString();
                // A mobile number has 11 digits
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    // The API token is read from MMKV on each submit instead of from plotName.
                    String urlApiToken = FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this).decodeString("api_token", "");
                    RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class).saveOtherShare(urlApiToken, shareString, phone).enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override // retrofit2.Callback
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            // The input dialog closes on any server response. A message dialog
                            // then reports codes 1, 2, 4, 5 and 6; any other code or a null body
                            // leaves the message as the layout sets it. A network failure leaves
                            // the input dialog open and silent.
                            shareDialog.dismiss();
                            DialogHelper dialog = new DialogHelper(FarmServiceAddTaskPlotActivity.getActivityContext(FarmServiceAddTaskPlotActivity.this));
                            View rootView = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                            TextView tvOkMsg = (TextView) rootView.findViewById(R.id.tvOkMsg);
                            if (response.body() != null) {
                                if (response.body().getCode() == 1) {
                                    tvOkMsg.setText("分享成功!!!");
                                } else if (response.body().getCode() == 2) {
                                    tvOkMsg.setText("分享失败!!!");
                                } else if (response.body().getCode() == 4) {
                                    tvOkMsg.setText("不存在这个分享!!!");
                                } else if (response.body().getCode() == 5) {
                                    tvOkMsg.setText("已分享过!!!");
                                } else if (response.body().getCode() == 6) {
                                    tvOkMsg.setText("分享失败,手机号错误!!!");
                                }
                            }
                            ((TextView) rootView.findViewById(R.id.tvOkTitle)).setVisibility(View.GONE);
                            rootView.findViewById(R.id.view).setVisibility(View.GONE);
                            TextView tvOkReturn = (TextView) rootView.findViewById(R.id.tvOkReturn);
                            final DialogHelper dialog1 = dialog;
                            tvOkReturn.setOnClickListener(new View.OnClickListener() {
                                @Override // android.view.View.OnClickListener
                                public void onClick(View v2) {
                                    dialog1.dismissDialog();
                                }
                            });
                        }

                        @Override // retrofit2.Callback
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {
                        }
                    });
                    return;
                }
                // Reached for empty input or any length other than 11; only the length is checked.
                // The message stays visible on later attempts.
                shareTitle12.setVisibility(View.VISIBLE);
                shareTitle12.setText("手机号有误，请重新输入！");
            }
        });
        tvShareClose.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server for a share record for shareStr; the share button passes farmId, the id of
     * the plot shown in the details. On code 1 the returned share key is appended to the share
     * page address, and saveShare receives the key, the title, the data and that link. Failures
     * and other codes do nothing.
     */
    public void requestShareLink(String shareStr) {
        String urlApiToken = this.kvStore.decodeString("api_token", "");
        RetrofitFactory.createRetrofit("https://measure.fieldapp.example", false).create(FarmApi.class).saveShare(urlApiToken, shareStr).enqueue(new Callback<ApiSaveShare>() {
            @Override // retrofit2.Callback
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    String wxshare = response.body().getData().getShare();
                    String shareLink = "https://measure.fieldapp.example/wechat/share?share=" + wxshare;
                    String shareTitle = response.body().getData().getTitle();
                    FarmServiceAddTaskPlotActivity.this.saveShare(wxshare, shareTitle, response.body().getData(), shareLink);
                }
            }

            @Override // retrofit2.Callback
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {
            }
        });
    }

    public TextView confirmButton;

    public TextView districtValueText;
    public String farm_group_id = "";
    public int selectedCityIndex = 0;

    /**
     * Fills the province list from chinaAreaData and wires three nested click levels. A province
     * tap rebuilds the city list, a city tap rebuilds the district list, and a district tap adds a
     * place chip. Each level's adapter is created once and then only notified, but its click
     * listener is attached again on every tap of the level above.
     */
    public final void setupPlaceList() {
        provinceAreas.clear();
        cityAreas.clear();
        districtAreas.clear();

        // Province entries start unselected on each call, so reopening the location tab drops the
        // earlier highlight.
        for(int i = 0 ; i < chinaAreaData.size();i++){
            ApiFarmPlaceArea data = new ApiFarmPlaceArea(chinaAreaData.get(i).getName(), false);
            provinceAreas.add(data);
        }

        farmLayoutManager = new LinearLayoutManager(this);
        farmRecycler.setLayoutManager(farmLayoutManager);
        placeAdapter = new MyFarmChoosePlaceAdapter( provinceAreas,this);

        farmRecycler.setAdapter(placeAdapter);
        // Province fills the city list, city fills the district list, district is added to the chosen places
        placeAdapter.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(int position) {
                // The province name goes into cityName through setProvinceValue, and
                // choosePlaceFast later uses cityName as the location tab label.
                setProvinceIndex(FarmServiceAddTaskPlotActivity.this, position);
                setProvinceValue(FarmServiceAddTaskPlotActivity.this,
                        ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                        .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getName());
                getCityValueText(FarmServiceAddTaskPlotActivity.this).setText(getProvinceValue(FarmServiceAddTaskPlotActivity.this));
                // Picking a province clears the lower-level texts and hides the district list
                // until a city is picked.
                getDistrictValueText(FarmServiceAddTaskPlotActivity.this).setText("");
                getPlaceValueText(FarmServiceAddTaskPlotActivity.this).setText("");

                getCityContainer(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);
                getCityRecyclerView(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);
                getDistrictRecyclerView(FarmServiceAddTaskPlotActivity.this).setVisibility(View.INVISIBLE);
                // Only the tapped province stays highlighted.
                for (int i = 0; i < getProvinceAreas(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                    if (i == getProvinceIndex(FarmServiceAddTaskPlotActivity.this)) {
                        ((ApiFarmPlaceArea) getProvinceAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = true;
                    } else {
                        ((ApiFarmPlaceArea) getProvinceAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = false;
                    }
                }
                getProvinceAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                getCityAreas(FarmServiceAddTaskPlotActivity.this).clear();

                for(int i = 0 ; i < ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                        .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea().size();i++){
                    // City entries are the province's area names, in server order.
                    ApiFarmPlaceArea data = new ApiFarmPlaceArea(((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                            .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea().get(i)).getName(), false);
                    getCityAreas(FarmServiceAddTaskPlotActivity.this).add(data);
                }
                if (getCityAdapter(FarmServiceAddTaskPlotActivity.this) == null) {
                    LinearLayoutManager cityBannerLayoutManager = new LinearLayoutManager(FarmServiceAddTaskPlotActivity.this);
                    getCityRecyclerView(FarmServiceAddTaskPlotActivity.this).setLayoutManager(cityBannerLayoutManager);
                    setCityAdapter(FarmServiceAddTaskPlotActivity.this,
                            new MyFarmChooseCityAdapter(getCityAreas(FarmServiceAddTaskPlotActivity.this),FarmServiceAddTaskPlotActivity.this));
                    getCityRecyclerView(FarmServiceAddTaskPlotActivity.this).setAdapter(getCityAdapter(FarmServiceAddTaskPlotActivity.this));
                } else {
                    getCityAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                }

                getCityAdapter(FarmServiceAddTaskPlotActivity.this).setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(int position) {
                        // The city name goes into countyName through setCityValue.
                        setCityIndex(FarmServiceAddTaskPlotActivity.this, position);
                        setCityValue(FarmServiceAddTaskPlotActivity.this,
                                ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                                .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                .get(getCityIndex(FarmServiceAddTaskPlotActivity.this))).getName());
                        getDistrictValueText(FarmServiceAddTaskPlotActivity.this).setText(getCityValue(FarmServiceAddTaskPlotActivity.this));
                        getPlaceValueText(FarmServiceAddTaskPlotActivity.this).setText("");
                        getDistrictRecyclerView(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);
                        for (int i = 0; i < getCityAreas(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                            if (i == getCityIndex(FarmServiceAddTaskPlotActivity.this)) {
                                ((ApiFarmPlaceArea) getCityAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = true;
                            } else {
                                ((ApiFarmPlaceArea) getCityAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = false;
                            }
                        }
                        getCityAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();

                        getDistrictAreas(FarmServiceAddTaskPlotActivity.this).clear();
                        for(int i = 0 ; i < ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                                .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                .get(getCityIndex(FarmServiceAddTaskPlotActivity.this))).getArea().size();i++){
                            // District entries are plain strings in the city's area list, hence
                            // the cast to String.
                            ApiFarmPlaceArea data = new ApiFarmPlaceArea((String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                                    .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                    .get(getCityIndex(FarmServiceAddTaskPlotActivity.this))).getArea().get(i), false);
                            getDistrictAreas(FarmServiceAddTaskPlotActivity.this).add(data);
                        }
                        if (getDistrictAdapter(FarmServiceAddTaskPlotActivity.this) == null) {
                            LinearLayoutManager cityBannerLayoutManager = new LinearLayoutManager(FarmServiceAddTaskPlotActivity.this);
                            getDistrictRecyclerView(FarmServiceAddTaskPlotActivity.this).setLayoutManager(cityBannerLayoutManager);
                            setDistrictAdapter(FarmServiceAddTaskPlotActivity.this,
                                    new MyFarmChooseQuAdapter(getDistrictAreas(FarmServiceAddTaskPlotActivity.this),FarmServiceAddTaskPlotActivity.this));

                            getDistrictRecyclerView(FarmServiceAddTaskPlotActivity.this).setAdapter(getDistrictAdapter(FarmServiceAddTaskPlotActivity.this));
                        } else {
                            getDistrictAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                        }

                        getDistrictAdapter(FarmServiceAddTaskPlotActivity.this).setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override
                            public void onQuClick(int position) {
                                // The district position goes into locationStatus and its name into
                                // cityCode through setFarmName.
                                setSelectedIndex(FarmServiceAddTaskPlotActivity.this, position);
                                setFarmName(FarmServiceAddTaskPlotActivity.this,
                                        (String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                                        .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                        .get(getCityIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                        .get(getSelectedIndex(FarmServiceAddTaskPlotActivity.this)));
                                getPlaceValueText(FarmServiceAddTaskPlotActivity.this).setText("");
                                getPlaceValueText(FarmServiceAddTaskPlotActivity.this).setText(getFarmName(FarmServiceAddTaskPlotActivity.this));
                                for (int i = 0; i < getDistrictAreas(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                                    if (i == getSelectedIndex(FarmServiceAddTaskPlotActivity.this)) {
                                        ((ApiFarmPlaceArea) getDistrictAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = true;
                                    } else {
                                        ((ApiFarmPlaceArea) getDistrictAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = false;
                                    }
                                }
                                getDistrictAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                                // The chip is built from areaCode, areaName and areaName2, the
                                // current location filter parts, not from the district just
                                // tapped.
                                ApiFarmPlaceArea dataBean = new ApiFarmPlaceArea(getPlaceCode(FarmServiceAddTaskPlotActivity.this),
                                        getFarmCode(FarmServiceAddTaskPlotActivity.this),
                                        getProvinceName(FarmServiceAddTaskPlotActivity.this));
                                if (getPlotAreas(FarmServiceAddTaskPlotActivity.this).size() == 0) {
                                    getPlotAreas(FarmServiceAddTaskPlotActivity.this).add(dataBean);
                                }else{
                                    // contains uses ApiFarmPlaceArea.equals to skip a chip that is
                                    // already listed; an empty list takes the first chip either
                                    // way.
                                    if(!getPlotAreas(FarmServiceAddTaskPlotActivity.this).contains(dataBean)) {
                                        getPlotAreas(FarmServiceAddTaskPlotActivity.this).add(dataBean);
                                    }
                                }
                                if (getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this) == null) {
                                    // The chips go into a three-column grid in recyclerView, the
                                    // view returned by getFarmRecycler.
                                    GridLayoutManager searchLayoutManager = new GridLayoutManager(FarmServiceAddTaskPlotActivity.this, 3);
                                    getFarmRecycler(FarmServiceAddTaskPlotActivity.this).setLayoutManager(searchLayoutManager);
                                    setPlaceListAdapter(FarmServiceAddTaskPlotActivity.this,
                                            new MyFarmChoosePlaceListAdapter(getPlotAreas(FarmServiceAddTaskPlotActivity.this),FarmServiceAddTaskPlotActivity.this));
                                    getFarmRecycler(FarmServiceAddTaskPlotActivity.this).setAdapter(getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this));
                                } else {
                                    getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                                }
                                getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this).setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override
                                    public void onPlaceClick(int position) {
                                        // Tapping a chip removes it by position and redraws the
                                        // grid.
                                        getPlotAreas(FarmServiceAddTaskPlotActivity.this).remove(position);
                                        getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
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
     * Shows the create or edit dialog for a group name. type is the title, groupName the start
     * text, groupId the id sent to saveFarmGroup ("" when creating), and isType picks the button
     * label. A non-empty editGroupName replaces pendingGroupName, which the confirm button then
     * passes to saveFarmGroup.
     */
    public void showEditDialog(final String type, final String groupName, final String groupId, boolean isType, String editGroupName) {
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.dialog_edit_name, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView typeText = view.findViewById(R.id.edit_title);
        typeText.setText(type);
        EditText tagEditText = view.findViewById(R.id.mass_group_name);
        TextView numTag = view.findViewById(R.id.mass_group_name_size);
        tagEditText.setText(groupName);
        // The counter starts from the untrimmed name length and then follows the trimmed text; it
        // only shows the length and limits nothing.
        numTag.setText(groupName.length() + "/10");
        tagEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String length=s.toString().trim();
                numTag.setText(length.length() + "/10");
            }
        });
        List list = new ArrayList();
        list.add(R.color.palette_color_11);
        list.add(R.color.palette_color_01);
        list.add(R.color.palette_color_04);
        list.add(R.color.palette_color_05);
        list.add(R.color.palette_color_06);
        list.add(R.color.palette_color_07);
        list.add(R.color.palette_color_08);
        list.add(R.color.palette_color_09);
        list.add(R.color.palette_color_10);
        list.add(R.color.palette_color_02);

        if(!editGroupName.equals("")){
            pendingGroupName = editGroupName;
        }
        TextView editMapTitle = (TextView) view.findViewById(R.id.mass_group_quxiao);
        editMapTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        TextView comfirm = (TextView) view.findViewById(R.id.mass_group_chuangjian);
        if(isType){
            comfirm.setText("创建");
        }else if(!isType){
            comfirm.setText("保存");
        }

        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "无分组" is the name of the synthetic group that loadFarmGroups adds, so it can't
                // be created here; an empty trimmed name is refused too.
                if(!tagEditText.getText().toString().trim().equals("无分组")) {
                    if (tagEditText.getText().toString().trim().length() > 0) {
                        // The button is disabled so a second tap can't send a second request;
                        // saveFarmGroup makes it clickable again when the request fails or returns
                        // another code.
                        comfirm.setClickable(false);
                        saveFarmGroup(tagEditText.getText().toString().trim(), dialog, comfirm, groupId,
                                getSelectedFarmIds(FarmServiceAddTaskPlotActivity.this));
                    } else {
                        Toast.makeText(getActivityContext(FarmServiceAddTaskPlotActivity.this), "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivityContext(FarmServiceAddTaskPlotActivity.this), "不可创建无分组", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    public String selectedPlaceCode;
    public LinearLayoutManager groupLayoutManager;
    public String currentTag;
    public TextView selectedText;
    public String selectedFarmId = "";
    public List<ApiMyFarmChoose> personChoices = new ArrayList<>();

    /**
     * Creates or renames a group: the token, the name, the id ("" for a new group) and the value
     * passed as color are sent. On code 1 the dialog closes and the groups reload; otherwise the
     * button v is clickable again so the user can retry.
     */
    public void saveFarmGroup(String str, DialogHelper dialogHelper, View v, String id, String color) {

        FarmApi apiService = RetrofitFactory.createRetrofit("https://farm-api.example", true).create(FarmApi.class);

        Call<ApiSetFarmGroup> call = apiService.setFarmGroup(this.plotName, str, id, color);
        call.enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                ApiSetFarmGroup result = response.body();
                if (result.getCode() == 1) {
                    dialogHelper.dismissDialog();
                    FarmServiceAddTaskPlotActivity.refreshPlaces(FarmServiceAddTaskPlotActivity.this);
                } else {
                    v.setClickable(true);
                }

            }

            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                v.setClickable(true);

            }
        });
    }

    /**
     * Deletes the group with this id and reloads the group list on code 1. Other codes and
     * failures leave the list as it is.
     */
    public void removeFarmGroup(String id) {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://farm-api.example", true).create(FarmApi.class);

        Call<ApiSetFarmGroupDel> call = apiService.deleteFarmGroup(plotName, id);
        call.enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                ApiSetFarmGroupDel result = response.body();
                if (result.getCode() == 1) {
                    FarmServiceAddTaskPlotActivity.refreshPlaces(FarmServiceAddTaskPlotActivity.this);
                }

            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the photo id string in selectedFarmId for the plot in farmId, the plot last shown by
     * showFarmInfo. On code 1 it closes the photo dialog, records the change and redraws the
     * plot's photo strip from photoPaths.
     */
    public void bindGroupsToFarm() {

        FarmApi apiService = RetrofitFactory.createRetrofit("https://farm-api.example", false).create(FarmApi.class);
        // drop the leading comma of the joined id list
        if (selectedFarmId.length() > 0 && selectedFarmId.substring(0, 1).equals(",")) {
            selectedFarmId = selectedFarmId.substring(1, selectedFarmId.length());
        }
        Call<ApiSetGroupByFarm> call = apiService.setFarmImage(plotName, farmId, selectedFarmId);
        call.enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                ApiSetGroupByFarm result = response.body();

                if (result.getCode() == 1) {
                    FarmServiceAddTaskPlotActivity.getPhotoDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    FarmServiceAddTaskPlotActivity.setGroupsApplied(FarmServiceAddTaskPlotActivity.this, true);
                    FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                    // Passing false makes showPhotos also recount the free slots and store
                    // photoPaths as the current plot's photos.
                    activity.showPhotos(FarmServiceAddTaskPlotActivity.getPhotoPathList(activity),
                            FarmServiceAddTaskPlotActivity.getRecyclerView(FarmServiceAddTaskPlotActivity.this), false);

                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {

            }
        });
    }

    /**
     * Uploads one local image. The file's EXIF tags are read first, the file is compressed through
     * ImageLoaderUtil, and the tags are written onto the compressed file before the upload starts.
     * Each finished call, success or failure, is counted, and the batch ends once the finished
     * count reaches pendingCount.
     */
    public void uploadPhoto(File file) {

        if (file.isFile()) {

            // If reading the EXIF data throws, file1 is still the original file and that file is
            // uploaded; if writing the tags throws, the compressed file is uploaded without them.
            File file1 = file;

            // compress the photo and carry its EXIF data over to the compressed file
            try {
                String orientation = "";
                String datetime = "";
                String make = "";
                String model = "";
                String flash = "";
                String imagewidth = "";
                String imageheight = "";
                String exposure = "";
                String aperture = "";
                String iso = "";


                ExifInterface exifInterface = new ExifInterface(file.toString());


                orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                datetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
                imagewidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                imageheight = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                exposure = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                aperture = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
                iso = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                //经纬度
                String LATITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String LONGITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String LATITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String LONGITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);


                file1 = ImageLoaderUtil.compressImageFile(context, file, 1000);


                ExifInterface exifInterface2 = new ExifInterface(file1.toString());

                exifInterface2.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exifInterface2.setAttribute(ExifInterface.TAG_DATETIME, datetime);
                exifInterface2.setAttribute(ExifInterface.TAG_MAKE, make);
                exifInterface2.setAttribute(ExifInterface.TAG_MODEL, model);
                exifInterface2.setAttribute(ExifInterface.TAG_FLASH, flash);
                exifInterface2.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imagewidth);
                exifInterface2.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageheight);
                exifInterface2.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposure);
                exifInterface2.setAttribute(ExifInterface.TAG_F_NUMBER, aperture);
                exifInterface2.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, iso);
                exifInterface2.setAttribute(ExifInterface.TAG_GPS_LATITUDE, LATITUDE);
                exifInterface2.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, LONGITUDE);
                exifInterface2.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_REF);
                exifInterface2.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_REF);
                exifInterface2.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The token travels as the "api_token" form part and the image as the "image" part
            // under the uploaded file's name.
            MultipartBody.Part dataPart = MultipartBody.Part.createFormData("api_token", this.plotName);

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", file1.getName(), requestFile);

            File finalFile = file1;
            FarmApi uploadService = RetrofitFactory.createRetrofit("https://farm-api.example", false).create(FarmApi.class);
            Call<ApiSetImage> uploadCall = uploadService.uploadImage(dataPart, image);

            uploadCall.enqueue(new Callback<ApiSetImage>() {

                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    ApiSetImage result = response.body();
                    // Here the code is a string, compared with "1".
                    if (result.getCode().equals("1")) {
                        // Each server image path is appended with a leading comma;
                        // bindGroupsToFarm strips that comma before sending.
                        FarmServiceAddTaskPlotActivity.setFarmPhotoIds(FarmServiceAddTaskPlotActivity.this,
                                FarmServiceAddTaskPlotActivity.getFarmPhotoIds(FarmServiceAddTaskPlotActivity.this) + ","
                                + response.body().getData().getImage());
                        // The local path is replaced by the server path, so a later batch does
                        // not upload this photo again.
                        int localIndex = FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).indexOf(file.getPath());
                        if (localIndex >= 0) {
                            FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).set(localIndex, response.body().getData().getImage());
                        }

                        // The compressed file is stored again under the last segment of the server
                        // path, so "a/b/c.jpg" is saved as "c.jpg" in "/take_photo/".
                        Bitmap bitmap = BitmapFactory.decodeFile(finalFile.toString());

                        String[] strings = response.body().getData().getImage().split("/");

                        ImageLoaderUtil.saveBitmap(FarmServiceAddTaskPlotActivity.getActivityContext(FarmServiceAddTaskPlotActivity.this),
                                bitmap, strings[strings.length - 1], "/take_photo/");

                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        // Successful uploads are counted here, failed calls in onFailure. A code
                        // other than "1" leaves the count short, and the step below is skipped
                        // for that batch.
                        FarmServiceAddTaskPlotActivity.setUploadedCount(activity, FarmServiceAddTaskPlotActivity.getUploadedCount(activity) + 1);
                        // The photo ids are sent only once the count of finished uploads equals
                        // the count of uploads started and the photo dialog is present.
                        if (FarmServiceAddTaskPlotActivity.getUploadCount(FarmServiceAddTaskPlotActivity.this)
                                == FarmServiceAddTaskPlotActivity.getUploadedCount(FarmServiceAddTaskPlotActivity.this)
                                && FarmServiceAddTaskPlotActivity.getPhotoDialog(FarmServiceAddTaskPlotActivity.this) != null) {
                            FarmServiceAddTaskPlotActivity.getPhotoDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();

                            FarmServiceAddTaskPlotActivity.this.bindGroupsToFarm();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    // A failed call also counts as finished, so one failure doesn't stop the batch
                    // from completing and the photo ids from being sent.
                    FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                    FarmServiceAddTaskPlotActivity.setUploadedCount(activity, FarmServiceAddTaskPlotActivity.getUploadedCount(activity) + 1);
                    if (FarmServiceAddTaskPlotActivity.getUploadCount(activity) == FarmServiceAddTaskPlotActivity.getUploadedCount(activity)
                            && FarmServiceAddTaskPlotActivity.getPhotoDialog(activity) != null) {
                        FarmServiceAddTaskPlotActivity.getPhotoDialog(activity).dismissDialog();
                        activity.bindGroupsToFarm();
                    }
                }
            });
        }

    }

    /**
     * Shows the given groups in farmRecycler with a new adapter and restores each group's tick
     * from selectedGroups by id. Ticking in the group tab keeps selectedGroups and the select-all
     * radio in step; delete and edit open their dialogs for the tapped position.
     */
    public final void showFarmGroups(List<ApiGetFarmGroupList.DataBean> groups) {
        groupLayoutManager = new LinearLayoutManager(this);

        farmRecycler.setLayoutManager(groupLayoutManager);
        groupAdapter = new MyFarmChooseGroupAdapter(groups, this);
        farmRecycler.setAdapter(groupAdapter);


        // Group beans can be fresh objects after a reload, so the ticks are copied from
        // selectedGroups by id instead of by object.
        if (selectedGroups != null && selectedGroups.size() != 0) {
            for (int j = 0; j < groups.size(); j++) {
                for (int i = 0; i < selectedGroups.size(); i++) {
                    if (groups.get(j).getId().equals(selectedGroups.get(i).getId()) || Objects.equals(groups.get(j).getId(), selectedGroups.get(i).getId())) {
                        groups.get(j).isChoose = selectedGroups.get(i).isChoose;
                    }
                }
            }
        }



        groupAdapter.notifyDataSetChanged();

        groupAdapter
                .setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
                    @Override
                    public void onItemChoose(int position, boolean check) {
                        if (check) {
                            // selectedGroups is only changed while the group tab is active;
                            // farmGroup sets mode 5 before calling this method.
                            if (FarmServiceAddTaskPlotActivity.getChooseMode(FarmServiceAddTaskPlotActivity.this) == 5) {
                                FarmServiceAddTaskPlotActivity.getAllGroupsChosen(FarmServiceAddTaskPlotActivity.this).add(groups.get(position));
                            }
                        } else {
                            if (FarmServiceAddTaskPlotActivity.getChooseMode(FarmServiceAddTaskPlotActivity.this) == 5) {
                                FarmServiceAddTaskPlotActivity.getAllGroupsChosen(FarmServiceAddTaskPlotActivity.this).remove(groups.get(position));
                            }

                        }
                        groups.get(position).isChoose = check;
                        // The select-all radio is checked exactly when the number of selected
                        // groups equals the number of groups in the list.
                        if (FarmServiceAddTaskPlotActivity.getAllGroupsChosen(FarmServiceAddTaskPlotActivity.this).size()
                                == FarmServiceAddTaskPlotActivity.getFarmGroups(FarmServiceAddTaskPlotActivity.this).size()) {
                            FarmServiceAddTaskPlotActivity.getAllGroupsRadio(FarmServiceAddTaskPlotActivity.this).setChecked(true);
                        } else {
                            FarmServiceAddTaskPlotActivity.getAllGroupsRadio(FarmServiceAddTaskPlotActivity.this).setChecked(false);
                        }

                        FarmServiceAddTaskPlotActivity.getGroupAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();

                    }

                    @Override
                    public void onDelete(int position) {
                        FarmServiceAddTaskPlotActivity.this.showDeleteDialog(position);

                    }

                    @Override
                    public void onEdit(int position) {
                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        // The group's color is passed as editGroupName, so an edit leaves it in
                        // pendingGroupName for saveFarmGroup.
                        activity.showEditDialog(
                                "分组编辑",
                                ((ApiGetFarmGroupList.DataBean) FarmServiceAddTaskPlotActivity.getFarmGroups(activity).get(position)).getName(),
                                ((ApiGetFarmGroupList.DataBean) FarmServiceAddTaskPlotActivity.getFarmGroups(FarmServiceAddTaskPlotActivity.this)
                                        .get(position)).getId(),
                                false,
                                ((ApiGetFarmGroupList.DataBean) FarmServiceAddTaskPlotActivity.getFarmGroups(FarmServiceAddTaskPlotActivity.this)
                                        .get(position)).getColor()
                        );
                    }
                });

    }

    /**
     * Copies the task values stored by loadTaskInfo into the form views, and only in edit mode.
     * Empty values leave a view as it was. farmSave later reads cityValueText, districtValueText,
     * searchEditText, cityLabelText and areaNameText back, so these views round-trip the task.
     */
    public final void loadFarms() {
        if (currentTask != null) {
            if (members.size() > 0) {
                // Counts come from the task's own lists, not from the pre-selected entries, so
                // they show before the member, machine and material loads finish.
                areaText.setText(members.size() + "个人");
            }

            if (machines.size() > 0) {
                placeLabelText.setText(machines.size() + "台机器");
            }

            if (materialList2.size() > 0) {
                placeValueText.setText(materialList2.size() + "种物料");
            }
            if (!TextUtils.isEmpty(endTime)) {
                cityValueText.setText(endTime);
            }
            if (!TextUtils.isEmpty(lastGroupName)) {
                areaNameText.setText(lastGroupName);
            }
            if (!TextUtils.isEmpty(lastFarmName)) {
                searchEditText.setText(lastFarmName);
            }
            if (!TextUtils.isEmpty(lastFarmId)) {
                cityLabelText.setText(lastFarmId);
            }
            if (!TextUtils.isEmpty(endDateTextStr)) {
                districtValueText.setText(endDateTextStr);
            }


        }
    }

    /**
     * Sends one usage log through SlsLogger: the registration id (default "0"), the user id
     * (default "0"), the action, the extra info and the channel name (default "normal"). The
     * logger is made on first use; if its producer fails to start, the error is printed and the
     * same logger is used anyway.
     */
    public void recordEvent(String userAction, String info) {

        String token = kvStore.decodeString("user_id", "0");

        if(locationHelper==null) {
            locationHelper = new SlsLogger();
            try {
                locationHelper.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String  channelId = kvStore.decodeString("channel_name", "normal");
        String mobile = kvStore.decodeString("registrationId_not", "0");

        locationHelper.sendMethodLog(mobile,token,userAction,  info, channelId);
    }

    /**
     * Same log as recordEvent with the action fixed to "SHARE_EVENT" and product_id as the info.
     */
    public void recordShare(String product_id) {

        if(locationHelper==null) {
            locationHelper = new SlsLogger();
            try {
                locationHelper.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String token = kvStore.decodeString("user_id", "0");
        String  channelId = kvStore.decodeString("channel_name", "normal");
        String mobile = kvStore.decodeString("registrationId_not", "0");

        locationHelper.sendMethodLog(mobile,token,"SHARE_EVENT",  product_id, channelId);
    }

    /**
     * Shows a single-choice list in farmRecycler for tab 2 (modes), 3 (crops) or 4. Ticking stores
     * the choice in the matching filter fields and labels, unticking restores the placeholder
     * label and clears them, and every tap closes the panel and reloads the plots.
     */
    public final void showFarmChooser(List<ApiMyFarmChoose> choices, int mode) {
        farmLayoutManager = new LinearLayoutManager(this);
        farmRecycler.setLayoutManager(farmLayoutManager);
        adapter = new MyFarmChooseAdapter(choices, this);
        farmRecycler.setAdapter(adapter);

        adapter.setListener(new MyFarmChooseAdapter.OnItemChooseListener() {
            @Override
            public void onItemChoose(int position, boolean check) {
                if (check) {
                    // Mode: the id becomes the mode filter sent to the server, and the name is
                    // kept in oldCity so loadFarmChoices can tick it again after a rebuild.
                    if (mode == 2) {
                        FarmServiceAddTaskPlotActivity.getPendingFarms(FarmServiceAddTaskPlotActivity.this).add(choices.get(position));

                        FarmServiceAddTaskPlotActivity.getFilterHint(FarmServiceAddTaskPlotActivity.this).setText(choices.get(position).name);
                        FarmServiceAddTaskPlotActivity.setFarmIdFilter(FarmServiceAddTaskPlotActivity.this, choices.get(position).id);

                        FarmServiceAddTaskPlotActivity.setSelectedPlaceCode(FarmServiceAddTaskPlotActivity.this, choices.get(position).name);
                    } else if (mode == 3) {
                        FarmServiceAddTaskPlotActivity.getCheckedFarms(FarmServiceAddTaskPlotActivity.this).add(choices.get(position));

                        // Crop: the name becomes the crop filter (chooseCrop) and the id goes to
                        // statusCode.
                        FarmServiceAddTaskPlotActivity.getSelectedText(FarmServiceAddTaskPlotActivity.this).setText(choices.get(position).name);

                        FarmServiceAddTaskPlotActivity.setProvinceCode(FarmServiceAddTaskPlotActivity.this, choices.get(position).name);
                        FarmServiceAddTaskPlotActivity.setStatusCode(FarmServiceAddTaskPlotActivity.this, choices.get(position).id);
                    } else if (mode == 4) {
                        FarmServiceAddTaskPlotActivity.getCheckedPlaces(FarmServiceAddTaskPlotActivity.this).add(choices.get(position));
                    }
                } else {
                    if (mode == 2) {
                        FarmServiceAddTaskPlotActivity.getPendingFarms(FarmServiceAddTaskPlotActivity.this).remove(choices.get(position));
                        FarmServiceAddTaskPlotActivity.getFilterHint(FarmServiceAddTaskPlotActivity.this).setText("模式");
                        FarmServiceAddTaskPlotActivity.setFarmIdFilter(FarmServiceAddTaskPlotActivity.this, "");
                        FarmServiceAddTaskPlotActivity.setSelectedPlaceCode(FarmServiceAddTaskPlotActivity.this, "");
                    } else if (mode == 3) {
                        FarmServiceAddTaskPlotActivity.getCheckedFarms(FarmServiceAddTaskPlotActivity.this).remove(choices.get(position));
                        FarmServiceAddTaskPlotActivity.getSelectedText(FarmServiceAddTaskPlotActivity.this).setText("作物");
                        FarmServiceAddTaskPlotActivity.setProvinceCode(FarmServiceAddTaskPlotActivity.this, "");
                        FarmServiceAddTaskPlotActivity.setStatusCode(FarmServiceAddTaskPlotActivity.this, "");
                    } else if (mode == 4) {
                        FarmServiceAddTaskPlotActivity.getCheckedPlaces(FarmServiceAddTaskPlotActivity.this).remove(choices.get(position));
                    }
                }
                // Only the tapped entry can stay ticked, so the list behaves like radio buttons
                // even when the adapter reports a tick.
                for (int i = 0; i < choices.size(); i++) {
                    if (i == position && check) {
                        choices.get(i).isChoose = true;
                    } else {
                        choices.get(i).isChoose = false;
                    }
                }

                FarmServiceAddTaskPlotActivity.getFarmChooseAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();

                // After any tap the tab icons are deselected and the filter panel is hidden before
                // the farms are reloaded with the new filter.
                FarmServiceAddTaskPlotActivity.getFarmIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);
                FarmServiceAddTaskPlotActivity.getContentTabIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                FarmServiceAddTaskPlotActivity.getCityPanel(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);

                // Every tap, tick or untick, starts a new server load with the changed filter.
                FarmServiceAddTaskPlotActivity.this.loadMapFarms();

            }
        });
    }

	/**
	 * Creates a new task: the empty second argument is the task id, which marks a create, and the
	 * values follow in the order received, with the empty strings filling the remaining slots.
	 * farmSave lists which value fills each slot. On code 1 it opens the task list with
	 * "list_jump" set to "jsWeb" and closes this screen; any other code only shows a toast.
	 */
	public final void saveNewPlot(String ids,String selectedRegionId,String selectedDistrictName,String selectedProvinceName, String cityName, String taskName1, String startTime, String endTime,String taskDesc) {
		FarmApi apiService = RetrofitFactory.createRetrofit("https://maps.example",true).create(FarmApi.class);
		Call<ApiFarmMapSave> call = apiService.setTaskInfo(this.plotName,"", ids, selectedRegionId, selectedDistrictName,selectedProvinceName,cityName,taskName1,startTime,endTime,"",taskDesc,"","","","","","");
		call.enqueue(new Callback<ApiFarmMapSave>() {
			@Override
			public void onResponse(Call<ApiFarmMapSave> call, final Response<ApiFarmMapSave> response) {
				ApiFarmMapSave baseBean = response.body();

				if (baseBean.code == 1) {
					Toast.makeText(FarmServiceAddTaskPlotActivity.this, "保存成功！！！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getContext(FarmServiceAddTaskPlotActivity.this), FarmServiceTaskListActivity.class);
					intent.putExtra("list_jump","jsWeb");
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(FarmServiceAddTaskPlotActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
				Toast.makeText(FarmServiceAddTaskPlotActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows the share dialog for a share record. Its first two arguments go on to openShare as
	 * share string and title; data supplies the image, title and content, and path is the link.
	 * Copy link opens the phone-number share, and the other button shares the link with an image.
	 */
	public final void saveShare(String taskStatus,String ids,final ApiSaveShare.DataBean data,final String path) {

		final DialogHelper dialogHelper = new DialogHelper(context);
		// 分享弹窗的布局、动画样式、居中显示
		View view = dialogHelper.showMessageDialog(R.layout.dialog_share_plot,
				R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text,false);

		TextView copy_share_link=(TextView) view.findViewById(R.id.copy_share_link);
		TextView wechat=(TextView) view.findViewById(R.id.wechat);
		View cancel=view.findViewById(R.id.cancel);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHelper.dismissDialog();
			}
		});

		copy_share_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHelper.dismissDialog();
				openShare(taskStatus, ids);
			}
		});

		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHelper.dismissDialog();
				// Glide's submit().get() blocks until the image arrives, which is why the download
				// and compression run in doInBackground instead of on the main thread.
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					public Bitmap doInBackground(Void... voids) {
						Bitmap originalBitmap = null;
						try {
							// The image is requested at 360 by 480 and compressed to 50 KB or
							// less. If loading throws, the error is printed and a null bitmap is
							// passed on.
							String TruePath = "https://maps.example/" + data.getBitmap();
							originalBitmap = Glide.with(getContext(FarmServiceAddTaskPlotActivity.this))
									.asBitmap()
									.load(TruePath)
									.submit(360, 480)
									.get();
							originalBitmap = compressBitmap(originalBitmap, 50);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return originalBitmap;
					}

					@Override
					public void onPostExecute(Bitmap bitmap) {
						// Both logs are sent before sharing, whether or not an image was loaded.
						recordEvent("SHARE_EVENT", "MapPage");
						recordShare("MAP_SHARE");
						String title = data.getTitle();
						String description = data.getContent();
						WeChatShare.shareWebpage(getContext(FarmServiceAddTaskPlotActivity.this), "YOUR_WECHAT_APP_ID", path, title, description, bitmap);
					}
				}.execute();
			}
		});
	}

	/**
	 * Same request as saveNewPlot, but with editPlotId in the task-id slot so the server updates
	 * the existing task.
	 */
	public final void updatePlot(String editPlotId,String ids,String selectedRegionId,String selectedDistrictName,String selectedProvinceName, String cityName, String taskName1, String startTime, String endTime,String taskDesc) {

		FarmApi apiService = RetrofitFactory.createRetrofit("https://maps.example",true).create(FarmApi.class);
		Call<ApiFarmMapSave> call = apiService.setTaskInfo(this.plotName,editPlotId, ids, selectedRegionId, selectedDistrictName,selectedProvinceName,cityName,taskName1,startTime,endTime,"",taskDesc,"","","","","","");
		call.enqueue(new Callback<ApiFarmMapSave>() {
			@Override
			public void onResponse(Call<ApiFarmMapSave> call, final Response<ApiFarmMapSave> response) {
				ApiFarmMapSave baseBean = response.body();

				if (baseBean.code == 1) {
					Toast.makeText(FarmServiceAddTaskPlotActivity.this, "修改并保存成功！！！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getContext(FarmServiceAddTaskPlotActivity.this), FarmServiceTaskListActivity.class);
					intent.putExtra("list_jump","jsWeb");
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(FarmServiceAddTaskPlotActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
				//保存失败
				Toast.makeText(FarmServiceAddTaskPlotActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	public MyFarmServiceTaskChoosePeopleAdapter choosePeopleAdapter;
	public ImageView headerImage;
	public TextView infoText;
	public String countyName = "";
	public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> taskFarms = new ArrayList<>();

	/**
	 * Confirms the location tab. The three name parts are read back from the texts of
	 * machineCountText, cityText and areaText3 and joined without separators into chooseAddress,
	 * then the panel closes and the plots reload. The tab label shows cityName, the picked
	 * province, or "位置" when none is picked.
	 */
	public void choosePlaceFast(View view) {

		if (TextUtils.isEmpty(cityName)) {
			placeTabText.setText("位置");
		} else {
			placeTabText.setText(cityName);
		}
		areaCode = machineCountText.getText().toString();
		areaName = cityText.getText().toString();
		areaName2 = areaText3.getText().toString();

		if(!TextUtils.isEmpty(areaName)){
			// A second part containing "城区" or "郊县" is kept in areaCode2 and left out of the
			// address; farmPlace restores it when the tab is tapped again. For parts "A", "B城区"
			// and "C" the address is "AC".
			if(areaName.contains("城区")||areaName.contains("郊县")){
				areaCode2 = areaName;
				areaName = "";
			}
		}

		chooseAddress = areaCode+areaName+areaName2;

		placeIcon.setSelected(false);
		filterPanel.setVisibility(View.GONE);
		loadMapFarms();
	}

	/**
	 * Clears every location text, field and province highlight. placeAdapter must already exist,
	 * which holds once setupPlaceList has run; the chosen place chips in chinaAreas are left as
	 * they are.
	 */
	public void choosePlaceReset(View view) {
		placeTabText.setText("位置");
		machineCountText.setText("");
		cityText.setText("");
		areaText3.setText("");
		cityName = "";
		countyName = "";
		cityCode = "";
		areaCode = "";
		areaName = "";
		areaName2 = "";
		for(int i=0;i<provinceAreas.size();i++){
			provinceAreas.get(i).isSelect = false;
		}
		placeAdapter.notifyDataSetChanged();
		cityRecycler.setVisibility(View.INVISIBLE);
		cityList.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the chosen plots to the calling screen instead of saving a task. Ids of all chosen
	 * plots in farmBeans are joined with commas and set as the "farm_ids" extra with RESULT_OK.
	 * With none chosen, a toast is shown and the screen stays open.
	 */
	public void choosePlotClick(View view) {
		StringBuilder ids = new StringBuilder();
		for(int i=0;i<farmBeans.size();i++){
			if(farmBeans.get(i).isChoose()){
				ids.append(farmBeans.get(i).getId()).append(",");
			}
		}

		String farmIds="";
		if(ids.length()>0){
			farmIds=ids.substring(0,ids.length()-1).toString();
		}

		if (TextUtils.isEmpty(farmIds)) {
			Toast.makeText(this, "请选择选择地块！", Toast.LENGTH_SHORT).show();
			return;
		}

		// The intent only carries the result; setResult doesn't start the named activity.
		Intent intent=new Intent(this,FarmServiceAddTaskActivity.class);
		intent.putExtra("farm_ids",farmIds);
		setResult(RESULT_OK,intent);
		finish();
	}

	/**
	 * Toggles the date picker, closing the cityPanel overlay first, and resets the picker to today
	 * on each tap. The first change writes year-month-day into dateText without zero padding
	 * (month index 2 shows as 3) and hides the picker again.
	 */
	public void endDateClick(View view) {
		if(cityPanel.getVisibility()==View.VISIBLE){
			cityPanel.setVisibility(View.GONE);
		}
		if(datePickerLayout.getVisibility()==View.VISIBLE){
			datePickerLayout.setVisibility(View.GONE);
		}else{
			datePickerLayout.setVisibility(View.VISIBLE);
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// 日期选择器的值发生变化时的回调
				getDateText(FarmServiceAddTaskPlotActivity.this).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				getRlDatePicker(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Resets every filter to "all": the mode, crop, location and group choices, their labels and
	 * colours, and the filter fields sent to the server. An empty filter record is stored under
	 * "filter_choose" before the plots reload. Because allGroupsChosen and selectedGroups are
	 * cleared, the next time the group tab opens it selects every group again.
	 */
	public void farmAll(View view) {
		chooseMode = 1;
		allGroupsChosen = false;
		pendingFarms.clear();
		checkedFarms.clear();

		// Both the chosen place chips and the three picker lists are cleared, so the location tab
		// starts empty the next time.
		chinaAreas.clear();
		provinceAreas.clear();
		cityAreas.clear();
		districtAreas.clear();
		areaCode = "";
		areaName = "";
		areaName2 = "";

		machineCountText.setText("");
		cityText.setText("");
		areaText3.setText("");

		descText.setText("模式");
		cropTabText.setText("作物");
		placeTabText.setText("位置");

		selectedGroups.clear();

		machineListLayout.setVisibility(View.GONE);
		// recyclerView is the chosen-places grid returned by getFarmRecycler; it is hidden until
		// places are picked again.
		recyclerView.setVisibility(View.GONE);

		for (int i = 0; i < allFarmChooseList.size(); i++) {
			allFarmChooseList.get(i).isChoose = false;
		}
		for (int i = 0; i < chosenFarms.size(); i++) {
			chosenFarms.get(i).isChoose = false;
		}
		for (int i = 0; i < personChoices.size(); i++) {
			personChoices.get(i).isChoose = false;
		}
		for (int i = 0; i < allGroups.size(); i++) {
			allGroups.get(i).isChoose = false;
		}
		// The adapters exist only if their tabs were opened, hence the null checks.
		if (adapter != null) adapter.notifyDataSetChanged();
		if (groupAdapter != null) groupAdapter.notifyDataSetChanged();


		allTabText.setTextColor(Color.parseColor("#333333"));
		descText.setTextColor(Color.parseColor("#999999"));
		cropTabText.setTextColor(Color.parseColor("#999999"));
		placeTabText.setTextColor(Color.parseColor("#999999"));
		endText.setTextColor(Color.parseColor("#999999"));

		farmIconView.setSelected(false);
		cropIcon.setSelected(false);
		placeIcon.setSelected(false);
		fourthPhotoView.setSelected(false);
		filterPanel.setVisibility(View.GONE);
		groupLayout.setVisibility(View.GONE);
		cityRecycler.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.GONE);

		chooseMode2 = "";
		oldCity = "";
		chooseCrop = "";
		chooseAddress = "";
		chooseName = "";
		farmGroupId = "";
		ApiFarmFilterChoose apiFarmFilterChoose = new ApiFarmFilterChoose();
		apiFarmFilterChoose.aModeName = "";
		apiFarmFilterChoose.aModeId = "";
		apiFarmFilterChoose.aCropName = "";
		apiFarmFilterChoose.aCropId = "";
		apiFarmFilterChoose.aPlaceProvince = "";
		apiFarmFilterChoose.aPlaceCity = "";
		apiFarmFilterChoose.aPlaceArea = "";
		apiFarmFilterChoose.aPlaceAddress = "";
		apiFarmFilterChoose.aGroupId = "";
		apiFarmFilterChoose.aSearchName = "";
		apiFarmFilterChoose.aPlaceOldCity = "";
		String json = new Gson().toJson(apiFarmFilterChoose);
		// Stored as JSON in MMKV so the empty filter outlives this screen.
		kvStore.encode("filter_choose", json);

		loadMapFarms();

	}

	/**
	 * Opens the crop list, or closes it when the crop tab is already open. The list is
	 * chosenFarms, built by loadCrops, so it stays empty until that response arrives.
	 */
	public void farmCrop(View view) {
		if (chooseMode == 3 && cropIcon.isSelected()) {
			cropIcon.setSelected(false);
			filterPanel.setVisibility(View.GONE);
			return;
		}
		chooseMode = 3;

		machineListLayout.setVisibility(View.GONE);
		showFarmChooser(chosenFarms, chooseMode);

		allTabText.setTextColor(Color.parseColor("#999999"));
		descText.setTextColor(Color.parseColor("#999999"));
		cropTabText.setTextColor(Color.parseColor("#333333"));
		placeTabText.setTextColor(Color.parseColor("#999999"));
		endText.setTextColor(Color.parseColor("#999999"));

		farmIconView.setSelected(false);
		cropIcon.setSelected(true);
		placeIcon.setSelected(false);
		fourthPhotoView.setSelected(false);

		filterPanel.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.GONE);
		cityRecycler.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.GONE);

	}

	/**
	 * Opens the group list, or closes it when the group tab is already open. The first time, with
	 * nothing selected and select-all off, every group is ticked and added to selectedGroups, so
	 * by default no group filter applies.
	 */
	public void farmGroup(View view) {
		if (chooseMode == 5 && fourthPhotoView.isSelected()) {
			fourthPhotoView.setSelected(false);
			filterPanel.setVisibility(View.GONE);
			return;
		}
		chooseMode = 5;

		machineListLayout.setVisibility(View.GONE);

		if (!allGroupsChosen&&selectedGroups.size()==0) {
			for (ApiGetFarmGroupList.DataBean group : allGroups) {
				group.isChoose = true;
			}
			allGroupsChosen = true; // 标记为已执行
			selectedGroups.addAll(allGroups); // 自动添加到选中列表
		}
		// The radio shows select-all exactly when every group is selected, whether by the
		// auto-select above or by the user.
		if (selectedGroups.size() == allGroups.size()) {
			allGroupsRadio.setChecked(true);
		} else {
			allGroupsRadio.setChecked(false);
		}
		// 刷新列表
		showFarmGroups(allGroups);

		allTabText.setTextColor(Color.parseColor("#999999"));
		descText.setTextColor(Color.parseColor("#999999"));
		cropTabText.setTextColor(Color.parseColor("#999999"));
		placeTabText.setTextColor(Color.parseColor("#999999"));
		endText.setTextColor(Color.parseColor("#333333"));

		farmIconView.setSelected(false);
		cropIcon.setSelected(false);
		placeIcon.setSelected(false);
		fourthPhotoView.setSelected(true);

		filterPanel.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.VISIBLE);
		cityRecycler.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.GONE);

	}

	/**
	 * Opens the mode list, or closes it when the mode tab is already open; the options come from
	 * allFarmChooseList.
	 */
	public void farmMode(View view) {
		if (chooseMode == 2 && farmIconView.isSelected()) {
			farmIconView.setSelected(false);
			filterPanel.setVisibility(View.GONE);
			return;
		}
		chooseMode = 2;

		machineListLayout.setVisibility(View.GONE);
		showFarmChooser(allFarmChooseList, chooseMode);

		allTabText.setTextColor(Color.parseColor("#999999"));
		descText.setTextColor(Color.parseColor("#333333"));
		cropTabText.setTextColor(Color.parseColor("#999999"));
		placeTabText.setTextColor(Color.parseColor("#999999"));
		endText.setTextColor(Color.parseColor("#999999"));

		farmIconView.setSelected(true);
		cropIcon.setSelected(false);
		placeIcon.setSelected(false);
		fourthPhotoView.setSelected(false);

		filterPanel.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.GONE);
		cityRecycler.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.GONE);

	}

	/**
	 * Opens the three-level place picker, or closes it when the location tab is already open. On
	 * closing, the previously confirmed name parts are written back into the picker texts so any
	 * unconfirmed picks are dropped.
	 */
	public void farmPlace(View view) {
		cityRecycler.setVisibility(View.INVISIBLE);
		cityList.setVisibility(View.INVISIBLE);

		if (chooseMode == 4 && placeIcon.isSelected()) {
			//再次点击时恢复之前的位置选择
			machineCountText.setText(areaCode);

			// A name held in areaCode2 (one containing "城区" or "郊县") is shown again in cityText
			// when areaName is empty.
			if(TextUtils.isEmpty(areaName)){
				areaName = areaCode2;
			}
			cityText.setText(areaName);
			areaText3.setText(areaName2);

			//然后在收起
			placeIcon.setSelected(false);
			filterPanel.setVisibility(View.GONE);
			machineListLayout.setVisibility(View.GONE);
			cityRecycler.setVisibility(View.GONE);
			cityList.setVisibility(View.GONE);
			return;
		}
		chooseMode = 4;

		// The province list is rebuilt on every open, so province highlights from the last visit
		// are gone.
		setupPlaceList();

		allTabText.setTextColor(Color.parseColor("#999999"));
		descText.setTextColor(Color.parseColor("#999999"));
		cropTabText.setTextColor(Color.parseColor("#999999"));
		placeTabText.setTextColor(Color.parseColor("#333333"));
		endText.setTextColor(Color.parseColor("#999999"));

		farmIconView.setSelected(false);
		cropIcon.setSelected(false);
		placeIcon.setSelected(true);
		fourthPhotoView.setSelected(false);

		filterPanel.setVisibility(View.VISIBLE);

		// The chip area is shown only when a location filter has been confirmed.
		if (!TextUtils.isEmpty(areaCode)) {
			machineListLayout.setVisibility(View.VISIBLE);
		} else {
			machineListLayout.setVisibility(View.GONE);
		}

		groupLayout.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Validates the dates and chosen plots, then creates or updates the task. The start date is
	 * parsed from cityLabelText, which startDateClick writes, and the end date from
	 * districtValueText; the start must be strictly earlier. Any exception, such as an unparsable
	 * or empty date, logs the error and shows "保存失败".
	 */
	public void farmSave(View view) {

		try {
			String startTime = cityValueText.getText().toString().trim();
			String endTime = districtValueText.getText().toString().trim();

			String taskName = searchEditText.getText().toString().trim();
			String taskDesc = cityLabelText.getText().toString().trim();
			String bz = areaNameText.getText().toString().trim();
			// SimpleDateFormat's numeric fields also parse unpadded values, so a text written by
			// the date pickers, such as year-3-5, parses.
			SimpleDateFormat format2 =   new SimpleDateFormat( "yyyy-MM-dd" , Locale.getDefault());
			// 将字符串转换为日期对象
			Date startDate = format2.parse(taskDesc);
			Date endDate = format2.parse(endTime);

			// 使用compareTo方法比较两个日期
			int comparisonResult = startDate.compareTo(endDate);

			// compareTo gives a negative number when the start date is earlier. Equal dates and a
			// later start each get their own toast, and nothing is sent.
			if (comparisonResult < 0) { // 由于返回值是-1，所以这里检查结果是否小于0

				StringBuilder ids = new StringBuilder();
				for(int i=0;i<farmBeans.size();i++){
					if(farmBeans.get(i).isChoose()){
						ids.append(farmBeans.get(i).getId()).append(",");
					}
				}

				String farmIds="";
				if(ids.length()>0){
					farmIds=ids.substring(0,ids.length()-1).toString();
				}


				// Saving requires at least one plot chosen in farmBeans.
				if (TextUtils.isEmpty(farmIds)) {
					Toast.makeText(this, "请选择地块！！", Toast.LENGTH_SHORT).show();
					return;
				}

				if(TextUtils.isEmpty(editPlotId)){
					// Values go in this order: farm ids, regionName (member ids), machineIds,
					// materialIds, the cityValueText text, the task name, the cityLabelText text,
					// the districtValueText text and the areaNameText text. An empty editPlotId
					// means a new task.
					saveNewPlot(farmIds,regionName,machineIds,materialIds,startTime,taskName,taskDesc,endTime,bz);
				}else{
					updatePlot(editPlotId,farmIds,regionName, machineIds,materialIds,startTime,taskName,taskDesc,endTime,bz);
				}

			} else if (comparisonResult > 0) {
				Toast.makeText(this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("ERROR:",e.toString());
			Toast.makeText(this, "保存失败！！！", Toast.LENGTH_SHORT).show();
		}

	}

        public TextView materialHeaderView;
        public TextView cropTextView;
        public TextView saveConfirmText;
        public String plotId;
        public RecyclerView choiceRecyclerView;
        public TextView cropNameView;
        public TextView areaThousandText;

        /**
         * Opens or closes the content panel, depending on whether contentLayout is visible; the
         * map is disabled while it is open. The single-choice list of contentList is rebuilt on
         * each call, and a pick updates contentText and closes the overlay. The custom input
         * replaces the list with the typed text.
         */
        public void farmSaveClickContent(View v){

            if(contentLayout.getVisibility() == View.VISIBLE){
                contentLayout.setVisibility(View.GONE);
                cityPanel.setVisibility(View.GONE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(true);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(false);
                cityArrowImage.setSelected(false);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                cityPanel.setVisibility(View.GONE);
                cityContainer.setVisibility(View.VISIBLE);
                mapView.setEnabled(false);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(false);
                cityArrowImage.setSelected(true);
            }

            // 初始化布局管理器
            farmLayoutManager = new LinearLayoutManager(this);
            choiceList.setLayoutManager(farmLayoutManager);
            chooseContentAdapter = new MyFarmServiceTaskChooseContentAdapter(contentList,this);
            choiceList.setAdapter(chooseContentAdapter);
            // 适配器监听事件
            chooseContentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
                @Override
                public void onChoose(int position, boolean check) {

                    // Unticking puts the placeholder "作业内容" back.
                    if (check){
                        getContentText(FarmServiceAddTaskPlotActivity.this).setText(((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceAddTaskPlotActivity.this).get(position)).name);
                    } else {
                        getContentText(FarmServiceAddTaskPlotActivity.this).setText("作业内容");
                    }
                    // 数据的更新-选中节点
                    for (int i = 0 ; i < getContentList(FarmServiceAddTaskPlotActivity.this).size() ; i++){
                        // Only the tapped entry stays ticked.
                        if (i == position && check){
                            ((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = true;
                        } else {
                            ((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = false;
                        }
                    }
                    // 刷新数据
                    getContentAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    // 关闭覆盖层
                    getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    // Closing hides cityPanel through getPlaceSelectLayout, re-enables the map and
                    // turns the content icon off.
                    getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);
                    getContentIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                }
            });

            //自定义内容-输入框的选择按钮
            customConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 校验输入框
                    String content = getCustomContentInput(FarmServiceAddTaskPlotActivity.this).getText().toString().trim();
                    if (TextUtils.isEmpty(content)){
                        Toast.makeText(FarmServiceAddTaskPlotActivity.this, "请输入自定义工作内容", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 保存自定义内容
                    getContentList(FarmServiceAddTaskPlotActivity.this).clear();
                    getContentAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    getContentText(FarmServiceAddTaskPlotActivity.this).setText(content);

                    // 关闭覆盖层
                    getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);
                    getContentIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);
                }
            });

        }
        /**
         * Opens or closes the machine panel: the full list goes in choiceList and the chosen
         * machines as chips in a three-column grid in choiceRecyclerView, the view also bound to
         * recyclerView. Both listeners and the shared confirmButton listener are replaced on each
         * call, so the confirm button acts for whichever panel opened last.
         */
        public void farmSaveClickMachine(View v){

            if(contentLayout.getVisibility() == View.VISIBLE){
                contentLayout.setVisibility(View.GONE);
                cityPanel.setVisibility(View.GONE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(true);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(false);
                cityArrowImage.setSelected(false);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                cityPanel.setVisibility(View.VISIBLE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(false);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(true);
                imageView.setSelected(false);
                cityArrowImage.setSelected(false);
            }

            // 初始化布局管理器
            farmLayoutManager = new LinearLayoutManager(this);
            choiceList.setLayoutManager(farmLayoutManager);
            machineAdapter = new MyFarmServiceTaskChooseMachineAdapter(machineList,this);
            choiceList.setAdapter(machineAdapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
            choiceRecyclerView.setLayoutManager(gridLayoutManager);
            MyFarmServiceTaskMultipleMachineAdapter multipleMachineAdapter = new MyFarmServiceTaskMultipleMachineAdapter(selectedMachines,this);
            choiceRecyclerView.setAdapter(multipleMachineAdapter);

            // 适配器监听事件
            machineAdapter.setListener(new MyFarmServiceTaskChooseMachineAdapter.OnChooseListener() {
                @Override
                public void onChoose(int position, boolean isChoose) {
                    // Ticking adds the machine to selectedMachines and unticking removes it; both
                    // adapters redraw so the list ticks and the chips agree.
                    if (isChoose){
                        getSelectedMachines(FarmServiceAddTaskPlotActivity.this).add(getMachineList(FarmServiceAddTaskPlotActivity.this).get(position));
                    } else {
                        getSelectedMachines(FarmServiceAddTaskPlotActivity.this).remove(getMachineList(FarmServiceAddTaskPlotActivity.this).get(position));
                    }
                    // 刷新数据
                    ((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(position)).isChoose = isChoose;
                    getMachineAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    multipleMachineAdapter.notifyDataSetChanged();
                }
            });

            // 多选框监听事件
            multipleMachineAdapter.setClickListener(new MyFarmServiceTaskMultipleMachineAdapter.OnMachineCheckListener() {
                @Override
                public void onItemCheck(int position, boolean isCheck) {

                    // 刷新数据
                    for (int i = 0 ; i < getMachineList(FarmServiceAddTaskPlotActivity.this).size() ; i++){
                        // Tapping a chip unticks the matching list entry first and only then
                        // removes the chip by position, since the position refers to
                        // selectedMachines before the removal.
                        if (((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(i)).equals(getSelectedMachines(FarmServiceAddTaskPlotActivity.this).get(position))){
                            ((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = false;
                        }
                    }
                    getSelectedMachines(FarmServiceAddTaskPlotActivity.this).remove(position);

                    getMachineAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    multipleMachineAdapter.notifyDataSetChanged();
                }
            });

            // 服务机器保存
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭覆盖层
                    getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);
                    getMachineIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                    // 服务机器数量展示
                    FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                    // The count shown is the size of selectedMachines at confirm time, as "N台机器"
                    // in machineCountText.
                    setMachineCount(activity, getSelectedMachines(activity).size());
                    getMachineCountText(FarmServiceAddTaskPlotActivity.this).setText(getMachineCount(FarmServiceAddTaskPlotActivity.this)+"台机器");

                    // 机器id的获取
                    if (getSelectedMachines(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                        // The ids are joined with commas into machineIds, or set to "" when none
                        // are chosen.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < getSelectedMachines(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                            stringBuilder.append(((ApiTaskMapMachine.DataDataBean) getSelectedMachines(FarmServiceAddTaskPlotActivity.this).get(i)).id);
                            stringBuilder.append(",");
                        }
                        setSelectedMachineIds(FarmServiceAddTaskPlotActivity.this, stringBuilder.substring(0, stringBuilder.length() - 1).toString());
                    } else {
                        setSelectedMachineIds(FarmServiceAddTaskPlotActivity.this, "");
                    }

                }
            });

        }
        /**
         * Same panel as the machine one for materials: the list in choiceList, chips in
         * choiceRecyclerView, and the confirm button setting the count text and materialIds.
         */
        public void farmSaveClickMaterial(View v){

            if(contentLayout.getVisibility() == View.VISIBLE){
                contentLayout.setVisibility(View.GONE);
                cityPanel.setVisibility(View.GONE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(true);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(false);
                cityArrowImage.setSelected(false);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                cityPanel.setVisibility(View.VISIBLE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(false);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(true);
                cityArrowImage.setSelected(false);
            }


            // 初始化布局管理器
            farmLayoutManager = new LinearLayoutManager(this);
            choiceList.setLayoutManager(farmLayoutManager);
            materialAdapter = new MyFarmServiceTaskChooseMaterialAdapter(materialList,this);
            choiceList.setAdapter(materialAdapter);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
            choiceRecyclerView.setLayoutManager(gridLayoutManager);
            MyFarmServiceTaskMultipleMaterialAdapter multipleMaterialAdapter = new MyFarmServiceTaskMultipleMaterialAdapter(selectedMaterialList,this);
            choiceRecyclerView.setAdapter(multipleMaterialAdapter);

            // 适配器监听事件
            materialAdapter.setListener(new MyFarmServiceTaskChooseMaterialAdapter.OnChooseListener() {
                @Override
                public void onChoose(int position, boolean isChoose) {
                    if (isChoose){
                        // Ticking adds to selectedMaterialList and unticking removes the same
                        // object.
                        getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).add(getMaterialList(FarmServiceAddTaskPlotActivity.this).get(position));
                    } else {
                        getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).remove(getMaterialList(FarmServiceAddTaskPlotActivity.this).get(position));
                    }
                    // 刷新数据
                    ((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceAddTaskPlotActivity.this).get(position)).isChoose = isChoose;
                    getMaterialAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    multipleMaterialAdapter.notifyDataSetChanged();
                }
            });

            // 多选框监听事件
            multipleMaterialAdapter.setClickListener(new MyFarmServiceTaskMultipleMaterialAdapter.OnMaterialCheckListener() {
                @Override
                public void onItemCheck(int position, boolean isCheck) {

                    // 刷新数据
                    for (int i = 0 ; i < getMaterialList(FarmServiceAddTaskPlotActivity.this).size() ; i++){
                        // A chip tap unticks the matching material, then removes the chip at that
                        // position.
                        if (((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceAddTaskPlotActivity.this).get(i)).equals(getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).get(position))){
                            ((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = false;
                        }
                    }
                    getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).remove(position);

                    getMaterialAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    multipleMaterialAdapter.notifyDataSetChanged();

                }
            });

            // 物料保存
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭覆盖层
                    getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);
                    getMaterialIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                    // 物料数量展示
                    FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                    // The count is the size of selectedMaterialList at confirm time, shown as
                    // "N种物料".
                    setMaterialCount(activity, getSelectedMaterialList(activity).size());
                    getMaterialCountText(FarmServiceAddTaskPlotActivity.this).setText(getMaterialCount(FarmServiceAddTaskPlotActivity.this)+"种物料");

                    // 物料id的获取
                    if (getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                            stringBuilder.append(((ApiTaskMapMaterial.DataDataBean) getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).get(i)).id);
                            stringBuilder.append(",");
                        }
                        setSelectedMaterialIds(FarmServiceAddTaskPlotActivity.this, stringBuilder.substring(0, stringBuilder.length() - 1).toString());
                    } else {
                        setSelectedMaterialIds(FarmServiceAddTaskPlotActivity.this, "");
                    }
                }
            });

        }

    //地图核心操作类
    public int deleteRequestCode = 36;
    public TextView endDateText;
    public TextView chooseMachine;
    //分组
    /**
     * Kept in step with allGroupsRadio by groupChooseAll.
     */
    //当前任务

    public void farmSaveClickPeople(View view) {
        // Opens or closes the people panel, depending on whether cityPanel is visible. Members go
        // in choiceList and chosen members as chips in a three-column grid in cityRecyclerView,
        // the same view the place picker uses for its city list. Confirm writes the member count
        // and joined ids.
        if (cityPanel.getVisibility() == View.VISIBLE) {
            cityPanel.setVisibility(View.GONE);
            cityContainer.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            mapView.setEnabled(true);
            contentTabIcon.setSelected(false);

            harvestToggle.setSelected(false);

            imageView.setSelected(false);
            cityArrowImage.setSelected(false);
        } else {
            cityPanel.setVisibility(View.VISIBLE);
            cityContainer.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            mapView.setEnabled(false);
            contentTabIcon.setSelected(true);
            harvestToggle.setSelected(false);

            imageView.setSelected(false);
            cityArrowImage.setSelected(false);
        }


        farmLayoutManager = new LinearLayoutManager(this);
        choiceList.setLayoutManager(farmLayoutManager);
        peopleAdapter = new MyFarmServiceTaskChoosePeopleAdapter(memberList, this);
        choiceList.setAdapter(peopleAdapter);


        RecyclerView.LayoutManager layoutManager3 = new GridLayoutManager(this, 3);
        cityRecyclerView.setLayoutManager(layoutManager3);
        MyFarmServiceTaskMultiplePeopleAdapter multipleAdapter = new MyFarmServiceTaskMultiplePeopleAdapter(selectedMembers, this);
        cityRecyclerView.setAdapter(multipleAdapter);


        peopleAdapter.setListener(new MyFarmServiceTaskChoosePeopleAdapter.OnPeopleChooseListener() {
            @Override
            public void onChoose(int position, boolean check) {
                if (check) {

                    // Ticking adds the member to selectedMembers and unticking removes it; the
                    // flag on the member entry follows.
                    FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this)
                            .add(FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this).get(position));
                } else {
                    FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this)
                            .remove(FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this).get(position));
                }

                ((ApiTaskMember.DataDataBean) FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this)
                        .get(position)).isChoose = check;

                FarmServiceAddTaskPlotActivity.getPeopleAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                multipleAdapter.notifyDataSetChanged();

            }
        });


        multipleAdapter.setClickListener(new MyFarmServiceTaskMultiplePeopleAdapter.OnPeopleCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChecked) {
                // A chip tap unticks the matching member, then removes the chip at that position.
                for (int i = 0; i < FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                    if (((ApiTaskMember.DataDataBean) FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this)
                            .get(i))
                            .equals(FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this).get(position))) {
                        ((ApiTaskMember.DataDataBean) FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this)
                                .get(i)).isChoose = false;
                    }
                }
                FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this).remove(position);
                FarmServiceAddTaskPlotActivity.getPeopleAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                multipleAdapter.notifyDataSetChanged();

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceAddTaskPlotActivity.getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                FarmServiceAddTaskPlotActivity.getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);

                FarmServiceAddTaskPlotActivity.getMapSnapshotView(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                // The member count is kept in pageIndex and shown as "N个人" in areaText.
                FarmServiceAddTaskPlotActivity.setPageIndex(activity, FarmServiceAddTaskPlotActivity.getSelectedMembers(activity).size());

                FarmServiceAddTaskPlotActivity.getAreaText(FarmServiceAddTaskPlotActivity.this)
                        .setText(FarmServiceAddTaskPlotActivity.getPageIndex(FarmServiceAddTaskPlotActivity.this) + "个人");

                // The joined member ids go into regionName, the value farmSave sends second.
                if (FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 0; i < FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                        stringBuilder.append(((ApiTaskMember.DataDataBean) FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this)
                                .get(i)).id);
                        stringBuilder.append(",");
                    }
                    FarmServiceAddTaskPlotActivity.setRegionName(FarmServiceAddTaskPlotActivity.this,
                            stringBuilder.substring(0, stringBuilder.length() - 1).toString());
                } else {
                    FarmServiceAddTaskPlotActivity.setRegionName(FarmServiceAddTaskPlotActivity.this, "");
                }

            }
        });


    }


    /**
     * Opens or closes the season panel. The season list is two fixed entries built on every call,
     * so only the edited task's season is pre-ticked; a choice made earlier in this screen isn't
     * remembered. A pick writes the name into areaNameText, which farmSave sends as the last
     * value.
     */
    public void farmSaveClickSeason(View view) {
        if (cityPanel.getVisibility() == View.VISIBLE) {
            cityPanel.setVisibility(View.GONE);
            cityContainer.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            mapView.setEnabled(true);
            contentTabIcon.setSelected(false);

            harvestToggle.setSelected(false);

            imageView.setSelected(false);
            cityArrowImage.setSelected(false);
            clearIcon.setSelected(false);
        } else {
            cityPanel.setVisibility(View.VISIBLE);
            cityContainer.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            mapView.setEnabled(false);
            contentTabIcon.setSelected(false);
            harvestToggle.setSelected(false);

            imageView.setSelected(false);
            cityArrowImage.setSelected(false);
            clearIcon.setSelected(true);
        }


        List<ApiTaskMapContent.DataDataBean> seasons = new ArrayList<>();


        ApiTaskMapContent.DataDataBean apiTaskMapContent = new ApiTaskMapContent.DataDataBean();
        apiTaskMapContent.name = "2023";

        ApiTaskMapContent.DataDataBean apiTaskMapContent2 = new ApiTaskMapContent.DataDataBean();
        apiTaskMapContent2.name = "2024";


        seasons.add(apiTaskMapContent);
        seasons.add(apiTaskMapContent2);


        // In edit mode the entry whose name equals the task's season starts ticked.
        if (currentTask != null) {
            for (int i = 0; i < seasons.size(); i++) {
                if (seasons.get(i).name.equals(currentTask.season)) {
                    seasons.get(i).isChoose = true;
                }
            }
        }

        LinearLayoutManager myLayoutManager = new LinearLayoutManager(this);
        choiceList.setLayoutManager(myLayoutManager);
        MyFarmServiceTaskChooseContentAdapter contentAdapter = new MyFarmServiceTaskChooseContentAdapter(seasons, this);
        choiceList.setAdapter(contentAdapter);

        contentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
            @Override
            public void onChoose(int position, boolean isChecked) {
                // Unticking puts the placeholder "作业季" back.
                if (isChecked) {
                    FarmServiceAddTaskPlotActivity.getSeasonText(FarmServiceAddTaskPlotActivity.this).setText(seasons.get(position).name);
                } else {
                    FarmServiceAddTaskPlotActivity.getSeasonText(FarmServiceAddTaskPlotActivity.this).setText("作业季");
                }
                for (int i = 0; i < seasons.size(); i++) {
                    if (i == position && isChecked) {
                        seasons.get(i).isChoose = true;
                    } else {
                        seasons.get(i).isChoose = false;
                    }
                }
                contentAdapter.notifyDataSetChanged();
                FarmServiceAddTaskPlotActivity.getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                FarmServiceAddTaskPlotActivity.getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);
                FarmServiceAddTaskPlotActivity.getSeasonIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);
            }
        });

    }

    /**
     * An empty id makes saveFarmGroup create a new group instead of renaming one.
     */
    public void groupADD(View view) {
        showEditDialog("创建新分组", "", "", true, "");

    }

    /**
     * Toggles every group on or off. selectedGroups is emptied first, then filled with all groups
     * only when turning on. groupAdapter must already exist, which holds once the group tab has
     * opened.
     */
    public void groupChooseAll(View view) {
        selectedGroups.clear();
        if (allGroupsChosen) {
            for (int i = 0; i < allGroups.size(); i++) {
                allGroups.get(i).isChoose = false;
            }
            allGroupsChosen = false;
            allGroupsRadio.setChecked(false);
        } else {

            for (int i = 0; i < allGroups.size(); i++) {
                allGroups.get(i).isChoose = true;
            }
            allGroupsChosen = true;
            allGroupsRadio.setChecked(true);
            selectedGroups.addAll(allGroups);
        }
        groupAdapter.notifyDataSetChanged();
    }


    /**
     * Applies the group tab's selection to the plot filter and reloads. With every group selected
     * no group filter is sent; otherwise the ids are joined, so groups "0" and "5" selected out of
     * three give "0,5". An empty selection shows a toast and changes nothing.
     */
    public void groupChooseGroup(View view) {

        if (selectedGroups.size() == 0) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show();
            return;
        }

        if (allGroups.size() == selectedGroups.size()) {
            farmGroupId = "";
        } else {
            StringBuffer idList = new StringBuffer();
            for (int i = 0; i < selectedGroups.size(); i++) {
                idList.append(selectedGroups.get(i).getId());
                idList.append(",");
            }
            farmGroupId = idList.substring(0, idList.length() - 1).toString();

        }

        filterPanel.setVisibility(View.GONE);
        fourthPhotoView.setSelected(false);

        loadMapFarms();

    }

    /**
     * Closes the filter panel and flips the icon of the tab that opened it; tab 1 has no icon.
     */
    public void hideChoose(View view) {
        filterPanel.setVisibility(View.GONE);
        if (chooseMode == 2) {
            farmIconView.setSelected(!farmIconView.isSelected());
        } else if (chooseMode == 3) {
            cropIcon.setSelected(!cropIcon.isSelected());
        } else if (chooseMode == 4) {
            placeIcon.setSelected(!placeIcon.isSelected());
        } else if (chooseMode == 5) {
            fourthPhotoView.setSelected(!fourthPhotoView.isSelected());
        }

    }


    /**
     * 地图视野缩放到所有地块范围，以便用户看到地块位于地图的哪个区域
     */
    public final void zoomToPlots() {
        // With no plot vertices, the camera goes to the position stored under "current_lat" and
        // "current_lng" with 350 pixels of padding. When neither is stored, loadPlotList starts a
        // location fix that moves the camera instead. Stored values must parse as doubles.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (plotPoints.size() == 0) {
            String current_lat = kvStore.decodeString("current_lat", "");
            String current_lng = kvStore.decodeString("current_lng", "");
            if (!TextUtils.isEmpty(current_lat) && !TextUtils.isEmpty(current_lng)) {
                builder.include(new LatLng(Double.parseDouble(current_lat), Double.parseDouble(current_lng)));
                LatLngBounds bounds = builder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
            } else {
                loadPlotList();
            }

        } else {
            // Otherwise the bounds cover every vertex of every plot with points, with the same
            // padding.
            for (int i = 0; i < plotPoints.size(); i++) {
                builder.include(new LatLng(plotPoints.get(i).latitude, plotPoints.get(i).longitude));
            }

            LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
        }

    }

    /**
     * Handles four returns: the gallery picker's photos go to the upload dialog, and the viewer's
     * result code 36 with request 36 goes to the delete dialog. The viewer's edit result code with
     * request 36 reopens the dialog with the last action, and the camera screen's result 99 for
     * request 11 uploads one file. Other combinations are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int code, @Nullable Intent data) {
        super.onActivityResult(requestCode, code, data);

        // 188 为图片选择器的请求码
        if (code == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {

            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            //判断里面是否有图片
            if (selectList.size() > 0) {
                // A new list per result, so a later pick can't add paths to an earlier batch.
                ArrayList<String> pathList = new ArrayList<>();
                pathList.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    // From API 29 (above P) the picker's Android Q path is used, on older versions
                    // its plain path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        pathList.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        pathList.add(selectList.get(i).getPath());
                    }

                }
                String title = "上传图片时间较长";
                showPhotoConfirmDialog(title, pathList, 1);
            }

        } else if (code == deleteRequestCode && requestCode == deleteRequestCode) {
            // The viewer returns the paths to delete under "pathList_delete_image"; an empty list
            // opens no dialog.
            ArrayList<String> deletePathList = data.getStringArrayListExtra("pathList_delete_image");
            if (deletePathList.size() > 0) {
                String title = "是否删除这些图片";
                showPhotoConfirmDialog(title, deletePathList, 2);
            }
        } else if (code == editResultCode && requestCode == deleteRequestCode) {

            // The viewer returns its remaining list under "list", and the dialog reopens for that
            // list with the action of the previous photo dialog.
            ArrayList<String> deletePathList = data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> pathList = data.getStringArrayListExtra("list");

            String title = "";

            if (actionType == 1) {
                title = "上传图片时间较长";
            } else if (actionType == 2) {
                title = "是否删除这些图片";
            }
            showPhotoConfirmDialog(title, pathList, actionType);


        } else if (code == 99 && requestCode == 11) {
            // The camera screen returns one file name, uploaded as a one-photo batch.
            String fileName = data.getStringExtra("fileName");
            String title = "上传图片时间较长";
            ArrayList<String> pathList = new ArrayList<>();
            pathList.clear();
            pathList.add(fileName);
            showPhotoConfirmDialog(title, pathList, 1);
        }
    }

    public TextView photoSelectText;
    public LinearLayout farmsLayout;
    public TextView farmListText;
    public TextView ownerMobileText;
    public LinearLayout materialPanel;
    public LinearLayout cropYearLayout;
    public TextView selectedAreaText;
    public ImageView areaIcon;
    public boolean textShown;
    public TextView detailCloseText;
    public TextView noAdTextView;
    public TextView areaMu2Text;
    public String farmIds2;
    public String selectedNamesText;
    public RelativeLayout infoContainer;
    public int selectedCount = 0;
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialInfoList = new ArrayList<>();

    /**
     * Setup order matters: the extras are read before initViews because initViews reads taskType,
     * and the MMKV store and token are set before any load because each request sends plotName.
     * The map is set up before the loads, whose callbacks draw on it.
     */
    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_add_task_plot);
        apiClient = new PhotoPickerHelper(activity);
        
        Intent intent = getIntent();
        // Each extra sets the starting value of a filter field, so the screen can open already
        // filtered.
        farmGroupId = intent.getStringExtra("farm_group_id");
        chooseMode2 = intent.getStringExtra("choose_mode");
        chooseCrop = intent.getStringExtra("choose_crop");
        chooseAddress = intent.getStringExtra("choose_address");
        chooseName = intent.getStringExtra("choose_name");
        areaDescription = intent.getStringExtra("update_data");
        selectedTagText = intent.getStringExtra("update_farm_list");
        taskType = intent.getStringExtra("task_type");
        lastGroupName = intent.getStringExtra("list_jump");
        farmIds = intent.getStringExtra("farm_ids");

        TextView titleTextView = findViewById(cn.welbero.liangdibao.R.id.tv_title);
        // "list_jump" equal to "update" means the screen was opened to change an existing task,
        // and the title changes accordingly.
        if(!TextUtils.isEmpty(lastGroupName) && "update".equals(lastGroupName)){
            titleTextView.setText("修改作业单");
        }
        
        if(!TextUtils.isEmpty(areaDescription)) {
            // The task JSON becomes currentTask, and its id becomes editPlotId, which later
            // switches farmSave from create to update.
            currentTask = gson.fromJson(areaDescription, ApiTaskList.DataDataBean.class);
            editPlotId = currentTask.id + "";
        }

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.apply();
        kvStore = MMKV.mmkvWithID("measurement");
        // plotName holds the API token from here on; every request sends it as the first argument.
        plotName = kvStore.decodeString("api_token", "");
        

        initViews();
        
        TextView tvChooseFarm = findViewById(R.id.map_page_list);
        tvChooseFarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list page with the current group filter.
                Intent intent1 = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                        FarmServiceListPageActivity.class);
                intent1.putExtra("farm_group_id", FarmServiceAddTaskPlotActivity.getFarmGroupId(FarmServiceAddTaskPlotActivity.this));
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        });
        
        farmListLayout = findViewById(R.id.map_page_progress_button);
        farmListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新: made unclickable, then the plots reload from the server; the load makes it
                // clickable again.
                FarmServiceAddTaskPlotActivity.getFilterLayout(FarmServiceAddTaskPlotActivity.this).setClickable(false);
                FarmServiceAddTaskPlotActivity.refreshPlots(FarmServiceAddTaskPlotActivity.this);
            }
        });
        
        backIcon = findViewById(R.id.map_page_progress_button_image);
        confirmText = findViewById(R.id.map_page_progress_button_text);
        
        loadingLayout = findViewById(R.id.constraint_my_farm_jiazai);
        
        cropTextView = countText = findViewById(R.id.map_page_crop_year);
        
        groupNameText = findViewById(R.id.map_page_farm_group_name);
        
        areaTextView = detailCloseText = findViewById(R.id.map_page_name);
        
        
        ImageView ivDetailHelp = findViewById(R.id.iv_detail_help);
        areaText2 = findViewById(R.id.map_page_transaction);
        areaText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the transaction page for the plot last tapped on the map, so a plot has to
                // have been tapped first. Its area is sent in mu with two decimals; 2000 m² gives
                // "3.00".
                ApiGetMapFarms.DataBean farm = (ApiGetMapFarms.DataBean) FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this)
                        .getFarmList().get(FarmServiceAddTaskPlotActivity.getSelectedIndex(FarmServiceAddTaskPlotActivity.this));
                Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                        DealListMenuActivity.class);
                intent.putExtra("area_id", farm.getId());
                intent.putExtra("name", farm.getOwner_name());
                intent.putExtra("mobile", farm.getOwner_mobile());
                double area = Double.parseDouble(farm.getArea_num());
                double areaMu = area * 0.0015;
                intent.putExtra("area", FarmServiceAddTaskPlotActivity.getAreaFormat(FarmServiceAddTaskPlotActivity.this).format(areaMu));
                intent.putExtra("mode", "5");
                intent.putExtra("intent", "MapPageActivity");
                startActivity(intent);
                finish();
            }
        });
        
        areaText = findViewById(R.id.map_page_Navigation);
        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts navigation to the tapped plot's first vertex, labelled with the
                // addressText text; a plot without points does nothing.
                ApiGetMapFarms.DataBean farm = (ApiGetMapFarms.DataBean) FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this)
                        .getFarmList().get(FarmServiceAddTaskPlotActivity.getSelectedIndex(FarmServiceAddTaskPlotActivity.this));
                if(farm.getPoints().size() > 0){
                    double longitude = ((ApiGetMapFarms.DataBean.PointsBean) farm.getPoints().get(0)).getLongitude();
                    double latitude = ((ApiGetMapFarms.DataBean.PointsBean) farm.getPoints().get(0)).getLatitude();
                    new MapNavigator(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                            FarmServiceAddTaskPlotActivity.getActivity(FarmServiceAddTaskPlotActivity.this), longitude, latitude,
                            FarmServiceAddTaskPlotActivity.getCountText(FarmServiceAddTaskPlotActivity.this).getText().toString());
                }
            }
        });
        
        noAdTextView = findViewById(R.id.map_page_share);
        noAdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeMenuActivity decides from the stored share count and the ad-free end value
                // whether sharing is allowed; otherwise the NoAd7Activity screen opens.
                boolean isFreeTrial = HomeMenuActivity.isDateAfterTodayOrLowCount(
                        Integer.parseInt(FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this)
                                .decodeString("getFarmsInfo_share_count", "0")),
                        FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this)
                                .decodeString("getNoAd_end", ""));
                if (isFreeTrial) {
                    requestShareLink(FarmServiceAddTaskPlotActivity.getShareUrl(FarmServiceAddTaskPlotActivity.this));
                } else {
                    Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                            NoAd7Activity.class);
                    intent.putExtra("intent", "MyFarm");
                    startActivity(intent);
                }
            }
        });
        
        addPhotoButton = findViewById(R.id.map_page_album_image);
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 is matched in onActivityResult together with the camera screen's
                // result 99.
                Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getActivity(FarmServiceAddTaskPlotActivity.this),
                        CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                startActivityForResult(intent,11);
            }
        });
        
        photoAddButton = findViewById(R.id.map_page_image);
        photoAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery limit is the free slot count of the plot shown in the details.
                FarmServiceAddTaskPlotActivity.getPhotoHelper(FarmServiceAddTaskPlotActivity.this)
                        .openGalleryWithLimit(FarmServiceAddTaskPlotActivity.getZoomLevel(FarmServiceAddTaskPlotActivity.this));
            }
        });
        
        ImageView mapTextIcon = findViewById(R.id.group_tab_icon);
        // The map label setting persists under "MapPageWenzi" and defaults to shown.
        textShown = kvStore.decodeBool("MapPageWenzi", true);
        if (textShown){
            mapTextIcon.setImageResource(R.drawable.ic_map_text_on);
        }else if (!textShown){
            mapTextIcon.setImageResource(R.drawable.ic_map_text_off);
        }
        mapTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FarmServiceAddTaskPlotActivity.isTextShown(FarmServiceAddTaskPlotActivity.this)){
                    mapTextIcon.setImageResource(R.drawable.ic_map_text_off);
                    FarmServiceAddTaskPlotActivity.setTextShown(FarmServiceAddTaskPlotActivity.this, false);
                }else if (!FarmServiceAddTaskPlotActivity.isTextShown(FarmServiceAddTaskPlotActivity.this)){
                    mapTextIcon.setImageResource(R.drawable.ic_map_text_on);
                    FarmServiceAddTaskPlotActivity.setTextShown(FarmServiceAddTaskPlotActivity.this, true);
                }
                // The setting is applied through mapHelper, which exists only after the first
                // successful redraw.
                FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this)
                        .setLabelsVisible(FarmServiceAddTaskPlotActivity.isTextShown(FarmServiceAddTaskPlotActivity.this));
                FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this)
                        .encode("MapPageWenzi", FarmServiceAddTaskPlotActivity.isTextShown(FarmServiceAddTaskPlotActivity.this));
            }
        });
        
        ConstraintLayout ivMap2 = findViewById(R.id.change);
        ivMap2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceAddTaskPlotActivity.this.loadPlotList();
            }
        });
        
        totalText = findViewById(R.id.map_page_total_square_meter);
        areaTextView2 = findViewById(R.id.map_page_total_large_acre);
        
        infoView = findViewById(R.id.map_page_total_hectare);
        // plotOwnerView is rebound here, and areaText3 becomes the total mu view that
        // refreshMapFarms writes.
        areaText3 = plotOwnerView = findViewById(R.id.map_page_total_mianji);
        areaM2Text = findViewById(R.id.map_page_total_zhouchang);
        areaMuText = areaMu2Text = findViewById(R.id.map_page_mianji);
        areaHectareText = findViewById(R.id.map_page_square_meter);
        areaThousandText = findViewById(R.id.map_page_large_acre);
        photoSelectText = findViewById(R.id.map_page_hectare);
        
        cropNameView = cropNameText = findViewById(R.id.map_page_zhouchang);
        groupText = findViewById(R.id.map_page_address);
        addressText = findViewById(R.id.map_page_owner_name);
        materialSummaryView = findViewById(R.id.map_page_owner_mobile);
        ownerMobileText = findViewById(R.id.map_page_remarks);
        materialHeaderView = addressText2 = findViewById(R.id.map_page_image_text);
        // recyclerView and choiceRecyclerView are the same view: the photo strip here, and also
        // where the machine and material chips and the place chips are drawn.
        recyclerView = choiceRecyclerView = findViewById(R.id.map_page_recyclerview);
        
        bottomLayout = findViewById(R.id.map_page_total_bottom_message);
        // Both bottom panels start hidden; refreshMapFarms and the map clicks pick which one to
        // show.
        bottomLayout.setVisibility(View.GONE);
        
        detailInfoLayout = findViewById(R.id.map_page_bottom_message);
        detailInfoLayout.setVisibility(View.GONE);
        
        farmCountText = selectedAreaText = findViewById(R.id.map_page_total_land);
        LinearLayout quickChangeLayout = findViewById(R.id.map_page_name_layout);
        
        LinearLayout contentLayout = findViewById(R.id.map_page_address_layout);
        
        contentGroupPanel = findViewById(R.id.map_page_owner_name_layout);
        farmPanel = findViewById(R.id.map_page_owner_mobile_layout);
        materialPanel = findViewById(R.id.map_page_remarks_layout);
        cropYearLayout = findViewById(R.id.map_page_crop_year_layout);
        
        // Horizontal layout so the plot's photos scroll sideways.
        LinearLayoutManager materialLayoutManager = new LinearLayoutManager(this);
        materialLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        choiceRecyclerView.setLayoutManager(materialLayoutManager);


        ConstraintLayout backLayout = findViewById(R.id.map_page_fanhui);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "list_jump" extra is read again from the intent, because lastGroupName,
                // where onCreate first stored it, is overwritten by the task season in edit mode.
                String shareUrl = getIntent().getStringExtra("list_jump");
                if (shareUrl == null) {
                    Intent i = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                            HomeMenuActivity.class);
                    activity.overridePendingTransition(0, 0);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    if (shareUrl.equals("jsWeb")) {
                        Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                                MyJsWebViewActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (shareUrl.equals("add_task")) {
                        finish();
                    } else if (shareUrl.equals("update")) {
                        String statisticsType = getIntent().getStringExtra("statisticsType");
                        String statisticsContent = getIntent().getStringExtra("statisticsContent");
                        Intent intent = new Intent(FarmServiceAddTaskPlotActivity.getContext(FarmServiceAddTaskPlotActivity.this),
                                FarmServiceTaskListActivity.class);
                        if (!TextUtils.isEmpty(statisticsType)) {
                            intent.putExtra("statisticsType", statisticsType);
                            intent.putExtra("statisticsContent", statisticsContent);
                        }
                        intent.putExtra("list_jump", "jsWeb");
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });




        // The AMap privacy flags are set before the map view is created and used.
        MapsInitializer.updatePrivacyShow(context,true,true);
        MapsInitializer.updatePrivacyAgree(context,true);
        mapView = findViewById(R.id.map_page_mapview);
        // MapView needs the activity's lifecycle calls; onCreate, onResume, onPause,
        // onSaveInstanceState and onDestroy each forward theirs.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The satellite approval text from the map is shown in its own label.
        String date = aMap.getSatelliteImageApprovalNumber();
        TextView mapIdentification = findViewById(R.id.map_page_shentuhao);
        mapIdentification.setText(date);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.interval(1000);
        myLocationStyle.showMyLocation(true);
        // A fully transparent colour hides the accuracy circle around the location dot.
        int trans = Color.argb(0,0,0,0);
        myLocationStyle.strokeColor(trans);
        myLocationStyle.radiusFillColor(trans);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Finds the first plot whose polygon contains the tapped point, toggles its choose
                // flag in both the controller's list and farmBeans, and recolours it. A chosen
                // plot opens the details panel; an unchosen one shows the totals. Polygon i is
                // read together with farm i of the controller's list.
                FarmServiceAddTaskPlotActivity.setDrawing(FarmServiceAddTaskPlotActivity.this, true);
                FarmServiceAddTaskPlotActivity.setPolygons(FarmServiceAddTaskPlotActivity.this,
                        FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this).getPolygons());
                List<ApiGetMapFarms.DataBean> farms = FarmServiceAddTaskPlotActivity.getMapHelper(FarmServiceAddTaskPlotActivity.this).getFarmList();
                if (FarmServiceAddTaskPlotActivity.getPolygons(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                    for (int i = 0; i < farms.size(); i++) {


                        if (Boolean.valueOf(((Polygon) FarmServiceAddTaskPlotActivity.getPolygons(FarmServiceAddTaskPlotActivity.this)
                                .get(i)).contains(latLng))){
                            // Both indices are set: locationStatus for the detail buttons and
                            // currentIndex for the photo strip.
                            FarmServiceAddTaskPlotActivity.setSelectedIndex(FarmServiceAddTaskPlotActivity.this, i);
                            currentIndex = i;
                            int selectedIndex = FarmServiceAddTaskPlotActivity.getSelectedIndex(FarmServiceAddTaskPlotActivity.this);

                            String colorStr;

                            colorStr = farms.get(selectedIndex).getFarm_color() + "";

                            if (colorStr.equals("null") || colorStr.equals("")){
                                colorStr = "#5DFA60";
                            }

                            // Same colour derivation as in refreshMapFarms: "#AABBCCDD" and
                            // "#BBCCDD" both give "#4cBBCCDD", and other lengths fall back to the
                            // default.
                            String half = colorStr.split("#")[1];
                            String half2;
                            if(half.length() == 8){
                                half2 = "#4c" + half.substring(2, half.length());
                            }else if(half.length() == 6){
                                half2 = "#4c" + half;
                            }else {
                                half2 = "#4c5DFA60";
                            }
                            
                            ApiGetMapFarms.DataBean farm = farms.get(selectedIndex);
                            farm.setOldFillColor(colorStr);
                            farm.setOldStrokeColor(half2);
                            // The toggle flips the controller's plot and the plot with the same id
                            // in farmBeans, because saving and returning ids read farmBeans.
                            farm.setChoose(!farm.isChoose());

                            List farmBeans = FarmServiceAddTaskPlotActivity.getFarmBeans(FarmServiceAddTaskPlotActivity.this);
                            for (int j = 0; j < farmBeans.size(); j++) {
                                ApiGetMapFarms.DataBean farmBean = (ApiGetMapFarms.DataBean) farmBeans.get(j);
                                if (farmBean.getId().equals(farm.getId())) {
                                    farmBean.setChoose(!farmBean.isChoose());
                                }
                            }

                            Polygon polygon = (Polygon) FarmServiceAddTaskPlotActivity.getPolygons(FarmServiceAddTaskPlotActivity.this)
                                    .get(selectedIndex);
                            // A chosen plot gets the full colour as fill and the "4c" variant as
                            // stroke; an unchosen one gets the reverse.
                            if (farm.isChoose()) {
                                polygon.setFillColor(Color.parseColor(colorStr));
                                polygon.setStrokeColor(Color.parseColor(half2));

                                farm.setFillColor(Color.parseColor(colorStr));
                                farm.setStrokeColor(Color.parseColor(half2));
                                showFarmInfo(farm);
                            } else {
                                polygon.setFillColor(Color.parseColor(half2));
                                polygon.setStrokeColor(Color.parseColor(colorStr));

                                farm.setFillColor(Color.parseColor(half2));
                                farm.setStrokeColor(Color.parseColor(colorStr));

                                FarmServiceAddTaskPlotActivity.getBottomLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);

                                FarmServiceAddTaskPlotActivity.getTopLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                            }

                            // The chosen polygons are stored as JSON under "choosePolygon" when
                            // there is at least one; onDestroy clears the key.
                            List<Polygon>  chosenPolygons = new ArrayList<>();
                            for (int j = 0; j < farms.size(); j++) {
                                if (farms.get(j).isChoose()) {
                                    chosenPolygons.add((Polygon) FarmServiceAddTaskPlotActivity.getPolygons(FarmServiceAddTaskPlotActivity.this).get(j));
                                }
                            }


                            if (chosenPolygons.size() > 0) {
                                FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this)
                                        .encode("choosePolygon",
                                                FarmServiceAddTaskPlotActivity.getGson(FarmServiceAddTaskPlotActivity.this).toJson(chosenPolygons));
                            }
                            return;
                        }

                        // For a polygon that doesn't contain the point, the totals panel is shown
                        // before the next polygon is checked, so a tap outside every plot leaves
                        // the totals showing.
                        FarmServiceAddTaskPlotActivity.getBottomLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);

                        FarmServiceAddTaskPlotActivity.getTopLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    }
                }
            }
        });


        // Machines load in both modes. In edit mode loadTaskInfo starts the other task-dependent
        // loads once the task is known; for a new task they start here directly, along with the
        // mode options, which edit mode doesn't load. Crops, groups, areas and the home group id
        // load in both modes.
        loadTaskInfo2();
        if(currentTask != null){
            loadTaskInfo();
        }else {
            loadMembers();
            loadFarmChoices();
            loadMaterials();
            loadTaskPlots();
            loadMapFarms();
        }
        loadCrops();
        loadFarmGroups();
        loadChinaArea();
        loadHomeGroupId();
        ActivityReporter.report(activity);
    }

    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> memberInfoList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineInfoList = new ArrayList<>();


    @Override
    public void onDestroy() {

        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        kvStore.encode("choosePolygon", "");
        kvStore.encode("changeStrokeColor", -1);
        kvStore.encode("changeFillColor", -1);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        // Back is always consumed. With no "list_jump" extra it restarts HomeMenuActivity in a
        // cleared task; with "jsWeb" it returns to MyJsWebViewActivity; with "add_task" or
        // "update" it acts like the back button of the layout; with any other value nothing
        // starts and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String list_jump;
            list_jump = getIntent().getStringExtra("list_jump");
            if (list_jump == null) {
                Intent i = new Intent(context, HomeMenuActivity.class);//跳转的目的类
                overridePendingTransition(0, 0);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);//启动页面
                finish();    //销毁当前界面
            } else if (list_jump.equals("jsWeb")) {
                Intent i = new Intent(context, MyJsWebViewActivity.class);
                startActivity(i);//启动页面
                finish();    //销毁当前界面
            } else if (list_jump.equals("add_task") || list_jump.equals("update")) {
                findViewById(R.id.map_page_fanhui).performClick();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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

        loadPlotData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Converts dp to pixels by display density, rounding half up: 36 dp at density 2.625 is 94.5,
     * plus 0.5 gives 95.
     */
    public int dpToPx(Context context, float dps) {

        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    /**
     * Zooms in one level around the current centre.
     */
    public void plotDetailsFangda(View view) {

        if (aMap != null) {
            CameraPosition position = aMap.getCameraPosition();
            float currentZoom = position.zoom;
            LatLng center = position.target;
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(center, currentZoom + 1)
            );
        }
    }

    /**
     * Zooms out one level around the current centre.
     */
    public void plotDetailsSuoxiao(View view) {

        if (aMap != null) {
            CameraPosition position = aMap.getCameraPosition();
            float currentZoom = position.zoom;
            LatLng center = position.target;
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(center, currentZoom - 1)
            );
        }
    }

    /**
     * Draws a filled disc of the given colour in a square bitmap whose side is twice the radius
     * argument; a full 360-degree arc with the centre included fills the circle.
     */
    public final Bitmap createCircleBitmap(int radius, int color) {   //produce the bitmap of location-circle

        int width = 2 * radius;
        int height = 2 * radius;
        // 创建一个 Bitmap 对象
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建一个 Canvas 对象
        Canvas canvas = new Canvas(bitmap);

        // 创建一个 Paint 对象
        Paint paint = new Paint();

        // 设置圆形区域
        RectF rectF = new RectF(0, 0, width, height);

        // 设置画笔颜色
        paint.setColor(color);

        // 绘制圆形
        canvas.drawArc(rectF, 0, 360, true, paint);

        return bitmap;
    }

    /**
     * 加载地区信息
     */
    public final void loadChinaArea() {

        // Appends the province tree to chinaAreaData and caches it under "getChinaArea". The list
        // isn't cleared first, so it assumes one call per screen; setupPlaceList reads it when the
        // location tab opens.
        FarmApi farmApi =  RetrofitFactory.createRetrofit("https://service.example", true)
                .create(FarmApi.class);
        Call<ApiGetChinaArea> call = farmApi.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {

                if (response.body().getCode() == 1) {
                    for (int j = 0; j < response.body().getData().size(); j++) {
                        getChinaAreas(FarmServiceAddTaskPlotActivity.this).add(response.body().getData().get(j));
                    }
                    Gson gson = new Gson();
                    String result = gson.toJson(getChinaAreas(FarmServiceAddTaskPlotActivity.this));
                    getKvStore(FarmServiceAddTaskPlotActivity.this).encode("getChinaArea", result);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    //加载任务地图内容,并标记已选中的地块
    public final void loadTaskPlots() {

        // Fetches the task content options with the token; nothing happens on failure.
        FarmApi FarmDrawingService = RetrofitFactory.createRetrofit("https://service.example", true)
                .create(FarmApi.class);
        retrofit2.Call<ApiTaskMapContent> call = FarmDrawingService.getTaskContent(plotName);

        call.enqueue(new Callback<ApiTaskMapContent>() {
            @Override
            public void onResponse(Call<ApiTaskMapContent> call, Response<ApiTaskMapContent> response) {

                // Replaces the content list with the server's list, then marks as chosen each entry
                // whose name equals getEndTime(...). Marking only happens when getTaskInfo(...)
                // is not null.
                if (response.body().code == 1) {
                    getContentList(FarmServiceAddTaskPlotActivity.this).clear();
                    getContentList(FarmServiceAddTaskPlotActivity.this).addAll(response.body().data);
                    if (getTaskInfo(FarmServiceAddTaskPlotActivity.this) != null) {
                        for (int i = 0; i < getContentList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                            if (((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceAddTaskPlotActivity.this).get(i)).name
                                    .equals(getEndTime(FarmServiceAddTaskPlotActivity.this))) {
                                ((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = true;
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

    /**
     * Same picker toggle as endDateClick, but the picked date goes to cityLabelText, the text
     * farmSave parses as the start date.
     */
    public void startDateClick(View view) {

        if (cityPanel.getVisibility() == View.VISIBLE) {
            cityPanel.setVisibility(View.GONE);
        }
        if (datePickerLayout.getVisibility() == View.VISIBLE) {
            datePickerLayout.setVisibility(View.GONE);
        } else {
            datePickerLayout.setVisibility(View.VISIBLE);
        }
        //初始化日期选择控件
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH); //0-11
        int day = calendar.get(Calendar.DAY_OF_MONTH); //1-31
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {

                int newMonth = month + 1;  // 月份从0开始，因此需要加1
                getTvStartTime(FarmServiceAddTaskPlotActivity.this).setText(year + "-" + newMonth + "-" + day);
                getRlDatePicker(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
            }
        });
    }

    //加载庄稼列表
    public final void loadCrops() {

        // Builds the crop list from the server response, caches it as JSON under "getCrops" and
        // rebuilds chosenFarms, the crop tab's options. A null body, another code or an empty list
        // leaves the previous options.
        FarmApi FarmService2 = RetrofitFactory.createRetrofit("https://service.example", false)
                .create(FarmApi.class);
        List<Crop> copList = new ArrayList<>();
        retrofit2.Call<ApiGetCrops> call2 = FarmService2.getCropList(plotName);

        call2.enqueue(new Callback<ApiGetCrops>() {   //加载庄稼列表
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {

                if (response.body() != null && response.body().getCode() == 1 && response.body().getData().size() != 0) {
                    copList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        copList.add(new Crop(response.body().getData().get(i).getName(), response.body().getData().get(i).getId()));
                    }
                    String result = getGson(FarmServiceAddTaskPlotActivity.this).toJson(copList);
                    getKvStore(FarmServiceAddTaskPlotActivity.this).encode("getCrops", result);
                    getChosenFarms(FarmServiceAddTaskPlotActivity.this).clear();
                    for (int i = 0; i < copList.size(); i++) {
                        ApiMyFarmChoose apiMyFarmChoose = new ApiMyFarmChoose();
                        apiMyFarmChoose.id = copList.get(i).getId();
                        apiMyFarmChoose.name = copList.get(i).getName();
                        // A crop is pre-selected only when getProvinceCode(...) is non-empty and equals
                        // the crop name exactly; all others are unselected.
                        if (!TextUtils.isEmpty(getProvinceCode(FarmServiceAddTaskPlotActivity.this))
                                && apiMyFarmChoose.name.equals(getProvinceCode(FarmServiceAddTaskPlotActivity.this))) {
                            apiMyFarmChoose.isChoose = true;
                        } else {
                            apiMyFarmChoose.isChoose = false;
                        }
                        getChosenFarms(FarmServiceAddTaskPlotActivity.this).add(apiMyFarmChoose);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {

            }
        });
    }

    /**
     * 开启定位,定位成功后将地图移动到当前位置
     */
    public final void loadPlotList() {

        // Starts location updates and, on the first successful fix, fits the camera to that point
        // with 200 pixels of padding and stops the client. The refresh button is made clickable,
        // the privacy flags are set before the client is built, and any exception from the client
        // is printed and ignored.
        farmListLayout.setClickable(true);
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            // startLocation runs once here and again after the listener and options are set.
            locationClient.startLocation();

            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {

                    // Only a fix with LOCATION_SUCCESS moves the camera and stops the updates, so
                    // further fixes arrive until one succeeds.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        aMapLocation.getSatellites();
                        LatLng newLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(newLatlng);
                        LatLngBounds bounds = builder.build();
                        getAMap(FarmServiceAddTaskPlotActivity.this).animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                        getLocationClient(FarmServiceAddTaskPlotActivity.this).stopLocation();
                    }
                    // The tile overlay is built at the reported position if none exists yet, then
                    // made visible.
                    if (getTileLayer(FarmServiceAddTaskPlotActivity.this) == null) {
                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        setTileLayer(activity, TileOverlayHelper.createTileOverlay(getActivityContext(activity),
                                getAMap(FarmServiceAddTaskPlotActivity.this), aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    }
                    if (getTileLayer(FarmServiceAddTaskPlotActivity.this) != null) {
                        getTileLayer(FarmServiceAddTaskPlotActivity.this).setVisible(true);
                    }
                }
            });

            // 设置定位参数
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);    //设置定位模式为高精度
            // Continuous mode at a one-second interval, ended by stopLocation after the first
            // successful fix.
            locationOption.setOnceLocation(false); //设置是否单次定位
            locationOption.setInterval(1000);  //设置定位间隔
            locationOption.setNeedAddress(false);  //设置是否返回逆地理地址信息
            locationOption.setSensorEnable(true);               //设置是否使用传感器
            locationOption.setLocationCacheEnable(false);   //设置是否使用缓存定位
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport); //设置定位场景
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载庄稼组名称
    public final void loadFarmGroups() {

        // Reloads the farm groups with the synthetic "无分组" group of id "0" first, caches them
        // under "group_getFarmGroupList" and makes the list the group tab's list. An empty server
        // list still yields the one synthetic group.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        Call<ApiGetFarmGroupList> call = farmApi.getFarmGroupList(plotName);
        call.enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {

                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() > 0) {
                        getFarmGroups(FarmServiceAddTaskPlotActivity.this).clear();
                        //添加“无分组”的item
                        getFarmGroups(FarmServiceAddTaskPlotActivity.this).add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        for (int j = 0; j < response.body().getData().size(); j++) {
                            getFarmGroups(FarmServiceAddTaskPlotActivity.this).add(response.body().getData().get(j));
                        }
                        String farmGroupListJson = getGson(FarmServiceAddTaskPlotActivity.this)
                                .toJson(getFarmGroups(FarmServiceAddTaskPlotActivity.this));
                        getKvStore(FarmServiceAddTaskPlotActivity.this).encode("group_getFarmGroupList", farmGroupListJson);
                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        // applyFarmGroups points allGroups at this same list object, which keeps
                        // group adapter positions equal to getFarmGroups positions for delete and
                        // edit.
                        applyFarmGroups(activity, getFarmGroups(activity));
                    } 
                    else {
                        if (getFarmGroups(FarmServiceAddTaskPlotActivity.this) != null
                                && getFarmGroups(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                            getFarmGroups(FarmServiceAddTaskPlotActivity.this).clear();
                        }
                        getFarmGroups(FarmServiceAddTaskPlotActivity.this).add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        String farmGroupListJson = getGson(FarmServiceAddTaskPlotActivity.this)
                                .toJson(getFarmGroups(FarmServiceAddTaskPlotActivity.this));
                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        applyFarmGroups(activity, getFarmGroups(activity));
                        getKvStore(FarmServiceAddTaskPlotActivity.this).encode("group_getFarmGroupList", farmGroupListJson);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {
            }
        });
    }

    /**
     * 加载home中对应的groupId
     */
    public final void loadHomeGroupId() {

        // Stores the home info's group_id as a string through setGroupId.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        Call<ApiGetHome> call = farmApi.getServiceHomeInfo(plotName);
        call.enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {

                if (response.body().code == 1) {
                    setGroupId(FarmServiceAddTaskPlotActivity.this, "" + response.body().data.group_id);
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {

            }

        });
    }

    //底部地块面积信息
    public String content;
    //实景图
    //地块详情
    //底部信息布局
    //备注布局
    //种植信息
    public DialogHelper photoDialog;
    public String startDate;
    public boolean photoDialogClosed;
    public String endDate;
    public String cropName;
    public RelativeLayout bottomLayout2;
    public String farmCodes = "";
    //选择的方式
    public List<ApiMyFarmChoose> teamChoices = new ArrayList<>();
    public List<ApiMyFarmChoose> checkedGroupFarms = new ArrayList<>();
    //成员变量

    // action 为 1 时上传所选照片，为 2 时删除所选照片
    public final void showPhotoConfirmDialog(String title, ArrayList<String> paths, int action) {
        // Opens the photo confirmation dialog for the given paths; any previous dialog is
        // dismissed first so that photoDialog, which the upload callbacks consult, is the only
        // one. The preview uses showPhotos with fullscreenEnabled true, so the plot's slot count
        // and photo list are not touched until confirm.
        actionType = action;
        if (photoDialog != null) {
            photoDialog.dismiss();
            photoDialog = null;
        }
        photoDialog = new DialogHelper(context);
        View view = photoDialog.createDialog(R.layout.dialog_upload_photo, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        ((TextView) view.findViewById(R.id.upload_title_text)).setText(title);
        RecyclerView photoRecycler = (RecyclerView) view.findViewById(R.id.photo_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(manager);
        showPhotos(paths, photoRecycler, true);
        TextView statusText = (TextView) view.findViewById(R.id.progress_text_2);
        ((TextView) view.findViewById(R.id.cancel_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; photoDialog keeps the reference.
                FarmServiceAddTaskPlotActivity.setPhotoDialogClosed(FarmServiceAddTaskPlotActivity.this, true);
                FarmServiceAddTaskPlotActivity.getPhotoDialog(FarmServiceAddTaskPlotActivity.this).dismiss();
            }
        });
        TextView confirmButton = (TextView) view.findViewById(R.id.confirm_button_2);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceAddTaskPlotActivity.setPhotoDialogClosed(FarmServiceAddTaskPlotActivity.this, true);
                if (action == 1) {
                    // The counts and uploads are set up on a new thread; each uploadPhoto call
                    // enqueues its request, and Retrofit delivers the callbacks on the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The id string and both counters are reset for the new batch before
                            // anything is counted.
                            FarmServiceAddTaskPlotActivity.setFarmPhotoIds(FarmServiceAddTaskPlotActivity.this, "");
                            FarmServiceAddTaskPlotActivity.setUploadCount(FarmServiceAddTaskPlotActivity.this, 0);
                            FarmServiceAddTaskPlotActivity.setUploadedCount(FarmServiceAddTaskPlotActivity.this, 0);
                            // The picked paths are appended to photoPaths, so the batch covers the
                            // plot's existing photos plus the new ones.
                            for (int i = 0; i < paths.size(); i++) {
                                FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).add(paths.get(i));
                            }
                            for (int i = 0; i < FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                                File file = new File((String) FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).get(i));
                                // A path naming an existing file is local and counted for upload;
                                // any other path is taken as a server path and added to the id
                                // string as it is. For a server path s and a local file f, the ids
                                // become ",s" and the count 1.
                                if (file.isFile()) {
                                    //本地文件需要上传
                                    FarmServiceAddTaskPlotActivity.setUploadCount(FarmServiceAddTaskPlotActivity.this,
                                            FarmServiceAddTaskPlotActivity.getUploadCount(FarmServiceAddTaskPlotActivity.this) + 1);
                                } else {
                                    FarmServiceAddTaskPlotActivity.setFarmPhotoIds(FarmServiceAddTaskPlotActivity.this,
                                            FarmServiceAddTaskPlotActivity.getFarmPhotoIds(FarmServiceAddTaskPlotActivity.this) + ","
                                            + (String) FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).get(i));
                                }
                            }
                            // Uploads start only after the count and the server ids are complete,
                            // so the upload callbacks never see them still changing.
                            for (int i = 0; i < FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                                File file = new File((String) FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).get(i));
                                if (file.isFile()) {
                                    FarmServiceAddTaskPlotActivity.this.uploadPhoto(file);
                                }
                            }
                        }
                    }).start();
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                } else if (action == 2) {
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    // After the removals, the id string is rebuilt from the remaining paths in the
                    // same leading-comma form before bindGroupsToFarm sends it.
                    FarmServiceAddTaskPlotActivity.setFarmPhotoIds(FarmServiceAddTaskPlotActivity.this, "");
                    // Each path is removed wherever it occurs; j is stepped back after a removal
                    // so the element moved into that slot is checked too.
                    for (int i = 0; i < paths.size(); i++) {
                        for (int j = 0; j < FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).size(); j++) {
                            if (((String) FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).get(j))
                                    .equals(paths.get(i))) {
                                FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).remove(j);
                                j--;
                            }
                        }
                    }
                    for (int i = 0; i < FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                        FarmServiceAddTaskPlotActivity.setFarmPhotoIds(FarmServiceAddTaskPlotActivity.this,
                                FarmServiceAddTaskPlotActivity.getFarmPhotoIds(FarmServiceAddTaskPlotActivity.this) + ","
                                + (String) FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).get(i));
                    }
                    statusText.setText("正在删除");
                    // The rebuilt id string is sent at once, and bindGroupsToFarm closes the
                    // dialog on success.
                    FarmServiceAddTaskPlotActivity.this.bindGroupsToFarm();
                }
            }
        });
    }

    /**
     * Fills the details panel for one plot and switches from the totals panel to it. farmId is set
     * to this plot's id, which the photo binding and the share button use. The plot's photos
     * become photoPaths and the strip, and an invisible flat marker is added at each vertex.
     */
    public void showFarmInfo(ApiGetMapFarms.DataBean dataBean) {
        detailInfoLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        DecimalFormat df2 = new DecimalFormat("0.00");
        DecimalFormat df3 = new DecimalFormat("0");
        // Same conversions as the totals: 2000 m² shows "2000", "2.00", "0.20" and "3.00".
        double area2 = Double.valueOf(dataBean.getArea_num());
        areaM2Text.setText(df3.format(area2));

        areaThousandText.setText(df2.format(area2 / 1000));
        areaHectareText.setText(df2.format(area2 * 0.0001));
        areaMuText.setText(df2.format(area2 * 0.0015));
        addressText.setText(dataBean.getAddress());

        // Remarks of "无" or "" hide the remarks row; any other value, null included, is shown.
        if (dataBean.getRemarks() != null && (dataBean.getRemarks().equals("无") || dataBean.getRemarks().equals(""))) {
            materialPanel.setVisibility(View.GONE);
        } else {

            materialPanel.setVisibility(View.VISIBLE);
            addressText2.setText(dataBean.getRemarks());
        }

        double perimeter2 = Double.valueOf(dataBean.getPerimeter());
        cropNameView.setText(df2.format(perimeter2));

        areaTextView.setText(dataBean.getName());
        //分组信息判断
        if (dataBean.getFarm_group_name() != null && (dataBean.getFarm_group_name().equals("无") || dataBean.getFarm_group_name().equals(""))) {
            groupNameText.setText("无分组");
        } else {
            groupNameText.setText(dataBean.getFarm_group_name());
        }

        if (dataBean.getFarm_color() == null || dataBean.getFarm_color().equals("null") || dataBean.getFarm_color().equals("")) {
            groupNameText.setBackgroundColor(ContextCompat.getColor(context, R.color.farm_Green));
        } else {
            groupNameText.setBackgroundColor(Color.parseColor(dataBean.getFarm_color()));
        }

        //地块负责人
        if (dataBean.getOwner_mobile() != null && (dataBean.getOwner_mobile().equals("无") || dataBean.getOwner_mobile().equals(""))) {
            farmPanel.setVisibility(View.GONE);
        } else {

            farmPanel.setVisibility(View.VISIBLE);
            ownerMobileText.setText(dataBean.getOwner_mobile());
        }

        if (dataBean.getOwner_name() != null && (dataBean.getOwner_name().equals("无") || dataBean.getOwner_name().equals(""))) {
            contentGroupPanel.setVisibility(View.GONE);
        } else {

            contentGroupPanel.setVisibility(View.VISIBLE);
            materialSummaryView.setText(dataBean.getOwner_name());
        }
        farmId = dataBean.getId();

        // Concatenation turns a null crop or year into "null", which is then treated as missing;
        // the row hides only when both are missing, otherwise it shows crop and year separated by
        // four spaces.
        String dataCrop = "" + dataBean.getCrop();
        String dataYear = "" + dataBean.getYear();
        //判断作物
        if (dataCrop.equals("null") || dataCrop.equals("")) {
            dataCrop = "无";
        }

        //判断年份
        if (dataYear.equals("null") || dataYear.equals("")) {
            dataYear = "";
        }
        //年份和作物的显示隐藏控制
        if (dataCrop.equals("无") && dataYear.equals("")) {
            cropYearLayout.setVisibility(View.GONE);
        } else {
            cropYearLayout.setVisibility(View.VISIBLE);
            cropTextView.setText(dataCrop + "    " + dataYear);
        }
        // photoPaths is replaced with a copy of this plot's photos, so the photo flow works on a
        // copy rather than on the plot's own list.
        int size = dataBean.getPhoto().size();


        // maxPhotoCount is reset only when the plot has no photos; the previous plot's photoPaths
        // are then dropped.
        if (size == 0) {
            maxPhotoCount = 9;
            photoPaths.clear();
            choiceRecyclerView.setVisibility(View.GONE);
            materialHeaderView.setVisibility(View.GONE);
        } else {
            choiceRecyclerView.setVisibility(View.VISIBLE);
            materialHeaderView.setVisibility(View.VISIBLE);
            photoPaths.clear();
            for (int i = 0; i < size; i++) {
                photoPaths.add(dataBean.getPhoto().get(i));
            }
            showPhotos(photoPaths, choiceRecyclerView, false);
        }

        int size2 = dataBean.getPoints().size();
        latLngList.clear();
        for (int photoIte = 0; photoIte < size2; photoIte++) {
            // Each vertex becomes a hidden, flat marker at z-index 30, centred on the point.
            LayoutInflater.from(context).inflate(R.layout.custommaker, null, false);

            LatLng latLng = new LatLng(dataBean.getPoints().get(photoIte).getLatitude(), dataBean.getPoints().get(photoIte).getLongitude());

            latLngList.add(latLng);

            aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .visible(false)
                    .zIndex(30)
                    .position(latLngList.get(latLngList.size() - 1))
                    .setFlat(true)
            );
            MeasureUtils.boundsCenter(latLngList);
        }
    }

    /**
     * Replaces machineList with the server's machines and, in edit mode, ticks those named like
     * the task's machines and joins their ids into machineIds. onCreate calls it in both modes;
     * the call from loadTaskInfo comes after the task machines are stored, so its callback can
     * match them.
     */
    public final void loadTaskInfo2() {
        //获取农机列表，并勾选任务中已有的农机
        RetrofitFactory.createRetrofit("https://measure.farmservice.example", true).create(FarmApi.class)
                .getServiceMachineList(plotName,"").enqueue(new Callback<ApiTaskMapMachine>() {
            @Override
            public void onResponse(Call<ApiTaskMapMachine> call, Response<ApiTaskMapMachine> response) {
                //收到请求反馈
                if (response.body().code == 1) {
                    getMachineList(FarmServiceAddTaskPlotActivity.this).clear();
                    getMachineList(FarmServiceAddTaskPlotActivity.this).addAll(response.body().data);
                    if(getTaskInfo(FarmServiceAddTaskPlotActivity.this) != null && getTaskMachines(FarmServiceAddTaskPlotActivity.this).size() > 0){
                        for(int i = 0; i < getMachineList(FarmServiceAddTaskPlotActivity.this).size();i ++){
                            for(int j =0; j < getTaskMachines(FarmServiceAddTaskPlotActivity.this).size(); j ++){
                                if(((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(i)).name
                                        .equals(((ApiTaskInfo.DataDataBean.MachineDataDataBean) getTaskMachines(FarmServiceAddTaskPlotActivity.this).get(j)).name)){
                                    ((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = true;
                                    getSelectedMachines(FarmServiceAddTaskPlotActivity.this).add(getMachineList(FarmServiceAddTaskPlotActivity.this).get(i));
                                }
                            }
                        }
                        // Chosen ids are joined without the trailing comma, or set to "" when none
                        // match.
                        if(getSelectedMachines(FarmServiceAddTaskPlotActivity.this).size()>0){
                            StringBuilder stringBuilder = new StringBuilder();
                            for(int i = 0; i < getSelectedMachines(FarmServiceAddTaskPlotActivity.this).size(); i ++){
                                stringBuilder.append(((ApiTaskMapMachine.DataDataBean) getSelectedMachines(FarmServiceAddTaskPlotActivity.this).get(i)).id);
                                stringBuilder.append(",");
                            }
                            setMachineIds(FarmServiceAddTaskPlotActivity.this, stringBuilder.substring(0,stringBuilder.length()-1).toString());
                        }else{
                            setMachineIds(FarmServiceAddTaskPlotActivity.this, "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiTaskMapMachine> call, Throwable t) {

            }
        });
    }

    public static AMap getAMap(FarmServiceAddTaskPlotActivity activity) {
        return activity.aMap;
    }

    public static MyFarmChooseCityAdapter getCityAdapter(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityAdapter;
    }

    public static List<ApiFarmPlaceArea> getCityAreas(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityAreas;
    }

    public static LinearLayout getCityContainer(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityContainer;
    }

    public static int getCityIndex(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityIndex;
    }

    public static RecyclerView getCityRecyclerView(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityRecyclerView;
    }

    public static TextView getCityValueText(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityValueText;
    }

    public static List<ApiTaskMapContent.DataDataBean> getContentList(FarmServiceAddTaskPlotActivity activity) {
        return activity.contentList;
    }

    public static TextView getContentText(FarmServiceAddTaskPlotActivity activity) {
        return activity.contentText;
    }

    public static Context getContext(FarmServiceAddTaskPlotActivity activity) {
        return activity.context;
    }

    public static LinearLayout getDateLayout(FarmServiceAddTaskPlotActivity activity) {
        return activity.dateLayout;
    }

    public static TextView getDateText(FarmServiceAddTaskPlotActivity activity) {
        return activity.dateText;
    }

    public static List<ApiFarmPlaceArea> getDistrictAreas(FarmServiceAddTaskPlotActivity activity) {
        return activity.districtAreas;
    }

    public static TextView getDistrictValueText(FarmServiceAddTaskPlotActivity activity) {
        return activity.districtValueText;
    }

    public static int getEditRequestCode(FarmServiceAddTaskPlotActivity activity) {
        return activity.editRequestCode;
    }

    public static MMKV getKvStore(FarmServiceAddTaskPlotActivity activity) {
        return activity.kvStore;
    }

    public static AMapLocationClient getLocationClient(FarmServiceAddTaskPlotActivity activity) {
        return activity.locationClient;
    }

    public static TextView getMachineCountText(FarmServiceAddTaskPlotActivity activity) {
        return activity.machineCountText;
    }

    public static MyFarmServiceTaskChooseMaterialAdapter getMaterialAdapter(FarmServiceAddTaskPlotActivity activity) {
        return activity.materialAdapter;
    }

    public static TextView getMaterialCountText(FarmServiceAddTaskPlotActivity activity) {
        return activity.materialCountText;
    }

    public static List<ApiTaskMapMaterial.DataDataBean> getMaterialList(FarmServiceAddTaskPlotActivity activity) {
        return activity.materialList;
    }

    public static String getPendingGroupName(FarmServiceAddTaskPlotActivity activity) {
        return activity.pendingGroupName;
    }

    public static int getPhotoRequestCode(FarmServiceAddTaskPlotActivity activity) {
        return activity.photoRequestCode;
    }

    public static TextView getPlaceValueText(FarmServiceAddTaskPlotActivity activity) {
        return activity.placeValueText;
    }

    public static List<ApiFarmPlaceArea> getProvinceAreas(FarmServiceAddTaskPlotActivity activity) {
        return activity.provinceAreas;
    }

    public static int getProvinceIndex(FarmServiceAddTaskPlotActivity activity) {
        return activity.provinceIndex;
    }

    public static List<ApiTaskMapMaterial.DataDataBean> getSelectedMaterialList(FarmServiceAddTaskPlotActivity activity) {
        return activity.selectedMaterialList;
    }

    public static MyFarmChooseCityAdapter setCityAdapter(FarmServiceAddTaskPlotActivity activity, MyFarmChooseCityAdapter value) {
        activity.cityAdapter = value;
        return value;
    }

    public static int setCityIndex(FarmServiceAddTaskPlotActivity activity, int value) {
        activity.cityIndex = value;
        return value;
    }

    public static String setGroupId(FarmServiceAddTaskPlotActivity activity, String value) {
        activity.groupId = value;
        return value;
    }

    public static String setMachineIds(FarmServiceAddTaskPlotActivity activity, String value) {
        activity.machineIds = value;
        return value;
    }

    public static String setMaterialIds(FarmServiceAddTaskPlotActivity activity, String value) {
        activity.materialIds = value;
        return value;
    }

    public static int setProvinceIndex(FarmServiceAddTaskPlotActivity activity, int value) {
        activity.provinceIndex = value;
        return value;
    }

    /**
     * Writes the same field as setMaterialIds.
     */
    public static String setSelectedMaterialIds(FarmServiceAddTaskPlotActivity activity, String value) {
        activity.materialIds = value;
        return value;
    }

    /**
     * Counts shown as "N台机器" and "N种物料" once the machine and material panels are confirmed.
     */
    public int machineCount;
    public int materialCount;
    /**
     * Photos whose upload has come back successfully; pendingCount holds how many were started.
     */
    public int uploadFinishCount;

    /**
     * Called after a successful map load.
     */
    public void setHasLoaded(boolean hasLoaded) {
        this.hasLoaded = hasLoaded;
    }

    /**
     * The loaded farm groups become the list the group tab shows and chooses from.
     */
    public void applyFarmGroups(List<ApiGetFarmGroupList.DataBean> groups) {
        // The reference is assigned, not copied, so allGroups and the given list are the same
        // object afterwards.
        this.allGroups = groups;
    }

    public static void applyFarmGroups(FarmServiceAddTaskPlotActivity activity, List<ApiGetFarmGroupList.DataBean> groups) {
        activity.applyFarmGroups(groups);
    }

    public static String[] permissionList() {
        return LOCATION_PERMISSIONS;
    }

    public static Context getActivityContext(FarmServiceAddTaskPlotActivity activity) {
        return activity.context;
    }

    public static ApiTaskList.DataDataBean getTaskInfo(FarmServiceAddTaskPlotActivity activity) {
        return activity.currentTask;
    }

    public static List<ApiTaskMapMaterial.DataDataBean> getMapMaterials(FarmServiceAddTaskPlotActivity activity) {
        return activity.materialList;
    }

    public static List<ApiTaskMapMaterial.DataDataBean> getChosenMaterials(FarmServiceAddTaskPlotActivity activity) {
        return activity.selectedMaterialList;
    }

    public static Map<Integer, Drawable> getClusterIconCache(FarmServiceAddTaskPlotActivity activity) {
        return activity.drawableCache;
    }

    public static DialogHelper getConfirmDialog(FarmServiceAddTaskPlotActivity activity) {
        return activity.confirmDialog;
    }

    /**
     * Returns cityName, set to the province name on a province tap.
     */
    public static String getProvinceValue(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityName;
    }

    public static String setProvinceValue(FarmServiceAddTaskPlotActivity activity, String value) {
        activity.cityName = value;
        return value;
    }

    /**
     * Returns countyName, set to the city name on a city tap.
     */
    public static String getCityValue(FarmServiceAddTaskPlotActivity activity) {
        return activity.countyName;
    }

    public static String setCityValue(FarmServiceAddTaskPlotActivity activity, String value) {
        activity.countyName = value;
        return value;
    }

    public static MyFarmChoosePlaceAdapter getProvinceAdapter(FarmServiceAddTaskPlotActivity activity) {
        return activity.placeAdapter;
    }

    /**
     * Returns cityList, the district list of the place picker.
     */
    public static RecyclerView getDistrictRecyclerView(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityList;
    }

    public static MyFarmChooseQuAdapter getDistrictAdapter(FarmServiceAddTaskPlotActivity activity) {
        return activity.chooseQuAdapter;
    }

    public static MyFarmChooseQuAdapter setDistrictAdapter(FarmServiceAddTaskPlotActivity activity, MyFarmChooseQuAdapter value) {
        activity.chooseQuAdapter = value;
        return value;
    }

    public static DialogHelper getPhotoDialog(FarmServiceAddTaskPlotActivity activity) {
        return activity.photoDialog;
    }

    public static boolean setPhotoDialogClosed(FarmServiceAddTaskPlotActivity activity, boolean value) {
        activity.photoDialogClosed = value;
        return value;
    }

    public static boolean setGroupsApplied(FarmServiceAddTaskPlotActivity activity, boolean value) {
        activity.hasChanged = value;
        return value;
    }

    public static ArrayList<String> getPhotoPathList(FarmServiceAddTaskPlotActivity activity) {
        return activity.photoPaths;
    }

    /**
     * Returns choiceRecyclerView, the photo strip view.
     */
    public static RecyclerView getRecyclerView(FarmServiceAddTaskPlotActivity activity) {
        return activity.choiceRecyclerView;
    }

    /**
     * Returns selectedFarmId, the comma-prefixed photo id string of the current batch.
     */
    public static String getFarmPhotoIds(FarmServiceAddTaskPlotActivity activity) {
        return activity.selectedFarmId;
    }

    public static String setFarmPhotoIds(FarmServiceAddTaskPlotActivity activity, String value) {
        activity.selectedFarmId = value;
        return value;
    }

    /**
     * Returns pendingCount, the number of uploads started in the current batch.
     */
    public static int getUploadCount(FarmServiceAddTaskPlotActivity activity) {
        return activity.pendingCount;
    }

    public static int setUploadCount(FarmServiceAddTaskPlotActivity activity, int value) {
        activity.pendingCount = value;
        return value;
    }

    public static int getUploadedCount(FarmServiceAddTaskPlotActivity activity) {
        return activity.uploadFinishCount;
    }

    public static int setUploadedCount(FarmServiceAddTaskPlotActivity activity, int value) {
        activity.uploadFinishCount = value;
        return value;
    }

    public static int getChooseMode(FarmServiceAddTaskPlotActivity activity) {
        return activity.chooseMode;
    }

    /**
     * Returns selectedGroups.
     */
    public static List<ApiGetFarmGroupList.DataBean> getAllGroupsChosen(FarmServiceAddTaskPlotActivity activity) {
        return activity.selectedGroups;
    }

    public static RadioButton getAllGroupsRadio(FarmServiceAddTaskPlotActivity activity) {
        return activity.allGroupsRadio;
    }

    public static MyFarmChooseGroupAdapter getGroupAdapter(FarmServiceAddTaskPlotActivity activity) {
        return activity.groupAdapter;
    }

    public static ImageView getFarmIcon(FarmServiceAddTaskPlotActivity activity) {
        return activity.farmIconView;
    }

    /**
     * Returns cropIcon, the crop tab icon.
     */
    public static ImageView getContentTabIcon(FarmServiceAddTaskPlotActivity activity) {
        return activity.cropIcon;
    }

    /**
     * Returns filterPanel, the filter bar's dropdown panel.
     */
    public static LinearLayout getCityPanel(FarmServiceAddTaskPlotActivity activity) {
        return activity.filterPanel;
    }

    public static MyFarmServiceTaskChooseContentAdapter getContentAdapter(FarmServiceAddTaskPlotActivity activity) {
        return activity.chooseContentAdapter;
    }

    /**
     * Returns cityArrowImage, the content panel's icon.
     */
    public static ImageView getContentIcon(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityArrowImage;
    }

    /**
     * Returns descriptionInput, the custom content input.
     */
    public static EditText getCustomContentInput(FarmServiceAddTaskPlotActivity activity) {
        return activity.descriptionInput;
    }

    /**
     * Returns harvestToggle, the machine panel's icon.
     */
    public static ImageView getMachineIcon(FarmServiceAddTaskPlotActivity activity) {
        return activity.harvestToggle;
    }

    public static int getMachineCount(FarmServiceAddTaskPlotActivity activity) {
        return activity.machineCount;
    }

    public static int setMachineCount(FarmServiceAddTaskPlotActivity activity, int value) {
        activity.machineCount = value;
        return value;
    }

    /**
     * Writes the same field as setMachineIds.
     */
    public static String setSelectedMachineIds(FarmServiceAddTaskPlotActivity activity, String value) {
        activity.machineIds = value;
        return value;
    }

    /**
     * Returns imageView, the material panel's icon.
     */
    public static ImageView getMaterialIcon(FarmServiceAddTaskPlotActivity activity) {
        return activity.imageView;
    }

    public static int getMaterialCount(FarmServiceAddTaskPlotActivity activity) {
        return activity.materialCount;
    }

    public static int setMaterialCount(FarmServiceAddTaskPlotActivity activity, int value) {
        activity.materialCount = value;
        return value;
    }

    /**
     * Returns areaNameText, where the chosen season is shown.
     */
    public static TextView getSeasonText(FarmServiceAddTaskPlotActivity activity) {
        return activity.areaNameText;
    }

    /**
     * Returns clearIcon, the season panel's icon.
     */
    public static ImageView getSeasonIcon(FarmServiceAddTaskPlotActivity activity) {
        return activity.clearIcon;
    }

    public static String getFarmGroupId(FarmServiceAddTaskPlotActivity activity) {
        return activity.farmGroupId;
    }

    public static FarmMapController getMapHelper(FarmServiceAddTaskPlotActivity activity) {
        return activity.mapHelper;
    }

    /**
     * Returns addressText, the owner name view, used as the navigation label.
     */
    public static TextView getCountText(FarmServiceAddTaskPlotActivity activity) {
        return activity.addressText;
    }

    /**
     * Returns farmId, the id of the plot shown in the details.
     */
    public static String getShareUrl(FarmServiceAddTaskPlotActivity activity) {
        return activity.farmId;
    }

    public static PhotoPickerHelper getPhotoHelper(FarmServiceAddTaskPlotActivity activity) {
        return activity.apiClient;
    }

    public static boolean isTextShown(FarmServiceAddTaskPlotActivity activity) {
        return activity.textShown;
    }

    public static boolean setTextShown(FarmServiceAddTaskPlotActivity activity, boolean value) {
        activity.textShown = value;
        return value;
    }

    public static boolean setDrawing(FarmServiceAddTaskPlotActivity activity, boolean value) {
        activity.isDrawing = value;
        return value;
    }

    public static List<Polygon> getPolygons(FarmServiceAddTaskPlotActivity activity) {
        return activity.polygons;
    }

    /**
     * Returns cityLabelText, where the start date is written.
     */
    public static TextView getTvStartTime(FarmServiceAddTaskPlotActivity activity) {
        return activity.cityLabelText;
    }

    public static RelativeLayout getRlDatePicker(FarmServiceAddTaskPlotActivity activity) {
        return activity.datePickerLayout;
    }

    public static TileOverlay getTileLayer(FarmServiceAddTaskPlotActivity activity) {
        return activity.tileLayer;
    }
}
