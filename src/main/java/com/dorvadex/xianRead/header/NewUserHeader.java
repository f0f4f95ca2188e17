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
			NewUserMode.query(context);
			if (LogUtils.DEBUG) {
				LogUtils.debug("new user mode = " + false, null);
			}
		} catch (Throwable ignored) {}
		return true;
	}
}
