// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// Base of the chart data: its data sets; u sets the value formatter, w the value text size, v the
// value text colour; f counts the data sets, e(i) gives one, t tells it the data changed.
package com.github.mikephil.charting.data;

import e.i.a.a.f.d_2;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    public final List<T> dataSets = new ArrayList<>();
    public d_2 valueFormatter;
    public float valueTextSize = 10f;
    public int valueTextColor;
    public int changes;

    protected ChartData(List<? extends T> dataSets) {
        if (dataSets != null) {
            this.dataSets.addAll(dataSets);
        }
    }

    public int f() {
        return dataSets.size();
    }

    public T e(int index) {
        return dataSets.get(index);
    }

    public void t() {
        changes++;
    }

    public void u(d_2 formatter) {
        valueFormatter = formatter;
    }

    public void w(float size) {
        valueTextSize = size;
    }

    public void v(int color) {
        valueTextColor = color;
    }
}
