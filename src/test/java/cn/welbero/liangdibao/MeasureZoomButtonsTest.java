/*
 * Opens 面积绘 from the home screen as a logged-in user and checks its map buttons: each is
 * pressable, and 放大 raises the camera zoom by one level. The backend is started before the test
 * and stopped after it.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The 面积绘 screen, opened from home, shows its 放大, 缩小 and 定位 buttons, and 放大 zooms the map in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MeasureZoomButtonsTest {

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void measuringScreensZoomButtonsShowAndZoomTheMap() throws Exception {
        MeasureTestSupport.logInWithConfigs("13600136071");
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        AppTestSupport.press(home.findViewById(R.id.home_jump_add_plot));  // "面积绘"
        Intent next = AppTestSupport.nextScreen(home);
        // The home button must start AddPlotNewActivity; the screen is then built from that same
        // intent.
        assertEquals(AddPlotNewActivity.class.getName(), next.getComponent().getClassName());
        AddPlotNewActivity activity = Robolectric.buildActivity(AddPlotNewActivity.class, next).setup().get();
        // Half a second for the map to load before its camera is read.
        AppTestSupport.idle(500);

        View zoomIn = activity.findViewById(R.id.but_Add_jud_zoom);
        for (int id : new int[]{R.id.but_Add_jud_zoom, R.id.but_Add_jud_zoom_less, R.id.but_Add_location}) {
            AppTestSupport.pressable(activity.findViewById(id));  // 放大, 缩小 and 定位
        }
        // Zoom before the press; after it the camera must be one level higher, 15 becoming 16 for
        // example, to within 0.01.
        float zoom = activity.aMap.getCameraPosition().zoom;
        AppTestSupport.press(zoomIn);
        AppTestSupport.idle(300);
        assertEquals(zoom + 1, activity.aMap.getCameraPosition().zoom, 0.01);
    }
}
