// Stand-in for the game SDK's core logger, which can't be had here: writes to the Android log.
package com.ss.union.game.sdk.core.base.utils;

import android.util.Log;

public class LogCoreUtils {
    public static void log(String msg) {
        Log.d("LGCore", msg);
    }

    public static void logInit(String msg) {
        Log.d("LGCoreInit", msg);
    }
}
