// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// A bar data set: setValues replaces its entries, setColor sets one colour, setHighLightColor the
// colour of a selected bar, setBarShadowColor the colour of the bar shadows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Collections;
import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public int highlightColor;
    public int barShadowColor;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setValues(List<BarEntry> newValues) {
        values.clear();
        values.addAll(newValues);
    }

    public void setColor(int color) {
        setColors(Collections.singletonList(color));
    }

    public void setHighLightColor(int color) {
        highlightColor = color;
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }
}
