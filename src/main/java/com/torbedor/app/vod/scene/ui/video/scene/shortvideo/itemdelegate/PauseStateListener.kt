/*
 * Turns the pause callbacks of SeriesLightUIListener into BlockManager events: pause show and
 * dismiss are each posted as a named event with the value true, and the loading callbacks do
 * nothing.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate

import com.bytedance.android.dy.sdk.api.series.listener.SeriesLightUIListener
import com.torbedor.app.view.block.BlockManager

class PauseStateListener(private val manager: BlockManager) : SeriesLightUIListener {

    override fun onLoadingShow() {

    }

    override fun onLoadingDismiss() {

    }

    override fun onPauseShow() {
        manager.postEvent("video_pause_show", true)
    }

    override fun onPauseDismiss() {
        manager.postEvent("video_pause_dismiss", true)
    }
}
