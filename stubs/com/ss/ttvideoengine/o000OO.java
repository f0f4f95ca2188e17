// Stand-in for the video engine SDK's obfuscated preload callback (com.ss.ttvideoengine.o000OO), which can't be had here.
package com.ss.ttvideoengine;

public interface o000OO {
    void preloadItemInfo(o00 info);
}
