/*
 * Receives row actions from GroupAdapter for GroupActivity. onEditClick opens a dialog asking
 * whether to delete, and its confirm button is a DeleteClickListener for that row. onDeleteClick
 * opens the activity's group dialog in edit mode, pre-filled from the row's group. list is the
 * list the adapter displays, so positions index it directly.
 */
package cn.welbero.liangdibao;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.welbero.liangdibao.adapter.GroupAdapter;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import app.ui.DialogHelper;

import java.util.List;

public class ItemActionListener implements GroupAdapter.OnGroupActionListener {
    public final GroupActivity activity;

    /**
     * Raw List holding ApiGetFarmGroupList.DataBean items; callers cast each element.
     */
    public final List list;

    public ItemActionListener(GroupActivity activity, List<ApiGetFarmGroupList.DataBean> groups) {
        this.activity = activity;
        this.list = groups;
    }

    @Override
    public void onEditClick(int position) {

        DialogHelper dialogHelper = new DialogHelper(activity.context);
        View inflate = dialogHelper.showMessageDialog(R.layout.dialog_11, R.style.Dialog, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView textView = (TextView) inflate.findViewById(R.id.dialog_11_title);
        textView.setText("是否确认删除");
        TextView dialog8_cancel_button = (TextView) inflate.findViewById(R.id.dialog_11_cancel_button);
        inflate.findViewById(R.id.dialog_11_line_view);

        TextView dialog8_confirm_button = (TextView) inflate.findViewById(R.id.dialog_11_confirm_button);

        dialog8_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });

        // The position and dialog are captured now; the delete request is sent only when the user
        // confirms.
        dialog8_confirm_button.setOnClickListener(new DeleteClickListener(this, position, dialogHelper));
    }

    @Override
    public void onDeleteClick(int position) {
        // Passes the row's name, id and color, so the save call carries this group's id instead of
        // an empty one.
        activity.showGroupDialog("分组编辑", ((ApiGetFarmGroupList.DataBean) list.get(position)).getName(), ((ApiGetFarmGroupList.DataBean) list.get(position)).getId(), false, ((ApiGetFarmGroupList.DataBean) list.get(position)).getColor());
    }
}
