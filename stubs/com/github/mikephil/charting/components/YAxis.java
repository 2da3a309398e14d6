// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// A y axis, on the left or the right (AxisDependency).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    public final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }
}
