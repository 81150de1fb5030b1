// Stand-in for SmartRefreshLayout (1.1.x API), written for this project: the view shown below the
// content while loading more and once there is no more data.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

public interface RefreshFooter {
    @NonNull
    View getView();

    /**
     * Called by the layout: pulling true while the content is being pulled up (ready once far
     * enough to load on release), loading true until a finishLoadMore call, noMoreData as last set.
     */
    void onStateChanged(boolean pulling, boolean ready, boolean loading, boolean noMoreData);
}
