// Stand-in for the ad SDK downloader's settings source, which can't be had here.
package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface DownloadSettings {
    JSONObject get();
}
