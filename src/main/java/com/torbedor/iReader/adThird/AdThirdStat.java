package com.torbedor.iReader.adThird;

import org.json.JSONObject;

/**
 * Statistics of the ad and task pages (windows shown, tasks done), reported like any other event.
 */
public class AdThirdStat {

    public static void onEvent(String event, JSONObject properties) {
        EventTracker.track(event, properties);
    }
}
