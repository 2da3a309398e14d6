/*
 * Handles the ying row, map type 2, in the layer panel. It checks twoIcon and unchecks the other
 * two right away, then posts a MapTypeTwoRunnable through a Handler created on the clicking UI
 * thread, so the layer switch runs on that thread afterwards.
 */
package cn.welbero.liangdibao;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.ui.DialogHelper;

public class MapTypeTwoClickListener implements View.OnClickListener {
    public final ImageView twoIcon;
    public final ImageView oneIcon;
    public final ImageView threeIcon;
    public final DialogHelper dialog;
    /**
     * The panel links back through its listener to the activity and to the layer button's label
     * and icon.
     */
    public final LayerPanelRunnable panel;

    public MapTypeTwoClickListener(LayerPanelRunnable panel, ImageView twoIcon, ImageView oneIcon, ImageView threeIcon, DialogHelper dialog) {
        this.panel = panel;
        this.twoIcon = twoIcon;
        this.oneIcon = oneIcon;
        this.threeIcon = threeIcon;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        twoIcon.setImageResource(R.drawable.ic_check_selected);
        oneIcon.setImageResource(R.drawable.ic_check_unselected);
        threeIcon.setImageResource(R.drawable.ic_check_unselected);

        // 立即切换图标，100ms后执行地图加载
        new Handler().postDelayed(new MapTypeTwoRunnable(this), 100);
    }
}
