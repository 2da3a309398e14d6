/*
 * Glide transformation that center-crops an image to the requested size, then draws it into a
 * bitmap with rounded corners. The instance radius, turned into pixels from a dp value, drives
 * transform, the disk cache key, equals and hashCode, so requests with the same radius share
 * cached results and different radii do not.
 */
package app.ui.corner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.helper.MeasureUtils;

import java.security.MessageDigest;

/**
 * Glide 圆角处理 Transformation
 */
public class RoundedCornerTransform extends CenterCrop {
    /**
     * Static radius in pixels used by roundCorners. Each constructor call overwrites it; instances
     * keep their own radius.
     */
    public static float radius = 10f;

    private static final String ID = "app.ui.corner.RoundedCornerTransform";

    /**
     * Pixel radius fixed for this instance; the static radius may change afterwards but this value
     * does not.
     */
    private final float mRadius;

    public RoundedCornerTransform(Context context, int dp) {
        radius = MeasureUtils.dpToPx(dp, context);
        mRadius = radius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // 先居中裁剪，再进行圆角处理
        return roundCorners(pool, super.transform(pool, toTransform, outWidth, outHeight), mRadius);
    }

    /**
     * Uses the static radius, which is the one from the most recently constructed instance rather
     * than that of any particular instance.
     */
    public static Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        return roundCorners(pool, source, radius);
    }

    private static Bitmap roundCorners(BitmapPool pool, Bitmap source, float r) {
        if (source == null) return null;

        // A bitmap the size of the source is taken from the pool, and a new one is created if the
        // pool returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source pixels inside the rounded rectangle that covers the full
        // bitmap, so only the corner areas outside the curves stay unpainted.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, r, r, paint); // 绘制圆角矩形

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // 写入标识和圆角半径
        messageDigest.update((ID + mRadius).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransform && ((RoundedCornerTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(mRadius);
    }
}
