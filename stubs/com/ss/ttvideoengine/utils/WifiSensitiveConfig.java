// Stand-in for the video engine SDK's WifiSensitiveConfig, which can't be had here: wifi-sensitive mode off (0).
package com.ss.ttvideoengine.utils;

public class WifiSensitiveConfig {
    public static int getMode() {
        return 0;
    }
}
