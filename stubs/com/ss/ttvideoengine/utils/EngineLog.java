// Stand-in for the video engine SDK's EngineLog, which can't be had here: writes to the Android log.
package com.ss.ttvideoengine.utils;

import android.util.Log;

public class EngineLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable t) {
        Log.e("TTVideoEngine", Log.getStackTraceString(t));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logThrowable(Throwable t) {
        e(t);
    }

    public static void printStackTrace(Exception e) {
        e(e);
    }
}
