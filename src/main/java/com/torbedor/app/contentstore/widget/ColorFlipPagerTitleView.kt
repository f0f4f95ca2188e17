/*
 * Tab title for a pager indicator that switches at once between the selected and normal color and
 * text size when a swipe crosses threshold, rather than blending them. onEnter and onLeave get the
 * swipe fraction and do all of the styling. onSelected and onDeselected leave the style alone, and
 * both states stay bold.
 */
package com.torbedor.app.contentstore.widget

import android.content.Context
import android.graphics.Typeface

import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class ColorFlipPagerTitleView(context: Context?) : SimplePagerTitleView(context) {
    /**
     * Both sizes start at 0 and are copied into textSize by onEnter and onLeave, so set them
     * before the first swipe.
     */
    var selectedSize = 0f
    var normalSize = 0f
    var threshold = 0.5f

    init {
        val padding = DensityUtil.dp2px(context, 12.0)
        setPadding(padding, 0, padding, 0)
    }

    override fun onEnter(index: Int,totalCount: Int,enterPercent: Float,leftToRight: Boolean) {
        // With threshold 0.5, a tab that is 0.6 entered already looks selected, and one that is
        // 0.4 entered still looks normal.
        if (enterPercent >= threshold) {
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(selectedColor)
            textSize=selectedSize
        } else {
            setTextColor(normalColor)
            textSize=normalSize
            setTypeface(Typeface.DEFAULT_BOLD)
        }
    }

    override fun onLeave(index: Int,totalCount: Int,leavePercent: Float,leftToRight: Boolean) {
        if (leavePercent >= threshold) {
            setTextColor(normalColor)
            setTypeface(Typeface.DEFAULT_BOLD)
            textSize=normalSize
        } else {
            setTextColor(selectedColor)
            textSize=selectedSize
            setTypeface(Typeface.DEFAULT_BOLD)
        }
    }

    override fun onSelected(index: Int,totalCount: Int) {

    }

    override fun onDeselected(index: Int,totalCount: Int) {

    }
}
