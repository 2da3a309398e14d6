/*
 * Tests the weather screens against the local backend. The backend's getWeatherForecast entry maps
 * an address to a "top" summary and an "all" list of days. savePlot posts a plot at ADDRESS as a
 * multipart form and reads its id back from the backend's farms table. day builds one forecast
 * day's JSON with fixed night and wind fields. One test goes from a plot's details to the forecast
 * and checks the summary and one list row. The others open WeatherActivity directly: once for an
 * address with no forecast, once to follow the warning area to an empty warning list.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** A plot's weather (PlotDetailsActivity -> WeatherActivity): the forecast days the server holds for its address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WeatherActivityTest {

    /**
     * Serves as both the plot's saved address and the forecast key. The second test stores its
     * forecast under another place and gets no list.
     */
    static final String ADDRESS = "湖南省长沙市望城区";

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Saves a plot at ADDRESS the way the measuring screens' saveFarm call sends it; returns its id. */
    static String savePlot(String token) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token)
                .addFormDataPart("name", "南坡地")
                .addFormDataPart("area_num", "2000")
                .addFormDataPart("perimeter", "200")
                .addFormDataPart("mode", "1")
                .addFormDataPart("address", ADDRESS)
                .addFormDataPart("rukou", "")
                .addFormDataPart("points", "[{\"latitude\": 28.2, \"longitude\": 112.9}, {\"latitude\": 28.21, \"longitude\": 112.9},"
                        + " {\"latitude\": 28.21, \"longitude\": 112.91}]")
                .build();
        // The response is closed unread, because only the stored row matters. The id then comes
        // from the first row of the farms table, the only plot this test saves.
        new OkHttpClient().newCall(new Request.Builder().url(HttpUrl.get(Backend.url()).resolve("/api/liangdibao/saveFarm"))
                .post(body).build()).execute().close();
        return Backend.data().table("farms").get(0).get("id").getAsString();
    }

    static String day(String date, String week, String day, String max, String min) {
        // Only the date, week, day phenomenon and the two temperatures vary. For example,
        // day("06-02", "周二", "小雨", "26", "19") becomes the row that later shows "26~19".
        return "{\"date\": \"" + date + "\", \"week\": \"" + week + "\", \"day_phenomena_cn\": \"" + day + "\","
                + " \"night_phenomena_cn\": \"多云\", \"day_phenomena_sn\": \"00\", \"night_phenomena_sn\": \"01\","
                + " \"wind_direction\": \"东南风\", \"wind_power\": \"3级\", \"max_temperature\": \"" + max + "\","
                + " \"min_temperature\": \"" + min + "\"}";
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void storedForecastDaysShowInTheWeatherList() throws Exception {
        // The forecast is keyed by ADDRESS. Its top has 30 and 20, which the details screen joins
        // as "30~20". Its all list holds three days, which is why the count reads "3天预报".
        Backend.store("getWeatherForecast", "{\"" + ADDRESS + "\": {\"top\": {\"phenomena_cn\": \"晴\", \"phenomena_sn\": \"00\","
                + " \"wind_direction\": \"东南风\", \"wind_power\": \"3级\", \"max_temperature\": \"30\", \"min_temperature\": \"20\"},"
                + " \"all\": [" + day("06-01", "周一", "晴", "30", "20") + ", " + day("06-02", "周二", "小雨", "26", "19") + ", "
                + day("06-03", "周三", "阴", "27", "21") + "]}}");
        String token = AppTestSupport.logIn("13800138021");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlotDetailsActivity.class);
        intent.putExtra("id", savePlot(token));
        intent.putExtra("intent", "Home");
        PlotDetailsActivity details = Robolectric.buildActivity(PlotDetailsActivity.class, intent).setup().get();
        // Waits for the details screen's requests, the weather among them, before reading the
        // temperature.
        AppTestSupport.idle(1500);
        assertEquals("30~20", details.temperatureView.getText().toString());

        // the weather row (PlotDetailsActivity keeps it GONE: nothing in the code shows it) opens the forecast
        details.weatherLayout.performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), open.getComponent().getClassName());
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, open).setup().get();
        assertEquals(ADDRESS, weather.addressText.getText().toString());
        assertEquals("晴", weather.phenomenonText.getText().toString());
        RecyclerView list = weather.forecastList;
        // Waits up to 40 rounds of 100 ms until the forecast list has laid out a child, so
        // getChildAt(1) below has a row to read.
        for (int i = 0; i < 40 && list.getChildCount() == 0; i++) {
            AppTestSupport.idle(100);
        }
        assertEquals("3天预报", weather.forecastCountText.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("06-02", text(second, R.id.date));
        assertEquals("小雨", text(second, R.id.day_code));
        assertEquals("26~19", text(second, R.id.day_temperature));
    }

    @Test
    public void withoutAForecastForTheAddressTheListStaysEmpty() throws Exception {
        // The forecast is stored only under another place, so no entry matches ADDRESS.
        Backend.store("getWeatherForecast", "{\"湖北省武汉市\": {\"top\": {\"phenomena_sn\": \"00\"}, \"all\": ["
                + day("06-01", "周一", "晴", "30", "20") + "]}}");
        AppTestSupport.logIn("13800138022");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class);
        intent.putExtra("address", ADDRESS);
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        AppTestSupport.idle(1000);
        // With the count label hidden and no adapter set, the screen built no list.
        assertEquals(View.INVISIBLE, weather.forecastCountText.getVisibility());
        assertEquals(null, weather.forecastList.getAdapter());
    }

    @Test
    public void theWarningAreaOpensTheWarningList() throws Exception {
        AppTestSupport.logIn("13800138023");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class);
        intent.putExtra("address", ADDRESS);
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        AppTestSupport.idle(1000);
        AppTestSupport.press(weather.warningLayout);  // 预警
        Intent open = AppTestSupport.nextScreen(weather);
        assertEquals(WeatherWarningTipsActivity.class.getName(), open.getComponent().getClassName());
        WeatherWarningTipsActivity tips = Robolectric.buildActivity(WeatherWarningTipsActivity.class, open).setup().get();
        // A short idle lets the warning screen load and set its adapter before the count is read.
        AppTestSupport.idle(300);
        // no warning is known for the place, so the list opens empty
        assertEquals(0, ((RecyclerView) tips.findViewById(R.id.rv_warnings)).getAdapter().getItemCount());
    }
}
