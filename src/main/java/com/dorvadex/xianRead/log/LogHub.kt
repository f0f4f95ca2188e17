package com.dorvadex.xianRead.log

import android.util.Log

/** Debug lines of the image loader and the tech traces, under the tag "LogHub". */
class LogHub private constructor() {
    fun d(msg: String) {
        Log.d("LogHub", msg)
    }

    companion object {
        private val instance = LogHub()

        @JvmStatic
        fun getInstance(): LogHub? = instance
    }
}
