// Stand-in for the game SDK's AppLogger, which can't be had here: writes to the Android log.
package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

public class AppLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWarn(String msg) {
        Log.w("LGSDK", msg);
    }
}
