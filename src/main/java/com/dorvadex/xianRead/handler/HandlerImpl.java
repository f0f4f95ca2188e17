package com.dorvadex.xianRead.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's main-thread handler: work posted here runs on the main looper.
 */
public class HandlerImpl extends Handler {
    private static final HandlerImpl INSTANCE = new HandlerImpl();

    private HandlerImpl() {
        super(Looper.getMainLooper());
    }

    public static HandlerImpl getInstance() {
        return INSTANCE;
    }
}
