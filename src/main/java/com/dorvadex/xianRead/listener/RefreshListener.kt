package com.dorvadex.xianRead.listener

import com.torbedor.ui.smartrefresh.SmartRefreshLayout

/** Told when a [SmartRefreshLayout] starts refreshing. */
fun interface RefreshListener {
    fun onRefresh(layout: SmartRefreshLayout)
}
