/*
 * The manager's lock guards mTasks and mRunning, which hold the waiting queue and its single
 * running slot. Public methods set tasks to waiting and call scheduleNext. scheduleNext claims the
 * slot for the first waiting task and runs prepare on BackgroundExecutor. prepare hands the task
 * to task.start(mCallback), and those callbacks free the slot and call scheduleNext again. Every
 * stage checks that mRunning is still its task, so work for a task that was stopped or cleared
 * meanwhile is dropped.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.BackgroundExecutor;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The batch download of voice chapters: tasks wait in order (status 3) and run one at a time. A task first keeps its
 * album's information and chapter list beside its files, then asks the server for the chapter's media; a chapter
 * that is not paid for waits for payment (status 8, onCancelFee), else the media is downloaded (1, then 4 or -1).
 * A finished task leaves the list. Observers hear each change on the main thread; a task whose processor is paused
 * reports no progress.
 */
public class BatchDownloaderManager {

    /**
     * These statuses extend Download.STATUS_*. The values 3 and 8 do not clash with -2, -1, 1, 2
     * or 4, so notify can switch over all of them.
     */
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_FEE = 8;

    /** The server's answer to a chapter that is not paid for. */
    private static final int CODE_UNPAID = 20001;

    /**
     * call appends these paths to URL.URL_BASE_PHP. Their query strings are built from int ids, so
     * no escaping is needed.
     */
    private static final String URL_ALBUM = "/voice/album";
    private static final String URL_MEDIA = "/voice/chapter/media";
    private static final String URL_BUY = "/voice/chapter/buy";

    private static final BatchDownloaderManager INSTANCE = new BatchDownloaderManager();

    /**
     * Insertion order is the queue order. scheduleNext takes the first task in STATUS_WAIT, and a
     * restarted task keeps its old place because it is never put again.
     */
    private final Map<String, DownloadTask> mTasks = new LinkedHashMap<>();
    /**
     * Copy-on-write lets the loop posted by notify iterate while observers are added or removed on
     * other threads, without a lock.
     */
    private final List<PluginRely.OnDownloadStateChangedListener> mObservers = new CopyOnWriteArrayList<>();
    /**
     * Holds the one task being prepared or downloaded, or null when the slot is free. The paths
     * that end a single task clear it only while it still points to that task, so a late result
     * from a stopped task cannot free a newer task's slot.
     */
    private DownloadTask mRunning;

    public static BatchDownloaderManager instance() {
        return INSTANCE;
    }

    /**
     * For example, book 12, chapter 5, type 1 gives "12_5_1". The type keeps the same chapter of
     * different kinds apart.
     */
    private static String key(int bookId, int chapterId, int type) {
        return bookId + "_" + chapterId + "_" + type;
    }

    public void addDownloadObserver(PluginRely.OnDownloadStateChangedListener observer) {
        // The contains check makes a second add harmless, so each observer hears every change
        // once.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeDownloadObserver(PluginRely.OnDownloadStateChangedListener observer) {
        mObservers.remove(observer);
    }

    public boolean isDownloaded(int bookId, int chapterId, int type) {
        // Checks only whether the storage's chapter file exists, not mTasks, so a chapter finished
        // earlier counts too.
        return FILE.isExist(DownloadDispatcher.instance().getManager(type).getChapterPath(String.valueOf(bookId), chapterId));
    }

    public synchronized boolean isTaskExist(int bookId, int chapterId, int type) {
        return mTasks.containsKey(key(bookId, chapterId, type));
    }

    /** The tasks in order, keyed "bookId_chapterId_type" (a copy). */
    public synchronized Map<String, DownloadTask> getDownloadTask() {
        // The loops in restartDownloadListWithCheckNetwork and stopAllDownloads iterate this
        // snapshot. A task removed on another thread meanwhile therefore does not break their
        // iteration.
        return new LinkedHashMap<>(mTasks);
    }

    public synchronized DownloadTask getDownloadTask(int bookId, int chapterId, int type) {
        return mTasks.get(key(bookId, chapterId, type));
    }

    public synchronized int getNoneFinishTaskCount() {
        int count = 0;
        for (DownloadTask task : mTasks.values()) {
            // Every status but STATUS_FINISH counts, including waiting, paused, failed and
            // fee-waiting tasks.
            if (task.getStatus() != Download.STATUS_FINISH) {
                count++;
            }
        }
        return count;
    }

