// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// e.a_2 is bar data: its data sets and y, the bar width (share of the space between x values).
package e.i.a.a.e;

import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public class a_2 extends ChartData<e.i.a.a.h.b.a_2> {
    public float barWidth = 0.85f;

    public a_2(List<e.i.a.a.h.b.a_2> dataSets) {
        super(dataSets);
    }

    public void y(float width) {
        barWidth = width;
    }
}
