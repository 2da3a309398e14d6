package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.db.FarmDbHelper;

import backend.Backend;

import cn.welbero.liangdibao.service.LocationAutoService;
import cn.welbero.liangdibao.util.ApiGetFarms;

import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * "自动绘" (AutomaticMobileActivity, from the home screen): a walk around a plot with the phone's own GPS. The fixes
 * reach LocationAutoService through the location stand-in; the screen starts measuring once the service reports
 * enough satellites, shows distance and area, and saves the plot after a ping of the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AutomaticMobileActivityTest {

    static final double LAT = 28.2;
    static final double LNG = 112.9;
    static final double EARTH_RADIUS = 6371008.8;
    /** Half the diagonal of a 100 m square, in metres: the square stands on a corner, as a walk never runs due east. */
    static final double HALF = 70.7107;
    static final String PING = "/api/liangdibao/ping";

    Application app;
    String token;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        // the phone speaks Chinese
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        token = AppTestSupport.logIn("13800138051");
    }

    @After
    public void tearDown() {
        Backend.route(PING, (request, data) -> Backend.reply(1, "pong", null));
        AppTestSupport.stopBackend();
    }

    /** Opens "自动绘" with the home screen's button. */
    AutomaticMobileActivity openFromHome() throws Exception {
        Intent login = new Intent(app, HomeMenuActivity.class);
        login.putExtra("login", "1");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class, login).setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.press(home.findViewById(R.id.home_jump_auto_mobile));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AutomaticMobileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AutomaticMobileActivity.class, intent).setup().get();
    }

    /** Presses "start" and confirms; returns the location service the screen starts. */
    ServiceController<LocationAutoService> start(AutomaticMobileActivity activity) {
        AppTestSupport.press(activity.findViewById(R.id.muliti_begin_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请到地块边缘，开始绕地测量", text(dialog, R.id.dialog_message));
        AppTestSupport.press(dialog.findViewById(R.id.dialog_ok));
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(LocationAutoService.class.getName(), serviceIntent.getComponent().getClassName());
        return Robolectric.buildService(LocationAutoService.class, serviceIntent).create();
    }

    /** A GPS fix metres north and east of (LAT, LNG) at walking speed, with its satellites, 3 s after the last. */
    void fix(double north, double east, int satellites) throws InterruptedException {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT + Math.toDegrees(north / EARTH_RADIUS));
        location.setLongitude(LNG + Math.toDegrees(east / (EARTH_RADIUS * Math.cos(Math.toRadians(LAT)))));
        location.setAccuracy(3);
        location.setSpeed(1.2f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", satellites);
        location.setExtras(extras);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // the service takes the fix on the main looper and broadcasts its satellites from a thread 100 ms later
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        AppTestSupport.idle(100);
    }

    /** Walks the 100 m square W -> N -> E -> S -> W in 25 m steps; measuring starts a second after the first fix. */
    void walkSquare(int satellites) throws InterruptedException {
        double[][] corners = {{0, -HALF}, {HALF, 0}, {0, HALF}, {-HALF, 0}};
        fix(0, -HALF, satellites);
        waitFor(() -> !MMKV.mmkvWithID("measurement").decodeString("start_time", "0").equals("0"));
        for (int c = 0; c < 4; c++) {
            double[] from = corners[c];
            double[] to = corners[(c + 1) % 4];
            for (int s = 1; s <= 4; s++) {
                fix(from[0] + (to[0] - from[0]) * s / 4, from[1] + (to[1] - from[1]) * s / 4, satellites);
            }
        }
    }

    /** Confirms the end offered near the starting point; the map's screenshot is taken 2 s later, then the ping. */
    static void endNearStart(AutomaticMobileActivity activity) throws InterruptedException {
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("已接近起点，是否结束测量\n如果10秒后未操作将自动结束", text(end, R.id.dialog_message));
        AppTestSupport.press(end.findViewById(R.id.dialog_ok));
        waitFor(() -> activity.screenshot != null);
    }

    /** Lets the app's threads, its looper and the server work until the condition holds (15 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(60);
            AppTestSupport.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    List<ApiGetFarms.DataBean> savedPlots() {
        try {
            return AppTestSupport.farmApi().getFarms(token, "").execute().body().getData();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String text(AutomaticMobileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static List<String> spoken(AutomaticMobileActivity activity) {
        return shadowOf(activity.voicePlayer.tts).getSpokenTextList();
    }

    @Test
    public void walkingASquareGivesItsAreaSavesThePlotAndItsDetailsOpen() throws Exception {
        AutomaticMobileActivity activity = openFromHome();
        ServiceController<LocationAutoService> service = start(activity);
        // ten satellites are enough for the phone's walk
        walkSquare(10);
        // the satellite wait's 开始 and the idle hint went with their group
        assertNull(AppTestSupport.word(activity.getWindow().getDecorView(), "开始"));
        assertFalse(activity.findViewById(R.id.auto_status_text).isShown());
        assertEquals("10", text(activity, R.id.muliti_stars));
        assertEquals(400, Double.parseDouble(text(activity, R.id.muliti_distance)), 0.5);
        assertEquals("15.00", text(activity, R.id.muliti_dui));

        endNearStart(activity);
        // the start button comes back when the server has answered the save
        waitFor(() -> activity.findViewById(R.id.muliti_begin_button).isEnabled());
        List<ApiGetFarms.DataBean> farms = savedPlots();
        assertEquals(1, farms.size());
        // (the map measures on its own sphere: within 0.3 %)
        assertEquals(10000, Double.parseDouble(farms.get(0).getArea_num()), 30);
        assertTrue(spoken(activity).contains("保存成功"));
        service.destroy();

        // the walked plot (saved without an entrance) opens from my plots
        MyFarmActivity farm = MyFarmActivityTest.openMyFarm();
        AppTestSupport.press(MyFarmActivityTest.row(farm.findViewById(R.id.my_farm_recycler), 0).itemView);
        Intent details = shadowOf(farm).getNextStartedActivity();
        assertEquals(PlotDetailsActivity.class.getName(), details.getComponent().getClassName());
        PlotDetailsActivity opened = Robolectric.buildActivity(PlotDetailsActivity.class, details).setup().get();
        waitFor(() -> opened.statusLayout.getVisibility() == View.VISIBLE);
        assertEquals(null, opened.rukouMarker);
    }

    @Test
    public void tooFewSatellitesKeepTheWalkFromStarting() throws Exception {
        AutomaticMobileActivity activity = openFromHome();
        ServiceController<LocationAutoService> service = start(activity);
        for (int s = 0; s <= 4; s++) {
            fix(HALF * s / 4, -HALF + HALF * s / 4, 9);
        }
        // ten seconds after the start the app tells the user why nothing happens
        waitFor(() -> spoken(activity).contains("当前北斗信号弱，请到户外空旷的场地进行测量"));
        assertNotEquals("开始", text(activity, R.id.detailtime));
        assertEquals("0", MMKV.mmkvWithID("measurement").decodeString("start_time", "0"));
        // ending now is refused: nothing has been walked
        AppTestSupport.press(activity.findViewById(R.id.muliti_begin_button));
        assertEquals("请走出一个地块", ShadowToast.getTextOfLatestToast());

        // the tenth satellite starts the walk
        fix(HALF, 0, 10);
        assertEquals("开始", text(activity, R.id.detailtime));
        service.destroy();
    }

    @Test
    public void theStopFlagStopsTheServiceAndLeavesTheNextFixUnrecorded() throws Exception {
        AutomaticMobileActivity activity = openFromHome();
        ServiceController<LocationAutoService> service = start(activity);
        fix(0, -HALF, 10);
        waitFor(() -> !MMKV.mmkvWithID("measurement").decodeString("start_time", "0").equals("0"));
        fix(HALF / 4, -HALF * 3 / 4, 10);
        String distance = text(activity, R.id.muliti_distance);
        MMKV.mmkvWithID("measurement").encode("stop_auto_location", "1");
        fix(HALF / 2, -HALF / 2, 10);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(distance, text(activity, R.id.muliti_distance));
        service.destroy();
    }

    @Test
    public void theEdgeWidthWidensTheSavedAreaWithinEightMetres() throws Exception {
        AutomaticMobileActivity activity = openFromHome();
        AppTestSupport.press(activity.findViewById(R.id.auto_layout_setting));
        Dialog setting = ShadowDialog.getLatestDialog();
        ((EditText) setting.findViewById(R.id.auto_et_bianju)).setText("9");
        AppTestSupport.press(setting.findViewById(R.id.area_confirm));
        assertEquals("车载边距不能超过8米", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isShowing());
        ((EditText) setting.findViewById(R.id.auto_et_bianju)).setText("1");
        AppTestSupport.press(setting.findViewById(R.id.area_confirm));
        assertEquals("1", MMKV.mmkvWithID("measurement").decodeString("auto_bianju", ""));

        ServiceController<LocationAutoService> service = start(activity);
        walkSquare(12);
        endNearStart(activity);
        waitFor(() -> !savedPlots().isEmpty());
        List<ApiGetFarms.DataBean> farms = savedPlots();
        // the walked 400 m times the 1 m edge are added to the area
        assertEquals(10400, Double.parseDouble(farms.get(0).getArea_num()), 30);
        service.destroy();
    }

    @Test
    public void aFailedPingOffersTheLocalSave() throws Exception {
        AutomaticMobileActivity activity = openFromHome();
        ServiceController<LocationAutoService> service = start(activity);
        walkSquare(12);
        // an answer the app can't read (as through a broken connection) fails the ping
        Backend.route(PING, (request, data) -> "网络异常");
        endNearStart(activity);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("网络不好，地块列表更新会不及时，请在有网络的情况下查看。", text(offer, R.id.message));
        AppTestSupport.press(offer.findViewById(R.id.confirm));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.auto_text_save) != null);
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals("15.00", text(saved, R.id.auto_text_save));
        assertEquals(400, Double.parseDouble(text(saved, R.id.auto_distance_save)), 0.5);
        SQLiteDatabase db = new FarmDbHelper(app, "DataAutoFarm.db3", null, 1).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT area_num FROM farm", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(10000, Double.parseDouble(cursor.getString(0)), 30);
        }
        assertTrue(savedPlots().isEmpty());
        AppTestSupport.press(saved.findViewById(R.id.tv_ok));
        assertEquals(MyFarmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
    }
}
