/*
 * Exercises DownloadDataManager's selection bookkeeping over voice chapters and cartoon paints.
 * Album 1001's chapter list comes from a real download through the app server and is tagged with
 * book id and type. The manager is then driven through page-wide check and uncheck, asset updates,
 * resync against downloads on disk, and running tasks. The cartoon test fakes downloads by writing
 * files at the type-28 chapter paths. The last test checks that the paint-list file keeps its
 * content when updateTimeStamp cannot rewrite it.
 */
package com.torbedor.iReader.batch.model;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.CartoonTool;
import com.torbedor.iReader.core.download.Waits;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadDispatcher;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Selecting album 1001's chapters and a cartoon's for a batch download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDataManagerTest {

    @After
    public void tearDown() {
        // Clears running batch tasks so one test's downloads cannot feed another's counts.
        BatchDownloaderManager.instance().clearAllRunningTasks();
    }

    @Test
    public void aPageIsSelectedAndCountedThenResyncedWithTheDownloads() throws Exception {
        AppServer.start();
        // Downloads one chapter of book 1001, type 27, and waits; this also stores the chapter
        // info file read next.
        Waits.download(1001, 27, 1);
        String info = FILE.read(DownloadDispatcher.instance().getManager(27).getChapterInfoPath("1001"));
        // The chapter array sits under body.programList.
        List<ChapterBean> chapters = JSON.parseArray(new JSONObject(info).getJSONObject("body").getJSONArray("programList").toString(), ChapterBean.class);
        // The parsed beans carry no book id or type, so both are set to match the downloaded book.
        for (ChapterBean chapter : chapters) {
            chapter.mBookId = 1001;
            chapter.mType = 27;
        }
        DownloadDataManager<ChapterBean> manager = new DownloadDataManager<>(chapters);

        // Selecting page 1 gives 3 chapters totalling 430000 bytes.
        manager.checkAll(1, true);
        assertEquals(1, manager.getCheckedStatus(1));
        assertEquals(3, manager.getSelectCount());
        assertEquals(430000, manager.getSelectStorageSpace());
        // With chapters 1 and 2 owned, 1 of the 3 selected still needs buying.
        manager.updateAsset(List.of(1, 2));
        assertEquals(1, manager.getNeedBuyCount());

        // The chapter downloaded earlier moves to status 2.
        manager.updateDownloadStatusOnResume();
        assertEquals(2, chapters.get(0).getCheckedStatus());
        manager.check();
        // After check, the hot-fix totals read [2, 1] and 280000 bytes, down from 430000 once the
        // downloaded chapter is out.
        assertArrayEquals(new int[]{2, 1}, manager.getHotFixSelectCount());
        assertEquals(280000, manager.getHotFixSelectStorageSpace());

        manager.checkAll(0, false);
        assertEquals(0, manager.getCheckedStatus(1));
        assertEquals(0, manager.getSelectCount());

        // a running task that meets an unselected chapter leaves the totals as they are
        manager.checkAll(0, true);
        List<DownloadTask> running = List.of(new DownloadTask(1001, "", chapters.get(1).getChapterId(), "", 27));
        manager.updateSelectionStatus(running, false);
        // Sent twice, so a repeated task cannot change the count either.
        manager.updateSelectionStatus(running, false);
        assertEquals(1, manager.getSelectCount());
    }

    @Test
    public void cartoonChaptersFoundOnDiskLeaveOnlyTheSelectedOnesCountedOnEveryResume() {
        List<CartoonPaint> paints = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            CartoonPaint paint = new CartoonPaint();
            paint.mCartoonId = "7001";
            paint.mPaintId = id;
            paint.mFileSize = "100";
            paints.add(paint);
        }
        DownloadDataManager<CartoonPaint> manager = new DownloadDataManager<>(paints);
        manager.checkAll(0, true);
        // Paint 3 is unselected directly, and check recounts from the statuses.
        paints.get(2).mCheckStatus = 0;
        manager.check();
        for (int id : new int[]{1, 3}) {
            // Files at the type-28 chapter paths for paints 1 and 3 make them look downloaded.
            FILE.writeFile(new byte[]{1}, DownloadDispatcher.instance().getManager(28).getChapterPath("7001", id));
        }
        manager.updateDownloadStatusOnResume();
        // Resynced twice; both passes must leave only paint 2 counted, at 100 bytes.
        manager.updateDownloadStatusOnResume();
        assertEquals(1, manager.getSelectCount());
        assertEquals(100, manager.getSelectStorageSpace());
    }

    @Test
    public void aPaintListWhoseRewriteFailsIsKept() throws Exception {
        String path = PATH.getPaintListPath("7002");
        FILE.writeFile("{\"timeStamp\":1,\"paints\":[]}".getBytes("UTF-8"), path);
        // Occupying path + ".n" with a directory is how the test makes the rewrite fail.
        new File(path + ".n").mkdirs();
        // A null list is accepted for this call.
        new DownloadDataManager<CartoonPaint>(null).updateTimeStamp("7002");
        // Gives any background work from updateTimeStamp 300 ms to finish before the file is read.
        Thread.sleep(300);
        assertEquals(1, CartoonTool.parsePaintList(FILE.read(path)).timeStamp);
    }
}
