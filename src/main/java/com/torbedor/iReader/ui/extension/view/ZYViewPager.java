/*
 * Extends ViewPager with a decelerating page animation and touch handling that reports drags past
 * the edge. The constructors swap ViewPager's private mScroller for a ZYViewPagerScroller through
 * reflection, then turn interception on. While intercept is on, each down event clears two APP
 * flags, and each move event sets them when the finger drags past the last or first page. Setting
 * canScroll to false blocks all paging touches.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;

import java.lang.reflect.Field;

public class ZYViewPager extends ViewPager {
    /**
     * 是否允许切换页面
     */
    private boolean canScroll = true;
    /**
     * 是否拦截事件处理页面（否则使用系统事件）
     */
    private boolean intercept;
    /**
     * The X position of the previous event. onInterceptTouchEvent sets it on down, and
     * onTouchEvent sets it after every event, so move deltas compare against the last position
     * seen.
     */
    protected float mLastMotionX;
    private ZYViewPagerScroller scroller;

    public ZYViewPager(Context context) {
        super(context);
        initScroller(context);
    }

    public ZYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    /**
     * If reflection fails, the stack trace is printed and the default scroller stays in use.
     * intercept is still turned on, because it is set after the try block.
     */
    private void initScroller(Context context) {
        try {
            Field viewPager = ViewPager.class.getDeclaredField("mScroller"); //mScroller is the member inside ViewPager
            viewPager.setAccessible(true);
            scroller = new ZYViewPagerScroller(context, AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate));
            viewPager.set(this, scroller); //setting the mScroller to be our modified Scroller class
            // The 400 duration is applied after the scroller has been installed into the pager.
            scroller.setZYDuration(400);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intercept = true;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);

    }

    public void setScrollIndex(int index) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here and in onTouchEvent means the pager neither intercepts nor consumes
        // touches, so pages cannot be swiped.
        if (!canScroll) {
            return false;
        }
        if (!this.intercept) {
            return super.onInterceptTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                APP.setEnableScrollToLeft(false);
                APP.setEnableScrollToRight(false);
                mLastMotionX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                boolean leftToLeft = false;
                boolean scrollRight = false;
                // canScrollHorizontally(1) is false on the last page. If the finger then moves
                // left, for example x falls from 300 to 250 for a delta of -50, the drag pushes
                // past the end and scroll-to-left is enabled.
                if ((!canScrollHorizontally(1) && x - mLastMotionX < 0))// // 到达最右边
                    leftToLeft = true;
                if ((!canScrollHorizontally(-1) && x - mLastMotionX > 0))// // 到达最左边
                    scrollRight = true;
                APP.setEnableScrollToLeft(leftToLeft);
                APP.setEnableScrollToRight(scrollRight);
                break;
            default:
                break;
        }

        // The flags are only reported; the paging itself still comes from ViewPager's own
        // handling.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll) {
            return false;
        }

        if (!intercept) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                APP.setEnableScrollToLeft(false);
                APP.setEnableScrollToRight(false);
                break;

            case MotionEvent.ACTION_MOVE:
                boolean leftToLeft = false;
                boolean scrollRight = false;
                if ((!canScrollHorizontally(1) && x - mLastMotionX < 0))// // 到达最右边
                    leftToLeft = true;
                if ((!canScrollHorizontally(-1) && x - mLastMotionX > 0))// // 到达最左边
                    scrollRight = true;
                APP.setEnableScrollToLeft(leftToLeft);
                APP.setEnableScrollToRight(scrollRight);
                break;
            default:
                break;
        }
        // Updated after every event, so each move delta is measured from the previous event, not
        // from the down position.
        mLastMotionX = x;

        return super.onTouchEvent(event);
    }

    /**
     * 设置是否允许切换页面
     */
    public void setCanScroll(boolean isCanScroll) {
        this.canScroll = isCanScroll;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

    }

    /**
     * 设置是否拦截事件
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
