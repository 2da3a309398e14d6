/*
 * Shows the current weather for one location and a multi-day forecast strip. onCreate finds the
 * views and wires the click targets, then calls bindIntentData and fetchForecast in that order.
 * bindIntentData fills address, latitude and longitude, and the forecast request and the detail
 * screens all read those fields. The "class" extra, stored in source, decides two things: whether
 * location and wind come from the MMKV cache or from intent extras, and whether leaving also opens
 * HomeMenuActivity. The warnings list is handed to WeatherWarningTipsActivity as an extra.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.WeatherDayAdapter;
import cn.welbero.liangdibao.util.ApiGetWeatherAlarm;
import cn.welbero.liangdibao.util.ApiGetWeatherForecast;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WeatherActivity extends AppCompatActivity {
    /**
     * Aliases of this, so the anonymous listeners below can pass the activity where their own this
     * would be the listener.
     */
    public Context context = this;
    public Activity activity = this;
    public TextView addressText;
    public String address;
    public RelativeLayout warningLayout;
    public TextView windText;
    public TextView phenomenonText;
    public TextView temperatureText;
    public String apiToken;
    public MMKV mmkv;
    public String latitude;
    public String longitude;
    /**
     * Sent whole under the key "list" when the warning layout is tapped; ArrayList goes through
     * the Serializable overload of putExtra, so every element must be serializable.
     */
    public ArrayList<ApiGetWeatherAlarm.DataBean> warnings = new ArrayList<>();
    public RecyclerView forecastList;
    public String source;
    public ConstraintLayout homeLayout;
    public ImageView statusIcon;
    public TextView forecastCountText;
    /**
     * Reused on every successful response and cleared before it is refilled, so entries from an
     * earlier reply never mix with a newer one.
     */
    public List<ApiGetWeatherForecast.DataBean.AllBean> forecasts = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weather);
        // The "measurement" MMKV store supplies the API token and, on the cached path, the city,
        // coordinates and wind values; a missing token decodes as an empty string.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        windText = (TextView) findViewById(R.id.wind_text);
        phenomenonText = (TextView) findViewById(R.id.phenomenon_text);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        // The icon and the forecast count start hidden; bindIntentData reveals the icon and only a
        // successful forecast reply reveals the count.
        statusIcon.setVisibility(View.INVISIBLE);
        forecastCountText = (TextView) findViewById(R.id.forecast_count_text);
        forecastCountText.setVisibility(View.INVISIBLE);
        findViewById(R.id.look_detail_text);
        addressText = (TextView) findViewById(R.id.address_text);
        temperatureText = (TextView) findViewById(R.id.temperature_text);
        homeLayout = (ConstraintLayout) findViewById(R.id.home_layout);
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitToHome();
            }
        });
        warningLayout = (RelativeLayout) findViewById(R.id.warning_layout);
        warningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WeatherWarningTipsActivity.class);
                // The receiver reads this back with getSerializableExtra under the same key.
                intent.putExtra("list", warnings);
                startActivity(intent);
            }
        });
        TextView textView = (TextView) findViewById(R.id.weather48_title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailedForecastActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("DetailedForecast", "1");
                startActivity(intent);
            }
        });
        TextView textView2 = (TextView) findViewById(R.id.weather_web_title);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WeatherWebActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);
            }
        });
        forecastList = findViewById(R.id.forecast_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        forecastList.setLayoutManager(linearLayoutManager);
        // Must run before fetchForecast, because the forecast query sends the address that this
        // call sets.
        bindIntentData();
        fetchForecast();
        ActivityReporter.reportActivity(activity);
    }

    // 由指定来源页面进入时，先打开首页再关闭
    public void exitToHome() {
        // A null source and an empty source count the same here: neither one opens the home
        // screen.
        if (source != null && !source.equals("")) {
            startActivity(new Intent(context, HomeMenuActivity.class));
        }
        finish();
    }

    // 从 Intent 或本地缓存读取位置及天气信息并显示
    public void bindIntentData() {
        Intent intent = getIntent();
        source = intent.getStringExtra("class");
        // Cached path: location and wind come from MMKV, with coordinates defaulting to "0", while
        // the phenomenon and temperatures still come from extras; for example, max "30" and min
        // "22" display as "30~22".
        if (source != null && !source.equals("")) {
            address = mmkv.decodeString("current_city", "");
            latitude = mmkv.decodeString("current_lat", "0");
            longitude = mmkv.decodeString("current_lng", "0");
            windText.setText(mmkv.decodeString("wind_power", "") + "  " + mmkv.decodeString("wind_direction", ""));
            phenomenonText.setText(intent.getStringExtra("phenomena_cn"));
            temperatureText.setText(intent.getStringExtra("max_temperature") + "~" + intent.getStringExtra("min_temperature"));
        } else {
            // Direct path: every value comes from extras, and the temperature is shown as a single
            // string with no formatting.
            address = intent.getStringExtra("address");
            latitude = intent.getStringExtra("latitude");
            longitude = intent.getStringExtra("longitude");
            String temperature = intent.getStringExtra("temperature");
            String weatherThe = intent.getStringExtra("phenomena_cn");
            windText.setText(intent.getStringExtra("wind_power") + "  " + intent.getStringExtra("wind_direction"));
            phenomenonText.setText(weatherThe);
            temperatureText.setText(temperature);
        }
        addressText.setText(address);
        // Shown as soon as the values are bound, whether or not the forecast later succeeds.
        statusIcon.setVisibility(View.VISIBLE);
    }

    // 获取天气预报
    public void fetchForecast() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.farm-service.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        // Queries by city name rather than coordinates; Retrofit's enqueue delivers the callback
        // on the main thread, so the views can be touched directly.
        Call<ApiGetWeatherForecast> call = api.getWeatherForecast(apiToken, address);
        call.enqueue(new Callback<ApiGetWeatherForecast>() {
            @Override
            public void onResponse(Call<ApiGetWeatherForecast> call, Response<ApiGetWeatherForecast> response) {
                // Only code 1 with a body counts as success; any other reply leaves the list,
                // adapter and count text as they were.
                if (response.body() != null && response.body().getCode() == 1) {
                    statusIcon.setVisibility(View.VISIBLE);
                    forecasts.clear();
                    for (int i = 0; i < response.body().getData().getAll().size(); i++) {
                        forecasts.add(response.body().getData().getAll().get(i));
                    }
                    // A fresh adapter is set on each success instead of notifying the old one.
                    // With 7 entries, the count text reads "7天预报".
                    WeatherDayAdapter weatherDayAdapter = new WeatherDayAdapter(activity, context, forecasts);
                    forecastList.setAdapter(weatherDayAdapter);
                    forecastCountText.setVisibility(View.VISIBLE);
                    forecastCountText.setText(forecasts.size() + "天预报");
                }
            }

            @Override
            public void onFailure(Call<ApiGetWeatherForecast> call, Throwable th) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back is routed through exitToHome so the cached path returns
        // home, and the event is consumed.
        if (i != KeyEvent.KEYCODE_BACK) {//返回键
            return super.onKeyDown(i, keyEvent);
        }
        exitToHome();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
