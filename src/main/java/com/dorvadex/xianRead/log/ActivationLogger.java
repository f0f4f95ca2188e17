package com.dorvadex.xianRead.log;

import android.util.Log;

/** The log of the ad wake-up strategies. */
public class ActivationLogger {

    public static void log(String msg) {
        Log.d("Activation", msg);
    }
}
