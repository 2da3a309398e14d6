/*
 * Handles a click by handing the file to FileTaskRunnable on a new thread, then closing the dialog
 * without waiting for that thread.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

import java.io.File;

public class FileTaskClickListener implements View.OnClickListener {
    /**
     * Public so FileTaskRunnable can read the activity and file from its worker thread.
     */
    public final QuickRecognitionNewActivity activity;
    public final File file;
    public final DialogHelper dialog;

    public FileTaskClickListener(QuickRecognitionNewActivity activity, File file, DialogHelper dialog) {
        this.activity = activity;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Export on a background thread, then close the dialog
        new Thread(new FileTaskRunnable(this)).start();
        dialog.dismissDialog();
    }

}
