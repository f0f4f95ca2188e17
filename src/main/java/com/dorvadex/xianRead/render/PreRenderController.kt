package com.dorvadex.xianRead.render

import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.source.Source
import com.ss.ttvideoengine.utils.OooOOO0

/**
 * Pre-renders one source: start() takes an engine from the creator and has it render the first frame, telling the
 * listener how it goes. A source that gets no engine fails with ERROR_NO_ENGINE. After stop() the listener hears
 * nothing more; the engine stays with the creator, which owns it.
 */
class PreRenderController(private val creator: EngineCreator) {

    companion object {
        const val ERROR_NO_ENGINE = -1
    }

    @Volatile
    private var listener: PreRenderListener? = null
    private var source: Source? = null
    private var engine: o00O? = null

    fun setListener(listener: PreRenderListener?) {
        this.listener = listener
    }

    fun setSource(source: Source) {
        this.source = source
    }

    fun start() {
        val source = source ?: return
        val engine = creator.createEngine(source)
        if (engine == null) {
            listener?.onPreRenderError(null, source, ERROR_NO_ENGINE, null)
            return
        }
        this.engine = engine
        listener?.onPreRenderStart(engine, source)
        engine.setVideoEngineCallback(object : VideoEngineCallback {
            override fun onRenderStart(engine: o00O) {
                listener?.onPreRenderSuccess(engine, source)
            }

            override fun onError(error: OooOOO0) {
                listener?.onPreRenderError(engine, source, error.code, error)
            }
        })
        engine.prepare()
    }

    fun stop() {
        listener = null
        engine?.setVideoEngineCallback(null)
    }
}
