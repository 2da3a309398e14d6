/*
 * Shows the subsidy records matching the region and name passed in the intent. onCreate reads the
 * extras and starts with only the loading view visible. onResume calls loadDetails each time the
 * screen comes forward. loadDetails fetches asynchronously and, on code 1, hides loading and shows
 * either the list with a record count or the empty view. Each non-empty response builds a new
 * adapter over the shared details list.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.SubsidyDetailsAdapter;
import cn.welbero.liangdibao.util.ApiGetSubsidyInfo;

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
import retrofit2.Retrofit;

public class SubsidyDetailsActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public MMKV mmkv;
    /**
     * Taken from the "region" extra in onCreate and sent with each request together with name.
     */
    public String region;
    public String name;
    public ConstraintLayout emptyLayout;
    public LinearLayout loadingLayout;
    /**
     * Rebuilt from each non-empty response and handed to a fresh adapter.
     */
    public List<ApiGetSubsidyInfo.DataBean> details = new ArrayList<>();
    public LinearLayout listLayout;
    public TextView countText;
    public RecyclerView recyclerView;

    /**
     * Only a non-null body with code 1 updates the views; other codes and onFailure leave the
     * views as they were.
     */
    public void loadDetails(){
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example",false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetSubsidyInfo> call = api.getSubsidyInfo(region,name);
        call.enqueue(new Callback<ApiGetSubsidyInfo>() {
            @Override
            public void onResponse(Call<ApiGetSubsidyInfo> call, Response<ApiGetSubsidyInfo> response) {
                if(response.body()!=null && response.body().getCode()==1){
                    loadingLayout.setVisibility(View.GONE);
                    if(response.body().getData().size()>0){
                        emptyLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        // Cleared first so that a reload on resume replaces the rows; for example,
                        // 3 records loaded twice still give 3, not 6.
                        details.clear();
                        for (int i=0;i<response.body().getData().size();i++){
                            details.add(response.body().getData().get(i));
                        }
                        // A new adapter is attached on every non-empty response rather than
                        // notifying an existing one.
                        SubsidyDetailsAdapter subsidyDetailsAdapter = new SubsidyDetailsAdapter(context,details);
                        recyclerView.setAdapter(subsidyDetailsAdapter);
                        // Concatenating with an empty string turns the record count into text, so
                        // 4 records show "4".
                        countText.setText(details.size()+"");
                        countText.setVisibility(View.VISIBLE);
                    }else{
                        // With no records, the count is hidden and the empty view is shown. The
                        // list layout is hidden too, since an earlier load may have shown it.
                        countText.setVisibility(View.GONE);
                        listLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiGetSubsidyInfo> call, Throwable t) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurement_details);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        // mmkv
        mmkv = MMKV.mmkvWithID("measurement");
        String api_token = mmkv.decodeString("api_token","");
        Intent intent = getIntent();
        // getStringExtra yields null when the extra is absent, and that value is passed to the
        // request as is.
        region = intent.getStringExtra("region");
        name = intent.getStringExtra("name");
        ConstraintLayout closeCL = findViewById(R.id.measurementDCloseCL);
        closeCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyLayout = findViewById(R.id.emptylayout);
        // Starting state: only the loading view is visible, and the empty and list views stay
        // hidden until the first successful response chooses between them.
        emptyLayout.setVisibility(View.GONE);
        loadingLayout = findViewById(R.id.loadinglayout);
        loadingLayout.setVisibility(View.VISIBLE);
        listLayout = findViewById(R.id.detailListLayout);
        listLayout.setVisibility(View.GONE);
        countText = findViewById(R.id.detailCount);
        recyclerView = findViewById(R.id.assessDetailsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that item changes do not alter its own size, and disabling nested
        // scrolling keeps it from taking part in a scrolling parent's gestures.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so coming back to this screen always re-queries with the same
        // region and name.
        loadDetails();
    }
}
