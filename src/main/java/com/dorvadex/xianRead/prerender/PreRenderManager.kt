/*
 * Schedules and tracks pre-rendering of videos near the one playing, for a strategy manager seen
 * through Host. onSourceNear filters by distance from the play index, schedulePreRender passes
 * work to a lazily created single-thread executor, and preRenderAndTrim starts one
 * PreRenderController per vid, then drops controllers and engines too far behind or ahead.
 * Controllers and the owned PreRenderEngineCache are both keyed by vid, and getRenderedEngine
 * records each cache lookup in the host's renderSuccess map. init must run before trimming can use
 * indices, and onDestroy shuts the executor down.
 */
package com.dorvadex.xianRead.prerender

import android.content.Context
import android.util.Log
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsStrategyManager
import com.bytedance.playerkit.player.volcengine.preload.MyStrategyManager
import com.dorvadex.xianRead.render.PreRenderController
import com.dorvadex.xianRead.render.PreRenderListener
import com.dorvadex.xianRead.source.PreRenderSource
import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.source.Source
import com.ss.ttvideoengine.utils.OooOOO0
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlin.math.absoluteValue

class PreRenderManager(manager: Host) {

    /** What it reads of the strategy manager it works for: MyStrategyManager, or one page of DsStrategyManager. */
    interface Host {
        val sourcesIndex: Map<String, Int>
        val source: List<PreRenderSource>?
        val playIndex: Int
        val renderSuccess: MutableMap<String, Boolean>
    }

    /**
     * Each property reads through to the manager on every access, so later changes in the manager
     * are seen.
     */
    constructor(manager: MyStrategyManager) : this(object : Host {
        override val sourcesIndex get() = manager.sourcesIndex
        override val source get() = manager.source
        override val playIndex get() = manager.playIndex
        override val renderSuccess get() = manager.renderSuccess
    })

    /**
     * Adapts one named page; a page with no index map reads as empty, so every vid falls to index
     * 0 in the lookups below.
     */
    constructor(manager: DsStrategyManager, pageName: String) : this(object : Host {
        override val sourcesIndex get() = manager.getSourcesIndex(pageName) ?: emptyMap<String, Int>()
        override val source get() = manager.getStrategySources(pageName)
        override val playIndex get() = manager.getPlayIndex()
        override val renderSuccess get() = manager.renderSuccess
    })

    private val strategyManager: Host = manager
    private var appContext: Context? = null
    private val controllers = ConcurrentHashMap<String, PreRenderController>()
    private val engineCache = PreRenderEngineCache()
    /**
     * Largest distance in list positions from the play index at which onSourceNear still schedules
     * a source.
     */
    private var preloadDistance = 2
    /**
     * The same provider handed to the engine cache; the controller trimming in preRenderAndTrim
     * reads indices from it.
     */
    var engineCreator: PreRenderEngineCache.SourceIndexProvider? = null

    /**
     * Written by callers and read on the executor thread, so it is volatile.
     */
    @Volatile
    var currentVid: String = ""

    /**
     * 初始化 PreRenderManager
     */
    fun init(context: Context, onCreateEngine: PreRenderEngineCache.SourceIndexProvider) {
        this.appContext = context.applicationContext
        // 初始化 engine 缓存
        this.engineCache.init(context, onCreateEngine)
        engineCreator = onCreateEngine
    }

    /**
     * The play index is taken when the task is queued and passed on, so trimming compares against
     * the position at scheduling time; the task checks the controller map again because two calls
     * can queue before either runs.
     */
    fun schedulePreRender(source: Source) {
        val sIndex =
            strategyManager.sourcesIndex.get(source.vid()) ?: 0
        val playIndex = strategyManager.sourcesIndex.get(currentVid) ?: 0
        // 如果已存在缓存或已启动预渲染，则忽略
        if (controllers.containsKey(source.vid())) {
            return
        }

        postTask {
            preRenderAndTrim(
                this@PreRenderManager, source, playIndex
            )
        }
    }

    var executor: ScheduledExecutorService? = null

    fun removeControllerFor(source: Source?) {
        val removed = controllers.remove(source?.vid())
        removed?.stop()
    }


