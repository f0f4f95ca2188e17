/*
 * Callback notified of a state change, with two state codes: 1 and 2.
 */
package com.dorvadex.xianRead.callback2;

public interface StateListener {
    int STATE_FIRST = 1;
    int STATE_SECOND = STATE_FIRST + 1;

    void onStateChanged(int state);
}
