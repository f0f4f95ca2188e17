package com.torbedor.net;

/**
 * Hears how an HttpChannel request ends, on the channel's worker thread: event 0 failed (data: the reason as text),
 * event 6 the body as bytes, then event 5 the same body as UTF-8 text.
 */
public interface HttpEventListener {
    void onHttpEvent(HttpTask task, int event, Object data);
}
