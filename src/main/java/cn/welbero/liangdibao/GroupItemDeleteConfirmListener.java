/*
 * Handles the confirm button of a group deletion dialog. The click deletes the group at the stored
 * position through the listener's activity, then closes the dialog.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

public class GroupItemDeleteConfirmListener implements View.OnClickListener {
    private final GroupItemListener groupItemListener;
    /**
     * Index into groupItems, read only when the click comes, so the id deleted is that of the item
     * at this index at that moment.
     */
    private final int position;
    private final DialogHelper dialogHelper;

    public GroupItemDeleteConfirmListener(GroupItemListener listener, int position, DialogHelper dialogHelper) {
        this.groupItemListener = listener;
        this.position = position;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View v) {
        // 直接使用 groupItemListener.activity 和 groupItemListener.groupItems
        groupItemListener.activity.deleteGroup(groupItemListener.groupItems.get(position).getId());
        dialogHelper.dismissDialog();
    }
}
