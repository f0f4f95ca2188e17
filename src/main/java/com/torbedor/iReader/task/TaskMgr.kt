/*
 * Uploads the user's saved reading time in the background. The records come from the task database
 * (takeReadTimeRecords), grouped by day, the same store ReadDurationTracker.save writes to. They
 * are flattened into one JSON array and posted as the "data" parameter. If the post fails, every
 * record is added back with addReadTime, so a later uploadTasks call sends it again.
 */
package com.torbedor.iReader.task

import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.iReader.DB.TaskDBAdapter
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.app.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** Sends the user's saved reading time to the server's task records; what the server does not take is kept. */
class TaskMgr private constructor() {

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope, so later uploadTasks calls
     * can still launch; IO suits the database and network work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun uploadTasks() {
        scope.launch {
            val user = Account.getInstance().name
            val days = TaskDBAdapter.getInstance().takeReadTimeRecords(user)
            // No request is made when no day has records.
            if (days.isEmpty()) return@launch
            val data = JSONArray()
            // Each record becomes one entry; for example, two books read on one day give two
            // objects with the same "day".
            days.forEach { (day, records) ->
                records.forEach {
                    data.put(JSONObject().put("day", day).put("bid", it.bookId).put("format", it.format)
                        .put("time", it.readTime).put("resType", it.resType))
                }
            }
            // The upload counts as taken only when the response parses and its code equals
            // CODE_SUCCESS; any exception counts as not taken.
            val taken = try {
                GenericResult<String>(httpGeneric<String>(URL.appendURLParam(URL_UPLOAD)) {
                    method = Method.POST
                    setParams(mapOf("data" to data.toString()))
                }, String::class.java).code == GenericResult.CODE_SUCCESS
            } catch (e: Exception) {
                false
            }
            if (!taken) {
                days.forEach { (day, records) ->
                    records.forEach {
                        // The same day, book, format and resType are written back, so the time
                        // stays with its day.
                        TaskDBAdapter.getInstance().addReadTime(user, day, it.bookId, it.format, it.readTime, it.resType)
                    }
                }
            }
        }
    }

    companion object {
        val URL_UPLOAD = URL.URL_BASE_PHP + "/task/read_time/upload"
        /**
         * The single instance is made together with the companion.
         */
        private val instance = TaskMgr()

        @JvmStatic
        fun getInstance(): TaskMgr = instance
    }
}
