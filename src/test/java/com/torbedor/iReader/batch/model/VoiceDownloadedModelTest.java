/*
 * Checks VoiceDownloadedModel's album list against chapters that setUp downloads before each test:
 * chapters 1 and 2 of album 1001 through manager 27, and chapter 1 of album 2002 through manager
 * 26. The listener records each callback as a string in events and keeps the delivered list in
 * albums, which the tests poll. One test reads the full list, saves and restores it through a
 * Bundle, and deletes album 2002. Another puts 2002 back through its single new chapter before
 * deleting it. The last loads by a new chapter when no list exists yet and expects exactly one
 * callback.
 */
package com.torbedor.iReader.batch.model;

import android.os.Bundle;

import com.torbedor.iReader.core.download.Waits;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Downloaded albums as the batch download leaves them on disk. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDownloadedModelTest {

    private final List<String> events = new ArrayList<>();
    private List<VoiceAlbumInfo> albums;
    private VoiceDownloadedModel model;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        model = new VoiceDownloadedModel(new IDownloadListener<VoiceAlbumInfo>() {
            @Override
            public void deleteSuccessful() {
                events.add("deleted");
            }

            @Override
            public void deleteFailed() {
                events.add("delete failed");
            }

            @Override
            public void onLoadBookList(List<VoiceAlbumInfo> books, String size) {
                albums = books;
                events.add("list " + books.size() + " " + size);
            }

            @Override
            public void onLoadBookListFailed(Exception e) {
                events.add("failed");
            }
        });
        Waits.download(1001, 27, 1, 2);
        Waits.download(2002, 26, 1);
    }

    @After
    public void tearDown() {
        // Clears running tasks so no download from setUp is still going when the next test starts.
        BatchDownloaderManager.instance().clearAllRunningTasks();
    }

    @Test
    public void albumsAreListedWithCountAndSizeThenDeleted() throws Exception {
        model.loadBookList();
        Waits.until(() -> albums != null);
        assertEquals(2, albums.size());
        VoiceAlbumInfo nightFlight = albums.get(0);
        assertEquals("夜航西飞", nightFlight.mAlbumName);
        // count and storageSpace cover both downloaded chapters of 1001; with chapter 1 at 150000
        // bytes, as the other tests expect, chapter 2 makes up the remaining 120000 of 270000.
        assertEquals(2, nightFlight.count);
        assertEquals(270000, nightFlight.storageSpace);
        assertEquals("作者：沈从文  演播：老周", albums.get(1).getTingAuthor());

        Bundle state = new Bundle();
        model.onSaveInstanceState(state);
        // restoreData gives back the two albums saved into the Bundle, and null when there is no
        // Bundle.
        assertEquals(2, model.restoreData(state).size());
        assertNull(model.restoreData(null));

        model.deleteBook(albums.get(1));
        Waits.until(() -> events.contains("deleted"));
        // Deleting the album is expected to remove its directory, named by the album id under
        // manager 26's directory.
        assertFalse(new File(DownloadDispatcher.instance().getManager(26).getDirectory() + "2002").exists());
    }

    @Test
    public void anAlbumListedByItsNewChapterIsDeletedFromDisk() throws Exception {
        model.loadBookList();
        Waits.until(() -> albums != null);
        // albums is the very list the listener received; 2002 is taken out of it, so the next call
        // has to put an entry back at index 1 from the album's single new chapter.
        albums.remove(1);
        model.loadBookList("2002", 1, 26);
        model.deleteBook(albums.get(1));
        Waits.until(() -> events.contains("deleted"));
        assertFalse(new File(DownloadDispatcher.instance().getManager(26).getDirectory() + "2002").exists());
    }

    @Test
    public void aNewChapterWithNoListYetReportsTheListOnce() throws Exception {
        model.loadBookList("1001", 2, 27);
        Waits.until(() -> albums != null);
        // The pause and the wait leave time for a second callback, so a duplicate report would
        // fail the count.
        Thread.sleep(100);
        Waits.until(() -> true);
        assertEquals(1, events.size());
    }
}
