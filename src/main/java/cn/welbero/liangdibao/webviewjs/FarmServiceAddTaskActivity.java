/*
 * Presents a form for creating or editing a farm-service task, with the task type, plot names,
 * plot IDs and an optional JSON task to edit passed in as intent extras. On start it fetches
 * members, machines, materials and crops from the farm API; when editing, it marks every fetched
 * entry whose name matches one stored in the decoded task. One overlay hosts a single chooser at a
 * time (people, machines, materials, season or crop), and opening a multi-select chooser rebinds
 * the shared confirm button to that chooser. Saving validates the displayed texts against their
 * placeholder prompts and joins the selected IDs into comma-separated strings. It then sends
 * everything through setTaskInfo, with the task ID when editing or an empty ID when creating, and
 * on success opens the task list and finishes.
 */
package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.util.ApiFarmMapSave;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceAddTaskMachineGridAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceAddTaskMaterielGridAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceAddTaskPeopleGridAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseCropsAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMaterialAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultiplePeopleAdapter;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 作业新增
 */
public class FarmServiceAddTaskActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleText;
    private EditText descEdit;
    private TextView startDateText;
    private TextView endDateText;
    private TextView plotText;
    private RelativeLayout pickerLayout;
    private DatePicker datePicker;
    private RelativeLayout overlayLayout;
    private LinearLayout bottomLayout;
    private RecyclerView multiPeopleList;
    private RecyclerView multiMachineList;
    private RecyclerView multiMaterialList;
    private RecyclerView seasonGrid;
    private TextView confirmText;
    private RecyclerView choosePeopleList;
    private RecyclerView chooseMachineList;
    private RecyclerView chooseMaterialList;
    private RecyclerView chooseSeasonList;
    private TextView saveButton;
    private TextView plotCountText;
    private TextView plotNameText;
    private RecyclerView peopleGrid;
    /**
     * Created by showPeopleGrid the first time it finds a non-empty selection and null before
     * that; callers test it for null to decide between notifying it and building it.
     */
    private MyFarmServiceAddTaskPeopleGridAdapter peopleGridAdapter;
    private TextView machineText;
    private RecyclerView machineGrid;
    /**
     * Built lazily by showMachineGrid; a null value tells callers the machine summary grid has not
     * been set up yet.
     */
    private MyFarmServiceAddTaskMachineGridAdapter machineGridAdapter;
    private TextView materialText;
    private RecyclerView materialGrid;
    /**
     * Built lazily by showMaterialGrid; a null value tells callers the material summary grid has
     * not been set up yet.
     */
    private MyFarmServiceAddTaskMaterielGridAdapter materialGridAdapter;
    private TextView peopleText;
    private TextView seasonText;
    private TextView cropText;
    private RecyclerView cropsChooseList;
    private MyFarmServiceTaskChooseMachineAdapter chooseMachineAdapter;
    private MyFarmServiceTaskChooseMaterialAdapter chooseMaterialAdapter;
    private MyFarmServiceTaskMultipleMachineAdapter multipleMachineAdapter;
    private MyFarmServiceTaskMultipleMaterialAdapter multipleMaterialAdapter;
    private MyFarmServiceTaskChoosePeopleAdapter choosePeopleAdapter;
    private MyFarmServiceTaskMultiplePeopleAdapter multiplePeopleAdapter;
    private MyFarmServiceTaskChooseContentAdapter chooseSeasonAdapter;
    private MyFarmServiceTaskChooseCropsAdapter chooseCropsAdapter;

    /**
     * When non-empty it is decoded into taskInfo, and the save handler uses it alone to choose
     * between updateTask and saveNewTask.
     */
    private String updateFarmData;//修改的时候传输的数据
    /**
     * Stays null for a new task; initData and the three load callbacks check it to decide whether
     * to pre-select entries from the stored task.
     */
    private ApiTaskInfo.DataDataBean taskInfo;//修改的数据info
    /**
     * Read from the list_jump extra; the value update also puts the page in edit mode and is
     * passed on by goBack.
     */
    private String listJump;//是否为修改数据

    /**
     * Set by the start or end date click before the picker is shown; the picker's change listener
     * writes to the start text only when it is 1 and to the end text for any other value.
     */
    private int dateTarget = -1;// 1:开始时间 2:结束时间

    /**
     * Full option lists filled from API responses. Each is the same list object handed to its
     * chooser adapter in initView, so the callbacks fill them with clear and addAll instead of
     * replacing them.
     */
    private List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();
    private List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
    private List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    private List<ApiTaskMapContent.DataDataBean> seasonOptions = new ArrayList<>();// 作业季节选项
    /**
     * Holds the same objects as the full lists rather than copies, so remove by object and equals
     * checks find the chosen entry. These lists also back the three-column multi lists and the
     * four-column summary grids.
     */
    private List<ApiTaskMember.DataDataBean> selectedPeople = new ArrayList<>();// 作业人员
    private List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();// 作业机器
    private List<ApiTaskMapMaterial.DataDataBean> selectedMaterials = new ArrayList<>();// 作业物料
    /**
     * Refreshed when a chooser is confirmed or edit data loads; only used to build the summary
     * text, for example two people selected gives the two-person summary.
     */
    private int peopleCount = 0;// 作业人员数量
    private int machineCount = 0;// 作业机器数量
    private int materialCount = 0;// 作业物料数量
    /**
     * Comma-separated IDs, for example selected IDs 7 and 9 give 7,9. They are rebuilt on confirm
     * and again in the save handler, and the save handler's values are the ones sent.
     */
    String peopleIds = "";// 作业人员ID
    String machineIds = "";// 作业机器ID
    String materialIds = "";// 作业物料ID

    /**
     * Crop options from the API, shown by the crop chooser; choices are tracked through each
     * entry's choose flag.
     */
    private List<ApiGetCrops.DataBean> cropList = new ArrayList<>();
    /**
     * Name of the most recently tapped crop; the save handler reads the crop from cropText, not
     * from this field.
     */
    private String cropName;

    /**
     * Opened in onCreate with ID measurement; provides the API token and has its plot choice keys
     * cleared after a successful save.
     */
    private MMKV kvStore;
    private String taskType;
    /**
     * Comma-separated plot names from the launching intent; initView splits it to count plots, so
     * it must not be null.
     */
    private String plotNames;
    /**
     * Plot IDs from the launching intent, sent when the plot picker returned no IDs.
     */
    private String plotIds;
    /**
     * Comma-separated plot IDs returned by the plot picker. They are passed back to the picker on
     * the next launch and fall back to plotIds when saving.
     */
    private String farmIds;

    private String apiToken;
    /**
     * Only set in edit mode, as the decoded task's id turned into a string.
     */
    private String taskId;

    /**
     * Month fields use DatePicker's zero-based months (0 is January); years and days are plain
     * calendar values.
     */
    private int endYear,endMonth,endDay,startYear,startMonth,startDay;

    /**
     * Registered as a field initializer, so registration runs before the activity reaches the
     * started state, as the Activity Result API requires. The callback acts only on RESULT_OK, so
     * a cancelled picker leaves farmIds and the plot label unchanged.
     */
    ActivityResultLauncher<Intent> plotPickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    (ActivityResult result) -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();

                            // A missing or empty farm_ids resets the label to the prompt and
                            // leaves farmIds empty, so a later save falls back to plotIds.
                            farmIds = data.getStringExtra("farm_ids");
                            // 处理返回的文本数据
                            if(!TextUtils.isEmpty(farmIds)) {
                                if(farmIds.contains(",")){
                                    // For example 12,15,18 splits into three parts and the label
                                    // reports three plots; a non-empty value without a comma
                                    // counts as one plot.
                                    plotText.setText("选择了" + farmIds.split(",").length + "个地块");
                                }else {
                                    plotText.setText("选择了" + 1 + "个地块");
                                }
                            }else {
                                plotText.setText("选择作业地块");
                            }


                        }
                    });


    /**
     * Reads all launch extras and the token before initView and initData, because initView needs
     * plotNames, updateFarmData and listJump, and the API calls started by initData send apiToken.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_control_task);
        new StatusBarHelper(this).setWhiteStatusBar();
        taskType = getIntent().getStringExtra("content_choose");
        plotNames = getIntent().getStringExtra("plot_name_choose");
        plotIds = getIntent().getStringExtra("plot_id_choose");
        updateFarmData = getIntent().getStringExtra("update_farm_data");
        listJump = getIntent().getStringExtra("list_jump");
        // MMKV instance selected by ID; a missing api_token decodes to an empty string rather than
        // null.
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    /**
     * Binds the views and fills the form either from the task being edited or with placeholder
     * prompts. It then sets up the date picker and attaches every chooser RecyclerView to an
     * adapter built over the activity's shared lists.
     */
    private void initView() {
        backLayout = findViewById(R.id.left);
        titleText = findViewById(R.id.tv_title);
        peopleText = findViewById(R.id.people_text);
        seasonText = findViewById(R.id.season_text);
        startDateText = findViewById(R.id.start_date_text);
        endDateText = findViewById(R.id.end_date_text);
        plotText = findViewById(R.id.plot_text);
        pickerLayout = findViewById(R.id.picker_layout);
        datePicker = findViewById(R.id.date_picker);
        overlayLayout = findViewById(R.id.overlay_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        multiPeopleList = findViewById(R.id.multi_people_list);
        multiMachineList = findViewById(R.id.multi_machine_list);
        multiMaterialList = findViewById(R.id.multi_material_list);
        seasonGrid = findViewById(R.id.season_grid);
        confirmText = findViewById(R.id. btn_stat);
        choosePeopleList = findViewById(R.id.choose_people_list);
        chooseMachineList = findViewById(R.id.choose_machine_list);
        chooseMaterialList = findViewById(R.id.choose_material_list);
        chooseSeasonList = findViewById(R.id.choose_season_list);
        saveButton = findViewById(R.id.btn_save);
        descEdit = findViewById(R.id.desc_edit);
        plotCountText = findViewById(R.id.plot_count_text);
        plotNameText = findViewById(R.id.plot_name_text);
        peopleGrid = findViewById(R.id.people_grid);
        machineText = findViewById(R.id.machine_text);
        machineGrid = findViewById(R.id.machine_grid);
        materialText = findViewById(R.id.material_text);
        materialGrid = findViewById(R.id.material_grid);
        cropText = findViewById(R.id.crop_text);
        cropsChooseList = (RecyclerView) findViewById(R.id.crops_chooser_list);
        RecyclerView cropsList = (RecyclerView) findViewById(R.id.crops_list);

        // Counts plots by splitting the names: A,B shows 2, and a single name with no comma shows
        // 1.
        plotCountText.setText(plotNames.split(",").length + "");
        plotNameText.setText(plotNames);

        backLayout.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        seasonText.setOnClickListener(this);
        peopleText.setOnClickListener(this);
        plotText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        machineText.setOnClickListener(this);
        materialText.setOnClickListener(this);
        cropText.setOnClickListener(this);
        //对原生日期控件上面的“年月日”进行删除。
        adjustDatePicker(datePicker);
        // Both dates default to today, with the month already zero-based for DatePicker; edit mode
        // overwrites them below.
        Calendar calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DATE);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DATE);
        // Edit mode is entered when edit JSON is present or list_jump equals update. Gson decodes
        // the JSON into taskInfo, and its id, dates and description fill the form.
        if(!TextUtils.isEmpty(updateFarmData)||(!TextUtils.isEmpty(listJump)&&"update".equals(listJump))) {
            titleText.setText("修改"+ taskType +"任务");
            taskInfo = new Gson().fromJson(updateFarmData, ApiTaskInfo.DataDataBean.class);
            taskId =""+taskInfo.id;
            saveButton.setText("修改");
            // DatePicker 的月份从 0 开始
            startYear = Integer.parseInt(taskInfo.start.split("-")[0]);
            // Dates are split on hyphens as year, month and day. For example 2024-03-15 gives year
            // 2024, this month index 2 and day 15; subtracting one turns the stored one-based
            // month into the picker's index.
            startMonth =  Integer.parseInt(taskInfo.start.split("-")[1]) - 1;
            startDay = Integer.parseInt(taskInfo.start.split("-")[2]);

            endYear = Integer.parseInt(taskInfo.end.split("-")[0]);
            endMonth = Integer.parseInt(taskInfo.end.split("-")[1]) - 1;
            endDay = Integer.parseInt(taskInfo.end.split("-")[2]);

            // Dark text marks a filled value and the light grey used in the else branch marks a
            // placeholder; only the text itself is checked when saving.
            startDateText.setText(taskInfo.start);
            startDateText.setTextColor(Color.parseColor("#ff333333"));
            endDateText.setText(taskInfo.end);
            endDateText.setTextColor(Color.parseColor("#ff333333"));

            descEdit.setText(taskInfo.desc);
        }else {
            titleText.setText("新增"+ taskType +"任务");
            saveButton.setText("保存");

            // The save handler detects unset dates by comparing the displayed text with exactly
            // these placeholder strings, so changing them here means changing them there too.
            startDateText.setText("选择开始时间");
            startDateText.setTextColor( Color.parseColor("#ffb2b2b2"));
            endDateText.setText("选择结束时间");
            endDateText.setTextColor( Color.parseColor("#ffb2b2b2"));

            descEdit.setText("");
        }

        // No date click has happened while initView runs, so dateTarget is still -1 and the picker
        // is initialised with the start date. The listener writes to the start text only when
        // dateTarget is 1, otherwise to the end text, and hides the picker after each change.
        if (dateTarget == 1||dateTarget == -1) {
            datePicker.init(startYear, startMonth, startDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // 用户选择日期后触发此方法
                    if(dateTarget == 1){
                        // Built without zero padding: year 2024, month index 2 and day 5 become
                        // 2024-3-5. SimpleDateFormat's yyyy-MM-dd parse in the save handler
                        // accepts these unpadded numbers.
                        startDateText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        startDateText.setTextColor(Color.parseColor("#ff333333"));
                    }else {
                        endDateText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        endDateText.setTextColor(Color.parseColor("#ff333333"));
                    }
                    pickerLayout.setVisibility(View.GONE);
                }
            });
        }else {
            // Same listener as the branch above, only initialised at the end date.
            datePicker.init(endYear, endMonth, endDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // 用户选择日期后触发此方法
                    if(dateTarget == 1){
                        startDateText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        startDateText.setTextColor(Color.parseColor("#ff333333"));
                    }else {
                        endDateText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        endDateText.setTextColor(Color.parseColor("#ff333333"));
                    }
                    pickerLayout.setVisibility(View.GONE);
                }
            });
        }

        // 作业人员列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //给RecyclerView添加布局管理器
        choosePeopleList.setLayoutManager(layoutManager);
        // Each single-column chooser shows the full fetched options, and the three-column multi
        // list beside it shows the current selection. Both adapters get the activity's list
        // objects, so changing a list and calling notify updates them.
        choosePeopleAdapter = new MyFarmServiceTaskChoosePeopleAdapter(memberList, this);
        choosePeopleList.setAdapter(choosePeopleAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        multiPeopleList.setLayoutManager(gridLayoutManager);
        multiplePeopleAdapter = new MyFarmServiceTaskMultiplePeopleAdapter(selectedPeople, this);
        multiPeopleList.setAdapter(multiplePeopleAdapter);

        // 作业机器列表
        LinearLayoutManager layoutManagerMachine = new LinearLayoutManager(this);
        //给RecyclerView添加布局管理器
        chooseMachineList.setLayoutManager(layoutManagerMachine);
        chooseMachineAdapter = new MyFarmServiceTaskChooseMachineAdapter(machineList, this);
        chooseMachineList.setAdapter(chooseMachineAdapter);

        GridLayoutManager gridLayoutManagerMachine = new GridLayoutManager(this, 3);
        multiMachineList.setLayoutManager(gridLayoutManagerMachine);
        multipleMachineAdapter = new MyFarmServiceTaskMultipleMachineAdapter(selectedMachines, this);
        multiMachineList.setAdapter(multipleMachineAdapter);

        // 作业物料列表
        LinearLayoutManager layoutManagerMaterial = new LinearLayoutManager(this);
        //给RecyclerView添加布局管理器
        chooseMaterialList.setLayoutManager(layoutManagerMaterial);
        chooseMaterialAdapter = new MyFarmServiceTaskChooseMaterialAdapter(materialList, this);
        chooseMaterialList.setAdapter(chooseMaterialAdapter);

        GridLayoutManager gridLayoutManagerMaterial = new GridLayoutManager(this, 3);
        multiMaterialList.setLayoutManager(gridLayoutManagerMaterial);
        multipleMaterialAdapter = new MyFarmServiceTaskMultipleMaterialAdapter(selectedMaterials, this);
        multiMaterialList.setAdapter(multipleMaterialAdapter);

        // 作业季列表
        LinearLayoutManager layoutManagerSeason = new LinearLayoutManager(this);
        //给RecyclerView添加布局管理器
        chooseSeasonList.setLayoutManager(layoutManagerSeason);
        // The season chooser is backed by seasonOptions, which initData fills only after this
        // adapter is created.
        chooseSeasonAdapter = new MyFarmServiceTaskChooseContentAdapter(seasonOptions, this);
        chooseSeasonList.setAdapter(chooseSeasonAdapter);

        /**作物列表*/
        LinearLayoutManager cropsChooserLinearLayoutManager = new LinearLayoutManager(this);
        cropsChooseList.setLayoutManager(cropsChooserLinearLayoutManager);
        // The crop chooser is backed by cropList, which loadCrops fills after the response
        // arrives.
        chooseCropsAdapter = new MyFarmServiceTaskChooseCropsAdapter(cropList, this);
        cropsChooseList.setAdapter(chooseCropsAdapter);
    }

    /**
     * Starts the four asynchronous loads, then builds the season options locally. Retrofit
     * delivers the responses later on the main thread, so their edit-mode pre-selection runs after
     * this method has returned.
     */
    private void initData() {
        loadMembers();
        loadMachines();
        loadMaterials();
        loadCrops();

        // The season options are two fixed names, not fetched; they are added to the list the
        // season adapter already holds.
        ApiTaskMapContent.DataDataBean d1 = new  ApiTaskMapContent.DataDataBean();
        d1.name = "2023";
        ApiTaskMapContent.DataDataBean d2 = new  ApiTaskMapContent.DataDataBean();
        d2.name = "2024";
        seasonOptions.add(d1);
        seasonOptions.add(d2);
        // 页面加载完成后，页面数据的更新 - 作物、季节
        if(taskInfo!=null){
            // In edit mode the option whose name equals the stored season is marked chosen and
            // shown; if no option matches, the season text keeps its layout value.
            for(int i = 0; i<seasonOptions.size(); i++){
                if(seasonOptions.get(i).name.equals(taskInfo.season)){
                    seasonOptions.get(i).isChoose = true;
                    seasonText.setText(taskInfo.season);
                    seasonText.setTextColor(Color.parseColor("#ff333333"));
                }
            }
            // The stored crop name is shown as is, without matching it against cropList, which may
            // not have loaded yet; an empty stored crop keeps the prompt.
            if(TextUtils.isEmpty(taskInfo.crop)){
                cropText.setText("选择作业作物");
                cropText.setTextColor(Color.parseColor("#ffb2b2b2"));
            }else {
                cropText.setText(taskInfo.crop);
                cropText.setTextColor(Color.parseColor("#ff333333"));

            }
        }
    }

    /**
     * Builds a new four-column adapter over selectedPeople when it has entries, otherwise hides
     * the grid. After the adapter exists, callers only notify it instead of calling this method.
     */
    private void showPeopleGrid() {
        if(selectedPeople.size()>0) {
            peopleGrid.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            peopleGridAdapter = new MyFarmServiceAddTaskPeopleGridAdapter(selectedPeople, this);
            peopleGrid.setLayoutManager(gridLayoutManager);
            peopleGrid.setAdapter(peopleGridAdapter);
        }else {
            peopleGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showPeopleGrid, over selectedMachines and the machine grid.
     */
    private void showMachineGrid() {
        if(selectedMachines.size()>0) {
            machineGrid.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            machineGridAdapter = new MyFarmServiceAddTaskMachineGridAdapter(selectedMachines, this);
            machineGrid.setLayoutManager(gridLayoutManager);
            machineGrid.setAdapter(machineGridAdapter);
        }else {
            machineGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showPeopleGrid, over selectedMaterials and the material grid.
     */
    private void showMaterialGrid() {
        if(selectedMaterials.size()>0) {
            materialGrid.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            materialGridAdapter = new MyFarmServiceAddTaskMaterielGridAdapter(selectedMaterials, this);
            materialGrid.setLayoutManager(gridLayoutManager);
            materialGrid.setAdapter(materialGridAdapter);
        }else {
            materialGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches crops with the stored token. Only code 1 with a non-empty list replaces cropList's
     * contents; an empty list, null body, other code or network failure leaves it as it was.
     */
    private void loadCrops() {
        Retrofit retrofitTime = RetrofitFactory.createRetrofit("https://api.service.example", false);
        FarmApi farmApiService = retrofitTime.create(FarmApi.class);
        //获取作物种类列表的值
        farmApiService.getCrops(apiToken).enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                if(response.body() != null && response.body().getCode()==1){
                    if(response.body().getData().size()!=0){
                        cropList.clear();
                        cropList.addAll(response.body().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {
            }
        });
    }

    /**
     * Replaces machineList with the response data when code is 1. In edit mode it writes the
     * summary from the stored machine count, marks each fetched machine whose name equals a stored
     * machine's name, adds it to selectedMachines, and then shows or refreshes the grid.
     */
    private void loadMachines() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.service.example", true);
        FarmApi farmApiService = retrofit.create(FarmApi.class);

        farmApiService.getServiceMachineList(apiToken,"").enqueue(new Callback<ApiTaskMapMachine>() {
            @Override
            public void onResponse(@NonNull Call<ApiTaskMapMachine> call, @NonNull Response<ApiTaskMapMachine> response) {
                if (response.body() != null && response.body().code == 1) {
                    machineList.clear();
                    machineList.addAll(response.body().data);
                    if(taskInfo!=null){
                        // 页面加载完成后，页面数据的更新 - 作业机器
                        machineCount = taskInfo.machine_data.size();
                        // The summary uses the stored count, while the loop below adds only
                        // fetched machines that match by name; for example, stored names A and B
                        // with fetched A, B and C select A and B and report two machines.
                        if(machineCount == 0) {
                            machineText.setText("选择作业机器");
                            machineText.setTextColor(Color.parseColor("#ffb2b2b2"));
                        }else {
                            machineText.setText("选择了" + machineCount + "台机器");
                            machineText.setTextColor(Color.parseColor("#ff333333"));
                        }
                        for(int i = 0; i<machineList.size(); i++){
                            for(int j = 0; j<taskInfo.machine_data.size();j++) {
                                if (machineList.get(i).name.equals(taskInfo.machine_data.get(j).name)) {
                                    machineList.get(i).isChoose = true;
                                    // 更新选择列表
                                    selectedMachines.add(machineList.get(i));
                                }
                            }
                        }
                        // 刷新作业机器列表
                        if(machineGridAdapter!=null){
                            // If the user confirmed a machine choice before this response arrived,
                            // the grid adapter already exists and is notified; otherwise
                            // showMachineGrid creates it, or hides the grid when nothing matched.
                            machineGridAdapter.notifyDataSetChanged();
                        }else {
                            showMachineGrid();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiTaskMapMachine> call, Throwable t) {
            }
        });
    }

    /**
     * Same flow as loadMachines, for materials: code 1 replaces materialList, and in edit mode the
     * summary text, name matching, selection and grid are updated.
     */
    private void loadMaterials() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.service.example", true);
        FarmApi farmApiService = retrofit.create(FarmApi.class);
        farmApiService.getMaterialList(apiToken).enqueue(new Callback<ApiTaskMapMaterial>() {
            @Override
            public void onResponse(@NonNull Call<ApiTaskMapMaterial> call, @NonNull Response<ApiTaskMapMaterial> response) {
                if (response.body() != null && response.body().code == 1) {
                    materialList.clear();
                    materialList.addAll(response.body().data);
                    if(taskInfo!=null){
                        // 页面加载完成后，页面数据的更新 - 作业物料
                        materialCount = taskInfo.material_data.size();
                        // The summary counts stored materials, which can differ from the number of
                        // name matches added to selectedMaterials below.
                        if(materialCount == 0) {
                            materialText.setText("选择作业物料");
                            materialText.setTextColor(Color.parseColor("#ffb2b2b2"));
                        }else {
                            materialText.setText("选择了" + materialCount + "种物料");
                            materialText.setTextColor(Color.parseColor("#ff333333"));
                        }
                        for(int i = 0; i<materialList.size(); i++){
                            for(int j = 0; j<taskInfo.material_data.size();j++) {
                                if (materialList.get(i).name.equals(taskInfo.material_data.get(j).name)) {
                                    materialList.get(i).isChoose = true;
                                    // 更新选择列表
                                    selectedMaterials.add(materialList.get(i));
                                }
                            }
                        }
                        // 刷新作业物料列表
                        if(materialGridAdapter!=null){
                            // Notified when a confirmed material choice already created the
                            // adapter; otherwise showMaterialGrid builds it or hides the grid.
                            materialGridAdapter.notifyDataSetChanged();
                        }else {
                            showMaterialGrid();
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
     * Same flow as loadMachines, for members: code 1 replaces memberList, and in edit mode the
     * people summary, name matching, selection and grid are updated.
     */
    private void loadMembers() {
        Retrofit retrofitTime = RetrofitFactory.createRetrofit("https://api.service.example", true);
        FarmApi farmApiService = retrofitTime.create(FarmApi.class);
        farmApiService.getTaskMemberList(apiToken).enqueue(new Callback<ApiTaskMember>() {
            @Override
            public void onResponse(@NonNull Call<ApiTaskMember> call, @NonNull Response<ApiTaskMember> response) {
                if (response.body() != null && response.body().code == 1) {
                    memberList.clear();
                    memberList.addAll(response.body().data);

                    if(taskInfo!=null){
                        // 页面加载完成后，页面数据的更新 - 作业人员
                        peopleCount = taskInfo.member_data.size();
                        // The summary counts the stored members, not the fetched members matched
                        // by name in the loop below.
                        if(peopleCount == 0) {
                            peopleText.setText("选择作业人员");
                            peopleText.setTextColor(Color.parseColor("#ffb2b2b2"));
                        }else {
                            peopleText.setText("选择了" + peopleCount + "个人");
                            peopleText.setTextColor(Color.parseColor("#ff333333"));
                        }
                        for(int i = 0; i<memberList.size(); i++){
                            for(int j = 0; j<taskInfo.member_data.size();j++) {
                                if (memberList.get(i).name.equals(taskInfo.member_data.get(j).name)) {
                                    memberList.get(i).isChoose = true;
                                    // 更新选择列表
                                    selectedPeople.add(memberList.get(i));
                                }
                            }
                        }
                        // 刷新作业人员列表
                        if(peopleGridAdapter!=null){
                            // Notified when a confirmed people choice already created the adapter;
                            // otherwise showPeopleGrid builds it or hides the grid.
                            peopleGridAdapter.notifyDataSetChanged();
                        }else {
                            showPeopleGrid();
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
     * Walks the DatePicker's internal view tree and compares the first child of its first child
     * with framework view IDs found by name. For the day-picker selector layout it hides that view
     * and sets three nested containers to wrap-content width; for the date header it only hides
     * the header. A missing child returns early and leaves the picker as it is.
     */
    private void adjustDatePicker(DatePicker mDatePicker){
        //调用 getChildAt(0）得到的是 year,month,day,隐藏即可
        ViewGroup viewGroup = (ViewGroup) mDatePicker.getChildAt(0);

        //检测获取到的 view 是否为空
        if (viewGroup == null) {
            return;
        }

        View view = viewGroup.getChildAt(0);

        //检测获取到的 view 是否为空
        if (view == null) {
            return;
        }

        // getIdentifier returns 0 for a name the running platform does not define, and a view
        // without an ID reports NO_ID (-1), so an unknown layout matches neither branch and
        // nothing changes.
        if (getResources().getIdentifier("day_picker_selector_layout", "id", "android") == view.getId()) {
            //去除 天文字
            view.setVisibility(View.GONE);

            //修改宽度
            ViewGroup viewHight = (ViewGroup) mDatePicker.getChildAt(0);
            // mDatePicker.getChildAt(0) is the same container as viewGroup above; this branch
            // expects its second child, and that child's first child, to exist in this layout.
            ViewGroup.LayoutParams pickrealParam = viewHight.getLayoutParams();
            pickrealParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHight.setLayoutParams(pickrealParam);

            ViewGroup childOne = (ViewGroup) viewHight.getChildAt(1);
            ViewGroup.LayoutParams pickrealParams = childOne.getLayoutParams();
            pickrealParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            childOne.setLayoutParams(pickrealParams);

            View childTwo = childOne.getChildAt(0);
            ViewGroup.LayoutParams childTwoParam = childTwo.getLayoutParams();
            childTwoParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            childTwo.setLayoutParams(childTwoParam);
        } else if (getResources().getIdentifier("date_picker_header", "id", "android") == view.getId()) {
            //去除 年月日文字
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every click registered in initView, by view ID. Each chooser branch shows the
     * overlay with exactly one chooser list visible; the people, machine and material branches
     * also replace the adapters' listeners and confirmText's listener, so confirm applies to the
     * chooser opened last. Before any of those branches has run, a confirm click reaches this
     * switch and matches no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                goBack();
                break;
            case R.id.plot_text:
                // Started through plotPickerLauncher so the result reaches the callback registered
                // above; farm_ids is only added once a previous pick has set it.
                Intent intent = new Intent(FarmServiceAddTaskActivity.this, FarmServiceAddTaskPlotActivity.class);

                // 判断是继续选择还是初次选择
                if(!TextUtils.isEmpty(farmIds)) {
                    intent.putExtra("farm_ids", farmIds);
                }

                intent.putExtra("list_jump", "add_task");
                plotPickerLauncher.launch(intent);
                break;
            case R.id.season_text:
                    // The bottom bar with the confirm button stays hidden because a season is
                    // applied as soon as it is tapped.
                    overlayLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    pickerLayout.setVisibility(View.GONE);
                    choosePeopleList.setVisibility(View.GONE);
                    chooseMachineList.setVisibility(View.GONE);
                    chooseMaterialList.setVisibility(View.GONE);
                    chooseSeasonList.setVisibility(View.VISIBLE);
                    cropsChooseList.setVisibility(View.GONE);
                    multiPeopleList.setVisibility(View.GONE);
                    multiMachineList.setVisibility(View.GONE);
                    multiMaterialList.setVisibility(View.GONE);
                    seasonGrid.setVisibility(View.VISIBLE);

                    // A tap applies at once: the tapped option's flag follows isChoose and every
                    // other option is cleared, so at most one season is chosen. For example,
                    // choosing index 1 while index 0 was chosen leaves only index 1 marked.
                    // Unchoosing restores the prompt, and the overlay closes either way.
                    chooseSeasonAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
                        @Override
                        public void onChoose(int position, boolean isChoose) {
                            if(isChoose){
                                seasonText.setText(seasonOptions.get(position).name);
                                seasonText.setTextColor( Color.parseColor("#ff333333"));
                            }else {
                                seasonText.setText("选择作业季节");
                                seasonText.setTextColor( Color.parseColor("#ffb2b2b2"));
                            }
                            for (int i = 0; i < seasonOptions.size(); i++) {
                                if(i== position){
                                    if(isChoose){
                                        seasonOptions.get(i).isChoose = true;

                                    }else {
                                        seasonOptions.get(i).isChoose = false;
                                    }
                                }else {
                                    seasonOptions.get(i).isChoose = false;
                                }
                            }
                            chooseSeasonAdapter.notifyDataSetChanged();
                            overlayLayout.setVisibility(View.GONE);
                        }
                    });

                break;
            case R.id.people_text:
                overlayLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                pickerLayout.setVisibility(View.GONE);
                choosePeopleList.setVisibility(View.VISIBLE);
                chooseMachineList.setVisibility(View.GONE);
                chooseMaterialList.setVisibility(View.GONE);
                chooseSeasonList.setVisibility(View.GONE);
                cropsChooseList.setVisibility(View.GONE);
                multiPeopleList.setVisibility(View.VISIBLE);
                multiMachineList.setVisibility(View.GONE);
                multiMaterialList.setVisibility(View.GONE);
                seasonGrid.setVisibility(View.GONE);

                // Adds or removes the fetched member object itself. remove(Object) uses equals,
                // and because the same instance was added it is found even without an overridden
                // equals; the member's flag mirrors the choice and both lists are refreshed.
                choosePeopleAdapter.setListener(new MyFarmServiceTaskChoosePeopleAdapter.OnPeopleChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isChoose) {
                        if(isChoose){
                            // 更新选择列表
                            selectedPeople.add(memberList.get(position));
                        }else {
                            selectedPeople.remove(memberList.get(position));
                        }
                        memberList.get(position).isChoose = isChoose;

                        choosePeopleAdapter.notifyDataSetChanged();
                        multiplePeopleAdapter.notifyDataSetChanged();
                    }
                });
                // Removal from the multi list works by index into selectedPeople. The matching
                // member's flag is cleared first, while get(position) still points at the removed
                // entry; removing first would read a different entry, or past the end when the
                // last one is removed.
                multiplePeopleAdapter.setClickListener(new MyFarmServiceTaskMultiplePeopleAdapter.OnPeopleCheckListener() {
                    @Override
                    public void onItemCheck(int position, boolean isChecked) {
                        for(int i = 0; i<memberList.size(); i++){
                            if(memberList.get(i).equals(selectedPeople.get(position))){
                                memberList.get(i).isChoose = false;
                            }
                        }
                        // 更新选择列表
                        selectedPeople.remove(position);
                        choosePeopleAdapter.notifyDataSetChanged();
                        multiplePeopleAdapter.notifyDataSetChanged();
                    }
                });
                // Confirm closes the overlay, rewrites the summary from the selection size,
                // rebuilds peopleIds and shows or refreshes the summary grid; nothing is sent to
                // the server here.
                confirmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        overlayLayout.setVisibility(View.GONE);
                        peopleCount = selectedPeople.size();
                        if(peopleCount == 0) {
                            peopleText.setText("选择作业人员");
                            peopleText.setTextColor(Color.parseColor("#ffb2b2b2"));
                        }else {
                            peopleText.setText("选择了" + peopleCount + "个人");
                            peopleText.setTextColor(Color.parseColor("#ff333333"));
                        }
                        if(selectedPeople.size()>0) {
                            StringBuilder personIdStringBuilder = new StringBuilder();
                            for (int m = 0; m < selectedPeople.size(); m++) {
                                personIdStringBuilder.append(selectedPeople.get(m).id);
                                personIdStringBuilder.append(",");
                            }
                            // For IDs 7 and 9 the builder holds 7,9, with a trailing comma, and
                            // dropping the last character gives 7,9. The size check above keeps an
                            // empty builder from reaching a substring end of -1.
                            peopleIds = personIdStringBuilder.substring(0, personIdStringBuilder.length() - 1).toString();
                        }else {
                            peopleIds = "";
                        }

                        if(peopleGridAdapter!=null){
                            peopleGridAdapter.notifyDataSetChanged();
                        }else {
                            showPeopleGrid();
                        }
                    }
                });

                break;
            case R.id.machine_text:
                overlayLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                pickerLayout.setVisibility(View.GONE);
                choosePeopleList.setVisibility(View.GONE);
                chooseMachineList.setVisibility(View.VISIBLE);
                chooseMaterialList.setVisibility(View.GONE);
                chooseSeasonList.setVisibility(View.GONE);
                cropsChooseList.setVisibility(View.GONE);
                multiPeopleList.setVisibility(View.GONE);
                multiMachineList.setVisibility(View.VISIBLE);
                multiMaterialList.setVisibility(View.GONE);
                seasonGrid.setVisibility(View.GONE);

                // Same pattern as the people chooser: the machine object itself is added or
                // removed, and its flag mirrors the choice.
                chooseMachineAdapter.setListener(new MyFarmServiceTaskChooseMachineAdapter.OnChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isChoose) {
                        if(isChoose){
                            // 更新选择列表
                            selectedMachines.add(machineList.get(position));
                        }else {
                            selectedMachines.remove(machineList.get(position));
                        }
                        machineList.get(position).isChoose = isChoose;

                        chooseMachineAdapter.notifyDataSetChanged();
                        multipleMachineAdapter.notifyDataSetChanged();
                    }
                });
                // Clears the matching machine's flag before removing by index, so get(position)
                // still refers to the entry being removed.
                multipleMachineAdapter.setClickListener(new MyFarmServiceTaskMultipleMachineAdapter.OnMachineCheckListener() {
                    @Override
                    public void onItemCheck(int position, boolean isChecked) {
                        for(int i = 0; i<machineList.size(); i++){
                            if(machineList.get(i).equals(selectedMachines.get(position))){
                                machineList.get(i).isChoose = false;
                            }
                        }
                        // 更新选择列表
                        selectedMachines.remove(position);
                        chooseMachineAdapter.notifyDataSetChanged();
                        multipleMachineAdapter.notifyDataSetChanged();
                    }
                });
                // Applies the machine selection: summary text, machineIds built from the selected
                // IDs, and the grid.
                confirmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        overlayLayout.setVisibility(View.GONE);
                        machineCount = selectedMachines.size();
                        if(machineCount == 0) {
                            machineText.setText("选择作业机器");
                            machineText.setTextColor(Color.parseColor("#ffb2b2b2"));
                        }else {
                            machineText.setText("选择了" + machineCount + "台机器");
                            machineText.setTextColor(Color.parseColor("#ff333333"));
                        }
                        if(selectedMachines.size()>0) {
                            StringBuilder machineIdStringBuilder = new StringBuilder();
                            for (int m = 0; m < selectedMachines.size(); m++) {
                                machineIdStringBuilder.append(selectedMachines.get(m).id);
                                machineIdStringBuilder.append(",");
                            }
                            // Joins IDs the same way as for people: 3 and 4 become 3,4 once the
                            // trailing comma is dropped.
                            machineIds = machineIdStringBuilder.substring(0, machineIdStringBuilder.length() - 1).toString();
                        }else {
                            machineIds = "";
                        }

                        if(machineGridAdapter!=null){
                            machineGridAdapter.notifyDataSetChanged();
                        }else {
                            showMachineGrid();
                        }
                    }
                });
                break;
            case R.id.material_text:
                overlayLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                pickerLayout.setVisibility(View.GONE);
                choosePeopleList.setVisibility(View.GONE);
                chooseMachineList.setVisibility(View.GONE);
                chooseMaterialList.setVisibility(View.VISIBLE);
                chooseSeasonList.setVisibility(View.GONE);
                cropsChooseList.setVisibility(View.GONE);
                multiPeopleList.setVisibility(View.GONE);
                multiMachineList.setVisibility(View.GONE);
                multiMaterialList.setVisibility(View.VISIBLE);
                seasonGrid.setVisibility(View.GONE);

                // Same pattern as the people chooser, over materialList and selectedMaterials.
                chooseMaterialAdapter.setListener(new MyFarmServiceTaskChooseMaterialAdapter.OnChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isChoose) {
                        if(isChoose){
                            // 更新选择列表
                            selectedMaterials.add(materialList.get(position));
                        }else {
                            selectedMaterials.remove(materialList.get(position));
                        }
                        materialList.get(position).isChoose = isChoose;

                        chooseMaterialAdapter.notifyDataSetChanged();
                        multipleMaterialAdapter.notifyDataSetChanged();
                    }
                });
                // Clears the matching material's flag before removing by index, for the same
                // reason as in the people branch.
                multipleMaterialAdapter.setClickListener(new MyFarmServiceTaskMultipleMaterialAdapter.OnMaterialCheckListener() {
                    @Override
                    public void onItemCheck(int position, boolean isChecked) {
                        for(int i = 0; i<materialList.size(); i++){
                            if(materialList.get(i).equals(selectedMaterials.get(position))){
                                materialList.get(i).isChoose = false;
                            }
                        }
                        // 更新选择列表
                        selectedMaterials.remove(position);
                        chooseMaterialAdapter.notifyDataSetChanged();
                        multipleMaterialAdapter.notifyDataSetChanged();
                    }
                });
                // Applies the material selection: summary text, materialIds and the grid.
                confirmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        overlayLayout.setVisibility(View.GONE);
                        materialCount = selectedMaterials.size();
                        if(materialCount == 0) {
                            materialText.setText("选择作业物料");
                            materialText.setTextColor(Color.parseColor("#ffb2b2b2"));
                        }else {
                            materialText.setText("选择了" + materialCount + "种物料");
                            materialText.setTextColor(Color.parseColor("#ff333333"));
                        }
                        if(selectedMaterials.size()>0) {
                            StringBuilder materialIdStringBuilder = new StringBuilder();
                            for (int m = 0; m < selectedMaterials.size(); m++) {
                                materialIdStringBuilder.append(selectedMaterials.get(m).id);
                                materialIdStringBuilder.append(",");
                            }
                            materialIds = materialIdStringBuilder.substring(0, materialIdStringBuilder.length() - 1).toString();
                        }else {
                            materialIds = "";
                        }

                        if (materialGridAdapter != null) {
                            materialGridAdapter.notifyDataSetChanged();
                        }else {
                            showMaterialGrid();
                        }
                    }
                });
                break;
            // Opens the crop chooser; like the season chooser it has no confirm bar, because a tap
            // applies immediately.
            case R.id.crop_text:
                overlayLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                pickerLayout.setVisibility(View.GONE);
                choosePeopleList.setVisibility(View.GONE);
                chooseMachineList.setVisibility(View.GONE);
                chooseMaterialList.setVisibility(View.GONE);
                chooseSeasonList.setVisibility(View.GONE);
                cropsChooseList.setVisibility(View.VISIBLE);
                multiPeopleList.setVisibility(View.GONE);
                multiMachineList.setVisibility(View.GONE);
                multiMaterialList.setVisibility(View.GONE);
                seasonGrid.setVisibility(View.GONE);

                // Single-select like the season: the tapped crop's flag follows isChoose and all
                // others are cleared, then the overlay and the chooser list are both hidden.
                chooseCropsAdapter.setListener(new MyFarmServiceTaskChooseCropsAdapter.TaskCropsCheckListener() {
                    @Override
                    public void onItemChecked(int position, boolean isChoose) {
                        for (int i = 0; i < cropList.size(); i++) {
                            if(i== position){
                                if(isChoose){
                                    cropList.get(position).setChoose(true);

                                }else {
                                    cropList.get(position).setChoose(false);
                                }
                            }else {
                                cropList.get(i).setChoose(false);
                            }
                        }
                        chooseCropsAdapter.notifyDataSetChanged();
                        overlayLayout.setVisibility(View.GONE);
                        cropsChooseList.setVisibility(View.GONE);
                        // The tapped crop's name is shown whether isChoose is true or false.
                        cropName = cropList.get(position).getName();
                        cropText.setText(cropName);
                        cropText.setTextColor( Color.parseColor("#ff333333"));
                    }
                });
                break;
            // Toggles the picker and sets the next picked date to go to the start text; the picker
            // is not moved to the stored start date here.
            case R.id.start_date_text:
                if(pickerLayout.getVisibility() == View.VISIBLE){
                    pickerLayout.setVisibility(View.GONE);
                }else {
                    pickerLayout.setVisibility(View.VISIBLE);
                }
                dateTarget = 1;
                break;
            // Same toggle, sending the next picked date to the end text.
            case R.id.end_date_text:
                if(pickerLayout.getVisibility() == View.VISIBLE){
                    pickerLayout.setVisibility(View.GONE);
                }else {
                    pickerLayout.setVisibility(View.VISIBLE);
                }
                dateTarget = 2;
                break;
                // 保存健
            case R.id.btn_save:
                // Validation reads the visible texts, so each unfilled field is recognised by its
                // placeholder, and the first unfilled one shows a toast and stops the save. Any
                // exception while parsing or building the request, for example a date text that
                // does not parse, is caught and only logged.
                try {
                    String describe = descEdit.getText().toString().trim();// 作业描述
                    String start = startDateText.getText().toString().trim();// 开始时间
                    String end = endDateText.getText().toString().trim();// 结束时间
                    String season = seasonText.getText().toString().trim();// 作业季
                    String crop = cropText.getText().toString().trim();// 作业作物

                    // The plots chosen on the plot picker are sent; when none were chosen there,
                    // the plot_id_choose extra the activity was launched with.
                    if(TextUtils.isEmpty(farmIds)) farmIds = plotIds;// 地块AreaIDs

                    // People are required, while machines and materials may be left empty and are
                    // then sent as empty ID strings.
                    String peopleBtnText = peopleText.getText().toString().trim();

                    // 判断是否选择作业人员
                    if(peopleBtnText.equals("选择作业人员")) {
                        Toast.makeText(this, "请选择作业人员!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 判断是否填写季节
                    if(season.equals("选择作业季") || season.equals("选择作业季节")) {
                        Toast.makeText(this, "请选择作业季!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 判断是否填写作业时间
                    if(start.equals("选择开始时间")) {
                        Toast.makeText(this, "请选择开始时间!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 判断是否填写结束时间
                    if(end.equals("选择结束时间")) {
                        Toast.makeText(this, "请选择结束时间!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 判断开始时间是否早于结束时间
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // Both date texts have the form year-month-day, zero-padded when they come
                    // from the stored task and unpadded when they come from the picker, and the
                    // default-locale yyyy-MM-dd format parses either.
                    Date date1 = sdf.parse(start);
                    Date date2 = sdf.parse(end);
                    // Negative means start is earlier: 2024-3-5 against 2024-3-20 is negative and
                    // the request is sent, while a later start or an equal date only shows a
                    // toast.
                    int compareResult = date1.compareTo(date2);

                    // 提取选择的人员ID
                    if(selectedPeople.size()>0) {
                        // The ID strings are rebuilt here from the current selections, because a
                        // selection preloaded for editing and never confirmed has not set them
                        // yet.
                        StringBuilder personIdSelected = new StringBuilder();
                        for (int m = 0; m < selectedPeople.size(); m++) {
                            personIdSelected.append(selectedPeople.get(m).id);
                            personIdSelected.append(",");
                        }
                        peopleIds = personIdSelected.substring(0, personIdSelected.length() - 1).toString();
                    }else {
                        peopleIds = "";
                    }

                    // 提取选择的机器ID
                    if(selectedMachines.size()>0) {
                        StringBuilder machineIdSelected = new StringBuilder();
                        for (int m = 0; m < selectedMachines.size(); m++) {
                            machineIdSelected.append(selectedMachines.get(m).id);
                            machineIdSelected.append(",");
                        }
                        machineIds = machineIdSelected.substring(0, machineIdSelected.length() - 1).toString();
                    }else {
                        machineIds = "";
                    }

                    // 提取选择的物料ID
                    if(selectedMaterials.size()>0) {
                        StringBuilder materialIdSelected = new StringBuilder();
                        for (int m = 0; m < selectedMaterials.size(); m++) {
                            materialIdSelected.append(selectedMaterials.get(m).id);
                            materialIdSelected.append(",");
                        }
                        materialIds = materialIdSelected.substring(0, materialIdSelected.length() - 1).toString();
                    }else {
                        materialIds = "";
                    }

                    if(compareResult < 0){
                        // Update is chosen only when the edit JSON is non-empty, and taskId comes
                        // from that decoded task.
                        if(!TextUtils.isEmpty(updateFarmData)){
                            updateTask(taskId,farmIds,peopleIds,machineIds,materialIds,taskType,describe,start,end,season,crop);
                        }else {
                            saveNewTask(farmIds,peopleIds,machineIds,materialIds,taskType,describe,start,end,season,crop);
                        }
                    }else if(compareResult > 0){
                        Toast.makeText(this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    Log.e("ERROR:",e.toString());
                }
                break;
        }
    }

    /**
     * Sends the task with its ID through setTaskInfo; the positions the form does not collect are
     * filled with empty strings. On code 1 it clears the plot choice keys in the MMKV store, opens
     * the task list with list_jump set to jsWeb and finishes. A null body or network failure shows
     * a failure toast, and any other code shows a toast and stays on the page.
     */
    private void updateTask(String taskId,String farmIds,String peopleIds,String machineIds,String materialIds,String taskType,String describe,String start,String end,String season,String crop) {
        Retrofit retrofitTime = RetrofitFactory.createRetrofit("https://api.service.example", true);
        FarmApi farmApiService = retrofitTime.create(FarmApi.class);
        farmApiService.setTaskInfo(apiToken, taskId, farmIds, peopleIds, machineIds, materialIds, taskType, describe, start, end, "", season, crop, "", "", "", "", "").enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                if (response.body() == null) {
                    Toast.makeText(FarmServiceAddTaskActivity.this, "修改失败！！！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(response.body().code == 1){
                    // Both plot choice keys are emptied only after a successful response, so a
                    // failed request leaves them as they were.
                    kvStore.encode("plot_id_choose","");
                    kvStore.encode("plot_content_choose","");
                    Toast.makeText(FarmServiceAddTaskActivity.this, "修改并保存成功！！！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FarmServiceAddTaskActivity.this, FarmServiceTaskListActivity.class);
                    intent.putExtra("list_jump","jsWeb");
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(FarmServiceAddTaskActivity.this, "已经修改或保存过了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceAddTaskActivity.this, "修改失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the same request as updateTask except that the task ID is an empty string, which is
     * the only difference between creating and editing in the call.
     */
    private void saveNewTask(String farmIds,String peopleIds,String machineIds,String materialIds,String taskType,String describe,String start,String end,String season,String crop) {
        Retrofit retrofitTime = RetrofitFactory.createRetrofit("https://api.service.example", true);
        FarmApi farmApiService = retrofitTime.create(FarmApi.class);
        // Argument order matches updateTask, with the empty first value in place of the task ID.
        farmApiService.setTaskInfo(apiToken, "", farmIds, peopleIds, machineIds, materialIds, taskType, describe, start, end, "", season, crop, "", "", "", "", "").enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                if (response.body() == null) {
                    Toast.makeText(FarmServiceAddTaskActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(response.body().code == 1){
                    Toast.makeText(FarmServiceAddTaskActivity.this, "保存成功！！！", Toast.LENGTH_SHORT).show();
                    kvStore.encode("plot_id_choose","");
                    kvStore.encode("plot_content_choose","");
                    Intent intent = new Intent(FarmServiceAddTaskActivity.this, FarmServiceTaskListActivity.class);
                    intent.putExtra("list_jump","jsWeb");
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(FarmServiceAddTaskActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceAddTaskActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * If the page was opened from the content-choosing page (plot_choose_page equals
     * content_choose_page), it reopens FarmServiceChooseContentActivity with the original plot
     * extras, the edit JSON and the update flag, then finishes; otherwise it only finishes.
     */
    private void goBack() {
        String plot_choose_page = getIntent().getStringExtra("plot_choose_page");
        // The string is checked for emptiness before equals, so a missing extra takes the plain
        // finish path.
        if(!TextUtils.isEmpty(plot_choose_page)&&plot_choose_page.equals("content_choose_page")) {
            Intent intent = new Intent(FarmServiceAddTaskActivity.this, FarmServiceChooseContentActivity.class);
            intent.putExtra("plot_choose_page", "id_choose_page");
            if(!TextUtils.isEmpty(listJump)&&"update".equals(listJump)){
                intent.putExtra("list_jump", "update");
            }
            intent.putExtra("plot_name_choose", getIntent().getStringExtra("plot_name_choose"));
            intent.putExtra("plot_id_choose", getIntent().getStringExtra("plot_id_choose"));
            intent.putExtra("update_farm_data", updateFarmData);
            startActivity(intent);
            finish();
        }else {
            finish();
        }
    }

    /**
     * Runs the default back handling first and then goBack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 处理返回按钮点击事件
        goBack();
    }

    /**
     * The back key goes to goBack and returns true, marking the event as handled; every other key
     * goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
