package com.dorvadex.xianRead.paging

/**
 * Where a paged list stands: the last page loaded ([pageIndex], 0 before the first), whether more pages exist, the
 * load under way and the error of the last failed load.
 */
data class PagingData(
    val pageIndex: Int,
    val hasMore: Boolean,
    val loadState: LoadState,
    val error: Throwable? = null,
) {
    enum class LoadState { Idle, Refreshing, LoadingMore, Failed }
}
