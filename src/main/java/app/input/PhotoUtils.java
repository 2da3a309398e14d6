package app.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;

/**
 * Photo helpers of the publish and chat screens: loading a picture into an ImageView, shrinking a
 * picked photo before upload, and the messages shown when a submit ends. The pictures are on the
 * app's own servers (or local files), so their URLs go through RetrofitFactory.backendUrl.
 */
public class PhotoUtils {

    /**
     * Photos larger than this many KB are re-encoded before upload.
     */
    public static final int UPLOAD_SIZE_KB = 500;

    public static void loadPhoto(Context context, ImageView imageView, String url) {
        ImageLoaderUtil.loadUrlImage(context, RetrofitFactory.backendUrl(url), imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        ImageLoaderUtil.loadUrlImage(context, RetrofitFactory.backendUrl(url), imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoaderUtil.loadUrlImage(context, RetrofitFactory.backendUrl(url), imageView);
    }

    /**
     * radius is the corner radius in pixels.
     */
    public static void loadRoundedPhoto(Context context, ImageView imageView, String url, int radius) {
        ImageLoaderUtil.loadRoundedImage(context, imageView, RetrofitFactory.backendUrl(url), radius);
    }

    /**
     * Returns a JPEG copy of the photo of at most UPLOAD_SIZE_KB (turned upright), or the file
     * itself when it can't be decoded.
     */
    public static File compressImage(Context context, File file) {
        return ImageLoaderUtil.compressImageFile(context, file, UPLOAD_SIZE_KB);
    }

    /**
     * The submit failed: say so and make the submit button usable again.
     */
    public static void showSubmitFailure(Context context, View submitView) {
        Toast.makeText(context, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
        if (submitView != null) {
            submitView.setClickable(true);
        }
    }

    /**
     * The submit succeeded: say so and close the form.
     */
    public static void showSubmitSuccess(Context context, Activity activity) {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
        if (activity != null) {
            activity.finish();
        }
    }
}
