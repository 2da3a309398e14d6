/*
 * Builds the Android form for creating, editing or deleting a farm service task: content, dates,
 * season, people, machine, terminal, materials, crop and plots, posted with Retrofit. onCreate
 * reads the Intent extras and the stored token. initView binds views and adapters and parses any
 * task or plot being edited. initData then starts the list requests, whose callbacks preselect
 * items from that parsed data. Choices live in shared lists that both the picker panels and the
 * summary grids display, and submit joins them into comma-separated id strings. goBack routes by
 * jumpFrom, which EventBus messages can change.
 */
package cn.welbero.liangdibao.webviewjs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceTaskDetailsActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;
import cn.welbero.liangdibao.util.ApiFarmDetails;
import cn.welbero.liangdibao.util.ApiFarmMapSave;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiTaskInfoV2;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.util.ApiTerminalListData;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceAddTaskMachineGridAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceAddTaskMaterielGridAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceAddTaskPeopleGridNewAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceImportAddTaskPlotLinearAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseCropsAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleNewAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseTerminalAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMaterialAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultiplePeopleNewAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity is its own View.OnClickListener: initView registers it on the form fields and
 * onClick dispatches on the view id. Retrofit delivers enqueued callbacks on the Android main
 * thread, as do the EventBus subscriber and the view listeners, so the shared lists below are read
 * and written from one thread.
 */
public class FarmServiceAddTaskNewActivity extends AppCompatActivity implements View.OnClickListener{
    public RelativeLayout rlBack;
    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvPeople;
    public LinearLayout llTerminalRow;
    public EditText etKuanfu;
    public TextView tvSeason;
    public TextView tvStartDate;
    public TextView tvEndDate;
    public TextView tvPlotCount;
    public RelativeLayout rlPlotImport;
    public RelativeLayout rlPopup;
    public DatePicker datePicker;
    public RelativeLayout rlPanel;
    public LinearLayout llPanel;
    public RecyclerView rvPeopleMulti;
    public RecyclerView rvMachineMulti;
    public RecyclerView rvMaterialMulti;
    public RecyclerView llSeasonRow;
    public TextView tvConfirm;
    public RecyclerView rvPeople;
    public RecyclerView rvMachine;
    public RecyclerView rvMaterial;
    public RecyclerView rvContent;
    public LinearLayout llCropRow;
    public LinearLayout llMaterialRow;
    public TextView tvSubmit;
    public EditText etRemark;
    public EditText etOwner;
    public EditText etCost;
    public EditText etArea;
    public TextView tvDelete;
    public RecyclerView rvPeopleGrid;
    public TextView tvMachine;
    public TextView tvTerminal;
    public RecyclerView rvMachineGrid;
    public RecyclerView rvTerminal;
    public TextView tvMaterial;
    public RecyclerView rvMaterialGrid;
    public LinearLayout llMaterialList;
    public TextView tvCrop;
    public RecyclerView rvCrop;
    public RecyclerView rvPlot;
    /**
     * Read once in onCreate and passed as the first argument of every request in this class.
     */
    public String apiToken;
    public MMKV mmkv;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    /**
     * Full machine list from the server. machineAdapter is built over this same list object, so
     * loadMachines clears and refills it in place instead of assigning a new list.
     */
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
    public MyFarmServiceAddTaskMaterielGridAdapter materialGridAdapter;
    public MyFarmServiceTaskMultipleMachineAdapter multiMachineAdapter;
    public MyFarmServiceTaskMultipleMaterialAdapter multiMaterialAdapter;
    public MyFarmServiceTaskChooseContentAdapter contentAdapter;
    /**
     * Options shown in the season panel through contentAdapter; initData fills it with two fixed
     * entries, and each entry's isChoose flag marks the chosen one.
     */
    public List<ApiTaskMapContent.DataDataBean> seasonList = new ArrayList<>();
    public MyFarmServiceAddTaskMachineGridAdapter machineGridAdapter;
    /**
     * Machines shown as removable chips in rvMachineMulti and in the summary grid; the machine
     * panel's confirm handler joins their ids into machineIds.
     */
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();
    public MyFarmServiceTaskMultiplePeopleNewAdapter multiPeopleAdapter;
    public MyFarmServiceTaskChooseTerminalAdapter terminalAdapter;
    public List<ApiTerminalListData.DataDataBean> terminalList = new ArrayList<>();
    public MyFarmServiceTaskChoosePeopleNewAdapter peopleAdapter;
    public List<ApiMemberData.DataDataBean> memberList = new ArrayList<>();
    /**
     * Members shown as chips and in the people summary grid; the people picker adds and removes
     * entries by object, and submit joins their ids into peopleIds.
     */
    public List<ApiMemberData.DataDataBean> selectedPeople = new ArrayList<>();
    /**
     * Filled by the terminal picker or from the edited task. Submit blanks terminalId when
     * terminalName is null or still holds the placeholder text, so no device id is sent then.
     */
    public String terminalName, terminalId;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    public MyFarmServiceTaskChooseCropsAdapter cropAdapter;
    public List<ApiGetCrops.DataBean> cropList = new ArrayList<>();
    public MyFarmServiceAddTaskPeopleGridNewAdapter peopleGridAdapter;

    /**
     * Date the picker starts on. Months are zero-based like Calendar.MONTH and DatePicker, so
     * March is 2.
     */
    public int startYear, startMonth, startDay;
    public int endYear, endMonth, endDay;

    public String taskId;

    /**
     * Values copied from Intent extras. jumpFrom selects the prefill mode ("update" or "add_task")
     * and where goBack returns. updateFarmData is the JSON of the task or plot being edited.
     * importPlotInfo is the JSON of one plot that loadFarms appends.
     */
    public String jumpFrom, updateFarmData, statisticsType, statisticsContent, importPlotInfo, taskJumpId, plotDetailId;
    /**
     * Which date field the picker listener writes: 1 means the start date, 2 the end date, and -1
     * means neither field has been tapped yet.
     */
    public int selectedType = -1;
    /**
     * Materials chosen in the material panel; buildMaterialUnitRows writes each one's quantity and
     * unit label into unit_num and unit_sign.
     */
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterials = new ArrayList<>();
    public String cropName;
    /**
     * Plots attached to the task. loadFarms, the plot import result and the EventBus plot message
     * all add to it, and refreshPlotList shows it with a remove action per row.
     */
    public List<ApiGetMapFarms.DataBean> selectedPlots = new ArrayList<>();
    /**
     * Comma-joined plot ids such as "12,15". Submit rebuilds it from selectedPlots whenever that
     * list is not empty.
     */
    public String selectedPlotIds;
    /**
     * Passed back to the plot details screen by goBack in add_task mode, together with
     * plotDetailId.
     */
    public ArrayList<String> plotIdList;
    /**
     * Parsed in initView only in update mode when updateFarmData is present; the request callbacks
     * and initData use it to preselect season, crop, machines, terminal, members and plots.
     */
    public ApiTaskInfoV2.DataDataBean taskInfo;
    public String machineName;
    /**
     * Parsed in initView only in add_task mode; loadFarms uses its id to preselect that one plot.
     */
    public ApiFarmDetails.DataBean farmDetails;
    /**
     * Counts shown in the people, machine and material labels, updated when the matching panel's
     * confirm button is pressed or when the edited task is loaded.
     */
    public int peopleCount = 0;
    public int machineCount = 0;
    public int materialCount = 0;
    /**
     * Comma-joined id strings sent to the server. The material confirm handler writes the selected
     * material ids into cropIds, and submit passes cropIds as the propId argument of saveTask and
     * updateTask.
     */
    public String peopleIds = "";
    public String machineIds = "";
    public String cropIds = "";
    /**
     * Unit choices listed by showUnitPopup; the first entry is the label buildMaterialUnitRows
     * shows for a material that has no unit_sign yet.
     */
    public String[] unitLabels = {"克(mg)", "克(g)", "千克(kg)", "吨(t)", "两(50克)"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_task_add_new);
        // Registered here and unregistered in onDestroy, so getUpdateAddPlotData receives String
        // events only while this activity exists.
        EventBus.getDefault().register(this);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // All extras are read before initView, because initView branches on jumpFrom and parses
        // updateFarmData, loadFarms reads importPlotInfo, and goBack reads statisticsType,
        // plotDetailId and plotIdList.
        String updateDataStr = getIntent().getStringExtra("update_data");
        jumpFrom = getIntent().getStringExtra("list_jump");
        String updateFarmListData = getIntent().getStringExtra("update_farm_list");
        updateFarmData = getIntent().getStringExtra("update_farm_data");
        statisticsType = getIntent().getStringExtra("statisticsType");
        statisticsContent = getIntent().getStringExtra("statisticsContent");
        importPlotInfo = getIntent().getStringExtra("import_plot_info");
        taskJumpId = getIntent().getStringExtra("task_jump_id");
        plotDetailId = getIntent().getStringExtra("id_plot_details");
        plotIdList = getIntent().getStringArrayListExtra("ids_plot_details");

        // The token comes from the MMKV store named "measurement"; when the key is absent the
        // empty default is what every request sends.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");

