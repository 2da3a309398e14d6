package cn.welbero.liangdibao;

import android.view.View;

import java.io.File;

/**
 * On click, starts the file load in the background and closes the overlay at once, without waiting
 * for the load.
 */
public class AddLineFileListener implements View.OnClickListener {

    public final AddLineActivity activity;
    public final File file;

    public AddLineFileListener(AddLineActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        new Thread(new AddLineFileRunnable(this)).start();
        AddLineActivity.getBoundaryOverlay(this.activity).dismiss();
    }

}
