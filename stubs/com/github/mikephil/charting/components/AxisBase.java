// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// Base of the axes: grid lines, labels, minimum, granularity and label count (forced or not).
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    public boolean drawGridLines = true;
    public boolean drawLabels = true;
    public boolean customMinimum;
    public float minimum;
    public float granularity = 1f;
    public int labelCount = 6;
    public boolean forceLabels;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        minimum = min;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
