/*
 * Answers the tab navigator's title callbacks by switching between two fixed styles on select and
 * deselect; the swipe-progress callbacks do nothing, so the style jumps rather than fading.
 */
package com.torbedor.app.contentstore.widget

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import com.dorvadex.xianRead.tabadapter.TabTitleView
import com.torbedor.app.contentstore.R

/** A channel tab of the store: [tabTxt], larger, bold and dark while selected ([isSelect] at first). */
class TabItemView(context: Context, tabTxt: String, isSelect: Boolean) : TextView(context), TabTitleView {

    init {
        text = tabTxt
        gravity = Gravity.CENTER
        // 12 dp of side padding in whole px, truncated, e.g. 36 px at density 3.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        // Text size differs between the states, 18 sp against 15 sp, so a tab's width changes when
        // it is selected.
        style(isSelect)
    }

    private fun style(selected: Boolean) {
        textSize = if (selected) 18f else 15f
        typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        setTextColor(context.getColor(if (selected) R.color.content_store_text else R.color.content_store_text_secondary))
    }

    override fun onSelected(index: Int, totalCount: Int) = style(true)

    override fun onDeselected(index: Int, totalCount: Int) = style(false)

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
}
