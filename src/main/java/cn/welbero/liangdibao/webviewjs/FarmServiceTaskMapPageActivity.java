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
import app.helper.MapPageHelper;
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

/**
 * Screen that shows farm service tasks on an AMap map. Its fields hold the views, list adapters,
 * filter and selection state and the member, machine, material and content lists of a task. The
 * static methods below give other classes read and write access to that state, or run one of its
 * instance methods.
 */
public class FarmServiceTaskMapPageActivity extends AppCompatActivity {
    /**
     * Fine and coarse location are runtime permissions and must be granted by the user before
     * location is read. The two Wi-Fi permissions are normal permissions, granted at install.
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
    public MapPageHelper mapPageHelper;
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
    public AMapLocationClient locationClient;
    public LinearLayout areaLayout;
    public MyFarmServiceTaskChooseContentAdapter contentAdapter;
    public LinearLayout emptyLayout;
    public LinearLayout groupLayout;
    public int mapType;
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
    public String farmName;
    public TextView cityTextView;
    public String taskId;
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
    public SharedPreferences.Editor prefsEditor;
    public DatePicker datePicker;
    public String filterType;
    public int farmCount;
    public LinearLayout backLayout;
    public String pendingEndDate;
    public ImageView closeIcon;
    public String pendingOwner;
    public TextView hintLabel;
    public RelativeLayout bottomBar;
    public boolean mapReady;
    public ImageView myLocationIcon;
    public TileOverlay tileOverlay;
    public PhotoPickerHelper mapLayerHelper;
    public TextView sumText;
    public TextView remainText;
    public String taskRemark;
    public TextView lengthText;
    public int selectedPosition;
    public LinearLayout filterPanel;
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
    public String provinceName;
    public TextView widthText;
    public TextView areaSqmText;
    public String districtName;
    public RecyclerView placeRecycler;
    public TextView addressDetailText;
    public String townName;
    public MyFarmChoosePlaceListAdapter placeListAdapter;
    public String memberIds;
    public TextView emptyText;
    public String villageName;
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
     * The base address for this screen's requests is kept in a field, so it can be set per
     * instance.
     */
    public String baseUrl = "https://measure.farmdata.example";
    public String sessionToken = "";
    /**
     * Every list field starts empty rather than null, so code can read its size or iterate it
     * before any data has arrived.
     */
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    /**
     * context and activity both point at this instance, so they are valid only while the activity
     * lives.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Gives exactly two decimals, with a trailing zero kept: 12.3456 gives "12.35" and 1.5 gives
     * "1.50".
     */
    public DecimalFormat areaFormat = new DecimalFormat("0.00");
    public int maxPhotos = 9;
    public ArrayList<String> selectedIds = new ArrayList<>();
    public int pageIndex = 0;
    public int pageSize = 0;
    public String keyword = "";
    public int itemLimit = 36;
    public List<ApiGetMapFarms.DataBean> farmDataList = new ArrayList<>();
    public Gson gson = new Gson();
    public List<List<LatLng>> latLngList = new ArrayList<>();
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
    /**
     * The selected city, district and town indexes start at -1, a value no list position can have.
     * cityIndex and districtIndex below are separate fields and start at 0.
     */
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
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    /**
     * provinceIndex, cityIndex and districtIndex start at 0, the first entry of each list.
     */
    public int provinceIndex = 0;
    public int cityIndex = 0;
    public int districtIndex = 0;
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>();
    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterials = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> taskMembers = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> taskMachines = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> taskMaterials = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> taskFarms = new ArrayList<>();
    public int maxSelectCount;
    public Map<Integer, Drawable> drawableCache;

    /**
     * maxSelectCount and drawableCache are set here instead of at their declarations. Both are in
     * place before any lifecycle method runs.
     */
    public FarmServiceTaskMapPageActivity() {
        new ArrayList<>();
        maxSelectCount = 100;
        drawableCache = new HashMap<>();
    }

    /**
     * Returns cityIndex, the same field that setRetryCount writes. Nothing named a retry count
     * exists apart from it.
     */
    public static int getRetryCount(FarmServiceTaskMapPageActivity activity) {
        return activity.cityIndex;
    }

