/*
 * Builds, in code and without a layout file, the full-screen black page shown for an episode taken
 * off the shelf, with one centred white line of text on it.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.app.view.block.BlockGroup
import com.torbedor.app.vod.scene.R

/** The page of an episode taken off the shelf: a dark full page saying so; its children draw over it. */
class RemovedParentBlock : BlockGroup() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        // The parent is required here: a null parent throws before any view is built.
        val context = parent!!.context
        val root = ConstraintLayout(context)
        // The id is set before the text is added because all four constraints below point at it.
        root.id = R.id.constraint_root
        root.setBackgroundColor(Color.BLACK)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val text = TextView(context)
        text.setText(R.string.episode_removed)
        text.setTextColor(Color.WHITE)
        text.textSize = 16f
        text.gravity = Gravity.CENTER
        // A width of 0 with both start and end constraints stretches the text between the root's
        // edges. Top plus bottom constraints centre it vertically, so with CENTER gravity a
        // wrapped text stays centred both ways.
        root.addView(text, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = R.id.constraint_root
            endToEnd = R.id.constraint_root
            topToTop = R.id.constraint_root
            bottomToBottom = R.id.constraint_root
        })
        return root
    }
}
