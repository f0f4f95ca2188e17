/*
 * A group block whose own view is an empty vertical column with its children centred across it;
 * the blocks added to the group supply the buttons. The column wraps its content and is pinned to
 * the end and bottom of the constraint root. It sits 8dp in from the edge and 140dp up, which is
 * above the 80dp and 36dp bottom margins of the name stack and the episode bar.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.BlockGroup
import com.torbedor.app.vod.scene.R

/** The column of buttons (like, follow) on the right of an episode page. */
class RightVBlock : BlockGroup() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View =
        LinearLayout(parent!!.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                endToEnd = R.id.constraint_root
                bottomToBottom = R.id.constraint_root
                marginEnd = DensityUtil.dpToPx(8).toInt()
                bottomMargin = DensityUtil.dpToPx(140).toInt()
            }
        }
}
