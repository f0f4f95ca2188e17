// Stand-in for the APMInsight crash SDK's obfuscated crash report (com.apm.insight.entity.OooO00o), which can't be had
// here: a JSON object of fields, the device header under "header".
package com.apm.insight.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OooO00o {
    private final JSONObject json = new JSONObject();

    /** The report as JSON. */
    public JSONObject Oooo0() {
        return json;
    }

    public void OooOO0o(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void OooO0o0(Header header) {
        OooOO0o("header", header.json);
    }
}
