/*
 * Switches the map to the ying layer, type 2. It fills in a missing location and records type 2 in
 * the activity and under map_show_type. It hides any satellite layer, makes sure a base layer
 * exists, then hides that too because the type is 2. When leaving type 3 it clears both layer
 * references and the selection, then labels the layer button with the plot id and standard icon,
 * closes the panel and cancels any countdown timer.
 */
package cn.welbero.liangdibao;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;

public class MapTypeTwoRunnable implements Runnable {
    public final MapTypeTwoClickListener clickListener;

    public MapTypeTwoRunnable(MapTypeTwoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        if (QuickRecognitionNewActivity.getCurrentLocation(clickListener.panel.listener.activity) == null) {
            // The location falls back to stored strings; it is needed because a missing base layer
            // is created from its latitude and longitude.
            double lat = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).decodeString("current_lat", "39.918058"));
            double lng = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).decodeString("current_lng", "116.397026"));
            QuickRecognitionNewActivity.setCurrentLocation(clickListener.panel.listener.activity, new LatLng(lat, lng));
        }
        // The old type is read before the overwrite so the type 3 cleanup below sees the previous
        // value.
        int oldMapType = QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity);
        QuickRecognitionNewActivity.setMapType(clickListener.panel.listener.activity, 2);
        QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).encode("map_show_type", 2);

        // 处理图层切换逻辑
        if (QuickRecognitionNewActivity.getSatelliteLayer(clickListener.panel.listener.activity) != null) {
            QuickRecognitionNewActivity.getSatelliteLayer(clickListener.panel.listener.activity).setVisible(false);
        }
        if (QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity) != null) {
            // The type was just set to 2, so the else-if runs and the existing base layer is
            // hidden, not shown.
            if (QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity) == 1) {
                QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity).setVisible(true);
            } else if (QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity) == 2) {
                QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity).setVisible(false);
            }
        } else {
            // A missing base layer is created from the current location and stored, then hidden by
            // the type 2 check just after.
            QuickRecognitionNewActivity.setBaseLayer(clickListener.panel.listener.activity,
                    TileOverlayHelper.createTileOverlay(QuickRecognitionNewActivity.getContext(clickListener.panel.listener.activity),
                            QuickRecognitionNewActivity.getAMap(clickListener.panel.listener.activity),
                            QuickRecognitionNewActivity.getCurrentLocation(clickListener.panel.listener.activity).latitude,
                            QuickRecognitionNewActivity.getCurrentLocation(clickListener.panel.listener.activity).longitude));
            if (QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity) == 1) {
                QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity).setVisible(true);
            } else if (QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity) == 2) {
                QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity).setVisible(false);
            }
        }
        // Coming from type 3 clears both references and the selection, including a base layer
        // created just above, so the next switch to type 1 or 2 builds a new one.
        if (oldMapType == 3) {
            QuickRecognitionNewActivity.setBaseLayer(clickListener.panel.listener.activity, null);
            QuickRecognitionNewActivity.setSatelliteLayer(clickListener.panel.listener.activity, null);
            QuickRecognitionNewActivity.resetSelection(clickListener.panel.listener.activity);
        }

        LayerButtonClickListener buttonListener = clickListener.panel.listener;
        // The label is the plot id here, unlike getPlotName2 for type 1 and the certificate number
        // for type 3.
        buttonListener.text.setText(QuickRecognitionNewActivity.getPlotId(clickListener.panel.listener.activity));
        clickListener.panel.listener.icon.setImageResource(R.drawable.ic_map_layer);
        clickListener.dialog.dismissDialog();
        if (QuickRecognitionNewActivity.getCountDownTimer(clickListener.panel.listener.activity) != null) {
            QuickRecognitionNewActivity.getCountDownTimer(clickListener.panel.listener.activity).cancel();
        }

    }
}
