package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import com.bytedance.playerkit.player.playback.DisplayModeHelper
import com.bytedance.playerkit.player.playback.VideoView
import com.torbedor.app.image.api.ImageLoadListener
import com.torbedor.app.image.api.ImageSource

/**
 * Reports the cover load result back to the block's flags, and sizes the cover through the block's
 * display mode helper.
 */
class CoverLoadListener(private val block: TorbeDorCoverBlock) : ImageLoadListener {

    override fun onLoadError(model: Any?, fromCache: Boolean, exception: Exception?) {
        Log.e("lisi", "onLoadError")
        // loaded stays false, so a later refresh requests the image again.
        block.getContentView()?.visibility = View.GONE
        block.loading = false
    }

    override fun onLoadSuccess(
        model: Any?,
        image: Any,
        imageSource: ImageSource,
        fromCache: Boolean
    ) {
        block.loading = false
        block.loaded = true
        Log.e("lisi", "onLoadSuccess")
        // The flags are already updated, so a non-Drawable result still counts as loaded and is
        // not requested again.
        val drawable = image as? Drawable ?: return
        val displayAspectRatio = DisplayModeHelper.calDisplayAspectRatio(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            0f
        )
        block.displayModeHelper.setDisplayAspectRatio(displayAspectRatio)
        val videoView = block.findByType(VideoView::class.java)
        if (videoView != null) {
            block.displayModeHelper.setDisplayMode(videoView.displayMode)
        }
    }
}
