package com.dorvadex.xianRead.preload

import com.bytedance.playerkit.player.volcengine.daishu.preload.DsPreloadCallback
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsPreloadListener
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsStrategyManager
import com.dorvadex.xianRead.source.PreRenderSource
import com.dorvadex.xianRead.strategy.StrategyCommon
import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.o0O0ooO
import com.ss.ttvideoengine.source.Source

/**
 * The preload strategy of one page: once started, refresh() queues the page's sources after the playing one (as many
 * as StrategyCommon says) and preloads them one at a time, each result going to the listener under the page name.
 * preload() puts a requested source first, started or not. cancelAll() empties the queue; a preload still running
 * then reports canceled (5).
 */
class PreloadStrategy(
    private val pageName: String,
    private val manager: DsStrategyManager,
    scene: Int,
    private val listener: DsPreloadListener
) {
    private val common = StrategyCommon()
    private val queue = ArrayList<PreRenderSource>()
    private var running = false
    private var started = false
    private var generation = 0

    @Synchronized
    fun start() {
        started = true
        refresh()
    }

    @Synchronized
    fun refresh() {
        if (!started) {
            return
        }
        val sources = manager.getStrategySources(pageName) ?: return
        queue.clear()
        queue.addAll(sources.drop(manager.getPlayIndex() + 1).take(common.preloadCount))
        next()
    }

    @Synchronized
    fun preload(source: PreRenderSource, nextPlayDuration: Int) {
        queue.remove(source)
        queue.add(0, source)
        next()
    }

    @Synchronized
    fun cancelAll() {
        queue.clear()
        generation++
        running = false
    }

    private fun next() {
        if (running || queue.isEmpty()) {
            return
        }
        val source = queue.removeAt(0)
        val taskGeneration = generation
        running = true
        val task = o0O0ooO(source, common.preloadSizeKb * 1024L)
        task.OooOo0(DsPreloadCallback(pageName, source.vid(), object : DsPreloadListener {
            override fun onResult(result: Int, vid: String, source: Source?, pageName: String) {
                finished(taskGeneration, result, vid, source)
            }
        }, source))
        o00O.oo0o0O0(task)
    }

    private fun finished(taskGeneration: Int, result: Int, vid: String, source: Source?) {
        val current: Boolean
        synchronized(this) {
            current = taskGeneration == generation
            if (current) {
                running = false
            }
        }
        listener.onResult(if (current) result else 5, vid, source, pageName)
        synchronized(this) {
            if (current) {
                next()
            }
        }
    }
}
