/*
 * Checks the farm-work screen together with its polling service, using a track stubbed on the
 * backend. Backend.store sets what the server returns for getDataSubsoilingList, and the screen is
 * opened through the tools' menu at a price of 30. The service's onHandleIntent runs on a separate
 * thread, so the test's main looper stays free to deliver what the service broadcasts. After the
 * first points arrive, most tests switch the stored answer to an empty list and then read the
 * distance and area. The fields app and worker carry the application and that thread to tearDown.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
 * Farm-work tracks (DealListMenuActivity's "农活" tab with the hardware bound): FarmWorkActivity starts
 * FarmWorkNetIntentService, which polls the server for the machine's track points and broadcasts the worked area
 * and distance back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmWorkActivityTest {

    /**
     * Every stubbed track starts from this point.
     */
    static final double LAT = 28.2;
    static final double LNG = 112.9;

    Application app;
    /**
     * Stays null in tests that run no service, and tearDown then skips the join.
     */
    Thread worker;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // Location permissions are granted before any screen or service is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTestSupport.logIn("13800138051");
        // the BLE hardware bound to the user (getMac / the scan store it so)
        MMKV.mmkvWithID("measurement").encode("mac", "AA:BB:CC:DD:EE:02");
    }

    @After
    public void tearDown() throws Exception {
        // The stop value is written before the join, and the join waits at most five seconds.
        MMKV.mmkvWithID("measurement").encode("net_work_stop", "2");
        if (worker != null) {
            worker.join(5000);
        }
        AppTestSupport.stopBackend();
    }

    static String text(FarmWorkActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The machine's track as the server keeps it: five points 25 m apart going north-east. */
    static String track() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 5; i++) {
            // Step i lies i × 25 m from the start, split equally between north and east by
            // dividing by √2. Dividing by 111195.08 turns metres into degrees of latitude. The
            // longitude also divides by cos(latitude), because a degree of longitude covers less
            // ground away from the equator. Point 4 is therefore 100 m from point 0 in a straight
            // line.
            double lat = LAT + i * 25 / Math.sqrt(2) / 111195.08;
            double lng = LNG + i * 25 / Math.sqrt(2) / (111195.08 * Math.cos(Math.toRadians(LAT)));
            // Every field is written as a JSON string, coordinates included.
            json.append(i == 0 ? "" : ",").append("{\"longitude\": \"").append(lng).append("\", \"latitude\": \"").append(lat)
                    .append("\", \"speed\": \"1.5\", \"accuracy\": \"0.8\", \"bearing\": \"45\", \"satellites\": \"12\",")
                    .append(" \"angle\": \"45\", \"working_status\": \"1\"}");
        }
        return json.append("]").toString();
    }

    @Test
    public void farmWorkScreenReceivesTheServicesTrackBroadcast() throws Exception {
        // The track is stored before the menu opens, so the service's first request already gets
        // it.
        Backend.store("getDataSubsoilingList", track());
        DealListMenuActivity menu = MeasureTestSupport.pickFarmWorkFromToolsAt30();
        Intent work = shadowOf(menu).getNextStartedActivity();
        assertEquals(FarmWorkActivity.class.getName(), work.getComponent().getClassName());

        FarmWorkActivity activity = Robolectric.buildActivity(FarmWorkActivity.class, work).setup().get();
        // The price of 30 comes from pickFarmWorkFromToolsAt30.
        assertEquals("30", text(activity, R.id.priceView));
        AppTestSupport.press(activity.findViewById(R.id.set));
        Dialog width = ShadowDialog.getLatestDialog();
        ((EditText) width.findViewById(R.id.dailog_et)).setText("3");
        // the control that leaves without saving reads 返回, the one that saves 保存
        assertEquals(width.findViewById(R.id.dailog_ok), AppTestSupport.word(width.getWindow().getDecorView(), "返回").getParent());
        AppTestSupport.press(AppTestSupport.word(width.getWindow().getDecorView(), "保存"));
        // The saved width is shown with two decimals.
        assertEquals("3.00", text(activity, R.id.widthView));

        // The screen's service start is only recorded. create builds the service without running
        // its intent.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(FarmWorkNetIntentService.class.getName(), serviceIntent.getComponent().getClassName());
        FarmWorkNetIntentService service = Robolectric.buildIntentService(FarmWorkNetIntentService.class, serviceIntent).create().get();
        // the IntentService's worker thread
        worker = new Thread(() -> service.onHandleIntent(serviceIntent));
        worker.start();

        // The satellite count of 12 comes straight from the points, so it shows once the first
        // answer has been handled. The loop waits up to 40 rounds.
        for (int i = 0; i < 40 && !text(activity, R.id.satelliteCountView).equals("12"); i++) {
            AppTestSupport.idle(100);
        }
        assertEquals("12", text(activity, R.id.satelliteCountView));
        // the server's next window holds no new points
        Backend.store("getDataSubsoilingList", "[]");
        for (int i = 0; i < 80 && !text(activity, R.id.distanceView).matches("[0-9.]+"); i++) {
            AppTestSupport.idle(100);
        }
        // The distance from point 0 to point 4 is 100 m, with 0.5 m of tolerance for rounding.
        assertEquals(100, Double.parseDouble(text(activity, R.id.distanceView)), 0.5);
        // 100 m at 3 m × 1.15 (the cover factor of mode 2 for widths between 2 and 4 m)
        assertEquals(100 * 3 * 1.15 * 0.0015, Double.parseDouble(text(activity, R.id.areaView)), 0.01);
        // The angle shown is the points' own "angle" value.
        assertEquals("45", text(activity, R.id.angleTextView));
    }

    /** Opens the farm-work screen from the tools' menu and runs the service it starts on a worker thread. */
    FarmWorkActivity startRun() {
        DealListMenuActivity menu = MeasureTestSupport.pickFarmWorkFromToolsAt30();
        FarmWorkActivity activity = Robolectric.buildActivity(FarmWorkActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        FarmWorkNetIntentService service = Robolectric.buildIntentService(FarmWorkNetIntentService.class, serviceIntent).create().get();
        worker = new Thread(() -> service.onHandleIntent(serviceIntent));
        worker.start();
        return activity;
    }

    @Test
    public void aPointWithoutAPositionLeavesTheRunGoing() throws Exception {
        // the server's first answer holds a point with empty coordinates
        Backend.store("getDataSubsoilingList", "[{\"longitude\": \"\", \"latitude\": \"\", \"speed\": \"1.5\","
                + " \"accuracy\": \"0.8\", \"bearing\": \"45\", \"satellites\": \"12\", \"angle\": \"45\", \"working_status\": \"1\"}]");
        FarmWorkActivity activity = startRun();
        // The service gets time to poll the bad point before the real track replaces it.
        AppTestSupport.idle(1500);
        Backend.store("getDataSubsoilingList", track());
        // Reaching a count of 12 from the later track shows the run went on past the point with no
        // position.
        AppTestSupport.waitFor(() -> text(activity, R.id.satelliteCountView).equals("12"));
    }

    @Test
    public void aTrackDueNorthCountsItsDistance() throws Exception {
        // five points 25 m apart on one meridian: each shares its longitude with the one before
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 5; i++) {
            // Only the latitude changes, by 25 m per step, so point 4 is 100 m due north of point
            // 0.
            json.append(i == 0 ? "" : ",").append("{\"longitude\": \"").append(LNG).append("\", \"latitude\": \"")
                    .append(LAT + i * 25 / 111195.08).append("\", \"speed\": \"1.5\", \"accuracy\": \"0.8\",")
                    .append(" \"bearing\": \"0\", \"satellites\": \"12\", \"angle\": \"0\", \"working_status\": \"1\"}");
        }
        Backend.store("getDataSubsoilingList", json.append("]").toString());
        FarmWorkActivity activity = startRun();
        AppTestSupport.waitFor(() -> text(activity, R.id.satelliteCountView).equals("12"));
        Backend.store("getDataSubsoilingList", "[]");
        AppTestSupport.waitFor(() -> text(activity, R.id.distanceView).matches("[0-9.]+"));
        assertEquals(100, Double.parseDouble(text(activity, R.id.distanceView)), 0.5);
    }

    @Test
    public void savingAWidthKeepsTheStoredWorkStyle() throws Exception {
        // Work style 3 is stored before the screen opens.
        MMKV.mmkvWithID("measurement").encode("farm_work_zuoyefangshi", "3");
        DealListMenuActivity menu = MeasureTestSupport.pickFarmWorkFromToolsAt30();
        FarmWorkActivity activity = Robolectric.buildActivity(FarmWorkActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // the dialog shows style 3 chosen; only the width is typed before 保存
        AppTestSupport.press(activity.findViewById(R.id.set));
        Dialog width = ShadowDialog.getLatestDialog();
        ((EditText) width.findViewById(R.id.dailog_et)).setText("3");
        AppTestSupport.press(AppTestSupport.word(width.getWindow().getDecorView(), "保存"));
        // Saving only a width leaves the stored style as it was.
        assertEquals("3", MMKV.mmkvWithID("measurement").decodeString("farm_work_zuoyefangshi", ""));
    }
}
