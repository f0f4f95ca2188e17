package com.torbedor.iReader.widget;

/** Blur switches shared by the blur code. */
public class BlurFlags {
    /** Set once the native blur has failed: the native blur is then skipped and its callers use their own. */
    public static boolean isForceSyriaNougat;
}
