/*
 * Exercises the my-posts screen against a backend that is started and stopped around each test,
 * switching users by logging in again. One test publishes a farm-work post and takes it down, then
 * checks that another user's list no longer counts it. It then resubmits the post with a new
 * category and checks that the other user sees the change. The remaining tests cover a failing
 * list request, the path from the pay screen to the fly tab, and a resubmit whose post cannot be
 * fetched. Each request override returns a Runnable, which a finally block runs to undo it.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import backend.Backend;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Managing one's own posts: taking a farm-work post down hides it from others; editing it publishes it again, changed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightMyListActivityTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /**
     * Opens the public list as whoever is logged in, switches to the work tab and waits 1.5 s. A
     * workList that was never filled counts as zero, so an empty answer and a missing answer both
     * return 0.
     */
    private static int othersWorkCount() throws Exception {
        LightListPageActivity list = Robolectric.buildActivity(LightListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightListPageActivity.class)).setup().get();
        AppTestSupport.press(list.findViewById(R.id.ll_work));
        AppTestSupport.idle(1500);
        return list.workList == null ? 0 : list.workList.size();
    }

    @Test
    public void takingDownAndEditingChangeWhatTheListShows() throws Exception {
        // The same token keeps the plot and publishes the post, so the post belongs to the user
        // whose my-posts screen opens below.
        String token = AppTestSupport.logIn("13800138021");
        String plot = LightSteps.savePlot(token, "北坡地", "湖南省长沙市", 28.2, 112.9);
        // Reply code 1 is checked before any screen opens, so a failed publish stops the test here
        // rather than at a confusing later assertion.
        assertEquals(1, AppTestSupport.farmApi().setLightWork(token, "旋耕", "2030-05-01", "2030-05-03", "35元/亩", "120", "小麦",
                "", plot, "麦地平整", "地主", "1", "upload/a.jpg", "1", "").execute().body().getCode());
        LightSteps.locateAt(28.3, 112.9);

        LightMyListActivity mine = Robolectric.buildActivity(LightMyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightMyListActivity.class)).setup().get();
        // the tab it opens on: 通用
        LightSteps.waitForFirstTab("getLightMyCommonList");
        // The work tab is pressed only after the first tab's answer is cached, so that answer
        // cannot arrive late and hide this list.
        AppTestSupport.press(mine.findViewById(R.id.tab_work));
        AppTestSupport.idle(1000);
        RecyclerView works = mine.findViewById(R.id.mylist_work);
        // A newly published post reads 已发布 in its status view.
        assertEquals("已发布", ((TextView) LightSteps.row(works, 0).findViewById(R.id.tv_light_status)).getText().toString());
        // Taking the post down goes through a confirm dialog. The row's status then changes in
        // place without reopening the screen, so waitFor polls it until it reads 已过期.
        AppTestSupport.press(LightSteps.row(works, 0).findViewById(R.id.tv_light_work_downline));
        LightSteps.tapInDialog(R.id.main_dialog_button_confirm);
        AppTestSupport.waitFor(() -> "已过期".equals(
                ((TextView) LightSteps.row(works, 0).findViewById(R.id.tv_light_status)).getText().toString()));

        AppTestSupport.logIn("13800138022");
        // The other user now counts zero work rows, because the only work post is down.
        assertEquals(0, othersWorkCount());

        // Back as the owner; the same my-posts activity and list are reused for the resubmit.
        AppTestSupport.logIn("13800138021");
        AppTestSupport.press(LightSteps.row(works, 0).findViewById(R.id.tv_light_work_resubmit));
        // The edit form is whatever screen the resubmit button started, rebuilt from that Intent.
        Activity edit = LightSteps.follow(mine);
        // The form opens prefilled with the post's current category.
        assertEquals("旋耕", LightSteps.text(edit, R.id.work_category_text));
        AppTestSupport.press(edit.findViewById(R.id.work_category_layout));
        // Picks a new category across two dialog lists; the final assertion shows that these rows
        // come out as 小麦收割.
        LightSteps.pickInDialog(R.id.my_order_execute_list, 3);
        LightSteps.pickInDialog(R.id.my_order_complete_list, 0);
        AppTestSupport.press(edit.findViewById(R.id.free_release_button));
        LightSteps.tapInDialog(R.id.measure_case_confirm);
        AppTestSupport.idle(1000);
        // On this screen, the toast is the only visible sign that the resubmit was accepted.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        AppTestSupport.logIn("13800138022");
        LightListPageActivity list = Robolectric.buildActivity(LightListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightListPageActivity.class)).setup().get();
        AppTestSupport.press(list.findViewById(R.id.ll_work));
        AppTestSupport.idle(1500);
        // The edited post is listed again for the other user, exactly once, under the new
        // category.
        assertEquals(1, list.workList.size());
        assertEquals("小麦收割", list.workList.get(0).getCategory());
    }

    @Test
    public void aServerErrorOnTheListLeavesTheScreenUp() throws Exception {
        AppTestSupport.logIn("13800138023");
        // the server fails on the list (HTTP 500)
        Runnable restore = AppTestSupport.answering("/api/light/getLightMyCommonList", (request, data) -> {
            // Throwing inside the handler is what makes the server fail this path.
            throw new IllegalStateException("server error");
        });
        try {
            LightMyListActivity mine = Robolectric.buildActivity(LightMyListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LightMyListActivity.class)).setup().get();
            AppTestSupport.idle(1500);
            // The screen stays open and shows its empty layout instead of closing.
            assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_empty).getVisibility());
        } finally {
            // Restoring inside finally removes the failing handler even when an assertion throws,
            // so later tests see normal answers.
            restore.run();
        }
    }

    @Test
    public void aPaidFlyPostOpensMyPostsOnTheFlyTab() throws Exception {
        // The price config is set before the pay screen loads, so its first price is 0, which
        // leads to the review dialog instead of payment.
        Backend.setConfig("light_publish_pay_2", "0,50,80");
        String token = AppTestSupport.logInOnScreen("13800138024");
        String plot = LightSteps.savePlot(token, "西坡地", "湖南省长沙市", 28.2, 112.9);
        String id = String.valueOf(AppTestSupport.farmApi().setLightWork(token, "植保", "2030-05-01", "2030-05-03", "10元/亩", "200",
                "水稻", "", plot, "水稻打药", "飞手", "1", "upload/a.jpg", "2", "").execute().body().getData().getId());
        // the fly post's edit form, on a paid release, notes where the pay screen leads and opens it
        MMKV.mmkvWithID("measurement").encode("WX", "亮起来我的发布_列表");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightPublishPayActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("cate", "1");
        intent.putExtra("type", "2");
        // Opens the pay screen with the id, cate and type extras as the fly post's edit form
        // passes them.
        LightPublishPayActivity pay = Robolectric.buildActivity(LightPublishPayActivity.class, intent).setup().get();
        // Chooses an option and then presses pay; at price 0 this leads to the review dialog that
        // is confirmed below.
        AppTestSupport.press(pay.findViewById(R.id.light_publish_pay_rl_5));
        AppTestSupport.press(pay.findViewById(R.id.light_publish_pay_tv_4));
        AppTestSupport.idle(1000);
        LightSteps.tapInDialog(R.id.queding);
        // Confirming starts the my-posts screen; the cast fails if any other screen was started.
        LightMyListActivity mine = (LightMyListActivity) LightSteps.follow(pay);
        RecyclerView flies = mine.findViewById(R.id.mylist_fly);
        // The fly list fills asynchronously, so the test polls until an adapter exists and holds
        // the single fly post.
        AppTestSupport.waitFor(() -> flies.getAdapter() != null && flies.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, flies.getVisibility());
        assertEquals("植保", LightSteps.text(LightSteps.row(flies, 0), R.id.tv_light_work_category));
    }

    @Test
    public void aResubmitWhosePostCannotBeLoadedSaysSo() throws Exception {
        String token = AppTestSupport.logIn("13800138025");
        String id = String.valueOf(AppTestSupport.farmApi().setLightCommon(token, "1", "出售玉米", "新收的玉米", "112.9", "28.2",
                "湖南省长沙市", "upload/a.jpg").execute().body().getData().getId());
        // The post is taken down first, so its my-posts row offers resubmit.
        assertEquals(1, AppTestSupport.farmApi().takeDownLightPublish(token, id, "common").execute().body().code);
        LightSteps.locateAt(28.3, 112.9);
        LightMyListActivity mine = Robolectric.buildActivity(LightMyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightMyListActivity.class)).setup().get();
        LightSteps.waitForFirstTab("getLightMyCommonList");
        // no network when the edit form asks for the post
        Runnable restore = AppTestSupport.offline("/api/light/getLightCommonInfo");
        try {
            // The first general row is the only post; its resubmit button opens the edit form,
            // whose info request is then cut off.
            AppTestSupport.press(LightSteps.row(mine.findViewById(R.id.mylist_common), 0).findViewById(R.id.tv_light_common_resubmit));
            Activity edit = LightSteps.follow(mine);
            AppTestSupport.idle(1000);
            // After the failed request the loading view is hidden again, so the form is not left
            // loading forever.
            assertEquals(View.GONE, edit.findViewById(R.id.light_commoninfo_edit_loading).getVisibility());
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            restore.run();
        }
    }
}
