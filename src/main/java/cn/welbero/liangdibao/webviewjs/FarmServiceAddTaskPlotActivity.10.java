package cn.welbero.liangdibao.webviewjs;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultiplePeopleAdapter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {

    public RecyclerView recyclerView;

    public MapView mapView;

    //地图核心操作类
    public AMap aMap;


    public List<LatLng> plotPoints = new ArrayList<>();

    public Activity activity = this;

    /**
     * Always two decimals, e.g. 1.5 becomes "1.50" and 3.456 becomes "3.46".
     */
    public DecimalFormat areaFormat = new DecimalFormat("0.00");

    public String selectedFarmId = "";

    public MMKV kvStore;
    public String plotName;
    /**
     * Used as the request code in onActivityResult and also as one of the result codes accepted
     * for it.
     */
    public int deleteRequestCode = 36;
    /**
     * A result code that is only handled together with deleteRequestCode as the request code.
     */
    public int editResultCode = 17;
    public String machineIds;
    public int actionType;
    public TextView areaTextView;

    public TextView groupNameText;
    public TextView groupText;
    public TextView endDateText;
    public TextView chooseMachine;
    public LinearLayout cityContainer;
    public ImageView cityArrowImage;
    public LinearLayout cityPanel;
    public LinearLayout contentLayout;
    public LinearLayout filterPanel;
    public RadioButton allGroupsRadio;
    public RecyclerView cityRecyclerView;
    public RecyclerView choiceList;
    public LinearLayoutManager farmLayoutManager;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public MyFarmChooseGroupAdapter groupAdapter;


    //分组
    public String farmGroupId = "";


    public int chooseMode = 1;
    public List<ApiGetFarmGroupList.DataBean> allGroups = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();
    /**
     * Kept in step with allGroupsRadio by groupChooseAll.
     */
    public boolean allGroupsChosen = false;
    public ImageView farmIconView;
    public ImageView cropIcon;
    public ImageView placeIcon;
    public TextView confirmButton;
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();
    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();
    public ImageView contentTabIcon;

    public ImageView fourthPhotoView;

    public ImageView harvestToggle;

    public ImageView imageView;

    public ImageView clearIcon;

    //当前任务
    public ApiTaskList.DataDataBean currentTask;

    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataList = new ArrayList<>();

    public String lastFarmName;

    public String farmId;

    public String memberIds;

    public void farmSaveClickPeople(View view) {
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
            // The map is disabled while the panel covers it and enabled again when it closes.
            mapView.setEnabled(false);
            contentTabIcon.setSelected(true);
            harvestToggle.setSelected(false);

            imageView.setSelected(false);
            cityArrowImage.setSelected(false);
        }


        // Both adapters and their listeners are rebuilt each time this runs, so they always wrap
        // the current member lists.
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

                    FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this)
                            .add(FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this).get(position));
                } else {
                    FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this)
                            .remove(FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this).get(position));
                }

                ((ApiTaskMember.DataDataBean) FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this)
                        .get(position)).isChoose = check;

                // Both lists are refreshed because a member's isChoose flag shows in the full list
                // and in the selected grid.
                FarmServiceAddTaskPlotActivity.getPeopleAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                multipleAdapter.notifyDataSetChanged();

            }
        });


        multipleAdapter.setClickListener(new MyFarmServiceTaskMultiplePeopleAdapter.OnPeopleCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChecked) {
                // Match by equality against the list returned by getMemberList and clear isChoose
                // there, before the entry at position is removed, because after the removal that
                // index points to a different member.
                for (int i = 0; i < FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                    if (((ApiTaskMember.DataDataBean) FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this)
                            .get(i))
                            .equals(FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this).get(position))) {
                        ((ApiTaskMember.DataDataBean) FarmServiceAddTaskPlotActivity.getMemberList(FarmServiceAddTaskPlotActivity.this)
                                .get(i)).isChoose = false;
                    }
                }
                // This is remove(int), so it drops by index; the people list above uses
                // remove(Object) instead, which drops the first equal entry.
                FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this).remove(position);
                FarmServiceAddTaskPlotActivity.getPeopleAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                multipleAdapter.notifyDataSetChanged();

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the panel and gives map gestures back, like the closing branch
                // of the toggle.
                FarmServiceAddTaskPlotActivity.getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                FarmServiceAddTaskPlotActivity.getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);

                FarmServiceAddTaskPlotActivity.getMapSnapshotView(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                // The member count is stored and shown with the 个人 suffix, e.g. 3 selected gives
                // "3个人".
                FarmServiceAddTaskPlotActivity.setPageIndex(activity, FarmServiceAddTaskPlotActivity.getSelectedMembers(activity).size());

                FarmServiceAddTaskPlotActivity.getAreaText(FarmServiceAddTaskPlotActivity.this)
                        .setText(FarmServiceAddTaskPlotActivity.getPageIndex(FarmServiceAddTaskPlotActivity.this) + "个人");

                if (FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 0; i < FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                        stringBuilder.append(((ApiTaskMember.DataDataBean) FarmServiceAddTaskPlotActivity.getSelectedMembers(FarmServiceAddTaskPlotActivity.this)
                                .get(i)).id);
                        stringBuilder.append(",");
                    }
                    // Drops the trailing comma, so ids 3 and 7 become "3,7"; with no members
                    // selected an empty string is stored instead.
                    FarmServiceAddTaskPlotActivity.setRegionName(FarmServiceAddTaskPlotActivity.this,
                            stringBuilder.substring(0, stringBuilder.length() - 1).toString());
                } else {
                    FarmServiceAddTaskPlotActivity.setRegionName(FarmServiceAddTaskPlotActivity.this, "");
                }

            }
        });


    }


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
            // Unlike the people panel, the inner container stays hidden when the season list
            // opens.
            cityContainer.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            mapView.setEnabled(false);
            contentTabIcon.setSelected(false);
            harvestToggle.setSelected(false);

            imageView.setSelected(false);
            cityArrowImage.setSelected(false);
            clearIcon.setSelected(true);
        }


        // The season list is rebuilt on every call from fixed names, so any choice is marked again
        // only from currentTask.season.
        List<ApiTaskMapContent.DataDataBean> seasons = new ArrayList<>();


        ApiTaskMapContent.DataDataBean apiTaskMapContent = new ApiTaskMapContent.DataDataBean();
        apiTaskMapContent.name = "2023";

        ApiTaskMapContent.DataDataBean apiTaskMapContent2 = new ApiTaskMapContent.DataDataBean();
        apiTaskMapContent2.name = "2024";


        seasons.add(apiTaskMapContent);
        seasons.add(apiTaskMapContent2);


        if (currentTask != null) {
            for (int i = 0; i < seasons.size(); i++) {
                // name is never null here, so a null currentTask.season simply matches nothing.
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
            public void onContentChoose(int position, boolean isChecked) {
                if (isChecked) {
                    FarmServiceAddTaskPlotActivity.getSeasonText(FarmServiceAddTaskPlotActivity.this).setText(seasons.get(position).name);
                } else {
                    FarmServiceAddTaskPlotActivity.getSeasonText(FarmServiceAddTaskPlotActivity.this).setText("作业季");
                }
                // Single choice: at most the clicked season stays chosen, and unchecking it clears
                // every season.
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

    public void groupADD(View view) {
        showEditDialog("创建新分组", "", "", true, "");

    }

    /**
     * Cleared first so that each branch ends with selectedGroups either empty or a full copy of
     * allGroups, matching allGroupsChosen and the radio button.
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


    public void groupChooseGroup(View view) {

        // An empty selection is rejected with a toast, and the panel stays open.
        if (selectedGroups.size() == 0) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show();
            return;
        }

        // When every group is selected, farmGroupId is left empty rather than listing every id.
        if (allGroups.size() == selectedGroups.size()) {
            farmGroupId = "";
        } else {
            StringBuffer idList = new StringBuffer();
            for (int i = 0; i < selectedGroups.size(); i++) {
                idList.append(selectedGroups.get(i).getId());
                idList.append(",");
            }
            // Same trailing-comma trim as for members, e.g. groups 4 and 9 give "4,9".
            farmGroupId = idList.substring(0, idList.length() - 1).toString();

        }

        filterPanel.setVisibility(View.GONE);
        fourthPhotoView.setSelected(false);

        // farmGroupId is already updated when the map farms reload.
        loadMapFarms();

    }

    public void hideChoose(View view) {
        filterPanel.setVisibility(View.GONE);
        // Only modes 2 to 5 toggle an icon; the default mode 1 leaves every icon as it is.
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
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // With no plot points, the camera falls back to the stored current position, and to
        // loadPlotList if either coordinate is missing.
        if (plotPoints.size() == 0) {
            String current_lat = kvStore.decodeString("current_lat", "");
            String current_lng = kvStore.decodeString("current_lng", "");
            if (!TextUtils.isEmpty(current_lat) && !TextUtils.isEmpty(current_lng)) {
                // Both stored strings must parse as doubles. A single point gives zero-size
                // bounds, which are still valid for the camera update.
                builder.include(new LatLng(Double.parseDouble(current_lat), Double.parseDouble(current_lng)));
                LatLngBounds bounds = builder.build();
                // The 350 is the padding in pixels kept around the bounds.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
            } else {
                loadPlotList();
            }

        } else {
            // Every plot point widens the bounds, so the camera shows all plots at once.
            for (int i = 0; i < plotPoints.size(); i++) {
                builder.include(new LatLng(plotPoints.get(i).latitude, plotPoints.get(i).longitude));
            }

            LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int code, @Nullable Intent data) {
        super.onActivityResult(requestCode, code, data);

        // 188 为图片选择器的请求码
        if (code == Activity.RESULT_OK && requestCode == 188) {

            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            //判断里面是否有图片
            if (selectList.size() > 0) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    // From API 29 (Android 10) on, the copied sandbox path is used instead of the
                    // raw path.
                    if (Build.VERSION.SDK_INT > 28) {
                        pathList.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        pathList.add(selectList.get(i).getPath());
                    }

                }
                String title = "上传图片时间较长";
                showPhotoDialog(title, pathList, 1);
            }

        } else if (code == deleteRequestCode && requestCode == deleteRequestCode) {
            // The returning screen must put pathList_delete_image in the result, and the list is
            // then shown in dialog mode 2.
            ArrayList<String> deletePathList = data.getStringArrayListExtra("pathList_delete_image");
            if (deletePathList.size() > 0) {
                String title = "是否删除这些图片";
                showPhotoDialog(title, deletePathList, 2);
            }
        } else if (code == editResultCode && requestCode == deleteRequestCode) {

            ArrayList<String> deletePathList = data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> pathList = data.getStringArrayListExtra("list");

            String title = "";

            if (actionType == 1) {
                title = "上传图片时间较长";
            } else if (actionType == 2) {
                title = "是否删除这些图片";
            }
            showPhotoDialog(title, pathList, actionType);


        } else if (code == 99 && requestCode == 11) {
            // The single returned file name is wrapped in a one-item list so it goes through the
            // same upload dialog as picked images.
            String fileName = data.getStringExtra("fileName");
            String title = "上传图片时间较长";
            ArrayList<String> pathList = new ArrayList<>();
            pathList.clear();
            pathList.add(fileName);
            showPhotoDialog(title, pathList, 1);
        }
    }


}
