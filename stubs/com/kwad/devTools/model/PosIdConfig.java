// Stand-in for the Kuaishou ad test tools' placement-id config, which can't be had here.
package com.kwad.devTools.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PosIdConfig implements Serializable {
    public long posId;
    public int type;
    public String name;
    public boolean selected;

    public void parseJson(JSONObject json) {
        posId = json.optLong("posId");
        type = json.optInt("type");
        name = json.optString("name");
    }
}
