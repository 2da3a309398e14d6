package cn.welbero.liangdibao.webviewjs;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import app.ui.DialogHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for a farm service task: filter panels for people, season and plot groups, camera
 * fitting, and image upload or delete results.
 */
public class FarmServiceTaskMapPageActivity extends AppCompatActivity {
    public MapView mapView;
    public AMap aMap;
    public Activity activity = this;

    public DecimalFormat areaFormat = new DecimalFormat("0.00");

    /**
     * Selects which chooser icon hideChoose toggles: 2, 3, 4 and 5 each map to one icon, any other
     * value only hides the city panel.
     */
    public int pageNum = 1;
    /**
     * Also serves as the request code and a result code in onActivityResult, so changing it
     * changes which results are matched there.
     */
    public int defaultSize = 36;
    /**
     * Also matched as a result code in onActivityResult, alongside defaultSize as the request
     * code.
     */
    public int defaultZoom = 17;
    public TextView areaText;
    public TextView cropText;
    public TextView timeText;
    public TextView acreageText;
    public LinearLayoutManager linearLayoutManager;
    public MyFarmChooseGroupAdapter groupAdapter;
    public int mode;
    public RecyclerView chooseRecyclerView;
    public RadioButton radioButton;
    public TextView remainLabel;
    public TextView areaTotalLabel;
    public TextView confirmButton;
    public RecyclerView contentRecycler;
    public LinearLayout bottomPanel2;
    public LinearLayout filterPanel;
    public ImageView clearIcon;
    public ImageView groupTabIcon;
    public ImageView areaTabIcon;
    public ImageView closeButtonIcon;
    public ImageView chooseIconThree;
    public ImageView chooseIconFour;
    public ImageView backIcon;
    public ImageView backButton;
    public ImageView moreIcon;
    public LinearLayout areaLayout;
    public LinearLayout cityPanel;
    public String dialogTitle;

    public ApiTaskList.DataDataBean currentTask;

    public SharedPreferences prefs;

    public DialogHelper overlayHelper;


    public List<LatLng> allPoints = new ArrayList<>();

    public String keyword = "";

    //选择地块分组
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    /**
     * Holds the same objects as groupList, so the list sizes can be compared to detect "all
     * chosen".
     */
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();

    public boolean allChosen = false;
    public List<ApiTaskMember.DataDataBean> allPeople = new ArrayList<>();
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;

    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();
    public String extraText;
    public String selectedIds2;

    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataList = new ArrayList<>();

    public String filterKeyword = "";

