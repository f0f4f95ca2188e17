// Stand-in for the game SDK's MainThreadUtil, which can't be had here.
package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
