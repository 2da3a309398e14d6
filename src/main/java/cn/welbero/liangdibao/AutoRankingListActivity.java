/*
 * Shows the automated ranking list. onCreate sets up the views and calls loadRankings, which asks
 * FarmApi for the list asynchronously using the api_token from the "measurement" MMKV store. A
 * response with code 1 is flattened into one row per sub-data item, with each row also carrying
 * its parent entry's ranking, name, work count and number. The rows go to a new
 * AutoRankingListAdapter. The empty view appears when no rows result or the request fails, and the
 * title-bar back button and the back key both just finish the screen.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.AutoRankingListAdapter;
import cn.welbero.liangdibao.util.ApiGetAutoRankingList;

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

public class AutoRankingListActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ConstraintLayout progressLayout;
    public LinearLayout emptyView;
    public MMKV store;
    public Context context = AutoRankingListActivity.this;
    public Activity activity = AutoRankingListActivity.this;
    /**
     * Root address for the Retrofit client built in loadRankings.
     */
    public String baseUrl = "https://measure.example";
    /**
     * Filled by loadRankings, which only appends to it.
     */
    public List<ApiGetAutoRankingList> rankings = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_ranking_list);
        new StatusBarHelper(activity).setWhiteStatusBar();
        store = MMKV.mmkvWithID("measurement");
        progressLayout = findViewById(R.id.progress_layout);
        emptyView = findViewById(R.id.empty_view);
        // The empty view stays hidden until the request ends with no rows or fails.
        emptyView.setVisibility(View.GONE);
        //标题栏返回按钮
        ConstraintLayout backLayout = findViewById(R.id.ranking_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishScreen();
            }
        });
        // 排行榜列表
        recyclerView = findViewById(R.id.ranking_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadRankings();
        ActivityReporter.reportActivity(activity);
    }

    public final void loadRankings() {
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
        // An empty token is sent when none is stored.
        Call<ApiGetAutoRankingList> rankingList = farmApi.getAutoRankingList(store.decodeString("api_token",""));
        rankingList.enqueue(new Callback<ApiGetAutoRankingList>() {
            @Override
            public void onResponse(Call<ApiGetAutoRankingList> call, Response<ApiGetAutoRankingList> response) {
                // Retrofit on Android delivers enqueue callbacks on the main thread, so the views
                // can be changed directly here.
                if (response.body() != null && response.body().getCode() == 1 ){
                    progressLayout.setVisibility(View.GONE);
                    // For example, entry A with two sub-data items and entry B with none give two
                    // rows, both carrying A's ranking, name, work count and number; B adds
                    // nothing.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        //加判断是否有value值
                        if (response.body().getData().get(i).getSub_data().size() > 0) {
                            for (int j = 0; j < response.body().getData().get(i).getSub_data().size(); j++) {
                                ApiGetAutoRankingList.DataBean.SubDataBean subDataBean = response.body().getData().get(i).getSub_data().get(j);
                                String user_ranking = response.body().getData().get(i).getUser_ranking();
                                String user_name = response.body().getData().get(i).getUser_name();
                                String user_work_num = response.body().getData().get(i).getUser_work_num();
                                String user_number = response.body().getData().get(i).getUser_number();
                                rankings.add(new ApiGetAutoRankingList(subDataBean,user_ranking,user_name,user_work_num,user_number));
                            }
                        } else {
                            // An entry with no sub-data adds no rows.
                            continue;
                        }
                    }
                    // The adapter is still set when there are no rows, and the empty view is shown
                    // as well.
                    if (rankings.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    AutoRankingListAdapter listAdapter = new AutoRankingListAdapter(context, rankings);
                    recyclerView.setAdapter(listAdapter);
                }
            }

            @Override
            public void onFailure(Call<ApiGetAutoRankingList> call, Throwable t) {
                // A network or parsing failure hides the progress view and shows the empty view,
                // and no adapter is set.
                progressLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    //返回
    public void finishScreen() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen closes only through finishScreen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //实现返回键监听
            finishScreen();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
