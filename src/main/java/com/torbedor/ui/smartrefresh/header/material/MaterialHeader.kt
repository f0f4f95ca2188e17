package com.torbedor.ui.smartrefresh.header.material

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.widget.ProgressBar
import com.torbedor.ui.smartrefresh.RefreshHeader
import com.torbedor.ui.smartrefresh.RefreshState

/** A round spinner that shows while the layout is pulled down and spins while it refreshes. */
class MaterialHeader(context: Context) : RefreshHeader(context) {

    private val spinner = ProgressBar(context).apply { isIndeterminate = true }

    init {
        val size = (40 * resources.displayMetrics.density).toInt()
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        addView(spinner, LayoutParams(size, size, Gravity.CENTER))
    }

    /** The spinner's colour (the first one given). */
    fun setColorSchemeColors(vararg colors: Int): MaterialHeader {
        colors.firstOrNull()?.let { spinner.indeterminateTintList = ColorStateList.valueOf(it) }
        return this
    }

    override fun onStateChanged(state: RefreshState) {
        spinner.visibility = if (state == RefreshState.None) INVISIBLE else VISIBLE
    }
}
