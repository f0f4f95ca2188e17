/*
 * Coordinates the preload and pre-render strategies for an ordered list of video sources, which it
 * keeps with a map from vid to list position. Most public calls queue their work on one lazily
 * created single-thread executor, so the list, the map, the current vid and the strategy objects
 * change in the order the tasks were submitted. enable builds the PreRenderManager on the caller's
 * thread and gives it a lookup into sourcesIndex, then queues creation of MyStrategyPreload, whose
 * listener passes result-2 sources to onSourceNear. setStrategySources, addStrategySources and
 * changePlay rebuild or extend the index, move the current position and ask the preload strategy
 * to refresh. instance() returns one shared object held by Holder.
 */
package com.bytedance.playerkit.player.volcengine.preload

import android.content.Context
import android.text.TextUtils
import com.dorvadex.xianRead.strategy.StrategyCommon
import com.dorvadex.xianRead.strategy.StrategyStatic
import com.dorvadex.xianRead.settings.PlayListener
import com.dorvadex.xianRead.settings.SettingsManager
import com.dorvadex.xianRead.buffer.BufferListener
import com.dorvadex.xianRead.buffer.BufferMonitor
import com.dorvadex.xianRead.source.PreRenderSource
import com.dorvadex.xianRead.prerender.PreRenderEngineCache
import com.dorvadex.xianRead.prerender.PreRenderManager
import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.o00OOO00
import com.ss.ttvideoengine.source.Source
import com.ss.ttvideoengine.utils.o00oO0o
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlin.jvm.JvmStatic

