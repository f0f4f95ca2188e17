/*
 * Classifies each gesture as horizontal or vertical, takes horizontal ones from child views, and
 * on release reports their direction to flyingListener. Tracking runs in dispatchTouchEvent, so
 * the state is already set when onInterceptTouchEvent reads it.
 */
package com.torbedor.iReader.read.ui.chapterend

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.ui.window.Listener_Flying
import kotlin.math.abs

class CustomTouchRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var moveDirection: Boolean? = null
    private var downX = 0f
    private var downY = 0f
    private var horizontalMove = false  // 初始化为false，默认为水平方向不满足条件时不拦截
    /**
     * Gets onFlyingRight or onFlyingLeft when a horizontal gesture ends; if null, the report is
     * skipped but interception still happens.
     */
    var flyingListener: Listener_Flying? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        ev.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录初始按下时的X和Y坐标
                    downX = x
                    downY = y
                    horizontalMove = false
                    moveDirection = null
                }
                MotionEvent.ACTION_MOVE -> {
                    // 确定滑动方向，只判断一次
                    if (moveDirection == null) {
                        // Distances are measured from the down point; if they are equal, such as
                        // both 0, direction stays null and the next move tests again.
                        val deltaX = abs(x - downX)
                        val deltaY = abs(y - downY)
                        // 如果水平滑动大于垂直滑动，认为是水平滑动
                        if (deltaX > deltaY) {
                            horizontalMove = true
                            moveDirection = true  // 标记为水平滑动
                        } else if (deltaY > deltaX) {
                            moveDirection = false  // 标记为垂直滑动
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    //在up作手势判断，看看是不是翻屏
                    if (horizontalMove) {
                        // A release exactly at downX counts as left.
                        if(x > downX){
                            flyingListener?.onFlyingRight()
                        }else{
                            flyingListener?.onFlyingLeft()
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // 水平滑动时拦截事件
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // Once true, children get ACTION_CANCEL and the rest of the gesture goes to this view's
        // onTouchEvent.
        if (this.horizontalMove) {
            return true
        }
        return super.onInterceptTouchEvent(e)
    }
}
