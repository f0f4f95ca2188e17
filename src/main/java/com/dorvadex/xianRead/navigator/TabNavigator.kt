package com.dorvadex.xianRead.navigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.dorvadex.xianRead.tabadapter.TabTitleView
import com.torbedor.app.contentstore.view.contentview.TabNavigatorAdapter

/**
 * A scrolling strip of tab titles made by [adapter], kept in step with a pager through
 * [com.torbedor.ui.widget.magicindicator.MagicIndicator]. While the pager scrolls, the strip scrolls so that the
 * point between the two titles in play sits at [scrollPivotX] of its width; the two titles are told how far the swipe
 * has gone. With [isSkimOver] off, a scroll that passes over titles far from the selected one (a jump of several
 * pages) tells them nothing.
 */
class TabNavigator(context: Context) : HorizontalScrollView(context) {

    var isSkimOver = false
    var scrollPivotX = 0.5f
    var adapter: TabNavigatorAdapter? = null
        set(value) {
            field = value
            build()
        }

    private val strip = LinearLayout(context)
    private val frame = FrameLayout(context)
    private var titles: List<TabTitleView> = emptyList()
    private var indicator: View? = null
    private var selected = 0

    init {
        isHorizontalScrollBarEnabled = false
        frame.addView(strip, FrameLayout.LayoutParams(-2, -1))
        addView(frame, LayoutParams(-2, -1))
    }

    private fun build() {
        strip.removeAllViews()
        indicator?.let { frame.removeView(it) }
        val adapter = adapter ?: return
        titles = (0 until adapter.getCount()).map { adapter.getTitleView(context, it) }
        titles.forEach { strip.addView(it as View, LinearLayout.LayoutParams(-2, -1)) }
        indicator = adapter.getIndicator(context)?.also { frame.addView(it) }
        select(selected)
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val count = titles.size
        if (count == 0 || position !in 0 until count) return
        val next = minOf(position + 1, count - 1)
        val from = strip.getChildAt(position)
        val to = strip.getChildAt(next)
        val center = center(from) + (center(to) - center(from)) * positionOffset
        scrollTo((center - width * scrollPivotX).toInt(), 0)
        indicator?.let {
            it.translationX = from.left + (to.left - from.left) * positionOffset
            it.layoutParams = it.layoutParams.apply { width = (from.width + (to.width - from.width) * positionOffset).toInt() }
        }
        if (!isSkimOver && minOf(Math.abs(position - selected), Math.abs(next - selected)) > 1) return
        if (next != position) {
            titles[position].onLeave(position, count, positionOffset, true)
            titles[next].onEnter(next, count, positionOffset, true)
        }
    }

    fun onPageSelected(position: Int) {
        select(position)
    }

    fun onPageScrollStateChanged(state: Int) {}

    private fun select(position: Int) {
        selected = position
        titles.forEachIndexed { i, title ->
            if (i == position) title.onSelected(i, titles.size) else title.onDeselected(i, titles.size)
        }
    }

    private fun center(view: View) = view.left + view.width / 2f
}
