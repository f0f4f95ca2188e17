/*
 * Shows a label centred 80dp below the top and sets the player's speed to 2 or 1. Both follow the
 * Boolean value of "long_press_event". onCreate subscribes for later changes and also reads the
 * event's current value. This way the block matches the press state whether it was added before or
 * during the press.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.playerkit.player.playback.VideoView
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R

/** While a long press lasts the video plays at double speed under a "2倍速播放中" label. */
class PlaySpeedUpBlock : Block() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View =
        TextView(parent!!.context).apply {
            setText(R.string.player_speed_up)
            setTextColor(Color.WHITE)
            textSize = 14f
            setBackgroundResource(R.drawable.bg_player_bar)
            val padding = DensityUtil.dpToPx(8).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = DensityUtil.dpToPx(80).toInt()
            }
            visibility = View.GONE
        }

    /** Added during a long press, whose start was posted before this block could hear it. */
    @SuppressLint("CheckResult")
    override fun onCreate() {
        observeEvent("long_press_event", Boolean::class.java).subscribe { speedUp(it) }
        // A null or false current value counts as not pressed. It resets the speed to 1 and hides
        // the label, so the block starts in a known state.
        speedUp(getEventValue("long_press_event", Boolean::class.java) == true)
    }

    private fun speedUp(on: Boolean) {
        // The player is found through the VideoView that VideoViewBlock registers by type. If
        // there is no view or no player, only the label changes.
        findByType(VideoView::class.java)?.player()?.setSpeed(if (on) 2f else 1f)
        getContentView()?.visibility = if (on) View.VISIBLE else View.GONE
    }
}
