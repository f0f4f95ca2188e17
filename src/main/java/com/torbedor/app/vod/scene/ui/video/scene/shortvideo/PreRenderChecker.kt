package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import com.bytedance.playerkit.player.playback.VideoView

/**
 * Whether the view can show its source's first frame before playback starts. A frame exists only once a player has
 * drawn one; no pre-render engine draws frames ahead here, so the cover stays until the player's first frame.
 */
object PreRenderChecker {
    @Suppress("UNUSED_PARAMETER")
    fun canPreRender(videoView: VideoView): Boolean = false
}
