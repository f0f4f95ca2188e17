/*
 * Reads the debuggable flag once, when the class loads; if the application instance is not set by
 * then, DEBUG stays false for the whole process.
 */
package com.dorvadex.xianRead.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.torbedor.iReader.app.IreaderApplication;

/** Debug log lines, written only in a debuggable build. */
public class LogUtils {

    public static final boolean DEBUG = IreaderApplication.getInstance() != null
            && (IreaderApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

    private static final String TAG = "xianRead";

    public static void debug(String msg, Throwable e) {
        if (DEBUG) {
            Log.d(TAG, msg, e);
        }
    }
}
