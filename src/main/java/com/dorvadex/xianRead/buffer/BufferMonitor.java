package com.dorvadex.xianRead.buffer;

import com.ss.ttvideoengine.o00O;

import java.lang.ref.WeakReference;

/**
 * Watches the buffering of the playing engine for the play strategies, one engine at a time; stop() ends the watch.
 * Without an engine there is nothing to watch.
 */
public class BufferMonitor {

    private static final BufferMonitor INSTANCE = new BufferMonitor();

    private WeakReference<o00O> engine;
    private BufferListener listener;

    public static BufferMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void observe(o00O playEngine, BufferListener listener) {
        if (playEngine == null) {
            stop();
            return;
        }
        this.engine = new WeakReference<>(playEngine);
        this.listener = listener;
    }

    public synchronized void stop() {
        engine = null;
        listener = null;
    }
}
