/*
 * Holds one tab navigator as its only child and passes the pager's scroll, selection and
 * scroll-state events on to it. ViewPager2Helper calls these forwarders, so events that come
 * before setNavigator are dropped.
 */
package com.torbedor.ui.widget.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dorvadex.xianRead.navigator.TabNavigator

/** Holds a tab navigator and hands it the pager's scroll events ([ViewPager2Helper] binds a pager). */
class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var navigator: TabNavigator? = null

    /**
     * Replaces any earlier navigator by removing all children first, then adds the new one filling
     * this layout (-1 is MATCH_PARENT both ways).
     */
    fun setNavigator(navigator: TabNavigator) {
        this.navigator = navigator
        removeAllViews()
        addView(navigator, LayoutParams(-1, -1))
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }

    fun onPageScrollStateChanged(state: Int) {
        navigator?.onPageScrollStateChanged(state)
    }
}
