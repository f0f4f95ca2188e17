/*
 * A ViewBlock that builds an empty FrameLayout for the constructor lambda to set up; a null
 * inflater throws here.
 */
package com.torbedor.app.view.block.viewBlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class FrameLayoutBlock(val blocks: (View) -> Unit) : ViewBlock<FrameLayout>(blocks) {

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): FrameLayout {
        return FrameLayout(inflater!!.context)
    }

}
