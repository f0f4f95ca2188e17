package com.vellelor.iReader.ui.activity;

/** Starts of the read page: whether the next start goes on reading where the free reading ended. */
public class ReadPageStarter {

    private static boolean sContinueRead;

    /** The user chose to go on reading: the read page goes on at the last position. */
    public static void prepareContinueRead() {
        sContinueRead = true;
    }

    /** Whether to go on reading; answers once. */
    public static boolean consumeContinueRead() {
        boolean continueRead = sContinueRead;
        sContinueRead = false;
        return continueRead;
    }
}
