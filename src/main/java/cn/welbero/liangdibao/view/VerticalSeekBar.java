/*
 * Turns a horizontal AppCompatSeekBar upright. Every size pass hands the parent swapped width and
 * height, so the parent lays the bar out along this view's height, and onDraw rotates that picture
 * into place. Touches are not passed to the parent. Progress is computed from how far the touch is
 * above the bottom padding, then set directly.
 */
package cn.welbero.liangdibao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar standing upright: minimum at the bottom, maximum at the top (map zoom, layer
 * opacity).
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent gets the swapped size, so its track and thumb span this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Swapping back makes the view as wide as the bar is thick and as tall as the bar is long.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After turning by -90°, shifting by the height brings the bar back into view. Its x 0
        // lands at the bottom and x = height at the top, so the minimum is at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running the size pass with the current size makes the parent place the thumb again
        // for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                // Example: content height 200 with no padding and a touch at y 50 gives fromBottom
                // 150. With max 100, progress is round(100 × 150 / 200) = 75. A content height of
                // zero or less gives 0.
                int progress = height <= 0 ? 0 : Math.round(getMax() * fromBottom / height);
                progress = Math.max(0, Math.min(getMax(), progress));
                super.setProgress(progress);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setPressed(false);
                } else {
                    setPressed(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return false;
        }
    }
}
