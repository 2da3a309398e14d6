package cn.welbero.liangdibao;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.api.FarmApi;

import cn.welbero.liangdibao.util.ApiConfigs;
import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * What the measuring screens' tests share: the server's settings stored as the login screen stores them, taps on
 * the map view, a camera at which a 100 m square spans a whole number of pixels, and the plots the server keeps.
 */
final class MeasureTestSupport {

    /** Mean earth radius of the map's distance and area functions. */
    static final double EARTH_RADIUS = 6371008.8;
    static final double LAT = 28.2;
    static final double LNG = 112.9;
    /** Pixels the 100 m side spans on screen. */
    static final int SIDE_PX = 300;

    private MeasureTestSupport() {
    }

    /** Logs in and stores the server's settings under "config_" + name, as LoginNewActivity does. */
    static String logInWithConfigs(String mobile) throws Exception {
        backend.Backend.setConfig("farm_mode", "1,画地块|2,走地块|3,一键识地|4,按垄测|5,打标记");
        String token = AppTestSupport.logIn(mobile);
        MMKV kv = MMKV.mmkvWithID("measurement");
        for (ApiConfigs.DataBean config : AppTestSupport.farmApi().getConfigs().execute().body().getData()) {
            kv.encode("config_" + config.getName(), config.getValue());
        }
        return token;
    }

    /** Longitude degrees of 100 m east-west at LAT. */
    static double lngDegreesOf100m() {
        return Math.toDegrees(100 / (EARTH_RADIUS * Math.cos(Math.toRadians(LAT))));
    }

    static double latDegreesOf100m() {
        return Math.toDegrees(100 / EARTH_RADIUS);
    }

    /** Zooms the map so that 100 m span SIDE_PX pixels at (LAT, LNG), the map's centre. */
    static void zoomToSquare(View mapView, AMap map) {
        double world = SIDE_PX * 360 / lngDegreesOf100m();
        float density = mapView.getResources().getDisplayMetrics().density;
        float zoom = (float) (Math.log(world / (256 * density)) / Math.log(2));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LNG), zoom));
    }

    /** The corners of a SIDE_PX square of pixels, clockwise from the top left. */
    static int[][] squareCorners(int left, int top) {
        return new int[][]{{left, top}, {left + SIDE_PX, top}, {left + SIDE_PX, top + SIDE_PX}, {left, top + SIDE_PX}};
    }

    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tapAll(View view, int[][] points) throws InterruptedException {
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
