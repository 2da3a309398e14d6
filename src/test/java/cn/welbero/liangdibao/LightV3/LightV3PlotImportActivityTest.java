/*
 * Starts its own backend, logs a user in with an SMS code, and saves two plots straight through
 * the server's API. It then opens the V3 plot-import screen as a V3 post does and waits for both
 * plots to be listed. Choosing 西头地 and confirming must finish with result code 6, carrying every
 * listed plot as JSON together with the chosen plot's id.
 */
package cn.welbero.liangdibao.LightV3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import app.api.FarmApi;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.List;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Choosing the plot of a v3 post: the user's plots are listed and the chosen one goes back with result code 6. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightV3PlotImportActivityTest {

    /**
     * Base URL of the backend started for this test; savePlot resolves its path against it.
     */
    private String url;
    private FarmApi farmApi;

    @Before
    public void startBackend() {
        // Publishes the address under the system property backend.url, so code that reads that
        // property reaches this test's server.
        url = backend.Backend.start();
        System.setProperty("backend.url", url);
        farmApi = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
                .create(FarmApi.class);
    }

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    private void savePlot(String token, String name, String areaNum) throws Exception {
        // Three points make a small triangle near 28.2, 112.9; the area shown in the list comes
        // from area_num, not from these points.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token)
                .addFormDataPart("name", name)
                .addFormDataPart("area_num", areaNum)
                .addFormDataPart("points", "[{\"latitude\": 28.2, \"longitude\": 112.9}, {\"latitude\": 28.21, \"longitude\": 112.9},"
                        + " {\"latitude\": 28.21, \"longitude\": 112.91}]")
                .build();
        // A path that starts with "/" replaces any path in the base URL; the response is closed
        // and never checked.
        new OkHttpClient().newCall(new Request.Builder().url(HttpUrl.get(url).resolve("/api/liangdibao/saveFarm")).post(body).build()).execute().close();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, idling the main looper each round so answers
     * reach the list; on timeout it returns quietly and the assertion that follows fails.
     */
    private static void waitFor(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && list.getCount() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void chosenPlotGoesBackToThePost() throws Exception {
        String mobile = "13700137001";
        farmApi.sendVerifyCode(mobile).execute();
        // The code is read from the backend's SMS log, so logging in needs no real message.
        String token = farmApi.loginWithCode(mobile, backend.Backend.lastSmsCode(mobile), "").execute().body().getData().getApi_token();
        savePlot(token, "东头地", "2000");
        savePlot(token, "西头地", "4000");
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // The token is stored where the screen reads it before the screen is built.
        MMKV.mmkvWithID("measurement").encode("api_token", token);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightV3PlotImportActivity.class);
        intent.putExtra("list_jump", "light3");
        intent.putExtra("area_id", "");
        ActivityController<LightV3PlotImportActivity> controller = Robolectric.buildActivity(LightV3PlotImportActivity.class, intent).setup();
        LightV3PlotImportActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.light_v3_plot_import_list);
        waitFor(list, 2);
        assertEquals(2, list.getCount());

        AppTestSupport.press(activity.findViewById(R.id.light_v3_plot_import_confirm));
        // Confirming with nothing chosen must not finish the screen.
        assertEquals(false, activity.isFinishing());

        // The order of the two plots is not fixed, so the index of 西头地 is found first.
        int west = ((String) list.getItemAtPosition(0)).startsWith("西头地") ? 0 : 1;
        // area_num 4000 is listed as 6.00亩, about 666.67 per 亩.
        assertEquals("西头地（6.00亩）", list.getItemAtPosition(west));
        list.performItemClick(list.getChildAt(west), west, west);
        AppTestSupport.press(activity.findViewById(R.id.light_v3_plot_import_confirm));

        assertEquals(6, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        List<ApiGetMapFarms.DataBean> plots = new Gson().fromJson(result.getStringExtra("plot_data"),
                new TypeToken<List<ApiGetMapFarms.DataBean>>() { }.getType());
        String chosen = result.getStringExtra("area_id");
        // If no plot has the chosen id, this loop asserts nothing; the size check below still
        // requires both plots.
        for (ApiGetMapFarms.DataBean plot : plots) {
            if (plot.getId().equals(chosen)) {
                assertEquals("西头地", plot.getName());
            }
        }
        assertEquals(2, plots.size());
    }
}
