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

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

///// 服务指派-地图选地 界面
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {

    public RelativeLayout bottomBar;
    public LinearLayout areaListLayout;
    public TextView areaTitleText;
    public ImageView closeIcon;
    public TextView headerTitle;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    public LinearLayout hiddenLayoutLeft;
    /**
     * The hidden layout that holds the machine list.
     */
    public LinearLayout hiddenLayoutRight;//隐藏布局 农机列表
    public AMapLocationClient locationClient;
    public String groupName;
    public String apiToken;
    /**
     * Adapter for the list of circled areas.
     */
    public MyFarmChooseQuAdapter districtAdapter;//圈选区域列表的adapter
    public MapView mapView;
    public DatePicker datePicker;
    public String startDate;
    public LinearLayout chooseLayout;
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
    public PhotoPickerHelper dialogHelper;
    public TextView dateText;
    public String defaultCity;
    /**
     * Tile overlay that draws the large set of farm points.
     */
    public TileOverlay tileOverlay;//海量点贴图对象
    public int actionMode;
    public LinearLayout bottomBar2;
    public TextView extentText;
    //是否加载完成全部数据
    public boolean completed;
    public LinearLayout allBottomBar2;
    public String addressDetail;
    public TextView landLabel;
    public TextView cityText2;
    public TextView cropText;
    public TextView areaText2;
    /**
     * Point data for the large-point overlay.
     */
    public List<ClusterItem> farmItems;//海量点数据
    public TextView placeText;
    public String chooseMode;
    public TextView materialLabelView;
    public String chooseKey;
    public RecyclerView groupRecycler2;
    public TextView peopleNamesView;
    //定位的默认提示字符串
    public String defaultLocationLabel;
    /**
     * Adapter for the circled plots.
     */
    public MyFarmChoosePlaceListAdapter placeListAdapter;//圈选地块的adapter
    public String serviceMembers;
    public String cityCode;
    public LinearLayout addLayout;
    public String serviceMachines;
    public TextView pointsLabel;
    public TextView areaText;
    public String serviceMaterials;
    public TextView areaView;
    //点击农机布局的农机选择列表
    public TextView machineLabelView;
    public String cityName;
    public TextView cropView;
    //确定按钮
    public TextView confirmText;
    public RadioButton allCheckBox;
    public TextView contentText;
    //确定按钮 农资用量
    public TextView materialConfirm;
    public String cityName2;
    /**
     * The lists below are created with the activity, so they are never null and can be cleared and
     * refilled instead of replaced.
     */
    public List<LatLng> points = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>();
    /**
     * Both fields hold the activity itself; they exist so anonymous callbacks can reach it without
     * writing the outer-class name.
     */
    public Context context = this;//当前的context
    public Activity activity = this;//当前的Activity
    /**
     * Formats to exactly two decimals, e.g. 3.14159 becomes "3.14" and 2 becomes "2.00".
     */
    public DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Upper limit on how many photos can be picked.
     */
    public int maxPhotoCount = 9;
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    public Gson gson = new Gson();
    public List<List<LatLng>> farmPolygonPoints = new ArrayList<>();
    /**
     * Starting map zoom level.
     */
    public int defaultZoom = 17;
    public boolean editMode = false;
    public List<ApiMyFarmChoose> cropList = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    public List<ApiMyFarmChoose> quFarmList = new ArrayList<>();
    public List<ApiMyFarmChoose> placeFarmList = new ArrayList<>();
    public String areaCode = "";
    public String areaCode2 = "";
    /**
     * Starts at -1, before setSelectedAreaIndex has stored any index.
     */
    public int selectedAreaIndex = -1;
    public String areaName = "";
    public String provinceName = "";
    public String cityAreaName = "";
    public String areaFilter = "";
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> allPlaceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> groupAreas = new ArrayList<>();
    public String filterKey = "";
    //区域列表的省县市
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    public int cityIndex = 0;
    public int cityIndex2 = 0;//区域的
    /**
     * Members available as machine operators.
     */
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();//农机成员列表
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();//农机列表
    /**
     * Members the user has selected.
     */
    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();//选中成员列表
    /**
     * Machines the user has selected. loadServiceMachines adds to this list without clearing it
     * first.
     */
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();//选中农机列表
    //农机详情服务对象 地块的数据
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> memberList2 = new ArrayList<>();//服务对象成员
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineList2 = new ArrayList<>();//服务对象农机
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList2 = new ArrayList<>();//服务对象材料
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmList2 = new ArrayList<>();//服务对象地块
    //农机详情服务对象 地块的数据 end

    public static boolean setEditMode(FarmServiceTaskChoosePlotActivity activity, boolean editMode) {
        // Each static setter stores its argument on the given activity and returns that same
        // value, so a call can sit inside an expression. The getters hand back the live field, not
        // a copy, so changes to a returned list show up in the activity.
        activity.editMode = editMode;
        return editMode;
    }

    public static AMapLocationClient getLocationClient(FarmServiceTaskChoosePlotActivity activity) {
        return activity.locationClient;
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

    /**
     * This swaps in a new list object; anyone still holding the old list from getPolygons keeps
     * the old one and won't see later additions.
     */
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

    public static List getMemberList(FarmServiceTaskChoosePlotActivity activity) {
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

    /**
     * Lets outside code call the instance method showFarmGroups with a list it built.
     */
    public static void invokeShowFarmGroups(FarmServiceTaskChoosePlotActivity activity, List list) {
        activity.showFarmGroups(list);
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
        // Encodes once at quality 100 before the loop, so a bitmap already under the limit is
        // re-encoded only once.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        bitmap.compress(format, 100, stream);
        // The size is integer kilobytes, so anything up to maxSizeKb*1024+1023 bytes counts as
        // fitting. For example, 1500 bytes with maxSizeKb 1 gives 1 and stops the loop. The loop
        // still runs at quality 10, so the lowest quality used is 5: 100, 95, … 10, 5, at most 19
        // re-encodes. With maxSizeKb 0 or below, the loop only stops once the quality limit is
        // reached.
        while (stream.toByteArray().length / 1024 > maxSizeKb && quality >= 10) {
            // The stream must be emptied before each re-encode, or the new JPEG would be appended
            // to the old bytes and the size check would keep growing.
            stream.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            int length = stream.toByteArray().length;
        }
        // The result is decoded from the JPEG bytes, so it is a new bitmap that carries the
        // compression loss and has no alpha channel. The input bitmap is left as it was.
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
        activity.refreshData();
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
        // A new Retrofit instance and FarmApi proxy are built on every call to this method.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // The second argument is passed as an empty string.
        Call<ApiTaskMapMachine> call = farmApi.getServiceMachineList(apiToken,"");
        call.enqueue(new Callback<ApiTaskMapMachine>() {
            @Override
            public void onResponse(Call<ApiTaskMapMachine> call, Response<ApiTaskMapMachine> response) {
                // Only code 1 is acted on; any other code leaves machineList and the selection
                // unchanged.
                if(response.body().code==1){
                    // Clearing first means a repeated load replaces the list instead of appending
                    // to it.
                    machineList.clear();
                    machineList.addAll(response.body().data);

                    // 任务详情中已有的农机按名称标记为选中
                    if(getSelectedTask(FarmServiceTaskChoosePlotActivity.this)!=null){
                        if(machineList2.size()>0){
                            for(int i=0;i<machineList.size();i++){
                                for(int j=0;j<machineList2.size();j++){
                                    // Matching is by name, not by id, and each matching pair adds
                                    // one entry to selectedMachines. Two machines with the same
                                    // name are therefore both marked.
                                    if(machineList.get(i).name.equals(machineList2.get(j).name)){
                                        machineList.get(i).isChoose = true;
                                        selectedMachines.add(machineList.get(i));
                                    }
                                }
                            }

                            // Joins the ids with commas and cuts the trailing comma. For example,
                            // ids 3 and 7 build "3,7," and the stored value is "3,7". If no name
                            // matched, an empty string is stored instead.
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



}
