// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// d.a_2 is an axis: E grid lines, F the axis line, D its minimum, G the granularity, I the label
// count (forced or not).
package e.i.a.a.d;

public abstract class a_2 {
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public boolean customMinimum;
    public float minimum;
    public float granularity = 1f;
    public int labelCount = 6;
    public boolean forceLabels;

    public void E(boolean enabled) {
        drawGridLines = enabled;
    }

    public void F(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void D(float min) {
        customMinimum = true;
        minimum = min;
    }

    public void G(float granularity) {
        this.granularity = granularity;
    }

    public void I(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
