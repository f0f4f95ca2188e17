// Stand-in for the AP ad SDK's APAdError, which can't be had here.
package com.ap.android.trunk.sdk.core.others;

public class APAdError {
    /** The stand-in has no ad to serve. */
    public static final int NO_FILL = 1;

    private final int code;
    private final String msg;

    public APAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static APAdError noFill() {
        return new APAdError(NO_FILL, "no ad");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
