package com.torbedor.iReader.read.TtsNew.download;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.read.Book.BaseBook;

import java.util.ArrayList;
import java.util.List;

/** The listen page's chapter list of an serialized-epub book (type 24): the chapters it has are the ones listened to. */
public class BookType24CatalogDownload extends CatalogDownload {

    final List<ChapterItem> mChapters = new ArrayList<>();

    public BookType24CatalogDownload(BaseBook book) {
        super(book);
    }

    @Override
    protected boolean cacheChapters(List<ChapterItem> chapters) {
        mChapters.clear();
        mChapters.addAll(chapters);
        return !mChapters.isEmpty();
    }
}
