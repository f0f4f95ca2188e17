/*
 * Forwards the status updates of one video preload to a MyPreloadListener together with the video
 * ID and source. It has no page name. Success and failure are also written to Android's error log.
 * Keys 2, 5 and 3 go to the listener as they arrive. Key 4 writes the o00O.o00OOOo result for
 * info.OooO0o and mResolution into mPreloaderVidItem and does not notify the listener.
 */
package com.bytedance.playerkit.player.volcengine.preload

import android.util.Log
import com.dorvadex.xianRead.source.PreRenderSource
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.o00
import com.ss.ttvideoengine.o000OO
import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.o00oOoo
import com.ss.ttvideoengine.utils.o00oO0o

/**
 * mPreloaderVidItem and mResolution default to null, so a callback built with three arguments, as
 * MyPreloadSync builds it, ignores every key-4 update.
 */
class MyPreloadCallback(
    private var mVideoID: String?,
    private var mPreloadListener: MyPreloadListener?,
    private var mSource: PreRenderSource?,
    private var mPreloaderVidItem: o00oOoo? = null,
    private var mResolution: Resolution? = null) : o000OO {

    override fun preloadItemInfo(info: o00?) {
        if (info == null) {
            return
        }
        val preloaderKey = info.OooO00o()
        // Any key outside 2 to 5 falls through with no effect.
        when (preloaderKey) {
            2 -> {
                o00oO0o.OooO0O0("StrategyPreload", "preload result success，videoID:$mVideoID")
                // Only success and failure reach the PreloadDebug log; cancellation is logged
                // through o00oO0o alone.
                Log.e("PreloadDebug","StrategyPreload  key: ${preloaderKey}")
                // The listener must be non-null here, or !! throws; a missing video ID becomes an
                // empty string.
                mPreloadListener!!.onResult(2, mVideoID ?: "", mSource)
            }

            5 -> {
                o00oO0o.OooO0O0("StrategyPreload", "preload result canceled, videoID:$mVideoID")
                mPreloadListener!!.onResult(5, mVideoID ?: "", mSource)
            }

            3 -> {
                o00oO0o.OooO0O0("StrategyPreload", "preload result failed, videoID:$mVideoID")
                Log.e("PreloadDebug","StrategyPreload  key: ${preloaderKey}")
                mPreloadListener!!.onResult(3, mVideoID ?: "", mSource)
            }

            4 -> {
                // Key 4 needs both the item and info.OooO0o; if either is null the update is
                // skipped.
                if (mPreloaderVidItem == null) {
                    return
                }
                if (info.OooO0o == null) {
                    return
                }
                mPreloaderVidItem!!.OooO0O0_3 =
                    o00O.o00OOOo(
                        info.OooO0o,
                        mResolution
                    )
            }
        }
    }
}
