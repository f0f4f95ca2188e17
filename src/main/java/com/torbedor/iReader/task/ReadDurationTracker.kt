package com.torbedor.iReader.task

import android.os.SystemClock
import com.torbedor.iReader.DB.TaskDBAdapter
import com.torbedor.iReader.account.Account
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times how long the user reads (or watches) one kind of content: [start] and [pause] follow the content, [save]
 * adds the whole seconds counted so far to the user's reading time of the day in the task database (TaskDBAdapter),
 * which TaskMgr uploads. [getInstance] is the registry; [obtain] gives the tracker of one kind.
 */
class ReadDurationTracker private constructor(private val resType: String) {

    private var bookId = ""
    private var bookType = ""
    private var startedAt = 0L
    private var pendingMillis = 0L

    fun obtain(type: String): ReadDurationTracker = synchronized(trackers) {
        trackers.getOrPut(type) { ReadDurationTracker(type) }
    }

    fun start() {
        if (startedAt == 0L) startedAt = SystemClock.elapsedRealtime()
    }

    fun pause() {
        if (startedAt != 0L) {
            pendingMillis += SystemClock.elapsedRealtime() - startedAt
            startedAt = 0L
        }
    }

    /** Writes the whole seconds counted so far; the rest of a second stays counted, and a running tracker runs on. */
    fun save() {
        val running = startedAt != 0L
        pause()
        val seconds = pendingMillis / 1000
        if (seconds > 0 && bookId.isNotEmpty()) {
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            TaskDBAdapter.getInstance().addReadTime(Account.getInstance().name, day, bookId, bookType, seconds, resType)
            pendingMillis -= seconds * 1000
        }
        if (running) start()
    }

    /** Time counted so far goes to the book it was counted for. */
    fun setBookId(id: String) {
        if (id != bookId) {
            save()
            bookId = id
        }
    }

    fun setBookType(type: String) {
        bookType = type
    }

    companion object {
        private val trackers = HashMap<String, ReadDurationTracker>()
        private val registry = ReadDurationTracker("")

        @JvmStatic
        fun getInstance(): ReadDurationTracker = registry
    }
}
