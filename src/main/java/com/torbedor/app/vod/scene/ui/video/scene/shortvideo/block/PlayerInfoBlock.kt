/*
 * Acts as the root block group. It creates a full-size ConstraintLayout with id constraint_root,
 * which other blocks' layout params point to, and turns touches on it into events. A
 * VideoGestureDetector is fed every touch and posts double_tap_event, single_tap_event and
 * long_press_event; long presses are posted only while a VideoView with a controller can be found.
 * A clear_screen event hides or shows the whole layout.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.playerkit.player.playback.VideoView
import com.dorvadex.xianRead.gesture.VideoGestureDetector
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.analytics.SensorsDataAutoTrackHelper
import com.torbedor.app.view.block.BlockGroup
import com.torbedor.app.vod.scene.R

/**
 * 播放器信息（双击等手势事件）
 */
class PlayerInfoBlock : BlockGroup() {

    var gestureDetector: VideoGestureDetector? = null

    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    override fun onBind() {
        super.onBind()
        registerService(this)
        gestureDetector = VideoGestureDetector(context)
        gestureDetector?.setGestureListener(object : VideoGestureDetector.GestureListener {
            override fun onLongPressEnd(event: MotionEvent?): Boolean {
                // Start and end of a long press use the same VideoView-and-controller check.
                // LazyUIBlock acts only on the true value that onLongPress posts.
                if (findByType(VideoView::class.java) != null && findByType(VideoView::class.java)?.controller() != null) {
                    postEvent("long_press_event", false)
                    return true
                }
                return false
            }

            override fun onDoubleTap(e: MotionEvent?): Boolean {
                // A null MotionEvent is reported at position (0, 0).
                postEvent("double_tap_event", DoubleTapEvent(e?.x ?: 0f , e?.y ?: 0f))
                return true
            }

            override fun onLongPress(e: MotionEvent?) {
                if (findByType(VideoView::class.java) != null && findByType(VideoView::class.java)?.controller() != null) {
                    postEvent("long_press_event", true)
                }
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                postEvent("single_tap_event", true)
                return true
            }

            override fun shouldIntercept(): Boolean {
                return false
            }

        })
        observeEvent("clear_screen", Boolean::class.java).subscribe {
            if (it) {
                getContentView()?.visibility = View.GONE
            } else {
                getContentView()?.visibility = View.VISIBLE
            }
        }
        getContentView()?.setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        getContentView()?.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                gestureDetector?.onTouch(v,event)
                // Returning false leaves the touch unconsumed, so the view's own click handling,
                // including the tracking listener above, still runs alongside the detector.
                return false
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        return ConstraintLayout(parent!!.context).apply {
            id = R.id.constraint_root
            // RelativeLayout params expect the parent to be a RelativeLayout. The 24dp bottom
            // margin keeps the layout off the bottom edge.
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).also { it.bottomMargin = DensityUtil.dipToPx(24).toInt() }
        }
    }

    /**
     * Sets only the bottom padding and resets left, top and right padding to 0.
     */
    fun setBottomPadding(padding: Int) {
        getContentView()?.setPadding(0, 0, 0, padding)
    }
}
