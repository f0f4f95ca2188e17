package com.torbedor.iReader.core.download;

import android.os.Looper;

import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the main looper until a condition holds (downloads run on their own threads). */
public final class Waits {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Queues voice chapters of an album in the batch download and waits until none is left running or waiting. */
    public static void download(int bookId, int type, int... chapterIds) throws InterruptedException {
        for (int chapterId : chapterIds) {
            BatchDownloaderManager.instance().restartDownloadWithCheckNetwork(bookId, "album", chapterId, "chapter", type);
        }
        until(() -> BatchDownloaderManager.instance().isNoRunningTasks());
    }
}
