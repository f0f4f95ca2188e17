/*
 * Creates a plain full-width view, 160dp tall, filled with the mask_layer drawable. Its
 * constraints anchor it to the bottom and start of constraint_root, the id that PlayerInfoBlock
 * gives its ConstraintLayout.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R

/**
 * 遮罩
 */
class MaskBlock : Block() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        val viewLayer = View(parent?.context)
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(160).toInt()).apply {
            bottomToBottom = R.id.constraint_root
            startToStart = R.id.constraint_root
        }
        viewLayer.layoutParams = params
        // With a null context the safe call yields null, so the view gets no background.
        viewLayer.background = context?.getDrawable(R.drawable.mask_layer)
        return viewLayer;
    }
}
