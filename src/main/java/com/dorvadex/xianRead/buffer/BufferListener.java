package com.dorvadex.xianRead.buffer;

import com.ss.ttvideoengine.o00O;

/** Hears the buffering of the engine BufferMonitor watches. */
public interface BufferListener {
    /** The engine has buffered to the end of what it caches. */
    void onCacheEnd(o00O playEngine);

    void onCacheSize(o00O playEngine, long size);
}
