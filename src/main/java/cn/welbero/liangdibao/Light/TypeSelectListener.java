/*
 * Handles a tap in the left column of the category sheet. It stores the row index on the activity,
 * fills the right column with that type's sub-entries, and attaches a SubTypeSelectListener that
 * reads this object's public fields.
 */
package cn.welbero.liangdibao.Light;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.LightType;

import app.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectListener implements TextViewAdapter.ItemClickListener {

    public final LightWorkAddActivity activity;
    /**
     * A raw List holding LightType items, which is cast on each read.
     */
    public final List typeList;
    public final RecyclerView subTypeView;
    public final TextView titleView;
    public final DialogHelper dialog;

    public TypeSelectListener(LightWorkAddActivity activity, List typeList, RecyclerView subTypeView,
                              TextView titleView, DialogHelper dialog) {
        this.activity = activity;
        this.typeList = typeList;
        this.subTypeView = subTypeView;
        this.titleView = titleView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        // SubTypeSelectListener reads this index later to find which type's sub-entries were
        // shown.
        activity.selectedTypeIndex = position;
        List<String> rightList = new ArrayList<>();
        for (int j = 0; j < ((LightType)typeList.get(position)).getData().size(); j++) {
            rightList.add(((LightType)typeList.get(position)).getData().get(j));
        }
        // Every left tap puts a new adapter into the right column, replacing the previous
        // sub-entries.
        TextViewAdapter rightAdapter = new TextViewAdapter(activity.context, rightList);
        subTypeView.setAdapter(rightAdapter);
        rightAdapter.setListener(new SubTypeSelectListener(this));
    }

}
