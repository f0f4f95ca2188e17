// Stand-in for the ByteDance APM SDK's log-upload callback, which can't be had here.
package com.bytedance.apm.alog;

import org.json.JSONObject;

public interface IALogActiveUploadCallback {
    void onCallback(boolean success, JSONObject result);
}
