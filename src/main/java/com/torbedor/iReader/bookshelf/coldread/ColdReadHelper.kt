package com.torbedor.iReader.bookshelf.coldread

import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState

/** Watch records and shelf entries made from an episode. */
object ColdReadHelper {
    fun toReadHistory(episode: EpisodeUnlockState): ReadHistory = ReadHistory(
        episode.albumId.toString(), episode.playId, episode.seriesTitle, episode.episodeOrder, episode.playProgress
    )
}

/** The shelf entry of the episode's drama, keyed by play id; none without an episode. */
fun EpisodeUnlockState?.convertBookInfo(): BookInfo? =
    this?.let { BookInfo(it.playId.toString(), it.seriesTitle, it.coverUrl) }
