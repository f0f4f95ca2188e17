/*
 * Turns the raw touch events of one view into down, move and up callbacks in screen coordinates,
 * and turns a short, still press into a click on that view. handleTouch must get every MotionEvent
 * of a gesture in order, starting from ACTION_DOWN, because it keeps the down point, the last
 * point and a move/stop state across calls. Moves reach the TouchListener only after the finger
 * leaves the system touch slop, each with its delta from the previous reported point. It always
 * returns true, so it consumes the whole gesture.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 触摸事件拦截
 */
public class TouchProxy {
    private static final int MAX_TAP_COUNT = 4;
    /**
     * Checked on ACTION_UP against eventTime minus downTime: a still press released after 800 ms
     * clicks, one released after 1200 ms does not.
     */
    private static final int CLICK_TIMEOUT_MS = 1000;                   //按下到抬起视为点击的最长时间
    private int downX, downY;                                           //按下点X，Y坐标
    private int lastX, lastY;                                           //上次点X，Y坐标
    /**
     * Becomes STATE_MOVE once the pointer has left the touch slop in the current gesture and stays
     * so until up or cancel; it gates both onMove and the click.
     */
    private TouchState state = TouchState.STATE_STOP;                    //当前触摸状态值
    private TouchListener listener;                                     //触摸事件监听器

    public TouchProxy(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * getRawX/getRawY are relative to the screen, not the view, so positions and deltas do not
     * shift if the view itself moves during the drag.
     */
    public boolean handleTouch(View v, MotionEvent ev) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;
                lastX = rawX;
                lastY = rawY;
                if (listener != null) {
                    listener.onDown(rawX, rawY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onUp(rawX, rawY);
                }
                // onUp has already fired; a click also needs no drag past the slop and a press
                // shorter than CLICK_TIMEOUT_MS.
                if (state != TouchState.STATE_MOVE
                        && ev.getEventTime() - ev.getDownTime() < CLICK_TIMEOUT_MS) {
                    v.performClick();
                }
                state = TouchState.STATE_STOP;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture sends no onUp and no click; it only clears the state for the
                // next gesture.
                state = TouchState.STATE_STOP;
                break;
            case MotionEvent.ACTION_MOVE:
                ViewConfiguration configuration = ViewConfiguration.get(v.getContext());
                int scaledTouchSlop = configuration.getScaledTouchSlop();
                // The slop is measured from the down point, not the last point; with slop 8 px and
                // a down at x=100, a move to x=105 is swallowed and x=108 starts STATE_MOVE. Once
                // moving, the state stays even if the finger comes back inside the slop.
                if ((Math.abs(rawX - downX) >= scaledTouchSlop
                        || Math.abs(rawY - downY) >= scaledTouchSlop)) {
                    if (state != TouchState.STATE_MOVE) {
                        state = TouchState.STATE_MOVE;
                    }
                } else if (state == TouchState.STATE_STOP) {
                    // Returning here skips updating lastX/lastY, so the first onMove delta spans
                    // from the down point: in the example above it reports dx=8.
                    return true;
                }

                if (listener != null && state == TouchState.STATE_MOVE) {
                    listener.onMove(rawX, rawY, rawX - lastX, rawY - lastY);
                }
                // Stored after each reported move so the next delta is incremental.
                lastX = rawX;
                lastY = rawY;
                break;
        }
        return true;
    }

    /**
     * 触摸事件监听器
     */
    public interface TouchListener {
        /**
         * 触摸按下
         *
         * @param x 屏幕x轴触点
         * @param y 屏幕y轴触点
         */
        void onDown(int x, int y);

        /**
         * 触摸移动
         *
         * @param x  屏幕x轴触点
         * @param y  屏幕y轴触点
         * @param dx x轴移动量
         * @param dy y轴移动量
         */
        void onMove(int x, int y, int dx, int dy);

        /**
         * 触摸抬起
         *
         * @param x 屏幕x轴触点
         * @param y 屏幕y轴触点
         */
        void onUp(int x, int y);
    }

    /**
     * 触摸状态
     */
    private enum TouchState {
        STATE_MOVE, STATE_STOP
    }
}
