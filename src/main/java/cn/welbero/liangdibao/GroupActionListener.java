/*
 * Receives FilterAdapter's row and selection callbacks and routes them into FilterActivity. It
 * opens a delete confirmation dialog, opens the edit dialog filled from the row's group, and keeps
 * the select-all icon and flag in step. groups is the same list setupAdapter gave the adapter, so
 * row indices index it directly and each entry is cast to DataBean.
 */
package cn.welbero.liangdibao;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.welbero.liangdibao.adapter.FilterAdapter;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import app.ui.DialogHelper;

import java.util.List;

public class GroupActionListener implements FilterAdapter.OnFilterListener {
    public final FilterActivity activity;
    public final List groups;
    public GroupActionListener(FilterActivity activity, List groups) {
        this.activity = activity; this.groups = groups; }
    /**
     * Row index i is captured in DeleteConfirmListener; the cancel button only closes the dialog.
     */
    @Override public void onSelectClick(int i) {
        DialogHelper dialogHelper = new DialogHelper(FilterActivity.getContext(activity));
        View view = dialogHelper.showMessageDialog(R.layout.dialog_delete_warning, R.style.Dialog, Gravity.CENTER, R.string.dialog_prompt, false);
        ((TextView)view.findViewById(R.id.warning_text)).setText("是否确认删除");
        ((TextView)view.findViewById(R.id.delete_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){ dialogHelper.dismissDialog(); }
        });
        view.findViewById(R.id.btn_neutral);
        ((TextView)view.findViewById(R.id.delete_confirm)).setOnClickListener(new DeleteConfirmListener(GroupActionListener.this, i, dialogHelper));
    }
    /**
     * Passes the row's name, id and color, so the dialog saves with this group's id in edit mode.
     */
    @Override public void onHintClick(int i) { activity.showEditDialog("分组编辑", ((ApiGetFarmGroupList.DataBean)groups.get(i)).getName(), ((ApiGetFarmGroupList.DataBean)groups.get(i)).getId(), false, ((ApiGetFarmGroupList.DataBean)groups.get(i)).getColor()); }
    /**
     * When the adapter reports everything selected, the flag becomes false, as after a select-all
     * press, so the next press clears.
     */
    @Override public void onAllSelectionChanged(boolean selected) {
        if(selected) { FilterActivity.getSelectAllIcon(activity).setImageResource(R.mipmap.rectangle); FilterActivity.setAllSelected(activity, false); }
        else { FilterActivity.getSelectAllIcon(activity).setImageResource(R.mipmap.ic_rectangle_cancel); FilterActivity.setAllSelected(activity, true); }
    }
}
