// Stand-in for the video engine SDK's obfuscated preload report (com.ss.ttvideoengine.o00), which can't be had here.
// Keys: 2 preloaded, 3 failed, 4 the video model was fetched (OooO0o), 5 canceled.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.IVideoModel;

public class o00 {
    private final int key;
    public IVideoModel OooO0o;

    public o00(int key, IVideoModel model) {
        this.key = key;
        this.OooO0o = model;
    }

    public int OooO00o() {
        return key;
    }
}
