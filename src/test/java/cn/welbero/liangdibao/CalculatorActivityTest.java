/*
 * Drives the calculator screen key by key and checks its display, history line, input and toasts.
 * Each test builds a fresh activity. The press helper clicks a view by id and display reads the
 * current-expression text, so the tests assert what the screen shows plus the activity's input
 * field.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The calculator (Tools "计算器"): keys build the expression, "=" evaluates it through ExpressionCalculator. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CalculatorActivityTest {

    /**
     * Clicks the view with the given id on this activity; the ids' names do not tell which key
     * they are, hence the trailing comment at each call.
     */
    static void press(CalculatorActivity activity, int id) {
        AppTestSupport.press(activity.findViewById(id));
    }

    /**
     * Reads the current expression line, which after "=" holds the result instead.
     */
    static String display(CalculatorActivity activity) {
        return ((TextView) activity.findViewById(R.id.calculator_current)).getText().toString();
    }

    @Test
    public void keysComputeTwelveTimesThreePlusFourDividedByTwo() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        press(activity, R.id.calculator_decrease_horizontal_total_vertical_origin); // 1
        press(activity, R.id.calculator_decrease_triangular_wall);                  // 2
        press(activity, R.id.calculator_decrease_craft);                            // ×
        press(activity, R.id.calculator_decrease_triangular_wine);                  // 3
        press(activity, R.id.calculator_decrease_grains_vertical);                  // +
        press(activity, R.id.calculator_decrease_circle);                           // 4
        press(activity, R.id.calculator_decrease_horizontal_avg);                   // ÷
        press(activity, R.id.calculator_decrease_triangular_wall);                  // 2
        assertEquals("12×3+4÷2", display(activity));

        press(activity, R.id.calculator_operation_equal);
        // Multiplication and division bind before addition: 12×3 = 36 and 4÷2 = 2, so 38;
        // evaluating left to right would give (36+4)÷2 = 20.
        assertEquals(38.0, Double.parseDouble(display(activity)), 0.0);
        // After "=" the evaluated expression moves to the history line while the display shows the
        // number.
        assertEquals("12×3+4÷2",
                ((TextView) activity.findViewById(R.id.calculator_history)).getText().toString());
    }

    @Test
    public void emptyDisplayRefusesEqualsAndOperators() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Captures the initial display and history, so that "=" can be shown to change neither,
        // whatever the layout starts with.
        String shown = display(activity);
        String history = ((TextView) activity.findViewById(R.id.calculator_history)).getText().toString();
        // "=" on an empty display evaluates nothing: display, history and input stay as they were
        press(activity, R.id.calculator_operation_equal);
        assertEquals(shown, display(activity));
        assertEquals(history, ((TextView) activity.findViewById(R.id.calculator_history)).getText().toString());
        assertEquals(0, activity.input.length());
        assertNull(ShadowToast.getTextOfLatestToast());
        // an operator on an empty display is refused with the app's message
        press(activity, R.id.calculator_decrease_grains_vertical);
        assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.input.length());
    }

    @Test
    public void percentOfANumberEndingInADotOrOfALoneDotDoesNotCrash() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        press(activity, R.id.calculator_decrease_horizontal_total_x);      // 5
        press(activity, R.id.calculator_decrease_horizontal_avg_part_x);   // .
        press(activity, R.id.calculator_decrease_translate);               // %
        // A trailing dot is read as 5, so % divides 5 by 100 and gives 0.05.
        assertEquals("0.05", display(activity));

        press(activity, R.id.calculator_operation_clear);
        press(activity, R.id.calculator_decrease_horizontal_total_x);      // 5
        press(activity, R.id.calculator_decrease_grains_vertical);         // +
        press(activity, R.id.calculator_decrease_horizontal_avg_part_x);   // .
        press(activity, R.id.calculator_decrease_translate);               // %
        // A dot alone after the operator is no number: the display keeps "5+." unchanged and the
        // toast asks for a number instead.
        assertEquals("5+.", display(activity));
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
    }
}
