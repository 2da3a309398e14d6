package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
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
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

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

public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {
    public String chooseCrop;
    public String machineIds;
    public TileOverlay tileLayer;
    public String cityCode="";
    public int actionType;
    public ImageView clearIcon;
    public MapView mapView;
    public String baseUrl = "https://service.example";
    public Context context=this;
    public Activity activity=this;
    public PhotoPickerHelper apiClient;
    /**
     * Two fixed decimals, e.g. 3.14159 becomes "3.14" and 5 becomes "5.00".
     */
    public DecimalFormat areaFormat = new DecimalFormat("0.00");
    public List < ClusterItem > materialItems;
    public List < ApiGetMapFarms.DataBean > farmBeans=new ArrayList<>();
    public Gson gson = new Gson();
    public MMKV kvStore;
    public boolean hasLoaded;
    public List < ApiMyFarmChoose > pendingFarms=new ArrayList<>();
    public List < ApiMyFarmChoose > checkedFarms=new ArrayList<>();
    public String areaCode="";
    public String areaName="";
    public String farmGroupId="";
    public String oldCity="";
    public LinearLayout cityPanel;
    public ImageView backIcon;
    public RecyclerView recyclerView;
    public String plotName;
    public String chooseMode2;
    public String searchKeyword;
    public LinearLayout farmListLayout;
    public ConstraintLayout loadingLayout;
    public List < ApiMyFarmChoose > chosenFarms=new ArrayList<>();
    public List < ApiGetFarmGroupList.DataBean > farmGroupList=new ArrayList<>();
    public LinearLayout bottomLayout;
    public TextView allTabText;
    public TextView placeTabText;
    public TextView cropTabText;
    public String chooseName;
    public ImageView contentTabIcon;
    public TextView descText;
    public ImageView harvestToggle;
    public TextView cityText;
    public TextView areaText;
    public TextView areaText2;
    public TextView areaText3;
    public TextView countText;
    public RelativeLayout datePickerLayout;
    public String chooseAddress;
    public RecyclerView choiceList;
    public String oldCity2;
    public List < ApiGetChinaArea.DataBean > chinaAreaData=new ArrayList<>();
    public List < ApiTaskMember.DataDataBean > memberList=new ArrayList<>();
    public List < ApiTaskMapMachine.DataDataBean > machineList=new ArrayList<>();
    public List < ApiTaskMember.DataDataBean > selectedMembers=new ArrayList<>();
    public List < ApiTaskMapMachine.DataDataBean > selectedMachines=new ArrayList<>();
    public List < ApiTaskInfo.DataDataBean.MemberDataDataBean > members=new ArrayList<>();
    public List < ApiTaskInfo.DataDataBean.MachineDataDataBean > machines=new ArrayList<>();
    public List < ApiTaskInfo.DataDataBean.MaterialDataDataBean > materialList2=new ArrayList<>();
    public String selectedDistrictName;
    public String cityName;
    public int mapType;
    public List < ApiTaskInfo.DataDataBean.FarmDataDataBean > farmDataList=new ArrayList<>();
    public String areaName2="";
    public LinearLayout machineListLayout;
    public TextView machineCountText;
    public String statusCode;
    public String lastFarmId;
    public String lastFarmName;
    public String lastGroupName;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public TextView descText2;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    public ImageView imageView;
    public LinearLayout chooseFarmLayout;
    public TextView confirmText;
    public String endDateText;
    public String areaCode2;
    public LinearLayout detailInfoLayout;
    public TextView totalText;
    public TextView areaTextView;
    public TextView groupNameText;
    public RadioButton allGroupsRadio;
    public LinearLayout groupLayout;
    public TextView areaM2Text;
    public MyFarmChooseAdapter adapter;
    public TextView areaMuText;
    public TextView groupText;
    public TextView areaTextView2;
    public List < Polygon > polygons=new ArrayList<>();
    public TextView plotOwnerView;
    public MyFarmChoosePlaceListAdapter placeListAdapter;
    public String pendingGroupName;
    public List < ApiGetMapFarms.DataBean > farmList=new ArrayList<>();
    /**
     * 0x00000011 is 17 in decimal.
     */
    public int editResultCode=0x00000011;
    public boolean isDrawing=false;
    public TextView areaNameText;
    public String chooseName2;
    public List < ApiMyFarmChoose > checkedPlaces=new ArrayList<>();
    /**
     * Starts at -1; setSelectedIndex and getSelectedIndex read and write this field.
     */
    public int locationStatus=-1;
    public String areaCode3="";
    public String areaName3="";
    public List < ApiFarmPlaceArea > districtAreas=new ArrayList<>();
    public List < ApiFarmPlaceArea > chinaAreas=new ArrayList<>();
    /**
     * Read and written only through getPageIndex and setPageIndex in the code here.
     */
    public int pageIndex=0;
    /**
     * Defaults to 9. getZoomLevel returns this field.
     */
    public int maxPhotoCount=9;
    public boolean hasChanged;
    public String regionName;
    public String endTime;
    public List < ApiFarmPlaceArea > provinceAreas=new ArrayList<>();
    public List < ApiFarmPlaceArea > cityAreas=new ArrayList<>();


    /**
     * Static accessors used by callbacks to reach instance fields. Each setter stores the value
     * and returns what the field now holds. Several names do not match the field they touch, e.g.
     * getProvinceCode uses chooseCrop and getFarmName uses cityCode. Go by the field, not the
     * name.
     */
    public static List setPolygons(FarmServiceAddTaskPlotActivity thisObj, List objValue) {
        thisObj.polygons =  objValue;
        return thisObj.polygons;
    }
    public static TileOverlay setTileLayer(FarmServiceAddTaskPlotActivity thisObj, TileOverlay objValue) {
        thisObj.tileLayer =  objValue;
        return thisObj.tileLayer;
    }
    public static int getSelectedIndex(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.locationStatus;
    }
    /**
     * Returns chinaAreas, the ApiFarmPlaceArea list. getChinaAreas returns the separate
     * chinaAreaData list.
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
     * Reads chooseCrop, which loadMapFarms sends as the third filter argument.
     */
    public static String getProvinceCode(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.chooseCrop;
    }
    /**
     * Reads cityCode, which starts as an empty string.
     */
    public static String getFarmName(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.cityCode;
    }
    public static MyFarmChoosePlaceListAdapter setPlaceListAdapter(FarmServiceAddTaskPlotActivity thisObj, MyFarmChoosePlaceListAdapter objValue) {
        thisObj.placeListAdapter =  objValue;
        return thisObj.placeListAdapter;
    }
    public static LinearLayout getTopLayout(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.detailInfoLayout;
    }
    public static String setProvinceCode(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.chooseCrop =  objValue;
        return thisObj.chooseCrop;
    }
    public static String setFarmName(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.cityCode =  objValue;
        return thisObj.cityCode;
    }
    public static RecyclerView getFarmRecycler(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.recyclerView;
    }
    public static LinearLayout getFilterLayout(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.farmListLayout;
    }
    public static List getFarmGroups(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.farmGroupList;
    }
    /**
     * Reads areaCode, which starts as an empty string.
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
    public static void updateFarmGroups(FarmServiceAddTaskPlotActivity thisObj, java.util.List arg1) {
        thisObj.applyFarmGroups(arg1);
    }
    /**
     * Reads areaName, not a code field.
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
     * Reads areaName2, which starts as an empty string.
     */
    public static String getProvinceName(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.areaName2;
    }
    public static MyFarmServiceTaskChoosePeopleAdapter getPeopleAdapter(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.peopleAdapter;
    }
    /**
     * The list is stored as given. The caller's list and this field then refer to the same object.
     */
    public static List setTaskMembers(FarmServiceAddTaskPlotActivity thisObj, List objValue) {
        thisObj.members =  objValue;
        return thisObj.members;
    }
    public static DecimalFormat getAreaFormat(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.areaFormat;
    }
    public static LinearLayout getPlaceSelectLayout(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.cityPanel;
    }
    public static List getTaskMachines(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.machines;
    }
    /**
     * Reads pendingGroupName, the comma-separated id list that loadMapFarms uses to pre-select
     * farms.
     */
    public static String getSelectedFarmIds(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.pendingGroupName;
    }

    //按质量逐步压缩图片，直到不超过指定大小(KB)或质量降到下限
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        bitmap.compress(format, 100, stream);
        // Integer division rounds the size down to whole KB. With maxSizeKb = 1, a 2047-byte
        // result (2047 / 1024 = 1) already stops the loop, and anything under 1024 bytes counts as
        // 0 KB.
        while (stream.toByteArray().length / 1024 > maxSizeKb && quality >= 10) {
            stream.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            int length = stream.toByteArray().length;
        }
        // The result is decoded back from the JPEG bytes, so any transparency in the input is
        // lost. If even quality 5 is over the limit, that last attempt is returned anyway.
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
    }

    public static MapView getMapView(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.mapView;
    }
    public static List setTaskMachines(FarmServiceAddTaskPlotActivity thisObj, List objValue) {
        thisObj.machines =  objValue;
        return thisObj.machines;
    }
    public static void refreshPlaces(FarmServiceAddTaskPlotActivity thisObj) {
        thisObj.loadFarmGroups();
    }
    /**
     * Returns contentTabIcon.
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
     * Returns descText.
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
     * Writes chooseMode2, which loadMapFarms sends as the second filter argument.
     */
    public static String setFarmIdFilter(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.chooseMode2 =  objValue;
        return thisObj.chooseMode2;
    }
    /**
     * Returns maxPhotoCount, 9 unless changed.
     */
    public static int getZoomLevel(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.maxPhotoCount;
    }
    /**
     * Accepts null. loadMapFarms checks for null before walking the task farm list.
     */
    public static List setTaskFarms(FarmServiceAddTaskPlotActivity thisObj, List objValue) {
        thisObj.farmDataList =  objValue;
        return thisObj.farmDataList;
    }
    /**
     * Writes oldCity.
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
     * Returns cropTabText.
     */
    public static TextView getSelectedText(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.cropTabText;
    }
    public static List getMachineList(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.machineList;
    }
    /**
     * Writes lastFarmName.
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
     * Writes lastGroupName.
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
     * Writes lastFarmId.
     */
    public static String setStartDateText(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.lastFarmId =  objValue;
        return thisObj.lastFarmId;
    }
    public static Activity getActivity(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.activity;
    }
    /**
     * Returns harvestToggle.
     */
    public static ImageView getLocateIcon(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.harvestToggle;
    }
    public static String setEndDateText(FarmServiceAddTaskPlotActivity thisObj, String objValue) {
        thisObj.endDateText =  objValue;
        return thisObj.endDateText;
    }
    public static MyFarmChooseAdapter getFarmChooseAdapter(FarmServiceAddTaskPlotActivity thisObj) {
        return thisObj.adapter;
    }

    /**
     * Fetches the map farm list with the current filter fields, then marks as chosen every farm
     * that is either a task farm or in the comma-separated id list. It stores the list as JSON and
     * flags the load as done.
     */
    public final void loadMapFarms(){
        // Only made visible here; nothing in this method hides it again.
        loadingLayout.setVisibility(View.VISIBLE);
        Retrofit retrofitService=RetrofitFactory.createRetrofit(baseUrl,true);
        FarmApi farmApi=retrofitService.create(FarmApi.class);
        farmApi.getMapFarmsList(plotName,
                chooseMode2,
                chooseCrop,
                chooseAddress,
                farmGroupId,
                chooseName,
                searchKeyword,
                "").enqueue(new Callback<ApiGetMapFarms>() {
            // Codes 1 and 2 are both taken as success. Any other code, or a network failure,
            // leaves farmBeans, the stored JSON and hasLoaded as they were.
            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                if(response.body().getCode() == 1 || response.body().getCode() == 2){
                    // Cleared before refilling so repeated loads replace the list instead of
                    // appending duplicates.
                    getFarmBeans(FarmServiceAddTaskPlotActivity.this).clear();
                    if (response.body().getData().size() > 0) {
                        for(int i=0;i<response.body().getData().size();i++){
                            getFarmBeans(FarmServiceAddTaskPlotActivity.this).add(response.body().getData().get(i));
                        }
                    }
                    //如果有该地块，那么该地块中包含的农田ID应该添加选中状态，从任务地块中增加......
                    if(getTaskFarms(FarmServiceAddTaskPlotActivity.this) != null && getTaskFarms(FarmServiceAddTaskPlotActivity.this).size() > 0){
                        for(int k=0;k<getTaskFarms(FarmServiceAddTaskPlotActivity.this).size();k++){
                            for(int j=0;j<getFarmBeans(FarmServiceAddTaskPlotActivity.this).size();j++){
                                // Matching is by exact id equality. Flags are only ever set to
                                // true here, never cleared.
                                if(((ApiGetMapFarms.DataBean) getFarmBeans(FarmServiceAddTaskPlotActivity.this).get(j)).getId().equals(((ApiTaskInfo.DataDataBean.FarmDataDataBean) getTaskFarms(FarmServiceAddTaskPlotActivity.this).get(k)).getId())){
                                    ((ApiGetMapFarms.DataBean) getFarmBeans(FarmServiceAddTaskPlotActivity.this).get(j)).setChoose(true);
                                }
                            }
                        }
                    }
                    //逗号分隔的地块ID，对应的地块也标为选中
                    if(!android.text.TextUtils.isEmpty(getPendingGroupName(FarmServiceAddTaskPlotActivity.this))){
                        List<String> farmIdList= new ArrayList<>();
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
                    // The stored JSON carries the choose flags set above. Anything reading
                    // "getMapFarms" from kvStore sees the selection as of this load.
                    String js=getGson(FarmServiceAddTaskPlotActivity.this).toJson(getFarmBeans(FarmServiceAddTaskPlotActivity.this));
                    getKvStore(FarmServiceAddTaskPlotActivity.this).encode("getMapFarms",js);

                    // Set only after the list and the stored JSON are both up to date.
                    FarmServiceAddTaskPlotActivity.this.setHasLoaded(true);
                }
            }
            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {

            }
        });
    }
}
