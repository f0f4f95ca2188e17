package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

/**
 * The episode playing, as the episode chooser sees it. Its series (play [id], [albumId], [totalCount] episodes,
 * source [type]) is filled in by the detail view model, which knows the loaded episodes.
 */
class EpisodeInfo(
    val authorId: String,
    val authorName: String,
    val duration: Long,
    val episodeId: Long,
    val episodeNumber: Int,
    val episodeTitle: String,
    val videoUrl: String,
    val coverUrl: String,
    val description: String,
) {
    var id: Int = 0
    var albumId: Long = 0L
    var totalCount: Int = 0
    var type: Int = 0

    val sourceId: Long get() = albumId

    /** The episode's order in its series. */
    val order: Int get() = episodeNumber

    /** The order the chooser marks as playing. */
    val currentOrder: Int get() = episodeNumber
}
