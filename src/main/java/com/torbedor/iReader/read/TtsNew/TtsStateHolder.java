package com.torbedor.iReader.read.TtsNew;

/** The listen (TTS) state the rest of the app asks about: whether a global dialog paused the listening. */
public class TtsStateHolder {

    private static volatile boolean sPausedByDialog;

    /** A global dialog came up over the listening: it stays paused until the dialog is dismissed. */
    public static void onGlobalDialogShow() {
        sPausedByDialog = true;
    }

    /** The global dialog is gone: the listening is no longer paused by it. */
    public static void onGlobalDialogDismiss() {
        sPausedByDialog = false;
    }

    public static boolean isPausedByDialog() {
        return sPausedByDialog;
    }
}
