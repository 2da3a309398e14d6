package app.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide signature for an image whose URL stays the same while its content changes: the string
 * (a file name, an upload time ...) takes part in the cache key, so a new string loads the image
 * again and the same string reuses the cached one.
 */
public class ImageSignature implements Key {

    public String signature;

    public ImageSignature(String signature) {
        this.signature = signature == null ? "" : signature;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(signature.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageSignature)) {
            return false;
        }
        return signature.equals(((ImageSignature) o).signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public String toString() {
        return "ImageSignature{signature='" + signature + "'}";
    }
}
