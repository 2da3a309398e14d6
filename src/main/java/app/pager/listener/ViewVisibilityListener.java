/*
 * Callbacks for a view being shown or hidden, each passing a flag.
 */
package app.pager.listener;

import android.view.View;

public interface ViewVisibilityListener {
    void onViewShown(boolean flag,View view);

    void onViewHidden(boolean flag,View view);



}