/**
 * 性能优化-管理模块
 * 管理不同性能优化策略
 */
 class MyStrategyManager {

    private val TAG = "Strategy Manager"

     var mStrategyCommon: StrategyCommon? = StrategyCommon()
     /**
      * List position is the index stored in sourcesIndex; the source getter exposes this live list
      * to any thread.
      */
     var mStrategySources: ArrayList<PreRenderSource>? = ArrayList()
     var mExecutor: ScheduledExecutorService? = null
     var mListener: PlayListener? = null
     var mStrategyPreload: MyStrategyPreload? = null
     /**
      * playEngine reads through this weak reference, so it yields null once the referent is
      * collected or if nothing was set.
      */
     var mPlayEngine: WeakReference<o00O>? = null
        private set

    @Volatile
     var sourcesIndex = ConcurrentHashMap<String, Int>()
     var currentVid = ""
     var mStrategyStatic: StrategyStatic? = null
     /**
      * Index of currentVid, 0 when the vid is empty or unknown, so an unknown vid looks the same
      * as the first source.
      */
     var mPlayIndex = 0
     var preRenderManager: PreRenderManager? = null
     var mControlEngineRelease = true
     var mPreloadFirst = true
     var renderSuccess = ConcurrentHashMap<String, Boolean>()

    init {
        sourcesIndex.clear()
    }

     val playEngine: o00O?
        get() = mPlayEngine?.get()

     val playIndex: Int
        get() = mPlayIndex

     val source: List<PreRenderSource>?
        get() = mStrategySources

    fun setListener(mListener: PlayListener?) {
        this.mListener = mListener
    }

    fun addStrategySources(strategySources: List<PreRenderSource>?) {
        runOnWorkThread {
            o00oO0o.OooO0O0(TAG, "addStrategySources")
            if (strategySources != null) {
                // Appended sources are indexed after the existing ones.
                var index = mStrategySources!!.size
                mStrategySources!!.addAll(strategySources)
                strategySources.forEach { source ->
                    sourcesIndex[source.vid()] = index++
                }
                mStrategyPreload?.updateSource()
            }
        }
    }

    fun changePlay(vid: String) {
        runOnWorkThread {
            // A repeated call with the current vid does nothing.
            if (!TextUtils.equals(vid, currentVid)) {
                // 更新playEngine 索引
                updateEngineIndex(vid)
                // Creates the preload strategy with scene 0 if enable has not already created it.
                initPreload(0)
                mStrategyPreload?.updateSource()
                // 预渲染
                preRenderManager?.doNothing()
            }
        }
    }

    fun clearAll() {
        runOnWorkThread {
            o00oO0o.OooO0O0(TAG, "clearAll")
            if (mStrategyPreload != null) {
                mStrategyPreload?.stop()
                // Dropping the strategy means the next initPreload builds a new one with the scene
                // it is given; sourcesIndex, currentVid and mPlayIndex keep their values.
                mStrategyPreload = null
            }
            if (mStrategyStatic != null) {
                mStrategyStatic = null
            }
            stopBufferCheck()
            mStrategySources!!.clear()
            preRenderManager?.releaseAll()
        }
    }

    fun controlEngineRelease(controlEngineRelease: Boolean) {
        runOnWorkThread {
            mControlEngineRelease = controlEngineRelease
        }
    }

    fun enable(type: Int, scene: Int, context: Context) {
        // Pre-render setup runs on the caller's thread; preload creation runs in the queued task
        // below.
        if (preRenderManager == null) {
            // Created once and kept across clearAll, but init runs on every enable call.
            preRenderManager = PreRenderManager(this)
        }
        preRenderManager?.init(context, object : PreRenderEngineCache.SourceIndexProvider {
            override fun getIndex(vid: String): Int {
                // Unknown vids report position 0.
                return sourcesIndex[vid] ?: 0
            }
        })

        runOnWorkThread {
            o00oO0o.OooO0O0(TAG, "enable type:$type, scene:$scene")
            // The scene only counts when the strategy is created, so if changePlay ran first it
            // stays at scene 0.
            initPreload(scene)
            if (mStrategyStatic == null) {
                mStrategyStatic = StrategyStatic(0)
            }
            // Only type 1 starts preloading and buffer monitoring; other types just create the
            // objects.
            if (type == 1) {
                if (mStrategyPreload != null) {
                    mStrategyPreload?.start()

                    startBufferCheck()
                }
            }
        }
    }

    private fun initPreload(scene: Int) {
        if (mStrategyPreload == null) {
            mStrategyPreload = MyStrategyPreload(this, scene, object : MyPreloadListener {
                override fun onResult(result: Int, vid: String, source: Source?) {
                    // Only result code 2 with a non-null source reaches pre-rendering; other
                    // results are ignored.
                    if (result == 2 && source != null) {
                        preRenderManager?.onSourceNear(source)
                    }
                }
            })
        }
    }

    private fun startBufferCheck() {
        if (mStrategyPreload != null) {
            // Observes whatever engine the weak reference holds now, which may be null.
            BufferMonitor.getInstance().observe(playEngine, object : BufferListener {
                override fun onCacheEnd(playEngine: o00O) {
                    // Switches back to the work thread, and rechecks the strategy because clearAll
                    // may have cleared it.
                    runOnWorkThread {
                        if (mStrategyPreload != null) mStrategyPreload?.onCacheEnd(playEngine)
                    }
                }

                override fun onCacheSize(playEngine: o00O, size: Long) {
                    runOnWorkThread {
                        mStrategyPreload
                    }
                }
            })
        }
    }

    private fun stopBufferCheck() {
        BufferMonitor.getInstance().stop()
    }


    private fun updateEngineIndex(vid: String) {
        currentVid = vid
        preRenderManager?.currentVid = vid
        // For sources [a, b, c], "c" gives 2, while "x" and "" give 0.
        mPlayIndex = if (TextUtils.isEmpty(vid)) 0 else sourcesIndex[vid] ?: 0
    }

    fun updateSettings() {
        // Runs on the caller's thread before queuing, so the queued updateConfig calls see the
        // updated settings.
        SettingsManager.getInstance().update()
        runOnWorkThread {
            mStrategyCommon!!.updateConfig()
            mStrategyPreload?.updateConfig()
            mStrategyStatic?.updateConfig()
        }
    }

    fun onPrepared(info: o00OOO00?) {
        runOnWorkThread {
            if (mStrategyStatic != null) {
                mStrategyStatic?.onPrepared(info)
            }
        }
    }



    fun preloadFirst(preloadFirst: Boolean) {
        runOnWorkThread {
            mPreloadFirst = preloadFirst
        }
    }

    @Synchronized
    fun runOnWorkThread(task: Runnable?) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        mExecutor?.execute(task!!)
    }

    /**
     * With the default empty vid, currentVid becomes empty and both refreshes below are skipped.
     */
    fun setStrategySources(strategySources: List<PreRenderSource>?, vid: String = "") {
        runOnWorkThread {
            o00oO0o.OooO0O0(TAG, "setStrategySources")
            if (strategySources != null) {
                mStrategySources?.clear()
                mStrategySources?.addAll(strategySources)
                // Index is the list position. For sources [a, b, c] the map becomes a=0, b=1, c=2,
                // and a duplicate vid keeps its last position. Keys for vids no longer in the list
                // are removed.
                sourcesIndex.clear()
                var index = 0
                mStrategySources?.forEach { source ->
                    sourcesIndex[source.vid()] = index++
                }

                // 是否能够执行 source 更新，进行预加载
                updateEngineIndex(vid)
                if (mStrategyPreload != null && !TextUtils.isEmpty(currentVid)) mStrategyPreload?.updateSource()
                if (preRenderManager != null && !TextUtils.isEmpty(currentVid)) preRenderManager?.doNothing()
            }
        }
    }

    companion object {

        /**
         * Companion values are shared by every instance of the class, not kept per instance.
         */
        var renderCount = 2

        var isRenderPrevious = true

        @JvmStatic
        fun instance(): MyStrategyManager {
            return Holder.instance
        }
    }


    private object Holder {
        val instance = MyStrategyManager()
    }
}
