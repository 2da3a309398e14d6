/*
 * Zoomable image view that draws a pin bitmap over the image at a point given in source-image
 * coordinates. The point is converted to view coordinates on every draw, so the pin follows
 * panning and zooming.
 */
package cn.welbero.liangdibao.tool;

import cn.welbero.liangdibao.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class RxPinView extends SubsamplingScaleImageView {
    public RxPinView(Context context, AttributeSet attr) {
        super(context, attr);

        this.loadPinBitmap();
    }

    public final void loadPinBitmap() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        this.pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pin);
        // Scales the pin relative to 420 dpi. At 480 dpi the ratio is about 1.14, so a
        // 70-pixel-wide bitmap becomes 80 wide.
        float ratio = (float)metrics.densityDpi / 420;
        float w = ratio * pinBitmap.getWidth();
        float h = ratio * pinBitmap.getHeight();
        this.pinBitmap = Bitmap.createScaledBitmap(pinBitmap, (int)w, (int)h, true);
    }

    public PointF getPin() {
        return this.pin;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pin is skipped until the image reports ready, because its screen position depends on
        // the image's current scale and offset.
        if(!this.isReady())
        {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if(this.pin != null && this.pinBitmap != null) {
            PointF pt = this.sourceToViewCoord(this.pin);
            // These offsets put the bitmap's bottom centre on the converted point.
            float x = pt.x - this.pinBitmap.getWidth() / 2;
            float y = pt.y - this.pinBitmap.getHeight();

            // Draw pin
            canvas.drawBitmap(this.pinBitmap, x, y, paint);
        }
    }

    public void setPin(PointF pt) {
        this.pin = pt;
        // Each call decodes and scales the pin bitmap again before the redraw.
        this.loadPinBitmap();
        this.invalidate();
    }

    public PointF pin;
    public Bitmap pinBitmap;
}
