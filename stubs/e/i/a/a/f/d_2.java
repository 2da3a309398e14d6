// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// f.d_2 is the value formatter: d formats a value, e a pie slice's value.
package e.i.a.a.f;

import com.github.mikephil.charting.data.PieEntry;

public class d_2 {

    public String d(float value) {
        return String.valueOf(value);
    }

    public String e(float value, PieEntry entry) {
        return d(value);
    }
}
