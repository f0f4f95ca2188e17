/*
 * Shows the pager's load-more state as one centred line of text in a translucent white. The text
 * changes each time the refresh layout reports a new state.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.torbedor.ui.smartrefresh.RefreshFooter
import com.torbedor.ui.smartrefresh.RefreshState

/** The pager's footer: what loading more is doing, in words. */
class ShortVideoFooter(context: Context) : RefreshFooter(context) {

    private val label = TextView(context).apply {
        // The colour is white with alpha 0x99, about 60% opaque.
        setTextColor(Color.parseColor("#99FFFFFF"))
        textSize = 13f
        gravity = Gravity.CENTER
    }

    init {
        // The padding is 12 dp turned into pixels, for example 12 × 2.75 = 33 px on a 2.75 density
        // screen.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onStateChanged(state: RefreshState) {
        // Any state not listed here, such as a refresh or the footer being idle, clears the text.
        label.text = when (state) {
            RefreshState.PullUpToLoad -> "上拉加载更多"
            RefreshState.ReleaseToLoad -> "释放加载更多"
            RefreshState.Loading -> "加载中…"
            RefreshState.LoadFailed -> "加载失败"
            RefreshState.NoMoreData -> "没有更多了"
            else -> ""
        }
    }
}
