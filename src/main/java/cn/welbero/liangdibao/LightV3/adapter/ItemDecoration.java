/*
 * Adds a fixed gap above each list item except the one at adapter position 0, so items are spaced
 * apart without a gap before the first one.
 */
package cn.welbero.liangdibao.LightV3.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecoration extends RecyclerView.ItemDecoration
{
    public final int spacing;

    public ItemDecoration(int spacing)
    {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (parent.getChildAdapterPosition(view) != 0)
        {
            outRect.top = spacing;
        }
    }
}
