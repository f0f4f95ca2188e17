package com.torbedor.iReader.core.download;

/** Hears whether a downloaded backup was restored. */
public interface DownloadRestoreListener {
    void onRestoreFailed(EventType type);

    void onRestoreSucceeded(EventType type);
}
