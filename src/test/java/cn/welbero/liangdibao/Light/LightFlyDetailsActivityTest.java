/*
 * Tests details screens opened from the Light list against a failing or slow server. pressThePost
 * has one user post a job on a saved plot, then logs in a second user placed near it, opens the
 * list, switches to the given tab, waits for exactly one post and presses it, leaving the details
 * intent queued on the list. The tests then build that screen while the server answers with an
 * error, answers only after the screen is destroyed, or fails an evaluation, and check that the
 * screen closes, stays empty or keeps 评价 pressable. Each failing or delayed path is undone in
 * finally so later tests get normal answers.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import backend.Backend;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A fly post's details (飞防), opened from the Light list's 飞防 tab, and a work post's (作业) from its tab: a server
 * error or a late answer neither crashes nor shows success. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightFlyDetailsActivityTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** A farmer posts a fly job; another user opens the Light list's 飞防 tab and presses the post. */
    static LightListPageActivity pressThePost() throws Exception {
        // The 飞防 default: type 2 with the fly tab and its list.
        return pressThePost("2", R.id.ll_fly, R.id.list_fly);
    }

    /** A farmer posts a job of the type (1 作业, 2 飞防); another user opens the Light list's tab and presses the post. */
    static LightListPageActivity pressThePost(String type, int tab, int listId) throws Exception {
        String token = AppTestSupport.logIn("13800138061");
        String plot = LightSteps.savePlot(token, "东坡地", "湖南省长沙市", 28.2, 112.9);
        // The type picks the tab, 1 for 作业 and 2 for 飞防; the post must be accepted with code 1
        // before the list can show it.
        assertEquals(1, AppTestSupport.farmApi().setLightWork(token, "植保", "2030-05-01", "2030-05-03", "10元/亩", "200",
                "水稻", "", plot, "水稻打药", "飞手", "1", "upload/a.jpg", type, "").execute().body().getCode());
        AppTestSupport.logIn("13800138062");
        // Places the viewer at 28.3,112.9, 0.1 degree north of the plot at 28.2,112.9, so the
        // viewer has a location near the post when the list loads.
        LightSteps.locateAt(28.3, 112.9);
        LightListPageActivity list = Robolectric.buildActivity(LightListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightListPageActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        AppTestSupport.press(list.findViewById(tab));
        RecyclerView posts = list.findViewById(listId);
        // Waits for an adapter holding exactly one post, the one just made, before pressing row 0.
        AppTestSupport.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1);
        AppTestSupport.press(LightSteps.row(posts, 0));
        // The list is returned rather than the details, since the details intent is only recorded
        // on it; callers build the screen from that intent.
        return list;
    }

    @Test
    public void detailsTheServerFailsCloseTheScreen() throws Exception {
        LightListPageActivity list = pressThePost();
        // Makes the details path fail before the screen is built, so its first request already
        // sees the error; restore puts normal answers back.
        Runnable restore = AppTestSupport.failing("/api/light/getLightWorkInfo");
        try {
            LightFlyDetailsActivity details = (LightFlyDetailsActivity) LightSteps.follow(list);
            AppTestSupport.idle(1000);
            // A details screen with nothing to show must finish instead of staying open and empty.
            assertTrue("the screen closes", details.isFinishing());
        } finally {
            restore.run();
        }
    }

    @Test
    public void leavingBeforeTheDetailsArriveDoesNotCrash() throws Exception {
        leaveBeforeTheDetailsArrive(pressThePost(), "/api/light/getLightWorkInfo", LightFlyDetailsActivity.class,
                R.id.back_rl, R.id.tv_crop);
    }

    @Test
    public void leavingBeforeTheWorkDetailsArriveDoesNotCrash() throws Exception {
        leaveBeforeTheDetailsArrive(pressThePost("1", R.id.ll_work, R.id.list_work), "/api/light/getLightWorkInfo",
                LightWorkDetailsActivity.class, R.id.light_work_details_layout_one, R.id.light_work_details_crop);
    }

    @Test
    public void leavingBeforeTheOperatorsDetailsArriveDoesNotCrash() throws Exception {
        String token = AppTestSupport.logIn("13800138063");
        // Operator posts have their own API call, tab and details path, so this test builds its
        // list itself instead of using pressThePost.
        assertEquals(1, AppTestSupport.farmApi().setLightOperator(token, "植保", "2030-05-01", "2030-05-03", "10元/亩",
                "13800138063", "湖南省长沙市", "1", "upload/a.jpg", "", "112.9", "28.2", "湖南省长沙市", "飞手作业")
                .execute().body().getCode());
        AppTestSupport.logIn("13800138064");
        LightSteps.locateAt(28.3, 112.9);
        LightListPageActivity list = Robolectric.buildActivity(LightListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightListPageActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        AppTestSupport.press(list.findViewById(R.id.ll_operator));
        RecyclerView posts = list.findViewById(R.id.list_operator);
        AppTestSupport.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1);
        AppTestSupport.press(LightSteps.row(posts, 0));
        leaveBeforeTheDetailsArrive(list, "/api/light/getLightOperatorInfo", LightOperatorDetailsActivity.class,
                R.id.light_operator_details_back_layout, R.id.light_operator_details_name_text);
    }

    /**
     * Builds the screen from the list's last started intent while the server holds back the
     * details, presses back, and tears the screen down through pause, stop and destroy. Only then
     * is the latch released so the late answer arrives after destroy; the view named by shown must
     * stay empty, proving the answer was not put on the destroyed screen and nothing crashed.
     */
    static <T extends android.app.Activity> void leaveBeforeTheDetailsArrive(LightListPageActivity list, String path,
            Class<T> screen, int back, int shown) throws Exception {
        // the details come slowly: only once the user has left the screen
        CountDownLatch left = new CountDownLatch(1);
        Runnable restore = AppTestSupport.answeringAfter(path, left);
        try {
            // setup takes the screen to resumed, the state a user sees it in before pressing back.
            ActivityController<T> opened = Robolectric.buildActivity(screen, shadowOf(list).getNextStartedActivity()).setup();
            AppTestSupport.press(opened.get().findViewById(back));
            assertTrue(opened.get().isFinishing());
            // Finishing only marks the screen, so the lifecycle is driven to destroy by hand and
            // the answer meets a destroyed activity.
            opened.pause().stop().destroy();
            left.countDown();
            // After the release, 1000 ms lets the held answer arrive.
            AppTestSupport.idle(1000);
            assertEquals("", ((TextView) opened.get().findViewById(shown)).getText().toString());
        } finally {
            // restore runs even when an assertion fails, so the held path does not stay held for
            // later tests.
            restore.run();
        }
    }

    @Test
    public void anEvaluationTheServerFailsCanBeSentAgain() throws Exception {
        LightFlyDetailsActivity details = (LightFlyDetailsActivity) LightSteps.follow(pressThePost());
        AppTestSupport.idle(1000);
        TextView evaluate = details.findViewById(R.id.btn_evaluation);
        // The button starts with the evaluate_action text, the not-yet-evaluated state.
        assertEquals(details.getString(R.string.evaluate_action), evaluate.getText().toString());
        AppTestSupport.press(evaluate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the server fails on the evaluation (HTTP 500)
        AppTestSupport.pressWhileFailing("/api/light/setEvaluation", dialog.findViewById(R.id.tv_confirm));
        assertEquals("not shown as evaluated", details.getString(R.string.evaluate_action), evaluate.getText().toString());
        // Clickable again means the user can retry the evaluation after the error.
        assertTrue("评价 can be pressed again", evaluate.isClickable());
    }
}
