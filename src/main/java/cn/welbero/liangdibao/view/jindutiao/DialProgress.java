/*
 * Draws a dial made of a background track arc and a coloured arc over it. The coloured arc's sweep
 * is the share value / maxValue of the track, and the value is drawn as a whole number at the
 * centre. The setters only store the number and invalidate, so the arcs and text are recomputed in
 * onDraw on the next frame.
 */
package cn.welbero.liangdibao.view.jindutiao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A dial: a 270° arc filled in proportion to the value (the number of satellites in view), with
 * the value in the middle.
 */
public class DialProgress extends View {

    /**
     * Angles run clockwise from three o'clock. The arc starts at the lower left and its 270° sweep
     * ends at the lower right, so the gap sits at the bottom.
     */
    public static final float START_ANGLE = 135f;
    public static final float SWEEP_ANGLE = 270f;

    public float maxValue = 40f;
    public float value = 0f;
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF arcBounds = new RectF();

    public DialProgress(Context context) {
        this(context, null);
    }

    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#1AAD19"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = backgroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The square is centred in the view and inset by half the stroke width, so the stroke's
        // outer edge stays inside the view.
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        arcBounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint);
        // Example: value 10 of 40 fills 0.25 of the track, a 67.5° sweep. A value above the
        // maximum fills the whole track, and a maximum of zero or less draws no fill at all.
        float ratio = maxValue <= 0 ? 0 : Math.max(0f, Math.min(1f, value / maxValue));
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
        // Subtracting the average of ascent (negative) and descent centres the glyphs vertically
        // on the arc's centre.
        float baseline = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // The cast truncates, so 7.9 shows as 7.
        canvas.drawText(String.valueOf((int) value), arcBounds.centerX(), baseline, textPaint);
    }
}
