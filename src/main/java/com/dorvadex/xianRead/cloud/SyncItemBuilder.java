/*
 * Turns lists of note-table row ids into one book's backup item. For each id it reads the row's
 * unique check, mark time and content, and appends them as a JSON object to the matching list of
 * the item.
 */
package com.dorvadex.xianRead.cloud;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.vo.BackupData;
import com.torbedor.iReader.cloud3.vo.CloudBook;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Builds a book's backup item of an account from the row ids of its notes, bookmarks and scale notes. */
class SyncItemBuilder {

    private final String accountId;

    SyncItemBuilder(String accountId) {
        this.accountId = accountId;
    }

    /**
     * bookId is not read; the item is keyed only by cloudBookId and the account id given at
     * construction.
     */
    BackupData.BookItem build(ArrayList<Long> notes, ArrayList<Long> marks, ArrayList<Long> scaleNotes, long bookId,
                              String cloudBookId) {
        BackupData.BookItem item = new BackupData.BookItem(cloudBookId, accountId);
        add(notes, item.notes);
        add(marks, item.marks);
        add(scaleNotes, item.scaleNotes);
        return item;
    }

    private static void add(ArrayList<Long> ids, List<JSONObject> out) {
        // An id with no matching row adds nothing, so an output list can be shorter than its ids.
        for (long id : ids) {
            // try-with-resources closes each cursor before the next id is queried.
            try (Cursor c = DBAdapter.getInstance().getReadableDatabase().query(CloudBook.TABLE_NOTE,
                    new String[]{"uniquecheck", "marktime", "content"}, "id = ?", new String[]{String.valueOf(id)},
                    null, null, null)) {
                if (c.moveToFirst()) {
                    out.add(new JSONObject().put("uniquecheck", c.getString(0)).put("marktime", c.getLong(1))
                            .put("content", c.getString(2)));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
