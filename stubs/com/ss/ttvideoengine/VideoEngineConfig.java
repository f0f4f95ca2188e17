// Stand-in for the video engine SDK's VideoEngineConfig, which can't be had here: no fallback labels configured.
package com.ss.ttvideoengine;

public class VideoEngineConfig {
    public static String[] getFallbackLabels() {
        return new String[0];
    }
}
