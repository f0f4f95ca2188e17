// Stand-in for the AP ad SDK's LogUtils, which can't be had here.
package com.ap.android.trunk.sdk.core.utils;

import android.util.Log;

public class LogUtils {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
