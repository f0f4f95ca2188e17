package com.dorvadex.xianRead.callback3;

import org.json.JSONObject;

/** Hears a JSON result. */
public interface Callback2 {
    void onResult(JSONObject json);
}
