package com.torbedor.iReader.read.Book;

/** A book of the shelf: one row of the book table (DBAdapter). */
public class BookItem {
    /** The book's file; it names the row. */
    public String mFile;
    public String mName;
    /** The store's book id, 0 for a book of the user's own. */
    public int mBookID;
    /** Bytes of the whole download. */
    public long mDownTotalSize;
    /** 0 when downloaded, else the download's state. */
    public int mDownStatus;
}
