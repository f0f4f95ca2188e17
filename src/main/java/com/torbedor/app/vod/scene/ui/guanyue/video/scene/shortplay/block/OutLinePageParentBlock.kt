/*
 * Builds a full-screen black ConstraintLayout holding a half-transparent cover image, and loads
 * the cover from the page's EpisodeUnlockState each time data is bound. The layout is a ViewGroup,
 * so child blocks go into it after the cover and draw over it.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.view.block.BlockGroup
import com.torbedor.app.vod.scene.R

/** The outline page of a series: its cover over the whole page, dimmed; its children draw over it. */
class OutLinePageParentBlock : BlockGroup() {

    private var cover: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        val context = parent!!.context
        val root = ConstraintLayout(context)
        root.id = R.id.constraint_root
        root.setBackgroundColor(Color.BLACK)
        // Full-size layout params are set here because the group adds this view to its container
        // without giving any.
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        cover = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // At half alpha over the black background, the cover shows dimmed.
            alpha = 0.5f
        }
        root.addView(cover, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }

    override fun onBind() {
        super.onBind()
        // Runs on every bind, so binding new data reloads the cover; without an EpisodeUnlockState
        // the fetcher is given null.
        cover?.loadImage(findByType(EpisodeUnlockState::class.java)?.coverUrl)
    }
}
