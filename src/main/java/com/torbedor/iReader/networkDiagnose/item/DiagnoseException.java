package com.torbedor.iReader.networkDiagnose.item;

/** A check that failed: why, and the milliseconds it ran before failing. */
public class DiagnoseException extends Exception {

    private final long mTime;

    public DiagnoseException(long time, Throwable cause) {
        super(cause);
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }
}
