// Stand-in for the app-log SDK's instance class (named as its callers name it), which can't be had here. No instance
// is ever set up for an app id, so there is no device id.
package com.apm.applog;

public class OooO00o {

    /** The SDK instance for the app id, or null while there is none. */
    public static OooO00o OooOo00(String appId) {
        return null;
    }

    /** The device id, or null before the SDK has one. */
    public String OooOO0o() {
        return null;
    }
}
