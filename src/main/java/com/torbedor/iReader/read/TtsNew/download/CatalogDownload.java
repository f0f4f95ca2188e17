/*
 * Loads a book's chapter catalog through BaseBook.getChapterList and hands each list to a
 * subclass's cacheChapters and to a DownloadCallback, with create choosing the subclass from the
 * book type. getChapterList is given msgLiveData, which the constructor observes forever. When it
 * posts what 1, chapterObserver runs loadChapters, which fetches the list again and reports
 * success or failure; what 3 reports its message as a failure. The callback field is replaced by
 * each loadFromCache and fetchChapters call, so the latest caller receives later results.
 */
package com.torbedor.iReader.read.TtsNew.download;

import android.arch.lifecycle.Observer;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;

import java.util.ArrayList;
import java.util.List;

public abstract class CatalogDownload {
    protected final String tag = "TTS_CatalogDownload";
    protected core bookCore;
    protected BaseBook book;
    protected Book_Property bookProperty;

    protected MsgLiveData<ArrayList<ChapterItem>> msgLiveData;
    protected DownloadCallback callback;

    protected CatalogDownload(BaseBook b) {
        book = b;
        bookProperty = book.getBookProperty();
        bookCore = book.getCore();
        msgLiveData = new MsgLiveData<>();
        // chapterObserver is an instance field initializer, which runs before this constructor
        // body, so it is already set here.
        msgLiveData.observeForever(chapterObserver);
    }

    /**
     * Returns null for a null book, a missing property, or any book type other than 10 and 24.
     */
    public static CatalogDownload create(BaseBook b) {
        if (b == null || b.getBookProperty() == null) {
        } else if (b.getBookProperty().getBookType() == 10) {
            return new BookType10CatalogDownload(b);
        } else if (b.getBookProperty().getBookType() == 24) {
            return new BookType24CatalogDownload(b);
        }
        return null;
    }

    /**
     * Returns true when the list is available right away. In that case the list is cached and the
     * given callback is not kept; it is replaced by one whose onSuccess forwards to an empty
     * onChapters. On false, the given callback waits for the result that arrives through
     * msgLiveData.
     */
    public boolean loadFromCache(DownloadCallback callback) {
        ArrayList<ChapterItem> tempChapters = book.getChapterList(false, msgLiveData);

        if (tempChapters != null) {
            cacheChapters(tempChapters);

            this.callback = new DownloadCallback() {
                @Override
                public void onSuccess(List<ChapterItem> mChapters) {
                    onChapters(mChapters);
                }

                @Override
                public void onChapters(List<ChapterItem> mChapters) {
                }

                @Override
                public void onFail(int code, String message) {
                }
            };
            return true;
        } else {
            this.callback = callback;
            return false;
        }
    }

    Observer<MsgLiveData.MsgData<ArrayList<ChapterItem>>> chapterObserver = new Observer<MsgLiveData.MsgData<ArrayList<ChapterItem>>>() {
        @Override
        public void onChanged(MsgLiveData.MsgData<ArrayList<ChapterItem>> data) {
            switch (data.what) {
                case 1: //取得目录
                    loadChapters();
                    break;
                case 3:
                    if (callback != null) {
                        callback.onFail(0, data.errMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void loadChapters() {
        // A fresh MsgLiveData with no observer is passed, so messages from this call do not reach
        // chapterObserver again.
        ArrayList<ChapterItem> chapters = book.getChapterList(false, new MsgLiveData<>());
        if (chapters != null) {
            cacheChapters(chapters);
            if (callback != null) {
                callback.onSuccess(chapters);
            }
        } else {
            if (callback != null) {
                callback.onFail(0, "");
            }
        }
    }

    /**
     * Returns whatever getChapterList gives now, possibly null, and keeps the callback for a later
     * result.
     */
    public List<ChapterItem> fetchChapters(DownloadCallback callback) {
        this.callback = callback;
        return book.getChapterList(false, msgLiveData);
    }

    protected abstract boolean cacheChapters(List<ChapterItem> chapters);

    public interface DownloadCallback {
        void onSuccess(List<ChapterItem> chapters);

        void onFail(int code, String msg);

        void onChapters(List<ChapterItem> chapters);
    }
}
