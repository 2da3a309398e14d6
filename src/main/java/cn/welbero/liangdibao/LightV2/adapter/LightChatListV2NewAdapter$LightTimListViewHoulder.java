/*
 * Empty RecyclerView view holder whose protected constructor passes a null item view to its
 * superclass.
 */
package cn.welbero.liangdibao.LightV2.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class LightChatListV2NewAdapter$LightTimListViewHoulder extends RecyclerView.ViewHolder {
    protected LightChatListV2NewAdapter$LightTimListViewHoulder(){
        super(null);
    }
}
