/*
 * Shows a centered pause icon over the video and toggles playback on icon clicks and single-tap
 * events. onCreate registers the block as a service and subscribes to two bus events. Playback
 * events go through the same handler as the listener: most handled codes hide the icon, and one
 * shows it. togglePlayback acts only when a player and an unlock state are both found and the
 * state reports unlocked.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.playerkit.utils.event.Dispatcher
import com.bytedance.playerkit.utils.event.Event
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.track.PlaybackTracker
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.vod.scene.R

class TorbeDorPauseBlock : VideoViewListenerBlock() {

    /**
     * Null until onCreateView runs, so the show and hide helpers do nothing before then.
     */
    private var pauseView: ImageView? = null

    private val eventListener = Dispatcher.EventListener {
        onPlaybackEvent(it)
    }

    private fun hidePauseIcon() {
        pauseView?.visibility = View.GONE
    }

    private fun showPauseIcon() {
        pauseView?.visibility = View.VISIBLE
    }

    private fun startPlayer() {
        findByType(VideoView::class.java)?.startPlayback() ?: return
    }

    private fun dispatchEvent(event: Event) {
        eventListener.onEvent(event)
    }

    private fun onPlaybackEvent(event: Event) {
        when (event.code()) {
            1003,
            3004 -> {
                hidePauseIcon()
            }

            1005,
            1006 -> {
                hidePauseIcon()
            }

            2004 -> {
                hidePauseIcon()
            }

            2005 -> {
                showPauseIcon()
            }
        }
    }

    private fun setUserPaused(userPaused: Boolean) {
    }

    private fun onSingleTapEvent(asBoolean: Boolean?) {
        // The Boolean from the event is ignored; every tap toggles playback through the block
        // found by type.
        findByType(TorbeDorPauseBlock::class.java)?.togglePlayback()
    }

    fun togglePlayback() {
        val player = findByType(VideoView::class.java)?.player() ?: return
        // A missing unlock state returns just like a locked one, so playback is not toggled
        // without it.
        val canPause = findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java)?.isUnlocked()
            ?: return
        if (!canPause) {
            return
        }
        // Example: a playing player is paused and the icon shown; a paused player still in a
        // playback state is tracked and restarted; a player outside a playback state is restarted
        // through the video view.
        if (player.isInPlaybackState) {
            // 状态正常，暂停或则恢复播放
            if (player.isPlaying) {
                setUserPaused(false)
                player.pause()
                showPauseIcon()
            } else {
                setUserPaused(true)
                PlaybackTracker.trackPlay()
                player.start()
            }
        } else {
            // 未处于播放状态，重新发起播放
            setUserPaused(true)
            startPlayer()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        // The non-null assertion makes a null parent throw, and the inflated layout's root must be
        // an ImageView.
        pauseView = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.vevod_pause_layer, parent, false) as ImageView?
        pauseView?.layoutParams = RelativeLayout.LayoutParams(
            DensityUtil.dpToPx(60f).toInt(),
            DensityUtil.dpToPx(60f).toInt(),
        ).also { it.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE) }
        hidePauseIcon()
        return pauseView
    }


    @SuppressLint("CheckResult")
    override fun onCreate() {
        registerService(this)
        pauseView?.setOnClickListener {
            onIconClick(it)
        }

        // Bus playback events feed the same handler as the listener, so both paths update the icon
        // the same way.
        observeEvent("play_back_event", Event::class.java)
            .subscribe { t -> dispatchEvent(t) }

        observeEvent("single_tap_event", Boolean::class.java)
            .subscribe { booleanValue: Boolean -> onSingleTapEvent(booleanValue) }
    }

    private fun onIconClick(it: View) {
        togglePlayback()
    }
}
