package cn.welbero.liangdibao.webviewjs;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.util.ApiTaskMember;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.ui.DialogHelper;
import app.helper.RetrofitFactory;
import app.map.cluster.ClusterItem;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新增作业页面
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {

    public String actionId = "";
    public String plotName;
    public String farmId;
    public String baseUrl = "https://measure.farmservice.example";
    public String materialIds;
    public String selectedAddress;

    public List<ClusterItem> clusterItems;

    public List<LatLng> latLngList = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();

    public int currentIndex;

    public ImageView farmIconView;

    public Activity activity = this;
    public Context context = this;
    public DecimalFormat areaFormat = new DecimalFormat("0.00");

    public ImageView addPhotoButton;
    public ImageView photoAddButton;

    public EditText descriptionInput;
    public int maxPhotoCount = 9;
    public int photoRequestCode;
    public int editRequestCode = 17;
    public boolean isEditing = false;

    public List<ApiMyFarmChoose> allFarmChooseList = new ArrayList<>();
    public RecyclerView cityRecycler;
    public RecyclerView cityList;
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public String oldCity = "";

    public String chooseAddress;
    public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>();

    public TextView materialSummaryView;
    public RecyclerView farmRecycler;

    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataList = new ArrayList<>();

    public ImageView cropIcon;
    public ImageView placeIcon;
    public TextView cropTabText;
    public TextView placeTabText;

    public TextView allTabText;
    public LinearLayout filterPanel;

    public String selectedTagText;
    public LinearLayout contentLayout;

    public TextView descText;

    public MyFarmChooseQuAdapter chooseQuAdapter;

    public TextView endText;
    public TextView addressText2;

    public TextView customConfirmButton;

    public ParcelsEditingAdapter parcelsAdapter;

    public MMKV kv;

    public String editPlotId;

    public LinearLayout contentGroupPanel;

    public DialogHelper dialogHelper;

    public ImageView fourthPhotoView;


    /**
     * Loads the material list for this plot name and marks the entries already used by the loaded
     * task.
     */
    public final void loadMaterials() {

       FarmApi tempAPI = RetrofitFactory.createRetrofit("https://measure.farmservice.example", true).create(FarmApi.class);

       Call<ApiTaskMapMaterial> call = tempAPI.getMaterialList(plotName);

       call.enqueue(new Callback<ApiTaskMapMaterial>() {
           @Override
           public void onResponse(Call<ApiTaskMapMaterial> call, Response<ApiTaskMapMaterial> response) {
               // Only code 1 changes any state; other codes and network failures leave the lists
               // as they were.
               if (response.body().code==1) {

                   // The list is cleared before filling, so it holds exactly the latest response.
                   getMapMaterials(FarmServiceAddTaskPlotActivity.this).clear();
                   getMapMaterials(FarmServiceAddTaskPlotActivity.this).addAll(response.body().data);

                   // Preselection only happens when task info is already loaded and has materials;
                   // otherwise the material ids are left as they were.
                   if (getTaskData(FarmServiceAddTaskPlotActivity.this)!=null
                           && getTaskMaterials(FarmServiceAddTaskPlotActivity.this).size()>0){

                       // Matches map materials to the task's materials by name, not id. A map
                       // entry is added to the chosen list once for every task material with the
                       // same name.
                       for (int i = 0; i < getMapMaterials(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                           for (int j = 0; j < getTaskMaterials(FarmServiceAddTaskPlotActivity.this).size(); j++) {
                               if (((ApiTaskMapMaterial.DataDataBean) getMapMaterials(FarmServiceAddTaskPlotActivity.this).get(i)).name
                                       .equals(((ApiTaskInfo.DataDataBean.MaterialDataDataBean) getTaskMaterials(FarmServiceAddTaskPlotActivity.this).get(j)).name)){
                                   ((ApiTaskMapMaterial.DataDataBean) getMapMaterials(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose=true;
                                   getChosenMaterials(FarmServiceAddTaskPlotActivity.this).add(getMapMaterials(FarmServiceAddTaskPlotActivity.this).get(i));
                               }
                           }
                       }

                       if (getChosenMaterials(FarmServiceAddTaskPlotActivity.this).size()>0){
                           StringBuilder stringBuilder = new StringBuilder();
                           for (int i = 0; i < getChosenMaterials(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                               stringBuilder.append(((ApiTaskMapMaterial.DataDataBean) getChosenMaterials(FarmServiceAddTaskPlotActivity.this).get(i)).id);
                               stringBuilder.append(",");
                           }
                           // Drops the trailing comma, e.g. ids 3 and 7 build "3,7," and become
                           // "3,7". This branch only runs when at least one item was chosen, so
                           // the builder is never empty here.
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

    public final void loadFarmChoices() {
        allFarmChooseList.clear();
        // The stored value is "id,name" pairs joined by "|". An empty value leaves the list empty
        // after the clear above.
        String farms = kv.decodeString("config_farm_mode", "");
        if (!farms.equals("")) {
            // The bar is escaped because split takes a regex, where "|" is alternation.
            String[] split = farms.split("\\|");
            for (String s : split) {
                ApiMyFarmChoose myFarmChoose = new ApiMyFarmChoose();
                // Each entry must have at least two comma-separated fields, or reading index 1
                // throws. Any fields after the name are ignored.
                String[] split1 = s.split(",");
                for (int i = 0; i < split1.length; i++) {
                    myFarmChoose.id = split1[0];
                    myFarmChoose.name = split1[1];
                }
                myFarmChoose.isChoose = false;
                allFarmChooseList.add(myFarmChoose);
            }

            // Exactly the farms whose name equals oldCity end up chosen; an empty oldCity leaves
            // none chosen.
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
     * Loads members for this plot name and marks those already on the loaded task, matched by
     * name.
     */
    public final void loadMembers() {

        FarmApi tempAPI = RetrofitFactory.createRetrofit("https://measure.farmservice.example", true).create(FarmApi.class);

        Call<ApiTaskMember> call = tempAPI.getTaskMemberList(plotName);

        call.enqueue(new Callback<ApiTaskMember>() {
            @Override
            public void onResponse(Call<ApiTaskMember> call, Response<ApiTaskMember> response) {
                if (response.body().code==1) {

                    getMemberList(FarmServiceAddTaskPlotActivity.this).clear();
                    getMemberList(FarmServiceAddTaskPlotActivity.this).addAll(response.body().data);

                    if (getTaskData(FarmServiceAddTaskPlotActivity.this)!=null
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
                            // The chosen member ids are joined with commas, e.g. 12 and 40 give
                            // "12,40"; no match stores an empty string.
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
     * Shows the photos and binds a viewer on tap. With fullscreenEnabled false, the list is also
     * copied into the current farm.
     */
    public void showPhotos(ArrayList<String> photos, RecyclerView recyclerView, boolean fullscreenEnabled) {

        // An empty list hides the recycler instead of showing a blank area.
        if (photos.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.GONE);
        }
        parcelsAdapter = new ParcelsEditingAdapter(activity, photos, context,
                baseUrl, true);
        recyclerView.setAdapter(parcelsAdapter);

        if (!fullscreenEnabled){
            // Remaining slots out of nine, e.g. 4 photos leave 5.
            maxPhotoCount = 9 - photos.size();
            if (photos.size() >= 9) {
                addPhotoButton.setVisibility(View.GONE);
                photoAddButton.setVisibility(View.GONE);
            } else {
                addPhotoButton.setVisibility(View.GONE);
                photoAddButton.setVisibility(View.GONE);
            }
            // currentIndex must be a valid index into farmList. The farm's photo list is replaced,
            // not appended to.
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
                // under the photo request code.
                if (fullscreenEnabled) {
                    intent.putExtra("requestCode", getEditRequestCode(FarmServiceAddTaskPlotActivity.this));
                } else {
                    intent.putExtra("requestCode", getPhotoRequestCode(FarmServiceAddTaskPlotActivity.this));
                }
                FarmServiceAddTaskPlotActivity.this.startActivityForResult(intent, getPhotoRequestCode(FarmServiceAddTaskPlotActivity.this));
            }
        });
    }


    /**
     * Loads an existing task by plot name and editPlotId.
     */
    public final void loadTaskInfo() {

        FarmApi tempAPI = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);

        Call<ApiTaskInfo> call = tempAPI.getTaskInfo(plotName,editPlotId);

        call.enqueue(new Callback<ApiTaskInfo>() {
            @Override
            public void onResponse(Call<ApiTaskInfo> call, Response<ApiTaskInfo> response) {
                if (response.body().code==1) {

                    // All setters run before the refresh calls below, so each list and summary is
                    // redrawn from the new task data.
                    setTaskMembers(FarmServiceAddTaskPlotActivity.this, response.body().data.member_data);
                    setTaskMachines(FarmServiceAddTaskPlotActivity.this, response.body().data.machine_data);
                    setTaskMaterials(FarmServiceAddTaskPlotActivity.this, response.body().data.material_data);
                    setTaskFarms(FarmServiceAddTaskPlotActivity.this, response.body().data.farm_data);
                    setEndTime(FarmServiceAddTaskPlotActivity.this, response.body().data.content);
                    setPlotNameInput(FarmServiceAddTaskPlotActivity.this, response.body().data.desc);
                    setRemark(FarmServiceAddTaskPlotActivity.this, response.body().data.season);
                    setStartDateText(FarmServiceAddTaskPlotActivity.this, response.body().data.start);
                    setEndDateText(FarmServiceAddTaskPlotActivity.this, response.body().data.end);
                    refreshMachineList(FarmServiceAddTaskPlotActivity.this);
                    refreshMemberList(FarmServiceAddTaskPlotActivity.this);
                    refreshMaterialList(FarmServiceAddTaskPlotActivity.this);
                    refreshFarmList(FarmServiceAddTaskPlotActivity.this);
                    refreshFarmChoices(FarmServiceAddTaskPlotActivity.this);
                    refreshPlotSummary(FarmServiceAddTaskPlotActivity.this);

                }

            }
            @Override
            public void onFailure(Call<ApiTaskInfo> call, Throwable t) {

            }
        });

    }


    /**
     * Asks before acting on the farm group at index. The index is captured now, so the group list
     * must still hold it when confirm is tapped.
     */
    public final void showDeleteDialog(int index) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMessageDialog(R.layout.dialog_logout_layout, 2131886873, Gravity.CENTER, 2131821097, false);
        TextView dialogTitle = dialog.findViewById(R.id.tv_logout_content);
        dialogTitle.setText("是否确认删除");
        TextView cancelText = dialog.findViewById(R.id.tv_logout_skip);
        dialog.findViewById(R.id.switch_logout);
        TextView confirmText = dialog.findViewById(R.id.tv_logout_confirm);
        cancelText.setOnClickListener(view -> {
            dialogHelper.dismissDialog();
        });
        confirmText.setOnClickListener(view -> {

            // Confirm passes the group's id, not the index, and then closes the dialog.
            setSelectedFarm(((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceAddTaskPlotActivity.this).get(index)).getId());
            dialogHelper.dismissDialog();
        });

    }

}
