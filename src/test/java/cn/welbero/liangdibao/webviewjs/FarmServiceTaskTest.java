package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.AppTestSupport.press;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.clickText;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.openHub;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.util.List;

import cn.welbero.liangdibao.AddPlotNewActivity;
import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.MeasureTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceScreens;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Farm-service tasks: a task made on the new task screen (a work kind of the server's list) with a plot measured through 导入地块 → 添加地块 and imported from the team's map, then opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServiceTaskTest {

    private static final String ADMIN_MOBILE = "13900139041";
    private static final String MEMBER_MOBILE = "13900139042";

    private String token;

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn(MEMBER_MOBILE);
        token = FarmServiceScreens.logInWithTeam(ADMIN_MOBILE, "六队");
        AppTestSupport.farmApi().setMemberInfo(token, "", "", "张三", MEMBER_MOBILE, "", "").execute();
        AppTestSupport.farmApi().setServiceDeviceInfo(token, "", "北斗终端", "SN20240003").execute();
        AppTestSupport.farmApi().setMachineInfo(token, "", "东方红", "", "", "一拖", "拖拉机", "", "", "/upload/m.jpg", "", "").execute();
        // the admin on the login screen, which keeps the server's settings that 面积绘 reads
        AppTestSupport.logInOnScreen(ADMIN_MOBILE);
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aTaskWithAPlotAMemberAndAMachineIsListedOpensInItsDetailsAndIsDeleted() throws Exception {
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_task);
        Activity list = follow(hub);
        press(list.findViewById(R.id.add_task_button_id));
        Activity add = follow(list);
        // 导入地块 → 添加地块: the team's plot is measured on 面积绘 (a 100 m square) and saved to the team
        press(add.findViewById(R.id.rl_plot_import));
        Activity plots = Robolectric.buildActivity(FarmServiceTaskPlotImportActivity.class,
                shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        AppTestSupport.idle(1500);
        clickText(plots, "添加地块");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AddPlotNewActivity measure = (AddPlotNewActivity) follow(plots);
        MeasureTestSupport.zoomToSquare(measure.mapView, measure.aMap);
        AppTestSupport.idle(300);
        MeasureTestSupport.tapAll(measure.mapView, MeasureTestSupport.squareCorners(300, 900));
        press(measure.findViewById(R.id.finish_marking_button));
        AppTestSupport.idle(8000);
        assertEquals("新增地块成功！！", ShadowToast.getTextOfLatestToast());

        press(add.findViewById(R.id.rl_plot_import));
        Intent importIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        FarmServiceTaskPlotImportActivity teamMap = Robolectric.buildActivity(FarmServiceTaskPlotImportActivity.class, importIntent).setup().get();
        AppTestSupport.idle(1500);
        assertEquals(1, teamMap.aMap.getPolygons().size());
        // the page frames the team's plots: the plot lies in the middle of the map
        tapMap(teamMap.mapView, teamMap.aMap, teamMap.aMap.getCameraPosition().target);
        AppTestSupport.idle(500);
        clickText(teamMap, "确认选择");
        press(ShadowDialog.getLatestDialog().findViewById(R.id.queding));
        shadowOf(add).receiveResult(importIntent, shadowOf(teamMap).getResultCode(), shadowOf(teamMap).getResultIntent());
        AppTestSupport.idle(300);
        // the imported plot shows its area (10000 square metres: 15.00 mu)
        rowWith(add, "15.00");

        press(add.findViewById(R.id.tv_content));
        Intent contentIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity contents = Robolectric.buildActivity(FarmServiceChooseContentNewActivity.class, contentIntent).setup().get();
        AppTestSupport.idle(1000);
        press(rowWith(contents, "旋耕").findViewById(R.id.linearlayout_text_grid));
        press(AppTestSupport.word(contents.getWindow().getDecorView(), "确定"));
        shadowOf(add).receiveResult(contentIntent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
        press(add.findViewById(R.id.tv_people));
        clickText(add, "张三");
        press(add.findViewById(R.id.tv_confirm));
        press(add.findViewById(R.id.tv_machine));
        clickText(add, "东方红");
        // the machine tapped again in its list is let go: none is kept
        press(add.findViewById(R.id.tv_machine));
        press(AppTestSupport.word(add.findViewById(R.id.rv_machine), "东方红"));
        assertEquals("请选择作业机器", ((TextView) add.findViewById(R.id.tv_machine)).getText().toString());
        press(add.findViewById(R.id.tv_machine));
        press(AppTestSupport.word(add.findViewById(R.id.rv_machine), "东方红"));
        // one date picker, in the popup that each date opens and a picked day closes
        DatePicker picker = add.findViewById(R.id.date_picker);
        assertFalse(picker.isShown());
        press(add.findViewById(R.id.tv_start_date));
        AppTestSupport.pressable(picker);
        picker.updateDate(2024, 4, 1);
        assertFalse(picker.isShown());
        press(add.findViewById(R.id.tv_end_date));
        AppTestSupport.pressable(picker);
        picker.updateDate(2024, 4, 3);
        EditText owner = add.findViewById(R.id.et_owner);
        AppTestSupport.pressable(owner);
        owner.setText("李四");
        press(add.findViewById(R.id.tv_submit));
        AppTestSupport.idle(1000);
        assertEquals("保存成功！！！", ShadowToast.getTextOfLatestToast());

        list = follow(add);
        AppTestSupport.idle(1000);
        // the list draws the task's row with its content, member, dates and area
        List<String> row = texts(rowWith(list, "旋耕"));
        assertTrue(row.toString(), row.contains("张三") && row.contains("2024-05-01 至 2024-05-03") && row.contains("15.00亩"));
        // the header totals the area in mu: none of the 15 done
        assertTrue(texts(list).toString(), texts(list).contains("0/15亩"));

        press(rowWith(list, "旋耕").findViewById(R.id.item_layout));
        Activity details = follow(list);
        List<String> shown = texts(details);
        // the plot's row in 亩 as the total above it
        assertTrue(shown.toString(), shown.contains("作业人员：张三") && shown.contains("作业机械：东方红")
                && shown.contains("地块总面积：15.00亩（1块）") && shown.contains("15.00"));

        press(details.findViewById(R.id.task_details_delete));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_comfirm));
        AppTestSupport.idle(1000);
        assertEquals("删除成功!!", ShadowToast.getTextOfLatestToast());
        list = follow(details);
        assertTrue(texts(list, R.id.task_rv_id).isEmpty());
    }

    @Test
    public void theImportMapTakesATapAndARefreshAfterAFailedLoad() throws Exception {
        FarmServiceScreens.keepTeamPlot(token, "西洼地", "6000", "330.5", "王五", "小麦", "13900139049");
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_task);
        Activity list = follow(hub);
        press(list.findViewById(R.id.add_task_button_id));
        Activity add = follow(list);
        Runnable restore = AppTestSupport.offline("/api/service/getMapFarmsList");
        press(add.findViewById(R.id.rl_plot_import));
        FarmServiceTaskPlotImportActivity teamMap = Robolectric.buildActivity(FarmServiceTaskPlotImportActivity.class,
                shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        AppTestSupport.idle(1500);
        // a tap on the map before any plot is drawn leaves the page as it is
        FarmServicePlotsTest.tap(teamMap, teamMap.mapView);
        // 刷新 while the server still fails, then once it answers again: the plot shows
        FarmServicePlotsTest.tap(teamMap, teamMap.filterButton);
        AppTestSupport.idle(1000);
        restore.run();
        FarmServicePlotsTest.tap(teamMap, teamMap.filterButton);
        AppTestSupport.idle(1500);
        assertEquals(1, teamMap.aMap.getPolygons().size());
    }

    /** A finger's tap on the screen where the map shows the place (what lies over the map there takes it first). */
    public static void tapMap(View mapView, AMap map, LatLng at) {
        android.graphics.Point p = map.getProjection().toScreenLocation(at);
        int[] window = new int[2];
        mapView.getLocationInWindow(window);
        float x = p.x + window[0];
        float y = p.y + window[1];
        View screen = mapView.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }
}
