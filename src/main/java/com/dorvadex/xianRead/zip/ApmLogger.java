package com.dorvadex.xianRead.zip;

import android.util.Log;

/** Debug log lines of the report packing, written only while enabled. */
public class ApmLogger {

    public static volatile boolean enabled;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
