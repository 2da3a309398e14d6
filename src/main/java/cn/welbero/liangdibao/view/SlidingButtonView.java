package cn.welbero.liangdibao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to reveal its buttons. Its one child holds the row's content (as
 * wide as the row) followed by the buttons; the part of the child beyond the row's width is the
 * menu. Letting go past half the menu's width opens it, otherwise the row slides back.
 */
public class SlidingButtonView extends HorizontalScrollView {

    public SlidingButtonListener listener;
    public boolean menuOpen = false;

    public interface SlidingButtonListener {
        void onMenuOpened(View view);

        /**
         * Called when this row is touched, before it can open, so that another open row closes.
         */
        void closeOtherMenus(SlidingButtonView view);
    }

    public SlidingButtonView(Context context) {
        super(context);
        init();
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(SlidingButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Width of the buttons: the child's width beyond this view's own width.
     */
    public int getMenuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(menuOpen ? getMenuWidth() : 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.closeOtherMenus(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                settle();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Opens or closes the menu after a drag, by how far the row was slid.
     */
    public void settle() {
        int menuWidth = getMenuWidth();
        if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
            smoothScrollTo(menuWidth, 0);
            menuOpen = true;
            if (listener != null) {
                listener.onMenuOpened(this);
            }
        } else {
            smoothScrollTo(0, 0);
            menuOpen = false;
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
        menuOpen = false;
    }
}
