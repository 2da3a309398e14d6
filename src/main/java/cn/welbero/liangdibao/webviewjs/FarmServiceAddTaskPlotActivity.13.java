package cn.welbero.liangdibao.webviewjs;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;

import app.api.FarmApi;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for adding a task plot: shows the selected plot's details and vertices on the map, runs
 * the photo upload and delete dialog, and pre-checks the machines already on a task.
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {

    //底部地块面积信息
    public TextView areaThousandText;
    public TextView areaHectareText;
    public TextView cropNameView;
    public TextView addressText;
    public TextView materialSummaryView;
    public String content;
    public TextView ownerMobileText;
    public TextView addressText2;
    public TextView materialHeaderView;
    public TextView cropTextView;
    //实景图
    public RecyclerView choiceRecyclerView;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    //地块详情
    public LinearLayout detailInfoLayout;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    //底部信息布局
    public LinearLayout bottomLayout;
    public LinearLayout contentGroupPanel;
    public LinearLayout farmPanel;
    //备注布局
    public LinearLayout materialPanel;
    //种植信息
    public LinearLayout cropYearLayout;
    public DialogHelper photoDialog;
    public String farmId;
    public String plotName;
    public ImageView photoAddButton;
    public AMap aMap;
    public DatePicker datePicker;
    public String startDate;
    public int actionType;
    public TextView groupNameText;
    public boolean photoDialogClosed;
    public TextView areaTextView;
    public TextView taskNameText;
    public TextView taskTimeText;
    public String endDate;
    public TextView areaMuText;
    public String cropName;
    public TextView areaM2Text;
    public RelativeLayout bottomLayout2;
    public String baseUrl = "https://measure.farmservice.example";
    public String farmCodes = "";
    public List<LatLng> latLngList = new ArrayList<>();//多边形所有顶点的经纬度
    public List<Polygon> polygons = new ArrayList<>();
    public Context context = this;
    public int maxPhotoCount = 9;
    public ArrayList<String> photoPaths = new ArrayList<>();
    //选择的方式
    public int chooseMode = 1;
    public List<ApiMyFarmChoose> allFarmChooseList = new ArrayList<>();
    public List<ApiMyFarmChoose> teamChoices = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> allGroups = new ArrayList<>();
    public List<ApiMyFarmChoose> personChoices = new ArrayList<>();
    public List<ApiMyFarmChoose> checkedGroupFarms = new ArrayList<>();
    //成员变量
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();

    // action 为 1 时上传所选照片，为 2 时删除所选照片
    public final void showPhotoConfirmDialog(String title, ArrayList<String> paths, int action) {
        // Stored before the dialog is built, so it always holds the action of the most recently
        // opened dialog.
        actionType = action;
        if (photoDialog != null || paths.size() == 0) {
            photoDialog.dismiss();
            photoDialog = null;
        }
        photoDialog = new DialogHelper(context);
        View view = photoDialog.createDialog(2131493299, 2131886873, 17, 2131820881, false);
        RelativeLayout progressLayout = (RelativeLayout) view.findViewById(2131297772);
        ((TextView) view.findViewById(2131297776)).setText(title);
        RecyclerView photoRecycler = (RecyclerView) view.findViewById(2131297774);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(manager);
        showPhotos(paths, photoRecycler, true);
        TextView statusText = (TextView) view.findViewById(2131297773);
        ((TextView) view.findViewById(2131297771)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only marks the dialog closed and dismisses it; no photo is uploaded or
                // deleted.
                FarmServiceAddTaskPlotActivity.setPhotoDialogClosed(FarmServiceAddTaskPlotActivity.this, true);
                FarmServiceAddTaskPlotActivity.getPhotoDialog(FarmServiceAddTaskPlotActivity.this).dismiss();
            }
        });
        TextView confirmButton = (TextView) view.findViewById(2131297778);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceAddTaskPlotActivity.setPhotoDialogClosed(FarmServiceAddTaskPlotActivity.this, true);
                if (action == 1) {
                    // Uploads run on a worker thread so that file checks and network calls stay
                    // off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Ids are rebuilt from scratch with a leading comma, e.g. two remote
                            // entries "a" and "b" give ",a,b".
                            FarmServiceAddTaskPlotActivity.setFarmPhotoIds(FarmServiceAddTaskPlotActivity.this, "");
                            FarmServiceAddTaskPlotActivity.setUploadCount(FarmServiceAddTaskPlotActivity.this, 0);
                            FarmServiceAddTaskPlotActivity.setUploadFinishCount(FarmServiceAddTaskPlotActivity.this, 0);
                            for (int i = 0; i < paths.size(); i++) {
                                // The new paths are appended to the existing list, so photos
                                // already in it are processed again in the loop below.
                                FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).add(paths.get(i));
                            }
                            for (int i = 0; i < FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                                File file = new File((String) FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).get(i));
                                // Only existing local files are uploaded and counted; any other
                                // entry is kept as an id already on the server.
                                if (file.isFile()) {
                                    //本地文件需要上传
                                    FarmServiceAddTaskPlotActivity.setUploadCount(FarmServiceAddTaskPlotActivity.this,
                                            FarmServiceAddTaskPlotActivity.getUploadCount(FarmServiceAddTaskPlotActivity.this) + 1);
                                    FarmServiceAddTaskPlotActivity.this.uploadPhoto(file);
                                } else {
                                    FarmServiceAddTaskPlotActivity.setFarmPhotoIds(FarmServiceAddTaskPlotActivity.this,
                                            FarmServiceAddTaskPlotActivity.getFarmPhotoIds(FarmServiceAddTaskPlotActivity.this) + ","
                                            + (String) FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).get(i));
                                }
                            }
                        }
                    }).start();
                    // Disabled once the thread has started, so a second tap cannot start another
                    // upload.
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                } else if (action == 2) {
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    // After the removals, the id string is rebuilt from the remaining paths in the
                    // same leading-comma form before deletePhotos runs.
                    FarmServiceAddTaskPlotActivity.setFarmPhotoIds(FarmServiceAddTaskPlotActivity.this, "");
                    for (int i = 0; i < paths.size(); i++) {
                        for (int j = 0; j < FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).size(); j++) {
                            if (((String) FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).get(j))
                                    .equals(paths.get(i))) {
                                FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).remove(j);
                            }
                        }
                    }
                    for (int i = 0; i < FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                        FarmServiceAddTaskPlotActivity.setFarmPhotoIds(FarmServiceAddTaskPlotActivity.this,
                                FarmServiceAddTaskPlotActivity.getFarmPhotoIds(FarmServiceAddTaskPlotActivity.this) + ","
                                + (String) FarmServiceAddTaskPlotActivity.getPhotoPathList(FarmServiceAddTaskPlotActivity.this).get(i));
                    }
                    statusText.setText("正在删除");
                    FarmServiceAddTaskPlotActivity.this.deletePhotos();
                }
            }
        });
    }

    /**
     * Swaps the bottom layout for the detail layout and fills it from one plot's data, including
     * its photos and polygon vertices.
     */
    public void showFarmInfo(ApiGetMapFarms.DataBean dataBean) {
        detailInfoLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        DecimalFormat df2 = new DecimalFormat("0.00");
        DecimalFormat df3 = new DecimalFormat("0");
        // area_num is taken as square metres. Double.valueOf throws if the value is not numeric.
        double area2 = Double.valueOf(dataBean.getArea_num());
        areaM2Text.setText(df3.format(area2));

        // Worked example for 2000 m²: "2000" m², "2.00" thousand, "0.20" ha, "3.00" mu (1 m² =
        // 0.0015 mu).
        areaThousandText.setText(df2.format(area2 / 1000));
        areaHectareText.setText(df2.format(area2 * 0.0001));
        areaMuText.setText(df2.format(area2 * 0.0015));
        addressText.setText(dataBean.getAddress());

        if (dataBean.getOwner_mobile() != null && (dataBean.getOwner_mobile().equals("无") || dataBean.getOwner_mobile().equals(""))) {
            materialPanel.setVisibility(View.GONE);
        } else {

            materialPanel.setVisibility(View.VISIBLE);
            addressText2.setText(dataBean.getRemarks());
        }

        // Perimeter is shown with two decimals, e.g. 183.456 shows as "183.46".
        double perimeter2 = Double.valueOf(dataBean.getPerimeter());
        cropNameView.setText(df2.format(perimeter2));

        areaTextView.setText(dataBean.getName());
        //分组信息判断
        if (dataBean.getFarm_group_name() != null && (dataBean.getFarm_group_name().equals("无") || dataBean.getFarm_group_name().equals(""))) {
            // Both "无" and an empty name count as having no group.
            groupNameText.setText("无分组");
        } else {
            groupNameText.setText(dataBean.getFarm_group_name());
        }

        // The server may send the literal text "null". Color.parseColor throws
        // IllegalArgumentException for any other string it cannot parse.
        if (dataBean.getFarm_color().equals("null") || dataBean.getFarm_color().equals("")) {
            groupNameText.setBackgroundColor(ContextCompat.getColor(context, R.color.farm_Green));
        } else {
            groupNameText.setBackgroundColor(Color.parseColor(dataBean.getFarm_color()));
        }

        //地块负责人
        if (dataBean.getOwner_mobile() != null && (dataBean.getOwner_mobile().equals("无") || dataBean.getOwner_mobile().equals(""))) {
            farmPanel.setVisibility(View.GONE);
        } else {

            farmPanel.setVisibility(View.VISIBLE);
            ownerMobileText.setText(dataBean.getOwner_mobile());
        }

        if (dataBean.getOwner_name() != null && (dataBean.getOwner_name().equals("无") || dataBean.getOwner_name().equals(""))) {
            contentGroupPanel.setVisibility(View.GONE);
        } else {

            contentGroupPanel.setVisibility(View.VISIBLE);
            materialSummaryView.setText(dataBean.getOwner_name());
        }
        farmId = dataBean.getId();

        // Concatenating with "" turns a null into the text "null", which the checks below then
        // treat as missing.
        String dataCrop = "" + dataBean.getCrop();
        String dataYear = "" + dataBean.getYear();
        //判断作物
        if (dataCrop.equals("null") || dataCrop.equals("")) {
            dataCrop = "无";
        }

        //判断年份
        if (dataYear.equals("null") || dataYear.equals("")) {
            dataYear = "";
        }
        //年份和作物的显示隐藏控制
        if (dataCrop.equals("无") && dataYear.equals("")) {
            cropYearLayout.setVisibility(View.GONE);
        } else {
            cropYearLayout.setVisibility(View.INVISIBLE);
            cropTextView.setText(dataCrop + "    " + dataYear);
        }
        int size = dataBean.getPhoto().size();


        // maxPhotoCount is reset only when the plot has no photos.
        if (size == 0) {
            maxPhotoCount = 9;
            choiceRecyclerView.setVisibility(View.GONE);
            materialHeaderView.setVisibility(View.GONE);
        } else {
            choiceRecyclerView.setVisibility(View.VISIBLE);
            materialHeaderView.setVisibility(View.VISIBLE);
            // With photos, photoPaths is replaced by this plot's photos in server order.
            photoPaths.clear();
            for (int i = 0; i < size; i++) {
                photoPaths.add(dataBean.getPhoto().get(i));
            }
            showPhotos(photoPaths, choiceRecyclerView, false);
        }

        int size2 = dataBean.getPoints().size();
        // Cleared so that vertices from a previously shown plot do not mix with this one.
        latLngList.clear();
        for (int photoIte = 0; photoIte < size2; photoIte++) {
            LayoutInflater.from(context).inflate(R.layout.custommaker, null, false);

            LatLng latLng = new LatLng(dataBean.getPoints().get(photoIte).getLatitude(), dataBean.getPoints().get(photoIte).getLongitude());

            latLngList.add(latLng);

            // Each vertex gets a flat, centred, hidden marker at z-index 30.
            aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .visible(false)
                    .zIndex(30)
                    .position(latLngList.get(latLngList.size() - 1))
                    .setFlat(true)
            );
            MeasureUtils.boundsCenter(latLngList);
        }
    }

    /**
     * Loads the machine list and pre-checks the machines already on the current task. A failed
     * request and any code other than 1 leave the list unchanged.
     */
    public final void loadTaskInfo2() {
        //获取农机列表，并勾选任务中已有的农机
        RetrofitFactory.createRetrofit("https://measure.farmservice.example", true).create(FarmApi.class)
                .getServiceMachineList(plotName,"").enqueue(new Callback<ApiTaskMapMachine>() {
            @Override
            public void onResponse(Call<ApiTaskMapMachine> call, Response<ApiTaskMapMachine> response) {
                //收到请求反馈
                if (response.body().code == 1) {
                    getMachineList(FarmServiceAddTaskPlotActivity.this).clear();
                    getMachineList(FarmServiceAddTaskPlotActivity.this).addAll(response.body().data);
                    // Pre-selection runs only when task info exists and the task already has
                    // machines.
                    if(getTaskInfo(FarmServiceAddTaskPlotActivity.this) != null && getTaskMachines(FarmServiceAddTaskPlotActivity.this).size() > 0){
                        for(int i = 0; i < getMachineList(FarmServiceAddTaskPlotActivity.this).size();i ++){
                            for(int j =0; j < getTaskMachines(FarmServiceAddTaskPlotActivity.this).size(); j ++){
                                // Machines are matched by name, so each list machine is checked
                                // and added once for every task machine with the same name.
                                if(((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(i)).name
                                        .equals(((ApiTaskInfo.DataDataBean.MachineDataDataBean) getTaskMachines(FarmServiceAddTaskPlotActivity.this).get(j)).name)){
                                    ((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = true;
                                    getSelectedMachines(FarmServiceAddTaskPlotActivity.this).add(getMachineList(FarmServiceAddTaskPlotActivity.this).get(i));
                                }
                            }
                        }
                        if(getSelectedMachines(FarmServiceAddTaskPlotActivity.this).size()>0){
                            StringBuilder stringBuilder = new StringBuilder();
                            for(int i = 0; i < getSelectedMachines(FarmServiceAddTaskPlotActivity.this).size(); i ++){
                                stringBuilder.append(((ApiTaskMapMachine.DataDataBean) getSelectedMachines(FarmServiceAddTaskPlotActivity.this).get(i)).id);
                                stringBuilder.append(",");
                            }
                            // Worked example: ids 3 and 7 build "3,7,", and dropping the last
                            // character gives "3,7". This branch runs only when the builder is not
                            // empty.
                            setMachineIds(FarmServiceAddTaskPlotActivity.this, stringBuilder.substring(0,stringBuilder.length()-1).toString());
                        }else{
                            setMachineIds(FarmServiceAddTaskPlotActivity.this, "");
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
