package com.dorvadex.xianRead.share;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/** Brings files the user picked (or received) into the app. */
public class FileShareManager {

    /**
     * Puts a picked file that exists onto the shelf (a book named after the file, without its extension) when toShelf is
     * true, and tells the user with a toast when notify is true. Answers whether the file is on the shelf now.
     */
    public boolean shareFile(FileItem item, boolean toShelf, boolean notify) {
        if (!item.mSelected || !new File(item.mFilePath).isFile()) {
            return false;
        }
        if (toShelf) {
            BookItem book = new BookItem();
            book.mFile = item.mFilePath;
            book.mName = FILE.getNameNoPostfix(item.mFilePath);
            DBAdapter.getInstance().insertBook(book);
        }
        boolean onShelf = DBAdapter.getInstance().queryBook(item.mFilePath) != null;
        if (notify && onShelf) {
            APP.showToast(item.mFileName);
        }
        return onShelf;
    }
}
