/*
 * Drives sharing end to end against the test backend: the owner logs in, saves a plot through a
 * helper, picks it in MyFarm and sends it to a phone number. The first test then logs in as the
 * friend and follows the plot through the shares list, the details map and the row's keep action.
 * The second test stops at a number that is too short. A backend is started before each test and
 * stopped after it, so each test logs in and saves its own plot. pickFirstPlotAndShare, left and
 * slideLeft are static helpers that both tests use.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.MeasureUtils;

import com.amap.api.maps.model.LatLng;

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
 * Sharing plots to a phone number (MyFarm's share): the plot reaches that user's shares (ShareMyActivity), opens
 * in SharingDetailsActivity and can be kept among their own plots. A new user, never a member, can share (the
 * share-limit rule allows two shares; past them NoAd7ActivityTest's paywall).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PlotShareTest {

    /**
     * OWNER sends the plot and FRIEND receives it. The first test logs FRIEND in before OWNER, and
     * the last logIn decides which user the app is acting as.
     */
    static final String OWNER = "13300133000";
    static final String FRIEND = "13300133001";

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    /** The owner, in MyFarm (reached from home), picks the first plot and taps share. */
    static MyFarmActivity pickFirstPlotAndShare() throws Exception {
        MyFarmActivity farm = MyFarmActivityTest.openMyFarm();
        // The order of the three presses matters: this button first, then the row press on plot 0,
        // then the share press. Callers read the dialog that this opens through
        // ShadowDialog.getLatestDialog().
        AppTestSupport.press(farm.findViewById(R.id.my_farm_delete_share));
        RecyclerView list = farm.findViewById(R.id.my_farm_recycler);
        AppTestSupport.press(MyFarmActivityTest.row(list, 0).itemView);
        AppTestSupport.press(farm.findViewById(R.id.my_farm_fenxiangkuai));
        return farm;
    }

    @Test
    public void plotSharedToAPhoneNumberReachesThatUsersShares() throws Exception {
        AppTestSupport.logIn(FRIEND);
        String token = AppTestSupport.logIn(OWNER);
        HomeMenuActivityTest.savePlot(token, "东头地", 28.2, 112.9, null);

        // From here on, the latest dialog is the share sheet that the next lines read.
        pickFirstPlotAndShare();
        // the share sheet offers MyFarm's three ways only (the layout is shared with the task screens)
        View ways = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppTestSupport.word(ways, "微信分享"));
        assertNotNull(AppTestSupport.word(ways, "关闭"));
        // 关闭 must be present and 取消 absent, which tells MyFarm's version of the sheet apart from
        // the task screens' version.
        assertNull(AppTestSupport.word(ways, "取消"));
        AppTestSupport.press(AppTestSupport.word(ways, "分享给手机号"));
        // The number dialog does not appear at once, so the test waits until the latest dialog
        // holds edi_mobile before reading it.
        HomeMenuActivityTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edi_mobile) != null);
        Dialog byNumber = ShadowDialog.getLatestDialog();
        assertFalse("the task form's 确定 is not shown here", byNumber.findViewById(R.id.tvShareSubmit).isShown());
        assertFalse("nor the task form's number field", byNumber.findViewById(R.id.shareMobile).isShown());
        assertNull(AppTestSupport.word(byNumber.getWindow().getDecorView(), "关闭"));
        ((EditText) AppTestSupport.pressable(byNumber.findViewById(R.id.edi_mobile))).setText(FRIEND);
        AppTestSupport.press(byNumber.findViewById(R.id.queding_2));
        // Success shows up as a new dialog that carries chosen_title, so the test waits for that
        // view.
        HomeMenuActivityTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.chosen_title) != null);
        assertEquals("分享成功!!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.chosen_title)).getText().toString());

        // the friend's phone: their shares, the tab of shares from others
        String friendToken = AppTestSupport.logIn(FRIEND);
        // Because FRIEND is now the logged-in user, this screen lists the friend's shares and not
        // the owner's.
        ShareMyActivity shares = Robolectric.buildActivity(ShareMyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareMyActivity.class)).setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.press(shares.findViewById(R.id.otherTab));
        RecyclerView received = shares.findViewById(R.id.recycle_view);
        // The count is read only once an adapter is attached, so the test waits for one first.
        HomeMenuActivityTest.waitFor(() -> received.getAdapter() != null);
        assertEquals(1, received.getAdapter().getItemCount());
        // the tab reads what it lists, and its mark shows under it alone
        assertNotNull(AppTestSupport.word(shares.otherTab, "他人分享"));
        assertEquals(View.VISIBLE, shares.otherTabIndicator.getVisibility());
        assertEquals(View.INVISIBLE, shares.myTabIndicator.getVisibility());
        AppTestSupport.press(MyFarmActivityTest.row(received, 0).itemView.findViewById(R.id.content));
        // Robolectric records the started intent instead of launching it, so the test builds
        // SharingDetailsActivity itself from that intent.
        Intent details = shadowOf(shares).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(SharingDetailsActivity.class.getName(), details.getComponent().getClassName());

        SharingDetailsActivity opened = Robolectric.buildActivity(SharingDetailsActivity.class, details).setup().get();
        // The test waits until the plot's polygon is drawn, then idles so the zoom settles before
        // any positions are measured.
        HomeMenuActivityTest.waitFor(() -> opened.map.getPolygons().size() == 1);
        AppTestSupport.idle(300);
        assertEquals("15.00", ((TextView) opened.findViewById(R.id.total_mu_view)).getText().toString());
        // the zoom fits the map as it is laid out: the plot's corners lie on it
        for (LatLng corner : opened.map.getPolygons().get(0).getPoints()) {
            // toScreenLocation turns each stored corner into pixels inside the map view, and each
            // corner must fall within 0..width and 0..height, edges included.
            Point at = opened.map.getProjection().toScreenLocation(corner);
            assertTrue(at + " on the map of " + opened.mapView.getWidth() + "x" + opened.mapView.getHeight(),
                    at.x >= 0 && at.x <= opened.mapView.getWidth() && at.y >= 0 && at.y <= opened.mapView.getHeight());
        }
        assertEquals(1, opened.map.getPolygons().size());
        // A tap at the centre of the polygon's bounds selects it, and only then does name_view
        // show the shared plot's name.
        HomeMenuActivityTest.tapMap(opened.mapView, opened.map,
                MeasureUtils.boundsCenter(opened.map.getPolygons().get(0).getPoints()));
        assertEquals("东头地", ((TextView) opened.findViewById(R.id.name_view)).getText().toString());

        // back in the shares, the row shows its content alone; a slide to the left brings in its 删除 and 保存
        View row = MyFarmActivityTest.row(received, 0).itemView;
        // The display width in pixels: with this class's qualifiers, 411dp at xxhdpi's density of
        // 3 gives 1233.
        int screen = row.getResources().getDisplayMetrics().widthPixels;
        // Before the slide, the modify button starts at or past the screen width, so it lies off
        // screen.
        assertTrue("删除 lies past the screen's edge", left(row.findViewById(R.id.modify)) >= screen);
        slideLeft(row);
        // After the slide, the right edge of the delete button (its left plus its width) must lie
        // within the screen width.
        assertTrue("保存 came in", left(row.findViewById(R.id.delete)) + row.findViewById(R.id.delete).getWidth() <= screen);
        // the row's 保存 keeps the plot among the friend's own
        AppTestSupport.press(row.findViewById(R.id.delete));
        View keep = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppTestSupport.word(keep, "确定保存该地块吗"));
        assertNotNull(AppTestSupport.word(keep, "取消"));
        assertNull(AppTestSupport.word(keep, ""));
        AppTestSupport.press(AppTestSupport.word(keep, "确定"));
        // The toast comes after the save request answers, so the test waits for its text.
        HomeMenuActivityTest.waitFor(() -> "地块保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("地块保存成功", ShadowToast.getTextOfLatestToast());
        // The server's plot list for the friend now holds exactly one plot, the one that was kept.
        assertEquals(1, AppTestSupport.farmApi().getMapFarmsByGroup(friendToken, "").execute().body().getData().size());
    }

    static int left(View view) {
        // getLocationOnScreen fills a two-slot array with x then y; only x is returned, for
        // comparison with the screen width.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /** A finger's slide from the row's right end to its left end. */
    static void slideLeft(View row) throws InterruptedException {
        // All events share one down time t, and their event times step 0, 10 and 20 ms, so the row
        // sees a quick drag.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // The finger goes down 10 px in from the right end, halfway down the row.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        // The finger moves left in 50 px steps while x stays above 10. For a row 1233 px wide the
        // moves run 1173, 1123, … down to 23, which is 24 moves.
        for (int x = row.getWidth() - 60; x > 10; x -= 50) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at x 10, the left end. The idle afterwards lets the row finish sliding
        // before any positions are read.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        AppTestSupport.idle(500);
    }

    @Test
    public void aWrongPhoneNumberIsRefusedInTheDialog() throws Exception {
        String token = AppTestSupport.logIn(OWNER);
        HomeMenuActivityTest.savePlot(token, "东头地", 28.2, 112.9, null);
        pickFirstPlotAndShare();
        // Here the share sheet's cancel_button_2 press is what brings up the number dialog, as the
        // wait below shows.
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button_2));
        HomeMenuActivityTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edi_mobile) != null);
        Dialog byNumber = ShadowDialog.getLatestDialog();
        ((EditText) byNumber.findViewById(R.id.edi_mobile)).setText("1330013");
        AppTestSupport.press(byNumber.findViewById(R.id.queding_2));
        // The refusal is written into share_result_text inside the same dialog and is read right
        // after the press, with no wait.
        assertEquals("手机号有误，请重新输入！",
                ((TextView) byNumber.findViewById(R.id.share_result_text)).getText().toString());
        assertTrue("the dialog stays for a new number", byNumber.isShowing());
    }
}
