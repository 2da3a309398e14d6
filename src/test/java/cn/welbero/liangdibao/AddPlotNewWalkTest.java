package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.welbero.liangdibao.service.LocationRealService;
import cn.welbero.liangdibao.util.ApiGetMapFarms;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** "面积绘" walked (AddPlotNewActivity's 找地边): the walked edge's length is shown, and 完成 saves the plot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AddPlotNewWalkTest {

    private String token;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        token = MeasureTestSupport.logInWithConfigs("13800138004");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    static View pressable(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the view has a size", view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    @Test
    public void aWalkedSquareShowsItsEdgeLengthAndIsSaved() throws Exception {
        // as HomeMenuActivity's "面积绘" button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPlotNewActivity.class);
        intent.putExtra("jump", "jump");
        AddPlotNewActivity activity = Robolectric.buildActivity(AddPlotNewActivity.class, intent).setup().get();
        AppTestSupport.idle(500);
        // (找地边's button and bar draw no size yet: the layout's part)
        activity.findViewById(R.id.find_edge_button).performClick();
        activity.findViewById(R.id.find_edge_layout).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(LocationRealService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // a 100 m square walked round, a fix every five seconds; its edges run 30 degrees off north (a fix that keeps
        // the last one's latitude or longitude counts no distance)
        double[][] offsets = {{-50, 50}, {50, 50}, {50, -50}, {-50, -50}, {-50, 50}};
        double turn = Math.toRadians(30);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        long time = System.currentTimeMillis();
        for (double[] o : offsets) {
            time += 5000;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            double east = o[0] * Math.cos(turn) - o[1] * Math.sin(turn);
            double north = o[0] * Math.sin(turn) + o[1] * Math.cos(turn);
            fix.setLatitude(MeasureTestSupport.LAT + MeasureTestSupport.latDegreesOf100m() * north / 100);
            fix.setLongitude(MeasureTestSupport.LNG + MeasureTestSupport.lngDegreesOf100m() * east / 100);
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
        activity.findViewById(R.id.find_edge_layout).performClick();
        AppTestSupport.idle(300);
        String length = ((TextView) activity.findViewById(2131296641)).getText().toString();
        assertTrue(length, length.startsWith("长度 "));
        assertEquals(400, Double.parseDouble(length.substring(3, length.length() - 1)), 1);

        pressable(activity.findViewById(R.id.finish_marking_button)).performClick(); // 完成
        AppTestSupport.idle(8000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<ApiGetMapFarms.DataBean> plots = MeasureTestSupport.plots(token);
        assertEquals(1, plots.size());
        assertEquals(10000, Double.parseDouble(plots.get(0).getArea_num()), 1);
        assertEquals(400, Double.parseDouble(plots.get(0).getPerimeter()), 1);
    }
}
