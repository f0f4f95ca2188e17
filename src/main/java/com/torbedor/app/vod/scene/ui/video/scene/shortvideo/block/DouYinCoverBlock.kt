/*
 * Shows a cover image for a short-video item until playback begins. When VIEW_HOLDER_BIND arrives
 * as true, the loading flags are reset and showCover loads the URL from the EpisodeUnlockState
 * found by type into the block's ImageView. A "player_start" or "player_resume" string on
 * PLAY_BACK_EVENT hides the view. CoverImageListener writes the outcome of each load back into the
 * flags.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.torbedor.app.image.api.ImageLoadListener
import com.torbedor.app.image.api.ImageSource
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.view.block.Block

/**
 * 首帧
 */
class DouYinCoverBlock : Block() {

    /**
     * loading is true from the start of a request until the listener reports back, and loaded
     * becomes true only after a success. Each bind with data clears both, so new item data
     * triggers a fresh load.
     */
    private var loading = false
    private var loaded = false




    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val view = ImageView(container?.context)
        // FIT_CENTER scales the image to fit inside the full-size view while keeping its aspect
        // ratio.
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        view.layoutParams = params

        return view
    }

    /**
     * Returns null when findByType yields no EpisodeUnlockState.
     */
    private fun getCoverUrl(): String? {

        val epStateUnLock: EpisodeUnlockHolder.EpisodeUnlockState =
            findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java) ?: return null
        return epStateUnLock.getCoverUrl()
    }



    private fun showCover() {
        val bindingCoverView = getContentView() ?: return
        val coverUrl = getCoverUrl()
        // The load is skipped when the view's context is not an Activity, or when that Activity is
        // already destroyed.
        val activity = bindingCoverView.context as? Activity
        if (null == activity || activity.isDestroyed) {
            return
        }
        val coverView = getContentView()
        // 确保封面视图可见
        coverView?.visibility = View.VISIBLE
        // Prevents a second request while one is in flight or after the image has loaded; the view
        // has already been made visible either way.
        if (!loading && !loaded){
            loading = true
            loadImage(
                bindingCoverView, coverUrl
            ) {
                setListener(
                    CoverImageListener(this@DouYinCoverBlock)
                )
            }
        }
    }


    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()


        observeEvent(DataLFragment.VIEW_HOLDER_BIND, Boolean::class.java)
            .subscribe(this::handleViewHolderBind)


        observeEvent(DataLFragment.PLAY_BACK_EVENT, String::class.java)
            .subscribe(this::handlePlayEvent)


    }

    /**
     * Null and false are ignored, so only a bind that carries data resets the flags and reloads.
     */
    private fun handleViewHolderBind(
        isWithData: Boolean?
    ) {
        if (isWithData == true) {
            loading = false
            loaded = false
            showCover()

        }
    }

    fun hideCover() {

        try {
            // Any Throwable from the visibility change is swallowed, so callers never see it.
            getContentView()?.visibility = View.GONE
        } catch (_: Throwable) {
        }


    }

    private fun handlePlayEvent(type: String?) {

        // Only start and resume hide the cover. A stop leaves it hidden until the next bind with
        // data, and any other string does nothing.
        when (type) {
            "player_start", "player_resume" -> {
                hideCover()
            }

            "player_stop" -> {
            }
        }
    }

    private class CoverImageListener(private val block: DouYinCoverBlock) :
        ImageLoadListener {
        override fun onLoadFailed(model: Any?, e: Boolean, target: Exception?) {
            // A failed load hides the view and leaves loaded false, so the next bind tries again.
            block.getContentView()?.visibility = View.GONE
            block.loading = false
        }

        override fun onLoadSuccess(
            model: Any?,
            image: Any,
            imageSource: ImageSource,
            isFirstResource: Boolean
        ) {
            block.loading = false
            block.loaded = true
        }

    }


}