    private fun preRenderAndTrim(manager: PreRenderManager, source: Source, scheduledPlayIndex: Int) {
        if (manager.controllers.containsKey(source.vid())) {
            return
        }
        val sIndex =
            manager.strategyManager.sourcesIndex.get(source.vid()) ?: 0
        val playIndex =
            manager.strategyManager.sourcesIndex.get(manager.currentVid) ?: 0
        val controller = PreRenderController(engineCache)
        controller.setListener(object : PreRenderListener {
            override fun onPreRenderStart(engine: o00O?, source: Source?) {
                Log.e("marlow", "首帧 onPreRenderStart2:" + source?.vid())
            }

            override fun onPreRenderError(
                engine: o00O?,
                source: Source?,
                code: Int,
                error: OooOOO0?
            ) {
                Log.e("marlow", "首帧 onPreRenderError:" + source?.vid())
                // 释放 engine 并移出缓存
                if (engine != null) {
                    engine.release()
                    manager.engineCache.removeEngine(source?.vid())
                }
                manager.removeControllerFor(source)
            }

            override fun onPreRenderSuccess(engine: o00O?, source: Source?) {
                Log.e("marlow", " 首帧 onPreRenderSuccess:" + source?.vid())
            }
        })
        controller.setSource(source)
        controller.start()
        Log.e("marlow", "sControllers marlowadd :" + source.vid())
        manager.controllers[source.vid()] = controller
        // Engine trimming goes by currentVid's index, while the controller loop below also
        // compares against the index fixed at scheduling time.
        manager.engineCache.trimEngines(manager.currentVid)
        // 裁剪：移除多余 engine
        for (entry in manager.controllers) {
            val entryPlayIndex =
                manager.engineCreator?.getIndex(entry.key) ?: 0
            val curPlayIndex =
                manager.engineCreator?.getIndex(manager.currentVid) ?: 0
            // Example: current index 6 removes entries at 4 or lower; with scheduled index 2, an
            // entry at 6 is removed (6 - 2 > 3) while one at 5 stays.
            if (curPlayIndex > entryPlayIndex + 1) {
                val removedEngine = manager.detachEngine(entry.key)
                removedEngine?.releaseAsync()
                Log.e("marlow", "sControllers marlowremove :" + source.vid())
                manager.controllers.remove(entry.key)?.stop()
            } else {
                if (scheduledPlayIndex < entryPlayIndex) {
                    if (kotlin.math.abs(entryPlayIndex - scheduledPlayIndex) > 3) {
                        val removedEngine = manager.detachEngine(entry.key)
                        removedEngine?.releaseAsync()
                        manager.controllers.remove(entry.key)?.stop()
                    }
                }
            }
        }
    }

    /**
     * Returns without scheduling when the host has no source list; an unknown vid counts as index
     * 0, so with play index 1 it is within distance 2 and gets scheduled.
     */
    fun onSourceNear(source: Source) {
        strategyManager.source ?: return
        val curIndex = strategyManager.playIndex
        val itemIndex = strategyManager.sourcesIndex.get(source.vid()) ?: 0
        val loadAheadCount: Int = (curIndex - itemIndex).absoluteValue
        if (loadAheadCount <= preloadDistance) {
            // 只有在距离满足时才执行预渲染
            schedulePreRender(source)
        }
    }

    /**
     * Writes true or false into renderSuccess on every lookup, so the host sees whether a
     * pre-rendered engine was there when asked.
     */
    fun getRenderedEngine(vid: String): o00O? {
        val engine = engineCache.getEngine(vid)
        if (engine != null) {
            // engine 已缓存
            strategyManager.renderSuccess.put(vid, true)
        } else {
            strategyManager.renderSuccess.put(vid, false)
        }
        return engine
    }

    /**
     * Stops the controller and removes both entries but does not release the engine, so the caller
     * owns what is returned.
     */
    fun detachEngine(vid: String): o00O? {
        controllers.remove(vid)?.stop()
        return engineCache.removeEngine(vid)
    }


    /**
     * Releases cached engines before stopping controllers; the executor stays alive, and only
     * onDestroy shuts it down.
     */
    fun releaseAll() {
        strategyManager.renderSuccess.clear()
        engineCache.releaseAll()
        controllers.values.forEach { it.stop() }
        controllers.clear()
    }

    /**
     * Synchronized with onDestroy so the executor is not created and shut down at the same time; a
     * post after onDestroy creates a new one.
     */
    @Synchronized
    fun postTask(runnable: Runnable?) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor()
        }
        executor!!.execute(runnable)
    }

    /**
     * shutdown lets already queued tasks finish but refuses new ones on that executor.
     */
    fun onDestroy() {
        synchronized(this) {
            executor?.shutdown()
            executor = null
        }
    }

    fun doNothing() {
    }

}
