package com.torbedor.iReader.batch.model;

import java.util.List;

/** Hears the downloaded-books list: loaded (with the total size as text) or not, and deletes. */
public interface IDownloadListener<T> {
    void deleteSuccessful();

    void deleteFailed();

    void onLoadBookList(List<T> books, String size);

    void onLoadBookListFailed(Exception e);
}
