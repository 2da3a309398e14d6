/*
 * Handles the open-file button of a dialog. The click starts a new thread that saves the file's
 * image through RidgePlotActivity.saveImage, and closes the dialog without waiting for it.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

import java.io.File;

public class RidgePlotFileOpenClickListener implements View.OnClickListener {
    public final RidgePlotActivity activity;
    public final File file;
    public final DialogHelper dialog;

    public RidgePlotFileOpenClickListener(RidgePlotActivity activity, File file, DialogHelper dialog) {
        this.activity = activity;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new Thread(new RidgePlotFileOpenRunnable(this)).start();
        dialog.dismissDialog();
    }
}
