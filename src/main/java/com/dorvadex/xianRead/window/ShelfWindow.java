package com.dorvadex.xianRead.window;

/**
 * A pop-up window of the bookshelf. The shelf shows one at a time, the one of highest priority that can show; a window
 * tells the shelf when it has shown (postShow) and when it is gone (postDismiss).
 */
public interface ShelfWindow {

    Object getFragment();

    void postShow();

    void postDismiss();

    boolean canShow();

    void dismiss();

    int getPriority();

    boolean isShowing();

    void show();
}
