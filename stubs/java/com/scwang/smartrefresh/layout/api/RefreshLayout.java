// Stand-in for the SmartRefreshLayout 1.x library, which no registry serves: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** What a refresh/load-more listener is handed: the layout, so it can end the pull. */
public interface RefreshLayout {

    void finishRefresh();

    void finishLoadMore();
}
