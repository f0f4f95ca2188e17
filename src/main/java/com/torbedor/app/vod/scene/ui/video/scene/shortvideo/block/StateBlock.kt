/*
 * Turns any caller-supplied view into a block's content and resizes it to fill a FrameLayout
 * parent. The view's own layout params are replaced.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.app.view.block.Block

class StateBlock(val stateView: View) : Block() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        stateView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
        return stateView
    }

}
