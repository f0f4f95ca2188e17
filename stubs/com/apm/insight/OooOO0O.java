// Stand-in for the APMInsight crash SDK's obfuscated global state (com.apm.insight.OooOO0O), which can't be had here:
// the SDK's context is the running application.
package com.apm.insight;

import android.content.Context;

import com.torbedor.iReader.app.IreaderApplication;

public class OooOO0O {
    public static Context OooOoO() {
        return IreaderApplication.getInstance();
    }
}
