package com.bytedance.playerkit.player.volcengine.preload

import com.ss.ttvideoengine.source.Source

/**
 * Result of one preload: result 2 preloaded, 3 failed, 5 canceled.
 */
interface MyPreloadListener {
    fun onResult(result: Int, videoID: String, source: Source?)
}
