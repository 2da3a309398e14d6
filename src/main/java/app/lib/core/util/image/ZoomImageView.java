package app.lib.core.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

/**
 * Image view for a full-screen photo: the picture is fitted to the view, and can be zoomed with
 * two fingers (1x to 5x) and moved while zoomed.
 */
public class ZoomImageView extends AppCompatImageView {

    public Matrix imageMatrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public float currentScale = 1f;
    public float lastX;
    public float lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(5f, currentScale * factor));
                factor = target / currentScale;
                currentScale = target;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    /**
     * Shows the picture of the source; a URI that can't be read leaves the view empty.
     */
    public void setImage(ImageSources source) {
        Bitmap bitmap = source.bitmap;
        if (bitmap == null && source.uri != null) {
            bitmap = BitmapFactory.decodeFile(source.uri);
            if (bitmap == null) {
                try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(source.uri))) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
            }
        }
        setImageBitmap(bitmap);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    public void fitToView() {
        currentScale = 1f;
        imageMatrix.reset();
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1 && currentScale > 1f) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(imageMatrix);
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(keep);
            lastY = event.getY(keep);
        }
        return true;
    }

    /**
     * Whether a picture is shown (views drawing over it, such as a pin, wait for this).
     */
    public boolean isReady() {
        return getDrawable() != null;
    }

    /**
     * Where a point of the picture (in its own pixels) stands in the view, after fitting and zooming.
     */
    public PointF sourceToViewCoord(PointF source) {
        float[] point = {source.x, source.y};
        imageMatrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }
}
