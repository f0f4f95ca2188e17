package com.torbedor.iReader.read.TtsNew;

/** The listen (TTS) state the rest of the app asks about: whether a global dialog paused the listening. */
public class TtsStateHolder {

    private static volatile boolean sPausedByDialog;

    /** A global dialog came up over the listening: it stays paused until the user goes on. */
    public static void onGlobalDialogShow() {
        sPausedByDialog = true;
    }

    public static boolean isPausedByDialog() {
        return sPausedByDialog;
    }
}
