/*
 * Drives serialized-epub downloads through SerializedEpubManager's controller and through
 * CloudSyncManager. It checks the book record, the saved zip and the messages the front activity
 * receives. setUp starts the AppServer and inserts a booklist row for book 4001 with downStatus 1,
 * which the first test expects to become 0 after the download. Page records the what of every
 * message handed to it, so tests can wait on those codes and check them. The last test covers
 * FeePreInfo, where a static user choice overrides the per-offer auto-buy flag.
 */
package com.torbedor.iReader.core.serializedEpub;

import android.content.ContentValues;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.download.Waits;
import com.torbedor.iReader.core.ebk3.CloudSyncManager;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Serialized-epub downloads (book 4001 of the server stand-in) and the auto-buy switch. */
@RunWith(RobolectricTestRunner.class)
public class SerializedEpubDownloadTest {

    /** The app's activity in front: it hears the download messages. */
    public static class Page extends ActivityBase {
        /**
         * Appended to from handleMessage and polled from Waits.until while the main looper is
         * being idled.
         */
        final List<Integer> messages = new ArrayList<>();

        @Override
        protected void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    }

    private String path;

    @Before
    public void setUp() {
        AppServer.start();
        // The recorded downloads use this same path, so queryBook(path) finds this row afterwards.
        path = PATH.getBookDir() + "4001.zyepub";
        ContentValues row = new ContentValues();
        row.put("path", path);
        row.put("name", "山河故人");
        row.put("bookid", 4001);
        row.put("downStatus", 1);
        DBAdapter.getInstance().getWritableDatabase().insert("booklist", null, row);
    }

    @Test
    public void theBookIsDownloadedRecordedAndTheQueueMovesOn() throws Exception {
        // Built through its full lifecycle before any download starts, so it is already resumed
        // when their messages are sent.
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        SerializedEpubDownload download = new SerializedEpubDownload(true);
        download.init(URL.URL_BASE_PHP + "/epub/serialized?bid=4001", path, 0, true);
        SerializedEpubDownload other = new SerializedEpubDownload(false);
        other.init(URL.URL_BASE_PHP + "/epub/serialized?bid=3001", PATH.getBookDir() + "3001.zyepub", 0, true);
        SerializedEpubManager.getInstance().getController().add(download);
        SerializedEpubManager.getInstance().getController().add(other);
        // Ends once message 124 has reached the page, and the asserts below expect the first
        // download to be finished and its record updated by then.
        Waits.until(() -> page.messages.contains(124));

        assertEquals(Download.STATUS_FINISH, download.mDownloadInfo.downloadStatus);
        BookItem book = DBAdapter.getInstance().queryBook(path);
        assertEquals(0, book.mDownStatus);
        // The recorded total size must equal the number of bytes actually written to the book
        // file.
        assertEquals(new File(path).length(), book.mDownTotalSize);
        assertEquals(2, new ZipFile(path).stream().filter(entry -> entry.getName().endsWith(".xhtml")).count());
        assertTrue(page.messages.containsAll(List.of(121, 122, 123, 120)));
        assertTrue(SerializedEpubManager.isSerialized(4001));
    }

    @Test
    public void aCloudSyncDownloadEndsItsSyncTask() throws Exception {
        SerializedEpubDownload download = new SerializedEpubDownload(false);
        download.init(URL.URL_BASE_PHP + "/epub/serialized?bid=4001", path, 0, true);
        // getTask is polled with the same key given here, and the task is expected to be removed
        // when the download ends, along with its download info.
        CloudSyncManager.getInstance().addTask("sync/4001", download);
        Waits.until(() -> CloudSyncManager.getInstance().getTask("sync/4001") == null);
        assertNull(CloudSyncManager.getInstance().getDownloadInfo(path));
        assertEquals(Download.STATUS_FINISH, download.mDownloadInfo.downloadStatus);
    }

    @Test
    public void aDownloadWhoseBookRecordIsGoneStillLetsTheQueueMoveOn() throws Exception {
        SerializedEpubDownload unrecorded = new SerializedEpubDownload(false);
        // This path has no booklist row, so its end cannot update any record. The next download
        // must still run and finish, or Waits.until fails after 30 seconds.
        unrecorded.init(URL.URL_BASE_PHP + "/epub/serialized?bid=4001", PATH.getBookDir() + "unrecorded.zyepub", 0, true);
        SerializedEpubDownload next = new SerializedEpubDownload(false);
        next.init(URL.URL_BASE_PHP + "/epub/serialized?bid=4001", path, 0, true);
        SerializedEpubManager.getInstance().getController().add(unrecorded);
        SerializedEpubManager.getInstance().getController().add(next);
        Waits.until(() -> next.mDownloadInfo.downloadStatus == Download.STATUS_FINISH);
    }

    @Test
    public void theUsersAutoBuyChoiceWinsOverTheOffers() {
        FeePreInfo offer = new FeePreInfo();
        offer.ismAutoBuySwitch = true;
        assertTrue(offer.getAutoBuySwitch());
        FeePreInfo.setUserAutoBuySwitch(FeePreInfo.AUTO_BUY_OFF);
        assertFalse(offer.getAutoBuySwitch());
        // The user choice is set through a static call, so it is put back to the default to keep
        // later tests from seeing AUTO_BUY_OFF.
        FeePreInfo.setUserAutoBuySwitch(FeePreInfo.AUTO_BUY_DEFAULT);
    }
}
