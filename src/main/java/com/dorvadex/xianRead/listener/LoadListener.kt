package com.dorvadex.xianRead.listener

import com.torbedor.ui.smartrefresh.SmartRefreshLayout

/** Told when a [SmartRefreshLayout] starts loading more. */
fun interface LoadListener {
    fun onLoadMore(layout: SmartRefreshLayout)
}
