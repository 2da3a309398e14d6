package cn.welbero.liangdibao.tool;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//网格样式的条目间距
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spaceTop;
    public int spaceSide;

    //设置列数、上边距、左右边距
    public GridSpaceItemDecoration(int spanCount, int spaceTop, int spaceSide) {
        this.spanCount = spanCount;
        this.spaceTop = spaceTop;
        this.spaceSide = spaceSide;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed has no adapter position, so this returns -1. In Java -1 % spanCount
        // is -1, so such a view gets col -1.
        int pos = parent.getChildAdapterPosition(view);
        // A spanCount of 0 throws ArithmeticException here.
        int col = pos % spanCount;
        int space = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        outRect.top = spaceTop;
        // Spacing follows the column. The first column gets left spacing and the last column gets
        // right spacing, spread so every column keeps the same width.
        outRect.left = spaceSide - 2 * col * spaceSide / spanCount;
        outRect.right = 2 * (col + 1) * spaceSide / spanCount - spaceSide;
    }
}
