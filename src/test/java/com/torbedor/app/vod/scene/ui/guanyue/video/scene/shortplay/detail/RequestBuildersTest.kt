/*
 * Checks that each request-building function writes its URL and its parameter map into whatever
 * RequestBuilder2 it is applied to. Each one runs against a recording builder, and the test then
 * compares the URL and the exact map it set. Numeric fields are turned into strings. The page and
 * next-play requests also add the attach entry, and the status report does not.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.RequestBuilder2
import org.junit.Assert.assertEquals
import org.junit.Test

class RequestBuildersTest {

    /**
     * Records what a request function writes: url and method through the overridden properties,
     * and the last map passed to setParams. Headers are accepted and dropped, so no test here can
     * check them.
     */
    private class Captured : RequestBuilder2 {
        override var url = ""
        override var method = Method.GET
        var sent: Map<String, String> = emptyMap()
        override fun setParams(params: Map<String, String>) { sent = params }
        override fun addHeader(name: String, value: String) {}
    }

    /**
     * Runs the request function on a fresh recorder and hands the recorder back, so each call
     * starts with an empty URL and an empty map.
     */
    private fun build(request: (RequestBuilder2) -> Unit) = Captured().also(request)

    @Test
    fun eachRequestSetsItsUrlThenItsParams() {
        val page = build(RequestPageRequest("http://h/page", RequestPageParams(101, 31, 60)))
        assertEquals("http://h/page", page.url)
        // The params constructor is positional: RequestPageParams(101, 31, 60) becomes play_id
        // 101, start_id 31, end_id 60. The assertion compares whole maps, so any extra or missing
        // key fails it.
        assertEquals(mapOf("play_id" to "101", "start_id" to "31", "end_id" to "60", "attach" to "register"), page.sent)

        val next = build(RequestNextPlayRequest("http://h/next", RequestNextPlayParams(101, 1, 10)))
        assertEquals("http://h/next", next.url)
        assertEquals(mapOf("last_play_id" to "101", "start_id" to "1", "end_id" to "10", "attach" to "register"), next.sent)

        val status = build(ReportPlayStatusPageRequest("http://h/status", ReportPlayStatusPageParams(102, 1, 1)))
        assertEquals("http://h/status", status.url)
        // This map has no attach key, unlike the two requests above.
        assertEquals(mapOf("play_id" to "102", "play_type" to "1", "op_type" to "1"), status.sent)
    }
}
