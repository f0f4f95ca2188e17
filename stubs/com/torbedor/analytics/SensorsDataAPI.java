// Stand-in for the Sensors Data analytics SDK, which can't be had here: it sends nothing and keeps each
// tracked event in memory as {"event": name, "properties": {...}}, oldest first.
package com.torbedor.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private final List<JSONObject> mEvents = new ArrayList<>();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        try {
            mEvents.add(new JSONObject().put("event", eventName).put("properties", properties));
        } catch (JSONException ignored) {
        }
    }

    /** The real SDK uploads its queue here; the stand-in has nothing to send. */
    public void flush() {
    }

    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(mEvents);
    }
}
