// Stand-in for the video engine SDK's PlayerSettings, which can't be had here: default settings only.
package com.ss.ttvideoengine;

public class PlayerSettings {
    private static final PlayerSettings INSTANCE = new PlayerSettings();

    public static PlayerSettings getInstance() {
        return INSTANCE;
    }

    /** 0: nominal bitrates are reported. */
    public int getBitrateMode() {
        return 0;
    }
}
