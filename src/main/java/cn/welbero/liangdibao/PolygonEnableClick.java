package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

/**
 * Handles the popup's start option, which turns the loading flag on.
 */
public class PolygonEnableClick implements View.OnClickListener {
    public final LayerPopupRunnable popup;
    public final DialogHelper dialog;

    public PolygonEnableClick(LayerPopupRunnable popup, DialogHelper dialog) {
        this.popup = popup;
        this.dialog = dialog;
    }
   
    /**
     * The stored flag and label visibility are read back through isTracking, so both match the
     * getter. The popup closes at once, without the mode options' 600 ms delay.
     */
    @Override
    public void onClick(View v) {
        // 设置为启动状态
        QuickRecognitionNewActivity.setTracking(popup.layerSwitch.activity, true);

        // 保存启动状态到kv存储
        QuickRecognitionNewActivity.getKvStore(popup.layerSwitch.activity).encode("add_plot_boolean_polygon", QuickRecognitionNewActivity.isTracking(popup.layerSwitch.activity));

        // 控制已标注地块显示
        QuickRecognitionNewActivity activity = popup.layerSwitch.activity;
        activity.setOverlaysVisible(QuickRecognitionNewActivity.isTracking(activity));

        // 点击后立即关闭对话框
        dialog.dismissDialog();
    }
}
