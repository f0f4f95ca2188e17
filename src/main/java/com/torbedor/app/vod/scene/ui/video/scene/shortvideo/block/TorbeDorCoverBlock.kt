package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.bytedance.playerkit.player.playback.DisplayModeHelper
import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.playerkit.player.source.MediaSource
import com.bytedance.playerkit.utils.L
import com.bytedance.playerkit.utils.event.Dispatcher
import com.bytedance.playerkit.utils.event.Event
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PreRenderChecker

/**
 * Shows the data source's cover image over the video area, and hides it when playback events or a
 * successful pre-render make it unneeded.
 */
class TorbeDorCoverBlock : VideoViewListenerBlock() {

    /**
     * loading and loaded allow at most one image request per data source. Only binding a new data
     * source resets both.
     */
    internal var loading = false
    internal var loaded = false

    internal val displayModeHelper = DisplayModeHelper()

    private fun getCoverUrl(): String? {
        val dataSource = findByType(VideoView::class.java)?.dataSource
        return dataSource?.coverUrl
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private val eventListener = Dispatcher.EventListener {
        onPlaybackEvent(it)
    }

    /**
     * Each handled event code either hides the cover or routes through loadCover. Codes not listed
     * here leave the cover as it is.
     */
    private fun onPlaybackEvent(event: Event) {
        when (event.code()) {
            3004 -> {
                hideView()
            }

            1005,
            1006 -> {
                refreshCover()
            }

            1003 -> {
                // With no VideoView or player, the player counts as not paused and the cover
                // stays.
                val isPlayerPaused = findByType(VideoView::class.java)?.player()?.isPaused ?: false

                if (isPlayerPaused) {
                    hideView()
                }
            }

            1001 -> {
                // With no VideoView or player, the player counts as not in playback state, so the
                // cover is refreshed.
                val isPlayerPlaying =
                    findByType(VideoView::class.java)?.player()?.isInPlaybackState ?: false
                if (isPlayerPlaying) {
                    hideView()
                } else {
                    refreshCover()
                }
            }

            20001 -> {
                refreshCover()
            }

            10003 -> {
                refreshCover()
            }

            10002 -> {
                val isPlayerPlaying =
                    findByType(VideoView::class.java)?.player()?.isInPlaybackState ?: false
                if (!isPlayerPlaying) {
                    refreshCover()
                }
            }
        }

    }

    @SuppressLint("CheckResult")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onCreate() {
        super<VideoViewListenerBlock>.onCreate()
        findByType(VideoView::class.java)?.addVideoViewListener(this@TorbeDorCoverBlock)
    }

    fun hideView() {
        runCatching {
            getContentView()?.visibility = View.GONE
        }
    }

    protected fun loadCover() {
        val view = getContentView() ?: return
        val coverUrl = getCoverUrl()
        // A context that is not an Activity makes the cast null, and null != false, so the cover
        // is only shown inside a live Activity.
        if ((view.context as? Activity)?.isDestroyed != false) {
            return
        }
        // Visibility is restored on every call, even when the image is already loaded or loading,
        // because hideView may have set it to GONE.
        getContentView()?.visibility = View.VISIBLE
        // After a failure, loading is cleared so the next refresh retries. After a success, loaded
        // is set, so later refreshes only re-show the view.
        if (!loading && !loaded) {
            loading = true
            view.loadImage(coverUrl) {
                listener(CoverLoadListener(this@TorbeDorCoverBlock))
            }
        }
    }

    fun refreshCover() {
        loadCover()
    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        return ImageView(parent?.context).also {
            it.scaleType = ImageView.ScaleType.FIT_CENTER
            it.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also { it.gravity = Gravity.CENTER }
            // A non-null parent that is not a FrameLayout throws ClassCastException here.
            displayModeHelper.setContainerView(parent as FrameLayout?)
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onSurfaceAvailable(surface: Surface?, width: Int, height: Int) {
        val videoView = this@TorbeDorCoverBlock.findByType(VideoView::class.java) ?: return
        // Once a player exists, the cover is driven by playback events, not by surface
        // availability.
        val canPlay = videoView.player() != null;
        if (canPlay) {
            return
        }

        // 预渲染成功则直接隐藏封面，否则展示封面
        if (PreRenderChecker.canPreRender(videoView)) {
            L.d(
                this@TorbeDorCoverBlock,
                "onSurfaceAvailable",
                videoView,
                surface,
                "lisi preRender success"
            )
            hideView();
        } else {
            L.d(
                this@TorbeDorCoverBlock,
                "onSurfaceAvailable",
                videoView,
                surface,
                "lisi preRender failed"
            )
            refreshCover();
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onVideoViewBindController(controller: PlaybackController?) {
        // The same eventListener instance is removed on unbind, so add and remove stay paired.
        controller?.addPlaybackListener(eventListener)
    }

    override fun onVideoViewBindDataSource(dataSource: MediaSource?) {
        super.onVideoViewBindDataSource(dataSource)
        // Reset before loading so the previous source's flags do not skip fetching the new cover.
        loading = false
        loaded = false
        loadCover()
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onVideoViewUnbindController(controller: PlaybackController?) {
        controller?.removePlaybackListener(eventListener)
    }
}
