package cn.welbero.liangdibao.LightV3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks one of the user's plots as the place of a v3 post (Light3SendActivity starts it for result 1003 with
 * "list_jump" "light3" and "area_id"). The plots come from getMapFarms. The confirmed plot goes back with result
 * code 6: its id as "area_id" and the whole plot list as JSON under "plot_data", which the sender searches for that id,
 * and the sender's "send" handed back (set when its 发布 opened this screen, so the sender then publishes).
 */
public class LightV3PlotImportActivity extends AppCompatActivity {
    public MMKV mmkv;
    public String apiToken;
    /**
     * The plot chosen so far; it starts as the "area_id" the sender passes ("" for none).
     */
    public String areaId = "";
    public List<ApiGetMapFarms.DataBean> plotList = new ArrayList<>();
    public List<String> plotNames = new ArrayList<>();
    public ArrayAdapter<String> plotAdapter;
    public ListView plotListView;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_v3_plot_import);
        new StatusBarHelper(this).setWhiteStatusBar();
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        if (getIntent().getStringExtra("area_id") != null) {
            areaId = getIntent().getStringExtra("area_id");
        }
        findViewById(R.id.light_v3_plot_import_back).setOnClickListener(new BackClickListener());
        findViewById(R.id.light_v3_plot_import_confirm).setOnClickListener(new ConfirmClickListener());
        emptyText = findViewById(R.id.light_v3_plot_import_empty);
        plotListView = findViewById(R.id.light_v3_plot_import_list);
        plotAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, plotNames);
        plotListView.setAdapter(plotAdapter);
        plotListView.setOnItemClickListener(new PlotClickListener());
        loadPlots();
    }

    /**
     * All of the user's plots (no filter).
     */
    public final void loadPlots() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class);
        farmApi.getMapFarms(apiToken, "", "", "", "", "", "").enqueue(new PlotListCallback());
    }

    /**
     * Shows each plot as "name（area亩）", area_num being square metres; the plot passed in as area_id is checked.
     */
    public final void showPlots(List<ApiGetMapFarms.DataBean> plots) {
        plotList.clear();
        plotNames.clear();
        plotList.addAll(plots);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (int i = 0; i < plotList.size(); i++) {
            String area = plotList.get(i).getArea_num();
            double mu = area == null || area.isEmpty() ? 0 : Double.parseDouble(area) * 0.0015;
            plotNames.add(plotList.get(i).getName() + "（" + decimalFormat.format(mu) + "亩）");
        }
        plotAdapter.notifyDataSetChanged();
        emptyText.setVisibility(plotList.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < plotList.size(); i++) {
            if (plotList.get(i).getId().equals(areaId)) {
                plotListView.setItemChecked(i, true);
            }
        }
    }

    public final void confirmPlot() {
        if (areaId.isEmpty()) {
            Toast.makeText(this, "请先选择地块", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("area_id", areaId);
        intent.putExtra("plot_data", new Gson().toJson(plotList));
        intent.putExtra("send", getIntent().getStringExtra("send"));
        setResult(6, intent);
        finish();
    }

    public class PlotListCallback implements Callback<ApiGetMapFarms> {
        @Override
        public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
            if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                showPlots(response.body().getData());
            } else {
                showPlots(new ArrayList<ApiGetMapFarms.DataBean>());
            }
        }

        @Override
        public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
            Toast.makeText(LightV3PlotImportActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    public class PlotClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            areaId = plotList.get(position).getId();
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            confirmPlot();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
