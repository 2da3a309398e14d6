/*
 * Handles taps on the layer switch control. While a polygon is selected, it shows a one-button tip
 * dialog and stops. Otherwise it posts a LayerPopupRunnable 200 ms later on a Handler tied to the
 * calling thread's looper. The activity, text view and image view held here are what the popup and
 * the option apply tasks later read and update.
 */
package cn.welbero.liangdibao;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.DialogHelper;

public class LayerSwitchClickListener implements View.OnClickListener {
    public final QuickRecognitionNewActivity activity;
    /**
     * The mode apply tasks rewrite this text and the icon below after a layer switch.
     */
    public final TextView textView;
    public final ImageView imageView;

    public LayerSwitchClickListener(QuickRecognitionNewActivity activity, TextView textView, ImageView imageView) {
        this.activity = activity;
        this.textView = textView;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        if (QuickRecognitionNewActivity.getSelectedPolygon(activity) != null) {
            // 显示无法切换图层提示对话框
            DialogHelper dialogHelper = new DialogHelper(QuickRecognitionNewActivity.getContext(activity));
            View typeView = dialogHelper.showConfigurableDialog(R.layout.dialog_layer_switch_tip, Gravity.CENTER, true, true);
            
            // 设置提示文字
            TextView messageText = typeView.findViewById(R.id.message_text);
            messageText.setText("请先停止地块识别再切换图层！");
            
            // 点击按钮关闭对话框
            View cancelButton = typeView.findViewById(R.id.left_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogHelper.dismissDialog();
                }
            });
            // No layer popup is posted while getSelectedPolygon is non-null.
            return;
        }

        // 延迟200ms后显示弹出窗口
        new Handler().postDelayed(new LayerPopupRunnable(this), 200);
    }

}
