package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.ShelfBookItem;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The entries of the bookshelf, read from the book table (DBAdapter): getCount reads them again, getEntry reads the
 * entries as last counted (a pass over the shelf starts with getCount). An entry is a single book (group
 * type TYPE_BOOK) or a folder (TYPE_FOLDER) whose books getGroupItems answers; the book table keeps no folders, so
 * every entry read from it is a single book.
 */
public class BookShelfData {

    public static final int TYPE_BOOK = 1;
    public static final int TYPE_FOLDER = 2;

    public static class Group {
        public int type;
        public int groupId;
    }

    public static class ShelfEntry {
        public Group group;
        public ShelfBookItem item;
    }

    private static final BookShelfData INSTANCE = new BookShelfData();

    private volatile List<ShelfEntry> mEntries;
    private final ConcurrentHashMap<Integer, CopyOnWriteArrayList<ShelfBookItem>> mFolders = new ConcurrentHashMap<>();

    public static BookShelfData getInstance() {
        return INSTANCE;
    }

    /** Where the cover of a store book (of a type) is kept. */
    public static String getCoverPath(int type, int bookId) {
        return PATH.getBookCoverPath(type + "_" + bookId);
    }

    public int getCount() {
        mEntries = null;
        return entries().size();
    }

    public ShelfEntry getEntry(int index) {
        List<ShelfEntry> entries = entries();
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    public CopyOnWriteArrayList<ShelfBookItem> getGroupItems(int groupId) {
        return mFolders.get(groupId);
    }

    /** The user logged out: the shelf is read again on next use. */
    public void onLogout() {
        mEntries = null;
        mFolders.clear();
    }

    private List<ShelfEntry> entries() {
        List<ShelfEntry> entries = mEntries;
        if (entries == null) {
            entries = new ArrayList<>();
            for (BookItem book : DBAdapter.getInstance().queryAllBooks()) {
                ShelfEntry entry = new ShelfEntry();
                entry.group = new Group();
                entry.group.type = TYPE_BOOK;
                entry.item = new ShelfBookItem();
                entry.item.bookId = book.mBookID;
                entry.item.name = book.mName;
                entry.item.file = book.mFile;
                entries.add(entry);
            }
            mEntries = entries;
        }
        return entries;
    }
}
