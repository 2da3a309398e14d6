/*
 * Switches the map to the xingtu satellite layer, type 3. After the location fallback and
 * recording type 3, it hides the base layer and shows a satellite layer. An existing one is
 * reused, with the countdown restarted and map state reset; otherwise a new one is created. Coming
 * from another type clears the base-layer reference and selection, and the layer button shows the
 * certificate number with a star icon.
 */
package cn.welbero.liangdibao;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;

public class MapTypeThreeRunnable implements Runnable {
    public final MapTypeThreeClickListener clickListener;

    public MapTypeThreeRunnable(MapTypeThreeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // This location fallback matches the other map-type runnables, though creating the
        // satellite layer here takes no coordinates.
        if (QuickRecognitionNewActivity.getCurrentLocation(clickListener.panel.listener.activity) == null) {
            double lat = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).decodeString("current_lat", "39.918058"));
            double lng = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).decodeString("current_lng", "116.397026"));
            QuickRecognitionNewActivity.setCurrentLocation(clickListener.panel.listener.activity, new LatLng(lat, lng));
        }
        int oldMapType = QuickRecognitionNewActivity.getMapType(clickListener.panel.listener.activity);
        QuickRecognitionNewActivity.setMapType(clickListener.panel.listener.activity, 3);
        QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).encode("map_show_type", 3);

        if (QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity) != null) {
            QuickRecognitionNewActivity.getBaseLayer(clickListener.panel.listener.activity).setVisible(false);
        }
        if (QuickRecognitionNewActivity.getSatelliteLayer(clickListener.panel.listener.activity) != null) {
            // An existing layer is reused: the countdown restarts from the saved
            // xingtu_start_time, or from an empty string when none is stored.
            QuickRecognitionNewActivity.startCountdown(clickListener.panel.listener.activity, QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).decodeString("xingtu_start_time", ""));
            QuickRecognitionNewActivity.resetMapState(clickListener.panel.listener.activity);

            QuickRecognitionNewActivity.getSatelliteLayer(clickListener.panel.listener.activity).setVisible(true);
        } else {
            String xingtuAppId = QuickRecognitionNewActivity.getKvStore(clickListener.panel.listener.activity).decodeString("xingtu_app_id", "");
            // Without a stored xingtu_app_id, the status for the recognition id is shown and the
            // refresh interval is set to the timeout. With an id, only the map state is reset.
            if (TextUtils.isEmpty(xingtuAppId)) {
                QuickRecognitionNewActivity.showStatus(clickListener.panel.listener.activity, QuickRecognitionNewActivity.getRecognitionId(clickListener.panel.listener.activity));
                QuickRecognitionNewActivity.callSetRefreshInterval(clickListener.panel.listener.activity, QuickRecognitionNewActivity.getTimeoutMillis(clickListener.panel.listener.activity));
            } else {
                QuickRecognitionNewActivity.resetMapState(clickListener.panel.listener.activity);
            }
            // The new layer is stored before setVisible so the reference is kept, and later
            // switches to type 1 or 2 can hide or drop it.
            QuickRecognitionNewActivity.setSatelliteLayer(clickListener.panel.listener.activity, TileOverlayHelper.createXingtuTileOverlay(QuickRecognitionNewActivity.getContext(clickListener.panel.listener.activity), QuickRecognitionNewActivity.getAMap(clickListener.panel.listener.activity)));

            QuickRecognitionNewActivity.getSatelliteLayer(clickListener.panel.listener.activity).setVisible(true);
        }

        // Only a change from another type clears the base-layer reference and selection; choosing
        // type 3 again leaves them alone.
        if (oldMapType != 3) {
            QuickRecognitionNewActivity.setBaseLayer(clickListener.panel.listener.activity, null);
            QuickRecognitionNewActivity.resetSelection(clickListener.panel.listener.activity);
        }
        LayerButtonClickListener buttonListener = clickListener.panel.listener;
        buttonListener.text.setText(QuickRecognitionNewActivity.getCertificateNo(clickListener.panel.listener.activity));
        // This uses a different icon resource from the R.drawable.ic_map_layer that types 1 and 2 set.
        clickListener.panel.listener.icon.setImageResource(R.drawable.ic_map_layer_star);
        clickListener.dialog.dismissDialog();
    }
}
