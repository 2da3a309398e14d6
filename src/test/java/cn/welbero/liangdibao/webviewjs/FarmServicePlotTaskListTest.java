/*
 * Checks a team plot's task list: its layout, its work-content filter, deleting the tasks the user
 * has chosen, and how it behaves on server errors. Each test logs in with its own team and keeps
 * one plot, then adds tasks straight through the farm API. It opens the plot's details and follows
 * its 任务 control to the list screen. Results are checked on screen and, where a change must reach
 * the server, in the backend's service_tasks table. The error test makes three endpoints fail and
 * restores them in a finally block.
 */
package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.AppTestSupport.press;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.clickText;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A team plot's 任务: the team's tasks listed under the filters, filtered by work content, and chosen ones deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServicePlotTaskListTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void theTasksAreListedFilteredByContentAndAChosenOneIsDeleted() throws Exception {
        String token = FarmServiceScreens.logInWithTeam("13900139091", "十一队");
        FarmServiceScreens.keepTeamPlot(token, "西洼地", "6000", "330.5", "王五", "小麦", "13900139099");
        // Only one plot is kept, so the first service_farms row is that plot, and its id ties the
        // tasks below to it.
        String farmId = Backend.data().table("service_farms").get(0).get("id").getAsString();
        // Two 旋耕 tasks on different days and one 收割 give the content filter a task to drop and
        // leave two to tell apart. Each task starts and ends on the same day.
        for (String[] task : new String[][]{{"旋耕", "2024-05-01"}, {"旋耕", "2024-06-01"}, {"收割", "2024-09-01"}}) {
            AppTestSupport.farmApi().setTaskInfo(token, "", farmId, "", "", "", task[0], "", task[1], task[1], "", "2024", "",
                    "王五", "", "", "", "").execute();
        }
        Activity details = FarmServiceScreens.openTeamPlot("西洼地");
        press(details.findViewById(R.id.tv_task));
        Activity list = follow(details);
        // the filters stand at the top, each word once, the panels closed; the task list fills the rest with its rows
        List<String> shown = texts(list);
        // The assertion message carries the whole text list, so a failure shows what was on
        // screen.
        assertEquals(shown.toString(), 1, shown.stream().filter("作业人"::equals).count());
        assertFalse(shown.toString(), shown.contains("确定删除") || shown.contains("开始时间"));
        ViewGroup tasks = list.findViewById(R.id.task_recycler);
        int[] second = new int[2];
        tasks.getChildAt(1).getLocationOnScreen(second);
        // The second row's top must lie above the screen's bottom edge, so the filter panels
        // cannot push the rows out of view.
        assertTrue(second[1] + " on screen", second[1] < list.getResources().getDisplayMetrics().heightPixels);

        // 作业内容 → 旋耕 (its list opens above the tasks): the two 旋耕 tasks stay
        press(list.findViewById(R.id.content_filter_layout));
        clickText(list, "旋耕");
        // The filtered list reloads asynchronously, so the test idles before reading the rows.
        AppTestSupport.idle(1000);
        shown = texts(list, R.id.task_recycler);
        // Rows show their dates as "start 至 end", so each 旋耕 task is found by its own one-day
        // range.
        assertTrue(shown.toString(), !shown.contains("收割") && shown.contains("2024-05-01 至 2024-05-01")
                && shown.contains("2024-06-01 至 2024-06-01"));

        // 删除 → choose the May task → 确定删除 → 确定
        press(list.findViewById(R.id.delete_button));
        press(rowWith(list, "2024-05-01 至 2024-05-01").findViewById(R.id.pop_item_check_box));
        press(list.findViewById(R.id.confirm_delete_button));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        AppTestSupport.idle(1000);
        shown = texts(list, R.id.task_recycler);
        // The June 旋耕 task must survive, which shows that only the checked row was deleted.
        assertTrue(shown.toString(), !shown.contains("2024-05-01 至 2024-05-01") && shown.contains("2024-06-01 至 2024-06-01"));
        List<JsonObject> kept = Backend.data().table("service_tasks");
        // Checking the table as well as the screen shows that the delete reached the server. Three
        // tasks minus the one deleted leaves two, none starting on 2024-05-01.
        assertTrue(kept.toString(), kept.size() == 2 && kept.stream().noneMatch(task -> "2024-05-01".equals(task.get("start").getAsString())));
    }

    @Test
    public void aChosenTaskStaysChosenWhileTheListScrolls() throws Exception {
        String token = FarmServiceScreens.logInWithTeam("13900139093", "十三队");
        FarmServiceScreens.keepTeamPlot(token, "南洼地", "6000", "330.5", "王五", "小麦", "13900139099");
        String farmId = Backend.data().table("service_farms").get(0).get("id").getAsString();
        // The date is built by appending the day to "2024-05-0", which gives a valid date only
        // while the day stays a single digit, as it does for 1 to 8.
        for (int day = 1; day <= 8; day++) {
            AppTestSupport.farmApi().setTaskInfo(token, "", farmId, "", "", "", "旋耕", "", "2024-05-0" + day, "2024-05-0" + day, "",
                    "2024", "", "王五", "", "", "", "").execute();
        }
        Activity details = FarmServiceScreens.openTeamPlot("南洼地");
        press(details.findViewById(R.id.tv_task));
        Activity list = follow(details);

        // 删除 → choose the first task, swipe down to the last one (its card's holder takes other tasks), 确定删除 → 确定
        press(list.findViewById(R.id.delete_button));
        RecyclerView tasks = list.findViewById(R.id.task_recycler);
        // The first row's date text is read before scrolling, because its view holder is reused
        // for other tasks once the list moves.
        String chosen = ((TextView) tasks.getChildAt(0).findViewById(R.id.task_item_date_range)).getText().toString();
        press(tasks.getChildAt(0).findViewById(R.id.pop_item_check_box));
        for (int swipe = 0; swipe < 8; swipe++) {
            // Eight scrolls of half the list's height each carry the list well past the first row,
            // so its holder is rebound to other tasks.
            tasks.scrollBy(0, tasks.getHeight() / 2);
        }
        press(list.findViewById(R.id.confirm_delete_button));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        AppTestSupport.idle(1000);
        List<JsonObject> kept = Backend.data().table("service_tasks");
        // Eight tasks minus the chosen one leaves seven. The chosen text reads like "2024-05-01 至
        // 2024-05-01", so it starts with the deleted task's start date followed by a space.
        assertTrue(chosen + " " + kept, kept.size() == 7
                && kept.stream().noneMatch(task -> chosen.startsWith(task.get("start").getAsString() + " ")));
    }

    @Test
    public void aServerErrorOnTheListsLeavesTheScreenOpen() throws Exception {
        String token = FarmServiceScreens.logInWithTeam("13900139092", "十二队");
        FarmServiceScreens.keepTeamPlot(token, "东洼地", "6000", "330.5", "王五", "小麦", "13900139099");
        Activity details = FarmServiceScreens.openTeamPlot("东洼地");
        // the server fails on the task list and its filters: an HTTP 500
        List<Runnable> restore = new ArrayList<>();
        // Each failing call returns a Runnable that undoes it, and the Runnables are collected so
        // all three routes can be restored together.
        for (String path : new String[]{"getTaskList", "getTaskContent", "getTaskMemberList"}) {
            restore.add(AppTestSupport.failing("/api/service/" + path));
        }
        try {
            press(details.findViewById(R.id.tv_task));
            Activity list = follow(details);
            AppTestSupport.idle(1000);
            assertFalse(list.isFinishing());
            assertEquals(0, ((RecyclerView) list.findViewById(R.id.task_recycler)).getAdapter().getItemCount());
        } finally {
            // The restore runs in finally, so the failing routes are undone even when an assertion
            // above fails.
            restore.forEach(Runnable::run);
        }
    }
}
