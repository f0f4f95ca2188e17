package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

/**
 * One cell of the episode chooser: the episode's [order] ([index] counts the same way), whether it was taken off
 * ([isOffline]), is still locked ([isPaid]) or open to watch ([isSpecial]), or is not loaded yet ([isPlaceholder]).
 */
data class Episode(
    val order: Int,
    val index: Int = order,
    val isOffline: Boolean = false,
    val isPaid: Boolean = false,
    val isSpecial: Boolean = false,
    val isPlaceholder: Boolean = false,
)
