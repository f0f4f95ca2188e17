/*
 * Builds a text bar that is pinned to the bottom of the page's constraint root. Each bind fills
 * the bar's text from the episode unlock state, which is looked up by type. A tap does not open
 * anything here: it posts "menu_click" under "on_click" for the page to handle.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R

/** The episode bar at the bottom of an episode page ("选集 · 第N集 · 共M集"); a tap opens the episode chooser. */
class EpisodeBlock : Block() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View =
        TextView(parent!!.context).apply {
            setTextColor(Color.WHITE)
            textSize = 13f
            gravity = Gravity.CENTER_VERTICAL
            setPadding(DensityUtil.dpToPx(12).toInt(), 0, DensityUtil.dpToPx(12).toInt(), 0)
            setBackgroundResource(R.drawable.bg_player_bar)
            // A width of 0 with both the start and the end constrained stretches the bar across
            // the root, minus 12dp on each side. The height is fixed at 36dp.
            layoutParams = ConstraintLayout.LayoutParams(0, DensityUtil.dpToPx(36).toInt()).apply {
                startToStart = R.id.constraint_root
                endToEnd = R.id.constraint_root
                bottomToBottom = R.id.constraint_root
                marginStart = DensityUtil.dpToPx(12).toInt()
                marginEnd = DensityUtil.dpToPx(12).toInt()
                bottomMargin = DensityUtil.dpToPx(36).toInt()
            }
            setOnClickListener { postEvent("on_click", "menu_click") }
        }

    override fun onBind() {
        // With no state the method returns before touching the view, so the bar keeps the text of
        // an earlier bind, or none.
        val state = findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java) ?: return
        // The total is dropped when the count is 0 or less. Order 3 with a total of 80 gives "选集 ·
        // 第3集 · 共80集"; with a total of 0 it gives "选集 · 第3集".
        val total = if (state.totalEpisodes > 0) " · 共${state.totalEpisodes}集" else ""
        (getContentView() as? TextView)?.text = "选集 · 第${state.episodeOrder}集$total"
    }
}
