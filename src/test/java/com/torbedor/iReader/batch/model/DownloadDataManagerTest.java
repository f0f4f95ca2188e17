package com.torbedor.iReader.batch.model;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.core.download.Waits;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadDispatcher;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Selecting album 1001's chapters for a batch download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDataManagerTest {

    @After
    public void tearDown() {
        BatchDownloaderManager.instance().clearAllRunningTasks();
    }

    @Test
    public void aPageIsSelectedAndCountedThenResyncedWithTheDownloads() throws Exception {
        AppServer.start();
        Waits.download(1001, 27, 1);
        String info = FILE.read(DownloadDispatcher.instance().getManager(27).getChapterInfoPath("1001"));
        List<ChapterBean> chapters = JSON.parseArray(new JSONObject(info).getJSONObject("body").getJSONArray("programList").toString(), ChapterBean.class);
        for (ChapterBean chapter : chapters) {
            chapter.mBookId = 1001;
            chapter.mType = 27;
        }
        DownloadDataManager<ChapterBean> manager = new DownloadDataManager<>(chapters);

        manager.checkAll(1, true);
        assertEquals(1, manager.getCheckedStatus(1));
        assertEquals(3, manager.getSelectCount());
        assertEquals(430000, manager.getSelectStorageSpace());
        manager.updateAsset(List.of(1, 2));
        assertEquals(1, manager.getNeedBuyCount());

        manager.updateDownloadStatusOnResume();
        assertEquals(2, chapters.get(0).getCheckedStatus());
        manager.check();
        assertArrayEquals(new int[]{2, 1}, manager.getHotFixSelectCount());
        assertEquals(280000, manager.getHotFixSelectStorageSpace());

        manager.checkAll(0, false);
        assertEquals(0, manager.getCheckedStatus(1));
        assertEquals(0, manager.getSelectCount());
    }
}
