package com.torbedor.iReader.cloud3;

import com.torbedor.iReader.cloud3.vo.CloudBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user's cloud books as last loaded from the server; the cloud shelf shows them, whole or searched. */
public class CloudBookManager {

    private static final CloudBookManager INSTANCE = new CloudBookManager();

    private final List<CloudBook> mBooks = new ArrayList<>();

    public static CloudBookManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setBooks(List<CloudBook> books) {
        mBooks.clear();
        mBooks.addAll(books);
    }

    /** A copy of the books, in the server's order. */
    public synchronized List<CloudBook> getBooks() {
        return new ArrayList<>(mBooks);
    }

    /** Drops the books of the comma-separated ids (deleted on the server). */
    public synchronized void removeBooks(String ids) {
        List<String> gone = Arrays.asList(ids.split(","));
        for (int i = mBooks.size() - 1; i >= 0; i--) {
            if (gone.contains(mBooks.get(i).getBookId())) {
                mBooks.remove(i);
            }
        }
    }
}
