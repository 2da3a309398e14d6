/*
 * Walks a 100 m square in 找地边 mode, then checks the length the screen shows and the plot the
 * server stores after 完成. The location service the screen asked for is built by hand from its
 * recorded intent, walkTurnedSquare feeds it the walk, and the walk ends through the same control
 * that began it.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

    /**
     * Session token used to read back the saved plot.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        token = MeasureTestSupport.logInWithConfigsAllowingLocation("13800138004");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aWalkedSquareShowsItsEdgeLengthAndIsSaved() throws Exception {
        AddPlotNewActivity activity = MeasureTestSupport.startAsHomeDoes(AddPlotNewActivity.class, 500); // "面积绘"
        // (找地边's button and bar draw no size yet: the layout's part)
        AppTestSupport.press(activity.findViewById(R.id.find_edge_button));  // 找地边
        AppTestSupport.press(activity.findViewById(R.id.find_edge_layout));
        Application app = RuntimeEnvironment.getApplication();
        // The service intent the screen asked to start is built and sent a start command, since
        // Robolectric only records started services.
        Robolectric.buildService(LocationRealService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        MeasureTestSupport.walkTurnedSquare();
        AppTestSupport.press(activity.findViewById(R.id.find_edge_layout));
        AppTestSupport.idle(300);
        String length = ((TextView) activity.findViewById(R.id.acre_value_view)).getText().toString();
        assertTrue(length, length.startsWith("长度 "));
        // The text is "长度 " followed by a number and a one-character unit; substring(3, length −
        // 1) keeps the number, expected 4 × 100 = 400 m within 1.
        assertEquals(400, Double.parseDouble(length.substring(3, length.length() - 1)), 1);

        AppTestSupport.pressable(activity.findViewById(R.id.finish_marking_button)).performClick(); // 完成
        // 8 s of idling lets the save request and its toast finish.
        AppTestSupport.idle(8000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<ApiGetMapFarms.DataBean> plots = MeasureTestSupport.plots(token);
        assertEquals(1, plots.size());
        assertEquals(10000, Double.parseDouble(plots.get(0).getArea_num()), 1);
        // Both stored values match the square: area 10000 m² and perimeter 400 m, each within 1.
        assertEquals(400, Double.parseDouble(plots.get(0).getPerimeter()), 1);
    }
}
