/*
 * Keeps pre-render engines keyed by video id: createEngine builds and stores one for each
 * PreRenderSource, getEngine and removeEngine hand them out or take them away, and trimEngines and
 * releaseAll release them. Trimming compares list positions from the SourceIndexProvider given to
 * init, so nothing is trimmed before init runs.
 */
package com.dorvadex.xianRead.prerender

import android.content.Context
import com.bytedance.playerkit.player.volcengine.createPreRenderEngine
import com.dorvadex.xianRead.render.EngineCreator
import com.dorvadex.xianRead.source.PreRenderSource
import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.source.Source
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

class PreRenderEngineCache: EngineCreator {

    private var appContext: Context? = null
    var indexProvider: SourceIndexProvider? = null
    private val engines = ConcurrentHashMap<String, o00O>()
    interface SourceIndexProvider {
        fun getIndex(vid: String): Int
    }

    fun init( context: Context?, onCreateEngine: SourceIndexProvider) {
        appContext = context
        indexProvider = onCreateEngine
    }

    fun removeEngine(vid: String?): o00O? {
        return engines.remove(vid)
    }

    /**
     * Returns null for a null source or any source that is not a PreRenderSource; a new engine
     * replaces whatever is cached under the same vid.
     */
    override fun createEngine(source: Source?): o00O? {
        if (source != null) {
            // 由 Source 创建预渲染 engine
            if (source is PreRenderSource) {
                val preRenderSource = source as PreRenderSource
                val cfg = createPreRenderEngine(preRenderSource)
                cfg?.setIntOption(100, 0)
                cfg?.let { engines.put(preRenderSource.vid(), it) }
                return cfg
            }
        }
        return null
    }

    fun ignoreVid(vid: String) {
    }

    /**
     * Runs only with more than three cached engines. With current index 5, an engine at 3 is
     * released (5 > 3+1), one at 4 stays, and one at 9 is released as more than 3 ahead;
     * ConcurrentHashMap allows removal during this loop.
     */
    fun  trimEngines(curVid:String) {
        //裁剪：移除多余 engine
        if (engines.size > 3) {
            for (entry in engines) {
                indexProvider?.getIndex(curVid)?.let {
                    indexProvider?.getIndex(entry.key)?.let { it1 ->
                        if (it > it1 + 1) {
                            engines.remove(entry.key)?.releaseAsync()
                        } else if (it < it1) {
                            //从限定范围之前开始滑（比如已经有一个从向前滑的engine离开预缓存）后又逆滑过来，向前逆滑，需要把后面的释放
                            if (abs(it1 - it) > 3) {
                                engines.remove(entry.key)?.releaseAsync()
                            }
                        }
                    }
                }
            }
        }
    }

    fun releaseAll() {
        engines.values.forEach { it.releaseAsync() }
        engines.clear()
    }

    fun getEngine(vid: String?): o00O? {
        return engines.get(vid)
    }


}
