// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// f.c_2 is the percent formatter: one decimal and " %".
package e.i.a.a.f;

import java.text.DecimalFormat;

public class c_2 extends d_2 {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    @Override
    public String d(float value) {
        return format.format(value) + " %";
    }
}
