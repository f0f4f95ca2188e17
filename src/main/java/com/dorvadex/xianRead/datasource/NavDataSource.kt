package com.dorvadex.xianRead.datasource

import androidx.lifecycle.LiveData
import com.dorvadex.xianRead.model.ContentItem

/** The channels of a store screen. */
interface NavDataSource {
    /** The channels loaded; an empty list (or null) when loading failed. */
    fun channelLiveData(): LiveData<List<ContentItem>?>

    /** Loads the channels again; the answer comes through [channelLiveData]. */
    fun loadChannels()
}
