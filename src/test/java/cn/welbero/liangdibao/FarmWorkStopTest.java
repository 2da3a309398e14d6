/*
 * Runs one whole farm-work session: start is pressed, the service runs on its own thread against a
 * stubbed track, and then 结束 is pressed. The deal dialog and the deal list are then checked
 * against the area the screen showed. First, a leftover row goes into the local track table, so
 * the test can tell whether the area counts only this run's points. setUp stores a width of 3 and
 * work style 2 ahead of the run. tearDown writes the stop value and joins any worker thread. The
 * second test ends a run before any fix has arrived.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.FarmWorkNetAreaDbHelper;

import backend.Backend;

import cn.welbero.liangdibao.service.FarmWorkNetIntentService;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A farm-work run from 开始 to 结束 (FarmWorkActivity with its FarmWorkNetIntentService): 结束 ends the service, and the
 * area the deal takes is the one the screen showed, computed from this run's track only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmWorkStopTest {

    Application app;
    /**
     * Null in the test that starts no service thread.
     */
    Thread worker;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTestSupport.logIn("13800138052");
        MMKV kv = MMKV.mmkvWithID("measurement");
        kv.encode("mac", "AA:BB:CC:DD:EE:03");
        // the width and the work style the width dialog stored on an earlier run
        kv.encode("farm_work_kuandu", "3");
        kv.encode("farm_work_zuoyefangshi", "2");
    }

    @After
    public void tearDown() throws Exception {
        MMKV.mmkvWithID("measurement").encode("net_work_stop", "2");
        if (worker != null) {
            worker.join(5000);
        }
        AppTestSupport.stopBackend();
    }

    @Test
    public void endingARunStopsTheServiceAndTheDealTakesTheShownAreaOfThisRun() throws Exception {
        // a point the last run left in the track table, 1 km away
        SQLiteDatabase db = new FarmWorkNetAreaDbHelper(app, "DataFarmWorkNetArea.db3", null, 1).getWritableDatabase();
        // null lets the table assign the row's key. The point lies 0.009 × 111195.08 ≈ 1001 m
        // south of the track's start, so counting it would push the distance far past 100 m.
        db.execSQL("insert into farm_work_net_area values(null,?,?,?)", new Object[]{FarmWorkActivityTest.LNG,
                FarmWorkActivityTest.LAT - 0.009, 0});
        Backend.store("getDataSubsoilingList", FarmWorkActivityTest.track());
        DealListMenuActivity menu = MeasureTestSupport.pickFarmWorkFromToolsAt30();
        FarmWorkActivity activity = Robolectric.buildActivity(FarmWorkActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        AppTestSupport.pressable(activity.findViewById(R.id.startButton)).performClick();
        // The same button now reads 结束, and a second press ends the run.
        assertEquals("结束", FarmWorkActivityTest.text(activity, R.id.startButton));

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        // The service is run by hand on a thread, as in FarmWorkActivityTest.
        FarmWorkNetIntentService service = Robolectric.buildIntentService(FarmWorkNetIntentService.class, serviceIntent).create().get();
        worker = new Thread(() -> service.onHandleIntent(serviceIntent));
        worker.start();
        for (int i = 0; i < 40 && !FarmWorkActivityTest.text(activity, R.id.satelliteCountView).equals("12"); i++) {
            AppTestSupport.idle(100);
        }
        // The next poll gets an empty list, and the distance is read only after that.
        Backend.store("getDataSubsoilingList", "[]");
        for (int i = 0; i < 80 && !FarmWorkActivityTest.text(activity, R.id.distanceView).matches("[0-9.]+"); i++) {
            AppTestSupport.idle(100);
        }
        // The area is kept as the exact text shown, so the dialog and the list can be compared
        // with it character for character.
        String shown = FarmWorkActivityTest.text(activity, R.id.areaView);
        // 100 m of this run at 3 m × 1.15
        assertEquals(100 * 3 * 1.15 * 0.0015, Double.parseDouble(shown), 0.01);

        // Pressing 结束 must make onHandleIntent return. The join then ends and the thread is no
        // longer alive.
        AppTestSupport.pressable(activity.findViewById(R.id.startButton)).performClick();
        worker.join(5000);
        assertFalse("结束 ends the service", worker.isAlive());
        AppTestSupport.idle(1000);
        Dialog deal = ShadowDialog.getLatestDialog();
        // The deal dialog is filled with the shown text, not a value worked out again.
        assertEquals(shown, ((EditText) deal.findViewById(R.id.dialog_deal_area)).getText().toString());

        // the deal names the run: the deal list shows the run's area and its total at 30 a 亩
        AppTestSupport.press(deal.findViewById(R.id.dialog_deal_yes));
        Intent listIntent = null;
        for (int i = 0; i < 60 && listIntent == null; i++) {
            AppTestSupport.idle(100);
            // Polls up to 60 times for the screen started after the deal is confirmed.
            listIntent = AppTestSupport.nextScreen(activity);
        }
        assertEquals(DealListActivity.class.getName(), listIntent.getComponent().getClassName());
        DealListActivity list = Robolectric.buildActivity(DealListActivity.class, listIntent).setup().get();
        RecyclerView deals = list.findViewById(R.id.deal_list_rv);
        for (int i = 0; i < 60 && deals.getChildCount() == 0; i++) {
            AppTestSupport.idle(100);
        }
        assertEquals(shown, ((TextView) deals.getChildAt(0).findViewById(R.id.text_area)).getText().toString());
        // The shown 0.5175 亩 reads as 0.52, and 0.52 × 30 = 15.60.
        assertEquals("15.60", ((TextView) deals.getChildAt(0).findViewById(R.id.text_total)).getText().toString());
    }

    @Test
    public void endingARunBeforeTheFirstFixEndsItOnceAndLetsTheUserLeave() throws Exception {
        DealListMenuActivity menu = MeasureTestSupport.pickFarmWorkFromToolsAt30();
        FarmWorkActivity activity = Robolectric.buildActivity(FarmWorkActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // No service thread is started here, so no broadcast can arrive.
        AppTestSupport.press(activity.findViewById(R.id.startButton));
        assertEquals("结束", FarmWorkActivityTest.text(activity, R.id.startButton));
        // no broadcast with enough satellites came: 结束 still ends the run, once
        AppTestSupport.press(activity.findViewById(R.id.startButton));
        // The button is disabled after the second press, so the run can only be ended once.
        assertFalse(activity.findViewById(R.id.startButton).isEnabled());
        AppTestSupport.press(activity.findViewById(R.id.back));
        // Back still finishes the screen after a run that never had a fix.
        assertTrue(activity.isFinishing());
    }
}
