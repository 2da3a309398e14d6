/*
 * Runs on its own thread to pass a decoded weather bitmap to HeatMapActivity.saveBitmap, together
 * with the file name and directory held by its WeatherImageCallback, and prints any IOException.
 */
package cn.welbero.liangdibao;

import android.graphics.Bitmap;

import java.io.IOException;

class BitmapSaveTask implements Runnable {
    private final WeatherImageCallback callback;
    private final Bitmap bitmap;

    public BitmapSaveTask(WeatherImageCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            callback.activity.saveBitmap(bitmap, callback.fileName, callback.dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
