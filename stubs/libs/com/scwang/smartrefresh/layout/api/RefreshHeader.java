// Stand-in for SmartRefreshLayout (1.1.x API), written for this project: the view shown above the
// content while pulling down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

public interface RefreshHeader {
    @NonNull
    View getView();

    /**
     * Called by the layout: pulling true while the content is being pulled down (ready once far
     * enough to refresh on release), refreshing true until finishRefresh.
     */
    void onStateChanged(boolean pulling, boolean ready, boolean refreshing);
}
