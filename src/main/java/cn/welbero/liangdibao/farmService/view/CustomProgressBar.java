/*
 * Draws a flat rounded progress bar. It fills the whole view with a light grey rounded rectangle,
 * then draws an orange rounded rectangle from the left edge whose width is
 * currentProgress/maxProgress of the view width. The constructor calls initPaints once to set the
 * colours, the 24 px corner radius and the defaults (max 100, current 0).
 */
package cn.welbero.liangdibao.farmService.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressBar extends View {
    public Paint bgPaint;
    public Paint progressPaint;
    public float cornerRadius;
    public RectF bgRect;
    public RectF progressRect;
    public int maxProgress;
    public int currentProgress;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        // 背景 Paint
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#ebebeb"));
        bgPaint.setStyle(Paint.Style.FILL);

        // 进度条 Paint
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FE7D55"));
        progressPaint.setStyle(Paint.Style.FILL);

        // 圆角半径
        cornerRadius = 24f;

        bgRect = new RectF();
        progressRect = new RectF();
        maxProgress = 100;
        currentProgress = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置背景尺寸并绘制背景
        bgRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);

        // 计算进度并绘制
        float progressWidth = getWidth() * currentProgress / maxProgress;
        // The width comes from integer arithmetic before it becomes a float: a view 301 px wide at
        // progress 50 of 100 gives 15050 / 100 = 150, and a max of zero throws
        // ArithmeticException.
        progressRect.set(0, 0, progressWidth, getHeight());
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
    }

    public void setCurrentProgress(int progress) {
        this.currentProgress = progress;
        // Stores the value without clamping, so values above the max draw past the right edge.
        invalidate(); // 重绘视图以反映新的进度
    }

    /**
     * Does not call invalidate, so a new max shows only at the next redraw.
     */
    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }
}
