package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.AppTestSupport.press;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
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
import cn.welbero.liangdibao.farmService.FarmServiceScreens;
import cn.welbero.liangdibao.farmService.FarmServiceTaskDetailsActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editOpensTheTaskInTheFormAndBackReturnsToTheTask() throws Exception {
        String token = FarmServiceScreens.logInWithTeam("13900139071", "九队");
        FarmServiceScreens.keepTeamPlot(token, "东地", "2334.5", "210.3", "李四", "玉米", "13900139079");
        String farmId = Backend.data().table("service_farms").get(0).get("id").getAsString();
        AppTestSupport.farmApi().setTaskInfo(token, "", farmId, "", "", "", "耕地", "先耕东头", "2024-05-01", "2024-05-03",
                "", "", "", "李四", "", "", "", "").execute();

        // the first opening learns the team; the hub opens its pages from the second on
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        // (the hub's tab and the list's row draw no size yet: another part's layouts)
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_task);
        Activity list = follow(hub);
        press(rowWith(list, "耕地").findViewById(R.id.item_layout));
        Activity details = follow(list);
        assertEquals(FarmServiceTaskDetailsActivity.class, details.getClass());
        press(details.findViewById(R.id.task_details_edit));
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
