/*
 * Applies map type 3 after ModeThreeOptionClick's 100 ms delay. After making sure a current
 * location exists, it stores 3 on the activity and in the kv store and hides the base layer. It
 * then re-shows an existing satellite layer, or creates one with createXingtuTileOverlay, with
 * different activity setup depending on whether an xingtu_app_id is stored. When coming from
 * another type, it drops the base layer and resets the selection. Last, the switch shows the
 * certificate number and the image icon.
 */
package cn.welbero.liangdibao;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;

public class ModeThreeApplyTask implements Runnable {
    public final ModeThreeOptionClick optionClick;

    public ModeThreeApplyTask(ModeThreeOptionClick optionClick) {
        this.optionClick = optionClick;
    }

    @Override
    public void run() {
                    // 确保cameraCenter不为null
                    if (QuickRecognitionNewActivity.getCurrentLocation(optionClick.popup.layerSwitch.activity) == null) {
                        // 从kv存储读取保存的经纬度，默认值为北京天安门广场
                        double DEFAULT_LAT = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(optionClick.popup.layerSwitch.activity).decodeString("current_lat", "39.918058"));
                        double DEFAULT_LNG = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(optionClick.popup.layerSwitch.activity).decodeString("current_lng", "116.397026"));
                        QuickRecognitionNewActivity.setCurrentLocation(optionClick.popup.layerSwitch.activity, new LatLng(DEFAULT_LAT, DEFAULT_LNG));
                    }
                
                    // 切换到选项三
                    int previousIndex = QuickRecognitionNewActivity.getMapType(optionClick.popup.layerSwitch.activity);
                    // previousIndex is captured first; once 3 is set, it is the only record of
                    // which type the switch came from.
                    QuickRecognitionNewActivity.setMapType(optionClick.popup.layerSwitch.activity, 3);
                    
                    QuickRecognitionNewActivity.getKvStore(optionClick.popup.layerSwitch.activity).encode("map_show_type", 3);
                    
                    // 隐藏主图层
                    if (QuickRecognitionNewActivity.getBaseLayer(optionClick.popup.layerSwitch.activity) != null) {
                        QuickRecognitionNewActivity.getBaseLayer(optionClick.popup.layerSwitch.activity).setVisible(false);
                    }
                    
                    // 显示或创建卫星图层
                    if (QuickRecognitionNewActivity.getSatelliteLayer(optionClick.popup.layerSwitch.activity) != null) {
                        // When the layer already exists, startCountdown gets the stored
                        // xingtu_start_time, resetMapState runs, and the same layer is made
                        // visible again rather than rebuilt.
                        QuickRecognitionNewActivity.startCountdown(optionClick.popup.layerSwitch.activity, QuickRecognitionNewActivity.getKvStore(optionClick.popup.layerSwitch.activity).decodeString("xingtu_start_time", ""));
                        QuickRecognitionNewActivity.resetMapState(optionClick.popup.layerSwitch.activity);
                        QuickRecognitionNewActivity.getSatelliteLayer(optionClick.popup.layerSwitch.activity).setVisible(true);
                    } else {
                        // TextUtils.isEmpty is true for null or empty. A missing xingtu_app_id
                        // therefore calls showStatus with the recognition id and
                        // callSetRefreshInterval with the timeout, while a stored id calls
                        // resetMapState. Neither creation path starts a countdown.
                        if(TextUtils.isEmpty(QuickRecognitionNewActivity.getKvStore(optionClick.popup.layerSwitch.activity).decodeString("xingtu_app_id", ""))){
                            QuickRecognitionNewActivity.showStatus(optionClick.popup.layerSwitch.activity, QuickRecognitionNewActivity.getRecognitionId(optionClick.popup.layerSwitch.activity));
                            QuickRecognitionNewActivity.callSetRefreshInterval(optionClick.popup.layerSwitch.activity, QuickRecognitionNewActivity.getTimeoutMillis(optionClick.popup.layerSwitch.activity));
                        }else{
                            QuickRecognitionNewActivity.resetMapState(optionClick.popup.layerSwitch.activity);
                        }
                        // The new overlay is stored before it is shown, so picking option three
                        // again while on type 3 takes the existing-layer branch. ModeOneApplyTask
                        // and ModeTwoApplyTask set it back to null when leaving type 3.
                        QuickRecognitionNewActivity.setSatelliteLayer(optionClick.popup.layerSwitch.activity, TileOverlayHelper.createXingtuTileOverlay(QuickRecognitionNewActivity.getContext(optionClick.popup.layerSwitch.activity), QuickRecognitionNewActivity.getAMap( optionClick.popup.layerSwitch.activity)));
                        QuickRecognitionNewActivity.getSatelliteLayer(optionClick.popup.layerSwitch.activity).setVisible(true);
                    }

                    // 从其他图层切换过来时清理覆盖层并重置测量状态
                    if (previousIndex != 3) {
                        // With the base layer reference dropped, the next switch to type 1 or 2
                        // creates a new one through createTileOverlay.
                        QuickRecognitionNewActivity.setBaseLayer(optionClick.popup.layerSwitch.activity, null);
                        QuickRecognitionNewActivity.resetSelection(optionClick.popup.layerSwitch.activity);
                    }

                    // 更新图层名称文字和图标
                    optionClick.popup.layerSwitch.textView.setText(QuickRecognitionNewActivity.getCertificateNo(optionClick.popup.layerSwitch.activity));
                    optionClick.popup.layerSwitch.imageView.setImageResource(R.drawable.ops_select_image);
        }  
        
}
