/*
 * Exercises the app's storage singletons under Robolectric. It covers the SPHelper and
 * SPHelperTemp preferences and DBAdapter's book, extra and sign tables across a close and reopen.
 * It also covers TaskDBAdapter's feature, read-time, history and upload queries. Rows are written
 * straight into SQLite with the insert helper, so each query is checked against known contents
 * rather than through the code that normally writes them.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.task.ReadTimeRecord;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.ListDiffUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's preferences and its SQLite databases, on the running application. */
@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {

    @Test
    public void preferencesKeepValuesAndTempValuesStayApart() {
        // Each setter is read back through its getter. The ab_paragraph_emoji key is read through
        // ABTestUtil, which shows that helper reads the same preference.
        SPHelper.getInstance().setString("book_extra_time", "2024-05-01");
        SPHelper.getInstance().setLong("price_remind", 3600L);
        SPHelper.getInstance().setBoolean("ab_paragraph_emoji", false);
        SPHelperTemp.getInstance().setBoolean("is_create_sign", true);

        assertEquals("2024-05-01", SPHelper.getInstance().getString("book_extra_time", ""));
        assertEquals(3600L, SPHelper.getInstance().getLong("price_remind", 0));
        assertFalse(ABTestUtil.isParagraphEmojiEnabled());
        assertTrue(SPHelperTemp.getInstance().getBoolean("is_create_sign", false));
        // The temp flags live in a file of their own.
        assertFalse(SPHelper.getInstance().getBoolean("is_create_sign", false));
        // A key that was never set returns the default passed in.
        assertEquals(7, SPHelperTemp.getInstance().getInt("missing", 7));
    }

    @Test
    public void bookTableAndTablesMadeOnDemandSurviveReopening() {
        DBAdapter db = DBAdapter.getInstance();
        insert(db.getWritableDatabase(), "booklist", "path", "/books/a.epub", "name", "A", "bookid", "11");
        // Book B gets bookid 0, and the extra table later gets 0 as well, so only 11 lacks an
        // extra row.
        insert(db.getWritableDatabase(), "booklist", "path", "/books/b.txt", "name", "B", "bookid", "0");

        BookItem book = db.queryBook("/books/a.epub");
        // The download size saved through updateBook is read back after reopening, which shows the
        // update reached the table.
        book.mDownTotalSize = 2048;
        book.mDownStatus = 0;
        db.updateBook(book);
        // An unknown path gives null rather than an empty BookItem.
        assertNull(db.queryBook("/books/none.epub"));

        // SyncIntentService's steps: make the extra table when missing, then diff the ids.
        assertFalse(db.tableIsExist("extra"));
        db.execSQL(db.getSQLCreateExtraTable());
        insert(db.getWritableDatabase(), "extra", "bookid", "0");
        // TableInitializer checks the sign table by the literal name "sign".
        db.createTB(DBAdapter.getSQLCreateSign());
        // The close and the fresh getInstance show that the updated row and both tables made on
        // demand are still there afterwards.
        db.close();

        DBAdapter reopened = DBAdapter.getInstance();
        assertTrue(reopened.isTBExist("extra") && reopened.isTBExist("sign"));
        BookItem again = reopened.queryBookID(11);
        assertEquals("A", again.mName);
        assertEquals(2048, again.mDownTotalSize);
        // Book ids {11, 0} minus extra ids {0} leaves [11].
        assertEquals(Arrays.asList(11), ListDiffUtil.diff(reopened.getAllBookid(), reopened.getAllExtraBookid()));
    }

    @Test
    public void taskDatabaseGivesTheUsersRecordsLatestDayFirst() throws Exception {
        SQLiteDatabase db = TaskDBAdapter.getInstance().getWritableDatabase();
        // Only slot 0 gets a flags value. getFeatureFlags returns three values, and the unset ones
        // are 0.
        insert(db, "feature", "slot", "0", "flags", "264");
        insert(db, "read_time", "user_name", "u1", "day", "2024-05-01", "book_id", "7", "read_time", "60");
        insert(db, "read_time", "user_name", "u1", "day", "2024-05-03", "book_id", "8", "read_time", "30");
        insert(db, "read_time", "user_name", "u2", "day", "2024-05-04", "book_id", "9", "read_time", "10");
        insert(db, "history", "user_name", "u1", "data", "{\"id\":1}");
        insert(db, "upload", "user_name", "u1", "unique_key", "k1", "data", "{\"t\":5}");
        insert(db, "upload", "user_name", "u1", "unique_key", "k2", "data", "{\"t\":6}");

        TaskDBAdapter task = TaskDBAdapter.getInstance();
        assertEquals("[264, 0, 0]", Arrays.toString(task.getFeatureFlags()));
        Map<String, List<ReadTimeRecord>> days = task.getReadTimeRecords("u1");
        // u1's two days come back newest first, and u2's row is left out.
        assertEquals(Arrays.asList("2024-05-03", "2024-05-01"), Arrays.asList(days.keySet().toArray()));
        assertEquals(60, days.get("2024-05-01").get(0).readTime);
        assertEquals(1, task.getHistory("u1").getJSONObject(0).getInt("id"));
        assertEquals(0, task.getHistory("u2").length());
        // Only u1's k2 row is returned, and it holds t = 6.
        assertEquals(6, task.getUploadRecords("u1", "k2").getJSONObject(0).getInt("t"));
        assertEquals(1, task.getUploadRecords("u1", "k2").length());
    }

    /**
     * Takes column and value in turn, so pairs needs an even length. Every value is stored as a
     * string. insertOrThrow makes a failed insert throw and fail the test instead of returning -1.
     */
    private static void insert(SQLiteDatabase db, String table, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        db.insertOrThrow(table, null, values);
    }
}
