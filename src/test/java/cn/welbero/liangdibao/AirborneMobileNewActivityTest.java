/*
 * Drives the vehicle work screen with simulated GPS positions. Most tests set width and amount in
 * the setting dialog, press start, build AirLocationNewService from the intent the screen started
 * and feed it positions through the shadow LocationManager. They then read the distance and area
 * on the screen and in its result dialog. stepMetres gives the expected distance independently,
 * and the expected area is derived from it. Other tests cover pause and continue, the stop flag
 * kept in MMKV, uploads and the records pages, and the records page when the server's list calls
 * fail.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import cn.welbero.liangdibao.service.AirLocationNewService;
import cn.welbero.liangdibao.service.uploadIntentService;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The vehicle work area (Tools "车载"): a run with positions fed to AirLocationNewService gives the distance and
 * the worked area, and the uploaded run appears in the records (RecordActivity -> RecordDetailPageActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AirborneMobileNewActivityTest {

    /**
     * Start of the simulated track; each step adds STEP degrees to both latitude and longitude, a
     * diagonal of about 14.82 m here.
     */
    static final double LAT = 28.2;
    static final double LNG = 112.9;
    static final double STEP = 0.0001;

    Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        // AppCompat views will not inflate without an AppCompat theme, so one is set on the
        // application context.
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // Location and Wi-Fi permissions are granted up front so the screen's location requests
        // are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        AppTestSupport.logIn("13800138031");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /**
     * Reads a TextView's text under any parent view; used on the screen, dialogs and list rows
     * alike.
     */
    static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A GPS fix with satellites and a speed, as the location stand-in reads it. */
    static void fix(Context context, int step, double offsetMetres, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // offsetMetres becomes degrees of latitude at 111195.08 m per degree, the arc of one
        // degree on the 6371008.8 m sphere stepMetres uses; 20 m is about 0.00018°.
        location.setLatitude(LAT + step * STEP + offsetMetres / 111195.08);
        location.setLongitude(LNG + step * STEP);
        location.setAccuracy(3);
        // Speed is in m/s: the runs use 5 m/s, and 0.3 m/s (about 1.1 km/h) for the slow position.
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        // Twelve satellites in the extras meets the count the run waits for before it starts.
        extras.putInt("satellites", 12);
        location.setExtras(extras);
        // The shadow LocationManager hands the position to the listeners registered for GPS.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Metres between two fixes of the track (haversine on the sphere AMap measures on). */
    static double stepMetres() {
        // Haversine: a = sin²(Δφ/2) + cosφ1·cosφ2·sin²(Δλ/2), distance = 2r·asin(√a); one step
        // gives √(11.12² + 9.80²) ≈ 14.82 m, so eight steps are about 118.57 m.
        double r = 6371008.8;
        double dLat = Math.toRadians(STEP);
        double dLng = Math.toRadians(STEP);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(LAT)) * Math.cos(Math.toRadians(LAT + STEP)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Work setting: 3 m wide, 40 a 亩, style 2; the distance mode ("2") unless the track mode ("1") is chosen. */
    static void setUpWork(AirborneMobileNewActivity activity, boolean trackMode) {
        // Opens the setting dialog and fills a width of 3 and an amount of 40.
        AppTestSupport.press(activity.findViewById(R.id.settingCl));
        Dialog setting = ShadowDialog.getLatestDialog();
        ((EditText) setting.findViewById(R.id.kuandu)).setText("3");
        ((EditText) setting.findViewById(R.id.amount)).setText("40");
        if (trackMode) {
            // wheelBtn switches the setting to track mode; without the press the distance mode
            // stays.
            AppTestSupport.press(setting.findViewById(R.id.wheelBtn));
        }
        // its close control reads 关闭 (it only closes)
        assertEquals(setting.findViewById(R.id.jishu), AppTestSupport.word(setting.getWindow().getDecorView(), "关闭").getParent());
        // After OK the screen's width reads 3.00, so the setting was taken.
        AppTestSupport.press(setting.findViewById(R.id.ok));
        assertEquals("3.00", text(activity.getWindow().getDecorView(), R.id.width));
    }

    /** Starts a run, feeds fixes 0..steps 3 s apart (and a slow fix off the line after fix "slowAfter"), as the app starts the service. */
    ServiceController<AirLocationNewService> run(AirborneMobileNewActivity activity, int steps, int slowAfter) throws Exception {
        // The start button asks for AirLocationNewService; its recorded intent is built into the
        // service and started by hand.
        AppTestSupport.press(activity.findViewById(R.id.startButton));
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(AirLocationNewService.class.getName(), serviceIntent.getComponent().getClassName());
        ServiceController<AirLocationNewService> service = Robolectric.buildService(AirLocationNewService.class, serviceIntent).create().startCommand(0, 1);
        // the run starts a second after the first fix with enough satellites
        fix(app, 0, 0, 5f);
        // Waits up to 40 rounds of 100 ms real sleep plus 100 ms of looper time, about 8 s at
        // most, for the mask to hide.
        for (int i = 0; i < 40 && activity.findViewById(R.id.mask).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            AppTestSupport.idle(100);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.mask).getVisibility());
        // the wait's 开始 went with the mask
        assertFalse(activity.findViewById(R.id.maskLabel).isShown());
        for (int i = 1; i <= steps; i++) {
            // Each step advances the main looper clock 3 s before the next position, so positions
            // arrive 3 s apart in the screen's and service's timing.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            fix(app, i, 0, 5f);
            // The slow position shares step i's track point but sits 20 m north at 0.3 m/s; the
            // expected distance stays steps × stepMetres, so it must add nothing.
            if (i == slowAfter) {
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                fix(app, i, 20, 0.3f);
            }
        }
        // the service handles each fix on the main looper and broadcasts its state a second later
        ShadowLooper.idleMainLooper();
        // 1.2 s of real time covers the one-second delay before the broadcast, then the screen
        // gets 500 ms to show it.
        Thread.sleep(1200);
        AppTestSupport.idle(500);
        return service;
    }

    @Test
    public void vehicleRunGivesDistanceAndAreaAndAppearsInTheRecords() throws Exception {
        Intent fromTools = new Intent(app, AirborneMobileNewActivity.class);
        fromTools.putExtra("jump", "tool");
        AirborneMobileNewActivity activity = Robolectric.buildActivity(AirborneMobileNewActivity.class, fromTools).setup().get();

        setUpWork(activity, false);
        int steps = 8;
        ServiceController<AirLocationNewService> service = run(activity, steps, -1);
        double distance = steps * stepMetres();
        // Eight steps give about 118.57 m, checked within 0.5 m.
        assertEquals(distance, Double.parseDouble(text(activity.getWindow().getDecorView(), R.id.distance)), 0.5);

        // Pressing start again ends the run and shows the result dialog.
        AppTestSupport.press(activity.findViewById(R.id.startButton));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(distance, Double.parseDouble(text(result.getWindow().getDecorView(), R.id.result_distance)), 0.5);
        // Distance mode: 118.57 × 3 × 0.95 ≈ 337.93 m², truncated to 337, × 0.0015 ≈ 0.506 亩; at
        // 40 per 亩 the amount is about 20.2.
        double area = (int) (distance * 3 * 0.95) * 0.0015;
        assertEquals(area, Double.parseDouble(text(result.getWindow().getDecorView(), R.id.recordTime)), 0.006);
        assertEquals(area * 40, Double.parseDouble(text(result.getWindow().getDecorView(), R.id.result_total_amount)), 0.25);
        // Destroying the service ends the run's work before the uploads and records are checked.
        service.destroy();

        // the app starts the upload service for the run's record
        Intent upload;
        // Drains every recorded start and runs only the upload service's requests, synchronously
        // through onHandleIntent, so the run's record reaches the backend before the records page
        // loads.
        while ((upload = shadowOf(app).getNextStartedService()) != null) {
            if (upload.getComponent().getClassName().equals(uploadIntentService.class.getName())) {
                Robolectric.buildIntentService(uploadIntentService.class, upload).create().get().onHandleIntent(upload);
            }
        }
        AppTestSupport.idle(1000);

        AppTestSupport.press(activity.findViewById(R.id.logoCL));
        Intent records = shadowOf(activity).getNextStartedActivity();
        RecordActivity recordActivity = Robolectric.buildActivity(RecordActivity.class, records).setup().get();
        RecyclerView list = recordActivity.findViewById(R.id.recyclerView);
        // Waits up to 60 × 100 ms for the list's first row to arrive from the backend.
        for (int i = 0; i < 60 && list.getChildCount() == 0; i++) {
            AppTestSupport.idle(100);
        }
        assertEquals(1, list.getChildCount());
        // The row must show the area computed above to two decimals with 亩, so both sides must
        // round it the same way.
        assertEquals(new java.text.DecimalFormat("0.00").format(area) + "亩", text(list.getChildAt(0), R.id.amount));
        AppTestSupport.press(list.getChildAt(0));
        Intent detail = shadowOf(recordActivity).getNextStartedActivity();
        RecordDetailPageActivity detailPage = Robolectric.buildActivity(RecordDetailPageActivity.class, detail).setup().get();
        AppTestSupport.idle(1500);
        // The detail page repeats area, distance and output (area × 40) within the same tolerances
        // as the result dialog.
        assertEquals(area, Double.parseDouble(text(detailPage.getWindow().getDecorView(), R.id.area)), 0.006);
        assertEquals(distance, Double.parseDouble(text(detailPage.getWindow().getDecorView(), R.id.work_distance)), 0.5);
        assertEquals(area * 40, Double.parseDouble(text(detailPage.getWindow().getDecorView(), R.id.output)), 0.25);
    }

    @Test
    public void trackModeSweepsTheTrackAndSlowFixesAreLeftOut() throws Exception {
        AirborneMobileNewActivity activity = Robolectric.buildActivity(AirborneMobileNewActivity.class).setup().get();
        setUpWork(activity, true);
        int steps = 8;
        // a fix under 2 km/h, 20 m off the line, moves nothing
        ServiceController<AirLocationNewService> service = run(activity, steps, 4);
        // The slow position adds no distance, so the eight full steps still give about 118.57 m.
        double distance = steps * stepMetres();
        assertEquals(distance, Double.parseDouble(text(activity.getWindow().getDecorView(), R.id.distance)), 0.5);

        AppTestSupport.press(activity.findViewById(R.id.startButton));
        Dialog result = ShadowDialog.getLatestDialog();
        // the straight track swept 3 m × 1.33 wide (style 2, width between 2 and 4 m), not distance × width × 0.95
        double area = distance * 3 * 1.33 * 0.0015;
        // Track mode: 118.57 × 3 × 1.33 × 0.0015 ≈ 0.71 亩, expected in both recordTime and
        // result_num within 0.01.
        assertEquals(area, Double.parseDouble(text(result.getWindow().getDecorView(), R.id.recordTime)), 0.01);
        assertEquals(area, Double.parseDouble(text(result.getWindow().getDecorView(), R.id.result_num)), 0.01);
        service.destroy();
    }

    @Test
    public void pauseThenContinueKeepsTheRunGoing() throws Exception {
        AirborneMobileNewActivity activity = Robolectric.buildActivity(AirborneMobileNewActivity.class).setup().get();
        setUpWork(activity, false);
        ServiceController<AirLocationNewService> service = run(activity, 2, -1);
        TextView pause = activity.findViewById(R.id.pauseButton);
        AppTestSupport.press(pause);
        // The label shows the next action, 继续 while paused, and returns to 暂停 on the second press.
        assertEquals("继续", pause.getText().toString());
        // continuing schedules the clock again instead of crashing on the cancelled timer
        AppTestSupport.press(pause);
        assertEquals("暂停", pause.getText().toString());
        service.destroy();
    }

    @Test
    public void theStopFlagStopsTheServiceAndLeavesTheNextFixUnrecorded() throws Exception {
        AirborneMobileNewActivity activity = Robolectric.buildActivity(AirborneMobileNewActivity.class).setup().get();
        setUpWork(activity, false);
        ServiceController<AirLocationNewService> service = run(activity, 2, -1);
        String distance = text(activity.getWindow().getDecorView(), R.id.distance);
        // Empties the started-service queue so any start after the flag is set would stand out on
        // its own.
        while (shadowOf(app).getNextStartedService() != null) {
            // the uploads of the fixes so far
        }
        // The service reads stoplocation from the measurement MMKV store; "1" makes it act on the
        // next position.
        MMKV.mmkvWithID("measurement").encode("stoplocation", "1");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        fix(app, 3, 0, 5f);
        ShadowLooper.idleMainLooper();
        Thread.sleep(1200);
        AppTestSupport.idle(500);
        // The service has stopped itself, started nothing new, and the shown distance keeps its
        // earlier text, so the step-3 position went unrecorded.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(distance, text(activity.getWindow().getDecorView(), R.id.distance));
        service.destroy();
    }

    @Test
    public void recordsOpenWithNoListWhenTheServerFails() throws Exception {
        AirborneMobileNewActivity activity = Robolectric.buildActivity(AirborneMobileNewActivity.class).setup().get();
        // failing makes the backend fail the monthly and daily list endpoints and returns a
        // Runnable that undoes it; the finally block runs both even when an assertion fails.
        Runnable month = AppTestSupport.failing("/api/liangdibao/operation_list_month");
        Runnable day = AppTestSupport.failing("/api/liangdibao/operation_list_date");
        try {
            AppTestSupport.press(activity.findViewById(R.id.logoCL));
            RecordActivity records = Robolectric.buildActivity(RecordActivity.class, AppTestSupport.nextScreen(activity)).setup().get();
            AppTestSupport.idle(1500);
            // With both lists failing, the records page still opens, with its list not shown.
            assertFalse(records.findViewById(R.id.recyclerView).isShown());
        } finally {
            month.run();
            day.run();
        }
    }
}
