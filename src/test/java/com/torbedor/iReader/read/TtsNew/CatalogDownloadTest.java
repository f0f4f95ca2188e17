/*
 * Asks CatalogDownload.create for a loader by book id and book type. The first load of book 3001
 * has an empty cache, so it fetches from the local AppServer and reports through the callback. A
 * second loader for the same book then finds the catalogue cached and returns it directly. Type 5
 * yields no loader, and an unknown id fails through onFail.
 */
package com.torbedor.iReader.read.TtsNew;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.core.download.Waits;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.download.BookType10CatalogDownload;
import com.torbedor.iReader.read.TtsNew.download.CatalogDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The listen page's chapter list, fetched from the server stand-in once, then from the kept catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CatalogDownloadTest {

    /**
     * Collects every callback result in arrival order. Waits.until polls this list, because the
     * fetch answers asynchronously.
     */
    private final List<String> heard = new ArrayList<>();

    private CatalogDownload.DownloadCallback callback() {
        return new CatalogDownload.DownloadCallback() {
            @Override
            public void onSuccess(List<ChapterItem> chapters) {
                // Records the chapter count and the first chapter's name. An empty list would
                // throw here on get(0).
                heard.add(chapters.size() + " " + chapters.get(0).mName);
            }

            @Override
            public void onFail(int code, String msg) {
                heard.add("failed " + msg);
            }

            @Override
            public void onChapters(List<ChapterItem> chapters) {
            }
        };
    }

    @Test
    public void theCatalogueIsFetchedOnceAndThenKept() throws Exception {
        // The catalogue request needs the server running before any loader is created.
        AppServer.start();
        CatalogDownload catalog = CatalogDownload.create(new BaseBook(new Book_Property(3001, 10)));
        // Book type 10 must map to the type-10 loader class.
        assertTrue(catalog instanceof BookType10CatalogDownload);
        // false means nothing is cached yet. The call still starts the network fetch whose answer
        // appears later in heard.
        assertFalse(catalog.loadFromCache(callback()));
        Waits.until(() -> !heard.isEmpty());
        assertEquals(List.of("3 第一章 巳正"), heard);

        CatalogDownload again = CatalogDownload.create(new BaseBook(new Book_Property(3001, 10)));
        // A new loader for the same id and type now finds the catalogue the first fetch kept.
        // fetchChapters hands back all 3 chapters directly.
        assertTrue(again.loadFromCache(callback()));
        assertEquals(3, again.fetchChapters(callback()).size());

        // Type 5 gets no loader at all.
        assertNull(CatalogDownload.create(new BaseBook(new Book_Property(3001, 5))));
        CatalogDownload unknown = CatalogDownload.create(new BaseBook(new Book_Property(9999, 24)));
        // Type 24 gets a loader, but id 9999 is not known: fetchChapters returns null at once and
        // the failure message arrives later through onFail.
        assertNull(unknown.fetchChapters(callback()));
        Waits.until(() -> heard.size() == 2);
        assertEquals("failed no book 9999", heard.get(1));
    }
}