    /** True when no task runs (or gets ready to) or waits to run. */
    public synchronized boolean isNoRunningTasks() {
        // A task inside prepare has STATUS_NONE rather than STATUS_RUN, so the slot is checked
        // first to catch it.
        if (mRunning != null) {
            return false;
        }
        for (DownloadTask task : mTasks.values()) {
            int status = task.getStatus();
            if (status == Download.STATUS_RUN || status == STATUS_WAIT) {
                return false;
            }
        }
        return true;
    }

    /** Adds the chapter's task, or restarts the one there is, when there is a network. */
    public void restartDownloadWithCheckNetwork(int bookId, String bookName, int chapterId, String chapterName, int type) {
        if (!checkNetwork()) {
            return;
        }
        DownloadTask task;
        synchronized (this) {
            // Get-or-create happens under the lock so two calls for the same chapter share one
            // task. enqueue and scheduleNext run after the lock is released.
            task = mTasks.get(key(bookId, chapterId, type));
            if (task == null) {
                task = new DownloadTask(bookId, bookName, chapterId, chapterName, type);
                mTasks.put(key(bookId, chapterId, type), task);
            }
        }
        enqueue(task);
        scheduleNext();
    }

    /** Restarts every stopped or failed task; with wifiOnly only on a Wi-Fi network. */
    public void restartDownloadListWithCheckNetwork(boolean wifiOnly) {
        // && binds tighter than ||. The method returns when there is no network, or when wifiOnly
        // is set and the network is not Wi-Fi.
        if (!checkNetwork() || wifiOnly && PluginRely.getNetTypeImmediately() != android.net.ConnectivityManager.TYPE_WIFI) {
            return;
        }
        for (DownloadTask task : getDownloadTask().values()) {
            int status = task.getStatus();
            // Waiting, running and fee-waiting tasks are left as they are. A fee task moves on
            // only through feeWithCheckNetwork.
            if (status == Download.STATUS_PAUSE || status == Download.STATUS_ERROR || status == Download.STATUS_NONE) {
                enqueue(task);
            }
        }
        // One call is enough: it starts the first waiting task, and the end of each task calls
        // scheduleNext for the next one.
        scheduleNext();
    }

    public void stopDownload(int bookId, int chapterId, int type) {
        DownloadTask task = getDownloadTask(bookId, chapterId, type);
        if (task != null) {
            stop(task);
        }
        // Runs even when no task matched, so stopping the running task hands the slot to the next
        // waiting one.
        scheduleNext();
    }

    public void stopAllDownloads() {
        for (DownloadTask task : getDownloadTask().values()) {
            int status = task.getStatus();
            // Fee-waiting, failed and paused tasks keep their status. No scheduleNext follows,
            // since the waiting tasks it could pick have just been paused.
            if (status == Download.STATUS_RUN || status == STATUS_WAIT || status == Download.STATUS_NONE) {
                stop(task);
            }
        }
    }

    /** Drops the task named by this one's ids and what it has downloaded. */
    public void clearRunningTask(DownloadTask named) {
        DownloadTask task;
        synchronized (this) {
            // Looks the task up by its ids, not by identity, so any object with the same book,
            // chapter and type names the stored task.
            task = mTasks.remove(key(named.mBookId, named.mChapterId, named.type));
            if (task == mRunning) {
                mRunning = null;
            }
        }
        if (task != null) {
            // Cancels after the task has left mTasks, so the ids-based lookup in onTaskError no
            // longer finds it.
            task.cancel();
        }
        scheduleNext();
    }

