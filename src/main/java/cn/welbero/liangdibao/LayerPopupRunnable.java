/*
 * Builds and wires the layer-switch popup once the delayed post from LayerSwitchClickListener
 * runs. It first makes sure the activity has a current location, falling back to coordinates saved
 * in the kv store. It then shows the dialog, hides or shows two options based on plot name and
 * region, and marks the active map type and tracking state. Last, it attaches the click handlers.
 * Each handler gets this runnable (through which it reaches the activity and the switch's text and
 * icon) and the same DialogHelper, and the three map options also get the three check icons, so
 * every handler can close the dialog this method opened.
 */
package cn.welbero.liangdibao;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;
import app.ui.DialogHelper;

public class LayerPopupRunnable implements Runnable {
    /**
     * Option handlers and apply tasks reach the activity, text view and image view through this
     * field as popup.layerSwitch.
     */
    public final LayerSwitchClickListener layerSwitch;

    public LayerPopupRunnable(LayerSwitchClickListener layerSwitch) {
        this.layerSwitch = layerSwitch;
    }

    @Override
    public void run() {
        // 确保cameraCenter不为null
        if (QuickRecognitionNewActivity.getCurrentLocation(layerSwitch.activity) == null) {
            // 从kv存储读取保存的经纬度，默认值为北京天安门广场
            double DEFAULT_LAT = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(layerSwitch.activity).decodeString("current_lat", "39.918058"));
            double DEFAULT_LNG = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(layerSwitch.activity).decodeString("current_lng", "116.397026"));
            // The location must be set here because the region check below passes
            // getCurrentLocation to isInLimitRegion. A stored string that is not a number makes
            // parseDouble throw NumberFormatException.
            QuickRecognitionNewActivity.setCurrentLocation(layerSwitch.activity, new LatLng(DEFAULT_LAT, DEFAULT_LNG));
        }
        
        // 显示图层切换弹窗
        DialogHelper dialogHelper = new DialogHelper(QuickRecognitionNewActivity.getContext(layerSwitch.activity));
        // Every findViewById below searches the view returned here, so the dialog has to be shown
        // before any option is wired up.
        View currentView = dialogHelper.showMessageDialog(R.layout.view_layer_switch, R.style.layer_switch_dialog, Gravity.CENTER, R.string.layer_switch_title, false);
        
        QuickRecognitionNewActivity activity;
        // Because && short-circuits, the assignment to activity only runs when the plot name
        // equals "2". The two options are hidden only when the name is "2" and the location is
        // outside the limit region. Every other case, including any other plot name, makes them
        // visible again.
        if ("2".equals(QuickRecognitionNewActivity.getPlotName(layerSwitch.activity)) && !TileOverlayHelper.isInLimitRegion(activity = layerSwitch.activity, QuickRecognitionNewActivity.getAMap(activity), QuickRecognitionNewActivity.getCurrentLocation(layerSwitch.activity))) {
            currentView.findViewById(R.id.layer_switch_option_staring).setVisibility(View.GONE);
            currentView.findViewById(R.id.layer_switch_option_ops_satellite_remote_detect).setVisibility(View.GONE);

        }else {
            currentView.findViewById(R.id.layer_switch_option_staring).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.layer_switch_option_ops_satellite_remote_detect).setVisibility(View.VISIBLE);
        }
        // 设置左下角取消按钮的点击监听器
        ConstraintLayout cancelButton = currentView.findViewById(R.id.layer_switch_option_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only dismisses the dialog; the map type, layers and tracking flag are left
                // as they were.
                dialogHelper.dismissDialog();
            }      
        });
        
        // 获取三个选项的对勾图标并初始化为未选中状态
         ImageView optionTwoCheck = currentView.findViewById(R.id.layer_switch_check_two);
         ImageView optionOneCheck = currentView.findViewById(R.id.layer_switch_check_one);
         ImageView opsSatelliteRemoteDetect = currentView.findViewById(R.id.layer_switch_check_ops_satellite_remote_detect);

        // 根据当前图层类型打对号
         optionTwoCheck.setImageResource(R.drawable.layer_switch_option_select_img);
         // All three marks are reset first, so at most one ends up selected. None is selected when
         // getMapType returns a value other than 1, 2 or 3.
         optionOneCheck.setImageResource(R.drawable.layer_switch_option_select_img);
         opsSatelliteRemoteDetect.setImageResource(R.drawable.layer_switch_option_select_img);

        // For example, getMapType returning 2 leaves options one and three unselected and gives
        // option two's check the select_img_one image.
        if (QuickRecognitionNewActivity.getMapType(layerSwitch.activity) == 1) {
            optionOneCheck.setImageResource(R.drawable.layer_switch_option_select_img_one);
        }else if (QuickRecognitionNewActivity.getMapType(layerSwitch.activity) == 2){
            optionTwoCheck.setImageResource(R.drawable.layer_switch_option_select_img_one);
        }else if(QuickRecognitionNewActivity.getMapType(layerSwitch.activity) == 3){
            opsSatelliteRemoteDetect.setImageResource(R.drawable.layer_switch_option_select_img_one);
        }

        // 设置选项二的点击监听器
         currentView.findViewById(R.id.layer_switch_option_xtrdt).setOnClickListener(
            new ModeTwoOptionClick(this, optionTwoCheck, optionOneCheck, opsSatelliteRemoteDetect, dialogHelper));

        // 设置选项一的点击监听器
        currentView.findViewById(R.id.layer_switch_option_one).setOnClickListener(
                new ModeOneOptionClick(this, optionTwoCheck, optionOneCheck, opsSatelliteRemoteDetect, dialogHelper));

       
        // 设置选项三的点击监听器
        currentView.findViewById(R.id.layer_switch_option_ops_satellite_remote_detect).setOnClickListener(
            new ModeThreeOptionClick(this,  optionTwoCheck, optionOneCheck, opsSatelliteRemoteDetect, dialogHelper));
        
        // 隐藏已标注地块按钮
        currentView.findViewById(R.id.layer_switch_option_labeled).setVisibility(View.GONE);
        
        // 设置启动和停止按钮的对勾图标并初始化为未选中状态
        ImageView loadingCheck = currentView.findViewById(R.id.layer_switch_check_loading);
        ImageView unloadingCheck = currentView.findViewById(R.id.layer_switch_check_unloading);
        
        // The start and stop handlers wired below close the dialog at once, so these two marks are
        // only set here, when the popup opens.
        loadingCheck.setImageResource(R.drawable.layer_switch_option_select_img);
        unloadingCheck.setImageResource(R.drawable.layer_switch_option_select_img);
        
        // Exactly one of the start and stop marks is set, following isTracking.
        if(QuickRecognitionNewActivity.isTracking(layerSwitch.activity)){
            loadingCheck.setImageResource(R.drawable.layer_switch_option_select_img_one);
        }else{
            unloadingCheck.setImageResource(R.drawable.layer_switch_option_select_img_one);
        }
        
        // 设置启动按钮的点击监听器
        currentView.findViewById(R.id.layer_switch_option_loading).setOnClickListener(new PolygonEnableClick(this, dialogHelper));
        
        // 设置停止按钮的点击监听器
        currentView.findViewById(R.id.layer_switch_option_unloading).setOnClickListener(new PolygonDisableClick(this, dialogHelper));
    }
}
