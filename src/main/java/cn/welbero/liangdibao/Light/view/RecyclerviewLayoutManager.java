/*
 * Places items in rows inside the padding: each item is measured with its margins, set at the
 * running x, and moved down to a new row when it would pass the right edge. Each new row starts
 * below the tallest item of the row above.
 */
package cn.welbero.liangdibao.Light.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items (photo thumbnails, tags) out left to right and starts a new row when one is
 * full. The list doesn't scroll: it takes the height of its rows.
 */
public class RecyclerviewLayoutManager extends RecyclerView.LayoutManager {

    public RecyclerviewLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass lays out all items from the start, so the attached views are scrapped first
        // and fetched again below.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = top;
        int rowHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // A row wraps only when it already holds an item. With a usable width of 300 and items
            // 120 wide, the third item starts at 240; 240 + 120 > 300, so it moves to x = left one
            // row down. An item wider than the row sits alone on its row instead of wrapping again
            // and again.
            if (x + width > right && x > left) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecorated(child, x + params.leftMargin, y + params.topMargin,
                    x + width - params.rightMargin, y + height - params.bottomMargin);
            x += width;
            // The row height is the tallest item so far, margins included, and it is added to y at
            // the next wrap.
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
