/*
 * Builds the bottom seek bar of a short-video page and keeps it in step with playback through
 * block events. Progress events feed updateSeekBar, playback events switch the bar's light theme,
 * and forwarded drag touches go straight into the bar. When the user drags, the listener pauses
 * through PauseManager under the seeking pause type and clears the screen. On release it resumes
 * under the same type and owner, then posts the final percentage. The seekBar field is only set in
 * onCreateView, so until then the handlers never touch the bar.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PauseManager
import com.torbedor.app.vod.scene.ui.widgets.DouYinMediaSeekBar
import kotlin.math.roundToInt

class DouYinSeekBlock : Block() {

    /**
     * Counts onSeekProgress callbacks during one drag and is reset to 0 in onSeekEnd.
     */
    private var progress = 0
    var seekBar: DouYinMediaSeekBar? = null
    var dragging = false

    /**
     * Duration is applied whenever it is non-negative, but progress only when it lies strictly
     * between 0 and 100, so 0 or 100 keeps the bar's previous value. For example, (50, 120000)
     * sets both values, while (100, 120000) sets only the duration.
     */
    private fun updateSeekBar(position: Int, duration: Long) {
        if (duration >= 0) {
            seekBar?.setDuration(duration)
        }
        if (duration >= 0 && position > 0 && position < 100) {
            seekBar?.setProgressValue(position)
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        registerService(this)

        // Paused playback switches the bar to the light theme, and start or resume switches it
        // back; any other event string is ignored.
        observeEvent("play_back_event", String::class.java).subscribe { event ->
            when (event) {
                "player_pause"-> seekBar?.setLightTheme(true)
                "player_start", "player_resume" -> seekBar?.setLightTheme(false)
            }
        }
        // Lets a gesture caught elsewhere drive the bar as if the bar were touched directly.
        observeEvent("drag_seek_event", MotionEvent::class.java).subscribe {
            seekBar?.dispatchTouchEvent(it)
        }
        observeEvent("player_progress", Int::class.java).subscribe {
            // With no unlock state found, the duration falls back to 0, which still passes the
            // non-negative check and is applied. Otherwise the holder's duration is multiplied by
            // 1000, so 95 becomes 95000.
            val holder = this.findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java)
            val mPosition = holder?.duration ?: 0L
            val mDuration = mPosition * 1000
            updateSeekBar(it, mDuration)
        }
    }

    fun setBottomPadding(padding: Int) {
        // Replaces all four paddings, so any left, top or right padding becomes 0.
        getContentView()?.setPadding(0, 0, 0, padding)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val context = container!!.context
        val bar = DouYinMediaSeekBar(context).apply {
            id = R.id.item_seek_bar
            // Stores the bar so the event handlers registered in onCreate can reach it.
            seekBar = this
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
                leftMargin = DensityUtil.dpToPxOffset(6f).toInt()
                rightMargin = DensityUtil.dpToPxOffset(6f).toInt()
                bottomMargin = DensityUtil.dpToPxOffset(20f).toInt()
            }
            setSeekEnabled(true)
            setLightTheme(false)
            setAreaPadding(true)
            setSeekListener(object : DouYinMediaSeekBar.SeekListener {
                override fun onSeekStart(position: Long) {
                    // The pause type and owner here must match the resume call in onSeekEnd, so
                    // that this block's seeking pause is lifted there.
                    PauseManager.pause("PAUSE_TYPE_SEEKING", this@DouYinSeekBlock)
                    postEvent("clear_screen", true)
                }
                override fun onSeekProgress(position: Long) {
                    progress += 1
                }
                override fun onSeekEnd(startPosition: Long, endPosition: Long, percent: Float) {
                    PauseManager.resume("PAUSE_TYPE_SEEKING", this@DouYinSeekBlock)
                    postEvent("on_click", "seek_click")
                    // Scales the fraction to a whole percentage; for example, 0.456 becomes 45.6
                    // and rounds to 46.
                    val progressInt = (percent * 100).roundToInt()
                    postEvent("drag_seek_end", progressInt)
                    progress = 0
                    postEvent("clear_screen", false)
                }
            })
        }
        return bar
    }
}
