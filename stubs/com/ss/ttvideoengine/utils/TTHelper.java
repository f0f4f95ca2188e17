// Stand-in for the video engine SDK's TTHelper, which can't be had here: URLs and strings pass through unchanged.
package com.ss.ttvideoengine.utils;

import android.os.Looper;

import org.json.JSONObject;

public class TTHelper {
    public static String encodeString(String s) {
        return s;
    }

    public static String resolveUrl(String url, String playKey) {
        return url;
    }

    public static String processUrl(String url) {
        return url;
    }

    /** The reverse of DownloadError.toMap; null for no JSON. */
    public static DownloadError parseDownloadError(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new DownloadError(json.optInt("code"), json.optString("description", null));
    }

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }
}
