// Stand-in for the video engine SDK's FitterInfo, which can't be had here: reads the mp4 header size.
package com.ss.ttvideoengine.model;

import org.json.JSONObject;

public class FitterInfo {
    private int headerSize;

    public void parseJson(JSONObject json) {
        if (json != null) {
            headerSize = json.optInt("header_size");
        }
    }

    public int getHeaderSize() {
        return headerSize;
    }
}
