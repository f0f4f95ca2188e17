package com.torbedor.iReader.adThird;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcomes of the privilege gifts. reportEvent logs the outcome and reports it with its message;
 * logEvent only writes it to the log.
 */
public class EventReporter {

    public static final String EVENT_GIFT_GIVEN = "privilege_gift_given";
    public static final String EVENT_GIFT_NOT_GIVEN = "privilege_gift_not_given";
    public static final String EVENT_DAILY_GIFT_NO_DIALOG = "privilege_daily_gift_no_dialog";

    private static final String TAG = "EventReporter";

    public static void reportEvent(String event, String message) {
        logEvent(event, message);
        JSONObject properties = new JSONObject();
        try {
            properties.put("message", message);
        } catch (JSONException ignored) {
        }
        EventTracker.track(event, properties);
    }

    public static void logEvent(String event, String message) {
        Log.i(TAG, event + ": " + message);
    }
}
