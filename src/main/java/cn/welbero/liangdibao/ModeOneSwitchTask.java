/*
 * Applies map display mode 1 on the UI thread. It makes sure a map center exists, records the mode
 * in the activity and the key-value store, hides the mask overlay, and shows the tile overlay,
 * creating it from the center point if it is absent. When leaving mode 3 it also drops the mask
 * reference and resets drawing state. It then updates the layer button's text and icon, closes the
 * dialog and cancels any delay timer. All of this state is shared with the other mode tasks
 * through QuickRecognitionActivity's static accessors.
 */
package cn.welbero.liangdibao;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;

public class ModeOneSwitchTask implements Runnable {
    public final ModeOneClickListener clickListener;

    public ModeOneSwitchTask(ModeOneClickListener clickListener) {
        this.clickListener = clickListener;
    }
@Override
public void run() {
    // The center must be set before the tile overlay is built below, because that step reads its
    // latitude and longitude. It falls back to the stored current_lat and current_lng strings,
    // with fixed defaults. A stored value that is not numeric makes parseDouble throw
    // NumberFormatException.
    if (QuickRecognitionActivity.getCenterPoint(clickListener.dialogTask.showTypeListener.activity) == null) {
        double defaultLatitude = Double.parseDouble(QuickRecognitionActivity.getKv(clickListener.dialogTask.showTypeListener.activity).decodeString("current_lat", "39.918058"));
        double defaultLongitude = Double.parseDouble(QuickRecognitionActivity.getKv(clickListener.dialogTask.showTypeListener.activity).decodeString("current_lng", "116.397026"));
        QuickRecognitionActivity.setCenterPoint(clickListener.dialogTask.showTypeListener.activity, new LatLng(defaultLatitude, defaultLongitude));
    }
    // Read before it is overwritten, so the cleanup near the end knows which mode was left.
    int previousMapType = QuickRecognitionActivity.getMapShowType(clickListener.dialogTask.showTypeListener.activity);
    QuickRecognitionActivity.setMapShowType(clickListener.dialogTask.showTypeListener.activity, 1);
    // The same integer is persisted under map_show_type so the choice is kept in the store.
    QuickRecognitionActivity.getKv(clickListener.dialogTask.showTypeListener.activity).encode("map_show_type", 1);
    // 无论之前是什么状态，都要隐藏星图
    if (QuickRecognitionActivity.getMapMask(clickListener.dialogTask.showTypeListener.activity) != null) {
        QuickRecognitionActivity.getMapMask(clickListener.dialogTask.showTypeListener.activity).setVisible(false);
    }
    // The show type was just set to 1, so the first inner branch is the one taken. The overlay
    // ends up visible whether it already existed or is created here.
    if (QuickRecognitionActivity.getTileOverlay(clickListener.dialogTask.showTypeListener.activity) != null) {
        if(QuickRecognitionActivity.getMapShowType(clickListener.dialogTask.showTypeListener.activity)== 1){
            QuickRecognitionActivity.getTileOverlay(clickListener.dialogTask.showTypeListener.activity).setVisible(true);
        }else if(QuickRecognitionActivity.getMapShowType(clickListener.dialogTask.showTypeListener.activity)== 2){
            QuickRecognitionActivity.getTileOverlay(clickListener.dialogTask.showTypeListener.activity).setVisible(false);
        }
    } else {
        // A new overlay is built from the host context, the member filter value and the center
        // ensured above. It is stored in the activity before its visibility is set.
        QuickRecognitionActivity.setTileOverlay(clickListener.dialogTask.showTypeListener.activity, TileOverlayHelper.createTileOverlay(
                QuickRecognitionActivity.getHostContext(clickListener.dialogTask.showTypeListener.activity),
                QuickRecognitionActivity.getMemberFilterValue(clickListener.dialogTask.showTypeListener.activity),
                QuickRecognitionActivity.getCenterPoint(clickListener.dialogTask.showTypeListener.activity).latitude,
                QuickRecognitionActivity.getCenterPoint(clickListener.dialogTask.showTypeListener.activity).longitude));
        if(QuickRecognitionActivity.getMapShowType(clickListener.dialogTask.showTypeListener.activity)== 1){
            QuickRecognitionActivity.getTileOverlay(clickListener.dialogTask.showTypeListener.activity).setVisible(true);
        }else if(QuickRecognitionActivity.getMapShowType(clickListener.dialogTask.showTypeListener.activity)== 2){
            QuickRecognitionActivity.getTileOverlay(clickListener.dialogTask.showTypeListener.activity).setVisible(false);
        }
    }
    // Leaving mode 3 clears the hidden mask's reference and resets drawing state; the tile overlay
    // just shown is kept, so that mode 3 can hide it again.
    if (previousMapType == 3) {
        QuickRecognitionActivity.setMapMask(clickListener.dialogTask.showTypeListener.activity, null);
        QuickRecognitionActivity.resetDrawingState(clickListener.dialogTask.showTypeListener.activity);
    }

    // Updates the text and icon held by the ShowTypeClickListener that opened the dialog. Mode 2
    // uses the same icon.
    clickListener.dialogTask.showTypeListener.textView.setText(QuickRecognitionActivity.getModeOneLabel(clickListener.dialogTask.showTypeListener.activity));
    clickListener.dialogTask.showTypeListener.iconView.setImageResource(R.drawable.presentation_monitoring_setting);
    clickListener.dialog.dismissDialog();
    // A null timer is skipped; otherwise the timer is cancelled once the switch is done.
    if (QuickRecognitionActivity.getDelayTimer(clickListener.dialogTask.showTypeListener.activity) != null) {
        QuickRecognitionActivity.getDelayTimer(clickListener.dialogTask.showTypeListener.activity).cancel();
    }

}
}
