package com.torbedor.iReader.batch.model;

import java.util.List;

/** The downloaded chapters of one book: load, delete, and stop hearing downloads (recycle). */
public abstract class DownloadDetailModel<T> {

    public interface IDownloadDetailListener<T> {
        void deleteSuccessful();

        void onLoadChapterListFailed(Exception e);

        /** The chapters, their count and their size as text. */
        void onLoadChapterList(List<T> chapters, int count, String size);

        /** A download finished: the list may have grown. */
        void refreshView();
    }

    public abstract void loadChapterListById(String bookId, int type);

    public abstract void deleteChapterList(List<T> chapters);

    public abstract void deleteChapter(T chapter);

    public abstract void recycle();
}
