package com.dorvadex.xianRead.header;

import org.json.JSONException;
import org.json.JSONObject;

class JsonUtils {

    /** Puts the value, leaving out a null one. */
    static void put(JSONObject json, String key, Object value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }
}
