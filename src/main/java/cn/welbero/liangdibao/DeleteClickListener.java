/*
 * Handles a tap on a delete-confirmation button. It looks up the group at the stored position in
 * the listener's list, asks GroupActivity to delete it by id, then dismisses the dialog.
 */
package cn.welbero.liangdibao;

import android.view.View;

import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import app.ui.DialogHelper;

public class DeleteClickListener implements View.OnClickListener {
    public final DialogHelper dialog;

    public final int position;

    public final ItemActionListener itemListener;

    public DeleteClickListener(ItemActionListener itemListener, int pos, DialogHelper dialog) {
        this.itemListener = itemListener;
        this.position = pos;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        itemListener.activity
                .deleteGroup(((ApiGetFarmGroupList.DataBean) itemListener.list.get(position)).getId());
        dialog.dismissDialog();
    }
}
