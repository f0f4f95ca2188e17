/*
 * Inflates zyvod_play_info_layer with the parent's layout params but does not attach it. parent!!
 * throws if no parent is given.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R

class TestBlock : Block() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.zyvod_play_info_layer, parent, false)
        return view
    }
}
