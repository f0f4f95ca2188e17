package com.torbedor.iReader.adThird;

import com.torbedor.analytics.SensorsDataAPI;

import org.json.JSONObject;

/**
 * Sends a named event with its properties to the analytics SDK; an event without a name is dropped.
 */
public class EventTracker {

    public static void track(String event, JSONObject properties) {
        if (event == null || event.isEmpty()) {
            return;
        }
        SensorsDataAPI.sharedInstance().track(event, properties == null ? new JSONObject() : properties);
    }
}
