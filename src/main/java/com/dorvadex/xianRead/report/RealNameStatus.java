package com.dorvadex.xianRead.report;

/**
 * The device's real-name verification state sent with the init report. The app has no real-name
 * verification, so the device is never verified.
 */
public class RealNameStatus {
    public static final String UNVERIFIED = "unverified";

    public static String getStatus() {
        return UNVERIFIED;
    }
}
