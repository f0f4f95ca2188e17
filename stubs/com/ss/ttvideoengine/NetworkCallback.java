// Stand-in for the video engine SDK's network-change callback (com.ss.ttvideoengine), which can't be had here.
package com.ss.ttvideoengine;

public interface NetworkCallback {
    /** type: TTNetWorkListener.CALLBACK_ACCESS or CALLBACK_STRENGTH. */
    void onChanged(int type, int from, int to);
}
