/*
 * Draws three concentric ring gauges. Ring 0 is the outermost, and each later ring's radius is 60
 * px smaller. Each ring draws a full pale track circle, then a coloured clockwise arc from twelve
 * o'clock whose sweep is 360 degrees times that ring's fraction, and a percentage label placed
 * just inside the top of the ring. setProgress validates its input, stores the fraction and
 * requests a redraw. setMarginNum insets the area the rings are fitted into.
 */
package cn.welbero.liangdibao.farmService.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class StackedRingProgressBar extends View {
    public Paint[] progressPaints; // 进度条画笔
    public Paint[] trackPaints; // 背景轨道画笔
    public float[] progresses; // 每个进度条的进度（0-1 之间）
    /**
     * Inset in pixels applied equally on all four sides; both the centre and the largest radius
     * are computed from the inset area.
     */
    public int marginNum = 0;

    public int[] strokeWidths; // 每个环的宽度

    public StackedRingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        // 初始化进度数组、画笔数组和线宽数组
        progresses = new float[3];
        progressPaints = new Paint[3];
        trackPaints = new Paint[3];
        // Half of each stroke width is later subtracted from the radius, so a ring's outer edge
        // touches the inset area instead of being clipped.
        strokeWidths = new int[] { 50, 50, 50 }; // 每个环的宽度，可以根据需求进行调整
        for (int i = 0; i < 3; i++) {
            // 初始化进度条画笔
            progressPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressPaints[i].setStyle(Paint.Style.STROKE);
            progressPaints[i].setStrokeWidth(strokeWidths[i]);

            // 初始化背景轨道画笔
            trackPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            trackPaints[i].setStyle(Paint.Style.STROKE);
            trackPaints[i].setStrokeWidth(strokeWidths[i]);
            switch (i) {
                case 0:
                    progressPaints[i].setColor(Color.parseColor("#F95C29"));
                    trackPaints[i].setColor(Color.parseColor("#F5DDCF"));
                    break;
                case 1:
                    progressPaints[i].setColor(Color.parseColor("#FFC313"));
                    trackPaints[i].setColor(Color.parseColor("#F2EBCE"));
                    break;
                case 2:
                    progressPaints[i].setColor(Color.parseColor("#44ACFF"));
                    trackPaints[i].setColor(Color.parseColor("#D1E7F5"));
                    break;
            }

        }
    }

    /**
     * Accepts only index 0 to 2 and progress 0 to 1 inclusive; anything else throws
     * IllegalArgumentException before any state changes.
     */
    public void setProgress(int index, float progress) {
        if (index < 0 || index >= 3) {
            throw new IllegalArgumentException("Index must be between 0 and 2");
        }
        if (progress < 0 || progress > 1) {
            throw new IllegalArgumentException("Progress must be between 0 and 1");
        }
        progresses[index] = progress; // 更新对应环的进度
        invalidate(); // 重新绘制
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centre of the inset area, using integer division; with equal margins this reduces to
        // half the view width.
        int centerX = (getWidth() - marginNum * 2) / 2 + marginNum; // 中心点 X 坐标
        int centerY = (getHeight() - marginNum * 2) / 2 + marginNum; // 中心点 Y 坐标

        // 获取最小的半径，使得所有环都能在视图范围内显示
        int minRadius = Math.min((getWidth() - marginNum * 2) / 2, (getHeight() - marginNum * 2) / 2); // 最小半径
        int radiusOffset = 60; // 增加环之间的间距

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(25); // 设置文本大小
        textPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < 3; i++) { // 绘制三个嵌套的环
            // For a 400 x 400 view with no margin, minRadius is 200, so ring 0 has radius 200 - 25
            // = 175, ring 1 has 115 and ring 2 has 55.
            int currentRadius = minRadius - strokeWidths[i] / 2 - i * radiusOffset; // 当前环的半径

            // 绘制背景轨道
            RectF bgRect = new RectF(
                    centerX - currentRadius,
                    centerY - currentRadius,
                    centerX + currentRadius,
                    centerY + currentRadius);
            canvas.drawArc(bgRect, -90, 360, false, trackPaints[i]); // 绘制背景环

            // 以圆形的边缘为基准计算半径
            int edgeRadius = minRadius - strokeWidths[i] / 2 - i * radiusOffset;

            // edgeRadius is computed exactly like currentRadius, so the progress arc uses the same
            // bounds as its track.
            RectF progressRect = new RectF(
                    centerX - edgeRadius,
                    centerY - edgeRadius,
                    centerX + edgeRadius,
                    centerY + edgeRadius);

            // 绘制进度
            float sweepAngle = 360 * progresses[i]; // 根据进度计算扫过的角度（正值为顺时针，负值为逆时针）
            // Start angle -90 is twelve o'clock, so a progress of 0.25 sweeps 90 degrees and ends
            // at three o'clock.
            canvas.drawArc(progressRect, -90, sweepAngle, false, progressPaints[i]); // 绘制进度条

            // 在圆形内上方绘制百分比数字
            float textY = centerY
                    - (float) Math.sqrt(Math.pow(edgeRadius - textPaint.getTextSize() / 2.0F, 2)
                            - Math.pow((edgeRadius - textPaint.getTextSize() / 2.0F) * Math.cos(Math.toRadians(90)), 2));
            // cos(90 degrees) is about zero, so textY is roughly centerY minus (edgeRadius -
            // 12.5). For ring 0 in a 400 px view that is 162.5 px above the centre. The format
            // rounds to a whole percent, so 0.456 shows "46%".
            canvas.drawText(String.format("%.0f%%", progresses[i] * 100), centerX, textY, textPaint);
        }
    }

    /**
     * Triggers a redraw so the rings refit to the new inset area at once.
     */
    public void setMarginNum(int num) {
        marginNum = num;
        invalidate(); // 重新绘制
    }
}
