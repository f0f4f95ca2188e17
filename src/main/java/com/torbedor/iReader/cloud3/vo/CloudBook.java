package com.torbedor.iReader.cloud3.vo;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A book on the shelf with its notes, bookmarks and scale notes for the cloud backup, each keyed by its unique check.
 * bookId is the book's store id, which is also its id in the cloud (cloudBookId); version is the latest mark time of
 * its entries. The entries live in the app database's table TABLE_NOTE (made when missing), kind KIND_*.
 */
public class CloudBook {

    public static final String TABLE_NOTE = "booknote";
    public static final int KIND_NOTE = 0;
    public static final int KIND_MARK = 1;
    public static final int KIND_SCALE_NOTE = 2;
    public static final String SQL_CREATE_NOTE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER, kind INTEGER, uniquecheck TEXT, "
            + "marktime INTEGER, content TEXT)";

    public long bookId;
    public String cloudBookId;
    public long version;
    public Map<String, NoteVersion> notes;
    public Map<String, NoteVersion> marks;
    public Map<String, NoteVersion> scaleNotes;

    public CloudBook(long bookId) {
        this.bookId = bookId;
    }

    /** Reads the book's entries; false when the book is not on the shelf. */
    public boolean load() {
        DBAdapter db = DBAdapter.getInstance();
        if (db.queryBookID((int) bookId) == null) {
            return false;
        }
        cloudBookId = String.valueOf(bookId);
        notes = new LinkedHashMap<>();
        marks = new LinkedHashMap<>();
        scaleNotes = new LinkedHashMap<>();
        version = 0;
        db.createTB(SQL_CREATE_NOTE);
        try (Cursor c = db.getReadableDatabase().query(TABLE_NOTE, new String[]{"id", "kind", "uniquecheck", "marktime"},
                "bookid = ?", new String[]{String.valueOf(bookId)}, null, null, "id")) {
            while (c.moveToNext()) {
                int kind = c.getInt(1);
                Map<String, NoteVersion> entries = kind == KIND_NOTE ? notes : kind == KIND_MARK ? marks : scaleNotes;
                NoteVersion entry = new NoteVersion(c.getLong(0), c.getLong(3));
                entries.put(c.getString(2), entry);
                version = Math.max(version, entry.markTime);
            }
        }
        return true;
    }
}
