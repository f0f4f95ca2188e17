package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The layout that hosts the main screen's fragments. While it is not scrollable (in edit mode),
 * it keeps move gestures from its children, so the hosted page holds still.
 */
public class MainFragmentContainer extends FragmentContainer {
    private boolean mScrollable = true;

    public MainFragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEditMode(boolean isEdit) {
        setScrollable(!isEdit);
    }

    @Override
    public void refreshContent() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setScrollable(boolean isScrollable) {
        mScrollable = isScrollable;
    }

    @Override
    public boolean isScrollable() {
        return mScrollable;
    }

    /** The height of the hosted content. */
    @Override
    public int getContentHeight() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mScrollable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
