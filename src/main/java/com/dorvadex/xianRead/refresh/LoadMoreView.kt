package com.dorvadex.xianRead.refresh

/** A view that loads the next page of its list. */
interface LoadMoreView {
    fun canLoadMore(): Boolean
    fun isLoading(): Boolean
    fun startLoading()

    /** [newFootData]: more data exists; [isFormat]: the content is gone (off the shelf) rather than unreachable. */
    fun finishLoading(isRefresh: Boolean, success: Boolean, newFootData: Boolean, isFormat: Boolean)
    fun setLoadMoreEnabled(isEnable: Boolean)
    fun setLoadMoreListener(listener: OnLoadMoreListener)

    fun interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
