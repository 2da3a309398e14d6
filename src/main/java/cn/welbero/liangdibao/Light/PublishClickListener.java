/*
 * Handles the confirm button of the publish sheet: it closes the sheet, marks the activity as
 * submitting so leaving is blocked, shows the progress overlay and starts the upload chain on a
 * new thread.
 */
package cn.welbero.liangdibao.Light;

import android.view.View;

import app.ui.DialogHelper;

public class PublishClickListener implements View.OnClickListener {
    public final LightFlyAddActivity activity;
    public final DialogHelper dialog;

    public PublishClickListener(LightFlyAddActivity activity,DialogHelper dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
        LightFlyAddActivity.setIsSubmitting(activity, true);
        LightFlyAddActivity.getProgressLayout(activity).setVisibility(View.VISIBLE);
        new Thread(new UploadThreadRunnable(this,v)).start();
    }
}
