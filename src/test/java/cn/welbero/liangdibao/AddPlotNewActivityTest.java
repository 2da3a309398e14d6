/*
 * Drives the 面积绘 screen against the test backend, which is started before and stopped after every
 * test. Each test logs in a user allowed to use location and opens the screen as home does. Most
 * tests then zoom the map so a known screen square spans a 100 m square and tap corners, while the
 * walking tests take corners from a walk round the edge instead. The resulting area texts, toasts
 * and dialogs are checked, and saves are read back from the server by the user's token.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.service.LocationRealService;
import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

/** "面积绘" (AddPlotNewActivity): a plot measured by tapping its corners or by walking its edge, and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPlotNewActivityTest {

    /**
     * Session token of the logged-in user, used to read back the plots the server stored for that
     * user.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        token = MeasureTestSupport.logInWithConfigsAllowingLocation("13800138001");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /**
     * Reads a TextView's current text by id; every area assertion compares these strings exactly,
     * units included.
     */
    private static String text(AddPlotNewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fourTappedCornersOfAHundredMetreSquareGiveTenThousandSquareMetresAndSave() throws Exception {
        AddPlotNewActivity activity = MeasureTestSupport.startAsHomeDoes(AddPlotNewActivity.class, 500); // "面积绘"
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        AppTestSupport.idle(300);
        // tapped on the screen where the user stands: no control over the map takes a corner
        MeasureTestSupport.tapAll(activity.getWindow().getDecorView(), MeasureTestSupport.squareCorners(300, 900));

        // The taps went to the whole window rather than the map view, so a control lying over the
        // map would have caught one; four recorded corners shows none did.
        assertEquals(4, activity.pointList.size());
        // a tap on a blank part of the white footer adds no corner under it
        MeasureTestSupport.tapAll(activity.getWindow().getDecorView(), new int[][]{{460, 2633}});
        // At xxhdpi the screen is 891 dp × 3 = 2673 px tall, so y 2633 lies 40 px above the
        // bottom, inside the footer, and the corner count must stay at four.
        assertEquals(4, activity.pointList.size());
        // The trace toggle is checked against whatever state the screen started in, so the test
        // holds for either default.
        boolean mapText = activity.isShowingTrace;
        AppTestSupport.press(activity.findViewById(R.id.but_Add_showMapText));
        assertEquals(!mapText, activity.isShowingTrace);
        AppTestSupport.pressable(activity.findViewById(R.id.more_text));
        // A 100 m square gives 10000 m², which the screen shows as 15.00 亩 and 1.00 公顷.
        assertEquals("10000平方米", text(activity, R.id.area_square_meter_text));
        assertEquals("15.00", text(activity, R.id.area_mu_text));
        assertEquals("1.00公顷", text(activity, R.id.area_hectare_text));

        AppTestSupport.press(activity.findViewById(R.id.finish_marking_button));
        // Saving goes to the backend; 8 s of idling lets the request and its success toast finish
        // before anything is checked.
        AppTestSupport.idle(8000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // the save dialog shows 面积绘's four buttons only (the layout is shared with 快识别, 按垄测 and 标记)
        View saved = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Every one of the four button words must be found in the dialog's view tree.
        for (String word : new String[]{"以后再说", "编辑信息", "继续画地", "记账保存"}) {
            assertNotNull(word, AppTestSupport.word(saved, word));
        }
        assertNull(AppTestSupport.word(saved, ""));
        List<ApiGetMapFarms.DataBean> plots = MeasureTestSupport.plots(token);
        assertEquals(1, plots.size());
        // The stored area string is parsed and allowed 1 m² of error, since tapped pixels map to
        // corners only roughly 100 m apart.
        assertEquals(10000, Double.parseDouble(plots.get(0).getArea_num()), 1);
        assertEquals(4, plots.get(0).getPoints().size());

        // the save dialog's 继续画地 clears the drawing for the next plot
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.submit_1));
        AppTestSupport.idle(500);
        // After 继续画地 the 亩 text reads the bare "0"; the same square tapped again then gives four
        // fresh corners and a non-zero area, so the cleared screen accepts drawing again.
        assertEquals("0", text(activity, R.id.area_mu_text));
        MeasureTestSupport.tapAll(activity.mapView, MeasureTestSupport.squareCorners(300, 900));
        assertEquals(4, activity.pointList.size());
        assertFalse(text(activity, R.id.area_mu_text).equals("0"));
    }

    /** A new user's fifth plot saved with 以后再说: my plots asks for the user's identity, with the server's identities. */
    @Test
    public void theFifthSavedPlotAsksForTheIdentity() throws Exception {
        // Four plots are stored straight through the backend, each 0.01° of latitude (about 1.1
        // km) further north, so the drawn plot becomes the user's fifth.
        for (int i = 1; i <= 4; i++) {
            HomeMenuActivityTest.savePlot(token, "地" + i, MeasureTestSupport.LAT + 0.01 * i, MeasureTestSupport.LNG, null);
        }
        // Done before drawing, so the count my plots keeps starts at four.
        MyFarmActivityTest.openMyFarm(); // my plots keeps the count of the user's plots
        AddPlotNewActivity activity = MeasureTestSupport.startAsHomeDoes(AddPlotNewActivity.class, 500); // "面积绘"
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        AppTestSupport.idle(300);
        MeasureTestSupport.tapAll(activity.getWindow().getDecorView(), MeasureTestSupport.squareCorners(300, 900));
        AppTestSupport.press(activity.findViewById(R.id.finish_marking_button));
        AppTestSupport.idle(8000);
        // 以后再说 closes the save dialog and starts my plots; the intent it started is built into
        // MyFarmActivity on the next line.
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.cancel)); // 以后再说
        Robolectric.buildActivity(MyFarmActivity.class, AppTestSupport.nextScreen(activity)).setup();
        AppTestSupport.idle(1000);

        // The latest dialog is now the identity prompt that my plots shows for the fifth plot.
        View identity = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppTestSupport.press(identity.findViewById(R.id.identity_select_layout)); // 身份选择
        RecyclerView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.RecycleView_identity_dialog_popupwindow);
        // The popup's RecyclerView binds its rows only when the main looper runs, so it is idled
        // before 种植户 is looked for among the identities.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppTestSupport.word(options, "种植户"));
    }

    @Test
    public void walkingTheSquaresEdgeGivesTheSameArea() throws Exception {
        AddPlotNewActivity activity = MeasureTestSupport.startAsHomeDoes(AddPlotNewActivity.class, 500); // "面积绘"
        // find_edge_button opens the 找地边 mode and find_edge_layout starts the walk, after which
        // the status text offers to end it.
        activity.findViewById(R.id.find_edge_button).performClick();
        activity.findViewById(R.id.find_edge_layout).performClick();
        assertEquals("结束找地边", text(activity, R.id.edge_status_text));

        // the app asked for its foreground location service: the system starts it
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationRealService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given a start command for the walked positions to reach it.
        Robolectric.buildService(LocationRealService.class, started).create().startCommand(0, 1);

        MeasureTestSupport.walkTurnedSquare();

        activity.findViewById(R.id.find_edge_layout).performClick();
        AppTestSupport.idle(300);
        assertEquals("开始找地边", text(activity, R.id.edge_status_text));
        // The corners are copied so AMap's own area is computed on a snapshot; at least four must
        // remain and their area must be 10000 m² within 1.
        List<LatLng> corners = new ArrayList<>(activity.pointList);
        assertTrue(corners.size() >= 4);
        assertEquals(10000, AMapUtils.calculateArea(corners), 1);
        assertEquals("10000平方米", text(activity, R.id.area_square_meter_text));
        assertEquals("15.00", text(activity, R.id.area_mu_text));
    }

    @Test
    public void tooFewPointsAreRefused() throws Exception {
        AddPlotNewActivity activity = MeasureTestSupport.startAsHomeDoes(AddPlotNewActivity.class, 500); // "面积绘"
        // closing the drawing with no point
        AppTestSupport.press(activity.findViewById(R.id.btn_menu));
        // With no corner at all, the menu press is refused with a toast asking for a point.
        assertEquals("请在地图上打点", ShadowToast.getTextOfLatestToast());

        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        AppTestSupport.idle(300);
        MeasureTestSupport.tapAll(activity.mapView, new int[][]{{20, 60}});
        assertEquals(1, activity.pointList.size());
        AppTestSupport.press(activity.findViewById(R.id.finish_marking_button));
        // A single corner is refused with a toast, the finish button stays enabled, and after 3 s
        // no save has happened, neither as a toast nor on the server.
        assertEquals("至少需要打两个点", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.finish_marking_button).isEnabled());
        AppTestSupport.idle(3000);
        assertFalse(ShadowToast.getTextOfLatestToast().equals("保存成功"));
        assertEquals(0, MeasureTestSupport.plots(token).size());
    }

    /** 更多's style confirmed as shown (the first colour) fills with it, and adds no corner where the last tap was. */
    @Test
    public void aStyleConfirmedAsShownTakesTheFirstColour() throws Exception {
        AddPlotNewActivity activity = MeasureTestSupport.startAsHomeDoes(AddPlotNewActivity.class, 500); // "面积绘"
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        AppTestSupport.idle(300);
        // a corner tapped, tapped again to choose it, and deleted
        MeasureTestSupport.tapAll(activity.mapView, new int[][]{{300, 900}, {300, 900}});
        // The first tap at (300, 900) adds a corner and the second at the same spot chooses it,
        // which is what lets 删除 remove it and leave none.
        AppTestSupport.press(activity.findViewById(R.id.btn_delete));
        assertEquals(0, activity.pointList.size());
        AppTestSupport.press(activity.findViewById(R.id.more_text));
        // tv_enter confirms the style dialog without picking a colour, so the colour shown first
        // is the one applied.
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter));
        AppTestSupport.idle(300);
        String first = activity.getString(R.color.palette_color_03);
        // getString on a colour resource gives a hex string; only its last six digits, the RGB
        // part, are compared, so a different alpha prefix in fillColor does not matter.
        assertTrue(activity.fillColor.endsWith(first.substring(first.length() - 6)));
        // Confirming the dialog must not turn the last tap on the map into a new corner.
        assertEquals(0, activity.pointList.size());
    }
}
