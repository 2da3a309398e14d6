/*
 * Handles option one in the layer popup. It marks option one as selected at once, then posts
 * ModeOneApplyTask after 100 ms and ModeOneDismissTask after 600 ms. This order means the layer
 * switch is applied while the dialog is still open. The two tasks read back the popup and dialog
 * fields.
 */
package cn.welbero.liangdibao;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.ui.DialogHelper;

public class ModeOneOptionClick implements View.OnClickListener {
    public final LayerPopupRunnable popup;
    public final ImageView optionTwoCheck;
    public final ImageView optionOneCheck;
    public final ImageView opsSatelliteRemoteDetect;
    public final DialogHelper dialog;

    public ModeOneOptionClick(LayerPopupRunnable popup, ImageView optionTwoCheck, ImageView optionOneCheck,
            ImageView opsSatelliteRemoteDetect, DialogHelper dialog) {
        this.popup = popup;
        this.optionTwoCheck = optionTwoCheck;
        this.optionOneCheck = optionOneCheck;
        this.opsSatelliteRemoteDetect = opsSatelliteRemoteDetect;
        this.dialog = dialog;
    }
    
     @Override
        public void onClick(View v) {
            // 切换选中状态
            optionTwoCheck.setImageResource(R.drawable.layer_switch_option_select_img);
            // Only option one's check gets the select_img_one image; the other two are reset to
            // the plain image.
            optionOneCheck.setImageResource(R.drawable.layer_switch_option_select_img_one);
            opsSatelliteRemoteDetect.setImageResource(R.drawable.layer_switch_option_select_img);

            // 延迟100ms后执行切换图层操作
            new Handler().postDelayed(new ModeOneApplyTask(this), 100);
            
            // 延迟600ms后关闭弹窗
            new Handler().postDelayed(new ModeOneDismissTask(this), 600);
        }
}
