package com.torbedor.app.tech.trace.api

import com.dorvadex.xianRead.log.LogHub
import com.google.gson.Gson

/** A technical trace event: its [name] and the subclass's serialized fields. */
abstract class AbsTechTrace(@Transient val name: String) {
    open val eventType: String
        get() = name
    open val stacktrace: String?
        get() = null

    /**
     * Writes the event as one JSON line ({"event": name, fields...}) to the log hub. Written at once either way:
     * [immediate] matters only to a batching uploader, which this build has not.
     */
    fun report(immediate: Boolean = false) {
        val record = gson.toJsonTree(this).asJsonObject.apply { addProperty("event", name) }
        LogHub.getInstance()?.d("tech_trace $record")
    }

    private companion object {
        val gson = Gson()
    }
}
