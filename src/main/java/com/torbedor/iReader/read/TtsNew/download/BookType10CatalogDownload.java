package com.torbedor.iReader.read.TtsNew.download;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.read.Book.BaseBook;

import java.util.ArrayList;
import java.util.List;

/** The listen page's chapter list of an EBK3 book (type 10): the chapters it has are the ones listened to. */
public class BookType10CatalogDownload extends CatalogDownload {

    final List<ChapterItem> mChapters = new ArrayList<>();

    public BookType10CatalogDownload(BaseBook book) {
        super(book);
    }

    @Override
    protected boolean cacheChapters(List<ChapterItem> chapters) {
        mChapters.clear();
        mChapters.addAll(chapters);
        return !mChapters.isEmpty();
    }
}
