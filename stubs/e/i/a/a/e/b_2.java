// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// e.b_2 is a bar data set: F0 replaces its entries, x0 sets one colour, H0 the colour of a selected
// bar, L0 the colour of the bar shadows.
package e.i.a.a.e;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;

import java.util.Collections;
import java.util.List;

public class b_2 extends DataSet<BarEntry> implements e.i.a.a.h.b.a_2 {
    public int highlightColor;
    public int barShadowColor;

    public b_2(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void F0(List<BarEntry> newValues) {
        values.clear();
        values.addAll(newValues);
    }

    public void x0(int color) {
        y0(Collections.singletonList(color));
    }

    public void H0(int color) {
        highlightColor = color;
    }

    public void L0(int color) {
        barShadowColor = color;
    }
}
