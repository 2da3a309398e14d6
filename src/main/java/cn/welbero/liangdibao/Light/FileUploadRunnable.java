/*
 * Starts one image upload per photo path, owner photos first and land photos after, passing the
 * clicked view along for result messages. The activity counts the answers and submits the form
 * after the last one.
 */
package cn.welbero.liangdibao.Light;

import java.io.File;

public class FileUploadRunnable implements Runnable {
    public final UploadThreadRunnable uploadThread;

    public FileUploadRunnable(UploadThreadRunnable uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void run() {
        LightFlyAddActivity activity = uploadThread.publishListener.activity;

        for (int i = 0; i < LightFlyAddActivity.getOwnerPhotoPaths(activity).size(); i++) {
            final File ownerPhotoFile = new File(LightFlyAddActivity.getOwnerPhotoPaths(activity).get(i));
            // Paths that are not regular files are skipped, so no upload starts for them.
            if (ownerPhotoFile.isFile()) {
                // The boolean tells uploadImage which id string receives the returned image id.
                activity.uploadImage(ownerPhotoFile, true,uploadThread.view);
            }
        }

        for (int i = 0; i < LightFlyAddActivity.getLandPhotoPaths(activity).size(); i++) {
            final File landPhotoFile = new File(LightFlyAddActivity.getLandPhotoPaths(activity).get(i));
            if (landPhotoFile.isFile()) {
                activity.uploadImage(landPhotoFile, false,uploadThread.view);
            }
        }
    }
}
