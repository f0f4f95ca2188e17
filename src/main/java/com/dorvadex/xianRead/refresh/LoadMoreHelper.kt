package com.dorvadex.xianRead.refresh

/** Load-more contract of a list's data holder. */
interface LoadMoreHelper {
    /** What a load-more asks of the data holder. */
    interface Callback {
        fun onLoadMore()
    }
}
