package com.dorvadex.xianRead.render

import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.source.Source
import com.ss.ttvideoengine.utils.OooOOO0

/** How one pre-render goes (see PreRenderController). */
interface PreRenderListener {
    fun onPreRenderStart(engine: o00O?, source: Source?)

    fun onPreRenderError(engine: o00O?, source: Source?, code: Int, error: OooOOO0?)

    /** The source's first frame is rendered; the engine is ready to be shown. */
    fun onPreRenderSuccess(engine: o00O?, source: Source?)
}
