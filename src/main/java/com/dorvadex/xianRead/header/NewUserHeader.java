/*
 * Writes new_user_mode as 1 or 0 from NewUserMode.query, logging the value in debug builds.
 */
package com.dorvadex.xianRead.header;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorvadex.xianRead.util.LogUtils;

import org.json.JSONObject;

public class NewUserHeader extends BaseHeader {
	public Context context;

	public NewUserHeader(Context context) {
		super(true, false);
		this.context = context;
	}

	@SuppressLint("MissingPermission")
	@Override
	public boolean fill(JSONObject json) {
		try {
			boolean newUserMode = NewUserMode.query(context);
			JsonUtils.put(json, "new_user_mode", newUserMode ? 1 : 0);
			if (LogUtils.DEBUG) {
				LogUtils.debug("new user mode = " + newUserMode, null);
			}
		} catch (Throwable ignored) {}
		return true;
	}
}
