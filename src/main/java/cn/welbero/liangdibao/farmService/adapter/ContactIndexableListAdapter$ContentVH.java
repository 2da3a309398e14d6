/*
 * ViewHolder subclass with no fields whose constructor passes a null item view to the superclass.
 */
package cn.welbero.liangdibao.farmService.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class ContactIndexableListAdapter$ContentVH extends RecyclerView.ViewHolder{

    protected ContactIndexableListAdapter$ContentVH() {
        super(null);
    }
}
