package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.AppTestSupport.press;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The older task path: plots are picked first on the plot chooser, then the content, then the task's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServiceTaskChoosePlotTest {

    private String token;

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        token = FarmServiceScreens.logInWithTeam("13900139071", "八队");
        FarmServiceScreens.keepTeamPlot(token, "北坡", "2000", "200", "钱七", "小麦", "13900139078");
        FarmServiceScreens.keepTeamPlot(token, "南坡", "4000", "260", "赵六", "玉米", "13900139079");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aTaskWithoutAPlotIsRefusedAndWithOneGoesOn() throws Exception {
        // opened as the content chooser's back step opens it (no extras)
        FarmServiceTaskChoosePlotActivity plots = Robolectric.buildActivity(FarmServiceTaskChoosePlotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmServiceTaskChoosePlotActivity.class)).setup().get();
        AppTestSupport.idle(1500);
        press(plots.findViewById(R.id.choose_plot_next));
        assertEquals("请选择地块！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(plots).getNextStartedActivity());

        // with the plot tapped on the map, the path goes on to the content and the task's details
        FarmServiceTaskTest.tapMap(plots.mapView, plots.aMap, new LatLng(39.903, 116.407));
        AppTestSupport.idle(300);
        assertEquals("南坡", ((TextView) plots.findViewById(R.id.map_page_name)).getText().toString());
        assertEquals("4000", ((TextView) plots.findViewById(R.id.map_page_square_meter)).getText().toString());
        press(plots.findViewById(R.id.choose_plot_next));
        Activity contents = follow(plots);
        press(rowWith(contents, "旋耕").findViewById(R.id.linearlayout_text_grid));
        press(AppTestSupport.word(contents.getWindow().getDecorView(), "确定"));
        Activity task = follow(contents);
        assertTrue(task instanceof FarmServiceAddTaskActivity);
        List<String> shown = texts(task);
        assertTrue(shown.toString(), shown.contains("新增旋耕任务") && shown.contains("南坡"));

        // the task's plot control opens the team's plots, totalled on the screen (2 plots, 6000 m² = 9.00 mu)
        press(task.findViewById(R.id.plot_text));
        Intent pick = AppTestSupport.nextScreen(task);
        FarmServiceAddTaskPlotActivity teamPlots = Robolectric.buildActivity(FarmServiceAddTaskPlotActivity.class, pick)
                .setup().get();
        AppTestSupport.idle(1500);
        assertEquals(2, teamPlots.aMap.getPolygons().size());
        TextView count = (TextView) AppTestSupport.pressable(teamPlots.findViewById(R.id.map_page_total_land));
        TextView mu = (TextView) AppTestSupport.pressable(teamPlots.findViewById(R.id.map_page_total_mianji));
        assertEquals("2 9.00", count.getText() + " " + mu.getText());

        // 确定 with no plot chosen is refused and the screen stays; 刷新 then shows a plot added on the server since
        // (3 plots, 9000 m² = 13.50 mu) and can be pressed again after the load
        View refresh = teamPlots.findViewById(R.id.map_page_progress_button);
        View confirm = AppTestSupport.word((View) refresh.getParent(), "确定");
        press(confirm);
        assertEquals("请选择选择地块！", ShadowToast.getTextOfLatestToast());
        assertFalse(teamPlots.isFinishing());
        FarmServiceScreens.keepTeamPlot(token, "西坡", "3000", "220", "孙八", "大豆", "13900139070");
        assertEquals(refresh, AppTestSupport.word(refresh, "刷新").getParent());
        press(refresh);
        AppTestSupport.idle(1500);
        assertEquals(3, teamPlots.aMap.getPolygons().size());
        assertEquals("3 13.50", count.getText() + " " + mu.getText());
        assertTrue(refresh.isClickable());
        // a tapped plot's details (the new plot lies on top where the plots meet)
        FarmServiceTaskTest.tapMap(teamPlots.mapView, teamPlots.aMap, new LatLng(39.903, 116.407));
        AppTestSupport.idle(300);
        assertEquals("西坡", ((TextView) teamPlots.findViewById(R.id.map_page_name)).getText().toString());
        assertEquals("4.50", ((TextView) teamPlots.findViewById(R.id.map_page_mianji)).getText().toString());

        // 确定 hands the chosen plot back to the task form
        press(confirm);
        shadowOf(task).receiveResult(pick, shadowOf(teamPlots).getResultCode(), shadowOf(teamPlots).getResultIntent());
        assertEquals("选择了1个地块", ((TextView) task.findViewById(R.id.plot_text)).getText().toString());
    }
}
