/*
 * Pages a vertical RecyclerView with a snap helper and reports pages entering and leaving view to
 * a listener. Each scrollVerticallyBy call stores its delta, and that delta sets the direction
 * flag sent when children attach or detach. snapHelper must be assigned before the manager is
 * attached.
 */
package cn.welbero.liangdibao.initer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.pager.listener.ViewVisibilityListener;

public class DouYinLayoutManager extends LinearLayoutManager
        implements RecyclerView.OnChildAttachStateChangeListener {
    public PagerSnapHelper snapHelper;
    public ViewVisibilityListener pageListener;
    /**
     * Last dy given to scrollVerticallyBy; positive moves toward later items.
     */
    public int scrollDy;
    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeOnChildAttachStateChangeListener(this);
        super.onDetachedFromWindow(view, recycler);
    }

    // A child whose height matches the last scroll distance has just been paged in.
    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Both branches fire only when the child height equals the absolute delta, e.g. dy 1920 on
        // a 1920-pixel page; the flag is false for positive dy.
        if (scrollDy > 0) {
            if (pageListener != null && Math.abs(scrollDy) == view.getHeight()) {
                pageListener.onViewShown(false,view);
            }
        } else {
            if (pageListener != null && Math.abs(scrollDy) == view.getHeight()) {
                pageListener.onViewShown(true,view);
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // Zero delta goes with positive here, so the flag is false only for negative dy.
        if (scrollDy >= 0) {
            if (pageListener != null)
                pageListener.onViewHidden(true,view);
        } else {
            if (pageListener != null)
                pageListener.onViewHidden(false,view);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if(state == RecyclerView.SCROLL_STATE_IDLE){
            // findSnapView returns null when no child is laid out, and that null is passed on.
            View view = snapHelper.findSnapView(this);
            if (pageListener != null)
                pageListener.onViewShown(false,view);
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before delegating so attach and detach callbacks fired during this scroll see the
        // new delta.
        this.scrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    protected DouYinLayoutManager() {
        super(null);
    }
}
