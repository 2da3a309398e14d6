/*
 * Handles a tap on a crop type in the crop dialog: it records the position on the activity, fills
 * the dialog's second list with that type's entries and attaches a CropNameListener that completes
 * the choice. Its fields carry the dialog, the target field and the type list through to that
 * listener.
 */
package cn.welbero.liangdibao.Light;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.LightType;

import app.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class CropTypeListener implements TextViewAdapter.ItemClickListener {
    public final TextView textView;
    public final DialogHelper dialog;
    public final LightFlyAddActivity activity;
    public final RecyclerView recyclerView;
    public final List<LightType> types;

    public CropTypeListener(LightFlyAddActivity activity, List<LightType> types,RecyclerView recyclerView,TextView textView,DialogHelper dialog){
        this.activity = activity;
        this.types = types;
        this.recyclerView = recyclerView;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        // Stored before the CropNameListener is created, because that listener reads this index to
        // know whose entries the list is showing.
        LightFlyAddActivity.setSelectedCropIndex(activity,position);
        List<String> dataName = new ArrayList<>();
        for (int i = 0; i < types.get(position).getData().size(); i++){
            dataName.add(types.get(position).getData().get(i));
        }
        TextViewAdapter dataAdapter = new TextViewAdapter(LightFlyAddActivity.getContext(activity), dataName);
        recyclerView.setAdapter(dataAdapter);

        dataAdapter.setListener(new CropNameListener(this));
    }
}
