/*
 * On click, runs AccuratePlotActivity.uploadFile for the held file on a new thread via
 * ExportRunnable. It then dismisses the dialog at once, without waiting for the upload.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

import java.io.File;

public class ExportClickListener implements View.OnClickListener {
    public final AccuratePlotActivity activity;
    public final File file;
    public final DialogHelper dialog;

    public ExportClickListener(AccuratePlotActivity activity, File file, DialogHelper dialog) {
        this.activity = activity;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new Thread(new ExportRunnable(this)).start();
        dialog.dismissDialog();
    }
}
