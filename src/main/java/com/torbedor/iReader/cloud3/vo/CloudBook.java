package com.torbedor.iReader.cloud3.vo;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A book of the user's cloud. As a row of the cloud shelf: a book the user bought, with its store id, name, author,
 * resource type, when it was bought (mUpdateTime), its download state (0 none, 1 or 3 downloading, 4 downloaded) and its
 * local file, which by default is a file of its name in the book folder.
 * As a book on the shelf for the cloud backup (CloudBook(bookId), load()): its notes, bookmarks and scale notes, each
 * keyed by its unique check. bookId is the book's store id, which is also its id in the cloud (cloudBookId); version is
 * the latest mark time of its entries. The entries live in the app database's table TABLE_NOTE (made when missing),
 * kind KIND_*.
 */
public class CloudBook extends CloudBook2 {

    public static final String TABLE_NOTE = "booknote";
    public static final int KIND_NOTE = 0;
    public static final int KIND_MARK = 1;
    public static final int KIND_SCALE_NOTE = 2;
    public static final String SQL_CREATE_NOTE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER, kind INTEGER, uniquecheck TEXT, "
            + "marktime INTEGER, content TEXT)";

    public int mBookId;
    public String mBookName;
    public String mAuthor;
    public int mResType;
    public long mUpdateTime;
    public int mDownStatus;
    private String mFilePath;

    public long bookId;
    public String cloudBookId;
    public long version;
    public Map<String, NoteVersion> notes;
    public Map<String, NoteVersion> marks;
    public Map<String, NoteVersion> scaleNotes;

    public CloudBook() {
    }

    public CloudBook(long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return mBookName;
    }

    public String getBookId() {
        return String.valueOf(mBookId);
    }

    public String getFilePath() {
        return mFilePath != null ? mFilePath : PATH.getBookDir() + PATH.getBookNameNoQuotation(mBookName) + ".epub";
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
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
