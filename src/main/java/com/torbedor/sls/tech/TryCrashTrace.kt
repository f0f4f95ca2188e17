/*
 * Gson-serialized trace record of type "try_crash_exception" that overrides the base eventType and
 * stacktrace, with stacktrace defaulting to null.
 */
package com.torbedor.sls.tech

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class TryCrashTrace(
    @SerializedName("event_type") override val eventType: String,
    @SerializedName("stacktrace") override val stacktrace: String? = null
) : AbsTechTrace("try_crash_exception") {
    companion object {
        const val EVENT_TYPE_PAGE_EVENT_CHANGE = "event_type_page_event_change"
    }
}
