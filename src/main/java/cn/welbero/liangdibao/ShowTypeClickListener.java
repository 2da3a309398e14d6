/*
 * Handles a tap on the layer button. While a draw task is active it shows a one-button notice
 * instead of switching. Otherwise it schedules ShowTypeDialogTask to open the layer dialog. The
 * activity, text view and icon view held here are read by that task and by every mode task it
 * leads to.
 */
package cn.welbero.liangdibao;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.DialogHelper;

public class ShowTypeClickListener implements View.OnClickListener {
    public final QuickRecognitionActivity activity;
    public final TextView textView;
    public final ImageView iconView;

    public ShowTypeClickListener(QuickRecognitionActivity activity, TextView textView, ImageView iconView) {
        this.activity = activity;
        this.textView = textView;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v) {
        // A non-null active draw task blocks layer switching. The notice shows a fixed prompt, and
        // its R.id.cl_iKnow view dismisses it.
        if(QuickRecognitionActivity.getActiveDrawTask(activity) != null) {
            // 显示正在进行地块识别的提示
            DialogHelper dialog = new DialogHelper(QuickRecognitionActivity.getHostContext(activity));
            View contentView = dialog.showConfigurableDialog(R.layout.repair_finger_print, Gravity.CENTER, true, true);
            TextView showMsg = contentView.findViewById(R.id.tv_unbindAccount_prompt);
            showMsg.setText("请先停止地块识别再切换图层！");
            contentView.findViewById(R.id.cl_iKnow).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dialog.dismissDialog();
                }
            });
        } else {
            // 正常显示图层选择对话框
            Handler handler = new Handler();
            // The no-argument Handler binds to the UI thread's looper, so the dialog opens there
            // about 200 ms after the tap.
            handler.postDelayed(new ShowTypeDialogTask(this), 200);
        }
    }
}
