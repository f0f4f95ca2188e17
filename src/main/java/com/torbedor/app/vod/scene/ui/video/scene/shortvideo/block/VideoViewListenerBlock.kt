package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.Surface
import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.playerkit.player.source.MediaSource
import com.torbedor.app.view.block.Block

/** A block that can listen to the page's VideoView; every callback does nothing unless overridden. */
open class VideoViewListenerBlock : Block(), VideoView.VideoViewListener {

    override fun onVideoViewBindController(controller: PlaybackController?) {}

    override fun onVideoViewUnbindController(controller: PlaybackController?) {}

    override fun onVideoViewBindDataSource(dataSource: MediaSource?) {}

    override fun onSurfaceAvailable(surface: Surface?, width: Int, height: Int) {}
}
