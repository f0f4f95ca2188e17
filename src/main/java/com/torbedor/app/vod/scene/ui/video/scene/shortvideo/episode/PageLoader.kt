package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

/** Loads the episodes of a chooser page; [loadedPages] tells, per play id, which pages are loaded. */
interface PageLoader<T> {
    val loadedPages: Map<Long, Map<Int, Boolean>>

    /** Loads episodes [start]..[end] (orders, inclusive) of play [id] (album [sourceId], source [type]). */
    fun load(id: Int, sourceId: Long, start: Int, end: Int, type: Int)
}
