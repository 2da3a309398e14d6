/*
 * Lets the user pick plots from a list fetched from the server and returns the choice to the
 * calling screen. onCreate reads the caller's mode, a count and the already selected ids. Each
 * onResume then calls loadFarms, which requests the farms with the stored api_token and builds an
 * ExistingPlotAdapter. The finish button sends back the adapter's selected ids, total area, first
 * owner's name, mobile and images. The title and the back key instead return the original ids with
 * an empty area and mode "1", and both paths use result code 5.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.ExistingPlotAdapter;
import cn.welbero.liangdibao.util.ApiGetFarms;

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

public class ExistingPlotActivity extends AppCompatActivity implements View.OnClickListener {

    public List<ApiGetFarms.DataBean> plots;
    public RecyclerView recyclerView;
    public ExistingPlotAdapter adapter;
    public LinearLayout emptyLayout;

    /**
     * Runs on every resume. plots is replaced with a fresh list each time, so earlier results are
     * never appended twice. The empty layout stays until a reply with code 1 and at least one plot arrives.
     */
    public void loadFarms(){
        emptyLayout.setVisibility(View.VISIBLE);
        String token = kv.decodeString("api_token", "");
        Call<ApiGetFarms> call = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class).getFarms(token, "");
        plots = new ArrayList<>();
        plots.clear();
        call.enqueue(new Callback<ApiGetFarms>() {
            @Override
            public void onResponse(Call<ApiGetFarms> call, Response<ApiGetFarms> response) {
                // Only a body with code 1 is accepted. Any other reply, an empty plot list, or a
                // failure, leaves the empty layout showing.
                if (response.body() != null && response.body().getCode() == 1) {
                    // An empty plot list leaves the empty layout visible and no adapter is
                    // created.
                    if (response.body().getData().size() != 0) {
                        emptyLayout.setVisibility(View.GONE);
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            plots.add(response.body().getData().get(i));
                        }
                        // 已选地块的id列表
                        List<String> selectedIds = new ArrayList<>();
                        if (areaId != null && !areaId.equals("")) {
                            // The incoming ids are a comma-separated string; for example "3,8"
                            // becomes the list 3 and 8, which is handed to the adapter together
                            // with count.
                            String[] ids = areaId.split(",");
                            for (int i = 0; i < ids.length; i++) {
                                selectedIds.add(ids[i]);
                            }
                        }
                        // A fresh adapter is built on every successful load, so its selection
                        // starts again from the ids passed in by the caller, not from taps made
                        // before the last resume.
                        adapter = new ExistingPlotAdapter(plots, context, selectedIds, count);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarms> call, Throwable t) {
            }
        });
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.finish:
                // Without an adapter, no result is set, so the caller receives the default
                // canceled result with no data.
                if (adapter != null) {
                    intent.putExtra("area_id", adapter.getSelectedIds());
                    intent.putExtra("area", adapter.getTotalArea());
                    intent.putExtra("owner_name", adapter.getFirstOwnerName());
                    intent.putExtra("owner_mobile", adapter.getFirstOwnerMobile());
                    intent.putExtra("owner_image", adapter.getSelectedImages());
                    // The caller's mode is returned only when some area was selected; an empty
                    // total area sends mode "1", the same as leaving without choosing.
                    if (adapter.getTotalArea().length() > 0) {
                        intent.putExtra("mode", mode);
                    } else {
                        intent.putExtra("mode", "1");
                    }
                    setResult(resultCode, intent);
                }
                finish();
                break;
            case R.id.title:
                // Leaving via the title returns the ids the screen was opened with, so the
                // caller's earlier selection is kept.
                intent.putExtra("area_id", areaId);
                intent.putExtra("area", "");
                intent.putExtra("mode", "1");
                setResult(resultCode, intent);
                finish();
                break;
        }
    }

    public String mode;
    public String baseUrl = "https://service.example";
    public MMKV kv;
    /**
     * Shared result code for every path that calls setResult here.
     */
    public int resultCode = 5;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_existing_plot);

        // 设置状态栏白色，图标黑色
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        kv = MMKV.mmkvWithID("measurement");

        Intent intent = getIntent();
        mode = intent.getStringExtra("mode");
        // A missing "number" extra gives 0; the value is passed to the adapter unchanged.
        count = intent.getIntExtra("number", 0);
        // May be null if the caller sends no "area_id"; loadFarms checks for null before
        // splitting.
        areaId = intent.getStringExtra("area_id");

        ConstraintLayout title = findViewById(R.id.title);
        title.setOnClickListener(this);

        TextView done = findViewById(R.id.finish);
        done.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        emptyLayout = findViewById(R.id.empty_layout);
        ActivityReporter.reportActivity(activity);
    }

    public String areaId = "";
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        Intent intent = new Intent();
        intent.putExtra("area_id", areaId);
        intent.putExtra("area", "");
        intent.putExtra("mode", "1");
        setResult(resultCode, intent);
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFarms();
    }

    /**
     * Field initialisers run when the activity is constructed, before onCreate, so these are
     * already set when onCreate and the callbacks use them.
     */
    public Activity activity = this;
    public Context context = this;
    public int count = 0;
}
