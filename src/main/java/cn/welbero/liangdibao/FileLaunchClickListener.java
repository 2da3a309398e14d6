/*
 * Starts opening a file off the UI thread when a view is tapped, and closes the dialog that held
 * that view.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

import java.io.File;

public class FileLaunchClickListener implements View.OnClickListener {
    public final QuickRecognitionActivity activity;
    public final File file;
    public final DialogHelper dialog;

    public FileLaunchClickListener(QuickRecognitionActivity activity, File file, DialogHelper dialog) {
        this.activity = activity;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Each tap opens the file on a new thread. The dialog is dismissed right away, without
        // waiting for the open to finish.
        Thread thread = new Thread(new FileLaunchTask(this));
        thread.start();
        dialog.dismissDialog();
    }
}