    /**
     * Runs fetchMapFarms on the given activity.
     */
    public static void refreshMapPage(FarmServiceTaskMapPageActivity activity) {
        activity.fetchMapFarms();
    }

    public static ImageView getZoomInButton(FarmServiceTaskMapPageActivity activity) {
        return activity.zoomInIcon;
    }

    /**
     * Writes cityIndex and returns the value written, so the call can be used inside an expression
     * the way a plain assignment can.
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
     * Runs updateTaskSummary. The method does not read memberCountText itself.
     */
    public static void refreshMemberCount(FarmServiceTaskMapPageActivity activity) {
        activity.updateTaskSummary();
    }

    public static LinearLayout getCityPanel(FarmServiceTaskMapPageActivity activity) {
        return activity.cityPanel;
    }

    public static String setPendingEndDate(FarmServiceTaskMapPageActivity activity, String value) {
        activity.pendingEndDate = value;
        return value;
    }

    /**
     * Runs loadTaskMembers. It does not show or hide a panel itself.
     */
    public static void toggleSortPanel(FarmServiceTaskMapPageActivity activity) {
        activity.loadTaskMembers();
    }

    public static int getCurrentStep(FarmServiceTaskMapPageActivity activity) {
        return activity.currentStep;
    }

    /**
     * Returns the live materialList, not a copy. Changes a caller makes to it change what this
     * activity sees.
     */
    public static List getMaterialItems(FarmServiceTaskMapPageActivity activity) {
        return activity.materialList;
    }

    /**
     * Runs loadMachines.
     */
    public static void reloadDetails(FarmServiceTaskMapPageActivity activity) {
        activity.loadMachines();
    }

    /**
     * Returns selectedGroups, the list of chosen groups, not groupOptions.
     */
    public static List getGroupChoices(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedGroups;
    }

    public static PhotoPickerHelper getMapLayerHelper(FarmServiceTaskMapPageActivity activity) {
        return activity.mapLayerHelper;
    }

    /**
     * Runs fetchTaskMaterials. It does not clear the search field itself.
     */
    public static void resetSearchPanel(FarmServiceTaskMapPageActivity activity) {
        activity.fetchTaskMaterials();
    }

    public static RadioButton getSelectRadio(FarmServiceTaskMapPageActivity activity) {
        return activity.selectRadio;
    }

    public static List getSelectedMaterials(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedMaterials;
    }

    /**
     * Runs loadTaskMapContent.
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
     * Passes index on to showDeleteConfirm. No filtering happens in this method.
     */
    public static void applyFilter(FarmServiceTaskMapPageActivity activity, int index) {
        activity.showDeleteConfirm(index);
    }

    public static ImageView getToggleIcon(FarmServiceTaskMapPageActivity activity) {
        return activity.toggleIcon;
    }

    /**
     * Passes all four arguments unchanged to showShareDialog, in the same order.
     */
    public static void saveShareRecord(FarmServiceTaskMapPageActivity activity, String title, String url,
            ApiSaveShare.DataBean bean, String text) {
        activity.showShareDialog(title, url, bean, text);
    }

    public static int getSelectedCityIndex(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedCityIndex;
    }

    /**
     * Returns districtIndex, the same field that setPendingCount writes.
     */
    public static int getPendingCount(FarmServiceTaskMapPageActivity activity) {
        return activity.districtIndex;
    }

    /**
     * Passes phone and name on to showPhoneShareDialog.
     */
    public static void showLocationDialog(FarmServiceTaskMapPageActivity activity, String phone, String name) {
        activity.showPhoneShareDialog(phone, name);
    }

    public static int setSelectedCityIndex(FarmServiceTaskMapPageActivity activity, int value) {
        activity.selectedCityIndex = value;
        return value;
    }

    /**
     * Writes districtIndex and returns the value written.
     */
    public static int setPendingCount(FarmServiceTaskMapPageActivity activity, int value) {
        activity.districtIndex = value;
        return value;
    }

