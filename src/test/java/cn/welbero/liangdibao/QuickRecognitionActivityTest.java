package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileOverlay;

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

/** "智能画地" (QuickRecognitionActivity): the field grows from the flag the user taps on the map's imagery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class QuickRecognitionActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        MeasureTestSupport.logInWithConfigsAllowingLocation("13800138004");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Starts the screen as Tools does, over imagery of one field. */
    private QuickRecognitionActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickRecognitionActivity.class);
        intent.putExtra("jump", "tool");
        QuickRecognitionActivity activity = Robolectric.buildActivity(QuickRecognitionActivity.class, intent)
                .setup().get();
        AppTestSupport.idle(1500);
        AMap map = activity.aMap;
        MeasureTestSupport.zoomToSquare(activity.mapView, map);
        // one 60 m field in the middle of a 200 m square of dark crop (3 px a metre); the dark crop runs past the
        // screen's edges
        Bitmap imagery = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imagery);
        canvas.drawColor(Color.rgb(40, 90, 30));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(220, 200, 120));
        canvas.drawRect(210, 210, 390, 390, paint);
        double lat = MeasureTestSupport.latDegreesOf100m();
        double lng = MeasureTestSupport.lngDegreesOf100m();
        map.addGroundOverlay(new GroundOverlayOptions().image(BitmapDescriptorFactory.fromBitmap(imagery))
                .positionFromBounds(new LatLngBounds(new LatLng(MeasureTestSupport.LAT - lat, MeasureTestSupport.LNG - lng),
                        new LatLng(MeasureTestSupport.LAT + lat, MeasureTestSupport.LNG + lng))));
        AppTestSupport.idle(300);
        return activity;
    }

    @Test
    public void aTapOutsideAnyFieldIsAnsweredWithTheAppsMessage() throws Exception {
        QuickRecognitionActivity activity = start();
        // the dark crop near the screen's corner, outside the field
        MeasureTestSupport.tap(activity.mapView, 20, 30);
        AppTestSupport.idle(3000);
        assertEquals("未识别到地块，请在地块中间打点后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.pointList.size());

        // the controls at the map's foot lie on the screen
        TextView trim = activity.findViewById(R.id.drawToggleText);
        assertEquals("开启\n修剪", trim.getText().toString());
        AppTestSupport.press(trim);
        assertEquals("停止\n修剪", trim.getText().toString());
        AppTestSupport.press(activity.findViewById(R.id.textView5));  // 添加地块
        assertEquals(MyFarmActivity.class.getName(), AppTestSupport.nextScreen(activity).getComponent().getClassName());
    }

    /** Opens the layer dialog with the layer button and picks one of its rows. */
    private static void chooseLayer(QuickRecognitionActivity activity, int row) throws InterruptedException {
        AppTestSupport.press(activity.findViewById(R.id.updateLayout));
        AppTestSupport.idle(300);
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(row));
        AppTestSupport.idle(300);
    }

    @Test
    public void eachLayerShownGoesWhenAnotherIsChosen() throws Exception {
        QuickRecognitionActivity activity = start();
        chooseLayer(activity, R.id.mode_one);
        chooseLayer(activity, R.id.mode_three);
        TileOverlay starMap = activity.roadLayer;
        assertNotNull("the star map shows", starMap);
        assertTrue(starMap.isVisible());

        chooseLayer(activity, R.id.mode_one);
        assertFalse(starMap.isVisible());
        // the aerial layer shown again goes under the star map too
        TileOverlay aerial = activity.satelliteLayer;
        assertTrue(aerial.isVisible());
        chooseLayer(activity, R.id.mode_three);
        assertFalse(aerial.isVisible());
    }
}
