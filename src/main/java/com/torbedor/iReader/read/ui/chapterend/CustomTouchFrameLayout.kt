/*
 * Judges from the first move whether a gesture is mostly horizontal, keeping ancestors from
 * intercepting unless it is. The view itself intercepts only as FrameLayout decides.
 */
package com.torbedor.iReader.read.ui.chapterend

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class CustomTouchFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var moveDirection: Boolean? = null
    private var downX = 0f
    private var downY = 0f
    private var horizontalMove = false  // 是否判定为水平滑动

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        ev.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录初始按下时的X和Y坐标
                    downX = x
                    downY = y
                    horizontalMove = false
                    moveDirection = null
                    // Blocks all ancestors from intercepting from the start of the gesture; only a
                    // horizontal swipe lifts this below.
                    this@CustomTouchFrameLayout.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    // 确定滑动方向，只判断一次
                    if (moveDirection == null) {
                        val deltaX = abs(x - downX)
                        val deltaY = abs(y - downY)
                        // 如果水平滑动大于垂直滑动，认为是水平滑动
                        if (deltaX > deltaY) {
                            horizontalMove = true
                            moveDirection = true  // 标记为水平滑动
                            // Lets ancestors take over the rest of the horizontal swipe.
                            this@CustomTouchFrameLayout.requestDisallowInterceptTouchEvent(false)
                        } else {
                            moveDirection = false  // 标记为垂直滑动
                        }
                    }
                }
            }
        }
        // The direction check never changes the return value, so this view does not intercept
        // because of it.
        return super.onInterceptTouchEvent(ev)
    }
}
