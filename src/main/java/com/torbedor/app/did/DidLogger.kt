package com.torbedor.app.did

import android.util.Log

/** Log of the device-id providers. */
object DidLogger {
    fun i(tag: String = "did", msg: String) {
        Log.i(tag, msg)
    }

    fun log(msg: String) = i(msg = msg)
}
