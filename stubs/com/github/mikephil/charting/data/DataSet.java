// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// Base of the data sets: entries, label, colours and whether icons are drawn.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    public final List<T> values = new ArrayList<>();
    public final String label;
    public final List<Integer> colors = new ArrayList<>();
    public boolean drawIcons = true;

    protected DataSet(List<T> values, String label) {
        if (values != null) {
            this.values.addAll(values);
        }
        this.label = label;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }
}
