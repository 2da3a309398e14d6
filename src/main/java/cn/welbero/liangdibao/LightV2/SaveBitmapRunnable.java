/*
 * Runs on the UI thread after an image download and saves the decoded bitmap as a JPEG at quality
 * 100 in the activity's photo folder. It uses the name captured when the download began, so a
 * later showImage finds the image on disk. It then shows the saved file in the pin view, but only
 * when the download was meant for display and that name still equals the activity's current
 * fileName.
 */
package cn.welbero.liangdibao.LightV2;

import android.graphics.Bitmap;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveBitmapRunnable implements Runnable {
    public final ImageDownloadCallback downloader;
    public final Bitmap bitmap;

    public SaveBitmapRunnable(ImageDownloadCallback downloader, Bitmap bitmap) {
        this.downloader = downloader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        File imageFile = null;
        String imagePath = null;
        OutputStream outputStream;

        File savedImageDirectory = new File(downloader.activity.photoDir);
        if (!savedImageDirectory.exists()) {
            savedImageDirectory.mkdirs();
        }

        // The folder is checked again after the first mkdirs, with one more attempt, so nothing is
        // written unless the folder exists.
        boolean isDirectoryExists = savedImageDirectory.exists();
        if (!isDirectoryExists)
            isDirectoryExists = savedImageDirectory.mkdirs();
        if (isDirectoryExists) {

            // The name is the one this download was started for, not whatever a later showImage set.
            imageFile = new File(savedImageDirectory, downloader.fileName);
            imagePath = imageFile.getAbsolutePath();
            try {
                outputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The partly written file is removed so showImage will not later take it for a
                // cached image. If the download is still the current one, the in-memory bitmap is
                // shown instead.
                imageFile.delete();
                if (downloader.display && downloader.fileName.equals(downloader.activity.fileName)) {
                    downloader.activity.loadingBar.setVisibility(View.GONE);
                    if (bitmap != null) {
                        downloader.activity.photoView.setImage(ImageSource.bitmap(bitmap));
                    }
                }
                return;
            }

            // With display false, or once the user has moved on to another image, the image is only saved to disk.
            if (downloader.display && downloader.fileName.equals(downloader.activity.fileName)) {
                downloader.activity.loadingBar.setVisibility(View.GONE);
                downloader.activity.photoView.setImage(ImageSource.uri(imagePath));
            }
        }
    }
}
