package com.dorvadex.xianRead.state

/** What a paged page shows: a load running, a page loaded (first or next), or a load that failed. */
sealed class UiState {
    object Loading : UiState()

    data class Success(val isRefresh: Boolean, val hasMore: Boolean) : UiState()

    data class Error(val isRefresh: Boolean, val isEmpty: Boolean, val message: String) : UiState()
}
