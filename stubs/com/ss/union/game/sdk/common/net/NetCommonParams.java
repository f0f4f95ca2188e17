// Stand-in for the game SDK's common request parameters, which can't be had here: the device's OS and model.
package com.ss.union.game.sdk.common.net;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class NetCommonParams {
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        return params;
    }
}
