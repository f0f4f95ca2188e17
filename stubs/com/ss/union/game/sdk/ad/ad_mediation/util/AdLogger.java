// Stand-in for the game SDK's ad logger, which can't be had here: writes to the Android log.
package com.ss.union.game.sdk.ad.ad_mediation.util;

import android.util.Log;

public class AdLogger {
    public static void log(String msg) {
        Log.d("LGMediationAd", msg);
    }
}
