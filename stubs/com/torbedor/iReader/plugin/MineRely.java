// Stand-in for the Mine plug-in (sign-in page, analytics SDK), which can't be had here.
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the "Mine" plug-in's relay, which can't be had here: its sign-in page and the Sensors analytics SDK
 * it reports to. Sign-in answers "not signed in": the account stays as it is and the continuation does not run.
 * Tracked events go to the log.
 */
public class MineRely {

    private static final String TAG = "MineRely";

    public static void login(Activity activity, Bundle args, Runnable onSignedIn, Object extra) {
        Log.i(TAG, "sign-in is not available here; the user stays signed out");
    }

    public static void sensorsTrack(String event, JSONObject properties) {
        Log.i(TAG, event + " " + properties);
    }
}
