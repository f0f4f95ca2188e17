/*
 * Shows a series title, an episode and intro line and up to two tags pinned to the bottom of its
 * container, with an intro that can be tapped to expand. onCreateView inflates the layout and
 * caches the text views, and onBind then positions the root, wires the two tap targets and
 * subscribes to three events. A true "view_holder_bind" event runs bindData, which reads the
 * episode unlock state and resets the intro to one line. It then checks after layout whether the
 * expand label is needed. The whole block is hidden whenever ImmerseBlock.immerseEnabled is set.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvadex.xianRead.R
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.ImmerseBlock

class RemovedNameBlock : Block(){

    var nameView: TextView? = null
    var introView: TextView? = null
    var changeStatusView: TextView? = null
    var firstTagView: TextView? = null
    var secondTagView: TextView? = null

    /**
     * When true, the next tap expands the intro to 10 lines; when false, it collapses it to one.
     * bindData resets it to true along with a one-line intro.
     */
    var expanded: Boolean = true


    override fun onCreateView(
        inflater: LayoutInflater?,
        parent: ViewGroup?
    ): View {
        // parent is dereferenced with !!, so a null parent throws here; attachToRoot is false, so
        // the view is returned unattached.
        val root =
            LayoutInflater.from(parent!!.context).inflate(R.layout.vevod_name_block, parent, false)
        nameView = root.findViewById(R.id.tv_name)
        introView = root.findViewById(R.id.tv_intro)
        changeStatusView = root.findViewById(R.id.tv_change_status)
        firstTagView = root.findViewById(R.id.tv_tag1)
        secondTagView = root.findViewById(R.id.tv_tag2)
        changeStatusView?.text = "展开"
        changeStatusView?.setShadowLayer(4f, 0f, 4f, Color.parseColor("#40000000"))
        return root
    }

    @SuppressLint("CheckResult")
    override fun onBind() {
        super.onBind()
        getContentView()?.let {
            // MATCH_CONSTRAINT width stretches between the start and end anchors less the 116dp
            // right margin, and the height wraps the text.
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // These anchors target the constraint_root id; bindData later replaces them with
            // PARENT_ID anchors.
            lp.endToEnd = R.id.constraint_root
            lp.startToStart = R.id.constraint_root
            lp.bottomToBottom = R.id.constraint_root
            lp.rightMargin = DensityUtil.dpToPx(116).toInt()
            lp.bottomMargin = DensityUtil.dpToPx(16).toInt()
            it.layoutParams = lp
        }
        introView?.setOnClickListener {
            toggleExpand()
        }
        changeStatusView?.setOnClickListener {
            toggleExpand()
        }
        // Set once now because no event may arrive before the first frame; the handlers read
        // ImmerseBlock.immerseEnabled rather than the event payload.
        getContentView()?.visibility =
            if (ImmerseBlock.immerseEnabled) View.GONE else View.VISIBLE
        // The Boolean payload is ignored; only the static immerse flag decides visibility.
        observeEvent("immerse_state_change", Boolean::class.java).subscribe {
            getContentView()?.visibility =
                if (ImmerseBlock.immerseEnabled) View.GONE else View.VISIBLE
        }
        // False payloads are ignored, so only a true bind refreshes the text.
        observeEvent("view_holder_bind", Boolean::class.java).subscribe {
            if (it) {
                bindData()
            }
        }
        observeEvent("video_view_bind", Boolean::class.java).subscribe {
            if (it) {
                getContentView()?.visibility =
                    if (ImmerseBlock.immerseEnabled) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Example: the first tap with expanded true sets 10 lines and the collapse label, then flips
     * the flag to false; a second tap restores 1 line and the flag.
     */
    private fun toggleExpand() {
        if (expanded) {
            introView?.maxLines = 10
            changeStatusView?.text = "收起"
        } else {
            introView?.maxLines = 1
            changeStatusView?.text = "展开"
        }
        expanded = !expanded
    }

    private fun bindData() {
        // If no state is found, the layout params are still replaced but the text and tags keep
        // their previous values.
        val state = findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java)
        getContentView()?.let {
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            lp.rightMargin = DensityUtil.dpToPx(116).toInt()
            lp.bottomMargin = DensityUtil.dpToPx(16).toInt()
            it.layoutParams = lp
        }
        state?.let {
            expanded = true
            introView?.maxLines = 1
            changeStatusView?.text = "展开"
            nameView?.setText(state.seriesTitle)
            // With episodeOrder 3 this reads "第3集 ｜ " followed by the intro; the line is hidden
            // when the intro is empty.
            introView?.setText("第${state.episodeOrder}集 ｜ ${state.intro}")
            introView?.visibility =
                if (state.intro.isEmpty()) View.GONE else View.VISIBLE
            // Posting waits until after layout, so the TextView's layout and ellipsis count
            // reflect the new text at one line.
            introView?.post {
                updateExpandVisibility()
            }
            // A total of -1 hides the first tag, though its text is still set below.
            if (state.totalEpisodes == -1) {
                firstTagView?.visibility = View.GONE
            } else {
                firstTagView?.visibility = View.VISIBLE
            }
            // serialStatus 1 gives the "共N集" form, any other value the "N集全" form; for example, 40
            // episodes gives "共40集" or "40集全".
            firstTagView?.text = if (state.serialStatus == 1) "共${state.totalEpisodes}集" else "${state.totalEpisodes}集全"
            if (!TextUtils.isEmpty(state.tagText)) {
                secondTagView?.text = state.tagText
                secondTagView?.visibility = View.VISIBLE
            } else {
                secondTagView?.visibility = View.GONE
            }
        }
    }

    // Shows the expand toggle only while the visible intro text is ellipsized.
    private fun updateExpandVisibility() {
        // Before the first layout pass this is null, and the toggle's visibility is then left
        // unchanged.
        val layout = introView?.layout
        if (introView?.visibility != View.VISIBLE) {
            changeStatusView?.visibility = View.GONE
            return
        }
        if (layout != null) {
            val lineCount = layout.lineCount
            if (lineCount > 0) {
                // Only the last displayed line is checked; at one line that is the sole line, and
                // a positive count means the text overflowed.
                val ellipsisCount = layout.getEllipsisCount(lineCount - 1)
                changeStatusView?.visibility =
                    if (ellipsisCount > 0) View.VISIBLE else View.GONE
            }
        }
    }
}
