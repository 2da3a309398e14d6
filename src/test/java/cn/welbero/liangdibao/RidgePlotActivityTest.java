package cn.welbero.liangdibao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * "按垄测" (RidgePlotActivity): one ridge edge tapped on the map (after a first try, a point dragged, was taken back by 撤销), ridge width x count
 * close the plot, then it is saved; opened again with that plot on the map, a tap on a placed point opens its drag handle
 * and 颜色 (shown while the handle is open) colours the line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RidgePlotActivityTest {

    private String token;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        token = MeasureTestSupport.logInWithConfigs("13800138002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void ridgeWidthTimesCountGiveTheAreaAndThePlotIsSaved() throws Exception {
        // from home's tools tab, its "按垄测" tile
        Intent intent = ToolNewActivityTest.tileIntent(ToolNewActivityTest.toolsOfHome(), "按垄测");
        RidgePlotActivity activity = Robolectric.buildActivity(RidgePlotActivity.class, intent).setup().get();
        // the user's plots arrive (none: the map centres on the position at zoom 14)
        AppTestSupport.idle(2000);
        // one 搜索 at the start: the one that opens the search
        assertEquals(activity.findViewById(R.id.include_search),
                AppTestSupport.word(activity.getWindow().getDecorView(), "搜索").getParent());
        int[] saveAt = new int[2];
        activity.findViewById(R.id.confirm_button).getLocationOnScreen(saveAt);
        MapView map = activity.findViewById(R.id.map);
        MeasureTestSupport.zoomToSquare(map, map.getMap());
        AppTestSupport.idle(300);
        // 撤销 takes the two points back one by one: the line and its length label go with the second
        MeasureTestSupport.tapAll(map, new int[][]{{10, 40}, {250, 220}});
        // a point dragged (pressed beside it, where its handle opens) takes its length label along
        MeasureTestSupport.drag(map, 255, 225, 355, 325);
        Point moved = map.getMap().getProjection().toScreenLocation(activity.points.get(1));
        assertEquals(350, moved.x, 1);
        assertEquals(320, moved.y, 1);
        assertEquals(1, activity.labelTexts.size());
        Polyline line = activity.boundaryLine;
        Text length = activity.labelTexts.get(0);
        AppTestSupport.press(activity.findViewById(R.id.protractor));
        assertEquals(1, activity.points.size());
        assertTrue(line.isRemoved() && length.isRemoved());
        AppTestSupport.press(activity.findViewById(R.id.protractor));
        assertEquals(0, activity.points.size());
        assertEquals("操作提示：请在地图垄边上打点", activity.blockSearchTextView.getText().toString());
        // the ridge edge: 100 m (240 px across, 180 px down: 300 px) along one side of the field
        MeasureTestSupport.tapAll(map, new int[][]{{10, 40}, {250, 220}});
        assertEquals(2, activity.points.size());
        assertEquals("", RidgePlotActivity.getWidthView(activity).getText().toString());

        AppTestSupport.press(activity.findViewById(R.id.confirm_button));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 100 ridges of 100 cm: the field is 100 m deep; each field stands under its word
        EditText width = (EditText) AppTestSupport.pressable(AppTestSupport.labelled(dialog, "垄宽（厘米）"));
        width.setText("100");
        EditText count = (EditText) AppTestSupport.pressable(AppTestSupport.labelled(dialog, "垄数"));
        count.setText("100");
        AppTestSupport.press(AppTestSupport.word(dialog, "确定"));
        AppTestSupport.idle(300);
        assertEquals("100", RidgePlotActivity.getWidthView(activity).getText().toString());
        // 保存 kept its place while the values filled in
        int[] saveNow = new int[2];
        activity.findViewById(R.id.confirm_button).getLocationOnScreen(saveNow);
        assertArrayEquals(saveAt, saveNow);

        assertEquals(4, activity.points.size());
        // 100 m x 100 m, the depth laid off at the screen's 111 km a degree (0.2 % over the sphere's 111.2)
        assertEquals(10017.6, activity.areaValue, 1);
        assertEquals("15.03", RidgePlotActivity.getMuText(activity).getText().toString());
        // the plot's entrance: pressing the perimeter's view puts it on the first corner and the view reads 删除 入口
        TextView entrance = activity.findViewById(R.id.approval_number_textview);
        AppTestSupport.press(entrance);
        assertEquals("删除\n入口", entrance.getText().toString());

        AppTestSupport.press(activity.findViewById(R.id.confirm_button));
        AppTestSupport.idle(8000);
        // the save dialog shows 按垄测's three buttons only (the layout is shared with 面积绘, 快识别 and 标记)
        View saved = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String word : new String[]{"以后再说", "编辑信息", "记账保存"}) {
            assertNotNull(word, AppTestSupport.word(saved, word));
        }
        assertNull(AppTestSupport.word(saved, "继续画地"));
        assertNull(AppTestSupport.word(saved, ""));
        List<ApiGetMapFarms.DataBean> plots = MeasureTestSupport.plots(token);
        assertEquals(1, plots.size());
        assertEquals(activity.areaValue, Double.parseDouble(plots.get(0).getArea_num()), 0.01);
        assertEquals(4, plots.get(0).getPoints().size());

        // 按垄测 again, the saved plot on the map (its controller takes the map's marker taps): a tap on a placed point
        // opens its drag handle, and the handle drags the point, its length label following
        activity = Robolectric.buildActivity(RidgePlotActivity.class,
                ToolNewActivityTest.tileIntent(ToolNewActivityTest.toolsOfHome(), "按垄测")).setup().get();
        AppTestSupport.idle(2000);
        map = activity.findViewById(R.id.map);
        MeasureTestSupport.zoomToSquare(map, map.getMap());
        AppTestSupport.idle(300);
        MeasureTestSupport.tapAll(map, new int[][]{{400, 700}, {640, 880}});
        MeasureTestSupport.tapAll(map, new int[][]{{640, 880}});
        assertEquals(2, activity.points.size());
        assertTrue(activity.activeMarker.isVisible() && !activity.activeMarker.isRemoved());
        MeasureTestSupport.drag(map, 645, 885, 745, 985);
        moved = map.getMap().getProjection().toScreenLocation(activity.points.get(1));
        assertEquals(740, moved.x, 1);
        assertEquals(980, moved.y, 1);
        // 340 px across, 280 down: 440.5 px, 146.82 m
        assertEquals("146.82米", activity.labelTexts.get(0).getText());
        // with the handle open, 颜色 opens the colour dialog: its second colour (green), 确定, and the line is green
        AppTestSupport.press(AppTestSupport.word(activity.getWindow().getDecorView(), "颜色"));
        AppTestSupport.idle(300);
        View colours = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppTestSupport.press(((RecyclerView) colours.findViewById(R.id.rv)).getChildAt(1));
        AppTestSupport.press(AppTestSupport.word(colours, "确定"));
        assertEquals(0xFF2E7D32, activity.ridgeLine.getColor());
    }
}
