/*
 * Shows the user's point history. onCreate calls loadDetails once; it fetches the list with the
 * stored token, appends the entries to dataItems and shows them through a PointDetailAdapter. The
 * back control and the back key both just finish the activity.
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

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.adapter.PointDetailAdapter;
import cn.welbero.liangdibao.util.ApiGetPointList;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PointDetailActivity extends AppCompatActivity implements View.OnClickListener
{
    public Context context = PointDetailActivity.this;
    public Activity activity = PointDetailActivity.this;
    public MMKV mmkv;

    public RecyclerView recyclerView;
    /**
     * Filled only by loadDetails, which appends to it without clearing it first.
     */
    public List<ApiGetPointList.DataBean> dataItems = new ArrayList<>();
    public String baseUrl = "https://service.example";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_detail_activity);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        ConstraintLayout constraintLayout_back = findViewById(R.id.constraintLayout_pointDetailBack);
        constraintLayout_back.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview_point);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Called only here, so the history loads once per activity instance and is not refreshed
        // on resume.
        loadDetails();

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.constraintLayout_pointDetailBack:
                finish();
                break;
        }
    }

    public final void loadDetails()
    {
        mmkv = MMKV.mmkvWithID("measurement");
        // If no token is stored, the empty default is sent.
        String api_token = mmkv.decodeString("api_token", "");

        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, Boolean.FALSE);
        final FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetPointList> call = farmApi.getPointList(api_token);

        call.enqueue(new Callback<ApiGetPointList>() {
            @Override
            public void onResponse(Call<ApiGetPointList> call, Response<ApiGetPointList> response) {

                // Any code other than 1, a null body or onFailure leaves the list without an
                // adapter, so nothing is shown.
                if (response.body() != null && response.body().getCode() == 1)
                {
                    for (int i=0; i<response.body().getData().size(); i++)
                    {
                        dataItems.add(response.body().getData().get(i));

                    }
                    // The adapter is created only after the loop has copied every entry into
                    // dataItems.
                    PointDetailAdapter adapter = new PointDetailAdapter(context, dataItems);

                    recyclerView.setAdapter(adapter);

                }

            }

            @Override
            public void onFailure(Call<ApiGetPointList> call, Throwable t) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns true after finishing so the system's default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
