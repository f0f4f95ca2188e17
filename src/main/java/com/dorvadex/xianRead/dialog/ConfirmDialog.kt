package com.dorvadex.xianRead.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.dorvadex.xianRead.R

/** Asks whether to follow the series before leaving: "later" or "follow"; either choice closes it. */
class ConfirmDialog(context: Context) : Dialog(context) {

    private var actions: DialogActions.Listener? = null

    init {
        setContentView(R.layout.dialog_follow_confirm)
        findViewById<View>(R.id.btn_later).setOnClickListener {
            dismiss()
            actions?.onLater()
        }
        findViewById<View>(R.id.btn_follow).setOnClickListener {
            dismiss()
            actions?.onFollow()
        }
    }

    fun setActions(actions: DialogActions.Listener) {
        this.actions = actions
    }
}
