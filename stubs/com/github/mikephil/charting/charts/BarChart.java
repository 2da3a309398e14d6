// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// A bar chart: x axis, left and right y axes, the visible x range (W), the x the view is moved to
// (T), and the bounds (Y) and position (G) of a bar in value units (it draws nothing, so it has no
// pixels to give).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import e.i.a.a.a.b_2;
import e.i.a.a.d.h_2;
import e.i.a.a.d.i_2;
import e.i.a.a.e.a_2;
import e.i.a.a.m.e_2;

public class BarChart extends Chart<a_2> {
    private final h_2 xAxis = new h_2();
    private final i_2 axisLeft = new i_2(i_2.a_2.LEFT);
    private final i_2 axisRight = new i_2(i_2.a_2.RIGHT);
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

    public h_2 getXAxis() {
        return xAxis;
    }

    public i_2 getAxisLeft() {
        return axisLeft;
    }

    public i_2 getAxisRight() {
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
    public void g(int durationMillis, b_2 easing) {
        animationMillisX = durationMillis;
        animationEasing = easing;
        invalidate();
    }

    /** The data changed: the chart takes it again. */
    public void w() {
        dataChanges++;
        invalidate();
    }

    /** Shows between min and max x values at once. */
    public void W(float min, float max) {
        visibleXRangeMin = min;
        visibleXRangeMax = max;
    }

    /** Moves the view so that x is at its left edge. */
    public void T(float x) {
        viewX = x;
        invalidate();
    }

    /** The bar of the entry, in value units: its width around x, from 0 to y. */
    public void Y(BarEntry entry, RectF outputRect) {
        float half = (data == null ? 0.85f : data.barWidth) / 2f;
        float top = Math.max(entry.f(), 0f);
        float bottom = Math.min(entry.f(), 0f);
        outputRect.set(entry.j() - half, top, entry.j() + half, bottom);
    }

    /** The position of the entry, in value units. */
    public e_2 G(Entry entry, i_2.a_2 axis) {
        return e_2.c(entry.j(), entry.f());
    }
}
