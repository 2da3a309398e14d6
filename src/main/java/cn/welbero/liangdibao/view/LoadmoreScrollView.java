package cn.welbero.liangdibao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it has been scrolled to the bottom, so the page can
 * load more.
 */
public class LoadmoreScrollView extends ScrollView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public OnLoadMoreListener onLoadMoreListener;

    public LoadmoreScrollView(Context context) {
        super(context);
    }

    public LoadmoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onLoadMoreListener != null && t > oldt && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
