package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.farmService.FarmServiceScreens.openHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.amap.api.maps.model.LatLng;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;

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

/** The team map (the hub's map tab, FarmServiceMapActivity): plot areas, kept in square metres, shown in mu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServiceMapAreaTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void theMapShowsTheTeamsPlotAreasInMu() throws Exception {
        String token = AppTestSupport.logIn("13900139061");
        AppTestSupport.farmApi().setGroupInfo(token, "八队", "作业队", "").execute();
        // 13340 square metres: 20.01 mu
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token).addFormDataPart("name", "南坡地").addFormDataPart("area_num", "13340")
                .addFormDataPart("perimeter", "462").addFormDataPart("owner_name", "赵六").addFormDataPart("address", "北京市")
                .addFormDataPart("crop", "大豆").addFormDataPart("farm_color", "#5DFA60").addFormDataPart("farm_trans", "4c")
                .addFormDataPart("mode", "手动").addFormDataPart("year", "2024").addFormDataPart("owner_mobile", "13900139069")
                .addFormDataPart("remarks", "").addFormDataPart("rukou", "").addFormDataPart("photo", "").addFormDataPart("farm_group_id", "0")
                .addFormDataPart("points", "[{\"latitude\":39.90,\"longitude\":116.40},{\"latitude\":39.90,\"longitude\":116.41},"
                        + "{\"latitude\":39.91,\"longitude\":116.41}]")
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "/api/service/setServiceFarm").post(body).build())
                .execute().close();

        FarmServiceTaskStatisticsListActivity hub = openHub();
        shadowOf(Looper.getMainLooper()).idle();
        View mapTab = hub.findViewById(R.id.map_tab);
        assertTrue(mapTab.getWidth() > 0 && mapTab.getHeight() > 0);
        mapTab.performClick();
        FarmServiceMapActivity map = Robolectric.buildActivity(FarmServiceMapActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        AppTestSupport.idle(1000);
        String summary = ((TextView) map.findViewById(R.id.farm_service_map_summary)).getText().toString();
        assertTrue(summary, summary.contains("共 20.01 亩"));

        FarmServiceTaskTest.tapMap(map.mapView, map.aMap, new LatLng(39.903, 116.407));
        TextView detail = map.findViewById(R.id.farm_service_map_detail);
        assertEquals("南坡地  20.01 亩  大豆  地主：赵六", detail.getText().toString());
    }
}
