package com.dorvadex.xianRead.paging

import com.google.gson.annotations.SerializedName

/** Cursor paging of the app's server lists. */
object Paging {
    /**
     * A list answer's cursor: where the list started ([startCursor]) and where this page ended ([currentCursor]),
     * both sent back to ask for the next page, and whether one exists.
     */
    data class PagingInfo(
        @SerializedName("start_cursor") val startCursor: Long? = null,
        @SerializedName("current_cursor") val currentCursor: Long? = null,
        @SerializedName("has_more") val hasMore: Boolean? = null,
    )
}
