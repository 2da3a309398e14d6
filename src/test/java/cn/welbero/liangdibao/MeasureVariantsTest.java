/*
 * Drives three of the app's point-taking screens under Robolectric against the test backend and
 * checks what each one records. On the crosshair screen a point is taken each time the camera is
 * moved onto a spot and the add button is pressed; on the two map screens a point is taken for
 * each tap on the map view. Each test opens its screen, zooms with MeasureTestSupport.zoomToSquare
 * so that a SIDE_PX square in the middle of the map covers the 10000 square metres the tap test
 * checks, adds points, then reads the point list, the area labels or what the backend stored.
 * setUp must run first, starting the backend and logging in; tearDown stops the backend.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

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
 * Fixes the screen at 411 by 891 dp, xxhdpi, so the map view's size, and with it every pixel
 * position the tap tests compute, is the same in each run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
/** The measuring screen's variants: each one's own way of taking points. */
public class MeasureVariantsTest {

    /**
     * Session token from the login in setUp; the save test passes it to MeasureTestSupport.plots
     * to read back what the backend stored for this user.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // The backend has to be up before the login below, which goes through it.
        AppTestSupport.startBackend();
        token = MeasureTestSupport.logInWithConfigsAllowingLocation("13800138002");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** "精准画" (AccuratePlotActivity): the camera brings each corner under the crosshair and its button adds it. */
    @Test
    public void crosshairPointsOfAHundredMetreSquareGiveTenThousandSquareMetres() throws Exception {
        AccuratePlotActivity activity = openAccuratePlot();
        // Read once, after openAccuratePlot has zoomed the map; every camera move below reuses it,
        // so only the centre changes and all four corners are taken at the same scale.
        float zoom = activity.aMap.getCameraPosition().zoom;
        double dLat = MeasureTestSupport.latDegreesOf100m();
        double dLng = MeasureTestSupport.lngDegreesOf100m();
        // Offsets from (LAT, LNG) in this order: start, east, south-east, south, so the points
        // walk the square's edge without crossing; calculateArea takes the points in list order,
        // and a crossed order would give a different area.
        double[][] corners = {{0, 0}, {0, dLng}, {-dLat, dLng}, {-dLat, 0}};
        for (double[] c : corners) {
            activity.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(MeasureTestSupport.LAT + c[0], MeasureTestSupport.LNG + c[1]), zoom));
            AppTestSupport.press(activity.findViewById(R.id.accurate_plot_iv_1));  // 加点
            // Lets the add press finish before the next camera move, so each press takes the spot
            // that is under the crosshair at that moment.
            AppTestSupport.idle(300);
        }

        assertEquals(4, activity.points.size());
        // Ground area of the four points, allowed 20 square metres either way of the 10000 that a
        // 100 m square has.
        assertEquals(10000, AMapUtils.calculateArea(activity.points), 20);
        assertEquals("10000平方米", text(activity, R.id.area_square_meter_text));
        // 10000 square metres at 666.67 square metres to the mu is 15.00 mu, and at 10000 square
        // metres to the hectare is 1.00 hectare.
        assertEquals("15.00", text(activity, R.id.area_mu_text));
        assertEquals("1.00公顷", text(activity, R.id.area_hectare_text));

        // After the icon, each press on the layout flips the status label, from 结束找地边 back to
        // 开始找地边 on the second press.
        AppTestSupport.press(activity.findViewById(R.id.boundary_icon));  // 找地边
        AppTestSupport.press(activity.findViewById(R.id.boundary_layout));
        assertEquals("结束找地边", text(activity, R.id.boundary_status_text));
        AppTestSupport.press(activity.findViewById(R.id.boundary_layout));
        assertEquals("开始找地边", text(activity, R.id.boundary_status_text));
    }

    /** "精准画" (AccuratePlotActivity): 撤销 takes back a second point, and a triangle takes an entrance (标记). */
    @Test
    public void crosshairSecondPointIsUndoneAndATriangleTakesAnEntrance() throws Exception {
        AccuratePlotActivity activity = openAccuratePlot();
        double dLat = MeasureTestSupport.latDegreesOf100m();
        double dLng = MeasureTestSupport.lngDegreesOf100m();
        addCrosshairPoint(activity, 0, 0);
        addCrosshairPoint(activity, 0, dLng);
        // Undo removes the last point, so of the two only the first remains.
        AppTestSupport.press(activity.findViewById(R.id.undo_text));  // 撤销
        assertEquals(1, activity.points.size());

        // Puts the second point back and adds a third, so there are three points when 标记 is
        // pressed; the check below is on the label that press leaves.
        addCrosshairPoint(activity, 0, dLng);
        addCrosshairPoint(activity, -dLat, dLng);
        AppTestSupport.press(activity.findViewById(R.id.entrance_marker_text));
        assertEquals("删除\n入口", text(activity, R.id.entrance_marker_text));
    }

    /** "精准画" (AccuratePlotActivity): a triangle of crosshair points is saved with 保存 and reaches my plots. */
    @Test
    public void crosshairTriangleIsSavedWithTheSaveButton() throws Exception {
        AccuratePlotActivity activity = openAccuratePlot();
        addCrosshairPoint(activity, 0, 0);
        addCrosshairPoint(activity, 0, MeasureTestSupport.lngDegreesOf100m());
        // The third point is due south of the first, giving a right triangle with its right angle
        // at the first point and two 100 m legs.
        addCrosshairPoint(activity, -MeasureTestSupport.latDegreesOf100m(), 0);
        AppTestSupport.press(activity.findViewById(R.id.bottom_action_text));  // 保存
        // The 以后再说 dialog is taken as the sign that the save has finished; plots are read from the
        // backend only after it appears.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppTestSupport.word(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说") != null);
        List<ApiGetMapFarms.DataBean> plots = MeasureTestSupport.plots(token);
        assertEquals(1, plots.size());
        // The stored plot keeps all three vertices.
        assertEquals(3, plots.get(0).getPoints().size());
    }

    /** Opens 精准画 as the home page does and zooms the map to the scale of MeasureTestSupport's square. */
    private static AccuratePlotActivity openAccuratePlot() throws Exception {
        // The two extras copy the launch the home page makes for this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccuratePlotActivity.class);
        intent.putExtra("jump", "jump");
        intent.putExtra("intent", "HomeMenuActivity");
        AccuratePlotActivity activity = Robolectric.buildActivity(AccuratePlotActivity.class, intent).setup().get();
        // Gives the map a second to load before zoomToSquare moves its camera.
        AppTestSupport.idle(1000);
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        return activity;
    }

    /** Brings the point this far from (LAT, LNG) under the crosshair and presses 加点. */
    private static void addCrosshairPoint(AccuratePlotActivity activity, double dLat, double dLng) throws Exception {
        // Keeps the current zoom, so only the centre moves and every point is taken at the scale
        // openAccuratePlot set.
        activity.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MeasureTestSupport.LAT + dLat,
                MeasureTestSupport.LNG + dLng), activity.aMap.getCameraPosition().zoom));
        AppTestSupport.press(activity.findViewById(R.id.accurate_plot_iv_1));
        AppTestSupport.idle(300);
    }

    /**
     * The view under id has to be a TextView, or the cast throws ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "新版画地块" (AddPlotNoCutActivity, from the tools page): corners tapped on the map give the area. */
    @Test
    public void noCutTappedCornersOfAHundredMetreSquareGiveTenThousandSquareMetres() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPlotNoCutActivity.class);
        AddPlotNoCutActivity activity = Robolectric.buildActivity(AddPlotNoCutActivity.class, intent).setup().get();
        AppTestSupport.idle(1000);
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        // Lets the camera settle at the new zoom before pixel taps are turned into map points.
        AppTestSupport.idle(300);
        // the square in the middle of the map, where the map's scale is the one zoomToSquare set, tapped on the
        // screen: no control over the map takes a corner
        MeasureTestSupport.tapAll(activity.getWindow().getDecorView(), MeasureTestSupport.squareCorners(
                activity.mapView.getWidth() / 2 - MeasureTestSupport.SIDE_PX / 2,
                activity.mapView.getHeight() / 2 - MeasureTestSupport.SIDE_PX / 2));

        // Four taps give four points; the area is held here to within 1 square metre, against 20
        // on the crosshair screen.
        assertEquals(4, activity.points.size());
        assertEquals(10000, AMapUtils.calculateArea(activity.points), 1);
        assertEquals("10000平方米", text(activity, R.id.area_square_meter_text));
    }

    /**
     * "新版画地块" (AddPlotNoCutActivity), opened by the app's own ad after 面积绘's save: a 100 m right triangle drawn
     * there is saved with 保存 and is in my plots.
     */
    @Test
    public void noCutFromThePlotSaveAdSavesATriangleIntoMyPlots() throws Exception {
        // Opens the screen with the intent MeasureTestSupport builds for the ad that follows 面积绘's
        // save.
        AddPlotNoCutActivity activity = Robolectric.buildActivity(AddPlotNoCutActivity.class,
                MeasureTestSupport.openByPlotSaveAd(AddPlotNoCutActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        AppTestSupport.idle(300);
        // Top-left of a SIDE_PX square centred in the map view; if the map view were 1000 pixels
        // wide and SIDE_PX 200, left would be 500 - 100 = 400.
        int left = activity.mapView.getWidth() / 2 - MeasureTestSupport.SIDE_PX / 2;
        int top = activity.mapView.getHeight() / 2 - MeasureTestSupport.SIDE_PX / 2;
        int side = MeasureTestSupport.SIDE_PX;
        // Corners top-left, bottom-right and bottom-left: a right triangle with its right angle at
        // bottom-left and two SIDE_PX legs, half of the 10000 square metre square, so 5000 square
        // metres, which is 7.50 mu.
        MeasureTestSupport.tapAll(activity.getWindow().getDecorView(),
                new int[][]{{left, top}, {left + side, top + side}, {left, top + side}});
        assertEquals("7.50", text(activity, R.id.area_mu_text));
        AppTestSupport.press(AppTestSupport.word(activity.getWindow().getDecorView(), "保存"));
        // Waits for the 以后再说 dialog the save brings up, then dismisses it with that choice; the
        // screen then starts the next one.
        HomeMenuActivityTest.waitFor(() -> AppTestSupport.word(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "以后再说") != null);
        AppTestSupport.press(AppTestSupport.word(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说"));

        // Builds the screen that the save and the dismissal started, from the intent they left.
        MyFarmActivity farm = Robolectric.buildActivity(MyFarmActivity.class, AppTestSupport.nextScreen(activity))
                .setup().get();
        // My plots loads its list from the backend; the wait ends once it holds two plots.
        HomeMenuActivityTest.waitFor(() -> farm.list.size() == 2);
        RecyclerView list = farm.findViewById(R.id.my_farm_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row's 面积 field must show the new triangle's 7.50 mu.
        assertEquals("7.50", ((TextView) AppTestSupport.labelled(MyFarmActivityTest.row(list, 0).itemView, "面积"))
                .getText().toString());
    }

    /** "线上绘" (AddMarkerActivity, from the home screen): a first tap marks a point, a tap elsewhere asks to save. */
    @Test
    public void markerFirstTapMarksAPointAndATapElsewhereAsksToSave() throws Exception {
        // Comes back with one point taken and its one marker drawn.
        AddMarkerActivity activity = MeasureTestSupport.startMarkerWithAFirstPoint();
        assertEquals(1, activity.points.size());
        assertEquals(1, AddMarkerActivity.getMarkerList(activity).size());

        // A tap at (20 + SIDE_PX, 60) in map-view pixels, away from the first point, adds no point
        // and brings up the save prompt instead.
        MeasureTestSupport.tapAll(activity.mapView, new int[][]{{20 + MeasureTestSupport.SIDE_PX, 60}});
        assertEquals(1, activity.points.size());
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("是否要保存", ((TextView) prompt.findViewById(R.id.chosen_title)).getText().toString());
    }
}
