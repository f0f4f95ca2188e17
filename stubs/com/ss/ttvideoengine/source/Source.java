// Stand-in for the video engine SDK's Source (a playable source), which can't be had here.
package com.ss.ttvideoengine.source;

public interface Source {
    enum Type {
        DIRECT_URL_SOURCE
    }

    String vid();

    Type type();
}
