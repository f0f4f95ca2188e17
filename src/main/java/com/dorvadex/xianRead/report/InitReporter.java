package com.dorvadex.xianRead.report;

import android.util.Log;

import java.util.Map;

/**
 * Reports the outcome of the game SDK's start-up: a failed init with its code and message (and the step it
 * failed in), or a success with its extra parameters. Reports go to the log under "InitReporter".
 */
public class InitReporter {
    private static final String TAG = "InitReporter";

    public static void reportFail(String result, String code, String message) {
        Log.w(TAG, "init " + result + " code=" + code + " msg=" + message);
    }

    public static void reportFailDetail(String step, boolean retried, int code, String message) {
        Log.w(TAG, "init failed at step=" + step + " retried=" + retried + " code=" + code + " msg=" + message);
    }

    public static void reportSuccess(String result, String code, String message, Map<String, String> params) {
        Log.i(TAG, "init " + result + " code=" + code + " msg=" + message + " params=" + params);
    }
}
