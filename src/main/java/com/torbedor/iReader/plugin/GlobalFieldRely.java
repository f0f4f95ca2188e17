package com.torbedor.iReader.plugin;

/** App-wide fields the plug-ins read. */
public class GlobalFieldRely {
    /** True while a dialog that covers the whole app (e.g. the free-read end) is showing. */
    public static boolean isShowingGlobalDialog;
}
