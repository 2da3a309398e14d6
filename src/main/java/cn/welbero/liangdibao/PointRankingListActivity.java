/*
 * Shows the points ranking. loadRankings makes one request whose response gives both the ranking
 * entries and the current user's rank, name and total, and all of these go to a
 * PointRankingListAdapter. The rule link opens PointRuleActivity on top of this screen; the back
 * control and the back key finish the activity.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.adapter.PointRankingListAdapter;
import cn.welbero.liangdibao.util.ApiGetPointRankingList;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PointRankingListActivity extends AppCompatActivity
{
    public Context context = PointRankingListActivity.this;
    public Activity activity = PointRankingListActivity.this;
    public MMKV mmkv;

    public RecyclerView recyclerView;
    /**
     * Hidden once rankings load successfully; otherwise it stays visible.
     */
    public ConstraintLayout constraintLayout_holder;
    /**
     * Holds the sub_data entries from the response; it is appended to and never cleared, and
     * loadRankings runs only from onCreate.
     */
    public List<ApiGetPointRankingList.DataBean.SubDataBean> rankings = new ArrayList<>();
    public String baseUrl = "https://service.example";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_ranking_list_activity);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        TextView text_rule = findViewById(R.id.text_rule);
        text_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, PointRuleActivity.class);
                // Opened without flags, so closing the rule page returns here.
                startActivity(intent);

            }
        });

        ConstraintLayout constraintLayout_back = findViewById(R.id.constraintLayout_rankingBack);
        constraintLayout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        recyclerView = findViewById(R.id.recyclerview_rankingList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        constraintLayout_holder = findViewById(R.id.constraintLayout_holder);

        // Runs once per activity instance; the ranking is not refreshed on resume.
        loadRankings();

        ActivityReporter.reportActivity(activity);
    }

    public final void loadRankings()
    {
        mmkv = MMKV.mmkvWithID("measurement");
        String api_token = mmkv.decodeString("api_token", "");

        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, Boolean.FALSE);
        final FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetPointRankingList> call = farmApi.getPointRankingList(api_token);

        call.enqueue(new Callback<ApiGetPointRankingList>() {
            @Override
            public void onResponse(Call<ApiGetPointRankingList> call, Response<ApiGetPointRankingList> response) {

                if (response.body() != null && response.body().getCode() == 1)
                {
                    // Only a response with code 1 hides this view; on failure or any other code it
                    // stays visible and the list stays empty.
                    constraintLayout_holder.setVisibility(View.GONE);

                    // Only the sub_data list becomes adapter rows; the user's own entry comes from
                    // separate fields below.
                    for (int i=0; i<response.body().getData().getSub_data().size(); i++)
                    {
                        rankings.add(response.body().getData().getSub_data().get(i));

                    }

                    // These three user fields come from the top level of data, not from sub_data,
                    // and go to the adapter next to the list.
                    String user_ranking = response.body().getData().getUser_ranking();
                    String user_name = response.body().getData().getUser_name();
                    String user_total = response.body().getData().getUser_total();

                    PointRankingListAdapter adapter = new PointRankingListAdapter(context, rankings, user_ranking, user_name, user_total);
                    recyclerView.setAdapter(adapter);

                }

            }

            @Override
            public void onFailure(Call<ApiGetPointRankingList> call, Throwable t) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Returns true so the default back handling is not also run.
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
