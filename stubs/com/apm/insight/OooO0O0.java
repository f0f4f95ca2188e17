// Stand-in for the APMInsight crash SDK's obfuscated inner-error reporter (com.apm.insight.OooO0O0), which can't be had
// here: errors go to the log.
package com.apm.insight;

import android.util.Log;

public class OooO0O0 {
    private static final OooO0O0 INSTANCE = new OooO0O0();

    public static OooO0O0 OooO00o() {
        return INSTANCE;
    }

    public void OooO0OO(String tag, Throwable e) {
        Log.e(tag, "crash SDK error", e);
    }
}
