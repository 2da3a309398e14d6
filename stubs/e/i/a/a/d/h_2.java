// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// d.h_2 is the x axis: Q its position, K the label text size, J the label offset, P the label
// rotation, L the formatter of its labels.
package e.i.a.a.d;

import e.i.a.a.f.d_2;

public class h_2 extends e.i.a.a.d.a_2 {

    public enum a_2 {
        TOP,
        BOTTOM,
        BOTH_SIDED,
        TOP_INSIDE,
        BOTTOM_INSIDE
    }

    public a_2 position = a_2.TOP;
    public float labelTextSize = 10f;
    public float labelOffset = 5f;
    public float labelRotationAngle;
    public d_2 valueFormatter;

    public void Q(a_2 position) {
        this.position = position;
    }

    public void K(float size) {
        labelTextSize = size;
    }

    public void J(float offset) {
        labelOffset = offset;
    }

    public void P(float angle) {
        labelRotationAngle = angle;
    }

    public void L(d_2 formatter) {
        valueFormatter = formatter;
    }
}
