package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import com.bytedance.android.dy.sdk.api.series.light.ISeriesLightLayout
import com.bytedance.playerkit.player.playback.VideoView
import com.torbedor.app.view.block.Block

/**
 * Pauses the playing video while any reason (a pause type such as "PAUSE_TYPE_SEEKING") holds, and resumes it when
 * the last reason is gone, if it paused it. The video is the one of the page whose block asks (its VideoView, else
 * the short-drama SDK's layout, which reports its play state here).
 */
object PauseManager {
    private val reasons = HashSet<String>()
    private var playing: Block? = null
    private var pausedBlock: Block? = null

    fun clear() {
        reasons.clear()
        playing = null
        pausedBlock = null
    }

    fun onPlayStart(block: Block) {
        playing = block
    }

    fun onPlayStop(block: Block, completed: Boolean) {
        if (playing === block) playing = null
    }

    fun pause(type: String, owner: Any) {
        reasons.add(type)
        val block = owner as? Block ?: return
        val player = block.findByType(VideoView::class.java)?.player()
        if (player != null) {
            if (player.isPlaying) {
                player.pause()
                pausedBlock = block
            }
            return
        }
        val layout = block.findByType(ISeriesLightLayout::class.java) ?: return
        if (playing != null && playing?.findByType(ISeriesLightLayout::class.java) === layout) {
            layout.pauseOrPlay()
            pausedBlock = block
        }
    }

    fun resume(type: String, owner: Any) {
        reasons.remove(type)
        if (reasons.isNotEmpty()) return
        val block = pausedBlock ?: return
        pausedBlock = null
        val player = block.findByType(VideoView::class.java)?.player()
        if (player != null) {
            if (player.isPaused) player.start()
            return
        }
        block.findByType(ISeriesLightLayout::class.java)?.pauseOrPlay()
    }
}
