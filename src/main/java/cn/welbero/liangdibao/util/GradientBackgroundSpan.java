/*
 * Span that paints a vertical two-colour gradient rectangle behind its text, then draws the text
 * over it with the paint's own settings.
 */
package cn.welbero.liangdibao.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

public class GradientBackgroundSpan extends ReplacementSpan {

    /**
     * Built once from the text size at construction, so a later size change does not update it. It
     * runs from y=0 to that size, and CLAMP extends the end colour below it.
     */
    private LinearGradient gradient;

    /**
     * 构造函数
     *
     * @param textView   在textview设置渐变
     * @param startColor 渐变起始颜色
     * @param endColor   渐变结束颜色
     */
    public GradientBackgroundSpan(TextView textView, int startColor, int endColor) {
        // 实例化LinearGradient对象
        gradient = new LinearGradient(0, 0, 0,  textView.getPaint().getTextSize(), new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // 1、备份原有的颜色和Shader
        int color = paint.getColor();
        Shader shader = paint.getShader();

        // 2、设置渐变Shader
        Matrix matrix = new Matrix();
        matrix.setTranslate(0, top);
        // Shifting by top aligns the gradient with the line. With text size 40, top 100 and bottom
        // 150, colours blend from 100 to 140, and 140 to 150 is solid end colour.
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        // 3、绘制背景矩形
        canvas.drawRect(x, top, x + paint.measureText(text, start, end), bottom, paint);

        // 4、恢复原本的颜色和Shader
        paint.setColor(color);
        // Restoring the shader before drawing the text keeps the gradient out of the glyphs.
        paint.setShader(shader);
        // 5、绘制文本
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Returns the text width truncated to an int; fm is left untouched, so line height does
        // not change.
        return (int) paint.measureText(text.subSequence(start, end).toString());
    }
}
