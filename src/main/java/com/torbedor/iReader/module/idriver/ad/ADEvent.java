package com.torbedor.iReader.module.idriver.ad;

import com.torbedor.iReader.adThird.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of the ad places in the host's pages.
 */
public class ADEvent {

    /** An entrance to a reward video (e.g. the unlock window of "VIDEOFREE") was shown. */
    public static void adEvent2VideoEntrance(String position) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("position", position);
        } catch (JSONException ignored) {
        }
        EventTracker.track("ad_video_entrance", properties);
    }
}
