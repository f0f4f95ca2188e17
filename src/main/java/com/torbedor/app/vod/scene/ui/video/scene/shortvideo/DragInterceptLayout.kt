package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/** While interception is on and its listener is enabled, takes every touch that starts on it and hands it over. */
class DragInterceptLayout(context: Context) : FrameLayout(context) {

    interface DragListener {
        fun isEnable(): Boolean
        fun onDragEvent(ev: MotionEvent)
    }

    var dragListener: DragListener? = null
    private var interceptEnabled = false

    fun setInterceptEnabled(enabled: Boolean) {
        interceptEnabled = enabled
    }

    private fun dragging() = interceptEnabled && dragListener?.isEnable() == true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = dragging() || super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging()) return super.onTouchEvent(event)
        dragListener?.onDragEvent(event)
        return true
    }
}
