// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// A bar chart: x axis, left and right y axes, the visible x range, the x the view is moved to, and
// the bounds and position of a bar in value units (it draws nothing, so it has no pixels to give).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    public boolean drawBarShadow;
    public boolean drawValueAboveBar = true;
    public boolean pinchZoom;
    public boolean drawGridBackground;
    public boolean scaleXEnabled = true;
    public boolean scaleYEnabled = true;
    public float visibleXRangeMin;
    public float visibleXRangeMax;
    public float viewX;
    public int dataChanges;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** Animates the x values in over the given time. */
    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        animationMillisX = durationMillis;
        animationEasing = easing;
        invalidate();
    }

    /** The data changed: the chart takes it again. */
    public void notifyDataSetChanged() {
        dataChanges++;
        invalidate();
    }

    /** Shows between min and max x values at once. */
    public void setVisibleXRange(float min, float max) {
        visibleXRangeMin = min;
        visibleXRangeMax = max;
    }

    /** Moves the view so that x is at its left edge. */
    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    /** The bar of the entry, in value units: its width around x, from 0 to y. */
    public void getBarBounds(BarEntry entry, RectF outputRect) {
        float half = (data == null ? 0.85f : data.barWidth) / 2f;
        float top = Math.max(entry.getY(), 0f);
        float bottom = Math.min(entry.getY(), 0f);
        outputRect.set(entry.getX() - half, top, entry.getX() + half, bottom);
    }

    /** The position of the entry, in value units. */
    public MPPointF getPosition(Entry entry, YAxis.AxisDependency axis) {
        return MPPointF.getInstance(entry.getX(), entry.getY());
    }
}
