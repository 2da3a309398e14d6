/*
 * Builds and wires the map layer panel opened by LayerButtonClickListener. It first makes sure the
 * activity has a current location and then shows the dialog. It hides the imagery and xingtu
 * options for plot name "2" outside the limit region, and checks the icons for the active map type
 * and tracking state. Each map-type listener receives this runnable, the three check icons and the
 * dialog, and reaches the activity, label and layer icon through panel.listener.
 */
package cn.welbero.liangdibao;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;
import app.ui.DialogHelper;

public class LayerPanelRunnable implements Runnable {
    public final LayerButtonClickListener listener;

    public LayerPanelRunnable(LayerButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 处理当前位置
        if (QuickRecognitionNewActivity.getCurrentLocation(listener.activity) == null) {
            // With no current location, the coordinates are read as strings from the key-value
            // store, with fixed fallback strings when a key is missing. A stored value that is not
            // a number makes parseDouble throw NumberFormatException.
            double lat = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(listener.activity).decodeString("current_lat", "39.918058"));
            double lng = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(listener.activity).decodeString("current_lng", "116.397026"));
            QuickRecognitionNewActivity.setCurrentLocation(listener.activity, new LatLng(lat, lng));
        }
        DialogHelper dialog = new DialogHelper(QuickRecognitionNewActivity.getContext(listener.activity));
        View dialogView = dialog.showMessageDialog(R.layout.dialog_map_layer_select,
                R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        // 类型为"2"且当前位置不在限定区域内时隐藏影像和星图选项
        if ("2".equals(QuickRecognitionNewActivity.getPlotName(listener.activity)) && !TileOverlayHelper.isInLimitRegion(listener.activity, QuickRecognitionNewActivity.getAMap(listener.activity), QuickRecognitionNewActivity.getCurrentLocation(listener.activity))) {
            // This branch runs only when the plot name is "2" and isInLimitRegion returns false. A
            // null plot name fails the literal-first equals and goes to the else branch, so both
            // options show.
            dialogView.findViewById(R.id.map_type_layout_imagery).setVisibility(View.GONE);
            dialogView.findViewById(R.id.map_type_layout_xingtu).setVisibility(View.GONE);
        } else {
            dialogView.findViewById(R.id.map_type_layout_imagery).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.map_type_layout_xingtu).setVisibility(View.VISIBLE);
        }
        ConstraintLayout closeLayout = dialogView.findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        // Icon names follow the map type they mark: oneIcon is the aviation row (type 1), twoIcon
        // the ying row (type 2) and threeIcon the xintu row (type 3).
        ImageView twoIcon = dialogView.findViewById(R.id.map_type_icon_ying);
        ImageView oneIcon = dialogView.findViewById(R.id.map_type_icon_aviation);
        ImageView threeIcon = dialogView.findViewById(R.id.map_type_icon_xintu);
        // All three icons are cleared first, so exactly one is checked for types 1 to 3; any other
        // map type leaves none checked.
        twoIcon.setImageResource(R.drawable.ic_check_unselected);
        oneIcon.setImageResource(R.drawable.ic_check_unselected);
        threeIcon.setImageResource(R.drawable.ic_check_unselected);
        if (QuickRecognitionNewActivity.getMapType(listener.activity) == 1) {
            oneIcon.setImageResource(R.drawable.ic_check_selected);
        } else if (QuickRecognitionNewActivity.getMapType(listener.activity) == 2) {
            twoIcon.setImageResource(R.drawable.ic_check_selected);
        } else if (QuickRecognitionNewActivity.getMapType(listener.activity) == 3) {
            threeIcon.setImageResource(R.drawable.ic_check_selected);
        }
        // Every map-type listener gets the icons in the order two, one, three, plus the dialog so
        // it can close the panel after switching.
        MapTypeTwoClickListener l1 = new MapTypeTwoClickListener(this, twoIcon, oneIcon, threeIcon, dialog);
        dialogView.findViewById(R.id.map_type_layout_ying).setOnClickListener(l1);
        dialogView.findViewById(R.id.map_type_layout_aviation).setOnClickListener(new MapTypeOneClickListener(this, twoIcon, oneIcon, threeIcon, dialog));
        dialogView.findViewById(R.id.map_type_layout_xingtu).setOnClickListener(new MapTypeThreeClickListener(this, twoIcon, oneIcon, threeIcon, dialog));
        dialogView.findViewById(R.id.plot_enable_guideline).setVisibility(View.GONE);

        ImageView enableIcon = dialogView.findViewById(R.id.plot_enable_icon);
        ImageView disableIcon = dialogView.findViewById(R.id.plot_disable_icon);
        // The tracking pair uses the same clear-then-mark pattern: isTracking decides whether
        // enable or disable ends up checked.
        enableIcon.setImageResource(R.drawable.ic_check_unselected);
        disableIcon.setImageResource(R.drawable.ic_check_unselected);
        if (QuickRecognitionNewActivity.isTracking(listener.activity)) {
            enableIcon.setImageResource(R.drawable.ic_check_selected);
        } else {
            disableIcon.setImageResource(R.drawable.ic_check_selected);
        }
        dialogView.findViewById(R.id.plot_enable_layout).setOnClickListener(new LayerPanelPolygonEnableClickListener(this, dialog));
        dialogView.findViewById(R.id.plot_disable_layout).setOnClickListener(new LayerPanelPolygonDisableClickListener(this, dialog));
    }
}
