/*
 * Describes one cartoon chapter for the batch-download list, answering the download item's
 * questions from its own fields: the cartoon id serves as the book id, the paint id as the chapter
 * id, and the type is fixed.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.batch.model.DownloadData;

/** A chapter (paint) of a cartoon in the batch-download list. */
public class CartoonPaint extends DownloadData<CartoonPaint> {
    /**
     * CartoonDownloader passes this type when it asks whether a chapter's task exists.
     */
    public static final int TYPE = 28;

    public String mCartoonId;
    public String mCartoonName;
    public int mPaintId;
    public String mPaintName;
    public boolean isFree;
    public String mFileSize;

    @Override
    public String getFileSize() {
        return mFileSize;
    }

    @Override
    public boolean checkEquals(CartoonPaint other) {
        // Null never matches; otherwise the other's cartoon id and paint id go to the two-argument
        // checkEquals.
        return other != null && checkEquals(other.mCartoonId, other.mPaintId);
    }

    @Override
    public String getBookId() {
        return mCartoonId;
    }

    @Override
    public int getChapterId() {
        return mPaintId;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public String getBookName() {
        return mCartoonName;
    }

    @Override
    public String getChapterName() {
        return mPaintName;
    }
}
