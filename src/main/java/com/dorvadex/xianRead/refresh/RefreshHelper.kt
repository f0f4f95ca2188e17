package com.dorvadex.xianRead.refresh

/** Refresh contract of a list's data holder. */
interface RefreshHelper {
    /** What a refresh asks of the data holder. */
    interface Callback {
        fun onRefresh()
    }
}
