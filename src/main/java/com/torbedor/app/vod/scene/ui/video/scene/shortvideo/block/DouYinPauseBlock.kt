/*
 * Shows a pause icon in the middle of a short-video player and turns single taps into play/pause
 * toggles. The icon's visibility follows the "video_pause_show" and "video_pause_dismiss" events.
 * A tap on the icon posts "single_tap_event", which this block also observes; it answers by
 * finding itself through findByType and calling togglePlayPause. Toggling needs both the player
 * layout and the episode unlock state to be found, and it does nothing for a locked episode.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bytedance.android.dy.sdk.api.series.light.ISeriesLightLayout
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.vod.scene.R

class DouYinPauseBlock: VideoViewListenerBlock() {

    private var pauseIcon: ImageView? = null

    @SuppressLint("CheckResult")
    override fun onCreate() {
        registerService(this)
        pauseIcon?.setOnClickListener {
            postEvent("single_tap_event", true)
        }
        // Only a true payload hides the icon; false leaves it as it is.
        observeEvent("video_pause_dismiss", Boolean::class.java).subscribe { if (it == true) hideIcon() }
        // Any payload shows the icon, even false.
        observeEvent("video_pause_show", Boolean::class.java).subscribe { showIcon() }
        observeEvent("single_tap_event", Boolean::class.java).subscribe { //单击事件
            this.findByType(DouYinPauseBlock::class.java)?.togglePlayPause()
        }
    }

    fun togglePlayPause(){
        // Returns silently if either the player layout or the unlock state cannot be found, so
        // such a tap is dropped.
        val player = this.findByType(ISeriesLightLayout::class.java) ?: return
        val holder = this.findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java) ?: return
        if (!holder.isUnlocked()){
            return
        }
        player.pauseOrPlay()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        pauseIcon = LayoutInflater.from(container!!.context).inflate(R.layout.vevod_pause_layer, container, false) as ImageView
        // A fixed 60dp square, centered in a RelativeLayout parent, with a 24dp bottom margin.
        pauseIcon?.layoutParams = RelativeLayout.LayoutParams(DensityUtil.dpToPx(60f).toInt(), DensityUtil.dpToPx(60f).toInt()).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT, -1)
            bottomMargin = DensityUtil.dpToPx(24f).toInt()
        }
        // The icon starts hidden and is made visible only by "video_pause_show".
        hideIcon()
        return pauseIcon
    }

    private fun reset() {
    }

    private fun handleStateChange(show: Boolean) {
    }

    private fun showIcon() {
        pauseIcon?.visibility = View.VISIBLE
    }

    private fun hideIcon() {
        pauseIcon?.visibility = View.GONE
    }
}
