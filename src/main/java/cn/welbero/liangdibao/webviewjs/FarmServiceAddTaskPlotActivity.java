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
import app.base.common.dialog.CommonDialog;
import app.base.common.map.MapController;
import app.base.common.map.MapDrawHelper;
import app.map.cluster.ClusterItem;
import app.base.common.map.cluster.ClusterOverlay;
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
import com.tencent.mmkv.MMKV;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 农服添加任务地块
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {
    /**
     * Android permission names, including both fine and coarse location. All four are granted or
     * denied independently, so any subset can be missing.
     */
    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};
    /**
     * Every view, adapter and client field without an initialiser is null after construction. Each
     * must be assigned before first use.
     */
    public TextView taskNameText;
    public ImageView contentArrowImage;
    public LinearLayout groupLayout;
    public String taskId;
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
    public String groupId;
    public TextView remarkCountText;
    public TextView cropNameText;
    public LinearLayout contentLayout;
    public String startTime;
    public TextView plotCountText;
    public RecyclerView farmRecycler;
    public MyFarmChooseGroupAdapter groupAdapter;
    public String endTime;
    public TextView totalAreaText;
    public LinearLayoutManager farmLayoutManager;
    public MyFarmChoosePlaceAdapter placeAdapter;
    public CommonDialog promptDialog;
    public TextView peopleText;
    public MyFarmChooseAdapter adapter;
    public LinearLayoutManager placeLayoutManager;
    public MMKV kvStore;
    public TextView machineText;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public MapController mapController;
    public RecyclerView plotRecycler;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    public LinearLayout peopleLayout;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    public LinearLayout machineLayout;
    public MyFarmServiceTaskChooseContentAdapter chooseContentAdapter;
    public ClusterOverlay clusterOverlay;
    public LinearLayout materialLayout;
    public AMapLocationClient locationClient;
    public LinearLayout contentChooseLayout;
    public LinearLayout farmChooseLayout;
    public LinearLayout timeLayout;
    /**
     * Unlike the -1 indices below, this one starts at 0, which is a valid position in a non-empty
     * list.
     */
    public int selectedPosition;
    public TextView materialText;
    public TextView peopleCountText;
    public ImageView peopleCheckImage;
    public RecyclerView cityRecycler;
    public TextView machineCountText;
    public CommonDialog commonDialog;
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
    /**
     * contentIds and contentNames start as null, while farmGroupId, selectedPlotIds and the area
     * and city strings start as "". Code reading these must handle both.
     */
    public String contentIds;
    public ImageView satelliteImage;
    public String contentNames;
    public int currentIndex;
    public TextView confirmText;
    public RelativeLayout datePickerLayout;
    public boolean isDrawing;
    public ImageView dateCloseImage;
    public MapDrawHelper mapDrawHelper;
    public TextView dateConfirmText;
    public String plotName;
    public TileOverlay tileLayer;
    public int plotCount;
    public LinearLayout cityPanel;
    /**
     * Null until a task is assigned.
     */
    public ApiTaskList.DataDataBean currentTask;
    public TextView titleText;
    public boolean hasLoaded;
    public LinearLayout farmPanel;
    public String serviceId;
    public TextView areaText;
    public TextView provinceText;
    public TextView areaHectareText;
    /**
     * This is the only list field without an initialiser. It stays null until something assigns
     * it, so it cannot be iterated before that.
     */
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
    public String regionName;
    public LinearLayout placeListLayout;
    public String machineIds;
    public TextView phoneText;
    public TextView allFarmText;
    public String materialIds;
    public TextView startTimeText;
    public TextView groupTabText;
    public String searchKeyword;
    public String farmIds;
    public TextView endTimeText;
    public TextView placeTabText;
    public RadioButton allGroupsRadio;
    public String contentId;
    public TextView statusText;
    public TextView cancelText;
    public String pendingGroupName;
    public String remark;
    public TextView submitText;
    public TextView okText;
    public RecyclerView groupRecycler;
    public RelativeLayout shareLayout;
    public String baseUrl = "https://measure.example";
    public String farmGroupId = "";
    public List<LatLng> latLngList = new ArrayList<>();
    public List<LatLng> plotPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    /**
     * Assigned while the object is still being built, before Android attaches the base context.
     * Resources, services or layout inflation through this reference fail until onCreate has run.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Always prints exactly two decimals using the default HALF_EVEN rounding, e.g. 2 gives
     * "2.00", 3.14159 gives "3.14" and 0.125 gives "0.12". The decimal separator follows the
     * device locale, so the output may use a comma.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public int maxPhotoCount = 9;
    public ArrayList<String> photoPaths = new ArrayList<>();
    public int pageIndex = 0;
    public int pendingCount = 0;
    public String selectedPlotIds = "";
    public int iconSize = 36;
    public List<ApiGetMapFarms.DataBean> selectedFarms = new ArrayList<>();
    /**
     * A single Gson instance can be reused for every conversion. It keeps no per-call state.
     */
    public Gson gson = new Gson();
    /**
     * Each inner list holds the points of one outline.
     */
    public List<List<LatLng>> plotOutlines = new ArrayList<>();
    public int zoomLevel = 17;
    public boolean isEditing = false;
    public int chooseMode = 1;
    public List<ApiMyFarmChoose> allFarmChooseList = new ArrayList<>();
    public List<ApiMyFarmChoose> chosenFarms = new ArrayList<>();
    public List<ApiMyFarmChoose> pendingFarms = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> allGroups = new ArrayList<>();
    public List<ApiMyFarmChoose> checkedFarms = new ArrayList<>();
    public List<ApiMyFarmChoose> checkedPlaces = new ArrayList<>();
    public List<ApiMyFarmChoose> tempFarms = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();
    /**
     * -1 matches no list position, so no row counts as selected until a real index is stored.
     * selectedDistrictIndex follows the same rule.
     */
    public int selectedGroupIndex = -1;
    public int selectedPlaceIndex = -1;
    public String areaCode = "";
    public String areaName = "";
    public int selectedDistrictIndex = -1;
    public String cityCode = "";
    public String cityName = "";
    public String districtName = "";
    public String districtCode = "";
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> districtAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> townAreas = new ArrayList<>();
    public String searchText = "";
    public boolean allGroupsChosen = false;
    public List<ApiGetChinaArea.DataBean> chinaAreaData = new ArrayList<>();
    /**
     * These three indices start at 0, the first entry. Reading chinaAreaData with them while that
     * list is still empty would throw an IndexOutOfBoundsException.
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
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterialList = new ArrayList<>();
    /**
     * These four lists use the nested ApiTaskInfo types. They are kept separate from memberList,
     * machineList and materialList, whose types come from the other Api classes.
     */
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> members = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machines = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materials = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farms = new ArrayList<>();
    public int photoRequestCode;
    /**
     * Keyed by Integer. Entries are never removed in this class.
     */
    public Map<Integer, Drawable> drawableCache;

    /**
     * Java runs every field initialiser above before this body. All the lists are therefore
     * already allocated here, and drawableCache stays null until the body runs.
     */
    public FarmServiceAddTaskPlotActivity() {
        new ArrayList<>();
        photoRequestCode = 100;
        drawableCache = new HashMap<>();
    }
}
