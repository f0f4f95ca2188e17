package com.torbedor.iReader.ui.fragment.base;

/** Told when a fragment animation starts and ends, so the view can hold back redraws meanwhile. */
public interface OnAnimatingListener {
    void onAnimating(boolean animating);
}
