/*
 * Static wrappers over android.util.Log. Each passes the message through String.valueOf, so a null
 * message is logged as the text null.
 */
package com.torbedor.utils;

import android.util.Log;

public class LOG {

    private static final String TAG = "LOG";

    /**
     * Logs at info level, unlike debug and d, which log at debug level.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
