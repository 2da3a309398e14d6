/*
 * Handles a tap in the right column of the category sheet: it writes the chosen sub-entry into the
 * target TextView in dark text and closes the sheet.
 */
package cn.welbero.liangdibao.Light;

import android.graphics.Color;

import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.LightType;

public class SubTypeSelectListener implements TextViewAdapter.ItemClickListener {

    private final TypeSelectListener typeListener;

    public SubTypeSelectListener(TypeSelectListener selectListener) {
        typeListener = selectListener;
    }

    @Override
    public void onItemClick(int sub_position) {
        // The sub-list is looked up by the left index that TypeSelectListener stored on the
        // activity, so it matches the last left tap.
        typeListener.titleView.setText(((LightType) typeListener.typeList.get(typeListener.activity.selectedTypeIndex)).getData().get(sub_position)); // 显示所选子类
        typeListener.titleView.setTextColor(Color.parseColor("#ff333333"));
        typeListener.dialog.dismissDialog();
    }

}
