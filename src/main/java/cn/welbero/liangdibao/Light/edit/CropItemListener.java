/*
 * Finishes a crop choice: reads the crop name at the tapped position from the category stored in
 * the activity's categoryIndex, writes it into the target TextView in the chosen-value color, and
 * closes the picker dialog.
 */
package cn.welbero.liangdibao.Light.edit;

import android.graphics.Color;

import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.LightType;

public class CropItemListener implements TextViewAdapter.ItemClickListener {
    public final CropCategoryListener categoryListener;

    public CropItemListener(CropCategoryListener listener) {
        categoryListener = listener;
    }

    @Override
    public void onItemClick(int position) {
        categoryListener.textView.setText(((LightType) categoryListener.types.get(categoryListener.activity.categoryIndex)).getData().get(position));
        categoryListener.textView.setTextColor(Color.parseColor("#ff333333"));
        categoryListener.dialogHelper.dismissDialog();
    }
}
