/*
 * Handles a tap in the parent list of the two-level category dialog by filling the child list with
 * the tapped category's entries. It records the tapped index on the activity and hands itself to a
 * new ChildCategoryListener, which uses the same categories, target view and dialog to finish the
 * pick.
 */
package cn.welbero.liangdibao.Light.edit;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.LightType;

import app.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class ParentCategoryListener implements TextViewAdapter.ItemClickListener {
    public final LightWorkEditActivity activity;
    public final List<LightType> categories;
    public final RecyclerView childRecycler;
    public final TextView targetView;
    public final DialogHelper dialog;

    public ParentCategoryListener(LightWorkEditActivity activity, List<LightType> categories,
                                  RecyclerView childRecycler, TextView targetView, DialogHelper dialog) {
        this.activity = activity;
        this.categories = categories;
        this.childRecycler = childRecycler;
        this.targetView = targetView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        // Stored before any child tap can happen, since ChildCategoryListener looks up its entry
        // through this index.
        activity.selectedParentIndex = position;
        List<String> childData = new ArrayList<>();
        for (int i = 0; i < categories.get(position).getData().size(); i++) {
            childData.add(categories.get(position).getData().get(i));
        }
        TextViewAdapter childAdapter = new TextViewAdapter(activity.context, childData);
        childRecycler.setAdapter(childAdapter);
        childAdapter.setListener(new ChildCategoryListener(this));
    }
}
