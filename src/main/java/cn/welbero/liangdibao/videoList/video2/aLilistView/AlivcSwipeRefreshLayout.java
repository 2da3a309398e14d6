/*
 * Adds nothing to SwipeRefreshLayout. Both constructors pass their arguments to it unchanged, and
 * the two-argument one is the one used for inflation from XML.
 */
package cn.welbero.liangdibao.videoList.video2.aLilistView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh frame around the video list.
 */
public class AlivcSwipeRefreshLayout extends SwipeRefreshLayout {

    public AlivcSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AlivcSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
