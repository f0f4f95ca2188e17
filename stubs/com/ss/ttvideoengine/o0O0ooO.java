// Stand-in for the video engine SDK's obfuscated preload task of a URL source (com.ss.ttvideoengine.o0O0ooO), which
// can't be had here.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.source.OooO00o;

public class o0O0ooO {
    final OooO00o source;
    final long size;
    o000OO callback;

    public o0O0ooO(OooO00o source, long size) {
        this.source = source;
        this.size = size;
    }

    public void OooOo0(o000OO callback) {
        this.callback = callback;
    }
}
