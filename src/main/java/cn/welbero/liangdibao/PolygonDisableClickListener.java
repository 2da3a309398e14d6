/*
 * Turns polygon display off when its option is tapped. The flag is cleared in the activity,
 * persisted under add_plot_boolean_polygon, applied to overlay visibility, and then the dialog is
 * closed.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

public class PolygonDisableClickListener implements View.OnClickListener {
    public final ShowTypeDialogTask dialogTask;
    public final DialogHelper dialog;

    public PolygonDisableClickListener(ShowTypeDialogTask dialogTask, DialogHelper dialog) {
        this.dialogTask = dialogTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        QuickRecognitionActivity.setPolygonEnabled(dialogTask.showTypeListener.activity, false);
        // The stored and applied values are read back through isPolygonEnabled rather than passed
        // as false, so both follow whatever the activity now holds.
        QuickRecognitionActivity.getKv(dialogTask.showTypeListener.activity).encode("add_plot_boolean_polygon", QuickRecognitionActivity.isPolygonEnabled(dialogTask.showTypeListener.activity));
        dialogTask.showTypeListener.activity.setOverlaysVisible(QuickRecognitionActivity.isPolygonEnabled(dialogTask.showTypeListener.activity));
        dialog.dismissDialog();
    }
}
