/*
 * Handles a tap that saves a chosen file. It hands the activity and file to a FileOpenRunnable on
 * a new background thread, then closes the dialog at once without waiting for the save to finish.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

import java.io.File;

public class FileOpenClickListener implements View.OnClickListener {
    public final QuickRecognitionNewActivity activity;
    public final File file;
    public final DialogHelper dialog;

    public FileOpenClickListener(QuickRecognitionNewActivity activity, File file, DialogHelper dialog) {
        this.activity = activity;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 在后台线程中处理文件
        new Thread(new FileOpenRunnable(this)).start();
        dialog.dismissDialog();
    }
}
