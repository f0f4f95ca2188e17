/*
 * Records a page view with its key, the referring page, time spent, whether it was reached by
 * going back, and a previous session value. It stores these five fields as extra columns after the
 * base event's and reads them back by fixed cursor index, so getColumnDefs, toContentValues and
 * readCursor share one column order. toJson sends it under a fixed event name, with the page
 * fields nested in a params object.
 */
package com.dorvadex.xianRead.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面的统计事件
 */
public class PageEvent extends Event2 {

	public String pageKey;
	public String referPageKey;
	public long duration;
	public int isBack;
	public String lastSession;

	@Override
	public void toContentValues(@NonNull ContentValues values) {
		super.toContentValues(values);
		values.put("page_key", pageKey);
		values.put("refer_page_key", referPageKey);
		values.put("duration", duration);
		values.put("is_back", isBack);
		values.put("last_session", lastSession);
	}

	@Override
	public int readCursor(@NonNull Cursor cursor) {
		super.readCursor(cursor);
		// Indexes 9 to 13 come right after the base columns, in getColumnDefs order; 14 is one
		// past the last column read.
		pageKey = cursor.getString(9);
		referPageKey = cursor.getString(10);
		duration = cursor.getLong(11);
		isBack = cursor.getInt(12);
		lastSession = cursor.getString(13);
		return 14;
	}

	@Override
	public Event2 fromJson(@NonNull JSONObject object) {
		super.fromJson(object);
		pageKey = object.optString("page_key", null);
		referPageKey = object.optString("refer_page_key", null);
		duration = object.optLong("duration", 0);
		isBack = object.optInt("is_back", 0);
		return this;
	}

	@Override
	public List<String> getColumnDefs() {
		List<String> columnDefs = super.getColumnDefs();
		List<String> list = new ArrayList<>(columnDefs.size());
		list.addAll(columnDefs);
		String[] columns = {
			"page_key", "varchar",
			"refer_page_key", "varchar",
			"duration", "integer",
			"is_back", "integer",
			"last_session", "varchar",
		};
		list.addAll(Arrays.asList(columns));
		return list;
	}

	@Override
	public String getEventName() {
		// Joins key and duration for display, e.g. pageKey "home" with duration 1200 gives "home,
		// 1200".
		return  pageKey+ ", " + duration;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("local_time_ms", localTimeMs);
		object.put("tea_event_index", teaEventIndex);
		object.put("session_id", sessionId);
		if (userId > 0) {
			object.put("user_id", userId);
		}
		if (!TextUtils.isEmpty(userUniqueId)) {
			object.put("user_unique_id", userUniqueId);
		}
		if (!TextUtils.isEmpty(ssid)) {
			object.put("ssid", ssid);
		}
		// Every page event uploads under this one name with is_bav set to 1, whatever the page.
		object.put("event", "bav2b_page");
		object.put("is_bav", 1);
		JSONObject data = new JSONObject();
		data.put("page_key", pageKey);
		data.put("refer_page_key", referPageKey);
		data.put("is_back", isBack);
		data.put("duration", duration);
		object.put("params", data);
		object.put("datetime", datetime);
		return object;
	}

	public boolean hasNoDuration() {
		// A duration of -1 counts as no duration; 0 and every other value do not.
		return duration == -1;
	}

	@NonNull
	@Override
	public String getEventType() {
		return "page";
	}

}
