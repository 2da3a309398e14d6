/*
 * Gives every RecyclerView item the same fixed offsets in pixels on all four sides.
 */
package cn.welbero.liangdibao.tool;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same margins (in pixels) around every item of a list.
 */
public class RecyclerViewMargin extends RecyclerView.ItemDecoration {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public RecyclerViewMargin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Applied the same way at every position, so the gap between two neighbours is bottom plus
        // top: top 8 and bottom 8 give 16 pixels.
        outRect.set(left, top, right, bottom);
    }
}
