// Stand-in for the video engine SDK's download listener, which can't be had here.
package com.ss.ttvideoengine.download;

import com.ss.ttvideoengine.utils.DownloadError;

public interface DownloadListener {
    void onStatusChanged(DownloadTask task, DownloadError error);

    void onFinished(DownloadTask task);

    /** The downloader that is told each state change of the listener's tasks; may be null. */
    Downloader getManager();
}
