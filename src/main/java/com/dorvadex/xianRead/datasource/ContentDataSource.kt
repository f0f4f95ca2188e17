package com.dorvadex.xianRead.datasource

import androidx.lifecycle.LiveData
import com.dorvadex.xianRead.model.ContentItem

/** The paged items of each channel of a store screen. */
interface ContentDataSource {
    /** All items of [channel] loaded so far; each load posts the whole list again (unchanged when it failed). */
    fun itemsLiveData(channel: ContentItem): LiveData<List<Any>>

    /** Loads [channel]'s first page ([refresh]) or its next one. */
    fun load(channel: ContentItem, refresh: Boolean)

    /** Whether [channel] has a page after those loaded. */
    fun hasMore(channel: ContentItem): Boolean
}
