/*
 * Lists the weather warnings that WeatherActivity passes under the "list" extra in a vertical
 * RecyclerView, and closes when the back layout is tapped.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.WeatherWarningTipsAdapter;
import cn.welbero.liangdibao.util.ApiGetWeatherAlarm;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.ArrayList;

public class WeatherWarningTipsActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weather_warning);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        // The raw cast is unchecked, so the element type rests on the sender writing
        // ApiGetWeatherAlarm.DataBean items under this key.
        ArrayList<ApiGetWeatherAlarm.DataBean> warnings = (ArrayList) getIntent().getSerializableExtra("list");
        RecyclerView rvWarnings = (RecyclerView) findViewById(R.id.rv_warnings);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvWarnings.setLayoutManager(linearLayoutManager);
        // The adapter receives the deserialized list as-is; this screen never refreshes it
        // afterwards.
        WeatherWarningTipsAdapter warningTipsAdapter = new WeatherWarningTipsAdapter(context, warnings);
        rvWarnings.setAdapter(warningTipsAdapter);
        ((ConstraintLayout) findViewById(R.id.weather_warning_back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ActivityReporter.reportActivity(activity);
    }
}
