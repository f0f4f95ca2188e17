/*
 * Builds a full-width strip 54dp tall with an image behind it, and turns drags on it into seek
 * events for the video pager. The strip is a DragInterceptLayout. Its listener passes each
 * MotionEvent to the ViewPagerBlock in the block group of the enclosing ShortVideoPageView, posted
 * as "drag_seek_event".
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.DragInterceptLayout
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoPageView

open class BottomPlaceBlock : Block() {
    override fun onBind() {
        super.onBind()
    }

    override fun onCreateView(inflater: LayoutInflater?, group: ViewGroup?): View {
        val ret = DragInterceptLayout(group!!.context)
        ret.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DensityUtil.dpToPx(54f).toInt()
        ).apply {
            gravity = 80
        }
        val im = ImageView(group.context)
        im.setBackgroundResource(R.drawable.bottom_place)
        im.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DensityUtil.dpToPx(54f).toInt()
        )
        ret.addView(im)
        // The listener always reports itself enabled. If the page view, its block group, the
        // ViewPagerBlock or its manager is missing, the ?. chain drops the event without notice.
        ret.dragListener = object : DragInterceptLayout.DragListener {
            override fun isEnable(): Boolean {
                return true
            }

            override fun onDragEvent(ev: MotionEvent) {
                val pageView = findByType(ShortVideoPageView::class.java)
                pageView?.blockGroup?.findByType(ViewPagerBlock::class.java)?.getBlockManager()?.postEvent("drag_seek_event", ev)
            }
        }
        // An empty click listener still marks the view clickable, so the strip takes taps instead
        // of passing them to views behind it.
        ret.setOnClickListener {
        }
        ret.setInterceptEnabled(true)
        return ret
    }
}
