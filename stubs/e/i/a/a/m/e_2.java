// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// m.e_2 is a point (x, y); c gives one, e gives it back when done.
package e.i.a.a.m;

public class e_2 {
    public float x;
    public float y;

    private e_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static e_2 c(float x, float y) {
        return new e_2(x, y);
    }

    /** Nothing is pooled here, so a point given back is simply dropped. */
    public static void e(e_2 point) {
    }
}
