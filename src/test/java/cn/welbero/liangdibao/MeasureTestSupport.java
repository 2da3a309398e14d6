package cn.welbero.liangdibao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.api.FarmApi;

import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import backend.Backend;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the measuring screens' tests share: the server's settings stored as the login screen stores them, taps on
 * the map view, a camera at which a 100 m square spans a whole number of pixels, and the plots the server keeps.
 */
public final class MeasureTestSupport {

    /** Mean earth radius of the map's distance and area functions. */
    static final double EARTH_RADIUS = 6371008.8;
    public static final double LAT = 28.2;
    public static final double LNG = 112.9;
    /** Pixels the 100 m side spans on screen. */
    static final int SIDE_PX = 300;

    private MeasureTestSupport() {
    }

    /** Logs in on the login screen, which stores the server's settings under "config_" + name. */
    static String logInWithConfigs(String mobile) throws Exception {
        return AppTestSupport.logInOnScreen(mobile);
    }

    /** As logInWithConfigs, with the location permissions the measuring screens ask for granted. */
    static String logInWithConfigsAllowingLocation(String mobile) throws Exception {
        String token = logInWithConfigs(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return token;
    }

    /** Starts a measuring screen as HomeMenuActivity's buttons start it, and lets it settle for the given time. */
    static <T extends Activity> T startAsHomeDoes(Class<T> screen, long settleMillis) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("jump", "jump");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppTestSupport.idle(settleMillis);
        return activity;
    }

    /** "线上绘" (AddMarkerActivity) started as home starts it, zoomed to the square, with a first point tapped at (20, 60). */
    static AddMarkerActivity startMarkerWithAFirstPoint() throws InterruptedException {
        AddMarkerActivity activity = startAsHomeDoes(AddMarkerActivity.class, 1000);
        zoomToSquare(activity.mapView, activity.aMap);
        AppTestSupport.idle(300);
        tapAll(activity.mapView, new int[][]{{20, 60}});
        return activity;
    }

    /**
     * Walks a 100 m square round about (LAT, LNG), back to its first corner, a GPS fix every five seconds (the location
     * service asks for one a second); its edges run 30 degrees off north, as a field's rarely lie along the meridians
     * (and a fix that keeps the last one's latitude or longitude counts no distance).
     */
    static void walkTurnedSquare() throws InterruptedException {
        double[][] offsets = {{-50, 50}, {50, 50}, {50, -50}, {-50, -50}, {-50, 50}};
        double turn = Math.toRadians(30);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        long time = System.currentTimeMillis();
        for (double[] o : offsets) {
            time += 5000;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            double east = o[0] * Math.cos(turn) - o[1] * Math.sin(turn);
            double north = o[0] * Math.sin(turn) + o[1] * Math.cos(turn);
            fix.setLatitude(LAT + latDegreesOf100m() * north / 100);
            fix.setLongitude(LNG + lngDegreesOf100m() * east / 100);
            fix.setAccuracy(3f);
            fix.setSpeed(1.5f);
            fix.setTime(time);
            fix.setElapsedRealtimeNanos(time * 1000000L);
            Bundle extras = new Bundle();
            extras.putInt("satellites", 12);
            fix.setExtras(extras);
            shadowOf(manager).simulateLocation(fix);
            AppTestSupport.idle(500);
        }
    }

    /** Tools' deal menu (DealListMenuActivity) with its second tab, a unit price of 30 and the farm-work tile pressed. */
    static DealListMenuActivity pickFarmWorkFromToolsAt30() {
        Intent fromTools = new Intent(RuntimeEnvironment.getApplication(), DealListMenuActivity.class);
        fromTools.putExtra("intent", "tool");
        DealListMenuActivity menu = Robolectric.buildActivity(DealListMenuActivity.class, fromTools).setup().get();
        AppTestSupport.press(menu.findViewById(R.id.tabTwoButton));
        ((EditText) menu.findViewById(R.id.unitPriceInput)).setText("30");
        AppTestSupport.press(menu.findViewById(R.id.farmWorkLayout));
        return menu;
    }

    /** Longitude degrees of 100 m east-west at LAT. */
    static double lngDegreesOf100m() {
        return Math.toDegrees(100 / (EARTH_RADIUS * Math.cos(Math.toRadians(LAT))));
    }

    static double latDegreesOf100m() {
        return Math.toDegrees(100 / EARTH_RADIUS);
    }

    /**
     * The app's own ad (type 4, at the plot-save place "3") names "screen"; a user saves a plot on 面积绘 from home
     * and presses the ad in the save dialog: the intent it starts.
     */
    public static Intent openByPlotSaveAd(Class<?> screen) throws Exception {
        String image = new URL(Backend.storeFile("ad.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_pin.png")),
                "image/png")).getPath();
        Backend.store("getAdPay", "[{\"id\": \"8\", \"position\": \"3\", \"region\": \"全国\", \"type\": 4, \"value\": \""
                + screen.getName() + "\", \"image\": \"" + image + "\", \"start\": \"2026-01-01\","
                + " \"end\": \"2099-12-31\"}]");
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        AppTestSupport.press(home.findViewById(R.id.home_jump_add_plot)); // 面积绘
        AddPlotNewActivity measure = Robolectric.buildActivity(AddPlotNewActivity.class, AppTestSupport.nextScreen(home))
                .setup().get();
        AppTestSupport.idle(500);
        zoomToSquare(measure.mapView, measure.aMap);
        AppTestSupport.idle(300);
        tapAll(measure.getWindow().getDecorView(), squareCorners(300, 900));
        AppTestSupport.press(measure.findViewById(R.id.finish_marking_button));
        HomeMenuActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_ad) != null);
        AppTestSupport.idle(500);
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.iv_ad));
        return AppTestSupport.nextScreen(measure);
    }

    /** Zooms the map so that 100 m span SIDE_PX pixels at (LAT, LNG), the map's centre. */
    public static void zoomToSquare(View mapView, AMap map) {
        double world = SIDE_PX * 360 / lngDegreesOf100m();
        float density = mapView.getResources().getDisplayMetrics().density;
        float zoom = (float) (Math.log(world / (256 * density)) / Math.log(2));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LNG), zoom));
    }

    /** The corners of a SIDE_PX square of pixels, clockwise from the top left. */
    public static int[][] squareCorners(int left, int top) {
        return new int[][]{{left, top}, {left + SIDE_PX, top}, {left + SIDE_PX, top + SIDE_PX}, {left, top + SIDE_PX}};
    }

    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses at (x, y), moves to (toX, toY) and lets go there. */
    static void drag(View view, int x, int y, int toX, int toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        AppTestSupport.idle(300);
    }

    public static void tapAll(View view, int[][] points) throws InterruptedException {
        for (int[] p : points) {
            tap(view, p[0], p[1]);
            AppTestSupport.idle(300);
        }
    }

    static List<ApiGetMapFarms.DataBean> plots(String token) throws Exception {
        FarmApi api = AppTestSupport.farmApi();
        return api.getMapFarms(token, "", "", "", "", "", "").execute().body().getData();
    }
}
