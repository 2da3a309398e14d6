/*
 * Shows one farm-service work order fetched with getTaskInfoV2 and lets the user open its plots,
 * edit it or delete it. onCreate resolves the task id and pre-fills the creation date and total
 * area from the caller's extras. It also ties the plot list adapter to farmList, then starts
 * loadTaskInfo. The reply is kept in taskInfo, and showTaskInfo writes every text and refills
 * farmList in place so the adapter sees the change. editTask hands taskInfo to the editor as JSON
 * and closes this screen, while a successful delete and every back path end in goBack.
 */
package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.TaskDetailsFarmCLAdapter;
import cn.welbero.liangdibao.util.ApiFarmMapSave;
import cn.welbero.liangdibao.util.ApiTaskInfoV2;
import cn.welbero.liangdibao.webviewjs.FarmServiceAddTaskNewActivity;
import cn.welbero.liangdibao.webviewjs.FarmServicePlotDetailsActivity;
import cn.welbero.liangdibao.webviewjs.MyJsWebViewActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 作业详情：一条作业单的内容、状态、起止时间、作业季、作物、人员、机械、物料、备注和所含地块（面积），
 * 可编辑或删除。由作业列表、地块作业列表、机械详情、网页门户和新建作业打开；"id"（或 "task_jump_id"）是作业单 id，
 * "list_jump" 决定返回到哪里。
 */
public class FarmServiceTaskDetailsActivity extends AppCompatActivity {

    /**
     * The same measurement MMKV store the other screens read api_token from.
     */
    public MMKV kvStore;
    public String apiToken;
    public String taskId;
    /**
     * Chooses the screen goBack reopens: jsWeb, task_list, plot_task_list or machine_details. Any
     * other value, or none, simply closes.
     */
    public String listJump;

    public TextView contentText;
    public TextView statusText;
    public TextView dateText;
    public TextView seasonText;
    public TextView cropText;
    public TextView memberText;
    public TextView machineText;
    public TextView materialText;
    public TextView descText;
    public TextView createDateText;
    public TextView areaText;
    public RecyclerView farmRecycler;

