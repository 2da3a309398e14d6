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
import com.amap.api.maps.model.TileOverlay;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing plots for a farm service task: a map plus drop-down panels for picking
 * people, the work season and plot groups.
 */
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {

    public RecyclerView areaRecycler;
    public ImageView backIcon;
    public LinearLayout bottomBar;
    public String defaultCity;
    public ImageView clearIcon;
    public LinearLayout bottomLayout;
    public ImageView deleteIcon;
    public ImageView dropIcon;
    public ImageView editIcon;
    public LinearLayout filterLayout;
    public MyFarmChooseGroupAdapter groupAdapter;
    public LinearLayoutManager horizontalLayoutManager;
    public MMKV kvStore;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public ImageView ivFieldIcon1;
    public ImageView cacheStoreHolder;
    public String farmId;
    public ImageView cityArrowIcon;
    public MapView mapView;//高德地图
    public LinearLayout cityContainer;
    public AMap aMap;//地图控制类
    public RecyclerView memberRecycler;
    public TextView confirmPeopleButton;
    public String areaValue;
    public ImageView closeIcon2;
    public TileOverlay tileOverlay;
    public int actionMode;
    public ApiTaskList.DataDataBean taskData;
    public TextView landLabel;
    public TextView areaText;
    public TextView sizeText;
    public TextView cropView;
    public TextView areaView;
    public TextView bottomView;
    public String defaultLocationLabel;
    public TextView peopleNamesView;
    public RadioButton allCheckBox;
    public String dateText;
    public String keyword;
    public String groupIds = "";
    public List<LatLng> polygonPoints2 = new ArrayList<LatLng>();
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public Activity activity = this;
    public String searchValue = "";
    public int deleteRequestCode = 0x24;
    public int defaultZoom = 17;
    public int pageIndex = 1;
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();//分组列表
    public List<ApiGetFarmGroupList.DataBean> groupListSelect = new ArrayList<>();//选择的分组
    public boolean isAllGroup1 = false;
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();//农人
    public List<ApiTaskMember.DataDataBean> memberListSelect = new ArrayList<>();//选择的农人
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> databean2 = new ArrayList<>();

    public void farmSaveClickPeople(View view) {

        // Each tap toggles the panel. Opening it disables the map so touches on the panel don't
        // pan it, and this panel also shows cityContainer.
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
        // panel, so they always wrap the current memberList and memberListSelect.
        horizontalLayoutManager = new LinearLayoutManager(this);
        areaRecycler.setLayoutManager(horizontalLayoutManager);
        peopleAdapter = new MyFarmServiceTaskChoosePeopleAdapter(memberList, this);
        areaRecycler.setAdapter(peopleAdapter);

        // Chosen people are shown in a three-column grid.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 3);
        memberRecycler.setLayoutManager(layoutManager2);
        MyFarmServiceTaskMultiplePeopleAdapter peopleAdapter2 = new MyFarmServiceTaskMultiplePeopleAdapter(memberListSelect, this);
        memberRecycler.setAdapter(peopleAdapter2);

        peopleAdapter.setListener(new MyFarmServiceTaskChoosePeopleAdapter.OnPeopleChooseListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                // memberListSelect mirrors the isChoose flags in memberList. Removal goes through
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
                // lookup reads memberListSelect at position and must run before that entry is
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

                setPeopleCount(FarmServiceTaskChoosePlotActivity.this,
                        getMemberListSelect(FarmServiceTaskChoosePlotActivity.this).size());
                getPeopleCountText(FarmServiceTaskChoosePlotActivity.this)
                        .setText(getPeopleCount(FarmServiceTaskChoosePlotActivity.this) + "个人");

                StringBuilder builder = new StringBuilder();
                // Ids are joined with commas and the trailing comma is dropped, e.g. ids 3 and 7
                // give "3,7". The size check guarantees at least one comma to cut. No selection
                // gives "".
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

    public void farmSaveClickSeason(View view) {

        // Same toggle as the people panel, but cityContainer stays hidden and closeIcon2 marks the
        // open state.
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
        // taskData.season every time the panel opens.
        List<ApiTaskMapContent.DataDataBean> yearList = new ArrayList<>();
        ApiTaskMapContent.DataDataBean bean = new ApiTaskMapContent.DataDataBean();
        bean.name = "2023";
        ApiTaskMapContent.DataDataBean bean2 = new ApiTaskMapContent.DataDataBean();
        bean2.name = "2024";
        yearList.add(bean);
        yearList.add(bean2);

        // A year is preselected only when a task is loaded and its season equals a year name
        // exactly.
        if (taskData != null) {
            for (int i = 0; i < yearList.size(); i++) {
                if (yearList.get(i).name.equals(taskData.season)) {
                    yearList.get(i).isChoose = true;
                }
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        areaRecycler.setLayoutManager(linearLayoutManager);
        MyFarmServiceTaskChooseContentAdapter typeAdapter = new MyFarmServiceTaskChooseContentAdapter(yearList, this);
        areaRecycler.setAdapter(typeAdapter);

        typeAdapter.setCheckListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
            @Override
            public void onContentCheck(int position, boolean isChoose) {
                // With nothing chosen, the label falls back to the placeholder text.
                if (isChoose) {
                    getStatusText(FarmServiceTaskChoosePlotActivity.this).setText(yearList.get(position).name);
                } else {
                    getStatusText(FarmServiceTaskChoosePlotActivity.this).setText("作业季");
                }
                // This is a single choice. Only the tapped year stays chosen, and unchecking it
                // clears every year. Choosing also closes the panel.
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

    public void groupADD(View view) {
        showGroupNameDialog("创建新分组", "", "", true, "");
    }

    public void groupChooseAll(View view) {
        // Clearing first keeps addAll from duplicating groups when "all" is pressed again.
        // isAllGroup1 tracks the checkbox state.
        groupListSelect.clear();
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
            groupListSelect.addAll(groupList);
        }
        groupAdapter.notifyDataSetChanged();
    }

    public void groupChooseGroup(View view) {

        // An empty selection is rejected here, which also guarantees the buffer below has a
        // trailing comma to drop.
        if (groupListSelect.size() == 0) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show();
            return;
        }
        // When every group is selected, groupIds is left empty instead of listing each id. Only
        // the counts are compared.
        if (groupList.size() == groupListSelect.size()) {
            groupIds = "";
        } else {
            StringBuffer buffer = new StringBuffer();
            // For example, group ids 4 and 9 give "4,9".
            for (int i = 0; i < groupListSelect.size(); i++) {
                buffer.append(groupListSelect.get(i).getId());
                buffer.append(",");
            }
            groupIds = buffer.substring(0, buffer.length() - 1).toString();
        }
        filterLayout.setVisibility(View.GONE);
        editIcon.setSelected(false);

        loadFarms();
    }

    public void hideChoose(View view) {
        filterLayout.setVisibility(View.GONE);
        // pageIndex 2 to 5 each toggle one icon. Any other value only hides the filter layout.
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
     * Moves the camera to fit the plots, with 350 px of padding.
     */
    public final void refreshMapBounds() {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        // With no plot points, the camera goes to the stored location. If none is stored, it
        // starts location tracking instead.
        if (polygonPoints2.size() == 0) {
            // Coordinates are kept as strings, and an empty default counts as missing. A stored
            // value that isn't numeric makes parseDouble throw.
            String centerLat = kvStore.decodeString("current_lat", "");
            String centerLng = kvStore.decodeString("current_lng", "");
            if (!TextUtils.isEmpty(centerLat) && !TextUtils.isEmpty(centerLng)) {
                boundsBuilder.include(new LatLng(Double.parseDouble(centerLat), Double.parseDouble(centerLng)));

                // 构建边界并移动相机到定位位置
                LatLngBounds bounds = boundsBuilder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
            } else {
                startLocationTracking();
            }
        } else {
            // boundaryPoints take priority over polygonPoints2 when both are non-empty.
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

        // An empty selection shows no dialog.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {//相册和拍照
            // 在 onActivityResult 中获取选中的媒体信息
            List<LocalMedia> selectedMediaList = PictureSelector.obtainMultipleResult(data);
            if (selectedMediaList.size() > 0) {
                ArrayList<String> imageFilePathList = new ArrayList<>();
                imageFilePathList.clear();

                for (int i = 0; i < selectedMediaList.size(); i++) {
                    // 获取文件路径
                    String filePath = null;
                    // Above SDK 28, meaning Android 10 and later, the copied path from
                    // getAndroidQToPath is used. Earlier versions use the plain path.
                    if (Build.VERSION.SDK_INT > 28) {
                        filePath = selectedMediaList.get(i).getAndroidQToPath();
                    } else {
                        filePath = selectedMediaList.get(i).getPath();
                    }
                    imageFilePathList.add(filePath);
                }

                // Mode 1 of showUploadDialog is used for uploading and mode 2 for deleting.
                showUploadDialog("上传图片时间较长", imageFilePathList, 1);
            }
        } else if (resultCode == deleteRequestCode && requestCode == deleteRequestCode) {//删除图片
            ArrayList<String> imageFilePathList = data.getStringArrayListExtra("pathList_delete_image");
            if (imageFilePathList.size() > 0) {
                showUploadDialog("是否删除这些图片", imageFilePathList, 2);
            }
        } else if (resultCode == defaultZoom && requestCode == deleteRequestCode) {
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
            String filePath = data.getStringExtra("fileName");
            ArrayList<String> list = new ArrayList<>();
            list.clear();
            list.add(filePath);
            showUploadDialog("上传图片时间较长", list, 1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        redirectByJump();

    }
}
