package com.torbedor.iReader.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.task.ReadTimeRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The task database: which features were used (bit words), the user's task history, reading time
 * per book and day, and the records of task uploads. History and upload records are JSON objects.
 */
public class TaskDBAdapter extends SQLiteOpenHelper {

    private static final String DB_NAME = "task.db";
    private static final int DB_VERSION = 1;
    /** Number of feature-flag words. */
    private static final int FEATURE_WORDS = 3;

    private static final String[] SQL_CREATE = {
            "CREATE TABLE IF NOT EXISTS feature (slot INTEGER PRIMARY KEY, flags INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS history (id INTEGER PRIMARY KEY AUTOINCREMENT, user_name TEXT NOT NULL, data TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS read_time (id INTEGER PRIMARY KEY AUTOINCREMENT, user_name TEXT NOT NULL, "
                    + "day TEXT NOT NULL, book_id TEXT, format TEXT, read_time INTEGER NOT NULL DEFAULT 0, res_type TEXT)",
            "CREATE TABLE IF NOT EXISTS upload (id INTEGER PRIMARY KEY AUTOINCREMENT, user_name TEXT NOT NULL, "
                    + "unique_key TEXT NOT NULL, data TEXT NOT NULL)"
    };

    private static TaskDBAdapter sInstance;
    private Context mApp;

    private TaskDBAdapter(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** The task database of the running application. */
    public static synchronized TaskDBAdapter getInstance() {
        IreaderApplication app = IreaderApplication.getInstance();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new TaskDBAdapter(app);
            sInstance.mApp = app;
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SQL_CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The feature-flag words; a word never written is 0. */
    public long[] getFeatureFlags() {
        long[] flags = new long[FEATURE_WORDS];
        try (Cursor c = getReadableDatabase().rawQuery("SELECT slot, flags FROM feature", null)) {
            while (c.moveToNext()) {
                int slot = c.getInt(0);
                if (slot >= 0 && slot < FEATURE_WORDS) {
                    flags[slot] = c.getLong(1);
                }
            }
        }
        return flags;
    }

    /** The user's task history, oldest first. */
    public JSONArray getHistory(String userName) throws JSONException {
        return queryJson("SELECT data FROM history WHERE user_name = ? ORDER BY id", userName);
    }

    /** The records of the user's uploads of one task. */
    public JSONArray getUploadRecords(String userName, String uniqueKey) throws JSONException {
        return queryJson("SELECT data FROM upload WHERE user_name = ? AND unique_key = ? ORDER BY id", userName, uniqueKey);
    }

    /** The user's reading time by day ("yyyy-MM-dd"), the latest day first. */
    public Map<String, List<ReadTimeRecord>> getReadTimeRecords(String userName) {
        Map<String, List<ReadTimeRecord>> days = new LinkedHashMap<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT day, book_id, format, read_time, res_type FROM read_time "
                + "WHERE user_name = ? ORDER BY day DESC, id", new String[]{userName})) {
            while (c.moveToNext()) {
                ReadTimeRecord record = new ReadTimeRecord();
                record.bookId = c.getString(1);
                record.format = c.getString(2);
                record.readTime = c.getLong(3);
                record.resType = c.getString(4);
                List<ReadTimeRecord> day = days.get(c.getString(0));
                if (day == null) {
                    day = new ArrayList<>();
                    days.put(c.getString(0), day);
                }
                day.add(record);
            }
        }
        return days;
    }

    /** Adds seconds to the user's reading time of a book on a day (one row per user, day, book, format and type). */
    public synchronized void addReadTime(String userName, String day, String bookId, String format, long seconds, String resType) {
        SQLiteDatabase db = getWritableDatabase();
        String where = "user_name = ? AND day = ? AND book_id = ? AND format = ? AND res_type = ?";
        String[] args = {userName, day, bookId, format, resType};
        db.execSQL("UPDATE read_time SET read_time = read_time + ? WHERE " + where,
                new Object[]{seconds, userName, day, bookId, format, resType});
        try (Cursor c = db.rawQuery("SELECT 1 FROM read_time WHERE " + where, args)) {
            if (c.moveToFirst()) {
                return;
            }
        }
        db.execSQL("INSERT INTO read_time (user_name, day, book_id, format, read_time, res_type) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{userName, day, bookId, format, seconds, resType});
    }

    /** The user's reading time by day, as getReadTimeRecords gives it, taken out of the database. */
    public synchronized Map<String, List<ReadTimeRecord>> takeReadTimeRecords(String userName) {
        Map<String, List<ReadTimeRecord>> days = getReadTimeRecords(userName);
        getWritableDatabase().delete("read_time", "user_name = ?", new String[]{userName});
        return days;
    }

    private JSONArray queryJson(String sql, String... args) throws JSONException {
        JSONArray array = new JSONArray();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                array.put(new JSONObject(c.getString(0)));
            }
        }
        return array;
    }
}
