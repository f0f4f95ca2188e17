package com.torbedor.iReader.cloud3;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.threadpool.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the selected cloud books that are not on the shelf yet onto it (a row of the book table each, not downloaded
 * yet), off the main thread; then the event hears on the main thread how many were added. A cancelled task adds no
 * more books and tells nothing.
 */
public class AddBookShelfTask {

    private final CloudFragment.SelectedBookEvent mEvent;
    private final List<CloudBook> mBooks;
    private volatile boolean mCancelled;

    public AddBookShelfTask(CloudFragment.SelectedBookEvent event, List<CloudBook> books) {
        mEvent = event;
        mBooks = books == null ? new ArrayList<CloudBook>() : new ArrayList<>(books);
    }

    public void start() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<CloudBook> added = new ArrayList<>();
                for (CloudBook book : mBooks) {
                    if (mCancelled) {
                        return;
                    }
                    if (book.mSelect && !book.mIsInBookShelf) {
                        BookItem item = new BookItem();
                        item.mFile = book.getFilePath();
                        item.mName = book.getBookName();
                        item.mBookID = book.mBookId;
                        DBAdapter.getInstance().insertBook(item);
                        added.add(book);
                    }
                }
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled) {
                            for (CloudBook book : added) {
                                book.mIsInBookShelf = true;
                            }
                            mEvent.onBooksAdded(added.size());
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        mCancelled = true;
    }
}
