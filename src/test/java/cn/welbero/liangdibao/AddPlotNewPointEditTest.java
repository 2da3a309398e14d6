/*
 * Opens 面积绘 the way home does, by pressing home's button and building the screen from the intent
 * it started. Three behaviours are checked: 定位 hiding the corner labels of a drawn square, 返回 with
 * nothing drawn going home and finishing, and a chosen corner being deleted with the area
 * recomputed. A user is logged in and the backend runs for each test.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Text;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** "面积绘" (AddPlotNewActivity) opened from home: 定位 hides the drawing's labels, a placed point tapped can be deleted, 返回 closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AddPlotNewPointEditTest {

    /**
     * Screen pixels of the square's four corners, tapped once to draw it and reused to tap one
     * corner again to choose it.
     */
    private static final int[][] CORNERS = MeasureTestSupport.squareCorners(300, 900);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        MeasureTestSupport.logInWithConfigs("13800138061");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Home's 面积绘 pressed and the screen it starts. */
    private static ActivityController<AddPlotNewActivity> openFromHome() throws Exception {
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        AppTestSupport.press(home.findViewById(R.id.home_jump_add_plot)); // 面积绘
        Intent next = AppTestSupport.nextScreen(home);
        // Fails early if home's button leads anywhere but AddPlotNewActivity.
        assertEquals(AddPlotNewActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AddPlotNewActivity> screen = Robolectric.buildActivity(AddPlotNewActivity.class, next).setup();
        AppTestSupport.idle(500);
        return screen;
    }

    /** 面积绘 from home with a 100 m square's four corners tapped on its map. */
    private static AddPlotNewActivity squareFromHome() throws Exception {
        AddPlotNewActivity activity = openFromHome().get();
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        AppTestSupport.idle(300);
        // After zoomToSquare these pixels on the map view span a 100 m square.
        MeasureTestSupport.tapAll(activity.mapView, CORNERS);
        assertEquals(4, activity.pointList.size());
        return activity;
    }

    @Test
    public void locateHidesTheDrawingsLabels() throws Exception {
        AddPlotNewActivity activity = squareFromHome();
        // Four labels are expected for the drawn square, all visible before 定位 is pressed.
        assertEquals(4, activity.labelTexts.size());
        for (Text label : activity.labelTexts) {
            assertTrue(label.isVisible());
        }
        AppTestSupport.press(activity.findViewById(R.id.but_Add_location)); // 定位
        AppTestSupport.idle(500);
        for (Text label : activity.labelTexts) {
            assertFalse(label.isVisible());
        }
    }

    @Test
    public void backWithNoPointGoesHomeAndTheScreenCloses() throws Exception {
        ActivityController<AddPlotNewActivity> screen = openFromHome();
        AppTestSupport.press(screen.get().findViewById(R.id.back_text)); // 返回
        assertEquals(HomeMenuActivity.class.getName(), AppTestSupport.nextScreen(screen.get()).getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
        // Moving the finished screen through pause, stop and destroy runs its teardown as the
        // system would, so an error there surfaces in this test.
        screen.pause().stop().destroy(); // as the system closes a finished screen
    }

    @Test
    public void aTappedPointIsDeletedAndTheAreaFollows() throws Exception {
        AddPlotNewActivity activity = squareFromHome();
        TextView squareMetres = activity.findViewById(R.id.area_square_meter_text);
        assertEquals("10000平方米", squareMetres.getText().toString());
        View delete = activity.findViewById(R.id.btn_delete);
        // 删除 stays hidden until a corner is chosen.
        assertEquals(View.GONE, delete.getVisibility());

        MeasureTestSupport.tapAll(activity.mapView, new int[][]{CORNERS[1]});
        // Tapping an existing corner chooses it rather than adding a point, and the choice is kept
        // as its index in pointList.
        assertEquals(1, activity.selectedIndex);
        LatLng removed = activity.pointList.get(1);
        AppTestSupport.press(delete); // 删除
        AppTestSupport.idle(300);

        assertEquals(3, activity.pointList.size());
        assertFalse(activity.pointList.contains(removed));
        // Removing one corner of the square leaves a right triangle over half of it: 10000 / 2 =
        // 5000 m².
        assertEquals("5000平方米", squareMetres.getText().toString());
    }
}
