/*
 * Shows one centred label whose text follows the footer state: onStateChanged maps Loading,
 * ReleaseToLoad, LoadFailed and NoMoreData to their own strings, and every other state to the pull
 * prompt.
 */
package com.dorvadex.xianRead.footer

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dorvadex.xianRead.R
import com.torbedor.ui.smartrefresh.RefreshFooter
import com.torbedor.ui.smartrefresh.RefreshState

/** The store's load-more footer: one line saying what the list's end is doing. */
class LoadMoreFooter(context: Context) : RefreshFooter(context) {

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.getColor(R.color.content_store_text_secondary))
        textSize = 13f
    }

    init {
        // Converts 14dp to pixels for the padding above and below the label; at a density of 2.0
        // that is 28 px.
        val padding = (14 * resources.displayMetrics.density).toInt()
        label.setPadding(0, padding, 0, padding)
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Called once here so the label shows the pull prompt before the layout reports any state.
        onStateChanged(RefreshState.None)
    }

    override fun onStateChanged(state: RefreshState) {
        label.setText(
            when (state) {
                RefreshState.Loading -> R.string.content_store_footer_loading
                RefreshState.ReleaseToLoad -> R.string.content_store_footer_release
                RefreshState.LoadFailed -> R.string.content_store_footer_failed
                RefreshState.NoMoreData -> R.string.content_store_footer_no_more
                else -> R.string.content_store_footer_pull
            }
        )
    }
}
