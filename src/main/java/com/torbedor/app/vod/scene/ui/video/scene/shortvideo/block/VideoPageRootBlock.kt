/*
 * A block group whose content is an empty RelativeLayout. In onCreate it registers itself with
 * registerService and stretches its content to fill a FrameLayout parent. The empty click listener
 * makes the root clickable, so taps on empty areas stop here instead of reaching views beneath.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.torbedor.app.view.block.BlockGroup

class VideoPageRootBlock : BlockGroup() {

    override fun onCreate() {
        super.onCreate()
        registerService(this)

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        getContentView()?.layoutParams = layoutParams
        // 设置空点击监听，消费点击事件
        getContentView()?.setOnClickListener {
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        val contentView = RelativeLayout(parent?.context)
        return contentView
    }
}
