/*
 * Drives the saved-posts screen against a backend that is started before and stopped after each
 * test. In the first test, one user keeps a plot and publishes a farm-work post, and a second user
 * bookmarks it from its details screen. Each call to savedWorks builds a fresh saved-posts
 * activity on its work tab, so after every bookmark toggle the screen shows what the server now
 * holds. The second test saves a general post through the API, then checks which list the screen
 * shows across two visits.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Saved posts: a farm-work post bookmarked on its details screen shows among the saved posts until the bookmark is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightMyCommonListActivityTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /**
     * Builds a new saved-posts screen and waits half a second for its first load. It then presses
     * the work tab and waits a second more, so the returned activity shows the saved work posts
     * rather than the tab it opens on.
     */
    private static LightMyCommonListActivity savedWorks() throws Exception {
        LightMyCommonListActivity saved = Robolectric.buildActivity(LightMyCommonListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightMyCommonListActivity.class)).setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.press(saved.findViewById(R.id.tab_work));
        AppTestSupport.idle(1000);
        return saved;
    }

    @Test
    public void bookmarkShowsInSavedPosts() throws Exception {
        // The owner's token keeps the plot and publishes the post, while the bookmark below comes
        // from a different user, so saved posts are seen from a viewer's side.
        String owner = AppTestSupport.logIn("13800138031");
        String plot = LightSteps.savePlot(owner, "南湾地", "湖南省长沙市", 28.2, 112.9);
        // The post id from the server's reply is kept as a String, since the details screen
        // receives it as the "id" extra.
        String id = String.valueOf(AppTestSupport.farmApi().setLightWork(owner, "深翻", "2030-05-01", "2030-05-03", "60元/亩", "80",
                "玉米", "", plot, "地块靠路", "地主", "2", "upload/a.jpg", "1", "").execute().body().getData().getId());
        // Logging in again switches the app's current user, so every later screen acts as the
        // viewer.
        AppTestSupport.logIn("13800138032");
        // Puts the device 0.1 degree of latitude north of the plot, which lies at 28.2.
        LightSteps.locateAt(28.3, 112.9);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightWorkDetailsActivity.class);
        intent.putExtra("id", id);
        LightWorkDetailsActivity details = Robolectric.buildActivity(LightWorkDetailsActivity.class, intent).setup().get();
        AppTestSupport.idle(1000);
        // The label starts as unsaved for a viewer who never bookmarked the post, so the press
        // below saves the bookmark rather than removing it.
        assertEquals("未收藏", LightSteps.text(details, R.id.light_work_details_collection_text));
        AppTestSupport.press(details.findViewById(R.id.light_work_details_collection_layout));
        AppTestSupport.idle(1000);
        assertEquals("已收藏", LightSteps.text(details, R.id.light_work_details_collection_text));

        // A fresh screen, built after the save, so its rows reflect what the server stored.
        RecyclerView works = savedWorks().findViewById(R.id.light_work_recyclerView);
        assertEquals(View.VISIBLE, works.getVisibility());
        // Exactly one row, because the post just bookmarked is the only saved one.
        assertEquals(1, works.getAdapter().getItemCount());
        assertEquals("深翻", LightSteps.text(LightSteps.row(works, 0), R.id.tv_light_work_category));

        // The details screen from earlier is still alive, so pressing the same control toggles the
        // bookmark off.
        AppTestSupport.press(details.findViewById(R.id.light_work_details_collection_layout));
        AppTestSupport.idle(1000);
        assertEquals("未收藏", LightSteps.text(details, R.id.light_work_details_collection_text));
        LightMyCommonListActivity after = savedWorks();
        // With nothing saved, the work tab shows its empty layout in place of rows.
        assertEquals(View.VISIBLE, after.findViewById(R.id.light_empty_layout).getVisibility());
    }

    @Test
    public void savedPostsOpenOnTheirOwnListOnly() throws Exception {
        String owner = AppTestSupport.logIn("13800138033");
        String id = String.valueOf(AppTestSupport.farmApi().setLightCommon(owner, "1", "出售玉米", "新收的玉米", "112.9", "28.2",
                "湖南省长沙市", "upload/a.jpg").execute().body().getData().getId());
        String viewer = AppTestSupport.logIn("13800138034");
        // The viewer saves the post directly through the API; a reply code of 1 is what the test
        // accepts as success.
        assertEquals(1, AppTestSupport.farmApi().setLightCollection(viewer, id, "3", "1").execute().body().getCode());
        LightSteps.locateAt(28.3, 112.9);

        // the first visit keeps the saved posts; the second opens on them
        Robolectric.buildActivity(LightMyCommonListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightMyCommonListActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        // Only this second instance is inspected; the first activity is built and then discarded.
        LightMyCommonListActivity saved = Robolectric.buildActivity(LightMyCommonListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightMyCommonListActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        RecyclerView common = saved.findViewById(R.id.light_common_list_recyclerView);
        assertEquals(View.VISIBLE, common.getVisibility());
        assertEquals(1, common.getAdapter().getItemCount());
        // The work list stays hidden, so the saved post shows only in the general list.
        assertEquals(View.GONE, saved.findViewById(R.id.light_work_recyclerView).getVisibility());
    }
}
