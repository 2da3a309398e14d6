/*
 * Handles the layer button. While a polygon is selected it shows a message dialog asking the user
 * to stop plot recognition first; otherwise it opens the layer panel after a 200 ms delay. The
 * text and icon fields are the button's label and image, and the map-type runnables rewrite them
 * after a switch.
 */
package cn.welbero.liangdibao;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.DialogHelper;

public class LayerButtonClickListener implements View.OnClickListener {
    public final QuickRecognitionNewActivity activity;
    public final TextView text;
    public final ImageView icon;

    public LayerButtonClickListener(QuickRecognitionNewActivity activity, TextView text, ImageView icon) {
        this.activity = activity;
        this.text = text;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        // A non-null selected polygon blocks switching. The dialog's only action is the cancel
        // button, which just dismisses it.
        if (QuickRecognitionNewActivity.getSelectedPolygon(activity) != null) {
            DialogHelper dialog = new DialogHelper(QuickRecognitionNewActivity.getContext(activity));
            View dialogView = dialog.showConfigurableDialog(R.layout.dialog_message_cancel, Gravity.CENTER, true, true);

            TextView textViewDialog = dialogView.findViewById(R.id.MessageText);
            textViewDialog.setText("请先停止地块识别再切换图层！");

            dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
        } else {
            // 200ms后显示图层切换面板
            new Handler().postDelayed(new LayerPanelRunnable(this), 200);
        }
    }
}
