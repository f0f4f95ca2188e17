/*
 * Defers adding a PlaySpeedUpBlock until the first long_press_event carrying true, and
 * longPressHandled turns later presses into no-ops. The new block goes to the parent group if
 * there is one, otherwise to the block manager.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import com.torbedor.app.view.block.Block

/**
 * 首次长按时才添加加速播放块
 */
class LazyUIBlock: Block() {

    var longPressHandled = false

    @SuppressLint("CheckResult")
    override fun onBind() {
        super.onBind()
        observeEvent("long_press_event", Boolean::class.java).subscribe {
            if (it && !longPressHandled) {
                longPressHandled = true
                getParentGroup()?.addBlock(PlaySpeedUpBlock()) ?: getBlockManagerTag()?.addBlock(PlaySpeedUpBlock())
            }
        }
    }

}
