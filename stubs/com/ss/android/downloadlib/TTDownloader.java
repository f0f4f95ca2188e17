// Stand-in for the ad SDK's app downloader, which can't be had here: only its settings are kept.
package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.downloadlib.addownload.GlobalInfo;

public class TTDownloader {
    private static final TTDownloader INSTANCE = new TTDownloader();

    public static class DownloadConfigure {
        public DownloadConfigure setDownloadSettings(DownloadSettings settings) {
            GlobalInfo.settings = settings;
            return this;
        }
    }

    public static TTDownloader inst(Context context) {
        return INSTANCE;
    }

    public DownloadConfigure getDownloadConfigure() {
        return new DownloadConfigure();
    }
}
