package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** Hears a tap on an item of a slide or list menu; the view's tag holds the item. */
public interface ListenerSlideText {
    void onSlideClick(View view);
}
