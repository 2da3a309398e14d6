package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.map.cluster.ClusterItem;

import com.luck.picture.lib.config.PictureConfig;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import app.helper.MeasureUtils;
import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskList;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.luck.picture.lib.permissions.PermissionChecker;
import app.ui.DialogHelper;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.FarmMapController;
import app.map.cluster.PoiMarkerData;
import java.util.HashMap;
import java.util.Map;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import androidx.recyclerview.widget.GridLayoutManager;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import android.media.ExifInterface;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import com.aliyun.sls.android.producer.LogProducerException;
import app.helper.SlsLogger;
import app.helper.ImageLoaderUtil;
import java.io.File;
import java.io.IOException;
import java.util.Objects;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.os.AsyncTask;
import cn.welbero.liangdibao.util.ApiFarmFilterChoose;
import cn.welbero.liangdibao.util.ApiFarmMapSave;
import com.bumptech.glide.Glide;
import app.helper.WeChatShare;
import java.util.Calendar;
import android.util.Log;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMaterialAdapter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.os.Build;
import androidx.annotation.Nullable;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultiplePeopleAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import android.os.Bundle;
import app.helper.ActivityReporter;
import app.map.MapNavigator;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.DealListMenuActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MyLocationStyle;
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

///// 服务指派-地图选地 界面
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {

    /**
     * Panel that hosts the people, machine, material, content and season choice lists. Each
     * farmSaveClick handler toggles it and disables map touch while it is open, and startDateClick
     * and endDateClick hide it before they show the date picker, so the two panels never stay open
     * together.
     */
    public LinearLayout bottomBar;
    public LinearLayout areaListLayout;
    public TextView areaTitleText;
    public ImageView closeIcon;
    /**
     * Bound to group_name_text in initViews but used as the province label: getProvinceText
     * returns it, setupPlaceChooser writes the tapped province into it, and choosePlaceFast reads
     * its text back into cityName to build the address filter.
     */
    public TextView headerTitle;
    /**
     * Recreated on every farmSaveClickPeople call over memberList, so the static getPeopleAdapter
     * always returns the adapter currently attached to areaRecycler.
     */
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    /**
     * onCreate points this at photoListLayout. bindPlotDetail shows it with one plot's details,
     * and onMapClick or drawFarms (when editMode is off) hide it again in favour of
     * hiddenLayoutRight.
     */
    public LinearLayout hiddenLayoutLeft;
    /**
     * onCreate points this at moreInfoLayout, the panel whose totals drawFarms fills in.
     * getEmptyHintView returns it, and it is the panel shown while no plot detail is on screen.
     */
    public LinearLayout hiddenLayoutRight;//隐藏布局 农机列表
    public String groupName;
    /**
     * Read from the measurement store under api_token in onCreate and sent with the task, plot,
     * group and photo requests; showShareDialog and requestShareLink read their own copy from the
     * store instead of this field.
     */
    public String apiToken;
    /**
     * Created on the first district list display in setupPlaceChooser and reused afterwards, so
     * each city tap only refreshes it and replaces its listener.
     */
    public MyFarmChooseQuAdapter districtAdapter;//圈选区域列表的adapter
    /**
     * Assigned in onCreate; its lifecycle calls are forwarded from onResume, onPause, onDestroy
     * and onSaveInstanceState, which the map view needs to render and release its resources.
     */
    public MapView mapView;
    /**
     * Shared by startDateClick and endDateClick. Each call re-inits it at today's date with its
     * own listener, so a change is written only to the field whose button opened the picker last.
     */
    public DatePicker datePicker;
    /**
     * Written only through setStartDate; farmSave reads the dates from bottomText and areaLabel
     * into local variables of the same names instead.
     */
    public String startDate;
    public LinearLayout chooseLayout;
    /**
     * Comma-joined ids of the selected machines, e.g. ids 4 and 9 give "4,9", empty when none are
     * selected. Built by loadServiceMachines for an edited task and by the machine confirm button,
     * then passed by farmSave as the machine ids argument.
     */
    public String machineIds;
    public ImageView locationIcon;
    public String endDate;
    //页码
    public int currentPage;
    public TextView allText;
    public RelativeLayout dateLayout;
    //判断是否还在加载中
    public boolean loading;
    public ImageView closeIcon2;
    /**
     * Opens the gallery from photoImage with at most maxPhotoCount picks; the result comes back
     * through onActivityResult with PictureConfig.CHOOSE_REQUEST.
     */
    public PhotoPickerHelper dialogHelper;
    public TextView dateText;
    /**
     * Receives a city name containing 城区 or 郊县 from choosePlaceFast, which keeps it out of the
     * address filter; farmPlace puts it back into the city label when the place tab is closed
     * without applying.
     */
    public String defaultCity;
    /**
     * Created once, either at the first point of the first drawn plot or in the first location
     * callback, whichever runs first; after that both paths only make it visible again.
     */
    public TileOverlay tileOverlay;//海量点贴图对象
    /**
     * Last mode given to showUploadDialog, 1 for upload and 2 for delete. onActivityResult reuses
     * it when the enlarge screen returns with result code defaultZoom, so the reopened dialog
     * keeps the mode it had.
     */
    public int actionMode;
    public RelativeLayout bottomBar2;
    public TextView extentText;
    //是否加载完成全部数据
    public boolean completed;
    public LinearLayout allBottomBar2;
    /**
     * Holds the task season: setTaskSeason writes it from loadTaskDetail, and refreshSummary
     * copies it into addressText when non-empty.
     */
    public String addressDetail;
    public TextView landLabel;
    /**
     * City label of the place chooser, returned by getCityText; choosePlaceFast reads it into
     * cityName2.
     */
    public TextView cityText2;
    public TextView cropText;
    /**
     * District label of the place chooser, returned by getDistrictText; choosePlaceFast reads it
     * into areaName.
     */
    public TextView areaText2;
    /**
     * One PoiMarkerData per plot with points, placed at that plot's first point. The list object
     * is created once and then cleared and refilled in place, so a FarmMapController built on an
     * earlier draw keeps seeing the current points.
     */
    public List<ClusterItem> farmItems;//海量点数据
    public TextView placeText;
    /**
     * Mode id sent as the second filter to getMapFarmsList. It starts from the choose_mode extra,
     * setModeId changes it when a mode is picked or unpicked, and farmAll blanks it.
     */
    public String chooseMode;
    public TextView materialLabelView;
    /**
     * Group color passed as the last argument of submitGroupEdit. showGroupNameDialog overwrites
     * it only when it receives a non-empty key, so a create dialog, which passes an empty key,
     * sends the color of the last group that was edited.
     */
    public String chooseKey;
    /**
     * Bound to choice_list in initViews; getChosenPlaceRecycler returns it and setupPlaceChooser
     * lays the chosen place chips out in it as a three-column grid.
     */
    public RecyclerView groupRecycler2;
    /**
     * onCreate points this at createTimeText, and drawFarms writes the summed area times 0.0001
     * there, e.g. 20000 gives "2.00".
     */
    public TextView peopleNamesView;
    //定位的默认提示字符串
    public String defaultLocationLabel;
    public MyFarmChoosePlaceListAdapter placeListAdapter;//圈选地块的adapter
    public String serviceMembers;
    /**
     * cityCode is declared here but no method in this class reads or writes it.
     */
    public String cityCode;
    public LinearLayout addLayout;
    public String serviceMachines;
    /**
     * onCreate points this at labelPointsCount; drawFarms colors it dark when the plot count and
     * total area match the massif and area extras and red when they do not.
     */
    public TextView pointsLabel;
    /**
     * Bound to map_page_hectare in onCreate, the same view later stored in cityText;
     * bindPlotDetail writes one plot's area times 0.0001 into it.
     */
    public TextView areaText;
    public String serviceMaterials;
    /**
     * onCreate points this at chosenAreaText; bindPlotDetail writes the plot name into it, and the
     * navigation button reads that name back as the destination label.
     */
    public TextView areaView;
    //点击农机布局的农机选择列表
    public TextView machineLabelView;
    /**
     * Set to the tapped city by setupPlaceChooser, then overwritten with the province label's text
     * by choosePlaceFast just before it builds chooseAddress; getSelectedCity returns it when a
     * place chip is created.
     */
    public String cityName = "";
    public TextView cropView;
    //确定按钮
    public TextView confirmText;
    /**
     * Select-all control of the group list, returned by getModeRadio. It is checked whenever
     * selectedGroups has as many entries as groupList, which counts the 无分组 row too.
     */
    public RadioButton allCheckBox;
    /**
     * Bound to content_text_2, the mode tab label. getAreaText returns it, setupPlotList writes
     * the picked mode name or 模式 into it, and farmAll resets it to 模式.
     */
    public TextView contentText;
    //确定按钮 农资用量
    public TextView materialConfirm;
    /**
     * City part of the place filter, read from cityText2 by choosePlaceFast. A city whose name
     * contains 城区 or 郊县 is moved to defaultCity and this is left empty.
     */
    public String cityName2 = "";
    public List<LatLng> points = new ArrayList<>();
    /**
     * Replaced on every map tap with the controller's polygon list, so polygons[i] belongs to the
     * controller's farm list at i; drawFarms clears whatever list it holds at that moment.
     */
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Rebuilt by drawFarms from the cached JSON, not from farmList, so its beans are separate
     * objects from farmList's. The FarmMapController is built with this same list object, and
     * showPhotos writes photo paths into the entry at currentIndex.
     */
    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>();
    public Context context = this;//当前的context
    public Activity activity = this;//当前的Activity
    /**
     * Two-decimal format shared through getDecimalFormat and getAreaFormatter; the deal button
     * uses it so an area_num of 2000 is passed on as "3.00" after the 0.0015 factor.
     */
    public DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Upper bound given to the gallery picker. showPhotos sets it to 9 minus the plot's photo
     * count, e.g. 4 photos leave 5, and bindPlotDetail resets it to 9 for a plot without photos.
     */
    public int maxPhotoCount = 9;
    /**
     * Server plot list filled by loadFarms and returned by getFarms and getPlotItems. Its isChoose
     * flags are set by loadFarms and flipped by map taps, and farmNext and farmSave join the ids
     * of chosen entries from it.
     */
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    public Gson gson = new Gson();
    /**
     * One LatLng list per plot that has points, in plot order, handed to the FarmMapController
     * together with farms and refilled in place on each draw.
     */
    public List<List<LatLng>> farmPolygonPoints = new ArrayList<>();
    /**
     * Sent as the requestCode extra when a preview photo in the upload dialog opens the enlarge
     * screen; onActivityResult treats a result code equal to it, for request deleteRequestCode, as
     * a return to that dialog.
     */
    public int defaultZoom = 17;
    /**
     * Chooses which bottom panel drawFarms shows after a redraw: true shows hiddenLayoutLeft,
     * false shows the totals in hiddenLayoutRight. Only setEditMode changes it.
     */
    public boolean editMode = false;
    /**
     * Crop choices rebuilt by loadCrops and shown by farmCrop; an entry starts chosen when its
     * name equals cropName, and farmAll clears every flag.
     */
    public List<ApiMyFarmChoose> cropList = new ArrayList<>();
    /**
     * Group list rebuilt by loadFarmGroups with a local 无分组 entry of id "0" first and the server's
     * groups after it; the group tab, select-all and delete dialog all index into it.
     */
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    public List<ApiMyFarmChoose> quFarmList = new ArrayList<>();
    public List<ApiMyFarmChoose> placeFarmList = new ArrayList<>();
    public String areaCode = "";
    public String areaCode2 = "";
    public int selectedAreaIndex = -1;
    public String areaName = "";
    public String provinceName = "";
    public String cityAreaName = "";
    /**
     * Place tab caption: choosePlaceFast shows it when set and shows 位置 when it is empty;
     * choosePlaceReset blanks it.
     */
    public String areaFilter = "";
    /**
     * Province rows for the place chooser, recreated unselected from chinaAreas each time
     * setupPlaceChooser runs.
     */
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
    /**
     * City rows of the tapped province, refilled in place on each province tap so the existing
     * city adapter only needs a refresh.
     */
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    /**
     * District rows of the tapped city, returned by getDistrictAreas and refilled in place on each
     * city tap.
     */
    public List<ApiFarmPlaceArea> allPlaceAreas = new ArrayList<>();
    /**
     * Chosen place chips, returned by getChosenPlaces. A district tap appends a chip unless an
     * equal one is already present, a chip tap removes it by position, and farmAll clears the
     * list.
     */
    public List<ApiFarmPlaceArea> groupAreas = new ArrayList<>();
    /**
     * Mode name kept in step with chooseMode through setModeName; loadFarmChooseList marks the
     * mode whose name equals it as chosen.
     */
    public String filterKey = "";
    //区域列表的省县市
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    public int cityIndex = 0;
    /**
     * Index of the tapped district, read and written through getDistrictIndex and setDistrictIndex
     * despite its name.
     */
    public int cityIndex2 = 0;//区域的
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();//农机成员列表
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();//农机列表
    /**
     * Also pre-filled by loadTaskMembers with members whose names match the edited task; the
     * people confirm button joins their ids into memberIds.
     */
    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();//选中成员列表
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();//选中农机列表
    //农机详情服务对象 地块的数据
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> memberList2 = new ArrayList<>();//服务对象成员
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineList2 = new ArrayList<>();//服务对象农机
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList2 = new ArrayList<>();//服务对象材料
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmList2 = new ArrayList<>();//服务对象地块
    //农机详情服务对象 地块的数据 end

    public static boolean setEditMode(FarmServiceTaskChoosePlotActivity activity, boolean editMode) {
        // This and the other static accessors return the value they store, so a call can be used
        // inline; several further down read or write fields under different names.
        activity.editMode = editMode;
        return editMode;
    }

    public static AMapLocationClient getLocationClient(FarmServiceTaskChoosePlotActivity activity) {
        return activity.mLocationClient;
    }

    public static MyFarmChooseQuAdapter getDistrictAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.districtAdapter;
    }

    public static String getAreaName(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaName;
    }

    public static List getPolygons(FarmServiceTaskChoosePlotActivity activity) {
        return activity.polygons;
    }

    public static TileOverlay getTileOverlay(FarmServiceTaskChoosePlotActivity activity) {
        return activity.tileOverlay;
    }

    public static MyFarmChooseQuAdapter setDistrictAdapter(FarmServiceTaskChoosePlotActivity activity,
            MyFarmChooseQuAdapter adapter) {
        activity.districtAdapter = adapter;
        return adapter;
    }

    public static List getGroupAreas(FarmServiceTaskChoosePlotActivity activity) {
        return activity.groupAreas;
    }

    public static List setPolygons(FarmServiceTaskChoosePlotActivity activity, List polygons) {
        activity.polygons = polygons;
        return polygons;
    }

    public static TileOverlay setTileOverlay(FarmServiceTaskChoosePlotActivity activity, TileOverlay overlay) {
        activity.tileOverlay = overlay;
        return overlay;
    }

    public static int getSelectedAreaIndex(FarmServiceTaskChoosePlotActivity activity) {
        return activity.selectedAreaIndex;
    }

    public static MyFarmChoosePlaceListAdapter getPlaceListAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.placeListAdapter;
    }

    public static List getFarmList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.farmList;
    }

    public static List getCropList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cropList;
    }

    public static int setSelectedAreaIndex(FarmServiceTaskChoosePlotActivity activity, int index) {
        activity.selectedAreaIndex = index;
        return index;
    }

    public static MyFarmChoosePlaceListAdapter setPlaceListAdapter(FarmServiceTaskChoosePlotActivity activity,
            MyFarmChoosePlaceListAdapter adapter) {
        activity.placeListAdapter = adapter;
        return adapter;
    }

    public static LinearLayout getHiddenLayoutRight(FarmServiceTaskChoosePlotActivity activity) {
        return activity.hiddenLayoutRight;
    }

    public static String getChooseKey(FarmServiceTaskChoosePlotActivity activity) {
        return activity.chooseKey;
    }

    public static String getAreaFilter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaFilter;
    }

    public static RecyclerView getGroupRecycler2(FarmServiceTaskChoosePlotActivity activity) {
        return activity.groupRecycler2;
    }

    public static LinearLayout getChooseLayout(FarmServiceTaskChoosePlotActivity activity) {
        return activity.chooseLayout;
    }

    public static String setChooseKey(FarmServiceTaskChoosePlotActivity activity, String chooseKey) {
        activity.chooseKey = chooseKey;
        return chooseKey;
    }

    public static String setAreaFilter(FarmServiceTaskChoosePlotActivity activity, String areaFilter) {
        activity.areaFilter = areaFilter;
        return areaFilter;
    }

    public static List<ApiTaskMember.DataDataBean> getMemberList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.memberList;
    }

    public static LinearLayout getHiddenLayoutLeft(FarmServiceTaskChoosePlotActivity activity) {
        return activity.hiddenLayoutLeft;
    }

    public static List getGroupList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.groupList;
    }

    public static String getAreaCode(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaCode;
    }

    public static List getSelectedMembers(FarmServiceTaskChoosePlotActivity activity) {
        return activity.selectedMembers;
    }

    public static Gson getGson(FarmServiceTaskChoosePlotActivity activity) {
        return activity.gson;
    }

    public static void invokeShowFarmGroups(FarmServiceTaskChoosePlotActivity activity, List list) {
        // Rebuilds the group list view from list through setupGroupList, which also restores
        // choices from selectAllGroupList.
        activity.setupGroupList(list);
    }

    public static String getAreaCode2(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaCode2;
    }

    public static MyFarmServiceTaskChoosePeopleAdapter getPeopleAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.peopleAdapter;
    }

    public static List getMemberList2(FarmServiceTaskChoosePlotActivity activity) {
        return activity.memberList2;
    }

    public static DecimalFormat getDecimalFormat(FarmServiceTaskChoosePlotActivity activity) {
        return activity.df;
    }

    public static LinearLayout getAreaListLayout(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaListLayout;
    }

    public static List setMemberList2(FarmServiceTaskChoosePlotActivity activity, List memberList2) {
        activity.memberList2 = memberList2;
        return memberList2;
    }

    public static List getChinaAreas(FarmServiceTaskChoosePlotActivity activity) {
        return activity.chinaAreas;
    }

    // 以5%的步长降低JPEG质量，直到大小不超过maxSizeKb或质量降到10以下
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSizeKb) {
        // Starts with a full-quality JPEG in the stream; the loop below recompresses into the same
        // stream after reset, so only the latest attempt is kept.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        bitmap.compress(format, 100, stream);
        // Size is compared in whole kilobytes by integer division, so 50.9 KB counts as 50.
        // Quality steps 95, 90 and so on; the last pass runs at 10 and writes quality 5, after
        // which the loop stops even if the image is still too large. E.g. 80 KB at 100 and 48 KB
        // at 95 stops at 95 for a 50 KB limit.
        while (stream.toByteArray().length / 1024 > maxSizeKb && quality >= 10) {
            stream.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            int length = stream.toByteArray().length;
        }
        // Decodes the last JPEG attempt back into a new Bitmap, so the caller gets the
        // recompressed pixels rather than the byte size.
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
    }

    public static MapView getMapView(FarmServiceTaskChoosePlotActivity activity) {
        return activity.mapView;
    }

    public static List getMachineList2(FarmServiceTaskChoosePlotActivity activity) {
        return activity.machineList2;
    }

    public static String getGroupName(FarmServiceTaskChoosePlotActivity activity) {
        return activity.groupName;
    }

    public static ImageView getCloseIcon(FarmServiceTaskChoosePlotActivity activity) {
        return activity.closeIcon;
    }

    public static List setMachineList2(FarmServiceTaskChoosePlotActivity activity, List machineList2) {
        activity.machineList2 = machineList2;
        return machineList2;
    }

    public static void invokeRefreshData(FarmServiceTaskChoosePlotActivity activity) {
        // Starts a fresh plot request with the current filters; drawFarms is called from its
        // callback.
        activity.loadFarms();
    }

    public static int getMaxPhotoCount(FarmServiceTaskChoosePlotActivity activity) {
        return activity.maxPhotoCount;
    }

    public static List getMaterialList2(FarmServiceTaskChoosePlotActivity activity) {
        return activity.materialList2;
    }

    public static List getQuFarmList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.quFarmList;
    }

    public static int getCityIndex(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityIndex;
    }

    public static List setMaterialList2(FarmServiceTaskChoosePlotActivity activity, List materialList2) {
        activity.materialList2 = materialList2;
        return materialList2;
    }

    public static TextView getMachineLabelView(FarmServiceTaskChoosePlotActivity activity) {
        return activity.machineLabelView;
    }

    public static int setCityIndex(FarmServiceTaskChoosePlotActivity activity, int cityIndex) {
        activity.cityIndex = cityIndex;
        return cityIndex;
    }

    public static List getFarmList2(FarmServiceTaskChoosePlotActivity activity) {
        return activity.farmList2;
    }

    public static String setChooseMode(FarmServiceTaskChoosePlotActivity activity, String chooseMode) {
        activity.chooseMode = chooseMode;
        return chooseMode;
    }

    public static TextView getAreaTitleText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaTitleText;
    }

    public static List setFarmList2(FarmServiceTaskChoosePlotActivity activity, List farmList2) {
        activity.farmList2 = farmList2;
        return farmList2;
    }

    public static String setFilterKey(FarmServiceTaskChoosePlotActivity activity, String filterKey) {
        activity.filterKey = filterKey;
        return filterKey;
    }

    public static String setStartDate(FarmServiceTaskChoosePlotActivity activity, String startDate) {
        activity.startDate = startDate;
        return startDate;
    }

    public static String getServiceMembers(FarmServiceTaskChoosePlotActivity activity) {
        return activity.serviceMembers;
    }

    public static List getPlaceFarmList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.placeFarmList;
    }

    public static List getMachineList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.machineList;
    }

    public static String setServiceMembers(FarmServiceTaskChoosePlotActivity activity, String serviceMembers) {
        activity.serviceMembers = serviceMembers;
        return serviceMembers;
    }

    public static TextView getConfirmText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.confirmText;
    }

    public static List getSelectedMachines(FarmServiceTaskChoosePlotActivity activity) {
        return activity.selectedMachines;
    }

    public static String setServiceMachines(FarmServiceTaskChoosePlotActivity activity, String serviceMachines) {
        activity.serviceMachines = serviceMachines;
        return serviceMachines;
    }

    public static String setCityName(FarmServiceTaskChoosePlotActivity activity, String cityName) {
        activity.cityName = cityName;
        return cityName;
    }

    public static MyFarmServiceTaskChooseMachineAdapter getMachineAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.machineAdapter;
    }

    public static String setServiceMaterials(FarmServiceTaskChoosePlotActivity activity, String serviceMaterials) {
        activity.serviceMaterials = serviceMaterials;
        return serviceMaterials;
    }

    public static Activity getHostActivity(FarmServiceTaskChoosePlotActivity activity) {
        return activity.activity;
    }

    //农机列表=====================================================================
    public final void loadServiceMachines(){
        // Fetches the service machine list into machineList. When a task is being edited it also
        // marks the machines already on the task, adds them to selectedMachines and stores their
        // ids in machineIds, which the machine panel and farmSave then use.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiTaskMapMachine> call = farmApi.getServiceMachineList(apiToken,"");
        call.enqueue(new Callback<ApiTaskMapMachine>() {
            @Override
            public void onResponse(Call<ApiTaskMapMachine> call, Response<ApiTaskMapMachine> response) {
                // Only a body with code 1 replaces machineList; any other code leaves the previous
                // contents and selection as they were.
                if(response.body().code==1){
                    machineList.clear();
                    machineList.addAll(response.body().data);

                    // 任务详情中已有的农机按名称标记为选中
                    if(getSelectedTask(FarmServiceTaskChoosePlotActivity.this)!=null){
                        // Each machineList entry is checked against every task machine, so a name
                        // that appears twice in machineList2 adds the same machine to
                        // selectedMachines twice. With an empty machineList2, machineIds is left
                        // untouched.
                        if(machineList2.size()>0){
                            for(int i=0;i<machineList.size();i++){
                                for(int j=0;j<machineList2.size();j++){
                                    if(machineList.get(i).name.equals(machineList2.get(j).name)){
                                        machineList.get(i).isChoose = true;
                                        selectedMachines.add(machineList.get(i));
                                    }
                                }
                            }

                            // Ids are joined with a trailing comma that substring then drops, e.g.
                            // 4 and 9 give "4,9"; with no match machineIds becomes an empty
                            // string.
                            if(selectedMachines.size()>0){
                                StringBuilder sb = new StringBuilder();
                                for(int i=0;i<selectedMachines.size();i++){
                                    sb.append(selectedMachines.get(i).id);
                                    sb.append(",");
                                }
                                setMachineIds(FarmServiceTaskChoosePlotActivity.this,
                                        sb.substring(0,sb.length()-1).toString());
                            }else{
                                setMachineIds(FarmServiceTaskChoosePlotActivity.this, "");
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiTaskMapMachine> call, Throwable t) {

            }
        });
    }

    /**
     * MMKV store named measurement, opened in onCreate. This screen reads api_token,
     * plot_id_choose, config_farm_mode, current_lat and current_lng from it and writes
     * getMapFarms, filter_choose, choosePolygon and the cached area, crop and group lists.
     */
    public MMKV kvStore;
    /**
     * Working list for one plot's points: drawFarms clears and refills it per plot, and
     * bindPlotDetail refills it with the tapped plot's points for the invisible markers.
     */
    public List<LatLng> polygonPoints = new ArrayList<>();
    public int markerSizeDp;
    /**
     * Crop id sent as the third filter to getMapFarmsList; it starts from the choose_crop extra
     * and setCropId changes it when a crop is picked or unpicked.
     */
    public String chooseCrop;
    /**
     * Address filter sent to getMapFarmsList; it starts from the choose_address extra and
     * choosePlaceFast rebuilds it as province, city and district concatenated.
     */
    public String chooseAddress;
    public String chooseName;
    /**
     * farmNext marks the next screen as an update when this equals update or when update_farm_data
     * was passed in.
     */
    public String bizTag;
    /**
     * Group id of the user's home info, stored by loadGroupInfo and sent as a filter to
     * getMapFarmsList.
     */
    public String extraName;
    public String plotIds;
    public String cropIds;
    /**
     * Index of the plot last hit by a map tap; showPhotos writes the photo list into farms at this
     * index, so before any hit it writes into the first plot.
     */
    public int currentIndex;
    /**
     * Id of the task being edited, taken from update_data in onCreate; farmSave creates a new task
     * when it is empty and updates this task otherwise.
     */
    public String taskId;
    /**
     * Host used for the plot list, the task detail request and the photo adapter's image paths.
     */
    public String baseUrl="https://api.service.example";
    public MyFarmChooseCityAdapter cityAdapter;
    public MeasureUtils measureUtils;

    /**
     * Group id filter sent to getMapFarmsList; groupChooseGroup writes the chosen ids into it and
     * leaves it empty when every group is chosen.
     */
    public String searchKeyword = "";
    /**
     * Mode choices parsed from config_farm_mode by loadFarmChooseList and shown by farmMode.
     */
    public List<ApiMyFarmChoose> farmChooseList = new ArrayList<>();
    public int chosenIndex = -1;

    /**
     * Material list from loadMapMaterials; its isChoose flags mirror selectedMaterials while the
     * material panel is used.
     */
    public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    /**
     * Each list builder assigns a fresh default LinearLayoutManager here, which is vertical, so
     * this names whichever list was set up last.
     */
    public LinearLayoutManager horizontalLayoutManager;
    /**
     * Alias of photoImage set in onCreate, so showPhotos can hide the album button once a plot has
     * 9 photos.
     */
    public ImageView deletePhotoIcon;
    /**
     * Alias of addPhotoImage set in onCreate, so showPhotos can hide the camera button once a plot
     * has 9 photos.
     */
    public ImageView addPhotoIcon;
    public TextView dateText3;
    public TextView groupText;
    public RecyclerView groupRecycler;
    /**
     * Bound to choose_list_county; setupPlaceChooser puts the city list of the tapped province
     * into it.
     */
    public RecyclerView cityRecycler;
    public TextView customConfirmView;

    /**
     * Recreated on every showPhotos call for whichever list it is filling.
     */
    public ParcelsEditingAdapter parcelsAdapter;
    public LinearLayout contentLayout;


    public LinearLayout bottomLayout;
    /**
     * Loading overlay, the constraintLayout view assigned in onCreate. loadFarms and drawFarms
     * show it, and drawFarms or a failed plot request hides it.
     */
    public ConstraintLayout layoutLoading;
    public ImageView clearIcon;
    public ImageView deleteIcon;
    public ImageView filterIcon;
    public LinearLayout filterLayout;
    public TextView dateText2;

    public ImageView backIcon;
    public ImageView editIcon;
    public EditText descInput;

    /**
     * Fetches the material list into materialList. For an edited task it marks the materials whose
     * names match the task's, adds them to selectedMaterials and stores their ids through
     * setDateRange, which keeps them in the dateRange field.
     */
    public final void loadMapMaterials() {
        RetrofitFactory.createRetrofit("https://api.service.example",true)
                .create(FarmApi.class)
                .getMaterialList(apiToken)
                .enqueue(new Callback<ApiTaskMapMaterial>() {
                    @Override
                    public void onResponse(Call<ApiTaskMapMaterial> call, Response<ApiTaskMapMaterial> response) {
                        // Only code 1 replaces the list; any other code keeps the previous
                        // materials and selection.
                        if(response.body().code ==1){
                            getMaterialList(FarmServiceTaskChoosePlotActivity.this).clear();
                            getMaterialList(FarmServiceTaskChoosePlotActivity.this).addAll(response.body().data);
                            // Pre-selection runs only for an edited task that carries at least one
                            // material, so a new task leaves selectedMaterials empty until the
                            // user picks.
                            if(getSelectedTask(FarmServiceTaskChoosePlotActivity.this)!=null&&getTaskMaterialItems(FarmServiceTaskChoosePlotActivity.this).size()>0)
                            {
                                // Pre-select the materials already attached to the task
                                for(int i=0;i<getMaterialList(FarmServiceTaskChoosePlotActivity.this).size();i++)
                                {
                                    for(int j=0;j<getTaskMaterialItems(FarmServiceTaskChoosePlotActivity.this).size();j++) {
                                        if (((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(i)).name
                                                .equals(((ApiTaskInfo.DataDataBean.MaterialDataDataBean) getTaskMaterialItems(FarmServiceTaskChoosePlotActivity.this).get(j)).name)) {
                                            ((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(i)).isChoose=true;
                                            getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).add(getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(i));
                                        }
                                    }
                                }
                                if(getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).size()>0)
                                {
                                    StringBuilder content = new StringBuilder();
                                    for (int i=0; i<getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).size(); i++){
                                        content.append(((ApiTaskMapMaterial.DataDataBean) getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).get(i)).id);
                                        content.append(",");
                                    }
                                    // The ids land in dateRange, the field farmSave passes as the
                                    // material ids argument of saveNewPlot and updatePlot, e.g.
                                    // materials 2 and 6 give "2,6".
                                    setDateRange(FarmServiceTaskChoosePlotActivity.this, content.substring(0,content.length()-1).toString());
                                }else{
                                    setDateRange(FarmServiceTaskChoosePlotActivity.this, "");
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
     * Shows the loading overlay and requests plots with the current filters, in order mode, crop,
     * address, group ids, name and home group id. On code 1 or 2 it rebuilds farmList, marks
     * chosen plots from three sources, caches the list as JSON under getMapFarms and calls
     * drawFarms(true), which hides the overlay. Any other code leaves the overlay as it was.
     */
    public final void loadFarms() {
        layoutLoading.setVisibility(View.VISIBLE);
        RetrofitFactory.createRetrofit(baseUrl,true)
                .create(FarmApi.class)
                .getMapFarmsList(apiToken, chooseMode, chooseCrop, chooseAddress, searchKeyword, chooseName, extraName, "")
                .enqueue(new Callback<ApiGetMapFarms>() {
                    @Override
                    public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                        // Codes 1 and 2 are handled alike, and an empty data list still clears
                        // farmList and redraws.
                        if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                            getFarms(FarmServiceTaskChoosePlotActivity.this).clear();
                            if (response.body().getData().size() > 0) {
                                for (int i=0; i<response.body().getData().size(); i++) {
                                    getFarms(FarmServiceTaskChoosePlotActivity.this).add(response.body().getData().get(i));
                                }
                            }
                            // Mark the farms already in the task, in the saved filter, or among the chosen plot ids
                            if(getTaskFarmItems(FarmServiceTaskChoosePlotActivity.this)!=null&&getTaskFarmItems(FarmServiceTaskChoosePlotActivity.this).size()>0)
                            {
                                // Compares ids, scanning the whole farmList for each task farm; a
                                // task farm with no matching plot simply marks nothing.
                                for(int i=0;i<getTaskFarmItems(FarmServiceTaskChoosePlotActivity.this).size();i++)
                                {
                                    for(int j=0;j<getFarms(FarmServiceTaskChoosePlotActivity.this).size();j++)
                                    {
                                        if(((ApiGetMapFarms.DataBean) getFarms(FarmServiceTaskChoosePlotActivity.this).get(j)).getId()
                                                .equals(((ApiTaskInfo.DataDataBean.FarmDataDataBean) getTaskFarmItems(FarmServiceTaskChoosePlotActivity.this).get(i)).getId()))
                                        {
                                            ((ApiGetMapFarms.DataBean) getFarms(FarmServiceTaskChoosePlotActivity.this).get(j)).setChoose(true);
                                        }
                                    }
                                }
                            }
                            // farmFilter holds a JSON array of task farms. An empty string skips
                            // this pass; otherwise plots are matched by id, while drawFarms
                            // matches the same JSON by name.
                            if (!TextUtils.isEmpty(getFarmFilter(FarmServiceTaskChoosePlotActivity.this))) {
                                List<ApiTaskInfo.DataDataBean.FarmDataDataBean> filterFarms = getGson(FarmServiceTaskChoosePlotActivity.this).fromJson(getFarmFilter(FarmServiceTaskChoosePlotActivity.this),
                                        new TypeToken<List<ApiTaskInfo.DataDataBean.FarmDataDataBean>>(){}.getType());
                                if(filterFarms.size()>0)
                                {
                                    for(int i=0;i<filterFarms.size();i++)
                                    {
                                        for(int j=0;j<getFarms(FarmServiceTaskChoosePlotActivity.this).size();j++)
                                        {
                                            if(((ApiGetMapFarms.DataBean) getFarms(FarmServiceTaskChoosePlotActivity.this).get(j)).getId().equals(filterFarms.get(i).getId()))
                                            {
                                                ((ApiGetMapFarms.DataBean) getFarms(FarmServiceTaskChoosePlotActivity.this).get(j)).setChoose(true);
                                            }
                                        }
                                    }
                                }

                            }
                            // farmNext writes plot_id_choose as comma-joined ids. A value without
                            // a comma is compared whole, e.g. "12" marks only plot 12, and "5,8"
                            // marks plots 5 and 8.
                            String plotList = getKvStore(FarmServiceTaskChoosePlotActivity.this).decodeString("plot_id_choose", "");
                            if (!TextUtils.isEmpty(plotList)) {
                                if (plotList.contains(",")) {
                                    for (int i=0; i<plotList.split(",").length; i++) {
                                        for (int j=0; j<getFarms(FarmServiceTaskChoosePlotActivity.this).size(); j++) {
                                            if (((ApiGetMapFarms.DataBean) getFarms(FarmServiceTaskChoosePlotActivity.this).get(j)).getId().equals(plotList.split(",")[i])) {
                                                ((ApiGetMapFarms.DataBean) getFarms(FarmServiceTaskChoosePlotActivity.this).get(j)).setChoose(true);
                                            }
                                        }
                                    }
                                } else {
                                    for (int i=0; i<getFarms(FarmServiceTaskChoosePlotActivity.this).size(); i++) {
                                        if (((ApiGetMapFarms.DataBean) getFarms(FarmServiceTaskChoosePlotActivity.this).get(i)).getId().equals(plotList)) {
                                            ((ApiGetMapFarms.DataBean) getFarms(FarmServiceTaskChoosePlotActivity.this).get(i)).setChoose(true);
                                        }
                                    }
                                }
                            }
                            // The marked list goes through the cache because drawFarms reads plots
                            // back from this JSON rather than from farmList, so the choose flags
                            // set above reach the map.
                            String farmsJson = getGson(FarmServiceTaskChoosePlotActivity.this).toJson(getFarms(FarmServiceTaskChoosePlotActivity.this));
                            getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("getMapFarms", farmsJson);
                            FarmServiceTaskChoosePlotActivity.this.drawFarms(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                        // A failed request only hides the overlay; farmList and the map keep their
                        // previous contents.
                        layoutLoading.setVisibility(View.GONE);
                    }
                });
    }

    public final void loadFarmChooseList() {
        // Cleared first, so an empty config_farm_mode leaves no mode choices at all.
        farmChooseList.clear();
        // Stored as "id,name" entries separated by "|"
        String config = kvStore.decodeString("config_farm_mode", "");
        if (!config.equals("")) {
            // The stored value is entries separated by | with an id and a name in each, e.g.
            // "1,a|2,b" gives two choices with ids 1 and 2.
            String[] temp = config.split("\\|");
            for (String s : temp) {
                ApiMyFarmChoose farmChooseTag = new ApiMyFarmChoose();
                // Each entry needs at least an id and a name; parts beyond the second are ignored.
                String[] t = s.split(",");
                for (int j=0; j<t.length; j++) {
                    farmChooseTag.id = t[0];
                    farmChooseTag.name = t[1];
                }
                farmChooseTag.isChoose = false;
                farmChooseList.add(farmChooseTag);
            }
            // Marks the entry whose name equals filterKey, so the mode picked earlier stays
            // highlighted when the list is shown again; an empty filterKey leaves every entry
            // unchosen.
            for(int i=0; i<farmChooseList.size(); i++ ) {
                if (!TextUtils.isEmpty(filterKey)&&farmChooseList.get(i).name.equals(filterKey)) {
                    farmChooseList.get(i).isChoose = true;
                }else{
                    farmChooseList.get(i).isChoose=false;
                }
            }
        }
    }

    /**
     * Fetches the members who can serve a task into memberList and, for an edited task,
     * pre-selects members whose names match the task's members and stores their ids in memberIds.
     */
    public final void loadTaskMembers() {
        RetrofitFactory.createRetrofit("https://api.service.example",true)
                .create(FarmApi.class)
                .getTaskMemberList(apiToken)
                .enqueue(new Callback<ApiTaskMember>() {
                    @Override
                    public void onResponse(Call<ApiTaskMember> call, Response<ApiTaskMember> response) {
                        if(response.body().code ==1){
                            getMemberList(FarmServiceTaskChoosePlotActivity.this).clear();
                            getMemberList(FarmServiceTaskChoosePlotActivity.this).addAll(response.body().data);
                            // Pre-selection needs both an edited task and at least one task
                            // member; otherwise memberIds keeps its earlier value.
                            if(getSelectedTask(FarmServiceTaskChoosePlotActivity.this)!=null&&getTaskMembers(FarmServiceTaskChoosePlotActivity.this).size()>0)
                            {
                                // Pre-select the members already attached to the task
                                for(int i=0;i<getMemberList(FarmServiceTaskChoosePlotActivity.this).size();i++)
                                {
                                    for(int j=0;j<getTaskMembers(FarmServiceTaskChoosePlotActivity.this).size();j++) {
                                        if (((ApiTaskMember.DataDataBean) getMemberList(FarmServiceTaskChoosePlotActivity.this).get(i)).name
                                                .equals(((ApiTaskInfo.DataDataBean.MemberDataDataBean) getTaskMembers(FarmServiceTaskChoosePlotActivity.this).get(j)).name)) {
                                            ((ApiTaskMember.DataDataBean) getMemberList(FarmServiceTaskChoosePlotActivity.this).get(i)).isChoose=true;
                                            getSelectedMembers(FarmServiceTaskChoosePlotActivity.this).add(getMemberList(FarmServiceTaskChoosePlotActivity.this).get(i));
                                        }
                                    }
                                }
                                if(getSelectedMembers(FarmServiceTaskChoosePlotActivity.this).size()>0)
                                {
                                    StringBuilder content = new StringBuilder();
                                    for (int i=0; i<getSelectedMembers(FarmServiceTaskChoosePlotActivity.this).size(); i++){
                                        content.append(((ApiTaskMember.DataDataBean) getSelectedMembers(FarmServiceTaskChoosePlotActivity.this).get(i)).id);
                                        content.append(",");
                                    }
                                    // Joined ids drop the trailing comma, e.g. members 3 and 11
                                    // give "3,11".
                                    setMemberIds(FarmServiceTaskChoosePlotActivity.this, content.substring(0,content.length()-1).toString());
                                }else{
                                    setMemberIds(FarmServiceTaskChoosePlotActivity.this, "");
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
     * Binds photo paths to recyclerView through a new ParcelsEditingAdapter. isChoose true is the
     * upload dialog preview; false is the tapped plot's own photo list, where it also recomputes
     * the gallery limit, toggles the camera and album buttons and copies the list into that plot's
     * photos.
     */
    public void showPhotos(ArrayList<String> arrayList, RecyclerView recyclerView, boolean isChoose) {
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        this.parcelsAdapter = new ParcelsEditingAdapter(activity, arrayList, context, baseUrl, true);
        recyclerView.setAdapter(parcelsAdapter);
        if (!isChoose) {
            // At most 9 photos per farm
            this.maxPhotoCount=9 - arrayList.size();
            // Nine photos or more hide both add buttons, e.g. 9 photos leave maxPhotoCount at 0
            // and no button to add more.
            if (arrayList.size() >= 9) {
                addPhotoIcon.setVisibility(View.GONE);
                deletePhotoIcon.setVisibility(View.GONE);
            } else {
                addPhotoIcon.setVisibility(View.VISIBLE);
                deletePhotoIcon.setVisibility(View.VISIBLE);
            }
            // Replaces the plot's photo list in place with arrayList, so farms and the detail view
            // stay in step after uploads and deletions.
            farms.get(currentIndex).getPhoto().clear();
            for (int i=0; i<arrayList.size(); i++) {
                farms.get(currentIndex).getPhoto().add(arrayList.get(i));
            }
        }
        // A tap opens ImageEnlargeActivity on the tapped photo with request code
        // deleteRequestCode. The requestCode extra is defaultZoom for the preview and
        // deleteRequestCode for the plot list, and onActivityResult branches on the result codes
        // that come back.
        this.parcelsAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intentToEnlarge = new Intent(getContext(FarmServiceTaskChoosePlotActivity.this), ImageEnlargeActivity.class);
                intentToEnlarge.putStringArrayListExtra("list", arrayList);
                intentToEnlarge.putExtra("position", position);
                intentToEnlarge.putExtra("boolean", true);
                if (isChoose) {
                    intentToEnlarge.putExtra("requestCode", getDefaultZoom(FarmServiceTaskChoosePlotActivity.this));
                } else {
                    intentToEnlarge.putExtra("requestCode", getGridSize(FarmServiceTaskChoosePlotActivity.this));
                }
                FarmServiceTaskChoosePlotActivity.this.startActivityForResult(intentToEnlarge, getGridSize(FarmServiceTaskChoosePlotActivity.this));
            }
        });
    }
    /**
     * Fetches the edited task and copies its member, machine, material and farm lists and text
     * fields into the activity before starting the loaders, because each loader's callback matches
     * its server list against these lists to pre-select items.
     */
    public final void loadTaskDetail() {
        RetrofitFactory.createRetrofit(baseUrl,true)
                .create(FarmApi.class)
                .getTaskInfo(apiToken,taskId)
                .enqueue(new Callback<ApiTaskInfo>() {
                    @Override
                    public void onResponse(Call<ApiTaskInfo> call, Response<ApiTaskInfo> response) {
                        // Only code 1 applies the task; any other code or a failure leaves every
                        // loader unstarted, so the lists stay empty.
                        if (response.body().code==1) {
                            setTaskMembers(FarmServiceTaskChoosePlotActivity.this, response.body().data.member_data);
                            setTaskMachines(FarmServiceTaskChoosePlotActivity.this, response.body().data.machine_data);
                            setTaskMaterials(FarmServiceTaskChoosePlotActivity.this, response.body().data.material_data);
                            setTaskFarms(FarmServiceTaskChoosePlotActivity.this, response.body().data.farm_data);
                            // The task fields are stored under other names: content in cropFilter,
                            // desc in defaultLocationLabel, season in addressDetail, start in
                            // pageState and end in areaValue, which refreshSummary then shows.
                            setTaskContent(FarmServiceTaskChoosePlotActivity.this, response.body().data.content);
                            setTaskDesc(FarmServiceTaskChoosePlotActivity.this, response.body().data.desc);
                            setTaskSeason(FarmServiceTaskChoosePlotActivity.this, response.body().data.season);
                            setSearchKeyword(FarmServiceTaskChoosePlotActivity.this, response.body().data.start);
                            setYearRange(FarmServiceTaskChoosePlotActivity.this, response.body().data.end);
                            // Started only after the task lists are stored. Their responses arrive
                            // in any order, and each loader only touches its own list and id
                            // field.
                            loadTaskMembers();
                            loadServiceMachines();
                            loadMapMaterials();
                            loadTaskContent();
                            // Shows the task's counts and text fields right away; the panels'
                            // confirm buttons later replace the counts with the picked ones.
                            refreshSummary();
                            loadFarms();
                        }
                    }
                    @Override
                    public void onFailure(Call<ApiTaskInfo> call, Throwable t) {

                    }
                });
    }

    public final void redirectByJump() {
        Intent intent=getIntent();
        String list_jump=intent.getStringExtra("list_jump");
        // With no list_jump extra the screen returns to MyJsWebViewActivity, the same as jsWeb; a
        // value other than jsWeb or update starts nothing and leaves the activity open.
        if (list_jump == null) {
            startActivity(new Intent(context, MyJsWebViewActivity.class));
            finish();
        }else if (list_jump.equals("jsWeb")) {
            startActivity(new Intent(context, MyJsWebViewActivity.class));
            finish();
        } else if (list_jump.equals("update")) {
            String statisticsType = getIntent().getStringExtra("statisticsType");
            String statisticsContent = getIntent().getStringExtra("statisticsContent");
            // The list screen gets the statistics extras only when statisticsType is non-empty,
            // and always gets list_jump jsWeb so its own back navigation returns to the web view.
            Intent intentS = new Intent(context, FarmServiceTaskListActivity.class);
            if (!TextUtils.isEmpty(statisticsType)) {
                intentS.putExtra("statisticsType", statisticsType);
                intentS.putExtra("statisticsContent", statisticsContent);
            }
            intentS.putExtra("list_jump", "jsWeb");
            startActivity(intentS);
            finish();
        }
    }

    //存放地块多边形数据
    //聚合
    public FarmMapController layerHelper;
    /**
     * Cluster icons keyed 1 to 4 by size band, each created on first use and reused for every
     * later cluster in that band.
     */
    public Map<Integer, Drawable> drawableCache = new HashMap<>();


    public LinearLayout cityContainer;
    public int selectedCity = -1;
    /**
     * Name of the tapped district, set in setupPlaceChooser and read back through
     * getSelectedDistrict when a place chip is built.
     */
    public String districtName = "";
    /**
     * Next button. Its click listener disables it; it becomes clickable again when farmNext finds
     * nothing chosen, when drawFarms finishes, or when startLocationTracking runs.
     */
    public LinearLayout layoutConfirm;
    /**
     * JSON array of task farms used for marking chosen plots; it starts empty, and an empty value
     * skips both the id pass in loadFarms and the name pass in drawFarms.
     */
    public String farmFilter = "";

    public TextView titleText;
    public TextView subtitleText;
    public LinearLayout optionLayout;
    public String selectedValue;
    /**
     * Map object taken from mapView in onCreate and used for camera moves, markers, tile overlays
     * and clustering.
     */
    public AMap aMap;
    /**
     * onCreate points this at statusText; drawFarms writes the number of plots into it and
     * compares that text with the massif extra.
     */
    public TextView statusPieChart;
    /**
     * onCreate points this at farmGroupText; drawFarms writes the summed area divided by 1000
     * there, e.g. 20000 gives "20.00".
     */
    public TextView cropLabel;
    /**
     * Every point of every drawn plot; refreshMapBounds frames these when no plot was pre-chosen
     * and falls back to location when the list is empty.
     */
    public List<LatLng> polygonPoints2 = new ArrayList<>();
    /**
     * Points of plots marked as chosen from plot_id_choose or farmFilter while drawing; when
     * non-empty, refreshMapBounds frames only these.
     */
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<ApiFarmPlaceArea> placeAreas = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> memberInfoList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialInfoList = new ArrayList<>();


    //
    //隐藏日期选择器内部的部分布局
    //
    public final void hideDatePickerParts(DatePicker datePicker) {
        // 获取DatePicker内部的根布局
        ViewGroup internalContainer = (ViewGroup) datePicker.getChildAt(0);
        // getChildAt returns null for a picker without children, so such a picker is left as it
        // is.
        if (internalContainer == null) return;

        // 获取第一个子布局
        View firstChild = internalContainer.getChildAt(0);
        if (firstChild == null) return;

        // The id is looked up by name in the android package at run time, so what gets hidden
        // depends on the platform's own DatePicker layout; when neither name matches the first
        // child, nothing changes.
        int monthPickerId = context.getResources().getIdentifier("day_picker_selector_layout", "id", "android");

        // 如果是day_picker_selector_layout布局
        if (monthPickerId == firstChild.getId()) {
            // 隐藏该布局
            firstChild.setVisibility(View.GONE);

            // 调整内部根布局宽度
            ViewGroup.LayoutParams params = internalContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            internalContainer.setLayoutParams(params);

            // 调整第二个子布局宽度
            ViewGroup yearPickerLayout = (ViewGroup) internalContainer.getChildAt(1);
            params = yearPickerLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            yearPickerLayout.setLayoutParams(params);

            // 调整第二个子布局内容的宽度
            View yearContent = yearPickerLayout.getChildAt(0);
            params = yearContent.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            yearContent.setLayoutParams(params);
        }
        // 如果是顶部日期布局
        else if (context.getResources().getIdentifier("date_picker_header", "id", "android") == firstChild.getId()) {
            // 隐藏顶部的日期布局
            firstChild.setVisibility(View.GONE);
        }
    }




    /**
     * Asks before deleting the group at index in groupList; confirming calls deleteGroup with that
     * group's id and closes the dialog, and cancelling only closes it.
     */
    public final void showDeleteConfirmDialog(int index) {
        // 加载自定义布局
        DialogHelper dialog = new DialogHelper(context);
        View rootView = dialog.showMessageDialog(R.layout.dialog_delete_confirm, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
        // 设置提示内容
        TextView tv_content = rootView.findViewById(R.id.tv_dialog_content);
        tv_content.setText("是否确认删除");

        TextView tv_cancel = rootView.findViewById(R.id.tv_dialog_cancel);//取消按钮
        View comfirmline = rootView.findViewById(R.id.view_dialog_line);
        TextView tv_comfirm = rootView.findViewById(R.id.tv_dialog_comfirm);//删除按钮

        // 设置按钮点击监听
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
        // The group is looked up when confirm is pressed, so if loadFarmGroups rebuilt groupList
        // while the dialog was open, index refers to the new list. Index 0 is the local 无分组 entry
        // with id "0".
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除地块分组
                deleteGroup(((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceTaskChoosePlotActivity.this).get(index)).getId());
                //关闭弹窗
                dialog.dismissDialog();
            }
        });

    }
    /**
     * Rebuilds every plot list from the getMapFarms cache rather than from farmList. It marks
     * plots chosen by task name, saved plot ids and farmFilter, recolors them, collects points for
     * clusters, polygons and camera bounds, sums area and perimeter into the totals, builds the
     * map controller on first use and checks the count and area against the intent. With no cache,
     * isAdd true only hides the overlay while false calls loadFarms, which calls back with true,
     * so the two cannot loop.
     */
    public void drawFarms(boolean isAdd) {
        String jsonArrayStr = kvStore.decodeString("getMapFarms", "");
        layoutLoading.setVisibility(View.VISIBLE);
        if (!jsonArrayStr.equals("")) {
            List<ApiGetMapFarms.DataBean> datas = gson.fromJson(jsonArrayStr, new TypeToken<List<ApiGetMapFarms.DataBean>>() {}.getType());
            // farms and farmPolygonPoints are cleared and refilled in place. A controller built on
            // an earlier call keeps the same list objects and so sees the new contents. farmItems
            // is created once and then cleared and refilled the same way.
            farms.clear();//每次都清空
            polygons.clear();
            farmPolygonPoints.clear();
            polygonPoints2.clear();


            if (farmItems == null) {
                farmItems = new ArrayList<>();
            }
            farmItems.clear();

            // Running totals over plots that have points. area_num and perimeter are strings
            // parsed with Double.valueOf, so each such plot needs numeric text in both.
            double areaShun = 0, perimeterShun = 0;
            for (int q = 0; q < datas.size(); q++) {
                // polygonPoints holds only the current plot's points during this loop.
                polygonPoints.clear();
                //判断是否有地块布置
                if (dataDataBean != null) {
                    // Matching is by plot name and only runs when dataDataBean is set. If several
                    // entries share a name, the same plot is simply marked again.
                    for (int qt = 0; qt < farmList2.size(); qt++) {
                        if (datas.get(q).getName().equals(farmList2.get(qt).getName())) {
                            // Color rule used by all the marking passes here and by onMapClick: a
                            // missing color ("null" or empty) becomes #5DFA60 with stroke
                            // #4c5DFA60. An eight-digit color keeps its last six digits under a 4c
                            // alpha, e.g. #FF112233 gives #4c112233; a six-digit #112233 gives
                            // #4c112233; any other length gets #4c5DFA60.
                            String oldFillColor = "" + datas.get(q).getFarm_color();
                            String oldStrokeColor = "";
                            if (oldFillColor.equals("null") || oldFillColor.equals("")) {
                                oldFillColor = "#5DFA60";
                                oldStrokeColor = "#4c5DFA60";
                            } else {
                                String[] sll = oldFillColor.split("#");
                                if (sll[1].length() == 8) {
                                    oldStrokeColor = "#4c" + sll[1].substring(2, sll[1].length());
                                } else if (sll[1].length() == 6) {
                                    oldStrokeColor = "#4c" + sll[1];
                                } else {
                                    oldStrokeColor = "#4c5DFA60";
                                }
                            }

                            datas.get(q).setChoose(true);
                            datas.get(q).setStrokeColor(android.graphics.Color.parseColor(oldStrokeColor));
                            datas.get(q).setFillColor(android.graphics.Color.parseColor(oldFillColor));
                            datas.get(q).setOldStrokeColor(oldFillColor);
                            datas.get(q).setOldFillColor(oldStrokeColor);
                        }
                    }
                }

                // Read from the store once per plot. Both branches mark the same way; a matching
                // plot also adds its points to boundaryPoints so the camera frames the saved
                // choice.
                String plotId = kvStore.decodeString("plot_id_choose", "");
                if (!TextUtils.isEmpty(plotId)) {
                    if (plotId.contains(",")) {
                        for (int kdf = 0; kdf < plotId.split(",").length; kdf++) {
                            if (datas.get(q).getId().equals(plotId.split(",")[kdf])) {
                                for (int o = 0; o < datas.get(q).getPoints().size(); o++) {
                                    LatLng m = new LatLng(datas.get(q).getPoints().get(o).getLatitude(), datas.get(q).getPoints().get(o).getLongitude());
                                    boundaryPoints.add(m);
                                }

                                String oldFillColor = "" + datas.get(q).getFarm_color();
                                String oldStrokeColor = "";
                                if (oldFillColor.equals("null") || oldFillColor.equals("")) {
                                    oldFillColor = "#5DFA60";
                                    oldStrokeColor = "#4c5DFA60";
                                } else {
                                    String[] sll = oldFillColor.split("#");
                                    if (sll[1].length() == 8) {
                                        oldStrokeColor = "#4c" + sll[1].substring(2, sll[1].length());
                                    } else if (sll[1].length() == 6) {
                                        oldStrokeColor = "#4c" + sll[1];
                                    } else {
                                        oldStrokeColor = "#4c5DFA60";
                                    }
                                }

                                datas.get(q).setChoose(true);
                                datas.get(q).setStrokeColor(android.graphics.Color.parseColor(oldStrokeColor));
                                datas.get(q).setFillColor(android.graphics.Color.parseColor(oldFillColor));
                                datas.get(q).setOldStrokeColor(oldFillColor);
                                datas.get(q).setOldFillColor(oldStrokeColor);

                            }
                        }
                    } else {
                        if (datas.get(q).getId().equals(plotId)) {
                            for (int o = 0; o < datas.get(q).getPoints().size(); o++) {
                                LatLng m = new LatLng(datas.get(q).getPoints().get(o).getLatitude(), datas.get(q).getPoints().get(o).getLongitude());
                                boundaryPoints.add(m);
                            }
                            String oldFillColor = "" + datas.get(q).getFarm_color();
                            String oldStrokeColor = "";
                            if (oldFillColor.equals("null") || oldFillColor.equals("")) {
                                oldFillColor = "#5DFA60";
                                oldStrokeColor = "#4c5DFA60";
                            } else {
                                String[] sll = oldFillColor.split("#");
                                if (sll[1].length() == 8) {
                                    oldStrokeColor = "#4c" + sll[1].substring(2, sll[1].length());
                                } else if (sll[1].length() == 6) {
                                    oldStrokeColor = "#4c" + sll[1];
                                } else {
                                    oldStrokeColor = "#4c5DFA60";
                                }
                            }
                            datas.get(q).setChoose(true);
                            datas.get(q).setStrokeColor(android.graphics.Color.parseColor(oldStrokeColor));
                            datas.get(q).setFillColor(android.graphics.Color.parseColor(oldFillColor));
                            datas.get(q).setOldStrokeColor(oldFillColor);
                            datas.get(q).setOldFillColor(oldStrokeColor);
                        }
                    }
                }


                //根据传入的地块数据标记选中的地块
                if (!TextUtils.isEmpty(farmFilter)) {
                    // farmFilter is parsed again for every plot, and here plots are matched by
                    // name, so two plots sharing a name are both marked when either is in the
                    // filter.
                    List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmH = gson.fromJson(farmFilter, new TypeToken<List<ApiTaskInfo.DataDataBean.FarmDataDataBean>>() {
                    }.getType());
                    if (farmH.size() > 0) {
                        for (int bf = 0; bf < farmH.size(); bf++) {
                            if (farmH.get(bf).name.equals(datas.get(q).getName())) {
                                for (int o = 0; o < datas.get(q).getPoints().size(); o++) {
                                    LatLng m = new LatLng(datas.get(q).getPoints().get(o).getLatitude(), datas.get(q).getPoints().get(o).getLongitude());
                                    boundaryPoints.add(m);
                                }
                                String oldFillColor = "" + datas.get(q).getFarm_color();
                                String oldStrokeColor = "";
                                if (oldFillColor.equals("null") || oldFillColor.equals("")) {
                                    oldFillColor = "#5DFA60";
                                    oldStrokeColor = "#4c5DFA60";
                                } else {
                                    String[] sll = oldFillColor.split("#");
                                    if (sll[1].length() == 8) {
                                        oldStrokeColor = "#4c" + sll[1].substring(2, sll[1].length());
                                    } else if (sll[1].length() == 6) {
                                        oldStrokeColor = "#4c" + sll[1];
                                    } else {
                                        oldStrokeColor = "#4c5DFA60";
                                    }
                                }
                                datas.get(q).setChoose(true);
                                datas.get(q).setStrokeColor(android.graphics.Color.parseColor(oldStrokeColor));
                                datas.get(q).setFillColor(android.graphics.Color.parseColor(oldFillColor));
                                datas.get(q).setOldStrokeColor(oldFillColor);
                                datas.get(q).setOldFillColor(oldStrokeColor);
                            }
                        }
                    }
                }
                // Every plot is appended to farms, including plots without points, but only plots
                // with points get an entry in farmPolygonPoints and farmItems; indexes across
                // these lists line up only while every plot has points.
                ApiGetMapFarms.DataBean g = datas.get(q);
                farms.add(g);

                // The point count of the current plot; zero skips the overlay, polygon, cluster
                // and total steps for this plot.
                currentPage = datas.get(q).getPoints().size();

                List<LatLng> poly = new ArrayList<>();
                if (currentPage != 0) {
                    // Only the first plot in the list can create the tile overlay, at its first
                    // point; if that plot has no points, the overlay waits for the next draw or
                    // for a location fix.
                    if (q == 0) {
                        //第一次瓦片图层
                        if (tileOverlay == null) {
                            if (datas.get(q).getPoints().size() > 0) {
                                double latitude = datas.get(q).getPoints().get(0).getLatitude();
                                double longitude = datas.get(q).getPoints().get(0).getLongitude();
                                tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, latitude, longitude);
                            }
                        } else {
                            tileOverlay.setVisible(true);
                        }
                    }


                    for (int k = 0 ; k < currentPage; k++) {
                        double latitude = datas.get(q).getPoints().get(k).getLatitude();
                        double longitude = datas.get(q).getPoints().get(k).getLongitude();

                        poly.add(new LatLng(latitude, longitude));

                        polygonPoints.add(new LatLng(latitude, longitude));
                        polygonPoints2.add(new LatLng(latitude, longitude));
                        LatLng cor = new LatLng(latitude, longitude, false);
                        //每个地块只取第一个点作为聚合点
                        if (k==0){
                            // One cluster point per plot at its first vertex, titled test plus the
                            // plot index, e.g. test3 for the fourth plot.
                            farmItems.add(new PoiMarkerData(cor, "test"+q));
                        }
                    }
                    //地块面积和周长
                    String area = datas.get(q).getArea_num();
                    String perimeter = datas.get(q).getPerimeter();
                    // Totals only cover plots with points, so the count shown below, which covers
                    // all of farms, and these sums can disagree when a plot has no points.
                    areaShun += Double.valueOf(area);
                    perimeterShun += Double.valueOf(perimeter);
                    farmPolygonPoints.add(poly);

                }
            }

            DecimalFormat dft = new DecimalFormat("0.00");//格式保留两位小数  //	使用 DecimalFormat 的 format 方法将数字转换为格式化后的字符串。
            DecimalFormat df = new DecimalFormat("0");//不保留小数点
            // Number of plots in farms after the draw, all of them including plots without points.
            statusPieChart.setText(""+farms.size());
            if (editMode){
                hiddenLayoutRight.setVisibility(View.GONE);
                hiddenLayoutLeft.setVisibility(View.VISIBLE);
            }else {
                hiddenLayoutRight.setVisibility(View.VISIBLE);
                hiddenLayoutLeft.setVisibility(View.GONE);
            }
            // E.g. areaShun 20000 and perimeterShun 612.5 show "20000", "20.00", "2.00", "30.00"
            // and "612.50" in these five views.
            landLabel.setText(df.format(areaShun));
            cropLabel.setText(dft.format(areaShun/1000));
            peopleNamesView.setText(dft.format(areaShun*0.0001));
            extentText.setText(dft.format(areaShun*0.0015));
            machineLabelView.setText(dft.format(perimeterShun));

            // Frames the camera on the new points, or on the saved location when there are none.
            refreshMapBounds();



            // Built only once while layerHelper is null; later draws reuse it and rely on farms,
            // farmItems and farmPolygonPoints having been refilled in place. farmCrop destroys it,
            // so the next draw builds a new one.
            if (layerHelper == null) {
                layerHelper = new FarmMapController(aMap, farmItems, dpToPx(getApplicationContext(), markerSizeDp),getApplicationContext(),farms,farmPolygonPoints);
                layerHelper.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int markerCount) {
                        //根据聚合数量选择缓存的聚合图标
                        int tileSize = dpToPx(getApplicationContext(), 80);
                        Drawable drawable;
                        // Bands are below 10, below 100, below 1000, and 1000 or more, cached
                        // under keys 1 to 4; e.g. a cluster of 250 uses key 3. Keys 1 and 2 use
                        // the same color.
                        if (markerCount < 10) {
                            drawable = (Drawable) getDrawableCache(FarmServiceTaskChoosePlotActivity.this).get(1);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, createCircleBitmap(tileSize, Color.argb(159, 210, 154, 6)));
                                getDrawableCache(FarmServiceTaskChoosePlotActivity.this).put(1, drawable);
                            }
                            return drawable;
                        } else if (markerCount < 100) {
                            drawable = (Drawable) getDrawableCache(FarmServiceTaskChoosePlotActivity.this).get(2);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, createCircleBitmap(tileSize, Color.argb(159, 210, 154, 6)));
                                getDrawableCache(FarmServiceTaskChoosePlotActivity.this).put(2, drawable);
                            }
                            return drawable;
                        } else if (markerCount < 1000) {
                            drawable = (Drawable) getDrawableCache(FarmServiceTaskChoosePlotActivity.this).get(3);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, createCircleBitmap(tileSize, Color.argb(199, 217, 114, 0)));
                                getDrawableCache(FarmServiceTaskChoosePlotActivity.this).put(3, drawable);
                            }
                            return drawable;
                        } else {
                            drawable = (Drawable) getDrawableCache(FarmServiceTaskChoosePlotActivity.this).get(4);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, createCircleBitmap(tileSize, Color.argb(235, 215, 66, 2)));
                                getDrawableCache(FarmServiceTaskChoosePlotActivity.this).put(4, drawable);
                            }
                            return drawable;
                        }
                    }
                });
            }

            // The cluster click listener is set again on every draw; a tap fits the camera to all
            // of the cluster's member points with 200 px padding.
            layerHelper.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (ClusterItem clusterItem : clusterItems) {
                        builder.include(clusterItem.getPosition());
                    }
                    LatLngBounds latLngBounds = builder.build();
                    getAMap(FarmServiceTaskChoosePlotActivity.this).animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 200));
                }
            });





            //对比传入的地块数量和面积
            Intent i = getIntent();
            // massif and area are the expected plot count and total area. The count is compared
            // with the text of statusPieChart and the area with "" plus areaShun, so a total of
            // 1500 prints as 1500.0 and the extra must read exactly that to match.
            String m = i.getStringExtra("massif");
            String a = i.getStringExtra("area");
            String b = statusPieChart.getText().toString();  //地块数量
            if (!TextUtils.isEmpty(m) || !TextUtils.isEmpty(a)){
                if (m.equals(b) && a.equals("" + areaShun)){
                    closeIcon.setImageResource(R.drawable.ic_area_match);
                    pointsLabel.setTextColor(Color.parseColor("#ff333333"));
                }else {
                    closeIcon.setImageResource(R.drawable.ic_area_mismatch);
                    pointsLabel.setTextColor(Color.parseColor("#E43635"));
                }
            }

            // Re-enables the next button that its click listener disabled, now that plots are
            // drawn.
            layoutConfirm.setClickable(true);

            layoutLoading.setVisibility(View.GONE);
        } else {
            if (isAdd) {
                layoutLoading.setVisibility(View.GONE);
            } else {
                loadFarms();
            }
        }



    }



    /**
     *检测是否同意了定位权限
     */
    public final boolean checkLocationPermission() {
        // True only when all four location and Wi-Fi permissions are granted; showPlotDialog asks
        // again when any one is missing.
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)//精确定位
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)//模糊定位
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Passed to AndPermission by showPlotDialog through getLocationPermissions;
     * locationPermissions further down holds the same four values in the same order.
     */
    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};
    public TextView areaUnitText;
    public RecyclerView areaRecycler;
    public RelativeLayout areaLayout;
    public LinearLayout descLayout;
    public ImageView dropIcon;
    public ImageView ivFieldIcon1;
    /**
     * Permission dialog created by showPlotDialog; each button and the permission outcome
     * dismisses it through getGeoHelper.
     */
    public DialogHelper geoHelper;
    // 高德定位客户端
    public TextView machineCountText;
    public RecyclerView materialRecycler;
    public TextView materialCountText;
    public ImageView cityArrowIcon;
    public TextView cityHint;
    public ImageView cityClearIcon;
    public EditText searchInput;
    public TextView bottomText;
    public TextView areaLabel;
    public LinearLayout memberLayout;
    public RecyclerView memberRecycler;
    public TextView confirmPeopleButton;
    public TextView addressText;
    public TextView hintText;
    public LinearLayout llServiceExtra;
    /**
     * Controls areaLayout in initViews: empty or "1" shows it, "2" hides it, and any other value
     * keeps the visibility from the layout file.
     */
    public String displayMode;
    public String selectedIds = "";
    public String selectedText = "";
    public int selectedIndex = -1;
    public Map<Integer, Drawable> iconCache;

    /**
     * Looks up the filter, chooser and panel views by id. It must run after setContentView and
     * before onCreate's own bindings, because onCreate later reassigns cropText and addressText to
     * other views and the later assignment is the one that stays.
     */
    public final void initViews() {
        placeText = findViewById(R.id.all_tab_text);
        allText = findViewById(R.id.all_text);
        contentText = findViewById(R.id.content_text_2);
        cropText = findViewById(R.id.crop_text);
        areaUnitText = findViewById(R.id.area_unit_text);
        editIcon = findViewById(R.id.edit_icon);
        clearIcon = findViewById(R.id.clear_icon);
        dropIcon = findViewById(R.id.crop_icon);
        deleteIcon = findViewById(R.id.delete_icon);
        filterLayout = findViewById(R.id.city_panel);
        groupRecycler = findViewById(R.id.choose_list);
        materialRecycler = findViewById(R.id.city_list);
        cityRecycler = findViewById(R.id.choose_list_county);
        chooseLayout = findViewById(R.id.bottom_layout_2);
        // Bound to ll_place_result; farmPlace shows it with the place chooser and the other tabs
        // hide it.
        areaFormatter = findViewById(R.id.ll_place_result);
        headerTitle = findViewById(R.id.group_name_text);
        cityText2 = findViewById(R.id.city_text);
        areaText2 = findViewById(R.id.area_text2);
        groupRecycler2 = findViewById(R.id.choice_list);
        llServiceExtra = findViewById(R.id.ll_place_choose_result);
        allCheckBox = findViewById(R.id.all_check_box);
        areaLayout = findViewById(R.id.area_layout_2);

        // 根据 displayMode 设置 areaLayout 的显示状态
        if (TextUtils.isEmpty(displayMode)) {
            // displayMode 为空时默认显示
            areaLayout.setVisibility(View.VISIBLE);
        } else {
            // A displayMode other than "1" or "2" changes nothing here.
            if ("1".equals(displayMode)) {
                areaLayout.setVisibility(View.VISIBLE);
            } else if ("2".equals(displayMode)) {
                areaLayout.setVisibility(View.GONE);
            }
        }
        bottomBar = findViewById(R.id.ll_save_choose);
        areaRecycler = findViewById(R.id.area_recycler);
        confirmText = findViewById(R.id.confirm_text);
        ivFieldIcon1 = findViewById(R.id.content_tab_icon);
        machineCountText = findViewById(R.id.machine_count_text);
        backIcon = findViewById(R.id.back_icon);
        materialCountText = findViewById(R.id.city_value_text);
        cityArrowIcon = findViewById(R.id.city_arrow_icon);
        cityHint = findViewById(R.id.city_hint);
        // Chained assignment: cacheStoreHolder and cityClearIcon name the same view, which
        // getMaterialIcon returns as the material tab's highlight.
        cacheStoreHolder = cityClearIcon = findViewById(R.id.city_clear_icon);
        searchInput = findViewById(R.id.search_edit_text);
        bottomText = findViewById(R.id.area_name_text);
        areaLabel = findViewById(R.id.area_label);
        addressText = findViewById(R.id.address_text_2);
        closeIcon2 = findViewById(R.id.clear_icon_2);
        // cityContainer, cityLayout and memberLayout all name ll_choose_multiple, the
        // selected-items grid that the people, machine and material panels show.
        cityContainer = cityLayout = memberLayout = findViewById(R.id.ll_choose_multiple);
        memberRecycler = findViewById(R.id.choose_recycler_view);
        confirmPeopleButton = findViewById(R.id.confirm_people_button);
        // bottomLayout and descLayout both name ll_custom_content, the custom content input that
        // only the content panel shows.
        bottomLayout = descLayout = findViewById(R.id.ll_custom_content);
        descInput = findViewById(R.id.desc_input);
        customConfirmView = findViewById(R.id.custom_confirm_view);
        bottomBar2 = findViewById(R.id.date_picker_layout);
        datePicker = findViewById(R.id.date_picker);
        // Trims the picker's header or day selector once, right after it is found.
        hideDatePickerParts(datePicker);
    }

    /**
     * Called from onResume, so the permission dialog comes back every time the screen resumes
     * without all four permissions; with them granted it does nothing.
     */
    public void showPlotDialog() {

        if (!checkLocationPermission()) {
            geoHelper = new DialogHelper(context);
            View geoView = geoHelper.showConfigurableDialog(
                    R.layout.dialog_permission_request,             // 自定义布局 ID
                    Gravity.CENTER,         // 居中显示
                    true,
                    true
            );
            // 绑定控件
            TextView btnOk = geoView.findViewById(R.id.btn_ok);
            Button btnCancel = geoView.findViewById(R.id.btn_cancel);
            Button btnOpenSetting = geoView.findViewById(R.id.btn_commit);
            btnOk.setText(getString(R.string.permission_request_title));
            TextView tvSubtitleTip = geoView.findViewById(R.id.message_2);
            tvSubtitleTip.setText(getString(R.string.location_permission_request_message));
            // 设置事件

            btnCancel.setOnClickListener(v -> {
                // 关闭弹窗
                if (getGeoHelper(this) != null) getGeoHelper(this).dismissDialog();
            });
            // The settings button closes the dialog and requests the permissions at run time;
            // granting or denying only closes the dialog again.
            btnOpenSetting.setOnClickListener(v -> {
                // 关闭弹窗并申请定位权限
                if (getGeoHelper(this) != null) getGeoHelper(this).dismissDialog();
                PermissionRequest request = AndPermission.with(getContext(this))
                        .runtime()
                        .permission(getLocationPermissions());
                request.onGranted((permissions) -> {
                    if (getGeoHelper(this) != null) getGeoHelper(this).dismissDialog();
                });
                request.onDenied((permissions) -> {
                    if (getGeoHelper(this) != null) getGeoHelper(this).dismissDialog();
                });
                request.start();

            });

        }


    }

    /**
     * Shows a full-width dialog that shares the record shareId with another phone number through
     * saveOtherShare, then reports the server's answer in a message dialog.
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showShareDialog(String shareId, String shareTitle) {
        // 加载自定义的布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_share_plot, null, false);

        // 创建 Dialog 对象
        Dialog dialog1 = new Dialog(context);
        dialog1.setContentView(dialogView);
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.setCancelable(false);

        // 设置 Dialog 的宽度为屏幕宽度
        Window window = dialog1.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  // 设置为屏幕宽度
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度适应内容
        window.setAttributes(layoutParams);

        // 显示 Dialog
        dialog1.show();

        // 在自定义布局中找到控件
        TextView shareTitleText = dialogView.findViewById(R.id.dialog_title);
        EditText phoneNumberInput = dialogView.findViewById(R.id.edi_mobile);
        TextView submitBtn = dialogView.findViewById(R.id.queding_2);
        TextView cancelBtn = dialogView.findViewById(R.id.cancel_btn);
        TextView tipText = dialogView.findViewById(R.id.share_result_text);

        // 设置分享标题
        shareTitleText.setText(shareTitle);

        // 提交按钮点击事件
        submitBtn.setOnClickListener(v -> {
            // 获取输入的手机号
            String phoneNumber = phoneNumberInput.getText().toString();

            // 校验手机号格式
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                // 手机号无效，显示提示
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("手机号有误，请重新输入！");
            } else {
                // 手机号有效，提交分享请求
                MMKV kv1 = MMKV.mmkvWithID("measurement");
                String apiToken = kv1.decodeString("api_token", "");
                // 使用 RetrofitFactory 创建 FarmApi 实例
                Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldmap.example", true);

                FarmApi farmApi = retrofit.create(FarmApi.class);

                // 调用分享给其他手机号的接口
                farmApi.saveOtherShare(apiToken, shareId, phoneNumber).enqueue(new Callback<ApiSaveOtherShare>() {
                    @Override
                    public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                        // 关闭当前弹窗
                        dialog1.dismiss();
                        // 显示确认对话框
                        DialogHelper messageDialog = new DialogHelper(getContext(FarmServiceTaskChoosePlotActivity.this));
                        View view1 = messageDialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                        // 获取 TextView 控件
                        TextView textView = view1.findViewById(R.id.chosen_title);
                        // 根据响应码设置不同的文本
                        if (response.body() != null) {
                            // Codes 1, 2, 4, 5 and 6 get a message; any other code or a null body
                            // leaves the layout's default text in the message dialog.
                            if (response.body().getCode() == 1) {
                                textView.setText("分享成功!!!");
                            } else if (response.body().getCode() == 2) {
                                textView.setText("分享失败!!!");

                            } else if (response.body().getCode() == 4) {
                                textView.setText("不存在这个分享!!!");
                            } else if (response.body().getCode() == 5) {
                                textView.setText("已分享过!!!");
                            } else if (response.body().getCode() == 6) {
                                textView.setText("分享失败,手机号错误!!!");
                            }
                        }
                        // 隐藏不需要显示的按钮
                        TextView btnNegative = view1.findViewById(R.id.cancel_button_2);
                        btnNegative.setVisibility(View.GONE);  // 隐藏“否”按钮

                        View btnNeutral = view1.findViewById(R.id.btn_neutral);
                        btnNeutral.setVisibility(View.GONE);  // 隐藏“中立”按钮

                        // 设置正面按钮的点击事件
                        TextView btnPositive = view1.findViewById(R.id.queding);
                        btnPositive.setOnClickListener(v -> {
                            messageDialog.dismissDialog();
                        });
                    }

                    @Override
                    public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {

                    }
                });


            }
        });

        // “取消”按钮点击事件
        cancelBtn.setOnClickListener(v -> dialog1.dismiss()); // 关闭弹窗
    }



    /**
     * Asks the server for a share key for shareId. On code 1 it builds the share link from that
     * key and opens showSharePopup with the key, title and returned data; any other answer or a
     * failure shows nothing.
     */
    public void requestShareLink(String shareId) {
        String apiToken = kvStore.decodeString("api_token", "");
        // 使用 RetrofitFactory 创建 FarmApi 实例
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldmap.example", false);

        FarmApi farmApi = retrofit.create(FarmApi.class);

        farmApi.saveShare(apiToken, shareId).enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                // showSharePopup's parameters are named cityName and areaName but receive the
                // share key and title.
                if (response.body() != null && response.body().getCode() == 1) {
                    String share = response.body().getData().getShare();
                    // 生成链接
                    String shareLink = "https://api.fieldmap.example/wechat/share?share=" + share;
                    String shareTitle = response.body().getData().getTitle();
                    // 保存分享信息
                    showSharePopup(share, shareTitle,
                            response.body().getData(), shareLink);
                }
            }

            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {

            }
        });
    }


    /**
     * Province list adapter created by setupPlaceChooser; choosePlaceReset refreshes it after
     * clearing the province highlights.
     */
    public MyFarmChoosePlaceAdapter placeAdapter;
    public LinearLayout plotLayout;

    /**
     * Comma-joined ids of the selected members, built by loadTaskMembers and the people confirm
     * button and passed by farmSave as the member ids argument.
     */
    public String memberIds;

    public String placeName;


    public int provinceIndex = 0;
    public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>();
    /**
     * Holds the selected material ids, written by both setDateRange and setMaterialIds and passed
     * by farmSave as the material ids argument.
     */
    public String dateRange;
    public ImageView arrowIcon;
    /**
     * Materials picked in the material panel or pre-selected for an edited task; the material
     * confirm button joins their ids.
     */
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterials = new ArrayList<>();

    /**
     * 初始化省、市、区三级地块选择列表。
     */
    public final void setupPlaceChooser() {
        // Runs on each farmPlace open: province rows are recreated unselected and city and
        // district rows cleared, while cityName, the labels and the chosen chips in groupAreas
        // keep their values.
        provinceAreas.clear();
        cityAreas.clear();
        allPlaceAreas.clear();
        for (int i = 0; i < chinaAreas.size(); i++) {
            ApiFarmPlaceArea item = new ApiFarmPlaceArea(chinaAreas.get(i).getName(), false);
            provinceAreas.add(item);
        }
        horizontalLayoutManager = new LinearLayoutManager(this);
        // groupRecycler also hosts the mode, crop and group lists, so setting the province adapter
        // replaces whichever list was showing.
        groupRecycler.setLayoutManager(horizontalLayoutManager);
        placeAdapter = new MyFarmChoosePlaceAdapter(provinceAreas, this);
        groupRecycler.setAdapter(placeAdapter);
        placeAdapter.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(int position) {
                // Province tap: stores the index and name, clears the city and district labels,
                // shows the city list, and hides the district list with INVISIBLE until a city is
                // tapped.
                final FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                setProvinceIndex(activity, position);
                setProvinceName(activity, ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getName());
                getProvinceText(activity).setText(getProvinceName(activity));
                getCityText(activity).setText("");
                getDistrictText(activity).setText("");
                getAreaLayout(activity).setVisibility(View.VISIBLE);
                getCityRecycler(activity).setVisibility(View.VISIBLE);
                getDistrictRecycler(activity).setVisibility(View.INVISIBLE);

                //刷新省份列表
                for (int i = 0; i < getProvinceAreas(activity).size(); i++) {
                    if (i == getProvinceIndex(activity)) {
                        ((ApiFarmPlaceArea) getProvinceAreas(activity).get(i)).isSelect = true;
                    } else {
                        ((ApiFarmPlaceArea) getProvinceAreas(activity).get(i)).isSelect = false;
                    }
                }
                getProvinceAdapter(activity).notifyDataSetChanged();



                // City rows come from chinaAreas at provinceIndex and refill the same list object,
                // so the existing city adapter only needs a refresh.
                getCityAreas(activity).clear();
                for (int j = 0; j < ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().size(); j++) {
                    getCityAreas(activity).add(new ApiFarmPlaceArea(((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(j)).getName(), false));

                }
                if (getCityAdapter(activity) == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskChoosePlotActivity.this);
                    getCityRecycler(activity).setLayoutManager(layoutManager);
                    setCityAdapter(activity, new MyFarmChooseCityAdapter(getCityAreas(activity), FarmServiceTaskChoosePlotActivity.this));
                    getCityRecycler(activity).setAdapter(getCityAdapter(activity));
                } else {
                    getCityAdapter(activity).notifyDataSetChanged();
                }
                // The city listener is set again on each province tap; it reads provinceIndex when
                // a city is tapped, so it always uses the latest province.
                getCityAdapter(activity).setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(int position) {
                        setCityIndex(activity, position);
                        setCityName(activity, ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(getCityIndex(activity))).getName());
                        getCityText(activity).setText(getCityName(activity));
                        getDistrictText(activity).setText("");

                        getDistrictRecycler(activity).setVisibility(View.VISIBLE);


                        //刷新城市列表
                        for (int i = 0; i < getCityAreas(activity).size(); i++) {
                            if (i == getCityIndex(activity)) {
                                ((ApiFarmPlaceArea) getCityAreas(activity).get(i)).isSelect = true;
                            } else {
                                ((ApiFarmPlaceArea) getCityAreas(activity).get(i)).isSelect = false;
                            }
                        }
                        getCityAdapter(activity).notifyDataSetChanged();



                        getDistrictAreas(activity).clear();
                        for (int k = 0; k < ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(getCityIndex(activity))).getArea().size(); k++) {
                            // District entries are plain strings in the city's area list, which is
                            // why they are cast to String.
                            getDistrictAreas(activity).add(new ApiFarmPlaceArea((String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(getCityIndex(activity))).getArea().get(k), false));
                        }
                        if (getDistrictAdapter(activity) == null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskChoosePlotActivity.this);
                            getDistrictRecycler(activity).setLayoutManager(layoutManager);
                            setDistrictAdapter(activity, new MyFarmChooseQuAdapter(getDistrictAreas(activity), FarmServiceTaskChoosePlotActivity.this));
                            getDistrictRecycler(activity).setAdapter(getDistrictAdapter(activity));
                        } else {
                            getDistrictAdapter(activity).notifyDataSetChanged();
                        }
                        getDistrictAdapter(activity).setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override
                            public void onQuClick(int position) {
                                setDistrictIndex(activity, position);
                                setDistrictName(activity, (String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(getCityIndex(activity))).getArea().get(getDistrictIndex(activity)));
                                getDistrictText(activity).setText("");
                                getDistrictText(activity).setText(getDistrictName(activity));

                                //刷新区县列表
                                for (int i = 0; i < getDistrictAreas(activity).size(); i++) {
                                    if (i == getDistrictIndex(activity)) {
                                        ((ApiFarmPlaceArea) getDistrictAreas(activity).get(i)).isSelect = true;
                                    } else {
                                        ((ApiFarmPlaceArea) getDistrictAreas(activity).get(i)).isSelect = false;
                                    }
                                }
                                getDistrictAdapter(activity).notifyDataSetChanged();

                                // Builds a chip from the province, city and district names. A
                                // repeat is skipped when ApiFarmPlaceArea's equals finds an equal
                                // chip already in the list.
                                ApiFarmPlaceArea apiFarmPlaceArea = new ApiFarmPlaceArea(getSelectedProvince(activity), getSelectedCity(activity), getSelectedDistrict(activity));
                                if (getChosenPlaces(activity).size() == 0) {
                                    getChosenPlaces(activity).add(apiFarmPlaceArea);
                                } else {
                                    if (!getChosenPlaces(activity).contains(apiFarmPlaceArea)) {
                                        getChosenPlaces(activity).add(apiFarmPlaceArea);
                                    }
                                }

                                if (getChosenPlaceAdapter(activity) == null) {
                                    GridLayoutManager layoutManager = new GridLayoutManager(FarmServiceTaskChoosePlotActivity.this, 3);
                                    getChosenPlaceRecycler(activity).setLayoutManager(layoutManager);
                                    setChosenPlaceAdapter(activity, new MyFarmChoosePlaceListAdapter(getChosenPlaces(activity), FarmServiceTaskChoosePlotActivity.this));
                                    getChosenPlaceRecycler(activity).setAdapter(getChosenPlaceAdapter(activity));
                                } else {
                                    getChosenPlaceAdapter(activity).notifyDataSetChanged();
                                }
                                getChosenPlaceAdapter(activity).setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override
                                    public void onPlaceClick(int position) {
                                        // Tapping a chip removes it by position and refreshes the
                                        // chip grid.
                                        getChosenPlaces(activity).remove(position);
                                        getChosenPlaceAdapter(activity).notifyDataSetChanged();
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
     * 弹出分组名称编辑/创建对话框。
     */
    public void showGroupNameDialog(final String title, String groupName, final String groupId, final boolean isCreate, String key) {
        // Shared by create, from groupADD with empty name, id and key, and edit, from onEdit with
        // the group's name, id and color. The counter starts at the raw name length and later
        // shows the trimmed length; the 10 is only displayed, not enforced here.
        final DialogHelper dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_edit_name, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        // 标题
        TextView titleView = dialogView.findViewById(R.id.edit_title);
        titleView.setText(title);

        // 输入框
        final EditText editText = dialogView.findViewById(R.id.mass_group_name);
        final TextView countText = dialogView.findViewById(R.id.mass_group_name_size);
        editText.setText(groupName);
        countText.setText(groupName.length() + "/" + 10);

        // 颜色列表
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


        // A non-empty key replaces chooseKey; an empty key, as groupADD passes, keeps the color of
        // the last group edited.
        if (!key.equals("")){
            chooseKey=key;
        }

        // 监听输入框文字变化
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().trim().length();
                countText.setText(length + "/" + 10);
            }
        });


        // 取消按钮
        TextView cancelText = dialogView.findViewById(R.id.mass_group_quxiao);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        // 完成/创建按钮
        final TextView finishText = dialogView.findViewById(R.id.mass_group_chuangjian);
        if (isCreate) {
            finishText.setText("创建");
        } else if (!isCreate) {
            finishText.setText("保存");
        }
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects the name 无分组, which is the local entry's name, and blank input. On a
                // valid name the button is disabled until submitGroupEdit either closes the dialog
                // or makes it clickable again.
                if (!editText.getText().toString().trim().equals("无分组")) {
                    if (editText.getText().toString().trim().length() > 0) {
                        finishText.setClickable(false);

                        submitGroupEdit(editText.getText().toString().trim(), dialog, finishText, groupId, getChooseKey(FarmServiceTaskChoosePlotActivity.this));
                    } else {
                        Toast.makeText(getActivityContext(FarmServiceTaskChoosePlotActivity.this), "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivityContext(FarmServiceTaskChoosePlotActivity.this), "不可创建无分组", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public RecyclerView plotRecycler;
    public String dateTextStr;
    public MyFarmChooseGroupAdapter myFarmChooseGroupAdapter;
    public MyFarmChooseAdapter chooseAdapter;
    public LinearLayoutManager groupLayoutManager;
    /**
     * Log client created by logEvent or logShareEvent on first use and kept for later events.
     */
    public SlsLogger locationHelper;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    public RecyclerView listRecycler;
    /**
     * Id of the plot last shown by bindPlotDetail; the share button and submitGroupBinding use it.
     */
    public String farmId;
    public String currentType;
    public RecyclerView placeRecycler;
    /**
     * Holds the task content name: setTaskContent writes it, refreshSummary shows it in cityHint,
     * and loadTaskContent marks the content entry with this name.
     */
    public String cropFilter;
    /**
     * Holds the task start date, written through setSearchKeyword and shown in bottomText by
     * refreshSummary.
     */
    public String pageState;
    public RadioButton modeRadio2;
    /**
     * Holds the task end date, written through setYearRange and shown in areaLabel by
     * refreshSummary.
     */
    public String areaValue;
    /**
     * Photo list of the current plot joined with commas and starting with one, e.g.
     * ",a.jpg,b.jpg". showUploadDialog resets and rebuilds it, uploadPhoto appends server paths,
     * and submitGroupBinding strips the leading comma before sending it.
     */
    public String groupIds = "";
    /**
     * Number of local files in the current upload batch, counted by showUploadDialog; uploadPhoto
     * binds the list once this many uploads have finished.
     */
    public int pageNum = 1;
    public List<ApiMyFarmChoose> cityFarmList = new ArrayList<>();
    public List<ApiMyFarmChoose> farmCityList = new ArrayList<>();
    public List<ApiMyFarmChoose> areaList = new ArrayList<>();
    /**
     * Saved choices that setupGroupList copies back onto matching groups by id.
     */
    public List<ApiGetFarmGroupList.DataBean> selectAllGroupList = new ArrayList<>();
    public List<ApiFarmPlaceArea> provinceAreaList = new ArrayList<>();
    public List<ApiFarmPlaceArea> chinaAreaList = new ArrayList<>();
    public String pageKeyword = "";
    public boolean isChooseAll = false;
    public List<ApiGetChinaArea.DataBean> chinaAreaFullList = new ArrayList<>();

    /**
     * Creates or renames a group (an empty id creates) with the given name and color. On code 1 it
     * closes the dialog and reloads groups; on any other code or a failure it makes the button
     * clickable again so the user can retry.
     */
    public void submitGroupEdit(String name3, DialogHelper helper3, View button, String id, String color) {
        RetrofitFactory.createRetrofit("https://api.farmservice.example", true).create(FarmApi.class).setFarmGroup(apiToken, name3, id, color)
                .enqueue(new Callback<ApiSetFarmGroup>() {
                    @Override
                    public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                        if (response.body().getCode() == 1) {
                            helper3.dismissDialog();
                            FarmServiceTaskChoosePlotActivity.this.loadFarmGroups();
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

    /**
     * Deletes the group with this id and reloads the group list on code 1; any other answer or a
     * failure leaves the list unchanged.
     */
    public void deleteGroup(String id) {
        RetrofitFactory.createRetrofit("https://api.farmservice.example", true).create(FarmApi.class).deleteFarmGroup(apiToken, id).enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                if (response.body().getCode() == 1) {
                    FarmServiceTaskChoosePlotActivity.this.loadFarmGroups();
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the joined photo list for farmId through setFarmImage. On code 1 it closes the upload
     * dialog, sets completed, and redraws the plot's photo list from colorList, which also copies
     * it into the plot in farms.
     */
    public void submitGroupBinding() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.farmservice.example", false).create(FarmApi.class);

        // 去掉开头多余的逗号
        if (groupIds.length() > 0 && groupIds.substring(0, 1).equals(",")) {
            groupIds = groupIds.substring(1,groupIds.length());
        }
        farmApi.setFarmImage(apiToken, farmId, groupIds).enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                if (response.body().getCode() == 1) {
                    FarmServiceTaskChoosePlotActivity.getFarmHelper(FarmServiceTaskChoosePlotActivity.this).dismissDialog();
                    FarmServiceTaskChoosePlotActivity.setCommit(FarmServiceTaskChoosePlotActivity.this, true);
                    FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                    activity.showPhotos(FarmServiceTaskChoosePlotActivity.getSelectedNames(activity), FarmServiceTaskChoosePlotActivity.getListRecycler(FarmServiceTaskChoosePlotActivity.this), false);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {
            }
        });

    }

    /**
     * Compresses one local photo, copies its EXIF tags onto the compressed file and uploads it. On
     * success it appends the server path to groupIds, replaces the local path in colorList and
     * saves a copy under take_photo; every finished upload, success or failure, advances the
     * counter that decides when the list is bound.
     */
    public void uploadPhoto(File photoFile) {
        if (photoFile.isFile()) {
            File compressedFile = photoFile;
            try {
                // The tags are read from the original before compressImageFile runs and are then
                // written onto the file it returns, so orientation, capture details and GPS follow
                // the compressed copy.
                ExifInterface exif = new ExifInterface(photoFile.toString());
                String o = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                String d = exif.getAttribute(ExifInterface.TAG_DATETIME);
                String md = exif.getAttribute(ExifInterface.TAG_MAKE);
                String n = exif.getAttribute(ExifInterface.TAG_MODEL);
                String f = exif.getAttribute(ExifInterface.TAG_FLASH);
                String w = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String l = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String m = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String j = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
                String k = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String p = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String q = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String r = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String s = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                // 压缩图片
                compressedFile = ImageLoaderUtil.compressImageFile(context, photoFile, 1000);

                // 对压缩后的图片设置相同的EXIF信息
                exif = new ExifInterface(compressedFile.toString());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, o);
                exif.setAttribute(ExifInterface.TAG_DATETIME, d);
                exif.setAttribute(ExifInterface.TAG_MAKE, md);
                exif.setAttribute(ExifInterface.TAG_MODEL, n);
                exif.setAttribute(ExifInterface.TAG_FLASH, f);
                exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, w);
                exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, l);
                exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, m);
                exif.setAttribute(ExifInterface.TAG_F_NUMBER, j);
                exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, k);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, p);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, q);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, r);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, s);
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 使用压缩后的文件创建请求体
            MultipartBody.Part v2 = MultipartBody.Part.createFormData("api_token", this.apiToken);
            // If any EXIF step throws, compressedFile still points at whichever file was reached,
            // the original or the compressed one, and that file is uploaded.
            RequestBody v1 = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", compressedFile.getName(), v1);
            File uploadFile = compressedFile;
            FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.farmservice.example", false).create(FarmApi.class);
            farmApi.uploadImage(v2, part).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // The code is a String here and is compared with "1"; a response with another
                    // code does not advance the counter.
                    if (response.body().getCode().equals("1")) {
                        FarmServiceTaskChoosePlotActivity.setSelectedPlot(FarmServiceTaskChoosePlotActivity.this,
                                FarmServiceTaskChoosePlotActivity.getSelectedPlot(FarmServiceTaskChoosePlotActivity.this) + ","
                                + response.body().getData().getImage());
                        // Replaces the local path with the server path, so the binding sends
                        // server paths and a later upload treats this entry as already uploaded.
                        int localIndex = FarmServiceTaskChoosePlotActivity.getSelectedNames(FarmServiceTaskChoosePlotActivity.this).indexOf(photoFile.getPath());
                        if (localIndex >= 0) {
                            FarmServiceTaskChoosePlotActivity.getSelectedNames(FarmServiceTaskChoosePlotActivity.this).set(localIndex, response.body().getData().getImage());
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.toString());
                        // The saved copy is named after the last segment of the server path, e.g.
                        // "img/x/a.jpg" is saved as a.jpg.
                        String[] parts = response.body().getData().getImage().split("/");
                        ImageLoaderUtil.saveBitmap(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this), bitmap,
                                parts[parts.length - 1], "/take_photo/");

                        FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                        // Successful uploads are counted here, failed ones in onFailure.
                        FarmServiceTaskChoosePlotActivity.setTotalCount(activity,
                                FarmServiceTaskChoosePlotActivity.getTotalCount(activity) + 1);

                        // pageNum was set to the number of local files before any upload started,
                        // so whichever response or failure arrives last closes the dialog and
                        // binds the list, e.g. three files bind on the third count.
                        if (FarmServiceTaskChoosePlotActivity.getPageNum(FarmServiceTaskChoosePlotActivity.this)
                                == FarmServiceTaskChoosePlotActivity.getTotalCount(FarmServiceTaskChoosePlotActivity.this)
                                && FarmServiceTaskChoosePlotActivity.getFarmHelper(FarmServiceTaskChoosePlotActivity.this) != null) {
                            FarmServiceTaskChoosePlotActivity.getFarmHelper(FarmServiceTaskChoosePlotActivity.this).dismissDialog();
                            FarmServiceTaskChoosePlotActivity.this.submitGroupBinding();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                    FarmServiceTaskChoosePlotActivity.setTotalCount(activity, FarmServiceTaskChoosePlotActivity.getTotalCount(activity) + 1);
                    if (FarmServiceTaskChoosePlotActivity.getPageNum(activity) == FarmServiceTaskChoosePlotActivity.getTotalCount(activity)
                            && FarmServiceTaskChoosePlotActivity.getFarmHelper(activity) != null) {
                        FarmServiceTaskChoosePlotActivity.getFarmHelper(activity).dismissDialog();
                        activity.submitGroupBinding();
                    }
                }
            });
        }
    }

    /**
     * Shows groups in groupRecycler, restores their choices from selectAllGroupList by id, and
     * wires the choose, delete and edit callbacks to the activity.
     */
    public final void setupGroupList(List<ApiGetFarmGroupList.DataBean> list) {
        LinearLayoutManager layoutManager3 = groupLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(layoutManager3);
        MyFarmChooseGroupAdapter groupAdapter = myFarmChooseGroupAdapter = new MyFarmChooseGroupAdapter(list, this);
        groupRecycler.setAdapter(groupAdapter);

        List<ApiGetFarmGroupList.DataBean> list2 = selectAllGroupList;
        if (list2 != null && list2.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < selectAllGroupList.size(); j++) {
                    // Matching is by group id; a match copies the saved isChoose onto the
                    // displayed group.
                    if (list.get(i).getId().equals(selectAllGroupList.get(j).getId())
                    || Objects.equals(list.get(i).getId(), selectAllGroupList.get(j).getId())) {
                        list.get(i).isChoose = selectAllGroupList.get(j).isChoose;
                    }
                }
            }

        }
        myFarmChooseGroupAdapter.notifyDataSetChanged();
        myFarmChooseGroupAdapter.setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
            @Override
            public void onItemChoose(int position, boolean isChoose) {
                if (isChoose) {
                    // selectedGroups only follows the taps while the group tab, pageIndex 5, is
                    // current; the row's own flag is set in every case.
                    if (FarmServiceTaskChoosePlotActivity.getCurrentTab(FarmServiceTaskChoosePlotActivity.this) == 5) {
                        FarmServiceTaskChoosePlotActivity.getAllGroups(FarmServiceTaskChoosePlotActivity.this).add(list.get(position));
                    }
                } else if (FarmServiceTaskChoosePlotActivity.getCurrentTab(FarmServiceTaskChoosePlotActivity.this) == 5) {
                    FarmServiceTaskChoosePlotActivity.getAllGroups(FarmServiceTaskChoosePlotActivity.this).remove(list.get(position));
                }
                //选择状态
                list.get(position).isChoose = isChoose;
                // The select-all control follows the counts, e.g. with 4 groups including 无分组,
                // picking the fourth checks it and unpicking any clears it.
                if (FarmServiceTaskChoosePlotActivity.getAllGroups(FarmServiceTaskChoosePlotActivity.this).size()
                        == FarmServiceTaskChoosePlotActivity.getAllGroupItems(FarmServiceTaskChoosePlotActivity.this).size()) {
                    FarmServiceTaskChoosePlotActivity.getModeRadio(FarmServiceTaskChoosePlotActivity.this).setChecked(true);
                } else {
                    FarmServiceTaskChoosePlotActivity.getModeRadio(FarmServiceTaskChoosePlotActivity.this).setChecked(false);
                }
                FarmServiceTaskChoosePlotActivity.getGroupAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
            }

            @Override
            public void onDelete(int position) {
                FarmServiceTaskChoosePlotActivity.this.showDeleteConfirmDialog(position);
            }

            @Override
            public void onEdit(int position) {
                FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                // The group's color is passed as the key, so chooseKey keeps it for the save.
                activity.showGroupNameDialog("分组编辑",
                                ((ApiGetFarmGroupList.DataBean) FarmServiceTaskChoosePlotActivity.getAllGroupItems(activity).get(position)).getName(),
                                ((ApiGetFarmGroupList.DataBean) FarmServiceTaskChoosePlotActivity.getAllGroupItems(FarmServiceTaskChoosePlotActivity.this).get(position)).getId(),
                                false,
                ((ApiGetFarmGroupList.DataBean) FarmServiceTaskChoosePlotActivity.getAllGroupItems(FarmServiceTaskChoosePlotActivity.this).get(position)).getColor());
            }
        });
    }

    /**
     * Does nothing until dataDataBean is set. Each label is written only when its count is above zero
     * or its text is non-empty, so otherwise the text already shown stays.
     */
    public final void refreshSummary() {
        if (dataDataBean != null) {
            if (memberList2.size() > 0) {
                // Shows the task's own counts, e.g. 3 members give "3个人"; the panels' confirm
                // buttons later write the picked counts into the same views.
                confirmText.setText(memberList2.size() + "个人");
            }
            if (machineList2.size() > 0) {
                machineCountText.setText(machineList2.size() + "台机器");
            }
            if (materialList2.size() > 0) {
                materialCountText.setText(materialList2.size() + "种物料");
            }
            // cropFilter holds the task content, shown in the content label; addressDetail,
            // defaultLocationLabel, pageState and areaValue below hold season, description, start
            // and end.
            if (!TextUtils.isEmpty(cropFilter)) {
                cityHint.setText(cropFilter);
            }
            if (!TextUtils.isEmpty(addressDetail)) {
                addressText.setText(addressDetail);
            }
            if (!TextUtils.isEmpty(defaultLocationLabel)) {
                searchInput.setText(defaultLocationLabel);
            }
            if (!TextUtils.isEmpty(pageState)) {
                bottomText.setText(pageState);
            }
            if (!TextUtils.isEmpty(areaValue)) {
                areaLabel.setText(areaValue);
            }
        }
    }

    /**
     * Sends one event through SlsLogger with the device id, user id and channel from the store,
     * which default to "0", "0" and "normal"; the date argument is passed through as the event
     * name.
     */
    public void logEvent(String date, String data) {
        String userId = kvStore.decodeString("user_id", "0");

        // The logger is created and initialized on first use; if initialization throws, the error
        // is printed and the logger is still used for this and later events.
        if (locationHelper == null) {
            SlsLogger logger = locationHelper = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String userType = kvStore.decodeString("channel_name", "normal");
        String deviceId = kvStore.decodeString("registrationId_not", "0");
        locationHelper.sendMethodLog(deviceId, userId, date, data, userType);

    }

    /**
     * Same as logEvent but always sends the event name SHARE_EVENT with Data as its content.
     */
    public void logShareEvent(String Data) {
        if (locationHelper == null) {
            SlsLogger logger = locationHelper = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String userId = kvStore.decodeString("user_id", "0");
        String userType = kvStore.decodeString("channel_name", "normal");
        String deviceId = kvStore.decodeString("registrationId_not", "0");

        locationHelper.sendMethodLog(deviceId, userId, "SHARE_EVENT", Data, userType);
    }

    /**
     * Shows one filter list in groupRecycler with single choice: mode 2 is farm modes, 3 is crops
     * and 4 a further list. A pick sets the tab label and the matching filter id and name, an
     * unpick restores the label and blanks them, and every change closes the panel and reloads
     * plots.
     */
    public final void setupPlotList(List<ApiMyFarmChoose> list, int mode) {
        LinearLayoutManager layoutManager = horizontalLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(layoutManager);
        MyFarmChooseAdapter adapter = chooseAdapter = new MyFarmChooseAdapter(list, this);
        groupRecycler.setAdapter(adapter);
        chooseAdapter.setListener((position, isChoose) -> {
            //逻辑 存储到已选中
            if (isChoose) {
                // Mode 2 also feeds getMapFarmsList through chooseMode, and mode 3 through
                // chooseCrop.
                if (mode == 2) {//模式
                    FarmServiceTaskChoosePlotActivity.getSelectedAreaList(FarmServiceTaskChoosePlotActivity.this).add(list.get(position));
                    FarmServiceTaskChoosePlotActivity.getAreaText(FarmServiceTaskChoosePlotActivity.this).setText(list.get(position).name);
                    FarmServiceTaskChoosePlotActivity.setModeId(FarmServiceTaskChoosePlotActivity.this, list.get(position).id);
                    FarmServiceTaskChoosePlotActivity.setModeName(FarmServiceTaskChoosePlotActivity.this, list.get(position).name);
                } else if (mode == 3) {//作物
                    FarmServiceTaskChoosePlotActivity.getSelectedCropList(FarmServiceTaskChoosePlotActivity.this).add(list.get(position));
                    FarmServiceTaskChoosePlotActivity.getCropLabel(FarmServiceTaskChoosePlotActivity.this).setText(list.get(position).name);
                    FarmServiceTaskChoosePlotActivity.setCropName(FarmServiceTaskChoosePlotActivity.this, list.get(position).name);
                    FarmServiceTaskChoosePlotActivity.setCropId(FarmServiceTaskChoosePlotActivity.this, list.get(position).id);
                } else if (mode == 4) {
                    FarmServiceTaskChoosePlotActivity.getSelectedGroupFarmList(FarmServiceTaskChoosePlotActivity.this).add(list.get(position));
                }
            } else {
                if (mode == 2) {//模式
                    FarmServiceTaskChoosePlotActivity.getSelectedAreaList(FarmServiceTaskChoosePlotActivity.this).remove(list.get(position));
                    FarmServiceTaskChoosePlotActivity.getAreaText(FarmServiceTaskChoosePlotActivity.this).setText("模式");
                    FarmServiceTaskChoosePlotActivity.setModeId(FarmServiceTaskChoosePlotActivity.this, "");
                    FarmServiceTaskChoosePlotActivity.setModeName(FarmServiceTaskChoosePlotActivity.this, "");
                } else if (mode == 3) {//作物
                    FarmServiceTaskChoosePlotActivity.getSelectedCropList(FarmServiceTaskChoosePlotActivity.this).remove(list.get(position));
                    FarmServiceTaskChoosePlotActivity.getCropLabel(FarmServiceTaskChoosePlotActivity.this).setText("作物");
                    FarmServiceTaskChoosePlotActivity.setCropName(FarmServiceTaskChoosePlotActivity.this, "");
                    FarmServiceTaskChoosePlotActivity.setCropId(FarmServiceTaskChoosePlotActivity.this, "");
                } else if (mode == 4) {
                    FarmServiceTaskChoosePlotActivity.getSelectedGroupFarmList(FarmServiceTaskChoosePlotActivity.this).remove(list.get(position));
                }
            }
            // Single choice: every row but the tapped one is cleared, and an unpick clears all
            // rows.
            for (int i = 0; i < list.size(); i++) {
                if (i == position && isChoose) {
                    list.get(i).isChoose = true;
                } else {
                    list.get(i).isChoose = false;
                }
            }
            FarmServiceTaskChoosePlotActivity.getChooseAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
            // Closes the panel and clears the tab icons' highlights before the reload.
            FarmServiceTaskChoosePlotActivity.getBackIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
            FarmServiceTaskChoosePlotActivity.getClearIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
            FarmServiceTaskChoosePlotActivity.getFilterLayout(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);

            FarmServiceTaskChoosePlotActivity.this.loadFarms();
        });
    }

    public ImageView iconImageView;
    public RecyclerView machineRecycler;
    public LinearLayout areaFormatter;

    /**
     * Request code for the enlarge screen, and the result code that means the returned photos
     * should be deleted.
     */
    public int deleteRequestCode=36;

    /**
     * Current filter tab: 1 all, 2 mode, 3 crop, 4 place, 5 group. Tapping the open tab again
     * closes it, and hideChoose flips the icon of this tab.
     */
    public int pageIndex=1;

    /**
     * Groups chosen in the group tab; groupChooseGroup turns them into the group id filter.
     */
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();

    // 标记是否已初始化全选
    public boolean allGroupsSelected = false;

    /**
     * 保存新地块到服务器
     */
    public final void saveNewPlot(String name, String points, String total, String dateRange,
                             String farmingDate, String address, String ifCooOrder,
                             String order, String shareUrl) {
        // Create request. Both this and updatePlot send the same positional layout: token, task id
        // (empty here), farm ids, member ids, machine ids, material ids, content, description,
        // start, end, an empty slot, then the address, because farmSave passes its values into
        // parameters whose names differ.
        String action = "";

        FarmApi api = RetrofitFactory.createRetrofit("https://measure.farmapp.example", true)
                .create(FarmApi.class);

        Call<ApiFarmMapSave> call = api.setTaskInfo(
                apiToken,
                action,
                name,
                points,
                total,
                dateRange,
                farmingDate,
                address,
                ifCooOrder,
                order,
                "",
                shareUrl,
                "",
                "",
                "",
                "",
                "",
                ""
        );

        call.enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                ApiFarmMapSave data = response.body();
                // Code 1 shows success and returns to the task list with list_jump jsWeb; any
                // other code is reported as already saved and the screen stays.
                if (data.code == 1) {
                    Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "保存成功！！！", Toast.LENGTH_SHORT).show();

                    Intent listIntent = new Intent(getContext(FarmServiceTaskChoosePlotActivity.this),
                            FarmServiceTaskListActivity.class);
                    listIntent.putExtra("list_jump", "jsWeb");
                    startActivity(listIntent);
                    finish();
                } else {
                    Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Offers two ways to share: the first button reopens showShareDialog for sharing to a phone
     * number with the key and title; the second downloads the share image, logs two events and
     * shares the link through WeChatShare.
     */
    public final void showSharePopup(String cityName,String areaName,ApiSaveShare.DataBean dataBean,String url) {
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.createDialogView(R.layout.dialog_share_plot, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_share_layer);
        TextView btnShare = (TextView) view.findViewById(R.id.btn_share_img);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showShareDialog(cityName, areaName);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The blocking Glide get runs in doInBackground off the main thread; if loading
                // fails, the bitmap is null and the share still goes ahead with it.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... params) {
                        Bitmap tempBitmap = null;
                        try {
                            // Loads the image at 360 by 480 and lowers its JPEG quality until it
                            // is at most 50 KB or quality reaches 5.
                            tempBitmap = Glide.with(getContext(FarmServiceTaskChoosePlotActivity.this)).asBitmap().load("https://measure.farmapp.example/" + dataBean.getBitmap()).submit(360, 480).get();
                            tempBitmap = compressBitmap(tempBitmap, 50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return tempBitmap;
                    }

                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        logEvent("SHARE_EVENT", "MapPage");
                        logShareEvent("MAP_SHARE");
                        String title = dataBean.getTitle();
                        String desc = dataBean.getContent();
                        WeChatShare.shareWebpage(getContext(FarmServiceTaskChoosePlotActivity.this), "YOUR_WECHAT_APP_ID", url, title, desc, bitmap);
                    }
                }.execute();
            }
        });

    }

    /**
     * Applies the place filter: reads the province, city and district labels, moves a city named
     * with 城区 or 郊县 into defaultCity, joins the rest into chooseAddress and reloads. E.g. province
     * A, city B城区 and district C give chooseAddress AC and defaultCity B城区.
     */
    public void choosePlaceFast(View view) {

        if(TextUtils.isEmpty(areaFilter)){
            placeText.setText("位置");
        }else{
            placeText.setText(areaFilter);
        }

        cityName=headerTitle.getText().toString();
        cityName2=cityText2.getText().toString();
        areaName=areaText2.getText().toString();

        if(!TextUtils.isEmpty(cityName2)&&(cityName2.contains("城区")||cityName2.contains("郊县"))){

            defaultCity=cityName2;
            cityName2="";


        }

        chooseAddress=cityName+cityName2+areaName;
        deleteIcon.setSelected(false);
        filterLayout.setVisibility(View.GONE);
        loadFarms();
    }

    /**
     * Clears the labels, names and province highlights and hides the city and district lists. It
     * leaves chooseAddress and the chips in groupAreas as they are and does not reload.
     */
    public void choosePlaceReset(View view) {
        placeText.setText("位置");
        headerTitle.setText("");
        cityText2.setText("");
        areaText2.setText("");

        areaFilter="";
        areaCode="";
        areaCode2="";
        cityName="";
        cityName2="";
        areaName="";

        for (int j=0 ; j < provinceAreas.size();j++) {
            provinceAreas.get(j).isSelect=false;
        }


        placeAdapter.notifyDataSetChanged();

        materialRecycler.setVisibility(View.INVISIBLE);
        cityRecycler.setVisibility(View.INVISIBLE);
    }

    /**
     * 修改地块并保存到服务器
     */
    public final void updatePlot(String taskId, String farmId, String name, String points,
                            String total, String dateRange, String farmingDate,
                            String address, String ifCooOrder, String order) {
        // Same request layout as saveNewPlot with taskId in the second slot, so the server edits
        // that task; code 1 returns to the task list, and any other code is reported as already
        // saved.
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.farmapp.example", true)
                .create(FarmApi.class);

        Call<ApiFarmMapSave> call = api.setTaskInfo(
                apiToken,
                taskId,
                farmId,
                name,
                points,
                total,
                dateRange,
                farmingDate,
                address,
                ifCooOrder,
                "",
                order,
                "",
                "",
                "",
                "",
                "",
                ""
        );

        call.enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                ApiFarmMapSave data = response.body();
                if (data.code == 1) {
                    Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "修改并保存成功！！！", Toast.LENGTH_SHORT).show();

                    Intent listIntent = new Intent(getContext(FarmServiceTaskChoosePlotActivity.this),
                            FarmServiceTaskListActivity.class);
                    listIntent.putExtra("list_jump", "jsWeb");
                    startActivity(listIntent);
                    finish();
                } else {
                    Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Toggles the date picker panel, hiding the choice panel first, and binds the picker to today.
     * A change writes year-month-day into areaLabel, the end date, and closes the panel. Months
     * arrive zero-based, so March 5 shows as year-3-5 without padding, which farmSave's yyyy-MM-dd
     * parser still accepts.
     */
    public void endDateClick(View view) {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
        if (bottomBar2.getVisibility() == View.VISIBLE) {
            bottomBar2.setVisibility(View.GONE);
        } else {
            bottomBar2.setVisibility(View.VISIBLE);
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                getCropText(FarmServiceTaskChoosePlotActivity.this).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                getHeaderLayout(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resets every filter to all plots: clears place lists, labels and names, unchecks mode, crop,
     * city and group choices, restores tab colors, hides panels, blanks the filter fields, saves
     * an empty filter and reloads.
     */
    public void farmAll(View view) {
            pageIndex = 1;
            allGroupsSelected = false;

            quFarmList.clear();
            placeFarmList.clear();
            groupAreas.clear();
            provinceAreas.clear();
            cityAreas.clear();
            allPlaceAreas.clear();

            cityName = "";
            cityName2 = "";
            areaName = "";

            headerTitle.setText("");
            cityText2.setText("");
            areaText2.setText("");
            contentText.setText("模式");
            cropText.setText("作物");
            placeText.setText("位置");
        // Clearing the selected groups together with allGroupsSelected false makes the next group
        // tab opening select every group again.
        selectedGroups.clear(); // 清空已选分组
        llServiceExtra.setVisibility(View.GONE);
        groupRecycler2.setVisibility(View.GONE);
        for (int j=0 ; j<farmChooseList.size();j++){
            farmChooseList.get(j).isChoose=false;
        }
        for (int j=0 ; j<cropList.size();j++){
            cropList.get(j).isChoose=false;
        }
        for (int j=0 ; j<cityFarmList.size();j++){
            cityFarmList.get(j).isChoose=false;
        }
        for (int j=0 ; j<groupList.size();j++){
            groupList.get(j).isChoose=false;
        }

            if (chooseAdapter != null) {
                chooseAdapter.notifyDataSetChanged();
            }if (myFarmChooseGroupAdapter != null) {
                myFarmChooseGroupAdapter.notifyDataSetChanged();
            }


            allText.setTextColor(Color.parseColor("#333333"));
            contentText.setTextColor(Color.parseColor("#999999"));
            cropText.setTextColor(Color.parseColor("#999999"));
            placeText.setTextColor(Color.parseColor("#999999"));
            areaUnitText.setTextColor(Color.parseColor("#999999"));

            backIcon.setSelected(false);
            clearIcon.setSelected(false);
            deleteIcon.setSelected(false);
            editIcon.setSelected(false);

            filterLayout.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.GONE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            areaFormatter.setVisibility(View.GONE);

            // 重置过滤器参数
            chooseMode = "";
            // searchKeyword empty means no group filter in the next request.
            filterKey=  "";
            chooseCrop = "";
            chooseAddress = "";
            chooseName = "";
            searchKeyword = "";

            // 创建新的过滤器对象
            ApiFarmFilterChoose filter = new ApiFarmFilterChoose();
            filter.aModeName = "";
            filter.aModeId = "";
            filter.aCropName = "";
            filter.aCropId = "";
            filter.aPlaceProvince = "";
            filter.aPlaceCity = "";
            filter.aPlaceArea = "";
            filter.aPlaceAddress = "";
            filter.aGroupId = "";
            filter.aSearchName = "";
            filter.aPlaceOldCity = "";

            // 保存到KV存储
            Gson gson = new Gson();
            String filterJson2 = gson.toJson(filter);
            // Persists the empty filter as JSON under filter_choose in the measurement store.
            kvStore.encode("filter_choose", filterJson2);

            loadFarms();
    }

    /**
     * Tapping the crop tab while it is open closes it; otherwise it opens the crop list, hides the
     * detail panel and destroys the map controller.
     */
    public void farmCrop(View view) {
        if (pageIndex == 3 && clearIcon.isSelected()) {
            clearIcon.setSelected(false);
            filterLayout.setVisibility(View.GONE);
        } else{

        pageIndex = 3;

        llServiceExtra.setVisibility(View.GONE);
        if(hiddenLayoutLeft.getVisibility()==View.VISIBLE){
            hiddenLayoutLeft.setVisibility(View.GONE);
        }

        // 销毁当前地图控制器
        if (layerHelper != null) {
            // Destroying the controller means the next drawFarms builds a new one; until then
            // onMapClick returns at once because layerHelper is null.
            layerHelper.destroy();
            layerHelper = null;
        }

            // A crop pick calls loadFarms, which ends in drawFarms and rebuilds the controller.
            setupPlotList(cropList, pageIndex);
            allText.setTextColor(Color.parseColor("#999999"));
            contentText.setTextColor(Color.parseColor("#999999"));
            cropText.setTextColor(Color.parseColor("#333333"));
            placeText.setTextColor(Color.parseColor("#999999"));
            areaUnitText.setTextColor(Color.parseColor("#999999"));

            backIcon.setSelected(false);
            clearIcon.setSelected(true);
            deleteIcon.setSelected(false);
            editIcon.setSelected(false);

            filterLayout.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.GONE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            areaFormatter.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the group tab while it is open closes it; otherwise it opens the group list with its
     * select-all state.
     */
    public void farmGroup(View view) {
        if (pageIndex == 5 && editIcon.isSelected()) {
            editIcon.setSelected(false);
            filterLayout.setVisibility(View.GONE);
        } else {
            pageIndex = 5;
            llServiceExtra.setVisibility(View.GONE);

            // **首次点击时初始化全选**
            if (!allGroupsSelected && selectedGroups.size() == 0) {
                // Runs once: the first opening with nothing selected chooses every group, 无分组
                // included; farmAll clears the flag so this runs again.
                for (int i = 0; i < groupList.size(); i++) {
                    groupList.get(i).isChoose = true;
                }
                allGroupsSelected = true;  // 标记全选已执行
                selectedGroups.addAll(groupList);
            }

            // 更新全选复选框状态
            if (selectedGroups.size() == groupList.size()) {
                // The select-all control is checked when the counts match, e.g. 3 of 3 groups.
                allCheckBox.setChecked(true);
            } else {
                allCheckBox.setChecked(false);
            }

            setupGroupList(groupList);

            allText.setTextColor(Color.parseColor("#999999"));
            contentText.setTextColor(Color.parseColor("#999999"));
            cropText.setTextColor(Color.parseColor("#999999"));
            placeText.setTextColor(Color.parseColor("#999999"));
            areaUnitText.setTextColor(Color.parseColor("#333333"));

            backIcon.setSelected(false);
            clearIcon.setSelected(false);
            deleteIcon.setSelected(false);
            editIcon.setSelected(true);

            filterLayout.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.VISIBLE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            areaFormatter.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the mode tab while it is open closes it; otherwise it shows the mode list from
     * config_farm_mode through setupPlotList with mode 2.
     */
    public void farmMode(View view) {
        if (pageIndex == 2 && backIcon.isSelected()) {
            backIcon.setSelected(false);
            filterLayout.setVisibility(View.GONE);
        } else{
            pageIndex = 2;
            llServiceExtra.setVisibility(View.GONE);
            setupPlotList(farmChooseList, pageIndex);
            allText.setTextColor(Color.parseColor("#999999"));
            contentText.setTextColor(Color.parseColor("#333333"));
            cropText.setTextColor(Color.parseColor("#999999"));
            placeText.setTextColor(Color.parseColor("#999999"));
            areaUnitText.setTextColor(Color.parseColor("#999999"));

            backIcon.setSelected(true);
            clearIcon.setSelected(false);
            deleteIcon.setSelected(false);
            editIcon.setSelected(false);

            filterLayout.setVisibility(View.VISIBLE);

            chooseLayout.setVisibility(View.GONE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            areaFormatter.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the ids and names of chosen plots from farmList, e.g. plots 5 and 8 named a and b give
     * "5,8" and "a,b". It proceeds when there is a new choice, a saved plot_id_choose or a
     * farmFilter, then overwrites plot_id_choose with the new ids, which may be empty, and opens
     * FarmServiceChooseContentActivity.
     */
    public void farmNext(View view) {
            StringBuilder choosePlotId = new StringBuilder();
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < farmList.size(); i++) {
                if (farmList.get(i).isChoose()) {
                    choosePlotId.append(farmList.get(i).getId());
                    choosePlotId.append(",");
                    names.append(farmList.get(i).getName());
                    names.append(",");
                }
            }
            String plotId = choosePlotId.length() > 0 ? choosePlotId.substring(0, choosePlotId.length() - 1).toString() : "";
            String lastChoosePlotId = names.length() > 0 ? names.substring(0, names.length() - 1).toString() : "";

            // With nothing chosen anywhere a toast asks for a plot and the next button, disabled
            // by its listener, is made clickable again.
            if (TextUtils.isEmpty(plotId) && TextUtils.isEmpty(kvStore.decodeString("plot_id_choose", "")) && TextUtils.isEmpty(farmFilter)){
                Toast.makeText(this, "请选择地块！！", Toast.LENGTH_SHORT).show();
                layoutConfirm.setClickable(true);
            }
            else {
                kvStore.encode("plot_id_choose",plotId );
                Intent intent = new Intent(this, FarmServiceChooseContentActivity.class);
                intent.putExtra("plot_name_choose", lastChoosePlotId);
                intent.putExtra("plot_id_choose", plotId);
                intent.putExtra("update_farm_data",getIntent().getStringExtra("update_farm_data"));
                intent.putExtra("plot_choose_page","id_choose_page");
                // The next screen is told this is an update when bizTag is update or
                // update_farm_data was passed in; && binds before ||.
                if (!TextUtils.isEmpty(bizTag)&&"update".equals(bizTag)||!TextUtils.isEmpty(getIntent().getStringExtra("update_farm_data"))){
                    intent.putExtra("list_jump","update");
                }
                startActivity(intent);
                finish();
            }

    }

    /**
     * Tapping the open place tab restores the labels from the stored names, putting defaultCity
     * back when cityName2 is empty, and closes without applying; otherwise it rebuilds the place
     * chooser and shows the chip row only when cityName is set.
     */
    public void farmPlace(View view) {
        materialRecycler.setVisibility(View.INVISIBLE);
        cityRecycler.setVisibility(View.INVISIBLE);
        if (pageIndex == 4 && deleteIcon.isSelected()) {
            headerTitle.setText(cityName);
            if (TextUtils.isEmpty(cityName2)) {
                cityName2 = defaultCity;
            }
            cityText2.setText(cityName2);
            areaText2.setText(areaName);
            deleteIcon.setSelected(false);
            filterLayout.setVisibility(View.GONE);
            llServiceExtra.setVisibility(View.GONE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            return;
        }
            pageIndex = 4;
            setupPlaceChooser();
            allText.setTextColor(Color.parseColor("#999999"));
            contentText.setTextColor(Color.parseColor("#999999"));
            cropText.setTextColor(Color.parseColor("#999999"));
            placeText.setTextColor(Color.parseColor("#333333"));
            areaUnitText.setTextColor(Color.parseColor("#999999"));

            backIcon.setSelected(false);
            clearIcon.setSelected(false);
            deleteIcon.setSelected(true);
            editIcon.setSelected(false);

            filterLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cityName)) {
                llServiceExtra.setVisibility(View.VISIBLE);
            } else {
                llServiceExtra.setVisibility(View.GONE);
            }

            chooseLayout.setVisibility(View.GONE);
            areaFormatter.setVisibility(View.VISIBLE);
    }

	public TextView bottomView;
	public TextView bottomLabel;
	public TextView jobText;
	public TextView amountView;
	public LinearLayout panelLayout;
	/**
	 * Content list adapter recreated by farmSaveClickContent on every tap; getContentAdapter
	 * returns the current one.
	 */
	public MyFarmServiceTaskChooseContentAdapter contentAdapter;
	public TextView yieldText;
	/**
	 * Upload or delete dialog currently open; showUploadDialog dismisses any previous one before
	 * creating a new one, and uploadPhoto and submitGroupBinding close it.
	 */
	public DialogHelper farmHelper;
	public ImageView cacheStoreHolder;
	public String userId;
	public LinearLayout cityLayout;
	/**
	 * Alias of addressText after onCreate, the map_page_address view; bindPlotDetail writes the
	 * plot address into it.
	 */
	public TextView endText;
	/**
	 * Alias of remarkText, the label shown above the plot's photo list only when the plot has
	 * photos.
	 */
	public TextView itemText;
	public TextView unitText;
	public TextView weightText;
	public String isNewTask;
	public int currentTab = 0;

	/**保存地块*/
	public void farmSave(View v)
	{
		// Reads content from cityHint, description from searchInput, start from bottomText, end
		// from areaLabel and address from addressText. The start must be strictly earlier than the
		// end; equal dates or a later start only show a toast. Unparseable dates throw, and the
		// catch below only logs, so nothing is shown.
		try {
			String farmName = cityHint.getText().toString().trim();
			String farmArea = searchInput.getText().toString().trim();
			String startDate = bottomText.getText().toString().trim();//开始时间
			String endDate = areaLabel.getText().toString().trim();//结束时间
			String address = addressText.getText().toString().trim();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date start = sdf.parse(startDate);
			Date end = sdf.parse(endDate);
			// compareTo is negative when start comes first, e.g. start year-3-5 and end year-3-6
			// proceed.
			int state = start.compareTo(end);
			if (state < 0) {
				// 拼接所选地块id，以逗号分隔
				StringBuilder farm = new StringBuilder();
				// Uses farmList's flags, set by loadFarms and map taps; unlike farmNext,
				// plot_id_choose and farmFilter are not consulted, so at least one flag must be
				// set.
				for (int i = 0; i < farmList.size(); i++) {
					if (farmList.get(i).isChoose()) {
						farm.append(farmList.get(i).getId());
						farm.append(",");
					}
				}
				String farmIds = "";
				if (farm.length() > 0) {
					farmIds = farm.substring(0, farm.length() - 1).toString();
				}

				if (TextUtils.isEmpty(farmIds)) {
					Toast.makeText(this, "请选择地块！！", Toast.LENGTH_SHORT).show();
					return;
				}

				// An empty taskId means a new task; taskId is only set when update_data arrived in
				// the intent.
				if (TextUtils.isEmpty(taskId)) {
					//添加新地块
					saveNewPlot(farmIds, memberIds, machineIds, dateRange, farmName, farmArea, startDate, endDate, address);
				} else {
					//修改已选地块
					updatePlot(taskId, farmIds, memberIds, machineIds, dateRange, farmName, farmArea, startDate, endDate, address);
				}
			} else if (state > 0) {
				Toast.makeText(this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
			Log.e("ERROR:",e.toString());
		}
	}

	/**显示或隐藏作业内容选择面板*/
	public void farmSaveClickContent(View v)
	{
		// Toggles the choice panel in content mode: the custom input shows, the selected-items
		// grid hides and map touch is off while open. The list and its listener are rebuilt on
		// every tap, closing included.
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(true);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(false);
			cityArrowIcon.setSelected(false);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			mapView.setEnabled(false);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(false);
			cityArrowIcon.setSelected(true);
		}

		horizontalLayoutManager = new LinearLayoutManager(this);
		// 设置 RecyclerView 的布局管理器
		areaRecycler.setLayoutManager(horizontalLayoutManager);
		contentAdapter = new MyFarmServiceTaskChooseContentAdapter(contentList, this);
		areaRecycler.setAdapter(contentAdapter);

		contentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener()
		{
			@Override
			public void onChoose(int position, boolean isChecked)
			{
				// A pick shows the content name in cityHint; an unpick restores 作业内容.
				if(isChecked == true) {
					getContentLabel(FarmServiceTaskChoosePlotActivity.this).setText(((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceTaskChoosePlotActivity.this).get(position)).name);
				}else {
					getContentLabel(FarmServiceTaskChoosePlotActivity.this).setText("作业内容");
				}

				for(int j = 0; j < getContentList(FarmServiceTaskChoosePlotActivity.this).size(); j++)
				{
					if(j == position && isChecked == true)
					{
						((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceTaskChoosePlotActivity.this).get(j)).isChoose = true;
					}
					else
					{
						((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceTaskChoosePlotActivity.this).get(j)).isChoose = false;
					}
				}
				getContentAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				// Any pick or unpick closes the panel, turns map touch back on and clears the
				// content tab highlight.
				getChoosePanel(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
				getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
				getContentIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
			}
		});

		customConfirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A custom value empties contentList, so the server's choices are gone until
				// loadTaskContent runs again, and the label shows the typed text.
				String value = getCustomContentInput(FarmServiceTaskChoosePlotActivity.this).getText().toString().trim();
				if (TextUtils.isEmpty(value)) { Toast.makeText(FarmServiceTaskChoosePlotActivity.this,"请输入自定义工作内容",Toast.LENGTH_SHORT).show(); return; }
				getContentList(FarmServiceTaskChoosePlotActivity.this).clear(); getContentAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				getContentLabel(FarmServiceTaskChoosePlotActivity.this).setText(value);
				getChoosePanel(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE); getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
				getContentIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
			}
		});
	}

	/**显示或隐藏作业机械选择面板*/
	public void farmSaveClickMachine(View v)
	{
		// Toggles the choice panel in machine mode: the machine list on the left and the selected
		// grid below, three columns wide; map touch is off while open.
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(true);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(false);
			cityArrowIcon.setSelected(false);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(false);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(true);
			cacheStoreHolder.setSelected(false);
			cityArrowIcon.setSelected(false);
		}

		horizontalLayoutManager = new LinearLayoutManager(this);
		// 设置 RecyclerView 的布局管理器
		areaRecycler.setLayoutManager(horizontalLayoutManager);
		machineAdapter = new MyFarmServiceTaskChooseMachineAdapter(machineList, this);
		areaRecycler.setAdapter(machineAdapter);

		// 已选机械以3列网格显示
		GridLayoutManager layoutManager = new GridLayoutManager(this,3);
		memberRecycler.setLayoutManager(layoutManager);
		MyFarmServiceTaskMultipleMachineAdapter multipleAdapter = new MyFarmServiceTaskMultipleMachineAdapter(selectedMachines, this);
		memberRecycler.setAdapter(multipleAdapter);

		// Left-list taps add to or remove from selectedMachines by equals and mirror isChoose; the
		// grid removes by position.
		machineAdapter.setListener(new MyFarmServiceTaskChooseMachineAdapter.OnChooseListener()
		{
			@Override
			public void onChoose(int position, boolean isChecked)
			{
				if (isChecked) {
					getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).add(getMachineList(FarmServiceTaskChoosePlotActivity.this).get(position));
				} else {
					getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).remove(getMachineList(FarmServiceTaskChoosePlotActivity.this).get(position));
				}
				((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceTaskChoosePlotActivity.this).get(position)).isChoose=isChecked;
				getMachineAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				multipleAdapter.notifyDataSetChanged();
			}
		});

		multipleAdapter.setClickListener(new MyFarmServiceTaskMultipleMachineAdapter.OnMachineCheckListener()
		{
			@Override
			public void onItemCheck(int position, boolean isChecked)
			{
				// 取消左侧列表中对应项的选中状态
				for (int j = 0; j < getMachineList(FarmServiceTaskChoosePlotActivity.this).size(); j++)
				{
					// Clears the flag on every machine equal to the grid entry before removing
					// that entry by position, since the lookup reads the entry first.
					if(((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceTaskChoosePlotActivity.this).get(j)).equals(getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).get(position)))
					{
						((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceTaskChoosePlotActivity.this).get(j)).isChoose = false;
					}
				}
				getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).remove(position);
				getMachineAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				multipleAdapter.notifyDataSetChanged(); // 更新多选RecyclerView
			}
		});

		confirmPeopleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getChoosePanel(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
				getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
				getMachineIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
				//更新机械数量
				FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
				// The label shows the count, e.g. 2 machines give "2台机器", and their ids are
				// joined, e.g. "4,9", or set empty when none remain.
				setMachineCount(activity, getSelectedMachines(activity).size());
				getMachineLabel(FarmServiceTaskChoosePlotActivity.this).setText(getMachineCount(FarmServiceTaskChoosePlotActivity.this)+"台机器");
				if(getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).size(); j++) {
						sb.append(((ApiTaskMapMachine.DataDataBean) getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).get(j)).id); // 添加当前 id
						sb.append(","); // 添加逗号分隔符
					}
					String result = sb.substring(0, sb.length() - 1); // 移除最后的逗号
					setMachineIds(FarmServiceTaskChoosePlotActivity.this, result);
				}else {
					setMachineIds(FarmServiceTaskChoosePlotActivity.this, "");
				}
			}
		});
	}

	/**显示或隐藏作业物料选择面板*/
	public void farmSaveClickMaterial(View v)
	{
		// Toggles the choice panel in material mode, with the same list and grid layout as the
		// machine panel; map touch is off while open.
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(true);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(false);
			cityArrowIcon.setSelected(false);

		} else {
			bottomBar.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(false);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(true);
			cityArrowIcon.setSelected(false);
		}
		horizontalLayoutManager = new LinearLayoutManager(this);
		// 设置 RecyclerView 的布局管理器
		areaRecycler.setLayoutManager(horizontalLayoutManager);
		materialAdapter = new MyFarmServiceTaskChooseMaterialAdapter(materialList, this);
		areaRecycler.setAdapter(materialAdapter);

		// 已选物料以3列网格显示
		GridLayoutManager layoutManager = new GridLayoutManager(this,3);
		memberRecycler.setLayoutManager(layoutManager);
		MyFarmServiceTaskMultipleMaterialAdapter multipleAdapter = new MyFarmServiceTaskMultipleMaterialAdapter(selectedMaterials, this);
		memberRecycler.setAdapter(multipleAdapter);

		// Same add, remove and flag mirroring as the machine list, over materialList and
		// selectedMaterials.
		materialAdapter.setListener(new MyFarmServiceTaskChooseMaterialAdapter.OnChooseListener()
		{
			@Override
			public void onChoose(int position, boolean isChecked)
			{
				if (isChecked) {
					getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).add(getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(position));
				} else {
					getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).remove(getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(position));
				}
				((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(position)).isChoose=isChecked;
				getMaterialAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				multipleAdapter.notifyDataSetChanged();
			}
		});

		multipleAdapter.setClickListener(new MyFarmServiceTaskMultipleMaterialAdapter.OnMaterialCheckListener()
		{
			@Override
			public void onItemCheck(int position, boolean isChecked)
			{
				// 取消左侧列表中对应项的选中状态
				for (int j = 0; j < getMaterialList(FarmServiceTaskChoosePlotActivity.this).size(); j++)
				{
					// Clears the flag on the matching material before removing the grid entry by
					// position.
					if(((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(j)).equals(getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).get(position)))
					{
						((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(j)).isChoose = false;
					}
				}
				getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).remove(position);
				getMaterialAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				multipleAdapter.notifyDataSetChanged(); // 更新多选RecyclerView
			}
		});

		confirmPeopleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getChoosePanel(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
				getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
				getMaterialIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
				//更新物料数量
				FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
				// The label shows e.g. "3种物料"; the ids go through setMaterialIds, which stores
				// them in dateRange, the field farmSave sends as material ids.
				setMaterialCount(activity, getSelectedMaterials(activity).size());
				getMaterialLabel(FarmServiceTaskChoosePlotActivity.this).setText(getMaterialCount(FarmServiceTaskChoosePlotActivity.this)+"种物料");
				if(getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).size(); j++) {
						sb.append(((ApiTaskMapMaterial.DataDataBean) getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).get(j)).id); // 添加当前 id
						sb.append(","); // 添加逗号分隔符
					}
					String result = sb.substring(0, sb.length() - 1); // 移除最后的逗号
					setMaterialIds(FarmServiceTaskChoosePlotActivity.this, result);
				}else {
					setMaterialIds(FarmServiceTaskChoosePlotActivity.this, "");
				}
			}
		});
	}

    public TextView sizeText;
    public String keyword;
    public String searchValue = "";
    public boolean isAllGroup1 = false;
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> databean2 = new ArrayList<>();

    public void farmSaveClickPeople(View view) {

        // Toggles the choice panel in people mode; dropIcon is the people tab's highlight, cleared
        // again by the confirm button.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            cityContainer.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            mapView.setEnabled(true);
            dropIcon.setSelected(false);
            ivFieldIcon1.setSelected(false);
            cacheStoreHolder.setSelected(false);
            cityArrowIcon.setSelected(false);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            cityContainer.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            mapView.setEnabled(false);
            dropIcon.setSelected(true);
            ivFieldIcon1.setSelected(false);
            cacheStoreHolder.setSelected(false);
            cityArrowIcon.setSelected(false);
        }

        // The adapters and listeners are rebuilt on every tap, including the one that closes the
        // panel, so they always wrap the current memberList and selectedMembers.
        horizontalLayoutManager = new LinearLayoutManager(this);
        areaRecycler.setLayoutManager(horizontalLayoutManager);
        peopleAdapter = new MyFarmServiceTaskChoosePeopleAdapter(memberList, this);
        areaRecycler.setAdapter(peopleAdapter);

        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 3);
        memberRecycler.setLayoutManager(layoutManager2);
        MyFarmServiceTaskMultiplePeopleAdapter peopleAdapter2 = new MyFarmServiceTaskMultiplePeopleAdapter(selectedMembers, this);
        memberRecycler.setAdapter(peopleAdapter2);

        peopleAdapter.setListener(new MyFarmServiceTaskChoosePeopleAdapter.OnPeopleChooseListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                // selectedMembers mirrors the isChoose flags in memberList. Removal goes through
                // the bean's equals, so the same bean added twice would need two removals.
                if (isChoose == true) {
                    getMemberListSelect(FarmServiceTaskChoosePlotActivity.this)
                            .add(getMemberList(FarmServiceTaskChoosePlotActivity.this).get(position));
                } else {
                    getMemberListSelect(FarmServiceTaskChoosePlotActivity.this)
                            .remove(getMemberList(FarmServiceTaskChoosePlotActivity.this).get(position));
                }
                ((ApiTaskMember.DataDataBean) getMemberList(FarmServiceTaskChoosePlotActivity.this)
                        .get(position)).isChoose = isChoose;
                getPeopleAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
                peopleAdapter2.notifyDataSetChanged();
            }
        });

        peopleAdapter2.setClickListener(new MyFarmServiceTaskMultiplePeopleAdapter.OnPeopleCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChecked) {
                // Clear the flag on the matching member before removing by position, because the
                // lookup reads selectedMembers at position and must run before that entry is
                // gone.
                for (int i = 0; i < getMemberList(FarmServiceTaskChoosePlotActivity.this).size(); i++) {
                    if (((ApiTaskMember.DataDataBean) getMemberList(FarmServiceTaskChoosePlotActivity.this).get(i))
                            .equals(getMemberListSelect(FarmServiceTaskChoosePlotActivity.this).get(position))) {
                        ((ApiTaskMember.DataDataBean) getMemberList(FarmServiceTaskChoosePlotActivity.this)
                                .get(i)).isChoose = false;
                    }
                }
                getMemberListSelect(FarmServiceTaskChoosePlotActivity.this).remove(position);
                getPeopleAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
                peopleAdapter2.notifyDataSetChanged();
            }
        });

        confirmPeopleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//确定
                getBottomBar(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
                getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
                getArrowIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);

                // The count goes to confirmText as e.g. "3个人", and the member ids are joined, e.g.
                // "3,11", or set empty when none are selected.
                setPeopleCount(FarmServiceTaskChoosePlotActivity.this,
                        getMemberListSelect(FarmServiceTaskChoosePlotActivity.this).size());
                getPeopleCountText(FarmServiceTaskChoosePlotActivity.this)
                        .setText(getPeopleCount(FarmServiceTaskChoosePlotActivity.this) + "个人");

                StringBuilder builder = new StringBuilder();
                if (getMemberListSelect(FarmServiceTaskChoosePlotActivity.this).size() > 0) {
                    for (int i = 0; i < getMemberListSelect(FarmServiceTaskChoosePlotActivity.this).size(); i++) {
                        builder.append(((ApiTaskMember.DataDataBean) getMemberListSelect(FarmServiceTaskChoosePlotActivity.this)
                                .get(i)).id);
                        builder.append(",");
                    }
                    setMemberIds(FarmServiceTaskChoosePlotActivity.this,
                            builder.substring(0, builder.length() - 1).toString());
                } else {
                    setMemberIds(FarmServiceTaskChoosePlotActivity.this, "");
                }
            }
        });
    }

    /**
     * Toggles the choice panel in season mode; closeIcon2 is the season tab's highlight and the
     * selected-items grid stays hidden.
     */
    public void farmSaveClickSeason(View view) {

        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            cityContainer.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            mapView.setEnabled(true);
            dropIcon.setSelected(false);
            ivFieldIcon1.setSelected(false);
            cacheStoreHolder.setSelected(false);
            cityArrowIcon.setSelected(false);
            closeIcon2.setSelected(false);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            cityContainer.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            mapView.setEnabled(false);
            dropIcon.setSelected(false);
            ivFieldIcon1.setSelected(false);
            cacheStoreHolder.setSelected(false);
            cityArrowIcon.setSelected(false);
            closeIcon2.setSelected(true);
        }
        // The year list is built fresh on each tap, so the highlighted year resets to
        // dataDataBean.season every time the panel opens.
        List<ApiTaskMapContent.DataDataBean> yearList = new ArrayList<>();
        // The season choices are the two fixed names below.
        ApiTaskMapContent.DataDataBean bean = new ApiTaskMapContent.DataDataBean();
        bean.name = "2023";
        ApiTaskMapContent.DataDataBean bean2 = new ApiTaskMapContent.DataDataBean();
        bean2.name = "2024";
        yearList.add(bean);
        yearList.add(bean2);

        // For an edited task the year equal to the task's season starts highlighted; otherwise
        // none does.
        if (dataDataBean != null) {
            for (int i = 0; i < yearList.size(); i++) {
                if (yearList.get(i).name.equals(dataDataBean.season)) {
                    yearList.get(i).isChoose = true;
                }
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        areaRecycler.setLayoutManager(linearLayoutManager);
        MyFarmServiceTaskChooseContentAdapter typeAdapter = new MyFarmServiceTaskChooseContentAdapter(yearList, this);
        areaRecycler.setAdapter(typeAdapter);

        typeAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                if (isChoose) {
                    // A pick writes the year into addressText through getStatusText; an unpick
                    // restores 作业季. Either closes the panel.
                    getStatusText(FarmServiceTaskChoosePlotActivity.this).setText(yearList.get(position).name);
                } else {
                    getStatusText(FarmServiceTaskChoosePlotActivity.this).setText("作业季");
                }
                for (int i = 0; i < yearList.size(); i++) {
                    if (i == position && isChoose) {
                        yearList.get(i).isChoose = true;
                    } else {
                        yearList.get(i).isChoose = false;
                    }
                }
                typeAdapter.notifyDataSetChanged();
                getBottomBar(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
                getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
                getRefreshIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
            }
        });
    }

    /**
     * Opens the group dialog in create mode with empty name, id and key, so the saved color is
     * whatever chooseKey already holds.
     */
    public void groupADD(View view) {
        showGroupNameDialog("创建新分组", "", "", true, "");
    }

    /**
     * Toggles by isAllGroup1, not by the current selection, so the first tap always selects all
     * even if farmGroup already did; selectedGroups is cleared first, so deselecting leaves it
     * empty.
     */
    public void groupChooseAll(View view) {
        selectedGroups.clear();
        if (isAllGroup1 == true) {
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = false;
            }
            isAllGroup1 = false;
            allCheckBox.setChecked(false);
        } else {
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = true;
            }
            isAllGroup1 = true;
            allCheckBox.setChecked(true);
            selectedGroups.addAll(groupList);
        }
        myFarmChooseGroupAdapter.notifyDataSetChanged();
    }

    public void groupChooseGroup(View view) {

        // At least one group must be picked; with none, a toast asks for one and nothing reloads.
        if (selectedGroups.size() == 0) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show();
            return;
        }
        // When every group is selected, searchKeyword is left empty instead of listing each id. Only
        // the counts are compared.
        if (groupList.size() == selectedGroups.size()) {
            searchKeyword = "";
        } else {
            // E.g. groups 3 and 7 give searchKeyword "3,7", sent to getMapFarmsList as the fifth
            // argument.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < selectedGroups.size(); i++) {
                buffer.append(selectedGroups.get(i).getId());
                buffer.append(",");
            }
            searchKeyword = buffer.substring(0, buffer.length() - 1).toString();
        }
        filterLayout.setVisibility(View.GONE);
        editIcon.setSelected(false);

        loadFarms();
    }

    /**
     * Closes the filter panel and flips the current tab's icon, which was highlighted while its
     * panel was open.
     */
    public void hideChoose(View view) {
        filterLayout.setVisibility(View.GONE);
        if (pageIndex == 2) {
            backIcon.setSelected(!backIcon.isSelected());
        } else if (pageIndex == 3) {
            clearIcon.setSelected(!clearIcon.isSelected());
        } else if (pageIndex == 4) {
            deleteIcon.setSelected(!deleteIcon.isSelected());
        } else if (pageIndex == 5) {
            editIcon.setSelected(!editIcon.isSelected());
        }
    }

    /**
     * With no plot points it frames the saved current_lat and current_lng, or starts locating when
     * either is missing; otherwise it frames boundaryPoints when a saved choice exists, else every
     * plot point, with 350 px padding.
     */
    public final void refreshMapBounds() {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        if (polygonPoints2.size() == 0) {
            String centerLat = kvStore.decodeString("current_lat", "");
            String centerLng = kvStore.decodeString("current_lng", "");
            if (!TextUtils.isEmpty(centerLat) && !TextUtils.isEmpty(centerLng)) {
                // Both saved values are parsed with Double.parseDouble, so they must be numeric
                // text.
                boundsBuilder.include(new LatLng(Double.parseDouble(centerLat), Double.parseDouble(centerLng)));

                // 构建边界并移动相机到定位位置
                LatLngBounds bounds = boundsBuilder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
            } else {
                startLocationTracking();
            }
        } else {
            // boundaryPoints only exists when a plot was pre-chosen, so the camera opens on the
            // saved choice rather than on all plots.
            if (boundaryPoints.size() > 0) {
                for (int i = 0; i < boundaryPoints.size(); i++) {
                    boundsBuilder.include(new LatLng(boundaryPoints.get(i).latitude, boundaryPoints.get(i).longitude));
                }
            } else {
                for (int i = 0; i < polygonPoints2.size(); i++) {
                    boundsBuilder.include(new LatLng(polygonPoints2.get(i).latitude, polygonPoints2.get(i).longitude));
                }
            }

            // 构建边界并移动相机
            LatLngBounds bounds2 = boundsBuilder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds2, 350));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Four routes: gallery picks open the upload dialog; request 36 with result 36 asks to
        // delete the returned paths; request 36 with result 17 reopens the dialog in the previous
        // mode with the returned list; request 11 with result 99 uploads the camera shot.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {//相册和拍照
            // 在 onActivityResult 中获取选中的媒体信息
            List<LocalMedia> selectedMediaList = PictureSelector.obtainMultipleResult(data);
            if (selectedMediaList.size() > 0) {
                ArrayList<String> imageFilePathList = new ArrayList<>();
                imageFilePathList.clear();

                for (int i = 0; i < selectedMediaList.size(); i++) {
                    // 获取文件路径
                    String filePath = null;
                    // Above Android 9 the path comes from getAndroidQToPath; older versions use
                    // the plain path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        filePath = selectedMediaList.get(i).getAndroidQToPath();
                    } else {
                        filePath = selectedMediaList.get(i).getPath();
                    }
                    imageFilePathList.add(filePath);
                }

                showUploadDialog("上传图片时间较长", imageFilePathList, 1);
            }
        } else if (resultCode == deleteRequestCode && requestCode == deleteRequestCode) {//删除图片
            // The enlarge screen returns the paths to delete under pathList_delete_image; an empty
            // list opens no dialog.
            ArrayList<String> imageFilePathList = data.getStringArrayListExtra("pathList_delete_image");
            if (imageFilePathList.size() > 0) {
                showUploadDialog("是否删除这些图片", imageFilePathList, 2);
            }
        } else if (resultCode == defaultZoom && requestCode == deleteRequestCode) {
            // Only the list extra is used on this route; the dialog's title follows actionMode,
            // and any mode other than 1 or 2 gives an empty title.
            ArrayList<String> imageFilePathList = data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> imageFilePathList2 = data.getStringArrayListExtra("list");

            String typetest = "";
            if (actionMode == 1) {
                typetest = "上传图片时间较长";
            } else if (actionMode == 2) {
                typetest = "是否删除这些图片";
            }

            showUploadDialog(typetest, imageFilePathList2, actionMode);
        } else if (resultCode == 99 && requestCode == 11) {// 拍照
            // The camera screen returns one file path under fileName, uploaded as a batch of one.
            String filePath = data.getStringExtra("fileName");
            ArrayList<String> list = new ArrayList<>();
            list.clear();
            list.add(filePath);
            showUploadDialog("上传图片时间较长", list, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity before redirectByJump starts the next screen.
        super.onBackPressed();
        redirectByJump();

    }

    public TextView ownerNameText;
    public RelativeLayout headerLayout;
    public TextView ownerMobileText;
    public ImageView farmImage;
    public String listJump;
    public LinearLayout searchLayout;
    public TextView searchCancelText;
    public TextView customerNameText;
    public String updateFarmlist;
    public TextView customerMobileText;
    public TextView groupNameText;
    public TextView remarkText;
    public TextView plotCountText;
    public RecyclerView recyclerViewContent;
    public LinearLayout photoListLayout;
    public LinearLayout moreInfoLayout;
    public MyFarmServiceTaskChooseContentAdapter content_adapter;
    public LinearLayout ownerLayout;
    public LinearLayout customerLayout;
    public LinearLayout groupLayout;
    public LinearLayout cropLayout;
    public TextView statusText;
    public ImageView locateImage;
    public ImageView addPhotoImage;
    public ImageView photoImage;
    public ConstraintLayout constraintLayout;
    public String chosenFarmIds;
    public ImageView imgbackMap;
    public TextView labelPointsCount;
    public String updateData;
    public LinearLayout farmListLayout;
    /**
     * Task being edited, parsed from update_data. Non-null makes onCreate call loadTaskDetail and
     * lets the list loaders, drawFarms, refreshSummary and the season panel pre-select the task's
     * items.
     */
    public ApiTaskList.DataDataBean dataDataBean;
    public TextView totalAreaText;
    public TextView chosenAreaText;
    public TextView dealText;
    public TextView navigationText;
    public TextView cropFilterText;
    public TextView shareText;
    public TextView customerText;
    public String province;
    public TextView farmGroupText;
    public TextView createTimeText;
    public String city;
    public TextView farmColorText;
    public String district;
    public TextView ownerTypeText;
    public TextView pointCountText;
    public String workType;
    public String task_type;
    /**
     * Group id from the farm_group_id extra, passed on when the list page button is tapped.
     */
    public String searchWord = "";
    public List<LatLng> points2 = new ArrayList<>();
    public List<LatLng> getFiledPoints = new ArrayList<>();
    public Context mContext = this;
    public Activity mActivity = this;
    public ArrayList<String> colorStrArr = new ArrayList<>();
    /**
     * Uploads finished in the current batch, read and written through getTotalCount and
     * setTotalCount.
     */
    public int currentPage2 = 0;
    public List<ApiGetMapFarms.DataBean> dataBeanList = new ArrayList<>();
    public List<List<LatLng>> allLocation2 = new ArrayList<>();
    public int zoom = 17;
    public List<ApiMyFarmChoose> apiMyFarmChooseList = new ArrayList<>();
    /**
     * Index of the plot last hit by a map tap, in the controller's farm list; it stays -1 until a
     * tap hits a plot, and the deal and navigation buttons read it.
     */
    public int position = -1;
    /**
     * Crop name filter; loadCrops marks the crop with this name, and setCropName keeps it in step
     * with picks.
     */
    public String cropName = "";
    public int positionCrop = 0;
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmInfoList = new ArrayList<>();

    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews and the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_task_choose_plot);

        dialogHelper = new PhotoPickerHelper(mActivity);

        Intent intent = getIntent();
        searchWord = intent.getStringExtra("farm_group_id");
        chooseMode = intent.getStringExtra("choose_mode");
        chooseCrop = intent.getStringExtra("choose_crop");
        chooseAddress = intent.getStringExtra("choose_address");
        chooseName = intent.getStringExtra("choose_name");
        updateData = intent.getStringExtra("update_data");
        updateFarmlist = intent.getStringExtra("update_farm_list");
        task_type = intent.getStringExtra("task_type");
        listJump = intent.getStringExtra("list_jump");
        TextView tvTitle = (TextView) findViewById(cn.welbero.liangdibao.R.id.tv_title);
        if (!TextUtils.isEmpty(listJump) && "update".equals(listJump)) {
            tvTitle.setText("修改作业单");
        }

        // update_data is a JSON ApiTaskList.DataDataBean; its id becomes taskId as text, e.g. id
        // 42 gives "42".
        if (!TextUtils.isEmpty(updateData)) {
            dataDataBean = gson.fromJson(updateData, ApiTaskList.DataDataBean.class);
            taskId = "" + dataDataBean.id;
        }

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // The token must be read before any loader below, since every request sends it.
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");

        // Runs before onCreate's own lookups so that the fields reassigned below keep their later
        // values.
        initViews();

        ((TextView) findViewById(R.id.map_page_list)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this),
                        FarmServiceListPageActivity.class);
                intent1.putExtra("farm_group_id",
                        FarmServiceTaskChoosePlotActivity.getSearchWord(FarmServiceTaskChoosePlotActivity.this));
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                FarmServiceTaskChoosePlotActivity.this.startActivity(intent1);
            }
        });

        layoutConfirm = (LinearLayout) findViewById(R.id.map_page_progress_button);
        // Disabled on tap; it is made clickable again when farmNext finds nothing chosen, when
        // drawFarms finishes or when startLocationTracking runs.
        layoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FarmServiceTaskChoosePlotActivity.getLayoutConfirm(FarmServiceTaskChoosePlotActivity.this).setClickable(false);
                FarmServiceTaskChoosePlotActivity.this.farmNext(view);
            }
        });

        imgbackMap = (ImageView) findViewById(R.id.map_page_progress_button_image);
        labelPointsCount = (TextView) findViewById(R.id.map_page_progress_button_text);
        constraintLayout = (ConstraintLayout) findViewById(R.id.constraint_my_farm_jiazai);
        plotCountText = (TextView) findViewById(R.id.map_page_crop_year);
        totalAreaText = (TextView) findViewById(R.id.map_page_farm_group_name);
        chosenAreaText = (TextView) findViewById(R.id.map_page_name);
        ImageView unusedImage = (ImageView) findViewById(R.id.iv_detail_help);

        dealText = (TextView) findViewById(R.id.map_page_transaction);
        dealText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the controller's farm list at the index set by the last map tap that hit a
                // plot.
                ApiGetMapFarms.DataBean bean = (ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getLayerHelper(FarmServiceTaskChoosePlotActivity.this)
                        .getFarmList().get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this));
                Intent intent = new Intent(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this),
                        DealListMenuActivity.class);
                intent.putExtra("area_id", bean.getId());
                intent.putExtra("name", bean.getOwner_name());
                intent.putExtra("mobile", bean.getOwner_mobile());
                // area_num is text parsed here, e.g. 2000 is passed on as "3.00".
                double parseDouble = Double.parseDouble(bean.getArea_num());
                // 平方米换算为亩
                intent.putExtra("area",
                        FarmServiceTaskChoosePlotActivity.getAreaFormatter(FarmServiceTaskChoosePlotActivity.this)
                        .format(parseDouble * 0.0015));
                intent.putExtra("mode", "5");
                intent.putExtra("intent", "MapPageActivity");
                FarmServiceTaskChoosePlotActivity.this.startActivity(intent);
                FarmServiceTaskChoosePlotActivity.this.finish();
            }
        });

        navigationText = (TextView) findViewById(R.id.map_page_Navigation);
        navigationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiGetMapFarms.DataBean bean = (ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getLayerHelper(FarmServiceTaskChoosePlotActivity.this)
                        .getFarmList().get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this));
                // Navigation starts only for a plot with at least one point.
                if (bean.getPoints().size() > 0) {
                    double longitude = ((ApiGetMapFarms.DataBean.PointsBean) bean.getPoints().get(0)).getLongitude();
                    double latitude = ((ApiGetMapFarms.DataBean.PointsBean) bean.getPoints().get(0)).getLatitude();
                    // 以地块第一个点为目的地发起导航
                    new MapNavigator(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this),
                            FarmServiceTaskChoosePlotActivity.getHostActivity(FarmServiceTaskChoosePlotActivity.this), longitude,
                            latitude,
                            FarmServiceTaskChoosePlotActivity.getFarmNameText(FarmServiceTaskChoosePlotActivity.this).getText()
                            .toString());
                }
            }
        });

        shareText = (TextView) findViewById(R.id.map_page_share);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored share count is kept as a string with "0" as default and goes through
                // Integer.parseInt, so a non-numeric value throws. If isDateAfterTodayOrLowCount refuses, the
                // user is sent to NoAd7Activity tagged "MyFarm" instead of sharing.
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(Integer.parseInt(FarmServiceTaskChoosePlotActivity.getKvStore(FarmServiceTaskChoosePlotActivity.this)
                        .decodeString("getFarmsInfo_share_count", "0")),
                        FarmServiceTaskChoosePlotActivity.getKvStore(FarmServiceTaskChoosePlotActivity.this)
                        .decodeString("getNoAd_end", ""))) {
                    FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                    activity.requestShareLink(FarmServiceTaskChoosePlotActivity.getCurrentFarm(activity));
                } else {
                    Intent intent = new Intent(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this),
                            NoAd7Activity.class);
                    intent.putExtra("intent", "MyFarm");
                    FarmServiceTaskChoosePlotActivity.this.startActivity(intent);
                }
            }
        });

        addPhotoImage = (ImageView) findViewById(R.id.map_page_album_image);
        addPhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera screen with request 11; its result returns through
                // onActivityResult with result 99.
                Intent intent = new Intent(FarmServiceTaskChoosePlotActivity.getHostActivity(FarmServiceTaskChoosePlotActivity.this),
                        CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                FarmServiceTaskChoosePlotActivity.this.startActivityForResult(intent, 11);
            }
        });
        photoImage = (ImageView) findViewById(R.id.map_page_image);
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery picker is limited to maxPhotoCount, which showPhotos keeps at 9
                // minus the plot's current photos.
                FarmServiceTaskChoosePlotActivity.getDialogHelper(FarmServiceTaskChoosePlotActivity.this)
                        .openGallery(FarmServiceTaskChoosePlotActivity.getMaxPhotoCount(FarmServiceTaskChoosePlotActivity.this));
            }
        });
        // showPhotos knows the camera and album controls under these names.
        addPhotoIcon = addPhotoImage;
        deletePhotoIcon = photoImage;

        final ImageView imgMap = (ImageView) findViewById(R.id.group_tab_icon);
        // The label switch defaults to on when MapPageWenzi was never saved, and loading holds its
        // state.
        boolean decodeBool = kvStore.decodeBool("MapPageWenzi", true);
        loading = decodeBool;

        // 地块标签文字开关的初始状态
        if (decodeBool) {
            imgMap.setImageResource(R.drawable.ic_map_text_on);
        } else if (!decodeBool) {
            imgMap.setImageResource(R.drawable.ic_map_text_off);
        }
        imgMap.setOnClickListener(new View.OnClickListener() {
            // Each tap flips the switch, applies it through the controller's setLabelsVisible and
            // saves it back under MapPageWenzi.
            @Override
            public void onClick(View view) {
                if (FarmServiceTaskChoosePlotActivity.isLoading(FarmServiceTaskChoosePlotActivity.this)) {
                    imgMap.setImageResource(R.drawable.ic_map_text_off);
                    FarmServiceTaskChoosePlotActivity.setLoading(FarmServiceTaskChoosePlotActivity.this, false);
                } else if (!FarmServiceTaskChoosePlotActivity.isLoading(FarmServiceTaskChoosePlotActivity.this)) {
                    imgMap.setImageResource(R.drawable.ic_map_text_on);
                    FarmServiceTaskChoosePlotActivity.setLoading(FarmServiceTaskChoosePlotActivity.this, true);
                }
                // 设置标签状态
                FarmServiceTaskChoosePlotActivity.getLayerHelper(FarmServiceTaskChoosePlotActivity.this)
                        .setLabelsVisible(FarmServiceTaskChoosePlotActivity.isLoading(FarmServiceTaskChoosePlotActivity.this));
                // 存储开关状态
                FarmServiceTaskChoosePlotActivity.getKvStore(FarmServiceTaskChoosePlotActivity.this)
                        .encode("MapPageWenzi",
                        FarmServiceTaskChoosePlotActivity.isLoading(FarmServiceTaskChoosePlotActivity.this));
            }
        });

        ((ConstraintLayout) findViewById(R.id.change)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FarmServiceTaskChoosePlotActivity.this.startLocationTracking();
            }
        });

        customerText = (TextView) findViewById(R.id.map_page_total_square_meter);
        farmGroupText = (TextView) findViewById(R.id.map_page_total_large_acre);
        createTimeText = (TextView) findViewById(R.id.map_page_total_hectare);
        farmColorText = (TextView) findViewById(R.id.map_page_total_mianji);
        ownerTypeText = (TextView) findViewById(R.id.map_page_total_zhouchang);
        pointCountText = (TextView) findViewById(R.id.map_page_mianji);
        ownerNameText = (TextView) findViewById(R.id.map_page_square_meter);
        ownerMobileText = (TextView) findViewById(R.id.map_page_large_acre);
        areaText = (TextView) findViewById(R.id.map_page_hectare);
        cropText = (TextView) findViewById(R.id.map_page_zhouchang);
        addressText = (TextView) findViewById(R.id.map_page_address);
        customerNameText = (TextView) findViewById(R.id.map_page_owner_name);
        customerMobileText = (TextView) findViewById(R.id.map_page_owner_mobile);
        groupNameText = (TextView) findViewById(R.id.map_page_remarks);
        remarkText = (TextView) findViewById(R.id.map_page_image_text);
        recyclerViewContent = (RecyclerView) findViewById(R.id.map_page_recyclerview);
        moreInfoLayout = (LinearLayout) findViewById(R.id.map_page_total_bottom_message);
        moreInfoLayout.setVisibility(View.GONE);
        photoListLayout = (LinearLayout) findViewById(R.id.map_page_bottom_message);
        photoListLayout.setVisibility(View.GONE);
        statusText = (TextView) findViewById(R.id.map_page_total_land);
        LinearLayout unusedLayout = (LinearLayout) findViewById(R.id.map_page_name_layout);
        LinearLayout unusedLayout2 = (LinearLayout) findViewById(R.id.map_page_address_layout);
        ownerLayout = (LinearLayout) findViewById(R.id.map_page_owner_name_layout);
        customerLayout = (LinearLayout) findViewById(R.id.map_page_owner_mobile_layout);
        groupLayout = (LinearLayout) findViewById(R.id.map_page_remarks_layout);
        cropLayout = (LinearLayout) findViewById(R.id.map_page_crop_year_layout);
        // loadFarms, drawFarms and bindPlotDetail know the same views under these names.
        layoutLoading = constraintLayout;
        closeIcon = imgbackMap;
        pointsLabel = labelPointsCount;
        statusPieChart = statusText;
        landLabel = customerText;
        cropLabel = farmGroupText;
        peopleNamesView = createTimeText;
        extentText = farmColorText;
        machineLabelView = ownerTypeText;
        hiddenLayoutRight = moreInfoLayout;
        hiddenLayoutLeft = photoListLayout;
        amountView = ownerMobileText;
        // From here cityText and areaText name the same view, map_page_hectare.
        cityText = areaText;
        materialLabelView = pointCountText;
        endText = addressText;
        filterLayoutThree = groupLayout;
        dateText2 = groupNameText;
        // From here dateText and cropText both name map_page_zhouchang, which bindPlotDetail fills
        // with the plot perimeter.
        dateText = cropText;
        areaView = chosenAreaText;
        bottomView = totalAreaText;
        filterLayoutTwo = customerLayout;
        groupText = customerMobileText;
        filterLayoutOne = ownerLayout;
        fieldText = customerNameText;
        contentLayout = cropLayout;
        jobText = plotCountText;
        listRecycler = recyclerViewContent;
        itemText = remarkText;

        // Horizontal strip that shows the tapped plot's photos.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerViewContent.setLayoutManager(layoutManager);

        ((ConstraintLayout) findViewById(R.id.map_page_fanhui)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FarmServiceTaskChoosePlotActivity.this.redirectByJump();
            }
        });

        // AMap needs the privacy flags set before the map view is created.
        MapsInitializer.updatePrivacyShow(mContext, true, true);
        MapsInitializer.updatePrivacyAgree(mContext, true);
        mapView = (MapView) findViewById(R.id.map_page_mapview);
        // The saved bundle is forwarded so the map can restore its own state.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Shows the map's satellite image approval number in map_page_shentuhao.
        String satelliteImageApprovalNumber = aMap.getSatelliteImageApprovalNumber();
        ((TextView) findViewById(R.id.map_page_shentuhao)).setText(satelliteImageApprovalNumber);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        // Shows the user's position, updated every 1000 ms, with a fully transparent accuracy
        // circle and border.
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(6);
        style.interval(1000L);
        style.showMyLocation(true);
        style.strokeColor(Color.argb(0, 0, 0, 0));
        style.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(style);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // 点击地图时切换被点中地块的选中状态，并刷新其颜色
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng lng) {
                // Marks that the map was tapped, then does nothing more until drawFarms has built
                // the controller.
                FarmServiceTaskChoosePlotActivity.setMapClicked(FarmServiceTaskChoosePlotActivity.this, true);
                FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                if (FarmServiceTaskChoosePlotActivity.getLayerHelper(activity) == null) {
                    return;
                }
                // Polygons come from the controller so polygons[i] belongs to the controller's
                // farm list at i.
                FarmServiceTaskChoosePlotActivity.setFarmPolygons(activity, FarmServiceTaskChoosePlotActivity.getLayerHelper(activity).getPolygons());
                List farms = FarmServiceTaskChoosePlotActivity.getLayerHelper(FarmServiceTaskChoosePlotActivity.this).getFarmList();
                if (FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this).size() > 0) {
                    int j = 0;
                    // Checks plots in order and acts on the first polygon that contains the tap,
                    // then returns.
                    for (int index = 0; index < farms.size(); index++) {
                        if (((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                .get(index)).contains(lng)) {
                            FarmServiceTaskChoosePlotActivity.setSelectedPosition(FarmServiceTaskChoosePlotActivity.this, index);
                            currentIndex = index;
                            String color = ""
                                    + ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .getFarm_color();
                            if (color.equals("null") || color.equals("")) {
                                color = "#5DFA60";
                            }
                            // 由地块颜色生成 30% 透明度的颜色
                            String[] colorParts = color.split("#");
                            String alphaColor;
                            if (colorParts[1].length() == 8) {
                                alphaColor = "#4c" + colorParts[1].substring(2, colorParts[1].length());
                            } else if (colorParts[1].length() == 6) {
                                alphaColor = "#4c" + colorParts[1];
                            } else {
                                alphaColor = "#4c5DFA60";
                            }
                            ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .setOldFillColor(color);
                            ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .setOldStrokeColor(alphaColor);
                            ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .setChoose(!((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .isChoose());
                            // The controller's list holds beans decoded from the cache, separate
                            // from farmList's, so this loop flips the farmList entry with the same
                            // id too; farmNext and farmSave read farmList.
                            for (int k = 0; k
                                    < FarmServiceTaskChoosePlotActivity.getPlotItems(FarmServiceTaskChoosePlotActivity.this)
                                    .size(); k++) {
                                if (((ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getPlotItems(FarmServiceTaskChoosePlotActivity.this)
                                        .get(k)).getId()
                                        .equals(((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .getId())) {
                                    ((ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getPlotItems(FarmServiceTaskChoosePlotActivity.this)
                                            .get(k))
                                            .setChoose(!((ApiGetMapFarms.DataBean) FarmServiceTaskChoosePlotActivity.getPlotItems(FarmServiceTaskChoosePlotActivity.this)
                                            .get(k)).isChoose());
                                }
                            }
                            // A chosen plot gets its full color as fill and the 4c color as stroke
                            // and shows its details; an unchosen one swaps the two and shows the
                            // totals panel.
                            if (((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                    .isChoose()) {
                                ((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                        .get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setFillColor(Color.parseColor(color));
                                ((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                        .get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setStrokeColor(Color.parseColor(alphaColor));
                                ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setFillColor(Color.parseColor(color));
                                ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setStrokeColor(Color.parseColor(alphaColor));
                                FarmServiceTaskChoosePlotActivity activity1 = FarmServiceTaskChoosePlotActivity.this;
                                activity1.bindPlotDetail((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(activity1)));
                            } else {
                                ((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                        .get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setFillColor(Color.parseColor(alphaColor));
                                ((Polygon) FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                        .get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setStrokeColor(Color.parseColor(color));
                                ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setFillColor(Color.parseColor(alphaColor));
                                ((ApiGetMapFarms.DataBean) farms.get(FarmServiceTaskChoosePlotActivity.getSelectedPosition(FarmServiceTaskChoosePlotActivity.this)))
                                        .setStrokeColor(Color.parseColor(color));
                                FarmServiceTaskChoosePlotActivity.getEmptyHintView(FarmServiceTaskChoosePlotActivity.this)
                                        .setVisibility(View.VISIBLE);
                                FarmServiceTaskChoosePlotActivity.getFarmDetailView(FarmServiceTaskChoosePlotActivity.this)
                                        .setVisibility(View.GONE);
                            }
                            // 保存当前所有已选中的地块
                            List chosenPolygons = new ArrayList<>();
                            // Collects the polygons of every chosen plot; the list is saved as
                            // JSON under choosePolygon only when at least one remains, and
                            // onDestroy clears that key.
                            for (; j < farms.size(); j++) {
                                if (((ApiGetMapFarms.DataBean) farms.get(j)).isChoose()) {
                                    chosenPolygons.add(FarmServiceTaskChoosePlotActivity.getFarmPolygons(FarmServiceTaskChoosePlotActivity.this)
                                            .get(j));
                                }
                            }
                            if (chosenPolygons.size() > 0) {
                                FarmServiceTaskChoosePlotActivity.getKvStore(FarmServiceTaskChoosePlotActivity.this)
                                        .encode("choosePolygon",
                                        FarmServiceTaskChoosePlotActivity.getGson(FarmServiceTaskChoosePlotActivity.this)
                                        .toJson(chosenPolygons));
                            }
                            return;
                        }
                        // Each polygon that misses resets the panels to the totals; a later
                        // polygon that contains the tap sets them again in its own branch.
                        FarmServiceTaskChoosePlotActivity.getEmptyHintView(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.VISIBLE);
                        FarmServiceTaskChoosePlotActivity.getFarmDetailView(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
                    }
                    return;
                }
            }
        });

        // Sets extraName when its response arrives; plot requests sent before then carry the value
        // extraName had.
        loadGroupInfo();
        // An edited task loads its details first so the list loaders can pre-select; a new task
        // starts the loaders at once.
        if (dataDataBean != null) {
            loadTaskDetail();
        } else {
            loadTaskMembers();
            loadServiceMachines();
            loadMapMaterials();
            loadTaskContent();
            loadFarms();
        }

        // Crops, groups, areas and modes load for the filter tabs in both cases.
        loadCrops();
        loadFarmGroups();
        loadChinaAreas();
        loadFarmChooseList();

        ActivityReporter.reportActivity(mActivity);
    }

    /**
     * Same four permissions as LOCATION_PERMISSIONS, written with Manifest constants.
     */
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE};
    public MyFarmChooseAdapter farmChooseAdapter;
    /**
     * Created on the first startLocationTracking call and released in onDestroy.
     */
    public AMapLocationClient mLocationClient; // Location Client
    public int dataID;
    public RecyclerView recyclerView;
    public LinearLayout locationLayout;
    public String companyId;
    public String jsonStr;
    public int mapZoomLevel = 17;

    /**
     * Releases the map and the location client, then resets the store keys this screen uses for
     * the map: choosePolygon to empty and both color keys to -1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // Clear the placement data
        kvStore.encode("choosePolygon", "");
        // Clear the stroke color
        kvStore.encode("changeStrokeColor", -1);
        // Clear the polygon fill color
        kvStore.encode("changeFillColor", -1);
        kvStore.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            redirectByJump();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map pauses its rendering with the activity.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map resumes rendering; the permission dialog check follows on every
        // resume.
        mapView.onResume();

        showPlotDialog();
    }

    // The method must be implemented to save the map data
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    // Zoom the map in by one level
    public void plotDetailsFangda(View view) {
        // Zooms one level around the current camera target; a null map skips it.
        if (aMap != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            float nowLevel = cameraPosition.zoom;
            LatLng nowLat = cameraPosition.target;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(nowLat, nowLevel + 1));
        }
    }
    // Zoom the map out by one level
    public void plotDetailsSuoxiao(View view) {
        if (aMap != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            float nowLevel = cameraPosition.zoom;
            LatLng nowLat = cameraPosition.target;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(nowLat, nowLevel - 1));
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 80 dp at density 2.75 gives 220.5 and then 220.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f); // +0.5 是为了确保四舍五入
    }

    /**
     * Generates a round icon
     *
     * @param radius Radius
     * @param color  Colour of the circle
     * @return The generated circular Bitmap
     */
    public final Bitmap createCircleBitmap(int radius, int color) {

        // Circular bitmaps were created as bitmaps
        Bitmap bitmap = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Circle Brush
        Paint paint = new Paint();

        // The bitmap is twice the radius on each side and the full 360-degree arc with its center
        // fills the whole circle, e.g. radius 220 gives a 440 by 440 bitmap.
        RectF rectF = new RectF(0f, 0f, radius * 2f, radius * 2f);
        paint.setColor(color);
        // Draw a solid circle
        canvas.drawArc(rectF, 0, 360, true, paint);

        return bitmap;
    }
    /**
     * Load the China area list and cache it
     */

    public final void loadChinaAreas() {
        // Appends the returned areas to chinaAreas and caches the whole list as JSON under
        // getChinaArea; a failure leaves the list as it was.
        RetrofitFactory.createRetrofit("https://api.plotservice.example", true)
                .create(FarmApi.class)
                .getChinaArea()
                .enqueue(new Callback<ApiGetChinaArea>() {
                    @Override
                    public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                        if (response.body().getCode() == 1) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                getChinaAreaList(FarmServiceTaskChoosePlotActivity.this).add(response.body().getData().get(i));
                            }
                            Gson farmGson = new Gson();
                            String getChinaAreaStr = farmGson.toJson(getChinaAreaList(FarmServiceTaskChoosePlotActivity.this));
                            getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("getChinaArea", getChinaAreaStr);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

                    }
                });
    }

    /**
     * Click on Date Picker
     *
     * @param view
     */

    public void startDateClick(View view) {
        // Same picker toggle as endDateClick, but a change writes the start date into bottomText,
        // which farmSave reads as the start.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
        if (bottomBar2.getVisibility() == View.VISIBLE) {
            bottomBar2.setVisibility(View.GONE);
        } else {
            bottomBar2.setVisibility(View.VISIBLE);

        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH); // Months are 0-based
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Start the picker at today's date and listen for changes
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                getBottomText(FarmServiceTaskChoosePlotActivity.this).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                getHeaderLayout(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Load the task map content and mark the entry matching the selected plot
     */

    public final void loadTaskContent() {
        // Fetches work content choices into contentList and, for an edited task, marks the entry
        // whose name equals the task's content held in cropFilter.
        RetrofitFactory.createRetrofit("https://api.plotservice.example", true)
                .create(FarmApi.class)
                .getTaskContent(apiToken)
                .enqueue(new Callback<ApiTaskMapContent>() {
                    @Override
                    public void onResponse(Call<ApiTaskMapContent> call, Response<ApiTaskMapContent> response) {
                        if (response.body().code == 1 ) {
                            getMapContents(FarmServiceTaskChoosePlotActivity.this).clear();
                            getMapContents(FarmServiceTaskChoosePlotActivity.this).addAll(response.body().data);
                            // Verify that the task matches
                            if(getSelectedTask(FarmServiceTaskChoosePlotActivity.this) != null){
                                for(int i = 0;i<getMapContents(FarmServiceTaskChoosePlotActivity.this).size();i++){
                                    if(((ApiTaskMapContent.DataDataBean) getMapContents(FarmServiceTaskChoosePlotActivity.this).get(i)).name
                                            .equals(getSelectedPlotName(FarmServiceTaskChoosePlotActivity.this))){
                                        ((ApiTaskMapContent.DataDataBean) getMapContents(FarmServiceTaskChoosePlotActivity.this).get(i)).isChoose = true;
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
     * Obtaining Crop Data
     */

    public final void loadCrops() {
        // A local cropList shadows the field here: it holds Crop objects that are cached as JSON
        // under getCrops, then turned into the choice rows of the field's list. An empty data list
        // leaves the choices as they were.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.plotservice.example", false).create(FarmApi.class);
        List<Crop> cropList = new ArrayList<>();
        farmApi.getCropList(apiToken).enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() != 0) {
                        ApiGetCrops data = response.body();
                        cropList.clear();
                        for (int i = 0; i < data.getData().size(); i++) {
                            cropList.add(new Crop(data.getData().get(i).getName(), data.getData().get(i).getId()));
                        }
                        Gson farmGson = getGson(FarmServiceTaskChoosePlotActivity.this);
                        String cropListStr = farmGson.toJson(cropList);
                        getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("getCrops", cropListStr);
                        getCropChoices(FarmServiceTaskChoosePlotActivity.this).clear();
                        for (int i = 0; i < cropList.size(); i++) {
                            ApiMyFarmChoose farmChoose = new ApiMyFarmChoose();
                            farmChoose.id = cropList.get(i).getId();
                            farmChoose.name = cropList.get(i).getName();

                            // A crop starts chosen only when its name equals cropName; an empty
                            // cropName leaves every crop unchosen.
                            if (!TextUtils.isEmpty(getCropFilterValue(FarmServiceTaskChoosePlotActivity.this))) {
                                if (farmChoose.name.equals(getCropFilterValue(FarmServiceTaskChoosePlotActivity.this))) {
                                    farmChoose.isChoose = true;

                                } else {
                                    farmChoose.isChoose = false;
                                }
                            } else {
                                farmChoose.isChoose = false;
                            }
                            getCropChoices(FarmServiceTaskChoosePlotActivity.this).add(farmChoose);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {
            }
        });
    }

    /**
     * Start positioning
     */

    public final void startLocationTracking() {
        // Re-enables the next button, then creates the client on first use and starts it, applying
        // the options and starting it again. The listener moves the camera to the first successful
        // fix and stops.
        layoutConfirm.setClickable(true);
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(context);

            }
            mLocationClient.startLocation();
            AMapLocationClientOption mLocationOption = null;
            //Initialize AMapLocationClientOption objects
            mLocationOption = new AMapLocationClientOption();

            mLocationClient.setLocationListener(new AMapLocationListener() {
                // Called with each location result
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Only a successful fix moves the camera; the overlay steps below run on every
                    // callback.
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        //If the positioning is successful,
                        location.getSatellites();
                        LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                        // Create a LatLngBounds object containing the point's boundary
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(newLatLng);
                        LatLngBounds bounds = builder.build();
                        getAMap(FarmServiceTaskChoosePlotActivity.this).animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200)); // Zooming and moving the map center in one go
                        // Stops after the first successful fix, so the 1000 ms interval only
                        // matters until a fix succeeds.
                        getLocationClient(FarmServiceTaskChoosePlotActivity.this).stopLocation();

                    }

                    // The tile overlay is created at this callback's location if drawFarms has not
                    // created one, and made visible in every case.
                    if (getTileOverlay(FarmServiceTaskChoosePlotActivity.this) == null) {
                        FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                        setTileOverlay(activity, TileOverlayHelper.createTileOverlay(getContext(activity),
                                getAMap(FarmServiceTaskChoosePlotActivity.this), location.getLatitude(), location.getLongitude()));
                    }

                    if (getTileOverlay(FarmServiceTaskChoosePlotActivity.this) != null) {
                        getTileOverlay(FarmServiceTaskChoosePlotActivity.this).setVisible(true);
                    }
                }
            });
            // Set the positioning mode to - high precision mode
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Keep locating continuously
            mLocationOption.setOnceLocation(false);
            //Set positioning interval
            mLocationOption.setInterval(1000);
            //Getting Address Information
            mLocationOption.setNeedAddress(false);
            // Use the device sensors
            mLocationOption.setSensorEnable(true);
            //Set whether to enable caching strategy
            mLocationOption.setLocationCacheEnable(false);
            //Set location scenes, currently there are three: StartUP Quick Location, Sport Sport/Walking, Transport Driver navigation
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            //Give the positioning parameters to the client
            mLocationClient.setLocationOption(mLocationOption);
            // Start the location.
            mLocationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Get the farmland grouping list
     */

    public final void loadFarmGroups() {
        // Rebuilds groupList with the local 无分组 entry of id "0" first and the server's groups
        // after it, e.g. two server groups give three entries, and caches the JSON under
        // group_getFarmGroupList.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.plotservice.example", true).create(FarmApi.class);
        farmApi.getFarmGroupList(apiToken).enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                if (response.body().getCode() == 1) {
                    // Groups exist on the server
                    if (response.body().getData().size() > 0) {
                        getGroupList(FarmServiceTaskChoosePlotActivity.this).clear();
                        getGroupList(FarmServiceTaskChoosePlotActivity.this).add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            getGroupList(FarmServiceTaskChoosePlotActivity.this).add(response.body().getData().get(i));
                        }
                        String getGroupListStr = getGson(FarmServiceTaskChoosePlotActivity.this).toJson(getGroupList(FarmServiceTaskChoosePlotActivity.this));
                        getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("group_getFarmGroupList", getGroupListStr);
                        FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                        setGroupList(activity, getGroupList(activity));
                    } else {
                        // Fall back to the default group only
                        if (getGroupList(FarmServiceTaskChoosePlotActivity.this) != null && getGroupList(FarmServiceTaskChoosePlotActivity.this).size() > 0) {
                            getGroupList(FarmServiceTaskChoosePlotActivity.this).clear();
                        }
                        // With no server groups the list holds only the 无分组 entry.
                        getGroupList(FarmServiceTaskChoosePlotActivity.this).add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        String getGroupListStr = getGson(FarmServiceTaskChoosePlotActivity.this).toJson(getGroupList(FarmServiceTaskChoosePlotActivity.this));
                        FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                        setGroupList(activity, getGroupList(activity));
                        getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("group_getFarmGroupList", getGroupListStr);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {

            }
        });
    }

    /**
     * Load the home information and keep its group id
     */

    public final void loadGroupInfo() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.plotservice.example", true).create(FarmApi.class);
        farmApi.getServiceHomeInfo(apiToken).enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                // Only code 1 stores the group id; otherwise extraName keeps its value.
                if (response.body().code == 1) {
                    setExtraName(FarmServiceTaskChoosePlotActivity.this, "" + response.body().data.group_id);
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {
            }
        });

    }

    public TextView cityText;
    public String plotFilter;
    public TextView fieldText;
    public LinearLayout filterLayoutOne;
    public LinearLayout filterLayoutThree;
    public LinearLayout filterLayoutTwo;
    public ArrayList<String> colorList = new ArrayList<>();
    public List<ApiMyFarmChoose> allFarms = new ArrayList<>();

    /**
     * Keeps one dialog at a time: any previous one is dismissed first. Mode 1 uploads the given
     * photos and mode 2 deletes them; the preview list uses showPhotos with isChoose true so the
     * plot's own list is not touched.
     */
    public final void showUploadDialog(String title, final ArrayList<String> photos, final int mode) {
        actionMode = mode;
        if (farmHelper != null) {
            farmHelper.dismissDialog();
            farmHelper = null;
        }
        farmHelper = new DialogHelper(context);
        View view = farmHelper.showMessageDialog(R.layout.dialog_activity_upload_img, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.progress);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(title);
        RecyclerView photoList = (RecyclerView) view.findViewById(R.id.rv_queue);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoList.setLayoutManager(linearLayoutManager);
        showPhotos(photos, photoList, true);
        final TextView messageText = (TextView) view.findViewById(R.id.message);
        (view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and sets completed; no list is changed.
                FarmServiceTaskChoosePlotActivity.setCompleted(FarmServiceTaskChoosePlotActivity.this, true);
                FarmServiceTaskChoosePlotActivity.getFarmHelper(FarmServiceTaskChoosePlotActivity.this).dismissDialog();
            }
        });
        final TextView confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceTaskChoosePlotActivity.setCompleted(FarmServiceTaskChoosePlotActivity.this, true);
                if (mode == 1) {
                    // Upload runs on a background thread: it resets the joined list and counters,
                    // appends the new paths to colorList, counts local files into pageNum and
                    // joins entries that are not files into groupIds, then uploads each local
                    // file. E.g. one stored server path plus two new files give groupIds ",u1" and
                    // pageNum 2.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                            FarmServiceTaskChoosePlotActivity.setSelectedPlot(activity, "");
                            FarmServiceTaskChoosePlotActivity.setPageNum(activity, 0);
                            FarmServiceTaskChoosePlotActivity.setTotalCount(activity, 0);

                            for (int i = 0; i < photos.size(); i++) {
                                FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).add(photos.get(i));
                            }
                            for (int i = 0; i < FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).size(); i++) {
                                File file = new File((String) FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).get(i));
                                if (file.isFile()) { //如果是文件
                                    FarmServiceTaskChoosePlotActivity.setPageNum(activity,
                                            FarmServiceTaskChoosePlotActivity.getPageNum(activity) + 1);
                                } else {
                                    FarmServiceTaskChoosePlotActivity.setSelectedPlot(activity,
                                            FarmServiceTaskChoosePlotActivity.getSelectedPlot(activity) + ","
                                                    + (String) FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).get(i));
                                }
                            }
                            // Uploads start only after every entry is counted and joined above.
                            for (int i = 0; i < FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).size(); i++) {
                                // Uploads start only after pageNum is final, so a fast response
                                // cannot reach the count early.
                                File file = new File((String) FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).get(i));
                                if (file.isFile()) {
                                    activity.uploadPhoto(file);
                                }
                            }
                        }
                    }).start();
                    // The confirm button is disabled and the progress shown while the uploads run.
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                } else if (mode == 2) {
                    // Delete runs on the main thread: removes every colorList entry equal to a
                    // deleted path, then rejoins the rest and binds directly, e.g. a, b, c minus b
                    // gives ",a,c".
                    FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    FarmServiceTaskChoosePlotActivity.setSelectedPlot(activity, "");
                    for (int i = 0; i < photos.size(); i++) {
                        for (int k = 0; k < FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).size(); k++) {
                            if (((String) FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).get(k)).equals(photos.get(i))) {
                                FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).remove(k);
                                // Steps back after a removal so the entry that shifted into index
                                // k is checked too.
                                k--;
                            }
                        }
                    }
                    for (int i = 0; i < FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).size(); i++) {
                        FarmServiceTaskChoosePlotActivity.setSelectedPlot(activity,
                                FarmServiceTaskChoosePlotActivity.getSelectedPlot(activity) + ","
                                        + (String) FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).get(i));
                    }
                    messageText.setText("正在删除");
                    activity.submitGroupBinding();
                }
            }
        });
    }

    /**
     * Switches to the detail panel and fills it for one plot: area in four forms, address,
     * remarks, perimeter, name, group with its color, owner, crop and year, photos, and an
     * invisible marker at each point.
     */
    public void bindPlotDetail(final ApiGetMapFarms.DataBean farm) {
        hiddenLayoutLeft.setVisibility(View.VISIBLE);
        hiddenLayoutRight.setVisibility(View.GONE);
        DecimalFormat twoDForm = new DecimalFormat("0.00");
        DecimalFormat areaDF = new DecimalFormat("0");
        // 地块总面积
        double area = Double.valueOf(farm.getArea_num());
        // E.g. an area of 2000 shows "2000", "2.00", "0.20" and "3.00" in these four views.
        ownerNameText.setText(areaDF.format(area));
        amountView.setText(twoDForm.format(area / 1000));
        cityText.setText(twoDForm.format(area * 0.0001));
        materialLabelView.setText(twoDForm.format(area * 0.0015));
        endText.setText(farm.getAddress());
        // Only "无" or an empty value hides this row; null remarks take the visible branch.
        if (farm.getRemarks() != null && (farm.getRemarks().equals("无") || farm.getRemarks().equals(""))) {
            filterLayoutThree.setVisibility(View.GONE);
        } else {
            filterLayoutThree.setVisibility(View.VISIBLE);
            dateText2.setText(farm.getRemarks());
        }
        // 地块周长
        double height = Double.valueOf(farm.getPerimeter());
        dateText.setText(twoDForm.format(height));
        areaView.setText(farm.getName());
        // Group name 无 or empty shows 无分组; the label's background takes the plot color.
        if (farm.getFarm_group_name() != null && (farm.getFarm_group_name().equals("无") || farm.getFarm_group_name().equals(""))) {
            bottomView.setText("无分组");
        } else {
            bottomView.setText(farm.getFarm_group_name());
        }
        // 地块着色
        if (farm.getFarm_color() == null || farm.getFarm_color().equals("null") || farm.getFarm_color().equals("")) {
            bottomView.setBackgroundColor(ContextCompat.getColor(context, R.color.text_gray));
        } else {
            bottomView.setBackgroundColor(Color.parseColor(farm.getFarm_color()));
        }
        if (farm.getOwner_mobile() != null && (farm.getOwner_mobile().equals("无") || farm.getOwner_mobile().equals(""))) {
            filterLayoutTwo.setVisibility(View.GONE);
        } else {
            filterLayoutTwo.setVisibility(View.VISIBLE);
            groupText.setText(farm.getOwner_mobile());
        }
        if (farm.getOwner_name() != null && (farm.getOwner_name().equals("无") || farm.getOwner_name().equals(""))) {
            filterLayoutOne.setVisibility(View.GONE);
        } else {
            filterLayoutOne.setVisibility(View.VISIBLE);
            fieldText.setText(farm.getOwner_name());
        }
        /**
         * 详情
         */
        farmId = farm.getId();
        String crop = farm.getCrop() + "";
        String year = farm.getYear() + "";
        // A missing crop shows 无 and a missing year stays empty; when both are missing the row
        // hides, e.g. crop a and year Y show "a    Y".
        if (crop.equals("null") || crop.equals("")) {
            crop = "无";
        }
        if (year.equals("null") || year.equals("")) {
            year = "";
        }
        if (crop.equals("无") && year.equals("")) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            jobText.setText(crop + "    " + year);
        }
        /**
         * 照片展示
         */
        int len = farm.getPhoto().size();
        // With no photos, the photo limit is reset to 9, the list and its label are hidden, and the
        // previous plot's photos are dropped so that photos added now go to this plot alone.
        if (len == 0) {
            // With no photos the limit goes back to 9 and the list and its label hide.
            maxPhotoCount = 9;
            colorList.clear();
            listRecycler.setVisibility(View.GONE);
            itemText.setVisibility(View.GONE);
        } else {
            listRecycler.setVisibility(View.VISIBLE);
            itemText.setVisibility(View.VISIBLE);
            colorList.clear();
            for (int k = 0; k < len; k++) {
                colorList.add(farm.getPhoto().get(k));
            }
            showPhotos(colorList, listRecycler, false);
        }
        // 覆盖物显示
        int numOfMarker = farm.getPoints().size();
        // Refilled with the tapped plot's points; drawFarms uses the same list while drawing.
        polygonPoints.clear();
        for (int j = 0; j < numOfMarker; j++) {
            LayoutInflater.from(context).inflate(R.layout.marker_supplement, null, false);
            // 坐标
            polygonPoints.add(new LatLng(((ApiGetMapFarms.DataBean.PointsBean) farm.getPoints().get(j)).getLatitude(),
                    ((ApiGetMapFarms.DataBean.PointsBean) farm.getPoints().get(j)).getLongitude()));

            // One flat, invisible marker per point at zIndex 30, added on every detail display.
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .visible(false)
                    .position(polygonPoints.get(polygonPoints.size() - 1))
                    .zIndex(30)
                    .setFlat(true));
            // 中心位置
            MeasureUtils.boundsCenter(polygonPoints);
        }
    }

    public static AMap getAMap(FarmServiceTaskChoosePlotActivity activity) {
        return activity.aMap;
    }

    public static RelativeLayout getAreaLayout(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaLayout;
    }

    /**
     * Returns dropIcon, the crop_icon view, which serves as the people tab's highlight.
     */
    public static ImageView getArrowIcon(FarmServiceTaskChoosePlotActivity activity) {
        return activity.dropIcon;
    }

    public static LinearLayout getBottomBar(FarmServiceTaskChoosePlotActivity activity) {
        return activity.bottomBar;
    }

    /**
     * Returns bottomText, the start date view written by startDateClick and read by farmSave.
     */
    public static TextView getBottomText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.bottomText;
    }

    /**
     * Returns chinaAreas, the same list as getChinaAreas.
     */
    public static List<ApiGetChinaArea.DataBean> getChinaAreaList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.chinaAreas;
    }

    public static MyFarmChooseCityAdapter getCityAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityAdapter;
    }

    public static List<ApiFarmPlaceArea> getCityAreas(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityAreas;
    }

    public static String getCityName(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityName;
    }

    public static RecyclerView getCityRecycler(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityRecycler;
    }

    /**
     * Returns cityText2, the place chooser's city label, not the cityText field.
     */
    public static TextView getCityText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityText2;
    }

    public static MyFarmServiceTaskChooseContentAdapter getContentAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.contentAdapter;
    }

    public static List<ApiTaskMapContent.DataDataBean> getContentList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.contentList;
    }

    public static Context getContext(FarmServiceTaskChoosePlotActivity activity) {
        return activity.context;
    }

    /**
     * Returns areaLabel, the end date view written by endDateClick and read by farmSave.
     */
    public static TextView getCropText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaLabel;
    }

    public static int getDefaultZoom(FarmServiceTaskChoosePlotActivity activity) {
        return activity.defaultZoom;
    }

    public static String getDistrictName(FarmServiceTaskChoosePlotActivity activity) {
        return activity.districtName;
    }

    public static Map<Integer, Drawable> getDrawableCache(FarmServiceTaskChoosePlotActivity activity) {
        return activity.drawableCache;
    }

    public static String getFarmFilter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.farmFilter;
    }

    /**
     * Returns farmList, not the farms field that drawFarms fills.
     */
    public static List<ApiGetMapFarms.DataBean> getFarms(FarmServiceTaskChoosePlotActivity activity) {
        return activity.farmList;
    }

    public static DialogHelper getGeoHelper(FarmServiceTaskChoosePlotActivity activity) {
        return activity.geoHelper;
    }

    /**
     * Returns bottomBar2, the date picker panel that the date listeners hide.
     */
    public static RelativeLayout getHeaderLayout(FarmServiceTaskChoosePlotActivity activity) {
        return activity.bottomBar2;
    }

    public static MMKV getKvStore(FarmServiceTaskChoosePlotActivity activity) {
        return activity.kvStore;
    }

    public static MyFarmServiceTaskChooseMaterialAdapter getMaterialAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.materialAdapter;
    }

    public static TextView getMaterialLabel(FarmServiceTaskChoosePlotActivity activity) {
        return activity.materialCountText;
    }

    public static List<ApiTaskMapMaterial.DataDataBean> getMaterialList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.materialList;
    }

    public static List<ApiTaskMember.DataDataBean> getMemberListSelect(FarmServiceTaskChoosePlotActivity activity) {
        return activity.selectedMembers;
    }

    public static List<ApiFarmPlaceArea> getProvinceAreas(FarmServiceTaskChoosePlotActivity activity) {
        return activity.provinceAreas;
    }

    public static int getProvinceIndex(FarmServiceTaskChoosePlotActivity activity) {
        return activity.provinceIndex;
    }

    public static String getProvinceName(FarmServiceTaskChoosePlotActivity activity) {
        return activity.provinceName;
    }

    /**
     * Returns cityName, which holds the tapped city while the chooser is open.
     */
    public static String getSelectedCity(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityName;
    }

    public static List<ApiTaskMapMaterial.DataDataBean> getSelectedMaterials(FarmServiceTaskChoosePlotActivity activity) {
        return activity.selectedMaterials;
    }

    /**
     * Returns addressText, where the season panel writes the picked year.
     */
    public static TextView getStatusText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.addressText;
    }

    public static MyFarmChooseCityAdapter setCityAdapter(FarmServiceTaskChoosePlotActivity activity, MyFarmChooseCityAdapter value) {
        activity.cityAdapter = value;
        return value;
    }

    /**
     * Writes dateRange, the same field setMaterialIds writes; both are used for material ids.
     */
    public static String setDateRange(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.dateRange = value;
        return value;
    }

    public static String setDistrictName(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.districtName = value;
        return value;
    }

    /**
     * Stores the home group id in extraName, which loadFarms sends as a filter.
     */
    public static String setExtraName(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.extraName = value;
        return value;
    }

    /**
     * loadFarmGroups passes the list the field already holds, so the field keeps the same object.
     */
    public static List<ApiGetFarmGroupList.DataBean> setGroupList(FarmServiceTaskChoosePlotActivity activity, List<ApiGetFarmGroupList.DataBean> value) {
        activity.groupList = value;
        return value;
    }

    public static String setMachineIds(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.machineIds = value;
        return value;
    }

    public static int setProvinceIndex(FarmServiceTaskChoosePlotActivity activity, int value) {
        activity.provinceIndex = value;
        return value;
    }

    public static String setProvinceName(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.provinceName = value;
        return value;
    }

    /**
     * Writes pageState, the task start shown in bottomText, not searchKeyword.
     */
    public static String setSearchKeyword(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.pageState = value;
        return value;
    }

    /**
     * Counts shown as "N个人", "N台机器" and "N种物料" once the people, machine and material panels
     * are confirmed.
     */
    public int peopleCount;
    public int machineCount;
    public int materialCount;
    /** Set once the map has been tapped. */
    public boolean mapClicked;
    /** Picks of the mode (2), crop (3) and mode-4 filter lists made in setupPlotList. */
    public List<ApiMyFarmChoose> selectedModes = new ArrayList<>();
    public List<ApiMyFarmChoose> selectedCrops = new ArrayList<>();
    public List<ApiMyFarmChoose> selectedGroupFarms = new ArrayList<>();

    public static String[] getLocationPermissions() {
        return LOCATION_PERMISSIONS;
    }


    public static Context getActivityContext(FarmServiceTaskChoosePlotActivity activity) {
        return activity.context;
    }

    public static List<ApiGetFarmGroupList.DataBean> getAllGroupItems(FarmServiceTaskChoosePlotActivity activity) {
        return activity.groupList;
    }

    /**
     * Returns selectedGroups.
     */
    public static List<ApiGetFarmGroupList.DataBean> getAllGroups(FarmServiceTaskChoosePlotActivity activity) {
        return activity.selectedGroups;
    }

    public static DecimalFormat getAreaFormatter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.df;
    }

    /**
     * Returns contentText, the mode tab label.
     */
    public static TextView getAreaText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.contentText;
    }

    public static ImageView getBackIcon(FarmServiceTaskChoosePlotActivity activity) {
        return activity.backIcon;
    }

    public static MyFarmChooseAdapter getChooseAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.chooseAdapter;
    }

    /**
     * Returns bottomBar, the same panel as getBottomBar.
     */
    public static LinearLayout getChoosePanel(FarmServiceTaskChoosePlotActivity activity) {
        return activity.bottomBar;
    }

    public static MyFarmChoosePlaceListAdapter getChosenPlaceAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.placeListAdapter;
    }

    public static MyFarmChoosePlaceListAdapter setChosenPlaceAdapter(FarmServiceTaskChoosePlotActivity activity, MyFarmChoosePlaceListAdapter value) {
        activity.placeListAdapter = value;
        return value;
    }

    public static RecyclerView getChosenPlaceRecycler(FarmServiceTaskChoosePlotActivity activity) {
        return activity.groupRecycler2;
    }

    /**
     * Returns groupAreas, the chosen place chips.
     */
    public static List<ApiFarmPlaceArea> getChosenPlaces(FarmServiceTaskChoosePlotActivity activity) {
        return activity.groupAreas;
    }

    public static ImageView getClearIcon(FarmServiceTaskChoosePlotActivity activity) {
        return activity.clearIcon;
    }

    /**
     * Returns cityArrowIcon, the content tab's highlight.
     */
    public static ImageView getContentIcon(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityArrowIcon;
    }

    /**
     * Returns cityHint, the content label that farmSave reads.
     */
    public static TextView getContentLabel(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityHint;
    }

    public static List<ApiMyFarmChoose> getCropChoices(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cropList;
    }

    /**
     * Returns cropName, the crop name filter.
     */
    public static String getCropFilterValue(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cropName;
    }

    /**
     * Returns cropText, which after onCreate names map_page_zhouchang.
     */
    public static TextView getCropLabel(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cropText;
    }

    /**
     * Returns farmId from the last bindPlotDetail, used by the share button.
     */
    public static String getCurrentFarm(FarmServiceTaskChoosePlotActivity activity) {
        return activity.farmId;
    }

    /**
     * Returns pageIndex, the current filter tab.
     */
    public static int getCurrentTab(FarmServiceTaskChoosePlotActivity activity) {
        return activity.pageIndex;
    }

    /**
     * Returns descInput, the custom content input.
     */
    public static EditText getCustomContentInput(FarmServiceTaskChoosePlotActivity activity) {
        return activity.descInput;
    }

    public static PhotoPickerHelper getDialogHelper(FarmServiceTaskChoosePlotActivity activity) {
        return activity.dialogHelper;
    }

    /**
     * Returns allPlaceAreas, the district rows.
     */
    public static List<ApiFarmPlaceArea> getDistrictAreas(FarmServiceTaskChoosePlotActivity activity) {
        return activity.allPlaceAreas;
    }

    /**
     * Returns cityIndex2, the tapped district's index.
     */
    public static int getDistrictIndex(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cityIndex2;
    }

    public static int setDistrictIndex(FarmServiceTaskChoosePlotActivity activity, int value) {
        activity.cityIndex2 = value;
        return value;
    }

    /**
     * Returns materialRecycler, the city_list view that shows districts.
     */
    public static RecyclerView getDistrictRecycler(FarmServiceTaskChoosePlotActivity activity) {
        return activity.materialRecycler;
    }

    public static TextView getDistrictText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaText2;
    }

    /**
     * Returns hiddenLayoutRight, the totals panel.
     */
    public static LinearLayout getEmptyHintView(FarmServiceTaskChoosePlotActivity activity) {
        return activity.hiddenLayoutRight;
    }

    /**
     * Returns hiddenLayoutLeft, the plot detail panel.
     */
    public static LinearLayout getFarmDetailView(FarmServiceTaskChoosePlotActivity activity) {
        return activity.hiddenLayoutLeft;
    }

    /**
     * Returns groupList, indexed by the delete dialog.
     */
    public static List<ApiGetFarmGroupList.DataBean> getFarmGroups(FarmServiceTaskChoosePlotActivity activity) {
        return activity.groupList;
    }

    public static DialogHelper getFarmHelper(FarmServiceTaskChoosePlotActivity activity) {
        return activity.farmHelper;
    }

    /**
     * Returns areaView, whose plot name is the navigation label.
     */
    public static TextView getFarmNameText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.areaView;
    }

    public static List<Polygon> getFarmPolygons(FarmServiceTaskChoosePlotActivity activity) {
        return activity.polygons;
    }

    public static List<Polygon> setFarmPolygons(FarmServiceTaskChoosePlotActivity activity, List<Polygon> value) {
        activity.polygons = value;
        return value;
    }

    public static LinearLayout getFilterLayout(FarmServiceTaskChoosePlotActivity activity) {
        return activity.filterLayout;
    }

    /**
     * Returns deleteRequestCode, the enlarge screen's request code.
     */
    public static int getGridSize(FarmServiceTaskChoosePlotActivity activity) {
        return activity.deleteRequestCode;
    }

    public static MyFarmChooseGroupAdapter getGroupAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.myFarmChooseGroupAdapter;
    }

    public static FarmMapController getLayerHelper(FarmServiceTaskChoosePlotActivity activity) {
        return activity.layerHelper;
    }

    public static LinearLayout getLayoutConfirm(FarmServiceTaskChoosePlotActivity activity) {
        return activity.layoutConfirm;
    }

    public static RecyclerView getListRecycler(FarmServiceTaskChoosePlotActivity activity) {
        return activity.listRecycler;
    }

    public static int getMachineCount(FarmServiceTaskChoosePlotActivity activity) {
        return activity.machineCount;
    }

    public static int setMachineCount(FarmServiceTaskChoosePlotActivity activity, int value) {
        activity.machineCount = value;
        return value;
    }

    /**
     * Returns ivFieldIcon1, the machine tab's highlight.
     */
    public static ImageView getMachineIcon(FarmServiceTaskChoosePlotActivity activity) {
        return activity.ivFieldIcon1;
    }

    public static TextView getMachineLabel(FarmServiceTaskChoosePlotActivity activity) {
        return activity.machineCountText;
    }

    /**
     * Returns contentList, the same list as getContentList.
     */
    public static List<ApiTaskMapContent.DataDataBean> getMapContents(FarmServiceTaskChoosePlotActivity activity) {
        return activity.contentList;
    }

    public static int getMaterialCount(FarmServiceTaskChoosePlotActivity activity) {
        return activity.materialCount;
    }

    public static int setMaterialCount(FarmServiceTaskChoosePlotActivity activity, int value) {
        activity.materialCount = value;
        return value;
    }

    /**
     * Returns cacheStoreHolder, the material tab's highlight.
     */
    public static ImageView getMaterialIcon(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cacheStoreHolder;
    }

    /**
     * Returns allCheckBox, the group select-all control.
     */
    public static RadioButton getModeRadio(FarmServiceTaskChoosePlotActivity activity) {
        return activity.allCheckBox;
    }

    public static int getPageNum(FarmServiceTaskChoosePlotActivity activity) {
        return activity.pageNum;
    }

    public static int setPageNum(FarmServiceTaskChoosePlotActivity activity, int value) {
        activity.pageNum = value;
        return value;
    }

    public static int getPeopleCount(FarmServiceTaskChoosePlotActivity activity) {
        return activity.peopleCount;
    }

    public static int setPeopleCount(FarmServiceTaskChoosePlotActivity activity, int value) {
        activity.peopleCount = value;
        return value;
    }

    /**
     * Returns confirmText, where the member count is shown.
     */
    public static TextView getPeopleCountText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.confirmText;
    }

    /**
     * Returns farmList, which map taps update by id.
     */
    public static List<ApiGetMapFarms.DataBean> getPlotItems(FarmServiceTaskChoosePlotActivity activity) {
        return activity.farmList;
    }

    public static MyFarmChoosePlaceAdapter getProvinceAdapter(FarmServiceTaskChoosePlotActivity activity) {
        return activity.placeAdapter;
    }

    /**
     * Returns headerTitle, the province label.
     */
    public static TextView getProvinceText(FarmServiceTaskChoosePlotActivity activity) {
        return activity.headerTitle;
    }

    /**
     * Returns closeIcon2, the season tab's highlight.
     */
    public static ImageView getRefreshIcon(FarmServiceTaskChoosePlotActivity activity) {
        return activity.closeIcon2;
    }

    public static String getSearchWord(FarmServiceTaskChoosePlotActivity activity) {
        return activity.searchWord;
    }

    /**
     * Returns selectedModes, where picks from the mode list go.
     */
    public static List<ApiMyFarmChoose> getSelectedAreaList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.selectedModes;
    }

    public static List<ApiMyFarmChoose> getSelectedCropList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.selectedCrops;
    }

    public static List<ApiMyFarmChoose> getSelectedGroupFarmList(FarmServiceTaskChoosePlotActivity activity) {
        return activity.selectedGroupFarms;
    }

    public static String getSelectedDistrict(FarmServiceTaskChoosePlotActivity activity) {
        return activity.districtName;
    }

    /**
     * Returns colorList, the current plot's photo paths.
     */
    public static ArrayList<String> getSelectedNames(FarmServiceTaskChoosePlotActivity activity) {
        return activity.colorList;
    }

    /**
     * Returns groupIds, the comma-joined photo list.
     */
    public static String getSelectedPlot(FarmServiceTaskChoosePlotActivity activity) {
        return activity.groupIds;
    }

    public static String setSelectedPlot(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.groupIds = value;
        return value;
    }

    /**
     * Returns cropFilter, the task content name.
     */
    public static String getSelectedPlotName(FarmServiceTaskChoosePlotActivity activity) {
        return activity.cropFilter;
    }

    public static int getSelectedPosition(FarmServiceTaskChoosePlotActivity activity) {
        return activity.position;
    }

    public static int setSelectedPosition(FarmServiceTaskChoosePlotActivity activity, int value) {
        activity.position = value;
        return value;
    }

    public static String getSelectedProvince(FarmServiceTaskChoosePlotActivity activity) {
        return activity.provinceName;
    }

    public static ApiTaskList.DataDataBean getSelectedTask(FarmServiceTaskChoosePlotActivity activity) {
        return activity.dataDataBean;
    }

    public static List<ApiTaskInfo.DataDataBean.FarmDataDataBean> getTaskFarmItems(FarmServiceTaskChoosePlotActivity activity) {
        return activity.farmList2;
    }

    public static List<ApiTaskInfo.DataDataBean.FarmDataDataBean> setTaskFarms(FarmServiceTaskChoosePlotActivity activity, List<ApiTaskInfo.DataDataBean.FarmDataDataBean> value) {
        activity.farmList2 = value;
        return value;
    }

    public static List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> getTaskMaterialItems(FarmServiceTaskChoosePlotActivity activity) {
        return activity.materialList2;
    }

    public static List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> setTaskMaterials(FarmServiceTaskChoosePlotActivity activity, List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> value) {
        activity.materialList2 = value;
        return value;
    }

    public static List<ApiTaskInfo.DataDataBean.MemberDataDataBean> getTaskMembers(FarmServiceTaskChoosePlotActivity activity) {
        return activity.memberList2;
    }

    public static List<ApiTaskInfo.DataDataBean.MemberDataDataBean> setTaskMembers(FarmServiceTaskChoosePlotActivity activity, List<ApiTaskInfo.DataDataBean.MemberDataDataBean> value) {
        activity.memberList2 = value;
        return value;
    }

    public static List<ApiTaskInfo.DataDataBean.MachineDataDataBean> setTaskMachines(FarmServiceTaskChoosePlotActivity activity, List<ApiTaskInfo.DataDataBean.MachineDataDataBean> value) {
        activity.machineList2 = value;
        return value;
    }

    /**
     * Returns currentPage2, the finished upload count.
     */
    public static int getTotalCount(FarmServiceTaskChoosePlotActivity activity) {
        return activity.currentPage2;
    }

    public static int setTotalCount(FarmServiceTaskChoosePlotActivity activity, int value) {
        activity.currentPage2 = value;
        return value;
    }

    /**
     * Returns loading, the plot label switch.
     */
    public static boolean isLoading(FarmServiceTaskChoosePlotActivity activity) {
        return activity.loading;
    }

    public static boolean setLoading(FarmServiceTaskChoosePlotActivity activity, boolean value) {
        activity.loading = value;
        return value;
    }

    /**
     * Writes completed, the same field as setCompleted.
     */
    public static boolean setCommit(FarmServiceTaskChoosePlotActivity activity, boolean value) {
        activity.completed = value;
        return value;
    }

    public static boolean setCompleted(FarmServiceTaskChoosePlotActivity activity, boolean value) {
        activity.completed = value;
        return value;
    }

    /**
     * Writes chooseCrop, the crop id filter.
     */
    public static String setCropId(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.chooseCrop = value;
        return value;
    }

    public static String setCropName(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.cropName = value;
        return value;
    }

    public static boolean setMapClicked(FarmServiceTaskChoosePlotActivity activity, boolean value) {
        activity.mapClicked = value;
        return value;
    }

    /**
     * Writes dateRange, the field farmSave sends as material ids.
     */
    public static String setMaterialIds(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.dateRange = value;
        return value;
    }

    public static String setMemberIds(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.memberIds = value;
        return value;
    }

    /**
     * Writes chooseMode, the mode id filter.
     */
    public static String setModeId(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.chooseMode = value;
        return value;
    }

    /**
     * Writes filterKey, the mode name.
     */
    public static String setModeName(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.filterKey = value;
        return value;
    }

    /**
     * Writes cropFilter, the task content.
     */
    public static String setTaskContent(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.cropFilter = value;
        return value;
    }

    /**
     * Writes defaultLocationLabel, the task description.
     */
    public static String setTaskDesc(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.defaultLocationLabel = value;
        return value;
    }

    /**
     * Writes addressDetail, the task season.
     */
    public static String setTaskSeason(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.addressDetail = value;
        return value;
    }

    /**
     * Writes areaValue, the task end date.
     */
    public static String setYearRange(FarmServiceTaskChoosePlotActivity activity, String value) {
        activity.areaValue = value;
        return value;
    }
}