        // Order matters: initView creates the adapters over the shared lists and parses taskInfo
        // or farmDetails, and initData's requests and season prefill read both.
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    /**
     * EventBus delivers String events here on the main thread. A plot message appends one plot,
     * and an add_task message switches jumpFrom so goBack returns to a different screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdateAddPlotData(String eventMessage) {
        // Matched with contains, so the marker may sit anywhere in the message. Everything left
        // after removing the marker must be the JSON of a single plot, which is appended without a
        // duplicate-id check, and the plot list and area are then refreshed.
        if (eventMessage.contains("update_add_plot")) {
            String updatePlot = eventMessage.replace("update_add_plot", "");
            Gson gson = new Gson();
            ApiGetMapFarms.DataBean DataBean = gson.fromJson(updatePlot, ApiGetMapFarms.DataBean.class);
            selectedPlots.add(DataBean);
            refreshPlotList();
        } else if (eventMessage.contains("add_task:")) {
            // Takes the text after the first colon and before any second one; e.g.
            // "add_task:statistics" yields "statistics" and sets jumpFrom to "statistics_list".
            // Any value other than the two cases leaves jumpFrom unchanged.
            String taskInfo = eventMessage.split(":")[1];
            switch (taskInfo) {
                case "statistics":
                    jumpFrom = "statistics_list";
                    break;
                case "task":
                    jumpFrom = "add_task";
                    break;
            }
        }
    }

    /**
     * Starts five independent asynchronous requests, then fills the season list and preselects
     * from taskInfo. The requests answer later and in any order, so nothing in this method can
     * rely on their results.
     */
    public final void initData() {
        // 加载作业人员
        loadMembers();
        // 加载作业机器
        loadMachines();
        // 加载作业终端
        loadTerminals();
        // 加载作业作物
        loadCrops();
        // 加载地块信息
        loadFarms();
        //季
        ApiTaskMapContent.DataDataBean dataBean = new ApiTaskMapContent.DataDataBean();
        // The season options are two fixed entries here rather than server data; the season panel
        // lists exactly these.
        dataBean.name = "2023";
        seasonList.add(dataBean);
        ApiTaskMapContent.DataDataBean dataBean1 = new ApiTaskMapContent.DataDataBean();
        dataBean1.name = "2024";
        seasonList.add(dataBean1);

        // 获取填报时的作业信息
        if (taskInfo!=null) {
            //初始化季
            for (int i = 0; i < seasonList.size(); i++) {
                // Marks the season equal to the edited task's season so contentAdapter shows it as
                // chosen, and shows it in dark text instead of the grey placeholder style.
                if (seasonList.get(i).name.equals(taskInfo.season)) {
                    seasonList.get(i).isChoose = true;
                    tvSeason.setText(taskInfo.season);
                    tvSeason.setTextColor(Color.parseColor("#ff333333"));
                }
            }

            // An empty crop in the edited task shows the grey placeholder; the submit handler
            // later turns that placeholder into an empty crop value.
            if (TextUtils.isEmpty(taskInfo.crop)) {
                tvCrop.setText("请选择作业作物");
                tvCrop.setTextColor(Color.parseColor("#ffb2b2b2"));
            } else {
                tvCrop.setText(taskInfo.crop);
                tvCrop.setTextColor(Color.parseColor("#ff333333"));
            }
        }
    }


