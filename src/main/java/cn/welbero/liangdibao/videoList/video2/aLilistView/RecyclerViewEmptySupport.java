/*
 * Adds no behaviour to RecyclerView: each of its three constructors passes its arguments straight
 * to the matching RecyclerView constructor, so it acts as a plain RecyclerView.
 */
package cn.welbero.liangdibao.videoList.video2.aLilistView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the video list.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
