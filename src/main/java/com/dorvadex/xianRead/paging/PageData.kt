package com.dorvadex.xianRead.paging

/** One page of a numbered list answer. */
interface PageData<T> {
    fun hasNextPage(): Boolean
}
