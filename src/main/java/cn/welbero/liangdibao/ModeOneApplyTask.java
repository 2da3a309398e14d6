/*
 * Applies map type 1 after ModeOneOptionClick's 100 ms delay. It fills in a missing current
 * location from the kv store and records the previous map type. It stores 1 on the activity and
 * under map_show_type, hides the satellite layer, and shows the base layer, creating it around the
 * current location if none exists. When leaving type 3 it drops the satellite layer and resets the
 * selection. It then updates the switch's text and icon and cancels any countdown timer. Every
 * activity access goes through optionClick.popup.layerSwitch.activity, so that chain of references
 * must stay intact.
 */
package cn.welbero.liangdibao;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;

public class ModeOneApplyTask implements Runnable {
    public final ModeOneOptionClick optionClick;

    public ModeOneApplyTask(ModeOneOptionClick optionClick) {
        this.optionClick = optionClick;
    }

    @Override
    public void run() {
                    // 确保cameraCenter不为null
                    if (QuickRecognitionNewActivity.getCurrentLocation(optionClick.popup.layerSwitch.activity) == null) {
                        // 从kv存储读取保存的经纬度，默认值为北京天安门广场
                        double DEFAULT_LAT = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(optionClick.popup.layerSwitch.activity).decodeString("current_lat", "39.918058"));
                        double DEFAULT_LNG = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(optionClick.popup.layerSwitch.activity).decodeString("current_lng", "116.397026"));
                        // The location is restored before the base-layer branch, because
                        // createTileOverlay reads latitude and longitude from getCurrentLocation.
                        QuickRecognitionNewActivity.setCurrentLocation(optionClick.popup.layerSwitch.activity, new LatLng(DEFAULT_LAT, DEFAULT_LNG));
                    }
                
                    // 切换到选项一
                    int previousIndex = QuickRecognitionNewActivity.getMapType(optionClick.popup.layerSwitch.activity);
                    // previousIndex is read before setMapType overwrites it; only the type-3
                    // cleanup below uses it.
                    QuickRecognitionNewActivity.setMapType(optionClick.popup.layerSwitch.activity, 1);
                    QuickRecognitionNewActivity.getKvStore(optionClick.popup.layerSwitch.activity).encode("map_show_type", 1);

                    // 如果存在卫星图层则隐藏
                    if (QuickRecognitionNewActivity.getSatelliteLayer(optionClick.popup.layerSwitch.activity) != null) {
                        QuickRecognitionNewActivity.getSatelliteLayer(optionClick.popup.layerSwitch.activity).setVisible(false);
                    }

                    if (QuickRecognitionNewActivity.getBaseLayer(optionClick.popup.layerSwitch.activity) != null) {
                        // getMapType was just set to 1, so this branch shows the base layer; this
                        // task never reaches the ==2 branch.
                        if(QuickRecognitionNewActivity.getMapType(optionClick.popup.layerSwitch.activity) == 1){
                            QuickRecognitionNewActivity.getBaseLayer(optionClick.popup.layerSwitch.activity).setVisible(true);
                        }else if(QuickRecognitionNewActivity.getMapType(optionClick.popup.layerSwitch.activity) == 2){
                            QuickRecognitionNewActivity.getBaseLayer(optionClick.popup.layerSwitch.activity).setVisible(false);
                        }
                    }else {
                        // A base layer is only created when none exists; it is centred on the
                        // current location, and the same visibility check then runs on it.
                        QuickRecognitionNewActivity.setBaseLayer(optionClick.popup.layerSwitch.activity, TileOverlayHelper.createTileOverlay(QuickRecognitionNewActivity.getContext(optionClick.popup.layerSwitch.activity), QuickRecognitionNewActivity.getAMap( optionClick.popup.layerSwitch.activity), QuickRecognitionNewActivity.getCurrentLocation(optionClick.popup.layerSwitch.activity).latitude, QuickRecognitionNewActivity.getCurrentLocation(optionClick.popup.layerSwitch.activity).longitude));
                        if(QuickRecognitionNewActivity.getMapType(optionClick.popup.layerSwitch.activity) == 1){
                            QuickRecognitionNewActivity.getBaseLayer(optionClick.popup.layerSwitch.activity).setVisible(true);
                        }else if(QuickRecognitionNewActivity.getMapType(optionClick.popup.layerSwitch.activity) == 2){
                            QuickRecognitionNewActivity.getBaseLayer(optionClick.popup.layerSwitch.activity).setVisible(false);
                        }
                    }

                    // 从星图切换过来时清理覆盖层并重置测量状态
                    if (previousIndex == 3) {
                        // Only when leaving type 3: the satellite layer, hidden above if it
                        // existed, is no longer held, and resetSelection runs.
                        QuickRecognitionNewActivity.setSatelliteLayer(optionClick.popup.layerSwitch.activity, null);
                        QuickRecognitionNewActivity.resetSelection(optionClick.popup.layerSwitch.activity);
                    }

                    // 更新图层名称文字和图标
                    optionClick.popup.layerSwitch.textView.setText(QuickRecognitionNewActivity.getPlotName2(optionClick.popup.layerSwitch.activity));
                    optionClick.popup.layerSwitch.imageView.setImageResource(R.drawable.ops_select);

                    // ModeThreeApplyTask calls startCountdown; types 1 and 2 cancel whatever timer
                    // getCountDownTimer holds, and a null timer is skipped.
                    if (QuickRecognitionNewActivity.getCountDownTimer(optionClick.popup.layerSwitch.activity) != null) {
                        QuickRecognitionNewActivity.getCountDownTimer(optionClick.popup.layerSwitch.activity).cancel();
                    }
        }
}
