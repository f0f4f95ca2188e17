// Stand-in for the Honor ads conversion tools' logger, which can't be had here.
package com.hihonor.adsdk.adsconversiontools.common.log;

import android.util.Log;

public class AdLog {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
