/*
 * Builds a centred 40dp spinner that starts hidden. Its visibility is then driven only by the page
 * events subscribed to in onCreate.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bytedance.playerkit.utils.event.Event
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block

/** A spinner over the video while the player buffers (3010 until 3011, the first frame, an error or a stop). */
class LoadingBlock : Block() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View =
        ProgressBar(parent!!.context).apply {
            val size = DensityUtil.dpToPx(40).toInt()
            layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
            visibility = View.GONE
        }

    @SuppressLint("CheckResult")
    override fun onCreate() {
        // Each bind of the page's view holder hides the spinner, so a reused page does not show a
        // spinner left from its earlier video. The Boolean value is ignored.
        observeEvent("view_holder_bind", Boolean::class.java).subscribe { getContentView()?.visibility = View.GONE }
        observeEvent("play_back_event", Event::class.java).subscribe {
            when (it.code()) {
                3010 -> getContentView()?.visibility = View.VISIBLE
                // Any playback code that is not listed here leaves the spinner as it was.
                3011, 3004, 2009, 1005, 1006 -> getContentView()?.visibility = View.GONE
            }
        }
    }
}
