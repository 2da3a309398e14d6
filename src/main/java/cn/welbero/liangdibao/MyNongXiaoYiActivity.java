/*
 * Binds the views and the back handler in initView, then opens the "measurement" MMKV store.
 * initData then reads "api_token", with an empty string when it is absent, and passes it to
 * handleApiToken. mmkv is assigned only in onCreate, so initData has to run after that assignment.
 */
package cn.welbero.liangdibao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class MyNongXiaoYiActivity extends AppCompatActivity {

    public RelativeLayout backLayout;
    public RecyclerView recyclerView;

    public MMKV mmkv;
    private List<Object> dataList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nongxiaoyi);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        initView();
        // Opened after initView and before initData, which reads from it; calling initData any
        // earlier would hit a null mmkv.
        mmkv = MMKV.mmkvWithID("measurement");
        Gson gson = new Gson();
        initData();
    }

    public final void initData() {
        // Defaults to an empty string when no token is saved, so handleApiToken never receives
        // null from this call.
        String apiToken = mmkv.decodeString("api_token", "");
        handleApiToken(apiToken);
    }

    public final void initView() {
        backLayout = findViewById(R.id.nong_xiao_yi_back_layout);
        ImageView people = findViewById(R.id.id_people);
        TextView name = findViewById(R.id.name);
        TextView addTask = findViewById(R.id.add_a_task);
        TextView nongTianTask = findViewById(R.id.task);
        TextView nongTianRecord = findViewById(R.id.nong_tian_record);
        TextView obtainGood = findViewById(R.id.obtain_good);
        TextView moreText = findViewById(R.id.my_shop_status);
        recyclerView = findViewById(R.id.task_recyclerView);
        LinearLayout replaceLayout = findViewById(R.id.replace);
        ConstraintLayout emptyLayout = findViewById(R.id.nong_xiao_yi_empty_layout);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The default LinearLayoutManager gives a vertical, top-down task list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void handleApiToken(String apiToken) {
    }
}
