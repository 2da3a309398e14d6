/*
 * Robolectric tests of editing a farm-service task against a local backend that is started before
 * each test and stopped after it. openTaskInTheForm seeds a team, a kept plot, a member named 张三
 * and a 耕地 task through the farm API. It then walks the screens from the hub to the task list, the
 * task's details and its 编辑 button, and returns the task form that opens. One test checks that the
 * form shows the saved values and that its back button starts the details screen for the stored
 * task. The other edits the end date and remark, submits the form, and reads the details screen
 * that follows.
 */
package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.AppTestSupport.press;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.openHub;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceScreens;
import cn.welbero.liangdibao.farmService.FarmServiceTaskDetailsActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;
import cn.welbero.liangdibao.util.ApiMemberData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A farm-service task's 编辑 (FarmServiceTaskDetailsActivity to FarmServiceAddTaskNewActivity): the form holds the task,
 * its back returns to the task, and the task saved there opens in its details with the edited values.
 */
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

    /**
     * Casts the view to TextView, so an id that names another kind of view fails with a
     * ClassCastException rather than an assertion.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A task the team made, opened from the hub's task list and its details' 编辑 in the task form. */
    static Activity openTaskInTheForm() throws Exception {
        String token = FarmServiceScreens.logInWithTeam("13900139071", "九队");
        FarmServiceScreens.keepTeamPlot(token, "东地", "2334.5", "210.3", "李四", "玉米", "13900139079");
        // The task is linked to the first row of service_farms, which is the plot kept on the line
        // above.
        String farmId = Backend.data().table("service_farms").get(0).get("id").getAsString();
        AppTestSupport.farmApi().setMemberInfo(token, "", "", "张三", "13900139072", "", "").execute();
        // If no member named 张三 is listed, this value is left as it is and passed to setTaskInfo
        // as it stands; if several match, the last one wins.
        String memberId = "";
        for (ApiMemberData.DataDataBean member : AppTestSupport.farmApi().getMemberList(token).execute().body().data) {
            if ("张三".equals(member.name)) {
                memberId = member.id;
            }
        }
        // The content, remark, start date and owner given here are what the form is expected to
        // show.
        AppTestSupport.farmApi().setTaskInfo(token, "", farmId, memberId, "", "", "耕地", "先耕东头", "2024-05-01", "2024-05-03",
                "", "2024", "", "李四", "", "", "", "").execute();

        // the first opening learns the team; the hub opens its pages from the second on
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        // the hub's row of the kind: its area in 亩 as the totals beside it (2334.5 m²: 3.50, shown whole)
        assertTrue(FarmServiceScreens.texts(rowWith(hub, "耕地")).contains("4"));
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_task);
        Activity list = follow(hub);
        press(rowWith(list, "耕地").findViewById(R.id.item_layout));
        Activity details = follow(list);
        assertEquals(FarmServiceTaskDetailsActivity.class, details.getClass());
        press(details.findViewById(R.id.task_details_edit));
        Activity form = follow(details);
        assertEquals(FarmServiceAddTaskNewActivity.class, form.getClass());
        return form;
    }

    @Test
    public void editOpensTheTaskInTheFormAndBackReturnsToTheTask() throws Exception {
        Activity form = openTaskInTheForm();
        assertEquals("耕地", text(form, R.id.tv_content));
        assertEquals("2024-05-01", text(form, R.id.tv_start_date));
        assertEquals("李四", text(form, R.id.et_owner));
        assertEquals("先耕东头", text(form, R.id.et_remark));

        press(form.findViewById(R.id.rl_back));
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(FarmServiceTaskDetailsActivity.class.getName(), back.getComponent().getClassName());
        // The details screen must be opened for the task created above, which is the first row of
        // service_tasks.
        assertEquals(Backend.data().table("service_tasks").get(0).get("id").getAsString(), back.getStringExtra("id"));
    }

    @Test
    public void anEditedTaskSavedOpensItsDetailsWithTheEditedValues() throws Exception {
        Activity form = openTaskInTheForm();
        press(form.findViewById(R.id.tv_end_date));
        DatePicker picker = form.findViewById(R.id.date_picker);
        AppTestSupport.pressable(picker);
        // DatePicker months count from zero, so 4 is May, and the end date becomes 2024-05-05, as
        // the details check below expects.
        picker.updateDate(2024, 4, 5);
        EditText remark = form.findViewById(R.id.et_remark);
        AppTestSupport.pressable(remark);
        remark.setText("先耕西头");
        press(form.findViewById(R.id.tv_submit));
        // Idling lets the save request complete and its toast appear before the toast text is
        // read.
        AppTestSupport.idle(1000);
        assertEquals("修改并保存成功！！！", ShadowToast.getTextOfLatestToast());

        Activity details = follow(form);
        assertEquals(FarmServiceTaskDetailsActivity.class, details.getClass());
        List<String> shown = FarmServiceScreens.texts(details);
        // The content, member and start date are unchanged from the seeded task, while the end
        // date and remark show the edits.
        assertTrue(shown.toString(), shown.contains("耕地") && shown.contains("作业人员：张三") && shown.contains("作业时间：2024-05-01 至 2024-05-05")
                && shown.contains("备注：先耕西头"));
    }
}
