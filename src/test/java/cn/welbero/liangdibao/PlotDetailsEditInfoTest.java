package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonParser;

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

/** A plot's details (from home's plot panel): 编辑信息 opens the plot's edit form before the map has a location fix. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PlotDetailsEditInfoTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void editInfoBeforeALocationFixOpensTheEditForm() throws Exception {
        String token = AppTestSupport.logIn("13400134007");
        HomeMenuActivityTest.openHome(); // an earlier start has settled the base map
        // a plot as the measuring screens send it (with no entrance: rukou "")
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token).addFormDataPart("name", "东头地").addFormDataPart("area_num", "10000")
                .addFormDataPart("perimeter", "400").addFormDataPart("mode", "1").addFormDataPart("address", "湖南省长沙市")
                .addFormDataPart("rukou", "").addFormDataPart("points", "[{\"latitude\":28.2,\"longitude\":112.9},"
                        + "{\"latitude\":28.2009,\"longitude\":112.9},{\"latitude\":28.2009,\"longitude\":112.9009},"
                        + "{\"latitude\":28.2,\"longitude\":112.9009}]")
                .build();
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(HttpUrl.get(Backend.url()).resolve("/api/liangdibao/saveFarm")).post(body).build()).execute().body().string();
        String id = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        HomeMenuActivityTest.waitFor(() -> home.aMap.getPolygons().size() == 1);
        HomeMenuActivityTest.tapPlot(home, "东头地");
        AppTestSupport.press(home.findViewById(R.id.home_plot_detail));
        PlotDetailsActivity details = Robolectric.buildActivity(PlotDetailsActivity.class,
                HomeMenuActivityTest.nextStarted(home)).setup().get();
        AppTestSupport.idle(1000);
        // a label shows only inside the row the screen shows with its value: 面积 with the plot's 亩, no owner rows
        View root = details.getWindow().getDecorView();
        assertEquals("15.00", ((TextView) AppTestSupport.labelled(root, "面积")).getText().toString());
        assertEquals(null, AppTestSupport.word(root, "户主姓名"));
        assertEquals(null, AppTestSupport.word(root, "户主电话"));

        AppTestSupport.press(details.findViewById(R.id.plot_details_view_3)); // 编辑信息
        Intent edit = HomeMenuActivityTest.nextStarted(details);
        assertEquals(ParcelsEditingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("id"));
        Activity form = Robolectric.buildActivity(ParcelsEditingActivity.class, edit).setup().get();
        AppTestSupport.idle(500);
        assertFalse(form.isFinishing());
        // the form's fields stand above its 提交
        View submit = AppTestSupport.pressable(form.findViewById(R.id.submit_btn));
        assertTrue(form.findViewById(R.id.year_select).getBottom() <= submit.getTop());
    }
}
