// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), not served here.
// The load-more footer's texts (what it says while loading and when there is no more).
package com.jcodecraeer.xrecyclerview;

public class LoadingMoreFooter {
    public String loadingHint = "";
    public String noMoreHint = "";

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }
}
