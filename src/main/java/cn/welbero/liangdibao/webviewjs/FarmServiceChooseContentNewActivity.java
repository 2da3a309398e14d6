/*
 * Lets the user pick one task content item from a server list shown in a four-column grid,
 * mirroring the choice in selectedContent and in the "measurement" MMKV store under
 * "plot_content_choose". Confirming returns the choice, with the forwarded plot extras, to the
 * calling activity through setResult and then finishes, rather than launching a new screen.
 * Loading starts in onCreate; the asynchronous response fills the list, preselects an item, and
 * attaches the adapter and its check listener. Back presses and the title bar's back area both go
 * through navigateBack.
 */
package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentGridAdapter;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceChooseContentNewActivity extends AppCompatActivity implements View.OnClickListener{

    // 顶部
    public ConstraintLayout backLayout;

    // 标签容器和确定按钮
    public RecyclerView listContainer;
    RecyclerView recyclerView;
    public TextView confirmButton;
    public TextView selectedText;

    // 标签数据
    public String selectedContent;

    /**
     * The adapter holds this same list, so isChoose flags changed here drive what the grid shows.
     */
    public List<ApiTaskMapContent.DataDataBean> mTaskNameChooseList = new ArrayList<>();// 请求到的标签名称数据集
    private MyFarmServiceTaskChooseContentGridAdapter myFarmServiceTaskChooseContentGridAdapter;


    // 标识符
    public String apiToken;
    /**
     * Snapshot taken in onCreate; later taps update MMKV only, not this field.
     */
    public String savedContent;
    public MMKV mmkv;
    /**
     * Existing-task JSON from the intent; used for preselection when no content is saved, and
     * passed back on confirm.
     */
    public String updateFarmData;
    public String listJump;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_task_choose_content_new);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // The token and the last content choice share this named store.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token","");
        savedContent = mmkv.decodeString("plot_content_choose","");

        updateFarmData = getIntent().getStringExtra("update_farm_data");
        listJump = getIntent().getStringExtra("list_jump");

        // Views are looked up before the request starts, since the callback writes into them.
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    @Override
    public void onBackPressed() {
        // 在这里处理返回按钮的点击事件
        super.onBackPressed(); // 调用父类方法
        // 自定义处理逻辑
        navigateBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming the key with true routes back presses through navigateBack.
            case KeyEvent.KEYCODE_BACK:
                navigateBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The exit route depends on the incoming extras: "id_choose_page" in plot_choose_page opens
     * the plot chooser with the update flag and farm data; failing that, any non-empty
     * plot_id_choose opens it bare; otherwise this screen simply finishes.
     */
    public final void navigateBack() {
        String plotChoosePage = getIntent().getStringExtra("plot_choose_page");
        String plotIdChoose = getIntent().getStringExtra("plot_id_choose");
        if (!TextUtils.isEmpty(plotChoosePage) && plotChoosePage.equals("id_choose_page")) {
            Intent intent = new Intent(FarmServiceChooseContentNewActivity.this, FarmServiceTaskChoosePlotActivity.class);
            if (!TextUtils.isEmpty(listJump)) {
                if ("update".equals(listJump)) {
                    intent.putExtra("list_jump","update");
                }
            }
            intent.putExtra("update_farm_data",getIntent().getStringExtra("update_farm_data"));
            startActivity(intent);
            finish();
        }else if (!TextUtils.isEmpty(plotIdChoose)) {
            Intent intent = new Intent(FarmServiceChooseContentNewActivity.this, FarmServiceTaskChoosePlotActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    public final void initView() {
        // 顶部
        backLayout = findViewById(R.id.title_layout_back);
        listContainer = findViewById(R.id.task_content_listview);
        recyclerView = findViewById(R.id.select_farm_service_plot_recyclerview);
        confirmButton = findViewById(R.id.plot_choose_content_confirm_button);
        selectedText = findViewById(R.id.plot_choose_content_selected_text);

        TextView textView = findViewById(R.id.tv_title_bar_text);
        // Together the nested checks mean list_jump equals "update"; only then is the title
        // replaced.
        if (!TextUtils.isEmpty(listJump)) {
            if ("update".equals(listJump)) {
                textView.setText("修改作业单");
            }
        }

        // 顶部点击事件监听
        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }



    public final void initData() {
        loadContentList();
    }

    public final void loadContentList() {
        // Runs asynchronously. The grid is built only inside onResponse when the body is non-null
        // with code 1; any other response leaves the screen empty without a message.
        RetrofitFactory.createRetrofit("https://measure.service.example",true).create(FarmApi.class).getTaskContent(apiToken).enqueue(new Callback<ApiTaskMapContent>() {
            @Override
            public void onResponse(Call<ApiTaskMapContent> call, Response<ApiTaskMapContent> response) {
                if (response.body() != null && response.body().code == 1) {
                    mTaskNameChooseList.clear();
                    mTaskNameChooseList.addAll(response.body().data);
                    // Preselection order: a non-empty saved choice wins, and the task JSON is read
                    // only when nothing is saved. Example: saved "" and task content "B" over
                    // names [A, B] marks item 1 and writes "B" to MMKV.
                    if (!TextUtils.isEmpty(savedContent)) {
                        for (int i = 0; i < mTaskNameChooseList.size(); i++) {
                            // Exact string match; every matching item is marked, and with
                            // duplicates selectedContent holds the last one.
                            if (mTaskNameChooseList.get(i).name.equals(savedContent)) {
                                mTaskNameChooseList.get(i).isChoose = true;
                                selectedContent = mTaskNameChooseList.get(i).name;
                                selectedText.setText(selectedContent);
                                mmkv.encode("plot_content_choose", selectedContent);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(updateFarmData)) {
                            ApiTaskInfo.DataDataBean farmData = new Gson().fromJson(updateFarmData, ApiTaskInfo.DataDataBean.class);
                            for (int i = 0; i < mTaskNameChooseList.size(); i++) {
                                if (mTaskNameChooseList.get(i).name.equals(farmData.content)) {
                                    mTaskNameChooseList.get(i).isChoose = true;
                                    selectedContent = mTaskNameChooseList.get(i).name;
                                    selectedText.setText(selectedContent);
                                    mmkv.encode("plot_content_choose", selectedContent);
                                }
                            }
                        }
                    }

                    // 创建 GridLayoutManager，指定每行显示 4 个项目
                    GridLayoutManager layoutManager = new GridLayoutManager(FarmServiceChooseContentNewActivity.this, 4);
                    // Four items per row; the manager and adapter are rebuilt on each successful
                    // load.
                    listContainer.setLayoutManager(layoutManager);

                    myFarmServiceTaskChooseContentGridAdapter = new MyFarmServiceTaskChooseContentGridAdapter(mTaskNameChooseList, FarmServiceChooseContentNewActivity.this);
                    listContainer.setAdapter(myFarmServiceTaskChooseContentGridAdapter);
                    myFarmServiceTaskChooseContentGridAdapter.setListener(new MyFarmServiceTaskChooseContentGridAdapter.TaskContentGridCheckListener() {
                        @Override
                        public void onContentChecked(int position, boolean isChecked) {
                            // Single-choice rule: only the tapped position keeps a flag, set to
                            // isChecked, and all others are cleared. The name, label and MMKV
                            // value follow the tapped item even when it was unchecked. Example:
                            // tapping position 0 while 3 is chosen leaves only 0 flagged.
                            selectedContent = mTaskNameChooseList.get(position).name;
                            selectedText.setText(selectedContent);

                            for (int j = 0; j < mTaskNameChooseList.size(); j++) {
                                if (j == position) {
                                    mTaskNameChooseList.get(position).isChoose = isChecked;
                                    mmkv.encode("plot_content_choose", mTaskNameChooseList.get(position).name);
                                } else {
                                    mTaskNameChooseList.get(j).isChoose = false;
                                }
                            }
                            // Whole-list refresh, because the previously chosen item changed too.
                            myFarmServiceTaskChooseContentGridAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<ApiTaskMapContent> call, Throwable t) {
                // Shown only when the request itself fails; the list and selection are left as
                // they were.
                Toast.makeText(getApplicationContext(), "作业内容加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_layout_back) {
            navigateBack();
        } else if (v.getId() == R.id.plot_choose_content_confirm_button) {
            // This intent carries the result rather than a screen to launch: selectedContent (null
            // if nothing was chosen), the forwarded plot name and id, the update data, and the
            // update flag when set.
            Intent intent = new Intent(FarmServiceChooseContentNewActivity.this,FarmServiceAddTaskActivity.class);
            intent.putExtra("content_choose",selectedContent);
            intent.putExtra("plot_name_choose",getIntent().getStringExtra("plot_name_choose"));
            intent.putExtra("plot_id_choose",getIntent().getStringExtra("plot_id_choose"));
            intent.putExtra("plot_choose_page","content_choose_page");
            intent.putExtra("update_farm_data",updateFarmData);
            if (!TextUtils.isEmpty(listJump)) {
                if ("update".equals(listJump)) {
                    intent.putExtra("list_jump","update");
                }
            }
            // The caller receives this data only if it started this screen for a result; finish
            // follows immediately.
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }
}
