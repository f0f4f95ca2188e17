package com.dorvadex.xianRead.track;

import com.torbedor.iReader.adThird.EventTracker;

import org.json.JSONObject;

/** Analytics for the player controls. */
public class PlaybackTracker {

    /** The user resumed a paused video. */
    public static void trackPlay() {
        EventTracker.track("video_play", new JSONObject());
    }
}
