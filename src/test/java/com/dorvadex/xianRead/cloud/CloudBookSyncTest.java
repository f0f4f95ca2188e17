/*
 * Tests CloudBookSync backing up book 7's notes, marks and scale notes to AppServer. The test
 * writes rows into the local note table and runs a sync. It then polls the server's version list
 * through serverTime until each entry shows its local mark time. A second round sends a newer time
 * and a new mark, and leaves an unchanged one as it was.
 */
package com.dorvadex.xianRead.cloud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.tools.DataCodec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import appserver.AppServer;

import static com.bytedance.playerkit.player.volcengine.preload.MyStrategyManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudBookSyncTest {

    /**
     * Inserts one row for book 7. kind chooses note, mark or scale note, and key becomes the row's
     * uniquecheck.
     */
    static void note(SQLiteDatabase db, int kind, String key, long markTime) {
        ContentValues v = new ContentValues();
        v.put("bookid", 7);
        v.put("kind", kind);
        v.put("uniquecheck", key);
        v.put("marktime", markTime);
        v.put("content", "text of " + key);
        db.insert(CloudBook.TABLE_NOTE, null, v);
    }

    /** The server's mark time of an entry of book 7, or -1. */
    static long serverTime(String list, String key) throws Exception {
        // The body is decoded with DataCodec before it is parsed as JSON. Only book 7 is asked
        // for, so res holds it at index 0.
        try (InputStream in = new java.net.URL(URL.appendURLParam(URL.URL_VERSION + "?bookids=7")).openStream()) {
            JSONObject book = new JSONObject(new String(DataCodec.decode(in.readAllBytes()), StandardCharsets.UTF_8))
                    .getJSONArray("res").getJSONObject(0);
            // list is booknotes, bookmarks or bookScaleNotes, naming the matching VerList array of
            // the response.
            JSONArray vers = book.getJSONArray(list + "VerList");
            for (int i = 0; i < vers.length(); i++) {
                if (vers.getJSONObject(i).getString("uniquecheck").equals(key)) return vers.getJSONObject(i).getLong("marktime");
            }
            return -1;
        }
    }

    @Test
    public void localNotesMarksAndScaleNotesTheServerLacksOrHoldsOlderAreBackedUp() throws Exception {
        AppServer.start();
        SQLiteDatabase db = DBAdapter.getInstance().getWritableDatabase();
        ContentValues book = new ContentValues();
        book.put("path", "/books/seven.epub");
        book.put("bookid", 7);
        db.insert("booklist", null, book);
        DBAdapter.getInstance().createTB(CloudBook.SQL_CREATE_NOTE);
        note(db, CloudBook.KIND_NOTE, "n1", 100);
        note(db, CloudBook.KIND_MARK, "m1", 200);
        note(db, CloudBook.KIND_SCALE_NOTE, "s1", 300);
        // n1 and m1 are marked pending for book 7. After the sync, the pending store must hold no
        // keys for it.
        SPHelper.getInstance().setString("cloud_pending_7", "n1,m1");
        String user = Account.getInstance().getName();
        // Book 9 is passed too, though it has no local rows.
        ArrayList<Long> ids = new ArrayList<>(Arrays.asList(7L, 9L));

        new CloudBookSync(ids, "o1", "cb", "tag", user).execute();
        // An exception while reading the server counts as not done yet, so await keeps polling.
        await(() -> {
            try {
                return serverTime("booknotes", "n1") == 100 && serverTime("bookmarks", "m1") == 200
                        && serverTime("bookScaleNotes", "s1") == 300;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(PendingBookStore.getInstance().getPendingKeys("7").isEmpty());

        // n1 moves from 100 to 150, newer than the server's time, and m2 is new. m1 stays at 200
        // on both sides.
        db.execSQL("UPDATE booknote SET marktime = 150 WHERE uniquecheck = 'n1'");
        note(db, CloudBook.KIND_MARK, "m2", 400);
        new CloudBookSync(ids, "o2", "cb", "tag", user).execute();
        await(() -> {
            try {
                return serverTime("booknotes", "n1") == 150 && serverTime("bookmarks", "m2") == 400;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(200, serverTime("bookmarks", "m1"));
    }
}
