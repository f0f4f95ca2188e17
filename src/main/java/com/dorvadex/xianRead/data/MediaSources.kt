package com.dorvadex.xianRead.data

import com.bytedance.playerkit.player.source.MediaSource
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder

/** The player source of an episode: its video id, the video URL (else the play URL), cover and duration in ms. */
fun EpisodeUnlockHolder.EpisodeUnlockState.toMediaSource(): MediaSource =
    MediaSource(videoId, videoUrl.ifEmpty { playUrl }, coverUrl, duration * 1000)
