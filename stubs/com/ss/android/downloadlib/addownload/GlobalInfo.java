// Stand-in for the ad SDK downloader's global settings, which can't be had here.
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.config.DownloadSettings;

import org.json.JSONObject;

public class GlobalInfo {
    public static DownloadSettings settings;

    public static JSONObject getDownloadSettings() {
        JSONObject json = settings == null ? null : settings.get();
        return json == null ? new JSONObject() : json;
    }
}
