package com.torbedor.ui.smartrefresh

/** What a [SmartRefreshLayout] is doing; its header and footer are told each change. */
enum class RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading, LoadFailed, NoMoreData
}
