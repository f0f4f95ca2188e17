// Stand-in for the video engine SDK's LiveInfo, which can't be had here: reads the live stream's main and backup URL.
package com.ss.ttvideoengine.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveInfo {
    private LiveUrls liveUrls;

    public void parseJson(JSONObject data) {
        if (data == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (String key : new String[]{"main_url", "backup_url"}) {
            if (!TextUtils.isEmpty(data.optString(key))) {
                list.add(data.optString(key));
            }
        }
        liveUrls = new LiveUrls();
        liveUrls.urls = list.toArray(new String[0]);
    }

    public LiveUrls getLiveUrls() {
        return liveUrls;
    }
}
