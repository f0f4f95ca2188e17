// Stand-in for the Honor ads conversion tools' error report, which can't be had here: reported to the log.
package com.hihonor.adsdk.adsconversiontools.report.core.event;

import android.util.Log;

import java.util.Map;

public class ErrorEvent {
    private final String msg;
    private final int code;
    private final int type;
    private final Map<String, String> params;

    public ErrorEvent(String msg, int code, int type, Map<String, String> params) {
        this.msg = msg;
        this.code = code;
        this.type = type;
        this.params = params;
    }

    public void report() {
        Log.e("AdsConversionTools", "error " + code + "/" + type + ": " + msg + " " + params);
    }
}
