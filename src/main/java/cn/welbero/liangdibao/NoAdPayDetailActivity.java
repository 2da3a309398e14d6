/*
 * Shows the user's ad-removal purchase records, reading them from an MMKV cache first and
 * refreshing from the server when a flag asks for it. onCreate draws the cached list, then calls
 * fetchDetails only if "getNoAdPayDetail_date_bool" is true, which is also its default.
 * fetchDetails replaces the shared detailList with the server data, writes it back to the cache as
 * JSON, and calls loadCachedDetails. That method rebuilds the same list from the JSON and either
 * creates or notifies the adapter. NoAdPayActivity sets the flag after a payment, and this screen
 * clears it once the server returns more records than were shown.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.NoAdPayDetailAdapter;
import cn.welbero.liangdibao.util.ApiGetNoAdPayDetail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoAdPayDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public final Context context = this;
    public final Activity activity = this;

    public LinearLayout emptyView;

    /**
     * A single list instance is given to the adapter and refilled in place by both loaders, so
     * notifyDataSetChanged is enough to show new data.
     */
    public final List<ApiGetNoAdPayDetail.DataBean> detailList = new ArrayList<>();


    public RecyclerView recyclerView;

    public NoAdPayDetailAdapter adapter;

    public MMKV mmkv;

    public String apiToken;

    public Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ad_pay_detail);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");

        gson = new Gson();

        ConstraintLayout backBtn = findViewById(R.id.no_ad_pay_detail_back_btn);
        backBtn.setOnClickListener(this);

        emptyView = findViewById(R.id.no_ad_pay_detail_empty_view);

        recyclerView = findViewById(R.id.no_ad_pay_detail_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // The cache is drawn first, so records appear without waiting for the network.
        loadCachedDetails();

        Calendar calendar = Calendar.getInstance();
        long currentTimestamp = calendar.getTimeInMillis();
        long cirDate = mmkv.decodeLong("getNoAdPayDetail_date", 0);
        // Defaults to true, so a launch with no stored flag always fetches.
        boolean weatherLoad = mmkv.decodeBool("getNoAdPayDetail_date_bool", true);
        //是否需要请求数据
        if (weatherLoad){
            fetchDetails();
        }

        ActivityReporter.reportActivity(activity);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_ad_pay_detail_back_btn){
            finish();
        }
    }


    public void fetchDetails(){
        // 创建FarmApi实例
        FarmApi api = RetrofitFactory.createRetrofit("https://app-service.example", true).create(FarmApi.class);
        Call<ApiGetNoAdPayDetail> call = api.getNoAdPayDetail(apiToken);
        call.enqueue(new Callback<ApiGetNoAdPayDetail>() {
            @Override
            public void onResponse(@NonNull Call<ApiGetNoAdPayDetail> call, @NonNull Response<ApiGetNoAdPayDetail> response) {
                // Only a body with code 1 is used; anything else leaves the screen unchanged.
                if (response.body() != null && response.body().getCode() == 1){
                    //对比列表是否发生改变，
                    if (detailList.size() < response.body().getData().size()){
                        mmkv.encode("getNoAdPayDetail_date_bool", false);
                    }

                    // An empty server list shows the empty view but leaves detailList and the
                    // cache as they were.
                    if (response.body().getData().size() > 0){
                        emptyView.setVisibility(View.GONE);

                        if (detailList.size() > 0){
                            detailList.clear();
                        }
                        for (int i=0;i< response.body().getData().size();i++){
                            detailList.add(response.body().getData().get(i));
                        }

                        // The server result goes through the cache and back through
                        // loadCachedDetails, so only one path ever fills the adapter.
                        String items = gson.toJson(detailList);
                        mmkv.encode("getNoAdPayDetail", items);

                        loadCachedDetails();

                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A failed request leaves the cached list on screen and the flag as it was.
            @Override
            public void onFailure(@NonNull Call<ApiGetNoAdPayDetail> call, @NonNull Throwable t) {

            }
        });
    }

    public void loadCachedDetails() {
        // Gson returns null for an empty string, so a missing cache ends in the empty view.
        String cacheItems = mmkv.decodeString("getNoAdPayDetail", "");
        List<ApiGetNoAdPayDetail.DataBean> savedItems = gson.fromJson(cacheItems, new TypeToken<List<ApiGetNoAdPayDetail.DataBean>>() {
        }.getType());
        // Cleared before the refill so entries never duplicate across calls.
        if (detailList.size() > 0) {
            detailList.clear();
        }
        if (savedItems != null && savedItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            for (int j = 0; j < savedItems.size(); j++) {
                detailList.add(savedItems.get(j));
            }

            if (!cacheItems.equals("")) {
                // The adapter is created once and bound to detailList; later calls only notify it.
                if (adapter == null) {
                    adapter = new NoAdPayDetailAdapter(context, detailList);
                    recyclerView.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }
            }else {
                fetchDetails();
            }
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen just like the back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
