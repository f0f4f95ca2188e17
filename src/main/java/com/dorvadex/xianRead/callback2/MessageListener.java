/*
 * Single-method callback that receives one message string.
 */
package com.dorvadex.xianRead.callback2;

public interface MessageListener {
    void onMessage(String msg);
}
