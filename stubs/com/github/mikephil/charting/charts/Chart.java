// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// Base of the charts: data, description, legend, the value-selected listener, the selection
// (highlightValue selects one value, highlightValues a list or none) and the last animation asked
// for.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectedListener;
    private Highlight[] highlighted;
    public String noDataText = "";
    public float dragDecelerationFrictionCoef = 0.9f;
    public int animationMillisX;
    public int animationMillisY;
    public Easing.EasingFunction animationEasing;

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

    /** Animates the y values in over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animationMillisY = durationMillis;
        animationEasing = easing;
        invalidate();
    }

    /** Selects the given values (null: none), without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Selects one value (null: none) and, if asked, tells the listener. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry entry = high == null ? null : entryFor(high);
        highlighted = entry == null ? null : new Highlight[]{high};
        if (callListener) {
            if (entry == null) {
                if (selectedListener != null) {
                    selectedListener.onNothingSelected();
                }
            } else {
                if (selectedListener != null) {
                    selectedListener.onValueSelected(entry, high);
                }
            }
        }
        invalidate();
    }

    /** The entry of data set h.getDataSetIndex() at x h.getX(). */
    protected Entry entryFor(Highlight high) {
        if (data == null || high.getDataSetIndex() < 0 || high.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        Object set = data.getDataSetByIndex(high.getDataSetIndex());
        if (!(set instanceof DataSet)) {
            return null;
        }
        for (Object o : ((DataSet<?>) set).values) {
            Entry entry = (Entry) o;
            if (entry.getX() == high.getX()) {
                return entry;
            }
        }
        return null;
    }
}
