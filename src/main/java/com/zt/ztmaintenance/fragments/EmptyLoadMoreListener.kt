package com.zt.ztmaintenance.fragments

import com.zt.ztlibrary.View.SwipeRefreshView

/**
 * Holds no state, so one shared instance serves every view that installs it.
 */
internal object EmptyLoadMoreListener : SwipeRefreshView.OnLoadMoreListener {
    // The company list has no paging, so loading more does nothing.
    override fun onLoadMore() {
    }
}
