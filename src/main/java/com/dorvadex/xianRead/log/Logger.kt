package com.dorvadex.xianRead.log

import android.util.Log

/** The app's log; [delegate] writes a line at a level (android.util.Log levels) to Logcat. */
class Logger private constructor() {

    fun interface Delegate {
        fun log(level: Int, tag: String, msg: String, e: Throwable?)
    }

    private val logcat = Delegate { level, tag, msg, e ->
        Log.println(level, tag, if (e == null) msg else msg + "\n" + Log.getStackTraceString(e))
    }

    fun delegate(): Delegate? = logcat

    fun info(tag: String, msg: String) = logcat.log(Log.INFO, tag, msg, null)

    fun error(tag: String, msg: String, e: Throwable) = logcat.log(Log.ERROR, tag, msg, e)

    companion object {
        @JvmStatic
        val instance = Logger()
    }
}
