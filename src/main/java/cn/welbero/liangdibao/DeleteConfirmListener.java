/*
 * Handles the confirm button of the delete dialog: it deletes the group at a fixed list position
 * through FilterActivity, then closes the dialog.
 */
package cn.welbero.liangdibao;

import android.view.View;

import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import app.ui.DialogHelper;

public class DeleteConfirmListener implements View.OnClickListener {
    public final DialogHelper dialogHelper;
    public final int position;
    public final GroupActionListener listener;
    public DeleteConfirmListener(GroupActionListener listener, int position, DialogHelper dialogHelper) {
        this.listener = listener; this.position = position; this.dialogHelper = dialogHelper; }
    @Override public void onClick(View v) {
        // The position is fixed when the dialog opens, and it indexes the list that the listener
        // shares with the adapter.
        listener.activity.deleteGroup(((ApiGetFarmGroupList.DataBean)listener.groups.get(position)).getId());
        dialogHelper.dismissDialog();
    }
}
