/*
 * Switches the map to type 1. It fills in a missing current location from the key-value store,
 * records type 1 in the activity and under map_show_type, hides any satellite layer, and shows the
 * base layer, creating it on first use. It then drops the satellite layer when coming from type 3,
 * sets the layer button to the plot name and standard icon, closes the panel and cancels any
 * running countdown timer.
 */
package cn.welbero.liangdibao;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;

public class MapTypeOneRunnable implements Runnable {
    public final MapTypeOneClickListener clickListener;

    public MapTypeOneRunnable(MapTypeOneClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // 处理当前位置
        if (QuickRecognitionNewActivity.getCurrentLocation(clickListener.panel.listener.activity) == null) {
            // This is the same location fallback as in LayerPanelRunnable. The location must be
            // non-null because creating the base layer below reads its latitude and longitude.
            double lat = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).decodeString("current_lat", "39.918058"));
            double lng = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).decodeString("current_lng", "116.397026"));
            QuickRecognitionNewActivity.setCurrentLocation(clickListener.panel.listener.activity, new LatLng(lat, lng));
        }

        // The previous type is saved before it is overwritten, so the cleanup further down can
        // tell whether the user left type 3.
        int oldMapType = QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity);
        QuickRecognitionNewActivity.setMapType(clickListener.panel.listener.activity, 1);
        QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).encode("map_show_type", 1);

        if (QuickRecognitionNewActivity.getSatelliteLayer(clickListener.panel.listener.activity) != null) {
            QuickRecognitionNewActivity.getSatelliteLayer(clickListener.panel.listener.activity).setVisible(false);
        }

        if (QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity) != null) {
            // The map type was just set to 1, so this branch makes the existing base layer visible
            // and the type 2 branch does not run from here.
            if (QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity) == 1) {
                QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity).setVisible(true);
            } else if (QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity) == 2) {
                QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity).setVisible(false);
            }
        } else {
            // With no base layer yet, one is built from the context, map and current coordinates
            // and stored before its visibility is set.
            QuickRecognitionNewActivity.setBaseLayer(clickListener.panel.listener.activity, TileOverlayHelper.createTileOverlay(QuickRecognitionNewActivity.getContext(clickListener.panel.listener.activity), QuickRecognitionNewActivity.getAMap(clickListener.panel.listener.activity), QuickRecognitionNewActivity.getCurrentLocation(clickListener.panel.listener.activity).latitude, QuickRecognitionNewActivity.getCurrentLocation(clickListener.panel.listener.activity).longitude));
            if (QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity) == 1) {
                QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity).setVisible(true);
            } else if (QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity) == 2) {
                QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity).setVisible(false);
            }
        }

        // Switching away from type 3 drops the hidden satellite layer and resets the selection; the
        // base layer just shown is kept, so that type 3 can hide it again.
        if (oldMapType == 3) {
            QuickRecognitionNewActivity.setSatelliteLayer(clickListener.panel.listener.activity, null);
            QuickRecognitionNewActivity.resetSelection(clickListener.panel.listener.activity);
        }
        LayerButtonClickListener buttonListener = clickListener.panel.listener;
        // The button label becomes getPlotName2, while type 2 shows the plot id and type 3 the
        // certificate number.
        buttonListener.text.setText(QuickRecognitionNewActivity.getPlotName2(clickListener.panel.listener.activity));
        clickListener.panel.listener.icon.setImageResource(R.drawable.ic_map_layer);
        clickListener.dialog.dismissDialog();
        // Any countdown timer is cancelled after the panel closes; type 3 is the path that starts
        // a countdown.
        if (QuickRecognitionNewActivity.getCountDownTimer(clickListener.panel.listener.activity) != null) {
            QuickRecognitionNewActivity.getCountDownTimer(clickListener.panel.listener.activity).cancel();
        }

    }
}
