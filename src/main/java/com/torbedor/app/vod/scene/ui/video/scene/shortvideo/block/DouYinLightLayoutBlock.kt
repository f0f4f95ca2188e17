/*
 * Hosts a series light layout inside the block system. The layout's view becomes the block's
 * content, and the layout object is registered as a service on create. Playback state strings from
 * PLAY_BACK_EVENT are turned into PauseManager calls for this block. The attach and
 * view-holder-bind handlers receive their events but take no action.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.android.dy.sdk.api.series.light.ISeriesLightLayout
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PauseManager

class DouYinLightLayoutBlock(val lightLayout: ISeriesLightLayout) : Block() {
    var active = false
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val itemView = lightLayout.getView()
        // The layout's own params are replaced so that the view fills a FrameLayout parent.
        itemView.layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        return itemView
    }

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        // Registration happens before the subscriptions below, so the layout is registered before
        // this block handles any event.
        registerService(lightLayout)
        observeEvent(DataLFragment.IS_ATTACH_FROM_WINDOW, Boolean::class.java)
            .subscribe { handleAttachFromWindow(it) }
        observeEvent(DataLFragment.VIEW_HOLDER_BIND, Boolean::class.java)
            .subscribe { handleViewHolderBind(it) }
        observeEvent(DataLFragment.PLAY_BACK_EVENT, String::class.java)
            .subscribe { handlePlayEvent(this, it) }
    }



    override fun onBind() {
        super.onBind()
        updateActive()
    }
    private fun updateActive() {
        if (!active) {
            return
        }

    }


    companion object {


        private fun handleViewHolderBind(isWithData: Boolean?) {
        }

        private fun handleAttachFromWindow(isAttach: Boolean?) {
        }

        /**
         * Pause and stop both call onPlayStop with false, and only "player_complete" passes true.
         * Any other string, including null, is ignored.
         */
        private fun handlePlayEvent(block: DouYinLightLayoutBlock, type: String?) {
            when (type) {
                "player_start",
                "player_resume" ->
                    PauseManager.onPlayStart(block)

                "player_pause" -> {
                    PauseManager.onPlayStop(block, false)
                }

                "player_stop" -> {
                    PauseManager.onPlayStop(block, false)
                }

                "player_complete" -> {
                    PauseManager.onPlayStop(block, true)


                }
            }
        }





    }
}
