// Stand-in for the AP ad SDK's CoreUtils, which can't be had here.
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

public class CoreUtils {
    /** The app the SDK runs in (the real SDK is handed it at init). */
    public static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setFullScreenUseStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void handleExceptions(Exception e) {
        Log.w("APSDK", e);
    }
}
