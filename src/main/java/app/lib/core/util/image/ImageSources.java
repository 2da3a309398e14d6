package app.lib.core.util.image;

import android.graphics.Bitmap;

/**
 * Where a ZoomImageView takes its picture from: a decoded bitmap or a file path / URI string.
 */
public class ImageSources {

    public Bitmap bitmap;
    public String uri;

    public ImageSources(Bitmap bitmap, String uri) {
        this.bitmap = bitmap;
        this.uri = uri;
    }

    public static ImageSources bitmap(Bitmap bitmap) {
        return new ImageSources(bitmap, null);
    }

    public static ImageSources uri(String uri) {
        return new ImageSources(null, uri);
    }
}
