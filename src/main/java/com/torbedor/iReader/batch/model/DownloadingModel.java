/*
 * Declares, without implementing them, what a downloading page asks of its model: loading the
 * list, starting, pausing or clearing every task, per-item fee, clear, restart and stop, and the
 * page's lifecycle callbacks.
 */
package com.torbedor.iReader.batch.model;

/** The downloads in progress and what the downloading page does with them. */
public abstract class DownloadingModel<T> {

    public abstract void loadDownloadingList();

    public abstract void clearAllRunningTasks();

    public abstract int getNoneFinishTaskCount();

    public abstract boolean isNoRunningTasks();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onPauseAllTasks();

    public abstract void onStartAllTasks();

    public abstract void onDestroy();

    public abstract void loadFee(T item);

    public abstract void onClearDownload(T item);

    public abstract void restartDownload(T item);

    public abstract void stopDownload(T item);
}
