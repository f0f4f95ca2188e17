package com.dorvadex.xianRead.player

import com.bytedance.playerkit.player.playback.VideoView

/** A page (view holder) that plays through its own VideoView. */
interface VideoViewProvider {
    val videoView: VideoView
}
