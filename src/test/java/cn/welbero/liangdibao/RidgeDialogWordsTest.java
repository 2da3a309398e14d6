package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** "按垄测"'s ridge dialog on a phone: the field labelled 垄宽（厘米） takes the ridge width, 垄数 the ridge count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RidgeDialogWordsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        MeasureTestSupport.logInWithConfigs("13800138062");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** The view that follows the label with this word among its parent's children (the field a label names). */
    static View labelled(View root, String word) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && !(child instanceof EditText) && word.contentEquals(((TextView) child).getText())
                        && i + 1 < group.getChildCount()) {
                    return group.getChildAt(i + 1);
                }
                View found = labelled(child, word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView whose word is this one. */
    static View word(View root, String word) {
        if (root instanceof TextView && root.isShown() && word.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = word(((ViewGroup) root).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void widthAndCountGoInByTheirWords() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RidgePlotActivity.class);
        intent.putExtra("jump", "tool");
        RidgePlotActivity activity = Robolectric.buildActivity(RidgePlotActivity.class, intent).setup().get();
        AppTestSupport.idle(2000);
        MapView map = activity.findViewById(R.id.map);
        MeasureTestSupport.zoomToSquare(map, map.getMap());
        AppTestSupport.idle(300);
        MeasureTestSupport.tapAll(map, new int[][]{{10, 20}, {250, 60}});
        assertEquals(2, activity.points.size());
        double edge = AMapUtils.calculateLineDistance(activity.points.get(0), activity.points.get(1));

        AppTestSupport.press(activity.findViewById(R.id.confirm_button));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View width = labelled(dialog, "垄宽（厘米）");
        View count = labelled(dialog, "垄数");
        if (!(width instanceof EditText) || !(count instanceof EditText)) {
            fail("each field stands under its word");
        }
        AppTestSupport.pressable(width);
        ((EditText) width).setText("120");
        AppTestSupport.pressable(count);
        ((EditText) count).setText("50");
        AppTestSupport.press(word(dialog, "确定"));
        AppTestSupport.idle(300);

        // 50 ridges of 120 cm: the plot is 60 m deep
        assertEquals("120", RidgePlotActivity.getWidthView(activity).getText().toString());
        assertEquals("50", RidgePlotActivity.getCountView(activity).getText().toString());
        assertEquals(4, activity.points.size());
        assertEquals(edge * 60, activity.areaValue, edge * 60 * 0.01);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
