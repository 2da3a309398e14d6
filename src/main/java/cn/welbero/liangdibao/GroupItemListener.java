/*
 * Handles the two row actions of the group list shown by FilterSingleActivity. A select tap asks
 * for delete confirmation, and a hint tap opens the edit dialog prefilled from that row. It keeps
 * the activity and the same list instance the adapter shows, so a position received from the
 * adapter indexes the tapped row directly.
 */
package cn.welbero.liangdibao;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.welbero.liangdibao.adapter.FilterSingleAdapter;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import app.ui.DialogHelper;

import java.util.List;

public class GroupItemListener implements FilterSingleAdapter.OnSingleFilterListener {
    final FilterSingleActivity activity;
    final List<ApiGetFarmGroupList.DataBean> groupItems;

    public GroupItemListener(FilterSingleActivity activity, List<ApiGetFarmGroupList.DataBean> groupItems) {
        this.activity = activity;
        this.groupItems = groupItems;
    }

    @Override
    public void onSelectClick(int position) {
        DialogHelper dialogHelper = new DialogHelper(activity.context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.layout_dialog_message, R.style.DialogTransParentTheme, Gravity.CENTER, R.string.dialog_prompt, false);

        TextView title = dialogView.findViewById(R.id.text_dialog_message);
        title.setText("是否确认删除");
        TextView cancelDialog = dialogView.findViewById(R.id.text_dialog_left_btn);
        dialogView.findViewById(R.id.view_divide);
        TextView saveDialog = dialogView.findViewById(R.id.text_dialog_right_btn);

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        // The confirm tap is handled by GroupItemDeleteConfirmListener, which receives this
        // listener, the row position and the dialog helper. Cancel only dismisses the dialog.
        saveDialog.setOnClickListener(new GroupItemDeleteConfirmListener(this, position, dialogHelper));
    }

    @Override
    public void onHintClick(int position) {
        // The row's name, id and color are passed with creating set to false. The server-loaded
        // "无分组" row has an empty color, so the dialog falls back to gray.
        activity.showGroupDialog("分组编辑", groupItems.get(position).getName(),
                groupItems.get(position).getId(), false, groupItems.get(position).getColor());
    }
}
