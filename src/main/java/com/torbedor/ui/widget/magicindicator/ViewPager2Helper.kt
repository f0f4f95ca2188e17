/*
 * Registers one ViewPager2 page-change callback that passes every scroll, selection and
 * scroll-state event straight to a MagicIndicator.
 */
package com.torbedor.ui.widget.magicindicator

import androidx.viewpager2.widget.ViewPager2

/** Keeps a [MagicIndicator] in step with a ViewPager2. */
object ViewPager2Helper {
    @JvmStatic
    fun bind(indicator: MagicIndicator, viewPager: ViewPager2?) {
        // A null pager binds nothing. Each call adds another callback, so binding the same pager
        // twice forwards each event twice.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }
        })
    }
}
