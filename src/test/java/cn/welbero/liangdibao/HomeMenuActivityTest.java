/*
 * Tests the home map against a locally started backend. Plots are saved straight through saveFarm,
 * and home is opened as it is after a login. The test then checks the map's polygons, the cluster
 * manager's polygon-to-plot map and the plot panel. openHome waits until the server's ad-free
 * status has been stored, then idles. It also keeps its controller in homeController, so a test
 * can destroy that screen. tapPlot and tapMap turn a plot's name into a touch at its projected
 * pixel. Several tests open home twice, letting the first start store server settings that a later
 * start uses.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.helper.MeasureUtils;

import backend.Backend;

import cn.welbero.liangdibao.Light.LightListPageActivity;
import cn.welbero.liangdibao.view.BottomView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.google.gson.JsonParser;

import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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

/**
 * The home map of my plots: plots saved through the server show on the map, a tap opens the plot's panel, a plot
 * deleted there is gone; the free-tier cap locks plots beyond it; the bottom bar opens its pages; the share-limit
 * rule the plot screens use. A phone-sized screen, since the home map fits the plots with a 400 px margin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeMenuActivityTest {

    /**
     * Every test logs in with this number.
     */
    static final String MOBILE = "13600136000";

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    /** Saves a square plot (about 100 m a side) through the server's saveFarm as the measuring screens send it. */
    static String savePlot(String token, String name, double lat, double lng, String groupId) throws Exception {
        // 0.0009° of latitude is about 100 m. That fits the 10000 m² and the 400 m perimeter sent
        // below.
        double d = 0.0009;
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token)
                .addFormDataPart("name", name)
                .addFormDataPart("area_num", "10000")
                .addFormDataPart("perimeter", "400")
                .addFormDataPart("mode", "1")
                .addFormDataPart("address", "湖南省长沙市")
                .addFormDataPart("points", "[{\"latitude\":" + lat + ",\"longitude\":" + lng + "},{\"latitude\":" + (lat + d)
                        + ",\"longitude\":" + lng + "},{\"latitude\":" + (lat + d) + ",\"longitude\":" + (lng + d)
                        + "},{\"latitude\":" + lat + ",\"longitude\":" + (lng + d) + "}]");
        // The group field is left out entirely when groupId is null.
        if (groupId != null) {
            body.addFormDataPart("farm_group_id", groupId);
        }
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(HttpUrl.get(Backend.url()).resolve("/api/liangdibao/saveFarm")).post(body.build()).build())
                .execute().body().string();
        // Returns data.id from the JSON reply. The tests compare this id with the ones on the map
        // and in the panel.
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    /** Lets the app's looper and the server work until the condition holds (a few seconds at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 rounds of idle(100) and returns quietly when time runs out.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppTestSupport.idle(100);
        }
    }

    /** The last home that openHome opened, to close it as the system does. */
    static ActivityController<HomeMenuActivity> homeController;

    /** Opens home the way the login screen does after a login. */
    static HomeMenuActivity openHome() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMenuActivity.class);
        // These are the flags and the login extra that home gets after a login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("login", "1");
        // Permissions are granted before setup, so home finds them in place when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
        homeController = Robolectric.buildActivity(HomeMenuActivity.class, intent).setup();
        HomeMenuActivity home = homeController.get();
        MMKV kv = MMKV.mmkvWithID("measurement");
        waitFor(() -> !kv.decodeString("getNoAd_status", "").isEmpty()); // the server has answered
        // After the server's answer, a further 3000 idle gives the map and its plots time to load.
        AppTestSupport.idle(3000);
        return home;
    }

    /** Brings the plot with this name to the map's centre and taps it there with a finger. */
    static void tapPlot(HomeMenuActivity home, String name) throws InterruptedException {
        LatLng centre = null;
        // plots and plotPolygons share indexes. If two plots have the same name, the last one
        // wins.
        for (int i = 0; i < home.plots.size(); i++) {
            if (name.equals(home.plots.get(i).getName())) {
                centre = MeasureUtils.boundsCenter(home.plotPolygons.get(i));
            }
        }
        assertNotNull("the plot is on the map", centre);
        // After moving the camera, idle lets the projection catch up before it turns a place into
        // a pixel.
        home.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, 17));
        AppTestSupport.idle(300);
        tapMap(home.mapView, home.aMap, centre);
    }

    /** A finger's tap on the map view at the pixel showing this place. */
    static void tapMap(MapView view, AMap map, LatLng at) throws InterruptedException {
        Point p = map.getProjection().toScreenLocation(at);
        long now = SystemClock.uptimeMillis();
        // The press and the release hit the same pixel 50 ms apart, so the map sees a tap rather
        // than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        AppTestSupport.idle(300);
    }

    static Intent nextStarted(Activity activity) {
        // The intent is removed from the record, so each screen can be checked only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen opens", next);
        return next;
    }

    @Test
    public void savedPlotShowsOnTheMapAndATapOpensItsPanel() throws Exception {
        String token = AppTestSupport.logIn(MOBILE);
        openHome(); // an earlier start has settled the base map
        String id = savePlot(token, "东头地", 28.2, 112.9, null);
        HomeMenuActivity home = openHome();
        // The single polygon stands for the single saved plot.
        waitFor(() -> home.aMap.getPolygons().size() == 1);
        assertEquals(1, home.aMap.getPolygons().size());
        Polygon polygon = home.aMap.getPolygons().get(0);
        assertTrue(polygon.isVisible());
        assertEquals(4, polygon.getPoints().size());
        // The cluster manager maps each polygon back to its plot, which carries the server's id.
        assertEquals(id, home.clusterManager.getPolygonMap().get(polygon).getId());
        assertEquals(View.GONE, home.findViewById(R.id.plot_info_panel).getVisibility());
        TextView toggle = home.findViewById(R.id.toggle_text);
        // list_container hides and shows every polygon, and its label switches between 显示 and 隐藏.
        AppTestSupport.press(home.findViewById(R.id.list_container));
        assertFalse(polygon.isVisible());
        assertTrue(toggle.getText().toString().startsWith("显示"));
        AppTestSupport.press(home.findViewById(R.id.list_container));
        assertTrue(polygon.isVisible());
        assertTrue(toggle.getText().toString().startsWith("隐藏"));

        tapPlot(home, "东头地");
        assertEquals(View.VISIBLE, home.findViewById(R.id.plot_info_panel).getVisibility());
        // The panel's area_text shows 400米, the perimeter sent by savePlot.
        assertEquals("400米", ((TextView) home.findViewById(R.id.area_text)).getText().toString());
        assertEquals(id, home.selectedPlotId);

        AppTestSupport.press(home.findViewById(R.id.home_plot_detail));
        Intent details = nextStarted(home);
        assertEquals(PlotDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("id"));
        // The message prints Backend.unanswered() if the assertion fails.
        assertTrue(Backend.unanswered().toString(), Backend.unanswered().isEmpty());
    }

    @Test
    public void savedPlotShowsOnTheMapWithACommaDecimalLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // the phone's language writes 15,00
        try {
            String token = AppTestSupport.logIn(MOBILE);
            openHome();
            String id = savePlot(token, "东头地", 28.2, 112.9, null);
            HomeMenuActivity home = openHome();
            waitFor(() -> home.aMap.getPolygons().size() == 1);
            assertEquals(1, home.aMap.getPolygons().size());
            assertEquals(id, home.clusterManager.getPolygonMap().get(home.aMap.getPolygons().get(0)).getId());
        } finally {
            // The default locale is restored in finally, so later tests keep it even if this one
            // fails.
            Locale.setDefault(before);
        }
    }

    /** Deletes the plot whose panel is open, through the panel's delete button and the two dialogs. */
    static void deleteFromPanel(HomeMenuActivity home) throws InterruptedException {
        AppTestSupport.press(home.findViewById(R.id.home_plot_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除", ((TextView) confirm.findViewById(R.id.dialog_message_tv)).getText().toString());
        AppTestSupport.press(confirm.findViewById(R.id.dialog_ok));
        // Waits until a different dialog from the confirmation has appeared.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("删除成功", ((TextView) done.findViewById(R.id.dialog_message_tv)).getText().toString());
        AppTestSupport.press(done.findViewById(R.id.dialog_ok));
        // Idles 1500 after the second dialog is closed.
        AppTestSupport.idle(1500);
    }

    static int shownPolygons(HomeMenuActivity home) {
        // Counts only visible polygons, so one left on the map but hidden does not count.
        int shown = 0;
        for (Polygon polygon : home.aMap.getPolygons()) {
            shown += polygon.isVisible() ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void closingHomeEndsItsMapsWorkThreads() throws Exception {
        String token = AppTestSupport.logIn(MOBILE);
        openHome(); // an earlier start has settled the base map
        savePlot(token, "东头地", 28.2, 112.9, null);
        HomeMenuActivity home = openHome();
        waitFor(() -> home.clusterManager != null);
        // Runs the home screen through pause, stop and destroy, as the system would when closing
        // it. Each map thread is then given up to 2 s to end.
        homeController.pause().stop().destroy();
        home.clusterManager.clusterThread.join(2000);
        home.clusterManager.addMarkerThread.join(2000);
        assertFalse(home.clusterManager.clusterThread.isAlive() || home.clusterManager.addMarkerThread.isAlive());
    }

    @Test
    public void plotsDeletedFromTheirPanelLeaveTheMapAndTheServer() throws Exception {
        String token = AppTestSupport.logIn(MOBILE);
        openHome();
        // Saved first and 0.0012° east of the second plot, so the two squares don't overlap.
        String older = savePlot(token, "西头地", 28.2, 112.9012, null);
        savePlot(token, "东头地", 28.2, 112.9, null);
        HomeMenuActivity home = openHome();
        waitFor(() -> shownPolygons(home) == 2);
        assertEquals(2, shownPolygons(home));

        tapPlot(home, "东头地");
        deleteFromPanel(home);
        waitFor(() -> shownPolygons(home) == 1);
        // The server keeps one plot after the first deletion. The empty group argument asks for
        // plots of every group.
        assertEquals(1, AppTestSupport.farmApi().getMapFarmsByGroup(token, "").execute().body().getData().size());
        assertEquals(View.GONE, home.findViewById(R.id.plot_info_panel).getVisibility());
        assertEquals(1, shownPolygons(home));
        assertEquals(older, home.clusterManager.getPolygonMap().get(home.aMap.getPolygons().get(0)).getId());

        // the last plot: the map is left empty
        tapPlot(home, "西头地");
        assertEquals(older, home.selectedPlotId);
        deleteFromPanel(home);
        waitFor(() -> shownPolygons(home) == 0);
        assertEquals(0, AppTestSupport.farmApi().getMapFarmsByGroup(token, "").execute().body().getData().size());
        assertEquals(0, shownPolygons(home));
    }

    @Test
    public void freeUserSeesOnlyTheCappedNumberOfPlotsAndAMemberSeesAll() throws Exception {
        // A cap of 1 on farm_limit_v1 lets a free user see only one plot.
        Backend.setConfig("farm_limit_v1", "1");
        Backend.setConfig("app_update", "3");
        String token = AppTestSupport.logIn(MOBILE);
        openHome(); // the first start stores the server's settings
        savePlot(token, "东头地", 28.2, 112.9, null);
        // 0.1° west of the first plot, and the newer of the two.
        savePlot(token, "西头地", 28.2, 112.8, null);
        HomeMenuActivity home = openHome();
        // the server answers the newest plot first: only that one is shown to a free user
        assertEquals(1, home.plots.size());
        assertEquals("西头地", home.plots.get(0).getName());
        assertEquals(1, home.aMap.getPolygons().size());

        // The account becomes a member for a date range running from 2025 to 2099.
        Backend.setNoAd(MOBILE, "2", "2025-01-01 00:00:00", "2099-12-31 23:59:59");
        openHome(); // the app learns the membership at a start (as the splash does) and shows it from the next one
        HomeMenuActivity member = openHome();
        // Membership lifts the cap, so both plots load.
        waitFor(() -> member.plots.size() == 2);
        home = member;
        assertEquals(2, home.plots.size());
        tapPlot(home, "东头地");
        assertEquals(View.VISIBLE, home.findViewById(R.id.plot_info_panel).getVisibility());
    }

    @Test
    public void bottomBarOpensToolsLightAndMe() throws Exception {
        AppTestSupport.logIn(MOBILE);
        // titles and pages are parallel. Each index i belongs to tab i + 1, because tab 0 is
        // home's own tab.
        String[] titles = {"工具", "轻活", "我的"};
        Class<?>[] pages = {ToolNewActivity.class, LightListPageActivity.class, PersonalInformationMenuNewNewActivity.class};
        // the toggle beside the map shows its icon before its first press; it hides and shows the search and the bar
        HomeMenuActivity first = openHome();
        assertNotNull(first.toolIcon.getDrawable());
        AppTestSupport.press(first.toggleLayout);
        assertEquals(View.GONE, first.searchLayout.getVisibility());
        AppTestSupport.press(first.toggleLayout);
        assertEquals(View.VISIBLE, first.searchLayout.getVisibility());
        for (int i = 0; i < titles.length; i++) {
            // Every round opens a new home, because pressing a tab finishes the home it was
            // pressed on.
            HomeMenuActivity home = openHome();
            BottomView bar = home.findViewById(R.id.home_bottom_view);
            AppTestSupport.press(bar.tabViews.get(0));
            assertNull("home's own tab stays", shadowOf(home).getNextStartedActivity());
            TextView tab = bar.tabViews.get(i + 1);
            assertEquals(titles[i], tab.getText().toString());
            AppTestSupport.press(tab);
            Intent next = nextStarted(home);
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            assertTrue(home.isFinishing());
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) pages[i], next).setup().get();
            AppTestSupport.idle(500);
            // Each page stays open after its setup and a short idle.
            assertFalse(page.isFinishing());
        }
    }

    @Test
    public void shareLimitRuleAllowsAFutureEndDateOrUpToTwoShares() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // 86400000 ms is one day, so this gives tomorrow's date in the same yyyy-MM-dd form the
        // rule reads.
        String tomorrow = day.format(new Date(System.currentTimeMillis() + 86400000L));
        String today = day.format(new Date());
        // Traced case by case: 50 shares with tomorrow passes, and so does 2 shares with today.
        // Three shares with today fails, as does 3 shares with a past date, and 0 shares with no
        // date fails too.
        assertTrue(HomeMenuActivity.isDateAfterTodayOrLowCount(50, tomorrow));
        assertTrue(HomeMenuActivity.isDateAfterTodayOrLowCount(2, today));
        assertFalse("the end day itself no longer counts as ad-free", HomeMenuActivity.isDateAfterTodayOrLowCount(3, today));
        assertFalse(HomeMenuActivity.isDateAfterTodayOrLowCount(3, "2020-01-01"));
        assertFalse("no end date allows no share", HomeMenuActivity.isDateAfterTodayOrLowCount(0, ""));
    }
}
