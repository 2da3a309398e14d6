package app.image.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The broad Exception in the signature makes every caller catch failures, whatever the
 * implementation throws.
 */
public interface BitmapDecoder {

    /**
     * Decode an image to a Bitmap.
     *
     * @param context a context.
     * @param uri an Uri.
     * @return a bitmap.
     * @throws Exception if image could not be loaded.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
