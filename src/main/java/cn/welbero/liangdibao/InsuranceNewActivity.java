/*
 * Shows the insurance news list: onCreate draws the last copy saved in MMKV, and every onResume
 * asks the server again and replaces it. Both paths fill the one dataList that InsuranceNewAdapter
 * is built on, so once the adapter exists the list must be changed in place. A successful reply is
 * written back to the cache as JSON, which the next onCreate reads, and a failed call leaves the
 * cached rows on screen. The back key and the back bar both open HomeMenuActivity and close this
 * screen, while the policy link opens InsurancePolicyActivity on top.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.InsuranceNewAdapter;
import cn.welbero.liangdibao.util.ApiGetInsuranceAd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InsuranceNewActivity extends AppCompatActivity {
    /**
     * Both fields hold this activity itself, typed as the two kinds the helpers and adapter take.
     */
    private Context context = this;
    private Activity activity = this;

    private MMKV mmkv;
    private String apiToken;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private InsuranceNewAdapter adapter;
    /**
     * Shared by the cache path and the network callback; the adapter keeps this exact list object,
     * so after the adapter is made the list may only be cleared and refilled, never reassigned.
     */
    private List<ApiGetInsuranceAd.DataBean> dataList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_new);

        new StatusBarHelper(activity).setWhiteStatusBar();

        // MMKV初始化以及赋值
        mmkv = MMKV.mmkvWithID("measurement");
        // Read once here and sent with every request from this screen; a missing token is sent as
        // the empty default.
        apiToken = mmkv.decodeString("api_token", "");


        // 返回菜单界面
        ConstraintLayout backMenuLayout = findViewById(R.id.fanhuicaidanlan);
        backMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the home menu and finishes this screen, so it is not left behind in the
                // back stack; onKeyDown does the same for the hardware back key.
                Intent intent = new Intent(context, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 保单查询页面
        TextView baodanView = findViewById(R.id.baodan);
        baodanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InsurancePolicyActivity.class);
                // No finish here, so closing the policy screen returns to this list, whose
                // onResume then fetches again.
                startActivity(intent);
            }
        });

        // 保险动态空layout
        emptyLayout = findViewById(R.id.insurance_new_empty_layout);

        // recyclerview初始化
        recyclerView = findViewById(R.id.insurance_new_recyclerview);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 获取缓存
        String getInsuranceAd = mmkv.decodeString("getInsuranceAdNew", "");
        // 如果有缓存
        if (!getInsuranceAd.equals("")){
            // GSON Parser
            Gson gson = new Gson();
            // 传入json对象和解析类型
            java.lang.reflect.Type type = new TypeToken<List<ApiGetInsuranceAd.DataBean>>(){}.getType();
            // 解析json串到自己封装的状态
            dataList = gson.fromJson(getInsuranceAd, type);

            // 根据数据是否为空切换空布局
            if (dataList.size()>0) {
                // The adapter is still null during onCreate, so this builds it over the list just
                // parsed from the cache.
                emptyLayout.setVisibility(View.GONE);
                if (adapter == null) {
                    adapter = new InsuranceNewAdapter(context, activity, dataList);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A cached empty list, stored as [], shows the empty layout instead of a blank
                // list.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        ActivityReporter.reportActivity(activity);
    }

    // 摁下返回键时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back bar, and returning true stops the default back handling.
        if (keyCode == event.KEYCODE_BACK){
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on each return to this screen, so the list is refreshed from the
        // server every time it is shown.
        getInsuranceAd();
    }

    // 获取保险动态
    public void getInsuranceAd() {
        String fileUrl = "https://backend.example";
        // 创建retrofit对象
        Retrofit retrofit = RetrofitFactory.createRetrofit(fileUrl, false);
        // 创建网络访问接口实例
        FarmApi apiService = retrofit.create(FarmApi.class);
        // 对网络接口请求参数初始化
        Call<ApiGetInsuranceAd> call = apiService.getInsuranceAd(apiToken);
        // 请求方法异步式请求
        call.enqueue(new Callback<ApiGetInsuranceAd>() {
            @Override
            public void onResponse(Call<ApiGetInsuranceAd> call, Response<ApiGetInsuranceAd> response) {
                // Only a non-null body with code 1 counts as success; any other code or a null
                // body changes nothing on screen.
                if (response.body() != null && response.body().getCode()==1){
                    // Cleared in place rather than replaced so the adapter, which holds this list,
                    // sees the new rows; 5 cached rows and a reply of 2 leave exactly 2.
                    dataList.clear();
                    // 根据数据是否为空切换空布局
                    if (response.body().getData().size()>0){
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // 循环添加数据
                    for (int i=0;i<response.body().getData().size();i++){
                        dataList.add(response.body().getData().get(i));
                    }

                    // With no cache the adapter is first made here, over the same list; otherwise
                    // it is told to redraw every row.
                    if (adapter==null){
                        adapter = new InsuranceNewAdapter(context, activity, dataList);
                        recyclerView.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }

                    // Gson转换
                    Gson gson = new Gson();
                    // Stores the fresh list as JSON under the key onCreate reads, so the next
                    // launch shows these rows before the network answers.
                    mmkv.encode("getInsuranceAdNew", gson.toJson(dataList));
                }
            }

            // Failures are ignored, leaving the cached rows and the empty-layout state as they
            // were.
            @Override
            public void onFailure(Call<ApiGetInsuranceAd> call, Throwable throwable) {

            }
        });
    }


}
