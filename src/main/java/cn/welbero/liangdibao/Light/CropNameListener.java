/*
 * Handles a tap in the second list of the crop dialog: it finds the crop type picked earlier
 * through the activity's stored index, writes the tapped entry into the crop field and closes the
 * dialog.
 */
package cn.welbero.liangdibao.Light;

import android.graphics.Color;

import cn.welbero.liangdibao.adapter.TextViewAdapter;

public class CropNameListener implements TextViewAdapter.ItemClickListener {
    public final CropTypeListener cropTypeListener;

    public CropNameListener(CropTypeListener cropTypeListener) {
        this.cropTypeListener = cropTypeListener;
    }

    @Override
    public void onItemClick(int position) {
        cropTypeListener.textView.setText(cropTypeListener.types.get(LightFlyAddActivity.getSelectedCropIndex(cropTypeListener.activity)).getData().get(position));
        cropTypeListener.textView.setTextColor(Color.parseColor("#ff333333"));
        cropTypeListener.dialog.dismissDialog();
    }
}
