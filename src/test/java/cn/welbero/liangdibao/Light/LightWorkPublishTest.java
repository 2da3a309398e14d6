/*
 * Robolectric tests of publishing farm work against a backend started for each test. In the first,
 * one user saves a plot, fills the work form from the publish chooser, takes the plot from the
 * plot screen and submits; a second user, placed near the plot, opens the list's work tab and then
 * the post's details, which must match what the form showed. In the second, a work is published
 * straight through the API, and the list's refresh is made to fail by a stub answer, to show a
 * second pull still reaches the server. Later steps depend on the screens earlier ones leave open.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a farm-work post: one user fills the form from the publish chooser; another user finds it in the list and opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightWorkPublishTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void workPublishedByOneUserShowsInAnothersListAndDetails() throws Exception {
        // The first user's plot is what the form's plot screen lists and what gives the details
        // their area and address.
        String token = AppTestSupport.logIn("13800138011");
        LightSteps.savePlot(token, "河边地", "湖南省长沙市望城区", 28.2, 112.9);
        LightPublishActivity chooser = Robolectric.buildActivity(LightPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightPublishActivity.class)).setup().get();
        // frame_work is the chooser's entry that opens the farm-work form.
        AppTestSupport.press(chooser.findViewById(R.id.frame_work));
        LightWorkAddActivity form = (LightWorkAddActivity) LightSteps.follow(chooser);

        AppTestSupport.press(form.findViewById(R.id.light_work_add_identity_one_frame));
        AppTestSupport.press(form.findViewById(R.id.light_work_add_machine_one_frame));
        AppTestSupport.press(form.findViewById(R.id.light_work_add_farm_type_frame));
        LightSteps.pickInDialog(R.id.filter_left, 0);
        LightSteps.pickInDialog(R.id.filter_right, 0);
        // Both date dialogs are confirmed with the dates they open on.
        AppTestSupport.press(form.findViewById(R.id.light_work_add_start_time_frame));
        LightSteps.tapInDialog(R.id.datetime_confirm);
        AppTestSupport.press(form.findViewById(R.id.light_work_add_end_time_frame));
        LightSteps.tapInDialog(R.id.datetime_confirm);
        // The mu unit makes the price read per 亩, as 35元/亩 on the details.
        AppTestSupport.press(form.findViewById(R.id.light_work_add_mu_unit_frame));
        ((EditText) form.findViewById(R.id.light_work_add_unit_price)).setText("35");
        ((EditText) form.findViewById(R.id.light_work_add_demand_quantity)).setText("120");
        AppTestSupport.press(form.findViewById(R.id.light_work_add_crop_type_frame));
        LightSteps.pickInDialog(R.id.filter_left, 0);
        LightSteps.pickInDialog(R.id.filter_right, 0);
        ((EditText) form.findViewById(R.id.light_work_add_description)).setText("麦地平整，机器能进");
        AppTestSupport.press(form.findViewById(R.id.light_work_add_self_photos_frame));
        LightSteps.tapInDialog(R.id.photo_source_gallery);
        LightSteps.answerGallery(form, "self.jpg");
        AppTestSupport.press(form.findViewById(R.id.light_work_add_plot_area_frame));
        // Peeked before follow so its intent is still at hand to send the plot screen's result
        // back.
        ShadowActivity.IntentForResult plotRequest = shadowOf(form).peekNextStartedActivityForResult();
        Activity plots = LightSteps.follow(form);
        // Row 0 is the one plot saved above; finish closes the plot screen with it as the result.
        AppTestSupport.press(LightSteps.row((RecyclerView) plots.findViewById(R.id.recycler_view), 0));
        AppTestSupport.press(plots.findViewById(R.id.finish));
        shadowOf(form).receiveResult(plotRequest.intent, shadowOf(plots).getResultCode(), shadowOf(plots).getResultIntent());
        AppTestSupport.press(form.findViewById(R.id.light_work_add_normal_submit));
        // The submit opens a dialog whose option reads 普通发布; tapping it sends the work.
        assertEquals("普通发布", LightSteps.text(ShadowDialog.getLatestDialog().findViewById(R.id.inventory_mode_text), R.id.inventory_mode_text));
        LightSteps.tapInDialog(R.id.inventory_mode_text);
        AppTestSupport.idle(2000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Read after submitting so the details can be compared with what the form showed, without
        // fixing the dialog's labels here.
        String category = LightSteps.text(form, R.id.light_work_add_farm_type);
        String crop = LightSteps.text(form, R.id.light_work_add_crop_type);

        // The second user is placed at 28.3, 112.9, a short way from the plot at 28.2, 112.9.
        AppTestSupport.logIn("13800138012");
        LightSteps.locateAt(28.3, 112.9);
        LightListPageActivity list = Robolectric.buildActivity(LightListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightListPageActivity.class)).setup().get();
        // the tab it opens on: 通用, asked for once the location is known
        LightSteps.waitForFirstTab("getLightCommonList");
        // ll_work switches the list to its work tab, which loads the one work published above.
        AppTestSupport.press(list.findViewById(R.id.ll_work));
        AppTestSupport.idle(1500);
        assertEquals(1, list.workList.size());
        assertEquals(category, list.workList.get(0).getCategory());
        AppTestSupport.press(LightSteps.row(list.workRecyclerView, 0));
        Activity details = LightSteps.follow(list);
        assertEquals(category, LightSteps.text(details, R.id.light_work_details_category));
        assertEquals(crop, LightSteps.text(details, R.id.light_work_details_crop));
        // The price and unit chosen on the form.
        assertEquals("35元/亩", LightSteps.text(details, R.id.light_work_details_price));
        // the plot's 20000 square metres
        assertEquals("30亩", LightSteps.text(details, R.id.light_work_details_area_number));
        assertEquals("地主", LightSteps.text(details, R.id.light_work_details_role));
        assertEquals("湖南省长沙市望城区", LightSteps.text(details, R.id.light_work_details_address));
        // The second user has not collected this post.
        assertEquals("未收藏", LightSteps.text(details, R.id.light_work_details_collection_text));
        // 不带农机 on the form
        assertEquals("否", LightSteps.text(details, R.id.light_work_details_machine_value));
    }

    @Test
    public void aRefreshThatFailsCanBeAskedForAgain() throws Exception {
        String token = AppTestSupport.logIn("13800138013");
        String plot = LightSteps.savePlot(token, "坡上地", "湖南省长沙市", 28.2, 112.9);
        // A code of 1 is what the test takes as the server accepting the work.
        assertEquals(1, AppTestSupport.farmApi().setLightWork(token, "旋耕", "2030-05-01", "2030-05-03", "35元/亩", "120", "小麦",
                "", plot, "麦地平整", "地主", "1", "upload/a.jpg", "1", "").execute().body().getCode());
        AppTestSupport.logIn("13800138014");
        LightSteps.locateAt(28.3, 112.9);
        LightListPageActivity list = Robolectric.buildActivity(LightListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightListPageActivity.class)).setup().get();
        LightSteps.waitForFirstTab("getLightCommonList");
        AppTestSupport.press(list.findViewById(R.id.ll_work));
        // Waits for the tab's first load to show the one work before any refresh is tried.
        AppTestSupport.waitFor(() -> list.workList != null && list.workList.size() == 1);

        // an answer the app can't read (as through a broken connection) fails the refresh
        AtomicInteger asked = new AtomicInteger();
        // The stub answers the work list with plain text, which the app cannot read, and counts
        // each request; the Runnable it returns puts the normal answer back.
        Runnable restore = AppTestSupport.answering("/api_v2/light/getLightWorkList", (request, data) -> {
            asked.incrementAndGet();
            return "网络异常";
        });
        try {
            // The first pull fails; the wait confirms it reached the server before the second
            // pull.
            AppTestSupport.pullDown(list.workRecyclerView);
            AppTestSupport.waitFor(() -> asked.get() == 1);
            AppTestSupport.idle(1000);
            AppTestSupport.pullDown(list.workRecyclerView);
            AppTestSupport.idle(1000);
            // A count of 2 shows the failed refresh left the list able to refresh again.
            assertEquals(2, asked.get());
        } finally {
            // Restored in finally so the stub does not outlive this test even when an assertion
            // fails.
            restore.run();
        }
    }
}
