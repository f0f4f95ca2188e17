/*
 * Builds a vertical column with a heart icon over a count label. Both are repainted from the
 * episode unlock state, which is looked up by type. Binding registers the block as a service, as
 * VideoViewBlock does for the player, so it can be found by type and asked to like(). Binding also
 * repaints from the current state. A toggle posts the click event and then repaints at once, so
 * what shows right after a tap depends on whether the event's handler has already changed the
 * state.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.formatLikeText
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.isLiked

/**
 * The like button: a heart over the like count. A tap posts "like_click"; the page's click handler sends it to the
 * server and flips the episode's like state and count, which the button then shows.
 */
class LikeBlock : Block() {
    /**
     * Both views are kept so that updateLikeState can repaint without searching the view tree.
     * Before onCreateView runs they are null, and repaints skip them.
     */
    private var icon: ImageView? = null
    private var label: TextView? = null

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        val context = parent!!.context
        icon = ImageView(context).apply {
            val size = DensityUtil.dpToPx(36).toInt()
            layoutParams = LinearLayout.LayoutParams(size, size)
        }
        label = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 12f
            setShadowLayer(4f, 0f, 0f, Color.parseColor("#3f000000"))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = DensityUtil.dpToPx(16).toInt() }
            addView(icon)
            addView(label)
            setOnClickListener { toggle() }
        }
    }

    override fun onBind() {
        registerService(this)
        updateLikeState()
    }

    /** Likes the episode unless it is liked already. */
    fun like() {
        // Unlike a tap, this only moves toward liked, so repeated calls never unlike.
        if (!findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java).isLiked()) toggle()
    }

    private fun toggle() {
        // With no state there is nothing to like: no event is posted and the view is left as it
        // is.
        findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java) ?: return
        postEvent("on_click", "like_click")
        updateLikeState()
    }

    private fun updateLikeState() {
        val state = findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java)
        // The icon and the count come from one read of the state, so within one repaint they
        // cannot disagree.
        icon?.setImageResource(if (state.isLiked()) R.drawable.ic_liked else R.drawable.ic_like)
        label?.text = state.formatLikeText()
    }
}
