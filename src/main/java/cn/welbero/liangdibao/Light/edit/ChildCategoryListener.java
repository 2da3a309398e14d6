/*
 * Handles a tap in the child list of the two-level category dialog. It reads the tapped entry from
 * the category whose index the activity last recorded, writes it into the target view in dark
 * text, and closes the dialog.
 */
package cn.welbero.liangdibao.Light.edit;

import android.graphics.Color;

import cn.welbero.liangdibao.adapter.TextViewAdapter;

public class ChildCategoryListener implements TextViewAdapter.ItemClickListener {
    public final ParentCategoryListener parentListener;

    public ChildCategoryListener(ParentCategoryListener parent) {
        this.parentListener = parent;
    }

    @Override
    public void onItemClick(int childPosition) {
        parentListener.targetView.setText(
                (CharSequence) parentListener.categories.get(parentListener.activity.selectedParentIndex).getData().get(childPosition));
        parentListener.targetView.setTextColor(Color.parseColor("#ff333333"));
        parentListener.dialog.dismissDialog();
    }
}
