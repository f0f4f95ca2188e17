/*
 * Wraps an externally supplied SmartRefreshLayout as this block's content view and sizes it to
 * fill a FrameLayout parent. It adds no behaviour of its own.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.app.view.block.Block
import com.torbedor.ui.smartrefresh.SmartRefreshLayout

class RefreshBlock(val refresh: SmartRefreshLayout) : Block() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        refresh.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
        return refresh
    }

}
