package com.dorvadex.xianRead.dialog

/** The choices of the app's dialogs. */
interface DialogActions {

    /** The follow prompt: not now, or follow the series. */
    interface Listener {
        fun onLater()

        fun onFollow()
    }

    /** A one-button dialog's button was pressed. */
    interface ButtonClickListener {
        fun onButtonClick()
    }
}
