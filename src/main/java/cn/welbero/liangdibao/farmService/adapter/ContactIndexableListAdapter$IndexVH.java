/*
 * ViewHolder subclass with no fields whose constructor passes a null item view to the superclass.
 */
package cn.welbero.liangdibao.farmService.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class ContactIndexableListAdapter$IndexVH extends RecyclerView.ViewHolder {

    protected ContactIndexableListAdapter$IndexVH() {
        super(null);
    }
}
