/*
 * Click handler that starts a new thread to save the given file through AddMarkerActivity.saveFile
 * and dismisses the activity's confirm dialog at once, without waiting for the save.
 */
package cn.welbero.liangdibao;

import android.view.View;

import java.io.File;

public class AddLineFileListener implements View.OnClickListener {

    public final AddMarkerActivity activity;
    public final File file;

    public AddLineFileListener(AddMarkerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        new Thread(new AddLineFileRunnable(this)).start();
        AddMarkerActivity.getConfirmDialog(this.activity).dismiss();
    }

}