    /**
     * Null until a code 1 reply arrives; editTask refuses to open the editor before then.
     */
    public ApiTaskInfoV2.DataDataBean taskInfo;
    /**
     * The same list instance the adapter was built with. It is cleared and refilled, never
     * replaced, so notifyDataSetChanged reflects the new content.
     */
    public List<ApiTaskInfoV2.DataDataBean.FarmDataDataBean> farmList = new ArrayList<>();
    public TaskDetailsFarmCLAdapter farmAdapter;
    /**
     * Two decimals, used both for the summed square metres and for the 亩 figure.
     */
    public DecimalFormat areaFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_task_details);
        new StatusBarHelper(this).setWhiteStatusBar();

        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");

        Intent intent = getIntent();
        taskId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(taskId)) {
            // task_jump_id is the extra name editTask itself uses when passing the id on.
            taskId = intent.getStringExtra("task_jump_id");
        }
        listJump = intent.getStringExtra("list_jump");

        contentText = findViewById(R.id.task_details_content);
        statusText = findViewById(R.id.task_details_status);
        dateText = findViewById(R.id.task_details_date);
        seasonText = findViewById(R.id.task_details_season);
        cropText = findViewById(R.id.task_details_crop);
        memberText = findViewById(R.id.task_details_member);
        machineText = findViewById(R.id.task_details_machine);
        materialText = findViewById(R.id.task_details_material);
        descText = findViewById(R.id.task_details_desc);
        createDateText = findViewById(R.id.task_details_create_date);
        areaText = findViewById(R.id.task_details_area);
        farmRecycler = findViewById(R.id.task_details_farm_list);

        // Until the task arrives, the list's own values (if passed) fill the header.
        if (!TextUtils.isEmpty(intent.getStringExtra("create_date"))) {
            createDateText.setText("创建时间：" + intent.getStringExtra("create_date"));
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("total_area"))) {
            // total_area is in square metres, so an extra of "1000" shows as 1.50亩.
            areaText.setText("地块总面积：" + toMu(intent.getStringExtra("total_area")) + "亩");
        }

        farmRecycler.setLayoutManager(new LinearLayoutManager(this));
        farmAdapter = new TaskDetailsFarmCLAdapter(this, farmList);
        farmRecycler.setAdapter(farmAdapter);
        farmAdapter.setListener(new TaskDetailsFarmCLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent plotIntent = new Intent(FarmServiceTaskDetailsActivity.this, FarmServicePlotDetailsActivity.class);
                // position indexes farmList, the list the adapter displays; the plot screen is
                // opened on that plot's id.
                plotIntent.putExtra("id", farmList.get(position).id);
                startActivity(plotIntent);
            }
        });

        findViewById(R.id.task_details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        findViewById(R.id.task_details_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTask();
            }
        });
        findViewById(R.id.task_details_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        loadTaskInfo();
        ActivityReporter.reportActivity(this);
    }

    /**
     * Fetches the task and fills every section. Only code 1 is shown; other codes and failures
     * leave the screen as it is.
     */
    public final void loadTaskInfo() {
        // Without an id no request is made, and the screen keeps whatever the intent pre-filled.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.service.example", true).create(FarmApi.class);
        farmApi.getTaskInfoV2(apiToken, taskId).enqueue(new Callback<ApiTaskInfoV2>() {
            @Override
            public void onResponse(Call<ApiTaskInfoV2> call, Response<ApiTaskInfoV2> response) {
                // Here code is numeric, and a missing data object is treated like a failure.
                if (response.body() != null && response.body().code == 1 && response.body().data != null) {
                    taskInfo = response.body().data;
                    showTaskInfo();
                }
            }

            @Override
            public void onFailure(Call<ApiTaskInfoV2> call, Throwable t) {
            }
        });
    }

    public final void showTaskInfo() {
        // textOr covers both null and empty values; the content line falls back to a plain label
        // instead of "无".
        contentText.setText(textOr(taskInfo.content, "作业内容"));
        statusText.setText("状态：" + textOr(taskInfo.task_status, "无"));
        dateText.setText("作业时间：" + textOr(taskInfo.start, "") + " 至 " + textOr(taskInfo.end, ""));
        seasonText.setText("作业季：" + textOr(taskInfo.season, "无"));
        cropText.setText("作物：" + textOr(taskInfo.crop, "无"));
        descText.setText("备注：" + textOr(taskInfo.desc, "无"));
        // The creation date is overwritten only when the server sends one, so otherwise the value
        // from the intent stays.
        if (!TextUtils.isEmpty(taskInfo.create_date)) {
            createDateText.setText("创建时间：" + taskInfo.create_date);
        }

        // Names are joined with 、, so members A and B give "A、B", and an empty or absent list
        // shows "无". The machine and material lines below are built the same way.
        StringBuilder members = new StringBuilder();
        if (taskInfo.member_data != null) {
            for (ApiTaskInfoV2.DataDataBean.MemberDataDataBean member : taskInfo.member_data) {
                if (members.length() > 0) {
                    members.append("、");
                }
                members.append(member.name);
            }
        }
        memberText.setText("作业人员：" + textOr(members.toString(), "无"));

        StringBuilder machines = new StringBuilder();
        if (taskInfo.machine_data != null) {
            for (ApiTaskInfoV2.DataDataBean.MachineDataDataBean machine : taskInfo.machine_data) {
                if (machines.length() > 0) {
                    machines.append("、");
                }
                machines.append(machine.name);
            }
        }
        machineText.setText("作业机械：" + textOr(machines.toString(), "无"));

        StringBuilder materials = new StringBuilder();
        if (taskInfo.material_data != null) {
            for (ApiTaskInfoV2.DataDataBean.MaterialDataDataBean material : taskInfo.material_data) {
                if (materials.length() > 0) {
                    materials.append("、");
                }
                materials.append(material.name);
            }
        }
        materialText.setText("作业物料：" + textOr(materials.toString(), "无"));

        // farmList is refilled before the total below is computed, because the fallback sum and
        // the plot count both read it.
        farmList.clear();
        if (taskInfo.farm_data != null) {
            farmList.addAll(taskInfo.farm_data);
        }
        farmAdapter.notifyDataSetChanged();

        // The server's total is shown when it sends one; otherwise the plots' areas are added up.
        String totalArea = taskInfo.farm_total_area;
        if (TextUtils.isEmpty(totalArea)) {
            // Plot areas "1000" and "500" sum to 1500, which is formatted as "1500.00" and shown
            // by toMu as 2.25亩.
            double sum = 0;
            for (ApiTaskInfoV2.DataDataBean.FarmDataDataBean farm : farmList) {
                if (!TextUtils.isEmpty(farm.area)) {
                    sum += Double.parseDouble(farm.area);
                }
            }
            totalArea = areaFormat.format(sum);
        }
        // The count in brackets is the number of plots listed, not a server figure.
        areaText.setText("地块总面积：" + toMu(totalArea) + "亩（" + farmList.size() + "块）");
    }

    /**
     * Areas come in square metres; shown in mu as the task list shows them (x 0.0015).
     */
    public final String toMu(String squareMetres) {
        // "666.67" gives 666.67 × 0.0015 = 1.000005, which shows as "1.00".
        return areaFormat.format(Double.parseDouble(squareMetres) * 0.0015);
    }

    /**
     * Null and empty text both give the fallback; any other text is returned unchanged.
     */
    public static String textOr(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    /**
     * Opens the task editor with the task as this screen loaded it.
     */
    public final void editTask() {
        if (taskInfo == null) {
            Toast.makeText(this, "作业单信息未加载", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FarmServiceAddTaskNewActivity.class);
        // The whole loaded task goes to the editor as JSON. The two statistics extras are passed
        // through from this screen's own intent.
        intent.putExtra("update_farm_data", new Gson().toJson(taskInfo));
        intent.putExtra("list_jump", "update");
        intent.putExtra("task_jump_id", taskId);
        intent.putExtra("statisticsType", getIntent().getStringExtra("statisticsType"));
        intent.putExtra("statisticsContent", getIntent().getStringExtra("statisticsContent"));
        startActivity(intent);
        // This screen closes, so it is not left underneath the editor.
        finish();
    }

    public final void showDeleteDialog() {
        final DialogHelper dialog = new DialogHelper(this);
        View rootView = dialog.showMessageDialog(R.layout.dialog_delete_confirm, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
        ((TextView) rootView.findViewById(R.id.tv_dialog_content)).setText("是否确认删除该作业单");
        rootView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        rootView.findViewById(R.id.tv_dialog_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent; the reply is reported only by
                // toast.
                dialog.dismissDialog();
                deleteTask();
            }
        });
    }

    /**
     * Deletes this task; on code 1 the screen goes back where it came from.
     */
    public final void deleteTask() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.service.example", true).create(FarmApi.class);
        farmApi.deleteTasks(apiToken, taskId).enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                // Only code 1 leads back. Other codes and network failures show the same failure
                // toast and leave this screen open.
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(FarmServiceTaskDetailsActivity.this, "删除成功!!", Toast.LENGTH_SHORT).show();
                    goBack();
                } else {
                    Toast.makeText(FarmServiceTaskDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceTaskDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The screens that open this one finish themselves, so back reopens the one named by
     * "list_jump"; any other value only closes this screen.
     */
    public final void goBack() {
        Intent intent = null;
        if ("jsWeb".equals(listJump)) {
            intent = new Intent(this, MyJsWebViewActivity.class);
        } else if ("task_list".equals(listJump)) {
            intent = new Intent(this, FarmServiceTaskListActivity.class);
            intent.putExtra("list_jump", "jsWeb");
        } else if ("plot_task_list".equals(listJump)) {
            intent = new Intent(this, FarmServicePlotTaskListActivity.class);
            intent.putExtra("statisticsType", getIntent().getStringExtra("statisticsType"));
            intent.putExtra("statisticsContent", getIntent().getStringExtra("statisticsContent"));
        } else if ("machine_details".equals(listJump)) {
            intent = new Intent(this, FarmServiceMachineDetailsActivity.class);
            intent.putExtra("machine_id", getIntent().getStringExtra("machine_id"));
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same route as the on-screen back button, so it reopens the
        // caller too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
