/*
 * Lets a BlockGroup build its view in code: inflate gets a new view from createView, runs the
 * block lambda on it, and returns that view.
 */
package com.torbedor.app.view.block.viewBlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.app.view.block.BlockGroup

/**
 * 通过组合创造广义的kotlin DSL
 */
abstract class ViewBlock<V : View>(
     val block: (View) -> Unit = {}
) : BlockGroup() {

    abstract fun createView(inflater: LayoutInflater?, container: ViewGroup?): V

    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?): V {
        return createView(inflater, container).also { block(it) }
    }
}
