package com.torbedor.iReader.bookshelf.coldread

import android.content.Context
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.iReader.app.IreaderApplication
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.plugin.PluginRely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Where the user stopped in a drama: the episode [order] and the [progress] (ms) in it. */
data class ReadHistory(val albumId: String, val playId: Int, val title: String, val order: Int, val progress: Long)

/**
 * The watch history of dramas (cold reads: watched without being on the shelf), one record per album on this
 * device, synced to the user's history on the server.
 */
object ColdReadManager {

    val URL_SYNC = URL.URL_BASE_PHP + "/shortplay/history/sync"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val prefs
        get() = IreaderApplication.getInstance().getSharedPreferences("cold_read_history", Context.MODE_PRIVATE)

    fun saveHistory(history: ReadHistory) {
        prefs.edit().putString(history.albumId, JSONObject().put("play_id", history.playId).put("title", history.title)
            .put("order", history.order).put("progress", history.progress).toString()).apply()
    }

    /** The record of [albumId], or null when the drama was never watched here. */
    fun getHistory(albumId: String): ReadHistory? = prefs.getString(albumId, null)?.let {
        val json = JSONObject(it)
        ReadHistory(albumId, json.optInt("play_id"), json.optString("title"), json.optInt("order"), json.optLong("progress"))
    }

    /** Sends the record to the user's history on the server; a failed send is dropped. */
    fun syncHistory(history: ReadHistory) {
        val params = mapOf("album_id" to history.albumId, "play_id" to history.playId.toString(), "title" to history.title,
            "order" to history.order.toString(), "progress" to history.progress.toString())
        scope.launch {
            try {
                httpGeneric<String>(PluginRely.appendURLParam(URL_SYNC)) {
                    method = Method.POST
                    setParams(params)
                }
            } catch (e: Exception) {
            }
        }
    }

    /** Moves the album's record to episode [order] at [progress]; an album without a record gets one. */
    fun updateProgress(albumId: String, order: Int, progress: Long) {
        val old = getHistory(albumId)
        saveHistory(ReadHistory(albumId, old?.playId ?: 0, old?.title ?: "", order, progress))
    }

    fun isColdRead(albumId: String?): Boolean = albumId != null && prefs.contains(albumId)
}
