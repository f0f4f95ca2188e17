/*
 * Forwards each JSON result to a wrapped callback, and drops it silently when no delegate is set.
 */
package com.dorvadex.xianRead.callback3;

import org.json.JSONObject;

public class CallbackWrapper implements Callback2 {

	public Callback2 delegate;

	public CallbackWrapper(Callback2 delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onResult(JSONObject json) {
		if(delegate != null) {
			delegate.onResult(json);
		}
	}
}
