// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// d.i_2 is a y axis, on the left or the right (a_2).
package e.i.a.a.d;

public class i_2 extends e.i.a.a.d.a_2 {

    public enum a_2 {
        LEFT,
        RIGHT
    }

    public final a_2 side;

    public i_2(a_2 side) {
        this.side = side;
    }
}
