package com.dorvadex.xianRead.refresh

/** A view that refreshes its list on a pull. */
interface RefreshView {
    fun setRefreshEnabled(isEnabled: Boolean)
    fun isRefreshEnabled(): Boolean
    fun isRefreshing(): Boolean
    fun autoRefresh()
    fun finishRefresh()
    fun setRefreshListener(listener: OnRefreshListener)

    fun interface OnRefreshListener {
        fun onRefresh()
    }
}
