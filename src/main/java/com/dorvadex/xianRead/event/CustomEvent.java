/*
 * Represents a named event with a JSON-string parameter payload, adding two columns to the base
 * event's stored row and JSON form. Its column definitions, content values and cursor reads all
 * place the event name, then the params, after the base fields, so these three must change
 * together. toJson builds the upload form from the shared base fields plus these two.
 */
package com.dorvadex.xianRead.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.apm.common.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends Event2 {

	public String eventName;
	public String params;

	public CustomEvent(String eventName, String params) {
		super();
		this.eventName = eventName;
		this.params = params;
	}

	@Override
	public void toContentValues(@NonNull ContentValues values) {
		super.toContentValues(values);
		values.put("event", eventName);
		values.put("params", params);
	}

	@Override
	public int readCursor(@NonNull Cursor cursor) {
		super.readCursor(cursor);
		// Indexes 9 and 10 follow the base columns in the order getColumnDefs appends them; the
		// return value 11 is one past the last column read.
		eventName = cursor.getString(9);
		params = cursor.getString(10);
		return 11;
	}

	@Override
	public Event2 fromJson(@NonNull JSONObject object) {
		super.fromJson(object);
		eventName = object.optString("event", null);
		params = object.optString("params", null);
		return this;
	}

	@Override
	public List<String> getColumnDefs() {
		List<String> columnDefs = super.getColumnDefs();
		List<String> list = new ArrayList<>(columnDefs.size());
		list.addAll(columnDefs);
		// Flat list alternating column name and SQL type.
		String[] columns = {
			"event",
			"varchar",
			"params",
			"varchar",
		};
		list.addAll(Arrays.asList(columns));
		return list;
	}

	@Override
	public String getParams() {
		return params;
	}

	@Override
	public String getEventName() {
		return eventName;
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
		object.put("event", eventName);
		// params is kept as a string and parsed here; text that is not valid JSON makes this throw
		// JSONException.
		if(!TextUtils.isEmpty(params)){
			object.put("params", new JSONObject(params));
		}
		if (netType != NetworkUtils.NetworkType.UNKNOWN.getValue()) {
			object.put("nt", netType);
		}
		object.put("datetime", datetime);
		if (!TextUtils.isEmpty(abSdkVersion)) {
			object.put("ab_sdk_version", abSdkVersion);
		}
		return object;
	}

	@NonNull
	@Override
	public String getEventType() {
		return "profile";
	}

}
