/*
 * Wraps a platform GestureDetector whose callbacks pass events on to the listener set by
 * setGestureListener, so onTouch has to be fed every event of a gesture. The detector's long-press
 * callback sets the longPressing flag. onTouch clears it at the next up or cancel and calls
 * onLongPressEnd there, because the platform detector has no long-press-end callback of its own.
 */
package com.dorvadex.xianRead.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a video page's touches into single taps (once no double tap can follow), double taps, and long presses with
 * their end (the finger lifted or the gesture cancelled after a long press).
 */
public class VideoGestureDetector {

    public interface GestureListener {
        boolean onLongPressEnd(MotionEvent event);

        boolean onDoubleTap(MotionEvent event);

        void onLongPress(MotionEvent event);

        boolean onSingleTapConfirmed(MotionEvent event);

        /** True takes the whole gesture from the view. */
        boolean shouldIntercept();
    }

    private final GestureDetector detector;
    private GestureListener listener;
    private boolean longPressing;

    public VideoGestureDetector(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouch report the down event as handled, so the view keeps
                // getting the rest of the gesture for the detector to recognise.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressing = true;
                if (listener != null) listener.onLongPress(e);
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event == null) return false;
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // An up or cancel with no long press before it gives no end callback. The listener's
        // result is or-ed into handled so that the detector's own result is kept.
        if (longPressing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressing = false;
            if (listener != null) handled |= listener.onLongPressEnd(event);
        }
        return handled || (listener != null && listener.shouldIntercept());
    }
}
