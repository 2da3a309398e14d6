package cn.welbero.liangdibao.webviewjs;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.google.gson.Gson;

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.map.cluster.PoiMarkerData;
import app.ui.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务任务地块选择地图
 */
public class FarmServiceTaskMapPageActivity extends AppCompatActivity {
    public String taskName;
    public RelativeLayout remarkLayout;
    public LinearLayout placeListLayout;
    public String taskId;
    public TextView placeTitleText;
    public TextView titleText;
    public ImageView placeCloseImage;
    public String searchText;
    public TextView subtitleText;
    public DialogHelper dialogHelper;
    public MyFarmChooseAdapter farmChooseAdapter;
    public LinearLayout filterLayout;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public LinearLayout groupLayout;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    public LinearLayout modeLayout;
    public SharedPreferences prefs;
    public ImageView chooseCloseImage;
    public String groupName;
    public String token;
    public ImageView backImage;
    public MapView mapView;
    public ConstraintLayout loadingLayout;
    public SharedPreferences.Editor prefsEditor;
    public DatePicker datePicker;
    public String startDate;
    public int selectedPosition;
    public LinearLayout areaLayout;
    public String endDate;
    public ImageView locationImage;
    public String materialIds;
    public TextView areaText;
    public RelativeLayout dateLayout;
    public boolean isSatellite;
    public ImageView dateCloseImage;
    public PhotoPickerHelper photoPickerHelper;
    public TextView farmCountText;
    public String taskType;
    public TextView farmAreaText;
    public int farmCount;
    public LinearLayout peopleLayout;
    public TextView peopleText;
    public boolean isDrawing;
    public LinearLayout machineLayout;
    public TextView machineText;
    public TextView peopleCountText;
    public List<PoiMarkerData> markerDataList;
    public TextView machineCountText;
    public TextView materialText;
    public String groupId;
    public TextView materialCountText;
    public TextView startTimeText;
    public String areaCode;
    public RecyclerView placeRecyclerView;
    public String cropType;
    public MyFarmChoosePlaceListAdapter placeListAdapter;
    public String peopleIds;
    public TextView endTimeText;
    public String farmMode;
    public LinearLayout materialLayout;
    public String machineIds;
    public TextView remarkText;
    public TextView cropText;
    public String peopleNames;
    public TextView typeText;
    public TextView groupText;
    public String placeName;
    public String machineNames;
    public TextView statusText;
    public TextView modeText;
    public RadioButton allRadio;
    /**
     * Base address for loadMapFarms. loadTaskMaterials passes its own literal host, so changing
     * this field alone does not redirect that request.
     */
    public String baseUrl = "https://measure.farm-service.example";
    public String keyword = "";
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>();
    public Context context = this;
    public Activity activity = this;
    /**
     * Always two decimals: 3.14159 is shown as "3.14" and 3 as "3.00".
     */
    public DecimalFormat areaFormat = new DecimalFormat("0.00");
    public int maxPhotos = 9;
    public List<ApiGetMapFarms.DataBean> mapFarms = new ArrayList<>();
    public Gson gson = new Gson();
    public List<List<LatLng>> farmPoints = new ArrayList<>();
    public int defaultZoom = 17;
    public boolean isMapLoaded = false;
    public List<ApiMyFarmChoose> farmModeList = new ArrayList<>();
    public List<ApiMyFarmChoose> cropChooseList = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> farmGroups = new ArrayList<>();
    public List<ApiMyFarmChoose> groupChooseList = new ArrayList<>();
    public List<ApiMyFarmChoose> typeChooseList = new ArrayList<>();
    public List<ApiMyFarmChoose> stateChooseList = new ArrayList<>();
    public String provinceName = "";
    public String cityName = "";
    public int placeIndex = -1;
    public String districtName = "";
    public String townName = "";
    public String villageName = "";
    public String placeCode = "";
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> districtAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> townAreas = new ArrayList<>();
    public String chosenFarmMode = "";
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    public int loadCounter = 0;
    public List<ApiTaskMember.DataDataBean> members = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> machines = new ArrayList<>();
    public List<ApiTaskMember.DataDataBean> chosenMembers = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> chosenMachines = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> taskMembers = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> taskMachines = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> taskMaterials = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> taskFarms = new ArrayList<>();

