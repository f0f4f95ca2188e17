/*
 * A ViewBlock that builds an empty ConstraintLayout from the inflater's context and hands it to
 * the constructor lambda for setup; the container is unused.
 */
package com.torbedor.app.view.block.viewBlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

class ConstraintLayoutBlock(val blocks: (View) -> Unit) :
    ViewBlock<ConstraintLayout>(blocks) {

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): ConstraintLayout {
        return ConstraintLayout(inflater!!.context)
    }
}
