package com.dorvadex.xianRead.render

import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.source.Source

/** Makes the engine a pre-render runs on; null when the source can't have one. */
interface EngineCreator {
    fun createEngine(source: Source?): o00O?
}
