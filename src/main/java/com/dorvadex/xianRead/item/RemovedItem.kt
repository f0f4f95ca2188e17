package com.dorvadex.xianRead.item

import com.dorvadex.xianRead.data.DataItem
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState

/** A pager page standing for an episode taken off the shelf. */
class RemovedItem(private val episode: EpisodeUnlockState) : DataItem() {
    fun data(): EpisodeUnlockState = episode
}
