/*
 * Builds a vertical stack of a bold one-line title over a dimmer intro of up to two lines. The
 * stack is laid out against the page's constraint root. Both texts are filled from the episode
 * unlock state when the block is bound.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R

/** The series title and intro at the bottom left of an episode page. */
class NameBlock : Block() {
    private var nameView: TextView? = null
    private var introView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        val context = parent!!.context
        nameView = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            maxLines = 1
            // Titles and intros end in an ellipsis instead of growing. The stack is therefore
            // never taller than one title line plus two intro lines.
            ellipsize = TextUtils.TruncateAt.END
        }
        introView = TextView(context).apply {
            setTextColor(Color.parseColor("#CCFFFFFF"))
            textSize = 13f
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(nameView)
            addView(introView)
            // A width of 0 between start and end stretches the stack across the root, less 12dp on
            // the left and 80dp on the right. The 80dp bottom margin lifts it above the episode
            // bar, which ends at 36 + 36 = 72dp from the bottom.
            layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                startToStart = R.id.constraint_root
                endToEnd = R.id.constraint_root
                bottomToBottom = R.id.constraint_root
                marginStart = DensityUtil.dpToPx(12).toInt()
                marginEnd = DensityUtil.dpToPx(80).toInt()
                bottomMargin = DensityUtil.dpToPx(80).toInt()
            }
        }
    }

    override fun onBind() {
        // With no state, the views keep whatever an earlier bind set.
        val state = findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java) ?: return
        nameView?.text = state.seriesTitle
        introView?.text = state.intro
        // An empty intro is hidden rather than kept as a blank line. Because the stack wraps its
        // content and hangs from the bottom, the title then sits lower.
        introView?.visibility = if (state.intro.isEmpty()) View.GONE else View.VISIBLE
    }
}
