/*
 * Robolectric tests of publishing and handling V2 farm-work posts, each against a backend started
 * before and stopped after every test. openForm reaches the work form from the release screen, and
 * fillIn picks a type, a category and kind from dialogs, a date, text fields and a gallery photo.
 * pickSpot builds the map spot screen itself from the form's state, taps the map and confirms. The
 * test then passes the spot screen's result back to the form through onActivityResult with request
 * code 33. Other tests publish straight through the farm API, or make one endpoint fail, and check
 * the list, info, collections, my-releases and update screens.
 */
package cn.welbero.liangdibao.LightV2;

import static cn.welbero.liangdibao.Light.LightSteps.answerGallery;
import static cn.welbero.liangdibao.Light.LightSteps.follow;
import static cn.welbero.liangdibao.Light.LightSteps.locateAt;
import static cn.welbero.liangdibao.Light.LightSteps.pickInDialog;
import static cn.welbero.liangdibao.Light.LightSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A V2 farm-work post published through the release screens (its category and kind from the server's list) shows in
 * the V2 work list, its info screen and, bookmarked, in my collections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightV2WorkActivityTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** 发布 → 招工: the work form. */
    private static LightV2WorkActivity openForm() throws Exception {
        LightV2ReleaseActivity release = Robolectric.buildActivity(LightV2ReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV2ReleaseActivity.class)).setup().get();
        // Pressing the work entry starts the form. follow then returns it as the next activity.
        AppTestSupport.press(release.findViewById(R.id.light_v2_work));
        return (LightV2WorkActivity) follow(release);
    }

    /** Fills in a 农机 work of 50 亩 with two machines and one photo from the gallery. */
    private static void fillIn(LightV2WorkActivity form, String phone, String photo) throws Exception {
        // The first type layout is the one the test treats as 农机. After fillIn, the working-hours
        // and workers fields are asserted hidden.
        AppTestSupport.press(form.findViewById(R.id.layout_type_a));
        AppTestSupport.press(form.findViewById(R.id.layout_sc));
        // Row 0 of the category dialog and row 1 of its subcategory dialog. The info screen later
        // titles the work "耕地,深翻（招农机）", so that is what these picks select from the server's list.
        pickInDialog(R.id.RV_category, 0);
        pickInDialog(R.id.RV_subcategory, 1);
        AppTestSupport.press(form.findViewById(R.id.layout_dt));
        // Confirms the date dialog without changing its date.
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.TV_date_ok));
        ((EditText) form.findViewById(R.id.ET_area)).setText("50");
        ((EditText) form.findViewById(R.id.ET_machine_count)).setText("2");
        ((EditText) form.findViewById(R.id.ET_contact_person)).setText("老王");
        ((EditText) form.findViewById(R.id.ET_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.ET_service_demand)).setText("深翻五十亩");
        AppTestSupport.press(form.findViewById(R.id.RL_select_image));
        // answerGallery returns the named file as the gallery's choice. One test later deletes
        // "gone.jpg" from the app's cache directory to make that photo vanish.
        answerGallery(form, photo);
    }

    /**
     * Opens the spot screen from the form, taps the map "above" pixels above its centre and confirms (确认位置).
     * The form opens it with startActivityIfNeeded(intent, 33), which Robolectric does not record: the screen is
     * started with the Intent the form builds.
     */
    private static LightV2MapSelectSpotActivity pickSpot(LightV2WorkActivity form, int above) throws Exception {
        // The press runs the form's handler, but the screen it starts is not recorded, so the
        // Intent is built below from the same fields.
        AppTestSupport.press(form.findViewById(R.id.layout_ad));
        Intent spotIntent = new Intent(form, LightV2MapSelectSpotActivity.class);
        // The spot screen starts from the form's current location and address text, which locateAt
        // set in the tests that call it.
        spotIntent.putExtra("address_lng", form.locationLng);
        spotIntent.putExtra("address_lat", form.locationLat);
        spotIntent.putExtra("address_name", ((TextView) form.findViewById(R.id.TV_address)).getText().toString());
        LightV2MapSelectSpotActivity spot = Robolectric.buildActivity(LightV2MapSelectSpotActivity.class, spotIntent).setup().get();
        // Gives the map time to load before its size and position are read.
        AppTestSupport.idle(1000);
        int[] centre = new int[2];
        spot.mapView.getLocationInWindow(centre);
        // Window position plus half the size gives the map's centre. Subtracting above moves the
        // tap up, because y grows downward. A map at (0, 300) sized 1080×1200 has its centre at
        // (540, 900); with above = 200 the tap lands at (540, 700).
        centre[0] += spot.mapView.getWidth() / 2;
        centre[1] += spot.mapView.getHeight() / 2 - above;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, form a tap on the map.
        spot.mapView.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        spot.mapView.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        AppTestSupport.idle(300);
        AppTestSupport.press(spot.findViewById(R.id.cv_map_top_clear));  // 确认位置: returns the spot
        // Returned so the caller can read the result code and Intent that 确认位置 set on it.
        return spot;
    }

    @Test
    public void publishedWorkShowsInTheListItsInfoAndMyCollections() throws Exception {
        AppTestSupport.logIn("13800138051");
        locateAt(28.2, 112.9);
        LightV2WorkActivity form = openForm();
        // the form scrolls to its 提交, which first asks for what is missing
        AppTestSupport.press(form.findViewById(R.id.TV_submit));
        assertEquals("请选择服务工种", ShadowToast.getTextOfLatestToast());
        fillIn(form, "13800138051", "field.jpg");
        // 农机 asks for machines and area, not for working hours or workers
        assertFalse(form.findViewById(R.id.ET_worker_work_time).isShown());
        assertFalse(form.findViewById(R.id.ET_labor_count).isShown());
        // a spot beside the marker is tapped on the map, which names it; its answer is handed back as Android would
        LightV2MapSelectSpotActivity spot = pickSpot(form, 200);
        // 33 is the request code the form opens the spot screen with. Without this call the picked
        // spot would never reach the form.
        form.onActivityResult(33, shadowOf(spot).getResultCode(), shadowOf(spot).getResultIntent());
        AppTestSupport.press(form.findViewById(R.id.TV_submit));
        // Gives the submit, with its photo upload, time to finish and show the result dialog.
        AppTestSupport.idle(2000);
        assertEquals("提交成功，正在审核中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TV_msg_type)).getText().toString());

        // A second account reads the list, so the work is seen by someone other than its
        // publisher.
        AppTestSupport.logIn("13800138052");
        LightV2WorkListHomeActivity home = Robolectric.buildActivity(LightV2WorkListHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV2WorkListHomeActivity.class)).setup().get();
        AppTestSupport.idle(1500);
        RecyclerView works = home.findViewById(R.id.light_v2_work_list_home_work_recyclerview);
        // Exactly one work is listed, the one just submitted.
        assertEquals(1, works.getAdapter().getItemCount());
        AppTestSupport.press(row(works, 0));
        LightV2WorkInfoActivity info = (LightV2WorkInfoActivity) follow(home);
        assertEquals("耕地,深翻（招农机）", ((TextView) info.findViewById(R.id.chat_title_text)).getText().toString());
        assertEquals("50亩", ((TextView) info.findViewById(R.id.duration_value)).getText().toString());
        assertEquals("2台", ((TextView) info.findViewById(R.id.count_value)).getText().toString());

        // Bookmarks the work, and the wait lets the request finish before the collections screen
        // is built.
        AppTestSupport.press(info.findViewById(R.id.collect_layout));
        AppTestSupport.idle(1000);
        // Built fresh after the bookmark, so it loads the collection from the server.
        LightV2MyCollectionListActivity collections = Robolectric.buildActivity(LightV2MyCollectionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV2MyCollectionListActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        // 作业 shows the bookmarked works
        AppTestSupport.press(collections.findViewById(R.id.btn_tab_work));
        RecyclerView saved = collections.findViewById(R.id.recycler_work);
        assertEquals(View.VISIBLE, saved.getVisibility());
        assertEquals("耕地,深翻（招农机）", ((TextView) row(saved, 0).findViewById(R.id.category_text)).getText().toString());
        // 机手 shows the bookmarked operators: none, so neither list
        AppTestSupport.press(collections.findViewById(R.id.btn_tab_operator));
        // The same work RecyclerView reference is hidden after the tab switch, and the empty view
        // shows in its place.
        assertEquals(View.GONE, saved.getVisibility());
        assertEquals(View.VISIBLE, collections.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void myCollectionsStayUpWhenTheServerFails() throws Exception {
        AppTestSupport.logIn("13800138055");
        // the server fails on the bookmarked works (HTTP 500)
        Runnable restore = AppTestSupport.failing("/api_v2/lightv2/getLightV2MyCollectionWorkList");
        try {
            LightV2MyCollectionListActivity collections = Robolectric.buildActivity(LightV2MyCollectionListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LightV2MyCollectionListActivity.class)).setup().get();
            AppTestSupport.idle(1000);
            AppTestSupport.press(collections.findViewById(R.id.btn_tab_work));
            // With the work list failing, the screen still comes up and shows its empty view.
            assertEquals(View.VISIBLE, collections.findViewById(R.id.empty_view).getVisibility());
        } finally {
            restore.run();
        }
    }

    @Test
    public void spotTappedWithoutALocationFixIsReturned() throws Exception {
        // no location permission: the spot screen's own fix fails and places no marker
        AppTestSupport.logIn("13800138053");
        // above = 0 taps the map's exact centre, and no locateAt precedes it, so the form passes
        // no fix.
        LightV2MapSelectSpotActivity spot = pickSpot(openForm(), 0);
        // getStringExtra("lat") must be present. If it were null, isEmpty() would throw and fail
        // the test.
        assertFalse(shadowOf(spot).getResultIntent().getStringExtra("lat").isEmpty());
    }

    @Test
    public void aTakenDownWorkIsUpdatedWithAKindPickedAgain() throws Exception {
        String farmer = AppTestSupport.logIn("13800138054");
        // Published straight through the API with category "植保,打药", so My releases has one work
        // row to act on.
        assertEquals(1, AppTestSupport.farmApi().setLightV2Work(farmer, "植保,打药", "1", "2099-01-02", "20", "打药", "",
                "13800138054", "老王", "湖南 长沙", "1", "", "112.9", "28.2").execute().body().getCode());
        LightV2MyReleaseListActivity mine = Robolectric.buildActivity(LightV2MyReleaseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV2MyReleaseListActivity.class)).setup().get();
        AppTestSupport.press(mine.findViewById(R.id.light_v2_my_release_list_workTab));
        AppTestSupport.idle(1000);
        RecyclerView works = mine.findViewById(R.id.light_v2_my_release_list_workRecycler);
        // After this press the idle lets the take-down request finish before the same row is read
        // again.
        AppTestSupport.press(row(works, 0).findViewById(R.id.cell_light_list_v2_work_second_action));  // 下架
        AppTestSupport.idle(1000);
        // the same row, now taken down, offers 修改 again
        AppTestSupport.press(row(works, 0).findViewById(R.id.cell_light_list_v2_work_first_action));
        LightV2WorkUpdateActivity update = (LightV2WorkUpdateActivity) follow(mine);
        AppTestSupport.idle(1500);
        // the picker opened a second time still shows the kinds of the category tapped
        for (int i = 0; i < 2; i++) {
            AppTestSupport.press(update.findViewById(R.id.show_category));
            pickInDialog(R.id.picker_e_image_goods_name_list_id, 2);
            if (i == 0) {
                AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.picker_e_image_id));
            }
        }
        RecyclerView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.picker_e_image_goods_time_list_id);
        // The category at row 2 must list three kinds. Picking the third gives "植保  飞防", with two
        // spaces between the parts.
        assertTrue("the kinds of 植保 show", kinds.getAdapter() != null && kinds.getAdapter().getItemCount() == 3);
        pickInDialog(R.id.picker_e_image_goods_time_list_id, 2);
        assertEquals("植保  飞防", ((TextView) update.findViewById(R.id.category_in_input)).getText().toString());
    }

    @Test
    public void aPhotoGoneBeforeSubmitLiftsTheLoadingAgain() throws Exception {
        AppTestSupport.logIn("13800138055");
        locateAt(28.2, 112.9);
        LightV2WorkActivity form = openForm();
        // The photo name is "gone.jpg" so that it can be deleted from the cache directory before
        // submitting.
        fillIn(form, "13800138055", "gone.jpg");
        LightV2MapSelectSpotActivity spot = pickSpot(form, 200);
        form.onActivityResult(33, shadowOf(spot).getResultCode(), shadowOf(spot).getResultIntent());
        // The spot result filled in the address, so the failure later comes from the photo, not a
        // missing address.
        assertFalse(((TextView) form.findViewById(R.id.TV_address)).getText().toString().isEmpty());
        // the chosen photo is deleted from the phone before 提交
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").delete();
        AppTestSupport.press(form.findViewById(R.id.TV_submit));
        AppTestSupport.idle(1000);
        // After the failure the loading layer is hidden again and the submit button accepts
        // presses.
        assertEquals(View.GONE, form.layoutLoading.getVisibility());
        assertTrue(form.tvSubmit.isClickable());
    }

    @Test
    public void aWorkWithoutPhotosOpensItsInfo() throws Exception {
        String farmer = AppTestSupport.logIn("13800138056");
        // Skips the form, whose fillIn always attaches a photo. The info screen must still open
        // and show the title and area.
        assertEquals(1, AppTestSupport.farmApi().setLightV2Work(farmer, "耕地,深翻", "2099-01-02", "", "50", "深翻五十亩", "2",
                "13800138056", "老王", "湖南 长沙", "农机", "", "112.9", "28.2").execute().body().getCode());
        AppTestSupport.logIn("13800138057");
        LightV2WorkListHomeActivity home = Robolectric.buildActivity(LightV2WorkListHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV2WorkListHomeActivity.class)).setup().get();
        AppTestSupport.idle(1500);
        AppTestSupport.press(row(home.findViewById(R.id.light_v2_work_list_home_work_recyclerview), 0));
        LightV2WorkInfoActivity info = (LightV2WorkInfoActivity) follow(home);
        AppTestSupport.idle(1000);
        assertEquals("耕地,深翻（招农机）", ((TextView) info.findViewById(R.id.chat_title_text)).getText().toString());
        assertEquals("50亩", ((TextView) info.findViewById(R.id.duration_value)).getText().toString());
    }
}
