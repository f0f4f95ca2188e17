package com.torbedor.iReader.batch.model;

import java.io.Serializable;

/**
 * One entry of a download list (a chapter or a book): its ids and names, whether it is selected (mCheckStatus: 0 no,
 * 1 yes, 2 not selectable), owned (asset) and downloaded, and its size in bytes.
 */
public abstract class DownloadData<T> implements Serializable {

    public int mCheckStatus;
    private boolean mAsset;
    private boolean mDownloaded;

    public int getCheckedStatus() {
        return mCheckStatus;
    }

    public void setCheckStatus(int status) {
        mCheckStatus = status;
    }

    public boolean isAsset() {
        return mAsset;
    }

    public void setAsset(boolean asset) {
        mAsset = asset;
    }

    public boolean isDownloaded() {
        return mDownloaded;
    }

    public void setDownloaded() {
        mDownloaded = true;
    }

    public void setNeedsDownload() {
        mDownloaded = false;
    }

    /** The size in bytes as text; empty when not known. */
    public String getFileSize() {
        return "";
    }

    public boolean checkEquals(int bookId, int chapterId) {
        return checkEquals(String.valueOf(bookId), chapterId);
    }

    public boolean checkEquals(String bookId, int chapterId) {
        return bookId != null && bookId.equals(getBookId()) && chapterId == getChapterId();
    }

    public abstract boolean checkEquals(T other);

    public abstract String getBookId();

    public abstract int getChapterId();

    public abstract int getType();

    public abstract String getBookName();

    public abstract String getChapterName();
}
