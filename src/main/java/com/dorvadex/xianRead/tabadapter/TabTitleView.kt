package com.dorvadex.xianRead.tabadapter

/**
 * A tab title of a [com.dorvadex.xianRead.navigator.TabNavigator] (a View). During a swipe the title being left gets
 * [onLeave] and the one being entered [onEnter] with how far the swipe has gone (0..1); when a page is settled the
 * selected title gets [onSelected] and the others [onDeselected].
 */
interface TabTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
}
