// Stand-in for the reader's native runtime types, which can't be had here.
package com.torbedor.iReader.JNI.runtime;

/** Stand-in for the native runtime's book properties: the store id and the book type (10 EBK3, 24 serialized epub). */
public class Book_Property {
    private final int mBookId;
    private final int mBookType;

    public Book_Property(int bookId, int bookType) {
        mBookId = bookId;
        mBookType = bookType;
    }

    public int getBookId() {
        return mBookId;
    }

    public int getBookType() {
        return mBookType;
    }
}
