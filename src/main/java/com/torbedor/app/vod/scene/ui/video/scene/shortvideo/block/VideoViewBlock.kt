/*
 * Wraps a VideoView passed in from outside rather than making one. It returns that same instance
 * as its content view, stretched to fill its parent.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.playerkit.player.playback.VideoView
import com.torbedor.app.view.block.Block

/** The page's player view, full size; the page's blocks find it by type. */
class VideoViewBlock(private val videoView: VideoView) : Block() {

    fun getVideoView(): VideoView = videoView

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        // The view is registered as a service when the content view is created. Lookups by
        // VideoView type, such as PlaySpeedUpBlock's, work once that has happened.
        registerService(videoView)
        videoView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        return videoView
    }
}
