package com.dorvadex.xianRead.pager

import com.dorvadex.xianRead.paging.PagingData
import com.dorvadex.xianRead.paging.PagingData.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Keeps count of a list loaded page by page ([pageSize] items a page): the pages loaded, whether more exist and the
 * load under way. [pagesFlow] tells each page that lands, [loadStateFlow] each change of the load state.
 */
class Pager<Item>(val pageSize: Int) {

    private val state = MutableStateFlow(PagingData(0, true, LoadState.Idle))

    fun pagesFlow(): Flow<PagingData> = state.filter { it.loadState == LoadState.Idle }

    fun loadStateFlow(): Flow<PagingData> = state.map { it }.distinctUntilChanged { a, b -> a.loadState == b.loadState }

    fun nextPageIndex(): Int = state.value.pageIndex + 1

    fun startRefresh() {
        state.value = state.value.copy(loadState = LoadState.Refreshing, error = null)
    }

    fun startLoadMore() {
        state.value = state.value.copy(loadState = LoadState.LoadingMore, error = null)
    }

    /** The page's items, now the whole list. */
    fun refreshWithPage(page: Page<Item>): List<Item> {
        state.value = PagingData(page.pageIndex, page.hasMore, LoadState.Idle)
        return page.items
    }

    /** The page's items, to go after those loaded before. */
    fun appendPage(page: Page<Item>): List<Item> {
        state.value = PagingData(page.pageIndex, page.hasMore, LoadState.Idle)
        return page.items
    }

    fun refreshFailed(e: Throwable) {
        state.value = state.value.copy(loadState = LoadState.Failed, error = e)
    }

    fun loadMoreFailed(e: Throwable) {
        state.value = state.value.copy(loadState = LoadState.Failed, error = e)
    }
}
