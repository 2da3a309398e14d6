/*
 * Runs on a background thread and hands FileUploadRunnable straight back to the activity's UI
 * thread, keeping the publish listener and clicked view for it.
 */
package cn.welbero.liangdibao.Light;

import android.view.View;

public class UploadThreadRunnable implements Runnable {
    public final PublishClickListener publishListener;
    public final View view;

    public UploadThreadRunnable(PublishClickListener publishListener,View view){
        this.publishListener = publishListener;
        this.view = view;
    }

    @Override
    public void run() {
        publishListener.activity.runOnUiThread(new FileUploadRunnable(this));
    }
}
