/*
 * A block whose view is the selection grid page layout, inflated without attaching it to the
 * parent. onCreate only calls the base class, and a null parent throws at the assertion.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R

/**
 * Block 描述：
 * 分页面板列表页面
 */
class EpisodeItemBlock : Block() {

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.vevod_selection_grid_page, parent, false)
        return view
    }
}
