package com.torbedor.app.contentstore.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a list laid out in [spanCount] columns: [topOffset] px above every item and [bottomOffset] px below the
 * items of the last row.
 */
class BillBoardItemDecoration(
    private val spanCount: Int,
    private val topOffset: Float,
    private val bottomOffset: Float,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = state.itemCount
        val lastRowStart = (count - 1) / spanCount * spanCount
        outRect.top = topOffset.toInt()
        outRect.bottom = if (position >= lastRowStart) bottomOffset.toInt() else 0
    }
}
