/*
 * Builds the layer dialog on the UI thread. It makes sure a map center exists, shows the dialog,
 * and hides the mode-three option when map mode "2" has its center outside the limit region. It
 * marks the current show type and polygon setting with the selected icon. Each option gets a
 * listener that carries this task and the dialog, and the mode listeners also get the three icons,
 * so every listener reaches the activity and button views through showTypeListener. The center is
 * set first because the limit-region check reads it.
 */
package cn.welbero.liangdibao;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.model.LatLng;

import app.helper.TileOverlayHelper;
import app.ui.DialogHelper;

public class ShowTypeDialogTask implements Runnable {
    public final ShowTypeClickListener showTypeListener;

    public ShowTypeDialogTask(ShowTypeClickListener showTypeListener) {
        this.showTypeListener = showTypeListener;
    }

    @Override
    public void run() {
        // Falls back to the stored current_lat and current_lng strings, with fixed default
        // strings. parseDouble throws NumberFormatException for a non-numeric stored value.
        if(QuickRecognitionActivity.getCenterPoint(showTypeListener.activity) == null) {
            double defaultLatitude = Double.parseDouble(QuickRecognitionActivity.getKv(showTypeListener.activity).decodeString("current_lat", "39.918058"));
            double defaultLongitude = Double.parseDouble(QuickRecognitionActivity.getKv(showTypeListener.activity).decodeString("current_lng", "116.397026"));
            QuickRecognitionActivity.setCenterPoint(showTypeListener.activity, new LatLng(defaultLatitude, defaultLongitude));
        }
        DialogHelper dialog = new DialogHelper(QuickRecognitionActivity.getHostContext(showTypeListener.activity));
        // contentView is the dialog's layout, and every option view below is looked up in it. The
        // same dialog object is passed to each listener so any of them can dismiss it.
        View contentView = dialog.showMessageDialog(R.layout.action_filter_layout, R.string.file_open_callback, Gravity.CENTER, R.string.cancel, false);

        // "2".equals(...) is false when the value is null. In map mode "2" with the center outside
        // the limit region, the mode-three option and view R.id.add_marker_view_3 are hidden, so type 3 cannot
        // be picked.
        if("2".equals(QuickRecognitionActivity.getMapModeValue(showTypeListener.activity)) && !TileOverlayHelper.isInLimitRegion(showTypeListener.activity, QuickRecognitionActivity.getMemberFilterValue(showTypeListener.activity), QuickRecognitionActivity.getCenterPoint(showTypeListener.activity))) {

            contentView.findViewById(R.id.add_marker_view_3).setVisibility(View.GONE);

            contentView.findViewById(R.id.mode_three).setVisibility(View.GONE);
        } else {

            contentView.findViewById(R.id.add_marker_view_3).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.mode_three).setVisibility(View.VISIBLE);
        }
        // 设置点击事件
        ConstraintLayout dismissLayout =  contentView.findViewById(R.id.btn_close);
        // Tapping layout R.id.btn_close only closes the dialog and leaves the mode unchanged.
        dismissLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismissDialog();
            }
        });

        // 添加模式选项处理
       ImageView modeTwoIcon = contentView.findViewById(R.id.action_forward);
       ImageView modeOneIcon = contentView.findViewById(R.id.action_exit_partyGroup);
       ImageView modeThreeIcon  = contentView.findViewById(R.id.action_exit_login);
       // All three icons are reset first, so at most one ends up marked. A show type other than 1,
       // 2 or 3 leaves none selected.
       modeTwoIcon.setImageResource(R.drawable.presentation_data_center);
       modeOneIcon.setImageResource(R.drawable.presentation_data_center);
       modeThreeIcon.setImageResource(R.drawable.presentation_data_center);
        if(QuickRecognitionActivity.getMapShowType(showTypeListener.activity) == 1) {
            modeOneIcon.setImageResource(R.drawable.presentation_link_select);
        } else if(QuickRecognitionActivity.getMapShowType(showTypeListener.activity) == 2) {
            modeTwoIcon.setImageResource(R.drawable.presentation_link_select);
        } else if(QuickRecognitionActivity.getMapShowType(showTypeListener.activity) == 3) {
            modeThreeIcon.setImageResource(R.drawable.presentation_link_select);
        }

        // 模式二点击事件
        contentView.findViewById(R.id.mode_two).setOnClickListener(new ModeTwoClickListener(this, modeTwoIcon, modeOneIcon, modeThreeIcon,dialog));

        // 模式一点击事件
        contentView.findViewById(R.id.mode_one).setOnClickListener(new ModeOneClickListener(this, modeTwoIcon, modeOneIcon, modeThreeIcon,dialog));

        // 模式三点击事件
        contentView.findViewById(R.id.mode_three).setOnClickListener(new ModeThreeClickListener(this, modeTwoIcon, modeOneIcon, modeThreeIcon,dialog));

        // 添加模式选项处理
        contentView.findViewById(R.id.type_polygon).setVisibility(View.GONE);
        ImageView polygonEnableIcon = contentView.findViewById(R.id.action_polygon_enable);
        ImageView polygonDisableIcon = contentView.findViewById(R.id.action_polygon_disable);
        // Both polygon icons are reset, then exactly one is marked according to isPolygonEnabled.
        polygonEnableIcon.setImageResource(R.drawable.presentation_data_center);
        polygonDisableIcon.setImageResource(R.drawable.presentation_data_center);
        if(QuickRecognitionActivity.isPolygonEnabled(showTypeListener.activity)) {
            polygonEnableIcon.setImageResource(R.drawable.presentation_link_select);
        } else {
            polygonDisableIcon.setImageResource(R.drawable.presentation_link_select);
        }
        // The polygon listeners persist and apply the flag and close the dialog. They do not
        // change the map show type.
        contentView.findViewById(R.id.tv_polygon_enable).setOnClickListener(new PolygonEnableClickListener(this,dialog));

        contentView.findViewById(R.id.tv_polygon_disable).setOnClickListener(new PolygonDisableClickListener(this,dialog));
    }
}
