/*
 * Round-trips events through a SQLite table and then through JSON. The helper builds a table whose
 * columns come from the event's own getColumnDefs list, inserts the event's toContentValues, and
 * returns the open in-memory database. Each test reads the row back with readCursor, converts the
 * result to JSON, and checks that fields of CustomEvent and PageEvent survive both steps.
 */
package com.dorvadex.xianRead.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class Event2Test {

    /**
     * getColumnDefs is read as a flat list of name and type pairs, so its length must be even, or
     * defs.get(i + 1) throws. Passing null to SQLiteDatabase.create gives an in-memory database
     * that is gone once closed.
     */
    static SQLiteDatabase table(Event2 event) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        List<String> defs = event.getColumnDefs();
        StringBuilder sql = new StringBuilder("CREATE TABLE events (");
        for (int i = 0; i < defs.size(); i += 2) sql.append(i > 0 ? ", " : "").append(defs.get(i)).append(' ').append(defs.get(i + 1));
        db.execSQL(sql.append(')').toString());
        ContentValues values = new ContentValues();
        event.toContentValues(values);
        db.insert("events", null, values);
        return db;
    }

    @Test
    public void customAndPageEventsGoToTheirColumnsAndBackAndToJson() throws Exception {
        CustomEvent custom = new CustomEvent("shelf_open", "{\"books\":3}");
        custom.sessionId = "s-1";
        custom.userId = 42;
        custom.datetime = "2024-05-01 10:00:00";
        // The database and cursor are in try-with-resources so both close even when an assertion
        // fails.
        try (SQLiteDatabase db = table(custom); Cursor c = db.rawQuery("SELECT * FROM events", null)) {
            c.moveToFirst();
            CustomEvent read = new CustomEvent(null, null);
            // readCursor returns 11 for a custom event and 14 for a page event, and the test pins
            // both values.
            assertEquals(11, read.readCursor(c));
            assertEquals("shelf_open", read.getEventName());
            assertEquals("s-1", read.sessionId);
            assertEquals(42, read.userId);
            JSONObject json = read.toJson();
            assertEquals(3, json.getJSONObject("params").getInt("books"));
            // No network type was set on the event, and toJson leaves nt out rather than writing a
            // placeholder.
            assertFalse("unknown network left out", json.has("nt"));
            // fromJson must give back the same localTimeMs as the original, so the time survives
            // both the database and the JSON round trip.
            assertEquals(custom.localTimeMs, new CustomEvent(null, null).fromJson(json).localTimeMs);
        }

        PageEvent page = new PageEvent();
        page.pageKey = "reader";
        page.duration = 1500;
        page.isBack = 1;
        page.lastSession = "s-0";
        try (SQLiteDatabase db = table(page); Cursor c = db.rawQuery("SELECT * FROM events", null)) {
            c.moveToFirst();
            PageEvent read = new PageEvent();
            assertEquals(14, read.readCursor(c));
            assertEquals("s-0", read.lastSession);
            // A page event's name joins page key and duration with a comma and a space. Its JSON
            // uses the event name bav2b_page and carries duration under params.
            assertEquals("reader, 1500", read.getEventName());
            JSONObject json = read.toJson();
            assertEquals("bav2b_page", json.getString("event"));
            assertEquals(1500, json.getJSONObject("params").getLong("duration"));
            assertEquals("page", read.getEventType());
        }
    }
}
