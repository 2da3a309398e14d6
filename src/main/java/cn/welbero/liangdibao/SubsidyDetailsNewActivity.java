/*
 * Pages through subsidy records filtered by region, machine, factory and model, using id as a
 * cursor. An empty id asks for the first page, while a record id asks for the page after that
 * record. Pull-to-refresh clears id and sets refreshFlag. Load-more takes the id of the last
 * loaded record. A trailing null in details marks the end of the list, and load-more does nothing
 * while that null is last or while a refresh request is pending. refreshFlag is cleared once the
 * response or failure comes back.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.SubsidyDetailsNewAdapter;
import cn.welbero.liangdibao.util.ApiGetSubsidyInfoByMachine;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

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

public class SubsidyDetailsNewActivity extends AppCompatActivity {
    public Activity activity = this;
    public Context context = this;
    public ConstraintLayout emptyLayout;
    public LinearLayout loadingLayout;
    public XRecyclerView recyclerView;
    /**
     * Created once, on the first non-empty response; later pages only notify it, because it wraps
     * the same details list.
     */
    public SubsidyDetailsNewAdapter adapter;
    /**
     * Accumulates all loaded pages and may end with a single null sentinel.
     */
    public List<ApiGetSubsidyInfoByMachine.DataBean> details = new ArrayList<>();
    /**
     * Holds "true" while a refresh request is pending and the empty string otherwise; onLoadMore
     * checks it so a page is not requested during a refresh.
     */
    public String refreshFlag = "";
    /**
     * Paging cursor: the empty string means start over, otherwise it holds the id of the last
     * record already shown.
     */
    public String id;
    public String region;
    public String machine;
    public String factory;
    public String model;

    public void loadDetails(){
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example",false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetSubsidyInfoByMachine> call = api.getSubsidyInfoByMachine(region,machine,factory,model,id);
        call.enqueue(new Callback<ApiGetSubsidyInfoByMachine>() {
            @Override
            public void onResponse(Call<ApiGetSubsidyInfoByMachine> call, Response<ApiGetSubsidyInfoByMachine> response) {
                if(response.body()!=null && response.body().getCode()==1){
                    loadingLayout.setVisibility(View.GONE);
                    if(response.body().getData().size()>0){
                        emptyLayout.setVisibility(View.GONE);
                        // Old rows are dropped only when the cursor is empty, which means a first
                        // load or a refresh; a load-more with a cursor appends to what is there.
                        if(details!=null && details.size()>0 && id.equals("")){
                            details.clear();
                        }
                        for (int i=0;i<response.body().getData().size();i++){
                            details.add(response.body().getData().get(i));
                        }
                        // a trailing null entry marks that no further page follows
                        if(details.size()<5){
                            // Uses the total list size, not the page size. For example, a first
                            // page of 3 records gives size 3, so a null is appended, the list ends
                            // at 4 entries, and load-more stops.
                            details.add(null);
                        }
                        if (adapter==null) {
                            adapter = new SubsidyDetailsNewAdapter(context, details);
                            recyclerView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // An empty page means nothing follows, so the sentinel is added unless it
                        // is already last. For example, 10 records followed by an empty page
                        // become 11 entries ending in null. The guard prevents a second null.
                        if(details!=null && details.size()>0 && details.get(details.size()-1)!=null){
                            details.add(null);
                        }
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                        // The list is empty only when the very first request returned no records,
                        // so only then is the empty view shown.
                        if(details.size()==0){
                            emptyLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                }
                // Cleared after any response, including codes other than 1, so load-more is
                // allowed again.
                refreshFlag = "";
            }
            @Override
            public void onFailure(Call<ApiGetSubsidyInfoByMachine> call, Throwable t) {
                // On failure the empty view is reused as an offline notice, with its icon and tip
                // text replaced by the offline drawable and a no-network message.
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                ImageView emptyIcon = findViewById(R.id.emptyIcon);
                emptyIcon.setImageResource(R.drawable.offline);
                TextView emptyTip = findViewById(R.id.emptyTip);
                emptyTip.setText("暂无网络");
                refreshFlag = "";
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurement_details_new);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        Intent intent = getIntent();
        String api_token = intent.getStringExtra("api_token");
        region = intent.getStringExtra("region");
        machine = intent.getStringExtra("machine");
        factory = intent.getStringExtra("factory");
        model = intent.getStringExtra("model");
        // The initial cursor comes from the intent; an empty value makes the first response
        // replace whatever is in details.
        id = intent.getStringExtra("id");
        emptyLayout = findViewById(R.id.emptylayout);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout = findViewById(R.id.loadinglayout);
        loadingLayout.setVisibility(View.VISIBLE);
        ConstraintLayout closeCL = findViewById(R.id.assessDetailNewClose);
        closeCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.assessDetailsNewList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes loadDetails clear the list and start from the first
                // page. refreshComplete is called at once, so the pull indicator does not wait for
                // the response.
                id = "";
                recyclerView.refreshComplete();
                refreshFlag = "true";
                loadDetails();
            }
            @Override
            public void onLoadMore() {
                // The indicator is released at once. A request is made only when no refresh is
                // pending, the list is not empty and its last entry is a real record rather than
                // the end sentinel.
                recyclerView.loadMoreComplete();
                if(refreshFlag.equals("") && details.size()>0 && details.get(details.size()-1)!=null) {
                    id = details.get(details.size() - 1).getId();
                    loadDetails();
                }
            }
        });
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while no adapter exists, so returning to this screen keeps the pages already
        // loaded. Because the adapter is created only for a non-empty response, an empty first
        // result is retried on the next resume.
        if (adapter == null) {
            loadDetails();
        }
    }
}
