/*
 * Applies map display mode 3. It makes sure a map center exists, records mode 3 in the activity
 * and the store, hides the tile overlay, and shows the mask overlay, reusing the existing one or
 * creating a new one. Recognition is started through the activity when an existing mask is reused,
 * or when creating one only if a stored xingtu_app_id is present. Coming from another mode, it
 * drops the tile overlay reference and resets drawing state, then updates the button text and icon
 * and closes the dialog.
 */
package cn.welbero.liangdibao;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;

public class ModeThreeSwitchTask implements Runnable {
    public final ModeThreeClickListener clickListener;

    public ModeThreeSwitchTask(ModeThreeClickListener clickListener) {
        this.clickListener = clickListener;
    }
@Override
public void run() {
    // Uses the same center fallback as the other mode tasks. A non-numeric stored string makes
    // parseDouble throw. This task does not read the center again afterwards.
    if (QuickRecognitionActivity.getCenterPoint(clickListener.dialogTask.showTypeListener.activity) == null) {
        double defaultLatitude = Double.parseDouble(QuickRecognitionActivity.getKv(clickListener.dialogTask.showTypeListener.activity).decodeString("current_lat", "39.918058"));
        double defaultLongitude = Double.parseDouble(QuickRecognitionActivity.getKv(clickListener.dialogTask.showTypeListener.activity).decodeString("current_lng", "116.397026"));
        QuickRecognitionActivity.setCenterPoint(clickListener.dialogTask.showTypeListener.activity, new LatLng(defaultLatitude, defaultLongitude));
    }

    // Saved before it is overwritten, because it decides the cleanup below.
    int previousMapType = QuickRecognitionActivity.getMapShowType(clickListener.dialogTask.showTypeListener.activity);
    QuickRecognitionActivity.setMapShowType(clickListener.dialogTask.showTypeListener.activity, 3);
    QuickRecognitionActivity.getKv(clickListener.dialogTask.showTypeListener.activity).encode("map_show_type", 3);
    // The tile overlay is hidden, not removed. Its reference is cleared below only when arriving
    // from another mode.
    if (QuickRecognitionActivity.getTileOverlay(clickListener.dialogTask.showTypeListener.activity) != null) {
        QuickRecognitionActivity.getTileOverlay(clickListener.dialogTask.showTypeListener.activity).setVisible(false);
    }

    // 无论之前是什么状态，都要显示星图
    if (QuickRecognitionActivity.getMapMask(clickListener.dialogTask.showTypeListener.activity) != null) {//修改已存资源
        // When the existing mask is reused, the start time is reloaded from xingtu_start_time, or
        // an empty string if absent, before recognition starts again.
        QuickRecognitionActivity.setXingtuStartTime(clickListener.dialogTask.showTypeListener.activity, QuickRecognitionActivity.getKv(clickListener.dialogTask.showTypeListener.activity).decodeString("xingtu_start_time", ""));
        QuickRecognitionActivity.startXingtuRecognition(clickListener.dialogTask.showTypeListener.activity);
        QuickRecognitionActivity.getMapMask(clickListener.dialogTask.showTypeListener.activity).setVisible(true);
    } else {//创建覆盖物
        // TextUtils.isEmpty is true for both null and an empty string. Recognition therefore
        // starts on this path only when a non-empty xingtu_app_id is stored.
        if(TextUtils.isEmpty( QuickRecognitionActivity.getKv(clickListener.dialogTask.showTypeListener.activity).decodeString("xingtu_app_id", ""))){
            QuickRecognitionActivity.setAppIdValue(clickListener.dialogTask.showTypeListener.activity, QuickRecognitionActivity.getAppIdValue(clickListener.dialogTask.showTypeListener.activity));

            QuickRecognitionActivity.setAppSecretValue(clickListener.dialogTask.showTypeListener.activity, QuickRecognitionActivity.getAppSecretValue(clickListener.dialogTask.showTypeListener.activity));
        }else {
            QuickRecognitionActivity.startXingtuRecognition(clickListener.dialogTask.showTypeListener.activity);
        }
        // The mask is built from the host context and the member filter value only, without the
        // center point. It is made visible whether or not recognition was started.
        QuickRecognitionActivity.setMapMask(clickListener.dialogTask.showTypeListener.activity, TileOverlayHelper.createXingtuTileOverlay(
                QuickRecognitionActivity.getHostContext(clickListener.dialogTask.showTypeListener.activity),
                QuickRecognitionActivity.getMemberFilterValue(clickListener.dialogTask.showTypeListener.activity)));
        QuickRecognitionActivity.getMapMask(clickListener.dialogTask.showTypeListener.activity).setVisible(true);

    }

    // Entering from another mode clears the hidden tile overlay's reference and resets drawing
    // state; the mask just shown is kept, so that another mode can hide it again.
    if (previousMapType != 3) {
        QuickRecognitionActivity.setTileOverlay(clickListener.dialogTask.showTypeListener.activity, null);
        QuickRecognitionActivity.resetDrawingState(clickListener.dialogTask.showTypeListener.activity);
    }

    // Unlike the mode 1 and mode 2 tasks, this one does not cancel the delay timer.
    clickListener.dialogTask.showTypeListener.textView.setText(QuickRecognitionActivity.getModeThreeLabel(clickListener.dialogTask.showTypeListener.activity));
    clickListener.dialogTask.showTypeListener.iconView.setImageResource(R.drawable.presentation_monitoring_area);
    clickListener.dialog.dismissDialog();

}
}
