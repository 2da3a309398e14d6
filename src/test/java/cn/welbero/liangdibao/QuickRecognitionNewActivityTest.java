package cn.welbero.liangdibao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;

import java.util.ArrayList;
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

/** "一键识地" (QuickRecognitionNewActivity): the field under the crosshair is found on the map's imagery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class QuickRecognitionNewActivityTest {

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

    /**
     * Imagery of 200 m x 200 m around the map's centre: dark crop all round and, in the middle, one light field of
     * side metres (a 600 px image, 3 px a metre).
     */
    private static void showImagery(AMap map, int side) {
        Bitmap imagery = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imagery);
        canvas.drawColor(Color.rgb(40, 90, 30));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(220, 200, 120));
        canvas.drawRect(300 - 1.5f * side, 300 - 1.5f * side, 300 + 1.5f * side, 300 + 1.5f * side, paint);
        double lat = MeasureTestSupport.latDegreesOf100m();
        double lng = MeasureTestSupport.lngDegreesOf100m();
        LatLngBounds bounds = new LatLngBounds(new LatLng(MeasureTestSupport.LAT - lat, MeasureTestSupport.LNG - lng),
                new LatLng(MeasureTestSupport.LAT + lat, MeasureTestSupport.LNG + lng));
        map.addGroundOverlay(new GroundOverlayOptions().image(BitmapDescriptorFactory.fromBitmap(imagery))
                .positionFromBounds(bounds));
    }

    /** Opens 快识别 from the home screen's button. */
    private static QuickRecognitionNewActivity openFromHome() throws Exception {
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        AppTestSupport.press(home.findViewById(R.id.home_jump_quick));
        QuickRecognitionNewActivity activity = Robolectric.buildActivity(QuickRecognitionNewActivity.class,
                AppTestSupport.nextScreen(home)).setup().get();
        AppTestSupport.idle(1500);
        return activity;
    }

    private static String text(QuickRecognitionNewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void oneClearFieldUnderTheCrosshairIsOutlinedMeasuredAndSaved() throws Exception {
        QuickRecognitionNewActivity activity = openFromHome();
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        showImagery(activity.aMap, 60);
        AppTestSupport.idle(300);
        int[] backAt = new int[2];
        activity.findViewById(R.id.backButton).getLocationOnScreen(backAt);

        AppTestSupport.press(activity.findViewById(R.id.screenshotButton));  // 识别
        AppTestSupport.idle(4000);
        // 返回 kept its place while the values filled in
        int[] backNow = new int[2];
        activity.findViewById(R.id.backButton).getLocationOnScreen(backNow);
        assertArrayEquals(backAt, backNow);

        // 60 m x 60 m at 3 px a metre; on the phone's map (an odd number of pixels wide) the field covers 179 whole
        // pixels a side, and the outline runs through the border pixels' centres
        assertEquals(4, activity.mapPoints.size());
        double side = 178 / 3.0;
        assertEquals(side * side, activity.area, 10);
        assertEquals(Math.round(activity.area) + "平方米", text(activity, R.id.square_meter_text));
        assertEquals(String.format("%.2f", activity.area * 0.0015), text(activity, R.id.area_text2));
        // the recognition's countdown went with its progress layout
        assertFalse(activity.findViewById(R.id.loading_text_2).isShown());

        // 颜色 opens the outline's colour and opacity dialog at once; a swatch, a quarter opacity and 确定 colour the outline
        AppTestSupport.press(AppTestSupport.word(activity.getWindow().getDecorView(), "颜色"));
        View colours = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView swatches = (RecyclerView) AppTestSupport.pressable(colours.findViewById(R.id.view_group));
        AppTestSupport.press(swatches.getChildAt(2));
        View opacity = AppTestSupport.pressable(colours.findViewById(R.id.seekBar));
        int left = opacity.getPaddingLeft();
        int track = opacity.getWidth() - left - opacity.getPaddingRight();
        int y = opacity.getHeight() / 2;
        MeasureTestSupport.drag(opacity, left + track * 52 / 100, y, left + track / 4, y);  // the thumb from 52 to 25 of 100
        AppTestSupport.press(AppTestSupport.word(colours, "确定"));
        assertEquals(1, activity.aMap.getPolygons().size());
        Polygon outline = activity.aMap.getPolygons().get(0);
        assertEquals(activity.mapPoints, outline.getPoints());
        assertEquals(Color.parseColor("#40E53935"), outline.getFillColor());

        // 清除 takes the recognised outline, its corner and edge markers and its length labels off the map (the
        // crosshair's marker stays); 识别 finds the field again
        List<Text> labels = new ArrayList<>(activity.labelTexts);
        AppTestSupport.press(AppTestSupport.word(activity.getWindow().getDecorView(), "清除"));
        assertEquals(List.of(), activity.aMap.getPolygons());
        assertEquals(List.of(activity.centerMarker), activity.aMap.getMarkers());
        assertTrue(labels.size() == 4 && labels.stream().allMatch(Text::isRemoved));
        AppTestSupport.press(activity.findViewById(R.id.screenshotButton));
        AppTestSupport.idle(4000);

        AppTestSupport.press(activity.findViewById(R.id.selectPlotBtn));  // 选择地块
        AppTestSupport.idle(8000);
        // the save dialog shows 快识别's three buttons only (the layout is shared with 面积绘, 按垄测 and 标记)
        View saved = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String word : new String[]{"以后再说", "编辑信息", "记账保存"}) {
            assertNotNull(word, AppTestSupport.word(saved, word));
        }
        assertNull(AppTestSupport.word(saved, "继续画地"));
        assertNull(AppTestSupport.word(saved, ""));
        List<ApiGetMapFarms.DataBean> plots = MeasureTestSupport.plots(token);
        assertEquals(1, plots.size());
        assertEquals(activity.area, Double.parseDouble(plots.get(0).getArea_num()), 0.01);
        assertEquals(4, plots.get(0).getPoints().size());
    }

    @Test
    public void draggingAnEdgesMidpointAddsACorner() throws Exception {
        QuickRecognitionNewActivity activity = openFromHome();
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        showImagery(activity.aMap, 60);
        AppTestSupport.idle(300);
        AppTestSupport.press(activity.findViewById(R.id.screenshotButton));  // 识别
        AppTestSupport.idle(4000);
        assertEquals(4, activity.mapPoints.size());
        double square = activity.area;

        // the north edge's midpoint, taken just above its centre (its handle points north), pulled 60 px (20 m) north
        Point north = null;
        for (Marker midpoint : activity.markers2) {
            Point at = activity.aMap.getProjection().toScreenLocation(midpoint.getPosition());
            if (north == null || at.y < north.y) {
                north = at;
            }
        }
        MeasureTestSupport.drag(activity.mapView, north.x, north.y - 10, north.x, north.y - 70);
        assertEquals(5, activity.mapPoints.size());
        assertEquals(5, activity.labelTexts.size());
        // a triangle of the edge's length and 20 m high is added
        assertEquals(square + 0.5 * Math.sqrt(square) * 20, activity.area, 30);
    }

    @Test
    public void theUprightSliderCanBeDragged() throws Exception {
        QuickRecognitionNewActivity activity = openFromHome();
        SeekBar slider = (SeekBar) AppTestSupport.pressable(activity.findViewById(R.id.scrollbar_handle));
        int x = slider.getWidth() / 2;
        MeasureTestSupport.drag(slider, x, slider.getHeight() - slider.getPaddingBottom(), x, slider.getPaddingTop());
        assertEquals(slider.getMax(), slider.getProgress());
        assertEquals(slider.getMax(), activity.seekProgress);
    }

    /** Opens the layer panel with the layer button and picks one of its rows. */
    private static void chooseLayer(QuickRecognitionNewActivity activity, int row) throws InterruptedException {
        AppTestSupport.press(activity.findViewById(R.id.layer));
        AppTestSupport.idle(300);
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(row));
        AppTestSupport.idle(300);
    }

    @Test
    public void theStarMapGoesWhenAnotherLayerIsChosen() throws Exception {
        QuickRecognitionNewActivity activity = openFromHome();
        chooseLayer(activity, R.id.map_type_layout_aviation);
        chooseLayer(activity, R.id.map_type_layout_xingtu);
        TileOverlay starMap = activity.xingtuTileOverlay;
        assertNotNull("the star map shows", starMap);
        assertTrue(starMap.isVisible());

        chooseLayer(activity, R.id.map_type_layout_aviation);
        assertFalse(starMap.isVisible());
        // the aerial layer shown again goes under the star map too
        TileOverlay aerial = activity.baseLayer;
        assertTrue(aerial.isVisible());
        chooseLayer(activity, R.id.map_type_layout_xingtu);
        assertFalse(aerial.isVisible());
    }
}