    /**
     * Toggles the filter panel and rebuilds both people lists each time. allPeople and
     * selectedMembers are fields, so earlier choices survive reopening the panel.
     */
    public void farmSaveClickPeople(View view) {
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        } else {
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);
            mapView.setEnabled(false);
            clearIcon.setSelected(true);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        }
        linearLayoutManager = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager);

        peopleAdapter = new MyFarmServiceTaskChoosePeopleAdapter(allPeople, this);
        chooseRecyclerView.setAdapter(peopleAdapter);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        contentRecycler.setLayoutManager(gridLayoutManager);

        MyFarmServiceTaskMultiplePeopleAdapter penpleAdapter2 = new MyFarmServiceTaskMultiplePeopleAdapter(selectedMembers, this);
        contentRecycler.setAdapter(penpleAdapter2);


        peopleAdapter.setListener(new MyFarmServiceTaskChoosePeopleAdapter.OnPeopleChooseListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                if (isChoose) {
                    // Items are added and removed by object, so the selected list and each item's
                    // isChoose flag must be changed together to stay in step.
                    selectedMembers.add(allPeople.get(position));

                } else {
                    selectedMembers.remove(allPeople.get(position));
                }
                allPeople.get(position).isChoose = isChoose;
                peopleAdapter.notifyDataSetChanged();
                penpleAdapter2.notifyDataSetChanged();
            }

        });
        penpleAdapter2.setClickListener(new MyFarmServiceTaskMultiplePeopleAdapter.OnPeopleCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChoose) {

                // Clears the flag on the matching item in the full list, so that list no longer
                // shows it as chosen.
                for (int i = 0; i < allPeople.size(); i++) {
                    // Read the member before the removal below, which is by index and would
                    // otherwise shift the list.
                    if (allPeople.get(i).equals(selectedMembers.get(position))){
                        allPeople.get(i).isChoose = false;

                    }
                }
                selectedMembers.remove(position);
                peopleAdapter.notifyDataSetChanged();
                penpleAdapter2.notifyDataSetChanged();
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPanel.setVisibility(View.GONE);
                mapView.setEnabled(true);
                clearIcon.setSelected(false);
                selectedTab = selectedMembers.size();
                datePickerLabel.setText(selectedTab + "个人");
                // Builds memberIds as a comma list with no trailing comma: ids 3 and 7 give "3,7".
                // An empty selection gives "" and skips the substring, which would fail on an
                // empty builder.
                if (selectedMembers.size()>0){
                    StringBuilder sb=new StringBuilder();
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        sb.append(selectedMembers.get(i).id);
                        sb.append(",");
                    }
                    memberIds=sb.substring(0,sb.length()-1).toString();
                } else {
                    memberIds="";
                }


            }
        });


    }

    //选择时间
    public void farmSaveClickSeason(View view) {

        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
            moreIcon.setSelected(false);
        } else {
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            mapView.setEnabled(false);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
            moreIcon.setSelected(true);
        }

        // The season choices are fixed to these two names. The one equal to the current task's
        // season starts checked. With no current task, none is checked.
        List<ApiTaskMapContent.DataDataBean> seasonList = new ArrayList<>();

        ApiTaskMapContent.DataDataBean dataDataBean3 = new ApiTaskMapContent.DataDataBean();
        dataDataBean3.name = "2023";
        ApiTaskMapContent.DataDataBean dataDataBean4 = new ApiTaskMapContent.DataDataBean();
        dataDataBean4.name = "2024";
        seasonList.add(dataDataBean3);
        seasonList.add(dataDataBean4);

        if (currentTask != null) {
            for (int i = 0; i < seasonList.size(); i++) {
                if (seasonList.get(i).name.equals(currentTask.season)) {
                    seasonList.get(i).isChoose = true;
                }
            }
        }


        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager3);
        MyFarmServiceTaskChooseContentAdapter contentAdapter = new MyFarmServiceTaskChooseContentAdapter(seasonList, this);
        chooseRecyclerView.setAdapter(contentAdapter);
        contentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
            @Override
            public void onCheck(int position, boolean isChecked) {
                // Only one season can be checked at a time. Unchecking clears every flag and puts
                // the label back to the placeholder. Any check closes the panel.
                if (isChecked){
                    sumText.setText(seasonList.get(position).name);
                }else {
                    sumText.setText("作业季");
                }
                for (int i = 0; i < seasonList.size(); i++) {
                    if (i == position && isChecked) {
                        seasonList.get(i).isChoose = true;
                    } else {
                        seasonList.get(i).isChoose = false;
                    }
                }
                contentAdapter.notifyDataSetChanged();
                filterPanel.setVisibility(View.GONE);
                mapView.setEnabled(true);
                moreIcon.setSelected(false);

            }
        });

    }

    //添加分组
    public void groupADD(View view) {
        showGroupDialog("创建新分组", "", "", true, "");
    }

    //全选分组
    public void groupChooseAll(View view) {
        // Clearing first keeps repeated presses from adding groupList to the selection twice.
        selectedGroups.clear();
        if (allChosen) {
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = false;
            }
            allChosen = false;
            radioButton.setChecked(false);
        } else {
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = true;
            }
            allChosen = true;
            radioButton.setChecked(true);
            selectedGroups.addAll(groupList);
        }
        groupAdapter.notifyDataSetChanged();


    }

    //确定分组
    public void groupChooseGroup(View view) {
        // 确定选择分组
        if (selectedGroups.size() == 0) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show();
            return;
        }
        // When every group is chosen, keyword is left empty instead of listing each id. Otherwise
        // it is a comma list such as "4,9".
        if (groupList.size() == selectedGroups.size()) {
            keyword = "";
        } else {
            StringBuffer itemIds = new StringBuffer();
            for (int i = 0; i < selectedGroups.size(); i++) {
                itemIds.append(selectedGroups.get(i).getId());
                itemIds.append(",");
            }
            String ss = itemIds.substring(0, itemIds.length() - 1);
            keyword = ss.toString();
        }

        cityPanel.setVisibility(View.GONE);
        backButton.setSelected(false);
        fetchMapFarms();
    }

    public void hideChoose(View view) {
        cityPanel.setVisibility(View.GONE);
        if (pageNum == 2) {
            backIcon.setSelected(!backIcon.isSelected());
        } else if (pageNum == 3) {
            chooseIconThree.setSelected(!chooseIconThree.isSelected());
        } else if (pageNum == 4) {
            chooseIconFour.setSelected(!chooseIconFour.isSelected());
        } else if (pageNum == 5) {
            backButton.setSelected(!backButton.isSelected());

        }
    }


    public final void zoomToFitPoints() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // With no plot points, the camera falls back to the last stored location. If none is
        // stored, a location request is started instead.
        if (allPoints.size() == 0) {
            String lat = prefs.getString("current_lat", "");
            String lng = prefs.getString("current_lng", "");
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                // Throws if the stored strings are not numeric.
                LatLng defaultLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                builder.include(defaultLatLng);
                LatLngBounds bounds = builder.build();
                // Bounds built from one point have no extent, so the 350 px padding is what sets
                // the framing.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
            } else {
                startLocation();
            }

        } else {
            for (int i = 0; i < allPoints.size(); i++) {
                builder.include(new LatLng(allPoints.get(i).latitude, allPoints.get(i).longitude));
            }
            LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if (images.size() > 0) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.clear();
                for (int i = 0; i < images.size(); i++) {
                    // API levels above 28 (Android 10 and later) use the path the picker copies
                    // for scoped storage. Older levels use the original file path.
                    if (Build.VERSION.SDK_INT > 28) {
                        pathList.add(images.get(i).getAndroidQToPath());
                    } else {
                        pathList.add(images.get(i).getPath());
                    }
                }
                // Mode 1 means upload, mode 2 means delete, in every showUploadDialog call below.
                showUploadDialog("上传图片时间较长", pathList, 1);


            }
        } else if (resultCode == defaultSize && requestCode == defaultSize) {
            ArrayList<String> pathList_delete_image = data.getStringArrayListExtra("pathList_delete_image");
            if (pathList_delete_image.size() > 0) {
                showUploadDialog("是否删除这些图片", pathList_delete_image, 2);

            }
        } else if (resultCode == defaultZoom && requestCode == defaultSize) {
            ArrayList<String> pathList_delete_image = data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> list = data.getStringArrayListExtra("list");
            String dialogTitle = "";
            // For a mode other than 1 or 2, the dialog gets an empty title.
            if (mode == 1) {
                dialogTitle = "上传图片时间较长";
            } else if (mode == 2) {
                dialogTitle = "是否删除这些图片";
            }
            showUploadDialog(dialogTitle, list, mode);
        } else if (resultCode == 99 && requestCode == 11) {
            String fileName = data.getStringExtra("fileName");
            ArrayList<String> list = new ArrayList<>();
            list.clear();
            list.add(fileName);
            showUploadDialog("上传图片时间较长", list, 1);

        }
    }


}
