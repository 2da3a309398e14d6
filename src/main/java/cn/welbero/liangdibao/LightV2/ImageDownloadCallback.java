/*
 * Receives the result of one OkHttp image download started by showImage. It decodes the body into
 * a Bitmap on the network thread and hands the bitmap to SaveBitmapRunnable on the activity's UI
 * thread, keeping the file name and display choice that held when the download began.
 */
package cn.welbero.liangdibao.LightV2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ImageDownloadCallback implements Callback {
    public final boolean display;
    public final LightV2WorkInfoActivity activity;
    /** The name showImage set for this download; a later showImage may set another before it ends. */
    public final String fileName;

    public ImageDownloadCallback(LightV2WorkInfoActivity activity, boolean display) {
        this.activity = activity;
        this.display = display;
        // This is copied at construction because downloadImage builds the callback right after
        // showImage sets the name for this URL.
        this.fileName = activity.fileName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            byte[] bitmapData = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            activity.runOnUiThread(new SaveBitmapRunnable(this, bitmap));
        } else {
            response.close();
        }
    }
}
