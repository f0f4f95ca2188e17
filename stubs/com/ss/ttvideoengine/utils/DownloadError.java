// Stand-in for the video engine SDK's DownloadError, which can't be had here.
package com.ss.ttvideoengine.utils;

import java.util.HashMap;
import java.util.Map;

public class DownloadError {
    public int code;
    public String description;

    public DownloadError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        if (description != null) {
            map.put("description", description);
        }
        return map;
    }

    @Override
    public String toString() {
        return "code: " + code + ", description: " + description;
    }
}
