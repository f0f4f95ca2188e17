// Stand-in for the video engine SDK's VideoAd, which can't be had here: ad entries are not modelled.
package com.ss.ttvideoengine.model;

import org.json.JSONObject;

public class VideoAd {
    public void parseJson(JSONObject json) {
    }
}
