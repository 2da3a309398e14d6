package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.util.ApiTaskMember;
import com.amap.api.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.map.cluster.ClusterItem;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for choosing farm plots for a farm service task. It loads the task and its members,
 * materials and farm list, and marks entries already tied to the task as chosen. State sits in
 * public fields, which the static-style helpers taking this activity read and write.
 */
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {
    public MMKV kvStore;
    public List<LatLng> polygonPoints = new ArrayList<>();
    public int markerSizeDp;
    public List<ClusterItem> farmItems;
    public boolean completed;
    public int actionMode;
    public String chooseMode;
    public String chooseCrop;
    public String chooseAddress;
    public String chooseName;
    public String bizTag;
    public String chooseKey;
    public String extraName;
    public String plotIds;
    public String cropIds;
    public int currentIndex;
    public String taskId;
    public String baseUrl="https://api.service.example";
    public String apiToken;
    public MyFarmChooseCityAdapter cityAdapter;
    public MeasureUtils geoHelper;

    public String searchKeyword = "";
    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>();
    public Context context=FarmServiceTaskChoosePlotActivity.this;
    public Activity activity=FarmServiceTaskChoosePlotActivity.this;
    public int maxPhotoCount=9;
    public int defaultZoom=17;
    public List<ApiMyFarmChoose> farmChooseList = new ArrayList<>();
    public int chosenIndex = -1;
    public String filterKey="";

    public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList2 = new ArrayList<>();
    public LinearLayoutManager horizontalLayoutManager;
    public ImageView deletePhotoIcon;
    public ImageView addPhotoIcon;
    public TextView dateText3;
    public ImageView closeIcon;
    public TextView groupText;
    public RecyclerView groupRecycler;
    public RecyclerView cityRecycler;
    public TextView customConfirmView;

    public ParcelsEditingAdapter parcelsAdapter;
    public LinearLayout contentLayout;


    public LinearLayout bottomLayout;
    public ConstraintLayout layoutLoading;
    public ImageView clearIcon;
    public ImageView deleteIcon;
    public ImageView filterIcon;
    public LinearLayout filterLayout;
    public TextView areaText2;
    public TextView dateText2;

    public ImageView backIcon;

    public TextView peopleNamesView;
    public TextView placeText;
    public TextView contentText;
    public ImageView editIcon;
    public EditText descInput;



    public TextView cropText;

    /**
     * Replaces the material list. Entries are marked and selected only when a task is selected and
     * already has materials. The comma-joined ids of the selected materials go to setDateRange, or
     * an empty string when none match.
     */
    public final void loadMapMaterials() {
        RetrofitFactory.createRetrofit("https://api.service.example",true)
                .create(FarmApi.class)
                .getMaterialList(apiToken)
                .enqueue(new Callback<ApiTaskMapMaterial>() {
                    @Override
                    public void onResponse(Call<ApiTaskMapMaterial> call, Response<ApiTaskMapMaterial> response) {
                        // Only code 1 is applied. Any other code, and any failure, leaves the
                        // current list as it was.
                        if(response.body().code ==1){
                            getMaterialList(FarmServiceTaskChoosePlotActivity.this).clear();
                            getMaterialList(FarmServiceTaskChoosePlotActivity.this).addAll(response.body().data);
                            if(getSelectedTask(FarmServiceTaskChoosePlotActivity.this)!=null&&getTaskMaterialItems(FarmServiceTaskChoosePlotActivity.this).size()>0)
                            {
                                // Pre-select the materials already attached to the task
                                for(int i=0;i<getMaterialList(FarmServiceTaskChoosePlotActivity.this).size();i++)
                                {
                                    // Materials are matched by name, not id, so every material
                                    // sharing a task material's name is chosen.
                                    for(int j=0;j<getTaskMaterialItems(FarmServiceTaskChoosePlotActivity.this).size();j++) {
                                        if (((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(i)).name
                                                .equals(((ApiTaskInfo.DataDataBean.MaterialDataDataBean) getTaskMaterialItems(FarmServiceTaskChoosePlotActivity.this).get(j)).name)) {
                                            ((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(i)).isChoose=true;
                                            // The selection list is not cleared in this method, so
                                            // entries added by earlier calls stay.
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
                                    // Drops the trailing comma: ids 3 and 7 build "3,7,", which
                                    // becomes "3,7". The size check above guarantees there is a
                                    // character to drop.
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
     * Shows the loading layout, then fetches farms filtered by mode, crop, address, keyword and
     * name. The loading layout is not hidden in this method.
     */
    public final void loadFarms() {
        layoutLoading.setVisibility(View.VISIBLE);
        RetrofitFactory.createRetrofit(baseUrl,true)
                .create(FarmApi.class)
                .getMapFarmsList(apiToken, chooseMode, chooseCrop, chooseAddress, searchKeyword, chooseName, extraName, "")
                .enqueue(new Callback<ApiGetMapFarms>() {
                    @Override
                    public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                        // Codes 1 and 2 both accept the reply. The farm list is replaced in full,
                        // so an empty data list clears it.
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
                                // Three sources mark farms as chosen: the task's farms, the saved
                                // filter JSON and the "plot_id_choose" entry. Marks are only ever
                                // set here, never cleared, so a farm marked by any source stays
                                // chosen.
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
                            // The filter is a JSON array of task farm entries. An empty or missing
                            // string skips parsing.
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
                            // "plot_id_choose" holds one id or comma-separated ids. For example,
                            // "12,40" marks farms 12 and 40, while "12" takes the single-id branch
                            // and is compared whole.
                            String plotList = getKvStore(FarmServiceTaskChoosePlotActivity.this).decodeString("plot_id_choose", "");
                            if (!TextUtils.isEmpty(plotList)) {
                                if (plotList.contains(",")) {
                                    // Ids are compared as exact strings, so a space after a comma
                                    // keeps that id from matching.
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
                            // The marked list is saved under "getMapFarms" before drawing, so
                            // readers of that key see the same choose flags the map shows.
                            String farmsJson = getGson(FarmServiceTaskChoosePlotActivity.this).toJson(getFarms(FarmServiceTaskChoosePlotActivity.this));
                            getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("getMapFarms", farmsJson);
                            FarmServiceTaskChoosePlotActivity.this.drawFarms(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {

                    }
                });
    }

    /**
     * Rebuilds the mode choices from "config_farm_mode". For example, "1,Rice|2,Wheat" gives two
     * entries. Each entry needs a comma, because t[1] is read for the name.
     */
    public final void loadFarmChooseList() {
        farmChooseList.clear();
        // Stored as "id,name" entries separated by "|"
        String config = kvStore.decodeString("config_farm_mode", "");
        // An empty config leaves the list empty.
        if (!config.equals("")) {
            String[] temp = config.split("\\|");
            for (String s : temp) {
                ApiMyFarmChoose farmChooseTag = new ApiMyFarmChoose();
                String[] t = s.split(",");
                for (int j=0; j<t.length; j++) {
                    farmChooseTag.id = t[0];
                    farmChooseTag.name = t[1];
                }
                farmChooseTag.isChoose = false;
                farmChooseList.add(farmChooseTag);
            }
            // Only entries whose name equals filterKey are marked. An empty filterKey marks none,
            // and every other entry is reset to unchosen.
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
     * Replaces the member list. Entries are marked and selected only when a task is selected and
     * already has members. The comma-joined ids of the selected members go to setMemberIds, or an
     * empty string when none match.
     */
    public final void loadTaskMembers() {
        RetrofitFactory.createRetrofit("https://api.service.example",true)
                .create(FarmApi.class)
                .getTaskMemberList(apiToken)
                .enqueue(new Callback<ApiTaskMember>() {
                    @Override
                    public void onResponse(Call<ApiTaskMember> call, Response<ApiTaskMember> response) {
                        // Only code 1 is applied. Any other code, and any failure, leaves the
                        // current list as it was.
                        if(response.body().code ==1){
                            getMemberList(FarmServiceTaskChoosePlotActivity.this).clear();
                            getMemberList(FarmServiceTaskChoosePlotActivity.this).addAll(response.body().data);
                            if(getSelectedTask(FarmServiceTaskChoosePlotActivity.this)!=null&&getTaskMembers(FarmServiceTaskChoosePlotActivity.this).size()>0)
                            {
                                // Pre-select the members already attached to the task
                                for(int i=0;i<getMemberList(FarmServiceTaskChoosePlotActivity.this).size();i++)
                                {
                                    // Members are matched by name, not id, so every member sharing
                                    // a task member's name is chosen.
                                    for(int j=0;j<getTaskMembers(FarmServiceTaskChoosePlotActivity.this).size();j++) {
                                        if (((ApiTaskMember.DataDataBean) getMemberList(FarmServiceTaskChoosePlotActivity.this).get(i)).name
                                                .equals(((ApiTaskInfo.DataDataBean.MemberDataDataBean) getTaskMembers(FarmServiceTaskChoosePlotActivity.this).get(j)).name)) {
                                            ((ApiTaskMember.DataDataBean) getMemberList(FarmServiceTaskChoosePlotActivity.this).get(i)).isChoose=true;
                                            // The selection list is not cleared in this method, so
                                            // entries added by earlier calls stay.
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
                                    // Drops the trailing comma: ids 5 and 9 build "5,9,", which
                                    // becomes "5,9".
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
     * Shows the photo list and opens ImageEnlargeActivity on tap. The list is hidden when it is
     * empty. When isChoose is false, the photos also replace the current farm's photo list.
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
            if (arrayList.size() >= 9) {
                addPhotoIcon.setVisibility(View.GONE);
                deletePhotoIcon.setVisibility(View.GONE);
            } else {
                addPhotoIcon.setVisibility(View.GONE);
                deletePhotoIcon.setVisibility(View.GONE);
            }
            // currentIndex must be a valid index into farms. The farm's photos are cleared and
            // refilled, so afterwards they mirror arrayList.
            farms.get(currentIndex).getPhoto().clear();
            for (int i=0; i<arrayList.size(); i++) {
                farms.get(currentIndex).getPhoto().add(arrayList.get(i));
            }
        }
        this.parcelsAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intentToEnlarge = new Intent(getContext(FarmServiceTaskChoosePlotActivity.this), ImageEnlargeActivity.class);
                // The viewer gets the same list the adapter shows, plus the tapped position.
                intentToEnlarge.putStringArrayListExtra("list", arrayList);
                intentToEnlarge.putExtra("position", position);
                intentToEnlarge.putExtra("boolean", true);
                if (isChoose) {
                    intentToEnlarge.putExtra("requestCode", getDefaultZoom(FarmServiceTaskChoosePlotActivity.this));
                } else {
                    intentToEnlarge.putExtra("requestCode", getGridSize(FarmServiceTaskChoosePlotActivity.this));
                }
                // The result always comes back under getGridSize's code, while the "requestCode"
                // extra depends on isChoose.
                FarmServiceTaskChoosePlotActivity.this.startActivityForResult(intentToEnlarge, getGridSize(FarmServiceTaskChoosePlotActivity.this));
            }
        });
    }
    /**
     * Loads the task by taskId, stores its members, machines, materials, farms, content,
     * description, season, start and end, then refreshes the views.
     */
    public final void loadTaskDetail() {
        RetrofitFactory.createRetrofit(baseUrl,true)
                .create(FarmApi.class)
                .getTaskInfo(apiToken,taskId)
                .enqueue(new Callback<ApiTaskInfo>() {
                    @Override
                    public void onResponse(Call<ApiTaskInfo> call, Response<ApiTaskInfo> response) {
                        // Only code 1 is applied. Other codes and failures leave the screen as it
                        // was.
                        if (response.body().code==1) {
                            setTaskMembers(FarmServiceTaskChoosePlotActivity.this, response.body().data.member_data);
                            setTaskMachines(FarmServiceTaskChoosePlotActivity.this, response.body().data.machine_data);
                            setTaskMaterials(FarmServiceTaskChoosePlotActivity.this, response.body().data.material_data);
                            setTaskFarms(FarmServiceTaskChoosePlotActivity.this, response.body().data.farm_data);
                            setTaskContent(FarmServiceTaskChoosePlotActivity.this, response.body().data.content);
                            setTaskDesc(FarmServiceTaskChoosePlotActivity.this, response.body().data.desc);
                            setTaskSeason(FarmServiceTaskChoosePlotActivity.this, response.body().data.season);
                            setSearchKeyword(FarmServiceTaskChoosePlotActivity.this, response.body().data.start);
                            setYearRange(FarmServiceTaskChoosePlotActivity.this, response.body().data.end);
                            // All task fields are stored before the first refresh call runs.
                            resetFilters(FarmServiceTaskChoosePlotActivity.this);
                            refreshFarmList(FarmServiceTaskChoosePlotActivity.this);
                            refreshCropView(FarmServiceTaskChoosePlotActivity.this);
                            refreshCropList(FarmServiceTaskChoosePlotActivity.this);
                            refreshTaskFarms(FarmServiceTaskChoosePlotActivity.this);
                            refreshAreaView(FarmServiceTaskChoosePlotActivity.this);
                        }
                    }
                    @Override
                    public void onFailure(Call<ApiTaskInfo> call, Throwable t) {

                    }
                });
    }

    /**
     * Leaves this screen according to "list_jump". A missing value or "jsWeb" opens
     * MyJsWebViewActivity. "update" opens the task list, passing the statistics extras only when a
     * type is given. Any other value starts nothing and keeps this activity open.
     */
    public final void redirectByJump() {
        Intent intent=getIntent();
        String list_jump=intent.getStringExtra("list_jump");
        if (list_jump == null) {
            startActivity(new Intent(context, MyJsWebViewActivity.class));
            finish();
        }else if (list_jump.equals("jsWeb")) {
            startActivity(new Intent(context, MyJsWebViewActivity.class));
            finish();
        } else if (list_jump.equals("update")) {
            String statisticsType = getIntent().getStringExtra("statisticsType");
            String statisticsContent = getIntent().getStringExtra("statisticsContent");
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

}
