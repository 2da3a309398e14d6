/*
 * Declares a RecyclerView view holder whose only constructor passes a null item view.
 */
package cn.welbero.liangdibao.Light.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class LightChatListNewAdapter$LightTimListViewHoulder extends RecyclerView.ViewHolder {
    protected LightChatListNewAdapter$LightTimListViewHoulder() {
        super(null);
    }
}
