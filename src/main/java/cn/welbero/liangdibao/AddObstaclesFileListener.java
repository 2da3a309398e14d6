/*
 * Click handler that starts a new thread to submit the given file through
 * AddObstaclesActivity.submitFile and dismisses the activity's plot dialog at once, without
 * waiting for the submit.
 */
package cn.welbero.liangdibao;

import android.view.View;

import java.io.File;

public class AddObstaclesFileListener implements View.OnClickListener {

    public final AddObstaclesActivity activity;
    public final File file;

    public AddObstaclesFileListener(AddObstaclesActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        new Thread(new AddObstaclesFileRunnable(this)).start();
        AddObstaclesActivity.getPlotDialog(this.activity).dismiss();
    }

}
