package com.torbedor.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page (fragment or activity) that names itself in the page-view events it sends.
 */
public interface ScreenAutoTracker {

    /** The page's URL, or null for none. */
    String getScreenUrl();

    /** Properties added to the page-view event; they replace the default ones of the same name. */
    JSONObject getTrackProperties() throws JSONException;
}
