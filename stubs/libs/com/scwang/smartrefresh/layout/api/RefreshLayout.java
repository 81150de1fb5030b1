// Stand-in for SmartRefreshLayout (1.1.x API), written for this project: what a listener or a
// header/footer creator is handed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled);
}
