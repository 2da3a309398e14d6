package cn.welbero.liangdibao.videoList.video2.aLilistView;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.common.base.view.pager.layout.listener.PagerCallback;

/**
 * A vertical list that moves one full-screen page at a time (a PagerSnapHelper snaps each fling to
 * a page) and tells its PagerCallback when the first page is laid out, when a page leaves the
 * screen and when a page has settled.
 */
public class PagerLayoutManager extends LinearLayoutManager {

    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public PagerCallback listener;
    public RecyclerView recyclerView;
    /**
     * Direction of the last scroll: positive when the list moved on to the next page.
     */
    public int lastDelta;

    public PagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    /**
     * True while no listener has been set, so the list is wired only once.
     */
    public boolean canSetListener() {
        return listener == null;
    }

    public void setOnViewPagerListener(PagerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (recyclerView != view) {
            recyclerView = view;
            snapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(new PageAttachListener());
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            View snapView = snapHelper.findSnapView(this);
            if (snapView == null) {
                return;
            }
            int position = getPosition(snapView);
            listener.onPageSelected(position, position == getItemCount() - 1, snapView);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public class PageAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (listener != null && getChildCount() == 1) {
                listener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener == null) {
                return;
            }
            if (lastDelta >= 0) {
                listener.onPageRelease(true, getPosition(view), view);
            } else {
                listener.onPageRelease(false, getPosition(view), view);
            }
        }
    }
}
