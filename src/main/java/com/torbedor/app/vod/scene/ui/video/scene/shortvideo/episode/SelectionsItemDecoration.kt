package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Grid spacing that leaves each of the [spanCount] columns [itemSize] wide, the rest spread evenly around them. */
class SelectionsItemDecoration(private val spanCount: Int, private val itemSize: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        val gap = ((width - spanCount * itemSize) / (spanCount + 1)).coerceAtLeast(0)
        val column = position % spanCount
        outRect.left = gap - column * gap / spanCount
        outRect.right = (column + 1) * gap / spanCount
        outRect.bottom = gap / 2
    }
}
