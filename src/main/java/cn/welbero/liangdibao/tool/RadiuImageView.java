/*
 * Image view that clips its drawing to a rectangle whose four corners can each have their own
 * radius, read from XML attributes. onLayout stores the current size. Each onDraw uses that size
 * to build a closed path with quadratic-curve corners, clips the canvas to it, and then lets the
 * base class draw the image inside the clip. If the radii don't fit the view, no clip is applied
 * and the image draws with square corners.
 */
package cn.welbero.liangdibao.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.welbero.liangdibao.R;

public class RadiuImageView extends AppCompatImageView {

    public int radius;
    public int radiusTopLeft;
    public int radiusTopRight;
    public int radiusBottomLeft;
    public int radiusBottomRight;

    public float viewWidth;
    public float viewHeight;

    /**
     * Any corner whose attribute reads as this value takes the general radius instead, so a corner
     * set explicitly to 0 cannot stay square while radius is nonzero.
     */
    public int defaultRadius = 0;

    public RadiuImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }
    public RadiuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Canvas.clipPath is not supported with hardware acceleration below API 18, so the view
        // uses software rendering there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        radius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_radius, defaultRadius);
        radiusTopLeft = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_top_radius, defaultRadius);
        radiusTopRight = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_top_radius, defaultRadius);
        radiusBottomRight = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_bottom_radius, defaultRadius);
        radiusBottomLeft = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_bottom_radius, defaultRadius);
        // Example: radius 16 with only left_top_radius 8 set gives top-left 8 and the other three
        // corners 16.
        if (defaultRadius == radiusTopLeft) radiusTopLeft = radius;
        if (defaultRadius == radiusTopRight) radiusTopRight = radius;
        if (defaultRadius == radiusBottomRight) radiusBottomRight = radius;
        if (defaultRadius == radiusBottomLeft) radiusBottomLeft = radius;
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The width needed is the larger left radius plus the larger right radius; the height
        // needed is the larger top radius plus the larger bottom radius. With TL 10, TR 30, BL 20
        // and BR 5, the view needs width 20+30=50 and height 30+20=50.
        int minWHLeft =  Math.max(radiusTopLeft, radiusBottomLeft) + Math.max(radiusTopRight, radiusBottomRight);
        int minWHRight =  Math.max(radiusTopLeft, radiusTopRight)+Math.max(radiusBottomLeft, radiusBottomRight);
        if (viewWidth >= (minWHLeft) && viewHeight > (minWHRight)) {
            // The path starts where the top-left curve ends and runs clockwise; each quadTo uses
            // the corner point itself as its control point.
            Path path = new Path();
            path.moveTo(radiusTopLeft, 0);
            path.lineTo(viewWidth - radiusTopRight, 0);
            path.quadTo(viewWidth, 0, viewWidth, radiusTopRight);
            path.lineTo(viewWidth, viewHeight - radiusBottomRight);
            path.quadTo(viewWidth, viewHeight, viewWidth - radiusBottomRight, viewHeight);
            path.lineTo(radiusBottomLeft, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - radiusBottomLeft);
            path.lineTo(0, radiusTopLeft);
            path.quadTo(0, 0, radiusTopLeft, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw. Until the first layout both values are 0, so the height test in
        // onDraw fails and nothing is clipped.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
