// Stand-in for the video player SDK's logger (playerkit), which can't be had here: writes to the Android log.
package com.bytedance.playerkit.utils;

import android.util.Log;

import java.util.Arrays;

public class L {
    public static void d(Object owner, String method, Object... messages) {
        Log.d("playerkit", owner.getClass().getSimpleName() + "." + method + " " + Arrays.toString(messages));
    }
}