    /**
     * Each static accessor reads or writes one field of the given activity, and the callbacks
     * below reach that state through them by class name. Setters return the value they stored.
     */
    public static List getTownAreas(FarmServiceTaskMapPageActivity activity) {
        return activity.townAreas;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list show
     * up in the activity.
     */
    public static List setPolygons(FarmServiceTaskMapPageActivity activity, List polygons) {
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

    public static List getMembers(FarmServiceTaskMapPageActivity activity) {
        return activity.members;
    }

    public static LinearLayout getFilterLayout(FarmServiceTaskMapPageActivity activity) {
        return activity.filterLayout;
    }

    public static void callShowFarmGroups(FarmServiceTaskMapPageActivity activity, List list) {
        activity.showFarmGroups(list);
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

    public static List getChinaAreas(FarmServiceTaskMapPageActivity activity) {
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

    /**
     * Like the other list setters, this stores the given list reference. The getters return the
     * live list, so clearing through a getter empties the activity's own field.
     */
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
        // Starts at 100 to match the first compress call. The loop only lowers it when that first
        // result is over the limit.
        int quality = 100;
        bitmap.compress(format, 100, stream);
        // Size is compared in whole kilobytes after integer division, so with maxSizeKb 200
        // anything up to 205,823 bytes (200*1024 + 1023) already passes. The last attempt runs at
        // quality 5, because 10 still satisfies the check and is lowered once more. After that the
        // loop stops whether or not the data fits, so the result can still exceed maxSizeKb.
        while (stream.toByteArray().length / 1024 > maxSizeKb && quality >= 10) {
            // The stream must be emptied each pass. Otherwise the new JPEG is appended to the old
            // bytes and the measured size only grows.
            stream.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            int length = stream.toByteArray().length;
        }
        // Decodes the compressed bytes into a new Bitmap, so the returned image carries the JPEG
        // loss and has no alpha channel. The input bitmap is not changed.
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
    }

    public static MapView getMapView(FarmServiceTaskMapPageActivity activity) {
        return activity.mapView;
    }

    public static List getTaskMachines(FarmServiceTaskMapPageActivity activity) {
        return activity.taskMachines;
    }

    public static void callRefreshFarmMap(FarmServiceTaskMapPageActivity activity) {
        activity.refreshFarmMap();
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

    public final void loadMapFarms() {
        // 0 is View.VISIBLE, so the loading overlay is shown before the request starts.
        loadingLayout.setVisibility(0);
        // The request filters on the current groupId, areaCode, cropType, keyword, farmMode and
        // searchText values, read when the call is built.
        RetrofitFactory.getRetrofit(baseUrl, true).create(FarmApi.class).getMapFarms(token, groupId, areaCode, cropType, keyword, farmMode, searchText, "").enqueue(new Callback<ApiGetMapFarms>() {
            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                // Codes 1 and 2 both count as a usable result. Any other code leaves mapFarms, the
                // cached JSON and the map exactly as they were.
                if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                    // Cleared before refilling so the list holds only this response, with no farms
                    // left over from an earlier filter.
                    FarmServiceTaskMapPageActivity.getMapFarms(FarmServiceTaskMapPageActivity.this).clear();
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            FarmServiceTaskMapPageActivity.getMapFarms(FarmServiceTaskMapPageActivity.this)
                                    .add(response.body().getData().get(i));
                        }
                    }
                    // Marks farms that already belong to the task as chosen, matching by id. Every
                    // task farm is compared with every map farm, so a farm listed twice in the
                    // response is marked both times. Flags are only set to true here. Farms
                    // outside the task keep whatever choose value the response gave them.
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
                    // Serialized after the choose flags are set, so the cached "getMapFarms" JSON
                    // includes them.
                    String json = FarmServiceTaskMapPageActivity.getGson(FarmServiceTaskMapPageActivity.this)
                            .toJson(FarmServiceTaskMapPageActivity.getMapFarms(FarmServiceTaskMapPageActivity.this));
                    FarmServiceTaskMapPageActivity.getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("getMapFarms", json);
                    // commit writes synchronously before drawFarms runs, so anything that reads
                    // this preference afterwards sees the new list.
                    FarmServiceTaskMapPageActivity.getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
                    // Drawing comes last, once mapFarms and its choose flags are final.
                    FarmServiceTaskMapPageActivity.this.drawFarms(true);
                }
            }

            // Failures are ignored: nothing on screen or in the lists changes here.
            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {}
        });
    }

