/*
 * Holds one process-wide current event string behind a lazily created singleton, and reports each
 * new value to the strategy center's listener when that center is enabled.
 */
package com.ss.ttvideoengine.utils;

import com.dorvadex.xianRead.network.EventLock;
import com.ss.ttvideoengine.strategrycenter.StrategyCenter;

import org.json.JSONObject;

public class EventInspector {

    private static final String TAG = "Inspector";

    private final EventLock lock = new EventLock();

    private String event;

    public static EventInspector getInstance() {
        return InstanceHolder.instance;
    }
    /**
     * The nested class is initialized only on the first getInstance call, and JVM class
     * initialization guarantees a single instance even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final EventInspector instance = new EventInspector();
    }

    private static void logInspectError(JSONObject param, DownloadError error) {
        EngineLog.i(TAG, "inspect event error:" + error.toString());
    }

    public String getEvent() {
        return event;
    }

    /**
     * Stores the value first, then forwards it under business event code 31207 only while the
     * strategy center reports itself enabled.
     */
    public void setEvent(String event) {
        this.event = event;
        if (StrategyCenter.getInstance().isEnabled()) {
            StrategyCenter.getInstance().getListener().businessEvent(31207, this.event);
        }
    }

    public void onEvent(String eventName, JSONObject param) {

    }

}
