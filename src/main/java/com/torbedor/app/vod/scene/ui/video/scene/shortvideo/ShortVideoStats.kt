/*
 * Null-safe extensions on an episode's unlock state that read and toggle its like and follow
 * flags, format their counts for display, and map the state to an EpisodeInfo.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.EpisodeInfo

fun EpisodeUnlockHolder.EpisodeUnlockState?.isFollowed(): Boolean = this?.followInfo?.isChecked ?: false

fun EpisodeUnlockHolder.EpisodeUnlockState?.formatFollowText(): String = this?.followInfo
    ?.let {
        // Counts of 10000 or more use integer division and then a float divide: 12345 gives 12 and
        // then 1.2, shown as "1.2万", and 10000 shows "1.0万". A zero, negative or missing count
        // falls back to the label.
        if (it.count > 0) {
            if (it.count >= 10000) {
                (it.count / 1000 / 10f).toString() + "万"
            } else {
                it.count.toString()
            }
        } else {
            "追剧"
        }
    }
    ?: "追剧"

fun EpisodeUnlockHolder.EpisodeUnlockState?.isLiked(): Boolean = this?.likeInfo?.isChecked ?: false

fun EpisodeUnlockHolder.EpisodeUnlockState?.formatLikeText(): String = this?.likeInfo
    ?.let {
        if (it.count > 0) {
            if (it.count >= 10000) {
                (it.count / 1000 / 10f).toString() + "万"
            } else {
                it.count.toString()
            }
        } else {
            "点赞"
        }
    }
    ?: "点赞"

/**
 * Sets the flag and moves the count by one on every call, whatever isChecked was before; a null
 * state or likeInfo leaves nothing changed.
 */
fun EpisodeUnlockHolder.EpisodeUnlockState?.setLiked(liked: Boolean) {
    this?.likeInfo?.let {
        it.isChecked = liked
        if (liked) {
            it.count = it.count + 1
        } else {
            it.count = it.count - 1
        }
    }
}

fun EpisodeUnlockHolder.EpisodeUnlockState?.setFollowed(followed: Boolean) {
    this?.followInfo?.let {
        it.isChecked = followed
        if (followed) {
            it.count = it.count + 1
        } else {
            it.count = it.count - 1
        }
    }
}

/**
 * Unlike the others this needs a non-null state; episodeOrder becomes episodeNumber and intro
 * becomes description.
 */
fun EpisodeUnlockHolder.EpisodeUnlockState.toEpisodeInfo(): EpisodeInfo =
    EpisodeInfo(
        authorId = authorId,
        authorName = authorName,
        duration = duration,
        episodeId = episodeId,
        episodeNumber = episodeOrder,
        episodeTitle = episodeTitle,
        videoUrl = videoUrl,
        coverUrl = coverUrl,
        description = intro
    )
