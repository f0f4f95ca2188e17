// Stand-in for the video engine SDK's obfuscated log helper (com.ss.ttvideoengine.utils.o00oO0o), which can't be had here.
package com.ss.ttvideoengine.utils;

import android.util.Log;

public class o00oO0o {
    public static void OooO0O0(String tag, String msg) {
        Log.d(tag, msg);
    }
}
