/*
 * Runs VoiceDownloadingModel over downloads that BatchDownloaderManager performs. Every updateItem
 * call is logged as "book/chapter:status" in updates, and every delivered list goes into lists.
 * setUp loads the downloading list once, so lists already holds one entry before a test starts.
 * The first test downloads chapters 1 and 3 of album 1001 and checks chapter 1's status sequence
 * and files; it then expects chapter 3 to stay unfinished with status 8 through a fee load until
 * it is cleared. The second test stops a task right after starting it and resumes it with
 * onStartAllTasks.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.core.download.Waits;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadDispatcher;
import com.torbedor.iReader.voice.entity.ChapterBean;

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
import static org.junit.Assert.assertTrue;

/** The downloading list against the server stand-in (album 1001: chapters 1, 2 free, 3 paid). */
@RunWith(RobolectricTestRunner.class)
public class VoiceDownloadingModelTest {

    private final List<String> updates = new ArrayList<>();
    private final List<List<ChapterBean>> lists = new ArrayList<>();
    private VoiceDownloadingModel model;

    @Before
    public void setUp() {
        AppServer.start();
        model = new VoiceDownloadingModel(new IDownloadingListener() {
            @Override
            public void updateItem(int bookId, int chapterId, int status) {
                updates.add(bookId + "/" + chapterId + ":" + status);
            }

            @Override
            public void onAllFilesDeleted() {
                updates.add("cleared");
            }

            @Override
            public void onLoadDownloadingList(List<ChapterBean> chapters, int type) {
                lists.add(chapters);
            }
        });
        model.loadDownloadingList();
    }

    @After
    public void tearDown() {
        // The model is destroyed before the running tasks are cleared, so no callback from a
        // cleared task reaches it.
        model.onDestroy();
        BatchDownloaderManager.instance().clearAllRunningTasks();
    }

    @Test
    public void chaptersDownloadInTurnAndAPaidOneWaitsForAPaymentThatNeverGoesThrough() throws Exception {
        Waits.download(1001, 27, 1, 3);
        // The wait ends on chapter 3 reaching status 8, and the test expects all of chapter 1's
        // updates to have arrived by then.
        Waits.until(() -> updates.contains("1001/3:8"));

        List<String> first = new ArrayList<>(updates);
        // Keeps only chapter 1's entries; its five updates must come in exactly this order,
        // including the repeated -2.
        first.removeIf(update -> !update.startsWith("1001/1:"));
        assertEquals(List.of("1001/1:3", "1001/1:-2", "1001/1:-2", "1001/1:1", "1001/1:4"), first);
        assertEquals(150000, new File(DownloadDispatcher.instance().getManager(27).getChapterPath("1001", 1)).length());
        assertTrue(new File(DownloadDispatcher.instance().getManager(27).getBookFile("1001")).exists());

        model.loadDownloadingList();
        // The reload is the second entry in lists, because setUp made the first.
        Waits.until(() -> lists.size() == 2);
        ChapterBean paid = lists.get(1).get(0);
        assertEquals(1, lists.get(1).size());
        assertEquals(8, paid.downloadStatus);
        // Only chapter 3 is left in the downloading list, so exactly one task is unfinished.
        assertEquals(1, model.getNoneFinishTaskCount());

        updates.clear();
        // Trying the fee again ends in status 8 once more, and no file is written for chapter 3.
        model.loadFee(paid);
        Waits.until(() -> updates.contains("1001/3:8"));
        assertFalse(new File(DownloadDispatcher.instance().getManager(27).getChapterPath("1001", 3)).exists());

        model.onClearDownload(paid);
        assertEquals(0, model.getNoneFinishTaskCount());
    }

    @Test
    public void stoppedTasksStayListedUntilStartedAgain() throws Exception {
        BatchDownloaderManager manager = BatchDownloaderManager.instance();
        manager.restartDownloadWithCheckNetwork(2002, "边城", 1, "一 茶峒", 26);
        manager.stopDownload(2002, 1, 26);
        // Stopping right after starting leaves the chapter with status 2: nothing is running, yet
        // it still counts as unfinished.
        Waits.until(() -> updates.contains("2002/1:2"));
        assertTrue(model.isNoRunningTasks());
        assertEquals(1, model.getNoneFinishTaskCount());

        model.onStartAllTasks();
        Waits.until(() -> updates.contains("2002/1:4"));
        assertEquals(0, model.getNoneFinishTaskCount());
        // Status 4, which is also the last update chapter 1 gets in the other test, comes here
        // with the manager reporting the chapter as downloaded.
        assertTrue(manager.isDownloaded(2002, 1, 26));
    }
}
