package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.farmService.FarmServiceScreens.openHub;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceTaskDetailsActivity;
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

/** A farm-service task's 编辑 (FarmServiceTaskDetailsActivity to FarmServiceAddTaskNewActivity): the form holds the task, and its back returns to the task. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServiceTaskEditTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        AppTestSupport.idle(1000);
        return screen;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editOpensTheTaskInTheFormAndBackReturnsToTheTask() throws Exception {
        String token = AppTestSupport.logIn("13900139071");
        AppTestSupport.farmApi().setGroupInfo(token, "九队", "作业队", "").execute();
        MultipartBody plot = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token).addFormDataPart("name", "东地").addFormDataPart("area_num", "2334.5")
                .addFormDataPart("perimeter", "210.3").addFormDataPart("owner_name", "李四").addFormDataPart("address", "北京市")
                .addFormDataPart("crop", "玉米").addFormDataPart("farm_color", "#5DFA60").addFormDataPart("farm_trans", "4c")
                .addFormDataPart("mode", "手动").addFormDataPart("year", "2024").addFormDataPart("owner_mobile", "13900139079")
                .addFormDataPart("remarks", "").addFormDataPart("rukou", "").addFormDataPart("photo", "").addFormDataPart("farm_group_id", "0")
                .addFormDataPart("points", "[{\"latitude\":39.90,\"longitude\":116.40},{\"latitude\":39.90,\"longitude\":116.41},"
                        + "{\"latitude\":39.91,\"longitude\":116.41}]")
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "/api/service/setServiceFarm").post(plot).build())
                .execute().close();
        String farmId = Backend.data().table("service_farms").get(0).get("id").getAsString();
        AppTestSupport.farmApi().setTaskInfo(token, "", farmId, "", "", "", "耕地", "先耕东头", "2024-05-01", "2024-05-03",
                "", "", "", "李四", "", "", "", "").execute();

        // the first opening learns the team; the hub opens its pages from the second on
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        // (the hub's tab and the list's row draw no size yet: another part's layouts)
        hub.findViewById(R.id.ll_slide_task).performClick();
        Activity list = follow(hub);
        rowWith(list, "耕地").findViewById(R.id.item_layout).performClick();
        Activity details = follow(list);
        assertEquals(FarmServiceTaskDetailsActivity.class, details.getClass());
        AppTestSupport.pressable(details.findViewById(R.id.task_details_edit)).performClick();
        Activity form = follow(details);
        assertEquals(FarmServiceAddTaskNewActivity.class, form.getClass());

        assertEquals("耕地", text(form, R.id.tv_content));
        assertEquals("2024-05-01", text(form, R.id.tv_start_date));
        assertEquals("李四", text(form, R.id.et_owner));
        assertEquals("先耕东头", text(form, R.id.et_remark));

        // the phone's back key (the title bar's back draws no size yet)
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(FarmServiceTaskDetailsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Backend.data().table("service_tasks").get(0).get("id").getAsString(), back.getStringExtra("id"));
    }
}
