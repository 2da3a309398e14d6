/*
 * Lists the user's insurance policies, first from the JSON copy kept in MMKV and then from the
 * server on each onResume. Both sources fill the one dataList behind InsurancePolicyAdapter, so
 * after the adapter is built the list is only cleared and refilled in place. A reply with code 1
 * replaces the rows and rewrites the cache; a failed call leaves the cached rows showing. Back, by
 * key or by the back bar, simply finishes, returning to whichever screen opened this one.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.InsurancePolicyAdapter;
import cn.welbero.liangdibao.util.ApiGetInsurance;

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

public class InsurancePolicyActivity extends AppCompatActivity {
    private Context context = this;
    private Activity activity = this;

    private MMKV mmkv;
    private String apiToken;
    private RecyclerView recyclerView;
    private ConstraintLayout emptyLayout;
    private InsurancePolicyAdapter adapter;
    /**
     * The adapter keeps this list, so it must not be reassigned after the adapter exists.
     */
    private List<ApiGetInsurance.DataBean> dataList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_policy);

        new StatusBarHelper(activity).setWhiteStatusBar();

        // MMKV初始化以及赋值
        mmkv = MMKV.mmkvWithID("measurement");
        // Same MMKV store and token key as the insurance news screen.
        apiToken = mmkv.decodeString("api_token", "");

        // 返回动态界面
        ConstraintLayout backNewsLayout = findViewById(R.id.fanhuidongtaiye);
        backNewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only finishes, unlike the news screen's back bar, so the screen underneath is
                // shown again.
                finish();
            }
        });

        // 保单空动态浮层
        emptyLayout = findViewById(R.id.insurance_policy_empty_layout);

        // recyclerview初始化
        recyclerView = findViewById(R.id.insurance_policy_recyclerview);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 获取缓存
        String getInsuranceCache = mmkv.decodeString("getInsurance", "");
        // 如果有缓存
        if (!getInsuranceCache.equals("")){
            // GSON Parser
            Gson gson = new Gson();
            // 传入json对象和解析类型
            java.lang.reflect.Type type = new TypeToken<List<ApiGetInsurance.DataBean>>(){}.getType();
            // 解析json串到自己封装的状态
            dataList = gson.fromJson(getInsuranceCache, type);

            // 根据数据是否为空切换空布局
            if (dataList.size()>0) {
                emptyLayout.setVisibility(View.GONE);
                // onCreate always starts with a null adapter, so this builds it over the cached
                // list.
                if (adapter == null) {
                    adapter = new InsurancePolicyAdapter(context, activity, dataList);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty cached array shows the empty layout over the list.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        ActivityReporter.reportActivity(activity);

    }

    // 摁下返回键时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches the back bar: finish and consume the key so the default handling does not also
        // run.
        if (keyCode == event.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every show, after onCreate has drawn the cache, so the cached rows are
        // visible until the reply arrives.
        getInsurance();
    }

    // 获取保单
    public void getInsurance() {
        String fileUrl = "https://backend.example";
        // 创建retrofit对象
        Retrofit retrofit = RetrofitFactory.createRetrofit(fileUrl, false);
        // 创建网络访问接口实例
        FarmApi apiService = retrofit.create(FarmApi.class);
        // 对网络接口请求参数初始化
        Call<ApiGetInsurance> call = apiService.getInsurance(apiToken);
        // 请求方法异步式请求
        call.enqueue(new Callback<ApiGetInsurance>() {
            @Override
            public void onResponse(Call<ApiGetInsurance> call, Response<ApiGetInsurance> response) {
                // Success needs both a body and code 1; anything else keeps the current rows.
                if (response.body() != null && response.body().getCode()==1){
                    // Clearing in place keeps the adapter's reference valid; 3 cached policies and
                    // a reply of 2 leave exactly 2.
                    dataList.clear();
                    // 根据数据是否为空切换空布局
                    if (response.body().getData().size()>0){
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // 循环新增保单
                    for (int i=0;i<response.body().getData().size();i++){
                        dataList.add(response.body().getData().get(i));
                    }

                    // With no cache the adapter is created here over the same list; otherwise all
                    // rows are redrawn.
                    if (adapter==null){
                        adapter = new InsurancePolicyAdapter(context, activity, dataList);
                        recyclerView.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }

                    // Gson转换
                    Gson gson = new Gson();
                    // Overwrites the cache under the key onCreate reads, so the next opening
                    // starts from these policies.
                    mmkv.encode("getInsurance", gson.toJson(dataList));
                }
            }

            // No retry and no message; the cached list stays on screen.
            @Override
            public void onFailure(Call<ApiGetInsurance> call, Throwable throwable) {

            }
        });
    }






}
