package com.dorvadex.xianRead.loadmore

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvadex.xianRead.refresh.LoadMoreView

/**
 * Asks for the next page when [recyclerView] is scrolled to within [PRELOAD] items of its end, once at a time, while
 * load-more is on and the last answer said more data exists.
 */
class LoadMorePresenter(recyclerView: RecyclerView) {

    private var loading = false
    private var enabled = true
    private var hasMore = true
    private var listener: LoadMoreView.OnLoadMoreListener? = null

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val count = recyclerView.adapter?.itemCount ?: 0
                if (count > 0 && manager.findLastVisibleItemPosition() >= count - 1 - PRELOAD && canLoadMore()) {
                    listener?.onLoadMore()
                }
            }
        })
    }

    fun isLoading() = loading

    fun startLoading() {
        loading = true
    }

    fun canLoadMore() = enabled && hasMore && !loading

    /** A successful answer tells whether more data exists ([hasMoreData]); a failed one keeps what was known. */
    fun finishLoading(isRefresh: Boolean, success: Boolean, hasMoreData: Boolean, isFormat: Boolean) {
        loading = false
        if (success) hasMore = hasMoreData
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setLoadMoreListener(listener: LoadMoreView.OnLoadMoreListener?) {
        this.listener = listener
    }

    private companion object {
        const val PRELOAD = 2
    }
}
