/*
 * Adds the device's current network access type to a JSON header under the key "access", always
 * reporting success.
 */
package com.dorvadex.xianRead.header;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.apm.common.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAccessHeader extends BaseHeader {

	public final Context context;

	public NetworkAccessHeader(Context context) {
		super(true, true);
		this.context = context;
	}

	/**
	 * Suppresses the lint warning about the permission the network query requires.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public boolean fill(JSONObject json) throws JSONException {
		JsonUtils.put(json, "access", NetworkUtils.getNetworkAccessType(context));
		return true;
	}
}
