package com.dorvadex.xianRead.item

import com.dorvadex.xianRead.data.DataItem
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState

/** A pager page that outlines a series (name, intro, tags) by one of its episodes. */
class PageOutlineItem(val episode: EpisodeUnlockState) : DataItem()
