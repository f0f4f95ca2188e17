package com.torbedor.app.contentstore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.torbedor.app.contentstore.R

/** Shown when a store page could not be loaded; a tap on it retries (the host sets the click). */
class ContentErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        isClickable = true
        addView(TextView(context).apply {
            setText(R.string.content_store_error)
            setTextColor(context.getColor(R.color.content_store_text_secondary))
            textSize = 14f
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
