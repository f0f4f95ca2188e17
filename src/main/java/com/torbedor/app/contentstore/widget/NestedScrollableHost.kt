/*
 * FrameLayout around one child that can scroll horizontally; it decides, gesture by gesture,
 * whether its parent may take the touches. onInterceptTouchEvent runs this check on every event
 * before the default interception. On down it claims the gesture and saves the point in downX and
 * downY. Later moves hand the gesture back to the parent once the drag is mostly vertical or the
 * child can't scroll further that way.
 */
package com.torbedor.app.contentstore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

class NestedScrollableHost @JvmOverloads constructor(context: Context,attrs:AttributeSet?=null,defStyleAttr:Int=0):FrameLayout(context,attrs,defStyleAttr) {
    private var touchSlop:Int
    private var downX=0f
    private var downY=0f

    init {
        val viewConfig=ViewConfiguration.get(context)
        touchSlop=viewConfig.scaledTouchSlop
    }
    private fun canScroll(orientation:Int,delta:Float):Boolean{
        // The sign is flipped because a positive drag (finger moving right) scrolls the content
        // back toward its start, so delta 30 checks direction -1.
        val direction=-Math.signum(delta).toInt()
        return when(orientation){
            0->{
                getChildView()?.canScrollHorizontally(direction)?:false
            }
            1->{
                getChildView()?.canScrollVertically(direction)?:false
            }
            else-> throw IllegalArgumentException()
        }
    }
    private fun getChildView():View?{
        return if(childCount>0) getChildAt(0) else null
    }

    private fun handleTouchEvent(event: MotionEvent) {
        // Nothing to arbitrate when the child cannot scroll horizontally at all
        if(!canScroll(0,-1f)&&!canScroll(0,1f)){
            return
        }
        if(event.action==MotionEvent.ACTION_DOWN){
            downX=event.x
            downY=event.y
            parent.requestDisallowInterceptTouchEvent(true)
        }else if(event.action==MotionEvent.ACTION_MOVE){
            val dx=event.x- this.downX
            val dy=event.y- this.downY
            // Halving dx favors vertical: for dx 40 and dy 25 px the scaled values are 20 and 25.
            // If 25 is more than touchSlop, the gesture counts as vertical and the parent may
            // intercept.
            val scaleDX =0.5f* kotlin.math.abs(dx)
            val scaleDY =1f* kotlin.math.abs(dy)
            if(scaleDX >touchSlop||scaleDY>touchSlop){
                if(scaleDY>scaleDX){
                    parent.requestDisallowInterceptTouchEvent(false)
                }else{
                    if(canScroll(0,dx)){
                        parent.requestDisallowInterceptTouchEvent(true)
                    }else{
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }

    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }

}
