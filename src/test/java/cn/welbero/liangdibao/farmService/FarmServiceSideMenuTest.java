/*
 * Drives the farm-service side menus on a phone-sized screen against a test backend that each test
 * starts and stops. One test walks hub → task list → terminal list → statistics hub through each
 * screen's menu, saving a picture of the open menu on the way. The other makes the task list's two
 * requests fail and checks its empty state. Every press goes through press, which first asserts
 * that the view is shown, sized and whole on the screen.
 */
package cn.welbero.liangdibao.farmService;

import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.openHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The farm-service screens' 菜单 on a phone: it sits on the screen, and the side menu it slides in holds the entries
 * (任务 on the hub, 终端管理 on the task list, 作业统计 on the terminals), each on the screen and opening its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FarmServiceSideMenuTest {

    private static final String ADMIN_MOBILE = "13900139051";

    @Before
    public void start() {
        // Runs before each test; the matching stop runs in the @After even when a test fails.
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void theMenuSlidesInItsEntriesAndTheyOpenTheirPages() throws Exception {
        String token = AppTestSupport.logIn(ADMIN_MOBILE);
        AppTestSupport.farmApi().setGroupInfo(token, "七队", "作业队", "").execute();
        // The first opening only learns the team; the hub opens its pages from the second on, so
        // the menu is used on the second.
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        press(hub, R.id.ll_menu);
        // Lets the menu finish sliding in; pressed earlier, an entry could still lie off the
        // screen and fail press's bounds check.
        AppTestSupport.idle(500);
        press(hub, R.id.ll_slide_task);
        Activity list = follow(hub);
        assertEquals(FarmServiceTaskListActivity.class, list.getClass());

        press(list, R.id.ll_menu);
        AppTestSupport.idle(500);
        // Saved to target/ while the menu is open, so the picture shows its entries.
        save(list.getWindow().getDecorView(), new File("target/farm-service-side-menu.png"));
        press(list, R.id.work_list_layout);
        // peek leaves the Intent in place, so follow below still finds it.
        Intent terminals = shadowOf(list).peekNextStartedActivity();
        assertEquals(FarmServiceTerminalListActivity.class.getName(), terminals.getComponent().getClassName());
        Activity terminalList = follow(list);
        assertEquals(FarmServiceTerminalListActivity.class, terminalList.getClass());

        press(terminalList, R.id.menu_button);
        AppTestSupport.idle(500);
        press(terminalList, R.id.menu_one_button);
        assertEquals(FarmServiceTaskStatisticsListActivity.class, follow(terminalList).getClass());
    }

    @Test
    public void aServerErrorOnTheTaskListShowsItsEmptyState() throws Exception {
        String token = AppTestSupport.logIn("13900139052");
        AppTestSupport.farmApi().setGroupInfo(token, "八队", "作业队", "").execute();
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        press(hub, R.id.ll_menu);
        AppTestSupport.idle(500);
        press(hub, R.id.ll_slide_task);
        // the server fails on the task list and on its first filter list: an HTTP 500
        List<Runnable> restore = new ArrayList<>();
        AtomicInteger asked = new AtomicInteger();
        // Both answers are set after the entry is pressed but before follow builds the task list,
        // so its first requests already meet them.
        for (String path : new String[]{"getTaskMemberList", "getTaskListV2"}) {
            restore.add(AppTestSupport.answering("/api/service/" + path, (request, data) -> {
                asked.incrementAndGet();
                throw new IllegalStateException("down");
            }));
        }
        try {
            Activity list = follow(hub);
            // Waits until the throwing answers have been hit twice in all, then idles so the
            // failures reach the screen.
            AppTestSupport.waitFor(() -> asked.get() == 2);
            AppTestSupport.idle(500);
            assertFalse(list.isFinishing());
            assertEquals(View.VISIBLE, list.findViewById(R.id.lay_empty_state).getVisibility());
        } finally {
            // Undoes both answers even when an assertion above failed.
            restore.forEach(Runnable::run);
        }
    }

    /** Presses a view the way a user can: only when it is drawn with a size, whole, on the screen. */
    private static void press(Activity activity, int id) {
        View view = activity.findViewById(id);
        // For example, with a screen 1233 px wide (411 dp at xxhdpi's 3×), a view at x = 1200 that
        // is 50 px wide ends at 1250 and fails the second check.
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String name = activity.getResources().getResourceEntryName(id);
        // isShown requires the view and every ancestor to be visible; a zero width or height means
        // the view takes no room on the screen.
        assertTrue(name + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " lies off the screen at " + at[0] + "," + at[1],
                at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= screen.widthPixels
                        && at[1] + view.getHeight() <= screen.heightPixels);
        view.performClick();
    }

    private static void save(View view, File file) throws Exception {
        // A view with no width or height would make createBitmap throw, so save is only used on
        // the laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
