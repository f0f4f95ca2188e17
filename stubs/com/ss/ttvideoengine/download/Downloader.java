// Stand-in for the video engine SDK's downloader, which can't be had here: only the state-change hook tasks call.
package com.ss.ttvideoengine.download;

public interface Downloader {
    void notifyStateChanged(DownloadListener listener, DownloadTask task, int state);
}
