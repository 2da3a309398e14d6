package app.common.base.view.pager.layout.listener;

import android.view.View;

/**
 * Page events of a full-screen paging list (the video list): the first page is laid out, a page
 * left the screen (isNext: it went up), a page settled on screen (isBottom: it is the last one).
 */
public interface PagerCallback {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position, View view);

    void onPageSelected(int position, boolean isBottom, View view);
}
