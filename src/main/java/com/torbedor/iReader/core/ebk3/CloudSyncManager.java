package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Books the cloud sync brings back to the shelf: each sync task, named by its temporary path, downloads one book and
 * ends (finish) when the book is there.
 */
public class CloudSyncManager {

    private static final CloudSyncManager INSTANCE = new CloudSyncManager();

    private final Map<String, Task> mTasks = new ConcurrentHashMap<>();

    public static CloudSyncManager getInstance() {
        return INSTANCE;
    }

    /** One book's sync. */
    public class Task {
        final String mTmpPath;
        final Download mDownload;

        Task(String tmpPath, Download download) {
            mTmpPath = tmpPath;
            mDownload = download;
        }

        public void finish() {
            mTasks.remove(mTmpPath);
        }
    }

    /** Starts the sync of a book: its download, marked as the sync's. */
    public Task addTask(String tmpPath, Download download) {
        Task task = new Task(tmpPath, download);
        mTasks.put(tmpPath, task);
        download.setDownloadSyncBook(tmpPath);
        download.start();
        return task;
    }

    public Task getTask(String tmpPath) {
        return tmpPath == null ? null : mTasks.get(tmpPath);
    }

    /** The state of the sync download of that book file, or null when none runs for it. */
    public DOWNLOAD_INFO getDownloadInfo(String filePath) {
        for (Task task : mTasks.values()) {
            if (task.mDownload.mDownloadInfo.filePathName.equals(filePath)) {
                return task.mDownload.mDownloadInfo;
            }
        }
        return null;
    }
}
