/*
 * Drives VoiceDetailModel against chapters that Waits.download leaves through manager 27. The
 * listener turns each callback into a short string in events, and the tests wait on and count
 * those strings. chapters holds the list from the latest onLoadChapterList, and the first test
 * polls it. The first test loads the list, lets a second download trigger a refresh, then deletes
 * chapter 1 and checks the ids the manager still reports. The second test plants an unreadable
 * chapter-info file and expects exactly one report.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.core.download.Waits;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadDispatcher;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;

/** The downloaded chapters of album 1001. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDetailModelTest {

    private final List<String> events = new ArrayList<>();
    private List<ChapterBean> chapters;
    private VoiceDetailModel model;

    @Before
    public void setUp() {
        AppServer.start();
        model = new VoiceDetailModel(new DownloadDetailModel.IDownloadDetailListener<ChapterBean>() {
            @Override
            public void deleteSuccessful() {
                events.add("deleted");
            }

            @Override
            public void onLoadChapterListFailed(Exception e) {
                events.add("failed " + e.getMessage());
            }

            @Override
            public void onLoadChapterList(List<ChapterBean> list, int count, String size) {
                chapters = list;
                events.add(count + " " + size);
            }

            @Override
            public void refreshView() {
                events.add("refresh");
            }
        });
    }

    @After
    public void tearDown() {
        // Recycling the model and clearing running tasks means no task started here is still
        // running when the next test begins.
        model.recycle();
        BatchDownloaderManager.instance().clearAllRunningTasks();
    }

    @Test
    public void chaptersAreLoadedRefreshedByANewDownloadAndDeleted() throws Exception {
        Waits.download(1001, 27, 1);
        model.loadChapterListById("1001", 27);
        Waits.until(() -> chapters != null);
        assertEquals(1, chapters.size());
        assertEquals("第1集 启程", chapters.get(0).mChapterName);
        assertEquals("150000", chapters.get(0).mSize);

        // A second chapter arriving after the list was loaded is expected to make the model call
        // refreshView on its own, without the test asking.
        Waits.download(1001, 27, 2);
        Waits.until(() -> events.contains("refresh"));

        model.deleteChapter(chapters.get(0));
        Waits.until(() -> events.contains("deleted"));
        // After chapter 1 is deleted, chapter 2 is the only id the manager reports for album 1001.
        assertEquals(List.of(2), DownloadDispatcher.instance().getManager(27).getDownloadedChapterIds("1001"));
    }

    @Test
    public void anUnreadableChapterListIsReportedOnce() throws Exception {
        // The chapter-info file of album 77 gets the truncated text "{broken", which the load
        // cannot read.
        FILE.writeFile("{broken".getBytes(StandardCharsets.UTF_8), DownloadDispatcher.instance().getManager(27).getChapterInfoPath("77"));
        model.loadChapterListById("77", 27);
        // Sleeping first gives any second callback time to arrive, so the count below would catch
        // a duplicate report; the wait then makes sure at least one report came.
        Thread.sleep(100);
        Waits.until(() -> !events.isEmpty());
        assertEquals(1, events.size());
    }
}
