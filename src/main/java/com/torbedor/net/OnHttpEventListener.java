package com.torbedor.net;

/**
 * A listener that is told the channel instead of the task; the events are those of HttpEventListener.
 */
public interface OnHttpEventListener {
    void onHttpEvent(HttpChannel channel, int event, Object data);
}
