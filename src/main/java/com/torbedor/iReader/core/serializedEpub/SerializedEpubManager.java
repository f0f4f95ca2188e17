package com.torbedor.iReader.core.serializedEpub;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.LinkedList;

/**
 * Serialized-epub books (".zyepub" books on the shelf) and their downloads: the controller runs the queued downloads
 * one at a time.
 */
public class SerializedEpubManager {

    private static final SerializedEpubManager INSTANCE = new SerializedEpubManager();

    private final Controller mController = new Controller();

    public static SerializedEpubManager getInstance() {
        return INSTANCE;
    }

    /** Whether the shelf's book of that store id is a serialized epub. */
    public static boolean isSerialized(int bookId) {
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        return book != null && book.mFile != null && book.mFile.endsWith(".zyepub");
    }

    public Controller getController() {
        return mController;
    }

    /** The queue of serialized-epub downloads: one runs, the others wait in order. */
    public static class Controller {
        private final LinkedList<SerializedEpubDownload> mWaiting = new LinkedList<>();
        private SerializedEpubDownload mRunning;

        /** Queues a download; it starts when none runs. */
        public synchronized void add(SerializedEpubDownload download) {
            mWaiting.add(download);
            downloadNext();
        }

        /** The download of that file ended. */
        public synchronized void onDownloadFinish(String filePath) {
            if (mRunning != null && filePath.equals(mRunning.mDownloadInfo.filePathName)) {
                mRunning = null;
            }
        }

        /** Starts the first waiting download unless one runs. */
        public synchronized void downloadNext() {
            if (mRunning != null && mRunning.mDownloadInfo.downloadStatus == Download.STATUS_RUN) {
                return;
            }
            mRunning = mWaiting.poll();
            if (mRunning != null) {
                mRunning.start();
            }
        }
    }
}
