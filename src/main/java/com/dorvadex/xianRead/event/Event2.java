package com.dorvadex.xianRead.event;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bytedance.apm.common.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An analytics event record. The fields every event has fill the first nine columns of its table, in the order of
 * getColumnDefs (name and type pairs); a subclass adds its own columns after them. toJson gives the record to send.
 */
public abstract class Event2 {

    public long localTimeMs;
    public long teaEventIndex;
    public String sessionId;
    public long userId;
    public String userUniqueId;
    public String ssid;
    public int netType;
    public String datetime;
    public String abSdkVersion;

    public Event2() {
        localTimeMs = System.currentTimeMillis();
        netType = NetworkUtils.NetworkType.UNKNOWN.getValue();
    }

    public void toContentValues(@NonNull ContentValues values) {
        values.put("local_time_ms", localTimeMs);
        values.put("tea_event_index", teaEventIndex);
        values.put("session_id", sessionId);
        values.put("user_id", userId);
        values.put("user_unique_id", userUniqueId);
        values.put("ssid", ssid);
        values.put("nt", netType);
        values.put("datetime", datetime);
        values.put("ab_sdk_version", abSdkVersion);
    }

    /** Reads the common columns 0 to 8; answers the index of the first column of the subclass. */
    public int readCursor(@NonNull Cursor cursor) {
        localTimeMs = cursor.getLong(0);
        teaEventIndex = cursor.getLong(1);
        sessionId = cursor.getString(2);
        userId = cursor.getLong(3);
        userUniqueId = cursor.getString(4);
        ssid = cursor.getString(5);
        netType = cursor.getInt(6);
        datetime = cursor.getString(7);
        abSdkVersion = cursor.getString(8);
        return 9;
    }

    public Event2 fromJson(@NonNull JSONObject object) {
        localTimeMs = object.optLong("local_time_ms", 0);
        teaEventIndex = object.optLong("tea_event_index", 0);
        sessionId = object.optString("session_id", null);
        userId = object.optLong("user_id", 0);
        userUniqueId = object.optString("user_unique_id", null);
        ssid = object.optString("ssid", null);
        netType = object.optInt("nt", NetworkUtils.NetworkType.UNKNOWN.getValue());
        datetime = object.optString("datetime", null);
        abSdkVersion = object.optString("ab_sdk_version", null);
        return this;
    }

    public List<String> getColumnDefs() {
        return new ArrayList<>(Arrays.asList(
                "local_time_ms", "integer",
                "tea_event_index", "integer",
                "session_id", "varchar",
                "user_id", "integer",
                "user_unique_id", "varchar",
                "ssid", "varchar",
                "nt", "integer",
                "datetime", "varchar",
                "ab_sdk_version", "varchar"));
    }

    /** The event's parameters as JSON text; none unless the event has some. */
    public String getParams() {
        return null;
    }

    public abstract String getEventName();

    public abstract JSONObject toJson() throws JSONException;

    @NonNull
    public abstract String getEventType();
}
