package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.analytics.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's behaviour events: a named event with string parameters, or a click described by its page,
 * resource and block entries. They go to the analytics SDK.
 */
public class BEvent {

    public static final String EVENT_CLICK = "click_event";

    public static void event(String eventId) {
        event(eventId, null);
    }

    public static void event(String eventId, Map<String, String> params) {
        SensorsDataAPI.sharedInstance().track(eventId, toJson(params));
    }

    /**
     * Reports a click; the entries of ext go under "ext". A real-time click is sent at once instead of
     * with the next batch.
     */
    public static void clickEvent(Map<String, String> params, boolean realTime, Map<String, String> ext) {
        JSONObject properties = toJson(params);
        if (ext != null) {
            try {
                properties.put("ext", toJson(ext));
            } catch (JSONException ignored) {
            }
        }
        SensorsDataAPI.sharedInstance().track(EVENT_CLICK, properties);
        if (realTime) {
            SensorsDataAPI.sharedInstance().flush();
        }
    }

    private static JSONObject toJson(Map<String, String> params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException ignored) {
                    // a null key
                }
            }
        }
        return json;
    }
}