    public final void loadTaskMaterials() {
        // Uses a literal host rather than baseUrl.
        RetrofitFactory.getRetrofit("https://measure.farm-service.example", true).create(FarmApi.class).getTaskMapMaterial(token).enqueue(new Callback<ApiTaskMapMaterial>() {
            @Override
            public void onResponse(Call<ApiTaskMapMaterial> call, Response<ApiTaskMapMaterial> response) {
                // Only code 1 is accepted here, unlike loadMapFarms, which also takes 2.
                if (response.body().code.intValue() == 1) {
                    // Replaced wholesale with the response data.
                    FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this).clear();
                    FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this).addAll(response.body().data);
                    // Pre-selection runs only when task info exists and the task already has
                    // materials. Otherwise materialIds keeps its previous value.
                    if (FarmServiceTaskMapPageActivity.getTaskInfo(FarmServiceTaskMapPageActivity.this) != null
                            && FarmServiceTaskMapPageActivity.getTaskMaterials(FarmServiceTaskMapPageActivity.this).size() > 0) {
                        for (int i = 0; i
                                < FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this).size(); i++) {
                            for (int j = 0; j
                                    < FarmServiceTaskMapPageActivity.getTaskMaterials(FarmServiceTaskMapPageActivity.this).size(); j++) {
                                // Materials are matched by name, not id. A material whose name
                                // appears in several task entries is added to chosenMaterials once
                                // per match.
                                if (((ApiTaskMapMaterial.DataDataBean) FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this)
                                        .get(i)).name
                                        .equals(((ApiTaskInfo.DataDataBean.MaterialDataDataBean) FarmServiceTaskMapPageActivity.getTaskMaterials(FarmServiceTaskMapPageActivity.this)
                                        .get(j)).name)) {
                                    ((ApiTaskMapMaterial.DataDataBean) FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this)
                                            .get(i)).isChoose = true;
                                    FarmServiceTaskMapPageActivity.getChosenMaterials(FarmServiceTaskMapPageActivity.this)
                                            .add(FarmServiceTaskMapPageActivity.getMaterials(FarmServiceTaskMapPageActivity.this)
                                            .get(i));
                                }
                            }
                        }
                        if (FarmServiceTaskMapPageActivity.getChosenMaterials(FarmServiceTaskMapPageActivity.this).size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i
                                    < FarmServiceTaskMapPageActivity.getChosenMaterials(FarmServiceTaskMapPageActivity.this).size(); i++) {
                                builder.append(((ApiTaskMapMaterial.DataDataBean) FarmServiceTaskMapPageActivity.getChosenMaterials(FarmServiceTaskMapPageActivity.this)
                                        .get(i)).id);
                                builder.append(",");
                            }
                            // Ids are joined with a trailing comma, which the substring drops: ids
                            // 3 and 7 give "3,7," and then "3,7". The builder is never empty here,
                            // because this branch needs at least one chosen material.
                            FarmServiceTaskMapPageActivity.setMaterialIds(FarmServiceTaskMapPageActivity.this,
                                    builder.substring(0, builder.length() - 1).toString());
                        } else {
                            // chosenMaterials is empty, so materialIds is reset rather than left
                            // at an earlier value.
                            FarmServiceTaskMapPageActivity.setMaterialIds(FarmServiceTaskMapPageActivity.this, "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiTaskMapMaterial> call, Throwable t) {}
        });
    }

    public final void initFarmModeList() {
        // Rebuilt from the preference on every call. A missing or empty "config_farm_mode" leaves
        // the list empty.
        farmModeList.clear();
        String config = prefs.getString("config_farm_mode", "");
        // split takes a regular expression, so the pipe in the loop below must be escaped.
        // Trailing empty entries are dropped, so "1,A|2,B|" yields two modes.
        if (!config.equals("")) {
            // Entries are separated by "|", each entry holds "id,name"
            for (String item : config.split("\\|")) {
                ApiMyFarmChoose choose = new ApiMyFarmChoose();
                String[] parts = item.split(",");
                // Each pass assigns the same two values. Only the first two parts are used, and
                // anything after a second comma is ignored.
                for (int i = 0; i < parts.length; i++) {
                    choose.id = parts[0];
                    choose.name = parts[1];
                }
                // This flag is overwritten by the loop below, which sets every entry from
                // chosenFarmMode.
                choose.isChoose = false;
                farmModeList.add(choose);
            }
            for (int i = 0; i < farmModeList.size(); i++) {
                // A mode is chosen only when chosenFarmMode is non-empty and equals its name.
                // Every mode with that name is marked, and all others are cleared.
                if (!TextUtils.isEmpty(chosenFarmMode) && farmModeList.get(i).name.equals(chosenFarmMode)) {
                    farmModeList.get(i).isChoose = true;
                } else {
                    farmModeList.get(i).isChoose = false;
                }
            }
        }
    }
}
