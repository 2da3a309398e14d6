// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// g.c_2 is a selected value (the same as Highlight).
package e.i.a.a.g;

import com.github.mikephil.charting.highlight.Highlight;

public class c_2 extends Highlight {

    public c_2(float x, float y, int dataSetIndex) {
        super(x, y, dataSetIndex);
    }
}
