package com.bytedance.playerkit.player.volcengine.daishu.preload

import com.ss.ttvideoengine.source.Source

/**
 * Result of one preload of a page: result 2 preloaded, 3 failed, 5 canceled.
 */
interface DsPreloadListener {
    fun onResult(result: Int, vid: String, source: Source?, pageName: String)
}
