package com.dorvadex.xianRead.log

import android.util.Log

/** Reports a named error with its message and the thing it concerns (e.g. the url), under the tag "ErrorReporter". */
class ErrorReporter private constructor() {
    fun e(name: String, msg: String, extra: String) {
        Log.e("ErrorReporter", "$name: $msg [$extra]")
    }

    companion object {
        private val instance = ErrorReporter()

        @JvmStatic
        fun getInstance(): ErrorReporter? = instance
    }
}
