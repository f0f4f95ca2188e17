package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.app.view.block.BlockGroup

/** The full-size frame that stacks the player view, its cover and its loading spinner. */
class VideoViewParentBlock : BlockGroup() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View =
        FrameLayout(parent!!.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
}
