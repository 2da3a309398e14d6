/*
 * Turns off polygon tracking from the layer panel dialog. The click clears the tracking flag,
 * stores it under "add_plot_boolean_polygon", matches the overlays' visibility to it and closes
 * the dialog.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

public class LayerPanelPolygonDisableClickListener implements View.OnClickListener {
    public final DialogHelper dialog;
    public final LayerPanelRunnable panel;

    public LayerPanelPolygonDisableClickListener(LayerPanelRunnable panel, DialogHelper dialog) {
            this.panel = panel;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            QuickRecognitionNewActivity.setTracking(panel.listener.activity, false);
            // The stored value and the overlays' visibility are read back through isTracking, not
            // the literal false, so both follow what setTracking left.
            QuickRecognitionNewActivity.getKvStore(panel.listener.activity).encode("add_plot_boolean_polygon", QuickRecognitionNewActivity.isTracking(panel.listener.activity));
            panel.listener.activity.setOverlaysVisible(QuickRecognitionNewActivity.isTracking(panel.listener.activity));
            dialog.dismissDialog();
        }
    }
