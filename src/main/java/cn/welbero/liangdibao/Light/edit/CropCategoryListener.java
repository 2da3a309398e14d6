/*
 * Reacts to a tap in the category column of the two-level crop picker shown by
 * LightFlyEditActivity. It swaps a fresh adapter of that category's crop names into the second
 * list and gives it a CropItemListener built from this object, whose public fields that listener
 * reads back to fill the target TextView and close the dialog.
 */
package cn.welbero.liangdibao.Light.edit;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.LightType;

import app.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class CropCategoryListener implements TextViewAdapter.ItemClickListener {
    public final LightFlyEditActivity activity;
    public final List types;
    public final RecyclerView recyclerView;
    public final TextView textView;
    public final DialogHelper dialogHelper;

    public CropCategoryListener(LightFlyEditActivity activity, List types, RecyclerView recyclerView, TextView textView, DialogHelper dialogHelper) {
        this.activity = activity;
        this.types = types;
        this.recyclerView = recyclerView;
        this.textView = textView;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onItemClick(int position) {
        // Stored on the activity because CropItemListener finds the tapped crop through this
        // index, not through its own position.
        activity.categoryIndex = position;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ((LightType) types.get(position)).getData().size(); i++) {
            list.add(((LightType) types.get(position)).getData().get(i));
        }
        TextViewAdapter textViewAdapter = new TextViewAdapter(activity.context, list);
        recyclerView.setAdapter(textViewAdapter);
        textViewAdapter.setListener(new CropItemListener(this));
    }
}
