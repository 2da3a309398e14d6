/*
 * Shows the user's farm plots as a selectable list, reloaded from the server each time the screen
 * resumes, and sends the selection back to the caller. onCreate reads the launch extras: "mode",
 * "number", and "area_id", which is a comma-separated list of already chosen ids. onResume calls
 * loadFarms, which fetches plots with the token from the "measurement" MMKV store and builds an
 * ExistingPlotAdapter on success. Cancel, back and confirm all finish with result code 5. Only
 * confirm with a built adapter reports the adapter's selection. Cancel and back echo the incoming
 * area_id with an empty area and mode "1".
 */
package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.ExistingPlotAdapter;
import cn.welbero.liangdibao.util.ApiGetFarms;

import com.google.gson.Gson;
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

public class FarmServiceExistingPlotActivity extends AppCompatActivity implements View.OnClickListener {
    private MMKV kv;
    private String baseUrl = "https://app.example";
    /**
     * Every setResult call here uses this same code, so the caller tells cancel from confirm only
     * by the extras (for example an empty "area").
     */
    private int resultCode = 5;
    /**
     * Kept as fields so the anonymous Retrofit callback and the adapter can reach the activity,
     * because `this` inside the callback is the Callback itself.
     */
    private Context context = this;
    private Activity activity = this;
    private RecyclerView recyclerView;
    private ExistingPlotAdapter adapter;
    private List<ApiGetFarms.DataBean> plotList;
    private LinearLayout loadingLayout;
    /**
     * Overwritten in onCreate. It becomes null when the caller omits the "area_id" extra, and
     * loadFarms checks for that before splitting.
     */
    private String areaId = "";
    /**
     * Passed through to the adapter unchanged. It is 0 when the "number" extra is missing.
     */
    private int plotNumber = 0;
    private String mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_existing_plot);
        new StatusBarHelper(activity).setWhite();

        kv = MMKV.mmkvWithID("measurement");
        Intent intent = getIntent();
        mode = intent.getStringExtra("mode");
        plotNumber = intent.getIntExtra("number", 0);
        areaId = intent.getStringExtra("area_id");

        ConstraintLayout layoutCancel = (ConstraintLayout) findViewById(R.id.layout_cancel);
        layoutCancel.setOnClickListener(this);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs on every resume, not only on first creation. Each successful load replaces
        // the adapter, so any selection made in the old adapter is dropped and the preselection is
        // rebuilt from areaId.
        loadFarms();
    }

    public void loadFarms() {
        loadingLayout.setVisibility(View.VISIBLE);
        String token = kv.decodeString("api_token","");

        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl,false);
        FarmApi itemService = retrofit.create(FarmApi.class);
        // Only the token varies; all seven other arguments are sent as empty strings.
        Call<ApiGetFarms> call = itemService.getServiceFarmsList(token, "", "", "", "", "", "", "");

        // Final so the callback can fill it; a fresh list per load keeps results from earlier
        // loads out.
        final List<ApiGetFarms.DataBean> newList = new ArrayList<>();
        newList.clear();
        call.enqueue(new Callback<ApiGetFarms>() {
            @Override
            public void onResponse(Call<ApiGetFarms> call, Response<ApiGetFarms> response) {
                // Only a code of 1 hides the loading overlay here. Other codes leave it showing; a
                // network failure hides it in onFailure.
                if(response.body() != null && response.body().getCode() == 1) {
                    loadingLayout.setVisibility(View.GONE);

                    // An empty data list builds no adapter, so the RecyclerView keeps whatever
                    // adapter it had before, or stays empty on the first load.
                    if (response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            newList.add(response.body().getData().get(i));
                        }

                        // Example: areaId "12,15" gives ["12","15"], and the adapter starts with
                        // those two plots selected; a null or "" areaId gives an empty list.
                        List<String> selectedIds = new ArrayList<>();//初始化已选列表
                        if (areaId != null && !areaId.equals("")) {
                            String[] str = areaId.split(",");
                            for (int i=0;i<str.length;i++){
                                selectedIds.add(str[i]);
                            }
                        }

                        // Kept so confirm can serialize the whole loaded list, not just the
                        // selected plots.
                        plotList = newList;
                        adapter = new ExistingPlotAdapter(plotList, context, selectedIds, plotNumber);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarms> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(context, "加载失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_cancel:
                intent.putExtra("area_id", areaId);
                intent.putExtra("area", "");
                intent.putExtra("mode", "1");
                setResult(resultCode, intent);
                finish();
                break;
            case R.id.tv_confirm:
                if (adapter != null) {
                    // These values come from the adapter's current selection; area_id here
                    // replaces the incoming areaId.
                    intent.putExtra("area_id", adapter.getSelectedIds());
                    intent.putExtra("area", adapter.getTotalArea());
                    intent.putExtra("owner_name", adapter.getFirstOwnerName());
                    intent.putExtra("owner_mobile", adapter.getFirstOwnerMobile());
                    intent.putExtra("owner_image", adapter.getSelectedImages());
                    // When the selection yields a non-empty total area, the caller's own mode is
                    // handed back. An empty total falls back to "1", the same mode cancel reports.
                    if (adapter.getTotalArea().length() > 0) {
                        intent.putExtra("mode", mode);
                    } else {
                        intent.putExtra("mode", "1");
                    }
                    // Example: with 3 plots loaded and 1 selected, plot_data still holds all 3 as
                    // a JSON array.
                    intent.putExtra("plot_data", new Gson().toJson(plotList));
                    setResult(resultCode, intent);
                }
                // Runs even when no load has succeeded yet. In that case setResult was never
                // called, so the caller receives the platform default RESULT_CANCELED with no
                // data.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and on key up. It returns the same extras as the
        // cancel button.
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
}
