/*
 * Click handler that starts a new thread to export the given file through
 * AddPlotNewActivity.exportFile and dismisses the activity's line-layer dialog at once, without
 * waiting.
 */
package cn.welbero.liangdibao;

import android.view.View;

import java.io.File;

public class AddPlotNewFileListener implements View.OnClickListener {

    public final AddPlotNewActivity activity;
    public final File file;

    public AddPlotNewFileListener(AddPlotNewActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        new Thread(new AddPlotNewFileRunnable(this)).start();
        AddPlotNewActivity.getLineLayer(this.activity).dismiss();
    }

}
