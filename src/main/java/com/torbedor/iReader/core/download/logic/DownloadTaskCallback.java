package com.torbedor.iReader.core.download.logic;

/** Hears a DownloadTask's file size, progress, failure and end. */
public interface DownloadTaskCallback {
    void onTaskFileSize(DownloadTask task);

    void onTaskRecv(DownloadTask task);

    void onTaskError(int bookId, int chapterId, int type, Exception e);

    void onTaskFinish(DownloadTask task);
}
