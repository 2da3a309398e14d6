package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.graphics.Point;
import android.widget.EditText;

import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * "线上绘" (AddMarkerActivity): a point taken back by 撤销, marked again and dragged, saved under the name and the
 * agreed area typed in the save dialog; opened again with that plot on the map, a new point is dragged by its handle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AddMarkerSaveTest {

    private String token;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        token = MeasureTestSupport.logInWithConfigsAllowingLocation("13800138003");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void theMarkedPointIsSavedUnderTheTypedNameAndAgreedArea() throws Exception {
        AddMarkerActivity activity = MeasureTestSupport.startMarkerWithAFirstPoint();
        // 撤销 takes the point back off the map
        AppTestSupport.press(activity.findViewById(R.id.img_help));
        assertEquals(0, activity.points.size());
        assertEquals(0, activity.aMap.getMarkers().size());
        assertEquals("操作提示：请在地图上打点", activity.tipText.getText().toString());
        // the layer panel starts closed, so 定位 brings the map to the user, where the marking goes on
        AppTestSupport.press(activity.findViewById(R.id.locate_button));
        AppTestSupport.idle(300);
        assertEquals(17f, activity.aMap.getCameraPosition().zoom, 0.01f);
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        AppTestSupport.idle(300);
        // marked again and chosen by a second tap, the point is dragged by its handle (30 dp under it) 100 px each way
        MeasureTestSupport.tapAll(activity.mapView, new int[][]{{600, 1200}, {600, 1200}});
        LatLng target = activity.aMap.getProjection().fromScreenLocation(new Point(700, 1300));
        MeasureTestSupport.drag(activity.mapView, 600, 1290, 700, 1390);
        assertEquals(target, activity.points.get(0));
        MeasureTestSupport.tapAll(activity.mapView, new int[][]{{20 + MeasureTestSupport.SIDE_PX, 60}});
        AppTestSupport.pressable(ShadowDialog.getLatestDialog().findViewById(R.id.queding)).performClick(); // 是否要保存: yes
        Dialog save = ShadowDialog.getLatestDialog();
        // the form reads its title and the screen's two buttons, nothing else
        for (String word : new String[]{"保存地块", "保存", "其他设置"}) {
            assertNotNull(word, AppTestSupport.word(save.getWindow().getDecorView(), word));
        }
        assertNull(AppTestSupport.word(save.getWindow().getDecorView(), ""));
        ((EditText) save.findViewById(R.id.edit_save_name)).setText("河边地");
        ((EditText) save.findViewById(R.id.edit_area_name)).setText("3.5");
        AppTestSupport.pressable(save.findViewById(R.id.textview_ok)).performClick(); // 保存
        AppTestSupport.idle(6000);

        List<ApiGetMapFarms.DataBean> plots = MeasureTestSupport.plots(token);
        assertEquals(1, plots.size());
        assertEquals("河边地", plots.get(0).getName());
        assertEquals("3.5", plots.get(0).getConfirm_area());

        // 线上绘 opened again from home shows the saved plot; a point marked away from it and tapped shows its
        // handle (a tap that the plots' controller takes too), and the handle drags the point
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        AppTestSupport.press(home.findViewById(R.id.home_jump_add_line)); // 线上绘
        AddMarkerActivity again = Robolectric.buildActivity(AddMarkerActivity.class, AppTestSupport.nextScreen(home))
                .setup().get();
        AppTestSupport.idle(1000);
        MeasureTestSupport.zoomToSquare(again.mapView, again.aMap);
        AppTestSupport.idle(300);
        assertNotNull(again.clusterManager);
        MeasureTestSupport.tapAll(again.mapView, new int[][]{{300, 600}, {300, 600}});
        assertNotNull(again.centerMarker);
        target = again.aMap.getProjection().fromScreenLocation(new Point(400, 700));
        MeasureTestSupport.drag(again.mapView, 300, 690, 400, 790);
        assertEquals(target, again.points.get(0));
    }
}