    /** Drops every task that is not finished and what they have downloaded. */
    public void clearAllRunningTasks() {
        List<DownloadTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(mTasks.values());
            mTasks.clear();
            // The slot is freed unconditionally, and nothing is scheduled afterwards because the
            // queue is now empty.
            mRunning = null;
        }
        for (DownloadTask task : tasks) {
            task.cancel();
        }
    }

    /** Pays for the chapter of a task that waits for payment; once paid it waits to download again. */
    public void feeWithCheckNetwork(final DownloadTask task) {
        if (!checkNetwork()) {
            return;
        }
        // Payment runs on a background thread because call blocks on the network.
        BackgroundExecutor.execute(() -> {
            try {
                call(URL_BUY + "?bookId=" + task.mBookId + "&chapterId=" + task.mChapterId + "&type=" + task.type);
                // On success the task returns to STATUS_WAIT at its old place in the queue.
                enqueue(task);
                scheduleNext();
            } catch (Exception e) {
                // Any failure, a refusal included, leaves the task's status as it was and sends
                // the fee state to observers again through onCancelFee.
                notify(task, STATUS_FEE, null);
            }
        });
    }

    private boolean checkNetwork() {
        // A result of -1 is treated as no network. The user gets a toast, and the caller returns
        // without doing anything.
        if (PluginRely.getNetTypeImmediately() == -1) {
            APP.showToast("网络不可用，请检查网络设置");
            return false;
        }
        return true;
    }

    private void enqueue(DownloadTask task) {
        // Only the status changes and the task keeps its map position, so waiting tasks start in
        // the order they were first added.
        task.setStatus(STATUS_WAIT);
        notify(task, STATUS_WAIT, null);
    }

    private void stop(DownloadTask task) {
        synchronized (this) {
            // The slot is freed before the pause so scheduleNext can start another task at once. A
            // prepare still in flight for this task sees mRunning changed and quits.
            if (task == mRunning) {
                mRunning = null;
            }
        }
        task.pause();
        task.setStatus(Download.STATUS_PAUSE);
        notify(task, Download.STATUS_PAUSE, null);
    }

    private void scheduleNext() {
        final DownloadTask next;
        synchronized (this) {
            // Only one task runs at a time. While the slot is taken, the end of that task will
            // call this method again.
            if (mRunning != null) {
                return;
            }
            DownloadTask found = null;
            for (DownloadTask task : mTasks.values()) {
                if (task.getStatus() == STATUS_WAIT) {
                    found = task;
                    break;
                }
            }
            if (found == null) {
                return;
            }
            next = found;
            mRunning = next;
            // STATUS_NONE marks the task as picked but not yet downloading. mRunning, set just
            // above, is what keeps another scheduleNext from starting a second task.
            next.setStatus(Download.STATUS_NONE);
        }
        notify(next, Download.STATUS_NONE, null);
        // Observers are told and prepare is queued outside the lock, because prepare does network
        // and file work.
        BackgroundExecutor.execute(() -> prepare(next));
    }

    /** Keeps the album's information, then asks for the chapter's media and downloads it. */
    private void prepare(DownloadTask task) {
        try {
            DownloadDispatcher.Storage storage = DownloadDispatcher.instance().getManager(task.type);
            String bookId = String.valueOf(task.mBookId);
            // Album information is fetched once per book, and the chapter-info file on disk shows
            // whether it was kept before.
            if (!FILE.isExist(storage.getChapterInfoPath(bookId))) {
                String album = call(URL_ALBUM + "?bookId=" + bookId + "&type=" + task.type);
                // The album's "body" object goes to the book file first. The whole answer then
                // goes to the chapter-info file, whose presence the check above relies on.
                FILE.writeFile(new JSONObject(album).getJSONObject("body").toString().getBytes(StandardCharsets.UTF_8), storage.getBookFile(bookId));
                FILE.writeFile(album.getBytes(StandardCharsets.UTF_8), storage.getChapterInfoPath(bookId));
            }
            JSONObject media;
            try {
                media = new JSONObject(call(URL_MEDIA + "?bookId=" + bookId + "&chapterId=" + task.mChapterId + "&type=" + task.type)).getJSONObject("body");
            } catch (Refused refused) {
                // Only the unpaid code turns into the fee state. Any other refusal is rethrown and
                // ends in failed.
                if (refused.code != CODE_UNPAID) {
                    throw refused;
                }
                synchronized (this) {
                    // The task may have been stopped or cleared while the call ran. In that case
                    // its status is left as the stop or clear set it.
                    if (mRunning != task) {
                        return;
                    }
                    // The slot is freed before the status changes, so the scheduleNext below can
                    // start the next waiting task.
                    mRunning = null;
                }
                task.setStatus(STATUS_FEE);
                notify(task, STATUS_FEE, null);
                scheduleNext();
                return;
            }
            synchronized (this) {
                // The same check follows the media call, so a task stopped meanwhile does not
                // start downloading.
                if (mRunning != task) {
                    return;
                }
            }
            task.mMediaUrl = media.getString("url");
            // optString gives an empty string when there is no token, so no token file is written
            // in that case.
            task.mMediaToken = media.optString("token");
            if (!TextUtils.isEmpty(task.mMediaToken)) {
                FILE.writeFile(task.mMediaToken.getBytes(StandardCharsets.UTF_8), task.mTokenFilePath);
            }
            task.setStatus(Download.STATUS_RUN);
            notify(task, Download.STATUS_RUN, null);
            // From here the callbacks in mCallback carry the task to its end and free the slot.
            task.start(mCallback);
        } catch (Exception e) {
            // Also catches JSON errors, such as a body without "url", so a failed prepare still
            // frees the slot and the queue moves on.
            failed(task, e);
        }
    }

    private void failed(DownloadTask task, Exception e) {
        synchronized (this) {
            // The slot is freed only if it still belongs to this task, so a late error from a
            // stopped task leaves a newer running task alone.
            if (mRunning == task) {
                mRunning = null;
            }
        }
        task.setStatus(Download.STATUS_ERROR);
        notify(task, Download.STATUS_ERROR, e);
        scheduleNext();
    }

    private final DownloadTaskCallback mCallback = new DownloadTaskCallback() {
        @Override
        public void onTaskFileSize(DownloadTask task) {
            // Keeps the total taken from the download's info so onTaskRecv can compute a
            // percentage.
            task.mFileSize = task.mDownloadInfo.fileTotalSize;
        }

        @Override
        public void onTaskRecv(DownloadTask task) {
            // Gives the percent done, 0 to 100. For example, 3,000,000 of 12,000,000 bytes gives
            // 25. The 100L stops the product from overflowing int for files over about 21 MB, and
            // a size of 0 or less gives 0.
            task.mProgress = task.mFileSize <= 0 ? 0 : (int) (task.mDownloadInfo.fileCurrSize * 100L / task.mFileSize);
            // A paused processor hides progress from observers, but mProgress is still updated.
            if (!task.getProcessor().isPaused()) {
                BatchDownloaderManager.this.notify(task, Download.STATUS_RUN, null);
            }
        }

        @Override
        public void onTaskError(int bookId, int chapterId, int type, Exception e) {
            // The error arrives as ids, so the task is looked up again, and a task already cleared
            // from mTasks is ignored.
            DownloadTask task = getDownloadTask(bookId, chapterId, type);
            if (task != null) {
                failed(task, e);
            }
        }

        @Override
        public void onTaskFinish(DownloadTask task) {
            task.mProgress = 100;
            synchronized (BatchDownloaderManager.this) {
                // The task is removed before observers are told, so isTaskExist is already false
                // when onCompleted arrives. The next waiting task then starts.
                mTasks.remove(key(task.mBookId, task.mChapterId, task.type));
                if (mRunning == task) {
                    mRunning = null;
                }
            }
            BatchDownloaderManager.this.notify(task, Download.STATUS_FINISH, null);
            scheduleNext();
        }
    };

    /** Tells the observers on the main thread. */
    private void notify(final DownloadTask task, final int status, final Exception e) {
        // Progress is read now, on the calling thread, so the posted code reports this change's
        // value even if later blocks raise it before the code runs.
        final int progress = task.mProgress;
        IreaderApplication.getInstance().getHandler().post(() -> {
            for (PluginRely.OnDownloadStateChangedListener observer : mObservers) {
                switch (status) {
                    case Download.STATUS_NONE:
                        observer.onLoadTasker(task.mBookId, task.mChapterId);
                        break;
                    case Download.STATUS_RUN:
                        // A RUN with progress 0 counts as a start: the one sent by prepare, or any
                        // block received before the first full percent.
                        if (progress == 0) {
                            observer.onStart(task.mBookId, task.mChapterId);
                        } else {
                            observer.onProgressChanged(task.mBookId, task.mChapterId, progress);
                        }
                        break;
                    case Download.STATUS_PAUSE:
                        observer.onStop(task.mBookId, task.mChapterId);
                        break;
                    case STATUS_WAIT:
                        observer.onWait(task.mBookId, task.mChapterId);
                        break;
                    case STATUS_FEE:
                        observer.onCancelFee(task.mBookId, task.mChapterId);
                        break;
                    case Download.STATUS_FINISH:
                        observer.onCompleted(task.mBookId, task.mChapterId);
                        break;
                    // Download.STATUS_ERROR lands here, together with the exception that failed
                    // passed on.
                    default:
                        observer.onError(task.mBookId, task.mChapterId, e);
                        break;
                }
            }
        });
    }

    /** The server refused the call (e.g. the chapter is not paid for). */
    private static class Refused extends IOException {
        /**
         * Holds the server's code so prepare can tell the unpaid case apart from other refusals.
         */
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Calls a path of the server with the common parameters; the answer's text, or Refused for a code other than 0. */
    private static String call(String path) throws IOException, org.json.JSONException {
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(URL.appendURLParam(URL.URL_BASE_PHP + path)).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is read before parsing. The raw text is returned rather than the
            // parsed object, so prepare can store the answer as it came.
            String text = out.toString("UTF-8");
            JSONObject answer = new JSONObject(text);
            // A missing code counts as -1 and is therefore refused. Because Refused is an
            // IOException, callers that catch IOException also receive refusals.
            if (answer.optInt("code", -1) != 0) {
                throw new Refused(answer.optInt("code", -1), answer.optString("msg"));
            }
            return text;
        } finally {
            // Disconnects even when reading or parsing fails.
            connection.disconnect();
        }
    }
}
