/*
 * A Scroller that ignores any duration asked of it and runs every scroll for one fixed time, 250
 * ms until setZYDuration changes it.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager's scroller whose page turns all take one set duration. */
public class ZYViewPagerScroller extends Scroller {

    private int mDuration = 250;

    public ZYViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Applies to scrolls started afterwards; a scroll already running keeps its time.
     */
    public void setZYDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped, so a pager's own speed-based timing is replaced by
        // mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
