/*
 * A ScrollView that forwards each change of scroll position to one registered listener, passing
 * itself with the new and old offsets.
 */
package cn.welbero.liangdibao.NJWorld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    /**
     * Null until set, and then scrolling only moves the view; setting again replaces the previous
     * listener.
     */
    public ScrollViewListener scrollViewListener = null;
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Super runs first so the view's own scroll handling is done before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged3(this, x, y, oldx, oldy);
        }
    }
    /**
     * 给ScrollView设置滑动监听，提供给外界使用
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
    /**
     * 定义滑动监听器的接口，以便调用的地方能够获得滑动的位置
     */
    public interface ScrollViewListener {
        void onScrollChanged3(ScrollView scrollView, int x, int y, int oldx,
                             int oldy);
    }
}
