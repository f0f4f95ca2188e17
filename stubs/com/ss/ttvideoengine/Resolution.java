// Stand-in for the video engine SDK's Resolution (com.ss.ttvideoengine), which can't be had here.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.MediaType;

public enum Resolution {
    Standard("360p", "medium"),
    High("480p", "higher"),
    SuperHigh("720p", "highest"),
    ExtremelyHigh("1080p", "original");

    private final String videoName;
    private final String audioName;

    Resolution(String videoName, String audioName) {
        this.videoName = videoName;
        this.audioName = audioName;
    }

    public static Resolution[] getAllResolutions() {
        return values();
    }

    public int getIndex() {
        return ordinal();
    }

    /** The definition name for video ("720p"), the quality name for audio ("highest"). */
    public String toString(int mediaType) {
        return mediaType == MediaType.AUDIO ? audioName : videoName;
    }
}
