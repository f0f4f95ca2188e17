package com.torbedor.iReader.ui.window;

/** Hears a horizontal fling that turns the page. */
public interface Listener_Flying {
    void onFlyingRight();

    void onFlyingLeft();
}
