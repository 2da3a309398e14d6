/*
 * Shows a plot's farm tasks as a list loaded from the server, filtered by worker, task content,
 * date range, status and year. Filters are picked in drop-down panels that onClick opens and
 * closes. Each choice is stored in a String field, and loadTaskList sends all of those fields on
 * every request. A batch-delete mode lets rows be ticked singly or all at once; after a confirm
 * dialog, requestDeleteTasks deletes them on the server and removes them from the local list
 * without reloading it. When the screen is opened with the statistics extras "人员" or "内容", the
 * option loaders preselect the matching worker or content and trigger the first list load.
 * onCreate reads the API token and the extras, then calls initView, whose adapter the network
 * callbacks use, and only then initData.
 */
package cn.welbero.liangdibao.farmService;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.TaskListAdapter;
import cn.welbero.liangdibao.util.ApiFarmMapSave;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.util.ApiTaskStatus;
import cn.welbero.liangdibao.util.ApiTaskYear;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseStatusAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseYearAdapter;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServicePlotTaskListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Backing list for taskAdapter. loadTaskList clears and refills this same list object, and
     * requestDeleteTasks removes from it, so it is never replaced.
     */
    public List<ApiTaskList.DataDataBean> tasks = new ArrayList<>();


    /**
     * Opened in onCreate and used only to read the API token.
     */
    public MMKV mmkvStore;
    /**
     * Reassigned each time a filter panel is opened; it ends up holding whichever RecyclerView was
     * set up last.
     */
    public LinearLayoutManager layoutManager;
    public RecyclerView taskRecycler;

    public TextView deleteButton;  // 批量删除开关按钮
    public LinearLayout bulkBar;     // 批量操作工具条
    public CheckBox selectAllBox;
    public TextView confirmDeleteButton;


    /**
     * Cells of the filter bar. Each one toggles its own panel in onClick, and resetLayout clears
     * every filter.
     */
    public RelativeLayout peopleFilterLayout, contentFilterLayout, dateFilterLayout, statusFilterLayout, resetLayout, yearFilterLayout;
    public TextView peopleText, contentText, dateText, statusText, yearText;
    public ImageView peopleArrow, contentArrow, dateArrow, statusArrow, yearArrow;

    /**
     * Worker and content options share filterList and the date-range controls sit in filterFooter,
     * all inside filterContainer. Status and year use their own lists, statusList and yearList.
     */
    public LinearLayout filterContainer, filterFooter;

    public RecyclerView filterList;
    public TextView startDateText, endDateText, confirmDateButton, clearDateButton;

    public RelativeLayout datePickerLayout;

    public DatePicker datePicker;

    public TaskListAdapter taskAdapter;

    public RecyclerView statusList, yearList;
    /**
     * Filter values passed to getTaskList. The first four start as empty strings; status, year and
     * keyword start as null, and reset sets status and year to "". keyword is passed on as is and
     * is not assigned in this class.
     */
    public String taskContent = "", personId = "", startDate = "", endDate = "", status, year, keyword;

    /**
     * Worker options from getTaskMemberList. isChoose marks the selected one, and onChoose leaves
     * at most one marked.
     */
    public List<ApiTaskMember.DataDataBean> peopleOptions = new ArrayList<>();
    /**
     * Content options from getTaskContent; an option's name is what gets sent as taskContent.
     */
    public List<ApiTaskMapContent.DataDataBean> contentOptions = new ArrayList<>();

    /**
     * Filled locally by initData with two fixed names rather than fetched.
     */
    public List<ApiTaskStatus.DataDataBean> statusOptions = new ArrayList<>();

    public List<ApiTaskYear.DataDataBean> yearOptions = new ArrayList<>();

    /**
     * Each adapter is created anew whenever its panel opens and stays null until then, which is
     * why reset checks for null before notifying.
     */
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public MyFarmServiceTaskChooseContentAdapter contentAdapter;
    public MyFarmServiceTaskChooseStatusAdapter statusAdapter;

    public MyFarmServiceTaskChooseYearAdapter yearAdapter;

    public ConstraintLayout backLayout;
    /**
     * Token read from MMKV under "api_token", defaulting to an empty string, and sent with every
     * request.
     */
    public String apiToken;
    /**
     * Both come from the launching Intent and may be null; onItemClick forwards them to the
     * details screen when statisticsType is non-empty.
     */
    public String statisticsType;
    public String statisticsContent;
    /**
     * Per-content counters used to number tasks with the same content in loadTaskList. Each load
     * resets them to 0 before counting.
     */
    public int sowingCount = 1, fertilizingCount = 1, seedlingCheckCount = 1, weedingCount = 1;


    /**
     * Shared exit path for the back layout, the back key and onBackPressed.
     */
    public final void finishActivity() {
        finish();
    }

    /**
     * Compares ids as strings, because the id is turned into text with + "". Tries the stored
     * position first and, if the row there has a different id or the position is past the end,
     * scans from the end for that id. If the id is not found, nothing is removed.
     */
    private void removeTaskById(int position, String id) {
        if (position < tasks.size() && (tasks.get(position).id + "").equals(id)) {
            tasks.remove(position);
            return;
        }
        for (int j = tasks.size() - 1; j >= 0; j--) {
            if ((tasks.get(j).id + "").equals(id)) {
                tasks.remove(j);
                return;
            }
        }
    }

    /**
     * Runs before onKeyDown, so every back key event, press or release, is consumed here and
     * closes the screen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * taskIndex holds comma-joined positions in tasks, in ascending order, taken when the delete
     * was confirmed. taskId holds the matching server ids. Each row is removed at its stored
     * position when its id still matches there, otherwise wherever its id is found, because the
     * list is not reloaded.
     */
    public final void requestDeleteTasks(String taskIndex, String taskId) {

        FarmApi api = RetrofitFactory.createRetrofit("https://measure.farmland.example", true).create(FarmApi.class);
        // The ids arrive comma-joined, so a single request deletes the whole batch.
        Call<ApiFarmMapSave> deleteCall = api.deleteTasks(apiToken, taskId);
        deleteCall.enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                // Only a non-null body with code 1 changes anything; other codes and onFailure
                // leave the list and select mode as they were.
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(FarmServicePlotTaskListActivity.this, "删除成功!!", Toast.LENGTH_SHORT).show();
                    // Example: taskIndex "1,4" with taskId "11,44". k = 1 removes position 4 (id
                    // 44) first, then k = 0 removes position 1 (id 11).
                    if (taskIndex.contains(",")) {
                        String[] itemIndex = taskIndex.split(",");
                        String[] itemIds = taskId.split(",");
                        // 下标按升序拼接，倒序删除以免前面的删除使后面的下标错位
                        for (int k = itemIndex.length - 1; k >= 0; k--) {
                            removeTaskById(Integer.parseInt(itemIndex[k]), itemIds[k]);
                        }
                    } else {
                        removeTaskById(Integer.parseInt(taskIndex), taskId);
                    }

                    // Leaves select mode the same way as toggling the delete button off; the
                    // button text "删除" is what onClick reads as the mode flag.
                    bulkBar.setVisibility(View.GONE);
                    taskAdapter.selectMode = false;
                    deleteButton.setText("删除");
                    taskAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {

            }
        });

    }

    /**
     * Replaces contentOptions on success. When statisticsType is "内容", it marks the option whose
     * name equals statisticsContent, sets taskContent and the bar label, and loads the list, which
     * is the first load that initData deferred.
     */
    public final void loadContentOptions() {
        FarmApi service = RetrofitFactory.createRetrofit("https://measure.farmland.example", true).create(FarmApi.class);
        Call<ApiTaskMapContent> call = service.getTaskContent(apiToken);
        call.enqueue(new Callback<ApiTaskMapContent>() {
            @Override
            public void onResponse(Call<ApiTaskMapContent> call, final Response<ApiTaskMapContent> response) {
                ApiTaskMapContent apiResponse = response.body();
                if (apiResponse != null && apiResponse.code == 1) {
                    contentOptions.clear();
                    contentOptions.addAll(response.body().data);
                    // Other statistics types, or none at all, only refresh the options; with no
                    // preselection the list load has already come from initData.
                    if (!TextUtils.isEmpty(statisticsType) && statisticsType.equals("内容")) {
                        boolean matched = false;
                        for (int i = 0; i < contentOptions.size(); i++) {
                            if (statisticsContent.equals(contentOptions.get(i).name)) {
                                matched = true;
                                contentOptions.get(i).isChoose = true;
                                taskContent = statisticsContent;
                                contentText.setText(statisticsContent);
                                loadTaskList();
                            }
                        }
                        // Example: statisticsContent "播种" with no option named "播种". matched stays
                        // false, so the list is still loaded, without a content filter, because
                        // initData skipped its own load.
                        if (!matched && !TextUtils.isEmpty(statisticsContent)) {
                            loadTaskList();
                        }

                    }

                }
            }

            @Override
            public void onFailure(Call<ApiTaskMapContent> call, Throwable t) {

            }
        });
    }

    /**
     * Same pattern as loadContentOptions, but for statisticsType "人员" and the worker filter
     * personId.
     */
    public final void loadPeopleOptions() {
        FarmApi service = RetrofitFactory.createRetrofit("https://measure.farmland.example", true).create(FarmApi.class);
        Call<ApiTaskMember> call = service.getTaskMemberList(apiToken);
        call.enqueue(new Callback<ApiTaskMember>() {
            @Override
            public void onResponse(Call<ApiTaskMember> call, final Response<ApiTaskMember> response) {
                ApiTaskMember apiResponse = response.body();
                if (apiResponse != null && apiResponse.code == 1) {
                    peopleOptions.clear();
                    peopleOptions.addAll(response.body().data);
                    if (!TextUtils.isEmpty(statisticsType) && statisticsType.equals("人员")) {
                        boolean matched = false;
                        for (int i = 0; i < peopleOptions.size(); i++) {
                            if (statisticsContent.equals(peopleOptions.get(i).name)) {
                                matched = true;
                                peopleOptions.get(i).isChoose = true;
                                // The filter sends the worker's id as text, while the match
                                // against statisticsContent is by name.
                                personId = peopleOptions.get(i).id + "";
                                peopleText.setText(statisticsContent);
                                loadTaskList();
                            }
                        }
                        if (!matched && !TextUtils.isEmpty(statisticsContent)) {
                            loadTaskList();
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
     * Sends every current filter field. taskType is always empty here, and apiToken must already
     * be set, as onCreate ensures.
     */
    public final void loadTaskList() {
        String taskType = "";
        FarmApi service = RetrofitFactory.createRetrofit("https://measure.farmland.example", true).create(FarmApi.class);
        Call<ApiTaskList> call = service.getTaskList(apiToken, taskContent, personId, startDate, endDate, status, year, keyword, taskType);
        call.enqueue(new Callback<ApiTaskList>() {
            @Override
            public void onResponse(Call<ApiTaskList> call, Response<ApiTaskList> response) {
                // Cleared before the response is checked, so a reply without code 1 leaves an
                // empty list on screen; onFailure leaves the old rows.
                tasks.clear();

                if (response.body() != null && response.body().code == 1) {
                    // Two passes number tasks that share a content. The first pass raises the
                    // counter once per match. The second pass appends the counter and then lowers
                    // it. For example, with three "播种" tasks the counter starts at 0, the first
                    // pass raises it to 3 and the second labels them 播种3, 播种2, 播种1.
                    if (response.body().data.size() > 0) {
                        sowingCount = 0;
                        fertilizingCount = 0;
                        seedlingCheckCount = 0;
                        weedingCount = 0;
                        for (int i = 0; i < response.body().data.size(); i++) {
                            // Each task's content is compared with four fixed names; a task whose
                            // content matches none of them is neither counted nor renamed.
                            if (response.body().data.get(i).content.equals("播种")) {
                                sowingCount++;

                            }
                            if (response.body().data.get(i).content.equals("施肥")) {
                                fertilizingCount++;

                            }
                            if (response.body().data.get(i).content.equals("苗检")) {
                                seedlingCheckCount++;

                            }
                            if (response.body().data.get(i).content.equals("除草")) {
                                weedingCount++;

                            }
                        }

                        for (int i = 0; i < response.body().data.size(); i++) {
                            if (response.body().data.get(i).content.equals("播种")) {
                                // Renames content in place. After the rename, the following checks
                                // on this task compare "播种3" and the like with the other names, so
                                // each task is renamed at most once. The renamed text also travels
                                // in update_data on item click.
                                response.body().data.get(i).content = response.body().data.get(i).content + sowingCount;
                                // The > 1 guard keeps the last label at 1 instead of letting it
                                // reach 0.
                                if (sowingCount > 1) {
                                    sowingCount--;
                                }

                            }
                            if (response.body().data.get(i).content.equals("施肥")) {
                                response.body().data.get(i).content = response.body().data.get(i).content + fertilizingCount;
                                if (fertilizingCount > 1) {
                                    fertilizingCount--;
                                }

                            }
                            if (response.body().data.get(i).content.equals("苗检")) {
                                response.body().data.get(i).content = response.body().data.get(i).content + seedlingCheckCount;
                                if (seedlingCheckCount > 1) {
                                    seedlingCheckCount--;
                                }

                            }
                            if (response.body().data.get(i).content.equals("除草")) {
                                response.body().data.get(i).content = response.body().data.get(i).content + weedingCount;
                                if (weedingCount > 1) {
                                    weedingCount--;
                                }
                            }
                        }
                    }
                    // Only a successful reply adds rows, into the list that was just cleared.
                    tasks.addAll(response.body().data);
                }
                // Called on every response, so the cleared list is also shown when the reply is
                // not a success.
                taskAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<ApiTaskList> call, Throwable t) {

            }
        });
    }

    /**
     * 隐藏DatePicker的日期选择头部，并让日历布局宽度自适应
     */
    @SuppressLint({"ResourceType", "DiscouragedApi"})
    public final void customizeDatePicker(DatePicker datePicker) {
        // Walks into the picker's first child and that child's first child, and returns without
        // changing anything if either is missing.
        ViewGroup viewGroup = (ViewGroup) datePicker.getChildAt(0);
        if (viewGroup == null) {
            return;
        }
        View ll = viewGroup.getChildAt(0);
        if (ll == null) {
            return;
        }

        // getIdentifier returns 0 when the framework has no id of that name; a 0 does not match
        // the child's id, so the branch is skipped and the header-style check below is tried.
        @SuppressLint("ResourceType") int llId = getResources().getIdentifier("day_picker_selector_layout", "id", "android");

        // This layout has a day-picker header: it is hidden, and the container, its second child
        // and that child's first child are all set to WRAP_CONTENT.
        if (llId == ll.getId()) {
            ll.setVisibility(View.GONE);
            ViewGroup.LayoutParams llp = viewGroup.getLayoutParams();
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewGroup.setLayoutParams(llp);

            // Casts the second child to ViewGroup, so this path expects that layout shape.
            ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(1);
            llp = viewGroup2.getLayoutParams();
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewGroup2.setLayoutParams(llp);
            View viewGroup3 = viewGroup2.getChildAt(0);
            llp = viewGroup3.getLayoutParams();
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewGroup3.setLayoutParams(llp);
        } else {
            // Other layouts use a date_picker_header, which is only hidden and left at its size.
            int bid = getResources().getIdentifier("date_picker_header", "id", "android");
            if (bid == ll.getId()) {
                ll.setVisibility(View.GONE);
            }
        }

    }

    /**
     * When statistics content was passed in with type "人员" or "内容", the first list load is left
     * to the option loaders, so the list is not fetched once unfiltered and then again filtered.
     */
    public final void initData() {

        if (TextUtils.isEmpty(statisticsContent) || !("人员".equals(statisticsType) || "内容".equals(statisticsType))) {
            loadTaskList();
        }
        // The option requests are always sent; their callbacks perform the deferred list load in
        // the statistics case.
        loadPeopleOptions();
        loadContentOptions();

        // Appends without clearing, so initData is meant to run once, from onCreate. The names are
        // sent unchanged as the status filter.
        statusOptions.add(new ApiTaskStatus.DataDataBean("完成"));
        statusOptions.add(new ApiTaskStatus.DataDataBean("进行中"));

        // Fixed year choices; the chosen name is sent as the year filter.
        yearOptions.add(new ApiTaskYear.DataDataBean("2023"));
        yearOptions.add(new ApiTaskYear.DataDataBean("2024"));

    }

    /**
     * Must run before initData, because the loadTaskList callback calls
     * taskAdapter.notifyDataSetChanged.
     */
    public final void initView() {

        // 返回与列表
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        taskRecycler = findViewById(R.id.task_recycler);

        deleteButton = findViewById(R.id.delete_button);  // 删除任务的按钮
        bulkBar = findViewById(R.id.bulk_bar);      // 批量操作工具条
        selectAllBox = findViewById(R.id.select_all_box);   // 全选
        confirmDeleteButton = findViewById(R.id.confirm_delete_button); // 确定删除

        // 筛选操作栏
        peopleFilterLayout = findViewById(R.id.people_filter_layout);
        peopleText = findViewById(R.id.people_text);
        peopleArrow = findViewById(R.id.people_arrow);

        contentFilterLayout = findViewById(R.id.content_filter_layout);
        contentText = findViewById(R.id.content_text);
        contentArrow = findViewById(R.id.content_arrow);

        dateFilterLayout = findViewById(R.id.date_filter_layout);
        dateText = findViewById(R.id.date_text);
        dateArrow = findViewById(R.id.date_arrow);

        statusFilterLayout = findViewById(R.id.status_filter_layout);
        statusText = findViewById(R.id.status_text);
        statusArrow = findViewById(R.id.status_arrow);
        statusList = findViewById(R.id.status_list);

        resetLayout = findViewById(R.id.reset_layout);

        yearFilterLayout = findViewById(R.id.year_filter_layout);
        yearText = findViewById(R.id.year_text);
        yearArrow = findViewById(R.id.year_arrow);
        yearList = findViewById(R.id.year_list);


        // 筛选容器
        filterContainer = findViewById(R.id.filter_container);
        filterList = findViewById(R.id.filter_list);
        filterFooter = findViewById(R.id.filter_footer);
        startDateText = findViewById(R.id.start_date_text);
        endDateText = findViewById(R.id.end_date_text);
        confirmDateButton = findViewById(R.id.confirm_date_button);
        clearDateButton = findViewById(R.id.clear_date_button);

        datePickerLayout = findViewById(R.id.date_picker_layout);

        datePicker = findViewById(R.id.date_picker);
        // Adjusts the picker's inner layout once, before it is first shown.
        customizeDatePicker(datePicker);

        layoutManager = new LinearLayoutManager(this);

        taskAdapter = new TaskListAdapter(this, tasks);

        taskRecycler.setLayoutManager(layoutManager);

        taskRecycler.setAdapter(taskAdapter);

        // Writes the same isSelect to every task currently in the list. The delete button's
        // setChecked(false) triggers this listener only when the box was ticked, and then clears
        // every tick.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelect) {
                for (int i = 0; i < tasks.size(); i++) {
                    tasks.get(i).isSelect = isSelect;
                }
                taskAdapter.notifyDataSetChanged();
            }
        });
        // Opens the details screen with the task id, the task as JSON and its date and area. The
        // statistics extras are forwarded when present. This screen then finishes.
        taskAdapter.setListener(new TaskListAdapter.OnTaskActionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(FarmServicePlotTaskListActivity.this, FarmServiceTaskDetailsActivity.class);
                intent.putExtra("id", tasks.get(position).id + "");
                intent.putExtra("list_jump", "plot_task_list");

                String taskJson = new Gson().toJson(tasks.get(position));
                intent.putExtra("update_data", taskJson);
                if (!TextUtils.isEmpty(statisticsType)) {
                    intent.putExtra("statisticsType", statisticsType);
                    intent.putExtra("statisticsContent", statisticsContent);
                }
                intent.putExtra("create_date", tasks.get(position).create_date);
                intent.putExtra("total_area", tasks.get(position).farm_total_area);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSelectChange(int position) {

            }

            @Override
            public void update(int position) {

            }
        });

        confirmDeleteButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        peopleFilterLayout.setOnClickListener(this);
        contentFilterLayout.setOnClickListener(this);
        dateFilterLayout.setOnClickListener(this);
        statusFilterLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        yearFilterLayout.setOnClickListener(this);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        confirmDateButton.setOnClickListener(this);
        clearDateButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    /**
     * Today's date is read on every click, but only the two date-field cases use it, to start the
     * picker on today.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH); // January is 0
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        switch (view.getId()) {
            case R.id.back_layout:
                finishActivity();
                break;
            // Clears every filter field, label, marked option and open panel, then reloads the
            // list without filters.
            case R.id.reset_layout:
                // 重置按钮,恢复初始值
                statusList.setVisibility(View.GONE);
                statusArrow.setSelected(false);
                dateArrow.setSelected(false);
                contentArrow.setSelected(false);

                filterContainer.setVisibility(View.GONE);
                peopleArrow.setSelected(false);
                filterList.setVisibility(View.GONE);
                filterFooter.setVisibility(View.GONE);


                peopleText.setText("作业人");

                contentText.setText("作业内容");

                dateText.setText("时间周期");
                statusText.setText("作业状态");
                startDateText.setText("开始时间");

                endDateText.setText("结束时间");
                yearText.setText("年度");

                // Resets to "" rather than null, matching the initial value of personId.
                personId = "";

                taskContent = "";
                status = "";
                startDate = "";
                endDate = "";
                year = "";


                for (int i = 0; i < peopleOptions.size(); i++) {
                    peopleOptions.get(i).isChoose = false;
                }

                // The adapter exists only if the worker panel was opened before.
                if (peopleAdapter != null) {
                    peopleAdapter.notifyDataSetChanged();
                }

                for (int i = 0; i < contentOptions.size(); i++) {
                    contentOptions.get(i).isChoose = false;
                }


                if (contentAdapter != null) {
                    contentAdapter.notifyDataSetChanged();
                }

                for (int i = 0; i < statusOptions.size(); i++) {
                    statusOptions.get(i).isChoose = false;
                }

                if (statusAdapter != null) {
                    statusAdapter.notifyDataSetChanged();
                }

                for (int i = 0; i < yearOptions.size(); i++) {
                    yearOptions.get(i).isChoose = false;
                }

                if (yearAdapter != null) {
                    yearAdapter.notifyDataSetChanged();
                }


                loadTaskList();
                break;
            // Worker and content share filterContainer and filterList, so clicking either while
            // the container is open closes it, whichever list was showing.
            case R.id.people_filter_layout:
                // 点击作业人按钮弹出筛选菜单
                if (filterContainer.getVisibility() == View.VISIBLE) {
                    // 如果已经打开则关闭筛选菜单
                    filterContainer.setVisibility(View.GONE);
                    peopleArrow.setSelected(false);
                    filterList.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);

                } else {
                    filterContainer.setVisibility(View.VISIBLE);
                    peopleArrow.setSelected(true);
                    filterList.setVisibility(View.VISIBLE);
                    filterFooter.setVisibility(View.GONE);
                }

                // Runs when closing as well as opening, so a new adapter and listener are bound on
                // every click.
                layoutManager = new LinearLayoutManager(this);

                filterList.setLayoutManager(layoutManager);

                peopleAdapter = new MyFarmServiceTaskChoosePeopleAdapter(peopleOptions, this);

                filterList.setAdapter(peopleAdapter);

                peopleAdapter.setListener(new MyFarmServiceTaskChoosePeopleAdapter.OnPeopleChooseListener() {
                    // isQualification true means the row at position was chosen, false means it
                    // was unchosen. Example: choosing worker 2 marks only index 2, sets personId
                    // to its id, closes the panel and reloads.
                    @Override
                    public void onChoose(int position, boolean isQualification) {
                        boolean isAllNoChoose = true;
                        if (isQualification) {
                            peopleText.setText(peopleOptions.get(position).name);
                        } else {
                            peopleText.setText("作业人");
                        }
                        for (int i = 0; i < peopleOptions.size(); i++) {
                            if (i == position && isQualification) {
                                peopleOptions.get(i).isChoose = true;
                                personId = peopleOptions.get(i).id + "";
                            } else {
                                peopleOptions.get(i).isChoose = false;
                            }
                        }
                        peopleAdapter.notifyDataSetChanged();
                        filterContainer.setVisibility(View.GONE);
                        peopleArrow.setSelected(false);
                        filterList.setVisibility(View.GONE);
                        filterFooter.setVisibility(View.GONE);

                        // The first loop does not clear personId when the row is unchosen, so this
                        // second check resets it once nothing is marked.
                        for (int i = 0; i < peopleOptions.size(); i++) {
                            if (peopleOptions.get(i).isChoose) {
                                isAllNoChoose = false;
                            }
                        }
                        if (isAllNoChoose) {
                            personId = "";
                        }

                        loadTaskList();
                    }
                });

                break;
            case R.id.content_filter_layout:
                // 点击作业内容按钮弹出筛选菜单
                if (filterContainer.getVisibility() == View.VISIBLE) {
                    // 如果已经打开则关闭筛选菜单
                    filterContainer.setVisibility(View.GONE);
                    contentArrow.setSelected(false);
                    filterList.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);

                } else {
                    filterContainer.setVisibility(View.VISIBLE);
                    contentArrow.setSelected(true);
                    filterList.setVisibility(View.VISIBLE);
                    filterFooter.setVisibility(View.GONE);
                }

                layoutManager = new LinearLayoutManager(this);

                filterList.setLayoutManager(layoutManager);

                contentAdapter = new MyFarmServiceTaskChooseContentAdapter(contentOptions, this);

                filterList.setAdapter(contentAdapter);

                contentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
                    @Override
                    public void onChoose(int position, boolean isQualification) {

                        boolean isAllNoChoose = true;
                        if (isQualification) {
                            contentText.setText(contentOptions.get(position).name);
                        } else {
                            contentText.setText("作业内容");
                        }
                        for (int i = 0; i < contentOptions.size(); i++) {
                            if (i == position && isQualification) {
                                contentOptions.get(i).isChoose = true;
                                taskContent = contentOptions.get(i).name;
                            } else {
                                contentOptions.get(i).isChoose = false;
                            }
                        }
                        contentAdapter.notifyDataSetChanged();
                        filterContainer.setVisibility(View.GONE);
                        contentArrow.setSelected(false);
                        filterList.setVisibility(View.GONE);
                        filterFooter.setVisibility(View.GONE);

                        for (int i = 0; i < contentOptions.size(); i++) {
                            if (contentOptions.get(i).isChoose) {
                                isAllNoChoose = false;
                            }
                        }
                        if (isAllNoChoose) {
                            taskContent = "";
                        }

                        loadTaskList();
                    }
                });


                break;
            // The date panel shows filterFooter, with its start and end fields, instead of a list;
            // the range applies only through confirm_date_button.
            case R.id.date_filter_layout:
                // 点击时间周期按钮弹出时间周期筛选菜单
                if (filterContainer.getVisibility() == View.VISIBLE) {
                    // 如果已经打开则关闭筛选菜单
                    filterContainer.setVisibility(View.GONE);
                    dateArrow.setSelected(false);
                    filterList.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                } else {
                    filterContainer.setVisibility(View.VISIBLE);
                    dateArrow.setSelected(true);
                    filterList.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.VISIBLE);
                }
                break;
            // Status uses its own statusList and hides the shared container, so the status and
            // worker/content panels do not show at the same time.
            case R.id.status_filter_layout:
                if (statusList.getVisibility() == View.VISIBLE) {
                    statusList.setVisibility(View.GONE);
                    filterContainer.setVisibility(View.GONE);
                    statusArrow.setSelected(false);
                    filterList.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                } else {
                    statusList.setVisibility(View.VISIBLE);
                    filterContainer.setVisibility(View.GONE);
                    statusArrow.setSelected(true);
                    filterList.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                }

                layoutManager = new LinearLayoutManager(this);

                statusList.setLayoutManager(layoutManager);

                statusAdapter = new MyFarmServiceTaskChooseStatusAdapter(statusOptions, this);

                statusList.setAdapter(statusAdapter);

                // Same single-choice rule as the worker list: status becomes the chosen name, and
                // becomes "" once nothing is marked.
                statusAdapter.setListener(new MyFarmServiceTaskChooseStatusAdapter.OnStatusChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isQualification) {
                        boolean isAllNoChoose = true;
                        if (isQualification) {
                            statusText.setText(statusOptions.get(position).name);
                        } else {
                            statusText.setText("作业状态");
                        }
                        for (int i = 0; i < statusOptions.size(); i++) {
                            if (i == position && isQualification) {
                                statusOptions.get(i).isChoose = true;
                                status = statusOptions.get(i).name;
                            } else {
                                statusOptions.get(i).isChoose = false;
                            }
                        }


                        statusAdapter.notifyDataSetChanged();
                        statusList.setVisibility(View.GONE);
                        statusArrow.setSelected(false);
                        for (int i = 0; i < statusOptions.size(); i++) {
                            if (statusOptions.get(i).isChoose) {
                                isAllNoChoose = false;

                            }
                        }
                        if (isAllNoChoose) {
                            status = "";
                        }
                        loadTaskList();
                    }
                });

                break;
            // Same toggle and single-choice pattern as status, using yearList and the year field.
            case R.id.year_filter_layout:
                if (yearList.getVisibility() == View.VISIBLE) {
                    yearList.setVisibility(View.GONE);
                    filterContainer.setVisibility(View.GONE);
                    yearArrow.setSelected(false);
                    filterList.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                } else {
                    yearList.setVisibility(View.VISIBLE);
                    filterContainer.setVisibility(View.GONE);
                    yearArrow.setSelected(true);
                    filterList.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                }

                layoutManager = new LinearLayoutManager(this);

                yearList.setLayoutManager(layoutManager);

                yearAdapter = new MyFarmServiceTaskChooseYearAdapter(yearOptions, this);

                yearList.setAdapter(yearAdapter);

                yearAdapter.setListener(new MyFarmServiceTaskChooseYearAdapter.OnYearChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isQualification) {
                        boolean isAllNoChoose = true;
                        if (isQualification) {
                            yearText.setText(yearOptions.get(position).name);
                        } else {
                            yearText.setText("年度");
                        }
                        for (int i = 0; i < yearOptions.size(); i++) {
                            if (i == position && isQualification) {
                                yearOptions.get(i).isChoose = true;
                                year = yearOptions.get(i).name;
                            } else {
                                yearOptions.get(i).isChoose = false;
                            }
                        }
                        yearAdapter.notifyDataSetChanged();
                        yearList.setVisibility(View.GONE);
                        yearArrow.setSelected(false);
                        for (int i = 0; i < yearOptions.size(); i++) {
                            if (yearOptions.get(i).isChoose) {
                                isAllNoChoose = false;
                            }
                        }
                        if (isAllNoChoose) {
                            year = "";
                        }
                        loadTaskList();
                    }
                });

                break;
            // The button text works as the mode flag: "删除" means select mode is off. Every toggle
            // first clears all ticks and the select-all box.
            case R.id.delete_button:  // 点击删除按钮弹出批量删除

                for (int i = 0; i < tasks.size(); i++) {
                    tasks.get(i).isSelect = false;
                }
                selectAllBox.setChecked(false);

                if (deleteButton.getText().toString().equals("删除")) {
                    deleteButton.setText("关闭");
                    bulkBar.setVisibility(View.VISIBLE);
                    taskAdapter.selectMode = true;
                } else {
                    deleteButton.setText("删除");
                    bulkBar.setVisibility(View.GONE);
                    taskAdapter.selectMode = false;
                }

                taskAdapter.notifyDataSetChanged();
                break;
            // Builds comma-joined ids and list positions in ascending order, then drops the
            // trailing comma. Example: ticked rows 0 and 2 with ids 7 and 9 give taskIndex "0,2"
            // and taskId "7,9".
            case R.id.confirm_delete_button: //点击确定按钮开始批量删除作业

                StringBuilder taskId = new StringBuilder();
                StringBuilder taskIndex = new StringBuilder();
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).isSelect) {
                        taskId.append(tasks.get(i).id + "");
                        taskId.append(",");
                        taskIndex.append(i + "");
                        taskIndex.append(",");
                    }
                }
                if (taskId.length() > 0) {
                    final String taskSaveIndex = taskIndex.substring(0, taskIndex.length() - 1).toString().trim();
                    final String taskDeleteId = taskId.substring(0, taskId.length() - 1).toString().trim();
                    // Both strings have at least one digit once taskId is non-empty, so this toast
                    // path is only reached through the else branch below.
                    if (TextUtils.isEmpty(taskSaveIndex) || TextUtils.isEmpty(taskDeleteId)) {
                        Toast.makeText(this, "请选择要删除的作业!!", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogHelper dialogHelper = new DialogHelper(this);
                        View dialogView = dialogHelper.showMessageDialog(R.layout.custom_delete_dialog_view, R.style.CommonDialogStyle, Gravity.CENTER, R.style.Theme_Dialog, false);
                        TextView tipText = dialogView.findViewById(R.id.tip_text);
                        tipText.setText("是否确认删除");


                        TextView cancelBtn = dialogView.findViewById(R.id.cancel_button);
                        View centerView = dialogView.findViewById(R.id.center_view);
                        TextView confirmBtn = dialogView.findViewById(R.id.confirm_btn);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogHelper.dismissDialog();

                            }
                        });
                        // The request runs asynchronously, so the dialog closes before the server
                        // replies; the list changes only in the success callback.
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                requestDeleteTasks(taskSaveIndex, taskDeleteId);
                                dialogHelper.dismissDialog();
                            }
                        });

                    }


                } else {

                    Toast.makeText(this, "请选择要删除的作业!!", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.start_date_text:
                if (datePickerLayout.getVisibility() == View.VISIBLE) {
                    datePickerLayout.setVisibility(View.GONE);
                } else {
                    datePickerLayout.setVisibility(View.VISIBLE);
                }
                // Start and end share one DatePicker. init rebinds the listener, so the field
                // clicked last receives the picked date. The picker's month is 0-based, so 1 is
                // added for the label.
                datePicker.init(currentYear, month, day, new DatePicker.OnDateChangedListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {

                        startDateText.setText(year + "-" + (month + 1) + "-" + day);

                        datePickerLayout.setVisibility(View.GONE);


                    }
                });
                break;

            case R.id.end_date_text:
                if (datePickerLayout.getVisibility() == View.VISIBLE) {
                    datePickerLayout.setVisibility(View.GONE);
                } else {
                    datePickerLayout.setVisibility(View.VISIBLE);
                }
                // Writes the end-date label in the same year-month-day form that
                // confirm_date_button parses.
                datePicker.init(currentYear, month, day, new DatePicker.OnDateChangedListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {

                        endDateText.setText(year + "-" + (month + 1) + "-" + day);

                        datePickerLayout.setVisibility(View.GONE);


                    }
                });
                break;

            // The placeholder labels mean no date was picked yet; return leaves onClick with the
            // panel still open.
            case R.id.confirm_date_button:

                try {
                    String startDateNames = startDateText.getText().toString().trim();
                    String endDateNames = endDateText.getText().toString().trim();
                    if (startDateNames.equals("开始时间")) {
                        Toast.makeText(this, "请选择开始时间！！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (endDateNames.equals("结束时间")) {
                        Toast.makeText(this, "请选择结束时间！！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    Date startDate = dateFormat.parse(startDateNames);
                    Date endDate = dateFormat.parse(endDateNames);

                    // Only a start strictly before the end is accepted; it then closes the panel,
                    // stores both strings as the filter and reloads. Equal or reversed dates only
                    // show a toast.
                    int result = startDate.compareTo(endDate);
                    if (result < 0) {
                        filterFooter.setVisibility(View.GONE);
                        filterContainer.setVisibility(View.GONE);
                        dateArrow.setSelected(false);

                        // this. is needed because the local Date variables share these field
                        // names.
                        this.startDate = startDateNames;
                        this.endDate = endDateNames;
                        loadTaskList();
                    } else if (result > 0) {
                        Toast.makeText(this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }

                break;

            // Clears the labels and the range but does not reload, so the list keeps its date
            // filter until the next load.
            case R.id.clear_date_button:
                startDateText.setText("开始时间");
                endDateText.setText("结束时间");
                startDate = "";
                endDate = "";
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plot_fram_service_task_list);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setDarkTransparentStatusBar(this);
        mmkvStore = MMKV.mmkvWithID("measurement");
        // The token is read before initView and initData, since every request they start sends
        // apiToken.
        apiToken = mmkvStore.decodeString("api_token", "");

        statisticsType = getIntent().getStringExtra("statisticsType"); // 数据统计类型："人员"或"内容"
        // Read before initData, which decides from these extras whether to defer the first list
        // load.
        statisticsContent = getIntent().getStringExtra("statisticsContent"); // 数据统计选中的名称

        initView();
        initData();

        ActivityReporter.reportActivity(this);
    }

    /**
     * Back presses normally reach dispatchKeyEvent first; this handles a back keyCode that reaches
     * onKeyDown directly and closes the screen the same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
