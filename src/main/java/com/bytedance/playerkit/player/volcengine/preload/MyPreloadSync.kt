/*
 * Preloads a queue of PreRenderSource items one at a time. start() preloads the head of the queue.
 * Each result, whatever its key, removes the head, starts the next item, and then reposts the
 * result to the outer listener through HandlerImpl. stop() only blocks further starts.
 */
package com.bytedance.playerkit.player.volcengine.preload

import com.dorvadex.xianRead.handler.HandlerImpl
import com.dorvadex.xianRead.source.PreRenderSource
import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.o0O0ooO
import com.ss.ttvideoengine.source.OooO00o
import com.ss.ttvideoengine.source.Source

class MyPreloadSync constructor(strategySources: List<PreRenderSource>, private var mPreloadSize: Int) :
    MyPreloadListener {
    private val TAG = "StrategyPreload"
    private val mStrategySources: ArrayList<PreRenderSource> =
        ArrayList()
    private var mListener: MyPreloadListener? = null
    private var mStop = false

    init {
        mStrategySources.addAll(strategySources)
    }

    override fun onResult(result: Int, videoID: String, source: Source?) {
        // The next preload is started on the calling thread before the listener hears of this
        // result, which is delivered later via post.
        preloadNext()
        HandlerImpl.getInstance().post {
            mListener?.onResult(result, videoID, source)
        }
    }

    fun setListener(listener: MyPreloadListener?) {
        mListener = listener
    }

    fun start() {
        preload()
    }

    fun stop() {
        mStop = true
    }

    private fun preload() {
        if (!mStop && mStrategySources.size > 0) {
            preload(mStrategySources[0])
        }
    }

    private fun preloadNext() {
        // The head is removed even after stop(); only preload() checks mStop.
        mStrategySources.removeAt(0)
        preload()
    }

    private fun preload(source: PreRenderSource) {
        // mPreloadSize is multiplied by 1024, so 500 gives 512000.
        val size = mPreloadSize * 1024L
        val type = source.type()
        var path = source.videoId()

        // Only direct-URL sources start a task; any other type gets no callback, so no onResult
        // arrives and the chain halts at that item.
        if (type == Source.Type.DIRECT_URL_SOURCE) {
            val p = o0O0ooO(source as OooO00o, size)
            // 添加预加载的回调
            p.OooOo0(MyPreloadCallback(path, this, source))
            // 开始预加载任务
            o00O.oo0o0O0(p)
        }
    }
}
