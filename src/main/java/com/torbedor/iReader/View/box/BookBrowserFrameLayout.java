/*
 * Watches for a layout request that never gets served. Every requestLayout schedules a check 100
 * ms later, and every onLayout cancels it. If the check runs and this view is still marked as
 * needing layout, it walks up past ancestors that already have a request pending. It then calls
 * requestLayout on the first one that does not, so a layout pass can reach this view again. The
 * handler keeps only a weak reference to the view; if the view has been collected, a queued
 * message is ignored.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.lang.ref.WeakReference;

/**
 * 用途：延迟检查布局请求，必要时让父布局重新requestLayout
 */
public class BookBrowserFrameLayout extends NightShadowBookBrowserFrameLayout {
    public static final String TAG = "BookBrowserFrameLayout";
    public static final int MSG_LAYOUT = 1;

    public BookBrowserFrameLayout(Context context) {
        this(context, null);
    }

    public BookBrowserFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookBrowserFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void checkIsLayoutRequested() {
        if (PluginRely.isDebuggable()) {
            logDebug("checkIsLayoutRequested");
        }

        // Example: this view and its parent are both flagged, the grandparent is not; the loop
        // stops at the grandparent and requests layout there. If every ancestor up to the root is
        // flagged, parent ends as null and only a log line is written.
        if (isLayoutRequested()) {
            ViewParent parent = this.getParent();
            while (parent != null && parent.isLayoutRequested()) {
                parent = parent.getParent();
            }

            if (parent != null) {
                parent.requestLayout();

                if (PluginRely.isDebuggable()) {
                    logDebug("checkIsLayoutRequested_requestLayout:" + parent.toString());
                }
            } else {
                if (PluginRely.isDebuggable()) {
                    logDebug("checkIsLayoutRequested_requestLayout:null");
                }
            }
        }
    }

    private void logDebug(String msg) {
        LOG.I(TAG, msg);
    }

    private LayoutHandler mHandler = new LayoutHandler(this);

    public static class LayoutHandler extends Handler {
        private WeakReference<BookBrowserFrameLayout> mLayoutRef;

        LayoutHandler(BookBrowserFrameLayout layout) {
            mLayoutRef = new WeakReference<BookBrowserFrameLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            BookBrowserFrameLayout layout = mLayoutRef.get();
            if (layout == null) return;

            if (msg.what == MSG_LAYOUT) {
                layout.checkIsLayoutRequested();
            }
        }
    }

    private void cancelLayoutMessage() {
        // If requestLayout is called while the superclass constructor runs, this class's field
        // initializers have not run yet and mHandler is still null, hence the checks here and
        // below.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_LAYOUT);
        }
    }

    private void scheduleLayoutMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_LAYOUT);
            // Removing first keeps at most one check pending, so a burst of requests only pushes
            // the check to 100 ms after the last one.
            mHandler.sendEmptyMessageDelayed(MSG_LAYOUT, 100);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (PluginRely.isDebuggable()) {
            logDebug("onLayout");
        }
        cancelLayoutMessage();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        if (PluginRely.isDebuggable()) {
            logDebug("requestLayout");
        }
        scheduleLayoutMessage();
    }


}
