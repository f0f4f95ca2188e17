/*
 * Tests GenericResult and the http() helpers. The AppServer fake answers the recommend-switch
 * request with a success or an error envelope, and a local TestServer returns a body of the wrong
 * type and a 503. The last test checks host lookup, URL resolution, common URL params and
 * raw-string parsing.
 */
package com.torbedor.app.net.api

import appserver.AppServer
import com.torbedor.app.did.provider.InstallIdProvider
import com.torbedor.app.net.TestServer
import com.torbedor.app.net.reply
import com.torbedor.iReader.app.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GenericResultTest {
    data class Switch(val status: String)

    /**
     * httpGeneric fetches the raw string, and GenericResult parses the envelope's body as Switch.
     */
    private suspend fun recommendSwitch(params: Map<String, String>) =
        GenericResult<Switch>(httpGeneric<String>(URL.URL_MINE_RECOMMEND) { setParams(params) }, Switch::class.java)

    @Test
    fun envelopeFromTheAppServerGivesTheTypedBodyOrItsError() = runBlocking {
        AppServer.start()
        assertEquals(Switch("open"), recommendSwitch(mapOf("usr" to "u1", "act" to "get")).getOrThrow())

        // Without usr the server answers code 40001 with a message. getOrNull gives null and
        // getOrThrow throws that code and message at the parse stage.
        val refused = recommendSwitch(mapOf("act" to "get"))
        assertNull(refused.getOrNull())
        val e = runCatching { refused.getOrThrow() }.exceptionOrNull() as HttpParseException
        assertEquals(40001, e.code)
        assertEquals("usr missing", e.message)
        assertEquals(HttpException.STAGE_PARSE, e.stage)
    }

    @Test
    fun oddBodiesAndErrorStatusesAreStagedErrors() = runBlocking {
        TestServer().use { server ->
            server.on("/odd") { it.reply(200, """{"code":0,"body":"not a switch"}""") }
            server.on("/down") { it.reply(503, "") }
            val odd = runCatching { GenericResult<Switch>(httpGeneric<String>(server.base + "/odd") {}, Switch::class.java).getOrThrow() }
            assertTrue(odd.exceptionOrNull().let { it is HttpParseException && it.code == GenericResult.CODE_INVALID })
            // A 503 makes httpGeneric throw at the response stage, before any envelope is parsed.
            val down = runCatching { httpGeneric<String>(server.base + "/down") {} }.exceptionOrNull()
            assertTrue(down is HttpResponseException && down.code == 503 && down.stage == HttpException.STAGE_RESPONSE)
        }
    }

    @Test
    fun hostsAndUrlParamsComeFromTheServerSetting() {
        assertEquals(URL.URL_BASE_PHP, http().getHostPath(IHttp.Host.EVA))
        // A relative path is joined to the base with "/", while an absolute URL is returned
        // unchanged.
        assertEquals(URL.URL_BASE_PHP + "/book/1", http().resolveUrl("book/1"))
        assertEquals("https://cdn/x", http().resolveUrl("https://cdn/x"))

        val url = http().appendUrlParams("http://h/a?x=1", mapOf("q" to "a b", "empty" to ""))
        // The existing x=1 stays first and the common params follow. The empty param is dropped,
        // and "a b" is encoded as "a+b".
        assertEquals("http://h/a?x=1&app_id=com.dorvadex.xianRead&install_id=${InstallIdProvider.getInstallId()}&q=a+b", url)
        assertEquals("raw text", http().parseBody<String>("raw text", String::class.java))
    }
}
