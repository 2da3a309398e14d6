// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// Base of the charts: data, description, legend, the value-selected listener (under either of its
// names), the selection (p selects one value, q a list or none) and the last animation asked for.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import e.i.a.a.a.b_2;
import e.i.a.a.g.c_2;
import e.i.a.a.j.d_2;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectedListener;
    private d_2 selectedListener2;
    private Highlight[] highlighted;
    public String noDataText = "";
    public float dragDecelerationFrictionCoef = 0.9f;
    public int animationMillisX;
    public int animationMillisY;
    public b_2 animationEasing;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnChartValueSelectedListener(d_2 listener) {
        selectedListener2 = listener;
    }

    /** Animates the y values in over the given time. */
    public void h(int durationMillis, b_2 easing) {
        animationMillisY = durationMillis;
        animationEasing = easing;
        invalidate();
    }

    /** Selects the given values (null: none), without telling the listener. */
    public void q(c_2[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Selects one value (null: none) and, if asked, tells the listener. */
    public void p(c_2 high, boolean callListener) {
        Entry entry = high == null ? null : entryFor(high);
        highlighted = entry == null ? null : new Highlight[]{high};
        if (callListener) {
            if (entry == null) {
                if (selectedListener != null) {
                    selectedListener.onNothingSelected();
                }
                if (selectedListener2 != null) {
                    selectedListener2.O();
                }
            } else {
                if (selectedListener != null) {
                    selectedListener.onValueSelected(entry, high);
                }
                if (selectedListener2 != null) {
                    selectedListener2.c(entry, high);
                }
            }
        }
        invalidate();
    }

    /** The entry of data set h.c() at x h.g(). */
    protected Entry entryFor(Highlight high) {
        if (data == null || high.c() < 0 || high.c() >= data.f()) {
            return null;
        }
        Object set = data.e(high.c());
        if (!(set instanceof DataSet)) {
            return null;
        }
        for (Object o : ((DataSet<?>) set).values) {
            Entry entry = (Entry) o;
            if (entry.j() == high.g()) {
                return entry;
            }
        }
        return null;
    }
}
