package com.torbedor.iReader.core.download.logic;

/**
 * Handles one chapter task of a book: where its files go (the path helper), and whether its progress is reported
 * (a download page that is paused asks for none; it stays paused until resumed).
 */
public class DownloadTaskProcessor {

    /** Paths of a chapter's files. */
    public static class PathHelper {
        private final DownloadDispatcher.Storage mStorage;

        PathHelper(DownloadDispatcher.Storage storage) {
            mStorage = storage;
        }

        /** The media's key, kept beside the media. */
        public String getTokenFilePath(String bookId, int chapterId) {
            return mStorage.getChapterPath(bookId, chapterId) + ".token";
        }

        public String getMediaFilePath(String bookId, int chapterId) {
            return mStorage.getChapterPath(bookId, chapterId);
        }
    }

    private final PathHelper mPathHelper;
    private volatile boolean mPaused;

    DownloadTaskProcessor(int type) {
        mPathHelper = new PathHelper(DownloadDispatcher.instance().getManager(type));
    }

    public PathHelper getPathHelper() {
        return mPathHelper;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    boolean isPaused() {
        return mPaused;
    }
}
