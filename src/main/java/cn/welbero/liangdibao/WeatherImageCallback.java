/*
 * Receives each weather image download started by HeatMapActivity.downloadFile, decodes the bytes
 * into a Bitmap on OkHttp's thread, and hands it to BitmapSaveTask on a new thread.
 */
package cn.welbero.liangdibao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WeatherImageCallback implements Callback {
    final HeatMapActivity activity;
    final String fileName;
    final String dirPath;

    public WeatherImageCallback(HeatMapActivity activity, String fileName, String dirPath) {
        this.activity = activity;
        this.fileName = fileName;
        this.dirPath = dirPath;
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // An unsuccessful reply, or a failed call, saves nothing, so that image gets no overlay.
        if (response.isSuccessful()) {
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            new Thread(new BitmapSaveTask(this, bitmap)).start();
        } else {
            response.close();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }
}
