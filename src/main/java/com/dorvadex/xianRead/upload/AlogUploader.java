package com.dorvadex.xianRead.upload;

import org.json.JSONObject;

/** The upload of the app's log (alog) files. */
public final class AlogUploader {

    private AlogUploader() {
    }

    /** Hears each upload attempt: whether it worked, its HTTP code, the error if any and the server's answer. */
    public interface ResultListener {
        void onResult(boolean success, int httpCode, Exception exception, JSONObject responseJson);
    }
}
