/*
 * Builds its content in code: a centred column of an indeterminate spinner above a loading text,
 * on the store background.
 */
package com.torbedor.app.contentstore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.torbedor.app.contentstore.R

/** Shown over a store page while its first load is under way. */
class ContentLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        // Being clickable, it takes the taps that land on it, so the page beneath cannot be
        // touched while it shows.
        isClickable = true
        setBackgroundColor(context.getColor(R.color.content_store_bg))
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ProgressBar(context).apply { isIndeterminate = true })
            addView(TextView(context).apply {
                setText(R.string.content_store_loading)
                setTextColor(context.getColor(R.color.content_store_text_secondary))
            })
        }
        // Wrap-content with centre gravity puts the column in the middle of the full-size view.
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
