/*
 * A ViewBlock that builds an empty LinearLayout from the inflater's context, which must not be
 * null, with default settings.
 */
package com.torbedor.app.view.block.viewBlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class LinearLayoutBlock(val blocks: (View) -> Unit) :
    ViewBlock<LinearLayout>(blocks) {

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): LinearLayout {
        return LinearLayout(inflater!!.context)
    }
}
