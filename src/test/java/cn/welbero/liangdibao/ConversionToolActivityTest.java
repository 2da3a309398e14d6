/*
 * Checks the converter screen through its keypad: keys build the number, 等号 fills a results layout
 * with one TextView per unit of the chosen kind, and row reads those back by position.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tools "面积换算": a value in one unit is shown in every unit of its kind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ConversionToolActivityTest {

    /**
     * Returns the text of the index-th child of the results layout; every child is cast to
     * TextView.
     */
    static String row(ConversionToolActivity activity, int index) {
        LinearLayout results = activity.findViewById(R.id.conversion_tool_result_layout);
        return ((TextView) results.getChildAt(index)).getText().toString();
    }

    @Test
    public void oneHectareIsFifteenMu() {
        ConversionToolActivity activity = Robolectric.buildActivity(ConversionToolActivity.class).setup().get();
        LinearLayout units = activity.findViewById(R.id.conversion_tool_unit_layout);
        AppTestSupport.press(units.getChildAt(2)); // 公顷
        AppTestSupport.press(activity.findViewById(R.id.conversion_1));
        AppTestSupport.press(activity.findViewById(R.id.conversion_equal));
        // Worked example: 1 hectare gives 10000 square metres, 15 mu and 0.01 square kilometres,
        // in the order square metres, mu, hectares, square kilometres.
        assertEquals("10000 平方米", row(activity, 0));
        assertEquals("15 亩", row(activity, 1));
        assertEquals("1 公顷", row(activity, 2));
        assertEquals("0.01 平方千米", row(activity, 3));
    }

    @Test
    public void lengthsAndEmptyInput() {
        ConversionToolActivity activity = Robolectric.buildActivity(ConversionToolActivity.class).setup().get();
        // Pressing = with nothing typed gives only the 请输入数值 toast.
        AppTestSupport.press(activity.findViewById(R.id.conversion_equal));
        assertEquals("请输入数值", ShadowToast.getTextOfLatestToast());
        AppTestSupport.press(activity.findViewById(R.id.conversion_tool_length_tab));
        AppTestSupport.press(activity.findViewById(R.id.conversion_1));
        // This key adds the decimal point, so the keys read 1.5.
        AppTestSupport.press(activity.findViewById(R.id.conversion_));
        AppTestSupport.press(activity.findViewById(R.id.conversion_5));
        AppTestSupport.press(activity.findViewById(R.id.conversion_equal));
        assertEquals("1.5 米", row(activity, 0));
        // 1.5 metres gives 4.5 尺 and 0.45 丈, that is 3 尺 to the metre and 10 尺 to the 丈.
        assertEquals("4.5 尺", row(activity, 3));
        assertEquals("0.45 丈", row(activity, 4));
        // The back control finishes the activity.
        AppTestSupport.press(activity.findViewById(R.id.conversion_tool_back));
        assertTrue(activity.isFinishing());
    }
}
