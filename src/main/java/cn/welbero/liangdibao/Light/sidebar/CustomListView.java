/*
 * Gives each row of a ListView a horizontal swipe that slides the row's content left to uncover
 * the row's item_fast_menu layout, as far as that layout's width. A touch-down stores the touched
 * row in slidingView, and move events scroll it by the finger's horizontal travel. On release, the
 * Scroller animates the row to whichever end is nearer, and computeScroll applies each animated
 * step. The state field is set to a closing or opening value when an animation starts and is moved
 * to closed or open once it ends. A plain tap reports onDecrease for the row, and a click on the
 * uncovered menu reports onIncrease.
 */
package cn.welbero.liangdibao.Light.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import app.callback.CounterListener;
import cn.welbero.liangdibao.R;

public class CustomListView extends ListView {

    private int state = 0; // closed=0, closing=1, open=2, opening=3
    /**
     * isSwiping and isVerticalScroll lock a gesture to one direction until release;
     * isScrollingBack marks that a Scroller animation is running so computeScroll can settle the
     * state when it ends.
     */
    private boolean isSwiping, isVerticalScroll, isScrollingBack;
    private View slidingView;
    private Context context;
    // touch
    private int lastX, lastY, touchSlop, clickPosition;
    // scroll
    private Scroller scroller;
    /**
     * Width of the touched row's menu layout, read on each touch-down; it is both the clamp for
     * dragging and the fully open scroll offset.
     */
    private int maxScrollWidth;

    /**
     * Receives the tapped row's position from onDecrease and the menu row's position from
     * onIncrease.
     */
    private CounterListener actionListener;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
    }

    /**
     * Runs during drawing: while the Scroller has offsets left, it moves the row and invalidates
     * so the next frame continues the animation.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else if (isScrollingBack) {
            isScrollingBack = false;
            if (state == 1) state = 0;
            if (state == 3) state = 2;
        }
    }

    public void initScroller() {
        scroller = new Scroller(context, new LinearInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int dragX;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch while a row is open or animating is not handled; an open row gets a 200
                // ms animation from its current offset back by maxScrollWidth, ending at 0.
                if (state != 0) {
                    if (state == 2) {
                        scroller.startScroll(slidingView.getScrollX(), 0, -maxScrollWidth, 0, 200);
                        isScrollingBack = true;
                        state = 1;
                        invalidate();
                    }
                    return false;
                }
                clickPosition = pointToPosition(x, y);
                // Children are indexed from the first visible item, so adapter position 12 with
                // first visible 10 is child 2; if no row is under the finger, getChildAt returns
                // null and later events skip the row logic.
                View itemView = getChildAt(clickPosition - getFirstVisiblePosition());
                slidingView = itemView;
                if (slidingView != null) {
                    final RelativeLayout right = (RelativeLayout) slidingView.findViewById(R.id.item_fast_menu);
                    maxScrollWidth = right.getWidth();
                    right.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click closes the row at once, with no animation, before
                            // reporting the position.
                            slidingView.scrollTo(0,0);
                            state = 0;
                            if (actionListener != null){
                                actionListener.onIncrease(clickPosition);
                            }
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_MOVE: // sliding
                dragX = lastX - x;
                int dragY = lastY - y;
                // vertical
                if (isVerticalScroll) {
                    lastX = x;
                    lastY = y;
                    return super.onTouchEvent(ev);
                }
                // no item under the initial touch
                if (slidingView == null) {
                    break;
                }

                int scrollX = slidingView.getScrollX();
                // horizontal
                if (Math.abs(dragX) > Math.abs(dragY)) {
                    isSwiping = true;
                    int expectX = scrollX + dragX;
                    if (expectX <= 0) {
                        slidingView.scrollTo(0, 0);
                        return false;
                    } else if (expectX >= maxScrollWidth) {
                        slidingView.scrollTo(maxScrollWidth, 0);
                        return false;
                    } else {
                        slidingView.scrollBy(dragX, 0);
                    }
                }
                // vertical
                if (Math.abs(dragX) < Math.abs(dragY)) {
                    // Once a step is mostly vertical, all later moves in this gesture go to the
                    // ListView's own scrolling.
                    isVerticalScroll = true;
                }
                // Consuming the event during a swipe keeps the ListView from scrolling the list at
                // the same time.
                if (isSwiping) {
                    lastX = x;
                    lastY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP://bounce
                if (slidingView == null) {
                    break;
                }
                // Counts as a tap only with no swipe or vertical scroll and less than touch slop
                // of horizontal travel since the previous event.
                if (!isSwiping && !isVerticalScroll && actionListener != null && Math.abs(lastX - x) < touchSlop) {
                    actionListener.onDecrease(clickPosition);
                }
                int curScroll = slidingView.getScrollX();
                // distance to the nearer end, closed or fully open
                if (curScroll < maxScrollWidth / 2) {
                    dragX = -curScroll;
                    state = 1;
                } else {
                    dragX = maxScrollWidth - curScroll;
                    state = 3;
                }
                scroller.startScroll(curScroll, 0, dragX, 0, 200);
                isVerticalScroll = isSwiping = false;
                isScrollingBack = true;
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return super.onTouchEvent(ev);
    }
    
    public void setActionListener(CounterListener actionListener){
        this.actionListener = actionListener;
    }

}
