package com.dorvadex.xianRead.dialog;

/** What the player's dialogs tell their callers. */
public final class DialogActions {

    private DialogActions() {
    }

    /** A two-button dialog's answer. */
    public interface Listener {
        void onPositive();

        void onNegative();
    }

    /** A one-button dialog's button was pressed. */
    public interface ButtonClickListener {
        void onButtonClick();
    }
}
