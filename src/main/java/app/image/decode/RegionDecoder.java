package app.image.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * The intended order is init, then decodeRegion calls while isReady is true, then recycle to end
 * the decoder's use.
 */
public interface RegionDecoder {
    /**
     * Initialise the decoder.
     *
     * @param context a context.
     * @param uri an Uri.
     * @return a Point representing the dimensions of the image.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     *
     * @param sRect    the region to load.
     * @param sampleSize suggested sample size.
     * @return decoded region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * @return true if the decoder is ready.
     */
    boolean isReady();

    /**
     * Clean up decoder resources.
     */
    void recycle();
}
