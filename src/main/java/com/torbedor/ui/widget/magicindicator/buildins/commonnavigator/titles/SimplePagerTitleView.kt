/*
 * A centred single-line tab title that switches its text colour between two fields when its tab is
 * selected or deselected.
 */
package com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dorvadex.xianRead.tabadapter.TabTitleView

/** A tab title in [selectedColor] while its tab is selected and [normalColor] otherwise. */
open class SimplePagerTitleView(context: Context?) : TextView(context), TabTitleView {
    /**
     * Both colours start at 0, which as an ARGB int is fully transparent, so set them before the
     * tab is first selected or deselected.
     */
    var selectedColor = 0
    var normalColor = 0

    init {
        gravity = Gravity.CENTER
        setSingleLine()
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
    }

    /**
     * Leave and enter progress are ignored, so the colour changes only on selection, never
     * gradually during a swipe.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
}