    /**
     * Fills cropList for the crop panel. A body with code other than 1, or an empty data list,
     * leaves the previous contents; network failures are ignored. cropList is the same object
     * cropAdapter was built over in initView.
     */
    public final void loadCrops() {
        //获取作物列表
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", false).create(FarmApi.class);
        farmApi.getCropList(apiToken).enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(@NonNull Call<ApiGetCrops> call, @NonNull Response<ApiGetCrops> response) {
                // The body is null-checked before reading the code; an empty list returns early so
                // the existing crop entries stay.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (response.body().getData().size() == 0) {
                        return;
                    }
                    cropList.clear();
                    cropList.addAll(response.body().getData());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiGetCrops> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Loads every plot with blank filters and uses the result to fill selectedPlots: the edited
     * task's plots in update mode, the opened plot in add_task mode, and then any imported plot.
     */
    public final void loadFarms() {
        //地块信息
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", false).create(FarmApi.class);
        farmApi.getMapFarmsList(apiToken, "", "", "", "", "", "", "").enqueue(new Callback<ApiGetMapFarms>() {
            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                // Code 1 is treated as success here, as in the other requests in this class.
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() == 0) {
                        // With no plots on the server the plot list is hidden and the count label
                        // cleared; the import step below still runs.
                        rvPlot.setVisibility(View.GONE);
                        tvPlotCount.setText("");
                    } else {
                        // Update mode: keeps the server plots whose id appears in the task's
                        // farm_data, in farm_data order, and joins their ids. For farm_data ids 12
                        // and 15 the buffer holds "12,15," and the substring drops the trailing
                        // comma to give "12,15".
                        if (taskInfo != null) {
                            selectedPlots.clear();
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < taskInfo.farm_data.size(); i++) {
                                for (int j = 0; j < response.body().getData().size(); j++) {
                                    if (taskInfo.farm_data.get(i).id.equals(response.body().getData().get(j).getId())) {
                                        selectedPlots.add(response.body().getData().get(j));
                                        stringBuffer.append(response.body().getData().get(j).getId());
                                        stringBuffer.append(",");
                                    }
                                }
                            }

                            // An empty buffer means none of the task's plots was found in the
                            // server list, so the id string becomes blank rather than failing on
                            // substring.
                            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                                selectedPlotIds = stringBuffer.substring(0, stringBuffer.length() - 1);
                            } else {
                                selectedPlotIds = "";
                            }
                            refreshPlotList();
                        } else if(farmDetails!=null){
                            // Add_task mode: selects the server plot whose id equals the opened
                            // plot's id, building selectedPlotIds the same way.
                            selectedPlots.clear();
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                if (farmDetails.getId().equals(response.body().getData().get(i).getId())) {
                                    selectedPlots.add(response.body().getData().get(i));
                                    stringBuffer.append(response.body().getData().get(i).getId());
                                    stringBuffer.append(",");
                                }
                            }

                            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                                selectedPlotIds = stringBuffer.substring(0, stringBuffer.length() - 1);
                            } else {
                                selectedPlotIds = "";
                            }
                            refreshPlotList();
                        }
                    }
                    // 处理导入信息
                    if (!TextUtils.isEmpty(importPlotInfo)) {
                        // Runs on every code-1 response, after the branches above, so the imported
                        // plot is appended last and selectedPlotIds is overwritten with its id
                        // alone.
                        ApiGetMapFarms.DataBean importPlot = new Gson().fromJson(importPlotInfo, ApiGetMapFarms.DataBean.class);
                        selectedPlots.add(importPlot);
                        selectedPlotIds = importPlot.getId();
                        refreshPlotList();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {}
        });
    }

    /**
     * Loads the machine list for the machine panel and, in update mode, marks the task's machines
     * by name rather than id, sets the label and machineIds, then refreshes the machine grid.
     */
    public final void loadMachines() {
        //机器
        FarmApi machineApiManager = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true).create(FarmApi.class);
        machineApiManager.getServiceMachineList(apiToken, "").enqueue(new Callback<ApiTaskMapMachine>() {
            @Override
            public void onResponse(Call<ApiTaskMapMachine> call, Response<ApiTaskMapMachine> machineMapResponse) {
                // Requires a non-null body with code 1; otherwise machineList keeps its previous
                // contents.
                if (machineMapResponse.body() != null && machineMapResponse.body().code == 1) {
                    machineList.clear();
                    machineList.addAll(machineMapResponse.body().data);

                    if (taskInfo != null) {
                        // machineCount comes from the task; with no task machines the label shows
                        // the grey placeholder.
                        machineCount = taskInfo.machine_data.size();
                        if (machineCount == 0) {
                            tvMachine.setText("请选择作业机器");
                            tvMachine.setTextColor(Color.parseColor("#ffb2b2b2"));
                        }
                        // For each server machine the inner loop compares every task machine and
                        // sets isChoose on each comparison, so the last task machine compared
                        // decides the flag. With one task machine this marks exactly the machine
                        // of that name, and machineIds ends as the id of the last match.
                        for (int i = 0; i < machineList.size(); i++) {
                            for (int j = 0; j < taskInfo.machine_data.size(); j++) {
                                if (machineList.get(i).name.equals(taskInfo.machine_data.get(j).name)) {
                                    machineList.get(i).isChoose = true;
                                    tvMachine.setText(taskInfo.machine_data.get(j).name);
                                    tvMachine.setTextColor(Color.parseColor("#ff333333"));
                                    machineIds = machineList.get(i).id + "";
                                } else {
                                    machineList.get(i).isChoose = false;
                                }
                            }
                        }

                        // Refreshes an existing machine grid, then refreshMachineGrid rebuilds it
                        // over selectedMachines.
                        if (machineGridAdapter != null) {
                            machineGridAdapter.notifyDataSetChanged();
                        }
                        refreshMachineGrid();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiTaskMapMachine> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the terminal list and, in update mode, marks the task's terminal by id and restores
     * the saved width, or resets the terminal picker when the task has none.
     */
    public final void loadTerminals() {
        //终端
        FarmApi terminalApiManager = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true).create(FarmApi.class);
        terminalApiManager.getServiceDeviceList(apiToken, "").enqueue(new Callback<ApiTerminalListData>() {
            @Override
            public void onResponse(Call<ApiTerminalListData> call, Response<ApiTerminalListData> apiTerminalListDataResponse) {
                // Code 1 replaces terminalList in place; terminalAdapter is built over the same
                // list object.
                if (apiTerminalListDataResponse.body().code == 1) {
                    terminalList.clear();
                    terminalList.addAll(apiTerminalListDataResponse.body().data);

                    // 获取填报时的作业信息
                    if (taskInfo != null) {
                        // When the edited task has a device id, the width row is shown with the
                        // saved width, and the terminal with that id is marked and copied into
                        // terminalName and terminalId. Otherwise the picker returns to the
                        // placeholder and the width row is hidden and cleared.
                        if (!TextUtils.isEmpty(taskInfo.device_id) && taskInfo.device_id != null) {
                            llTerminalRow.setVisibility(View.VISIBLE);
                            etKuanfu.setText(taskInfo.kuanfu); // 宽幅

                            for (int i = 0; i < terminalList.size(); i++) {
                                if (taskInfo.device_id.equals(terminalList.get(i).id)) {
                                    tvTerminal.setText(terminalList.get(i).name);
                                    terminalName = terminalList.get(i).name;
                                    terminalId = terminalList.get(i).id;
                                    terminalList.get(i).isChoose = true;
                                } else {
                                    terminalList.get(i).isChoose = false;
                                }
                            }
                            tvTerminal.setTextColor(Color.parseColor("#ff333333"));
                        } else {
                            tvTerminal.setText("请选择作业终端");
                            tvTerminal.setTextColor(Color.parseColor("#ffb2b2b2"));
                            llTerminalRow.setVisibility(View.GONE);
                            etKuanfu.setText("");
                        }

                        if (terminalAdapter != null) {
                            terminalAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiTerminalListData> call, Throwable t) {
            }
        });
    }

    /**
     * Loads the member list for the people panel and, in update mode, marks the task's members by
     * name and copies them into selectedPeople.
     */
    public final void loadMembers() {
        //作业人员
        FarmApi memberApiManager = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true).create(FarmApi.class);
        memberApiManager.getMemberList(apiToken).enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> memberDataResponse) {
                if (memberDataResponse.body().code == 1) {
                    memberList.clear();
                    memberList.addAll(memberDataResponse.body().data);

                    if (taskInfo != null) {
                        // The label counts the task's members, e.g. three task members give the
                        // selected-count text with 3, in dark text.
                        peopleCount = taskInfo.member_data.size();
                        if (peopleCount == 0) {
                            tvPeople.setText("请选择作业人员");
                            tvPeople.setTextColor(Color.parseColor("#ffb2b2b2"));
                        } else {
                            tvPeople.setText("选择了" + peopleCount + "个人");
                            tvPeople.setTextColor(Color.parseColor("#ff333333"));
                        }

                        // Each member whose name equals a task member's name is marked and
                        // appended to selectedPeople; a member matching two task entries is
                        // appended twice.
                        for (int i = 0; i < memberList.size(); i++) {
                            for (int j = 0; j < taskInfo.member_data.size(); j++) {
                                if (memberList.get(i).name.equals(taskInfo.member_data.get(j).name)) {
                                    memberList.get(i).isChoose = true;
                                    selectedPeople.add(memberList.get(i));
                                }
                            }
                        }

                        // An existing grid adapter only needs a refresh; otherwise
                        // refreshPeopleGrid creates it over selectedPeople.
                        if (peopleGridAdapter != null) {
                            peopleGridAdapter.notifyDataSetChanged();
                        } else {
                            refreshPeopleGrid();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {}
        });
    }

    /**
     * Binds the views, wires click targets, prepares the date picker and the adapters, and in
     * update or add_task mode prefills the form from the JSON in updateFarmData.
     */
    public final void initView() {
        rlBack = findViewById(R.id.rl_back);
        tvTitle = findViewById(cn.welbero.liangdibao.R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvPeople = findViewById(R.id.tv_people);
        llTerminalRow = findViewById(R.id.ll_terminal_row);
        etKuanfu = findViewById(R.id.et_kuanfu);
        tvSeason = findViewById(R.id.tv_season);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        tvPlotCount = findViewById(R.id.tv_plot_count);
        rlPlotImport = findViewById(R.id.rl_plot_import);
        rlPopup = findViewById(R.id.rl_popup);
        datePicker = findViewById(R.id.date_picker);
        rlPanel = findViewById(R.id.rl_panel);
        llPanel = findViewById(R.id.ll_panel);
        rvPeopleMulti = findViewById(R.id.rv_people_multi);
        rvMachineMulti = findViewById(R.id.rv_machine_multi);
        rvMaterialMulti = findViewById(R.id.rv_material_multi);
        llSeasonRow = findViewById(R.id.ll_season_row);
        tvConfirm = findViewById(R.id.tv_confirm);
        rvPeople = findViewById(R.id.rv_people);
        rvMachine = findViewById(R.id.rv_machine);
        rvMaterial = findViewById(R.id.rv_material);
        rvContent = findViewById(R.id.rv_content);
        llCropRow = findViewById(R.id.ll_crop_row);
        llMaterialRow = findViewById(R.id.ll_material_row);
        tvSubmit = findViewById(R.id.tv_submit);
        etRemark = findViewById(R.id.et_remark);
        etOwner = findViewById(R.id.et_owner);
        etCost = findViewById(R.id.et_cost);
        etArea = findViewById(R.id.et_area);
        findViewById(R.id.tv_bottom_second);
        findViewById(R.id.tv_bottom_first);
        rvPeopleGrid = findViewById(R.id.rv_people_grid);
        tvMachine = findViewById(R.id.tv_machine);
        tvTerminal = findViewById(R.id.tv_terminal);
        rvMachineGrid = findViewById(R.id.rv_machine_grid);
        rvTerminal = findViewById(R.id.rv_terminal);
        tvMaterial = findViewById(R.id.tv_material);
        rvMaterialGrid = findViewById(R.id.rv_material_grid);
        llMaterialList = findViewById(R.id.ll_material_list);
        tvCrop = findViewById(R.id.tv_crop);
        findViewById(R.id.rv_crop_multi);
        rvCrop = findViewById(R.id.rv_crop);
        rvPlot = findViewById(R.id.rv_plot);
        tvDelete = findViewById(R.id.tv_delete);

        // tvConfirm starts with this activity as its listener, but onClick has no case for its id;
        // opening the people, machine or material panel replaces that listener, so confirm always
        // acts for the panel opened last.
        rlBack.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvSeason.setOnClickListener(this);
        tvPeople.setOnClickListener(this);
        rlPlotImport.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvMachine.setOnClickListener(this);
        tvTerminal.setOnClickListener(this);
        tvMaterial.setOnClickListener(this);
        tvCrop.setOnClickListener(this);

        // Must run before datePicker.init is used in the popup, so the picker shows without its
        // header or day selector when those platform layouts are present.
        hideDatePickerParts(datePicker);

        // Both dates default to today's date; update mode below overwrites them from the saved
        // task.
        Calendar calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (!TextUtils.isEmpty(jumpFrom)) {
            // Update mode: retitles the screen, shows delete, and copies the saved task into the
            // fields the request callbacks do not fill.
            if (jumpFrom.equals("update")) {
                tvTitle.setText("修改作业单");
                tvSubmit.setText("修改");
                tvDelete.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(updateFarmData)) {
                    Gson gson = new Gson();
                    // taskId keeps the numeric id as text for deleteTask and updateTask.
                    taskInfo = gson.fromJson(updateFarmData, ApiTaskInfoV2.DataDataBean.class);
                    taskId = taskInfo.id + "";
                    //作业内容
                    tvContent.setText(taskInfo.content);

                    //开始时间
                    if (!TextUtils.isEmpty(taskInfo.start) && !"请选择开始时间".equals(taskInfo.start)) {
                        // Dates are expected as yyyy-MM-dd; e.g. "2024-03-05" gives startYear
                        // 2024, startMonth 2 after subtracting one, and startDay 5. A value equal
                        // to the placeholder text is skipped, so today's date stays.
                        startYear = Integer.parseInt(taskInfo.start.split("-")[0]);
                        startMonth = Integer.parseInt(taskInfo.start.split("-")[1]) - 1;
                        startDay = Integer.parseInt(taskInfo.start.split("-")[2]);
                        tvStartDate.setText(taskInfo.start);
                    }

                    //结束时间
                    if (!TextUtils.isEmpty(taskInfo.end) && !"请选择结束时间".equals(taskInfo.end)) {
                        endYear = Integer.parseInt(taskInfo.end.split("-")[0]);
                        endMonth = Integer.parseInt(taskInfo.end.split("-")[1]) - 1;
                        endDay = Integer.parseInt(taskInfo.end.split("-")[2]);
                        tvEndDate.setText(taskInfo.end);
                    }
                    // 描述
                    etRemark.setText(taskInfo.desc);
                    // 地主姓名
                    etOwner.setText(taskInfo.owner_name);
                }

                //删除
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation in a common dialog; confirm calls deleteTask with
                        // the task id and dismisses, cancel only dismisses.
                        DialogHelper dialogHelper = new DialogHelper(FarmServiceAddTaskNewActivity.this);
                        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_common, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                        ((TextView) dialogView.findViewById(R.id.dialog_common_content)).setText("是否确认删除");
                        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.dialog_common_cancel);
                        TextView tv_title = (TextView) dialogView.findViewById(R.id.dialog_common_title);
                        TextView tv_confirm = (TextView) dialogView.findViewById(R.id.dialog_common_confirm);

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogHelper.dismissDialog();
                            }
                        });

                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteTask(taskId); // 调用删除方法
                                dialogHelper.dismissDialog();
                            }
                        });
                    }
                });
            } else if (!TextUtils.isEmpty(jumpFrom) && "add_task".equals(jumpFrom)) {
                // Add_task mode: parses the plot details instead of a task and prefills crop,
                // owner name and remarks from them.
                if (!TextUtils.isEmpty(updateFarmData)) {
                    Gson gson = new Gson();
                    farmDetails = gson.fromJson(updateFarmData, ApiFarmDetails.DataBean.class);
                    tvCrop.setText(farmDetails.getCrop()); // 作物
                    etOwner.setText(farmDetails.getOwner_name()); // 地主姓名
                    etRemark.setText(farmDetails.getRemarks()); // 备注
                }
            }
        }

        // When called from onCreate selectedType is still -1, so this branch runs and the picker
        // opens on the start date. The listener reads selectedType at each change, so one picker
        // serves both date fields.
        if (selectedType == 1 || selectedType == -1) {
            datePicker.init(startYear, startMonth, startDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based; e.g. 2024, month 2, day 5 become
                    // "2024-03-05", the form the submit handler parses. Any selectedType other
                    // than 1 writes the end date, and each change closes the popup.
                    int m = month + 1;
                    String mon = (m < 10) ? "0" + String.valueOf(m) : String.valueOf(m);
                    String day = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

                    if (selectedType == 1) {
                        tvStartDate.setText(year + "-" + mon + "-" + day);
                        tvStartDate.setTextColor(Color.parseColor("#ff333333"));
                    } else {
                        tvEndDate.setText(year + "-" + mon + "-" + day);
                        tvEndDate.setTextColor(Color.parseColor("#ff333333"));
                    }
                    rlPopup.setVisibility(View.GONE);
                }
            });
        } else {
            // Same listener as above, with the picker seeded on the end date instead.
            datePicker.init(endYear, endMonth, endDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                    int m = month + 1;
                    String mon = (m < 10) ? "0" + String.valueOf(m) : String.valueOf(m);
                    String day = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

                    if (selectedType == 1) {
                        tvStartDate.setText(year + "-" + mon + "-" + day);
                        tvStartDate.setTextColor(Color.parseColor("#ff333333"));
                    } else {
                        tvEndDate.setText(year + "-" + mon + "-" + day);
                        tvEndDate.setTextColor(Color.parseColor("#ff333333"));
                    }
                    rlPopup.setVisibility(View.GONE);
                }
            });
        }

        // Each picker list and chip grid is built over the field list it edits, so selection
        // callbacks mutate those lists and only call notifyDataSetChanged afterwards.
        LinearLayoutManager memberManager = new LinearLayoutManager(this);
        rvPeople.setLayoutManager(memberManager);
        peopleAdapter = new MyFarmServiceTaskChoosePeopleNewAdapter(memberList, this);
        rvPeople.setAdapter(peopleAdapter);

        // Chip grids for the multi-select panels use three columns; the summary grids built later
        // use four.
        GridLayoutManager peopleGridManager = new GridLayoutManager(this, 3);
        rvPeopleMulti.setLayoutManager(peopleGridManager);
        multiPeopleAdapter = new MyFarmServiceTaskMultiplePeopleNewAdapter(selectedPeople, this);
        rvPeopleMulti.setAdapter(multiPeopleAdapter);

        LinearLayoutManager machineManager = new LinearLayoutManager(this);
        rvMachine.setLayoutManager(machineManager);
        machineAdapter = new MyFarmServiceTaskChooseMachineAdapter(machineList, this);
        rvMachine.setAdapter(machineAdapter);

        GridLayoutManager machineGridManager = new GridLayoutManager(this, 3);
        rvMachineMulti.setLayoutManager(machineGridManager);
        multiMachineAdapter = new MyFarmServiceTaskMultipleMachineAdapter(selectedMachines, this);
        rvMachineMulti.setAdapter(multiMachineAdapter);

        LinearLayoutManager terminalManager = new LinearLayoutManager(this);
        rvTerminal.setLayoutManager(terminalManager);
        terminalAdapter = new MyFarmServiceTaskChooseTerminalAdapter(terminalList, this);
        rvTerminal.setAdapter(terminalAdapter);

        LinearLayoutManager materialManager = new LinearLayoutManager(this);
        rvMaterial.setLayoutManager(materialManager);
        materialAdapter = new MyFarmServiceTaskChooseMaterialAdapter(materialList, this);
        rvMaterial.setAdapter(materialAdapter);

        GridLayoutManager materialGridManager = new GridLayoutManager(this, 3);
        rvMaterialMulti.setLayoutManager(materialGridManager);
        multiMaterialAdapter = new MyFarmServiceTaskMultipleMaterialAdapter(selectedMaterials, this);
        rvMaterialMulti.setAdapter(multiMaterialAdapter);

        LinearLayoutManager contentManager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(contentManager);
        // The season panel reuses the content-choice adapter over seasonList.
        contentAdapter = new MyFarmServiceTaskChooseContentAdapter(seasonList, this);
        rvContent.setAdapter(contentAdapter);

        LinearLayoutManager cropManager = new LinearLayoutManager(this);
        rvCrop.setLayoutManager(cropManager);
        cropAdapter = new MyFarmServiceTaskChooseCropsAdapter(cropList, this);
        rvCrop.setAdapter(cropAdapter);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then goBack's own navigation.
        super.onBackPressed();

        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the back key, runs goBack, and returns true so the key is reported as handled
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decides the next screen. A plot_choose_page extra equal to "content_choose_page" wins and
     * returns to the content chooser. Otherwise jumpFrom picks the task list, task details, plot
     * details or statistics list. A non-empty jumpFrom matching none of these starts nothing, and
     * an empty one opens the task list. Each branch finishes this activity after starting the
     * next.
     */
    public final void goBack() {
        String plotChoosePage = this.getIntent().getStringExtra("plot_choose_page");
        if (!TextUtils.isEmpty(plotChoosePage) && plotChoosePage.equals("content_choose_page")) {
            Intent intent = new Intent(this, FarmServiceChooseContentActivity.class);
            // Passes the chooser's plot name and id back unchanged, marked as coming from the id
            // choose page.
            intent.putExtra("plot_choose_page", "id_choose_page");
            intent.putExtra("plot_name_choose", this.getIntent().getStringExtra("plot_name_choose"));
            intent.putExtra("plot_id_choose", this.getIntent().getStringExtra("plot_id_choose"));
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(jumpFrom)) {
            if (jumpFrom.equals("task_list")) {
                Intent intent = new Intent(FarmServiceAddTaskNewActivity.this, FarmServiceTaskListActivity.class);
                if (!TextUtils.isEmpty(statisticsType)) {
                    intent.putExtra("statisticsType", statisticsType);
                    intent.putExtra("statisticsContent", statisticsContent);
                }
                startActivity(intent);
                finish();
            } else if ("update".equals(jumpFrom)) {
                Intent intent = new Intent(FarmServiceAddTaskNewActivity.this, FarmServiceTaskDetailsActivity.class);
                // Opens the details of the task parsed in initView, by its id.
                intent.putExtra("id", "" + taskInfo.id);
                intent.putExtra("list_jump", "jsWeb");
                startActivity(intent);
                finish();
            } else if ("add_task".equals(jumpFrom)) {
                Intent intent = new Intent(FarmServiceAddTaskNewActivity.this, FarmServicePlotDetailsActivity.class);
                intent.putExtra("id", plotDetailId);
                intent.putStringArrayListExtra("ids", plotIdList);
                startActivity(intent);
                finish();
            } else if ("statistics_list".equals(jumpFrom)) {
                Intent intent = new Intent(FarmServiceAddTaskNewActivity.this, FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(FarmServiceAddTaskNewActivity.this, FarmServiceTaskListActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed, before it starts, as registerForActivityResult requires. The content chooser
     * and the plot import screen share this launcher, and handleImportResult tells them apart by
     * result code.
     */
    public ActivityResultLauncher<Intent> importLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                //这里判断resultCode，是RESULT_OK还是RESULT_CANCELED
                handleImportResult(result);
            });

    /**
     * 处理导入结果
     */
    private void handleImportResult(ActivityResult result) {
        // RESULT_OK comes from the content chooser; of its extras only the chosen content type is
        // applied here.
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            String contentType = data.getStringExtra("content_choose");
            String plotName = data.getStringExtra("plot_name_choose");
            String plotId = data.getStringExtra("plot_id_choose");
            String choosePage = data.getStringExtra("plot_choose_page");
            String updateFarmData = data.getStringExtra("update_farm_data");
            String jumpFrom = data.getStringExtra("list_jump");

            if (!TextUtils.isEmpty(contentType)) {
                tvContent.setText(contentType);
                // These two content types hide both the crop and material rows; any other type
                // shows the crop row and leaves the material row's visibility as it was.
                if ("巡田".equals(contentType) || "苗检".equals(contentType)) {
                    //巡田、苗检
                    llCropRow.setVisibility(View.GONE);
                    llMaterialRow.setVisibility(View.GONE);
                } else {
                    llCropRow.setVisibility(View.VISIBLE);
                }
            }

        } else if (result.getResultCode() == 6) {
            // Result code 6 comes from the plot import screen: area_id holds the chosen ids,
            // comma-separated when there are several, and plot_data holds the JSON list of plots
            // to pick from.
            Intent data = result.getData();
            String areaId = data.getStringExtra("area_id");
            String plotData = data.getStringExtra("plot_data");
            Gson gson = new Gson();
            List<ApiGetMapFarms.DataBean> list = gson.fromJson(plotData, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());

            if (list != null) {
                if (list.size() > 0) {
                    // 传递的地块id
                    if (areaId.contains(",")) {
                        // Appends each plot whose id is among the split ids, e.g. area_id "12,15"
                        // adds plots 12 and 15 if present in the list.
                        String[] split = areaId.split(",");
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < split.length; j++) {
                                if (split[j].equals(list.get(i).getId())) {
                                    selectedPlots.add(list.get(i));
                                }
                            }
                        }
                    } else {
                        // A single id without commas is compared directly against each plot id.
                        for (int i = 0; i < list.size(); i++) {
                            if (areaId.equals(list.get(i).getId())) {
                                selectedPlots.add(list.get(i));
                            }
                        }
                    }

                }
            }

            // Removes later duplicates by id and keeps the first occurrence. j walks backward, so
            // removing index j only shifts entries already compared. E.g. ids A,B,A: with i=0, j=2
            // matches and is removed, leaving A,B.
            if (selectedPlots.size() > 0) {
                for (int i = 0; i < selectedPlots.size() - 1; i++) {  //先遍历一遍获取list当中的全部元素
                    for (int j = selectedPlots.size() - 1; j > i; j--) {   //在遍历一遍第一次遍历的元素
                        if (selectedPlots.get(j).getId().equals(selectedPlots.get(i).getId())) {    //判断第二次遍历的元素<重复的元素>和第一次遍历的元素是否相等。
                            selectedPlots.remove(j);  //删除后面重复的元素。
                        }
                    }
                }
            }

            // The id string is taken from the result as sent rather than rebuilt from the merged
            // list; submit rebuilds it from selectedPlots.
            selectedPlotIds = areaId;
            refreshPlotList();
        }
    }

    @Override
    public void onClick(View v) {
        // Filled only by the plot import case, and stays blank when no plots are selected.
        String areaIds = "";

        switch (v.getId()) {
            case R.id.rl_back:
                goBack();
                break;
            // Opens the content chooser; its RESULT_OK answer comes back through
            // handleImportResult.
            case R.id.tv_content: // 作业内容(列表显示)
                Intent subsidyContentIntent = new Intent(FarmServiceAddTaskNewActivity.this, FarmServiceChooseContentNewActivity.class);
                importLauncher.launch(subsidyContentIntent);
                break;
            // Toggles the date popup and marks the start field as the target whether the popup
            // opened or closed; the picker keeps showing its last date.
            case R.id.tv_start_date:
                if (rlPopup.getVisibility() == View.VISIBLE) {
                    rlPopup.setVisibility(View.GONE);
                } else {
                    rlPopup.setVisibility(View.VISIBLE);
                }
                selectedType = 1;
                break;
            // Same toggle for the end date, with target 2.
            case R.id.tv_end_date:
                if (rlPopup.getVisibility() == View.VISIBLE) {
                    rlPopup.setVisibility(View.GONE);
                } else {
                    rlPopup.setVisibility(View.VISIBLE);
                }
                selectedType = 2;
                break;
            // Each panel case shows rlPanel and only its own views, hiding all others. llPanel is
            // shown only for the people and material panels.
            case R.id.tv_season: // 作业季
                rlPanel.setVisibility(View.VISIBLE);
                llPanel.setVisibility(View.GONE);
                rlPopup.setVisibility(View.GONE);
                rvPeople.setVisibility(View.GONE);
                rvMachine.setVisibility(View.GONE);
                rvMaterial.setVisibility(View.GONE);
                rvContent.setVisibility(View.VISIBLE);
                // 关闭其他的recyclerview
                rvCrop.setVisibility(View.GONE);
                rvPeopleMulti.setVisibility(View.GONE);
                rvMachineMulti.setVisibility(View.GONE);
                rvMaterialMulti.setVisibility(View.GONE);
                llSeasonRow.setVisibility(View.VISIBLE);
                rvTerminal.setVisibility(View.GONE);

                // Single choice: the tapped season takes isChecked and every other one is cleared;
                // unchecking restores the placeholder. Choosing closes the panel at once, so this
                // panel needs no confirm step.
                contentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
                    @Override
                    public void onChoose(int position, boolean isChecked) {
                        if (isChecked) {
                            tvSeason.setText(seasonList.get(position).name);
                            tvSeason.setTextColor(Color.parseColor("#ff333333"));
                        } else {
                            tvSeason.setText("请选择作业季");
                            tvSeason.setTextColor(Color.parseColor("#ffb2b2b2"));
                        }

                        for (int i = 0; i < seasonList.size(); i++) {
                            if (i == position && isChecked) {
                                seasonList.get(i).isChoose = true;
                            } else {
                                seasonList.get(i).isChoose = false;
                            }
                        }

                        contentAdapter.notifyDataSetChanged();
                        rlPanel.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.tv_people: // 作业人员
                rlPanel.setVisibility(View.VISIBLE);
                llPanel.setVisibility(View.VISIBLE);
                rlPopup.setVisibility(View.GONE);
                rvPeople.setVisibility(View.VISIBLE);
                rvMachine.setVisibility(View.GONE);
                rvMaterial.setVisibility(View.GONE);
                rvContent.setVisibility(View.GONE);
                // 关闭其他的recyclerview
                rvCrop.setVisibility(View.GONE);
                rvPeopleMulti.setVisibility(View.VISIBLE);
                rvMachineMulti.setVisibility(View.GONE);
                rvMaterialMulti.setVisibility(View.GONE);
                llSeasonRow.setVisibility(View.GONE);
                rvTerminal.setVisibility(View.GONE);

                // Toggles membership in selectedPeople; remove finds the element by equals, so the
                // object added earlier is the one removed. Both adapters refresh because the chip
                // grid shows selectedPeople.
                peopleAdapter.setListener(new MyFarmServiceTaskChoosePeopleNewAdapter.OnPeopleNewChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isChoose) {
                        if (isChoose) { // 选中状态
                            selectedPeople.add(memberList.get(position));
                        } else { // 非选中状态
                            selectedPeople.remove(memberList.get(position)); // 取消点击移除
                        }
                        memberList.get(position).isChoose = isChoose;
                        peopleAdapter.notifyDataSetChanged();
                        multiPeopleAdapter.notifyDataSetChanged();
                    }
                });

                // position indexes selectedPeople. The matching member in the full list is
                // unmarked before the chip is removed, since the lookup needs the element that
                // remove takes away.
                multiPeopleAdapter.setClickListener(new MyFarmServiceTaskMultiplePeopleNewAdapter.OnPeopleNewCheckListener() {
                    @Override
                    public void onItemCheck(int position, boolean isChecked) {
                        for (int i = 0; i < memberList.size(); i++) {
                            if (memberList.get(i).equals(selectedPeople.get(position))) {
                                memberList.get(i).isChoose = false;
                            }
                        }
                        selectedPeople.remove(position);
                        peopleAdapter.notifyDataSetChanged();
                        multiPeopleAdapter.notifyDataSetChanged();
                    }
                });

                // Commits the people choice: closes the panel, sets the count label and joins ids,
                // e.g. ids 3 and 7 give "3,7". The summary grid is refreshed, or created on the
                // first confirm.
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rlPanel.setVisibility(View.GONE);

                        peopleCount = selectedPeople.size();
                        if (peopleCount == 0) {
                            tvPeople.setText("请选择作业人员");
                            tvPeople.setTextColor(Color.parseColor("#ffb2b2b2"));
                        } else {
                            tvPeople.setText("选择了" + peopleCount + "个人");
                            tvPeople.setTextColor(Color.parseColor("#ff333333"));
                        }

                        if (selectedPeople.size() > 0) {
                            StringBuilder stringBuffer = new StringBuilder();
                            for (int i = 0; i < selectedPeople.size(); i++) {
                                stringBuffer.append(selectedPeople.get(i).id);
                                stringBuffer.append(",");
                            }
                            peopleIds = stringBuffer.substring(0, stringBuffer.length() - 1).toString();
                        } else {
                            peopleIds = "";
                        }

                        if (peopleGridAdapter != null) {
                            peopleGridAdapter.notifyDataSetChanged();
                        } else {
                            refreshPeopleGrid();
                        }
                    }
                });
                break;
            case R.id.rl_plot_import:
                // Joins the current plot ids so the import screen receives what is already
                // selected; e.g. plots 12 and 15 give "12,15".
                if (selectedPlots.size() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < selectedPlots.size(); i++) {
                        stringBuffer.append(selectedPlots.get(i).getId());
                        stringBuffer.append(",");
                    }
                    String areaId = stringBuffer.substring(0, stringBuffer.length() - 1);
                    areaIds = areaId.trim().toString();
                }

                // The import screen gets jumpFrom and the current ids, and answers through
                // importLauncher with result code 6.
                Intent intent = new Intent(FarmServiceAddTaskNewActivity.this, FarmServiceTaskPlotImportActivity.class);
                intent.putExtra("list_jump", jumpFrom);
                intent.putExtra("area_id", areaIds);
                importLauncher.launch(intent);
                break;
            case R.id.tv_submit:
                // Checks run in order, and each failure shows a toast and returns: content still
                // placeholder, people still placeholder, a machine chosen without both dates,
                // empty owner name, then date order. Any exception in this block, such as a date
                // that does not parse, is only logged.
                try {
                    String jobContent = tvContent.getText().toString();
                    String remark = etRemark.getText().toString().trim();
                    String ownerName = etOwner.getText().toString().trim();
                    String startDate = tvStartDate.getText().toString().trim();
                    String endDate = tvEndDate.getText().toString().trim();
                    String jiExtra = tvSeason.getText().toString().trim();
                    String cropExtra = tvCrop.getText().toString().trim();

                    // The content and people labels are checked against their placeholder texts,
                    // so an unchanged field blocks submission.
                    if ("请选择作业类型".equals(jobContent)) {
                        Toast.makeText(FarmServiceAddTaskNewActivity.this, "请选择作业类型!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tvPeople.getText().toString().trim().equals("请选择作业人员")) {
                        Toast.makeText(FarmServiceAddTaskNewActivity.this, "请选择作业人员!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Placeholder texts in the season, date and crop fields are replaced with
                    // empty strings, so those fields are sent blank when left untouched.
                    if (!TextUtils.isEmpty(jiExtra) && jiExtra.equals("请选择作业季")) {
                        jiExtra = "";
                    }
                    if (!TextUtils.isEmpty(startDate) && startDate.equals("请选择开始时间")) {
                        startDate = "";
                    }
                    if (!TextUtils.isEmpty(endDate) && endDate.equals("请选择结束时间")) {
                        endDate = "";
                    }
                    if (!TextUtils.isEmpty(cropExtra) && cropExtra.equals("请选择作业作物")) {
                        cropExtra = "";
                    }
                    // terminalId is blanked when no terminal name is set or the name is the
                    // placeholder, keeping the width row's terminal out of the request.
                    if (!TextUtils.isEmpty(terminalName) && terminalName.equals("请选择作业终端")) {
                        terminalId = "";
                    }
                    if (terminalName == null) {
                        terminalId = "";
                    }

                    // -1 means the dates were not compared because one is blank; Date.compareTo
                    // also gives a negative value when start is earlier, and both submit. 0 (same
                    // day) and positive (start later) are rejected with toasts. E.g. 2024-03-05
                    // against 2024-03-10 is negative and submits.
                    int dateISok = -1;
                    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                        if (!startDate.equals("请选择开始时间") && !endDate.equals("请选择结束时间")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            Date date1 = sdf.parse(startDate);
                            Date date2 = sdf.parse(endDate);
                            dateISok = date1.compareTo(date2);
                        }
                    }
                    // peopleIds is rebuilt here from selectedPeople, the same way the people
                    // confirm handler builds it.
                    if (selectedPeople.size() > 0) {
                        StringBuilder stringBuffer = new StringBuilder();
                        for (int i = 0; i < selectedPeople.size(); i++) {
                            stringBuffer.append(selectedPeople.get(i).id);
                            stringBuffer.append(",");
                        }
                        peopleIds = stringBuffer.substring(0, stringBuffer.length() - 1).toString();
                    } else {
                        peopleIds = "";
                    }

                    // Plot ids are rebuilt from selectedPlots; when that list is empty,
                    // selectedPlotIds keeps whatever earlier code left in it.
                    StringBuilder strPlotIds = new StringBuilder();
                    if (selectedPlots.size() > 0) {
                        for (int i = 0; i < selectedPlots.size(); i++) {
                            strPlotIds.append(selectedPlots.get(i).getId());
                            strPlotIds.append(",");
                        }

                        selectedPlotIds = strPlotIds.toString();
                        if (selectedPlotIds.endsWith(",")) {
                            selectedPlotIds = selectedPlotIds.substring(0, selectedPlotIds.length() - 1);
                        }
                    }

                    // A chosen machine makes both dates required.
                    if (!TextUtils.isEmpty(machineIds)) {
                        if (TextUtils.isEmpty(startDate) || startDate.equals("请选择开始时间")
                                || TextUtils.isEmpty(endDate) || endDate.equals("请选择结束时间")) {
                            Toast.makeText(FarmServiceAddTaskNewActivity.this, "请选择开始和结束的时间!!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The owner name is required after trimming, so only spaces counts as empty.
                    if (TextUtils.isEmpty(ownerName)) {
                        Toast.makeText(FarmServiceAddTaskNewActivity.this, "请填写地主姓名!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Update mode with parsed data calls updateTask with taskId; every other case
                    // creates a new task with saveTask. The width text is sent untrimmed.
                    if (dateISok == -1) {
                        if (!TextUtils.isEmpty(updateFarmData) && !TextUtils.isEmpty(jumpFrom) && "update".equals(jumpFrom)) {
                            updateTask(taskId, selectedPlotIds, peopleIds, machineIds, cropIds, jobContent, remark, startDate, endDate, jiExtra, cropExtra, ownerName, terminalId, etKuanfu.getText().toString());
                        } else {
                            saveTask(selectedPlotIds, peopleIds, machineIds, cropIds, jobContent, remark, startDate, endDate, jiExtra, cropExtra, ownerName, terminalId, etKuanfu.getText().toString());
                        }
                    } else if (dateISok < 0) {
                        if (!TextUtils.isEmpty(updateFarmData) && !TextUtils.isEmpty(jumpFrom) && "update".equals(jumpFrom)) {
                            updateTask(taskId, selectedPlotIds, peopleIds, machineIds, cropIds, jobContent, remark, startDate, endDate, jiExtra, cropExtra, ownerName, terminalId, etKuanfu.getText().toString());
                        } else {
                            saveTask(selectedPlotIds, peopleIds, machineIds, cropIds, jobContent, remark, startDate, endDate, jiExtra, cropExtra, ownerName, terminalId, etKuanfu.getText().toString());
                        }
                    } else if (dateISok > 0) {
                        Toast.makeText(FarmServiceAddTaskNewActivity.this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
                    } else if (dateISok == 0) {
                        Toast.makeText(FarmServiceAddTaskNewActivity.this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("ERROR:", e.toString());
                }
                break;
            // Machine panel; llPanel stays hidden here, and selection happens in the single-choice
            // list.
            case R.id.tv_machine: // 作业机器
                rlPanel.setVisibility(View.VISIBLE);
                llPanel.setVisibility(View.GONE);
                rlPopup.setVisibility(View.GONE);
                rvPeople.setVisibility(View.GONE);
                rvMachine.setVisibility(View.VISIBLE);
                rvMaterial.setVisibility(View.GONE);
                rvContent.setVisibility(View.GONE);
                // 关闭其他的recyclerview
                rvCrop.setVisibility(View.GONE);
                rvPeopleMulti.setVisibility(View.GONE);
                rvMachineMulti.setVisibility(View.GONE);
                rvMaterialMulti.setVisibility(View.GONE);
                llSeasonRow.setVisibility(View.GONE);
                rvTerminal.setVisibility(View.GONE);

                // Single choice: only the tapped row takes the new state and every other row is
                // cleared. The scan then takes name and id from the chosen row, or leaves both
                // empty when the tap unselected it, and the panel closes immediately.
                machineAdapter.setListener(new MyFarmServiceTaskChooseMachineAdapter.OnChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isChoose) {
                        for (int i = 0; i < machineList.size(); i++) {
                            if (i == position) {
                                machineList.get(i).isChoose = isChoose;
                            } else {
                                machineList.get(i).isChoose = false;
                            }
                        }

                        machineName = "";
                        machineIds = "";
                        for (int i = 0; i < machineList.size(); i++) {
                            if (machineList.get(i).isChoose) {
                                machineName = machineList.get(i).name;
                                machineIds = machineList.get(i).id + "";
                            }
                        }

                        if (TextUtils.isEmpty(machineName)) {
                            tvMachine.setText("请选择作业机器");
                            tvMachine.setTextColor(Color.parseColor("#ffb2b2b2"));
                        } else {
                            tvMachine.setText(machineName);
                            tvMachine.setTextColor(Color.parseColor("#ff333333"));
                        }

                        machineAdapter.notifyDataSetChanged();
                        rlPanel.setVisibility(View.GONE);
                        rvMachine.setVisibility(View.GONE);

                        // Rebuilds the machine summary grid from selectedMachines after each
                        // choice.
                        refreshMachineGrid();
                    }
                });

                // Same chip removal as the people panel: the matching machine is unmarked before
                // the chip at position is removed.
                multiMachineAdapter.setClickListener(new MyFarmServiceTaskMultipleMachineAdapter.OnMachineCheckListener() {
                    @Override
                    public void onItemCheck(int position, boolean isChecked) {
                        for (int i = 0; i < machineList.size(); i++) {
                            if (machineList.get(i).equals(
                                    selectedMachines.get(position))) {
                                machineList.get(i).isChoose = false;
                            }
                        }
                        selectedMachines.remove(position);
                        machineAdapter.notifyDataSetChanged();
                        multiMachineAdapter.notifyDataSetChanged();
                    }
                });

                // Commits selectedMachines into the count label and machineIds, replacing the id
                // the single-choice listener set.
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rlPanel.setVisibility(View.GONE);

                        machineCount = selectedMachines.size();
                        if (machineCount == 0) {
                            tvMachine.setText("请选择作业机器");
                            tvMachine.setTextColor(Color.parseColor("#ffb2b2b2"));
                        } else {
                            tvMachine.setText("选择了" + machineCount + "台机器");
                            tvMachine.setTextColor(Color.parseColor("#ff333333"));
                        }

                        if (selectedMachines.size() > 0) {
                            StringBuilder stringBuffer = new StringBuilder();
                            for (int i = 0; i < selectedMachines.size(); i++) {
                                stringBuffer.append(selectedMachines.get(i).id);
                                stringBuffer.append(",");
                            }
                            machineIds = stringBuffer.substring(0, stringBuffer.length() - 1).toString();
                        } else {
                            machineIds = "";
                        }

                        if (machineGridAdapter != null) {
                            machineGridAdapter.notifyDataSetChanged();
                        } else {
                            refreshMachineGrid();
                        }
                    }
                });
                break;
            // Terminal panel: a single-choice list that closes on selection.
            case R.id.tv_terminal: // 作业终端
                rlPanel.setVisibility(View.VISIBLE);
                llPanel.setVisibility(View.GONE);
                rlPopup.setVisibility(View.GONE);
                rvPeople.setVisibility(View.GONE);
                rvMachine.setVisibility(View.GONE);
                rvMaterial.setVisibility(View.GONE);
                rvContent.setVisibility(View.GONE);
                // 关闭其他的recyclerview
                rvCrop.setVisibility(View.GONE);
                rvPeopleMulti.setVisibility(View.GONE);
                rvMachineMulti.setVisibility(View.GONE);
                rvMaterialMulti.setVisibility(View.GONE);
                llSeasonRow.setVisibility(View.GONE);
                rvTerminal.setVisibility(View.VISIBLE);

                // Only the tapped row can stay chosen; the chosen row's name and id are copied, or
                // both stay empty when the tap unselected it.
                terminalAdapter.setListener(new MyFarmServiceTaskChooseTerminalAdapter.OnTerminalChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isChoose) {
                        for (int i = 0; i < terminalList.size(); i++) {
                            if (i == position) {
                                terminalList.get(i).isChoose = isChoose;
                            } else {
                                terminalList.get(i).isChoose = false;
                            }
                        }

                        terminalName = "";
                        terminalId = "";
                        for (int i = 0; i < terminalList.size(); i++) {
                            if (terminalList.get(i).isChoose) {
                                terminalName = terminalList.get(i).name;
                                terminalId = terminalList.get(i).id;
                            }
                        }

                        // The width row is tied to the terminal: with no terminal it is hidden and
                        // cleared, with one it is shown.
                        if (TextUtils.isEmpty(terminalName)) {
                            terminalId = "";
                            tvTerminal.setText("请选择作业终端");
                            tvTerminal.setTextColor(Color.parseColor("#ffb2b2b2"));
                            llTerminalRow.setVisibility(View.GONE);
                            etKuanfu.setText("");
                        } else {
                            tvTerminal.setText(terminalName);
                            tvTerminal.setTextColor(Color.parseColor("#ff333333"));
                            llTerminalRow.setVisibility(View.VISIBLE);
                        }

                        terminalAdapter.notifyDataSetChanged();
                        rlPanel.setVisibility(View.GONE);
                        rvTerminal.setVisibility(View.GONE);
                    }
                });
                break;
            // Material panel: multi-select list plus chips, committed with the shared confirm
            // button.
            case R.id.tv_material: // 作业物资
                rlPanel.setVisibility(View.VISIBLE);
                llPanel.setVisibility(View.VISIBLE);
                rlPopup.setVisibility(View.GONE);
                rvPeople.setVisibility(View.GONE);
                rvMachine.setVisibility(View.GONE);
                rvMaterial.setVisibility(View.VISIBLE);
                rvContent.setVisibility(View.GONE);
                // 关闭其他的recyclerview
                rvCrop.setVisibility(View.GONE);
                rvPeopleMulti.setVisibility(View.GONE);
                rvMachineMulti.setVisibility(View.GONE);
                rvMaterialMulti.setVisibility(View.VISIBLE);
                llSeasonRow.setVisibility(View.GONE);
                rvTerminal.setVisibility(View.GONE);

                // Adds or removes the tapped material in selectedMaterials by object and mirrors
                // the flag on the full list.
                materialAdapter.setListener(new MyFarmServiceTaskChooseMaterialAdapter.OnChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isChoose) {
                        if (isChoose) { // 选中状态
                            selectedMaterials.add(materialList.get(position));
                        } else { // 非选中状态
                            selectedMaterials.remove(materialList.get(position));
                        }
                        materialList.get(position).isChoose = isChoose;
                        materialAdapter.notifyDataSetChanged();
                        multiMaterialAdapter.notifyDataSetChanged();
                    }
                });

                // position indexes selectedMaterials; the full-list entry equal to that chip is
                // unmarked before the chip is removed.
                multiMaterialAdapter.setClickListener(new MyFarmServiceTaskMultipleMaterialAdapter.OnMaterialCheckListener() {
                    @Override
                    public void onItemCheck(int position, boolean isChecked) {
                        for (int i = 0; i < materialList.size(); i++) {
                            if (materialList.get(i).equals(selectedMaterials.get(position))) {
                                materialList.get(i).isChoose = false;
                            }
                        }
                        selectedMaterials.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        multiMaterialAdapter.notifyDataSetChanged();
                    }
                });

                // Joins the material ids into cropIds, e.g. ids 4 and 9 give "4,9", and updates
                // the count label.
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rlPanel.setVisibility(View.GONE);

                        materialCount = selectedMaterials.size();
                        if (materialCount == 0) {
                            tvMaterial.setText("请选择作业物料");
                            tvMaterial.setTextColor(Color.parseColor("#ffb2b2b2"));
                        } else {
                            tvMaterial.setText("选择了" + materialCount + "种物料");
                            tvMaterial.setTextColor(Color.parseColor("#ff333333"));
                        }

                        if (selectedMaterials.size() > 0) {
                            StringBuilder stringBuffer = new StringBuilder();
                            for (int i = 0; i < selectedMaterials.size(); i++) {
                                stringBuffer.append(selectedMaterials.get(i).id);
                                stringBuffer.append(",");
                            }
                            cropIds = stringBuffer.substring(0, stringBuffer.length() - 1).toString();
                        } else {
                            cropIds = "";
                        }

                        // With an existing grid adapter the grid is refreshed and the quantity
                        // rows rebuilt; the first confirm creates both through showMaterialGrid.
                        if (materialGridAdapter != null) {
                            materialGridAdapter.notifyDataSetChanged();
                            buildMaterialUnitRows();
                        } else {
                            showMaterialGrid();
                        }
                    }
                });
                break;
            // Crop panel: single choice that closes on selection.
            case R.id.tv_crop: // 作业作物
                rlPanel.setVisibility(View.VISIBLE);
                llPanel.setVisibility(View.GONE);
                rlPopup.setVisibility(View.GONE);
                rvPeople.setVisibility(View.GONE);
                rvMachine.setVisibility(View.GONE);
                rvMaterial.setVisibility(View.GONE);
                rvContent.setVisibility(View.GONE);
                // 关闭其他的recyclerview
                rvCrop.setVisibility(View.VISIBLE);
                rvPeopleMulti.setVisibility(View.GONE);
                rvMachineMulti.setVisibility(View.GONE);
                rvMaterialMulti.setVisibility(View.GONE);
                llSeasonRow.setVisibility(View.GONE);
                rvTerminal.setVisibility(View.GONE);

                // Only the tapped row can stay checked; every other crop is cleared.
                cropAdapter.setListener(new MyFarmServiceTaskChooseCropsAdapter.TaskCropsCheckListener() {
                    @Override
                    public void onItemChecked(int position, boolean isChecked) {
                        for (int i = 0; i < cropList.size(); i++) {
                            if (i == position && isChecked) {
                                cropList.get(i).setChoose(true);
                            } else {
                                cropList.get(i).setChoose(false);
                            }
                        }

                        cropAdapter.notifyDataSetChanged();

                        rlPanel.setVisibility(View.GONE);
                        rvCrop.setVisibility(View.GONE);

                        // The label is set from the tapped row's name.
                        cropName = cropList.get(position).getName();
                        tvCrop.setText(cropName);
                        tvCrop.setTextColor(Color.parseColor("#ff333333"));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows a drop-down of unit choices under the tapped view. Choosing one writes its label into
     * textView and unit_sign, copies the current quantity from unitInput into unit_num for the
     * material at position, restores the arrow icon and dismisses. position must still index that
     * material, which holds because buildMaterialUnitRows rebuilds all rows after each confirm.
     */
    public void showUnitPopup(View view, final ImageView imageView, final TextView textView, final EditText unitInput, final int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.material_unit_popup, null);
        // 创建PopupWindow实例
        PopupWindow popupWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup takes focus; setOutsideTouchable(false) is set explicitly, so closing relies
        // on choosing a unit.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        LinearLayout llUnitParent = layout.findViewById(R.id.ll_unit_parent);

        // One bold, centered TextView per unit label, with margins given in pixels.
        for (int i = 0; i < unitLabels.length; i++) {
            TextView unitView = new TextView(this);
            unitView.setTextColor(Color.parseColor("#333333"));
            unitView.setTypeface(null, Typeface.BOLD);
            unitView.setText(unitLabels[i]);
            unitView.setGravity(Gravity.CENTER);

            // 创建LinearLayout布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT // height
            );
            // 设置上下左右边距（以px为单位）
            int marginStart = 5; // 左边距
            int marginTop = 20; // 上边距
            int marginEnd = 5; // 右边距
            int marginBottom = 0; // 下边距

            params.setMargins(marginStart, marginTop, marginEnd, marginBottom);
            params.gravity = Gravity.CENTER;

            // 设置布局参数到TextView
            unitView.setLayoutParams(params);

            llUnitParent.addView(unitView);
            // 设置TextView的点击事件监听器
            unitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.setImageResource(R.drawable.farm_service_chose_farms_icon);
                    textView.setText(unitView.getText().toString());
                    // Both values are written into the material object, so the choice survives
                    // when buildMaterialUnitRows rebuilds the rows.
                    selectedMaterials.get(position).unit_sign = unitView.getText().toString(); // 单位拼接
                    // 获取输入的数量
                    selectedMaterials.get(position).unit_num = unitInput.getText().toString(); // 数量拼接

                    popupWindow.dismiss();
                }
            });
        }
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        // 在所点视图下方显示PopupWindow
        popupWindow.showAsDropDown(view, 0, 0);
    }

    // 隐藏日期选择器的日选择布局或头部
    public final void hideDatePickerParts(DatePicker datePicker) {
        // Inspects the platform DatePicker's first child and its first grandchild, comparing ids
        // that getIdentifier resolves by name from the framework. A missing child or any other
        // layout leaves the picker unchanged.
        ViewGroup viewGroup = (ViewGroup) datePicker.getChildAt(0);
        if (null == viewGroup) {
            return;
        }
        View view = viewGroup.getChildAt(0);
        if (null == view) {
            return;
        }

        // Day selector layout: hidden, and the container, its second child and that child's first
        // child are set to wrap content so the remaining part keeps its natural width.
        if (getResources().getIdentifier("day_picker_selector_layout", "id", "android") == view.getId()) {
            view.setVisibility(View.GONE);

            ViewGroup.LayoutParams linearParam = viewGroup.getLayoutParams();
            linearParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewGroup.setLayoutParams(linearParam);

            ViewGroup childGroup = (ViewGroup) viewGroup.getChildAt(1);
            linearParam = childGroup.getLayoutParams();
            linearParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            childGroup.setLayoutParams(linearParam);

            View childView = childGroup.getChildAt(0);
            linearParam = childView.getLayoutParams();
            linearParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            childView.setLayoutParams(linearParam);
            return;
        }
        // Header layout: only the header is hidden.
        if (getResources().getIdentifier("date_picker_header", "id", "android") == view.getId()) {
            view.setVisibility(View.GONE);
        }
    }

    // 删除作业单
    public final void deleteTask(String taskId) {
        // On code 1 a toast is shown and the screen navigates away; a non-1 code shows nothing,
        // and a network failure shows the failure toast.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.deleteTasks(apiToken, taskId).enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                if (response.body().code == 1) {
                    Toast.makeText(FarmServiceAddTaskNewActivity.this, "删除成功!!", Toast.LENGTH_SHORT).show();
                    // Clearing jumpFrom makes goBack fall through to its default branch and open
                    // the task list instead of the deleted task's details, unless the
                    // plot_choose_page extra is set.
                    jumpFrom = "";
                    goBack();
                }
            }

            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceAddTaskNewActivity.this, "删除失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 添加作业
    public final void saveTask(String plotId, String memberId, String machineId, String propId, String content, String remarks, String start, String end, String jiExtra, String cropExtra, String ownerName, String terminalId, String kuanfu) {

        // Sends the same setTaskInfo request as updateTask, with a blank task id where updateTask
        // passes taskId. Cost and area are read from their fields at call time, so a user edit of
        // the area computed by updateTotalArea is what gets sent.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
        FarmApi fieldService = retrofit.create(FarmApi.class);
        fieldService.setTaskInfo(apiToken, "", plotId, memberId, machineId, propId, content, remarks, start, end, "", jiExtra, cropExtra, ownerName, terminalId, kuanfu, etCost.getText().toString().trim(), etArea.getText().toString().trim()).enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                // Retrofit gives a null body for a non-successful HTTP response, which counts as a
                // failure here.
                if (response.body() == null) {
                    Toast.makeText(FarmServiceAddTaskNewActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().code == 1) {
                    Toast.makeText(FarmServiceAddTaskNewActivity.this, "保存成功！！！", Toast.LENGTH_SHORT).show();
                    // On success the two stored choice keys in the measurement store are blanked
                    // before moving to the task list.
                    mmkv.encode("plot_id_choose", "");
                    mmkv.encode("plot_content_choose", "");

                    Intent intent = new Intent(FarmServiceAddTaskNewActivity.this, FarmServiceTaskListActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    startActivity(intent);
                    finish();
                } else {
                    // Any other code shows a different message and keeps the form open.
                    Toast.makeText(FarmServiceAddTaskNewActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceAddTaskNewActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 修改作业
    public final void updateTask(String taskId, String plotId, String memberId, String machineId, String propId, String content, String remarks, String start, String end, String jiExtra, String cropExtra, String ownerName, String terminalId, String kuanfu) {
        // Same request as saveTask with taskId filled in; success opens the task details with the
        // taskJumpId extra.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.setTaskInfo(apiToken, taskId, plotId, memberId, machineId, propId, content, remarks, start, end, "", jiExtra, cropExtra, ownerName, terminalId, kuanfu, etCost.getText().toString().trim(), etArea.getText().toString().trim()).enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                if (response.body() == null) {
                    Toast.makeText(FarmServiceAddTaskNewActivity.this, "修改失败！！！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Code 1 blanks the same two stored keys as saveTask before leaving.
                if (response.body().code == 1) {
                    mmkv.encode("plot_id_choose", "");
                    mmkv.encode("plot_content_choose", "");

                    Toast.makeText(FarmServiceAddTaskNewActivity.this, "修改并保存成功！！！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FarmServiceAddTaskNewActivity.this, FarmServiceTaskDetailsActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    intent.putExtra("task_jump_id", taskJumpId);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(FarmServiceAddTaskNewActivity.this, "已经修改或保存过了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceAddTaskNewActivity.this, "修改失败！！！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 展示数据
     */
    public final void refreshPlotList() {
        // Creates a new adapter over selectedPlots on each call, so the remove listener is
        // reattached each time. The total area is recomputed on every call.
        if (selectedPlots.size() > 0) {
            rvPlot.setVisibility(View.VISIBLE);

            LinearLayoutManager memberManager = new LinearLayoutManager(this);
            MyFarmServiceImportAddTaskPlotLinearAdapter plotAdapter = new MyFarmServiceImportAddTaskPlotLinearAdapter(selectedPlots, this);
            rvPlot.setLayoutManager(memberManager);
            rvPlot.setAdapter(plotAdapter);

            plotAdapter.setListener(new MyFarmServiceImportAddTaskPlotLinearAdapter.OnImportPlotActionListener() {
                @Override
                public void onItemClick(int position, boolean isChecked) {
                    // Tapping a row removes that plot, then the count label and selectedPlotIds
                    // are rebuilt; e.g. removing 15 from 12,15,20 gives "12,20". An empty list
                    // hides the view and blanks the ids.
                    selectedPlots.remove(position);
                    plotAdapter.notifyDataSetChanged();

                    if (selectedPlots.size() == 0) {
                        rvPlot.setVisibility(View.GONE);
                        tvPlotCount.setText("");
                        selectedPlotIds = "";
                    } else {
                        tvPlotCount.setText("选择了" + selectedPlots.size() + "块地");
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < selectedPlots.size(); i++) {
                            stringBuffer.append(selectedPlots.get(i).getId());
                            stringBuffer.append(",");
                        }
                        String areaId = stringBuffer.substring(0, stringBuffer.length() - 1);
                        selectedPlotIds = areaId; // 保存地块id
                    }

                    updateTotalArea();
                }
            });

            if (selectedPlots.size() == 0) {
                rvPlot.setVisibility(View.GONE);
                tvPlotCount.setText("");
            } else {
                tvPlotCount.setText("选择了" + selectedPlots.size() + "块地");
            }
        } else {
            rvPlot.setVisibility(View.GONE);
            tvPlotCount.setText("");
        }

        // Runs on every call, so the area field also becomes blank when there are no plots.
        updateTotalArea();
    }

    /**
     * Sums confirm_area where present, otherwise area_num times 0.0015. E.g. one plot with
     * confirm_area "2.3" and one with only area_num "1000" give 2.3 + 1.5 = 3.8.
     * Double.parseDouble throws on text that is not a number.
     */
    public final void updateTotalArea() {
        if (selectedPlots.size() > 0) {
            double allArea = 0;
            for (int i = 0; i < selectedPlots.size(); i++) {
                if (!TextUtils.isEmpty(selectedPlots.get(i).getConfirm_area())) {
                    allArea += Double.parseDouble(selectedPlots.get(i).getConfirm_area());
                } else {
                    allArea += Double.parseDouble(selectedPlots.get(i).getArea_num()) * 0.0015;
                }
            }

            // Formats with two decimals, so 3.8 becomes "3.80"; the result goes into the editable
            // area field that save and update send.
            DecimalFormat df = new DecimalFormat("0.00");
            etArea.setText(df.format(allArea));
        } else {
            etArea.setText("");
        }
    }

    /**
     * On the first material confirm it creates the four-column material grid adapter over
     * selectedMaterials and builds the quantity rows; with no materials the grid stays hidden.
     */
    public final void showMaterialGrid() {
        if (selectedMaterials.size() > 0) {
            rvMaterialGrid.setVisibility(View.GONE);

            GridLayoutManager materialGridManager = new GridLayoutManager(this, 4);
            materialGridAdapter = new MyFarmServiceAddTaskMaterielGridAdapter(selectedMaterials, this);
            rvMaterialGrid.setLayoutManager(materialGridManager);
            rvMaterialGrid.setAdapter(materialGridAdapter);

            buildMaterialUnitRows();
        } else {
            rvMaterialGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a four-column summary grid over selectedPeople, replacing any earlier adapter; later
     * confirms reuse it through notifyDataSetChanged.
     */
    public final void refreshPeopleGrid() {
        if (selectedPeople.size() > 0) {
            rvPeopleGrid.setVisibility(View.VISIBLE);

            GridLayoutManager peopleGridManager = new GridLayoutManager(this, 4);
            peopleGridAdapter = new MyFarmServiceAddTaskPeopleGridNewAdapter(selectedPeople, this);
            rvPeopleGrid.setLayoutManager(peopleGridManager);
            rvPeopleGrid.setAdapter(peopleGridAdapter);
        } else {
            rvPeopleGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one row per selected material, each with its name, a quantity field and a unit
     * selector. Existing unit_num and unit_sign values are restored into the new views, so
     * rebuilding after a confirm keeps what was entered.
     */
    public final void buildMaterialUnitRows() {
        // Old rows are removed first, so each call shows exactly the current selectedMaterials, in
        // their order.
        llMaterialList.removeAllViews();
        for (int i = 0; i < selectedMaterials.size(); i++) {
            LinearLayout materialRow = new LinearLayout(this);
            materialRow.setOrientation(LinearLayout.HORIZONTAL);
            materialRow.setPadding(20, 20, 20, 20);
            materialRow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            TextView tvMaterialName = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT // height
            );

            // 设置上下左右边距（以px为单位）
            int marginStart = 10; // 左边距
            int marginTop = 10; // 上边距
            int marginEnd = 10; // 右边距
            int marginBottom = 10; // 下边距

            params.setMargins(marginStart, marginTop, marginEnd, marginBottom);

            // 设置布局参数到TextView
            tvMaterialName.setLayoutParams(params);
            tvMaterialName.setText(selectedMaterials.get(i).name);
            tvMaterialName.setTextSize(16);

            EditText etMaterialUnit = new EditText(this);
            LinearLayout.LayoutParams paramsEditText = new LinearLayout.LayoutParams(
                    300, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT // height
            );
            paramsEditText.setMargins(marginStart, marginTop, marginEnd, marginBottom);
            etMaterialUnit.setLayoutParams(paramsEditText);
            etMaterialUnit.setHint("请输入数量");
            etMaterialUnit.setTextSize(12);
            // Numeric keyboard that allows a decimal point.
            etMaterialUnit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

            // Restores a quantity typed before the rows were rebuilt.
            if (!TextUtils.isEmpty(selectedMaterials.get(i).unit_num)) {
                etMaterialUnit.setText(selectedMaterials.get(i).unit_num);
            }

            LinearLayout llUnit = new LinearLayout(this);
            LinearLayout.LayoutParams paramsUnit = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT // height
            );
            paramsUnit.setMargins(marginStart, marginTop, marginEnd, marginBottom);
            llUnit.setLayoutParams(paramsUnit);
            llUnit.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(this);
            // A material without a unit shows the first unit label.
            if (!TextUtils.isEmpty(selectedMaterials.get(i).unit_sign)) {
                textView.setText(selectedMaterials.get(i).unit_sign);
            } else {
                textView.setText(unitLabels[0]);
            }

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT // height
            );
            paramsImage.setMargins(marginStart, 0, 0, 0);
            imageView.setLayoutParams(paramsImage);
            imageView.setImageResource(R.drawable.farm_service_chose_farms_icon);

            // Copy of i captured by the anonymous listeners, so each row writes only to its own
            // material index.
            int currentPosition = i;
            llUnit.addView(textView);
            llUnit.addView(imageView);
            llUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps the arrow icon while the popup is open; showUnitPopup restores it when
                    // a unit is chosen.
                    imageView.setImageResource(R.drawable.service_chose_customer_icon);
                    showUnitPopup(llUnit, imageView, textView, etMaterialUnit, currentPosition);
                }
            });

            etMaterialUnit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A leading dot becomes "0.": typing "." into an empty field gives "0." with
                    // the cursor at the end. setText runs this method again, but the new text no
                    // longer starts with a dot, so it stops there.
                    if (s.toString().startsWith(".")) {
                        etMaterialUnit.setText("0.");
                        etMaterialUnit.setSelection(etMaterialUnit.getText().toString().length());
                    }

                    // Every edit stores the shown unit label and the raw quantity, so a material
                    // gets a unit_sign even if the unit popup is never opened.
                    selectedMaterials.get(currentPosition).unit_sign = textView.getText().toString(); // 单位拼接
                    // 获取输入的数量
                    String unitNum = s.toString();
                    selectedMaterials.get(currentPosition).unit_num = unitNum;
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            materialRow.addView(tvMaterialName);
            materialRow.addView(etMaterialUnit);
            materialRow.addView(llUnit);

            llMaterialList.addView(materialRow);
        }
    }

    /**
     * Creates a four-column machine summary grid over selectedMachines, replacing any earlier
     * adapter, or hides the grid when nothing is selected.
     */
    public final void refreshMachineGrid() {
        if (selectedMachines.size() > 0) {
            rvMachineGrid.setVisibility(View.VISIBLE);

            GridLayoutManager machineGridManager = new GridLayoutManager(this, 4);
            machineGridAdapter = new MyFarmServiceAddTaskMachineGridAdapter(selectedMachines, this);
            rvMachineGrid.setLayoutManager(machineGridManager);
            rvMachineGrid.setAdapter(machineGridAdapter);
        } else {
            rvMachineGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no further String events reach this activity
        // once it is gone.
        EventBus.getDefault().unregister(this);
    }
}
