/*
 * Click handler that starts a new thread to import the given file through
 * AddPlotNoCutActivity.importFile and dismisses the activity's line-layer dialog at once, without
 * waiting.
 */
package cn.welbero.liangdibao;

import android.view.View;

import java.io.File;

public class AddPlotNoCutFileListener implements View.OnClickListener {

    public final AddPlotNoCutActivity activity;
    public final File file;

    public AddPlotNoCutFileListener(AddPlotNoCutActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        new Thread(new AddPlotNoCutFileRunnable(this)).start();
        AddPlotNoCutActivity.getLineLayer(this.activity).dismiss();
    }

}
