/*
 * Watches two event streams. On video_view_bind with true, it looks up the item's
 * EpisodeUnlockState and posts item_data_invalid when neither videoUrl nor playUrl has text. On
 * play_back_event, it passes the player Event through a Dispatcher listener to onPlayerEvent,
 * which marks playback unplayable for one specific error code.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.text.TextUtils
import com.bytedance.playerkit.player.event.StateError
import com.bytedance.playerkit.utils.event.Dispatcher
import com.bytedance.playerkit.utils.event.Event
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.episode.PlaybackState
import com.torbedor.app.view.block.Block

/**
 * 播放错误统一处理
 */
class PlayErrorBlock : Block() {

    @SuppressLint("CheckResult")
    override fun onBind() {
        observeEvent("video_view_bind", Boolean::class.java).subscribe {
            checkItemData(it)
        }
        observeEvent("play_back_event", Event::class.java).subscribe { eventListener.onEvent(it) }
    }

    private val eventListener = Dispatcher.EventListener {
        onPlayerEvent(it)
    }

    /**
     * 监听播放错误事件
     */
    private fun onPlayerEvent(event: Event) {
        when (event.code()) {
            2009 -> {
                // An event that is not a StateError, or one without an error, gives -1 and leaves
                // PlaybackState unchanged.
                var errorCode = (event as? StateError)?.e?.getCode() ?: -1
                if (errorCode == -499981) {
                    PlaybackState.setPlayable(false)
                }
            }
        }
    }

    private fun checkItemData(isShow: Boolean) {
        if (isShow) {
            val data = findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java)
            // TextUtils.isEmpty is true for null, so a missing state object also counts as
            // invalid.
            if (TextUtils.isEmpty(data?.videoUrl) && TextUtils.isEmpty(data?.playUrl)) {
                // 两个地址都为空时标记数据无效
                postEvent("item_data_invalid", true)
            }
        }
    }

}
