/*
 * Forwards the status updates of one video preload to a DsPreloadListener, along with the video
 * ID, source and page name. Info keys 2, 5 and 3 are logged under the StrategyPreload tag and
 * passed on to the listener unchanged. Key 4 instead stores into mPreloaderVidItem the value
 * o00O.o00OOOo returns for the info's OooO0o field and mResolution, and the listener is not
 * called.
 */
package com.bytedance.playerkit.player.volcengine.daishu.preload

import com.dorvadex.xianRead.source.PreRenderSource
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.o00
import com.ss.ttvideoengine.o000OO
import com.ss.ttvideoengine.o00O
import com.ss.ttvideoengine.o00oOoo
import com.ss.ttvideoengine.utils.o00oO0o

class DsPreloadCallback(
    var mPageName: String = "",
    private var mVideoID: String?,
    private var mPreloadListener: DsPreloadListener?,
    private var mSource: PreRenderSource?,
    private var mPreloaderVidItem: o00oOoo? = null,
    private var mResolution: Resolution? = null
) : o000OO {

    override fun preloadItemInfo(info: o00?) {
        if (info == null) {
            return
        }
        val preloaderKey = info.OooO00o()
        // Keys other than 2, 3, 4 and 5 match no branch and are ignored.
        when (preloaderKey) {
            2 -> {
                o00oO0o.OooO0O0("StrategyPreload", "preload result success，videoID:$mVideoID")
                // For keys 2, 3 and 5 the listener must be set, or !! throws; a null mVideoID is
                // sent as an empty string.
                mPreloadListener!!.onResult(2, mVideoID ?: "", mSource,mPageName)
            }

            5 -> {
                o00oO0o.OooO0O0("StrategyPreload", "preload result canceled, videoID:$mVideoID")
                mPreloadListener!!.onResult(5, mVideoID ?: "", mSource,mPageName)
            }

            3 -> {
                o00oO0o.OooO0O0("StrategyPreload", "preload result failed, videoID:$mVideoID")
                mPreloadListener!!.onResult(3, mVideoID ?: "", mSource,mPageName)
            }

            4 -> {
                // Key 4 is dropped silently when either the item or info.OooO0o is missing.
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
