// Stand-in for the Volcengine player kit's pre-render engine factory, which can't be had here.
package com.bytedance.playerkit.player.volcengine

import com.dorvadex.xianRead.source.PreRenderSource
import com.ss.ttvideoengine.o00O

/** A new engine set to the source, to render its first frame off screen. */
fun createPreRenderEngine(source: PreRenderSource): o00O? = o00O().apply { setStrategySource(source) }
