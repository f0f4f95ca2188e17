package com.torbedor.iReader.networkDiagnose.item;

/** A page fetched: its text and the milliseconds it took. */
public class HttpDiagnoseResult {

    private final String mResponse;
    private final long mTime;

    public HttpDiagnoseResult(String response, long time) {
        mResponse = response;
        mTime = time;
    }

    public String getResponse() {
        return mResponse;
    }

    public long getTime() {
        return mTime;
    }
}
