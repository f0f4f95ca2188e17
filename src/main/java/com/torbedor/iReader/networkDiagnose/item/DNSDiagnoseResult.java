package com.torbedor.iReader.networkDiagnose.item;

/** A host name looked up: the address found and the milliseconds it took. */
public class DNSDiagnoseResult {

    private final long mTime;
    private final String mAddress;

    public DNSDiagnoseResult(long time, String address) {
        mTime = time;
        mAddress = address;
    }

    public long getTime() {
        return mTime;
    }

    public String getAddress() {
        return mAddress;
    }
}