    /**
     * Returns the value written, so a caller can set the flag and test it in one expression.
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

    public static String getKeyword(FarmServiceTaskMapPageActivity activity) {
        return activity.keyword;
    }

    public static TextView getDurationText(FarmServiceTaskMapPageActivity activity) {
        return activity.durationText;
    }

    public static String setKeyword(FarmServiceTaskMapPageActivity activity, String value) {
        activity.keyword = value;
        return value;
    }

    public static TextView getWidthText(FarmServiceTaskMapPageActivity activity) {
        return activity.widthText;
    }

    /**
     * Returns the live contentList, not a copy.
     */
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

    /**
     * Returns the live placeAreas list. getFilteredAreas and getSelectedAreas hand out their own
     * separate lists in the same way.
     */
    public static List getPlaceAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.placeAreas;
    }

    public static boolean isMapReady(FarmServiceTaskMapPageActivity activity) {
        return activity.mapReady;
    }

    /**
     * Returns the live selectedIds list, typed as ArrayList. Adding or removing through the result
     * changes this activity's selection.
     */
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

    public static List getFilteredAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.filteredAreas;
    }

    /**
     * Writes mapReady and returns the value written, so the flag can be set and tested in one
     * expression.
     */
    public static boolean setMapReady(FarmServiceTaskMapPageActivity activity, boolean value) {
        activity.mapReady = value;
        return value;
    }

    public static int getDefaultZoom(FarmServiceTaskMapPageActivity activity) {
        return activity.defaultZoom;
    }

    public static SharedPreferences getPrefs(FarmServiceTaskMapPageActivity activity) {
        return activity.prefs;
    }

    public static TextView getSumText(FarmServiceTaskMapPageActivity activity) {
        return activity.sumText;
    }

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
     * Returns drawableCache, the map created in the constructor. It is the same map on every call.
     */
    public static Map getOverlayCache(FarmServiceTaskMapPageActivity activity) {
        return activity.drawableCache;
    }

    /**
     * Replaces cityAdapter and returns the new adapter. It does not attach the adapter to
     * cityRecycler.
     */
    public static MyFarmChooseCityAdapter setCityAdapter(FarmServiceTaskMapPageActivity activity,
            MyFarmChooseCityAdapter adapter) {
        activity.cityAdapter = adapter;
        return adapter;
    }

    public static TextView getMachineCountText(FarmServiceTaskMapPageActivity activity) {
        return activity.machineCountText;
    }

    /**
     * Passes width and height on to createCircleBitmap.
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
     * Returns mapController, the FarmMapController field.
     */
    public static FarmMapController getTaskHelper(FarmServiceTaskMapPageActivity activity) {
        return activity.mapController;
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
     * Returns the shared static array itself. final fixes only the reference, so if a caller
     * changes an element, every later caller sees the change.
     */
    public static String[] getLocationPermissions() {
        return locationPermissions;
    }

    public static List getSelectedAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedAreas;
    }

    /**
     * Returns the activity itself, because context was set to this.
     */
    public static Context getAppContext(FarmServiceTaskMapPageActivity activity) {
        return activity.context;
    }

    /**
     * Runs startLocation. It does not load the farm list directly.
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

    /**
     * Returns the current sessionToken string as stored, with no check on its value.
     */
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

    /**
     * Replaces districtAdapter and returns the new adapter. It does not attach the adapter to any
     * RecyclerView.
     */
    public static MyFarmChooseQuAdapter setDistrictAdapter(FarmServiceTaskMapPageActivity activity,
            MyFarmChooseQuAdapter adapter) {
        activity.districtAdapter = adapter;
        return adapter;
    }

    public static String getPendingTaskId(FarmServiceTaskMapPageActivity activity) {
        return activity.pendingTaskId;
    }

    /**
     * Returns the live polygons list. Removing an entry here does not remove the Polygon from the
     * map.
     */
    public static List getPolygons(FarmServiceTaskMapPageActivity activity) {
        return activity.polygons;
    }

    /**
     * Only stores the reference and returns it. It does not add the overlay to aMap or remove the
     * old one.
     */
    public static TileOverlay setTileOverlay(FarmServiceTaskMapPageActivity activity, TileOverlay overlay) {
        activity.tileOverlay = overlay;
        return overlay;
    }

    public static int getSelectedTownIndex(FarmServiceTaskMapPageActivity activity) {
        return activity.selectedTownIndex;
    }
}
