package com.torbedor.iReader.batch.model;

import android.os.Bundle;

import java.util.List;

/** The downloaded books: load, delete, and keep the list across a page's restart. */
public abstract class DownloadedModel<T> {

    public abstract void loadBookList();

    public abstract void deleteBookList(List<T> books);

    public abstract void deleteBook(T book);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract List<T> restoreData(Bundle savedInstance);
}
