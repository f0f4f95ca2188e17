package com.bytedance.playerkit.player.volcengine.preload

import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.source.Source

/**
 * The single-page preload strategy: once started, preloads the sources after the playing one (as many as the
 * manager's StrategyCommon says, that much of each), one at a time with MyPreloadSync, and hands each result to the
 * listener on the main thread. A new window replaces the running one, whose later results are dropped; stop() ends it.
 */
class MyStrategyPreload(
    private val manager: MyStrategyManager,
    scene: Int,
    private val listener: MyPreloadListener
) {
    private var started = false

    @Volatile
    private var sync: MyPreloadSync? = null

    fun start() {
        started = true
        updateSource()
    }

    fun stop() {
        started = false
        sync?.stop()
        sync = null
    }

    /** Preloads the window after the playing source again. */
    fun updateSource() {
        if (!started) {
            return
        }
        val sources = manager.source ?: return
        val common = manager.mStrategyCommon ?: return
        val window = sources.drop(manager.playIndex + 1).take(common.preloadCount)
        sync?.stop()
        val next = MyPreloadSync(window, common.preloadSizeKb)
        next.setListener(object : MyPreloadListener {
            override fun onResult(result: Int, videoID: String, source: Source?) {
                if (sync === next) {
                    listener.onResult(result, videoID, source)
                }
            }
        })
        sync = next
        next.start()
    }

    fun updateConfig() {
        updateSource()
    }

    /** The playing engine has buffered what it needs: the bandwidth is free for the window. */
    fun onCacheEnd(playEngine: o00O) {
        updateSource()
    }
}
