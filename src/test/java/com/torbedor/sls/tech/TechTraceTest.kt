/*
 * Each trace's report logs a LogHub line of "tech_trace " followed by JSON. lastRecord strips that
 * prefix and parses the newest line, so each check reads the fields of the report just made.
 */
package com.torbedor.sls.tech

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TechTraceTest {
    private fun lastRecord() = JSONObject(ShadowLog.getLogsForTag("LogHub").last().msg.removePrefix("tech_trace "))

    @Test
    fun tracesReportTheirEventAndFields() {
        // Arguments are positional: the third ends up as juji_id and the last as message.
        PlayFailureLog(1, "d1", "j3", "Drama", "p1", "3", "decode error").report(false)
        val play = lastRecord()
        assertEquals("play_failure", play.getString("event"))
        assertEquals("j3", play.getString("juji_id"))
        assertEquals("decode error", play.getString("message"))

        TryCrashTrace(TryCrashTrace.EVENT_TYPE_PAGE_EVENT_CHANGE, "at A.b").report()
        val crash = lastRecord()
        assertEquals("try_crash_exception", crash.getString("event"))
        assertEquals("event_type_page_event_change", crash.getString("event_type"))
        assertEquals("at A.b", crash.getString("stacktrace"))

        // The third argument is written as tag.
        SubThreadUIErrorTrace("not on main", "view", "3.1").report()
        assertEquals("3.1", lastRecord().getString("tag"))
    }
}
