package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * The app's log: debug, info and error lines, and the APM lines that tag performance and privilege
 * events.
 */
public class LOG {

    /** Tag of the APM lines about opening the VIP (audio) privilege. */
    public static final String DJ_APM_OPEN_VIP = "DJ_APM_OPEN_VIP";

    private static final String TAG = "LOG";
    private static final String APM_PREFIX = "APM_";

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void APM_D(String tag, String msg) {
        Log.d(APM_PREFIX + tag, String.valueOf(msg));
    }

    public static void APM_I(String tag, String msg) {
        Log.i(APM_PREFIX + tag, String.valueOf(msg));
    }
}
