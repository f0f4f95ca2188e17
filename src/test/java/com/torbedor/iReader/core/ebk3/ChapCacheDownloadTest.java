/*
 * Runs chapter-cache downloads through ChapCacheController and ChapCacheManager against the
 * AppServer and checks the cache files they leave behind. chapter() builds one download per
 * chapter, and its file index is the chapter id minus one, so chapter 1 of book 3001 lands in
 * getChapPathName(3001, 0). The queue test waits only for its last task, since tasks run in turn.
 * It then checks the CDN routing, the failed chapter and both written files.
 */
package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.download.Waits;
import com.torbedor.iReader.tools.FILE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chapter caches of the EBK3 books of the server stand-in (3001 on the CDN, 3002 not). */
@RunWith(RobolectricTestRunner.class)
public class ChapCacheDownloadTest {

    @Before
    public void setUp() {
        AppServer.start();
    }

    private static ChapCacheDownload chapter(int bookId, int chapId) {
        ChapCacheDownload download = new ChapCacheDownload();
        // Chapter ids in the URL start at 1 while file indexes start at 0, so for example cid=9
        // would be written to index 8.
        download.init(bookId, chapId, URL.URL_BASE_PHP + "/ebk3/chap?bid=" + bookId + "&cid=" + chapId, PATH.getChapPathName(bookId, chapId - 1));
        return download;
    }

    @Test
    public void chaptersComeInTurnFromTheCdnOrTheOriginAndAFailureLetsTheNextGo() throws Exception {
        ChapCacheDownload first = chapter(3001, 1);
        ChapCacheDownload missing = chapter(3002, 9);
        ChapCacheDownload last = chapter(3002, 2);
        ChapCacheController.getInstance().addTask(first);
        ChapCacheController.getInstance().addTask(missing);
        ChapCacheController.getInstance().addTask(last);
        // Waiting on the last task alone is enough because the earlier ones run before it, and the
        // failing middle task must not stall the queue.
        Waits.until(() -> last.mDownloadInfo.downloadStatus == Download.STATUS_FINISH);

        assertEquals("第一章 巳正\n天宝三载，元月十四日，巳正。长安城，靖安司。", FILE.read(PATH.getChapPathName(3001, 0)));
        assertTrue(first.mDownloadInfo.mDownloadURL.contains("/cdn/ebk3/chap?bid=3001&cid=1&node=3001"));
        assertFalse(last.mDownloadInfo.mDownloadURL.contains("/cdn/"));
        assertEquals(Download.STATUS_ERROR, missing.mDownloadInfo.downloadStatus);
        assertFalse(new File(PATH.getChapPathName(3002, 8)).exists());
        assertTrue(FILE.read(PATH.getChapPathName(3002, 1)).startsWith("我们看海去"));
    }

    @Test
    public void aZipOfChaptersIsUnpackedIntoTheChapterCache() throws Exception {
        ChapCacheZipDownload zip = new ChapCacheZipDownload();
        // Requests chapters 2 to 3 of book 3001 as one zip, and they are expected at file indexes
        // 1 and 2.
        zip.init(URL.URL_BASE_PHP + "/ebk3/chap/zip?bid=3001&from=2&to=3", PATH.getCacheDir() + "3001.zip", 0, true);
        ChapCacheManager.getInstance().addTask(zip);
        Waits.until(() -> zip.mDownloadInfo.downloadStatus == Download.STATUS_FINISH);

        assertTrue(FILE.read(PATH.getChapPathName(3001, 1)).startsWith("第二章 午初"));
        assertTrue(FILE.read(PATH.getChapPathName(3001, 2)).startsWith("第三章 午正"));
    }
}
