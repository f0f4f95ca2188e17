package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.List;

/** Hears the downloads in progress: the list, each item's new status code, and that all were cleared. */
public interface IDownloadingListener {
    void updateItem(int bookId, int chapterId, int status);

    void onAllFilesDeleted();

    void onLoadDownloadingList(List<ChapterBean> chapters, int type);
}
