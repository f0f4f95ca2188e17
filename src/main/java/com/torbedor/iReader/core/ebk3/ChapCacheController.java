package com.torbedor.iReader.core.ebk3;

import java.util.LinkedList;

/**
 * The queue of EBK3 chapter-cache downloads, one at a time in order. A finished or failed task leaves the queue;
 * after three failures in a row the queue holds until a chapter is added again.
 */
public class ChapCacheController {

    private static final int MAX_FAILURES = 3;
    private static final ChapCacheController INSTANCE = new ChapCacheController();

    private final LinkedList<ChapCacheDownload> mTasks = new LinkedList<>();
    private ChapCacheDownload mRunning;
    private int mFailures;

    public static ChapCacheController getInstance() {
        return INSTANCE;
    }

    /** Queues the chapter's download and starts it when none runs. */
    public synchronized void addTask(ChapCacheDownload task) {
        mTasks.add(task);
        mFailures = 0;
        startNext();
    }

    public synchronized void removeFinishedTask(String filePath) {
        mFailures = 0;
        remove(filePath);
    }

    public synchronized void removeFailedTask(String filePath) {
        mFailures++;
        remove(filePath);
    }

    public synchronized void startNextAfterError() {
        if (mFailures < MAX_FAILURES) {
            startNext();
        }
    }

    public synchronized void startNext() {
        if (mRunning == null && !mTasks.isEmpty()) {
            mRunning = mTasks.getFirst();
            mRunning.start();
        }
    }

    private void remove(String filePath) {
        mTasks.removeIf(task -> task.mDownloadInfo.filePathName.equals(filePath));
        if (mRunning != null && mRunning.mDownloadInfo.filePathName.equals(filePath)) {
            mRunning = null;
        }
    }
}
