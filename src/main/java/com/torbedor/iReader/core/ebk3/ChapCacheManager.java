package com.torbedor.iReader.core.ebk3;

import java.util.LinkedList;

/** The queue of chapter-zip downloads: one at a time, in order. */
public class ChapCacheManager {

    private static final ChapCacheManager INSTANCE = new ChapCacheManager();

    private final LinkedList<ChapCacheZipDownload> mTasks = new LinkedList<>();
    private ChapCacheZipDownload mRunning;

    public static ChapCacheManager getInstance() {
        return INSTANCE;
    }

    /** Queues the zip's download and starts it when none runs. */
    public synchronized void addTask(ChapCacheZipDownload task) {
        mTasks.add(task);
        startNext();
    }

    public synchronized void removeTask(String filePath) {
        mTasks.removeIf(task -> task.mDownloadInfo.filePathName.equals(filePath));
        if (mRunning != null && mRunning.mDownloadInfo.filePathName.equals(filePath)) {
            mRunning = null;
        }
    }

    public synchronized void startNext() {
        if (mRunning == null && !mTasks.isEmpty()) {
            mRunning = mTasks.getFirst();
            mRunning.start();
        }
    }
}
