package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

/** The episode chooser shows episodes in pages of [PAGE_SIZE]. */
object PageUtil {
    const val PAGE_SIZE = 30

    /** Pages needed for [total] episodes: 95 episodes take 4 pages. */
    fun pageCount(total: Int): Int = (total.coerceAtLeast(0) + PAGE_SIZE - 1) / PAGE_SIZE
}
